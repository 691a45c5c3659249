/*
 * Pairs a hint TextView with a TextInputEditText for one quiz term, and tracks that term's answer
 * state (DEFAULT, CORRECT, INCORRECT) and attempt count. Pressing Done hides the keyboard and, 100
 * ms later, compares the trimmed input to the term, moves to CORRECT or INCORRECT, and reports
 * through EntryListener. showTerm and onSkip are the other ways out of DEFAULT. updateView turns
 * state into UI: in DEFAULT the field stays focusable and requests the keyboard; otherwise it
 * appends a result icon, locks the field and calls onAnswerLocked. State is kept across recreation
 * in a Bundle unless a fresh bind already happened.
 */
package com.dratetia.aquila.quiz.textinput.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.aquila.common.KeyboardUtils;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.quiz.R;

/**
 * TextInputEntryView composed of:
 * <ul>
 * <li>TextView: hintView - hint text (localized)</li>
 * <li>TextInputEditText: editBox - user input control.  Handles the edit box border styling</li>
 * </ul>
 */

public class TextInputEntryView extends LinearLayout
        implements TextView.OnEditorActionListener  {

    /**
     * Term being asked; null until bindTerm or a restore supplies one, and submitAnswer does
     * nothing while it is null.
     */
    protected TermDef termDef;
    /**
     * Counts submits and skips for the current term; only a fresh bindTerm resets it.
     */
    protected int attempts = 0;
    /**
     * One of the InputState values; anything but DEFAULT means the answer is locked.
     */
    protected int inputState = InputState.DEFAULT;
    protected EntryListener listener;

    protected TextView hintView;
    protected TextInputEditText answerView;

    /** When true we don't honor restoreInstanceState */
    private boolean fresh = false;

    // Counts a skipped attempt and reports it to the listener
    private final View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            attempts++;
            if (listener != null) {
                listener.onAttempt(termDef, attempts);
            }
        }
    };

/** Constructor: ______________________________________________________________________________*/

    public TextInputEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        // Inflated with attachToRoot true, so the hint and answer views are children of this
        // layout and are found by id below.
        LayoutInflater.from(context).inflate(R.layout.view_textinput_entry, this, true);
        hintView = (TextView) findViewById(R.id.hint);
        answerView = (TextInputEditText) findViewById(R.id.answer);
        // Posted so listeners and the first updateView, with its keyboard request, run after
        // construction once the view is attached.
        post(() -> attachListeners());
    }

    private void attachListeners() {
        answerView.setOnEditorActionListener(this);

        updateView();
        answerView.setOnFocusChangeListener((view, focused) -> onFocusChanged(view, focused));
    }

    private void updateView() {
        // The hint text is the same in every state; only the answer field changes per state.
        int hint = R.string.text_name_that_term;
        Context context = getContext();

        // Each call re-applies the whole state. For CORRECT and INCORRECT, appendImage adds the
        // icon only when none is present, so repeated calls do not stack icons.
        switch (inputState) {
            case InputState.DEFAULT:
                answerView.setCursorVisible(true);
                answerView.setFocusable(true);
                toggleKeyboard(true);

                break;

            case InputState.CORRECT:
                appendImage(getResources().getDrawable(R.drawable.ic_belvivio_correct_sign_18dp));
                answerView.setCursorVisible(false);
                answerView.setFocusable(false);
                // listener is called without a null check, so setEventListener must run before a
                // locked state is displayed.
                listener.onAnswerLocked();

                break;

            case InputState.INCORRECT:
                appendImage(getResources().getDrawable(R.drawable.ic_incorrect));
                answerView.setCursorVisible(false);
                answerView.setFocusable(false);
                listener.onAnswerLocked();

                break;
        }

        hintView.setText(hint);
        hintView.setContentDescription(context.getString(hint));

        // Recolors the underline to match; TextInputEditText ignores an unchanged state.
        answerView.setState(inputState);
    }

    //Compares the typed answer with the term and reports the result
    private void submitAnswer() {
        // With no term there is nothing to compare, so the state stays DEFAULT and nothing is
        // reported.
        if (termDef == null || TextUtils.isEmpty(termDef.getTerm().toString())) {
            return;
        }

        CharSequence cs = answerView.getText();
        String input = cs.toString().trim();
        // The trimmed, lowercased input is compared with the term, which is lowercased first and
        // then HTML-decoded. For example, the term "Caf&eacute;" becomes "café", so entities and
        // tags never have to be typed. Only leading and trailing spaces are ignored; inner spaces
        // must match.
        boolean match = TextUtils.equals(
                input.toLowerCase(),
                Html.fromHtml(termDef.getTerm().toString().toLowerCase()).toString()
        );

        // attempts includes this submission, so the first submit reports 1.
        inputState = match ? InputState.CORRECT : InputState.INCORRECT;
        attempts++;
        updateView();

        if (listener != null) {
            listener.onAnswerSubmitted(termDef, input, match, attempts);
        }
    }

    /**
     * True when any ImageSpan covers the text; appendImage checks it so a second result icon is
     * never added.
     */
    public boolean hasImageSpan(EditText textView){
        Editable s = textView.getEditableText();
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        return spans.length != 0;
    }

    //Figures out what to show when the show-term button is pressed
    public void showTerm() {
        // Typed text is replaced with the term, which drops any icon span; forcing CORRECT then
        // makes updateView add the correct-sign icon and lock the field. termDef must already be
        // bound, and attempts is not changed.
        answerView.setText(termDef.getTerm().toString());

        if (listener != null) {
            listener.onShowAnswer(termDef);
        }

        inputState = InputState.CORRECT;
        updateView();
    }


    public void onSkip(TextView skipView) {
        // Counts the skip as one more attempt and disables the skip view so it cannot be counted
        // twice; inputState is left as it is.
        attempts++;
        if (listener != null) {
            listener.onAttempt(termDef, attempts);
        }
        skipView.setEnabled(false);
    }

    /**
     * With fresh false only the term is swapped, and the current state, attempts and text are
     * shown again. With fresh true they are reset, and the fresh flag stays set so a later restore
     * will not overwrite them.
     */
    public void bindTerm(TermDef termDef, boolean fresh) {
        this.termDef = termDef;

        if (fresh) {
            this.fresh = true;
            inputState = InputState.DEFAULT;
            attempts = 0;
            answerView.setText("");
        }

        updateView();
    }

    public void appendImage(Drawable drawable) {
        SpannableStringBuilder builder;
        // Appends two spaces and a dot, then puts the ImageSpan over the dot. Example: "cat"
        // becomes "cat  ." (length 6) and the span covers index 5 to 6.
        if(!hasImageSpan(answerView)) {
            // An ImageSpan's drawable needs bounds; using the intrinsic size draws it at its
            // natural size.
            drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
            //add a placeholder text for the ImageSpan
            answerView.getText().insert(answerView.length(), "  .");
            builder = new SpannableStringBuilder( answerView.getText() );
            //set the image span
            builder.setSpan( new ImageSpan(drawable), answerView.length()-1, answerView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        }else{
            builder = new SpannableStringBuilder( answerView.getText() );
        }

        answerView.setText(builder);
    }

    public void toggleKeyboard(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first so the keyboard attaches to this field; SHOW_IMPLICIT marks
            // the request as not made directly by the user.
            if (visible) {
                answerView.requestFocus();
                imm.showSoftInput(answerView, InputMethodManager.SHOW_IMPLICIT);
            }
            else {
                imm.hideSoftInputFromWindow(answerView.getWindowToken(), 0);
            }
        }
    }

/** event handlers: ___________________________________________________________________________*/

    /** intercept the "enter/done" action on the soft-keypad and submit the answer*/
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only DEFAULT with non-empty text submits; Done on an empty or locked field is consumed
        // and does nothing.
        if (inputState == InputState.DEFAULT
                && EditorInfo.IME_ACTION_DONE == actionId
                && !TextUtils.isEmpty(answerView.getText())) {
            // The context must be an Activity, or this cast throws.
            KeyboardUtils.hideKeyboard((Activity)getContext());
            // submitDelayed checks the state again, so a second Done within the 100 ms cannot
            // submit twice.
            postDelayed(() -> submitDelayed(), 100);
        }

        return true; //indicate that the action has been handled...don't propagate to others
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            // A fresh bindTerm wins over saved data; the parent state is still restored below.
            if (!fresh) { // we've already been bound...don't restore
                termDef = (TermDef) b.getParcelable("TextInputEntryView.dordaLia");
                attempts = b.getInt("TextInputEntryView.attempts");
                int savedState = b.getInt("TextInputEntryView.inputState");
                // Only the three known values are taken; any other saved int leaves inputState
                // unchanged.
                switch (savedState) {
                    case InputState.DEFAULT:
                        inputState = InputState.DEFAULT;
                        break;
                    case InputState.CORRECT:
                        inputState = InputState.CORRECT;
                        break;
                    case InputState.INCORRECT:
                        inputState = InputState.INCORRECT;
                        break;
                }
            }

            state = b.getParcelable("TextInputEntryView.parentState");
            // Falls back to EMPTY_STATE so the parent never receives null.
            state = state != null ? state : BaseSavedState.EMPTY_STATE;
            super.onRestoreInstanceState(state);

            // Re-applies the restored state to the UI, adding the result icon again if it is
            // missing.
            updateView();
        }
        else {
            // A non-Bundle state is not passed on; the parent restores from the empty state
            // instead.
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent's state is wrapped next to this view's fields under keys prefixed with the
        // class name, the same keys onRestoreInstanceState reads.
        Bundle b = new Bundle();
        b.putParcelable("TextInputEntryView.parentState", super.onSaveInstanceState());

        b.putInt("TextInputEntryView.attempts", attempts);
        b.putInt("TextInputEntryView.inputState", inputState);
        b.putParcelable("TextInputEntryView.dordaLia", termDef);
        return b;
    }


    private void onFocusChanged(View v, boolean focused) {
        if (!focused) {
            toggleKeyboard(false);
        }
    }

    private void submitDelayed() {
        // The state may have changed during the delay, for example through an earlier queued
        // submit or showTerm.
        if (inputState == InputState.DEFAULT) {
            submitAnswer();
        }
    }


/** accessors and properties: _________________________________________________________________*/
    public void setEventListener(EntryListener listener) {
        this.listener = listener;
    }

    public void setValue(TermDef termDef) {
        // Binds without resetting state, attempts or text.
        bindTerm(termDef, false);
    }

/** class: InputState ______________________________________________________________________________*/

    public interface InputState {
        /**
         * Same ints as TextInputView's own InputState result constants.
         */
        int DEFAULT = 0;
        int CORRECT = 1;
        int INCORRECT = 2;
    }

    /**
     * onAnswerSubmitted follows each Done submission, onShowAnswer comes from showTerm before the
     * state flips, onAnswerLocked whenever updateView shows a locked state (restores included),
     * and onAttempt for a skip.
     */
    public interface EntryListener {
        void onAnswerSubmitted(TermDef termDef, String answer, boolean isAnswer, int attemptCount);

        void onShowAnswer(TermDef termDef);

        void onAnswerLocked();

        void onAttempt(TermDef termDef, int attempts);
    }
}
