// Stand-in for Play Core's internal logger (an obfuscated internal with no public name; see f0_2), made with
// the tag that it logs under.
package com.google.android.play.core.internal;

public final class f_2 {
    private final String tag;

    public f_2(String tag) {
        this.tag = tag;
    }
}
