/*
 * Turns an alarm broadcast into a visible notification. The extras written by
 * scheduleOnceNormalNotification supply its id, title and text. On Android O and later it posts on
 * the channel that NYLocalNotificatorManager.init creates.
 */
package com.dortatro.ningyou.notificator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dortatro.ningyou.R;

/**
 * Shows a notification scheduled by NYLocalNotificatorManager, under its status as id; tapping it
 * opens the app.
 */
public class NYNotificationReceiver extends BroadcastReceiver {
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the status extra gets id 0, so all such notifications replace one
        // another.
        int status = intent.getIntExtra(EXTRA_STATUS, 0);
        // The channel constructor is needed on O and later; the notification would not show if
        // init had not created that channel.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, NYLocalNotificatorManager.CHANNEL_ID)
                : new Notification.Builder(context);
        // Auto-cancel removes the notification when it is tapped.
        builder.setSmallIcon(R.drawable.app_icon)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setAutoCancel(true);
        // The launch intent is null when the package has no launcher activity; the notification
        // then has no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Using the status as request code gives each notification its own tap PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, status, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(status, builder.build());
    }
}
