/*
 * Node that draws one text glyph before a base row, with an optional script row in front of the
 * glyph and a line under the glyph and the base. insert moves any selection into the base row and
 * leaves the cursor at the end of the script row when there is one, or else of the base row.
 * computeBounds sets the scales, labelWidth and labelOffset, which drawContent reads to place the
 * glyph and the line.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class InlineLabelSymbol extends AtomNode {

    /**
     * Fixed at construction. Without a script, scriptBox is never positioned and is left out of
     * toString.
     */
    private final boolean hasScript;
    private final MathRow baseBox;
    private final MathRow scriptBox;
    private float scaleX = 1;
    private float scaleY = 1;

    private final String text;
    private int labelWidth;
    /**
     * Horizontal start of the glyph, moved right when a script row comes before it.
     */
    private int labelOffset;

    private InlineLabelSymbol(TextFieldHelper context, boolean hasScript, String text) {
        super(context);
        baseBox = new MathRow(context);
        scriptBox = new MathRow(context);

        baseBox.parent = this;
        scriptBox.parent = this;

        this.hasScript = hasScript;
        this.text = text;
    }

    public static void insert(TextFieldHelper context, boolean script, String text) {
        InlineLabelSymbol box = new InlineLabelSymbol(context, script, text);

        //If there is a selection, put it into the box
        if (context.controller.getAbsoluteOffset()) {
            box.baseBox.children.addAll(0, context.controller.getSelectedNodes());
        }

        context.controller.insertNode(box);

        MathRow container = script ? box.scriptBox : box.baseBox;
        context.controller.setCursorPosition(container, container.children.size());
    }

    /**
     * The glyph is drawn with the editor scaled, on a baseline 0.1 scaled units above the base
     * row's bottom. The line is drawn after the scale is reset, 0.1 units below that bottom, from
     * just after the glyph's start to past the base row's width. text needs at least one
     * character, because its first one is measured.
     */
    @Override
    protected void drawContent(Canvas canvas, float x, float y) {
        super.drawContent(canvas, x, y);

        context.editor.setScale(scaleX, scaleY);
        Rect baseline = new Rect();
        context.editor.getTextPaint().getTextBounds(text, 0, 1, baseline);

        float vertCenter = baseBox.getBounds().bottom;


        float updatedY = vertCenter + y;
        float symbolX = labelOffset + x + (int) getScaledSize(0.1f);
        canvas.drawText(text, symbolX, updatedY - (int) getScaledSize(0.1f), context.editor.getTextPaint());

        context.editor.setScale(1, 1);
        canvas.drawLine(labelOffset + x + (int) getScaledSize(0.2f),
                updatedY + (int) getScaledSize(0.1f),
                x + labelOffset + labelWidth + baseBox.getBounds().width() + getScaledSize(0.2f),
                updatedY + (int) getScaledSize(0.1f), context.editor.getLinePaint());
    }

    /**
     * scaleX = min(0.8 + (r - 1) * 0.2, 1.2) with r = base height / text size, so a single line
     * gives 0.8 and r = 3 reaches the 1.2 cap; scaleY = r.
     */
    @Override
    protected void computeBounds() {
        super.computeBounds();

        Rect baseSize = baseBox.getBounds();
        float referenceScale = baseSize.height() / context.editor.getTextSize();

        scaleX = Math.min((float) 0.8 + ((referenceScale - 1) * (float) 0.2), (float) 1.2);
        labelWidth = (int) (scaleX * context.editor.getTextPaint().measureText(text));

        scaleY = referenceScale;
        float labelHeight = scaleY * context.editor.getTextSize();
        Rect labelBounds = new Rect(0, (int) (baseSize.centerY() - labelHeight * 0.5f), labelWidth, (int) (baseSize.centerY() + labelHeight * 0.5f));
        //Shift the label past the script box
        if (hasScript) {
            // The glyph is centred on the script row's right edge. Example: a script width of 40
            // and labelWidth 20 give labelOffset 30, so the base row starts at 50 plus 0.1 scaled
            // units.
            labelOffset = (int) (scriptBox.getBounds().width() - (labelWidth * 0.5f));
            labelBounds.offset(labelOffset, 0);

            childOffsets.put(scriptBox, new Point(0, (int) getScaledSize(0.1f)));
        } else {
            labelOffset = 0;
        }

        Rect ruleBounds = new Rect(0, (int) (baseSize.top - getScaledSize(0.1f)), baseSize.width() + (int) getScaledSize(0.4f) + labelWidth, (int) getScaledSize(0.1f));

        childOffsets.put(new RuleSymbol(context, ruleBounds), new Point(0, 0));
        childOffsets.put(new RuleSymbol(context, labelBounds), new Point(0, 0));
        childOffsets.put(baseBox, new Point(labelOffset + labelWidth + (int) getScaledSize(0.1f), (int) getScaledSize(0.1f)));
    }

    /**
     * Moves the cursor left and returns true when either row has content; an empty node returns
     * false.
     */
    @Override
    public boolean isBlank() {

        if (hasContent()) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        }

        return false;
    }

    /**
     * From the base row with a script, the cursor jumps to the end of the script row. Without a
     * script, an empty base returns false and a filled one moves the cursor left. From any other
     * row, the cursor moves left only when the node has content.
     */
    @Override
    public boolean isLockedIn(MathRow current) {

        if (current == baseBox) {
            if (hasScript) {
                context.controller.setCursorPosition(scriptBox, scriptBox.children.size());
            } else if (baseBox.hasNoChildren()) {
                return false;
            } else {
                context.controller.moveCursor(Side.LEFT);
            }
        } else {
            if (hasContent()) {
                context.controller.moveCursor(Side.LEFT);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * "|" maps to \syndiv and "/" to \cis, and any other text gives no command name. The script
     * row is written in braces before the base row only when the node has one.
     */
    @Override
    public String toString() {
        String result = "";

        if (text.equals("|")) {
            result += "\\syndiv";
        } else if (text.equals("/")) {
            result += "\\cis";
        }

        result = (hasScript) ? result + "{" + scriptBox.toString() + "}" : result;

        return result + "{" + baseBox.toString() + "}";
    }

    /**
     * Entering from the right lands in the base row; entering from the left lands in the script
     * row when there is one.
     */
    @Override
    public MathRow getAdjacentContainer(Side side) {
        if (side == Side.RIGHT) {
            return baseBox;
        }
        return hasScript ? scriptBox : baseBox;
    }

    /**
     * Moving left from base goes into the script, and moving right from the script goes into base;
     * every other case returns null.
     */
    @Override
    public MathRow getEnteredContainer(MathRow from, Side side) {

        MathRow selected = null;

        if (from == baseBox && side == Side.LEFT && hasScript) {
            selected = scriptBox;
        } else if (from == scriptBox && side == Side.RIGHT) {
            selected = baseBox;
        }

        return selected;
    }

    public boolean hasContent() {
        return !baseBox.hasNoChildren() || !scriptBox.hasNoChildren();
    }

}
