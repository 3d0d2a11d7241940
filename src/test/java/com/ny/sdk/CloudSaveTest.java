package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortatro.ningyou.uitls.NYAppConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {

    /** Whether the game server holds a save under key, once it is as expected (or 5 s passed). */
    static boolean saved(String key, boolean expected) throws Exception {
        UnityHost.waitUntil(() -> UnityHost.gameServer.cloudSaves().containsKey(key) == expected, 5);
        return UnityHost.gameServer.cloudSaves().containsKey(key);
    }

    /** What is saved is read back; a clear empties the server's save and the next read. */
    @Test
    public void savedDataIsReadBackUntilCleared() throws Exception {
        UnityHost.startGame();
        String key = "1001:" + NYAppConfig.getUserId() + ":xinyue";
        DortaTro.saveCloudData("{\"coins\":120,\"level\":4}");
        assertTrue(saved(key, true));
        int from = UnityPlayer.messages.size();
        DortaTro.readCloudData();
        assertEquals("{\"coins\":120,\"level\":4}", UnityHost.waitFor("OnReadCloudData", from, 10));

        DortaTro.clearCloudData();
        assertFalse(saved(key, false));
        from = UnityPlayer.messages.size();
        DortaTro.readCloudData();
        assertEquals("", UnityHost.waitFor("OnReadCloudData", from, 10));
    }
}
