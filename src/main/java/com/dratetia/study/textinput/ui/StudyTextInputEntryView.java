/*
 * Shows an answer field and checks the typed text against a term's term or definition, depending
 * on the value passed to configure. When the user presses Done on a non-empty answer while
 * editing, the keyboard is hidden and checkAnswer runs 100ms later. The check locks the field as
 * correct (1) or wrong (2), counts the attempt and reports the result through Listener. The
 * field's editor action and focus listeners are attached in a posted runnable after init. The
 * term, attempt count and state are saved and restored through the view's instance state.
 */
package com.dratetia.study.textinput.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.KeyboardUtils;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.study.textinput.R;

import os.ImageResult;
import os.TextInputTheme;

public class StudyTextInputEntryView extends LinearLayout implements TextView.OnEditorActionListener {
    /**
     * The view inflated with id answer. The layout must declare it as StudyTextInputEditText, or
     * the cast in init fails.
     */
    protected StudyTextInputEditText answerField;
    /**
     * Raised by checkAnswer, onAttemptSubmitted and clickListener. Only configure with shouldReset
     * sets it back to 0.
     */
    protected int attempts = 0;
    protected Listener listener;
    // 0 = editing, 1 = correct, 2 = wrong
    protected int inputState = 0;
    protected TermDef term;
    /**
     * Once configure sets this during a reset, onRestoreInstanceState keeps the configured term,
     * attempts and state instead of the saved ones.
     */
    private boolean resetPending = false;
    private boolean showHint;
    private TextInputTheme theme;
    private boolean useDefinition;
    /**
     * Each click adds one attempt and reports the new total, so a count of 2 becomes 3 and
     * onAttempt(term, 3) is called.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StudyTextInputEntryView textInputEntryView = StudyTextInputEntryView.this;
            int i = textInputEntryView.attempts + 1;
            textInputEntryView.attempts = i;
            Listener listener2 = textInputEntryView.listener;
            if (listener2 != null) {
                listener2.onAttempt(textInputEntryView.term, i);
            }
        }
    };

    public StudyTextInputEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Mode 2 gets the error background and any other mode gets the normal one. Because updateState
     * calls this after answerField.setState, this choice replaces the background chosen there,
     * including in state 1.
     */
    private void applyTheme(TextInputTheme theme2, int mode) {
        ((AppCompatEditText) findViewById(R.id.answer)).setTextColor(ContextCompat.getColor(getContext(), ImageResult.textColor(theme2)));
        ((AppCompatEditText) findViewById(R.id.answer)).setHintTextColor(ContextCompat.getColor(getContext(), ImageResult.textColor(theme2)));
        if (mode == 2) {
            ((AppCompatEditText) findViewById(R.id.answer)).setBackgroundDrawable(ContextCompat.getDrawable(getContext(), ImageResult.errorBackground(theme2)));
        } else {
            ((AppCompatEditText) findViewById(R.id.answer)).setBackgroundDrawable(ContextCompat.getDrawable(getContext(), ImageResult.background(theme2)));
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_study_text_input_entry, this, true);
        this.answerField = (StudyTextInputEditText) findViewById(R.id.answer);
        this.answerField.setTheme(this.theme);
        // Posting delays the listener setup and the first updateState until after the constructor
        // has returned.
        post(new Runnable() {
            @Override
            public final void run() {
                StudyTextInputEntryView.this.setupListeners();
            }
        });
    }

    private void setupListeners() {
        this.answerField.setOnEditorActionListener(this);
        updateState();
        this.answerField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                StudyTextInputEntryView.this.onAnswerFocusChanged(view, hasFocus);
            }
        });
    }

    /**
     * Locked states 1 and 2 hide the cursor, block focus and call onInputLocked each time this
     * runs. That includes configure calls without a reset and restores. Every path hides the
     * keyboard.
     */
    private void updateState() {
        switch (this.inputState) {
            case 0:
                this.answerField.setCursorVisible(true);
                this.answerField.setFocusable(true);
                break;
            case 1:
            case 2:
                this.answerField.setCursorVisible(false);
                this.answerField.setFocusable(false);
                if (this.listener != null) {
                    this.listener.onInputLocked();
                }
                break;
        }
        setKeyboardVisible(false);
        this.answerField.setState(this.inputState);
        applyTheme(this.theme, this.inputState);
    }

    private void checkAnswer() {
        // Picks the definition when useDefinition is set and the term text otherwise. This is null
        // when there is no term.
        String definition = this.term == null ? null : (this.useDefinition ? this.term.getDefinition() : this.term.getTerm()).toString();
        // With no term or empty expected text, the state and attempts stay unchanged and the
        // listener is not called.
        if (this.term == null || TextUtils.isEmpty(definition)) {
            return;
        }
        String trim = this.answerField.getText().toString().trim();
        // Trims the typed text and ignores case. The expected text is lowercased and then
        // HTML-decoded, so typed "a & b" matches "A &amp; B".
        boolean equals = TextUtils.equals(trim.toLowerCase(), Html.fromHtml(definition.toLowerCase()).toString());
        // Either result locks the field. A first check moves attempts from 0 to 1, and that count
        // is passed to onAnswerChecked.
        this.inputState = equals ? 1 : 2;
        this.attempts++;
        updateState();
        Listener listener2 = this.listener;
        if (listener2 != null) {
            listener2.onAnswerChecked(this.term, trim, equals, this.attempts);
        }
    }

    /**
     * The reveal is reported first. The field is then locked in the correct state without counting
     * an attempt.
     */
    public void revealAnswer() {
        Listener listener2 = this.listener;
        if (listener2 != null) {
            listener2.onAnswerRevealed(this.term);
        }
        this.inputState = 1;
        updateState();
    }

    public void onAttemptSubmitted(TextView v) {
        int i = this.attempts + 1;
        this.attempts = i;
        Listener listener2 = this.listener;
        if (listener2 != null) {
            listener2.onAttempt(this.term, i);
        }
    }

    /**
     * Without a reset, the existing text, state and attempts are kept and only the theme is
     * reapplied. With a reset, state 2 goes back to 0 and the field becomes editable again.
     */
    public void configure(TermDef term2, boolean shouldReset, TextInputTheme theme2, boolean showHint2, boolean useDefinition2) {
        this.term = term2;
        this.theme = theme2;
        this.showHint = showHint2;
        this.useDefinition = useDefinition2;
        this.answerField.setTheme(this.theme);
        if (shouldReset) {
            this.resetPending = true;
            this.inputState = 0;
            this.attempts = 0;
            this.answerField.setText("");
        }
        updateState();
    }

    /**
     * When showing, focus is requested first so the soft input targets this field. Flag 1 is
     * SHOW_IMPLICIT. Hiding uses the field's window token.
     */
    public void setKeyboardVisible(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (visible) {
                this.answerField.requestFocus();
                imm.showSoftInput(this.answerField, 1);
                return;
            }
            imm.hideSoftInputFromWindow(this.answerField.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Acts only while editing, on IME_ACTION_DONE, with non-empty text. The context must be an
        // Activity or the cast fails.
        if (this.inputState == 0 && EditorInfo.IME_ACTION_DONE == actionId && !TextUtils.isEmpty(this.answerField.getText())) {
            KeyboardUtils.hideKeyboard((Activity) getContext());
            // The check runs 100ms after the keyboard is asked to hide.
            postDelayed(new Runnable() {
                @Override
                public final void run() {
                    StudyTextInputEntryView.this.submitDelayed();
                }
            }, 100L);
        }
        // Returns true for every action, including ignored ones, so the IME's default handling
        // never runs.
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // While a reset is pending the saved fields are skipped, but the parent state below is
            // still restored.
            if (!this.resetPending) {
                this.term = (TermDef) bundle.getParcelable("TextInputEntryView.dordaLia");
                this.attempts = bundle.getInt("TextInputEntryView.attempts");
                int currentInputState = bundle.getInt("TextInputEntryView.inputState");
                // Only 0, 1 and 2 are accepted. Any other saved value leaves inputState as it was.
                if (currentInputState == 0) {
                    this.inputState = 0;
                } else if (currentInputState == 1) {
                    this.inputState = 1;
                } else if (currentInputState == 2) {
                    this.inputState = 2;
                }
            }
            Parcelable superState = bundle.getParcelable("TextInputEntryView.parentState");
            if (superState != null) {
                state = superState;
            } else {
                // A Bundle with no parent state hands the superclass an empty state.
                state = BaseSavedState.EMPTY_STATE;
            }
            super.onRestoreInstanceState(state);
            // Reapplies focusability, cursor, keyboard and background for the restored state.
            updateState();
            return;
        }
        super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // These keys must match the ones read in onRestoreInstanceState.
        Bundle state = new Bundle();
        state.putParcelable("TextInputEntryView.parentState", super.onSaveInstanceState());
        state.putInt("TextInputEntryView.attempts", this.attempts);
        state.putInt("TextInputEntryView.inputState", this.inputState);
        state.putParcelable("TextInputEntryView.dordaLia", this.term);
        return state;
    }

    /**
     * Gaining focus brings back the normal background, for example after an error.
     */
    private void onAnswerFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            this.answerField.setBackgroundResource(ImageResult.background(this.theme));
        }
    }

    private void submitDelayed() {
        checkAnswer();
    }

    public void setEventListener(Listener listener2) {
        this.listener = listener2;
    }

    /**
     * Keeps the current theme, shows the hint and compares against the term text rather than the
     * definition.
     */
    public void setValue(TermDef value) {
        // Keeps the current theme and does not reset.
        configure(value, false, this.theme, true, false);
    }

    /**
     * Callbacks receive the term and, where counted, the attempt total after the increment.
     */
    public interface Listener {
        void onAnswerChecked(TermDef termDef, String answer, boolean correct, int attempts);

        void onAnswerRevealed(TermDef termDef);

        void onInputLocked();

        void onAttempt(TermDef termDef, int attempts);
    }
}
