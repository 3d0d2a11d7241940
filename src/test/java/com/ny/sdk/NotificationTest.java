/*
 * Checks local notifications scheduled through DortaTro against the alarm clock: ids 7 and 8 are
 * scheduled with delays 1 and 2, only id 7 shows by 61 s, with its title and text in the
 * notification's extras, and after clearLocalNotification nothing is showing even once id 8's time
 * has come.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void aScheduledNotificationShowsWhenDueAndClearCancelsThoseNotYetDue() throws Exception {
        UnityHost.startGame();
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE));
        DortaTro.scheduleOnceNormalNotification(7, "Your energy is full", "Energy", 1);
        DortaTro.scheduleOnceNormalNotification(8, "Your gift is ready", "Gift", 2);
        // 59 s is just short of id 7's time and 2 more pass it, so its alarm must fire inside that
        // window.
        UnityHost.idle(59);
        assertEquals(0, notifications.size());
        UnityHost.idle(2);
        assertEquals(1, notifications.size());
        Notification shown = notifications.getNotification(7);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", shown.extras.getString(Notification.EXTRA_TEXT));

        DortaTro.clearLocalNotification();
        // 61 more seconds take the clock to 122 s, about twice id 7's 60 s, so id 8 would have
        // fired by now.
        UnityHost.idle(61);
        assertEquals(0, notifications.size());
    }
}
