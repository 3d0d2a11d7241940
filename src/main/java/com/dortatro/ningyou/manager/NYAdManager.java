/*
 * Starts the AppLovin SDK with MAX mediation. Once it reports initialized, it parses the adInfo
 * JSON array into one wrapper per ad type: reward, banner, interstitial or native. Each show, hide
 * and ready call delegates to the matching wrapper. Until that wrapper exists, ready calls return
 * false, hide and banner calls do nothing, and show calls with a callback answer "3". Wrappers are
 * only created inside the init callback, so any call made before AppLovin finishes initializing
 * sees no ads.
 */
package com.dortatro.ningyou.manager;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.dortatro.ningyou.ads.NYAdType;
import com.dortatro.ningyou.ads.NYBannerAds;
import com.dortatro.ningyou.ads.NYInsertAds;
import com.dortatro.ningyou.ads.NYNativeAds;
import com.dortatro.ningyou.ads.NYRewardAds;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class NYAdManager {

    public static NYAdManager _instance = null;

    public static NYAdManager getInstance() {
        if (null == _instance) {
            _instance = new NYAdManager();
        }
        return _instance;
    }

    /**
     * Each field stays null until intAds sees an entry of its type. A later entry of the same type
     * replaces the earlier wrapper.
     */
    public NYRewardAds mrewardAdsNY = null;
    public NYInsertAds minsertAdsNY = null;
    public NYBannerAds mbannerAdsNY = null;
    public NYNativeAds mnativeAds = null;


    public void startAds(String appLovinKey, String adInfo, boolean isDebug) {
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(appLovinKey, NYAppConfig.getContext())
                .setMediationProvider("max")
                .build();

        // Verbose logging is set before initialize, so it covers the SDK's own startup.
        if (isDebug) {
            NYLogHelper.printI("广告初始化使用Debug");
            AppLovinSdk.getInstance(NYAppConfig.getContext()).getSettings().setVerboseLogging(true);
        }

        AppLovinSdk.getInstance(NYAppConfig.getContext()).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                NYLogHelper.printI("AppLovinSdk 初始化完成,初始化广告 ");

                if (isDebug) {
                    AppLovinSdk.getInstance(NYAppConfig.getContext()).showMediationDebugger();
                }

                // Entries are read in array order. Any parse or missing-key error stops the loop
                // silently, keeping the wrappers already built and skipping the rest.
                try {
                    JSONArray array = new JSONArray(adInfo);
                    for (int i = 0; i <array.length() ; i++) {
                        JSONObject json = array.getJSONObject(i);
                        intAds(json.getString("type"), json.getString("unit"));
                    }
                }catch (Exception ignored) {}
            }});
    }

    // ad type codes: 1 reward, 2 banner, 3 interstitial, 4 native
    public final void intAds(String type, String unit){
        // Each type string is compared against NYAdType's string for its code, so adInfo must use
        // exactly those strings. Unmatched types are only logged.
        if (type.equals(NYAdType.getTypeStr(1))) {
            mrewardAdsNY = new NYRewardAds(unit);
        } else if (type.equals(NYAdType.getTypeStr(2))) {
            mbannerAdsNY = new NYBannerAds(unit);
        } else if (type.equals(NYAdType.getTypeStr(3))) {
            minsertAdsNY = new NYInsertAds(unit);
        } else if (type.equals(NYAdType.getTypeStr(4))) {
            mnativeAds = new NYNativeAds(unit);
        } else {
            NYLogHelper.printI("未知广告类型");
        }
    }


    /**
     * Does nothing when no banner entry was configured or init has not completed.
     */
    public void showBanner(String from, String pos) {
        if (mbannerAdsNY == null) {
           return;
        }
        mbannerAdsNY.showBanner(from, pos);
    }

    public void hideBanner() {
        if (mbannerAdsNY == null) {
            return;
        }
        mbannerAdsNY.hideBanner();
    }

    public boolean isRewardReady() {
        if (mrewardAdsNY == null) {
            return false;
        }

        return mrewardAdsNY.isRewardReady();
    }

    // "3": ad cannot be shown
    public  void showReward(String placement, NYADCallback cb) {
        if (mrewardAdsNY == null) {
            cb.OnResult("3", null);
        } else {
            mrewardAdsNY.showReward(placement, cb);
        }
    }

    /**
     * Same contract as showReward: "3" and a null map when no interstitial wrapper exists,
     * otherwise the wrapper reports through cb.
     */
    public void showInsert(String placement, NYADCallback cb) {
        if (minsertAdsNY == null) {
            cb.OnResult("3", null);
        } else {
            minsertAdsNY.showInsert(placement, cb);
        }
    }

    public boolean isInsertReady() {
        if (minsertAdsNY == null) {
            return false;
        }
        return minsertAdsNY.isInsertReady();
    }



    public boolean isNativeAdReady() {
        if (mnativeAds == null) {
            return false;
        }
        return mnativeAds.isNativeAdReady();
    }

    /**
     * Answers "3" with a null map when no native wrapper exists. Otherwise from, layout and cb go
     * straight to the wrapper.
     */
    public void showNativeAd(String from, String layout, NYADCallback cb) {
        if (mnativeAds == null) {
            cb.OnResult("3", null);
        } else {
            mnativeAds.showNative(from, layout, cb);
        }
    }

    public void hideNativeAd() {
        if (mnativeAds == null) {
            return;
        }
        mnativeAds.hideNative();
    }
}
