package com.nr.pay.utils;

import android.util.Log;

/**
 * Payment log: debug and error lines under one tag.
 */
public class PayLog {
    private static final String TAG = "NRPay";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
