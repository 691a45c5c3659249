/*
 * Skip is a node with a body row and an optional, scaled-down above row, and hasAbove decides
 * whether that above row is laid out, entered and written out. attachSkip moves the controller's
 * selected nodes into the body when getAbsoluteOffset is true. It then inserts the node and puts
 * the cursor at the end of the above row if that row is included, or of the body otherwise. The
 * node is written out as \skip[above]{body} or \skip{body}.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class Skip extends AtomNode {

    private MathRow body;
    private MathRow above;

    // retain flag for entry/exit logic
    private boolean hasAbove;

    private Skip(TextFieldHelper context, boolean hasAbove) {
        super(context);
        initialize(hasAbove);
    }

    private void initialize(boolean hasAbove) {
        // Both rows are created even when hasAbove is false, so isLockedIn and hasEmptySlot can
        // query the above row in either case.
        body = new MathRow(context);
        above = new MathRow(context);

        body.parent = this;
        above.parent = this;

        above.setScale(0.8f, 0.5f);

        this.hasAbove = hasAbove;
    }

    public static void attachSkip(TextFieldHelper context, boolean includeAbove) {
        Skip n = new Skip(context, includeAbove);

        if (context.controller.getAbsoluteOffset()) {
            // Unlike Dot and Superscript, this adds the selected nodes without first checking that
            // there are any.
            n.body.children.addAll(0, context.controller.getSelectedNodes());
        }

        context.controller.insertNode(n);
        if (includeAbove) {
            context.controller.setCursorPosition(n.above, n.above.children.size());
        } else {
            context.controller.setCursorPosition(n.body, n.body.children.size());
        }
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        // Body gets an offset, 0.1 scaled in both directions; above, when present, sits on its top.
        childOffsets.put(body, new Point((int) getScaledSize(0.1f), (int) getScaledSize(0.1f)));
        if (hasAbove) {
            // This puts the above row's bottom on the body's top. For example, a body top of -20
            // and an above bottom of 5 give y = -25.
            childOffsets.put(above, new Point(0, body.getBounds().top - above.getBounds().bottom));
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
        // From the body, the cursor jumps to the end of the above row when there is one. Otherwise
        // it steps left if the body has children, or the method returns false. From any other row,
        // it steps left unless both rows are empty.
        if (child == body) {
            if (hasAbove) {
                context.controller.setCursorPosition(above, above.children.size());
            } else if (!body.hasNoChildren()) {
                context.controller.moveCursor(Side.LEFT);
            } else {
                return false;
            }
            return true;
        } else if (!(above.hasNoChildren() && body.hasNoChildren())) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (hasAbove) {
            builder.append("\\skip[");
            builder.append(above.toString());
            builder.append("]");
        } else {
            builder.append("\\skip");
        }
        builder.append("{");
        builder.append(body.toString());
        builder.append("}");
        return builder.toString();
    }

    @Override
    public MathRow getAdjacentContainer(Side d) {
        // RIGHT enters the body. Any other side enters the above row when present, and the body
        // otherwise.
        return d == Side.RIGHT ? body : (hasAbove ? above : body);
    }

    @Override
    public MathRow getEnteredContainer(MathRow current, Side dir) {
        // Moving left goes from the body to the above row only when hasAbove is set. Moving right
        // goes from the above row to the body.
        if (current == body && dir == Side.LEFT && hasAbove) {
            return above;
        } else if (current == above && dir == Side.RIGHT) {
            return body;
        }
        return null;
    }

    @Override
    public void drawContent(Canvas c, float x, float y) {
        super.drawContent(c, x, y);
    }

    /**
     * This returns true when either row has children, which makes isBlank move the cursor left.
     */
    public boolean hasEmptySlot() {
        return (!body.hasNoChildren() || !above.hasNoChildren());
    }
}
