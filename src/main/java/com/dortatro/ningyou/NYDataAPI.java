/*
 * A single facade the game calls to drive the SDK: it forwards activity lifecycle hooks, startup,
 * ads, analytics, purchases, A/B test queries and login to their managers. Startup runs in two
 * steps. initApplication, given the Application, sets up Facebook and AppsFlyer from manifest
 * meta-data. initSDK, given the Activity, then stores the context that the ad code later reads and
 * casts to Activity, and starts Firebase, local notifications and the NR data layer. Ad display
 * and event calls are posted to the main thread, while readiness checks and the payment, A/B test
 * and login calls run on the caller's thread.
 */
package com.dortatro.ningyou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.global.NRConfig;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.appsflyer.NYAppsflyerManager;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.callback.NYPayCallback;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.facebook.NYFBManager;
import com.dortatro.ningyou.firebase.NYFirebaseManager;
import com.dortatro.ningyou.manager.NYABTestManager;
import com.dortatro.ningyou.manager.NYAdManager;
import com.dortatro.ningyou.manager.NYNRDataManager;
import com.dortatro.ningyou.manager.NYPayManager;
import com.dortatro.ningyou.module.NYNativeUtils;
import com.dortatro.ningyou.notificator.NYLocalNotificatorManager;
import com.dortatro.ningyou.pay.NYIPayInfo;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYGlobalHandler;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYUitls;

import org.json.JSONObject;

public class NYDataAPI {
    public static NYDataAPI _instance = null;
    /**
     * Lazily builds one instance on the first call; later calls return it.
     */
    public static NYDataAPI getInstance(){
        if (null == _instance){
            _instance = new NYDataAPI();
        }

        return _instance;
    }

    /**
     * Only the value 1 marks an online game in isOnlineGame; any other value, including the
     * default 0, does not.
     */
    public static int gameType = 0;
    /**
     * Mirrors the appsflyerDebug meta-data once initApplication has run; before that it is false.
     */
    public static boolean isDebug = false;

    public static boolean isOnlineGame(){
        return gameType == 1;
    }

    /**
     * Only inherits NYNativeUtils, exposing those helpers under the name NYDataAPI.Native.
     */
    public static class Native extends NYNativeUtils {}

    /**
     * The context must be an Activity or the cast throws ClassCastException; the activity's
     * current intent is passed on for the attribution check.
     */
    public static void onActivityCreate(final Context context) {
        NRDataApi.getInstance().checkAttribution(((Activity)context),((Activity)context).getIntent());
    }

    public static void onActivityResume(final Context context) {
        NRDataApi.getInstance().checkClip((Activity)context);
    }

    /**
     * Repeats the create-time check, but Activity.getIntent returns the new intent only if the
     * activity has already stored it with setIntent.
     */
    public static void onActivityNewIntent(final Context context) {
        NRDataApi.getInstance().checkAttribution(((Activity)context),((Activity)context).getIntent());
    }

    public void setGameId(String gameId) {
        NYAppConfig.setGameId(gameId);
    }

    public void setUserId(String userId) {
        NYAppConfig.setUserId(userId);
    }

    /**
     * Meant to run with the Application before initSDK; an absent or non-"true" appsflyerDebug
     * parses to false, and that value is also copied into isDebug.
     */
    public void initApplication(Application app){
        NYFBManager.getInstance().init(app);
        //链接监控
        String appsflyerKey = NYUitls.getMetaDataValue(app,"appsflyerKey");
        boolean appsflyerDebug = Boolean.parseBoolean( NYUitls.getMetaDataValue(app,"appsflyerDebug") );
        isDebug = appsflyerDebug;
        NYAppsflyerManager.getInstance().init(app,appsflyerKey,appsflyerDebug);
    }

    public void initSDK(Activity act, NRConfig nrConfig, NYLoginCallback cb){

        // Stored first because NYBannerAds and NYAdRevenue read this context, and the banner casts
        // it to Activity to attach its view, so ads should start only after this call.
        NYAppConfig.setContext(act);

        NYLogHelper.printI(" 初始化NYSDK Version: " + NYAppConfig.getVersion());

        //初始化firebase
        NYFirebaseManager.getInstance().init(act);

        //初始化本地推送
        NYLocalNotificatorManager.getInstance().init(act);

        //用户监控
        NYNRDataManager.init(act,nrConfig,cb);
    }

    /**
     * Convenience form that starts ads with the debug flag off.
     */
    public void startAds(String applovin_sdk_key,String adInfo){
        startAds(applovin_sdk_key,adInfo,false);
    }

    public void startAds(final String applovin_sdk_key, final String adInfo, final boolean IsDebug){
        // The manager call is posted to the main thread, so startAds returns before the ad SDK has
        // started.
        NYGlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                NYAdManager.getInstance().startAds(applovin_sdk_key,adInfo,IsDebug);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the show calls, and reports readiness only at the moment
     * of the call.
     */
    public boolean isRewardReady(){
        return NYAdManager.getInstance().isRewardReady();
    }

    public void showReward(final String from, final NYADCallback cb){
        NYGlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                NYAdManager.getInstance().showReward(from,cb);
            }
        });
    }

    public void showBanner(final String from, final String pos){
        NYGlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                NYAdManager.getInstance().showBanner(from, pos);
            }
        });
    }
    public void hideBanner(){
        NYGlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                NYAdManager.getInstance().hideBanner();
            }
        });
    }

    public boolean isInsertReady(){
        return NYAdManager.getInstance().isInsertReady();
    }
    public void showInsert(final String from, final NYADCallback cb){
        NYGlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                NYAdManager.getInstance().showInsert(from,cb);
            }
        });
    }

    public boolean isNativeAdReady(){
        return NYAdManager.getInstance().isNativeAdReady();
    }
    public void showNativeAd(final String from,final String layout, final NYADCallback cb){
        NYGlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                NYAdManager.getInstance().showNativeAd(from,layout,cb);
            }
        });
    }
    /**
     * Unlike hideBanner, this calls the manager directly on the caller's thread.
     */
    public void hideNativeAd(){
        NYAdManager.getInstance().hideNativeAd();
    }

    //事件打点
    public void sendEvent(final String eventTag,final String jsonStr,final int reportFlag){
        // The event is sent later from the main thread; reportFlag is passed through unchanged.
        NYGlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                NYAnalyticsManager.sendEvent_new(eventTag,jsonStr,reportFlag);
            }
        });
    }

    public void initShops(JSONObject shops){
        // The shop JSON is converted by NYIPayInfo.Parse before the manager sees it.
        NYPayManager.getInstance().initShops(NYIPayInfo.Parse(shops));
    }

    public void pay(String paymentId,NYPayCallback cb){
        NYPayManager.getInstance().pay(paymentId, cb);
    }

    public void checkAllPay(final NYPayCallback cb){
        NYPayManager.getInstance().checkAllPay(cb);
    }

    public void getPayInfo(NYStringResultCB cb){
        NYPayManager.getInstance().getPayInfo(cb);
    }

    public void getABTestConfig(int functionId,String language,NYStringResultCB cb){
        NYABTestManager.getInstance().getABTestConfig(functionId,language,cb);
    }

    public void getShopItemPolicy(int functionId,String language,NYStringResultCB cb){
        NYABTestManager.getInstance().getShopItemPolicy(functionId,language,cb);
    }

    /**
     * Login, logout and unregister are forwarded to static NYNRDataManager methods, which report
     * back through the given callback.
     */
    public void login(Activity act,int loginType,NYLoginCallback cb){
        NYNRDataManager.login(act,loginType,cb);
    }

    public void logout(NYLoginCallback cb){
        NYNRDataManager.logout(cb);
    }

    public void unregister(NYLoginCallback cb){
        NYNRDataManager.unregister(cb);
    }

}
