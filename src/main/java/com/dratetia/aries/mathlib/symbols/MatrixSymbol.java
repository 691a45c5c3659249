/*
 * Builds a matrix node whose rows times columns cells are stored row by row in one list.
 * insertMatrix chooses square-bracket or vertical-bar style from its boolean and puts the cursor
 * in the first cell. clearChildren fills columnWidths and rowHeights and then places each cell
 * from those sums. The cursor hooks step through the cells in list order. toString writes a
 * bmatrix or vmatrix environment.
 */
package com.dratetia.aries.mathlib.symbols;

import android.graphics.Canvas;
import android.graphics.Point;

import app.mathview.layout.AtomNode;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;
import app.render.Side;

import java.util.ArrayList;
import java.util.Collections;

public class MatrixSymbol extends AtomNode {
	/**
	 * Holds two pairs: index 0 is the square-bracket pair and index 1 is the vertical-bar pair.
	 */
	private static final DelimiterPair[] delimiterPairs = new DelimiterPair[] {
		new DelimiterPair("[", "]"),
		new DelimiterPair("|", "|"),
	};
	
	private static class DelimiterPair {
		public final String open, close;
		final boolean symmetric;
		
		DelimiterPair(String open, String close) {
			this.open = open;
			this.close = close;
			symmetric = open.equals(close);
		}
	}
	
	ArrayList<MathRow> cells = new ArrayList<MathRow>();
	private final boolean useSquareBrackets;
	private final int rows, columns;
	private final ArrayList<Float> columnWidths = new ArrayList<Float>();
	private final ArrayList<Float> rowHeights = new ArrayList<Float>();
	private Side cursorSide = null;
	
	public static void insertMatrix(TextFieldHelper context, boolean side, int rows, int columns) {
		// true selects "[" and false selects "|". Each of these matches a pair's open string, so
		// the loop inserts exactly once.
		String delim = side ? delimiterPairs[0].open : delimiterPairs[1].open;
		for(DelimiterPair pair : delimiterPairs) {
			if (delim.equals(pair.open) || delim.equals(pair.close)) {
				MatrixSymbol matrix = new MatrixSymbol(context, side, rows, columns);
				context.controller.insertNode(matrix);
				// The size check stops the cursor from being placed when zero rows or columns
				// leave no cells.
				if (matrix.cells.size() > 0) {
					context.controller.setCursorPosition(matrix.cells.get(0), 0);
				}
				return;
			}
		}
	}
	
	private MatrixSymbol(TextFieldHelper context, boolean start, int rows, int columns) {
		super(context);
		this.useSquareBrackets = start;
		this.rows = rows;
		this.columns = columns;
		// Builds cells in row-major order, so cell (r, c) is at index (r - 1) * columns + (c - 1).
		for(int r = 1; r <= this.rows; r++) {
			for(int c = 1; c <= this.columns; c++) {
				MathRow row = new MathRow(context);
				row.parent = this;
				row.setScale(0.8f, 0.5f);
				cells.add(row);
			}
		}
	}
	
	@Override
	protected void clearChildren() {
		super.clearChildren();
		this.columnWidths.clear();
		this.rowHeights.clear();
		// With zero rows or zero columns there are no cells to lay out.
		if (cells.isEmpty()) {
			return;
		}

		// cells are stored row by row
		for(int c = 1; c <= columns; c++) {
			ArrayList<Integer> columnWidths = new ArrayList<Integer>();
			int currentIndex = -1;
			for(int r = 1; r <= rows; r++) {
				// Walks down column c. Row 1 starts at index c, then each later row adds columns.
				// For example, with 3 columns, column 2 visits 2 and 5, that is, cells 1 and 4.
				currentIndex = r == 1 ? c * r : currentIndex + columns;
				columnWidths.add(cells.get(currentIndex - 1).getBounds().width());
			}
			float columnWidth = Collections.max(columnWidths);
			this.columnWidths.add(columnWidth);
		}
		int index = 0;
		for(int r = 1; r <= rows; r++) {
			ArrayList<Integer> rowHeights = new ArrayList<Integer>();
			for(int c = 1; c <= columns; c++) {
				int currentHeight = cells.get(index).getBounds().height();
				rowHeights.add(currentHeight);
				index++;
			}
			float rowHeight = Collections.max(rowHeights);
			this.rowHeights.add(rowHeight);
		}
		
		index = 0;
		for(int r = 1; r <= rows; r++) {
			int y;
			if (r == 1) {
				y = 0;
			} else {
				float lastHeights = 0;
				for(int h = 1; h < r; h++) {
					// These are the field lists filled above. The y of row r adds each earlier
					// row's height plus getScaledSize(0.7f), minus the bottom of the first cell in
					// row r.
					lastHeights += (rowHeights.get(h - 1) 
							+ getScaledSize(0.7f) - cells.get(index).getBounds().bottom);
				}
				y = (int) lastHeights;
			}
			for(int c = 1; c <= columns; c++) {
				int x = 0;
				// Sums widths up to and including column c, so each cell is right-aligned in its
				// column.
				for(int w = 0; w < c; w++) {
					x = (int) (x + columnWidths.get(w));
				}
				// After adding c gaps of getScaledSize(0.5f), subtracts the cell's width. For
				// example, widths [10, 20] give column 2 a cell of width 15 at x = 30 + 2 gaps -
				// 15.
				x = ((int) (x + (c * getScaledSize(0.5f) - cells.get(index).getBounds().width()))) + 0;
				childOffsets.put(cells.get(index), new Point(x, y));
				index++;
			}
		}
	}

	@Override
	protected void drawContent(Canvas canvas, float x, float y) {
		super.drawContent(canvas, x, y);
	}

	@Override
	public boolean isBlank() {
		return false;
	}

	@Override
	public boolean isLockedIn(MathRow row) {
		// Every row is reported as locked in.
		return true;
	}

	@Override
	public void onEnter(MathRow row, int indexInRow) {
		cursorSide = null;
	}

	@Override
	public void onInsertAdjacent(AtomNode node, Side side) {
		if (side == cursorSide) {
			cursorSide = null;
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		int c = 0;
		for(int r = 1; r <= rows; r++) {
			for(int k = 1; k <= columns; k++){
				// Cells are joined with & within a row and with two backslashes between rows. For
				// example, a 2x2 matrix gives {a}&{b}\\{c}&{d}.
				sb.append("{").append(cells.get(c)).append("}");
				c++;
				if(k < columns){
					sb.append("&");
				}
			}
			if(r < rows){
				sb.append("\\\\");
			}
		}
		return useSquareBrackets ? "\\begin{bmatrix}" + sb + "\\end{bmatrix}" : "\\begin{vmatrix}" + sb + "\\end{vmatrix}";
	}
	
	@Override
	public MathRow getAdjacentContainer(Side side) {
		// RIGHT gives the last cell and LEFT gives the first.
		return side == Side.RIGHT ? cells.get(cells.size() - 1) : cells.get(0);
	}

	@Override
	public MathRow getEnteredContainer(MathRow row, Side side) {
		int loc = cells.indexOf(row);
		MathRow newRow = null;
		// Moves to the next or previous cell in row-major order, and returns null past either end.
		if(side == Side.RIGHT && loc < cells.size() - 1) {
			newRow = cells.get(loc + 1);
		} else if(side == Side.LEFT && loc != 0) {
			newRow = cells.get(loc - 1);
		}
		return newRow;
	}
}
