/*
 * An implementation of FlashcardListener whose methods all do nothing, so a subclass overrides
 * only the events it needs. canFlip is the only one that returns a value, and it returns false.
 */
package app.flashcard2;

import com.dratetia.aquila.common.data.TermDef;

import java.util.Map;

public class FlashcardListenerAdapter implements FlashcardListener {
    @Override
    public void onStarChanged(Flashcard flashcard, TermDef termDef, boolean newState) {

    }

    @Override
    public void onFeedbackChanged(Flashcard flashcard, String itemId, String question, boolean correct) {

    }

    /**
     * A subclass that leaves this alone answers false for every card.
     */
    @Override
    public boolean canFlip(Flashcard flashcard, TermDef termDef) {
        return false;
    }

    @Override
    public void onCardChanged(int index, TermDef value) {

    }

    @Override
    public void onScrolled(int currentIndex, int newIndex) {

    }

    @Override
    public void onFlipAll(boolean newState) {

    }

    @Override
    public void onCardFlipped(Flashcard flashcard, TermDef term, Map<String, Boolean> correctness, int nextIndex) {

    }

    @Override
    public void onCorrectnessChanged(Flashcard flashcard, TermDef termDef, boolean newState) {

    }
}
