/*
 * Gives each name one started HandlerThread and a Handler on its looper, cached for reuse. forName
 * checks the map, then checks again under the class lock, so concurrent first calls with the same
 * name start only one thread.
 */
package com.payment.data;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ConcurrentHashMap;

public final class ThreadHandlers {
    public static volatile ConcurrentHashMap<String, ThreadHandlers> cache = new ConcurrentHashMap<>();
    public final Handler handler;

    public ThreadHandlers(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ThreadHandlers forName(String name) {
        ThreadHandlers instance = cache.get(name);
        if (instance == null) {
            synchronized (ThreadHandlers.class) {
                instance = cache.get(name);
                if (instance == null) {
                    instance = new ThreadHandlers(name);
                    cache.put(name, instance);
                }
            }
        }
        return instance;
    }
}
