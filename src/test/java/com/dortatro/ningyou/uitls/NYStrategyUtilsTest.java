/*
 * Checks how NYStrategyUtils parses a threshold policy reply and turns ad revenue, purchases and
 * reward-ad counts into Firebase Analytics events. setUp sets a fresh install time, rebuilds the
 * storage and strategy singletons and clears the recorded analytics events, so each test starts
 * from nothing. reply builds the nested JSON the parser expects, and sent lists the event names
 * logged so far, which each test compares after driving the record methods.
 */
package com.dortatro.ningyou.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dortatro.ningyou.firebase.NYFirebaseManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NYStrategyUtilsTest {
    private NYStrategyUtils strategy;

    @Before
    public void setUp() {
        NYAppConfig.setContext(RuntimeEnvironment.getApplication());
        NYAppConfig.setCreateTime(System.currentTimeMillis());
        // Nulling _instance before getInstance makes getInstance build a new storage object
        // instead of reusing the previous test's one.
        NYStorageUtils._instance = null;
        NYStorageUtils.getInstance().init();
        NYFirebaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Clears the events the analytics object has kept, so sent() sees only what this test
        // logs.
        FirebaseAnalytics.getInstance(null).loggedEvents.clear();
        NYStrategyUtils._instance = null;
        strategy = NYStrategyUtils.getInstance();
    }

    /** The game server's ReqGetPolicyAbroad reply: its data holds a data of threshold lists. */
    static String reply(String ecpm, String total, String rewards) throws Exception {
        // Keys "0", "1" and "2" carry the ECPM, total ECPM and reward-count lists, the three
        // arrays the first test reads back.
        JSONObject lists = new JSONObject().put("0", ecpm).put("1", total).put("2", rewards);
        // Each inner object goes in as a string, not as an object, so the reply nests JSON text
        // two levels deep.
        JSONObject data = new JSONObject().put("gameId", "1001").put("data", lists.toString());
        return new JSONObject().put("code", 200).put("data", data.toString()).toString();
    }

    static List<String> sent() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(null).loggedEvents) {
            names.add(event.name);
        }
        return names;
    }

    @Test
    public void thresholdsParseOnlyFromAWholeReply() throws Exception {
        // A 404 code and a non-JSON body must both leave isGetStrategySuccess false, and with no
        // thresholds a revenue of 5 must log nothing.
        strategy.parseStrategy("{\"code\":404,\"data\":\"\"}");
        strategy.parseStrategy("<html>");
        assertFalse(strategy.isGetStrategySuccess);
        strategy.recordAdRevenue(5);
        assertEquals(new ArrayList<>(), sent());

        strategy.parseStrategy(reply("[1,3]", "[2,5]", "[2,4]"));
        assertEquals("[1,3]", strategy.strategyECPMArr.toString());
        assertEquals("[2,5]", strategy.strategyTotalECPMArr.toString());
        // rewardAdCountArray prints with ", " like a Java collection, unlike the JSON arrays
        // above.
        assertEquals("[2, 4]", NYStrategyUtils.rewardAdCountArray.toString());
    }

    @Test
    public void aRewardCountThresholdIsSentOnce() throws Exception {
        // Three reward ads pass threshold 2 once and stay below 4, so exactly one ad_amount_2 is
        // expected; another after the third ad would mean the threshold was sent twice.
        strategy.parseStrategy(reply("[1,3]", "[2,5]", "[2,4]"));
        strategy.recordRewardAdCount();
        strategy.recordRewardAdCount();
        strategy.recordRewardAdCount();
        assertEquals("[ad_amount_2]", sent().toString());
    }

    @Test
    public void after24HoursOnlyPurchasesAddUp() throws Exception {
        strategy.parseStrategy(reply("[1,3]", "[2,5]", "[1]"));
        // Moves the install time back 25 hours, past the 24-hour window.
        NYAppConfig.setCreateTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        strategy.recordAdRevenue(4f);
        strategy.recordIAPRevenue(6f);
        strategy.recordRewardAdCount();
        // The ad revenue of 4 is not added once the window has passed, while the purchase of 6 is
        // and logs first_purchase; the reward ad reaching threshold 1 logs nothing.
        assertEquals(0f, strategy.totalAdRevenue, 0);
        assertEquals(6f, strategy.totalIAPRevenue, 0);
        assertEquals("[first_purchase]", sent().toString());
    }
}
