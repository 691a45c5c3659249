/*
 * Holds one Otto Bus for the app. Otto's default Bus must be used from the main thread, so post
 * and register run directly when called there. From any other thread they are queued on a
 * main-looper Handler and run later. unregister always runs on the calling thread.
 */
package com.framework.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class BusProvider {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static void post(final Object object) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            BUS.post(object);
        } else {
            // Subscribers get the event on the main thread, after the caller has already returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BUS.post(object);
                }
            });
        }
    }

    public static void register(final Object object){
        if(Looper.myLooper() == Looper.getMainLooper()){
            BUS.register(object);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BUS.register(object);
                }
            });
        }
    }

    public static void unregister(final Object object) {
        BUS.unregister(object);
    }
}
