/*
 * Symbol is a leaf node that draws one text string with the editor's shared paint, optionally in
 * italic or bold. The constructor classifies the text as a binary operator from a fixed list, as a
 * variable when it is a single ASCII letter, and as generic otherwise. clearChildren measures the
 * text at the node's total scale and records a RuleSymbol of that size so that layout knows its
 * extent. draw renders the text at the same scale and typeface, and both methods restore the
 * paint's size and typeface because the paint is shared. The class also holds the bracket arrays
 * that Bracket copies.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.mathview.layout.AtomNode;
import app.mathview.layout.TextFieldHelper;

public class Symbol extends AtomNode {

    /**
     * The paint comes from context.editor.getPaint(). Every size or typeface change made here is
     * undone afterwards, so other nodes see it unchanged.
     */
    private final Paint paint;
    private final String text;
    /**
     * The kind is chosen once in the constructor and read through getType. An operator adds width
     * in clearChildren.
     */
    private Kind kind;
    private final Style style;
    /**
     * Bracket copies these arrays into lists and tests membership against them.
     */
    static final String[] openingBrackets = {"(", "[", "{"};
    protected static final String[] closingBrackets = {")", "]", "}"};

    public Symbol(TextFieldHelper context, String text, Style style) {
        super(context);
        paint = context.editor.getPaint();
        this.text = text;
        kind = Kind.GENERIC;
        this.style = style;

        // Only exact string matches count, and the loop stops at the first hit.
        final String[] binaryOperators = {"+", "-", "*", "±", "=", "<", ">", "÷", "≠", "≈", "≤", "≥"};

        for (int i = 0; i < binaryOperators.length; i++) {
            if (binaryOperators[i].equals(text)) {
                kind = Kind.BINARY_OPERATOR;
                break;
            }
        }
        // matches needs the whole string to be one letter, so "x" becomes VARIABLE but "ab" stays
        // GENERIC.
        if (text.matches("[a-zA-Z]"))
        {
            kind = Kind.VARIABLE;
        }
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {
        super.draw(canvas, x, y);

        Typeface previous = applyStyleTypeface();

        paint.setTextSize(context.editor.getTextSize() * getTotalScale());
        // The text is drawn 0.02 scaled units to the right and 0.07 scaled units down from the
        // node's origin.
        canvas.drawText(text, x + getScaledSize(0.02f), y + (int)getScaledSize(0.07f), paint);
        paint.setTextSize(context.editor.getTextSize()); // reset after scaled draw
        paint.setTypeface(previous);
    }

    /**
     * Sets the style's typeface on the shared paint, as draw and measure must use the same one,
     * and returns the typeface it replaced. A null style leaves the paint's typeface untouched,
     * and any non-ITALIC style draws bold.
     */
    private Typeface applyStyleTypeface() {
        Typeface previous = paint.getTypeface();
        if (style != null) {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                    style.equals(Style.ITALIC) ? Typeface.ITALIC : Typeface.BOLD));
        }
        return previous;
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        // Null text records no child offset at all.
        if (text != null) {
            float s = getTotalScale();
            paint.setTextSize(context.editor.getTextSize() * s);
            Typeface previous = applyStyleTypeface();

            Rect inner = new Rect();
            inner.left = 0;
            // The width is the measured text plus 0.05 scaled units of padding on each side, and
            // binary operators get 0.02 scaled units more below.
            inner.right = (int) paint.measureText(text) + (int) (getScaledSize(0.05f) * 2);
            Paint.FontMetrics fm = context.fontMetrics;
            // The height runs from the scaled ascent, which is negative above the baseline, to the
            // scaled descent plus 0.14 scaled units of padding.
            inner.top = (int) (fm.ascent * s);
            inner.bottom = (int) (fm.descent * s) + (int) (getScaledSize(0.07f) * 2);

            if (kind == Kind.BINARY_OPERATOR) {
                inner.right += (int) getScaledSize(0.02f);
            }

            RuleSymbol symbol = new RuleSymbol(context, inner);
            childOffsets.put(symbol, new Point(0, 0));

            paint.setTextSize(context.editor.getTextSize()); // reset after scaled measure
            paint.setTypeface(previous);
        }
    }

    @Override
    public String toString() {
        return text;
    }

    public Kind getType() {
        return kind;
    }

    public enum Style {
        ITALIC,
        BOLD
    }

    public enum Kind {
        GENERIC,
        VARIABLE,
        BINARY_OPERATOR
    }
}
