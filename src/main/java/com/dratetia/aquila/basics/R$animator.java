/*
 * Holds integer resource IDs of animator resources, which are state list animators and motion
 * specs for app bars, buttons, cards, chips and floating action buttons. Code that loads an
 * animator by its ID reads these constants statically.
 */
package com.dratetia.aquila.basics;

public final class R$animator {
    public static final int design_appbar_state_list_animator = 2130837510;
    public static final int design_fab_hide_motion_spec = 2130837511;
    public static final int design_fab_show_motion_spec = 2130837512;
    public static final int mtrl_btn_state_list_anim = 2130837529;
    public static final int mtrl_btn_unelevated_state_list_anim = 2130837530;
    public static final int mtrl_card_state_list_anim = 2130837531;
    public static final int mtrl_chip_state_list_anim = 2130837532;
    public static final int mtrl_extended_fab_hide_motion_spec = 2130837535;
    public static final int mtrl_extended_fab_show_motion_spec = 2130837536;
    public static final int mtrl_extended_fab_state_list_animator = 2130837537;
    public static final int mtrl_fab_hide_motion_spec = 2130837538;
    public static final int mtrl_fab_show_motion_spec = 2130837539;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837540;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837541;

    /**
     * A private constructor blocks instances, so the class only exposes its static IDs.
     */
    private R$animator() {
    }
}
