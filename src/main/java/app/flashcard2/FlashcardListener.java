/*
 * Events a flashcard view sends to its owner about stars, feedback, page changes, scrolling and
 * flips. FlashcardFragment receives them through a FlashcardListenerAdapter subclass.
 */
package app.flashcard2;

import com.dratetia.aquila.common.data.TermDef;

import java.util.Map;

public interface FlashcardListener {
    void onStarChanged(Flashcard flashcard, TermDef termDef, boolean newState);

    void onFeedbackChanged(Flashcard flashcard, String itemId, String question, boolean correct);

    /**
     * Its only non-void method; the answer decides whether the given card may flip.
     */
    boolean canFlip(Flashcard flashcard, TermDef termDef);

    void onCardChanged(int index, TermDef value);

    void onScrolled(int currentIndex, int newIndex);

    void onFlipAll(boolean newState);

    void onCardFlipped(Flashcard flashcard, TermDef term, Map<String, Boolean> correctness, int nextIndex);

    void onCorrectnessChanged(Flashcard flashcard, TermDef termDef, boolean newState);
}
