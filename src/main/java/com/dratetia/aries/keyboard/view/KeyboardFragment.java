/*
 * Hosts a KeyboardView keyboard with three layouts built from XML resources, one letter layout and
 * two symbol layouts, and acts as its key listener. onKey turns delete into a listener call and
 * handles shift and the two layout-switch codes itself. Every other code goes to
 * listener.onKeyCode, uppercased first if shift is on. Every layout change here goes through
 * switchKeyboard, which reapplies the view settings each time. Shift lasts for one character:
 * typing while shifted turns it off again.
 */
package com.dratetia.aries.keyboard.view;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.dratetia.aries.R;

import java.util.Objects;

public class KeyboardFragment extends BaseKeyboardFragment
        implements KeyboardView.OnKeyboardActionListener {
    /**
     * One XmlKeyboard per layout, created once in initKeyboards and reused; onKey tells the
     * current layout apart by reference comparison with these fields.
     */
    private GeneralKeyboardView    keyboardView;
    private XmlKeyboard            qwertyKeyboard;
    private XmlKeyboard            symbolsKeyboard;
    private XmlKeyboard            symbolsAlternateKeyboard;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.general_keyboard, container, false);
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        initKeyboards(view);
    }

    public void initKeyboards(View view) {
        keyboardView = view.findViewById(R.id.generalKeyboardView);

        // All three layouts are parsed up front, and the letter layout is shown first.
        qwertyKeyboard = new XmlKeyboard(getActivity(), R.xml.qwerty);
        symbolsKeyboard = new XmlKeyboard(getActivity(), R.xml.symbols);
        symbolsAlternateKeyboard = new XmlKeyboard(getActivity(), R.xml.symbols_alternate);

        switchKeyboard(qwertyKeyboard);
    }

    public void switchKeyboard(XmlKeyboard keyboard) {
        // Reapplied on every switch: previews stay off and this fragment stays the action
        // listener; requireNonNull throws if the fragment has no activity, and
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the system soft keyboard hidden.
        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);

        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Delete is checked before any keyboardView test, so it reaches the listener even when no
        // view is set.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (listener != null) {
                listener.onDelete();
            }
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            toggleShift();
        } else if (keyboardView != null && primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            Keyboard current = keyboardView.getKeyboard();

            if (current == symbolsKeyboard || current == symbolsAlternateKeyboard) {
                switchKeyboard(qwertyKeyboard);
            } else {
                switchKeyboard(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
            }
        } else if (keyboardView != null && primaryCode == -100) {
            // Toggles between the two symbol layouts
            Keyboard current = keyboardView.getKeyboard();

            // From qwertyKeyboard this code also leads to symbolsKeyboard, since only
            // symbolsKeyboard itself leads to the alternate layout.
            if (current == symbolsKeyboard) {
                switchKeyboard(symbolsAlternateKeyboard);
                symbolsAlternateKeyboard.setShifted(false);
            } else {
                switchKeyboard(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
            }
        } else {
            // Uppercasing and then toggling shift off makes shift apply to one key, e.g. 113 ('q')
            // is sent as 81 ('Q'); codes without an uppercase form pass through unchanged.
            if (keyboardView != null && keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
                toggleShift();
            }

            if (listener != null) {
                listener.onKeyCode(primaryCode);
            }
        }
    }

    /**
     * The new shift state is the view's current one flipped, so it stays in step even after a
     * layout switch.
     */
    private void toggleShift() {
        if (keyboardView != null) {
            boolean shifted = !keyboardView.isShifted();

            keyboardView.setShifted(shifted);
            // invalidateAllKeys redraws every key so the new shift state shows at once.
            keyboardView.invalidateAllKeys();

            // The shift key is looked up in whichever layout is current, through that keyboard's
            // shift key index.
            Keyboard.Key controlKey =
                    keyboardView.getKeyboard().getKeys()
                            .get(keyboardView.getKeyboard().getShiftKeyIndex());

            // On API 29 and later the icon is tinted with a BlendModeColorFilter, earlier with the
            // PorterDuff overload; black marks shift on and key_space_color marks it off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                controlKey.icon.setColorFilter(
                        new BlendModeColorFilter(
                                ContextCompat.getColor(
                                        Objects.requireNonNull(getActivity()),
                                        shifted ? android.R.color.black : R.color.key_space_color
                                ),
                                BlendMode.SRC_ATOP
                        )
                );
            } else {
                controlKey.icon.setColorFilter(
                        ContextCompat.getColor(
                                Objects.requireNonNull(getActivity()),
                                shifted ? android.R.color.black : R.color.key_space_color
                        ),
                        PorterDuff.Mode.SRC_IN
                );
            }
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
}
