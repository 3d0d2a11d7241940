/*
 * Bridges the NR data SDK to the rest of the SDK layer. init starts the data SDK, and login,
 * logout and unregister forward to NRDataApi. Every successful result map goes to parseUserData,
 * while failures go straight to the caller's fail. parseUserData saves the platform user, tags
 * AppLovin with the user id and then starts the game-server login in NYController. When that login
 * succeeds, customData and loginData are added to the user JSON before the caller's success and
 * the customer-service setup. reqGameConfig and reqGameConfig_Online fetch game configuration
 * through NYHttpClient.
 */
package com.dortatro.ningyou.manager;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.global.InitListener;
import com.nr.datalog.global.LoginListener;
import com.nr.datalog.global.NRConfig;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.analytics.NYAnalytics;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.module.NYNativeUtils;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYHttpClient;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYUitls;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NYNRDataManager {
    /**
     * Set once the first initSuccess has been handled; later initSuccess calls are ignored. It
     * becomes true as soon as parseUserData returns, which can be before the asynchronous server
     * login finishes.
     */
    public static boolean isInit;

    public static void init(Context context, NRConfig nrConfig, NYLoginCallback cb){
        NYLogHelper.printI("NRDataApi 初始化!!!");
        NRDataApi.startDataSDK(context,nrConfig, new InitListener() {
            @Override
            public void initSuccess(Map map) {
                if (isInit) return;

                NYDataAPI.getInstance().sendEvent(NYAnalytics.EventName.SDK_Init_Suc, null, NYAnalyticsManager.reportType_Sensors);


                NYLogHelper.printI( "NRDataApi 初始化回调成功!!!");

                // 解析用户数据
                parseUserData(map, cb);

                isInit = true;
            }
        });
    }

    public static void login(Activity activity, int type, NYLoginCallback loginCallback){
        NRDataApi.getInstance().login(activity, type, new LoginListener() {
            @Override
            public void success(Map map) {
                NYLogHelper.printI("[Login] success");
                parseUserData(map, loginCallback);
            }
            @Override
            public void fail(int code, String msg) {
                NYLogHelper.printI("[Login] fail: code=" + code + " " + msg);
                loginCallback.fail(code, msg);
            }
        });
    }

    public static void logout(NYLoginCallback callback){
        // 登出
        NRDataApi.getInstance().logout(new LoginListener() {
            @Override
            public void success(Map map) {
                NYLogHelper.printI("[logout] success");
                // A successful logout also re-parses whatever map the SDK returns. If that map
                // holds user_json, the server login runs again and the caller gets success rather
                // than a separate logout result.
                parseUserData(map, callback);
            }

            @Override
            public void fail(int code, String msg) {
                NYLogHelper.printI("[logout] fail: code=" + code + " " + msg);
                callback.fail(code, msg);
            }
        });
    }

    public static void unregister(NYLoginCallback callback){
        NRDataApi.getInstance().unregister(new LoginListener() {
            @Override
            public void success(Map map) {
                NYLogHelper.printI("[unregister] success");
                // Unregister success is handled the same way as login: the returned map goes
                // through the same parse and server login.
                parseUserData(map, callback);
            }

            @Override
            public void fail(int code, String msg) {
                NYLogHelper.printI("[unregister] fail: code=" + code + " " + msg);
                callback.fail(code, msg);
            }
        });
    }

    /**
     * Outcomes: a null map gives fail(-1); a map without "user_json" calls neither success nor
     * fail; an empty or malformed user_json, or one without userId, gives fail(4). success is only
     * called from inside NYController's callback, which runs only for a code 200 login.
     */
    public static void parseUserData(Map map, NYLoginCallback callback){
        if(map != null){
            NYLogHelper.printI("user info: " + new JSONObject(map));
            if(map.containsKey("user_json")){
                try {
                    // The value must be a String. Any other type throws ClassCastException, which
                    // the JSONException handler below does not catch.
                    String userJson = (String) map.get("user_json");
                    if(userJson == null || userJson.isEmpty()){
                        callback.fail(4, "DORTATRO 用户信息解析报错");
                        NYLogHelper.printI("用户信息解析报错!!!!");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(userJson);

                    String userId = jsonObject.getString("userId");
                    // This first stores the platform userId; when the server login succeeds,
                    // NYController replaces it with gameUid.
                    NYAppConfig.setUserId(userId);

                    // 设置AppLovin用户标识
                    AppLovinSdk.getInstance(NYAppConfig.getContext()).setUserIdentifier(userId);

                    // 保存用户信息
                    NYAppConfig.setNRUserInfo(jsonObject);

                    // 初始化NY Server登录
                    NYController.getInstance().init( loginData -> {
                        // Runs with the server's raw data string and adds the package name,
                        // version name and language under customData.
                        JSONObject customData = new JSONObject();
                        String appPackName = NYAppConfig.getContext().getPackageName();
                        String appVersion = NYUitls.getAppVersionName();
                        try {
                            // 添加包名信息
                            customData.put("appPackName", appPackName);
                            // 添加版本号信息
                            customData.put("appVersion", appVersion);
                            // 添加语言信息
                            customData.put("language", NYNativeUtils.getLanguage());

                            jsonObject.put("customData", customData);
                            // loginData is stored as a string value, not a nested object, so
                            // readers must parse it again.
                            jsonObject.put("loginData", loginData);
                            NYAppConfig.setNRUserInfo(jsonObject);
                            // success receives the platform userId, not gameUid, together with the
                            // enriched JSON.
                            callback.success(userId, jsonObject.toString());
                        } catch (JSONException e) {
                            callback.fail(4, "DORTATRO 用户信息解析报错");
                            NYLogHelper.printI("用户信息解析报错!!!!" + e.getMessage());
                            // The rethrow propagates out of cb.OnResult into NYController's catch.
                            // That catch sends a login-failure event, and cloud data reading and
                            // the customer-service init are skipped.
                            throw new RuntimeException(e);
                        }
                        // 初始化智齿客服
                        NYZCManager.getInstance().init();
                    });
                } catch (JSONException e) {
                    // Reached when user_json is not valid JSON or has no userId, since getString
                    // throws for a missing key.
                    callback.fail(4, "DORTATRO 用户信息解析报错");
                    NYLogHelper.printI("用户信息解析报错!!!!");
                }
            }
        }else{
            callback.fail(-1, "DORTATRO 没有获取到用户信息");
        }


    }

    public static void reqGameConfig(NYStringResultCB cb){
        JSONObject json = new JSONObject();
        try {
            // A non-numeric gameId throws NumberFormatException before thirdUid is added, so the
            // body stays empty.
            json.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            json.put("thirdUid", NYAppConfig.getThirdUid());
        }
        catch (Exception e){
            NYLogHelper.printI("reqGameConfig json init fail:" + e.getMessage());
        }
        // The request is sent even if building the body failed, with whatever fields were added.
        NYHttpClient.DoRequest("ReqGameConfig",json, cb);
    }

    public static void reqGameConfig_Online(String pkgName,NYStringResultCB cb){
        // Unlike reqGameConfig, no body with gameId or thirdUid is built; only the package name is
        // passed on.
        NYHttpClient.DoRequestGameConfig_Online(pkgName,cb);
    }
}
