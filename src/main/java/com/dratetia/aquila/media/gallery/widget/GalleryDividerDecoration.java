/*
 * Gives every gallery row a white background and a thin light gray line under it, with a fixed gap
 * below each row. getItemOffsets reserves the gap. onDraw paints each visible child from its
 * decorated top down to its own bottom, then strokes the line along that bottom edge.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.R;

/**
 * Provides a custom background and divider item decoration for a RecyclerView.
 */
class GalleryDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint backgroundPaint;
    private Paint dividerPaint;

    /**
     * Reused for every child in each draw pass rather than allocating a new Rect per frame.
     */
    private final Rect itemBounds = new Rect();
    private int dividerHeight;

    GalleryDividerDecoration(Context context) {
        Resources resources = context.getResources();
        // One density-independent pixel converted to pixels, so on a screen with density 2 the
        // line is 2 pixels thick.
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
        dividerHeight = resources.getDimensionPixelSize(R.dimen.gallery_divider_height);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(strokeWidth);
        dividerPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        int width = parent.getWidth();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            layoutManager.getDecoratedBoundsWithMargins(child, itemBounds);
            float y0 = itemBounds.top;
            // The fill stops at the child's bottom, so the reserved gap below it is not painted
            // white.
            float y1 = child.getBottom();

            canvas.drawRect(0, y0, width, y1, backgroundPaint);
            canvas.drawLine(0, y1, width, y1, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = dividerHeight;
    }
}
