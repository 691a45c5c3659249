/*
 * Gives every drawable a fixed int id, so other code can name a drawable by a compile-time
 * constant instead of by a string. The class holds only static final fields and a private
 * constructor, so it keeps no mutable state and needs no call order. The ids climb by one per
 * field, from 2131233500 for the first to 2131233881 for the last: 382 values, none repeated
 * within this class. Each field is a constant variable, so javac copies its value into every class
 * that reads it, and a changed value reaches those readers only when they are recompiled.
 */
package com.dratetia.aqua;

/**
 * <p>Drawable resource ids.</p>
 */
public final class R$drawable {
  /**
   * Because the constructor is private, no other class can create an instance. Since every field
   * is static, callers read a value through the class name alone; for example, R$drawable.pdf
   * yields 2131233546.
   */
  private R$drawable() {}

  /**
   * The nine night-prefixed ids run from 2131233500 to 2131233508. Their sepia-prefixed twins run
   * from 2131233703 to 2131233711, each 203 higher: the aside example border is 2131233500 here
   * and 2131233703 there. That gap comes only from declaration order, so a theme switch names the
   * other field.
   */
  public static final int night_aside_example_border = 2131233500;
  public static final int night_asideexample_paragraph_bg = 2131233501;
  public static final int night_blockquote_feature = 2131233502;
  public static final int night_blockquote_marginilia = 2131233503;
  public static final int night_example_gray_bg_border = 2131233504;
  public static final int night_problem_solving_border = 2131233505;
  public static final int nightaside04header_bg = 2131233506;
  public static final int nightasidesidebar05 = 2131233507;
  public static final int nightexample_paragraph_bg = 2131233508;
  /**
   * Every value in this class is distinct, so any of them can serve together as case labels in one
   * switch statement without a duplicate-label compile error. For example, 2131233509 and
   * 2131233510 differ only in their last digit.
   */
  public static final int no_result_image = 2131233509;
  public static final int nosize_edittext_bubble = 2131233510;
  public static final int note_emptyview = 2131233511;
  /**
   * Plain and selected looks are separate ids rather than one id with a state flag. notebook_large
   * is 2131233512 and notebook_large_selected is 2131233513, so showing the selected state means
   * the caller passes the second value itself.
   */
  public static final int notebook_large = 2131233512;
  public static final int notebook_large_selected = 2131233513;
  public static final int notebook_small = 2131233514;
  public static final int notebook_small_selected = 2131233515;
  /**
   * Twelve notification-named ids follow, from 2131233516 to 2131233527. The normal, low and
   * pressed suffixes exist only in the names; nothing in this class groups them, so code that
   * wants the pressed background reads that field directly.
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
  /**
   * The landscape overlay has its own id, 2131233529, one above the unsuffixed offer_overlay at
   * 2131233528. This class holds no logic, so choosing between the two by orientation is left to
   * whoever reads the fields.
   */
  public static final int offer_overlay = 2131233528;
  public static final int offer_overlay_landscape = 2131233529;
  public static final int open_in_new_white_24dp = 2131233530;
  /**
   * Each of these five orange key ids has a white twin near the end of the class that sits exactly
   * 340 higher. For example, orange_key_background is 2131233531 and white_key_background is
   * 2131233871. The step holds only while declaration order stays as it is.
   */
  public static final int orange_key_background = 2131233531;
  public static final int orange_key_background_more = 2131233532;
  public static final int orange_normal = 2131233533;
  public static final int orange_normal_more = 2131233534;
  public static final int orange_pressed_more = 2131233535;
  public static final int oval_btn_enable = 2131233536;
  /**
   * The four paper plane ids run from 2131233537 to 2131233540. plane_no_card, further down at
   * 2131233562, is a separate field, so paper_plane_no_card and plane_no_card resolve to different
   * values.
   */
  public static final int paper_plane = 2131233537;
  public static final int paper_plane_fly = 2131233538;
  public static final int paper_plane_fly_tab = 2131233539;
  public static final int paper_plane_no_card = 2131233540;
  public static final int parenthesis = 2131233541;
  /**
   * The password box has a default id, 2131233542, and an error id, 2131233543, plus a selector at
   * 2131233544. This class carries no state that marks an error, so showing the error look by id
   * means swapping which of these values is set.
   */
  public static final int password_edit_box_default = 2131233542;
  public static final int password_edit_box_error = 2131233543;
  public static final int password_edit_box_selector = 2131233544;
  public static final int password_toggle_drawable = 2131233545;
  /**
   * The three pdf ids are consecutive: 2131233546 for the plain form, 2131233547 for the selected
   * form and 2131233548 for the selector.
   */
  public static final int pdf = 2131233546;
  public static final int pdf_selected = 2131233547;
  public static final int pdf_selector = 2131233548;
  public static final int pearonsed_aqua_home_background = 2131233549;
  public static final int pearson_logo = 2131233550;
  public static final int pearson_revel__logos = 2131233551;
  /**
   * These five ids, 2131233552 to 2131233556, lie among the p-named fields rather than beside
   * other d-names. This shows that values follow declaration order in the file, not alphabetical
   * order of the names.
   */
  public static final int dratetia_aqua_footer_image = 2131233552;
  public static final int dratetia_aqua_home_logo = 2131233553;
  public static final int dratetia_aqua_ic_check = 2131233554;
  public static final int dratetia_aqua_see_all_btn_bg = 2131233555;
  public static final int dratetia_back_ic_arrow_left = 2131233556;
  /**
   * This trio uses black, sepia and white suffixes, at 2131233557 to 2131233559. Other groups call
   * their light form default or light instead of white, so one suffix rule cannot map a theme to a
   * field across every group.
   */
  public static final int pic_bookmarks_past_version_black = 2131233557;
  public static final int pic_bookmarks_past_version_sepia = 2131233558;
  public static final int pic_bookmarks_past_version_white = 2131233559;
  /**
   * The generic placeholder, 2131233560, and the media thumbnail placeholder, 2131233561, are two
   * distinct ids; the thumbnail one does not fall back to the generic one through anything in this
   * class.
   */
  public static final int placeholder = 2131233560;
  public static final int placeholder_media_thumbnail = 2131233561;
  public static final int plane_no_card = 2131233562;
  public static final int play_upload_rectangle = 2131233563;
  public static final int player_pause_icon = 2131233564;
  public static final int popup_divider = 2131233565;
  public static final int popup_key_background = 2131233566;
  public static final int popup_normal = 2131233567;
  public static final int popup_pressed = 2131233568;
  public static final int pressed = 2131233569;
  public static final int prime = 2131233570;
  /**
   * The toolbar progress appears as three ids, one per named state: 2131233573 for the base,
   * 2131233574 for complete and 2131233575 for empty. The class offers no value between empty and
   * complete.
   */
  public static final int progress = 2131233571;
  public static final int progress_indeterminate_horizontal_material = 2131233572;
  public static final int progress_toolbar = 2131233573;
  public static final int progress_toolbar_complete = 2131233574;
  public static final int progress_toolbar_empty = 2131233575;
  public static final int progressbar_spinner_style = 2131233576;
  public static final int progressbar_spinner_style_small = 2131233577;
  public static final int puf_table_bg = 2131233578;
  public static final int question_expand_collapse_bg = 2131233579;
  public static final int quickcontact_drop_shadow = 2131233580;
  public static final int quize_layer_rounded_corner = 2131233581;
  /**
   * The rapid review choice background has four ids, one per look: base 2131233582, correct
   * 2131233583, select 2131233584 and wrong 2131233585. A caller marking a wrong answer passes
   * 2131233585.
   */
  public static final int rapid_review_mcq_bg = 2131233582;
  public static final int rapid_review_mcq_bg_correct = 2131233583;
  public static final int rapid_review_mcq_bg_select = 2131233584;
  public static final int rapid_review_mcq_bg_wrong = 2131233585;
  public static final int rapid_view_next_question_button = 2131233586;
  public static final int rapid_view_question_feeback_wrong_icon = 2131233587;
  public static final int rapid_view_question_feedback_card_bg = 2131233588;
  public static final int rapid_view_question_feedback_correct_icon = 2131233589;
  public static final int rapid_view_see_result_button_bg = 2131233590;
  public static final int sylevik_frame_border = 2131233591;
  public static final int reader_plus_logo = 2131233592;
  /**
   * The recording tab follows the same large, small and selected grid as the notebook group:
   * 2131233593 and 2131233595 are the plain sizes, and each selected form is one above its plain
   * one.
   */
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
   * The redeem field backgrounds cover default, error and success as separate ids, 2131233603 to
   * 2131233605. The active and inactive buttons, 2131233602 and 2131233606, sit on either side of
   * them because of declaration order.
   */
  public static final int redeem_active_button = 2131233602;
  public static final int redeem_edittext_default_background = 2131233603;
  public static final int redeem_edittext_error_background = 2131233604;
  public static final int redeem_edittext_success_background = 2131233605;
  public static final int redeem_inactive_button = 2131233606;
  public static final int remove_title_bkgd_bottom = 2131233607;
  public static final int remove_title_bkgd_bottom_tab = 2131233608;
  /**
   * The page button ids form a three by three grid of bg, selected and unselected, each in dark,
   * default and sepia, from 2131233609 to 2131233617. The default trio, for instance, is
   * 2131233610, 2131233613 and 2131233616.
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
   * The checkbox groups here come only in dark and default forms. Selected, tickmark and
   * unselected each have both, six ids in all from 2131233618 to 2131233623.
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
  /**
   * Header and item icons come in matched pairs. Delete, download and tick mark are 2131233629 to
   * 2131233631 for the header and 2131233633 to 2131233635 for the item, so each pair sits four
   * apart, with the indeterminate progress bar between them.
   */
  public static final int res_header_delete = 2131233629;
  public static final int res_header_download = 2131233630;
  public static final int res_header_tick_mark = 2131233631;
  public static final int res_indeterminate_progress_bar = 2131233632;
  public static final int res_item_delete = 2131233633;
  public static final int res_item_download = 2131233634;
  public static final int res_item_tick_mark = 2131233635;
  /**
   * The selection checkbox ids cross two tick states with two themes: with tick, dark and default,
   * at 2131233636 and 2131233637, then without tick at 2131233638 and 2131233639.
   */
  public static final int res_selection_with_tick_checkbox_dark = 2131233636;
  public static final int res_selection_with_tick_checkbox_default = 2131233637;
  public static final int res_selection_without_tick_checkbox_dark = 2131233638;
  public static final int res_selection_without_tick_checkbox_default = 2131233639;
  public static final int resource_count_circle = 2131233640;
  public static final int resource_item_bg = 2131233641;
  public static final int resource_type_default = 2131233642;
  public static final int resource_type_selected = 2131233643;
  /**
   * Fifteen rounded-shape ids run from 2131233644 to 2131233658. Three of them, rounded_black_bg,
   * rounded_sepia_bg and rounded_white_bg, are a theme trio, but tooltip and rect entries sit
   * between them.
   */
  public static final int round = 2131233644;
  public static final int round_bg = 2131233645;
  public static final int round_corner_dialog = 2131233646;
  public static final int round_cornered_button = 2131233647;
  public static final int round_cornered_etext_button = 2131233648;
  public static final int round_cornered_etext_continue_button = 2131233649;
  public static final int round_disabled = 2131233650;
  public static final int round_outline_bg = 2131233651;
  public static final int round_rectangle_grey = 2131233652;
  public static final int rounded_black_bg = 2131233653;
  public static final int rounded_corner_without_fill_button = 2131233654;
  public static final int rounded_rect_black = 2131233655;
  public static final int rounded_sepia_bg = 2131233656;
  public static final int rounded_tooltip = 2131233657;
  public static final int rounded_white_bg = 2131233658;
  public static final int rv_textselect_handler = 2131233659;
  /**
   * Sixteen consecutive ids, 2131233660 to 2131233675, share one name prefix. The received message
   * bubble and its speech arrow are separate ids, 2131233671 and 2131233672, so drawing both needs
   * both values.
   */
  public static final int salesforce_agent_avatar = 2131233660;
  public static final int salesforce_button = 2131233661;
  public static final int salesforce_button_solid = 2131233662;
  public static final int salesforce_chat_service_icon = 2131233663;
  public static final int salesforce_horizontal_rule = 2131233664;
  public static final int salesforce_ic_camera = 2131233665;
  public static final int salesforce_ic_message_send = 2131233666;
  public static final int salesforce_ic_minimize = 2131233667;
  public static final int salesforce_ic_warning = 2131233668;
  public static final int salesforce_loading_ball = 2131233669;
  public static final int salesforce_message_bubble_overlay = 2131233670;
  public static final int salesforce_message_bubble_received = 2131233671;
  public static final int salesforce_message_bubble_received_speech_arrow = 2131233672;
  public static final int salesforce_message_bubble_sent = 2131233673;
  public static final int salesforce_minimized_view = 2131233674;
  public static final int salesforce_minimized_view_toolbar = 2131233675;
  public static final int scrubber_left_arrow = 2131233676;
  public static final int scrubber_pagelable_background = 2131233677;
  public static final int scrubber_right_arrow = 2131233678;
  /**
   * These six icons share one prefix and run from 2131233679 to 2131233684: an attachment icon,
   * then one id per text style for bold, italic, quote, strikethrough and underlined.
   */
  public static final int sdk_mojo_ic_attachment = 2131233679;
  public static final int sdk_mojo_ic_format_bold = 2131233680;
  public static final int sdk_mojo_ic_format_italic = 2131233681;
  public static final int sdk_mojo_ic_format_quote = 2131233682;
  public static final int sdk_mojo_ic_format_strikethrough = 2131233683;
  public static final int sdk_mojo_ic_format_underlined = 2131233684;
  /**
   * Each landscape image is one above its base: the empty-search description image is 2131233687
   * and its landscape form 2131233688, and the welcome image is 2131233694 and its landscape form
   * 2131233695.
   */
  public static final int search_bg_etext = 2131233685;
  public static final int search_empty_bg = 2131233686;
  public static final int search_empty_desc_img = 2131233687;
  public static final int search_empty_desc_img_land = 2131233688;
  /**
   * The three note colours, green, pink and yellow, are 2131233689 to 2131233691. A new colour
   * would need a field of its own, since no id here is built from a colour value.
   */
  public static final int search_note_bg_green = 2131233689;
  public static final int search_note_bg_pink = 2131233690;
  public static final int search_note_bg_yellow = 2131233691;
  public static final int search_round_bg = 2131233692;
  public static final int search_swipe_delete = 2131233693;
  public static final int search_welcome_img = 2131233694;
  public static final int search_welcome_img_land = 2131233695;
  public static final int seekbar_marker = 2131233696;
  public static final int seekbar_progress = 2131233697;
  public static final int seekbar_style = 2131233698;
  public static final int selection_border = 2131233699;
  public static final int selector_button = 2131233700;
  public static final int selector_resource_child = 2131233701;
  public static final int selector_resource_group_header = 2131233702;
  /**
   * These are the sepia twins of the night-prefixed ids at the top of the class. Taking 203 from
   * any of them gives the night twin: 2131233705 minus 203 is 2131233502, the night blockquote
   * feature.
   */
  public static final int sepia_aside_example_border = 2131233703;
  public static final int sepia_asideexample_paragraph_bg = 2131233704;
  public static final int sepia_blockquote_feature = 2131233705;
  public static final int sepia_blockquote_marginilia = 2131233706;
  public static final int sepia_example_gray_bg_border = 2131233707;
  public static final int sepia_problem_solving_border = 2131233708;
  public static final int sepiaaside04header_bg = 2131233709;
  public static final int sepiaasidesidebar05 = 2131233710;
  public static final int sepiaexample_paragraph_bg = 2131233711;
  /**
   * Eight shadow ids run from 2131233712 to 2131233719. The three top shadows split by side into
   * center, left and right, each its own value.
   */
  public static final int shadow_bottom = 2131233712;
  public static final int shadow_devider_line = 2131233713;
  public static final int shadow_gradient_bottom = 2131233714;
  public static final int shadow_gradient_top = 2131233715;
  public static final int shadow_gradient_top_darker = 2131233716;
  public static final int shadow_top_center = 2131233717;
  public static final int shadow_top_left = 2131233718;
  public static final int shadow_top_right = 2131233719;
  /**
   * The show-and-hide group spreads themes across several name patterns: background grey, night,
   * sepia and white, plus separate bg and aside05 forms. A theme switch therefore picks a field
   * per pattern, such as 2131233722 or 2131233728 for night.
   */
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
  /**
   * Six side-panel ids exist only in a dark-theme form, 2131233733 to 2131233738. No other theme
   * of those panels has a field in this class.
   */
  public static final int side_panel_audio_dark_theme = 2131233733;
  public static final int side_panel_navigation_dark_theme = 2131233734;
  public static final int side_panel_notebook_dark_theme = 2131233735;
  public static final int side_panel_search_dark_theme = 2131233736;
  public static final int side_panel_study_tool_dark_theme = 2131233737;
  public static final int side_panel_toc_dark_theme = 2131233738;
  /**
   * The code input box has a base look at 2131233739, correct and wrong looks at 2131233740 and
   * 2131233741, and a borderless form at 2131233742.
   */
  public static final int simple_code_input_box = 2131233739;
  public static final int simple_code_input_box_correct_bg = 2131233740;
  public static final int simple_code_input_box_wrong_bg = 2131233741;
  public static final int simple_code_input_without_border = 2131233742;
  public static final int social_post_active_state_background_dark = 2131233743;
  public static final int social_post_active_state_background_sepia = 2131233744;
  public static final int sort_bottom_sheet_shape = 2131233745;
  /**
   * The sort button keeps its unsuffixed name for the base form, 2131233746, with dark at
   * 2131233747 and sepia at 2131233748.
   */
  public static final int sort_btn = 2131233746;
  public static final int sort_btn_dark = 2131233747;
  public static final int sort_btn_sepia = 2131233748;
  public static final int sort_tooltip_bg = 2131233749;
  public static final int sorting_feedback_switch_thumb = 2131233750;
  public static final int sorting_input_box_bg = 2131233751;
  public static final int sorting_input_container_bg = 2131233752;
  public static final int sorting_last_input_box_bg = 2131233753;
  public static final int sorting_wrong_answer_input_box_more = 2131233754;
  public static final int sorting_wrong_answer_input_box_selected_more = 2131233755;
  public static final int sorting_wrong_answer_input_normal_more = 2131233756;
  public static final int spinner_dissabled_background = 2131233757;
  public static final int spinner_item_selected = 2131233758;
  public static final int splash_bg = 2131233759;
  public static final int splash_progress = 2131233760;
  public static final int status_button_selector = 2131233761;
  public static final int status_button_state_normal = 2131233762;
  public static final int status_button_state_pressed = 2131233763;
  /**
   * The study tools ids repeat the notebook pattern: large 2131233764, large selected 2131233765,
   * small 2131233766 and small selected 2131233767.
   */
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
   * Within this tab group the dark theme is named dark for close, home and indicator but night for
   * the feature bar, at 2131233777. Code mapping a theme to a field has to handle both words.
   */
  public static final int tab_close_dark_theme = 2131233774;
  public static final int tab_close_default_theme = 2131233775;
  public static final int tab_feature_bar_bg_default = 2131233776;
  public static final int tab_feature_bar_bg_night = 2131233777;
  public static final int tab_feature_bar_bg_sepia = 2131233778;
  public static final int tab_home_dark_theme = 2131233779;
  public static final int tab_home_default_theme = 2131233780;
  public static final int tab_indicator_dark_theme = 2131233781;
  public static final int tab_indicator_default = 2131233782;
  public static final int tab_indicator_sepia_theme = 2131233783;
  public static final int tab_layout_indicator_selected = 2131233784;
  /**
   * The table and tablet cell ids pair feedback, normal and pressed looks. The plain table trio is
   * 2131233785 to 2131233787, and the tablet accounting trio is 2131233790 to 2131233792.
   */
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
   * The side panel backgrounds use black, sepia and white, at 2131233808 to 2131233810, another
   * naming of the three themes besides dark, default and night.
   */
  public static final int theme_bg_black_side_panel = 2131233808;
  public static final int theme_bg_sepia_side_panel = 2131233809;
  public static final int theme_bg_white_side_panel = 2131233810;
  /**
   * The quiz choice button has correct, default and incorrect looks at 2131233811 to 2131233813.
   * Each answer state is a separate constant.
   */
  public static final int tinyquiz_mcq_correct_answer_button = 2131233811;
  public static final int tinyquiz_mcq_default_button = 2131233812;
  public static final int tinyquiz_mcq_incorrect_answer_button = 2131233813;
  public static final int title_cap_bkgd = 2131233814;
  public static final int toolbar_background = 2131233815;
  /**
   * The tooltip arrows are two ids, down at 2131233816 and up at 2131233817. The frame ids split
   * into bottom, dark, light and top, with the popup between them.
   */
  public static final int tooltip_arrow_down = 2131233816;
  public static final int tooltip_arrow_up = 2131233817;
  public static final int tooltip_bg = 2131233818;
  public static final int tooltip_bottom_frame = 2131233819;
  public static final int tooltip_frame_dark = 2131233820;
  public static final int tooltip_frame_light = 2131233821;
  public static final int tooltip_popup = 2131233822;
  public static final int tooltip_top_frame = 2131233823;
  /**
   * The top corner trio uses dark, light and sepia, at 2131233824 to 2131233826.
   */
  public static final int top_corner_dark = 2131233824;
  public static final int top_corner_light = 2131233825;
  public static final int top_corner_sepia = 2131233826;
  public static final int try_again = 2131233827;
  /**
   * The seekbar thumb has default and enabled forms at 2131233829 and 2131233830, and the progress
   * track has one id, 2131233828, shared by both.
   */
  public static final int uca_seekbar_progress = 2131233828;
  public static final int uca_seekbar_thumb_default = 2131233829;
  public static final int uca_seekbar_thumb_enabled = 2131233830;
  public static final int vector_drawable_progress_indeterminate_horizontal = 2131233831;
  /**
   * The expand icon comes in dark and default theme forms, 2131233835 and 2131233836, while the
   * collapse icon, 2131233833, has a single form.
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
   * The goto ids cross parts with themes. Body layout, active button, inactive button and edittext
   * each run dark, default and sepia. The plain textview has dark 2131233857 and default
   * 2131233858 but sepia only at 2131233862, after the three edittext ids.
   */
  public static final int vr_goto_body_layout_dark_bg = 2131233848;
  public static final int vr_goto_body_layout_default_bg = 2131233849;
  public static final int vr_goto_body_layout_sepia_bg = 2131233850;
  public static final int vr_goto_button_active_dark_bg = 2131233851;
  public static final int vr_goto_button_active_default_bg = 2131233852;
  public static final int vr_goto_button_active_sepia_bg = 2131233853;
  public static final int vr_goto_button_inactive_dark_bg = 2131233854;
  public static final int vr_goto_button_inactive_default_bg = 2131233855;
  public static final int vr_goto_button_inactive_sepia_bg = 2131233856;
  public static final int vr_goto_dark_textview = 2131233857;
  public static final int vr_goto_default_textview = 2131233858;
  public static final int vr_goto_edittext_dark_bg = 2131233859;
  public static final int vr_goto_edittext_default_bg = 2131233860;
  public static final int vr_goto_edittext_sepia_bg = 2131233861;
  public static final int vr_goto_sepia_textview = 2131233862;
  public static final int vr_goto_tab_dark_textview = 2131233863;
  public static final int vr_goto_tab_default_textview = 2131233864;
  public static final int vr_goto_tab_sepia_textview = 2131233865;
  public static final int vr_rounded_corner_button = 2131233866;
  public static final int vr_rounded_corner_edittext = 2131233867;
  public static final int vr_rounded_textview = 2131233868;
  public static final int vr_selected_item_bg = 2131233869;
  /**
   * The white key ids mirror the orange ones: each is 340 above its orange twin, so white_normal
   * is 2131233873 where orange_normal is 2131233533.
   */
  public static final int white_circle = 2131233870;
  public static final int white_key_background = 2131233871;
  public static final int white_key_background_more = 2131233872;
  public static final int white_normal = 2131233873;
  public static final int white_normal_more = 2131233874;
  public static final int white_pressed_more = 2131233875;
  /**
   * Six writing view backgrounds cover blue, gray and white comments, comment input, response and
   * suggestion text, from 2131233876 to 2131233881.
   */
  public static final int writing_view_comment_bg_blue = 2131233876;
  public static final int writing_view_comment_bg_gray = 2131233877;
  public static final int writing_view_comment_bg_white = 2131233878;
  public static final int writing_view_comment_input_bg = 2131233879;
  public static final int writing_view_response_bg = 2131233880;
  /**
   * This is the highest id in the class, 2131233881. A drawable added here needs a value no other
   * field in this class holds, and classes that read these constants must be rebuilt to see any
   * new or changed value.
   */
  public static final int writing_view_suggestion_text_bg = 2131233881;
}
