/*
 * Checks a purchase the store reports as paid: with testPaid set, pay("gems_large") must answer
 * OnPayCallBack with result 1 and the item id, and the single order on the NR API server must name
 * com.ny.gem.large from PayTest.SHOPS and be marked paid.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayPaidTest {

    /**
     * testPaid is a static flag shared by every test, so it is reset after each one to keep later
     * tests on an unpaid store.
     */
    @After
    public void storeUnpaid() {
        BillingClient.testPaid = false;
    }

    @Test
    public void aPaidPurchaseIsVerifiedOnTheServerAndReportsTheItem() throws Exception {
        UnityHost.startGame();
        DortaTro.InitShops(PayTest.SHOPS);
        BillingClient.testPaid = true;
        int from = UnityPlayer.messages.size();
        DortaTro.getInstance().pay("gems_large");
        JSONObject answer = new JSONObject(UnityHost.waitFor("OnPayCallBack", from, 10));
        assertEquals(1, answer.getInt("result"));
        assertEquals("gems_large", answer.getString("itemId"));
        JSONObject order = PayTest.onlyOrder();
        assertEquals("com.ny.gem.large", order.getString("productId"));
        assertTrue(order.getBoolean("paid"));
    }
}
