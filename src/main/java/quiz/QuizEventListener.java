package quiz;

import android.os.Bundle;

import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.solbevo.VideoQuizDetails;
import com.dratetia.assessment.mediashare.solbevo.data.VideoQuiz;

import java.util.HashMap;

/**
 * The video quiz screen as its presenter (MCQVideoQuizPresenterImpl) sees it: progress, errors, the
 * loaded quiz, saved answers, the end of the quiz and its analytics.
 */
public interface QuizEventListener {
    void showProgress();

    void hideProgress();

    void showErrorDialog(int title, int message);

    /** The quiz is built; currentItemIndex is the question (or progress) to resume at. */
    void onQuizLoaded(VideoQuizDetails details, VideoQuiz quiz, int currentItemIndex);

    void onQuizFinished();

    /** The server took the answer of questionId; resetState follows. */
    void saveAnswer(SaveQuiz answer, String quizId, String type);

    void resetState();

    /** Assessment analytics of the quiz (started/completed). */
    void setEventValues(HashMap<String, String> values);

    /** Screen analytics of the quiz. */
    void logMediaShareEvent(Bundle bundle);
}
