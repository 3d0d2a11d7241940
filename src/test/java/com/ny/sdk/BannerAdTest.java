/*
 * Drives banner ads through DortaTro: InitAds with a banner unit, then showBanner and hideBanner,
 * checking the MaxAdView added last to the activity's content view. showBanner's second argument
 * picks the layout gravity, hideBanner makes the view invisible rather than removing it, and a
 * banner asked for before its ad loads must turn visible once the load completes. The idle calls
 * give the asynchronous loads time to finish.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.dortatro.ningyou.manager.NYAdManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @Test
    public void showBannerPutsTheBannerAtTheBottomOrTopAndHideBannerHidesIt() throws Exception {
        UnityHost.startGame();
        DortaTro game = DortaTro.getInstance();
        DortaTro.InitAds("sdk-key", "[{\"type\":\"banner\",\"unit\":\"banner-unit\"}]");
        UnityHost.idle(1);

        game.showBanner("home", "bottom");
        UnityHost.idle(1);
        ViewGroup content = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        // The banner is taken as the last child of the content view, which assumes it was added
        // after everything else.
        MaxAdView banner = (MaxAdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // The showing logs an af_ad_revenue entry whose ad_position is the place name passed to
        // showBanner.
        assertEquals("home", LogEvents.find("af_ad_revenue", "revenue_type", "Banner").getString("ad_position"));

        game.showBanner("home", "top");
        // Showing again with "top" changes the gravity of the same view with no idle, so the
        // change happens within the call.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        game.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // A banner shown before its first ad has loaded stays up once the ad comes.
        NYAdManager.getInstance().intAds("banner", "banner-unit");
        // showBanner runs right after intAds restarts the load, before any idle, so the view must
        // become visible when the ad arrives.
        game.showBanner("home", "bottom");
        UnityHost.idle(1);
        assertEquals(View.VISIBLE, NYAdManager.getInstance().mbannerAdsNY.adView.getVisibility());
    }
}
