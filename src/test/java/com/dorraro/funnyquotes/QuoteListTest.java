/*
 * Drives the quote list screen the way a user would and checks what lands in the database, the
 * shared QuoteStore and the views. Each test reaches the list either by tapping a category row on
 * the main screen or by opening it directly with a Favorites intent; then it taps a row's icons.
 * Screens.reset runs before each test, so a test never sees the quote store or file roots that the
 * one before it built.
 */
package com.dorraro.funnyquotes;

import static com.dorraro.funnyquotes.Screens.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quotes.QuoteStore;
import app.quotes.model.Quote;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuoteListTest {

    @Before
    public void reset() {
        Screens.reset();
    }

    /** Taps the main screen's row of that category and opens the list it asks for. */
    static FunnyQuotes_QuoteListActivity openCategory(String name) {
        // Clicks every row whose title equals the name, then builds the list screen from the
        // intent that the click started.
        FunnyQuotes_MainActivity main = MainActivityTest.start();
        RecyclerView categories = layOut(main.categoryList);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvTitle)).getText().toString().equals(name)) {
                row.performClick();
            }
        }
        return open(shadowOf(main).getNextStartedActivity());
    }

    static FunnyQuotes_QuoteListActivity open(Intent intent) {
        // setup() runs the screen through its creation and resume steps. The rows only exist after
        // the layout pass below, so row() and text() can read them.
        FunnyQuotes_QuoteListActivity list = Robolectric.buildActivity(FunnyQuotes_QuoteListActivity.class, intent).setup().get();
        layOut(list.quoteList);
        return list;
    }

    static View row(FunnyQuotes_QuoteListActivity list, int position) {
        // Only positions that fit in the 4000-pixel layout have a view holder; a position past
        // them has no holder to read.
        return list.quoteList.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.tvQuote)).getText().toString();
    }

    static String liked(FunnyQuotes_QuoteListActivity list, String id) {
        // Reads the liked column straight from the favorites database, so a test checks what was
        // stored and not only the in-memory Quote.
        Cursor cursor = list.favoriteStore.getReadableDatabase().rawQuery("SELECT liked FROM quotes WHERE _id = ?", new String[]{id});
        cursor.moveToFirst();
        String liked = cursor.getString(0);
        cursor.close();
        return liked;
    }

    @Test
    public void aCategoryTapListsItsQuotesNewestFirst() {
        FunnyQuotes_QuoteListActivity list = openCategory("Work");
        // The Work row hands its id on as the string "1" under CategoryID.
        assertEquals("1", list.getIntent().getStringExtra("CategoryID"));
        assertEquals("Work", list.categoryText.getText().toString());
        assertEquals(13, list.quoteListAdapter.getItemCount());
        assertTrue(text(row(list, 0)).startsWith("I follow the five second rule"));
        // Position 9 shows no quote text, and position 10 shows the quote at list index 9. Every
        // row after position 9 is therefore one ahead of its quote: 13 rows hold 12 quotes.
        assertEquals("", text(row(list, 9)));
        assertEquals(list.quoteListAdapter.quotes.get(9).text, text(row(list, 10)));
        assertTrue(text(row(list, 12)).startsWith("I love deadlines. Mostly the whooshing sound"));

        // The home (up) item finishes the screen.
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(list.isFinishing());
    }

    @Test
    public void rowActionsCopyLikeShareAndOpenThePicture() {
        FunnyQuotes_QuoteListActivity list = openCategory("Work");
        View first = row(list, 0);
        Quote quote = list.quoteListAdapter.quotes.get(0);

        first.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(quote.text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());

        // A like stores "1" in the database, adds the quote to the shared favorites, turns the
        // heart red and shows a toast, in that order of checks.
        first.findViewById(R.id.ivLike).performClick();
        assertEquals("1", liked(list, quote.id));
        assertTrue(QuoteStore.getInstance().favorites.contains(quote));
        assertEquals(R.drawable.ic_heart_red, shadowOf(((ImageView) first.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId());
        assertEquals(list.getString(R.string.added_fav), ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.ivShare).performClick();
        // Sharing goes through a chooser whose inner intent carries the quote text.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(quote.text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        first.findViewById(R.id.ivImage).performClick();
        ShadowActivity.IntentForResult picture = shadowOf(list).getNextStartedActivityForResult();
        // The picture screen is started for result with request code 100; the row position and
        // category id travel as strings.
        assertEquals(100, picture.requestCode);
        assertEquals("0", picture.intent.getStringExtra("position"));
        assertEquals("1", picture.intent.getStringExtra("category_id"));
    }

    @Test
    public void aFailedWriteChangesNothing() {
        FunnyQuotes_QuoteListActivity list = openCategory("Work");
        Quote quote = list.quoteListAdapter.quotes.get(0);
        // Points the adapter at a table that doesn't exist, so the like's database write fails.
        // The in-memory quote and the favorites must then stay as they were.
        list.quoteListAdapter.database.quotesTable = "missing";
        row(list, 0).findViewById(R.id.ivLike).performClick();
        assertEquals("0", quote.liked);
        assertFalse(QuoteStore.getInstance().favorites.contains(quote));
    }

    @Test
    public void favoritesListLikedQuotesAndUnlikingRemovesTheRow() {
        FunnyQuotes_QuoteListActivity work = openCategory("Work");
        row(work, 0).findViewById(R.id.ivLike).performClick();
        FunnyQuotes_QuoteListActivity favorites = open(new Intent().putExtra("CategoryName", "Favorites").putExtra("CategoryID", "0"));
        // Two favorites show: the quote just liked, at position 1, and one already liked in the
        // stored data.
        assertEquals(2, favorites.quoteListAdapter.getItemCount());
        assertEquals(text(row(work, 0)), text(row(favorites, 1)));
        String id = favorites.quoteListAdapter.quotes.get(1).id;

        row(favorites, 1).findViewById(R.id.ivLike).performClick();
        layOut(favorites.quoteList);
        // Advances the main looper by a second, so the row's removal finishes before the children
        // are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, favorites.quoteList.getChildCount());
        assertEquals("0", liked(favorites, id));
    }

    @Test
    public void unlikingInACategoryLeavesFavoritesWithoutTheQuote() {
        FunnyQuotes_QuoteListActivity animals = openCategory("Animals");
        Quote quote = animals.quoteListAdapter.quotes.get(1);
        assertTrue(quote.text.startsWith("The dog ate my homework"));
        // This quote starts out liked, so the tap unlikes it and stores "0".
        row(animals, 1).findViewById(R.id.ivLike).performClick();
        assertEquals("0", liked(animals, quote.id));
        FunnyQuotes_QuoteListActivity favorites = open(new Intent().putExtra("CategoryName", "Favorites").putExtra("CategoryID", "0"));
        // With that quote gone, no favorite is left and the empty message shows.
        assertEquals(View.VISIBLE, favorites.noFavoritesText.getVisibility());
    }

    @Test
    public void emptyFavoritesShowTheMessage() {
        // With the shared favorites empty, the screen shows its message and never sets an adapter
        // on the list.
        QuoteStore.getInstance().favorites.clear();
        FunnyQuotes_QuoteListActivity favorites = open(new Intent().putExtra("CategoryName", "Favorites").putExtra("CategoryID", "0"));
        assertEquals(View.VISIBLE, favorites.noFavoritesText.getVisibility());
        assertNull(favorites.quoteList.getAdapter());
    }
}
