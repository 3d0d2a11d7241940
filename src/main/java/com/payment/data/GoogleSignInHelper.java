/*
 * Lazily creates one shared set of Google sign-in options that ask for an ID token and the user's
 * email. The client id for the token comes from the application's manifest meta-data under the key
 * com.google.client.id.
 */
package com.payment.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * 功能描述: 谷歌登录
 */

public final class GoogleSignInHelper extends LoginHandler {
    /**
     * Volatile, so a thread that passes the unsynchronised null check in getInstance sees a fully
     * built object.
     */
    public static volatile GoogleSignInHelper instance;
    public final GoogleSignInOptions signInOptions;

    public GoogleSignInHelper(Context context) {
        signInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(readClientId(context))
                .requestEmail().build();
    }

    public static GoogleSignInHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GoogleSignInHelper.class) {
                if (instance == null) {
                    // Only the first caller's context is used to build the options; later calls
                    // ignore their context argument.
                    instance = new GoogleSignInHelper(context);
                }
            }
        }
        return instance;
    }

    public static String readClientId(Context context) {
        try {
            PackageManager pmg = context.getPackageManager();
            // GET_META_DATA is needed here, because without it the metaData bundle is not filled
            // in.
            ApplicationInfo info = pmg.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            return bundle.getString("com.google.client.id");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the application's own package is not found by the package manager.
        return "";
    }


}
