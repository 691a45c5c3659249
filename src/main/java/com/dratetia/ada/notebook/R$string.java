/*
 * Holds one named int constant per string resource, so other code can refer to a string by a Java
 * name instead of a raw number. Every member is a public static final int with a literal
 * initializer, which makes it a compile-time constant that the Java compiler copies into any class
 * that reads it. A changed value here therefore reaches a caller only once that caller is compiled
 * again. The class has no behavior and no mutable state; it only carries these constant values.
 */
package com.dratetia.ada.notebook;

/**
 * Being final and having only a private constructor, the class cannot be subclassed or
 * instantiated from outside, so its constants are reached only through static access such as
 * R$string.action_save. The dollar sign is a legal Java identifier character, so references must
 * use this exact class name.
 */
public final class R$string {
    /**
     * Each value in this listing is larger than the one before it, from 2131951623 here up to
     * 2131954253 for the last constant, so no two names share a value. Because all of them are
     * distinct compile-time constants, they can serve as case labels in one switch statement
     * without a duplicate-label error. For example, this value and the next one, 2131951624,
     * differ by exactly one.
     */
    public static final int a11y_action_button = 2131951623;
    public static final int a11y_add_note = 2131951624;
    public static final int a11y_affiliate_message = 2131951625;
    public static final int a11y_affiliate_message_2 = 2131951626;
    public static final int a11y_affiliate_message_3 = 2131951627;
    /**
     * Values are not always consecutive: the constant above holds 2131951627 and this one holds
     * 2131951659, a step of 32. Code must not compute one identifier from another by adding an
     * offset, because that arithmetic only holds where neighbouring values happen to differ by
     * one.
     */
    public static final int a11y_chapter_highlight_note_tags_message = 2131951659;
    public static final int a11y_delete_notes = 2131951685;
    public static final int a11y_export_notes = 2131951697;
    public static final int a11y_legacy_message_card = 2131951724;
    public static final int a11y_note_card = 2131951734;
    public static final int a11y_notebook_chapter_title = 2131951735;
    public static final int a11y_notebook_highlight = 2131951736;
    public static final int a11y_notebook_highlighted = 2131951737;
    public static final int a11y_notebook_note = 2131951738;
    public static final int a11y_notebook_tag = 2131951739;
    public static final int a11y_pdf_download_message = 2131951742;
    public static final int a11y_update_tags = 2131951837;
    /**
     * The ascending order runs across prefix groups as well as within them. The last constant
     * above holds 2131951837 and this one holds 2131951852, so the prefix of a name gives no
     * numeric boundary that code could test with a range check.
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
     * The six constants from action_apply to action_edit step 2131951953, 2131951957, 2131951958,
     * 2131951959, 2131951960 and 2131951961. This shows again that alphabetical neighbours may or
     * may not hold consecutive values.
     */
    public static final int action_apply = 2131951953;
    public static final int action_cancel = 2131951957;
    public static final int action_create = 2131951958;
    public static final int action_delete = 2131951959;
    public static final int action_edit = 2131951960;
    public static final int action_export = 2131951961;
    public static final int action_save = 2131951965;
    public static final int action_undo = 2131951967;
    /**
     * The ally_ names are separate identifiers from the a11y_ names at the top of the class, even
     * where the rest of the name is similar. Their values start at 2131952055, above all the
     * a11y_, abc_ and action_ values, so each name maps to its own number.
     */
    public static final int ally_act_on_note = 2131952055;
    public static final int ally_appy_disabled = 2131952057;
    public static final int ally_chapter_heading = 2131952066;
    public static final int ally_double_tap_message = 2131952075;
    public static final int ally_filter_item_selected_tick = 2131952078;
    public static final int ally_highlighted_image = 2131952082;
    public static final int ally_highlighted_mathmlimage = 2131952083;
    public static final int ally_highlighted_video = 2131952084;
    public static final int ally_note_selected = 2131952086;
    public static final int ally_notebook_create_notes = 2131952087;
    public static final int ally_notebook_export_notes = 2131952088;
    public static final int ally_notebook_filter_collapse = 2131952089;
    public static final int ally_notebook_filter_count = 2131952090;
    public static final int ally_notebook_filter_disabled = 2131952091;
    public static final int ally_notebook_filter_expand = 2131952092;
    public static final int ally_notebook_navigate_close = 2131952093;
    public static final int ally_notebook_selection_state = 2131952094;
    public static final int ally_reset_filter_disabled = 2131952096;
    public static final int ally_save_button = 2131952097;
    public static final int ally_save_button_updated = 2131952098;
    public static final int ally_tag_close = 2131952126;
    public static final int ally_tag_close_updated = 2131952127;
    public static final int ally_video_play_icon = 2131952128;
    public static final int appbar_scrolling_view_behavior = 2131952145;
    public static final int bottom_sheet_behavior = 2131952471;
    public static final int bottomsheet_action_expand_halfway = 2131952477;
    public static final int character_counter_content_description = 2131952513;
    public static final int character_counter_overflowed_content_description = 2131952514;
    public static final int character_counter_pattern = 2131952515;
    public static final int chip_text = 2131952587;
    public static final int clear_text_end_icon_content_description = 2131952663;
    public static final int create_new_tag = 2131952783;
    public static final int create_new_tag_message = 2131952784;
    public static final int create_note_highlight_header = 2131952785;
    public static final int create_note_note_header = 2131952786;
    public static final int create_note_note_hint = 2131952787;
    public static final int create_note_tags_header = 2131952789;
    public static final int create_note_text_hint = 2131952790;
    public static final int create_note_title_header = 2131952792;
    public static final int create_note_title_hint = 2131952793;
    public static final int create_note_title_no_chapter = 2131952794;
    public static final int create_note_title_select_chapter = 2131952795;
    public static final int create_tag = 2131952797;
    public static final int create_tag_hint = 2131952798;
    public static final int create_tag_label = 2131952799;
    public static final int error_icon_content_description = 2131952948;
    public static final int exposed_dropdown_menu_content_description = 2131952979;
    public static final int fab_transformation_scrim_behavior = 2131952981;
    public static final int fab_transformation_sheet_behavior = 2131952982;
    public static final int hide_bottom_view_on_scroll_behavior = 2131953071;
    public static final int icon_content_description = 2131953105;
    public static final int item_view_role_description = 2131953151;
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
     * The name is spelled noebook, unlike the mojo_notebook_ names that follow, and callers must
     * use it exactly as written. Renaming the field breaks compilation of any source that names
     * it, while classes already compiled keep the inlined value 2131953448.
     */
    public static final int mojo_noebook_tags_title = 2131953448;
    public static final int mojo_notebook_chapter_count = 2131953449;
    public static final int mojo_notebook_chapter_description = 2131953450;
    public static final int mojo_notebook_chapters_filter_count = 2131953451;
    public static final int mojo_notebook_chapters_text = 2131953452;
    public static final int mojo_notebook_color_text = 2131953453;
    public static final int mojo_notebook_colors_filter_count = 2131953454;
    public static final int mojo_notebook_colors_text = 2131953455;
    public static final int mojo_notebook_create = 2131953456;
    public static final int mojo_notebook_create_mode = 2131953457;
    public static final int mojo_notebook_create_note_text_hint = 2131953458;
    public static final int mojo_notebook_create_note_title_chapter = 2131953459;
    public static final int mojo_notebook_delete_all_notes = 2131953460;
    public static final int mojo_notebook_delete_confirmation = 2131953461;
    public static final int mojo_notebook_delete_confirmation_all_notes = 2131953462;
    public static final int mojo_notebook_delete_confirmation_selected_notes = 2131953463;
    public static final int mojo_notebook_delete_description = 2131953464;
    public static final int mojo_notebook_delete_note = 2131953465;
    public static final int mojo_notebook_delete_selected_notes = 2131953466;
    public static final int mojo_notebook_delete_title_toolbar = 2131953467;
    public static final int mojo_notebook_edit_mode = 2131953468;
    public static final int mojo_notebook_edit_note = 2131953469;
    public static final int mojo_notebook_empty_description = 2131953470;
    public static final int mojo_notebook_empty_filter_description = 2131953471;
    public static final int mojo_notebook_empty_filter_title = 2131953472;
    public static final int mojo_notebook_empty_title = 2131953473;
    public static final int mojo_notebook_filter = 2131953474;
    public static final int mojo_notebook_filter_chapter = 2131953475;
    public static final int mojo_notebook_filter_chapter_count = 2131953476;
    public static final int mojo_notebook_filter_color_count = 2131953477;
    public static final int mojo_notebook_filter_colors = 2131953478;
    public static final int mojo_notebook_filter_empty_state = 2131953479;
    public static final int mojo_notebook_filter_from_the_instructor = 2131953480;
    public static final int mojo_notebook_filter_note_blank = 2131953481;
    public static final int mojo_notebook_filter_other_notes = 2131953482;
    public static final int mojo_notebook_filter_tags = 2131953483;
    public static final int mojo_notebook_got_it = 2131953484;
    public static final int mojo_notebook_header_legacy_notes = 2131953485;
    public static final int mojo_notebook_header_new_notes = 2131953486;
    public static final int mojo_notebook_new_note = 2131953487;
    public static final int mojo_notebook_note_all_selected_text = 2131953488;
    public static final int mojo_notebook_note_delete_description = 2131953489;
    public static final int mojo_notebook_note_delete_description_update = 2131953490;
    public static final int mojo_notebook_note_delete_title = 2131953491;
    public static final int mojo_notebook_note_delete_title_update = 2131953492;
    public static final int mojo_notebook_note_selected_count_text = 2131953493;
    public static final int mojo_notebook_note_selected_text = 2131953494;
    public static final int mojo_notebook_note_toast_update = 2131953495;
    public static final int mojo_notebook_notes_saved = 2131953496;
    public static final int mojo_notebook_old_note_card_title = 2131953497;
    public static final int mojo_notebook_old_note_description = 2131953498;
    public static final int mojo_notebook_onboarding_tag_description = 2131953499;
    public static final int mojo_notebook_onboarding_tag_title = 2131953500;
    /**
     * The two underscores after tag are part of the identifier, so
     * mojo_notebook_tag_edit_text_hint with one underscore would be a different name that this
     * class does not declare.
     */
    public static final int mojo_notebook_tag__edit_text_hint = 2131953501;
    public static final int mojo_notebook_tag_hash_append_text = 2131953502;
    public static final int mojo_notebook_tag_text = 2131953503;
    public static final int mojo_notebook_tags_description = 2131953504;
    public static final int mojo_notebook_tags_text = 2131953505;
    public static final int mojo_notebook_title_all_notes = 2131953506;
    public static final int mojo_notebook_title_filtered_notes = 2131953507;
    public static final int mojo_notebook_title_no_notes = 2131953508;
    public static final int mojo_notebook_toast_message_all_notes_deleted = 2131953509;
    public static final int mojo_notebook_toast_message_delete = 2131953510;
    public static final int mojo_notebook_toast_message_notes_deleted = 2131953511;
    public static final int mojo_notebook_toast_message_notes_snackbar = 2131953512;
    public static final int mojo_notebook_view_in_content = 2131953513;
    public static final int mojo_notebook_view_note = 2131953514;
    /**
     * These two names use notobook, not notebook. Each is still a distinct constant, 2131953515
     * and 2131953516, and they fall after mojo_notebook_view_note in the ascending order.
     */
    public static final int mojo_notobook_empty_state_text = 2131953515;
    public static final int mojo_notobook_title = 2131953516;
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
     * note_count (2131953666) and notes_count (2131953737) are different constants with different
     * values. The same holds for note_tags and note_tag_count, so a one-letter slip in a reference
     * selects a different identifier, or fails to compile if no such name exists.
     */
    public static final int note_count = 2131953666;
    public static final int note_navigate_icon = 2131953670;
    public static final int note_tag_count = 2131953671;
    public static final int note_tags = 2131953672;
    public static final int notebook_add_new_note = 2131953675;
    public static final int notebook_add_new_note_toast = 2131953676;
    public static final int notebook_clear_filter_text = 2131953677;
    public static final int notebook_clear_text = 2131953678;
    public static final int notebook_delete_message_select_all = 2131953679;
    public static final int notebook_empty_state_header = 2131953680;
    public static final int notebook_empty_state_message = 2131953681;
    public static final int notebook_export_pdf_available = 2131953682;
    public static final int notebook_export_pdf_create = 2131953683;
    public static final int notebook_export_pdf_download = 2131953684;
    public static final int notebook_export_pdf_error = 2131953685;
    public static final int notebook_export_pdf_error_mojo = 2131953686;
    public static final int notebook_export_pdf_error_retry_mojo = 2131953687;
    public static final int notebook_export_pdf_initialize = 2131953688;
    public static final int notebook_export_pdf_initialize_mojo = 2131953689;
    public static final int notebook_export_pdf_initialize_title_mojo = 2131953690;
    public static final int notebook_export_pdf_making = 2131953691;
    public static final int notebook_export_share_via = 2131953692;
    public static final int notebook_export_status_message = 2131953693;
    public static final int notebook_filter_applied = 2131953694;
    public static final int notebook_filter_chapter_notes = 2131953695;
    public static final int notebook_filter_empty_message = 2131953696;
    public static final int notebook_filter_empty_state_header = 2131953697;
    public static final int notebook_filter_empty_state_message = 2131953698;
    public static final int notebook_filter_from_the_instructor = 2131953699;
    public static final int notebook_filter_item = 2131953700;
    public static final int notebook_filter_navigate_back = 2131953701;
    public static final int notebook_filter_no_highlight = 2131953702;
    public static final int notebook_filter_no_tags = 2131953703;
    public static final int notebook_filter_not_applied = 2131953704;
    public static final int notebook_filter_section_all = 2131953705;
    public static final int notebook_filter_section_chapters = 2131953706;
    public static final int notebook_filter_section_highlights = 2131953707;
    public static final int notebook_filter_section_tags = 2131953708;
    public static final int notebook_filter_title = 2131953709;
    public static final int notebook_from_instructor = 2131953710;
    /**
     * Each of the four highlighted-note names holds its own consecutive value, 2131953711 through
     * 2131953714. Code that picks one of them from some variable must map each case to its named
     * constant rather than adding an index to the first value.
     */
    public static final int notebook_highlighted_note_blue = 2131953711;
    public static final int notebook_highlighted_note_green = 2131953712;
    public static final int notebook_highlighted_note_pink = 2131953713;
    public static final int notebook_highlighted_note_yellow = 2131953714;
    public static final int notebook_hyperlink = 2131953715;
    public static final int notebook_no_highlights = 2131953716;
    public static final int notebook_no_notes_created = 2131953717;
    public static final int notebook_reset_filter_text = 2131953720;
    public static final int notebook_toolbar_action_cancel = 2131953721;
    public static final int notebook_toolbar_action_delete = 2131953722;
    public static final int notebook_toolbar_action_edit_tag = 2131953723;
    public static final int notebook_toolbar_action_export = 2131953724;
    public static final int notebook_toolbar_action_filter = 2131953725;
    public static final int notebook_toolbar_action_more_options = 2131953726;
    public static final int notebook_toolbar_action_select_all = 2131953727;
    public static final int notebook_toolbar_chapter_notes = 2131953728;
    public static final int notebook_toolbar_message_select_all = 2131953729;
    public static final int notebook_tour_action = 2131953730;
    public static final int notebook_tour_description = 2131953731;
    public static final int notebook_tour_title = 2131953732;
    public static final int notebook_update_note_toast = 2131953733;
    public static final int notebook_your_note = 2131953734;
    public static final int notebook_your_notes = 2131953735;
    public static final int notes_count = 2131953737;
    public static final int password_toggle_content_description = 2131953773;
    public static final int path_password_eye = 2131953776;
    public static final int path_password_eye_mask_strike_through = 2131953777;
    public static final int path_password_eye_mask_visible = 2131953778;
    public static final int path_password_strike_through = 2131953779;
    public static final int search_menu_title = 2131954139;
    /**
     * This is the largest value in the class, 2131954253. It is still below Integer.MAX_VALUE
     * (2147483647) by 15529394, so every constant here is a positive int and fits the declared
     * type without overflow.
     */
    public static final int status_bar_notification_info_overflow = 2131954253;

    /**
     * The empty private constructor stops the compiler from adding a public default constructor,
     * so no instance of this class is ever created and the fields are used only statically.
     */
    private R$string() {
    }
}
