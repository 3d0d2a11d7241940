// Stand-in for the Sobot support SDK's ZCSobotApi (a customer-support service). openLeave opens the
// stand-in SupportActivity; the support team's replies are held per partner id (given by addLeaveReply)
// and answered, newest first and once each, by getLastLeaveReplyMessage on the main looper.
package com.sobot.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotLeaveReplyModel;
import com.sobot.chat.listener.SobotNoReadLeaveReplyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZCSobotApi {
    private static final Map<String, List<SobotLeaveReplyModel>> unreadReplies = new HashMap<>();
    private static int notificationId;

    /**
     * Empty body in this stub, so nothing is set up; the SDK's initSobotSDK initializes the SDK
     * for that app key and partner id.
     */
    public static void initSobotSDK(Context context, String appkey, String partnerid) {
    }

    /**
     * Ignores showDebug in this stub; the SDK's setShowDebug turns its debug logging on or off.
     */
    public static void setShowDebug(Boolean showDebug) {
    }

    /** As the support team would: a reply to the messages left by partnerid, unread until answered. */
    public static synchronized void addLeaveReply(String partnerid, SobotLeaveReplyModel reply) {
        List<SobotLeaveReplyModel> replies = unreadReplies.get(partnerid);
        if (replies == null) {
            replies = new ArrayList<>();
            unreadReplies.put(partnerid, replies);
        }
        replies.add(0, reply);
    }

    public static void openLeave(Context context, Information info, boolean isOnlyShowTicket) {
        Intent intent = new Intent(context, SupportActivity.class);
        intent.putExtra(SupportActivity.EXTRA_APP_KEY, info.getApp_key());
        intent.putExtra(SupportActivity.EXTRA_PARTNER_ID, info.getPartnerid());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void getLastLeaveReplyMessage(Context context, String partnerid, SobotNoReadLeaveReplyListener listener) {
        final List<SobotLeaveReplyModel> replies;
        synchronized (ZCSobotApi.class) {
            List<SobotLeaveReplyModel> held = unreadReplies.remove(partnerid);
            replies = held != null ? held : new ArrayList<>();
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoReadLeaveReplyListener(replies));
    }

    public static void sendLeaveReplyNotification(Context context, SobotLeaveReplyModel reply, int smallIcon, int largeIcon) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("sobot_leave_reply", "Support replies",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "sobot_leave_reply");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(reply.getReplyContent())
                .setAutoCancel(true);
        manager.notify(++notificationId, builder.build());
    }
}
