/*
 * Builds one POST request against a configurable base URL and delivers its outcome to an
 * ApiCallback through the main-thread handler. A caller sets a path and a JSON body, then calls
 * build() to turn those fields into an OkHttp Request, then send() to enqueue it. send() reads the
 * request field that build() stored, so build() must run first. Responses are parsed into a
 * BaseEntity, and failures reach onError with -2 for transport errors, -1 for HTTP errors or a
 * missing or unparseable body, and otherwise the server's status. Successes raise a shared success
 * counter and refresh the stored ip and province values.
 */
package com.payment.data;

import android.os.Handler;
import android.text.TextUtils;

import com.dortatro.ningyou.uitls.NYUitls;
import com.nr.datalog.model.BaseEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiRequest {

    /**
     * Full address, set by setPath(); stays null until setPath() is called.
     */
    public  String url;
    /**
     * Written by build() and read by send(); it keeps its earlier value (null at first) when
     * build() throws before the last step.
     */
    public  Request request;
    /**
     * The only body source build() counts, so it must be non-null before build() is called.
     */
    public  String jsonBody;
    public Map<String, String> headers;

    /**
     * Chooses the body the switch in build() creates; build() sets it to 2 whenever jsonBody is
     * non-null.
     */
    public int bodyType = 0;

    public final OkHttpClient httpClient;

    /**
     * Every ApiCallback method is posted through this handler, so callbacks never run on OkHttp's
     * worker thread.
     */
    public final Handler mainHandler;

     public  final String baseUrl;

     public   final  MediaType jsonMediaType;

      public final LoginStatusCallback loginStatusCallback;

    public ApiRequest(){
         httpClient =  NetClient.getInstance().getHttpClient();
         mainHandler = NetClient.getInstance().getMainHandler();
         // The meta-data nrApiUrl, when set, points the requests at another server.
         String configuredUrl = NYUitls.getMetaDataValue(RequestParams.appContext, "nrApiUrl");
         // TextUtils.isEmpty treats null and "" alike, so a missing meta-data entry and a blank
         // one both fall back to the built-in host.
         baseUrl = TextUtils.isEmpty(configuredUrl) ? "https://api.service.example/" : configuredUrl;
         jsonMediaType =  MediaType.parse("application/json;charset=utf-8");
         loginStatusCallback = NetClient.getInstance().getCallback();
    }

    public ApiRequest setPath(String path) {
        url = (baseUrl + path);
        return this;
    }

    /**
     * Exactly one body source is required. With jsonBody as the only counted source, a null
     * jsonBody throws IllegalArgumentException, which the catch only logs, and request is left as
     * it was. Returns this so build() can be chained with send().
     */
    public ApiRequest build() {
        Request.Builder builder = new Request.Builder();
        try {
            int typeCount = 0;
            if (jsonBody != null) {
                typeCount++;
                bodyType = 2;
            }
            if ( typeCount <= 0 || typeCount > 1) {
                throw new IllegalArgumentException("the params must has one and only one .");
            }
            builder.url(url);
            NrLogger.logInfo("网络请求，请求接口 ==> " + url);

            // Headers are replaced as a whole: an empty but non-null map installs an empty header
            // set, and a null map leaves the builder's headers untouched.
            if (headers != null) {
                Headers.Builder headersBuilder = new Headers.Builder();
                Headers requestHeaders = headersBuilder.build();
                if (!headers.isEmpty()) {
                    for (String key : headers.keySet()) {
                        headersBuilder.add(key, headers.get(key));
                    }
                    requestHeaders = headersBuilder.build();
                }
                builder.headers(requestHeaders);
            }

            RequestBody body = null;
            switch (bodyType) {
                case 1:
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    NrLogger.logInfo("网络请求，请求参数  键值对 ==> " + JsonUtils.createGson().toJson((Object) null));
                    body = formBuilder.build();
                    break;

                case 2:

                    NrLogger.logInfo("网络请求，请求参数  json ==> " + jsonBody);
                    // The JSON string is sent as-is with the UTF-8 JSON media type; build() does
                    // not check that it is valid JSON.
                    body = RequestBody.create( jsonMediaType, jsonBody);
                    break;
            }

            // The method is always POST, whatever bodyType is.
            builder.post(body);
            request = builder.build();

        } catch (Exception e) {
            // Build errors are logged and swallowed; the caller only notices them later when
            // send() works with the stale or null request.
            NrLogger.logError("Exception::: " + e.getMessage());
        }

        return this;
    }

    /**
     * onStart is posted before the call is enqueued, so it runs ahead of any result callback
     * posted later to the same handler. Any exception thrown while creating or enqueuing the call
     * ends in the outer catch, which reports onError(-2, message) and then onComplete.
     */
    public void send( ApiCallback callback) {
        try {
            NrLogger.logInfo("网络请求，请求方式 ==> " + "POST");
            NrLogger.logInfo("网络请求，请求开始");
           mainHandler.post(()-> {
                if (callback == null) {
                    return;
                }
                callback.onStart();
            });

            Call call = httpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // Transport failure on OkHttp's thread. Results are posted 50 ms later with
                    // code -2, onError before onComplete, and are also sent to reportResult.
                    try {
                        ApiCallback cb = callback;
                        if (cb != null) {
                            mainHandler.postDelayed(() -> {
                                final String error = e.getMessage();
                                NrLogger.logInfo("网络请求，请求失败原因 ==> " + error);
                                cb.onError(-2, error);
                                NrLogger.logInfo("网络请求"+" ----------------------------- 请求结束 -----------------------------");
                                cb.onComplete();
                                reportResult(ApiRequest.this, -2, url, error);
                            },50);
                        }
                    } catch (Exception ie) {
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    NrLogger.logInfo("网络请求，请求code ==> " + response.code());
                    // isSuccessful() covers HTTP codes 200 to 299; every other code goes to the
                    // else branch at the end.
                    if (response.isSuccessful()) {
                        if (response.body() == null) {
                            // A 2xx response without a body counts as a server error (-1). Here
                            // onComplete fires before onError, the reverse of the
                            // transport-failure order.
                            mainHandler.post(() -> {
                                if(callback == null){
                                    return;
                                }
                                try {
                                    callback.onComplete();
                                    callback.onError(-1, "Server error");
                                    NrLogger.logInfo("网络请求，失败 ==> body is null");
                                    reportResult(ApiRequest.this, -1, url, "Server error");
                                } catch (Exception ea) {
                                    NrLogger.logError("网络异常，exception ==> " + ea.getMessage());
                                }
                            });
                            return;
                        } else {
                            String json;
                            try {
                                // The body can be read only once, so the text is kept in json for
                                // both logging and parsing.
                                json = response.body().string();
                            } catch (IOException e) {
                                // A connection lost while reading is a transport failure.
                                onFailure(call, e);
                                return;
                            }
                            NrLogger.logInfo("网络请求， " + json);
                            BaseEntity data = JsonUtils.fromJson(json, BaseEntity.class);
                            // A null parse result and an entity whose isSuccess() is false both
                            // take the error path.
                            if (data == null || !data.isSuccess()) {
                                mainHandler.post(()-> {
                                    if (callback == null) {
                                        return;
                                    }
                                    try {
                                        String msg = "Server error";
                                        // Defaults used only when parsing gave null; otherwise the
                                        // server's own status and message are passed on.
                                        int status = -1;
                                        if (data != null) {
                                            msg = data.getMsg();
                                            status = data.getStatus();
                                        }
                                        // Status 17 is handed to loginStatusCallback before the
                                        // caller's callbacks run.
                                        if (status == 17) {
                                            if(loginStatusCallback != null){
                                                loginStatusCallback.onLoginStatus(status);
                                            }
                                        }
                                        // onComplete is called before onError on this path as
                                        // well.
                                        callback.onComplete();
                                        callback.onError(status, msg);

                                        NrLogger.logInfo("网络请求，失败 ==> " + msg);
                                        reportResult(ApiRequest.this, status, url, msg);
                                    } catch (Exception ea) {
                                        NrLogger.logError("网络异常，exception ==> " + ea.getMessage());
                                    }
                                });
                            } else {
                                // The success path is handed to handleSuccess on the main thread,
                                // so the success counter is only changed there.
                                mainHandler.post(()->{
                                      handleSuccess(callback, data);
                                });
                            }
                        }
                    } else {
                        try {
                            // For a non-2xx code the raw body text becomes the error message, or
                            // "error" when there is no body, and the code is always -1.
                            final String msg =( response.body() != null) ? response.body().string() : "error";

                            mainHandler.post(()->{
                                if (callback != null) {
                                    callback.onComplete();
                                    callback.onError(-1, msg);
                                    reportResult(ApiRequest.this, -1, url, msg);
                                }
                            });
                        }catch (IOException e){
                            NrLogger.logError("网络异常，exception ==> " + e.getMessage());
                            // A failure while reading the error body is rerouted to onFailure, so
                            // the caller gets a -2 result instead of -1.
                            onFailure(call, e);
                        }
                    }
                    // Not reached by the null-body or unreadable-body branches, which return
                    // earlier.
                    NrLogger.logInfo("网络请求，" +  "----------------------------- 请求结束 -----------------------------");
                }
            });
        }catch (Exception e) {
            // A request that could not be built or sent fails as a transport failure does.
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onError(-2, e.getMessage());
                    callback.onComplete();
                }
            });
        }

    }

    /**
     * Sends the same four properties under the same event name to both trackers. success_num
     * carries the running RequestParams.successCount at the moment of the report. A JSONException
     * only leaves the first tracker's properties partly filled; both events are still sent.
     */
    public static void reportResult(ApiRequest apiRequest, final int code, final String path, final String message) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("status", code);
            properties.put("path", path);
            properties.put("desc", message);
            properties.put("success_num", RequestParams.successCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsTracker.getInstance().trackEvent("jkcw", properties);

        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("status", code);
        eventParams.put("path", path);
        eventParams.put("desc", message);
        eventParams.put("success_num", RequestParams.successCount);
        EventLogger.getInstance().logEvent("jkcw", eventParams);

    }

    /**
     * null and "" are both stored as "", which build() still counts as a body, so an empty string
     * is posted rather than rejected.
     */
    public ApiRequest setJsonBody(String jsonBody) {
        this.jsonBody = TextUtils.isEmpty(jsonBody) ? "" : jsonBody;
        return this;
    }

    /**
     * Raises the success counter before onSuccess, passes the entity's data as a string ("" when
     * absent), then calls onComplete. After that it writes ip and province to the store only when
     * they differ from the stored values, and a changed province also refreshes the tracker
     * profile. An exception thrown by onSuccess skips onComplete and both store updates; it is
     * only logged.
     */
    private static void handleSuccess(ApiCallback callback, BaseEntity data) {
        if ( callback == null) {
            return;
        }
        try {
            RequestParams.successCount++;
            String json = data.getData() != null ? data.getData().toString() : "";

            NrLogger.logInfo("网络成功，data ==> " + json);
            callback.onSuccess(json);
            callback.onComplete();

            String ipStored = AppDataManager.getSpStore().getString("sp.ip", "");
            if (!TextUtils.equals(ipStored, data.getIp())) {
                AppDataManager.putString("sp.ip", data.getIp());
            }

            String provinceStored = AppDataManager.getSpStore().getString("sp.prov", "");
            if (!TextUtils.equals(provinceStored, data.getProv())) {
                AppDataManager.putString("sp.prov", data.getProv());
                SensorsTracker.getInstance().setProfile();

            }
        } catch (Exception e) {
            NrLogger.logError("网络异常，exception ==> " +e.getMessage());
        }

    }

}
