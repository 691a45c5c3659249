/*
 * Builds an integral-sign node with a single body row that grows with its content. insert can move
 * the controller's selected nodes into the body before the node is inserted, then leaves the
 * cursor at the end of the body. clearChildren scales the sign from the body's height relative to
 * the font height and reserves space for it with an invisible rule. drawContent then draws the
 * glyph with that same scale. toString writes the node as \int{body}.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class IntegralSymbol extends AtomNode {
	private final MathRow body;
	/**
	 * Set by clearChildren and read by drawContent, so drawing uses the scale from the most recent
	 * layout pass.
	 */
	private float widthScale = 1.0f;
	private float heightScale = 1.0f;
	
	private IntegralSymbol(TextFieldHelper context) {
		super(context);
		this.body = new MathRow(context);
		this.body.parent = this;
	}
	
	public static void insert(TextFieldHelper context) {
		IntegralSymbol s = new IntegralSymbol(context);
		// When getAbsoluteOffset() is true, the selected nodes are put at the front of the new
		// body.
		if (context.controller.getAbsoluteOffset()) {
			s.body.children.addAll(0, context.controller.getSelectedNodes());
		}
		context.controller.insertNode(s);
		context.controller.setCursorPosition(s.body, s.body.children.size());
	}
	
	@Override
	protected void drawContent(Canvas canvas, float x, float y) {
		super.drawContent(canvas, x, y);
		
		context.editor.setTextScale(widthScale, heightScale);
		Rect rect = new Rect();
		context.editor.getTextPaint().getTextBounds("\u222B", 0, 1, rect);
		// The baseline is chosen so that the bottom of the glyph's bounds lines up with the bottom
		// of the body.
		canvas.drawText("\u222B", x, 
				y + body.getBounds().bottom - rect.bottom
				, context.editor.getTextPaint());
		// Resets the text scale so text drawn after this node is not left scaled.
		context.editor.setTextScale(1, 1);
	}
	
	@Override
	protected void clearChildren() {
		super.clearChildren();
		Rect bodyRect = body.getBounds();
		// For example, a body twice the font height gives ratio 2, so widthScale is 0.8 and
		// heightScale is 1.8. A ratio of 1 gives 0.6 and 0.9, and widthScale reaches its 1.2 cap
		// at ratio 4.
		float ratio = bodyRect.height() / context.editor.getFontHeight();
		widthScale = Math.min(0.6f + 0.2f * (ratio - 1.0f), 1.2f);
		heightScale = 0.9f * ratio;
		int integralWidth = (int) (widthScale * context.editor.getTextPaint().measureText("\u222B"));
		float integralHeight = context.editor.getFontHeight() * heightScale;
		// Reserves a box one sign wide and integralHeight tall, centred vertically on the body.
		Rect dRect = new Rect(0, 
				(int)(bodyRect.centerY() - 0.5f * integralHeight), 
				integralWidth, 
				(int)(bodyRect.centerY() + 0.5f * integralHeight));
		childOffsets.put(new RuleSymbol(context, dRect), new Point(0,0));	
		// The body starts past the sign, with a gap of getScaledSize(0.1f).
		childOffsets.put(body, new Point(integralWidth + (int) getScaledSize(0.1f), 0));
	}
	
	@Override
	public boolean isBlank() {
		// A body with content puts the cursor at its end and returns true.
		if (!body.hasNoChildren()) {
			context.controller.setCursorPosition(body, body.children.size());
			return true;
		}
		return false;
	}

	@Override
	public boolean isLockedIn(MathRow row) {
		if (row == body && !body.hasNoChildren()) {
			context.controller.moveCursor(Side.LEFT);
			return true;
		}
		return false;
	}

	@Override
	public MathRow getAdjacentContainer(Side side) {
		// The same body row is returned for every side.
		return body;
	}
	
	@Override
	public String toString() {
		return "\\int{" + body.toString() + "}";
	}
}
