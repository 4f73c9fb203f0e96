/*
 * Main screen of the app. On every start it deletes the local quote database file if the installed
 * version code differs from the one saved in the "moved_view" preferences. It then loads
 * categories, favorites and per-category quotes into the shared QuoteStore on a background task
 * and shows the categories in a list. It also re-arms a daily 21:30 alarm that fires the
 * notification receiver. The same preferences hold the current quote of the day, which the load
 * task seeds if none exists and the menu reads back.
 */
package com.dorraro.funnyquotes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quotes.CategoryAdapter;
import app.funny.quotes.ItemSpacingDecoration;
import app.quotes.QuoteDatabaseHelper;
import app.quotes.QuoteStore;
import app.quotes.model.Category;
import app.quotes.model.Quote;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class FunnyQuotes_MainActivity extends AppCompatActivity {
    public QuoteDatabaseHelper repository;
    public RecyclerView categoryList;
    public CategoryAdapter adapter;
    public QuoteStore cache;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen and keep-screen-on apply for as long as this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.funny_quotes_main);
        categoryList = findViewById(R.id.rcvCategory);
        cache = QuoteStore.getInstance();

        prefs=getSharedPreferences("moved_view", MODE_PRIVATE);
        // The stored version defaults to 0, the same value getVersionCode returns on failure. For
        // example, stored 3 and installed 4 deletes funnyquotes.sqlite, while a failed lookup with
        // nothing stored counts as no update.
        int current_version=getVersionCode();
        if(current_version!=prefs.getInt("pref_version",0)) {
            Log.d("version_update"  , "need update");

            // Deletion has to happen before the QuoteDatabaseHelper below is constructed, so the
            // helper never opens the old file.
            File dbFile = getDatabasePath("funnyquotes.sqlite");
            if (dbFile.exists()) {

                  dbFile.delete();
            }
            Log.d("version_update"  , "is deleted "  );
        }else {
            Log.d("version_update"  , "no update "  +prefs.getInt("pref_version",0));
            Log.d("version","eqqual"+current_version);
        }

        // Recording the current version after the check makes the next launch of the same build
        // skip the deletion.
        SharedPreferences.Editor editor=prefs.edit();
        editor.putInt("pref_version",current_version);
        editor.apply();
        repository = new QuoteDatabaseHelper(this);
        // The database is read off the main thread; the list is filled only when the task
        // finishes.
        QuoteLoadTask loadTask = new QuoteLoadTask(this, repository);
        loadTask.execute();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent alarmIntent = new Intent(this, FunnyQuotes_AlarmReceiver.class);
        // Request code 1 and an equal intent give the same PendingIntent on every launch, so
        // setRepeating replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, alarmIntent, 0);

        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Only hour and minute are overwritten, so the date, seconds and milliseconds of the
        // current moment remain. Opened at 20:00, the first alarm is today at 21:30. Opened at
        // 22:10, 21:30 has passed, so a day is added and the first alarm is tomorrow at 21:30.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 30);

        long when = calendar.getTimeInMillis();
        if (System.currentTimeMillis() > when) {
            when+=AlarmManager.INTERVAL_DAY;
        }
        // RTC_WAKEUP wakes the device at that wall-clock time, and the alarm then repeats every 24
        // hours. From API 19 repeating alarms are inexact, so delivery may drift.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, pendingIntent);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


         if (id == R.id.action_day_quote) {
             SharedPreferences preferences = getSharedPreferences("moved_view", Context.MODE_PRIVATE);
             Intent intent = new Intent(this, FunnyQuotes_QuoteActivity.class);
             // Reads the quote stored by the load task or the alarm receiver; the "no_quote"
             // defaults cover the case where neither has written yet.
             intent.putExtra("category_id", preferences.getString("pref_category_id", "no_quote"));
             intent.putExtra("category_name", "Quote of the Day");
             intent.putExtra("id", preferences.getString("pref_quote_id", "no_quote"));
             intent.putExtra("quote", preferences.getString("pref_quote", "No quote for the Day"));
             intent.putExtra("liked", preferences.getString("pref_liked", "no_quote"));
             intent.putExtra("utp", preferences.getString("pref_utp", "no_quote"));

             startActivity(intent);
         } else if (id == R.id.action_fav) {
             Intent intent = new Intent(this, FunnyQuotes_QuoteListActivity.class);
             // Favorites are opened as a pseudo-category with id "0".
             intent.putExtra("CategoryName", "Favorites");
             intent.putExtra("CategoryID", "0");
             startActivity(intent);
         } else if (id == R.id.action_rate) {
             final String appPackageName = this.getPackageName();
             // The market: scheme needs a store app to handle it. Without one, startActivity
             // throws ActivityNotFoundException and a toast is shown instead.
             try {
                 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
             } catch (android.content.ActivityNotFoundException anfe) {
                 Toast.makeText(this," unable to find market app",Toast.LENGTH_LONG).show();
             }


         } else if (id == R.id.action_share) {
             String subject=getString(R.string.app_name);
             String utp=this.getPackageName();
             Intent share = new Intent(android.content.Intent.ACTION_SEND);
             share.setType("text/plain");
             share.putExtra(Intent.EXTRA_SUBJECT,subject);
             share.putExtra(Intent.EXTRA_TEXT, "Check out the App at: https://play.google.com/store/apps/details?id="+utp);
             startActivity(Intent.createChooser(share, "Share via"));

         } else if (id == R.id.action_privacy_policy) {
             Intent intent = new Intent(this, FunnyQuotes_PrivacyPolicy.class);
             startActivity(intent);
         }

        // Every branch falls through to the superclass result, even for items handled above.
        return super.onOptionsItemSelected(item);
    }



    /**
     * Returns 0 when the package lookup fails, which the version check in onCreate treats like a
     * never-saved version.
     */
    public final int getVersionCode(){
        try {
            return getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Loads the store the same way as the alarm receiver's task, and also seeds the quote of the
     * day when none is stored yet.
     */
    public class QuoteLoadTask extends AsyncTask<Void, Void, ArrayList<Category>> {

        public QuoteDatabaseHelper repository;
        public Context context;

        public QuoteLoadTask(Context context, QuoteDatabaseHelper repository) {
            this.repository = repository;
            this.context = context;
        }

        @Override
        public ArrayList<Category> doInBackground(Void... voids) {
            ArrayList<Category> categories = repository.getCategories();
            ArrayList<Quote> favorites = repository.getLikedQuotes();
            cache.categories = categories;
            cache.favorites = favorites;


            for (int i = 0; i < categories.size(); i++) {

                cache.quotesByCategory.put(categories.get(i).id,repository.getQuotesByCategory(categories.get(i).id));


            }
            // getSharedPreferences here belongs to the enclosing activity and is called from the
            // worker thread.
            SharedPreferences preferences = getSharedPreferences("moved_view", Context.MODE_PRIVATE);



            // A quote is picked only on a load with nothing saved; after that the stored quote
            // stays until the alarm receiver replaces it.
            if (preferences.getString("pref_quote_id", "no_quote").equals("no_quote")) {
                Random r=new Random();

                // Same two-stage pick as the receiver: a random category key, then a random index
                // within that category's list. An empty store or an empty category makes nextInt
                // throw IllegalArgumentException.
                Object[] keys= cache.quotesByCategory.keySet().toArray();
                Object ran=keys[new Random().nextInt(cache.quotesByCategory.keySet().toArray().length)];

                Quote q=cache.quotesByCategory.get(ran).get(r.nextInt(cache.quotesByCategory.get(ran).size()));
                SharedPreferences.Editor editor = preferences.edit();

                editor.putString("pref_quote_id", q.id);
                editor.putString("pref_category_id",q.categoryId);
                editor.putString("pref_quote", q.text);
                editor.putString("pref_liked", q.liked);
                editor.putString("pref_utp", q.utp);
                editor.apply();
            }

            return categories;
        }

        @Override
        public void onPostExecute(ArrayList<Category> categories) {
            super.onPostExecute(categories);
            adapter = new CategoryAdapter(context, categories);
            LinearLayoutManager liLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            categoryList.addItemDecoration(new ItemSpacingDecoration(context));
            categoryList.setLayoutManager(liLayoutManager);
            categoryList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }






    @Override
    public  void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        switch (requestCode)
        {
            case 1:

                // An empty result array, as when the request is interrupted, closes the activity.
                if ( grantResults.length <= 0 ) {
                    finish();
                } else if ( grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int secondResult = grantResults[1];
                }
                break;

        }
    }
}
