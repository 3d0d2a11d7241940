/*
 * Schedules one-shot local notifications as alarms that broadcast to NYNotificationReceiver, and
 * cancels them all in one call. init must run before any other method, because it stores the
 * context they all use and, on Android O and later, creates the channel the receiver posts to.
 * Each alarm's PendingIntent uses the notification status as its request code.
 * clearLocalNotification rebuilds those PendingIntents from the statuses recorded at scheduling
 * time.
 */
package com.dortatro.ningyou.notificator;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications: each is an alarm that wakes NYNotificationReceiver, which shows it. The
 * statuses scheduled are kept in SharedPreferences so clearLocalNotification can cancel them.
 */
public class NYLocalNotificatorManager {
    /**
     * NYNotificationReceiver builds its notifications on this channel id, so the two must stay
     * equal.
     */
    public static final String CHANNEL_ID = "ny_local_notification";
    public static final String PREFS_NAME = "ny_local_notification";
    public static final String KEY_STATUSES = "statuses";

    public static NYLocalNotificatorManager _instance;

    public static NYLocalNotificatorManager getInstance() {
        if (_instance == null) {
            _instance = new NYLocalNotificatorManager();
        }
        return _instance;
    }

    public Context context;

    public void init(Context context) {
        // The application context is kept instead of the caller's, so the stored reference is not
        // tied to an Activity.
        this.context = context.getApplicationContext();
        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /**
     * Scheduling a status again replaces the earlier one, as its PendingIntent is the same.
     */
    public void scheduleOnceNormalNotification(int status, String message, String title, int delayMinutes) {
        NYLogHelper.printI("scheduleNotification " + status + " in " + delayMinutes + " min: " + title);
        Intent intent = new Intent(context, NYNotificationReceiver.class);
        intent.putExtra(NYNotificationReceiver.EXTRA_STATUS, status);
        intent.putExtra(NYNotificationReceiver.EXTRA_TITLE, title);
        intent.putExtra(NYNotificationReceiver.EXTRA_MESSAGE, message);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The delay is converted to ms, for example 30 min gives 1,800,000 ms past
        // elapsedRealtime. The elapsed-realtime clock counts time asleep, and the WAKEUP type
        // wakes the device when the alarm is due.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMinutes * 60 * 1000L,
                pendingIntent(intent, status, PendingIntent.FLAG_UPDATE_CURRENT));

        // The set returned by getStringSet must not be modified, so it is copied before the status
        // is added.
        Set<String> statuses = new HashSet<>(prefs().getStringSet(KEY_STATUSES, new HashSet<String>()));
        // Statuses are stored as strings because preferences hold only string sets; scheduling the
        // same status twice keeps one entry.
        statuses.add(String.valueOf(status));
        prefs().edit().putStringSet(KEY_STATUSES, statuses).apply();
    }

    public void clearLocalNotification() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The rebuilt Intent has the same component but no extras. PendingIntent matching ignores
        // extras, so with the same request code it finds the alarm's PendingIntent. FLAG_NO_CREATE
        // returns null when none exists.
        for (String status : prefs().getStringSet(KEY_STATUSES, new HashSet<String>())) {
            PendingIntent pi = pendingIntent(new Intent(context, NYNotificationReceiver.class),
                    Integer.parseInt(status), PendingIntent.FLAG_NO_CREATE);
            if (pi != null) {
                alarmManager.cancel(pi);
                // Cancelling the PendingIntent itself also makes later FLAG_NO_CREATE lookups
                // return null.
                pi.cancel();
            }
        }
        // The recorded set is dropped after the alarms are cancelled; cancelAll then removes
        // notifications already on screen.
        prefs().edit().remove(KEY_STATUSES).apply();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * The status as request code keeps alarms apart, for example status 5 and status 7 get
     * separate PendingIntents. FLAG_IMMUTABLE is added to every call, as API 31 and later require
     * a mutability flag.
     */
    PendingIntent pendingIntent(Intent intent, int status, int flags) {
        return PendingIntent.getBroadcast(context, status, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
