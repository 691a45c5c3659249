/*
 * Declares the callbacks through which term-quiz code reports to its listener: term selection,
 * answered or cleared state, evaluation of a user's text with its correctness and attempt count,
 * string-keyed feedback to show, and answered-out-of-total progress.
 */
package obvilio;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.quiz.common.Feedback;

import java.util.Map;

public interface FeedbackListener {

    void setTermAnswered(
            TermDef selectedTerm,
            boolean closeAfterFeedback
    );

    void clearTerm(TermDef term);

    void showFeedback(
            Map<String, Feedback> feedbackMap
    );

    void onTermEvaluated(
            TermDef term,
            String userText,
            boolean correct,
            int attemptCount
    );

    void onTermSelected(TermDef term);

    void onProgressChanged(
            int answeredCount,
            int totalCount
    );
}
