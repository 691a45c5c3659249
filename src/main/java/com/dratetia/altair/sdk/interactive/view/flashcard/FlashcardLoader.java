/*
 * Fetches one flashcard set by id through the injected Retrofit service on an IO thread. The JSON
 * body is written back to a string with Gson and handed to the view on the main thread. A failed
 * fetch leaves result null, which RxJava 2's fromCallable signals as an error, so the view gets
 * onDataLoadFailed.
 */
package com.dratetia.altair.sdk.interactive.view.flashcard;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;

import app.markup.parse.CiteLogger;
import io.reactivex.Observable;
import app.inject.InjectionTarget;

import retrofit2.Call;
import retrofit2.Response;

public class FlashcardLoader extends InjectionTarget {

  private final FlashcardView2 view;

  public FlashcardLoader(FlashcardView2 view) {
    super();
    this.view = view;
  }

  private String result;
  /**
   * The call is executed synchronously, so this must stay off the main thread. A failed response,
   * a null body or any exception leaves result unchanged, and exceptions are logged rather than
   * thrown.
   */
  private String fetchFlashcardJson(String flashcardId) {

    InteractiveApi service = retrofit.create(InteractiveApi.class);

    try {
      Call<JsonObject> call = service.getFlashcardItems(flashcardId);
      Response<JsonObject> response = call.execute();
      if (response.isSuccessful() && response.body() != null) {

        Gson g = new Gson();
        result = g.toJson(response.body());
      }
    } catch (Exception e) {
      CiteLogger.errorWithCause("FlashcardWorker", "Exception", e);
    }

    return result;
  }

  public void load(String flashcardId) {

    // Nothing runs until the subscribe below; the fetch then runs on the IO scheduler and the
    // callbacks run on the main thread.
    final Observable<String> flashcardJson = Observable.fromCallable(() -> fetchFlashcardJsonAsync(flashcardId))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    flashcardJson.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    // Errors are logged and the view told, so it can stop waiting for the set.
    flashcardJson
        .subscribe(new io.reactivex.observers.DisposableObserver<String>() {
          @Override
          public void onNext(String item) {
            view.onDataLoaded(item);
          }

          @Override
          public void onError(Throwable e) {
            CiteLogger.errorWithCause("FlashcardWorker", "Exception", e);
            view.onDataLoadFailed();
          }

          @Override
          public void onComplete() {

          }
        });
  }

  private String fetchFlashcardJsonAsync(String flashcardId) throws Exception {
    return fetchFlashcardJson(flashcardId);
  }

}
