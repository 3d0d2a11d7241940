package com.dortatro.ningyou.uitls;

import android.content.Context;

import com.dortatro.ningyou.BuildConfig;

import org.json.JSONObject;

/**
 * Static holder of the SDK's shared state: the Activity given to initSDK, the ids from InitSdk and
 * the game-server login, the stored user info and the game server's URL.
 */
public class NYAppConfig {
    private static Context context;
    private static String gameId;
    private static String userId;
    private static String thirdUid;
    private static long createTime;
    private static JSONObject nrUserInfo;
    private static String gameServerUrl;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getVersion() {
        return BuildConfig.BUILD_VERSION_NAME;
    }

    public static void setGameId(String id) {
        gameId = id;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setThirdUid(String uid) {
        thirdUid = uid;
    }

    public static String getThirdUid() {
        return thirdUid;
    }

    /**
     * Account creation time in ms, from the game-server login.
     */
    public static void setCreateTime(long time) {
        createTime = time;
    }

    public static long getCreateTime() {
        return createTime;
    }

    /**
     * Null until the first login has stored the user info.
     */
    public static void setNRUserInfo(JSONObject info) {
        nrUserInfo = info;
    }

    public static JSONObject getNRUserInfo() {
        return nrUserInfo;
    }

    /**
     * InitSdk's cloudUrlOnline; NYHttpClient appends the request name to it.
     */
    public static void setGameServerUrl(String url) {
        gameServerUrl = url;
    }

    public static String getGameServerUrl() {
        return gameServerUrl;
    }
}
