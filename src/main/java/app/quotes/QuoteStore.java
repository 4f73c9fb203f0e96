/*
 * Holds categories, favorites, quotes and per-category quote lists in one shared object reached
 * through getInstance. The map is keyed by a string, and every list starts empty.
 */
package app.quotes;

import app.quotes.model.Category;
import app.quotes.model.Quote;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class QuoteStore {
    public ArrayList<Category> categories;
    public ArrayList<Quote> favorites;
    public ArrayList<Quote> quotes;
    public ConcurrentHashMap<String, ArrayList<Quote>> quotesByCategory;
    public static QuoteStore instance;

    public QuoteStore(){
        this.categories = new ArrayList<>();
        this.favorites = new ArrayList<>();
        this.quotes = new ArrayList<>();
        this.quotesByCategory = new ConcurrentHashMap<>();
    }

    public static QuoteStore getInstance(){
        // Created on the first call, then returned to every later caller.
        if(instance == null){
            instance = new QuoteStore();
        }

        return instance;
    }
}
