/*
 * Holds resource IDs of the array resources for video replay and speed options.
 */
package com.dratetia.aquila.basics;

public final class R$array {
    public static final int video_replay_options = 2130903053;
    public static final int video_speed_options = 2130903054;

    private R$array() {
    }
}
