/*
 * Shows one survey question in a card with a hint card above it, and passes the user's choice
 * changes and submission up to the hosting activity. The factory packs the survey, the question's
 * position and the question into the arguments. onViewCreated unpacks them and wires the card, and
 * onViewStateRestored then binds the card, so binding runs only after the views exist. Choice
 * toggles and submissions go through the inherited listener and are dropped when that listener is
 * null.
 */
package app.survey.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.basics.survey.ui.widget.HintCardView;
import com.dratetia.aquila.basics.survey.ui.widget.QuestionCardView;

import androidx.collection.ArraySet;

public class QuestionFragment extends SurveyFragment implements QuestionCardView.SubmissionListener {

    /**
     * SurveyActivity reads this zero-based position to rebuild the toolbar counter and its stage
     * after back-stack changes.
     */
    int questionPosition;
    Survey survey;
    /**
     * Taken from the survey by position, not from the question object.
     */
    String questionId;
    Question question;

    private QuestionCardView questionCard;
    private HintCardView hintCard;

    /**
     * Arguments survive fragment recreation, so state is passed here and read back in
     * onViewCreated; the keys must match on both sides.
     */
    public static QuestionFragment newInstance(Survey survey, int questionPosition, Question question) {

        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putParcelable("surveyQuestionFragment.survey", survey);
        args.putInt("surveyQuestionFragment.questionPosition", questionPosition);
        args.putParcelable("surveyQuestionFragment.question", question);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_survey_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            survey = bundle.getParcelable("surveyQuestionFragment.survey");
            questionPosition = bundle.getInt("surveyQuestionFragment.questionPosition");
            question = bundle.getParcelable("surveyQuestionFragment.question");
            // Derived only when arguments exist, because it needs the survey.
            questionId = survey.getQuestionId(questionPosition);
        }

        hintCard = view.findViewById(R.id.hint_card);
        questionCard = view.findViewById(R.id.question_card);
        // Registering here routes card events to onSubmit and onChoiceChanged2.
        questionCard.setSubmissionListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Without arguments there is no question, so the card is left unbound.
        if (question == null) {
            return;
        }

        // SurveyActivity returns a copy, so edits made by the card do not change the stored
        // answers; the value is null without a listener or stored entry.
        ArraySet<String> answers = listener != null ? listener.getAnswers(questionId) : null;

        hintCard.setValues(question.getBanner());

        // The last question gets the review-answers label and every other question gets next; for
        // example, with 5 questions, position 4 gives 5 - 1 == 4 and shows the review label.
        int btnText = survey.questionCount() - 1 == questionPosition ? R.string.survey_review_answers : R.string.next;
        questionCard.bind(questionId, question, answers, btnText);
    }

    @Override
    public void onSubmit(String questionId, ArraySet<String> answers) {
        if (listener != null) {
            listener.onQuestionAnswered(questionId, answers);
        }
    }

    @Override
    public void onChoiceChanged2(String questionId, String choice, boolean isChecked) {
        if (listener != null) {
            listener.onChoiceChanged(questionId, choice, isChecked);
        }
    }

    /**
     * Choices are cleared first; the base returns false, so the activity still pops the back
     * stack.
     */
    @Override
    protected boolean onBackPressed() {
        clearQuestionSelection();
        return super.onBackPressed();
    }

    /**
     * SurveyActivity also calls this before skipping ahead with the next menu item.
     */
    protected void clearQuestionSelection() {
        questionCard.clearChoices();
    }

}
