/*
 * Turns several kinds of backend responses into the ordered list of SingleDisplayItem cards the
 * assessment screens show, and carries that list through an Android Parcel. A quiz Activity
 * becomes a media card plus a single-choice card. An McqResponse action list flows through
 * extractQuestions, buildQuestionFromActions, parseDisplayAction,
 * createQuestionForInteractiveItems, combineTextQuestions and updateMediaItems. Media-share status
 * and submissions become assignment, submission and placeholder cards. Cards accumulate in
 * displayItems through setDisplayItems, and mediaDisplayItemList holds raw media items until they
 * become media cards. Video and audio entries block the calling thread on a CountDownLatch until
 * an auth request reports back through the static authResponse.
 */
package com.dratetia.assessment.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaEntry;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.SubmissionOption;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.mediashare.service.response.comments.Comment;
import com.dratetia.assessment.mediashare.service.response.submissions.Submission;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.models.assessment.GraphData;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;
import com.dratetia.assessment.tdxassessment.response.Actions;
import com.dratetia.assessment.tdxassessment.response.Args;
import com.dratetia.assessment.tdxassessment.response.Buttons;
import com.dratetia.assessment.tdxassessment.response.Commands;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.FigureConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.FigureObjects;
import com.dratetia.assessment.tdxassessment.response.Configs.ImageConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TimeLineConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.Inputs;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.LearningAid;
import com.dratetia.assessment.tdxassessment.response.McqResponse;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FeedbackParser;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FibFrParser;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import assessment.ui4.AssessmentItemView;

import app.di.AssessmentManager;
import app.media.duration.MediaTimeUtil;
import app.question.mapping.AssessmentContentRenderer;

import app.assessment2.AddLogger;
import app.assessment2.AppUtils;
import app.assessment2.QuestionTextBuilder;
import app.assessment2.SpanTextBuilder;

import auth.AuthRequester;

import observers.ResultObserver;

/**
 * Holds the cards built by the convert overloads. The same instance can be converted into more
 * than once, because setDisplayItems appends to an existing non-empty list instead of replacing
 * it.
 */
public class DisplayItems implements Parcelable {
    public static final String TYPE_NOT_SUPPORTED = "not supported";
    public static final String TYPE_LINK = "link";

    /**
     * Public display item type names. They must stay lowercase, because parseDisplayAction and
     * filterMediaItems switch on types lowercased with Locale.ROOT, while other code compares them
     * ignoring case.
     */
    public static final String TYPE_FIGURE = "figure";
    public static final String TYPE_SD_GRAPH = "sdgraph";
    public static final String INTERACTIVEXY_GRAPH = "interactivexygraph";
    public static final String TYPE_XY_GRAPH = "xygraph";
    public static final String TYPE_XY_CURSOR = "xycursor";
    public static final String TYPE_POP_UP = "popup";
    public static final String TYPE_TABLE = "table";

    public static final String TYPE_EQ_LABEL = "eqlabel";

    public static final String TYPE_BAR_CHART = "barchart";
    public static final String TYPE_PIE_CHART = "piechart";
    /**
     * Figure objects of this type add their text to a figure statement, and display items of this
     * type become plain text data in parseDisplayAction; MEDIA_TYPE_GRAPH marks media whose source
     * is the item's graph JSON.
     */
    public static final String MEDIA_TYPE_TEXT = "text";
    public static final String MEDIA_TYPE_GRAPH = "graph";

    /**
     * updateMediaItems compares the control panel state with TDX_STATE_COMPLETE, ignoring case. In
     * that state collected media is laid out by parseReviewModeMediaItems instead of as one live
     * media card.
     */
    public static final String CITE_TDX_STATE_COMPLETE = "completed";
    public static final String TDX_STATE_COMPLETE = "complete";
    public static final String TESTING_VIDEO_THUMBNAIL =
            "https://media.example/thumbnail/sample/843/735/sample_640x360.jpg";
    /**
     * First-command names of updatecontrol actions. parseUpdateControlAction switches on them
     * case-sensitively, while extractXyGraphId compares setup and attach ignoring case.
     */
    private static final String KEY_COMMAND_ATTACH = "attach";
    private static final String KEY_COMMAND_ANSWERED = "answered";
    private static final String KEY_COMMAND_SETUP = "setup";

    /**
     * Keys inside a graph's JSON: config holds hasInteractions, userResponseX and userResponseY,
     * and graphObjects under config holds an sd graph's drawn objects.
     */
    private static final String KEY_GRAPH_OBJECT = "graphObjects";
    private static final String KEY_CONFIG = "config";
    /**
     * Answered-state values that mark a choice as correct in extractChoices; either one, in any
     * case, counts.
     */
    private static final String CHOICE_CORRECT_ONLY = "correctchoiceonly";
    private static final String CHOICE_CORRECT = "correct";
    /**
     * Lowercase media type names, matched in filterMediaItems against display item types
     * lowercased with Locale.ROOT, and ignoring case elsewhere.
     */
    private static final String MEDIA_TYPE_IMAGE = "image";
    private static final String MEDIA_TYPE_AUDIO = "audio";
    private static final String MEDIA_TYPE_VIDEO = "video";
    private static final String MEDIA_TYPE_TIMELINE = "timeline";
    private static final String TAG = DisplayItems.class.getSimpleName();

    /**
     * Data type of plain text parts in a quiz Activity prompt; mapQuestion joins such parts into
     * the question text.
     */
    private static final String TYPE_TEXT = "string";
    /**
     * Default media kind in the media builders: for it a media item's source comes from its
     * config, and for MEDIA_TYPE_GRAPH from the item's graph JSON.
     */
    private static final String TYPE_MEDIA = "media";
    /**
     * Media-share entry types, compared ignoring case with entry media types and also passed as
     * the type of placeholder media items, so their capitalised spelling reaches those items
     * unchanged.
     */
    private static final String TYPE_DOCUMENT = "Document";
    private static final String TYPE_PROBLEMSTATEMENT = "problemstatement";
    private static final String TYPE_VIDEO = "Video";
    private static final String TYPE_AUDIO = "Audio";
    private static final String TYPE_IMAGE = "Image";
    private static final String TYPE_YOUTUBE = "Youtube";
    private static final String TYPE_COMMENT = "comment";
    private static final String TYPE_SUBMISSION = "submission";
    /**
     * Token holder shared by every instance. The auth callbacks store a response here and read it
     * straight back to build token-bearing URLs. Because it is static, there is one value for all
     * instances and threads.
     */
    private static AuthResponse authResponse = null;
    /**
     * Set by convert(Activity) from the activity. Both constructors give them a value, which
     * writeToParcel needs because it unboxes them.
     */
    public Boolean isNative;
    public Boolean canMoveNext;
    /**
     * Built cards in display order. The field is null until setDisplayItems first receives a list,
     * and later conversions on the same instance extend it.
     */
    private List<SingleDisplayItem> displayItems;
    /**
     * Raw display items that filterMediaItems picks out as media; parseMediaItems,
     * parseUpdateControlAction, updateMediaItems and parseReviewModeMediaItems consume them. Only
     * convert(McqResponse, ...) and the Parcel constructor create the list.
     */
    private List<DisplayItem> mediaDisplayItemList;
    AuthResponse response;
    private String id;
    /**
     * Quiz kind passed to convert(McqResponse, ...). The values chaptertest, quiz and test turn on
     * attempted tracking in parseDisplayAction and the enabling of saved answers in mapFeedback.
     */
    private String quizType;
    /**
     * When true, static tables are treated as questions: filterMediaItems keeps them out of media
     * and parseDisplayAction adds them as table data.
     */
    private boolean isQuestionHelp;
    private boolean isTrySimilar;
    /**
     * Set true by convert(McqResponse, ...) and carried through the Parcel.
     */
    private boolean isSumatraAssessment;
    /**
     * State reported by the last controlpanel action. updateMediaItems calls equalsIgnoreCase on
     * it, so an action list needs a controlpanel action before it is built into cards.
     */
    private String tdxState;
    /**
     * First non-empty interaction id seen by either parseDisplayAction. It is set once and then
     * only read; parseMediaItems stamps it on interactive graph media items as their dependent
     * item.
     */
    private String dependentInteractiveId;
    private String grading;
    /**
     * Learning aids whose data is guidedsolution or example. The list is created on first use and
     * each extractQuestions call appends to it.
     */
    private List<LearningAid> questionHelpItems;
    /**
     * Parcelable factory. createFromParcel uses the private constructor, which reads fields in the
     * order writeToParcel writes them.
     */
    public static final Creator<DisplayItems> CREATOR = new Creator<DisplayItems>() {
        @Override
        public DisplayItems createFromParcel(Parcel in) {
            return new DisplayItems(in);
        }

        @Override
        public DisplayItems[] newArray(int size) {
            return new DisplayItems[size];
        }
    };

    /**
     * Leaves the card and media lists null. The boxed flags start false so that writeToParcel can
     * unbox them.
     */
    public DisplayItems() {
        canMoveNext = isNative = false;
    }

    /**
     * Builds one submission card per media entry of a submission and fills the media item's URLs
     * by media type. Video and audio entries with a transcode reference only learn their URLs from
     * an auth response, so each such entry blocks here until its request reports back.
     */
    private void addMediaItems(UserDetail userDetail, Submission submission,
                               List<SingleDisplayItem> displayItemsList,
                               DisplayItems displayAllItems, String courseId) {

        // A submission without entries adds no media cards. setStudentDataSubmissions may still
        // add placeholders for it.
        if (submission == null || submission.getMediaEntries() == null || submission.getMediaEntries().isEmpty())
            return;

        for (MediaEntry mediaEntry : submission.getMediaEntries()) {
            // Each entry gets its own card built from the submission. A submission with three
            // entries therefore yields three cards, and each card's title and statement are then
            // replaced by its entry's own.
            SingleDisplayItem singleDisplayItem = getSingleDisplayItem(userDetail, submission);

            // getSingleDisplayItem puts a MediaShareData at index 0; this cast and the later
            // setMediaItems call rely on that.
            MediaShareData mediaShareData = (MediaShareData) singleDisplayItem.getAssessmentDataList()
                    .get(0);
            List<MediaItem> newMediaItems = new ArrayList<>();
            MediaItem mediaItem = new MediaItem();
            mediaItem.setId(mediaEntry.getMediaId());
            mediaItem.setType(mediaEntry.getMediaType());
            mediaItem.setTitle(mediaEntry.getTitle());
            mediaItem.setMediaOrigin(mediaEntry.getMediaOrigin());
            if (mediaEntry.getMediaType() != null) {
                // Clears the shared token before each entry. The callbacks store a fresh response
                // before they read it.
                authResponse = null;
                if (mediaEntry.getMediaType().equalsIgnoreCase(TYPE_VIDEO)) {

                    if (mediaEntry.getTranscodeRefId() != null) {
                        // Count of one: either onNext or onError counts down, and the await below
                        // returns only after that. The fields onNext sets on mediaItem are
                        // therefore in place before the entry's card is added.
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        AuthRequester.init();
                        AuthRequester.requestAuth(mediaEntry.getTranscodeRefId(), courseId, new ResultObserver<AuthResponse>() {

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onNext(AuthResponse response) {
                                super.onNext(response);
                                String downloadUrl, streamUrl, thumbnailUrl;
                                // For the matching origin, each URL gets the token as one query
                                // parameter: with token name t and token abc, clip.mp4 becomes
                                // clip.mp4?t=abc. Other origins use the URLs as given.
                                if (mediaEntry.getMediaOrigin().equalsIgnoreCase("AWS")) {
                                    DisplayItems.setAuthResponse(response);
                                    downloadUrl = mediaEntry.getDownloadUrl().concat("?" +
                                            getAuthResponse().getAclToken().getTokenName() + "=")
                                            .concat(getAuthResponse().getAclToken().getToken());
                                    streamUrl = mediaEntry.getMobileStreamingUrl().concat("?" +
                                            getAuthResponse().getAclToken().getTokenName() + "=")
                                            .concat(getAuthResponse().getAclToken().getToken());
                                    thumbnailUrl = mediaEntry.getThumbnailUrl().concat("?" +
                                            getAuthResponse().getAclToken().getTokenName() + "=")
                                            .concat(getAuthResponse().getAclToken().getToken());
                                } else {
                                    downloadUrl = mediaEntry.getDownloadUrl();
                                    streamUrl = mediaEntry.getMobileStreamingUrl();
                                    thumbnailUrl = mediaEntry.getThumbnailUrl();
                                }
                                mediaItem.setSource(streamUrl);
                                mediaItem.setThumbnail(thumbnailUrl);
                                mediaItem.setDownloadUrl(downloadUrl);
                                // The transcode status is copied only when the request succeeds.
                                // On error the item gets no URLs and the status stays unset.
                                mediaShareData.setMediaStatus(mediaEntry.getStatus());
                                countDownLatch.countDown();
                            }
                        });
                        // An interrupted wait is logged, and the entry is still added with
                        // whatever onNext had set by then.
                        try {
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                            AddLogger.error(TAG, e.toString());
                        }
                    }
                } else if (mediaEntry.getMediaType().equalsIgnoreCase(TYPE_YOUTUBE)) {
                    mediaItem.setSource(mediaEntry.getMobileStreamingUrl());
                    mediaItem.setThumbnail(mediaEntry.getThumbnailUrl());
                    mediaItem.setDownloadUrl(mediaEntry.getDownloadUrl());
                    mediaShareData.setMediaStatus(mediaEntry.getStatus());
                } else if (mediaEntry.getMediaType().equalsIgnoreCase(TYPE_AUDIO)) {
                    // Audio follows the video flow but has no thumbnail. It also reads the clip
                    // duration from the download URL inside the callback, before counting down.
                    if (mediaEntry.getTranscodeRefId() != null) {
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        AuthRequester.init();
                        AuthRequester.requestAuth(mediaEntry.getTranscodeRefId(), courseId, new ResultObserver<AuthResponse>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onNext(AuthResponse response) {
                                super.onNext(response);
                                // Unlike the video callback, this one stores the response before
                                // the origin check, so the response is stored for every origin.
                                String downloadUrl = mediaEntry.getDownloadUrl(), streamUrl = mediaEntry.getMobileStreamingUrl();
                                DisplayItems.setAuthResponse(response);
                                if (mediaEntry.getMediaOrigin().equalsIgnoreCase("AWS")) {
                                    downloadUrl = downloadUrl.concat("?" +
                                            getAuthResponse().getAclToken().getTokenName() + "=")
                                            .concat(getAuthResponse().getAclToken().getToken());
                                    streamUrl = streamUrl.concat("?" +
                                            getAuthResponse().getAclToken().getTokenName() + "=")
                                            .concat(getAuthResponse().getAclToken().getToken());
                                }
                                mediaItem.setSource(streamUrl);
                                mediaItem.setDownloadUrl(downloadUrl);
                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    // Duration is read only for a non-empty download URL, which
                                    // already carries the token when the origin matches.
                                    mediaItem.setAudioDuration(MediaTimeUtil.getMediaDuration(AssessmentManager.getInstance().getContext(), downloadUrl));
                                }
                                countDownLatch.countDown();
                            }

                        });
                        try {
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                            AddLogger.error(TAG, e.toString());
                        }
                    }
                } else if (mediaEntry.getMediaType().equalsIgnoreCase(TYPE_IMAGE)) {
                    mediaItem.setSource(mediaEntry.getOrginalUrl());
                    mediaItem.setThumbnail(mediaEntry.getOrginalUrl());
                    mediaShareData.setMediaStatus("COMPLETED");
                } else if (mediaEntry.getMediaType().equalsIgnoreCase(TYPE_DOCUMENT)) {
                    mediaShareData.setMediaStatus("COMPLETED");
                }
            }

            // Set for every entry whatever its type. Attached marks the item as already part of a
            // submission, unlike the unattached placeholders.
            mediaItem.setContentType(mediaEntry.getContentType());
            mediaItem.setContextType(mediaEntry.getContextType());
            mediaItem.setTransCodeRefId(mediaEntry.getTranscodeRefId());
            mediaItem.setAttached(true);
            mediaItem.setNoOfComments(mediaEntry.getNoOfComments());
            newMediaItems.add(mediaItem);

            // The entry's own title and description, converted from HTML, replace the submission's
            // values set by getSingleDisplayItem; empty values give empty strings.
            singleDisplayItem.setTitle(TextUtils.isEmpty(mediaEntry.getTitle()) ? "" :
                    AppUtils.fromHtml(mediaEntry.getTitle()));
            singleDisplayItem.setStatement(TextUtils.isEmpty(mediaEntry.getDescription()) ? "" :
                    AppUtils.fromHtml(mediaEntry.getDescription()));

            singleDisplayItem.getAssessmentDataList().get(0).setMediaItems(newMediaItems);
            // The logged-in user's cards go to the front, and other cards keep submission order.
            // Each own entry is inserted at index 0, so own entries A then B end up as B, A at the
            // head of the list.
            if (isLoggedUser(submission.getStudentId())) {
                displayItemsList.add(0, singleDisplayItem);
            } else {
                displayItemsList.add(singleDisplayItem);
            }

        }

    }

    /**
     * Adds a placeholder card for one allowed media type when the logged-in user has no
     * submission. If an upload of that type is tracked for the assignment and has not reached
     * COMPLETED, the placeholder is attached and shows the uploading media id and transcode
     * status. Otherwise it is an empty, unattached slot. The card goes to the front of the list.
     */
    private void addSubmissionNotExist(String mediaType, List<SingleDisplayItem> displayItemsList,
                                       MediaShareAssessment mediaShareAssessment) {
        MediaMetaData mediaMetaData = getMediaSubmissionProgress(mediaType, mediaShareAssessment,
                mediaShareAssessment.getAssessmentId());
        SingleDisplayItem singleDisplayItem = new SingleDisplayItem();
        MediaShareData mediaShareData = new MediaShareData();
        singleDisplayItem.setId(mediaShareAssessment.getSubmissionId());
        singleDisplayItem.setType(TYPE_SUBMISSION);
        mediaShareData.setId(mediaShareAssessment.getSubmissionId());
        mediaShareData.setType(TYPE_SUBMISSION);
        // Uses the same type value as getSingleDisplayItem, so placeholders and real submission
        // cards are typed alike.
        mediaShareData.setAssessmentType(10);
        // An empty user detail: the placeholder belongs to no named student.
        UserDetail userDetail = new UserDetail();
        singleDisplayItem.setUserDetail(userDetail);
        List<MediaItem> newMediaItems = new ArrayList<>();
        MediaItem mediaItem = new MediaItem();
        if (mediaMetaData != null && mediaMetaData.getSubmissionStatus() != MediaMetaData.SubmissionStatus.COMPLETED) {
            mediaShareData.setMediaStatus(mediaMetaData.getTranscodeStatus());
            mediaItem.setId(mediaMetaData.getMediaId());
            mediaItem.setAttached(true);
        } else {
            mediaItem.setAttached(false);
        }
        mediaItem.setType(mediaType);
        newMediaItems.add(mediaItem);
        mediaShareData.setMediaItems(newMediaItems);
        singleDisplayItem.getAssessmentDataList().add(mediaShareData);
        displayItemsList.add(0, singleDisplayItem);
    }

    /**
     * Turns the ordered actions into cards. Problem statements become type 0 cards, display
     * actions become cards with interaction data, and each action's media items are collected on
     * the way. A layout title card and a card of interactive graphs are then inserted, text cards
     * are merged into their questions, media cards are added, and the result is appended to
     * displayItems. The inline feedback, if any, goes on the last card.
     */
    private void buildQuestionFromActions(List<Actions> actions,
                                          HashMap<String, Commands[]> parsedCommands,
                                          Actions[] allActions, String layoutTitle,
                                          FeedBack inlineFeedBack) {
        List<SingleDisplayItem> singleDisplayItems = new ArrayList<>();
        boolean checkProblemStmt = false;
        if (actions != null && !actions.isEmpty()) {

            List<String> graphIds = extractXyGraphId(allActions);
            List<MediaItem> mediaItems = new ArrayList<>();
            // Media index stamped on each action's items so that parseReviewModeMediaItems can
            // later insert media cards at that position. A problem statement resets it to 1, the
            // first display after it stays at 1, and each further display adds one. So
            // problemstatement, display, display gives 1, 1, 2, and display, display alone gives
            // 1, 2.
            int displayIndex = 0;
            for (Actions action : actions) {
                SingleDisplayItem singleDisplayItem = new SingleDisplayItem();
                if (action != null) {
                    if (TYPE_PROBLEMSTATEMENT.equalsIgnoreCase(action.getAction())) {
                        checkProblemStmt = true;
                        displayIndex = 1;
                    } else if ("display".equalsIgnoreCase(action.getAction())) {
                        if (!checkProblemStmt) {
                            displayIndex = displayIndex + 1;
                        } else {
                            checkProblemStmt = false;
                            displayIndex = 1;
                        }
                    }
                    // Runs for every action, not only display ones, so media in problem statements
                    // is collected too. Interactive xy graphs come back in mediaItems.
                    parseMediaItems(graphIds, mediaItems, action, displayIndex);

                    if ("display".equalsIgnoreCase(action.getAction())) {
                        DisplayItem[] displayItemList = action.getDisplayItems();
                        if (displayItemList != null && displayItemList.length > 0) {
                            parseDisplayAction(action, singleDisplayItem, displayItemList,
                                    parsedCommands);
                            // Display actions that produce no assessment data add no card.
                            if (!singleDisplayItem.assessmentDataList.isEmpty()) {
                                singleDisplayItems.add(singleDisplayItem);
                            }
                        }
                    } else if (TYPE_PROBLEMSTATEMENT.equalsIgnoreCase(action.getAction())) {
                        // parseProblemStatement either adds the card or merges the statement into
                        // an existing leading type 0 card.
                        parseProblemStatement(singleDisplayItems, action, singleDisplayItem);
                    }
                }
            }
            // A title card is prepended only when a layout title exists and the first card's first
            // data is not already type 0, as a problem statement card's would be.
            if (!singleDisplayItems.isEmpty()) {
                SingleDisplayItem singleDisplayItem = singleDisplayItems.get(0);
                if (singleDisplayItem != null && singleDisplayItem.getAssessmentDataList() != null &&
                        !singleDisplayItem.getAssessmentDataList().isEmpty() &&
                        singleDisplayItem.getAssessmentDataList().get(0).getAssessmentType() != 0
                        && !TextUtils.isEmpty(layoutTitle)) {
                    SingleDisplayItem singleDisplayItemTitle = new SingleDisplayItem();
                    // Marked interactive so that combineTextQuestions keeps it as its own card
                    // instead of merging it into the next question.
                    singleDisplayItemTitle.setInteractive(true);
                    AssessmentData assessmentData = new AssessmentData();
                    assessmentData.setAssessmentType(0);
                    singleDisplayItemTitle.setTitle(layoutTitle);
                    assessmentData.setTitle(layoutTitle);
                    singleDisplayItemTitle.getAssessmentDataList().add(assessmentData);
                    singleDisplayItems.add(0, singleDisplayItemTitle);
                }
            }

            // Interactive xy graphs get one type 13 card, placed just before the first card whose
            // first data is type 1, 2 or 3, or at the end when there is none. For cards title,
            // text, choice, the graph card lands between text and choice.
            if (mediaItems.size() > 0) {
                SingleDisplayItem singleDisplayItemMedia = new SingleDisplayItem();
                singleDisplayItemMedia.setInteractive(true);
                AssessmentData assessmentData = new AssessmentData();
                assessmentData.setMediaItems(mediaItems);
                assessmentData.setAssessmentType(13);
                singleDisplayItemMedia.getAssessmentDataList().add(assessmentData);
                int insertPosition = -1;
                if (singleDisplayItems.size() > 0) {
                    for (int i = 0; i < singleDisplayItems.size(); i++) {
                        SingleDisplayItem item = singleDisplayItems.get(i);
                        // Every card here has at least one data item: display cards are checked
                        // before they are added, and problem statement and title cards are built
                        // with one.
                        if (item != null && (1 == item.getAssessmentDataList().get(0).getAssessmentType() ||
                                3 == item.getAssessmentDataList().get(0).getAssessmentType() ||
                                2 == item.getAssessmentDataList().get(0).getAssessmentType())) {
                            insertPosition = i;
                            break;
                        }
                    }
                }
                if (insertPosition == -1) {
                    singleDisplayItems.add(singleDisplayItemMedia);
                } else {
                    singleDisplayItems.add(insertPosition, singleDisplayItemMedia);
                }
            }
        }
        // Order matters. combineTextQuestions runs first so that updateMediaItems sees the final
        // card positions when it looks for the type 4 card and picks insertion indexes.
        // setDisplayItems runs before the feedback step so the feedback lands on the newest last
        // card.
        List<SingleDisplayItem> newSingleDisplayItems = combineTextQuestions(singleDisplayItems);
        updateMediaItems(newSingleDisplayItems);
        setDisplayItems(newSingleDisplayItems);
        if (!this.displayItems.isEmpty()) {
            // Feedback goes on the last card of the whole accumulated list. That is the last card
            // just built, unless this call built none.
            if (inlineFeedBack != null) {
                this.displayItems.get(
                        this.displayItems.size()
                                - 1).setInlineFeedBack(inlineFeedBack);
            }
        }
    }

    /**
     * Builds rich text for the given items with no feedback map. Returns null for a null or empty
     * array, or when the builder returns null.
     */
    private SpannableStringBuilder buildQuestionSpan(DisplayItem[] displayItems, int textColor) {
        SpanTextBuilder spanTextBuilder = null;
        if (displayItems != null && displayItems.length > 0) {
            ArrayList<DisplayItem> displayItemList = new ArrayList<>(Arrays.asList(displayItems));
            spanTextBuilder = QuestionTextBuilder.getInstance()
                    .buildDisplayItemsWithMap(displayItemList, textColor, null);
        }
        return spanTextBuilder != null ? spanTextBuilder.build() : null;
    }

    /**
     * Like buildQuestionSpan, but returns the unbuilt builder and passes a feedback map, so text
     * entry fields inside the items can show their answer state.
     */
    private SpanTextBuilder buildTextEntryQuestion(DisplayItem[] displayItems, int textColor,
                                                   HashMap<String, FeedBack> map) {
        SpanTextBuilder spanTextBuilder = null;
        if (displayItems != null && displayItems.length > 0) {
            ArrayList<DisplayItem> displayItemList = new ArrayList<>(Arrays.asList(displayItems));
            spanTextBuilder = QuestionTextBuilder.getInstance()
                    .buildDisplayItemsWithMap(displayItemList, textColor, map);
        }
        return spanTextBuilder;
    }

    /**
     * List-to-array adapter in the primary text colour. Callers pass the feedback map of the data
     * being built.
     */
    private SpanTextBuilder buildTextEntrySpan(List<DisplayItem> choiceDisplayItems,
                                               HashMap<String, FeedBack> map) {
        return buildTextEntryQuestion(
                choiceDisplayItems.toArray(new DisplayItem[choiceDisplayItems.size()]),
                AssessmentContentRenderer.getPrimaryTextColor(), map);
    }

    /**
     * List-to-array adapter for plain text in the primary text colour.
     */
    private SpannableStringBuilder buildTextSpan(List<DisplayItem> textDisplayItems) {
        return buildQuestionSpan(textDisplayItems.toArray(new DisplayItem[textDisplayItems.size()]),
                AssessmentContentRenderer.getPrimaryTextColor());
    }

    /**
     * Decides whether the logged-in user's submission has every required media type. For each
     * assignment card and each allowed type, the matching is*Uploaded call reports whether an
     * entry of that type exists and, if not, adds a placeholder card to displayItemsList. A
     * missing type that is not required still counts as uploaded. Each flag keeps the result from
     * the last card that allows its type. A null submission gives true.
     */
    private boolean checkMediaItemsUploaded(DisplayItems displayItems, Submission submission,
                                            List<SingleDisplayItem> displayItemsList,
                                            MediaShareAssessment mediaShareAssessment,
                                            UserDetail loggedInUser) {
        boolean videoUploaded = true, imageUploaded = true, documentUploaded = true, audioUploaded = true;
        if (submission != null) {
            for (SingleDisplayItem singleDisplayItem : displayItems.getDisplayItems()) {
                // Assignment cards from convert(MediaShareAssignmentStatus, ...) hold their
                // MediaShareData at index 0, where setMediaEnable stored the upload rules.
                MediaShareData mediaShareData = (MediaShareData) singleDisplayItem.getAssessmentDataList().get(0);
                if (mediaShareData.isUploadVideoAllowed()) {
                    videoUploaded = isVideoUploaded(submission, displayItemsList, mediaShareAssessment,
                            loggedInUser, TYPE_VIDEO);
                    if (!videoUploaded) {
                        if (!mediaShareData.isUploadVideoRequired())
                            videoUploaded = true;
                    }
                }
                if (mediaShareData.isUploadImageAllowed()) {
                    // Images go through the type-generic document check, with TYPE_IMAGE as the
                    // type.
                    imageUploaded = isDocumentUploaded(submission,
                            displayItemsList, mediaShareAssessment,
                            loggedInUser, TYPE_IMAGE);
                    if (!imageUploaded) {
                        if (!mediaShareData.isUploadImageRequired())
                            imageUploaded = true;
                    }
                }
                if (mediaShareData.isUploadDocumentAllowed()) {
                    documentUploaded = isDocumentUploaded(submission,
                            displayItemsList, mediaShareAssessment,
                            loggedInUser, TYPE_DOCUMENT);
                    if (!documentUploaded) {
                        if (!mediaShareData.isUploadDocumentRequired())
                            documentUploaded = true;
                    }
                }
                if (mediaShareData.isUploadAudioAllowed()) {
                    audioUploaded = isAudioUploaded(submission,
                            displayItemsList, mediaShareAssessment,
                            loggedInUser, TYPE_AUDIO);
                    if (!audioUploaded) {
                        if (!mediaShareData.isUploadAudioRequired())
                            audioUploaded = true;
                    }
                }
            }
        }
        // True only when no allowed and required type is missing. For example, a required video
        // that is absent gives false even when optional images are also absent.
        return documentUploaded && videoUploaded && imageUploaded && audioUploaded;
    }

    /**
     * Merges each run of non-interactive cards into the first card of the run, then attaches that
     * merged text to the next interactive card. For example, text T1, text T2, question M, text T3
     * becomes M with T1's data (now holding T2's cells) at index 0, followed by T3 as its own
     * card. Any cast, null or index error makes the method return the input list as is.
     */
    private List<SingleDisplayItem> combineTextQuestions(
            List<SingleDisplayItem> displayItemList) {
        List<SingleDisplayItem> tempList = new ArrayList<>(
                displayItemList);
        List<SingleDisplayItem> questionList = new ArrayList<>();
        /*
         * Merge consecutive non-interactive items into one and attach them
         * to the next interactive item
         */
        boolean parseFailed = false;
        try {

            SingleDisplayItem displayItem = null;
            for (SingleDisplayItem item : tempList) {
                if (!item.isInteractive()) {

                    if (displayItem == null) {
                        displayItem = item;
                    } else {
                        // Later cards in a run hand their text cells to the run's first card, and
                        // their own card objects are dropped.
                        displayItem.getAssessmentDataList().get(0)
                                .getFibFrComponents()
                                .addAll(item.getAssessmentDataList()
                                        .get(0)
                                        .getFibFrComponents());
                    }
                } else {
                    if (displayItem != null) {
                        AssessmentData availableAssessmentData = displayItem
                                .getAssessmentDataList().get(0);
                        // If the question card already opens with text data, that data's cells are
                        // moved after the run's cells and the text data is replaced. The card then
                        // keeps one leading text block instead of two.
                        if (6 == ((AssessmentData) item
                                .getAssessmentDataList().get(0))
                                .getAssessmentType()) {
                            availableAssessmentData.getFibFrComponents().addAll(
                                    ((AssessmentData) item
                                            .getAssessmentDataList().get(0))
                                            .getFibFrComponents());
                            item.getAssessmentDataList().remove(0);
                            item.getAssessmentDataList().add(0, availableAssessmentData);
                        } else {
                            // Otherwise the run's text data is put in front of the question's own
                            // data.
                            item.getAssessmentDataList().add(0, availableAssessmentData);
                        }
                    }
                    questionList.add(item);
                    // Each interactive card ends a run.
                    displayItem = null;
                }
            }
            // A run at the end with no question after it stays as its own card.
            if (displayItem != null) {
                questionList.add(displayItem);
            }
        } catch (ClassCastException | NullPointerException | IndexOutOfBoundsException cce) {
            AddLogger.error(TAG, cce.getMessage());
            parseFailed = true;
        }

        // The fallback is the original list, not the partly built one.
        return !parseFailed ? questionList : displayItemList;
    }

    /**
     * Regroups one card's data so that text and neighbouring fill-in fields read as one statement.
     * Three accumulators are used: textFibFrComponents for pending text cells, fibFrData for a run
     * of type 2 or 3 fields, and equationFibData for a run of type 21 equation fields. Text joins
     * whichever container is open, or waits. Each run merges later members' ids, answers, choices,
     * feedback and cells into its first member. Other data closes the open group and is emitted
     * after it.
     */
    private List<AssessmentData> createQuestionForInteractiveItems(SingleDisplayItem singleDisplayItem
            , List<AssessmentData> assessmentDataList) {
        List<CellData> textFibFrComponents = new ArrayList<>();
        List<AssessmentData> standaloneFibFrCellData = new ArrayList<>();
        FibFrData fibFrData = null;
        FibFrData equationFibData = null;
        // Example: text A, inline choice X, text B, text entry Y, choice M gives two items. The
        // first is X, holding the cells A, X, B, Y and the ids X and Y; the second is M.
        for (AssessmentData data : assessmentDataList) {
            boolean skipEquationContainer = false;
            switch (data.getAssessmentType()) {
                case 2:
                case 3:
                    // A fill-in ends any open equation run: the run's statement is built from its
                    // cells and feedback, and the run is emitted first.
                    if (equationFibData != null) {
                        List<CellData> cellData = equationFibData.getFibFrComponents();
                        equationFibData.setStatement(QuestionTextBuilder.getInstance()
                                .buildCellsWithContext(AssessmentManager.getInstance()
                                                .getContext(), cellData
                                        , AssessmentContentRenderer.getPrimaryTextColor()
                                        , equationFibData.getQuizFeedBackHashMap(), false, null));
                        standaloneFibFrCellData.add(equationFibData);
                        equationFibData = null;
                    }
                    FibFrData previousFibFrData = (FibFrData) data;
                    // The first fill-in of a run becomes the container and lists its own id among
                    // its interactive ids.
                    if (fibFrData == null) {
                        previousFibFrData.getInteractiveIds().add(previousFibFrData.getId());
                        fibFrData = previousFibFrData;
                        skipEquationContainer = true;
                    }
                    // Text that waited before the run is placed ahead of the container's own
                    // cells.
                    if (!textFibFrComponents.isEmpty()) {
                        List<CellData> temp = new ArrayList<>();
                        temp.addAll(textFibFrComponents);
                        temp.addAll(fibFrData.getFibFrComponents());
                        fibFrData.getFibFrComponents().clear();
                        fibFrData.getFibFrComponents().addAll(temp);
                        textFibFrComponents.clear();
                    } else if (!skipEquationContainer) {
                        String interactiveId = previousFibFrData.getId();
                        if (fibFrData.getInteractiveIds() != null) {

                            fibFrData.getInteractiveIds().add(interactiveId);
                        }
                        fibFrData.getAnsweredQuestionsMap()
                                .putAll(previousFibFrData.getAnsweredQuestionsMap());
                        if (fibFrData.getChoicesDataHashMap() != null && previousFibFrData.getChoicesDataHashMap() != null) {
                            fibFrData.getChoicesDataHashMap().putAll(previousFibFrData.getChoicesDataHashMap());
                        }
                        if (fibFrData.getQuizFeedBackHashMap() != null && previousFibFrData.getQuizFeedBackHashMap() != null) {
                            FeedBack feedBack = previousFibFrData.getQuizFeedBackHashMap().get(interactiveId);
                            fibFrData.getQuizFeedBackHashMap().put(interactiveId, feedBack);
                        }
                        fibFrData.getFibFrComponents().addAll(data.getFibFrComponents());
                    }
                    break;
                // Text goes into the open fill-in run first, else into the open equation run, else
                // it waits for the next item.
                case 6:
                    List<CellData> textComponents = data.getFibFrComponents();
                    if (fibFrData != null) {
                        fibFrData.getFibFrComponents().addAll(textComponents);
                    } else if (equationFibData != null) {
                        equationFibData.getFibFrComponents().addAll(textComponents);
                    } else {
                        textFibFrComponents.addAll(textComponents);
                    }
                    break;
                // Choice, sd graph, table and cursor data close whatever is pending and are
                // emitted as they are. Only one of the three flushes runs, and pending text is
                // checked first.
                case 1:
                case 5:
                case 7:
                case 20:
                    if (!textFibFrComponents.isEmpty()) {
                        // Waiting text is emitted as its own type 6 item, so it appears before
                        // this data.
                        AssessmentData textAssessmentData = new AssessmentData();
                        textAssessmentData.setAssessmentType(6);
                        textAssessmentData.getFibFrComponents().addAll(textFibFrComponents);
                        standaloneFibFrCellData.add(textAssessmentData);
                        textFibFrComponents.clear();
                    } else if (fibFrData != null) {
                        standaloneFibFrCellData.add(fibFrData);
                        fibFrData = null;
                    } else if (equationFibData != null) {
                        List<CellData> cellData = equationFibData.getFibFrComponents();
                        equationFibData.setStatement(QuestionTextBuilder.getInstance()
                                .buildCellsWithContext(AssessmentManager.getInstance().getContext(), cellData
                                        , AssessmentContentRenderer.getPrimaryTextColor(), equationFibData
                                        .getQuizFeedBackHashMap(), false, null));
                        standaloneFibFrCellData.add(equationFibData);
                        equationFibData = null;
                    }
                    standaloneFibFrCellData.add(data);

                    break;
                // An equation field closes any fill-in run, then opens or extends an equation run
                // the same way fill-ins do.
                case 21:
                    if (fibFrData != null) {
                        standaloneFibFrCellData.add(fibFrData);
                        fibFrData = null;
                    }
                    FibFrData fibFrCurrentData = (FibFrData) data;
                    if (equationFibData == null) {
                        // Equation data arrives with its input ids already filled in by
                        // parseDisplayAction. Its own id is added only in that case, and only if
                        // the id is non-empty.
                        if (fibFrCurrentData.getInteractiveIds() != null && fibFrCurrentData.getInteractiveIds().size() > 0 && !TextUtils.isEmpty(fibFrCurrentData.getId())) {
                            fibFrCurrentData.getInteractiveIds().add(fibFrCurrentData.getId());
                        }
                        equationFibData = fibFrCurrentData;
                        skipEquationContainer = true;
                    }

                    if (!textFibFrComponents.isEmpty()) {
                        List<CellData> temp = new ArrayList<>(textFibFrComponents);
                        temp.addAll(equationFibData.getFibFrComponents());
                        equationFibData.getFibFrComponents().clear();
                        equationFibData.getFibFrComponents().addAll(temp);
                        textFibFrComponents.clear();
                    } else if (!skipEquationContainer) {
                        String interactiveId = fibFrCurrentData.getId();
                        if (equationFibData.getInteractiveIds() != null) {
                            equationFibData.getInteractiveIds().add(interactiveId);
                        }
                        if ((equationFibData.getAnsweredQuestionsMap() != null) && (fibFrCurrentData
                                .getAnsweredQuestionsMap() != null)) {
                            equationFibData.getAnsweredQuestionsMap()
                                    .putAll(fibFrCurrentData.getAnsweredQuestionsMap());
                        }
                        if (equationFibData.getQuizFeedBackHashMap() != null && fibFrCurrentData.getQuizFeedBackHashMap() != null) {
                            FeedBack feedBack = fibFrCurrentData.getQuizFeedBackHashMap().get(interactiveId);
                            if (fibFrData != null && fibFrData.getQuizFeedBackHashMap() != null) {
                                fibFrData.getQuizFeedBackHashMap().put(interactiveId, feedBack);
                            }
                        }
                        equationFibData.getFibFrComponents().addAll(data.getFibFrComponents());
                    }
                    break;
                // Any other type marks the card as statement-supported. Waiting text is built into
                // this data's own statement instead of being emitted separately.
                default:
                    singleDisplayItem.setStatementSupported(true);
                    if (!textFibFrComponents.isEmpty()) {
                        data.setStatement(
                                QuestionTextBuilder.getInstance()
                                        .buildCellsWithContext(
                                                AssessmentManager.getInstance().getContext(),
                                                textFibFrComponents,
                                                AssessmentContentRenderer.getPrimaryTextColor(), null, false, null)
                                        .build());
                        textFibFrComponents.clear();
                    } else if (fibFrData != null) {
                        standaloneFibFrCellData.add(fibFrData);
                        fibFrData = null;
                    } else if (equationFibData != null) {
                        List<CellData> cellData = equationFibData.getFibFrComponents();
                        equationFibData.setStatement(QuestionTextBuilder.getInstance()
                                .buildCellsWithContext(
                                        AssessmentManager.getInstance().getContext(), cellData,
                                        AssessmentContentRenderer.getPrimaryTextColor(),
                                        equationFibData.getQuizFeedBackHashMap(), false, null));
                        standaloneFibFrCellData.add(equationFibData);
                        equationFibData = null;
                    }
                    standaloneFibFrCellData.add(data);
                    break;

            }
        }
        // Whatever is still open at the end is emitted. As in the loop, only one of these applies,
        // and pending text is checked first.
        if (!textFibFrComponents.isEmpty()) {
            AssessmentData textAssessmentData = new AssessmentData();
            textAssessmentData.setAssessmentType(6);
            textAssessmentData.setFibFrComponents(textFibFrComponents);
            standaloneFibFrCellData.add(textAssessmentData);
        } else if (fibFrData != null) {
            standaloneFibFrCellData.add(fibFrData);
        } else if (equationFibData != null) {
            List<CellData> cellData = equationFibData.getFibFrComponents();
            equationFibData.setStatement(QuestionTextBuilder.getInstance()
                    .buildCellsWithContext(AssessmentManager.getInstance().getContext(), cellData
                            , AssessmentContentRenderer.getPrimaryTextColor(), equationFibData.getQuizFeedBackHashMap(), false, null));
            standaloneFibFrCellData.add(equationFibData);
        }
        return standaloneFibFrCellData;
    }


    /**
     * Builds the choice list for one choice interaction and stores the raw choices and the maximum
     * choice count on mcqData. Saved feedback for the interaction, looked up by the config id,
     * marks each choice as selected and correct. Returns null when the item has no ChoiceConfig or
     * no choices, and an empty list when every choice is skipped.
     */
    private List<Choice> extractChoices(DisplayItem choiceInteractionItem, SingleDisplayItem singleDisplayItem,
                                        HashMap<String, Commands[]> parsedCommands,
                                        McqData mcqData) {
        if (choiceInteractionItem != null) {
            Config config = choiceInteractionItem.getDisplayConfig();
            if (config != null && config instanceof ChoiceConfig) {
                ChoiceConfig choiceConfig = (ChoiceConfig) config;
                int maxChoice = choiceConfig.getMaxChoices();
                // A value of -1 from the config means no limit was given, so mcqData keeps its own
                // value.
                if (-1 != maxChoice) {
                    mcqData.setMaxChoices(maxChoice);
                }
                TdxChoice[] tdxChoices = choiceConfig.getChoices();
                mcqData.setMcqChoices(tdxChoices);
                if (tdxChoices != null && tdxChoices.length > 0) {
                    List<Choice> choiceList = new ArrayList<>();
                    FeedBack feedBack = mcqData.getQuizFeedBackHashMap().get(choiceConfig.getId());
                    for (int i = 0; i < tdxChoices.length; i++) {
                        TdxChoice choice = tdxChoices[i];
                        DisplayItem[] choiceDisplayItems = choice.getDisplayItems();

                        if (choiceDisplayItems != null) {
                            int choiceType = getChoiceType(choiceDisplayItems);
                            // A choice whose display item array is empty gets -1 and is left out.
                            // The loop index i still counts it, so i keeps matching positions in
                            // the feedback.
                            if (-1 != choiceType) {
                                Choice choice1 = new Choice();
                                choice1.setChoiceType(choiceType);
                                choice1.setId(choice.getId());
                                if (feedBack != null) {
                                    boolean isCorrectlyAnswered = feedBack.isCorrect();
                                    String userResponse = feedBack.getUserResponse();
                                    String[] answeredStates = feedBack.getAnsweredStates();
                                    // The saved response is a list of choice indexes: "0, 2"
                                    // splits on commas with surrounding spaces into 0 and 2, so
                                    // choices 0 and 2 are selected. "-1" means nothing was chosen
                                    // and leaves selection untouched.
                                    if (!"-1".equals(userResponse) && userResponse != null) {
                                        choice1.setSelected(Arrays.asList(userResponse.split("\\s*,\\s*"))
                                                .contains(String.valueOf(i)));
                                    }
                                    // answeredStates is indexed by choice position; correct or
                                    // correctchoiceonly, in any case, marks the choice correct.
                                    choice1.setCorrect(answeredStates != null && (CHOICE_CORRECT.equalsIgnoreCase(answeredStates[i])
                                            || CHOICE_CORRECT_ONLY.equalsIgnoreCase(answeredStates[i])));
                                    // The whole question's correctness is copied onto each choice.
                                    choice1.setAnswerCorrect(isCorrectlyAnswered);
                                }
                                parseChoiceData(choice, choice1, parsedCommands);
                                choiceList.add(choice1);
                            }
                        }
                    }
                    return choiceList;
                }
            }
        }
        return null;
    }


    /**
     * Sorts one response's actions by kind, collects commands, feedback, control panel values and
     * learning aids, then builds cards. Problem statements are rebuilt with the question title,
     * display actions are pre-parsed for tables and interaction ids, and the last feedback action
     * becomes the inline feedback. After building, the last card receives the remaining part count
     * and the button commands, and every card receives the part total.
     */
    private void extractQuestions(Actions[] actions, String questionTitle) {
        // Clear inline feedback left on previously built cards
        if (displayItems != null && !displayItems.isEmpty()) {
            for (SingleDisplayItem singleDisplayItem : displayItems){
                singleDisplayItem.setInlineFeedBack(null);
            }
        }
        Buttons[] buttons = new Buttons[0];
        int partsRemaining = 0, progressBarMax = 0;
        if (actions != null && actions.length > 0) {
            List<Actions> problemStatementList = new ArrayList<>();
            List<Actions> displayList = new ArrayList<>();
            HashMap<String, Commands[]> parsedCommands = new HashMap<>();
            FeedBack inlineFeedBack = null;
            for (Actions action : actions) {

                if (action != null) {
                    // Action names are lowercased with the default locale, so the case labels must
                    // be lowercase.
                    switch ((action.getAction() != null ? action.getAction().toLowerCase(Locale.getDefault()) : "")) {
                        case TYPE_PROBLEMSTATEMENT:
                            // A fresh action keeps only the display items, so the problem
                            // statement carries the question title instead of its own.
                            Actions actions1 = new Actions();
                            actions1.setAction(TYPE_PROBLEMSTATEMENT);
                            if (!TextUtils.isEmpty(questionTitle)) {
                                actions1.setTitle(questionTitle);
                            }
                            actions1.addAllDisplayItems(action.getDisplayItems());
                            problemStatementList.add(actions1);
                            break;
                        case "display":
                            displayList.add(parseDisplayAction(action));
                            break;
                        case "feedback":
                            // Only the last feedback action counts; each one replaces the
                            // previous.
                            inlineFeedBack = parseFeedbackAction(action);
                            break;
                        case "controlpanel":
                            if (action.getProgressBarStatus() != null && action.getProgressBarStatus().getPartsRemaining() != null) {
                                // Both counts arrive as numeric strings, and a non-numeric one
                                // throws NumberFormatException out of this method. The maximum is
                                // read only when the remaining count is present.
                                partsRemaining = Integer.valueOf(action.getProgressBarStatus().getPartsRemaining());
                                progressBarMax = Integer.valueOf(action.getProgressBarStatus().getProgressMax());
                            }
                            if (action.getButtons() != null && action.getButtons().length > 0) {
                                buttons = action.getButtons();
                            }
                            // Sets tdxState, which updateMediaItems reads later.
                            setTdxState(action.getTdxState());
                            break;
                        case "updatecontrol":
                            parseUpdateControlAction(parsedCommands, action);
                            break;
                        case "setavailablelearningaids": {
                            LearningAid[] availableHelpItems = action.getLearningAids();
                            if (availableHelpItems != null && availableHelpItems.length > 0) {
                                for (LearningAid learningAid : availableHelpItems) {
                                    String helpType = learningAid.getData();

                                    // Only guided solutions and examples are kept. This method
                                    // never clears the list, so repeated calls add to it.
                                    if ("guidedsolution".equalsIgnoreCase(helpType) || "example".equalsIgnoreCase(helpType)){

                                        if (questionHelpItems == null) {
                                            questionHelpItems = new ArrayList<>();
                                        }
                                        questionHelpItems.add(learningAid);
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            // Display actions are placed after all problem statements, whatever their original
            // order. buildQuestionFromActions counts media indexes on that order.
            if (!displayList.isEmpty()) {
                problemStatementList.addAll(displayList);
                displayList.clear();
            }
            // Runs only when cards exist from an earlier conversion on this instance, as with
            // extractFeedback, so that their data picks up the answered commands and the inline
            // feedback.
            if (displayItems != null && !displayItems.isEmpty()) {
                FeedbackParser.getInstance().mapFeedback(displayItems, parsedCommands, inlineFeedBack);
            }
            // All actions go along too, because the xy graph ids come from updatecontrol actions
            // that are not in the sorted list.
            buildQuestionFromActions(problemStatementList, parsedCommands, actions, questionTitle, inlineFeedBack);
            problemStatementList.clear();
        }
        if (displayItems != null && !displayItems.isEmpty()) {
            SingleDisplayItem lastCard = this.displayItems.get(this.displayItems.size() - 1);
            if (null != lastCard) {
                lastCard.setQuestionPartsRemaining(partsRemaining);
                // Button commands are collected in order, and empty ones are skipped. If no
                // controlpanel action gave buttons, the card's commands stay as they were.
                if (buttons != null && buttons.length > 0) {
                    List<String> eventNumbers = new ArrayList<>();
                    for (Buttons button : buttons) {
                        if (!TextUtils.isEmpty(button.getCommand())) {
                            eventNumbers.add(button.getCommand());
                        }
                    }
                    lastCard.setButtonCommands(eventNumbers.toArray(new String[eventNumbers.size()]));
                }
                // The part total goes on every card in the accumulated list, including cards from
                // earlier conversions.
                for (SingleDisplayItem singleDisplayItem : displayItems) {
                    singleDisplayItem.setPartsTotal(progressBarMax);
                }
            }
        }
    }

    /**
     * Keeps every item that is not a table; the result is the text shown as a table card's
     * statement.
     */
    private List<DisplayItem> extractTableStatementItems(DisplayItem[] displayItems) {
        List<DisplayItem> items = new ArrayList<>();
        for (DisplayItem displayItem : displayItems) {
            if (!TYPE_TABLE.equalsIgnoreCase(displayItem.getType())
                    && !"accounttable".equalsIgnoreCase(displayItem.getType())) {
                items.add(displayItem);
            }
        }
        return items;
    }

    /**
     * Collects the graph ids named by setup or attach in the first command of each updatecontrol
     * action. Those graphs are driven by interactions, so filterMediaItems keeps them out of
     * static media.
     */
    private List<String> extractXyGraphId(Actions[] displayItems) {
        List<String> graphIds = new ArrayList<>();
        if (displayItems != null && displayItems.length > 0) {
            for (Actions action : displayItems) {
                if (!TextUtils.isEmpty(action.getAction()) && "updatecontrol".equalsIgnoreCase(action.getAction())) {
                    Commands[] commands = action.getCommands();
                    if (commands != null && commands.length > 0) {
                        Commands command = commands[0];
                        if (command != null) {
                            String type = command.getCommand();
                            if (type != null && (KEY_COMMAND_SETUP.equalsIgnoreCase(type) || KEY_COMMAND_ATTACH.equalsIgnoreCase(type))) {
                                Args args = command.getArgs();
                                if (args != null) {
                                    if (!TextUtils.isEmpty(args.getGraphId())) {
                                        graphIds.add(args.getGraphId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return graphIds;
    }

    /**
     * Stamps every typed item with its media index and copies media-like items into
     * mediaDisplayItemList. Images, audio, video, charts and timelines are always copied. Tables
     * are copied only when parsed as static outside question help, or when they belong to a
     * problem statement. Xy graphs are copied only when no setup or attach command names them. An
     * sd graph or cursor instead removes already collected items whose id equals its graph id.
     */
    private void filterMediaItems(DisplayItem[] displayItems, List<String> xyGraphIdList,
                                  String action, int mediaIndex) {
        if (displayItems != null && displayItems.length > 0) {
            for (DisplayItem displayItem : displayItems) {
                if (!TextUtils.isEmpty(displayItem.getType())) {
                    displayItem.setMediaIndex(mediaIndex);
                    // The type is lowercased with Locale.ROOT, so the case labels must be
                    // lowercase; accounttable is compared the same way.
                    switch (displayItem.getType().toLowerCase(Locale.ROOT)) {
                        case MEDIA_TYPE_IMAGE:
                        case MEDIA_TYPE_AUDIO:
                        case MEDIA_TYPE_VIDEO:
                        case TYPE_BAR_CHART:
                        case TYPE_PIE_CHART:
                        case MEDIA_TYPE_TIMELINE:
                        case TYPE_TABLE:
                        case "accounttable":
                            // Static tables, or any table of the problem statement, are shown as media
                            if ("accountTable".equalsIgnoreCase(displayItem.getType())) {
                                TableData tableData = TableDataParser.getInstance().parseAccountTable(displayItem);
                                // In question help mode static tables also stay in the question,
                                // unless the table belongs to the problem statement.
                                if ((tableData != null && tableData.isStatic() && !isFromQuestionHelp())
                                        || TYPE_PROBLEMSTATEMENT.equalsIgnoreCase(action != null ? action : "")) {
                                    mediaDisplayItemList.add(displayItem);
                                }
                            } else if (TYPE_TABLE.equalsIgnoreCase(displayItem.getType())) {
                                TableData tableData = TableDataParser.getInstance().parseTableData(displayItem);
                                if ((tableData != null && tableData.isStatic() && !isFromQuestionHelp())
                                        || TYPE_PROBLEMSTATEMENT.equalsIgnoreCase(action != null ? action : "")) {
                                    mediaDisplayItemList.add(displayItem);
                                }
                            } else {
                                mediaDisplayItemList.add(displayItem);
                            }
                            break;
                        case TYPE_XY_GRAPH:
                            Config config = displayItem.getDisplayConfig();
                            if (config != null) {
                                String id = config.getId();
                                if (!TextUtils.isEmpty(id)) {
                                    // With no graph ids known, every xy graph counts as media.
                                    if (xyGraphIdList != null && !xyGraphIdList.isEmpty()) {
                                        if (!xyGraphIdList.contains(id)) {
                                            mediaDisplayItemList.add(displayItem);
                                        }
                                    } else {
                                        mediaDisplayItemList.add(displayItem);
                                    }
                                }
                            }
                            break;
                        case TYPE_SD_GRAPH:
                        case TYPE_XY_CURSOR:
                            config = displayItem.getDisplayConfig();
                            if (config != null) {
                                String id = config.getGraphId();
                                if (!TextUtils.isEmpty(id)) {
                                    // An sd graph or cursor draws on an existing graph, so that
                                    // graph is taken back out of the media list.
                                    if (!mediaDisplayItemList.isEmpty()) {
                                        for (int i = 0; i < mediaDisplayItemList.size(); i++) {
                                            if (id.equalsIgnoreCase(mediaDisplayItemList.get(i).getId())) {
                                                mediaDisplayItemList.remove(i);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Display text of one inline choice option: a text option's value or an equation option's
     * markup, else null.
     */
    private String getAnswer(Config config) {
        if (config instanceof TextConfig) {
            return ((TextConfig) config).getValue();
        } else if (config instanceof EqLabelConfig) {
            return ((EqLabelConfig) config).getMarkup();
        }
        return null;
    }

    /**
     * Adds the ids of text entry fields nested in a choice's content, so feedback lookups for the
     * interaction cover them too. Each such item must have a display config.
     */
    private void getChoiceInteractiveIds(Config config, List<String> interactiveIds) {

        if (config instanceof ChoiceConfig) {
            ChoiceConfig choiceConfig = (ChoiceConfig) config;
            TdxChoice[] tdxChoices = choiceConfig.getChoices();
            if (tdxChoices != null && tdxChoices.length > 0) {
                for (TdxChoice tdxChoice : tdxChoices) {
                    DisplayItem[] displayItems = tdxChoice.getDisplayItems();
                    if (displayItems != null && displayItems.length > 0) {
                        for (DisplayItem displayItem : displayItems) {
                            if ("textentryinteraction".equalsIgnoreCase(displayItem.getType())) {
                                interactiveIds.add(displayItem.getDisplayConfig().getId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a choice's rendering type from its items. The first graph, figure, table, image, video
     * or timeline decides at once. Any other item sets 6 and scanning goes on, so text followed by
     * an image gives 15. Only an empty array leaves -1.
     */
    private int getChoiceType(DisplayItem[] choiceDisplayItems) {
        int choiceType = -1;
        if (choiceDisplayItems != null && choiceDisplayItems.length > 0) {
            for (DisplayItem choiceSubItem : choiceDisplayItems) {
                String choiceSubItemType = choiceSubItem.getType();
                if (TYPE_XY_GRAPH.equalsIgnoreCase(choiceSubItemType)) {
                    choiceType = 14;
                    return choiceType;
                } else if (TYPE_FIGURE.equalsIgnoreCase(choiceSubItemType)) {
                    choiceType = 17;
                    return choiceType;
                } else if (TYPE_TABLE.equalsIgnoreCase(choiceSubItemType)) {
                    choiceType = 7;
                    return choiceType;
                } else if (MEDIA_TYPE_IMAGE.equalsIgnoreCase(choiceSubItemType)) {
                    choiceType = 15;
                    return choiceType;
                } else if (MEDIA_TYPE_VIDEO.equalsIgnoreCase(choiceSubItemType)) {
                    choiceType = 16;
                    return choiceType;
                } else if (MEDIA_TYPE_TIMELINE.equalsIgnoreCase(choiceSubItemType)) {
                    choiceType = 18;
                    return choiceType;
                }
                choiceType = 6;
            }
        }
        return choiceType;
    }

    /**
     * Restores a saved answer so the submit button is enabled. A single-select choice needs a
     * numeric index string: "2" selects index 2, and a non-numeric string throws
     * NumberFormatException. Multi-select keeps the raw string. Fill-in and equation data mark
     * their own id as answered.
     */
    private void getEnableSubmitButton(AssessmentData assessmentData, String answer) {
        if (1 == assessmentData.getAssessmentType()) {
            McqData mcqData = (McqData) assessmentData;
            mcqData.setChoiceSelected(true);
            if (mcqData.isSingleSelect()) {
                mcqData.setSingleChoiceSelectIndex(Integer.parseInt(answer));
            } else {
                mcqData.setMultiChoiceSelectIndices(answer);
            }
        } else if (3 == assessmentData.getAssessmentType()) {
            FibFrData fibFrData = (FibFrData) assessmentData;
            fibFrData.getAnsweredQuestionsMap().put(assessmentData.getId(), Boolean.TRUE);
        } else if (2 == assessmentData.getAssessmentType()) {
            FibFrData fibFrData = (FibFrData) assessmentData;
            fibFrData.getAnsweredQuestionsMap().put(assessmentData.getId(), Boolean.TRUE);
        } else if (21 == assessmentData.getAssessmentType()) {
            FibFrData fibFrData = (FibFrData) assessmentData;
            fibFrData.getAnsweredQuestionsMap().put(assessmentData.getId(), Boolean.TRUE);
        }
    }

    /**
     * Collects the ids of text entry inputs inside every eqlabel item of the action, in order;
     * inputs without a config are skipped.
     */
    private List<String> getInteractiveIdsInFormula(List<DisplayItem> eqDisplayItems) {
        DisplayItem[] displayItems = eqDisplayItems.toArray(new DisplayItem[eqDisplayItems.size()]);
        List<String> ids = new ArrayList<>();
        if (displayItems.length > 0) {
            for (DisplayItem displayItem : displayItems) {
                if (TYPE_EQ_LABEL.equalsIgnoreCase(displayItem.getType())) {
                    Config config = displayItem.getDisplayConfig();
                    if (config instanceof EqLabelConfig) {
                        Inputs[] inputs = ((EqLabelConfig) config).getInputs();
                        if (inputs != null && inputs.length > 0) {
                            for (Inputs input : inputs) {
                                if ("textentryinteraction".equalsIgnoreCase(input.getType())) {
                                    Config inputConfig = input.getConfig();
                                    if (inputConfig != null) {
                                        ids.add(inputConfig.getId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return ids;
    }

    /**
     * Returns the first upload-progress record whose assessment id and media type both match,
     * ignoring case, or null. Each record must have a non-null assessment id.
     */
    private MediaMetaData getMediaSubmissionProgress(String type,
                                                     MediaShareAssessment mediaShareAssessment,
                                                     String assessmentId) {
        if (mediaShareAssessment != null && mediaShareAssessment.getMediaMetaDatas() != null) {
            for (MediaMetaData mediaMetaData : mediaShareAssessment.getMediaMetaDatas()) {
                if (mediaMetaData.getAssessmentId().equalsIgnoreCase(assessmentId) &&
                        type.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    return mediaMetaData;
                }
            }
        }
        return null;
    }

    /**
     * Converts a saved response into feedback. A list of numbers becomes comma-joined indexes, a
     * string is kept as is, and a single number becomes both the response text and the index. For
     * [0.0, 2.0] the response and the selected indexes are both "0,2". List elements are cast to
     * Double, so a list of anything else throws ClassCastException.
     */
    private FeedBack getQuestionUserResponse(FeedBack feedBack, Object userResponse) {
        if (feedBack == null) {
            feedBack = new FeedBack();
        }
        if (userResponse instanceof List) {
            List resp = (List) userResponse;
            String[] selected = new String[resp.size()];
            for (int index = 0; index < resp.size(); index++) {
                selected[index] = String.valueOf(((Double) resp.get(index)).intValue());
            }
            feedBack.setUserResponse(QuestionTextBuilder.getInstance().joinWithSeparator(selected, ","));
            feedBack.setSelectedIndices(QuestionTextBuilder.getInstance().joinWithSeparator(selected, ","));
        } else if (userResponse instanceof String) {
            feedBack.setUserResponse((String) userResponse);
        } else if (userResponse instanceof Double) {
            // A number is truncated to an int: 2.0 gives "2" and index 2.
            feedBack.setUserResponse(String.valueOf(((Double) userResponse).intValue()));
            feedBack.setUserIndex(((Double) userResponse).intValue());
        }

        return feedBack;
    }

    /**
     * Creates a submission card with a type 10 MediaShareData at index 0, the title and
     * description converted from HTML, and the submission's submitted flag.
     */
    private SingleDisplayItem getSingleDisplayItem(UserDetail userDetail, Submission submission) {
        SingleDisplayItem singleDisplayItem = new SingleDisplayItem();
        MediaShareData mediaShareData = new MediaShareData();
        singleDisplayItem.setId(submission.getSubmissionId());
        singleDisplayItem.setTitle(TextUtils.isEmpty(submission.getTitle()) ? "" :
                AppUtils.fromHtml(submission.getTitle()));
        mediaShareData.setId(submission.getSubmissionId());
        singleDisplayItem.setStatement(TextUtils.isEmpty(submission.getDescription()) ? "" :
                AppUtils.fromHtml(submission.getDescription()));
        singleDisplayItem.setType(TYPE_SUBMISSION);
        mediaShareData.setType(TYPE_SUBMISSION);
        mediaShareData.setAssessmentType(10);
        singleDisplayItem.getAssessmentDataList().add(mediaShareData);
        singleDisplayItem.setUserDetail(userDetail);
        singleDisplayItem.setAssessmentStatus(submission.isSubmitted());
        return singleDisplayItem;
    }

    /**
     * Copies the student's name, id and group into a fresh UserDetail.
     */
    private UserDetail getUserDetail(Submission submission) {
        UserDetail userDetail = new UserDetail();
        userDetail.setFirstName(submission.getFirstName());
        userDetail.setLastName(submission.getLastName());
        userDetail.setStudentId(submission.getStudentId());
        userDetail.setGroupId(submission.getGroupId());
        return userDetail;
    }

    /**
     * A table counts as attempted when any row has a chosen option (a position above -1) or typed
     * equation text.
     */
    private static boolean isAttempted(HashMap<String, InteractionData> dataMapper) {
        if (dataMapper != null) {
            for (String currentRow : dataMapper.keySet()) {
                InteractionData data = dataMapper.get(currentRow);
                if (data != null) {
                    if (data.getSelectedChoicePosition() > -1
                            || !TextUtils.isEmpty(data.getUserEnteredEqLabel())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when the submission has an audio entry. Otherwise it adds a placeholder card to
     * the front of the list and returns false. The placeholder is attached, with the tracked media
     * id and transcode status, when an upload is in progress; otherwise it is empty.
     */
    private boolean isAudioUploaded(Submission submission, List<SingleDisplayItem> displayItemsList,
                                    MediaShareAssessment mediaShareAssessment,
                                    UserDetail loggedInUser, String type) {
        boolean audioFound = false;
        if (submission != null && submission.getMediaEntries() != null) {
            for (MediaEntry currentMediaEntry : submission.getMediaEntries()) {
                if (currentMediaEntry != null && currentMediaEntry.getMediaType() != null) {
                    if (TYPE_AUDIO.equalsIgnoreCase(currentMediaEntry.getMediaType())) {
                        audioFound = true;
                        break;
                    }
                }
            }
        }
        if (!audioFound) {
            if (submission != null) {
                MediaMetaData mediaMetaData = getMediaSubmissionProgress(type, mediaShareAssessment,
                        submission.getAssignmentId());
                SingleDisplayItem singleDisplayItem = getSingleDisplayItem(loggedInUser, submission);
                List<MediaItem> newMediaItems = new ArrayList<>();
                MediaItem mediaItem = new MediaItem();
                if (mediaMetaData != null && mediaMetaData.getSubmissionStatus() != MediaMetaData.SubmissionStatus.COMPLETED) {
                    ((MediaShareData) singleDisplayItem.getAssessmentDataList().get(0))
                            .setMediaStatus(mediaMetaData.getTranscodeStatus());
                    mediaItem.setId(mediaMetaData.getMediaId());
                    mediaItem.setType(type);
                    mediaItem.setAttached(true);
                } else {
                    mediaItem.setType(type);
                    mediaItem.setAttached(false);
                }
                newMediaItems.add(mediaItem);
                ((MediaShareData) singleDisplayItem.getAssessmentDataList().get(0))
                        .setMediaItems(newMediaItems);
                displayItemsList.add(0, singleDisplayItem);
            }
        }
        return audioFound;
    }

    /**
     * Type-generic version of the audio check, used for images and documents. Unlike the others,
     * it needs a non-null submission.
     */
    private boolean isDocumentUploaded(Submission submission,
                                       List<SingleDisplayItem> displayItemsList,
                                       MediaShareAssessment mediaShareAssessment,
                                       UserDetail loggedInUser, String type) {
        boolean imageFound = false;
        if (submission.getMediaEntries() != null)
            for (MediaEntry currentMediaEntry : submission.getMediaEntries()) {
                if (currentMediaEntry != null && currentMediaEntry.getMediaType() != null) {
                    if (type.equalsIgnoreCase(currentMediaEntry.getMediaType())) {
                        imageFound = true;
                        break;
                    }
                }
            }
        if (!imageFound) {
            MediaMetaData mediaMetaData = getMediaSubmissionProgress(type, mediaShareAssessment,
                    submission.getAssignmentId());
            SingleDisplayItem singleDisplayItem = getSingleDisplayItem(loggedInUser, submission);
            MediaShareData mediaShareData = (MediaShareData) singleDisplayItem.getAssessmentDataList()
                    .get(0);
            List<MediaItem> newMediaItems = new ArrayList<>();
            MediaItem mediaItem = new MediaItem();
            if (mediaMetaData != null && mediaMetaData.getSubmissionStatus() != MediaMetaData.SubmissionStatus.COMPLETED) {
                mediaShareData.setMediaStatus(mediaMetaData.getTranscodeStatus());
                mediaItem.setId(mediaMetaData.getMediaId());
                mediaItem.setAttached(true);
            } else {
                mediaItem.setAttached(false);
            }
            mediaItem.setType(type);
            newMediaItems.add(mediaItem);
            mediaShareData.setMediaItems(newMediaItems);
            displayItemsList.add(0, singleDisplayItem);
        }
        return imageFound;
    }

    /**
     * Reads config.hasInteractions from the item's graph JSON. Missing JSON, a missing config, a
     * missing flag or a parse error gives false.
     */
    private boolean isInteractiveXyGraph(DisplayItem displayItem) {
        boolean graphItem = false;
        String graphItemJson = displayItem.getGraphJson();
        if (graphItemJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(graphItemJson);
                jsonObject = jsonObject.getJSONObject(KEY_CONFIG);
                if (jsonObject != null && jsonObject.has("hasInteractions")) {
                    graphItem = jsonObject.getBoolean("hasInteractions");
                }
            } catch (JSONException e) {
                AddLogger.error(TAG, e.toString());
            }
        }
        return graphItem;
    }

    /**
     * Exact, case-sensitive match against the logged-in user's id; false when either id is null.
     */
    private boolean isLoggedUser(String studentId) {
        String loggedInUserId = AssessmentManager.getInstance().getLoggedInUserId();
        return studentId != null && loggedInUserId != null
                && loggedInUserId.equals(studentId);
    }

    /**
     * True when any assignment card allows peer review; setStudentDataSubmissions then shows every
     * student's submission.
     */
    private boolean isPeerReviewEnabled(DisplayItems displayItems) {
        if (displayItems != null && displayItems.getDisplayItems() != null) {
            for (SingleDisplayItem assignmentItem : displayItems.getDisplayItems()) {
                if (assignmentItem.isPeerReviewEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like the audio check, but both video and TYPE_YOUTUBE entries count, and upload progress is
     * looked up for video first and TYPE_YOUTUBE second.
     */
    private boolean isVideoUploaded(Submission submission, List<SingleDisplayItem> displayItemsList,
                                    MediaShareAssessment mediaShareAssessment,
                                    UserDetail loggedInUser, String type) {
        boolean videoFound = false;
        if (submission != null && submission.getMediaEntries() != null) {
            for (MediaEntry currentMediaEntry : submission.getMediaEntries()) {
                if (currentMediaEntry != null && currentMediaEntry.getMediaType() != null) {
                    if (TYPE_VIDEO.equalsIgnoreCase(currentMediaEntry.getMediaType())
                            || TYPE_YOUTUBE
                            .equalsIgnoreCase(currentMediaEntry.getMediaType())) {
                        videoFound = true;
                        break;
                    }
                }
            }
        }
        if (!videoFound) {
            if (submission != null) {
                MediaMetaData mediaMetaData = getMediaSubmissionProgress(type, mediaShareAssessment, submission.getAssignmentId());
                if (mediaMetaData == null) {
                    mediaMetaData = getMediaSubmissionProgress(TYPE_YOUTUBE, mediaShareAssessment, submission.getAssignmentId());
                }
                SingleDisplayItem singleDisplayItem = getSingleDisplayItem(loggedInUser, submission);
                List<MediaItem> newMediaItems = new ArrayList<>();
                MediaItem mediaItem = new MediaItem();
                if (mediaMetaData != null && mediaMetaData.getSubmissionStatus() != MediaMetaData.SubmissionStatus.COMPLETED) {
                    ((MediaShareData) singleDisplayItem.getAssessmentDataList().get(0))
                            .setMediaStatus(mediaMetaData.getTranscodeStatus());
                    mediaItem.setId(mediaMetaData.getMediaId());
                    mediaItem.setType(type);
                    mediaItem.setAttached(true);
                } else {
                    mediaItem.setType(type);
                    mediaItem.setAttached(false);
                }
                newMediaItems.add(mediaItem);
                ((MediaShareData) singleDisplayItem.getAssessmentDataList().get(0))
                        .setMediaItems(newMediaItems);
                displayItemsList.add(0, singleDisplayItem);
            }
        }
        return videoFound;

    }

    /**
     * Fills the quiz card's choices and answer state. Choice ids are compared with the last
     * submission key and the answer key, ignoring case. A known answer key makes the card
     * answered; a submission without one makes it attempted and enables try again.
     */
    private void mapChoices(Activity activity,
                            Activity.ChoiceInteraction choiceInteraction,
                            List<SingleDisplayItem> displayItemList) {
        Activity.Choice[] choices = choiceInteraction.choices;
        if (choices == null || choices.length <= 0) {
            return;
        }

        int totalItems = displayItemList.size();
        SingleDisplayItem singleDisplayItem = null;
        // mapQuestion always appends a card holding McqData, so this loop finds it. With no such
        // card the loop ends on the last card, and a new choice card is made only when that last
        // card is null or has no data list.
        for (int i = 0; i < totalItems; i++) {
            singleDisplayItem = displayItemList.get(i);
            if (singleDisplayItem == null || singleDisplayItem.getAssessmentDataList() == null) {
                singleDisplayItem = null;
                continue;
            }
            boolean isMcqAssessable = false;

            for (AssessmentData assessmentData : singleDisplayItem.getAssessmentDataList()) {
                if (assessmentData.getAssessmentType() == 1) {
                    isMcqAssessable = true;
                    break;
                }
            }

            if (isMcqAssessable) {
                break;
            }
        }

        if (singleDisplayItem == null) {
            singleDisplayItem = new SingleDisplayItem();
            McqData mcqData = new McqData();
            mcqData.setAssessmentType(1);
            singleDisplayItem.getAssessmentDataList().add(mcqData);
            displayItemList.add(singleDisplayItem);
        }

        // The card takes the activity's node id.
        singleDisplayItem.setId(activity.nodeId);
        int nChoices = choices.length;
        List<Choice> modelChoiceList = new ArrayList<>();
        String userSelectedChoiceId = "";
        String correctChoiceId = "";
        QuizStatus status = activity.status;
        QuizStatus.SubmissionDetails lastSubmission = null;
        if (status != null) {
            lastSubmission = status.lastSubmission;

            if (lastSubmission != null && lastSubmission.key != null) {
                // Without a stored key, no choice counts as selected.
                userSelectedChoiceId = lastSubmission.key;
            }
        }

        if (activity.answerKey != null) {
            correctChoiceId = activity.answerKey;
        }

        for (int i = 0; i < nChoices; i++) {
            if (choices[i] != null) {
                Choice choice = new Choice();
                String choiceId = choices[i].id;
                choice.setId(choiceId);
                choice.setVal(choices[i].value);
                choice.setChoiceType(6);
                // A choice is selected when its id equals the submission key, and correct when it
                // equals the answer key, both ignoring case.
                choice.setSelected(choiceId != null && choiceId.equalsIgnoreCase(userSelectedChoiceId));
                choice.setCorrect(choiceId != null && choiceId.equalsIgnoreCase(correctChoiceId));
                modelChoiceList.add(choice);
            }
        }

        // AssessmentItemView.findLastAssessment is asked for this card's type 1 data.
        AssessmentData mcqAssessmentData =
                AssessmentItemView.findLastAssessment(singleDisplayItem.getAssessmentDataList(), 1);

        if (mcqAssessmentData != null) {
            HashMap<String, FeedBack> feedbackMap = mcqAssessmentData.getQuizFeedBackHashMap();
            // Without a feedback map, one is created holding an empty FeedBack under the data's
            // id, and correctness is left unset.
            if (feedbackMap == null) {
                feedbackMap = new HashMap<>();
                FeedBack feedBack = new FeedBack();
                feedbackMap.put(mcqAssessmentData.getId(), feedBack);
                mcqAssessmentData.setQuizFeedBackMapper(feedbackMap);
            } else {
                FeedBack feedBack = feedbackMap.get(mcqAssessmentData.getId());
                if (feedBack != null) {
                    // Correct only when both keys are non-empty and equal; here the comparison is
                    // case-sensitive.
                    feedBack.setCorrect(!TextUtils.isEmpty(correctChoiceId)
                            && !TextUtils.isEmpty(userSelectedChoiceId)
                            && userSelectedChoiceId.equals(correctChoiceId));
                }
            }
        }


        // A known answer key outranks a submission: the card is answered and not attempted.
        if (!correctChoiceId.isEmpty()) {
            if (mcqAssessmentData != null) {
                mcqAssessmentData.setAnswered(true);
                mcqAssessmentData.setAttempted(false);
            }
            singleDisplayItem.setAnswered(true);
            singleDisplayItem.setAttempted(false);
        } else if (lastSubmission != null && lastSubmission.key != null) {
            singleDisplayItem.setAnswered(false);
            singleDisplayItem.setAttempted(true);
            if (mcqAssessmentData != null) {
                mcqAssessmentData.setAnswered(false);
                mcqAssessmentData.setAttempted(true);
            }
        }
        // Try again is offered for a card that is attempted but not answered.
        if (singleDisplayItem.isAttempted() && !singleDisplayItem.isAnswered()) {
            singleDisplayItem.setTryAgainEnabled(true);
        }
        // Every type 1 data in the card gets the same choices, a choice limit of 1, and the card's
        // answered and attempted flags.
        if (singleDisplayItem.getAssessmentDataList() != null) {
            for (AssessmentData assessmentData : singleDisplayItem.getAssessmentDataList()) {
                if (assessmentData.getAssessmentType() == 1) {
                    McqData mcqData = (McqData) assessmentData;
                    mcqData.setChoices(modelChoiceList);
                    mcqData.setMaxChoices(1);
                    mcqData.setAnswered(singleDisplayItem.isAnswered());
                    mcqData.setAttempted(singleDisplayItem.isAttempted());
                }
            }
        }
    }

    /**
     * Attaches feedback for the given ids to one data item. Feedback for a question not yet
     * answered is dropped, except for tables, fill-ins and equation fields, whose partial feedback
     * stays. With no feedback left, a saved response on a choice or fill-in is turned into
     * feedback and restored as the current answer. For chaptertest, quiz and test, such a choice
     * also gets user response enabled.
     */
    private void mapFeedback(List<String> ids, SingleDisplayItem singleDisplayItem,
                             HashMap<String, Commands[]> dataMapper,
                             FeedbackParser feedbackParser,
                             boolean isQuizAnswer, AssessmentData assessmentData) {
        HashMap<String, FeedBack> feedback =
                feedbackParser.parseFeedback(singleDisplayItem, ids, dataMapper, assessmentData, null);
        if (feedback != null) {
            if (!feedbackParser.isQuizAnswered(assessmentData.getId(), dataMapper)
                    && 7 != assessmentData.getAssessmentType()
                    && 3 != assessmentData.getAssessmentType()
                    && 2 != assessmentData.getAssessmentType()
                    && 21 != assessmentData.getAssessmentType()) {
                feedback.clear();
            }
            if (!feedback.isEmpty()) {
                assessmentData.setQuizFeedBackMapper(feedback);
            } else {
                if (assessmentData.getUserResponse() != null && (1 == assessmentData.getAssessmentType() || 3 == assessmentData.getAssessmentType() || 2 == assessmentData.getAssessmentType())) {
                    HashMap<String, FeedBack> qsnFeedbackMap = new HashMap<>();
                    FeedBack feedBack = getQuestionUserResponse(null, assessmentData.getUserResponse());
                    qsnFeedbackMap.put(assessmentData.getId(), feedBack);
                    assessmentData.setQuizFeedBackMapper(qsnFeedbackMap);
                    String answer = feedBack.getUserResponse();
                    // && binds tighter than ||: a known index restores the answer, and so does a
                    // non-empty response other than "-1".
                    if (-1 != feedBack.getUserIndex() || !TextUtils.isEmpty(answer) && !"-1".equals(answer)) {
                        getEnableSubmitButton(assessmentData, answer);
                        if ("chaptertest".equalsIgnoreCase(quizType) || "quiz".equalsIgnoreCase(quizType) || "test".equalsIgnoreCase(quizType)) {
                            if (1 == assessmentData.getAssessmentType()) {
                                ((McqData) assessmentData).setUserResponseEnabled(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the prompt cards of a quiz Activity. Media items become one type 4 card, and the text
     * becomes a question card with McqData under this.id. A text part directly followed by video,
     * image or audio is held as a pending title instead of joining the question. Audio uses it as
     * its title; video and image discard it.
     */
    private void mapQuestion(Activity activity, List<SingleDisplayItem> displayItemList) {
        Activity.Prompt prompt = activity.getPrompt();
        if (prompt == null || prompt.content == null || prompt.content.data == null || prompt.content.data.length <= 0) {
            return;
        }
        Activity.Data[] data = prompt.content.data;
        int nData = data.length;
        StringBuilder questionBuilder = new StringBuilder();
        List<MediaItem> mediaList = new ArrayList<>();
        String pendingTitle = null;
        for (int i = 0; i < nData; i++) {
            if (data[i] != null && data[i].type != null && data[i].value != null) {
                String typeName = data[i].type;
                String value = data[i].value;
                // Example: text Q, text Listen, audio clip gives question text Q and an audio item
                // titled Listen.
                if (TYPE_TEXT.equalsIgnoreCase(typeName)) {
                    int nextPos = i + 1;
                    boolean canUsePendingTitle = false;
                    if (nextPos < nData && data[nextPos] != null) {
                        String nextTypeName = data[nextPos].type;
                        if (nextTypeName != null) {
                            if (TYPE_VIDEO.equalsIgnoreCase(nextTypeName) ||
                                    MEDIA_TYPE_IMAGE.equalsIgnoreCase(nextTypeName) ||
                                    MEDIA_TYPE_AUDIO.equalsIgnoreCase(nextTypeName)) {
                                canUsePendingTitle = true;
                            }
                        }
                    }

                    if (canUsePendingTitle) {
                        pendingTitle = value;
                    } else {
                        questionBuilder.append(value);
                    }
                } else if (TYPE_VIDEO.equalsIgnoreCase(typeName)) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setId(null);
                    // Video source and thumbnail come from the same template, with the value as
                    // the asset id and mp4 or jpg as the mime type.
                    String videoUrl = String.format("https://mediaplayer.example/assets/_pmd.true/%s?mimeType=%s", value, "mp4");
                    String thumbnailUrl = String.format("https://mediaplayer.example/assets/_pmd.true/%s?mimeType=%s", value, "jpg");
                    mediaItem.setSource(videoUrl);
                    mediaItem.setThumbnail(thumbnailUrl);
                    mediaItem.setType(typeName);
                    mediaList.add(mediaItem);
                    pendingTitle = null;
                } else if (MEDIA_TYPE_IMAGE.equalsIgnoreCase(typeName)) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setId(null);

                    // A value that already names a .jpg file is used as is; anything else is
                    // treated as an asset id for the template.
                    if (value.contains(".jpg")) {
                        mediaItem.setSource(value);
                    } else {
                        mediaItem.setSource(String.format("https://mediaplayer.example/assets/_pmd.true/%s?mimeType=%s", value, "jpg"));
                    }

                    if (value.contains(".jpg")) {
                        mediaItem.setThumbnail(value);
                    } else {
                        mediaItem.setThumbnail(String.format("https://mediaplayer.example/assets/_pmd.true/%s?mimeType=%s", value, "jpg"));
                    }

                    mediaItem.setType(typeName);
                    mediaList.add(mediaItem);
                    pendingTitle = null;
                } else if (MEDIA_TYPE_AUDIO.equalsIgnoreCase(typeName)) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setTitle(pendingTitle);
                    // Audio items carry the activity title as their file name and the raw value as
                    // their source.
                    mediaItem.setFileName(activity.title);
                    mediaItem.setType(typeName);
                    mediaItem.setSource(value);
                    mediaList.add(mediaItem);
                }
            }
        }

        // The media card is added before the question card.
        if (mediaList.size() > 0) {
            SingleDisplayItem mediaDisplayItem = new SingleDisplayItem();
            AssessmentData mediaAssessmentData = new AssessmentData();
            mediaAssessmentData.setAssessmentType(4);
            mediaAssessmentData.setMediaItems(mediaList);
            mediaDisplayItem.getAssessmentDataList().add(mediaAssessmentData);
            displayItemList.add(mediaDisplayItem);
        }

        SingleDisplayItem questionDisplayItem = new SingleDisplayItem();
        McqData mcqData = new McqData();
        // Uses this.id, which convert(Activity) sets to the node id before calling this method.
        mcqData.setId(id);
        questionDisplayItem.getInteractiveIds().add(id);
        mcqData.setAssessmentType(1);
        HashMap<String, FeedBack> feedbackMap = new HashMap<>();
        // An empty FeedBack is registered so that mapChoices can set correctness on it.
        feedbackMap.put(id, new FeedBack());
        mcqData.setQuizFeedBackMapper(feedbackMap);

        // Non-empty text also becomes type 6 data, ahead of the McqData in the card, holding the
        // text both as its statement and as one text cell.
        if (!TextUtils.isEmpty(questionBuilder)) {
            AssessmentData assessmentData = new AssessmentData();
            assessmentData.setAssessmentType(6);
            assessmentData.setStatement(questionBuilder);
            CellData cellData = new CellData();
            cellData.setType("text");
            cellData.setData(questionBuilder.toString());
            assessmentData.getFibFrComponents().add(cellData);
            questionDisplayItem.getAssessmentDataList().add(assessmentData);
        }

        mcqData.setStatement(questionBuilder.toString());
        questionDisplayItem.setStatement(questionBuilder.toString());

        questionDisplayItem.getAssessmentDataList().add(mcqData);
        displayItemList.add(questionDisplayItem);
    }

    /**
     * Fills a choice's rendered content by choice type. Text types 6 and 21 and figure choices
     * (17) get text entry ids, their feedback, rich text with the label, text data and cells, and
     * 17 is then stored as 6. Tables take the data of the last table item. Graphs and timelines
     * take the first item's graph JSON or timeline data. Types 15 and 16 get nothing here.
     */
    private void parseChoiceData(TdxChoice tdxChoice, Choice choice,
                                 HashMap<String, Commands[]> dataMapper) {
        DisplayItem[] items = tdxChoice.getDisplayItems();

        // A choice without items gets no content.
        if (items == null) return;
        List<DisplayItem> choiceDisplayItems = new ArrayList<>(Arrays.asList(items));
        List<String> graphItemList = new ArrayList<>();
        switch (choice.getChoiceType()) {
            case 6:
            case 21:
            case 17:
                // Ids are set before feedback, because setSingleChoiceTextEntryFeedback looks
                // feedback up by those ids.
                setSingleChoiceTextEntryIds(items, choice);
                setSingleChoiceTextEntryFeedback(choice, dataMapper);
                // The feedback map lets text entry fields inside the choice show their answer
                // state.
                SpanTextBuilder spanTextBuilder = QuestionTextBuilder.getInstance()
                        .buildDisplayItems(choiceDisplayItems,
                                AssessmentContentRenderer.getPrimaryTextColor(), choice.getTextEntryFeedback(), tdxChoice.getLabel());
                choice.setTextDataList(QuestionTextBuilder.getInstance()
                        .toTextData(choiceDisplayItems, false));
                choice.setFibFrComponents(FibFrParser.parse(choiceDisplayItems));
                if (spanTextBuilder != null) {
                    choice.setVal(spanTextBuilder);
                }
                choice.setLabel(tdxChoice.getLabel());
                // Figure choices are built like text and are then shown as text choices.
                if (17 == choice.getChoiceType()) {
                    choice.setChoiceType(6);
                }
                break;
            case 7:
                for (DisplayItem displayItem : items) {
                    if (TYPE_TABLE.equalsIgnoreCase(displayItem.getType())) {
                        TableData tableData = TableDataParser.getInstance().parseTableData(displayItem);
                        if (tableData != null) {
                            choice.setTableData(tableData);
                        }
                    }
                }
                break;
            case 14:
                // The graph JSON is wrapped in a one-element list.
                DisplayItem displayItem = choiceDisplayItems.get(0);
                if (displayItem != null) {
                    String graphJson = displayItem.getGraphJson();
                    if (!TextUtils.isEmpty(graphJson)) {
                        graphItemList.add(graphJson);
                        choice.setGraphJson(new ArrayList<>(graphItemList));
                        choice.setLabel(tdxChoice.getLabel());
                    }
                }
                break;
            case 18:
                Config config = choiceDisplayItems.get(0).getDisplayConfig();
                if (config instanceof TimeLineConfig) {
                    TimeLineConfig timeLineConfig = (TimeLineConfig) config;
                    String[][] data = timeLineConfig.getTimelineData();
                    if (data != null) {
                        choice.setTimelineData(data);
                        choice.setLabel(tdxChoice.getLabel());
                    }
                }
                break;
        }
    }

    /**
     * Pre-pass over a display action before cards are built. It parses each table into the action
     * so that parseDisplayAction can fetch tables by position. It also collects interaction ids
     * from tables, inline and text entry fields, graphs and choice interactions, including text
     * entries nested in choices. The first interaction id seen fills dependentInteractiveId. Each
     * item must have a type. The same action is returned.
     */
    private Actions parseDisplayAction(Actions action) {
        TableDataParser tableDataParser = TableDataParser.getInstance();
        DisplayItem[] items = action.getDisplayItems();
        if (items == null || items.length <= 0) return action;
        int tableIndex = 0;
        List<String> interactiveIds = new ArrayList<>();
        for (DisplayItem displayItem : items) {
            String type = displayItem.getType().toLowerCase(Locale.ROOT);
            switch (type) {
                case TYPE_TABLE:
                    TableData tableData = tableDataParser.parseTableData(displayItem);
                    if (tableData != null) {
                        action.setTableData(tableData);
                        // Tables are stored on the action in order; parseDisplayAction reads them
                        // back in that same order with getTableData.
                        tableData.tableIndex = tableIndex++;
                        List<String> items1 = tableData.getMapIds();
                        if (items1 != null && !items1.isEmpty()) {
                            displayItem.setInteractiveIdList(items1);
                            interactiveIds.addAll(items1);
                        }
                    }
                    break;
                case "accounttable":
                    tableData = tableDataParser.parseAccountTable(displayItem);
                    if (tableData == null) {
                        break;
                    }
                    tableIndex++;
                    tableData.setAccountingTable(true);
                    tableData.tableIndex = tableIndex;
                    action.setTableData(tableData);
                    List<String> items1 = tableData.getMapIds();
                    if (items1 != null && !items1.isEmpty()) {
                        displayItem.setInteractiveIdList(items1);
                        interactiveIds.addAll(items1);
                    }
                    break;
                case "textentryinteraction":
                case "inlinechoiceinteraction":
                case "inlinechoiceinput":
                case "simpletextentryinput":
                case TYPE_SD_GRAPH:
                case TYPE_XY_CURSOR:
                case "choiceinteraction":
                    Config config = displayItem.getDisplayConfig();
                    if (config != null) {
                        String choiceId = config.getId();
                        // Only the first interaction id is kept; later ones never replace it.
                        if (dependentInteractiveId == null) {
                            dependentInteractiveId = choiceId;
                        }
                        interactiveIds.add(choiceId);
                        if (config instanceof ChoiceConfig) {
                            getChoiceInteractiveIds(config, interactiveIds);

                        }
                    }
                    break;
                default:
                    break;
            }
        }
        if (!interactiveIds.isEmpty()) {
            action.setInteractiveIds(interactiveIds);
        }
        return action;
    }

    /**
     * Converts a feedback action into inline feedback. Its title becomes the correctness title,
     * and its display items become both popup text data and a plain description.
     */
    private FeedBack parseFeedbackAction(Actions feedbackItem) {
        FeedBack feedBack = new FeedBack();
        String title = feedbackItem.getTitle();
        if (!TextUtils.isEmpty(title)) {
            feedBack.setCorrectnessTitle(title);
        }
        DisplayItem[] displayItems = feedbackItem.getDisplayItems();
        if (displayItems != null && displayItems.length > 0) {
            List<TextData> dataList =
                    QuestionTextBuilder.getInstance().
                            toTextData(Arrays.asList(displayItems), false);
            PopupItem popupItem = new PopupItem();
            popupItem.setTextDataList(dataList);
            feedBack.setFeedbackMessage(popupItem);
            feedBack.setFeedbackDescription(
                    QuestionTextBuilder.getInstance()
                            .buildPlainDisplay(Arrays.asList(displayItems),
                                    AssessmentContentRenderer.getPrimaryTextColor()));
        }
        return feedBack;
    }

    /**
     * Turns fill-in items into cells for one FibFrData. For inline choice items with saved
     * feedback, getAnswer resolves the correct and user choice indexes to option text: a correct
     * index of 1 gives the text of the second option, and a user index of -1 gives an empty
     * response. Each inline choice's options are also recorded under its config id. Items without
     * a type are dropped.
     */
    private void parseFibFr(DisplayItem[] displayItems, SingleDisplayItem singleDisplayItem, FibFrData fibFrData) {
        HashMap<String, FeedBack> feedBackHashMap =
                fibFrData.getQuizFeedBackHashMap();
        List<DisplayItem> fibFrDisplayItems = new ArrayList<>();
        HashMap<String, TdxChoice[]> choicesDataMap = new HashMap<>();
        for (DisplayItem displayItem : displayItems) {
            String type = displayItem.getType();
            if (!TextUtils.isEmpty(type)) {
                switch (type.toLowerCase(Locale.ROOT)) {
                    case "inlinechoiceinput":
                    case "inlinechoiceinteraction":
                        Config config = displayItem.getDisplayConfig();
                        if (config instanceof ChoiceConfig) {
                            TdxChoice[] tdxChoices = ((ChoiceConfig) config).getChoices();
                            String inteactiveId = config.getId();
                            if (feedBackHashMap != null && !TextUtils.isEmpty(inteactiveId)) {
                                FeedBack feedBack = feedBackHashMap.get(inteactiveId);
                                if (feedBack != null && tdxChoices != null) {
                                    int correctIndex = feedBack.getCorrectIndex();
                                    if (-1 != correctIndex) {
                                        // Indexes must fall within the option array; the feedback
                                        // and the options belong to the same interaction.
                                        Config correctConfig = tdxChoices[correctIndex].getDisplayConfig();
                                        feedBack.setCorrectAnswer(getAnswer(correctConfig));
                                    }
                                    int userResponseIndex = feedBack.getUserIndex();
                                    if (-1 != userResponseIndex) {
                                        Config userConfig = tdxChoices[userResponseIndex].getDisplayConfig();
                                        feedBack.setUserResponse(getAnswer(userConfig));
                                    } else {
                                        feedBack.setUserResponse("");
                                    }
                                }
                            }
                            choicesDataMap.put(config.getId(), tdxChoices);
                        }
                        fibFrDisplayItems.add(displayItem);
                        break;
                    default:
                        fibFrDisplayItems.add(displayItem);
                        break;
                }
            }

        }
        fibFrData.setFibFrClickable(true);
        fibFrData.setChoicesDataHashMap(choicesDataMap);
        fibFrData.setFibFrComponents(FibFrParser.parse(fibFrDisplayItems));
    }

    /**
     * Builds the choices of a choice interaction and uses every other item of the action as the
     * question statement. parseDisplayAction passes all of the action's items, so the statement
     * also covers the text around the choices.
     */
    private void parseMcq(DisplayItem[] displayItems, SingleDisplayItem singleDisplayItem,
                          HashMap<String, Commands[]> commandsHashMap, McqData mcqData) {
        List<DisplayItem> mcqDisplayItems = new ArrayList<>();
        for (DisplayItem displayItem : displayItems) {
            String type = displayItem.getType();
            if (!TextUtils.isEmpty(type)) {
                switch (type.toLowerCase(Locale.ROOT)) {
                    case "choiceinteraction":
                        List<Choice> choices =
                                extractChoices(displayItem,
                                        singleDisplayItem, commandsHashMap, mcqData);
                        mcqData.setChoices(choices);
                        break;
                    default:
                        mcqDisplayItems.add(displayItem);
                        break;
                }
            }
        }
        int size = mcqDisplayItems.size();
        SpanTextBuilder spanTextBuilder = null;
        if (size > 0) {
            spanTextBuilder = QuestionTextBuilder.getInstance()
                    .buildDisplayItemsWithMap(mcqDisplayItems,
                            AssessmentContentRenderer.getPrimaryTextColor(), null);
        }
        // build is called once for the card and once for the data.
        if (spanTextBuilder != null) {
            singleDisplayItem.setStatement(spanTextBuilder.build());
            mcqData.setStatement(spanTextBuilder.build());
        }
    }

    /**
     * Collects media from one action, then moves interactive xy graphs out of the collected list
     * into mediaList as INTERACTIVEXY_GRAPH items tied to dependentInteractiveId. The walk goes
     * from the end so that removing an entry does not shift the entries still to visit. Items left
     * behind are laid out later by updateMediaItems.
     */
    private void parseMediaItems(List<String> xyGraphIdList,
                                 List<MediaItem> mediaList,
                                 Actions displayAction, int mediaIndex) {
        filterMediaItems(displayAction.getDisplayItems(), xyGraphIdList, displayAction.getAction(), mediaIndex);
        if (mediaDisplayItemList != null && !mediaDisplayItemList.isEmpty()) {
            for (int i = mediaDisplayItemList.size() - 1; i >= 0; i--) {
                DisplayItem displayItem = mediaDisplayItemList.get(i);
                Config config = displayItem.getDisplayConfig();
                if (isInteractiveXyGraph(displayItem)) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setDependentItemId(dependentInteractiveId);
                    // Interactive graphs must have a display config, since its id is read.
                    mediaItem.setId(config.getId() == null ? null : config.getId());
                    mediaItem.setType(INTERACTIVEXY_GRAPH);
                    mediaItem.setSource(displayItem.getGraphJson() != null ? displayItem.getGraphJson() : null);
                    mediaList.add(mediaItem);
                    mediaDisplayItemList.remove(i);
                }
            }
        }
    }


    /**
     * Adds one problem statement. If the first card already opens with type 0 data, such as a
     * title card or an earlier statement, the text data, rich text and popups are appended to that
     * data. Otherwise the given card becomes a new type 0 card titled from the action, and it is
     * added only when it has statement text or a title.
     */
    private void parseProblemStatement(List<SingleDisplayItem> displayItemList, Actions
            problemStatementItem, SingleDisplayItem singleDisplayItem) {
        boolean titleAdded = false;
        SingleDisplayItem firstItam = null;
        AssessmentData existingAssessmentData = null;
        List<TextData> problemStatement = null;
        if (!displayItemList.isEmpty()) {
            // An existing leading open-content card receives the problem statement
            firstItam = displayItemList.get(0);
            if (null != firstItam && firstItam.getAssessmentDataList() != null
                    && !firstItam.getAssessmentDataList().isEmpty()) {
                existingAssessmentData = firstItam.getAssessmentDataList().get(0);
                if (existingAssessmentData.getAssessmentType() == 0) {
                    titleAdded = true;
                }
            }
        }

        if (!titleAdded) {
            AssessmentData assessmentData = new AssessmentData();
            singleDisplayItem.setInteractive(true);
            assessmentData.setAssessmentType(0);
            if (!TextUtils.isEmpty(problemStatementItem.getTitle())) {
                singleDisplayItem.setTitle(problemStatementItem.getTitle());
                assessmentData.setTitle(problemStatementItem.getTitle());
            }
            DisplayItem[] problemStatementItems =
                    problemStatementItem.getDisplayItems();
            if (problemStatementItems != null) {
                QuestionTextBuilder questionTextBuilder = QuestionTextBuilder.getInstance();
                // Blue icons are switched on in the shared builder before the conversion.
                questionTextBuilder.setBlueIcons(true);
                problemStatement = questionTextBuilder.toTextData(
                        new ArrayList<>(Arrays.asList(problemStatementItems)), true);
                assessmentData.getProblemStatementComponents().addAll(problemStatement);
                // The span is built twice: once appended to the card's rich statement, and once to
                // the data's.
                singleDisplayItem.getSpannableStatement().append(buildQuestionSpan(problemStatementItems, AssessmentContentRenderer.getPrimaryTextColor()));
                assessmentData.setStatement(assessmentData.getSpannableStatement().append(buildQuestionSpan(problemStatementItems, AssessmentContentRenderer.getPrimaryTextColor())));
                List<PopupItem> popupItemList = PopupParser.extractPopupItems(problemStatementItems);
                if (popupItemList != null) {
                    assessmentData.getPopupItemList().addAll(PopupParser.extractPopupItems(problemStatementItems));
                }
            }
            singleDisplayItem.getAssessmentDataList().add(assessmentData);
            if (problemStatement != null || !TextUtils.isEmpty(singleDisplayItem.getTitle().toString())) {
                displayItemList.add(singleDisplayItem);
            }
        } else {
            // Only the existing data is extended; the card passed in is not added to the list.
            DisplayItem[] problemStatementItems = problemStatementItem.getDisplayItems();
            if (problemStatementItems != null) {
                QuestionTextBuilder questionTextBuilder = QuestionTextBuilder.getInstance();
                questionTextBuilder.setBlueIcons(true);
                problemStatement = questionTextBuilder.toTextData(
                        new ArrayList<>(Arrays.asList(problemStatementItems)), true);
                if (problemStatement != null) {
                    existingAssessmentData.getProblemStatementComponents()
                            .addAll(problemStatement);
                }
                SpannableStringBuilder problemStatementSpannable =
                        existingAssessmentData.getSpannableStatement();
                problemStatementSpannable.
                        append(buildQuestionSpan(problemStatementItems, AssessmentContentRenderer.getPrimaryTextColor()));
                singleDisplayItem.setStatement(problemStatementSpannable);
                existingAssessmentData.setStatement(problemStatementSpannable);
                List<PopupItem> popupItemList = PopupParser.extractPopupItems(problemStatementItems);
                if (popupItemList != null) {
                    existingAssessmentData.getPopupItemList().addAll(popupItemList);
                }
            }
        }
    }

    /**
     * Lays out collected media in review mode. Consecutive items with the same media index share
     * one type 4 card, inserted into the list at that index. Media indexes 1, 1, 2 give a card of
     * the first two items at position 1, then a card of the third at position 2. An index past the
     * end of the list throws IndexOutOfBoundsException, which updateMediaItems catches and logs.
     */
    private void parseReviewModeMediaItems(List<SingleDisplayItem> displayItems) {
        if (mediaDisplayItemList != null && !mediaDisplayItemList.isEmpty()) {
            List<MediaItem> mediaModelList = new ArrayList<>();
            int tempIndex = 1, oldIndex = 1;
            for (DisplayItem displayItem : mediaDisplayItemList) {
                String type = displayItem.getType();
                oldIndex = displayItem.getMediaIndex();

                /**
                 * Model item for each media item, grouped into cards by media index
                 */
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaIndex(oldIndex);
                mediaItem.setType(type);
                Config config = displayItem.getDisplayConfig();
                String mediaType = TYPE_MEDIA;
                if (TYPE_XY_GRAPH.equalsIgnoreCase(type) || TYPE_BAR_CHART.equalsIgnoreCase(type) || TYPE_PIE_CHART.equalsIgnoreCase(type)) {
                    mediaType = MEDIA_TYPE_GRAPH;
                }
                if (MEDIA_TYPE_TIMELINE.equalsIgnoreCase(mediaItem.getType()) && config instanceof TimeLineConfig) {
                    TimeLineConfig timeLineConfig = (TimeLineConfig) config;
                    String[][] data = timeLineConfig.getTimelineData();
                    mediaItem.setTimelineData(data);
                } else if (TYPE_TABLE.equalsIgnoreCase(mediaItem.getType())) {
                    TableData tableData = TableDataParser.getInstance().parseTableData(displayItem);
                    if (tableData != null) {
                        mediaItem.setTableData(tableData);
                    }
                } else if ("accountTable".equalsIgnoreCase(mediaItem.getType())) {
                    TableData tableData = TableDataParser.getInstance().parseAccountTable(displayItem);
                    if (tableData != null) {
                        mediaItem.setTableData(tableData);
                    }
                } else {
                    String graphUrl = null;
                    if (config != null) {
                        if (config instanceof TextConfig) {
                            graphUrl = ((TextConfig) config).getValue();
                        }
                        graphUrl = TYPE_MEDIA.equals(mediaType) ? graphUrl : displayItem.getGraphJson();
                        mediaItem.setSource(graphUrl);
                        mediaItem.setId(config.getId());
                    }
                }
                mediaModelList.add(mediaItem);
                // The item that starts a new index is taken off, the finished group becomes a
                // card, and the item then opens the next group.
                if (tempIndex != oldIndex) {
                    if (!mediaModelList.isEmpty())
                        mediaModelList.remove(mediaModelList.get(mediaModelList.size() - 1));
                    SingleDisplayItem singleDisplayItem1 = new SingleDisplayItem();
                    AssessmentData assessmentData = new AssessmentData();
                    assessmentData.setAssessmentType(4);
                    singleDisplayItem1.getAssessmentDataList().add(assessmentData);
                    List<MediaItem> newMediaItems = new ArrayList<>(mediaModelList);
                    singleDisplayItem1.getAssessmentDataList().get(0).setMediaItems(newMediaItems);
                    displayItems.add(tempIndex, singleDisplayItem1);
                    if (!mediaModelList.isEmpty())
                        mediaModelList.clear();
                    tempIndex = oldIndex;
                    mediaModelList.add(mediaItem);
                }
            }
            // The last group is placed at the media index of its first item.
            if (!mediaModelList.isEmpty()) {
                MediaItem mediaItem = mediaModelList.get(0);
                SingleDisplayItem singleDisplayItem = new SingleDisplayItem();
                AssessmentData assessmentData = new AssessmentData();
                assessmentData.setAssessmentType(4);
                singleDisplayItem.getAssessmentDataList().add(assessmentData);
                List<MediaItem> newMediaItems = new ArrayList<>(mediaModelList);
                singleDisplayItem.getAssessmentDataList().get(0).setMediaItems(newMediaItems);
                displayItems.add(mediaItem.getMediaIndex(), singleDisplayItem);
                if (!mediaModelList.isEmpty())
                    mediaModelList.clear();
            }
            // Clearing the list keeps these items from being laid out twice.
            mediaDisplayItemList.clear();
        }

    }

    /**
     * Takes the graph JSON and graph id from the sd graph or cursor item and turns every other
     * item into the card's statement. If there are several graph items, the last one wins.
     */
    private void parseSdGraph(DisplayItem[] displayItems, SingleDisplayItem singleDisplayItem, GraphData graphData) {
        if (displayItems == null || displayItems.length <= 0)
            return;
        List<DisplayItem> statementItems = new ArrayList<>();
        for (DisplayItem displayItem : displayItems) {
            if ((!TextUtils.isEmpty(displayItem.getType()) && TYPE_SD_GRAPH.equalsIgnoreCase(displayItem.getType())) ||
                    TYPE_XY_CURSOR.equalsIgnoreCase(displayItem.getType())) {
                String sdGraphJson = displayItem.getGraphJson();
                graphData.setSdGraphJson(sdGraphJson);
                Config config = displayItem.getDisplayConfig();
                if (config != null) {
                    graphData.setGraphId(config.getGraphId());
                }

            } else {
                statementItems.add(displayItem);
            }
        }
        if (!statementItems.isEmpty()) {
            QuestionTextBuilder questionTextBuilder = QuestionTextBuilder.getInstance();
            List<TextData> textDataList = questionTextBuilder.toTextData(statementItems, true);
            if (textDataList != null && !textDataList.isEmpty()) {
                singleDisplayItem.setStatement(questionTextBuilder.buildSpannableText(textDataList
                        , android.R.color.black));
            }
        }
    }

    /**
     * Reads only the first command of an updatecontrol action and matches its name
     * case-sensitively. Setup and attach remove the named graph from the collected media or, when
     * nothing is collected yet, from media items already on cards, since an interaction drives
     * that graph. Answered stores the whole command array under the action's client id, stamping
     * that id on the first command, for feedback lookups.
     */
    private void parseUpdateControlAction(HashMap<String, Commands[]> parsedCommands,
                                          Actions updateControlAction) {
        String questionId = updateControlAction.getClientId();
        Commands[] commands = updateControlAction.getCommands();
        if (commands != null && commands.length > 0) {
            Commands current = commands[0];
            if (current != null && !TextUtils.isEmpty(current.getCommand())) {
                switch (current.getCommand()) {
                    case KEY_COMMAND_SETUP:
                    case KEY_COMMAND_ATTACH:
                        Args args = current.getArgs();
                        if (args != null) {
                            String id = args.getGraphId();
                            if (!TextUtils.isEmpty(id)) {
                                if (!mediaDisplayItemList.isEmpty()) {
                                    for (int i = 0; i < mediaDisplayItemList.size(); i++) {
                                        DisplayItem displayItem = mediaDisplayItemList.get(i);
                                        Config config = displayItem.getDisplayConfig();
                                        if (config != null) {
                                            if (id.equalsIgnoreCase(config.getId())) {
                                                mediaDisplayItemList.remove(i);
                                            }
                                        }
                                    }
                                } else {
                                    // Each existing card must have at least one data item here.
                                    if (displayItems != null && !displayItems.isEmpty()) {
                                        for (SingleDisplayItem singleDisplayItem : displayItems) {
                                            List<MediaItem> mediaItems =
                                                    singleDisplayItem.getAssessmentDataList().get(0).getMediaItems();
                                            if (mediaItems != null && !mediaItems.isEmpty()) {
                                                for (int i = 0; i < mediaItems.size(); i++) {
                                                    MediaItem mediaItem = mediaItems.get(i);
                                                    if (mediaItem != null && id.equalsIgnoreCase(mediaItem.getId())) {
                                                        mediaItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                        break;
                    case KEY_COMMAND_ANSWERED:
                        if (questionId != null) {
                            current.setQuestionId(questionId);
                            parsedCommands.put(questionId, commands);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Gives one attempt flag per answerable data. A choice not answered correctly contributes
     * whether a choice is selected. A fill-in or equation with answers contributes whether none of
     * them is false. A selected choice plus answers {a: true, b: false} gives true, false, so the
     * caller does not mark the card attempted.
     */
    private ArrayList<Boolean> setAttempted(SingleDisplayItem singleDisplayItem) {
        ArrayList<Boolean> attempts = new ArrayList<>();
        for (AssessmentData assessmentData : singleDisplayItem.getAssessmentDataList()) {
            switch (assessmentData.getAssessmentType()) {
                case 1:
                    if (assessmentData instanceof McqData) {
                        if (!assessmentData.isAnsweredCorrect())
                            attempts.add(((McqData) assessmentData).isChoiceSelected());
                    }
                    break;
                case 2:
                case 21:
                case 3:
                    if (assessmentData instanceof FibFrData) {
                        FibFrData fibFrData = (FibFrData) assessmentData;
                        if (!fibFrData.getAnsweredQuestionsMap().isEmpty()) {
                            attempts.add(!fibFrData.getAnsweredQuestionsMap().containsValue(Boolean.FALSE));
                        }
                    }
                    break;
            }
        }
        return attempts;
    }

    /**
     * Copies the assignment's allowed and required upload types onto the card's MediaShareData.
     * Peer review is set from the collaboration option, and is false when that option has no flag;
     * without a collaboration option the card's peer review setting is left untouched.
     */
    private void setMediaEnable(MediaShareAssignmentStatus mediaShareAssignmentStatus,
                                SingleDisplayItem singleDisplayItem) {
        SubmissionOption submissionOption = mediaShareAssignmentStatus.getSubmissionOption();
        MediaShareData mediaShareData = (MediaShareData) singleDisplayItem.getAssessmentDataList().get(0);
        if (submissionOption != null) {
            mediaShareData.setUploadImageAllowed(submissionOption.getStudentAllowedUploadImage());
            mediaShareData.setUploadImageRequired(submissionOption.getStudentAllowedUploadImageRequired());
            mediaShareData.setUploadVideoAllowed(submissionOption.getStudentAllowedUploadVideo());
            mediaShareData.setUploadVideoRequired(submissionOption.getStudentAllowedUploadVideoRequired());
            mediaShareData.setUploadDocumentAllowed(submissionOption.getStudentAllowedUploadDocument());
            mediaShareData.setUploadDocumentRequired(submissionOption.getStudentAllowedUploadDocumentRequired());
            mediaShareData.setUploadAudioAllowed(submissionOption.getStudentAllowedUploadAudio());
            mediaShareData.setUploadAudioRequired(submissionOption.getStudentAllowedUploadAudioRequired());
        }
        if (mediaShareAssignmentStatus.getCollaborationOption() != null) {
            Boolean enablePeerReview = mediaShareAssignmentStatus.getCollaborationOption().getEnablePeerReviewRubric();
            if (enablePeerReview != null) {
                singleDisplayItem.setIsPeerReviewEnabled(enablePeerReview);
            } else {
                singleDisplayItem.setIsPeerReviewEnabled(false);
            }
        }
    }

    /**
     * Looks up feedback for the text entries inside one choice and stores it only when something
     * was found.
     */
    private void setSingleChoiceTextEntryFeedback(Choice choice, HashMap<String, Commands[]> commandsHashMap) {
        FeedbackParser feedbackParser = FeedbackParser.getInstance();
        List<String> textEntryIds = choice.getTextEntryIds();
        if (textEntryIds != null && !textEntryIds.isEmpty()) {
            HashMap<String, FeedBack> feedBackHashMap =
                    feedbackParser.parseSingleChoiceTextEntryFeedback(textEntryIds,
                            commandsHashMap, choice);
            if (feedBackHashMap != null && !feedBackHashMap.isEmpty()) {
                choice.setTextEntryFeedback(feedBackHashMap);
            }
        }
    }

    /**
     * Collects the ids of text entries in a choice, both direct ones and eqlabel inputs; an
     * eqlabel input without a config contributes an empty id. Any collected id marks the choice as
     * a text entry choice.
     */
    private void setSingleChoiceTextEntryIds(DisplayItem[] displayItems, Choice choice) {
        if (displayItems == null || displayItems.length <= 0)
            return;
        List<String> interactiveIds = new ArrayList<>();
        for (DisplayItem displayItem : displayItems) {
            String type = displayItem.getType();
            if ("textentryinteraction".equalsIgnoreCase(type)) {
                interactiveIds.add(displayItem.getDisplayConfig().getId());
            } else if (TYPE_EQ_LABEL.equalsIgnoreCase(type)) {
                Config config = displayItem.getDisplayConfig();
                if (config != null && config instanceof EqLabelConfig) {
                    EqLabelConfig eqLabelConfig = (EqLabelConfig) config;
                    Inputs[] inputs = eqLabelConfig.getInputs();
                    if (inputs != null && inputs.length > 0) {
                        for (Inputs input : inputs) {
                            if ("textentryinteraction".equalsIgnoreCase(input.getType())) {
                                Config config1 = input.getConfig();
                                String id = "";
                                if (config1 != null) {
                                    id = config1.getId();
                                }
                                interactiveIds.add(id);
                            }
                        }
                    }
                }
            }
        }
        if (!interactiveIds.isEmpty()) {
            choice.setTextEntryIds(interactiveIds);
            choice.setTextEntry(true);
        }
    }


    /**
     * Builds the submission cards. A submission's media cards are added when peer review is on or
     * when it belongs to the logged-in user. For the user's own submission, its id is recorded,
     * missing media types get placeholders, and every card built so far gets the resulting
     * submitted flag. With no own submission, each assignment card adds a placeholder per allowed
     * media type.
     */
    private void setStudentDataSubmissions(ArrayList<Submission> submissions,
                                           List<SingleDisplayItem> displayItemsList,
                                           DisplayItems displayItems,
                                           MediaShareAssessment mediaShareAssessment) {
        boolean itemAdded = false;
        if (submissions != null && !submissions.isEmpty()) {
            for (Submission currentSubmission : submissions) {
                UserDetail userDetail = getUserDetail(currentSubmission);
                if (isPeerReviewEnabled(displayItems) ||
                        isLoggedUser(currentSubmission.getStudentId())) {
                    addMediaItems(userDetail, currentSubmission, displayItemsList, displayItems,
                            mediaShareAssessment.getCourseId());
                }

                if (isLoggedUser(userDetail.getStudentId())) {
                    itemAdded = true;
                    // The user's submission id is recorded on the share assessment.
                    mediaShareAssessment.setSubmissionId(currentSubmission.getSubmissionId());
                    boolean submitted = checkMediaItemsUploaded(displayItems, currentSubmission,
                            displayItemsList, mediaShareAssessment, userDetail);
                    for (SingleDisplayItem singleDisplayItem : displayItemsList) {
                        // The flag goes on all cards collected so far, other students' cards
                        // included.
                        singleDisplayItem.setSubmitted(submitted);
                    }
                }
            }
        }
        if (!itemAdded && displayItems != null) {
            // Every card must hold MediaShareData at index 0, as assignment cards do.
            for (SingleDisplayItem singleDisplayItem : displayItems.getDisplayItems()) {
                MediaShareData mediaShareData = (MediaShareData) singleDisplayItem.getAssessmentDataList().get(0);
                if (mediaShareData.isUploadVideoAllowed()) {
                    addSubmissionNotExist(TYPE_VIDEO, displayItemsList,
                            mediaShareAssessment);
                }
                if (mediaShareData.isUploadImageAllowed()) {
                    addSubmissionNotExist(TYPE_IMAGE, displayItemsList,
                            mediaShareAssessment);
                }
                if (mediaShareData.isUploadDocumentAllowed()) {
                    addSubmissionNotExist(TYPE_DOCUMENT,
                            displayItemsList, mediaShareAssessment);
                }
                if (mediaShareData.isUploadAudioAllowed()) {
                    addSubmissionNotExist(TYPE_AUDIO, displayItemsList,
                            mediaShareAssessment);
                }
            }
        }

    }

    /**
     * Appends one card per non-null comment. Sorting changes the caller's list in place and
     * compares the timestamps as strings, which orders them only when all share one fixed-width
     * format. A comment without a timestamp compares equal to any other. The timestamp is parsed
     * in GMT for a relative label; a parse failure or a missing timestamp leaves the date null.
     */
    private void setSubmissionComments(ArrayList<Comment> comments, List<SingleDisplayItem> displayItemsList) {
        if (comments != null && !comments.isEmpty()) {
            // Newest comments first
            Collections.sort(comments, (o1, o2) -> {
                if (!TextUtils.isEmpty(o2.getUpdatedAt()) && !TextUtils.isEmpty(o1.getUpdatedAt())) {
                    return o2.getUpdatedAt().compareTo(o1.getUpdatedAt());
                }
                return 0;
            });
            for (Comment comment : comments) {
                if (comment != null) {
                    CommentsDisplayItem commentsDisplayItem = new CommentsDisplayItem();
                    commentsDisplayItem.setCommentID(comment.getCommentId());
                    commentsDisplayItem.setUserName(comment.getFirstName() + " " + comment.getLastName());
                    // The logged-in user id must be non-null; the comparison ignores case.
                    commentsDisplayItem.setCurrentUser(AssessmentManager.getInstance().getLoggedInUserId().equalsIgnoreCase(comment.getUserId()));
                    commentsDisplayItem.setCommentMessage(comment.getMessage());
                    commentsDisplayItem.setType(TYPE_COMMENT);
                    Date createdAt = null;
                    // Z expects an RFC 822 offset such as +0000 after the milliseconds.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    try {
                        if (comment.getUpdatedAt() != null) {
                            Date tempDate = format.parse(comment.getUpdatedAt());
                            createdAt = new Date(tempDate.getTime());
                        }
                    } catch (ParseException ex) {
                        AddLogger.error(TAG, ex.toString());
                    }
                    AssessmentManager manager = AssessmentManager.getInstance();
                    String commented = AppUtils.getRelativeTimeLabel(manager.getContext(), createdAt);
                    commentsDisplayItem.setCommentedAgo(commented);
                    displayItemsList.add(commentsDisplayItem);
                }
            }
        }
    }

    /**
     * Adds the collected media to the cards. Unless the tdx state is complete, each collected item
     * becomes a MediaItem and the list is cleared. With no existing type 4 card, the items form a
     * new card near the top; otherwise they form a new card placed just before the last card,
     * which stays last. parseReviewModeMediaItems then runs in every state. Since the live path
     * has already cleared the list, it only lays out media when the state is complete.
     */
    private void updateMediaItems(List<SingleDisplayItem> displayItemList) {
        SingleDisplayItem mediaAssessmentData = null;
        if (!(displayItemList == null || displayItemList.isEmpty())) {
            for (SingleDisplayItem displayItem : displayItemList) {
                // The last card whose first data is type 4 is used. Every card needs at least one
                // data item here.
                if (4 ==
                        displayItem.getAssessmentDataList().get(0).getAssessmentType()) {
                    mediaAssessmentData = displayItem;
                }
            }
        }
        // tdxState must be set, as extractQuestions does from a controlpanel action, because
        // equalsIgnoreCase is called on it.
        if (!tdxState.equalsIgnoreCase(TDX_STATE_COMPLETE)) {
            List<MediaItem> mediaModelList = new ArrayList<>();
            if (mediaDisplayItemList != null && !mediaDisplayItemList.isEmpty()) {
                for (DisplayItem displayItem : mediaDisplayItemList) {
                    String type = displayItem.getType();
                    /**
                     * model item for each media item
                     */
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setType(type);
                    Config config = displayItem.getDisplayConfig();
                    String mediaType = TYPE_MEDIA;
                    if (TYPE_XY_GRAPH.equalsIgnoreCase(type) || TYPE_BAR_CHART.equalsIgnoreCase(type) || TYPE_PIE_CHART.equalsIgnoreCase(type)) {
                        mediaType = MEDIA_TYPE_GRAPH;
                    }
                    // Timelines carry their data and tables their parsed data. Every other item
                    // gets a source and an id, and images also get a thumbnail and title.
                    if (MEDIA_TYPE_TIMELINE.equalsIgnoreCase(mediaItem.getType()) && config instanceof TimeLineConfig) {
                        TimeLineConfig timeLineConfig = (TimeLineConfig) config;
                        String[][] data = timeLineConfig.getTimelineData();
                        mediaItem.setTimelineData(data);
                    } else if (TYPE_TABLE.equalsIgnoreCase(mediaItem.getType())) {
                        TableData tableData = TableDataParser.getInstance().parseTableData(displayItem);
                        if (tableData != null) {
                            mediaItem.setTableData(tableData);
                        }
                    } else if ("accountTable".equalsIgnoreCase(mediaItem.getType())) {
                        TableData tableData = TableDataParser.getInstance().parseAccountTable(displayItem);
                        if (tableData != null) {
                            mediaItem.setTableData(tableData);
                        }
                    } else {
                        String graphUrl = null;
                        if (config != null) {
                            if (config instanceof TextConfig) {
                                graphUrl = ((TextConfig) config).getValue();
                            } else if (config instanceof ImageConfig) {
                                graphUrl = ((ImageConfig) config).getSource();
                                ImageConfig imageConfig = (ImageConfig) config;
                                mediaItem.setThumbnail(imageConfig.getSource());
                                mediaItem.setTitle(imageConfig.getTitle());
                                mediaItem.setCaption(imageConfig.getTitle());
                            }
                            // Graphs and charts use their graph JSON as the source; other media
                            // use the text value or image source read above.
                            graphUrl = TYPE_MEDIA.equals(mediaType) ? graphUrl : displayItem.getGraphJson();
                            mediaItem.setSource(graphUrl);
                            mediaItem.setId(config.getId());
                        }
                    }
                    mediaModelList.add(mediaItem);
                }
                mediaDisplayItemList.clear();
            }

            boolean addNewCard = false;
            // Without an existing media card a new one is created
            int index = 1;
            if (mediaAssessmentData == null) {
                mediaAssessmentData = new SingleDisplayItem();
                AssessmentData assessmentData = new AssessmentData();
                assessmentData.setAssessmentType(4);
                mediaAssessmentData.getAssessmentDataList().add(assessmentData);
                // The new card is added only if there are collected items for it.
                addNewCard = !mediaModelList.isEmpty();
            } else {
                if (!mediaModelList.isEmpty()) {
                    // The existing card's item list is replaced by a copy of itself, and the new
                    // items go into a separate card.
                    List<MediaItem> insertedMediaItems = new ArrayList<>();
                    List<MediaItem> existingItems = mediaAssessmentData.getAssessmentDataList().get(0).getMediaItems();
                    if (existingItems != null && !existingItems.isEmpty()) {
                        for (int i = 0, size = existingItems.size(); i < size; i++) {
                            insertedMediaItems.add(existingItems.get(i));
                        }
                        mediaAssessmentData.getAssessmentDataList().get(0).setMediaItems(insertedMediaItems);
                    }
                    SingleDisplayItem singleDisplayItem = new SingleDisplayItem();
                    AssessmentData assessmentData = new AssessmentData();
                    assessmentData.setAssessmentType(4);
                    singleDisplayItem.getAssessmentDataList().add(assessmentData);
                    singleDisplayItem.getAssessmentDataList().get(0).setMediaItems(mediaModelList);
                    displayItemList.add(displayItemList.size() - 1, singleDisplayItem);
                }
            }
            // The new card goes first, or second when the first card is type 0 so the problem
            // statement stays on top: statement, question becomes statement, media, question.
            if (addNewCard) {
                if (displayItemList == null || displayItemList.isEmpty()) {
                    index = 0;
                } else if (displayItemList.get(0).getAssessmentDataList().get(0)
                        .getAssessmentType() != 0) {
                    index = 0;
                }
                List<MediaItem> insertedMediaItems = new ArrayList<>();
                List<MediaItem> existingItems = mediaAssessmentData.getAssessmentDataList().get(0).getMediaItems();
                if (existingItems != null && !existingItems.isEmpty()) {
                    for (int i = 0, size = existingItems.size(); i < size; i++) {
                        insertedMediaItems.add(existingItems.get(i));
                    }
                }
                mediaModelList.addAll(insertedMediaItems);
                mediaAssessmentData.getAssessmentDataList().get(0).setMediaItems(mediaModelList);
                if (displayItemList == null) {
                    displayItemList = new ArrayList<>();
                }
                displayItemList.add(index, mediaAssessmentData);
            }
        }
        // Any failure while laying out review-mode media is logged, and the cards built so far are
        // kept.
        try {
            parseReviewModeMediaItems(displayItemList);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Converts a quiz Activity with a choice interaction into a media card and a single-choice
     * card; any other input adds an empty list. The id is set first because mapQuestion keys the
     * McqData and its feedback by it, and mapChoices then fills the card that mapQuestion made.
     * canMoveNext is true once an answer key is present.
     */
    public DisplayItems convert(Activity activity) {
        ArrayList<SingleDisplayItem> displayItemList = new ArrayList<>();

        if (activity != null) {
            Activity.Item item = activity.item;

            if (item != null && item.choiceInteraction != null) {
                this.id = activity.nodeId;
                mapQuestion(activity, displayItemList);
                mapChoices(activity, item.choiceInteraction, displayItemList);
                isNative = activity.isNative();
                canMoveNext = activity.answerKey != null;
            }
        }

        setDisplayItems(displayItemList);
        return this;
    }

    /**
     * Uses the title of the first layout action that has one, and falls back to the response's
     * question title when that title is empty. Actions must be non-null.
     */
    public String getQuestionTitle(McqResponse response) {
        String title = null;
        Actions[] actions = response.getActions();
        if (actions != null && actions.length > 0) {
            for (Actions action : actions) {
                if ("layout".equalsIgnoreCase(action.getAction())) {
                    if (action.getTitle() != null) {
                        title = action.getTitle();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(response.getQuestionTitle())) {
            title = response.getQuestionTitle();
        }
        return title;
    }

    /**
     * Adds one card per comment to this instance's cards.
     */
    public DisplayItems mapComments(ArrayList<Comment> commentList) {
        ArrayList<SingleDisplayItem> displayItems = new ArrayList<>();
        if (commentList != null) {
            setSubmissionComments(commentList, displayItems);
        }
        setDisplayItems(displayItems);
        return this;
    }

    /**
     * A null argument is ignored. When no cards exist yet, the given list itself becomes the card
     * list, so later changes through either reference are shared. Otherwise its cards are
     * appended.
     */
    public void setDisplayItems(List<SingleDisplayItem> displayItems) {
        if (displayItems != null) {
            if (this.displayItems == null || this.displayItems.isEmpty()) {
                this.displayItems = displayItems;
            } else {
                this.displayItems.addAll(displayItems);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly. quizType, isQuestionHelp,
     * isTrySimilar, tdxState and dependentInteractiveId are not written, so they come back as
     * defaults after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(displayItems);
        dest.writeTypedList(mediaDisplayItemList);
        dest.writeString(this.id);
        dest.writeByte((byte) (this.isSumatraAssessment ? 1 : 0));
        dest.writeByte((byte) (this.isNative ? 1 : 0));
        dest.writeByte((byte) (this.canMoveNext ? 1 : 0));
        dest.writeString(this.grading);
        dest.writeTypedList(this.questionHelpItems);
    }

    /**
     * Reads fields in the order writeToParcel writes them; the boxed flags get non-null values
     * here.
     */
    private DisplayItems(Parcel in) {
        this.displayItems = in.createTypedArrayList(SingleDisplayItem.CREATOR);
        this.mediaDisplayItemList = in.createTypedArrayList(DisplayItem.CREATOR);
        this.id = in.readString();
        this.isSumatraAssessment = in.readByte() != 0;
        this.isNative = in.readByte() != 0;
        this.canMoveNext = in.readByte() != 0;
        this.grading = in.readString();
        this.questionHelpItems = in.createTypedArrayList(LearningAid.CREATOR);
    }

    /**
     * Entry point for an action response. It records the help flag and quiz kind, creates the
     * media list that action parsing writes into, and builds cards under the response's question
     * title. A null response leaves the instance unchanged.
     */
    public DisplayItems convert(McqResponse mcqResponse, boolean isQuestionHelp,
                                String quizType) {
        if (mcqResponse != null) {
            this.isQuestionHelp = isQuestionHelp;
            this.isSumatraAssessment = true;
            this.mediaDisplayItemList = new ArrayList<>();
            this.quizType = quizType;
            String questionTitle = getQuestionTitle(mcqResponse);
            extractQuestions(mcqResponse.getActions(), questionTitle);
        }
        return this;
    }

    /**
     * Builds one assignment card from a media-share status: title, HTML description, one attached
     * media item per entry with URLs filled by type, the submitted flag and the allowed upload
     * types. Video with a transcode reference and every audio entry wait for an auth request, and
     * the token is appended to their URLs when the origin matches. The media status ends up as the
     * last entry's status. The media entries must be non-null.
     */
    public DisplayItems convert(final MediaShareAssignmentStatus mediaShareAssignmentStatus,
                                final String courseId) {

        List<SingleDisplayItem> displayItemsList = new ArrayList<>();
        if (mediaShareAssignmentStatus != null) {
            MediaShareData mediaShareData;
            SingleDisplayItem assignmentItem = new SingleDisplayItem();
            mediaShareData = new MediaShareData();
            assignmentItem.setId(mediaShareAssignmentStatus.getAssignmentId());
            mediaShareData.setId(mediaShareAssignmentStatus.getAssignmentId());
            mediaShareData.setAssessmentType(0);
            assignmentItem.setTitle(TextUtils.isEmpty(mediaShareAssignmentStatus.getTitle()) ? "" :
                    AppUtils.fromHtml(mediaShareAssignmentStatus.getTitle()));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(TextUtils.isEmpty(mediaShareAssignmentStatus.getDescription()) ? "" : mediaShareAssignmentStatus
                    .getDescription());
            assignmentItem.setStatement(TextUtils.isEmpty(builder) ? "" :
                    AppUtils.fromHtml(String.valueOf(builder)));
            mediaShareData.setStatement(TextUtils.isEmpty(builder) ? "" :
                    AppUtils.fromHtml(String.valueOf(builder)));

            // Clears the shared token once before the entries; the video callbacks clear it again
            // after use.
            authResponse = null;
            List<MediaItem> newMediaItems = new ArrayList<>();
            for (final MediaEntry mediaEntry : mediaShareAssignmentStatus.getMediaEntries()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(mediaEntry.getMediaId());
                mediaItem.setMediaOrigin(mediaEntry.getMediaOrigin());
                if (mediaEntry.getMediaType() != null) {
                    if (mediaEntry.getMediaType().equalsIgnoreCase(TYPE_VIDEO)) {
                        if (mediaEntry.getTranscodeRefId() != null) {
                            final CountDownLatch countDownLatch = new CountDownLatch(1);

                            AuthRequester.init();
                            AuthRequester.requestAuth(mediaEntry.getTranscodeRefId(), courseId, new ResultObserver<AuthResponse>() {

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    countDownLatch.countDown();
                                }

                                @Override
                                public void onNext(AuthResponse response) {
                                    super.onNext(response);
                                    DisplayItems.setAuthResponse(response);
                                    String downloadUrl, streamUrl, thumbnailUrl;

                                    // Same token query as in addMediaItems: with token name t and
                                    // token abc, clip.mp4 becomes clip.mp4?t=abc.
                                    if (mediaEntry.getMediaOrigin().equalsIgnoreCase("AWS")) {
                                        downloadUrl = mediaEntry.getDownloadUrl().concat("?" + getAuthResponse().getAclToken().getTokenName() + "=")
                                                .concat(getAuthResponse().getAclToken().getToken());
                                        streamUrl = mediaEntry.getMobileStreamingUrl().concat("?" + getAuthResponse().getAclToken().getTokenName() + "=")
                                                .concat(getAuthResponse().getAclToken().getToken());
                                        thumbnailUrl = mediaEntry.getThumbnailUrl().concat("?" + getAuthResponse().getAclToken().getTokenName() + "=")
                                                .concat(getAuthResponse().getAclToken().getToken());
                                    } else {
                                        downloadUrl = mediaEntry.getDownloadUrl();
                                        streamUrl = mediaEntry.getMobileStreamingUrl();
                                        thumbnailUrl = mediaEntry.getThumbnailUrl();
                                    }
                                    mediaItem.setSource(streamUrl);
                                    mediaItem.setThumbnail(thumbnailUrl);
                                    mediaItem.setDownloadUrl(downloadUrl);
                                    setAuthResponse(null);
                                    countDownLatch.countDown();
                                }
                            });

                            try {
                                countDownLatch.await();
                            } catch (InterruptedException ex) {
                                AddLogger.error(TAG, ex.toString());
                            }
                        }
                    } else if (mediaEntry.getMediaType().equalsIgnoreCase(TYPE_YOUTUBE)) {
                        mediaItem.setSource(mediaEntry.getMobileStreamingUrl());
                        mediaItem.setThumbnail(mediaEntry.getThumbnailUrl());
                        mediaItem.setDownloadUrl(mediaEntry.getDownloadUrl());
                    } else if (mediaEntry.getMediaType().equalsIgnoreCase(TYPE_AUDIO)) {
                        // Audio requests a token even without a transcode reference, and streams
                        // from the entry's data URL instead of the mobile streaming URL.
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        AuthRequester.init();
                        AuthRequester.requestAuth(mediaEntry.getTranscodeRefId(), courseId, new ResultObserver<AuthResponse>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onNext(AuthResponse response) {
                                super.onNext(response);
                                DisplayItems.setAuthResponse(response);
                                String downloadUrl, streamUrl;
                                if (mediaEntry.getMediaOrigin().equalsIgnoreCase("AWS")) {
                                    downloadUrl = mediaEntry.getDownloadUrl().concat("?" + getAuthResponse().getAclToken().getTokenName() + "=")
                                            .concat(getAuthResponse().getAclToken().getToken());
                                    streamUrl = mediaEntry.getDataUrl().concat("?" + getAuthResponse().getAclToken().getTokenName() + "=")
                                            .concat(getAuthResponse().getAclToken().getToken());
                                    setAuthResponse(null);
                                } else {
                                    downloadUrl = mediaEntry.getDownloadUrl();
                                    streamUrl = mediaEntry.getDataUrl();
                                }
                                mediaItem.setSource(streamUrl);
                                mediaItem.setDownloadUrl(downloadUrl);
                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    mediaItem.setAudioDuration(MediaTimeUtil
                                            .getMediaDuration(AssessmentManager.getInstance().getContext()
                                                    , downloadUrl));
                                }
                                countDownLatch.countDown();
                            }

                        });

                        try {
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                            AddLogger.error(TAG, e.toString());
                        }
                    } else if (mediaEntry.getMediaType().equalsIgnoreCase(TYPE_IMAGE)) {
                        mediaItem.setSource(mediaEntry.getOrginalUrl());
                        mediaItem.setThumbnail(mediaEntry.getOrginalUrl());
                    } else if (mediaEntry.getMediaType().equalsIgnoreCase(TYPE_DOCUMENT)) {
                        // Documents are downloaded from the original URL and keep their title and
                        // content type for display.
                        mediaItem.setDownloadUrl(mediaEntry.getOrginalUrl());
                        mediaItem.setTitle(mediaEntry.getTitle());
                        mediaItem.setContentType(mediaEntry.getContentType());
                    } else if (mediaEntry.getMediaType().equalsIgnoreCase(TYPE_LINK)) {
                        mediaItem.setSource(mediaEntry.getOrginalUrl());
                        mediaItem.setThumbnail(mediaEntry.getThumbnailUrl());
                    }
                }
                mediaItem.setType(mediaEntry.getMediaType());
                mediaItem.setAttached(true);
                newMediaItems.add(mediaItem);
                // Each entry overwrites the status, so the last entry's status remains.
                mediaShareData.setMediaStatus(mediaEntry.getStatus());
            }
            mediaShareData.setMediaItems(newMediaItems);
            // parseBoolean gives true only for "true", in any case; null or any other text gives
            // false.
            assignmentItem.setAssessmentStatus(Boolean.parseBoolean(mediaShareAssignmentStatus.getCurrentUserSubmitted()));
            assignmentItem.getAssessmentDataList().add(mediaShareData);
            assignmentItem.getAssessmentDataList().get(0).setAssessmentType(0);
            // setMediaEnable expects the MediaShareData at index 0, added just above.
            setMediaEnable(mediaShareAssignmentStatus, assignmentItem);
            displayItemsList.add(assignmentItem);
        }
        setDisplayItems(displayItemsList);
        return this;
    }

    /**
     * Builds one card from a display action. Each item becomes data according to its type: fill-in
     * fields, equation fields, figures and text, choices, links, tables and graphs, with saved
     * commands supplying feedback and answered state. The data is then regrouped by
     * createQuestionForInteractiveItems, and the card is marked answered when its interactions
     * are. For chaptertest, quiz and test, the card counts as attempted only when every answerable
     * data was attempted.
     */
    private void parseDisplayAction(Actions displayAction, SingleDisplayItem singleDisplayItem,
                                    DisplayItem[] displayItems, HashMap<String, Commands[]> commandsHashMap) {
        int tableIndex = 0;
        FeedbackParser feedbackParser = FeedbackParser.getInstance();
        List<AssessmentData> displayItemList = singleDisplayItem.getAssessmentDataList();
        // The card's data list is emptied first, so a reused card starts fresh; displayItemList is
        // that same list.
        displayItemList.clear();
        // These ids come from the pre-pass parseDisplayAction(Actions) and are null when the
        // action had none.
        List<String> interactiveIds = displayAction.getInteractiveIds();
        singleDisplayItem.setInteractiveIds(interactiveIds);
        // Answered state for the whole action's ids; equation fields later recompute it for their
        // own inputs.
        boolean isQuizAnswer = feedbackParser.isQuizAnswered(interactiveIds, commandsHashMap);
        for (DisplayItem displayItem : displayItems) {
            // Lowercased with Locale.ROOT to match the lowercase case labels; each item must have
            // a type.
            String type = displayItem.getType().toLowerCase(Locale.ROOT);
            String interactiveId = "";
            Config config = displayItem.getDisplayConfig();
            if (config != null) {
                interactiveId = config.getId();
                if (!TextUtils.isEmpty(interactiveId)) {
                    // The card id ends up as the last non-empty config id in the action.
                    singleDisplayItem.setId(interactiveId);
                    if (dependentInteractiveId == null) {
                        dependentInteractiveId = interactiveId;
                    }
                }
            }

            switch (type) {
                case "inlinechoiceinteraction":
                case "inlinechoiceinput":
                case "textentryinteraction":
                case "simpletextentryinput":
                    FibFrData fibFrData = new FibFrData();
                    fibFrData.setId(interactiveId);
                    fibFrData.setAnswered(isQuizAnswer);
                    Config config1 = displayItem.getDisplayConfig();
                    fibFrData.setUserResponse(config1.getUserResponse());
                    // Text entries are type 2 and inline choices are type 3. The type is also
                    // recorded on the card under the interaction id.
                    if (type.equalsIgnoreCase("textentryinteraction")) {
                        fibFrData.setAssessmentType(2);
                    } else if (type.equalsIgnoreCase("simpletextentryinput")) {
                        fibFrData.setAssessmentType(2);
                    } else if (type.equalsIgnoreCase("inlinechoiceinteraction")) {
                        fibFrData.setAssessmentType(3);
                    } else if (type.equalsIgnoreCase("inlinechoiceinput")) {
                        fibFrData.setAssessmentType(3);
                    }
                    singleDisplayItem.getInteractiveIdsType().put(interactiveId, fibFrData.getAssessmentType());
                    if (interactiveIds != null && !interactiveIds.isEmpty()) {
                        // Feedback is mapped before parseFibFr because parseFibFr reads the
                        // feedback map to turn choice indexes into answer text.
                        mapFeedback(interactiveIds, singleDisplayItem, commandsHashMap, feedbackParser, isQuizAnswer, fibFrData);
                    }
                    parseFibFr(new DisplayItem[] {displayItem}, singleDisplayItem, fibFrData);
                    singleDisplayItem.setInteractive(true);
                    displayItemList.add(fibFrData);
                    break;
                case TYPE_EQ_LABEL:
                    Inputs[] entryLabels = null;
                    if (config != null) {
                        EqLabelConfig eqLabelConfig = (EqLabelConfig) config;
                        entryLabels = eqLabelConfig.getInputs();
                    }
                    // An eqlabel with no inputs is display only and becomes type 6 text.
                    if (entryLabels == null || entryLabels.length <= 0) {
                        AssessmentData assessmentData = new AssessmentData();
                        assessmentData.setAssessmentType(6);
                        List<DisplayItem> alphaDisplayItems = new ArrayList<>();
                        alphaDisplayItems.add(displayItem);
                        SpannableStringBuilder alphatext = buildTextSpan(alphaDisplayItems);
                        singleDisplayItem.setStatement(alphatext);
                        assessmentData.setStatement(alphatext);
                        List<CellData> alphaCells = FibFrParser.parse(alphaDisplayItems);
                        assessmentData.setFibFrComponents(alphaCells);
                        displayItemList.add(assessmentData);
                        break;
                    }
                    List<DisplayItem> formulaItems = new ArrayList<>();
                    formulaItems.add(displayItem);
                    // With inputs, the interaction ids are recomputed from every eqlabel in the
                    // action and replace the action's and the card's ids, and the answered state
                    // is checked again for them.
                    interactiveIds = getInteractiveIdsInFormula(Arrays.asList(displayItems));
                    displayAction.setInteractiveIds(interactiveIds);
                    singleDisplayItem.setInteractiveIds(interactiveIds);
                    isQuizAnswer = feedbackParser.isQuizAnswered(interactiveIds, commandsHashMap);
                    FibFrData eqLabelData = new FibFrData();
                    eqLabelData.getInteractiveIds().addAll(interactiveIds);
                    eqLabelData.setAssessmentType(21);
                    eqLabelData.setId(interactiveId);
                    singleDisplayItem.getInteractiveIdsType().put(interactiveId, eqLabelData.getAssessmentType());
                    singleDisplayItem.setInteractive(true);
                    if (interactiveIds != null && !interactiveIds.isEmpty()) {
                        eqLabelData.setFibFrClickable(true);
                        eqLabelData.setAnswered(singleDisplayItem.isAnswered());
                        singleDisplayItem.setAnswered(singleDisplayItem.isAnswered());
                        mapFeedback(interactiveIds, singleDisplayItem, commandsHashMap,
                                feedbackParser, isQuizAnswer, eqLabelData);
                    }
                    // The rich text is built after the feedback is mapped, so it shows each
                    // input's answer state.
                    SpanTextBuilder eqBuilder = buildTextEntrySpan(formulaItems,
                            eqLabelData.getQuizFeedBackHashMap());
                    singleDisplayItem.setStatement(eqBuilder.build());
                    eqLabelData.setStatement(eqBuilder);
                    eqLabelData.setAnswered(isQuizAnswer);
                    eqLabelData.setFibFrComponents(FibFrParser.parse(formulaItems));
                    displayItemList.add(eqLabelData);
                    break;
                case TYPE_FIGURE:
                    // Figure items must carry a FigureConfig. Pictures are decoded from base64 at
                    // their given size, and text objects are appended as text. A picture without
                    // image data throws from requireNonNull.
                    FigureConfig figureConfig = (FigureConfig) config;
                    SpanTextBuilder spanTextBuilder = new SpanTextBuilder();
                    List<FigureObjects> figureObjects = figureConfig.getObjects();
                    if (figureObjects != null) {
                        for (FigureObjects figureObject : figureObjects) {
                            if (figureObject != null) {
                                if ("picture".equalsIgnoreCase(figureObject.getType())) {
                                    Bitmap bitmap = AssessmentContentRenderer.decodeBase64Bitmap(
                                            Objects.requireNonNull(figureObject.getImageData()), figureObject.getWidth(),
                                            figureObject.getHeight());
                                    if (bitmap != null) {
                                        spanTextBuilder.appendText(TYPE_IMAGE, QuestionTextBuilder.imageStyles(bitmap));
                                    }
                                } else if (MEDIA_TYPE_TEXT.equalsIgnoreCase(figureObject.getType())) {
                                    spanTextBuilder.appendText(figureObject.getContent());
                                }
                            }
                        }
                    }
                    // A figure becomes type 6 text without cells.
                    AssessmentData figureAssessmentData = new AssessmentData();
                    figureAssessmentData.setAssessmentType(6);
                    SpannableStringBuilder mcqText = spanTextBuilder.build();
                    singleDisplayItem.setStatement(mcqText);
                    figureAssessmentData.setStatement(mcqText);

                    displayItemList.add(figureAssessmentData);
                    break;

                case MEDIA_TYPE_TEXT:
                    AssessmentData assessmentData = new AssessmentData();
                    assessmentData.setAssessmentType(6);
                    List<DisplayItem> textItems = new ArrayList<>();
                    textItems.add(displayItem);
                    SpannableStringBuilder textBuilder = buildTextSpan(textItems);
                    singleDisplayItem.setStatement(textBuilder);
                    assessmentData.setStatement(textBuilder);
                    List<CellData> textCells = FibFrParser.parse(textItems);
                    assessmentData.setFibFrComponents(textCells);
                    displayItemList.add(assessmentData);
                    break;
                case "choiceinteraction":
                    McqData mcqData = new McqData();
                    mcqData.setId(interactiveId);
                    mcqData.setAssessmentType(1);

                    Config config2 = displayItem.getDisplayConfig();

                    // A choice item must have a display config, since its saved response is read
                    // from it.
                    mcqData.setUserResponse(config2.getUserResponse());
                    singleDisplayItem.getInteractiveIdsType().put(interactiveId, mcqData.getAssessmentType());
                    ChoiceConfig choiceConfig = (ChoiceConfig) config;
                    if (choiceConfig != null) {
                        mcqData.setMaxChoices(choiceConfig.getMaxChoices());
                    }

                    if (interactiveIds != null && !interactiveIds.isEmpty()) {
                        mapFeedback(interactiveIds, singleDisplayItem, commandsHashMap, feedbackParser, isQuizAnswer, mcqData);
                    }

                    // Answered is checked for this interaction's own id, not for the action's
                    // whole id list.
                    mcqData.setAnswered(feedbackParser.isQuizAnswered(interactiveId, commandsHashMap));
                    // parseMcq gets all of the action's items to build both the choices and the
                    // statement.
                    parseMcq(displayItems, singleDisplayItem, commandsHashMap, mcqData);
                    singleDisplayItem.setInteractive(true);
                    displayItemList.add(mcqData);
                    break;
                case TYPE_POP_UP:
                case "weblink":
                    AssessmentData linkAssessmentData = new AssessmentData();
                    linkAssessmentData.setAssessmentType(6);
                    List<DisplayItem> linkItems = new ArrayList<>();
                    linkItems.add(displayItem);
                    SpannableStringBuilder linkText = buildTextSpan(linkItems);
                    singleDisplayItem.setStatement(linkText);
                    linkAssessmentData.setStatement(linkText);
                    List<CellData> linkCells = FibFrParser.parse(linkItems);
                    linkAssessmentData.setFibFrComponents(linkCells);
                    displayItemList.add(linkAssessmentData);
                    break;
                case TYPE_TABLE:
                case "accounttable":
                    singleDisplayItem.setInteractive(true);
                    // Tables are fetched in the order the pre-pass stored them, so both passes
                    // must visit tables in the same order.
                    TableData tableData = displayAction.getTableData(tableIndex++);
                    tableData.setAnswered(isQuizAnswer);
                    tableData.setAssessmentType(7);
                    singleDisplayItem.setAttempted(isAttempted(tableData.getDataMapper()));
                    // A static table outside question help adds no data here, because
                    // filterMediaItems already took it as media.
                    if (!tableData.isStatic() || isFromQuestionHelp()) {
                        if (interactiveIds != null && !interactiveIds.isEmpty()) {
                            mapFeedback(interactiveIds, singleDisplayItem, commandsHashMap, feedbackParser, isQuizAnswer, tableData);
                        }
                        SpanTextBuilder statementTextBuilder = null;
                        if (displayItems.length > 0) {
                            statementTextBuilder = QuestionTextBuilder.getInstance()
                                    .buildDisplayItemsWithMap(extractTableStatementItems(displayItems),
                                            android.R.color.black, null
                                    );
                        }

                        if (statementTextBuilder != null) {
                            singleDisplayItem.setStatement(statementTextBuilder.build());
                        }

                        if (tableData.isAccountingTable()) {
                            feedbackParser.mapAccountTableFeedback(singleDisplayItem, tableData, commandsHashMap);
                        } else {
                            feedbackParser.mapTableFeedback(singleDisplayItem, tableData, commandsHashMap);
                        }
                        displayItemList.add(tableData);
                    }
                    break;
                case TYPE_XY_CURSOR:
                case TYPE_SD_GRAPH:
                    singleDisplayItem.setInteractive(true);
                    GraphData sdGraphData = new GraphData();
                    sdGraphData.setId(interactiveId);
                    sdGraphData.setAnswered(isQuizAnswer);
                    // Sd graphs are type 5 and cursors type 20.
                    if (type.equalsIgnoreCase(TYPE_SD_GRAPH)) {
                        sdGraphData.setAssessmentType(5);
                    } else if (type.equalsIgnoreCase(TYPE_XY_GRAPH)) {
                        sdGraphData.setAssessmentType(13);
                    } else if (type.equalsIgnoreCase(TYPE_XY_CURSOR)) {
                        sdGraphData.setAssessmentType(20);
                    }

                    if (interactiveIds != null && !interactiveIds.isEmpty()) {
                        mapFeedback(interactiveIds, singleDisplayItem, commandsHashMap, feedbackParser, isQuizAnswer, sdGraphData);
                    }

                    parseSdGraph(displayItems, singleDisplayItem, sdGraphData);
                    JsonParser jsonParser = new JsonParser();
                    // An sd graph restores its drawn objects from config.graphObjects and marks
                    // the card attempted.
                    if (type.equalsIgnoreCase(TYPE_SD_GRAPH)) {
                        if (displayItem.getGraphJson() != null) {
                            JsonElement element = jsonParser.parse(displayItem.getGraphJson());
                            if (element != null && element.isJsonObject()) {
                                JsonObject jsonObject = element.getAsJsonObject();
                                if (jsonObject != null && jsonObject.get(KEY_CONFIG) != null && jsonObject.get(KEY_CONFIG)
                                        .isJsonObject()) {
                                    JsonObject jsonConfig = jsonObject.getAsJsonObject(KEY_CONFIG);
                                    if (jsonConfig != null && jsonConfig.get(KEY_GRAPH_OBJECT) != null &&
                                            jsonConfig.get(KEY_GRAPH_OBJECT).isJsonArray()) {
                                        sdGraphData.setSdGraphDrawnObjects(jsonConfig.get(KEY_GRAPH_OBJECT).toString());
                                        sdGraphData.getListGraphInputData().add(jsonConfig
                                                .getAsJsonArray(KEY_GRAPH_OBJECT));
                                        singleDisplayItem.setAttempted(true);
                                    }
                                }
                            }
                        }
                    } else {
                        // A cursor restores the user's point: userResponseX 3 and userResponseY 5
                        // give {"type":"cursor","x":3,"y":5}. The point is stored as drawn objects
                        // and as input data, and the card is marked attempted.
                        if (displayItem.getGraphJson() != null) {
                            JsonElement element = jsonParser.parse(displayItem.getGraphJson());
                            if (element != null && element.isJsonObject()) {
                                JsonObject jsonObject = element.getAsJsonObject();
                                if (jsonObject != null && jsonObject.get(KEY_CONFIG) != null &&
                                        jsonObject.get(KEY_CONFIG).isJsonObject()) {
                                    JsonObject jsonConfig = jsonObject.getAsJsonObject(KEY_CONFIG);
                                    if (jsonConfig.has("userResponseX") &&
                                            jsonConfig.has("userResponseY")) {
                                        JsonObject cursorObject = new JsonObject();
                                        cursorObject.addProperty("type", "cursor");
                                        cursorObject.addProperty("x", jsonConfig.get("userResponseX").getAsNumber());
                                        cursorObject.addProperty("y", jsonConfig.get("userResponseY").getAsNumber());
                                        sdGraphData.setSdGraphDrawnObjects(cursorObject.toString());
                                        sdGraphData.getListGraphInputData().add(cursorObject);
                                        singleDisplayItem.setAttempted(true);
                                    }
                                }
                            }
                        }
                    }
                    displayItemList.add(sdGraphData);
                    break;
                // Any other item, media included, only marks the card interactive, so
                // combineTextQuestions does not merge it into the next question. A card that gets
                // no data from its items is dropped later.
                default:
                    singleDisplayItem.setInteractive(true);
                    break;
            }
        }
        // The data list is cleared and refilled with the regrouped data.
        List<AssessmentData> newAssessmentDataList =
                createQuestionForInteractiveItems(singleDisplayItem, displayItemList);
        singleDisplayItem.getAssessmentDataList().clear();
        singleDisplayItem.getAssessmentDataList().addAll(newAssessmentDataList);
        singleDisplayItem.setAnswered(isQuizAnswer);

        if ("chaptertest".equalsIgnoreCase(quizType) ||
                "quiz".equalsIgnoreCase(quizType) ||
                "test".equalsIgnoreCase(quizType)) {

            ArrayList<Boolean> attempts = setAttempted(singleDisplayItem);
            if (attempts.size() > 0) {
                singleDisplayItem.setAttempted(!attempts.contains(false));
            }
        }
    }

    /**
     * Builds submission cards. The displayItems argument is the result of
     * convert(MediaShareAssignmentStatus, ...) and supplies the upload rules and the peer review
     * flag. A null submission list adds an empty list.
     */
    public DisplayItems convert(ArrayList<Submission> submissions, DisplayItems displayItems,
                                MediaShareAssessment mediaShareAssessment) {
        ArrayList<SingleDisplayItem> displayItemsList = new ArrayList<>();
        if (submissions != null) {
            setStudentDataSubmissions(submissions, displayItemsList, displayItems, mediaShareAssessment);
        }
        setDisplayItems(displayItemsList);
        return this;
    }

    /**
     * Shared token, read by the auth callbacks right after they store it.
     */
    static AuthResponse getAuthResponse() {
        return authResponse;
    }

    static void setAuthResponse(AuthResponse response) {
        authResponse = response;
    }

    /**
     * Runs the action parsing again on this instance, without a question title. Because cards
     * already exist, their inline feedback is cleared and the answered commands are mapped onto
     * them before new cards are built and appended. It relies on the media list created by
     * convert(McqResponse, ...).
     */
    public DisplayItems extractFeedback(McqResponse response) {
        if (response != null)
            extractQuestions(response.getActions(), null);
        return this;
    }

    /**
     * First interaction id seen while parsing actions.
     */
    public String getDependentInteractiveId() {
        return dependentInteractiveId;
    }

    public List<SingleDisplayItem> getDisplayItems() {
        return displayItems;
    }

    public String getGrading() {
        return grading;
    }

    public String getId() {
        return id;
    }

    public List<LearningAid> getQuestionHelpItems() {
        return questionHelpItems;
    }

    /**
     * State from the last controlpanel action, or null if none was parsed.
     */
    public String getTdxState() {
        return tdxState;
    }

    /**
     * True when the question was opened as help, which changes how static tables are treated.
     */
    public boolean isFromQuestionHelp() {
        return isQuestionHelp;
    }

    public boolean isSumatraAssessment() {
        return isSumatraAssessment;
    }

    public boolean isTrySimilar() {
        return isTrySimilar;
    }

    public void setGrading(String grading) {
        this.grading = grading;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestionHelp(boolean isQuestionHelp) {
        this.isQuestionHelp = isQuestionHelp;
    }

    public void setQuestionHelpItems(List<LearningAid> questionHelpItems) {
        this.questionHelpItems = questionHelpItems;
    }

    public void setTdxState(String tdxState) {
        this.tdxState = tdxState;
    }

    public void setTrySimilar(boolean trySimilar) {
        isTrySimilar = trySimilar;
    }
}
