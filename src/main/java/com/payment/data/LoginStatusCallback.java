package com.payment.data;

/**
 * NetClient stores one in its callback field. ApiRequest hands it status 17 before the caller's
 * callbacks run.
 */
public interface LoginStatusCallback {
    void onLoginStatus(int status);
}
