package app.keypad;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.dratetia.aries.keyboard.view.BasicKeyboardFragment;

/**
 * Binding of R.layout.basic_keyboard_view: its keys, with the page fragment as their click handler.
 */
public abstract class BasicKeyboardViewBinding extends KeyboardPageBinding {

    protected BasicKeyboardViewBinding(DataBindingComponent bindingComponent, View root, int[] keyIds) {
        super(bindingComponent, root, keyIds);
    }

    public abstract void setFragment(BasicKeyboardFragment fragment);
}
