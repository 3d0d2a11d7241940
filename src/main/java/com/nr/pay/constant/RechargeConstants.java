package com.nr.pay.constant;

/**
 * Order-flow steps in sequence; each failure code follows its start step.
 */
public interface RechargeConstants {

    int START_MAKE_ORDER = 1;//表示开始下单

    int MAKE_ORDER_FAIL = 2;//表示下单失败

    int START_RECHARGE = 3;//请求谷歌支付接口

    int ORDER_NOTIFY_START = 4;//请求服务器通知

    int ORDER_NOTIFY_SUCCESS = 5;//服务器通知成功

    int ORDER_NOTIFY_FAIL = 6;//服务器通知失败
}
