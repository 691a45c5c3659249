/*
 * Holds int identifiers for animator resources, each a compile-time constant that Android resource
 * lookups such as AnimatorInflater.loadAnimator or AnimatorInflater.loadStateListAnimator turn
 * into the matching animation. The fields are independent, with no shared state and no call order.
 * Every value begins with 0x7f02, so each one falls between 0x7f020000 and 0x7f02ffff.
 */
package com.google.android.material;

/**
 * Animator resource definitions.
 */
public final class R$animator {
    /**
     * Each field is static final with a constant initializer, so Java copies the number into every
     * class that reads it when that class is compiled. A changed value only reaches callers after
     * they are rebuilt.
     */
    public static final int design_appbar_state_list_animator = 0x7f020006;
    public static final int design_fab_hide_motion_spec = 0x7f020007;
    public static final int design_fab_show_motion_spec = 0x7f020008;
    public static final int linear_indeterminate_line1_head_interpolator = 0x7f02000f;
    public static final int linear_indeterminate_line1_tail_interpolator = 0x7f020010;
    public static final int linear_indeterminate_line2_head_interpolator = 0x7f020011;
    public static final int linear_indeterminate_line2_tail_interpolator = 0x7f020012;
    public static final int m3_btn_elevated_btn_state_list_anim = 0x7f020013;
    public static final int m3_btn_state_list_anim = 0x7f020014;
    public static final int m3_card_elevated_state_list_anim = 0x7f020015;
    public static final int m3_card_state_list_anim = 0x7f020016;
    public static final int m3_chip_state_list_anim = 0x7f020017;
    public static final int m3_elevated_chip_state_list_anim = 0x7f020018;
    public static final int mtrl_btn_state_list_anim = 0x7f020019;
    public static final int mtrl_btn_unelevated_state_list_anim = 0x7f02001a;
    public static final int mtrl_card_state_list_anim = 0x7f02001b;
    public static final int mtrl_chip_state_list_anim = 0x7f02001c;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 0x7f02001d;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 0x7f02001e;
    public static final int mtrl_extended_fab_hide_motion_spec = 0x7f02001f;
    public static final int mtrl_extended_fab_show_motion_spec = 0x7f020020;
    public static final int mtrl_extended_fab_state_list_animator = 0x7f020021;
    public static final int mtrl_fab_hide_motion_spec = 0x7f020022;
    public static final int mtrl_fab_show_motion_spec = 0x7f020023;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 0x7f020024;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 0x7f020025;

    /**
     * Private constructor, so this constants-only class cannot be instantiated; being final, it
     * cannot be subclassed either.
     */
    private R$animator() {}
}
