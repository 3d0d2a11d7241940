package com.ny.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetIdsTest {

    /** The ids Unity sets key the next cloud save on the game server. */
    @Test
    public void setIdsChangeTheCloudSaveKey() throws Exception {
        UnityHost.startGame();
        DortaTro.getInstance().setGameId("1002");
        DortaTro.getInstance().setUserId("777");
        DortaTro.saveCloudData("{\"coins\":5}");
        assertTrue(CloudSaveTest.saved("1002:777:xinyue", true));
    }
}
