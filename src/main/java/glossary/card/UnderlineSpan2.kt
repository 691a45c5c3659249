/*
 * Draws underlined text in a chosen color and thickness by calling TextPaint's
 * setUnderlineText(int, float) through reflection.
 */
package glossary.card

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

class UnderlineSpan2(private val color: Int, private val thickness: Float) : CharacterStyle(),
    UpdateAppearance {

    override fun updateDrawState(textPaint: TextPaint) {
        try {
            val method = TextPaint::class.java.getMethod(
                "setUnderlineText", Int::class.javaPrimitiveType, Float::class.javaPrimitiveType
            )
            method.invoke(textPaint, color, thickness)
        } catch (e: Exception) {
            // If that method cannot be found or invoked, a plain underline is drawn and the color
            // and thickness are dropped.
            textPaint.isUnderlineText = true
        }
    }
}
