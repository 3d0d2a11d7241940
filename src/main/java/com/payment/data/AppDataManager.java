/*
 * Stores app-wide install, version, attribution and user values in one shared preferences file
 * named dataApi.sp. Every accessor first calls getSpStore, which takes the application context
 * from RequestParams and opens the file once under double-checked locking, so
 * RequestParams.appContext must be set before the first useful call. checkAppVersion counts
 * launches and sets installState once per process by comparing the stored last version with the
 * current one. recordInstallTime keeps the earliest install hour and date strings derived from it.
 * The campaign setters also copy their value into the analytics super properties held by
 * SensorsTracker.
 */
package com.payment.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppDataManager {

    /**
     * Set on the first checkAppVersion call, so its counter increment and state assignment happen
     * at most once per process.
     */
    public static boolean versionChecked;

    /**
     * 1 means no version had been stored, 2 means the stored version differs from the running one,
     * and 3 means they match; it stays 3 until checkAppVersion runs.
     */
    public static int installState = 3;

    public static String getGoogleAdId() {
        return getSpStore().getString("google.ad.id", "");
    }

    /**
     * Hours are counted from the epoch by integer division, e.g. 3,600,000,000 ms gives hour 1000.
     * The stored hour defaults to -1 when missing. All install strings are rewritten from the
     * current time only when the stored hour is missing or later than now.
     */
    public static void recordInstallTime() {
        long nowInMillis = System.currentTimeMillis();
        long hour = nowInMillis / (60 * 60 * 1000L);
        long oldHour = getLong(-1, "sp.app.install.hour");
        if (oldHour < 0L || oldHour > hour) {
            oldHour = hour;
            getSpStore().saveLong("sp.app.install.hour", oldHour);
            putString("sp.app.data.iday", new SimpleDateFormat("yyyyMMdd").format(new Date(nowInMillis)));
            putString("sp.app.data.idt", new SimpleDateFormat("yyyyMMddHH").format(new Date(nowInMillis)));
            String installDate = "";
            try {
                installDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(nowInMillis));
            } catch (Exception e) {
            }
            NrLogger.logDebug("InstallDate: " + installDate);
            putString("sp.app.install.data", installDate);
            putString("sp.app.install.time.stamp", "" + nowInMillis);
        } else {
            // Rebuilds a time from the stored hour, so derived strings show the start of that
            // hour, e.g. hour 1000 becomes 3,600,000,000 ms. Only empty values are filled, so
            // existing strings stay as they are.
            nowInMillis = oldHour * 60 * 60 * 1000L;
            String insDateDay = getSpStore().getString("sp.app.data.iday", "");
            if (TextUtils.isEmpty(insDateDay)) {
                putString("sp.app.data.iday", new SimpleDateFormat("yyyyMMdd").format(new Date(nowInMillis)));
                putString("sp.app.data.idt", new SimpleDateFormat("yyyyMMddHH").format(new Date(nowInMillis)));
            }

            String insDate = getSpStore().getString("sp.app.install.data", "");
            if (TextUtils.isEmpty(insDate)) {
                String installDate = "";
                try {
                    installDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(nowInMillis));
                } catch (Exception e) {
                }
                NrLogger.logDebug("InstallDate: " + installDate);
                putString("sp.app.install.data", installDate);
            }
        }
    }

    // Binds the shared preferences store to the application context on first use
    public static SpStorage getSpStore() {
        // The context is taken from RequestParams again on every call, but preferences are loaded only
        // once.
        Context appContext = RequestParams.appContext;
        if (appContext != null) {
            SpStorage.context = appContext.getApplicationContext();
        }
        // Checked again inside the lock so racing first calls open the file once; with no context,
        // preferences stay null and the instance is still returned.
        if (SpStorage.preferences == null) {
            synchronized (SpStorage.class) {
                if (SpStorage.preferences == null) {
                    Context context = SpStorage.context;
                    if (context != null) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("dataApi.sp", 0);
                        SpStorage.editor = sharedPreferences.edit();
                        SpStorage.preferences = sharedPreferences;
                    }
                }
            }
        }
        return SpStorage.instance;
    }

    public static String getChannelCode() {
        return getString("sp.channel.code");
    }

    public static void setChannelCode(String astChannel) {
        getSpStore().saveString("sp.channel.code", astChannel, true);
    }

    public static void setProduct(String value) {
        getSpStore().saveString("sp.product", value, true);
    }

    public static String getProduct() {
        return getSpStore().getString("sp.product", "");
    }

    /**
     * Saves the value, then adds it as campaignInfo to the super properties so later analytics
     * events carry it; if superProps is null after getInstance, only the preference is written.
     */
    public static void setCampaignInfo(String value) {
        putString("sp.campaign.info", value);
        //Sensors
        SensorsTracker.getInstance();
        JSONObject superProps = SensorsTracker.superProps;
        if (superProps != null) {
            try {
                superProps.put("campaignInfo", value);
                SensorsDataAPI.sharedInstance().registerSuperProperties(SensorsTracker.superProps);
                NrLogger.logError("SensorLog_pub json=" + SensorsTracker.superProps.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as setCampaignInfo, stored under sp.clip.cam and registered as the campaign
     * property.
     */
    public static void setCampaign(String value) {
        putString("sp.clip.cam", value);
        //Sensors
        SensorsTracker.getInstance();
        JSONObject superProps = SensorsTracker.superProps;
        if (superProps != null) {
            try {
                superProps.put("campaign", value);
                SensorsDataAPI.sharedInstance().registerSuperProperties(SensorsTracker.superProps);
                NrLogger.logError("SensorLog_pub json=" + SensorsTracker.superProps.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stored under sp.clip.cam.va and registered as the mCampaign super property.
     */
    public static void setClipCamVa(String var) {
        putString("sp.clip.cam.va", var);
        SensorsTracker.getInstance();
        JSONObject superProps = SensorsTracker.superProps;
        if (superProps != null) {
            try {
                superProps.put("mCampaign", var);
                SensorsDataAPI.sharedInstance().registerSuperProperties(SensorsTracker.superProps);
                NrLogger.logError("SensorLog_pub json=" + SensorsTracker.superProps.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Before checkAppVersion runs, installState is still 3, so this returns false.
     */
    public static boolean isFirstInstall() {
        return installState == 1;
    }

    public static void checkAppVersion() {
        // Runs once per process. Later calls do not change the counter or installState.
        if (versionChecked) return;
        versionChecked = true;

        // Read before anything is written, so a first run sees an empty value here.
        final String lastVersion = getString("sp.app.install.last.version");
        String thisVersion = DeviceInfo.getDeviceInfo("app_version");
        // getSpStore may leave preferences null; opening the file directly retries so the counter
        // can be read. With no context the count starts again at 1.
        getSpStore();
        if (SpStorage.preferences == null) {
            Context context = SpStorage.context;
            if (context != null) {
                SpStorage.preferences = context.getSharedPreferences("dataApi.sp", 0);
            }
        }
        // For example, a stored 4 becomes 5, which is saved back.
        int count = 1 + (SpStorage.preferences != null ? SpStorage.preferences.getInt("app.counter", 0) : 0);
        getSpStore().saveInt(count, "app.counter");

        NrLogger.logDebug("lastVersion = " + lastVersion + ",  thisVersion = " + thisVersion);

        // TextUtils.equals treats two nulls as equal, so a missing app_version with a stored
        // version counts as a change.
        if (TextUtils.isEmpty(lastVersion)) {
            installState = 1;
            putString("sp.app.install.last.version", thisVersion);
        } else if (!TextUtils.equals(thisVersion, lastVersion)) {
            installState = 2;
            putString("sp.app.install.last.version", thisVersion);
        } else {
            installState = 3;
        }

    }

    public static String getString(final String key) {
        return getSpStore().getString(key, "");
    }

    public static void putString(final String key, final String value) {
        getSpStore().saveString(key, value, false);
    }

    public static void putBoolean(final String key, final boolean value) {
        getSpStore().saveBoolean(key, value, false);
    }

    /**
     * Reads SharedPreferences directly, reopening the file if getSpStore could not. The int
     * default is widened to long, so -1 stays -1, and it is returned when there is no context at
     * all.
     */
    public static long getLong(final int defaultValue, final String key) {
        getSpStore();
        long fallback = defaultValue;
        if (SpStorage.preferences == null) {
            Context context = SpStorage.context;
            if (context != null) {
                SpStorage.preferences = context.getSharedPreferences("dataApi.sp", 0);
            }
        }
        return SpStorage.preferences != null ? SpStorage.preferences.getLong(key, fallback) : fallback;
    }

    /**
     * A token abc is stored as Bearer abc; a null or empty token stores an empty string.
     */
    public static void setUserToken(String token) {
        if (TextUtils.isEmpty(token)) {
            getSpStore().saveString("sp.user.token", "", true);
        } else {
            getSpStore().saveString("sp.user.token", "Bearer " + token, true);
        }
    }

    /**
     * The id is always saved, but the analytics login runs only when tracking is initialized and
     * the id is non-empty.
     */
    public static void setUserId(String userId) {
        getSpStore().saveString("sp.user.id", userId, true);
        SensorsTracker.getInstance();
        if (SensorsTracker.initialized && !TextUtils.isEmpty(userId))
            SensorsDataAPI.sharedInstance().login(userId);
    }


}
