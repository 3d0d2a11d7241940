/*
 * Checks reqGameConfig's answer to Unity in both modes set by NYDataAPI.gameType: 0 returns the
 * game server's config object, 1 returns whether the package name is white-listed. request takes
 * the message count, calls reqGameConfig and waits for the OnReqGameConfig reply. offline puts
 * gameType back to 0 after each test, since the static field would otherwise carry into the next
 * test.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;

import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

    @After
    public void offline() {
        NYDataAPI.gameType = 0;
    }

    static String request(String pkgName) throws Exception {
        int from = UnityPlayer.messages.size();
        DortaTro.reqGameConfig(pkgName);
        return UnityHost.waitFor("OnReqGameConfig", from, 10);
    }

    /** Offline the server's game config; online whether the package is white-listed. */
    @Test
    public void gameConfigOfflineThenOnline() throws Exception {
        UnityHost.startGame();
        JSONObject config = ABTestConfigTest.serverGame().getJSONObject("config");
        assertEquals(config.toString(), new JSONObject(request("com.ny.sdk")).toString());
        NYDataAPI.gameType = 1;
        assertEquals("{\"white\":true}", request("com.ny.sdk"));
        assertEquals("{\"white\":false}", request("com.other.game"));
    }

    /** A game server that can't be reached gives Unity "" for the offline config. */
    @Test
    public void unreachableGameServerGivesEmptyConfig() throws Exception {
        UnityHost.launch(null);
        MainActivity.Init("SDKReceiver");
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NYAppConfig.setGameServerUrl("http://localhost:" + closedPort + "/");
        // A failed request must still answer Unity, with an empty string.
        assertEquals("", request("com.ny.sdk"));
    }
}
