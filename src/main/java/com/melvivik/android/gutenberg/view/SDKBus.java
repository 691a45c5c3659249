package com.melvivik.android.gutenberg.view;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Bridge to the SDK's message bus. Calls from other threads are posted to the main thread.
 */
public class SDKBus {

    /**
     * One bus instance serves every caller, so objects registered anywhere receive events posted
     * from anywhere.
     */
    private final static Bus BUS = new Bus();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Post event to the SDK Bus.
     * @param o Object sent as event.
     */
    public static void post(final Object o) {
        // On the main thread the event is delivered at once. From any other thread it is queued on
        // the main looper and delivered after this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(o);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getBus().post(o);
                }
            });
        }
    }

    /**
     * Register object to SDK Bus for sending/receiving events.
     * @param o Object to register.
     */
    public static void register(final Object o) {
        // Off the main thread, registration takes effect only when the main looper runs it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.register(o);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getBus().register(o);
                }
            });
        }
    }

    /**
     * Unregister the object from SDK Bus.
     * @param o Object to unregister
     */
    public static void unregister(final Object o) {
        // Off the main thread, unregistration is queued behind any pending registration.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.unregister(o);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getBus().unregister(o);
                }
            });
        }
    }

    /**
     * Private constructor for utility class.
     */
    private SDKBus() {
    }

    static Bus getBus() {
        return BUS;
    }

}
