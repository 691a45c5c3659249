package quiz;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.aquila.quiz.video.data.VideoQuiz;

import java.util.Map;
import java.util.Set;

/**
 * Abstract representation of question/answer flow.
 * Loads Video/MCQ Quiz instance, namely {@link com.dratetia.aquila.quiz.video.data.VideoQuiz}.
 * User can respond through sending selected questions/answer to the host activity via {@link VideoQuizListener}.
 *
 */
@Deprecated
public abstract class VideoQuizFragment extends Fragment {

    /**
     * Set in onCreate from the shorter screen side, so it is the same in either orientation.
     */
    protected int videoHeight;
    protected VideoQuizListener listener;
    protected Map<String, Set<String>> answersByQuestion;

    protected int offset = 0;
    protected int currentItemIndex = 0;
    protected VideoQuiz quiz;
    protected int resultIndex = 0;
    protected String quizId;
    protected String quizTitle;
    /**
     * True from onActivityCreated until onDestroyView.
     */
    protected boolean isReady = false;
    protected boolean autoPlay;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shares the lock with loadQuiz and loadQuizAt. A quiz already held in the quiz field is
        // bound again once the views exist.
        synchronized (this) {
            FragmentActivity activity = getActivity();
            // Adopts the host activity as listener only if it implements VideoQuizListener and no
            // listener is set yet.
            if (activity instanceof VideoQuizListener && listener == null)
                listener = (VideoQuizListener) activity;

            isReady = true;
            // Order matters: sizes are applied first, then views are set up, then the quiz is
            // bound to them.
            updateLayout();
            setupViews();
            if (quiz != null)
                bindQuiz(this.quiz, autoPlay);
        }
    }

    /**
     * Respond to changes in layout due to orientation changes for example.
     */
    protected abstract void updateLayout();

    /**
     * Setup views on fragment startup.
     */
    protected abstract void setupViews();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Example: on a 1080x1920 screen, 1080 * 0.561 = 605.88, which the cast truncates to 605.
        int maxSize = Math.min(metrics.heightPixels, metrics.widthPixels);
        videoHeight = (int) (maxSize * 0.561f);
    }

    @Override
    public void onDestroy() {
        // release(true) also runs in onStop, so it must tolerate being called twice.
        release(true);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isReady = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        release(true);
    }

    /**
     * Update width, height and top margin
     * for the provided view.
     *
     * @param view      - the view whose LayoutParams should be applied
     * @param width     - the layout width from {@link ViewGroup.LayoutParams#width}
     * @param height    - the layout height from {@link ViewGroup.LayoutParams#height}
     * @param topMargin - the layout topMargin from {@link ViewGroup.MarginLayoutParams#topMargin}
     */
    protected void applyLayoutParams(View view, int width, int height, int topMargin) {

        // The view must already have layout params.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;

        // The top margin applies only to margin-capable params and is otherwise dropped.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
        }
        view.setLayoutParams(params);
    }

    public synchronized void loadQuiz(VideoQuiz quiz) {
        // Starts at the first interaction without autoplay.
        loadQuizAt(quiz, 0, false);
    }

    /**
     * Loads interactive video/quiz.
     * Receives interactive quiz object, of type {@link VideoQuiz},
     * specifies defined interaction index to select
     * and which state to use for player.
     *
     * @param playQuiz    interactive video quiz meta data
     * @param interaction the interaction index
     * @param autoPlay    defines that after video is loaded
     *                    we should start video playback automatically.
     */
    public synchronized void loadQuizAt(VideoQuiz playQuiz, int interaction, boolean autoPlay) {
        // The index is set before binding so that bindQuiz sees it.
        this.currentItemIndex = interaction;
        bindQuiz(playQuiz, autoPlay);
    }

    /**
     * @return video duration
     */
    protected abstract long getVideoDuration();

    /**
     * Loads quiz/video content into corresponding players/views.
     *
     * @param newQuiz  - contains meta information for quiz
     * @param autoPlay - determines if player should start
     *                 immediately after it's loaded and prepared
     */
    protected abstract void bindQuiz(VideoQuiz newQuiz, boolean autoPlay);

    /**
     * Releases the allocated resources.
     */
    protected abstract void release(boolean shouldClearState);
}
