/*
 * Consumes one Google Play purchase when run, using GooglePayHelper's static billingClient and
 * passing the outcome to a ConsumeListener. A purchase that is not yet in the PURCHASED state is
 * not consumed. In that case the manager's PayListener gets a pending-failure notice through
 * ErrorNotifier.
 */
package com.payment.data;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.nr.datalog.R;
import com.nr.pay.bean.ResultInfo;
import com.nr.pay.constant.RechargeStatusType;
import com.nr.pay.listener.PayListener;

public final class ConsumeTask implements Runnable {

    public final GooglePayHelper manager;
    public final Purchase purchase;
    public final ConsumeResponseListener listener;

    public ConsumeTask(GooglePayHelper billingManager, Purchase purchase, ConsumeListener listener) {
        this.manager = billingManager;
        this.purchase = purchase;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Any state other than PURCHASED, such as PENDING, falls through to the error branch.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams params =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            GooglePayHelper.billingClient.consumeAsync(params, listener);
        } else {
            // This local listener is the manager's PayListener, and it hides the
            // ConsumeResponseListener field inside this block.
            PayListener listener = manager.listener;
            ResultInfo info = new ResultInfo();
            ErrorNotifier.notifyError(manager.activity, R.string.str_order_fail, info, RechargeStatusType.FAIL_GOOGLE_PENDING, listener);
        }
    }

}
