/*
 * Holds 562 named int constants and nothing else; no code in the class reads, combines or checks
 * them, so each value means only what the code that refers to it makes of it. Every field is
 * public static final and set from a literal, so each one is a compile-time constant that javac
 * copies into the classes that use it. A caller compiled against one value keeps that number until
 * it is rebuilt, even if the value here changes. Names follow ASCII order: uppercase letters
 * first, then digits inside a name before letters, and underscore between uppercase and lowercase.
 * Values rise strictly along that order, with gaps, so no two fields share a value.
 */
package com.dratetia.ada.search2;

/**
 * Java accepts '$' as an ordinary identifier character, so source code refers to this type by its
 * full name, dollar sign included. The class is final and has only a private constructor, so it
 * cannot be subclassed or created, and all use goes through the static fields.
 */
public final class R$id {
  /**
   * The eight uppercase names sort ahead of all lowercase ones in ASCII, so they hold the lowest
   * values in the table, from 2131361794 here to 2131361813 for TOP_START.
   */
  public static final int BOTTOM_END = 2131361794;
  
  /**
   * This value is 2131361796, two above BOTTOM_END's 2131361794, so 2131361795 is unused here.
   * Neighbouring names do not imply neighbouring numbers, and one constant must not be derived
   * from another by adding an offset.
   */
  public static final int BOTTOM_START = 2131361796;
  
  /**
   * The next value after BOTTOM_START's 2131361796 is this 2131361800, a gap of four. These gaps
   * are part of the data as given and nothing in the class fills them.
   */
  public static final int NO_DEBUG = 2131361800;
  
  /**
   * Java names are case-sensitive, so SHOW_ALL (2131361805) and showAll (2131364684) are separate
   * fields. Both are plain ints, so passing one where the other was meant still compiles and fails
   * only at run time.
   */
  public static final int SHOW_ALL = 2131361805;
  
  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take the consecutive values 2131361805, 2131361806 and
   * 2131361807, because their names sit next to each other in sort order.
   */
  public static final int SHOW_PATH = 2131361806;
  
  public static final int SHOW_PROGRESS = 2131361807;
  
  public static final int TOP_END = 2131361811;
  
  public static final int TOP_START = 2131361813;
  
  /**
   * After TOP_START at 2131361813, this value of 2131361815 starts the lowercase names. Lowercase
   * 'a' sorts after every uppercase letter, so the lowercase names begin here.
   */
  public static final int accelerate = 2131361815;
  
  public static final int accessibility_action_clickable_span = 2131361817;
  
  /**
   * The 32 constants numbered _0 to _31 fill the unbroken range 2131361818 to 2131361849. They
   * follow string order, not numeric order: _1 is 2131361819, _10 is 2131361820, and _2 is only
   * 2131361830. The value for index n is therefore not this base plus n. For example, base + 2
   * gives 2131361820, which is _10.
   */
  public static final int accessibility_custom_action_0 = 2131361818;
  
  public static final int accessibility_custom_action_1 = 2131361819;
  
  /**
   * _10 comes straight after _1 because its third-last character '1' sorts before '2'. The _10 to
   * _19 group (2131361820 to 2131361829) sits between _1 and _2.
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
   * _2 follows _19 at 2131361830, and _20 to _29 then run 2131361831 to 2131361840. The same
   * string ordering repeats for each leading digit.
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
  
  /**
   * _3 is 2131361841, and _30 and _31 follow at 2131361842 and 2131361843. After them, _4 through
   * _9 take the last six slots, up to 2131361849.
   */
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
   * The digit '0' sorts before the uppercase 'D' of actionDown, and that comes before the
   * underscore of action_all. So action0 (2131361856), actionDown (2131361860) and action_all
   * (2131361863) appear in that order.
   */
  public static final int action0 = 2131361856;
  
  public static final int actionDown = 2131361860;
  
  public static final int actionDownUp = 2131361861;
  
  public static final int actionUp = 2131361862;
  
  public static final int action_all = 2131361863;
  
  /**
   * action_bar and its six longer variants take the unbroken range 2131361867 to 2131361873. A
   * shorter name always sorts before names that extend it.
   */
  public static final int action_bar = 2131361867;
  
  public static final int action_bar_activity_content = 2131361868;
  
  public static final int action_bar_container = 2131361869;
  
  public static final int action_bar_root = 2131361870;
  
  public static final int action_bar_spinner = 2131361871;
  
  public static final int action_bar_subtitle = 2131361872;
  
  public static final int action_bar_title = 2131361873;
  
  public static final int action_chapter = 2131361876;
  
  public static final int action_container = 2131361877;
  
  public static final int action_content = 2131361878;
  
  public static final int action_context_bar = 2131361879;
  
  public static final int action_divider = 2131361881;
  
  public static final int action_figure = 2131361886;
  
  public static final int action_filter = 2131361887;
  
  public static final int action_glossary = 2131361889;
  
  public static final int action_image = 2131361892;
  
  public static final int action_interactive = 2131361893;
  
  /**
   * action_menu_divider and action_menu_presenter are 2131361900 and 2131361901. They are followed
   * by the three action_mode_ names at 2131361903 to 2131361905.
   */
  public static final int action_menu_divider = 2131361900;
  
  public static final int action_menu_presenter = 2131361901;
  
  public static final int action_mode_bar = 2131361903;
  
  public static final int action_mode_bar_stub = 2131361904;
  
  public static final int action_mode_close_button = 2131361905;
  
  public static final int action_note = 2131361908;
  
  public static final int action_open_in_book = 2131361909;
  
  public static final int action_open_inline = 2131361910;
  
  /**
   * action_text is 2131361933, 23 above action_open_inline's 2131361910, the largest gap among the
   * action_ constants shown.
   */
  public static final int action_text = 2131361933;
  
  public static final int action_video = 2131361937;
  
  public static final int actions = 2131361941;
  
  public static final int activity_chooser_view_content = 2131361945;
  
  /**
   * add's value of 2131361959 sits 14 above activity_chooser_view_content's 2131361945. The size
   * of a gap carries no meaning that the class can show.
   */
  public static final int add = 2131361959;
  
  public static final int alertTitle = 2131361982;
  
  public static final int aligned = 2131361983;
  
  public static final int allStates = 2131361988;
  
  public static final int always = 2131361991;
  
  public static final int animateToEnd = 2131361994;
  
  public static final int animateToStart = 2131361995;
  
  public static final int antiClockwise = 2131362012;
  
  public static final int anticipate = 2131362013;
  
  public static final int applyButton = 2131362024;
  
  public static final int arc = 2131362050;
  
  public static final int asConfigured = 2131362052;
  
  public static final int async = 2131362077;
  
  /**
   * auto and its three autoComplete variants hold 2131362137 to 2131362140 with no gap. A name and
   * its extensions stay together in value as well as in order.
   */
  public static final int auto = 2131362137;
  
  public static final int autoComplete = 2131362138;
  
  public static final int autoCompleteToEnd = 2131362139;
  
  public static final int autoCompleteToStart = 2131362140;
  
  public static final int backButtonChaptersFilter = 2131362144;
  
  public static final int barrier = 2131362159;
  
  public static final int baseline = 2131362162;
  
  public static final int beginning = 2131362165;
  
  public static final int bestChoice = 2131362166;
  
  public static final int blocking = 2131362172;
  
  public static final int bookTextFooter = 2131362187;
  
  public static final int bottom = 2131362202;
  
  public static final int bottomSection = 2131362204;
  
  public static final int bottomview = 2131362223;
  
  public static final int bounce = 2131362224;
  
  public static final int buttonPanel = 2131362286;
  
  public static final int cancel_action = 2131362302;
  
  public static final int cancel_button = 2131362303;
  
  public static final int card_back = 2131362316;
  
  public static final int card_front = 2131362321;
  
  public static final int carryVelocity = 2131362331;
  
  public static final int categoryTitle = 2131362332;
  
  public static final int center = 2131362339;
  
  public static final int chain = 2131362343;
  
  public static final int chapterTitle = 2131362361;
  
  /**
   * checkBox (2131362424), checkBox2 (2131362425) and checkbox (2131362427) differ only in case or
   * a trailing digit, yet each is a separate constant. Uppercase 'B' sorts before lowercase 'b',
   * which is why checkbox comes after checkBox2.
   */
  public static final int checkBox = 2131362424;
  
  public static final int checkBox2 = 2131362425;
  
  public static final int checkbox = 2131362427;
  
  public static final int checked = 2131362428;
  
  public static final int chip = 2131362435;
  
  public static final int chip1 = 2131362436;
  
  public static final int chip2 = 2131362437;
  
  public static final int chip3 = 2131362438;
  
  public static final int chip_group = 2131362439;
  
  public static final int chronometer = 2131362461;
  
  public static final int circle_center = 2131362465;
  
  /**
   * The six clear names clearAll, clearAllHistory, clearButton, clearQuery, clearTextButton and
   * clear_text run unbroken from 2131362485 to 2131362490. clear_text comes last because
   * underscore sorts after every uppercase letter.
   */
  public static final int clearAll = 2131362485;
  
  public static final int clearAllHistory = 2131362486;
  
  public static final int clearButton = 2131362487;
  
  public static final int clearQuery = 2131362488;
  
  public static final int clearTextButton = 2131362489;
  
  public static final int clear_text = 2131362490;
  
  public static final int clockwise = 2131362494;
  
  public static final int close = 2131362495;
  
  public static final int closest = 2131362509;
  
  public static final int collapseActionView = 2131362529;
  
  public static final int column = 2131362543;
  
  public static final int column_reverse = 2131362544;
  
  public static final int compTitle = 2131362563;
  
  public static final int confirm_button = 2131362576;
  
  public static final int constraint = 2131362583;
  
  public static final int container = 2131362587;
  
  public static final int containerLayout = 2131362588;
  
  public static final int content = 2131362591;
  
  public static final int contentPanel = 2131362594;
  
  public static final int contentText = 2131362598;
  
  public static final int contentTypeText = 2131362600;
  
  public static final int contiguous = 2131362614;
  
  public static final int continuousVelocity = 2131362617;
  
  public static final int coordinator = 2131362622;
  
  public static final int cos = 2131362629;
  
  public static final int count = 2131362630;
  
  public static final int counterclockwise = 2131362633;
  
  /**
   * currentFilter, currentFilterCount and currentFilterWithCount are 2131362653, 2131362654 and
   * 2131362655. The value then skips 2131362656 before currentState at 2131362657.
   */
  public static final int currentFilter = 2131362653;
  
  public static final int currentFilterCount = 2131362654;
  
  public static final int currentFilterWithCount = 2131362655;
  
  public static final int currentState = 2131362657;
  
  public static final int custom = 2131362659;
  
  public static final int customPanel = 2131362669;
  
  public static final int cut = 2131362673;
  
  public static final int date_picker_actions = 2131362681;
  
  public static final int decelerate = 2131362683;
  
  public static final int decelerateAndComplete = 2131362684;
  
  public static final int deck_title = 2131362690;
  
  public static final int decor_content_parent = 2131362692;
  
  public static final int default_activity_button = 2131362694;
  
  public static final int deltaRelative = 2131362716;
  
  public static final int design_bottom_sheet = 2131362728;
  
  public static final int design_menu_item_action_area = 2131362729;
  
  public static final int design_menu_item_action_area_stub = 2131362730;
  
  public static final int design_menu_item_text = 2131362731;
  
  public static final int design_navigation_view = 2131362732;
  
  public static final int dialog_button = 2131362757;
  
  public static final int disableHome = 2131362762;
  
  public static final int disjoint = 2131362767;
  
  public static final int divider = 2131362772;
  
  /**
   * The eight drag names span 2131362833 to 2131362842, but 2131362836 and 2131362838 fall between
   * them. The run is not a dense range and cannot be indexed by position.
   */
  public static final int dragAnticlockwise = 2131362833;
  
  public static final int dragClockwise = 2131362834;
  
  public static final int dragDown = 2131362835;
  
  public static final int dragEnd = 2131362837;
  
  public static final int dragLeft = 2131362839;
  
  public static final int dragRight = 2131362840;
  
  public static final int dragStart = 2131362841;
  
  public static final int dragUp = 2131362842;
  
  public static final int drop_down_filter_item = 2131362845;
  
  public static final int dropdown_menu = 2131362846;
  
  /**
   * easeIn, easeInOut and easeOut are consecutive at 2131362853 to 2131362855. east follows at
   * 2131362856 because 'e' in "easeO" sorts before 't'.
   */
  public static final int easeIn = 2131362853;
  
  public static final int easeInOut = 2131362854;
  
  public static final int easeOut = 2131362855;
  
  public static final int east = 2131362856;
  
  public static final int edit_query = 2131362863;
  
  public static final int elastic = 2131362870;
  
  public static final int emptyImage = 2131362890;
  
  public static final int emptyTextSubTitle = 2131362900;
  
  public static final int emptyTextTitle = 2131362901;
  
  public static final int end = 2131362905;
  
  public static final int endToStart = 2131362907;
  
  public static final int end_padder = 2131362908;
  
  /**
   * The four errorState names take 2131362916 to 2131362919 with no gap, the same shape as the
   * four networkState names at 2131363964 to 2131363967.
   */
  public static final int errorStateDescription = 2131362916;
  
  public static final int errorStateLayout = 2131362917;
  
  public static final int errorStateProgress = 2131362918;
  
  public static final int errorStateTitle = 2131362919;
  
  public static final int expand = 2131362951;
  
  public static final int expand_activities_button = 2131362956;
  
  public static final int expanded_menu = 2131362961;
  
  public static final int fade = 2131362968;
  
  public static final int figure_parent_bg = 2131363018;
  
  public static final int fill = 2131363021;
  
  public static final int filled = 2131363025;
  
  /**
   * The filter names run from 2131363026 to 2131363040 with several skipped values inside, such as
   * 2131363027. Uppercase-suffixed names like filterSubLayout sort before filter_frame at
   * 2131363046.
   */
  public static final int filterContainer = 2131363026;
  
  public static final int filterDivider = 2131363028;
  
  public static final int filterDropdownContainer = 2131363029;
  
  public static final int filterLabel = 2131363030;
  
  public static final int filterLayout = 2131363031;
  
  public static final int filterNestedScroll = 2131363033;
  
  public static final int filterResetButton = 2131363035;
  
  public static final int filterSelector = 2131363039;
  
  public static final int filterSubLayout = 2131363040;
  
  public static final int filter_frame = 2131363046;
  
  public static final int filter_pills_container = 2131363049;
  
  public static final int fixed = 2131363062;
  
  public static final int flex_end = 2131363090;
  
  public static final int flex_start = 2131363091;
  
  public static final int flip = 2131363092;
  
  public static final int floating = 2131363093;
  
  public static final int forever = 2131363112;
  
  public static final int fragment_container_view_tag = 2131363145;
  
  public static final int frost = 2131363160;
  
  public static final int ghost_view = 2131363173;
  
  public static final int ghost_view_holder = 2131363174;
  
  public static final int glide_custom_view_target_tag = 2131363175;
  
  public static final int gone = 2131363187;
  
  public static final int group_divider = 2131363215;
  
  /**
   * guideline is 2131363221 and guideline2 is 2131363223, so 2131363222 is unused between them.
   * guideline3 then follows directly at 2131363224.
   */
  public static final int guideline = 2131363221;
  
  public static final int guideline2 = 2131363223;
  
  public static final int guideline3 = 2131363224;
  
  public static final int headerText = 2131363242;
  
  public static final int header_title = 2131363250;
  
  public static final int height = 2131363252;
  
  public static final int highlightLayout = 2131363263;
  
  public static final int highlightTxt = 2131363264;
  
  public static final int historyDivider = 2131363273;
  
  public static final int home = 2131363275;
  
  public static final int homeAsUp = 2131363276;
  
  public static final int honorRequest = 2131363281;
  
  public static final int horizontal_only = 2131363285;
  
  public static final int icon = 2131363319;
  
  public static final int icon_group = 2131363321;
  
  public static final int ifRoom = 2131363323;
  
  public static final int ignore = 2131363324;
  
  public static final int ignoreRequest = 2131363325;
  
  public static final int image = 2131363330;
  
  public static final int imageCaption = 2131363332;
  
  /**
   * imgRightArrow (2131363414) comes before immediateStop (2131363427) because 'g' sorts before
   * 'm' in the third character, even though "img" reads shorter.
   */
  public static final int imgRightArrow = 2131363414;
  
  public static final int immediateStop = 2131363427;
  
  public static final int included = 2131363429;
  
  public static final int info = 2131363437;
  
  public static final int inputFilterContainer = 2131363445;
  
  public static final int inputparentbg = 2131363449;
  
  public static final int invisible = 2131363468;
  
  public static final int inward = 2131363469;
  
  public static final int italic = 2131363470;
  
  /**
   * itemType (2131363478) comes before item_touch_helper_previous_elevation (2131363479) because
   * uppercase 'T' is below underscore in ASCII.
   */
  public static final int itemType = 2131363478;
  
  public static final int item_touch_helper_previous_elevation = 2131363479;
  
  public static final int jumpToEnd = 2131363517;
  
  public static final int jumpToStart = 2131363518;
  
  public static final int label = 2131363610;
  
  public static final int labelLayout = 2131363611;
  
  public static final int labeled = 2131363616;
  
  public static final int layerOne = 2131363628;
  
  public static final int layerTwo = 2131363629;
  
  public static final int layout = 2131363632;
  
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
   * The 19 material_ constants fill 2131363800 to 2131363818 without a gap. They sort after
   * match_parent because 'c' comes before 'e' in the fourth character.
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
  
  public static final int media_actions = 2131363828;
  
  public static final int media_controller_compat_view_tag = 2131363833;
  
  public static final int message = 2131363843;
  
  public static final int middle = 2131363860;
  
  public static final int mini = 2131363862;
  
  public static final int minimize = 2131363868;
  
  public static final int month_grid = 2131363894;
  
  public static final int month_navigation_bar = 2131363895;
  
  public static final int month_navigation_fragment_toggle = 2131363896;
  
  public static final int month_navigation_next = 2131363897;
  
  public static final int month_navigation_previous = 2131363898;
  
  public static final int month_title = 2131363899;
  
  public static final int moreResultsText = 2131363902;
  
  public static final int moreTxt = 2131363903;
  
  public static final int motion_base = 2131363905;
  
  /**
   * The 23 mtrl_ constants occupy the unbroken range 2131363906 to 2131363928. It starts right
   * after motion_base at 2131363905, and multiply follows at 2131363933.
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
  
  /**
   * The navigation_bar_item_ names take 2131363956 to 2131363959, and navigation_header_container
   * takes 2131363960. "bar" sorts before "header", which keeps all five adjacent.
   */
  public static final int navigation_bar_item_icon_view = 2131363956;
  
  public static final int navigation_bar_item_labels_group = 2131363957;
  
  public static final int navigation_bar_item_large_label_view = 2131363958;
  
  public static final int navigation_bar_item_small_label_view = 2131363959;
  
  public static final int navigation_header_container = 2131363960;
  
  public static final int networkStateErrorDescription = 2131363964;
  
  public static final int networkStateErrorText = 2131363965;
  
  public static final int networkStateLayout = 2131363966;
  
  public static final int networkStateProgress = 2131363967;
  
  /**
   * never, neverCompleteToEnd and neverCompleteToStart are 2131363968 to 2131363970. The
   * networkState names come just before them because 't' sorts below 'v'.
   */
  public static final int never = 2131363968;
  
  public static final int neverCompleteToEnd = 2131363969;
  
  public static final int neverCompleteToStart = 2131363970;
  
  public static final int noState = 2131363991;
  
  public static final int none = 2131363996;
  
  public static final int normal = 2131363997;
  
  public static final int north = 2131363998;
  
  /**
   * noteTxt (2131364016) sorts before note_filter_list (2131364017) because uppercase 'T' is below
   * underscore.
   */
  public static final int noteTxt = 2131364016;
  
  public static final int note_filter_list = 2131364017;
  
  public static final int notification_background = 2131364029;
  
  public static final int notification_main_column = 2131364030;
  
  public static final int notification_main_column_container = 2131364031;
  
  public static final int nowrap = 2131364032;
  
  public static final int off = 2131364035;
  
  public static final int on = 2131364047;
  
  public static final int options = 2131364062;
  
  public static final int outline = 2131364065;
  
  public static final int outward = 2131364066;
  
  public static final int overlay = 2131364070;
  
  public static final int overshoot = 2131364080;
  
  public static final int packed = 2131364081;
  
  public static final int pageNoText = 2131364086;
  
  public static final int pageText = 2131364091;
  
  public static final int parallax = 2131364094;
  
  public static final int parent = 2131364095;
  
  /**
   * parentBG is 2131364096 and parentBg is 2131364097. The two are separate fields that differ
   * only in the case of the last letter, so a typo between them silently picks the other value.
   */
  public static final int parentBG = 2131364096;
  
  public static final int parentBg = 2131364097;
  
  /**
   * parentLayout, parentPanel and parentRelative take 2131364102 to 2131364104. parent_matrix
   * comes at 2131364110, after every parent name with an uppercase next letter.
   */
  public static final int parentLayout = 2131364102;
  
  public static final int parentPanel = 2131364103;
  
  public static final int parentRelative = 2131364104;
  
  public static final int parent_matrix = 2131364110;
  
  public static final int password_toggle = 2131364129;
  
  public static final int path = 2131364136;
  
  public static final int pathRelative = 2131364137;
  
  public static final int percent = 2131364146;
  
  public static final int pin = 2131364160;
  
  /**
   * position (2131364207) comes before postLayout (2131364209) because "posi" sorts below "post".
   */
  public static final int position = 2131364207;
  
  public static final int postLayout = 2131364209;
  
  public static final int progress_circular = 2131364275;
  
  public static final int progress_horizontal = 2131364278;
  
  /**
   * progressbar is 2131364283, after progress_circular and progress_horizontal, because underscore
   * sorts below lowercase 'b'.
   */
  public static final int progressbar = 2131364283;
  
  public static final int queryInput = 2131364289;
  
  public static final int radio = 2131364325;
  
  public static final int rectangles = 2131364375;
  
  public static final int recyclerview = 2131364379;
  
  public static final int removeItem = 2131364393;
  
  public static final int resetfilter = 2131364432;
  
  public static final int resultScrollView = 2131364467;
  
  public static final int result_frame = 2131364468;
  
  public static final int reverseSawtooth = 2131364472;
  
  public static final int right = 2131364477;
  
  public static final int rightToLeft = 2131364480;
  
  public static final int right_icon = 2131364481;
  
  public static final int right_side = 2131364482;
  
  public static final int root = 2131364491;
  
  public static final int root_container = 2131364514;
  
  public static final int rounded = 2131364521;
  
  public static final int row = 2131364522;
  
  public static final int row_index_key = 2131364523;
  
  public static final int row_reverse = 2131364524;
  
  public static final int save_non_transition_alpha = 2131364585;
  
  public static final int save_overlay_view = 2131364586;
  
  public static final int sawtooth = 2131364588;
  
  public static final int scale = 2131364589;
  
  public static final int screen = 2131364595;
  
  public static final int scrollIndicatorDown = 2131364599;
  
  public static final int scrollIndicatorUp = 2131364600;
  
  public static final int scrollView = 2131364602;
  
  public static final int scrollable = 2131364607;
  
  public static final int searchDividerBottom = 2131364620;
  
  public static final int searchDividerMiddle = 2131364621;
  
  public static final int searchDividerTop = 2131364622;
  
  /**
   * The camel-case search names from searchDividerBottom to searchResultsView (2131364620 to
   * 2131364629) all sort before the search_ names that start at 2131364631. Uppercase letters sort
   * below underscore.
   */
  public static final int searchFiltersRecycleView = 2131364623;
  
  public static final int searchHistory = 2131364624;
  
  public static final int searchIcon = 2131364626;
  
  public static final int searchInputContainer = 2131364627;
  
  public static final int searchInputView = 2131364628;
  
  public static final int searchResultsView = 2131364629;
  
  public static final int search_badge = 2131364631;
  
  public static final int search_bar = 2131364632;
  
  public static final int search_button = 2131364634;
  
  public static final int search_close_btn = 2131364635;
  
  public static final int search_edit_frame = 2131364636;
  
  public static final int search_filter_header = 2131364637;
  
  public static final int search_go_btn = 2131364638;
  
  public static final int search_history_icon = 2131364639;
  
  public static final int search_history_title = 2131364640;
  
  public static final int search_mag_icon = 2131364641;
  
  public static final int search_plate = 2131364642;
  
  public static final int search_src_text = 2131364643;
  
  public static final int search_voice_btn = 2131364644;
  
  public static final int select_dialog_listview = 2131364659;
  
  /**
   * selected is 2131364661, two above select_dialog_listview's 2131364659. "select_" sorts before
   * "selecte" because underscore is below 'e'.
   */
  public static final int selected = 2131364661;
  
  public static final int selection_type = 2131364665;
  
  public static final int sharedValueSet = 2131364680;
  
  public static final int sharedValueUnset = 2131364681;
  
  public static final int shortcut = 2131364683;
  
  /**
   * showAll is 2131364684, far from SHOW_ALL's 2131361805. The lowercase name sorts among the "sh"
   * entries, after shortcut.
   */
  public static final int showAll = 2131364684;
  
  public static final int showCustom = 2131364687;
  
  public static final int showHome = 2131364692;
  
  public static final int showTitle = 2131364697;
  
  public static final int sin = 2131364732;
  
  public static final int skipped = 2131364740;
  
  public static final int slide = 2131364742;
  
  public static final int snackbar_action = 2131364755;
  
  public static final int snackbar_text = 2131364756;
  
  public static final int south = 2131364764;
  
  public static final int space_around = 2131364765;
  
  public static final int space_between = 2131364766;
  
  public static final int space_evenly = 2131364767;
  
  public static final int spacer = 2131364768;
  
  public static final int special_effects_controller_view_tag = 2131364770;
  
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
  
  public static final int status_bar_latest_event_content = 2131364819;
  
  public static final int stop = 2131364822;
  
  public static final int stretch = 2131364823;
  
  public static final int submenuarrow = 2131364848;
  
  public static final int submit_area = 2131364856;
  
  public static final int tabMode = 2131364900;
  
  /**
   * The 13 tag_ constants form the unbroken range 2131364922 to 2131364934, right after tabMode at
   * 2131364900 with a gap between.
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
  
  public static final int test_checkbox_android_button_tint = 2131364952;
  
  public static final int test_checkbox_app_button_tint = 2131364953;
  
  public static final int test_radiobutton_android_button_tint = 2131364954;
  
  public static final int test_radiobutton_app_button_tint = 2131364955;
  
  /**
   * text, text2 and textPopup are 2131364956, 2131364957 and 2131364987. The digit in text2 sorts
   * before any uppercase suffix, which keeps text and text2 adjacent.
   */
  public static final int text = 2131364956;
  
  public static final int text2 = 2131364957;
  
  public static final int textPopup = 2131364987;
  
  public static final int textSpacerNoButtons = 2131364992;
  
  public static final int textSpacerNoTitle = 2131364993;
  
  /**
   * textView at 2131364998 is followed by text_input_end_icon at 2131365012. The textinput_ names
   * come later still, from 2131365025, because lowercase 'i' is above underscore.
   */
  public static final int textView = 2131364998;
  
  public static final int text_input_end_icon = 2131365012;
  
  public static final int text_input_error_icon = 2131365013;
  
  public static final int text_input_start_icon = 2131365017;
  
  public static final int textinput_counter = 2131365025;
  
  public static final int textinput_error = 2131365027;
  
  public static final int textinput_helper_text = 2131365028;
  
  public static final int textinput_placeholder = 2131365029;
  
  public static final int textinput_prefix_text = 2131365030;
  
  public static final int textinput_suffix_text = 2131365031;
  
  public static final int thumbnail = 2131365036;
  
  public static final int time = 2131365047;
  
  public static final int tintView = 2131365063;
  
  /**
   * title, titleDividerNoCustom, titleLayout, title_filter and title_template rise from 2131365067
   * to 2131365089. The underscore names come last for the same ASCII reason.
   */
  public static final int title = 2131365067;
  
  public static final int titleDividerNoCustom = 2131365070;
  
  public static final int titleLayout = 2131365073;
  
  public static final int title_filter = 2131365082;
  
  public static final int title_template = 2131365089;
  
  public static final int top = 2131365152;
  
  public static final int topPanel = 2131365154;
  
  public static final int topview = 2131365160;
  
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
  
  public static final int upperSection = 2131365389;
  
  public static final int useLogo = 2131365390;
  
  public static final int vertical_only = 2131365420;
  
  public static final int video_parent_bg = 2131365439;
  
  public static final int view_offset_helper = 2131365480;
  
  public static final int view_transition = 2131365483;
  
  public static final int view_tree_lifecycle_owner = 2131365484;
  
  public static final int view_tree_saved_state_registry_owner = 2131365485;
  
  public static final int view_tree_view_model_store_owner = 2131365486;
  
  public static final int visible = 2131365489;
  
  public static final int visible_removing_fragment_view_tag = 2131365490;
  
  public static final int voiceInputButton = 2131365497;
  
  public static final int welcomeImage = 2131365541;
  
  public static final int welcomeTextSubTitle = 2131365542;
  
  public static final int welcomeTextTitle = 2131365543;
  
  public static final int west = 2131365544;
  
  public static final int width = 2131365550;
  
  public static final int withText = 2131365551;
  
  public static final int withinBounds = 2131365552;
  
  /**
   * wrap, wrap_content, wrap_content_constrained and wrap_reverse are the unbroken run 2131365555
   * to 2131365558.
   */
  public static final int wrap = 2131365555;
  
  public static final int wrap_content = 2131365556;
  
  public static final int wrap_content_constrained = 2131365557;
  
  public static final int wrap_reverse = 2131365558;
  
  public static final int x_left = 2131365568;
  
  public static final int x_right = 2131365569;
  
  /**
   * This is the largest value, 2131365575, only 3781 above the smallest, 2131361794. It leaves
   * 16118072 of headroom below Integer.MAX_VALUE (2147483647). Every constant is above half of
   * that maximum, so adding any two of them overflows int to a negative number.
   */
  public static final int zero_corner_chip = 2131365575;
  
  /**
   * This is the class's only constructor, and it is private. Nothing in the class calls it, so no
   * instance is ever created. Because all values are distinct constant expressions, any set of
   * these fields can be used together as switch case labels without a duplicate-label error.
   */
  private R$id() {}
}
