/*
 * Gives a summary list its card spacing, white card backgrounds and thin grey dividers. Offsets
 * and drawing both depend on adapter position: the first item gets no offset unless it is also the
 * last, middle items an even padding, and the last item a wider padding with no background.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;

class SummaryItemDecoration extends RecyclerView.ItemDecoration {

    private int cardPadding;

    private int lastItemPadding;

    private Paint dividerPaint;

    private Paint backgroundPaint;

    private final Rect bounds = new Rect();

    SummaryItemDecoration(Context context) {
        Resources res = context.getResources();
        // One density-independent pixel converted to pixels becomes the divider's stroke width.
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, res.getDisplayMetrics());

        cardPadding = res.getDimensionPixelSize(R.dimen.media_share_video_card_padding);
        lastItemPadding = cardPadding;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0xffDDDDDD);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(dividerHeight);
        dividerPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // With a card padding of 16 px the last item gets 16 left and right and 32 top and bottom.
        // A single item is both first and last and takes this branch; position 0 otherwise keeps
        // the zeroed rect.
        if (pos == itemCount - 1) {
            outRect.set(lastItemPadding, lastItemPadding * 2, lastItemPadding, lastItemPadding * 2);
        } else if (pos > 0) {
            outRect.set(cardPadding, cardPadding, cardPadding, cardPadding);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int itemCount = parent.getAdapter().getItemCount();
        int width = parent.getWidth();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int pos = parent.getChildLayoutPosition(view);
            boolean isLast = pos == itemCount - 1;
            int left = isLast ? 0 : cardPadding;
            // Decorated bounds include the offsets above and any margins, so the white background
            // also covers each card's padding.
            layoutManager.getDecoratedBoundsWithMargins(view, bounds);
            int top = bounds.top;
            int bottom = top + bounds.height();
            // Each item except the last gets a full-width background, and each item after the
            // first a divider along its top edge, inset by the card padding except on the last
            // item, where it spans the full width.
            if (!isLast) {
                c.drawRect(0, top, width, bottom, backgroundPaint);
            }
            if (pos > 0) {
                c.drawLine(left, top, width - left, top, dividerPaint);
            }
        }
    }
}
