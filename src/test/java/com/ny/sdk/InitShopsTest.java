package com.ny.sdk;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitShopsTest {

    @Test
    public void theShopItemsPastAMalformedEntryGoIntoTheirOrders() throws Exception {
        UnityHost.startGame();
        DortaTro.InitShops("{\"gems_bad\":\"com.ny.gem.small\"," + PayTest.SHOPS.substring(1));
        int from = UnityPlayer.messages.size();
        DortaTro.getInstance().pay("gems_large");
        UnityHost.waitFor("OnPayCallBack", from, 10);
        JSONObject order = PayTest.onlyOrder();
        assertEquals("com.ny.gem.large", order.getString("productId"));
        JSONObject payload = new JSONObject(order.getString("customPayload"));
        assertEquals("gems_large", payload.getString("productName"));
        assertEquals("Large gems", payload.getString("name"));
        assertEquals("com.ny.gem.large", payload.getString("payId"));
    }
}
