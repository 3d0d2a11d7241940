// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents): keeps every event logged, in
// order, in EVENTS (event name, parameters), where the start example and tests can read them.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    public static final List<Pair<String, Bundle>> EVENTS = Collections.synchronizedList(new ArrayList<>());
    public static volatile Application activatedApp;

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        activatedApp = application;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        EVENTS.add(new Pair<>(eventName, parameters));
    }
}
