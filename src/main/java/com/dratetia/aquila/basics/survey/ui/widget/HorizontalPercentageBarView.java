/*
 * Draws a horizontal bar filled from the left to a whole-number percentage of the view's width,
 * over a light background. onSizeChanged builds both rectangles. setPercentage and setBarColor
 * adjust the bar rectangle or paint and request a redraw only when the value changes. Both setters
 * return the view for chaining.
 */
package com.dratetia.aquila.basics.survey.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalPercentageBarView extends View {
    private Paint backgroundPaint;
    private Paint barPaint;

    private Rect backgroundRect;
    private Rect barRect;

    private int barColor;

    private int percentage = 0;

    public HorizontalPercentageBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFFE9E9E9);
        backgroundPaint.setStyle(Paint.Style.FILL);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(0xFFAAAAAA);
        barPaint.setStyle(Paint.Style.FILL);
    }

    public HorizontalPercentageBarView setBarColor(int color) {
        if (barColor != color) {
            barColor = color;
            barPaint.setColor(barColor);
            invalidate();
        }
        return this;
    }

    public HorizontalPercentageBarView setPercentage(int value) {
        if (percentage != value) {
            percentage = value;
            if (barRect != null) {
                // Integer math: width 300 and 45 percent give 300 * 45 / 100 = 135 pixels. Before
                // the first size change barRect is null, and onSizeChanged derives the width from
                // the stored percentage instead.
                barRect.right = getWidth() * percentage / 100;
            }
            invalidate();
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At 100 percent the bar covers the whole view, so the background is skipped; at 0 the bar
        // is skipped.
        if (percentage != 100) {
            canvas.drawRect(backgroundRect, backgroundPaint);
        }

        if (percentage > 0) {
            canvas.drawRect(barRect, barPaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        backgroundRect = new Rect(0, 0, width, height);

        // Reuses the width parameter as the bar's right edge, computed the same way as in
        // setPercentage.
        width = width * percentage / 100;
        barRect = new Rect(0, 0, width, height);
    }
}
