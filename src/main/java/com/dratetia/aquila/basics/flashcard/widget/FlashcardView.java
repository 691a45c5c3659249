/*
 * Shows a TermDefSet as swipeable flashcards in a ViewPager and keeps the set, the per-card answer
 * map, the position and the shuffle flag across state saving. loadSet builds a
 * FlashcardPagerAdapter, pushes this view's settings into it through setAdapterState and registers
 * this view as its card callback. Card taps, dismissals and star changes therefore come back here
 * and are passed to the FlashcardListener. flipAllCards turns each attached card to one side and
 * records that side for every adapter card. It notifies the listener once the flip animation has
 * had time to end.
 */
package com.dratetia.aquila.basics.flashcard.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.flashcard2.Flashcard;
import app.flashcard2.FlashcardListener;
import app.flashcard2.FlashcardTheme;
import app.util2.AccessibilityAnnouncer;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.common.data.TermDefSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FlashcardView extends FrameLayout implements Flashcard.CardEventListener {
  protected ViewPager pager;
  protected TermDefSet termDefSet;
  protected FlashcardListener eventListener;
  private FlashcardPagerAdapter adapter;
  /**
   * Answers restored by onRestoreInstanceState, keyed by card id, and handed to the next adapter
   * built in loadSet; it stays null when nothing was saved.
   */
  private Map<String, Boolean> flipState;
  private String termLabel;
  private String definitionLabel;
  /**
   * Side that flipAllCards last turned the cards to; true means the definition side, which matches
   * the accessibility announcement.
   */
  public boolean flipped = false;
  /**
   * While true, onInterceptTouchEvent takes every touch from the pager and its cards, and
   * flipAllCards and onCardDismissed return early.
   */
  public boolean touchLocked = false;
  private boolean standAlone;
  /**
   * Set while a flip-all waits for its delayed completion; it blocks a second flipAllCards and any
   * card dismissals.
   */
  private boolean flipping = false;
  private boolean shuffleState = false;
  private boolean cardShuffled = false;
  private int appType;
  private FlashcardTheme theme = FlashcardTheme.LIGHT;
  protected FlashcardTheme getTheme() { return theme; }
  private boolean globalAppEnabled = false;
  private boolean favouriteEnabled;
  /**
   * Position applied by loadSet and written to saved state; getCurrentPosition reads the pager
   * instead.
   */
  private int currentPosition;

  public FlashcardView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FlashcardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }
  private void init(final Context context) {

    LayoutInflater.from(context).inflate(R.layout.view_flashcard, this, true);


    pager = (ViewPager)findViewById(R.id.pager);
    // Keeps up to three pages on each side attached, so flipAllCards and the delayed runnable in
    // loadSet can see up to seven card views as pager children.
    pager.setOffscreenPageLimit(3);

  }

  @Override
  public boolean onInterceptTouchEvent(final MotionEvent ev) {
    return touchLocked;
  }

  /**
   * Returns the position unchanged; the card callbacks pass adapter positions through it before
   * looking up the term.
   */
  public int getPosition(int position) {
	  return position;
  }
  public FlashcardPagerAdapter getAdapter() {
	  return adapter;
  }

  private void flipDisplayedCards() {
    // Runs after the flip animation and clears the guard first, so a new flip-all is allowed even
    // when no listener is set.
    flipping = false;
    if (eventListener != null ) {
      eventListener.onFlipAll(flipped);
      if(flipped){
        AccessibilityAnnouncer.announce(getContext(), getResources().getString(R.string.a11y_cards_are_flipped_to_definition));
      }else {
        AccessibilityAnnouncer.announce(getContext(), getResources().getString(R.string.a11y_cards_are_flipped_to_term));
      }
    }
  }

  public void flipAllCards() {
    if ( flipping || touchLocked ) { return; }
    if ( adapter != null && adapter.getCount( ) > 0 ) {
      flipping = true;
      boolean flipTo = !flipped;
      // Chooses the target side. With flipped false and allCorrect false, flipTo is true and flip
      // = !false && true = true. With flipped true, flipTo is false, so flip is false whatever
      // allIncorrect returns.
      boolean flip = (flipTo) ? adapter.allCorrect(termDefSet.size()) : adapter.allIncorrect(termDefSet.size());
      flip = !flip && flipTo;

      // Holds the last attached card found; its flip duration sets the completion delay.
      Flashcard flashcard = null;

      // Bring every visible card to the target side.
      for ( int i = 0, l = pager.getChildCount( ); i < l; i++ ) {
        View child = pager.getChildAt( i );

        if ( child instanceof Flashcard ) {
          flashcard = (Flashcard)child;
          if ( flip && ! flashcard.isFlipped( ) ) { flashcard.flip( ); }
          else if ( ! flip && flashcard.isFlipped( ) ) { flashcard.flip( ); }
        }
      }

      // Cards that are not attached get the target side only through the adapter's answer map,
      // keyed by card id.
      for ( int i = 0, l = adapter.getCount( ); i < l; i++ ) {
        adapter.putAnswer( adapter.getCardId(i), flip );
      }

      flipped = flip;

      // Completion waits for the flip duration plus 50 ms. With no attached card, the guard is
      // cleared at once and the listener is not told.
      if ( flashcard != null ) {
        pager.postDelayed(
                () -> flipDisplayedCards(),
                flashcard.getFlipDurationInMillis() + 50
        );
      } else {
        flipping = false;
      }
    }
  }

  public void showNext() {
    // Moves forward with animation; from the last card it jumps to the first without animation.
    // Example: 5 cards at index 4 give pos 5, which equals the size, so the pager goes to 0, and
    // currentPosition is still set to the computed pos.
    int pos = pager.getCurrentItem() + 1;
    if ( pos < termDefSet.size( ) )
    {
      pager.setCurrentItem( pos, true);
    }
    else if ( pos == termDefSet.size() )
    {
      pager.setCurrentItem( 0 , false);
    }

    currentPosition = pos;
  }

  public void showPrevious() {
    // Moves back with animation; at the first card pos is -1 and the pager stays where it is.
    int pos = pager.getCurrentItem() - 1;
    if ( pos >= 0 && pos < termDefSet.size() )
    {
      pager.setCurrentItem( pos , true);
    }

    currentPosition = pos;
  }

  /**
   * Pushes the stand-alone, favourite and global-app settings and the given answer map into the
   * adapter, and registers this view as its callback. A null adapter just clears the pager. The
   * appType argument is passed on rather than the field.
   */
  public synchronized void setAdapterState (FlashcardPagerAdapter adapter, Map<String, Boolean> states,  int appType)
  {
    this.adapter = adapter;
    pager.setAdapter( adapter );
    if ( adapter != null ) {
      this.adapter.setCallback3(this);
      this.adapter.setAnswers(states);
      this.adapter.setStandAlone(standAlone);
      this.adapter.setFavouriteEnabled(favouriteEnabled);
      this.adapter.setApplicationType(appType);
      this.adapter.setGlobalAppEnabled(globalAppEnabled);
      this.adapter.refresh( false );
    }

  }

  public void loadTermDefSet(final TermDefSet termDefSet) {

    // An already loaded set is kept unless appType is 0. loadSet then runs with application type
    // 0, so appType is 0 after this call.
    if (this.termDefSet == null || appType == 0) {
      this.termDefSet = termDefSet;
    }
    loadSet(this.termDefSet, 0);

  }

  protected void loadSet( final TermDefSet set, int applicationType ) {
    adapter = null;

    // When cards are shuffled, the position resets to the first card and the passed set replaces
    // the stored one before any shuffle.
    if(cardShuffled){
      currentPosition = 0;
      termDefSet = set;
    }

    if(termDefSet != null && shuffleState && cardShuffled) {
      // Shuffles in place the list that getItems returns, then wraps it in a copy with the same
      // id, title, caption and thumbnail.
      Collections.shuffle(termDefSet.getItems());
      termDefSet = termDefSet.copy(
                termDefSet.getId(),
                termDefSet.getTitle(),
                termDefSet.getCaption(),
                termDefSet.getThumbnail(),
                termDefSet.getItems());
    }

    appType = applicationType;
    FlashcardPagerAdapter adapter = FlashcardPagerAdapter.create( termDefSet, theme) ;
    setAdapterState(adapter, flipState, applicationType);


    // currentPosition may come from restored state, so it is applied only after the adapter is
    // set.
    pager.setCurrentItem(currentPosition, true);

    final TermDefSet fset = set;
    // After 200 ms, the listener gets the position and the size of the passed set. Only child
    // index 0, the first attached view and not necessarily the current page, keeps its cover
    // title, hero and detail container enabled. eventListener must be set by then because it is
    // not checked for null.
    new Handler().postDelayed( new Runnable( ) {
      @Override public void run( ) {
        eventListener.onScrolled( currentPosition, fset.size() );
        for ( int a = 0, b = pager.getChildCount(); a < b; a++ ) {
          if ( a == 0 ) {
            ( (CardCoverView) pager.getChildAt(a).findViewById(R.id.card_front) ).setTitleAndHeroEnabled(true);
            ( (CardDetailView) pager.getChildAt(a).findViewById(R.id.card_back) ).setContainerEnabled(true);

          } else {
            ( (CardCoverView) pager.getChildAt(a).findViewById(R.id.card_front) ).setTitleAndHeroEnabled(false);
            ( (CardDetailView) pager.getChildAt(a).findViewById(R.id.card_back) ).setContainerEnabled(false);
          }
        }
      }
    }, 200);

  }

  public void setLabels(String term, String definition) {
    this.termLabel = term;
    this.definitionLabel = definition;
  }

  @Override public void onCardSelected( final Flashcard card ) {
    // A card flips only when it is the current page, an adapter exists, and the listener is
    // missing or answers false from canFlip; bringToFront draws it above neighbouring pages during
    // the flip.
    if ( card == null ) { return; }
    if ( pager.getCurrentItem( ) == card.getAdapterPosition( ) &&
            adapter != null &&
            (   eventListener == null ||
                 !eventListener.canFlip( card,
                         adapter.getTerm(
                                 card.getAdapterPosition()
                         )
                 )
            )
    ) {
      card.bringToFront();
      card.flip( );
      AccessibilityAnnouncer.announce(getContext(), getResources().getString(R.string.a11y_card_is_flipped));
    }
  }

  @Override public void onCardDismissed( Flashcard card ) {
    // Dismissals during a flip-all or while touches are locked are not reported.
    if ( card == null || flipping || touchLocked ) { return; }
    if ( eventListener != null && adapter != null ) {
      eventListener.onCardFlipped( card, adapter.getTerm( getPosition( card.getAdapterPosition() ) ), adapter.getAnswers(), termDefSet.size( ) );
    }
  }

  @Override public void onStarToggled( Flashcard card, boolean checked ) {
    if ( card == null ) { return; }
    if ( eventListener != null && adapter != null ) {
      eventListener.onCorrectnessChanged( card, adapter.getTerm( getPosition( card.getAdapterPosition() ) ), checked );
    }
  }

  @Override public void onPositionChanged( Flashcard card, int position ) {}

  @Override public void onFeedbackChanged( Flashcard card, String term, String definition, boolean flipped ) {
    if ( eventListener != null ) {
      eventListener.onFeedbackChanged( card, term, definition, flipped );
    }
  }

  @Override public void onFlipped( Flashcard card, boolean flipped ) {
    // Card flips are reported to the listener as star changes, together with the card's term.
    if ( eventListener != null && adapter != null ) {
      eventListener.onStarChanged( card, adapter.getTerm( getPosition( card.getAdapterPosition() ) ), flipped );
    }
  }

  public void setValue(final TermDefSet termDefSet) {

    // Stores the set only when none is loaded; it is not shown until loadSet runs.
    if (this.termDefSet == null) {
      this.termDefSet = termDefSet;
    }

  }

  @Override
  protected Parcelable onSaveInstanceState() {
	  // Saves the parent state, the set, the answer map as two parallel arrays of ids and values,
	  // the position field and the shuffle flag.
	  Bundle bundle = new Bundle();
	  bundle.putParcelable("PARENT_STATE", super.onSaveInstanceState());
	  bundle.putParcelable("TERM_DEF_SET", termDefSet);
	  Map<String, Boolean> answers = adapter !=null ? adapter.getAnswers() : null;
	  int size = answers != null ? answers.size() : 0;
	  // An empty or missing answer map writes no arrays, which onRestoreInstanceState reads as
	  // having no saved answers.
	  if (size > 0) {
		  String[] states = new String[size];
		  boolean[] values = new boolean[size];
		  int index = 0;
		  for (String key: answers.keySet()) {
          states[index] = key;
          values[index] = answers.get(key);
          index++;
      }
		  bundle.putStringArray("FLIP_STATE_ID", states);
		  bundle.putBooleanArray("FLIP_STATE_VAL", values);
	  }
	  bundle.putInt("KEY_CURRENT_POSITION", currentPosition);
	  bundle.putBoolean("KEY_IS_SHUFFLE",shuffleState);
	  return bundle;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
	  if (state instanceof Bundle) {
		  Bundle bundle = (Bundle)state;
		  Parcelable parcelable = bundle.getParcelable("PARENT_STATE");
		  // Falls back to the empty base state when no parent state was stored.
		  super.onRestoreInstanceState(parcelable != null ? parcelable
	          : BaseSavedState.EMPTY_STATE);
		  String[] states = bundle.getStringArray("FLIP_STATE_ID");
		  boolean[] values = bundle.getBooleanArray("FLIP_STATE_VAL");
		  int size = states != null ? states.length : 0;
		  // Rebuilds the answer map from the parallel arrays, which are always written together
		  // with equal length; the map takes effect when loadSet next builds an adapter.
		  if (size > 0) {
			  flipState = new HashMap<>();
			  for (int i = 0; i < size; i++) {
            flipState.put(states[i], values[i]);
        }
		  }
		  termDefSet = bundle.getParcelable("TERM_DEF_SET");
		  currentPosition = bundle.getInt("KEY_CURRENT_POSITION");
		  shuffleState = bundle.getBoolean("KEY_IS_SHUFFLE");
	  } else {
		  super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
	  }
  }
  public void setEventListener(FlashcardListener eventListener) {
    this.eventListener = eventListener;
  }
  public void setFavouriteEnabled(boolean enabled) {
	  favouriteEnabled = enabled;
  }
  public void setGlobalAppEnabled(boolean globalAppEnabled) {
    this.globalAppEnabled = globalAppEnabled;
  }
  public void setIsCardShuffled(boolean isCardShuffled) { this.cardShuffled = isCardShuffled; }
  public void setShuffleState(boolean state) {
	  this.shuffleState = state;
  }
  public void setStandAlone(boolean standAlone) {
	  this.standAlone = standAlone;
  }
  public void setTheme(FlashcardTheme theme) {
    this.theme = theme;
  }
  /**
   * Reads the pager rather than the currentPosition field, and returns -1 when there is no pager.
   */
  public int getCurrentPosition() { return pager!=null?pager.getCurrentItem():-1; }
  public void setCurrentPosition(int currentPosition) { this.currentPosition = currentPosition; }
  public Boolean getShuffleState() { return shuffleState; }
  public int getAppType() { return appType; }
  public TermDefSet getTermDefSet() { return termDefSet; }
}
