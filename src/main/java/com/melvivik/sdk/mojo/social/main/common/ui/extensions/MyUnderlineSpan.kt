/*
 * Provides a character span that only turns on underlining in the paint and skips a null paint.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.text.TextPaint
import android.text.style.CharacterStyle

class MyUnderlineSpan : CharacterStyle() {

    override fun updateDrawState(paint: TextPaint?) {
        paint?.isUnderlineText = true
    }
}
