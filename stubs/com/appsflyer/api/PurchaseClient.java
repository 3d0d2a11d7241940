// Stand-in for the AppsFlyer SDK's PurchaseClient: observes the store's purchases. Without the store
// there is nothing to observe.
package com.appsflyer.api;

import android.content.Context;

public final class PurchaseClient {

    public void startObservingTransactions() {
    }

    public static final class Builder {

        public Builder(Context context, Store store) {
        }

        public Builder autoLogInApps(boolean autoLogInApps) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient();
        }
    }
}
