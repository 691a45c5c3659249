/*
 * Holds a fixed table of named integer identifiers for animations, one public static final int per
 * name, with no behaviour of its own. Because each field is initialised from a literal, it is a
 * compile-time constant that the Java compiler copies into every class that reads it, so changing
 * a number here only takes effect in callers that are recompiled. Values rise strictly in
 * declaration order and none repeats, which keeps each name tied to exactly one identifier. The
 * whole range, 2130771968 to 2130772037, lies apart from the ranges of the sibling identifier
 * classes.
 */
package com.dratetia.aquila.quiz;

/**
 * Final, so the set of identifiers cannot be extended or shadowed through a subclass.
 */
public final class R$anim {
	public static final int abc_fade_in=2130771968;
	public static final int abc_fade_out=2130771969;
	public static final int abc_grow_fade_in_from_bottom=2130771970;
	public static final int abc_popup_enter=2130771971;
	public static final int abc_popup_exit=2130771972;
	public static final int abc_shrink_fade_out_from_bottom=2130771973;
	public static final int abc_slide_in_bottom=2130771974;
	public static final int abc_slide_in_top=2130771975;
	public static final int abc_slide_out_bottom=2130771976;
	public static final int abc_slide_out_top=2130771977;
	public static final int abc_tooltip_enter=2130771978;
	public static final int abc_tooltip_exit=2130771979;
	/**
	 * Entries with the aquila prefix start at 2130771992, continuing the ascending series after
	 * 2130771979; a new entry must take a value not already used anywhere in this class.
	 */
	public static final int aquila_dispose_center=2130771992;
	public static final int aquila_elastic_center=2130771993;
	public static final int aquila_fade_in=2130771994;
	public static final int aquila_fade_out=2130771995;
	public static final int aquila_overshoot_center=2130771996;
	public static final int aquila_show_down_center=2130771997;
	public static final int aquila_show_up_center=2130771998;
	public static final int aquila_slide_in_left=2130771999;
	public static final int aquila_slide_in_right=2130772000;
	public static final int aquila_slide_out_left=2130772001;
	public static final int aquila_slide_out_right=2130772002;
	public static final int aquila_slide_top=2130772003;
	public static final int btn_checkbox_to_checked_box_inner_merged_animation=2130772004;
	public static final int btn_checkbox_to_checked_box_outer_merged_animation=2130772005;
	public static final int btn_checkbox_to_checked_icon_null_animation=2130772006;
	public static final int btn_checkbox_to_unchecked_box_inner_merged_animation=2130772007;
	public static final int btn_checkbox_to_unchecked_check_path_merged_animation=2130772008;
	public static final int btn_checkbox_to_unchecked_icon_null_animation=2130772009;
	public static final int btn_radio_to_off_mtrl_dot_group_animation=2130772010;
	public static final int btn_radio_to_off_mtrl_ring_outer_animation=2130772011;
	public static final int btn_radio_to_off_mtrl_ring_outer_path_animation=2130772012;
	public static final int btn_radio_to_on_mtrl_dot_group_animation=2130772013;
	public static final int btn_radio_to_on_mtrl_ring_outer_animation=2130772014;
	public static final int btn_radio_to_on_mtrl_ring_outer_path_animation=2130772015;
	public static final int design_bottom_sheet_slide_in=2130772016;
	public static final int design_bottom_sheet_slide_out=2130772017;
	public static final int design_snackbar_in=2130772018;
	public static final int design_snackbar_out=2130772019;
	public static final int fade_slide_in_right=2130772023;
	public static final int fade_slide_out_left=2130772024;
	public static final int fragment_fast_out_extra_slow_in=2130772025;
	public static final int in_from_left=2130772026;
	public static final int in_from_right=2130772027;
	public static final int mtrl_bottom_sheet_slide_in=2130772028;
	public static final int mtrl_bottom_sheet_slide_out=2130772029;
	public static final int mtrl_card_lowers_interpolator=2130772030;
	public static final int out_from_left=2130772036;
	public static final int out_from_right=2130772037;

	/**
	 * Private, so the class is never instantiated and its fields are read only through the class
	 * name, as in R$anim.aquila_fade_in.
	 */
	private R$anim() {}
}
