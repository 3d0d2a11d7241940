/*
 * Holds one lazily created Firebase Analytics handle and also reaches Crashlytics directly.
 * sendEvent silently drops events until init has stored the analytics instance. The two
 * Crashlytics helpers fetch the shared Crashlytics instance on each call, so they do not depend on
 * init.
 */
package com.dortatro.ningyou.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dortatro.ningyou.uitls.NYLogHelper;

public class NYFirebaseManager {

    public static NYFirebaseManager _instance = null;

    public static NYFirebaseManager getInstance() {
        if (null == _instance) {
            _instance = new NYFirebaseManager();
        }
        return _instance;
    }

    public FirebaseAnalytics mFirebaseAnalytics = null;

    public void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void sendEvent(String eventName, Bundle params) {
        if (null == mFirebaseAnalytics) {
            return;
        }
        NYLogHelper.printI("firebase sendEvent");

        mFirebaseAnalytics.logEvent(eventName, params);
    }


    /**
     * Wraps the message in a new Throwable, so Crashlytics records a non-fatal whose stack trace
     * points at this call site rather than at the caller's real error.
     */
    public void recordException(String message){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.recordException(new Throwable(message));
    }

    /**
     * Adds a log line that Crashlytics attaches to later crash or non-fatal reports. It does not
     * create a report by itself.
     */
    public void log(String message){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(message);
    }
}
