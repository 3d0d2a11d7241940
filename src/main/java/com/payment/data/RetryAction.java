/*
 * Retry handler for failed order creation: confirm restarts the whole payment through startPay,
 * and cancel reports the original failure.
 */
package com.payment.data;

import com.nr.pay.bean.ResultInfo;

/**
 * 功能描述: 订单重试
 */
public final class RetryAction implements RechargeManager.RetryCallback {
    public final RechargeManager manager;
    public final ResultInfo info;

    public RetryAction(RechargeManager manager, ResultInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void retry() {
        // startPay reads params again, so a new helper and a new server order are created.
        manager.startPay();
    }

    @Override
    public void onCancel() {
        // Cancel reports the stored info as action 1.
        manager.notifyResult(1, info);
    }
}
