/*
 * Maps each named animator resource, such as state list animators and motion specs for buttons,
 * cards, chips and floating action buttons, to an int id held as a static constant; the class only
 * carries these ids and cannot be instantiated.
 */
package com.dratetia.study.textinput;

public final class R$animator
{

    /**
     * All ids here share the 0x7f02 upper half, unlike the 0x7f01 animation ids, so an animator id
     * never equals an anim id.
     */
    public static final int design_appbar_state_list_animator = 0x7f020006;
    public static final int design_fab_hide_motion_spec = 0x7f020007;
    public static final int design_fab_show_motion_spec = 0x7f020008;
    public static final int linear_indeterminate_line1_head_interpolator = 0x7f02000f;
    public static final int linear_indeterminate_line1_tail_interpolator = 0x7f020010;
    public static final int linear_indeterminate_line2_head_interpolator = 0x7f020011;
    public static final int linear_indeterminate_line2_tail_interpolator = 0x7f020012;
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
     * The private constructor keeps the class a holder of constants only.
     */
    private R$animator()
    {
    }
}
