/*
 * Shows a video quiz, taken either ready-made from the starting intent or loaded by id, with this
 * activity as the VideoQuizCallback that receives the result. onCreate picks the source on first
 * creation and recovers the quiz id, the quiz and the fetcher fragment on recreation. fetchQuiz
 * returns the held quiz or, when none is held yet, starts a load. A null quiz2 means still
 * waiting, and onQuizLoaded opens a quiz only in that state.
 */
package com.dratetia.altair.sdk.interactive.view.telrera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsEvent;
import app.inject.InjectableFragment;
import app.markup.parse.OrientationLock;
import app.mivalix.VideoMcqWorker;
import app.mivalix.VideoQuizCallback;

import com.dratetia.altair.mmi.sdk.interactives.CiteTelreRaActivity;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

public class TelreRaActivityImpl extends CiteTelreRaActivity implements VideoQuizCallback {

    /**
     * KEY_ID keys the quiz id both as an intent extra and in saved state; VIDEO_MCQ_DATASET keys
     * the quiz only in the intent, and DATA_FETCHER is the tag used to find the fragment again
     * after recreation.
     */
    private static final String KEY_ID = "KEY_ID";
    private static final String KEY_VIDEO_MCQ_ITEM = "KEY_TELRERA_ITEM";
    private static final String DATA_FETCHER = "DATA_FETCHER";
    private static final String VIDEO_MCQ_DATASET = "VIDEO_MCQ_DATASET";

    private String quizId;
    /**
     * Stays null until a quiz is passed in or loaded; fetchQuiz and onQuizLoaded read null as
     * still waiting.
     */
    private VideoQuiz quiz2;
    private DataFetcherFragment dataFetcher;

    /**
     * Create intent for starting this activity.
     */
    public static Intent createIntent(Context context, String quizId, VideoQuiz videoQuiz) {
        // Either argument may be null; when a quiz is given, onCreate takes its id and ignores
        // quizId.
        Intent intent = new Intent(context, TelreRaActivityImpl.class);
        intent.putExtra(KEY_ID, quizId);
        intent.putExtra(VIDEO_MCQ_DATASET, videoQuiz);
        return intent;
    }

    @Override
    protected VideoQuiz fetchQuiz() {
        // While nothing is held this starts a load, whose result comes back through onQuizLoaded
        // or onError, and returns null; each such call starts another load.
        if (quiz2 == null) {
            dataFetcher.loadQuiz(quizId, this);
            showLoading();
        }
        return quiz2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            dataFetcher = DataFetcherFragment.newInstance();
            fm.beginTransaction().add(dataFetcher, DATA_FETCHER).commit();
            // With no intent, no load starts here and quizId stays null.
            if (intent != null) {
                VideoQuiz videoQuizFromPrinting = intent.getParcelableExtra(VIDEO_MCQ_DATASET);
                quiz2 = videoQuizFromPrinting;
                if (quiz2 != null) { // quiz passed in with the intent
                    quizId = quiz2.id;
                    // quiz2 is already set at this point, so this call only stores the quiz and
                    // does not open it.
                    onQuizLoaded(quiz2);
                } else {
                    quizId = intent.getStringExtra(KEY_ID);
                    dataFetcher.loadQuiz(quizId, this);
                    showLoading();
                }
            }
        } else {
            // The retained fragment outlives the old activity, so it is looked up by tag instead
            // of being created again.
            dataFetcher = (DataFetcherFragment) fm.findFragmentByTag(DATA_FETCHER);
            quizId = savedInstanceState.getString(KEY_ID);
            // The saved quiz uses KEY_VIDEO_MCQ_ITEM, not the intent key VIDEO_MCQ_DATASET, so the
            // two sources never collide.
            quiz2 = savedInstanceState.getParcelable(KEY_VIDEO_MCQ_ITEM);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_ID, quizId);
        outState.putParcelable(KEY_VIDEO_MCQ_ITEM, quiz2);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void sendEvent(UserAction action, Bundle bundle, AnalyticsEvent event) {

    }

    @Override
    public void onError(Throwable throwable) {
        // A failed load still opens, with no quiz.
        openQuiz(null);
    }

    @Override
    public void onQuizLoaded(VideoQuiz quiz) {
        // Stores the quiz and opens it once: a quiz that came with the intent is opened by
        // onPostCreate, and a second load of it (fetchQuiz starts one too) is only stored.
        boolean waiting = quiz2 == null;
        this.quiz2 = quiz;
        if (waiting) openQuiz(quiz);
    }

    public static class DataFetcherFragment extends InjectableFragment {
        public static DataFetcherFragment newInstance() {
            DataFetcherFragment fragment = new DataFetcherFragment();
            // Retained so that configuration changes keep this fragment instead of recreating it
            // with the activity.
            fragment.setRetainInstance(true);
            return fragment;
        }

        public void loadQuiz(String id, VideoQuizCallback callback) {
            // Each call makes its own worker around the given callback, so overlapping calls do
            // not share one.
            VideoMcqWorker worker = new VideoMcqWorker(callback);
            worker.loadQuiz(id);
        }
    }

}
