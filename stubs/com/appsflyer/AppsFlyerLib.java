// Stand-in for the AppsFlyer SDK's AppsFlyerLib: its core does not run off a device, and no served
// version has the ad revenue and purchase calls the project makes. It keeps the events and ad revenue
// it is given in public fields (tests read them) and answers start on the main looper. As the service
// answers over the network, a few seconds later it gives the conversion listener the install's
// attribution, read from the store's install referrer: "Non-organic" with its utm_campaign, utm_source,
// af_dp and deep_link_value, or "Organic" without a campaign; on the install's first start a
// deep_link_value there is also a deferred deep link. A few seconds after an activity resumes with a
// link carrying deep_link_value, the deep link listener gets that link, with its "c" (or "campaign").
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AppsFlyerLib {
    private static final long ANSWER_DELAY_MS = 3000;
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

        LoggedAdRevenue(AFAdRevenueData data) {
            this.data = data;
        }
    }

    public AppsFlyerConversionListener conversionListener;
    public DeepLinkListener deepLinkListener;
    public boolean started;
    public final List<LoggedEvent> loggedEvents = new ArrayList<>();
    public final List<LoggedAdRevenue> loggedAdRevenues = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Intent answeredLink;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        SharedPreferences sp = preferences(context);
        boolean firstLaunch = !sp.getBoolean("launched", false);
        sp.edit().putBoolean("launched", true).commit();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Resumes());
        handler.post(() -> {
            started = true;
            if (listener != null) {
                listener.onSuccess();
            }
        });
        handler.postDelayed(() -> answerInstall(context, firstLaunch), ANSWER_DELAY_MS);
    }

    /** Reads the install referrer, as the service attributes the install, and answers the listeners. */
    private void answerInstall(Context context, boolean firstLaunch) {
        InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String referrer = "";
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        referrer = client.getInstallReferrer().getInstallReferrer();
                    } catch (RemoteException e) {
                        referrer = "";
                    }
                    client.endConnection();
                }
                Uri query = new Uri.Builder().encodedQuery(referrer).build();
                String campaign = query.getQueryParameter("utm_campaign");
                String link = query.getQueryParameter("deep_link_value");
                Map<String, Object> data = new HashMap<>();
                data.put("is_first_launch", firstLaunch);
                if (campaign == null || campaign.isEmpty()) {
                    data.put("af_status", "Organic");
                } else {
                    data.put("af_status", "Non-organic");
                    data.put("campaign", campaign);
                    data.put("media_source", query.getQueryParameter("utm_source"));
                    data.put("af_dp", query.getQueryParameter("af_dp"));
                    data.put("deep_link_value", link);
                    data.values().removeAll(Collections.singleton(null));
                }
                if (conversionListener != null) {
                    conversionListener.onConversionDataSuccess(data);
                }
                if (firstLaunch && link != null) {
                    answerDeepLink(link, campaign, true);
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private void answerDeepLink(String value, String campaign, boolean deferred) {
        if (deepLinkListener == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("deep_link_value", value);
        values.put("campaign", campaign);
        values.put("is_deferred", deferred);
        values.values().removeAll(Collections.singleton(null));
        deepLinkListener.onDeepLinking(new DeepLinkResult(new DeepLink(new JSONObject(values)), null));
    }

    /** Answers a link an activity resumes with, once per Intent. */
    private final class Resumes implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Intent intent = activity.getIntent();
            Uri link = intent == null ? null : intent.getData();
            if (intent == answeredLink || link == null || !link.isHierarchical()
                    || link.getQueryParameter("deep_link_value") == null) {
                return;
            }
            answeredLink = intent;
            String campaign = link.getQueryParameter("c") != null ? link.getQueryParameter("c")
                    : link.getQueryParameter("campaign");
            handler.postDelayed(() -> answerDeepLink(link.getQueryParameter("deep_link_value"), campaign, false),
                    ANSWER_DELAY_MS);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public void setDebugLog(boolean debugLog) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(new LoggedEvent(eventName, eventValues));
    }

    public void logAdRevenue(AFAdRevenueData data, Map<String, Object> additionalParameters) {
        loggedAdRevenues.add(new LoggedAdRevenue(data));
    }

    public void setCustomerUserId(String customerUserId) {
    }

    public void setMinTimeBetweenSessions(int seconds) {
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        this.deepLinkListener = listener;
    }

    /** The install's id, made on first use and kept in the application's SharedPreferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences sp = preferences(context);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            sp.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
    }
}
