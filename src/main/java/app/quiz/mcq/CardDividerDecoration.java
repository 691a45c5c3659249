/*
 * Gives RecyclerView items card spacing and paints behind them. getItemOffsets reserves padding
 * around each item, and onDraw fills a white background and draws a one-dp line at the top of
 * visible items, both placed by decorated bounds that include those offsets. The padding and both
 * paints are built once in the constructor and shared by the two callbacks.
 */
package app.quiz.mcq;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.R;

/**
 * Card divider drawn on canvas.
 */
@Deprecated
class CardDividerDecoration extends RecyclerView.ItemDecoration {

    private int cardPadding;
    private int bottomPadding;
    private Paint dividerPaint;
    private Paint backgroundPaint;
    private final Rect tempBounds = new Rect();

    CardDividerDecoration(Context context) {
        Resources res = context.getResources();
        // One density-independent pixel converted to pixels and truncated to int, so density 2.0
        // gives 2 and density 1.5 gives 1.
        int dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics());
        cardPadding = res.getDimensionPixelSize(R.dimen.aquila_card_padding);
        // symmetrical except last which gets twice the vertical padding
        bottomPadding = cardPadding;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0xFFDDDDDD);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(dividerWidth);
        dividerPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 matches neither branch and keeps the offsets it was passed. The exception is
        // a one-item list, where position 0 is also the last item and the last-item branch wins.
        int itemPosition = parent.getChildLayoutPosition(view);
        // For example, with cardPadding 16px and 5 items, positions 1 to 3 get 16px on every side,
        // and position 4 gets 16px sides with 32px above and below.
        if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            // last
            outRect.set(bottomPadding, bottomPadding * 2, bottomPadding, bottomPadding * 2);
        } else if (itemPosition > 0) {
            outRect.set(cardPadding, cardPadding, cardPadding, cardPadding);
        }
        // no need to do anything for 0-index
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int itemsCount = parent.getAdapter().getItemCount();
        int viewWidth = parent.getWidth();
        int backgroundEnd = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int layoutPosition = parent.getChildLayoutPosition(view);
            boolean isLastChild = layoutPosition == itemsCount - 1;

            int dividerStart = cardPadding;
            if (isLastChild) {
                dividerStart = 0;
            }

            // These bounds include the offsets and margins, so the background covers the padding
            // band and the line sits at the top of that band.
            layoutManager.getDecoratedBoundsWithMargins(view, tempBounds);
            int divideY = tempBounds.top;
            int bottom = tempBounds.top + tempBounds.height();

            // all but the last draw background
            if (!isLastChild) {
                c.drawRect(backgroundEnd, divideY, viewWidth, bottom, backgroundPaint);
            }
            // those after the first one draw divider
            if (layoutPosition > 0) {
                // Lines for middle items are inset by cardPadding at both ends, while the last
                // item's line spans the full width.
                c.drawLine(dividerStart, divideY, viewWidth - dividerStart, divideY, dividerPaint);
            }
        }
    }
}
