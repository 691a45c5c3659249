/*
 * Holds a fixed table of named int identifiers and nothing else. Each name maps to a compile-time
 * constant, so callers read values as R$id.name and never create an instance. Names follow
 * character-code order, with uppercase names before lowercase ones, and the values rise in that
 * same order. The values have gaps, so an identifier cannot be worked out from a neighbour's
 * value; look each one up by name. No state changes at run time, and the class has no methods.
 */
package com.dratetia.contentselector;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or
 * instantiated. As public static final int fields with constant initialisers, these are
 * compile-time constants. Java copies their values into any class that reads them. If a value here
 * changes, every class that uses it must be recompiled, or it keeps the old number.
 */
public final class R$id {
    /**
     * The uppercase names come first because their character codes are lower than those of
     * lowercase letters. BOTTOM_END, at 2131361794, is the smallest value in the table. Gaps start
     * here already: BOTTOM_START is 2131361796, two above it, not one.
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
     * Lowercase names begin here. The values keep rising from the last uppercase entry, TOP_START
     * at 2131361813, to accelerate at 2131361815.
     */
    public static final int accelerate = 2131361815;
    public static final int accessibility_action_clickable_span = 2131361817;
    /**
     * The 32 custom-action ids, suffixes 0 to 31, take the consecutive values 2131361818 to
     * 2131361849. They are numbered in string order, not numeric order, so the suffix cannot be
     * added to the base value to find an id.
     */
    public static final int accessibility_custom_action_0 = 2131361818;
    public static final int accessibility_custom_action_1 = 2131361819;
    /**
     * Suffix 10 follows suffix 1 because the names sort as text. So _10 is 2131361820, just one
     * above _1 at 2131361819.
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
     * Worked example of the text ordering: _2 comes after _19, at 2131361830. That is 12 above _0,
     * not 2, so any loop that adds an index to _0's value gets the wrong id for every suffix from
     * 2 upward.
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
     * actionDown, actionDownUp and actionUp take three consecutive values, 2131361860 to
     * 2131361862. The next entry, action_bar, jumps to 2131361867. Camel-case names here sort
     * before underscore names because an uppercase letter has a lower code than '_'.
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
    public static final int alertTitle = 2131361982;
    public static final int aligned = 2131361983;
    public static final int allStates = 2131361988;
    public static final int animateToEnd = 2131361994;
    public static final int animateToStart = 2131361995;
    public static final int antiClockwise = 2131362012;
    public static final int anticipate = 2131362013;
    public static final int asConfigured = 2131362052;
    public static final int async = 2131362077;
    public static final int auto = 2131362137;
    public static final int autoComplete = 2131362138;
    public static final int autoCompleteToEnd = 2131362139;
    public static final int autoCompleteToStart = 2131362140;
    public static final int barrier = 2131362159;
    public static final int baseline = 2131362162;
    public static final int bestChoice = 2131362166;
    public static final int blocking = 2131362172;
    public static final int bottom = 2131362202;
    public static final int bounce = 2131362224;
    public static final int buttonPanel = 2131362286;
    public static final int callMeasure = 2131362298;
    public static final int cancel_button = 2131362303;
    public static final int carryVelocity = 2131362331;
    public static final int center = 2131362339;
    public static final int chain = 2131362343;
    public static final int chain2 = 2131362344;
    public static final int checkbox = 2131362427;
    public static final int checked = 2131362428;
    public static final int chip = 2131362435;
    public static final int chip1 = 2131362436;
    public static final int chip2 = 2131362437;
    public static final int chip3 = 2131362438;
    public static final int chip_group = 2131362439;
    public static final int chronometer = 2131362461;
    public static final int circle_center = 2131362465;
    public static final int clear_text = 2131362490;
    public static final int clockwise = 2131362494;
    public static final int closest = 2131362509;
    public static final int confirm_button = 2131362576;
    public static final int constraint = 2131362583;
    public static final int container = 2131362587;
    public static final int containerLayout = 2131362588;
    public static final int content = 2131362591;
    public static final int contentPanel = 2131362594;
    public static final int contentScroll = 2131362595;
    /**
     * contentSelector and contentSelectorMain are separate ids with adjacent values, 2131362596
     * and 2131362597. They differ only by the suffix, so a lookup must use the exact name.
     */
    public static final int contentSelector = 2131362596;
    public static final int contentSelectorMain = 2131362597;
    /**
     * The three content_selector_ names sit together at 2131362605 to 2131362607. They are not
     * adjacent to contentSelector, because underscore names sort after the camel-case ones.
     */
    public static final int content_selector_anchor_view = 2131362605;
    public static final int content_selector_tooltip_anchor_layer = 2131362606;
    public static final int content_selector_tooltip_bg_layer = 2131362607;
    public static final int contiguous = 2131362614;
    public static final int continuousVelocity = 2131362617;
    public static final int coordinator = 2131362622;
    public static final int cos = 2131362629;
    public static final int counterclockwise = 2131362633;
    public static final int currentState = 2131362657;
    public static final int custom = 2131362659;
    public static final int customPanel = 2131362669;
    public static final int cut = 2131362673;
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
    public static final int disjoint = 2131362767;
    /**
     * The divider names are spaced unevenly: dividerAudio is 2131362773 and dividerCopy is
     * 2131362775, skipping 2131362774. dividerDictionary (2131362777) to dividerFlashcard
     * (2131362779) skips 2131362778. Nothing in this table uses the skipped numbers, so they
     * cannot be assumed free or assigned by hand.
     */
    public static final int dividerAudio = 2131362773;
    public static final int dividerCopy = 2131362775;
    public static final int dividerDelete = 2131362776;
    public static final int dividerDictionary = 2131362777;
    public static final int dividerFlashcard = 2131362779;
    public static final int dividerHeader = 2131362780;
    public static final int dividerMenuOptions = 2131362782;
    public static final int dividerNewPost = 2131362783;
    public static final int dividerNote = 2131362784;
    public static final int dividerSearch = 2131362785;
    public static final int dividerStartAudiobook = 2131362786;
    public static final int downarrow = 2131362826;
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
    public static final int elastic = 2131362870;
    public static final int end = 2131362905;
    public static final int endToStart = 2131362907;
    public static final int expand_activities_button = 2131362956;
    public static final int expanded_menu = 2131362961;
    public static final int fade = 2131362968;
    public static final int fill = 2131363021;
    public static final int filled = 2131363025;
    public static final int fixed = 2131363062;
    public static final int flip = 2131363092;
    public static final int floating = 2131363093;
    public static final int forever = 2131363112;
    public static final int frost = 2131363160;
    public static final int ghost_view = 2131363173;
    public static final int ghost_view_holder = 2131363174;
    public static final int gone = 2131363187;
    public static final int group_divider = 2131363215;
    public static final int guideline = 2131363221;
    public static final int header_title = 2131363250;
    public static final int highlighter_view = 2131363270;
    public static final int home = 2131363275;
    public static final int honorRequest = 2131363281;
    public static final int horizontal_only = 2131363285;
    /**
     * Each colour has a bg id and a tick id with consecutive values, and the colours sort as
     * green, pink, yellow. For example, green is 2131363295 and 2131363296, and pink starts at
     * 2131363297.
     */
    public static final int ic_content_selector_green_checked_bg = 2131363295;
    public static final int ic_content_selector_green_checked_tick = 2131363296;
    public static final int ic_content_selector_pink_checked_bg = 2131363297;
    public static final int ic_content_selector_pink_checked_tick = 2131363298;
    public static final int ic_content_selector_yellow_checked_bg = 2131363299;
    public static final int ic_content_selector_yellow_checked_tick = 2131363300;
    /**
     * The ic_cs_highlight names form per-colour groups with consecutive values from 2131363301 to
     * 2131363315. Green and yellow each have five entries: checked bg, checked bottom, checked
     * tick, unchecked bg and unchecked bottom.
     */
    public static final int ic_cs_highlight_green_checked_bg = 2131363301;
    public static final int ic_cs_highlight_green_checked_bottom = 2131363302;
    public static final int ic_cs_highlight_green_checked_tick = 2131363303;
    public static final int ic_cs_highlight_green_unchecked_bg = 2131363304;
    public static final int ic_cs_highlight_green_unchecked_bottom = 2131363305;
    public static final int ic_cs_highlight_pink_checked_bg = 2131363306;
    public static final int ic_cs_highlight_pink_checked_bottom = 2131363307;
    /**
     * Only the pink group names its tick entry with the extra suffix _updated. Code that builds
     * these names from a colour and a fixed pattern would not find the pink tick under the plain
     * tick name.
     */
    public static final int ic_cs_highlight_pink_checked_tick_updated = 2131363308;
    public static final int ic_cs_highlight_pink_unchecked_bg = 2131363309;
    public static final int ic_cs_highlight_pink_unchecked_bottom = 2131363310;
    public static final int ic_cs_highlight_yellow_checked_bg = 2131363311;
    public static final int ic_cs_highlight_yellow_checked_bottom = 2131363312;
    public static final int ic_cs_highlight_yellow_checked_tick = 2131363313;
    public static final int ic_cs_highlight_yellow_unchecked_bg = 2131363314;
    public static final int ic_cs_highlight_yellow_unchecked_bottom = 2131363315;
    public static final int icon = 2131363319;
    public static final int icon_group = 2131363321;
    public static final int ignore = 2131363324;
    public static final int ignoreRequest = 2131363325;
    public static final int image = 2131363330;
    /**
     * The image names include imageHighLight (2131363342) and imageHighlighter (2131363344), which
     * differ in case and ending. They are distinct ids and must not be swapped.
     */
    public static final int imageAudio = 2131363331;
    public static final int imageClose = 2131363333;
    public static final int imageCopy = 2131363335;
    public static final int imageDelete = 2131363337;
    public static final int imageDictionary = 2131363338;
    public static final int imageFlashcard = 2131363340;
    /**
     * The three MaxLimitInfo ids sit right after the matching base names. For example,
     * imageFlashcard is 2131363340 and imageFlashcardMaxLimitInfo is 2131363341; the note and
     * highlight pairs follow the same pattern.
     */
    public static final int imageFlashcardMaxLimitInfo = 2131363341;
    public static final int imageHighLight = 2131363342;
    public static final int imageHighlightMaxLimitInfo = 2131363343;
    public static final int imageHighlighter = 2131363344;
    public static final int imageMenuOptions = 2131363349;
    public static final int imageNewPost = 2131363350;
    public static final int imageNote = 2131363351;
    public static final int imageNoteMaxLimitInfo = 2131363352;
    public static final int imageSearch = 2131363355;
    public static final int imageStartAudiobook = 2131363357;
    public static final int immediateStop = 2131363427;
    public static final int included = 2131363429;
    public static final int info = 2131363437;
    public static final int invisible = 2131363468;
    public static final int inward = 2131363469;
    public static final int italic = 2131363470;
    public static final int item_touch_helper_previous_elevation = 2131363479;
    public static final int jumpToEnd = 2131363517;
    public static final int jumpToStart = 2131363518;
    public static final int labeled = 2131363616;
    public static final int layout = 2131363632;
    /**
     * The layout names begin here, one after the plain layout id, 2131363632, and run in text
     * order. Their gaps do not match the gaps in the image and text groups, so one group's values
     * cannot be derived from another's.
     */
    public static final int layoutAudio = 2131363633;
    public static final int layoutCopy = 2131363635;
    public static final int layoutDelete = 2131363636;
    public static final int layoutDictionary = 2131363637;
    public static final int layoutFlashcard = 2131363645;
    public static final int layoutFlashcardInfo = 2131363646;
    public static final int layoutHeader = 2131363647;
    /**
     * layoutHighLight (2131363648), layoutHighlightInfo (2131363649) and layoutHighlighter
     * (2131363650) are three different ids. Case decides the order, so the capital-L name comes
     * first.
     */
    public static final int layoutHighLight = 2131363648;
    public static final int layoutHighlightInfo = 2131363649;
    public static final int layoutHighlighter = 2131363650;
    public static final int layoutMenuOptions = 2131363654;
    public static final int layoutNewPost = 2131363655;
    public static final int layoutNote = 2131363657;
    public static final int layoutNoteInfo = 2131363658;
    public static final int layoutOuterView = 2131363660;
    public static final int layoutParent = 2131363661;
    public static final int layoutSearch = 2131363665;
    public static final int layoutStartAudiobook = 2131363669;
    public static final int left = 2131363692;
    public static final int leftToRight = 2131363695;
    public static final int line1 = 2131363710;
    public static final int line3 = 2131363712;
    public static final int linear = 2131363717;
    public static final int listMode = 2131363733;
    public static final int list_item = 2131363735;
    public static final int masked = 2131363783;
    public static final int match_constraint = 2131363787;
    public static final int match_parent = 2131363790;
    /**
     * The material_ names run with no gaps from 2131363800 to 2131363818. A new name inserted in
     * sorted order here would shift every later value.
     */
    public static final int material_clock_display = 2131363800;
    public static final int material_clock_face = 2131363801;
    public static final int material_clock_hand = 2131363802;
    public static final int material_clock_period_am_button = 2131363803;
    public static final int material_clock_period_pm_button = 2131363804;
    public static final int material_clock_period_toggle = 2131363805;
    public static final int material_hour_text_input = 2131363806;
    public static final int material_hour_tv = 2131363807;
    public static final int material_label = 2131363808;
    public static final int material_minute_text_input = 2131363809;
    public static final int material_minute_tv = 2131363810;
    public static final int material_textinput_timepicker = 2131363811;
    public static final int material_timepicker_cancel_button = 2131363812;
    public static final int material_timepicker_container = 2131363813;
    public static final int material_timepicker_edit_text = 2131363814;
    public static final int material_timepicker_mode_button = 2131363815;
    public static final int material_timepicker_ok_button = 2131363816;
    public static final int material_timepicker_view = 2131363817;
    public static final int material_value_index = 2131363818;
    public static final int message = 2131363843;
    public static final int middle = 2131363860;
    public static final int mini = 2131363862;
    public static final int month_grid = 2131363894;
    public static final int month_navigation_bar = 2131363895;
    public static final int month_navigation_fragment_toggle = 2131363896;
    public static final int month_navigation_next = 2131363897;
    public static final int month_navigation_previous = 2131363898;
    public static final int month_title = 2131363899;
    public static final int motion_base = 2131363905;
    /**
     * The mtrl_ block also runs with no gaps, from 2131363906 to 2131363928, and it directly
     * follows motion_base at 2131363905.
     */
    public static final int mtrl_anchor_parent = 2131363906;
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
    public static final int mtrl_motion_snapshot_view = 2131363918;
    public static final int mtrl_picker_fullscreen = 2131363919;
    public static final int mtrl_picker_header = 2131363920;
    public static final int mtrl_picker_header_selection_text = 2131363921;
    public static final int mtrl_picker_header_title_and_selection = 2131363922;
    public static final int mtrl_picker_header_toggle = 2131363923;
    public static final int mtrl_picker_text_input_date = 2131363924;
    public static final int mtrl_picker_text_input_range_end = 2131363925;
    public static final int mtrl_picker_text_input_range_start = 2131363926;
    public static final int mtrl_picker_title_text = 2131363927;
    public static final int mtrl_view_tag_bottom_padding = 2131363928;
    public static final int multiply = 2131363933;
    public static final int navigation_header_container = 2131363960;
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
    public static final int outward = 2131364066;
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
    public static final int percent = 2131364146;
    public static final int pin = 2131364160;
    public static final int position = 2131364207;
    public static final int postLayout = 2131364209;
    public static final int progress_circular = 2131364275;
    public static final int progress_horizontal = 2131364278;
    public static final int radio = 2131364325;
    /**
     * radioColorGroup and radioGroupLayout are adjacent, at 2131364331 and 2131364332. They are
     * separate ids from the rd colour entries that follow after a gap.
     */
    public static final int radioColorGroup = 2131364331;
    public static final int radioGroupLayout = 2131364332;
    /**
     * rdGreen, rdPink and rdYellow take the consecutive values 2131364341 to 2131364343, in the
     * same colour order as the icon groups above.
     */
    public static final int rdGreen = 2131364341;
    public static final int rdPink = 2131364342;
    public static final int rdYellow = 2131364343;
    public static final int rectangles = 2131364375;
    public static final int reverseSawtooth = 2131364472;
    public static final int right = 2131364477;
    public static final int rightToLeft = 2131364480;
    public static final int right_icon = 2131364481;
    public static final int right_side = 2131364482;
    public static final int rounded = 2131364521;
    public static final int row_index_key = 2131364523;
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
    public static final int select_dialog_listview = 2131364659;
    public static final int selected = 2131364661;
    public static final int selection_type = 2131364665;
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
    public static final int startToEnd = 2131364811;
    public static final int startVertical = 2131364812;
    public static final int staticLayout = 2131364815;
    public static final int staticPostLayout = 2131364816;
    public static final int stop = 2131364822;
    public static final int stretch = 2131364823;
    public static final int submenuarrow = 2131364848;
    public static final int submit_area = 2131364856;
    public static final int tabMode = 2131364900;
    public static final int tag_accessibility_actions = 2131364922;
    public static final int tag_accessibility_clickable_spans = 2131364923;
    public static final int tag_accessibility_heading = 2131364924;
    public static final int tag_accessibility_pane_title = 2131364925;
    public static final int tag_screen_reader_focusable = 2131364929;
    public static final int tag_transition_group = 2131364931;
    public static final int tag_unhandled_key_event_manager = 2131364932;
    public static final int tag_unhandled_key_listeners = 2131364933;
    public static final int test_checkbox_android_button_tint = 2131364952;
    public static final int test_checkbox_app_button_tint = 2131364953;
    public static final int test_radiobutton_android_button_tint = 2131364954;
    public static final int test_radiobutton_app_button_tint = 2131364955;
    public static final int text = 2131364956;
    public static final int text2 = 2131364957;
    public static final int textAudio = 2131364960;
    public static final int textCopy = 2131364961;
    public static final int textDelete = 2131364962;
    public static final int textDescription = 2131364963;
    public static final int textDictionary = 2131364964;
    public static final int textFlashcard = 2131364967;
    /**
     * textHighLight (2131364968) and textHighlight (2131364969) differ only in the case of one
     * letter. They are two distinct constants, so a case-insensitive match would confuse them.
     */
    public static final int textHighLight = 2131364968;
    public static final int textHighlight = 2131364969;
    public static final int textMenuOptions = 2131364974;
    /**
     * textMenuOptionsBadge directly follows textMenuOptions, at 2131364975. The textNew badge
     * names come after it, from 2131364977.
     */
    public static final int textMenuOptionsBadge = 2131364975;
    public static final int textNewAudioBadge = 2131364977;
    public static final int textNewBadge = 2131364978;
    public static final int textNewCopyBadge = 2131364979;
    public static final int textNewDeleteBadge = 2131364980;
    public static final int textNewDictionaryBadge = 2131364981;
    public static final int textNewFlashcardBadge = 2131364982;
    public static final int textNewNoteBadge = 2131364983;
    public static final int textNewPost = 2131364984;
    /**
     * The name textNewsearchBadge is written with a lowercase s, unlike its sibling badge names.
     * References must use it as written, and that spelling is what places it after textNewPost in
     * the order.
     */
    public static final int textNewsearchBadge = 2131364985;
    public static final int textNote = 2131364986;
    public static final int textPopup = 2131364987;
    public static final int textSearch = 2131364988;
    public static final int textSpacerNoButtons = 2131364992;
    public static final int textSpacerNoTitle = 2131364993;
    public static final int textStartAudiobook = 2131364995;
    public static final int textTitle = 2131364996;
    public static final int text_input_end_icon = 2131365012;
    public static final int text_input_error_icon = 2131365013;
    public static final int text_input_start_icon = 2131365017;
    public static final int textinput_counter = 2131365025;
    public static final int textinput_error = 2131365027;
    public static final int textinput_helper_text = 2131365028;
    public static final int textinput_placeholder = 2131365029;
    public static final int textinput_prefix_text = 2131365030;
    public static final int textinput_suffix_text = 2131365031;
    public static final int time = 2131365047;
    public static final int title = 2131365067;
    public static final int titleDividerNoCustom = 2131365070;
    public static final int title_layout = 2131365086;
    public static final int title_template = 2131365089;
    /**
     * The first five toggle names are consecutive, from 2131365113 to 2131365117.
     */
    public static final int toggle_copy = 2131365113;
    public static final int toggle_flashcard = 2131365114;
    public static final int toggle_highlight = 2131365115;
    public static final int toggle_new_post = 2131365116;
    public static final int toggle_note = 2131365117;
    /**
     * toggle_search jumps to 2131365124, seven above toggle_note, and toggle_start_audio_book
     * follows at 2131365125. So the toggle names do not form one unbroken range.
     */
    public static final int toggle_search = 2131365124;
    public static final int toggle_start_audio_book = 2131365125;
    public static final int top = 2131365152;
    public static final int topPanel = 2131365154;
    public static final int touch_outside = 2131365162;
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
    public static final int upArrowOptions = 2131365382;
    public static final int uparrow = 2131365383;
    public static final int vertical_only = 2131365420;
    public static final int view_offset_helper = 2131365480;
    public static final int view_transition = 2131365483;
    public static final int visible = 2131365489;
    public static final int west = 2131365544;
    public static final int withinBounds = 2131365552;
    public static final int wrap = 2131365555;
    public static final int wrap_content = 2131365556;
    public static final int wrap_content_constrained = 2131365557;
    /**
     * x_left and x_right are adjacent, at 2131365568 and 2131365569, and sort after west and the
     * wrap names.
     */
    public static final int x_left = 2131365568;
    public static final int x_right = 2131365569;
    /**
     * The last and largest value in the table is 2131365575. Any new name that sorts after this
     * one would take a higher value.
     */
    public static final int zero_corner_chip = 2131365575;

    /**
     * This private no-argument constructor is the only constructor. It blocks instantiation from
     * outside the class, and the class itself never calls it.
     */
    private R$id() {
    }
}
