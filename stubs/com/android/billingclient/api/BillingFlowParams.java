// Stand-in for Google Play Billing's BillingFlowParams: what a billing flow buys (product details or SKU details)
// and the obfuscated account and profile ids the purchase carries.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final String obfuscatedAccountId;
    final String obfuscatedProfileId;
    final List<JSONObject> products;

    private BillingFlowParams(Builder builder) {
        this.obfuscatedAccountId = builder.obfuscatedAccountId;
        this.obfuscatedProfileId = builder.obfuscatedProfileId;
        this.products = builder.products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;
        private final List<JSONObject> products = new ArrayList<>();

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            products.add(skuDetails.product);
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            for (ProductDetailsParams params : list) {
                products.add(params.productDetails.product);
            }
            return this;
        }

        /**
         * build here accepts a flow with no products at all, which the library's build rejects
         * with an exception.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /**
             * The offer token is ignored here, while the library passes it to the flow to choose
             * the subscription offer.
             */
            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
