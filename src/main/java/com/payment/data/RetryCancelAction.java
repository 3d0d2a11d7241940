/*
 * Retry handler used when building the payment helper throws: confirm runs startPay again, and
 * cancel reports a new RECHARGE_DATA_ERROR failure, since no result info exists in that case.
 */
package com.payment.data;

import com.nr.pay.bean.ResultInfo;
import com.nr.pay.constant.RechargeStatusType;

/**
 * 功能描述: 重试取消
 */
public final class RetryCancelAction implements RechargeManager.RetryCallback {
    public final RechargeManager manager;

    public RetryCancelAction(RechargeManager manager) {
        this.manager = manager;
    }

    @Override
    public void retry() {
        manager.startPay();
    }

    @Override
    public void onCancel() {
        ResultInfo info=new ResultInfo();
        // The fixed description is not what the caller sees: for this type notifyResult uses the
        // standard description instead.
        info.error(RechargeStatusType.RECHARGE_DATA_ERROR, "重试取消");
        manager.notifyResult(1, info);
    }
}
