/*
 * Holds a fixed table of int identifiers, one public static final field per named id, behind a
 * private constructor so the class is used only through its static fields. Two kinds of field are
 * mixed. Every field from action_audio_book to tool_bar_text is a blank final, and so are the vega
 * and vr groups further down; all of these get their values in the static initializer at the end.
 * All other fields carry a literal initializer and are compile-time constants. Nothing is
 * computed, and read in declaration order the values strictly rise, so no two fields share a
 * number.
 */
package com.melvivik.vegareader;

/**
 * Being final with only a private constructor, the class cannot be subclassed or instantiated from
 * outside, so it serves only as a namespace for the constants below.
 */
public final class R$id {

   /**
    * First of the blank finals that run down to tool_bar_text. It has no initializer here, so its
    * value, 2131361865, comes from the static block. That value is read at run time rather than
    * copied into the classes that use it. It is also the smallest id in the file.
    */
   public static final int action_audio_book;

   /**
    * Assigned 2131361874, nine above action_audio_book's 2131361865. The values are not
    * consecutive, so no id can be derived from a neighbour by adding a fixed offset.
    */
   public static final int action_bookmarks;

   public static final int action_html_view;

   public static final int action_media_overlay;

   public static final int action_pdf_settings;

   public static final int action_resource_menu;

   public static final int action_search_menu;

   public static final int action_theme;

   public static final int activity_create_container;

   public static final int activity_delete_container;

   /**
    * Starts a run of four ids assigned 2131361950, 2131361952, 2131361953 and 2131361954. No field
    * in this class takes 2131361951, so a gap inside a run of related names is normal here.
    */
   public static final int adaBookmarksView;

   public static final int adaFootnoteView;

   public static final int adaGlossaryView;

   public static final int adaRecentView;

   public static final int addAnimationNotesPanel;

   public static final int addAnimationStudy;

   public static final int audioPlayerView;

   public static final int audio_nav_separato;

   public static final int audio_player_root_view;

   public static final int audio_playlist_seekbar_popover;

   public static final int audio_view_container;

   public static final int backIcon;

   public static final int bookmarkFlagContainer;

   public static final int bookmarkFlagIcon;

   public static final int bookmarkFlagText;

   public static final int bottom_navigation;

   public static final int buttonOk;

   public static final int chapterFlag;

   public static final int chapterFlagText;

   public static final int closePopup;

   public static final int close_button;

   public static final int containerSocialPost;

   public static final int contentTitle;

   public static final int desDips;

   public static final int dummyViewSocialCoachMark;

   public static final int expand_collapse_button;

   public static final int export_container;

   public static final int featureBar;

   public static final int flagText;

   public static final int footer_goto_control;

   public static final int footer_layout;

   public static final int footer_navigation;

   public static final int frameContainer;

   public static final int frameHolder;

   /**
    * The five goto-related ids from gotoTextView to goto_page_edittext take 2131363191 through
    * 2131363195 with no gap, in the same order as they are declared.
    */
   public static final int gotoTextView;

   public static final int goto_body_layout;

   public static final int goto_button;

   public static final int goto_layout;

   public static final int goto_page_edittext;

   public static final int hideScrubberView;

   public static final int historyFlag;

   public static final int home_button;

   public static final int home_divider;

   public static final int imageClose;

   public static final int imageDelete;

   public static final int imgCancel;

   public static final int layoutFeatureBar;

   public static final int layoutNext;

   public static final int layoutPrevious;

   public static final int layoutTOC;

   public static final int layoutToolBar;

   public static final int linearBookmark;

   public static final int linearHomeLayout;

   public static final int linearMediaOverlay;

   public static final int linearSidePanel;

   public static final int lytSidePanelStudyGuide;

   public static final int mainMenuContainer;

   public static final int mainMenuContainerHorizontal;

   public static final int mainScrubberContainer;

   public static final int menuDivider1;

   public static final int menuDivider2;

   public static final int messageDescription;

   public static final int messageTextView;

   public static final int mobMediaOverlay;

   public static final int nextPageButton;

   public static final int nextPageTitle;

   public static final int next_btn_RelativeLayout;

   public static final int notebookView;

   public static final int okToolTip;

   public static final int openSidePanelButton;

   public static final int popupFrameHolder;

   public static final int previousPageButton;

   public static final int previousPageTitle;

   public static final int progressBar;

   /**
    * Because this field is a blank final and not a constant expression, it cannot be used as a
    * case label in a switch. Code that branches on it has to compare with if-else, unlike the
    * initialized txt and later ids.
    */
   public static final int readerView;

   public static final int readerViewBookmark;

   public static final int readerViewBufferContainer;

   public static final int readerViewNextPageButton;

   public static final int readerViewPreviousPageButton;

   public static final int readerWidgetTableProgressbar;

   public static final int readerWidgetTableTextViewTitle;

   public static final int readerWidgetTableTitleLayout;

   public static final int readerWidgetTableViewClose;

   public static final int rootCoachmarkTip;

   public static final int rootToolView;

   /**
    * scrubberContainer (2131364609) and scrubberContainerClose (2131364610) are adjacent, but
    * scrubberView skips to 2131364612 and scrubber_divider to 2131364614. Neighbouring names do
    * not imply neighbouring numbers.
    */
   public static final int scrubberContainer;

   public static final int scrubberContainerClose;

   public static final int scrubberView;

   public static final int scrubber_divider;

   public static final int searchView;

   public static final int settings;

   public static final int sheet_content;

   public static final int showTips;

   /**
    * The side panel ids from sidePanelAudio to sidePanelToc take 2131364706 through 2131364721 one
    * by one: sixteen values for sixteen fields. side_panel_too_container then skips to 2131364723.
    */
   public static final int sidePanelAudio;

   public static final int sidePanelCollapseIcon;

   public static final int sidePanelContainer;

   public static final int sidePanelFontSettings;

   public static final int sidePanelHome;

   public static final int sidePanelMore;

   public static final int sidePanelMoreAudio;

   public static final int sidePanelNotesPanel;

   public static final int sidePanelResProgress;

   public static final int sidePanelResource;

   public static final int sidePanelResourceLayout;

   public static final int sidePanelScrubber;

   public static final int sidePanelSearch;

   public static final int sidePanelSocial;

   public static final int sidePanelStudyGuide;

   public static final int sidePanelToc;

   public static final int side_panel_too_container;

   public static final int snackbarVegaReader;

   public static final int snackbar_text;

   public static final int tabMediaOverlay;

   public static final int tableOfContentPager;

   public static final int tableOfContentTabLayout;

   public static final int titleTips;

   public static final int toc_exp_list;

   public static final int toolLayoutView;

   public static final int toolLayoutViewContainer;

   public static final int toolView;

   /**
    * Last blank final of the leading group, assigned 2131365131. The next field jumps to
    * 2131365280, and no field in this class takes a value in between.
    */
   public static final int tool_bar_text;

   /**
    * From here the fields carry constant initializers, so they are compile-time constants. The
    * compiler copies the number into any class that reads them, and such a class keeps the old
    * number until it is recompiled if this value changes. Unlike the blank finals, they are valid
    * switch case labels.
    */
   public static final int txtCharacterCase = 2131365280;

   /**
    * Two above txtCharacterCase (2131365280 to 2131365282). This pattern of rising values with
    * gaps holds through the rest of the file.
    */
   public static final int txtColorMode = 2131365282;

   public static final int txtContent = 2131365284;

   public static final int txtCreditSource = 2131365286;

   public static final int txtDefault = 2131365287;

   public static final int txtDuration = 2131365292;

   public static final int txtErrors = 2131365293;

   public static final int txtFilterItemCount = 2131365294;

   public static final int txtFilterItemName = 2131365295;

   public static final int txtFilterTitle = 2131365296;

   public static final int txtFontArial = 2131365297;

   public static final int txtFontOptions = 2131365298;

   public static final int txtFontPalatino = 2131365299;

   public static final int txtFontSassoon = 2131365300;

   public static final int txtFontTimes = 2131365301;

   public static final int txtFontVerdana = 2131365302;

   public static final int txtHeader1 = 2131365304;

   public static final int txtHeader2 = 2131365305;

   public static final int txtInfo = 2131365307;

   public static final int txtLineSpacing = 2131365309;

   public static final int txtMathml = 2131365310;

   public static final int txtPageNumber = 2131365313;

   public static final int txtPageSource = 2131365314;

   public static final int txtScale = 2131365319;

   public static final int txtSepia = 2131365320;

   public static final int txtShowHide = 2131365321;

   public static final int txtStatus = 2131365323;

   public static final int txtToolbarTitle = 2131365328;

   public static final int txtWhite = 2131365332;

   /**
    * The naming style changes here from camelCase txt names to underscore txt_ names, but the
    * numbers keep rising without a break. txtWhite is 2131365332 and this one 2131365333, so the
    * declaration order follows the numbers, not one naming style.
    */
   public static final int txt_chapter_title = 2131365333;

   public static final int txt_complete = 2131365334;

   public static final int txt_correct = 2131365335;

   public static final int txt_correct_value = 2131365336;

   public static final int txt_deck_title = 2131365338;

   public static final int txt_definition = 2131365339;

   public static final int txt_filter_chapter = 2131365342;

   public static final int txt_filter_colors = 2131365343;

   public static final int txt_filter_message = 2131365344;

   public static final int txt_filter_title = 2131365345;

   public static final int txt_flashcards = 2131365346;

   public static final int txt_incorrect = 2131365347;

   public static final int txt_incorrect_value = 2131365348;

   public static final int txt_left_off = 2131365349;

   public static final int txt_study_deck_empty_description = 2131365350;

   public static final int txt_study_deck_empty_title = 2131365351;

   public static final int txt_term = 2131365352;

   public static final int txt_terms_title = 2131365353;

   public static final int txt_title = 2131365354;

   public static final int txt_well_done = 2131365355;

   public static final int ucaParent = 2131365356;

   public static final int ucaView = 2131365357;

   public static final int uca_component = 2131365358;

   public static final int unboxingAction = 2131365359;

   public static final int unboxingAction_mojo = 2131365360;

   public static final int unboxingAction_skip = 2131365361;

   public static final int unboxing_description = 2131365362;

   public static final int unboxing_image = 2131365363;

   public static final int unboxing_mojo_description = 2131365364;

   public static final int unboxing_mojo_title = 2131365365;

   public static final int unboxing_title = 2131365366;

   public static final int unchecked = 2131365367;

   public static final int undo = 2131365368;

   public static final int undoAllBookmarkLayout = 2131365369;

   public static final int undoAllBookmarks = 2131365370;

   public static final int undoAllRecent = 2131365371;

   public static final int undoAllRecentLayout = 2131365372;

   public static final int undoDelete = 2131365373;

   public static final int undoDescription = 2131365374;

   public static final int undoLayout = 2131365375;

   public static final int undoMessage = 2131365376;

   /**
    * From ucaParent to undoMessage the values run 2131365356 through 2131365376 with no gap. This
    * field then skips 2131365377, which no field here takes.
    */
   public static final int uniform = 2131365378;

   public static final int unlabeled = 2131365379;

   public static final int unlistenedMarker = 2131365380;

   public static final int up = 2131365381;

   public static final int upArrowOptions = 2131365382;

   public static final int uparrow = 2131365383;

   public static final int upload_button = 2131365384;

   public static final int upload_icon = 2131365385;

   public static final int upload_placeholder_layout = 2131365386;

   public static final int upload_text = 2131365387;

   public static final int upload_video = 2131365388;

   public static final int upperSection = 2131365389;

   public static final int useLogo = 2131365390;

   public static final int userAnswered = 2131365391;

   public static final int userComment = 2131365393;

   public static final int userResponse = 2131365395;

   public static final int user_answer = 2131365396;

   /**
    * Takes 2131365404, eight above user_answer's 2131365396. No field in this class takes the
    * numbers between them.
    */
   public static final int value = 2131365404;

   public static final int vegaHeaderDesc = 2131365405;

   public static final int vegaHeaderTitle = 2131365406;

   /**
    * This field and the four after it sit among initialized constants but are blank finals,
    * assigned 2131365407 to 2131365411 in the static block. They fill the numeric gap between
    * vegaHeaderTitle (2131365406) and verticalPlayPauseBtn (2131365417). Unlike their neighbours,
    * they are read at run time and cannot be switch case labels.
    */
   public static final int vegaParentLayout;

   public static final int vegaPlayer;

   public static final int vegaWebView;

   public static final int vega_bottom_sheet;

   public static final int vega_reader_toolbar;

   /**
    * Initialized constants resume here. The values 2131365412 through 2131365416 are declared
    * nowhere in this class.
    */
   public static final int verticalPlayPauseBtn = 2131365417;

   public static final int verticalSeekBar = 2131365418;

   public static final int verticalSeekBarContainer = 2131365419;

   public static final int vertical_only = 2131365420;

   public static final int video = 2131365421;

   public static final int videoChapterMarkerGroup = 2131365422;

   public static final int videoDuration = 2131365423;

   /**
    * Breaks the alphabetical pattern but not the numeric one: it takes 2131365424, right after
    * videoDuration's 2131365423. Placing a new id by its name rather than its number would break
    * the strictly rising order the file keeps.
    */
   public static final int telreRaOverlayIcon = 2131365424;

   public static final int telreRaView = 2131365425;

   public static final int videoOverlayIcon = 2131365426;

   public static final int videoPlayerProgressBar = 2131365427;

   public static final int videoProgress = 2131365428;

   /**
    * Same case as telreRaOverlayIcon: 2131365429 and the next field's 2131365430 follow
    * videoProgress at 2131365428 and precede videoRootLayout at 2131365431.
    */
   public static final int solbeVoQuestionCount = 2131365429;

   public static final int solbeVoReviewMsg = 2131365430;

   public static final int videoRootLayout = 2131365431;

   public static final int videoThumbnail = 2131365432;

   public static final int videoThumbnailContainer = 2131365433;

   public static final int video_concept_check_pin = 2131365434;

   public static final int video_container = 2131365435;

   public static final int video_description = 2131365436;

   public static final int video_hotspot_view = 2131365437;

   public static final int video_layout = 2131365438;

   public static final int video_parent_bg = 2131365439;

   public static final int video_play = 2131365440;

   public static final int video_play_btn = 2131365441;

   public static final int video_player = 2131365442;

   public static final int video_player_constraint = 2131365443;

   public static final int video_player_seekbar = 2131365444;

   public static final int video_question_card = 2131365445;

   public static final int video_thumbnail = 2131365446;

   public static final int video_title = 2131365447;

   public static final int video_view = 2131365448;

   /**
    * Jumps from video_view at 2131365448 to 2131365459, so ten values are skipped and declared
    * nowhere here.
    */
   public static final int viewContainer = 2131365459;

   public static final int viewDividerCharCase = 2131365460;

   public static final int viewDividerColorMode = 2131365461;

   public static final int viewDividerFontOption = 2131365462;

   public static final int viewDividerTextScale = 2131365463;

   public static final int viewFlipper = 2131365464;

   public static final int viewHighlightImage = 2131365465;

   public static final int viewHighlightImageThumbnail = 2131365466;

   public static final int viewHighlightVideoThumbnail = 2131365467;

   public static final int viewInContent = 2131365468;

   public static final int viewPager = 2131365469;

   public static final int viewPagerMojo = 2131365470;

   /**
    * Takes 2131365472, two above viewPagerMojo's 2131365470. The one value skipped between them is
    * used by no field in this class.
    */
   public static final int viewSwitcher = 2131365472;

   public static final int viewToolbar = 2131365473;

   public static final int view_SelectionView = 2131365474;

   public static final int view_background = 2131365475;

   public static final int view_change_button = 2131365476;

   public static final int view_container = 2131365477;

   public static final int view_end = 2131365478;

   public static final int view_frame_holder_list = 2131365479;

   public static final int view_offset_helper = 2131365480;

   public static final int view_pager = 2131365481;

   public static final int view_replies_button = 2131365482;

   public static final int view_transition = 2131365483;

   public static final int view_tree_lifecycle_owner = 2131365484;

   public static final int view_tree_saved_state_registry_owner = 2131365485;

   public static final int view_tree_view_model_store_owner = 2131365486;

   public static final int viewpager = 2131365487;

   public static final int visibilityTitle = 2131365488;

   public static final int visible = 2131365489;

   public static final int visible_removing_fragment_view_tag = 2131365490;

   public static final int visitedTime = 2131365491;

   public static final int visualiserParent = 2131365492;

   public static final int visualiserScroller = 2131365493;

   public static final int visualizer = 2131365494;

   public static final int vocabRecyclerView = 2131365495;

   public static final int vocabSentenceTextView = 2131365496;

   public static final int voiceInputButton = 2131365497;

   public static final int volumeContainer = 2131365498;

   public static final int vpChoromeBookMojo = 2131365499;

   /**
    * The vq ids from here to vq_bottomsheet_speedChange_recyclerVw occupy 2131365500 through
    * 2131365528 with no gap: twenty-nine fields for twenty-nine values.
    */
   public static final int vqFeedbackLayout = 2131365500;

   public static final int vqNextButton = 2131365501;

   public static final int vqPreviousButton = 2131365502;

   public static final int vq_alert_btn_goBackText = 2131365503;

   public static final int vq_alert_constraint = 2131365504;

   public static final int vq_alert_continue_btn = 2131365505;

   public static final int vq_alert_continue_txt = 2131365506;

   public static final int vq_alert_goBack_btn = 2131365507;

   public static final int vq_alert_message = 2131365508;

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

   public static final int vq_bottomsheet_speedChange_Layout = 2131365527;

   public static final int vq_bottomsheet_speedChange_recyclerVw = 2131365528;

   /**
    * A blank final again, assigned 2131365529 in the static block, which directly continues the vq
    * run. vrImgBookmark takes 2131365530, and warning_text resumes the initialized constants at
    * 2131365531.
    */
   public static final int vrFabBookmark;

   public static final int vrImgBookmark;

   public static final int warning_text = 2131365531;

   public static final int waveFormIndicator = 2131365532;

   public static final int weak = 2131365533;

   public static final int webView = 2131365534;

   public static final int webViewOverlay = 2131365535;

   public static final int web_view = 2131365536;

   public static final int web_view_definition = 2131365537;

   public static final int web_view_question = 2131365538;

   public static final int web_view_term = 2131365539;

   /**
    * Takes 2131365541. The value 2131365540, which lies after web_view_term's 2131365539, is not
    * declared in this class.
    */
   public static final int welcomeImage = 2131365541;

   public static final int welcomeTextSubTitle = 2131365542;

   public static final int welcomeTextTitle = 2131365543;

   public static final int west = 2131365544;

   /**
    * Skips from west at 2131365544 to 2131365549, leaving four values undeclared here.
    */
   public static final int wide = 2131365549;

   public static final int width = 2131365550;

   public static final int withText = 2131365551;

   public static final int withinBounds = 2131365552;

   public static final int worked_example_parent = 2131365553;

   public static final int worked_example_root_layout = 2131365554;

   public static final int wrap = 2131365555;

   public static final int wrap_content = 2131365556;

   public static final int wrap_content_constrained = 2131365557;

   public static final int wrap_reverse = 2131365558;

   public static final int wrapped_composition_tag = 2131365559;

   public static final int writeComment = 2131365560;

   public static final int writeResponseLayout = 2131365561;

   public static final int writerLayoutParent = 2131365562;

   public static final int writingSolutionHeaderView = 2131365563;

   public static final int writingSolutionText = 2131365564;

   public static final int writingSolutionsHeaderList = 2131365565;

   public static final int writingView = 2131365566;

   public static final int writing_text = 2131365567;

   public static final int x_left = 2131365568;

   public static final int x_right = 2131365569;

   /**
    * Takes 2131365571, leaving one gap after x_right at 2131365569.
    */
   public static final int youTubePlayer = 2131365571;

   public static final int youtube_video_description = 2131365572;

   public static final int youtube_video_link = 2131365573;

   public static final int youtube_video_title = 2131365574;

   public static final int zero_corner_chip = 2131365575;

   public static final int zoomIcon = 2131365576;

   public static final int zoomIconCorrectAnswer = 2131365577;

   public static final int zoomIconUserAnswer = 2131365578;

   /**
    * Holds the largest value in the file, 2131365579. An id appended after it keeps the rising
    * order only if its number is greater.
    */
   public static final int zoom_in_out_expand_button = 2131365579;

   /**
    * Private and empty, so no instance can be created outside the class. All access goes through
    * the static fields.
    */
   private R$id() {
   }

   static {
      // Runs once, when the class is first initialized, for example on the first read of any of
      // these blank finals from another class, so callers never see them unassigned. Java's
      // definite-assignment rule requires each blank final declared above to be assigned exactly
      // once in this block. Removing a line here, or adding such a field without a line, fails to
      // compile.
      action_audio_book = 2131361865;
      action_bookmarks = 2131361874;
      action_html_view = 2131361891;
      action_media_overlay = 2131361899;
      action_pdf_settings = 2131361912;
      action_resource_menu = 2131361921;
      action_search_menu = 2131361925;
      action_theme = 2131361934;
      activity_create_container = 2131361946;
      activity_delete_container = 2131361947;
      adaBookmarksView = 2131361950;
      adaFootnoteView = 2131361952;
      adaGlossaryView = 2131361953;
      adaRecentView = 2131361954;
      addAnimationNotesPanel = 2131361960;
      addAnimationStudy = 2131361961;
      // Jumps from addAnimationStudy's 2131361961 to 2131362085. The assignments follow the same
      // order as the declarations and as the rising numbers.
      audioPlayerView = 2131362085;
      audio_nav_separato = 2131362092;
      audio_player_root_view = 2131362098;
      audio_playlist_seekbar_popover = 2131362101;
      audio_view_container = 2131362107;
      backIcon = 2131362145;
      bookmarkFlagContainer = 2131362192;
      bookmarkFlagIcon = 2131362193;
      bookmarkFlagText = 2131362194;
      bottom_navigation = 2131362219;
      buttonOk = 2131362285;
      chapterFlag = 2131362351;
      chapterFlagText = 2131362352;
      closePopup = 2131362503;
      close_button = 2131362505;
      containerSocialPost = 2131362590;
      contentTitle = 2131362599;
      desDips = 2131362720;
      dummyViewSocialCoachMark = 2131362848;
      expand_collapse_button = 2131362957;
      export_container = 2131362963;
      featureBar = 2131362975;
      flagText = 2131363083;
      footer_goto_control = 2131363106;
      footer_layout = 2131363107;
      footer_navigation = 2131363108;
      frameContainer = 2131363149;
      frameHolder = 2131363153;
      gotoTextView = 2131363191;
      goto_body_layout = 2131363192;
      goto_button = 2131363193;
      goto_layout = 2131363194;
      goto_page_edittext = 2131363195;
      hideScrubberView = 2131363257;
      historyFlag = 2131363274;
      home_button = 2131363279;
      home_divider = 2131363280;
      imageClose = 2131363333;
      imageDelete = 2131363337;
      imgCancel = 2131363386;
      layoutFeatureBar = 2131363642;
      layoutNext = 2131363656;
      layoutPrevious = 2131363663;
      layoutTOC = 2131363671;
      layoutToolBar = 2131363674;
      linearBookmark = 2131363718;
      linearHomeLayout = 2131363720;
      linearMediaOverlay = 2131363723;
      linearSidePanel = 2131363724;
      lytSidePanelStudyGuide = 2131363763;
      mainMenuContainer = 2131363769;
      mainMenuContainerHorizontal = 2131363770;
      mainScrubberContainer = 2131363771;
      menuDivider1 = 2131363841;
      menuDivider2 = 2131363842;
      messageDescription = 2131363846;
      messageTextView = 2131363851;
      mobMediaOverlay = 2131363871;
      nextPageButton = 2131363977;
      nextPageTitle = 2131363978;
      next_btn_RelativeLayout = 2131363981;
      notebookView = 2131364020;
      okToolTip = 2131364037;
      openSidePanelButton = 2131364052;
      popupFrameHolder = 2131364203;
      previousPageButton = 2131364247;
      previousPageTitle = 2131364248;
      progressBar = 2131364264;
      // readerView, readerViewBookmark and readerViewBufferContainer take 2131364345, 2131364346
      // and 2131364347. readerViewNextPageButton then skips to 2131364349.
      readerView = 2131364345;
      readerViewBookmark = 2131364346;
      readerViewBufferContainer = 2131364347;
      readerViewNextPageButton = 2131364349;
      readerViewPreviousPageButton = 2131364350;
      readerWidgetTableProgressbar = 2131364351;
      readerWidgetTableTextViewTitle = 2131364352;
      readerWidgetTableTitleLayout = 2131364353;
      readerWidgetTableViewClose = 2131364354;
      rootCoachmarkTip = 2131364494;
      rootToolView = 2131364508;
      scrubberContainer = 2131364609;
      scrubberContainerClose = 2131364610;
      scrubberView = 2131364612;
      scrubber_divider = 2131364614;
      searchView = 2131364630;
      settings = 2131364676;
      sheet_content = 2131364682;
      showTips = 2131364696;
      sidePanelAudio = 2131364706;
      sidePanelCollapseIcon = 2131364707;
      sidePanelContainer = 2131364708;
      sidePanelFontSettings = 2131364709;
      sidePanelHome = 2131364710;
      sidePanelMore = 2131364711;
      sidePanelMoreAudio = 2131364712;
      sidePanelNotesPanel = 2131364713;
      sidePanelResProgress = 2131364714;
      sidePanelResource = 2131364715;
      sidePanelResourceLayout = 2131364716;
      sidePanelScrubber = 2131364717;
      sidePanelSearch = 2131364718;
      sidePanelSocial = 2131364719;
      sidePanelStudyGuide = 2131364720;
      sidePanelToc = 2131364721;
      side_panel_too_container = 2131364723;
      snackbarVegaReader = 2131364753;
      snackbar_text = 2131364756;
      tabMediaOverlay = 2131364899;
      tableOfContentPager = 2131364906;
      tableOfContentTabLayout = 2131364907;
      titleTips = 2131365078;
      toc_exp_list = 2131365107;
      toolLayoutView = 2131365127;
      toolLayoutViewContainer = 2131365128;
      toolView = 2131365129;
      tool_bar_text = 2131365131;
      // These five assignments and the two below are the only ones for fields declared after
      // tool_bar_text. Every other later field already gets its value from its own initializer.
      vegaParentLayout = 2131365407;
      vegaPlayer = 2131365408;
      vegaWebView = 2131365409;
      vega_bottom_sheet = 2131365410;
      vega_reader_toolbar = 2131365411;
      // The final assignments in the block. Once it ends, every blank final holds its value, and
      // because the fields are final nothing can change them afterwards.
      vrFabBookmark = 2131365529;
      vrImgBookmark = 2131365530;
   }
}
