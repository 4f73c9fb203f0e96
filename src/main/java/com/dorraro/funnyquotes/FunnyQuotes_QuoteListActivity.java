/*
 * Lists the quotes of one category, or the user's favorites, in a vertical RecyclerView. The lists
 * come from the shared QuoteStore using the CategoryName and CategoryID extras, and the
 * QuoteDatabaseHelper is handed to the adapter. When there are no favorites, no adapter is set and
 * the tvNofav message is shown instead.
 */
package com.dorraro.funnyquotes;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quotes.QuoteDatabaseHelper;
import app.quotes.QuoteListAdapter;
import app.quotes.QuoteStore;

public class FunnyQuotes_QuoteListActivity extends AppCompatActivity {

    TextView categoryText, noFavoritesText;
    QuoteStore quoteData;
    QuoteDatabaseHelper favoriteStore;
    RecyclerView quoteList;
    QuoteListAdapter quoteListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //Keeps the screen always on while activity is visible
        setContentView(R.layout.funny_quotes_quote_list);
        quoteList = findViewById(R.id.rcvQuoteList);
        categoryText = findViewById(R.id.tvCategory);
        noFavoritesText = findViewById(R.id.tvNofav);
        favoriteStore = new QuoteDatabaseHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        quoteData = QuoteStore.getInstance();

        String categoryName = getIntent().getStringExtra("CategoryName");
        String categoryId = getIntent().getStringExtra("CategoryID");
        categoryText.setText(categoryName);

        // The CategoryName extra must be present, since equals is called on it.
        if (!categoryName.equals("Favorites")) {
            quoteListAdapter = new QuoteListAdapter(this, quoteData.quotesByCategory.get(categoryId), categoryId, categoryName, favoriteStore);
        } else {
            // With no favorites the adapter stays null, so the RecyclerView shows nothing and only
            // the message is visible.
            if (quoteData.favorites != null && quoteData.favorites.size() > 0)
                quoteListAdapter = new QuoteListAdapter(this, quoteData.favorites, categoryId, categoryName, favoriteStore);
            else
                noFavoritesText.setVisibility(View.VISIBLE);
        }

        quoteList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        quoteList.setAdapter(quoteListAdapter);


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter holds the same shared lists, so a RESULT_OK, such as the one the quote
        // screen sets after a favorite change, only needs a redraw to show the new state.
        if ((requestCode == 100) && (resultCode == RESULT_OK)) {
            quoteListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up simply closes this screen and returns to whatever launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
