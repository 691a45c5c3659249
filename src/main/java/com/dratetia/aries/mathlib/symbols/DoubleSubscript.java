package com.dratetia.aries.mathlib.symbols;

import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

/**
 * Defines and manages behavior for the {@link AtomNode} that lets
 * the user insert scripts on both sides of a base node
 */
public class DoubleSubscript extends AtomNode {
    private final MathRow base;
    private final MathRow leftScript;
    private final MathRow rightScript;

    private DoubleSubscript(TextFieldHelper context) {
        super(context);
        this.base = new MathRow(context);
        this.leftScript = new MathRow(context);
        this.rightScript = new MathRow(context);
        base.parent = this;
        leftScript.parent = this;
        rightScript.parent = this;
        rightScript.setScale(0.8f, 0.5f);
        leftScript.setScale(0.8f, 0.5f);
    }

    /**
     * Inserts the {@link DoubleSubscript} object at the cursor location.
     * If there is text directly to the left of the cursor, highlight that text
     * and insert it into the base of the newly created {@link DoubleSubscript}
     *
     * @param context the {@link TextFieldHelper} we are calling this insert operation on
     */
    public static void insert(TextFieldHelper context) {

        DoubleSubscript script = new DoubleSubscript(context);

        if (!context.controller.getAbsoluteOffset()) {
            int offset = context.controller.findOperatorOffset(-1);
            final int cursorIndex = context.controller.index;

            if (offset != -1) context.controller.setSelection(context.controller.container, offset, cursorIndex);
        }
        if (context.controller.getAbsoluteOffset()) {
            script.base.children.addAll(0, context.controller.getSelectedNodes());

        }
        context.controller.insertNode(script);
        context.controller.setCursorPosition(script.leftScript, 0);

    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        final Rect baseBounds = base.getBounds();
        final Rect leftBounds = leftScript.getBounds();
        final Rect rightBounds = rightScript.getBounds();


        // A script taller than a third of the base is raised so that it overlaps the base
        boolean moveLeftScriptUp = leftBounds.height() * 3 > baseBounds.height();

        boolean moveRightScriptUp = rightBounds.height() * 3 > baseBounds.height();

        childOffsets.put(base, new Point(leftBounds.right, 0));
        if (moveLeftScriptUp) {
            float leftCheck = baseBounds.bottom - (leftBounds.height() / 3.0f);
            childOffsets.put(leftScript, new Point(0, ((int)leftCheck) - leftBounds.top));
        } else {
            childOffsets.put(leftScript, new Point(0, baseBounds.bottom - leftBounds.bottom));
        }

        if (moveRightScriptUp) {
            float rightCheck = baseBounds.bottom - (rightBounds.height() / 3.0f);
            childOffsets.put(rightScript, new Point(leftBounds.width() + baseBounds.width(), ((int)rightCheck) - rightBounds.top));
        } else {
            childOffsets.put(rightScript, new Point(leftBounds.width() + baseBounds.width(), baseBounds.bottom - rightBounds.bottom));
        }
    }

    @Override
    public boolean isBlank() {
        boolean locked;
        if (rightScript.hasNoChildren() && base.hasNoChildren() && leftScript.hasNoChildren()) {
            locked = false;
        } else {
            context.controller.moveCursor(Side.LEFT);
            locked = true;
        }
        return locked;
    }

    @Override
    public boolean isLockedIn(MathRow container) {
        boolean locked;
        if (container == rightScript) {
            context.controller.setCursorPosition(base, base.children.size());
            locked = true;

        } else {
            if (container == base) {
                context.controller.setCursorPosition(leftScript, leftScript.children.size());
                locked = true;

            } else if (container == leftScript && (!base.hasNoChildren() || !rightScript.hasNoChildren())) {
                context.controller.moveCursor(Side.LEFT);
                locked = true;
            } else {
                locked = false;

            }
        }
        return locked;
    }

    @Override
    public MathRow getAdjacentContainer(Side side) {
        return side == Side.LEFT ? leftScript : rightScript;
    }

    /**
     * Returns the neighbouring {@link MathRow} that the cursor moves into when it
     * leaves {@code parent} towards {@code side}, or null if it leaves the {@link DoubleSubscript}.
     *
     * @param parent the {@link MathRow} we are trying to access from
     * @param side   the direction the cursor moves in
     * @return the neighbouring {@link MathRow}, or null if there is none on that side
     */
    @Override
    public MathRow getEnteredContainer(MathRow parent, Side side) {
        MathRow adj = null;
        if (parent == leftScript) {
            if (side == Side.RIGHT) adj = base;

        } else if (parent == base) {
            if (side == Side.LEFT) adj = leftScript;
            else if (side == Side.RIGHT) adj = rightScript;
        } else if (parent == rightScript) {
            if (side == Side.LEFT) adj = base;

        }
        return adj;
    }

    @Override
    public String toString() {
        return "\\doubSub" + '{' + leftScript + "}" + '{' + base.toString() + "}" + '{' + rightScript.toString() + '}';
    }


}
