/*
 * Lays out and draws a horizontal row of math atoms. Children sit side by side at x offsets
 * recorded in childOffsets, and an empty row gets a placeholder box so it still takes up space.
 * When this row is the controller's container, drawing reads the shared controller to show a
 * selection or a blinking caret. indexAtX maps an x position back to an insertion index. The child
 * list's add methods attach nodes to this row and notify their neighbours, while its removal
 * methods invalidate the row.
 */
package app.mathview.layout;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dratetia.aries.mathlib.symbols.RuleSymbol;
import com.dratetia.aries.mathlib.symbols.Symbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import fendavel.LatexEquationWriter;
import app.render.Side;

public class MathRow extends LayoutNode {
    /**
     * Adds through this list set each node's parent and notify its neighbours, while remove, set
     * and removeRange invalidate the row first.
     */
    public final List<AtomNode> children = new ChildList();
    /**
     * Built by clearChildren when the row is empty and kept after children arrive, but drawContent
     * only draws it while the row is empty.
     */
    private RuleSymbol sizeBox;

    public MathRow(TextFieldHelper ctx) {
        super(ctx);
    }

    @Override
    protected void drawContent(Canvas canvas, float x, float y) {
        int width;
        LayoutNode node;
        super.drawContent(canvas, x, y);
        // The placeholder is drawn only for a row that has a parent, and sizeBox stays null until
        // clearChildren has run on an empty row.
        if (hasNoChildren() && parent != null && sizeBox != null) {
            node = sizeBox;
            TextFieldHelper ctx = context;
            node.drawBox(canvas, x, y, ctx.editor.getBoxPaint());
        }
        if ((hasCursor() && !isRoot())) {
            drawBox(canvas, x, y, context.editor.getOutlinePaint());
            drawBox(canvas, x, y, context.editor.getHighlightPaint());
        }
        int off = 0;
        int num = children.size();
        // Loops num + 1 times because n children give n + 1 caret positions, and the last position
        // adds no width.
        for (int i = 0; i < num + 1; i++) {
            Point offset;
            float left;
            if (i < num) {
                node = children.get(i);
                width = node.getBounds().width();
                // In selection mode, children with an index in [selectionStart, selectionEnd) get
                // a selection box at their recorded offset, and a child with no recorded offset is
                // skipped.
                if (hasCursor() && context.controller.getAbsoluteOffset() && i >= context.controller.selectionStart
                        && i < context.controller.selectionEnd && (offset = childOffsets.get(node)) != null) {
                    float f = x + offset.x;
                    node.drawBox(canvas, f, y + offset.y, context.editor.getSelectionPaint());
                }
            } else {
                width = 0;
            }
            // Outside selection mode the caret is a vertical line at x + off, where off sums the
            // widths of earlier children, so widths 12 and 8 put index 2 at x + 20.
            if (((context.controller.blinkOn) && hasCursor() && !context.controller.getAbsoluteOffset()) && i == context.controller.index) {
                left = x + off;
                float top = y + getBounds().bottom;
                float right = y + getBounds().top;
                canvas.drawLine(left, top, left, right, context.editor.getCursorPaint());
            }
            off += width;
        }
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        // Children are packed left to right at y 0 with no gaps, so widths 10, 20 and 5 give x
        // offsets 0, 10 and 30.
        int xo = 0;
        for (LayoutNode child : children) {
            childOffsets.put(child, new Point(xo, 0));
            xo += child.getBounds().width();
        }
        if (hasNoChildren()) {
            // Placeholder box so an empty row still has a visible size
            float scale = getTotalScale();
            // The box runs from font ascent to descent and is 1.5 character widths wide, all
            // scaled, so scale 2 with charWidth 10 gives a width of 30.
            Rect sizeBounds = new Rect(0,
                    (int) (scale * context.fontMetrics.ascent),
                    (int) (scale * (context.charWidth * 1.5f)),
                    (int) (scale * context.fontMetrics.descent));
            sizeBox = new RuleSymbol(context, sizeBounds);
            childOffsets.put(sizeBox, new Point(0, 0));
        }
    }

    private boolean hasCursor() {
        return context.controller.container == this;
    }

    /**
     * Returns the first child whose horizontal midpoint lies right of the row-relative xpos, or
     * size() when none does. With widths 10 and 20, xpos 4 gives 0, xpos 12 gives 1 and xpos 25
     * gives 2.
     */
    public int indexAtX(float xpos) {
        float left = 0;
        for (int i = 0; i < children.size(); i++) {
            LayoutNode child = children.get(i);
            float right = left + child.getBounds().width();
            float width = right - left;
            if (xpos < left + 0.5f * width) {
                return i;
            }
            left = right;
        }
        return children.size();
    }

    public boolean hasNoChildren() {
        return children.isEmpty();
    }

    @Override
    public String toString() {
        // Concatenates the children's strings, skipping empty ones and passing Symbol children
        // through the LaTeX special-symbol escape.
        StringBuilder sb = new StringBuilder();
        for (LayoutNode child : children) {
            String ch = child.toString();
            if (!TextUtils.isEmpty(ch)) {
                if (child instanceof Symbol) {
                    ch = LatexEquationWriter.Companion.escapeSpecialSymbol(child.toString());
                }
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    // List that updates the tree when nodes are added or removed
    private class ChildList extends ArrayList<AtomNode> {
        @Override
        public boolean addAll(int index, Collection<? extends AtomNode> c) {
            AtomNode lastChild = null;
            AtomNode firstChild = null;
            // ix advances per node, so onEnter receives the index each node will occupy after
            // insertion.
            int ix = index;
            Iterator<?> iterator = c.iterator();
            while (iterator.hasNext()) {
                lastChild = (AtomNode) iterator.next();
                // onEnter fires only for nodes coming from another parent, and a node already in
                // this row is just invalidated.
                if (lastChild.parent != MathRow.this) lastChild.onEnter(MathRow.this, ix);
                lastChild.parent = MathRow.this;
                lastChild.invalidateTree();
                if (firstChild == null) {
                    firstChild = lastChild;
                }
                ix++;
            }
            // Neighbours are looked up before super.addAll inserts the block, so index - 1 is the
            // element before it and index is the old element that will follow it.
            if (firstChild != null && index > 0) {
                get(index - 1).onInsertAdjacent(firstChild, Side.RIGHT);
            }
            if (lastChild != null && index < size()) {
                get(index).onInsertAdjacent(lastChild, Side.LEFT);
            }
            return super.addAll(index, c);
        }

        @Override
        public void add(int index, AtomNode node) {
            // Unlike addAll, this inserts first, so the following neighbour is found at index + 1.
            super.add(index, node);
            if (node.parent != MathRow.this) node.onEnter(MathRow.this, index);
            node.parent = MathRow.this;
            node.invalidateTree();
            if (index > 0) {
                get(index - 1).onInsertAdjacent(node, Side.RIGHT);
            }
            if (index + 1 < size()) {
                get(index + 1).onInsertAdjacent(node, Side.LEFT);
            }
        }

        @Override
        public boolean add(AtomNode atomNode) {
            // Appending goes through add(int, AtomNode) so parent assignment and neighbour hooks
            // also run here.
            add(size(), atomNode);
            return true;
        }

        @Override
        public boolean addAll(Collection<? extends AtomNode> c) {
            return addAll(size(), c);
        }

        @Override
        public AtomNode remove(int index) {
            invalidate();
            return super.remove(index);
        }

        @Override
        public AtomNode set(int index, AtomNode node) {
            invalidate();
            return super.set(index, node);
        }

        @Override
        protected void removeRange(int fromIndex, int toIndex) {
            invalidate();
            super.removeRange(fromIndex, toIndex);
        }

        @Override
        public boolean remove(Object o) {
            invalidate();
            return super.remove(o);
        }
    }
}
