/*
 * Shows a video's quiz questions over a player activity and leaves layout, views, quiz binding,
 * selection display and playback to subclasses. The lifecycle callbacks drive the subclass hooks:
 * onCreate sizes cards from the screen, onActivityCreated captures the host, lays out, builds
 * views and rebinds any held quiz, and onStop and onDestroy stop playback. selectQuestion turns a
 * requested question number into a list index and a cuepoint and hands them to updateCuepoint and
 * updateSelection. onActivityCreated and selectQuestion lock on the same fragment instance, so a
 * selection cannot interleave with the initial view setup.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.solbevo.VideoQuizDetails;
import com.dratetia.assessment.mediashare.service.response.solbevo.VideoQuizQuestion;
import com.dratetia.assessment.mediashare.solbevo.data.VideoQuiz;

import player2.PlayerView;

import java.util.Map;
import java.util.Set;

public abstract class BaseVideoQuizFragment extends Fragment {

    /**
     * Set true once views are built in onActivityCreated and false again in onDestroyView; this
     * class only writes it.
     */
    protected boolean attached = false;

    /**
     * Taken from the activity only when it implements PlayerView and no host is held yet;
     * otherwise it keeps its earlier value or stays null.
     */
    protected PlayerView host;

    protected VideoQuizDetails quizDetails;

    protected int currentIndex = 0;

    protected int requestedIndex = 0;

    protected int hitIndex = 0;

    protected int maxCardSize;

    protected int pendingIndex = -1;

    protected VideoQuiz quiz;

    protected String quizId;

    protected String contentId;

    protected boolean autoPlay;

    protected Map<String, Set<String>> answeredOptions;

    /**
     * Returns the cuepoint of the first question whose id matches ignoring case, or 0 when the
     * quiz, its list or a match is missing, so an unmatched id and a question at cuepoint 0 look
     * the same; questionId must be non-null.
     */
    private int findCuepoint(String questionId, VideoQuizDetails quiz) {
        if (quiz == null || quiz.questions == null) {
            return 0;
        }
        for (VideoQuizQuestion question : quiz.questions) {
            if (question != null && questionId.equalsIgnoreCase(question.questionId)) {
                return question.cuepoint;
            }
        }
        return 0;
    }

    /**
     * Linear search giving the position of the first non-null question whose id matches ignoring
     * case, or -1 for a null quiz, list or id, or no match; with ids "A","b" the id "B" gives 1.
     */
    public int indexOfQuestion(String questionId, VideoQuizDetails quiz) {
        if (quiz == null || quiz.questions == null || questionId == null) {
            return -1;
        }

        for (int i = 0; i < quiz.questions.size(); i++) {
            if (quiz.questions.get(i) != null && questionId.equalsIgnoreCase(quiz.questions.get(i).questionId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Same monitor as the synchronized selectQuestion.
        synchronized (this) {
            FragmentActivity activity = getActivity();
            if (activity instanceof PlayerView && host == null) {
                host = (PlayerView) activity;
            }

            attached = true;

            // Layout is updated before views are built, and a quiz already held in the quiz field
            // is bound again with the stored autoPlay flag only after the views exist.
            updateLayout();
            initViews();

            if (quiz != null) {
                bindQuiz(quiz, autoPlay);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cards are limited to 56.1% of the screen's shorter side: a 1080x1920 screen gives 1080 *
        // 0.561 = 605.88, truncated to 605 pixels.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int min = Math.min(dm.heightPixels, dm.widthPixels);
        maxCardSize = (int) (min * 0.561f);
    }

    @Override
    public void onDestroy() {
        stopPlayback(true);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        attached = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is stopped with quit true here and again in onDestroy, so stopPlayback can run
        // twice for one fragment.
        stopPlayback(true);
    }

    /**
     * questionCount picks the question: -1 selects none, 100 the last one the viewer reached, 0 to
     * 9 that position in quizDetails.questions, and 10 or more none. quizDetails must be non-null
     * for every value, because the hit question is always looked up; bindQuiz runs before any
     * index is computed.
     */
    public synchronized void selectQuestion(VideoQuizDetails quizDetails, VideoQuiz quiz, int questionCount, boolean autoplay) {

        this.quizDetails = quizDetails;
        this.requestedIndex = questionCount;
        bindQuiz(quiz, autoplay);

        // A local that hides the field, so the field currentIndex is not changed here; both locals
        // stay -1 when no question is chosen and reach the hooks as -1.
        int currentIndex = -1;
        int cuepoint = -1;
        switch (questionCount) {

            case -1:
                break;

            // 100 selects the last question the viewer reached
            case 100:
                String hitQuestionId = quizDetails.lastHitQuestionId;
                if (hitQuestionId == null) {
                    currentIndex = -1;
                } else {
                    currentIndex = indexOfQuestion(quizDetails.lastHitQuestionId, quizDetails);
                    cuepoint = findCuepoint(quizDetails.lastHitQuestionId, quizDetails);
                }
                break;

            default:
                if (questionCount >= 10) {
                    currentIndex = -1;
                } else {
                    // The index comes from searching by the question's own id, so it equals
                    // questionCount unless an earlier question shares that id ignoring case;
                    // questionCount 2 with ids q1, q2, q3 gives index 2 and the cuepoint of q3.
                    currentIndex = indexOfQuestion(quizDetails.questions.get(questionCount).questionId, quizDetails);
                    cuepoint = findCuepoint(quizDetails.questions.get(questionCount).questionId, quizDetails);
                }
        }
        updateCuepoint(cuepoint, questionCount);

        // Computed for every questionCount, including -1; a null lastHitQuestionId gives -1.
        int hitQuestionIndex = indexOfQuestion(quizDetails.lastHitQuestionId, quizDetails);

        updateSelection(currentIndex, hitQuestionIndex);
    }

    protected abstract void updateLayout();

    public abstract void resetState();

    protected abstract void initViews();

    protected abstract void updateSelection(int currentIndex, int hitQuestionIndex);

    protected abstract void updateCuepoint(int cuepoint, int count);

    public abstract void saveAnswer(@NonNull SaveQuiz saveQuiz, @NonNull String whyQuestionId, @NonNull String answerId);

    protected abstract void bindQuiz(VideoQuiz quiz, boolean autoplay);

    protected abstract void stopPlayback(boolean quit);
}
