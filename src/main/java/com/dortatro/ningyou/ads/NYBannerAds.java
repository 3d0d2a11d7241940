/*
 * Owns one MAX banner view: it loads the ad at construction, attaches the view to the current
 * activity's content on the first show, and toggles visibility and auto-refresh to show or hide
 * it. showBannering records whether the game wants the banner on screen, and autoPlay records a
 * pending show request. bannerFrom names the placement used in display, click and revenue reports.
 * onAdLoaded reads both flags, so a load that arrives while no show is wanted stops refreshing and
 * keeps the view hidden.
 */
package com.dortatro.ningyou.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

/**
 * Banner广告逻辑
 */
public class NYBannerAds {

    public MaxAdView adView;
    /**
     * hideBanner resets this to "NONE", so events arriving after a hide are reported under that
     * name.
     */
    public String bannerFrom = "NONE";
    public String bannerPos = "NONE";
    public boolean showBannering = false;
    public Boolean autoPlay = false;

    /**
     * Loading starts at construction, with both listeners attached before loadAd so the first load
     * reports through them. The view starts hidden, so the first showBanner makes it visible.
     */
    public NYBannerAds(String bannerAdUnitId) {
        adView = new MaxAdView( bannerAdUnitId, NYAppConfig.getContext() );
        adView.setListener(new MaxAdViewAdListener() {

            @Override public void onAdExpanded(MaxAd ad) {
                NYLogHelper.printI("onBannerAdExpanded");
            }

            @Override public void onAdCollapsed(MaxAd ad) {
                NYLogHelper.printI("onBannerAdCollapsed");
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                NYLogHelper.printI("Banner广告预加载成功!!!");
                NYAnalyticsManager.logAd(NYAdDefine.AD_LOADED,NYAdDefine.UNKNOWN_POS,NYAdDefine.STYLE_BANNER,ad.getAdUnitId(),ad.getNetworkName(),ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(),NYAdDefine.CODE_OK);

                // True only when an earlier showBanner returned early because the view was already
                // visible; this repeat call then also returns early, after restarting refresh and
                // reapplying the position.
                if( autoPlay == true ){ //等待自动展示
                    showBanner(bannerFrom,bannerPos);
                }

                //已经播放完成
                if( showBannering == false){
                    adView.stopAutoRefresh(); //不然又刷新了
                    hideBanner();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                String adPosName = bannerFrom + "";
                NYLogHelper.printI("onBannerAdDisplayed[" + adPosName + "]");
                NYAnalyticsManager.logAd(NYAdDefine.AD_COMPLETED,adPosName,NYAdDefine.STYLE_BANNER,ad.getAdUnitId(),ad.getNetworkName(),ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(),NYAdDefine.CODE_OK);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                NYLogHelper.printI("onBannerAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                String adPosName = bannerFrom + "";
                NYLogHelper.printI("onBannerAdClicked[" + adPosName + "]");
                NYAnalyticsManager.logAd(NYAdDefine.AD_CLICK,adPosName,NYAdDefine.STYLE_BANNER,ad.getAdUnitId(),ad.getNetworkName(),ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(),NYAdDefine.CODE_OK);
            }

            @Override
            public void onAdLoadFailed(String unitId, MaxError err) {
                NYLogHelper.printI("onBannerAdLoadFailed:[" + err.getCode() + "]" + err.getMessage());
                // No MaxAd exists for a failed load, so the network fields are empty, revenue is 0
                // and the MAX error code is sent as text.
                NYAnalyticsManager.logAd(NYAdDefine.AD_LOAD_FAIL,NYAdDefine.UNKNOWN_POS,NYAdDefine.STYLE_BANNER,unitId,"","","",0,err.getCode()+"");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError err) {
                String adPosName = bannerFrom + "";
                NYLogHelper.printI("onBannerAdDisplayFailed[" + adPosName + "]:[" + err.getCode() + "]" + err.getMessage());
                NYAnalyticsManager.logAd(NYAdDefine.AD_PLAY_FAIL,adPosName,NYAdDefine.STYLE_BANNER,ad.getAdUnitId(),ad.getNetworkName(),ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(),err.getCode()+"");
            }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue is credited to whatever bannerFrom holds when it is paid, which is
                // "NONE" after a hide.
                NYAdRevenue.doNYAdRevenue(NYAdRevenue.RevenueType.Banner, bannerFrom, ad);
            }
        });

        showBannering = false;
        // Starting invisible is what lets the first showBanner pass its visibility check and turn
        // the banner on.
        adView.setVisibility(View.INVISIBLE);
        adView.loadAd();
    }

    public void showBanner(String from, String pos) {
        bannerFrom = from;
        bannerPos = pos;
        autoPlay = true;

        if ( adView == null) {
            return;
        }

        // The view is attached only once, at full screen width and a fixed 150 pixels tall;
        // NYAppConfig's context must be an Activity here or the cast throws.
        if ( adView.getParent() == null ) {
            DisplayMetrics metrics = NYAppConfig.getContext().getResources().getDisplayMetrics();

            int bannerWidth = metrics.widthPixels;
            int bannerHeight = 150;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bannerWidth,bannerHeight);
            ((Activity) NYAppConfig.getContext()).addContentView(adView,params);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)adView.getLayoutParams();
        // Any pos other than exactly "bottom", including null, places the banner at the top.
        params.gravity = "bottom".equals(pos)? Gravity.BOTTOM : Gravity.TOP;
        adView.startAutoRefresh();

        NYLogHelper.printI("banner pos: " + pos);
        // An already visible banner keeps autoPlay set and showBannering unchanged; only refresh
        // and position were updated.
        if(adView.getVisibility() == View.VISIBLE){
            return;
        }

        showBannering = true;
        autoPlay = false;

        adView.setVisibility(View.VISIBLE);
        adView.invalidate();
    }

    public void hideBanner(){

        bannerFrom = "NONE";

        // A banner that is already hidden returns here without calling stopAutoRefresh, even
        // though bannerFrom has already been reset.
        if (adView.getVisibility() == View.INVISIBLE){
            return;
        }

        showBannering = false;

        adView.setVisibility(View.INVISIBLE);
        adView.stopAutoRefresh();
        adView.invalidate();
    }
}
