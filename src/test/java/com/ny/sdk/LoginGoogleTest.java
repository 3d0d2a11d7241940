package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.payment.data.RequestParams;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginGoogleTest {

    @Test
    public void googleSignInBindsTheAccountAndCancelGivesAnError() throws Exception {
        String guest = new JSONObject(new JSONObject(UnityHost.startGame()).getString("user_json")).getString("userId");
        JSONObject first = signIn(2, "g-7");
        String uid = first.getString("uid");
        assertNotEquals(guest, uid);
        assertEquals(uid, UnityHost.nrApiServer.accountUid("google", "g-7"));
        String token = new JSONObject(first.getString("user_json")).getString("token");
        assertEquals("Bearer " + token, RequestParams.getHeaders().get("Authorization"));
        assertNotEquals(0, signIn(2, null).getInt("errCode"));
    }

    /** Logs in with the type (1 Facebook, 2 Google) as the account id, or cancels when id is null. */
    static JSONObject signIn(int type, String id) throws Exception {
        int from = UnityPlayer.messages.size();
        DortaTro.login(type);
        UnityHost.answerSignIn(id, "Ann", "ann@mail.example");
        return new JSONObject(UnityHost.waitFor("OnLoginCallBack", from, 10));
    }
}
