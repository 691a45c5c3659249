/*
 * Maps 431 names to distinct int constants, running from 0x7f0a0000 to 0x7f0a01ae with one step
 * per name. The values follow the character-code order of the names, not the order in which they
 * are declared. Code elsewhere reads these fields by name, so a name stands for one fixed number.
 * The class holds no state and has no methods, so nothing depends on the order of calls.
 */
package com.dratetia.aqua;

/**
 * Every field is public static final with a literal int value, which makes it a compile-time
 * constant. Java copies such a value into each class that reads it, so changing a number here
 * reaches those classes only when they are rebuilt. The values can also serve as switch case
 * labels.
 */
public final class R$id {

    /**
     * Values start at 0x7f0a0000 and rise by one per name in character-code order. ALT gets the
     * lowest value, 0x7f0a0000, because capital 'A' (0x41) sorts before every lowercase letter and
     * underscore. Every name from ALT to TOP_START begins with a capital letter, so that group
     * fills the low part 0x00 to 0x15.
     */
    public static final int ALT = 0x7f0a0000;
    public static final int AudioPlayLayout = 0x7f0a0001;
    public static final int BOTTOM_END = 0x7f0a0002;
    public static final int BOTTOM_ONLY = 0x7f0a0003;
    public static final int BOTTOM_START = 0x7f0a0004;
    public static final int CTRL = 0x7f0a0005;
    /**
     * FUNCTION is 0x7f0a0006 because it falls between CTRL (0x05) and META (0x07) when compared
     * character by character. Capitals sort before lowercase, so FUNCTION also precedes
     * ProgressBar, which gets 0x09.
     */
    public static final int FUNCTION = 0x7f0a0006;
    public static final int META = 0x7f0a0007;
    public static final int NO_DEBUG = 0x7f0a0008;
    public static final int ProgressBar = 0x7f0a0009;
    public static final int ProgressBarLayout = 0x7f0a000a;
    public static final int ProgressBarText = 0x7f0a000b;
    public static final int SHIFT = 0x7f0a000c;
    public static final int SHOW_ALL = 0x7f0a000d;
    public static final int SHOW_PATH = 0x7f0a000e;
    public static final int SHOW_PROGRESS = 0x7f0a000f;
    public static final int SYM = 0x7f0a0010;
    /**
     * SummaryVideoThumbnailView (0x11) sits between SYM (0x10) and TOP_AND_BOTTOM (0x12). The
     * second characters decide: 'Y' (0x59) sorts before 'u' (0x75), so SYM comes first. Mixed-case
     * names therefore slot in among the all-capital ones rather than after them.
     */
    public static final int SummaryVideoThumbnailView = 0x7f0a0011;
    public static final int TOP_AND_BOTTOM = 0x7f0a0012;
    public static final int TOP_END = 0x7f0a0013;
    public static final int TOP_ONLY = 0x7f0a0014;
    public static final int TOP_START = 0x7f0a0015;
    /**
     * about_description_link starts the lowercase names at 0x16. Its first character, 'a' (0x61),
     * sorts after every capital, so it follows TOP_START (0x15).
     */
    public static final int about_description_link = 0x7f0a0016;
    public static final int accelerate = 0x7f0a0017;
    public static final int accessibilityDivider = 0x7f0a0018;
    public static final int accessibility_action_clickable_span = 0x7f0a0019;
    /**
     * The numbered names sort as text, not as numbers. After _0 (0x1a) and _1 (0x1b) come _10
     * through _19 (0x1c to 0x25), and only then _2 at 0x26. Code that computes one of these
     * constants from its number by adding to _0 would reach the wrong field. For example, _0 plus
     * 2 gives 0x1c, which is _10.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a001a;
    public static final int accessibility_custom_action_1 = 0x7f0a001b;
    public static final int accessibility_custom_action_10 = 0x7f0a001c;
    public static final int accessibility_custom_action_11 = 0x7f0a001d;
    public static final int accessibility_custom_action_12 = 0x7f0a001e;
    public static final int accessibility_custom_action_13 = 0x7f0a001f;
    public static final int accessibility_custom_action_14 = 0x7f0a0020;
    public static final int accessibility_custom_action_15 = 0x7f0a0021;
    public static final int accessibility_custom_action_16 = 0x7f0a0022;
    public static final int accessibility_custom_action_17 = 0x7f0a0023;
    public static final int accessibility_custom_action_18 = 0x7f0a0024;
    public static final int accessibility_custom_action_19 = 0x7f0a0025;
    /**
     * accessibility_custom_action_2 is 0x7f0a0026 even though it is the third number in the
     * series. The ten two-digit names starting with '1' all sort before it.
     */
    public static final int accessibility_custom_action_2 = 0x7f0a0026;
    public static final int accessibility_custom_action_20 = 0x7f0a0027;
    public static final int accessibility_custom_action_21 = 0x7f0a0028;
    public static final int accessibility_custom_action_22 = 0x7f0a0029;
    public static final int accessibility_custom_action_23 = 0x7f0a002a;
    public static final int accessibility_custom_action_24 = 0x7f0a002b;
    public static final int accessibility_custom_action_25 = 0x7f0a002c;
    public static final int accessibility_custom_action_26 = 0x7f0a002d;
    public static final int accessibility_custom_action_27 = 0x7f0a002e;
    public static final int accessibility_custom_action_28 = 0x7f0a002f;
    public static final int accessibility_custom_action_29 = 0x7f0a0030;
    /**
     * accessibility_custom_action_3 (0x31) follows _29 (0x30) and precedes _30 (0x32). Each group
     * of two-digit names sorts directly after its one-digit prefix.
     */
    public static final int accessibility_custom_action_3 = 0x7f0a0031;
    public static final int accessibility_custom_action_30 = 0x7f0a0032;
    public static final int accessibility_custom_action_31 = 0x7f0a0033;
    /**
     * Only _4 through _9 remain, at 0x34 to 0x39, because 31 is the highest number in this series.
     * The series holds 32 constants in all, from 0x1a to 0x39.
     */
    public static final int accessibility_custom_action_4 = 0x7f0a0034;
    public static final int accessibility_custom_action_5 = 0x7f0a0035;
    public static final int accessibility_custom_action_6 = 0x7f0a0036;
    public static final int accessibility_custom_action_7 = 0x7f0a0037;
    public static final int accessibility_custom_action_8 = 0x7f0a0038;
    public static final int accessibility_custom_action_9 = 0x7f0a0039;
    /**
     * The a-names continue here at 0x3a after the last accessibility entry, 0x39. There is no gap
     * between groups, so each value from 0x7f0a0000 to 0x7f0a01ae belongs to exactly one name.
     */
    public static final int account = 0x7f0a003a;
    public static final int accountTableProgressBar = 0x7f0a003b;
    public static final int account_created_success_layout = 0x7f0a003c;
    public static final int account_name = 0x7f0a003d;
    public static final int accountingTableViewContainer = 0x7f0a003e;
    /**
     * action (0x3f) precedes action0 (0x40) because a shorter name that is a prefix of a longer
     * one sorts first.
     */
    public static final int action = 0x7f0a003f;
    public static final int action0 = 0x7f0a0040;
    /**
     * actionButton (0x41) comes before action_all (0x47) because capital 'B' (0x42) sorts before
     * underscore (0x5f). All the camel-case action names therefore fill 0x41 to 0x46 ahead of the
     * underscore forms.
     */
    public static final int actionButton = 0x7f0a0041;
    public static final int actionContainer = 0x7f0a0042;
    public static final int actionDelete = 0x7f0a0043;
    public static final int actionDown = 0x7f0a0044;
    public static final int actionDownUp = 0x7f0a0045;
    public static final int actionUp = 0x7f0a0046;
    public static final int action_all = 0x7f0a0047;
    public static final int action_audio = 0x7f0a0048;
    public static final int action_audio_book = 0x7f0a0049;
    public static final int action_audioplaylist = 0x7f0a004a;
    /**
     * action_bookmarks is declared before action_bar, but its value is 0x52, above
     * action_bar_title's 0x51. In "action_bar" the 'a' (0x61) sorts before the 'o' (0x6f) of
     * "action_bo", so all seven action_bar names take 0x4b to 0x51 first. A maintainer who adds a
     * field should not infer its value from where it is declared.
     */
    public static final int action_bookmarks = 0x7f0a0052;
    /**
     * action_bar (0x4b) is the shortest of its group, so it sorts before
     * action_bar_activity_content (0x4c) and the other action_bar_ names that extend it.
     */
    public static final int action_bar = 0x7f0a004b;
    public static final int action_bar_activity_content = 0x7f0a004c;
    public static final int action_bar_container = 0x7f0a004d;
    public static final int action_bar_root = 0x7f0a004e;
    public static final int action_bar_spinner = 0x7f0a004f;
    public static final int action_bar_subtitle = 0x7f0a0050;
    public static final int action_bar_title = 0x7f0a0051;
    /**
     * action_button resumes the sequence at 0x53, one past action_bookmarks (0x52). The
     * out-of-place declaration above leaves no gap and no duplicate.
     */
    public static final int action_button = 0x7f0a0053;
    public static final int action_chapter = 0x7f0a0054;
    public static final int action_container = 0x7f0a0055;
    public static final int action_content = 0x7f0a0056;
    public static final int action_context_bar = 0x7f0a0057;
    public static final int action_delete = 0x7f0a0058;
    public static final int action_divider = 0x7f0a0059;
    public static final int action_document = 0x7f0a005a;
    public static final int action_done = 0x7f0a005b;
    public static final int action_download = 0x7f0a005c;
    public static final int action_edit = 0x7f0a005d;
    public static final int action_figure = 0x7f0a005e;
    public static final int action_filter = 0x7f0a005f;
    public static final int action_flip = 0x7f0a0060;
    public static final int action_glossary = 0x7f0a0061;
    public static final int action_help = 0x7f0a0062;
    public static final int action_html_view = 0x7f0a0063;
    public static final int action_image = 0x7f0a0064;
    public static final int action_interactive = 0x7f0a0065;
    public static final int action_long_alt = 0x7f0a0066;
    public static final int action_long_description = 0x7f0a0067;
    /**
     * This name and the next one both join two fragment names with "to", in opposite directions,
     * and each holds its own value (0x68 and 0x69). Code that takes one for the other gets a
     * different number.
     */
    public static final int action_matchFragment_to_matchSummaryFragment = 0x7f0a0068;
    public static final int action_matchSummaryFragment_to_matchFragment = 0x7f0a0069;
    public static final int action_matchSummaryFragment_to_studyFragment = 0x7f0a006a;
    public static final int action_media_overlay = 0x7f0a006b;
    public static final int action_menu_divider = 0x7f0a006c;
    public static final int action_menu_presenter = 0x7f0a006d;
    public static final int action_misspelled = 0x7f0a006e;
    public static final int action_mode_bar = 0x7f0a006f;
    public static final int action_mode_bar_stub = 0x7f0a0070;
    public static final int action_mode_close_button = 0x7f0a0071;
    public static final int action_navigate = 0x7f0a0072;
    public static final int action_next = 0x7f0a0073;
    public static final int action_note = 0x7f0a0074;
    public static final int action_open_in_book = 0x7f0a0075;
    public static final int action_open_inline = 0x7f0a0076;
    public static final int action_page = 0x7f0a0077;
    public static final int action_pdf_settings = 0x7f0a0078;
    public static final int action_picture = 0x7f0a0079;
    public static final int action_points = 0x7f0a007a;
    /**
     * The practice names (0x7b to 0x7d) follow the same pattern as the match names above, one
     * direction per constant. Each also sorts among the other action_ names by its full text.
     */
    public static final int action_practiceFragment_to_practiceSummaryFragment = 0x7f0a007b;
    public static final int action_practiceSummaryFragment_to_practiceFragment = 0x7f0a007c;
    public static final int action_practiceSummaryFragment_to_studyFragment = 0x7f0a007d;
    public static final int action_preference = 0x7f0a007e;
    public static final int action_previous = 0x7f0a007f;
    public static final int action_quiz = 0x7f0a0080;
    public static final int action_resource_menu = 0x7f0a0081;
    public static final int action_save_incorrect = 0x7f0a0082;
    public static final int action_scale_marker = 0x7f0a0083;
    public static final int action_search = 0x7f0a0084;
    public static final int action_search_menu = 0x7f0a0085;
    public static final int action_settings = 0x7f0a0086;
    public static final int action_shuffle = 0x7f0a0087;
    public static final int action_skip = 0x7f0a0088;
    /**
     * The three studyFragment names take consecutive values 0x89 to 0x8b. Their order comes from
     * the character after "to_": 'b', then 'm', then 'p'.
     */
    public static final int action_studyFragment_to_blankFragment = 0x7f0a0089;
    public static final int action_studyFragment_to_matchFragment = 0x7f0a008a;
    public static final int action_studyFragment_to_practiceFragment = 0x7f0a008b;
    public static final int action_submit = 0x7f0a008c;
    public static final int action_text = 0x7f0a008d;
    public static final int action_theme = 0x7f0a008e;
    public static final int action_transcript = 0x7f0a008f;
    public static final int action_try_again = 0x7f0a0090;
    public static final int action_video = 0x7f0a0091;
    public static final int action_view_page_source = 0x7f0a0092;
    public static final int action_weblink = 0x7f0a0093;
    public static final int action_writer_send = 0x7f0a0094;
    public static final int actions = 0x7f0a0095;
    public static final int activityCard_buttonClose = 0x7f0a0096;
    public static final int activityCard_titleTextView = 0x7f0a0097;
    public static final int activityDeck_fragment = 0x7f0a0098;
    public static final int activity_chooser_view_content = 0x7f0a0099;
    public static final int activity_create_container = 0x7f0a009a;
    public static final int activity_delete_container = 0x7f0a009b;
    public static final int activity_main_tooltipRelativeLayout = 0x7f0a009c;
    public static final int activity_tiny_quiz_match = 0x7f0a009d;
    public static final int adaBookmarksView = 0x7f0a009e;
    public static final int adaEditItemView = 0x7f0a009f;
    public static final int adaFootnoteView = 0x7f0a00a0;
    public static final int adaGlossaryView = 0x7f0a00a1;
    public static final int adaRecentView = 0x7f0a00a2;
    public static final int adaScheduleReadingView = 0x7f0a00a3;
    /**
     * ada_linespace_btn_2 (0xa4) and _3 (0xa5) precede ada_linespace_btn_default (0xa6) because
     * digits (0x30 to 0x39) sort before lowercase letters. The camel-case ada names above are
     * lower still (0x9e to 0xa3) because capitals precede underscore.
     */
    public static final int ada_linespace_btn_2 = 0x7f0a00a4;
    public static final int ada_linespace_btn_3 = 0x7f0a00a5;
    public static final int ada_linespace_btn_default = 0x7f0a00a6;
    public static final int add = 0x7f0a00a7;
    public static final int addAnimationNotesPanel = 0x7f0a00a8;
    public static final int addAnimationStudy = 0x7f0a00a9;
    public static final int addMultimediaTextView = 0x7f0a00aa;
    /**
     * addToDeck_ConstraintLayout (0xab) precedes addToDeck_astrixTextView (0xac) because capital
     * 'C' sorts before lowercase 'a'.
     */
    public static final int addToDeck_ConstraintLayout = 0x7f0a00ab;
    public static final int addToDeck_astrixTextView = 0x7f0a00ac;
    public static final int add_comment = 0x7f0a00ad;
    public static final int add_nested_table_view = 0x7f0a00ae;
    public static final int add_no_spinner_layout = 0x7f0a00af;
    public static final int add_spinner_image = 0x7f0a00b0;
    public static final int adjust_height = 0x7f0a00b1;
    public static final int adjust_width = 0x7f0a00b2;
    public static final int adult_role = 0x7f0a00b3;
    public static final int adult_role_layout = 0x7f0a00b4;
    public static final int adult_role_spinner = 0x7f0a00b5;
    public static final int advanced_keyboard = 0x7f0a00b6;
    public static final int agent_initial_avatar_textview = 0x7f0a00b7;
    public static final int agent_joined_avatar_text = 0x7f0a00b8;
    public static final int agent_joined_conference_message_container = 0x7f0a00b9;
    public static final int agent_joined_conference_textview = 0x7f0a00ba;
    public static final int agent_left_conference_textview = 0x7f0a00bb;
    /**
     * agreeTerms_text is declared first but gets 0x7f0a00bd, above agreeTermsCheck's 0x7f0a00bc.
     * After the shared prefix "agreeTerms", capital 'C' (0x43) sorts before underscore (0x5f).
     * Declaration order and value order differ at this point.
     */
    public static final int agreeTerms_text = 0x7f0a00bd;
    public static final int agreeTermsCheck = 0x7f0a00bc;
    /**
     * alertTitle continues at 0xbe, one past agreeTerms_text. The swapped pair above still uses
     * exactly the two values 0xbc and 0xbd.
     */
    public static final int alertTitle = 0x7f0a00be;
    public static final int aligned = 0x7f0a00bf;
    public static final int all = 0x7f0a00c0;
    public static final int allBookmarkLayout = 0x7f0a00c1;
    public static final int allMultiMediaTextView = 0x7f0a00c2;
    public static final int allRecentLayout = 0x7f0a00c3;
    public static final int allStates = 0x7f0a00c4;
    public static final int all_key_term_icon = 0x7f0a00c5;
    public static final int all_term_title = 0x7f0a00c6;
    public static final int always = 0x7f0a00c7;
    public static final int anchored = 0x7f0a00c8;
    /**
     * This value, like every other one here, is a plain int. Nothing in this class ties a name to
     * any library or resource beyond that number.
     */
    public static final int androidx_compose_ui_view_composition_context = 0x7f0a00c9;
    public static final int animateToEnd = 0x7f0a00ca;
    public static final int animateToStart = 0x7f0a00cb;
    public static final int animation_image = 0x7f0a00cc;
    public static final int answer = 0x7f0a00cd;
    public static final int answerContainer = 0x7f0a00ce;
    public static final int answerContainerSubElement = 0x7f0a00cf;
    public static final int answerContent = 0x7f0a00d0;
    public static final int answerLayout = 0x7f0a00d1;
    public static final int answerResultLayout = 0x7f0a00d2;
    public static final int answerText = 0x7f0a00d3;
    public static final int answerTitleLayout = 0x7f0a00d4;
    public static final int answer_card = 0x7f0a00d5;
    public static final int answer_container = 0x7f0a00d6;
    public static final int answer_image = 0x7f0a00d7;
    public static final int answer_layout = 0x7f0a00d8;
    public static final int answer_text = 0x7f0a00d9;
    public static final int answer_text_input_layout = 0x7f0a00da;
    public static final int answer_text_view = 0x7f0a00db;
    public static final int antiClockwise = 0x7f0a00dc;
    public static final int anticipate = 0x7f0a00dd;
    /**
     * apiFailureSupportBtn (0xde) sorts before appBarLayout (0xdf) because the second characters
     * 'p' and 'p' match and the third, 'i' (0x69), precedes 'p' (0x70).
     */
    public static final int apiFailureSupportBtn = 0x7f0a00de;
    public static final int appBarLayout = 0x7f0a00df;
    public static final int appName = 0x7f0a00e0;
    public static final int appToolBar = 0x7f0a00e1;
    public static final int app_bar = 0x7f0a00e2;
    public static final int app_bar_layout = 0x7f0a00e3;
    public static final int app_info_all_rights_reserved = 0x7f0a00e4;
    public static final int app_info_copyright = 0x7f0a00e5;
    public static final int app_info_version = 0x7f0a00e6;
    public static final int appbar = 0x7f0a00e7;
    public static final int applyButton = 0x7f0a00e8;
    /**
     * The apptentive_ names run from 0xe9 to 0xf5 as one unbroken group because they share that
     * prefix.
     */
    public static final int apptentive_branding_view = 0x7f0a00e9;
    public static final int apptentive_compound_message_body = 0x7f0a00ea;
    public static final int apptentive_compound_message_body_container = 0x7f0a00eb;
    public static final int apptentive_drawable_downloader = 0x7f0a00ec;
    public static final int apptentive_message_auto_body = 0x7f0a00ed;
    public static final int apptentive_message_auto_frame = 0x7f0a00ee;
    public static final int apptentive_message_center_view = 0x7f0a00ef;
    public static final int apptentive_survey_answer_id = 0x7f0a00f0;
    public static final int apptentive_survey_answer_index = 0x7f0a00f1;
    public static final int apptentive_survey_question_id = 0x7f0a00f2;
    public static final int apptentive_toolbar = 0x7f0a00f3;
    public static final int apptentive_vp = 0x7f0a00f4;
    public static final int apptentive_vp_container = 0x7f0a00f5;
    /**
     * The aquila_video_player_ names fill 0xf6 to 0x101. Capital 'L' in
     * aquila_video_player_transcript_List sorts before '_', so that name (0xfe) precedes
     * aquila_video_player_transcript_close_button (0xff).
     */
    public static final int aquila_video_player_container = 0x7f0a00f6;
    public static final int aquila_video_player_duration = 0x7f0a00f7;
    public static final int aquila_video_player_duration_landscape = 0x7f0a00f8;
    public static final int aquila_video_player_position = 0x7f0a00f9;
    public static final int aquila_video_player_position_landscape = 0x7f0a00fa;
    public static final int aquila_video_player_progress = 0x7f0a00fb;
    public static final int aquila_video_player_root = 0x7f0a00fc;
    public static final int aquila_video_player_thumbnail = 0x7f0a00fd;
    public static final int aquila_video_player_transcript_List = 0x7f0a00fe;
    public static final int aquila_video_player_transcript_close_button = 0x7f0a00ff;
    public static final int aquila_video_player_transcript_container = 0x7f0a0100;
    public static final int aquila_video_player_view = 0x7f0a0101;
    public static final int arc = 0x7f0a0102;
    public static final int areYouSure = 0x7f0a0103;
    public static final int asConfigured = 0x7f0a0104;
    public static final int aside_header_root_layout = 0x7f0a0105;
    public static final int aside_table_left_cell = 0x7f0a0106;
    public static final int aside_table_right_cell = 0x7f0a0107;
    public static final int assessmentAudioChoice = 0x7f0a0108;
    public static final int assessmentBlockedStateView = 0x7f0a0109;
    public static final int assessmentJournalButtonLayout = 0x7f0a010a;
    public static final int assessmentRecyclerView = 0x7f0a010b;
    public static final int assessmentStatus = 0x7f0a010c;
    public static final int assessmentSummaryView = 0x7f0a010d;
    public static final int assessmentTitle = 0x7f0a010e;
    public static final int assessmentView = 0x7f0a010f;
    public static final int assessment_audio_layout = 0x7f0a0110;
    public static final int assessment_button_layout = 0x7f0a0111;
    public static final int assessment_custom_options = 0x7f0a0112;
    public static final int assessment_feedback = 0x7f0a0113;
    public static final int assessment_figure_view = 0x7f0a0114;
    public static final int assessment_layout = 0x7f0a0115;
    public static final int assessment_media_view = 0x7f0a0116;
    public static final int assessment_split_tablet_layout = 0x7f0a0117;
    public static final int assessment_tablet_layout = 0x7f0a0118;
    public static final int assessment_toolbar_layout = 0x7f0a0119;
    public static final int assessment_toolbar_title = 0x7f0a011a;
    public static final int assessment_toolbar_title_holder = 0x7f0a011b;
    public static final int assignment_submit_button = 0x7f0a011c;
    public static final int async = 0x7f0a011d;
    public static final int attach_button = 0x7f0a011e;
    public static final int attachments = 0x7f0a011f;
    public static final int attempt_history = 0x7f0a0120;
    public static final int aud_image = 0x7f0a0121;
    public static final int aud_text = 0x7f0a0122;
    public static final int audio = 0x7f0a0123;
    public static final int audioPlayer = 0x7f0a0124;
    public static final int audioPlayerView = 0x7f0a0125;
    public static final int audioSettingsHeader = 0x7f0a0126;
    public static final int audioSettingsView = 0x7f0a0127;
    public static final int audioTitleText = 0x7f0a0128;
    public static final int audio_card_view = 0x7f0a0129;
    public static final int audio_control_layout = 0x7f0a012a;
    public static final int audio_layout = 0x7f0a012b;
    /**
     * audio_nav_separato and audio_nav_separator are two separate constants whose names differ
     * only in the final letter. They hold 0x12c and 0x12d, and the shorter name sorts first
     * because it is a prefix of the longer one.
     */
    public static final int audio_nav_separato = 0x7f0a012c;
    public static final int audio_nav_separator = 0x7f0a012d;
    public static final int audio_parent = 0x7f0a012e;
    public static final int audio_player = 0x7f0a012f;
    public static final int audio_player_container = 0x7f0a0130;
    public static final int audio_player_fragment = 0x7f0a0131;
    public static final int audio_player_root_view = 0x7f0a0132;
    public static final int audio_playlist = 0x7f0a0133;
    public static final int audio_playlist_container = 0x7f0a0134;
    public static final int audio_playlist_seekbar_popover = 0x7f0a0135;
    public static final int audio_playlist_view = 0x7f0a0136;
    public static final int audio_progress = 0x7f0a0137;
    public static final int audio_progress_bar = 0x7f0a0138;
    public static final int audio_root = 0x7f0a0139;
    public static final int audio_title = 0x7f0a013a;
    public static final int audio_view_container = 0x7f0a013b;
    /**
     * audioheader2 (0x13c) comes after audio_view_container (0x13b) because underscore (0x5f)
     * sorts before lowercase 'h' (0x68). Every audio_ name therefore precedes every audio name
     * followed by a letter.
     */
    public static final int audioheader2 = 0x7f0a013c;
    public static final int audioplayer = 0x7f0a013d;
    public static final int audioplayer_horizontal = 0x7f0a013e;
    public static final int audioplayer_minimizedview = 0x7f0a013f;
    public static final int audioplayer_vertical = 0x7f0a0140;
    public static final int authProgressBar = 0x7f0a0141;
    public static final int auth_adult_account_fragment = 0x7f0a0142;
    public static final int auth_background = 0x7f0a0143;
    public static final int auth_child_account_fragment = 0x7f0a0144;
    public static final int auth_eula_policy = 0x7f0a0145;
    public static final int auth_forgot_password = 0x7f0a0146;
    public static final int auth_generic_dialog = 0x7f0a0147;
    /**
     * auth_login_web_view_etext is declared before auth_login_web_view but holds 0x149, one above
     * it. The shorter name is a prefix of this one and so gets 0x148.
     */
    public static final int auth_login_web_view_etext = 0x7f0a0149;
    public static final int auth_login_web_view = 0x7f0a0148;
    public static final int auth_login_web_view_mojo = 0x7f0a014a;
    public static final int auth_login_web_view_pepa = 0x7f0a014b;
    /**
     * auth_no_verified holds 0x14d, one above auth_login_web_view_revel's 0x14c, although it is
     * declared first. "auth_l" sorts before "auth_n", so all the auth_login names take their
     * values before this one.
     */
    public static final int auth_no_verified = 0x7f0a014d;
    public static final int auth_login_web_view_revel = 0x7f0a014c;
    /**
     * auth_offline_mode continues at 0x14e. The two swapped pairs just above still fill 0x148 to
     * 0x14d without a gap.
     */
    public static final int auth_offline_mode = 0x7f0a014e;
    public static final int auth_progress_dialog = 0x7f0a014f;
    public static final int auth_reset_mail_sent = 0x7f0a0150;
    public static final int auth_reset_pwd_successful = 0x7f0a0151;
    public static final int auth_reset_success = 0x7f0a0152;
    public static final int auth_tv_msg = 0x7f0a0153;
    public static final int auth_user_account_fragment = 0x7f0a0154;
    public static final int auth_user_type_dialog = 0x7f0a0155;
    public static final int auth_web_view = 0x7f0a0156;
    public static final int authorName = 0x7f0a0157;
    public static final int author_feedback = 0x7f0a0158;
    public static final int auto = 0x7f0a0159;
    public static final int autoComplete = 0x7f0a015a;
    /**
     * autoSaveText is declared before autoCompleteToEnd and autoCompleteToStart but holds 0x15d,
     * the highest of the four auto-prefixed camel-case names. 'C' (0x43) precedes 'S' (0x53), so
     * the three autoComplete names take 0x15a to 0x15c first.
     */
    public static final int autoSaveText = 0x7f0a015d;
    public static final int autoCompleteToEnd = 0x7f0a015b;
    public static final int autoCompleteToStart = 0x7f0a015c;
    /**
     * avatar resumes at 0x15e, one past autoSaveText.
     */
    public static final int avatar = 0x7f0a015e;
    public static final int backButton = 0x7f0a015f;
    public static final int backButtonChaptersFilter = 0x7f0a0160;
    public static final int backIcon = 0x7f0a0161;
    public static final int backTouchTarget = 0x7f0a0162;
    public static final int backgroundImageView = 0x7f0a0163;
    public static final int backgroundLayout = 0x7f0a0164;
    public static final int background_layout = 0x7f0a0165;
    /**
     * The balloon names run from 0x166 to 0x16b. balloon itself comes first as the shared prefix,
     * and the rest follow by the character after the underscore.
     */
    public static final int balloon = 0x7f0a0166;
    public static final int balloon_arrow = 0x7f0a0167;
    public static final int balloon_content = 0x7f0a0168;
    public static final int balloon_detail = 0x7f0a0169;
    public static final int balloon_icon = 0x7f0a016a;
    public static final int balloon_text = 0x7f0a016b;
    public static final int banner = 0x7f0a016c;
    public static final int bar = 0x7f0a016d;
    public static final int bar_chart_internal = 0x7f0a016e;
    public static final int barrier = 0x7f0a016f;
    public static final int baseLayout = 0x7f0a0170;
    public static final int baseLayout_generic = 0x7f0a0171;
    public static final int baseline = 0x7f0a0172;
    public static final int basic_keyboard = 0x7f0a0173;
    public static final int beginOnFirstDraw = 0x7f0a0174;
    public static final int beginning = 0x7f0a0175;
    public static final int bestChoice = 0x7f0a0176;
    public static final int betaLabel = 0x7f0a0177;
    public static final int beta_textView = 0x7f0a0178;
    public static final int bgPasswordRules = 0x7f0a0179;
    public static final int bitmapHolder = 0x7f0a017a;
    public static final int blockQuoteParent = 0x7f0a017b;
    public static final int blocking = 0x7f0a017c;
    public static final int blockquote_attribute = 0x7f0a017d;
    public static final int blockquote_text = 0x7f0a017e;
    public static final int boclip_error = 0x7f0a017f;
    public static final int body = 0x7f0a0180;
    /**
     * bookBtn (0x181) is the lowest book-prefixed name because capital 'B' sorts before 'C', 'D',
     * 'I' and 'T', and every capital sorts before underscore and lowercase.
     */
    public static final int bookBtn = 0x7f0a0181;
    public static final int bookCover = 0x7f0a0182;
    public static final int bookCoverGradient = 0x7f0a0183;
    public static final int bookDetailSubTitle = 0x7f0a0184;
    public static final int bookDetailTitle = 0x7f0a0185;
    public static final int bookInfo = 0x7f0a0186;
    public static final int bookInfoDeleteButton = 0x7f0a0187;
    public static final int bookInfoHeader = 0x7f0a0188;
    public static final int bookInfoRecyclerView = 0x7f0a0189;
    public static final int bookInfoTitle = 0x7f0a018a;
    public static final int bookTextFooter = 0x7f0a018b;
    public static final int book_card_layout = 0x7f0a018c;
    public static final int book_thumbnail = 0x7f0a018d;
    public static final int bookmarkCardView = 0x7f0a018e;
    public static final int bookmarkContainer = 0x7f0a018f;
    public static final int bookmarkFlagContainer = 0x7f0a0190;
    public static final int bookmarkFlagIcon = 0x7f0a0191;
    public static final int bookmarkFlagText = 0x7f0a0192;
    public static final int bookmarkIcon = 0x7f0a0193;
    public static final int bookmarkIllustration = 0x7f0a0194;
    public static final int bookmarkIllustrationLandscape = 0x7f0a0195;
    public static final int bookmarksListView = 0x7f0a0196;
    public static final int bookstoreFindEtextBtn = 0x7f0a0197;
    public static final int border = 0x7f0a0198;
    public static final int border_view = 0x7f0a0199;
    /**
     * bottom (0x19a) is the shortest b-o-t-t-o-m name, so it sorts before every name that extends
     * it.
     */
    public static final int bottom = 0x7f0a019a;
    public static final int bottomErrorMessage = 0x7f0a019b;
    /**
     * bottomSheet gets 0x19d, not 0x19c, because bottomSection (declared further down) sorts
     * between bottomErrorMessage and it. After "bottomS", 'e' (0x65) precedes 'h' (0x68).
     */
    public static final int bottomSheet = 0x7f0a019d;
    public static final int bottomSheetChoice = 0x7f0a019e;
    public static final int bottomSheetCloseButton = 0x7f0a019f;
    public static final int bottomSheetLayout = 0x7f0a01a0;
    public static final int bottomSheetNextButton = 0x7f0a01a1;
    public static final int bottomSheetPreviousButton = 0x7f0a01a2;
    public static final int bottomSheetRecylerView = 0x7f0a01a3;
    public static final int bottomSheetTitleView = 0x7f0a01a4;
    public static final int bottomStickyItem = 0x7f0a01a5;
    public static final int bottomView = 0x7f0a01a6;
    /**
     * bottomSection is declared after bottomView but holds 0x19c, between bottomErrorMessage
     * (0x19b) and bottomSheet (0x19d). Its value comes from where its name sorts.
     */
    public static final int bottomSection = 0x7f0a019c;
    /**
     * The bottom_ names start at 0x1a7, after bottomView (0x1a6), because underscore (0x5f) sorts
     * after every capital letter.
     */
    public static final int bottom_bar_vq = 0x7f0a01a7;
    public static final int bottom_container = 0x7f0a01a8;
    public static final int bottom_content_layout = 0x7f0a01a9;
    public static final int bottom_layout = 0x7f0a01aa;
    public static final int bottom_navigation = 0x7f0a01ab;
    public static final int bottom_sheet = 0x7f0a01ac;
    public static final int bottom_sheet_bottom_view = 0x7f0a01ad;
    /**
     * bottom_sheet_title holds the highest value, 0x7f0a01ae. Its low part, 0x1ae (430), plus one
     * for ALT at 0 gives the 431 constants in this class.
     */
    public static final int bottom_sheet_title = 0x7f0a01ae;
}
