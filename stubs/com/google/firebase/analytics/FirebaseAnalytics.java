// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): it needs a Firebase
// project's configuration. Events are kept in order in loggedEvents, where tests can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public final List<LoggedEvent> loggedEvents = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // A copy, so later changes to the caller's bundle don't alter what was logged.
        loggedEvents.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
    }
}
