/*
 * Robolectric tests of NYAnalyticsManager.sendEvent_new, which read what reached Firebase and
 * AppsFlyer from the loggedEvents lists of their test doubles. setUp resets the shared static
 * state (the common info, the strategy singleton and both event lists), so each test starts empty.
 * The asserted counts show how the third argument picks targets: 6 sends to both, 2 only to
 * Firebase, and 4 only to AppsFlyer.
 */
package com.dortatro.ningyou.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.dortatro.ningyou.appsflyer.NYAppsflyerManager;
import com.dortatro.ningyou.firebase.NYFirebaseManager;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYStrategyUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NYAnalyticsManagerTest {
    /**
     * Both lists are held once per test instance and cleared in setUp, because the doubles keep
     * them across tests.
     */
    private final List<FirebaseAnalytics.LoggedEvent> firebase = FirebaseAnalytics.getInstance(null).loggedEvents;
    private final List<AppsFlyerLib.LoggedEvent> appsFlyer = AppsFlyerLib.getInstance().loggedEvents;

    @Before
    public void setUp() {
        NYAppConfig.setContext(RuntimeEnvironment.getApplication());
        NYFirebaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        // This marks the AppsFlyer manager as initialised without running its setup.
        NYAppsflyerManager.getInstance().inited = true;
        // A new NYStrategyUtils is built on next use, so a totalIAPRevenue set in another test
        // does not carry over.
        NYStrategyUtils._instance = null;
        NYAnalyticsManager.reportCommonInfo = null;
        firebase.clear();
        appsFlyer.clear();
    }

    @Test
    public void commonInfoIsMergedOverTheEventsParams() throws Exception {
        // Common info has level 3 and the event has level 4; the asserted 3 shows that common info
        // wins on a clash.
        NYAnalyticsManager.reportCommonInfo = new JSONObject("{\"level\":3,\"vip\":1}");
        NYAnalyticsManager.sendEvent_new("level_up", "{\"level\":4,\"stage\":\"forest\",\"items\":[1,2]}", 6);
        Bundle params = firebase.get(0).params;
        assertEquals(3, params.getInt("level"));
        assertEquals(1, params.getInt("vip"));
        assertEquals("forest", params.getString("stage"));
        // With the fresh strategy holding no revenue, Pay_player is 0.
        assertEquals(0, params.get("Pay_player"));
        // Firebase takes no arrays; AppsFlyer gets the whole map.
        assertFalse(params.containsKey("items"));
        Map<String, Object> values = appsFlyer.get(0).values;
        assertEquals(3, values.get("level"));
        assertTrue(values.containsKey("items"));
    }

    @Test
    public void malformedParamsLeaveTheCommonFields() throws Exception {
        NYAnalyticsManager.reportCommonInfo = new JSONObject("{\"vip\":1}");
        NYStrategyUtils.getInstance().totalIAPRevenue = 0.99f;
        // "{\"tab\":" is not valid JSON, yet the event is still sent, carrying only the common
        // fields.
        NYAnalyticsManager.sendEvent_new("shop_open", "{\"tab\":", 2);
        NYAnalyticsManager.sendEvent_new("shop_close", null, 4);
        assertEquals(1, firebase.size());
        Bundle params = firebase.get(0).params;
        assertEquals("shop_open", firebase.get(0).name);
        assertEquals(1, params.getInt("vip"));
        // The revenue of 0.99 set above turns Pay_player to 1, against 0 in the first test.
        assertEquals(1, params.getInt("Pay_player"));
        assertEquals(1, appsFlyer.size());
        assertEquals("shop_close", appsFlyer.get(0).name);
    }
}
