/*
 * Handles the server's reply to the create-order request. On success it records the order number
 * in the shared params map and on the helper. It then starts the purchase through one of two
 * helper query methods, chosen by isBillingFeatureSupported. On failure it sends MAKE_ORDER_FAIL
 * and a MAKE_ORDER_ERROR result, which RechargeManager.handleResult turns into a retry dialog.
 */
package com.payment.data;

import android.text.TextUtils;

import com.nr.pay.bean.OrderInfo;
import com.nr.pay.bean.ResultInfo;
import com.nr.pay.constant.RechargeConstants;
import com.nr.pay.constant.RechargeMsgResult;
import com.nr.pay.constant.RechargeStatusType;
import com.nr.pay.utils.PayLog;

import java.util.HashMap;

/**
 * 功能描述: 订单回调
 */
public final class OrderResultCallback extends ResultCallback<OrderInfo> {
    public final GooglePayHelper helper;
    public final HashMap paramsMap;

    public OrderResultCallback(GooglePayHelper helper, HashMap paramsMap) {
        this.helper = helper;
        this.paramsMap = paramsMap;
    }

    @Override
    public void onSuccess(OrderInfo orderInfo) {
        if (!TextUtils.isEmpty(orderInfo.getOrderNum())) {
            // Written only when non-empty, so an empty order number leaves any earlier map value
            // in place.
            paramsMap.put(RechargeMsgResult.RECHARGE_ORDER_NUM, orderInfo.getOrderNum());
        }
        // Unlike the map entry, this is assigned even when empty or null, so it always reflects
        // the latest reply; PurchaseVerifyCallback later copies it into the success result.
        helper.orderNum = orderInfo.getOrderNum();
        //是否支持用V5 SDK 进行购买
        if (GooglePayHelper.isBillingFeatureSupported(helper)) {
            PayLog.d("GooglePayHelper__PAYINFO: pay by V5 SDK");
            helper.queryExistingPurchases(orderInfo);
        } else {
            helper.queryInAppPurchases(orderInfo);
            PayLog.d("GooglePayHelper__PAYINFO: pay by  old api");
        }
    }

    @Override
    public void onFailure(int errorCode) {
        helper.listener.rechargeStatus(RechargeConstants.MAKE_ORDER_FAIL);
        // The error code itself is discarded; every failure reaches the listener as the same
        // MAKE_ORDER_ERROR.
        helper.listener.onResult(new ResultInfo().error(RechargeStatusType.MAKE_ORDER_ERROR, "make order fail"));
    }
}
