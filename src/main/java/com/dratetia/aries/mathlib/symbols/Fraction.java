/*
 * Builds a node with three rows: a base on the left and, to its right, a numerator over a
 * denominator separated by a horizontal line. insertFraction puts the node at the cursor and moves
 * any selected siblings into the base. clearChildren places the rows around the context baseline
 * and stores the bar rule whose offset drawContent reads, so the line appears only after a layout
 * pass. Cursor hooks chain horizontal moves through base, numerator and denominator.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class Fraction extends AtomNode {

    private final MathRow numerator;
    private final MathRow denominator;
    private final MathRow base;

    private RuleSymbol bar;

    private Fraction(TextFieldHelper _context) {

        super(_context);

        base = new MathRow(_context);
        numerator = new MathRow(_context);
        denominator = new MathRow(_context);

        base.parent = this;
        numerator.parent = this;
        denominator.parent = this;

        base.setScale(0.8f, 0.5f);
        numerator.setScale(0.8f, 0.5f);
        denominator.setScale(0.8f, 0.5f);
    }

    /**
     * sets the cursor properly absorbs text into expression
     *
     * @param _context the open context
     */
    public static void insertFraction(TextFieldHelper _context) {

        Fraction fraction = new Fraction(_context);

        // When getAbsoluteOffset() is false, the selection runs from findOperatorOffset(-1) to the
        // cursor; a result of -1 leaves the selection unchanged.
        if (!_context.controller.getAbsoluteOffset()) {
            int newIndex = _context.controller.findOperatorOffset(-1);
            if (newIndex != -1) {
                _context.controller.setSelection(_context.controller.container, newIndex, _context.controller.index);
            }
        }

        boolean enterBase = true;

        // If getAbsoluteOffset() is true and nodes are selected, they move into the base and the
        // cursor starts in the numerator; otherwise it starts in the empty base.
        if (_context.controller.getAbsoluteOffset()) {

            if (!_context.controller.getSelectedNodes().isEmpty()) {

                fraction.base.children.addAll(0, _context.controller.getSelectedNodes());
                enterBase = false;
            }

        }

        _context.controller.insertNode(fraction);
        _context.controller.setCursorPosition(enterBase ? fraction.base : fraction.numerator, 0);
    }

    @Override
    protected void drawContent(Canvas canvas, float x, float y) {

        super.drawContent(canvas, x, y);
        // The line is drawn only when an offset is stored for bar, which clearChildren does.
        Point off = childOffsets.get(bar);

        if (off != null) {

            // The line runs from 0.1 units past the base to 0.1 units short of the bar's right
            // edge, at the bar's vertical offset.
            canvas.drawLine(x + base.getBounds().width() + getScaledSize(0.1f), y + off.y,
                    x + bar.getBounds().width() - getScaledSize(0.1f), y + off.y, context.editor.getLinePaint());
        }
    }

    @Override
    protected void clearChildren() {

        super.clearChildren();

        Rect baseBounds = this.base.getBounds();
        Rect numberBounds = this.numerator.getBounds();
        Rect denominatorBounds = this.denominator.getBounds();

        float baseLine = (int) context.baseline;
        // The numerator and denominator share a column as wide as the wider row plus 0.4 units,
        // and the bar spans that column and the base.
        float width = Math.max(numberBounds.width(), denominatorBounds.width()) + getScaledSize(0.4f);

        // A rule 0.05 units tall, centered on zero and placed at the context baseline, gives the
        // fraction line its bounds.
        Rect r = new Rect(0, -(int) getScaledSize(0.025f), (int) width + baseBounds.width(), (int) getScaledSize(0.025f));
        bar = new RuleSymbol(context, r);
        childOffsets.put(bar, new Point(0, (int) baseLine));

        childOffsets.put(base, new Point(0, 0));
        // Each row is centered in the column; for example, a column 60 wide and a numerator 20
        // wide put the numerator 20 past the base. The numerator's bottom sits 0.1 units above the
        // baseline and the denominator's top 0.1 units below it.
        childOffsets.put(numerator, new Point(baseBounds.width() + (int) (width * 0.5f - numberBounds.width() * 0.5f),
                (int) ((baseLine - getScaledSize(0.1f) - numberBounds.bottom))));
        childOffsets.put(denominator,
                new Point(baseBounds.width() + (int) (width * 0.5f - denominatorBounds.width() * 0.5f),
                        (int) ((baseLine + getScaledSize(0.1f) - denominatorBounds.top))));
    }

    /* (non-Javadoc)
     * @see AtomNode#isBlank()
     */
    @Override
    public boolean isBlank() {

        // With any row filled, the cursor goes to the end of the denominator and true is returned.
        if (isIncomplete()) {
            context.controller.setCursorPosition(denominator, denominator.children.size());
            return true;
        }

        return false;
    }

    /**
     * @see AtomNode#isLockedIn(MathRow)
     */
    @Override
    public boolean isLockedIn(MathRow container) {

        // Backing out walks from the denominator to the numerator's end, then to the base's end.
        // From the base the cursor leaves only when all three rows are empty; otherwise it moves
        // left and stays locked.
        if (container == denominator) {

            context.controller.setCursorPosition(numerator, numerator.children.size());

        } else if (container == numerator) {

            context.controller.setCursorPosition(base, base.children.size());

        } else if (container == base
                && (!base.hasNoChildren() || !numerator.hasNoChildren() || !denominator.hasNoChildren())) {

            context.controller.moveCursor(Side.LEFT);

        } else return false;

        return true;
    }

    /**
     * @see AtomNode#getAdjacentContainer(Side)
     */
    @Override
    public MathRow getAdjacentContainer(Side side) {

        MathRow cont = null;

        // Entering from the left lands in the base, and entering from the right lands in the
        // denominator.
        switch (side) {
            case LEFT:
                cont = base;
                break;
            case RIGHT:
                cont = denominator;
                break;
        }

        return cont;
    }

    /**
     * @see AtomNode#getEnteredContainer(MathRow, Side)
     */
    @Override
    public MathRow getEnteredContainer(MathRow origin, Side side) {

        MathRow dest = null;

        // Leaving the base leftward or the denominator rightward returns null; all other listed
        // moves step to the neighbouring row.
        if (origin == numerator && side == Side.LEFT)
            dest = base;
        else if (origin == numerator && side == Side.RIGHT)
            dest = denominator;
        else if (origin == denominator && side == Side.LEFT)
            dest = numerator;
        else if (origin == base && side == Side.RIGHT)
            dest = numerator;

        return dest;
    }

    /**
     * @see AtomNode#toString()
     */
    @Override
    public String toString() {

        // The base is written in braces before a frac command that takes the numerator and
        // denominator as its arguments.
        return "{" + this.base.toString() + "}\\frac{" + numerator.toString() + "}{" + denominator.toString() + "}";
    }

    /**
     * True when any of the three rows has children.
     */
    public boolean isIncomplete() {
        return !this.base.hasNoChildren() || !numerator.hasNoChildren() || !denominator.hasNoChildren();
    }

}
