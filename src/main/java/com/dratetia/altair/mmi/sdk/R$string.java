/*
 * Gives one int id per string name, of the kind Android's Resources.getString and
 * Context.getString take to fetch localized text. There are no methods, so the class offers only
 * its static fields. Being final with a private constructor, it allows neither instances nor
 * subclasses. Every value shares the high half 0x7f13, and the values rise strictly from the first
 * field, 0x7f130000, to the last, 0x7f130c4f, so no two fields hold the same id. The ids are
 * sparse, with many gaps between neighbouring fields, so each id must be taken from its named
 * field rather than computed from another.
 */
package com.dratetia.altair.mmi.sdk;

/**
 * Each field is static, final and set from an int literal, which makes it a compile-time constant.
 * The Java compiler therefore copies the number into every class that reads it, and a changed
 * value here reaches callers compiled earlier only once they are rebuilt. For the same reason the
 * fields can serve as switch case labels and annotation arguments. Every literal is below
 * 0x80000000, so every value is a positive int and plain int comparison orders the ids exactly as
 * they are listed.
 */
public final class R$string {
    /**
     * The capital C matters. Lower-case `continue` is a Java keyword and cannot name a field, and
     * identifiers are case-sensitive, so callers must write `Continue` exactly. At 0x7f130000 it
     * is the lowest id in the class. The next field starts at 0x7f13000e, so the thirteen ids
     * between are held by no field here.
     */
    public static final int Continue = 0x7f130000;
    /**
     * The a11y_ fields span 0x7f13000e to 0x7f1300e4 but are not contiguous. After
     * `a11y_audio_transcript` at 0x7f130011 comes `a11y_back` at 0x7f130024, leaving eighteen ids
     * with no field. Adding 1 to 0x7f130011 gives 0x7f130012, which names nothing in this class,
     * so each id has to come from its own field.
     */
    public static final int a11y_audio_playback_speed_changed = 0x7f13000e;
    public static final int a11y_audio_player_view = 0x7f13000f;
    public static final int a11y_audio_pulse_animation = 0x7f130010;
    public static final int a11y_audio_transcript = 0x7f130011;
    public static final int a11y_back = 0x7f130024;
    public static final int a11y_card_is_flipped = 0x7f130026;
    public static final int a11y_cards_are_flipped_to_definition = 0x7f130027;
    public static final int a11y_cards_are_flipped_to_term = 0x7f130028;
    public static final int a11y_cards_are_shuffled = 0x7f130029;
    public static final int a11y_change_playback_speed = 0x7f13002a;
    public static final int a11y_chapter_list_item = 0x7f13002c;
    public static final int a11y_close = 0x7f130030;
    public static final int a11y_collapse = 0x7f130032;
    public static final int a11y_correct_selection = 0x7f130040;
    public static final int a11y_disable_captions = 0x7f130046;
    public static final int a11y_enable_captions = 0x7f13004d;
    public static final int a11y_expand = 0x7f13004e;
    public static final int a11y_expand_audio = 0x7f13004f;
    public static final int a11y_fast_forward = 0x7f130053;
    /**
     * Near-identical names hold distinct ids: `a11y_favorited` is 0x7f130054,
     * `a11y_flashcard_favorited` is 0x7f13005b and `a11y_flashcard_favourite` is 0x7f13005c. The
     * negated forms sit at 0x7f13005f and 0x7f130075. Swapping one field for a look-alike still
     * compiles and simply fetches the other id's text, so the exact spelling of the name is the
     * only thing that picks the right one.
     */
    public static final int a11y_favorited = 0x7f130054;
    public static final int a11y_flashcard_audio_active = 0x7f130057;
    public static final int a11y_flashcard_audio_inactive = 0x7f130058;
    public static final int a11y_flashcard_definition = 0x7f130059;
    public static final int a11y_flashcard_do_not_know_it = 0x7f13005a;
    public static final int a11y_flashcard_favorited = 0x7f13005b;
    public static final int a11y_flashcard_favourite = 0x7f13005c;
    public static final int a11y_flashcard_feedback_container = 0x7f13005d;
    public static final int a11y_flashcard_know_it = 0x7f13005e;
    public static final int a11y_flashcard_not_favorited = 0x7f13005f;
    public static final int a11y_flashcard_review = 0x7f130060;
    public static final int a11y_flashcard_tap_to_flip_toast = 0x7f130061;
    public static final int a11y_flashcard_term = 0x7f130062;
    public static final int a11y_guided_example_position = 0x7f130063;
    public static final int a11y_guided_example_scroll_up = 0x7f130064;
    public static final int a11y_image_viewer_show_less_button = 0x7f130066;
    public static final int a11y_image_viewer_show_more_button = 0x7f130067;
    public static final int a11y_match_selected = 0x7f13006d;
    public static final int a11y_match_unselected = 0x7f130071;
    public static final int a11y_new_playlist_item_navigate = 0x7f130072;
    public static final int a11y_new_playlist_item_unlistened_marker = 0x7f130073;
    public static final int a11y_next_track = 0x7f130074;
    public static final int a11y_not_favorited = 0x7f130075;
    public static final int a11y_pause = 0x7f13007d;
    public static final int a11y_play = 0x7f13007f;
    public static final int a11y_playlist_info = 0x7f130080;
    public static final int a11y_points = 0x7f130081;
    public static final int a11y_previous_track = 0x7f130083;
    public static final int a11y_quiz_feedback_announcement = 0x7f130085;
    public static final int a11y_quiz_incorrect_selection = 0x7f130086;
    public static final int a11y_quiz_option_feedback = 0x7f130087;
    public static final int a11y_quiz_selected = 0x7f130088;
    public static final int a11y_replay = 0x7f13008a;
    public static final int a11y_rewind = 0x7f13008b;
    public static final int a11y_stop = 0x7f130095;
    public static final int a11y_survey_tap_to_continue = 0x7f1300ca;
    public static final int a11y_text_input_answer = 0x7f1300ce;
    public static final int a11y_text_input_misspelled = 0x7f1300cf;
    public static final int a11y_text_input_unsuccessful = 0x7f1300d0;
    public static final int a11y_text_name_that_term = 0x7f1300d1;
    public static final int a11y_uca_pause = 0x7f1300d3;
    public static final int a11y_uca_play = 0x7f1300d4;
    public static final int a11y_uca_seekbar_position = 0x7f1300d5;
    public static final int a11y_uca_seekbar_position_state = 0x7f1300d6;
    /**
     * `_complete` (0x7f1300d7) and `_completed` (0x7f1300d8) are separate ids one apart. The six
     * seekbar state fields run consecutively through `_undefined` at 0x7f1300dc, ordered
     * alphabetically by suffix. That order says nothing about any sequence of states, so code must
     * not step from one state id to the next by adding one.
     */
    public static final int a11y_uca_seekbar_state_complete = 0x7f1300d7;
    public static final int a11y_uca_seekbar_state_completed = 0x7f1300d8;
    public static final int a11y_uca_seekbar_state_paused = 0x7f1300d9;
    public static final int a11y_uca_seekbar_state_played = 0x7f1300da;
    public static final int a11y_uca_seekbar_state_playing = 0x7f1300db;
    public static final int a11y_uca_seekbar_state_undefined = 0x7f1300dc;
    public static final int a11y_video_change_captions = 0x7f1300df;
    public static final int a11y_video_change_speed = 0x7f1300e0;
    public static final int a11y_video_disable_captions = 0x7f1300e1;
    public static final int a11y_video_enable_captions = 0x7f1300e2;
    public static final int a11y_video_thumbnail = 0x7f1300e3;
    public static final int a11y_video_title = 0x7f1300e4;
    /**
     * The 27 abc_ fields fill 0x7f1300ec through 0x7f130106 with no gap. Before them,
     * `a11y_video_title` ends at 0x7f1300e4, leaving seven ids in between that belong to no field
     * in this class.
     */
    public static final int abc_action_bar_home_description = 0x7f1300ec;
    public static final int abc_action_bar_up_description = 0x7f1300ed;
    public static final int abc_action_menu_overflow_description = 0x7f1300ee;
    public static final int abc_action_mode_done = 0x7f1300ef;
    public static final int abc_activity_chooser_view_see_all = 0x7f1300f0;
    public static final int abc_activitychooserview_choose_application = 0x7f1300f1;
    public static final int abc_capital_off = 0x7f1300f2;
    public static final int abc_capital_on = 0x7f1300f3;
    public static final int abc_menu_alt_shortcut_label = 0x7f1300f4;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f1300f5;
    public static final int abc_menu_delete_shortcut_label = 0x7f1300f6;
    public static final int abc_menu_enter_shortcut_label = 0x7f1300f7;
    public static final int abc_menu_function_shortcut_label = 0x7f1300f8;
    public static final int abc_menu_meta_shortcut_label = 0x7f1300f9;
    public static final int abc_menu_shift_shortcut_label = 0x7f1300fa;
    public static final int abc_menu_space_shortcut_label = 0x7f1300fb;
    public static final int abc_menu_sym_shortcut_label = 0x7f1300fc;
    public static final int abc_prepend_shortcut_label = 0x7f1300fd;
    public static final int abc_search_hint = 0x7f1300fe;
    public static final int abc_searchview_description_clear = 0x7f1300ff;
    public static final int abc_searchview_description_query = 0x7f130100;
    public static final int abc_searchview_description_search = 0x7f130101;
    public static final int abc_searchview_description_submit = 0x7f130102;
    public static final int abc_searchview_description_voice = 0x7f130103;
    public static final int abc_shareactionprovider_share_with = 0x7f130104;
    public static final int abc_shareactionprovider_share_with_application = 0x7f130105;
    public static final int abc_toolbar_collapse_description = 0x7f130106;
    public static final int add_tracks = 0x7f13019f;
    /**
     * These `ally_` names differ from the `a11y_` names above, so a text search on one prefix
     * misses the other. Their ids, 0x7f1301c3 to 0x7f1301df, also lie well apart from the a11y_
     * block. `ally_quiz_incorrect_announcement` at 0x7f1301df and `a11y_quiz_incorrect_selection`
     * at 0x7f130086 are two unrelated ids.
     */
    public static final int ally_chapter_image = 0x7f1301c3;
    public static final int ally_chapter_key_terms = 0x7f1301c4;
    public static final int ally_chapter_media = 0x7f1301c5;
    public static final int ally_header_indicator = 0x7f1301d1;
    public static final int ally_quiz_incorrect_announcement = 0x7f1301df;
    public static final int amazon_polly_audio_playlist_info = 0x7f130204;
    public static final int amazon_polly_audio_playlist_info_title = 0x7f130205;
    public static final int amazon_polly_audio_playlist_text_title = 0x7f130206;
    public static final int and = 0x7f130207;
    public static final int app_name = 0x7f130210;
    public static final int appbar_scrolling_view_behavior = 0x7f130211;
    /**
     * The eight aquila_ fields run without a gap from 0x7f130247 to 0x7f13024e, and `are_you_sure`
     * follows directly at 0x7f13024f. These fields are separate from the a11y_flashcard_ and
     * flashcard_ ids even where the names look alike.
     */
    public static final int aquila_card_count = 0x7f130247;
    public static final int aquila_flashcard_mojo_flip = 0x7f130248;
    public static final int aquila_flashcard_mojo_got_it = 0x7f130249;
    public static final int aquila_flashcard_mojo_needs_work = 0x7f13024a;
    public static final int aquila_flashcard_mojo_of = 0x7f13024b;
    public static final int aquila_progress_bar_close = 0x7f13024c;
    public static final int aquila_progress_bar_next_item = 0x7f13024d;
    public static final int aquila_progress_bar_previous_item = 0x7f13024e;
    public static final int are_you_sure = 0x7f13024f;
    /**
     * The audio_ fields span 0x7f130274 to 0x7f13029d with two holes. Between
     * `audio_default_title` (0x7f130278) and `audio_expanded_talk_back` (0x7f13027a), the id
     * 0x7f130279 has no field. Between `audio_timer_format` (0x7f130297) and `audio_track_title`
     * (0x7f130299), the id 0x7f130298 has none. Counting fields from the first therefore does not
     * give an offset.
     */
    public static final int audio_buffering = 0x7f130274;
    public static final int audio_collapsed_talk_back = 0x7f130275;
    public static final int audio_default_artist = 0x7f130276;
    public static final int audio_default_time = 0x7f130277;
    public static final int audio_default_title = 0x7f130278;
    public static final int audio_expanded_talk_back = 0x7f13027a;
    public static final int audio_info_positive_button_title = 0x7f13027b;
    public static final int audio_loading = 0x7f13027c;
    public static final int audio_next_track = 0x7f13027d;
    public static final int audio_notification_now_playing = 0x7f13027e;
    public static final int audio_notification_paused = 0x7f13027f;
    public static final int audio_now_playing = 0x7f130280;
    public static final int audio_pause = 0x7f130281;
    public static final int audio_paused = 0x7f130282;
    public static final int audio_paused_talk_back = 0x7f130283;
    public static final int audio_play = 0x7f130284;
    public static final int audio_play_again = 0x7f130285;
    public static final int audio_play_talk_back = 0x7f130286;
    public static final int audio_playback_speed_format = 0x7f130287;
    public static final int audio_player_cc = 0x7f130288;
    public static final int audio_player_close = 0x7f130289;
    public static final int audio_player_expand = 0x7f13028a;
    public static final int audio_player_minimise = 0x7f13028b;
    public static final int audio_player_option = 0x7f13028c;
    public static final int audio_player_playlist = 0x7f13028d;
    public static final int audio_player_volume = 0x7f13028e;
    public static final int audio_playing_talk_back = 0x7f13028f;
    public static final int audio_playlist_expanding = 0x7f130290;
    public static final int audio_playlist_header = 0x7f130291;
    public static final int audio_previous_track = 0x7f130292;
    public static final int audio_progress_bar = 0x7f130293;
    public static final int audio_replay = 0x7f130294;
    public static final int audio_skip_backward = 0x7f130295;
    public static final int audio_skip_forward = 0x7f130296;
    public static final int audio_timer_format = 0x7f130297;
    public static final int audio_track_title = 0x7f130299;
    /**
     * The four transcript fields take consecutive ids 0x7f13029a to 0x7f13029d.
     * `a11y_audio_transcript` at 0x7f130011 and `image_viewer_transcript` at 0x7f1305e3 are
     * further, separate ids, so replacing one of these with another changes which text is fetched.
     */
    public static final int audio_transcript = 0x7f13029a;
    public static final int audio_transcript_colon = 0x7f13029b;
    public static final int audio_transcript_header = 0x7f13029c;
    public static final int audio_transcript_tablet = 0x7f13029d;
    public static final int back = 0x7f130336;
    public static final int begin = 0x7f13033b;
    public static final int bottom_sheet_behavior = 0x7f130357;
    public static final int buffering = 0x7f13035f;
    public static final int button = 0x7f130361;
    public static final int cancel = 0x7f13036e;
    public static final int captions = 0x7f130372;
    public static final int chapter_favourites_default = 0x7f13037c;
    public static final int chapter_header_default = 0x7f13037d;
    public static final int chapter_last_reviewed = 0x7f13037e;
    public static final int chapter_not_yet_reviewed = 0x7f13037f;
    public static final int character_counter_content_description = 0x7f130381;
    public static final int character_counter_overflowed_content_description = 0x7f130382;
    public static final int character_counter_pattern = 0x7f130383;
    public static final int chip_text = 0x7f1303cb;
    public static final int clear_text_end_icon_content_description = 0x7f130417;
    public static final int close = 0x7f130418;
    public static final int closed_caption = 0x7f13041b;
    /**
     * The common_ fields form an unbroken run of eighteen ids, 0x7f13042f through 0x7f130440. The
     * fifteen with the longer prefix end at 0x7f13043d, and the last three continue from
     * 0x7f13043e.
     */
    public static final int common_google_play_services_enable_button = 0x7f13042f;
    public static final int common_google_play_services_enable_text = 0x7f130430;
    public static final int common_google_play_services_enable_title = 0x7f130431;
    public static final int common_google_play_services_install_button = 0x7f130432;
    public static final int common_google_play_services_install_text = 0x7f130433;
    public static final int common_google_play_services_install_title = 0x7f130434;
    public static final int common_google_play_services_notification_channel_name = 0x7f130435;
    public static final int common_google_play_services_notification_ticker = 0x7f130436;
    public static final int common_google_play_services_unknown_issue = 0x7f130437;
    public static final int common_google_play_services_unsupported_text = 0x7f130438;
    public static final int common_google_play_services_update_button = 0x7f130439;
    public static final int common_google_play_services_update_text = 0x7f13043a;
    public static final int common_google_play_services_update_title = 0x7f13043b;
    public static final int common_google_play_services_updating_text = 0x7f13043c;
    public static final int common_google_play_services_wear_update_text = 0x7f13043d;
    public static final int common_open_on_phone = 0x7f13043e;
    public static final int common_signin_button_text = 0x7f13043f;
    public static final int common_signin_button_text_long = 0x7f130440;
    public static final int confirmation_message_when_audio_not_playing = 0x7f130447;
    public static final int confirmation_message_when_audio_playing = 0x7f130448;
    public static final int correct = 0x7f13047f;
    public static final int delete = 0x7f1304bb;
    public static final int done = 0x7f1304ee;
    public static final int empty_tracks = 0x7f130524;
    public static final int error_icon_content_description = 0x7f130534;
    public static final int error_video_media_playback = 0x7f13053e;
    public static final int error_video_media_playback_unknown = 0x7f13053f;
    /**
     * The eleven exo_controls_ fields fill 0x7f130545 to 0x7f13054f with no gap.
     * `exposed_dropdown_menu_content_description` then skips three ids to 0x7f130553.
     */
    public static final int exo_controls_fastforward_description = 0x7f130545;
    public static final int exo_controls_next_description = 0x7f130546;
    public static final int exo_controls_pause_description = 0x7f130547;
    public static final int exo_controls_play_description = 0x7f130548;
    public static final int exo_controls_previous_description = 0x7f130549;
    public static final int exo_controls_repeat_all_description = 0x7f13054a;
    public static final int exo_controls_repeat_off_description = 0x7f13054b;
    public static final int exo_controls_repeat_one_description = 0x7f13054c;
    public static final int exo_controls_rewind_description = 0x7f13054d;
    public static final int exo_controls_shuffle_description = 0x7f13054e;
    public static final int exo_controls_stop_description = 0x7f13054f;
    public static final int exposed_dropdown_menu_content_description = 0x7f130553;
    public static final int fab_transformation_scrim_behavior = 0x7f130555;
    public static final int fab_transformation_sheet_behavior = 0x7f130556;
    /**
     * The eight fib_ fields are contiguous, 0x7f130563 through 0x7f13056a. `_answer_title_are` and
     * `_answer_title_is` are adjacent but distinct ids, 0x7f130564 and 0x7f130565.
     */
    public static final int fib_expand_collapse_icon = 0x7f130563;
    public static final int fib_feedback_answer_title_are = 0x7f130564;
    public static final int fib_feedback_answer_title_is = 0x7f130565;
    public static final int fib_feedback_correct_title = 0x7f130566;
    public static final int fib_feedback_incorrect_title = 0x7f130567;
    public static final int fib_feedback_title = 0x7f130568;
    public static final int fib_fill_in_the_blank = 0x7f130569;
    public static final int fib_question_tap_select = 0x7f13056a;
    /**
     * After `flashcard_know_it` at 0x7f130576, the next field is `flashcard_review` at 0x7f130578,
     * so 0x7f130577 has no field. These flashcard_ ids are also distinct from their
     * a11y_flashcard_ counterparts. For example, `flashcard_know_it` is 0x7f130576 while
     * `a11y_flashcard_know_it` is 0x7f13005e.
     */
    public static final int flashcard = 0x7f130573;
    public static final int flashcard_do_not_know_it = 0x7f130574;
    public static final int flashcard_flip_all = 0x7f130575;
    public static final int flashcard_know_it = 0x7f130576;
    public static final int flashcard_review = 0x7f130578;
    public static final int flashcard_shuffle = 0x7f130579;
    public static final int flashcard_tap_to_flip_toast = 0x7f13057a;
    public static final int flip = 0x7f13057c;
    public static final int good_work = 0x7f13059b;
    public static final int graph_invalid_numeric_entry = 0x7f1305a2;
    public static final int guided_example_header = 0x7f1305a4;
    public static final int guided_example_scroll_up = 0x7f1305a5;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1305af;
    public static final int hotspot_placeholder = 0x7f1305bb;
    public static final int icon_content_description = 0x7f1305d1;
    /**
     * The eight image_id_ fields fill 0x7f1305d4 to 0x7f1305db. The seven image_viewer_ fields
     * fill 0x7f1305dd to 0x7f1305e3. 0x7f1305dc between the two runs has no field, so the blocks
     * cannot be walked as one.
     */
    public static final int image_id_a11y_default_name = 0x7f1305d4;
    public static final int image_id_a11y_feedback_correct_answer = 0x7f1305d5;
    public static final int image_id_a11y_image_zoom = 0x7f1305d6;
    public static final int image_id_feedback_correct = 0x7f1305d7;
    public static final int image_id_feedback_incorrect = 0x7f1305d8;
    public static final int image_id_ok = 0x7f1305d9;
    public static final int image_id_question_title = 0x7f1305da;
    public static final int image_id_title = 0x7f1305db;
    public static final int image_viewer_hide_caption = 0x7f1305dd;
    public static final int image_viewer_long_alt = 0x7f1305de;
    public static final int image_viewer_scale_marker = 0x7f1305df;
    public static final int image_viewer_show_caption = 0x7f1305e0;
    public static final int image_viewer_show_less = 0x7f1305e1;
    public static final int image_viewer_show_more = 0x7f1305e2;
    public static final int image_viewer_transcript = 0x7f1305e3;
    public static final int incorrect = 0x7f1305ea;
    public static final int loading = 0x7f1306be;
    public static final int maximize = 0x7f1306fb;
    /**
     * The mcq_ run has holes. `mcq_done` is 0x7f1306fe, and adding one gives 0x7f1306ff, which no
     * field holds; `mcq_feedback_correct_title` is 0x7f130700. Likewise 0x7f130703 falls between
     * `mcq_next` (0x7f130702) and `mcq_submit` (0x7f130704).
     */
    public static final int mcq_ally_feedback_correct_answer = 0x7f1306fd;
    public static final int mcq_done = 0x7f1306fe;
    public static final int mcq_feedback_correct_title = 0x7f130700;
    public static final int mcq_feedback_incorrect_title = 0x7f130701;
    public static final int mcq_next = 0x7f130702;
    public static final int mcq_submit = 0x7f130704;
    public static final int mcq_toolbar_title = 0x7f130705;
    public static final int mcq_try_again = 0x7f130706;
    public static final int mojo_audio_player_beta_label = 0x7f130719;
    /**
     * `mtrl_chip_close_icon_content_description` at 0x7f130781 and
     * `mtrl_exceed_max_badge_number_suffix` at 0x7f130783 leave 0x7f130782 without a field. From
     * 0x7f130784 the 31 mtrl_picker_ fields follow with no gap, ending at 0x7f1307a2.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f130780;
    public static final int mtrl_chip_close_icon_content_description = 0x7f130781;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f130783;
    public static final int mtrl_picker_a11y_next_month = 0x7f130784;
    public static final int mtrl_picker_a11y_prev_month = 0x7f130785;
    public static final int mtrl_picker_announce_current_selection = 0x7f130786;
    public static final int mtrl_picker_cancel = 0x7f130787;
    public static final int mtrl_picker_confirm = 0x7f130788;
    public static final int mtrl_picker_date_header_selected = 0x7f130789;
    public static final int mtrl_picker_date_header_title = 0x7f13078a;
    public static final int mtrl_picker_date_header_unselected = 0x7f13078b;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f13078c;
    public static final int mtrl_picker_invalid_format = 0x7f13078d;
    public static final int mtrl_picker_invalid_format_example = 0x7f13078e;
    public static final int mtrl_picker_invalid_format_use = 0x7f13078f;
    public static final int mtrl_picker_invalid_range = 0x7f130790;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f130791;
    public static final int mtrl_picker_out_of_range = 0x7f130792;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f130793;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f130794;
    public static final int mtrl_picker_range_header_selected = 0x7f130795;
    public static final int mtrl_picker_range_header_title = 0x7f130796;
    public static final int mtrl_picker_range_header_unselected = 0x7f130797;
    public static final int mtrl_picker_save = 0x7f130798;
    public static final int mtrl_picker_text_input_date_hint = 0x7f130799;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f13079a;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f13079b;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f13079c;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f13079d;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f13079e;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f13079f;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f1307a0;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1307a1;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f1307a2;
    /**
     * The eleven new_playlist_ fields are contiguous, 0x7f1307bf through 0x7f1307c9.
     * `_remove_from_queue` (0x7f1307c8) and `_removed_from_queue` (0x7f1307c9) differ by one
     * letter and one id.
     */
    public static final int new_playlist_clear_queue_dialog_header = 0x7f1307bf;
    public static final int new_playlist_clear_queue_dialog_message = 0x7f1307c0;
    public static final int new_playlist_current_queue = 0x7f1307c1;
    public static final int new_playlist_empty_queue = 0x7f1307c2;
    public static final int new_playlist_item_assigned = 0x7f1307c3;
    public static final int new_playlist_item_assigned_and_due_date = 0x7f1307c4;
    public static final int new_playlist_item_delete_queue = 0x7f1307c5;
    public static final int new_playlist_item_delete_undo = 0x7f1307c6;
    public static final int new_playlist_item_due_date = 0x7f1307c7;
    public static final int new_playlist_remove_from_queue = 0x7f1307c8;
    public static final int new_playlist_removed_from_queue = 0x7f1307c9;
    public static final int next = 0x7f1307d6;
    public static final int ok = 0x7f130853;
    public static final int password_toggle_content_description = 0x7f13086d;
    /**
     * The four path_password_ fields are consecutive, 0x7f130870 to 0x7f130873, and `pause` and
     * `paused` continue the run at 0x7f130874 and 0x7f130875.
     */
    public static final int path_password_eye = 0x7f130870;
    public static final int path_password_eye_mask_strike_through = 0x7f130871;
    public static final int path_password_eye_mask_visible = 0x7f130872;
    public static final int path_password_strike_through = 0x7f130873;
    public static final int pause = 0x7f130874;
    public static final int paused = 0x7f130875;
    public static final int play = 0x7f130884;
    public static final int playback_speed = 0x7f130885;
    /**
     * These ids follow the names' alphabetical order, not the rates the names mention. `_1_25x` is
     * 0x7f130886, `_1_5x` is 0x7f130887, `_double` is 0x7f130888, `_half` is 0x7f130889 and
     * `_normal` is 0x7f13088a. Code choosing a speed must map each rate to its field and cannot
     * compare or offset ids. `speed`, `video_change_speed` and `a11y_change_playback_speed` are
     * further, separate ids.
     */
    public static final int playback_speed_1_25x = 0x7f130886;
    public static final int playback_speed_1_5x = 0x7f130887;
    public static final int playback_speed_double = 0x7f130888;
    public static final int playback_speed_half = 0x7f130889;
    public static final int playback_speed_normal = 0x7f13088a;
    public static final int playback_speed_normal_text = 0x7f13088b;
    public static final int practice_more = 0x7f1308be;
    public static final int previous = 0x7f1308c5;
    public static final int queue_empty = 0x7f1308e6;
    public static final int replay = 0x7f130936;
    public static final int resume = 0x7f130992;
    public static final int search_menu_title = 0x7f1309db;
    public static final int selected = 0x7f130a11;
    public static final int shuffle = 0x7f130a26;
    public static final int skip = 0x7f130a2f;
    public static final int speed = 0x7f130a44;
    public static final int status_bar_notification_info_overflow = 0x7f130a4d;
    public static final int status_text = 0x7f130a4f;
    public static final int stop = 0x7f130a54;
    /**
     * The 42 belvivio_ fields fill 0x7f130aca through 0x7f130af3 with no gap. By id they sit
     * between `stop` (0x7f130a54) and `submit` (0x7f130afb). Within the run, the numbered fields
     * are the only places where a computed offset lands on a matching name.
     */
    public static final int belvivio_bonus = 0x7f130aca;
    public static final int belvivio_bonus_description = 0x7f130acb;
    public static final int belvivio_choose_term = 0x7f130acc;
    public static final int belvivio_coins = 0x7f130acd;
    /**
     * The six numbered subtitles run 0x7f130ace (`_0`) to 0x7f130ad3 (`_5`), one apart, so base +
     * n currently lands on `_n`. That only holds while no other name sorts between them. A caller
     * picking one by a computed number should map the number to the named field, and must bound it
     * to 0..5, because `base + 6` is 0x7f130ad4, which is `belvivio_dashboard_tab_all`.
     */
    public static final int belvivio_dashboard_practice_subtitle_0 = 0x7f130ace;
    public static final int belvivio_dashboard_practice_subtitle_1 = 0x7f130acf;
    public static final int belvivio_dashboard_practice_subtitle_2 = 0x7f130ad0;
    public static final int belvivio_dashboard_practice_subtitle_3 = 0x7f130ad1;
    public static final int belvivio_dashboard_practice_subtitle_4 = 0x7f130ad2;
    public static final int belvivio_dashboard_practice_subtitle_5 = 0x7f130ad3;
    public static final int belvivio_dashboard_tab_all = 0x7f130ad4;
    public static final int belvivio_dashboard_tab_saved = 0x7f130ad5;
    public static final int belvivio_great_work = 0x7f130ad6;
    public static final int belvivio_match_accuracy = 0x7f130ad7;
    public static final int belvivio_match_percentage = 0x7f130ad8;
    public static final int belvivio_match_summary_aced_firsttry = 0x7f130ad9;
    /**
     * Same pattern: `_0` to `_5` are 0x7f130ada to 0x7f130adf. One step past `_5` is 0x7f130ae0,
     * `belvivio_match_summary_needs_practice`, so an out-of-range index silently yields an
     * unrelated string instead of failing.
     */
    public static final int belvivio_match_summary_message_0 = 0x7f130ada;
    public static final int belvivio_match_summary_message_1 = 0x7f130adb;
    public static final int belvivio_match_summary_message_2 = 0x7f130adc;
    public static final int belvivio_match_summary_message_3 = 0x7f130add;
    public static final int belvivio_match_summary_message_4 = 0x7f130ade;
    public static final int belvivio_match_summary_message_5 = 0x7f130adf;
    public static final int belvivio_match_summary_needs_practice = 0x7f130ae0;
    public static final int belvivio_points_marker = 0x7f130ae1;
    public static final int belvivio_prepare_summary_progress = 0x7f130ae2;
    public static final int belvivio_saved_tab_empty = 0x7f130ae3;
    public static final int belvivio_summary_action_save_incorrect = 0x7f130ae4;
    public static final int belvivio_summary_action_try_again = 0x7f130ae5;
    /**
     * `_0` to `_5` are 0x7f130ae6 to 0x7f130aeb. One step past is 0x7f130aec,
     * `belvivio_terms_correct`, so the same bound of 0..5 applies to any computed index here.
     */
    public static final int belvivio_summary_message_0 = 0x7f130ae6;
    public static final int belvivio_summary_message_1 = 0x7f130ae7;
    public static final int belvivio_summary_message_2 = 0x7f130ae8;
    public static final int belvivio_summary_message_3 = 0x7f130ae9;
    public static final int belvivio_summary_message_4 = 0x7f130aea;
    public static final int belvivio_summary_message_5 = 0x7f130aeb;
    public static final int belvivio_terms_correct = 0x7f130aec;
    public static final int belvivio_title = 0x7f130aed;
    public static final int belvivio_toolbar_title = 0x7f130aee;
    /**
     * The five type fields are consecutive, 0x7f130aef to 0x7f130af3, ending the belvivio_ run.
     * `belvivio_type_textInput` keeps a capital I, and because Java names are case-sensitive, a
     * reference spelled in lower case will not compile.
     */
    public static final int belvivio_type_cards = 0x7f130aef;
    public static final int belvivio_type_match = 0x7f130af0;
    public static final int belvivio_type_mcq = 0x7f130af1;
    public static final int belvivio_type_prepare = 0x7f130af2;
    public static final int belvivio_type_textInput = 0x7f130af3;
    public static final int submit = 0x7f130afb;
    public static final int summary = 0x7f130b0d;
    /**
     * The fourteen survey_ fields run unbroken from 0x7f130b16 to 0x7f130b23. `tagmanager_`
     * follows at 0x7f130b34 after a gap of sixteen ids.
     */
    public static final int survey_choice_position = 0x7f130b16;
    public static final int survey_exit = 0x7f130b17;
    public static final int survey_likert_choice_description = 0x7f130b18;
    public static final int survey_likert_choice_feedback = 0x7f130b19;
    public static final int survey_likert_choice_frequency = 0x7f130b1a;
    public static final int survey_likert_score_range = 0x7f130b1b;
    public static final int survey_likert_score_range_paragraph_format = 0x7f130b1c;
    public static final int survey_menu_next_button = 0x7f130b1d;
    public static final int survey_menu_previous_button = 0x7f130b1e;
    public static final int survey_restart = 0x7f130b1f;
    public static final int survey_results = 0x7f130b20;
    public static final int survey_review_answers = 0x7f130b21;
    public static final int survey_summary = 0x7f130b22;
    public static final int survey_total = 0x7f130b23;
    public static final int tagmanager_preview_dialog_button = 0x7f130b34;
    public static final int tagmanager_preview_dialog_message = 0x7f130b35;
    public static final int tagmanager_preview_dialog_title = 0x7f130b36;
    public static final int terms_practiced = 0x7f130b52;
    /**
     * The fifteen text_input_ fields are contiguous, 0x7f130b58 through 0x7f130b66.
     * `text_name_that_term` then skips 0x7f130b67 to land at 0x7f130b68. Each also differs from
     * its a11y_ look-alike; for example, `text_input_misspelled` is 0x7f130b60 but
     * `a11y_text_input_misspelled` is 0x7f1300cf.
     */
    public static final int text_input_answer = 0x7f130b58;
    public static final int text_input_answer_title = 0x7f130b59;
    public static final int text_input_correct = 0x7f130b5a;
    public static final int text_input_done_text = 0x7f130b5b;
    public static final int text_input_end_exercise = 0x7f130b5c;
    public static final int text_input_hint_try_again = 0x7f130b5d;
    public static final int text_input_hint_type_answer = 0x7f130b5e;
    public static final int text_input_incorrect = 0x7f130b5f;
    public static final int text_input_misspelled = 0x7f130b60;
    public static final int text_input_next = 0x7f130b61;
    public static final int text_input_practice_more = 0x7f130b62;
    public static final int text_input_skip = 0x7f130b63;
    public static final int text_input_successful = 0x7f130b64;
    public static final int text_input_successful_feedback = 0x7f130b65;
    public static final int text_input_unsuccessful = 0x7f130b66;
    public static final int text_name_that_term = 0x7f130b68;
    public static final int tinyquiz_title_flashcard = 0x7f130b72;
    public static final int transition_shared_element = 0x7f130b7d;
    public static final int try_again = 0x7f130b81;
    public static final int uca_animation_title = 0x7f130b87;
    public static final int uca_tag_view = 0x7f130b89;
    /**
     * The nine video_accessibility_ fields fill 0x7f130bf0 to 0x7f130bf8, and `video_change_speed`
     * continues the run at 0x7f130bf9. `video_default_time` skips 0x7f130bfa and sits at
     * 0x7f130bfb.
     */
    public static final int video_accessibility_close_full_screen_view = 0x7f130bf0;
    public static final int video_accessibility_current_duration = 0x7f130bf1;
    public static final int video_accessibility_forward_10_seconds = 0x7f130bf2;
    public static final int video_accessibility_open_full_screen_view = 0x7f130bf3;
    public static final int video_accessibility_open_pip = 0x7f130bf4;
    public static final int video_accessibility_replay = 0x7f130bf5;
    public static final int video_accessibility_rewind_10_seconds = 0x7f130bf6;
    public static final int video_accessibility_seekbar = 0x7f130bf7;
    public static final int video_accessibility_total_duration = 0x7f130bf8;
    public static final int video_change_speed = 0x7f130bf9;
    public static final int video_default_time = 0x7f130bfb;
    /**
     * The video_mcq_ fields run from 0x7f130bfd to 0x7f130c08 with one hole.
     * `video_mcq_feedback_incorrect` is 0x7f130c01 and `video_mcq_ok` is 0x7f130c03, so 0x7f130c02
     * has no field.
     */
    public static final int video_mcq_answer_question = 0x7f130bfd;
    public static final int video_mcq_correct_answer_label = 0x7f130bfe;
    public static final int video_mcq_disabled = 0x7f130bff;
    public static final int video_mcq_feedback_correct = 0x7f130c00;
    public static final int video_mcq_feedback_incorrect = 0x7f130c01;
    public static final int video_mcq_ok = 0x7f130c03;
    public static final int video_mcq_see_results = 0x7f130c04;
    public static final int video_mcq_submission_completed = 0x7f130c05;
    public static final int video_mcq_submitting = 0x7f130c06;
    public static final int video_mcq_summary_question = 0x7f130c07;
    public static final int video_mcq_title = 0x7f130c08;
    /**
     * The capital T is part of the field name and must be written exactly.
     * `video_option_Transcript` (0x7f130c09) starts six consecutive video_option_ ids that end at
     * 0x7f130c0e, and `video_overlay` takes the next, 0x7f130c0f.
     */
    public static final int video_option_Transcript = 0x7f130c09;
    public static final int video_option_audio = 0x7f130c0a;
    public static final int video_option_auto_reply = 0x7f130c0b;
    public static final int video_option_item = 0x7f130c0c;
    public static final int video_option_speed = 0x7f130c0d;
    public static final int video_option_subtitle_cc = 0x7f130c0e;
    public static final int video_overlay = 0x7f130c0f;
    /**
     * The two video_player_ defaults are adjacent, 0x7f130c12 and 0x7f130c13. The next field,
     * `video_replay`, jumps to 0x7f130c34, so the 32 ids between have no field in this class.
     */
    public static final int video_player_audio_description_default = 0x7f130c12;
    public static final int video_player_caption_default = 0x7f130c13;
    public static final int video_replay = 0x7f130c34;
    public static final int video_restart = 0x7f130c35;
    public static final int video_resume = 0x7f130c36;
    public static final int video_resume_from = 0x7f130c37;
    public static final int video_settings = 0x7f130c38;
    public static final int video_thumbnail = 0x7f130c3a;
    public static final int video_toggle_caption = 0x7f130c3b;
    public static final int video_view_question = 0x7f130c3d;
    public static final int volume = 0x7f130c43;
    /**
     * `warning_no_contents` at 0x7f130c4f is the highest id in the class. The id 0x7f130c4e
     * between the two warning_ fields has no field.
     */
    public static final int warning_invalid_media = 0x7f130c4d;
    public static final int warning_no_contents = 0x7f130c4f;

    /**
     * Because the constructor is private and empty, no code outside the class can call new
     * R$string(). With the class also final, the fields can only be reached statically, as
     * R$string followed by the field name.
     */
    private R$string() {
    }
}
