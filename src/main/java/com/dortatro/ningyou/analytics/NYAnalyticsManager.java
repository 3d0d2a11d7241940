/*
 * Builds analytics events and fans them out to NRDataApi, Firebase and AppsFlyer. sendEvent_new
 * turns a JSON parameter string into a map and merges in reportCommonInfo. It then adds a
 * paying-player flag, an upload time and the SDK version, logs the map to NRDataApi, and uses the
 * reportType bit mask to decide whether Firebase (bit 2) and AppsFlyer (bit 4) also get it. logPay
 * and sendEvent are thin entry points onto that path.
 */
package com.dortatro.ningyou.analytics;

import android.icu.text.SimpleDateFormat;
import android.os.Bundle;

import com.nr.datalog.api.NRDataApi;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.appsflyer.NYAppsflyerManager;
import com.dortatro.ningyou.firebase.NYFirebaseManager;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYStrategyUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NYAnalyticsManager {

    /**
     * Shared fields merged into every event by sendEvent_new, after the event's own params, so a
     * common key overwrites an event key of the same name. While it is null, nothing is merged.
     */
    public static JSONObject reportCommonInfo;

    /**
     * Bit 1 is not tested in sendEvent_new, so passing 1 reaches only NRDataApi, which is called
     * for every report type.
     */
    public static final int reportType_Sensors = 1;

    /*
    * 7 全部都上报
    * */
    public static final int reportType_All = 7;
    /**
     * Only String, Integer, Boolean, Double, Long and Bundle values are copied. Values parsed from
     * JSON such as JSONObject, JSONArray or JSONObject.NULL hit the else branch, are logged and
     * are left out of the Bundle.
     */
    public static Bundle hashMapToBundle(HashMap<String, Object> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof String) {
                bundle.putString(key, (String) value);
            }else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            }  else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Bundle) {
                bundle.putBundle(key, (Bundle) value);
            } else {
                NYLogHelper.printE("Unsupported value type: "+key+" "+value.getClass().getName());
            }
        }

        return bundle;
    }
    /**
     * Uses 7, which sets bits 2 and 4, so the event goes to Firebase and AppsFlyer as well as
     * NRDataApi.
     */
    public static void sendEvent(String eventTag, String eventParams) {
        sendEvent_new(eventTag,eventParams,reportType_All);
    }

    public static void logPay(String paymentId, String productId, double price) {

        try {

            JSONObject json = new JSONObject();
            json.put(NYAnalytics.EventParam.REVENUE_TYPE, NYAnalytics.RevenueType.Purchase);
            json.put(NYAnalytics.EventParam.PURCHASE_PRICE, price);
            json.put(NYAnalytics.EventParam.PURCHASE_POSITION, paymentId);

            // The event is sent before recordIAPRevenue runs, so its Pay_player flag reflects
            // revenue recorded before this purchase.
            sendEvent(NYAnalytics.EventName.REVENUE, json.toString());

            NYStrategyUtils.getInstance().recordIAPRevenue((float) price);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Pure pass-through: every argument goes to NRDataApi unchanged, with no common fields or
     * fan-out to other SDKs.
     */
    public static void logAd(int type, String position, String adStyle, String adId, String adSource, String networkPlacement, String creativeIdentifier, double revenue, String errorCode) {
        NRDataApi.getInstance().logAd(type, position, adStyle, adId, adSource, networkPlacement, creativeIdentifier, revenue, errorCode);
    }



    /**
     * Later puts win on duplicate keys. The order is event params, then reportCommonInfo, then
     * Pay_player, upTime and ny_sdk_version, so the last three can never be overridden by callers.
     */
    public static void sendEvent_new(String eventTag, String eventParams, int reportType) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Null or empty params give an empty map. Malformed JSON is caught, and the event is still
        // sent with only the common and added fields.
        if (eventParams != null && !eventParams.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(eventParams);
                Iterator<String> keys = jsonObject.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    hashMap.put(key, jsonObject.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (reportCommonInfo != null) {
            try {
                Iterator<String> keys = reportCommonInfo.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    hashMap.put(key, reportCommonInfo.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With totalIAPRevenue of 0 the flag is 0. Any positive total, for example 0.99, makes it
        // 1.
        if (NYStrategyUtils.getInstance().totalIAPRevenue > 0) {
            hashMap.put("Pay_player", 1);
        } else {
            hashMap.put("Pay_player", 0);
        }

        hashMap.put("upTime", getTime());
        hashMap.put("ny_sdk_version", NYAppConfig.getVersion());

        // NRDataApi receives every event whatever reportType holds. Only the Firebase and
        // AppsFlyer sends are gated by bits.
        NRDataApi.getInstance().logEvent(eventTag, hashMap);

        // bit 2: Firebase
        if ((reportType & 2) > 0) {
            // Firebase takes a Bundle, so the map is converted here, and unsupported value types
            // are dropped only from this copy. AppsFlyer below still gets the full HashMap.
            Bundle params = hashMapToBundle(hashMap);
            NYFirebaseManager.getInstance().sendEvent(eventTag, params);
        }
        // bit 4: AppsFlyer
        if ((reportType & 4) > 0) {
            NYAppsflyerManager.getInstance().sendEvent(eventTag, hashMap);
        }

        if (NYDataAPI.isDebug) {
            NYLogHelper.printI("send event "+reportType+" "+eventTag+hashMap);
        }
    }



    /**
     * A new formatter is made on each call, using the device's default locale and time zone, in
     * the pattern year-month-day hour:minute:second with a 24-hour clock.
     */
    public static String getTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }
}
