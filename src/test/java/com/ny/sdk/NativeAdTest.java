/*
 * Drives a native ad through its life on the game's activity: InitAds with one native unit loads
 * it, showNativeAd puts it in an overlay on top of the content view sized and moved by the layout
 * JSON, and hideNativeAd hides the overlay and uses the ad up, so a show before the next load
 * answers OnAdsCallBack with "1".
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @Test
    public void showNativeAdPlacesTheAdByItsLayoutAndHideNativeAdHidesIt() throws Exception {
        UnityHost.startGame();
        DortaTro game = DortaTro.getInstance();
        DortaTro.InitAds("sdk-key", "[{\"type\":\"native\",\"unit\":\"native-unit\"}]");
        // One second of main-looper time lets the native unit finish loading before readiness is
        // checked.
        UnityHost.idle(1);
        assertTrue(game.isNativeAdReady());

        game.showNativeAd("home", "{\"width\":300,\"height\":250,\"x\":10,\"y\":20}");
        ViewGroup content = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        // The overlay is the content view's last child, the one added most recently, and the ad
        // view is its first child.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        View ad = overlay.getChildAt(0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(300, ad.getLayoutParams().width);
        assertEquals(250, ad.getLayoutParams().height);
        assertEquals(10f, ad.getTranslationX(), 0);
        assertEquals(20f, ad.getTranslationY(), 0);

        game.hideNativeAd();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertFalse(game.isNativeAdReady());
        int from = UnityPlayer.messages.size();
        game.showNativeAd("home", "{}");
        // The empty layout never gets parsed here, since no ad is loaded and the call answers at
        // once.
        assertEquals("1", UnityHost.waitFor("OnAdsCallBack", from, 1));

        // A new ad loads; a layout that is not JSON gives the default 500 x 500 at 0, 0.
        UnityHost.idle(1);
        game.showNativeAd("home", "{width:");
        ad = overlay.getChildAt(0);
        assertEquals(500, ad.getLayoutParams().width);
        assertEquals(0f, ad.getTranslationX(), 0);
        // The revenue event logged for this Native impression carries the placement passed to
        // showNativeAd.
        assertEquals("home", LogEvents.find("af_ad_revenue", "revenue_type", "Native").getString("ad_position"));
    }
}
