/*
 * Holds the integer resource IDs of animation resources, for Android calls that load animations
 * for screen transitions, popups, tooltips, snackbars, bottom sheets and checkbox or radio button
 * state changes. The class is only a table of static final int constants, so callers read the
 * values directly and never make an object.
 */
package com.dratetia.aquila.basics;

/**
 * Because the class is final and its constructor is private, it can be neither subclassed nor
 * instantiated, and callers reach each ID statically, as in R$anim.aquila_fade_in.
 */
public final class R$anim {
    /**
     * In this block the IDs rise by one per field in declaration order, from 2130771968 here to
     * 2130771979 at abc_tooltip_exit. Each value must stay distinct among animation IDs, because a
     * lookup matches on the int alone.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    /**
     * The aquila animations also step by one, from 2130771992 here to 2130772003 at
     * aquila_slide_top.
     */
    public static final int aquila_dispose_center = 2130771992;
    public static final int aquila_elastic_center = 2130771993;
    public static final int aquila_fade_in = 2130771994;
    public static final int aquila_fade_out = 2130771995;
    public static final int aquila_overshoot_center = 2130771996;
    public static final int aquila_show_down_center = 2130771997;
    public static final int aquila_show_up_center = 2130771998;
    public static final int aquila_slide_in_left = 2130771999;
    public static final int aquila_slide_in_right = 2130772000;
    public static final int aquila_slide_out_left = 2130772001;
    public static final int aquila_slide_out_right = 2130772002;
    public static final int aquila_slide_top = 2130772003;
    /**
     * Each ID here names one part of a checkbox or radio button transition between its checked and
     * unchecked states, or its on and off states.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130772004;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130772005;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130772006;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130772007;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130772008;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130772009;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772010;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772011;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772012;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772013;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772014;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772015;
    public static final int design_bottom_sheet_slide_in = 2130772016;
    public static final int design_bottom_sheet_slide_out = 2130772017;
    public static final int design_snackbar_in = 2130772018;
    public static final int design_snackbar_out = 2130772019;
    public static final int fragment_fast_out_extra_slow_in = 2130772025;
    public static final int in_from_left = 2130772026;
    public static final int in_from_right = 2130772027;
    public static final int mtrl_bottom_sheet_slide_in = 2130772028;
    public static final int mtrl_bottom_sheet_slide_out = 2130772029;
    public static final int mtrl_card_lowers_interpolator = 2130772030;
    public static final int out_from_left = 2130772036;
    public static final int out_from_right = 2130772037;

    /**
     * A private constructor keeps the holder from being created.
     */
    private R$anim() {
    }
}
