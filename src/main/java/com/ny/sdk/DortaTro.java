/*
 * Bridges calls from the Unity side to NYDataAPI and the related NY managers, and turns their
 * asynchronous results into messages through MainActivity's static callbacks. InitSdk parses a
 * comma-separated settings string into a game id, server URL and NRConfig, then starts the SDK on
 * UnityPlayer.currentActivity; a successful init reaches Unity through
 * MainActivity.OnInitCallback. Static methods are called directly, while instance methods such as
 * pay and showReward go through the lazily created singleton from getInstance. Payment results are
 * wrapped by CreatePayJson, and login, logout and unregister results by
 * MainActivity.OnLoginSuccess and OnLoginFail, where a method-name string picks the Unity handler.
 */
package com.ny.sdk;

import android.content.Context;
import android.util.Log;

import com.nr.datalog.global.NRConfig;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.callback.NYPayCallback;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.firebase.NYFirebaseManager;
import com.dortatro.ningyou.manager.NYNRDataManager;
import com.dortatro.ningyou.manager.NYZCManager;
import com.dortatro.ningyou.module.NYNativeUtils;
import com.dortatro.ningyou.notificator.NYLocalNotificatorManager;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYHttpClient;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYStorageUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DortaTro {
    /**
     * Creates the single instance on the first call with an unsynchronized null check and returns
     * the same object afterwards.
     */
    public static DortaTro getInstance() {
        if (m_instance == null) {
            m_instance = new DortaTro();
        }
        return m_instance;
    }

    /**
     * Called from MainActivity.onCreate after the superclass has run, passing the activity on to
     * NYDataAPI unchanged.
     */
    public static void onActivityCreate(Context activity) {
        NYDataAPI.onActivityCreate(activity);
    }

    public static void onActivityResume(Context activity) {
        NYDataAPI.onActivityResume(activity);
    }

    public static void onActivityNewIntent(Context activity) {
        NYDataAPI.onActivityNewIntent(activity);
    }

    /**
     * Expects at least ten comma-separated fields in a fixed order; with fewer, indexing throws
     * ArrayIndexOutOfBoundsException. String.split drops trailing empty fields, so
     * "g,s,c,p,pr,cc,1,fb,hex," yields nine fields and fails at fields[9]. For
     * "g,s,c,p,pr,cc,1,fb,hex,url", logging is on and no app key is set.
     */
    public static void InitSdk(String settings) {
        Log.i("UnityAndroid", "InitSdk:" + settings);
        String[] fields = settings.split(",");
        String gameId = fields[0];
        String scheme = fields[1];
        String campaignPrefix = fields[2];
        String clipPrefix = fields[3];
        String product = fields[4];
        String defaultCC = fields[5];
        String logEnable = fields[6];
        String fbAppId = fields[7];
        String fbKeyHex = fields[8];
        String cloudUrlOnline = fields[9];
        // Only an eleventh field sets the NYZCManager app key; any fields after index 10 are
        // ignored.
        if (fields.length > 10) {
            String appKey = fields[10];
            NYZCManager.getInstance().setAppKey(appKey);
        }


        // The game id and server URL are set before initSDK is called.
        NYDataAPI.getInstance().setGameId(gameId);
        NYAppConfig.setGameServerUrl(cloudUrlOnline);

        NRConfig config = new NRConfig();
        // Only the exact string "1" enables logging, so "true" or " 1" turns it off.
        config.setScheme(scheme)
                .setCampaignPrefix(campaignPrefix)
                .setClipPrefix(clipPrefix)
                .setProduct(product)
                .setDefaultChannelCode(defaultCC)
                .setLogEnable(logEnable.equals("1"))
                .setFBAppId(fbAppId)
                .setFBKeyHex(fbKeyHex);
        Log.i("UnityAndroid", "setLogEnable:" + true);
        // On success the user JSON goes to Unity through OnInitCallback; the fail branch sends
        // nothing to Unity.
        NYDataAPI.getInstance().initSDK(UnityPlayer.currentActivity, config, new NYLoginCallback() {
            @Override
            public void success(String uid, String json) {
                MainActivity.OnInitCallback(json);
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }

    public void setGameId(String gameId) {
        NYDataAPI.getInstance().setGameId(gameId);
    }

    public void setUserId(String uid) {
        NYDataAPI.getInstance().setUserId(uid);
    }

    public static void InitAds(String key, String adInfo) {
        Log.i("UnityAndroid", "InitAds:" + key + "---" + adInfo);
        NYDataAPI.getInstance().startAds(key, adInfo);
    }

    public boolean isRewardReady() {
        return NYDataAPI.getInstance().isRewardReady();
    }

    public void showReward(String pid) {
        Log.i("UnityAndroid", "showReward:" + pid);
        // The method reference adapts MainActivity.OnAdsCallBack to NYADCallback. Rewarded,
        // interstitial and native ads all share this handler, so Unity receives all three under
        // the single "OnAdsCallBack" message.
        NYADCallback callback = MainActivity::OnAdsCallBack;
        NYDataAPI.getInstance().showReward(pid, callback);
    }

    public void showBanner(String placement, String position) {
        NYDataAPI.getInstance().showBanner(placement, position);
    }

    public void hideBanner() {
        NYDataAPI.getInstance().hideBanner();
    }

    public boolean isInsertReady() {
        return NYDataAPI.getInstance().isInsertReady();
    }

    public void showInsert(String pid) {
        NYADCallback callback = MainActivity::OnAdsCallBack;
        NYDataAPI.getInstance().showInsert(pid, callback);
    }

    public boolean isNativeAdReady() {
        return NYDataAPI.getInstance().isNativeAdReady();
    }

    public void showNativeAd(String pid, String layout) {
        NYADCallback callback = MainActivity::OnAdsCallBack;
        NYDataAPI.getInstance().showNativeAd(pid, layout, callback);

    }

    public void hideNativeAd() {
        NYDataAPI.getInstance().hideNativeAd();
    }

    /**
     * Malformed JSON is rethrown as a RuntimeException, so a bad shop config reaches the caller
     * instead of being dropped.
     */
    public static void InitShops(String json) {
        Log.i("UnityAndroid", "InitShops:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            NYDataAPI.getInstance().initShops(jsonObject);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Because JSONObject.put removes the key when the value is null, a success payload holds only
     * result and itemId. For example, CreatePayJson(1, "gem_10", null, null) gives
     * {"result":1,"itemId":"gem_10"}, and a failure gives result 0 with errCode and errDes.
     */
    private String CreatePayJson(int result, String itemId, String errcode, String errdes) {
        JSONObject jsonArg = new JSONObject();
        try {
            jsonArg.put("result", result);     // 0失败 1成功
            jsonArg.put("itemId", itemId);
            jsonArg.put("errCode", errcode);
            jsonArg.put("errDes", errdes);
            return jsonArg.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same callback shape as checkAllPay, so Unity gets results from both under
     * "OnPayCallBack" and cannot tell them apart by message name.
     */
    public void pay(String paymentId) {
        NYPayCallback callback = new NYPayCallback() {
            @Override
            public void success(String itemId) {
                MainActivity.OnPayCallBack(CreatePayJson(1, itemId, null, null));
            }

            @Override
            public void fail(String code, String message) {
                MainActivity.OnPayCallBack(CreatePayJson(0, null, code, message));
            }
        };
        NYDataAPI.getInstance().pay(paymentId, callback);
    }

    public void checkAllPay() {
        NYPayCallback callback = new NYPayCallback() {
            @Override
            public void success(String itemId) {
                MainActivity.OnPayCallBack(CreatePayJson(1, itemId, null, null));
            }

            @Override
            public void fail(String code, String message) {
                MainActivity.OnPayCallBack(CreatePayJson(0, null, code, message));
            }
        };
        NYDataAPI.getInstance().checkAllPay(callback);
    }

    public void getPayInfo() {
        Log.i("UnityAndroid", "getPayInfo");
        // The result string is forwarded to Unity unchanged as "OnPayInfoCallBack".
        NYStringResultCB cb = MainActivity::OnPayInfoCallBack;
        NYDataAPI.getInstance().getPayInfo(cb);
    }

    public void getABTestConfig(int functionId, String language) {
        NYStringResultCB cb = MainActivity::OnABTestingCallBack;
        NYDataAPI.getInstance().getABTestConfig(functionId, language, cb);
    }

    public void sendEvent(String event, String json, int reportType) {
        NYDataAPI.getInstance().sendEvent(event, json, reportType);
    }

    /**
     * The login type is passed through unchanged; results are routed to "OnLoginCallBack" by
     * getLoginCallback.
     */
    public static void login(int type) {
        NYDataAPI.getInstance().login(UnityPlayer.currentActivity, type, getLoginCallback());
    }

    /**
     * On success Unity receives the uid and JSON reported after logout under "OnLogoutCallBack";
     * on failure it receives the code and message under the same name.
     */
    public static void logout() {
        NYDataAPI.getInstance().logout(new NYLoginCallback() {
            @Override
            public void success(String uid, String json) {
                Log.i("UnityAndroid", String.format("退出成功，新用户信息 uid=%s json=%s", uid, json));
                MainActivity.OnLoginSuccess(uid, json, "OnLogoutCallBack");
            }

            @Override
            public void fail(int code, String msg) {
                Log.i("UnityAndroid", String.format("退出失败: code=%d msg=%s", code, msg));
                MainActivity.OnLoginFail(code, msg, "OnLogoutCallBack");
            }
        });
    }

    public static void unregister() {
        NYDataAPI.getInstance().unregister(new NYLoginCallback() {
            @Override
            public void success(String uid, String json) {
                Log.i("UnityAndroid", String.format("注销成功，新用户信息 uid=%s json=%s", uid, json));
                MainActivity.OnLoginSuccess(uid, json, "OnUnregisterCallBack");
            }

            @Override
            public void fail(int code, String msg) {
                Log.i("UnityAndroid", String.format("注销失败: code=%d msg=%s", code, msg));
                MainActivity.OnLoginFail(code, msg, "OnUnregisterCallBack");
            }
        });
    }

    /**
     * A null or empty language falls back to NYNativeUtils.getLanguage(). A null result is
     * dropped, so Unity gets no message in that case.
     */
    public static void getShopItemPolicy(int functionId, String language) {
        String requestLanguage;
        if (language != null && language.isEmpty() == false)
            requestLanguage = language;
        else
            requestLanguage = NYNativeUtils.getLanguage();
        NYDataAPI.getInstance().getShopItemPolicy(functionId, requestLanguage, new NYStringResultCB() {
            @Override
            public void OnResult(String data) {
                if (data != null)
                    MainActivity.OnGetShopItemPolicy(data);
            }
        });
    }

    /**
     * Replaces the shared static report info. On invalid JSON the previous value stays and only a
     * stack trace is printed.
     */
    public static void setCommonReportInfo(String json) {
        try {
            NYAnalyticsManager.reportCommonInfo = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by login. The third argument to OnLoginSuccess and OnLoginFail selects the Unity
     * handler.
     */
    static NYLoginCallback getLoginCallback() {
        return new NYLoginCallback() {
            @Override
            public void success(String uid, String json) {
                NYLogHelper.printI(String.format("登录成功: uid=%s json=%s", uid, json));
                MainActivity.OnLoginSuccess(uid, json, "OnLoginCallBack");
            }

            @Override
            public void fail(int code, String msg) {
                NYLogHelper.printI(String.format("登录失败: code=%d msg=%s", code, msg));
                MainActivity.OnLoginFail(code, msg, "OnLoginCallBack");
            }
        };
    }

    /**
     * The raw response is narrowed to the entry stored under UNITY_SAVE_KEY before it is passed to
     * Unity.
     */
    public static void readCloudData() {
        NYHttpClient.DoRequestCloudData((result) -> {
            NYLogHelper.printI("unity readCloudData form cdn1: " + result);
            String data = NYStorageUtils.getInstance().parseCloudData(result, NYStorageUtils.UNITY_SAVE_KEY);
            NYLogHelper.printI("unity readCloudData form cdn2: " + data);
            MainActivity.OnReadCloudData(data);
        });
    }

    /**
     * The string is stored on the NYStorageUtils singleton before saveCloudDataDelay(true) is
     * called.
     */
    public static void saveCloudData(String data) {
        NYStorageUtils.getInstance().unitySaveData = data;
        NYStorageUtils.getInstance().saveCloudDataDelay(true);
    }

    public static void clearCloudData() {
        NYStorageUtils.getInstance().clearCloudData();
    }

    // 请求游戏配置
    public static void reqGameConfig(String pkgName) {
        // In the online branch, data equal to "0" yields {"white":false} and any other value
        // {"white":true}; "1", for example, gives {"white":true}. In the offline branch, the
        // response's "data" field is forwarded as a string, and a missing field or a parse error
        // sends "".
        if (NYDataAPI.isOnlineGame()) {
            NYNRDataManager.reqGameConfig_Online(pkgName, data -> {
                JSONObject json = new JSONObject();
                try {
                    json.put("white", !data.equals("0"));
                } catch (JSONException e) {
                }
                MainActivity.OnReqGameConfig(json.toString());
            });
        } else {
            NYNRDataManager.reqGameConfig(resp -> {
                NYLogHelper.printI("reqGameConfig返回:" + resp);
                try {
                    JSONObject json = new JSONObject(resp);
                    if (json.has("data")) {
                        MainActivity.OnReqGameConfig(json.getString("data"));
                        // Returning here skips the empty-string fallback below, so Unity receives
                        // exactly one message per response.
                        return;
                    }
                } catch (JSONException e) {
                    NYLogHelper.printE("reqGameConfig解析失败:" + e.getMessage());
                }
                MainActivity.OnReqGameConfig("");
            });
        }
    }

    public static void requestReview() {
        // Unity receives "0" when granted and "-1" otherwise, both under "OnRequestReview".
        NYNativeUtils.requestReview((granted) -> {
            if (granted)
                MainActivity.CallUnityFunc("OnRequestReview", "0");
            else
                MainActivity.CallUnityFunc("OnRequestReview", "-1");
        });
    }

    /**
     * The status, message, title and delay in minutes are passed to the notification manager
     * unchanged.
     */
    public static void scheduleOnceNormalNotification(int status, String message, String title, int delayMinutes) {
        NYLocalNotificatorManager.getInstance().scheduleOnceNormalNotification(status, message, title, delayMinutes);
    }

    public static void clearLocalNotification() {
        NYLocalNotificatorManager.getInstance().clearLocalNotification();
    }

    public static void openZCLeave() {
        NYZCManager.getInstance().openLeave();
    }

    /**
     * Nothing is returned here, and no MainActivity callback is invoked in this method.
     */
    public static void getLastZCLeaveReplyMessage() {
        NYZCManager.getInstance().getLastLeaveReplyMessage();
    }

    public static void firebaseRecordException(String message) {
        NYFirebaseManager.getInstance().recordException(message);
    }

    public static void firebaseLog(String message) {
        NYFirebaseManager.getInstance().log(message);
    }


    /**
     * Set by getInstance on first use. Because it is public and non-final, other code can also
     * read or replace it.
     */
    public static DortaTro m_instance;
}
