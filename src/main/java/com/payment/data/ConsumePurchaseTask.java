/*
 * A Runnable that asynchronously consumes one purchase through the static
 * GooglePayHelper.billingClient and hands the outcome to the given ConsumeResponseListener. A
 * purchase in any state other than PURCHASED, such as pending, is not consumed. The helper's
 * PayListener gets a FAIL_GOOGLE_PENDING error instead.
 */
package com.payment.data;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.nr.datalog.R;
import com.nr.pay.bean.ResultInfo;
import com.nr.pay.constant.RechargeStatusType;

/**
 * 功能描述: 异步消耗已购买商品
 */
public final class ConsumePurchaseTask implements Runnable {
    public final GooglePayHelper helper;
    public final Purchase purchase;
    public final ConsumeResponseListener listener;

    public ConsumePurchaseTask(GooglePayHelper helper, Purchase purchase,
                               ConsumeResponseListener listener) {
        this.helper = helper;
        this.purchase = purchase;
        this.listener = listener;
    }

    @Override
    public void run() {
        int purchaseState = purchase.getPurchaseState();
        // UNSPECIFIED_STATE also falls into the error branch, because only PURCHASED passes.
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(this.purchase.getPurchaseToken()).build();
            // The call returns at once and the result arrives later on listener, so run finishing
            // does not mean the purchase has been consumed.
            GooglePayHelper.billingClient.consumeAsync(params, listener);
        } else {
            ErrorNotifier.notifyError(helper.activity, R.string.str_order_fail, new ResultInfo(),
                    RechargeStatusType.FAIL_GOOGLE_PENDING, helper.listener);
        }
    }
}
