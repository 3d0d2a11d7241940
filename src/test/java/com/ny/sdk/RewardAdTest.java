package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    @Test
    public void showRewardRewardsAndReportsTheRevenueOrSaysNoneIsThere() throws Exception {
        UnityHost.startGame();
        DortaTro game = DortaTro.getInstance();
        int from = UnityPlayer.messages.size();
        game.showReward("level_end");
        assertEquals("3", UnityHost.waitFor("OnAdsCallBack", from, 1));
        DortaTro.InitAds("sdk-key", "[{\"type\":\"reward\",\"unit\":\"reward-unit\"}]");
        UnityHost.idle(1);
        assertTrue(game.isRewardReady());

        from = UnityPlayer.messages.size();
        game.showReward("level_end");
        game.showReward("level_end");
        // The second finds none loaded while the first plays; the first ends rewarded.
        assertEquals("1", UnityHost.waitFor("OnAdsCallBack", from, 1));
        assertEquals("0", UnityHost.waitFor("OnAdsCallBack", from + 1, 1));
        AFAdRevenueData revenue = AppsFlyerLib.getInstance().loggedAdRevenues.get(0).data;
        assertEquals(0.012, revenue.revenue, 1e-9);
        assertEquals("level_end", LogEvents.find("af_ad_revenue", "revenue_type", "Reward").getString("ad_position"));
        assertTrue(game.isRewardReady());
    }
}
