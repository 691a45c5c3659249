/*
 * Draws the vertical timeline behind the list and sets the horizontal insets of every row.
 * getItemOffsets indents each row by the start and end margins and adds extra bottom space under
 * the last row. onDraw walks the visible TimelineItemView children and, from the visibility of
 * each row's title and contents, picks which line pieces to draw, leaving strokeGap around the
 * title and bullet. Because it reads visibility set in TimelineItemView.bind, drawing depends on
 * rows having been bound. All sizes come from resources read once in the constructor.
 */
package com.dratetia.aquila.basics.timeline.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.basics.R;

/**
 * Class that encapsulates drawing of the decorations for the timeline view. Supports drawing of the line
 * segments and bullets for the timeline.
 */
class TimelineDecoration extends RecyclerView.ItemDecoration {

    private int marginStart = 0;
    private int marginEnd = 0;
    private int paddingVertical = 0;

    private int lineX = 0;
    private int strokeGap = 0;

    private int bulletX = 0;
    private int bulletRadius = 0;
    private int bulletOffsetTop = 0;

    private Paint linePaint;
    private Paint bulletPaint;

    TimelineDecoration(Context context) {
        Resources res = context.getResources();
        marginStart = res.getDimensionPixelSize(R.dimen.timeline_item_margin_h_start);
        marginEnd = res.getDimensionPixelSize(R.dimen.timeline_item_margin_h_end);
        paddingVertical = res.getDimensionPixelSize(R.dimen.timeline_item_padding_v);

        strokeGap = res.getDimensionPixelSize(R.dimen.timeline_stroke_gap);
        int strokeWidth = res.getDimensionPixelSize(R.dimen.timeline_stroke_width);
        // The line is centred on its stroke; for example, a start margin of 48px and a 4px stroke
        // give x = 50.
        lineX = (int) (marginStart + (strokeWidth / 2.0));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(res.getColor(R.color.timeline_stroke));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        bulletRadius = res.getDimensionPixelSize(R.dimen.timeline_bullet_radius);
        // The bullet shares the line's x, so it sits on the line.
        bulletX = lineX;
        bulletOffsetTop = res.getDimensionPixelSize(R.dimen.timeline_bullet_offset_top);

        bulletPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bulletPaint.setColor(res.getColor(R.color.timeline_bullet));
        bulletPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        outRect.left = marginStart;
        outRect.right = marginEnd;
        // Only the last row gets bottom space, four times the vertical padding; for example,
        // padding 8px gives 32px.
        outRect.bottom = (itemPosition == parent.getAdapter().getItemCount() - 1) ? paddingVertical * 4 : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int childCount = parent.getChildCount();
        // Segment offsets are measured from the child's own top, so 0 means the child's top edge.
        final int parentTop = 0;
        for (int index = 0; index < childCount; index++) {
            View child = parent.getChildAt(index);
            if (child == null || !(child instanceof TimelineItemView)) continue;

            TimelineItemView ltiv = (TimelineItemView) child;
            int top = ltiv.getTop();
            int height = ltiv.getHeight();
            boolean hasTitle = (ltiv.title != null && ltiv.title.getVisibility() == View.VISIBLE);
            boolean hasDescription = (ltiv.contents != null && ltiv.contents.getVisibility() == View.VISIBLE);

            // A row with neither title nor contents visible, such as one bound to a null entry,
            // gets the line through its full height so the timeline stays unbroken.
            if (!hasTitle && !hasDescription) {
                drawSegment(c, top, parentTop, height);
            } else {
                int itemPosition = parent.getChildLayoutPosition(child);
                boolean isLast = (itemPosition == parent.getAdapter().getItemCount() - 1);
                // The bullet's y is relative to the row top: the contents container's top inside
                // the row plus a fixed offset.
                int bulletTop = ltiv.contents.getTop() + bulletOffsetTop;
                if (hasTitle) {
                    // draw above the title if its not the first item in the list
                    if (itemPosition != 0) {
                        // Runs from the row top to just above the title; the first row has nothing
                        // above it to connect to.
                        drawSegment(c, top, parentTop, ltiv.title.getTop() - strokeGap);
                    }

                    // draw below the title
                    if (hasDescription) {
                        // Runs between the title and the bullet, with a gap at each end; for
                        // example, title bottom 40, gap 4, bullet at 60 with radius 6 gives a
                        // segment from 44 to 50.
                        drawSegment(c, top, ltiv.title.getBottom() + strokeGap, bulletTop - (bulletRadius + strokeGap));
                        // draw below the description
                        if (!isLast) {
                            drawSegment(c, top, bulletTop + bulletRadius + strokeGap, height);
                        }
                    } else {
                        if (!isLast) {
                            drawSegment(c, top, ltiv.title.getBottom() + strokeGap, height);
                        }
                    }
                } else {
                    // With no visible title, for example a repeated period title, the line comes
                    // straight down from the row top to just above the bullet, joining the segment
                    // of the row above.
                    drawSegment(c, top, parentTop, bulletTop - (bulletRadius + strokeGap));
                    // draw below the description
                    if (!isLast) {
                        drawSegment(c, top, bulletTop + bulletRadius + strokeGap, height);
                    }
                }

                if (hasDescription) {
                    drawBullet(c, top, bulletTop);
                }
            }
        }
    }


    private void drawSegment(Canvas c, int top, int offsetY, int height) {
        // The segment is skipped only when both ends lie above the canvas; otherwise the ends are
        // clamped to 0. For example, top -30, offset 10 and height 50 give a line from 0 to 20.
        if (offsetY + top < 0 && top + height < 0) {
            return;
        }
        c.drawLine(lineX, Math.max(0, offsetY + top),
                lineX, Math.max(0, top + height), linePaint);
    }

    /**
     * offsetY is relative to the row top, like the segment offsets.
     */
    private void drawBullet(Canvas c, int top, int offsetY) {
        c.drawCircle(bulletX, top + offsetY, bulletRadius, bulletPaint);
    }
}
