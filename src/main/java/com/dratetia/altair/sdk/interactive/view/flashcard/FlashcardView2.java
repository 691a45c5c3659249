package com.dratetia.altair.sdk.interactive.view.flashcard;

/**
 * Receives the flashcard JSON fetched by FlashcardLoader.
 */
interface FlashcardView2 {

  void onDataLoaded(String response);

  /**
   * The set could not be fetched.
   */
  void onDataLoadFailed();

}
