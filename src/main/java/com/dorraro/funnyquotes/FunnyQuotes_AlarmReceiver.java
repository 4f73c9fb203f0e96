/*
 * Posts a daily quote-of-the-day notification when the alarm broadcast arrives. onReceive takes
 * the shared QuoteStore, opens the database helper, calls goAsync and then starts
 * NotificationTask. On a worker thread the task reloads categories, liked quotes and each
 * category's quotes into the store. Back on the main thread it picks a random quote, saves it to
 * the "moved_view" preferences that the main screen's menu reads back, builds a notification for
 * the device's API level and posts it. The task reads cache and pendingResult from the enclosing
 * receiver, so both must be set before execute, and finish must come last.
 */
package com.dorraro.funnyquotes;

import androidx.core.app.NotificationActionExtras;
import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import app.quotes.QuoteDatabaseHelper;
import app.quotes.QuoteStore;
import app.quotes.model.Category;
import app.quotes.model.Quote;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FunnyQuotes_AlarmReceiver extends BroadcastReceiver {
    /**
     * Set again on each onReceive; the inner task reads cache and pendingResult through the
     * enclosing instance rather than taking them as arguments.
     */
    public QuoteDatabaseHelper repository;
    public QuoteStore cache;
    public PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {

        cache = QuoteStore.getInstance();
        repository = new QuoteDatabaseHelper(context);
        // Keeps the broadcast alive until the task has posted the notification.
        pendingResult = goAsync();
        // The task gets the context and helper explicitly; execute returns at once, and onReceive
        // ends while the work continues under the pending result.
        NotificationTask notificationTask = new NotificationTask(context, repository);
        notificationTask.execute();


    }


    /**
     * Inner (non-static) class so it can reach the receiver's cache and pendingResult;
     * doInBackground runs on a worker thread and its result is handed to onPostExecute on the main
     * thread.
     */
    public class NotificationTask extends AsyncTask<Void, Void, ArrayList<Category>> {

        public QuoteDatabaseHelper repository;
        public Context context;

        @Override
        public ArrayList<Category> doInBackground(Void... voids) {
            // Refreshes the shared store from the database on every alarm, replacing the category
            // and favorites lists outright.
            ArrayList<Category> categories = repository.getCategories();
            ArrayList<Quote> favorites = repository.getLikedQuotes();
            cache.categories = categories;
            cache.favorites = favorites;


            // One query per category, with each result stored under that category's id; for
            // example, ids 1, 2 and 3 give three entries in quotesByCategory.
            for (int i = 0; i < categories.size(); i++) {

                cache.quotesByCategory.put(categories.get(i).id,repository.getQuotesByCategory(categories.get(i).id));


            }
            // The returned list reaches onPostExecute, but the quote is drawn from
            // cache.quotesByCategory instead.
            return categories;
        }
        @Override
        public void onPostExecute(ArrayList<Category> categories) {
            super.onPostExecute(categories);

            Random r = new Random();
            ArrayList<Integer> list = new ArrayList<>();
            list.add(5);
            list.add(6);


          // Two-stage random pick: first a category key, then a quote inside it. With 3 keys,
          // nextInt(3) returns 0, 1 or 2, so each category is equally likely whatever its size.
          Object[] keys= cache.quotesByCategory.keySet().toArray();

        Object ran=keys[new Random().nextInt(cache.quotesByCategory.keySet().toArray().length)];



            // With 40 quotes in the chosen category, nextInt(40) yields an index from 0 to 39.
            // Random.nextInt throws IllegalArgumentException for a bound of 0, so the store must
            // hold at least one category and every category at least one quote.
            Quote quote=cache.quotesByCategory.get(ran).get(r.nextInt(cache.quotesByCategory.get(ran).size()));

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            // The extras use the same keys and the same "Quote of the Day" header that the main
            // screen's menu item sends, so both paths open the quote screen the same way; the real
            // category name is not passed.
            Intent intent = new Intent(context, FunnyQuotes_QuoteActivity.class);

            intent.putExtra("category_id",quote.categoryId);
            intent.putExtra("category_name", "Quote of the Day");
            intent.putExtra("id", quote.id);
            intent.putExtra("quote", quote.text);
            intent.putExtra("liked",quote.liked);
            intent.putExtra("utp",quote.utp);


            // Saves the picked quote so the menu item can reopen it later; apply updates the
            // in-memory values at once and writes to disk asynchronously.
            SharedPreferences preferences= context.getSharedPreferences("moved_view", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("pref_quote_id", quote.id);
            editor.putString("pref_category_id",quote.categoryId);
            editor.putString("pref_quote", quote.text);
            editor.putString("pref_liked", quote.liked);
            editor.putString("pref_utp", quote.utp);
            editor.apply();
            // Builds the back stack from the parent activities the manifest declares for both
            // classes, with the quote screen on top.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(FunnyQuotes_MainActivity.class);
            stackBuilder.addNextIntentWithParentStack(intent);

            // Used both as the channel name and as the notification title; at 16 characters it
            // never reaches the truncation below.
            CharSequence name="Quote of the Day";
            CharSequence message=quote.text;

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            List<NotificationCompat.Action> actions = new ArrayList<>();
            List<NotificationCompat.Action> invisibleActions = new ArrayList<>();

            // The bare Notification only holds field values that are copied into the builder.
            // Fields left untouched (contentView, tickerText, vibrate, lights, defaults,
            // deleteIntent) stay at their null or zero defaults.
            Notification notification = new Notification();


            notification.when = System.currentTimeMillis();
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            Bundle extras = null;
            Bundle bundle = new Bundle();
            List<String> people = new ArrayList<>();
            ArrayList<Bundle> actionExtrasList = new ArrayList<>();


            // Caps title and text at 5120 characters: a 6000-character quote keeps characters 0 to
            // 5119 and loses the last 880.
            if (name.length() > 5120) {
                name = name.subSequence(0, 5120);
            }
            if (message != null && message.length() > 5120) {
                message = message.subSequence(0, 5120);
            }

            // Read back through the flags test in setAutoCancel, so the notification is dismissed
            // when tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.sound = soundUri;
            notification.audioStreamType = Notification.STREAM_DEFAULT;

            // API 21 and above take the sound through these attributes, applied with setSound
            // further down; older levels use the stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
            }


            notification.icon = R.mipmap.ic_launcher;
            // Request code 111 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alarms and
            // overwrites its extras, so tapping any notification still on screen opens the most
            // recently picked quote.
            PendingIntent resultPendingIntent =
               stackBuilder.getPendingIntent(
                            111,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder;

            // Channels exist only from API 26. Creating a channel whose id already exists does not
            // reset the user's settings for it, so repeating this on every alarm keeps any changes
            // the user made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("quote_of_the_day", name, NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, "quote_of_the_day");
            } else {
                //noinspection deprecation
                builder = new Notification.Builder(context);
            }
            // Copies the holder's fields into the builder. The flags tests turn ongoing,
            // alert-once and high-priority off and auto-cancel on, because only FLAG_AUTO_CANCEL
            // was set.
            builder.setWhen(notification.when)
                    .setSmallIcon(notification.icon, notification.iconLevel)
                    .setContent(notification.contentView)
                    .setTicker(notification.tickerText, null)
                    .setVibrate(notification.vibrate)
                    .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                    .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(notification.defaults)
                    .setContentTitle(name)
                    .setContentText(message)
                    .setContentInfo(null)
                    .setContentIntent(resultPendingIntent)
                    .setDeleteIntent(notification.deleteIntent)
                    .setFullScreenIntent(null,
                            (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon((Bitmap) null)
                    .setNumber(0)
                    .setProgress(0, 0, false);
            // Before API 21 the sound is tied to a stream type; from 21 it is set with audio
            // attributes in the block below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.setSound(notification.sound, notification.audioStreamType);
            }
            // Priority applies on levels before 26; from 26 the channel's IMPORTANCE_DEFAULT
            // decides instead.
            builder.setSubText(null)
                    .setUsesChronometer(false)
                    .setPriority(Notification.PRIORITY_DEFAULT);

            for (NotificationCompat.Action action : actions) {


                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    Notification.Action.Builder actionBuilder = new Notification.Action.Builder(0, null, null);
                    Bundle actionExtras = new Bundle();
                    actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        actionBuilder.setAllowGeneratedReplies(false);
                    }
                    actionExtras.putInt("android.support.action.semanticAction", 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        actionBuilder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
                    }
                    actionExtras.putBoolean("android.support.action.showsUserInterface", false);
                    actionBuilder.addExtras(actionExtras);
                    builder.addAction(actionBuilder.build());
                }else
                    actionExtrasList.add(NotificationActionExtras.writeActionAndGetExtras(builder,action));

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                builder.setShowWhen(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !people.isEmpty()) {
                    bundle.putStringArray(Notification.EXTRA_PEOPLE,
                            people.toArray(
                                    new String[people.size()]));
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                builder.setLocalOnly(false)
                        .setGroup(null)
                        .setGroupSummary(false)
                        .setSortKey(null);
            }
            // VISIBILITY_PRIVATE hides the quote text on a secure lock screen and shows only basic
            // information there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setCategory(null)
                        .setColor(Notification.COLOR_DEFAULT)
                        .setVisibility(Notification.VISIBILITY_PRIVATE)
                        .setPublicVersion(null)
                        .setSound(notification.sound, notification.audioAttributes);

                for (String person : people) {
                    builder.addPerson(person);
                }

                if (!invisibleActions.isEmpty()) {
                    extras = new Bundle();
                    Bundle carExtras = extras.getBundle("android.car.EXTENSIONS");
                    if (carExtras == null) {
                        carExtras = new Bundle();
                    }
                    Bundle actionExtrasMap = new Bundle();
                    for (int i = 0; i < invisibleActions.size(); i++) {
                        actionExtrasMap.putBundle(Integer.toString(i), NotificationActionExtras.getBundleForAction(
                                invisibleActions.get(i)));
                    }
                    carExtras.putBundle("invisible_actions", actionExtrasMap);
                    extras.putBundle("android.car.EXTENSIONS", carExtras);
                    bundle.putBundle("android.car.EXTENSIONS", carExtras);
                }
            }
            // From API 24 the extras come from the extras variable, which stays null unless the
            // car-extension block above ran.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setExtras(extras)
                        .setRemoteInputHistory((CharSequence[]) null);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setBadgeIconType(Notification.BADGE_ICON_NONE)
                        .setShortcutId(null)
                        .setTimeoutAfter(0L)
                        .setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                if (!TextUtils.isEmpty(null)) {
                    builder.setSound(null)
                            .setDefaults(0)
                            .setLights(0, 0, 0)
                            .setVibrate(null);
                }
            }

            // API 24 and above build directly; levels 20 to 23 attach the compat bundle first.
            Notification quoteNotification;
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                quoteNotification = builder.build();
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                quoteNotification = builder.build();
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setExtras(bundle);

                quoteNotification = builder.build();
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                builder.setExtras(bundle);
                quoteNotification = builder.build();
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SparseArray<Bundle> actionExtrasMap = NotificationActionExtras.buildActionExtrasMap(actionExtrasList);
                if (actionExtrasMap != null) {

                    bundle.putSparseParcelableArray(
                            "android.support.actionExtras",
                            actionExtrasMap);
                }
                builder.setExtras(bundle);
                quoteNotification = builder.build();
            }
            else {
                // On the oldest path the notification is built first. Only the bundle keys missing
                // from the built notification's extras are then copied in, so values the builder
                // wrote win over the compat bundle.
                quoteNotification = builder.build();
                Bundle extras2 =  NotificationCompat.getExtras(quoteNotification);
                Bundle mergeBundle = new Bundle(bundle);
                for (String key : bundle.keySet()) {
                    if (extras2.containsKey(key)) {
                        mergeBundle.remove(key);
                    }
                }
                extras2.putAll(mergeBundle);
                SparseArray<Bundle> actionExtrasMap = NotificationActionExtras.buildActionExtrasMap(actionExtrasList);
                if (actionExtrasMap!= null) {
                    NotificationCompat.getExtras(quoteNotification).putSparseParcelableArray(
                            "android.support.actionExtras",
                            actionExtrasMap);
                }
            }

            // The fixed id 111 makes each day's notification replace the previous one instead of
            // stacking.
            notificationManager.notify(111, quoteNotification);
            // Ends the goAsync hold. It must come after notify so the broadcast is not treated as
            // finished, and the process possibly reclaimed, before the notification is posted.
            pendingResult.finish();


        }

        public NotificationTask(Context context, QuoteDatabaseHelper repository) {
            this.repository = repository;
            this.context = context;
        }
    }
}
