/*
 * Base view for editing one Variable: subclasses supply a title view and show a value through
 * setConstraintValue. bindVariable sets the variable that formatting and listener calls refer to.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.TextFormatterKt;

import com.dratetia.aquila.basics.graph.data.Variable;

import java.util.Locale;

public abstract class VariableView extends FrameLayout {
    protected Variable variable;
    protected ValueListener listener;

    public VariableView(@NonNull Context context) {
        super(context);
    }

    public interface ValueListener{
        void onValueChanged(Variable v, float value, boolean userChanged);
        void onFocusChange(View v, boolean hasFocus);
    }

    protected abstract TextView getTitleTextView();

    public abstract void setConstraintValue(float value);

    /**
     * Uses the variable's fractional digit count, so 2 digits shows 3.14159 as 3.14; with no
     * variable bound it rounds to a whole number.
     */
    protected String formatValue(float value){
        int decimals = variable != null ? variable.decimals : 0;
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    /**
     * Every value set through here is reported to the listener as a user change.
     */
    protected void onValueSet(float value){
        dispatchValue(value, true);
    }

    protected void dispatchValue(float value, boolean userChanged){
        if(listener != null){
            listener.onValueChanged(variable, value, userChanged);
        }
    }

    public VariableView setListener(ValueListener listener) { this.listener = listener; return this; }

    /**
     * The variable must not be null, since its label and value are read directly; the title is set
     * as HTML, then the stored value is pushed into the subclass view.
     */
    public VariableView bindVariable(Variable v){
        this.variable = v;

        TextView label = getTitleTextView();
        if(label != null){
            TextFormatterKt.setHtmlText(label, this.variable.label);
        }
        setConstraintValue(this.variable.getConstraintValue());

        return this;
    }
}
