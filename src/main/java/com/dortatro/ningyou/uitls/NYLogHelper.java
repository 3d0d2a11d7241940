/*
 * Writes the SDK's info and error lines to Logcat under one tag.
 */
package com.dortatro.ningyou.uitls;

import android.util.Log;

public class NYLogHelper {
    public static final String TAG = "NYSDK";

    public static void printI(String msg) {
        // String.valueOf makes a null message log as "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
