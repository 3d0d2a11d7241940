/*
 * After a successful call, clears the stored user id, token and request identity, then starts a
 * fresh bootstrap login that reports to the same LoginListener. The response body is ignored.
 */
package com.payment.data;

import com.nr.datalog.global.LoginListener;

public final class FallbackLoginCallback implements ApiCallback {

    public final LoginListener listener;

    public FallbackLoginCallback(LoginListener loginListener) {
        this.listener = loginListener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String response) {
        // Clearing happens before LoginBootstrap.login, so the bootstrap request goes out after
        // the old identity is gone.
        AppDataManager.setUserId("");
        AppDataManager.setUserToken("");
        RequestParams.setAuthorization("");
        RequestParams.setUserId("");
        LoginBootstrap.login(listener);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Failure reaches the listener as code 3, and it is logged only when a listener exists.
        if (listener != null) {
            listener.fail(3, errorMessage);
            NrLogger.logDebug("Login:: api fail，msg = " + errorMessage);
        }
    }

    @Override
    public void onComplete() {

    }

}
