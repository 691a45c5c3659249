/*
 * Maps drawable names to fixed int identifiers, one public static final field per name, with no
 * methods, no mutable state and no call order to respect. Other code reaches a drawable by naming
 * a field here and passing its int to the Android resource system, which by the platform's R-class
 * convention resolves that identifier to the packaged drawable. Every value in this class is
 * distinct. Apart from the first two fields, the values appear in strictly ascending order, with
 * gaps where numbers are skipped.
 */
package com.melvivik.vegareader;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * default one, but every member is static and nothing needs an instance. Each field is a static
 * final int set from a literal, which makes it a compile-time constant. The compiler copies the
 * number into every class that reads it, so a changed value reaches only code compiled again
 * against this class. These fields may also serve as case labels in a switch.
 */
public final class R$drawable {
    /**
     * Listed first, although its value 2131233481 falls between navigation_empty_icon (2131233480)
     * and new_contextual_option_popup_text_background (2131233483). Source order carries no
     * meaning, so callers must pick a drawable by field name, never by its position in this list.
     */
    public static final int new_badge_bg = 2131233481;

    /**
     * Exactly one above new_badge_bg (2131233482 against 2131233481). Nothing in the class
     * guarantees that adjacency, so code must reference each badge constant by name rather than
     * add one to the other.
     */
    public static final int new_badge_purple_bg = 2131233482;

    /**
     * Holds 2131233263, the smallest value in the class. From this field through
     * ic_videorecord_icon each entry is exactly one more than the one before, so 2131233263 plus
     * 32 gives ic_videorecord_icon's 2131233295.
     */
    public static final int ic_unselected_pdf_settings = 2131233263;

    public static final int ic_upload_media = 2131233264;

    public static final int ic_user_avatar_placeholder = 2131233265;

    public static final int ic_vector_overbar = 2131233266;

    public static final int ic_vector_sky = 2131233267;

    /**
     * Starts a stem-and-suffix group in which bg_dark, bg_default, dark and default take four
     * consecutive values (2131233268 to 2131233271). Code that chooses a variant by theme should
     * switch between these named constants, not offset from one of them.
     */
    public static final int ic_video_bg_dark = 2131233268;

    public static final int ic_video_bg_default = 2131233269;

    public static final int ic_video_dark = 2131233270;

    public static final int ic_video_default = 2131233271;

    public static final int ic_video_mcq_placeholder = 2131233272;

    public static final int ic_video_overlay_80dp = 2131233273;

    /**
     * The 24dp and 48dp versions of the same icon are separate constants with separate values
     * (2131233275 and 2131233276 for the white pause icon). A caller must name the size it wants,
     * because no lookup here scales one into the other.
     */
    public static final int ic_video_pause_filled_white_48dp = 2131233274;

    public static final int ic_video_pause_white_24dp = 2131233275;

    public static final int ic_video_pause_white_48dp = 2131233276;

    public static final int ic_video_play = 2131233277;

    public static final int ic_video_play_disable = 2131233278;

    public static final int ic_video_play_filled_white_48dp = 2131233279;

    public static final int ic_video_play_white_24dp = 2131233280;

    public static final int ic_video_play_white_48dp = 2131233281;

    public static final int ic_video_player_backward_24dp = 2131233282;

    public static final int ic_video_player_backward_48dp = 2131233283;

    public static final int ic_video_player_close_18dp = 2131233284;

    public static final int ic_video_player_forward_24dp = 2131233285;

    public static final int ic_video_player_forward_48dp = 2131233286;

    /**
     * The five settings icons run consecutively from 2131233287 to 2131233291, but their size
     * suffixes differ (20dp, 18dp, 24dp). Any code that sizes them must handle each one on its
     * own.
     */
    public static final int ic_video_player_settings_audio_white_20dp = 2131233287;

    public static final int ic_video_player_settings_caption_white_18dp = 2131233288;

    public static final int ic_video_player_settings_speed_white_18dp = 2131233289;

    public static final int ic_video_player_settings_transcript_white_24dp = 2131233290;

    public static final int ic_video_player_settings_white_24dp = 2131233291;

    public static final int ic_video_replay_filled_black_48dp = 2131233292;

    public static final int ic_video_replay_filled_white_48dp = 2131233293;

    public static final int ic_video_resource = 2131233294;

    public static final int ic_videorecord_icon = 2131233295;

    /**
     * First break in the ascending run. ic_videorecord_icon is 2131233295 and this field is
     * 2131233298, so no field in this class holds 2131233296 or 2131233297. A loop or offset over
     * these values would land on numbers with no name here.
     */
    public static final int ic_volume_mute_on = 2131233298;

    public static final int ic_volume_mute_on_black = 2131233299;

    public static final int ic_vote = 2131233300;

    public static final int ic_vote_active = 2131233301;

    /**
     * Begins fifteen consecutive vq-prefixed constants, 2131233302 through 2131233316. They share
     * a prefix but not a size or role, so grouping them by number range gives no reliable
     * category.
     */
    public static final int ic_vq_black_radio = 2131233302;

    public static final int ic_vq_bottomsheet_back = 2131233303;

    public static final int ic_vq_bottomsheet_speed_selector = 2131233304;

    public static final int ic_vq_cc_bottom_layer = 2131233305;

    public static final int ic_vq_close_bottom_layer = 2131233306;

    public static final int ic_vq_default_radio_selector = 2131233307;

    public static final int ic_vq_green_radio = 2131233308;

    public static final int ic_vq_green_white_radio = 2131233309;

    public static final int ic_vq_notselected_tick = 2131233310;

    public static final int ic_vq_question_number_black = 2131233311;

    public static final int ic_vq_question_number_shadow = 2131233312;

    public static final int ic_vq_red_radio = 2131233313;

    public static final int ic_vq_scrubber_grab_bar = 2131233314;

    public static final int ic_vq_setting = 2131233315;

    public static final int ic_vq_videospeed = 2131233316;

    /**
     * Repeats the video group's pattern: bg_dark 2131233317, bg_default 2131233318, dark
     * 2131233319 and default 2131233320. The same suffix order gives the same relative offsets,
     * but that holds only by listing, not by any rule the class enforces.
     */
    public static final int ic_weblink_bg_dark = 2131233317;

    public static final int ic_weblink_bg_default = 2131233318;

    public static final int ic_weblink_dark = 2131233319;

    public static final int ic_weblink_default = 2131233320;

    public static final int ic_white_outline_background = 2131233321;

    public static final int ic_wide_arrow_up_8dp = 2131233322;

    public static final int ic_wrong_circle = 2131233323;

    public static final int ic_youtube_icon = 2131233324;

    public static final int ic_zoom = 2131233325;

    public static final int ico_delete_white_36_dp = 2131233326;

    public static final int ico_next_arrow = 2131233327;

    public static final int ico_previous_arrow = 2131233328;

    public static final int ico_videoplay = 2131233329;

    public static final int ico_videoplay_holder = 2131233330;

    public static final int icon_remove = 2131233331;

    public static final int icon_vq_back_navigation_button = 2131233332;

    public static final int icon_vq_expand_video = 2131233333;

    public static final int icon_warning = 2131233334;

    /**
     * Jumps from icon_warning's 2131233334 to 2131233340. Six numbers in between belong to no
     * field in this class.
     */
    public static final int img_placeholder_thumbnail = 2131233340;

    public static final int img_underline = 2131233343;

    public static final int incomplete_status_bg = 2131233344;

    public static final int indicator = 2131233346;

    public static final int info = 2131233347;

    public static final int interactive_cell_background = 2131233348;

    public static final int interactive_graph_tab_border = 2131233349;

    public static final int interactive_progress_bar = 2131233350;

    public static final int interactive_progress_thumb = 2131233351;

    public static final int layout_border = 2131233354;

    public static final int line_divider = 2131233355;

    public static final int link_gray_background = 2131233356;

    public static final int list_item_bg = 2131233358;

    public static final int list_view_large = 2131233359;

    public static final int list_view_large_selected = 2131233360;

    public static final int list_view_small = 2131233361;

    public static final int list_view_small_selected = 2131233362;

    public static final int load_more_post_btn = 2131233363;

    /**
     * The eight m3-prefixed fields take 2131233366 through 2131233373 without a gap.
     */
    public static final int m3_appbar_background = 2131233366;

    public static final int m3_popupmenu_background_overlay = 2131233367;

    public static final int m3_radiobutton_ripple = 2131233368;

    public static final int m3_selection_control_ripple = 2131233369;

    public static final int m3_tabs_background = 2131233370;

    public static final int m3_tabs_line_indicator = 2131233371;

    public static final int m3_tabs_rounded_line_indicator = 2131233372;

    public static final int m3_tabs_transparent_background = 2131233373;

    public static final int marker = 2131233374;

    public static final int matching_choice_text_box_bg = 2131233375;

    public static final int matching_clear_button_selector = 2131233376;

    public static final int matching_correct_answer_input_box = 2131233377;

    public static final int matching_table_border = 2131233378;

    public static final int matching_table_cell_border = 2131233379;

    public static final int matching_table_content_box_selector = 2131233380;

    public static final int matching_wrong_answer_input_box_more = 2131233381;

    public static final int matching_wrong_answer_input_box_normal_more = 2131233382;

    public static final int matching_wrong_answer_input_box_selected_more = 2131233383;

    /**
     * material_cursor_drawable is 2131233384, and the next field starts at 2131233386, so
     * 2131233385 has no name here.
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

    public static final int media_background_placeholder = 2131233395;

    public static final int media_background_placeholder_fill = 2131233396;

    public static final int media_card_popup_box = 2131233397;

    /**
     * The normal and pressed forms are separate constants (2131233398 and 2131233399). Any state
     * switching between them is done by the code that holds both ids, not here.
     */
    public static final int media_share_button_next_submit_help_aid_normal = 2131233398;

    public static final int media_share_button_next_submit_help_aid_pressed = 2131233399;

    public static final int mediashare_button_default_selector = 2131233400;

    public static final int menu_hamburger_icon = 2131233401;

    public static final int mmi_thin_cardboard_grey = 2131233402;

    public static final int mmi_thin_keyboard_arrow_down_black = 2131233403;

    public static final int mmi_thin_pause_white = 2131233404;

    public static final int mmi_thin_play_arrow_white = 2131233405;

    public static final int mmi_thin_uca_cancel = 2131233406;

    public static final int mojo_assessment_summary_progress_bar = 2131233407;

    public static final int mojo_assessment_summary_progress_bar_dark = 2131233408;

    /**
     * The eight black_theme fields (2131233409 to 2131233416) and the eight white_theme fields
     * (2131233459 to 2131233466) list the same suffixes in the same order, so each white value is
     * its black counterpart plus 50; for example, thumb is 2131233416 against 2131233466. Sepia
     * has only a thumb entry here (2131233446), so a three-way theme switch cannot assume every
     * suffix exists for sepia.
     */
    public static final int mojo_black_theme_back = 2131233409;

    public static final int mojo_black_theme_large_icon = 2131233410;

    public static final int mojo_black_theme_large_txt = 2131233411;

    public static final int mojo_black_theme_progress = 2131233412;

    public static final int mojo_black_theme_progress_fill = 2131233413;

    public static final int mojo_black_theme_small_icon = 2131233414;

    public static final int mojo_black_theme_small_txt = 2131233415;

    public static final int mojo_black_theme_thumb = 2131233416;

    public static final int mojo_blockquote_marginilia = 2131233417;

    public static final int mojo_blockquote_night_other = 2131233418;

    public static final int mojo_blockquote_night_transparent = 2131233419;

    public static final int mojo_blockquote_sepia_other = 2131233420;

    public static final int mojo_blockquote_sepia_transparent = 2131233421;

    public static final int mojo_blockquote_transparent = 2131233422;

    public static final int mojo_bookmark_empty_img = 2131233423;

    public static final int mojo_bookmark_empty_img_land = 2131233424;

    /**
     * The three colour-mode drawables are consecutive: black 2131233426, sepia 2131233427, white
     * 2131233428.
     */
    public static final int mojo_colormode_black = 2131233426;

    public static final int mojo_colormode_sepia = 2131233427;

    public static final int mojo_colormode_white = 2131233428;

    public static final int mojo_delete_bg = 2131233429;

    public static final int mojo_delete_icon = 2131233430;

    public static final int mojo_empty_bookmark_bg = 2131233431;

    public static final int mojo_empty_recent_bg = 2131233432;

    public static final int mojo_mini_player_border_dark = 2131233433;

    public static final int mojo_mini_player_border_light = 2131233434;

    public static final int mojo_mini_player_border_sepia = 2131233435;

    public static final int mojo_night_blockquote_feature = 2131233437;

    public static final int mojo_night_blockquote_marginilia = 2131233438;

    public static final int mojo_rapid_view_question_progress_bar_bg = 2131233439;

    public static final int mojo_recent_delete_bg = 2131233440;

    public static final int mojo_recent_delete_icon = 2131233441;

    public static final int mojo_recent_empty_img = 2131233442;

    public static final int mojo_recent_empty_img_land = 2131233443;

    public static final int mojo_sepia_blockquote_feature = 2131233444;

    public static final int mojo_sepia_blockquote_marginilia = 2131233445;

    public static final int mojo_sepia_theme_thumb = 2131233446;

    public static final int mojo_tablet_assessment_summary_progress_bar = 2131233451;

    public static final int mojo_tablet_assessment_summary_progress_bar_dark = 2131233452;

    public static final int mojo_unboxing_second = 2131233454;

    public static final int mojo_unboxing_second_right = 2131233455;

    public static final int mojo_vertical_seek_bar_popover_bg_dark = 2131233457;

    public static final int mojo_vertical_seek_bar_popover_bg_light = 2131233458;

    public static final int mojo_white_theme_back = 2131233459;

    public static final int mojo_white_theme_large_icon = 2131233460;

    public static final int mojo_white_theme_large_txt = 2131233461;

    public static final int mojo_white_theme_progress = 2131233462;

    public static final int mojo_white_theme_progress_fill = 2131233463;

    public static final int mojo_white_theme_small_icon = 2131233464;

    public static final int mojo_white_theme_small_txt = 2131233465;

    public static final int mojo_white_theme_thumb = 2131233466;

    public static final int ms_rounded_top_corners_vq = 2131233467;

    public static final int ms_vq_rounded_corners_setting_icon = 2131233468;

    public static final int mtrl_dialog_background = 2131233469;

    public static final int mtrl_dropdown_arrow = 2131233470;

    public static final int mtrl_ic_arrow_drop_down = 2131233471;

    public static final int mtrl_ic_arrow_drop_up = 2131233472;

    public static final int mtrl_ic_cancel = 2131233473;

    public static final int mtrl_ic_error = 2131233474;

    public static final int mtrl_navigation_bar_item_background = 2131233475;

    public static final int mtrl_popupmenu_background = 2131233476;

    public static final int mtrl_popupmenu_background_overlay = 2131233477;

    public static final int mtrl_tabs_default_indicator = 2131233478;

    public static final int nav_home = 2131233479;

    public static final int navigation_empty_icon = 2131233480;

    /**
     * Default, dark and sepia forms take 2131233483, 2131233484 and 2131233485, and the playlist
     * header corners that follow take 2131233486 to 2131233488 in the same order.
     */
    public static final int new_contextual_option_popup_text_background = 2131233483;

    public static final int new_contextual_option_popup_text_background_dark = 2131233484;

    public static final int new_contextual_option_popup_text_background_sepia = 2131233485;

    public static final int new_playlist_header_rounded_corner = 2131233486;

    public static final int new_playlist_header_rounded_corner_dark = 2131233487;

    public static final int new_playlist_header_rounded_corner_sepia = 2131233488;

    /**
     * This dark-only seekbar entry has no default or sepia sibling with the same stem. The plain
     * and sepia seekbar fields use a different stem (2131233492 and 2131233493), so variant sets
     * are not uniform across stems.
     */
    public static final int new_playlist_item_seekbar_progress_dark = 2131233489;

    public static final int new_playlist_item_volume_progress_drawable_dark = 2131233490;

    public static final int new_playlist_item_volume_progress_drawable_sepia = 2131233491;

    public static final int new_playlist_seekbar_progress = 2131233492;

    public static final int new_playlist_seekbar_progress_sepia = 2131233493;

    public static final int new_playlist_shape_view_background = 2131233494;

    public static final int new_playlist_shape_view_background_dark = 2131233495;

    public static final int new_playlist_shape_view_background_sepia = 2131233496;

    public static final int next_background_dark_theme = 2131233497;

    public static final int next_background_default_theme = 2131233498;

    public static final int next_background_sepia_theme = 2131233499;

    public static final int night_aside_example_border = 2131233500;

    public static final int night_asideexample_paragraph_bg = 2131233501;

    public static final int night_blockquote_feature = 2131233502;

    public static final int night_blockquote_marginilia = 2131233503;

    public static final int night_example_gray_bg_border = 2131233504;

    public static final int night_problem_solving_border = 2131233505;

    public static final int nightaside04header_bg = 2131233506;

    public static final int nightasidesidebar05 = 2131233507;

    public static final int nightexample_paragraph_bg = 2131233508;

    public static final int nosize_edittext_bubble = 2131233510;

    public static final int note_emptyview = 2131233511;

    public static final int notebook_large = 2131233512;

    public static final int notebook_large_selected = 2131233513;

    public static final int notebook_small = 2131233514;

    public static final int notebook_small_selected = 2131233515;

    /**
     * The notification-related fields run without a gap from 2131233516 to 2131233527.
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

    public static final int open_in_new_white_24dp = 2131233530;

    public static final int orange_key_background = 2131233531;

    public static final int orange_key_background_more = 2131233532;

    public static final int orange_normal = 2131233533;

    public static final int orange_normal_more = 2131233534;

    public static final int orange_pressed_more = 2131233535;

    /**
     * Jumps from orange_pressed_more's 2131233535 to 2131233541. The value order still matches the
     * alphabetical name order.
     */
    public static final int parenthesis = 2131233541;

    public static final int pdf = 2131233546;

    public static final int pdf_selected = 2131233547;

    public static final int pdf_selector = 2131233548;

    public static final int pearson_logo = 2131233550;

    public static final int pic_bookmarks_past_version_black = 2131233557;

    public static final int pic_bookmarks_past_version_sepia = 2131233558;

    public static final int pic_bookmarks_past_version_white = 2131233559;

    public static final int placeholder = 2131233560;

    public static final int placeholder_media_thumbnail = 2131233561;

    public static final int play_upload_rectangle = 2131233563;

    public static final int player_pause_icon = 2131233564;

    public static final int popup_key_background = 2131233566;

    public static final int popup_normal = 2131233567;

    public static final int popup_pressed = 2131233568;

    public static final int pressed = 2131233569;

    public static final int prime = 2131233570;

    public static final int progress = 2131233571;

    public static final int progress_toolbar = 2131233573;

    public static final int progress_toolbar_complete = 2131233574;

    public static final int progress_toolbar_empty = 2131233575;

    public static final int progressbar_spinner_style = 2131233576;

    public static final int progressbar_spinner_style_small = 2131233577;

    public static final int puf_table_bg = 2131233578;

    public static final int question_expand_collapse_bg = 2131233579;

    public static final int quickcontact_drop_shadow = 2131233580;

    public static final int quize_layer_rounded_corner = 2131233581;

    public static final int rapid_review_mcq_bg = 2131233582;

    public static final int rapid_review_mcq_bg_correct = 2131233583;

    public static final int rapid_review_mcq_bg_select = 2131233584;

    public static final int rapid_review_mcq_bg_wrong = 2131233585;

    public static final int rapid_view_next_question_button = 2131233586;

    public static final int rapid_view_question_feeback_wrong_icon = 2131233587;

    public static final int rapid_view_question_feedback_card_bg = 2131233588;

    public static final int rapid_view_question_feedback_correct_icon = 2131233589;

    public static final int rapid_view_see_result_button_bg = 2131233590;

    /**
     * Breaks the alphabetical naming order by sitting between rapid_view_see_result_button_bg and
     * rec_tab_large, yet its value 2131233591 still lies between theirs (2131233590 and
     * 2131233593). Value order and name order can diverge.
     */
    public static final int sylevik_frame_border = 2131233591;

    public static final int rec_tab_large = 2131233593;

    public static final int rec_tab_large_selected = 2131233594;

    public static final int rec_tab_small = 2131233595;

    public static final int rec_tab_small_selected = 2131233596;

    public static final int record_delete_button = 2131233597;

    public static final int record_upload_button = 2131233598;

    public static final int recorded_top_border = 2131233599;

    public static final int recorded_top_border_shadow = 2131233600;

    public static final int rectangle_border = 2131233601;

    /**
     * Nine fields form a three-by-three block: bg, selected and unselected, each in dark, default
     * and sepia, from 2131233609 to 2131233617. For example, selected_default sits at 2131233613,
     * the middle of the block.
     */
    public static final int res_book_page_btn_bg_dark = 2131233609;

    public static final int res_book_page_btn_bg_default = 2131233610;

    public static final int res_book_page_btn_bg_sepia = 2131233611;

    public static final int res_book_page_btn_selected_dark = 2131233612;

    public static final int res_book_page_btn_selected_default = 2131233613;

    public static final int res_book_page_btn_selected_sepia = 2131233614;

    public static final int res_book_page_btn_unselected_dark = 2131233615;

    public static final int res_book_page_btn_unselected_default = 2131233616;

    public static final int res_book_page_btn_unselected_sepia = 2131233617;

    /**
     * The checkbox drawables come only in dark and default forms. A sepia theme has no checkbox
     * constant of its own in this class.
     */
    public static final int res_checkbox_selected_dark = 2131233618;

    public static final int res_checkbox_selected_default = 2131233619;

    public static final int res_checkbox_tickmark_dark = 2131233620;

    public static final int res_checkbox_tickmark_default = 2131233621;

    public static final int res_checkbox_unselected_dark = 2131233622;

    public static final int res_checkbox_unselected_default = 2131233623;

    public static final int res_determinate_progress_bar = 2131233624;

    public static final int res_error = 2131233625;

    public static final int res_filterselection_bg_dark = 2131233626;

    public static final int res_filterselection_bg_default = 2131233627;

    public static final int res_filterselection_bg_sepia = 2131233628;

    public static final int res_header_delete = 2131233629;

    public static final int res_header_download = 2131233630;

    public static final int res_header_tick_mark = 2131233631;

    public static final int res_indeterminate_progress_bar = 2131233632;

    public static final int res_item_delete = 2131233633;

    public static final int res_item_download = 2131233634;

    public static final int res_item_tick_mark = 2131233635;

    public static final int res_selection_with_tick_checkbox_dark = 2131233636;

    public static final int res_selection_with_tick_checkbox_default = 2131233637;

    public static final int res_selection_without_tick_checkbox_dark = 2131233638;

    public static final int res_selection_without_tick_checkbox_default = 2131233639;

    public static final int resource_item_bg = 2131233641;

    public static final int round = 2131233644;

    public static final int round_bg = 2131233645;

    /**
     * round_disabled is 2131233650, five above round_bg's 2131233645, with no field in between.
     */
    public static final int round_disabled = 2131233650;

    public static final int rounded_black_bg = 2131233653;

    public static final int rounded_sepia_bg = 2131233656;

    public static final int rounded_tooltip = 2131233657;

    public static final int rounded_white_bg = 2131233658;

    public static final int rv_textselect_handler = 2131233659;

    /**
     * A gap of seventeen follows rv_textselect_handler (2131233659 to 2131233676), the widest jump
     * in the class.
     */
    public static final int scrubber_left_arrow = 2131233676;

    public static final int scrubber_pagelable_background = 2131233677;

    public static final int scrubber_right_arrow = 2131233678;

    public static final int sdk_mojo_ic_attachment = 2131233679;

    public static final int sdk_mojo_ic_format_bold = 2131233680;

    public static final int sdk_mojo_ic_format_italic = 2131233681;

    public static final int sdk_mojo_ic_format_quote = 2131233682;

    public static final int sdk_mojo_ic_format_strikethrough = 2131233683;

    public static final int sdk_mojo_ic_format_underlined = 2131233684;

    public static final int search_empty_bg = 2131233686;

    public static final int search_empty_desc_img = 2131233687;

    public static final int search_empty_desc_img_land = 2131233688;

    public static final int search_note_bg_green = 2131233689;

    public static final int search_note_bg_pink = 2131233690;

    public static final int search_note_bg_yellow = 2131233691;

    public static final int search_swipe_delete = 2131233693;

    public static final int search_welcome_img = 2131233694;

    public static final int search_welcome_img_land = 2131233695;

    public static final int seekbar_marker = 2131233696;

    public static final int seekbar_progress = 2131233697;

    public static final int seekbar_style = 2131233698;

    public static final int selection_border = 2131233699;

    /**
     * Together with the next field (2131233703 and 2131233704), these are the largest values in
     * the class. The span from 2131233263 up to here covers 442 numbers, more than there are
     * fields, so the identifiers are sparse and must never be treated as array indices.
     */
    public static final int sepia_aside_example_border = 2131233703;

    public static final int sepia_asideexample_paragraph_bg = 2131233704;
}
