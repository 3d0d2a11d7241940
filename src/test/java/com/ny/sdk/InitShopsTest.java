/*
 * Checks that InitShops keeps valid shop items when an earlier entry is malformed. A string-valued
 * gems_bad is put first by splicing it after the opening brace of PayTest.SHOPS, and only
 * gems_large and gems_small must remain in payInfos, with gems_large's fields intact.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;

import com.dortatro.ningyou.manager.NYPayManager;
import com.dortatro.ningyou.pay.NYIPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class InitShopsTest {

    @Test
    public void theShopItemsPastAMalformedEntryAreKept() {
        DortaTro.InitShops("{\"gems_bad\":\"com.ny.gem.small\"," + PayTest.SHOPS.substring(1));
        Map<?, ?> items = NYPayManager.getInstance().payInfos;
        // TreeSets compare the keys without depending on the map's order.
        assertEquals(new TreeSet<>(Arrays.asList("gems_large", "gems_small")), new TreeSet<>(items.keySet()));
        NYIPayInfo large = (NYIPayInfo) items.get("gems_large");
        assertEquals("gems_large com.ny.gem.large Large gems 4.99",
                large.id + " " + large.payId + " " + large.productName + " " + large.price);
    }
}
