/*
 * Holds a flat table of named int constants and nothing else: there are no methods, no instance
 * state and no code beyond assigning the values. Each field is public, static, final and set from
 * an int literal, so it is a compile-time constant that javac copies into every class that reads
 * it, and it may also serve as a switch case label. Fields are declared in code-point order of
 * their names, and their values rise by one in that same order from 2131953187 to 2131953574, with
 * a single gap after match. Readers only read, so no call order applies.
 */
package com.dratetia.aqua;

/**
 * Final, so no subclass can add or shadow entries. It declares no constructor, so Java supplies a
 * public no-argument one, though every member is static and an instance carries nothing. The
 * dollar sign is part of this top-level class's own identifier, so Java source names it as
 * R$string.
 */
public final class R$string {
    /**
     * Start of the sequence. Each following field is one greater than the one before it until the
     * gap after match, so key_zero, the 91st field, holds 2131953187 + 90 = 2131953277. Because
     * the value is inlined at compile time, changing it here alone leaves the old number inside
     * any class compiled against it, and those classes must be recompiled too.
     */
    public final static int key_comma = 2131953187;
    public final static int key_cos = 2131953188;
    /**
     * key_cos sorts before key_cos_h because a name that is a prefix of another comes first.
     * key_cos_h then precedes key_cot since 's' (115) is less than 't' (116), which gives
     * 2131953188, 2131953189 and 2131953190 in that order.
     */
    public final static int key_cos_h = 2131953189;
    public final static int key_cot = 2131953190;
    public final static int key_cot_h = 2131953191;
    public final static int key_csc = 2131953192;
    public final static int key_csc_h = 2131953193;
    public final static int key_d = 2131953194;
    public final static int key_del = 2131953195;
    public final static int key_delta = 2131953196;
    public final static int key_derivative = 2131953197;
    /**
     * key_derivative and key_determinant first differ after "de", where 'r' (114) comes before 't'
     * (116), so key_derivative takes 2131953197 and key_determinant 2131953198.
     */
    public final static int key_determinant = 2131953198;
    public final static int key_division = 2131953199;
    public final static int key_dot = 2131953200;
    public final static int key_eight = 2131953201;
    public final static int key_element = 2131953202;
    public final static int key_empty_set = 2131953203;
    public final static int key_epsilon = 2131953204;
    public final static int key_equal = 2131953205;
    public final static int key_eta = 2131953206;
    public final static int key_euler_number = 2131953207;
    public final static int key_five = 2131953208;
    public final static int key_four = 2131953209;
    public final static int key_g = 2131953210;
    public final static int key_gamma = 2131953211;
    public final static int key_greater = 2131953212;
    public final static int key_greater_equal = 2131953213;
    /**
     * key_greek_delta follows key_greater_equal because "greate" and "greek" first differ at their
     * fifth letters, 'a' (97) before 'e' (101).
     */
    public final static int key_greek_delta = 2131953214;
    public final static int key_greek_phi = 2131953215;
    public final static int key_greek_sigma = 2131953216;
    /**
     * key_greek_small_phi comes after key_greek_sigma since 'i' (105) sorts before 'm' (109) at
     * their second letters, giving 2131953216 and then 2131953217.
     */
    public final static int key_greek_small_phi = 2131953217;
    public final static int key_i = 2131953218;
    public final static int key_imaginary = 2131953219;
    public final static int key_infinity = 2131953220;
    public final static int key_integral = 2131953221;
    public final static int key_intersection = 2131953222;
    public final static int key_l = 2131953223;
    public final static int key_lambda = 2131953224;
    public final static int key_left_arrow = 2131953225;
    public final static int key_lesser = 2131953226;
    public final static int key_lesser_equal = 2131953227;
    public final static int key_midline_ellipse = 2131953228;
    public final static int key_minus = 2131953229;
    public final static int key_modulus = 2131953230;
    public final static int key_mu = 2131953231;
    public final static int key_multiply = 2131953232;
    public final static int key_n = 2131953233;
    public final static int key_nine = 2131953234;
    /**
     * key_not comes first as the shared prefix, then its longer forms sort by what follows the
     * underscore, "an" before "equal" before "subset", which gives 2131953235 through 2131953238.
     */
    public final static int key_not = 2131953235;
    public final static int key_not_an_element = 2131953236;
    public final static int key_not_equal = 2131953237;
    public final static int key_not_subset = 2131953238;
    public final static int key_omega = 2131953239;
    public final static int key_one = 2131953240;
    /**
     * key_open_bracket follows key_one because 'n' (110) sorts before 'p' (112). The three open_
     * names then order by their next word: "bracket", "curly" and "square".
     */
    public final static int key_open_bracket = 2131953241;
    public final static int key_open_curly_bracket = 2131953242;
    public final static int key_open_square_bracket = 2131953243;
    public final static int key_or = 2131953244;
    public final static int key_pie = 2131953245;
    public final static int key_plus = 2131953246;
    public final static int key_plus_minus = 2131953247;
    public final static int key_psi = 2131953248;
    public final static int key_rho = 2131953249;
    public final static int key_right_arrow = 2131953250;
    public final static int key_sec = 2131953251;
    public final static int key_sec_h = 2131953252;
    public final static int key_seven = 2131953253;
    public final static int key_sigma = 2131953254;
    public final static int key_sin = 2131953255;
    public final static int key_sin_h = 2131953256;
    public final static int key_six = 2131953257;
    public final static int key_slash = 2131953258;
    public final static int key_space = 2131953259;
    /**
     * key_square_ln comes after key_space since "spa" and "squ" differ at their second letters,
     * 'p' (112) before 'q' (113).
     */
    public final static int key_square_ln = 2131953260;
    public final static int key_subset = 2131953261;
    public final static int key_subset_equal = 2131953262;
    public final static int key_subset_not_equal = 2131953263;
    public final static int key_t = 2131953264;
    public final static int key_tan = 2131953265;
    public final static int key_tan_h = 2131953266;
    public final static int key_tau = 2131953267;
    public final static int key_terms = 2131953268;
    public final static int key_theta = 2131953269;
    public final static int key_three = 2131953270;
    public final static int key_tilde = 2131953271;
    public final static int key_two = 2131953272;
    public final static int key_union = 2131953273;
    public final static int key_vertical_line = 2131953274;
    public final static int key_y = 2131953275;
    public final static int key_z = 2131953276;
    /**
     * Last key_ entry, at 2131953277. The next field continues at 2131953278 with no gap, because
     * the sequence runs straight across the point where one name prefix ends and another begins.
     */
    public final static int key_zero = 2131953277;
    /**
     * keyboard_abc sorts after every key_ name because, at the fourth character, '_' (95) is less
     * than 'b' (98). So "key_zero" comes before "keyboard_abc" even though "key" is common to
     * both.
     */
    public final static int keyboard_abc = 2131953278;
    public final static int keyboard_action_delete = 2131953279;
    public final static int keyboard_action_done = 2131953280;
    public final static int keyboard_action_left = 2131953281;
    public final static int keyboard_action_right = 2131953282;
    public final static int keyboard_advanced = 2131953283;
    public final static int keyboard_basic = 2131953284;
    /**
     * The seven keyboardview_keycode_ fields follow keyboard_basic because, after the shared
     * "keyboard" stem, '_' (95) sorts before 'v' (118). They hold 2131953285 through 2131953291.
     */
    public final static int keyboardview_keycode_alt = 2131953285;
    public final static int keyboardview_keycode_cancel = 2131953286;
    public final static int keyboardview_keycode_delete = 2131953287;
    public final static int keyboardview_keycode_done = 2131953288;
    public final static int keyboardview_keycode_enter = 2131953289;
    public final static int keyboardview_keycode_mode_change = 2131953290;
    public final static int keyboardview_keycode_shift = 2131953291;
    /**
     * The 27 label_ fields run from 2131953292 to 2131953318. Within them, label_network_error
     * precedes label_next because 't' (116) is less than 'x' (120).
     */
    public final static int label_cancel = 2131953292;
    public final static int label_cancel_download = 2131953293;
    public final static int label_delete = 2131953294;
    public final static int label_device_offline = 2131953295;
    public final static int label_download_error = 2131953296;
    public final static int label_duplicate_email = 2131953297;
    public final static int label_edit = 2131953298;
    public final static int label_enable_sync = 2131953299;
    public final static int label_fill_in_the_blank = 2131953300;
    public final static int label_footer_next = 2131953301;
    public final static int label_footer_previous = 2131953302;
    public final static int label_help = 2131953303;
    public final static int label_impersonate_user = 2131953304;
    public final static int label_me = 2131953305;
    public final static int label_network_error = 2131953306;
    public final static int label_next = 2131953307;
    public final static int label_no = 2131953308;
    public final static int label_no_title = 2131953309;
    public final static int label_ok = 2131953310;
    /**
     * label_ok and label_okay are separate fields with the distinct values 2131953310 and
     * 2131953311, so a comparison of these ints never treats one as the other.
     */
    public final static int label_okay = 2131953311;
    public final static int label_prev = 2131953312;
    public final static int label_resource_tooltip = 2131953313;
    public final static int label_server_error = 2131953314;
    public final static int label_storage_full = 2131953315;
    public final static int label_storage_full_desc = 2131953316;
    public final static int label_sync = 2131953317;
    public final static int label_yes = 2131953318;
    /**
     * last_used follows label_yes since "lab" and "las" differ at their third letters, 'b' (98)
     * before 's' (115).
     */
    public final static int last_used = 2131953319;
    public final static int last_viewed = 2131953320;
    public final static int late_penalty = 2131953321;
    public final static int learning_aid_button = 2131953322;
    /**
     * leave takes 2131953323 ahead of its three longer forms because a name that is a prefix of
     * another sorts first.
     */
    public final static int leave = 2131953323;
    public final static int leave_conversation_confirm_body = 2131953324;
    public final static int leave_conversation_confirm_header = 2131953325;
    public final static int leave_journal_confirmation_header = 2131953326;
    public final static int legal = 2131953327;
    public final static int legal_collapsed = 2131953328;
    public final static int legal_expanded = 2131953329;
    /**
     * The _prod and _qa names do not sit in adjacent pairs by meaning. Order is by name alone, so
     * legal_notice_text, at 2131953332, falls between legal_notice_italic_url_qa at 2131953331 and
     * legal_notice_url_prod at 2131953333.
     */
    public final static int legal_notice_italic_url_prod = 2131953330;
    public final static int legal_notice_italic_url_qa = 2131953331;
    public final static int legal_notice_text = 2131953332;
    public final static int legal_notice_url_prod = 2131953333;
    public final static int legal_notice_url_qa = 2131953334;
    public final static int let_get_going = 2131953335;
    public final static int library = 2131953336;
    public final static int light_dark_mode_button = 2131953337;
    public final static int light_mode_button = 2131953338;
    public final static int listen = 2131953339;
    public final static int listen_to_audio = 2131953340;
    public final static int load_more = 2131953341;
    public final static int loading = 2131953342;
    public final static int loading_journal = 2131953343;
    public final static int loading_question = 2131953344;
    public final static int lock_state = 2131953345;
    public final static int logout_message = 2131953346;
    public final static int long_description_data = 2131953347;
    /**
     * loref, at 2131953348, is the last name starting with 'l'. The following m3_ names continue
     * at 2131953349 with no gap.
     */
    public final static int loref = 2131953348;
    /**
     * The 25 m3_ fields come before manage because '3' (51) sorts below 'a' (97). They span
     * 2131953349 through 2131953373.
     */
    public final static int m3_ref_typeface_brand_display_regular = 2131953349;
    public final static int m3_ref_typeface_brand_medium = 2131953350;
    public final static int m3_ref_typeface_brand_regular = 2131953351;
    public final static int m3_ref_typeface_plain_medium = 2131953352;
    public final static int m3_ref_typeface_plain_regular = 2131953353;
    public final static int m3_sys_motion_easing_accelerated = 2131953354;
    public final static int m3_sys_motion_easing_decelerated = 2131953355;
    public final static int m3_sys_motion_easing_emphasized = 2131953356;
    public final static int m3_sys_motion_easing_linear = 2131953357;
    public final static int m3_sys_motion_easing_standard = 2131953358;
    public final static int m3_sys_typescale_body_large_font = 2131953359;
    public final static int m3_sys_typescale_body_medium_font = 2131953360;
    public final static int m3_sys_typescale_body_small_font = 2131953361;
    public final static int m3_sys_typescale_display_large_font = 2131953362;
    public final static int m3_sys_typescale_display_medium_font = 2131953363;
    public final static int m3_sys_typescale_display_small_font = 2131953364;
    public final static int m3_sys_typescale_headline_large_font = 2131953365;
    public final static int m3_sys_typescale_headline_medium_font = 2131953366;
    public final static int m3_sys_typescale_headline_small_font = 2131953367;
    public final static int m3_sys_typescale_label_large_font = 2131953368;
    public final static int m3_sys_typescale_label_medium_font = 2131953369;
    public final static int m3_sys_typescale_label_small_font = 2131953370;
    public final static int m3_sys_typescale_title_large_font = 2131953371;
    public final static int m3_sys_typescale_title_medium_font = 2131953372;
    public final static int m3_sys_typescale_title_small_font = 2131953373;
    public final static int manage_multimedia = 2131953374;
    /**
     * match holds 2131953375, and the next field holds 2131953379. No field here holds 2131953376,
     * 2131953377 or 2131953378, so one constant cannot be worked out from another by adding an
     * offset across this point. For the same reason, the 385 fields span 388 values.
     */
    public final static int match = 2131953375;
    /**
     * After the gap the one-step rise resumes. From here, each value equals 2131953379 plus its
     * position counted from this field, so multimediaLable, 195 fields later, is 2131953379 + 195
     * = 2131953574.
     */
    public final static int matching_feedback_incorrect = 2131953379;
    public final static int matching_game_image = 2131953380;
    public final static int matching_sorting_zoom_icon = 2131953381;
    /**
     * material_ names follow the matching_ names because "matc" and "mate" differ at their fourth
     * letters, 'c' (99) before 'e' (101).
     */
    public final static int material_clock_display_divider = 2131953382;
    public final static int material_clock_toggle_content_description = 2131953383;
    public final static int material_hour_selection = 2131953384;
    public final static int material_hour_suffix = 2131953385;
    public final static int material_minute_selection = 2131953386;
    public final static int material_minute_suffix = 2131953387;
    public final static int material_motion_easing_accelerated = 2131953388;
    public final static int material_motion_easing_decelerated = 2131953389;
    public final static int material_motion_easing_emphasized = 2131953390;
    public final static int material_motion_easing_linear = 2131953391;
    public final static int material_motion_easing_standard = 2131953392;
    public final static int material_slider_range_end = 2131953393;
    public final static int material_slider_range_start = 2131953394;
    public final static int material_timepicker_am = 2131953395;
    public final static int material_timepicker_clock_mode_description = 2131953396;
    public final static int material_timepicker_hour = 2131953397;
    public final static int material_timepicker_minute = 2131953398;
    public final static int material_timepicker_pm = 2131953399;
    public final static int material_timepicker_select_time = 2131953400;
    public final static int material_timepicker_text_input_mode_description = 2131953401;
    /**
     * math_editor_input_error comes after all material_ names since "mate" and "math" differ at
     * their fourth letters, 'e' (101) before 'h' (104).
     */
    public final static int math_editor_input_error = 2131953402;
    public final static int maximize = 2131953403;
    /**
     * maybe_later_btn follows maximize because 'x' (120) sorts before 'y' (121).
     */
    public final static int maybe_later_btn = 2131953404;
    /**
     * The ten mcq_ fields occupy 2131953405 through 2131953414.
     */
    public final static int mcq_ally_feedback_correct_answer = 2131953405;
    public final static int mcq_done = 2131953406;
    public final static int mcq_element_image = 2131953407;
    public final static int mcq_feedback_correct_title = 2131953408;
    public final static int mcq_feedback_incorrect_title = 2131953409;
    public final static int mcq_next = 2131953410;
    /**
     * mcq_submission_in_progress precedes mcq_submit because "submis" and "submit" differ at their
     * last letters, 's' (115) before 't' (116).
     */
    public final static int mcq_submission_in_progress = 2131953411;
    public final static int mcq_submit = 2131953412;
    public final static int mcq_toolbar_title = 2131953413;
    public final static int mcq_try_again = 2131953414;
    public final static int media_audio_status_message = 2131953415;
    public final static int media_document_status_message = 2131953416;
    public final static int media_image_status_message = 2131953417;
    public final static int media_share_delete_btn = 2131953418;
    public final static int media_video_status_message = 2131953419;
    /**
     * The six menu_action_ fields take 2131953420 through 2131953425, ordered by the word after
     * the prefix, from delete to view.
     */
    public final static int menu_action_delete = 2131953420;
    public final static int menu_action_edit = 2131953421;
    public final static int menu_action_report = 2131953422;
    public final static int menu_action_save = 2131953423;
    public final static int menu_action_unsave = 2131953424;
    public final static int menu_action_view = 2131953425;
    public final static int message_icon = 2131953426;
    public final static int message_navigator_icon = 2131953427;
    public final static int message_server_error = 2131953428;
    /**
     * messages follows the three message_ names because, after the shared "message" stem, '_' (95)
     * sorts before 's' (115).
     */
    public final static int messages = 2131953429;
    /**
     * mo_menu comes before mobile_number since, at the third character, '_' (95) is less than 'b'
     * (98).
     */
    public final static int mo_menu = 2131953430;
    public final static int mobile_number = 2131953431;
    public final static int mobile_number_verified = 2131953432;
    /**
     * The mojo_ block runs from here, at 2131953433, to mojo_visibility_text at 2131953531, which
     * is 99 consecutive fields.
     */
    public final static int mojo_audio_player_beta_label = 2131953433;
    public final static int mojo_clear = 2131953434;
    public final static int mojo_color_mode = 2131953435;
    public final static int mojo_confirm_new_password = 2131953436;
    public final static int mojo_device_count = 2131953437;
    public final static int mojo_display_settings = 2131953438;
    public final static int mojo_email_hint = 2131953439;
    public final static int mojo_everything_good = 2131953440;
    public final static int mojo_everything_good_desc = 2131953441;
    public final static int mojo_fishing_activity_header = 2131953442;
    public final static int mojo_fishing_activity_header_desc = 2131953443;
    public final static int mojo_fit_to_page = 2131953444;
    public final static int mojo_fit_to_width = 2131953445;
    public final static int mojo_menu = 2131953446;
    public final static int mojo_new_password = 2131953447;
    /**
     * mojo_noebook_tags_title sorts ahead of every mojo_notebook_ name because "noe" and "not"
     * differ at their third letters, 'e' (101) before 't' (116). The name is used here as it
     * stands.
     */
    public final static int mojo_noebook_tags_title = 2131953448;
    public final static int mojo_notebook_chapter_count = 2131953449;
    public final static int mojo_notebook_chapter_description = 2131953450;
    /**
     * chapters_filter_count follows chapter_description because, after "chapter", '_' (95) sorts
     * before 's' (115).
     */
    public final static int mojo_notebook_chapters_filter_count = 2131953451;
    public final static int mojo_notebook_chapters_text = 2131953452;
    public final static int mojo_notebook_color_text = 2131953453;
    public final static int mojo_notebook_colors_filter_count = 2131953454;
    public final static int mojo_notebook_colors_text = 2131953455;
    public final static int mojo_notebook_create = 2131953456;
    public final static int mojo_notebook_create_mode = 2131953457;
    public final static int mojo_notebook_create_note_text_hint = 2131953458;
    public final static int mojo_notebook_create_note_title_chapter = 2131953459;
    public final static int mojo_notebook_delete_all_notes = 2131953460;
    public final static int mojo_notebook_delete_confirmation = 2131953461;
    public final static int mojo_notebook_delete_confirmation_all_notes = 2131953462;
    public final static int mojo_notebook_delete_confirmation_selected_notes = 2131953463;
    public final static int mojo_notebook_delete_description = 2131953464;
    public final static int mojo_notebook_delete_note = 2131953465;
    public final static int mojo_notebook_delete_selected_notes = 2131953466;
    public final static int mojo_notebook_delete_title_toolbar = 2131953467;
    public final static int mojo_notebook_edit_mode = 2131953468;
    public final static int mojo_notebook_edit_note = 2131953469;
    public final static int mojo_notebook_empty_description = 2131953470;
    public final static int mojo_notebook_empty_filter_description = 2131953471;
    public final static int mojo_notebook_empty_filter_title = 2131953472;
    public final static int mojo_notebook_empty_title = 2131953473;
    public final static int mojo_notebook_filter = 2131953474;
    public final static int mojo_notebook_filter_chapter = 2131953475;
    public final static int mojo_notebook_filter_chapter_count = 2131953476;
    public final static int mojo_notebook_filter_color_count = 2131953477;
    /**
     * filter_colors comes after filter_color_count for the same reason: the shorter stem "color"
     * followed by '_' sorts before "colors".
     */
    public final static int mojo_notebook_filter_colors = 2131953478;
    public final static int mojo_notebook_filter_empty_state = 2131953479;
    public final static int mojo_notebook_filter_from_the_instructor = 2131953480;
    public final static int mojo_notebook_filter_note_blank = 2131953481;
    public final static int mojo_notebook_filter_other_notes = 2131953482;
    public final static int mojo_notebook_filter_tags = 2131953483;
    public final static int mojo_notebook_got_it = 2131953484;
    public final static int mojo_notebook_header_legacy_notes = 2131953485;
    public final static int mojo_notebook_header_new_notes = 2131953486;
    public final static int mojo_notebook_new_note = 2131953487;
    public final static int mojo_notebook_note_all_selected_text = 2131953488;
    public final static int mojo_notebook_note_delete_description = 2131953489;
    public final static int mojo_notebook_note_delete_description_update = 2131953490;
    public final static int mojo_notebook_note_delete_title = 2131953491;
    public final static int mojo_notebook_note_delete_title_update = 2131953492;
    public final static int mojo_notebook_note_selected_count_text = 2131953493;
    public final static int mojo_notebook_note_selected_text = 2131953494;
    public final static int mojo_notebook_note_toast_update = 2131953495;
    /**
     * mojo_notebook_notes_saved follows all the note_ names because '_' (95) sorts before 's'
     * (115) after "note".
     */
    public final static int mojo_notebook_notes_saved = 2131953496;
    public final static int mojo_notebook_old_note_card_title = 2131953497;
    public final static int mojo_notebook_old_note_description = 2131953498;
    public final static int mojo_notebook_onboarding_tag_description = 2131953499;
    public final static int mojo_notebook_onboarding_tag_title = 2131953500;
    /**
     * The double underscore in tag__edit_text_hint makes it sort before tag_hash_append_text,
     * since its second '_' (95) is less than 'h' (104).
     */
    public final static int mojo_notebook_tag__edit_text_hint = 2131953501;
    public final static int mojo_notebook_tag_hash_append_text = 2131953502;
    public final static int mojo_notebook_tag_text = 2131953503;
    /**
     * tags_description and tags_text come after tag_text because "tag_" sorts before "tags".
     */
    public final static int mojo_notebook_tags_description = 2131953504;
    public final static int mojo_notebook_tags_text = 2131953505;
    public final static int mojo_notebook_title_all_notes = 2131953506;
    public final static int mojo_notebook_title_filtered_notes = 2131953507;
    public final static int mojo_notebook_title_no_notes = 2131953508;
    public final static int mojo_notebook_toast_message_all_notes_deleted = 2131953509;
    public final static int mojo_notebook_toast_message_delete = 2131953510;
    public final static int mojo_notebook_toast_message_notes_deleted = 2131953511;
    public final static int mojo_notebook_toast_message_notes_snackbar = 2131953512;
    public final static int mojo_notebook_view_in_content = 2131953513;
    public final static int mojo_notebook_view_note = 2131953514;
    /**
     * mojo_notobook_ names follow every mojo_notebook_ name since "note" and "noto" differ at
     * their fourth letters, 'e' (101) before 'o' (111).
     */
    public final static int mojo_notobook_empty_state_text = 2131953515;
    public final static int mojo_notobook_title = 2131953516;
    public final static int mojo_offline_desc = 2131953517;
    public final static int mojo_offline_title = 2131953518;
    public final static int mojo_operating_system = 2131953519;
    public final static int mojo_show_highlights = 2131953520;
    public final static int mojo_show_hotspot = 2131953521;
    public final static int mojo_sign_in = 2131953522;
    public final static int mojo_sign_in_help = 2131953523;
    public final static int mojo_sign_in_help_button = 2131953524;
    public final static int mojo_support = 2131953525;
    public final static int mojo_text_size = 2131953526;
    public final static int mojo_text_zoom = 2131953527;
    /**
     * mojo_this_device comes before mojo_title because 'h' (104) sorts before 'i' (105).
     */
    public final static int mojo_this_device = 2131953528;
    public final static int mojo_title = 2131953529;
    public final static int mojo_username_hint = 2131953530;
    public final static int mojo_visibility_text = 2131953531;
    public final static int more_info = 2131953532;
    /**
     * The three msg_ fields follow more_info since 'o' (111) is less than 's' (115).
     */
    public final static int msg_app_not_found = 2131953533;
    public final static int msg_file_not_found = 2131953534;
    public final static int msg_invalid_url = 2131953535;
    /**
     * The 36 mtrl_ fields hold 2131953536 through 2131953571. They precede multicolumn because
     * "mt" and "mu" differ at their second letters, 't' (116) before 'u' (117).
     */
    public final static int mtrl_badge_numberless_content_description = 2131953536;
    public final static int mtrl_chip_close_icon_content_description = 2131953537;
    public final static int mtrl_exceed_max_badge_number_content_description = 2131953538;
    public final static int mtrl_exceed_max_badge_number_suffix = 2131953539;
    public final static int mtrl_picker_a11y_next_month = 2131953540;
    public final static int mtrl_picker_a11y_prev_month = 2131953541;
    public final static int mtrl_picker_announce_current_selection = 2131953542;
    public final static int mtrl_picker_cancel = 2131953543;
    public final static int mtrl_picker_confirm = 2131953544;
    public final static int mtrl_picker_date_header_selected = 2131953545;
    public final static int mtrl_picker_date_header_title = 2131953546;
    public final static int mtrl_picker_date_header_unselected = 2131953547;
    /**
     * day_of_week_column_header follows the three date_header_ names since "dat" and "day" differ
     * at their third letters, 't' (116) before 'y' (121).
     */
    public final static int mtrl_picker_day_of_week_column_header = 2131953548;
    public final static int mtrl_picker_invalid_format = 2131953549;
    public final static int mtrl_picker_invalid_format_example = 2131953550;
    public final static int mtrl_picker_invalid_format_use = 2131953551;
    public final static int mtrl_picker_invalid_range = 2131953552;
    public final static int mtrl_picker_navigate_to_year_description = 2131953553;
    public final static int mtrl_picker_out_of_range = 2131953554;
    public final static int mtrl_picker_range_header_only_end_selected = 2131953555;
    public final static int mtrl_picker_range_header_only_start_selected = 2131953556;
    public final static int mtrl_picker_range_header_selected = 2131953557;
    public final static int mtrl_picker_range_header_title = 2131953558;
    public final static int mtrl_picker_range_header_unselected = 2131953559;
    public final static int mtrl_picker_save = 2131953560;
    public final static int mtrl_picker_text_input_date_hint = 2131953561;
    /**
     * The two date_range_ hints follow text_input_date_hint because, after "date_", 'h' (104)
     * sorts before 'r' (114).
     */
    public final static int mtrl_picker_text_input_date_range_end_hint = 2131953562;
    public final static int mtrl_picker_text_input_date_range_start_hint = 2131953563;
    public final static int mtrl_picker_text_input_day_abbr = 2131953564;
    public final static int mtrl_picker_text_input_month_abbr = 2131953565;
    public final static int mtrl_picker_text_input_year_abbr = 2131953566;
    public final static int mtrl_picker_toggle_to_calendar_input_mode = 2131953567;
    public final static int mtrl_picker_toggle_to_day_selection = 2131953568;
    public final static int mtrl_picker_toggle_to_text_input_mode = 2131953569;
    public final static int mtrl_picker_toggle_to_year_selection = 2131953570;
    /**
     * mtrl_timepicker_confirm follows every mtrl_picker_ name since 'p' (112) sorts before 't'
     * (116).
     */
    public final static int mtrl_timepicker_confirm = 2131953571;
    /**
     * These two names are used as they stand. They take 2131953572 and 2131953573, ordered by
     * their last word, "message" before "title".
     */
    public final static int multicolumn_not_suppoted_message = 2131953572;
    public final static int multicolumn_not_suppoted_title = 2131953573;
    /**
     * Highest value, 2131953574, which is still below Integer.MAX_VALUE (2147483647) by 15530073,
     * so every value here is a positive int. Identifiers are case-sensitive, so multimediaLable
     * with its capital L is its own name. The capital does not affect its place in the order,
     * because "multic" and "multim" already differ earlier.
     */
    public final static int multimediaLable = 2131953574;
}
