/*
 * Builds a long-division node: a scaled closing parenthesis with a line over the dividend, and an
 * optional divisor row to the left. insert can move the selected nodes into the dividend, then
 * puts the cursor at the end of the divisor when there is one, otherwise at the end of the
 * dividend. clearChildren computes the parenthesis scale and width and leftOffset, and stores them
 * in fields that drawContent reads. The hasDivisor flag, fixed at construction, decides the
 * layout, cursor movement and the \ldiv text.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class LongDivisionSymbol extends AtomNode {
	private final MathRow dividend;
	private final MathRow divisor;
	private final boolean hasDivisor;
	private float widthScale = 1.0f;
	private float heightScale = 1.0f;
	/**
	 * Scaled width of ")" from the last layout pass.
	 */
	private int parenWidth;
	/**
	 * Horizontal shift of the parenthesis and dividend that makes room for the divisor; 0 without
	 * a divisor.
	 */
	private int leftOffset;
	
	public static void insert(TextFieldHelper context, boolean hasDivisor) {
		LongDivisionSymbol s = new LongDivisionSymbol(context, hasDivisor);
		if (context.controller.getAbsoluteOffset()) {
			s.dividend.children.addAll(0, context.controller.getSelectedNodes());
		}
		context.controller.insertNode(s);
		MathRow dest = hasDivisor ? s.divisor : s.dividend;
		context.controller.setCursorPosition(dest, dest.children.size());
	}
	
	private LongDivisionSymbol(TextFieldHelper context, boolean hasDivisor) {
		super(context);
		this.dividend = new MathRow(context);
		this.divisor = new MathRow(context);
		this.dividend.parent = this;
		this.divisor.parent = this;
		this.hasDivisor = hasDivisor;
	}
	
	@Override
	protected void drawContent(Canvas canvas, float x, float y) {
		super.drawContent(canvas, x, y);
		
		context.editor.setTextScale(widthScale, heightScale);
		Rect rect = new Rect();
		context.editor.getTextPaint().getTextBounds(")", 0, 1, rect);
		// The glyph is drawn half a parenthesis width past leftOffset, with its bottom aligned to
		// the dividend's bottom.
		canvas.drawText(")", x + leftOffset + 0.5f * parenWidth, 
				y + dividend.getBounds().bottom 
					- rect.bottom, context.editor.getTextPaint());
		context.editor.setTextScale(1, 1);
		y += dividend.getBounds().top;
		// Draws the line at the dividend's top, from just past leftOffset to beyond the dividend's
		// right end.
		canvas.drawLine(x + leftOffset + (int) getScaledSize(0.2f), 
				y, x + leftOffset + parenWidth + dividend.getBounds().width() + getScaledSize(0.2f), 
				y, context.editor.getLinePaint());
	}

	@Override
	protected void clearChildren() {
		super.clearChildren();

		Rect dividendRect = dividend.getBounds();
		float ratio = dividendRect.height() / context.editor.getFontHeight();
		// Same scaling scheme as the integral, with a base of 0.8. For example, ratio 2 gives
		// widthScale 1.0 and heightScale 2.0.
		widthScale = Math.min(0.8f + 0.2f * (ratio - 1.0f), 1.2f);
		heightScale = ratio;
		parenWidth = (int) (widthScale * context.editor.getTextPaint().measureText(")"));
		
		float integralHeight = context.editor.getFontHeight() * heightScale;
		Rect dRect = new Rect(0, 
				(int)(dividendRect.centerY() - 0.5f * integralHeight), 
				parenWidth, 
				(int)(dividendRect.centerY() + 0.5f * integralHeight));
		if (hasDivisor) {
			// The parenthesis overlaps the divisor by half its width. For example, a divisor width
			// of 30 and a parenWidth of 10 give leftOffset 25.
			leftOffset = (int) (divisor.getBounds().width() - parenWidth * 0.5f);
			dRect.offset(leftOffset, 0);
			childOffsets.put(divisor, new Point(0, (int) getScaledSize(0.1f)));
		} else {
			leftOffset = 0;
		}
		
		// Invisible rule that reserves the vertical space above the dividend for the line, wide
		// enough to cover it.
		Rect topRect = new Rect(0, (int)(dividendRect.top - getScaledSize(0.1f)), 
				dividendRect.width() + (int) getScaledSize(0.4f) + parenWidth, 
				(int) getScaledSize(0.1f));
		childOffsets.put(new RuleSymbol(context, topRect), new Point(0,0));
		
		Rect dRect2 = dRect;
		childOffsets.put(new RuleSymbol(context, dRect2), new Point(0, 0));
		// The dividend starts past the divisor shift, the parenthesis and a gap of
		// getScaledSize(0.1f).
		childOffsets.put(dividend, new Point(leftOffset + 
				parenWidth + (int) getScaledSize(0.1f), 
				(int) getScaledSize(0.1f)));
	}
	
	@Override
	public boolean isBlank() {
		if (hasEmptyPart()) {
			context.controller.moveCursor(Side.LEFT);
			return true;
		}
		return false;
	}

	@Override
	public boolean isLockedIn(MathRow row) {
		// From the dividend with a divisor, the cursor moves to the end of the divisor. Without a
		// divisor it steps left only if the dividend has content.
		if (row == dividend) {
			if (hasDivisor) {
				context.controller.setCursorPosition(divisor, divisor.children.size());
				return true;
			} else if (!dividend.hasNoChildren()) {
				context.controller.moveCursor(Side.LEFT);
				return true;
			} else {
				return false;
			}
		} else {
			// Any other row, the divisor, steps left when either row has content.
			if (!divisor.hasNoChildren() || !dividend.hasNoChildren()) {
				context.controller.moveCursor(Side.LEFT);
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public String toString() {
		String arg = "\\ldiv";
		if (hasDivisor) arg += "{" + divisor.toString() + "}";
		arg += "{" + dividend.toString() + "}";
		return arg;
	}
	
	@Override
	public MathRow getAdjacentContainer(Side side) {
		// RIGHT returns the dividend. LEFT returns the divisor when there is one, otherwise the
		// dividend.
		return side == Side.RIGHT ? dividend : hasDivisor ? divisor : dividend;
	}

	@Override
	public MathRow getEnteredContainer(MathRow row, Side side) {
		// Dividend plus LEFT gives the divisor only when hasDivisor is true, divisor plus RIGHT
		// gives the dividend, and every other pair gives null.
		MathRow entered = dividend;
		if (row == dividend && side == Side.LEFT && hasDivisor) {
			entered = divisor;
		} else if (row != divisor || side != Side.RIGHT) {
			entered = null;
		}
		return entered;
	}
	
	public boolean hasEmptyPart() {
		return !dividend.hasNoChildren() || !divisor.hasNoChildren();
	}
}
