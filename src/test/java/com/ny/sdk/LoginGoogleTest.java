/*
 * Checks Google login and the sign-in activity. A sign-in as g-7 must switch from the guest user
 * to a new uid bound on the NR API server and put the returned token in the Authorization header;
 * a cancel gives a non-zero errCode. signIn takes the message count, calls login, answers the
 * sign-in prompt with the id or a cancel, and returns the OnLoginCallBack JSON.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nr.login.LoginDispatchActivity;
import com.payment.data.RequestParams;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginGoogleTest {

    @Test
    public void googleSignInBindsTheAccountAndCancelGivesAnError() throws Exception {
        // The guest id comes from startGame's init reply, for comparing with the uid after
        // sign-in.
        String guest = new JSONObject(new JSONObject(UnityHost.startGame()).getString("user_json")).getString("userId");
        JSONObject first = signIn(2, "g-7");
        String uid = first.getString("uid");
        assertNotEquals(guest, uid);
        assertEquals(uid, UnityHost.nrApiServer.accountUid("google", "g-7"));
        String token = new JSONObject(first.getString("user_json")).getString("token");
        // The header must hold the token from the login reply with the Bearer prefix.
        assertEquals("Bearer " + token, RequestParams.getHeaders().get("Authorization"));
        assertNotEquals(0, signIn(2, null).getInt("errCode"));

        // A new Intent to the sign-in activity starts the sign-in that it asks for.
        ActivityController<LoginDispatchActivity> login = Robolectric.buildActivity(LoginDispatchActivity.class,
                new Intent().putExtra("launchType", 1)).setup();
        // Each launchType starts its own sign-in, seen as a different request code; the second
        // arrives through newIntent on the same activity, not a new one.
        assertEquals(64206, shadowOf(login.get()).getNextStartedActivityForResult().requestCode);
        login.newIntent(new Intent().putExtra("launchType", 2));
        assertEquals(43981, shadowOf(login.get()).getNextStartedActivityForResult().requestCode);
    }

    /** Logs in with the type (1 Facebook, 2 Google) as the account id, or cancels when id is null. */
    static JSONObject signIn(int type, String id) throws Exception {
        int from = UnityPlayer.messages.size();
        DortaTro.login(type);
        UnityHost.answerSignIn(id, "Ann", "ann@mail.example");
        return new JSONObject(UnityHost.waitFor("OnLoginCallBack", from, 10));
    }
}
