package com.dratetia.aqua;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {
        }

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
        public static final int activity_slide_to_bottom = 2130771980;
        public static final int activity_slide_to_top = 2130771981;
        public static final int activity_stay = 2130771982;
        public static final int apptentive_fab_hide = 2130771983;
        public static final int apptentive_fab_show = 2130771984;
        public static final int apptentive_material_inndeterminate_progress_bar = 2130771985;
        public static final int apptentive_slide_down_out = 2130771986;
        public static final int apptentive_slide_left_in = 2130771987;
        public static final int apptentive_slide_left_out = 2130771988;
        public static final int apptentive_slide_right_in = 2130771989;
        public static final int apptentive_slide_right_out = 2130771990;
        public static final int apptentive_slide_up_in = 2130771991;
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
        public static final int down_move = 2130772020;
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
        public static final int nav_default_enter_anim = 2130772031;
        public static final int nav_default_exit_anim = 2130772032;
        public static final int nav_default_pop_enter_anim = 2130772033;
        public static final int nav_default_pop_exit_anim = 2130772034;
        public static final int none = 2130772035;
        public static final int out_from_left = 2130772036;
        public static final int out_from_right = 2130772037;
        public static final int progress_indeterminate_horizontal_rect1 = 2130772038;
        public static final int progress_indeterminate_horizontal_rect1_scalex = 2130772039;
        public static final int progress_indeterminate_horizontal_rect1_translatex = 2130772040;
        public static final int progress_indeterminate_horizontal_rect2 = 2130772041;
        public static final int progress_indeterminate_horizontal_rect2_scalex = 2130772042;
        public static final int progress_indeterminate_horizontal_rect2_translatex = 2130772043;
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
        public static final int up_move = 2130772067;
        public static final int video_slide_in_left = 2130772068;
        public static final int video_slide_in_right = 2130772069;
        public static final int video_slide_out_left = 2130772070;
        public static final int video_slide_out_right = 2130772071;
        public static final int zoom_in = 2130772072;
    }

    public static final class animator {
        private animator() {
        }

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
        public static final int nav_default_enter_anim = 2130837542;
        public static final int nav_default_exit_anim = 2130837543;
        public static final int nav_default_pop_enter_anim = 2130837544;
        public static final int nav_default_pop_exit_anim = 2130837545;
    }

    public static final class array {
        private array() {
        }

        public static final int audiobook_player_speed_options = 2130903040;
        public static final int auth_available_roles = 2130903041;
        public static final int com_google_android_gms_fonts_certs = 2130903042;
        public static final int com_google_android_gms_fonts_certs_dev = 2130903043;
        public static final int com_google_android_gms_fonts_certs_prod = 2130903044;
        public static final int country_list = 2130903045;
        public static final int cover_label_translations = 2130903046;
        public static final int environment_list = 2130903047;
        public static final int highlight_color_code = 2130903048;
        public static final int mojo_font_options = 2130903049;
        public static final int notificationDate_array = 2130903050;
        public static final int preloaded_fonts = 2130903051;
        public static final int sort_title_array = 2130903052;
        public static final int video_replay_options = 2130903053;
        public static final int video_speed_options = 2130903054;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int abc_config_actionMenuItemAllCaps = 2131034113;
        public static final int clear_table_data_from6to8 = 2131034114;
        public static final int config_swipeDisambiguation = 2131034115;
        public static final int debug = 2131034116;
        public static final int default_circle_indicator_centered = 2131034117;
        public static final int default_circle_indicator_snap = 2131034118;
        public static final int isTablet = 2131034119;
        public static final int is_PDF_settings_enabled = 2131034120;
        public static final int is_annotation_pi_login = 2131034121;
        public static final int is_audio_book_enabled = 2131034122;
        public static final int is_btm_resource_enabled = 2131034123;
        public static final int is_composite_bookshelf = 2131034124;
        public static final int is_font_option_enabled = 2131034125;
        public static final int is_gab_token_required = 2131034126;
        public static final int is_highlight_cross_refer_link_enabled = 2131034127;
        public static final int is_highlight_hint_enabled = 2131034128;
        public static final int is_hotspot_enabled = 2131034129;
        public static final int is_legacy_annotation = 2131034130;
        public static final int is_legacy_resource = 2131034131;
        public static final int is_mo_enabled = 2131034132;
        public static final int is_offline_search_enabled = 2131034133;
        public static final int is_pdf_toc_from_book = 2131034134;
        public static final int is_reader_plus = 2131034135;
        public static final int is_redeem_enabled = 2131034136;
        public static final int is_resource_tooltip_enabled = 2131034137;
        public static final int is_setting_notification_enabled = 2131034138;
        public static final int is_study_tools_enabled = 2131034139;
        public static final int is_tablet = 2131034140;
        public static final int is_tibron_bookshelf = 2131034141;
        public static final int is_toc_from_book = 2131034142;
        public static final int is_toc_from_service = 2131034143;
        public static final int m3_sys_typescale_body_large_text_all_caps = 2131034144;
        public static final int m3_sys_typescale_body_medium_text_all_caps = 2131034145;
        public static final int m3_sys_typescale_body_small_text_all_caps = 2131034146;
        public static final int m3_sys_typescale_display_large_text_all_caps = 2131034147;
        public static final int m3_sys_typescale_display_medium_text_all_caps = 2131034148;
        public static final int m3_sys_typescale_display_small_text_all_caps = 2131034149;
        public static final int m3_sys_typescale_headline_large_text_all_caps = 2131034150;
        public static final int m3_sys_typescale_headline_medium_text_all_caps = 2131034151;
        public static final int m3_sys_typescale_headline_small_text_all_caps = 2131034152;
        public static final int m3_sys_typescale_label_large_text_all_caps = 2131034153;
        public static final int m3_sys_typescale_label_medium_text_all_caps = 2131034154;
        public static final int m3_sys_typescale_label_small_text_all_caps = 2131034155;
        public static final int m3_sys_typescale_title_large_text_all_caps = 2131034156;
        public static final int m3_sys_typescale_title_medium_text_all_caps = 2131034157;
        public static final int m3_sys_typescale_title_small_text_all_caps = 2131034158;
        public static final int mtrl_btn_textappearance_all_caps = 2131034159;
        public static final int scrubber_is_tablet = 2131034160;
    }

    public static final class font {
        private font() {
        }

        public static final int arial_bold = 2131296256;
        public static final int arial_font = 2131296257;
        public static final int arial_normal = 2131296258;
        public static final int arial_regular = 2131296259;
        public static final int basier_circle_regular = 2131296260;
        public static final int basier_circle_semibold = 2131296261;
        public static final int basier_square_regular = 2131296262;
        public static final int exp_item_fonts = 2131296263;
        public static final int hind = 2131296264;
        public static final int hind_bold = 2131296265;
        public static final int hind_light = 2131296266;
        public static final int hind_medium = 2131296267;
        public static final int hind_regular = 2131296268;
        public static final int hind_semibold = 2131296269;
        public static final int open_sans = 2131296270;
        public static final int open_sans_regular = 2131296271;
        public static final int palatino = 2131296272;
        public static final int sassoon_sans_font = 2131296273;
        public static final int sassoon_sans_regular = 2131296274;
        public static final int sf_pro_rounded_heavy = 2131296275;
        public static final int sf_pro_rounded_medium = 2131296276;
        public static final int sf_pro_rounded_regular = 2131296277;
        public static final int sf_pro_rounded_semi_bold = 2131296278;
        public static final int sf_pro_text_regular = 2131296279;
        public static final int sourcesanspro = 2131296280;
        public static final int times_new_roman = 2131296281;
        public static final int times_new_roman_font = 2131296282;
        public static final int times_new_roman_regular = 2131296283;
        public static final int tt_commons = 2131296284;
        public static final int tt_commons_bold = 2131296285;
        public static final int tt_commons_regular = 2131296286;
        public static final int ttcommons_demibold = 2131296287;
        public static final int ttcommons_medium = 2131296288;
        public static final int vardanai = 2131296289;
        public static final int verdana = 2131296290;
        public static final int verdana_font = 2131296291;
        public static final int verdana_regular = 2131296292;
        public static final int vr_font = 2131296293;
        public static final int yellowtail = 2131296294;
    }

    public static final class integer {
        private integer() {
        }

        public static final int abc_config_activityDefaultDur = 2131427328;
        public static final int abc_config_activityShortDur = 2131427329;
        public static final int app_bar_elevation_anim_duration = 2131427330;
        public static final int apptentive_gravity_center = 2131427331;
        public static final int apptentive_gravity_left = 2131427332;
        public static final int apptentive_gravity_start = 2131427333;
        public static final int apptentive_image_grid_default_attachments_total = 2131427334;
        public static final int apptentive_image_grid_default_column_number = 2131427335;
        public static final int apptentive_image_grid_default_column_number_incoming = 2131427336;
        public static final int apptentive_layout_height_for_weight = 2131427337;
        public static final int apptentive_layout_width_for_weight = 2131427338;
        public static final int apptentive_message_center_status_text_gravity = 2131427339;
        public static final int apptentive_orientation_fill_length = 2131427340;
        public static final int apptentive_orientation_horizontal = 2131427341;
        public static final int apptentive_orientation_vertical = 2131427342;
        public static final int apptentive_typeface_monospace = 2131427343;
        public static final int apptentive_typeface_normal = 2131427344;
        public static final int apptentive_typeface_sans = 2131427345;
        public static final int apptentive_typeface_serif = 2131427346;
        public static final int aquila_animation_duration = 2131427347;
        public static final int aquila_audio_clicked_item_key = 2131427348;
        public static final int aquila_ripple_duration = 2131427349;
        public static final int aquila_ripple_scale = 2131427350;
        public static final int aquila_tooltip_arrow_size = 2131427351;
        public static final int aquila_tooltip_image_rotation_angle = 2131427352;
        public static final int aquila_tooltip_padding = 2131427353;
        public static final int aquila_video_cc_font_size = 2131427354;
        public static final int assessment_media_asset_card_height = 2131427355;
        public static final int assessment_media_asset_card_width = 2131427356;
        public static final int audiobook_clicked_item_key = 2131427357;
        public static final int audiobook_minimized_vertical_seek_bar_padding = 2131427358;
        public static final int audiobook_vertical_seek_bar_height_adjust = 2131427359;
        public static final int bluecard_transition_x = 2131427360;
        public static final int bluecard_transition_y = 2131427361;
        public static final int bottom_sheet_slide_duration = 2131427362;
        public static final int cancel_button_image_alpha = 2131427363;
        public static final int cite_chapter_title_max_lines = 2131427364;
        public static final int cite_dialogue_number_padding_bottom = 2131427365;
        public static final int cite_radio_button_margin = 2131427366;
        public static final int code_input_cell_w = 2131427367;
        public static final int code_input_image_cell_w = 2131427368;
        public static final int config_navAnimTime = 2131427369;
        public static final int config_tooltipAnimTime = 2131427370;
        public static final int default_animation_duration = 2131427371;
        public static final int default_blockQuote_textview_margin = 2131427372;
        public static final int default_blockquoteFeature_margin = 2131427373;
        public static final int default_blockquoteMarginalia_margin = 2131427374;
        public static final int default_circle_indicator_orientation = 2131427375;
        public static final int design_snackbar_text_max_lines = 2131427376;
        public static final int design_tab_indicator_anim_duration_ms = 2131427377;
        public static final int google_play_services_version = 2131427378;
        public static final int hide_password_duration = 2131427379;
        public static final int image_lightbox_description_max_lines = 2131427380;
        public static final int m3_btn_anim_delay_ms = 2131427381;
        public static final int m3_btn_anim_duration_ms = 2131427382;
        public static final int m3_card_anim_delay_ms = 2131427383;
        public static final int m3_card_anim_duration_ms = 2131427384;
        public static final int m3_chip_anim_duration = 2131427385;
        public static final int m3_sys_motion_duration_long1 = 2131427386;
        public static final int m3_sys_motion_duration_long2 = 2131427387;
        public static final int m3_sys_motion_duration_medium1 = 2131427388;
        public static final int m3_sys_motion_duration_medium2 = 2131427389;
        public static final int m3_sys_motion_duration_short1 = 2131427390;
        public static final int m3_sys_motion_duration_short2 = 2131427391;
        public static final int m3_sys_motion_path = 2131427392;
        public static final int m3_sys_shape_large_corner_family = 2131427393;
        public static final int m3_sys_shape_medium_corner_family = 2131427394;
        public static final int m3_sys_shape_small_corner_family = 2131427395;
        public static final int match_parent = 2131427396;
        public static final int material_motion_duration_long_1 = 2131427397;
        public static final int material_motion_duration_long_2 = 2131427398;
        public static final int material_motion_duration_medium_1 = 2131427399;
        public static final int material_motion_duration_medium_2 = 2131427400;
        public static final int material_motion_duration_short_1 = 2131427401;
        public static final int material_motion_duration_short_2 = 2131427402;
        public static final int material_motion_path = 2131427403;
        public static final int maxFeedbackLength = 2131427404;
        public static final int minimized_vertical_seek_bar_padding = 2131427405;
        public static final int mtrl_badge_max_character_count = 2131427406;
        public static final int mtrl_btn_anim_delay_ms = 2131427407;
        public static final int mtrl_btn_anim_duration_ms = 2131427408;
        public static final int mtrl_calendar_header_orientation = 2131427409;
        public static final int mtrl_calendar_selection_text_lines = 2131427410;
        public static final int mtrl_calendar_year_selector_span = 2131427411;
        public static final int mtrl_card_anim_delay_ms = 2131427412;
        public static final int mtrl_card_anim_duration_ms = 2131427413;
        public static final int mtrl_chip_anim_duration = 2131427414;
        public static final int mtrl_tab_indicator_anim_duration_ms = 2131427415;
        public static final int mtrl_view_gone = 2131427416;
        public static final int mtrl_view_invisible = 2131427417;
        public static final int mtrl_view_visible = 2131427418;
        public static final int note_default_lines = 2131427419;
        public static final int note_max_lines = 2131427420;
        public static final int numbered_textview_offset_left = 2131427421;
        public static final int numbered_textview_offset_right = 2131427422;
        public static final int outer_border_left_right = 2131427423;
        public static final int outer_border_left_right_new = 2131427424;
        public static final int outer_border_top = 2131427425;
        public static final int popup_media_card_table_margin = 2131427426;
        public static final int problem_statement_title_text_size = 2131427427;
        public static final int radio_button_margin = 2131427428;
        public static final int radio_button_margin_bottom = 2131427429;
        public static final int salesforce_live_agent_message_retry_timeout_ms = 2131427430;
        public static final int salesforce_loading_balls_animation_duration = 2131427431;
        public static final int salesforce_message_item_enter_duration_ms = 2131427432;
        public static final int salesforce_message_item_exit_duration_ms = 2131427433;
        public static final int show_password_duration = 2131427434;
        public static final int status_bar_notification_info_maxnum = 2131427435;
        public static final int belvivio_animation_duration = 2131427436;
        public static final int tdx_animation_duration = 2131427437;
        public static final int textInput_definition_lines = 2131427438;
        public static final int timeline_discrete_gap = 2131427439;
        public static final int timeline_horizontal_line_size = 2131427440;
        public static final int timeline_tag_position = 2131427441;
        public static final int timeline_vertical_line_size = 2131427442;
        public static final int transition_x = 2131427443;
        public static final int transition_y = 2131427444;
        public static final int vertical_seek_bar_height_adjust = 2131427445;
        public static final int wrap_content = 2131427446;
    }

    public static final class menu {
        private menu() {
        }

        public static final int apptentive_message_center = 2131623936;
        public static final int chat_feed_toolbar_menu = 2131623937;
        public static final int example_menu = 2131623938;
        public static final int example_menu2 = 2131623939;
        public static final int menu_assessments = 2131623940;
        public static final int menu_cite_appreader_toolbar = 2131623941;
        public static final int menu_flashcard = 2131623942;
        public static final int menu_hotspot = 2131623943;
        public static final int menu_image_viewer = 2131623944;
        public static final int menu_image_viewer_v2 = 2131623945;
        public static final int menu_belvivio_flashcard = 2131623946;
        public static final int menu_belvivio_matching = 2131623947;
        public static final int menu_survey = 2131623948;
        public static final int menu_user_control_animation = 2131623949;
        public static final int menu_vega_reader = 2131623950;
        public static final int menu_video_player = 2131623951;
        public static final int menu_writer_post = 2131623952;
        public static final int resource_search_filter = 2131623953;
        public static final int resource_search_media_options = 2131623954;
        public static final int search_filter = 2131623955;
        public static final int search_media_options = 2131623956;
        public static final int submission_menu = 2131623957;
        public static final int tdx_table_editor = 2131623958;
    }
}
