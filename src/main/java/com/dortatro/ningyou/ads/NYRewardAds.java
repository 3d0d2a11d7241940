/*
 * Wraps a MAX rewarded ad unit and turns its listener events into a single result for each show.
 * The constructor gets the ad, attaches the listeners and starts loading. showReward stores the
 * caller's callback and source tag and shows a ready ad, or reports CODE_LOADING and starts a
 * load. onUserRewarded sets isSuccess during playback, and onAdHidden reads it to report CODE_OK
 * or CODE_CANCEL, so the result depends on those two events arriving in that order. A close or a
 * display failure starts a new load, and load failures retry with back-off.
 */
package com.dortatro.ningyou.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class NYRewardAds {

    public MaxRewardedAd mRewardedAd;
    public int retryAttempt = 0;
    /**
     * Set by onUserRewarded and cleared by showReward, onAdLoaded and a rewarded close, so a
     * reward does not carry over into the next show.
     */
    public boolean isSuccess = false;
    /**
     * Static and read on every load, so while it is true each completed load is shown at once,
     * including the reload that follows each close.
     */
    public static boolean immediatelyRewardAdShow = false; // 是否直接加载完广告后展示
    /**
     * Static total of rewarded clicks across all instances, returned as click_count.
     */
    public static int RewardClickCount = 0;
    public static boolean canPreloadRewardAd = false;

    public NYADCallback mcb;
    /**
     * Source tag passed to the revenue handler; it stays "NONE" until the first showReward.
     */
    public  String rewardFrom ="NONE";
    public NYRewardAds(String adUnitId) {
        mRewardedAd = MaxRewardedAd.getInstance(adUnitId, (Activity)NYAppConfig.getContext());
        mRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                NYLogHelper.printI("激励广告预加载成功!!!");
                if (immediatelyRewardAdShow){
                    NYLogHelper.printI("激励广告加载完成直接播放!!!");
                    // Shown from the load callback without a showReward call, so mcb and
                    // rewardFrom keep whatever the last showReward left in them.
                    mRewardedAd.showAd((Activity)NYAppConfig.getContext());
                } else {
                    NYLogHelper.printI("预加载激励广告成功!!!");
                }
                retryAttempt = 0;
                // Clears any reward flag left from before this ad loaded.
                isSuccess = false;
                NYAnalyticsManager.logAd(NYAdDefine.AD_LOADED, NYAdDefine.UNKNOWN_POS, NYAdDefine.STYLE_REWARDED, ad.getAdUnitId(), ad.getNetworkName(),
                        ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), NYAdDefine.CODE_OK);
            }
            @Override
            public void onAdHidden(MaxAd ad) {
                NYLogHelper.printI("onRewardAdHidden["+ad.getPlacement()+"]");
                if(!immediatelyRewardAdShow){
                    Log.d("测试标签", "预加载激励广告播放完成!!!");
                }
                mRewardedAd.loadAd();
                // mcb is assigned only in showReward, so an ad shown at load before any
                // showReward has nobody to report to.
                if (mcb == null) {
                    return;
                }
                // isSuccess is true only if onUserRewarded fired during this show; closing early
                // reports CODE_CANCEL instead.
                if(isSuccess){
                    mcb.OnResult(NYAdDefine.CODE_OK, getRewardCBParam(ad));
                    // Reset after reporting so the next close without a reward counts as a cancel.
                    isSuccess = false;
                }else {
                    mcb.OnResult(NYAdDefine.CODE_CANCEL,getRewardCBParam(ad));
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                RewardClickCount = RewardClickCount + 1;//统计激励广告点击次数
                String placement = ad.getPlacement();
                NYLogHelper.printI("onRewardAdClicked[" + placement + "]");
                NYAnalyticsManager.logAd(NYAdDefine.AD_CLICK, placement, NYAdDefine.STYLE_REWARDED, ad.getAdUnitId(), ad.getNetworkName(),
                        ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), NYAdDefine.CODE_OK);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, final MaxError adError) {
                if(immediatelyRewardAdShow){
                    Log.d("测试标签", "onAdLoadFailed: ");
                }
                NYLogHelper.printI("onRewardAdLoadFailed:[" + adError.getCode() + "]," + adError.getMessage());
                NYAnalyticsManager.logAd(NYAdDefine.AD_LOAD_FAIL, NYAdDefine.UNKNOWN_POS, NYAdDefine.STYLE_REWARDED, adUnitId, "", "", "", 0.0, "" + adError.getCode());
                retryAttempt++;
                // The delay is 2^min(6, attempt) seconds: 2 s, 4 s, 8 s and so on, capped at 64 s
                // from the sixth failure onward.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, final MaxError adError) {
                String placement = ad.getPlacement();
                NYLogHelper.printI("onRewardAdDisplayFailed[" + placement + "]:[" + adError.getCode() + "],"  + adError.getMessage());
                NYAnalyticsManager.logAd(NYAdDefine.AD_PLAY_FAIL, placement, NYAdDefine.STYLE_REWARDED, ad.getAdUnitId(), ad.getNetworkName(),
                        ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "" + adError.getCode());
                // Starts a new load before reporting the play error, so a retry by the caller may
                // find an ad ready.
                mRewardedAd.loadAd();
                if (mcb != null) {
                    mcb.OnResult(NYAdDefine.CODE_PLAY_ERROR, getRewardCBParam(ad));
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                String placement = ad.getPlacement();
                // Only records the reward; the caller is told once, by onAdHidden, after the ad
                // closes.
                isSuccess = true;
                NYAnalyticsManager.logAd(NYAdDefine.AD_COMPLETED, placement, NYAdDefine.STYLE_REWARDED, ad.getAdUnitId(), ad.getNetworkName(),
                        ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), NYAdDefine.CODE_OK);
            }
        });

        mRewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                NYAdRevenue.doNYAdRevenue(NYAdRevenue.RevenueType.Reward,rewardFrom,ad);
            }
        });

        mRewardedAd.loadAd();
    }

    /**
     * ecpm is the ad's revenue and click_count is the static rewarded-click total; a null ad gives
     * an empty map.
     */
    public final HashMap getRewardCBParam(MaxAd ad){
        HashMap param = new HashMap();
        if (ad == null) {
            return param;
        }
        param.put("ecpm",ad.getRevenue());
        param.put("click_count", RewardClickCount);
        return param;
    }

    public boolean isRewardReady() {
        return mRewardedAd.isReady();
    }

    public void showReward(String from,NYADCallback cb) {
        if (!mRewardedAd.isReady()) {
            // The not-ready path reports at once and leaves mcb, rewardFrom and isSuccess as they
            // were.
            mRewardedAd.loadAd();
            //返回1代表没有广告缓存
            cb.OnResult(NYAdDefine.CODE_LOADING, null);
            return;
        }
        // Cleared before showing so that only an onUserRewarded during this show can make the
        // result CODE_OK.
        isSuccess = false;
        mcb = cb;
        rewardFrom=from;
        mRewardedAd.showAd((Activity)NYAppConfig.getContext());
    }
}
