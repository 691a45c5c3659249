/*
 * Maps animator names to fixed integer identifiers in the same style as the animation table, as
 * compile-time constants inlined into callers. Its values, 2130837504 to 2130837541, rise in
 * declaration order without repeats and lie above every value in R$anim, so an animator identifier
 * never equals an animation identifier.
 */
package com.dratetia.aquila.quiz;

public final class R$animator {
	public static final int anim_delayed_fade_out_belvivio=2130837504;
	public static final int anim_fade_in_belvivio=2130837505;
	public static final int anim_scale_down_with_z=2130837506;
	public static final int anim_scale_up_with_z=2130837507;
	public static final int anim_scaled_raise_selector=2130837508;
	public static final int design_appbar_state_list_animator=2130837510;
	public static final int design_fab_hide_motion_spec=2130837511;
	public static final int design_fab_show_motion_spec=2130837512;
	public static final int mtrl_btn_state_list_anim=2130837529;
	public static final int mtrl_btn_unelevated_state_list_anim=2130837530;
	public static final int mtrl_card_state_list_anim=2130837531;
	public static final int mtrl_chip_state_list_anim=2130837532;
	public static final int mtrl_extended_fab_hide_motion_spec=2130837535;
	public static final int mtrl_extended_fab_show_motion_spec=2130837536;
	public static final int mtrl_extended_fab_state_list_animator=2130837537;
	public static final int mtrl_fab_hide_motion_spec=2130837538;
	public static final int mtrl_fab_show_motion_spec=2130837539;
	public static final int mtrl_fab_transformation_sheet_collapse_spec=2130837540;
	public static final int mtrl_fab_transformation_sheet_expand_spec=2130837541;

	/**
	 * Blocks instantiation; the class serves only as a namespace for its constants.
	 */
	private R$animator() {}
}
