/*
 * Builds a node that draws one row with an accent above it: a single line, a double line or a
 * centered accent character, chosen by OverlineStyle. insertOverline wraps the node before the
 * cursor into the body unless _select is true, then puts the cursor at the end of the body.
 * clearChildren reserves space above the body with rule symbols, and drawContent paints the accent
 * relative to the body's top edge. toString writes one command per style.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class Overline extends AtomNode {

    private final MathRow body;
    private final OverlineStyle style;
    /**
     * Kept alongside the inherited context and used for every editor and controller access in this
     * class.
     */
    private final TextFieldHelper context3;
    /**
     * Measured once at construction in the symbol paint, and used to lift and center the
     * UNIT_VECTOR accent.
     */
    private final float accentWidth;

    public enum OverlineStyle {
        /**
         * value is a character code; only UNIT_VECTOR's code is drawn as text, while the line
         * styles are drawn as strokes.
         */
        OVER_LINE(0x203E), DOUBLE_OVER_LINE(0x2040), UNIT_VECTOR(0x005E);

        final int value;

        private OverlineStyle(int _value) {
            value = _value;
        }
    }

    private Overline(TextFieldHelper _context, OverlineStyle _style) {

        super(_context);
        context3 = _context;
        this.style = _style;
        this.body = new MathRow(_context);
        this.body.parent = this;

        accentWidth = _context.editor.getSymbolPaint().measureText("" + (char) OverlineStyle.UNIT_VECTOR.value);
    }

    /**
     * sets the cursor properly absorbs text into expression
     *
     * @param _context    the open context
     * @param _style      the kind of accent to draw
     * @param _select     true to insert without absorbing the nodes before the cursor
     */
    public static void insertOverline(TextFieldHelper _context, OverlineStyle _style, boolean _select) {

        Overline overline = new Overline(_context, _style);

        if (!_select) {

            // Selects back one node when the cursor is past the row start, or back to
            // findOperatorOffset(-1) otherwise; for example, a cursor at index 3 selects 2 to 3.
            if (!_context.controller.getAbsoluteOffset()) {

                int offset = _context.controller.findOperatorOffset(-1);
                int beginIndex = _context.controller.index > 0 ? _context.controller.index - 1 : offset;
                _context.controller.setSelection(_context.controller.container, beginIndex, _context.controller.index);
            }

            // Selected nodes move into the body only if getAbsoluteOffset() is true at this point.
            if (_context.controller.getAbsoluteOffset()) {

                if (!_context.controller.getSelectedNodes().isEmpty()) {

                    overline.body.children.addAll(0, _context.controller.getSelectedNodes());
                }

            }
        }

        _context.controller.insertNode(overline);
        // The cursor goes to the end of the body so any absorbed nodes sit before it.
        _context.controller.setCursorPosition(overline.body, overline.body.children.size());
    }

    /**
     * @see AtomNode#drawContent(Canvas, float, float)
     */
    @Override
    protected void drawContent(Canvas canvas, float x, float y) {

        super.drawContent(canvas, x, y);

        switch (style) {

            case OVER_LINE:

                // The line sits 0.2 units above the body's top edge and spans the body's full
                // width.
                float lineHeight = y + body.getBounds().top - getScaledSize(0.2f);

                canvas.drawLine(x, lineHeight, x + body.getBounds().width(), lineHeight,
                        context3.editor.getLinePaint());

                break;

            case DOUBLE_OVER_LINE:

                float lineHeightA = y + body.getBounds().top - getScaledSize(0.2f);
                // The second line is 0.1 units above the body, so the two strokes sit 0.1 units
                // apart.
                float lineHeightB = y + body.getBounds().top - getScaledSize(0.1f);

                canvas.drawLine(x, lineHeightA, x + body.getBounds().width(), lineHeightA,
                        context3.editor.getLinePaint());

                canvas.drawLine(x, lineHeightB, x + body.getBounds().width(), lineHeightB,
                        context3.editor.getLinePaint());
                break;

            case UNIT_VECTOR:
                // The accent baseline is the body top plus accentWidth, and the glyph is centered
                // over the body; body width 40 and accent width 10 give x + 15.
                float baseLine = y + body.getBounds().top + accentWidth;

                canvas.drawText("" + (char) OverlineStyle.UNIT_VECTOR.value,
                        x + (int) (body.getBounds().width() * 0.5f - accentWidth * 0.5f), baseLine,
                        context3.editor.getSymbolPaint());

                break;
        }
    }

    /**
     * @see AtomNode#clearChildren()
     */
    @Override
    protected void clearChildren() {

        super.clearChildren();

        float w = body.getBounds().width();

        float baseline = (int) context3.baseline;
        float top;
        float left;
        float right;
        float bot;
        float height;

        // The bar rule is 0.025 units tall and 0.2 units narrower than the body, and it is placed
        // 0.8 units above the context baseline.
        Rect r = new Rect(0, -(int) getScaledSize(0.025f), (int) w - (int) getScaledSize(0.2f), 0);
        RuleSymbol bar = new RuleSymbol(context3, r);

        // The space rule runs from 0.3 units above the body's top down to y = 0.4 units, so the
        // node's bounds include room for the accent.
        top = (int) (body.getBounds().top - getScaledSize(0.3f));

        left = 0;
        right = body.getBounds().left;
        height = (int) getScaledSize(0.4f);

        Rect r2 = new Rect((int) left, (int) top, (int) right, (int) height);
        RuleSymbol space = new RuleSymbol(context3, r2);
        childOffsets.put(space, new Point(0, 0));

        bot = baseline - getScaledSize(0.8f);

        childOffsets.put(bar, new Point(0, (int) bot));
        // The body is placed at the origin; the rules only extend the bounds above and beside it.
        childOffsets.put(body, new Point(0, 0));
    }

    /* (non-Javadoc)
     * @see AtomNode#isBlank()
     */
    @Override
    public boolean isBlank() {

        // A non-empty body moves the cursor left and returns true; an empty body returns false.
        if (!body.hasNoChildren()) {

            context3.controller.moveCursor(Side.LEFT);
            return true;
        }

        return false;
    }

    /**
     * @see AtomNode#isLockedIn(MathRow)
     */
    @Override
    public boolean isLockedIn(MathRow container) {

        // Applies the same rule as isBlank, but only when the cursor is in the body.
        if (container == body && !body.hasNoChildren()) {
            context3.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    /**
     * @see AtomNode#getAdjacentContainer(Side)
     */
    @Override
    public MathRow getAdjacentContainer(Side side) {
        // Both sides enter the body.
        return body;
    }

    /**
     * @see AtomNode#toString()
     */
    @Override
    public String toString() {

        // Each style wraps the body in its own command, and the double line nests two overline
        // commands.
        String str = "\\";

        switch (style) {

            case OVER_LINE:
                str = "\\overline{" + this.body.toString() + "}";
                break;
            case DOUBLE_OVER_LINE:
                str = "\\overline{\\overline{" + this.body.toString() + "}}";
                break;
            case UNIT_VECTOR:
                str = "\\widehat{" + this.body.toString() + "}";
                break;
        }

        return str;
    }

}
