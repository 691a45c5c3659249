/*
 * Fetches a video quiz by id through an InteractiveApi service created from the inherited retrofit
 * instance. The request runs on the io scheduler, and its result or error is delivered to the
 * callback on the Android main thread. Errors are logged before being forwarded.
 */
package app.mivalix;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

import app.inject.InjectionTarget;

import app.markup.parse.CiteLogger;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VideoMcqWorker extends InjectionTarget {
  private final VideoQuizCallback listener;

  public VideoMcqWorker(VideoQuizCallback listener) {
    this.listener = listener;
  }

  public void loadQuiz(String quizId) {
    InteractiveApi service = retrofit.create(InteractiveApi.class);

    service.fetchVideoQuiz(quizId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new io.reactivex.observers.DisposableObserver<VideoQuiz>() {
          @Override
          public void onError(Throwable e) {
            CiteLogger.errorWithCause("TelreRaWorker", "Exception", e);
            listener.onError(e);
          }

          @Override
          public void onNext(VideoQuiz quiz) {
            listener.onQuizLoaded(quiz);
          }

          // Completion needs no action, because each loaded quiz was already delivered in onNext.
          @Override
          public void onComplete() {
          }
        });
  }
}
