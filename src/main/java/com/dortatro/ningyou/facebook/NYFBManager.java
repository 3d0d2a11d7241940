/*
 * Keeps one lazily created Facebook app-events logger. init activates app event tracking for the
 * application and creates the logger. sendEvent forwards a named event with its Bundle, silently
 * dropping events until init has run.
 */
package com.dortatro.ningyou.facebook;

import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.dortatro.ningyou.uitls.NYLogHelper;

public class NYFBManager {
    public static NYFBManager _instance = null;

    public static NYFBManager getInstance() {
        if (null == _instance) {
            _instance = new NYFBManager();
        }
        return _instance;
    }

    /**
     * Stays null until init, and sendEvent checks it to decide whether to send.
     */
    public AppEventsLogger logger = null;

    public void init(Application application) {
        AppEventsLogger.activateApp(application);
        logger = AppEventsLogger.newLogger(application);
    }

    public void sendEvent(String eventName, Bundle parameters) {
        if (null == logger) {
            return;
        }
        NYLogHelper.printI("fb sendEvent");
        logger.logEvent(eventName, parameters);
    }
}
