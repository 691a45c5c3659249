package app.assessment2

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

/**
 * A [CharacterStyle] that leaves the text paint unchanged, so the text keeps a plain appearance.
 */
class PlainAppearanceSpan : CharacterStyle(), UpdateAppearance {
    /**
     * No-op: the span is attached, but the paint is left as given.
     */
    override fun updateDrawState(textPaint: TextPaint) {}
}
