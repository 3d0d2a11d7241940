/*
 * Provides static helpers that read and write the private SharedPreferences file "dataApi.sp". The
 * static context must be assigned before they have any effect: without it, saves are skipped and
 * reads return the default. The editor and the preferences object are each created lazily on first
 * use and then cached for all later calls.
 */
package com.payment.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Customized SharedPreferences management class
 */

public final class SpStorage {
    public static final SpStorage instance = new SpStorage();
    /**
     * Assigned from outside this class; every lazy initialisation below depends on it.
     */
    public static Context context;
    /**
     * A single editor is cached and shared by all save methods.
     */
    public static SharedPreferences.Editor editor;
    public static volatile SharedPreferences preferences = null;

    /**
     * When commit is true the write is synchronous; otherwise apply writes asynchronously.
     */
    public static void saveString(String key, String value, boolean commit) {
        if (null == editor && null != context) {
            editor = SpStorage.context.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE).edit();
        }
        if (null != editor) {
            if (commit)
                editor.putString(key, value).commit();
            else
                editor.putString(key, value).apply();
        }
    }

    /**
     * Returns defValue both when the key is absent and when no context has been set.
     */
    public static String getString(String key, String defValue) {
        if (preferences == null && context != null)
            preferences = context.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getString(key, defValue);
        }
        return defValue;
    }

    /**
     * The value comes before the key here, unlike the other save methods, and the write always
     * uses apply.
     */
    public static void saveInt(int v, String key) {
        if (null == editor && null != context) {
            editor = SpStorage.context.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE).edit();
        }
        if (null != editor)
            editor.putInt(key, v).apply();
    }

    public static void saveLong(String key, long v) {
        if (null == editor && null != context) {
            editor = SpStorage.context.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE).edit();
        }
        if (null != editor)
            editor.putLong(key, v).apply();
    }

    public static void saveBoolean(String key, boolean b, boolean commit) {
        if (null == editor && null != context) {
            editor = SpStorage.context.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE).edit();
        }
        if (null != editor) {
            if (commit) {
                editor.putBoolean(key, b).commit();
            } else {
                editor.putBoolean(key, b).apply();
            }
        }
    }

    /**
     * Uses the same fallback as getString: defValue when no context has been set.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        if (preferences == null && context != null)
            preferences = context.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getBoolean(key, defValue);
        }
        return defValue;
    }
}
