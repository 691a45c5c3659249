package app.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView item decoration that draws a divider below each item, and accommodates padding.
 */
public class DividerDecoration2 extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private int dividerSize;

    /**
     * @param context       the context
     * @param dividerColor  the color of the divider
     * @param dividerSize   the size of the divider, in the given unit
     * @param unit          the {@link TypedValue} unit of the divider size
     */
    public DividerDecoration2(Context context, int dividerColor, int dividerSize, int unit) {
        // A size of zero or less leaves dividerSize at 0 and the paint unset, so onDrawOver draws
        // nothing.
        if (dividerSize > 0) {
            // Converts to pixels, e.g. 1 dp at density 2.0 gives 2 px. The cast truncates, so a
            // result of 0.5 px becomes 0 and disables drawing.
            this.dividerSize = (int) TypedValue.applyDimension(unit, dividerSize,
                    context.getResources().getDisplayMetrics());
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStyle(Paint.Style.STROKE);
            dividerPaint.setStrokeWidth(this.dividerSize);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (dividerSize > 0) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View child = parent.getChildAt(i);
                if (shouldDrawDividerOverChild(child)) {
                    // The stroke is centred on each child's bottom edge, so half of its width
                    // overlaps the child.
                    float y = child.getTop() + child.getHeight();
                    canvas.drawLine(left, y, right, y, dividerPaint);
                }
            }
        }
    }

    /**
     * Subclasses override this to skip the divider for particular children.
     */
    protected boolean shouldDrawDividerOverChild(View child) {
        return true;
    }
}
