/*
 * Binds the advanced keyboard page. It hands the base KeyboardPageBinding a fixed array of
 * nineteen key ids from this layout, and setHandler passes the AdvancedKeyboardFragment on as the
 * handler through the inherited setKeyHandler.
 */
package keypad;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.keypad.KeyboardPageBinding;
import com.dratetia.aries.R;
import com.dratetia.aries.keyboard.view.AdvancedKeyboardFragment;

/**
 * Binds the keys of R.layout.advanced_keyboard_view: primes, matrices, vectors, sets, calculus
 * and logic keys beside the operators.
 */
public class AdvancedKeyboardViewBinding extends KeyboardPageBinding {
    /**
     * Only the ids in this array reach the base binding, so a key added to the layout must also be
     * added here.
     */
    private static final int[] KEY_IDS = {
            R.id.keyPrime, R.id.keyMatrix, R.id.keyUnitVector, R.id.keySuperSubScript,
            R.id.keyElement, R.id.keyIntegral, R.id.keySigma, R.id.keyTilde, R.id.keyDot,
            R.id.keyEqual, R.id.keyCartesian, R.id.keyAlpha, R.id.keyDivision, R.id.keyMultiply,
            R.id.keyPlus, R.id.keyMinus, R.id.keyEulerNumber, R.id.keyImaginary,
            R.id.keyParentheses};

    public AdvancedKeyboardViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, KEY_IDS);
    }

    /**
     * This method only forwards the fragment to setKeyHandler, so callers can set the handler
     * without using the base binding's method.
     */
    public void setHandler(AdvancedKeyboardFragment handler) {
        setKeyHandler(handler);
    }
}
