/*
 * Robolectric tests of NYStorageUtils' cloud save against a local GameServer stub. setUp points
 * NYAppConfig at the stub, uses game id 1001 and a new user id taken from System.nanoTime, then
 * rebuilds the singleton and calls init. Because the user id is new, each test reads and writes a
 * save that no earlier test touched.
 */
package com.dortatro.ningyou.uitls;

import static org.junit.Assert.assertEquals;
import com.ny.sdk.UnityHost;
import com.ny.stubs.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NYStorageUtilsTest {
    private static GameServer server;
    private NYStorageUtils storage;

    @Before
    public void setUp() throws Exception {
        // The stub server is started once and kept in a static field for all tests.
        if (server == null) {
            server = GameServer.start();
        }
        NYAppConfig.setContext(RuntimeEnvironment.getApplication());
        NYAppConfig.setGameServerUrl(server.url());
        NYAppConfig.setGameId("1001");
        NYAppConfig.setUserId(String.valueOf(System.nanoTime()));
        NYStorageUtils._instance = null;
        storage = NYStorageUtils.getInstance();
        storage.init();
    }

    @Test
    public void aSaveParsesByKey() throws Exception {
        storage.setData("ad_revenue", 2.5);
        storage.unitySaveData = "{\"coins\":120}";
        storage.saveCloudDataDelay(true);
        // The server keys saves as gameId:userId:xinyue, for example "1001:123456:xinyue".
        String key = "1001:" + NYAppConfig.getUserId() + ":xinyue";
        // The upload is asynchronous, so the test polls until the key appears, with a limit of 5.
        UnityHost.waitUntil(() -> server.cloudSaves().containsKey(key), 5);
        String save = server.cloudSaves().get(key);
        // parseCloudData returns only the SDK's own part of the save; a key the save lacks gives
        // "".
        assertEquals("{\"ad_revenue\":2.5}", storage.parseCloudData(save, NYStorageUtils.SDK_SAVE_KEY));
        assertEquals("", storage.parseCloudData(save, "Other"));
    }

    @Test
    public void anEmptyOrGarbledSaveGivesNothing() throws Exception {
        // A save whose lines lack the expected separator yields "" for the key.
        assertEquals("", storage.parseCloudData("v1\r\nUnityData: {coins}\r\nno separator", NYStorageUtils.UNITY_SAVE_KEY));
        // Reading an empty save keeps what the SDK holds.
        storage.setData("reward_count", 3);
        // The one-element array lets the lambda store the answer; null means no answer yet.
        String[] answer = {null};
        storage.readCloudData(result -> answer[0] = result);
        UnityHost.waitUntil(() -> answer[0] != null, 5);
        // The new user id has no save on the server, so the read answers "".
        assertEquals("", answer[0]);
        assertEquals(3, storage.getData("reward_count", 0));
    }
}
