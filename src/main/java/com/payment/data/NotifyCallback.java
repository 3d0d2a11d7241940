/*
 * Adapts a raw ApiCallback to a typed ResultCallback by parsing the response body as NotifyInfo
 * JSON. A body that parses to null is reported as failure code -1, and request errors pass their
 * code on. The error message and the start and complete events are dropped.
 */
package com.payment.data;

import com.nr.pay.bean.NotifyInfo;

/**
 * 功能描述: 订单通知回调
 */
public final class NotifyCallback implements ApiCallback {
    public final ResultCallback callback;

    @Override
    public void onStart() {
    }

    public NotifyCallback(PurchaseVerifyCallback callback) {
        this.callback = callback;
    }

    /**
     * 功能描述: 请求成功回调
     */
    @Override
    public void onSuccess(String data) {
        // With a null callback, success and error are both silently ignored.
        if (callback != null) {
            NotifyInfo info = JsonUtils.fromJson(data, NotifyInfo.class);
            if (info == null) {
                callback.onFailure(-1);
            } else {
                callback.onSuccess(info);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (callback != null) {
            callback.onFailure(code);
        }
    }


    /**
     * 功能描述: 请求完成回调
     */
    @Override
    public void onComplete() {
    }
}
