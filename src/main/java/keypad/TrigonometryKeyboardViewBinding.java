package keypad;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.keypad.KeyboardPageBinding;
import com.dratetia.aries.R;

/**
 * Binds the keys of R.layout.trigonometry_keyboard_view: the six functions and the degree key.
 */
public class TrigonometryKeyboardViewBinding extends KeyboardPageBinding {
    private static final int[] KEY_IDS = {
            R.id.keySin, R.id.keyCos, R.id.keyTan, R.id.keyCot, R.id.keySec, R.id.keyCsc,
            R.id.keyDegree};

    public TrigonometryKeyboardViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, KEY_IDS);
    }
}
