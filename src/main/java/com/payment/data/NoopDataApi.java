/*
 * A null-object NRDataApi: each override returns at once and ignores its arguments. Attribution,
 * event and ad logging, login flows, user setup and conversion data all have no effect through it.
 */
package com.payment.data;

import android.app.Activity;
import android.content.Intent;

import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.global.LoginListener;

import java.util.HashMap;
import java.util.Map;

/**
 * What NRDataApi.getInstance() returns before startDataSDK: every call does nothing.
 */
public final class NoopDataApi extends NRDataApi {

    @Override
    public void checkAttribution(Activity activity, Intent intent) {
    }

    @Override
    public void checkClip(Activity activity) {
    }

    @Override
    public void logEvent(String ev, HashMap<String, Object> data) {
    }

    @Override
    public void logAd(int type, String position, String adStyle, String adId,
                      String adSource, String networkPlacement, String creativeIdentifier,
                      double revenue, String errorCode) {
    }

    /**
     * The listener is never called, so a caller waiting for success or fail from login gets no
     * answer.
     */
    @Override
    public void login(Activity activity, int loginType, LoginListener listener) {
    }

    /**
     * Logout and unregister likewise never reach their listener.
     */
    @Override
    public void logout(LoginListener listener) {
    }

    @Override
    public void unregister(LoginListener listener) {
    }

    @Override
    public void setupUserInfo() {
    }

    /**
     * Conversion data passed here is dropped; this class does not keep it for later.
     */
    @Override
    public void conversionDataSuccess(Map<String, Object> conversionData) {
    }
}
