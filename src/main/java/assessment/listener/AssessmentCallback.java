/*
 * Receiver of assessment events: page and item changes, a ready result with its scores, feedback
 * keyed by string with totals, and submission.
 */
package assessment.listener;

import com.dratetia.aquila.quiz.common.Feedback;

import java.util.Map;

public interface AssessmentCallback {
    void onPageChanged(int previous, int current);

    void onResultReady(String resultUrl, int score, int subScore, int totalScore);

    void onFeedbackReceived(Map<String, Feedback> feedbackMap, int total, int maxScore);

    void onItemChanged(int position);

    void onSubmitted();
}
