/*
 * Builds an editable node that holds two rows, drawn between an opening and a closing bracket with
 * a comma between them, and wires it into cursor movement. insertBrackets creates the node and
 * puts the cursor in its first row. clearChildren then sizes the bracket glyphs from the taller
 * row and places the rows and spacing rules. drawContent paints the glyphs using the scale and
 * width left by that layout pass. The side field picks which bracket is drawn in the selected
 * paint, and entering the node or inserting on that side resets it to null.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class Brackets extends AtomNode {

    /**
     * Glyph pair to draw; insertBrackets always supplies the round-bracket pair.
     */
    private final BracketPair pair;
    private final MathRow left;
    private final MathRow right;
    /**
     * Bracket drawn with the selected paint, or null for neither; onEnter and onInsertAdjacent set
     * it back to null.
     */
    private Side side;
    /**
     * Opening glyph width at the horizontal stretch, computed in clearChildren and reused by
     * drawContent for the comma and the closing glyph.
     */
    private int openWidth;
    /**
     * Glyph stretch from the last layout pass; stays at 1.0 until clearChildren runs.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    /**
     * insertBrackets picks the first entry whose open or close is a round bracket, which is the
     * first entry in this table.
     */
    private static final BracketPair[] PAIRS = new BracketPair[]{new BracketPair("(", ")"), new BracketPair("[", "]"),
            new BracketPair("{", "}"), new BracketPair("<", ">"), new BracketPair("|", "|")};

    private static class BracketPair {
        public final String open;
        public final String close;

        private BracketPair(String _open, String _close) {
            open = _open;
            close = _close;
        }
    }

    /**
     * Both rows are parented to this node so cursor code can climb from either row back to the
     * brackets.
     */
    private Brackets(TextFieldHelper _context, BracketPair _pair) {

        super(_context);
        left = new MathRow(_context);
        right = new MathRow(_context);

        left.parent = this;
        right.parent = this;

        this.pair = _pair;
        this.side = null;
    }

    /**
     * sets the cursor properly absorbs text into expression
     *
     * @param _context the open context
     */
    public static void insertBrackets(TextFieldHelper _context) {

        // Inserts only when the cursor row is at the top level or sits directly inside a
        // BracketSymbol or Symbol; in any other container the call does nothing.
        if (_context.controller.container.parent == null
                || (_context.controller.container.parent instanceof BracketSymbol)
                || (_context.controller.container.parent instanceof Symbol)) {

            BracketPair selected = null;
            for (BracketPair b : PAIRS) {
                if ("(".equals(b.open) || "(".equals(b.close)) {
                    selected = b;
                    break;
                }
            }

            // The cursor is placed at the start of the left row so typing fills the first slot.
            Brackets brackets = new Brackets(_context, selected);
            _context.controller.insertNode(brackets);
            _context.controller.setCursorPosition(brackets.left, 0);
        }
    }

    /**
     * @see AtomNode#drawContent(Canvas, float, float)
     */
    @Override
    protected void drawContent(Canvas canvas, float x, float y) {

        super.drawContent(canvas, x, y);

        // Glyphs are drawn at the stretch from clearChildren, and the scale goes back to 1 at the
        // end so later nodes draw unscaled.
        context.editor.setScale(scaleX, scaleY);

        Rect openBounds = new Rect();
        context.editor.getPlainPaint().getTextBounds(pair.open, 0, 1, openBounds);

        // Lines the glyph bottoms up with the lower of the two row bottoms; for example, row
        // bottoms of 10 and 14 with a glyph bottom of 3 give an offset of 11.
        float yOffset = Math.max(left.getBounds().bottom, right.getBounds().bottom) - openBounds.bottom;

        canvas.drawText(pair.open, x, y + yOffset,
                this.side == Side.LEFT ? context.editor.getSelectedPaint() : context.editor.getPlainPaint());

        // The comma sits after the opening glyph and the left row's right edge, plus a 0.2-unit
        // gap.
        canvas.drawText(",", x + left.getBounds().right + openWidth + (int) getScaledSize(0.2f), y + yOffset,
                context.editor.getCommaPaint());

        // The closing glyph follows both rows plus a 0.5-unit gap.
        canvas.drawText(pair.close,
                x + left.getBounds().right + right.getBounds().right + openWidth + (int) getScaledSize(0.5f),
                y + yOffset, this.side == Side.RIGHT ? context.editor.getSelectedPaint() : context.editor.getPlainPaint());

        context.editor.setScale(1f, 1f);
    }

    /**
     * @see AtomNode#clearChildren()
     */
    @Override
    protected void clearChildren() {

        super.clearChildren();

        Rect leftBounds = left.getBounds();
        Rect rightBounds = right.getBounds();

        float maxScale = 1.2f;
        // The stretch is driven by the taller row relative to the base size. For example, base 40
        // and a tallest row of 60 give a norm of 1.5, so scaleX = min(1 + 0.2 * 0.5, 1.2) = 1.1
        // and scaleY = 1.575.
        float leftNorm = Math.max(leftBounds.height(), rightBounds.height()) / context.editor.getBaseSize();
        scaleX = Math.min(1f + 0.2f * (leftNorm - 1f), maxScale);
        scaleY = 1.05f * leftNorm;

        openWidth = (int) (scaleX * context.editor.getPlainPaint().measureText(pair.open));

        // The rule spans scaleY base sizes and is centered on the left row's vertical center, so
        // the node's bounds cover the stretched glyph.
        float top = (int) (leftBounds.centerY() - (scaleY * context.editor.getBaseSize()) * 0.5f);
        float bot = (int) (leftBounds.centerY() + (scaleY * context.editor.getBaseSize()) * 0.5f);

        Rect r = new Rect(0, (int) top, openWidth, (int) bot);
        // Two glyph-sized rule symbols reserve room for the brackets; the second one sits after
        // both rows plus a 0.6-unit gap.
        childOffsets.put(new RuleSymbol(context, r), new Point(0, 0));
        childOffsets.put(new RuleSymbol(context, r), new Point(openWidth + leftBounds.right + (int) getScaledSize(0.6f)
                + rightBounds.right, 0));

        // The left row starts after the opening glyph, and the right row follows the left row's
        // width plus a 0.5-unit gap that holds the comma.
        childOffsets.put(left, new Point(openWidth, 0));
        childOffsets.put(right, new Point(openWidth + leftBounds.width() + (int) getScaledSize(0.5f), 0));
    }

    /* (non-Javadoc)
     * @see AtomNode#isBlank()
     */
    @Override
    public boolean isBlank() {

        // When either row has children, the cursor moves left and true is returned; an empty pair
        // returns false.
        if (isIncomplete()) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }

        return false;
    }

    /**
     * @see AtomNode#isLockedIn(MathRow)
     */
    @Override
    public boolean isLockedIn(MathRow container) {

        // While the left bracket is marked, the cursor moves left and stays locked.
        if (this.side == Side.LEFT) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }

        // A marked right bracket with both rows empty releases the cursor.
        if (this.side == Side.RIGHT && !isIncomplete())
            return false;

        if (this.parent instanceof MathRow) {

            // From the right row, the cursor jumps to the end of the left row instead of leaving
            // the node.
            if (container == right) {

                context.controller.setCursorPosition(left, left.children.size());
            } else {

                // From any other row, an empty pair lets the cursor go, while a filled pair moves
                // it left and keeps it locked.
                if (!isIncomplete())
                    return false;

                context.controller.moveCursor(Side.LEFT);
            }
        }

        // When the parent is not a MathRow, this returns true without moving the cursor.
        return true;
    }

    /* (non-Javadoc)
     * @see AtomNode#onInsertAdjacent(AtomNode, Side)
     */
    @Override
    public void onInsertAdjacent(AtomNode inserted, Side side) {

        // The mark is cleared only when the insertion happens on the marked side.
        if (side == this.side) {
            this.side = null;
        }
    }

    /**
     * @see AtomNode#getAdjacentContainer(Side)
     */
    @Override
    public MathRow getAdjacentContainer(Side side) {

        // LEFT maps to the left row; every other value, including null, maps to the right row.
        return side == Side.LEFT ? left : right;
    }

    /**
     * @see AtomNode#getEnteredContainer(MathRow, Side)
     */
    @Override
    public MathRow getEnteredContainer(MathRow origin, Side side) {

        // Moving right from the left row enters the right row, and moving left from the right row
        // enters the left row; every other combination returns null.
        MathRow dest = null;
        if (origin == left && side == Side.RIGHT)
            dest = right;

        if (origin == right && side == Side.LEFT)
            dest = left;

        return dest;
    }

    /**
     * @see AtomNode#toString()
     */
    @Override
    public String toString() {

        // The two rows are joined by a comma inside nested openbracket and closebracket commands;
        // the pair's glyphs are not written.
        return "\\openbracket{\\closebracket{" + left.toString() + "," + right.toString() + "}}";
    }

    /**
     * @see AtomNode#onEnter(MathRow, int)
     */
    @Override
    public void onEnter(MathRow container, int side) {

        this.side = null;
    }

    /**
     * True when at least one of the two rows has children.
     */
    public boolean isIncomplete() {
        return !this.left.hasNoChildren() || !right.hasNoChildren();
    }
}
