package com.dratetia.altair.sdk.interactive.view.flashcard;

import com.google.gson.Gson;
import com.google.gson.j_2;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;

import app.markup.parse.CiteLogger;
import eu.m_2;
import app.inject.InjectionTarget;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches a flashcard set by id through the injected retrofit and hands its JSON to the view.
 */
public class FlashcardLoader extends InjectionTarget {

  private final FlashcardView2 view;

  public FlashcardLoader(FlashcardView2 view) {
    super();
    this.view = view;
  }

  /**
   * Null until a fetch succeeds. Each load in FlashcardActivity uses a new loader.
   */
  private String result;
  private String fetchFlashcardJson(String flashcardId) {

    InteractiveApi service = retrofit.create(InteractiveApi.class);

    try {
      Call<j_2> call = service.getFlashcardItems(flashcardId);
      // A synchronous network call, so it must run off the main thread.
      Response<j_2> response = call.execute();
      if (response.isSuccessful() && response.body() != null) {

        Gson g = new Gson();
        result = g.t(response.body());
      }
    } catch (Exception e) {
      // Failures are only logged, and the result stays null.
      CiteLogger.errorWithCause("FlashcardWorker", "Exception", e);
    }

    return result;
  }

  public void load(String flashcardId) {

    final m_2<String> flashcardJson = m_2.H(() -> fetchFlashcardJsonAsync(flashcardId))
        .d0(zu.a_2.c())
        .O(gu.a_2.a());

    flashcardJson.d0(zu.a_2.c())
        .O(gu.a_2.a());

    // Errors are only logged; the view is called only when an item arrives.
    flashcardJson
        .c(new io.reactivex.observers.a_2<String>() {
          @Override
          public void onNext(String item) {
            view.onDataLoaded(item);
          }

          @Override
          public void onError(Throwable e) {
            CiteLogger.errorWithCause("FlashcardWorker", "Exception", e);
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
