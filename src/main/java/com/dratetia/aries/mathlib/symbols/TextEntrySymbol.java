/*
 * Answer-entry node holding one MathRow. While the row is empty it shows a blank line of fixed
 * length; once filled it underlines the content, with a colour chosen by whether the answer is
 * graded and correct. The flags current, graded and correct are fixed at construction and pick
 * both the paint and the command that toString writes. computeBounds sets the scales and
 * lineLength before drawContent reads them.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class TextEntrySymbol extends AtomNode {

    private final MathRow box;
    private final boolean current;
    private final boolean graded;
    private final boolean correct;
    /**
     * Width of nine underscores at scaleX, used as the length of the empty field's line.
     */
    int lineLength;
    private float scaleX = 1;
    private float scaleY = 1;

    private TextEntrySymbol(TextFieldHelper context, boolean graded, boolean current, boolean correct) {
        super(context);
        this.context = context;
        box = new MathRow(context);
        box.parent = this;
        this.graded = graded;
        this.current = current;
        this.correct = correct;
    }

    /**
     * The cursor starts at the end of the new, empty row.
     */
    public static void insert(TextFieldHelper context, boolean graded, boolean current, boolean correct) {
        TextEntrySymbol textEntry = new TextEntrySymbol(context, graded, current, correct);
        context.controller.insertNode(textEntry);
        context.controller.setCursorPosition(textEntry.box, textEntry.box.children.size());
    }

    /**
     * Sets the width on the editor's shared paints, so the value stays on them after this node
     * draws.
     */
    private void setStrokeWidths(float width, Paint... paints) {
        for (Paint paint : paints) {
            paint.setStrokeWidth(width);
        }
    }

    @Override
    protected void drawContent(Canvas canvas, float x, float y) {
        super.drawContent(canvas, x, y);
        context.editor.setScale(scaleX, scaleY);

        Rect baseline = new Rect();

        if (box.hasNoChildren()) {

            if (current) {
                context.editor.getCurrentEntryPaint().getTextBounds("_________", 0, 1, baseline);
            } else {
                context.editor.getEntryPaint().getTextBounds("_________", 0, 1, baseline);
            }
            context.editor.setScale(1, 1);

            float updatedY = box.getBounds().bottom + y;

            // Both entry paints get the same width because current decides which of them draws the
            // line.
            setStrokeWidths(3.5f, context.editor.getEntryPaint(), context.editor.getCurrentEntryPaint());
            canvas.drawLine(x, updatedY, x + lineLength, updatedY, current ? context.editor.getCurrentEntryPaint() : context.editor.getEntryPaint());
        } else {
            context.editor.setScale(1, 1);
            float updatedY = box.getBounds().bottom + y;
            // Filled entries use a thicker stroke. The answer paint is used unless the entry is
            // graded, in which case correct picks the correct or the incorrect paint.
            setStrokeWidths(7f, context.editor.getAnswerPaint(), context.editor.getCorrectPaint(), context.editor.getIncorrectPaint());
            Paint target = context.editor.getAnswerPaint();
            if (graded) {
                target = correct ? context.editor.getCorrectPaint() : context.editor.getIncorrectPaint();
            }
            canvas.drawLine(x, updatedY, x + box.getBounds().width(), updatedY, target);
        }
    }

    /**
     * r = content height / text size gives scaleX = min(0.8 + (r - 1) * 0.2, 1.2) and scaleY = r.
     * An empty row takes the blank line's box so the field keeps a width. A filled row gets a
     * spacer box and a rule box 0.2 scaled units narrower than the content, raised to the baseline
     * minus 0.8 units, and the content is shifted up 0.05 units.
     */
    @Override
    protected void computeBounds() {
        super.computeBounds();
        Rect contentSize = box.getBounds();

        float referenceScale = contentSize.height() / context.editor.getTextSize();
        scaleX = Math.min((float) 0.8 + ((referenceScale - 1) * (float) 0.2), (float) 1.2);
        scaleY = referenceScale;
        lineLength = (int) (scaleX * context.editor.getTextPaint().measureText("_________"));
        float labelHeight = scaleY * context.editor.getTextSize();
        Rect lineBounds = new Rect(0, (int) (contentSize.centerY() - labelHeight * 0.5f), lineLength, (int) (contentSize.centerY() + labelHeight * 0.5f));

        if (box.hasNoChildren()) {
            childOffsets.put(new RuleSymbol(context, lineBounds), new Point(0, 0));
        } else {
            int contentWidth = (int) contentSize.width();

            Rect ruleBounds = new Rect(0, -(int) getScaledSize(0.025f), contentWidth - (int) getScaledSize(0.2f), (int) getScaledSize(0.3f));

            RuleSymbol rule = new RuleSymbol(context, ruleBounds);

            float xOffset = 0;
            float yOffset = (int) context.baseline;

            Rect spaceBounds = new Rect(0, (int) getScaledSize(0.4f), box.getBounds().left, box.getBounds().bottom);
            RuleSymbol space = new RuleSymbol(context, spaceBounds);

            childOffsets.put(space, new Point(0, 0));
            childOffsets.put(rule, new Point(0, (int) (yOffset - getScaledSize(0.8f))));
            childOffsets.put(box, new Point((int) xOffset, (int) -getScaledSize(0.05f)));

        }
    }


    /**
     * Moves the cursor left and returns true only when the row has content.
     */
    @Override
    public boolean isBlank() {
        if (!box.hasNoChildren()) {
            context.controller.moveCursor(Side.LEFT);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The cursor moves left only from inside a filled row; every other case returns false.
     */
    @Override
    public boolean isLockedIn(MathRow current) {
        if (current == box && !box.hasNoChildren()) {
            context.controller.moveCursor(Side.LEFT);
        } else {
            return false;
        }
        return true;
    }

    /**
     * An empty, current entry gives \currenttextentryinteraction, and a filled, graded one gives
     * the correct or incorrect form. Every other case is \textentryinteraction. The braced content
     * follows in each case.
     */
    @Override
    public String toString() {
        String result = "\\textentryinteraction";
        if (box.hasNoChildren()) {
            if (current) {
                result = "\\currenttextentryinteraction";
            }
        } else {
            if (graded){
                result = (correct) ? "\\correcttextentryinteraction" : "\\incorrecttextentryinteraction";
            }
        }

        return result + "{" +
                box +
                '}';
    }

    /**
     * Both sides lead into the single row.
     */
    @Override
    public MathRow getAdjacentContainer(Side side) {
        return box;
    }
}
