/*
 * Checks attribution of an "and_" campaign in the install referrer and of a link launch. Start-up
 * is run step by step: servers, activity, Init, InitSdk with its comma-separated settings
 * including the game server URL, then onActivityCreate, with the referrer set before all of it.
 * The test expects a Conversion callback and a dbsnr entry with paramType 10, and a later launch
 * with a link whose deep_link_value holds a game link must give an AppsFlyer Deeplink callback.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InstallAttributionTest {

    /**
     * The store's referrer names an "and_" campaign: AppsFlyer's conversion data is reported and the
     * NR server's referrer answer opens the campaign's book; a launch link gives AppsFlyer's deep link.
     */
    @Test
    public void referrerCampaignOpensItsBookAndALinkIsADeepLink() throws Exception {
        InstallReferrerClient.setStoreReferrer("utm_source=google-play&utm_campaign=and_B51_a_b_c_d_e_CH51", 1700000000L);
        UnityHost.startServers();
        ActivityController<MainActivity> game = UnityHost.launch(null);
        // Taken before Init so waitFor finds the InitCallBack that follows.
        int from = UnityPlayer.messages.size();
        MainActivity.Init("SDKReceiver");
        DortaTro.InitSdk("1001,nygame,nygm_,nygm_,game,GP,1,123456789,fbkeyhash,"
                + UnityHost.gameServer.url() + ",sobot-app-key");
        DortaTro.onActivityCreate(game.get());
        assertNotNull(UnityHost.waitFor("InitCallBack", from, 20));
        assertNotNull(LogEvents.find("afCallback", "af_type", "Conversion"));
        assertEquals("10", LogEvents.find("dbsnr", "deeplink", "and_B51_a_b_c_d_e_CH51").getString("paramType"));

        UnityHost.launch(new Intent().setData(Uri.parse(
                "https://nygame.onelink.example/x?deep_link_value=nygame%3A%2F%2Fopen%3Fbid%3DB41&c=summer")));
        assertNotNull(LogEvents.find("afCallback", "af_type", "Deeplink"));
    }
}
