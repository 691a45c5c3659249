/*
 * Wraps one Otto bus shared across the process. Posts and registrations made on the main thread go
 * straight to it; from other threads they are queued on a main-looper handler and run later, after
 * the call has returned. Unregistering always runs on the calling thread.
 */
package com.dratetia.resource.events;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the single {@link eventbus.BookTocUtils} instance. Posts and registrations
 * made off the main thread are handed to the main thread.
 */
public class BusProvider {
    private static final com.squareup.otto.Bus BUS = new com.squareup.otto.Bus();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(final Object e){

        // Comparing loopers detects the main thread; a thread with no looper gives null, so it
        // takes the queued path.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(e);
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getBus().post(e);
                }
            });
        }
    }

    public static void register(final Object subscriber){
        if(Looper.myLooper() == Looper.getMainLooper()) {
            BUS.register(subscriber);
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getBus().register(subscriber);
                }
            });
        }
    }




    public static void unregister(final Object subscriber){
        getBus().unregister(subscriber);
    }


    private BusProvider() {
        // No instances.
    }

    static com.squareup.otto.Bus getBus() {
        return BUS;
    }
}
