/*
 * Maps drawable resource names to integer ids as public static final int fields in a final class
 * that can't be instantiated, so callers only read the fields. Two kinds of field share one
 * ascending run of values. Fields with an initializer are compile-time constants, and javac copies
 * their numbers into each caller's class file. Fields declared blank get their value only when the
 * static block runs. Reading any blank field from another class therefore initializes this class
 * once, after which each blank field holds its id; reading an inlined constant never touches this
 * class at run time.
 */
package com.melvivik.vegareader;

/**
 * Drawable resource ids. Some ids are assigned in the static block below.
 */
public final class R$drawable {

  /**
   * Private and empty, so no code outside the class can create an instance; the static fields are
   * the whole interface.
   */
  private R$drawable() {}

  /**
   * A blank final: Java requires the static block to assign it exactly once. Callers read
   * 2131231235 at run time rather than inlining it, so it isn't a constant expression and can't
   * serve as a switch case label.
   */
  public static final int add_animation;

  /**
   * One greater than add_animation (2131231236 against 2131231235), and delete_animation_dark is
   * likewise one above delete_animation. Callers must still name each field rather than add one to
   * an id, because the sequence has gaps elsewhere.
   */
  public static final int add_animation_dark;

  public static final int audio_pulse_animation_dark;

  public static final int audio_pulse_animation_light;

  /**
   * The two placeholders, 2131231399 and 2131231400, directly follow the two pulse animations,
   * 2131231397 and 2131231398, so these four ids form one unbroken run.
   */
  public static final int audio_pulse_placeholder_dark;

  public static final int audio_pulse_placeholder_light;

  public static final int bg_mojo_notebook_snack_bar;

  public static final int btn_ok_background_dark_theme;

  /**
   * The dark, default and sepia variants take consecutive ids 2131231669, 2131231670 and
   * 2131231671. Code choosing one by theme has to reference the field by name, since other theme
   * triples in this class are not consecutive.
   */
  public static final int btn_ok_background_default_theme;

  public static final int btn_ok_background_sepia_theme;

  public static final int delete_animation;

  public static final int delete_animation_dark;

  public static final int empty_state_bookmarks;

  public static final int fab_bg_default_theme;

  public static final int feature_bar_bg_dark_theme;

  public static final int feature_bar_bg_default;

  public static final int feature_bar_bg_sepia;

  public static final int goto_input_bg_black;

  public static final int goto_input_bg_sepia;

  public static final int goto_input_bg_white;

  public static final int ic_bookmark_icon;

  /**
   * Paired with ic_bookmark_icon (2131232076) and the sepia variant (2131232078); the base name
   * carries no suffix, unlike the _default members of other groups.
   */
  public static final int ic_bookmark_icon_dark;

  public static final int ic_bookmark_icon_sepia;

  /**
   * The black and white collapse icons are four apart (2131232176 and 2131232180), and the expand
   * pair is seven apart. Pairing variants by a fixed offset would pick the wrong drawable.
   */
  public static final int ic_collapse_black;

  public static final int ic_collapse_white;

  public static final int ic_expand_black;

  public static final int ic_expand_white;

  public static final int ic_history_flag_left_one;

  public static final int ic_history_flag_right_one;

  public static final int ic_history_flag_timer;

  public static final int ic_home;

  public static final int ic_home_24;

  public static final int ic_home_24_dark;

  public static final int ic_mo_pause_icon_dark;

  public static final int ic_mo_pause_icon_default;

  public static final int ic_mo_pause_icon_sepia;

  /**
   * The six play-icon ids run 2131232550 to 2131232555, alternating an icon with its _disable
   * variant for dark, default and sepia. The pause icons have no _disable variant.
   */
  public static final int ic_mo_play_icon_dark;

  public static final int ic_mo_play_icon_dark_disable;

  public static final int ic_mo_play_icon_default;

  public static final int ic_mo_play_icon_default_disable;

  public static final int ic_mo_play_icon_sepia;

  public static final int ic_mo_play_icon_sepia_disable;

  public static final int ic_next_arrow_item;

  public static final int ic_next_arrow_item_sepia;

  public static final int ic_next_arrow_item_white;

  public static final int ic_prev_arrow_item;

  public static final int ic_prev_arrow_item_sepia;

  public static final int ic_prev_arrow_item_white;

  public static final int ic_reader_view_next_page_black_theme;

  public static final int ic_reader_view_next_page_white_theme;

  public static final int ic_reader_view_previous_page_black_theme;

  public static final int ic_reader_view_previous_page_white_theme;

  public static final int ic_readerview_bookmark;

  public static final int ic_readerview_unbookmark;

  public static final int ic_readerview_unbookmark_dark_theme;

  public static final int ic_scrubber_bookmark_flag;

  public static final int ic_scrubber_bookmark_flag_black;

  /**
   * The bookmarked left, right and top markers with their dark or black variants take six
   * consecutive ids from 2131232922 to 2131232927. The unbookmarked markers continue straight on
   * from 2131232928.
   */
  public static final int ic_scrubber_chapter_bookmarked_flag_left_marker;

  public static final int ic_scrubber_chapter_bookmarked_flag_left_marker_black;

  public static final int ic_scrubber_chapter_bookmarked_flag_right_marker;

  public static final int ic_scrubber_chapter_bookmarked_flag_right_marker_black;

  public static final int ic_scrubber_chapter_bookmarked_flag_top_marker;

  public static final int ic_scrubber_chapter_bookmarked_flag_top_marker_dark;

  public static final int ic_scrubber_chapter_flag_bottom_marker;

  public static final int ic_scrubber_chapter_flag_bottom_marker_dark;

  public static final int ic_scrubber_chapter_flag_left_marker;

  public static final int ic_scrubber_chapter_flag_left_marker_dark;

  public static final int ic_scrubber_chapter_flag_right_marker;

  public static final int ic_scrubber_chapter_flag_right_marker_dark;

  public static final int ic_show_all_menu_dark_theme;

  public static final int ic_show_all_menu_default_theme;

  public static final int ic_side_drawer_close;

  public static final int ic_side_drawer_close_black;

  public static final int ic_side_panel_audio_selected;

  public static final int ic_side_panel_font_settings;

  public static final int ic_side_panel_font_settings_selected;

  public static final int ic_side_panel_headphones;

  public static final int ic_side_panel_navigation;

  public static final int ic_side_panel_navigation_selected;

  public static final int ic_side_panel_notebook;

  public static final int ic_side_panel_notebook_selected;

  public static final int ic_side_panel_res_downloading_dark;

  public static final int ic_side_panel_res_downloading_default;

  public static final int ic_side_panel_resource;

  public static final int ic_side_panel_resource_selected;

  public static final int ic_side_panel_search;

  public static final int ic_side_panel_search_selected;

  public static final int ic_side_panel_social;

  public static final int ic_side_panel_social_selected;

  public static final int ic_side_panel_study_tool;

  public static final int ic_side_panel_study_tool_selected;

  public static final int ic_side_panel_toc;

  public static final int ic_side_panel_toc_selected;

  public static final int ic_table_back;

  public static final int ic_table_back_dark_theme;

  /**
   * The default and white unbookmark icons are two apart (2131233241 and 2131233243); no field
   * here holds 2131233242.
   */
  public static final int ic_unbookmark_icon_default;

  public static final int ic_unbookmark_icon_white;

  public static final int new_badge_bg;

  public static final int new_badge_purple_bg;

  /**
   * Unlike the blank fields above, this one carries its value in its declaration, which makes it a
   * constant variable. javac inlines 2131233705 into each class that reads it, so a caller
   * compiled against an older value keeps the old number until that caller is rebuilt.
   */
  public static final int sepia_blockquote_feature = 2131233705;

  public static final int sepia_blockquote_marginilia = 2131233706;

  public static final int sepia_example_gray_bg_border = 2131233707;

  public static final int sepia_problem_solving_border = 2131233708;

  public static final int sepiaaside04header_bg = 2131233709;

  public static final int sepiaasidesidebar05 = 2131233710;

  public static final int sepiaexample_paragraph_bg = 2131233711;

  public static final int shadow_bottom = 2131233712;

  /**
   * Two above shadow_bottom: 2131233712 is followed by 2131233714, and no field in this class
   * takes 2131233713.
   */
  public static final int shadow_gradient_bottom = 2131233714;

  public static final int shadow_gradient_top = 2131233715;

  public static final int shadow_gradient_top_darker = 2131233716;

  public static final int shadow_top_center = 2131233717;

  public static final int shadow_top_left = 2131233718;

  public static final int shadow_top_right = 2131233719;

  public static final int showhide_background_grey = 2131233720;

  public static final int showhide_background_mojo_sepia = 2131233721;

  public static final int showhide_background_night = 2131233722;

  public static final int showhide_background_sepia = 2131233723;

  public static final int showhide_background_white = 2131233724;

  public static final int showhide_bg = 2131233725;

  public static final int showhide_bg_mojo_night = 2131233726;

  public static final int showhide_inside_aside05 = 2131233727;

  public static final int showhide_inside_aside05_night = 2131233728;

  public static final int showhide_inside_aside05_sepia = 2131233729;

  public static final int showhide_inside_aside_feature_default_night = 2131233730;

  public static final int showhide_inside_aside_feature_default_sepia = 2131233731;

  public static final int showhide_inside_aside_feature_white = 2131233732;

  public static final int side_panel_audio_dark_theme = 2131233733;

  public static final int side_panel_navigation_dark_theme = 2131233734;

  public static final int side_panel_notebook_dark_theme = 2131233735;

  public static final int side_panel_search_dark_theme = 2131233736;

  public static final int side_panel_study_tool_dark_theme = 2131233737;

  public static final int side_panel_toc_dark_theme = 2131233738;

  public static final int simple_code_input_box = 2131233739;

  public static final int simple_code_input_box_correct_bg = 2131233740;

  public static final int simple_code_input_box_wrong_bg = 2131233741;

  public static final int simple_code_input_without_border = 2131233742;

  public static final int social_post_active_state_background_dark = 2131233743;

  public static final int social_post_active_state_background_sepia = 2131233744;

  /**
   * Follows social_post_active_state_background_sepia (2131233744) at 2131233746, skipping one.
   * The sort_btn variants then run 2131233746 to 2131233748.
   */
  public static final int sort_btn = 2131233746;

  public static final int sort_btn_dark = 2131233747;

  public static final int sort_btn_sepia = 2131233748;

  public static final int sorting_feedback_switch_thumb = 2131233750;

  public static final int sorting_input_box_bg = 2131233751;

  public static final int sorting_input_container_bg = 2131233752;

  public static final int sorting_last_input_box_bg = 2131233753;

  public static final int sorting_wrong_answer_input_box_more = 2131233754;

  public static final int sorting_wrong_answer_input_box_selected_more = 2131233755;

  public static final int sorting_wrong_answer_input_normal_more = 2131233756;

  public static final int spinner_dissabled_background = 2131233757;

  public static final int spinner_item_selected = 2131233758;

  /**
   * Three above spinner_item_selected (2131233758 to 2131233761). The selector and its normal and
   * pressed states then sit in consecutive ids 2131233761 to 2131233763.
   */
  public static final int status_button_selector = 2131233761;

  public static final int status_button_state_normal = 2131233762;

  public static final int status_button_state_pressed = 2131233763;

  public static final int study_tools_large = 2131233764;

  public static final int study_tools_large_selected = 2131233765;

  public static final int study_tools_small = 2131233766;

  public static final int study_tools_small_selected = 2131233767;

  public static final int summary_message_close_icon_bg = 2131233768;

  public static final int summary_message_tab_close_icon = 2131233769;

  public static final int summary_screen_message_bg = 2131233770;

  public static final int survey_circular_bullet = 2131233771;

  public static final int switch_track_off = 2131233772;

  public static final int switch_track_on = 2131233773;

  /**
   * A blank field amid a run of constants. The static block assigns it 2131233774, which falls
   * between switch_track_on (2131233773) and tab_home_dark_theme (2131233779), so both kinds of
   * field form one ascending sequence.
   */
  public static final int tab_close_dark_theme;

  public static final int tab_close_default_theme;

  public static final int tab_feature_bar_bg_default;

  public static final int tab_feature_bar_bg_night;

  public static final int tab_feature_bar_bg_sepia;

  /**
   * Constants resume after the five blank tab ids 2131233774 to 2131233778. This one lands exactly
   * where that run ends.
   */
  public static final int tab_home_dark_theme = 2131233779;

  public static final int tab_home_default_theme = 2131233780;

  public static final int tab_indicator_dark_theme = 2131233781;

  public static final int tab_indicator_default = 2131233782;

  public static final int tab_indicator_sepia_theme = 2131233783;

  public static final int tab_layout_indicator_selected = 2131233784;

  public static final int table_cell_feedback_more = 2131233785;

  public static final int table_cell_normal_more = 2131233786;

  public static final int table_cell_pressed_more = 2131233787;

  public static final int table_feedback_cell_bg = 2131233788;

  public static final int tablet_account_table_fib_selection_border = 2131233789;

  public static final int tablet_accounting_feedback_more = 2131233790;

  public static final int tablet_accounting_normal_more = 2131233791;

  public static final int tablet_accounting_pressed_more = 2131233792;

  public static final int tablet_bottom_sheet_background = 2131233793;

  public static final int tablet_bottom_sheet_top_bar = 2131233794;

  public static final int tablet_feedback_switch_track = 2131233795;

  public static final int tablet_matching_choice_text_box_bg = 2131233796;

  public static final int tablet_sorting_feedback_switch_thumb = 2131233797;

  public static final int tabs_selector = 2131233798;

  public static final int tactic_box_icon = 2131233799;

  public static final int tdx_back_button_layer = 2131233800;

  public static final int tdx_button_document_submit = 2131233801;

  public static final int test = 2131233802;

  public static final int test_custom_background = 2131233803;

  public static final int test_level_drawable = 2131233804;

  public static final int text_entry_bg = 2131233805;

  public static final int text_select_handle_left = 2131233806;

  public static final int text_select_handle_right = 2131233807;

  /**
   * These three side-panel backgrounds are blank, and the static block gives them 2131233808 to
   * 2131233810. That fills the space between text_select_handle_right (2131233807) and
   * tinyquiz_mcq_correct_answer_button (2131233811).
   */
  public static final int theme_bg_black_side_panel;

  public static final int theme_bg_sepia_side_panel;

  public static final int theme_bg_white_side_panel;

  /**
   * The correct, default and incorrect buttons are consecutive (2131233811 to 2131233813).
   * toolbar_background then follows at 2131233815, skipping one.
   */
  public static final int tinyquiz_mcq_correct_answer_button = 2131233811;

  public static final int tinyquiz_mcq_default_button = 2131233812;

  public static final int tinyquiz_mcq_incorrect_answer_button = 2131233813;

  public static final int toolbar_background = 2131233815;

  public static final int tooltip_arrow_down = 2131233816;

  public static final int tooltip_arrow_up = 2131233817;

  public static final int tooltip_bottom_frame = 2131233819;

  public static final int tooltip_frame_dark = 2131233820;

  public static final int tooltip_frame_light = 2131233821;

  public static final int tooltip_popup = 2131233822;

  public static final int tooltip_top_frame = 2131233823;

  public static final int top_corner_dark = 2131233824;

  public static final int top_corner_light = 2131233825;

  public static final int top_corner_sepia = 2131233826;

  public static final int try_again = 2131233827;

  public static final int uca_seekbar_progress = 2131233828;

  public static final int uca_seekbar_thumb_default = 2131233829;

  public static final int uca_seekbar_thumb_enabled = 2131233830;

  /**
   * Skips 2131233831 after uca_seekbar_thumb_enabled (2131233830).
   */
  public static final int vega_book_placeholder = 2131233832;

  public static final int vega_exp_collapse_ic = 2131233833;

  public static final int vega_exp_corner_radius = 2131233834;

  public static final int vega_exp_expand_ic_dark_theme = 2131233835;

  public static final int vega_exp_expand_ic_default_theme = 2131233836;

  public static final int vertical_divider = 2131233837;

  public static final int vertical_feature_bar_selection_bg = 2131233838;

  public static final int vertical_round__tablet_bg = 2131233839;

  public static final int video_duration_bg = 2131233840;

  public static final int video_thumbnail_placeholder = 2131233841;

  public static final int view_playlist_item_delete_gradient = 2131233842;

  public static final int vq_rounded_continue_alert = 2131233843;

  public static final int vq_rounded_goback = 2131233844;

  public static final int vq_rounded_submit_alert = 2131233845;

  public static final int vq_startmsg_rounded_corners = 2131233846;

  public static final int vr_exp_selection_arrow = 2131233847;

  /**
   * Starts nine blank fields, assigned 2131233848 to 2131233856. The order is body layout, then
   * active button, then inactive button, each as dark, default and sepia.
   */
  public static final int vr_goto_body_layout_dark_bg;

  public static final int vr_goto_body_layout_default_bg;

  public static final int vr_goto_body_layout_sepia_bg;

  public static final int vr_goto_button_active_dark_bg;

  public static final int vr_goto_button_active_default_bg;

  public static final int vr_goto_button_active_sepia_bg;

  public static final int vr_goto_button_inactive_dark_bg;

  public static final int vr_goto_button_inactive_default_bg;

  public static final int vr_goto_button_inactive_sepia_bg;

  /**
   * A constant whose textview ids are split: dark 2131233857 and default 2131233858 come before
   * the blank edittext trio, while sepia comes after it at 2131233862.
   */
  public static final int vr_goto_dark_textview = 2131233857;

  public static final int vr_goto_default_textview = 2131233858;

  /**
   * The three edittext backgrounds are blank and take 2131233859 to 2131233861, between the
   * default and sepia textview constants.
   */
  public static final int vr_goto_edittext_dark_bg;

  public static final int vr_goto_edittext_default_bg;

  public static final int vr_goto_edittext_sepia_bg;

  public static final int vr_goto_sepia_textview = 2131233862;

  public static final int vr_goto_tab_dark_textview = 2131233863;

  public static final int vr_goto_tab_default_textview = 2131233864;

  public static final int vr_goto_tab_sepia_textview = 2131233865;

  public static final int vr_rounded_corner_button = 2131233866;

  public static final int vr_rounded_corner_edittext = 2131233867;

  /**
   * A single blank field between two constants. The static block sets 2131233868, one above
   * vr_rounded_corner_edittext (2131233867) and one below vr_selected_item_bg (2131233869).
   */
  public static final int vr_rounded_textview;

  public static final int vr_selected_item_bg = 2131233869;

  public static final int white_key_background = 2131233871;

  public static final int white_key_background_more = 2131233872;

  public static final int white_normal = 2131233873;

  public static final int white_normal_more = 2131233874;

  public static final int white_pressed_more = 2131233875;

  public static final int writing_view_comment_bg_blue = 2131233876;

  public static final int writing_view_comment_bg_gray = 2131233877;

  public static final int writing_view_comment_bg_white = 2131233878;

  public static final int writing_view_comment_input_bg = 2131233879;

  public static final int writing_view_response_bg = 2131233880;

  /**
   * The largest id in the class, 2131233881, which is 16249766 below Integer.MAX_VALUE
   * (2147483647). Every id here is positive, and adding two ids would overflow int.
   */
  public static final int writing_view_suggestion_text_bg = 2131233881;

  static {
    // Runs once, when the class is initialized, after the constant fields already hold their
    // values. Each blank final above gets exactly one assignment here, in declaration order. No
    // assignment reads another field, so reordering the lines changes nothing.
    add_animation = 2131231235;
    add_animation_dark = 2131231236;
    audio_pulse_animation_dark = 2131231397;
    audio_pulse_animation_light = 2131231398;
    audio_pulse_placeholder_dark = 2131231399;
    audio_pulse_placeholder_light = 2131231400;
    bg_mojo_notebook_snack_bar = 2131231549;
    btn_ok_background_dark_theme = 2131231669;
    btn_ok_background_default_theme = 2131231670;
    btn_ok_background_sepia_theme = 2131231671;
    delete_animation = 2131231788;
    delete_animation_dark = 2131231789;
    empty_state_bookmarks = 2131231812;
    fab_bg_default_theme = 2131231828;
    // Dark and default are consecutive (2131231832 and 2131231833), but sepia is 2131231835, so
    // this triple has a gap unlike the btn_ok triple.
    feature_bar_bg_dark_theme = 2131231832;
    feature_bar_bg_default = 2131231833;
    feature_bar_bg_sepia = 2131231835;
    goto_input_bg_black = 2131231866;
    goto_input_bg_sepia = 2131231867;
    goto_input_bg_white = 2131231868;
    ic_bookmark_icon = 2131232076;
    ic_bookmark_icon_dark = 2131232077;
    ic_bookmark_icon_sepia = 2131232078;
    ic_collapse_black = 2131232176;
    ic_collapse_white = 2131232180;
    ic_expand_black = 2131232326;
    ic_expand_white = 2131232333;
    // Left is 2131232428 and right is 2131232430; the timer flag follows right at 2131232431.
    ic_history_flag_left_one = 2131232428;
    ic_history_flag_right_one = 2131232430;
    ic_history_flag_timer = 2131232431;
    ic_home = 2131232433;
    ic_home_24 = 2131232434;
    ic_home_24_dark = 2131232435;
    ic_mo_pause_icon_dark = 2131232547;
    ic_mo_pause_icon_default = 2131232548;
    ic_mo_pause_icon_sepia = 2131232549;
    ic_mo_play_icon_dark = 2131232550;
    ic_mo_play_icon_dark_disable = 2131232551;
    ic_mo_play_icon_default = 2131232552;
    ic_mo_play_icon_default_disable = 2131232553;
    ic_mo_play_icon_sepia = 2131232554;
    ic_mo_play_icon_sepia_disable = 2131232555;
    ic_next_arrow_item = 2131232657;
    ic_next_arrow_item_sepia = 2131232658;
    ic_next_arrow_item_white = 2131232659;
    ic_prev_arrow_item = 2131232779;
    ic_prev_arrow_item_sepia = 2131232780;
    ic_prev_arrow_item_white = 2131232781;
    // Next-page black and white are 2131232810 and 2131232811. Previous-page starts at 2131232813,
    // so no field here holds 2131232812.
    ic_reader_view_next_page_black_theme = 2131232810;
    ic_reader_view_next_page_white_theme = 2131232811;
    ic_reader_view_previous_page_black_theme = 2131232813;
    ic_reader_view_previous_page_white_theme = 2131232814;
    ic_readerview_bookmark = 2131232815;
    ic_readerview_unbookmark = 2131232816;
    ic_readerview_unbookmark_dark_theme = 2131232817;
    ic_scrubber_bookmark_flag = 2131232917;
    ic_scrubber_bookmark_flag_black = 2131232918;
    ic_scrubber_chapter_bookmarked_flag_left_marker = 2131232922;
    ic_scrubber_chapter_bookmarked_flag_left_marker_black = 2131232923;
    ic_scrubber_chapter_bookmarked_flag_right_marker = 2131232924;
    ic_scrubber_chapter_bookmarked_flag_right_marker_black = 2131232925;
    ic_scrubber_chapter_bookmarked_flag_top_marker = 2131232926;
    ic_scrubber_chapter_bookmarked_flag_top_marker_dark = 2131232927;
    ic_scrubber_chapter_flag_bottom_marker = 2131232928;
    ic_scrubber_chapter_flag_bottom_marker_dark = 2131232929;
    ic_scrubber_chapter_flag_left_marker = 2131232930;
    ic_scrubber_chapter_flag_left_marker_dark = 2131232931;
    ic_scrubber_chapter_flag_right_marker = 2131232932;
    ic_scrubber_chapter_flag_right_marker_dark = 2131232933;
    ic_show_all_menu_dark_theme = 2131233011;
    ic_show_all_menu_default_theme = 2131233012;
    ic_side_drawer_close = 2131233015;
    ic_side_drawer_close_black = 2131233016;
    // Most side-panel icons pair a base id with a selected id one greater, such as navigation at
    // 2131233040 and 2131233041. Font settings breaks this pattern, with 2131233027 and
    // 2131233029.
    ic_side_panel_audio_selected = 2131233025;
    ic_side_panel_font_settings = 2131233027;
    ic_side_panel_font_settings_selected = 2131233029;
    ic_side_panel_headphones = 2131233030;
    ic_side_panel_navigation = 2131233040;
    ic_side_panel_navigation_selected = 2131233041;
    ic_side_panel_notebook = 2131233042;
    ic_side_panel_notebook_selected = 2131233043;
    ic_side_panel_res_downloading_dark = 2131233045;
    ic_side_panel_res_downloading_default = 2131233046;
    ic_side_panel_resource = 2131233047;
    ic_side_panel_resource_selected = 2131233048;
    ic_side_panel_search = 2131233049;
    ic_side_panel_search_selected = 2131233050;
    ic_side_panel_social = 2131233058;
    ic_side_panel_social_selected = 2131233059;
    ic_side_panel_study_tool = 2131233060;
    ic_side_panel_study_tool_selected = 2131233061;
    ic_side_panel_toc = 2131233062;
    ic_side_panel_toc_selected = 2131233063;
    ic_table_back = 2131233189;
    ic_table_back_dark_theme = 2131233190;
    ic_unbookmark_icon_default = 2131233241;
    ic_unbookmark_icon_white = 2131233243;
    new_badge_bg = 2131233481;
    new_badge_purple_bg = 2131233482;
    // These assignments continue the constant run left off at 2131233773 and stop at 2131233778,
    // just before the tab_home_dark_theme constant.
    tab_close_dark_theme = 2131233774;
    tab_close_default_theme = 2131233775;
    tab_feature_bar_bg_default = 2131233776;
    tab_feature_bar_bg_night = 2131233777;
    tab_feature_bar_bg_sepia = 2131233778;
    theme_bg_black_side_panel = 2131233808;
    theme_bg_sepia_side_panel = 2131233809;
    theme_bg_white_side_panel = 2131233810;
    // Nine assignments in a row, 2131233848 to 2131233856. They stop where the
    // vr_goto_dark_textview constant (2131233857) begins.
    vr_goto_body_layout_dark_bg = 2131233848;
    vr_goto_body_layout_default_bg = 2131233849;
    vr_goto_body_layout_sepia_bg = 2131233850;
    vr_goto_button_active_dark_bg = 2131233851;
    vr_goto_button_active_default_bg = 2131233852;
    vr_goto_button_active_sepia_bg = 2131233853;
    vr_goto_button_inactive_dark_bg = 2131233854;
    vr_goto_button_inactive_default_bg = 2131233855;
    vr_goto_button_inactive_sepia_bg = 2131233856;
    vr_goto_edittext_dark_bg = 2131233859;
    vr_goto_edittext_default_bg = 2131233860;
    vr_goto_edittext_sepia_bg = 2131233861;
    // The last blank field assigned. Deleting this line, or assigning the field a second time,
    // fails compilation, because Java demands that a blank static final be definitely assigned
    // exactly once.
    vr_rounded_textview = 2131233868;
  }
}
