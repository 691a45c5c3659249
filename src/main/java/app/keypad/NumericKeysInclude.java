package app.keypad;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import keys.KeypadViewModel;

/**
 * The binding of the numeric_keys layout as an include of another keypad layout: it takes the
 * keypad's view model and a click listener from the binding that includes it.
 */
public abstract class NumericKeysInclude extends ViewDataBinding {

    protected NumericKeysInclude(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(KeypadViewModel viewModel);

    public abstract void setListener(View.OnClickListener listener);
}
