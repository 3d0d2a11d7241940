/*
 * Holds one payment order's number, sku, redirect address and type as four private strings, each
 * read and set through plain accessors with no checks.
 */
package com.nr.pay.bean;

public class OrderInfo{
    private String orderId;//订单号
    private String sku;//谷歌支付所需要的参数
    private String redirectUrl;//跳转地址
    private String type;//支付类型

    /**
     * The order number is stored in orderId, so getOrderNum and setOrderNum are the only way to
     * reach that field.
     */
    public String getOrderNum(){
        return orderId;
    }

    public String getRedirectUrl(){
        return redirectUrl;
    }

    public String getSku(){
        return sku;
    }

    public String getType(){
        return type;
    }

    public void setOrderNum(String orderId){
        this.orderId = orderId;
    }

    public void setRedirectUrl(String redirectUrl){
        this.redirectUrl = redirectUrl;
    }

    public void setSku(String sku){
        this.sku = sku;
    }

    public void setType(String type){
        this.type = type;
    }
}
