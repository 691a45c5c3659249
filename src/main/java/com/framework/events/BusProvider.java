package com.framework.events;

import android.os.Handler;
import android.os.Looper;

import et.b_2;

/**
 * post and register always reach BUS on the main thread, whatever thread calls them.
 */
public class BusProvider {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final b_2 BUS = new b_2();

    private BusProvider() {
    }

    public static void post(final Object object) {
        // On the main thread the call runs before post returns; from other threads it is queued
        // and post returns at once.
        if(Looper.myLooper() == Looper.getMainLooper()){
            BUS.i(object);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BUS.i(object);
                }
            });
        }
    }

    public static void register(final Object object){
        if(Looper.myLooper() == Looper.getMainLooper()){
            BUS.j(object);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BUS.j(object);
                }
            });
        }
    }

    public static void unregister(final Object object) {
        // Runs on the calling thread, not queued on the main thread.
        BUS.l(object);
    }
}
