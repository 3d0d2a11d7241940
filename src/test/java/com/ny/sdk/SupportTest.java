/*
 * Checks the support screens: openZCLeave starts SupportActivity with the app key from InitSdk and
 * the user's thirdUid as partner id, and getLastZCLeaveReplyMessage posts the replies left for
 * that user as one notification holding the newest.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sobot.chat.SupportActivity;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.SobotLeaveReplyModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void openZCLeaveOpensSupportForTheUserAndTheNewestReplyIsNotified() throws Exception {
        JSONObject user = new JSONObject(new JSONObject(UnityHost.startGame()).getString("user_json"));
        // loginData is itself a JSON string inside user_json, so it takes a second parse to reach
        // thirdUid.
        String thirdUid = new JSONObject(user.getString("loginData")).getString("thirdUid");
        DortaTro.openZCLeave();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), screen.getComponent().getClassName());
        // sobot-app-key is the last field of the InitSdk string that UnityHost.startGame sends.
        assertEquals("sobot-app-key", screen.getStringExtra(SupportActivity.EXTRA_APP_KEY));
        assertEquals(thirdUid, screen.getStringExtra(SupportActivity.EXTRA_PARTNER_ID));

        ZCSobotApi.addLeaveReply(thirdUid, new SobotLeaveReplyModel("We are looking into it"));
        ZCSobotApi.addLeaveReply(thirdUid, new SobotLeaveReplyModel("Your gems were added"));
        DortaTro.getLastZCLeaveReplyMessage();
        // One second lets the reply lookup and the notification post run on the main looper before
        // counting.
        UnityHost.idle(1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // Two replies yield a single notification, and its text is the later reply.
        assertEquals(1, notifications.size());
        assertEquals("Your gems were added", notifications.getAllNotifications().get(0)
                .extras.getString(Notification.EXTRA_TEXT));
    }
}
