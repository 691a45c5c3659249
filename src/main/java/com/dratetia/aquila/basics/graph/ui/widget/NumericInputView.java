/*
 * Edits one variable's value as text: each edit is parsed into a float, passed to the base view,
 * and checked against the variable's range, with the title and field restyled to match.
 * bindVariable picks the keyboard type from the variable's decimal places before delegating.
 * setConstraintValue writes a value from outside, and the Done action normalises the text and
 * commits an in-range value. Parsing tries Float.valueOf first and falls back to the default
 * locale's number format. The text selection menu is suppressed.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.graph.data.Variable;
import com.dratetia.aquila.common.KeyboardUtils;

import java.text.NumberFormat;
import java.text.ParsePosition;

import util.TextViewUtils;

public class NumericInputView extends VariableView implements
        TextView.OnEditorActionListener, TextWatcher, View.OnFocusChangeListener {
    private TextView titleView;
    private PreImeEditText valueEditText;

    public NumericInputView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_graph_input_numeric, this, true);

        titleView = (TextView)findViewById(R.id.title);
        valueEditText = findViewById(R.id.value);

        valueEditText.setOnEditorActionListener(this);
        valueEditText.addTextChangedListener(this);
        valueEditText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
        valueEditText.setOnFocusChangeListener(this);
        valueEditText.setLongClickable(false);
        valueEditText.setTextIsSelectable(false);

        // Together with the two calls above, this keeps the copy and paste menu from appearing,
        // because the callback's onCreateActionMode returns false and no action mode starts.
        valueEditText.setCustomSelectionActionModeCallback(getActionModeCallback());
    }

    /**
     * Both branches return callbacks that decline every action mode; from API level M the
     * Callback2 subtype is used.
     */
    private ActionMode.Callback getActionModeCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new ActionMode.Callback2() {
                @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override public void onDestroyActionMode(ActionMode mode) {

                }
            };
        } else {
            return new ActionMode.Callback() {
                @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override public void onDestroyActionMode(ActionMode mode) {

                }
            };
        }
    }

    @Override
    protected TextView getTitleTextView() {
        return titleView;
    }

    /**
     * Out of range, or with no variable bound, the title and value switch to the invalid styles.
     * The title then shows the constraint's min and max through the invalid-entry string when
     * constraints exist, and is otherwise empty. When the value is valid the title shows the
     * variable's label.
     */
    private void updateValidity(float val) {
        Context context = getContext();
        boolean isValid = variable != null && variable.isWithInRange(val);
        String newHintStr = isValid ? variable.label : "";
        int newTitleStyle = R.style.Aquila_Graph_Label;
        int newValueTextStyle = R.style.Aquila_Graph_Numeric;

        if (!isValid) {
            newTitleStyle = R.style.Aquila_Graph_Label_Invalid;
            newValueTextStyle = R.style.Aquila_Graph_Numeric_Invalid;
            if (variable != null) {
                if (variable.constraints != null) {
                    newHintStr = context.getString(R.string.graph_invalid_numeric_entry,
                            formatValue(variable.constraints.min), formatValue(variable.constraints.max));
                }
            }
        }

        TextViewUtils.setText(titleView, newHintStr);
        titleView.setTextAppearance(context, newTitleStyle);
        valueEditText.setTextAppearance(context, newValueTextStyle);
    }

    @Override
    public VariableView bindVariable(Variable variable) {
        // With no variable, or decimals of zero or less, the keyboard accepts signed whole
        // numbers. A positive decimals count adds the decimal flag so a point can be typed.
        int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        int decimalPlaces = variable != null ? variable.decimals : 0;
        if (decimalPlaces > 0) {
            inputType |= (InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        valueEditText.setInputType(inputType);

        return super.bindVariable(variable);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean result = false;

        // Other editor actions return false so the default handling still runs.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            // Parses, rewrites the text in formatted form, then parses again so the committed
            // value is the one now shown. The setText already fires afterTextChanged, which
            // dispatches it with false; only an in-range value is dispatched again here with true.
            float value = parseValue(valueEditText);
            valueEditText.setText(formatValue(value));
            value = parseValue(valueEditText);
            if (variable != null && variable.isWithInRange(value)) {
                dispatchValue(value, true);
            }

            // When the field had focus, clearing it also reaches the listener through
            // onFocusChange with hasFocus false.
            valueEditText.clearFocus();
            KeyboardUtils.hideKeyboardFromView(valueEditText);

            result = true;
        }

        return result;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Reports focus changes of the inner field with this view as the source.
        if (listener != null) {
            listener.onFocusChange(this, hasFocus);
        }
    }

    @Override
    public void setConstraintValue(float val) {
        // setText triggers afterTextChanged, which dispatches and validates the reparsed text; the
        // explicit updateValidity call then checks val itself.
        valueEditText.setText(formatValue(val));
        updateValidity(val);
    }

    /**
     * Every parse failure ends in the locale parser, which returns 0 for text it cannot fully
     * read, so empty or garbled input reads as 0 instead of throwing.
     */
    private float parseValue(EditText editText) {
        float result = 0f;
        String text = editText.getText().toString();
        try {
            result = Float.valueOf(text);
        } catch (Exception e) {
            result = parseLocaleValue(text);
        }

        return result;
    }

    /**
     * Rejects partial matches: for "12abc" the parser stops at index 2, not the length 5, so the
     * result is 0 rather than 12. In a comma-decimal locale, "1,5" fails Float.valueOf but parses
     * here to 1.5.
     */
    private float parseLocaleValue(String text) {
        ParsePosition position = new ParsePosition(0);
        Number number = NumberFormat.getInstance().parse(text, position);
        if (number == null || position.getIndex() != text.length()) {
            return 0f;
        }
        return number.floatValue();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, programmatic setText calls included, dispatches the parsed value with false
        // and refreshes the validity styling.
        float value = parseValue(valueEditText);
        dispatchValue(value, false);
        updateValidity(value);
    }
}
