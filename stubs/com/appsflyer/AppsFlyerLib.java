// Stand-in for the AppsFlyer SDK's AppsFlyerLib: its core does not run off a device, and no served
// version has the ad revenue and purchase calls the project makes. It keeps what it is given in public
// fields (tests can read them or answer the kept listeners) and answers start on the main looper.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AppsFlyerLib {
    private static AppsFlyerLib instance;

    public static class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static class LoggedAdRevenue {
        public final AFAdRevenueData data;
        public final Map<String, Object> additionalParameters;

        LoggedAdRevenue(AFAdRevenueData data, Map<String, Object> additionalParameters) {
            this.data = data;
            this.additionalParameters = additionalParameters;
        }
    }

    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    public DeepLinkListener deepLinkListener;
    public boolean debugLog;
    public boolean started;
    public String customerUserId;
    public int minTimeBetweenSessions;
    public final List<LoggedEvent> loggedEvents = new ArrayList<>();
    public final List<LoggedAdRevenue> loggedAdRevenues = new ArrayList<>();

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            started = true;
            if (listener != null) {
                listener.onSuccess();
            }
        });
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(new LoggedEvent(eventName, eventValues));
    }

    public void logAdRevenue(AFAdRevenueData data, Map<String, Object> additionalParameters) {
        loggedAdRevenues.add(new LoggedAdRevenue(data, additionalParameters));
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void setMinTimeBetweenSessions(int seconds) {
        this.minTimeBetweenSessions = seconds;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        this.deepLinkListener = listener;
    }

    /** The install's id, made on first use and kept in the application's SharedPreferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            sp.edit().putString("uid", uid).commit();
        }
        return uid;
    }
}
