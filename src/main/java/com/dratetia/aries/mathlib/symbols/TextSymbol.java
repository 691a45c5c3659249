/*
 * Draws a fixed string at the node's total scale and gives the node bounds through a rule sized to
 * the text's measured width and the font's ascent and descent. Both draw and clearChildren change
 * the shared text paint's size and set it back to the base size afterwards.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.TextFieldHelper;

/**
 * Symbol that draws a plain string of text
 */
public class TextSymbol extends AtomNode {

    private final String text;

    public TextSymbol(TextFieldHelper _context, String _text) {

        super(_context);
        text = _text;
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {

        super.draw(canvas, x, y);
        // The text paint is shared, so its size is set for this draw and restored right after.
        context.editor.getTextPaint().setTextSize(context.editor.getBaseSize() * getTotalScale());
        canvas.drawText(text, x + getScaledSize(0.05f), y, context.editor.getTextPaint());
        context.editor.getTextPaint().setTextSize(context.editor.getBaseSize());
    }

    @Override
    protected void clearChildren() {

        super.clearChildren();

        // Null text adds no bounding rule.
        if (text == null)
            return;

        float scale = getTotalScale();
        context.editor.getTextPaint().setTextSize(context.editor.getBaseSize() * scale);

        Rect r = new Rect();
        r.left = 0;
        // Width is measured at the scaled size and includes the 0.05-unit left inset used by draw.
        r.right = (int) context.editor.getTextPaint().measureText(text) + (int) getScaledSize(0.05f);
        Paint.FontMetrics fontMetrics = context.fontMetrics;
        r.top = (int) (fontMetrics.ascent * scale);
        // Height comes from the context font metrics scaled by the total scale, plus 0.07 units
        // below the descent.
        r.bottom = (int) (fontMetrics.descent * scale) + (int) getScaledSize(0.07f);

        RuleSymbol ruleSymbol = new RuleSymbol(context, r);
        childOffsets.put(ruleSymbol, new Point(0, 0));

        context.editor.getTextPaint().setTextSize(context.editor.getBaseSize());
    }

    @Override
    public String toString() {

        // Serializes to an empty string, so the text never appears in toString output.
        return "";
    }

}
