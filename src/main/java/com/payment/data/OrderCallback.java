/*
 * Bridges the ApiCallback of the create-order request to a ResultCallback by parsing the body into
 * OrderInfo. A null parse becomes failure -1, and request errors forward only their code. Start
 * and completion are no-ops.
 */
package com.payment.data;

import com.nr.pay.bean.OrderInfo;

/**
 * 功能描述: 订单回调
 */
public final class OrderCallback implements ApiCallback {
    public final ResultCallback callback;

    @Override
    public void onStart() {
    }

    public OrderCallback(OrderResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 功能描述: 请求成功回调
     */
    @Override
    public void onSuccess(String data) {
        if (callback != null) {
            // The parse happens only when someone is listening, so a null callback skips the JSON
            // work as well.
            OrderInfo info = JsonUtils.fromJson(data, OrderInfo.class);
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
