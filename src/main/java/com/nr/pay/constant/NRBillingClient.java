/*
 * Defines the two purchase-type strings, for one-time items and for subscriptions, as constants
 * grouped inside a source-retained annotation type.
 */
package com.nr.pay.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 查询的支付数据的类型
 */

public class NRBillingClient {
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
        String INAPP = "inapp"; //一次性商品
        String SUBS = "subs"; //订阅
    }
}
