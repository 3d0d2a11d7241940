package com.ny.sdk;

import android.app.Application;

import com.dortatro.ningyou.MyFirebaseMessagingService;
import com.dortatro.ningyou.NYDataAPI;

/**
 * Starts the application-level parts (Facebook app events, AppsFlyer, the push token) before any
 * Activity exists.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        NYDataAPI.getInstance().initApplication(this);
        MyFirebaseMessagingService.getInstance().init(this);
    }
}
