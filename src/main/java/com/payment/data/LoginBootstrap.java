/*
 * Performs the bootstrap login. It gathers analytics ids, the first-install flag and device
 * details into a JSON body and posts it with the RequestParams headers. On success it stores the
 * returned user id and token in RequestParams and AppDataManager. The LoginListener then hears
 * success with a map of the uid and user JSON, or fail with code 3. FallbackLoginCallback calls
 * login again after clearing the stored identity.
 */
package com.payment.data;

import android.os.Build;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.global.LoginListener;
import com.nr.datalog.model.BootstrapModel;
import com.nr.datalog.model.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;

import org.json.JSONObject;

public final class LoginBootstrap {

    /**
     * A LoginStatusCallback that ignores every status it receives.
     */
    public static final LoginStatusCallback defaultCallback = new LoginStatusCallback() {
        @Override
        public void onLoginStatus(int status) {
        }
    };

    /**
     * A failed request, or an exception while building or sending it, gives the listener fail(3),
     * as a failed login request does.
     */
    public static void login(LoginListener loginListener) {
        try {
            // Both ids come from the Sensors Analytics SDK singleton.
            String distinctId = SensorsDataAPI.sharedInstance().getDistinctId();
            String anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();
            boolean isInstall = AppDataManager.isFirstInstall();
            JSONObject json = new JSONObject();
            json.put("firstInstall", isInstall);
            json.put("anonymousId", anonymousId);
            json.put("distinctId", distinctId);
            String osVersion = "";
            // If reading the release string fails, os is sent as the empty string and the login
            // goes on.
            try {
                osVersion = Build.VERSION.RELEASE;
            } catch (Exception e) {
            }
            json.put("os", osVersion);
            json.put("sysModel", Build.MODEL);
            ApiRequest request = new ApiRequest()
                    .setPath("hwycclient/app/bootstrap")
                    .setJsonBody(json.toString());
            // Headers are taken from RequestParams at call time, so they reflect any setUserId or
            // setAuthorization done before this call.
            request.headers = RequestParams.getHeaders();
            request.build()
                    .send(new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String response) {
                            NrLogger.logDebug("bootstrap response received");
                            BootstrapModel bootstrapModel = JsonUtils.fromJson(response, BootstrapModel.class);
                            // A missing body or user returns early, so the listener then gets
                            // neither success nor fail.
                            if (bootstrapModel == null || bootstrapModel.getUser() == null) {
                                return;
                            }
                            UserInfo userInfo = bootstrapModel.getUser();
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
                                RequestParams.setUserId(userInfo.getUid());
                                AppDataManager.setUserId(userInfo.getUid());
                                // The stored flag means AppsFlyer's customer user id is set only
                                // once, with the first uid seen, even if later logins return a
                                // different uid.
                                if (AppDataManager.getSpStore().getBoolean("sp.appsflyer.bind.uid", false) == false) {
                                    AppDataManager.putBoolean("sp.appsflyer.bind.uid", true);
                                    AppsFlyerLib.getInstance().setCustomerUserId(userInfo.getUid());
                                }
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("user_id", bootstrapModel.getUser().getUid());
                                map.put("user_json", bootstrapModel.getUserInfo());
                                NRDataApi.getInstance().setCallBack(map);
                                // success is called before the token below is saved, so work done
                                // inside the listener still sees the previous Authorization value.
                                if (loginListener != null) {
                                    loginListener.success(map);
                                }
                            }
                            // The token is handled apart from the uid. A response that has a token
                            // but no uid still updates Authorization without notifying the
                            // listener.
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
                                AppDataManager.setUserToken(userInfo.getToken());
                                RequestParams.setAuthorization("Bearer " + userInfo.getToken());
                            }
                            // The stored login status comes from the bootstrap's bindLogin flag,
                            // whereas UserLoginCallback always stores false.
                            AppDataManager.putBoolean("sp.login.status", bootstrapModel.isBindLogin());
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            if (loginListener != null) {
                                loginListener.fail(3, errorMessage);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building the JSON or the request land here and are logged
            // before the listener is told.
            NrLogger.logDebug("Exception:: msg = " + e.getMessage());
            if (loginListener != null) {
                loginListener.fail(3, e.getMessage());
            }
        }
    }
}
