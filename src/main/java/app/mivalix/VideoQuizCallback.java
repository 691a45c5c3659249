/*
 * Receives a loaded video quiz; failures arrive through the inherited ErrorListener.
 */
package app.mivalix;

import com.dratetia.aquila.quiz.video.data.VideoQuiz;

import reader.ErrorListener;

public interface VideoQuizCallback extends ErrorListener {
  void onQuizLoaded(VideoQuiz quiz) ;
}
