/*
 * Holds the integer ids of four xml resources in the same id layout, with type byte 0x16, and has
 * no logic.
 */
package com.dratetia.aquila.media;

public final class R$xml {
    public static final int standalone_badge = 0x7f160008;
    public static final int standalone_badge_gravity_bottom_end = 0x7f160009;
    public static final int standalone_badge_gravity_bottom_start = 0x7f16000a;
    public static final int standalone_badge_gravity_top_start = 0x7f16000b;

    private R$xml() {
    }
}
