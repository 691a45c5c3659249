/*
 * Holds integer identifiers for drawable resources, one public static final int per name, with no
 * methods or instance state. Code that needs a drawable reads one of these constants and passes it
 * wherever a drawable resource identifier is expected, so the class acts as a lookup table fixed
 * at compile time. The values run without gaps from 0x7f080407 to 0x7f080557, each one above the
 * line before it, which gives 0x150 + 1 = 337 constants. Every initializer is a constant
 * expression, so Java copies each value into the classes that read it, and a changed value only
 * reaches those callers once they are recompiled as well.
 */
package com.dratetia.aqua;

/**
 * Declared final, so it cannot be extended; it has no instance state, and callers read its fields
 * through the class name, for example R$drawable.cursor, which yields 0x7f080426.
 */
public final class R$drawable {
    /**
     * First and lowest identifier in the class; the others rise by one per line, so a field's
     * distance from this one is its value minus 0x7f080407, for example color_cursor at 0x7f08040a
     * is three places on.
     */
    public static final int code_input_feedback_table_cell_header = 0x7f080407;
    public static final int code_reset_button_bg = 0x7f080408;
    public static final int color_circle_view = 0x7f080409;
    public static final int color_cursor = 0x7f08040a;
    public static final int common_full_open_on_phone = 0x7f08040b;
    /**
     * The sign-in button set spans 0x7f08040c to 0x7f08041d, which is 0x11 + 1 = 18 adjacent
     * identifiers, with icon and text forms, each in dark, light and disabled states and with
     * focused, normal and background variants. The class offers no mapping from one state to
     * another, so a caller that picks a state must name the matching constant itself.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f08040c;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f08040d;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f08040e;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f08040f;
    public static final int common_google_signin_btn_icon_disabled = 0x7f080410;
    public static final int common_google_signin_btn_icon_light = 0x7f080411;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f080412;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f080413;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080414;
    public static final int common_google_signin_btn_text_dark = 0x7f080415;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f080416;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f080417;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080418;
    public static final int common_google_signin_btn_text_disabled = 0x7f080419;
    public static final int common_google_signin_btn_text_light = 0x7f08041a;
    public static final int common_google_signin_btn_text_light_focused = 0x7f08041b;
    public static final int common_google_signin_btn_text_light_normal = 0x7f08041c;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f08041d;
    /**
     * A single constant between the sign-in set and the audio player backgrounds, at 0x7f08041e.
     */
    public static final int common_ic_clear = 0x7f08041e;
    /**
     * Plain, dark and sepia forms of the same seekbar asset are three separate constants with
     * adjacent values 0x7f08041f, 0x7f080420 and 0x7f080421. Choosing a theme therefore happens in
     * calling code, which must select one of these three names.
     */
    public static final int contextual_audio_player_seekbar_progress = 0x7f08041f;
    public static final int contextual_audio_player_seekbar_progress_dark = 0x7f080420;
    public static final int contextual_audio_player_seekbar_progress_sepia = 0x7f080421;
    /**
     * The same three-way split as the seekbar above, here at 0x7f080422 for the plain form through
     * 0x7f080424 for sepia.
     */
    public static final int contextual_player_bg = 0x7f080422;
    public static final int contextual_player_bg_dark = 0x7f080423;
    public static final int contextual_player_bg_sepia = 0x7f080424;
    public static final int cornor_top_radius_white = 0x7f080425;
    /**
     * cursor at 0x7f080426 and cursor_color at 0x7f080427 are distinct constants even though one
     * name begins with the other; nothing in this class looks names up by prefix.
     */
    public static final int cursor = 0x7f080426;
    public static final int cursor_color = 0x7f080427;
    /**
     * Two sizes, each with an unselected and a selected form, give four constants from 0x7f080428
     * to 0x7f08042b; a view that switches state has to swap between two of them explicitly.
     */
    public static final int date_large = 0x7f080428;
    public static final int date_large_selected = 0x7f080429;
    public static final int date_small = 0x7f08042a;
    public static final int date_small_selected = 0x7f08042b;
    /**
     * Delete-related identifiers run from 0x7f08042c to 0x7f080431, six adjacent values using the
     * same plain, dark and sepia suffix pattern as the other themed groups.
     */
    public static final int delete_animation = 0x7f08042c;
    public static final int delete_animation_dark = 0x7f08042d;
    public static final int delete_button_background = 0x7f08042e;
    public static final int delete_queue_confirmation_bg = 0x7f08042f;
    public static final int delete_queue_confirmation_bg_dark = 0x7f080430;
    public static final int delete_queue_confirmation_bg_sepia = 0x7f080431;
    /**
     * The design_ prefixed entries fill 0x7f080432 to 0x7f080436, five values, including a visible
     * and an off form of the same visibility icon as separate constants.
     */
    public static final int design_fab_background = 0x7f080432;
    public static final int design_ic_visibility = 0x7f080433;
    public static final int design_ic_visibility_off = 0x7f080434;
    public static final int design_password_eye = 0x7f080435;
    public static final int design_snackbar_background = 0x7f080436;
    public static final int dialog_bg = 0x7f080437;
    public static final int dialog_layer_rounded_corners = 0x7f080438;
    public static final int divider = 0x7f080439;
    public static final int document_background_placeholder_fill = 0x7f08043a;
    public static final int double_prime = 0x7f08043b;
    public static final int drag_down_icon = 0x7f08043c;
    public static final int drawable_coach_mark_tips = 0x7f08043d;
    public static final int edit_box_white_bg = 0x7f08043e;
    public static final int edit_text_background = 0x7f08043f;
    /**
     * Five empty-state backgrounds and two empty-state images sit from 0x7f080440 to 0x7f080446
     * inclusive with etext_btn_bg; each base form and its boy and boy_tab extensions is its own
     * constant.
     */
    public static final int empty_bg_sub = 0x7f080440;
    public static final int empty_mojo_bg = 0x7f080441;
    public static final int empty_mojo_bg_boy = 0x7f080442;
    public static final int empty_mojo_bg_boy_tab = 0x7f080443;
    public static final int empty_state_bookmarks = 0x7f080444;
    public static final int empty_state_image = 0x7f080445;
    public static final int etext_btn_bg = 0x7f080446;
    public static final int etext_global_signin_button_bkgd = 0x7f080447;
    /**
     * The exo_controls set fills 0x7f080448 to 0x7f080451, ten adjacent values, one for each
     * control from fastforward to shuffle. The three repeat modes, all, off and one, are separate
     * constants, so code that cycles the repeat mode must map each mode to its own field.
     */
    public static final int exo_controls_fastforward = 0x7f080448;
    public static final int exo_controls_next = 0x7f080449;
    public static final int exo_controls_pause = 0x7f08044a;
    public static final int exo_controls_play = 0x7f08044b;
    public static final int exo_controls_previous = 0x7f08044c;
    public static final int exo_controls_repeat_all = 0x7f08044d;
    public static final int exo_controls_repeat_off = 0x7f08044e;
    public static final int exo_controls_repeat_one = 0x7f08044f;
    public static final int exo_controls_rewind = 0x7f080450;
    public static final int exo_controls_shuffle = 0x7f080451;
    public static final int exo_edit_mode_logo = 0x7f080452;
    public static final int extended_due_date_icon = 0x7f080453;
    public static final int fab_bg_default_theme = 0x7f080454;
    public static final int fast_scroller_drawable = 0x7f080455;
    public static final int fast_scroller_thumb = 0x7f080456;
    /**
     * feature_bar_bg has five forms, from 0x7f080457 for the bare name to 0x7f08045b for sepia.
     * The class defines no relation between them, so code that maps a theme to a background has to
     * name each constant.
     */
    public static final int feature_bar_bg = 0x7f080457;
    public static final int feature_bar_bg_dark_theme = 0x7f080458;
    public static final int feature_bar_bg_default = 0x7f080459;
    public static final int feature_bar_bg_night = 0x7f08045a;
    public static final int feature_bar_bg_sepia = 0x7f08045b;
    public static final int feedback_switch_background = 0x7f08045c;
    public static final int feedback_switch_thumb = 0x7f08045d;
    /**
     * The fib_ prefixed entries take three adjacent values, 0x7f08045e to 0x7f080460.
     */
    public static final int fib_choice_divider = 0x7f08045e;
    public static final int fib_choice_item_bg = 0x7f08045f;
    public static final int fib_popup_close_btn = 0x7f080460;
    /**
     * Three themed forms of one button, at 0x7f080461, 0x7f080462 and 0x7f080463, followed by two
     * further filter entries at 0x7f080464 and 0x7f080465.
     */
    public static final int filter_btn = 0x7f080461;
    public static final int filter_btn_dark = 0x7f080462;
    public static final int filter_btn_sepia = 0x7f080463;
    public static final int filter_no_result = 0x7f080464;
    public static final int filter_tag_default = 0x7f080465;
    public static final int flashcard_border = 0x7f080466;
    public static final int flashcard_focus = 0x7f080467;
    public static final int frag_bg = 0x7f080468;
    /**
     * Nine blockquote backgrounds run from 0x7f080469 to 0x7f080471; some names put the theme
     * before the word blockquote and some after it, so a caller cannot build one name from another
     * by adding a fixed suffix.
     */
    public static final int global_blockquote_marginilia = 0x7f080469;
    public static final int global_blockquote_night_other = 0x7f08046a;
    public static final int global_blockquote_night_transparent = 0x7f08046b;
    public static final int global_blockquote_sepia_other = 0x7f08046c;
    public static final int global_blockquote_sepia_transparent = 0x7f08046d;
    public static final int global_blockquote_transparent = 0x7f08046e;
    public static final int global_night_blockquote_marginilia = 0x7f08046f;
    public static final int global_sepia_blockquote_feature = 0x7f080470;
    public static final int global_sepia_blockquote_marginilia = 0x7f080471;
    /**
     * Glossary background, scrollbar and scrollbar track take three adjacent values from
     * 0x7f080472.
     */
    public static final int glossary_bg = 0x7f080472;
    public static final int glossary_scrollbar = 0x7f080473;
    public static final int glossary_scrollbar_track = 0x7f080474;
    /**
     * Two colour states of the same small glyph, disabled at 0x7f080475 and standard at
     * 0x7f080476.
     */
    public static final int googleg_disabled_color_18 = 0x7f080475;
    public static final int googleg_standard_color_18 = 0x7f080476;
    /**
     * Footer and input backgrounds each come in three forms, 0x7f080477 to 0x7f080479 and
     * 0x7f08047a to 0x7f08047c. The footer set uses the suffix dark where the input set uses
     * black, so one suffix cannot serve both sets.
     */
    public static final int goto_footer_bg_dark = 0x7f080477;
    public static final int goto_footer_bg_sepia = 0x7f080478;
    public static final int goto_footer_bg_white = 0x7f080479;
    public static final int goto_input_bg_black = 0x7f08047a;
    public static final int goto_input_bg_sepia = 0x7f08047b;
    public static final int goto_input_bg_white = 0x7f08047c;
    public static final int gradient_past_version_btn = 0x7f08047d;
    public static final int gradient_past_version_btn_sepia_theme = 0x7f08047e;
    /**
     * A selector entry followed by its normal and pressed forms at 0x7f08047f, 0x7f080480 and
     * 0x7f080481; the three are independent constants even though the selector name suggests it
     * combines the other two.
     */
    public static final int graph_button_default_selector = 0x7f08047f;
    public static final int graph_button_normal = 0x7f080480;
    public static final int graph_button_pressed = 0x7f080481;
    /**
     * Five grey key entries from 0x7f080482 to 0x7f080486, where only the more variant has a
     * pressed form listed.
     */
    public static final int grey_key_background = 0x7f080482;
    public static final int grey_key_background_more = 0x7f080483;
    public static final int grey_normal = 0x7f080484;
    public static final int grey_normal_more = 0x7f080485;
    public static final int grey_pressed_more = 0x7f080486;
    /**
     * Three theme forms of one header gradient, dark, sepia and white, at 0x7f080487 to
     * 0x7f080489.
     */
    public static final int header_bg_gradiant_dark = 0x7f080487;
    public static final int header_bg_gradiant_sepia = 0x7f080488;
    public static final int header_bg_gradiant_white = 0x7f080489;
    public static final int highlight_shadow_border = 0x7f08048a;
    public static final int home_bg_bottom_gradient = 0x7f08048b;
    public static final int home_bg_top_gradient = 0x7f08048c;
    public static final int horizontal_divider = 0x7f08048d;
    public static final int horizontal_progress_bar = 0x7f08048e;
    public static final int hotspot_description_border = 0x7f08048f;
    /**
     * The ic_ prefixed icons start here and continue to the end of the class at 0x7f080557, which
     * is 0x557 - 0x490 + 1 = 200 constants, the largest block in the file.
     */
    public static final int ic_access_denied = 0x7f080490;
    public static final int ic_account = 0x7f080491;
    public static final int ic_account_bkgd = 0x7f080492;
    public static final int ic_account_black_24dp = 0x7f080493;
    public static final int ic_active = 0x7f080494;
    public static final int ic_active_bg = 0x7f080495;
    public static final int ic_active_gray_bg = 0x7f080496;
    public static final int ic_active_new = 0x7f080497;
    public static final int ic_active_social_icon = 0x7f080498;
    public static final int ic_activities_bg_default = 0x7f080499;
    public static final int ic_activities_dark = 0x7f08049a;
    public static final int ic_activities_default = 0x7f08049b;
    public static final int ic_add = 0x7f08049c;
    public static final int ic_add_post = 0x7f08049d;
    /**
     * The ic_altair entries run from 0x7f08049e to 0x7f0804ac, fifteen values, among them expand
     * icons in plain, night and sepia forms, each with an inverted partner.
     */
    public static final int ic_altair_bookmark_off_black_24 = 0x7f08049e;
    public static final int ic_altair_collapse = 0x7f08049f;
    public static final int ic_altair_expand = 0x7f0804a0;
    public static final int ic_altair_expand_inverted = 0x7f0804a1;
    public static final int ic_altair_expand_night = 0x7f0804a2;
    public static final int ic_altair_expand_night_inverted = 0x7f0804a3;
    public static final int ic_altair_expand_sepia = 0x7f0804a4;
    public static final int ic_altair_expand_sepia_inverted = 0x7f0804a5;
    public static final int ic_altair_flashcard = 0x7f0804a6;
    public static final int ic_altair_quickview_black = 0x7f0804a7;
    public static final int ic_altair_quickview_sepia = 0x7f0804a8;
    public static final int ic_altair_social_post = 0x7f0804a9;
    public static final int ic_altair_social_post_white = 0x7f0804aa;
    public static final int ic_altair_view_html_24dp = 0x7f0804ab;
    public static final int ic_altair_view_html_white = 0x7f0804ac;
    /**
     * Eight pulse entries from 0x7f0804ad to 0x7f0804b4: a plain name followed by _1_24dp to
     * _3_24dp, once for the default colour and once for purple.
     */
    public static final int ic_animated_pulse = 0x7f0804ad;
    public static final int ic_animated_pulse_1_24dp = 0x7f0804ae;
    public static final int ic_animated_pulse_2_24dp = 0x7f0804af;
    public static final int ic_animated_pulse_3_24dp = 0x7f0804b0;
    public static final int ic_animated_pulse_purple = 0x7f0804b1;
    public static final int ic_animated_pulse_purple_1_24dp = 0x7f0804b2;
    public static final int ic_animated_pulse_purple_2_24dp = 0x7f0804b3;
    public static final int ic_animated_pulse_purple_3_24dp = 0x7f0804b4;
    public static final int ic_answer_line = 0x7f0804b5;
    public static final int ic_aquila_audio_icon_black_active_24dp = 0x7f0804b6;
    public static final int ic_aquila_audio_icon_black_inactive_24dp = 0x7f0804b7;
    /**
     * Nine back-arrow variants occupy 0x7f0804b8 to 0x7f0804c0. Within them ic_arrow_back_24 comes
     * before ic_arrow_back_24_sepia, which comes before ic_arrow_back_24dp, so the values follow
     * an order in which underscore sorts ahead of letters.
     */
    public static final int ic_arrow_back_24 = 0x7f0804b8;
    public static final int ic_arrow_back_24_sepia = 0x7f0804b9;
    public static final int ic_arrow_back_24_white = 0x7f0804ba;
    public static final int ic_arrow_back_24dp = 0x7f0804bb;
    public static final int ic_arrow_back_black = 0x7f0804bc;
    public static final int ic_arrow_back_black_24dp = 0x7f0804bd;
    public static final int ic_arrow_back_black_rtl = 0x7f0804be;
    public static final int ic_arrow_back_brown_24dp = 0x7f0804bf;
    public static final int ic_arrow_back_white_24dp = 0x7f0804c0;
    public static final int ic_arrow_down = 0x7f0804c1;
    public static final int ic_arrow_down_20dp = 0x7f0804c2;
    public static final int ic_arrow_downward_black_24dp = 0x7f0804c3;
    public static final int ic_arrow_left_black_24dp = 0x7f0804c4;
    public static final int ic_arrow_next_enabled = 0x7f0804c5;
    public static final int ic_arrow_prev_enabled = 0x7f0804c6;
    public static final int ic_arrow_right_24dp = 0x7f0804c7;
    public static final int ic_arrow_right_black_24dp = 0x7f0804c8;
    public static final int ic_arrow_up = 0x7f0804c9;
    public static final int ic_arrow_upward_black_24dp = 0x7f0804ca;
    public static final int ic_assessment_dark_mode = 0x7f0804cb;
    public static final int ic_assessment_light_mode = 0x7f0804cc;
    public static final int ic_attachment = 0x7f0804cd;
    public static final int ic_attempt_history_icon_enabled = 0x7f0804ce;
    public static final int ic_audio = 0x7f0804cf;
    public static final int ic_audio_arrow_down_black_24dp = 0x7f0804d0;
    public static final int ic_audio_bg_dark = 0x7f0804d1;
    public static final int ic_audio_bg_default = 0x7f0804d2;
    public static final int ic_audio_black_24dp = 0x7f0804d3;
    public static final int ic_audio_dark = 0x7f0804d4;
    public static final int ic_audio_default = 0x7f0804d5;
    public static final int ic_audio_maximise = 0x7f0804d6;
    public static final int ic_audio_menu_24dp = 0x7f0804d7;
    public static final int ic_audio_menu_black_24dp = 0x7f0804d8;
    public static final int ic_audio_menu_on_30dp = 0x7f0804d9;
    public static final int ic_audio_menu_on_black_30dp = 0x7f0804da;
    public static final int ic_audio_minimise_18dp = 0x7f0804db;
    public static final int ic_audio_playlist_item_play_dark_14dp = 0x7f0804dc;
    public static final int ic_audio_playlist_item_play_light_14dp = 0x7f0804dd;
    public static final int ic_audio_seekbar_thumb_beta_dark_15dp = 0x7f0804de;
    public static final int ic_audio_seekbar_thumb_beta_light_15dp = 0x7f0804df;
    public static final int ic_audio_seekbar_thumb_black_18dp = 0x7f0804e0;
    public static final int ic_audio_seekbar_thumb_dark_15dp = 0x7f0804e1;
    public static final int ic_audio_seekbar_thumb_light_15dp = 0x7f0804e2;
    /**
     * Mojo seekbar thumbs exist in a phone form at 0x7f0804e3 to 0x7f0804e5 and a tablet form at
     * 0x7f0804e9 to 0x7f0804eb, one per theme, so choosing a thumb depends on both device size and
     * theme.
     */
    public static final int ic_audio_seekbar_thumb_mojo_dark = 0x7f0804e3;
    public static final int ic_audio_seekbar_thumb_mojo_light = 0x7f0804e4;
    public static final int ic_audio_seekbar_thumb_mojo_sepia = 0x7f0804e5;
    public static final int ic_audio_seekbar_thumb_new_contextual_dark_15dp = 0x7f0804e6;
    public static final int ic_audio_seekbar_thumb_white_18dp = 0x7f0804e7;
    public static final int ic_audio_speaker = 0x7f0804e8;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_dark = 0x7f0804e9;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_light = 0x7f0804ea;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_sepia = 0x7f0804eb;
    /**
     * The ic_audiobook entries start at 0x7f0804ec, after every ic_audio_ name, and end at
     * 0x7f08053a: 0x4e + 1 = 79 constants.
     */
    public static final int ic_audiobook_circular_progress_bar = 0x7f0804ec;
    public static final int ic_audiobook_down_arrow_black_24dp = 0x7f0804ed;
    public static final int ic_audiobook_exo_controls_next = 0x7f0804ee;
    public static final int ic_audiobook_exo_controls_next_disabled = 0x7f0804ef;
    public static final int ic_audiobook_exo_controls_previous = 0x7f0804f0;
    public static final int ic_audiobook_exo_controls_previous_disabled = 0x7f0804f1;
    public static final int ic_audiobook_mojo_close = 0x7f0804f2;
    public static final int ic_audiobook_mojo_collapse = 0x7f0804f3;
    public static final int ic_audiobook_mojo_expand = 0x7f0804f4;
    public static final int ic_audiobook_mojo_expand_dark = 0x7f0804f5;
    public static final int ic_audiobook_mojo_expand_light = 0x7f0804f6;
    public static final int ic_audiobook_mojo_minimize = 0x7f0804f7;
    public static final int ic_audiobook_mojo_new_badge = 0x7f0804f8;
    /**
     * Pause and play icons each have an active form and three disabled forms, for plain, dark and
     * sepia; the active light form is named light_and_sephia and covers two themes with one
     * constant.
     */
    public static final int ic_audiobook_mojo_pause_dark = 0x7f0804f9;
    public static final int ic_audiobook_mojo_pause_disabled = 0x7f0804fa;
    public static final int ic_audiobook_mojo_pause_disabled_dark = 0x7f0804fb;
    public static final int ic_audiobook_mojo_pause_disabled_sepia = 0x7f0804fc;
    public static final int ic_audiobook_mojo_pause_light_and_sephia = 0x7f0804fd;
    public static final int ic_audiobook_mojo_play_dark = 0x7f0804fe;
    public static final int ic_audiobook_mojo_play_disabled = 0x7f0804ff;
    public static final int ic_audiobook_mojo_play_disabled_dark = 0x7f080500;
    public static final int ic_audiobook_mojo_play_disabled_sepia = 0x7f080501;
    public static final int ic_audiobook_mojo_play_light_48dp = 0x7f080502;
    public static final int ic_audiobook_mojo_play_light_and_sephia = 0x7f080503;
    public static final int ic_audiobook_mojo_play_sepia_48dp = 0x7f080504;
    public static final int ic_audiobook_mojo_play_sepia_beta_48dp = 0x7f080505;
    /**
     * This name has two underscores before disabled, which places it at 0x7f080506, one below
     * thumb_dark at 0x7f080507; code must reference it with the double underscore exactly as
     * written.
     */
    public static final int ic_audiobook_mojo_player_seekbar_thumb__disabled_dark = 0x7f080506;
    public static final int ic_audiobook_mojo_player_seekbar_thumb_dark = 0x7f080507;
    public static final int ic_audiobook_mojo_player_seekbar_thumb_disabled_light = 0x7f080508;
    public static final int ic_audiobook_mojo_player_seekbar_thumb_disabled_sepia = 0x7f080509;
    public static final int ic_audiobook_mojo_player_seekbar_thumb_light = 0x7f08050a;
    public static final int ic_audiobook_mojo_player_seekbar_thumb_sepia = 0x7f08050b;
    /**
     * Tablet seekbar thumbs repeat the phone set above with six values from 0x7f08050c to
     * 0x7f080511, enabled and disabled for dark, light and sepia.
     */
    public static final int ic_audiobook_mojo_player_tablet_seekbar_thumb_dark = 0x7f08050c;
    public static final int ic_audiobook_mojo_player_tablet_seekbar_thumb_disabled_dark = 0x7f08050d;
    public static final int ic_audiobook_mojo_player_tablet_seekbar_thumb_disabled_light = 0x7f08050e;
    public static final int ic_audiobook_mojo_player_tablet_seekbar_thumb_disabled_sepia = 0x7f08050f;
    public static final int ic_audiobook_mojo_player_tablet_seekbar_thumb_light = 0x7f080510;
    public static final int ic_audiobook_mojo_player_tablet_seekbar_thumb_sepia = 0x7f080511;
    public static final int ic_audiobook_mojo_playlist_bar_dark = 0x7f080512;
    public static final int ic_audiobook_mojo_playlist_bar_light = 0x7f080513;
    public static final int ic_audiobook_mojo_popover_pointer_dark = 0x7f080514;
    public static final int ic_audiobook_mojo_popover_pointer_light = 0x7f080515;
    public static final int ic_audiobook_mojo_pulse_animation_dark = 0x7f080516;
    public static final int ic_audiobook_mojo_pulse_animation_light = 0x7f080517;
    /**
     * Seven notification-sized icons from 0x7f080518 to 0x7f08051e, where pause and play each have
     * a disable form alongside their normal one.
     */
    public static final int ic_audiobook_notification_book_48dp = 0x7f080518;
    public static final int ic_audiobook_notification_forward_10_36dp = 0x7f080519;
    public static final int ic_audiobook_notification_pause_36dp = 0x7f08051a;
    public static final int ic_audiobook_notification_pause_disable_36dp = 0x7f08051b;
    public static final int ic_audiobook_notification_play_36dp = 0x7f08051c;
    public static final int ic_audiobook_notification_play_disable_36dp = 0x7f08051d;
    public static final int ic_audiobook_notification_replay_10_36dp = 0x7f08051e;
    public static final int ic_audiobook_pearson_logo = 0x7f08051f;
    public static final int ic_audiobook_player_close_black_24dp = 0x7f080520;
    public static final int ic_audiobook_player_forward_10_white_48dp = 0x7f080521;
    public static final int ic_audiobook_player_forward_black_18dp = 0x7f080522;
    public static final int ic_audiobook_player_info = 0x7f080523;
    public static final int ic_audiobook_player_minus = 0x7f080524;
    public static final int ic_audiobook_player_next_black_12dp = 0x7f080525;
    /**
     * Pause and play each come in blue, blue_light and purple 48dp forms, three per action, at
     * 0x7f080526 to 0x7f080528 and 0x7f08052a to 0x7f08052c.
     */
    public static final int ic_audiobook_player_pause_blue_48dp = 0x7f080526;
    public static final int ic_audiobook_player_pause_blue_light_48dp = 0x7f080527;
    public static final int ic_audiobook_player_pause_purple_48dp = 0x7f080528;
    public static final int ic_audiobook_player_pause_white_24dp = 0x7f080529;
    public static final int ic_audiobook_player_play_blue_48dp = 0x7f08052a;
    public static final int ic_audiobook_player_play_blue_light_48dp = 0x7f08052b;
    public static final int ic_audiobook_player_play_purple_48dp = 0x7f08052c;
    public static final int ic_audiobook_player_plus = 0x7f08052d;
    public static final int ic_audiobook_player_replay_10_white_48dp = 0x7f08052e;
    public static final int ic_audiobook_player_rewind_black_18dp = 0x7f08052f;
    public static final int ic_audiobook_player_seekbar_thumb_beta_light_15dp = 0x7f080530;
    public static final int ic_audiobook_player_seekbar_thumb_dark_15dp = 0x7f080531;
    public static final int ic_audiobook_player_seekbar_thumb_light_15dp = 0x7f080532;
    public static final int ic_audiobook_player_settings = 0x7f080533;
    public static final int ic_audiobook_playlist_item_play_dark_14dp = 0x7f080534;
    public static final int ic_audiobook_playlist_item_play_light_14dp = 0x7f080535;
    /**
     * Four toggle icons from 0x7f080536 to 0x7f080539, off and on for a dark theme and for a
     * shared light and sepia theme.
     */
    public static final int ic_audiobook_toggle_off_dark_theme = 0x7f080536;
    public static final int ic_audiobook_toggle_off_light_and_sephia_theme = 0x7f080537;
    public static final int ic_audiobook_toggle_on_dark_theme = 0x7f080538;
    public static final int ic_audiobook_toggle_on_light_and_sephia_theme = 0x7f080539;
    public static final int ic_audiobook_transcript_24dp = 0x7f08053a;
    public static final int ic_auth_close = 0x7f08053b;
    /**
     * Back icons from 0x7f08053c to 0x7f08053f, then ic_backspace_black_24dp at 0x7f080540, which
     * sorts after ic_back_white because underscore orders before the letter s.
     */
    public static final int ic_back = 0x7f08053c;
    public static final int ic_back_black_18dp = 0x7f08053d;
    public static final int ic_back_button = 0x7f08053e;
    public static final int ic_back_white = 0x7f08053f;
    public static final int ic_backspace_black_24dp = 0x7f080540;
    public static final int ic_baseline_arrow_back_24 = 0x7f080541;
    public static final int ic_baseline_arrow_drop_down_24 = 0x7f080542;
    public static final int ic_bg_delete = 0x7f080543;
    public static final int ic_black_theme_close = 0x7f080544;
    public static final int ic_book = 0x7f080545;
    /**
     * Fifteen bookmark icons run from 0x7f080546 to 0x7f080554, covering card-view forms for dark,
     * default and sepia themes plus filled, selected, not-selected and off states as separate
     * constants.
     */
    public static final int ic_bookmark = 0x7f080546;
    public static final int ic_bookmark_cardview_dark_theme = 0x7f080547;
    public static final int ic_bookmark_cardview_default_theme = 0x7f080548;
    public static final int ic_bookmark_cardview_sepia_theme = 0x7f080549;
    public static final int ic_bookmark_filled = 0x7f08054a;
    public static final int ic_bookmark_grey_18dp = 0x7f08054b;
    public static final int ic_bookmark_icon = 0x7f08054c;
    public static final int ic_bookmark_icon_dark = 0x7f08054d;
    public static final int ic_bookmark_icon_sepia = 0x7f08054e;
    public static final int ic_bookmark_not_selected = 0x7f08054f;
    public static final int ic_bookmark_off = 0x7f080550;
    public static final int ic_bookmark_off_white = 0x7f080551;
    public static final int ic_bookmark_selected = 0x7f080552;
    public static final int ic_bookmark_solid_big = 0x7f080553;
    public static final int ic_bookmark_solid_big_t = 0x7f080554;
    public static final int ic_bookshelf = 0x7f080555;
    /**
     * A pair made of a normal form at 0x7f080556 and a _clicked form at 0x7f080557, the last and
     * highest value in the class. Like graph_button_normal and graph_button_pressed, the two are
     * independent constants, so a caller swaps between them to show the pressed state.
     */
    public static final int ic_bottom_sheet_add_icon = 0x7f080556;
    public static final int ic_bottom_sheet_add_icon_clicked = 0x7f080557;
}
