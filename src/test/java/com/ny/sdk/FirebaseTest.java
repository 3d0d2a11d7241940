/*
 * Checks DortaTro's Crashlytics calls and the Firebase messaging service. firebaseRecordException
 * and firebaseLog must land in the Crashlytics object's recorded exceptions and logs, and the
 * service must keep a new token in its static field and log each received message under the NYSDK
 * tag.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortatro.ningyou.MyFirebaseMessagingService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    @Test
    public void recordExceptionAndLogReachCrashlytics() {
        DortaTro.firebaseRecordException("boss fight crashed");
        DortaTro.firebaseLog("entered level 4");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // The string passed in becomes the message of the recorded exception, at index 0 since
        // nothing earlier in this test records one.
        assertEquals("boss fight crashed", crashlytics.recordedExceptions.get(0).getMessage());
        assertEquals("entered level 4", crashlytics.logs.get(0));
    }

    @Test
    public void messagingServiceTakesANewTokenAndReceivesMessages() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-2");
        assertEquals("token-2", MyFirebaseMessagingService.firebaseMsgToken);
        service.onMessageReceived(new RemoteMessage("sender-1"));
        // Finding the sender id in the log text shows the message reached onMessageReceived.
        assertTrue(ShadowLog.getLogsForTag("NYSDK").stream().anyMatch(log -> log.msg.contains("sender-1")));
    }
}
