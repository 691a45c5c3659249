/*
 * Holds the numeric keys layout's views as final fields set once in the constructor. It routes the
 * one data-binding variable, the keypad's view model, to setViewModel, which a subclass
 * implements. setVariable returns true only for BindingIds.viewModel and false for any other id,
 * so the binding framework can tell the variable was not taken. onFieldChange always returns
 * false, so no observed field change here marks the binding dirty.
 */
package app.keypad;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bindings.BindingIds;
import keys.KeypadViewModel;

/**
 * Base of the numeric keys binding: the nineteen keys, the math keys row and the root, fixed at
 * construction, and the one variable, the keypad's view model.
 */
public abstract class ViewDataBindingBase extends ViewDataBinding {
    public final TextView key1;
    public final TextView key2;
    public final TextView key3;
    public final TextView key4;
    public final TextView key5;
    public final TextView key6;
    public final TextView key7;
    public final TextView key8;
    public final TextView key9;
    public final TextView key10;
    public final TextView key11;
    public final TextView key12;
    public final TextView key13;
    public final TextView key14;
    public final TextView key15;
    public final TextView key16;
    public final TextView key17;
    public final TextView key18;
    public final TextView key19;
    public final LinearLayout mathKeys;
    public final LinearLayout rootLayout;

    /**
     * Protected so subclass code can read it. Nothing in this class assigns it, so it stays null
     * until a subclass does.
     */
    protected KeypadViewModel viewModel;

    protected ViewDataBindingBase(Object bindingComponent, View root, int localFieldCount,
            TextView key1, TextView key2, TextView key3, TextView key4, TextView key5,
            TextView key6, TextView key7, TextView key8, TextView key9, TextView key10,
            TextView key11, TextView key12, TextView key13, TextView key14, TextView key15,
            TextView key16, TextView key17, TextView key18, TextView key19,
            LinearLayout mathKeys, LinearLayout rootLayout) {
        // ViewDataBinding sizes its slots for observed local fields from localFieldCount.
        super(bindingComponent, root, localFieldCount);
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
        this.key6 = key6;
        this.key7 = key7;
        this.key8 = key8;
        this.key9 = key9;
        this.key10 = key10;
        this.key11 = key11;
        this.key12 = key12;
        this.key13 = key13;
        this.key14 = key14;
        this.key15 = key15;
        this.key16 = key16;
        this.key17 = key17;
        this.key18 = key18;
        this.key19 = key19;
        this.mathKeys = mathKeys;
        this.rootLayout = rootLayout;
    }

    public abstract void setViewModel(KeypadViewModel viewModel);

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingIds.viewModel == variableId) {
            // A non-null value of another type under this id makes the cast throw
            // ClassCastException. A null value is passed on as null.
            setViewModel((KeypadViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
