/*
 * Checks that an "nyg_" campaign in the store's install referrer, delivered through AppsFlyer's
 * conversion data at game start, is reported as a Conversion callback and as a dbsnr deep link
 * with paramType 3.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.android.installreferrer.api.InstallReferrerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversionCampaignTest {

    /** AppsFlyer's conversion data with an "nyg_" campaign from the store's referrer opens its book. */
    @Test
    public void conversionCampaignOpensItsBook() throws Exception {
        // The referrer must be set before startGame, since attribution runs during start-up.
        InstallReferrerClient.setStoreReferrer("utm_source=google-play&utm_campaign=nyg_C61_B61_T61", 1700000000L);
        UnityHost.startGame();
        assertNotNull(LogEvents.find("afCallback", "af_type", "Conversion"));
        assertEquals("3", LogEvents.find("dbsnr", "deeplink", "nyg_C61_B61_T61").getString("paramType"));
    }
}
