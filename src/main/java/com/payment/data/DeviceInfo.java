/*
 * Collects app and device details into a read-only map that getDeviceInfo serves by key: version
 * code, app label, package name, network type, a persistent device id, language, install and
 * update times, and the SIM country code. Most values are cached in static fields or in the
 * preference store after the first successful read, so later calls skip the system lookups. A
 * separate path fetches the Google advertising id on a worker thread, stores it, adds it to the
 * shared request headers and analytics super properties, and may start user-info setup on first
 * install. Until collectDeviceInfo has run, the map is empty and every lookup returns "".
 */
package com.payment.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nr.datalog.api.NRDataApi;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备相关信息
 * */
public final class DeviceInfo {
    /**
     * 0 means not determined, 1 mobile, 2 Wi-Fi. Once it is positive it is never queried again, so
     * it keeps the network seen at that time.
     */
    public static int networkType;

    /**
     * Cached once positive; 0 means the package lookup has not yet succeeded.
     */
    public static int versionCode;

    /**
     * Formatted install and update times, cached after the first lookup or fallback.
     */
    public static String firstInstallTime;
    public static String lastUpdateTime;
    public static String simOperator;
    public static String packageName;
    public static String language;
    public static String localTime;
    public static String timeZone;
    public static String userAgent;

    static {
        packageName = "";
    }

    /**
     * Starts as an empty mutable map; collectDeviceInfo replaces it as a whole with an
     * unmodifiable one.
     */
    public static Map<String, String> deviceInfo = new HashMap<>();

    /**
     * google广告id
     */
    public static void fetchAdvertisingIdAsync(final Context context) {
        // 异步线程获取
        ThreadHandlers worker = ThreadHandlers.forName("dz-worker");
        // The advertising-id lookup blocks on Play Services, so it is posted to a named worker
        // handler instead of running on the caller's thread.
        worker.handler.post(() -> DeviceInfo.fetchAdvertisingId(context));
    }


    /**
     * 获取android id
     */
    public static String getAndroidId(Context context) {
        // An id already stored is returned at once, so the value stays the same across calls and
        // restarts.
        String androidID = AppDataManager.getSpStore().getString("google.android.id", "");
        if (!TextUtils.isEmpty(androidID)) {
            return androidID;
        }
        String id = "";
        if (context != null) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            NrLogger.logDebug("androidID: " + androidID);
            // An empty id and the one constant id compared here both fall back to a random UUID.
            // Otherwise the UUID is built from the id's hashCode: a hash of 0x12345678 gives most
            // bits 0x0000000012345678 and least bits 0x1234567800000000, which is
            // "00000000-1234-5678-1234-567800000000".
            if (!TextUtils.isEmpty(id) && !TextUtils.equals("9774d56d682e549c", id)) {
                androidID = new UUID(id.hashCode(),
                        ((long) id.hashCode() << 32)).toString();
                NrLogger.logDebug("androidID: " + androidID);
            } else {
                androidID = UUID.randomUUID().toString();
                NrLogger.logDebug("androidID: " + androidID);
            }
            // Removing dashes leaves 32 hex digits. Storing the result means even the random
            // fallback is reused on later calls.
            androidID = androidID.replace("-", "");
            AppDataManager.putString("google.android.id", androidID);
        } catch (Exception e) {

        }
        // If anything in the block above throws, whatever value androidID held at that point is
        // returned, possibly the empty string, and nothing is stored.
        return androidID;
    }

    /**
     * 获取应用首次安装时间
     *
     * @return 应用首次安装时间
     */
    public static String getFirstInstallTime(Context context) {
        // Also fills lastUpdateTime from the same PackageInfo. When the lookup fails, a fixed
        // fallback time is cached, so the lookup is never retried. A null context returns ""
        // without caching anything.
        if (!TextUtils.isEmpty(firstInstallTime)) {
            return firstInstallTime;
        }
        if (context == null) {
            return "";
        }
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            String pn = context.getPackageName();
            packageInfo = pm.getPackageInfo(pn, 0);
            if (packageInfo != null) {
                firstInstallTime = TimeFormatter.format(packageInfo.firstInstallTime);
                lastUpdateTime = TimeFormatter.format(packageInfo.lastUpdateTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(firstInstallTime)) {
            firstInstallTime = "2020-01-01 00:00:00";
        }
        if (TextUtils.isEmpty(lastUpdateTime)) {
            lastUpdateTime = "2020-01-01 00:00:00";
        }
        NrLogger.logWarn("firstInstallTimeStr: " + firstInstallTime);
        NrLogger.logWarn("lastUpdateTimeStr: " + lastUpdateTime);

        return firstInstallTime;
    }

    /**
     * 获取应用最后更新（覆盖安装）时间
     *
     * @return 应用最后更新时间
     */
    public static String getLastUpdateTime(Context context) {
        // Same caching and fallback as getFirstInstallTime, but reads only the update time; an
        // earlier getFirstInstallTime call makes this return at once.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            return lastUpdateTime;
        }
        if (context == null) {
            return "";
        }
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            String pn = context.getPackageName();
            packageInfo = pm.getPackageInfo(pn, 0);
            if (packageInfo != null) {
                lastUpdateTime = TimeFormatter.format(packageInfo.lastUpdateTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(lastUpdateTime)) {
            lastUpdateTime = "2020-01-01 00:00:00";
        }
        return lastUpdateTime;
    }

    /**
     * Runs the lookup only when no advertising id is stored yet. The id is saved, added to the
     * headers and sent to analytics only when it is non-empty after the constant check below.
     */
    public static void fetchAdvertisingId(Context context) {
        if (context == null) {
            return;
        }
        AdvertisingIdClient.Info idInfo = null;
        String advertId = AppDataManager.getGoogleAdId();
        // Limit-ad-tracking flag as "1" or "0", defaulting to "0" when nothing is stored.
        String lat = AppDataManager.getSpStore().getString("google.ad.id.lat", "0");
        if (TextUtils.isEmpty(advertId)) {
            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesNotAvailableException |
                    GooglePlayServicesRepairableException | IOException e) {
                NrLogger.logDebug(e.getMessage());
            }

            if (idInfo != null) {
                advertId = idInfo.getId();
                lat = idInfo.isLimitAdTrackingEnabled() ? "1" : "0";
                // This constant id is treated as no id, so nothing is stored or published for it.
                if (TextUtils.equals(advertId, "00000000-0000-0000-0000-000000000000")) {
                    advertId = "";
                }
                if (!TextUtils.isEmpty(advertId)) {
                    AppDataManager.getSpStore().saveString("google.ad.id", advertId, true);
                    AppDataManager.getSpStore().saveString("google.ad.id.lat", lat, true);
                    // Builds the shared headers lazily so the deviceId entry has a map to land in.
                    if (RequestParams.headers == null) {
                        RequestParams.headers = RequestParams.buildHeaders();
                    }
                    RequestParams.headers.put("deviceId", advertId);

                    SensorsTracker.getInstance();
                    if (SensorsTracker.initialized) {
                        JSONObject superProperties = SensorsTracker.superProps;
                        if (superProperties != null) {
                            try {
                                superProperties.put("gn_device", AppDataManager.getGoogleAdId());
                                // device_product joins the stored advertising id and the product
                                // with an underscore, e.g. id A and product P give "A_P".
                                superProperties.put("device_product", AppDataManager.getGoogleAdId() + "_" + RequestParams.getProduct());
                                SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
                                NrLogger.logError("SensorLog_  pub json= " + superProperties.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }

            // Reached whenever no id was stored on entry, even if the fetch failed. User setup
            // starts only on first install and only while no user id is stored.
            if (AppDataManager.isFirstInstall() && TextUtils.isEmpty(AppDataManager.getString("sp.user.id"))) {
                NrLogger.logDebug("首次启动，获取到GAID，开始初始化用户信息");
                NRDataApi.getInstance().setupUserInfo();
            }
        }
    }

    /**
     * 收集基础信息工具类
     * 收集包名、版本号等基础信息
     *
     * @param context 上下文
     */
    public static void collectDeviceInfo(Context context) {
        // Builds a fresh map on every call and publishes it only at the end, so an exception keeps
        // the previous map in place. Version code, package name, network type and language are
        // resolved only while their cached fields are still unset.
        try {
            final Map<String, String> p = new HashMap<>();
            if (versionCode <= 0) {
                if (context != null) {
                    try {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                        if (pi != null) {
                            if (pi.versionCode > 0) {
                                versionCode = pi.versionCode;
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            }
            // Stored as "0" when the version code could not be read.
            p.put("app_version", versionCode + "");

            String name = "";
            if (context != null) {
                try {
                    PackageManager pm = context.getPackageManager();
                    name = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(pm).toString();
                } catch (Exception e) {
                    name = "";
                }
            }
            p.put("app_name", name);
            if (TextUtils.isEmpty(packageName) && context != null) {
                try {
                    packageName = context.getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            p.put("app_pkg", packageName);

            if (context != null) {
                if (networkType <= 0) {
                    try {
                        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
                        if (activeNetwork != null && activeNetwork.isAvailable()) {
                            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                                // Network types other than Wi-Fi and mobile leave networkType at
                                // 0, so a later call tries again.
                                networkType = 2;
                            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                                networkType = 1;
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            }
            // A null context always reports "0", even when a network type was cached earlier.
            p.put("app_net_type", (context == null) ? 0 + "" : networkType + "");
            p.put("app_aid", getAndroidId(context));
            if (TextUtils.isEmpty(language) && context != null) {
                try {
                    language = context.getResources().getConfiguration().locale.getLanguage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // language can still be null here when it could not be read, and then the map holds a
            // null value for this key.
            p.put("app_language", language);
            p.put("app_update_time", getLastUpdateTime(context));
            p.put("app_install_time", getFirstInstallTime(context));
            p.put("app_mcc", getMccCode(context));

            // Wrapping the map as unmodifiable stops readers from changing the shared map.
            deviceInfo = Collections.unmodifiableMap(p);
        } catch (Exception e) {
            NrLogger.logError(e.getMessage());
        }
    }

    /**
     * A missing key gives "", but a key stored with a null value, such as app_language, gives
     * null.
     */
    public static String getDeviceInfo(String key) {
        if (deviceInfo != null && deviceInfo.containsKey(key)) {
            return deviceInfo.get(key);
        }
        return "";
    }


    /**
     * 获取mcc（移动国家码）
     *
     * @param context 上下文
     * @return String
     */
    public static String getMccCode(Context context) {
        // The SIM operator string starts with the three-digit mobile country code, so "310260"
        // gives "310". A missing SIM, a shorter string or a null context gives "".
        String mcc = "";
        if (context == null) {
            return mcc;
        }
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String operator = telephonyManager.getSimOperator();
            if (!TextUtils.isEmpty(operator) && operator.length() >= 3) {
                mcc = operator.substring(0, 3);
            }

            NrLogger.logDebug("mcc: " + mcc);
        } catch (Exception e) {
            NrLogger.logError(e.getMessage());
        }
        return mcc;
    }

    /**
     * Prefixes the SDK level, e.g. level 33 gives "android33".
     */
    public static String getAndroidVersion() {
        try {
            int version = Build.VERSION.SDK_INT;
            return "android" + version;
        } catch (Exception ignore) {
        }
        return "";
    }

}
