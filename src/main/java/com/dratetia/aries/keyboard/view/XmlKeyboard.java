package com.dratetia.aries.keyboard.view;

import android.content.Context;

/*********************************************************************************
 * XmlKeyboard
 *
 * The custom keyboard built from an XML layout resource.
 *
 *********************************************************************************
 */
class XmlKeyboard extends CustomKeyboard {
    /**
     * Adds nothing to CustomKeyboard; the layout resource id goes to the superclass unchanged.
     */
    XmlKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
}
