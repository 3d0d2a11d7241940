package com.payment.data;

/**
 * An ApiCallback for requests whose reply is not needed: every callback does nothing.
 */
public final class EmptyResultCallback implements ApiCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }
}
