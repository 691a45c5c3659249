/*
 * Draws a summation glyph stretched to the height of one editable body row and keeps the cursor
 * inside that row. insert wraps any selection in the body. clearChildren sizes the glyph and
 * offsets the body, and drawContent paints the glyph with the scale that clearChildren stored.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class SumSymbol extends AtomNode {
  private   final MathRow body;

  private float scaleX = 1f;
    private float scaleY = 1f;

    private SumSymbol(TextFieldHelper context) {
        super(context);
        body=new MathRow(context);
        body.parent=this;
    }

    /**
     * When getAbsoluteOffset() is true, the selected nodes become the body. The cursor then goes
     * to the body's end.
     */
    public static void insert(TextFieldHelper context) {
        SumSymbol sum=new SumSymbol(context);
        if(context.controller.getAbsoluteOffset()) {
            List<AtomNode> selected = context.controller.getSelectedNodes();
            sum.body.children.addAll(0, selected);
        }
        context.controller.insertNode(sum);
        context.controller.setCursorPosition(sum.body,sum.body.children.size());
    }

    @Override
    protected void drawContent(Canvas canvas, float offsetX, float offsetY) {
        super.drawContent(canvas, offsetX, offsetY);
        Paint textPaint = context.editor.getSymbolPaint();
        // Text size follows the node's total scale. The stretch is reset to 1 after drawing so
        // later text is not distorted.
        textPaint.setTextSize(context.editor.getTextSize() * getTotalScale());
        context.editor.setTextScale(scaleX,scaleY);
        Rect glyphBounds = new Rect();
        textPaint.getTextBounds("\u2211", 0, 1, glyphBounds);
        canvas.drawText("\u2211", offsetX, offsetY, textPaint);
        context.editor.setTextScale(1f,1f);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        Rect bounds=body.getBounds();
        // Uses the same sizing as the radical: a body one text size tall gives scaleX 0.8 and
        // scaleY 1. scaleX then grows 0.2 per extra text height, up to 1.2.
        float heightScale=bounds.height()/context.editor.getTextSize();
        scaleX=Math.min(0.8f+(heightScale-1f)*0.2f,1.2f);
        scaleY=heightScale;
        Rect glyphBounds=new Rect();
        context.editor.getSymbolPaint().getTextBounds("\u2211",0,1,glyphBounds);
        int symbolWidth=(int)(scaleX*context.editor.getSymbolPaint().measureText("\u2211"));
        float scaledTextSize=scaleY*context.editor.getTextSize();
        float centerY=bounds.centerY();
        Rect symbolBounds=new Rect(0,(int)(centerY-0.5f*scaledTextSize),symbolWidth,(int)(centerY+0.5f*scaledTextSize));
        childOffsets.put(new RuleSymbol(context,symbolBounds),new Point(0,0));
        // The body starts right of the glyph with a scaled 0.1 gap.
        childOffsets.put(body,new Point(symbolWidth+(int)getScaledSize(0.1f),0));
    }

    @Override
    public boolean isBlank() {
        if(hasContent()){
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public boolean isLockedIn(MathRow child) {
        // Leaves leftwards only when the body has content; an empty body returns false.
        if(child==body&&!body.hasNoChildren()){
            context.controller.moveCursor(Side.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "\\sum{" + body.toString() + "}";
    }

    @Override
    public MathRow getAdjacentContainer(Side side) {
        // Both sides lead into the single body row.
        return body;
    }

    public boolean hasContent() {
        return !body.hasNoChildren();
    }
}
