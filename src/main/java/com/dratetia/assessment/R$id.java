/*
 * Gives well over a thousand names a fixed int value each and does nothing else: it has no
 * methods, no changing state and no call order. Every member is a public static final int set from
 * a literal, so each one is a compile-time constant. Other code can use these constants as switch
 * labels, and the compiler copies the number into every class that reads it. The values lie
 * between 2131361792 and 2131365579, have gaps, and in places do not follow the order of
 * declaration. Callers must therefore name the constant they want and never work one value out
 * from another.
 */
package com.dratetia.assessment;

/**
 * The class is final and all its fields are static, so it is used only as R$id.someName. The
 * dollar sign is legal in a Java identifier and must be spelled exactly when the class is named.
 * Because every field is a constant variable, changing a value here has no effect on already
 * compiled classes that read it until those classes are recompiled, because they still hold the
 * old number.
 */
public final class R$id {
  /**
   * This is the lowest value in the class. The highest is zoom_in_out_expand_button, 2131365579,
   * which is 3787 above it. Every value is positive, and even the highest is 16118068 below
   * Integer.MAX_VALUE. Small sums therefore cannot overflow an int, but nothing in the class gives
   * such sums any meaning.
   */
  public static final int ALT = 2131361792;
  
  /**
   * Declared in the upper-case block. The name uses mixed case with a capital first letter, and
   * Java treats it as a different identifier from any lower-case spelling.
   */
  public static final int AudioPlayLayout = 2131361793;
  
  /**
   * BOTTOM_END is 2131361794 and BOTTOM_START is 2131361796, so the value between them has no name
   * in this class. Adding one to a constant does not reliably give the next declared one.
   */
  public static final int BOTTOM_END = 2131361794;
  
  /**
   * BOTTOM_START is two above BOTTOM_END, not one. Code that pairs start and end values must name
   * both constants rather than derive one from the other.
   */
  public static final int BOTTOM_START = 2131361796;
  
  /**
   * ALT (2131361792), CTRL, FUNCTION, META, SHIFT and SYM are plain distinct ints, not bit flags.
   * ALT is an exact multiple of 65536, so ALT | CTRL = 2131361792 | 2131361797 = 2131361797, which
   * is CTRL again. OR-ing them cannot record a combination.
   */
  public static final int CTRL = 2131361797;
  
  public static final int FUNCTION = 2131361798;
  
  public static final int META = 2131361799;
  
  /**
   * NO_DEBUG is 2131361800 and sits between META (2131361799) and ProgressBar (2131361801). Its
   * value places it among its neighbours and says nothing about any debug state.
   */
  public static final int NO_DEBUG = 2131361800;
  
  /**
   * ProgressBar (2131361801), progressBar (2131364264), progress_bar (2131364272) and progressbar
   * (2131364283) are four separate fields. Java names are case-sensitive, so picking the wrong
   * spelling still compiles but refers to a different id.
   */
  public static final int ProgressBar = 2131361801;
  
  /**
   * ProgressBarLayout (2131361802) is unrelated in value to progress_bar_layout (2131364273).
   * Matching the spelling exactly is the only way to get the intended number.
   */
  public static final int ProgressBarLayout = 2131361802;
  
  /**
   * ProgressBarText is 2131361803. Its nearest lower-case relative, progress_value_text, is
   * 2131364282, and neither can be reached from the other by arithmetic.
   */
  public static final int ProgressBarText = 2131361803;
  
  public static final int SHIFT = 2131361804;
  
  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS are consecutive: 2131361805, 2131361806 and 2131361807.
   * They are not masks: the low bits 13 | 14 = 15, so SHOW_ALL | SHOW_PATH equals SHOW_PROGRESS. A
   * test such as (x & SHOW_PATH) != 0 would also match SHOW_ALL's value.
   */
  public static final int SHOW_ALL = 2131361805;
  
  /**
   * SHOW_PATH differs from showCustom, showHome and showTitle (2131364687, 2131364692 and
   * 2131364697). The upper-case and camel-case show names are unrelated ids.
   */
  public static final int SHOW_PATH = 2131361806;
  
  public static final int SHOW_PROGRESS = 2131361807;
  
  /**
   * SYM is 2131361808, the last of the modifier-style names. SummaryVideoThumbnailView follows at
   * 2131361809 with nothing in common except the adjacent number.
   */
  public static final int SYM = 2131361808;
  
  public static final int SummaryVideoThumbnailView = 2131361809;
  
  /**
   * TOP_END (2131361811) and TOP_START (2131361813) again skip one value. Like the bottom pair,
   * they must be named and not computed.
   */
  public static final int TOP_END = 2131361811;
  
  public static final int TOP_START = 2131361813;
  
  /**
   * This is the first lower-case name. Every name declared above it, starting with a capital
   * letter, has a value below its 2131361815, but the class offers no test that tells the groups
   * apart.
   */
  public static final int accelerate = 2131361815;
  
  public static final int accessibility_action_clickable_span = 2131361817;
  
  /**
   * The accessibility_custom_action_N values follow the text order of the names, not N. For
   * example, _0 is 2131361818, _1 is 2131361819, _10 is 2131361820 and _2 is only 2131361830. Code
   * that needs action n must map n to these constants explicitly; accessibility_custom_action_0 +
   * n is wrong for every n from 2 to 31.
   */
  public static final int accessibility_custom_action_0 = 2131361818;
  
  public static final int accessibility_custom_action_1 = 2131361819;
  
  /**
   * _10 is exactly one above _1 because "10" sorts right after "1". Stepping from _1 by one
   * therefore lands on _10, not _2.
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
   * _2 (2131361830) comes after _19 (2131361829) in value, and the same break repeats at _3
   * (2131361841) after _29 (2131361840).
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
  
  /**
   * _30 (2131361842) and _31 (2131361843) sit between _3 (2131361841) and _4 (2131361844). That is
   * why _31 is not the numeric maximum of the run.
   */
  public static final int accessibility_custom_action_30 = 2131361842;
  
  public static final int accessibility_custom_action_31 = 2131361843;
  
  public static final int accessibility_custom_action_4 = 2131361844;
  
  public static final int accessibility_custom_action_5 = 2131361845;
  
  public static final int accessibility_custom_action_6 = 2131361846;
  
  public static final int accessibility_custom_action_7 = 2131361847;
  
  public static final int accessibility_custom_action_8 = 2131361848;
  
  /**
   * _9 ends the run at 2131361849. The 32 constants fill 2131361818 to 2131361849 with no gap, but
   * only their names say which action each one is.
   */
  public static final int accessibility_custom_action_9 = 2131361849;
  
  public static final int accountTableProgressBar = 2131361851;
  
  public static final int accountingTableViewContainer = 2131361854;
  
  public static final int action = 2131361855;
  
  /**
   * action0 is action + 1 (2131361856 against 2131361855) only because of where the names sort.
   * The trailing 0 is not an offset, and action_button and actions lie elsewhere.
   */
  public static final int action0 = 2131361856;
  
  public static final int actionButton = 2131361857;
  
  /**
   * actionDown, actionDownUp and actionUp are 2131361860, 2131361861 and 2131361862. OR-ing
   * actionDown and actionUp gives low bits 68 | 70 = 70, which is actionUp and not actionDownUp.
   * The combined name is its own constant.
   */
  public static final int actionDown = 2131361860;
  
  public static final int actionDownUp = 2131361861;
  
  public static final int actionUp = 2131361862;
  
  /**
   * The action_bar names run from 2131361867 to 2131361873 without a gap, through
   * action_bar_title. Switch statements may list all of them, because each value is distinct.
   */
  public static final int action_bar = 2131361867;
  
  public static final int action_bar_activity_content = 2131361868;
  
  public static final int action_bar_container = 2131361869;
  
  public static final int action_bar_root = 2131361870;
  
  public static final int action_bar_spinner = 2131361871;
  
  public static final int action_bar_subtitle = 2131361872;
  
  public static final int action_bar_title = 2131361873;
  
  /**
   * action_button (2131361875) and actionButton (2131361857) are distinct constants 18 apart. The
   * underscore changes which id is meant.
   */
  public static final int action_button = 2131361875;
  
  public static final int action_container = 2131361877;
  
  public static final int action_context_bar = 2131361879;
  
  /**
   * action_delete (2131361880) is separate from delete (2131362699) and delete_button
   * (2131362712), even though all three carry the word delete.
   */
  public static final int action_delete = 2131361880;
  
  public static final int action_divider = 2131361881;
  
  public static final int action_done = 2131361883;
  
  public static final int action_edit = 2131361885;
  
  public static final int action_flip = 2131361888;
  
  public static final int action_help = 2131361890;
  
  public static final int action_image = 2131361892;
  
  public static final int action_long_alt = 2131361894;
  
  public static final int action_long_description = 2131361895;
  
  public static final int action_menu_divider = 2131361900;
  
  public static final int action_menu_presenter = 2131361901;
  
  public static final int action_misspelled = 2131361902;
  
  public static final int action_mode_bar = 2131361903;
  
  public static final int action_mode_bar_stub = 2131361904;
  
  public static final int action_mode_close_button = 2131361905;
  
  /**
   * action_next (2131361907) and action_previous (2131361919) are 12 apart, with unrelated names
   * in between. Paging code has to name each one.
   */
  public static final int action_next = 2131361907;
  
  public static final int action_points = 2131361914;
  
  public static final int action_previous = 2131361919;
  
  public static final int action_save_incorrect = 2131361922;
  
  public static final int action_scale_marker = 2131361923;
  
  public static final int action_settings = 2131361926;
  
  public static final int action_shuffle = 2131361927;
  
  /**
   * action_submit (2131361932) is one of several submit-like names. button_assessment_submit is
   * 2131362292, submit is 2131364853 and submitQuizBtn is 2131364855, so each needs its own case.
   */
  public static final int action_submit = 2131361932;
  
  public static final int action_text = 2131361933;
  
  public static final int action_transcript = 2131361935;
  
  public static final int action_try_again = 2131361936;
  
  public static final int action_writer_send = 2131361940;
  
  /**
   * actions (2131361941) is unrelated in value to action (2131361855). The plural is a separate
   * constant, not a collection of the singular ones.
   */
  public static final int actions = 2131361941;
  
  public static final int activity_chooser_view_content = 2131361945;
  
  public static final int add = 2131361959;
  
  public static final int add_comment = 2131361965;
  
  public static final int add_nested_table_view = 2131361966;
  
  /**
   * adjust_height (2131361969) and adjust_width (2131361970) are consecutive. They are still two
   * unrelated ints, and neither encodes a direction that code could compute.
   */
  public static final int adjust_height = 2131361969;
  
  public static final int adjust_width = 2131361970;
  
  /**
   * advanced_keyboard (2131361974) and basic_keyboard (2131362163) are far apart in value. So are
   * greek_keyboard, trigonometry_keyboard and the math keyboards further down, so each keyboard
   * must be picked by name.
   */
  public static final int advanced_keyboard = 2131361974;
  
  public static final int alertTitle = 2131361982;
  
  public static final int aligned = 2131361983;
  
  public static final int allStates = 2131361988;
  
  public static final int always = 2131361991;
  
  public static final int anchored = 2131361992;
  
  public static final int animateToEnd = 2131361994;
  
  public static final int animateToStart = 2131361995;
  
  public static final int animation_image = 2131361996;
  
  /**
   * answer (2131361997), answerText (2131362003), answer_text_view (2131362011) and userResponse
   * (2131365395) are four distinct ids. Only the exact spelling chosen decides which one a lookup
   * gets.
   */
  public static final int answer = 2131361997;
  
  public static final int answerContent = 2131362000;
  
  public static final int answerResultLayout = 2131362002;
  
  public static final int answerText = 2131362003;
  
  public static final int answer_card = 2131362005;
  
  public static final int answer_image = 2131362007;
  
  /**
   * answer_text_view is eight above answerText. The camel-case and snake-case answer names form
   * separate blocks: answerContent through answerText, then answer_card through answer_text_view.
   */
  public static final int answer_text_view = 2131362011;
  
  public static final int antiClockwise = 2131362012;
  
  public static final int anticipate = 2131362013;
  
  /**
   * The aquila_video_player_ names fill 2131362038 to 2131362049 with no gap, twelve values for
   * twelve names. They take names as they stand and should not be confused with tdx_video_player_
   * or video_player.
   */
  public static final int aquila_video_player_container = 2131362038;
  
  public static final int aquila_video_player_duration = 2131362039;
  
  /**
   * Each _landscape field (2131362040 and 2131362042) is a separate id from its plain partner
   * (2131362039 and 2131362041). Code that handles both orientations must look up both constants.
   */
  public static final int aquila_video_player_duration_landscape = 2131362040;
  
  public static final int aquila_video_player_position = 2131362041;
  
  public static final int aquila_video_player_position_landscape = 2131362042;
  
  public static final int aquila_video_player_progress = 2131362043;
  
  public static final int aquila_video_player_root = 2131362044;
  
  public static final int aquila_video_player_thumbnail = 2131362045;
  
  /**
   * The capital L in transcript_List is part of the identifier. A lower-case transcript_list would
   * not compile, and transcriptList (2131365177) is a different constant.
   */
  public static final int aquila_video_player_transcript_List = 2131362046;
  
  public static final int aquila_video_player_transcript_close_button = 2131362047;
  
  public static final int aquila_video_player_transcript_container = 2131362048;
  
  public static final int aquila_video_player_view = 2131362049;
  
  public static final int arc = 2131362050;
  
  public static final int areYouSure = 2131362051;
  
  public static final int asConfigured = 2131362052;
  
  /**
   * The camel-case assessment names (assessmentAudioChoice to assessmentView, 2131362056 to
   * 2131362063) and the snake-case ones (assessment_audio_layout to
   * assessment_toolbar_title_holder, 2131362064 to 2131362075) form two adjacent runs.
   * assessmentView and assessment_layout are unrelated despite the similar names.
   */
  public static final int assessmentAudioChoice = 2131362056;
  
  public static final int assessmentBlockedStateView = 2131362057;
  
  public static final int assessmentJournalButtonLayout = 2131362058;
  
  public static final int assessmentRecyclerView = 2131362059;
  
  public static final int assessmentStatus = 2131362060;
  
  public static final int assessmentSummaryView = 2131362061;
  
  public static final int assessmentTitle = 2131362062;
  
  public static final int assessmentView = 2131362063;
  
  /**
   * assessment_audio_layout (2131362064) differs from audio_layout (2131362091) and from
   * AudioPlayLayout (2131361793). Three near-synonyms mean three separate values.
   */
  public static final int assessment_audio_layout = 2131362064;
  
  public static final int assessment_button_layout = 2131362065;
  
  public static final int assessment_custom_options = 2131362066;
  
  public static final int assessment_feedback = 2131362067;
  
  public static final int assessment_layout = 2131362069;
  
  public static final int assessment_media_view = 2131362070;
  
  public static final int assessment_split_tablet_layout = 2131362071;
  
  public static final int assessment_tablet_layout = 2131362072;
  
  public static final int assessment_toolbar_layout = 2131362073;
  
  public static final int assessment_toolbar_title = 2131362074;
  
  public static final int assessment_toolbar_title_holder = 2131362075;
  
  /**
   * assignment_submit_button is 2131362076, just past the assessment_ run. The shared prefix
   * letters do not put it inside that group's range.
   */
  public static final int assignment_submit_button = 2131362076;
  
  public static final int async = 2131362077;
  
  public static final int attempt_history = 2131362080;
  
  /**
   * audio (2131362083), audioPlayer (2131362084) and audio_player (2131362095) are three
   * constants. audioPlayer and audio_player differ only by case and underscore but are eleven
   * apart.
   */
  public static final int audio = 2131362083;
  
  public static final int audioPlayer = 2131362084;
  
  public static final int audioTitleText = 2131362088;
  
  public static final int audio_card_view = 2131362089;
  
  public static final int audio_control_layout = 2131362090;
  
  public static final int audio_layout = 2131362091;
  
  /**
   * audio_player and audio_player_container (2131362096) are consecutive, while audioPlayer sits
   * at 2131362084. Renaming between these spellings changes the number that code receives.
   */
  public static final int audio_player = 2131362095;
  
  public static final int audio_player_container = 2131362096;
  
  public static final int audio_playlist = 2131362099;
  
  /**
   * audio_playlist_view (2131362102) and audio_playlist (2131362099) differ by three.
   * mojoPlaylistRecyclerView and rvAudioPlaylist are further playlist-related ids elsewhere.
   */
  public static final int audio_playlist_view = 2131362102;
  
  public static final int audio_progress = 2131362103;
  
  public static final int audio_progress_bar = 2131362104;
  
  public static final int audio_title = 2131362106;
  
  public static final int authorName = 2131362135;
  
  public static final int author_feedback = 2131362136;
  
  public static final int auto = 2131362137;
  
  public static final int autoComplete = 2131362138;
  
  public static final int autoCompleteToEnd = 2131362139;
  
  public static final int autoCompleteToStart = 2131362140;
  
  public static final int autoSaveText = 2131362141;
  
  public static final int backButton = 2131362143;
  
  /**
   * The balloon names run from 2131362150 to 2131362155 with no gap. balloon_text and
   * balloon_detail are different ids even when they are shown together.
   */
  public static final int balloon = 2131362150;
  
  public static final int balloon_arrow = 2131362151;
  
  public static final int balloon_content = 2131362152;
  
  public static final int balloon_detail = 2131362153;
  
  public static final int balloon_icon = 2131362154;
  
  public static final int balloon_text = 2131362155;
  
  public static final int banner = 2131362156;
  
  public static final int bar = 2131362157;
  
  public static final int bar_chart_internal = 2131362158;
  
  public static final int barrier = 2131362159;
  
  public static final int baseline = 2131362162;
  
  /**
   * basic_keyboard (2131362163) is one of at least seven keyboard ids spread over the class.
   * comb_math_keyboard is 2131362545, math_editor_keyboard is 2131363819 and
   * multipart_math_keyboard is 2131363932.
   */
  public static final int basic_keyboard = 2131362163;
  
  public static final int beginning = 2131362165;
  
  public static final int bestChoice = 2131362166;
  
  public static final int betaLabel = 2131362167;
  
  public static final int beta_textView = 2131362168;
  
  public static final int bitmapHolder = 2131362170;
  
  public static final int blocking = 2131362172;
  
  public static final int boclip_error = 2131362175;
  
  public static final int border = 2131362200;
  
  public static final int bottom = 2131362202;
  
  /**
   * The bottomSheet names (Choice, CloseButton, Layout, NextButton and PreviousButton) are
   * 2131362206 to 2131362210 with no gap. bottom_sheet (2131362220) and design_bottom_sheet
   * (2131362728) are separate.
   */
  public static final int bottomSheetChoice = 2131362206;
  
  public static final int bottomSheetCloseButton = 2131362207;
  
  public static final int bottomSheetLayout = 2131362208;
  
  public static final int bottomSheetNextButton = 2131362209;
  
  public static final int bottomSheetPreviousButton = 2131362210;
  
  /**
   * bottom_bar_vq (2131362215) and top_bar_vq (2131365156) share a suffix but no numeric link.
   * Each must be referenced by its own name.
   */
  public static final int bottom_bar_vq = 2131362215;
  
  public static final int bottom_container = 2131362216;
  
  public static final int bottom_content_layout = 2131362217;
  
  public static final int bottom_sheet = 2131362220;
  
  public static final int bottom_sheet_title = 2131362222;
  
  public static final int bounce = 2131362224;
  
  public static final int btn_container = 2131362262;
  
  public static final int bubble_layout = 2131362278;
  
  public static final int bullet = 2131362279;
  
  public static final int buttonPanel = 2131362286;
  
  /**
   * The button_assessment_ names (clear_all, edit, next_entry, see_answer and submit) are
   * 2131362288 to 2131362292. table_assessment_see_answer (2131364910) is a separate see-answer
   * id.
   */
  public static final int button_assessment_clear_all = 2131362288;
  
  public static final int button_assessment_edit = 2131362289;
  
  public static final int button_assessment_next_entry = 2131362290;
  
  public static final int button_assessment_see_answer = 2131362291;
  
  public static final int button_assessment_submit = 2131362292;
  
  /**
   * button_skip_part (2131362296) is distinct from skip (2131364735) and skipped (2131364740).
   * Skip logic that checks one of them does not see the others.
   */
  public static final int button_skip_part = 2131362296;
  
  public static final int callMeasure = 2131362298;
  
  /**
   * cancel (2131362299), cancel_action, cancel_button, cancel_view and table_cancel_view
   * (2131364911) are five ids. Only the first four are consecutive.
   */
  public static final int cancel = 2131362299;
  
  public static final int cancel_action = 2131362302;
  
  public static final int cancel_button = 2131362303;
  
  public static final int cancel_view = 2131362304;
  
  public static final int caption = 2131362305;
  
  /**
   * caption_container (2131362306) and expanded_caption_container (2131362960) are unrelated.
   * Nesting in the name implies no ordering of values.
   */
  public static final int caption_container = 2131362306;
  
  public static final int caption_scroll_container = 2131362307;
  
  public static final int caption_text = 2131362308;
  
  /**
   * The card_ names follow text order, not counting order. card_five is 2131362319, card_four
   * 2131362320, card_one 2131362326, card_six 2131362328, card_three 2131362329 and card_two
   * 2131362330. An index into six cards needs an explicit array such as {card_one, card_two,
   * card_three, card_four, card_five, card_six}.
   */
  public static final int card_back = 2131362316;
  
  public static final int card_five = 2131362319;
  
  public static final int card_four = 2131362320;
  
  public static final int card_front = 2131362321;
  
  /**
   * card_one sits after card_front and before card_root, so card_one + 1 is card_root
   * (2131362327), not card_two.
   */
  public static final int card_one = 2131362326;
  
  public static final int card_root = 2131362327;
  
  public static final int card_six = 2131362328;
  
  public static final int card_three = 2131362329;
  
  public static final int card_two = 2131362330;
  
  public static final int carryVelocity = 2131362331;
  
  /**
   * ccButton (2131362335) and ccText (2131362336) are consecutive. landscapeCCText (2131363617) is
   * a third caption-text id.
   */
  public static final int ccButton = 2131362335;
  
  public static final int ccText = 2131362336;
  
  public static final int cellCorrectAnswer = 2131362337;
  
  public static final int center = 2131362339;
  
  public static final int chain = 2131362343;
  
  /**
   * chain2 is chain + 1 (2131362344 against 2131362343) because of where the names sort. The 2 is
   * not a count and should not be computed.
   */
  public static final int chain2 = 2131362344;
  
  public static final int challenge_list = 2131362346;
  
  /**
   * The challenging_question_ names (percentage, status_icon and title) are 2131362347 to
   * 2131362349. questionStatusIcon (2131364300) is a different status icon id.
   */
  public static final int challenging_question_percentage = 2131362347;
  
  public static final int challenging_question_status_icon = 2131362348;
  
  public static final int challenging_question_title = 2131362349;
  
  /**
   * chapterItemContainer (2131362354) and chapter_item_container (2131362368) are distinct, as are
   * chapterPulseView and chapter_pulse_view (2131362359 and 2131362371) and chapterTitle and
   * chapter_title (2131362361 and 2131362373). Each camel-case name and its snake-case twin must
   * be kept apart.
   */
  public static final int chapterItemContainer = 2131362354;
  
  public static final int chapterPulseView = 2131362359;
  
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
  
  public static final int child_layout = 2131362431;
  
  /**
   * chip (2131362435), chip1, chip2, chip3 and chip_group (2131362439) are consecutive. chip1
   * happens to equal chip + 1 and chip3 equals chip + 3, but zero_corner_chip (2131365575) breaks
   * any such pattern.
   */
  public static final int chip = 2131362435;
  
  public static final int chip1 = 2131362436;
  
  public static final int chip2 = 2131362437;
  
  public static final int chip3 = 2131362438;
  
  public static final int chip_group = 2131362439;
  
  /**
   * choiceContainer (2131362443) and choice_container (2131362454) are separate, and so are
   * choiceTitle (2131362449) and choice_title (2131362458). tdx_choice_container (2131364936) is a
   * third container id.
   */
  public static final int choice = 2131362441;
  
  public static final int choiceCardView = 2131362442;
  
  public static final int choiceContainer = 2131362443;
  
  public static final int choiceCount = 2131362444;
  
  /**
   * choiceGraphWebView (2131362445) is one of several web-view ids. The others are graph_web_view,
   * graph_webview, interactive_graph_webview and web_view.
   */
  public static final int choiceGraphWebView = 2131362445;
  
  public static final int choiceList = 2131362446;
  
  public static final int choiceProgressBar = 2131362447;
  
  public static final int choiceRecyclerView = 2131362448;
  
  public static final int choiceTitle = 2131362449;
  
  public static final int choiceValue = 2131362450;
  
  /**
   * The suffix on choiceView_mcq is part of the name. mcq_container (2131363825) is unrelated in
   * value.
   */
  public static final int choiceView_mcq = 2131362451;
  
  public static final int choice_bg_view = 2131362452;
  
  public static final int choice_component_container = 2131362453;
  
  public static final int choice_container = 2131362454;
  
  public static final int choice_image = 2131362455;
  
  public static final int choice_image_view = 2131362456;
  
  public static final int choice_text = 2131362457;
  
  public static final int choice_title = 2131362458;
  
  public static final int chooseBtn = 2131362459;
  
  public static final int chronometer = 2131362461;
  
  public static final int circleIndicator = 2131362462;
  
  public static final int circle_center = 2131362465;
  
  public static final int circularProgress = 2131362466;
  
  public static final int circularProgressBar = 2131362467;
  
  public static final int circularProgressLayout = 2131362468;
  
  public static final int citationStyle = 2131362469;
  
  /**
   * The cite-prefixed names (2131362470 to 2131362476) have unprefixed twins elsewhere:
   * citeErrorIdText against errorIdText (2131362914), citeServerErrorLayout against
   * serverErrorLayout (2131364674) and citeTimeStampText against timeStampText (2131365052). The
   * prefix selects a different id.
   */
  public static final int citeAssessmentRecyclerView = 2131362470;
  
  public static final int citeAssessmentView = 2131362471;
  
  public static final int citeEmbeddedAssessmentView = 2131362472;
  
  public static final int citeErrorIdText = 2131362473;
  
  public static final int citeServerErrorLayout = 2131362474;
  
  public static final int citeServerErrorTitle = 2131362475;
  
  public static final int citeTimeStampText = 2131362476;
  
  public static final int clear_text = 2131362490;
  
  public static final int clickable_frame = 2131362491;
  
  public static final int clockwise = 2131362494;
  
  /**
   * close (2131362495), closeBtn (2131362498), closeButton (2131362499), closeButtonTranscript,
   * closeExpandContainer and closeIcon are separate. closeBtn and closeButton are one apart but
   * are not aliases.
   */
  public static final int close = 2131362495;
  
  public static final int closeBtn = 2131362498;
  
  public static final int closeButton = 2131362499;
  
  /**
   * closeButtonTranscript (2131362500) and transcriptCloseButton (2131365172) hold the same words
   * in a different order but are 4672 apart.
   */
  public static final int closeButtonTranscript = 2131362500;
  
  public static final int closeExpandContainer = 2131362501;
  
  public static final int closeIcon = 2131362502;
  
  public static final int closest = 2131362509;
  
  /**
   * The code-input names are split between camel case (codeBlockView to codeInputTestCaseTable,
   * 2131362511 to 2131362518) and code_compile_run_button and codeinput_ (2131362523 to
   * 2131362527). codeInput and codeinput differ in case and must be matched exactly.
   */
  public static final int codeBlockView = 2131362511;
  
  public static final int codeCompileEditorLayout = 2131362512;
  
  public static final int codeCompileRootView = 2131362513;
  
  public static final int codeEditorProgressBar = 2131362514;
  
  public static final int codeInputAndCompileEditor = 2131362515;
  
  public static final int codeInputFeedbackTestTable = 2131362516;
  
  public static final int codeInputFeedbackTestTableParent = 2131362517;
  
  public static final int codeInputTestCaseTable = 2131362518;
  
  public static final int code_compile_run_button = 2131362523;
  
  /**
   * codeinput_compiler_message (2131362524) and codeinput_feedback_message (2131362527) are
   * separate message ids three apart.
   */
  public static final int codeinput_compiler_message = 2131362524;
  
  public static final int codeinput_compiler_title = 2131362525;
  
  public static final int codeinput_feedback = 2131362526;
  
  public static final int codeinput_feedback_message = 2131362527;
  
  public static final int collapseActionView = 2131362529;
  
  public static final int collapsed = 2131362530;
  
  public static final int collapsedMinimizeIcon = 2131362531;
  
  public static final int collapsed_caption = 2131362532;
  
  /**
   * The comb_math_ names (keyboard, view, view_scroller and view_vertical_scroller) take
   * 2131362545 to 2131362548. A scroller id is its own value, not derived from the view it
   * scrolls.
   */
  public static final int comb_math_keyboard = 2131362545;
  
  public static final int comb_math_view = 2131362546;
  
  public static final int comb_math_view_scroller = 2131362547;
  
  public static final int comb_math_view_vertical_scroller = 2131362548;
  
  /**
   * comment (2131362549), comments (2131362557), commentListView, conversationCommentListView and
   * comments_recycler_view are all distinct. A singular or plural typo selects another id without
   * a compile error.
   */
  public static final int comment = 2131362549;
  
  public static final int commentCount = 2131362550;
  
  public static final int commentListView = 2131362551;
  
  public static final int commentPost = 2131362552;
  
  public static final int commentReceivedTime = 2131362553;
  
  public static final int commentTime = 2131362554;
  
  public static final int comment_firstname_lastname = 2131362555;
  
  public static final int comment_updated_timestamp = 2131362556;
  
  public static final int comments = 2131362557;
  
  public static final int comments_edittext = 2131362558;
  
  public static final int comments_recycler_view = 2131362559;
  
  public static final int comments_view = 2131362560;
  
  /**
   * The compileRun names (OutputLayout, UserInput and UserInputMsg) are 2131362564 to 2131362566,
   * separate from code_compile_run_button (2131362523).
   */
  public static final int compileRunOutputLayout = 2131362564;
  
  public static final int compileRunUserInput = 2131362565;
  
  public static final int compileRunUserInputMsg = 2131362566;
  
  public static final int completeStatus = 2131362567;
  
  public static final int component_clickable_frame = 2131362568;
  
  public static final int component_zoom_icon = 2131362569;
  
  public static final int compress = 2131362573;
  
  public static final int confirm_button = 2131362576;
  
  public static final int constraint = 2131362583;
  
  public static final int constraintroot = 2131362586;
  
  /**
   * container (2131362587), content (2131362591), contentContainer (2131362592) and contents
   * (2131362610) are four ids. content and contents differ by one letter and by 19 in value.
   */
  public static final int container = 2131362587;
  
  public static final int content = 2131362591;
  
  public static final int contentContainer = 2131362592;
  
  public static final int contentPanel = 2131362594;
  
  public static final int content_placeholder = 2131362603;
  
  public static final int content_root = 2131362604;
  
  public static final int contents = 2131362610;
  
  public static final int contextualOptionList = 2131362611;
  
  public static final int contiguous = 2131362614;
  
  public static final int continue_btn = 2131362616;
  
  public static final int continuousVelocity = 2131362617;
  
  public static final int controlsContainer = 2131362618;
  
  public static final int conversationCommentListView = 2131362619;
  
  public static final int conversationListView = 2131362620;
  
  public static final int conversation_item = 2131362621;
  
  public static final int coordinator = 2131362622;
  
  /**
   * correctCountText (2131362623), incorrectCountText (2131363431) and partialCountText
   * (2131364114) are unrelated in value. A summary that shows all three must look each one up.
   */
  public static final int correctCountText = 2131362623;
  
  public static final int correct_answer = 2131362624;
  
  /**
   * The capital S in correct_answer_Switch is part of the name, so correct_answer_switch would not
   * compile.
   */
  public static final int correct_answer_Switch = 2131362625;
  
  public static final int correct_image = 2131362626;
  
  public static final int correctness_icon = 2131362628;
  
  /**
   * cos (2131362629) is not key_cos (2131363592), and sin (2131364732) is not key_sin
   * (2131363600). The bare names and the key_ names come from different runs.
   */
  public static final int cos = 2131362629;
  
  public static final int countText = 2131362632;
  
  /**
   * counterclockwise (2131362633), antiClockwise (2131362012), clockwise (2131362494),
   * dragAnticlockwise (2131362833) and dragClockwise (2131362834) are five direction-like ids.
   * Only the drag pair is adjacent.
   */
  public static final int counterclockwise = 2131362633;
  
  public static final int currentQueue = 2131362656;
  
  public static final int currentState = 2131362657;
  
  public static final int current_user_star = 2131362658;
  
  public static final int custom = 2131362659;
  
  public static final int customPanel = 2131362669;
  
  public static final int custom_shadow_view = 2131362672;
  
  public static final int cut = 2131362673;
  
  /**
   * dark (2131362675), light (2131363700) and light_dark_mode (2131363702) are separate values. A
   * mode switch has to compare against each constant.
   */
  public static final int dark = 2131362675;
  
  public static final int dataBinding = 2131362680;
  
  public static final int date_picker_actions = 2131362681;
  
  public static final int decelerate = 2131362683;
  
  public static final int decelerateAndComplete = 2131362684;
  
  public static final int decor_content_parent = 2131362692;
  
  public static final int defaultFlashcard = 2131362693;
  
  public static final int default_activity_button = 2131362694;
  
  public static final int default_answer_scroll = 2131362695;
  
  public static final int default_quiz_text = 2131362696;
  
  public static final int definition = 2131362697;
  
  public static final int definition_container = 2131362698;
  
  /**
   * delete (2131362699), deleteContainer (2131362701), delete_button (2131362712), keyCodeDelete,
   * keyDel and undoDelete are all distinct. Delete handling keyed on one of them ignores the rest.
   */
  public static final int delete = 2131362699;
  
  public static final int deleteContainer = 2131362701;
  
  public static final int delete_button = 2131362712;
  
  public static final int deltaRelative = 2131362716;
  
  /**
   * description (2131362721), descriptionContainer (2131362722), description_container
   * (2131362724), description_scroll and description_text are consecutive or nearly so.
   * descriptionContainer and description_container are still two ids.
   */
  public static final int description = 2131362721;
  
  public static final int descriptionContainer = 2131362722;
  
  public static final int description_container = 2131362724;
  
  public static final int description_scroll = 2131362725;
  
  public static final int description_text = 2131362726;
  
  /**
   * The design_ names take 2131362728 to 2131362732 with no gap. design_menu_item_action_area and
   * its _stub are consecutive but distinct.
   */
  public static final int design_bottom_sheet = 2131362728;
  
  public static final int design_menu_item_action_area = 2131362729;
  
  public static final int design_menu_item_action_area_stub = 2131362730;
  
  public static final int design_menu_item_text = 2131362731;
  
  public static final int design_navigation_view = 2131362732;
  
  public static final int dialog_button = 2131362757;
  
  public static final int disableHome = 2131362762;
  
  public static final int disjoint = 2131362767;
  
  public static final int divider = 2131362772;
  
  public static final int divider_view = 2131362797;
  
  /**
   * do_not_know_it (2131362802) and know_it (2131363609) are opposite choices with unrelated
   * values. Neither is the negation of the other in any numeric sense.
   */
  public static final int do_not_know_it = 2131362802;
  
  public static final int doc_btn_holder = 2131362803;
  
  public static final int doc_expand = 2131362804;
  
  public static final int doc_minimize = 2131362805;
  
  public static final int doc_scroll_area = 2131362806;
  
  public static final int doc_view_grid = 2131362807;
  
  public static final int doc_view_header = 2131362808;
  
  /**
   * The document_ names run from 2131362812 to 2131362821 with no gap. document_view_header
   * (2131362821) is not doc_view_header (2131362808).
   */
  public static final int document_back_button = 2131362812;
  
  public static final int document_doc_mode = 2131362813;
  
  public static final int document_grid_mode = 2131362814;
  
  public static final int document_page_frame = 2131362815;
  
  public static final int document_page_header = 2131362816;
  
  public static final int document_root_view = 2131362817;
  
  public static final int document_view = 2131362818;
  
  public static final int document_view_calc_icon = 2131362819;
  
  public static final int document_view_doc_icon = 2131362820;
  
  public static final int document_view_header = 2131362821;
  
  /**
   * done_btn (2131362823) and done_button (2131362824) are adjacent but not interchangeable.
   * simpleTextEntryDoneButton (2131364729) is a third done id.
   */
  public static final int done_btn = 2131362823;
  
  public static final int done_button = 2131362824;
  
  /**
   * The drag names run from dragAnticlockwise (2131362833) to dragUp (2131362842), but 2131362836
   * belongs to no name here. The set has a hole, so a range check from dragAnticlockwise to dragUp
   * would also accept that unnamed value.
   */
  public static final int dragAnticlockwise = 2131362833;
  
  public static final int dragClockwise = 2131362834;
  
  public static final int dragDown = 2131362835;
  
  public static final int dragEnd = 2131362837;
  
  public static final int dragHereMessageLayout = 2131362838;
  
  public static final int dragLeft = 2131362839;
  
  public static final int dragRight = 2131362840;
  
  public static final int dragStart = 2131362841;
  
  public static final int dragUp = 2131362842;
  
  public static final int drawer_icon = 2131362843;
  
  public static final int dropdown_menu = 2131362846;
  
  public static final int dueDate = 2131362847;
  
  public static final int dummy_button = 2131362849;
  
  public static final int duration = 2131362851;
  
  public static final int earnedPoints = 2131362852;
  
  /**
   * easeIn, easeInOut and easeOut are 2131362853 to 2131362855. easeInOut lies between the other
   * two only by name order and is not their combination.
   */
  public static final int easeIn = 2131362853;
  
  public static final int easeInOut = 2131362854;
  
  public static final int easeOut = 2131362855;
  
  /**
   * east (2131362856), north (2131363998), south (2131364764) and west (2131365544) are spread
   * widely. Compass handling cannot index them as a block.
   */
  public static final int east = 2131362856;
  
  public static final int editText = 2131362859;
  
  public static final int edit_graph = 2131362862;
  
  public static final int edit_query = 2131362863;
  
  public static final int editor_container = 2131362867;
  
  public static final int editor_table_view = 2131362868;
  
  public static final int elapsed_time = 2131362869;
  
  public static final int elastic = 2131362870;
  
  /**
   * The embedded names run from 2131362879 to 2131362887 except 2131362880.
   * embedded_help_me_solve_this (2131362887) and help_me_solve_this (2131363254) are separate.
   */
  public static final int embeddedActionButtonLayout = 2131362879;
  
  public static final int embeddedMatchingButton = 2131362881;
  
  public static final int embeddedProgressViewParent = 2131362882;
  
  public static final int embeddedProgressViewRoot = 2131362883;
  
  public static final int embeddedSharedWritingButton = 2131362884;
  
  public static final int embeddedSortingButton = 2131362885;
  
  public static final int embeddedVocabularyButton = 2131362886;
  
  public static final int embedded_help_me_solve_this = 2131362887;
  
  /**
   * emptyContainer (2131362888), emptyStateView (2131362899), emptyView (2131362902) and
   * empty_dordalia (2131362903) are four empty-state ids, each reached only by its own name.
   */
  public static final int emptyContainer = 2131362888;
  
  public static final int emptyStateView = 2131362899;
  
  public static final int emptyView = 2131362902;
  
  public static final int empty_dordalia = 2131362903;
  
  /**
   * end (2131362905), endPoints, endToStart and end_padder run without a gap. start (2131364805),
   * startPoints and startToEnd are far away, so start and end ids are not mirror offsets.
   */
  public static final int end = 2131362905;
  
  public static final int endPoints = 2131362906;
  
  public static final int endToStart = 2131362907;
  
  public static final int end_padder = 2131362908;
  
  public static final int entry = 2131362911;
  
  /**
   * errorIdText (2131362914) and errorMsg (2131362915) are adjacent. citeErrorIdText (2131362473)
   * is the separately prefixed error id.
   */
  public static final int errorIdText = 2131362914;
  
  public static final int errorMsg = 2131362915;
  
  public static final int evaluate_container = 2131362928;
  
  public static final int evaluate_text = 2131362929;
  
  public static final int exit_survey = 2131362931;
  
  /**
   * The exo_ names fill 2131362932 to 2131362950 with no gap, nineteen values. exo_play and
   * exo_pause (2131362942 and 2131362941) are separate, unlike the single playpause id.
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
  
  /**
   * expandCollapseIcon (2131362952), expandIcon (2131362953) and expandIndicator (2131362955) are
   * distinct, with one unnamed value between the last two.
   */
  public static final int expandCollapseIcon = 2131362952;
  
  public static final int expandIcon = 2131362953;
  
  public static final int expandIndicator = 2131362955;
  
  public static final int expand_activities_button = 2131362956;
  
  public static final int expanded = 2131362958;
  
  public static final int expanded_caption = 2131362959;
  
  public static final int expanded_caption_container = 2131362960;
  
  public static final int expanded_menu = 2131362961;
  
  public static final int explanationMessage = 2131362962;
  
  public static final int extendedDueDate = 2131362967;
  
  public static final int fade = 2131362968;
  
  public static final int favourite = 2131362972;
  
  /**
   * The feedback names come in two spelling families. feedbackContainer (2131362977) against
   * feedback_container (2131362993), and feedbackDescription (2131362978) against
   * feedback_description (2131362998) and feedback_desc (2131362997), are all separate ids.
   */
  public static final int feedback = 2131362976;
  
  public static final int feedbackContainer = 2131362977;
  
  public static final int feedbackDescription = 2131362978;
  
  public static final int feedbackDropdownButton = 2131362980;
  
  public static final int feedbackHeading = 2131362981;
  
  public static final int feedbackIcon = 2131362982;
  
  public static final int feedbackLayout = 2131362984;
  
  public static final int feedbackMessage = 2131362985;
  
  public static final int feedbackMessageContent = 2131362986;
  
  public static final int feedbackMessageParentView = 2131362987;
  
  public static final int feedbackTitleImage = 2131362989;
  
  /**
   * The feedback_answer names (2131362990 to 2131362992) are separate from feedback_correct_answer
   * (2131362996) and feedback_incorrect_answer (2131363004).
   */
  public static final int feedback_answer = 2131362990;
  
  public static final int feedback_answer_container = 2131362991;
  
  public static final int feedback_answer_title = 2131362992;
  
  public static final int feedback_container = 2131362993;
  
  public static final int feedback_content_container = 2131362994;
  
  public static final int feedback_content_expand_collapse_btn = 2131362995;
  
  public static final int feedback_correct_answer = 2131362996;
  
  public static final int feedback_desc = 2131362997;
  
  public static final int feedback_description = 2131362998;
  
  public static final int feedback_dynamic_content_description = 2131362999;
  
  /**
   * feedback_expand_collapse_button (2131363000) and feedback_content_expand_collapse_btn
   * (2131362995) are two expand controls five apart.
   */
  public static final int feedback_expand_collapse_button = 2131363000;
  
  public static final int feedback_footer = 2131363001;
  
  public static final int feedback_header = 2131363002;
  
  public static final int feedback_incorrect_answer = 2131363004;
  
  public static final int feedback_incorrect_description = 2131363005;
  
  public static final int feedback_separator = 2131363006;
  
  public static final int feedback_switch = 2131363008;
  
  public static final int feedback_switch_layout = 2131363009;
  
  public static final int feedback_title = 2131363010;
  
  public static final int feedback_viewpager = 2131363011;
  
  /**
   * The fib_ names (content, sheet_recycler_view and title) take 2131363012 to 2131363014, as
   * names that stand on their own.
   */
  public static final int fib_content = 2131363012;
  
  public static final int fib_sheet_recycler_view = 2131363013;
  
  public static final int fib_title = 2131363014;
  
  public static final int fileDuration = 2131363019;
  
  public static final int file_frameLayout_container = 2131363020;
  
  public static final int fill = 2131363021;
  
  public static final int fill_and_stroke = 2131363022;
  
  public static final int filled = 2131363025;
  
  public static final int first_commentator = 2131363051;
  
  /**
   * fit (2131363054), fixed (2131363062), fixed_height and fixed_width are separate. fixed_height
   * and fixed_width are consecutive, as are adjust_height and adjust_width, but the two pairs are
   * unrelated.
   */
  public static final int fit = 2131363054;
  
  public static final int fixed = 2131363062;
  
  public static final int fixed_height = 2131363063;
  
  public static final int fixed_width = 2131363064;
  
  /**
   * flashcard (2131363084), flashcardFocusView (2131363085) and flashcardSubTitle (2131363087) are
   * separate from defaultFlashcard (2131362693) and mojoFlashcard (2131363887).
   */
  public static final int flashcard = 2131363084;
  
  public static final int flashcardFocusView = 2131363085;
  
  public static final int flashcardSubTitle = 2131363087;
  
  public static final int flip = 2131363092;
  
  public static final int floating = 2131363093;
  
  public static final int footer = 2131363105;
  
  public static final int footer_section = 2131363109;
  
  public static final int forever = 2131363112;
  
  public static final int forwardButton = 2131363114;
  
  public static final int forward_button = 2131363117;
  
  public static final int fragment_container_view_tag = 2131363145;
  
  public static final int frameFragmentContainer = 2131363151;
  
  /**
   * fullScreenProgressBar (2131363161) and full_screen_progress_bar (2131363162) are consecutive
   * but not the same id.
   */
  public static final int frost = 2131363160;
  
  public static final int fullScreenProgressBar = 2131363161;
  
  public static final int full_screen_progress_bar = 2131363162;
  
  /**
   * gallery (2131363166) through gallery_thumbnail (2131363171) fill six values with no gap.
   * image_gallery (2131363376) is separate.
   */
  public static final int gallery = 2131363166;
  
  public static final int gallery_item_caption = 2131363167;
  
  public static final int gallery_item_hero = 2131363168;
  
  public static final int gallery_item_title = 2131363169;
  
  public static final int gallery_recycler_view = 2131363170;
  
  public static final int gallery_thumbnail = 2131363171;
  
  public static final int generalKeyboardView = 2131363172;
  
  public static final int ghost_view = 2131363173;
  
  public static final int ghost_view_holder = 2131363174;
  
  public static final int glide_custom_view_target_tag = 2131363175;
  
  public static final int gone = 2131363187;
  
  public static final int good_work_text = 2131363188;
  
  public static final int got_it_btn = 2131363189;
  
  /**
   * graph_web_view (2131363204) and graph_webview (2131363205) differ only by an underscore. A
   * lookup with the wrong one reaches a different id.
   */
  public static final int graph_container = 2131363198;
  
  public static final int graph_document_view = 2131363199;
  
  public static final int graph_load_progressbar = 2131363200;
  
  public static final int graph_title = 2131363201;
  
  public static final int graph_tool_view = 2131363202;
  
  public static final int graph_view = 2131363203;
  
  public static final int graph_web_view = 2131363204;
  
  public static final int graph_webview = 2131363205;
  
  public static final int greek_keyboard = 2131363207;
  
  public static final int gridItemText = 2131363212;
  
  public static final int grid_item_thumbnail = 2131363213;
  
  public static final int grid_layout = 2131363214;
  
  public static final int group_divider = 2131363215;
  
  public static final int guided_example_view = 2131363220;
  
  public static final int guideline = 2131363221;
  
  public static final int guideline_center = 2131363228;
  
  /**
   * header (2131363232), headerView (2131363243), header_title (2131363250), chapter_header and
   * document_page_header are all distinct. Header handling must name the exact one.
   */
  public static final int header = 2131363232;
  
  public static final int headerBottom = 2131363235;
  
  public static final int headerContent = 2131363237;
  
  public static final int headerDivider = 2131363238;
  
  public static final int headerMinimiseIcon = 2131363239;
  
  public static final int headerPart1 = 2131363240;
  
  public static final int headerView = 2131363243;
  
  public static final int header_scroller2 = 2131363247;
  
  public static final int header_title = 2131363250;
  
  public static final int height = 2131363252;
  
  public static final int help_me_solve_this = 2131363254;
  
  public static final int hero = 2131363255;
  
  public static final int hidden = 2131363256;
  
  public static final int hint = 2131363271;
  
  public static final int hint_card = 2131363272;
  
  public static final int home = 2131363275;
  
  public static final int homeAsUp = 2131363276;
  
  public static final int honorRequest = 2131363281;
  
  public static final int horizontalSeekBarContainer = 2131363283;
  
  public static final int horizontalTableScroll = 2131363284;
  
  public static final int horizontal_only = 2131363285;
  
  public static final int hotspot = 2131363287;
  
  public static final int hotspotContainer = 2131363288;
  
  /**
   * ic_nextBtn (2131363316) and ic_next_btn (2131363317) are adjacent and differ only in spelling.
   * nextBtn, nextButton and next_btn are three more next ids.
   */
  public static final int ic_nextBtn = 2131363316;
  
  public static final int ic_next_btn = 2131363317;
  
  public static final int icon = 2131363319;
  
  public static final int iconContainer = 2131363320;
  
  public static final int icon_group = 2131363321;
  
  public static final int icon_only = 2131363322;
  
  public static final int ifRoom = 2131363323;
  
  public static final int ignore = 2131363324;
  
  public static final int ignoreRequest = 2131363325;
  
  /**
   * image (2131363330) and the later image names have gaps between them. image_question
   * (2131363380) and image_question_shadow (2131363381) are the only adjacent pair here.
   */
  public static final int image = 2131363330;
  
  public static final int imageLightboxViewV2 = 2131363348;
  
  public static final int imageProgressBar = 2131363353;
  
  public static final int image_gallery = 2131363376;
  
  public static final int image_list = 2131363377;
  
  public static final int image_question = 2131363380;
  
  public static final int image_question_shadow = 2131363381;
  
  public static final int immediateStop = 2131363427;
  
  public static final int included = 2131363429;
  
  public static final int incompleteText = 2131363430;
  
  public static final int incorrectCountText = 2131363431;
  
  public static final int increaseVolumeButton = 2131363434;
  
  /**
   * info (2131363437) and info_description, info_icon, info_positive_button and info_title
   * (2131363440 to 2131363443) leave two unnamed values after info.
   */
  public static final int indicator = 2131363436;
  
  public static final int info = 2131363437;
  
  public static final int info_description = 2131363440;
  
  public static final int info_icon = 2131363441;
  
  public static final int info_positive_button = 2131363442;
  
  public static final int info_title = 2131363443;
  
  public static final int input_container = 2131363446;
  
  /**
   * instructorMessage (2131363457) and instructorMessageToggle (2131363458) are consecutive. The
   * toggle is its own id, not a flag on the message.
   */
  public static final int instructorMessage = 2131363457;
  
  public static final int instructorMessageToggle = 2131363458;
  
  public static final int interactive_buttons = 2131363459;
  
  /**
   * The interactive_graph_ names take 2131363461 to 2131363464. interactive_graph_title is
   * separate from graph_title (2131363201).
   */
  public static final int interactive_container = 2131363460;
  
  public static final int interactive_graph_progress = 2131363461;
  
  public static final int interactive_graph_tab_container = 2131363462;
  
  public static final int interactive_graph_title = 2131363463;
  
  public static final int interactive_graph_webview = 2131363464;
  
  public static final int intro = 2131363467;
  
  public static final int invisible = 2131363468;
  
  public static final int inward = 2131363469;
  
  public static final int italic = 2131363470;
  
  public static final int item = 2131363471;
  
  public static final int item_touch_helper_previous_elevation = 2131363479;
  
  public static final int jumpToEnd = 2131363517;
  
  public static final int jumpToStart = 2131363518;
  
  /**
   * The key names from keyAlpha (2131363519) to keyZero (2131363585) fill every value in between,
   * in text order of the names. Each key constant is still reached only by name.
   */
  public static final int keyAlpha = 2131363519;
  
  public static final int keyAngle = 2131363520;
  
  public static final int keyBeta = 2131363521;
  
  public static final int keyCartesian = 2131363522;
  
  public static final int keyChi = 2131363523;
  
  public static final int keyCloseBracket = 2131363524;
  
  /**
   * keyCodeDelete (2131363525) and keyDel (2131363528) are two delete keys. keyCodeLeft and
   * keyCodeRight sit between them, so the key set has no single delete value.
   */
  public static final int keyCodeDelete = 2131363525;
  
  public static final int keyCodeLeft = 2131363526;
  
  public static final int keyCodeRight = 2131363527;
  
  public static final int keyDel = 2131363528;
  
  public static final int keyDelta = 2131363529;
  
  public static final int keyDerivative = 2131363530;
  
  public static final int keyDeterminant = 2131363531;
  
  public static final int keyDivision = 2131363532;
  
  public static final int keyDot = 2131363533;
  
  /**
   * Digit keys are not in digit order. keyEight is 2131363534, keyFive 2131363542, keyFour
   * 2131363543, keyNine 2131363558, keyOne 2131363560, keySeven 2131363571, keySix 2131363573,
   * keyThree 2131363579, keyTwo 2131363581 and keyZero 2131363585. Mapping a digit d to its key
   * needs an explicit table, because keyZero + d is past every digit key for d > 0.
   */
  public static final int keyEight = 2131363534;
  
  public static final int keyElement = 2131363535;
  
  public static final int keyEmptySet = 2131363536;
  
  public static final int keyEpsilon = 2131363537;
  
  public static final int keyEqual = 2131363538;
  
  public static final int keyEta = 2131363539;
  
  public static final int keyEulerNumber = 2131363540;
  
  public static final int keyExponent = 2131363541;
  
  public static final int keyFive = 2131363542;
  
  public static final int keyFour = 2131363543;
  
  public static final int keyFraction = 2131363544;
  
  public static final int keyGamma = 2131363545;
  
  public static final int keyGreater = 2131363546;
  
  public static final int keyImaginary = 2131363547;
  
  public static final int keyInfinity = 2131363548;
  
  public static final int keyIntegral = 2131363549;
  
  public static final int keyInterSection = 2131363550;
  
  public static final int keyLambda = 2131363551;
  
  public static final int keyLesser = 2131363552;
  
  public static final int keyMatrix = 2131363553;
  
  public static final int keyMinus = 2131363554;
  
  public static final int keyModulus = 2131363555;
  
  public static final int keyMu = 2131363556;
  
  public static final int keyMultiply = 2131363557;
  
  public static final int keyNine = 2131363558;
  
  public static final int keyOmega = 2131363559;
  
  /**
   * keyOne is 2131363560, while keyTwo is 2131363581, 21 higher. Incrementing from one digit key
   * never reaches the next digit.
   */
  public static final int keyOne = 2131363560;
  
  public static final int keyOpenBracket = 2131363561;
  
  public static final int keyParentheses = 2131363562;
  
  public static final int keyPhi = 2131363563;
  
  /**
   * keyPi (2131363564) and keyPie (2131363565) are adjacent but separate. Dropping the final e
   * changes which key is meant.
   */
  public static final int keyPi = 2131363564;
  
  public static final int keyPie = 2131363565;
  
  public static final int keyPlus = 2131363566;
  
  public static final int keyPlusMinus = 2131363567;
  
  public static final int keyPrime = 2131363568;
  
  public static final int keyPsi = 2131363569;
  
  public static final int keyRho = 2131363570;
  
  public static final int keySeven = 2131363571;
  
  public static final int keySigma = 2131363572;
  
  public static final int keySix = 2131363573;
  
  /**
   * keySpace (2131363574) lies among the letter-named keys, not beside the digits. Its position in
   * the run follows name order only.
   */
  public static final int keySpace = 2131363574;
  
  public static final int keySquareRoot = 2131363575;
  
  public static final int keySuperSubScript = 2131363576;
  
  public static final int keyTau = 2131363577;
  
  public static final int keyTheta = 2131363578;
  
  public static final int keyThree = 2131363579;
  
  public static final int keyTilde = 2131363580;
  
  public static final int keyTwo = 2131363581;
  
  public static final int keyUnion = 2131363582;
  
  public static final int keyUnitVector = 2131363583;
  
  public static final int keyVerticalLine = 2131363584;
  
  /**
   * keyZero ends the key run. The next value, 2131363586, belongs to key_arc_cos, where the
   * snake-case trigonometry run begins.
   */
  public static final int keyZero = 2131363585;
  
  /**
   * The key_ trigonometry names take 2131363586 to 2131363603 with no gap. Each hyperbolic _h id
   * directly follows its plain function, for example key_sin (2131363600) and key_sin_h
   * (2131363601), but the names are the only safe way to reach them.
   */
  public static final int key_arc_cos = 2131363586;
  
  public static final int key_arc_cot = 2131363587;
  
  public static final int key_arc_csc = 2131363588;
  
  public static final int key_arc_sec = 2131363589;
  
  public static final int key_arc_sin = 2131363590;
  
  public static final int key_arc_tan = 2131363591;
  
  public static final int key_cos = 2131363592;
  
  public static final int key_cos_h = 2131363593;
  
  public static final int key_cot = 2131363594;
  
  public static final int key_cot_h = 2131363595;
  
  public static final int key_csc = 2131363596;
  
  public static final int key_csc_h = 2131363597;
  
  public static final int key_sec = 2131363598;
  
  public static final int key_sec_h = 2131363599;
  
  public static final int key_sin = 2131363600;
  
  public static final int key_sin_h = 2131363601;
  
  public static final int key_tan = 2131363602;
  
  public static final int key_tan_h = 2131363603;
  
  /**
   * key_terms_count (2131363606), keyterms (2131363608) and term_count (2131364944) are three
   * different counts, and keyboardPager (2131363607) lies between the first two.
   */
  public static final int key_terms_count = 2131363606;
  
  public static final int keyboardPager = 2131363607;
  
  public static final int keyterms = 2131363608;
  
  public static final int know_it = 2131363609;
  
  public static final int label = 2131363610;
  
  /**
   * label_x_axis (2131363614) and label_y_axis (2131363615) are consecutive. x_left and x_right
   * near the end of the class are unrelated to them.
   */
  public static final int label_x_axis = 2131363614;
  
  public static final int label_y_axis = 2131363615;
  
  public static final int labeled = 2131363616;
  
  /**
   * The landscape names (CCText, TranscriptHeader and TranscriptList) are 2131363617 to
   * 2131363619. They are separate from transcriptHeader (2131365174) and transcriptList
   * (2131365177).
   */
  public static final int landscapeCCText = 2131363617;
  
  public static final int landscapeTranscriptHeader = 2131363618;
  
  public static final int landscapeTranscriptList = 2131363619;
  
  public static final int last_reviewed = 2131363625;
  
  public static final int latePenaltyIcon = 2131363626;
  
  public static final int layout = 2131363632;
  
  public static final int layoutBottom = 2131363634;
  
  public static final int layoutDuration = 2131363639;
  
  public static final int layoutSeekbarContainer = 2131363667;
  
  public static final int layoutTop = 2131363675;
  
  public static final int layout_video_title = 2131363684;
  
  public static final int layout_youtube_video_link = 2131363685;
  
  public static final int learningAidParentLayout = 2131363688;
  
  /**
   * left (2131363692) and leftToRight (2131363695) differ from right (2131364477) and rightToLeft
   * (2131364480). Neither direction can be derived from the other.
   */
  public static final int left = 2131363692;
  
  public static final int leftToRight = 2131363695;
  
  public static final int length = 2131363699;
  
  public static final int light = 2131363700;
  
  public static final int light_dark_mode = 2131363702;
  
  /**
   * line1 is 2131363710 and line3 is 2131363712. The value between them has no name in this class.
   */
  public static final int line1 = 2131363710;
  
  public static final int line3 = 2131363712;
  
  public static final int line_chart_internal = 2131363715;
  
  public static final int line_separator = 2131363716;
  
  public static final int linear = 2131363717;
  
  public static final int link_definition = 2131363727;
  
  public static final int link_text_view = 2131363729;
  
  public static final int link_title = 2131363730;
  
  /**
   * list (2131363732), listMode (2131363733) and list_item (2131363735) are distinct. listMode and
   * tabMode (2131364900) are separate mode ids.
   */
  public static final int list = 2131363732;
  
  public static final int listMode = 2131363733;
  
  public static final int list_item = 2131363735;
  
  public static final int listen_audio_container = 2131363737;
  
  public static final int listen_audio_view = 2131363738;
  
  public static final int loadMoreBtn = 2131363745;
  
  public static final int lottie_layer_name = 2131363749;
  
  public static final int magnifier_view = 2131363766;
  
  public static final int mainContent = 2131363767;
  
  public static final int marker = 2131363778;
  
  public static final int masked = 2131363783;
  
  /**
   * match_constraint (2131363787), match_parent (2131363790), wrap_content (2131365556) and
   * wrap_content_constrained (2131365557) are plain ints here. Code must compare against the exact
   * constant.
   */
  public static final int match_constraint = 2131363787;
  
  /**
   * match_correct_container (2131363788) and match_incorrect_container (2131363789) are
   * consecutive, but correctness is not the low bit of the value.
   */
  public static final int match_correct_container = 2131363788;
  
  public static final int match_incorrect_container = 2131363789;
  
  public static final int match_parent = 2131363790;
  
  /**
   * The matching names (matching to matchingText) run from 2131363791 to 2131363798 with no gap.
   * tinyquiz_match (2131365066) and parentEmbeddedMatchingView (2131364101) are separate.
   */
  public static final int matching = 2131363791;
  
  public static final int matchingAnswerContainer = 2131363792;
  
  public static final int matchingAnswerImage = 2131363793;
  
  public static final int matchingContainer = 2131363794;
  
  public static final int matchingQuestionText = 2131363795;
  
  public static final int matchingSortingBottomSheetChoice = 2131363796;
  
  public static final int matchingTable = 2131363797;
  
  public static final int matchingText = 2131363798;
  
  /**
   * The material_ names fill 2131363800 to 2131363818 with no gap, nineteen values. The am and pm
   * buttons (2131363803 and 2131363804) are two ids and not one flag.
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
  
  /**
   * math_editor_keyboard (2131363819), math_keys (2131363820) and math_view_container (2131363821)
   * are consecutive. They are unrelated to comb_math_view.
   */
  public static final int math_editor_keyboard = 2131363819;
  
  public static final int math_keys = 2131363820;
  
  public static final int math_view_container = 2131363821;
  
  /**
   * maximizeButton (2131363823), minimiseButton (2131363866) and minimize_player (2131363869) mix
   * spellings. A search for either spelling alone misses some of them.
   */
  public static final int maximizeButton = 2131363823;
  
  public static final int mcq_container = 2131363825;
  
  /**
   * The media names fill 2131363827 to 2131363839 with no gap. media_view and media_layout are
   * distinct from assessment_media_view (2131362070).
   */
  public static final int media = 2131363827;
  
  public static final int media_actions = 2131363828;
  
  public static final int media_audio_title = 2131363829;
  
  public static final int media_audio_toolbar = 2131363830;
  
  public static final int media_back_button = 2131363831;
  
  public static final int media_content_layout = 2131363832;
  
  public static final int media_controller_compat_view_tag = 2131363833;
  
  public static final int media_layout = 2131363834;
  
  public static final int media_recycler_view = 2131363835;
  
  public static final int media_speaker_icon = 2131363836;
  
  public static final int media_status_message = 2131363837;
  
  public static final int media_thumbnail = 2131363838;
  
  public static final int media_view = 2131363839;
  
  public static final int menuButton = 2131363840;
  
  /**
   * message (2131363843) and the message names after it run to messagesRecyclerView (2131363859)
   * with gaps. message_description (2131363857) is not messageContent (2131363844).
   */
  public static final int message = 2131363843;
  
  public static final int messageContent = 2131363844;
  
  public static final int messageCount = 2131363845;
  
  public static final int messageHeaderLayout = 2131363847;
  
  public static final int messageIcon = 2131363848;
  
  public static final int messageLayout = 2131363849;
  
  public static final int messageNavigator = 2131363850;
  
  public static final int messageTitle = 2131363852;
  
  public static final int message_description = 2131363857;
  
  public static final int messagesRecyclerView = 2131363859;
  
  public static final int middle = 2131363860;
  
  public static final int mini = 2131363862;
  
  /**
   * mini (2131363862), miniPlayer (2131363863), miniPlayerContainer and miniTabletPlayerContainer
   * are consecutive. The phone and tablet containers are two ids.
   */
  public static final int miniPlayer = 2131363863;
  
  public static final int miniPlayerContainer = 2131363864;
  
  public static final int miniTabletPlayerContainer = 2131363865;
  
  public static final int minimiseButton = 2131363866;
  
  public static final int minimiseButtonTranscript = 2131363867;
  
  public static final int minimize_player = 2131363869;
  
  /**
   * moduleItemContainer (2131363878) against module_item_container (2131363881), modulePulseView
   * against module_pulse_view, and moduleTitle against module_title are pairs three apart. The
   * same split appears among the chapter and track names.
   */
  public static final int moduleItemContainer = 2131363878;
  
  public static final int modulePulseView = 2131363879;
  
  public static final int moduleTitle = 2131363880;
  
  public static final int module_item_container = 2131363881;
  
  public static final int module_pulse_view = 2131363882;
  
  public static final int module_title = 2131363883;
  
  /**
   * The mojo names take values from 2131363884 to 2131363892 with gaps. They are to be used
   * exactly as spelled, like every other name in the class.
   */
  public static final int mojoAudioPlayerContainer = 2131363884;
  
  public static final int mojoFlashcard = 2131363887;
  
  public static final int mojoParentContainer = 2131363889;
  
  public static final int mojoPlayerViewHeader = 2131363890;
  
  public static final int mojoPlaylistRecyclerView = 2131363891;
  
  public static final int mojoProgressBar = 2131363892;
  
  /**
   * The month_ names (grid, navigation_bar, the three navigation controls and title) fill
   * 2131363894 to 2131363899.
   */
  public static final int month_grid = 2131363894;
  
  public static final int month_navigation_bar = 2131363895;
  
  public static final int month_navigation_fragment_toggle = 2131363896;
  
  public static final int month_navigation_next = 2131363897;
  
  public static final int month_navigation_previous = 2131363898;
  
  public static final int month_title = 2131363899;
  
  public static final int motion_base = 2131363905;
  
  /**
   * The mtrl_ names fill 2131363906 to 2131363928 with no gap, 23 values. The picker range start
   * and end (2131363926 and 2131363925) put end below start.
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
  
  public static final int multimedia = 2131363930;
  
  public static final int multimedia_count = 2131363931;
  
  public static final int multipart_math_keyboard = 2131363932;
  
  public static final int multiply = 2131363933;
  
  public static final int name = 2131363937;
  
  public static final int nativeAssessmentContainer = 2131363938;
  
  public static final int nav_controller_view_tag = 2131363939;
  
  public static final int nav_host_fragment_container = 2131363943;
  
  public static final int navigate = 2131363950;
  
  public static final int navigationContainer = 2131363951;
  
  public static final int navigationIndicator = 2131363952;
  
  public static final int navigation_back_vq = 2131363953;
  
  /**
   * The navigation_bar_item_ names take 2131363954 to 2131363959. The large and small label views
   * are consecutive but separate.
   */
  public static final int navigation_bar_item_active_indicator_view = 2131363954;
  
  public static final int navigation_bar_item_icon_container = 2131363955;
  
  public static final int navigation_bar_item_icon_view = 2131363956;
  
  public static final int navigation_bar_item_labels_group = 2131363957;
  
  public static final int navigation_bar_item_large_label_view = 2131363958;
  
  public static final int navigation_bar_item_small_label_view = 2131363959;
  
  public static final int navigation_header_container = 2131363960;
  
  /**
   * never (2131363968), neverCompleteToEnd and neverCompleteToStart are consecutive, while always
   * (2131361991) is far away. The opposites are not paired numerically.
   */
  public static final int never = 2131363968;
  
  public static final int neverCompleteToEnd = 2131363969;
  
  public static final int neverCompleteToStart = 2131363970;
  
  /**
   * nextBtn (2131363973), nextButton (2131363974), nextItem (2131363976), next_btn (2131363980),
   * next_image (2131363983) and next_page (2131363985) are six next ids. tabletNextButton,
   * vqNextButton and bottomSheetNextButton are more of them elsewhere.
   */
  public static final int nextBtn = 2131363973;
  
  public static final int nextButton = 2131363974;
  
  public static final int nextItem = 2131363976;
  
  public static final int next_btn = 2131363980;
  
  public static final int next_image = 2131363983;
  
  public static final int next_page = 2131363985;
  
  public static final int noLongerAcceptedText = 2131363988;
  
  public static final int noState = 2131363991;
  
  public static final int no_of_attempts = 2131363993;
  
  public static final int no_of_comments = 2131363994;
  
  public static final int nonScoredCard = 2131363995;
  
  /**
   * none (2131363996) and normal (2131363997) are adjacent ints. There is no zero or default value
   * among these constants.
   */
  public static final int none = 2131363996;
  
  public static final int normal = 2131363997;
  
  public static final int north = 2131363998;
  
  public static final int notAssigned = 2131363999;
  
  public static final int notAvailableSaveDate = 2131364000;
  
  public static final int notification_background = 2131364029;
  
  public static final int notification_main_column = 2131364030;
  
  public static final int notification_main_column_container = 2131364031;
  
  public static final int number_of_tries = 2131364033;
  
  public static final int numeric_key_layout = 2131364034;
  
  /**
   * off is 2131364035 and on is 2131364047, twelve apart. The two are separate ids, not a boolean
   * encoded in a value.
   */
  public static final int off = 2131364035;
  
  public static final int on = 2131364047;
  
  public static final int onAttachStateChangeListener = 2131364048;
  
  public static final int onDateChanged = 2131364049;
  
  /**
   * optionContainer (2131364054) and optionItem (2131364055) are distinct from option_item
   * (2131364059), and contextualOptionList (2131362611) is separate again.
   */
  public static final int optionContainer = 2131364054;
  
  public static final int optionItem = 2131364055;
  
  public static final int option_icon = 2131364058;
  
  public static final int option_item = 2131364059;
  
  public static final int option_text = 2131364060;
  
  public static final int outline = 2131364065;
  
  public static final int outward = 2131364066;
  
  public static final int over_flow_Icon = 2131364067;
  
  /**
   * overlayView (2131364071) and overlay_view (2131364079) are separate. The overlay_container
   * names in between (2131364072 to 2131364075) are each their own id.
   */
  public static final int overlayView = 2131364071;
  
  public static final int overlay_container = 2131364072;
  
  public static final int overlay_container_top = 2131364073;
  
  public static final int overlay_container_top_second = 2131364074;
  
  public static final int overlay_container_two = 2131364075;
  
  public static final int overlay_layer = 2131364077;
  
  public static final int overlay_que_numbers_container = 2131364078;
  
  public static final int overlay_view = 2131364079;
  
  public static final int overshoot = 2131364080;
  
  public static final int packed = 2131364081;
  
  public static final int pager = 2131364093;
  
  public static final int parallax = 2131364094;
  
  /**
   * parent (2131364095) and the parent names that follow run with gaps to parent_table_layout
   * (2131364111). parentView and parent_layout are different ids.
   */
  public static final int parent = 2131364095;
  
  public static final int parentChoiceLayout = 2131364099;
  
  public static final int parentCount = 2131364100;
  
  public static final int parentEmbeddedMatchingView = 2131364101;
  
  public static final int parentPanel = 2131364103;
  
  public static final int parentRelative = 2131364104;
  
  public static final int parentSummaryLayout = 2131364105;
  
  public static final int parentSummaryView = 2131364106;
  
  public static final int parentView = 2131364107;
  
  public static final int parent_divider = 2131364108;
  
  public static final int parent_layout = 2131364109;
  
  public static final int parent_matrix = 2131364110;
  
  public static final int parent_table_layout = 2131364111;
  
  public static final int partialCorrectCountSeparator = 2131364113;
  
  public static final int partialCountText = 2131364114;
  
  public static final int password_toggle = 2131364129;
  
  public static final int path = 2131364136;
  
  public static final int pathRelative = 2131364137;
  
  /**
   * pause_button (2131364140), play_button (2131364167) and play_pause_button (2131364168) are
   * three ids. Play and pause controls must be matched against the exact one in use.
   */
  public static final int pause_button = 2131364140;
  
  public static final int percent = 2131364146;
  
  public static final int pie_chart = 2131364158;
  
  public static final int pin = 2131364160;
  
  public static final int place_holder_title = 2131364161;
  
  public static final int placeholder = 2131364162;
  
  /**
   * playButton (2131364163), playIcon, playPauseButton, playPauseContainer, play_button and
   * play_pause_button take 2131364163 to 2131364168. playpause (2131364190) and
   * verticalPlayPauseBtn (2131365417) lie outside that run.
   */
  public static final int playButton = 2131364163;
  
  public static final int playIcon = 2131364164;
  
  public static final int playPauseButton = 2131364165;
  
  public static final int playPauseContainer = 2131364166;
  
  public static final int play_button = 2131364167;
  
  public static final int play_pause_button = 2131364168;
  
  /**
   * Declaration order here does not match value order. playback_control_layout (2131364176) and
   * playback_speed (2131364177) are declared before playbackSpeedButton (2131364170) through
   * playbackSpeedText (2131364175), although their values are higher. Code must never assume that
   * a later field holds a larger value.
   */
  public static final int playback_control_layout = 2131364176;
  
  public static final int playback_speed = 2131364177;
  
  /**
   * playbackSpeedButton (2131364170) and playbackSpeedButton1 (2131364171) are distinct. The 1 is
   * part of the name, not an index.
   */
  public static final int playbackSpeedButton = 2131364170;
  
  public static final int playbackSpeedButton1 = 2131364171;
  
  public static final int playbackSpeedFrameLayout = 2131364172;
  
  public static final int playbackSpeedHeaderText = 2131364173;
  
  /**
   * playbackSpeedText (2131364175) leaves 2131364174 unnamed. vq_bottom_videospeed_button is yet
   * another speed control id.
   */
  public static final int playbackSpeedText = 2131364175;
  
  public static final int playbutton_layer = 2131364179;
  
  /**
   * playerContainer (2131364180) and player_container (2131364181) are adjacent, and
   * video_player_constraint and audio_player_container are further container ids.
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
  
  /**
   * points (2131364193), pointsDetailsLayout, pointsTitle and pointsWithPercentage take four
   * values in a row. earnedPoints (2131362852) and questionPoints (2131364298) are elsewhere.
   */
  public static final int points = 2131364193;
  
  public static final int pointsDetailsLayout = 2131364194;
  
  public static final int pointsTitle = 2131364195;
  
  public static final int pointsWithPercentage = 2131364196;
  
  public static final int popover_parent = 2131364199;
  
  public static final int popover_pointer = 2131364200;
  
  /**
   * popup (2131364201), popupClose, popupTable, popupTitle and popupTitleView run from 2131364201
   * to 2131364206, leaving 2131364203 unnamed.
   */
  public static final int popup = 2131364201;
  
  public static final int popupClose = 2131364202;
  
  public static final int popupTable = 2131364204;
  
  public static final int popupTitle = 2131364205;
  
  public static final int popupTitleView = 2131364206;
  
  public static final int position = 2131364207;
  
  public static final int postLayout = 2131364209;
  
  /**
   * The practiceLabel names (Layout, LayoutParent, LayoutRoot and TitleText) are 2131364213 to
   * 2131364216 with no gap.
   */
  public static final int practiceLabelLayout = 2131364213;
  
  public static final int practiceLabelLayoutParent = 2131364214;
  
  public static final int practiceLabelLayoutRoot = 2131364215;
  
  public static final int practiceLabelTitleText = 2131364216;
  
  public static final int prepare = 2131364232;
  
  public static final int prepare_current_interactive = 2131364233;
  
  public static final int prepare_subtitle = 2131364234;
  
  public static final int prepare_view_switcher = 2131364235;
  
  /**
   * prevItem (2131364236), prev_page (2131364240), previousButton (2131364246) and previous_image
   * (2131364250) are spread out, so each previous control needs its own reference.
   */
  public static final int prevItem = 2131364236;
  
  public static final int prev_page = 2131364240;
  
  public static final int preview_thumbnail = 2131364245;
  
  public static final int previousButton = 2131364246;
  
  public static final int previous_image = 2131364250;
  
  public static final int problemStatement = 2131364253;
  
  public static final int problem_statement_content = 2131364254;
  
  public static final int problem_statement_link = 2131364255;
  
  public static final int problem_statement_score_title = 2131364256;
  
  public static final int problem_statement_title_view = 2131364257;
  
  /**
   * The progress names take values from 2131364263 to 2131364285. progress, progressBar,
   * progress_bar and progressbar are four separate ids, and progressLoader (2131364267) and
   * progress_loader (2131364280) are another such pair.
   */
  public static final int progress = 2131364263;
  
  public static final int progressBar = 2131364264;
  
  public static final int progressLayout = 2131364266;
  
  public static final int progressLoader = 2131364267;
  
  public static final int progressTopBar = 2131364269;
  
  public static final int progressValue = 2131364270;
  
  public static final int progressViewRoot = 2131364271;
  
  public static final int progress_bar = 2131364272;
  
  public static final int progress_bar_layout = 2131364273;
  
  public static final int progress_circular = 2131364275;
  
  public static final int progress_control = 2131364276;
  
  public static final int progress_graph = 2131364277;
  
  public static final int progress_horizontal = 2131364278;
  
  public static final int progress_loader = 2131364280;
  
  public static final int progress_value_text = 2131364282;
  
  /**
   * progressbar (2131364283) is all lower case and differs from progressBar (2131364264) by 19.
   * The change of case alone selects the other id.
   */
  public static final int progressbar = 2131364283;
  
  public static final int progressbar_ticks_layout = 2131364284;
  
  public static final int progressshape = 2131364285;
  
  public static final int pulseAnimation = 2131364286;
  
  public static final int pxeJournalResponse = 2131364287;
  
  public static final int pxeJournalResponseLayout = 2131364288;
  
  /**
   * question (2131364290) and the question names that follow run to question_vq_card (2131364319).
   * questionTitle (2131364302) and question_title (2131364318) are separate, as are questionLayout
   * and question_container.
   */
  public static final int question = 2131364290;
  
  public static final int questionCountText = 2131364293;
  
  public static final int questionIcons = 2131364294;
  
  public static final int questionLayout = 2131364295;
  
  public static final int questionLayoutHeader = 2131364296;
  
  public static final int questionListHeader = 2131364297;
  
  public static final int questionPoints = 2131364298;
  
  public static final int questionSeparator = 2131364299;
  
  public static final int questionStatusIcon = 2131364300;
  
  public static final int questionTitle = 2131364302;
  
  public static final int questionToggleText = 2131364303;
  
  public static final int questionViewRoot = 2131364304;
  
  public static final int question_card = 2131364306;
  
  public static final int question_card_v2 = 2131364307;
  
  public static final int question_container = 2131364308;
  
  public static final int question_help_title = 2131364309;
  
  /**
   * question_number_show_layer (2131364311) and question_number_show_text_layer (2131364312) are
   * consecutive layer ids. question_number_vq (2131364314) is separate from both.
   */
  public static final int question_number_show_layer = 2131364311;
  
  public static final int question_number_show_text_layer = 2131364312;
  
  public static final int question_number_text = 2131364313;
  
  public static final int question_number_vq = 2131364314;
  
  public static final int question_switcher = 2131364316;
  
  public static final int question_text = 2131364317;
  
  public static final int question_title = 2131364318;
  
  public static final int question_vq_card = 2131364319;
  
  /**
   * queueEmpty (2131364321) and queueEmptyMessage (2131364322) are adjacent. currentQueue
   * (2131362656) and removeFromQueue (2131364392) are the other queue ids.
   */
  public static final int queueEmpty = 2131364321;
  
  public static final int queueEmptyMessage = 2131364322;
  
  public static final int quizNotAssignedMessage = 2131364323;
  
  public static final int quiz_layout = 2131364324;
  
  public static final int radio = 2131364325;
  
  /**
   * The rapidView names fill 2131364335 to 2131364338. rapidViewQuestionProgressBar is yet another
   * progress bar id.
   */
  public static final int rapidViewFeedbackIcon = 2131364335;
  
  public static final int rapidViewFeedbackLayout = 2131364336;
  
  public static final int rapidViewFeedbackText = 2131364337;
  
  public static final int rapidViewQuestionProgressBar = 2131364338;
  
  /**
   * The record names (recordButton to record_row_layout) fill 2131364368 to 2131364374.
   * recordFileDuration is separate from fileDuration (2131363019).
   */
  public static final int recordButton = 2131364368;
  
  public static final int recordFileDuration = 2131364369;
  
  public static final int recordFileName = 2131364370;
  
  public static final int recordFileText = 2131364371;
  
  public static final int recordTimerText = 2131364372;
  
  public static final int record_layout = 2131364373;
  
  public static final int record_row_layout = 2131364374;
  
  public static final int rectangles = 2131364375;
  
  public static final int recycleViewContainer = 2131364376;
  
  /**
   * recyclerView (2131364377) and recycler_view (2131364378) are adjacent but separate.
   * media_recycler_view and comments_recycler_view are further ones.
   */
  public static final int recyclerView = 2131364377;
  
  public static final int recycler_view = 2131364378;
  
  /**
   * reduceVolumeButton (2131364384) and increaseVolumeButton (2131363434) are 950 apart, so volume
   * controls cannot be paired by offset.
   */
  public static final int reduceVolumeButton = 2131364384;
  
  public static final int refreshButton = 2131364385;
  
  public static final int relParent = 2131364386;
  
  public static final int removeAndUndoContainer = 2131364391;
  
  public static final int removeFromQueue = 2131364392;
  
  /**
   * replies_layout (2131364396), replyContainer, reply_button and reply_expand_indicator
   * (2131364401) leave gaps at 2131364398 and 2131364399.
   */
  public static final int replies_layout = 2131364396;
  
  public static final int replyContainer = 2131364397;
  
  public static final int reply_button = 2131364400;
  
  public static final int reply_expand_indicator = 2131364401;
  
  public static final int resetButton = 2131364421;
  
  public static final int responseCount = 2131364465;
  
  public static final int restart_survey = 2131364466;
  
  public static final int reverseSawtooth = 2131364472;
  
  /**
   * rewindButton (2131364473) and rewind_button (2131364475) are distinct, and forwardButton
   * (2131363114) and forward_button (2131363117) are another such pair.
   */
  public static final int rewindButton = 2131364473;
  
  public static final int rewind_button = 2131364475;
  
  public static final int richTableViewContainer = 2131364476;
  
  public static final int right = 2131364477;
  
  public static final int rightToLeft = 2131364480;
  
  public static final int right_icon = 2131364481;
  
  public static final int right_side = 2131364482;
  
  public static final int rippleView = 2131364483;
  
  /**
   * root (2131364491), rootAssessmentCardView, rootContainer (2131364495), rootParent,
   * rootProblemStatementView and root_container (2131364514) are separate. rootContainer and
   * root_container are 19 apart.
   */
  public static final int root = 2131364491;
  
  public static final int rootAssessmentCardView = 2131364492;
  
  public static final int rootContainer = 2131364495;
  
  public static final int rootParent = 2131364503;
  
  public static final int rootProblemStatementView = 2131364504;
  
  public static final int root_container = 2131364514;
  
  public static final int rounded = 2131364521;
  
  public static final int row_index_key = 2131364523;
  
  public static final int rubricInfo = 2131364525;
  
  /**
   * The rv names (rvAnswerList, rvAudioPlaylist, rvChoiceList and rvInputContainerList) take
   * 2131364526 to 2131364533 with gaps.
   */
  public static final int rvAnswerList = 2131364526;
  
  public static final int rvAudioPlaylist = 2131364527;
  
  public static final int rvChoiceList = 2131364529;
  
  public static final int rvInputContainerList = 2131364533;
  
  public static final int sampleAnswerContent = 2131364579;
  
  public static final int sampleAnswerTitle = 2131364580;
  
  /**
   * Declaration order again differs from value order here. save (2131364581),
   * save_non_transition_alpha (2131364585) and save_overlay_view (2131364586) are declared before
   * saveDraft (2131364583), which is lower than both.
   */
  public static final int save = 2131364581;
  
  public static final int save_non_transition_alpha = 2131364585;
  
  public static final int save_overlay_view = 2131364586;
  
  /**
   * saveDraft (2131364583) sits numerically between save and save_non_transition_alpha even though
   * it is declared after them.
   */
  public static final int saveDraft = 2131364583;
  
  public static final int savedResponse = 2131364587;
  
  public static final int sawtooth = 2131364588;
  
  public static final int scale = 2131364589;
  
  /**
   * scoreDetailsBtn, scorePendingMsg and scoreTitle are 2131364590 to 2131364592, and scoredCard
   * (2131364594) leaves 2131364593 unnamed. nonScoredCard (2131363995) is far away.
   */
  public static final int scoreDetailsBtn = 2131364590;
  
  public static final int scorePendingMsg = 2131364591;
  
  public static final int scoreTitle = 2131364592;
  
  public static final int scoredCard = 2131364594;
  
  public static final int screen = 2131364595;
  
  /**
   * scrollIndicatorDown (2131364599) and scrollIndicatorUp (2131364600) are consecutive. scroll_up
   * (2131364605) is a separate up id.
   */
  public static final int scrollIndicatorDown = 2131364599;
  
  public static final int scrollIndicatorUp = 2131364600;
  
  public static final int scrollView = 2131364602;
  
  public static final int scroll_up = 2131364605;
  
  public static final int scrollable = 2131364607;
  
  /**
   * The sd_graph_ names (card_frame, card_view and progressBar) fill 2131364617 to 2131364619.
   */
  public static final int sd_graph_card_frame = 2131364617;
  
  public static final int sd_graph_card_view = 2131364618;
  
  public static final int sd_graph_progressBar = 2131364619;
  
  /**
   * The search_ names take values from 2131364631 to 2131364644 with several gaps. A range check
   * would accept unnamed values, so each one should be compared individually.
   */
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
  
  public static final int see_results_btn = 2131364649;
  
  /**
   * seek (2131364650), seekBarContainer, seekBarExpandIcon, seekBarParent, seek_bar_view, seekbar
   * and seekbar_bg run with one gap. seekBarContainer and seekbar differ in case and in value.
   */
  public static final int seek = 2131364650;
  
  public static final int seekBarContainer = 2131364652;
  
  public static final int seekBarExpandIcon = 2131364653;
  
  public static final int seekBarParent = 2131364654;
  
  public static final int seek_bar_view = 2131364655;
  
  public static final int seekbar = 2131364656;
  
  public static final int seekbar_bg = 2131364657;
  
  public static final int select_dialog_listview = 2131364659;
  
  /**
   * select_one_option (2131364660), selected (2131364661), selectedStateImage and selection and
   * selection_type (2131364664 and 2131364665) are distinct ids.
   */
  public static final int select_one_option = 2131364660;
  
  public static final int selected = 2131364661;
  
  public static final int selectedStateImage = 2131364663;
  
  public static final int selection = 2131364664;
  
  public static final int selection_type = 2131364665;
  
  public static final int send_button = 2131364667;
  
  public static final int sentenceLayout = 2131364670;
  
  public static final int separator = 2131364671;
  
  public static final int serverErrorLayout = 2131364674;
  
  public static final int setting_icon_vq = 2131364675;
  
  public static final int shapeView = 2131364679;
  
  /**
   * sharedValueSet (2131364680) and sharedValueUnset (2131364681) are two values, not true and
   * false.
   */
  public static final int sharedValueSet = 2131364680;
  
  public static final int sharedValueUnset = 2131364681;
  
  public static final int shortcut = 2131364683;
  
  public static final int showAnswerButton = 2131364685;
  
  public static final int showCustom = 2131364687;
  
  public static final int showHome = 2131364692;
  
  public static final int showTitle = 2131364697;
  
  /**
   * show_less (2131364699) and show_more (2131364700) are consecutive, and show_more_container
   * (2131364701) follows. The three are separate ids.
   */
  public static final int show_less = 2131364699;
  
  public static final int show_more = 2131364700;
  
  public static final int show_more_container = 2131364701;
  
  public static final int shuffle = 2131364703;
  
  /**
   * The simple names (simpleCodeInputEditor and the three simpleTextEntry ids) fill 2131364728 to
   * 2131364731.
   */
  public static final int simpleCodeInputEditor = 2131364728;
  
  public static final int simpleTextEntryDoneButton = 2131364729;
  
  public static final int simpleTextEntryEditText = 2131364730;
  
  public static final int simpleTextEntryLayout = 2131364731;
  
  public static final int sin = 2131364732;
  
  public static final int skip = 2131364735;
  
  public static final int skipped = 2131364740;
  
  public static final int slashed = 2131364741;
  
  public static final int slide = 2131364742;
  
  /**
   * The slider_ names (maximum_value, minimum_value, progress_position and title) fill 2131364745
   * to 2131364748. The maximum is numbered below the minimum only because of name order.
   */
  public static final int slider_maximum_value = 2131364745;
  
  public static final int slider_minimum_value = 2131364746;
  
  public static final int slider_progress_position = 2131364747;
  
  public static final int slider_title = 2131364748;
  
  public static final int sliding_tabs = 2131364751;
  
  public static final int snackbar_action = 2131364755;
  
  public static final int snackbar_text = 2131364756;
  
  /**
   * sortingAnswerContainer (2131364761) and sortingItemContainer (2131364762) are adjacent.
   * embeddedSortingButton and matchingSortingBottomSheetChoice are other sorting ids.
   */
  public static final int sortingAnswerContainer = 2131364761;
  
  public static final int sortingItemContainer = 2131364762;
  
  public static final int south = 2131364764;
  
  public static final int spacer = 2131364768;
  
  public static final int speakerButton = 2131364769;
  
  public static final int spinner = 2131364773;
  
  public static final int spinner_title = 2131364787;
  
  public static final int spline = 2131364789;
  
  /**
   * splitTabletCenterNextButton, splitTabletCenterPrevButton, splitTabletNextButton and
   * splitTabletPrevButton fill 2131364790 to 2131364793. tabletNextButton and tabletPrevButton
   * (2131364918 and 2131364919) are separate.
   */
  public static final int splitTabletCenterNextButton = 2131364790;
  
  public static final int splitTabletCenterPrevButton = 2131364791;
  
  public static final int splitTabletNextButton = 2131364792;
  
  public static final int splitTabletPrevButton = 2131364793;
  
  public static final int split_action_bar = 2131364794;
  
  public static final int spread = 2131364795;
  
  public static final int spread_inside = 2131364796;
  
  public static final int spring = 2131364797;
  
  public static final int square = 2131364798;
  
  /**
   * src_atop (2131364799), src_in (2131364800) and src_over (2131364801) are three consecutive
   * ints. They carry no meaning beyond identity.
   */
  public static final int src_atop = 2131364799;
  
  public static final int src_in = 2131364800;
  
  public static final int src_over = 2131364801;
  
  public static final int standard = 2131364803;
  
  public static final int star = 2131364804;
  
  /**
   * start (2131364805) and the start names run to startVertical (2131364812), except 2131364807.
   * startHorizontal and startVertical are not a pair offset by one.
   */
  public static final int start = 2131364805;
  
  public static final int startBtn = 2131364806;
  
  public static final int startHorizontal = 2131364808;
  
  public static final int startPoints = 2131364809;
  
  public static final int startTime = 2131364810;
  
  public static final int startToEnd = 2131364811;
  
  public static final int startVertical = 2131364812;
  
  public static final int starting_msg_layout = 2131364813;
  
  public static final int starting_msg_layout_sub = 2131364814;
  
  public static final int staticLayout = 2131364815;
  
  public static final int staticPostLayout = 2131364816;
  
  public static final int status = 2131364817;
  
  public static final int status_bar_latest_event_content = 2131364819;
  
  public static final int stepsIndicator = 2131364821;
  
  /**
   * stop (2131364822) and immediateStop (2131363427) are separate ids, 1395 apart.
   */
  public static final int stop = 2131364822;
  
  public static final int stretch = 2131364823;
  
  public static final int stroke = 2131364824;
  
  public static final int strong = 2131364825;
  
  /**
   * subTitle (2131364845) is unrelated to flashcardSubTitle (2131363087). The capital T must be
   * matched.
   */
  public static final int subTitle = 2131364845;
  
  public static final int subheader = 2131364847;
  
  public static final int submenuarrow = 2131364848;
  
  /**
   * The submission_ names (layer, name, status and status_label) fill 2131364849 to 2131364852.
   */
  public static final int submission_layer = 2131364849;
  
  public static final int submission_name = 2131364850;
  
  public static final int submission_status = 2131364851;
  
  public static final int submission_status_label = 2131364852;
  
  /**
   * submit (2131364853), submitProgressBar, submitQuizBtn and submit_area (2131364856) follow on
   * directly from the submission_ run. submittedAt (2131364858) is separate.
   */
  public static final int submit = 2131364853;
  
  public static final int submitProgressBar = 2131364854;
  
  public static final int submitQuizBtn = 2131364855;
  
  public static final int submit_area = 2131364856;
  
  public static final int submittedAt = 2131364858;
  
  /**
   * suggestionAgree (2131364862), suggestionDisagree, suggestionLayout and suggestionQuestion run
   * in a row. Agree and disagree are two ids, not one value and its opposite.
   */
  public static final int suggestionAgree = 2131364862;
  
  public static final int suggestionDisagree = 2131364863;
  
  public static final int suggestionLayout = 2131364864;
  
  public static final int suggestionQuestion = 2131364865;
  
  public static final int summaryFragmentParentView = 2131364866;
  
  public static final int summaryLockIcon = 2131364867;
  
  public static final int surface_view = 2131364875;
  
  /**
   * The survey_ names take values from 2131364878 to 2131364889 with gaps. survey_author_feedback
   * is separate from author_feedback (2131362136).
   */
  public static final int survey_author_feedback = 2131364878;
  
  public static final int survey_header_card = 2131364879;
  
  public static final int survey_header_result = 2131364880;
  
  public static final int survey_likert_range = 2131364883;
  
  public static final int survey_likert_total = 2131364884;
  
  public static final int survey_total_subtext = 2131364889;
  
  public static final int swipe_to_refresh_layout = 2131364893;
  
  public static final int tabMode = 2131364900;
  
  /**
   * tableContainer (2131364903) and tableLayout (2131364905) are separate from table_frame
   * (2131364912) and parent_table_layout (2131364111).
   */
  public static final int tableContainer = 2131364903;
  
  public static final int tableLayout = 2131364905;
  
  public static final int table_assessment_button_layout = 2131364909;
  
  public static final int table_assessment_see_answer = 2131364910;
  
  public static final int table_cancel_view = 2131364911;
  
  public static final int table_frame = 2131364912;
  
  public static final int tabletEmbeddedMatchingSortingLayout = 2131364917;
  
  public static final int tabletNextButton = 2131364918;
  
  public static final int tabletPrevButton = 2131364919;
  
  public static final int tabs = 2131364920;
  
  /**
   * The tag_ names fill 2131364922 to 2131364934 with no gap, thirteen values. A switch may list
   * them all, because the values differ.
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
  
  /**
   * The tdx_ names fill 2131364936 to 2131364942. tdx_video_player_duration and
   * tdx_video_player_position differ from the aquila_ ones.
   */
  public static final int tdx_choice_container = 2131364936;
  
  public static final int tdx_video_player_default = 2131364937;
  
  public static final int tdx_video_player_default_progress = 2131364938;
  
  public static final int tdx_video_player_default_thumbnail = 2131364939;
  
  public static final int tdx_video_player_default_view = 2131364940;
  
  public static final int tdx_video_player_duration = 2131364941;
  
  public static final int tdx_video_player_position = 2131364942;
  
  public static final int term = 2131364943;
  
  public static final int term_count = 2131364944;
  
  /**
   * term (2131364943) and term_count (2131364944) are followed in value by dordalia_header
   * (2131364946), and then by terms_practiced_text (2131364951). Where a name is declared says
   * nothing about its value.
   */
  public static final int dordalia_header = 2131364946;
  
  public static final int terms_practiced_text = 2131364951;
  
  /**
   * The test_ tint names fill 2131364952 to 2131364955. The checkbox and radiobutton ids are
   * consecutive pairs.
   */
  public static final int test_checkbox_android_button_tint = 2131364952;
  
  public static final int test_checkbox_app_button_tint = 2131364953;
  
  public static final int test_radiobutton_android_button_tint = 2131364954;
  
  public static final int test_radiobutton_app_button_tint = 2131364955;
  
  /**
   * text (2131364956) and text2 (2131364957) are adjacent. The 2 is part of the name, as with
   * chain2.
   */
  public static final int text = 2131364956;
  
  public static final int text2 = 2131364957;
  
  public static final int textSelector = 2131364989;
  
  public static final int textSpacerNoButtons = 2131364992;
  
  public static final int textSpacerNoTitle = 2131364993;
  
  /**
   * textTitle (2131364996), titleText (2131365077), title_text (2131365090) and tvTitle
   * (2131365242) are four title-text ids with unrelated values.
   */
  public static final int textTitle = 2131364996;
  
  public static final int textView = 2131364998;
  
  public static final int textWatcher = 2131365006;
  
  public static final int text_assessment_score_title = 2131365007;
  
  public static final int text_assessment_toolbar_title = 2131365008;
  
  public static final int text_card = 2131365009;
  
  /**
   * The text_input_ icon ids (2131365012, 2131365013 and 2131365017) are separate from the
   * textinput_ ids (2131365025 to 2131365031). The underscore decides which family a name belongs
   * to.
   */
  public static final int text_input_end_icon = 2131365012;
  
  public static final int text_input_error_icon = 2131365013;
  
  public static final int text_input_start_icon = 2131365017;
  
  public static final int textinput_counter = 2131365025;
  
  public static final int textinput_definition_card = 2131365026;
  
  public static final int textinput_error = 2131365027;
  
  public static final int textinput_helper_text = 2131365028;
  
  public static final int textinput_placeholder = 2131365029;
  
  public static final int textinput_prefix_text = 2131365030;
  
  public static final int textinput_suffix_text = 2131365031;
  
  public static final int texture_view = 2131365032;
  
  public static final int thumbImage = 2131365033;
  
  public static final int thumb_image_view = 2131365034;
  
  public static final int thumb_table_view = 2131365035;
  
  public static final int thumbnailView = 2131365040;
  
  public static final int thumbnail_holder = 2131365041;
  
  public static final int thumbnail_time = 2131365044;
  
  /**
   * time (2131365047) and the time names run to timestamp (2131365062). timeElapsed (2131365048)
   * and time_elapsed_text (2131365053) are separate, and elapsed_time (2131362869) is a third
   * elapsed id.
   */
  public static final int time = 2131365047;
  
  public static final int timeElapsed = 2131365048;
  
  /**
   * timeRemaining (2131365050) and time_remaining_text (2131365057) are seven apart. Neither is
   * derived from the elapsed ids.
   */
  public static final int timeRemaining = 2131365050;
  
  public static final int timeStampText = 2131365052;
  
  public static final int time_elapsed_text = 2131365053;
  
  public static final int time_layout = 2131365054;
  
  public static final int time_line = 2131365055;
  
  public static final int time_line_view = 2131365056;
  
  public static final int time_remaining_text = 2131365057;
  
  /**
   * timeline (2131365058) differs from time_line (2131365055) and time_line_view (2131365056).
   * Here too the underscore selects another id.
   */
  public static final int timeline = 2131365058;
  
  public static final int timer = 2131365061;
  
  public static final int timestamp = 2131365062;
  
  public static final int tinyquiz_match = 2131365066;
  
  /**
   * title (2131365067) and the title names after it run to title_text (2131365090). titleContainer
   * (2131365069) and title_container (2131365081) are a camel-case and snake-case pair.
   */
  public static final int title = 2131365067;
  
  public static final int titleContainer = 2131365069;
  
  public static final int titleDividerNoCustom = 2131365070;
  
  public static final int titleText = 2131365077;
  
  public static final int title_container = 2131365081;
  
  public static final int title_group = 2131365083;
  
  public static final int title_holder = 2131365085;
  
  public static final int title_message = 2131365087;
  
  public static final int title_submit_video = 2131365088;
  
  public static final int title_template = 2131365089;
  
  public static final int title_text = 2131365090;
  
  /**
   * toggleButton (2131365111) and toggle_button (2131365112) are adjacent. vq_bottom_toggle_button
   * (2131365523) is another toggle id.
   */
  public static final int toggleButton = 2131365111;
  
  public static final int toggle_button = 2131365112;
  
  /**
   * toggle_orientation and toggle_orientation_landscape (2131365118 and 2131365119), and
   * toggle_picture_on_picture and its _landscape form (2131365121 and 2131365122), are pairs
   * separated by one unnamed value.
   */
  public static final int toggle_orientation = 2131365118;
  
  public static final int toggle_orientation_landscape = 2131365119;
  
  public static final int toggle_picture_on_picture = 2131365121;
  
  public static final int toggle_picture_on_picture_landscape = 2131365122;
  
  /**
   * toolbar (2131365132), toolbarContainer (2131365134), toolbar_container (2131365138),
   * toolbar_shadow and toolbar_title are separate. assessment_toolbar_title and
   * text_assessment_toolbar_title are further toolbar title ids.
   */
  public static final int toolbar = 2131365132;
  
  public static final int toolbarContainer = 2131365134;
  
  public static final int toolbar_container = 2131365138;
  
  public static final int toolbar_shadow = 2131365142;
  
  public static final int toolbar_title = 2131365143;
  
  /**
   * top (2131365152), topPanel, top_bar_vq, top_content_layout and top_layout (2131365158) differ
   * from bottom (2131362202) and the bottom names, with no fixed offset between them.
   */
  public static final int top = 2131365152;
  
  public static final int topPanel = 2131365154;
  
  public static final int top_bar_vq = 2131365156;
  
  public static final int top_content_layout = 2131365157;
  
  public static final int top_layout = 2131365158;
  
  public static final int total_time = 2131365161;
  
  public static final int touch_outside = 2131365162;
  
  /**
   * trackItemContainer (2131365164) against track_item_container (2131365167), trackPulseView
   * against track_pulse_view, and trackTitle against track_title are pairs three apart, the same
   * pattern as the module names.
   */
  public static final int trackItemContainer = 2131365164;
  
  public static final int trackPulseView = 2131365165;
  
  public static final int trackTitle = 2131365166;
  
  public static final int track_item_container = 2131365167;
  
  public static final int track_pulse_view = 2131365168;
  
  public static final int track_title = 2131365169;
  
  public static final int track_title_layout = 2131365170;
  
  /**
   * transcript (2131365171) and the transcript names run to transcript_group (2131365180) with no
   * gap. transcriptCloseButton and transcriptMinimiseButton are separate from
   * closeButtonTranscript and minimiseButtonTranscript.
   */
  public static final int transcript = 2131365171;
  
  public static final int transcriptCloseButton = 2131365172;
  
  public static final int transcriptContainer = 2131365173;
  
  public static final int transcriptHeader = 2131365174;
  
  public static final int transcriptHeaderText = 2131365175;
  
  public static final int transcriptItemContainer = 2131365176;
  
  public static final int transcriptList = 2131365177;
  
  public static final int transcriptMinimiseButton = 2131365178;
  
  public static final int transcriptText = 2131365179;
  
  public static final int transcript_group = 2131365180;
  
  /**
   * The transition_ names fill 2131365183 to 2131365187 with no gap.
   */
  public static final int transition_current_scene = 2131365183;
  
  public static final int transition_layout_save = 2131365184;
  
  public static final int transition_position = 2131365185;
  
  public static final int transition_scene_layoutid_cache = 2131365186;
  
  public static final int transition_transform = 2131365187;
  
  public static final int triangle = 2131365189;
  
  /**
   * triesLeft (2131365190) and triesUsed (2131365191) are ids for two values. They do not sum to
   * number_of_tries (2131364033) or no_of_attempts (2131363993).
   */
  public static final int triesLeft = 2131365190;
  
  public static final int triesUsed = 2131365191;
  
  public static final int trigonometry_keyboard = 2131365192;
  
  public static final int try_similar_btn = 2131365193;
  
  public static final int tvTitle = 2131365242;
  
  public static final int txtShowHide = 2131365321;
  
  public static final int txtStatus = 2131365323;
  
  /**
   * ucaView (2131365357) and uca_component (2131365358) are adjacent and are to be used as
   * spelled.
   */
  public static final int ucaView = 2131365357;
  
  public static final int uca_component = 2131365358;
  
  /**
   * unchecked (2131365367) and checked (2131362428) are unrelated in value, so a checked state
   * cannot be flipped by arithmetic.
   */
  public static final int unchecked = 2131365367;
  
  public static final int undoDelete = 2131365373;
  
  public static final int uniform = 2131365378;
  
  public static final int unlabeled = 2131365379;
  
  public static final int unlistenedMarker = 2131365380;
  
  public static final int up = 2131365381;
  
  /**
   * The upload_ names (button, icon, placeholder_layout, text and video) fill 2131365384 to
   * 2131365388.
   */
  public static final int upload_button = 2131365384;
  
  public static final int upload_icon = 2131365385;
  
  public static final int upload_placeholder_layout = 2131365386;
  
  public static final int upload_text = 2131365387;
  
  public static final int upload_video = 2131365388;
  
  public static final int useLogo = 2131365390;
  
  /**
   * userAnswered (2131365391), userComment (2131365393), userResponse (2131365395) and user_answer
   * (2131365396) are separate. userAnswered and user_answer are five apart.
   */
  public static final int userAnswered = 2131365391;
  
  public static final int userComment = 2131365393;
  
  public static final int userResponse = 2131365395;
  
  public static final int user_answer = 2131365396;
  
  public static final int value = 2131365404;
  
  /**
   * verticalPlayPauseBtn (2131365417), verticalSeekBar (2131365418) and verticalSeekBarContainer
   * (2131365419) differ from horizontalSeekBarContainer (2131363283). vertical_only (2131365420)
   * pairs in name only with horizontal_only (2131363285).
   */
  public static final int verticalPlayPauseBtn = 2131365417;
  
  public static final int verticalSeekBar = 2131365418;
  
  public static final int verticalSeekBarContainer = 2131365419;
  
  public static final int vertical_only = 2131365420;
  
  public static final int video = 2131365421;
  
  public static final int videoChapterMarkerGroup = 2131365422;
  
  public static final int videoDuration = 2131365423;
  
  public static final int videoPlayerProgressBar = 2131365427;
  
  /**
   * solbeVoQuestionCount (2131365429) and solbeVoReviewMsg (2131365430) are declared after
   * videoPlayerProgressBar (2131365427) and before video_concept_check_pin (2131365434). Their
   * values sit in that gap, though their names differ.
   */
  public static final int solbeVoQuestionCount = 2131365429;
  
  public static final int solbeVoReviewMsg = 2131365430;
  
  public static final int video_concept_check_pin = 2131365434;
  
  /**
   * video_container (2131365435) and video_layout (2131365438) are separate from video_player
   * (2131365442) and video_player_constraint (2131365443). Each video wrapper needs its own
   * reference.
   */
  public static final int video_container = 2131365435;
  
  public static final int video_description = 2131365436;
  
  public static final int video_hotspot_view = 2131365437;
  
  public static final int video_layout = 2131365438;
  
  public static final int video_play_btn = 2131365441;
  
  public static final int video_player = 2131365442;
  
  public static final int video_player_constraint = 2131365443;
  
  public static final int video_player_seekbar = 2131365444;
  
  public static final int video_question_card = 2131365445;
  
  public static final int video_thumbnail = 2131365446;
  
  public static final int video_title = 2131365447;
  
  /**
   * viewContainer (2131365459), viewFlipper (2131365464) and the view_ names up to
   * view_tree_view_model_store_owner (2131365486) are distinct. view_pager (2131365481) differs
   * from pager (2131364093).
   */
  public static final int viewContainer = 2131365459;
  
  public static final int viewFlipper = 2131365464;
  
  public static final int view_change_button = 2131365476;
  
  public static final int view_end = 2131365478;
  
  public static final int view_frame_holder_list = 2131365479;
  
  public static final int view_offset_helper = 2131365480;
  
  public static final int view_pager = 2131365481;
  
  public static final int view_replies_button = 2131365482;
  
  public static final int view_transition = 2131365483;
  
  public static final int view_tree_lifecycle_owner = 2131365484;
  
  public static final int view_tree_saved_state_registry_owner = 2131365485;
  
  public static final int view_tree_view_model_store_owner = 2131365486;
  
  /**
   * visible (2131365489), invisible (2131363468), gone (2131363187) and hidden (2131363256) are
   * four ints. None of them is zero, so none can stand for a default or cleared state.
   */
  public static final int visible = 2131365489;
  
  public static final int visible_removing_fragment_view_tag = 2131365490;
  
  /**
   * visualiserParent and visualiserScroller (2131365492 and 2131365493) use one spelling and
   * visualizer (2131365494) the other. A search for either spelling alone misses part of the set.
   */
  public static final int visualiserParent = 2131365492;
  
  public static final int visualiserScroller = 2131365493;
  
  public static final int visualizer = 2131365494;
  
  public static final int vocabRecyclerView = 2131365495;
  
  public static final int vocabSentenceTextView = 2131365496;
  
  public static final int volumeContainer = 2131365498;
  
  /**
   * The vq names fill 2131365500 to 2131365528 with no gap: three camel-case ones, then vq_alert_,
   * vq_bottom_ and vq_bottomsheet_. The mixed case inside, as in vq_alert_btn_goBackText, must be
   * matched exactly.
   */
  public static final int vqFeedbackLayout = 2131365500;
  
  public static final int vqNextButton = 2131365501;
  
  public static final int vqPreviousButton = 2131365502;
  
  /**
   * vq_alert_btn_goBackText (2131365503) and vq_alert_goBack_btn (2131365507) are two go-back ids
   * four apart.
   */
  public static final int vq_alert_btn_goBackText = 2131365503;
  
  public static final int vq_alert_constraint = 2131365504;
  
  public static final int vq_alert_continue_btn = 2131365505;
  
  public static final int vq_alert_continue_txt = 2131365506;
  
  public static final int vq_alert_goBack_btn = 2131365507;
  
  public static final int vq_alert_message = 2131365508;
  
  /**
   * vq_alert_submit_btn (2131365509) and vq_alert_submit_continue_btn (2131365510) are adjacent.
   * Submit-and-continue is its own id, not a combination of submit and continue.
   */
  public static final int vq_alert_submit_btn = 2131365509;
  
  public static final int vq_alert_submit_continue_btn = 2131365510;
  
  public static final int vq_alert_submit_txt = 2131365511;
  
  public static final int vq_alert_title = 2131365512;
  
  public static final int vq_bottom_action_button = 2131365513;
  
  public static final int vq_bottom_bottomsheet_parent = 2131365514;
  
  public static final int vq_bottom_bottomsheet_topic = 2131365515;
  
  public static final int vq_bottom_cc_action_button = 2131365516;
  
  public static final int vq_bottom_cc_alert_textView = 2131365517;
  
  public static final int vq_bottom_correct_action_button = 2131365518;
  
  public static final int vq_bottom_item_cc_textView = 2131365519;
  
  public static final int vq_bottom_item_layout = 2131365520;
  
  public static final int vq_bottom_item_speed_textView = 2131365521;
  
  public static final int vq_bottom_item_vs_textView = 2131365522;
  
  public static final int vq_bottom_toggle_button = 2131365523;
  
  public static final int vq_bottom_videospeed_action_button = 2131365524;
  
  public static final int vq_bottom_videospeed_button = 2131365525;
  
  public static final int vq_bottom_videospeed_selected_textView = 2131365526;
  
  /**
   * vq_bottomsheet_speedChange_Layout (2131365527) and vq_bottomsheet_speedChange_recyclerVw
   * (2131365528) close the vq run. Both contain capitals that must be spelled exactly.
   */
  public static final int vq_bottomsheet_speedChange_Layout = 2131365527;
  
  public static final int vq_bottomsheet_speedChange_recyclerVw = 2131365528;
  
  public static final int warning_text = 2131365531;
  
  public static final int waveFormIndicator = 2131365532;
  
  /**
   * weak (2131365533) and strong (2131364825) are unrelated ints, so strength cannot be compared
   * by value.
   */
  public static final int weak = 2131365533;
  
  /**
   * web_view (2131365536) is the last of several web-view ids, after graph_web_view, graph_webview
   * and interactive_graph_webview.
   */
  public static final int web_view = 2131365536;
  
  public static final int west = 2131365544;
  
  public static final int wide = 2131365549;
  
  /**
   * width (2131365550) and height (2131363252) are far apart, unlike the adjacent adjust_ and
   * fixed_ height and width pairs.
   */
  public static final int width = 2131365550;
  
  public static final int withText = 2131365551;
  
  public static final int withinBounds = 2131365552;
  
  /**
   * wrap (2131365555), wrap_content (2131365556) and wrap_content_constrained (2131365557) are
   * consecutive but independent values.
   */
  public static final int wrap = 2131365555;
  
  public static final int wrap_content = 2131365556;
  
  public static final int wrap_content_constrained = 2131365557;
  
  /**
   * writeComment (2131365560), writeResponseLayout, writerLayoutParent and the writing names run
   * to writing_text (2131365567) with no gap. writingView and writing_text are distinct.
   */
  public static final int writeComment = 2131365560;
  
  public static final int writeResponseLayout = 2131365561;
  
  public static final int writerLayoutParent = 2131365562;
  
  public static final int writingSolutionHeaderView = 2131365563;
  
  public static final int writingSolutionText = 2131365564;
  
  public static final int writingSolutionsHeaderList = 2131365565;
  
  public static final int writingView = 2131365566;
  
  public static final int writing_text = 2131365567;
  
  /**
   * x_left (2131365568) and x_right (2131365569) are adjacent, and no y_ pair follows them here.
   */
  public static final int x_left = 2131365568;
  
  public static final int x_right = 2131365569;
  
  /**
   * youTubePlayer (2131365571) and the youtube_video_ names (2131365572 to 2131365574) differ in
   * the case of the T, and layout_youtube_video_link (2131363685) is a separate link id.
   */
  public static final int youTubePlayer = 2131365571;
  
  public static final int youtube_video_description = 2131365572;
  
  public static final int youtube_video_link = 2131365573;
  
  public static final int youtube_video_title = 2131365574;
  
  /**
   * zero_corner_chip (2131365575) is unrelated to chip (2131362435). The word chip in a name does
   * not place it in the chip run.
   */
  public static final int zero_corner_chip = 2131365575;
  
  /**
   * zoomIcon (2131365576), zoomIconCorrectAnswer and zoomIconUserAnswer are consecutive, while
   * component_zoom_icon (2131362569) is far below.
   */
  public static final int zoomIcon = 2131365576;
  
  public static final int zoomIconCorrectAnswer = 2131365577;
  
  public static final int zoomIconUserAnswer = 2131365578;
  
  /**
   * This is the highest value in the class. A new id declared after it gains nothing from
   * position, because the values are only reached through their names.
   */
  public static final int zoom_in_out_expand_button = 2131365579;
  
  /**
   * The private constructor stops other code from creating an instance. No instance is needed,
   * because every member is static.
   */
  private R$id() {}
}
