/*
 * Fans one paid MAX impression out to several reports. doNYAdRevenue first calls onAdRevenuePaid,
 * which logs Firebase impression events and accumulates small revenues in shared preferences until
 * the running sum reaches 0.01. It then builds a JSON event for the SDK's analytics, sends the
 * revenue to AppsFlyer and updates the strategy counters. The preference objects are static and
 * are created on the first revenue callback, so NYAppConfig must already hold a context by then.
 */
package com.dortatro.ningyou.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYStrategyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports MAX ad revenue to Firebase, AppsFlyer and the SDK's own analytics.
 */
public class NYAdRevenue {


    /**
     * The name of the ad events we propagate.
     */
    public static class EventName
    {
        public static final String REVENUE = "af_ad_revenue";
    }

    public static class EventParam
    {
        /**
         * Key names, including the numbered suffixes, are sent exactly as written, so renaming one
         * changes the reported events.
         */
        public static final String AD_REVENUE = "ad_revenue1";
        public static final String PURCHASE_PRICE = "purchase_price1";

        public static final String REVENUE_TYPE = "revenue_type"; //[Reward,Inter,Banner,Purchase]
        public static final String AD_POSITION = "ad_position";
        public static final String AD_UNIT = "ad_unit";
        public static final String COUNTRY = "country";
        public static final String PURCHASE_POSITION = "purchase_position";
        public static final String NETWORK_NAME = "networkName";
        public static final String NETWORK_PLACEMENT = "networkPlacement";
        public static final String CREATIVE_ID = "creative_id";

    }

    /**
     * The type of ads we propagate events for.
     */
    public static class RevenueType
    {
        public static final String Reward = "Reward";
        public static final String Inter = "Inter";
        public static final String Banner = "Banner";
        public static final String Native = "Native";
        public static final String Purchase = "Purchase";
    }

    /**
     * Both preference fields are created lazily by onAdRevenuePaid and shared by every later call.
     */
    public static SharedPreferences taichiPref;
    public static SharedPreferences.Editor taichiSharedPreferencesEditor;

    public static void onAdRevenuePaid( final MaxAd ad )
    {
        if (taichiPref == null) {
            taichiPref = NYAppConfig.getContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
            taichiSharedPreferencesEditor = taichiPref.edit();
        }

        double revenue = ad.getRevenue();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(NYAppConfig.getContext());
        Bundle paramBundle = new Bundle();
        paramBundle.putString("ad_platform", "appLovin");
        paramBundle.putString("ad_source", ad.getNetworkName());
        paramBundle.putString("ad_format", ad.getFormat().getDisplayName());
        paramBundle.putString("ad_unit_name", ad.getAdUnitId());
        paramBundle.putDouble("value", revenue);
        paramBundle.putString("currency", "USD");
        firebaseAnalytics.logEvent("ad_impression", paramBundle);
        // Both events carry the same bundle, with the revenue MAX reported, labelled as USD.
        firebaseAnalytics.logEvent("ad_impression_revenue", paramBundle);


        // The stored sum is a float widened to double; it starts at 0 when the key is missing.
        double totalAdsRevenue = taichiPref.getFloat("TaichiTroasCache", 0.00f);

        totalAdsRevenue += revenue;

        float newTotal = (float)totalAdsRevenue;
        // Example: a stored 0.004 plus revenue 0.007 gives 0.011, so the 0.011 total is logged and
        // the cache resets to 0; a stored 0.003 plus 0.002 gives 0.005, which is saved for the
        // next impression.
        if( newTotal>=0.01 ){
            Bundle sumBundle = new Bundle();
            sumBundle.putDouble("value", newTotal);
            sumBundle.putString("currency", "USD");
            firebaseAnalytics.logEvent("Total_Ads_Revenue_001", sumBundle);
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", 0.00f );
        }else{
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", newTotal );
        }

        // commit writes synchronously, so the calling thread waits until the preferences are
        // saved.
        taichiSharedPreferencesEditor.commit();


    }

    public static void doNYAdRevenue(final String revenueType , final String adPosName, final MaxAd ad){

        try{

            // Runs before the JSON is built, so the Firebase events and the cache update happen
            // even if a later step throws.
            onAdRevenuePaid(ad);//taichi
            JSONObject json = new JSONObject();
            double revenue = ad.getRevenue();
            json.put(EventParam.REVENUE_TYPE,revenueType);
            json.put(EventParam.AD_REVENUE,revenue);
            // Country is always sent as the literal "NONE".
            json.put(EventParam.COUNTRY,"NONE");
            json.put(EventParam.AD_POSITION,adPosName);
            json.put(EventParam.AD_UNIT,ad.getAdUnitId());
            json.put(EventParam.NETWORK_NAME,ad.getNetworkName());
            json.put(EventParam.NETWORK_PLACEMENT,ad.getNetworkPlacement());
            json.put(EventParam.CREATIVE_ID,ad.getCreativeId());

            NYAnalyticsManager.sendEvent(EventName.REVENUE,json.toString());

            AFAdRevenueData data = new AFAdRevenueData(
                    ad.getNetworkName(),
                    MediationNetwork.APPLOVIN_MAX,
                    "USD",
                    ad.getRevenue());
            // AppsFlyer gets the raw USD value with no extra parameters, while the strategy record
            // that follows scales it by 100, so 0.02 is recorded as 2.0.
            AppsFlyerLib.getInstance().logAdRevenue(data,null);

            //记录总收益
            NYStrategyUtils.getInstance().recordAdRevenue((float)ad.getRevenue() * 100);

            //记录激励广告次数
            if(revenueType.equals(RevenueType.Reward)){
                // Reached only for the Reward type; revenueType must be non-null, or the equals
                // call above throws NullPointerException.
                NYStrategyUtils.getInstance().recordRewardAdCount();
            }

        }catch (JSONException jsonException) {
            // Only JSONException is caught here; other exceptions from the reporting calls
            // propagate to the MAX listener that called this method.
            jsonException.printStackTrace();
        }

    }

}
