/*
 * Renders a function name followed by a parenthesised body row and manages typing "(" next to or
 * inside such atoms. insert either folds nodes into a nearby open ParenFunction, closes the one
 * whose body holds the cursor, or wraps the rest of the row in a new one. The attachedSide field
 * is the shared state: insert, isBlank and isLockedIn set it, and onEnter and onInsertAdjacent
 * clear it. clearChildren computes the scales, widths and child offsets, and drawContent reads
 * those values, so layout has to run before drawing.
 */
package com.dratetia.aries.mathlib.symbols;

import static java.lang.Math.min;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

/**
 * Defines and manages behavior for paren pairs that follow a function, such as \log() or \sin().
 */
public class ParenFunction extends AtomNode {

    /**
     * Lookup table for insert; its one pair is not symmetric, so the symmetric branches in insert
     * only matter for a pair whose two strings are equal.
     */
    private static final ParenPair[] PARENS = {
            new ParenPair("(", ")")
    };

    private final MathRow body;

    private final ParenPair delimiter;
    private final String name;

    /**
     * Computed in clearChildren from the body height and applied to the delimiter glyphs while
     * drawing.
     */
    private float symbolScale = 1, heightScale = 1;

    /**
     * Marks which side of this atom still has an open edge; null means both edges are closed.
     */
    private Side attachedSide;

    /**
     * Pixel widths from the last layout, used to place the body and the closing delimiter.
     */
    private int symbolWidth, nameWidth;

    /**
     * Creates a \func(...) ParenFunction.
     *
     * @param context   the TextFieldHelper to create this AtomNode in
     * @param delimiter the bracket pair drawn around the body
     * @param name      String representation of the specific function
     */
    public ParenFunction(TextFieldHelper context, ParenPair delimiter, String name) {
        super(context);
        this.delimiter = delimiter;
        this.attachedSide = null;
        this.name = name;

        body = new MathRow(context);
        body.parent = this;
    }

    public static void insert(TextFieldHelper context, String name) {
        Side side = null;
        String delim = "(";
        ParenPair delimiter = null;
        // With the typed "(", the first pair matches on its open string, so side becomes LEFT.
        for (ParenPair test : PARENS) {
            if (delim.equals(test.open)) {
                side = Side.LEFT;
                delimiter = test;
                break;
            } else if (delim.equals(test.close)) {
                side = Side.RIGHT;
                delimiter = test;
                break;
            }
        }
        if (delimiter == null) return;
        final ParenFunction func = new ParenFunction(context, delimiter, name);
        // Without an existing selection, the typed paren may close an open atom rather than create
        // a new one.
        if(!context.controller.getAbsoluteOffset()) {
            final MathRow parent = context.controller.container;
            final int currentIndex = context.controller.index;
            // For LEFT, dir 1 and offset 0 scan the siblings from the cursor to the right.
            final int dir = (side == Side.LEFT ? 1 : -1);
            final int offset = (side == Side.LEFT ? 0 : -1);
            int index = currentIndex;
            // Close an open paren of the same kind found beside the cursor
            while (index + offset >= 0 && index + offset < parent.children.size()) {
                final AtomNode atom = parent.children.get(index + offset);
                if (atom instanceof ParenFunction) {
                    final ParenFunction fun = (ParenFunction) atom;
                    // Only a ParenFunction using the same pair and open on the typed side is
                    // merged; otherwise scanning continues.
                    if (fun.delimiter == delimiter&&(fun.attachedSide == side
                            || (fun.attachedSide != null && PARENS[0].symmetric))) {
                        // The nodes between the cursor and the found atom move into its body, at
                        // the front when its left edge is open, and the new func is dropped.
                        context.controller.setSelection(parent, currentIndex, index);
                        if(fun.attachedSide == Side.LEFT) {
                            fun.body.children.addAll(0, context.controller.computeBounds());
                        } else {
                            fun.body.children.addAll(context.controller.computeBounds());
                        }

                        fun.attachedSide = null;
                        return;
                    }
                }
                index += dir;
            }

            // Close the enclosing paren when the cursor is inside an open one
            if (parent.parent instanceof ParenFunction) {
                final ParenFunction atom = (ParenFunction) parent.parent;

                if (atom.delimiter == delimiter
                        && (atom.attachedSide == side
                        || (atom.attachedSide != null && PARENS[0].symmetric))) {

                    final Side outerSide = atom.attachedSide;
                    atom.attachedSide = null;
                    // Selects from the cursor to the open edge of the body, index 0 for LEFT or
                    // the end otherwise; for example a body "ab|c" open on the left selects "ab".
                    context.controller.setSelection(parent, currentIndex,
                            outerSide == Side.LEFT ? 0 : parent.children.size());

                    final List<AtomNode> nodes = context.controller.computeBounds();
                    // The selected nodes are reinserted outside the atom past its open edge, and
                    // the cursor is then placed back at that edge of the body.
                    context.controller.moveCursor(outerSide);
                    context.controller.insertNodes(nodes);
                    if (outerSide == Side.LEFT) {
                        context.controller.setCursorPosition(parent, 0);
                    } else {
                        context.controller.setCursorPosition(parent, parent.children.size());
                        context.controller.moveCursor(Side.RIGHT);
                    }
                    return;
                }
            }
            // Nothing was closed, so the new atom takes everything from the cursor to the row end.
            final int end = side == Side.LEFT ? parent.children.size() : 0;
            context.controller.setSelection(parent, currentIndex, end);
            addBox(context, func, side);
            // The edge opposite the typed paren stays open, so a later insert or deletion can find
            // this atom.
            func.attachedSide = side.reverse();
        } else { // Creates new ParenFunction from selected nodes
            // An existing selection becomes the body directly, and attachedSide stays null.
            addBox(context, func, side);
        }
    }

    /**
     * Adds the ParenFunction to the passed-in {@link TextFieldHelper}.
     * @param context    the {@link TextFieldHelper} to call this function on
     * @param parenFunction   the {@link ParenFunction} we are adding
     * @param side the side of the typed paren; {@link Side#LEFT} puts the cursor at the start of the body
     */
    private static void addBox(TextFieldHelper context, ParenFunction parenFunction, Side side) {
        // The selected nodes become the start of the body before the atom is placed at the cursor.
        parenFunction.body.children.addAll(0, context.controller.getSelectedNodes());
        context.controller.insertNode(parenFunction);
        if(side == Side.LEFT) {
            context.controller.setCursorPosition(parenFunction.body, 0);
        }
    }

    @Override
    protected void drawContent(Canvas canvas, float x, float y) {
        super.drawContent(canvas, x, y);
        // The symbol paint is scaled only while the delimiters are drawn and is reset to 1, 1 at
        // the end.
        context.editor.setSymbolScale(symbolScale, heightScale);
        final Rect symbolBounds = new Rect();
        context.editor.getSymbolPaint().getTextBounds(delimiter.open, 0, 1 , symbolBounds);
        // Shifts the delimiters so the bottom of the open glyph lines up with the bottom of the
        // body.
        float yOffset = body.getBounds().bottom - symbolBounds.bottom;
        final Rect run = new Rect();
        context.editor.getTextPaint().getTextBounds(name, 0, name.length(), run);
        // The name is drawn at the atom's total scale, and the shared paint's size is restored
        // afterwards.
        final float previousTextSize = context.editor.getTextPaint().getTextSize();
        context.editor.getTextPaint().setTextSize(context.editor.getTextSize() * getTotalScale());
        canvas.drawText(name, x , y, context.editor.getTextPaint());
        context.editor.getTextPaint().setTextSize(previousTextSize);
        final String openStr = delimiter.open;
        canvas.drawText(openStr, x + nameWidth, y + yOffset, context.editor.getSymbolPaint());
        final String closeStr = delimiter.close;
        // The closing delimiter sits after the name, the open delimiter and the full body width.
        canvas.drawText(closeStr, x + body.getBounds().right + symbolWidth + nameWidth, y + yOffset, context.editor.getSymbolPaint());
        context.editor.setSymbolScale(1, 1);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        Rect body = this.body.getBounds();
        // Body height in units of text size; a one-line body gives about 1.
        float height1 = body.height() / context.editor.getTextSize();
        // Glyphs grow by a fifth of each extra line height and stop at 1.2: height1 1 gives 1.0,
        // height1 2 or more gives 1.2.
        symbolScale = min(1.0f + ((height1 - 1f) * 0.2f), 1.2f);
        heightScale = height1 * 1.05f;
        symbolWidth = (int) (symbolScale * context.editor.getSymbolPaint().measureText(delimiter.open));
        float totalHeight = (heightScale * context.editor.getTextSize());
        totalHeight *= 0.5f;
        float centerY = body.centerY();
        // A rule box one symbol wide, heightScale times text size tall and centred on the body;
        // with text size 40 and height1 1 it is 42 tall.
        Rect boundingRect = new Rect(0, (int) (centerY - totalHeight), symbolWidth, (int) (centerY + totalHeight) );
        nameWidth = (int) (symbolScale * context.editor.getTextPaint().measureText(name));
        totalHeight = (height1 * context.editor.getTextSize());
        totalHeight *= 0.5f;
        centerY = body.centerY();
        // Same box but exactly as tall as the body, placed at the start of the atom.
        Rect outerRect = new Rect(0, (int) (centerY - totalHeight), symbolWidth, (int) (centerY + totalHeight));
        // Children from left to right: the name region, the open rule, the body and the close rule
        // after the body's right edge.
        childOffsets.put(new RuleSymbol(context, outerRect), new Point(0, 0));
        childOffsets.put(new RuleSymbol(context, boundingRect), new Point(nameWidth, 0));
        childOffsets.put(new RuleSymbol(context, boundingRect), new Point(nameWidth + symbolWidth + body.right, 0));
        childOffsets.put(this.body, new Point(nameWidth + symbolWidth, 0));
    }

    @Override
    public boolean isBlank() {
        boolean locked;
        // When the right edge is open, the cursor simply steps left past the atom.
        if (attachedSide == Side.RIGHT) {
            context.controller.moveCursor(Side.LEFT);
            locked = true;
        } else if (attachedSide == Side.LEFT) {
            if (parent instanceof MathRow) {
                final MathRow parent = (MathRow) this.parent;
                final int index = parent.children.indexOf(this);
                context.controller.setSelection(parent, index, index + 1);
                context.controller.insertNodes(this.body.children);
            }
            locked = true;
        } else {
            // With both edges closed, the siblings after the atom are pulled into the end of the
            // body, the right edge becomes open, and the cursor stays where the body used to end.
            if (parent instanceof MathRow) {
                final MathRow parent = (MathRow) this.parent;
                final int index = parent.children.indexOf(this);
                context.controller.setSelection(parent, index + 1, parent.children.size());
                final int cursorIndex = body.children.size();
                body.children.addAll(context.controller.computeBounds());
                attachedSide = Side.RIGHT;
                context.controller.setCursorPosition(body, cursorIndex);
                locked = true;
            } else {
                locked = false;
            }
        }
        return locked;
    }

    @Override
    public boolean isLockedIn(MathRow container) {
        boolean locked;
        // Leaving the body while the left edge is open just moves the cursor left.
        if (attachedSide == Side.LEFT) {
            context.controller.moveCursor(Side.LEFT);
            locked = true;
        } else if (attachedSide == Side.RIGHT) {
            locked = false;
        } else {
            // With both edges closed, the siblings before the atom are moved to the front of the
            // body, the left edge becomes open, and the cursor sits just after the moved nodes.
            if (parent instanceof MathRow) {
                final MathRow parent = (MathRow) this.parent;
                final int index = parent.children.indexOf(this);
                context.controller.setSelection(parent, 0, index);
                final List<AtomNode> nodes = context.controller.computeBounds();
                body.children.addAll(0, nodes);
                attachedSide = Side.LEFT;
                context.controller.setCursorPosition(body, nodes.size());
            }
            locked = true;
        }
        return locked;
    }

    @Override
    public void onInsertAdjacent(AtomNode atom, Side side) {
        // Inserting something on the open side closes that edge.
        if (side == attachedSide) {
            attachedSide = null;
        }
    }

    @Override
    public MathRow getAdjacentContainer(Side side) {
        // The single body row is entered from either side.
        return body;
    }

    @Override
    public void onEnter(MathRow container, int position) {
        // Entering the body closes any open edge.
        attachedSide = null;
    }

    @Override
    public String toString() {
        // Writes a backslash, the name, then the body inside round brackets, whatever the
        // delimiter pair.
        return "\\" + name + '(' + body.toString() + ')';
    }


    private static class ParenPair {

        public final String open, close;
        private final boolean symmetric;

        private ParenPair(String open, String close) {
            this.open = open;
            this.close = close;
            // True only when both strings are equal, for example a bar pair; "(" and ")" give
            // false.
            this.symmetric = open.equals(close);
        }
    }

}
