/*
 * Bracket is an editor node that wraps one content row and draws a single bracket glyph on its
 * left when the glyph is an opener, or on its right when it is a closer. attachBracket builds a
 * bracket at the cursor and pulls the nodes on the bracket's side of the cursor into it; when the
 * cursor row already lies inside a bracket of the opposite kind, it first moves the neighbouring
 * nodes out to the enclosing row. clearChildren sizes the glyph from the content height and places
 * a RuleSymbol spacer beside the content, and drawContent then draws the glyph with those same
 * scales. isBlank and isLockedIn trigger the structural clean-up in removeSelf, mergeIntoParent
 * and absorbTrailingClose, which change row child lists and move the cursor through the
 * controller.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.LayoutNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Bracket extends AtomNode {

    /**
     * The content's parent is set to this bracket in the constructor, so code that climbs from a
     * row to its owning node, such as mergeIntoParent, can reach it.
     */
    private final MathRow content;

    /**
     * Whether this glyph is in openers or in closers decides the side it is drawn on, the branch
     * attachBracket takes and which clean-up isBlank and isLockedIn run.
     */
    private final String bracket;
    /**
     * Each instance gets its own mutable list copied from Symbol's static arrays, and the lists
     * are used only for contains tests.
     */
    private final List<String> openers;
    private final List<String> closers;

    /**
     * These are computed in clearChildren from the content height and applied in drawContent; both
     * stay 1 until the first layout.
     */
    private float widthScale = 1;
    private float heightScale = 1;
    /**
     * This is reset to null by onEnter, and by onInsertAdjacent when the reported direction equals
     * it.
     */
    private Side focusSide = null;

    private Bracket(TextFieldHelper context, String bracket) {
        super(context);
        this.content = new MathRow(context);
        this.bracket = bracket;
        content.parent = this;

        this.openers = new ArrayList<>(Arrays.asList(Symbol.openingBrackets));
        this.closers = new ArrayList<>(Arrays.asList(Symbol.closingBrackets));
    }

    /**
     * Selects the one-node slot [index, index + 1) that holds this bracket in its parent row and
     * calls insertNodes with the content's children while that selection is active. With
     * moveContentsToParent set, the cursor then goes to the bracket's old index. The method does
     * nothing when the parent is not a MathRow.
     */
    private void removeSelf(boolean moveContentsToParent) {
        if (parent instanceof MathRow) {
            MathRow container = (MathRow) parent;
            int index = container.children.indexOf(this);

            context.controller.setSelection(container, index, index + 1);

            context.controller.insertNodes(content.children);
            if (moveContentsToParent) {
                context.controller.setCursorPosition(container, index);
            }
        }
    }

    /**
     * When this bracket's row sits inside an opening Bracket, the row's children are spliced into
     * the grandparent row in place of that opener, and the cursor goes to the end of that row. If
     * the enclosing node is a Bracket that is not an opener, the method falls back to
     * removeSelf(true). Otherwise it does nothing. The casts require the parent to be a MathRow
     * whose parent is an AtomNode.
     */
    private void mergeIntoParent() {
        MathRow container = (MathRow) parent;
        AtomNode potentialBracket = (AtomNode) container.parent;

        if (potentialBracket instanceof Bracket) {
            if (openers.contains(((Bracket) potentialBracket).bracket)) {
                MathRow parentContainer = (MathRow) potentialBracket.parent;
                int index = parentContainer.children.indexOf(potentialBracket);
                // Example: the opener is at index 2 and the row has 3 children. addAll puts them
                // at 2 to 4, which shifts the opener to 5, that is index + size, and the next line
                // removes it.
                parentContainer.children.addAll(index, container.children);
                parentContainer.children.remove(index + container.children.size());

                context.controller.setCursorPosition(parentContainer,
                        parentContainer.children.size());
            } else {
                removeSelf(true);
            }
        }
    }

    /**
     * Removes indices count - 1 down to 0. Going backwards keeps each removal from shifting the
     * indices still to be removed; for count 3 it removes 2, then 1, then 0. The emptiness check
     * does not bound the index, so count must not exceed the list size.
     */
    private static void removeLeading(MathRow math, int count) {
        for (int i = count - 1; i >= 0; i--) {
            if (!math.children.isEmpty()) {
                math.children.remove(i);
            }
        }
    }

    /**
     * Removes from the end until the size equals count. For example, size 5 with count 2 removes
     * indices 4, 3 and 2, and a count at or above the size removes nothing.
     */
    private static void removeTrailing(MathRow math, int count) {
        for (int i = math.children.size(); i > count; i--) {
            if (!math.children.isEmpty()) {
                math.children.remove(i - 1);
            }
        }
    }

    /**
     * Neighbouring nodes are gathered only while getAbsoluteOffset is false. An opener's selection
     * runs from the cursor to the end of the row, and a closer's runs from 0 to the cursor. The
     * bracket is then inserted, and the cursor is placed at the end of its content.
     */
    public static void attachBracket(TextFieldHelper context, String bracket) {
        Bracket b = new Bracket(context, bracket);

        if (!context.controller.getAbsoluteOffset()) {
            int s = 0;
            int e = 0;

            if (!b.openers.isEmpty() && b.openers.contains(bracket)) {
                LayoutNode leftOfBracket = context.controller.container.parent;
                // cursor row sits inside a closing bracket
                if (leftOfBracket instanceof Bracket && b.closers.contains(((Bracket) leftOfBracket).bracket)) {
                    MathRow preceding = context.controller.container;
                    AtomNode bracketLeftOfCurrent = (AtomNode) preceding.parent;
                    // This is a subList view of the row's children. addAll copies from it before
                    // removeLeading deletes those same entries, so the two steps must stay in this
                    // order.
                    List<AtomNode> content = preceding.children.subList(0, context.controller.index);
                    MathRow grandparent = (MathRow) bracketLeftOfCurrent.parent;
                    AtomNode potentialBracket = (AtomNode) grandparent.parent;

                    if (potentialBracket instanceof Bracket) {
                        Bracket bracket1 = (Bracket) potentialBracket;
                        int insertionIndex = bracket1.content.children.indexOf(bracketLeftOfCurrent);
                        // The moved nodes land just before the closing bracket inside the
                        // enclosing bracket's content.
                        bracket1.content.children.addAll(insertionIndex, content);
                    } else {
                        grandparent.children.addAll(0, content);
                    }

                    // The controller's container is still the closing bracket's row at this point,
                    // because it is reassigned only on the next line.
                    removeLeading(((Bracket) context.controller.container.parent).content, context.controller.index);
                    context.controller.container = grandparent;
                }

                // Math.max keeps s at 0 or above, and an empty row gives e = 0, which makes an
                // empty selection.
                s = Math.max(context.controller.index, 0);
                e = (!context.controller.container.children.isEmpty()) ? context.controller.container.children.size() : 0;
            } else if (!b.closers.isEmpty() && b.closers.contains(bracket)) {
                // For a closer, the selection is [0, index), which is everything left of the
                // cursor.
                e = context.controller.index;

                LayoutNode leftOfBracket = context.controller.container.parent;

                if (leftOfBracket instanceof Bracket && b.openers.contains(((Bracket) leftOfBracket).bracket)) {
                    MathRow postceding = context.controller.container;
                    AtomNode bracketLeftOfCurrent = (AtomNode) postceding.parent;
                    // The nodes right of the cursor are moved out of the opener's row to just
                    // after that opener (insertionIndex + 1) in the enclosing row. removeTrailing
                    // then cuts the row back to the cursor index.
                    List<AtomNode> content = postceding.children.subList(context.controller.index, postceding.children.size());

                    MathRow grandparent = (MathRow) bracketLeftOfCurrent.parent;
                    AtomNode potentialBracket = (AtomNode) grandparent.parent;

                    if (potentialBracket instanceof Bracket) {
                        Bracket bracket2 = (Bracket) potentialBracket;
                        int insertionIndex = bracket2.content.children.indexOf(bracketLeftOfCurrent);
                        bracket2.content.children.addAll(insertionIndex + 1, content);

                    } else {
                        int insertionIndex = grandparent.children.indexOf(bracketLeftOfCurrent);
                        grandparent.children.addAll(insertionIndex + 1, content);
                    }

                    removeTrailing(context.controller.container, context.controller.index);
                }
            }

            context.controller.setSelection(context.controller.container, s, e);
            // Any nodes that are then reported as selected are copied to the front of the
            // bracket's content before insertNode places the bracket.
            if (context.controller.getAbsoluteOffset()) {
                if (!context.controller.getSelectedNodes().isEmpty()) {
                    b.content.children.addAll(0, context.controller.getSelectedNodes());
                }
            }
        }

        context.controller.insertNode(b);
        context.controller.setCursorPosition(b.content, b.content.children.size());

        // For a closer, the cursor steps right once. It steps right a second time when the first
        // step lands inside an opener's content.
        if (!b.closers.isEmpty() && b.closers.contains(bracket)) {
            context.controller.moveCursor(Side.RIGHT);
            if (context.controller.container.parent instanceof Bracket && b.openers.contains(((Bracket) context.controller.container.parent).bracket)) {
                context.controller.moveCursor(Side.RIGHT);
            }
        }

        // For an opener whose first content node is a closing Bracket, the cursor steps right
        // once.
        if (!b.openers.isEmpty() && b.openers.contains(bracket) && !b.content.children.isEmpty()) {
            AtomNode internal = b.content.children.get(0);
            if (internal instanceof Bracket && b.closers.contains(((Bracket) internal).bracket))
                context.controller.moveCursor(Side.RIGHT);
        }
    }

    /**
     * If the last content node is a closing Bracket, its children are inserted just before it and
     * it is removed. For example, [a, )[b, c]] becomes [a, b, c]. The content must be non-empty,
     * which isBlank ensures before calling this method.
     */
    private void absorbTrailingClose() {
        AtomNode leftOfBracket = content.children.get(content.children.size() - 1);

        if (leftOfBracket instanceof Bracket && closers.contains(((Bracket) leftOfBracket).bracket)) {
            if (!((Bracket) leftOfBracket).content.children.isEmpty()) {
                this.content.children.addAll(this.content.children.size() - 1, ((Bracket) leftOfBracket).content.children);
            }
            this.content.children.remove(!content.children.isEmpty() ? this.content.children.size() - 1 : 0);
            context.controller.setCursorPosition(this.content, this.content.children.size());
        }
    }

    @Override
    protected void drawContent(Canvas c, float x, float y) {
        super.drawContent(c, x, y);
        // The scale is set before the glyph is measured and drawn, and it is reset to 1 at the end
        // so that later text is drawn unscaled.
        context.editor.setTextScale(widthScale, heightScale);

        Rect r = new Rect();
        // Only the first character is measured. The offset then puts the glyph's bottom level with
        // the content's bottom.
        context.editor.getTextPaint().getTextBounds(bracket, 0, 1, r);

        float offset = content.getBounds().bottom - r.bottom;

        if (!openers.isEmpty() && openers.contains(bracket)) {
            c.drawText(bracket, x, y + offset, context.editor.getTextPaint());
        }
        if (!closers.isEmpty() && closers.contains(bracket)) {
            c.drawText(bracket, x + content.getBounds().right, y + offset, context.editor.getTextPaint());
        }

        context.editor.setTextScale(1, 1);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        Rect r = content.getBounds();
        // The scale is the content height over the text size. For example, content twice the text
        // size gives scale 2, widthScale min(1.2, 1.2) = 1.2 and heightScale 2.1, while scale 1
        // gives 1 and 1.05.
        float scale = r.height() / context.editor.getTextSize();
        widthScale = Math.min((scale - 1) * 0.2f + 1, 1.2f);
        heightScale = scale * 1.05f;

        int width = (int) (widthScale * context.editor.getTextPaint().measureText(bracket));
        float height = (heightScale * context.editor.getTextSize());

        float center = r.centerY();
        // The spacer is as wide as the scaled glyph and heightScale text sizes tall, and it is
        // centred vertically on the content's centre.
        Rect rect = new Rect(0,
                (int) (center - (0.5f * height)),
                width,
                (int) (center + (0.5f * height)));

        // For an opener, the spacer sits at x = 0 and the content is shifted right by the glyph
        // width. For a closer, the content sits at 0 and the spacer is placed at the content's
        // right edge.
        if (!openers.isEmpty() && openers.contains(bracket)) {
            RuleSymbol rule = new RuleSymbol(context, rect);
            childOffsets.put(rule, new Point(0, 0));
            childOffsets.put(content, new Point(width, 0));
        }
        if (!closers.isEmpty() && closers.contains(bracket)) {
            RuleSymbol rule = new RuleSymbol(context, rect);
            childOffsets.put(rule, new Point(r.right, 0));
            childOffsets.put(content, new Point(0, 0));
        }
    }

    @Override
    public boolean isBlank() {
        // Empty content removes the bracket and returns false. Otherwise an opener absorbs a
        // trailing closer and a closer dissolves into its row, and both return true.
        if (content.hasNoChildren()) {
            removeSelf(false);
            return false;
        } else {
            if (!openers.isEmpty() && openers.contains(bracket)) {
                absorbTrailingClose();
            } else {
                removeSelf(false);
            }
            return true;
        }
    }

    @Override
    public boolean isLockedIn(MathRow child) {
        // This acts only for this bracket's own content row when it has children. A closer merges
        // into its enclosing opener, and an opener is replaced by its contents.
        if (child == content && !content.hasNoChildren()) {
            if (!closers.isEmpty() && closers.contains(bracket)) {
                mergeIntoParent();
            } else {
                removeSelf(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Each of the six glyphs maps to a command, so "(" around x gives \openbracket{x}.
        String command = null;
        switch (bracket) {
            case "(":
                command = "\\openbracket";
                break;
            case ")":
                command = "\\closebracket";
                break;
            case "[":
                command = "\\opensquarebracket";
                break;
            case "]":
                command = "\\closesquarebracket";
                break;
            case "{":
                command = "\\opencurlybracket";
                break;
            case "}":
                command = "\\closecurlybracket";
                break;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(command);
        builder.append("{");
        builder.append(content.toString());
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void onInsertAdjacent(AtomNode neighbor, Side direction) {
        // The stored side is cleared only when the neighbour was inserted on that same side.
        if (direction == focusSide) {
            focusSide = null;
        }
    }

    public String getBracket() {
        return bracket;
    }

    /**
     * Entry routed to content row
     */
    @Override
    public MathRow getAdjacentContainer(Side direction) {
        return content;
    }

    @Override
    public void onEnter(MathRow container, int direction) {
        focusSide = null;
    }
}
