/*
 * Receives a sent ApiRequest's lifecycle: start, response body, error, completion.
 */
package com.payment.data;

public interface ApiCallback {
    void onStart();

    void onSuccess(String response);

    void onComplete();

    void onError(int errorCode, String errorMessage);
}
