/*
 * Checks checkAllPay, which restores purchases the store has paid for but the game never verified.
 * It first expects no OnPayCallBack when nothing is pending, then starts a pay for gems_large to
 * get an order id from the NR API server, completes that payment through a separate billing client
 * in storeSells, and expects checkAllPay to report the item with result 1 and the order as paid.
 * BillingClient.testPaid is a static switch that makes a launched flow succeed; storeUnpaid clears
 * it after each test so a failed assertion can't leave later tests paying.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckAllPayTest {

    @After
    public void storeUnpaid() {
        BillingClient.testPaid = false;
    }

    /** The store takes payment for the order, and the game closes before it verifies the purchase. */
    private static void storeSells(String productId, String orderId) {
        // This client's listener ignores every result, so the SDK never sees the purchase through
        // it and it stays unverified.
        BillingClient store = BillingClient.newBuilder(UnityPlayer.currentActivity).setListener((r, p) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult result) { }

            public void onBillingServiceDisconnected() { }
        });
        // Filled by the query callback; the idle below gives it time, and found.get(0) throws if
        // the store has no such product id.
        List<ProductDetails> found = new ArrayList<>();
        store.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build()))
                .build(), (r, list) -> found.addAll(list));
        UnityHost.idle(0.1);
        // testPaid is on only around launchBillingFlow, so only this one flow is paid.
        BillingClient.testPaid = true;
        store.launchBillingFlow(UnityPlayer.currentActivity, BillingFlowParams.newBuilder().setObfuscatedProfileId(orderId)
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(found.get(0)).build())).build());
        BillingClient.testPaid = false;
    }

    @Test
    public void restoresAPaidUnverifiedPurchaseAndNothingWhenNone() throws Exception {
        UnityHost.startGame();
        DortaTro.InitShops(PayTest.SHOPS);
        int from = UnityPlayer.messages.size();
        DortaTro.getInstance().checkAllPay();
        // With no paid purchase pending, waitFor must return null after 3 s.
        assertNull(UnityHost.waitFor("OnPayCallBack", from, 3));

        DortaTro.getInstance().pay("gems_large");
        // Waiting for the pay answer makes sure the order exists on the NR API server before its
        // id is read; the first key is taken since it is the only order.
        UnityHost.waitFor("OnPayCallBack", from, 10);
        String orderId = UnityHost.nrApiServer.orders().keySet().iterator().next();
        storeSells("com.ny.gem.large", orderId);
        // from is reset so the earlier pay answer isn't taken as the restore's answer.
        from = UnityPlayer.messages.size();
        DortaTro.getInstance().checkAllPay();
        JSONObject answer = new JSONObject(UnityHost.waitFor("OnPayCallBack", from, 10));
        assertEquals(1, answer.getInt("result"));
        assertEquals("gems_large", answer.getString("itemId"));
        assertTrue(PayTest.onlyOrder().getBoolean("paid"));
    }
}
