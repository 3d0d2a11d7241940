/*
 * Holds one product's localized price, set field by field. Only productId and formattedPrice can
 * be read back from this class.
 */
package com.nr.pay.bean;

/**
 * Localized price of one product, filled from the billing product details.
 */
public class LocalizationInfo {
    private String productId;
    private String type;
    private String formattedPrice;
    /**
     * The amount is in millionths of the currency unit, for example 990000 for 0.99.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }
}
