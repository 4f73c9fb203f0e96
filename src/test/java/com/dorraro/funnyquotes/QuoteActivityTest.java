/*
 * Tests the quote pager screen and provides helpers shared with EditBackgroundTest. open starts
 * the main screen first, then the quote screen with category id, name and position extras, and
 * waits for the first background. Backgrounds are told apart by the colour of the bitmap's centre
 * pixel, heart reads the resource the like button's drawable came from, and pick taps an item in
 * the latest dialog. The tests cover paging and the background cycle, a cold start, copy, like and
 * share, unliking the last favourite, saving and sharing the picture, and up/back navigation.
 */
package com.dorraro.funnyquotes;

import static com.dorraro.funnyquotes.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.quotes.QuoteStore;
import app.quotes.model.Quote;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuoteActivityTest {

    /**
     * Centre-pixel colours of the four backgrounds, as backgroundColor reads them.
     */
    static final int SUNSET = 0xFFFB8C00, FOREST = 0xFF2E7D32, OCEAN = 0xFF1565C0, NIGHT = 0xFF311B92;

    @Before
    public void reset() {
        Screens.reset();
    }

    /** Opens the pager as a row's picture button of that category's list does. */
    static FunnyQuotes_QuoteActivity open(String categoryId, String categoryName, int position) {
        MainActivityTest.start();
        // The position travels as a string extra, for example "3".
        Intent intent = new Intent().putExtra("category_id", categoryId).putExtra("category_name", categoryName)
                .putExtra("position", "" + position);
        FunnyQuotes_QuoteActivity activity = Robolectric.buildActivity(FunnyQuotes_QuoteActivity.class, intent).setup().get();
        // The first background appears after setup, so open returns only once it shows SUNSET.
        waitFor(() -> backgroundColor(activity) == SUNSET);
        return activity;
    }

    static int backgroundColor(FunnyQuotes_QuoteActivity activity) {
        // Returns 0 until a bitmap drawable is set, so waitFor conditions stay false while the
        // background loads.
        if (!(activity.backgroundView.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) activity.backgroundView.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int heart(FunnyQuotes_QuoteActivity activity) {
        // The Robolectric shadow reports which resource id the drawable was created from.
        return shadowOf(activity.likeButton.getDrawable()).getCreatedFromResId();
    }

    /** Picks an item of the dialog that is showing, as a tap on it does. */
    static void pick(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // The position is passed as both position and id, and the looper is idled so the click's
        // posted work runs before the caller checks results.
        items.performItemClick(items.getChildAt(item), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAtThePositionAndEachPageBringsTheNextBackground() {
        FunnyQuotes_QuoteActivity activity = open("2", "Animals", 1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(R.drawable.ic_heart_red, heart(activity));

        // The test expects the background to follow the number of page changes, not the page
        // index. Page 1 shows SUNSET at open and again after the four changes to 2, 1, 0 and 1,
        // once the cycle of four wraps.
        activity.viewPager.setCurrentItem(2);
        waitFor(() -> backgroundColor(activity) == FOREST);
        assertEquals(2, activity.currentPosition);
        assertEquals(R.drawable.ic_heart_out, heart(activity));

        activity.viewPager.setCurrentItem(1);
        waitFor(() -> backgroundColor(activity) == OCEAN);
        activity.viewPager.setCurrentItem(0);
        waitFor(() -> backgroundColor(activity) == NIGHT);
        activity.viewPager.setCurrentItem(1);
        waitFor(() -> backgroundColor(activity) == SUNSET);
    }

    @Test
    public void aColdStartShowsTheQuotesOnceTheStoreIsLoaded() {
        // No main screen is started here, so the quote screen must bring up the store itself. The
        // test waits for the adapter before counting the 12 Work quotes and checking page 3.
        Intent intent = new Intent().putExtra("category_id", "1").putExtra("category_name", "Work").putExtra("position", "3");
        FunnyQuotes_QuoteActivity activity = Robolectric.buildActivity(FunnyQuotes_QuoteActivity.class, intent).setup().get();
        waitFor(() -> activity.quoteAdapter != null);
        assertEquals(12, activity.quoteAdapter.getCount());
        assertEquals(3, activity.viewPager.getCurrentItem());
    }

    @Test
    public void copyLikeAndShareTheShownQuote() {
        FunnyQuotes_QuoteActivity activity = open("1", "Work", 3);
        Quote quote = activity.quotes.get(3);

        activity.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(quote.text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());

        // A like sets liked to "1", adds the quote to the store's favourites, switches to the red
        // heart and sets RESULT_OK.
        activity.findViewById(R.id.ivLike).performClick();
        assertEquals("1", quote.liked);
        assertTrue(QuoteStore.getInstance().favorites.contains(quote));
        // The test expects getLikedQuotes to hold exactly one row beside this quote.
        assertEquals(1, activity.favoriteStore.getLikedQuotes().size() - 1);
        assertEquals(R.drawable.ic_heart_red, heart(activity));
        assertEquals(FunnyQuotes_QuoteActivity.RESULT_OK, shadowOf(activity).getResultCode());

        activity.findViewById(R.id.ivShare).performClick();
        // Share option 0 sends the quote's text.
        pick(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(quote.text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // A second tap undoes the like.
        activity.findViewById(R.id.ivLike).performClick();
        assertEquals("0", quote.liked);
        assertEquals(R.drawable.ic_heart_out, heart(activity));
    }

    @Test
    public void unlikingTheLastFavoriteClosesTheScreen() {
        // Category "0" is the favourites list. Unliking its only quote empties the favourites, and
        // the screen must finish.
        FunnyQuotes_QuoteActivity activity = open("0", "Favorites", 0);
        activity.findViewById(R.id.ivLike).performClick();
        assertTrue(QuoteStore.getInstance().favorites.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savePictureWritesTheJpegWhereTheUserChooses() throws Exception {
        FunnyQuotes_QuoteActivity activity = open("1", "Work", 0);
        // Save must ask for a new document with request code 3, and shareFile must sit in the
        // "share" folder under the app's files directory.
        activity.findViewById(R.id.LtSave).performClick();
        ShadowActivity.IntentForResult save = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.getAction());
        assertEquals(3, save.requestCode);
        assertEquals(new File(activity.getFilesDir(), "share"), activity.shareFile.getParentFile());

        File chosen = new File(activity.getCacheDir(), "chosen.jpeg");
        // The returned URI is where the JPEG is copied, so the chosen file must match shareFile
        // byte for byte.
        shadowOf(activity).receiveResult(save.intent, FunnyQuotes_QuoteActivity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        byte[] jpeg = Files.readAllBytes(activity.shareFile.toPath());
        assertTrue(jpeg.length > 0);
        assertArrayEquals(jpeg, Files.readAllBytes(chosen.toPath()));
    }

    @Test
    public void sharePictureSendsTheJpegThroughTheFileProvider() {
        FunnyQuotes_QuoteActivity activity = open("1", "Work", 0);
        activity.findViewById(R.id.ivShare).performClick();
        // Share option 1 sends the picture, with shareFile's name under the "share" path of the
        // file provider's content URI.
        pick(1);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dorraro.funnyquotes/share/" + activity.shareFile.getName(), uri.toString());
    }

    @Test
    public void upAndBackLeaveTheScreenOrOpenTheMainScreenAtTheRoot() {
        FunnyQuotes_QuoteActivity activity = open("1", "Work", 0);
        // When this screen is not the task root, up just finishes it.
        shadowOf(activity).setIsTaskRoot(false);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());

        FunnyQuotes_QuoteActivity root = open("1", "Work", 0);
        // At the root, both up and back start the main screen, and back also finishes this one.
        shadowOf(root).setIsTaskRoot(true);
        root.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(FunnyQuotes_MainActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        root.onBackPressed();
        assertEquals(FunnyQuotes_MainActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertTrue(root.isFinishing());
    }
}
