package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.mathview.layout.AtomNode;
import app.mathview.layout.TextFieldHelper;

/**
 * Draws nothing and has fixed bounds. Its offset alone reserves space in a parent's layout.
 */
public class RuleSymbol extends AtomNode {
	private final Rect bounds2;
	
	public RuleSymbol(TextFieldHelper context, Rect bounds) {
		super(context);
		// The Rect is stored as given.
		this.bounds2 = bounds;
	}
	
	@Override
	public void draw(Canvas canvas, float x, float y) {
		// invisible: only its bounds take part in the layout
	}
	
	@Override
	public void computeBounds() {
		// use our provided bounds overriding super method
		setBounds(bounds2);
	}
}
