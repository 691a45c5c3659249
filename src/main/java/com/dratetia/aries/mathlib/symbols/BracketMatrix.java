package com.dratetia.aries.mathlib.symbols;

import static java.lang.Math.max;
import static java.lang.Math.min;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.stream.Stream;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

/**
 * Defines and manages behavior for matrices enclosed in square brackets or straight bars.
 */
public class BracketMatrix extends AtomNode {


    private static final BracketPair[] DELIMITERS = {
            new BracketPair("[", "]"),
            new BracketPair("|", "|")
    };

    private float textScale = 1, heightScale = 1;
    private final MathRow topLeft, topRight, bottomLeft, bottomRight;
    private final BracketPair delimiter;
    private final boolean bracketed;
    private Side attachedSide;
    private float leftColumnWidth, rightColumnWidth;
    private int labelWidth;

    private BracketMatrix(TextFieldHelper context, BracketPair delimiter, boolean bracketed) {
        super(context);
        this.delimiter = delimiter;
        this.attachedSide = null;
        this.bracketed = bracketed;

        topLeft = new MathRow(context);
        topRight = new MathRow(context);
        bottomLeft = new MathRow(context);
        bottomRight = new MathRow(context);

        topLeft.parent = this;
        topRight.parent = this;
        bottomLeft.parent = this;
        bottomRight.parent = this;

        topLeft.setScale(0.8f, 0.5f);
        topRight.setScale(0.8f, 0.5f);
        bottomLeft.setScale(0.8f, 0.5f);
        bottomRight.setScale(0.8f, 0.5f);
    }


    /**
     * Inserts the atom wherever it's supposed to go. The placement and behavior
     * of this gets slightly complicated by the fact that
     * this supports two different symbols, which affects some of the logic downstream.
     */
    public static void insert(TextFieldHelper context, boolean bracketed) {
        final String symbol = bracketed ? "[" : "|";
        final BracketPair delimiter = Stream.of(DELIMITERS)
                .filter(delim -> symbol.equals(delim.open) || symbol.equals(delim.close))
                .findFirst()
                .orElse(null);
        final BracketMatrix matrix = new BracketMatrix(context, delimiter, bracketed); //calls constructor
        context.controller.insertNode(matrix);
        context.controller.setCursorPosition(matrix.topLeft, 0);
    }


    @Override
    protected void drawContent(Canvas canvas, float x, float y) {
        super.drawContent(canvas, x, y);
        context.editor.setSymbolScale(textScale, heightScale);
        canvas.drawText(delimiter.open, x, y, context.editor.getBracketPaint());
        canvas.drawText(delimiter.close, x + rightColumnWidth + leftColumnWidth + labelWidth + (int) getScaledSize(0.2f) , y, context.editor.getBracketPaint());
        context.editor.setSymbolScale(1, 1);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        final Rect topLeft = this.topLeft.getBounds();
        final Rect bottomLeft = this.bottomLeft.getBounds();
        final Rect topRight = this.topRight.getBounds();
        final Rect bottomRight = this.bottomRight.getBounds();
        leftColumnWidth = max(topLeft.width(), bottomLeft.width());
        rightColumnWidth = max(topRight.width(), bottomRight.width());

        final int leftHeight = max(topLeft.height(), topRight.height());
        final int rightHeight = max(bottomLeft.height(), bottomRight.height());
        final float bodyHeight = (float) leftHeight + rightHeight;
        final float height1 = bodyHeight / context.editor.getTextSize();
        final float baseline = (int) context.baseline;
        textScale = min(1.0f + ((height1 - 1f) * 0.2f), 1.2f);
        heightScale = height1 * 1.05f;
        labelWidth = (int) (textScale * context.editor.getSymbolPaint().measureText(delimiter.open) + (int) getScaledSize(0.2f));

        float totalHeight = (heightScale * context.editor.getTextSize()) + getScaledSize(0.1f);
        float centerY = topLeft.centerY() + topRight.centerY() + getScaledSize(0.1f);
        Rect boundingRect = new Rect(0,(int)(centerY - (totalHeight * 0.5f)),(int) labelWidth, (int)(centerY + (totalHeight * 0.5f)));

        // Both brackets share the same bounds, one before and one after the cells
        childOffsets.put(new RuleSymbol(context, boundingRect), new Point(0, 0));
        childOffsets.put(new RuleSymbol(context, boundingRect), new Point((labelWidth + (int) (leftColumnWidth + rightColumnWidth) + (int) getScaledSize(0.2f)), 0));
        childOffsets.put(this.topLeft, new Point(labelWidth + (int) (leftColumnWidth * 0.5f - topLeft.width() * 0.5f), (int)(baseline - getScaledSize(0.1f) - topLeft.bottom)));
        childOffsets.put(this.bottomLeft, new Point(labelWidth + (int) ((leftColumnWidth * 0.5f) - (bottomLeft.width() * 0.5f)), (int)(getScaledSize(0.1f) + baseline - bottomLeft.top)));
        childOffsets.put(this.topRight, new Point(labelWidth + (int) (leftColumnWidth + getScaledSize(0.1f) + (rightColumnWidth * 0.5f) - topRight.width() * 0.5f), (int)(baseline - getScaledSize(0.1f) - topRight.bottom)));
        childOffsets.put(this.bottomRight, new Point(labelWidth + (int) (leftColumnWidth  + getScaledSize(0.1f) + (rightColumnWidth * 0.5f) - bottomRight.width() * 0.5f), (int)(baseline + getScaledSize(0.1f) - bottomRight.top)));
    }

    @Override
    public boolean isBlank() {
        boolean locked;
        if (attachedSide == Side.RIGHT) {
            context.controller.setCursorPosition(bottomRight, bottomRight.children.size());
            locked = true;
        } else if (attachedSide == Side.LEFT) {
            if (parent instanceof MathRow) {
                final MathRow parent = (MathRow) this.parent;
                final int index = parent.children.indexOf(this);
                context.controller.setSelection(parent, index, index + 1);
                context.controller.insertNodes(topLeft.children);
            }
            locked = true;
        } else {
            if (parent instanceof MathRow) {
                final MathRow parent = (MathRow) this.parent;
                final int index = parent.children.indexOf(this);
                context.controller.setSelection(parent, index + 1, parent.children.size());
                final int cursorIndex = bottomRight.children.size();
                bottomRight.children.addAll(context.controller.computeBounds());
                attachedSide = Side.RIGHT;
                context.controller.setCursorPosition(bottomRight, cursorIndex);
                locked = true;
            } else {
                locked = false;
            }
        }
        return locked;
    }


    /**
     * Moves the cursor backwards out of {@code container}: from the bottom-right cell
     * through the other cells and finally to the left of the matrix. If the matrix is
     * attached on the left, the cursor just moves left.
     *
     * @param container the {@link MathRow} the cursor is leaving
     * @return {@code false} if the matrix is attached on the right and empty, or the
     *         cursor leaves the top-left cell of an empty matrix; {@code true} otherwise
     */
    @Override
    public boolean isLockedIn(MathRow container) {
        boolean locked;
        if (attachedSide == Side.LEFT) {
            context.controller.moveCursor(Side.LEFT);
            locked = true;
        } else {
            if (attachedSide == Side.RIGHT && !hasContent()) {
                return false;
            }
            if (parent instanceof MathRow) {
                if (container == bottomRight) {
                    context.controller.setCursorPosition(bottomLeft, bottomLeft.children.size());
                } else if (container == bottomLeft) {
                    context.controller.setCursorPosition(topRight, topRight.children.size());
                } else if (container == topRight) {
                    context.controller.setCursorPosition(topLeft, topLeft.children.size());
                } else if (container == topLeft) {
                    if (hasContent()) {
                        context.controller.moveCursor(Side.LEFT);
                    } else return false;
                }
            }
            locked = true;
        }

        return locked;
    }

    @Override
    public String toString() {
        final String content = "{" + topLeft + "}&{" + topRight + "}\\\\{" + bottomLeft + "}&{" + bottomRight + "}";
        return bracketed ? "\\begin{bmatrix}" + content + "\\end{bmatrix}" : "\\begin{vmatrix}" + content + "\\end{vmatrix}";
    }

    @Override
    public void onInsertAdjacent(AtomNode atom, Side side) {
        if (side == attachedSide) {
            attachedSide = null;
        }
    }


    /**
     * Returns the {@link MathRow} the cursor goes into from {@code side}:
     * the bottom-right cell from the right, the top-left cell otherwise.
     *
     * @param side {@link Side} we are returning a {@link MathRow} for
     * @return the cell of the {@link BracketMatrix} on that side
     */
    @Override
    public MathRow getAdjacentContainer(Side side) {
        return side == Side.RIGHT ? bottomRight : topLeft;
    }


    @Override
    public MathRow getEnteredContainer(MathRow parent, Side side) {
        MathRow adj = null;
        if (parent == topLeft) {
            if (side == Side.RIGHT) adj = topRight;
        } else if (parent == topRight) {
            if (side == Side.LEFT) adj = topLeft;
            else if (side == Side.RIGHT) adj = bottomLeft;
        } else if (parent == bottomLeft) {
            if (side == Side.LEFT) adj = topRight;
            else if (side == Side.RIGHT) adj = bottomRight;
        } else if (parent == bottomRight) adj = side == Side.LEFT ? bottomLeft : null;
        return adj;
    }

    public boolean hasContent() {
        return !(topLeft.hasNoChildren() && topRight.hasNoChildren() && bottomLeft.hasNoChildren() && bottomRight.hasNoChildren());
    }


    /**
     * Resets the attached side when the cursor enters one of the cells.
     */
    @Override
    public void onEnter(MathRow container, int position) {
        attachedSide = null;
    }

    private static class BracketPair {

        public final String open, close;
        final boolean symmetric;


        /**
         * A class which defines a bracket pair for the head & tail of a {@link BracketMatrix} object.
         *
         * @param open  the left bracket (or vertical bar)
         * @param close the right bracket (or vertical bar)
         */
        BracketPair(String open, String close) {
            this.open = open;
            this.close = close;
            this.symmetric = open.equals(close);
        }


    }

}
