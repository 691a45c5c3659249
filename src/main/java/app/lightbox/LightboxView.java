/*
 * Lightbox view type whose only methods come from the flashcard listener.
 */
package app.lightbox;

import app.flashcard2.FlashcardListener;

public interface LightboxView extends FlashcardListener {
}
