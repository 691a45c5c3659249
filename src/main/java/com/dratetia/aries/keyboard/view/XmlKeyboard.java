package com.dratetia.aries.keyboard.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/*********************************************************************************
 * XmlKeyboard
 *
 * The custom keyboard built from an XML layout resource.
 *
 *********************************************************************************
 */
class XmlKeyboard extends Keyboard {
    /**
     * Adds nothing to Keyboard; the layout resource id goes to the superclass unchanged.
     */
    XmlKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
}
