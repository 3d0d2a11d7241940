/*
 * Keeps process-wide static request state and the lazily built header map that requests attach.
 * buildHeaders fills the map from stored user data, device info and the current time. It is built
 * once and then reused, and setUserId and setAuthorization update single entries in it. Because
 * the map is cached, later changes to stored values such as the token or channel code appear only
 * if a setter writes the entry.
 */
package com.payment.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: 网络请求参数 header
 */
public final class RequestParams {

    /**
     * Fallback product name, used by getProduct when AppDataManager returns an empty one.
     */
    public static String product = "1000";
    public static String deviceId = "";
    public static long serverTime;
    /**
     * The same object that getHeaders returns and the setters change, so a caller holding it sees
     * later updates.
     */
    public static HashMap headers;
    public static int headerVersion;
    public static long lastRefreshTime;
    public static int sdkLevel;
    public  static String installReferrer = "";
    public static String pixelId;
    public static int isCt;
    public static long actualTimestamp;
    public static int successCount;
    public static volatile Context appContext; // 应用上下文

    // ========== 上下文初始化 ==========
    public static void setAppContext(Context context) {
        appContext = context;
    }

    // ========== 基础参数设置 ==========
    public static void setUserId(String uid) {
        // The full map is built first, so the userId read from storage is then replaced by uid.
        if (headers==null){
            headers= buildHeaders();
        }
        headers.put("userId", uid);
    }

    public static void setProduct(String productName) {
        // Takes effect only when AppDataManager's product is empty, and only in header maps built
        // afterwards.
        product = productName;
    }

    // ========== 认证信息设置 ==========
    public static void setAuthorization(String auth) {
        if (headers==null){
            headers= buildHeaders();
        }
        // Overwrites the stored token that buildHeaders put into the map.
        headers.put("Authorization", auth);
    }

    public static void setServerTime(long baseTime) {
        serverTime = baseTime;
    }
    // ========== 标头构建（核心逻辑） ==========
    /**
     * 组装完整的请求头参数
     */
    public static HashMap buildHeaders() {

        HashMap<String, String> headerMap = new HashMap<>();
        // 基础认证信息
        headerMap.put("Authorization", AppDataManager.getString("sp.user.token"));
        headerMap.put("platform", "ANDROID");
        headerMap.put("product", getProduct());
        headerMap.put("userId",  AppDataManager.getString("sp.user.id"));

        // 设备与版本信息
        String id = AppDataManager.getString("sp.channel.code");
        // An empty or null stored channel code falls back to a fixed default.
        headerMap.put("channelCode", TextUtils.isEmpty(id) ? "NY0000001" : id);
        headerMap.put("pname", DeviceInfo.getDeviceInfo("app_pkg"));
        headerMap.put("appVersion", DeviceInfo.getDeviceInfo("app_version"));
        headerMap.put("apn", DeviceInfo.getDeviceInfo("app_net_type"));

        // 设备标识
        String currentId =  AppDataManager.getGoogleAdId();
        // An advertising id of "-1" is sent as an empty deviceId.
        headerMap.put("deviceId", TextUtils.equals(currentId, "-1") ? "" : currentId);
        headerMap.put("androidId", DeviceInfo.getDeviceInfo("app_aid"));
        headerMap.put("language", DeviceInfo.getDeviceInfo("app_language"));

        // 系统信息
        headerMap.put("p", "100");

        // 时间格式（包含毫秒）
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat timeZoneFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
        // Each build overwrites the shared DeviceInfo.localTime: a 23-character timestamp, a
        // space, then an offset such as +0800, 29 characters in all.
        DeviceInfo.localTime = timeZoneFormat.format(new Date());
        NrLogger.logDebug("SimpleDateFormat" + DeviceInfo.localTime);
        headerMap.put("localTime", DeviceInfo.localTime);

        // 时区信息
        String timeZone;
        // A cached time zone is reused; otherwise it is taken from localTime and cached below.
        if (!TextUtils.isEmpty(DeviceInfo.timeZone)) {
            timeZone = DeviceInfo.timeZone;
        } else {
            if (TextUtils.isEmpty(DeviceInfo.localTime)) {
                DeviceInfo.localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z").format(new Date());
                NrLogger.logDebug("SimpleDateFormat" + DeviceInfo.localTime);
            }
            // 截取时间字符串末尾的时区偏移
            if (DeviceInfo.localTime.length() >= 25) {
                // Index 24 is just past the timestamp and its space, so a 29-character value
                // ending in +0800 yields +0800; shorter strings leave timeZone unset.
                DeviceInfo.timeZone = DeviceInfo.localTime.substring(24);
            }
            NrLogger.logDebug("timeZone: " + DeviceInfo.timeZone);
            timeZone = DeviceInfo.timeZone;
        }
        headerMap.put("timeZone", timeZone);

        // 设备补充信息
        headerMap.put("mcc", DeviceInfo.getDeviceInfo("app_mcc"));
        // Missing preference values default to empty strings.
        headerMap.put("variableChannelCode",AppDataManager.getSpStore().getString("sp.variable.channel.code", ""));
        headerMap.put("variableBid",AppDataManager.getSpStore().getString("sp.tf.bid", ""));
        // 安全获取系统版本
        String os = "";
        try {
            os = Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        headerMap.put("os", os);
        headerMap.put("model", Build.MODEL);
        headerMap.put("brand", Build.BRAND);

        headerMap.put("afid", AppDataManager.getSpStore().getString("sp.appsflyer.id", ""));
        return headerMap;
    }
    // ========== 辅助方法 ==========
    public static Map<String, String> getHeaders() {
        // Built on first access; later calls return the same map while the field stays non-null.
        if (headers==null){
            headers= buildHeaders();
        }
        return headers;
    }

    public static String getProduct() {
        String product = AppDataManager.getProduct();
        // The stored product wins; the static fallback is used when it is empty or null.
        return !TextUtils.isEmpty(product)?product: RequestParams.product;
    }


}
