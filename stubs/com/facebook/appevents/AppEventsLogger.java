// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents): keeps the application that
// activated app events; the events logged go nowhere, as there is no Facebook app to send them to.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {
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
    }
}
