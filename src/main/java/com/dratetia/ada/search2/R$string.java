/*
 * Holds a fixed table of named int constants and nothing else: callers read the static fields
 * directly, and the class can neither be instantiated nor subclassed. Every field is a
 * compile-time constant, so javac copies its number into each class that references it instead of
 * reading it here at run time. The fields are listed in name order, and their values rise strictly
 * from top to bottom, so no two names in the class share a value.
 */
package com.dratetia.ada.search2;

/**
 * Being final with only a private constructor, the class offers no instance state or behaviour;
 * all use goes through the public static fields below.
 */
public final class R$string {
  /**
   * A static final int with a literal initializer is a constant variable, so a reference such as
   * R$string.a11y_affiliate_message compiles to the literal 2131951625 in the caller. If this
   * value is changed without recompiling every class that uses it, those classes keep the old
   * number.
   */
  public static final int a11y_affiliate_message = 2131951625;
  
  public static final int a11y_back = 2131951652;
  
  public static final int a11y_close = 2131951664;
  
  public static final int a11y_search_affiliate_message = 2131951757;
  
  /**
   * The _2 and _3 variants are separate constants with the consecutive values 2131951758 and
   * 2131951759. A number cannot be worked out from the suffix, so code choosing between them must
   * name the exact field.
   */
  public static final int a11y_search_affiliate_message_2 = 2131951758;
  
  public static final int a11y_search_affiliate_message_3 = 2131951759;
  
  public static final int a11y_search_filter_by = 2131951760;
  
  public static final int a11y_search_filter_item_selected = 2131951761;
  
  public static final int a11y_search_filter_item_unselected = 2131951762;
  
  /**
   * After a11y_search_filter_item_unselected (2131951762) the next value jumps to 2131951847, a
   * step of 85. Values are therefore not dense, and adding an offset to one field's value does not
   * reliably give another field's value.
   */
  public static final int a11y_voice_input = 2131951847;
  
  /**
   * The 27 abc_ fields from here through abc_toolbar_collapse_description form one run with no
   * gap, from 2131951852 to 2131951878 (1878 - 1852 + 1 = 27).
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
   * Names with the ally_ prefix are separate fields from the a11y_ names above, each with its own
   * value. Renaming one spelling to match the other would break callers or change which number
   * they receive.
   */
  public static final int ally_clear_search_announcement = 2131952070;
  
  /**
   * The ally_search fields from here through ally_search_videoview cover 2131952099 to 2131952116,
   * 18 names for 18 consecutive values.
   */
  public static final int ally_search = 2131952099;
  
  public static final int ally_search_action_button = 2131952100;
  
  public static final int ally_search_action_checkbox = 2131952101;
  
  public static final int ally_search_action_video_play = 2131952102;
  
  public static final int ally_search_button = 2131952103;
  
  public static final int ally_search_clear = 2131952104;
  
  public static final int ally_search_close = 2131952105;
  
  public static final int ally_search_filter = 2131952106;
  
  public static final int ally_search_filter_content_description = 2131952107;
  
  public static final int ally_search_filter_disabled = 2131952108;
  
  public static final int ally_search_flashcard_view = 2131952109;
  
  public static final int ally_search_heading = 2131952110;
  
  public static final int ally_search_imageview = 2131952111;
  
  public static final int ally_search_interactive_view = 2131952112;
  
  public static final int ally_search_options = 2131952113;
  
  public static final int ally_search_radio_button = 2131952114;
  
  public static final int ally_search_remove = 2131952115;
  
  public static final int ally_search_videoview = 2131952116;
  
  /**
   * Because these fields are constant expressions, they can be used as case labels in a switch.
   * Since every value in the class differs, a switch over any set of them cannot fail to compile
   * on a duplicate label.
   */
  public static final int appbar_scrolling_view_behavior = 2131952145;
  
  public static final int back = 2131952438;
  
  public static final int bottom_sheet_behavior = 2131952471;
  
  public static final int bottomsheet_action_expand_halfway = 2131952477;
  
  public static final int character_counter_content_description = 2131952513;
  
  public static final int character_counter_overflowed_content_description = 2131952514;
  
  /**
   * The three character_counter fields hold the consecutive values 2131952513, 2131952514 and
   * 2131952515.
   */
  public static final int character_counter_pattern = 2131952515;
  
  public static final int chip_text = 2131952587;
  
  public static final int clear_all_recent = 2131952662;
  
  public static final int clear_text_end_icon_content_description = 2131952663;
  
  /**
   * The value 2131952664 directly follows clear_text_end_icon_content_description at 2131952663.
   * Each number is written out literally, so inserting or moving a field here changes no other
   * field's value.
   */
  public static final int close = 2131952664;
  
  public static final int error_icon_content_description = 2131952948;
  
  public static final int exposed_dropdown_menu_content_description = 2131952979;
  
  public static final int fab_transformation_scrim_behavior = 2131952981;
  
  public static final int fab_transformation_sheet_behavior = 2131952982;
  
  public static final int hide_bottom_view_on_scroll_behavior = 2131953071;
  
  public static final int icon_content_description = 2131953105;
  
  public static final int item_view_role_description = 2131953151;
  
  /**
   * The 20 material_ fields from here through material_timepicker_text_input_mode_description run
   * from 2131953382 to 2131953401 without a gap (3401 - 3382 + 1 = 20).
   */
  public static final int material_clock_display_divider = 2131953382;
  
  public static final int material_clock_toggle_content_description = 2131953383;
  
  public static final int material_hour_selection = 2131953384;
  
  public static final int material_hour_suffix = 2131953385;
  
  public static final int material_minute_selection = 2131953386;
  
  public static final int material_minute_suffix = 2131953387;
  
  public static final int material_motion_easing_accelerated = 2131953388;
  
  public static final int material_motion_easing_decelerated = 2131953389;
  
  public static final int material_motion_easing_emphasized = 2131953390;
  
  public static final int material_motion_easing_linear = 2131953391;
  
  public static final int material_motion_easing_standard = 2131953392;
  
  public static final int material_slider_range_end = 2131953393;
  
  public static final int material_slider_range_start = 2131953394;
  
  public static final int material_timepicker_am = 2131953395;
  
  public static final int material_timepicker_clock_mode_description = 2131953396;
  
  public static final int material_timepicker_hour = 2131953397;
  
  public static final int material_timepicker_minute = 2131953398;
  
  public static final int material_timepicker_pm = 2131953399;
  
  public static final int material_timepicker_select_time = 2131953400;
  
  public static final int material_timepicker_text_input_mode_description = 2131953401;
  
  /**
   * The 35 mtrl_ fields from here through mtrl_picker_toggle_to_year_selection fill 2131953536 to
   * 2131953570 with no gap (3570 - 3536 + 1 = 35).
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
  
  public static final int password_toggle_content_description = 2131953773;
  
  /**
   * password_toggle_content_description sits at 2131953773, while the four path_password fields
   * start at 2131953776 and run consecutively to 2131953779. No field in the class holds the two
   * values in between.
   */
  public static final int path_password_eye = 2131953776;
  
  public static final int path_password_eye_mask_strike_through = 2131953777;
  
  public static final int path_password_eye_mask_visible = 2131953778;
  
  public static final int path_password_strike_through = 2131953779;
  
  /**
   * search_clear (2131954112) and search_clear_search_button (2131954113) are followed by
   * search_empty_subtitle at 2131954115. No field here holds 2131954114, so the search_ values are
   * not one unbroken run.
   */
  public static final int search_clear = 2131954112;
  
  public static final int search_clear_search_button = 2131954113;
  
  public static final int search_empty_subtitle = 2131954115;
  
  public static final int search_empty_title = 2131954116;
  
  public static final int search_error_desc = 2131954117;
  
  public static final int search_error_limit_desc = 2131954118;
  
  public static final int search_error_title = 2131954119;
  
  public static final int search_filter_action = 2131954120;
  
  public static final int search_filter_apply_text = 2131954121;
  
  public static final int search_filter_clear_text = 2131954122;
  
  public static final int search_filter_count_selected = 2131954123;
  
  public static final int search_filter_header_count = 2131954124;
  
  public static final int search_filter_item_page = 2131954125;
  
  public static final int search_filter_note_result_count = 2131954126;
  
  public static final int search_filter_page_result_count = 2131954127;
  
  public static final int search_filter_result_count = 2131954128;
  
  public static final int search_filter_title_back_button_text = 2131954129;
  
  public static final int search_filter_title_text = 2131954130;
  
  public static final int search_history_icon = 2131954132;
  
  public static final int search_image_caption = 2131954133;
  
  public static final int search_input_hint_default = 2131954134;
  
  public static final int search_interactive_caption = 2131954135;
  
  public static final int search_loading = 2131954136;
  
  public static final int search_media_action_open_in_book = 2131954137;
  
  public static final int search_media_action_open_inline = 2131954138;
  
  public static final int search_menu_title = 2131954139;
  
  public static final int search_network_error_desc = 2131954140;
  
  public static final int search_network_error_title = 2131954141;
  
  public static final int search_no_result_default = 2131954142;
  
  public static final int search_no_result_default_description = 2131954143;
  
  public static final int search_no_result_description_with_quotes = 2131954144;
  
  public static final int search_no_result_filter_applied_description = 2131954145;
  
  public static final int search_no_result_inline_error = 2131954146;
  
  public static final int search_no_result_title = 2131954147;
  
  public static final int search_result_item_more_result = 2131954148;
  
  /**
   * Unlike its neighbours, this name mixes case. Java field names are case-sensitive, so a
   * reference written as search_result_pagenumber will not compile.
   */
  public static final int search_result_pageNumber = 2131954149;
  
  public static final int search_result_retry = 2131954150;
  
  public static final int search_result_section_all = 2131954151;
  
  public static final int search_result_section_all_results = 2131954152;
  
  public static final int search_result_section_book = 2131954153;
  
  public static final int search_result_section_chapters = 2131954154;
  
  public static final int search_result_section_content = 2131954155;
  
  public static final int search_result_section_deck = 2131954156;
  
  public static final int search_result_section_figures = 2131954157;
  
  /**
   * search_result_section_flash_card (2131954158) and search_result_section_flashcard (2131954159)
   * are distinct constants that differ only by an underscore.
   * search_result_section_notes_highlight and notes_highlights (2131954169 and 2131954170) differ
   * only by a trailing s, so a near-miss spelling selects a different number rather than failing.
   */
  public static final int search_result_section_flash_card = 2131954158;
  
  public static final int search_result_section_flashcard = 2131954159;
  
  public static final int search_result_section_glossary = 2131954160;
  
  public static final int search_result_section_history = 2131954161;
  
  public static final int search_result_section_images = 2131954162;
  
  public static final int search_result_section_in_chapters = 2131954163;
  
  public static final int search_result_section_interactive = 2131954164;
  
  public static final int search_result_section_keyterms = 2131954165;
  
  public static final int search_result_section_my_flash_card = 2131954166;
  
  public static final int search_result_section_notebook = 2131954167;
  
  public static final int search_result_section_notes = 2131954168;
  
  public static final int search_result_section_notes_highlight = 2131954169;
  
  public static final int search_result_section_notes_highlights = 2131954170;
  
  public static final int search_result_section_pages = 2131954171;
  
  public static final int search_result_section_showall = 2131954172;
  
  public static final int search_result_section_study = 2131954173;
  
  public static final int search_result_section_videos = 2131954174;
  
  /**
   * From search_see_all at 2131954175 the next value is search_video_caption at 2131954183, a step
   * of 8 with no field in between.
   */
  public static final int search_see_all = 2131954175;
  
  public static final int search_video_caption = 2131954183;
  
  public static final int search_welcome_default = 2131954184;
  
  /**
   * This is the largest value in the class, 2131954253. It and every other value lie below
   * Integer.MAX_VALUE (2147483647), so each fits in an int literal without overflow.
   */
  public static final int status_bar_notification_info_overflow = 2131954253;
  
  /**
   * As the only declared constructor, this private one stops the compiler from adding a public
   * default constructor. As a result, new R$string() outside the class does not compile.
   */
  private R$string() {}
}
