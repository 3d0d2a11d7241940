// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): it needs a
// Firebase project's configuration and Google Play services. getToken completes with a registration
// token made once per install and kept in the application's SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private static String processToken;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Task.forResult(token());
    }

    private static synchronized String token() {
        Context app = application();
        if (app == null) {
            // No application to keep it in: one token for this process.
            if (processToken == null) {
                processToken = UUID.randomUUID().toString();
            }
            return processToken;
        }
        SharedPreferences sp = app.getSharedPreferences("firebase_messaging_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).commit();
        }
        return token;
    }

    // getInstance() takes no context (the real SDK gets one at start-up from its own provider), so the
    // running application is asked of the framework.
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
