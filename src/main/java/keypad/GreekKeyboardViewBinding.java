/*
 * Binds the Greek keyboard page: its thirteen key ids go to app.keypad.GreekKeyboardViewBinding,
 * and setFragment makes the fragment the key handler. The base class is written in full because it
 * shares this class's name.
 */
package keypad;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.dratetia.aries.R;
import com.dratetia.aries.keyboard.view.GreekKeyboardFragment;

/**
 * Binds the keys of R.layout.greek_keyboard_view: the Greek letters, the dot and the equal key.
 */
public class GreekKeyboardViewBinding extends app.keypad.GreekKeyboardViewBinding {
    /**
     * keyAlphaGreek and keySigmaGreek have ids of their own, separate from the advanced page's
     * keyAlpha and keySigma.
     */
    private static final int[] KEY_IDS = {
            R.id.keyAlphaGreek, R.id.keyBeta, R.id.keyGamma, R.id.keyDelta, R.id.keyTheta,
            R.id.keyLambda, R.id.keyMu, R.id.keyPi, R.id.keySigmaGreek, R.id.keyPhi,
            R.id.keyOmega, R.id.keyDot, R.id.keyEqual};

    public GreekKeyboardViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, KEY_IDS);
    }

    @Override
    public void setFragment(GreekKeyboardFragment fragment) {
        setKeyHandler(fragment);
    }
}
