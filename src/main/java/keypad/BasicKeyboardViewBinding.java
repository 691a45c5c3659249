/*
 * Binds the basic keyboard page by handing twenty-five key ids to its base class, and makes the
 * fragment the key handler. The base class is written as app.keypad.BasicKeyboardViewBinding in
 * full because it shares this class's simple name.
 */
package keypad;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.dratetia.aries.R;
import com.dratetia.aries.keyboard.view.BasicKeyboardFragment;

/**
 * Binds the keys of R.layout.basic_keyboard_view: digits, operators, brackets and the keys with
 * variants.
 */
public class BasicKeyboardViewBinding extends app.keypad.BasicKeyboardViewBinding {
    /**
     * Only the ids listed here reach the base constructor, so a key added to the layout must also
     * be added here.
     */
    private static final int[] KEY_IDS = {
            R.id.keyDigit0, R.id.keyDigit1, R.id.keyDigit2, R.id.keyDigit3, R.id.keyDigit4,
            R.id.keyDigit5, R.id.keyDigit6, R.id.keyDigit7, R.id.keyDigit8, R.id.keyDigit9,
            R.id.keyOpenBracket, R.id.keyCloseBracket, R.id.keyFraction, R.id.keyLesser,
            R.id.keyGreater, R.id.keyDivision, R.id.keyExponent, R.id.keyMultiply,
            R.id.keySquareRoot, R.id.keyPlus, R.id.keyMinus, R.id.keyDot, R.id.keyEqual,
            R.id.keyCartesian, R.id.keyAlpha};

    public BasicKeyboardViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, KEY_IDS);
    }

    /**
     * Overrides the base class's setFragment so that the given fragment becomes the key handler
     * through setKeyHandler.
     */
    @Override
    public void setFragment(BasicKeyboardFragment fragment) {
        setKeyHandler(fragment);
    }
}
