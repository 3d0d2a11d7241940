/*
 * Builds JSON request bodies for server calls and hands each to NYHttpClient.DoRequest with a
 * request name from ReqName, passing the caller's callback through. Every body carries gameId
 * parsed as an integer from NYAppConfig. The config calls add device and app fields read from the
 * NR user info. Login sends the whole user info, and the cloud-data calls add the user id and
 * LoginType. Any exception while building a body, including a non-numeric game id or a missing
 * JSON key, skips the request and calls the callback with null right away.
 */
package com.dortatro.ningyou.manager;

import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYHttpClient;

import org.json.JSONObject;

public class NYABTestManager {
    public static NYABTestManager _instance = null;

    public static NYABTestManager getInstance() {
        if (null == _instance) {
            _instance = new NYABTestManager();
        }
        return _instance;
    }

    /**
     * Sent as "type" in login and as "loginType" in all three cloud-data calls, so changing it
     * changes which records those calls address on the server side.
     */
    public String LoginType = "xinyue";

    /**
     * With no user info, every device field stays "-1" and the token is "-1" with no "Bearer "
     * prefix. If user info exists but lacks any read key, getJSONObject or getString throws, and
     * the callback gets null instead of a request.
     */
    public void getABTestConfig(int functionId,String language, NYStringResultCB cb) {
        try {
            String pName = "-1";
            String channelCode = "-1";
            String packageVersion = "-1";
            String token = "-1";
            String deviceId = "-1";
            String androidId = "-1";
            JSONObject userInfo = NYAppConfig.getNRUserInfo();
            if (userInfo != null) {
                JSONObject pubParams = userInfo.getJSONObject("pubParams");
                JSONObject customParams = userInfo.getJSONObject("customData");

                deviceId = pubParams.getString("deviceId");
                pName = customParams.getString("appPackName");
                channelCode = pubParams.getString("channelCode");
                packageVersion = customParams.getString("appVersion");
                token = "Bearer "+userInfo.getString("token");
                androidId = pubParams.getString("androidId");
                // getString throws on a missing key rather than returning null, so this fallback
                // applies when androidId is present but empty. In that case deviceId is sent as
                // the androidId too.
                if (androidId == null || androidId.isEmpty()) {
                    androidId = pubParams.getString("deviceId");
                }
            }

            JSONObject jsonData = new JSONObject();
            // parseInt throws NumberFormatException for a non-numeric game id. The catch below
            // turns that into a null result.
            jsonData.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            jsonData.put("functionId", functionId);
            jsonData.put("deviceId", deviceId);
            jsonData.put("pname", pName);
            jsonData.put("channlCode", channelCode);
            jsonData.put("appVersion", packageVersion);
            jsonData.put("authorization", token);

            // The same language value fills both language fields.
            jsonData.put("language", language);
            jsonData.put("currentLanguage", language);
            jsonData.put("androidId", androidId);
            NYHttpClient.DoRequest(ReqName.ReqABTestConfig, jsonData, cb);
        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }

    /**
     * Builds the same fields as getABTestConfig, with the same "-1" defaults and
     * null-on-missing-key behaviour. It adds deviceOs and sends under ReqShopItemPolicy.
     */
    public void getShopItemPolicy(int functionId,String language, NYStringResultCB cb) {
        try {
            String pName = "-1";
            String channelCode = "-1";
            String packageVersion = "-1";
            String token = "-1";
            String deviceId = "-1";
            String androidId = "-1";
            JSONObject userInfo = NYAppConfig.getNRUserInfo();
            if (userInfo != null) {
                JSONObject pubParams = userInfo.getJSONObject("pubParams");
                JSONObject customParams = userInfo.getJSONObject("customData");

                deviceId = pubParams.getString("deviceId");
                pName = customParams.getString("appPackName");
                channelCode = pubParams.getString("channelCode");
                packageVersion = customParams.getString("appVersion");
                token = "Bearer "+userInfo.getString("token");
                androidId = pubParams.getString("androidId");
                if (androidId == null || androidId.isEmpty()) {
                    androidId = pubParams.getString("deviceId");
                }
            }

            JSONObject jsonData = new JSONObject();
            jsonData.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            jsonData.put("functionId", functionId);
            jsonData.put("deviceId", deviceId);
            jsonData.put("pname", pName);
            jsonData.put("channlCode", channelCode);
            jsonData.put("appVersion", packageVersion);
            jsonData.put("authorization", token);

            jsonData.put("language", language);
            jsonData.put("currentLanguage", language);
            jsonData.put("androidId", androidId);
            jsonData.put("deviceOs", "android");
            NYHttpClient.DoRequest(ReqName.ReqShopItemPolicy, jsonData, cb);
        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }




    /**
     * Unlike the config calls there are no defaults here. If getNRUserInfo returns null, toString
     * throws and the callback gets null. Otherwise the full user info is sent as one JSON string
     * under "data".
     */
    public void login(NYStringResultCB cb) {
        try {
            JSONObject userInfo = NYAppConfig.getNRUserInfo();
            JSONObject jsonData = new JSONObject();
            jsonData.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            jsonData.put("type", this.LoginType);
            jsonData.put("data", userInfo.toString());
            NYHttpClient.DoRequest(ReqName.ReqGameLogin, jsonData, cb);
        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }

    /**
     * Cloud records are keyed by game id, the user id from NYAppConfig and LoginType. The data
     * string is sent as given under roleData.
     */
    public void saveCloudData(String data, NYStringResultCB cb) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            jsonData.put("gameUid", NYAppConfig.getUserId());
            jsonData.put("loginType", this.LoginType);
            jsonData.put("roleData", data);
            NYHttpClient.DoRequest(ReqName.ReqUploadRoleData, jsonData, cb);
        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }


    /**
     * Uses the same three keys as saveCloudData, so it reads back what was saved under that user
     * and login type.
     */
    public void readCloudData(NYStringResultCB cb) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            jsonData.put("gameUid", NYAppConfig.getUserId());
            jsonData.put("loginType", this.LoginType);
            NYHttpClient.DoRequest(ReqName.ReqGetCloudData, jsonData, cb);
        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }


    /**
     * Same keys as saveCloudData, sent under the clear request name.
     */
    public void clearCloudData(NYStringResultCB cb) {
        try {

            JSONObject jsonData = new JSONObject();
            jsonData.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            jsonData.put("gameUid", NYAppConfig.getUserId());
            jsonData.put("loginType", this.LoginType);
            NYHttpClient.DoRequest(ReqName.ReqClearCloudData, jsonData, cb);
        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }



    /**
     * Request names passed to NYHttpClient.DoRequest, one per method above.
     */
    public static class  ReqName {
        public static String ReqClearCloudData = "ReqClearCloudData";
        public static String ReqGetCloudData = "ReqGetCloudData";
        public static String ReqUploadRoleData = "ReqUploadRoleData";
        public static String ReqGameLogin = "ReqGameLogin";
        public static String ReqABTestConfig = "ReqABTestConfig";
        public static String ReqShopItemPolicy = "ReqShopItemPolicy";
    }
    
}
