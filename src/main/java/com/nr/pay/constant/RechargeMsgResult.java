/*
 * Collects the string keys under which recharge data is passed around: order, product and payload,
 * channel, coin and voucher amounts, status, and error fields. Each key is a static string; most
 * are final, a few are not.
 */
package com.nr.pay.constant;

public class RechargeMsgResult {

    public static final String RECHARGE_PAY_LOAD = "recharge_pay_load";// 订单Payload

    public static final String RECHARGE_ORDER_NUM = "recharge_order_num";// 订单号

    public static final String RECHARGE_PRODUCT_ID = "recharge_product_id";// 商品id

    public static final String RECHARGE_PRODUCT_NAME = "recharge_product_name"; // 商品名称

    /**
     * Unlike the final keys, this key and several below are not final, so any code can reassign
     * them and every later reader sees the new value.
     */
    public static String RECHARGE_WAY = "recharge_way";//充值的渠道

    public static String RECHARGE_WAY_LAST = "last_recharge_way";//上次充值的渠道

    public static final String RECHARGE_RETURN_INFO = "recharge_return_payload";// 充值结果

    public static String RECHARGE_SOURCE = "recharge_source";// 商品来源

    public static String RECHARGE_MONEY = "rechargeMoney";//充值的金额

    public static String RECHARGE_MONEY_ID = "rechargeMoneyId"; //充值的金额的id
    //customPayload的key

    public static String USER_ID = "userId";  //用户的id


    /**
     * Key for the pass-through field; the USER_ID key above names an entry inside that custom
     * payload.
     */
    public static final String RECHARGE_CUSTOMPAYLOAD = "customPayload";// 透传字段

    public static final String RECHARGE_PRICE = "recharge_server_price"; // 服务器返回价格

    // 获得的金币数
    public static final String RECHARGE_COINS = "recharge_this_time_sum";//本次充值获得金币数量

    /**
     * Total remaining coins, as against RECHARGE_COINS, which holds only the coins from this
     * recharge; ALL_BONUS and RECHARGE_BONUS split vouchers the same way.
     */
    public static final String ALL_COINS = "remain_sum";//总共金币数量

    public static final String ALL_BONUS = "all_voucher";//总共代金券数量

    public static final String RECHARGE_BONUS = "recharge_this_time_vouchers_sum";//本次充值获得代金券数量

    public static final String RECHARGE_CONTROL = "recharge_control"; //充值方式控制的key

    // 充值结果
    public static final String RECHARGE_STATUS = "recharge_status";

    // 充值额外
    public static final String RECHARGE_EXT = "recharge_ext";

    /**
     * true 表示充值中
     */
    public static final String RECHARGE_REPORT_STATE = "recharge_report_state";


    //从哪里跳转过来的
    public static final String CZ_FROM = "cz_from";

    /**
     * ERR_CODE and ERR_DES key an error code and its text; the description key has no underscore,
     * unlike the code key.
     */
    public static final String ERR_CODE = "err_code";

    public static final String ERR_DES = "errdes";

    public static final String OPERATE_FROM = "operate_from";

    //已经进入充值流程且至少到了谷歌结果返回
    public static final String STATUS_CHANGE_MSG = "status_change_msg";
    //还有没走完的流程
    public static final String STATUS_CHANGE = "status_change";

    //活动ID
    public static String RECHARGE_ACTIVITY_ID = "recharge_activity_id";

    //订单消耗ID
    public static String RECHARGE_CONSUME_ID = "recharge_consume_id;";

    //阅读器付费章节的订阅ID
    public static String CONSUME_CHAPTERS_PAY_START_ID = "consume_chapters_pay_start_id";
}
