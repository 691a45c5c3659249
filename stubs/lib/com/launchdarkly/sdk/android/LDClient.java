// Stand-in for LaunchDarkly's LDClient (launchdarkly-android-client-sdk 3.x), which no registry here serves.
// A plain stand-in of a feature-flag service: it reaches no server, so every flag answers the default
// value that the caller gives.
package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.LDUser;

public final class LDClient {
    private static LDClient instance;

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

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        return defaultValue;
    }

    public String stringVariation(String flagKey, String defaultValue) {
        return defaultValue;
    }
}
