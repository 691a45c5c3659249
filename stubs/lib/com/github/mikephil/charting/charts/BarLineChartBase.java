// Stand-in for MPAndroidChart 3.x (com.github.PhilJay:MPAndroidChart, served only by JitPack): small own code
// that draws bar and line charts. This base draws the axes, their labels (through the axis formatters) and
// grid lines, fits the data's range (or the axis minimum and maximum that the caller sets) into the space
// left by the labels and the extra offsets, and animates the data in; BarChart and LineChart draw the data.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

/**
 * Lays out the content area from the padding, the extra offsets and the measured axis labels, then
 * draws the grid background, the axes and the subclass's data clipped to that area. Unlike
 * MPAndroidChart, it never draws the legend or the description it holds, and it handles no touch
 * input, so there is no dragging, zooming or highlighting.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<?>>> extends View {
    protected T data;
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Legend legend = new Legend();
    protected Description description = new Description();
    protected String noDataText = "No chart data available.";
    protected boolean drawGridBackground;
    protected float extraLeft, extraTop, extraRight, extraBottom;
    protected float phaseX = 1f, phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** The extra offsets are in dp. */
    public void setExtraLeftOffset(float offset) {
        extraLeft = dp(offset);
    }

    public void setExtraTopOffset(float offset) {
        extraTop = dp(offset);
    }

    public void setExtraRightOffset(float offset) {
        extraRight = dp(offset);
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = dp(offset);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Takes up the data's new values. */
    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public void animateX(int durationMillis) {
        animate(durationMillis, true);
    }

    public void animateY(int durationMillis) {
        animate(durationMillis, false);
    }

    private void animate(int durationMillis, boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            if (x) phaseX = (float) a.getAnimatedValue();
            else phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** How far the x range reaches past the first and last x value (bars need half a bar's room). */
    protected abstract float xRangePadding();

    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /** The y value that bars grow from and that animateY grows the data from. */
    protected float baseY() {
        return Math.max(yMin, Math.min(0f, yMax));
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                textPaint.setColor(Color.rgb(247, 189, 51));
                textPaint.setTextSize(dp(12));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        float pad = xRangePadding();
        xAxis.calculate(data.getXMin() - pad, data.getXMax() + pad);
        // Both y axes take the exact range of all sets together. The library's YAxis by default
        // adds 10% space above and below, and it splits sets by their axis dependency; this stub
        // does neither.
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
        xMin = xAxis.getAxisMinimum();
        xMax = xAxis.getAxisMaximum();
        YAxis y = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        yMin = y.getAxisMinimum();
        yMax = y.getAxisMaximum();

        float labelGap = dp(6);
        float left = getPaddingLeft() + extraLeft + yLabelRoom(axisLeft, labelGap);
        float right = getWidth() - getPaddingRight() - extraRight - yLabelRoom(axisRight, labelGap);
        float xLabelHeight = xAxis.isEnabled() ? textHeight(xAxis) + labelGap : 0;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        float top = getPaddingTop() + extraTop + (xTop ? xLabelHeight : 0) + textHeight(axisLeft) / 2;
        float bottom = getHeight() - getPaddingBottom() - extraBottom - (xBottom ? xLabelHeight : 0);
        if (right <= left || bottom <= top) return;
        content.set(left, top, right, bottom);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, content.left, labelGap, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, content.right, -labelGap, Paint.Align.LEFT);
        drawXAxis(canvas, xBottom, xTop, labelGap);

        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();
    }

    private float yLabelRoom(YAxis axis, float gap) {
        if (!axis.isEnabled() || axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART) return 0;
        setTextStyle(axis);
        float widest = 0;
        for (float v : axis.getLabelValues()) widest = Math.max(widest, textPaint.measureText(axis.getFormattedLabel(v)));
        return widest + gap;
    }

    private float textHeight(AxisBase axis) {
        setTextStyle(axis);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private void setTextStyle(AxisBase axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, float gap, Paint.Align align) {
        if (!axis.isEnabled()) return;
        boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        if (axis.isDrawAxisLineEnabled()) canvas.drawLine(x, content.top, x, content.bottom, paint);
        setTextStyle(axis);
        textPaint.setTextAlign(inside ? (align == Paint.Align.RIGHT ? Paint.Align.LEFT : Paint.Align.RIGHT) : align);
        float labelX = inside ? x + gap : x - gap;
        float yAxisMin = axis.getAxisMinimum(), yAxisMax = axis.getAxisMaximum();
        for (float v : axis.getLabelValues()) {
            float py = content.bottom - (v - yAxisMin) / (yAxisMax - yAxisMin) * content.height();
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            canvas.drawText(axis.getFormattedLabel(v), labelX, py - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    private void drawXAxis(Canvas canvas, boolean bottom, boolean top, float gap) {
        if (!xAxis.isEnabled()) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        if (xAxis.isDrawAxisLineEnabled()) {
            if (bottom) canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            if (top) canvas.drawLine(content.left, content.top, content.right, content.top, paint);
        }
        setTextStyle(xAxis);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float v : xAxis.getLabelValues()) {
            float x = px(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            String label = xAxis.getFormattedLabel(v);
            if (bottom) canvas.drawText(label, x, content.bottom + gap - textPaint.ascent(), textPaint);
            if (top) canvas.drawText(label, x, content.top - gap - textPaint.descent(), textPaint);
        }
    }

    /**
     * Value labels are always 9dp and dark gray here, while the library takes the value text size
     * and color from each data set.
     */
    protected void drawValue(Canvas canvas, String text, float x, float y) {
        textPaint.setTextSize(dp(9));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - dp(4), textPaint);
    }
}
