/*
 * Shows one image identification question inside the quiz activity. newInstance packs the content
 * and a last-question flag into the arguments. onViewCreated unpacks them and registers the
 * fragment as the card view's submission listener, and onViewStateRestored fills the card. Card
 * callbacks are forwarded to the inherited listener; ImageIdentifierActivity implements that
 * interface, and a next click makes it advance or finish.
 */
package imageid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.QuizFragment;
import com.dratetia.aquila.quiz.imageid.data.ImageIdContent;
import com.dratetia.aquila.quiz.imageid.ui.widget.ImageIdentifierCardView;

public class ImageIdentifierFragment extends QuizFragment implements ImageIdentifierCardView.SubmissionListener {

    private ImageIdContent content;
    private ImageIdentifierCardView cardView;
    boolean lastQuestion;

    public static ImageIdentifierFragment newInstance(ImageIdContent data, boolean isLastQuestion) {
        ImageIdentifierFragment fragment = new ImageIdentifierFragment();
        Bundle args = new Bundle();
        // Data goes into the arguments Bundle, so the framework restores it when it recreates the
        // fragment; the content must therefore be Parcelable.
        args.putParcelable("imageIdentifierFragment.imageIdData", data);
        args.putBoolean("imageIdentifierFragment.lastQuestion", isLastQuestion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_id_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If there are no arguments, content stays null and the card is never filled.
            content = arguments.getParcelable("imageIdentifierFragment.imageIdData");
            lastQuestion = arguments.getBoolean("imageIdentifierFragment.lastQuestion");
        }
        cardView = view.findViewById(R.id.question_card_v2);
        // Card events come back through the three SubmissionListener methods below.
        cardView.setSubmissionListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onViewCreated runs before this, so content is ready and the card is filled on every view
        // creation, including after recreation. The button reads "done" on the last question and
        // "next" otherwise.
        if (content != null) {
            int labelResource = lastQuestion ? R.string.done : R.string.next;
            cardView.setContent(content, labelResource);
        }
    }

    @Override
    public void onChoiceSelected(String questionId, String answerId, boolean correct) {
        // With no listener attached, card events are dropped.
        if (listener != null) {
            listener.onAnswerSubmitted(questionId, answerId, correct);
        }
    }

    @Override
    public void onAnswerChecked(String questionId, String answerId, boolean correct) {
        if (listener != null) {
            listener.onAnswerChecked(questionId, answerId, correct);
        }
    }

    @Override
    public void onNextClicked(String questionId) {
        if (listener != null) {
            // A next click is reported as onQuestionShown, which the activity uses to move on or
            // finish.
            listener.onQuestionShown(questionId);
        }
    }

}
