/*
 * Shows flashcards as ViewPager pages and remembers, for each card id, whether the card was
 * flipped when it was last dismissed. instantiateItem builds each page through the abstract
 * createCard and registers itself as the card's listener. A card whose id has a stored true answer
 * starts on its back face. Card events are forwarded to one outer listener set with setCallback3,
 * and onCardDismissed records the card's flipped state first. Because getItemPosition returns
 * POSITION_NONE, every data-set change rebuilds all pages, and notifyDataSetChanged also wipes the
 * stored answers.
 */
package com.dratetia.aquila.basics.flashcard.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;

import java.util.HashMap;
import java.util.Map;

import app.flashcard2.Flashcard;
import app.flashcard2.FlashcardTheme;

public abstract class FlashcardPagerAdapter extends PagerAdapter implements Flashcard.CardEventListener {
    /**
     * Cards keyed by the position they were created for; filled in instantiateItem and read by
     * getCardView.
     */
    private Map<Integer, Flashcard> cardViews = new HashMap<>();

    /**
     * Flags copied into each new card by the factory's createCard, so changing them affects only
     * cards instantiated afterwards.
     */
    protected boolean correctnessEnabled;
    protected boolean favouriteEnabled;
    protected boolean standAlone;

    protected int applicationType;
    /**
     * Card id mapped to whether that card was flipped when dismissed; null until the first
     * putAnswer or setAnswers, and every reader treats null as holding no answers.
     */
    private Map<String, Boolean> answers;
    protected boolean globalAppEnabled = false;

    /**
     * Outer listener for the forwarded card events; each forwarder does nothing while it is null.
     */
    private Flashcard.CardEventListener callback;

    private void clearAnswers() {
        if (answers != null) { answers.clear(); }
    }

    /**
     * A null map, a missing id and a stored false all count as not correct.
     */
    private boolean isCorrect(final String id) {
        return answers != null && Boolean.TRUE.equals(answers.get(id));
    }

    @Override
    public void onFeedbackChanged(Flashcard cardView, String id, String text, boolean starred) {
        if(cardView != null && callback != null) {
            callback.onFeedbackChanged(cardView, id, text, starred);
        }
    }
    @Override
    public void onFlipped(Flashcard cardView, boolean flipped) {
        if(callback != null) {
            callback.onFlipped(cardView, flipped);
        }
    }

    @Override
    public void onCardSelected(Flashcard cardView) {
        // A null card is dropped here rather than forwarded.
        if(cardView == null) { return; }
        if(callback != null) {
            callback.onCardSelected(cardView);
        }
    }

    @Override
    public void onStarToggled(Flashcard cardView, boolean starred) {
        if(cardView == null) { return; }
        if(callback != null) {
            callback.onStarToggled(cardView, starred);
        }
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Clears the card's listener and marks it with position -1 before removal, so a destroyed
        // card no longer reports events to this adapter.
        if (object instanceof Flashcard) {
            ((Flashcard) object).setCallback(null);
            ((Flashcard) object).setAdapterPosition(-1);
        }
        container.removeView((View) object);
    }

    /**
     * The argument i is not used: the loop checks every position from 0 to getCount()-1 and
     * returns true when there are no cards. With ids a and b and answers {a: true, b: false}, the
     * result is false.
     */
    boolean allCorrect(final int i) {
        boolean correct = true;

        for (int n = 0; n < countFor(i); n++) {
            correct &= isCorrect(getCardId(n));
        }

        return correct;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final Flashcard flashcard = createCard(container.getContext(), position);

        flashcard.setAdapterPosition(position);
        flashcard.setCallback(this);
        // Reopening answered cards on their back face keeps answers visible across the page
        // rebuilds caused by POSITION_NONE.
        flashcard.setFlipped(isCorrect(getCardId(position)));
        container.addView((View) flashcard);
        cardViews.put(position, flashcard);
        return flashcard;
    }

    /**
     * True only when no position has a stored true answer; also true when there are no cards.
     */
    boolean allIncorrect(final int i) {
        boolean correct = true;

        for (int n = 0; n < countFor(i); n++) {
            correct &= !isCorrect(getCardId(n));
        }

        return correct;
    }

    @Override
    public void onPositionChanged(final Flashcard cardView, final int flippedDirection) {
        if (callback != null) {
            callback.onPositionChanged(cardView, flippedDirection);
        }
    }

    public void refresh(final boolean clear) {
        if (clear) {
            clearAnswers();
        }

        // Calls super rather than this.notifyDataSetChanged, which calls refresh(true) and would
        // recurse without end.
        super.notifyDataSetChanged();
    }

    /**
     * Creates the map on first use; a repeated id overwrites its earlier answer.
     */
    void putAnswer(final String id, final boolean correct) {
        if (answers == null) {
            answers = new HashMap<>();
        }

        answers.put(id, correct);
    }

    @Override
    public void onCardDismissed(final Flashcard cardView) {
        if (cardView == null) { return; }

        // The stored value is the card's flipped state at dismissal, keyed by the id found at the
        // card's adapter position.
        putAnswer(getCardId(cardView.getAdapterPosition()), cardView.isFlipped());
        if (callback != null) {
            callback.onCardDismissed(cardView);
        }
    }

    protected abstract String getCardId(int position);

    public abstract TermDef getTerm(int position);

    protected abstract Flashcard createCard(Context context, int position);

    /**
     * Returns an adapter whose pages are the terms of the given set in set order, each drawn as a
     * FlashcardView2 in the given theme.
     */
    public static FlashcardPagerAdapter create(final TermDefSet terms, final FlashcardTheme theme) {
        return new FlashcardPagerAdapter() {
            @Override
            protected String getCardId(final int position) {
                final TermDef term = getTerm(position);
                // A missing term yields an empty id.
                return term != null ? term.getId() : "";
            }

            @Override
            public TermDef getTerm(final int position) {
                return terms.get(position);
            }

            @Override
            protected Flashcard createCard(final Context context, final int position) {
                // The flags, position and total size are set before setValue because setValue
                // passes the flags to the card faces and uses position and size for the position
                // description.
                final FlashcardView2 card = new FlashcardView2(context,applicationType);
                card.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                card.setTheme(theme);
                card.setGlobalAppEnabled(globalAppEnabled);
                card.setCorrectnessEnabled(correctnessEnabled);
                card.setStandAlone(standAlone);
                card.setApplicationType(applicationType);
                card.setFavouriteEnabled(favouriteEnabled);
                card.setAdapterPosition(position);
                card.setTotalCardsSize(terms.size());
                card.setValue(getTerm(position));
                // The tag lets a card be found by its term id; for example, id 42 gives the tag
                // FlashCard42.
                card.setTag("FlashCard" + getCardId(position));

                return card;
            }

            @Override
            public int getCount() { return terms.size(); }
        };
    }

    @Override
    public int getItemPosition(final Object object) {
        // Makes ViewPager treat every page as gone on each data-set change, so all pages are
        // destroyed and re-created through instantiateItem.
        return PagerAdapter.POSITION_NONE;
    }

    View getCardView(Integer key) {
        return (View) cardViews.get(key);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // The Flashcard returned by instantiateItem is itself the page view.
        return view == object;
    }

    private int countFor(final int i) {
        return getCount();
    }

    Map<String, Boolean> getAnswers() {
        return answers;
    }

    /**
     * Stores the given map itself, so later putAnswer calls write into the caller's map.
     */
    void setAnswers(final Map<String, Boolean> answers) { this.answers = answers; }

    void setApplicationType(final int applicationType) { this.applicationType = applicationType; }

    final void setCallback3(final Flashcard.CardEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void notifyDataSetChanged() {
        // Any plain notifyDataSetChanged clears the stored answers; refresh(false) redraws while
        // keeping them.
        refresh(true);
    }

    void setFavouriteEnabled(final boolean favouriteEnabled) { this.favouriteEnabled = favouriteEnabled; }

    public void setGlobalAppEnabled(final boolean globalAppEnabled){ this.globalAppEnabled = globalAppEnabled; }

    void setStandAlone(final boolean standAlone) {
        this.standAlone = standAlone;
    }
}
