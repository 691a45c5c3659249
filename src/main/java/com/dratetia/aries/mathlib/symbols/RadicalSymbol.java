/*
 * Lays out, draws and navigates a root whose radicand, and optionally an index, are editable rows
 * owned by this node. insert builds the node around any current selection and places the cursor.
 * clearChildren sizes the radical glyph from the radicand's height and records every child offset.
 * drawContent reuses the scale, symbol width and index offset that clearChildren stored. The
 * Side-based methods decide which row the cursor enters or leaves.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

/**
 * Handles the rendering and editing the top level nodes for the square root symbol and the nth root
 * symbol
 */
public class RadicalSymbol extends AtomNode {
    private final MathRow radicand;
    private final MathRow index;
    private final boolean hasIndex;

    private float scaleX = 1f;
    private float scaleY = 1f;
    private int symbolWidth;
    private int indexOffset;

    private RadicalSymbol(TextFieldHelper context, boolean hasIndex) {
        super(context);
        radicand=new MathRow(context);
        index=new MathRow(context);
        radicand.parent=this;
        index.parent=this;
        index.setScale(0.8f,0.5f);
        this.hasIndex=hasIndex;
    }

    /**
     * When getAbsoluteOffset() is true, the nodes from getSelectedNodes() go to the front of the
     * radicand before the root is inserted. The cursor then lands at the end of the index if there
     * is one, otherwise at the end of the radicand.
     */
    public static void insert(TextFieldHelper context, boolean hasIndex) {
        RadicalSymbol root=new RadicalSymbol(context,hasIndex);
        if(context.controller.getAbsoluteOffset()) {
            List<AtomNode> selected = context.controller.getSelectedNodes();
            root.radicand.children.addAll(0, selected);
        }
        context.controller.insertNode(root);
        if(hasIndex) {
            context.controller.setCursorPosition(root.index,root.index.children.size());
        } else {
            context.controller.setCursorPosition(root.radicand,root.radicand.children.size());
        }
    }

    @Override
    protected void drawContent(Canvas canvas, float offsetX, float offsetY) {
        super.drawContent(canvas, offsetX, offsetY);
        context.editor.setTextScale(scaleX,scaleY);
        Rect glyphBounds = new Rect();
        context.editor.getTextPaint().getTextBounds("\u221A", 0, 1, glyphBounds);
        // The glyph's bounds bottom is its descent below the baseline, so subtracting it lifts the
        // baseline until the glyph's lowest pixel meets the radicand's bottom.
        float bottom = radicand.getBounds().bottom - glyphBounds.bottom;
        canvas.drawText("\u221A", offsetX + indexOffset, offsetY + bottom, context.editor.getTextPaint());
        context.editor.setTextScale(1f, 1f);
        float outerLine = offsetY + radicand.getBounds().top;
        canvas.drawLine(offsetX + indexOffset + symbolWidth, outerLine,
                offsetX + indexOffset + symbolWidth + radicand.getBounds().width() + getScaledSize(0.2f), outerLine,
                context.editor.getLinePaint());
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        Rect radicandBounds = radicand.getBounds();
        // Glyph size follows the radicand height in text-size units. Example: a radicand one text
        // size tall gives heightScale 1, so scaleX is 0.8 and scaleY is 1. Three text sizes give
        // 0.8 + 2*0.2 = 1.2, and taller radicands keep scaleX capped at 1.2 while scaleY keeps
        // growing.
        float heightScale = radicandBounds.height() / context.editor.getTextSize();
        scaleX = Math.min(0.8f + (heightScale - 1f) * 0.2f, 1.2f);
        scaleY = heightScale;
        symbolWidth = (int) (scaleX * context.editor.getTextPaint().measureText("\u221A"));
        float scaledTextSize = scaleY * context.editor.getTextSize();
        float centerY = radicandBounds.centerY();
        Rect symbolBounds = new Rect(0, (int) (centerY - 0.5f * scaledTextSize), symbolWidth,
                (int) (centerY + 0.5f * scaledTextSize));

        if (hasIndex) {
            Rect indexBounds = index.getBounds();
            // Shifts the glyph right so the index overlaps its left half: an index 20 wide with a
            // 30-wide glyph gives 20 - 15 = 5. The index is placed at x 0 with its bottom on the
            // radicand's vertical center.
            indexOffset = (int) (indexBounds.width() - 0.5f * symbolWidth);
            symbolBounds.offset(indexOffset, 0);
            childOffsets.put(index,new Point(0,(int)centerY-indexBounds.bottom));
        } else {
            indexOffset = 0;
        }
        // The bar box starts a scaled 0.1 above the radicand top, is a scaled 0.1 tall, and spans
        // the glyph, the radicand and a scaled 0.4 extra.
        Rect topRuleBounds = new Rect(0,
                (int) (radicandBounds.top - getScaledSize(0.1f)),
                radicandBounds.width() + (int) getScaledSize(0.4f) + symbolWidth,
                (int) (radicandBounds.top - getScaledSize(0.1f)) + (int) getScaledSize(0.1f));
        childOffsets.put(new RuleSymbol(context, topRuleBounds), new Point(0, 0));
        childOffsets.put(new RuleSymbol(context, symbolBounds), new Point(0, 0));
        childOffsets.put(radicand,new Point(indexOffset + symbolWidth + (int) getScaledSize(0.1f),
                (int) getScaledSize(0.1f)));
    }

    @Override
    public boolean isBlank() {
        if (hasContent()) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public boolean isLockedIn(MathRow child) {
        // Leaving the radicand jumps to the end of the index when there is one. Otherwise, and
        // when leaving the index, the cursor moves left only if some row has nodes; an all-empty
        // root returns false.
        if (child == radicand) {
            if (hasIndex) {
                context.controller.setCursorPosition(index, index.children.size());
                return true;
            } else if (!radicand.hasNoChildren()) {
                context.controller.moveCursor(Side.LEFT);
                return true;
            }
        } else if (!index.hasNoChildren() || !radicand.hasNoChildren()) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // For example, rows printing as 3 and x give \sqrt[3]{x}, and a root without an index
        // gives \sqrt{x}.
        return (hasIndex ? "\\sqrt[" + index.toString() + "]" : "\\sqrt") + "{" + radicand.toString() + "}";
    }

    @Override
    public MathRow getAdjacentContainer(Side side) {
        return side==Side.RIGHT ? radicand : (hasIndex ? index : radicand);
    }

    @Override
    public MathRow getEnteredContainer(MathRow from, Side side) {
        // Only two moves cross rows inside the root: left out of the radicand into the index when
        // present, and right out of the index into the radicand. Every other move returns null.
        MathRow entered = radicand;
        if (from==radicand && side==Side.LEFT && hasIndex) {
            entered = index;
        } else if (from==index && side==Side.RIGHT) {
            entered = radicand;
        } else {
            entered = null;
        }
        return entered;
    }

    public boolean hasContent() {
        return(!radicand.hasNoChildren()||!index.hasNoChildren());
    }
}
