/*
 * Follows a rewarded ad: showReward before InitAds answers OnAdsCallBack "3"; once reward-unit
 * loads, two back-to-back shows answer "1" for the second and "0" for the first when it ends
 * rewarded, AppsFlyer logs 0.012 revenue, a Reward revenue event names the placement, and another
 * ad loads. An ad shown straight after loading must still log its revenue.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;
import com.dortatro.ningyou.ads.NYRewardAds;
import com.dortatro.ningyou.manager.NYAdManager;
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
        // The second show's "1" lands at index from, so starting one later reaches the first
        // show's answer.
        assertEquals("0", UnityHost.waitFor("OnAdsCallBack", from + 1, 1));
        AFAdRevenueData revenue = AppsFlyerLib.getInstance().loggedAdRevenues.get(0).data;
        assertEquals(0.012, revenue.revenue, 1e-9);
        assertEquals("level_end", LogEvents.find("af_ad_revenue", "revenue_type", "Reward").getString("ad_position"));
        assertTrue(game.isRewardReady());

        // An ad shown as soon as it loads, before any showReward, closes with nobody to answer.
        NYRewardAds.immediatelyRewardAdShow = true;
        int revenues = AppsFlyerLib.getInstance().loggedAdRevenues.size();
        NYAdManager.getInstance().intAds("reward", "reward-unit");
        // Runs main-looper tasks one at a time, at most 20, until a new revenue entry appears, so
        // the loop stops as soon as the unprompted ad closes.
        for (int task = 0; task < 20 && AppsFlyerLib.getInstance().loggedAdRevenues.size() == revenues; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The static flag is cleared before asserting, so a failing assert still leaves later
        // loads showing normally.
        NYRewardAds.immediatelyRewardAdShow = false;
        assertEquals(revenues + 1, AppsFlyerLib.getInstance().loggedAdRevenues.size());
    }
}
