/*
 * Opens the Google Play purchase screen for one SkuDetails when run, using GooglePayHelper's
 * static billingClient. The BillingResult that launchBillingFlow returns is not checked here.
 */
package com.payment.data;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

public final class LaunchFlowTask implements Runnable {

    public final GooglePayHelper manager;
    public final SkuDetails details;

    public LaunchFlowTask(GooglePayHelper billingManager, SkuDetails details) {
        this.manager = billingManager;
        this.details = details;
    }

    @Override
    public void run() {
        // Ties the purchase to manager.obfuscatedAccountId. The flow is shown on manager.activity.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(manager.obfuscatedAccountId)
                .setSkuDetails(details)
                .build();

        GooglePayHelper.billingClient.launchBillingFlow(manager.activity, params);
    }

}
