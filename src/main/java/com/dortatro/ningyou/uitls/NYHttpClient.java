package com.dortatro.ningyou.uitls;

import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.manager.NYABTestManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Client of the game server: each request POSTs a JSON body to the game server URL followed by the
 * request name, and the server answers {"code": ..., "data": ...}.
 */
public class NYHttpClient {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final OkHttpClient client = new OkHttpClient();

    /**
     * cb gets the whole reply text on the main thread, or "" when there is no URL, the request
     * fails or the reply is not 2xx.
     */
    public static void DoRequest(String reqName, JSONObject body, final NYStringResultCB cb) {
        try {
            String url = NYAppConfig.getGameServerUrl();
            if (url == null || url.isEmpty()) {
                NYLogHelper.printE("DoRequest " + reqName + ": no game server url");
                reply(cb, "");
                return;
            }
            if (!url.endsWith("/")) {
                url += "/";
            }
            NYLogHelper.printI("DoRequest " + url + reqName + " " + body);
            Request request = new Request.Builder().url(url + reqName)
                    .post(RequestBody.create(JSON, body.toString())).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    NYLogHelper.printE("DoRequest " + reqName + " fail: " + e.getMessage());
                    reply(cb, "");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String text = "";
                    try {
                        if (response.isSuccessful()) {
                            text = response.body().string();
                        } else {
                            NYLogHelper.printE("DoRequest " + reqName + " http " + response.code());
                        }
                    } catch (IOException e) {
                        NYLogHelper.printE("DoRequest " + reqName + " fail: " + e.getMessage());
                    } finally {
                        response.close();
                    }
                    reply(cb, text);
                }
            });
        } catch (Exception e) {
            NYLogHelper.printE("DoRequest " + reqName + " fail: " + e.getMessage());
            reply(cb, "");
        }
    }

    static void reply(final NYStringResultCB cb, final String text) {
        NYGlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                cb.OnResult(text);
            }
        });
    }

    /**
     * cb gets the stored save text (the reply's "data" when code is 200), or "" when there is none
     * or the read fails.
     */
    public static void DoRequestCloudData(final NYStringResultCB cb) {
        NYABTestManager.getInstance().readCloudData(new NYStringResultCB() {
            @Override
            public void OnResult(String result) {
                cb.OnResult(dataOf(result, ""));
            }
        });
    }

    /**
     * cb gets the server's answer, "1" when pkgName is white-listed, or "0" when it is not or the
     * request fails.
     */
    public static void DoRequestGameConfig_Online(String pkgName, final NYStringResultCB cb) {
        try {
            JSONObject json = new JSONObject();
            json.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            json.put("pkgName", pkgName);
            json.put("online", 1);
            DoRequest("ReqGameConfig", json, new NYStringResultCB() {
                @Override
                public void OnResult(String result) {
                    cb.OnResult(dataOf(result, "0"));
                }
            });
        } catch (Exception e) {
            NYLogHelper.printE("DoRequestGameConfig_Online fail: " + e.getMessage());
            reply(cb, "0");
        }
    }

    /**
     * The "data" text of a code 200 reply, or fallback.
     */
    static String dataOf(String result, String fallback) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("code") == 200 && !json.isNull("data")) {
                return json.getString("data");
            }
        } catch (Exception e) {
            NYLogHelper.printE("reply parse fail: " + e.getMessage());
        }
        return fallback;
    }
}
