/*
 * Builds a stacked fraction node with two scaled child rows and a horizontal bar between them.
 * insert creates the node, hands it to the controller and puts the cursor at the start of the
 * numerator. Each layout pass in clearChildren rebuilds the bar and records offsets in
 * childOffsets, and drawContent reads the bar's offset back to draw the line. The cursor hooks
 * move between the two rows: numerator to denominator when moving right, and denominator back to
 * numerator when moving left. toString writes the node as a \frac command.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class FractionSymbol extends AtomNode {
	private final MathRow numerator;
	private final MathRow denominator;
	/**
	 * Invisible rule recreated on every clearChildren call; it is null until the first layout
	 * pass.
	 */
	private RuleSymbol bar;
	
	public static void insert(TextFieldHelper context) {
		FractionSymbol frac = new FractionSymbol(context);
		context.controller.insertNode(frac);
		context.controller.setCursorPosition(frac.numerator, 0);
	}
	
	private FractionSymbol(TextFieldHelper context) {
		this(context, new MathRow(context), new MathRow(context));
	}
	
	/**
	 * Sets this node as parent of both rows before storing them, so each row is linked to the
	 * fraction from the start.
	 */
	private FractionSymbol(TextFieldHelper context, MathRow numerator, MathRow denominator) {
		super(context);
		numerator.parent = this;
		denominator.parent = this;
		this.numerator = numerator;
		this.denominator = denominator;
		numerator.setScale(0.8f, 0.5f);
		denominator.setScale(0.8f, 0.5f);
	}


	@Override
	protected void drawContent(Canvas canvas, float x, float y) {
		super.drawContent(canvas, x, y);

		// The null check skips the line when childOffsets has no entry for the bar.
		Point barPoint = childOffsets.get(bar);
		if (barPoint != null) {
			// The line is inset by getScaledSize(0.08f) at both ends, so it is slightly shorter
			// than the bar's reserved width.
			canvas.drawLine(x + getScaledSize(0.08f), 
					y + barPoint.y, 
					x + bar.getBounds().width() - getScaledSize(0.08f), 
					y + barPoint.y, 
					context.editor.getLinePaint());
		}
	}

	@Override
	public boolean isBlank() {
		// hasEmptyPart is true when either row has children, and in that case the cursor is moved
		// left.
		if (hasEmptyPart()) {
			context.controller.moveCursor(Side.LEFT);
			return true;
		}
		return false;
	}

	@Override
	public boolean isLockedIn(MathRow row) {
		// Leaving the denominator puts the cursor at the end of the numerator. Leaving the
		// numerator steps left only when the denominator holds content; otherwise false is
		// returned.
		if (row == denominator) {
			context.controller.setCursorPosition(numerator, numerator.children.size());
		} else if (row == numerator && !denominator.hasNoChildren()) {
			context.controller.moveCursor(Side.LEFT);
		} else {
			return false;
		}
		return true;
	}
	
	@Override
	public MathRow getAdjacentContainer(Side side) {
		switch (side) {
			case RIGHT: return denominator;
			case LEFT: return numerator;
		}
		return null;
	}
	
	@Override
	public MathRow getEnteredContainer(MathRow row, Side side) {
		// Numerator plus RIGHT gives the denominator, denominator plus LEFT gives the numerator,
		// and any other pair gives null.
		MathRow entered = numerator;
		if (row == numerator && side == Side.RIGHT) {
			entered = denominator;
		} else if (row != denominator || side != Side.LEFT) {
			entered = null;
		}
		return entered;
	}

	@Override
	public String toString() {
		return "\\frac{" + numerator.toString() + "}{" + denominator.toString() + "}";
	}

	@Override
	protected void clearChildren() {
		super.clearChildren();

		Rect numeratorRect = numerator.getBounds();
		Rect denominatorRect = denominator.getBounds();
		// The baseline is truncated to a whole pixel before it is used as the bar's y.
		float height = (int)context.baseline; 
		// The bar is as wide as the wider row plus getScaledSize(0.4f). For example, widths 40 and
		// 20 with a scaled margin of 8 give 48.
		float maxWidth = Math.max(numeratorRect.width(), denominatorRect.width()) + getScaledSize(0.4f);
		Rect secondRect 
			= new Rect(0, (int)(-getScaledSize(0.025f)), (int)maxWidth, (int)(getScaledSize(0.025f)));
		bar = new RuleSymbol(context, secondRect);
		childOffsets.put(bar, new Point(0, (int)height));
		// Centres each row under the bar. With maxWidth 48, a numerator of width 40 gets x 4 and a
		// denominator of width 20 gets x 14.
		int numeratorX = (int) (maxWidth * 0.5f - numeratorRect.width() * 0.5f);
		Point numeratorPoint = new Point(numeratorX, 
				(int)(height - getScaledSize(0.1f) - numeratorRect.bottom));
		childOffsets.put(numerator, numeratorPoint);
		int denominatorX = (int) (maxWidth * 0.5f - denominatorRect.width() * 0.5f); 
		Point denominatorPoint = new Point(denominatorX, 
				(int)(height + getScaledSize(0.1f) - denominatorRect.top));
		childOffsets.put(denominator, denominatorPoint);
	}
	
	public boolean hasEmptyPart() {
		// Returns true when either row's hasNoChildren() is false.
		return !numerator.hasNoChildren() || !denominator.hasNoChildren();
	}
}
