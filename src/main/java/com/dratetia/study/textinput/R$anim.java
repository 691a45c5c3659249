/*
 * Holds int identifiers for animation resources, one public static final constant per named
 * animation, for passing to code that loads an animation by id. The class is final and its
 * constructor is private, so it is used only through its static fields: a caller reads a field
 * such as abc_fade_in and hands its value on.
 */
package com.dratetia.study.textinput;

public final class R$anim
{

    /**
     * Every id in this class has 0x7f01 in its upper 16 bits and differs only in the low bits,
     * which rise in the order the fields are listed.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * The values jump here from 0x7f01000b to 0x7f010018, so the ids are not consecutive, and code
     * must read each one from its field rather than derive a neighbour by adding one.
     */
    public static final int aquila_dispose_center = 0x7f010018;
    public static final int aquila_elastic_center = 0x7f010019;
    public static final int aquila_fade_in = 0x7f01001a;
    public static final int aquila_fade_out = 0x7f01001b;
    public static final int aquila_overshoot_center = 0x7f01001c;
    public static final int aquila_show_down_center = 0x7f01001d;
    public static final int aquila_show_up_center = 0x7f01001e;
    public static final int aquila_slide_in_left = 0x7f01001f;
    public static final int aquila_slide_in_right = 0x7f010020;
    public static final int aquila_slide_out_left = 0x7f010021;
    public static final int aquila_slide_out_right = 0x7f010022;
    public static final int aquila_slide_top = 0x7f010023;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010024;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010025;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010026;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010027;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010028;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010029;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01002a;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01002b;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01002c;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01002d;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01002e;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01002f;
    public static final int design_bottom_sheet_slide_in = 0x7f010030;
    public static final int design_bottom_sheet_slide_out = 0x7f010031;
    public static final int design_snackbar_in = 0x7f010032;
    public static final int design_snackbar_out = 0x7f010033;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010039;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f01003c;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f01003d;
    public static final int mtrl_card_lowers_interpolator = 0x7f01003e;

    /**
     * No instance can be made. Each field is a compile-time constant, so its value is inlined into
     * the callers that use it, and changing a value here takes effect in a caller only when that
     * caller is recompiled.
     */
    private R$anim()
    {
    }
}
