/*
 * Holds a fixed table of named int identifiers inside one final class that cannot be instantiated,
 * so the rest of the program reads them only as static fields, for example R$id.toolbar. Nothing
 * here computes or changes anything: every member is a static final int set from a literal, and
 * the only constructor is private and empty. Because each value is a compile-time constant, Java
 * copies it into every class that refers to it when that class is compiled, so a change here
 * reaches only classes compiled after it.
 */
package com.melvivik.flashcards.lib;

/**
 * Declared final so no subclass can add or hide members; with the private constructor at the end,
 * the class acts as a plain namespace for the constants, and callers never hold an R$id object.
 */
public final class R$id {
    /**
     * The eight upper-case names come before every lower-case one because the list is ordered by
     * character code, where capitals sort first. Each field is a constant expression, so it can
     * serve as a switch case label, and two labels with equal values in one switch will not
     * compile.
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
     * The simple one-word names that follow, such as accelerate, linear or spline, are separate
     * constants from any similar names under a prefix, and each has its own value; code should
     * refer to the field rather than repeat its number, since a literal copied elsewhere would not
     * follow a later change here.
     */
    public static final int accelerate = 2131361815;
    public static final int accessibility_action_clickable_span = 2131361817;
    /**
     * The thirty-two accessibility_custom_action_ constants, 0 through 31, are ordered as text,
     * not as numbers. So _10 to _19 sit between _1 and _2, and _3 follows _29. Their values follow
     * that text order, not the numeric suffix: _1 is 2131361819 but _2 is 2131361830, eleven
     * higher. Code that wants the one for index n must name that field or look it up by name. It
     * cannot add n to _0.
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
     * action0 is its own constant, not part of the action_ family below, and its value is
     * unrelated to theirs.
     */
    public static final int action0 = 2131361856;
    /**
     * The action_bar_ names share a prefix but each holds a distinct value, from action_bar at
     * 2131361867 to action_bar_title at 2131361873, so a caller must use the exact name it needs.
     */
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
    /**
     * Names with a screen-style prefix and an underscore, such as activityCard_ and activityDeck_,
     * group identifiers by the place they serve; the prefix is part of the field name, not a
     * nested type.
     */
    public static final int activityCard_buttonClose = 2131361942;
    public static final int activityCard_titleTextView = 2131361943;
    public static final int activityDeck_fragment = 2131361944;
    public static final int activity_chooser_view_content = 2131361945;
    public static final int add = 2131361959;
    /**
     * Names ending in astrixTextView appear under several prefixes (addToDeck_, cardBack_,
     * cardBackContent_, cardFront_, cardFrontContent_, customInputTextLayout_). Each has its own
     * value, so choosing the wrong prefix reaches a different identifier, not the same one.
     */
    public static final int addToDeck_ConstraintLayout = 2131361963;
    public static final int addToDeck_astrixTextView = 2131361964;
    public static final int adjust_height = 2131361969;
    public static final int adjust_width = 2131361970;
    public static final int alertTitle = 2131361982;
    public static final int aligned = 2131361983;
    public static final int always = 2131361991;
    public static final int animateToEnd = 2131361994;
    public static final int animateToStart = 2131361995;
    public static final int asConfigured = 2131362052;
    public static final int async = 2131362077;
    public static final int auto = 2131362137;
    public static final int autoComplete = 2131362138;
    public static final int autoCompleteToEnd = 2131362139;
    public static final int autoCompleteToStart = 2131362140;
    /**
     * Names here and below must be used exactly as spelled, including their case, because a lookup
     * by name matches the whole field name.
     */
    public static final int backgroundImageView = 2131362147;
    /**
     * The six balloon constants (balloon plus five balloon_ names) run on consecutive values from
     * 2131362150 to 2131362155.
     */
    public static final int balloon = 2131362150;
    public static final int balloon_arrow = 2131362151;
    public static final int balloon_content = 2131362152;
    public static final int balloon_detail = 2131362153;
    public static final int balloon_icon = 2131362154;
    public static final int balloon_text = 2131362155;
    public static final int barrier = 2131362159;
    public static final int baseline = 2131362162;
    public static final int beginning = 2131362165;
    public static final int blocking = 2131362172;
    public static final int bottom = 2131362202;
    public static final int bounce = 2131362224;
    public static final int btn_no = 2131362272;
    public static final int buttonPanel = 2131362286;
    public static final int cancel_action = 2131362302;
    public static final int cancel_button = 2131362303;
    public static final int caption_text = 2131362308;
    public static final int cardBackContent_astrixTextView = 2131362310;
    public static final int cardBack_astrixTextView = 2131362311;
    public static final int cardFrontContent_astrixTextView = 2131362313;
    public static final int cardFront_astrixTextView = 2131362314;
    public static final int center = 2131362339;
    public static final int chain = 2131362343;
    public static final int checkbox = 2131362427;
    public static final int checked = 2131362428;
    public static final int chip = 2131362435;
    /**
     * chip1, chip2 and chip3 are three separate constants, 2131362436 to 2131362438, next to plain
     * chip and chip_group; the digit is part of the name, not an index into an array.
     */
    public static final int chip1 = 2131362436;
    public static final int chip2 = 2131362437;
    public static final int chip3 = 2131362438;
    public static final int chip_group = 2131362439;
    public static final int choiceContainer = 2131362443;
    public static final int chronometer = 2131362461;
    public static final int circle_center = 2131362465;
    public static final int clear_text = 2131362490;
    public static final int clockwise = 2131362494;
    public static final int collapseActionView = 2131362529;
    public static final int confirm_button = 2131362576;
    public static final int container = 2131362587;
    public static final int content = 2131362591;
    public static final int contentImageView = 2131362593;
    public static final int contentPanel = 2131362594;
    public static final int contiguous = 2131362614;
    public static final int coordinator = 2131362622;
    public static final int cos = 2131362629;
    public static final int counterclockwise = 2131362633;
    public static final int custom = 2131362659;
    public static final int customDialog_description = 2131362660;
    public static final int customDialog_title = 2131362661;
    /**
     * The seven customInputTextLayout_ constants run on consecutive values from 2131362662 to
     * 2131362668. astrixTextView comes first and topErrorTextView last because of the name order.
     */
    public static final int customInputTextLayout_astrixTextView = 2131362662;
    public static final int customInputTextLayout_bottomErrorTextView = 2131362663;
    public static final int customInputTextLayout_editText = 2131362664;
    public static final int customInputTextLayout_mainConstraintLayout = 2131362665;
    public static final int customInputTextLayout_mainLinearLayout = 2131362666;
    public static final int customInputTextLayout_titleTextView = 2131362667;
    public static final int customInputTextLayout_topErrorTextView = 2131362668;
    public static final int customPanel = 2131362669;
    public static final int cut = 2131362673;
    public static final int dark = 2131362675;
    public static final int dataBinding = 2131362680;
    public static final int date_picker_actions = 2131362681;
    public static final int decelerate = 2131362683;
    public static final int decelerateAndComplete = 2131362684;
    public static final int decor_content_parent = 2131362692;
    public static final int default_activity_button = 2131362694;
    public static final int deleteScreen_mainScrollView = 2131362708;
    public static final int deltaRelative = 2131362716;
    public static final int description_text = 2131362726;
    public static final int design_bottom_sheet = 2131362728;
    public static final int design_menu_item_action_area = 2131362729;
    public static final int design_menu_item_action_area_stub = 2131362730;
    public static final int design_menu_item_text = 2131362731;
    public static final int design_navigation_view = 2131362732;
    /**
     * The six dialogCard_ constants take consecutive values starting at 2131362736. Some of their
     * suffixes also appear under fragCardContent_ with different values.
     */
    public static final int dialogCard_buttonClose = 2131362736;
    public static final int dialogCard_customInputTextLayoutDeckName = 2131362737;
    public static final int dialogCard_deckNameLinearLayout = 2131362738;
    public static final int dialogCard_firstDeckLinearLayout = 2131362739;
    public static final int dialogCard_spinner = 2131362740;
    public static final int dialogCard_titleTextView = 2131362741;
    /**
     * The seven dialogCreateCard_ constants parallel the six fragmentCreateCard_ ones further
     * down. Only the dialog set has buttonClose. The two sets never share a value, so switching
     * between them means changing the prefix in the referring code.
     */
    public static final int dialogCreateCard_buttonClose = 2131362742;
    public static final int dialogCreateCard_customInputTextLayoutBack = 2131362743;
    public static final int dialogCreateCard_customInputTextLayoutFront = 2131362744;
    public static final int dialogCreateCard_deleteButton = 2131362745;
    public static final int dialogCreateCard_nextButton = 2131362746;
    public static final int dialogCreateCard_saveAndCloseButton = 2131362747;
    public static final int dialogCreateCard_switchButton = 2131362748;
    public static final int dialogCreateDeck_customInputTextLayout = 2131362749;
    public static final int dialogCreateDeck_nextButton = 2131362750;
    /**
     * dialogCreate_deleteButton is distinct from dialogCreateCard_deleteButton above it:
     * 2131362751 against 2131362745.
     */
    public static final int dialogCreate_deleteButton = 2131362751;
    /**
     * The five dialogDelete_ constants are separate from the two fragDelete_ ones later in the
     * list. Both sets include a buttonDelete and a titleText, each with its own value.
     */
    public static final int dialogDelete_buttonClose = 2131362752;
    public static final int dialogDelete_buttonDelete = 2131362753;
    public static final int dialogDelete_descriptionText = 2131362754;
    public static final int dialogDelete_title = 2131362755;
    public static final int dialogDelete_titleText = 2131362756;
    /**
     * dialog_button uses an underscore-only name, unlike the camel-case dialog prefixes above, and
     * it belongs to none of those groups.
     */
    public static final int dialog_button = 2131362757;
    public static final int disableHome = 2131362762;
    public static final int disjoint = 2131362767;
    /**
     * The six drag constants (dragDown, dragEnd, dragLeft, dragRight, dragStart, dragUp) are
     * independent values; their names sort alphabetically, not by direction pairs.
     */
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
    public static final int edit_query = 2131362863;
    public static final int elastic = 2131362870;
    public static final int end = 2131362905;
    public static final int endToStart = 2131362907;
    public static final int end_padder = 2131362908;
    public static final int expand_activities_button = 2131362956;
    public static final int expanded_menu = 2131362961;
    public static final int fade = 2131362968;
    public static final int fill = 2131363021;
    public static final int fill_and_stroke = 2131363022;
    public static final int filled = 2131363025;
    public static final int fixed = 2131363062;
    public static final int flip = 2131363092;
    public static final int floating = 2131363093;
    public static final int forever = 2131363112;
    /**
     * fragCardContent_ has five constants and fragCard_ has four. Only the Content set has
     * firstDeckLinearLayout. Because C sorts before the underscore, every fragCardContent_ name
     * sorts ahead of the fragCard_ ones.
     */
    public static final int fragCardContent_addDeck = 2131363118;
    public static final int fragCardContent_deckNameLinearLayout = 2131363119;
    public static final int fragCardContent_firstDeckLinearLayout = 2131363120;
    public static final int fragCardContent_spinner = 2131363121;
    public static final int fragCardContent_spinnerTextView = 2131363122;
    public static final int fragCard_addDeck = 2131363123;
    public static final int fragCard_deckNameLinearLayout = 2131363124;
    public static final int fragCard_spinner = 2131363125;
    public static final int fragCard_spinnerTextView = 2131363126;
    public static final int fragDelete_buttonDelete = 2131363127;
    public static final int fragDelete_titleText = 2131363128;
    /**
     * The five fragmentCreateCardContent_ constants include customInputTextLayoutDeckName and
     * buttonClose. fragmentCreateCard_ lacks both, and its four remaining suffixes match here but
     * carry their own values.
     */
    public static final int fragmentCreateCardContent_buttonClose = 2131363131;
    public static final int fragmentCreateCardContent_customInputTextLayoutBack = 2131363132;
    public static final int fragmentCreateCardContent_customInputTextLayoutDeckName = 2131363133;
    public static final int fragmentCreateCardContent_customInputTextLayoutFront = 2131363134;
    public static final int fragmentCreateCardContent_nextButton = 2131363135;
    public static final int fragmentCreateCard_customInputTextLayoutBack = 2131363136;
    public static final int fragmentCreateCard_customInputTextLayoutFront = 2131363137;
    public static final int fragmentCreateCard_deleteButton = 2131363138;
    public static final int fragmentCreateCard_nextButton = 2131363139;
    public static final int fragmentCreateCard_saveAndCloseButton = 2131363140;
    public static final int fragmentCreateCard_switchButton = 2131363141;
    public static final int fragmentCreateDeck_customInputTextLayout = 2131363142;
    public static final int fragmentCreateDeck_nextButton = 2131363143;
    /**
     * fragmentCreate_deleteButton is a separate constant from fragmentCreateCard_deleteButton just
     * above, 2131363144 against 2131363138.
     */
    public static final int fragmentCreate_deleteButton = 2131363144;
    /**
     * Several names end in _tag, such as this one and the mtrl_ and visible_removing_ tags below;
     * they are ordinary int constants like the rest, and nothing in this class gives them
     * different behaviour.
     */
    public static final int fragment_container_view_tag = 2131363145;
    public static final int ghost_view = 2131363173;
    public static final int ghost_view_holder = 2131363174;
    public static final int glide_custom_view_target_tag = 2131363175;
    public static final int gone = 2131363187;
    public static final int group_divider = 2131363215;
    public static final int guideline = 2131363221;
    public static final int header_title = 2131363250;
    public static final int height = 2131363252;
    public static final int home = 2131363275;
    public static final int homeAsUp = 2131363276;
    public static final int honorRequest = 2131363281;
    public static final int icon = 2131363319;
    public static final int icon_group = 2131363321;
    public static final int icon_only = 2131363322;
    public static final int ifRoom = 2131363323;
    public static final int ignore = 2131363324;
    public static final int ignoreRequest = 2131363325;
    public static final int image = 2131363330;
    public static final int imageView = 2131363360;
    public static final int imageViewContent = 2131363366;
    public static final int info = 2131363437;
    public static final int invisible = 2131363468;
    public static final int inward = 2131363469;
    public static final int italic = 2131363470;
    public static final int item_touch_helper_previous_elevation = 2131363479;
    public static final int jumpToEnd = 2131363517;
    public static final int jumpToStart = 2131363518;
    public static final int label = 2131363610;
    public static final int labeled = 2131363616;
    public static final int layout = 2131363632;
    public static final int left = 2131363692;
    public static final int leftToRight = 2131363695;
    public static final int light = 2131363700;
    public static final int line1 = 2131363710;
    public static final int line3 = 2131363712;
    public static final int linear = 2131363717;
    public static final int listMode = 2131363733;
    public static final int list_item = 2131363735;
    public static final int masked = 2131363783;
    /**
     * The six material_clock_ constants take consecutive values from 2131363800 to 2131363805.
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
    /**
     * The six material_timepicker_ constants run from 2131363812 to 2131363817;
     * material_textinput_timepicker just before them is a separate name outside this prefix.
     */
    public static final int material_timepicker_cancel_button = 2131363812;
    public static final int material_timepicker_container = 2131363813;
    public static final int material_timepicker_edit_text = 2131363814;
    public static final int material_timepicker_mode_button = 2131363815;
    public static final int material_timepicker_ok_button = 2131363816;
    public static final int material_timepicker_view = 2131363817;
    public static final int material_value_index = 2131363818;
    public static final int media_actions = 2131363828;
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
    public static final int mtrl_anchor_parent = 2131363906;
    /**
     * The eight mtrl_calendar_ constants run on consecutive values from 2131363907 to 2131363914.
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
    public static final int mtrl_motion_snapshot_view = 2131363918;
    /**
     * The nine mtrl_picker_ constants run on consecutive values from 2131363919 to 2131363927.
     */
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
    public static final int never = 2131363968;
    public static final int none = 2131363996;
    public static final int normal = 2131363997;
    public static final int notification_background = 2131364029;
    public static final int notification_main_column = 2131364030;
    public static final int notification_main_column_container = 2131364031;
    public static final int off = 2131364035;
    public static final int on = 2131364047;
    public static final int onAttachStateChangeListener = 2131364048;
    public static final int onDateChanged = 2131364049;
    public static final int outline = 2131364065;
    public static final int outward = 2131364066;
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
    public static final int placeholder = 2131364162;
    /**
     * position and postLayout are unrelated constants that sit next to each other only because of
     * name order.
     */
    public static final int position = 2131364207;
    public static final int postLayout = 2131364209;
    public static final int progress = 2131364263;
    public static final int progressBar = 2131364264;
    public static final int progress_circular = 2131364275;
    public static final int progress_horizontal = 2131364278;
    public static final int progress_loader = 2131364280;
    public static final int progressbar = 2131364283;
    public static final int question = 2131364290;
    public static final int radio = 2131364325;
    public static final int rectangles = 2131364375;
    public static final int reverseSawtooth = 2131364472;
    public static final int right = 2131364477;
    public static final int rightToLeft = 2131364480;
    public static final int right_icon = 2131364481;
    public static final int right_side = 2131364482;
    public static final int rippleView = 2131364483;
    public static final int root_container = 2131364514;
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
    public static final int scrollViewCard = 2131364603;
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
    public static final int shortcut = 2131364683;
    public static final int showCustom = 2131364687;
    public static final int showHome = 2131364692;
    public static final int showTitle = 2131364697;
    public static final int sin = 2131364732;
    public static final int slide = 2131364742;
    public static final int snackbar_action = 2131364755;
    public static final int snackbar_text = 2131364756;
    public static final int spacer = 2131364768;
    /**
     * The spinner identifiers come in three prefixes, spinnerContent_, spinnerDialog_ and
     * spinner_, each with its own values. spinnerDialog_ has only a disabled-view name, with no
     * enabledView beside it.
     */
    public static final int spinnerContent_disabledView = 2131364774;
    public static final int spinnerContent_enabledView = 2131364775;
    public static final int spinnerDialog_dissabledView = 2131364777;
    public static final int spinner_deckNameTextView = 2131364779;
    public static final int spinner_dissabledView = 2131364780;
    public static final int spinner_enabledView = 2131364781;
    public static final int spline = 2131364789;
    public static final int split_action_bar = 2131364794;
    public static final int spread = 2131364795;
    public static final int spread_inside = 2131364796;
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
    public static final int status = 2131364817;
    public static final int status_bar_latest_event_content = 2131364819;
    public static final int stop = 2131364822;
    public static final int stretch = 2131364823;
    public static final int stroke = 2131364824;
    public static final int submenuarrow = 2131364848;
    public static final int submit = 2131364853;
    public static final int submit_area = 2131364856;
    public static final int tabMode = 2131364900;
    /**
     * The eight tag_ constants are plain ints like the others. Their values skip some numbers
     * between them, so they cannot be walked as one contiguous range.
     */
    public static final int tag_accessibility_actions = 2131364922;
    public static final int tag_accessibility_clickable_spans = 2131364923;
    public static final int tag_accessibility_heading = 2131364924;
    public static final int tag_accessibility_pane_title = 2131364925;
    public static final int tag_screen_reader_focusable = 2131364929;
    public static final int tag_transition_group = 2131364931;
    public static final int tag_unhandled_key_event_manager = 2131364932;
    public static final int tag_unhandled_key_listeners = 2131364933;
    /**
     * The four test_ constants split into a checkbox pair and a radiobutton pair, each pair with
     * an android and an app variant, on consecutive values from 2131364952 to 2131364955.
     */
    public static final int test_checkbox_android_button_tint = 2131364952;
    public static final int test_checkbox_app_button_tint = 2131364953;
    public static final int test_radiobutton_android_button_tint = 2131364954;
    public static final int test_radiobutton_app_button_tint = 2131364955;
    /**
     * text and text2 are separate constants one apart, 2131364956 and 2131364957; the plain name
     * is not a zero index for the numbered one.
     */
    public static final int text = 2131364956;
    public static final int text2 = 2131364957;
    public static final int textSpacerNoButtons = 2131364992;
    public static final int textSpacerNoTitle = 2131364993;
    public static final int textView2 = 2131364999;
    public static final int textWatcher = 2131365006;
    /**
     * The three text_input_ icon names are distinct from the six textinput_ names that follow; the
     * underscore between text and input is part of the name.
     */
    public static final int text_input_end_icon = 2131365012;
    public static final int text_input_error_icon = 2131365013;
    public static final int text_input_start_icon = 2131365017;
    public static final int textinput_counter = 2131365025;
    public static final int textinput_error = 2131365027;
    public static final int textinput_helper_text = 2131365028;
    public static final int textinput_placeholder = 2131365029;
    public static final int textinput_prefix_text = 2131365030;
    public static final int textinput_suffix_text = 2131365031;
    public static final int thumbnailView = 2131365040;
    public static final int time = 2131365047;
    public static final int title = 2131365067;
    public static final int titleBar_linearLayout = 2131365068;
    public static final int titleDividerNoCustom = 2131365070;
    public static final int title_template = 2131365089;
    public static final int title_text = 2131365090;
    public static final int toolbar = 2131365132;
    public static final int toolbar_shadow = 2131365142;
    public static final int toolbar_title = 2131365143;
    public static final int top = 2131365152;
    public static final int topPanel = 2131365154;
    public static final int touch_outside = 2131365162;
    /**
     * The five transition_ constants run on consecutive values from 2131365183 to 2131365187.
     */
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
    public static final int useLogo = 2131365390;
    public static final int video_concept_check_pin = 2131365434;
    public static final int view_offset_helper = 2131365480;
    public static final int view_tree_lifecycle_owner = 2131365484;
    public static final int visible = 2131365489;
    public static final int visible_removing_fragment_view_tag = 2131365490;
    public static final int web_view = 2131365536;
    public static final int wide = 2131365549;
    public static final int width = 2131365550;
    public static final int withText = 2131365551;
    public static final int withinBounds = 2131365552;
    public static final int wrap = 2131365555;
    public static final int wrap_content = 2131365556;
    /**
     * Last field in name order. A new constant joins the list by name, and its value must fit in a
     * Java int like the rest.
     */
    public static final int zero_corner_chip = 2131365575;

    /**
     * The empty private constructor keeps any other class from creating an R$id. With the class
     * final, the only use left is reading the static fields above.
     */
    private R$id() {
    }
}
