/*
 * Holds a fixed table of int values as public static fields, which other code reads by name, for
 * example R$drawable.abc_vector_test. Most fields are compile-time constants, so javac copies
 * their values straight into any class that reads them. The six fields declared without an
 * initializer get their values in the static block, so readers fetch them at run time, and the
 * first such read triggers class initialisation. The class is final and its only constructor is
 * private, so it works purely as a namespace of values and is never subclassed or instantiated
 * from outside.
 */
package com.dratetia.ada.glossary;

public final class R$drawable {
  /**
   * Each field with an initializer here is a constant expression that javac inlines into callers.
   * Changing a number in this run therefore does not reach already compiled classes until they are
   * recompiled too. Values rise with each declaration: 2131231069 here, then 2131231070, then
   * 2131231071.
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
  
  public static final int abc_star_black_48dp = 2131231132;
  
  public static final int abc_star_half_black_48dp = 2131231133;
  
  public static final int abc_switch_thumb_material = 2131231134;
  
  public static final int abc_switch_track_mtrl_alpha = 2131231135;
  
  public static final int abc_tab_indicator_material = 2131231136;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131231137;
  
  public static final int abc_text_cursor_material = 2131231138;
  
  public static final int abc_text_select_handle_left_mtrl = 2131231139;
  
  public static final int abc_text_select_handle_middle_mtrl = 2131231140;
  
  public static final int abc_text_select_handle_right_mtrl = 2131231141;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131231142;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131231143;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131231144;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131231145;
  
  public static final int abc_textfield_search_material = 2131231146;
  
  /**
   * The numbering is not always one apart between neighbours. This field holds 2131231147 and the
   * next holds 2131231150, so 2131231148 and 2131231149 belong to no field in this class. Code
   * should use the field names, not arithmetic on neighbouring values.
   */
  public static final int abc_vector_test = 2131231147;
  
  /**
   * ada_close_glossary holds 2131231151. The next four values, 2131231152 to 2131231155, belong to
   * the four ada_ fields assigned in the static block. After them the initialised run resumes at
   * avd_hide_password with 2131231413.
   */
  public static final int ada_circular_white_glossary = 2131231150;
  
  public static final int ada_close_glossary = 2131231151;
  
  public static final int avd_hide_password = 2131231413;
  
  public static final int avd_show_password = 2131231414;
  
  public static final int btn_checkbox_checked_mtrl = 2131231664;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231665;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131231666;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231667;
  
  public static final int btn_radio_off_mtrl = 2131231672;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131231673;
  
  public static final int btn_radio_on_mtrl = 2131231674;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131231675;
  
  public static final int design_fab_background = 2131231794;
  
  public static final int design_ic_visibility = 2131231795;
  
  public static final int design_ic_visibility_off = 2131231796;
  
  public static final int design_password_eye = 2131231797;
  
  public static final int design_snackbar_background = 2131231798;
  
  public static final int fast_scroller_drawable = 2131231829;
  
  public static final int fast_scroller_thumb = 2131231830;
  
  public static final int glossary_scrollbar = 2131231859;
  
  public static final int glossary_scrollbar_track = 2131231860;
  
  public static final int ic_arrow_right_24dp = 2131231943;
  
  public static final int ic_check_black_24dp = 2131232117;
  
  public static final int ic_check_box_checked_24dp = 2131232118;
  
  public static final int ic_check_box_indeterminate_24dp = 2131232120;
  
  public static final int ic_check_box_unchecked_24dp = 2131232123;
  
  public static final int ic_check_white_24dp = 2131232126;
  
  public static final int ic_clock_black_24dp = 2131232142;
  
  public static final int ic_close_glossary_popup = 2131232153;
  
  /**
   * The two ic_glossary_audio fields from the static block, 2131232414 and 2131232415, fall
   * between ic_close_glossary_popup at 2131232153 and this field at 2131232485. A search through
   * only the initialised fields for those values will not find them.
   */
  public static final int ic_keyboard_black_24dp = 2131232485;
  
  public static final int ic_mic_black_24dp = 2131232534;
  
  public static final int ic_mtrl_checked_circle = 2131232641;
  
  public static final int ic_mtrl_chip_checked_black = 2131232642;
  
  public static final int ic_mtrl_chip_checked_circle = 2131232643;
  
  public static final int ic_mtrl_chip_close_circle = 2131232644;
  
  public static final int ic_navigate_back_black_24dp = 2131232648;
  
  public static final int ic_round_close_black_24dp = 2131232908;
  
  public static final int ic_round_close_white_24dp = 2131232909;
  
  public static final int ic_round_cloud_off_black_24dp = 2131232910;
  
  public static final int ic_round_refresh_black_24dp = 2131232911;
  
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
  
  public static final int mtrl_dialog_background = 2131233469;
  
  public static final int mtrl_dropdown_arrow = 2131233470;
  
  public static final int mtrl_ic_arrow_drop_down = 2131233471;
  
  public static final int mtrl_ic_arrow_drop_up = 2131233472;
  
  public static final int mtrl_ic_cancel = 2131233473;
  
  public static final int mtrl_ic_error = 2131233474;
  
  public static final int mtrl_navigation_bar_item_background = 2131233475;
  
  public static final int mtrl_popupmenu_background = 2131233476;
  
  public static final int mtrl_tabs_default_indicator = 2131233478;
  
  public static final int navigation_empty_icon = 2131233480;
  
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
  
  public static final int test_custom_background = 2131233803;
  
  public static final int tooltip_frame_dark = 2131233820;
  
  /**
   * tooltip_frame_light holds 2131233821, the largest value in the class. Every static-block
   * value, the highest being 2131232415, is below it.
   */
  public static final int tooltip_frame_light = 2131233821;

  /**
   * These six are blank finals. Java requires each to be definitely assigned exactly once during
   * class initialisation, which the static block does. Deleting an assignment there, or adding a
   * second one, is a compile error.
   */
  public static final int ada_glossary_active_audio_black;
  
  public static final int ada_glossary_active_audio_sepia;
  
  public static final int ada_ic_glossary_audio_black;
  
  public static final int ada_ic_glossary_audio_sepia;
  
  /**
   * The two ic_glossary_audio fields take the consecutive values 2131232414 and 2131232415. The
   * four ada_ fields above them take 2131231152 to 2131231155.
   */
  public static final int ic_glossary_audio_24dp;
  
  public static final int ic_glossary_audio_active_40dp;
  
  // Assigned at class initialisation, so these are not compile-time constants
  static {
    // These assignments are independent literals, so their order inside the block does not matter.
    // Reads of these fields are not constant expressions, so unlike the initialised fields above
    // they cannot appear as switch case labels or annotation element values.
    ada_glossary_active_audio_black = 2131231152;
    ada_glossary_active_audio_sepia = 2131231153;
    ada_ic_glossary_audio_black = 2131231154;
    ada_ic_glossary_audio_sepia = 2131231155;
    ic_glossary_audio_24dp = 2131232414;
    ic_glossary_audio_active_40dp = 2131232415;
  }
  
  /**
   * The private constructor stops other classes from creating instances. Every member is static,
   * so an instance would carry no state of its own.
   */
  private R$drawable() {}
}
