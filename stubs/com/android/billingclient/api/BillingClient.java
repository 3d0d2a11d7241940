// Stand-in for Google Play Billing's BillingClient (the Play Store host is absent): connects at once, sells the
// products of its own list (store-products.json beside this file) and holds the purchases made through it.
// It answers unpaid: a billing flow ends USER_CANCELED with no purchase, unless a test sets testPaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class BillingClient {

    /** Set by test code under src/test alone: billing flows then end PURCHASED instead of USER_CANCELED. */
    public static boolean testPaid = false;

    // Purchases made through any client of this process, by purchase token.
    private static final Map<String, Purchase> purchases = Collections.synchronizedMap(new LinkedHashMap<>());
    private static JSONArray catalog;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        connected = true;
        // This stub always reports OK and never calls onBillingServiceDisconnected, not even after
        // endConnection, while the library reports setup failures and lost connections to this
        // listener.
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        connected = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!connected) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        // Every feature but subscriptions is reported unsupported here whatever the device,
        // whereas the library asks the Play Store about each feature.
        return new BillingResult(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            JSONObject found = findProduct(product.productId, product.productType);
            if (found != null && connected) list.add(new ProductDetails(found));
        }
        final BillingResult result = result();
        post(() -> responseListener.onProductDetailsResponse(result, list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            JSONObject found = findProduct(sku, params.type);
            if (found != null && connected) list.add(new SkuDetails(found));
        }
        final BillingResult result = result();
        post(() -> responseListener.onSkuDetailsResponse(result, list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.productType, responseListener);
    }

    public void queryPurchasesAsync(String productType, final PurchasesResponseListener responseListener) {
        final List<Purchase> list = new ArrayList<>();
        synchronized (purchases) {
            for (Purchase purchase : purchases.values()) {
                if (connected && findProduct(purchase.getProducts().get(0), productType) != null) list.add(purchase);
            }
        }
        final BillingResult result = result();
        post(() -> responseListener.onQueryPurchasesResponse(result, list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) return result();
        final boolean paid = testPaid;
        final List<Purchase> bought = new ArrayList<>();
        for (int i = 0; paid && i < params.products.size(); i++) {
            bought.add(record(params.products.get(i).optString("productId"), params));
        }
        final BillingResult result = new BillingResult(paid ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED);
        post(() -> listener.onPurchasesUpdated(result, paid ? bought : null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        int code = !connected ? BillingResponseCode.SERVICE_DISCONNECTED
                : purchases.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        final BillingResult result = new BillingResult(code);
        post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private Purchase record(String productId, BillingFlowParams params) {
        Random random = new Random();
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                            random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)))
                    .put("packageName", context.getPackageName())
                    .put("productId", productId)
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId)
                    .put("acknowledged", false);
            // The stand-in store holds no signing key, so its purchases carry no signature.
            Purchase purchase = new Purchase(json.toString(), "");
            purchases.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private BillingResult result() {
        return new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // The product of the store's list with this id and type, or null when it sells none.
    private static synchronized JSONObject findProduct(String productId, String productType) {
        try {
            if (catalog == null) {
                try (InputStream in = BillingClient.class.getResourceAsStream("/com/android/billingclient/api/store-products.json")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    catalog = new JSONArray(out.toString("UTF-8"));
                }
            }
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject product = catalog.getJSONObject(i);
                if (product.optString("productId").equals(productId) && product.optString("type").equals(productType)) {
                    return product;
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in store list unreadable", e);
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * build here accepts a missing listener and skips the pending-purchases check; the
         * library's build throws an exception in both cases.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Only five of the library's response codes are defined here, each with the library's value.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Only the subscriptions feature is named here; the library defines more feature types.
     */
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
