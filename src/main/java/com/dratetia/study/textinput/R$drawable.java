/*
 * Holds one public static final int for each drawable resource name, so Java code can refer to a
 * drawable by a checked constant name instead of a raw number. The values rise strictly in
 * declaration order, which is alphabetical by name, so every constant here has a distinct value.
 * They are not consecutive across the whole list, so no constant can be derived from another by
 * adding an offset. Nothing here holds state or needs a call order: the class is only read, and
 * its private constructor keeps it from being instantiated.
 */
package com.dratetia.study.textinput;

/**
 * Final and made only of static members, so it serves purely as a namespace: it cannot be
 * subclassed, and none of its values can change at run time.
 */
public final class R$drawable {
    /**
     * Each field is a compile-time constant int, so the Java compiler copies its value into every
     * class that reads it. A new value here only reaches callers once they are recompiled too. For
     * example, code reading this field holds 2131231069 directly, not a reference to this class.
     * This first run continues without gaps up to 2131231131, one step per line.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231069;
    public static final int abc_action_bar_item_background_material = 2131231070;
    public static final int abc_btn_borderless_material = 2131231071;
    public static final int abc_btn_check_material = 2131231072;
    public static final int abc_btn_check_material_anim = 2131231073;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231074;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231075;
    public static final int abc_btn_colored_material = 2131231076;
    public static final int abc_btn_default_mtrl_shape = 2131231077;
    public static final int abc_btn_radio_material = 2131231078;
    public static final int abc_btn_radio_material_anim = 2131231079;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231080;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231081;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231082;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231083;
    public static final int abc_cab_background_internal_bg = 2131231084;
    public static final int abc_cab_background_top_material = 2131231085;
    public static final int abc_cab_background_top_mtrl_alpha = 2131231086;
    public static final int abc_control_background_material = 2131231087;
    public static final int abc_dialog_material_background = 2131231088;
    public static final int abc_edit_text_material = 2131231089;
    public static final int abc_ic_ab_back_material = 2131231090;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131231091;
    public static final int abc_ic_clear_material = 2131231092;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231093;
    public static final int abc_ic_go_search_api_material = 2131231094;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231095;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131231096;
    public static final int abc_ic_menu_overflow_material = 2131231097;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231098;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231099;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131231100;
    public static final int abc_ic_search_api_material = 2131231101;
    public static final int abc_ic_voice_search_api_material = 2131231102;
    public static final int abc_item_background_holo_dark = 2131231103;
    public static final int abc_item_background_holo_light = 2131231104;
    public static final int abc_list_divider_material = 2131231105;
    public static final int abc_list_divider_mtrl_alpha = 2131231106;
    public static final int abc_list_focused_holo = 2131231107;
    public static final int abc_list_longpressed_holo = 2131231108;
    public static final int abc_list_pressed_holo_dark = 2131231109;
    public static final int abc_list_pressed_holo_light = 2131231110;
    public static final int abc_list_selector_background_transition_holo_dark = 2131231111;
    public static final int abc_list_selector_background_transition_holo_light = 2131231112;
    public static final int abc_list_selector_disabled_holo_dark = 2131231113;
    public static final int abc_list_selector_disabled_holo_light = 2131231114;
    public static final int abc_list_selector_holo_dark = 2131231115;
    public static final int abc_list_selector_holo_light = 2131231116;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231117;
    public static final int abc_popup_background_mtrl_mult = 2131231118;
    public static final int abc_ratingbar_indicator_material = 2131231119;
    public static final int abc_ratingbar_material = 2131231120;
    public static final int abc_ratingbar_small_material = 2131231121;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231122;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231123;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231124;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131231125;
    public static final int abc_scrubber_track_mtrl_alpha = 2131231126;
    public static final int abc_seekbar_thumb_material = 2131231127;
    public static final int abc_seekbar_tick_mark_material = 2131231128;
    public static final int abc_seekbar_track_material = 2131231129;
    public static final int abc_spinner_mtrl_am_alpha = 2131231130;
    public static final int abc_spinner_textfield_background_material = 2131231131;
    /**
     * The sequence breaks here: the previous value is 2131231131 and this one is 2131231134. So
     * 2131231132 and 2131231133 have no name in this class, and code that steps through values by
     * +1 would reach numbers with no constant here.
     */
    public static final int abc_switch_thumb_material = 2131231134;
    public static final int abc_switch_track_mtrl_alpha = 2131231135;
    public static final int abc_tab_indicator_material = 2131231136;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231137;
    public static final int abc_text_cursor_material = 2131231138;
    /**
     * Another gap: 2131231138 is followed by 2131231142, skipping three values.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131231142;
    public static final int abc_textfield_default_mtrl_alpha = 2131231143;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231144;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231145;
    public static final int abc_textfield_search_material = 2131231146;
    public static final int abc_vector_test = 2131231147;
    /**
     * The aquila_ names start here, 175 above the previous value of 2131231147. Values inside this
     * group also skip, for example from 2131231323 to 2131231325.
     */
    public static final int aquila_bg_video_hotspot_pin = 2131231322;
    public static final int aquila_bg_view_question = 2131231323;
    public static final int aquila_bg_yellow_selected = 2131231325;
    public static final int aquila_bg_yellow_submit = 2131231326;
    public static final int aquila_ic_concept_check = 2131231331;
    public static final int aquila_ic_video_player_startover_18dp = 2131231339;
    public static final int aquila_ic_video_player_startover_52dp = 2131231340;
    public static final int aquila_tooltip_arrow = 2131231342;
    public static final int aquila_video_objective_dot = 2131231343;
    public static final int aquila_video_question_placeholder = 2131231344;
    public static final int avd_hide_password = 2131231413;
    public static final int avd_show_password = 2131231414;
    /**
     * The bg_blue_action group holds plain, _dark, _light and _sepia name variants as separate
     * constants with their own values. Nothing in this class chooses among them, so any choice by
     * theme is made by the code that reads them.
     */
    public static final int bg_blue_action_button = 2131231474;
    public static final int bg_blue_action_button_dark = 2131231475;
    public static final int bg_blue_action_button_light = 2131231476;
    public static final int bg_blue_action_button_sepia = 2131231477;
    public static final int bg_blue_action_default = 2131231478;
    public static final int bg_blue_action_focused = 2131231479;
    public static final int bg_blue_action_focused_dark = 2131231480;
    public static final int bg_blue_action_focused_sepia = 2131231481;
    public static final int bg_blue_action_selected = 2131231482;
    public static final int bg_blue_action_selected_dark = 2131231483;
    public static final int bg_blue_action_selected_sepia = 2131231484;
    /**
     * bg_green_action has only plain and _light button forms, and no _dark, _focused or _sepia
     * counterparts to the blue group. Code that swaps blue for green by name cannot assume the
     * same set of constants exists.
     */
    public static final int bg_green_action_button = 2131231500;
    public static final int bg_green_action_button_light = 2131231501;
    public static final int bg_green_action_default = 2131231502;
    public static final int bg_green_action_selected = 2131231503;
    /**
     * bg_input_layout has _error and _focus variants, but only _error also comes in _dark and
     * _sepia forms. There is no _focus_dark or _focus_sepia field, so a name built by appending a
     * theme suffix to bg_input_layout_focus would match nothing.
     */
    public static final int bg_input_layout = 2131231511;
    public static final int bg_input_layout_dark = 2131231512;
    public static final int bg_input_layout_error = 2131231513;
    public static final int bg_input_layout_error_dark = 2131231514;
    public static final int bg_input_layout_error_sepia = 2131231515;
    public static final int bg_input_layout_focus = 2131231516;
    public static final int bg_input_layout_sepia = 2131231517;
    public static final int bg_misspelled_button_dark = 2131231530;
    public static final int bg_misspelled_button_light = 2131231531;
    public static final int bg_misspelled_button_sepia = 2131231532;
    public static final int bg_study_text_input_card_default = 2131231621;
    public static final int bg_study_text_input_white_skip = 2131231622;
    public static final int browser_progress_background = 2131231663;
    /**
     * btn_checkbox and btn_radio each have two state constants plus two animation constants, one
     * for each direction between the states. That makes four per control, all at consecutive
     * values within each control.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231664;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231665;
    public static final int btn_checkbox_unchecked_mtrl = 2131231666;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231667;
    public static final int btn_radio_off_mtrl = 2131231672;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231673;
    public static final int btn_radio_on_mtrl = 2131231674;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231675;
    /**
     * The common_google_signin_btn constants form one unbroken run of eighteen values, from
     * 2131231756 to 2131231773, directly after common_full_open_on_phone at 2131231755.
     */
    public static final int common_full_open_on_phone = 2131231755;
    public static final int common_google_signin_btn_icon_dark = 2131231756;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231757;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231758;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231759;
    public static final int common_google_signin_btn_icon_disabled = 2131231760;
    public static final int common_google_signin_btn_icon_light = 2131231761;
    public static final int common_google_signin_btn_icon_light_focused = 2131231762;
    public static final int common_google_signin_btn_icon_light_normal = 2131231763;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231764;
    public static final int common_google_signin_btn_text_dark = 2131231765;
    public static final int common_google_signin_btn_text_dark_focused = 2131231766;
    public static final int common_google_signin_btn_text_dark_normal = 2131231767;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231768;
    public static final int common_google_signin_btn_text_disabled = 2131231769;
    public static final int common_google_signin_btn_text_light = 2131231770;
    public static final int common_google_signin_btn_text_light_focused = 2131231771;
    public static final int common_google_signin_btn_text_light_normal = 2131231772;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231773;
    public static final int design_fab_background = 2131231794;
    public static final int design_ic_visibility = 2131231795;
    public static final int design_ic_visibility_off = 2131231796;
    public static final int design_password_eye = 2131231797;
    public static final int design_snackbar_background = 2131231798;
    /**
     * divider is 2131231801 while the line before it is 2131231798, so neighbouring constants here
     * differ by 3, not 1.
     */
    public static final int divider = 2131231801;
    public static final int googleg_disabled_color_18 = 2131231861;
    public static final int googleg_standard_color_18 = 2131231862;
    /**
     * Three colour forms of the back arrow: black sits at 2131231933 and brown at 2131231935, so
     * 2131231934 has no name here.
     */
    public static final int ic_arrow_back_black_24dp = 2131231933;
    public static final int ic_arrow_back_brown_24dp = 2131231935;
    public static final int ic_arrow_back_white_24dp = 2131231936;
    /**
     * ic_card_background comes in plain, _dark and _sepia forms at three consecutive values. These
     * are the same theme suffixes used by the bg_ groups above, but there is no _light form.
     */
    public static final int ic_card_background = 2131232096;
    public static final int ic_card_background_dark = 2131232097;
    public static final int ic_card_background_sepia = 2131232098;
    public static final int ic_clock_black_24dp = 2131232142;
    /**
     * The close icons jump from brown at 2131232150 to white at 2131232163, a gap of 13.
     */
    public static final int ic_close_black_24dp = 2131232149;
    public static final int ic_close_brown_24dp = 2131232150;
    public static final int ic_close_white_24dp = 2131232163;
    public static final int ic_image_placeholder_gray_36dp = 2131232452;
    public static final int ic_keyboard_black_24dp = 2131232485;
    public static final int ic_mtrl_checked_circle = 2131232641;
    public static final int ic_mtrl_chip_checked_black = 2131232642;
    public static final int ic_mtrl_chip_checked_circle = 2131232643;
    public static final int ic_mtrl_chip_close_circle = 2131232644;
    /**
     * The ic_study_text_input_ constants pair correct with incorrect in three forms each (plain,
     * _dark and _fill_24dp), taking six consecutive values from 2131233146. Neither has a _sepia
     * form.
     */
    public static final int ic_study_text_input_correct = 2131233146;
    public static final int ic_study_text_input_correct_dark = 2131233147;
    public static final int ic_study_text_input_correct_fill_24dp = 2131233148;
    public static final int ic_study_text_input_incorrect = 2131233149;
    public static final int ic_study_text_input_incorrect_dark = 2131233150;
    public static final int ic_study_text_input_incorrect_fill_24dp = 2131233151;
    public static final int ic_video_play_filled_white_48dp = 2131233279;
    public static final int ic_video_replay_filled_black_48dp = 2131233292;
    public static final int ic_video_replay_filled_white_48dp = 2131233293;
    /**
     * material_cursor_drawable is 2131233384 and the next constant is 2131233386, so one value is
     * skipped before the material_ic_ run.
     */
    public static final int material_cursor_drawable = 2131233384;
    public static final int material_ic_calendar_black_24dp = 2131233386;
    public static final int material_ic_clear_black_24dp = 2131233387;
    public static final int material_ic_edit_black_24dp = 2131233388;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131233389;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131233390;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131233391;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131233392;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131233393;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131233394;
    /**
     * The mtrl_ run is consecutive from 2131233469 to 2131233474. After that
     * mtrl_popupmenu_background (2131233476) and mtrl_tabs_default_indicator (2131233478) each
     * skip one value.
     */
    public static final int mtrl_dialog_background = 2131233469;
    public static final int mtrl_dropdown_arrow = 2131233470;
    public static final int mtrl_ic_arrow_drop_down = 2131233471;
    public static final int mtrl_ic_arrow_drop_up = 2131233472;
    public static final int mtrl_ic_cancel = 2131233473;
    public static final int mtrl_ic_error = 2131233474;
    public static final int mtrl_popupmenu_background = 2131233476;
    public static final int mtrl_tabs_default_indicator = 2131233478;
    public static final int navigation_empty_icon = 2131233480;
    public static final int nosize_edittext_bubble = 2131233510;
    /**
     * The notification_ and notify_ constants fill twelve consecutive values, 2131233516 through
     * 2131233527.
     */
    public static final int notification_action_background = 2131233516;
    public static final int notification_bg = 2131233517;
    public static final int notification_bg_low = 2131233518;
    public static final int notification_bg_low_normal = 2131233519;
    public static final int notification_bg_low_pressed = 2131233520;
    public static final int notification_bg_normal = 2131233521;
    public static final int notification_bg_normal_pressed = 2131233522;
    public static final int notification_icon_background = 2131233523;
    public static final int notification_template_icon_bg = 2131233524;
    public static final int notification_template_icon_low_bg = 2131233525;
    public static final int notification_tile_bg = 2131233526;
    public static final int notify_panel_notification_icon_bg = 2131233527;
    /**
     * progress_toolbar has plain, _complete and _empty forms at three consecutive values.
     */
    public static final int progress_toolbar = 2131233573;
    public static final int progress_toolbar_complete = 2131233574;
    public static final int progress_toolbar_empty = 2131233575;
    public static final int shadow_gradient_bottom = 2131233714;
    public static final int shadow_gradient_top = 2131233715;
    public static final int test_custom_background = 2131233803;
    /**
     * These two are the largest values in the class, 2131233820 and 2131233821, and the strictly
     * ascending order holds through to this last field.
     */
    public static final int tooltip_frame_dark = 2131233820;
    public static final int tooltip_frame_light = 2131233821;

    /**
     * Private and empty so no instance can ever be created; every member is static and is read
     * through the class name.
     */
    private R$drawable() {
    }
}
