/*
 * Queries Google Play product details for a list of SKU ids of one type when run, using
 * GooglePayHelper's static billingClient. The results arrive asynchronously at the given
 * SkuDetailsResponseListener.
 */
package com.payment.data;

import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class SkuQueryTask implements Runnable  {

    public final String type;
    /**
     * A raw list of SKU id strings, passed unchanged to setSkusList.
     */
    public final List skus;
    public final SkuDetailsResponseListener listener;
    public SkuQueryTask(String type, ArrayList skus, SkuDetailsResponseListener listener){
        this.type=type;
        this.skus=skus;
        this.listener=listener;
    }
    @Override
    public void run() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(type)
                .setSkusList(skus)
                .build();
        GooglePayHelper.billingClient.querySkuDetailsAsync(params,listener);
    }
}
