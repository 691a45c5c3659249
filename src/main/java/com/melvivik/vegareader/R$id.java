/*
 * Maps view names to fixed int ids, held as compile-time constants for code that finds or compares
 * views by id. Nothing here runs: the class has only static final int fields, so there is no
 * state, no call order and no instance needed to read a value. The names run in ASCII order, where
 * uppercase letters sort before the underscore and the underscore sorts before lowercase letters.
 * The values climb along with the names, so each id is larger than the one above it and no two
 * fields share a value. The values are not contiguous, so one id cannot be reached from another by
 * adding an offset.
 */
package com.melvivik.vegareader;

/**
 * Holds view id constants.
 */
public final class R$id {
  /**
   * The value is a positive int, because its top byte 0x7f is below 0x80. In decimal, 0x7f0a028e
   * is 2131362446, which is what a plain int print of this id shows. The field is static final and
   * set from a constant expression, so it can serve as a case label in a switch. Java also copies
   * the value into any class that reads it at compile time, so a changed value only reaches those
   * classes after they are recompiled.
   */
  public static final int choiceList=0x7f0a028e;

  public static final int choiceProgressBar=0x7f0a028f;

  public static final int choiceRecyclerView=0x7f0a0290;

  /**
   * choiceTitle (0x7f0a0291) and choice_title further down (0x7f0a029a) are two separate ids. A
   * lookup made with one will not match a view tagged with the other, so callers must pick the
   * exact spelling the layout uses.
   */
  public static final int choiceTitle=0x7f0a0291;

  public static final int choiceValue=0x7f0a0292;

  public static final int choiceView_mcq=0x7f0a0293;

  /**
   * choice_bg_view comes after choiceView_mcq because '_' (0x5F) sorts after 'V' (0x56). The
   * values follow the same order: 0x7f0a0293, then 0x7f0a0294.
   */
  public static final int choice_bg_view=0x7f0a0294;

  public static final int choice_component_container=0x7f0a0295;

  public static final int choice_container=0x7f0a0296;

  public static final int choice_image=0x7f0a0297;

  public static final int choice_image_view=0x7f0a0298;

  public static final int choice_text=0x7f0a0299;

  public static final int choice_title=0x7f0a029a;

  public static final int chooseBtn=0x7f0a029b;

  /**
   * This shows a gap between ids. chooseBtn is 0x7f0a029b, and adding one gives 0x7f0a029c, which
   * no field here holds; chronometer is 0x7f0a029d. Code that steps from one id to the next by
   * arithmetic can therefore land on a value with no name, so each id has to be read from its own
   * field.
   */
  public static final int chronometer=0x7f0a029d;

  public static final int circleIndicator=0x7f0a029e;

  public static final int circlePageIndicator=0x7f0a029f;

  public static final int circlePageIndicatorMojo=0x7f0a02a0;

  public static final int circle_center=0x7f0a02a1;

  public static final int circularProgress=0x7f0a02a2;

  public static final int circularProgressBar=0x7f0a02a3;

  public static final int circularProgressLayout=0x7f0a02a4;

  public static final int citationStyle=0x7f0a02a5;

  public static final int citeAssessmentRecyclerView=0x7f0a02a6;

  public static final int citeAssessmentView=0x7f0a02a7;

  public static final int citeEmbeddedAssessmentView=0x7f0a02a8;

  public static final int citeErrorIdText=0x7f0a02a9;

  public static final int citeServerErrorLayout=0x7f0a02aa;

  public static final int citeServerErrorTitle=0x7f0a02ab;

  public static final int citeTimeStampText=0x7f0a02ac;

  public static final int cite_blur_view=0x7f0a02ad;

  /**
   * The gap here is wider. cite_blur_view is 0x7f0a02ad and clearAll is 0x7f0a02b5, a jump of
   * eight, so the distance between two ids says nothing about how many fields lie between them.
   */
  public static final int clearAll=0x7f0a02b5;

  public static final int clearAllHistory=0x7f0a02b6;

  public static final int clearButton=0x7f0a02b7;

  public static final int clearQuery=0x7f0a02b8;

  public static final int clearTextButton=0x7f0a02b9;

  /**
   * clear_text (0x7f0a02ba) and clearTextButton (0x7f0a02b9) are separate ids, one apart, and
   * neither stands in for the other in a view lookup.
   */
  public static final int clear_text=0x7f0a02ba;

  public static final int clickable_frame=0x7f0a02bb;

  public static final int clockwise=0x7f0a02be;

  public static final int close=0x7f0a02bf;

  public static final int closeAllBookmark=0x7f0a02c0;

  public static final int closeAllRecent=0x7f0a02c1;

  public static final int closeBtn=0x7f0a02c2;

  /**
   * closeButton is 0x7f0a02c3, while close_button below is 0x7f0a02c9. The two spellings give
   * different ids, so a view found by one will not be returned when looked up by the other.
   */
  public static final int closeButton=0x7f0a02c3;

  public static final int closeButtonTranscript=0x7f0a02c4;

  public static final int closeExpandContainer=0x7f0a02c5;

  /**
   * closeIcon (0x7f0a02c6) and close_icon (0x7f0a02cc) are another camel-case and underscore pair
   * with distinct values. The same care applies as for closeButton and close_button.
   */
  public static final int closeIcon=0x7f0a02c6;

  public static final int closePopup=0x7f0a02c7;

  public static final int close_button=0x7f0a02c9;

  public static final int close_icon=0x7f0a02cc;

  /**
   * closest sorts after close_icon because at the sixth character '_' (0x5F) comes before 's'
   * (0x73). Its value 0x7f0a02cd is likewise one above close_icon's 0x7f0a02cc.
   */
  public static final int closest=0x7f0a02cd;

  public static final int coach_container=0x7f0a02ce;

  public static final int codeBlockView=0x7f0a02cf;

  public static final int codeCompileEditorLayout=0x7f0a02d0;

  public static final int codeCompileRootView=0x7f0a02d1;

  public static final int codeEditorProgressBar=0x7f0a02d2;

  public static final int codeInputAndCompileEditor=0x7f0a02d3;

  public static final int codeInputFeedbackTestTable=0x7f0a02d4;

  public static final int codeInputFeedbackTestTableParent=0x7f0a02d5;

  public static final int codeInputTestCaseTable=0x7f0a02d6;

  public static final int codeLayout=0x7f0a02d7;

  public static final int codeNoHighlightView=0x7f0a02d8;

  public static final int codeSnippetParent=0x7f0a02d9;

  public static final int codeSnippetView=0x7f0a02da;

  public static final int code_compile_run_button=0x7f0a02db;

  /**
   * codeinput_compiler_message follows code_compile_run_button because '_' sorts before 'i' at the
   * fifth character. Its value 0x7f0a02dc is one above 0x7f0a02db, so value order and name order
   * agree here as well.
   */
  public static final int codeinput_compiler_message=0x7f0a02dc;

  public static final int codeinput_compiler_title=0x7f0a02dd;

  public static final int codeinput_feedback=0x7f0a02de;

  public static final int codeinput_feedback_message=0x7f0a02df;

  public static final int coil_request_manager=0x7f0a02e0;

  public static final int collapseActionView=0x7f0a02e1;

  public static final int collapsed=0x7f0a02e2;

  public static final int collapsedMinimizeIcon=0x7f0a02e3;

  public static final int collapsed_caption=0x7f0a02e4;

  public static final int colorModeDark=0x7f0a02e5;

  public static final int colorModeLayout=0x7f0a02e6;

  public static final int colorModeLight=0x7f0a02e7;

  public static final int colorModeSection=0x7f0a02e8;

  public static final int colorModeSepia=0x7f0a02e9;

  public static final int colorModeSettings=0x7f0a02ea;

  public static final int color_highlight_image=0x7f0a02eb;

  public static final int color_view=0x7f0a02ec;

  public static final int colors_checkable_view=0x7f0a02ed;

  public static final int colors_title=0x7f0a02ee;

  public static final int column=0x7f0a02ef;

  public static final int column_reverse=0x7f0a02f0;

  /**
   * comb_math_keyboard comes after column_reverse because 'l' sorts before 'm' at the third
   * character. Their values are 0x7f0a02f0 and 0x7f0a02f1.
   */
  public static final int comb_math_keyboard=0x7f0a02f1;

  public static final int comb_math_view=0x7f0a02f2;

  public static final int comb_math_view_scroller=0x7f0a02f3;

  public static final int comb_math_view_vertical_scroller=0x7f0a02f4;

  public static final int comment=0x7f0a02f5;

  public static final int commentCount=0x7f0a02f6;

  public static final int commentListView=0x7f0a02f7;

  public static final int commentPost=0x7f0a02f8;

  public static final int commentReceivedTime=0x7f0a02f9;

  public static final int commentTime=0x7f0a02fa;

  public static final int comment_firstname_lastname=0x7f0a02fb;

  public static final int comment_updated_timestamp=0x7f0a02fc;

  public static final int comments=0x7f0a02fd;

  public static final int comments_edittext=0x7f0a02fe;

  public static final int comments_recycler_view=0x7f0a02ff;

  public static final int comments_view=0x7f0a0300;

  /**
   * There is a gap of three here. comments_view is 0x7f0a0300 and compTitle is 0x7f0a0303, so
   * neither 0x7f0a0301 nor 0x7f0a0302 names any field in this class.
   */
  public static final int compTitle=0x7f0a0303;

  public static final int compileRunOutputLayout=0x7f0a0304;

  public static final int compileRunUserInput=0x7f0a0305;

  public static final int compileRunUserInputMsg=0x7f0a0306;

  public static final int completeStatus=0x7f0a0307;

  public static final int component_clickable_frame=0x7f0a0308;

  public static final int component_zoom_icon=0x7f0a0309;

  public static final int compose_view_saveable_id_tag=0x7f0a030a;

  public static final int compress=0x7f0a030d;

  public static final int confirm_button=0x7f0a0310;

  public static final int constraint=0x7f0a0317;

  public static final int constraintroot=0x7f0a031a;

  public static final int container=0x7f0a031b;

  public static final int containerLayout=0x7f0a031c;

  public static final int containerSocialPost=0x7f0a031e;

  public static final int content=0x7f0a031f;

  public static final int contentContainer=0x7f0a0320;

  public static final int contentImageView=0x7f0a0321;

  public static final int contentPanel=0x7f0a0322;

  public static final int contentScroll=0x7f0a0323;

  public static final int contentSelector=0x7f0a0324;

  public static final int contentSelectorMain=0x7f0a0325;

  public static final int contentText=0x7f0a0326;

  public static final int contentTitle=0x7f0a0327;

  public static final int contentTypeText=0x7f0a0328;

  /**
   * contentView is 0x7f0a0329 and content_view below is 0x7f0a0330. As with the other pairs, the
   * values differ, so a caller must use the field whose spelling matches the view being looked up.
   */
  public static final int contentView=0x7f0a0329;

  public static final int content_layout=0x7f0a032a;

  public static final int content_placeholder=0x7f0a032b;

  public static final int content_root=0x7f0a032c;

  public static final int content_selector_anchor_view=0x7f0a032d;

  public static final int content_selector_tooltip_anchor_layer=0x7f0a032e;

  public static final int content_selector_tooltip_bg_layer=0x7f0a032f;

  public static final int content_view=0x7f0a0330;

  public static final int content_view_container=0x7f0a0331;

  public static final int contents=0x7f0a0332;

  public static final int contextualOptionList=0x7f0a0333;

  public static final int contextual_audio_player=0x7f0a0334;

  public static final int contextual_audio_player_tablet=0x7f0a0335;

  /**
   * contiguous (0x7f0a0336) and continue_btn (0x7f0a0338) are two apart. Even neighbouring names
   * can skip a value.
   */
  public static final int contiguous=0x7f0a0336;

  public static final int continue_btn=0x7f0a0338;

  public static final int continuousVelocity=0x7f0a0339;

  public static final int controlsContainer=0x7f0a033a;

  public static final int conversationCommentListView=0x7f0a033b;

  public static final int conversationListView=0x7f0a033c;

  public static final int conversation_item=0x7f0a033d;

  public static final int coordinator=0x7f0a033e;

  public static final int correctCountText=0x7f0a033f;

  public static final int correct_answer=0x7f0a0340;

  public static final int correct_answer_Switch=0x7f0a0341;

  public static final int correct_image=0x7f0a0342;

  public static final int correct_layout=0x7f0a0343;

  public static final int correctness_icon=0x7f0a0344;

  public static final int cos=0x7f0a0345;

  public static final int count=0x7f0a0346;

  public static final int countResourceType=0x7f0a0347;

  public static final int countText=0x7f0a0348;

  public static final int counterclockwise=0x7f0a0349;

  public static final int cover=0x7f0a0351;

  public static final int createNoteView=0x7f0a0355;

  public static final int credit=0x7f0a035a;

  public static final int creditSourceLabel=0x7f0a035b;

  public static final int credits=0x7f0a035c;

  public static final int currentFilter=0x7f0a035d;

  public static final int currentFilterCount=0x7f0a035e;

  public static final int currentFilterWithCount=0x7f0a035f;

  public static final int currentQueue=0x7f0a0360;

  public static final int currentState=0x7f0a0361;

  public static final int current_user_star=0x7f0a0362;

  public static final int custom=0x7f0a0363;

  public static final int customDialog_description=0x7f0a0364;

  public static final int customDialog_title=0x7f0a0365;

  public static final int customInputTextLayout_astrixTextView=0x7f0a0366;

  public static final int customInputTextLayout_bottomErrorTextView=0x7f0a0367;

  public static final int customInputTextLayout_editText=0x7f0a0368;

  public static final int customInputTextLayout_mainConstraintLayout=0x7f0a0369;

  public static final int customInputTextLayout_mainLinearLayout=0x7f0a036a;

  public static final int customInputTextLayout_titleTextView=0x7f0a036b;

  public static final int customInputTextLayout_topErrorTextView=0x7f0a036c;

  public static final int customPanel=0x7f0a036d;

  /**
   * customViewPager is 0x7f0a036e, and cutom_view_pager two fields below is 0x7f0a0372. These are
   * separate ids, and each name must be used exactly as spelled to get its own value.
   */
  public static final int customViewPager=0x7f0a036e;

  public static final int custom_deck=0x7f0a036f;

  public static final int custom_shadow_view=0x7f0a0370;

  public static final int cut=0x7f0a0371;

  public static final int cutom_view_pager=0x7f0a0372;

  public static final int dark=0x7f0a0373;

  public static final int darkCaption=0x7f0a0374;

  public static final int dataBinding=0x7f0a0378;

  public static final int date_picker_actions=0x7f0a0379;

  public static final int decelerate=0x7f0a037b;

  public static final int decelerateAndComplete=0x7f0a037c;

  public static final int deckItemView=0x7f0a037d;

  public static final int deckList_scroll_view=0x7f0a037e;

  public static final int deck_card=0x7f0a037f;

  public static final int deck_item=0x7f0a0380;

  public static final int deck_list_view=0x7f0a0381;

  public static final int deck_title=0x7f0a0382;

  public static final int decor_content_parent=0x7f0a0384;

  public static final int defaultFlashcard=0x7f0a0385;

  public static final int default_activity_button=0x7f0a0386;

  public static final int default_answer_scroll=0x7f0a0387;

  public static final int default_quiz_text=0x7f0a0388;

  public static final int definition=0x7f0a0389;

  public static final int definition_container=0x7f0a038a;

  public static final int delete=0x7f0a038b;

  public static final int deleteButton=0x7f0a038c;

  public static final int deleteContainer=0x7f0a038d;

  public static final int deleteIcon=0x7f0a038e;

  public static final int deleteLayout=0x7f0a038f;

  public static final int deleteNote=0x7f0a0390;

  public static final int deleteRecentIcon=0x7f0a0391;

  public static final int deleteRecentLayout=0x7f0a0392;

  public static final int deleteRecentTxt=0x7f0a0393;

  /**
   * deleteScreen_mainScrollView comes after deleteRecentTxt because 'R' sorts before 'S'. The
   * delete_ names that follow come after deleteTxt because uppercase 'T' sorts before '_'.
   */
  public static final int deleteScreen_mainScrollView=0x7f0a0394;

  public static final int deleteStateLayout=0x7f0a0395;

  public static final int deleteTxt=0x7f0a0396;

  public static final int delete_background_image=0x7f0a0397;

  public static final int delete_button=0x7f0a0398;

  public static final int delete_closeIcon=0x7f0a0399;

  public static final int delete_image=0x7f0a039a;

  /**
   * delete_layout is 0x7f0a039b, while deleteLayout above is 0x7f0a038f. The two do not match each
   * other in a view lookup.
   */
  public static final int delete_layout=0x7f0a039b;

  public static final int deltaRelative=0x7f0a039c;

  /**
   * delteRecentTitle sorts after deltaRelative because 'a' comes before 'e' at the fifth
   * character, giving 0x7f0a039c and then 0x7f0a039d. It is a separate id from deleteRecentTxt
   * (0x7f0a0393).
   */
  public static final int delteRecentTitle=0x7f0a039d;

  public static final int delteTitle=0x7f0a039e;

  public static final int desDips=0x7f0a03a0;

  public static final int description=0x7f0a03a1;

  public static final int descriptionContainer=0x7f0a03a2;

  public static final int description_chapter_text=0x7f0a03a3;

  /**
   * description_container (0x7f0a03a4) and descriptionContainer (0x7f0a03a2) are distinct ids, two
   * apart, with description_chapter_text between them.
   */
  public static final int description_container=0x7f0a03a4;

  public static final int description_scroll=0x7f0a03a5;

  public static final int description_text=0x7f0a03a6;

  public static final int description_view=0x7f0a03a7;

  public static final int design_bottom_sheet=0x7f0a03a8;

  public static final int design_menu_item_action_area=0x7f0a03a9;

  public static final int design_menu_item_action_area_stub=0x7f0a03aa;

  public static final int design_menu_item_text=0x7f0a03ab;

  public static final int design_navigation_view=0x7f0a03ac;

  /**
   * The dialogCard_ and dialogCreateCard_ fields sit together because they share a prefix, and
   * their values run in steps of one from 0x7f0a03b0 to 0x7f0a03c4. The gap of four after
   * design_navigation_view (0x7f0a03ac) shows that the run does not start right after the field
   * above it.
   */
  public static final int dialogCard_buttonClose=0x7f0a03b0;

  public static final int dialogCard_customInputTextLayoutDeckName=0x7f0a03b1;

  public static final int dialogCard_deckNameLinearLayout=0x7f0a03b2;

  public static final int dialogCard_firstDeckLinearLayout=0x7f0a03b3;

  public static final int dialogCard_spinner=0x7f0a03b4;

  public static final int dialogCard_titleTextView=0x7f0a03b5;

  public static final int dialogCreateCard_buttonClose=0x7f0a03b6;

  public static final int dialogCreateCard_customInputTextLayoutBack=0x7f0a03b7;

  public static final int dialogCreateCard_customInputTextLayoutFront=0x7f0a03b8;

  public static final int dialogCreateCard_deleteButton=0x7f0a03b9;

  public static final int dialogCreateCard_nextButton=0x7f0a03ba;

  public static final int dialogCreateCard_saveAndCloseButton=0x7f0a03bb;

  public static final int dialogCreateCard_switchButton=0x7f0a03bc;

  public static final int dialogCreateDeck_customInputTextLayout=0x7f0a03bd;

  public static final int dialogCreateDeck_nextButton=0x7f0a03be;

  public static final int dialogCreate_deleteButton=0x7f0a03bf;

  public static final int dialogDelete_buttonClose=0x7f0a03c0;

  public static final int dialogDelete_buttonDelete=0x7f0a03c1;

  public static final int dialogDelete_descriptionText=0x7f0a03c2;

  public static final int dialogDelete_title=0x7f0a03c3;

  public static final int dialogDelete_titleText=0x7f0a03c4;

  public static final int dialog_button=0x7f0a03c5;

  public static final int dialogue_container=0x7f0a03c6;

  public static final int dialogue_view=0x7f0a03c7;

  public static final int disableHome=0x7f0a03ca;

  public static final int disableOverlayView=0x7f0a03cc;

  public static final int disjoint=0x7f0a03cf;

  public static final int displayTitle=0x7f0a03d1;

  public static final int divide_line_1=0x7f0a03d2;

  public static final int divide_line_2=0x7f0a03d3;

  public static final int divider=0x7f0a03d4;

  public static final int dividerAudio=0x7f0a03d5;

  public static final int dividerBottom=0x7f0a03d6;

  public static final int dividerCopy=0x7f0a03d7;

  public static final int dividerDelete=0x7f0a03d8;

  public static final int dividerDictionary=0x7f0a03d9;

  public static final int dividerFilter=0x7f0a03da;

  public static final int dividerFlashcard=0x7f0a03db;

  public static final int dividerHeader=0x7f0a03dc;

  public static final int dividerHighlight=0x7f0a03dd;

  public static final int dividerMenuOptions=0x7f0a03de;

  public static final int dividerNewPost=0x7f0a03df;

  public static final int dividerNote=0x7f0a03e0;

  public static final int dividerSearch=0x7f0a03e1;

  public static final int dividerStartAudiobook=0x7f0a03e2;

  public static final int dividerTitle=0x7f0a03e3;

  public static final int dividerToolbar=0x7f0a03e4;

  public static final int dividerTop=0x7f0a03e5;

  public static final int dividerView=0x7f0a03e6;

  public static final int dividerViewV3=0x7f0a03e7;

  public static final int divider_editNote=0x7f0a03e8;

  public static final int divider_line_2=0x7f0a03e9;

  public static final int divider_pause_at_end=0x7f0a03ea;

  public static final int divider_read_along=0x7f0a03eb;

  public static final int divider_speed=0x7f0a03ec;

  /**
   * dividerView is 0x7f0a03e6 and divider_view is 0x7f0a03ed. They are separate ids even though
   * the names differ only in case and an underscore.
   */
  public static final int divider_view=0x7f0a03ed;

  public static final int divider_viewInContent=0x7f0a03ee;

  /**
   * dividercharCaseSection sorts after divider_viewInContent because '_' (0x5F) comes before
   * lowercase 'c' (0x63). That places its value 0x7f0a03ef after 0x7f0a03ee.
   */
  public static final int dividercharCaseSection=0x7f0a03ef;

  public static final int dividertextSizeSection=0x7f0a03f0;

  public static final int do_not_know_it=0x7f0a03f2;

  public static final int doc_btn_holder=0x7f0a03f3;

  public static final int doc_expand=0x7f0a03f4;

  public static final int doc_minimize=0x7f0a03f5;

  public static final int doc_scroll_area=0x7f0a03f6;

  public static final int doc_view_grid=0x7f0a03f7;

  public static final int doc_view_header=0x7f0a03f8;

  public static final int documentEllipse=0x7f0a03f9;

  public static final int documentImage=0x7f0a03fa;

  public static final int documentThumbnail=0x7f0a03fb;

  public static final int document_back_button=0x7f0a03fc;

  public static final int document_doc_mode=0x7f0a03fd;

  public static final int document_grid_mode=0x7f0a03fe;

  public static final int document_page_frame=0x7f0a03ff;

  public static final int document_page_header=0x7f0a0400;

  public static final int document_root_view=0x7f0a0401;

  public static final int document_view=0x7f0a0402;

  public static final int document_view_calc_icon=0x7f0a0403;

  public static final int document_view_doc_icon=0x7f0a0404;

  public static final int document_view_header=0x7f0a0405;

  public static final int done=0x7f0a0406;

  public static final int done_btn=0x7f0a0407;

  /**
   * done_btn is 0x7f0a0407 and done_button is 0x7f0a0408. They are adjacent values but distinct
   * ids, so code written against one will not find a view that carries the other.
   */
  public static final int done_button=0x7f0a0408;

  public static final int doublePage=0x7f0a0409;

  public static final int downarrow=0x7f0a040a;

  /**
   * download_cancel (0x7f0a040d) and download_options (0x7f0a0410) are three apart, which shows
   * again that the difference between values cannot be used to count or find neighbouring fields.
   */
  public static final int download_cancel=0x7f0a040d;

  public static final int download_options=0x7f0a0410;

  public static final int dragAnticlockwise=0x7f0a0411;

  public static final int dragClockwise=0x7f0a0412;

  public static final int dragDown=0x7f0a0413;

  public static final int dragEnd=0x7f0a0415;

  public static final int dragHereMessageLayout=0x7f0a0416;

  public static final int dragLeft=0x7f0a0417;

  public static final int dragRight=0x7f0a0418;

  public static final int dragStart=0x7f0a0419;

  public static final int dragUp=0x7f0a041a;

  public static final int drawer_icon=0x7f0a041b;

  public static final int dropDownIcon=0x7f0a041c;

  public static final int drop_down_filter_item=0x7f0a041d;

  public static final int dropdown_menu=0x7f0a041e;

  public static final int dueDate=0x7f0a041f;

  public static final int dummyViewSocialCoachMark=0x7f0a0420;

  public static final int dummy_button=0x7f0a0421;

  public static final int duration=0x7f0a0423;

  public static final int earnedPoints=0x7f0a0424;

  public static final int easeIn=0x7f0a0425;

  public static final int easeInOut=0x7f0a0426;

  public static final int easeOut=0x7f0a0427;

  public static final int east=0x7f0a0428;

  public static final int editNote=0x7f0a0429;

  public static final int editPostFragment=0x7f0a042a;

  public static final int editText=0x7f0a042b;

  public static final int edit_graph=0x7f0a042e;

  public static final int edit_query=0x7f0a042f;

  public static final int editorActions=0x7f0a0431;

  public static final int editor_chapter_layout=0x7f0a0432;

  public static final int editor_container=0x7f0a0433;

  public static final int editor_table_view=0x7f0a0434;

  public static final int elapsed_time=0x7f0a0435;

  public static final int elastic=0x7f0a0436;

  public static final int embeddedAccountingTableView=0x7f0a043e;

  public static final int embeddedActionButtonLayout=0x7f0a043f;

  public static final int embeddedHolderView=0x7f0a0440;

  public static final int embeddedMatchingButton=0x7f0a0441;

  public static final int embeddedProgressViewParent=0x7f0a0442;

  public static final int embeddedProgressViewRoot=0x7f0a0443;

  public static final int embeddedSharedWritingButton=0x7f0a0444;

  public static final int embeddedSortingButton=0x7f0a0445;

  public static final int embeddedVocabularyButton=0x7f0a0446;

  public static final int embedded_help_me_solve_this=0x7f0a0447;

  public static final int emptyContainer=0x7f0a0448;

  public static final int emptyFilter=0x7f0a0449;

  public static final int emptyImage=0x7f0a044a;

  public static final int emptyMessage=0x7f0a044b;

  public static final int emptyMessageTitle=0x7f0a044c;

  public static final int emptyNonMojoPlaceholder=0x7f0a044d;

  public static final int emptyPlaceholder=0x7f0a044e;

  public static final int emptyStateImageView=0x7f0a0450;

  public static final int emptyStateLayout=0x7f0a0451;

  public static final int emptyStateLayoutMojo=0x7f0a0452;

  public static final int emptyStateView=0x7f0a0453;

  public static final int emptyTextSubTitle=0x7f0a0454;

  public static final int emptyTextTitle=0x7f0a0455;

  public static final int emptyView=0x7f0a0456;

  public static final int empty_dordalia=0x7f0a0457;

  /**
   * empty_view is 0x7f0a0458, while emptyView above is 0x7f0a0456. They are two separate ids, and
   * only the one a layout actually uses will match.
   */
  public static final int empty_view=0x7f0a0458;

  public static final int end=0x7f0a0459;

  public static final int endPoints=0x7f0a045a;

  public static final int endToStart=0x7f0a045b;

  public static final int end_padder=0x7f0a045c;

  public static final int entry=0x7f0a045f;

  public static final int equation=0x7f0a0461;

  public static final int errorIdText=0x7f0a0462;

  public static final int errorMsg=0x7f0a0463;

  public static final int errorStateDescription=0x7f0a0464;

  public static final int errorStateLayout=0x7f0a0465;

  public static final int errorStateProgress=0x7f0a0466;

  public static final int errorStateTitle=0x7f0a0467;

  public static final int error_image=0x7f0a0468;

  public static final int evaluate_container=0x7f0a0470;

  public static final int evaluate_text=0x7f0a0471;

  public static final int exit_survey=0x7f0a0473;

  /**
   * The exo_ fields form a run with values from 0x7f0a0474 to 0x7f0a0486 in steps of one. They
   * keep the same ASCII ordering as every other name here.
   */
  public static final int exo_artwork=0x7f0a0474;

  public static final int exo_content_frame=0x7f0a0475;

  public static final int exo_controller=0x7f0a0476;

  public static final int exo_controller_placeholder=0x7f0a0477;

  public static final int exo_controls=0x7f0a0478;

  public static final int exo_duration=0x7f0a0479;

  public static final int exo_ffwd=0x7f0a047a;

  public static final int exo_next=0x7f0a047b;

  public static final int exo_overlay=0x7f0a047c;

  public static final int exo_pause=0x7f0a047d;

  public static final int exo_play=0x7f0a047e;

  public static final int exo_position=0x7f0a047f;

  public static final int exo_prev=0x7f0a0480;

  public static final int exo_progress=0x7f0a0481;

  public static final int exo_repeat_toggle=0x7f0a0482;

  public static final int exo_rew=0x7f0a0483;

  public static final int exo_shuffle=0x7f0a0484;

  public static final int exo_shutter=0x7f0a0485;

  public static final int exo_subtitles=0x7f0a0486;

  public static final int expand=0x7f0a0487;

  public static final int expandCollapseIcon=0x7f0a0488;

  public static final int expandIcon=0x7f0a0489;

  public static final int expandImageView=0x7f0a048a;

  public static final int expandIndicator=0x7f0a048b;

  public static final int expand_activities_button=0x7f0a048c;

  public static final int expand_collapse_button=0x7f0a048d;

  public static final int expanded=0x7f0a048e;

  public static final int expanded_caption=0x7f0a048f;

  public static final int expanded_caption_container=0x7f0a0490;

  public static final int expanded_menu=0x7f0a0491;

  public static final int explanationMessage=0x7f0a0492;

  public static final int export_container=0x7f0a0493;

  public static final int export_status_description_text=0x7f0a0494;

  public static final int export_status_text=0x7f0a0495;

  public static final int export_view=0x7f0a0496;

  public static final int extendedDueDate=0x7f0a0497;

  public static final int fade=0x7f0a0498;

  public static final int fastscroller=0x7f0a0499;

  public static final int fastscroller_bubble=0x7f0a049a;

  public static final int fastscroller_handle=0x7f0a049b;

  public static final int favourite=0x7f0a049c;

  public static final int favourite_icon=0x7f0a049d;

  public static final int favourite_only=0x7f0a049e;

  public static final int featureBar=0x7f0a049f;

  public static final int feedback=0x7f0a04a0;

  public static final int feedbackContainer=0x7f0a04a1;

  public static final int feedbackDescription=0x7f0a04a2;

  public static final int feedbackDropdownButton=0x7f0a04a4;

  public static final int feedbackHeading=0x7f0a04a5;

  public static final int feedbackIcon=0x7f0a04a6;

  public static final int feedbackImage=0x7f0a04a7;

  public static final int feedbackLayout=0x7f0a04a8;

  public static final int feedbackMessage=0x7f0a04a9;

  public static final int feedbackMessageContent=0x7f0a04aa;

  public static final int feedbackMessageParentView=0x7f0a04ab;

  public static final int feedbackText=0x7f0a04ac;

  public static final int feedbackTitleImage=0x7f0a04ad;

  public static final int feedback_answer=0x7f0a04ae;

  public static final int feedback_answer_container=0x7f0a04af;

  public static final int feedback_answer_title=0x7f0a04b0;

  /**
   * feedback_container is the last field and has the largest value in the class, 0x7f0a04b1. It
   * differs from feedbackContainer (0x7f0a04a1) by 0x10, that is 16, so the two are not
   * interchangeable in a lookup.
   */
  public static final int feedback_container=0x7f0a04b1;
}
