/*
 * Tests the main screen: the category list, copying the database and the version check, the daily
 * alarm, and each menu item. start and select are shared with the other test classes. start waits
 * until the category adapter exists, and select returns the activity a menu item started, or null
 * if it started none.
 */
package com.dorraro.funnyquotes;

import static com.dorraro.funnyquotes.Screens.layOut;
import static com.dorraro.funnyquotes.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quotes.QuoteStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void reset() {
        Screens.reset();
    }

    /**
     * setup runs create, start and resume. The method then waits until the adapter is set, so
     * callers can read the list and the store at once.
     */
    static FunnyQuotes_MainActivity start() {
        FunnyQuotes_MainActivity activity = Robolectric.buildActivity(FunnyQuotes_MainActivity.class).setup().get();
        waitFor(() -> activity.adapter != null);
        return activity;
    }

    /**
     * The menu item carries only its id. The return value is the next activity recorded as
     * started.
     */
    static Intent select(FunnyQuotes_MainActivity activity, int itemId) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startListsTheAssetCategoriesByName() {
        FunnyQuotes_MainActivity activity = start();
        // The list is laid out first so its rows exist as children.
        RecyclerView list = layOut(activity.categoryList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        System.out.println("The main screen lists: " + names);
        // The names must come out in alphabetical order, and category "1" must hold 12 quotes.
        assertEquals(Arrays.asList("Animals", "Food", "Work"), names);
        assertEquals(12, QuoteStore.getInstance().quotesByCategory.get("1").size());
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void aVersionChangeCopiesTheDatabaseAgain() {
        File database = start().getDatabasePath("funnyquotes.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // A row is added straight into the copied database file.
        db.execSQL("INSERT INTO category (name, status) VALUES (?, ?)", new Object[]{"Added", "1"});
        db.close();

        // Clearing the singleton makes the next start load the store again. That reload sees the
        // added row, giving 4 categories.
        QuoteStore.instance = null;
        assertEquals(4, start().cache.categories.size());

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("moved_view", Context.MODE_PRIVATE);
        // A changed pref_version makes the next start copy the database again, which drops the
        // added row and brings the count back to 3.
        prefs.edit().putInt("pref_version", 99).commit();
        QuoteStore.instance = null;
        assertEquals(3, start().cache.categories.size());
    }

    @Test
    public void startSetsOneDailyAlarmForTheNext2130() {
        // Starting twice checks that a second start replaces the alarm instead of adding another
        // one.
        start();
        FunnyQuotes_MainActivity activity = start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The trigger must be at 21:30 local time, later than now and at most a day ahead. For
        // example, a run at 22:00 expects 21:30 the next day, and a run at 10:00 expects 21:30 the
        // same day.
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, when.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);
        // The alarm must target the daily receiver directly.
        assertEquals(new ComponentName(activity, FunnyQuotes_AlarmReceiver.class),
                shadowOf(alarm.operation).getSavedIntent().getComponent());
    }

    @Test
    public void quoteOfTheDayShowsTheSavedQuote() {
        FunnyQuotes_MainActivity activity = start();
        SharedPreferences prefs = activity.getSharedPreferences("moved_view", Context.MODE_PRIVATE);
        String saved = prefs.getString("pref_quote", null);
        assertNotNull(saved);

        Intent intent = select(activity, R.id.action_day_quote);
        // The intent the menu item started builds the quote screen, which must show the saved
        // quote under the title Quote of the Day.
        FunnyQuotes_QuoteActivity quote = Robolectric.buildActivity(FunnyQuotes_QuoteActivity.class, intent).setup().get();
        assertEquals("Quote of the Day", quote.categoryText.getText().toString());
        assertEquals(saved, quote.quotes.get(quote.currentPosition).text);

        // With the preferences cleared there is no saved quote, so the intent must carry the
        // fallback text instead.
        prefs.edit().clear().commit();
        assertEquals("No quote for the Day", select(activity, R.id.action_day_quote).getStringExtra("quote"));
    }

    @Test
    public void rateOpensTheStorePageOrSaysThereIsNoStore() {
        FunnyQuotes_MainActivity activity = start();
        // With checkActivities on, starting an intent nothing resolves throws, and the screen must
        // answer with this toast. The leading space is part of the expected text.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorraro.funnyquotes"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        // Once a resolver for the market URI is registered, the same menu item must start the
        // store page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        assertEquals(market.getData(), select(activity, R.id.action_rate).getData());
    }

    @Test
    public void shareOffersTheStoreLink() {
        // The share item wraps a plain-text intent carrying the store listing link in a chooser
        // titled "Share via".
        Intent chooser = select(start(), R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out the App at: https://play.google.com/store/apps/details?id=com.dorraro.funnyquotes",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyOpensAndUpClosesIt() {
        Intent intent = select(start(), R.id.action_privacy_policy);
        FunnyQuotes_PrivacyPolicy policy = Robolectric.buildActivity(FunnyQuotes_PrivacyPolicy.class, intent).setup().get();
        // Up must finish the policy screen.
        policy.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(policy.isFinishing());
    }
}
