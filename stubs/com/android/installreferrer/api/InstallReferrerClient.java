// Stand-in for the Play Install Referrer library's InstallReferrerClient: the Play Store app is absent.
// The install carries a referrer only when one was given by setStoreReferrer, as the store would record
// it; then startConnection answers OK and getInstallReferrer gives it, otherwise FEATURE_NOT_SUPPORTED.
// Answers come on the main looper.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    private static String storeReferrer;
    private static long storeClickTimeSeconds;

    private boolean connected;

    /** Gives the install the referrer the store would hold for it (null: none). */
    public static synchronized void setStoreReferrer(String referrerUrl, long clickTimeSeconds) {
        storeReferrer = referrerUrl;
        storeClickTimeSeconds = clickTimeSeconds;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (InstallReferrerClient.class) {
                connected = storeReferrer != null;
            }
            listener.onInstallReferrerSetupFinished(connected
                    ? InstallReferrerResponse.OK : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        synchronized (InstallReferrerClient.class) {
            if (!connected) {
                throw new IllegalStateException("not connected");
            }
            return new ReferrerDetails(storeReferrer, storeClickTimeSeconds);
        }
    }

    public void endConnection() {
        connected = false;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
