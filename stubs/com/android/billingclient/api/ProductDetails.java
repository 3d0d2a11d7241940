// Stand-in for Google Play Billing's ProductDetails: a product of the stand-in store's list (store-products.json)
// with its one-time price, or, for a subscription, its offers and their pricing phases.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Only id, type and price getters exist here; the library's ProductDetails also gives name, title
 * and description.
 */
public final class ProductDetails {
    final JSONObject product;

    ProductDetails(JSONObject product) {
        this.product = product;
    }

    public String getProductId() {
        return product.optString("productId");
    }

    public String getProductType() {
        return product.optString("type");
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(getProductType()) ? new OneTimePurchaseOfferDetails(product) : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray offers = product.optJSONArray("subscriptionOfferDetails");
        if (offers == null) return null;
        List<SubscriptionOfferDetails> list = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++) {
            list.add(new SubscriptionOfferDetails(offers.optJSONObject(i)));
        }
        return list;
    }

    public static class OneTimePurchaseOfferDetails {
        private final JSONObject price;

        OneTimePurchaseOfferDetails(JSONObject price) {
            this.price = price;
        }

        public String getFormattedPrice() {
            return price.optString("formattedPrice");
        }

        public long getPriceAmountMicros() {
            return price.optLong("priceAmountMicros");
        }

        public String getPriceCurrencyCode() {
            return price.optString("priceCurrencyCode");
        }
    }

    public static final class SubscriptionOfferDetails {
        private final JSONObject offer;

        SubscriptionOfferDetails(JSONObject offer) {
            this.offer = offer;
        }

        public String getOfferToken() {
            return offer.optString("offerToken");
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases(offer.optJSONArray("pricingPhases"));
        }
    }

    public static final class PricingPhases {
        private final JSONArray phases;

        PricingPhases(JSONArray phases) {
            this.phases = phases != null ? phases : new JSONArray();
        }

        public List<PricingPhase> getPricingPhaseList() {
            List<PricingPhase> list = new ArrayList<>();
            for (int i = 0; i < phases.length(); i++) {
                list.add(new PricingPhase(phases.optJSONObject(i)));
            }
            return list;
        }
    }

    /** A phase's price reads like a one-time price. */
    public static final class PricingPhase extends OneTimePurchaseOfferDetails {
        /**
         * Phases here give only price fields; the library's pricing phase also has a billing
         * period, cycle count and recurrence mode.
         */
        PricingPhase(JSONObject price) {
            super(price);
        }
    }
}
