/*
 * Callback contract for a payment flow: integer status codes, coded status messages, a setup-done
 * signal and order results.
 */
package com.nr.pay.listener;

import com.nr.pay.bean.ResultInfo;

public interface PayListener {
    void rechargeStatus(int status);
    void statusChange(int status, String message);
    void initGoogleDone();
    //业务设置回调监听，处理充值订单结果
    boolean onResult(ResultInfo resultInfo);
}
