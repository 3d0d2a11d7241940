// Stand-in for the AppsFlyer SDK's AppsFlyerRequestListener: answers AppsFlyerLib.start.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
