/*
 * Checks getPayInfo's OnPayInfoCallBack, a JSON map from each shop item id to the store's
 * formatted price. A third item whose payId the store doesn't know is spliced in before the
 * closing braces of PayTest.SHOPS; it must be left out, and a shop holding only that item gives
 * "{}".
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetPayInfoTest {

    @Test
    public void mapsEachPaymentIdToItsStorePriceLeavingUnknownProductsOut() throws Exception {
        UnityHost.startGame();
        DortaTro.InitShops(PayTest.SHOPS.replace("}}", "},\"gems_old\":{\"payId\":\"com.ny.gem.retired\",\"price\":\"1.99\"}}"));
        int from = UnityPlayer.messages.size();
        DortaTro.getInstance().getPayInfo();
        JSONObject prices = new JSONObject(UnityHost.waitFor("OnPayInfoCallBack", from, 5));
        // Two entries, not three, so the unknown product is dropped rather than given its
        // configured 1.99.
        assertEquals(2, prices.length());
        assertEquals("$0.99", prices.getString("gems_small"));
        assertEquals("$4.99", prices.getString("gems_large"));

        DortaTro.InitShops("{\"gems_old\":{\"payId\":\"com.ny.gem.retired\",\"price\":\"1.99\"}}");
        from = UnityPlayer.messages.size();
        DortaTro.getInstance().getPayInfo();
        assertEquals("{}", UnityHost.waitFor("OnPayInfoCallBack", from, 5));
    }
}
