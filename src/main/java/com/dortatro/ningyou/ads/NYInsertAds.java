/*
 * Wraps a single MAX interstitial ad unit. The constructor builds the ad, attaches the load, show
 * and revenue listeners, and starts the first load. showInsert reports a loading code when nothing
 * is cached; otherwise it stores the caller's callback and source tag and shows the ad. The
 * listener later answers that stored callback when the ad is hidden or fails to display. A hide, a
 * display failure or a not-ready show each start another load, and load failures retry with a
 * growing delay, so an ad is usually kept waiting. Click counts are static, so every instance
 * shares them, and they are returned with each result.
 */
package com.dortatro.ningyou.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class NYInsertAds {

    public MaxInterstitialAd interstitialAd;
    /**
     * Callback of the latest successful showInsert; the hidden and display-failed handlers report
     * to it.
     */
    public NYADCallback mcb;
    /**
     * Source tag of the latest show, passed to the revenue handler so paid revenue is credited to
     * the placement that triggered the show.
     */
    public String interFrom = "";
    /**
     * Static, so clicks from every instance and every ad add up for the life of the process;
     * nothing here resets it.
     */
    public static int InterstitialClickCount = 0;
    /**
     * Count of consecutive load failures; a successful load resets it to 0, and it is the exponent
     * of the retry delay.
     */
    public int retryAttempt = 0;
    public NYInsertAds(String adUnitId) {
        interstitialAd = new MaxInterstitialAd(adUnitId,(Activity) NYAppConfig.getContext());
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                retryAttempt = 0;
                NYLogHelper.printI("插屏广告预加载成功!!!");
                NYAnalyticsManager.logAd(NYAdDefine.AD_LOADED, NYAdDefine.UNKNOWN_POS, NYAdDefine.STYLE_INTER, ad.getAdUnitId(), ad.getNetworkName(),
                        ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), NYAdDefine.CODE_OK);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                NYLogHelper.printI("onScreenAdHidden");
                // Starts loading the replacement as soon as this ad closes, before the result
                // callback runs.
                interstitialAd.loadAd();
                mcb.OnResult(NYAdDefine.CODE_OK, getInterstitialCBParam(ad));
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                InterstitialClickCount = InterstitialClickCount + 1; //统计插屏广告点击次数
                String placement = ad.getPlacement();
                NYLogHelper.printI("onScreenAdClicked[" + placement + "]");
                NYAnalyticsManager.logAd(NYAdDefine.AD_CLICK, placement, NYAdDefine.STYLE_INTER, ad.getAdUnitId(), ad.getNetworkName(),
                        ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), NYAdDefine.CODE_OK);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError adError) {
                NYLogHelper.printI("onScreenAdLoadFailed:[" + adError.getCode() + "]" + adError.getMessage());
                NYAnalyticsManager.logAd(NYAdDefine.AD_LOAD_FAIL, NYAdDefine.UNKNOWN_POS, NYAdDefine.STYLE_INTER, adUnitId, "", "", "", 0.0, "" + adError.getCode());
                retryAttempt++;
                // The delay is 2^min(6, attempt) seconds: the first failure waits 2 s, the second
                // 4 s, and the sixth and later failures wait 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                // Handler() binds to the calling thread's looper, so the retry runs on the thread
                // that delivered this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                String placement = ad.getPlacement();
                NYLogHelper.printI("onScreenAdDisplayed[" + placement + "]");
                NYAnalyticsManager.logAd(NYAdDefine.AD_COMPLETED, placement, NYAdDefine.STYLE_INTER, ad.getAdUnitId(), ad.getNetworkName(),
                        ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), NYAdDefine.CODE_OK);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError adError) {
                String placement = ad.getPlacement();
                NYLogHelper.printI("onScreenAdDisplayFailed[" + placement + "]:[" + adError.getCode() + "]" + adError.getMessage());
                NYAnalyticsManager.logAd(NYAdDefine.AD_PLAY_FAIL, placement, NYAdDefine.STYLE_INTER, ad.getAdUnitId(), ad.getNetworkName(),
                        ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "" + adError.getCode());
                interstitialAd.loadAd();
                mcb.OnResult(NYAdDefine.CODE_PLAY_ERROR, getInterstitialCBParam(ad));
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                NYAdRevenue.doNYAdRevenue(NYAdRevenue.RevenueType.Inter,interFrom,ad);
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Builds the map given to callbacks: ecpm holds the ad's revenue and click_count the static
     * total; a null ad gives an empty map.
     */
    public final HashMap getInterstitialCBParam(MaxAd ad) {
        HashMap param = new HashMap();
        if (ad == null) {
            return param;
        }
        param.put("ecpm", ad.getRevenue());
        param.put("click_count", InterstitialClickCount);
        return param;
    }

    public void showInsert(String from,NYADCallback cb){
        // When nothing is cached the caller gets CODE_LOADING at once, and mcb and interFrom keep
        // their earlier values.
        if (!interstitialAd.isReady()) {
            interstitialAd.loadAd();
            //返回1代表没有广告缓存
            cb.OnResult(NYAdDefine.CODE_LOADING, null);
            return;
        }
        // Set before showAd so the listener events of this show report to this caller with this
        // tag.
        mcb = cb;
        interFrom = from;
        interstitialAd.showAd((Activity) NYAppConfig.getContext());
    }

    public boolean isInsertReady() {
        return interstitialAd.isReady();
    }
}
