/*
 * Static helpers that report app events. Each builds a parameter map for EventLogger.logEvent and
 * a matching JSONObject for SensorsTracker under the same event name. The two copies are filled
 * separately, and the logger event is queued before the JSONObject is built, so a JSONException
 * only affects the SensorsTracker copy.
 */
package com.payment.data;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {

    /**
     * 上报初始化相关事件
     */
    public static void reportInit() {
        HashMap<String, Object> map = new HashMap<>();
        // is_first comes from AppDataManager.isFirstInstall, read separately for each copy.
        map.put("is_first", AppDataManager.isFirstInstall());
        EventLogger.getInstance().logEvent("init", map);
        try {
            JSONObject properties = new JSONObject();
            properties.put("is_first", AppDataManager.isFirstInstall());
            SensorsTracker.getInstance().trackEvent("init", properties);
        } catch (JSONException e) {
            NrLogger.logDebug("JSONException");
        }

    }

    /**
     * 上报登录结果
     */
    public static void reportLoginResult(int result, String des, String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("result", result);
        map.put("des", des);
        EventLogger.getInstance().logEvent("dljg", map);
        try {
            JSONObject properties = new JSONObject();
            properties.put("type", type);
            properties.put("result", result);
            properties.put("des", des);
            SensorsTracker.getInstance().trackEvent("dljg", properties);
        } catch (JSONException e) {
            NrLogger.logDebug("JSONException");
        }
    }

    /**
     * 上报AF回调事件参数
     */
    public static void reportAfCallback(String action, String afType, String content, String desc) {
        HashMap<String, Object> map = new HashMap<>();
        // Only the logger copy of action goes through orEmpty; the SensorsTracker copy takes the
        // raw value.
        map.put("action",orEmpty(action));
        map.put("af_type", afType);
        map.put("content", content);
        map.put("desc", desc);
        EventLogger.getInstance().logEvent("afCallback", map);
        try {
            JSONObject properties = new JSONObject();
            properties.put("af_type", afType);
            properties.put("action", action);
            properties.put("content", content);
            properties.put("desc", desc);
            SensorsTracker.getInstance().trackEvent("afCallback", properties);
        } catch (JSONException e) {
            NrLogger.logDebug("JSONException");
        }
    }

    /**
     * 上报充值结果
     */
    public static void reportPurchaseResult(String result, String productId, String productName, String czCode, String errorDesc, String control, String orderId, String realRecharge) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("czcode", czCode);
        map.put("orderid", orderId);
        map.put("error_desc", errorDesc);
        map.put("control", control);
        map.put("product_id", productId);
        map.put("product_name", productName);
        map.put("payType", "2");
        // A missing, empty or non-numeric amount stays 0. "4.99" becomes 4.99 and is sent as
        // real_recharge in both copies and also as amount in the SensorsTracker copy.
        double realRechargeDouble = 0;
        try {
            if (!TextUtils.isEmpty(realRecharge)) {
                realRechargeDouble = Double.parseDouble(realRecharge);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Result "3" is narrowed by czCode: "20" gives "7", "36" gives "4", and any other code
        // keeps "3". Other results pass through unchanged, and both copies use the narrowed value.
        String modifiedResult = result;
        if (TextUtils.equals(result, "3")) {
            if (TextUtils.equals("20", czCode)) {
                modifiedResult = "7";
            } else if (TextUtils.equals(czCode, "36")) {
                modifiedResult = "4";
            }
        }
        map.put("result", modifiedResult);
        map.put("real_recharge", realRechargeDouble);
        EventLogger.getInstance().logEvent("czjg", map);
        JSONObject properties = new JSONObject();
        try {
            properties.put("result", modifiedResult);
            properties.put("amount", realRechargeDouble);
            properties.put("product_id", productId);
            properties.put("product_name", productName);
            // Only the SensorsTracker copy of orderId goes through orEmpty. The logger map
            // gets the raw value.
            properties.put("orderid", SensorsTracker.orEmpty(orderId));
            properties.put("control", control);
            // desc is a fixed label in the SensorsTracker copy only; the logger map has no desc.
            properties.put("desc", "Google Pay");
            properties.put("real_recharge", realRechargeDouble);
            properties.put("error_desc", errorDesc);
            properties.put("payType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsTracker.getInstance().trackEvent("czjg", properties);
    }

    /**
     * 处理空字符串
     */
    public static String orEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }
}
