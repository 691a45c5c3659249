package com.dratetia.study.mcq;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08015d;
        public static final int abc_action_bar_item_background_material = 0x7f08015e;
        public static final int abc_btn_borderless_material = 0x7f08015f;
        public static final int abc_btn_check_material = 0x7f080160;
        public static final int abc_btn_check_material_anim = 0x7f080161;
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080162;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080163;
        public static final int abc_btn_colored_material = 0x7f080164;
        public static final int abc_btn_default_mtrl_shape = 0x7f080165;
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
        public static final int aquila_bg_video_hotspot_pin = 0x7f08025a;
        public static final int aquila_bg_view_question = 0x7f08025b;
        public static final int aquila_bg_yellow_selected = 0x7f08025d;
        public static final int aquila_bg_yellow_submit = 0x7f08025e;
        public static final int aquila_ic_concept_check = 0x7f080263;
        public static final int aquila_ic_video_player_startover_18dp = 0x7f08026b;
        public static final int aquila_ic_video_player_startover_52dp = 0x7f08026c;
        public static final int aquila_tooltip_arrow = 0x7f08026e;
        public static final int aquila_video_objective_dot = 0x7f08026f;
        public static final int aquila_video_question_placeholder = 0x7f080270;
        public static final int avd_hide_password = 0x7f0802b5;
        public static final int avd_show_password = 0x7f0802b6;
        public static final int bg_blue_action_button = 0x7f0802f2;
        public static final int bg_blue_action_default = 0x7f0802f6;
        public static final int bg_blue_action_focused = 0x7f0802f7;
        public static final int bg_blue_action_selected = 0x7f0802fa;
        public static final int bg_green_action_button = 0x7f08030c;
        public static final int bg_green_action_button_light = 0x7f08030d;
        public static final int bg_green_action_default = 0x7f08030e;
        public static final int bg_green_action_selected = 0x7f08030f;
        public static final int bg_study_mcq_card_default = 0x7f080377;
        public static final int bg_study_mcq_label_next_button = 0x7f080378;
        public static final int bg_study_mcq_label_next_button_dark = 0x7f080379;
        public static final int bg_study_mcq_label_next_button_sepia = 0x7f08037a;
        public static final int bg_study_mcq_skip_button_dark = 0x7f08037b;
        public static final int bg_study_mcq_skip_button_light = 0x7f08037c;
        public static final int bg_study_mcq_skip_button_sepia = 0x7f08037d;
        public static final int bg_study_mcq_white_skip = 0x7f08037e;
        public static final int browser_progress_background = 0x7f0803af;
        public static final int btn_checkbox_checked_mtrl = 0x7f0803b0;
        public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0803b1;
        public static final int btn_checkbox_unchecked_mtrl = 0x7f0803b2;
        public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0803b3;
        public static final int btn_radio_off_mtrl = 0x7f0803b8;
        public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0803b9;
        public static final int btn_radio_on_mtrl = 0x7f0803ba;
        public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0803bb;
        public static final int common_full_open_on_phone = 0x7f08040b;
        public static final int common_google_signin_btn_icon_dark = 0x7f08040c;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f08040d;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f08040e;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f08040f;
        public static final int common_google_signin_btn_icon_disabled = 0x7f080410;
        public static final int common_google_signin_btn_icon_light = 0x7f080411;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f080412;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f080413;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080414;
        public static final int common_google_signin_btn_text_dark = 0x7f080415;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f080416;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f080417;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080418;
        public static final int common_google_signin_btn_text_disabled = 0x7f080419;
        public static final int common_google_signin_btn_text_light = 0x7f08041a;
        public static final int common_google_signin_btn_text_light_focused = 0x7f08041b;
        public static final int common_google_signin_btn_text_light_normal = 0x7f08041c;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f08041d;
        public static final int design_fab_background = 0x7f080432;
        public static final int design_ic_visibility = 0x7f080433;
        public static final int design_ic_visibility_off = 0x7f080434;
        public static final int design_password_eye = 0x7f080435;
        public static final int design_snackbar_background = 0x7f080436;
        public static final int divider = 0x7f080439;
        public static final int googleg_disabled_color_18 = 0x7f080475;
        public static final int googleg_standard_color_18 = 0x7f080476;
        public static final int ic_arrow_back_black_24dp = 0x7f0804bd;
        public static final int ic_arrow_back_brown_24dp = 0x7f0804bf;
        public static final int ic_arrow_back_white_24dp = 0x7f0804c0;
        public static final int ic_clock_black_24dp = 0x7f08058e;
        public static final int ic_close_black_24dp = 0x7f080595;
        public static final int ic_close_brown_24dp = 0x7f080596;
        public static final int ic_close_white_24dp = 0x7f0805a3;
        public static final int ic_study_mcq_correct_fill = 0x7f080965;
        public static final int ic_study_mcq_correct_outline = 0x7f080966;
        public static final int ic_study_mcq_incorrec_fill = 0x7f080967;
        public static final int ic_study_mcq_radio_button = 0x7f080968;
        public static final int ic_image_placeholder_gray_36dp = 0x7f0806c4;
        public static final int ic_keyboard_black_24dp = 0x7f0806e5;
        public static final int ic_mtrl_checked_circle = 0x7f080781;
        public static final int ic_mtrl_chip_checked_black = 0x7f080782;
        public static final int ic_mtrl_chip_checked_circle = 0x7f080783;
        public static final int ic_mtrl_chip_close_circle = 0x7f080784;
        public static final int ic_video_play_filled_white_48dp = 0x7f0809ff;
        public static final int ic_video_replay_filled_black_48dp = 0x7f080a0c;
        public static final int ic_video_replay_filled_white_48dp = 0x7f080a0d;
        public static final int material_cursor_drawable = 0x7f080a68;
        public static final int material_ic_calendar_black_24dp = 0x7f080a6a;
        public static final int material_ic_clear_black_24dp = 0x7f080a6b;
        public static final int material_ic_edit_black_24dp = 0x7f080a6c;
        public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080a6d;
        public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080a6e;
        public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080a6f;
        public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080a70;
        public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080a71;
        public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080a72;
        public static final int mtrl_dialog_background = 0x7f080abd;
        public static final int mtrl_dropdown_arrow = 0x7f080abe;
        public static final int mtrl_ic_arrow_drop_down = 0x7f080abf;
        public static final int mtrl_ic_arrow_drop_up = 0x7f080ac0;
        public static final int mtrl_ic_cancel = 0x7f080ac1;
        public static final int mtrl_ic_error = 0x7f080ac2;
        public static final int mtrl_popupmenu_background = 0x7f080ac4;
        public static final int mtrl_tabs_default_indicator = 0x7f080ac6;
        public static final int navigation_empty_icon = 0x7f080ac8;
        public static final int nosize_edittext_bubble = 0x7f080ae6;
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
        public static final int progress_toolbar = 0x7f080b25;
        public static final int progress_toolbar_complete = 0x7f080b26;
        public static final int progress_toolbar_empty = 0x7f080b27;
        public static final int shadow_gradient_bottom = 0x7f080bb2;
        public static final int shadow_gradient_top = 0x7f080bb3;
        public static final int test_custom_background = 0x7f080c0b;
        public static final int tooltip_frame_dark = 0x7f080c1c;
        public static final int tooltip_frame_light = 0x7f080c1d;

        private drawable() {
        }
    }

    public static final class font {

        public static final int arial_bold = 0x7f090000;
        public static final int arial_font = 0x7f090001;
        public static final int arial_regular = 0x7f090003;
        public static final int hind = 0x7f090008;
        public static final int hind_medium = 0x7f09000b;
        public static final int hind_regular = 0x7f09000c;
        public static final int hind_semibold = 0x7f09000d;
        public static final int sassoon_sans_font = 0x7f090011;
        public static final int sassoon_sans_regular = 0x7f090012;
        public static final int sf_pro_rounded_heavy = 0x7f090013;
        public static final int sf_pro_rounded_medium = 0x7f090014;
        public static final int sf_pro_rounded_regular = 0x7f090015;
        public static final int sf_pro_rounded_semi_bold = 0x7f090016;
        public static final int times_new_roman_font = 0x7f09001a;
        public static final int times_new_roman_regular = 0x7f09001b;
        public static final int verdana_font = 0x7f090023;
        public static final int verdana_regular = 0x7f090024;

        public static final int hind_bold;

        static {
            hind_bold = 0x7f090009;
        }

        private font() {
        }
    }

}
