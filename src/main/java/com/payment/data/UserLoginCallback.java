/*
 * Handles a login API response whose body is itself a UserInfo. It saves the uid and token into
 * RequestParams and AppDataManager, tells the LoginListener success with the uid and user JSON,
 * and records the login status as false. Errors reach the listener as fail code 3.
 */
package com.payment.data;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.global.LoginListener;
import com.nr.datalog.model.UserInfo;

import java.util.HashMap;

public final class UserLoginCallback implements ApiCallback {

    public final LoginListener listener;

    public UserLoginCallback(LoginListener loginListener) {
        this.listener = loginListener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String response) {
        UserInfo userInfo = JsonUtils.fromJson(response, UserInfo.class);
        // A body that cannot be parsed gives null, and then the listener is not called at all.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getUid())) {
                RequestParams.setUserId(userInfo.getUid());
                AppDataManager.setUserId(userInfo.getUid());
                // As in LoginBootstrap, the stored flag limits AppsFlyer's customer user id to the
                // first uid ever seen.
                if (AppDataManager.getSpStore().getBoolean("sp.appsflyer.bind.uid", false) == false) {
                    AppDataManager.putBoolean("sp.appsflyer.bind.uid", true);
                    AppsFlyerLib.getInstance().setCustomerUserId(userInfo.getUid());
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("user_id", userInfo.getUid());
                map.put("user_json", userInfo.getUserInfo());
                NRDataApi.getInstance().setCallBack(map);
                // success runs before the token below is saved, so the listener still sees the
                // previous Authorization.
                if (listener != null) {
                    listener.success(map);
                }
            }
            if (!TextUtils.isEmpty(userInfo.getToken())) {
                AppDataManager.setUserToken(userInfo.getToken());
                RequestParams.setAuthorization("Bearer " + userInfo.getToken());
            }
            // Stored as false regardless of the response, unlike the bootstrap, which stores its
            // bindLogin flag.
            AppDataManager.putBoolean("sp.login.status", false);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.fail(3, errorMessage);
            NrLogger.logDebug("Login:: api fail，msg = " + errorMessage);
        }
    }

    @Override
    public void onComplete() {

    }

}
