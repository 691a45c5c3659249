/*
 * Maps each named string resource to a fixed int identifier, exposed as public static final fields
 * that other code reads by name. Every field is a compile-time constant, so Java copies its value
 * into each class that uses it when that class is compiled, and a changed number here reaches
 * already-compiled callers only after they are rebuilt. The class holds nothing but these
 * constants and cannot be instantiated or subclassed. Fields appear in ASCII order of their names,
 * and their values rise strictly from top to bottom with gaps, so no two fields share an
 * identifier.
 */
package com.dratetia.study;

/**
 * Declared final so no subclass can add fields or hide these ones with same-named statics;
 * together with the private constructor at the end, the type is a pure holder of constants with no
 * instances and no mutable state.
 */
public final class R$string {
  /**
   * The only name here that starts with an uppercase letter, and uppercase sorts before lowercase
   * in ASCII, which is why it heads the list and holds the lowest value, 2131951616. It must be
   * written with the capital C: Java names are case-sensitive, and continue in lowercase is a
   * reserved word that cannot name a field.
   */
  public static final int Continue = 2131951616;
  
  /**
   * The value 2131951625 is 9 above Continue, not 1, so neighbouring fields are not neighbouring
   * integers; code must name each constant and never step from one identifier to the next with
   * arithmetic.
   */
  public static final int a11y_affiliate_message = 2131951625;
  
  public static final int a11y_audio_playback_speed_changed = 2131951630;
  
  public static final int a11y_audio_player_view = 2131951631;
  
  /**
   * Each field is a constant expression, so any of them can serve as a case label in a switch;
   * that compiles only while no two labels in one switch share a value, which the strictly rising
   * values here keep true.
   */
  public static final int a11y_audio_pulse_animation = 2131951632;
  
  public static final int a11y_audio_transcript = 2131951633;
  
  /**
   * Another gap: a11y_audio_transcript holds 2131951633 and this field holds 2131951652, 19 apart,
   * although the two names are adjacent in sorted order.
   */
  public static final int a11y_back = 2131951652;
  
  public static final int a11y_card_is_flipped = 2131951654;
  
  public static final int a11y_cards_are_flipped_to_definition = 2131951655;
  
  public static final int a11y_cards_are_flipped_to_term = 2131951656;
  
  public static final int a11y_cards_are_shuffled = 2131951657;
  
  public static final int a11y_change_playback_speed = 2131951658;
  
  public static final int a11y_chapter_highlight_note_tags_message = 2131951659;
  
  public static final int a11y_chapter_list_item = 2131951660;
  
  public static final int a11y_close = 2131951664;
  
  public static final int a11y_collapse = 2131951666;
  
  public static final int a11y_create_new_deck = 2131951684;
  
  public static final int a11y_disable_captions = 2131951686;
  
  public static final int a11y_enable_captions = 2131951693;
  
  public static final int a11y_expand = 2131951694;
  
  public static final int a11y_expand_audio = 2131951695;
  
  public static final int a11y_fast_forward = 2131951699;
  
  public static final int a11y_flashcard_audio_active = 2131951703;
  
  public static final int a11y_flashcard_audio_inactive = 2131951704;
  
  public static final int a11y_flashcard_definition = 2131951705;
  
  public static final int a11y_flashcard_do_not_know_it = 2131951706;
  
  /**
   * a11y_flashcard_favorited (2131951707) and the next field, a11y_flashcard_favourite
   * (2131951708), differ by one spelling and by one in value; they are separate identifiers, so
   * the exact name written decides which resource is looked up.
   */
  public static final int a11y_flashcard_favorited = 2131951707;
  
  public static final int a11y_flashcard_favourite = 2131951708;
  
  public static final int a11y_flashcard_feedback_container = 2131951709;
  
  public static final int a11y_flashcard_know_it = 2131951710;
  
  public static final int a11y_flashcard_not_favorited = 2131951711;
  
  public static final int a11y_flashcard_review = 2131951712;
  
  public static final int a11y_flashcard_tap_to_flip_toast = 2131951713;
  
  public static final int a11y_flashcard_term = 2131951714;
  
  public static final int a11y_guided_example_position = 2131951715;
  
  public static final int a11y_guided_example_scroll_up = 2131951716;
  
  public static final int a11y_image_viewer_show_less_button = 2131951718;
  
  public static final int a11y_image_viewer_show_more_button = 2131951719;
  
  public static final int a11y_new_playlist_item_navigate = 2131951730;
  
  public static final int a11y_new_playlist_item_unlistened_marker = 2131951731;
  
  public static final int a11y_next_track = 2131951732;
  
  public static final int a11y_notebook_highlight = 2131951736;
  
  /**
   * a11y_pause, a11y_uca_pause, audio_pause, exo_controls_pause_description and pause each hold
   * their own value (2131951741, 2131951827, 2131952257, 2131952967, 2131953780); a shared word in
   * the name links nothing.
   */
  public static final int a11y_pause = 2131951741;
  
  public static final int a11y_play = 2131951743;
  
  public static final int a11y_playlist_info = 2131951744;
  
  public static final int a11y_points = 2131951745;
  
  public static final int a11y_previous_track = 2131951747;
  
  public static final int a11y_replay = 2131951754;
  
  public static final int a11y_rewind = 2131951755;
  
  public static final int a11y_stop = 2131951765;
  
  public static final int a11y_study_action_button = 2131951766;
  
  public static final int a11y_study_action_collapse = 2131951767;
  
  public static final int a11y_study_action_expand = 2131951768;
  
  public static final int a11y_study_add_flashcard = 2131951769;
  
  public static final int a11y_study_affiliate_message_2 = 2131951770;
  
  public static final int a11y_study_card_header_match_button = 2131951771;
  
  public static final int a11y_study_card_header_term_action_disabled = 2131951772;
  
  public static final int a11y_study_card_list_filter_dialog_favorites = 2131951773;
  
  public static final int a11y_study_card_list_filter_dialog_key_terms = 2131951774;
  
  /**
   * The a11y_study_card_header_ entries come before a11y_study_card_list_, which come before this
   * one, because h < l < r in ASCII, matching the rising values 2131951771 to 2131951775; the
   * capital D must be kept when referring to it.
   */
  public static final int a11y_study_card_roleDescription_heading = 2131951775;
  
  public static final int a11y_study_correct_answer = 2131951776;
  
  public static final int a11y_study_correct_term = 2131951777;
  
  public static final int a11y_study_correct_terms = 2131951778;
  
  public static final int a11y_study_create_flashcard = 2131951779;
  
  public static final int a11y_study_deck_item_progress_description = 2131951780;
  
  public static final int a11y_study_edit_deck = 2131951781;
  
  public static final int a11y_study_favorite = 2131951782;
  
  public static final int a11y_study_feedback_announcement = 2131951783;
  
  public static final int a11y_study_incorrect_answer = 2131951794;
  
  public static final int a11y_study_incorrect_terms = 2131951795;
  
  public static final int a11y_study_keep_it_up = 2131951796;
  
  /**
   * Digits sort before letters in ASCII, so match_2_selected and match_2_unselected (2131951797
   * and 2131951798) come ahead of match_correct_selection at 2131951799.
   */
  public static final int a11y_study_match_2_selected = 2131951797;
  
  public static final int a11y_study_match_2_unselected = 2131951798;
  
  public static final int a11y_study_match_correct_selection = 2131951799;
  
  public static final int a11y_study_match_incorrect_selection = 2131951800;
  
  public static final int a11y_study_match_percentage_text = 2131951801;
  
  public static final int a11y_study_match_progress_text = 2131951802;
  
  public static final int a11y_study_match_selected = 2131951803;
  
  public static final int a11y_study_match_summary_done = 2131951804;
  
  public static final int a11y_study_match_summary_feedback_msg_label = 2131951805;
  
  public static final int a11y_study_match_summary_practice_again = 2131951806;
  
  public static final int a11y_study_mcq_answer_count = 2131951807;
  
  public static final int a11y_study_mcq_correct_answer = 2131951808;
  
  public static final int a11y_study_mcq_double_tap_to_select = 2131951809;
  
  public static final int a11y_study_mcq_feedback_announcement = 2131951810;
  
  public static final int a11y_study_mcq_incorrect_answer = 2131951811;
  
  public static final int a11y_study_more_action_deck = 2131951812;
  
  public static final int a11y_study_more_action_flashcard = 2131951813;
  
  public static final int a11y_study_stick_with_it = 2131951814;
  
  public static final int a11y_study_terms_from_session = 2131951815;
  
  public static final int a11y_study_text_input_feedback_announcement = 2131951816;
  
  public static final int a11y_study_un_favorite = 2131951817;
  
  public static final int a11y_survey_tap_to_continue = 2131951818;
  
  public static final int a11y_uca_pause = 2131951827;
  
  public static final int a11y_uca_play = 2131951828;
  
  public static final int a11y_uca_seekbar_position = 2131951829;
  
  public static final int a11y_uca_seekbar_position_state = 2131951830;
  
  /**
   * a11y_uca_seekbar_state_complete (2131951831) and a11y_uca_seekbar_state_completed (2131951832)
   * differ only by a final d and by one in value; neither stands in for the other.
   */
  public static final int a11y_uca_seekbar_state_complete = 2131951831;
  
  public static final int a11y_uca_seekbar_state_completed = 2131951832;
  
  public static final int a11y_uca_seekbar_state_paused = 2131951833;
  
  public static final int a11y_uca_seekbar_state_played = 2131951834;
  
  public static final int a11y_uca_seekbar_state_playing = 2131951835;
  
  public static final int a11y_uca_seekbar_state_undefined = 2131951836;
  
  public static final int a11y_video_change_captions = 2131951839;
  
  public static final int a11y_video_change_speed = 2131951840;
  
  public static final int a11y_video_disable_captions = 2131951841;
  
  public static final int a11y_video_enable_captions = 2131951842;
  
  public static final int a11y_video_thumbnail = 2131951843;
  
  public static final int a11y_video_title = 2131951844;
  
  /**
   * From the last a11y_ value, 2131951844, to this one, 2131951852, is a gap of 8; the abc_ group
   * then runs without holes up to abc_toolbar_collapse_description at 2131951878, 27 values for 27
   * names.
   */
  public static final int abc_action_bar_home_description = 2131951852;
  
  public static final int abc_action_bar_up_description = 2131951853;
  
  public static final int abc_action_menu_overflow_description = 2131951854;
  
  public static final int abc_action_mode_done = 2131951855;
  
  public static final int abc_activity_chooser_view_see_all = 2131951856;
  
  public static final int abc_activitychooserview_choose_application = 2131951857;
  
  public static final int abc_capital_off = 2131951858;
  
  public static final int abc_capital_on = 2131951859;
  
  public static final int abc_menu_alt_shortcut_label = 2131951860;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131951861;
  
  public static final int abc_menu_delete_shortcut_label = 2131951862;
  
  public static final int abc_menu_enter_shortcut_label = 2131951863;
  
  public static final int abc_menu_function_shortcut_label = 2131951864;
  
  public static final int abc_menu_meta_shortcut_label = 2131951865;
  
  public static final int abc_menu_shift_shortcut_label = 2131951866;
  
  public static final int abc_menu_space_shortcut_label = 2131951867;
  
  public static final int abc_menu_sym_shortcut_label = 2131951868;
  
  public static final int abc_prepend_shortcut_label = 2131951869;
  
  public static final int abc_search_hint = 2131951870;
  
  public static final int abc_searchview_description_clear = 2131951871;
  
  public static final int abc_searchview_description_query = 2131951872;
  
  public static final int abc_searchview_description_search = 2131951873;
  
  public static final int abc_searchview_description_submit = 2131951874;
  
  public static final int abc_searchview_description_voice = 2131951875;
  
  public static final int abc_shareactionprovider_share_with = 2131951876;
  
  public static final int abc_shareactionprovider_share_with_application = 2131951877;
  
  public static final int abc_toolbar_collapse_description = 2131951878;
  
  /**
   * Jumps by 143, from 2131951878 to 2131952021; the numbers in between belong to no field in this
   * class, so nothing here can be reached through them.
   */
  public static final int add_another = 2131952021;
  
  public static final int add_deck = 2131952023;
  
  public static final int add_to_deck = 2131952030;
  
  public static final int add_tracks = 2131952031;
  
  /**
   * Names beginning ally_ form a separate set from the a11y_ fields near the top; 'l' (108) sorts
   * after '1' (49), so they come later, and none of them shares a value with an a11y_ field.
   */
  public static final int ally_chapter_image = 2131952067;
  
  public static final int ally_chapter_key_terms = 2131952068;
  
  public static final int ally_chapter_media = 2131952069;
  
  public static final int ally_header_indicator = 2131952081;
  
  public static final int ally_highlighted_image = 2131952082;
  
  public static final int ally_highlighted_mathmlimage = 2131952083;
  
  public static final int ally_highlighted_video = 2131952084;
  
  public static final int ally_study_button = 2131952117;
  
  public static final int ally_study_double_tap_and_hold_message = 2131952118;
  
  public static final int ally_study_double_tap_message = 2131952119;
  
  public static final int ally_study_incorrect_announcement = 2131952122;
  
  public static final int ally_study_mcq_button = 2131952123;
  
  public static final int ally_study_mcq_incorrect_announcement = 2131952124;
  
  public static final int ally_study_text_input_incorrect_announcement = 2131952125;
  
  public static final int ally_video_play_icon = 2131952128;
  
  public static final int amazon_polly_audio_playlist_info = 2131952132;
  
  public static final int amazon_polly_audio_playlist_info_title = 2131952133;
  
  public static final int amazon_polly_audio_playlist_text_title = 2131952134;
  
  /**
   * A field can be named and because that word is not a Java keyword; its value 2131952135 sits 3
   * above the field before it.
   */
  public static final int and = 2131952135;
  
  public static final int appbar_scrolling_view_behavior = 2131952145;
  
  public static final int application_error = 2131952146;
  
  public static final int aquila_card_count = 2131952199;
  
  public static final int aquila_flashcard_mojo_flip = 2131952200;
  
  public static final int aquila_flashcard_mojo_got_it = 2131952201;
  
  public static final int aquila_flashcard_mojo_needs_work = 2131952202;
  
  public static final int aquila_flashcard_mojo_of = 2131952203;
  
  public static final int aquila_progress_bar_close = 2131952204;
  
  public static final int aquila_progress_bar_next_item = 2131952205;
  
  public static final int aquila_progress_bar_previous_item = 2131952206;
  
  public static final int are_you_sure = 2131952207;
  
  public static final int astrixText = 2131952242;
  
  public static final int audio_buffering = 2131952244;
  
  public static final int audio_collapsed_talk_back = 2131952245;
  
  public static final int audio_default_artist = 2131952246;
  
  public static final int audio_default_time = 2131952247;
  
  public static final int audio_default_title = 2131952248;
  
  public static final int audio_expanded_talk_back = 2131952250;
  
  public static final int audio_info_positive_button_title = 2131952251;
  
  public static final int audio_loading = 2131952252;
  
  public static final int audio_next_track = 2131952253;
  
  public static final int audio_notification_now_playing = 2131952254;
  
  public static final int audio_notification_paused = 2131952255;
  
  public static final int audio_now_playing = 2131952256;
  
  public static final int audio_pause = 2131952257;
  
  public static final int audio_paused = 2131952258;
  
  public static final int audio_paused_talk_back = 2131952259;
  
  public static final int audio_play = 2131952260;
  
  public static final int audio_play_again = 2131952261;
  
  public static final int audio_play_talk_back = 2131952262;
  
  public static final int audio_playback_speed_format = 2131952263;
  
  public static final int audio_player_cc = 2131952264;
  
  public static final int audio_player_close = 2131952265;
  
  public static final int audio_player_expand = 2131952266;
  
  public static final int audio_player_minimise = 2131952267;
  
  public static final int audio_player_option = 2131952268;
  
  public static final int audio_player_playlist = 2131952269;
  
  public static final int audio_player_volume = 2131952270;
  
  public static final int audio_playing_talk_back = 2131952271;
  
  public static final int audio_playlist_expanding = 2131952272;
  
  public static final int audio_playlist_header = 2131952273;
  
  public static final int audio_previous_track = 2131952274;
  
  public static final int audio_progress_bar = 2131952275;
  
  public static final int audio_replay = 2131952276;
  
  public static final int audio_skip_backward = 2131952277;
  
  public static final int audio_skip_forward = 2131952278;
  
  public static final int audio_timer_format = 2131952279;
  
  public static final int audio_track_title = 2131952281;
  
  public static final int audio_transcript = 2131952282;
  
  public static final int audio_transcript_colon = 2131952283;
  
  public static final int audio_transcript_header = 2131952284;
  
  public static final int audio_transcript_tablet = 2131952285;
  
  /**
   * backLabel_createCard at 2131952439 sorts before begin at 2131952443 because 'a' (97) is below
   * 'e' (101) at the second character; the mixed case later in the name never enters that
   * comparison.
   */
  public static final int backLabel_createCard = 2131952439;
  
  public static final int begin = 2131952443;
  
  /**
   * bottom_sheet_behavior (2131952471) sorts before bottomsheet_action_expand_halfway (2131952477)
   * because '_' (95) precedes 's' (115) at the seventh character.
   */
  public static final int bottom_sheet_behavior = 2131952471;
  
  public static final int bottomsheet_action_expand_halfway = 2131952477;
  
  public static final int buffering = 2131952479;
  
  public static final int button = 2131952481;
  
  public static final int button_close = 2131952482;
  
  public static final int button_delete = 2131952484;
  
  public static final int button_next = 2131952486;
  
  public static final int button_save = 2131952487;
  
  public static final int cancel = 2131952494;
  
  public static final int captions = 2131952498;
  
  public static final int chapter_favourites_default = 2131952508;
  
  public static final int chapter_header_default = 2131952509;
  
  public static final int chapter_last_reviewed = 2131952510;
  
  public static final int chapter_not_yet_reviewed = 2131952511;
  
  /**
   * Of the character names, character_remaining (2131952516) and characters_remaining (2131952517)
   * differ by a single s and by one in value, and each must be used by its exact spelling.
   */
  public static final int character_counter_content_description = 2131952513;
  
  public static final int character_counter_overflowed_content_description = 2131952514;
  
  public static final int character_counter_pattern = 2131952515;
  
  public static final int character_remaining = 2131952516;
  
  public static final int characters_remaining = 2131952517;
  
  public static final int chip_text = 2131952587;
  
  public static final int clear_text_end_icon_content_description = 2131952663;
  
  public static final int close = 2131952664;
  
  public static final int closed_caption = 2131952667;
  
  /**
   * The common_google_play_services_ names take 15 consecutive values, 2131952687 through
   * 2131952701, followed by two more common_ names at 2131952702 and 2131952703 and 2131952704.
   */
  public static final int common_google_play_services_enable_button = 2131952687;
  
  public static final int common_google_play_services_enable_text = 2131952688;
  
  public static final int common_google_play_services_enable_title = 2131952689;
  
  public static final int common_google_play_services_install_button = 2131952690;
  
  public static final int common_google_play_services_install_text = 2131952691;
  
  public static final int common_google_play_services_install_title = 2131952692;
  
  public static final int common_google_play_services_notification_channel_name = 2131952693;
  
  public static final int common_google_play_services_notification_ticker = 2131952694;
  
  public static final int common_google_play_services_unknown_issue = 2131952695;
  
  public static final int common_google_play_services_unsupported_text = 2131952696;
  
  public static final int common_google_play_services_update_button = 2131952697;
  
  public static final int common_google_play_services_update_text = 2131952698;
  
  public static final int common_google_play_services_update_title = 2131952699;
  
  public static final int common_google_play_services_updating_text = 2131952700;
  
  public static final int common_google_play_services_wear_update_text = 2131952701;
  
  public static final int common_open_on_phone = 2131952702;
  
  public static final int common_signin_button_text = 2131952703;
  
  public static final int common_signin_button_text_long = 2131952704;
  
  public static final int confirmation_message_when_audio_not_playing = 2131952711;
  
  public static final int confirmation_message_when_audio_playing = 2131952712;
  
  /**
   * The contentDescription_ names sort after confirmation_ because f < t at the fourth letter and
   * before correct because n < r at the third; within the group the values 2131952722 to
   * 2131952730 follow ASCII order, so add_deckRequired precedes backRequired.
   */
  public static final int contentDescription_add_deckRequired = 2131952722;
  
  public static final int contentDescription_backRequired = 2131952723;
  
  public static final int contentDescription_deleteCard = 2131952724;
  
  public static final int contentDescription_deleteDeck = 2131952725;
  
  public static final int contentDescription_deleteFlashcard = 2131952726;
  
  public static final int contentDescription_flip = 2131952727;
  
  public static final int contentDescription_frontRequired = 2131952728;
  
  public static final int contentDescription_nameYourNewDeckRequired = 2131952729;
  
  public static final int contentDescription_required = 2131952730;
  
  public static final int correct = 2131952767;
  
  /**
   * createDeck_Title precedes createDeck_name because 'T' (84) is below 'n' (110), and both
   * precede every create_ name because 'D' (68) is below '_' (95); that gives the order
   * 2131952776, 2131952777, then 2131952778 and 2131952782.
   */
  public static final int createDeck_Title = 2131952776;
  
  public static final int createDeck_name = 2131952777;
  
  public static final int create_a_new_custom_flashcard_deck_to_nstudy_we_ll_keep_track_of_your_progress = 2131952778;
  
  public static final int create_flashcard = 2131952782;
  
  public static final int customEditTextLayout_contentDescriptionClearButton = 2131952800;
  
  public static final int customEditTextLayout_errorMessage = 2131952801;
  
  public static final int data_error = 2131952816;
  
  public static final int delete = 2131952827;
  
  /**
   * deleteCard_titleText (2131952828) comes before delete_card (2131952834) since 'C' (67) sorts
   * below '_' (95); the two names hold different values and are not interchangeable.
   */
  public static final int deleteCard_titleText = 2131952828;
  
  public static final int delete_card = 2131952834;
  
  public static final int delete_deck = 2131952837;
  
  public static final int delete_deck_heading_text = 2131952838;
  
  public static final int delete_flashcard = 2131952840;
  
  public static final int delete_subtext = 2131952845;
  
  public static final int done = 2131952878;
  
  public static final int editDeck_title = 2131952909;
  
  public static final int edit_flashcard = 2131952910;
  
  public static final int empty_tracks = 2131952932;
  
  public static final int error_icon_content_description = 2131952948;
  
  public static final int error_pls_try_again = 2131952955;
  
  public static final int error_video_media_playback = 2131952958;
  
  public static final int error_video_media_playback_unknown = 2131952959;
  
  /**
   * Eleven exo_controls_ values run without gaps from 2131952965 to 2131952975, so within this
   * block adjacent names do differ by exactly one, unlike much of the class.
   */
  public static final int exo_controls_fastforward_description = 2131952965;
  
  public static final int exo_controls_next_description = 2131952966;
  
  public static final int exo_controls_pause_description = 2131952967;
  
  public static final int exo_controls_play_description = 2131952968;
  
  public static final int exo_controls_previous_description = 2131952969;
  
  public static final int exo_controls_repeat_all_description = 2131952970;
  
  public static final int exo_controls_repeat_off_description = 2131952971;
  
  public static final int exo_controls_repeat_one_description = 2131952972;
  
  public static final int exo_controls_rewind_description = 2131952973;
  
  public static final int exo_controls_shuffle_description = 2131952974;
  
  public static final int exo_controls_stop_description = 2131952975;
  
  public static final int exposed_dropdown_menu_content_description = 2131952979;
  
  public static final int fab_transformation_scrim_behavior = 2131952981;
  
  public static final int fab_transformation_sheet_behavior = 2131952982;
  
  public static final int failed = 2131952983;
  
  /**
   * The bare name flashcard (2131953011) comes before every flashcard_ name, because a name that
   * is a prefix of a longer one sorts first.
   */
  public static final int flashcard = 2131953011;
  
  public static final int flashcard_do_not_know_it = 2131953012;
  
  public static final int flashcard_flip_all = 2131953013;
  
  public static final int flashcard_know_it = 2131953014;
  
  /**
   * The value 2131953015 lies between flashcard_know_it at 2131953014 and this field at 2131953016
   * and has no field here.
   */
  public static final int flashcard_review = 2131953016;
  
  public static final int flashcard_shuffle = 2131953017;
  
  public static final int flashcard_tap_to_flip_toast = 2131953018;
  
  /**
   * fragCard_ names sort after every flashcard_ name since 'r' follows 'l' at the second letter,
   * and frontLabel_createCard follows them because 'a' precedes 'o' at the third, giving
   * 2131953031, 2131953032 and 2131953033.
   */
  public static final int fragCard_backPlaceHolderText = 2131953031;
  
  public static final int fragCard_placeHolderFront = 2131953032;
  
  public static final int frontLabel_createCard = 2131953033;
  
  public static final int graph_invalid_numeric_entry = 2131953058;
  
  public static final int guided_example_header = 2131953060;
  
  public static final int guided_example_scroll_up = 2131953061;
  
  public static final int hide_bottom_view_on_scroll_behavior = 2131953071;
  
  public static final int hotspot_placeholder = 2131953083;
  
  public static final int icon_content_description = 2131953105;
  
  public static final int image_viewer_hide_caption = 2131953117;
  
  public static final int image_viewer_long_alt = 2131953118;
  
  public static final int image_viewer_scale_marker = 2131953119;
  
  public static final int image_viewer_show_caption = 2131953120;
  
  public static final int image_viewer_show_less = 2131953121;
  
  public static final int image_viewer_show_more = 2131953122;
  
  public static final int image_viewer_transcript = 2131953123;
  
  public static final int incorrect = 2131953130;
  
  public static final int internet_disconnected = 2131953143;
  
  public static final int item_view_role_description = 2131953151;
  
  /**
   * At 2131953342 this value is 191 above item_view_role_description at 2131953151, the widest gap
   * between adjacent fields anywhere in the class.
   */
  public static final int loading = 2131953342;
  
  /**
   * The material_clock_, material_hour_ and material_minute_ names take 2131953382 through
   * 2131953387 in a row; 2131953388 to 2131953392 then have no field before
   * material_slider_range_end at 2131953393.
   */
  public static final int material_clock_display_divider = 2131953382;
  
  public static final int material_clock_toggle_content_description = 2131953383;
  
  public static final int material_hour_selection = 2131953384;
  
  public static final int material_hour_suffix = 2131953385;
  
  public static final int material_minute_selection = 2131953386;
  
  public static final int material_minute_suffix = 2131953387;
  
  public static final int material_slider_range_end = 2131953393;
  
  public static final int material_slider_range_start = 2131953394;
  
  public static final int material_timepicker_am = 2131953395;
  
  public static final int material_timepicker_clock_mode_description = 2131953396;
  
  public static final int material_timepicker_hour = 2131953397;
  
  public static final int material_timepicker_minute = 2131953398;
  
  public static final int material_timepicker_pm = 2131953399;
  
  public static final int material_timepicker_select_time = 2131953400;
  
  public static final int material_timepicker_text_input_mode_description = 2131953401;
  
  public static final int maximize = 2131953403;
  
  public static final int mojo_audio_player_beta_label = 2131953433;
  
  /**
   * From here to mtrl_picker_toggle_to_year_selection at 2131953570, the mtrl_ names take 35
   * consecutive values starting at 2131953536, with no holes.
   */
  public static final int mtrl_badge_numberless_content_description = 2131953536;
  
  public static final int mtrl_chip_close_icon_content_description = 2131953537;
  
  public static final int mtrl_exceed_max_badge_number_content_description = 2131953538;
  
  public static final int mtrl_exceed_max_badge_number_suffix = 2131953539;
  
  public static final int mtrl_picker_a11y_next_month = 2131953540;
  
  public static final int mtrl_picker_a11y_prev_month = 2131953541;
  
  public static final int mtrl_picker_announce_current_selection = 2131953542;
  
  public static final int mtrl_picker_cancel = 2131953543;
  
  public static final int mtrl_picker_confirm = 2131953544;
  
  public static final int mtrl_picker_date_header_selected = 2131953545;
  
  public static final int mtrl_picker_date_header_title = 2131953546;
  
  public static final int mtrl_picker_date_header_unselected = 2131953547;
  
  public static final int mtrl_picker_day_of_week_column_header = 2131953548;
  
  public static final int mtrl_picker_invalid_format = 2131953549;
  
  public static final int mtrl_picker_invalid_format_example = 2131953550;
  
  public static final int mtrl_picker_invalid_format_use = 2131953551;
  
  public static final int mtrl_picker_invalid_range = 2131953552;
  
  public static final int mtrl_picker_navigate_to_year_description = 2131953553;
  
  public static final int mtrl_picker_out_of_range = 2131953554;
  
  public static final int mtrl_picker_range_header_only_end_selected = 2131953555;
  
  public static final int mtrl_picker_range_header_only_start_selected = 2131953556;
  
  public static final int mtrl_picker_range_header_selected = 2131953557;
  
  public static final int mtrl_picker_range_header_title = 2131953558;
  
  public static final int mtrl_picker_range_header_unselected = 2131953559;
  
  public static final int mtrl_picker_save = 2131953560;
  
  public static final int mtrl_picker_text_input_date_hint = 2131953561;
  
  public static final int mtrl_picker_text_input_date_range_end_hint = 2131953562;
  
  public static final int mtrl_picker_text_input_date_range_start_hint = 2131953563;
  
  public static final int mtrl_picker_text_input_day_abbr = 2131953564;
  
  public static final int mtrl_picker_text_input_month_abbr = 2131953565;
  
  public static final int mtrl_picker_text_input_year_abbr = 2131953566;
  
  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131953567;
  
  public static final int mtrl_picker_toggle_to_day_selection = 2131953568;
  
  public static final int mtrl_picker_toggle_to_text_input_mode = 2131953569;
  
  public static final int mtrl_picker_toggle_to_year_selection = 2131953570;
  
  /**
   * my_deck follows the whole mtrl_ block because 'y' sorts after 't' at the second letter.
   */
  public static final int my_deck = 2131953580;
  
  public static final int nav_app_bar_navigate_up_description = 2131953584;
  
  public static final int nav_app_bar_open_drawer_description = 2131953585;
  
  public static final int new_playlist_clear_queue_dialog_header = 2131953599;
  
  public static final int new_playlist_clear_queue_dialog_message = 2131953600;
  
  public static final int new_playlist_current_queue = 2131953601;
  
  public static final int new_playlist_empty_queue = 2131953602;
  
  public static final int new_playlist_item_assigned = 2131953603;
  
  public static final int new_playlist_item_assigned_and_due_date = 2131953604;
  
  public static final int new_playlist_item_delete_queue = 2131953605;
  
  public static final int new_playlist_item_delete_undo = 2131953606;
  
  public static final int new_playlist_item_due_date = 2131953607;
  
  public static final int new_playlist_remove_from_queue = 2131953608;
  
  public static final int new_playlist_removed_from_queue = 2131953609;
  
  /**
   * button_next, next, study_mcq_next and study_text_input_next each hold their own value
   * (2131952486, 2131953622, 2131954342, 2131954369); referring to one never yields another.
   */
  public static final int next = 2131953622;
  
  public static final int no_internet_connection = 2131953647;
  
  public static final int ok = 2131953747;
  
  /**
   * password_toggle_content_description at 2131953773 precedes the path_password_ names because
   * 's' sorts below 't' at the third letter; those four then take 2131953776 to 2131953779 in a
   * row.
   */
  public static final int password_toggle_content_description = 2131953773;
  
  public static final int path_password_eye = 2131953776;
  
  public static final int path_password_eye_mask_strike_through = 2131953777;
  
  public static final int path_password_eye_mask_visible = 2131953778;
  
  public static final int path_password_strike_through = 2131953779;
  
  public static final int pause = 2131953780;
  
  public static final int paused = 2131953781;
  
  public static final int play = 2131953796;
  
  /**
   * playback_speed (2131953797) precedes its longer variants, and digits sort before letters, so
   * playback_speed_1_25x and playback_speed_1_5x lie ahead of _double, _half and _normal; 1_25x
   * comes before 1_5x because '2' is below '5'.
   */
  public static final int playback_speed = 2131953797;
  
  public static final int playback_speed_1_25x = 2131953798;
  
  public static final int playback_speed_1_5x = 2131953799;
  
  public static final int playback_speed_double = 2131953800;
  
  public static final int playback_speed_half = 2131953801;
  
  public static final int playback_speed_normal = 2131953802;
  
  public static final int playback_speed_normal_text = 2131953803;
  
  public static final int practice_more = 2131953854;
  
  public static final int previous = 2131953861;
  
  public static final int queue_empty = 2131953894;
  
  public static final int radio_button = 2131953902;
  
  public static final int replay = 2131953974;
  
  public static final int resume = 2131954066;
  
  public static final int retry = 2131954067;
  
  /**
   * roleDescription_heading at 2131954072 is distinct from a11y_study_card_roleDescription_heading
   * at 2131951775; the shared ending does not tie their values together.
   */
  public static final int roleDescription_heading = 2131954072;
  
  public static final int save_and_close = 2131954088;
  
  public static final int search_menu_title = 2131954139;
  
  public static final int selected = 2131954193;
  
  public static final int server_error = 2131954197;
  
  public static final int skip = 2131954223;
  
  public static final int speed = 2131954244;
  
  public static final int status_bar_notification_info_overflow = 2131954253;
  
  public static final int stop = 2131954260;
  
  /**
   * The study_ names from here to study_flashcard_view_review at 2131954307 take 43 consecutive
   * values starting at 2131954265.
   */
  public static final int study_card_header_action_all = 2131954265;
  
  public static final int study_card_header_action_favorite = 2131954266;
  
  public static final int study_card_header_action_favorites = 2131954267;
  
  public static final int study_card_header_all_cards = 2131954268;
  
  public static final int study_card_header_all_items = 2131954269;
  
  public static final int study_card_header_all_terms = 2131954270;
  
  public static final int study_card_header_flashcards = 2131954271;
  
  public static final int study_card_header_flashcards_from_ai = 2131954272;
  
  public static final int study_card_header_key_terms = 2131954273;
  
  public static final int study_card_header_practice_questions = 2131954274;
  
  public static final int study_card_list_delete_deck = 2131954275;
  
  public static final int study_card_list_delete_flashcard = 2131954276;
  
  public static final int study_card_list_edit_deck = 2131954277;
  
  public static final int study_card_list_edit_flashcard = 2131954278;
  
  public static final int study_card_list_filter_all_cards = 2131954279;
  
  public static final int study_card_list_filter_all_items = 2131954280;
  
  public static final int study_card_list_filter_all_key_terms = 2131954281;
  
  public static final int study_card_list_filter_favorites_only = 2131954282;
  
  public static final int study_card_list_header_most_recent_create_flashcard = 2131954283;
  
  public static final int study_card_list_header_most_recent_match = 2131954284;
  
  public static final int study_card_list_header_most_recent_practice = 2131954285;
  
  public static final int study_card_list_header_most_recent_score = 2131954286;
  
  public static final int study_card_list_header_most_recent_score_correct_message = 2131954287;
  
  public static final int study_card_list_header_most_recent_score_message = 2131954288;
  
  public static final int study_card_list_header_most_recent_view_all = 2131954289;
  
  public static final int study_card_list_practice_description_text = 2131954290;
  
  public static final int study_card_list_practice_title_text = 2131954291;
  
  public static final int study_card_list_title_text = 2131954292;
  
  public static final int study_card_list_view_in_content = 2131954293;
  
  public static final int study_correct_terms = 2131954294;
  
  public static final int study_deck_collapse_text = 2131954295;
  
  public static final int study_deck_custom = 2131954296;
  
  public static final int study_deck_expand_text = 2131954297;
  
  public static final int study_deck_flashcards_from_ai = 2131954298;
  
  public static final int study_deck_item_card_count = 2131954299;
  
  public static final int study_deck_key_terms = 2131954300;
  
  public static final int study_deck_left_off = 2131954301;
  
  public static final int study_deck_list_empty_description_text = 2131954302;
  
  public static final int study_deck_list_empty_text = 2131954303;
  
  public static final int study_deck_list_empty_title_text = 2131954304;
  
  public static final int study_deck_list_title = 2131954305;
  
  public static final int study_deck_practice_questions = 2131954306;
  
  public static final int study_flashcard_view_review = 2131954307;
  
  /**
   * Values 2131954308 through 2131954329 have no field; the study_ run resumes here at 2131954330
   * and continues without holes, 45 values, to study_text_input_type_the_answer at 2131954374.
   */
  public static final int study_incorrect_terms = 2131954330;
  
  public static final int study_linear_progress_bar_learned = 2131954331;
  
  public static final int study_linear_progress_bar_not_seen = 2131954332;
  
  public static final int study_linear_progress_bar_started = 2131954333;
  
  public static final int study_match_summary_correct = 2131954334;
  
  public static final int study_match_summary_done = 2131954335;
  
  public static final int study_match_summary_feedback_msg_label = 2131954336;
  
  public static final int study_match_summary_incorrect = 2131954337;
  
  public static final int study_match_summary_keep_it_up = 2131954338;
  
  public static final int study_match_summary_practice_again = 2131954339;
  
  public static final int study_match_summary_well_done = 2131954340;
  
  public static final int study_mcq_choose_term = 2131954341;
  
  public static final int study_mcq_next = 2131954342;
  
  public static final int study_mcq_skip = 2131954343;
  
  /**
   * The double underscore makes this name sort before study_practice_correct_answer, as '_' (95)
   * precedes 'c' (99), and it must be written with both underscores to compile.
   */
  public static final int study_practice__misspelled = 2131954344;
  
  public static final int study_practice_correct_answer = 2131954345;
  
  public static final int study_practice_favourite_incorrect = 2131954346;
  
  public static final int study_practice_next_item = 2131954347;
  
  public static final int study_practice_score_text = 2131954348;
  
  public static final int study_practice_status_complete = 2131954349;
  
  public static final int study_practice_submit = 2131954350;
  
  public static final int study_practice_summary_header_correct = 2131954351;
  
  public static final int study_practice_summary_header_done = 2131954352;
  
  public static final int study_practice_summary_header_incorrect = 2131954353;
  
  public static final int study_practice_summary_incorrect = 2131954354;
  
  /**
   * Names containing pratice are a separate set from those containing practice; they come after
   * them because 't' (116) sorts above 'c' (99), and code reaches the values 2131954355 to
   * 2131954358 only through this exact spelling.
   */
  public static final int study_pratice_summary_header_stick_with_it = 2131954355;
  
  public static final int study_pratice_summary_items_count = 2131954356;
  
  public static final int study_pratice_summary_terms_to_practice = 2131954357;
  
  public static final int study_pratice_summary_terms_you_know = 2131954358;
  
  /**
   * study_prep_text_input_skip (2131954359), study_text_input_skip (2131954370), study_mcq_skip
   * (2131954343) and skip (2131954223) are four separate identifiers despite the shared word.
   */
  public static final int study_prep_text_input_skip = 2131954359;
  
  public static final int study_progress_header_of = 2131954360;
  
  public static final int study_summary_correct_terms_count = 2131954361;
  
  public static final int study_summary_title_match = 2131954362;
  
  public static final int study_summary_title_practice = 2131954363;
  
  public static final int study_terms_from_session = 2131954364;
  
  public static final int study_text_input_answer = 2131954365;
  
  public static final int study_text_input_correct_term = 2131954366;
  
  public static final int study_text_input_i_misspelled = 2131954367;
  
  public static final int study_text_input_name_that_term = 2131954368;
  
  public static final int study_text_input_next = 2131954369;
  
  public static final int study_text_input_skip = 2131954370;
  
  public static final int study_text_input_successful = 2131954371;
  
  public static final int study_text_input_text_correct = 2131954372;
  
  public static final int study_text_input_text_incorrect = 2131954373;
  
  public static final int study_text_input_type_the_answer = 2131954374;
  
  public static final int subText_spinner = 2131954420;
  
  public static final int submit = 2131954427;
  
  public static final int subtext_cardBack = 2131954440;
  
  public static final int subtext_cardFront = 2131954441;
  
  public static final int summary = 2131954445;
  
  /**
   * The survey_ names take 14 consecutive values, 2131954454 through 2131954467.
   */
  public static final int survey_choice_position = 2131954454;
  
  public static final int survey_exit = 2131954455;
  
  public static final int survey_likert_choice_description = 2131954456;
  
  public static final int survey_likert_choice_feedback = 2131954457;
  
  public static final int survey_likert_choice_frequency = 2131954458;
  
  public static final int survey_likert_score_range = 2131954459;
  
  public static final int survey_likert_score_range_paragraph_format = 2131954460;
  
  public static final int survey_menu_next_button = 2131954461;
  
  public static final int survey_menu_previous_button = 2131954462;
  
  public static final int survey_restart = 2131954463;
  
  public static final int survey_results = 2131954464;
  
  public static final int survey_review_answers = 2131954465;
  
  public static final int survey_summary = 2131954466;
  
  public static final int survey_total = 2131954467;
  
  /**
   * The three tagmanager_preview_dialog_ names take 2131954484 to 2131954486 in a row, with button
   * before message before title as b < m < t.
   */
  public static final int tagmanager_preview_dialog_button = 2131954484;
  
  public static final int tagmanager_preview_dialog_message = 2131954485;
  
  public static final int tagmanager_preview_dialog_title = 2131954486;
  
  public static final int try_again = 2131954561;
  
  public static final int uca_tag_view = 2131954569;
  
  public static final int unknown_error = 2131954636;
  
  /**
   * Nine video_accessibility_ values run 2131954672 through 2131954680, video_change_speed follows
   * at 2131954681, and 2131954682 has no field before video_default_time.
   */
  public static final int video_accessibility_close_full_screen_view = 2131954672;
  
  public static final int video_accessibility_current_duration = 2131954673;
  
  public static final int video_accessibility_forward_10_seconds = 2131954674;
  
  public static final int video_accessibility_open_full_screen_view = 2131954675;
  
  public static final int video_accessibility_open_pip = 2131954676;
  
  public static final int video_accessibility_replay = 2131954677;
  
  public static final int video_accessibility_rewind_10_seconds = 2131954678;
  
  public static final int video_accessibility_seekbar = 2131954679;
  
  public static final int video_accessibility_total_duration = 2131954680;
  
  public static final int video_change_speed = 2131954681;
  
  public static final int video_default_time = 2131954683;
  
  public static final int video_mcq_disabled = 2131954687;
  
  /**
   * The uppercase T puts video_option_Transcript ahead of video_option_audio, since 'T' is 84 and
   * 'a' is 97, so its value 2131954697 is the lowest of the video_option_ group.
   */
  public static final int video_option_Transcript = 2131954697;
  
  public static final int video_option_audio = 2131954698;
  
  public static final int video_option_auto_reply = 2131954699;
  
  public static final int video_option_item = 2131954700;
  
  public static final int video_option_speed = 2131954701;
  
  public static final int video_option_subtitle_cc = 2131954702;
  
  public static final int video_overlay = 2131954703;
  
  public static final int video_player_audio_description_default = 2131954706;
  
  public static final int video_player_caption_default = 2131954707;
  
  /**
   * a11y_replay, audio_replay, replay, video_accessibility_replay and video_replay each name a
   * different value, from 2131951754 up to 2131954740.
   */
  public static final int video_replay = 2131954740;
  
  public static final int video_restart = 2131954741;
  
  public static final int video_resume = 2131954742;
  
  public static final int video_resume_from = 2131954743;
  
  public static final int video_settings = 2131954744;
  
  public static final int video_thumbnail = 2131954746;
  
  public static final int video_toggle_caption = 2131954747;
  
  public static final int video_view_question = 2131954749;
  
  /**
   * The highest value in the class, 2131954755, matching its place as the last name in ASCII
   * order.
   */
  public static final int volume = 2131954755;
  
  /**
   * Private and empty, so no code outside the class can create an instance; every member is
   * static, so reading a constant never needs an object, and nothing inside the class calls this
   * constructor.
   */
  private R$string() {}
}
