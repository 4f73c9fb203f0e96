/*
 * Tests the quote screen's edit mode. Each test opens the Work category through
 * QuoteActivityTest.open and enters edit mode through the edit dialog. Helpers open that dialog
 * and pick an option, check the edit-mode state, find the page that shows the current quote, and
 * send raw touch events. The tests cover the background strip, dragging the quote text, the
 * gallery path through the permission request and the cropper, a cancelled crop, and saving or
 * sharing after editing.
 */
package com.dorraro.funnyquotes;

import static com.dorraro.funnyquotes.QuoteActivityTest.backgroundColor;
import static com.dorraro.funnyquotes.QuoteActivityTest.open;
import static com.dorraro.funnyquotes.QuoteActivityTest.pick;
import static com.dorraro.funnyquotes.Screens.layOut;
import static com.dorraro.funnyquotes.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.quotes.BackgroundAdapter;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditBackgroundTest {

    /**
     * Both storage permissions, in the order the request must list them, because assertArrayEquals
     * compares order too.
     */
    static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Before
    public void reset() {
        Screens.reset();
    }

    /**
     * As the tests use them, option 0 leads to the gallery and cropper and option 1 to the strip
     * of built-in backgrounds.
     */
    static void choose(FunnyQuotes_QuoteActivity activity, int option) {
        activity.findViewById(R.id.ivEdit).performClick();
        pick(option);
    }

    /**
     * Edit mode swaps the edit button for the correct button, turns off paging and puts the
     * adapter in edit mode; all four must hold together.
     */
    static void assertEditing(FunnyQuotes_QuoteActivity activity) {
        assertEquals(View.GONE, activity.editButton.getVisibility());
        assertEquals(View.VISIBLE, activity.correctButton.getVisibility());
        assertFalse(activity.viewPager.pagingEnabled);
        assertTrue(activity.quoteAdapter.editMode);
    }

    /**
     * ViewPager children are not indexed by page, so the page is found by its text. The looper is
     * idled first so that pending page changes have run.
     */
    static TextView shownQuote(FunnyQuotes_QuoteActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            TextView text = activity.viewPager.getChildAt(i).findViewById(R.id.tvQuote);
            if (text.getText().toString().equals(activity.quotes.get(activity.currentPosition).text)) {
                return text;
            }
        }
        throw new AssertionError("no page shows the current quote");
    }

    /**
     * Both event times are set to now and metaState is 0. The x and y values are in the view's own
     * coordinates. The event is recycled after dispatch.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void backgroundsListsEveryPictureAndATapMakesItTheBackground() {
        FunnyQuotes_QuoteActivity activity = open("1", "Work", 0);
        choose(activity, 1);
        assertEditing(activity);
        assertEquals(View.VISIBLE, activity.topLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.bottomLayout.getVisibility());
        BackgroundAdapter strip = (BackgroundAdapter) activity.quoteList.getAdapter();
        assertEquals(4, strip.getItemCount());

        // findViewHolderForAdapterPosition needs a laid-out list, so layOut runs first. The test
        // expects a tap on strip position 2 to make OCEAN the background.
        layOut(activity.quoteList).findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> backgroundColor(activity) == QuoteActivityTest.OCEAN);
    }

    @Test
    public void aDraggedQuoteFollowsTheFingerAndStaysInsideItsParent() {
        FunnyQuotes_QuoteActivity activity = open("1", "Work", 0);
        choose(activity, 1);
        TextView quote = shownQuote(activity);
        View page = (View) quote.getParent();
        // The page must be wider than the text, so the clamp checked below is visible.
        assertTrue(quote.getWidth() > 0 && page.getWidth() > quote.getWidth());
        float x = quote.getX(), y = quote.getY();

        // A down at (1,1) followed by a move to (11,61) is a finger shift of 10 and 60. The view's
        // x and y must grow by exactly that, and 0.5 allows for rounding.
        touch(quote, MotionEvent.ACTION_DOWN, 1, 1);
        touch(quote, MotionEvent.ACTION_MOVE, 11, 61);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(x + 10, quote.getX(), 0.5f);
        assertEquals(y + 60, quote.getY(), 0.5f);
        // A move far past the page clamps the view to the last position where it still fits. For
        // example, a 1080-wide page with a 400-wide text stops at x 680.
        touch(quote, MotionEvent.ACTION_MOVE, 5000, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getWidth() - quote.getWidth(), quote.getX(), 0.5f);
        assertEquals(page.getHeight() - quote.getHeight(), quote.getY(), 0.5f);
    }

    @Test
    public void galleryAsksForStorageThenCropsThePickedPicture() throws Exception {
        FunnyQuotes_QuoteActivity activity = open("1", "Work", 0);
        choose(activity, 0);
        // Without a storage grant, choosing the gallery requests both permissions with code 1.
        // Robolectric also records the platform's permission screen as a started activity.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // The test grants the permissions in the shadow and calls onRequestPermissionsResult
        // itself, which plays the user's answer. The crop screen must then be started for a result
        // with code 203.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);

        // The cropper is built from the exact intent the quote screen sent. On setup, it asks for
        // any image through GET_CONTENT.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult get = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, get.intent.getAction());
        assertEquals("image/*", get.intent.getType());

        // A 20x20 PNG written to the cache directory is returned as the picked image, after which
        // the cropper must finish with RESULT_OK.
        File picture = new File(activity.getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(get.intent, CropImageActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(cropper.isFinishing());
        assertEquals(CropImageActivity.RESULT_OK, shadowOf(cropper).getResultCode());

        // The cropper's result is fed back to the quote screen. The screen must stay in edit mode
        // with the strip hidden and show a picture that is no longer SUNSET.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEditing(activity);
        assertEquals(View.GONE, activity.topLayout.getVisibility());
        waitFor(() -> activity.backgroundView.getDrawable() != null && backgroundColor(activity) != QuoteActivityTest.SUNSET);
    }

    @Test
    public void galleryWithStorageCropsAtOnceAndACancelRestoresTheFirstBackground() {
        FunnyQuotes_QuoteActivity activity = open("1", "Work", 0);
        // Moving to page 1 first makes FOREST the background. The cancel can then be told apart
        // from the current background, because it must return to SUNSET and index 0, not FOREST.
        activity.viewPager.setCurrentItem(1);
        waitFor(() -> backgroundColor(activity) == QuoteActivityTest.FOREST);
        // With storage already granted, the gallery option starts the cropper at once, with no
        // permission request.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        choose(activity, 0);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        shadowOf(activity).receiveResult(crop.intent, CropImageActivity.RESULT_CANCELED, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
        waitFor(() -> backgroundColor(activity) == QuoteActivityTest.SUNSET);
        assertEquals(0, activity.backgroundIndex);
    }

    @Test
    public void correctEndsEditingAndTheEditedPictureCanBeSavedAndShared() {
        FunnyQuotes_QuoteActivity activity = open("1", "Work", 0);
        choose(activity, 1);
        // ivCorrect ends editing: the correct button and the strip are hidden and the save/share
        // row is shown.
        activity.findViewById(R.id.ivCorrect).performClick();
        assertEquals(View.GONE, activity.correctButton.getVisibility());
        assertEquals(View.GONE, activity.topLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.editLayout.getVisibility());

        // Download asks for a new document, and share sends ACTION_SEND only after writing
        // shareFile.
        activity.findViewById(R.id.LtEditDownload).performClick();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        activity.findViewById(R.id.LtEditShare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(activity.shareFile.exists());
    }
}
