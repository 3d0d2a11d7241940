/*
 * Gives the SDK one Handler on the main looper, for running work on the UI thread either at once
 * or after a delay.
 */
package com.dortatro.ningyou.uitls;

import android.os.Handler;
import android.os.Looper;

import com.dortatro.ningyou.callback.NYBooleanResultCB;

public class NYGlobalHandler {
    public static NYGlobalHandler _instance = null;

    public static NYGlobalHandler getInstance() {
        if (null == _instance) {
            _instance = new NYGlobalHandler();
        }
        return _instance;
    }

    /**
     * The handler is bound to the main looper, so posts run on the UI thread whichever thread
     * first calls getInstance.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when called on the main thread, otherwise it is posted there.
     */
    public void executeOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * This always posts, even when called on the main thread, and cb always gets true. The delay
     * is truncated to ms, for example 1.5 gives 1500 and 0.0004 gives 0.
     */
    public void waitForSeconds(float seconds, final NYBooleanResultCB cb) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cb.OnResult(true);
            }
        }, (long) (seconds * 1000));
    }
}
