/*
 * Holds int identifiers for drawable resources, which calls such as Resources.getDrawable or
 * ContextCompat.getDrawable turn into Drawable objects. The fields are independent constants with
 * no shared state and no required call order. Every value begins with 0x7f08. The values rise
 * strictly in declaration order, which is also sorted by name, so no two fields share an ID.
 */
package com.google.android.material;

/**
 * Drawable resource definitions.
 */
public final class R$drawable {
    /**
     * Every field is a static final int with a constant initializer, making each a compile-time
     * constant. Readers get the number copied in at their own compile time, and a field may serve
     * as a switch case label. Because all values are distinct, such a switch never has duplicate
     * labels.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08015d;
    public static final int abc_action_bar_item_background_material = 0x7f08015e;
    public static final int abc_btn_borderless_material = 0x7f08015f;
    /**
     * The checkbox base, its animated form and the two frame drawables sit at four consecutive IDs
     * in name order, 0x7f080160 to 0x7f080163. The colored button follows at 0x7f080164.
     */
    public static final int abc_btn_check_material = 0x7f080160;
    public static final int abc_btn_check_material_anim = 0x7f080161;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080162;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080163;
    public static final int abc_btn_colored_material = 0x7f080164;
    public static final int abc_btn_default_mtrl_shape = 0x7f080165;
    /**
     * The radio group repeats the checkbox group's shape: base, animated, then two frame drawables
     * at 0x7f080166 to 0x7f080169, exactly six above their checkbox counterparts.
     */
    public static final int abc_btn_radio_material = 0x7f080166;
    public static final int abc_btn_radio_material_anim = 0x7f080167;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080168;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080169;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08016a;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08016b;
    public static final int abc_cab_background_internal_bg = 0x7f08016c;
    public static final int abc_cab_background_top_material = 0x7f08016d;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08016e;
    public static final int abc_control_background_material = 0x7f08016f;
    public static final int abc_dialog_material_background = 0x7f080170;
    public static final int abc_edit_text_material = 0x7f080171;
    public static final int abc_ic_ab_back_material = 0x7f080172;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080173;
    public static final int abc_ic_clear_material = 0x7f080174;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080175;
    public static final int abc_ic_go_search_api_material = 0x7f080176;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080177;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080178;
    public static final int abc_ic_menu_overflow_material = 0x7f080179;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08017a;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08017b;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08017c;
    public static final int abc_ic_search_api_material = 0x7f08017d;
    public static final int abc_ic_voice_search_api_material = 0x7f08017e;
    public static final int abc_item_background_holo_dark = 0x7f08017f;
    public static final int abc_item_background_holo_light = 0x7f080180;
    public static final int abc_list_divider_material = 0x7f080181;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080182;
    /**
     * Ten list-state drawables follow back to back, from 0x7f080183 to 0x7f08018c. In each
     * dark/light pair the dark one comes first on the lower ID, matching the name sort.
     */
    public static final int abc_list_focused_holo = 0x7f080183;
    public static final int abc_list_longpressed_holo = 0x7f080184;
    public static final int abc_list_pressed_holo_dark = 0x7f080185;
    public static final int abc_list_pressed_holo_light = 0x7f080186;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080187;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080188;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080189;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08018a;
    public static final int abc_list_selector_holo_dark = 0x7f08018b;
    public static final int abc_list_selector_holo_light = 0x7f08018c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08018d;
    public static final int abc_popup_background_mtrl_mult = 0x7f08018e;
    public static final int abc_ratingbar_indicator_material = 0x7f08018f;
    public static final int abc_ratingbar_material = 0x7f080190;
    public static final int abc_ratingbar_small_material = 0x7f080191;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080192;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080193;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080194;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080195;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080196;
    public static final int abc_seekbar_thumb_material = 0x7f080197;
    public static final int abc_seekbar_tick_mark_material = 0x7f080198;
    public static final int abc_seekbar_track_material = 0x7f080199;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08019a;
    public static final int abc_spinner_textfield_background_material = 0x7f08019b;
    /**
     * IDs are not contiguous everywhere. This field is 0x7f08019e while the line above is
     * 0x7f08019b, and the step from abc_vector_test to avd_hide_password is more than 0x100. Never
     * derive one ID by adding an offset to another; refer to each field by name.
     */
    public static final int abc_switch_thumb_material = 0x7f08019e;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08019f;
    public static final int abc_tab_indicator_material = 0x7f0801a0;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0801a1;
    public static final int abc_text_cursor_material = 0x7f0801a2;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0801a6;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0801a7;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0801a8;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0801a9;
    public static final int abc_textfield_search_material = 0x7f0801aa;
    public static final int abc_vector_test = 0x7f0801ab;
    public static final int avd_hide_password = 0x7f0802b5;
    public static final int avd_show_password = 0x7f0802b6;
    /**
     * Checkbox states and their transitions take 0x7f0803b0 to 0x7f0803b3, with each static state
     * followed by the animation that leaves it. The radio set below uses the same pattern at
     * 0x7f0803b8 to 0x7f0803bb.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0803b0;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0803b1;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0803b2;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0803b3;
    public static final int btn_radio_off_mtrl = 0x7f0803b8;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0803b9;
    public static final int btn_radio_on_mtrl = 0x7f0803ba;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0803bb;
    public static final int design_fab_background = 0x7f080432;
    public static final int design_ic_visibility = 0x7f080433;
    public static final int design_ic_visibility_off = 0x7f080434;
    public static final int design_password_eye = 0x7f080435;
    public static final int design_snackbar_background = 0x7f080436;
    /**
     * The ic_ entries are widely spaced: 0x7f08058e, 0x7f0806e5, then runs starting at 0x7f080707
     * and 0x7f080781. Their numeric distance carries no meaning.
     */
    public static final int ic_clock_black_24dp = 0x7f08058e;
    public static final int ic_keyboard_black_24dp = 0x7f0806e5;
    public static final int ic_m3_chip_check = 0x7f080707;
    public static final int ic_m3_chip_checked_circle = 0x7f080708;
    public static final int ic_m3_chip_close = 0x7f080709;
    public static final int ic_mtrl_checked_circle = 0x7f080781;
    public static final int ic_mtrl_chip_checked_black = 0x7f080782;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080783;
    public static final int ic_mtrl_chip_close_circle = 0x7f080784;
    /**
     * The m3_ entries are eight consecutive IDs, 0x7f080a56 to 0x7f080a5d. The last four, from
     * m3_tabs_background on, are the tabs entries at 0x7f080a5a to 0x7f080a5d.
     */
    public static final int m3_appbar_background = 0x7f080a56;
    public static final int m3_popupmenu_background_overlay = 0x7f080a57;
    public static final int m3_radiobutton_ripple = 0x7f080a58;
    public static final int m3_selection_control_ripple = 0x7f080a59;
    public static final int m3_tabs_background = 0x7f080a5a;
    public static final int m3_tabs_line_indicator = 0x7f080a5b;
    public static final int m3_tabs_rounded_line_indicator = 0x7f080a5c;
    public static final int m3_tabs_transparent_background = 0x7f080a5d;
    /**
     * material_cursor_drawable is 0x7f080a68 but the next field is 0x7f080a6a, another place where
     * neighbouring fields differ by more than one.
     */
    public static final int material_cursor_drawable = 0x7f080a68;
    /**
     * Nine material_ic icons occupy 0x7f080a6a through 0x7f080a72 with no break. They are ordered
     * by name, so the left, next, previous and right arrows appear alphabetically and not by
     * direction.
     */
    public static final int material_ic_calendar_black_24dp = 0x7f080a6a;
    public static final int material_ic_clear_black_24dp = 0x7f080a6b;
    public static final int material_ic_edit_black_24dp = 0x7f080a6c;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080a6d;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080a6e;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080a6f;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080a70;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080a71;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080a72;
    /**
     * The ten mtrl_ entries run unbroken from 0x7f080abd to 0x7f080ac6. mtrl_popupmenu_background
     * and its _overlay variant sit on adjacent IDs.
     */
    public static final int mtrl_dialog_background = 0x7f080abd;
    public static final int mtrl_dropdown_arrow = 0x7f080abe;
    public static final int mtrl_ic_arrow_drop_down = 0x7f080abf;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080ac0;
    public static final int mtrl_ic_cancel = 0x7f080ac1;
    public static final int mtrl_ic_error = 0x7f080ac2;
    public static final int mtrl_navigation_bar_item_background = 0x7f080ac3;
    public static final int mtrl_popupmenu_background = 0x7f080ac4;
    public static final int mtrl_popupmenu_background_overlay = 0x7f080ac5;
    public static final int mtrl_tabs_default_indicator = 0x7f080ac6;
    public static final int navigation_empty_icon = 0x7f080ac8;
    /**
     * Twelve IDs run from 0x7f080aec to 0x7f080af7 without a break.
     * notify_panel_notification_icon_bg comes last because notify sorts after notification.
     */
    public static final int notification_action_background = 0x7f080aec;
    public static final int notification_bg = 0x7f080aed;
    public static final int notification_bg_low = 0x7f080aee;
    public static final int notification_bg_low_normal = 0x7f080aef;
    public static final int notification_bg_low_pressed = 0x7f080af0;
    public static final int notification_bg_normal = 0x7f080af1;
    public static final int notification_bg_normal_pressed = 0x7f080af2;
    public static final int notification_icon_background = 0x7f080af3;
    public static final int notification_template_icon_bg = 0x7f080af4;
    public static final int notification_template_icon_low_bg = 0x7f080af5;
    public static final int notification_tile_bg = 0x7f080af6;
    public static final int notify_panel_notification_icon_bg = 0x7f080af7;
    public static final int test_custom_background = 0x7f080c0b;
    /**
     * The dark and light tooltip frames are adjacent, 0x7f080c1c then 0x7f080c1d.
     */
    public static final int tooltip_frame_dark = 0x7f080c1c;
    public static final int tooltip_frame_light = 0x7f080c1d;

    /**
     * Private constructor, so this constants-only class is never instantiated; being final, it
     * cannot be subclassed.
     */
    private R$drawable() {}
}
