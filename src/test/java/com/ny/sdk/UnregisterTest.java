/*
 * Checks that unregistering replaces the guest with a new one. It reads the guest userId from the
 * start answer's user_json and notes the Unity message count. It then calls DortaTro.unregister
 * and waits for OnUnregisterCallBack from that count on, expecting errCode 0 and a new uid that
 * matches its own user_json.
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
public class UnregisterTest {

    @Test
    public void unregisterGivesANewGuest() throws Exception {
        String guest = new JSONObject(new JSONObject(UnityHost.startGame()).getString("user_json")).getString("userId");
        int from = UnityPlayer.messages.size();
        DortaTro.unregister();
        JSONObject answer = new JSONObject(UnityHost.waitFor("OnUnregisterCallBack", from, 10));
        assertEquals(0, answer.getInt("errCode"));
        assertNotEquals(guest, answer.getString("uid"));
        assertEquals(answer.getString("uid"), new JSONObject(answer.getString("user_json")).getString("userId"));
    }
}
