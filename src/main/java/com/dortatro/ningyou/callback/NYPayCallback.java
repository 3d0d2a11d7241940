/*
 * Payment callback: a payment id on success, a string code and message on failure.
 */
package com.dortatro.ningyou.callback;

public interface NYPayCallback {
    void success( String paymentId);
    void fail(String code, String message);
}
