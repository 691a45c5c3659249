// Stand-in for Play Core's internal executor check (an obfuscated internal with no public name; see f0_2).
package com.google.android.play.core.internal;

public final class e0_2 {
    private e0_2() {
    }

    /** Checks that a provider gave a value. */
    public static <T> T a(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
