/*
 * Checks the start-up answer to Unity and user-data parsing. startGame returns the init reply,
 * whose user_json must hold a non-empty guest userId, and the Firebase messaging token must follow
 * in OnGetFirebaseMsgToken. parseUserData on a map whose user_json has no userId must call fail
 * with code 4.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.manager.NYNRDataManager;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InitSdkTest {

    @Test
    public void initSdkSendsTheGuestUserThenTheMessagingToken() throws Exception {
        String init = UnityHost.startGame();
        assertNotNull(init);
        JSONObject answer = new JSONObject(init);
        assertEquals(0, answer.getInt("errCode"));
        JSONObject user = new JSONObject(answer.getString("user_json"));
        assertTrue(user.getString("userId").length() > 0);
        // Starting at message 0 searches every message since the game started.
        String token = UnityHost.waitFor("OnGetFirebaseMsgToken", 0, 1);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), token);
    }

    /** User data without its user id fails with 4, and nothing is thrown at the SDK's listener. */
    @Test
    public void userDataWithoutUserIdFails() {
        // An array lets the anonymous callback write the code; it stays 0 if fail is never called.
        int[] failed = {0};
        NYNRDataManager.parseUserData(Collections.singletonMap("user_json", "{}"), new NYLoginCallback() {
            public void success(String gameUserId, String gameToken) {
            }

            public void fail(int code, String message) {
                failed[0] = code;
            }
        });
        assertEquals(4, failed[0]);
    }
}
