/*
 * The contract for a single flashcard view. It covers flip state, the term it shows, its place in
 * the adapter, correctness marking and focus or audio control. It also declares the listener types
 * through which a card reports feedback, flips, selection, stars, moves and dismissal.
 */
package app.flashcard2;

import com.dratetia.aquila.common.data.TermDef;

import binding.MojoFlashcardCardBinding;

public interface Flashcard {
    /**
     * Receives each card's events, tagged with the card that raised them.
     */
    interface CardEventListener {
        void onFeedbackChanged(Flashcard flashcard, String itemId, String question, boolean correct);

        void onFlipped(Flashcard flashcard, boolean front);

        void onCardSelected(Flashcard flashcard);

        void onStarToggled(Flashcard flashcard, boolean starred);

        void onPositionChanged(Flashcard flashcard, int position);

        void onCardDismissed(Flashcard flashcard);
    }

    interface CorrectnessListener {
        void onCorrectnessSet(boolean isCorrect);
    }

    interface TermListener {
        void onTermChanged(String id, String question, boolean favourite);
    }

    interface FlipEndListener {
        void onFlipEnd();
    }

    /**
     * Sets the flip state directly, whereas flip() toggles it.
     */
    void setFlipped(boolean flipped);

    void setValue(TermDef value);

    void setCallback(CardEventListener callback);

    void setCorrectnessEnabled(boolean enabled);

    void flip();

    void bringToFront();

    void showFront();

    void showBack();

    int getAdapterPosition();

    void setAdapterPosition(int position);

    boolean isFlipped();

    int getFlipDurationInMillis();

    /** Moves accessibility focus to whichever face is showing. */
    void requestCardFocus();

    /** Stops the term's audio if it is playing. */
    void stopAudio();

    MojoFlashcardCardBinding getViewMojoFlashcardCardContainerBinding();
}
