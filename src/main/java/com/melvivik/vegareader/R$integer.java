/*
 * Holds IDs of integer resources for durations, sizes, counts and flags used by layouts,
 * animations and the app's screens. Each value is a key to the resource and not the configured
 * number, so code reads the number with Resources.getInteger. The declaration order does not
 * follow the value order, so the class cannot be assumed sorted when adding or searching for
 * entries.
 */
package com.melvivik.vegareader;

/**
 * Every value has the form 0x7F0Bxxxx; for example abc_config_activityDefaultDur is 2131427328,
 * which is 0x7F0B0000, entry 0.
 */
public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131427328;
    public static final int abc_config_activityShortDur = 2131427329;
    public static final int app_bar_elevation_anim_duration = 2131427330;
    public static final int assessment_media_asset_card_height = 2131427355;
    public static final int assessment_media_asset_card_width = 2131427356;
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
    public static final int material_motion_duration_long_1 = 2131427397;
    public static final int material_motion_duration_long_2 = 2131427398;
    public static final int material_motion_duration_medium_1 = 2131427399;
    public static final int material_motion_duration_medium_2 = 2131427400;
    public static final int material_motion_duration_short_1 = 2131427401;
    public static final int material_motion_duration_short_2 = 2131427402;
    public static final int material_motion_path = 2131427403;
    /**
     * maxFeedbackLength holds 2131427404, a resource ID in the billions, so using the field itself
     * as a length instead of the result of getInteger would set no practical limit.
     */
    public static final int maxFeedbackLength = 2131427404;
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
    /**
     * These three fields are resource IDs and not the View constants GONE, INVISIBLE and VISIBLE;
     * to use them as a visibility, read their values with getInteger first.
     */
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
    public static final int show_password_duration = 2131427434;
    public static final int status_bar_notification_info_maxnum = 2131427435;
    public static final int belvivio_animation_duration = 2131427436;
    public static final int tdx_animation_duration = 2131427437;
    public static final int textInput_definition_lines = 2131427438;
    public static final int transition_x = 2131427443;
    public static final int transition_y = 2131427444;
    public static final int vertical_seek_bar_height_adjust = 2131427445;
    /**
     * From here on the fields leave ascending order: 2131427405 falls between maxFeedbackLength
     * and mtrl_badge_max_character_count, and the audiobook and aquila groups below (2131427347 to
     * 2131427359) sit under assessment_media_asset_card_height by value.
     */
    public static final int minimized_vertical_seek_bar_padding = 2131427405;
    public static final int audiobook_vertical_seek_bar_height_adjust = 2131427359;
    public static final int audiobook_minimized_vertical_seek_bar_padding = 2131427358;
    public static final int audiobook_clicked_item_key = 2131427357;
    public static final int aquila_animation_duration = 2131427347;
    public static final int aquila_audio_clicked_item_key = 2131427348;
    public static final int aquila_tooltip_padding = 2131427353;
    public static final int aquila_tooltip_image_rotation_angle = 2131427352;
    public static final int aquila_tooltip_arrow_size = 2131427351;
    public static final int aquila_ripple_duration = 2131427349;
    public static final int aquila_ripple_scale = 2131427350;
    public static final int aquila_video_cc_font_size = 2131427354;
    /**
     * The timeline entries, 2131427439 to 2131427442, fall between textInput_definition_lines and
     * transition_x by value, so all numbers stay distinct even though these fields are declared
     * last.
     */
    public static final int timeline_discrete_gap = 2131427439;
    public static final int timeline_horizontal_line_size = 2131427440;
    public static final int timeline_tag_position = 2131427441;
    public static final int timeline_vertical_line_size = 2131427442;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$integer() {}
}
