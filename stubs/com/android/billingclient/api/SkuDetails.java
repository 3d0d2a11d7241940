// Stand-in for Google Play Billing's SkuDetails: an older style product entry of the stand-in store's list.
package com.android.billingclient.api;

import org.json.JSONObject;

public final class SkuDetails {
    final JSONObject product;

    SkuDetails(JSONObject product) {
        this.product = product;
    }
}
