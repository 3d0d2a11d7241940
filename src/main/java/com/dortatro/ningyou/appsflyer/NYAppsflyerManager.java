/*
 * Wraps the AppsFlyer SDK behind a lazily created singleton. init registers a conversion listener,
 * starts the SDK and optionally turns on debug logging. Only when start reports success does
 * inited become true and purchase observation begin. sendEvent drops every event while inited is
 * false, so events sent before start succeeds, or after it fails, are lost rather than queued.
 */
package com.dortatro.ningyou.appsflyer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.api.PurchaseClient;
import com.appsflyer.api.Store;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.nr.datalog.api.NRDataApi;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.HashMap;
import java.util.Map;

public class NYAppsflyerManager {
    public static NYAppsflyerManager _instance = null;

    public static NYAppsflyerManager getInstance() {
        if (null == _instance) {
            _instance = new NYAppsflyerManager();
        }
        return _instance;
    }

    /**
     * Set only by the start success callback and never reset. It gates sendEvent.
     */
    public boolean inited = false;

    /**
     * The SDK init call with the listener runs before start. Debug logging is switched on after
     * start has been requested.
     */
    public void init(Application application, String AFDevKey, Boolean isDebug) {
        initAppsflyerConversionData(application,AFDevKey);
        startAppsflyer(application, AFDevKey);
        NYLogHelper.printI("isDebug: "+isDebug);
        if (isDebug) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
    }
    /**
     * Successful conversion data is forwarded to NRDataApi. The failure, app-open and
     * attribution-failure callbacks do nothing.
     */
    public final void initAppsflyerConversionData(Context context,String AFDevKey) {

        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map conversionData)
            {
                NRDataApi.getInstance().conversionDataSuccess(conversionData);
            }

            @Override
            public void onConversionDataFail(String errorMessage)
            {
            }

            @Override
            public void onAppOpenAttribution(Map conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage)
            {
            }
        };

        AppsFlyerLib.getInstance().init(AFDevKey, conversionDataListener, context);
    }

    public void startAppsflyer(Context context, String AFDevKey) {
        // onError leaves inited false, so no later sendEvent reaches AppsFlyer and purchase
        // observation never starts.
        AppsFlyerLib.getInstance().start(context, AFDevKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                inited = true;
                NYLogHelper.printI("appsflyer 初始化完成!!!");
                initPurchase();
            }

            @Override
            public void onError(int code, String message) {
            }
        });

    }

    public final void initPurchase() {
        // Uses the context from NYAppConfig, not the one passed to init, and observes Google Play
        // transactions with in-app purchases logged automatically.
        PurchaseClient.Builder builder = new PurchaseClient.Builder(NYAppConfig.getContext(), Store.GOOGLE);
        builder.autoLogInApps(true);
        PurchaseClient purchaseClient = builder.build();
        purchaseClient.startObservingTransactions();

    }

    public void sendEvent(String eventName, HashMap<String, Object> eventValues) {
        if (!inited) {
            return;
        }
        NYLogHelper.printI("appsflyer sendEvent");
        AppsFlyerLib.getInstance().logEvent(NYAppConfig.getContext(), eventName, eventValues);
    }
}
