// Stand-in for LaunchDarkly's LDUser (launchdarkly-android-client-sdk 3.x), which no registry here serves:
// the user that flag evaluations are made for.
package com.launchdarkly.sdk;

public final class LDUser {
    private final String key;
    private final String email;
    private final String name;

    private LDUser(Builder builder) {
        this.key = builder.key;
        this.email = builder.email;
        this.name = builder.name;
    }

    public String getKey() {
        return key;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public static final class Builder {
        private final String key;
        private String email;
        private String name;

        public Builder(String key) {
            this.key = key;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public LDUser build() {
            return new LDUser(this);
        }
    }
}
