package com.dorraro.funnyquotes;

import static com.dorraro.funnyquotes.Screens.layOut;
import static com.dorraro.funnyquotes.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quotes.QuoteStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void emptyStore() {
        QuoteStore.instance = null;
    }

    static FunnyQuotes_MainActivity start() {
        FunnyQuotes_MainActivity activity = Robolectric.buildActivity(FunnyQuotes_MainActivity.class).setup().get();
        waitFor(() -> activity.adapter != null);
        return activity;
    }

    @Test
    public void startListsTheAssetCategoriesByName() {
        FunnyQuotes_MainActivity activity = start();
        RecyclerView list = layOut(activity.categoryList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        System.out.println("The main screen lists: " + names);
        assertEquals(Arrays.asList("Animals", "Food", "Work"), names);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.getDatabasePath("funnyquotes.sqlite").exists());
    }
}
