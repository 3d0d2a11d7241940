/*
 * Converts Google Play Billing ProductDetails into LocalizationInfo records holding product id,
 * type, formatted price, price in micros and currency code. skuType decides how the price is read.
 * One-time products take it from their one-time offer. Subscriptions take it from the first
 * pricing phase with a positive amount in their first offer. A null or empty input returns null,
 * while an unknown type returns an empty list, so callers must handle both.
 */
package com.nr.pay.utils;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.nr.pay.bean.LocalizationInfo;

import java.util.ArrayList;
import java.util.List;

public class DataFormatUtils {
    public static  List<LocalizationInfo> getGoogleLocalization(List<ProductDetails> productDetailsList, String skuType) {
        if(productDetailsList==null||productDetailsList.size()==0){
            return null;
        }
        List<LocalizationInfo> localizationInfos = new ArrayList<>();

        if(TextUtils.equals(skuType, BillingClient.ProductType.INAPP)) {
            for (ProductDetails productDetails : productDetailsList) {
                LocalizationInfo info = new LocalizationInfo();
                info.setProductId(productDetails.getProductId());
                info.setType(productDetails.getProductType());
                // Without one-time offer details, the record carries only id and type, and its
                // price fields keep the LocalizationInfo defaults.
                if(productDetails.getOneTimePurchaseOfferDetails()!=null) {
                    info.setFormattedPrice(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    info.setPriceAmountMicros(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                    info.setPriceCurrencyCode(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                }
                localizationInfos.add(info);
            }
        }else if(TextUtils.equals(skuType, BillingClient.ProductType.SUBS)){
            for (ProductDetails productDetails : productDetailsList) {
                LocalizationInfo info = new LocalizationInfo();
                info.setProductId(productDetails.getProductId());
                info.setType(productDetails.getProductType());
                // These defaults are used when a subscription has no offers: empty price text, -1
                // micros and empty currency. A value of -1 therefore marks a missing price.
                String formattedPrice ="";
                long priceAmountMicros = -1;
                String priceCurrencyCode = "";
                if(productDetails.getSubscriptionOfferDetails()!=null&&productDetails.getSubscriptionOfferDetails().size()>0){
                    List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
                    // Only the first offer in the list is considered, whatever other offers the
                    // product has.
                    ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = subscriptionOfferDetailsList.get(0);
                    if(subscriptionOfferDetails==null){
                        // This return, like the others below, ends the whole conversion, so any
                        // later products in productDetailsList are left out of the result.
                        return localizationInfos;
                    }
                    ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetails.getPricingPhases();
                    if(pricingPhases==null){
                        return localizationInfos;
                    }
                    List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
                    if(pricingPhaseList==null||pricingPhaseList.size()==0){
                        return localizationInfos;
                    }
                    // Free phases have 0 micros, so the loop skips them. For example, phases of [0
                    // micros trial, 9990000 micros monthly] select the second phase, which is 9.99
                    // in its currency.
                    ProductDetails.PricingPhase finalPricing = null;
                    if(pricingPhaseList.size()>0){
                        for(int i=0;i<pricingPhaseList.size();i++){
                            ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(i);
                            if(pricingPhase.getPriceAmountMicros()>0){
                                finalPricing = pricingPhaseList.get(i);
                                break;
                            }
                        }
                    }
                    // If every phase is free, the conversion stops here, as it does after the null
                    // checks above.
                    if(finalPricing==null){
                        return localizationInfos;
                    }
                    formattedPrice = finalPricing.getFormattedPrice();
                    priceAmountMicros = finalPricing.getPriceAmountMicros();
                    priceCurrencyCode = finalPricing.getPriceCurrencyCode();
                }
                info.setFormattedPrice(formattedPrice);
                info.setPriceAmountMicros(priceAmountMicros);
                info.setPriceCurrencyCode(priceCurrencyCode);
                localizationInfos.add(info);
            }
        }else{
            PayLog.d("源数据重组 本地化skuType 未知");
            return localizationInfos;
        }
        return localizationInfos;
    }
}
