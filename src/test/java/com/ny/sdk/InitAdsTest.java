/*
 * Checks that InitAds loads each ad unit in its list by type, so reward, interstitial and native
 * report ready after a second of idle, while the unknown "video" type is passed over without
 * stopping the others. isRewardReady is checked before InitAds to show readiness comes from the
 * load.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitAdsTest {

    @Test
    public void initAdsLoadsEachTypeOfTheAdInfoAndSkipsAnUnknownOne() throws Exception {
        UnityHost.startGame();
        DortaTro game = DortaTro.getInstance();
        assertFalse(game.isRewardReady());
        DortaTro.InitAds("sdk-key", "[{\"type\":\"video\",\"unit\":\"video-unit\"},"
                + "{\"type\":\"reward\",\"unit\":\"reward-unit\"},{\"type\":\"interstitial\",\"unit\":\"insert-unit\"},"
                + "{\"type\":\"banner\",\"unit\":\"banner-unit\"},{\"type\":\"native\",\"unit\":\"native-unit\"}]");
        // Loads are asynchronous, so readiness is checked only after the idle.
        UnityHost.idle(1);
        assertTrue(game.isRewardReady());
        assertTrue(game.isInsertReady());
        assertTrue(game.isNativeAdReady());
        // The banner's load is reported (event 1) with its unit and style.
        assertEquals("BANNER", LogEvents.find("adinfosj", "ad_id", "banner-unit").getString("ad_style"));
    }
}
