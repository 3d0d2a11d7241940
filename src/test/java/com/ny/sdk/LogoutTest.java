/*
 * Checks that logging out of a signed-in account gives back the device's guest: startGame's
 * InitCallBack holds the guest userId, another account signs in, and the OnLogoutCallBack after
 * logout must carry errCode 0 and that same uid.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutGivesBackTheDevicesGuest() throws Exception {
        String guest = new JSONObject(new JSONObject(UnityHost.startGame()).getString("user_json")).getString("userId");
        // The signed-in uid must differ from the guest's, or the final equality would not show a
        // switch back.
        assertNotEquals(guest, LoginGoogleTest.signIn(2, "g-8").getString("uid"));
        int from = UnityPlayer.messages.size();
        DortaTro.logout();
        JSONObject answer = new JSONObject(UnityHost.waitFor("OnLogoutCallBack", from, 10));
        assertEquals(0, answer.getInt("errCode"));
        assertEquals(guest, answer.getString("uid"));
    }
}
