/*
 * Declares int identifiers for drawable resources as public constants, one per drawable name, in a
 * final class whose private constructor keeps it from being instantiated, so it only holds values.
 * Callers read a field such as R$drawable.ic_close and pass the int on to resource-loading code.
 * There is no method and no mutable state, so no call order applies. The values rise strictly with
 * the alphabetical order of the names, from 2131231069 in the first field to 2131233821 in the
 * last, and many numbers in between have no field.
 */
package app.dratetia.com.readingpreferenceview;

/**
 * Every field is static final and set from an int literal, so each one is a compile-time constant.
 * Java copies the number itself into any class that reads the field, which means renumbering a
 * drawable here has no effect on those readers until they are recompiled.
 */
public final class R$drawable {
    /**
     * This is the smallest value in the class. The largest is 2131233821, which still fits in a
     * positive int because 2147483647 minus 2131233821 leaves 16249826.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231069;
    public static final int abc_action_bar_item_background_material = 2131231070;
    public static final int abc_btn_borderless_material = 2131231071;
    public static final int abc_btn_check_material = 2131231072;
    /**
     * The value 2131231073 is skipped between abc_btn_check_material (2131231072) and this field.
     * Adding 1 to a neighbouring ID therefore gives a number that no field here names, so
     * drawables are found by field name and not by offset.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231074;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231075;
    public static final int abc_btn_colored_material = 2131231076;
    public static final int abc_btn_default_mtrl_shape = 2131231077;
    public static final int abc_btn_radio_material = 2131231078;
    /**
     * The same pattern appears here: 2131231079 is skipped after abc_btn_radio_material
     * (2131231078), so the radio fields do not form an unbroken run with it.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231080;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231081;
    /**
     * These two switch fields sit on adjacent values 2131231082 and 2131231083, between the radio
     * pair above and the background fields below.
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
     * Two values, 2131231132 and 2131231133, are skipped after
     * abc_spinner_textfield_background_material (2131231131). Fields added or removed in this
     * block must keep the ascending order so that searches by value stay predictable.
     */
    public static final int abc_switch_thumb_material = 2131231134;
    public static final int abc_switch_track_mtrl_alpha = 2131231135;
    public static final int abc_tab_indicator_material = 2131231136;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231137;
    public static final int abc_text_cursor_material = 2131231138;
    /**
     * Three values, 2131231139 to 2131231141, are skipped after abc_text_cursor_material
     * (2131231138).
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131231142;
    public static final int abc_textfield_default_mtrl_alpha = 2131231143;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231144;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231145;
    public static final int abc_textfield_search_material = 2131231146;
    public static final int abc_vector_test = 2131231147;
    /**
     * The values jump from abc_vector_test (2131231147) to 2131231156, leaving the eight values
     * 2131231148 to 2131231155 without a name. This block then runs without a gap through
     * ada_reading_pref_white_background at 2131231234, 79 consecutive values in all, since
     * 2131231234 minus 2131231156 plus 1 is 79.
     */
    public static final int ada_reading_pref_background = 2131231156;
    public static final int ada_reading_pref_black_background = 2131231157;
    public static final int ada_reading_pref_btn_black_selected = 2131231158;
    public static final int ada_reading_pref_btn_black_unselected = 2131231159;
    public static final int ada_reading_pref_btn_sepia_selected = 2131231160;
    public static final int ada_reading_pref_btn_sepia_selected_background = 2131231161;
    public static final int ada_reading_pref_btn_sepia_unselected = 2131231162;
    public static final int ada_reading_pref_btn_white_selected = 2131231163;
    public static final int ada_reading_pref_btn_white_unselected = 2131231164;
    public static final int ada_reading_pref_char_case_black_selected_background = 2131231165;
    public static final int ada_reading_pref_char_case_white_selected_background = 2131231166;
    public static final int ada_reading_pref_char_case_white_un_selected_background = 2131231167;
    public static final int ada_reading_pref_dark_mode_background_light = 2131231168;
    public static final int ada_reading_pref_dark_mode_background_sepia = 2131231169;
    public static final int ada_reading_pref_dark_mode_selected_background = 2131231170;
    /**
     * These names come in parallel sets that differ only in their last word, for example
     * ada_reading_pref_ic_big_a_black, _red and _white at 2131231172 to 2131231174. Each is a
     * separate constant, so code that chooses one by a runtime mode needs an explicit branch or
     * table, because Java cannot build a field reference from a string without reflection.
     */
    public static final int ada_reading_pref_ic_big_a = 2131231171;
    public static final int ada_reading_pref_ic_big_a_black = 2131231172;
    public static final int ada_reading_pref_ic_big_a_red = 2131231173;
    public static final int ada_reading_pref_ic_big_a_white = 2131231174;
    public static final int ada_reading_pref_ic_check = 2131231175;
    public static final int ada_reading_pref_ic_check_white = 2131231176;
    public static final int ada_reading_pref_ic_close = 2131231177;
    public static final int ada_reading_pref_ic_close_24_black = 2131231178;
    public static final int ada_reading_pref_ic_close_24_red = 2131231179;
    public static final int ada_reading_pref_ic_close_24_white = 2131231180;
    public static final int ada_reading_pref_ic_little_a = 2131231181;
    public static final int ada_reading_pref_ic_little_a_black = 2131231182;
    public static final int ada_reading_pref_ic_little_a_red = 2131231183;
    public static final int ada_reading_pref_ic_little_a_white = 2131231184;
    public static final int ada_reading_pref_large_black = 2131231185;
    public static final int ada_reading_pref_large_grey = 2131231186;
    public static final int ada_reading_pref_large_white = 2131231187;
    public static final int ada_reading_pref_light_mode_background_dark = 2131231188;
    public static final int ada_reading_pref_light_mode_background_sepia = 2131231189;
    public static final int ada_reading_pref_light_mode_selected_background = 2131231190;
    public static final int ada_reading_pref_medium_black = 2131231191;
    public static final int ada_reading_pref_medium_grey = 2131231192;
    public static final int ada_reading_pref_medium_white = 2131231193;
    public static final int ada_reading_pref_round_rectangle_dark_background = 2131231194;
    public static final int ada_reading_pref_round_rectangle_sepia_background = 2131231195;
    public static final int ada_reading_pref_round_rectangle_white_background = 2131231196;
    /**
     * The seekbar thumb fields hold six adjacent values, 2131231197 to 2131231202, and the plain
     * and tint forms are interleaved by name order rather than grouped by suffix.
     */
    public static final int ada_reading_pref_seekbar_thumb_black = 2131231197;
    public static final int ada_reading_pref_seekbar_thumb_sepia = 2131231198;
    public static final int ada_reading_pref_seekbar_thumb_tint_black = 2131231199;
    public static final int ada_reading_pref_seekbar_thumb_tint_sepia = 2131231200;
    public static final int ada_reading_pref_seekbar_thumb_tint_white = 2131231201;
    public static final int ada_reading_pref_seekbar_thumb_white = 2131231202;
    public static final int ada_reading_pref_sepia_background = 2131231203;
    public static final int ada_reading_pref_sepia_mode_background_dark = 2131231204;
    public static final int ada_reading_pref_sepia_mode_background_light = 2131231205;
    public static final int ada_reading_pref_sepia_mode_selected_background = 2131231206;
    public static final int ada_reading_pref_sepia_selected = 2131231207;
    public static final int ada_reading_pref_small_a_black = 2131231208;
    public static final int ada_reading_pref_small_black = 2131231209;
    public static final int ada_reading_pref_small_grey = 2131231210;
    public static final int ada_reading_pref_small_white = 2131231211;
    /**
     * This switch group runs from 2131231212 to 2131231231, twenty consecutive values. A thumb,
     * its layer and its selector each have their own ID, so swapping one of them leaves the others
     * unchanged.
     */
    public static final int ada_reading_pref_switch_black_thumb = 2131231212;
    public static final int ada_reading_pref_switch_black_thumb_layer = 2131231213;
    public static final int ada_reading_pref_switch_dark_thumb = 2131231214;
    public static final int ada_reading_pref_switch_dark_thumb_layer = 2131231215;
    public static final int ada_reading_pref_switch_dark_thumb_selector = 2131231216;
    public static final int ada_reading_pref_switch_dark_track = 2131231217;
    public static final int ada_reading_pref_switch_default_thumb_layer = 2131231218;
    public static final int ada_reading_pref_switch_default_thumb_selector = 2131231219;
    public static final int ada_reading_pref_switch_default_track = 2131231220;
    public static final int ada_reading_pref_switch_gradient_thumb = 2131231221;
    public static final int ada_reading_pref_switch_light_thumb = 2131231222;
    public static final int ada_reading_pref_switch_sepia_thumb = 2131231223;
    public static final int ada_reading_pref_switch_sepia_thumb_layer = 2131231224;
    public static final int ada_reading_pref_switch_sepia_thumb_selector = 2131231225;
    public static final int ada_reading_pref_switch_sepia_track = 2131231226;
    public static final int ada_reading_pref_switch_sepia_track_checked = 2131231227;
    public static final int ada_reading_pref_switch_sepia_track_selector = 2131231228;
    public static final int ada_reading_pref_switch_sepia_track_unchecked = 2131231229;
    public static final int ada_reading_pref_switch_white_thumb = 2131231230;
    public static final int ada_reading_pref_switch_white_thumb_layer = 2131231231;
    public static final int ada_reading_pref_tick_icon_black = 2131231232;
    public static final int ada_reading_pref_tick_icon_blue = 2131231233;
    public static final int ada_reading_pref_white_background = 2131231234;
    /**
     * After the last ada_reading_pref field (2131231234) the values jump by 464 to 2131231698, so
     * the two groups share no range.
     */
    public static final int char_radio_color_selector_default = 2131231698;
    public static final int char_radio_selector_default = 2131231699;
    /**
     * The values 2131232143 and 2131232145 below are two apart, so 2131232144 has no name here
     * even though the two close icons are listed next to each other.
     */
    public static final int ic_black_theme_close = 2131232068;
    public static final int ic_close = 2131232143;
    public static final int ic_close_24_black = 2131232145;
    public static final int ic_color_mode_dark = 2131232181;
    public static final int ic_color_mode_light = 2131232182;
    public static final int ic_color_mode_sepia = 2131232183;
    public static final int ic_colormode_dark_selection = 2131232184;
    public static final int ic_colormode_sepia_selection = 2131232185;
    public static final int ic_colormode_white_selection = 2131232186;
    /**
     * The font option fields span 2131232390 to 2131232395 and the font tick fields span
     * 2131232396 to 2131232398. The value 2131232399 is then skipped before the fontcase fields
     * begin at 2131232400.
     */
    public static final int ic_font_option_selected_bg_black = 2131232390;
    public static final int ic_font_option_selected_bg_default = 2131232391;
    public static final int ic_font_option_selected_bg_sepia = 2131232392;
    public static final int ic_font_option_unselected_bg_black = 2131232393;
    public static final int ic_font_option_unselected_bg_default = 2131232394;
    public static final int ic_font_option_unselected_bg_sepia = 2131232395;
    public static final int ic_font_tick = 2131232396;
    public static final int ic_font_tick_black = 2131232397;
    public static final int ic_font_tick_sepia = 2131232398;
    public static final int ic_fontcase_selected_bg_black = 2131232400;
    public static final int ic_fontcase_selected_bg_default = 2131232401;
    public static final int ic_fontcase_selected_bg_sepia = 2131232402;
    public static final int ic_fontcase_unselected_bg_black = 2131232403;
    public static final int ic_fontcase_unselected_bg_default = 2131232404;
    public static final int ic_fontcase_unselected_bg_sepia = 2131232405;
    /**
     * The ic_line_spacing fields and the ic_linespace fields together form one run of 24
     * consecutive values, from 2131232492 to 2131232515. The two spellings are different
     * identifiers, so code must use each name exactly as it is declared.
     */
    public static final int ic_line_spacing_selected_bg_black = 2131232492;
    public static final int ic_line_spacing_selected_bg_default = 2131232493;
    public static final int ic_line_spacing_selected_bg_sepia = 2131232494;
    public static final int ic_line_spacing_three_selected_black = 2131232495;
    public static final int ic_line_spacing_three_selected_default = 2131232496;
    public static final int ic_line_spacing_three_selected_sepia = 2131232497;
    public static final int ic_line_spacing_three_unselected_black = 2131232498;
    public static final int ic_line_spacing_three_unselected_default = 2131232499;
    public static final int ic_line_spacing_three_unselected_sepia = 2131232500;
    public static final int ic_line_spacing_two_selected_black = 2131232501;
    public static final int ic_line_spacing_two_selected_default = 2131232502;
    public static final int ic_line_spacing_two_selected_sepia = 2131232503;
    public static final int ic_line_spacing_two_unselected_black = 2131232504;
    public static final int ic_line_spacing_two_unselected_default = 2131232505;
    public static final int ic_line_spacing_two_unselected_sepia = 2131232506;
    public static final int ic_line_spacing_unselected_bg_black = 2131232507;
    public static final int ic_line_spacing_unselected_bg_default = 2131232508;
    public static final int ic_line_spacing_unselected_bg_sepia = 2131232509;
    public static final int ic_linespace_one_selected_black = 2131232510;
    public static final int ic_linespace_one_selected_default = 2131232511;
    public static final int ic_linespace_one_selected_sepia = 2131232512;
    public static final int ic_linespace_one_unselected_black = 2131232513;
    public static final int ic_linespace_one_unselected_default = 2131232514;
    public static final int ic_linespace_one_unselected_sepia = 2131232515;
    /**
     * These four selection fields take 2131232998 to 2131233001. This is 483 values after the last
     * linespace field, because 2131232998 minus 2131232515 is 483.
     */
    public static final int ic_selection_theme = 2131232998;
    public static final int ic_selection_theme_black = 2131232999;
    public static final int ic_selection_theme_sepia = 2131233000;
    public static final int ic_selection_theme_white = 2131233001;
    /**
     * ic_test_file (2131233214) and the three ic_theme fields after it are consecutive, 2131233214
     * to 2131233217.
     */
    public static final int ic_test_file = 2131233214;
    public static final int ic_theme_black = 2131233215;
    public static final int ic_theme_sepia = 2131233216;
    public static final int ic_theme_white = 2131233217;
    /**
     * The eight mojo_black_theme fields, 2131233409 to 2131233416, line up name for name with the
     * eight mojo_white_theme fields at 2131233459 to 2131233466. Code that maps one set to the
     * other can pair them by suffix, but not by a fixed numeric offset unless every pair keeps a
     * difference of 50.
     */
    public static final int mojo_black_theme_back = 2131233409;
    public static final int mojo_black_theme_large_icon = 2131233410;
    public static final int mojo_black_theme_large_txt = 2131233411;
    public static final int mojo_black_theme_progress = 2131233412;
    public static final int mojo_black_theme_progress_fill = 2131233413;
    public static final int mojo_black_theme_small_icon = 2131233414;
    public static final int mojo_black_theme_small_txt = 2131233415;
    public static final int mojo_black_theme_thumb = 2131233416;
    /**
     * The three colormode fields hold 2131233426 to 2131233428. The single sepia thumb below, at
     * 2131233446, has no black or white neighbours in its own range.
     */
    public static final int mojo_colormode_black = 2131233426;
    public static final int mojo_colormode_sepia = 2131233427;
    public static final int mojo_colormode_white = 2131233428;
    public static final int mojo_sepia_theme_thumb = 2131233446;
    public static final int mojo_white_theme_back = 2131233459;
    public static final int mojo_white_theme_large_icon = 2131233460;
    public static final int mojo_white_theme_large_txt = 2131233461;
    public static final int mojo_white_theme_progress = 2131233462;
    public static final int mojo_white_theme_progress_fill = 2131233463;
    public static final int mojo_white_theme_small_icon = 2131233464;
    public static final int mojo_white_theme_small_txt = 2131233465;
    public static final int mojo_white_theme_thumb = 2131233466;
    /**
     * The notification fields form twelve consecutive values, 2131233516 to 2131233527.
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
     * The two tooltip fields end the class, and 2131233821 is its largest value.
     */
    public static final int tooltip_frame_dark = 2131233820;
    public static final int tooltip_frame_light = 2131233821;

    /**
     * The private constructor stops other classes from creating instances. Since every field is
     * static, an instance would carry no data anyway.
     */
    private R$drawable() {
    }
}
