/*
 * Declares 366 int drawable resource identifiers as public static final constants, one per name,
 * with no methods and no state beyond these values. Each value packs three fields: 0x7f in the top
 * byte, 0x08 in the next byte and a 16-bit entry index in the low half. The entries here rise by
 * exactly one from 0x0558 to 0x06c5 while the names run in ascending order, so the value order and
 * the name order match. Because these are compile-time constants, Java copies them into any class
 * compiled against them. A changed value therefore reaches a caller only after that caller is
 * recompiled.
 */
package com.dratetia.aqua;

/**
 * The class is final, so no subclass can add identifiers or hide these ones. It declares no
 * constructor, so Java supplies a public no-argument one, yet every member is static and none of
 * them needs an instance. Adding a field with a name that already exists here would not compile,
 * which keeps each identifier reachable under exactly one name.
 */
public final class R$drawable {
  /**
   * This is the lowest value in the run. 0x7f080558 splits into 0x7f, 0x08 and entry 0x0558, which
   * is 1368 in decimal, and as a whole int it is 2131232088, which is positive because the top
   * byte is below 0x80. Each later constant adds one, so the constant k places further down has
   * entry 1368 + k and whole value 2131232088 + k.
   */
  public static final int ic_bottom_sheet_add_tick = 0x7f080558;

  public static final int ic_bottom_sheet_delete_icon = 0x7f080559;

  public static final int ic_bottom_sheet_indicator = 0x7f08055a;

  public static final int ic_bottom_sheet_remove_icon = 0x7f08055b;

  public static final int ic_bottom_sheet_tick = 0x7f08055c;

  public static final int ic_calculator_res = 0x7f08055d;

  public static final int ic_calculator_res_selected = 0x7f08055e;

  public static final int ic_camera_icon = 0x7f08055f;

  /**
   * Entry 0x055f on the constant above, plus one, carries into the next hex digit and gives
   * 0x0560, which is 1376 or offset 8 from the first constant. Only the low 16 bits change, so the
   * 0x7f08 prefix shared by every value here stays fixed across the carry.
   */
  public static final int ic_card_background = 0x7f080560;

  public static final int ic_card_background_dark = 0x7f080561;

  public static final int ic_card_background_sepia = 0x7f080562;

  public static final int ic_card_recent_dark_theme = 0x7f080563;

  public static final int ic_card_recent_default_theme = 0x7f080564;

  public static final int ic_card_recent_sepia_theme = 0x7f080565;

  public static final int ic_cardboard_grey_48dp = 0x7f080566;

  public static final int ic_cardboard_white_24dp = 0x7f080567;

  public static final int ic_cardboard_white_36dp = 0x7f080568;

  public static final int ic_cardbookmarkmobile = 0x7f080569;

  public static final int ic_cardrecentmobile = 0x7f08056a;

  public static final int ic_cardview_dark_theme = 0x7f08056b;

  public static final int ic_cardview_default_theme = 0x7f08056c;

  public static final int ic_cardview_sepia_theme = 0x7f08056d;

  public static final int ic_cell_more = 0x7f08056e;

  public static final int ic_cell_more_blue = 0x7f08056f;

  public static final int ic_chapter_flag_right = 0x7f080570;

  public static final int ic_chapter_keyterms_24dp = 0x7f080571;

  public static final int ic_chapterlist_white_18dp = 0x7f080572;

  public static final int ic_chat_icon = 0x7f080573;

  /**
   * Each value is a constant expression, so it can serve as a case label in a switch over an int.
   * The compiler rejects two case labels with equal values, and no such clash can arise among
   * these constants because each value is one more than the one before. For example, this one is
   * 0x7f080574, entry 1396, offset 28.
   */
  public static final int ic_check = 0x7f080574;

  public static final int ic_check_black_24dp = 0x7f080575;

  public static final int ic_check_box_checked_24dp = 0x7f080576;

  public static final int ic_check_box_dark = 0x7f080577;

  public static final int ic_check_box_indeterminate_24dp = 0x7f080578;

  public static final int ic_check_box_outline_grey_24dp = 0x7f080579;

  public static final int ic_check_box_select_24dp = 0x7f08057a;

  public static final int ic_check_box_unchecked_24dp = 0x7f08057b;

  public static final int ic_check_circle_28dp = 0x7f08057c;

  public static final int ic_check_circle_black_24dp = 0x7f08057d;

  public static final int ic_check_white_24dp = 0x7f08057e;

  public static final int ic_check_white_48dp = 0x7f08057f;

  public static final int ic_chevron_left_black = 0x7f080580;

  public static final int ic_chevron_minimized = 0x7f080581;

  public static final int ic_chevron_minimized_white = 0x7f080582;

  public static final int ic_chevron_white = 0x7f080583;

  public static final int ic_circle = 0x7f080584;

  public static final int ic_circle_blue = 0x7f080585;

  public static final int ic_circle_grey = 0x7f080586;

  public static final int ic_circle_information = 0x7f080587;

  public static final int ic_circle_purple = 0x7f080588;

  public static final int ic_circle_remove = 0x7f080589;

  public static final int ic_circular_bg_dark = 0x7f08058a;

  public static final int ic_circular_bg_light = 0x7f08058b;

  public static final int ic_clear_search = 0x7f08058c;

  public static final int ic_clock = 0x7f08058d;

  public static final int ic_clock_black_24dp = 0x7f08058e;

  /**
   * Worked example: entry 0x058f is 1423 in decimal, and 1423 − 1368 gives offset 55, so this is
   * the 56th constant of the run. Its whole value is 2131230720 + 1423 = 2131232143, where
   * 2131230720 is 0x7f080000, the part every value here shares.
   */
  public static final int ic_close = 0x7f08058f;

  /**
   * Entry 0x0590 (1424) follows 0x058f with a carry out of the lowest hex digit. Names that differ
   * only in a trailing size, colour or theme word, as in the run below, still get distinct
   * consecutive values, so none of these names can stand in for another at run time.
   */
  public static final int ic_close_14_icon = 0x7f080590;

  public static final int ic_close_24_black = 0x7f080591;

  public static final int ic_close_24dp = 0x7f080592;

  public static final int ic_close_black = 0x7f080593;

  public static final int ic_close_black_19dp = 0x7f080594;

  public static final int ic_close_black_24dp = 0x7f080595;

  public static final int ic_close_brown_24dp = 0x7f080596;

  public static final int ic_close_button = 0x7f080597;

  public static final int ic_close_dark = 0x7f080598;

  public static final int ic_close_glossary_popup = 0x7f080599;

  public static final int ic_close_icon = 0x7f08059a;

  public static final int ic_close_icon_chrome_unboxing = 0x7f08059b;

  public static final int ic_close_icon_dark_theme = 0x7f08059c;

  public static final int ic_close_icon_default_theme = 0x7f08059d;

  public static final int ic_close_pink_24dp = 0x7f08059e;

  public static final int ic_close_red_24dp = 0x7f08059f;

  public static final int ic_close_sepia = 0x7f0805a0;

  public static final int ic_close_sw_24dp = 0x7f0805a1;

  public static final int ic_close_white = 0x7f0805a2;

  public static final int ic_close_white_24dp = 0x7f0805a3;

  public static final int ic_closed_caption_black_19dp = 0x7f0805a4;

  public static final int ic_closed_caption_gray_24dp = 0x7f0805a5;

  public static final int ic_closed_caption_on_30dp = 0x7f0805a6;

  public static final int ic_closed_caption_on_black_30dp = 0x7f0805a7;

  public static final int ic_closed_caption_transparent_19dp = 0x7f0805a8;

  public static final int ic_closed_caption_white_24dp = 0x7f0805a9;

  public static final int ic_closedeye_black_24dp = 0x7f0805aa;

  public static final int ic_coach_mark_close_18dp = 0x7f0805ab;

  public static final int ic_coach_mark_close_dark_theme = 0x7f0805ac;

  public static final int ic_coach_mark_close_default_theme = 0x7f0805ad;

  public static final int ic_coach_mark_close_sepia_theme = 0x7f0805ae;

  public static final int ic_collapse = 0x7f0805af;

  public static final int ic_collapse_black = 0x7f0805b0;

  public static final int ic_collapse_black_24dp = 0x7f0805b1;

  public static final int ic_collapse_grey_20dp = 0x7f0805b2;

  public static final int ic_collapse_mojo = 0x7f0805b3;

  public static final int ic_collapse_white = 0x7f0805b4;

  public static final int ic_color_mode_dark = 0x7f0805b5;

  public static final int ic_color_mode_light = 0x7f0805b6;

  public static final int ic_color_mode_sepia = 0x7f0805b7;

  public static final int ic_colormode_dark_selection = 0x7f0805b8;

  public static final int ic_colormode_sepia_selection = 0x7f0805b9;

  public static final int ic_colormode_white_selection = 0x7f0805ba;

  public static final int ic_comment_blue = 0x7f0805bb;

  public static final int ic_content_selector_close = 0x7f0805bc;

  public static final int ic_content_selector_copy = 0x7f0805bd;

  public static final int ic_content_selector_customize_menu = 0x7f0805be;

  public static final int ic_content_selector_delete = 0x7f0805bf;

  /**
   * Entry 0x05c0 is 1472, offset 104. The names below share a long common prefix and differ only
   * in later words, yet ascending name order still matches ascending value order. This holds for
   * the spelling of each name exactly as written, including its variant spellings, and it is not
   * an order of meaning.
   */
  public static final int ic_content_selector_dictionary = 0x7f0805c0;

  public static final int ic_content_selector_down_arrow = 0x7f0805c1;

  public static final int ic_content_selector_edit_flashcard = 0x7f0805c2;

  public static final int ic_content_selector_edit_note = 0x7f0805c3;

  public static final int ic_content_selector_green = 0x7f0805c4;

  public static final int ic_content_selector_green_checked = 0x7f0805c5;

  public static final int ic_content_selector_green_checked_dark = 0x7f0805c6;

  public static final int ic_content_selector_green_checked_sepia = 0x7f0805c7;

  public static final int ic_content_selector_green_dark = 0x7f0805c8;

  public static final int ic_content_selector_green_sephia = 0x7f0805c9;

  public static final int ic_content_selector_green_unchecked = 0x7f0805ca;

  public static final int ic_content_selector_green_unchecked_dark = 0x7f0805cb;

  public static final int ic_content_selector_green_unchecked_sepia = 0x7f0805cc;

  public static final int ic_content_selector_highlighter_default = 0x7f0805cd;

  public static final int ic_content_selector_hightlighter_green = 0x7f0805ce;

  public static final int ic_content_selector_hightlighter_pink = 0x7f0805cf;

  public static final int ic_content_selector_hightlighter_yellow = 0x7f0805d0;

  public static final int ic_content_selector_info = 0x7f0805d1;

  public static final int ic_content_selector_new_badge = 0x7f0805d2;

  public static final int ic_content_selector_new_flashcard = 0x7f0805d3;

  public static final int ic_content_selector_new_flashcard_updated = 0x7f0805d4;

  public static final int ic_content_selector_new_note = 0x7f0805d5;

  public static final int ic_content_selector_new_note_updated = 0x7f0805d6;

  public static final int ic_content_selector_new_post = 0x7f0805d7;

  public static final int ic_content_selector_options_menu = 0x7f0805d8;

  public static final int ic_content_selector_pink = 0x7f0805d9;

  public static final int ic_content_selector_pink_checked = 0x7f0805da;

  public static final int ic_content_selector_pink_checked_dark = 0x7f0805db;

  public static final int ic_content_selector_pink_checked_sephia = 0x7f0805dc;

  public static final int ic_content_selector_pink_dark = 0x7f0805dd;

  public static final int ic_content_selector_pink_sephia = 0x7f0805de;

  public static final int ic_content_selector_pink_unchecked = 0x7f0805df;

  public static final int ic_content_selector_pink_unchecked_dark = 0x7f0805e0;

  public static final int ic_content_selector_pink_unchecked_sephia = 0x7f0805e1;

  public static final int ic_content_selector_search = 0x7f0805e2;

  public static final int ic_content_selector_start_audio = 0x7f0805e3;

  public static final int ic_content_selector_tick = 0x7f0805e4;

  public static final int ic_content_selector_tooltip_anchor = 0x7f0805e5;

  public static final int ic_content_selector_up_arrow = 0x7f0805e6;

  public static final int ic_content_selector_yellow = 0x7f0805e7;

  public static final int ic_content_selector_yellow_checked = 0x7f0805e8;

  public static final int ic_content_selector_yellow_checked_dark = 0x7f0805e9;

  public static final int ic_content_selector_yellow_checked_sephia = 0x7f0805ea;

  public static final int ic_content_selector_yellow_dark = 0x7f0805eb;

  public static final int ic_content_selector_yellow_sephia = 0x7f0805ec;

  public static final int ic_content_selector_yellow_unchecked = 0x7f0805ed;

  public static final int ic_content_selector_yellow_unchecked_dark = 0x7f0805ee;

  public static final int ic_content_selector_yellow_unchecked_sephia = 0x7f0805ef;

  /**
   * Entry 0x05f0 is 1520, offset 152. Sixteen constants later the low byte wraps from 0xff to
   * 0x00, and the carry moves into the upper byte of the 16-bit entry.
   */
  public static final int ic_contextual_audio_selected_state = 0x7f0805f0;

  public static final int ic_contextual_next_black_17dp = 0x7f0805f1;

  public static final int ic_contextual_previous_black_17dp = 0x7f0805f2;

  public static final int ic_correct_answer_icon = 0x7f0805f3;

  public static final int ic_correct_circle = 0x7f0805f4;

  public static final int ic_correct_circle_24dp = 0x7f0805f5;

  public static final int ic_correct_circle_32dp = 0x7f0805f6;

  public static final int ic_correct_green_24dp = 0x7f0805f7;

  public static final int ic_correct_green_new_24dp = 0x7f0805f8;

  public static final int ic_correct_sign_circular_small = 0x7f0805f9;

  public static final int ic_correct_small = 0x7f0805fa;

  public static final int ic_courses_black_24dp = 0x7f0805fb;

  public static final int ic_create_deck = 0x7f0805fc;

  public static final int ic_create_pdf = 0x7f0805fd;

  public static final int ic_cs_highlight_green = 0x7f0805fe;

  public static final int ic_cs_highlight_green_background = 0x7f0805ff;

  /**
   * Here entry 0x05ff on the constant above, plus one, carries through two hex digits to reach
   * 0x0600, which is 1536 or offset 168. The carry stays inside the low 16 bits, so the 0x08 byte
   * is untouched. The entry field could rise as high as 0xffff before any carry reached it, far
   * above the 0x06c5 that ends this run.
   */
  public static final int ic_cs_highlight_green_bottom = 0x7f080600;

  public static final int ic_cs_highlight_green_checked = 0x7f080601;

  public static final int ic_cs_highlight_green_checked_dark = 0x7f080602;

  public static final int ic_cs_highlight_green_dark = 0x7f080603;

  public static final int ic_cs_highlight_green_unchecked = 0x7f080604;

  public static final int ic_cs_highlight_pink = 0x7f080605;

  public static final int ic_cs_highlight_pink_background = 0x7f080606;

  public static final int ic_cs_highlight_pink_background_updated = 0x7f080607;

  public static final int ic_cs_highlight_pink_bottom = 0x7f080608;

  public static final int ic_cs_highlight_pink_checked = 0x7f080609;

  public static final int ic_cs_highlight_pink_checked_dark = 0x7f08060a;

  public static final int ic_cs_highlight_pink_dark = 0x7f08060b;

  public static final int ic_cs_highlight_pink_unchecked = 0x7f08060c;

  public static final int ic_cs_highlight_tick = 0x7f08060d;

  public static final int ic_cs_highlight_tick_dark = 0x7f08060e;

  public static final int ic_cs_highlight_yellow = 0x7f08060f;

  public static final int ic_cs_highlight_yellow_background = 0x7f080610;

  public static final int ic_cs_highlight_yellow_bottom = 0x7f080611;

  public static final int ic_cs_highlight_yellow_checked = 0x7f080612;

  public static final int ic_cs_highlight_yellow_checked_dark = 0x7f080613;

  public static final int ic_cs_highlight_yellow_dark = 0x7f080614;

  public static final int ic_cs_highlight_yellow_unchecked = 0x7f080615;

  public static final int ic_dark_correct = 0x7f080616;

  public static final int ic_dark_wrong = 0x7f080617;

  public static final int ic_dashboardless_icon = 0x7f080618;

  public static final int ic_dashboardless_icon_sepia = 0x7f080619;

  public static final int ic_dashboardless_icon_white = 0x7f08061a;

  public static final int ic_default_chapter_thumbnail = 0x7f08061b;

  public static final int ic_delete = 0x7f08061c;

  public static final int ic_delete_20dp = 0x7f08061d;

  public static final int ic_delete_modals = 0x7f08061e;

  public static final int ic_delete_mojo = 0x7f08061f;

  /**
   * Entry 0x0620 is 1568, offset 200, and the whole value is 2131230720 + 1568 = 2131232288. Any
   * int from the first constant's value up to the last constant's value, inclusive, equals exactly
   * one of the constants here, because the sequence has no gaps.
   */
  public static final int ic_delete_screen = 0x7f080620;

  public static final int ic_delete_white_24dp = 0x7f080621;

  public static final int ic_determinant = 0x7f080622;

  public static final int ic_divider = 0x7f080623;

  public static final int ic_document_bg_dark = 0x7f080624;

  public static final int ic_document_bg_default = 0x7f080625;

  public static final int ic_document_dark = 0x7f080626;

  public static final int ic_document_default = 0x7f080627;

  public static final int ic_document_graph = 0x7f080628;

  public static final int ic_document_res = 0x7f080629;

  public static final int ic_document_upload = 0x7f08062a;

  public static final int ic_document_upload_media = 0x7f08062b;

  public static final int ic_documents_res = 0x7f08062c;

  public static final int ic_documents_res_selected = 0x7f08062d;

  public static final int ic_done = 0x7f08062e;

  public static final int ic_done_white_24dp = 0x7f08062f;

  public static final int ic_dots_vertical = 0x7f080630;

  public static final int ic_double_subscript = 0x7f080631;

  public static final int ic_double_vector_overbar = 0x7f080632;

  public static final int ic_down_arrow = 0x7f080633;

  public static final int ic_down_arrow_white = 0x7f080634;

  public static final int ic_down_black_24dp = 0x7f080635;

  public static final int ic_down_selected_24dp = 0x7f080636;

  public static final int ic_download = 0x7f080637;

  public static final int ic_drop_arrow_down = 0x7f080638;

  public static final int ic_drop_arrow_up = 0x7f080639;

  public static final int ic_dropdown = 0x7f08063a;

  public static final int ic_edit = 0x7f08063b;

  public static final int ic_edit_text_bg = 0x7f08063c;

  public static final int ic_error = 0x7f08063d;

  public static final int ic_error_icon = 0x7f08063e;

  public static final int ic_etext_btn = 0x7f08063f;

  public static final int ic_etext_global = 0x7f080640;

  public static final int ic_etext_global_logo = 0x7f080641;

  public static final int ic_etext_mojo_bkgd = 0x7f080642;

  public static final int ic_exit_fullscreen_white_18dp = 0x7f080643;

  public static final int ic_expand = 0x7f080644;

  public static final int ic_expand_16dp = 0x7f080645;

  public static final int ic_expand_black = 0x7f080646;

  public static final int ic_expand_black_24dp = 0x7f080647;

  public static final int ic_expand_less_black_24dp = 0x7f080648;

  public static final int ic_expand_mojo_dark = 0x7f080649;

  public static final int ic_expand_mojo_light = 0x7f08064a;

  public static final int ic_expand_more = 0x7f08064b;

  public static final int ic_expand_more_black_24dp = 0x7f08064c;

  public static final int ic_expand_white = 0x7f08064d;

  public static final int ic_extend_date = 0x7f08064e;

  public static final int ic_extend_date_icon = 0x7f08064f;

  /**
   * Entry 0x0650 is 1616, offset 248. Subtracting one constant from another gives how many places
   * apart they are. For example, this value minus the first one is 248, and the last one minus
   * this value is 1733 − 1616 = 117.
   */
  public static final int ic_eye_black_24dp = 0x7f080650;

  public static final int ic_fab_icon = 0x7f080651;

  public static final int ic_filter_activities = 0x7f080652;

  public static final int ic_filter_activities_dark = 0x7f080653;

  public static final int ic_filter_apply_clear_bg_dark = 0x7f080654;

  public static final int ic_filter_apply_clear_bg_default = 0x7f080655;

  public static final int ic_filter_apply_clear_bg_sepia = 0x7f080656;

  public static final int ic_filter_audio_dark = 0x7f080657;

  public static final int ic_filter_audio_default = 0x7f080658;

  public static final int ic_filter_document_dark = 0x7f080659;

  public static final int ic_filter_document_default = 0x7f08065a;

  public static final int ic_filter_figures = 0x7f08065b;

  public static final int ic_filter_images_dark = 0x7f08065c;

  public static final int ic_filter_images_default = 0x7f08065d;

  public static final int ic_filter_link_dark = 0x7f08065e;

  public static final int ic_filter_link_default = 0x7f08065f;

  public static final int ic_filter_misc = 0x7f080660;

  public static final int ic_filter_misc_dark = 0x7f080661;

  public static final int ic_filter_quiz_dark = 0x7f080662;

  public static final int ic_filter_quiz_default = 0x7f080663;

  public static final int ic_filter_selected_default = 0x7f080664;

  public static final int ic_filter_spark = 0x7f080665;

  public static final int ic_filter_spark_dark = 0x7f080666;

  public static final int ic_filter_video_dark = 0x7f080667;

  public static final int ic_filter_video_default = 0x7f080668;

  public static final int ic_filter_web_link_dark = 0x7f080669;

  public static final int ic_filter_web_link_default = 0x7f08066a;

  public static final int ic_filter_zip = 0x7f08066b;

  public static final int ic_fishy_activity = 0x7f08066c;

  public static final int ic_fishy_activity_tab = 0x7f08066d;

  public static final int ic_flag = 0x7f08066e;

  public static final int ic_flashcard = 0x7f08066f;

  public static final int ic_flashcard_audio_active_24dp = 0x7f080670;

  public static final int ic_flashcard_audio_inactive_24dp = 0x7f080671;

  public static final int ic_flashcard_correct = 0x7f080672;

  public static final int ic_flashcard_cover_statelist_24dp = 0x7f080673;

  public static final int ic_flashcard_detail_statelist_24dp = 0x7f080674;

  public static final int ic_flashcard_flip = 0x7f080675;

  public static final int ic_flashcard_flip_default_24dp = 0x7f080676;

  public static final int ic_flashcard_flip_enabled_24dp = 0x7f080677;

  public static final int ic_flashcard_mojo_favourites_dark = 0x7f080678;

  public static final int ic_flashcard_mojo_favourites_light = 0x7f080679;

  public static final int ic_flashcard_mojo_global_favourites_light = 0x7f08067a;

  public static final int ic_flashcard_review_star = 0x7f08067b;

  public static final int ic_flashcard_shuffle = 0x7f08067c;

  public static final int ic_flashcard_shuffle_off = 0x7f08067d;

  public static final int ic_flashcard_shuffle_on = 0x7f08067e;

  public static final int ic_folder_closed_placeholder = 0x7f08067f;

  /**
   * Entry 0x0680 is 1664, offset 296. Renaming a constant is a change to the source only: code
   * that still uses the old name stops compiling. Code that was already compiled keeps the inlined
   * number and never refers to the name again.
   */
  public static final int ic_folder_open_placeholder = 0x7f080680;

  public static final int ic_font_black_18dp = 0x7f080681;

  public static final int ic_font_black_18dp_default = 0x7f080682;

  public static final int ic_font_black_18dp_sepia = 0x7f080683;

  public static final int ic_font_black_18dp_white = 0x7f080684;

  public static final int ic_font_brown_18dp = 0x7f080685;

  public static final int ic_font_option_selected_bg_black = 0x7f080686;

  public static final int ic_font_option_selected_bg_default = 0x7f080687;

  public static final int ic_font_option_selected_bg_sepia = 0x7f080688;

  public static final int ic_font_option_unselected_bg_black = 0x7f080689;

  public static final int ic_font_option_unselected_bg_default = 0x7f08068a;

  public static final int ic_font_option_unselected_bg_sepia = 0x7f08068b;

  public static final int ic_font_tick = 0x7f08068c;

  public static final int ic_font_tick_black = 0x7f08068d;

  public static final int ic_font_tick_sepia = 0x7f08068e;

  public static final int ic_font_white_18dp = 0x7f08068f;

  public static final int ic_fontcase_selected_bg_black = 0x7f080690;

  public static final int ic_fontcase_selected_bg_default = 0x7f080691;

  public static final int ic_fontcase_selected_bg_sepia = 0x7f080692;

  public static final int ic_fontcase_unselected_bg_black = 0x7f080693;

  public static final int ic_fontcase_unselected_bg_default = 0x7f080694;

  public static final int ic_fontcase_unselected_bg_sepia = 0x7f080695;

  public static final int ic_forward_10_white_48dp = 0x7f080696;

  public static final int ic_forward_black_18dp = 0x7f080697;

  public static final int ic_fraction = 0x7f080698;

  public static final int ic_fullscreen_white_18dp = 0x7f080699;

  public static final int ic_global_expand_night = 0x7f08069a;

  public static final int ic_global_expand_night_inverted = 0x7f08069b;

  public static final int ic_global_expand_sepia = 0x7f08069c;

  public static final int ic_global_expand_sepia_inverted = 0x7f08069d;

  public static final int ic_glossary_audio_24dp = 0x7f08069e;

  public static final int ic_glossary_audio_active_40dp = 0x7f08069f;

  /**
   * Entry 0x06a0 is 1696, offset 328, and the whole value is 2131232416. Thirty-eight constants
   * remain after this one, since the run ends at offset 365.
   */
  public static final int ic_graph_blue = 0x7f0806a0;

  public static final int ic_graph_grey = 0x7f0806a1;

  public static final int ic_green_check_mark = 0x7f0806a2;

  public static final int ic_grid_bg_dark = 0x7f0806a3;

  public static final int ic_grid_bg_default = 0x7f0806a4;

  public static final int ic_grid_bg_sepia = 0x7f0806a5;

  public static final int ic_group_on_24 = 0x7f0806a6;

  public static final int ic_heart = 0x7f0806a7;

  public static final int ic_heart_empty = 0x7f0806a8;

  public static final int ic_help = 0x7f0806a9;

  public static final int ic_highlight_note = 0x7f0806aa;

  public static final int ic_history_flag_left = 0x7f0806ab;

  public static final int ic_history_flag_left_one = 0x7f0806ac;

  public static final int ic_history_flag_right = 0x7f0806ad;

  public static final int ic_history_flag_right_one = 0x7f0806ae;

  public static final int ic_history_flag_timer = 0x7f0806af;

  /**
   * Entry 0x06b0 is 1712, offset 344. Between here and the end, the low hex digit runs 0 through f
   * once and then 0 through 5, with no carry beyond the digit above.
   */
  public static final int ic_history_gray_12dp = 0x7f0806b0;

  public static final int ic_home = 0x7f0806b1;

  public static final int ic_home_24 = 0x7f0806b2;

  public static final int ic_home_24_dark = 0x7f0806b3;

  public static final int ic_home_dark_theme = 0x7f0806b4;

  public static final int ic_home_default_theme = 0x7f0806b5;

  public static final int ic_home_sepia_theme = 0x7f0806b6;

  public static final int ic_hotspot_long_alt_off = 0x7f0806b7;

  public static final int ic_hotspot_long_alt_on = 0x7f0806b8;

  public static final int ic_ico_star = 0x7f0806b9;

  public static final int ic_icon_edittext_search = 0x7f0806ba;

  public static final int ic_icon_search = 0x7f0806bb;

  public static final int ic_icon_user_24 = 0x7f0806bc;

  public static final int ic_image_bg_dark = 0x7f0806bd;

  public static final int ic_image_bg_default = 0x7f0806be;

  public static final int ic_image_dark = 0x7f0806bf;

  public static final int ic_image_default = 0x7f0806c0;

  public static final int ic_image_id_zoom_48dp = 0x7f0806c1;

  public static final int ic_image_long_alt_24dp = 0x7f0806c2;

  public static final int ic_image_placeholder = 0x7f0806c3;

  public static final int ic_image_placeholder_gray_36dp = 0x7f0806c4;

  /**
   * This is the highest value in the run. Entry 0x06c5 is 1733, and 1733 − 1368 = 365 gives offset
   * 365, so the run holds 366 constants. As a whole int it is 2131230720 + 1733 = 2131232453,
   * still positive, with 0x7f08 in its upper half like every value above.
   */
  public static final int ic_image_resource = 0x7f0806c5;
}
