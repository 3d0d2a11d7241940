/*
 * Handles the result of consuming a Google Play purchase for GooglePayHelper. The constructor sets
 * mode to 1, so both a successful and a failed consume log the purchase token and call
 * manager.startRecharge with the stored order and SKU type. The mode 2 branches report through
 * ErrorNotifier to the manager's PayListener with an empty ResultInfo.
 */
package com.payment.data;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.nr.datalog.R;
import com.nr.pay.bean.OrderInfo;
import com.nr.pay.bean.ResultInfo;
import com.nr.pay.constant.RechargeStatusType;
import com.nr.pay.listener.PayListener;
import com.nr.pay.utils.PayLog;

public final class ConsumeListener implements ConsumeResponseListener {

    public final GooglePayHelper manager;
    public final int mode;
    /**
     * Order and SKU type are kept only so they can be handed back to startRecharge once the
     * consume finishes.
     */
    public final OrderInfo orderInfo;
    public final String skuType;

    public ConsumeListener(GooglePayHelper billingManager, OrderInfo orderInfo, String skuType) {
        this.manager = billingManager;
        this.mode = 1;
        this.orderInfo = orderInfo;
        this.skuType = skuType;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // Only BillingResponseCode.OK counts as a consumed token; every other response code takes
        // the fail branch.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (mode == 1) {
                PayLog.d("GooglePayHelper__consume success： " + purchaseToken + "   go on");
                manager.startRecharge(orderInfo, skuType);
            } else if (mode == 2) {
                PayListener listener = manager.listener;
                ResultInfo info = new ResultInfo();
                ErrorNotifier.notifyError(manager.activity, R.string.str_fail_consum_done, info, RechargeStatusType.FAIL_GOOGLE_RESTORE_DONE, listener);
            } else {
                PayLog.d("GooglePayHelper__consume success： " + purchaseToken);
            }
        } else {
            // In mode 1 a failed consume still continues to startRecharge, exactly as success
            // does, so the recharge is attempted either way.
            if (mode == 1) {
                PayLog.d("GooglePayHelper__consume fail： " + purchaseToken + "   go on");
                manager.startRecharge(orderInfo, skuType);
            } else if (mode == 2) {
                PayLog.d("GooglePayHelper__consume fail： " + billingResult.getResponseCode());
                PayListener listener = manager.listener;
                ResultInfo info = new ResultInfo();
                ErrorNotifier.notifyError(manager.activity, R.string.str_order_fail, info, RechargeStatusType.FAIL_GOOGLE_CONSUM, listener);
            } else {
                PayLog.d("GooglePayHelper__consume fail： " + purchaseToken);
            }
        }
    }

}
