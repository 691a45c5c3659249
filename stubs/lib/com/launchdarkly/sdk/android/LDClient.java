// Stand-in for LaunchDarkly's LDClient (launchdarkly-android-client-sdk 3.x), which no registry here serves.
// A plain stand-in of a feature-flag service: it reaches no server. A flag answers the value that a caller
// stored for it with setFlag (as a test's own client would serve it; nothing in the app stores one), else the
// default value that the caller of the variation gives.
package com.launchdarkly.sdk.android;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.launchdarkly.sdk.LDUser;

public final class LDClient {
    private static LDClient instance;
    private static final Map<String, Object> flags = new ConcurrentHashMap<>();

    private final LDConfig config;
    private LDUser user;

    private LDClient(LDConfig config, LDUser user) {
        this.config = config;
        this.user = user;
    }

    public static synchronized LDClient init(Application application, LDConfig config, LDUser user, int startWaitSeconds) {
        if (instance == null) {
            instance = new LDClient(config, user);
        }
        return instance;
    }

    public static synchronized LDClient get() {
        if (instance == null) {
            throw new IllegalStateException("LDClient.get() was called before init()");
        }
        return instance;
    }

    public void identify(LDUser user) {
        this.user = user;
    }

    /** Stores the value that flagKey answers from now on; null forgets it (the caller's default answers again). */
    public static void setFlag(String flagKey, Object value) {
        if (value == null) {
            flags.remove(flagKey);
        } else {
            flags.put(flagKey, value);
        }
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        Object value = flags.get(flagKey);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public String stringVariation(String flagKey, String defaultValue) {
        Object value = flags.get(flagKey);
        return value instanceof String ? (String) value : defaultValue;
    }
}
