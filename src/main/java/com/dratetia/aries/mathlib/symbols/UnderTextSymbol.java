package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

public class UnderTextSymbol extends AtomNode {
	private final MathRow base;
	private final MathRow under;
	
	public static void insert(TextFieldHelper context) {
		UnderTextSymbol underText = new UnderTextSymbol(context);
		context.controller.insertNode(underText);
		context.controller.setCursorPosition(underText.base, 0);
	}
	
	private UnderTextSymbol(TextFieldHelper context) {
		this(context, new MathRow(context), new MathRow(context));
	}
	
	private UnderTextSymbol(TextFieldHelper context, MathRow base, MathRow under) {
		super(context);
		base.parent = this;
		under.parent = this;
		this.base = base;
		this.under = under;
		base.setScale(0.8f, 0.5f);
		under.setScale(0.8f, 0.5f);
	}

	@Override
	public void drawContent(Canvas canvas, float x, float y) {
		super.drawContent(canvas, x, y);
	}

	@Override
	protected void clearChildren() {
		super.clearChildren();

		Rect baseRect = base.getBounds();
		Rect underRect = under.getBounds();
		// The baseline is truncated to a whole pixel before it is used as the base's y.
		float height = (int) context.baseline; 
		
		float maxWidth = Math.max(baseRect.width(), underRect.width());
		// Centres the base within the wider of the two rows.
		int baseX = (int) (maxWidth * 0.5f - baseRect.width() * 0.5f);
		childOffsets.put(base, new Point(baseX, (int) height));
		
		underRect = under.getBounds();
		
		// The under row counts as large when twice its height exceeds the base's height. Its top
		// then goes half its height above the base's bottom, plus getScaledSize(1.0f).
		boolean moveDown = (underRect.height() * 2) > baseRect.height();
		if(moveDown) {
			float newY = baseRect.bottom - underRect.height() / 2.0f; 
			childOffsets.put(under, new Point(baseRect.left, 
					(int)newY - underRect.top + (int) getScaledSize(1.0f)));
		} else {
			// Otherwise its bottom is aligned with the base's bottom, plus getScaledSize(0.4f).
			childOffsets.put(under, new Point(baseRect.left,
					baseRect.bottom - underRect.bottom + (int) getScaledSize(0.4f)));
		}
	}

	@Override
	public boolean isBlank() {
		// When either row has content, the cursor steps left.
		if (hasEmptyPart()) {
			context.controller.moveCursor(Side.LEFT);
			return true;
		}
		return false;
	}

	@Override
	public boolean isLockedIn(MathRow row) {
		// Leaving the under row goes to the end of the base. Leaving the base steps left only when
		// the under row has content; otherwise false is returned.
		if (row == under) {
			context.controller.setCursorPosition(base, base.children.size());
		} else if (row == base && !under.hasNoChildren()) {
			context.controller.moveCursor(Side.LEFT);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public MathRow getAdjacentContainer(Side side) {
		switch (side) {
			case RIGHT: return under;
			case LEFT: return base;
		}
		return null;
	}
	
	@Override
	public MathRow getEnteredContainer(MathRow row, Side side) {
		// Base plus RIGHT gives the under row, under plus LEFT gives the base, and any other pair
		// gives null.
		MathRow entered = base;
		if (row == base && side == Side.RIGHT) {
			entered = under;
		} else if (row != under || side != Side.LEFT) {
			entered = null;
		}
		return entered;
	}

	@Override
	public String toString() {
		return "\\undertext{" + base.toString() + "}{" + under.toString() + "}";
	}

	public boolean hasEmptyPart() {
		// Returns true when either row's hasNoChildren() is false.
		return !base.hasNoChildren() || !under.hasNoChildren();
	}
}
