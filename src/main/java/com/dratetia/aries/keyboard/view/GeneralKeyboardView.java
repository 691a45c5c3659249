/*
 * Keyboard view that turns a long press on a key whose first code is KEYCODE_CANCEL into
 * onKey(-100, null) and consumes it. Every other key keeps the default long-press handling.
 */
package com.dratetia.aries.keyboard.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class GeneralKeyboardView extends KeyboardView {

    public GeneralKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener().onKey(-100, null);
            return true;
        }else{
            return super.onLongPress(key);
        }
    }
}
