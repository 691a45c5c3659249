/*
 * Hosts a video quiz screen and turns quiz callbacks into analytics events. onPostCreate asks the
 * subclass for a quiz through fetchQuiz and either opens it or shows the progress bar. openQuiz
 * picks a YouTube or a generic MCQ fragment depending on whether a YouTube id can be extracted
 * from the video URL, then hands it the quiz. Each event gets the content id, title and component
 * version added and is passed, together with the tracker created in openQuiz, to the subclass
 * through sendEvent.
 */
package quiz;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsEvent;
import app.base.BaseActivity;
import app.media3.MediaHelper;

import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.TimedInteraction;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

import java.util.Map;
import java.util.Set;

import mcq.VideoMcqFragment;
import mcq.YouTubeVideoMcqFragment;

/**
 * Abstract entry point for interactive video/quiz learning activities.
 * Basic support for handling quiz playback/summary events.
 *
 */

@Deprecated
public abstract class VideoQuizActivity extends BaseActivity implements VideoQuizListener {

    protected Toolbar toolbar;
    /**
     * Toolbar height in pixels, read in onCreate and used as the container's top margin in
     * portrait.
     */
    private int toolbarMargin;
    protected TextView toolbarTitle;
    protected FrameLayout container;
    protected ProgressBar progressBar;
    protected VideoQuizFragment fragment;

    /**
     * Index of the last question reported; -1 means none yet, so the first onQuestionChanged sends
     * no NEXT event.
     */
    private int currentQuestion = -1;
    private VideoQuiz quiz;
    /**
     * Created in openQuiz and null until a quiz with a video URL is opened; passed as it is to
     * sendEvent.
     */
    private AnalyticsEvent tracker;

    /**
     * content_id and content_title fall back to empty strings when the quiz or field is null;
     * caller data is merged afterwards and can overwrite them, and the component version is set
     * last so caller data cannot replace it.
     */
    private Bundle buildEventParams(Bundle data) {

        Bundle params = new Bundle();
        String contentId = quiz != null && quiz.id != null ? quiz.id : "";
        params.putString("content_id", contentId);

        String contentTitle = quiz != null && quiz.title != null ? quiz.title : "";
        params.putString("content_title", contentTitle);
        if (data != null) params.putAll(data);

        params.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value);
        return params;
    }

    private void updateToolbarVisibility() {

        boolean isVertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        findViewById(R.id.toolbar_shadow);
        // Portrait shows the toolbar and offsets the container below it; any other orientation
        // hides it and removes the margin.
        toolbar.setVisibility(isVertical ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The margin is changed in place and only when the container's params support margins.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = isVertical ? toolbarMargin: 0;
        }
    }

    protected void configureToolbar() {

        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
            bar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            bar.setHomeActionContentDescription(R.string.a11y_close);
        }
    }

    @Override
    public void finish() {
        // A CLOSE event is sent on every finish, before the activity actually finishes.
        trackEvent(UserAction.CLOSE);
        super.finish();
    }

    protected void showLoading() {
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void openQuiz(VideoQuiz quiz) {

        // The quiz is stored even when the activity is finishing, so later events still carry its
        // id and title.
        this.quiz = quiz;
        if (isDestroyed() || isFinishing())
            return;

        SimpleMediaItem video = quiz != null ? quiz.video : null;
        String videoUrl = video != null ? video.src() : null;

        // A quiz without a video URL is stored, but no fragment is shown and no OPEN event is
        // sent, so the loading state stays.
        if (!TextUtils.isEmpty(videoUrl)) {

            String videoId = MediaHelper.extractYoutubeVideoId(videoUrl);
            FragmentManager manager = getSupportFragmentManager();
            // A non-empty YouTube id selects the YouTube fragment; any other URL uses the generic
            // video fragment.
            fragment = !TextUtils.isEmpty(videoId) ? new YouTubeVideoMcqFragment() : new VideoMcqFragment();

            manager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();

            // The commit is asynchronous, so the quiz reaches the fragment before the fragment is
            // attached to this activity.
            fragment.loadQuiz(quiz);
            showContent();

            String contentId = quiz.id != null ? quiz.id : "";
            String contentTitle = quiz.title != null ? quiz.title : "";
            // The tracker is created before the OPEN event so that event and every later one carry
            // it.
            tracker = AnalyticsEvent.createSimple(contentId, contentTitle);

            Bundle data = new Bundle();
            // Counted with quiz.size(), the same measure onQuizCompleted reports as
            // total_questions_count.
            data.putInt("total_questions_count", quiz.size());
            trackEventWith(UserAction.OPEN, data);
        }
    }

    protected void showContent() {
        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onTryAgain() {
        // Resetting to -1 means the first question after a retry produces no NEXT event.
        currentQuestion = -1;
        trackEvent(UserAction.TRY_AGAIN);
    }

    protected abstract VideoQuiz fetchQuiz();

    @Override
    @SuppressLint("SwitchIntDef")
    public void onPlaybackAction(String mediaId, int action) {

        // Action codes 0, 2 and 5 map to PLAY, 1 to PAUSE, and 4 and 6 to REPLAY; any other code,
        // such as 3, sends nothing.
        UserAction message = null;
        switch (action) {
            case 0:
                message = UserAction.PLAY;
                break;
            case 1:
                message = UserAction.PAUSE;
                break;
            case 2:
                message = UserAction.PLAY;
                break;
            case 4:
                message = UserAction.REPLAY;
                break;
            case 5:
                message = UserAction.PLAY;
                break;
            case 6:
                message = UserAction.REPLAY;
                break;
        }

        if (message != null) trackEvent(message);
    }

    @Override
    public void onItemSelected(String mediaId) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The toolbar is updated before the superclass handles the new configuration.
        updateToolbarVisibility();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_video_quiz);

        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarMargin = getResources().getDimensionPixelSize(R.dimen.aquila_browser_toolbar_height);

        // The toolbar must be the support action bar before its up indicator is set; the starting
        // orientation is applied right after.
        configureToolbar();
        updateToolbarVisibility();
    }

    @Override
    protected void onPostCreate(Bundle savedInstance) {
        super.onPostCreate(savedInstance);

        // Runs after onCreate so the views exist; a null quiz leaves the progress bar showing
        // until openQuiz is called later.
        quiz = fetchQuiz();
        if (quiz != null)
            openQuiz(quiz);
        else
            showLoading();
    }

    @Override
    public void onContinueRequested(boolean reload) {

        if (reload)
            trackEvent(UserAction.CONTINUE);
    }

    @Override
    public boolean onQuizCompleted(Map<String, Set<String>> answers) {

        int score = 0;
        int correctAnswers = 0;
        // With no answers or no quiz, both counts stay 0.
        if (answers != null && quiz != null) {

            score = quiz.size();
            for (TimedInteraction interaction : quiz.interactions) {

                // An interaction that is null, has no inner interaction or has an empty id counts
                // as unanswered.
                String interactionId = interaction != null && interaction.interaction != null
                                        ? interaction.interaction.id : null;

                Set<String> selectedAnswer = !TextUtils.isEmpty(interactionId)
                                                ? answers.get(interactionId) : null;
                // Adds one for each answered interaction whose selected set evaluates as correct;
                // with answers for two of three interactions and one of them correct, the count
                // ends at 1.
                correctAnswers += selectedAnswer != null && interaction.interaction.evaluate(selectedAnswer)
                                    ? 1 : 0;
            }
        }

        Bundle data = new Bundle();
        data.putInt("total_questions_count", score);
        data.putInt("total_correct_answers_count", correctAnswers);
        // fragment is assigned only in openQuiz; its video duration is sent formatted as a clock
        // string.
        data.putString("video_duration", MediaHelper.formatDurationClock(this, fragment.getVideoDuration(), ""));
        trackEventWith(UserAction.SUMMARY, data);
        trackEvent(UserAction.RESULTS);
        return false;
    }

    @Override
    public void onPlaybackError(Throwable error) {

    }

    @Override
    public void onQuestionChanged(int index, String question) {

        // The first question after opening or a retry only records the index; each later change
        // sends NEXT.
        if (currentQuestion >= 0) {
            trackEvent(UserAction.NEXT);
        }
        currentQuestion = index;
    }

    @Override
    public boolean onAnswerSubmitted(String question, Set<String> answer) {

        Bundle data = new Bundle();
        data.putString("question_id", question);
        // Uses the fragment's resultIndex, not the index last passed to onQuestionChanged.
        data.putInt("current_item_index", fragment.resultIndex);
        // Only one element of the answer set is reported, and which one depends on the set's
        // iteration order; a null or empty set sends null.
        data.putString("answer_id", answer != null && answer.size() > 0
                                    ? String.valueOf(answer.toArray()[0]) : null);

        trackEventWith(UserAction.SUBMIT, data);
        return false;
    }

    /**
     * Subclasses deliver each event; tracker can be null if no quiz has been opened, as with CLOSE
     * on an early finish.
     */
    public abstract void sendEvent(UserAction action, Bundle params, AnalyticsEvent tracker);

    private void trackEvent(UserAction action) {
        trackEventWith(action, null);
    }

    private void trackEventWith(UserAction action, Bundle params) {
        Bundle data = buildEventParams(params);
        sendEvent(action, data, tracker);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title clears the toolbar title.
        toolbarTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }
}
