/*
 * Wraps the Sensors Analytics SDK. init starts the SDK with fixed flush settings and logs in the
 * stored user. It then registers super properties read from AppDataManager, DeviceInfo and
 * RequestParams, so they attach to every later event, and finally sends the user profile. The
 * static initialized flag, set at the start of init, gates setProfile and trackEvent, so anything
 * sent before init is dropped. Every method except getInstance is static, and the class keeps the
 * registered properties in superProps.
 */
package com.payment.data;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorsTracker {

    public static SensorsTracker instance;
    /**
     * Set to true at the very start of init and never reset. Until then, setProfile, trackEvent
     * and the helpers that call trackEvent do nothing.
     */
    public static boolean initialized;
    /**
     * Holds the super-property object last passed to the SDK; each init replaces it with a newly
     * built object.
     */
    public static JSONObject superProps;

    public static SensorsTracker getInstance() {
        if (instance == null) {
            synchronized (SensorsTracker.class) {
                if (instance == null) {
                    instance = new SensorsTracker();
                }
            }
        }
        return instance;
    }

    public static void setProfile() {
        // Before init the profile is not sent; init calls this method itself at its end.
        if (!initialized) return;
        try {
            JSONObject profile = new JSONObject();
            // uid is added only when a user id has been stored.
            if (!TextUtils.isEmpty(AppDataManager.getString("sp.user.id"))) {
                profile.put("uid", AppDataManager.getString("sp.user.id"));
            }
            // With no stored name the value is null, and org.json's put then leaves nickname out
            // of the profile.
            profile.put("nickname", AppDataManager.getSpStore().getString("sp.user.name", null));
            profile.put("country", AppDataManager.getSpStore().getString("sp.prov", ""));
            profile.put("province", "");
            profile.put("city", "");
            SensorsDataAPI.sharedInstance().profileSet(profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        // The flag is set before the SDK starts, so the initialized checks later in this method
        // always pass.
        initialized = true;
        SAConfigOptions saConfigOptions = new SAConfigOptions("https://sa.example/sa?project=game");
        //set cache capacity(default 50)
        saConfigOptions.setFlushBulkSize(50);
        // 30 × 1000 = 30000, a 30-second flush interval given in milliseconds.
        saConfigOptions.setFlushInterval(30 * 1000);
        saConfigOptions.setAutoTrackEventType(15);
        //initialize SDK
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        String userId = AppDataManager.getString("sp.user.id");
        if (initialized) {
            // The SDK login happens only when an earlier login saved a user id.
            if (!TextUtils.isEmpty(userId)) {
                SensorsDataAPI.sharedInstance().login(userId);
            }
        }
        if (initialized) {
            try {
                String timeZone;
                JSONObject commonJson = new JSONObject();
                commonJson.put("platform", "AndroidApp");
                commonJson.put("product", RequestParams.getProduct());
                commonJson.put("APPpackage", context.getPackageName());
                commonJson.put("item_type", "game");

                commonJson.put("item_id_channel_source", AppDataManager.getSpStore().getString("sp.tf.bid", ""));

                // a null value leaves the property out
                String mediaSource = null;
                commonJson.put("media_name", mediaSource);

                String spChannelCode = AppDataManager.getString("sp.channel.code");
                // With no stored channel code, a fixed default code is sent, so chid is never
                // empty.
                if (TextUtils.isEmpty(spChannelCode)) {
                    spChannelCode = "NY0000001";
                }

                commonJson.put("chid", orEmpty(spChannelCode));

                String variableChannelCode = AppDataManager.getSpStore().getString("sp.variable.channel.code", "");
                commonJson.put("mchid", variableChannelCode);
                String campaignInfo = AppDataManager.getSpStore().getString("sp.campaign.info", "");
                commonJson.put("campaignInfo", campaignInfo);
                boolean installFirst = AppDataManager.isFirstInstall();
                commonJson.put("is_install_first_time", installFirst);

                commonJson.put("kk_ip", orEmpty(AppDataManager.getSpStore().getString("sp.ip", "")));
                commonJson.put("kk_city", "");
                commonJson.put("kk_country", orEmpty(AppDataManager.getSpStore().getString("sp.prov", "")));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Only the device's local date goes here; the UTC offset is sent separately as
                // time_zone.
                String format = sdf.format(new Date());
                NrLogger.logDebug("SimpleDateFormat: " + format);
                commonJson.put("phone_time", format);// 需要yyyy-MM-dd

                // Reuses DeviceInfo.timeZone once set. Otherwise the current time is formatted
                // and cached in DeviceInfo.localTime, and the offset is cut from it.
                if (!TextUtils.isEmpty(DeviceInfo.timeZone)) {
                    timeZone = DeviceInfo.timeZone;
                } else {
                    if (TextUtils.isEmpty(DeviceInfo.localTime)) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
                        String datetime = formatter.format(new Date());
                        NrLogger.logDebug("SimpleDateFormat" + datetime);
                        DeviceInfo.localTime = datetime;
                    }
                    // 客户端时区，如 "+0000"
                    if (DeviceInfo.localTime.length() >= 25) {
                        // The fixed part of the pattern (date, time with milliseconds and two
                        // spaces) is 24 characters, so substring(24) keeps only the Z offset. For
                        // example, a 29-character string yields a five-character offset such as
                        // +0800. If localTime is shorter than 25 characters, DeviceInfo.timeZone
                        // keeps its empty value and time_zone gets that.
                        DeviceInfo.timeZone = DeviceInfo.localTime.substring(24);
                    }
                    NrLogger.logDebug("timeZone: " + DeviceInfo.timeZone);
                    // The offset is kept in DeviceInfo.timeZone, so later calls reuse it even if
                    // the device zone changes.
                    timeZone = DeviceInfo.timeZone;
                }
                commonJson.put("time_zone", timeZone);
                String  strInstallDate= AppDataManager.getSpStore().getString("sp.app.install.data", "");
                commonJson.put("install_time", strInstallDate);
                commonJson.put("gn_device", AppDataManager.getGoogleAdId());
                // Joins the advertising id and the product with an underscore; for example, id abc
                // and product xyz give abc_xyz.
                commonJson.put("device_product", AppDataManager.getGoogleAdId() + "_" + RequestParams.getProduct());
                commonJson.put("kk_language", orEmpty(DeviceInfo.getDeviceInfo("app_language")));
                commonJson.put("campaign", AppDataManager.getString("sp.clip.cam"));
                commonJson.put("mCampaign", AppDataManager.getString("sp.clip.cam.va"));
                commonJson.put("groupName", AppDataManager.getString("sp.s2s.groupname"));
                commonJson.put("groupId", AppDataManager.getString("sp.s2s.groupid"));
                commonJson.put("media", AppDataManager.getString("sp.clip.media"));
                commonJson.put("firstInstallTime", orEmpty(DeviceInfo.getDeviceInfo("app_install_time")));
                commonJson.put("lastUpdateTime", orEmpty(DeviceInfo.getDeviceInfo("app_update_time")));
                commonJson.put("aId", orEmpty(DeviceInfo.getDeviceInfo("app_aid")));
                commonJson.put("afid", AppDataManager.getSpStore().getString("sp.appsflyer.id", ""));
                NrLogger.logError("SensorLog_  pub json= " + commonJson.toString());
                if (superProps == null) {
                    superProps = new JSONObject();
                }
                superProps = commonJson;
                // The SDK adds registered super properties to every later tracked event. Because
                // the values are copied into this object now, later changes to the stored values
                // show up only after init runs again.
                SensorsDataAPI.sharedInstance().registerSuperProperties(superProps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setProfile();
    }

    public static void trackEvent(String eventName, JSONObject json) {
        // Events tracked before init are dropped silently, not queued.
        if (!initialized) {
            return;
        }
        NrLogger.logError("SensorLog_  event=" + eventName + "; json= " + json.toString());
        try {
            // An empty event name is ignored, and exceptions from the SDK call are printed rather
            // than rethrown.
            if (!TextUtils.isEmpty(eventName)) {
                SensorsDataAPI.sharedInstance().track(eventName, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableLog(boolean b) {
        SensorsDataAPI.sharedInstance().enableLog(b);
    }

    /**
     * Turns null into an empty string, so put stores "" instead of dropping the key.
     */
    public static String orEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Reports a bid as the event hwdbs. If a JSONException occurs midway, the fields filled so far
     * are still sent.
     */
    public static void trackBid(String bid, String type, String paramType, String deeplink) {
        JSONObject json = new JSONObject();
        try {
            json.put("bid", bid);
            json.put("type", type);
            json.put("paramType", paramType);
            json.put("pixelId", RequestParams.pixelId);

            json.put("deeplink", deeplink);

            //点击 15 场景，需要上报是否是ct及实际ct时间戳
            if (TextUtils.equals(paramType, "15")) {
                json.put("is_ct", RequestParams.isCt);
                json.put("actual_timestamp", RequestParams.actualTimestamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent("hwdbs", json);
    }

    /**
     * Checks the name first and skips the call to trackEvent when it is empty.
     */
    public static void trackEventIfNamed(String event, JSONObject json) {
        if (!TextUtils.isEmpty(event)) {
            trackEvent(event, json);
        }
    }

}
