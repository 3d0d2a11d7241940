package com.ny.sdk;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendEventTest {

    @After
    public void unpaid() {
        BillingClient.testPaid = false;
    }

    /** The maps of the event's entries on the log server, once there are n of them (or 5 s passed). */
    static List<JSONObject> logged(String event, int n) throws Exception {
        UnityHost.waitUntil(() -> LogEvents.maps(event).size() >= n, 5);
        return LogEvents.maps(event);
    }

    /** How often Firebase and AppsFlyer got the event, as "firebase/appsFlyer". */
    static String count(String name) {
        int f = 0;
        int a = 0;
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(null).loggedEvents) {
            f += name.equals(event.name) ? 1 : 0;
        }
        for (AppsFlyerLib.LoggedEvent event : AppsFlyerLib.getInstance().loggedEvents) {
            a += name.equals(event.name) ? 1 : 0;
        }
        return f + "/" + a;
    }

    /**
     * Events carry the common info (malformed common info leaves it); one rewarded ad's revenue
     * passes the first ad-value threshold, a purchase the first total one, each sent once.
     */
    @Test
    public void eventsCarryCommonInfoAndThresholdsSendOnce() throws Exception {
        UnityHost.startGame();
        DortaTro.setCommonReportInfo("{\"level\":3,\"vip\":1}");
        DortaTro.setCommonReportInfo("{\"level\":");
        DortaTro.getInstance().sendEvent("level_up", "{\"level\":4,\"stage\":\"forest\"}", 1);
        JSONObject map = logged("level_up", 1).get(0);
        assertEquals(3, map.getInt("level"));
        assertEquals(1, map.getInt("vip"));
        assertEquals("forest", map.getString("stage"));

        DortaTro.InitAds("sdk-key", "[{\"type\":\"reward\",\"unit\":\"reward-unit\"}]");
        UnityHost.idle(2);
        DortaTro.getInstance().showReward("level_end");
        assertEquals(1, logged("ny_ad_value1", 1).size());
        BillingClient.testPaid = true;
        DortaTro.InitShops("{\"gems_small\":{\"payId\":\"com.ny.gem.small\",\"productName\":\"Small gems\",\"price\":\"0.99\"}}");
        DortaTro.getInstance().pay("gems_small");
        assertEquals(1, logged("total_revenue1", 1).size());
        assertEquals(1, logged("first_purchase", 1).size());
        DortaTro.getInstance().showReward("level_end");
        assertEquals(2, logged("af_ad_revenue", 2).size());
        assertEquals(1, logged("ny_ad_value1", 1).size());
        assertEquals(1, logged("total_revenue1", 1).size());
        // Each strategy event reaches Firebase and AppsFlyer once too; each 0.012 USD impression
        // passes the 0.01 USD revenue mark on Firebase.
        assertEquals("1/1", count("ny_ad_value1"));
        assertEquals("1/1", count("total_revenue1"));
        assertEquals("2/0", count("Total_Ads_Revenue_001"));
    }
}
