/*
 * Shows a flashcard deck in one of two layouts chosen by mojoEnabled when init runs in onCreate.
 * Mojo mode uses a flashcard view with its own progress bar, which reports next, previous, help
 * and close back to this activity. Default mode uses a progress toolbar, a subtitle and an options
 * menu whose item at index 0 is shuffle and at index 1 is flip-all. loadTermSet gives the view the
 * original set and keeps a copy for shuffling. eventListener forwards card events to the optional
 * LightboxView and keeps the progress display and flip icon in step with the cards.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import app.flashcard2.Flashcard;
import app.flashcard2.FlashcardListener;
import app.flashcard2.FlashcardListenerAdapter;
import app.flashcard2.FlashcardTheme;
import app.lightbox.LightboxView;
import app.util2.ViewUtilsKt;

import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.basics.flashcard.widget.FlashcardView;
import com.dratetia.aquila.basics.flashcard.widget.MojoProgressbar;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.common.ui.widget.ProgressToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class FlashcardActivity2 extends BaseActivity implements MojoProgressbar.ActionListener {

    private FlashcardView flashcardView;
    private MojoProgressbar mojoProgressBar;
    private ProgressToolbar progressToolbar;
    private TextView subtitleView;
    private Toolbar toolbar;
    private TermDefSet termDefSet;
    private TermDefSet shuffledTermDefSet;
    private ProgressBar progressBar;
    private TextView statusView;
    private Menu menu;
    /**
     * Read by init, configureToolbar and the menu callbacks, so it must be set before onCreate
     * runs init to change which views and menu are used.
     */
    private boolean mojoEnabled = false;
    /**
     * Only has an effect when mojoEnabled is also true at the time init runs.
     */
    private boolean globalAppEnabled = false;
    private FlashcardTheme theme = FlashcardTheme.LIGHT;
    /**
     * Optional receiver for card-changed, flip-all and card-flipped events; when it is null,
     * events are handled here only.
     */
    private LightboxView listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cite_activity_flashcard);
        init();
        configureToolbar();
    }

    private void init() {

        // Both flashcard views are looked up in the same layout, and only the chosen one gets the
        // listener and the term set.
        final int viewId = mojoEnabled ? R.id.mojoFlashcard : R.id.defaultFlashcard;
        flashcardView = (FlashcardView) findViewById(viewId);
        if (mojoEnabled && globalAppEnabled) {
            flashcardView.setGlobalAppEnabled(true);
        }
        flashcardView.setEventListener(eventListener);
        progressToolbar = (ProgressToolbar) findViewById(R.id.progressTopBar);
        mojoProgressBar = findViewById(R.id.mojoProgressBar);
        subtitleView = (TextView) findViewById(R.id.flashcardSubTitle);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Only the progress widget made visible here is later updated by updateProgress.
        if (mojoEnabled) {
            mojoProgressBar.setVisibility(View.VISIBLE);
            mojoProgressBar.setTheme(theme);
            mojoProgressBar.setClickListener(this);
        } else {
            progressToolbar.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
            progressToolbar.setProgressBarFocus(false);// not focusable
        }
        statusView = findViewById(R.id.status);
        progressBar = findViewById(R.id.progress);

    }

    /**
     * Counts entries whose value equals check, so {a:true, b:false, c:true} with check true gives
     * 2. A null or empty map gives 0, and null values never match because instanceof is false for
     * null.
     */
    private int countMatchingEntries(final Map<String, Boolean> cardMap, boolean check){
        int count = 0;
        if(cardMap != null) {
            if (cardMap.size() > 0) {
                for (Map.Entry<String, Boolean> stringBooleanEntry : cardMap.entrySet()) {
                    if(stringBooleanEntry != null &&
                            stringBooleanEntry.getValue() instanceof Boolean &&
                            stringBooleanEntry.getValue().booleanValue() == check) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * id is a position in the menu, not a resource id. Nothing happens in mojo mode or before
     * onPrepareOptionsMenu has stored the menu.
     */
    private void setMenuIcon(final int id, final int resId){
        if (!mojoEnabled && this.menu != null) {
            final MenuItem item = this.menu.getItem(id);
            if (item != null) {
                item.setIcon(getResources().getDrawable(resId, null /* theme */));
            }
        }
    }

    /**
     * Sends the position to whichever progress widget init made visible for the current mode.
     */
    private void updateProgress(final int position, final int total) {

        if (mojoEnabled) {
            mojoProgressBar.updateProgress(position, total);
        } else {
            progressToolbar.updateProgress(position, total);
        }

    }

    /**
     * Returns the icon for the new state, or -1 when there is no view or no card set yet. termDefSet keeps its
     * original order. Each time shuffle is turned on, the separate copy from loadTermSet is
     * reordered in place.
     */
    private int toggleShuffle() {
        int resId = -1;
        if (flashcardView != null && shuffledTermDefSet != null) {
            // The view's shuffled flag is set to true in both directions; only shuffle state tells
            // on from off.
            flashcardView.setIsCardShuffled(true);
            if (flashcardView.getShuffleState()) {
                resId = com.dratetia.aquila.basics.R.drawable.ic_flashcard_shuffle_off;
                flashcardView.setShuffleState(false);
                flashcardView.loadTermDefSet(termDefSet); // since termset is not shuffled load the original.
            } else {
                resId = com.dratetia.aquila.basics.R.drawable.ic_flashcard_shuffle_on;
                flashcardView.setShuffleState(true);
                // The shuffled copy has its own list, cloned in loadTermSet, so reordering it
                // leaves termDefSet's order unchanged. Each time shuffle is turned on, the order
                // builds on the last shuffle.
                Collections.shuffle(shuffledTermDefSet.getItems());  // this is the randomized version rather then creating a copy everytime shuffle needs to be enabled.
                flashcardView.loadTermDefSet(shuffledTermDefSet);
            }
        }
        return resId;
    }

    /**
     * Handles the view's events and keeps the progress display, the stored position and the flip
     * icon in step with the cards.
     */
    private FlashcardListener eventListener =
            new FlashcardListenerAdapter() {
                @Override
                public void onCardChanged(int position, TermDef entry) {
                    // Progress is updated before the event is forwarded, and the view's current
                    // position is updated after that.
                    onCardPositionChanged(position);
                    if (listener != null) {
                        listener.onCardChanged(position, entry);
                    }
                    if (flashcardView != null) {
                        flashcardView.setCurrentPosition(position);
                    }
                }

                @Override
                public void onScrolled(int position, int total) {
                    super.onScrolled(position, total);
                    updateProgress(position, total);
                    // Scrolling to another card resets the flip icon at menu index 1 to its
                    // default state.
                    if (menu != null && !mojoEnabled) {
                        menu.getItem(1).setIcon(R.drawable.ic_flashcard_flip_default_24dp);
                    }
                }

                @Override
                public void onFlipAll(boolean isFlipped) {
                    super.onFlipAll(isFlipped);
                    if (listener != null) {
                        listener.onFlipAll(isFlipped);
                    }
                    if (isFlipped) {
                        setMenuIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_enabled_24dp);
                    } else {
                        setMenuIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_default_24dp);
                    }
                }

                @Override
                public void onCardFlipped(final Flashcard card, final TermDef entry, final Map<String, Boolean> cardMap, final int position) {
                    if (listener != null) {
                        listener.onCardFlipped(card, entry, cardMap, position);
                    }
                    //disabled = no flipped cards
                    //enable-flipped = all cards are flipped
                    //disabled = cards mixed
                    int termCount = 0;

                    // When the set has more than one card, the view's flipped flag decides which
                    // way the icon can change. For example, with 3 cards and flipped false, a map
                    // of three true values turns the icon on and sets flipped. After that, one
                    // card turned back gives 1 false, not 3, so the icon stays on until all 3 are
                    // false.
                    if (termDefSet != null) {
                        termCount = termDefSet.size();

                        if (termCount > 1) {
                            if(flashcardView.flipped) {
                                if (countMatchingEntries(cardMap, false) == termCount) {
                                    //disabled = no flipped cards
                                    setMenuIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_default_24dp);
                                    flashcardView.flipped = false;
                                } else {
                                    setMenuIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_enabled_24dp);
                                }
                            } else {
                                if (countMatchingEntries(cardMap, true) == termCount) {
                                    //enable-flipped = all cards are flipped
                                    setMenuIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_enabled_24dp);
                                    flashcardView.flipped = true;
                                } else {
                                    //disabled = cards mixed
                                    setMenuIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_default_24dp);
                                }
                            }

                            // Returning here keeps multi-card sets out of the single-card branch
                            // below.
                            return;
                        }
                    }

                    // termCount is still 0 when termDefSet is null or empty, so no icon changes
                    // then. With one card, the icon follows that card, and flipped is always reset
                    // to false.
                    if(termCount == 1  ) {
                        if (countMatchingEntries(cardMap, true) == termCount) {
                            setMenuIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_enabled_24dp);
                        } else {
                            setMenuIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_default_24dp);
                        }
                        flashcardView.flipped = false;
                    }
                }
            };

    //Calls method to load TermDefSet
    public void loadTermSet(String itemTitle, TermDefSet termDefSet) {
        // A null set skips all setup, but the position is still normalized and the flashcard view
        // is still shown below.
        if (termDefSet != null) {
            this.termDefSet = termDefSet;
            // The copy gets a clone of the item list, so getItems must return an ArrayList at run
            // time or the cast fails.
            shuffledTermDefSet = termDefSet.copy(termDefSet.getId(), termDefSet.getTitle(), termDefSet.getCaption(),
                    termDefSet.getThumbnail(), (ArrayList<TermDef>) termDefSet.getItems().clone());
            // A null item title is shown as a single space.
            String flashcardTitle = itemTitle != null ? itemTitle : " ";
            if (mojoEnabled) {
                mojoProgressBar.setTitle(flashcardTitle);
                mojoProgressBar.setSubtitle(termDefSet.getTitle());
            } else {
                ViewUtilsKt.setAccessibilityHeadingCompat(subtitleView, true);
                subtitleView.setText(termDefSet.getTitle());
            }
            flashcardView.setTheme(theme);
            flashcardView.setLabels(termDefSet.getTitle(), termDefSet.getId());
            flashcardView.setStandAlone(true);
            flashcardView.setValue(termDefSet);
            flashcardView.setIsCardShuffled(false);
            // The original, unshuffled set is loaded first, whatever shuffle state the view had
            // before.
            flashcardView.loadTermDefSet(termDefSet);
        }
        //Normalize the position
        onCardPositionChanged(normalizePosition(flashcardView.getCurrentPosition()));
        // Shows the card view and hides the spinner and the status text.
        showFlashcard();
    }

    protected void configureToolbar() {
        setSupportActionBar(toolbar);
        if (!mojoEnabled) {
            final ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setHomeButtonEnabled(true);
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
                bar.setHomeActionContentDescription(R.string.a11y_close);
            }
        }
    }

    /**
     * Progress is only updated once the view has an adapter, and this relies on termDefSet being
     * non-null by that point.
     */
    public void onCardPositionChanged(int position) {
        if (flashcardView.getAdapter() != null) {
            updateProgress(position, termDefSet.size());
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        flashcardView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    public void showFlashcard() {
        flashcardView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    /**
     * Wraps the position only for sets of more than 2 cards. For example, size 5 and position 12
     * give 2, while size 2 and position 3 stay 3. A negative position stays negative under Java's
     * remainder.
     */
    public int normalizePosition(int position) {
        if (termDefSet != null && termDefSet.size() > 2) {
            position %= termDefSet.size();
        }
        return position;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated in mojo mode, so the stored menu stays null and setMenuIcon does
        // nothing.
        if (!mojoEnabled) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_flashcard, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!mojoEnabled) {
            // Stores the menu so that flip events can change the icon at index 1 later.
            this.menu = menu;
            // Sets with zero or one item also hide shuffle.
            if (termDefSet != null && termDefSet.getItems().size() <= 1) {
                menu.getItem(0).setVisible(false); // hide shuffle for single card
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_flip) {
            if (flashcardView != null) flashcardView.flipAllCards();
            return true;
        }
        if (id == R.id.action_shuffle) {
            // The returned icon is set on the item that was tapped, which is the shuffle entry.
            int iconId = toggleShuffle();
            // -1 means nothing was toggled, so the current icon is kept.
            if (iconId != -1) {
                item.setIcon(iconId);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only changes the view's flag and does not reload or reorder the cards.
     */
    protected void setShuffleState(boolean b) {
        if (flashcardView != null) {
            flashcardView.setShuffleState(b);
        }
    }

    @Override
    public void onNext() {
        flashcardView.showNext();
    }

    @Override
    public boolean onHelp() {
        // In mojo mode the help action toggles shuffle. The returned icon is dropped because there
        // is no options menu.
        toggleShuffle();
        return true;
    }

    @Override
    public void onPrevious() {
        flashcardView.showPrevious();
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Requires init to have run, because flashcardView is not null-checked here.
     */
    public int getCurrentPosition() {
        return flashcardView.getCurrentPosition();
    }


    protected void setGlobalAppEnabled(boolean enabled) {
        globalAppEnabled = enabled;
    }

    protected void setMojoEnabled(boolean enabled) {
        mojoEnabled = enabled;
    }

    protected void setListener(LightboxView listener) {
        this.listener = listener;
    }

    /**
     * The theme is applied in init, to the mojo progress bar, and in loadTermSet, to the flashcard
     * view, so it must be set before those run.
     */
    protected void setTheme2(FlashcardTheme theme) {
        this.theme = theme;
    }

}
