/*
 * Builds a node that wraps one row between doubled bar glyphs, forming a norm fence that can be
 * left open on one side and closed later. insertFence first tries to close a matching half fence,
 * either in the cursor's row or in the fence that encloses that row. If it finds none, it wraps
 * the selected siblings in a new fence and optionally marks one side. clearChildren computes the
 * glyph stretch and places the rule symbols and the content, and drawContent paints from those
 * values. The side field is shared by layout, drawing, serialization and insertion: when set, only
 * that side's glyph pair is laid out and drawn.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

import app.mathview.layout.AtomNode;
import app.mathview.layout.EditorCursor;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class Fence extends AtomNode {

    /**
     * Compared by identity in insertFence, so two fences match only when they share the same
     * DELIMITERS entry.
     */
    private final Delimiter delimiter;
    private final MathRow content;
    /**
     * Null for a complete fence, or LEFT or RIGHT when only that side's glyphs are laid out and
     * drawn.
     */
    private Side side;

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    /**
     * Scaled width of one glyph; each side draws two glyphs, so a full side takes twice this
     * width.
     */
    private int delimWidth;

    /**
     * insertFence scans this table for a bar entry, and only the last entry has one.
     */
    private static final Delimiter[] DELIMITERS = new Delimiter[]{new Delimiter("(", ")"), new Delimiter("[", "]"),
            new Delimiter("{", "}"), new Delimiter("<", ">") , new Delimiter("|", "|")};

    /**
     * Requested half of a norm fence; NORM_BAR matches no case in insertFence, so the new fence
     * stays complete.
     */
    public enum BarSide {
        LEFT_NORM_BAR("left_norm_bar"), RIGHT_NORM_BAR("right_norm_bar"), NORM_BAR("norm_bar");

        final String value;

        private BarSide(String _value) {
            value = _value;
        }
    }

    /**
     * The content row is parented to the fence so cursor code can reach the fence from the row.
     */
    private Fence(TextFieldHelper _context, Delimiter _delimiter) {

        super(_context);

        delimiter = _delimiter;
        side = null;
        content = new MathRow(_context);
        content.parent = this;
    }

    /**
     * Delimiters can have either variant of using same symbol for left/right or something like ()
     */
    private static class Delimiter {

        final public String open;
        final public String close;
        /**
         * True when open and close are equal strings, which lets a fence marked on either side be
         * closed by the same glyph.
         */
        final boolean symmetric;

        Delimiter(String _open, String _close) {

            open = _open;
            close = _close;
            symmetric = _open.equals(_close);
        }
    }

    /**
     * @see AtomNode#drawContent(Canvas, float, float)
     */
    @Override
    protected void drawContent(Canvas canvas, float x, float y) {

        super.drawContent(canvas, x, y);

        context.editor.setScale(scaleX, scaleY);

        Rect openBounds = new Rect();
        // Only the first character of the opening string is measured for the baseline alignment.
        context.editor.getPlainPaint().getTextBounds(delimiter.open, 0, 1, openBounds);

        // align baseline of content and delim
        float yOffset = content.getBounds().bottom - openBounds.bottom;

        // A marked fence draws only its marked side's glyphs, while a complete fence draws both
        // sides.
        if (side == Side.LEFT)
            drawLeftDelimiter(canvas, x, y, yOffset);
        else if (side == Side.RIGHT)
            drawRightDelimiter(canvas, x, y, yOffset);
        else {

            drawLeftDelimiter(canvas, x, y, yOffset);
            drawRightDelimiter(canvas, x, y, yOffset);
        }

        context.editor.setScale(1f, 1f);
    }

    /**
     * @see AtomNode#clearChildren()
     */
    @Override
    protected void clearChildren() {

        super.clearChildren();

        Rect compBounds = content.getBounds();

        float maxScale = 1.2f;
        // The horizontal stretch is capped at 1.2. For example, content 80 tall at base 40 gives
        // scaleX = min(1 + 0.2 * 1, 1.2) = 1.2 and scaleY = 2.1.
        scaleX = Math.min(1f + 0.2f * ((compBounds.height() / context.editor.getBaseSize()) - 1f), maxScale);
        scaleY = 1.05f * (compBounds.height() / context.editor.getBaseSize());

        delimWidth = (int) (scaleX * context.editor.getPlainPaint().measureText(delimiter.open));

        // The rules span scaleY base sizes, centered on the content, so the bounds cover the
        // stretched glyphs.
        float top = (int) (compBounds.centerY() - (scaleY * context.editor.getBaseSize()) * 0.5f);
        float bot = (int) (compBounds.centerY() + (scaleY * context.editor.getBaseSize()) * 0.5f);

        Rect r = new Rect(0, (int) top, delimWidth, (int) bot);

        // Both left-only and complete layouts shift the content by two glyph widths; a right-only
        // layout puts the content at 0 and its rules right after it.
        if (side == Side.LEFT) {

            layoutLeft(r);
            childOffsets.put(content, new Point(delimWidth * 2, 0));

        } else if (side == Side.RIGHT) {

            layoutRight(r, compBounds.right);
            childOffsets.put(content, new Point(0, 0));

        } else {

            layoutLeft(r);
            layoutRight(r, compBounds.right);
            childOffsets.put(content, new Point(delimWidth * 2, 0));
        }
    }

    /**
     * inserts delimiters into document
     * @param context document
     */
    public static void insertFence(TextFieldHelper context, BarSide barSide) {

        // The bar pair passes the open test before the close test, so this loop always ends with
        // side set to LEFT.
        Delimiter selected = null;
        Side side = null;
        for (Delimiter d : DELIMITERS) {

            if ("|".equals(d.open)) {
                side = Side.LEFT;
                selected = d;
                break;
            } else if ("|".equals(d.close)) {
                side = Side.RIGHT;
                selected = d;
                break;
            }
        }

        if (selected == null || context == null)
            return;

        Fence fence = new Fence(context, selected);

        // When getAbsoluteOffset() is false, the method tries to close an existing half fence
        // before it falls back to wrapping part of the row.
        if (!context.controller.getAbsoluteOffset()) {

            // For LEFT, the scan runs forward starting at the node after the cursor; for RIGHT, it
            // runs backward starting at the node before it.
            int stepDirection = side == Side.LEFT ? 1 : -1;

            EditorCursor cursor = context.controller;
            MathRow pos = cursor.container;

            int start = cursor.index;
            int index = start;

            int begin = side == Side.LEFT ? 0 : -1;

            // search the row for an open fence of the same kind to close
            while (index + begin >= 0 && index + begin < pos.children.size()) {

                // index + begin is the node being inspected, and the loop stops at either end of
                // the row.
                AtomNode node = pos.children.get(index + begin);

                if (node instanceof Fence) {

                    final Fence f = (Fence) node;
                    // A fence matches when it shares this delimiter entry and is marked on the
                    // same side, or when it is marked on any side and the delimiter is symmetric.
                    if (f.delimiter == selected && (f.side == side || (f.side != null && selected.symmetric))) {

                        // Selects from the cursor to the matched fence and adds the nodes
                        // computeBounds returns to its content, at the front for a LEFT-marked
                        // fence and at the end otherwise, then marks it complete.
                        context.controller.setSelection(pos, start, index);

                        if (f.side == Side.LEFT)
                            f.content.children.addAll(0, context.controller.computeBounds());
                        else
                            f.content.children.addAll(context.controller.computeBounds());

                        f.side = null;
                        return;
                    }
                }

                index = index + stepDirection;
            }

            // If the cursor row is the content of a matching half fence, the span from the cursor
            // to that row edge is reinserted outside the fence after the cursor steps out on the
            // marked side.
            if (pos.parent instanceof Fence) {

                final Fence f = (Fence) pos.parent;
                if (f.delimiter == selected && (f.side == side || (f.side != null && selected.symmetric))) {

                    Side openSide = f.side;
                    f.side = null;
                    // off is 0 for a LEFT-marked fence and the row length otherwise, which decides
                    // which edge the selection reaches.
                    int off = openSide == Side.LEFT ? 0 : pos.children.size();
                    context.controller.setSelection(pos, start, off);

                    List<AtomNode> nodes = context.controller.computeBounds();
                    context.controller.moveCursor(openSide);
                    context.controller.insertNodes(nodes);

                    // Afterwards the cursor lands at the start of the row, or at its end followed
                    // by one step right.
                    if (openSide == Side.LEFT) {
                        context.controller.setCursorPosition(pos, 0);
                    } else {

                        context.controller.setCursorPosition(pos, pos.children.size());
                        context.controller.moveCursor(Side.RIGHT);
                    }
                    return;
                }
            }

            // With no match, the selection runs from the cursor to the row end for LEFT (or the
            // row start for RIGHT), and that span is wrapped in the new fence.
            index = side == Side.LEFT ? pos.children.size() : 0;
            context.controller.setSelection(pos, start, index);

            absorbSiblings(context, fence, side);

            // The mark is set after absorbSiblings has inserted the fence, and only the two
            // one-sided BarSide values set it.
            if (side != null) {

                switch (barSide) {

                    case LEFT_NORM_BAR:
                        fence.side = Side.LEFT;
                        break;

                    case RIGHT_NORM_BAR:
                        fence.side = Side.RIGHT;
                        break;
                }
            }
            return;
        }

        // When getAbsoluteOffset() is true, the current selection is wrapped directly without
        // searching for a fence to close.
        absorbSiblings(context, fence, side);
    }

    /**
     * @see AtomNode#isBlank()
     */
    @Override
    public boolean isBlank() {

        // Always moves the cursor left and returns true, whatever the content.
        context.controller.moveCursor(Side.LEFT);
        return true;
    }

    /**
     * @see AtomNode#isLockedIn(MathRow)
     */
    @Override
    public boolean isLockedIn(MathRow container) {

        // The cursor is never held inside the fence.
        return false;
    }

    /**
     * @see AtomNode#getAdjacentContainer(Side)
     */
    @Override
    public MathRow getAdjacentContainer(Side side) {

        // Both sides lead into the single content row.
        return content;
    }

    /**
     * @see AtomNode#onEnter(MathRow, int)
     */
    @Override
    public void onEnter(MathRow container, int side) {

        this.side = null;
    }

    /* (non-Javadoc)
     * @see AtomNode#onInsertAdjacent(AtomNode, Side)
     */
    @Override
    public void onInsertAdjacent(AtomNode inserted, Side side) {

        if (side == this.side) {
            this.side = null;
        }
    }

    /**
     * @see AtomNode#toString()
     */
    @Override
    public String toString() {

        // The tag records the marked side, so a half fence serializes differently from a complete
        // one; the glyph itself is not written.
        String sideTag;

        if (this.side == Side.LEFT) {
            sideTag = "\\lvert";
        } else if (this.side == Side.RIGHT) {
            sideTag = "\\rvert";
        } else {
            sideTag = "\\vert";
        }

        return sideTag + "{" + content.toString() + "}";
    }

    private void layoutRight(Rect r, int width) {

        // For a complete fence, the closing rules sit two and three widths past the content's
        // right edge; for a right-only fence they sit zero and one width past it. For example,
        // width 10 and content right 50 give 70 and 80 for a complete fence.
        int xOff1 = this.side == Side.RIGHT ? 0 : 2 * delimWidth;
        childOffsets.put(new RuleSymbol(context, r), new Point(xOff1 + width, 0));

        int xOff2 = this.side == Side.RIGHT ? delimWidth : 3 * delimWidth;
        childOffsets.put(new RuleSymbol(context, r), new Point(xOff2 + width, 0));
    }

    private void drawRightDelimiter(Canvas canvas, float x, float y, float yOffset) {

        // Uses the same offsets as layoutRight so each closing glyph lands on its rule, in the
        // selected paint when the fence is marked RIGHT.
        int xOff1 = this.side == Side.RIGHT ? 0 : 2 * delimWidth;
        canvas.drawText(delimiter.close, x + content.getBounds().right + xOff1, y + yOffset,
                this.side == Side.RIGHT ? context.editor.getSelectedPaint() : context.editor.getPlainPaint());

        int xOff2 = this.side == Side.RIGHT ? delimWidth : 3 * delimWidth;
        canvas.drawText(delimiter.close, x + content.getBounds().right + xOff2, y + yOffset,
                this.side == Side.RIGHT ? context.editor.getSelectedPaint() : context.editor.getPlainPaint());
    }

    private static void absorbSiblings(TextFieldHelper context, Fence fence, Side dir) {

        // Selected nodes go to the front of the content before the fence is inserted; the cursor
        // moves to the content start only when dir is LEFT.
        fence.content.children.addAll(0, context.controller.getSelectedNodes());
        context.controller.insertNode(fence);

        if (dir == Side.LEFT) {
            context.controller.setCursorPosition(fence.content, 0);
        }
    }

    private void layoutLeft(Rect r) {

        // Reserves two glyph widths, at 0 and delimWidth, which is why the content starts at 2 *
        // delimWidth.
        childOffsets.put(new RuleSymbol(context, r), new Point(0, 0));
        childOffsets.put(new RuleSymbol(context, r), new Point(delimWidth, 0));
    }

    private void drawLeftDelimiter(Canvas canvas, float x, float y, float yOffset) {

        // Draws the opening glyph twice, one width apart, in the selected paint when the fence is
        // marked LEFT.
        canvas.drawText(delimiter.open, x, y + yOffset,
                this.side == Side.LEFT ? context.editor.getSelectedPaint() : context.editor.getPlainPaint());

        canvas.drawText(delimiter.open, x + delimWidth, y + yOffset,
                this.side == Side.LEFT ? context.editor.getSelectedPaint() : context.editor.getPlainPaint());
    }
}
