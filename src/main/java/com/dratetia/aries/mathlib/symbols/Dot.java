/*
 * Dot is a node with one body row, drawn with a small filled circle centred above the body. Unless
 * splitItem is set, attachDot selects a node left of the cursor and moves the selection into the
 * body. It then inserts the dot and places the cursor at the end of the body. clearChildren
 * reserves space with RuleSymbol spacers, and isBlank and isLockedIn step the cursor left once the
 * body has content. The dot is written out as \sidot{body}.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class Dot extends AtomNode {
    private final MathRow body;
    /**
     * The constructor stores its own reference to the context.
     */
    private final TextFieldHelper context;

    private Dot(TextFieldHelper context) {
        super(context);
        this.context = context;

        body = new MathRow(context);
        body.parent = this;
    }

    public static void attachDot(TextFieldHelper context, boolean splitItem) {
        Dot dot = new Dot(context);

        if (!splitItem) {
            if (!context.controller.getAbsoluteOffset()) {
                int tokenStart = context.controller.findOperatorOffset(-1);
                int index = context.controller.index;
                // With index > 0 the selection covers just the one preceding node; for example,
                // index 3 selects [2, 3). At the start of the row it falls back to
                // findOperatorOffset(-1).
                int start = index > 0 ? index - 1 : tokenStart;
                context.controller.setSelection(context.controller.container, start, context.controller.index);
            }

            if (context.controller.getAbsoluteOffset()) {
                if (!context.controller.getSelectedNodes().isEmpty()) {
                    dot.body.children.addAll(0, context.controller.getSelectedNodes());
                }
            }
        }

        context.controller.insertNode(dot);
        context.controller.setCursorPosition(dot.body, dot.body.children.size());
    }

    @Override
    protected void drawContent(Canvas c, float x, float y) {
        super.drawContent(c, x, y);
        // The circle has a fixed radius of 5 pixels. It is centred on the body's width and sits
        // 0.2 scaled units above the body's top.
        c.drawCircle(x + body.getBounds().width() / 2f, y + body.getBounds().top - getScaledSize(0.2f), 5, context.editor.getCirclePaint());
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        float r = body.getBounds().width();
        // This is a thin spacer 0.025 scaled units tall. Its width is the body width minus 0.2
        // scaled units, and it is placed at the baseline minus 0.8 scaled units.
        RuleSymbol rule = new RuleSymbol(context, new android.graphics.Rect(0, -(int)getScaledSize(0.025f), (int)r - (int)getScaledSize(0.2f), 0));
        float baseline = (int) context.baseline;

        // This spacer spans from above the body's top to 0.4 scaled units, reserving room for the
        // circle.
        RuleSymbol ruleOverDot = new RuleSymbol(context, new android.graphics.Rect(0, (int) (body.getBounds().top -  getScaledSize(0.3f)), body.getBounds().left, (int) getScaledSize(0.4f)));
        childOffsets.put(ruleOverDot, new Point(0, 0));

        childOffsets.put(rule, new Point(0, (int)(baseline - getScaledSize(0.8f))));
        childOffsets.put(body, new Point(0, 0));

    }

    @Override
    public boolean isBlank() {
        // The method returns true, after moving the cursor left, only when the body has children.
        // An empty body returns false and the cursor does not move.
        if (!body.hasNoChildren()) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }

        return false;
    }

    @Override
    public boolean isLockedIn(MathRow child) {
        if (child == body && !body.hasNoChildren()) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\\sidot");
        builder.append("{");
        builder.append(body.toString());
        builder.append("}");

        return builder.toString();
    }

    @Override
    public MathRow getAdjacentContainer(Side d) {
        return body;
    }
}
