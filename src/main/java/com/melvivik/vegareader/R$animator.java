/*
 * Holds integer IDs for property animator resources, which a caller loads with
 * AnimatorInflater.loadAnimator or AnimatorInflater.loadStateListAnimator rather than with the
 * view animation loader used for R$anim. Every field is a compile-time constant of the form
 * 0x7F02xxxx; for example 2130837504 is 0x7F020000, entry 0, and the entries continue in
 * declaration order up to nav_default_pop_exit_anim at entry 41.
 */
package com.melvivik.vegareader;

public final class R$animator {
    public static final int anim_delayed_fade_out_belvivio = 2130837504;
    public static final int anim_fade_in_belvivio = 2130837505;
    public static final int anim_scale_down_with_z = 2130837506;
    public static final int anim_scale_up_with_z = 2130837507;
    public static final int anim_scaled_raise_selector = 2130837508;
    public static final int anim_search_input_container_elevate = 2130837509;
    public static final int design_appbar_state_list_animator = 2130837510;
    public static final int design_fab_hide_motion_spec = 2130837511;
    public static final int design_fab_show_motion_spec = 2130837512;
    public static final int fragment_close_enter = 2130837513;
    public static final int fragment_close_exit = 2130837514;
    public static final int fragment_fade_enter = 2130837515;
    public static final int fragment_fade_exit = 2130837516;
    public static final int fragment_open_enter = 2130837517;
    public static final int fragment_open_exit = 2130837518;
    public static final int linear_indeterminate_line1_head_interpolator = 2130837519;
    public static final int linear_indeterminate_line1_tail_interpolator = 2130837520;
    public static final int linear_indeterminate_line2_head_interpolator = 2130837521;
    public static final int linear_indeterminate_line2_tail_interpolator = 2130837522;
    public static final int m3_btn_elevated_btn_state_list_anim = 2130837523;
    public static final int m3_btn_state_list_anim = 2130837524;
    public static final int m3_card_elevated_state_list_anim = 2130837525;
    public static final int m3_card_state_list_anim = 2130837526;
    public static final int m3_chip_state_list_anim = 2130837527;
    public static final int m3_elevated_chip_state_list_anim = 2130837528;
    public static final int mtrl_btn_state_list_anim = 2130837529;
    public static final int mtrl_btn_unelevated_state_list_anim = 2130837530;
    public static final int mtrl_card_state_list_anim = 2130837531;
    public static final int mtrl_chip_state_list_anim = 2130837532;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837533;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2130837534;
    public static final int mtrl_extended_fab_hide_motion_spec = 2130837535;
    public static final int mtrl_extended_fab_show_motion_spec = 2130837536;
    public static final int mtrl_extended_fab_state_list_animator = 2130837537;
    public static final int mtrl_fab_hide_motion_spec = 2130837538;
    public static final int mtrl_fab_show_motion_spec = 2130837539;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837540;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837541;
    /**
     * The same four names appear in R$anim with other numbers (2130837542 here, 2130772031 there),
     * so the class imported must match the loader being called.
     */
    public static final int nav_default_enter_anim = 2130837542;
    public static final int nav_default_exit_anim = 2130837543;
    public static final int nav_default_pop_enter_anim = 2130837544;
    public static final int nav_default_pop_exit_anim = 2130837545;

    /**
     * Blocks instantiation, because the class only serves as a namespace for its static constants.
     */
    private R$animator() {}
}
