/*
 * Draws a horizontal divider line under each visible RecyclerView child, after the children are
 * drawn, spanning the width inside the parent's left and right padding. The constructor builds the
 * stroke paint once, and onDrawOver reuses it on every frame.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider item decoration.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerWidth;
    private Paint dividerPaint;
    private boolean includeLast;

    public DividerItemDecoration(Context context, int color, int dividerResId, int dividerDrawableRes, boolean includeLast) {
        // A value of zero or less sets nothing, so dividerWidth stays 0 and onDrawOver draws no
        // lines.
        if (dividerResId > 0) {
            // applyDimension takes the unit first, so dividerDrawableRes acts as the unit and
            // dividerResId as the value. createDivider passes 1 dip, which gives 3 px at density
            // 3.0, with any fraction dropped by the int cast.
            dividerWidth = (int) TypedValue.applyDimension(dividerDrawableRes,
                    dividerResId, context.getResources().getDisplayMetrics());
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(color);
            dividerPaint.setStyle(Paint.Style.STROKE);
            dividerPaint.setStrokeWidth(dividerWidth);
            this.includeLast = includeLast;
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static DividerItemDecoration createDivider(Context context, int colorRes, boolean includeLast) {
        return new DividerItemDecoration(context, ContextCompat.getColor(context, colorRes), 1, TypedValue.COMPLEX_UNIT_DIP, includeLast);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // - Draw lines under children
        if (dividerWidth > 0) {
            int startX = parent.getPaddingLeft();
            int stopX = parent.getWidth() - parent.getPaddingRight();
            // Only attached children count; with includeLast false, 5 children get 4 lines.
            int childCount = includeLast ? parent.getChildCount() : parent.getChildCount() - 1;
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                if (shouldDrawDivider()) {
                    float height = child.getTop() + child.getHeight();
                    canvas.drawLine(startX, height, stopX, height, dividerPaint);
                }
            }
        }
    }

    protected boolean shouldDrawDivider() {
        return true;
    }
}
