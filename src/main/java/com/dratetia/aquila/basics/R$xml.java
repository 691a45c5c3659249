/*
 * Holds fixed integer identifiers for four badge XML entries, read only through static constants.
 */
package com.dratetia.aquila.basics;

public final class R$xml {
    public static final int standalone_badge = 2132148232;
    public static final int standalone_badge_gravity_bottom_end = 2132148233;
    public static final int standalone_badge_gravity_bottom_start = 2132148234;
    public static final int standalone_badge_gravity_top_start = 2132148235;

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private R$xml() {
    }
}
