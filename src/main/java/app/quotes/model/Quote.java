package app.quotes.model;

/**
 * One row of the quotes table. liked is "0" or "1".
 */
public class Quote {
    public String id;
    public String categoryId;
    public String text;
    public String liked;
    public String utp;
}
