/*
 * Handles the server's verdict on a purchase. On a verified purchase it starts consuming the
 * purchase and reports SUCCESS, with the NotifyInfo attached, to the helper's listener. On a
 * rejected one it reports FAIL_NOTIFY_SERVER, except for one code that only consumes the purchase.
 */
package com.payment.data;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.nr.datalog.R;
import com.nr.pay.bean.NotifyInfo;
import com.nr.pay.bean.ResultInfo;
import com.nr.pay.constant.RechargeConstants;
import com.nr.pay.constant.RechargeStatusType;
import com.nr.pay.utils.PayLog;

/**
 * 功能描述: 谷歌服务器订单通知结果回调
 */
public final class PurchaseVerifyCallback extends ResultCallback<NotifyInfo> {
    public final GooglePayHelper helper;
    public final Purchase purchase;
    public PurchaseVerifyCallback(GooglePayHelper helper, Purchase purchase) {
        this.helper = helper;
        this.purchase = purchase;
    }
    @Override
    public void onSuccess(NotifyInfo info) {
        // Only the first product id is logged, so getProducts must be non-empty.
        PayLog.d("GooglePayHelper__Signature verification Success for sku " + purchase.getProducts().get(0));
        // Consumption in mode 3 is started before the result is reported, and its completion is
        // not awaited.
        helper.consumePurchase(purchase, null, 3, BillingClient.SkuType.INAPP);
        // RechargeManager.handleResult treats SUCCESS as a real success only when result equals
        // "1", so forcing it here sends this reply down that path whatever the server returned.
        info.result = "1";
        // The order id reported to the caller is the one from order creation, not the server's.
        info.orderId = helper.orderNum;
        helper.listener.rechargeStatus(RechargeConstants.ORDER_NOTIFY_SUCCESS);
        helper.listener.onResult(new ResultInfo().error(RechargeStatusType.SUCCESS,
                helper.activity.getString(R.string.str_success), info));
    }

    @Override
    public void onFailure(int errorCode) {
        // Code 5033 consumes the purchase in mode 2 and reports nothing here. Other codes fail
        // with type 49 after status ORDER_NOTIFY_FAIL.
        if (errorCode == 5033) {
            helper.consumePurchase(purchase, null, 2, BillingClient.SkuType.INAPP);
        } else {
            PayLog.d("GooglePayHelper__Purchase signature verification FAILED for sku " + purchase.getProducts().get(0));
            helper.listener.rechargeStatus(RechargeConstants.ORDER_NOTIFY_FAIL);
            // 处理掉单或通知失败异常
            ErrorNotifier.notifyError(helper.activity, R.string.str_order_fail, new ResultInfo(),
                    RechargeStatusType.FAIL_NOTIFY_SERVER, helper.listener);
        }
    }


}
