/*
 * Attaches a superscript, a subscript or both to a base row. It either switches on a missing
 * script of an existing node or builds a new node whose base is taken from the nodes before the
 * cursor. insert picks that base range with findInsertIndex, which walks left to the matching
 * bracket token, then inserts the node and places the cursor. clearChildren stacks the scripts in
 * one column at the base's right edge, and the Side-based methods move the cursor between base,
 * superscript and subscript.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.mathview.layout.AtomNode;
import app.mathview.layout.EditorCursor;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class ScriptsSymbol extends AtomNode {
    private final MathRow base;
    private final MathRow subscript;
    private final MathRow superscript;

    /**
     * openers is filled from Symbol.closingBrackets and closers from Symbol.openingBrackets.
     * findInsertIndex pairs entries of the two lists by their position in them.
     */
    private final List<String> openers, closers;

    private boolean hasSuperscript, hasSubscript;

    private ScriptsSymbol(TextFieldHelper context, boolean hasSuperscript, boolean hasSubscript) {
        super(context);
        base=new MathRow(context);
        superscript =new MathRow(context);
        subscript =new MathRow(context);
        base.parent=this;
        superscript.parent=this;
        subscript.parent=this;
        subscript.setScale(0.8f,0.5f);
        superscript.setScale(0.8f,0.5f);
        this.hasSuperscript=hasSuperscript;
        this.hasSubscript=hasSubscript;
        closers= new ArrayList<String>(Arrays.asList(Symbol.openingBrackets));
        openers= new ArrayList<String>(Arrays.asList(Symbol.closingBrackets));
    }

    public static void insert(TextFieldHelper context,boolean hasSuperscript,boolean hasSubscript,boolean addingScript) {
        EditorCursor controller = context.controller;
        int pos=controller.index;
        // used to tell what node is prior to the cursor
        AtomNode prev=null;
        if (pos > 0)
            prev= controller.container.children.get(pos-1);

        // inside the base of an existing script, that script is extended instead
        if(controller.container.parent instanceof ScriptsSymbol){
            ScriptsSymbol sym=(ScriptsSymbol)controller.container.parent;
            if(controller.container==sym.base){
                prev=sym;
            }
        }

        // Only one missing script is added per call, superscript first, and the cursor goes to its
        // start. If the requested script already exists, a new node is built below.
        if(prev instanceof ScriptsSymbol){
            ScriptsSymbol sym=(ScriptsSymbol)prev;
            // exponent
            if(!sym.hasSuperscript&&hasSuperscript){
                sym.hasSuperscript=true;
                controller.setCursorPosition(sym.superscript,0);
                return;
            }
            // index
            else if(!sym.hasSubscript&&hasSubscript){
                sym.hasSubscript=true;
                controller.setCursorPosition(sym.subscript,0);
                return;
            }

        }
        ScriptsSymbol script=new ScriptsSymbol(context,hasSuperscript,hasSubscript);

        // used to tell what operator is prior to the cursor
        String opText = "";
        if (pos > 0){
            AtomNode node = controller.container.children.get(pos-1);
            if(node!=null){
                opText=node.toString();
            }
        }
        // When the token before the cursor is in openers, the selection runs from
        // findInsertIndex's match to the cursor, taking a whole bracketed group as the base. A
        // result of -1 selects only the node before the cursor. Without such a token the selection
        // is that one node, or starts at findOperatorOffset(-1) when the cursor is at the row
        // start.
        if (controller.getAbsoluteOffset() || script.openers.isEmpty() || script.openers.contains(opText)) {
            int insertPos = findInsertIndex(context,script,script.openers.indexOf(opText));
            int start =( -1==insertPos ? controller.index-1 : insertPos);
            int end = controller.index;
            controller.setSelection(controller.container,start,end);
        } else {
            int L = controller.findOperatorOffset(-1);
            int start = controller.index > 0 ? controller.index - 1 : L;
            controller.setSelection(controller.container,start,controller.index);
        }
        if(controller.getAbsoluteOffset()) {
            script.base.children.addAll(0, controller.getSelectedNodes());
            controller.insertNode(script);
        }

        // A filled base, or addingScript, sends the cursor to the start of the superscript, else
        // of the subscript. An empty base keeps the cursor in the base so it can be typed first.
        if((!script.base.hasNoChildren())||addingScript) {
            if (hasSuperscript)
                controller.setCursorPosition(script.superscript, 0);
            else if (hasSubscript)
                controller.setCursorPosition(script.subscript, 0);
        }else{
            controller.setCursorPosition(script.base,script.base.children.size());
        }
    }

    /**
     * Scans left from the node before the cursor while tracking depth. An openers token of type
     * opType adds one and a closers token of that type subtracts one; the scan stops when a closer
     * brings depth back to zero. Example with opType 0 and, going left, opener, opener, closer,
     * closer: depth goes 1, 2, 1, 0 and the last closer's index is returned. With opType -1
     * nothing matches, so the scan runs out and -1 is returned.
     */
    private static int findInsertIndex(TextFieldHelper context, ScriptsSymbol script, int opType){
        int pos = context.controller.index-1;
        int depth = 0;
        String tok = "";
        while(pos>=0){
            AtomNode node = context.controller.container.children.get(pos);
            if(node!=null){
                tok=node.toString();
            }
            if(!script.openers.isEmpty()&&script.openers.contains(tok)) {
                if (opType == script.openers.indexOf(tok))
                    depth++;
            }
            if(!script.closers.isEmpty()&&script.closers.contains(tok)) {
                int type = script.closers.indexOf(tok);
                if (opType == type)
                    --depth;
                if (opType == type && depth == 0)
                    break;
            }
            --pos;
        }

        return pos;
    }

    @Override
     protected void clearChildren() {
        super.clearChildren();
        Rect baseBounds=base.getBounds();
        childOffsets.put(base,new Point(0,0));
         if(hasSuperscript){
             Rect superBounds=superscript.getBounds();
             // A superscript taller than a third of the base is raised so only its lower third
             // overlaps the base: its bottom goes to the base top plus a third of its height.
             // Example: base 60 tall and superscript 30 tall gives 90 > 60, so the bottom sits at
             // top + 10. A smaller superscript is top-aligned with the base.
             if(superBounds.height()*3>baseBounds.height()) {
                 float shiftY = baseBounds.top + superBounds.height() / 3f;
                 childOffsets.put(superscript, new Point(baseBounds.right, (int) shiftY - superBounds.bottom));
             }else{
                 childOffsets.put(superscript,new Point(baseBounds.right,baseBounds.top-superBounds.top));
             }
         }
        if(hasSubscript){
            Rect subBounds=subscript.getBounds();
            // Mirrors the superscript rule: a tall subscript has its top a third of its height
            // above the base bottom, and a small one is bottom-aligned. Both scripts use x = base
            // right, so they stack in one column.
            if(subBounds.height()*3>baseBounds.height()) {
                float totalHeight = baseBounds.bottom - subBounds.height() / 3f;
                childOffsets.put(subscript, new Point(baseBounds.right, (int) totalHeight - subBounds.top));
            }else{
                childOffsets.put(subscript,new Point(baseBounds.right,baseBounds.bottom-subBounds.bottom));
            }
        }
    }

    @Override
    public boolean isBlank() {
        if((hasContent())){
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public boolean isLockedIn(MathRow child) {
        // cycle through children
        if(child==subscript){
            if(hasSuperscript){
                context.controller.setCursorPosition(superscript,superscript.children.size());
            }else{
                context.controller.setCursorPosition(base,base.children.size());
            }
            return true;
        }else if(child==superscript){
            context.controller.setCursorPosition(base,base.children.size());
            return true;

        }else if (child==base&&(!base.hasNoChildren()||(hasSuperscript&&!superscript.hasNoChildren())
                ||(hasSubscript&&!subscript.hasNoChildren()) )){
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Example: base x with scripts 2 and i gives {x}^{2}_{i}, and a disabled script is left
        // out entirely.
        String toString= "{"+base.toString()+"}";
        toString+=(hasSuperscript ? "^{"+superscript.toString()+"}":"");
        toString+=(hasSubscript?"_{"+subscript.toString()+"}":"");
        return toString;
    }

    @Override
    public MathRow getAdjacentContainer(Side side) {
        return side==Side.LEFT?base:(hasSubscript?subscript:superscript);
    }

    @Override
    public MathRow getEnteredContainer(MathRow from, Side side) {
        // Right from the base goes to the superscript or, lacking one, the subscript. Right from
        // the superscript goes to the subscript if present, else null. Left from either script
        // steps one row back toward the base. Anything else, such as left from the base, returns
        // null.
        MathRow newContainer=base;
        if(from==base&&side==Side.RIGHT){
            if(hasSuperscript)
                newContainer=superscript;
            else
                newContainer=subscript;
        }else if(hasSuperscript&&from==superscript){
            if(side==Side.LEFT){
                // moving left from the superscript enters the base
            }
            else if(hasSubscript&&side==Side.RIGHT)
                newContainer=subscript;
            else
                newContainer=null;
        }else if(hasSubscript&&from==subscript&&side==Side.LEFT){
            if(hasSuperscript)
                newContainer=superscript;
        }else{
            newContainer=null;
        }
        return newContainer;
    }

    public boolean hasContent() {
        // Script rows count only while their flag is on, so nodes left in a disabled script are
        // ignored.
        return(!base.hasNoChildren()||(hasSuperscript&&!superscript.hasNoChildren())
                ||(hasSubscript&&!subscript.hasNoChildren()));
    }
}
