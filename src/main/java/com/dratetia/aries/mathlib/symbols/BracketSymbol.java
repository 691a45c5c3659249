/*
 * Builds an editable bracket node that wraps a MathRow of content and draws an opening glyph, a
 * closing glyph or both around it, as chosen by BracketType. insertBracket maps the typed
 * character to a delimiter pair and a side. It then does one of three things: folds nodes into a
 * waiting bracket of the same pair in the row, closes the enclosing bracket, or creates a new
 * bracket that takes in the rest of the row. The side field marks the delimiter that was not
 * typed, which is painted with the active paint until a matching keystroke clears it.
 * computeBounds sets the scales and bracketWidth that the drawing methods read.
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

public class BracketSymbol extends AtomNode {


    /**
     * Pairs are compared by reference in insertBracket, so every delimiter must come from this
     * table. Only the "|" pair is symmetric. Because open is tested before close, a typed "|"
     * always starts as LEFT.
     */
    private static final BracketPair[] DELIMITER_PAIRS = {
            new BracketPair("(", ")"),
            new BracketPair("[", "]"),
            new BracketPair("{", "}"),
            new BracketPair("<", ">"),
            new BracketPair("|", "|")
    };
    private final BracketPair pair;
    private final BracketType type;
    private final MathRow contentBox;
    /**
     * Width of the scaled opening glyph, set in computeBounds. It is both the content's left
     * offset and the padding before the closing glyph.
     */
    private int bracketWidth;
    private float scaleX = 1;
    private float scaleY = 1;
    /**
     * Null when both delimiters are explicit. Otherwise LEFT or RIGHT names the delimiter that was
     * not typed; it is drawn with the active paint, and a later matching keystroke can claim it.
     */
    private Side side;

    /**
     * The content row's parent is set to this node so that code walking up from the row reaches
     * the bracket. Side starts null; only insertBracket's new-bracket path sets it.
     */
    private BracketSymbol(TextFieldHelper context, BracketPair pair, BracketType type) {
        super(context);
        this.pair = pair;
        this.side = null;
        this.contentBox = new MathRow(context);
        contentBox.parent = this;
        this.type = type;
    }

    /**
     * A RIGHT_BRACKET draws no opening glyph, so its close follows the content directly, while
     * other types skip bracketWidth first. Example: content right 80 and bracketWidth 12 give
     * closeX = x + 92.
     */
    private void drawRight(Canvas canvas, float x, float y, float baseline) {
        int closePadding = 0;
        if (this.type != BracketType.RIGHT_BRACKET) {
            closePadding = bracketWidth;
        }
        float closeX = x + this.contentBox.getBounds().right + closePadding;
        canvas.drawText(pair.close, closeX, y + baseline, side == Side.RIGHT ? context.editor.getActiveTextPaint() : context
                .editor.getTextPaint());
    }

    /**
     * Selected nodes are moved into the content before the bracket is inserted, so they end up
     * inside it. Only a LEFT-typed bracket puts the cursor at the start of its content.
     */
    private static void attach(TextFieldHelper context, BracketSymbol symbol, Side side) {
        symbol.contentBox.children.addAll(0, context.controller.getSelectedNodes());

        context.controller.insertNode(symbol);

        if (side == Side.LEFT) {
            context.controller.setCursorPosition(symbol.contentBox, 0);
        }
    }

    /**
     * Places the closing glyph's layout box with the same padding rule as drawRight, so the
     * measured and drawn positions agree.
     */
    private void addOffsetBox(Rect bounds, int contentRight) {
        int closePadding = 0;
        if (this.type != BracketType.RIGHT_BRACKET) {
            closePadding = bracketWidth;
        }
        childOffsets.put(new RuleSymbol(context, bounds), new Point(closePadding + contentRight, 0));
    }

    /**
     * Returns without effect for text that matches no delimiter in the table, or for a null
     * context.
     */
    public static void insertBracket(TextFieldHelper context, String text, BracketType type) {

        Side side = null;
        BracketPair pair = null;
        for (BracketPair p : DELIMITER_PAIRS) {
            pair = p;
            if (text.equals(p.open)) {
                side = Side.LEFT;
                break;
            }
            if (text.equals(p.close)) {
                side = Side.RIGHT;
                break;
            }
        }

        if (side == null || context == null) {
            return;
        }

        BracketSymbol symbol = new BracketSymbol(context, pair, type);

        if (!context.controller.getAbsoluteOffset()) {
            int index = context.controller.index;

            MathRow container = context.controller.container;

            // LEFT scans forward from the cursor index. RIGHT scans backward starting one before
            // it, so the node just left of the cursor is checked first.
            int increment = side == Side.LEFT ? 1 : -1;
            int start = side == Side.LEFT ? 0 : -1;

            //Look for an open bracket of the same pair in the cursor's direction
            for (int i = index; i + start >= 0 && i + start < container.children.size(); i += increment) {
                AtomNode node = container.children.get(i + start);
                if (node instanceof BracketSymbol) {
                    BracketSymbol s = (BracketSymbol) node;

                    // A match is a bracket of the same pair still waiting on this side, or, for
                    // "|", one waiting on either side. Example: typing ")" with a RIGHT-marked "("
                    // bracket two nodes to the left selects those two nodes and appends them to
                    // that bracket's content.
                    if (s.pair == pair && (s.side == side || (s.side != null && pair.symmetric))) {
                        //Move the nodes up to the matching bracket into it
                        context.controller.setSelection(container, index, i);
                        // A bracket waiting on its left lies ahead of the cursor, so the nodes go
                        // in front of its content; otherwise they go after it.
                        if (s.side == Side.LEFT) {
                            s.contentBox.children.addAll(0, context.controller.computeBounds());
                        } else {
                            s.contentBox.children.addAll(context.controller.computeBounds());
                        }
                        s.side = null;
                        return;
                    }
                }
            }
            // When the cursor is inside a bracket of the same pair that waits on this side, the
            // typed delimiter closes that bracket instead of creating a new one.
            if (container.parent instanceof BracketSymbol && ((BracketSymbol) container.parent).pair == pair) {

                BracketSymbol parent = (BracketSymbol) container.parent;
                Side parentSide = parent.side;

                if (parentSide == side || (parentSide != null && pair.symmetric)) {
                    //Use the parent as a container
                    parent.side = null;
                    // Nodes between the cursor and the parent's waiting end are taken out of the
                    // row, the cursor is moved toward that end, and the nodes are inserted there.
                    int endIndex = parentSide == Side.LEFT ? 0 : container.children.size();
                    context.controller.setSelection(container, index, endIndex);
                    List<AtomNode> removedNodes = context.controller.computeBounds();
                    context.controller.moveCursor(parentSide);
                    context.controller.insertNodes(removedNodes);
                    if (parentSide == Side.LEFT) {
                        context.controller.setCursorPosition(container, 0);
                    } else {
                        context.controller.setCursorPosition(container, container.children.size());
                        context.controller.moveCursor(Side.RIGHT);
                    }
                    return;
                }
            }

            //Create a new bracket
            int endIndex = side == Side.LEFT ? container.children.size() : 0;
            context.controller.setSelection(container, index, endIndex);
            attach(context, symbol, side);

            if (side != null) {
                symbol.side = side.reverse();
            }
        } else {
            //Create a new bracket
            attach(context, symbol, side);
        }
    }

    private void drawLeft(Canvas canvas, float x, float y, float baseline) {
        canvas.drawText(pair.open, x, y + baseline, side == Side.LEFT ? context.editor.getActiveTextPaint() : context
                .editor.getTextPaint());
    }

    /**
     * The scale is set on the editor only for the glyphs and reset to 1 afterwards, because the
     * editor's paint is shared. vertCenter is the content's bottom minus the opening glyph's
     * bottom bound, so the glyph's lowest ink lines up with the content's bottom.
     */
    @Override
    protected void drawContent(Canvas canvas, float x, float y) {
        super.drawContent(canvas, x, y);

        context.editor.setScale(scaleX, scaleY);
        Rect baseline = new Rect();
        context.editor.getTextPaint().getTextBounds(pair.open, 0, 1, baseline);

        float vertCenter = (float) contentBox.getBounds().bottom - baseline.bottom;

        if (this.type == BracketType.LEFT_BRACKET) {
            drawLeft(canvas, x, y, vertCenter);
        } else if (this.type == BracketType.RIGHT_BRACKET) {
            drawRight(canvas, x, y, vertCenter);
        } else {
            drawLeft(canvas, x, y, vertCenter);
            drawRight(canvas, x, y, vertCenter);
        }

        context.editor.setScale(1, 1);
    }

    /**
     * Scales follow r = content height / text size: scaleX = min(1 + (r - 1) * 0.2, 1.2) and
     * scaleY = r * 1.05. Example: r = 2 gives 1.2 and 2.1, and a single line gives 1 and 1.05.
     * Each glyph box is the scaled text height and is centred on the content's vertical centre.
     */
    @Override
    protected void computeBounds() {
        super.computeBounds();
        Rect contentSize = contentBox.getBounds();

        float referenceScale = contentSize.height() / context.editor.getTextSize();
        scaleX = Math.min((float) 1.0 + ((referenceScale - 1) * (float) 0.2), (float) 1.2);
        scaleY = referenceScale * (float) 1.05;
        bracketWidth = (int) (scaleX * context.editor.getTextPaint().measureText(pair.open));

        float labelHeight = scaleY * context.editor.getTextSize();
        Rect bracketBounds = new Rect(0, (int) (contentSize.centerY() - labelHeight * 0.5f), bracketWidth, (int) (contentSize.centerY() + labelHeight * 0.5f));

        // Placement mirrors drawContent: the opening box at 0 pushes the content right by
        // bracketWidth, and the closing box follows the content.
        if (this.type == BracketType.LEFT_BRACKET) {
            addBox(bracketBounds);
            childOffsets.put(contentBox, new Point(bracketWidth, 0));
        } else if (this.type == BracketType.RIGHT_BRACKET) {
            childOffsets.put(contentBox, new Point(0, 0));
            addOffsetBox(bracketBounds, contentSize.right);
        } else {
            addBox(bracketBounds);
            childOffsets.put(contentBox, new Point(bracketWidth, 0));
            addOffsetBox(bracketBounds, contentSize.right);
        }
    }

    /**
     * With a waiting close, only moves the cursor left. With a waiting open, replaces itself in
     * the parent row with its content. When both delimiters are explicit, takes every following
     * sibling into the end of its content, marks the close as waiting, and puts the cursor where
     * the old content ended. Returns false only in that last case when the parent is not a
     * MathRow.
     */
    @Override
    public boolean isBlank() {
        if (side == Side.RIGHT) {
            context.controller.moveCursor(Side.LEFT);
        } else if (side == Side.LEFT) {
            //Replace the bracket with its contents
            if (parent instanceof MathRow) {
                MathRow container = (MathRow) parent;

                int index = container.children.indexOf(this);

                context.controller.setSelection(container, index, index + 1);
                context.controller.insertNodes(contentBox.children);
            }
        } else {
            if (parent instanceof MathRow) {
                MathRow container = (MathRow) parent;

                int insertIndex = container.children.indexOf(this) + 1;
                context.controller.setSelection(container, insertIndex, container.children.size());
                int position = contentBox.children.size();
                contentBox.children.addAll(context.controller.computeBounds());
                side = Side.RIGHT;
                context.controller.setCursorPosition(contentBox, position);
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * With a waiting open, moves the cursor left; with a waiting close, returns false. When both
     * delimiters are explicit, pulls all preceding siblings into the start of its content, marks
     * the open as waiting, and puts the cursor just after the pulled nodes. Otherwise it returns
     * true, even when the parent is not a MathRow.
     */
    @Override
    public boolean isLockedIn(MathRow current) {
        if (side == Side.LEFT) {
            context.controller.moveCursor(Side.LEFT);
        } else if (side == Side.RIGHT) {
            return false;
        } else {
            if (parent instanceof MathRow) {
                MathRow container = (MathRow) parent;
                int index = container.children.indexOf(this);
                context.controller.setSelection(container, 0, index);
                List<AtomNode> removedNodes = context.controller.computeBounds();
                contentBox.children.addAll(0, removedNodes);
                side = Side.LEFT;
                context.controller.setCursorPosition(contentBox, removedNodes.size());
            }
        }

        return true;
    }

    /**
     * Bars become \abs, or \leftabs and \rightabs for one-sided types, with the content in braces.
     * Braces are escaped with a backslash. Other pairs, angle brackets included, print their
     * glyphs as they are.
     */
    @Override
    public String toString() {
        String result;
        if (pair.open.equals("|") || pair.close.equals("|")) {
            result = "\\abs";
            if (type == BracketType.LEFT_BRACKET) {
                result = "\\leftabs";
            } else if (type == BracketType.RIGHT_BRACKET) {
                result = "\\rightabs";
            }

            return result
                    + "{" + contentBox.toString() + "}";
        } else if (pair.open.equals("{") || pair.close.equals("}")) {
            return "\\" + pair.open
                    + contentBox.toString()
                    + "\\" + pair.close;
        }
        return pair.open + contentBox.toString() + pair.close;
    }

    /**
     * Inserting a node on the waiting side clears the mark.
     */
    @Override
    public void onInsertAdjacent(AtomNode node, Side side) {
        if (side == this.side) {
            this.side = null;
        }
    }

    /**
     * Both sides lead into the single content row.
     */
    @Override
    public MathRow getAdjacentContainer(Side side) {
        return contentBox;
    }

    @Override
    public void onEnter(MathRow from, int offset) {
        side = null;
    }

    private void addBox(Rect bracketBounds) {
        childOffsets.put(new RuleSymbol(context, bracketBounds), new Point(0, 0));
    }

    /**
     * Selects which glyphs are drawn and laid out: the opening only, the closing only, or both.
     */
    public enum BracketType {
        LEFT_BRACKET("left_bracket"),
        RIGHT_BRACKET("right_bracket"),
        LEFT_RIGHT_BRACKET("left_right_bracket");
        String value;

        BracketType(String type) {
            this.value = type;
        }
    }

    /**
     * symmetric is true when the open and close glyphs are equal, which lets either side of such a
     * bracket match.
     */
    private static class BracketPair {
        public final String open;
        public final String close;
        final boolean symmetric;

        BracketPair(String open, String close) {
            this.open = open;
            this.close = close;
            this.symmetric = open.equals(close);
        }
    }
}
