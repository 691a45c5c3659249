/*
 * OverText is a two-row node whose top and bottom rows both get setScale(0.8f, 0.5f). attach
 * inserts an empty node and puts the cursor at the start of the top row. clearChildren centres the
 * top row within the wider of the two rows and places the bottom row relative to the top row's
 * bounds. Entering from the left goes to the top row and from the right goes to the bottom row,
 * and moving right from top reaches bottom, and left from bottom reaches top. The node is written
 * out as \overtext{top}{bottom}, and drawContent adds nothing beyond the superclass.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class OverText extends AtomNode {

    private final MathRow top;
    private final MathRow bottom;

    private OverText(TextFieldHelper context) {
        this(context, new MathRow(context), new MathRow(context));
    }

    /**
     * Both rows are adopted by setting their parent to this node, so isLockedIn and
     * getEnteredContainer can match them by identity.
     */
    private OverText(TextFieldHelper context, MathRow top, MathRow bottom) {
        super(context);

        top.parent = this;
        bottom.parent = this;

        this.top = top;
        this.bottom = bottom;
        this.top.setScale(0.8f, 0.5f);
        this.bottom.setScale(0.8f, 0.5f);
    }

    public static void attach(TextFieldHelper context) {
        OverText ot = new OverText(context);
        context.controller.insertNode(ot);
        context.controller.setCursorPosition(ot.top, 0);
    }

    @Override
    public void drawContent(Canvas c, float x, float y) {
        super.drawContent(c, x, y);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        Rect rlhs = top.getBounds();
        Rect rrhs = bottom.getBounds();
        float baseline = (int) context.baseline;

        float maxWidth = Math.max(rlhs.width(), rrhs.width());
        // Example: with widths 40 and 100, the top row's x is 50 - 20 = 30. Its y is the baseline.
        childOffsets.put(top, new Point(
                (int) ((maxWidth * 0.5f) - (rlhs.width() * 0.5f)), (int) baseline));

        rrhs = bottom.getBounds();

        // The bar layout applies when the bottom row is more than half as tall as the top; for
        // example, heights 30 and 20 give 40 > 30. In that case the bottom row is centred on the
        // top row's bottom edge plus 1 scaled unit. Otherwise its bottom is aligned to the top
        // row's bottom plus 0.4 scaled units.
        boolean useBarThreshold = (rrhs.height() * 2) > rlhs.height();
        if (useBarThreshold) {
            float yBase = rlhs.bottom - (rrhs.height() / 2f);
            childOffsets.put(bottom, new Point(rlhs.left, (int) yBase - rrhs.top
                    + (int) getScaledSize(1)));
        } else {
            childOffsets.put(bottom, new Point(rlhs.left, rlhs.bottom - rrhs.bottom + (int) getScaledSize(0.4f)));
        }
    }

    @Override
    public boolean isBlank() {
        if (hasEmptySlot()) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public boolean isLockedIn(MathRow child) {
        // From the bottom row, the cursor jumps to the end of the top row. From the top row, it
        // steps left only when the bottom row has children.
        if (child == bottom) {
            context.controller.setCursorPosition(top, top.children.size());
            return true;
        } else if (child == top && !bottom.hasNoChildren()) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\\overtext{");
        builder.append(top.toString());
        builder.append("}{");
        builder.append(bottom.toString());
        builder.append("}");
        return builder.toString();
    }

    /**
     * This returns true when at least one row has children, and isBlank then moves the cursor
     * left.
     */
    public boolean hasEmptySlot() {
        return !top.hasNoChildren() || !bottom.hasNoChildren();
    }

    @Override
    public MathRow getAdjacentContainer(Side d) {
        switch (d) {
            case LEFT:
                return top;
            case RIGHT:
                return bottom;
        }
        // Sides other than LEFT and RIGHT return null.
        return null;
    }

    @Override
    public MathRow getEnteredContainer(MathRow container, Side direction) {
        if (container == top && direction == Side.RIGHT) {
            return bottom;
        } else if (container == bottom && direction == Side.LEFT) {
            return top;
        }
        return null;
    }
}
