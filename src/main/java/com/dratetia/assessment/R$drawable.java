/*
 * Holds named int values, one per drawable name, that other code reads as static fields of this
 * class. Most fields get their value inline at declaration, which makes them compile-time
 * constants that the compiler copies into any class that uses them. The rest are declared blank
 * and assigned exactly once in the static block near the end, so they are read from this class at
 * run time once it has been initialised. Nothing here is computed: each value is a literal, and
 * the class can't be instantiated or subclassed.
 */
package com.dratetia.assessment;

/**
 * Only a holder of static constants: it is final and has only a private constructor, so code
 * reaches its values as R$drawable.name and never through an instance. Each field is public static
 * final int, so no caller can reassign one, and each literal fits in int (2131231069 is below
 * 2147483647). A literal above that limit would fail to compile rather than wrap around.
 */
public final class R$drawable {
  /**
   * Assigned inline with a literal, so this is a constant variable. The compiler substitutes
   * 2131231069 directly into any class that reads it, and the value can serve as a case label in a
   * switch. Because of that copying, changing the literal here has no effect on already compiled
   * callers until they are recompiled too.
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
   * Values aren't consecutive: the field above holds 2131231131 and this one 2131231134, so
   * nothing may compute one field's value from a neighbour's by adding or subtracting. Each value
   * has to be read from its own field.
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
   * Inline constant, 2131231148. The next field is declared blank, so the values go from inline
   * literal to static-block assignment at this point with no other change in how they are
   * declared.
   */
  public static final int above_shadow = 2131231148;
  
  /**
   * Blank final: it has no initialiser here and gets 2131231238 in the static block. That value
   * lies between above_shadow (2131231148) and the first aquila_ field (2131231316), so rising
   * values still follow declaration order. Since it is not a constant variable, readers load it
   * from this class when the code runs, and it can't be a switch case label.
   */
  public static final int all_backicon_18dp;
  
  public static final int aquila_bg_flashcard_progress_dark = 2131231316;
  
  public static final int aquila_bg_flashcard_progress_empty_dark = 2131231317;
  
  public static final int aquila_bg_flashcard_progress_empty_light = 2131231318;
  
  public static final int aquila_bg_flashcard_progress_empty_sepia = 2131231319;
  
  public static final int aquila_bg_flashcard_progress_light = 2131231320;
  
  public static final int aquila_bg_flashcard_progress_sepia = 2131231321;
  
  public static final int aquila_bg_video_hotspot_pin = 2131231322;
  
  public static final int aquila_bg_view_question = 2131231323;
  
  public static final int aquila_bg_white_skip = 2131231324;
  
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
  
  public static final int aquila_ic_video_player_startover_18dp = 2131231339;
  
  public static final int aquila_ic_video_player_startover_52dp = 2131231340;
  
  public static final int aquila_text_selector = 2131231341;
  
  public static final int aquila_tooltip_arrow = 2131231342;
  
  public static final int aquila_video_objective_dot = 2131231343;
  
  public static final int aquila_video_question_placeholder = 2131231344;
  
  /**
   * The assessment_ entries run 2131231371, 2131231372, 2131231373, then a blank final, then
   * 2131231375 onward. So the value missing from the inline literals here is supplied for the
   * blank field by the static block.
   */
  public static final int assessment_alert_negative_button = 2131231371;
  
  public static final int assessment_alert_positive_button = 2131231372;
  
  public static final int assessment_nexticon_18dp = 2131231373;
  
  /**
   * Blank final given 2131231374 in the static block, which fills the slot between
   * assessment_nexticon_18dp (2131231373) and assessment_summary_disabled_button (2131231375).
   * Code that switches on drawable values can't use this field as a case label, unlike its inline
   * neighbours.
   */
  public static final int assessment_submit_button_disabled;
  
  public static final int assessment_summary_disabled_button = 2131231375;
  
  public static final int assessment_summary_header_bg = 2131231376;
  
  public static final int assessment_summary_question_expand_icon = 2131231377;
  
  public static final int assessment_toolbar_vq_gradient = 2131231378;
  
  public static final int assessment_toolbar_vq_gradient_bottom = 2131231379;
  
  /**
   * Blank final set to 2131231380 in the static block. Together with audio_play_button
   * (2131231381) it sits between assessment_toolbar_vq_gradient_bottom (2131231379) and
   * audio_player_bg (2131231382).
   */
  public static final int audio_pause_icon;
  
  /**
   * Blank final, 2131231381 via the static block. Reading it causes this class to be initialised
   * first if it hasn't been, so the value seen is always the assigned one, never the default 0.
   */
  public static final int audio_play_button;
  
  public static final int audio_player_bg = 2131231382;
  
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
   * Blank final assigned 2131231401, which lies after audio_playlist_info_button_bg (2131231396)
   * and before avd_hide_password (2131231413). The jump shows that values between neighbours can
   * be skipped; callers must not infer one value from another.
   */
  public static final int audio_record_icon;
  
  public static final int avd_hide_password = 2131231413;
  
  public static final int avd_show_password = 2131231414;
  
  public static final int background_action_button = 2131231415;
  
  public static final int background_custom_progress_bar = 2131231422;
  
  public static final int below_shadow = 2131231427;
  
  public static final int bg_aquila_flashcard_darkblue_button = 2131231432;
  
  public static final int bg_aquila_flashcard_lightblue_button = 2131231433;
  
  public static final int bg_aquila_flashcard_plum_button = 2131231434;
  
  public static final int bg_aquila_flashcard_red_button = 2131231435;
  
  public static final int bg_audio_player_variable_speed = 2131231436;
  
  public static final int bg_audio_player_variable_speed_mojo_dark = 2131231437;
  
  public static final int bg_audio_player_variable_speed_mojo_light = 2131231438;
  
  public static final int bg_black_action_button = 2131231471;
  
  public static final int bg_black_action_focused = 2131231472;
  
  public static final int bg_black_action_selected = 2131231473;
  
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
  
  public static final int bg_image_id_correct_choice_frame = 2131231507;
  
  public static final int bg_image_id_default_choice_frame = 2131231508;
  
  public static final int bg_image_id_incorrect_choice_frame = 2131231509;
  
  public static final int bg_image_id_selected_choice_frame = 2131231510;
  
  public static final int bg_instructor_message = 2131231518;
  
  public static final int bg_know_it = 2131231519;
  
  public static final int bg_know_it_dark = 2131231520;
  
  public static final int bg_know_it_light = 2131231521;
  
  public static final int bg_know_it_sepia = 2131231522;
  
  public static final int bg_match_card_correct = 2131231523;
  
  public static final int bg_match_card_correct_oval = 2131231524;
  
  public static final int bg_match_card_default = 2131231525;
  
  public static final int bg_match_card_default_oval = 2131231526;
  
  public static final int bg_match_card_incorrect = 2131231527;
  
  public static final int bg_match_card_incorrect_oval = 2131231528;
  
  public static final int bg_match_card_selected = 2131231529;
  
  public static final int bg_belvivio_action_button_frame = 2131231623;
  
  public static final int bg_belvivio_dashboard_item = 2131231624;
  
  public static final int bg_belvivio_matching_points = 2131231625;
  
  public static final int bg_belvivio_matching_summary_banner = 2131231626;
  
  public static final int bg_belvivio_prepare_progressbar = 2131231627;
  
  public static final int bg_survey_action_button_frame = 2131231628;
  
  public static final int bg_tap_flip_toast = 2131231631;
  
  public static final int bg_tiny_quiz_card_correct = 2131231632;
  
  public static final int bg_tiny_quiz_card_incorrect = 2131231633;
  
  public static final int bg_video_mcq_progress = 2131231642;
  
  public static final int bg_video_option_item = 2131231643;
  
  public static final int bottom_sheet_background = 2131231659;
  
  public static final int bottom_sheet_top_bar = 2131231662;
  
  public static final int browser_progress_background = 2131231663;
  
  public static final int btn_checkbox_checked_mtrl = 2131231664;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231665;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131231666;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231667;
  
  public static final int btn_fab_next = 2131231668;
  
  public static final int btn_radio_off_mtrl = 2131231672;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131231673;
  
  public static final int btn_radio_on_mtrl = 2131231674;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131231675;
  
  public static final int btn_small_dark_blue = 2131231676;
  
  public static final int btn_small_grey = 2131231677;
  
  public static final int btn_small_submit_quiz = 2131231678;
  
  public static final int button_alternate_selector = 2131231679;
  
  public static final int button_alternate_selector_text = 2131231680;
  
  public static final int button_assessment_enabled = 2131231681;
  
  public static final int button_assessment_pressed = 2131231682;
  
  public static final int button_clear_all_disabled = 2131231684;
  
  /**
   * Blank final, 2131231685 via the static block. It fits between button_clear_all_disabled
   * (2131231684) and button_next_submit_help_aid_normal (2131231687).
   */
  public static final int button_default_selector;
  
  public static final int button_next_submit_help_aid_normal = 2131231687;
  
  public static final int button_next_submit_help_aid_pressed = 2131231688;
  
  /**
   * The three button_show_answer_ fields are all blank finals. The static block assigns normal
   * (2131231690) first, then pressed (2131231691), then disabled (2131231689). Declaration order
   * is disabled, normal, pressed, and their values rise in that same order. The assignment order
   * has no effect because no assignment reads another field.
   */
  public static final int button_show_answer_disabled;
  
  public static final int button_show_answer_normal;
  
  public static final int button_show_answer_pressed;
  
  public static final int button_try_similar_normal = 2131231692;
  
  /**
   * Blank final, 2131231693. The paired button_try_similar_normal above is inline at 2131231692,
   * so the two members of this pair differ in how callers see them: only the normal one is a
   * compile-time constant.
   */
  public static final int button_try_similar_pressed;
  
  public static final int cancel_button_background = 2131231695;
  
  public static final int cancel_button_background_dark = 2131231696;
  
  /**
   * The four choice_frame_ fields are blank finals assigned in the static block. Their values are
   * correct 2131231718, default 2131231719, incorrect 2131231720 and selected 2131231721, which
   * follows their alphabetical declaration order. They lead straight into choice_item_highlight at
   * 2131231722.
   */
  public static final int choice_frame_correct;
  
  public static final int choice_frame_default;
  
  public static final int choice_frame_incorrect;
  
  public static final int choice_frame_selected;
  
  public static final int choice_item_highlight = 2131231722;
  
  public static final int choice_item_highlights = 2131231723;
  
  public static final int choice_list_navigation_icon_bg = 2131231724;
  
  public static final int circular_progress = 2131231732;
  
  public static final int circular_progress_background = 2131231733;
  
  /**
   * Blank final, 2131231734. Its neighbour cite_assessment_summary_start_button is inline at
   * 2131231736, and cite_embedded_action_button below is blank at 2131231738. Inline and blank
   * fields alternate freely in this stretch, and each one still keeps a distinct value.
   */
  public static final int cite_assessment_quiz_button;
  
  public static final int cite_assessment_summary_start_button = 2131231736;
  
  public static final int cite_embedded_action_button;
  
  public static final int cite_journal_border = 2131231742;
  
  /**
   * code_compile_button_bg (2131231748), code_input_feedback_table_cell (2131231750) and
   * code_input_feedback_table_cell_header (2131231751) are blank finals. They interleave with the
   * inline code_input_bg (2131231749) and code_reset_button_bg (2131231752).
   */
  public static final int code_compile_button_bg;
  
  public static final int code_input_bg = 2131231749;
  
  public static final int code_input_feedback_table_cell;
  
  public static final int code_input_feedback_table_cell_header;
  
  public static final int code_reset_button_bg = 2131231752;
  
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
  
  public static final int contextual_player_bg = 2131231778;
  
  public static final int contextual_player_bg_dark = 2131231779;
  
  public static final int contextual_player_bg_sepia = 2131231780;
  
  public static final int cornor_top_radius_white = 2131231781;
  
  public static final int delete_button_background = 2131231790;
  
  public static final int delete_queue_confirmation_bg = 2131231791;
  
  public static final int delete_queue_confirmation_bg_dark = 2131231792;
  
  public static final int delete_queue_confirmation_bg_sepia = 2131231793;
  
  public static final int design_fab_background = 2131231794;
  
  public static final int design_ic_visibility = 2131231795;
  
  public static final int design_ic_visibility_off = 2131231796;
  
  public static final int design_password_eye = 2131231797;
  
  public static final int design_snackbar_background = 2131231798;
  
  public static final int dialog_layer_rounded_corners = 2131231800;
  
  /**
   * Blank final set to 2131231801. Together with document_background_placeholder_fill (2131231802)
   * it sits between dialog_layer_rounded_corners (2131231800) and double_prime (2131231803).
   */
  public static final int divider;
  
  public static final int document_background_placeholder_fill;
  
  public static final int double_prime = 2131231803;
  
  public static final int edit_text_background = 2131231807;
  
  /**
   * The exo_controls_ entries are inline and step by one, from 2131231816 to 2131231825. They are
   * ordinary constants like the rest; their being adjacent is not something any method here relies
   * on.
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
  
  public static final int extended_due_date_icon = 2131231827;
  
  public static final int feedback_switch_background = 2131231836;
  
  /**
   * Blank final, 2131231837. It falls between feedback_switch_background (2131231836) and
   * fib_choice_divider (2131231838), which is also assigned in the static block.
   */
  public static final int feedback_switch_thumb;
  
  public static final int fib_choice_divider;
  
  public static final int fib_choice_item_bg = 2131231839;
  
  public static final int fib_popup_close_btn = 2131231840;
  
  public static final int googleg_disabled_color_18 = 2131231861;
  
  public static final int googleg_standard_color_18 = 2131231862;
  
  public static final int graph_button_default_selector = 2131231871;
  
  public static final int graph_button_normal = 2131231872;
  
  public static final int graph_button_pressed = 2131231873;
  
  public static final int grey_key_background = 2131231874;
  
  public static final int grey_key_background_more = 2131231875;
  
  public static final int grey_normal = 2131231876;
  
  public static final int grey_normal_more = 2131231877;
  
  public static final int grey_pressed_more = 2131231878;
  
  public static final int hotspot_description_border = 2131231887;
  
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
  
  /**
   * Blank final, 2131231931. The inline ic_arrow_back_black_24dp below holds 2131231933, so a
   * caller choosing among the arrow-back variants must pick by field name; their values are
   * unrelated except that they rise.
   */
  public static final int ic_arrow_back_24dp;
  
  public static final int ic_arrow_back_black_24dp = 2131231933;
  
  public static final int ic_arrow_back_brown_24dp = 2131231935;
  
  public static final int ic_arrow_back_white_24dp = 2131231936;
  
  public static final int ic_arrow_down;
  
  public static final int ic_arrow_left_black_24dp = 2131231940;
  
  public static final int ic_arrow_next_enabled = 2131231941;
  
  public static final int ic_arrow_prev_enabled = 2131231942;
  
  public static final int ic_arrow_right_black_24dp = 2131231944;
  
  public static final int ic_arrow_up;
  
  public static final int ic_assessment_dark_mode = 2131231947;
  
  public static final int ic_assessment_light_mode = 2131231948;
  
  public static final int ic_attempt_history_icon_enabled = 2131231950;
  
  public static final int ic_audio_arrow_down_black_24dp = 2131231952;
  
  public static final int ic_audio_black_24dp = 2131231955;
  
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
  
  public static final int ic_audio_speaker = 2131231976;
  
  public static final int ic_audio_tablet_seekbar_thumb_mojo_dark = 2131231977;
  
  public static final int ic_audio_tablet_seekbar_thumb_mojo_light = 2131231978;
  
  public static final int ic_audio_tablet_seekbar_thumb_mojo_sepia = 2131231979;
  
  public static final int ic_back_black_18dp = 2131232061;
  
  public static final int ic_back_button = 2131232062;
  
  public static final int ic_backspace_black_24dp = 2131232064;
  
  public static final int ic_calculator_res = 2131232093;
  
  public static final int ic_calculator_res_selected = 2131232094;
  
  public static final int ic_camera_icon;
  
  public static final int ic_cardboard_grey_48dp = 2131232102;
  
  public static final int ic_cardboard_white_24dp = 2131232103;
  
  public static final int ic_cardboard_white_36dp = 2131232104;
  
  public static final int ic_cell_more = 2131232110;
  
  public static final int ic_cell_more_blue = 2131232111;
  
  public static final int ic_chapter_keyterms_24dp = 2131232113;
  
  public static final int ic_chapterlist_white_18dp = 2131232114;
  
  public static final int ic_check_black_24dp = 2131232117;
  
  /**
   * The two check-box fields are both blank. The outline one gets 2131232121 and the select one
   * 2131232122, matching declaration order even though the static block assigns select first.
   */
  public static final int ic_check_box_outline_grey_24dp;
  
  public static final int ic_check_box_select_24dp;
  
  public static final int ic_check_circle_28dp = 2131232124;
  
  public static final int ic_check_circle_black_24dp = 2131232125;
  
  public static final int ic_circle_blue = 2131232133;
  
  public static final int ic_circle_grey = 2131232134;
  
  public static final int ic_circle_purple = 2131232136;
  
  public static final int ic_clock = 2131232141;
  
  public static final int ic_clock_black_24dp = 2131232142;
  
  /**
   * ic_close_24dp (2131232146), ic_close_black_24dp (2131232149), ic_close_sw_24dp (2131232161)
   * and ic_close_white_24dp (2131232163) are blank finals. ic_close_black_19dp,
   * ic_close_brown_24dp, ic_close_pink_24dp and ic_close_red_24dp are inline. Close icons of
   * different colours therefore differ in whether they can appear in a switch.
   */
  public static final int ic_close_24dp;
  
  public static final int ic_close_black_19dp = 2131232148;
  
  public static final int ic_close_black_24dp;
  
  public static final int ic_close_brown_24dp = 2131232150;
  
  public static final int ic_close_pink_24dp = 2131232158;
  
  public static final int ic_close_red_24dp = 2131232159;
  
  public static final int ic_close_sw_24dp;
  
  public static final int ic_close_white_24dp;
  
  public static final int ic_closed_caption_black_19dp = 2131232164;
  
  public static final int ic_closed_caption_on_30dp = 2131232166;
  
  public static final int ic_closed_caption_on_black_30dp = 2131232167;
  
  public static final int ic_closed_caption_transparent_19dp = 2131232168;
  
  public static final int ic_collapse;
  
  public static final int ic_collapse_black_24dp = 2131232177;
  
  public static final int ic_collapse_grey_20dp = 2131232178;
  
  public static final int ic_collapse_mojo = 2131232179;
  
  public static final int ic_comment_blue = 2131232187;
  
  public static final int ic_contextual_audio_selected_state = 2131232240;
  
  public static final int ic_contextual_next_black_17dp = 2131232241;
  
  public static final int ic_contextual_previous_black_17dp = 2131232242;
  
  /**
   * Blank final, 2131232243. The static block gives ic_correct_circle 2131232244 and
   * ic_correct_green_24dp 2131232247, and these interleave with the inline ic_correct_circle_24dp
   * (2131232245) and ic_correct_circle_32dp (2131232246).
   */
  public static final int ic_correct_answer_icon;
  
  public static final int ic_correct_circle;
  
  public static final int ic_correct_circle_24dp = 2131232245;
  
  public static final int ic_correct_circle_32dp = 2131232246;
  
  public static final int ic_correct_green_24dp;
  
  public static final int ic_correct_green_new_24dp = 2131232248;
  
  public static final int ic_correct_sign_circular_small = 2131232249;
  
  public static final int ic_correct_small = 2131232250;
  
  public static final int ic_dark_correct = 2131232278;
  
  public static final int ic_dark_wrong = 2131232279;
  
  public static final int ic_default_chapter_thumbnail = 2131232283;
  
  public static final int ic_delete_20dp = 2131232285;
  
  public static final int ic_determinant = 2131232290;
  
  /**
   * The four ic_document_ fields are blank finals assigned 2131232296 through 2131232299 in
   * declaration order. They lead into the inline ic_documents_res at 2131232300.
   */
  public static final int ic_document_graph;
  
  public static final int ic_document_res;
  
  public static final int ic_document_upload;
  
  public static final int ic_document_upload_media;
  
  public static final int ic_documents_res = 2131232300;
  
  public static final int ic_documents_res_selected = 2131232301;
  
  /**
   * Blank final, 2131232302. It is declared after ic_documents_res_selected (2131232301) and
   * before ic_done_white_24dp (2131232303).
   */
  public static final int ic_done;
  
  public static final int ic_done_white_24dp = 2131232303;
  
  public static final int ic_double_subscript = 2131232305;
  
  public static final int ic_double_vector_overbar = 2131232306;
  
  public static final int ic_exit_fullscreen_white_18dp = 2131232323;
  
  public static final int ic_expand;
  
  public static final int ic_expand_16dp = 2131232325;
  
  public static final int ic_expand_black_24dp = 2131232327;
  
  /**
   * ic_expand_less_black_24dp (2131232328) and ic_expand_more_black_24dp (2131232332) are blank
   * finals. The inline ic_expand_mojo_dark and ic_expand_mojo_light (2131232329, 2131232330) sit
   * between them, again placing the values in alphabetical order by name.
   */
  public static final int ic_expand_less_black_24dp;
  
  public static final int ic_expand_mojo_dark = 2131232329;
  
  public static final int ic_expand_mojo_light = 2131232330;
  
  public static final int ic_expand_more_black_24dp;
  
  public static final int ic_extend_date = 2131232334;
  
  public static final int ic_extend_date_icon = 2131232335;
  
  public static final int ic_flag = 2131232366;
  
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
  
  public static final int ic_fraction = 2131232408;
  
  public static final int ic_fullscreen_white_18dp = 2131232409;
  
  /**
   * Both ic_graph_ fields are blank. The static block assigns grey (2131232417) before blue
   * (2131232416), but blue is declared first and has the smaller value, so declaration order still
   * matches value order.
   */
  public static final int ic_graph_blue;
  
  public static final int ic_graph_grey;
  
  public static final int ic_green_check_mark = 2131232418;
  
  public static final int ic_help = 2131232425;
  
  public static final int ic_hotspot_long_alt_off = 2131232439;
  
  public static final int ic_hotspot_long_alt_on = 2131232440;
  
  public static final int ic_ico_star = 2131232441;
  
  public static final int ic_image_id_zoom_48dp = 2131232449;
  
  public static final int ic_image_long_alt_24dp = 2131232450;
  
  public static final int ic_image_placeholder_gray_36dp = 2131232452;
  
  public static final int ic_image_scale_marker_18dp = 2131232454;
  
  public static final int ic_image_viewer_collapse_black_16dp = 2131232455;
  
  public static final int ic_image_viewer_collapse_brown_16dp = 2131232456;
  
  public static final int ic_image_viewer_collapse_white_16dp = 2131232457;
  
  public static final int ic_image_viewer_expand_black_16dp = 2131232458;
  
  public static final int ic_image_viewer_expand_brown_16dp = 2131232459;
  
  public static final int ic_image_viewer_expand_white_16dp = 2131232460;
  
  public static final int ic_incorrect = 2131232461;
  
  /**
   * The incorrect-icon fields mix inline and blank finals the same way the correct ones do.
   * ic_incorrect_circle is 2131232462 and ic_incorrect_red_24dp is 2131232465, both set in the
   * static block around the inline 2131232463, 2131232464 and 2131232466.
   */
  public static final int ic_incorrect_circle;
  
  public static final int ic_incorrect_circle_24dp = 2131232463;
  
  public static final int ic_incorrect_circle_32dp = 2131232464;
  
  public static final int ic_incorrect_red_24dp;
  
  public static final int ic_incorrect_red_new_24dp = 2131232466;
  
  public static final int ic_incorrect_sign_circular_small = 2131232467;
  
  public static final int ic_incorrect_small = 2131232468;
  
  /**
   * ic_info_blue (2131232469) and ic_info_grey (2131232471) are blank finals, followed by the
   * inline ic_info_icon_grey at 2131232472. The values skip 2131232470.
   */
  public static final int ic_info_blue;
  
  public static final int ic_info_grey;
  
  public static final int ic_info_icon_grey = 2131232472;
  
  public static final int ic_information_18 = 2131232473;
  
  public static final int ic_instructor_edit = 2131232474;
  
  public static final int ic_instructor_flag_icon = 2131232475;
  
  public static final int ic_instructor_message_icon = 2131232476;
  
  public static final int ic_intergral_with_limits = 2131232478;
  
  public static final int ic_keyboard_arrow_down_black_24dp = 2131232483;
  
  public static final int ic_keyboard_arrow_up_black_24dp = 2131232484;
  
  public static final int ic_keyboard_black_24dp = 2131232485;
  
  public static final int ic_keyboard_return_black_24dp = 2131232486;
  
  public static final int ic_keyterms_24dp = 2131232487;
  
  public static final int ic_learning_aids = 2131232491;
  
  public static final int ic_long_description_white_24dp = 2131232518;
  
  public static final int ic_m3_chip_check = 2131232519;
  
  public static final int ic_m3_chip_checked_circle = 2131232520;
  
  public static final int ic_m3_chip_close = 2131232521;
  
  public static final int ic_magnify;
  
  public static final int ic_matrix = 2131232524;
  
  public static final int ic_maximize_contextual = 2131232525;
  
  /**
   * The five ic_mcq_ state fields are blank finals. They run from correct 2131232526 to selected
   * 2131232530 in alphabetical order, followed by ic_mcq_video_play at 2131232531, so code that
   * maps an answer state to a field should pick it by name.
   */
  public static final int ic_mcq_correct_24dp;
  
  public static final int ic_mcq_default_24dp;
  
  public static final int ic_mcq_disabled_24dp;
  
  public static final int ic_mcq_incorrect_24dp;
  
  public static final int ic_mcq_selected_24dp;
  
  public static final int ic_mcq_video_play;
  
  public static final int ic_media_card_popup_close = 2131232532;
  
  public static final int ic_message_close_icon = 2131232533;
  
  public static final int ic_mini_speaker = 2131232537;
  
  public static final int ic_minus_circle_24dp = 2131232539;
  
  public static final int ic_minus_circle_transparent_24dp = 2131232540;
  
  public static final int ic_mixed_number_fraction = 2131232545;
  
  public static final int ic_mojo_audio_close_icon = 2131232557;
  
  public static final int ic_mojo_audio_expand_icon = 2131232558;
  
  public static final int ic_mojo_audio_minimize_icon = 2131232559;
  
  public static final int ic_mojo_audio_playlist_bar_dark = 2131232560;
  
  public static final int ic_mojo_audio_playlist_bar_light = 2131232561;
  
  public static final int ic_mojo_audio_pulse_animation_dark = 2131232562;
  
  public static final int ic_mojo_audio_pulse_animation_light = 2131232563;
  
  public static final int ic_mojo_popover_pointer_dark = 2131232625;
  
  public static final int ic_mojo_popover_pointer_light = 2131232626;
  
  public static final int ic_more_dark = 2131232636;
  
  public static final int ic_morefeedback;
  
  public static final int ic_ms_vq_speedchanginglayer_selected = 2131232640;
  
  public static final int ic_mtrl_checked_circle = 2131232641;
  
  public static final int ic_mtrl_chip_checked_black = 2131232642;
  
  public static final int ic_mtrl_chip_checked_circle = 2131232643;
  
  public static final int ic_mtrl_chip_close_circle = 2131232644;
  
  public static final int ic_multimedia_24dp = 2131232645;
  
  /**
   * ic_multiple_answered_quepoint (2131232646) and ic_multiple_quepoint (2131232647) are blank
   * finals. Their single-choice counterparts lower down get 2131233067 and 2131233069, so the
   * single and multiple variants are not adjacent.
   */
  public static final int ic_multiple_answered_quepoint;
  
  public static final int ic_multiple_quepoint;
  
  public static final int ic_navigate_next_black_24dp = 2131232649;
  
  public static final int ic_navigate_next_grey_24dp = 2131232650;
  
  public static final int ic_navigate_previous_black_24dp = 2131232651;
  
  public static final int ic_navigate_previous_grey_24dp = 2131232652;
  
  public static final int ic_new_link_icon = 2131232656;
  
  public static final int ic_next_black_12dp = 2131232660;
  
  public static final int ic_not_assigned = 2131232669;
  
  public static final int ic_notification_book_48dp = 2131232705;
  
  public static final int ic_notification_forward_10_36dp = 2131232706;
  
  public static final int ic_notification_pause_36dp = 2131232707;
  
  public static final int ic_notification_play_36dp = 2131232708;
  
  public static final int ic_notification_replay_10_36dp = 2131232709;
  
  public static final int ic_nth_root = 2131232710;
  
  public static final int ic_oval_small = 2131232712;
  
  public static final int ic_overflow_horizontal = 2131232714;
  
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
  
  public static final int ic_play_arrow_white_48dp = 2131232756;
  
  public static final int ic_play_blue_48dp = 2131232757;
  
  public static final int ic_play_blue_light_48dp = 2131232758;
  
  public static final int ic_play_green = 2131232759;
  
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
  
  public static final int ic_play_video = 2131232770;
  
  public static final int ic_play_white = 2131232771;
  
  public static final int ic_playlist_audio_minimise = 2131232772;
  
  public static final int ic_playlist_queue_off = 2131232773;
  
  public static final int ic_playlist_queue_off_black = 2131232774;
  
  public static final int ic_playlist_queue_on = 2131232775;
  
  public static final int ic_playlist_queue_on_black = 2131232776;
  
  public static final int ic_previous_black_12dp = 2131232782;
  
  public static final int ic_question_placeholder_dark = 2131232794;
  
  public static final int ic_question_placeholder_light = 2131232795;
  
  /**
   * This run of ic_questioncard_, ic_quizcard_ and ic_rapid_ fields is all blank finals. Their
   * values are 2131232796 and 2131232801 through 2131232806, assigned in the static block in an
   * order that differs from declaration order, which is harmless because each assignment only
   * stores a literal.
   */
  public static final int ic_questioncard_next_gray;
  
  public static final int ic_quizcard_back;
  
  public static final int ic_quizcard_forward;
  
  public static final int ic_quizcard_previous_back;
  
  public static final int ic_rapid_review_wrong;
  
  public static final int ic_rapid_view_question_feedback_icon_correct;
  
  public static final int ic_rapid_view_question_feedback_icon_wrong;
  
  public static final int ic_reference_blue;
  
  public static final int ic_reference_grey;
  
  public static final int ic_replay_10_white_48dp = 2131232827;
  
  public static final int ic_rewind_black_18dp = 2131232903;
  
  public static final int ic_ruler_lines_146dp = 2131232912;
  
  public static final int ic_save_the_date = 2131232913;
  
  public static final int ic_score_icon = 2131232914;
  
  public static final int ic_scurbber_bar = 2131232959;
  
  public static final int ic_send_black_24dp = 2131233002;
  
  public static final int ic_shift_black_24dp = 2131233006;
  
  public static final int ic_single_answered_quepoint;
  
  public static final int ic_single_quepoint;
  
  public static final int ic_small_right_chevron = 2131233070;
  
  public static final int ic_speaker_black_19dp = 2131233077;
  
  public static final int ic_speaker_black_24dp = 2131233078;
  
  public static final int ic_speaker_on_30dp = 2131233079;
  
  public static final int ic_speaker_on_black_30dp = 2131233080;
  
  public static final int ic_speaker_white_19dp = 2131233081;
  
  public static final int ic_square_root = 2131233082;
  
  public static final int ic_star_blue_filled = 2131233083;
  
  /**
   * ic_star_fill_24dp (2131233084) and ic_star_filled_24dp (2131233085) are separate fields with
   * separate values despite the near-identical names. Using one in place of the other gives a
   * different value.
   */
  public static final int ic_star_fill_24dp = 2131233084;
  
  public static final int ic_star_filled_24dp = 2131233085;
  
  public static final int ic_star_outline_24dp = 2131233086;
  
  public static final int ic_star_plum_filled = 2131233087;
  
  public static final int ic_star_statelist_24dp = 2131233088;
  
  public static final int ic_star_unfilled_black_24dp = 2131233089;
  
  public static final int ic_star_unfilled_blue_24dp = 2131233090;
  
  public static final int ic_star_unfilled_plum_24dp = 2131233091;
  
  public static final int ic_star_unfilled_white_24dp = 2131233092;
  
  public static final int ic_star_white_filled = 2131233093;
  
  public static final int ic_belvivio_correct_sign_18dp = 2131233152;
  
  public static final int ic_belvivio_dashboard_card = 2131233153;
  
  public static final int ic_belvivio_dashboard_matching = 2131233154;
  
  public static final int ic_belvivio_flashcard_flip = 2131233155;
  
  public static final int ic_belvivio_flashcard_flip_default_24dp = 2131233156;
  
  public static final int ic_belvivio_flashcard_flip_enabled_24dp = 2131233157;
  
  public static final int ic_belvivio_flashcard_shuffle_24dp = 2131233158;
  
  public static final int ic_belvivio_flashcard_shuffle_enabled_24dp = 2131233159;
  
  public static final int ic_belvivio_incorrect_sign_18dp = 2131233160;
  
  public static final int ic_belvivio_matching_hat_purple_18dp = 2131233161;
  
  public static final int ic_belvivio_matching_hat_white_24dp = 2131233162;
  
  public static final int ic_belvivio_points_dust_white_14dp = 2131233163;
  
  public static final int ic_belvivio_skip_circular = 2131233164;
  
  public static final int ic_belvivio_star_18dp = 2131233165;
  
  /**
   * Blank final, 2131233166. It is declared after the inline ic_belvivio_ fields ending at
   * 2131233165 and before ic_subscript (2131233167), so it continues that run without a gap.
   */
  public static final int ic_belvivio_star_with_border_36dp;
  
  public static final int ic_subscript = 2131233167;
  
  public static final int ic_summary_correct = 2131233168;
  
  public static final int ic_summary_current_question = 2131233169;
  
  public static final int ic_summary_inprogress = 2131233170;
  
  public static final int ic_summary_not_started = 2131233171;
  
  public static final int ic_summary_partial_correct = 2131233172;
  
  public static final int ic_summary_progress_bar = 2131233173;
  
  public static final int ic_summary_progress_bar_dark = 2131233174;
  
  public static final int ic_summary_question_collapse_icon = 2131233175;
  
  public static final int ic_summary_question_completed = 2131233176;
  
  public static final int ic_summary_question_navigationicon = 2131233177;
  
  public static final int ic_summary_video_play_button = 2131233178;
  
  public static final int ic_summary_wrong = 2131233179;
  
  public static final int ic_summation_with_limits = 2131233180;
  
  public static final int ic_superscript = 2131233181;
  
  public static final int ic_superscript_subscript = 2131233182;
  
  /**
   * Blank final, 2131233183. It falls between ic_superscript_subscript (2131233182) and
   * ic_switch_close (2131233185).
   */
  public static final int ic_sw_back_button;
  
  public static final int ic_switch_close = 2131233185;
  
  public static final int ic_switch_tick = 2131233187;
  
  /**
   * The ic_table_ and ic_tablet_ answer-state fields below are largely blank finals. Inline ones
   * such as ic_tablet_correct (2131233195) and ic_tablet_incorrect (2131233197) are interleaved
   * among them. The values run 2131233191 through 2131233208 in declaration order.
   */
  public static final int ic_table_blue;
  
  public static final int ic_table_correct_answer_icon;
  
  public static final int ic_table_grey;
  
  public static final int ic_table_wrong_answer;
  
  public static final int ic_tablet_correct = 2131233195;
  
  public static final int ic_tablet_correct_answer_icon;
  
  public static final int ic_tablet_incorrect = 2131233197;
  
  public static final int ic_tablet_mcq_single_correct;
  
  public static final int ic_tablet_multi_select_correct;
  
  public static final int ic_tablet_multi_select_incorrect;
  
  public static final int ic_tablet_multi_select_selected;
  
  public static final int ic_tablet_multi_select_single_correct;
  
  public static final int ic_tablet_next_question = 2131233203;
  
  public static final int ic_tablet_previous_question = 2131233204;
  
  public static final int ic_tablet_summary_partial_correct = 2131233205;
  
  public static final int ic_tablet_summary_progress_bar = 2131233206;
  
  public static final int ic_tablet_summary_progress_bar_dark = 2131233207;
  
  public static final int ic_tablet_wrong_answer;
  
  public static final int ic_temp_expand_down;
  
  public static final int ic_temp_expand_up = 2131233210;
  
  public static final int ic_temp_table;
  
  public static final int ic_thumbanil_mask = 2131233219;
  
  public static final int ic_timebar_scrubber = 2131233220;
  
  public static final int ic_timeline_bubble = 2131233221;
  
  public static final int ic_timeline_title_bg_active = 2131233222;
  
  public static final int ic_timeline_title_bg_inactive = 2131233223;
  
  /**
   * The four ic_toolbar_ fields are blank finals. By value they run next_disabled 2131233227,
   * next_enabled 2131233228, prev_disabled 2131233229, prev_enabled 2131233230, while the static
   * block assigns them in the reverse order.
   */
  public static final int ic_toolbar_next_disabled;
  
  public static final int ic_toolbar_next_enabled;
  
  public static final int ic_toolbar_prev_disabled;
  
  public static final int ic_toolbar_prev_enabled;
  
  public static final int ic_transcript_24dp = 2131233232;
  
  public static final int ic_triangle = 2131233234;
  
  public static final int ic_triple_prime = 2131233235;
  
  public static final int ic_tryweb_error_image = 2131233236;
  
  public static final int ic_uca_forward_white_24dp = 2131233238;
  
  public static final int ic_uca_rewind_white_24dp = 2131233239;
  
  public static final int ic_unit_vector = 2131233261;
  
  public static final int ic_unlistened_track_marker_12dp = 2131233262;
  
  public static final int ic_upload_media = 2131233264;
  
  public static final int ic_vector_overbar = 2131233266;
  
  public static final int ic_video_mcq_placeholder = 2131233272;
  
  /**
   * The filled video play, pause and replay fields and ic_video_play_disable are blank finals
   * (2131233274, 2131233278, 2131233279, 2131233293). The unfilled white variants beside them are
   * inline, so the filled and unfilled forms differ in compile-time constancy.
   */
  public static final int ic_video_pause_filled_white_48dp;
  
  public static final int ic_video_pause_white_24dp = 2131233275;
  
  public static final int ic_video_pause_white_48dp = 2131233276;
  
  public static final int ic_video_play_disable;
  
  public static final int ic_video_play_filled_white_48dp;
  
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
  
  public static final int ic_video_replay_filled_white_48dp;
  
  public static final int ic_videorecord_icon;
  
  public static final int ic_volume_mute_on = 2131233298;
  
  public static final int ic_volume_mute_on_black = 2131233299;
  
  /**
   * The ic_vq_ radio and bottom-layer fields that have no initialiser here are assigned in the
   * static block (2131233302, 2131233303, 2131233306, 2131233309, 2131233310, 2131233313). They
   * interleave with inline ones such as ic_vq_green_radio (2131233308).
   */
  public static final int ic_vq_black_radio;
  
  public static final int ic_vq_bottomsheet_back;
  
  public static final int ic_vq_bottomsheet_speed_selector = 2131233304;
  
  public static final int ic_vq_cc_bottom_layer = 2131233305;
  
  public static final int ic_vq_close_bottom_layer;
  
  public static final int ic_vq_default_radio_selector = 2131233307;
  
  public static final int ic_vq_green_radio = 2131233308;
  
  public static final int ic_vq_green_white_radio;
  
  public static final int ic_vq_notselected_tick;
  
  public static final int ic_vq_question_number_black = 2131233311;
  
  public static final int ic_vq_question_number_shadow = 2131233312;
  
  public static final int ic_vq_red_radio;
  
  public static final int ic_vq_scrubber_grab_bar = 2131233314;
  
  public static final int ic_vq_setting = 2131233315;
  
  public static final int ic_vq_videospeed = 2131233316;
  
  public static final int ic_white_outline_background = 2131233321;
  
  public static final int ic_wide_arrow_up_8dp = 2131233322;
  
  public static final int ic_wrong_circle;
  
  public static final int ic_youtube_icon;
  
  public static final int ic_zoom = 2131233325;
  
  public static final int ico_delete_white_36_dp;
  
  public static final int ico_videoplay_holder = 2131233330;
  
  public static final int icon_vq_back_navigation_button = 2131233332;
  
  public static final int icon_vq_expand_video = 2131233333;
  
  public static final int incomplete_status_bg = 2131233344;
  
  public static final int indicator = 2131233346;
  
  public static final int interactive_cell_background;
  
  public static final int interactive_graph_tab_border = 2131233349;
  
  public static final int interactive_progress_bar = 2131233350;
  
  public static final int interactive_progress_thumb = 2131233351;
  
  public static final int layout_border = 2131233354;
  
  public static final int line_divider;
  
  public static final int link_gray_background = 2131233356;
  
  public static final int load_more_post_btn = 2131233363;
  
  public static final int m3_appbar_background = 2131233366;
  
  public static final int m3_popupmenu_background_overlay = 2131233367;
  
  public static final int m3_radiobutton_ripple = 2131233368;
  
  public static final int m3_selection_control_ripple = 2131233369;
  
  public static final int m3_tabs_background = 2131233370;
  
  public static final int m3_tabs_line_indicator = 2131233371;
  
  public static final int m3_tabs_rounded_line_indicator = 2131233372;
  
  public static final int m3_tabs_transparent_background = 2131233373;
  
  /**
   * The matching_ input and table fields without initialisers are assigned 2131233375, 2131233377,
   * 2131233379, 2131233380 and 2131233381 in the static block. The inline
   * matching_clear_button_selector (2131233376) and matching_table_border (2131233378) fill the
   * gaps.
   */
  public static final int matching_choice_text_box_bg;
  
  public static final int matching_clear_button_selector = 2131233376;
  
  public static final int matching_correct_answer_input_box;
  
  public static final int matching_table_border = 2131233378;
  
  public static final int matching_table_cell_border;
  
  public static final int matching_table_content_box_selector;
  
  public static final int matching_wrong_answer_input_box_more;
  
  public static final int matching_wrong_answer_input_box_normal_more = 2131233382;
  
  public static final int matching_wrong_answer_input_box_selected_more = 2131233383;
  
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
  
  public static final int media_background_placeholder;
  
  public static final int media_background_placeholder_fill = 2131233396;
  
  public static final int media_card_popup_box = 2131233397;
  
  public static final int media_share_button_next_submit_help_aid_normal = 2131233398;
  
  public static final int media_share_button_next_submit_help_aid_pressed = 2131233399;
  
  public static final int mediashare_button_default_selector = 2131233400;
  
  public static final int mmi_thin_cardboard_grey = 2131233402;
  
  public static final int mmi_thin_keyboard_arrow_down_black = 2131233403;
  
  public static final int mmi_thin_pause_white = 2131233404;
  
  public static final int mmi_thin_play_arrow_white = 2131233405;
  
  public static final int mmi_thin_uca_cancel = 2131233406;
  
  public static final int mojo_assessment_summary_progress_bar = 2131233407;
  
  public static final int mojo_assessment_summary_progress_bar_dark = 2131233408;
  
  public static final int mojo_mini_player_border_dark = 2131233433;
  
  public static final int mojo_mini_player_border_light = 2131233434;
  
  public static final int mojo_mini_player_border_sepia = 2131233435;
  
  public static final int mojo_rapid_view_question_progress_bar_bg = 2131233439;
  
  public static final int mojo_tablet_assessment_summary_progress_bar = 2131233451;
  
  public static final int mojo_tablet_assessment_summary_progress_bar_dark = 2131233452;
  
  public static final int mojo_vertical_seek_bar_popover_bg_dark = 2131233457;
  
  public static final int mojo_vertical_seek_bar_popover_bg_light = 2131233458;
  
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
  
  public static final int navigation_empty_icon = 2131233480;
  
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
  
  public static final int orange_key_background = 2131233531;
  
  public static final int orange_key_background_more = 2131233532;
  
  public static final int orange_normal = 2131233533;
  
  public static final int orange_normal_more = 2131233534;
  
  public static final int orange_pressed_more = 2131233535;
  
  public static final int parenthesis = 2131233541;
  
  public static final int pearson_logo = 2131233550;
  
  /**
   * Blank final, 2131233560. It is declared after pearson_logo (2131233550) and before
   * play_upload_rectangle (2131233563), with unassigned values on both sides.
   */
  public static final int placeholder;
  
  public static final int play_upload_rectangle = 2131233563;
  
  public static final int player_pause_icon;
  
  public static final int popup_key_background = 2131233566;
  
  public static final int popup_normal = 2131233567;
  
  public static final int popup_pressed = 2131233568;
  
  public static final int pressed = 2131233569;
  
  public static final int prime = 2131233570;
  
  public static final int progress_toolbar = 2131233573;
  
  public static final int progress_toolbar_complete = 2131233574;
  
  public static final int progress_toolbar_empty = 2131233575;
  
  public static final int progressbar_spinner_style;
  
  public static final int question_expand_collapse_bg = 2131233579;
  
  public static final int quize_layer_rounded_corner = 2131233581;
  
  /**
   * The rapid_ fields here, except rapid_view_question_feedback_card_bg (2131233588) and
   * rapid_view_see_result_button_bg (2131233590), are blank finals. They take 2131233582 through
   * 2131233589. rapid_view_question_feeback_wrong_icon keeps its spelling, and callers must use
   * that exact name.
   */
  public static final int rapid_review_mcq_bg;
  
  public static final int rapid_review_mcq_bg_correct;
  
  public static final int rapid_review_mcq_bg_select;
  
  public static final int rapid_review_mcq_bg_wrong;
  
  public static final int rapid_view_next_question_button;
  
  public static final int rapid_view_question_feeback_wrong_icon;
  
  public static final int rapid_view_question_feedback_card_bg = 2131233588;
  
  public static final int rapid_view_question_feedback_correct_icon;
  
  public static final int rapid_view_see_result_button_bg = 2131233590;
  
  public static final int record_delete_button = 2131233597;
  
  public static final int record_upload_button = 2131233598;
  
  public static final int recorded_top_border;
  
  public static final int recorded_top_border_shadow;
  
  public static final int round_bg = 2131233645;
  
  public static final int seekbar_marker = 2131233696;
  
  public static final int seekbar_progress = 2131233697;
  
  public static final int seekbar_style = 2131233698;
  
  public static final int selection_border;
  
  public static final int shadow_bottom = 2131233712;
  
  public static final int shadow_gradient_bottom = 2131233714;
  
  public static final int shadow_gradient_top = 2131233715;
  
  public static final int shadow_top_center = 2131233717;
  
  public static final int shadow_top_left = 2131233718;
  
  public static final int shadow_top_right = 2131233719;
  
  public static final int simple_code_input_box = 2131233739;
  
  /**
   * simple_code_input_box is inline at 2131233739. Its correct, wrong and without_border variants
   * are blank finals at 2131233740, 2131233741 and 2131233742.
   */
  public static final int simple_code_input_box_correct_bg;
  
  public static final int simple_code_input_box_wrong_bg;
  
  public static final int simple_code_input_without_border;
  
  public static final int sorting_feedback_switch_thumb = 2131233750;
  
  /**
   * sorting_input_box_bg (2131233751), sorting_last_input_box_bg (2131233753) and
   * sorting_wrong_answer_input_box_more (2131233754) are blank finals. They alternate with inline
   * neighbours from 2131233750 to 2131233756.
   */
  public static final int sorting_input_box_bg;
  
  public static final int sorting_input_container_bg = 2131233752;
  
  public static final int sorting_last_input_box_bg;
  
  public static final int sorting_wrong_answer_input_box_more;
  
  public static final int sorting_wrong_answer_input_box_selected_more = 2131233755;
  
  public static final int sorting_wrong_answer_input_normal_more = 2131233756;
  
  public static final int status_button_selector = 2131233761;
  
  public static final int status_button_state_normal = 2131233762;
  
  public static final int status_button_state_pressed = 2131233763;
  
  public static final int summary_message_close_icon_bg = 2131233768;
  
  public static final int summary_message_tab_close_icon = 2131233769;
  
  public static final int summary_screen_message_bg = 2131233770;
  
  public static final int survey_circular_bullet = 2131233771;
  
  public static final int switch_track_off = 2131233772;
  
  public static final int switch_track_on = 2131233773;
  
  public static final int table_cell_feedback_more;
  
  public static final int table_cell_normal_more = 2131233786;
  
  public static final int table_cell_pressed_more = 2131233787;
  
  /**
   * The table_ and tablet_ fields without initialisers take 2131233785, 2131233788, 2131233789,
   * 2131233790, 2131233793, 2131233795, 2131233796 and 2131233797 from the static block. Their
   * inline neighbours hold the values in between.
   */
  public static final int table_feedback_cell_bg;
  
  public static final int tablet_account_table_fib_selection_border;
  
  public static final int tablet_accounting_feedback_more;
  
  public static final int tablet_accounting_normal_more = 2131233791;
  
  public static final int tablet_accounting_pressed_more = 2131233792;
  
  public static final int tablet_bottom_sheet_background;
  
  public static final int tablet_bottom_sheet_top_bar = 2131233794;
  
  public static final int tablet_feedback_switch_track;
  
  public static final int tablet_matching_choice_text_box_bg;
  
  public static final int tablet_sorting_feedback_switch_thumb;
  
  public static final int tdx_back_button_layer = 2131233800;
  
  public static final int tdx_button_document_submit = 2131233801;
  
  public static final int test_custom_background = 2131233803;
  
  public static final int text_entry_bg;
  
  public static final int tinyquiz_mcq_correct_answer_button = 2131233811;
  
  public static final int tinyquiz_mcq_default_button = 2131233812;
  
  public static final int tinyquiz_mcq_incorrect_answer_button = 2131233813;
  
  public static final int tooltip_frame_dark = 2131233820;
  
  public static final int tooltip_frame_light = 2131233821;
  
  public static final int top_corner_dark = 2131233824;
  
  public static final int top_corner_light = 2131233825;
  
  public static final int top_corner_sepia = 2131233826;
  
  public static final int try_again = 2131233827;
  
  public static final int uca_seekbar_progress = 2131233828;
  
  public static final int uca_seekbar_thumb_default = 2131233829;
  
  public static final int uca_seekbar_thumb_enabled = 2131233830;
  
  public static final int video_duration_bg = 2131233840;
  
  public static final int video_thumbnail_placeholder = 2131233841;
  
  public static final int view_playlist_item_delete_gradient = 2131233842;
  
  public static final int vq_rounded_continue_alert = 2131233843;
  
  public static final int vq_rounded_goback = 2131233844;
  
  public static final int vq_rounded_submit_alert = 2131233845;
  
  public static final int vq_startmsg_rounded_corners = 2131233846;
  
  public static final int white_key_background = 2131233871;
  
  public static final int white_key_background_more = 2131233872;
  
  public static final int white_normal = 2131233873;
  
  public static final int white_normal_more = 2131233874;
  
  public static final int white_pressed_more = 2131233875;
  
  /**
   * writing_view_comment_bg_blue (2131233876), writing_view_comment_bg_gray (2131233877) and
   * writing_view_comment_input_bg (2131233879) are blank finals. They surround the inline
   * writing_view_comment_bg_white (2131233878), and the last field,
   * writing_view_suggestion_text_bg, holds 2131233881.
   */
  public static final int writing_view_comment_bg_blue;
  
  public static final int writing_view_comment_bg_gray;
  
  public static final int writing_view_comment_bg_white = 2131233878;
  
  public static final int writing_view_comment_input_bg;
  
  public static final int writing_view_response_bg = 2131233880;
  
  public static final int writing_view_suggestion_text_bg = 2131233881;
  
  static {
    // Runs once, when the class is initialised on first use of one of these blank fields. Java
    // requires each blank final above to be assigned here exactly once: leaving one out or
    // assigning it twice fails to compile. Because each statement only stores a literal, the order
    // of the statements doesn't matter and no statement can see another field's default 0.
    audio_pause_icon = 2131231380;
    audio_play_button = 2131231381;
    audio_record_icon = 2131231401;
    ic_arrow_back_24dp = 2131231931;
    ic_arrow_down = 2131231937;
    ic_arrow_up = 2131231945;
    ic_camera_icon = 2131232095;
    ic_check_box_select_24dp = 2131232122;
    ic_check_box_outline_grey_24dp = 2131232121;
    ic_close_24dp = 2131232146;
    ic_close_sw_24dp = 2131232161;
    ic_close_black_24dp = 2131232149;
    ic_close_white_24dp = 2131232163;
    ic_collapse = 2131232175;
    ic_correct_answer_icon = 2131232243;
    ic_correct_circle = 2131232244;
    ic_correct_green_24dp = 2131232247;
    ic_document_graph = 2131232296;
    ic_document_res = 2131232297;
    ic_document_upload = 2131232298;
    ic_document_upload_media = 2131232299;
    ic_expand = 2131232324;
    ic_expand_less_black_24dp = 2131232328;
    ic_expand_more_black_24dp = 2131232332;
    ic_done = 2131232302;
    ic_graph_grey = 2131232417;
    ic_graph_blue = 2131232416;
    ic_incorrect_circle = 2131232462;
    ic_incorrect_red_24dp = 2131232465;
    ic_info_grey = 2131232471;
    ic_info_blue = 2131232469;
    ic_magnify = 2131232522;
    ic_mcq_selected_24dp = 2131232530;
    ic_mcq_incorrect_24dp = 2131232529;
    ic_mcq_disabled_24dp = 2131232528;
    ic_mcq_default_24dp = 2131232527;
    ic_mcq_correct_24dp = 2131232526;
    ic_mcq_video_play = 2131232531;
    ic_morefeedback = 2131232639;
    ic_multiple_answered_quepoint = 2131232646;
    ic_multiple_quepoint = 2131232647;
    ic_questioncard_next_gray = 2131232796;
    ic_quizcard_previous_back = 2131232803;
    ic_quizcard_forward = 2131232802;
    ic_quizcard_back = 2131232801;
    ic_rapid_view_question_feedback_icon_correct = 2131232805;
    ic_rapid_view_question_feedback_icon_wrong = 2131232806;
    ic_rapid_review_wrong = 2131232804;
    ic_reference_grey = 2131232826;
    ic_reference_blue = 2131232825;
    ic_single_answered_quepoint = 2131233067;
    ic_single_quepoint = 2131233069;
    ic_belvivio_star_with_border_36dp = 2131233166;
    ic_sw_back_button = 2131233183;
    ic_table_grey = 2131233193;
    ic_table_blue = 2131233191;
    ic_table_correct_answer_icon = 2131233192;
    ic_table_wrong_answer = 2131233194;
    ic_tablet_correct_answer_icon = 2131233196;
    ic_tablet_mcq_single_correct = 2131233198;
    ic_tablet_multi_select_correct = 2131233199;
    ic_tablet_multi_select_incorrect = 2131233200;
    ic_tablet_multi_select_selected = 2131233201;
    ic_tablet_multi_select_single_correct = 2131233202;
    ic_tablet_wrong_answer = 2131233208;
    ic_temp_expand_down = 2131233209;
    ic_temp_table = 2131233213;
    ic_toolbar_prev_enabled = 2131233230;
    ic_toolbar_prev_disabled = 2131233229;
    ic_toolbar_next_enabled = 2131233228;
    ic_toolbar_next_disabled = 2131233227;
    ic_video_play_filled_white_48dp = 2131233279;
    ic_video_play_disable = 2131233278;
    ic_video_pause_filled_white_48dp = 2131233274;
    ic_video_replay_filled_white_48dp = 2131233293;
    ic_videorecord_icon = 2131233295;
    ic_wrong_circle = 2131233323;
    ic_youtube_icon = 2131233324;
    ic_vq_red_radio = 2131233313;
    ic_vq_close_bottom_layer = 2131233306;
    ic_vq_green_white_radio = 2131233309;
    ic_vq_notselected_tick = 2131233310;
    ic_vq_black_radio = 2131233302;
    ic_vq_bottomsheet_back = 2131233303;
    ico_delete_white_36_dp = 2131233326;
    player_pause_icon = 2131233564;
    placeholder = 2131233560;
    recorded_top_border_shadow = 2131233600;
    recorded_top_border = 2131233599;
    table_feedback_cell_bg = 2131233788;
    writing_view_comment_input_bg = 2131233879;
    writing_view_comment_bg_gray = 2131233877;
    writing_view_comment_bg_blue = 2131233876;
    // Although fib_choice_divider is declared near the top of the file, its 2131231838 is set this
    // late in the block. That is legal because no code reads it during initialisation, and its
    // value still fits between feedback_switch_thumb (2131231837) and fib_choice_item_bg
    // (2131231839).
    fib_choice_divider = 2131231838;
    // all_backicon_18dp is the earliest declared blank final but is assigned near the end. Its
    // value, 2131231238, is smaller than any assigned above it in this block, since the statements
    // here are not sorted by value.
    all_backicon_18dp = 2131231238;
    assessment_submit_button_disabled = 2131231374;
    button_show_answer_normal = 2131231690;
    button_show_answer_pressed = 2131231691;
    button_show_answer_disabled = 2131231689;
    button_try_similar_pressed = 2131231693;
    button_default_selector = 2131231685;
    feedback_switch_thumb = 2131231837;
    interactive_cell_background = 2131233348;
    line_divider = 2131233355;
    progressbar_spinner_style = 2131233576;
    selection_border = 2131233699;
    divider = 2131231801;
    rapid_view_next_question_button = 2131233586;
    rapid_review_mcq_bg_correct = 2131233583;
    rapid_review_mcq_bg_wrong = 2131233585;
    rapid_review_mcq_bg_select = 2131233584;
    rapid_review_mcq_bg = 2131233582;
    tablet_account_table_fib_selection_border = 2131233789;
    tablet_bottom_sheet_background = 2131233793;
    tablet_feedback_switch_track = 2131233795;
    tablet_sorting_feedback_switch_thumb = 2131233797;
    tablet_accounting_feedback_more = 2131233790;
    tablet_matching_choice_text_box_bg = 2131233796;
    text_entry_bg = 2131233805;
    simple_code_input_box_correct_bg = 2131233740;
    simple_code_input_box_wrong_bg = 2131233741;
    simple_code_input_without_border = 2131233742;
    cite_embedded_action_button = 2131231738;
    cite_assessment_quiz_button = 2131231734;
    code_compile_button_bg = 2131231748;
    code_input_feedback_table_cell = 2131231750;
    code_input_feedback_table_cell_header = 2131231751;
    document_background_placeholder_fill = 2131231802;
    media_background_placeholder = 2131233395;
    matching_wrong_answer_input_box_more = 2131233381;
    matching_table_content_box_selector = 2131233380;
    matching_correct_answer_input_box = 2131233377;
    matching_table_cell_border = 2131233379;
    matching_choice_text_box_bg = 2131233375;
    choice_frame_selected = 2131231721;
    choice_frame_default = 2131231719;
    choice_frame_correct = 2131231718;
    choice_frame_incorrect = 2131231720;
    rapid_view_question_feedback_correct_icon = 2131233589;
    rapid_view_question_feeback_wrong_icon = 2131233587;
    table_cell_feedback_more = 2131233785;
    sorting_input_box_bg = 2131233751;
    sorting_wrong_answer_input_box_more = 2131233754;
    sorting_last_input_box_bg = 2131233753;
  }
  
  /**
   * Private and empty, so no instance of this holder can be made from outside it. Together with
   * the final class modifier, this restricts the type to its static fields.
   */
  private R$drawable() {}
}
