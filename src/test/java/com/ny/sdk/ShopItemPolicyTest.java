/*
 * Checks that getShopItemPolicy(1, "fr") answers with the device's group policy: the answer's data
 * names a group index and a config, and that config must equal the entry at that index in the game
 * server's shopItemPolicy list under "1".
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopItemPolicyTest {

    /** Unity gets the policy of the group the device is in. */
    @Test
    public void shopItemPolicyGivesTheGroupsPolicy() throws Exception {
        UnityHost.startGame();
        JSONArray groups = ABTestConfigTest.serverGame().getJSONObject("shopItemPolicy").getJSONArray("1");
        int from = UnityPlayer.messages.size();
        DortaTro.getShopItemPolicy(1, "fr");
        // The data field arrives as a JSON string inside the answer, so it is parsed a second
        // time.
        JSONObject answer = new JSONObject(UnityHost.waitFor("OnGetShopItemPolicy", from, 10));
        JSONObject data = new JSONObject(answer.getString("data"));
        assertEquals(groups.getJSONObject(data.getInt("group")).toString(), data.getJSONObject("config").toString());
    }
}
