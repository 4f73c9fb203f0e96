package app.quotes.model;

import java.util.Objects;

/**
 * One row of the quotes table. liked is "0" or "1".
 */
public class Quote {
    public String id;
    public String categoryId;
    public String text;
    public String liked;
    public String utp;

    // Two objects for the same row are the same quote, so that a favourite is found by its row.
    @Override
    public boolean equals(Object other) {
        return other instanceof Quote && Objects.equals(id, ((Quote) other).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
