/*
 * Maps names to positive int values through public static final fields of a class that cannot be
 * instantiated, so other code writes R$id.title and gets back a plain int to pass along or
 * compare. Most fields get their value in the declaration itself, which makes each one a constant
 * variable in the Java sense, fixed into any class that reads it at the time that class is
 * compiled. The last eighteen fields are declared without a value and are filled in by the static
 * initializer when this class is first initialized, so readers fetch those at run time. Because
 * the two groups are initialized differently, they behave differently in switch labels, in class
 * loading and when a value changes.
 */
package com.dratetia.altair.mmi.sdk;

/**
 * A top-level class whose name contains a dollar sign, so callers name it as R$id directly rather
 * than through another class; it is final and its only constructor is private, so it can neither
 * be subclassed nor instantiated, and every member is reached statically.
 */
public final class R$id {
    /**
     * ALT holds 2131361792, the smallest value in the class. Because its initializer is a constant
     * expression, a class that reads R$id.ALT keeps the number copied in when it was compiled, so
     * changing the value here without recompiling every reader leaves those readers with the old
     * number.
     */
    public static final int ALT = 2131361792;
    /**
     * BOTTOM_END is 2131361794, two above ALT, and no name in this class holds 2131361793. Values
     * therefore do not form a dense range, and a loop that steps from one field's value to another
     * must not expect each number it visits to belong to a field.
     */
    public static final int BOTTOM_END = 2131361794;
    public static final int BOTTOM_START = 2131361796;
    /**
     * Names in this first run are all uppercase, but they are ordinary int fields like the rest;
     * Java names are case sensitive, so CTRL and a lowercase ctrl would be two different
     * identifiers even if both existed.
     */
    public static final int CTRL = 2131361797;
    public static final int FUNCTION = 2131361798;
    public static final int META = 2131361799;
    public static final int NO_DEBUG = 2131361800;
    /**
     * SHIFT is 2131361804, four above NO_DEBUG at 2131361800; as with the gap after ALT, the
     * numbers between them are not bound to any name here.
     */
    public static final int SHIFT = 2131361804;
    public static final int SHOW_ALL = 2131361805;
    public static final int SHOW_PATH = 2131361806;
    public static final int SHOW_PROGRESS = 2131361807;
    public static final int SYM = 2131361808;
    public static final int TOP_END = 2131361811;
    public static final int TOP_START = 2131361813;
    /**
     * Uppercase names are followed by lowercase ones, and the values keep rising across that
     * change: SYM is 2131361808, TOP_START 2131361813 and accelerate 2131361815.
     */
    public static final int accelerate = 2131361815;
    public static final int accessibility_action_clickable_span = 2131361817;
    /**
     * The thirty-two names accessibility_custom_action_0 to accessibility_custom_action_31 take
     * the thirty-two values from 2131361818 to 2131361849 with no gaps, but they are numbered in
     * the order their names sort as text, not by the number in the name.
     */
    public static final int accessibility_custom_action_0 = 2131361818;
    public static final int accessibility_custom_action_1 = 2131361819;
    /**
     * Worked example of that text ordering: accessibility_custom_action_1 is 2131361819, and the
     * next value, 2131361820, goes to accessibility_custom_action_10 rather than to
     * accessibility_custom_action_2. Code that computes one of these by adding an index to the
     * value of accessibility_custom_action_0 gets the wrong field for every index from 2 upward.
     */
    public static final int accessibility_custom_action_10 = 2131361820;
    public static final int accessibility_custom_action_11 = 2131361821;
    public static final int accessibility_custom_action_12 = 2131361822;
    public static final int accessibility_custom_action_13 = 2131361823;
    public static final int accessibility_custom_action_14 = 2131361824;
    public static final int accessibility_custom_action_15 = 2131361825;
    public static final int accessibility_custom_action_16 = 2131361826;
    public static final int accessibility_custom_action_17 = 2131361827;
    public static final int accessibility_custom_action_18 = 2131361828;
    public static final int accessibility_custom_action_19 = 2131361829;
    /**
     * accessibility_custom_action_2 only comes after the ten names from _10 to _19, so its value
     * is 2131361830, twelve above _0, not two above it.
     */
    public static final int accessibility_custom_action_2 = 2131361830;
    public static final int accessibility_custom_action_20 = 2131361831;
    public static final int accessibility_custom_action_21 = 2131361832;
    public static final int accessibility_custom_action_22 = 2131361833;
    public static final int accessibility_custom_action_23 = 2131361834;
    public static final int accessibility_custom_action_24 = 2131361835;
    public static final int accessibility_custom_action_25 = 2131361836;
    public static final int accessibility_custom_action_26 = 2131361837;
    public static final int accessibility_custom_action_27 = 2131361838;
    public static final int accessibility_custom_action_28 = 2131361839;
    public static final int accessibility_custom_action_29 = 2131361840;
    public static final int accessibility_custom_action_3 = 2131361841;
    public static final int accessibility_custom_action_30 = 2131361842;
    /**
     * accessibility_custom_action_31 holds 2131361843, and _4 through _9 follow at 2131361844 to
     * 2131361849; the lookup must go by name, for example through an array built from the named
     * fields, if code needs index-to-value mapping.
     */
    public static final int accessibility_custom_action_31 = 2131361843;
    public static final int accessibility_custom_action_4 = 2131361844;
    public static final int accessibility_custom_action_5 = 2131361845;
    public static final int accessibility_custom_action_6 = 2131361846;
    public static final int accessibility_custom_action_7 = 2131361847;
    public static final int accessibility_custom_action_8 = 2131361848;
    public static final int accessibility_custom_action_9 = 2131361849;
    /**
     * action is 2131361855 and action0 is 2131361856; the two names differ by one character but
     * are separate fields with separate values, so a typo between them compiles and silently
     * yields the other value.
     */
    public static final int action = 2131361855;
    public static final int action0 = 2131361856;
    /**
     * actionDown, actionDownUp and actionUp hold the consecutive values 2131361860, 2131361861 and
     * 2131361862.
     */
    public static final int actionDown = 2131361860;
    public static final int actionDownUp = 2131361861;
    public static final int actionUp = 2131361862;
    public static final int action_bar = 2131361867;
    public static final int action_bar_activity_content = 2131361868;
    public static final int action_bar_container = 2131361869;
    public static final int action_bar_root = 2131361870;
    public static final int action_bar_spinner = 2131361871;
    public static final int action_bar_subtitle = 2131361872;
    public static final int action_bar_title = 2131361873;
    public static final int action_button = 2131361875;
    public static final int action_container = 2131361877;
    public static final int action_context_bar = 2131361879;
    public static final int action_divider = 2131361881;
    /**
     * action_image is 2131361892. The field action_flip, declared further down without a value,
     * receives 2131361888 in the static initializer, which lies between action_divider at
     * 2131361881 and this field.
     */
    public static final int action_image = 2131361892;
    /**
     * action_long_description is 2131361895, and action_long_alt, assigned in the static
     * initializer, receives 2131361894, one below it.
     */
    public static final int action_long_description = 2131361895;
    public static final int action_menu_divider = 2131361900;
    public static final int action_menu_presenter = 2131361901;
    public static final int action_misspelled = 2131361902;
    public static final int action_mode_bar = 2131361903;
    public static final int action_mode_bar_stub = 2131361904;
    public static final int action_mode_close_button = 2131361905;
    public static final int action_next = 2131361907;
    public static final int action_points = 2131361914;
    public static final int action_previous = 2131361919;
    public static final int action_save_incorrect = 2131361922;
    public static final int action_scale_marker = 2131361923;
    /**
     * action_settings is 2131361926, and action_shuffle, assigned in the static initializer,
     * receives the next number, 2131361927.
     */
    public static final int action_settings = 2131361926;
    public static final int action_submit = 2131361932;
    public static final int action_text = 2131361933;
    public static final int action_transcript = 2131361935;
    public static final int action_try_again = 2131361936;
    public static final int actions = 2131361941;
    public static final int activity_chooser_view_content = 2131361945;
    public static final int add = 2131361959;
    public static final int adjust_height = 2131361969;
    public static final int adjust_width = 2131361970;
    public static final int alertTitle = 2131361982;
    public static final int aligned = 2131361983;
    public static final int allStates = 2131361988;
    public static final int always = 2131361991;
    public static final int anchored = 2131361992;
    public static final int animateToEnd = 2131361994;
    public static final int animateToStart = 2131361995;
    public static final int animation_image = 2131361996;
    public static final int answer = 2131361997;
    public static final int answerText = 2131362003;
    public static final int answer_card = 2131362005;
    public static final int answer_image = 2131362007;
    public static final int answer_text_view = 2131362011;
    public static final int antiClockwise = 2131362012;
    public static final int anticipate = 2131362013;
    /**
     * The twelve names beginning aquila_video_player_ hold twelve consecutive values, 2131362038
     * through 2131362049, in the order they appear here.
     */
    public static final int aquila_video_player_container = 2131362038;
    public static final int aquila_video_player_duration = 2131362039;
    public static final int aquila_video_player_duration_landscape = 2131362040;
    public static final int aquila_video_player_position = 2131362041;
    public static final int aquila_video_player_position_landscape = 2131362042;
    public static final int aquila_video_player_progress = 2131362043;
    public static final int aquila_video_player_root = 2131362044;
    public static final int aquila_video_player_thumbnail = 2131362045;
    /**
     * This name ends in a capital L in List; since Java names are case sensitive, a reference
     * written with a lowercase l does not compile against this field.
     */
    public static final int aquila_video_player_transcript_List = 2131362046;
    public static final int aquila_video_player_transcript_close_button = 2131362047;
    public static final int aquila_video_player_transcript_container = 2131362048;
    public static final int aquila_video_player_view = 2131362049;
    public static final int areYouSure = 2131362051;
    public static final int asConfigured = 2131362052;
    public static final int async = 2131362077;
    public static final int audio = 2131362083;
    /**
     * audioPlayer is 2131362084 while audio_player further down is 2131362095; the two spellings
     * are distinct fields with different values, so choosing one for the other compiles but yields
     * a different int.
     */
    public static final int audioPlayer = 2131362084;
    public static final int audioTitleText = 2131362088;
    public static final int audio_control_layout = 2131362090;
    public static final int audio_player = 2131362095;
    public static final int audio_player_container = 2131362096;
    public static final int audio_playlist = 2131362099;
    public static final int audio_playlist_view = 2131362102;
    public static final int audio_progress = 2131362103;
    public static final int audio_progress_bar = 2131362104;
    public static final int author_feedback = 2131362136;
    public static final int auto = 2131362137;
    public static final int autoComplete = 2131362138;
    public static final int autoCompleteToEnd = 2131362139;
    public static final int autoCompleteToStart = 2131362140;
    public static final int backButton = 2131362143;
    public static final int balloon = 2131362150;
    public static final int balloon_arrow = 2131362151;
    public static final int balloon_content = 2131362152;
    public static final int balloon_detail = 2131362153;
    public static final int balloon_icon = 2131362154;
    public static final int balloon_text = 2131362155;
    public static final int banner = 2131362156;
    public static final int bar = 2131362157;
    public static final int bar_chart_internal = 2131362158;
    public static final int baseline = 2131362162;
    public static final int beginning = 2131362165;
    public static final int bestChoice = 2131362166;
    public static final int betaLabel = 2131362167;
    public static final int beta_textView = 2131362168;
    public static final int blocking = 2131362172;
    public static final int bottom = 2131362202;
    public static final int bottom_container = 2131362216;
    public static final int bounce = 2131362224;
    public static final int bubble_layout = 2131362278;
    public static final int bullet = 2131362279;
    public static final int buttonPanel = 2131362286;
    public static final int callMeasure = 2131362298;
    public static final int cancel = 2131362299;
    public static final int cancel_action = 2131362302;
    public static final int cancel_button = 2131362303;
    public static final int caption = 2131362305;
    public static final int caption_container = 2131362306;
    public static final int caption_scroll_container = 2131362307;
    public static final int caption_text = 2131362308;
    public static final int card_back = 2131362316;
    /**
     * The card_ names are ordered by spelling, not by the number word: card_five is 2131362319,
     * card_four 2131362320, card_one 2131362326, card_six 2131362328, card_three 2131362329 and
     * card_two 2131362330. Code that needs them in numeric order has to list them explicitly.
     */
    public static final int card_five = 2131362319;
    public static final int card_four = 2131362320;
    public static final int card_front = 2131362321;
    public static final int card_one = 2131362326;
    public static final int card_root = 2131362327;
    public static final int card_six = 2131362328;
    public static final int card_three = 2131362329;
    public static final int card_two = 2131362330;
    public static final int carryVelocity = 2131362331;
    public static final int ccButton = 2131362335;
    public static final int ccText = 2131362336;
    public static final int center = 2131362339;
    public static final int chain = 2131362343;
    public static final int chain2 = 2131362344;
    /**
     * chapterItemContainer is 2131362354 and chapter_item_container is 2131362368, two separate
     * values for names that differ only in case and underscores.
     */
    public static final int chapterItemContainer = 2131362354;
    public static final int chapterPulseView = 2131362359;
    /**
     * chapterTitle is 2131362361 while chapter_title is 2131362373; as with the other camel-case
     * and underscore pairs, each spelling is its own field.
     */
    public static final int chapterTitle = 2131362361;
    public static final int chapter_grid_internal = 2131362364;
    public static final int chapter_header = 2131362365;
    public static final int chapter_image = 2131362366;
    public static final int chapter_item = 2131362367;
    public static final int chapter_item_container = 2131362368;
    public static final int chapter_list_internal = 2131362369;
    public static final int chapter_name = 2131362370;
    public static final int chapter_pulse_view = 2131362371;
    public static final int chapter_title = 2131362373;
    public static final int checkbox = 2131362427;
    public static final int checked = 2131362428;
    public static final int chip = 2131362435;
    public static final int chip_group = 2131362439;
    public static final int choice = 2131362441;
    /**
     * choiceContainer is 2131362443 and choice_container is 2131362454, again two distinct values.
     */
    public static final int choiceContainer = 2131362443;
    public static final int choice_bg_view = 2131362452;
    public static final int choice_container = 2131362454;
    public static final int choice_image = 2131362455;
    public static final int choice_text = 2131362457;
    public static final int chronometer = 2131362461;
    public static final int circleIndicator = 2131362462;
    public static final int clear_text = 2131362490;
    public static final int clockwise = 2131362494;
    /**
     * close is 2131362495, closeButton 2131362499 and closeButtonTranscript 2131362500; each is a
     * separate field even though the names share a prefix.
     */
    public static final int close = 2131362495;
    public static final int closeButton = 2131362499;
    public static final int closeButtonTranscript = 2131362500;
    public static final int closeExpandContainer = 2131362501;
    public static final int closeIcon = 2131362502;
    public static final int closest = 2131362509;
    public static final int collapseActionView = 2131362529;
    public static final int collapsed = 2131362530;
    public static final int collapsedMinimizeIcon = 2131362531;
    public static final int collapsed_caption = 2131362532;
    public static final int component_clickable_frame = 2131362568;
    public static final int component_zoom_icon = 2131362569;
    public static final int confirm_button = 2131362576;
    public static final int constraint = 2131362583;
    public static final int constraintroot = 2131362586;
    /**
     * content is 2131362591. The field container, assigned in the static initializer, receives
     * 2131362587, which falls between constraintroot at 2131362586 and this field.
     */
    public static final int content = 2131362591;
    public static final int contentContainer = 2131362592;
    public static final int contentPanel = 2131362594;
    public static final int content_placeholder = 2131362603;
    public static final int content_root = 2131362604;
    public static final int contents = 2131362610;
    public static final int contextualOptionList = 2131362611;
    public static final int continuousVelocity = 2131362617;
    public static final int controlsContainer = 2131362618;
    public static final int coordinator = 2131362622;
    public static final int correct_image = 2131362626;
    public static final int correctness_icon = 2131362628;
    public static final int cos = 2131362629;
    public static final int countText = 2131362632;
    public static final int currentQueue = 2131362656;
    public static final int currentState = 2131362657;
    public static final int custom = 2131362659;
    public static final int customPanel = 2131362669;
    public static final int cut = 2131362673;
    public static final int dark = 2131362675;
    public static final int date_picker_actions = 2131362681;
    public static final int decelerate = 2131362683;
    public static final int decelerateAndComplete = 2131362684;
    /**
     * decor_content_parent is 2131362692 and default_activity_button is 2131362694;
     * defaultFlashcard, assigned in the static initializer, receives 2131362693 between them.
     */
    public static final int decor_content_parent = 2131362692;
    public static final int default_activity_button = 2131362694;
    public static final int definition = 2131362697;
    public static final int definition_container = 2131362698;
    public static final int delete = 2131362699;
    public static final int deleteContainer = 2131362701;
    public static final int deltaRelative = 2131362716;
    public static final int description = 2131362721;
    /**
     * descriptionContainer is 2131362722 and description_container is 2131362724, two values for
     * two spellings.
     */
    public static final int descriptionContainer = 2131362722;
    public static final int description_container = 2131362724;
    public static final int description_scroll = 2131362725;
    public static final int description_text = 2131362726;
    public static final int design_bottom_sheet = 2131362728;
    public static final int design_menu_item_action_area = 2131362729;
    public static final int design_menu_item_action_area_stub = 2131362730;
    public static final int design_menu_item_text = 2131362731;
    public static final int design_navigation_view = 2131362732;
    public static final int dialog_button = 2131362757;
    public static final int disableHome = 2131362762;
    public static final int divider = 2131362772;
    public static final int divider_view = 2131362797;
    public static final int do_not_know_it = 2131362802;
    public static final int done_button = 2131362824;
    /**
     * The eight names beginning with drag hold values from 2131362833 to 2131362842, in the order
     * they are spelled, with gaps where no name is bound.
     */
    public static final int dragAnticlockwise = 2131362833;
    public static final int dragClockwise = 2131362834;
    public static final int dragDown = 2131362835;
    public static final int dragEnd = 2131362837;
    public static final int dragLeft = 2131362839;
    public static final int dragRight = 2131362840;
    public static final int dragStart = 2131362841;
    public static final int dragUp = 2131362842;
    public static final int dropdown_menu = 2131362846;
    public static final int dueDate = 2131362847;
    public static final int easeIn = 2131362853;
    public static final int easeInOut = 2131362854;
    public static final int easeOut = 2131362855;
    public static final int east = 2131362856;
    public static final int edit_query = 2131362863;
    public static final int elapsed_time = 2131362869;
    public static final int emptyContainer = 2131362888;
    public static final int empty_dordalia = 2131362903;
    public static final int end = 2131362905;
    public static final int end_padder = 2131362908;
    public static final int entry = 2131362911;
    public static final int evaluate_container = 2131362928;
    public static final int evaluate_text = 2131362929;
    public static final int exit_survey = 2131362931;
    /**
     * The nineteen names beginning exo_ take the nineteen consecutive values 2131362932 through
     * 2131362950 in the order listed.
     */
    public static final int exo_artwork = 2131362932;
    public static final int exo_content_frame = 2131362933;
    public static final int exo_controller = 2131362934;
    public static final int exo_controller_placeholder = 2131362935;
    public static final int exo_controls = 2131362936;
    public static final int exo_duration = 2131362937;
    public static final int exo_ffwd = 2131362938;
    public static final int exo_next = 2131362939;
    public static final int exo_overlay = 2131362940;
    public static final int exo_pause = 2131362941;
    public static final int exo_play = 2131362942;
    public static final int exo_position = 2131362943;
    public static final int exo_prev = 2131362944;
    public static final int exo_progress = 2131362945;
    public static final int exo_repeat_toggle = 2131362946;
    public static final int exo_rew = 2131362947;
    public static final int exo_shuffle = 2131362948;
    public static final int exo_shutter = 2131362949;
    public static final int exo_subtitles = 2131362950;
    public static final int expandIcon = 2131362953;
    public static final int expand_activities_button = 2131362956;
    public static final int expanded = 2131362958;
    public static final int expanded_caption = 2131362959;
    public static final int expanded_caption_container = 2131362960;
    public static final int expanded_menu = 2131362961;
    public static final int fade = 2131362968;
    public static final int favourite = 2131362972;
    public static final int feedback = 2131362976;
    /**
     * feedbackContainer is 2131362977 and feedback_container is 2131362993; the two spellings do
     * not share a value.
     */
    public static final int feedbackContainer = 2131362977;
    public static final int feedback_answer = 2131362990;
    public static final int feedback_answer_container = 2131362991;
    public static final int feedback_answer_title = 2131362992;
    public static final int feedback_container = 2131362993;
    public static final int feedback_content_expand_collapse_btn = 2131362995;
    public static final int feedback_correct_answer = 2131362996;
    public static final int feedback_desc = 2131362997;
    public static final int feedback_description = 2131362998;
    public static final int feedback_footer = 2131363001;
    public static final int feedback_header = 2131363002;
    public static final int feedback_incorrect_answer = 2131363004;
    public static final int feedback_incorrect_description = 2131363005;
    public static final int feedback_separator = 2131363006;
    public static final int feedback_title = 2131363010;
    public static final int fill = 2131363021;
    public static final int fill_and_stroke = 2131363022;
    public static final int filled = 2131363025;
    public static final int fit = 2131363054;
    public static final int fixed = 2131363062;
    public static final int fixed_height = 2131363063;
    public static final int fixed_width = 2131363064;
    public static final int flashcard = 2131363084;
    /**
     * flashcardFocusView is 2131363085 and flip is 2131363092; flashcardSubTitle, assigned in the
     * static initializer, receives 2131363087 between them.
     */
    public static final int flashcardFocusView = 2131363085;
    public static final int flip = 2131363092;
    public static final int footer = 2131363105;
    public static final int forever = 2131363112;
    /**
     * forwardButton is 2131363114 and forward_button is 2131363117, distinct fields with distinct
     * values.
     */
    public static final int forwardButton = 2131363114;
    public static final int forward_button = 2131363117;
    public static final int fragment_container_view_tag = 2131363145;
    public static final int frameFragmentContainer = 2131363151;
    public static final int frost = 2131363160;
    /**
     * gallery_item_caption is 2131363167; the field gallery, assigned in the static initializer,
     * receives 2131363166, one below it.
     */
    public static final int gallery_item_caption = 2131363167;
    public static final int gallery_item_hero = 2131363168;
    public static final int gallery_item_title = 2131363169;
    public static final int ghost_view = 2131363173;
    public static final int ghost_view_holder = 2131363174;
    public static final int glide_custom_view_target_tag = 2131363175;
    public static final int gone = 2131363187;
    public static final int good_work_text = 2131363188;
    public static final int graph_container = 2131363198;
    public static final int graph_title = 2131363201;
    public static final int group_divider = 2131363215;
    public static final int guided_example_view = 2131363220;
    public static final int guideline_center = 2131363228;
    public static final int header = 2131363232;
    public static final int headerBottom = 2131363235;
    public static final int headerDivider = 2131363238;
    public static final int headerMinimiseIcon = 2131363239;
    public static final int height = 2131363252;
    public static final int hero = 2131363255;
    public static final int hidden = 2131363256;
    public static final int hint = 2131363271;
    public static final int hint_card = 2131363272;
    public static final int home = 2131363275;
    public static final int homeAsUp = 2131363276;
    public static final int honorRequest = 2131363281;
    public static final int horizontalSeekBarContainer = 2131363283;
    public static final int horizontal_only = 2131363285;
    /**
     * hotspotContainer is 2131363288; hotspot, assigned in the static initializer, receives
     * 2131363287, one below it.
     */
    public static final int hotspotContainer = 2131363288;
    public static final int icon = 2131363319;
    public static final int iconContainer = 2131363320;
    public static final int icon_group = 2131363321;
    public static final int icon_only = 2131363322;
    public static final int ifRoom = 2131363323;
    public static final int ignore = 2131363324;
    public static final int ignoreRequest = 2131363325;
    public static final int image = 2131363330;
    public static final int imageLightboxViewV2 = 2131363348;
    public static final int image_gallery = 2131363376;
    public static final int image_list = 2131363377;
    public static final int immediateStop = 2131363427;
    public static final int included = 2131363429;
    public static final int increaseVolumeButton = 2131363434;
    public static final int info = 2131363437;
    public static final int info_description = 2131363440;
    public static final int info_icon = 2131363441;
    public static final int info_positive_button = 2131363442;
    public static final int info_title = 2131363443;
    public static final int input_container = 2131363446;
    public static final int intro = 2131363467;
    public static final int invisible = 2131363468;
    public static final int italic = 2131363470;
    public static final int item = 2131363471;
    public static final int item_touch_helper_previous_elevation = 2131363479;
    public static final int jumpToEnd = 2131363517;
    public static final int jumpToStart = 2131363518;
    public static final int key_terms_count = 2131363606;
    public static final int keyterms = 2131363608;
    public static final int know_it = 2131363609;
    public static final int label = 2131363610;
    public static final int label_x_axis = 2131363614;
    public static final int label_y_axis = 2131363615;
    public static final int labeled = 2131363616;
    public static final int landscapeCCText = 2131363617;
    public static final int landscapeTranscriptHeader = 2131363618;
    public static final int landscapeTranscriptList = 2131363619;
    public static final int last_reviewed = 2131363625;
    public static final int layout = 2131363632;
    public static final int layoutDuration = 2131363639;
    public static final int layoutSeekbarContainer = 2131363667;
    public static final int left = 2131363692;
    public static final int light = 2131363700;
    public static final int line1 = 2131363710;
    public static final int line3 = 2131363712;
    public static final int line_chart_internal = 2131363715;
    public static final int linear = 2131363717;
    public static final int list = 2131363732;
    public static final int listMode = 2131363733;
    public static final int list_item = 2131363735;
    public static final int lottie_layer_name = 2131363749;
    public static final int marker = 2131363778;
    public static final int masked = 2131363783;
    public static final int match_constraint = 2131363787;
    public static final int match_correct_container = 2131363788;
    public static final int match_incorrect_container = 2131363789;
    public static final int match_parent = 2131363790;
    public static final int matching = 2131363791;
    public static final int maximizeButton = 2131363823;
    public static final int media = 2131363827;
    public static final int media_actions = 2131363828;
    public static final int media_controller_compat_view_tag = 2131363833;
    public static final int media_view = 2131363839;
    public static final int menuButton = 2131363840;
    public static final int message = 2131363843;
    public static final int middle = 2131363860;
    public static final int mini = 2131363862;
    public static final int miniPlayer = 2131363863;
    public static final int miniPlayerContainer = 2131363864;
    public static final int miniTabletPlayerContainer = 2131363865;
    public static final int minimiseButton = 2131363866;
    public static final int minimiseButtonTranscript = 2131363867;
    public static final int minimize_player = 2131363869;
    /**
     * moduleItemContainer is 2131363878 and module_item_container is 2131363881; moduleTitle at
     * 2131363880 and module_title at 2131363883 form another such pair.
     */
    public static final int moduleItemContainer = 2131363878;
    public static final int modulePulseView = 2131363879;
    public static final int moduleTitle = 2131363880;
    public static final int module_item_container = 2131363881;
    public static final int module_pulse_view = 2131363882;
    public static final int module_title = 2131363883;
    /**
     * The mojo names are split across both groups: mojoAudioPlayerContainer is 2131363884 here,
     * mojoFlashcard receives 2131363887 in the static initializer, mojoParentContainer is
     * 2131363889, and mojoProgressBar receives 2131363892 in the static initializer after
     * mojoPlaylistRecyclerView at 2131363891.
     */
    public static final int mojoAudioPlayerContainer = 2131363884;
    public static final int mojoParentContainer = 2131363889;
    public static final int mojoPlayerViewHeader = 2131363890;
    public static final int mojoPlaylistRecyclerView = 2131363891;
    public static final int month_grid = 2131363894;
    public static final int month_navigation_bar = 2131363895;
    public static final int month_navigation_fragment_toggle = 2131363896;
    public static final int month_navigation_next = 2131363897;
    public static final int month_navigation_previous = 2131363898;
    public static final int month_title = 2131363899;
    public static final int motion_base = 2131363905;
    public static final int mtrl_calendar_day_selector_frame = 2131363907;
    public static final int mtrl_calendar_days_of_week = 2131363908;
    public static final int mtrl_calendar_frame = 2131363909;
    public static final int mtrl_calendar_main_pane = 2131363910;
    public static final int mtrl_calendar_months = 2131363911;
    public static final int mtrl_calendar_selection_frame = 2131363912;
    public static final int mtrl_calendar_text_input_frame = 2131363913;
    public static final int mtrl_calendar_year_selector_frame = 2131363914;
    public static final int mtrl_card_checked_layer_id = 2131363915;
    public static final int mtrl_child_content_container = 2131363916;
    public static final int mtrl_internal_children_alpha_tag = 2131363917;
    public static final int mtrl_picker_fullscreen = 2131363919;
    public static final int mtrl_picker_header = 2131363920;
    public static final int mtrl_picker_header_selection_text = 2131363921;
    public static final int mtrl_picker_header_title_and_selection = 2131363922;
    public static final int mtrl_picker_header_toggle = 2131363923;
    public static final int mtrl_picker_text_input_date = 2131363924;
    public static final int mtrl_picker_text_input_range_end = 2131363925;
    public static final int mtrl_picker_text_input_range_start = 2131363926;
    public static final int mtrl_picker_title_text = 2131363927;
    public static final int multimedia = 2131363930;
    public static final int multimedia_count = 2131363931;
    public static final int multiply = 2131363933;
    public static final int nav_controller_view_tag = 2131363939;
    public static final int nav_host_fragment_container = 2131363943;
    public static final int navigate = 2131363950;
    public static final int navigationContainer = 2131363951;
    public static final int navigation_header_container = 2131363960;
    public static final int never = 2131363968;
    public static final int neverCompleteToEnd = 2131363969;
    public static final int neverCompleteToStart = 2131363970;
    public static final int nextButton = 2131363974;
    public static final int nextItem = 2131363976;
    public static final int next_image = 2131363983;
    public static final int noState = 2131363991;
    public static final int none = 2131363996;
    public static final int normal = 2131363997;
    public static final int north = 2131363998;
    public static final int notification_background = 2131364029;
    public static final int notification_main_column = 2131364030;
    public static final int notification_main_column_container = 2131364031;
    public static final int off = 2131364035;
    public static final int on = 2131364047;
    public static final int optionContainer = 2131364054;
    public static final int optionItem = 2131364055;
    public static final int option_icon = 2131364058;
    public static final int option_item = 2131364059;
    public static final int option_text = 2131364060;
    public static final int outline = 2131364065;
    /**
     * overlayView is 2131364071 and overlay_view is 2131364079, two separate values.
     */
    public static final int overlayView = 2131364071;
    public static final int overlay_container = 2131364072;
    public static final int overlay_view = 2131364079;
    public static final int overshoot = 2131364080;
    public static final int packed = 2131364081;
    public static final int pager = 2131364093;
    public static final int parallax = 2131364094;
    public static final int parent = 2131364095;
    public static final int parentPanel = 2131364103;
    public static final int parentRelative = 2131364104;
    public static final int parent_layout = 2131364109;
    public static final int parent_matrix = 2131364110;
    public static final int password_toggle = 2131364129;
    public static final int path = 2131364136;
    public static final int pathRelative = 2131364137;
    public static final int pause_button = 2131364140;
    public static final int percent = 2131364146;
    public static final int pie_chart = 2131364158;
    public static final int pin = 2131364160;
    public static final int placeholder = 2131364162;
    /**
     * playPauseButton is 2131364165, play_pause_button 2131364168 and playpause 2131364190; three
     * spellings, three different ints.
     */
    public static final int playPauseButton = 2131364165;
    public static final int playPauseContainer = 2131364166;
    public static final int play_button = 2131364167;
    public static final int play_pause_button = 2131364168;
    public static final int playbackSpeedButton = 2131364170;
    /**
     * playbackSpeedButton1 is 2131364171, one above playbackSpeedButton; the trailing digit makes
     * it a separate field.
     */
    public static final int playbackSpeedButton1 = 2131364171;
    public static final int playbackSpeedFrameLayout = 2131364172;
    public static final int playbackSpeedHeaderText = 2131364173;
    public static final int playbackSpeedText = 2131364175;
    public static final int playback_control_layout = 2131364176;
    public static final int playback_speed = 2131364177;
    /**
     * playerContainer is 2131364180 and player_container is 2131364181.
     */
    public static final int playerContainer = 2131364180;
    public static final int player_container = 2131364181;
    public static final int player_root = 2131364182;
    public static final int playlistButton = 2131364183;
    public static final int playlistHeader = 2131364184;
    public static final int playlistHeaderContainer = 2131364185;
    public static final int playlistHeaderDivider = 2131364186;
    public static final int playlistItemContainer = 2131364187;
    public static final int playlistParentContainer = 2131364188;
    public static final int playlistRightSideContainer = 2131364189;
    public static final int playpause = 2131364190;
    public static final int points = 2131364193;
    public static final int popover_parent = 2131364199;
    public static final int popover_pointer = 2131364200;
    public static final int position = 2131364207;
    public static final int postLayout = 2131364209;
    public static final int prepare = 2131364232;
    public static final int prepare_current_interactive = 2131364233;
    public static final int prepare_subtitle = 2131364234;
    public static final int prepare_view_switcher = 2131364235;
    public static final int prevItem = 2131364236;
    public static final int preview_thumbnail = 2131364245;
    public static final int previousButton = 2131364246;
    public static final int previous_image = 2131364250;
    /**
     * progressBar is 2131364264 and progress_bar is 2131364272; together with progress at
     * 2131364263 and progressbar at 2131364283, both assigned in the static initializer, there are
     * four names of this shape with four different values, so a lookup with the wrong one finds a
     * different int than intended.
     */
    public static final int progressBar = 2131364264;
    public static final int progress_bar = 2131364272;
    public static final int progress_bar_layout = 2131364273;
    public static final int progress_circular = 2131364275;
    public static final int progress_control = 2131364276;
    public static final int progress_graph = 2131364277;
    public static final int progress_horizontal = 2131364278;
    public static final int progress_loader = 2131364280;
    public static final int pulseAnimation = 2131364286;
    public static final int question = 2131364290;
    public static final int question_card = 2131364306;
    public static final int question_card_v2 = 2131364307;
    public static final int question_container = 2131364308;
    public static final int question_switcher = 2131364316;
    public static final int question_text = 2131364317;
    public static final int queueEmpty = 2131364321;
    public static final int queueEmptyMessage = 2131364322;
    public static final int radio = 2131364325;
    public static final int rectangles = 2131364375;
    public static final int recycleViewContainer = 2131364376;
    public static final int recyclerView = 2131364377;
    public static final int reduceVolumeButton = 2131364384;
    public static final int relParent = 2131364386;
    public static final int removeAndUndoContainer = 2131364391;
    public static final int removeFromQueue = 2131364392;
    public static final int restart_survey = 2131364466;
    public static final int reverseSawtooth = 2131364472;
    public static final int rewindButton = 2131364473;
    public static final int rewind_button = 2131364475;
    public static final int right = 2131364477;
    public static final int right_icon = 2131364481;
    public static final int right_side = 2131364482;
    public static final int rippleView = 2131364483;
    public static final int root = 2131364491;
    /**
     * rootContainer is 2131364495 and root_container is 2131364514, distinct values.
     */
    public static final int rootContainer = 2131364495;
    public static final int root_container = 2131364514;
    public static final int rounded = 2131364521;
    public static final int rvAudioPlaylist = 2131364527;
    public static final int save_non_transition_alpha = 2131364585;
    public static final int save_overlay_view = 2131364586;
    public static final int sawtooth = 2131364588;
    public static final int scale = 2131364589;
    public static final int screen = 2131364595;
    public static final int scrollIndicatorDown = 2131364599;
    public static final int scrollIndicatorUp = 2131364600;
    public static final int scrollView = 2131364602;
    public static final int scroll_up = 2131364605;
    public static final int scrollable = 2131364607;
    public static final int search_badge = 2131364631;
    public static final int search_bar = 2131364632;
    public static final int search_button = 2131364634;
    public static final int search_close_btn = 2131364635;
    public static final int search_edit_frame = 2131364636;
    public static final int search_go_btn = 2131364638;
    public static final int search_mag_icon = 2131364641;
    public static final int search_plate = 2131364642;
    public static final int search_src_text = 2131364643;
    public static final int search_voice_btn = 2131364644;
    public static final int seek = 2131364650;
    public static final int seekBarContainer = 2131364652;
    public static final int seekBarExpandIcon = 2131364653;
    public static final int seekBarParent = 2131364654;
    public static final int seek_bar_view = 2131364655;
    public static final int seekbar_bg = 2131364657;
    public static final int select_dialog_listview = 2131364659;
    public static final int selected = 2131364661;
    public static final int selectedStateImage = 2131364663;
    public static final int selection = 2131364664;
    public static final int separator = 2131364671;
    public static final int shapeView = 2131364679;
    public static final int sharedValueSet = 2131364680;
    public static final int sharedValueUnset = 2131364681;
    public static final int shortcut = 2131364683;
    public static final int showCustom = 2131364687;
    public static final int showHome = 2131364692;
    public static final int showTitle = 2131364697;
    public static final int show_less = 2131364699;
    public static final int show_more = 2131364700;
    public static final int show_more_container = 2131364701;
    public static final int shuffle = 2131364703;
    public static final int sin = 2131364732;
    public static final int skip = 2131364735;
    public static final int skipped = 2131364740;
    public static final int slashed = 2131364741;
    public static final int slide = 2131364742;
    public static final int snackbar_action = 2131364755;
    public static final int snackbar_text = 2131364756;
    public static final int south = 2131364764;
    public static final int spacer = 2131364768;
    public static final int speakerButton = 2131364769;
    public static final int spline = 2131364789;
    public static final int split_action_bar = 2131364794;
    public static final int spread = 2131364795;
    public static final int spread_inside = 2131364796;
    public static final int spring = 2131364797;
    public static final int square = 2131364798;
    public static final int src_atop = 2131364799;
    public static final int src_in = 2131364800;
    public static final int src_over = 2131364801;
    public static final int standard = 2131364803;
    public static final int star = 2131364804;
    public static final int start = 2131364805;
    public static final int startHorizontal = 2131364808;
    public static final int startTime = 2131364810;
    public static final int startVertical = 2131364812;
    public static final int staticLayout = 2131364815;
    public static final int staticPostLayout = 2131364816;
    /**
     * status_bar_latest_event_content is 2131364819; status, assigned in the static initializer,
     * receives 2131364817 just below it.
     */
    public static final int status_bar_latest_event_content = 2131364819;
    public static final int stepsIndicator = 2131364821;
    public static final int stop = 2131364822;
    public static final int stretch = 2131364823;
    public static final int stroke = 2131364824;
    public static final int strong = 2131364825;
    public static final int subTitle = 2131364845;
    public static final int subheader = 2131364847;
    public static final int submenuarrow = 2131364848;
    public static final int submit = 2131364853;
    public static final int submit_area = 2131364856;
    public static final int surface_view = 2131364875;
    public static final int survey_author_feedback = 2131364878;
    public static final int survey_header_card = 2131364879;
    public static final int survey_header_result = 2131364880;
    public static final int survey_likert_range = 2131364883;
    public static final int survey_likert_total = 2131364884;
    public static final int survey_total_subtext = 2131364889;
    public static final int tabMode = 2131364900;
    public static final int tabs = 2131364920;
    /**
     * The thirteen names beginning tag_ hold thirteen consecutive values, 2131364922 through
     * 2131364934.
     */
    public static final int tag_accessibility_actions = 2131364922;
    public static final int tag_accessibility_clickable_spans = 2131364923;
    public static final int tag_accessibility_heading = 2131364924;
    public static final int tag_accessibility_pane_title = 2131364925;
    public static final int tag_on_apply_window_listener = 2131364926;
    public static final int tag_on_receive_content_listener = 2131364927;
    public static final int tag_on_receive_content_mime_types = 2131364928;
    public static final int tag_screen_reader_focusable = 2131364929;
    public static final int tag_state_description = 2131364930;
    public static final int tag_transition_group = 2131364931;
    public static final int tag_unhandled_key_event_manager = 2131364932;
    public static final int tag_unhandled_key_listeners = 2131364933;
    public static final int tag_window_insets_animation_callback = 2131364934;
    public static final int tap_flip_toast = 2131364935;
    public static final int term = 2131364943;
    public static final int term_count = 2131364944;
    /**
     * dordalia_header sits between term_count and terms_practiced_text in the listing, and its
     * value, 2131364946, also lies between theirs, 2131364944 and 2131364951, so the value order
     * is kept here even though the spelling does not follow the same sort.
     */
    public static final int dordalia_header = 2131364946;
    public static final int terms_practiced_text = 2131364951;
    public static final int test_checkbox_android_button_tint = 2131364952;
    public static final int test_checkbox_app_button_tint = 2131364953;
    public static final int text = 2131364956;
    public static final int text2 = 2131364957;
    public static final int textSpacerNoButtons = 2131364992;
    public static final int textSpacerNoTitle = 2131364993;
    public static final int text_card = 2131365009;
    public static final int text_input_end_icon = 2131365012;
    public static final int text_input_start_icon = 2131365017;
    public static final int textinput_counter = 2131365025;
    public static final int textinput_definition_card = 2131365026;
    public static final int textinput_error = 2131365027;
    public static final int textinput_helper_text = 2131365028;
    public static final int texture_view = 2131365032;
    public static final int thumbnailView = 2131365040;
    public static final int thumbnail_holder = 2131365041;
    public static final int thumbnail_time = 2131365044;
    public static final int time = 2131365047;
    public static final int timeElapsed = 2131365048;
    public static final int timeRemaining = 2131365050;
    public static final int time_elapsed_text = 2131365053;
    /**
     * time_remaining_text is 2131365057; timeline, assigned in the static initializer, receives
     * 2131365058, one above it.
     */
    public static final int time_remaining_text = 2131365057;
    public static final int timer = 2131365061;
    public static final int tinyquiz_match = 2131365066;
    public static final int title = 2131365067;
    public static final int titleContainer = 2131365069;
    public static final int titleDividerNoCustom = 2131365070;
    public static final int title_container = 2131365081;
    public static final int title_group = 2131365083;
    public static final int title_message = 2131365087;
    public static final int title_template = 2131365089;
    public static final int title_text = 2131365090;
    public static final int toggleButton = 2131365111;
    public static final int toggle_button = 2131365112;
    public static final int toggle_orientation = 2131365118;
    public static final int toggle_orientation_landscape = 2131365119;
    public static final int toggle_picture_on_picture = 2131365121;
    public static final int toggle_picture_on_picture_landscape = 2131365122;
    /**
     * toolbarContainer is 2131365134 and toolbar_container is 2131365138; toolbar, assigned in the
     * static initializer, receives 2131365132, and toolbar_shadow and toolbar_title receive
     * 2131365142 and 2131365143.
     */
    public static final int toolbarContainer = 2131365134;
    public static final int toolbar_container = 2131365138;
    public static final int top = 2131365152;
    public static final int topPanel = 2131365154;
    public static final int total_time = 2131365161;
    public static final int touch_outside = 2131365162;
    /**
     * trackItemContainer is 2131365164 and track_item_container 2131365167; trackTitle at
     * 2131365166 and track_title at 2131365169 form a second such pair.
     */
    public static final int trackItemContainer = 2131365164;
    public static final int trackPulseView = 2131365165;
    public static final int trackTitle = 2131365166;
    public static final int track_item_container = 2131365167;
    public static final int track_pulse_view = 2131365168;
    public static final int track_title = 2131365169;
    public static final int track_title_layout = 2131365170;
    public static final int transcript = 2131365171;
    public static final int transcriptCloseButton = 2131365172;
    public static final int transcriptContainer = 2131365173;
    public static final int transcriptHeader = 2131365174;
    public static final int transcriptHeaderText = 2131365175;
    public static final int transcriptItemContainer = 2131365176;
    /**
     * transcriptList is 2131365177, separate from landscapeTranscriptList at 2131363619 and
     * aquila_video_player_transcript_List at 2131362046; three list names, three different values.
     */
    public static final int transcriptList = 2131365177;
    public static final int transcriptMinimiseButton = 2131365178;
    public static final int transcriptText = 2131365179;
    public static final int transcript_group = 2131365180;
    public static final int transition_current_scene = 2131365183;
    public static final int transition_layout_save = 2131365184;
    public static final int transition_position = 2131365185;
    public static final int transition_scene_layoutid_cache = 2131365186;
    public static final int transition_transform = 2131365187;
    public static final int triangle = 2131365189;
    public static final int tvTitle = 2131365242;
    public static final int txtShowHide = 2131365321;
    public static final int txtStatus = 2131365323;
    public static final int ucaView = 2131365357;
    public static final int uca_component = 2131365358;
    public static final int unchecked = 2131365367;
    public static final int undoDelete = 2131365373;
    public static final int uniform = 2131365378;
    public static final int unlabeled = 2131365379;
    public static final int unlistenedMarker = 2131365380;
    public static final int up = 2131365381;
    public static final int useLogo = 2131365390;
    public static final int value = 2131365404;
    public static final int verticalPlayPauseBtn = 2131365417;
    public static final int verticalSeekBar = 2131365418;
    public static final int verticalSeekBarContainer = 2131365419;
    public static final int vertical_only = 2131365420;
    public static final int video = 2131365421;
    public static final int videoChapterMarkerGroup = 2131365422;
    public static final int videoPlayerProgressBar = 2131365427;
    public static final int video_concept_check_pin = 2131365434;
    public static final int video_container = 2131365435;
    public static final int video_hotspot_view = 2131365437;
    public static final int video_player_seekbar = 2131365444;
    public static final int video_question_card = 2131365445;
    public static final int viewFlipper = 2131365464;
    public static final int view_change_button = 2131365476;
    public static final int view_end = 2131365478;
    public static final int view_offset_helper = 2131365480;
    public static final int view_pager = 2131365481;
    public static final int view_transition = 2131365483;
    public static final int visible = 2131365489;
    public static final int visible_removing_fragment_view_tag = 2131365490;
    public static final int volumeContainer = 2131365498;
    public static final int weak = 2131365533;
    public static final int web_view = 2131365536;
    public static final int west = 2131365544;
    public static final int wide = 2131365549;
    public static final int width = 2131365550;
    public static final int withText = 2131365551;
    public static final int wrap = 2131365555;
    public static final int wrap_content = 2131365556;
    public static final int wrap_content_constrained = 2131365557;
    public static final int x_left = 2131365568;
    public static final int x_right = 2131365569;
    /**
     * youTubePlayer holds 2131365571, the largest value in the class, 3779 above ALT. The 846
     * fields here therefore share a span of 3780 numbers, and the largest value is still 16118076
     * below Integer.MAX_VALUE, so every value is positive.
     */
    public static final int youTubePlayer = 2131365571;
    /**
     * From here to the end of the field list, each field is declared final without an initializer,
     * so it is not a constant variable: readers fetch it from this class at run time, reading it
     * triggers initialization of this class the first time, and it cannot be used as a case label
     * in a switch statement or as an annotation value, unlike the fields above.
     */
    public static final int action_shuffle;
    public static final int action_flip;
    public static final int action_long_alt;
    /**
     * toolbar is a blank final like the others in this group; its value, 2131365132, is set only
     * in the static initializer.
     */
    public static final int toolbar;
    public static final int toolbar_title;
    public static final int toolbar_shadow;
    /**
     * container gets 2131362587 in the static initializer, placing it between constraintroot and
     * content by value although it is declared down here.
     */
    public static final int container;
    public static final int progress;
    public static final int gallery;
    public static final int defaultFlashcard;
    public static final int timeline;
    public static final int flashcardSubTitle;
    public static final int mojoFlashcard;
    public static final int mojoProgressBar;
    /**
     * progressbar, all lowercase, is a blank final, whereas progressBar and progress_bar above
     * carry their values in the declaration; only this spelling is read at run time and barred
     * from case labels.
     */
    public static final int progressbar;
    public static final int status;
    public static final int hotspot;
    /**
     * progressTopBar is the last blank final declared; it receives 2131364269 in the static
     * initializer, between progressBar and progress_bar.
     */
    public static final int progressTopBar;

    static {
        // Java requires each blank static final to be assigned exactly once before the initializer
        // ends, and every field declared without a value above gets one assignment here. The order
        // of these assignments differs from the order of declaration, which is allowed because no
        // assignment reads another field; action_flip, for example, receives 2131361888.
        action_flip = 2131361888;
        action_long_alt = 2131361894;
        action_shuffle = 2131361927;
        // container receives 2131362587, four below content at 2131362591.
        container = 2131362587;
        defaultFlashcard = 2131362693;
        flashcardSubTitle = 2131363087;
        gallery = 2131363166;
        hotspot = 2131363287;
        mojoFlashcard = 2131363887;
        mojoProgressBar = 2131363892;
        // progress receives 2131364263, one below progressBar at 2131364264, so these two names
        // hold adjacent values but are read differently: progressBar is copied into readers,
        // progress is fetched at run time.
        progress = 2131364263;
        progressTopBar = 2131364269;
        progressbar = 2131364283;
        status = 2131364817;
        timeline = 2131365058;
        // toolbar, toolbar_shadow and toolbar_title receive 2131365132, 2131365142 and 2131365143,
        // interleaving by value with toolbarContainer and toolbar_container above.
        toolbar = 2131365132;
        toolbar_shadow = 2131365142;
        toolbar_title = 2131365143;
    }

    /**
     * The private constructor is the only one declared, so no instance of this class can be made
     * from outside it; all use goes through the static fields.
     */
    private R$id() {}
}
