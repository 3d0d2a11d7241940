/*
 * Checks a purchase the store leaves unpaid, and holds the shop list and order lookup PayPaidTest
 * also uses: pay with an id missing from SHOPS sends nothing, gems_small reaches the store, whose
 * unpaid answer becomes OnPayCallBack result 0 with errCode 36, and the NR API server keeps one
 * unpaid order for com.ny.gem.small.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    static final String SHOPS = "{\"gems_small\":{\"payId\":\"com.ny.gem.small\",\"productName\":\"Small gems\",\"price\":\"0.99\"},"
            + "\"gems_large\":{\"payId\":\"com.ny.gem.large\",\"productName\":\"Large gems\",\"price\":\"4.99\"}}";

    /** The one order the stand-in NR API server holds. */
    static JSONObject onlyOrder() {
        Map<String, JSONObject> orders = UnityHost.nrApiServer.orders();
        // Fails on zero or several orders, so a stray or missing order shows up here.
        assertEquals(1, orders.size());
        return orders.values().iterator().next();
    }

    @Test
    public void theStoreAnswersUnpaidSoPayFailsWithItsError() throws Exception {
        UnityHost.startGame();
        DortaTro.InitShops(SHOPS);
        int from = UnityPlayer.messages.size();
        DortaTro.getInstance().pay("gems_unknown");
        DortaTro.getInstance().pay("gems_small");
        JSONObject answer = new JSONObject(UnityHost.waitFor("OnPayCallBack", from, 10));
        assertEquals(0, answer.getInt("result"));
        assertEquals("36", answer.getString("errCode"));
        assertEquals("Payment cancelled", answer.getString("errDes"));
        UnityHost.idle(2);
        // Two quiet seconds with exactly one new message show the unknown item sent nothing and
        // the failure was sent once.
        assertEquals(from + 1, UnityPlayer.messages.size());
        JSONObject order = onlyOrder();
        assertEquals("com.ny.gem.small", order.getString("productId"));
        assertFalse(order.getBoolean("paid"));
    }
}
