package com.nr.pay.bean;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * Result of notifying the server about an order. Fields are public and are read or written
 * directly, without accessors.
 */
public class NotifyInfo implements Serializable {
    private static final long serialVersionUID = 2578049505167907496L;
    public String orderId;// 订单的ID
    public String result;//通知结果
    public String payType;//支付方式
    public String productId;//商品ID
    public String discountPrice;//打折后的价格
    public JsonElement rechargePayload;//支付成功时返回的数据
    public int bonus;//本次赠送的代金券数量
    public int allBonus;//总共代金券的数量
    public int coins;//本次充值的金币数量
    public int allCoins;//总共金币数量
    public boolean needReport;//是否需要站内信息提醒用户
    public String tips;//充值成功后弹出的提示
}
