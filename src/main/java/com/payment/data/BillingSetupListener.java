/*
 * Receives the outcome of a billing client connection attempt and records it in the static flag
 * GooglePayHelper.isConnected. On success it runs the supplied onReady action, or calls
 * initGoogleDone on the helper's listener when no action was given. Any other response code
 * reports FAIL_GOOGLE_INIT through ErrorNotifier.
 */
package com.payment.data;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.nr.datalog.R;
import com.nr.pay.bean.ResultInfo;
import com.nr.pay.constant.RechargeStatusType;

/**
 * 功能描述: google 连接回调
 */
public final class BillingSetupListener implements BillingClientStateListener {
    public final GooglePayHelper helper;
    public final Runnable onReady;

    public BillingSetupListener(GooglePayHelper helper, Runnable onReady) {
        this.helper = helper;
        this.onReady = onReady;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only the flag changes here: no error is reported and no reconnect is started.
        GooglePayHelper.isConnected = false;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            GooglePayHelper.isConnected = true;
            // A non-null onReady takes precedence, so initGoogleDone is not called in that case.
            if (onReady != null) {
                onReady.run();
            } else {
                helper.listener.initGoogleDone();
            }
        } else {
            // The flag is cleared before the error goes out, so a listener reacting to the failure
            // already sees the client as disconnected.
            GooglePayHelper.isConnected = false;
            // 支付异常提示
            ErrorNotifier.notifyError(helper.activity, R.string.str_fail_google_init, new ResultInfo(),
                    RechargeStatusType.FAIL_GOOGLE_INIT, helper.listener);
        }
    }
}
