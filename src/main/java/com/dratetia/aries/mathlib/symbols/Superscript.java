/*
 * Superscript is a node that holds a base row and one stored code point, drawn as a small
 * character at the base's top right. attachSuperscript records the code point, moves the node left
 * of the cursor into the base, inserts the node and places the cursor at the end of the base.
 * drawContent draws the character at a fixed text size and restores the paint afterwards. toString
 * writes {base}^{...} with one \prime for each step of the code point above 8241.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class Superscript extends AtomNode {

    private final MathRow base;
    private final TextFieldHelper context;

    /**
     * This is set right after construction by attachSuperscript, and drawContent draws it through
     * a (char) cast.
     */
    private int codePoint;

    private Superscript(TextFieldHelper context) {
        super(context);
        this.context = context;

        base = new MathRow(context);
        base.parent = this;
    }

    public static void attachSuperscript(TextFieldHelper context, int lastCodePointOfLeft) {
        Superscript sup = new Superscript(context);
        sup.codePoint = lastCodePointOfLeft;

        if (!context.controller.getAbsoluteOffset()) {
            int tokenStart = context.controller.findOperatorOffset(-1);
            int index = context.controller.index;
            // With index > 0, only the single node before the cursor is taken; at the start of the
            // row the selection starts at findOperatorOffset(-1).
            int start = index > 0 ? index - 1 : tokenStart;
            context.controller.setSelection(context.controller.container, start, context.controller.index);
        }

        if (context.controller.getAbsoluteOffset()) {
            if (!context.controller.getSelectedNodes().isEmpty()) {
                sup.base.children.addAll(0, context.controller.getSelectedNodes());
            }
        }

        context.controller.insertNode(sup);
        context.controller.setCursorPosition(sup.base, sup.base.children.size());
    }

    @Override
    protected void drawContent(Canvas c, float x, float y) {
        super.drawContent(c, x, y);

        // The shared paint's size is saved and forced to 35, then restored after drawing so that
        // later text keeps its original size.
        float previousSize = context.editor.getTextPaint().getTextSize();
        context.editor.getTextPaint().setTextSize(35);

        final float offset = getScaledSize(0.2f);
        // The character is drawn at the base's right edge and 0.2 scaled units below the base's
        // top.
        y = y + base.getBounds().top + offset;

        String tick = String.valueOf((char) codePoint);
        c.drawText(tick, x + base.getBounds().width(), y, context.editor.getTextPaint());
        context.editor.getTextPaint().setTextSize(previousSize);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        float r = base.getBounds().width();
        RuleSymbol rule = new RuleSymbol(context, new android.graphics.Rect(0, -(int)getScaledSize(0.025f), (int)r - (int)getScaledSize(0.1f), 0));
        float baseline = (int) context.baseline;

        // This spacer spans the base width plus 0.5 scaled units, reserving room above the base
        // for the mark.
        RuleSymbol ruleOverBase = new RuleSymbol(context, new android.graphics.Rect(0, (int) (base.getBounds().top -  getScaledSize(0.4f)), base.getBounds().width() + (int) getScaledSize(0.5f), (int) getScaledSize(0.2f)));
        childOffsets.put(ruleOverBase, new Point(0, 0));

        childOffsets.put(rule, new Point(0, (int)(baseline - getScaledSize(0.8f))));
        childOffsets.put(base, new Point(0, 0));

    }

    @Override
    public boolean isBlank() {
        // The method returns true, after moving the cursor left, only when the base has children.
        if (!base.hasNoChildren()) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }

        return false;
    }

    @Override
    public boolean isLockedIn(MathRow child) {
        if (child == base && !base.hasNoChildren()) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // The base row is appended through its toString.
        builder.append(base);
        builder.append("}^{");

        // The loop runs from 8241 up to codePoint, excluding codePoint itself, so 8242, 8243 and
        // 8244 give one, two and three \prime. For example, 8243 loops over i = 8241 and 8242. Any
        // other code point leaves the exponent braces empty.
        if (codePoint == 8244 || codePoint == 8243 || codePoint == 8242)
                   for (int i = 8241; i < codePoint; i++) builder.append("\\prime");
        builder.append("}");

        return builder.toString();
    }

    @Override
    public MathRow getAdjacentContainer(Side d) {
        return base;
    }
}
