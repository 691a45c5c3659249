/*
 * Defines named integer identifiers as public static final int constants that other code compares
 * against or passes wherever an id is expected. Because each value is a compile-time constant,
 * javac copies it into every class that reads it, so a caller keeps the number it was compiled
 * with until it is recompiled. The class holds no state and no behaviour beyond these values, and
 * nothing else can be built from or added to it. The listed values rise in the same order as the
 * lines, so no two entries share a value.
 */
package com.melvivik.audiobook;

/**
 * Being final with only a private constructor, the class cannot be subclassed or instantiated from
 * outside, so every use reads a constant through the class name.
 */
public final class R$id {
    /**
     * Private and empty so that `new R$id()` is rejected outside this class; no instance is needed
     * because every member is static.
     */
    private R$id() {
    }

    /**
     * The uppercase names at the top are ordinary ints like the lowercase ones below and need no
     * special handling. Any of these constants can serve as a case label in a switch, since each
     * is a constant expression and no two values in this listing are equal. When such a value is
     * passed to Android's findViewById, the call returns null if no view in the searched hierarchy
     * carries that id, so callers should be ready for a missing view.
     */
    public static final int BOTTOM_END = 2131361794;
    public static final int BOTTOM_START = 2131361796;
    public static final int NO_DEBUG = 2131361800;
    public static final int SHOW_ALL = 2131361805;
    public static final int SHOW_PATH = 2131361806;
    public static final int SHOW_PROGRESS = 2131361807;
    public static final int TOP_END = 2131361811;
    public static final int TOP_START = 2131361813;
    /**
     * The values are unique but not contiguous: accelerate is 2131361815 and the entry before it
     * is 2131361813. Stepping through integers between two entries therefore does not visit only
     * defined ids.
     */
    public static final int accelerate = 2131361815;
    public static final int accessibility_action_clickable_span = 2131361817;
    /**
     * The 32 numbered entries from here to accessibility_custom_action_9 are ordered by text, not
     * by number, and their values follow that text order. For example, _0 is 2131361818, _1 is
     * 2131361819 and the next value, 2131361820, belongs to _10. Adding n to the value of _0
     * therefore does not give the entry for n: _0 plus 2 is _10, while _2 is 2131361830. Code that
     * maps an index to one of these ids must use an explicit table of the named constants.
     */
    public static final int accessibility_custom_action_0 = 2131361818;
    public static final int accessibility_custom_action_1 = 2131361819;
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
     * _2 sits after _19 because "2" sorts after "19" as text. This is why its value, 2131361830,
     * is one more than that of _19.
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
    public static final int accessibility_custom_action_31 = 2131361843;
    public static final int accessibility_custom_action_4 = 2131361844;
    public static final int accessibility_custom_action_5 = 2131361845;
    public static final int accessibility_custom_action_6 = 2131361846;
    public static final int accessibility_custom_action_7 = 2131361847;
    public static final int accessibility_custom_action_8 = 2131361848;
    public static final int accessibility_custom_action_9 = 2131361849;
    /**
     * action0 is a separate constant from the actionDown, actionUp and action_bar entries that
     * follow. Each name maps to its own int, so a similar-looking name cannot stand in for it.
     */
    public static final int action0 = 2131361856;
    /**
     * actionDown, actionDownUp and actionUp are three consecutive values, 2131361860 to
     * 2131361862. Code that tells them apart must compare against each constant and not against a
     * range.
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
    public static final int action_container = 2131361877;
    public static final int action_context_bar = 2131361879;
    public static final int action_divider = 2131361881;
    public static final int action_image = 2131361892;
    public static final int action_menu_divider = 2131361900;
    public static final int action_menu_presenter = 2131361901;
    public static final int action_mode_bar = 2131361903;
    public static final int action_mode_bar_stub = 2131361904;
    public static final int action_mode_close_button = 2131361905;
    public static final int action_text = 2131361933;
    public static final int actions = 2131361941;
    public static final int activity_chooser_view_content = 2131361945;
    public static final int add = 2131361959;
    public static final int adjust_height = 2131361969;
    public static final int adjust_width = 2131361970;
    public static final int alertTitle = 2131361982;
    public static final int aligned = 2131361983;
    public static final int allStates = 2131361988;
    public static final int animateToEnd = 2131361994;
    public static final int animateToStart = 2131361995;
    public static final int antiClockwise = 2131362012;
    public static final int anticipate = 2131362013;
    public static final int asConfigured = 2131362052;
    public static final int async = 2131362077;
    public static final int audioSettingsHeader = 2131362086;
    public static final int audioSettingsView = 2131362087;
    /**
     * The audio_ entries have spaced values (2131362090, 2131362099, 2131362104), so the numbers
     * carry no meaning beyond identity.
     */
    public static final int audio_control_layout = 2131362090;
    public static final int audio_playlist = 2131362099;
    public static final int audio_progress_bar = 2131362104;
    public static final int auto = 2131362137;
    public static final int autoComplete = 2131362138;
    public static final int autoCompleteToEnd = 2131362139;
    public static final int autoCompleteToStart = 2131362140;
    public static final int baseline = 2131362162;
    public static final int bestChoice = 2131362166;
    public static final int betaLabel = 2131362167;
    public static final int blocking = 2131362172;
    public static final int bottom = 2131362202;
    public static final int bounce = 2131362224;
    public static final int buttonPanel = 2131362286;
    public static final int callMeasure = 2131362298;
    public static final int cancel_action = 2131362302;
    public static final int cancel_button = 2131362303;
    public static final int carryVelocity = 2131362331;
    public static final int center = 2131362339;
    public static final int chain = 2131362343;
    public static final int chain2 = 2131362344;
    /**
     * chapterItemContainer, chapterPulseView and chapterTitle mirror the module and track triples
     * further down. Each prefix has its own three ints, so code written for one triple must swap
     * in all three constants of another to work on that set.
     */
    public static final int chapterItemContainer = 2131362354;
    public static final int chapterPulseView = 2131362359;
    public static final int chapterTitle = 2131362361;
    public static final int checkbox = 2131362427;
    public static final int checked = 2131362428;
    public static final int chip = 2131362435;
    public static final int chip_group = 2131362439;
    public static final int chronometer = 2131362461;
    public static final int clear_text = 2131362490;
    public static final int clockwise = 2131362494;
    public static final int closeButton = 2131362499;
    public static final int closeExpandContainer = 2131362501;
    public static final int closeIcon = 2131362502;
    public static final int closest = 2131362509;
    public static final int collapsedMinimizeIcon = 2131362531;
    public static final int confirm_button = 2131362576;
    public static final int constraint = 2131362583;
    public static final int container = 2131362587;
    public static final int content = 2131362591;
    public static final int contentContainer = 2131362592;
    public static final int contentPanel = 2131362594;
    public static final int content_placeholder = 2131362603;
    public static final int continuousVelocity = 2131362617;
    public static final int coordinator = 2131362622;
    public static final int cos = 2131362629;
    public static final int currentState = 2131362657;
    public static final int custom = 2131362659;
    public static final int customPanel = 2131362669;
    public static final int cut = 2131362673;
    public static final int dark = 2131362675;
    public static final int date_picker_actions = 2131362681;
    public static final int decelerate = 2131362683;
    public static final int decelerateAndComplete = 2131362684;
    public static final int decor_content_parent = 2131362692;
    public static final int default_activity_button = 2131362694;
    public static final int deltaRelative = 2131362716;
    public static final int design_bottom_sheet = 2131362728;
    public static final int design_menu_item_action_area = 2131362729;
    public static final int design_menu_item_action_area_stub = 2131362730;
    public static final int design_menu_item_text = 2131362731;
    public static final int design_navigation_view = 2131362732;
    public static final int dialog_button = 2131362757;
    public static final int divider_pause_at_end = 2131362794;
    public static final int divider_read_along = 2131362795;
    public static final int divider_speed = 2131362796;
    public static final int divider_view = 2131362797;
    public static final int dragAnticlockwise = 2131362833;
    public static final int dragClockwise = 2131362834;
    public static final int dragDown = 2131362835;
    public static final int dragEnd = 2131362837;
    public static final int dragLeft = 2131362839;
    public static final int dragRight = 2131362840;
    public static final int dragStart = 2131362841;
    public static final int dragUp = 2131362842;
    public static final int dropdown_menu = 2131362846;
    public static final int easeIn = 2131362853;
    public static final int easeInOut = 2131362854;
    public static final int easeOut = 2131362855;
    public static final int east = 2131362856;
    public static final int edit_query = 2131362863;
    public static final int emptyContainer = 2131362888;
    public static final int end = 2131362905;
    public static final int end_padder = 2131362908;
    /**
     * The exo_ block runs from 2131362932 to 2131362950 with no entry at 2131362936, between
     * exo_controller_placeholder and exo_duration. A loop over that numeric span would reach an
     * integer that is not a listed constant.
     */
    public static final int exo_artwork = 2131362932;
    public static final int exo_content_frame = 2131362933;
    public static final int exo_controller = 2131362934;
    public static final int exo_controller_placeholder = 2131362935;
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
    public static final int expanded_menu = 2131362961;
    public static final int fade = 2131362968;
    public static final int fill = 2131363021;
    public static final int filled = 2131363025;
    public static final int fit = 2131363054;
    public static final int fixed = 2131363062;
    public static final int fixed_height = 2131363063;
    public static final int fixed_width = 2131363064;
    public static final int flip = 2131363092;
    public static final int forever = 2131363112;
    /**
     * forwardButton, forwardButton1, forwardButton_container and forward_button are four distinct
     * ids, 2131363114 to 2131363117. Switching between the camelCase and underscore spellings
     * refers to a different number, so a lookup with the wrong one finds a different view or none
     * at all.
     */
    public static final int forwardButton = 2131363114;
    public static final int forwardButton1 = 2131363115;
    public static final int forwardButton_container = 2131363116;
    public static final int forward_button = 2131363117;
    public static final int fragment_container_view_tag = 2131363145;
    public static final int frost = 2131363160;
    public static final int ghost_view = 2131363173;
    public static final int ghost_view_holder = 2131363174;
    public static final int glide_custom_view_target_tag = 2131363175;
    public static final int gone = 2131363187;
    public static final int group_divider = 2131363215;
    public static final int guideline = 2131363221;
    public static final int headerDivider = 2131363238;
    public static final int headerMinimiseIcon = 2131363239;
    public static final int home = 2131363275;
    public static final int honorRequest = 2131363281;
    /**
     * horizontalSeekBarContainer and horizontalplayPauseContainer differ in capitalisation style.
     * Each must be referenced exactly as written, because Java names are case-sensitive.
     */
    public static final int horizontalSeekBarContainer = 2131363283;
    public static final int horizontal_only = 2131363285;
    public static final int horizontalplayPauseContainer = 2131363286;
    public static final int icon = 2131363319;
    public static final int icon_group = 2131363321;
    public static final int icon_only = 2131363322;
    public static final int ignore = 2131363324;
    public static final int ignoreRequest = 2131363325;
    public static final int image = 2131363330;
    public static final int immediateStop = 2131363427;
    public static final int included = 2131363429;
    /**
     * increaseSpeedButton (2131363433) and reduceSpeedButton (2131364383) are far apart in value
     * because ordering follows the names. Related controls share no numeric pattern that code
     * could compute.
     */
    public static final int increaseSpeedButton = 2131363433;
    public static final int info = 2131363437;
    public static final int infoButton = 2131363438;
    public static final int info_description = 2131363440;
    public static final int info_positive_button = 2131363442;
    public static final int info_title = 2131363443;
    public static final int invisible = 2131363468;
    public static final int italic = 2131363470;
    public static final int item_touch_helper_previous_elevation = 2131363479;
    public static final int jumpToEnd = 2131363517;
    public static final int jumpToStart = 2131363518;
    public static final int labeled = 2131363616;
    public static final int layerOne = 2131363628;
    public static final int layerTwo = 2131363629;
    public static final int layout = 2131363632;
    public static final int layoutInfoPopup = 2131363652;
    public static final int layout_audio_settings = 2131363677;
    public static final int layout_speed = 2131363681;
    public static final int layout_speed_control = 2131363682;
    public static final int left = 2131363692;
    public static final int light = 2131363700;
    public static final int line1 = 2131363710;
    public static final int line3 = 2131363712;
    public static final int linear = 2131363717;
    public static final int listMode = 2131363733;
    public static final int list_item = 2131363735;
    public static final int masked = 2131363783;
    public static final int match_constraint = 2131363787;
    public static final int match_parent = 2131363790;
    public static final int media_actions = 2131363828;
    public static final int media_controller_compat_view_tag = 2131363833;
    public static final int message = 2131363843;
    public static final int middle = 2131363860;
    public static final int mini = 2131363862;
    public static final int miniPlayer = 2131363863;
    public static final int miniPlayerContainer = 2131363864;
    public static final int miniTabletPlayerContainer = 2131363865;
    public static final int minimize_player = 2131363869;
    /**
     * moduleItemContainer, modulePulseView and moduleTitle follow the same suffix pattern as the
     * chapter and track triples, with their own consecutive values 2131363878 to 2131363880.
     */
    public static final int moduleItemContainer = 2131363878;
    public static final int modulePulseView = 2131363879;
    public static final int moduleTitle = 2131363880;
    /**
     * The four mojo entries jump from 2131363884 to 2131363889 and then run 2131363889 to
     * 2131363891. The missing integers in between are not constants here.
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
    /**
     * The mtrl_ block skips 2131363918 between mtrl_internal_children_alpha_tag and
     * mtrl_picker_fullscreen, so even same-prefix runs can have holes.
     */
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
    public static final int multiply = 2131363933;
    public static final int navigation_header_container = 2131363960;
    /**
     * networkContainer, networkErrorMessageText and networkMessageText are consecutive, 2131363961
     * to 2131363963. The error and plain message entries are different ids, so updating one view
     * does not touch the other.
     */
    public static final int networkContainer = 2131363961;
    public static final int networkErrorMessageText = 2131363962;
    public static final int networkMessageText = 2131363963;
    public static final int neverCompleteToEnd = 2131363969;
    public static final int neverCompleteToStart = 2131363970;
    public static final int noState = 2131363991;
    public static final int none = 2131363996;
    public static final int normal = 2131363997;
    public static final int north = 2131363998;
    public static final int notification_background = 2131364029;
    public static final int notification_main_column = 2131364030;
    public static final int notification_main_column_container = 2131364031;
    public static final int off = 2131364035;
    public static final int on = 2131364047;
    public static final int outline = 2131364065;
    public static final int overshoot = 2131364080;
    public static final int packed = 2131364081;
    public static final int parallax = 2131364094;
    public static final int parent = 2131364095;
    public static final int parentPanel = 2131364103;
    public static final int parentRelative = 2131364104;
    public static final int parent_matrix = 2131364110;
    public static final int password_toggle = 2131364129;
    public static final int path = 2131364136;
    public static final int pathRelative = 2131364137;
    public static final int pauseAtEndPageNewBadge = 2131364138;
    public static final int pause_at_end_label = 2131364139;
    public static final int percent = 2131364146;
    public static final int pin = 2131364160;
    /**
     * playPauseButton (2131364165) and play_pause_button (2131364168) are separate constants, as
     * are playPauseContainer and play_pause_progress_bar. Using the wrong spelling selects a
     * different id.
     */
    public static final int playPauseButton = 2131364165;
    public static final int playPauseContainer = 2131364166;
    public static final int play_pause_button = 2131364168;
    public static final int play_pause_progress_bar = 2131364169;
    /**
     * playbackSpeedNewBadge, pauseAtEndPageNewBadge and syleVikNewBadge share the NewBadge suffix
     * but have unrelated values. Code handling all three must list each constant.
     */
    public static final int playbackSpeedNewBadge = 2131364174;
    public static final int playback_control_layout = 2131364176;
    public static final int playback_speed = 2131364177;
    public static final int playback_speed_label = 2131364178;
    public static final int playlistHeader = 2131364184;
    public static final int playlistHeaderContainer = 2131364185;
    public static final int popover_parent = 2131364199;
    public static final int popover_pointer = 2131364200;
    public static final int position = 2131364207;
    public static final int postLayout = 2131364209;
    public static final int progressBar = 2131364264;
    public static final int progress_bar_layout = 2131364273;
    public static final int progress_circular = 2131364275;
    public static final int progress_horizontal = 2131364278;
    public static final int radio = 2131364325;
    /**
     * syleVikNewBadge is listed between radio and rectangles, and its value, 2131364344, lies
     * between theirs, so the ascending order still holds here. It is referenced by this exact
     * spelling.
     */
    public static final int syleVikNewBadge = 2131364344;
    public static final int rectangles = 2131364375;
    public static final int recycleViewContainer = 2131364376;
    public static final int reduceSpeedButton = 2131364383;
    public static final int reverseSawtooth = 2131364472;
    /**
     * rewindButton, rewindButton_container and rewind_button are three ids, 2131364473 to
     * 2131364475. This matches the forward group's split between camelCase and underscore names.
     */
    public static final int rewindButton = 2131364473;
    public static final int rewindButton_container = 2131364474;
    public static final int rewind_button = 2131364475;
    public static final int right = 2131364477;
    public static final int right_icon = 2131364481;
    public static final int right_side = 2131364482;
    public static final int root = 2131364491;
    public static final int rootContainer = 2131364495;
    public static final int rounded = 2131364521;
    public static final int save_non_transition_alpha = 2131364585;
    public static final int save_overlay_view = 2131364586;
    public static final int sawtooth = 2131364588;
    public static final int scale = 2131364589;
    public static final int screen = 2131364595;
    public static final int scrollIndicatorDown = 2131364599;
    public static final int scrollIndicatorUp = 2131364600;
    public static final int scrollView = 2131364602;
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
    public static final int seekBarExpandIcon = 2131364653;
    public static final int select_dialog_listview = 2131364659;
    public static final int selected = 2131364661;
    public static final int settingsButton = 2131364677;
    public static final int sharedValueSet = 2131364680;
    public static final int sharedValueUnset = 2131364681;
    public static final int shortcut = 2131364683;
    public static final int sin = 2131364732;
    public static final int skipped = 2131364740;
    public static final int slide = 2131364742;
    public static final int snackbar_action = 2131364755;
    public static final int snackbar_text = 2131364756;
    public static final int south = 2131364764;
    public static final int spacer = 2131364768;
    /**
     * speed_label and speed_read_along_label are adjacent values, 2131364771 and 2131364772, but
     * distinct. The same holds for the toggle_pause_at_end and toggle_read_along pair further
     * down.
     */
    public static final int speed_label = 2131364771;
    public static final int speed_read_along_label = 2131364772;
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
    public static final int start = 2131364805;
    public static final int startHorizontal = 2131364808;
    public static final int startVertical = 2131364812;
    public static final int staticLayout = 2131364815;
    public static final int staticPostLayout = 2131364816;
    public static final int status_bar_latest_event_content = 2131364819;
    public static final int stop = 2131364822;
    public static final int stretch = 2131364823;
    public static final int submenuarrow = 2131364848;
    public static final int submit_area = 2131364856;
    public static final int surface_view = 2131364875;
    public static final int tabMode = 2131364900;
    /**
     * The tag_ entries here are thirteen consecutive values from 2131364921 plus one to
     * 2131364934, one per line down to tag_window_insets_animation_callback. The run has no gaps,
     * but nothing else in the class depends on that.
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
    /**
     * The two test_checkbox_ entries are ordinary constants like the rest, and the class gives
     * them no different treatment.
     */
    public static final int test_checkbox_android_button_tint = 2131364952;
    public static final int test_checkbox_app_button_tint = 2131364953;
    public static final int text = 2131364956;
    public static final int text2 = 2131364957;
    public static final int textPopup = 2131364987;
    public static final int textSpacerNoButtons = 2131364992;
    public static final int textSpacerNoTitle = 2131364993;
    public static final int text_input_end_icon = 2131365012;
    public static final int text_input_start_icon = 2131365017;
    public static final int textinput_counter = 2131365025;
    public static final int textinput_error = 2131365027;
    public static final int textinput_helper_text = 2131365028;
    public static final int texture_view = 2131365032;
    public static final int time = 2131365047;
    /**
     * timeElapsed, timeElapsed_headspace, timeRemaining and timeRemaining_headspace run from
     * 2131365048 to 2131365051. time_elapsed_text and time_remaining_text, at 2131365053 and
     * 2131365057, are separate ids, so code that sets elapsed or remaining time must pick the
     * constant for the view it means.
     */
    public static final int timeElapsed = 2131365048;
    public static final int timeElapsed_headspace = 2131365049;
    public static final int timeRemaining = 2131365050;
    public static final int timeRemaining_headspace = 2131365051;
    public static final int time_elapsed_text = 2131365053;
    public static final int time_remaining_text = 2131365057;
    public static final int timer = 2131365061;
    public static final int title = 2131365067;
    public static final int titleDividerNoCustom = 2131365070;
    public static final int title_template = 2131365089;
    public static final int toggleButton = 2131365111;
    public static final int toggle_pause_at_end = 2131365120;
    public static final int toggle_read_along = 2131365123;
    public static final int top = 2131365152;
    public static final int topPanel = 2131365154;
    public static final int touch_outside = 2131365162;
    /**
     * trackItemContainer, trackPulseView and trackTitle complete the third parallel triple.
     * trackTitle (2131365166) differs from track_title (2131365169) and from track_title_layout
     * (2131365170).
     */
    public static final int trackItemContainer = 2131365164;
    public static final int trackPulseView = 2131365165;
    public static final int trackTitle = 2131365166;
    public static final int track_title = 2131365169;
    public static final int track_title_layout = 2131365170;
    public static final int transcript = 2131365171;
    public static final int transition_current_scene = 2131365183;
    public static final int transition_layout_save = 2131365184;
    public static final int transition_position = 2131365185;
    public static final int transition_scene_layoutid_cache = 2131365186;
    public static final int transition_transform = 2131365187;
    public static final int triangle = 2131365189;
    public static final int unchecked = 2131365367;
    public static final int uniform = 2131365378;
    public static final int unlabeled = 2131365379;
    public static final int up = 2131365381;
    /**
     * verticalPlayPauseBtn, verticalSeekBar and verticalSeekBarContainer are consecutive,
     * 2131365417 to 2131365419. They are the vertical counterparts in name only; the class does
     * not link them to the horizontal entries.
     */
    public static final int verticalPlayPauseBtn = 2131365417;
    public static final int verticalSeekBar = 2131365418;
    public static final int verticalSeekBarContainer = 2131365419;
    public static final int vertical_only = 2131365420;
    public static final int view_offset_helper = 2131365480;
    public static final int view_transition = 2131365483;
    public static final int visible = 2131365489;
    public static final int visible_removing_fragment_view_tag = 2131365490;
    public static final int west = 2131365544;
    public static final int wide = 2131365549;
    public static final int wrap = 2131365555;
    public static final int wrap_content = 2131365556;
    public static final int wrap_content_constrained = 2131365557;
    /**
     * x_left and x_right close the listing with the two highest values, 2131365568 and 2131365569.
     * A new constant placed after them would keep the ascending order only if its value is larger
     * than 2131365569.
     */
    public static final int x_left = 2131365568;
    public static final int x_right = 2131365569;
}
