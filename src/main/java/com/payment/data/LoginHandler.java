/*
 * Sends a login request for whatever target is set in loginTarget and reports login failures to
 * that target's listener. login builds a JSON body from the bind id, profile fields and login
 * type, then sends it to the login path with the shared request headers, leaving the outcome to
 * UserLoginCallback. onError fails the listener with code 2 and reports the error together with
 * the given referrer.
 */
package com.payment.data;

import com.nr.datalog.api.LoginListenerAdapter;
import com.nr.datalog.global.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing happens while loginTarget is null. Otherwise loginTarget must be a
 * LoginListenerAdapter, or the cast throws.
 */
public abstract class LoginHandler {
    public LoginTarget loginTarget;

    public final void onError(String msg, String inReferrer) {
        if (loginTarget == null) {
            return;
        }
        LoginListenerAdapter listenerAdapter = (LoginListenerAdapter) loginTarget;
        NrLogger.logDebug("Login:: onError = " + msg);
        LoginListener listener = listenerAdapter.listener;
        if (listener != null) {
            // A missing listener does not stop the error report below.
            listener.fail(2, msg);
        }
        EventReporter.reportLoginResult(2, msg, inReferrer);
    }


    public final void login(String bindId, String name, String avatar, String email, final String loginType) {
        if (loginTarget == null) {
            return;
        }
        final LoginListenerAdapter listenerAdapter = (LoginListenerAdapter) loginTarget;
        AttributeHelper.getInstance();
        LoginListener listener = listenerAdapter.listener;
        try {
            JSONObject object = new JSONObject();
            try {
                // A failed put is only printed, and the request still goes out with the fields
                // added so far.
                object.put("bindId", bindId);
                object.put("loginType", loginType);
                object.put("avatar", avatar);
                object.put("name", name);
                object.put("email", email);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result arrives asynchronously through UserLoginCallback. Exceptions while building
            // or enqueuing are only logged, and the listener is not told.
            ApiRequest builder = new ApiRequest().setPath("hwycclient/user/login").setJsonBody(object.toString());
            builder.headers = RequestParams.getHeaders();
            builder.build().send(new UserLoginCallback(listener));
        } catch (Exception e) {
            NrLogger.logDebug("Exception:: msg = " + e.getMessage());
        }
    }
}
