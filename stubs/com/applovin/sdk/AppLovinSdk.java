// Stand-in for the AppLovin MAX SDK entry point (com.applovin.sdk.AppLovinSdk): one instance per app that
// keeps its settings and user id, and answers initialize on the main looper as the real SDK does.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkInitializationConfiguration initConfig;
    private String userIdentifier;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(final AppLovinSdkInitializationConfiguration config, final SdkInitializationListener listener) {
        initConfig = config;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (settings.isVerboseLogging()) {
                    Log.i("AppLovinSdk", "initialized, key " + config.getSdkKey() + ", mediation " + config.getMediationProvider());
                }
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    /**
     * No debugger screen here: it logs what the SDK was started with.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: key " + (initConfig == null ? null : initConfig.getSdkKey())
                + ", mediation " + (initConfig == null ? null : initConfig.getMediationProvider())
                + ", user " + userIdentifier + ", verbose " + settings.isVerboseLogging());
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
