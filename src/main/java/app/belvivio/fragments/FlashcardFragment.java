/*
 * A deprecated flashcard screen that shows the terms of the inherited `bucket` as cards and
 * reports study events as the user works through them. onViewCreated wires the FlashcardView to
 * `eventListener`. onViewStateRestored then builds `termDefSet` on the io scheduler. Back on the
 * main thread it loads the set, sends the open events and calls onCardChanged for the starting
 * card. After that, the listener turns card moves, flips and flip-all into events, keeps the
 * toolbar title current and writes star changes back to the stored terms. onDestroyView sends the
 * close event and disposes any load still pending.
 */
package app.belvivio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.flashcard2.Flashcard;
import app.flashcard2.FlashcardListener;
import app.flashcard2.FlashcardListenerAdapter;
import app.rx.android.AndroidSchedulers;
import app.belvivio.fragment.LegacyBaseFragment;
import com.dratetia.aquila.belvivio.composite.ui.SessionState;

import com.dratetia.aquila.basics.flashcard.widget.FlashcardPagerAdapter;
import com.dratetia.aquila.basics.flashcard.widget.FlashcardView;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.quiz.common.NoOpErrorHandler;
import com.dratetia.aquila.belvivio.StudyMode;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

@Deprecated
public class FlashcardFragment extends LegacyBaseFragment<SessionState> {
    /**
     * Null until initTermSet runs; onDestroyView and the load's onComplete treat null as "never
     * loaded".
     */
    private TermDefSet termDefSet;
    /**
     * Only filled from a saved state in onViewCreated; stays null on a first launch.
     */
    private Map<String, Feedback> feedback;
    private FlashcardView flashcardView;

    // Start with invalid index. (-1)
    private int currentIndex = -1;

    /**
     * Overrides only the callbacks this screen reacts to; the rest keep the adapter's empty
     * bodies.
     */
    private FlashcardListener eventListener = new FlashcardListenerAdapter() {
        // onCardFlipped reports flips only while this is false; onFlipAll sets it back to false.
        private boolean suppressed = false;


        // Finds the first stored term whose non-empty id equals `termDef`'s id ignoring case, so
        // "A1" matches "a1". It sets the star on that stored item, not on the passed object, then
        // reports it through onStarToggled. An unmatched id changes nothing.
        @Override
        public void onStarChanged(Flashcard flashcard, TermDef termDef, boolean newState) {
            ArrayList<TermDef> elements = null;
            if (termDefSet != null) {
                elements = termDefSet.getItems();
            }
            int index = -1;
            for (int i = 0; i < elements.size(); ++i) {
                TermDef item = elements.get(i);
                if (item != null && !TextUtils.isEmpty(item.getId()) && item.getId().equalsIgnoreCase(termDef.getId())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                TermDef item = elements.get(index);
                item.setStarred(newState);
                FlashcardFragment.this.onStarToggled("StudyGuide_Flashcards", item, newState);
            }
        }

        // Keeps the title 1-based: index 0 of a 5-card set passes 1 and 5 to the format string. A
        // move event needs a previous index. Going from 3 to 4 sends MOVE_NEXT; 3 to 2, or staying
        // on 3, sends MOVE_PREVIOUS.
        @Override
        @SuppressLint("StringFormatInvalid")
        public void onCardChanged(int index, TermDef value) {
            if (isAdded() && getActivity() != null) {
                FlashcardPagerAdapter adapter = flashcardView.getAdapter();

                FragmentActivity activity = getActivity();
                if (isAdded() && activity != null && host != null && adapter != null) {
                    String title = getString(R.string.tinyquiz_title_flashcard, index + 1, termDefSet.size());
                    updateToolbarTitle(title);
                }

                // currentIndex starts at -1, so the first call, made from the load's onComplete,
                // only records the position and sends no move event.
                if (currentIndex >= 0 && index >= 0 && flashcardView != null && value != null) {
                    UserAction action = index > currentIndex ? UserAction.MOVE_NEXT : UserAction.MOVE_PREVIOUS;
                    Bundle extras = new Bundle();
                    extras.putString("Current Term", value.getTerm().toString());
                    sendEvent(StudyMode.FLASHCARDS.tag, "StudyGuide_Flashcards", action, extras, null);
                }
                // Recorded even when no event went out, so the next change compares against this
                // card.
                currentIndex = index;
            }
        }

        // `newState` is not used; the menu is rebuilt and one FLIP_ALL event is sent.
        @Override
        public void onFlipAll(boolean newState) {
            suppressed = false;
            invalidateMenu();
            sendStateEvent(StudyMode.FLASHCARDS.tag, "StudyGuide_Flashcards", UserAction.FLIP_ALL);
        }

        // Sends FLIP only when the card reports isFlipped() true, so turning a card back sends
        // nothing.
        @Override
        public void onCardFlipped(Flashcard flashcard, TermDef term, Map<String, Boolean> correctness, int nextIndex) {
            if (flashcardView != null && !suppressed && term != null && flashcard != null) {
                if (flashcard.isFlipped()) {
                    Bundle extras = new Bundle();
                    extras.putString("Current Term", term.getTerm().toString());
                    sendEvent(StudyMode.FLASHCARDS.tag, "StudyGuide_Flashcards", UserAction.FLIP, extras, null);
                }
            }
        }

        @Override
        public void onFeedbackChanged(Flashcard flashcard, String itemId, String question, boolean correct) {
            super.onFeedbackChanged(flashcard, itemId, question, correct);
        }

    };
    /**
     * Created on the first subscription; cleared in onDestroyView so a pending load cannot reach
     * onComplete after the view is gone.
     */
    private CompositeDisposable disposables;

    /**
     * Sets of 0 to 2 cards return the index unchanged, which also avoids a modulo by zero. Larger
     * sets wrap it, e.g. position 12 in a 5-card set gives 2.
     */
    private int wrapIndex(int index) {
        return termDefSet.size() <= 2 ? index : index % termDefSet.size();
    }

    /**
     * Runs on the io scheduler. It replaces any earlier set with a fresh copy of the bucket's
     * terms before onComplete loads it into the view.
     */
    private void initTermSet() {
            termDefSet = new TermDefSet(); // Create a new termDefSet object.
            termDefSet.getItems().addAll(bucket.getTerms());
            flashcardView.setValue(termDefSet);

    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    private void invalidateMenu() {
        Activity activity = getActivity();
        if (activity != null) activity.invalidateOptionsMenu();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_belvivio_flashcard, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the options callbacks below are not invoked.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_belvivio_flashcard, container, false);
    }

    @Override
    public void onDestroyView() {
        // The close event carries the wrapped position, and is only sent if a term set was built.
        if (termDefSet != null) {
            sendCloseEvent(StudyMode.FLASHCARDS.tag, "StudyGuide_Flashcards", wrapIndex(flashcardView.getCurrentPosition()));
        }

        if (disposables != null) disposables.clear();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Flips every card, then still passes the item to super and returns super's result.
        if (menuItem.getItemId() == R.id.action_flip) {
            if (flashcardView != null) flashcardView.flipAllCards();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the FLASHCARDS tag.
        Feedback.writeToBundle(feedback, outState, StudyMode.FLASHCARDS.tag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before onViewStateRestored, because the load started there uses flashcardView.
        flashcardView = (FlashcardView) view.findViewById(R.id.flashcard);
        flashcardView.setEventListener(eventListener);
        flashcardView.setStandAlone(true);
        flashcardView.setFavouriteEnabled(true);

        if (savedInstanceState != null) {
            feedback = Feedback.from(savedInstanceState, "FlashcardFragment");
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A null or empty bucket shows the empty state and sends no open event.
        if (bucket == null || bucket.size() == 0) {
            showEmptyState();
            return;
        }

        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                initTermSet();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoOpErrorHandler() {
                    @Override
                    public void onComplete() {
                        if (termDefSet == null) {
                            return;
                        }
                        flashcardView.loadTermDefSet(termDefSet);
                        // The same wrapped index feeds the open event and the first onCardChanged
                        // call, which sets the title and seeds currentIndex.
                        int index = wrapIndex(flashcardView.getCurrentPosition());
                        sendOpenEvent(StudyMode.FLASHCARDS.tag, "StudyGuide_Flashcards", index);
                        sendInteractiveEvent(StudyMode.FLASHCARDS.tag, "StudyGuide_Flashcards");
                        FlashcardPagerAdapter adapter = flashcardView.getAdapter();
                        if (eventListener != null) {
                            // A missing adapter passes a null term; onCardChanged then only sets
                            // the title and index.
                            eventListener.onCardChanged(index, adapter != null ? adapter.getTerm(index) : null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables == null) disposables = new CompositeDisposable();
                        disposables.add(d);
                    }
                });
    }

    private void showEmptyState() {
    }
}
