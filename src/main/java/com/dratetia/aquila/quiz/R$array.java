/*
 * Two consecutive array identifiers, 2130903053 and 2130903054, kept as inlined constants.
 */
package com.dratetia.aquila.quiz;

public final class R$array {
	public static final int video_replay_options=2130903053;
	public static final int video_speed_options=2130903054;

	private R$array() {}
}
