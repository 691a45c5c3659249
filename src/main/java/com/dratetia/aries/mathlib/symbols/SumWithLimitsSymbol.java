/*
 * Draws a summation glyph with editable lower and upper limits beside it and a body to the right,
 * and routes the cursor through lower limit, upper limit and body. insert adds an empty node and
 * starts the cursor in the lower limit. clearChildren sizes the glyph from the body's height,
 * stores the paint and places the limits and body. drawContent paints with that stored paint, so
 * clearChildren has to run before the first draw.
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

public class SumWithLimitsSymbol extends AtomNode {
  private final MathRow body;
  private MathRow lowerLimit;
  private MathRow upperLimit;

  private float scaleX = 1f;
  private float scaleY = 1f;
  private Paint paint;


    private SumWithLimitsSymbol(TextFieldHelper context) {
        super(context);
        body=new MathRow(context);
        upperLimit=new MathRow(context);
        lowerLimit=new MathRow(context);
        body.parent=this;
        upperLimit.parent=this;
        lowerLimit.parent=this;
        lowerLimit.setScale(0.8f,0.5f);
        upperLimit.setScale(0.8f,0.5f);
    }

    public static void insert(TextFieldHelper context) {
        SumWithLimitsSymbol sum=new SumWithLimitsSymbol(context);
        // No selected nodes are moved into the body, so the node starts empty.
        context.controller.insertNode(sum);
        context.controller.setCursorPosition(sum.lowerLimit,0);
    }

    @Override
    protected void drawContent(Canvas canvas, float offsetX, float offsetY) {
        super.drawContent(canvas, offsetX, offsetY);
        context.editor.setTextScale(scaleX,scaleY);
        Rect glyphBounds = new Rect();
        paint.getTextBounds("\u2211", 0, 1, glyphBounds);
        paint.setTextSize(context.editor.getTextSize() * getTotalScale());
        canvas.drawText("\u2211", offsetX, offsetY, paint);
        context.editor.setTextScale(1f, 1f);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        Rect mainBounds=body.getBounds();
        float heightScale=mainBounds.height()/context.editor.getTextSize();
        // Example: a body one text size tall gives scaleX 0.6 and scaleY 0.9. Each further text
        // height adds 0.2 to scaleX, reaching the 1.2 cap at four text heights.
        scaleX=Math.min(0.6f+(heightScale-1f)*0.2f,1.2f);
        scaleY=heightScale*0.9f;
        Rect glyphBounds=new Rect();
        context.editor.getSymbolPaint().getTextBounds("\u2211",0,1,glyphBounds);
        paint=context.editor.getSymbolPaint();
        int symbolWidth=(int)(scaleX*paint.measureText("\u2211")+getScaledSize(0.38f));
        float scaledTextSize=scaleY*context.editor.getTextSize();
        float centerY=mainBounds.centerY();
        Rect symbolBounds=new Rect(0,(int)(centerY-0.5f*scaledTextSize),symbolWidth,(int)(centerY+0.5f*scaledTextSize));
        childOffsets.put(new RuleSymbol(context,symbolBounds),new Point(0,0));
        // The body's x clears the glyph plus the right edge of the wider limit, so neither limit
        // runs into the body.
        childOffsets.put(body,new Point(symbolWidth+Math.max(upperLimit.getBounds().right,lowerLimit.getBounds().right),0));
        Rect upperLimitBounds=upperLimit.getBounds();
        // Limits follow the script rule at x = symbolWidth. A limit taller than a third of the
        // body overlaps it by a third of its own height: the upper limit's bottom sits at body top
        // + h/3 and the lower limit's top at body bottom - h/3. A shorter limit aligns with the
        // body's top or bottom.
        if(upperLimitBounds.height()*3>mainBounds.height()) {
            float shiftY = mainBounds.top + upperLimitBounds.height() / 3f;
            childOffsets.put(upperLimit, new Point(symbolWidth, (int) shiftY - upperLimitBounds.bottom));
        } else {
            childOffsets.put(upperLimit,new Point(symbolWidth,mainBounds.top-upperLimitBounds.top));
        }
        Rect lowerLimitBounds=lowerLimit.getBounds();
        if(lowerLimitBounds.height()*3>mainBounds.height()) {
            float totalHeight = mainBounds.bottom - lowerLimitBounds.height() / 3f;
            childOffsets.put(lowerLimit, new Point(symbolWidth, (int) totalHeight - lowerLimitBounds.top));
        } else {
            childOffsets.put(lowerLimit,new Point(symbolWidth,mainBounds.bottom-lowerLimitBounds.bottom));
        }
    }

    @Override
    public boolean isBlank() {
        // Any content sends the cursor to the body's end and returns true; an all-empty node
        // returns false.
        if(upperLimit.hasNoChildren() && body.hasNoChildren() && lowerLimit.hasNoChildren()){
            return false;
        }
        context.controller.setCursorPosition(body,body.children.size());
        return true;
    }

    @Override
    public boolean isLockedIn(MathRow child) {
        // Leaving leftwards cycles body, then lower limit, then upper limit, each time to the
        // row's end. From the upper limit the cursor exits only if some row has content.
        if(child==body){
            context.controller.setCursorPosition(lowerLimit,lowerLimit.children.size());
            return true;
        } else if(child==lowerLimit){
            context.controller.setCursorPosition(upperLimit,upperLimit.children.size());
            return true;
        } else if(child==upperLimit && hasContent()){
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "\\sum_{" + lowerLimit.toString() + "}"+ "^{" +upperLimit.toString() + "}{" + body.toString() + "}";
    }

    @Override
    public MathRow getAdjacentContainer(Side side) {
        return side==Side.LEFT? lowerLimit : body;
    }

    @Override
    public MathRow getEnteredContainer(MathRow from, Side side) {
        // Right moves go lower limit, then upper limit, then body; left moves go the reverse way.
        // Any other pair, such as right from the body or left from the lower limit, returns null.
        MathRow entered = upperLimit;
        if(from==upperLimit && side==Side.RIGHT){
            entered=body;
        }else if(from==lowerLimit && side==Side.RIGHT){
            entered=upperLimit;
        }else if(from==upperLimit && side==Side.LEFT){
            entered=lowerLimit;
        }else if(from==body && side==Side.LEFT){
            entered=upperLimit;
        }else{
            entered=null;
        }
        return entered;


    }

    public boolean hasContent() {
        return !(upperLimit.hasNoChildren() && body.hasNoChildren() && lowerLimit.hasNoChildren());
    }
}
