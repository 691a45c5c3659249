/*
 * Shows one assessment as a list of cards and drives it through an AssessmentPresenter, which is
 * created lazily the first time setAssessment runs. The presenter calls back into view methods
 * such as showDisplayItems, updateCounter, setHeaderVisibility, setNavigationVisibility and
 * setSubmitEnabled, and these update the adapter, buttons and title. The fragment also keeps the
 * last values in fields, so onViewCreated can replay them when a saved bundle is present. Touches
 * on the list and on the outer container feed one gesture detector, whose swipes are passed to the
 * presenter. Every close path releases the adapter, calls presenter.onResume and then the host's
 * onDismiss; closing a still-running assessment asks for confirmation first.
 */
package assessment.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment2.DialogHelper;
import app.assessment2.PreferenceFlags;
import app.assessment2.ReaderTheme;
import app.assessment2.ThemeSettings;
import app.assessment2.VideoSourceFactory;
import app.assessment2.ViewUtils2;
import app.di.AssessmentManager;
import app.interactive.ui.ItemsAdapter;
import app.journal.AssessmentBaseActivity;
import app.question.mapping.AssessmentContentRenderer;
import app.quiz.RevelAssessmentPresenter;
import app.ui.sorting.AnalyticsConstants;
import assessment.ui4.SwipeGestureListener;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.common.presenter.AssessmentPresenter;
import com.dratetia.assessment.common.presenter.AssessmentView;
import com.dratetia.assessment.common.view.AssessmentCallbacks;
import com.dratetia.assessment.common.view.EmptyStateView;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.common.view.SpacingItemDecoration;
import com.dratetia.assessment.common.view.ViewCallbacks;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.BrixObject;
import com.dratetia.assessment.models.ChoiceItem;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MatchingData;
import com.dratetia.assessment.models.RevelAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl;
import com.dratetia.assessment.vocab.models.VocabData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the presenter's view, as the callback target for the item adapter, and as a touch
 * listener for both RecyclerView item touches and the root container, so swipes are seen wherever
 * they start.
 */
public class AssessmentFragment extends assessment.ui2.AssessmentFragment implements AssessmentView, AssessmentCallbacks, RecyclerView.OnItemTouchListener, View.OnTouchListener {

    /**
     * Assigned only when the assessment passed to setAssessment is a RevelAssessment;
     * dismissDialog reads its status and embedded flag.
     */
    private RevelAssessment revelAssessment;
    /**
     * Stays null until setAssessment runs, so most handlers check for null before using it.
     */
    private AssessmentPresenter presenter;
    /**
     * Set in onCreate only when the activity implements ViewCallbacks; otherwise the close paths
     * do nothing.
     */
    private ViewCallbacks host;
    private RecyclerView recyclerView;
    private ItemsAdapter adapter;
    private EmptyStateView emptyStateView;
    private GestureDetectorCompat gestureDetector;
    private ViewGroup nativeContainer;
    private DisplayItems displayItems;
    private ImageButton nextIconButton;

    private String assessmentType;
    /**
     * Starts true, and showDisplayItems sets it to true again; setHeaderVisibility uses it to
     * choose between nextButton and the delayed submitButton path.
     */
    private boolean itemsLoaded = true;
    private boolean hasNext = false;
    private boolean isLastQuestion = false;
    private boolean isComplete = false;
    /**
     * Holds -1 until updateCounter runs, and is replayed into the title when the view is rebuilt
     * from a saved bundle.
     */
    private int currentQuestion = -1;
    private int totalQuestions = -1;
    /**
     * Copies of the last navigation flags, kept so setNavigationVisibility can be called again
     * after the view is recreated.
     */
    private boolean prevEnabled2 = false;
    private boolean nextEnabled2 = false;
    private BrixObject brixObject;
    /**
     * Set when the header asks for a next action before items are loaded; onViewCreated replays
     * setHeaderVisibility only when this is true.
     */
    private boolean pendingNext = false;
    /**
     * Becomes true when the light/dark button is clicked; after that, showDisplayItems switches
     * the adapter to its accessibility theme and announces the button.
     */
    private boolean themeToggled = false;
    private RelativeLayout progressContainer;
    private Button nextButton;
    private Button submitButton;

    /**
     * Handles both the header close action (registered in onCreate) and the confirmation dialog.
     * It runs the same teardown order as dismissDialog's direct path: release the adapter, then
     * presenter.onResume, then host.onDismiss.
     */
    private DialogInterface.OnClickListener closeDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Without a host nothing runs at all, not even clearing answers.
            if (host != null) {
                clearAnswers();
                if (presenter != null) {
                    presenter.onResume();
                }
                host.onDismiss();
            }
        }
    };
    private ScrollView scrollView;

    public AssessmentFragment() {
        // Turns the header on through the base fragment before any view exists.
        setShowHeader(true);
    }

    /**
     * Wraps a single image for the lightbox in a one-element list that cannot be modified. The
     * caption is set only when the third argument is non-empty; for example ("a.png", "Image",
     * null) gives one item whose caption field is left untouched.
     */
    public static List<ImageItem> buildImageList(String str, String str2, String str3) {
        ImageItem imageItem = new ImageItem();
        imageItem.src = str;
        imageItem.type = str2;
        if (!TextUtils.isEmpty(str3)) {
            List caption = new ArrayList();
            caption.add(Content.from(str3));
            imageItem.caption = caption;
        }
        return Collections.singletonList(imageItem);
    }

    public static AssessmentFragment newInstance() {
        return new AssessmentFragment();
    }

    /**
     * Copies id, lang, type, src and title from each VideoTranscript into a gallery Transcript. A
     * null list gives an empty list, so the player never receives null.
     */
    private static ArrayList<Transcript> toTranscripts(ArrayList<VideoTranscript> list) {
        ArrayList<Transcript> arrayList = new ArrayList();
        if (list != null) {
            for (VideoTranscript videoTranscript : list) {
                Transcript transcript = new Transcript();
                transcript.id = videoTranscript.getId();
                transcript.lang = videoTranscript.getLang();
                transcript.type = videoTranscript.getType();
                transcript.src = videoTranscript.getSrc();
                transcript.title = videoTranscript.getTitle();
                arrayList.add(transcript);
            }
        }
        return arrayList;
    }

    /**
     * Creates the presenter once and keeps it on later calls, so repeated setAssessment calls
     * reuse the same presenter.
     */
    private void ensurePresenter() {
        if (presenter == null) {
            this.presenter = new RevelAssessmentPresenter(this);
        }
    }

    /**
     * Maps horizontal swipes to presenter calls. A right swipe calls refresh only when previous is
     * enabled, and a left swipe calls onPause only when next is enabled. Every swipe reports as
     * handled, but the touch listeners still return false, so the list keeps getting its events.
     */
    class GestureListener extends SwipeGestureListener {
        GestureListener() {
        }

        @Override
        public boolean onSwipeRight() {
            if (AssessmentFragment.this.presenter != null && AssessmentFragment.this.isPrevEnabled()) {
                AssessmentFragment.this.presenter.refresh();
            }
            return true;
        }

        @Override
        public boolean onSwipeLeft() {
            if (AssessmentFragment.this.presenter != null && AssessmentFragment.this.isNextEnabled()) {
                AssessmentFragment.this.presenter.onPause();
            }
            return true;
        }

        @Override
        public boolean onSwipeDown() {
            return true;
        }

        @Override
        public boolean onSwipeUp() {
            return true;
        }
    }

    @Override
    public void setAssessment(Assessment assessment) {
        super.setAssessment(assessment);
        ensurePresenter();
        if (assessment != null) {
            this.presenter.showAssessment(assessment);
            this.assessmentType = assessment.getType();
            if (assessment instanceof RevelAssessment) {
                this.revelAssessment = (RevelAssessment) assessment;
            }
        }
    }


    /**
     * This and the similar empty methods that follow meet the view and callback interfaces; on
     * this screen these callbacks have no effect.
     */
    public void onMessageShown(String str, String str2) {
    }


    public void showCard(String str, boolean z, CardPositionData cardPositionData) {
    }

    public void showMcq(McqData mcqData, String str, int i) {
    }

    public void showMcqWithAnswers(McqData mcqData, int i, int i2) {
    }

    public void showAnswers(ArrayList<AnswerData> arrayList, DisplayItems displayItems) {
    }

    public void showServerError(ServerErrorResponse serverErrorResponse) {
    }

    public void showSummary(ACSAssessmentSummaryResponse aCSAssessmentSummaryResponse) {
    }

    public void showQuestions(AssessmentQuestionsResponse assessmentQuestionsResponse) {
    }

    public void showRetry() {
    }

    public void showTable(TableData tableData, CardPositionData cardPositionData) {
    }

    public void showSingleItemWithAnswers(SingleDisplayItem singleDisplayItem, int i, int i2, HashMap<String, InteractionData> hashMap) {
    }

    public void showEmptyState() {
    }

    public void onScrollPosition(int i, int i2) {
    }

    public void showVocab(VocabData vocabData, CardPositionData cardPositionData, ChoiceItem choiceItem) {
    }

    public void setGaugeState(boolean z, boolean z2, boolean z3, int i, int i2, boolean z4) {
    }

    public void setNavigationEnabled(boolean z) {
    }

    public void onPageLoaded() {
    }

    public void onPageSelected(int i) {
    }

    public void showMatching(MatchingData matchingData, int i) {
    }

    public void showMatchingWithAnswers(MatchingData matchingData, int i) {
    }

    public void onHintRequested() {
    }

    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    /**
     * Always reports online; no connectivity check is made here.
     */
    public boolean isOffline() {
        return false;
    }

    public void scrollToTop() {
    }

    public void saveDraft(int i, String str, String str2, HashMap<String, Boolean> hashMap, CardPositionData cardPositionData) {
    }

    /**
     * Hides the progress overlay and the card container, then shows the empty-state view with the
     * two given string resources. The arguments are not treated as progress numbers.
     */
    public void updateProgress(int i, int i2) {
        ViewUtils2.hideAll(this.progressContainer, this.nativeContainer);
        ViewUtils2.show(this.emptyStateView);
        this.emptyStateView.setTextResources(i, i2);
    }

    public void onStateCleared() {
    }

    /**
     * Acts only when the payload is a String, and the first argument picks the action, ignoring
     * case. "Video" logs an opened event and then starts the player with the converted
     * transcripts. "Image" opens the lightbox at index 0 with the third argument as caption and
     * the user's theme. Any other type does nothing.
     */
    public void playVideo(String str, Object obj, String str2, String str3, ArrayList<VideoTranscript> arrayList) {
        if (obj instanceof String) {
            Context context = getContext();
            if ("Video".equalsIgnoreCase(str)) {
                trackVideoEvent(obj.toString(), AnalyticsConstants.ActionType2.OPENED.getName());
                startActivity(VideoPlayerActivityImpl.createIntentWithTranscript(getContext(), VideoSourceFactory.createVideoSource(null, obj.toString(), false), null, false, null, null, toTranscripts(arrayList)));
            } else if ("Image".equalsIgnoreCase(str)) {
                startActivity(ImageLightboxActivity.createIntentWithTheme(context, buildImageList(obj.toString(), str, str3), 0, ImageViewerActivity.class, null, null, AssessmentContentRenderer.buildUserPreferenceTheme(), false));
            }
        }
    }

    public void showLoading() {
        if (this.host != null) {
            host.onDismiss();
        }
    }

    /** The Revel screen shows no loading state of its own (showLoading hands over to the host). */
    public void dismissLoading() {
    }

    public void onLinkOpened(String str, String str2) {
    }

    public void showSingleItem(SingleDisplayItem singleDisplayItem, int i, int i2) {
    }

    /**
     * This screen has no interactive graph, so it always returns null.
     */
    public InteractiveGraphEntity getCurrentStateAndSettings() {
        return null;
    }

    public void onLayoutChanged(int i, int i2) {
    }

    /**
     * true means a submit is in progress: the empty state is hidden, the full-screen progress is
     * shown and the activity stops taking touches. false hides the progress and restores touch,
     * but does not bring the empty state back.
     */
    public void setSubmitEnabled(Boolean bool) {
        if (bool) {
            ViewUtils2.hide(this.emptyStateView);
            ViewUtils2.show(this.progressContainer);
            ViewUtils2.disableTouch(getActivity());
            return;
        }
        ViewUtils2.hide(this.progressContainer);
        ViewUtils2.enableTouch(getActivity());
    }

    /**
     * Reports whether the fragment is still attached to its activity.
     */
    public boolean isFinished() {
        return isAdded();
    }

    /**
     * Does nothing if the fragment is detached or has no context. The status checks below ignore
     * case.
     */
    public void dismissDialog() {
        if (getContext() != null && isAdded()) {
            // Only an assessment still in progress asks for confirmation before closing
            if ("Completed".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) || "Incompleted".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) || "Complete".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) || "Incomplete".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) || revelAssessment.isEmbeddedQuiz()) {
                if (this.host != null) {
                    clearAnswers();
                    if (this.presenter != null) {
                        this.presenter.onResume();
                    }
                    this.host.onDismiss();
                    return;
                }
                return;
            }
            // For an assessment still running, a confirmation dialog is shown, and
            // closeDialogListener runs the teardown when it is clicked.
            DialogHelper.getInstance().showDialog(getContext(), getResources().getString(R.string.assessment_close_title), getResources().getString(R.string.assessment_close_msg), this.closeDialogListener, DialogHelper.DialogType.ASSESSMENT, true);
        }
    }

    /**
     * The values are stored before the isAdded check, so a call made while detached can still be
     * replayed by onViewCreated. For example, (3, 10) formats no_of_question with 3 and 10 into
     * the header title.
     */
    public void updateCounter(int currentQuestion, int totalQuestions) {
        this.currentQuestion = currentQuestion;
        this.totalQuestions = totalQuestions;
        if (isAdded()) {
            setTitleText(getString(R.string.no_of_question, Integer.valueOf(currentQuestion), Integer.valueOf(totalQuestions)));
        }
    }

    /**
     * A null argument is ignored, which leaves the current cards on screen. A "quiz" type sets the
     * adapter's quiz type to "practice"; other types keep the value set in onViewCreated. The
     * assessment type is always "pxe". The adapter is attached again after updateItems so the list
     * binds the new items.
     */
    public void showDisplayItems(DisplayItems displayItems) {
        if (displayItems != null) {
            this.displayItems = displayItems;
            this.itemsLoaded = true;
            ViewUtils2.show(this.nativeContainer);
            if ("quiz".equalsIgnoreCase(this.assessmentType)) {
                this.adapter.setQuizType("practice");
            }
            this.adapter.setAssessmentType("pxe");
            this.adapter.updateItems(displayItems);
            if (this.themeToggled) {
                this.adapter.setAccessibilityTheme(true);
                announceLightDarkButton();
            }
            this.recyclerView.setAdapter(this.adapter);
        }
    }

    /**
     * Releases the adapter's state. It runs before every close path, before a theme change
     * recreates the activity, and before an answer goes to the presenter.
     */
    public void clearAnswers() {
        if (this.adapter != null) {
            adapter.release();
        }
    }

    /**
     * Acts only when the answer carries raw data. Analytics are logged only when the host is an
     * AssessmentBaseActivity. The presenter is used without a null check, so setAssessment must
     * have run before any answer arrives.
     */
    public void onAnswerChanged(AnswerData answerData) {
        if (answerData.getRawData() != null) {
            clearAnswers();
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity instanceof AssessmentBaseActivity) {
                Bundle bundle = new Bundle();
                bundle.putString("mcq_type", AnalyticsConstants.AssessmentType.REVEL_MCQ.getName());
                ((AssessmentBaseActivity) activity).logTdxSubmit(AnalyticsConstants.ContentType3.MCQ, bundle, null);
            }
            this.presenter.showData(answerData.getRawData());
        }
    }

    /**
     * Stores the flags for later replay, applies them through the base fragment, and invalidates
     * the options menu so its items are redrawn. This needs an attached activity.
     */
    public void setNavigationVisibility(Boolean bool, Boolean bool2) {
        this.prevEnabled2 = bool;
        this.nextEnabled2 = bool2;
        setPrevEnabled(bool);
        setNextEnabled(bool2);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean z) {

    }

    /**
     * The first flag means there is a next action, the second means the current question is the
     * last, and the third means the assessment is complete. The label is done or see_result on the
     * last question, and next_question otherwise. Example: with items loaded, the first flag true
     * and the second false, the label is next_question; if the icon button exists it replaces
     * nextButton, otherwise nextButton reads label_next.
     */
    public void setHeaderVisibility(boolean z, boolean z2, boolean z3) {
        this.hasNext = z;
        this.isLastQuestion = z2;
        this.isComplete = z3;
        if (z) {
            final int i = z3 ? R.string.done : R.string.see_result;
            if (this.itemsLoaded) {
                ViewUtils2.hide(this.nextIconButton);
                ViewUtils2.show(this.nextButton);
                this.nextButton.setText(z2 ? i : R.string.next_question);
                if (TextUtils.equals(this.nextButton.getText(), getResources().getString(R.string.next_question))) {
                    if (this.nextIconButton != null) {
                        ViewUtils2.hide(this.nextButton);
                        ViewUtils2.show(this.nextIconButton);
                    } else {
                        ViewUtils2.show(this.nextButton);
                        this.nextButton.setText(getResources().getString(R.string.label_next));
                    }
                }
            } else {
                // Items are not yet loaded, so the update is posted 100 ms later onto
                // submitButton, and the pending flag lets a rebuilt view repeat it.
                this.pendingNext = true;
                final boolean finalIsLastQuestion = z2;
                this.scrollView.postDelayed(new Runnable() {
                    public void run() {
                        updateNextButton(finalIsLastQuestion, i);
                    }
                }, 100);
            }
        } else {
            // With no next action, the button in use for the current load state is hidden, and the
            // icon is always hidden.
            ViewUtils2.hide(this.itemsLoaded ? this.nextButton : this.submitButton);
            ViewUtils2.hide(this.nextIconButton);
        }
    }

    public void onSizeChanged(int i, int i2) {
    }

    public void onClose() {
    }

    public void onReset() {
    }

    public void onSubmit() {
    }

    /**
     * Runs from the delayed post and acts only if the fragment is resumed by then. 130 is
     * View.FOCUS_DOWN, so fullScroll moves to the bottom where the button sits.
     */
    private void updateNextButton(boolean z, int i) {
        if (isResumed()) {
            ViewUtils2.show(submitButton);
            submitButton.setText(z ? i : R.string.next_question);
            if (TextUtils.equals(submitButton.getText(), getResources().getString(R.string.next_question))) {
                ViewUtils2.show(submitButton);
                submitButton.setText(getResources().getString(R.string.label_next));
            }
            scrollView.fullScroll(130);
        }
    }

    /**
     * Does the same teardown as closing but leaves host.onDismiss out; the base class decides
     * whether the back press is consumed.
     */
    public boolean onBackPressed() {
        clearAnswers();
        if (this.presenter != null) {
            this.presenter.onResume();
        }
        return super.onBackPressed();
    }

    /**
     * Only watches the touch for swipes; returning false leaves the list and its children to
     * handle it normally.
     */
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    public void onRangeChanged(int i, int i2) {
    }

    public void setButtonStates(boolean z, boolean z2) {
    }

    public void showBrix(com.google.gson.JsonElement jsonValue, CardPositionData cardPositionData) {
    }

    public void showBrixObject(BrixObject brixObject) {
    }

    /**
     * Returns null or any string of 36 characters or fewer unchanged, and cuts longer ones to
     * their first 36; a 40-character id keeps its first 36 characters.
     */
    private String truncateId(String str) {
        if (str == null || str.length() <= 36) {
            return str;
        }
        return str.substring(0, 36);
    }

    /**
     * Builds the "action_on_content" bundle for the video viewer screen. learning_resource_id
     * starts as "Value Not Available" and is replaced by the truncated source when one is given;
     * the second argument becomes action_type.
     */
    private void trackVideoEvent(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", AnalyticsConstants.ContentType2.VIDEO_MCQ.getName());
        AnalyticsConstants.ScreenName screenName = AnalyticsConstants.ScreenName.VideoViewerScreen;
        bundle.putString("screen_id", screenName.getName());
        bundle.putString("view_title", screenName.getName());
        bundle.putString("section_title", screenName.getName() + " view");
        bundle.putString("screen_name", screenName.getName());
        bundle.putString("action_type", str2);
        bundle.putString("learning_resource_id", "Value Not Available");
        bundle.putString("chapter_title", "Value Not Available");
        if (str != null) {
            bundle.putString("learning_resource_id", truncateId(str));
        }
        AssessmentManager.getInstance().logBundleEvent(bundle, null, "action_on_content");
    }

    /**
     * Any view other than the light/dark button passes its id to presenter.showPosition; this
     * covers both next buttons. The toggle swaps LIGHT and DARK and applies any other theme name
     * unchanged. It then recreates the activity so onCreateView inflates again with the new style.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.light_dark_mode != id) {
            AssessmentPresenter assessmentPresenter = this.presenter;
            if (assessmentPresenter != null) {
                assessmentPresenter.showPosition(id);
            }
        } else {
            themeToggled = true;
            clearAnswers();
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                ThemeSettings themeSettings = ThemeSettings.INSTANCE;
                String currentTheme = themeSettings.getCurrentTheme();
                if (ReaderTheme.LIGHT.name().equalsIgnoreCase(currentTheme)) {
                    currentTheme = ReaderTheme.DARK.name();
                } else if (ReaderTheme.DARK.name().equalsIgnoreCase(currentTheme)) {
                    currentTheme = ReaderTheme.LIGHT.name();
                }
                themeSettings.applyTheme(currentTheme);
                activity.recreate();
            }
        }
    }

    /**
     * Turns off a global preference flag, clears the title, registers the close listener and
     * captures the host before any view is built.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PreferenceFlags.INSTANCE.setEnabled(false);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        setTitleText("");
        setCloseListener(closeDialogListener);
        if (activity instanceof ViewCallbacks) {
            this.host = (ViewCallbacks) activity;
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Wraps the inflater in a theme chosen from the current reader theme, which is how a
        // toggled theme reaches the new views after recreation.
        return layoutInflater.cloneInContext(new ContextThemeWrapper(getActivity(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()))).inflate(R.layout.view_assessment, viewGroup, false);
    }

    /**
     * Passes the menu item id to the presenter and always reports the item as handled, even when
     * there is no presenter.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        AssessmentPresenter assessmentPresenter = this.presenter;
        if (assessmentPresenter == null) {
            return true;
        }
        assessmentPresenter.showPosition(menuItem.getItemId());
        return true;
    }

    /**
     * Sets up the list, adapter and buttons, then branches on the saved bundle. With no bundle,
     * the presenter's hideLoading is called if a presenter exists. With a bundle, the cached
     * counter, navigation, header and content are replayed.
     */
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Context context = getContext();
        this.gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.addOnItemTouchListener(this);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(getContext(), R.dimen.card_spacing);
        RecyclerView recyclerView2 = this.recyclerView;
        recyclerView2.addItemDecoration(spacingItemDecoration);
        this.progressContainer = (RelativeLayout) view.findViewById(R.id.fullScreenProgressBar);
        this.nativeContainer = (ViewGroup) view.findViewById(R.id.nativeAssessmentContainer);
        ((ViewGroup) view.findViewById(R.id.assessmentView)).setOnTouchListener(this);
        ItemsAdapter itemsAdapter = new ItemsAdapter(context, this);
        this.adapter = itemsAdapter;
        String str = this.assessmentType;
        // The quiz type is set from the stored type when setAssessment ran before the view was
        // created.
        if (str != null) {
            itemsAdapter.setQuizType(str);
        }
        this.adapter.setAssessmentType("pxe");
        this.nextButton = (Button) view.findViewById(R.id.nextBtn);
        this.nextButton.setOnClickListener(this);
        this.emptyStateView = (EmptyStateView) view.findViewById(R.id.emptyStateView);
        this.nextIconButton = (ImageButton) view.findViewById(R.id.ic_nextBtn);
        if (this.nextIconButton != null) {
            this.nextIconButton.setOnClickListener(this);
        }
        if (bundle == null) {
            AssessmentPresenter assessmentPresenter = this.presenter;
            if (assessmentPresenter != null) {
                assessmentPresenter.hideLoading();
            }
        } else if ("live-code".equalsIgnoreCase(this.assessmentType)) {
            updateCounter(currentQuestion, totalQuestions);
            setNavigationVisibility(prevEnabled2, nextEnabled2);
            setSubmitEnabled(false);
            showBrixObject(brixObject);
            if (pendingNext) {
                setHeaderVisibility(hasNext, isLastQuestion, isComplete);
            }
        } else {
            setSubmitEnabled(false);
            setHeaderVisibility(hasNext, isLastQuestion, isComplete);
            updateCounter(currentQuestion, totalQuestions);
            setNavigationVisibility(prevEnabled2, nextEnabled2);
            // The cached cards are shown again, and the header is applied after them so it sees
            // the loaded state.
            if (itemsLoaded) {
                showDisplayItems(displayItems);
                setHeaderVisibility(hasNext, isLastQuestion, isComplete);
                return;
            }
            showBrixObject(brixObject);
            if (pendingNext) {
                setHeaderVisibility(hasNext, isLastQuestion, isComplete);
            }
        }
    }

    public void sendAnalyticsEvent(AnalyticsConstants.ActionType actionType, AnalyticsConstants.AssessmentType assessmentType, CiteGAEventData citeGAEventData) {
    }

    public void onFinished() {
    }

    public void saveResponse(String str, String str2, String str3, HashMap<String, Boolean> hashMap, CardPositionData cardPositionData) {
    }

    public void saveAnswer(int i, String str, String str2, HashMap<String, Boolean> hashMap, CardPositionData cardPositionData, String str3) {
    }

    public void setProgress(int i) {
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter is told before the base class finishes destroying the fragment.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Same as onInterceptTouchEvent: the motion is only inspected for swipes, and returning
        // false leaves it unconsumed.
        this.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    public void onTitleChanged(String str) {
    }
}
