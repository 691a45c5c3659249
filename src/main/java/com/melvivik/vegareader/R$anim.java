/*
 * Holds integer IDs for the app's view animation resources, one public constant per animation, so
 * code can name an animation when it starts a view animation or an activity or fragment
 * transition. The class has no behaviour and no changing state, and every field is a compile-time
 * constant holding a packed resource ID. A caller passes one of these values to a platform loader
 * such as AnimationUtils.loadAnimation or Activity.overridePendingTransition, which resolves it
 * against the app's resources at run time.
 */
package com.melvivik.vegareader;

/**
 * Every value here has 0x7F as its top byte and 0x01 as its second byte, and the low 16 bits give
 * the entry index; for example 2130771968 is 0x7F010000, entry 0, and 2130771969 is entry 1.
 */
public final class R$anim {
    /**
     * Each field is a static final int set from a literal, so javac copies the number into any
     * class that reads it; a class compiled against an older copy of this class keeps the old
     * number until it is recompiled too.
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
     * The entry numbers have gaps: activity_slide_to_bottom is entry 12 and activity_stay is entry
     * 14, so no caller may derive one ID by adding an offset to another.
     */
    public static final int activity_slide_to_bottom = 2130771980;
    public static final int activity_stay = 2130771982;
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
    public static final int fade_in = 2130772021;
    public static final int fade_out = 2130772022;
    public static final int fade_slide_in_right = 2130772023;
    public static final int fade_slide_out_left = 2130772024;
    public static final int fragment_fast_out_extra_slow_in = 2130772025;
    public static final int in_from_left = 2130772026;
    public static final int in_from_right = 2130772027;
    public static final int mtrl_bottom_sheet_slide_in = 2130772028;
    public static final int mtrl_bottom_sheet_slide_out = 2130772029;
    public static final int mtrl_card_lowers_interpolator = 2130772030;
    /**
     * The four nav_default names below are also declared in R$animator, with different values
     * (2130772031 here, 2130837542 there); importing the wrong class still compiles because both
     * are plain ints, and the mistake only shows when the resource is loaded.
     */
    public static final int nav_default_enter_anim = 2130772031;
    public static final int nav_default_exit_anim = 2130772032;
    public static final int nav_default_pop_enter_anim = 2130772033;
    public static final int nav_default_pop_exit_anim = 2130772034;
    /**
     * none is an ordinary resource ID (2130772035), not the value 0, so passing it loads whatever
     * resource carries that name rather than meaning no animation.
     */
    public static final int none = 2130772035;
    public static final int out_from_left = 2130772036;
    public static final int out_from_right = 2130772037;
    public static final int slide_down = 2130772044;
    public static final int slide_down_nofade = 2130772045;
    public static final int slide_in_bottom = 2130772046;
    public static final int slide_in_left = 2130772047;
    public static final int slide_in_out = 2130772048;
    public static final int slide_in_right = 2130772049;
    public static final int slide_in_up = 2130772050;
    public static final int slide_out_bottom = 2130772051;
    public static final int slide_out_left = 2130772052;
    public static final int slide_out_right = 2130772053;
    public static final int slide_out_up = 2130772054;
    public static final int slide_up = 2130772055;
    public static final int slide_up_nofade = 2130772056;
    public static final int stay = 2130772057;
    public static final int study_match_anim_slide_in_left = 2130772058;
    public static final int study_match_anim_slide_in_right = 2130772059;
    public static final int study_match_anim_slide_out_left = 2130772060;
    public static final int study_match_anim_slide_out_right = 2130772061;
    public static final int study_match_slide_in_right = 2130772062;
    public static final int study_slide_in_left = 2130772063;
    public static final int study_slide_in_right = 2130772064;
    public static final int study_slide_out_left = 2130772065;
    public static final int study_slide_out_right = 2130772066;
    public static final int video_slide_in_left = 2130772068;
    public static final int video_slide_in_right = 2130772069;
    public static final int video_slide_out_left = 2130772070;
    public static final int video_slide_out_right = 2130772071;

    /**
     * Private and empty so that the class cannot be instantiated; its constants are read
     * statically, as in R$anim.fade_in.
     */
    private R$anim() {}
}
