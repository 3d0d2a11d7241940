/*
 * Public entry point: startDataSDK builds one shared instance, which runs the base setup, then
 * sends the bootstrap request; callers then reach attribution checks, event, page-view and ad
 * logging, and login, logout and unregister through getInstance. Until that instance exists,
 * getInstance hands out a NoopDataApi. Attribution gathers clipboard data, the install referrer,
 * intent deep links and a delayed Meta check through the AttributeHelper singleton.
 * conversionDataSuccess accepts only non-organic conversion data, picks a deep link that matches
 * the app scheme, and skips repeat deliveries by a stored hash. Server calls go through ApiRequest
 * with headers from RequestParams.
 */
package com.nr.datalog.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.nr.datalog.global.InitListener;
import com.nr.datalog.global.LoginListener;
import com.nr.datalog.global.NRConfig;
import com.nr.login.LoginDispatchActivity;
import com.payment.data.AppDataManager;
import com.payment.data.ApiRequest;
import com.payment.data.AttributeHelper;
import com.payment.data.BootstrapCallback;
import com.payment.data.EmptyResultCallback;
import com.payment.data.EventLogger;
import com.payment.data.EventReporter;
import com.payment.data.FacebookLogin;
import com.payment.data.FallbackLoginCallback;
import com.payment.data.GoogleSignInHelper;
import com.payment.data.InstallReferrerHandler;
import com.payment.data.JsonUtils;
import com.payment.data.LoginBootstrap;
import com.payment.data.MetaReferrerChecker;
import com.payment.data.NetClient;
import com.payment.data.NoopDataApi;
import com.payment.data.NrLogger;
import com.payment.data.PageViewTask;
import com.payment.data.RequestParams;
import com.payment.data.SensorsTracker;
import com.payment.data.SpStorage;
import com.payment.data.ThreadHandlers;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NRDataApi extends DataApiBase {
    /**
     * Keeps the context exactly as passed; getInstance passes an application context.
     */
    private Context mContext;
    /**
     * Shared instance, assigned only under the class lock in getInstance(Context, ...) and never
     * cleared.
     */
    private static NRDataApi nrDataApi;

    /**
     * Runs the base no-argument constructor, so no global setup happens and mContext stays null.
     */
    public NRDataApi() {
    }

    public NRDataApi(Context context, NRConfig config, InitListener listener) {
        super(context, config, listener);
        this.mContext = context;
    }

    public static NRDataApi getInstance() {
        // While nrDataApi is null, every call returns a new NoopDataApi, so calls made before
        // startDataSDK do not reach the shared instance.
        return nrDataApi == null ? new NoopDataApi() : nrDataApi;
    }

    private static NRDataApi getInstance(Context context, NRConfig config,
                                         InitListener listener) {
        // A null context or config leaves nrDataApi null; the lock is never taken.
        if (context == null || config == null) {
            return new NoopDataApi();
        }
        synchronized (NRDataApi.class) {
            Context appContext = context.getApplicationContext();
            // The check runs inside the lock, so concurrent first calls build only one instance;
            // config and listener passed on any later call are ignored.
            if (nrDataApi == null) {
                nrDataApi = new NRDataApi(appContext, config, listener);
            }
        }
        return nrDataApi;
    }

    /**
     * 初始化数据接口
     */
    public static void startDataSDK(Context context, NRConfig config, InitListener listener) {
        getInstance(context, config, listener);
        // After a null context or config, nrDataApi is still null, so setupUserInfo runs on a
        // fresh NoopDataApi. Calling startDataSDK again repeats the bootstrap on the existing
        // instance.
        getInstance().setupUserInfo();
    }

    /**
     * 检测用户归因
     *
     * @param activity 调用者页面
     * @param intent   调用者intent
     */
    public void checkAttribution(Activity activity, Intent intent) {
        NrLogger.logDebug("[NY-SDK] step: checkAttribution");
        NrLogger.logDebug("[NY-SDK]  set bookOpened = false");
        AttributeHelper.bookOpened = false;
        // Posting to the decor view defers the work until the main looper reaches it, after this
        // method returns; on older versions it runs at once on the caller's thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 一进app就获取不了, 需要延迟一段时间才能获取剪贴板
            activity.getWindow().getDecorView().post(() -> checkHWDBS(intent, activity));
        } else {
            checkHWDBS(intent, activity);
        }
    }

    private void checkHWDBS(Intent intent, Activity activity) {
        // checkClip acts only while the helper's delayElapsed flag is true, and this is the one
        // place in this class that calls markDelayElapsed.
        AttributeHelper.getInstance().markDelayElapsed();
        AttributeHelper.getInstance().readClipData(activity);

        // 处理GooglePlay Install Referrer
        AttributeHelper attributeHelper = AttributeHelper.getInstance();
        if (AppDataManager.isFirstInstall()) {
            // The flag is written before the connection starts, so it is already set if the
            // connection later fails. A null activity skips the referrer only; readClipData above
            // has already received it.
            if (!SpStorage.getBoolean("sp.ref.check", false) && activity != null) {
                AppDataManager.putBoolean("sp.ref.check", true);
                InstallReferrerClient client = InstallReferrerClient.newBuilder(activity).build();
                // The connection result arrives asynchronously in InstallReferrerHandler, which
                // gets both the helper and the client.
                client.startConnection(new InstallReferrerHandler(attributeHelper, client));
            }
        }

        // 处理华为广告商店深度链接
        AttributeHelper.getInstance().handleIntentDeeplink(intent);

        // 处理META延迟deeplink, 延迟2秒执行
        AttributeHelper metaHelper = AttributeHelper.getInstance();
        ThreadHandlers handlers = metaHelper.handler;
        // With no handler on the helper, the Meta referrer check is skipped without any log.
        if (handlers != null) {
            handlers.handler.postDelayed(new MetaReferrerChecker(metaHelper, activity), 2000L);
        }
    }

    /**
     * 检测手机剪切板，获取渠道等信息
     *
     * @param activity 调用者页面
     */
    public void checkClip(Activity activity) {
        // When the flag is false the call returns silently and bookOpened is left unchanged.
        if (AttributeHelper.getInstance().delayElapsed) {
            NrLogger.logDebug("[NY-SDK] step: checkClip");
            NrLogger.logDebug("[NY-SDK]  set bookOpened = false");
            AttributeHelper.bookOpened = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 一进app就获取不了, 需要延迟一段时间才能获取剪贴板
                activity.getWindow().getDecorView().post(() -> AttributeHelper.getInstance().readClipData(activity));
            } else {
                AttributeHelper.getInstance().readClipData(activity);
            }
        }
    }

    /**
     * EventLogger receives the map as given; the tracker receives a JSON copy. If building that
     * copy fails, only the tracker event is lost, since EventLogger already ran.
     */
    public void logEvent(String ev, HashMap<String, Object> data) {
        // 埋点上报
        EventLogger.getInstance().logEvent(ev, data);
        // 事件上报
        try {
            JSONObject sensorData;
            if (data == null) {
                // A null map sends an empty JSON object to the tracker rather than skipping the
                // event.
                sensorData = new JSONObject();
            } else {
                // Gson writes the map as JSON text and org.json parses it back, so nested maps and
                // lists become JSONObject and JSONArray values.
                String json = JsonUtils.createGson().toJson(data);
                sensorData = new JSONObject(json);
            }
            SensorsTracker.getInstance().trackEvent(ev, sensorData);
        } catch (JSONException e) {
            NrLogger.logDebug("JSONException");
        }
    }

    public void logPV(String pageName, HashMap<String, Object> data) {
        EventLogger eventLogger = EventLogger.getInstance();
        ThreadHandlers handlers = eventLogger.logThread;
        // The page view is posted to EventLogger's logging thread, so it is recorded after this
        // method returns.
        handlers.handler.post(new PageViewTask(eventLogger, pageName, data));
    }

    /**
     * Sends each ad event to up to three places: EventLogger and the tracker always get it with
     * null strings replaced by orEmpty, while the server gets raw values and only for types 3 and
     * 4.
     */
    public void logAd(int type, String position, String adStyle, String adId,
                      String adSource, String networkPlacement, String creativeIdentifier,
                      double revenue, String errorCode) {
        // 埋点上报
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("position", EventReporter.orEmpty(position));
        map.put("ad_style", EventReporter.orEmpty(adStyle));
        map.put("ad_id", EventReporter.orEmpty(adId));
        map.put("ad_source", EventReporter.orEmpty(adSource));
        map.put("network_placement", EventReporter.orEmpty(networkPlacement));
        map.put("creative_identifier", EventReporter.orEmpty(creativeIdentifier));
        map.put("revenue", revenue);
        map.put("error_code", EventReporter.orEmpty(errorCode));
        EventLogger.getInstance().logEvent("adinfosj", map);
        // 事件上报
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("position", EventReporter.orEmpty(position));
            data.put("ad_style", EventReporter.orEmpty(adStyle));
            data.put("ad_id", EventReporter.orEmpty(adId));
            data.put("ad_source", EventReporter.orEmpty(adSource));
            data.put("network_placement", EventReporter.orEmpty(networkPlacement));
            data.put("creative_identifier", EventReporter.orEmpty(creativeIdentifier));
            data.put("revenue", revenue);
            data.put("error_code", EventReporter.orEmpty(errorCode));
            SensorsTracker.getInstance().trackEvent("adinfosj", data);
        } catch (JSONException e) {
            NrLogger.logDebug("JSONException");
        }

        // 广告类型为3或4时上报到服务器
        if (type == 3 || type == 4) {
            try {
                JSONObject adReport = new JSONObject();
                // Unlike the maps above, these values are not passed through orEmpty; a null value
                // given to JSONObject.put removes the key, so null fields are left out of the
                // request body.
                adReport.put("type", type);
                adReport.put("position", position);
                adReport.put("ad_style", adStyle);
                adReport.put("ad_id", adId);
                adReport.put("ad_source", adSource);
                adReport.put("network_placement", networkPlacement);
                adReport.put("creative_identifier", creativeIdentifier);
                adReport.put("revenue", revenue);
                adReport.put("error_code", errorCode);
                ApiRequest apiRequest = new ApiRequest()
                        .setPath("hwycclient/app/ad/report")
                        .setJsonBody(adReport.toString());
                apiRequest.headers = RequestParams.getHeaders();

                apiRequest.build().send(new EmptyResultCallback());
            } catch (Exception e) {
                NrLogger.logDebug("Exception:: msg = " + e.getMessage());
            }
        }
    }

    /**
     * Type 1 goes through the Facebook helper and type 2 through Google sign-in; any other value
     * starts nothing and the listener is never called. In both routes the adapter is stored on the
     * helper before the dispatch activity starts with the matching launchType extra.
     */
    public void login(Activity activity, int loginType, LoginListener listener) {
        LoginListenerAdapter adapter = new LoginListenerAdapter(listener);
        switch (loginType) {
            case 1: {
                // Creates the FacebookLogin singleton lazily, re-checking under its class lock so
                // concurrent callers create only one.
                if (FacebookLogin.instance == null) {
                    synchronized (FacebookLogin.class) {
                        if (FacebookLogin.instance == null) {
                            FacebookLogin.instance = new FacebookLogin();
                        }
                    }
                }
                // Each login replaces any earlier target, so only the latest listener is kept.
                FacebookLogin.instance.loginTarget = adapter;
                Intent intent = new Intent(activity, LoginDispatchActivity.class);
                intent.putExtra("launchType", 1);
                activity.startActivity(intent);
                break;
            }
            case 2: {
                GoogleSignInHelper.getInstance(activity).loginTarget = adapter;
                Intent intent = new Intent(activity, LoginDispatchActivity.class);
                intent.putExtra("launchType", 2);
                activity.startActivity(intent);
                break;
            }
        }
    }

    public void logout(LoginListener listener) {
        try {
            // The request body is an empty JSON object, "{}"; the request headers carry what the
            // call needs.
            JSONObject body = new JSONObject();
            ApiRequest apiRequest = new ApiRequest()
                    .setPath("hwycclient/user/logout")
                    .setJsonBody(body.toString());
            apiRequest.headers = RequestParams.getHeaders();

            // The server response goes to FallbackLoginCallback with the caller's listener; if
            // building the request throws, the error is only logged and the listener is never
            // called.
            apiRequest.build().send(new FallbackLoginCallback(listener));
        } catch (Exception e) {
            NrLogger.logDebug("Exception:: msg = " + e.getMessage());
        }
    }

    public void unregister(LoginListener listener) {
        // Same flow as logout, but posted to the unregister path.
        try {
            JSONObject body = new JSONObject();
            ApiRequest apiRequest = new ApiRequest()
                    .setPath("hwycclient/user/unregister")
                    .setJsonBody(body.toString());
            apiRequest.headers = RequestParams.getHeaders();

            apiRequest.build().send(new FallbackLoginCallback(listener));
        } catch (Exception e) {
            NrLogger.logDebug("Exception:: msg = " + e.getMessage());
        }
    }

    public void setupUserInfo() {
        AttributeHelper attributeHelper = AttributeHelper.getInstance();

        // On first install with no stored ad id, nothing is sent, and in this class only
        // startDataSDK calls this method, so a later call is needed once the id exists.
        if (AppDataManager.isFirstInstall() && TextUtils.isEmpty(AppDataManager.getGoogleAdId())) {
            NrLogger.logDebug("首次启动，GAID为空，等待初始化用户信息");
            return;
        }

        // The shared NetClient callback is replaced before the bootstrap request is sent.
        NetClient.getInstance().callback = LoginBootstrap.defaultCallback;

        try {
            String distinctId = SensorsDataAPI.sharedInstance().getDistinctId();
            String anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();
            boolean firstInstall = AppDataManager.isFirstInstall();

            JSONObject bootstrap = new JSONObject();
            bootstrap.put("firstInstall", firstInstall);
            bootstrap.put("anonymousId", anonymousId);
            bootstrap.put("distinctId", distinctId);
            // os stays "" if reading the release string throws.
            String os = "";
            try {
                os = Build.VERSION.RELEASE;
            } catch (Exception ignore) {
            }
            bootstrap.put("os", os);
            bootstrap.put("sysModel", Build.MODEL);
            ApiRequest apiRequest = new ApiRequest()
                    .setPath("hwycclient/app/bootstrap")
                    .setJsonBody(bootstrap.toString());
            apiRequest.headers = RequestParams.getHeaders();

            // The response is handled by BootstrapCallback, which receives the attribution helper.
            apiRequest.build().send(new BootstrapCallback(attributeHelper));

        } catch (Exception e) {
            NrLogger.logDebug("Exception:: msg = " + e.getMessage());
        }
    }

    /**
     * Each early return, and any exception, skips all reporting and deep-link handling. Data
     * passing the checks is reported, its deep link or campaign is handled, and its hash is saved.
     * The caller's map loses its is_first_launch key.
     */
    public void conversionDataSuccess(Map<String, Object> conversionData) {
        if (conversionData == null) {
            return;
        }
        try {
            String json = JsonUtils.createGson().toJson(conversionData);
            NrLogger.logDebug("AttributeHelper::: Conversion attribute: " + json);
            Object status = conversionData.get("af_status");
            if (status == null) {
                NrLogger.logDebug("AttributeHelper::: Conversion: af_status is null");
                return;
            }
            String statusText = status.toString();
            NrLogger.logDebug("AttributeHelper::: Conversion: status is " + statusText);
            // The match is exact and case-sensitive, so "Organic" or "non-organic" both count as
            // organic and stop here.
            if (!statusText.equals("Non-organic")) {
                NrLogger.logDebug("AttributeHelper::: Conversion: This is an organic install.");
                return;
            }
            Object firstLaunch = conversionData.get("is_first_launch");
            if (firstLaunch == null) {
                NrLogger.logDebug("AttributeHelper::: Conversion: is_first_launch is null");
                return;
            }
            String deeplink = "";
            // The value is compared via toString, so both Boolean true and the String "true" count
            // as a first launch.
            if (firstLaunch.toString().equals("true")) {
                Object campaignValue = conversionData.get("campaign");
                String campaign = campaignValue != null ? campaignValue.toString() : "";
                NrLogger.logDebug("AttributeHelper::: Conversion: First Launch");
                EventReporter.reportAfCallback("1", "Conversion", json, "");
                Object afDp = conversionData.get("af_dp");
                Object deepLinkValue = conversionData.get("deep_link_value");
                // 只接受以本应用scheme开头的deeplink, af_dp优先
                if (afDp != null && !TextUtils.isEmpty(afDp.toString())
                        && afDp.toString().startsWith(AttributeHelper.getInstance().scheme)) {
                    deeplink = afDp.toString();
                } else if (deepLinkValue != null && !TextUtils.isEmpty(deepLinkValue.toString())
                        && deepLinkValue.toString().startsWith(AttributeHelper.getInstance().scheme)) {
                    deeplink = deepLinkValue.toString();
                }
                if (!TextUtils.isEmpty(deeplink)) {
                    Uri uri = Uri.parse(deeplink);
                    AttributeHelper.getInstance().handleDeeplink(uri, campaign);
                    AttributeHelper.reportLaunch(campaign);
                } else {
                    AttributeHelper.getInstance().handleAdjustCampaign(campaign);
                }
                // The key is removed before hashing so the same data hashes equally on first and
                // later deliveries, e.g. one map sent once with true and later with false gives
                // one hash.
                conversionData.remove("is_first_launch");
                int hashCode = conversionData.hashCode();
                NrLogger.logDebug("AttributeHelper::: Conversion hashCode: " + hashCode);
                // Note the argument order: the value comes first, then the key.
                SpStorage.saveInt(hashCode, "af.conversion.hash");
            } else {
                NrLogger.logDebug("AttributeHelper::: Conversion: Not First Launch");
                conversionData.remove("is_first_launch");
                int hashCode = conversionData.hashCode();
                NrLogger.logDebug("AttributeHelper::: Conversion hashCode: " + hashCode);
                // The preferences file is opened lazily in private mode; with no context
                // available, savedHash falls back to 0.
                if (SpStorage.preferences == null) {
                    Context spContext = SpStorage.context;
                    if (spContext != null) {
                        SpStorage.preferences = spContext.getSharedPreferences("dataApi.sp", 0);
                    }
                }
                int savedHash = SpStorage.preferences != null
                        ? SpStorage.preferences.getInt("af.conversion.hash", 0) : 0;
                // 归因数据有变化时才重新处理
                if (savedHash != hashCode) {
                    EventReporter.reportAfCallback("10", "Conversion", json, "");
                    SpStorage.saveInt(hashCode, "af.conversion.hash");
                    Object campaignValue = conversionData.get("campaign");
                    String campaign = campaignValue != null ? campaignValue.toString() : "";
                    Object afDp = conversionData.get("af_dp");
                    Object deepLinkValue = conversionData.get("deep_link_value");
                    if (afDp != null && !TextUtils.isEmpty(afDp.toString())
                            && afDp.toString().startsWith(AttributeHelper.getInstance().scheme)) {
                        deeplink = afDp.toString();
                    } else if (deepLinkValue != null && !TextUtils.isEmpty(deepLinkValue.toString())
                            && deepLinkValue.toString().startsWith(AttributeHelper.getInstance().scheme)) {
                        deeplink = deepLinkValue.toString();
                    }
                    if (!TextUtils.isEmpty(deeplink)) {
                        Uri uri = Uri.parse(deeplink);
                        AttributeHelper.getInstance().handleDeeplink(uri, campaign);
                        AttributeHelper.reportLaunch(campaign);
                    } else {
                        AttributeHelper.getInstance().handleAdjustCampaign(campaign);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends processing with a fixed message, so later steps such as saving
            // the hash may not run.
            NrLogger.logError("Exception: onConversionDataSuccess");
        }
    }
}
