package app.keypad;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.dratetia.aries.keyboard.view.GreekKeyboardFragment;

/**
 * Binding of R.layout.greek_keyboard_view: its keys, with the page fragment as their click handler.
 */
public abstract class GreekKeyboardViewBinding extends KeyboardPageBinding {

    protected GreekKeyboardViewBinding(DataBindingComponent bindingComponent, View root, int[] keyIds) {
        super(bindingComponent, root, keyIds);
    }

    public abstract void setFragment(GreekKeyboardFragment fragment);
}
