/*
 * Sends the daily receiver's broadcast directly, with no alarm, and checks the notification it
 * posts. The text must match the quote saved in the "moved_view" preferences, the flags must
 * include auto-cancel, and the channel must be named for the quote of the day. A tap must open a
 * two-screen stack: the main screen, with the quote screen above it carrying the saved id and
 * quote.
 */
package com.dorraro.funnyquotes;

import static com.dorraro.funnyquotes.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.quotes.QuoteStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void theDailyBroadcastPostsTheQuoteOfTheDay() {
        Screens.reset();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        app.sendBroadcast(new Intent(app, FunnyQuotes_AlarmReceiver.class));
        // The checks below run only after waitFor sees notification id 111, since it is looked up
        // by that id.
        waitFor(() -> notifications.getNotification(111) != null);

        // The store holds the three categories even though no activity was started in this test.
        assertEquals(3, QuoteStore.getInstance().categories.size());
        SharedPreferences prefs = app.getSharedPreferences("moved_view", Context.MODE_PRIVATE);
        String quote = prefs.getString("pref_quote", null);
        Notification notification = notifications.getNotification(111);
        assertEquals("Quote of the Day", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(quote, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The saved intents come back in stack order, so index 0 is the main screen and index 1,
        // the quote screen, is the one shown on top.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(FunnyQuotes_MainActivity.class.getName(), tap[0].getComponent().getClassName());
        assertEquals(FunnyQuotes_QuoteActivity.class.getName(), tap[1].getComponent().getClassName());
        assertEquals(prefs.getString("pref_quote_id", null), tap[1].getStringExtra("id"));
        assertEquals(quote, tap[1].getStringExtra("quote"));
        // Auto-cancel removes the notification once it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals("Quote of the Day", manager.getNotificationChannel(notification.getChannelId()).getName());
    }
}
