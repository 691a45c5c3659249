/*
 * Builds an integral node with a lower limit, an upper limit and a body, laid out with the sign on
 * the left, the limits beside it, and the body after the wider limit. insert places the cursor at
 * the start of the lower limit. The cursor hooks then run lower limit, upper limit, body when
 * moving right, and the reverse when moving left. clearChildren sizes the sign from the body's
 * height and sets widthScale and heightScale for drawContent to use. toString writes
 * \int_{lower}{upper}{body}.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class IntegralWithLimitsSymbol extends AtomNode {
	private float widthScale = 1.0f;
	private float heightScale = 1.0f;
	private final MathRow body;
	private final MathRow upperLimit;
	private final MathRow lowerLimit;
	
	/**
	 * Both limits get the reduced 0.8/0.5 scale; the body keeps the default scale.
	 */
	private IntegralWithLimitsSymbol(TextFieldHelper context) {
		super(context);
		this.body = new MathRow(context);
		this.upperLimit = new MathRow(context);
		this.lowerLimit = new MathRow(context);
		this.body.parent = this;
		this.upperLimit.parent = this;
		this.lowerLimit.parent = this;
		this.lowerLimit.setScale(0.8f, 0.5f);
		this.upperLimit.setScale(0.8f, 0.5f);
	}
	
	public static void insert(TextFieldHelper context) {
		IntegralWithLimitsSymbol s = new IntegralWithLimitsSymbol(context);
		context.controller.insertNode(s);
		context.controller.setCursorPosition(s.lowerLimit, 0);
	}
	
	@Override
	protected void drawContent(Canvas canvas, float x, float y) {
		super.drawContent(canvas, x, y);
		
		context.editor.setTextScale(widthScale, heightScale);
		Rect rect = new Rect();
		context.editor.getTextPaint().getTextBounds("\u222B", 0, 1, rect);
		// The glyph's bottom is aligned with the body's bottom, then lowered by
		// getScaledSize(0.3f).
		canvas.drawText("\u222B", x, 
				y + body.getBounds().bottom 
					- rect.bottom + (int)getScaledSize(0.3f), 
				context.editor.getTextPaint());
		context.editor.setTextScale(1, 1);
	}

	@Override
	protected void clearChildren() {
		super.clearChildren();
		Rect bodyRect = body.getBounds();
		float ratio = bodyRect.height() / context.editor.getFontHeight();
		widthScale = Math.min(0.6f + 0.2f * (ratio - 1.0f), 1.2f);
		// The sign is drawn taller here than in IntegralSymbol (1.5 times the ratio instead of
		// 0.9), so it can span the limits.
		heightScale = 1.5f * ratio;
		int integralWidth = (int) (widthScale * context.editor.getTextPaint().measureText("\u222B"));
		float integralHeight = context.editor.getFontHeight() * heightScale;
		Rect dRect = new Rect(0, 
				(int)(bodyRect.centerY() - 0.5f * integralHeight), 
				integralWidth, 
				(int)(bodyRect.centerY() + 0.5f * integralHeight));
		childOffsets.put(new RuleSymbol(context, dRect), new Point(0, 0));
		// The body is shifted right past the sign plus the wider of the two limits' right edges.
		childOffsets.put(body, new Point(integralWidth 
				+ Math.max(upperLimit.getBounds().right, lowerLimit.getBounds().right), 0));
		
		Rect upperRect = upperLimit.getBounds();
		// A limit counts as tall when three times its height exceeds the body's height. For
		// example, with a body of 30 and a limit of 12, 36 > 30, so the limit's bottom is put at
		// body top + 4 and it rises above the body.
		boolean moveUp = (upperRect.height() * 3) > bodyRect.height();
		if(moveUp) {
			float newY = bodyRect.top + upperRect.height() / 3.0f; 
			childOffsets.put(upperLimit, 
					new Point(integralWidth, (int)newY - upperRect.bottom));
		} else {
			// A short upper limit has its top aligned with the body's top.
			childOffsets.put(upperLimit, new Point(integralWidth, bodyRect.top - upperRect.top));
		}
		
		Rect lowerRect = lowerLimit.getBounds();
		boolean moveDown = (lowerRect.height() * 3) > bodyRect.height();
		if(moveDown) {
			float newY = bodyRect.bottom - lowerRect.height() / 3.0f; 
			childOffsets.put(lowerLimit, 
					new Point(integralWidth, (int)newY - lowerRect.top + (int) getScaledSize(0.1f)));
		} else {
			childOffsets.put(lowerLimit, 
					new Point(integralWidth, bodyRect.bottom - lowerRect.bottom));
		}
	}
	
	@Override
	public boolean isBlank() {
		// When any of the three rows has content, the cursor goes to the end of the body.
		if (hasEmptyPart()) {
			context.controller.setCursorPosition(body, body.children.size());
			return true;
		}
		return false;
	}

	@Override
	public boolean isLockedIn(MathRow row) {
		// Leaving the body goes to the end of the lower limit, and leaving the lower limit goes to
		// the end of the upper limit. Leaving the upper limit steps left only when some row has
		// content.
		if (row == body) {
			context.controller.setCursorPosition(lowerLimit, lowerLimit.children.size());
		} else if (row == lowerLimit) {
			context.controller.setCursorPosition(upperLimit, upperLimit.children.size());
		} else if (row == upperLimit && 
				(!upperLimit.hasNoChildren() || !body.hasNoChildren() || !lowerLimit.hasNoChildren())) {
			context.controller.moveCursor(Side.LEFT);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		String base = "\\int_{";
		base += lowerLimit.toString() + "}";
		base += "{" + upperLimit.toString() + "}";
		base += "{" + body.toString() + "}";
		return base;
	}
	
	@Override
	public MathRow getAdjacentContainer(Side side) {
		// LEFT returns the lower limit; any other side returns the body.
		return side == Side.LEFT ? lowerLimit : body;
	}

	@Override
	public MathRow getEnteredContainer(MathRow row, Side side) {
		// Upper limit plus RIGHT gives the body, lower limit plus RIGHT gives the upper limit,
		// upper limit plus LEFT gives the lower limit, and body plus LEFT keeps the initial upper
		// limit. Every other pair gives null.
		MathRow entered = upperLimit;
		if (row == upperLimit && side == Side.RIGHT) {
			entered = body;
		} else if (row == lowerLimit && side == Side.RIGHT) {
			entered = upperLimit;
		} else if (row == upperLimit && side == Side.LEFT) {
			entered = lowerLimit;
		} else if (row != body || side != Side.LEFT) {
			entered = null;
		}
		return entered;
	}
	
	public boolean hasEmptyPart() {
		return !upperLimit.hasNoChildren() || !body.hasNoChildren() || !lowerLimit.hasNoChildren();
	}
}
