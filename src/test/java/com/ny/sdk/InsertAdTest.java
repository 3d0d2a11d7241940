/*
 * Checks showInsert: with one interstitial loaded, the first call answers OnAdsCallBack "1" and
 * the immediate second call "0", since no new ad has loaded in between. The impression must then
 * reach the NR API server as a report of type 4 with the INTER style and the unit id.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsertAdTest {

    @Test
    public void showInsertPlaysTheLoadedInterstitialOrSaysNoneIsThere() throws Exception {
        UnityHost.startGame();
        DortaTro game = DortaTro.getInstance();
        DortaTro.InitAds("sdk-key", "[{\"type\":\"interstitial\",\"unit\":\"insert-unit\"}]");
        UnityHost.idle(1);

        int from = UnityPlayer.messages.size();
        game.showInsert("level_start");
        game.showInsert("level_start");
        assertEquals("1", UnityHost.waitFor("OnAdsCallBack", from, 1));
        // from + 1 reads the answer after the first one.
        assertEquals("0", UnityHost.waitFor("OnAdsCallBack", from + 1, 1));
        // The impression (event 4) reaches the NR API's ad report.
        UnityHost.waitUntil(() -> !UnityHost.nrApiServer.adReports().isEmpty(), 5);
        JSONObject report = UnityHost.nrApiServer.adReports().get(0);
        assertEquals(4, report.getInt("type"));
        assertEquals("INTER", report.getString("ad_style"));
        assertEquals("insert-unit", report.getString("ad_id"));
    }
}
