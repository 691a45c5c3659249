/*
 * Holds one int constant per drawable name, used as Android resource identifiers wherever the app
 * needs one of these images. Each field is a static final int with a literal initializer, so it is
 * a compile-time constant. The Java compiler copies such values into every class that reads them
 * instead of looking them up here at run time. If a value in this table changes, every class that
 * uses it must be recompiled as well, or that class keeps the old number. The class has no methods
 * and no state beyond these constants, so it can be read in any order and from any thread.
 */
package com.melvivik.vegareader;

/**
 * A final class with only constant fields. Code reads it as R$drawable.name. No instance is ever
 * needed, because every member is static.
 */
public final class R$drawable {
    /**
     * Values grow steadily from this first field down to the last one, 0x7f0805a5 through
     * 0x7f080713, but the steps are not always one. Code must treat each identifier as an opaque
     * key passed to the resource APIs and must never derive one name's value from another by
     * adding an offset.
     */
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
    /**
     * Several nearby names share a stem and differ only in suffix, as in ic_collapse,
     * ic_collapse_black and ic_collapse_white. Each suffix gets its own identifier, here
     * 0x7f0805af, 0x7f0805b0 and 0x7f0805b4. Choosing a variant means choosing a different field,
     * not changing a value.
     */
    public static final int ic_collapse = 0x7f0805af;
    public static final int ic_collapse_black = 0x7f0805b0;
    public static final int ic_collapse_black_24dp = 0x7f0805b1;
    public static final int ic_collapse_grey_20dp = 0x7f0805b2;
    public static final int ic_collapse_mojo = 0x7f0805b3;
    public static final int ic_collapse_white = 0x7f0805b4;
    /**
     * These three color-mode fields are separate constants with consecutive values 0x7f0805b5 to
     * 0x7f0805b7. Any code mapping a mode to an icon has to list each field explicitly.
     */
    public static final int ic_color_mode_dark = 0x7f0805b5;
    public static final int ic_color_mode_light = 0x7f0805b6;
    public static final int ic_color_mode_sepia = 0x7f0805b7;
    /**
     * The names here use "colormode" without an underscore, unlike the three fields above. The two
     * groups are distinct constants with different values, 0x7f0805b8 to 0x7f0805ba against
     * 0x7f0805b5 to 0x7f0805b7, so they must not be confused when editing.
     */
    public static final int ic_colormode_dark_selection = 0x7f0805b8;
    public static final int ic_colormode_sepia_selection = 0x7f0805b9;
    public static final int ic_colormode_white_selection = 0x7f0805ba;
    public static final int ic_comment_blue = 0x7f0805bb;
    public static final int ic_content_selector_close = 0x7f0805bc;
    public static final int ic_content_selector_copy = 0x7f0805bd;
    public static final int ic_content_selector_customize_menu = 0x7f0805be;
    public static final int ic_content_selector_delete = 0x7f0805bf;
    public static final int ic_content_selector_dictionary = 0x7f0805c0;
    public static final int ic_content_selector_down_arrow = 0x7f0805c1;
    public static final int ic_content_selector_edit_flashcard = 0x7f0805c2;
    public static final int ic_content_selector_edit_note = 0x7f0805c3;
    /**
     * The green, pink and yellow selector groups each spread one colour over several suffixed
     * fields. For example, green runs from 0x7f0805c4 to 0x7f0805cc, a block of nine. Two
     * spellings, _sepia and _sephia, both appear as suffixes, and references must match the field
     * name exactly as written or the code will not compile.
     */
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
    /**
     * The pink block runs from 0x7f0805d9 to 0x7f0805e1, also nine fields. Among its suffixes only
     * the _sephia spelling appears.
     */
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
    /**
     * The cs_highlight groups for green, pink and yellow are not the same size. Pink has an extra
     * _background_updated field at 0x7f080607, so positions within one colour block do not line up
     * with the others.
     */
    public static final int ic_cs_highlight_green = 0x7f0805fe;
    public static final int ic_cs_highlight_green_background = 0x7f0805ff;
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
    /**
     * The values skip from 0x7f08061e here to 0x7f080620 on the next field. This is one place
     * where neighbouring names are not one apart.
     */
    public static final int ic_delete_modals = 0x7f08061e;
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
    /**
     * The next field jumps from 0x7f08062f to 0x7f080631, and ic_down_arrow at 0x7f080633 is
     * followed by 0x7f080638. Any check that assumes dense numbering would fail at these points.
     */
    public static final int ic_done_white_24dp = 0x7f08062f;
    public static final int ic_double_subscript = 0x7f080631;
    public static final int ic_double_vector_overbar = 0x7f080632;
    public static final int ic_down_arrow = 0x7f080633;
    public static final int ic_drop_arrow_down = 0x7f080638;
    public static final int ic_drop_arrow_up = 0x7f080639;
    public static final int ic_dropdown = 0x7f08063a;
    public static final int ic_edit = 0x7f08063b;
    /**
     * The values step from 0x7f08063b to 0x7f08063d and then to 0x7f080643 on the following field.
     */
    public static final int ic_error = 0x7f08063d;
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
    public static final int ic_eye_black_24dp = 0x7f080650;
    public static final int ic_fab_icon = 0x7f080651;
    /**
     * The filter fields mostly pair a _dark variant with a _default one, but not all of them.
     * ic_filter_figures, ic_filter_zip and ic_filter_misc have no _default partner in this class,
     * so code that builds a name by appending a suffix has nothing to look up for those.
     */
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
    /**
     * ic_filter_zip at 0x7f08066b is followed by this field at 0x7f08066e, and the field after it
     * is 0x7f080670, two more gaps in the sequence.
     */
    public static final int ic_flag = 0x7f08066e;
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
    public static final int ic_folder_open_placeholder = 0x7f080680;
    /**
     * The font fields come in black, default and sepia variants as separate constants. Switching
     * theme means choosing another field; the base value is not adjusted.
     */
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
    /**
     * The "fontcase" fields are distinct from the "font_option" fields above, with values
     * 0x7f080690 to 0x7f080695 against 0x7f080686 to 0x7f08068b. The names differ only by the
     * stem.
     */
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
    public static final int ic_history_gray_12dp = 0x7f0806b0;
    public static final int ic_home = 0x7f0806b1;
    /**
     * ic_home_24 and ic_home_24_dark are consecutive at 0x7f0806b2 and 0x7f0806b3. The separate
     * _dark_theme, _default_theme and _sepia_theme fields follow at 0x7f0806b4 to 0x7f0806b6, so
     * there are two distinct naming schemes for home icons.
     */
    public static final int ic_home_24 = 0x7f0806b2;
    public static final int ic_home_24_dark = 0x7f0806b3;
    public static final int ic_home_dark_theme = 0x7f0806b4;
    public static final int ic_home_default_theme = 0x7f0806b5;
    public static final int ic_home_sepia_theme = 0x7f0806b6;
    public static final int ic_hotspot_long_alt_off = 0x7f0806b7;
    public static final int ic_hotspot_long_alt_on = 0x7f0806b8;
    public static final int ic_ico_star = 0x7f0806b9;
    /**
     * The value jumps from 0x7f0806b9 on the previous field to 0x7f0806bd here.
     */
    public static final int ic_image_bg_dark = 0x7f0806bd;
    public static final int ic_image_bg_default = 0x7f0806be;
    public static final int ic_image_dark = 0x7f0806bf;
    public static final int ic_image_default = 0x7f0806c0;
    public static final int ic_image_id_zoom_48dp = 0x7f0806c1;
    public static final int ic_image_long_alt_24dp = 0x7f0806c2;
    public static final int ic_image_placeholder = 0x7f0806c3;
    public static final int ic_image_placeholder_gray_36dp = 0x7f0806c4;
    public static final int ic_image_resource = 0x7f0806c5;
    public static final int ic_image_scale_marker_18dp = 0x7f0806c6;
    public static final int ic_image_viewer_collapse_black_16dp = 0x7f0806c7;
    public static final int ic_image_viewer_collapse_brown_16dp = 0x7f0806c8;
    public static final int ic_image_viewer_collapse_white_16dp = 0x7f0806c9;
    public static final int ic_image_viewer_expand_black_16dp = 0x7f0806ca;
    public static final int ic_image_viewer_expand_brown_16dp = 0x7f0806cb;
    public static final int ic_image_viewer_expand_white_16dp = 0x7f0806cc;
    public static final int ic_incorrect = 0x7f0806cd;
    public static final int ic_incorrect_circle = 0x7f0806ce;
    public static final int ic_incorrect_circle_24dp = 0x7f0806cf;
    public static final int ic_incorrect_circle_32dp = 0x7f0806d0;
    public static final int ic_incorrect_red_24dp = 0x7f0806d1;
    public static final int ic_incorrect_red_new_24dp = 0x7f0806d2;
    public static final int ic_incorrect_sign_circular_small = 0x7f0806d3;
    public static final int ic_incorrect_small = 0x7f0806d4;
    public static final int ic_info_blue = 0x7f0806d5;
    /**
     * The previous field is 0x7f0806d5 and this one is 0x7f0806d7, so the info icons are not
     * consecutive either.
     */
    public static final int ic_info_grey = 0x7f0806d7;
    public static final int ic_info_icon_grey = 0x7f0806d8;
    public static final int ic_information_18 = 0x7f0806d9;
    public static final int ic_instructor_edit = 0x7f0806da;
    public static final int ic_instructor_flag_icon = 0x7f0806db;
    public static final int ic_instructor_message_icon = 0x7f0806dc;
    public static final int ic_intereactive_overlay = 0x7f0806dd;
    public static final int ic_intergral_with_limits = 0x7f0806de;
    public static final int ic_internal_link_bg_dark = 0x7f0806df;
    public static final int ic_internal_link_bg_default = 0x7f0806e0;
    public static final int ic_internal_link_dark = 0x7f0806e1;
    public static final int ic_internal_link_default = 0x7f0806e2;
    public static final int ic_keyboard_arrow_down_black_24dp = 0x7f0806e3;
    public static final int ic_keyboard_arrow_up_black_24dp = 0x7f0806e4;
    public static final int ic_keyboard_black_24dp = 0x7f0806e5;
    public static final int ic_keyboard_return_black_24dp = 0x7f0806e6;
    public static final int ic_keyterms_24dp = 0x7f0806e7;
    /**
     * After ic_keyterms_24dp at 0x7f0806e7, the next value here is 0x7f0806e9.
     */
    public static final int ic_launcher_background = 0x7f0806e9;
    public static final int ic_launcher_foreground = 0x7f0806ea;
    public static final int ic_learning_aids = 0x7f0806eb;
    /**
     * The line-spacing fields appear under two stems, line_spacing and linespace. Each has
     * selected and unselected variants in black, default and sepia, all as separate constants.
     */
    public static final int ic_line_spacing_selected_bg_black = 0x7f0806ec;
    public static final int ic_line_spacing_selected_bg_default = 0x7f0806ed;
    public static final int ic_line_spacing_selected_bg_sepia = 0x7f0806ee;
    public static final int ic_line_spacing_three_selected_black = 0x7f0806ef;
    public static final int ic_line_spacing_three_selected_default = 0x7f0806f0;
    public static final int ic_line_spacing_three_selected_sepia = 0x7f0806f1;
    public static final int ic_line_spacing_three_unselected_black = 0x7f0806f2;
    public static final int ic_line_spacing_three_unselected_default = 0x7f0806f3;
    public static final int ic_line_spacing_three_unselected_sepia = 0x7f0806f4;
    public static final int ic_line_spacing_two_selected_black = 0x7f0806f5;
    public static final int ic_line_spacing_two_selected_default = 0x7f0806f6;
    public static final int ic_line_spacing_two_selected_sepia = 0x7f0806f7;
    public static final int ic_line_spacing_two_unselected_black = 0x7f0806f8;
    public static final int ic_line_spacing_two_unselected_default = 0x7f0806f9;
    public static final int ic_line_spacing_two_unselected_sepia = 0x7f0806fa;
    public static final int ic_line_spacing_unselected_bg_black = 0x7f0806fb;
    public static final int ic_line_spacing_unselected_bg_default = 0x7f0806fc;
    public static final int ic_line_spacing_unselected_bg_sepia = 0x7f0806fd;
    /**
     * This linespace_one group covers 0x7f0806fe to 0x7f080703. It is listed after the
     * line_spacing groups even though it serves the same family, so a search by a single stem will
     * find only part of the set.
     */
    public static final int ic_linespace_one_selected_black = 0x7f0806fe;
    public static final int ic_linespace_one_selected_default = 0x7f0806ff;
    public static final int ic_linespace_one_selected_sepia = 0x7f080700;
    public static final int ic_linespace_one_unselected_black = 0x7f080701;
    public static final int ic_linespace_one_unselected_default = 0x7f080702;
    public static final int ic_linespace_one_unselected_sepia = 0x7f080703;
    public static final int ic_link = 0x7f080704;
    /**
     * The values skip from 0x7f080704 on ic_link to 0x7f080706 here.
     */
    public static final int ic_long_description_white_24dp = 0x7f080706;
    public static final int ic_m3_chip_check = 0x7f080707;
    public static final int ic_m3_chip_checked_circle = 0x7f080708;
    public static final int ic_m3_chip_close = 0x7f080709;
    public static final int ic_magnify = 0x7f08070a;
    /**
     * ic_magnify at 0x7f08070a is followed by this field at 0x7f08070c.
     */
    public static final int ic_matrix = 0x7f08070c;
    public static final int ic_maximize_contextual = 0x7f08070d;
    /**
     * The mcq fields hold five consecutive values, 0x7f08070e to 0x7f080712, one per suffix. The
     * last field in the class, ic_mcq_video_play, is 0x7f080713, the highest value here.
     */
    public static final int ic_mcq_correct_24dp = 0x7f08070e;
    public static final int ic_mcq_default_24dp = 0x7f08070f;
    public static final int ic_mcq_disabled_24dp = 0x7f080710;
    public static final int ic_mcq_incorrect_24dp = 0x7f080711;
    public static final int ic_mcq_selected_24dp = 0x7f080712;
    public static final int ic_mcq_video_play = 0x7f080713;
}
