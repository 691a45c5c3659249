package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

/**
 * Defines and manages behavior for inserting an underline/double underline atom into the text editor.
 */
public class Underline2 extends AtomNode {

    private final TextFieldHelper context2;
    private final UnderlineStyle style;
    private final MathRow body;

    /**
     * Creates an Underline AtomNode of the given style.
     *
     * @param context the context/ TextFieldHelper to create the atom for
     * @param style   the underline style we want to insert
     */
    private Underline2(TextFieldHelper context, UnderlineStyle style) {
        super(context);
        this.context2 = context;
        this.style = style;

        body = new MathRow(context);
        body.parent = this;
    }


    /**
     * Inserts an Underline AtomNode wherever the Context's controller has
     * the cursor.
     */
    public static void insert(TextFieldHelper context, UnderlineStyle style) {
        Underline2 underline = new Underline2(context, style);
        int cursorIndex;
        int offset;
        if (!context.controller.getAbsoluteOffset()) {
            offset = context.controller.findOperatorOffset(-1);
            cursorIndex = context.controller.index;

            final int selectionStart = cursorIndex > 0 ? cursorIndex - 1 : offset;
            context.controller.setSelection(context.controller.container, selectionStart, cursorIndex);
        }
        if (context.controller.getAbsoluteOffset() && !context.controller.getSelectedNodes().isEmpty()) {
            underline.body.children.addAll(0, context.controller.getSelectedNodes());
        }

        context.controller.insertNode(underline);
        context.controller.setCursorPosition(underline.body, underline.body.children.size());
    }


    /**
     * Draws the underline correctly according to the what UnderlineStyles is implied
     * by the {@link UnderlineStyle} object that was passed into the constructor.
     *
     * @param canvas the {@link Canvas} to draw on
     * @param x      the x-coordinate to begin drawing at
     * @param y      the y-coordinate to begin drawing at
     */
    @Override
    protected void drawContent(Canvas canvas, float x, float y) {
        super.drawContent(canvas, x, y);
        switch (style) {
            case UNDER_LINE: {
                float yLine = body.getBounds().bottom + y + getScaledSize(0.1f);
                canvas.drawLine(x, yLine, x + body.getBounds().width(), yLine,
                        context2.editor.getLinePaint());
                break;
            }
            case DOUBLE_UNDER_LINE: {
                float yFirstLine = body.getBounds().bottom + y + getScaledSize(0.1f);
                float ySecondLine = body.getBounds().bottom + y + getScaledSize(0.2f);
                canvas.drawLine(x, yFirstLine, x + body.getBounds().width(), yFirstLine,
                        context2.editor.getLinePaint());
                canvas.drawLine(x, ySecondLine, x + body.getBounds().width(), ySecondLine,
                        context2.editor.getLinePaint());
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void clearChildren() {
        super.clearChildren();
        float width = body.getBounds().width();
        Rect hardSymbolBounds = new Rect(0, 0, (int) width - (int) getScaledSize(0.2f), (int) getScaledSize(0.025f));
        RuleSymbol bar = new RuleSymbol(context2, hardSymbolBounds);
        float baseline = (int) context2.baseline;

        Rect barBox = new Rect(0, (int) getScaledSize(0.4f), body.getBounds().left, (int) (body.getBounds().bottom + getScaledSize(0.3f)));
        childOffsets.put(new RuleSymbol(context2, barBox), new Point(0, 0));
        childOffsets.put(bar, new Point(0, (int) (baseline + getScaledSize(0.8f))));

        childOffsets.put(body, new Point(0, 0));
    }

    @Override
    public boolean isBlank() {
        boolean locked;
        if (!body.hasNoChildren()) {
            context2.controller.moveCursor(Side.LEFT);
            locked = true;
        } else {
            locked = false;
        }
        return locked;
    }

    @Override
    public boolean isLockedIn(MathRow container) {
        boolean locked;
        if (container == body && !body.hasNoChildren()) {
            context2.controller.moveCursor(Side.LEFT);
            locked = true;
        } else {
            locked = false;
        }
        return locked;
    }

    @Override
    public String toString() {
        String ret = "\\";
        if (style == UnderlineStyle.UNDER_LINE) {
            ret = "\\underline{" + body.toString() + '}';
        } else if (style == UnderlineStyle.DOUBLE_UNDER_LINE) {
            ret = "\\underline{\\underline{" + body.toString() + "}}";
        }
        return ret;
    }

    @Override
    public MathRow getAdjacentContainer(Side side) {
        return body;
    }

    public enum UnderlineStyle {
        UNDER_LINE(-29), DOUBLE_UNDER_LINE(-30);
        final int value;

        UnderlineStyle(int value) {
            this.value = value;
        }
    }

}
