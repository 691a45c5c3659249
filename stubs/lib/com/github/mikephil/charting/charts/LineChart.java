// Stand-in for MPAndroidChart 3.x (com.github.PhilJay:MPAndroidChart, served only by JitPack): each data set
// as a line through its entries in order (straight, stepped or smoothed, as its mode says), with an optional
// circle on each entry; see BarLineChartBase.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.Locale;

/**
 * Draws CUBIC_BEZIER with the same midpoint curve as HORIZONTAL_BEZIER, while the library curves
 * CUBIC_BEZIER through neighbouring points using its cubic intensity. Circles are filled in the
 * line's own color with no hole, whereas the library by default uses a separate circle color and
 * draws a hole.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xRangePadding() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float base = baseY();
        for (LineDataSet set : data.getDataSets()) {
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            if (shown == 0) continue;
            path.reset();
            float prevX = 0, prevY = 0;
            for (int i = 0; i < shown; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX());
                float y = py(base + (e.getY() - base) * phaseY);
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    path.lineTo(x, prevY);
                    path.lineTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.LINEAR) {
                    path.lineTo(x, y);
                } else {
                    float midX = (prevX + x) / 2;
                    path.cubicTo(midX, prevY, midX, y, x, y);
                }
                prevX = x;
                prevY = y;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < shown; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX());
                float y = py(base + (e.getY() - base) * phaseY);
                if (set.isDrawCirclesEnabled()) canvas.drawCircle(x, y, dp(4), paint);
                if (set.isDrawValuesEnabled()) drawValue(canvas, String.format(Locale.getDefault(), "%.1f", e.getY()), x, y);
            }
        }
    }
}
