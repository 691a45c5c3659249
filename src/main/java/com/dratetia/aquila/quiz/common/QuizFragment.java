/*
 * Base fragment for quiz screens that finds a listener for question shown, answer submitted and
 * answer checked events in its host activity.
 */
package com.dratetia.aquila.quiz.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class QuizFragment extends Fragment {

    protected QuizFragmentListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity parentActivity = getActivity();
        // Null until onActivityCreated runs, and null afterwards when the activity does not
        // implement the interface.
        listener = parentActivity instanceof QuizFragmentListener ? (QuizFragmentListener) parentActivity : null;
    }

    public interface QuizFragmentListener {
        void onQuestionShown(String questionId);

        void onAnswerSubmitted(String questionId, String answer, boolean isCorrectAnswer);

        void onAnswerChecked(String questionId, String answer, boolean isCorrectAnswer);
    }
}
