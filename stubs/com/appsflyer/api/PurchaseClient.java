// Stand-in for the AppsFlyer SDK's PurchaseClient: observes the store's purchases. Without the store
// it only records which client observes (in observing); its settings are fixed when the builder builds it.
package com.appsflyer.api;

import android.content.Context;

public final class PurchaseClient {
    public final Store store;
    public final boolean autoLogInApps;
    public static PurchaseClient observing;

    private PurchaseClient(Store store, boolean autoLogInApps) {
        this.store = store;
        this.autoLogInApps = autoLogInApps;
    }

    public void startObservingTransactions() {
        observing = this;
    }

    public static final class Builder {
        private final Store store;
        private boolean autoLogInApps;

        public Builder(Context context, Store store) {
            this.store = store;
        }

        public Builder autoLogInApps(boolean autoLogInApps) {
            this.autoLogInApps = autoLogInApps;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(store, autoLogInApps);
        }
    }
}
