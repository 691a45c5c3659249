/*
 * Base for every page in the survey flow. Once the activity is created, it takes the host as
 * SurveyCallbacks and exposes it as listener, which stays null when the host does not implement
 * the interface.
 */
package app.survey.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.aquila.basics.survey.data.Question;

import androidx.collection.ArraySet;

public abstract class SurveyFragment extends Fragment {

    public interface SurveyCallbacks {

        Question getQuestion(String questionId);

        void onChoiceChanged(String questionId, String choice, boolean isChecked);

        void onQuestionAnswered(String questionId, ArraySet<String> answers);

        @Nullable
        ArraySet<String> getAnswers(String questionId);

        void onBeginOrRepeat(boolean isRepeat);

        void onSurveyEnd();

    }

    protected SurveyCallbacks listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Until this runs the listener is null, and every subclass checks for null before using
        // it.
        listener = activity instanceof SurveyCallbacks ? (SurveyCallbacks) activity : null;
    }

    /**
     * Returning false lets the activity pop the page; subclasses override this to act before that
     * happens.
     */
    protected boolean onBackPressed() {
        return false;
    }

}
