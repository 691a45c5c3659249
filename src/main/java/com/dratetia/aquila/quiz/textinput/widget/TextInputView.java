/*
 * Runs a quiz over a TermDefSet one term at a time. showQuestion builds a definition card with
 * text, an optional image and a skip button, swaps it into a ViewSwitcher and binds the term to
 * the TextInputEntryView. The entry reports back through EntryListener; submits and skips are
 * recorded in feedbackMap by term text, and feedback shows in a panel sized to the keyboard height
 * measured in onGlobalLayout. advance moves to the next position or, after the last term, hands
 * feedbackMap to the FeedbackListener. Position, attempt data, skip visibility and feedback are
 * saved to a Bundle and restored from it.
 */
package com.dratetia.aquila.quiz.textinput.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.cardview.widget.CardView;

import com.google.android.material.textview.MaterialTextView;
import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.KeyboardUtils;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;

import app.util2.AccessibilityAnnouncer;
import app.util2.TextFormatterKt;

import java.util.HashMap;
import java.util.Map;

import obvilio.FeedbackListener;

/**
 * TextInputView coordinates with:
 * <ul>
 * <li>TextInputEntryView: a view with an EditText (for typing) and TextView (for layout)</li>
 * </ul>
 */

public class TextInputView extends FrameLayout
        implements View.OnClickListener, TextInputEntryView.EntryListener,
        ViewTreeObserver.OnGlobalLayoutListener{

    /**
     * Terms to ask; null until loadSet or a restore, and advance and showQuestion return early
     * while it is null.
     */
    protected TermDefSet termDefSet;
    protected FeedbackListener listener;
    /**
     * Index of the shown term; advance only increments it, and a fresh loadSet resets it to 0.
     */
    protected int currentPosition = 0;
    /**
     * Results keyed by term text, created on first use by recordFeedback; may be null before then.
     */
    protected Map<String, Feedback> feedbackMap;
    protected ViewSwitcher questionContainer;
    protected TextInputEntryView entryView;

    private LinearLayout feedbackContainer;
    private MaterialTextView misspelledAction;
    private MaterialTextView nextAction;
    private TextView feedbackTitle;
    private TextView feedbackDesc;
    private FrameLayout header;
    private RelativeLayout root;
    /**
     * Set by a fresh loadSet so saved set data is not restored over it; once set it stays set.
     */
    private boolean newSet = false;
    /**
     * True after a restore; suppresses the fade-in of the card and of the misspelled action.
     */
    private boolean restored;

    /**
     * Measured once in onGlobalLayout, with 0 meaning not yet measured; used as the feedback
     * panel's height.
     */
    private int keyboardHeight = 0;
    /**
     * attemptsCount and attemptStatus hold the latest result: the attempt count of the last submit
     * and whether it matched (true after the answer is shown). showQuestion re-displays feedback
     * while attemptsCount is above 0.
     */
    private int attemptsCount;
    private boolean attemptStatus;

    private static final String isSkipVisible = "isSkipVisibleState";

    private TextView skipView;
    /**
     * 0 means the skip button is waiting for its delay, 1 shown, 2 hidden; onAnswerLocked stores
     * InputState.INCORRECT, which is also 2.
     */
    private int skipVisibility = InputState.SKIP_VISIBLE;

/** Constructor: ______________________________________________________________________________*/

    public TextInputView(Context context) {
        super(context);
        init(context);
    }

    public TextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private RelativeLayout createDefinitionCard(String definition, SimpleMediaItem mediaItem) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with questionContainer as parent for its layout params but not attached;
        // showQuestion adds it.
        RelativeLayout container = (RelativeLayout)inflater.inflate(R.layout.view_textinput_definition_card, questionContainer, false);
        TextView textView = (TextView)container.findViewById(R.id.definition);
        CardView cardView = (CardView)container.findViewById(R.id.textinput_definition_card);
        ImageView imageView = (ImageView)container.findViewById(R.id.hero);

        // Text and image hide independently when empty or absent; with an image the text is capped
        // at 80 dp and scrolls through ScrollingMovementMethod.
        textView.setVisibility(TextUtils.isEmpty(definition) ? View.GONE : View.VISIBLE);
        imageView.setVisibility(mediaItem == null ? View.GONE : View.VISIBLE);


        if (mediaItem != null) {
            textView.setMaxHeight((int)AccessibilityAnnouncer.dpToPx(getContext(), 80));
            String src = mediaItem.src();
            String alt = mediaItem.alt;
            if (!TextUtils.isEmpty(src)) {
                ImageLoader.loadThumbnail(src, imageView, true, true);
                imageView.setContentDescription(TextUtils.isEmpty(alt) ? "" : alt);
            }
        }

        TextFormatterKt.setHtmlText(textView, definition);
        textView.setMovementMethod(new ScrollingMovementMethod());

        skipView = (TextView)container.findViewById(R.id.skip);
        skipView.setOnClickListener(v -> onSkipClicked(v));

        // Skipped after a restore so a returning screen does not fade the card in again.
        if (!restored) {
            setObjectAnimation(cardView);
        }

        cardView.setVisibility(View.VISIBLE);

        // Waiting (0) and shown (1) open the keyboard; hidden (2), which includes a locked answer,
        // closes it.
        switch (skipVisibility) {
            case InputState.SKIP_VISIBLE:
                entryView.toggleKeyboard(true);
                break;
            case InputState.VISIBLE:
                entryView.toggleKeyboard(true);
                break;
            case InputState.INVISIBLE:
                entryView.toggleKeyboard(false);
                break;
        }

        // While waiting, the skip button appears after 5000 ms through showSkipButton; otherwise
        // it is set at once. Example: restored with 1, it is visible immediately.
        if(skipVisibility == 0)
            postDelayed(() -> showSkipButton(), 5000);
        else
            skipView.setVisibility(skipVisibility == 1 ? View.VISIBLE : View.INVISIBLE);

        return container;
    }

    /**
     * Moves from waiting to shown and fades the button in.
     */
    private void showSkipButton(){
        // An answer locked before the 5 s ran out keeps its state, and the skip stays hidden.
        if (skipVisibility != InputState.SKIP_VISIBLE) return;
        skipVisibility = InputState.VISIBLE;
        setObjectAnimation(skipView);
        skipView.setVisibility(View.VISIBLE);
    }

    private void init(Context context) {
        // attachToRoot true, so every id below is found in this view's own tree.
        LayoutInflater.from(context).inflate(R.layout.view_textinput, this, true);

        root = (RelativeLayout)findViewById(R.id.root);
        header = (FrameLayout)findViewById(R.id.header);
        questionContainer = (ViewSwitcher)findViewById(R.id.question_container);
        entryView = (TextInputEntryView)findViewById(R.id.entry);
        feedbackContainer = (LinearLayout)findViewById(R.id.feedback_container);
        misspelledAction = (MaterialTextView)findViewById(R.id.action_misspelled);
        nextAction = (MaterialTextView)findViewById(R.id.action_next);
        feedbackTitle = (TextView)findViewById(R.id.feedback_title);
        feedbackDesc = (TextView)findViewById(R.id.feedback_desc);

        entryView.setEventListener(this);
        misspelledAction.setOnClickListener(this);
        nextAction.setOnClickListener(this);

        // Stays registered until a keyboard height is measured; onGlobalLayout then removes it.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // The card's vertical offset is recomputed on every layout change of root.
        root.addOnLayoutChangeListener(
                (view, i, i1, i2, i3, i4, i5, i6, i7) ->
                        updateTranslation(view, i, i1, i2, i3, i4, i5, i6, i7)
        );

        root.post(() -> hideKeyboard(context));
    }

    private void updateTranslation(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        int pad = (int)AccessibilityAnnouncer.dpToPx(getContext(), 16);
        // Moves the card up by however far its bottom plus 16 dp lies past the header's height,
        // never down. Example: header 400 px, bottom 450 px, pad 48 px gives min(400 - 498, 0) =
        // -98.
        float translationY = Math.min((header.getHeight() - (questionContainer.getBottom() + pad)), 0);
        questionContainer.setTranslationY(translationY);
    }

    private void showFeedbackPanel(boolean answered) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)feedbackContainer.getLayoutParams();
        // The panel is as tall as the measured keyboard, or 0 if no height was ever measured.
        params.height = keyboardHeight;
        feedbackContainer.setVisibility(View.VISIBLE);

        // The misspelled action is handled only when skipVisibility is 2: hidden after a match,
        // offered otherwise, and faded in only when not restored.
        if(!restored && skipVisibility == InputState.INCORRECT){
            setObjectAnimation(misspelledAction);
            misspelledAction.setVisibility(answered ? View.GONE : View.VISIBLE);
        }else if(restored && skipVisibility == InputState.INCORRECT)
            misspelledAction.setVisibility(answered ? View.GONE : View.VISIBLE);

    }

    private void advance(TermDef termDef) {
        if (termDefSet == null) {
            return;
        }

        int count = termDefSet.size();

        // Example: with 5 terms, positions 0 to 3 move on; at position 4 the whole feedbackMap
        // goes to the listener instead.
        if (currentPosition < count - 1) {
            currentPosition++;
            showQuestion(currentPosition, true);
        }
        else if(listener != null) {
            listener.showFeedback(feedbackMap);
        }
    }

    private void showFeedback(TermDef termDef, boolean match) {
        // The panel appears 300 ms later, while the title and description are set at once.
        postDelayed(() -> showFeedbackPanel(match), 300);

        int titleId = match ?
                R.string.text_input_successful : R.string.text_input_unsuccessful;
        feedbackTitle.setText(getResources().getString(titleId));

        // On a miss the description is the expected term, rendered as HTML like the definitions.
        String desc = match ?
                getResources().getString(R.string.text_input_successful_feedback)
                : termDef.getTerm().toString();
        TextFormatterKt.setHtmlText(feedbackDesc, desc);
        feedbackDesc.setTextColor(getResources().getColor(android.R.color.black));
    }

    private void showQuestion(int position, boolean fresh) {
        if (termDefSet == null) {
            return;
        }

        TermDef termDef = termDefSet.get(position);

        String definition = termDef != null ? termDef.getDefinition().toString() : "";
        SimpleMediaItem mediaItem = termDef != null && termDef.getMedia() != null
                ? termDef.getMedia()
                : null;

        RelativeLayout container = createDefinitionCard(definition, mediaItem);

        // The new card is added, shown with showNext, and the old first child removed, so one card
        // remains and the switcher stays within its two-child limit.
        if (questionContainer.getChildCount() > 0) {
            questionContainer.addView(container);
            questionContainer.showNext();
            questionContainer.removeViewAt(0);
        }
        else {
            questionContainer.addView(container, 0);
        }
        // Bound after the card exists; with fresh true the entry's state, attempts and text are
        // reset.
        entryView.bindTerm(termDef, fresh);

        if (attemptsCount > 0) { //Show feedback if already answered the question/skip
            showFeedback(termDef, attemptStatus);
        }

        if (listener != null) {
            listener.onProgressChanged(position, termDefSet.size());
        }
    }

    //Adds the term to feedbackMap so that the feedback page can display the feedback for the provided term.
    private void recordFeedback(String term, int status, int attempts) {
        // Creates the map on first use. An existing entry is updated in place, so a later skip
        // (status 3) overwrites an earlier miss (status 2) and its attempt count.
        Map<String, Feedback> map = feedbackMap != null ? feedbackMap : new HashMap<>();
        feedbackMap = map;

        Feedback feedback = map.get(term);
        if (feedback == null) {
            feedback = Feedback.create(term, status, 0);
        }
        feedback.status = status;
        feedback.attempts = attempts;
        feedbackMap.put(term, feedback);
    }

/** event handlers and interaction: ___________________________________________________________*/

    @Override
    public void onAnswerSubmitted(TermDef termDef, String input, boolean match, int attempts) {
        // A term with empty text is ignored: no feedback, announcement or listener call.
        String term = termDef.getTerm().toString();
        if (TextUtils.isEmpty(term)) {
            return;
        }

        // Kept for saving and for showQuestion's re-display of feedback.
        attemptsCount = attempts;
        attemptStatus = match;
        recordFeedback(term, match ? 1 : 2, attempts);
        showFeedback(termDef, match);

        String feedback = getResources().getString(match
                ? R.string.correct : R.string.incorrect);
        String announce;

        // A correct answer announces only the verdict; a wrong one also passes the expected term
        // to its announcement string.
        if (match) {
            announce = getResources().getString(
                    R.string.a11y_quiz_feedback_announcement,
                    feedback);
        }
        else {
            announce = getResources().getString(
                    R.string.ally_quiz_incorrect_announcement,
                    feedback,
                    term);
        }
        AccessibilityAnnouncer.announce(getContext(), announce);

        if (listener != null) {
            listener.onTermEvaluated(termDef, input, match, attempts);
        }
    }

    @Override
    public void onShowAnswer(TermDef termDef) {
        // Counted as a match for the feedback shown, but nothing is written to feedbackMap here.
        attemptStatus = true;
        if(listener != null)
            listener.onTermSelected(termDef);
        showFeedback(termDef,attemptStatus);
    }

    @Override
    public void onAnswerLocked() {
        // skipView comes from the current card, so a card must be built first. Storing 2 makes a
        // pending showSkipButton do nothing.
        skipView.setVisibility(View.INVISIBLE);
        skipVisibility = InputState.INCORRECT;
    }

    @Override
    public void onAttempt(TermDef termDef, int attempts) {
        // A skip records status 3 with the entry's attempt count and moves on at once.
        String term = termDef.getTerm().toString();
        if (TextUtils.isEmpty(term)) {
            return;
        }

        if(listener != null)
            listener.clearTerm(termDef);

        recordFeedback(term, 3, attempts);
        advance(termDef);
    }

    @Override
    public void onClick(View view) {
        if (view == misspelledAction) {
            // Reveals the term in the entry, stops the entry from taking focus and hides the
            // action.
            entryView.showTerm();
            entryView.setFocusable(false);
            entryView.setFocusableInTouchMode(false);
            misspelledAction.setVisibility(View.GONE);
        }
        else if (view == nextAction) {
            // The bounds check keeps get() inside the set; the current term is reported through
            // skipTerm before moving on.
            if (termDefSet != null && termDefSet.size() > currentPosition) {
                skipTerm(termDefSet.get(currentPosition));
            }
            nextAction.setEnabled(false);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Capture the keyboard height so we can align the feedback to the top of it
        Point sizePoint = new Point();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getSize(sizePoint);
        ((Activity)getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The visible frame ends where the keyboard starts, so display height minus its bottom is
        // taken as the keyboard height. Example: 2000 px display, frame bottom 1200 gives 800.
        Rect screenRect = new Rect();
        root.getWindowVisibleDisplayFrame(screenRect);

        int height = sizePoint.y - screenRect.bottom; // keyboard height
        // Only the first positive height is kept, and the listener is removed then; later values
        // come from a saved state instead.
        if (height > 0 && keyboardHeight == 0) {
            keyboardHeight = height;
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle)state;
            // After a fresh loadSet the saved set is ignored and only the parent state is
            // restored.
            if (!newSet) {
                termDefSet = (TermDefSet)b.getParcelable("TextInputView.dordaLiaSet");
                currentPosition = b.getInt("TextInputView.currentPosition");
                keyboardHeight = b.getInt("TextInputView.keyboardHeight");
                attemptsCount = b.getInt("TextInputView.attemptsCount");
                attemptStatus = b.getBoolean("TextInputView.attemptStatus");
                feedbackMap = Feedback.from(b, "TextInputView");
                skipVisibility = b.getInt(isSkipVisible);
            }

            state = b.getParcelable("TextInputView.parentState");
            state = state != null ? state : BaseSavedState.EMPTY_STATE;

            super.onRestoreInstanceState(state);
            // After a match, the listener is told the current term is answered instead of the card
            // being rebuilt; otherwise the card is rebuilt without animations and bound without
            // reset.
            if (attemptStatus && listener != null)
                listener.setTermAnswered(termDefSet.get(currentPosition), attemptStatus);
            else{
                restored = true;
                showQuestion(currentPosition, false);
            }
        }
        else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Keys mirror those read in onRestoreInstanceState; Feedback writes feedbackMap under the
        // TextInputView prefix.
        Bundle b = new Bundle();
        b.putParcelable("TextInputView.parentState", super.onSaveInstanceState());
        b.putParcelable("TextInputView.dordaLiaSet", termDefSet);
        b.putInt("TextInputView.currentPosition", currentPosition);
        b.putInt("TextInputView.keyboardHeight", keyboardHeight);
        b.putInt("TextInputView.attemptsCount",attemptsCount);
        b.putBoolean("TextInputView.attemptStatus", attemptStatus);
        b.putInt(isSkipVisible, skipVisibility);
        Feedback.writeToBundle(feedbackMap, b, "TextInputView");

        return b;
    }

    private void onSkipClicked(View v){
       // The entry counts the skip and disables the button, then onAttempt records it and
       // advances.
       entryView.onSkip(skipView);
    }

    private static void hideKeyboard(Context context) {
        KeyboardUtils.showKeyboard((Activity)context);
    }

    public void skipTerm(TermDef termDef) {
        // Reports the term with the current attemptStatus, then advances.
        if(listener != null)
            listener.setTermAnswered(termDef, attemptStatus);
        advance(termDef);
    }

/** accessors and properties: _________________________________________________________________*/

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Map<String, Feedback> getFeedback() {
        return feedbackMap;
    }

    public TermDefSet getTermDefSet() {
        return termDefSet;
    }

    public void setEventListener(FeedbackListener listener) {
        this.listener = listener;
    }

    public void setValues(TermDefSet termDefSet) {
        loadSet(termDefSet, false);
    }

    public void loadSet(TermDefSet termDefSet, boolean fresh) {
        // A null set is still stored, so later calls see no set. fresh restarts at 0, clears
        // recorded feedback and blocks later restores through newSet; otherwise the current
        // position is shown again.
        this.termDefSet = termDefSet;

        if (termDefSet == null) return;

        if (fresh) {
            newSet = true;
            currentPosition = 0;

            if (feedbackMap != null) {
                feedbackMap.clear();
            }
        }

        showQuestion(currentPosition, fresh);
    }

    /**
     * Result values match TextInputEntryView.InputState, and the visibility values reuse the same
     * ints, so INCORRECT equals INVISIBLE and DEFAULT equals SKIP_VISIBLE.
     */
    class InputState {
        final static int DEFAULT = 0;
        final static int CORRECT = 1;
        final static int INCORRECT = 2;
        final static int VISIBLE = 1;
        final static int INVISIBLE = 2;
        final static int SKIP_VISIBLE = 0;
    }

    public void setObjectAnimation(View view){
        // Fades a view in from alpha 0 to 1 over 500 ms; visibility is left to the caller.
        ObjectAnimator oa = ObjectAnimator.ofFloat(view,
                "alpha",0 ,1);
        oa.setDuration(500);
        oa.start();
    }
}
