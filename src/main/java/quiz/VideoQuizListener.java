/*
 * Callbacks a video quiz fragment uses to report selection, playback actions, title, answers,
 * question changes and completion to its host; VideoQuizActivity implements them to send
 * analytics.
 */
package quiz;

import java.util.Map;
import java.util.Set;

@Deprecated
public interface VideoQuizListener {

    void onItemSelected(String mediaId);
    void onContinueRequested(boolean reload);
    void onTryAgain();

    void onPlaybackAction(String mediaId, int action);

    void setTitle(CharSequence quizTitle);

    boolean onQuizCompleted(Map<String, Set<String>> answers);

    void onPlaybackError(Throwable error);

    void onQuestionChanged(int itemIndex, String itemId);

    boolean onAnswerSubmitted(String question, Set<String> answers);
}
