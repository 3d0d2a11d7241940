/*
 * Checks that getABTestConfig answers Unity with the config of the group the device falls in,
 * compared against the game server's own data file. serverGame loads that file from the test
 * resources and returns game 1001, which GameConfigTest also reads. The message count is taken
 * before each call so waitFor reads only the new answer.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ABTestConfigTest {

    /** The game's data in the game server stand-in's data file. */
    static JSONObject serverGame() throws Exception {
        // useDelimiter("\\A") makes next() return the whole stream as one string.
        return new JSONObject(new Scanner(ABTestConfigTest.class
                .getResourceAsStream("/com/ny/stubs/server/game-server.json"), "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("games").getJSONObject("1001");
    }

    /** Unity gets the config of the group the device is in, or code 404 for a function without one. */
    @Test
    public void abTestConfigGivesTheGroupsConfig() throws Exception {
        UnityHost.startGame();
        JSONObject abTest = serverGame().getJSONObject("abTest");
        // Function 1 has groups in the file and 9 has none, so one loop covers both the 200 and
        // the 404 answer.
        for (int functionId : new int[]{1, 9}) {
            int from = UnityPlayer.messages.size();
            DortaTro.getInstance().getABTestConfig(functionId, "en");
            JSONObject answer = new JSONObject(UnityHost.waitFor("OnABTestingCallBack", from, 10));
            if (functionId == 9) {
                assertEquals(404, answer.getInt("code"));
                continue;
            }
            assertEquals(200, answer.getInt("code"));
            JSONObject data = new JSONObject(answer.getString("data"));
            JSONArray groups = abTest.getJSONArray(String.valueOf(functionId));
            // The group index in the answer chooses which entry of the function's array the
            // returned config must equal.
            assertEquals(groups.getJSONObject(data.getInt("group")).toString(), data.getJSONObject("config").toString());
        }
    }
}
