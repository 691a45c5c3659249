/*
 * A character span that underlines text in a given colour with thickness 5. It calls TextPaint's
 * setUnderlineText(int, float) through reflection and falls back to the plain underline when the
 * lookup or the call throws.
 */
package app.assessment2;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import java.lang.reflect.Method;

public class UnderlineStyle extends CharacterStyle implements UpdateAppearance {

    private final int underlineColor;

    public UnderlineStyle(int underlineColor) {
        this.underlineColor = underlineColor;
    }

    @Override public void updateDrawState(TextPaint tp) {

        // colored underline with thickness 5, looked up reflectively
        try {
            Method method = TextPaint.class.getMethod("setUnderlineText", int.class, float.class);
            method.invoke(tp, underlineColor, 5f);
        } catch (Exception ex) {
            // fall back to the plain underline API
            tp.setUnderlineText(true);
        }
    }
}
