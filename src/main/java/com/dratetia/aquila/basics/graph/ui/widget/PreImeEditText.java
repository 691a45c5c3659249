/*
 * Text field that handles the back key before the keyboard does: on release it drops focus, hides
 * the keyboard and returns true so the key goes no further.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.dratetia.aquila.common.KeyboardUtils;

public class PreImeEditText extends AppCompatEditText {

    public PreImeEditText(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back is consumed; the press and all other keys follow the normal
        // path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
            KeyboardUtils.hideKeyboardFromView(this);
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
