/*
 * Holds int constants that give each drawable name used by this package a fixed number, so other
 * code can pass a name-checked int instead of a bare literal. There is no behaviour and no mutable
 * state: the class is final, cannot be instantiated, and every field is a static final int
 * assigned exactly once. Most fields take their value in the declaration and are compile-time
 * constants; the rest are blank finals filled in by the static initializer at the end of the
 * class. That difference decides whether callers copy the number into their own compiled code or
 * read it from this class when it runs.
 */
package com.dratetia.aquila.media;

/**
 * Both final and given only a private constructor, so the class can be neither subclassed nor
 * instantiated; it exists only to group static fields, and every read goes through the class name,
 * as in R$drawable.ic_pause.
 */
public final class R$drawable {
    /**
     * Initialized in its declaration, so this is a compile-time constant: the compiler copies
     * 2131232454 into any class that reads it, and changing the number here has no effect on those
     * classes until they are recompiled too. Its value sits between those of
     * ic_image_placeholder_gray_36dp (2131232452) and ic_image_viewer_collapse_black_16dp
     * (2131232455), even though the field is declared ahead of the alphabetical list.
     */
    public static final int ic_image_scale_marker_18dp = 2131232454;
    /**
     * From here down the fields run in alphabetical order of name, and their values mostly grow in
     * the same order. For example, this field is 2131231069 and the next one is 2131231070, one
     * higher. Inserting a new field is therefore easiest to check when it is placed by name.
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
     * The numbers step from 2131231131 on the line above to 2131231134 here, so consecutive
     * declarations are not always consecutive integers. Code must not compute one constant from
     * another by adding an offset.
     */
    public static final int abc_switch_thumb_material = 2131231134;
    public static final int abc_switch_track_mtrl_alpha = 2131231135;
    public static final int abc_tab_indicator_material = 2131231136;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231137;
    public static final int abc_text_cursor_material = 2131231138;
    public static final int abc_textfield_activated_mtrl_alpha = 2131231142;
    public static final int abc_textfield_default_mtrl_alpha = 2131231143;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231144;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231145;
    public static final int abc_textfield_search_material = 2131231146;
    public static final int abc_vector_test = 2131231147;
    /**
     * The aquila_ prefixed group starts here. Fields 85 and 86 in this group have no initializer
     * and take their values in the static block, while their neighbours are set inline.
     */
    public static final int aquila_bg_video_hotspot_pin = 2131231322;
    public static final int aquila_bg_view_question = 2131231323;
    public static final int aquila_bg_yellow_selected = 2131231325;
    public static final int aquila_bg_yellow_submit = 2131231326;
    public static final int aquila_ic_concept_check = 2131231331;
    /**
     * Declared without an initializer, so this is a blank final that the static initializer must
     * assign exactly once; otherwise compilation fails. Because its value is not a constant
     * expression, callers read it from this class at run time, which triggers class
     * initialization. It also cannot be used as a case label in a switch statement.
     */
    public static final int aquila_ic_video_player_startover_18dp;
    /**
     * Like the field above, this one is given its value later, 2131231340, one past the 18dp
     * variant's 2131231339. Both numbers fall between aquila_ic_concept_check (2131231331) and
     * aquila_text_selector (2131231341), keeping the values in step with the name order.
     */
    public static final int aquila_ic_video_player_startover_52dp;
    public static final int aquila_text_selector = 2131231341;
    public static final int aquila_tooltip_arrow = 2131231342;
    public static final int aquila_video_objective_dot = 2131231343;
    public static final int aquila_video_question_placeholder = 2131231344;
    public static final int audio_player_down_arrow_mojo = 2131231383;
    public static final int audio_player_seekbar_progress_beta_dark = 2131231384;
    public static final int audio_player_seekbar_progress_beta_light;
    public static final int audio_player_seekbar_progress_dark;
    public static final int audio_player_seekbar_progress_global_app_beta_dark;
    public static final int audio_player_seekbar_progress_global_app_beta_light;
    public static final int audio_player_seekbar_progress_light;
    public static final int audio_player_seekbar_progress_mojo_beta_dark;
    public static final int audio_player_seekbar_progress_mojo_beta_light;
    public static final int audio_player_seekbar_progress_mojo_dark;
    public static final int audio_player_seekbar_progress_mojo_light;
    public static final int audio_player_seekbar_progress_newcontextual = 2131231394;
    /**
     * This blank final is assigned 2131231395, which sits exactly between
     * audio_player_seekbar_progress_newcontextual (2131231394) and audio_playlist_info_button_bg
     * (2131231396).
     */
    public static final int audio_player_view_bg;
    public static final int audio_playlist_info_button_bg = 2131231396;
    public static final int avd_hide_password = 2131231413;
    public static final int avd_show_password = 2131231414;
    /**
     * The bg_ fields here are all compile-time constants, so code that reads them holds copies of
     * the numbers. Renumbering any of them needs a rebuild of every caller, not just this class.
     */
    public static final int bg_audio_player_variable_speed = 2131231436;
    public static final int bg_audio_player_variable_speed_mojo_dark = 2131231437;
    public static final int bg_audio_player_variable_speed_mojo_light = 2131231438;
    public static final int bg_blue_action_button = 2131231474;
    public static final int bg_blue_action_default = 2131231478;
    public static final int bg_blue_action_focused = 2131231479;
    public static final int bg_blue_action_selected = 2131231482;
    public static final int bg_green_action_button = 2131231500;
    public static final int bg_green_action_button_light = 2131231501;
    public static final int bg_green_action_default = 2131231502;
    public static final int bg_green_action_selected = 2131231503;
    public static final int bg_hotspot_card = 2131231505;
    public static final int bg_hotspot_pin = 2131231506;
    public static final int bg_video_option_item = 2131231643;
    public static final int browser_progress_background = 2131231663;
    /**
     * The btn_ fields come in checked/unchecked and on/off pairs, with an _animation field for
     * each direction. Each pair of static images is numbered around its two transition fields, for
     * example 2131231664 and 2131231666 around 2131231665.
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
     * Unlike its _dark companion on the next line, this field is a blank final. The static block
     * sets it to 2131231695, one below the companion's 2131231696.
     */
    public static final int cancel_button_background;
    public static final int cancel_button_background_dark = 2131231696;
    /**
     * The common_ fields form one contiguous run, 2131231755 to 2131231773, with every value in
     * between used once and in name order. That makes a mis-typed or duplicated number easy to
     * spot by checking that each line is one more than the last.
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
    public static final int contextual_audio_player_seekbar_progress = 2131231775;
    public static final int contextual_audio_player_seekbar_progress_dark = 2131231776;
    public static final int contextual_audio_player_seekbar_progress_sepia = 2131231777;
    /**
     * This starts three blank finals assigned in the static block. Any code that reads them forces
     * class initialization the first time, whereas reading the inline constants above does not,
     * because their values are already compiled into the caller.
     */
    public static final int contextual_player_bg;
    public static final int contextual_player_bg_dark;
    public static final int contextual_player_bg_sepia;
    /**
     * The delete_ fields mix styles: delete_button_background and the _dark and _sepia
     * confirmation fields are inline, while the plain delete_queue_confirmation_bg on the next
     * line gets 2131231791 from the static block.
     */
    public static final int delete_button_background = 2131231790;
    public static final int delete_queue_confirmation_bg;
    public static final int delete_queue_confirmation_bg_dark = 2131231792;
    public static final int delete_queue_confirmation_bg_sepia = 2131231793;
    public static final int design_fab_background = 2131231794;
    public static final int design_ic_visibility = 2131231795;
    public static final int design_ic_visibility_off = 2131231796;
    public static final int design_password_eye = 2131231797;
    public static final int design_snackbar_background = 2131231798;
    public static final int divider = 2131231801;
    /**
     * The exo_controls_ fields run from 2131231816 to 2131231825 without a gap. The _next and
     * _previous entries, 2131231817 and 2131231820, are the only ones left for the static block to
     * assign.
     */
    public static final int exo_controls_fastforward = 2131231816;
    public static final int exo_controls_next;
    public static final int exo_controls_pause = 2131231818;
    public static final int exo_controls_play = 2131231819;
    public static final int exo_controls_previous;
    public static final int exo_controls_repeat_all = 2131231821;
    public static final int exo_controls_repeat_off = 2131231822;
    public static final int exo_controls_repeat_one = 2131231823;
    public static final int exo_controls_rewind = 2131231824;
    public static final int exo_controls_shuffle = 2131231825;
    public static final int exo_edit_mode_logo = 2131231826;
    public static final int googleg_disabled_color_18 = 2131231861;
    public static final int googleg_standard_color_18 = 2131231862;
    public static final int hotspot_description_border = 2131231887;
    /**
     * The ic_animated_pulse family pairs a bare name with numbered _1_ to _3_ entries. The bare
     * name and _1_ are blank finals (2131231917, 2131231918), while _2_ and _3_ are inline
     * (2131231919, 2131231920), so all four still form one consecutive run.
     */
    public static final int ic_animated_pulse;
    public static final int ic_animated_pulse_1_24dp;
    public static final int ic_animated_pulse_2_24dp = 2131231919;
    public static final int ic_animated_pulse_3_24dp = 2131231920;
    /**
     * This purple family follows the same split as the family above, with blank finals at
     * 2131231921 and 2131231922 and inline constants at 2131231923 and 2131231924. It continues
     * directly after 2131231920.
     */
    public static final int ic_animated_pulse_purple;
    public static final int ic_animated_pulse_purple_1_24dp;
    public static final int ic_animated_pulse_purple_2_24dp = 2131231923;
    public static final int ic_animated_pulse_purple_3_24dp = 2131231924;
    /**
     * The three ic_arrow_back_ fields are all blank finals. Their static values 2131231933,
     * 2131231935 and 2131231936 skip 2131231934, so the brown and white entries are not one apart
     * from the black one.
     */
    public static final int ic_arrow_back_black_24dp;
    public static final int ic_arrow_back_brown_24dp;
    public static final int ic_arrow_back_white_24dp;
    public static final int ic_audio_arrow_down_black_24dp = 2131231952;
    public static final int ic_audio_maximise = 2131231958;
    public static final int ic_audio_menu_24dp;
    public static final int ic_audio_menu_black_24dp;
    public static final int ic_audio_menu_on_30dp;
    public static final int ic_audio_menu_on_black_30dp;
    public static final int ic_audio_minimise_18dp = 2131231963;
    /**
     * These two play-icon fields, with dark and light in their names, are blank finals assigned
     * 2131231964 and 2131231965. They sit between ic_audio_minimise_18dp (2131231963) and
     * ic_audio_seekbar_thumb_beta_dark_15dp (2131231966).
     */
    public static final int ic_audio_playlist_item_play_dark_14dp;
    public static final int ic_audio_playlist_item_play_light_14dp;
    public static final int ic_audio_seekbar_thumb_beta_dark_15dp = 2131231966;
    public static final int ic_audio_seekbar_thumb_beta_light_15dp;
    public static final int ic_audio_seekbar_thumb_black_18dp;
    public static final int ic_audio_seekbar_thumb_dark_15dp;
    public static final int ic_audio_seekbar_thumb_light_15dp;
    public static final int ic_audio_seekbar_thumb_mojo_dark;
    public static final int ic_audio_seekbar_thumb_mojo_light;
    public static final int ic_audio_seekbar_thumb_mojo_sepia;
    public static final int ic_audio_seekbar_thumb_new_contextual_dark_15dp = 2131231974;
    public static final int ic_audio_seekbar_thumb_white_18dp;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_dark;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_light;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_sepia;
    /**
     * The ic_cardboard_ fields are three consecutive inline constants, 2131232102 to 2131232104.
     * Like every other inline field, each one is copied into compiled callers.
     */
    public static final int ic_cardboard_grey_48dp = 2131232102;
    public static final int ic_cardboard_white_24dp = 2131232103;
    public static final int ic_cardboard_white_36dp = 2131232104;
    public static final int ic_chapterlist_white_18dp = 2131232114;
    public static final int ic_circle_blue = 2131232133;
    public static final int ic_circle_grey = 2131232134;
    public static final int ic_circle_purple = 2131232136;
    public static final int ic_close_black_19dp;
    public static final int ic_close_black_24dp;
    public static final int ic_close_brown_24dp;
    public static final int ic_close_white_24dp;
    public static final int ic_closed_caption_black_19dp;
    public static final int ic_closed_caption_on_30dp;
    public static final int ic_closed_caption_on_black_30dp;
    public static final int ic_closed_caption_transparent_19dp;
    public static final int ic_collapse_black_24dp;
    public static final int ic_collapse_mojo;
    /**
     * The contextual icons here are three consecutive inline constants, from 2131232240 to
     * 2131232242, placed in alphabetical order directly after the blank-final ic_collapse_ fields.
     */
    public static final int ic_contextual_audio_selected_state = 2131232240;
    public static final int ic_contextual_next_black_17dp = 2131232241;
    public static final int ic_contextual_previous_black_17dp = 2131232242;
    public static final int ic_delete_20dp = 2131232285;
    public static final int ic_done_white_24dp;
    public static final int ic_exit_fullscreen_white_18dp = 2131232323;
    public static final int ic_expand_16dp = 2131232325;
    public static final int ic_expand_black_24dp;
    public static final int ic_expand_mojo_dark;
    public static final int ic_expand_mojo_light;
    /**
     * The forward, fullscreen and hotspot icons here are inline constants. The hotspot off/on pair
     * is consecutive at 2131232439 and 2131232440.
     */
    public static final int ic_forward_10_white_48dp = 2131232406;
    public static final int ic_forward_black_18dp = 2131232407;
    public static final int ic_fullscreen_white_18dp = 2131232409;
    public static final int ic_hotspot_long_alt_off = 2131232439;
    public static final int ic_hotspot_long_alt_on = 2131232440;
    public static final int ic_image_long_alt_24dp = 2131232450;
    public static final int ic_image_placeholder_gray_36dp = 2131232452;
    public static final int ic_image_viewer_collapse_black_16dp;
    public static final int ic_image_viewer_collapse_brown_16dp;
    public static final int ic_image_viewer_collapse_white_16dp;
    public static final int ic_image_viewer_expand_black_16dp;
    public static final int ic_image_viewer_expand_brown_16dp;
    public static final int ic_image_viewer_expand_white_16dp;
    public static final int ic_information_18 = 2131232473;
    public static final int ic_long_description_white_24dp = 2131232518;
    public static final int ic_maximize_contextual = 2131232525;
    public static final int ic_mini_speaker = 2131232537;
    public static final int ic_minus_circle_24dp = 2131232539;
    public static final int ic_minus_circle_transparent_24dp = 2131232540;
    public static final int ic_mojo_audio_close_icon = 2131232557;
    public static final int ic_mojo_audio_expand_icon = 2131232558;
    public static final int ic_mojo_audio_minimize_icon = 2131232559;
    public static final int ic_mojo_audio_playlist_bar_dark = 2131232560;
    public static final int ic_mojo_audio_playlist_bar_light = 2131232561;
    public static final int ic_mojo_audio_pulse_animation_dark;
    public static final int ic_mojo_audio_pulse_animation_light;
    public static final int ic_mojo_popover_pointer_dark = 2131232625;
    public static final int ic_mojo_popover_pointer_light = 2131232626;
    public static final int ic_mtrl_checked_circle = 2131232641;
    public static final int ic_mtrl_chip_checked_black = 2131232642;
    public static final int ic_mtrl_chip_checked_circle = 2131232643;
    public static final int ic_mtrl_chip_close_circle = 2131232644;
    public static final int ic_next_black_12dp = 2131232660;
    /**
     * The notification icons alternate between the two styles. The book, pause and play fields are
     * blank finals (2131232705, 2131232707, 2131232708), and the forward and replay fields are
     * inline (2131232706, 2131232709).
     */
    public static final int ic_notification_book_48dp;
    public static final int ic_notification_forward_10_36dp = 2131232706;
    public static final int ic_notification_pause_36dp;
    public static final int ic_notification_play_36dp;
    public static final int ic_notification_replay_10_36dp = 2131232709;
    public static final int ic_pause = 2131232724;
    public static final int ic_pause_blue_24dp = 2131232726;
    public static final int ic_pause_blue_48dp;
    public static final int ic_pause_blue_light_48dp;
    public static final int ic_pause_mojo_dark_48dp;
    public static final int ic_pause_mojo_dark_beta_48dp;
    public static final int ic_pause_mojo_light_48dp;
    public static final int ic_pause_mojo_light_beta_48dp;
    public static final int ic_pause_mojo_light_global_app_48dp;
    public static final int ic_pause_mojo_sepia_48dp;
    public static final int ic_pause_mojo_sepia_beta_48dp;
    public static final int ic_pause_new_contextual_dark_48dp;
    public static final int ic_pause_new_contextual_sepia_48dp;
    public static final int ic_pause_purple_24dp = 2131232738;
    public static final int ic_pause_purple_48dp = 2131232739;
    public static final int ic_pause_white_24dp = 2131232740;
    public static final int ic_pause_white_48dp = 2131232741;
    public static final int ic_pip_white_18dp = 2131232750;
    public static final int ic_placeholder = 2131232751;
    public static final int ic_play_arrow_white_24dp = 2131232755;
    public static final int ic_play_blue_48dp;
    public static final int ic_play_blue_light_48dp;
    public static final int ic_play_mojo_dark_48dp;
    public static final int ic_play_mojo_dark_beta_48dp;
    public static final int ic_play_mojo_light_48dp;
    public static final int ic_play_mojo_light_beta_48dp;
    public static final int ic_play_mojo_light_global_app_48dp;
    public static final int ic_play_mojo_sepia_48dp;
    public static final int ic_play_mojo_sepia_beta_48dp;
    public static final int ic_play_new_contextual_dark_48dp;
    public static final int ic_play_new_contextual_sepia_48dp;
    public static final int ic_play_purple_48dp;
    public static final int ic_playlist_audio_minimise = 2131232772;
    /**
     * The four playlist queue fields are blank finals assigned 2131232773 to 2131232776 in the
     * order off, off_black, on, on_black. That follows the alphabetical order of their names.
     */
    public static final int ic_playlist_queue_off;
    public static final int ic_playlist_queue_off_black;
    public static final int ic_playlist_queue_on;
    public static final int ic_playlist_queue_on_black;
    public static final int ic_previous_black_12dp = 2131232782;
    public static final int ic_replay_10_white_48dp = 2131232827;
    public static final int ic_rewind_black_18dp = 2131232903;
    public static final int ic_scurbber_bar = 2131232959;
    public static final int ic_speaker_black_19dp;
    public static final int ic_speaker_black_24dp;
    public static final int ic_speaker_on_30dp;
    public static final int ic_speaker_on_black_30dp;
    public static final int ic_speaker_white_19dp;
    public static final int ic_timebar_scrubber;
    public static final int ic_transcript_24dp = 2131233232;
    public static final int ic_uca_forward_white_24dp = 2131233238;
    public static final int ic_uca_rewind_white_24dp = 2131233239;
    public static final int ic_unlistened_track_marker_12dp = 2131233262;
    /**
     * The video play and pause fields interleave blank finals and inline constants. Here the blank
     * final 2131233275 is followed by the inline 2131233276, and the video player fields continue
     * to alternate up to 2131233293.
     */
    public static final int ic_video_pause_white_24dp;
    public static final int ic_video_pause_white_48dp = 2131233276;
    public static final int ic_video_play_filled_white_48dp;
    public static final int ic_video_play_white_24dp;
    public static final int ic_video_play_white_48dp = 2131233281;
    public static final int ic_video_player_backward_24dp;
    public static final int ic_video_player_backward_48dp = 2131233283;
    public static final int ic_video_player_close_18dp;
    public static final int ic_video_player_forward_24dp;
    public static final int ic_video_player_forward_48dp = 2131233286;
    public static final int ic_video_player_settings_audio_white_20dp;
    public static final int ic_video_player_settings_caption_white_18dp;
    public static final int ic_video_player_settings_speed_white_18dp;
    public static final int ic_video_player_settings_transcript_white_24dp;
    public static final int ic_video_player_settings_white_24dp = 2131233291;
    public static final int ic_video_replay_filled_black_48dp = 2131233292;
    public static final int ic_video_replay_filled_white_48dp;
    public static final int ic_volume_mute_on;
    public static final int ic_volume_mute_on_black;
    public static final int ic_white_outline_background = 2131233321;
    /**
     * These three border fields are blank finals (2131233433 to 2131233435), while the two popover
     * fields that follow are inline (2131233457, 2131233458); the names with dark, light and sepia
     * keep the same order as their numbers.
     */
    public static final int mojo_mini_player_border_dark;
    public static final int mojo_mini_player_border_light;
    public static final int mojo_mini_player_border_sepia;
    public static final int mojo_vertical_seek_bar_popover_bg_dark = 2131233457;
    public static final int mojo_vertical_seek_bar_popover_bg_light = 2131233458;
    /**
     * The mtrl_ fields are inline constants from 2131233469 to 2131233478. The run skips
     * 2131233475 and 2131233477, so the numbers cannot be derived by counting lines.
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
    public static final int new_contextual_option_popup_text_background;
    public static final int new_contextual_option_popup_text_background_dark;
    public static final int new_contextual_option_popup_text_background_sepia;
    public static final int new_playlist_header_rounded_corner;
    public static final int new_playlist_header_rounded_corner_dark = 2131233487;
    public static final int new_playlist_header_rounded_corner_sepia = 2131233488;
    public static final int new_playlist_item_seekbar_progress_dark = 2131233489;
    public static final int new_playlist_item_volume_progress_drawable_dark = 2131233490;
    public static final int new_playlist_item_volume_progress_drawable_sepia = 2131233491;
    public static final int new_playlist_seekbar_progress;
    public static final int new_playlist_seekbar_progress_sepia = 2131233493;
    public static final int new_playlist_shape_view_background;
    public static final int new_playlist_shape_view_background_dark = 2131233495;
    public static final int new_playlist_shape_view_background_sepia = 2131233496;
    public static final int nosize_edittext_bubble = 2131233510;
    /**
     * The notification_ and notify_ fields are twelve consecutive inline constants, 2131233516 to
     * 2131233527, all fixed at compile time in any caller.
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
    public static final int pearson_logo;
    /**
     * The three progress_toolbar fields are consecutive inline constants, 2131233573 to
     * 2131233575, with the bare name first and then _complete and _empty.
     */
    public static final int progress_toolbar = 2131233573;
    public static final int progress_toolbar_complete = 2131233574;
    public static final int progress_toolbar_empty = 2131233575;
    public static final int shadow_gradient_bottom = 2131233714;
    public static final int shadow_gradient_top = 2131233715;
    public static final int test_custom_background = 2131233803;
    public static final int tooltip_frame_dark = 2131233820;
    public static final int tooltip_frame_light = 2131233821;
    public static final int top_corner_dark = 2131233824;
    public static final int top_corner_light = 2131233825;
    public static final int top_corner_sepia = 2131233826;
    public static final int uca_seekbar_progress = 2131233828;
    /**
     * The two uca seekbar thumb fields are blank finals set to 2131233829 and 2131233830, directly
     * after uca_seekbar_progress, at 2131233828.
     */
    public static final int uca_seekbar_thumb_default;
    public static final int uca_seekbar_thumb_enabled;
    /**
     * This holds the largest value in the class, 2131233842. It is 16249805 below
     * Integer.MAX_VALUE (2147483647), so adding an offset larger than that to any of these ints
     * would overflow to a negative number.
     */
    public static final int view_playlist_item_delete_gradient = 2131233842;

    static {
        // The static initializer runs once, when the class is first initialized, and gives each
        // blank final its single value. The assignments do not depend on each other, so their
        // order does not matter. Leaving out a field that is declared without an initializer, or
        // assigning one twice, is a compile error.
        aquila_ic_video_player_startover_18dp = 2131231339;
        aquila_ic_video_player_startover_52dp = 2131231340;
        audio_player_seekbar_progress_beta_light = 2131231385;
        audio_player_seekbar_progress_dark = 2131231386;
        audio_player_seekbar_progress_global_app_beta_dark = 2131231387;
        audio_player_seekbar_progress_global_app_beta_light = 2131231388;
        audio_player_seekbar_progress_light = 2131231389;
        audio_player_seekbar_progress_mojo_beta_dark = 2131231390;
        audio_player_seekbar_progress_mojo_beta_light = 2131231391;
        audio_player_seekbar_progress_mojo_dark = 2131231392;
        audio_player_seekbar_progress_mojo_light = 2131231393;
        audio_player_view_bg = 2131231395;
        cancel_button_background = 2131231695;
        contextual_player_bg = 2131231778;
        contextual_player_bg_dark = 2131231779;
        contextual_player_bg_sepia = 2131231780;
        delete_queue_confirmation_bg = 2131231791;
        exo_controls_next = 2131231817;
        exo_controls_previous = 2131231820;
        // These four pulse assignments supply the bare and _1_ members of each family, 2131231917,
        // 2131231918, 2131231921 and 2131231922. The _2_ and _3_ members are already fixed inline,
        // so together each family covers four consecutive numbers.
        ic_animated_pulse = 2131231917;
        ic_animated_pulse_1_24dp = 2131231918;
        ic_animated_pulse_purple = 2131231921;
        ic_animated_pulse_purple_1_24dp = 2131231922;
        ic_arrow_back_black_24dp = 2131231933;
        ic_arrow_back_brown_24dp = 2131231935;
        ic_arrow_back_white_24dp = 2131231936;
        ic_audio_menu_24dp = 2131231959;
        ic_audio_menu_black_24dp = 2131231960;
        ic_audio_menu_on_30dp = 2131231961;
        ic_audio_menu_on_black_30dp = 2131231962;
        ic_audio_playlist_item_play_dark_14dp = 2131231964;
        ic_audio_playlist_item_play_light_14dp = 2131231965;
        ic_audio_seekbar_thumb_beta_light_15dp = 2131231967;
        ic_audio_seekbar_thumb_black_18dp = 2131231968;
        ic_audio_seekbar_thumb_dark_15dp = 2131231969;
        ic_audio_seekbar_thumb_light_15dp = 2131231970;
        ic_audio_seekbar_thumb_mojo_dark = 2131231971;
        ic_audio_seekbar_thumb_mojo_light = 2131231972;
        ic_audio_seekbar_thumb_mojo_sepia = 2131231973;
        ic_audio_seekbar_thumb_white_18dp = 2131231975;
        ic_audio_tablet_seekbar_thumb_mojo_dark = 2131231977;
        ic_audio_tablet_seekbar_thumb_mojo_light = 2131231978;
        ic_audio_tablet_seekbar_thumb_mojo_sepia = 2131231979;
        // These close icon assignments jump from 2131232150 to 2131232163, while the closed
        // caption ones that follow resume at 2131232164. The numbers track the names, not the
        // order of the lines in this block.
        ic_close_black_19dp = 2131232148;
        ic_close_black_24dp = 2131232149;
        ic_close_brown_24dp = 2131232150;
        ic_close_white_24dp = 2131232163;
        ic_closed_caption_black_19dp = 2131232164;
        ic_closed_caption_on_30dp = 2131232166;
        ic_closed_caption_on_black_30dp = 2131232167;
        ic_closed_caption_transparent_19dp = 2131232168;
        ic_collapse_black_24dp = 2131232177;
        ic_collapse_mojo = 2131232179;
        ic_done_white_24dp = 2131232303;
        ic_expand_black_24dp = 2131232327;
        ic_expand_mojo_dark = 2131232329;
        ic_expand_mojo_light = 2131232330;
        ic_image_viewer_collapse_black_16dp = 2131232455;
        ic_image_viewer_collapse_brown_16dp = 2131232456;
        ic_image_viewer_collapse_white_16dp = 2131232457;
        ic_image_viewer_expand_black_16dp = 2131232458;
        ic_image_viewer_expand_brown_16dp = 2131232459;
        ic_image_viewer_expand_white_16dp = 2131232460;
        ic_mojo_audio_pulse_animation_dark = 2131232562;
        ic_mojo_audio_pulse_animation_light = 2131232563;
        ic_notification_book_48dp = 2131232705;
        ic_notification_pause_36dp = 2131232707;
        ic_notification_play_36dp = 2131232708;
        // These eleven pause assignments and the play assignments further down give the 48dp
        // families their values. Because those fields are not compile-time constants, changing a
        // number here takes effect for callers without recompiling them.
        ic_pause_blue_48dp = 2131232727;
        ic_pause_blue_light_48dp = 2131232728;
        ic_pause_mojo_dark_48dp = 2131232729;
        ic_pause_mojo_dark_beta_48dp = 2131232730;
        ic_pause_mojo_light_48dp = 2131232731;
        ic_pause_mojo_light_beta_48dp = 2131232732;
        ic_pause_mojo_light_global_app_48dp = 2131232733;
        ic_pause_mojo_sepia_48dp = 2131232734;
        ic_pause_mojo_sepia_beta_48dp = 2131232735;
        ic_pause_new_contextual_dark_48dp = 2131232736;
        ic_pause_new_contextual_sepia_48dp = 2131232737;
        ic_play_blue_48dp = 2131232757;
        ic_play_blue_light_48dp = 2131232758;
        ic_play_mojo_dark_48dp = 2131232760;
        ic_play_mojo_dark_beta_48dp = 2131232761;
        ic_play_mojo_light_48dp = 2131232762;
        ic_play_mojo_light_beta_48dp = 2131232763;
        ic_play_mojo_light_global_app_48dp = 2131232764;
        ic_play_mojo_sepia_48dp = 2131232765;
        ic_play_mojo_sepia_beta_48dp = 2131232766;
        ic_play_new_contextual_dark_48dp = 2131232767;
        ic_play_new_contextual_sepia_48dp = 2131232768;
        ic_play_purple_48dp = 2131232769;
        // The queue, speaker and timebar assignments here follow the same pattern as above. Each
        // value is strictly greater than the one assigned before it in this block.
        ic_playlist_queue_off = 2131232773;
        ic_playlist_queue_off_black = 2131232774;
        ic_playlist_queue_on = 2131232775;
        ic_playlist_queue_on_black = 2131232776;
        ic_speaker_black_19dp = 2131233077;
        ic_speaker_black_24dp = 2131233078;
        ic_speaker_on_30dp = 2131233079;
        ic_speaker_on_black_30dp = 2131233080;
        ic_speaker_white_19dp = 2131233081;
        ic_timebar_scrubber = 2131233220;
        ic_video_pause_white_24dp = 2131233275;
        ic_video_play_filled_white_48dp = 2131233279;
        ic_video_play_white_24dp = 2131233280;
        ic_video_player_backward_24dp = 2131233282;
        ic_video_player_close_18dp = 2131233284;
        ic_video_player_forward_24dp = 2131233285;
        ic_video_player_settings_audio_white_20dp = 2131233287;
        ic_video_player_settings_caption_white_18dp = 2131233288;
        ic_video_player_settings_speed_white_18dp = 2131233289;
        ic_video_player_settings_transcript_white_24dp = 2131233290;
        ic_video_replay_filled_white_48dp = 2131233293;
        ic_volume_mute_on = 2131233298;
        ic_volume_mute_on_black = 2131233299;
        mojo_mini_player_border_dark = 2131233433;
        mojo_mini_player_border_light = 2131233434;
        mojo_mini_player_border_sepia = 2131233435;
        new_contextual_option_popup_text_background = 2131233483;
        new_contextual_option_popup_text_background_dark = 2131233484;
        new_contextual_option_popup_text_background_sepia = 2131233485;
        new_playlist_header_rounded_corner = 2131233486;
        new_playlist_seekbar_progress = 2131233492;
        new_playlist_shape_view_background = 2131233494;
        pearson_logo = 2131233550;
        uca_seekbar_thumb_default = 2131233829;
        uca_seekbar_thumb_enabled = 2131233830;
    }

    /**
     * Being private and empty, this constructor stops any code outside the class from creating an
     * instance, so the fields are reached only through static access.
     */
    private R$drawable() {

    }
}
