package app.quotes.model;

/**
 * One row of the category table.
 */
public class Category {
    public String id;
    public String name;
}
