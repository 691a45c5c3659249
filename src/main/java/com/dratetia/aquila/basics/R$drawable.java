/*
 * Holds integer IDs for drawable resources as public static final int constants, one per drawable
 * name, in a final class whose only constructor is private, so the class serves only as a
 * namespace. Callers pass a field such as divider to Android resource APIs that take a drawable
 * ID, and the platform resolves that ID against the resource table packaged with the app. There is
 * no mutable state and no required call order, because every value is a compile-time constant.
 * Values rise strictly from the first field to the last, so no two fields share an ID.
 */
package com.dratetia.aquila.basics;

/**
 * Each field is a compile-time constant, so javac copies its value into every class that reads it
 * rather than loading it from here at run time. A value changed in this class only reaches callers
 * that are recompiled with it, which means these IDs and the packaged resource table must come
 * from the same build. Because all values are distinct, they can also serve as case labels in one
 * switch statement without a duplicate-label compile error.
 */
public final class R$drawable {
    /**
     * IDs follow the Android package, type and entry layout. For example, 2131231069 is
     * 0x7F08015D: package byte 0x7F, type byte 0x08 and entry 0x015D, which is 349. Every field in
     * this class lies between 0x7F080000 and 0x7F08FFFF, so all of them share the package and type
     * bytes and differ only in the low 16 bits. The top byte 0x7F keeps each value positive as a
     * Java int.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231069;
    public static final int abc_action_bar_item_background_material = 2131231070;
    public static final int abc_btn_borderless_material = 2131231071;
    public static final int abc_btn_check_material = 2131231072;
    /**
     * A field ending in _anim is its own ID, separate from the matching static field on the line
     * above. Passing one where the other is expected loads a different drawable without raising
     * any error, so the compiler cannot catch a swap between the two.
     */
    public static final int abc_btn_check_material_anim = 2131231073;
    /**
     * Numeric suffixes such as _000 and _015 are part of the resource name, not an index into
     * anything. These two IDs are adjacent here, 2131231074 and 2131231075, but the IDs come from
     * the build, so arithmetic between fields only holds for the build that produced this class.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231074;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231075;
    public static final int abc_btn_colored_material = 2131231076;
    public static final int abc_btn_default_mtrl_shape = 2131231077;
    public static final int abc_btn_radio_material = 2131231078;
    public static final int abc_btn_radio_material_anim = 2131231079;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231080;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231081;
    /**
     * The two switch names, with suffixes _00001 and _00012, take consecutive IDs 2131231082 and
     * 2131231083. No field declares the suffix numbers in between, so code must not derive one
     * name or ID from the other.
     */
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
     * The step from 2131231131 on the line above to 2131231134 here skips two entry numbers. The
     * IDs in this class do not form a dense range, so a loop from the first value to the last
     * would meet numbers that no field here holds.
     */
    public static final int abc_switch_thumb_material = 2131231134;
    public static final int abc_switch_track_mtrl_alpha = 2131231135;
    public static final int abc_tab_indicator_material = 2131231136;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231137;
    public static final int abc_text_cursor_material = 2131231138;
    /**
     * This line skips three entry numbers, 2131231139 to 2131231141, after the cursor field at
     * 2131231138. It is another place where consecutive fields do not have consecutive IDs.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131231142;
    public static final int abc_textfield_default_mtrl_alpha = 2131231143;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231144;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231145;
    public static final int abc_textfield_search_material = 2131231146;
    public static final int abc_vector_test = 2131231147;
    /**
     * The aquila_ block starts at 2131231316, which is entry 596 or 0x254. That is 169 above the
     * previous field at 2131231147. From here on, fields keep the same ascending order by name and
     * ID that holds for the whole class.
     */
    public static final int aquila_bg_flashcard_progress_dark = 2131231316;
    /**
     * Six progress drawables pair a filled and an _empty name for each of dark, light and sepia.
     * No method here links a variant to its siblings, so code that switches theme must name each
     * field itself.
     */
    public static final int aquila_bg_flashcard_progress_empty_dark = 2131231317;
    public static final int aquila_bg_flashcard_progress_empty_light = 2131231318;
    public static final int aquila_bg_flashcard_progress_empty_sepia = 2131231319;
    public static final int aquila_bg_flashcard_progress_light = 2131231320;
    public static final int aquila_bg_flashcard_progress_sepia = 2131231321;
    public static final int aquila_bg_video_hotspot_pin = 2131231322;
    public static final int aquila_bg_view_question = 2131231323;
    /**
     * Entry 2131231324 lies between the question background above and this field. No field in this
     * class holds that number.
     */
    public static final int aquila_bg_yellow_selected = 2131231325;
    public static final int aquila_bg_yellow_submit = 2131231326;
    public static final int aquila_flashcard_border_black = 2131231327;
    public static final int aquila_flashcard_border_white = 2131231328;
    public static final int aquila_flashcard_focus_dark = 2131231329;
    public static final int aquila_flashcard_focus_light = 2131231330;
    public static final int aquila_ic_concept_check = 2131231331;
    public static final int aquila_ic_flashcard_navigation_next_dark = 2131231332;
    public static final int aquila_ic_flashcard_navigation_next_light = 2131231333;
    public static final int aquila_ic_flashcard_navigation_next_sepia = 2131231334;
    public static final int aquila_ic_flashcard_navigation_prev_dark = 2131231335;
    public static final int aquila_ic_flashcard_navigation_prev_light = 2131231336;
    public static final int aquila_ic_flashcard_navigation_prev_sepia = 2131231337;
    public static final int aquila_ic_mojo_shuffle = 2131231338;
    /**
     * Only the _18dp and _52dp suffixes tell these two startover icons apart. They are separate
     * drawables with IDs 2131231339 and 2131231340, and choosing a size is left to the caller.
     */
    public static final int aquila_ic_video_player_startover_18dp = 2131231339;
    public static final int aquila_ic_video_player_startover_52dp = 2131231340;
    public static final int aquila_text_selector = 2131231341;
    public static final int aquila_tooltip_arrow = 2131231342;
    public static final int aquila_video_objective_dot = 2131231343;
    public static final int aquila_video_question_placeholder = 2131231344;
    /**
     * The audio_player_ fields run from 2131231383 to 2131231396 with no gap. Their seekbar
     * progress names combine beta, global_app, mojo, dark and light in the suffixes, and each
     * combination has its own ID rather than a shared base resource.
     */
    public static final int audio_player_down_arrow_mojo = 2131231383;
    public static final int audio_player_seekbar_progress_beta_dark = 2131231384;
    public static final int audio_player_seekbar_progress_beta_light = 2131231385;
    public static final int audio_player_seekbar_progress_dark = 2131231386;
    public static final int audio_player_seekbar_progress_global_app_beta_dark = 2131231387;
    public static final int audio_player_seekbar_progress_global_app_beta_light = 2131231388;
    public static final int audio_player_seekbar_progress_light = 2131231389;
    public static final int audio_player_seekbar_progress_mojo_beta_dark = 2131231390;
    public static final int audio_player_seekbar_progress_mojo_beta_light = 2131231391;
    public static final int audio_player_seekbar_progress_mojo_dark = 2131231392;
    public static final int audio_player_seekbar_progress_mojo_light = 2131231393;
    public static final int audio_player_seekbar_progress_newcontextual = 2131231394;
    public static final int audio_player_view_bg = 2131231395;
    public static final int audio_playlist_info_button_bg = 2131231396;
    /**
     * The two avd_ password drawables take adjacent IDs 2131231413 and 2131231414. They are
     * separate resources, so showing and hiding a password uses two different IDs.
     */
    public static final int avd_hide_password = 2131231413;
    public static final int avd_show_password = 2131231414;
    public static final int bg_aquila_flashcard_darkblue_button = 2131231432;
    public static final int bg_aquila_flashcard_lightblue_button = 2131231433;
    public static final int bg_aquila_flashcard_plum_button = 2131231434;
    public static final int bg_aquila_flashcard_red_button = 2131231435;
    public static final int bg_audio_player_variable_speed = 2131231436;
    public static final int bg_audio_player_variable_speed_mojo_dark = 2131231437;
    public static final int bg_audio_player_variable_speed_mojo_light = 2131231438;
    /**
     * The bg_blue_action_ fields take 2131231474, 2131231478, 2131231479 and 2131231482, so gaps
     * of three, zero and two entry numbers fall inside a group that sorts together by name.
     */
    public static final int bg_blue_action_button = 2131231474;
    public static final int bg_blue_action_default = 2131231478;
    public static final int bg_blue_action_focused = 2131231479;
    public static final int bg_blue_action_selected = 2131231482;
    public static final int bg_cover_card = 2131231497;
    public static final int bg_detail_card = 2131231499;
    public static final int bg_green_action_button = 2131231500;
    public static final int bg_green_action_button_light = 2131231501;
    public static final int bg_green_action_default = 2131231502;
    public static final int bg_green_action_selected = 2131231503;
    public static final int bg_hotspot_card = 2131231505;
    public static final int bg_hotspot_pin = 2131231506;
    /**
     * The four bg_know_it fields, a base name plus dark, light and sepia, run 2131231519 to
     * 2131231522. The base name is a distinct drawable, not an alias for any one of the three
     * variants.
     */
    public static final int bg_know_it = 2131231519;
    public static final int bg_know_it_dark = 2131231520;
    public static final int bg_know_it_light = 2131231521;
    public static final int bg_know_it_sepia = 2131231522;
    public static final int bg_survey_action_button_frame = 2131231628;
    public static final int bg_tap_flip_toast = 2131231631;
    public static final int bg_video_option_item = 2131231643;
    public static final int browser_progress_background = 2131231663;
    public static final int btn_checkbox_checked_mtrl = 2131231664;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231665;
    public static final int btn_checkbox_unchecked_mtrl = 2131231666;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231667;
    public static final int btn_radio_off_mtrl = 2131231672;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231673;
    public static final int btn_radio_on_mtrl = 2131231674;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231675;
    public static final int cancel_button_background = 2131231695;
    public static final int cancel_button_background_dark = 2131231696;
    /**
     * The nineteen fields from 2131231755 to 2131231773 run with no gap between them. Icon and
     * text forms each come in dark, light and disabled states, and the focused, normal and
     * normal_background states have a separate ID under each dark or light name.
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
    /**
     * Here the contextual_ player fields use a base name, a _dark name and a _sepia name, with no
     * _light suffix. Code that builds a choice from three suffixes has to treat the unsuffixed
     * field as the third case.
     */
    public static final int contextual_audio_player_seekbar_progress = 2131231775;
    public static final int contextual_audio_player_seekbar_progress_dark = 2131231776;
    public static final int contextual_audio_player_seekbar_progress_sepia = 2131231777;
    public static final int contextual_player_bg = 2131231778;
    public static final int contextual_player_bg_dark = 2131231779;
    public static final int contextual_player_bg_sepia = 2131231780;
    public static final int delete_button_background = 2131231790;
    public static final int delete_queue_confirmation_bg = 2131231791;
    public static final int delete_queue_confirmation_bg_dark = 2131231792;
    public static final int delete_queue_confirmation_bg_sepia = 2131231793;
    public static final int design_fab_background = 2131231794;
    public static final int design_ic_visibility = 2131231795;
    public static final int design_ic_visibility_off = 2131231796;
    public static final int design_password_eye = 2131231797;
    public static final int design_snackbar_background = 2131231798;
    public static final int divider = 2131231801;
    /**
     * The eleven exo_ control fields are consecutive, 2131231816 through 2131231826. Each control
     * such as play, pause or repeat mode is a separate drawable, so code switching between states
     * swaps IDs rather than changing one drawable's state.
     */
    public static final int exo_controls_fastforward = 2131231816;
    public static final int exo_controls_next = 2131231817;
    public static final int exo_controls_pause = 2131231818;
    public static final int exo_controls_play = 2131231819;
    public static final int exo_controls_previous = 2131231820;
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
     * A base pulse name and numbered frames _1_24dp to _3_24dp occupy 2131231917 to 2131231920,
     * and the purple set repeats the pattern at 2131231921 to 2131231924. The frame numbers belong
     * to the names, so stepping frames by adding to the ID depends on this build's ordering.
     */
    public static final int ic_animated_pulse = 2131231917;
    public static final int ic_animated_pulse_1_24dp = 2131231918;
    public static final int ic_animated_pulse_2_24dp = 2131231919;
    public static final int ic_animated_pulse_3_24dp = 2131231920;
    public static final int ic_animated_pulse_purple = 2131231921;
    public static final int ic_animated_pulse_purple_1_24dp = 2131231922;
    public static final int ic_animated_pulse_purple_2_24dp = 2131231923;
    public static final int ic_animated_pulse_purple_3_24dp = 2131231924;
    public static final int ic_aquila_audio_icon_black_active_24dp = 2131231926;
    public static final int ic_aquila_audio_icon_black_inactive_24dp = 2131231927;
    public static final int ic_arrow_back_black_24dp = 2131231933;
    /**
     * The back arrow comes in black, brown and white at 2131231933, 2131231935 and 2131231936.
     * Entry 2131231934 sits between black and brown, and no field here holds it.
     */
    public static final int ic_arrow_back_brown_24dp = 2131231935;
    public static final int ic_arrow_back_white_24dp = 2131231936;
    public static final int ic_audio_arrow_down_black_24dp = 2131231952;
    public static final int ic_audio_maximise = 2131231958;
    public static final int ic_audio_menu_24dp = 2131231959;
    public static final int ic_audio_menu_black_24dp = 2131231960;
    public static final int ic_audio_menu_on_30dp = 2131231961;
    public static final int ic_audio_menu_on_black_30dp = 2131231962;
    public static final int ic_audio_minimise_18dp = 2131231963;
    public static final int ic_audio_playlist_item_play_dark_14dp = 2131231964;
    public static final int ic_audio_playlist_item_play_light_14dp = 2131231965;
    public static final int ic_audio_seekbar_thumb_beta_dark_15dp = 2131231966;
    public static final int ic_audio_seekbar_thumb_beta_light_15dp = 2131231967;
    public static final int ic_audio_seekbar_thumb_black_18dp = 2131231968;
    public static final int ic_audio_seekbar_thumb_dark_15dp = 2131231969;
    public static final int ic_audio_seekbar_thumb_light_15dp = 2131231970;
    public static final int ic_audio_seekbar_thumb_mojo_dark = 2131231971;
    public static final int ic_audio_seekbar_thumb_mojo_light = 2131231972;
    public static final int ic_audio_seekbar_thumb_mojo_sepia = 2131231973;
    public static final int ic_audio_seekbar_thumb_new_contextual_dark_15dp = 2131231974;
    public static final int ic_audio_seekbar_thumb_white_18dp = 2131231975;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_dark = 2131231977;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_light = 2131231978;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_sepia = 2131231979;
    /**
     * The jump from 2131231979 on the line above to 2131232102 here is 123 entry numbers, the
     * largest step so far. This shows how sparsely the fields of this class cover the range.
     */
    public static final int ic_cardboard_grey_48dp = 2131232102;
    public static final int ic_cardboard_white_24dp = 2131232103;
    public static final int ic_cardboard_white_36dp = 2131232104;
    public static final int ic_chapter_keyterms_24dp = 2131232113;
    public static final int ic_chapterlist_white_18dp = 2131232114;
    /**
     * The circle icons are blue 2131232133, grey 2131232134 and purple 2131232136, so the purple
     * ID is not one past grey.
     */
    public static final int ic_circle_blue = 2131232133;
    public static final int ic_circle_grey = 2131232134;
    public static final int ic_circle_purple = 2131232136;
    public static final int ic_close_black_19dp = 2131232148;
    public static final int ic_close_black_24dp = 2131232149;
    public static final int ic_close_brown_24dp = 2131232150;
    public static final int ic_close_white_24dp = 2131232163;
    public static final int ic_closed_caption_black_19dp = 2131232164;
    public static final int ic_closed_caption_on_30dp = 2131232166;
    public static final int ic_closed_caption_on_black_30dp = 2131232167;
    public static final int ic_closed_caption_transparent_19dp = 2131232168;
    public static final int ic_collapse_black_24dp = 2131232177;
    public static final int ic_collapse_mojo = 2131232179;
    public static final int ic_contextual_audio_selected_state = 2131232240;
    public static final int ic_contextual_next_black_17dp = 2131232241;
    public static final int ic_contextual_previous_black_17dp = 2131232242;
    public static final int ic_default_chapter_thumbnail = 2131232283;
    public static final int ic_delete_20dp = 2131232285;
    public static final int ic_done_white_24dp = 2131232303;
    public static final int ic_exit_fullscreen_white_18dp = 2131232323;
    public static final int ic_expand_16dp = 2131232325;
    public static final int ic_expand_black_24dp = 2131232327;
    public static final int ic_expand_mojo_dark = 2131232329;
    public static final int ic_expand_mojo_light = 2131232330;
    /**
     * The fifteen flashcard icon fields run from 2131232368 to 2131232382 with no gap. Shuffle has
     * a base name plus _off and _on, giving three distinct IDs, and code tracking shuffle state
     * must pick between the _off and _on fields itself.
     */
    public static final int ic_flashcard_audio_active_24dp = 2131232368;
    public static final int ic_flashcard_audio_inactive_24dp = 2131232369;
    public static final int ic_flashcard_correct = 2131232370;
    public static final int ic_flashcard_cover_statelist_24dp = 2131232371;
    public static final int ic_flashcard_detail_statelist_24dp = 2131232372;
    public static final int ic_flashcard_flip = 2131232373;
    public static final int ic_flashcard_flip_default_24dp = 2131232374;
    public static final int ic_flashcard_flip_enabled_24dp = 2131232375;
    public static final int ic_flashcard_mojo_favourites_dark = 2131232376;
    public static final int ic_flashcard_mojo_favourites_light = 2131232377;
    public static final int ic_flashcard_mojo_global_favourites_light = 2131232378;
    public static final int ic_flashcard_review_star = 2131232379;
    public static final int ic_flashcard_shuffle = 2131232380;
    public static final int ic_flashcard_shuffle_off = 2131232381;
    public static final int ic_flashcard_shuffle_on = 2131232382;
    public static final int ic_forward_10_white_48dp = 2131232406;
    public static final int ic_forward_black_18dp = 2131232407;
    public static final int ic_fullscreen_white_18dp = 2131232409;
    public static final int ic_hotspot_long_alt_off = 2131232439;
    public static final int ic_hotspot_long_alt_on = 2131232440;
    public static final int ic_image_long_alt_24dp = 2131232450;
    public static final int ic_image_placeholder_gray_36dp = 2131232452;
    public static final int ic_image_scale_marker_18dp = 2131232454;
    public static final int ic_image_viewer_collapse_black_16dp = 2131232455;
    public static final int ic_image_viewer_collapse_brown_16dp = 2131232456;
    public static final int ic_image_viewer_collapse_white_16dp = 2131232457;
    public static final int ic_image_viewer_expand_black_16dp = 2131232458;
    public static final int ic_image_viewer_expand_brown_16dp = 2131232459;
    public static final int ic_image_viewer_expand_white_16dp = 2131232460;
    public static final int ic_information_18 = 2131232473;
    public static final int ic_keyterms_24dp = 2131232487;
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
    public static final int ic_mojo_audio_pulse_animation_dark = 2131232562;
    public static final int ic_mojo_audio_pulse_animation_light = 2131232563;
    /**
     * Only dark and light forms are declared for the popover pointer. Code that picks among dark,
     * light and sepia by suffix needs its own fallback for sepia here, as it does for the
     * expand_mojo icons and the vertical seek bar popover backgrounds.
     */
    public static final int ic_mojo_popover_pointer_dark = 2131232625;
    public static final int ic_mojo_popover_pointer_light = 2131232626;
    public static final int ic_mtrl_checked_circle = 2131232641;
    public static final int ic_mtrl_chip_checked_black = 2131232642;
    public static final int ic_mtrl_chip_checked_circle = 2131232643;
    public static final int ic_mtrl_chip_close_circle = 2131232644;
    public static final int ic_multimedia_24dp = 2131232645;
    public static final int ic_navigate_next_black_24dp = 2131232649;
    public static final int ic_navigate_next_grey_24dp = 2131232650;
    public static final int ic_navigate_previous_black_24dp = 2131232651;
    public static final int ic_navigate_previous_grey_24dp = 2131232652;
    public static final int ic_next_black_12dp = 2131232660;
    public static final int ic_notification_book_48dp = 2131232705;
    public static final int ic_notification_forward_10_36dp = 2131232706;
    public static final int ic_notification_pause_36dp = 2131232707;
    public static final int ic_notification_play_36dp = 2131232708;
    public static final int ic_notification_replay_10_36dp = 2131232709;
    /**
     * The unsuffixed pause icon sits at 2131232724, and the sixteen suffixed pause fields follow
     * at 2131232726 through 2131232741. Colour, size, theme, beta and global_app are all encoded
     * in the names, so each combination needs its own field reference.
     */
    public static final int ic_pause = 2131232724;
    public static final int ic_pause_blue_24dp = 2131232726;
    public static final int ic_pause_blue_48dp = 2131232727;
    public static final int ic_pause_blue_light_48dp = 2131232728;
    public static final int ic_pause_mojo_dark_48dp = 2131232729;
    public static final int ic_pause_mojo_dark_beta_48dp = 2131232730;
    public static final int ic_pause_mojo_light_48dp = 2131232731;
    public static final int ic_pause_mojo_light_beta_48dp = 2131232732;
    public static final int ic_pause_mojo_light_global_app_48dp = 2131232733;
    public static final int ic_pause_mojo_sepia_48dp = 2131232734;
    public static final int ic_pause_mojo_sepia_beta_48dp = 2131232735;
    public static final int ic_pause_new_contextual_dark_48dp = 2131232736;
    public static final int ic_pause_new_contextual_sepia_48dp = 2131232737;
    public static final int ic_pause_purple_24dp = 2131232738;
    public static final int ic_pause_purple_48dp = 2131232739;
    public static final int ic_pause_white_24dp = 2131232740;
    public static final int ic_pause_white_48dp = 2131232741;
    public static final int ic_pearson_books_36dp = 2131232743;
    public static final int ic_pip_white_18dp = 2131232750;
    public static final int ic_placeholder = 2131232751;
    public static final int ic_play_arrow_white_24dp = 2131232755;
    /**
     * The play icons at 2131232757 and 2131232758 are followed by a skip of entry 2131232759,
     * after which 2131232760 to 2131232769 are consecutive. The play and pause sets therefore do
     * not line up ID for ID, and code must not map pause to play by a fixed offset.
     */
    public static final int ic_play_blue_48dp = 2131232757;
    public static final int ic_play_blue_light_48dp = 2131232758;
    public static final int ic_play_mojo_dark_48dp = 2131232760;
    public static final int ic_play_mojo_dark_beta_48dp = 2131232761;
    public static final int ic_play_mojo_light_48dp = 2131232762;
    public static final int ic_play_mojo_light_beta_48dp = 2131232763;
    public static final int ic_play_mojo_light_global_app_48dp = 2131232764;
    public static final int ic_play_mojo_sepia_48dp = 2131232765;
    public static final int ic_play_mojo_sepia_beta_48dp = 2131232766;
    public static final int ic_play_new_contextual_dark_48dp = 2131232767;
    public static final int ic_play_new_contextual_sepia_48dp = 2131232768;
    public static final int ic_play_purple_48dp = 2131232769;
    public static final int ic_playlist_audio_minimise = 2131232772;
    public static final int ic_playlist_queue_off = 2131232773;
    public static final int ic_playlist_queue_off_black = 2131232774;
    public static final int ic_playlist_queue_on = 2131232775;
    public static final int ic_playlist_queue_on_black = 2131232776;
    public static final int ic_previous_black_12dp = 2131232782;
    /**
     * Steps widen here, from 2131232782 to 2131232827 and then 2131232903. Nearby names sort next
     * to each other, yet their IDs can sit far apart.
     */
    public static final int ic_replay_10_white_48dp = 2131232827;
    public static final int ic_rewind_black_18dp = 2131232903;
    public static final int ic_scurbber_bar = 2131232959;
    public static final int ic_speaker_black_19dp = 2131233077;
    public static final int ic_speaker_black_24dp = 2131233078;
    public static final int ic_speaker_on_30dp = 2131233079;
    public static final int ic_speaker_on_black_30dp = 2131233080;
    public static final int ic_speaker_white_19dp = 2131233081;
    /**
     * The filled star names take 2131233083, 2131233085 and 2131233087, each one apart by two, and
     * the unfilled ones run 2131233089 to 2131233092. Filled and unfilled forms of a colour are
     * separate fields with no shared offset.
     */
    public static final int ic_star_blue_filled = 2131233083;
    public static final int ic_star_filled_24dp = 2131233085;
    public static final int ic_star_plum_filled = 2131233087;
    public static final int ic_star_unfilled_black_24dp = 2131233089;
    public static final int ic_star_unfilled_blue_24dp = 2131233090;
    public static final int ic_star_unfilled_plum_24dp = 2131233091;
    public static final int ic_star_unfilled_white_24dp = 2131233092;
    public static final int ic_star_white_filled = 2131233093;
    public static final int ic_timebar_scrubber = 2131233220;
    public static final int ic_timeline_bubble = 2131233221;
    public static final int ic_timeline_title_bg_active = 2131233222;
    public static final int ic_timeline_title_bg_inactive = 2131233223;
    public static final int ic_transcript_24dp = 2131233232;
    public static final int ic_uca_forward_white_24dp = 2131233238;
    public static final int ic_uca_rewind_white_24dp = 2131233239;
    public static final int ic_unlistened_track_marker_12dp = 2131233262;
    /**
     * The video play, pause and replay icons run from 2131233275 to 2131233293. Only entries
     * 2131233277 and 2131233278 between the pause and play fields belong to no field here.
     */
    public static final int ic_video_pause_white_24dp = 2131233275;
    public static final int ic_video_pause_white_48dp = 2131233276;
    public static final int ic_video_play_filled_white_48dp = 2131233279;
    public static final int ic_video_play_white_24dp = 2131233280;
    public static final int ic_video_play_white_48dp = 2131233281;
    public static final int ic_video_player_backward_24dp = 2131233282;
    public static final int ic_video_player_backward_48dp = 2131233283;
    public static final int ic_video_player_close_18dp = 2131233284;
    public static final int ic_video_player_forward_24dp = 2131233285;
    public static final int ic_video_player_forward_48dp = 2131233286;
    public static final int ic_video_player_settings_audio_white_20dp = 2131233287;
    public static final int ic_video_player_settings_caption_white_18dp = 2131233288;
    public static final int ic_video_player_settings_speed_white_18dp = 2131233289;
    public static final int ic_video_player_settings_transcript_white_24dp = 2131233290;
    public static final int ic_video_player_settings_white_24dp = 2131233291;
    public static final int ic_video_replay_filled_black_48dp = 2131233292;
    public static final int ic_video_replay_filled_white_48dp = 2131233293;
    public static final int ic_volume_mute_on = 2131233298;
    public static final int ic_volume_mute_on_black = 2131233299;
    public static final int ic_white_outline_background = 2131233321;
    public static final int ic_wide_arrow_up_8dp = 2131233322;
    /**
     * The mini player border has dark, light and sepia fields at 2131233433, 2131233434 and
     * 2131233435, one of the complete three-way theme sets in this class.
     */
    public static final int mojo_mini_player_border_dark = 2131233433;
    public static final int mojo_mini_player_border_light = 2131233434;
    public static final int mojo_mini_player_border_sepia = 2131233435;
    public static final int mojo_vertical_seek_bar_popover_bg_dark = 2131233457;
    public static final int mojo_vertical_seek_bar_popover_bg_light = 2131233458;
    public static final int mtrl_dialog_background = 2131233469;
    public static final int mtrl_dropdown_arrow = 2131233470;
    public static final int mtrl_ic_arrow_drop_down = 2131233471;
    public static final int mtrl_ic_arrow_drop_up = 2131233472;
    public static final int mtrl_ic_cancel = 2131233473;
    public static final int mtrl_ic_error = 2131233474;
    public static final int mtrl_popupmenu_background = 2131233476;
    public static final int mtrl_tabs_default_indicator = 2131233478;
    public static final int navigation_empty_icon = 2131233480;
    /**
     * The fourteen new_ fields from 2131233483 to 2131233496 are consecutive. Several names have a
     * base form plus _dark and _sepia, but the seekbar progress and volume progress names do not
     * cover all three variants, so theme-based selection must check which fields exist for each
     * name.
     */
    public static final int new_contextual_option_popup_text_background = 2131233483;
    public static final int new_contextual_option_popup_text_background_dark = 2131233484;
    public static final int new_contextual_option_popup_text_background_sepia = 2131233485;
    public static final int new_playlist_header_rounded_corner = 2131233486;
    public static final int new_playlist_header_rounded_corner_dark = 2131233487;
    public static final int new_playlist_header_rounded_corner_sepia = 2131233488;
    public static final int new_playlist_item_seekbar_progress_dark = 2131233489;
    public static final int new_playlist_item_volume_progress_drawable_dark = 2131233490;
    public static final int new_playlist_item_volume_progress_drawable_sepia = 2131233491;
    public static final int new_playlist_seekbar_progress = 2131233492;
    public static final int new_playlist_seekbar_progress_sepia = 2131233493;
    public static final int new_playlist_shape_view_background = 2131233494;
    public static final int new_playlist_shape_view_background_dark = 2131233495;
    public static final int new_playlist_shape_view_background_sepia = 2131233496;
    public static final int nosize_edittext_bubble = 2131233510;
    /**
     * The twelve notification fields run without a gap from 2131233516 to 2131233527. The normal
     * and low forms each have separate pressed and unpressed IDs.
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
    public static final int pearson_logo = 2131233550;
    public static final int progress_toolbar = 2131233573;
    public static final int progress_toolbar_complete = 2131233574;
    public static final int progress_toolbar_empty = 2131233575;
    public static final int shadow_gradient_bottom = 2131233714;
    public static final int shadow_gradient_top = 2131233715;
    public static final int survey_circular_bullet = 2131233771;
    public static final int test_custom_background = 2131233803;
    /**
     * The tooltip frame has only dark and light IDs, 2131233820 and 2131233821. The top_corner
     * fields just below add a sepia form as well.
     */
    public static final int tooltip_frame_dark = 2131233820;
    public static final int tooltip_frame_light = 2131233821;
    public static final int top_corner_dark = 2131233824;
    public static final int top_corner_light = 2131233825;
    public static final int top_corner_sepia = 2131233826;
    public static final int uca_seekbar_progress = 2131233828;
    public static final int uca_seekbar_thumb_default = 2131233829;
    public static final int uca_seekbar_thumb_enabled = 2131233830;
    /**
     * This is the last and highest ID, 2131233842, which is 0x7F080C32 or entry 3122. Together
     * with the lowest value, 2131231069, it bounds every field in the class within one package and
     * type.
     */
    public static final int view_playlist_item_delete_gradient = 2131233842;

    /**
     * The private constructor stops any code outside the class from creating an instance. Since
     * nothing here is an instance member, all access goes through the static fields.
     */
    private R$drawable() {
    }
}
