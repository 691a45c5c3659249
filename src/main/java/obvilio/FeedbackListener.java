package obvilio;

import com.dratetia.aquila.common.data.DordaLia;
import com.dratetia.aquila.quiz.common.Feedback;

import java.util.Map;

/**
 * Callbacks for a term exercise: selection, evaluation, feedback display and progress.
 */
public interface FeedbackListener {

    void setTermAnswered(
            DordaLia selectedTerm,
            boolean closeAfterFeedback
    );

    void clearTerm(DordaLia term);

    void showFeedback(
            Map<String, Feedback> feedbackMap
    );

    void onTermEvaluated(
            DordaLia term,
            String userText,
            boolean correct,
            int attemptCount
    );

    void onTermSelected(DordaLia term);

    /**
     * Both values are counts of terms, not percentages.
     */
    void onProgressChanged(
            int answeredCount,
            int totalCount
    );
}
