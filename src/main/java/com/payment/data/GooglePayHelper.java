/*
 * Runs Google Play Billing purchases for one product as a PayTask and reports each outcome to its
 * PayListener. The BillingClient is static, so every helper shares the last client built. Calls
 * needing the service go through runWhenConnected, which runs the work at once or hands it to a
 * new BillingSetupListener. A purchase usually starts in queryExistingPurchases, which refuses if
 * this product has an unacknowledged purchase and passes an acknowledged one to consumePurchase.
 * It then continues to launchProductPurchase and launchBillingFlow, which sends the order number
 * as the profile id. onPurchasesUpdated and restorePurchases send each bought item to
 * notifyOrderState, which posts the receipt and signature to the server.
 */
package com.payment.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nr.datalog.R;
import com.nr.pay.bean.OrderInfo;
import com.nr.pay.bean.ResultInfo;
import com.nr.pay.constant.RechargeConstants;
import com.nr.pay.constant.RechargeStatusType;
import com.nr.pay.listener.PayListener;
import com.nr.pay.utils.PayLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the client's purchase listener in initBillingClient, so results of
 * launchBillingFlow arrive in onPurchasesUpdated.
 */
public final class GooglePayHelper extends PayTask implements PurchasesUpdatedListener {

    /**
     * Only purchases whose first product id equals this value are matched in
     * queryExistingPurchases and handleInAppQueryResult.
     */
    public final String productId;
    /**
     * Sent as the account id in launchBillingFlow, where null is replaced by an empty string.
     */
    public String obfuscatedAccountId;
    /**
     * Static: building a new helper replaces the client that any earlier helper uses.
     */
    public static BillingClient billingClient;
    public String extraInfo = "";

    /**
     * Building the helper also builds the client and starts connecting, so no separate setup call
     * is needed.
     */
    public GooglePayHelper(Activity activity, int payWay, final String productId, final String obfuscatedAccountId, final String extraInfo, final PayListener listener) {
        super(activity, payWay, listener);
        this.productId = productId;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.extraInfo = extraInfo;

        initBillingClient(activity);
    }

    // Probes the billing client with a placeholder feature name and reports whether it was not rejected as unsupported
    public static boolean isBillingFeatureSupported(GooglePayHelper helper) {
        // Any response code other than FEATURE_NOT_SUPPORTED, including errors, gives true.
        return billingClient.isFeatureSupported("fff").getResponseCode() != BillingResponseCode.FEATURE_NOT_SUPPORTED;
    }

    /**
     * Static and only read in this class; while it is false, runWhenConnected starts a new
     * connection for each call.
     */
    public static boolean isConnected = false;

    public final void initBillingClient(final Context context) {

        // Pending purchases are enabled, so onPurchasesUpdated can receive items that are not yet
        // PURCHASED.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();

        if (null == billingClient) {
            ResultInfo resultInfo = new ResultInfo();
            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
        }

        // The connection starts with no follow-up task.
        billingClient.startConnection(new BillingSetupListener(this, null));
    }

    /**
     * When connected, the task runs on the calling thread. Otherwise the helper and task go to a
     * new BillingSetupListener, which is responsible for running it.
     */
    public final void runWhenConnected(final Runnable runnable) {
        if (isConnected) {
            runnable.run();
        } else {
            if (null == billingClient) {
                ResultInfo resultInfo = new ResultInfo();
                ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
            }
            billingClient.startConnection(new BillingSetupListener(this, runnable));
        }
    }
    //==========================PurchasesUpdatedListener===================================
    @Override
    /**
     * 支付订单回调
     */
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // An OK code with a null or empty list skips this branch and is reported as
        // FAIL_GOOGLE_UNAVAILABLE in the last branch.
        if ((billingResult.getResponseCode() == BillingResponseCode.OK) && purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {

                // Each item that is not PURCHASED, such as a pending one, is reported on its own,
                // so one update can produce several callbacks.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    String purchaseData = purchase.getOriginalJson();
                    String signature = purchase.getSignature();

                    AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                    // The profile id carries the order number set in launchBillingFlow; reading it
                    // back ties this purchase to its order. When it is absent, the current
                    // orderNum is kept.
                    String obfuscatedProfileId = accountIdentifiers != null ? accountIdentifiers.getObfuscatedProfileId() : "";
                    if (!TextUtils.isEmpty(obfuscatedProfileId))
                        orderNum = obfuscatedProfileId;


                    // Empty purchase JSON is reported as FAIL_RETURN_NULL, and the server is not
                    // told.
                    if (TextUtils.isEmpty(purchaseData)) {
                        listener.onResult(new ResultInfo().error(RechargeStatusType.FAIL_RETURN_NULL, "error"));
                    } else {
                        PayLog.d("GooglePayHelper__" + " OriginalJson: " + purchase.getOriginalJson() + "   Signature: " + purchase.getSignature());
                        notifyOrderState(purchaseData, signature, purchase);
                    }

                } else {
                    ResultInfo resultInfo = new ResultInfo();
                    ErrorNotifier.notifyError(activity, R.string.str_fail_google_cannel, resultInfo, RechargeStatusType.FAIL_GOOGLE_PENDING, listener);
                }
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {

            ResultInfo resultInfo = new ResultInfo();

            ErrorNotifier.notifyError(activity, R.string.str_fail_google_cannel, resultInfo, RechargeStatusType.FAIL_USER_CANCEL, listener);

        } else {
            PayLog.d("GooglePayHelper__" + " ResponseCode: " + billingResult.getResponseCode());
            listener.onResult(new ResultInfo().error(RechargeStatusType.FAIL_GOOGLE_UNAVAILABLE, "BillingResponseCode：" + billingResult.getResponseCode()));

        }
    }

    /**
     * The parameters are built inside runWhenConnected so they use the connected client.
     */
    public final void launchBillingFlow(final ProductDetails productDetails) {

        if (null == billingClient) {
            ResultInfo resultInfo = new ResultInfo();
            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
        }
        runWhenConnected(() ->
        {
            ArrayList<BillingFlowParams.ProductDetailsParams> product = new ArrayList<>();
            final BillingFlowParams.ProductDetailsParams.Builder productParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails);

            // These four steps are the ones queryExistingPurchases treats as subscriptions. The
            // first offer token is attached for them, and with no offers none is set.
            if (step == 2 || step == 3 || step == 6 || step == 11) {
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
                if (subscriptionOfferDetailsList != null && subscriptionOfferDetailsList.size() > 0) {
                    productParams.setOfferToken(subscriptionOfferDetailsList.get(0).getOfferToken());
                }
            }

            if (obfuscatedAccountId == null) {
                obfuscatedAccountId = "";
            }

            product.add(productParams.build());
            // orderNum goes out as the profile id, and onPurchasesUpdated and restorePurchases
            // read it back to find the order.
            final BillingFlowParams purchaseParams = BillingFlowParams
                    .newBuilder()
                    .setObfuscatedAccountId(obfuscatedAccountId)
                    .setObfuscatedProfileId(orderNum)
                    .setProductDetailsParamsList(product).build();
            // The result only tells whether the purchase screen opened; the purchase outcome
            // arrives later in onPurchasesUpdated, so it is only logged here.
            BillingResult billingResult = billingClient.launchBillingFlow(activity, purchaseParams);
            PayLog.d("GooglePayHelper__" + billingResult.getResponseCode());


        });
    }


    //=========================== 服务器获取数据 ================================
    public final void notifyOrderState(final String purchaseData, final String dataSignature, final Purchase purchase) {

        // The body holds the order number, pay way, purchase JSON, signature and payType 2. It is
        // serialized with Gson and posted with headers from RequestParams.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderNum);
        params.put("paywayType", payWay);
        params.put("resultInfo", purchaseData);
        params.put("dataSignature", dataSignature);
        params.put("payType", 2);
        // The recharge status moves to ORDER_NOTIFY_START here. The purchase flow sets START_RECHARGE
        // when it starts.
        listener.rechargeStatus(RechargeConstants.ORDER_NOTIFY_START);

        // Keeps the Purchase so the verification response handled by NotifyCallback can act on it.
        final PurchaseVerifyCallback callback = new PurchaseVerifyCallback(this, purchase);
        // Each entry records one step: e.g. with startTime 1000 and now 1750, 750 is logged and
        // startTime becomes 1750.
        stepLog.append("订单通知开始").append(">");
        final long now = System.currentTimeMillis();
        timeLog.append(now - startTime).append(">");
        startTime = now;
        // Created lazily under double-checked locking before the request is sent.
        if (InstanceHolder.instance == null) {
            synchronized (InstanceHolder.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new InstanceHolder();
                }
            }
        }
        // An exception while serializing or sending is caught and nothing is reported, so the
        // listener gets no result for that case.
        try {
            String json = JsonUtils.createGson().toJson(params);
            ApiRequest request = new ApiRequest().setPath("hwycclient/pay/set/order/state").setJsonBody(json);
            request.headers = RequestParams.getHeaders();
            request.build().send(new NotifyCallback(callback));
        } catch (Exception e) {
        }
    }


    /**
     * An empty input list fails at once with FAIL_CHECK_SKU_DETAIL without contacting the service.
     * Otherwise the full details list goes back with SUCCESS_CHECK_SKU_DETAIL when at least one
     * product is returned.
     */
    public final void queryProductList(final ArrayList<QueryProductDetailsParams.Product> productList) {

        if (productList.isEmpty()) {
            NrLogger.logDebug("GooglePayHelper__" + "  productList == null");
            listener.onResult(new ResultInfo().error(RechargeStatusType.FAIL_CHECK_SKU_DETAIL, "fail"));
        } else {
            queryProductDetails(productList, (billingResult, list) -> {

                NrLogger.logDebug("GooglePayHelper__" + "  querySkuDetailsAsync code = " + billingResult.getResponseCode());
                NrLogger.logDebug("GooglePayHelper__" + "  querySkuDetailsAsync size = " + list.size());
                if (billingResult.getResponseCode() == BillingResponseCode.OK && list.size() > 0) {
                    listener.onResult(new ResultInfo().error(RechargeStatusType.SUCCESS_CHECK_SKU_DETAIL, activity.getString(R.string.str_success), list));
                } else {
                    listener.onResult(new ResultInfo().error(RechargeStatusType.FAIL_CHECK_SKU_DETAIL, "fail"));
                }
            });

        }
    }

    /**
     * The listener parameter hides the PayListener field, which is why errors here go to
     * this.listener.
     */
    public final void queryProductDetails(final ArrayList<QueryProductDetailsParams.Product> productList, final ProductDetailsResponseListener listener) {
        if (null == billingClient) {
            ResultInfo resultInfo = new ResultInfo();
            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, this.listener);
        }

        runWhenConnected(() -> {
            final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            billingClient.queryProductDetailsAsync(params, listener);
        });
    }

    /**
     * ConsumePurchaseTask issues the consume once the client is connected. orderInfo and type are
     * used only when consumeType is 1, to start the purchase again through launchProductPurchase.
     */
    public final void consumePurchase(final Purchase purchase, OrderInfo orderInfo, int consumeType, String type) {
        if (null == billingClient) {
            ResultInfo resultInfo = new ResultInfo();
            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
        }

        // consumeType 1 goes on to purchase whether or not the consume worked. Type 2 always ends
        // in an error: 44 after a successful consume, 34 after a failed one. Any other type only
        // logs.
        ConsumeResponseListener consumeResponseListener = (billingResult, outToken) -> {
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                if (consumeType == 1) {
                    PayLog.d("GooglePayHelper__" + "consume success： " + outToken + "   go on");
                    launchProductPurchase(orderInfo, type);
                } else if (consumeType == 2) {
                    ResultInfo resultInfo = new ResultInfo();
                    ErrorNotifier.notifyError(activity, R.string.str_fail_consum_done, resultInfo, RechargeStatusType.FAIL_GOOGLE_RESTORE_DONE, listener);
                } else {
                    PayLog.d("GooglePayHelper__" + "consume success： " + outToken);
                }
            } else {
                if (consumeType == 1) {
                    PayLog.d("GooglePayHelper__" + "consume fail： " + outToken + "   go on");
                    launchProductPurchase(orderInfo, type);

                } else if (consumeType == 2) {
                    PayLog.d("GooglePayHelper__" + "consume fail： " + billingResult.getResponseCode());

                    ResultInfo resultInfo = new ResultInfo();
                    ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_GOOGLE_CONSUM, listener);

                } else {
                    PayLog.d("GooglePayHelper__" + "consume fail： " + outToken);
                }
            }
        };
        if (null == billingClient) {
            ResultInfo resultInfo = new ResultInfo();
            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
        }
        runWhenConnected(new ConsumePurchaseTask(this, purchase, consumeResponseListener));
    }

    /**
     * Uses the older overload that takes a type string, and calls the client directly rather than
     * through runWhenConnected.
     */
    public final void queryInAppPurchases(final OrderInfo orderInfo) {
        String type = BillingClient.SkuType.INAPP;
        billingClient.queryPurchasesAsync(type, (billingResult, list) -> handleInAppQueryResult(orderInfo, type, billingResult, list));
    }


    /**
     * Looks for a PURCHASED copy of productId. An unacknowledged copy stops with
     * FAIL_GOOGLE_NEED_ACKNOWLEDGED, while an acknowledged one is consumed through ConsumeTask
     * with a ConsumeListener that holds the order. Both branches return, so only the first match
     * is handled.
     */
    private void handleInAppQueryResult(final OrderInfo orderInfo, final String type, final BillingResult result, final List<Purchase> list) {

        if (result.getResponseCode() == BillingResponseCode.OK) {

            if (list != null && list.size() > 0) {  //有订阅记录

                for (int i = 0; i < list.size(); i++) {
                    Purchase purchase = list.get(i);
                    PayLog.d("GooglePayHelper__" + " OriginalJson: " + purchase.getOriginalJson() + "   Signature: " + purchase.getSignature());

                    // Only each purchase's first product is compared: a purchase for products a
                    // and b matches productId a but not b.
                    if (!TextUtils.equals(productId, purchase.getProducts().get(0)) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) //不等与自身订阅
                        continue;

                    if (!purchase.isAcknowledged()) { //未消耗
                        PayLog.d("GooglePayHelper__" + "init query： product not consume");

                        ResultInfo resultInfo = new ResultInfo();
                        ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_GOOGLE_NEED_ACKNOWLEDGED, listener);
                        return;
                    } else {  //已经消耗

                        if (null == billingClient) {
                            ResultInfo resultInfo = new ResultInfo();
                            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
                        }
                        ConsumeListener consumeListener = new ConsumeListener(this, orderInfo, type);
                        if (null == billingClient) {
                            ResultInfo resultInfo = new ResultInfo();
                            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
                        }
                        runWhenConnected(new ConsumeTask(this, purchase, consumeListener));
                        PayLog.d("GooglePayHelper__" + " queryPurchases: no pro");

                        return;
                    }
                }

                // Reached when purchases exist but none matches this product in a PURCHASED state.
                startRecharge(orderInfo, type);
                PayLog.d("GooglePayHelper__" + " queryPurchases: recharge");

            } else {  //没有订阅记录

                startRecharge(orderInfo, type);
                PayLog.d("GooglePayHelper__" + " queryPurchases:  no pro");

            }
        } else {

            String message = "BillingResponseCode: " + result.getResponseCode();
            listener.onResult(new ResultInfo().error(RechargeStatusType.FAIL_GOOGLE, message));
        }
    }

    //充值
    public final void startRecharge(final OrderInfo orderInfo, String type) {

        if (null == billingClient) {
            ResultInfo resultInfo = new ResultInfo();
            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
        }
        // A null order stops here without any callback, before START_RECHARGE is reported.
        if (orderInfo == null) return;
        listener.rechargeStatus(RechargeConstants.START_RECHARGE);

        final String sku = orderInfo.getSku();
        final ArrayList<String> list = new ArrayList<>();
        list.add(sku);
        // The order number goes out as the profile id and comes back with the purchase.
        orderNum = orderInfo.getOrderNum();

        // Uses the older SkuDetails query and launches only the first returned SkuDetails, through
        // LaunchFlowTask once connected.
        final SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK && list.size() > 0) {
                    SkuDetails skuDetails = list.get(0);
                    if (null == billingClient) {
                        ResultInfo resultInfo = new ResultInfo();
                        ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
                    }
                    runWhenConnected(new LaunchFlowTask(GooglePayHelper.this, skuDetails));

                } else {
                    String message = "Failed to query product inventory! BillingResponseCode: " + billingResult.getResponseCode();
                    listener.onResult(new ResultInfo().error(RechargeStatusType.FAIL_GOOGLE_QUERY, message));
                }
            }
        };

        if (null == billingClient) {
            ResultInfo resultInfo = new ResultInfo();
            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
        }
        // SkuQueryTask receives the product type and the one-sku list, and passes the response to
        // the listener above.
        runWhenConnected(new SkuQueryTask(type, list, skuDetailsResponseListener));
    }

    public final void queryExistingPurchases(final OrderInfo orderInfo) {

        String type;

        // Steps 2, 3, 6 and 11 query subscriptions and need device support for them; every other
        // step queries in-app products.
        if (step == 2 || step == 3 || step == 6 || step == 11) {
            String featureId = BillingClient.FeatureType.SUBSCRIPTIONS;

            // Called on the client directly, so the answer reflects the client's state at this
            // moment.
            BillingResult billingResult = billingClient.isFeatureSupported(featureId);
            int responseCode = billingResult.getResponseCode();
            // Any code other than OK counts as unsupported. It is logged, reported as
            // FAIL_GOOGLE_SUB_SUPPORT, and no purchase query is made.
            final boolean areSubscriptionsSupported = responseCode == BillingResponseCode.OK;
            if (responseCode != BillingResponseCode.OK) {
                Log.d("GooglePayHelper__", "areSubscriptionsSupported() got an error response: " + responseCode);
            }

            if (!areSubscriptionsSupported) {

                final ResultInfo resultInfo = new ResultInfo();
                ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_GOOGLE_SUB_SUPPORT, listener);
                return;
            }
            type = BillingClient.SkuType.SUBS;
        } else {
            type = BillingClient.SkuType.INAPP;
        }

        // Copied into an effectively final local so the callback lambda can capture it.
        final String finalType = type;
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(type).build();
        billingClient.queryPurchasesAsync(params, (billingResult, list) -> {

            if (billingResult.getResponseCode() == BillingResponseCode.OK) {

                if (list != null && list.size() > 0) {  //有订阅记录

                    for (int i = 0; i < list.size(); i++) {
                        Purchase purchase = list.get(i);
                        PayLog.d("GooglePayHelper__" + " OriginalJson: " + purchase.getOriginalJson() + "   Signature: " + purchase.getSignature());

                        if (!TextUtils.equals(productId, purchase.getProducts().get(0)) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) //不等与自身订阅
                            continue;

                        // An unacknowledged PURCHASED copy of this product stops the flow with
                        // FAIL_GOOGLE_NEED_ACKNOWLEDGED.
                        if (!purchase.isAcknowledged()) { //未消耗

                            PayLog.d("GooglePayHelper__" + "init query： product not consume");

                            ResultInfo resultInfo = new ResultInfo();
                            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_GOOGLE_NEED_ACKNOWLEDGED, listener);
                            return;
                        } else {  //已经消耗

                            // consumeType 1 makes consumePurchase continue to
                            // launchProductPurchase with the same order and type.
                            this.consumePurchase(purchase, orderInfo, 1, finalType);
                            PayLog.d("GooglePayHelper__" + " queryPurchases: no pro");
                            return;
                        }
                    }

                    // Purchases exist but none is a PURCHASED copy of this product, so the new
                    // purchase goes ahead.
                    this.launchProductPurchase(orderInfo, finalType);
                    PayLog.d("GooglePayHelper__" + " queryPurchases: recharge");

                } else {  //没有订阅记录

                    this.launchProductPurchase(orderInfo, finalType);
                    PayLog.d("GooglePayHelper__" + " queryPurchases:  no pro");
                }
            } else {

                String message = "BillingResponseCode: " + billingResult.getResponseCode();
                listener.onResult(new ResultInfo().error(RechargeStatusType.FAIL_GOOGLE, message));
            }
        });

    }


    /**
     * A null order is reported as FAIL_CONTEXT_NULL before returning. orderNum is set before the
     * query so that launchBillingFlow sends it as the profile id, and only the first
     * ProductDetails returned is launched.
     */
    public final void launchProductPurchase(final OrderInfo orderInfo, final String productType) {
        if (null == billingClient) {
            ResultInfo resultInfo = new ResultInfo();
            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
        }
        if (orderInfo == null) {
            ResultInfo resultInfo = new ResultInfo();
            ErrorNotifier.notifyError(activity, R.string.str_order_fail, resultInfo, RechargeStatusType.FAIL_CONTEXT_NULL, listener);
            return;
        }
        listener.rechargeStatus(RechargeConstants.START_RECHARGE);

        final String sku = orderInfo.getSku();
        final ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        orderNum = orderInfo.getOrderNum();

        // One product with the order's sku and the caller's type, e.g. subs when
        // queryExistingPurchases selected subscriptions.
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(productType).build());

        queryProductDetails(productList, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingResponseCode.OK && list.size() > 0) {
                launchBillingFlow(list.get(0));
            } else {
                String message = "Failed to query product inventory! BillingResponseCode: " + billingResult.getResponseCode();
                listener.onResult(new ResultInfo().error(RechargeStatusType.FAIL_GOOGLE_QUERY, message));
            }
        });
    }

    /**
     * Queries in-app purchases and sends the first one that is PURCHASED but not yet acknowledged
     * to notifyOrderState, returning right after, so one call restores at most one item. If none
     * qualifies, including an empty list, it reports FAIL_GOOGLE_NEED_NULL; a failed query reports
     * FAIL_GOOGLE_QUERY_HISTORY.
     */
    public final void restorePurchases() {
        this.runWhenConnected(() -> {

            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build();
            billingClient.queryPurchasesAsync(params, (billingResult, list) -> {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    if (list != null && list.size() > 0) {  //有订阅记录

                        for (int i = 0; i < list.size(); i++) {
                            Purchase purchase = list.get(i);

                            // Skips pending items and items already acknowledged.
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged())
                                continue;

                            PayLog.d("GooglePayHelper__" + purchase.getOriginalJson() + "   Signature:" + ":" + purchase.getSignature());
                            String purchaseData = purchase.getOriginalJson();
                            String signature = purchase.getSignature();

                            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                            String obfuscatedProfileId = accountIdentifiers != null ? accountIdentifiers.getObfuscatedProfileId() : "";
                            // Recovers the order number sent at launch so the server notification
                            // names the right order.
                            if (!TextUtils.isEmpty(obfuscatedProfileId))
                                orderNum = obfuscatedProfileId;


                            // Empty purchase data is reported as FAIL_GOOGLE, and the method still
                            // returns without trying later items.
                            if (TextUtils.isEmpty(purchaseData)) {
                                listener.onResult(new ResultInfo().error(RechargeStatusType.FAIL_GOOGLE, "purchaseData is null"));
                            } else {
                                PayLog.d("GooglePayHelper__" + " OriginalJson: " + purchase.getOriginalJson() + "   Signature: " + purchase.getSignature());
                                notifyOrderState(purchaseData, signature, purchase);
                            }

                            return;
                        }
                    }
                    listener.onResult(new ResultInfo().error(RechargeStatusType.FAIL_GOOGLE_NEED_NULL, "no need to restore"));

                } else {
                    listener.onResult(new ResultInfo().error(RechargeStatusType.FAIL_GOOGLE_QUERY_HISTORY, "query fail"));
                }

            });
        });
    }

}
