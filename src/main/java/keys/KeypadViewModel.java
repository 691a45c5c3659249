package keys;

import android.view.View;

import input.KeyboardActionHandler;

/**
 * The keypad's view model: a key click hands the code that the key carries as its tag to the
 * keyboard's handler.
 */
public class KeypadViewModel {
    private final KeyboardActionHandler handler;

    public KeypadViewModel(KeyboardActionHandler handler) {
        this.handler = handler;
    }

    public void onKeyClick(View key) {
        Object tag = key.getTag();
        if (tag != null) {
            handler.onKeyCode(Integer.parseInt(tag.toString().trim()));
        }
    }
}
