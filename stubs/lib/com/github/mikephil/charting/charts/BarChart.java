// Stand-in for MPAndroidChart 3.x (com.github.PhilJay:MPAndroidChart, served only by JitPack): a bar for each
// entry, centred on its x value, growing from zero (or the nearest end of the y range); see BarLineChartBase.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.Locale;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xRangePadding() {
        // The x range gets a fixed padding of 0.5 whatever the bar width. MPAndroidChart widens
        // the x range only after setFitBars(true), and then by half the bar width.
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        float base = baseY();
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = py(base + (e.getY() - base) * phaseY);
                float bottom = py(base);
                canvas.drawRect(px(e.getX() - half), Math.min(top, bottom), px(e.getX() + half), Math.max(top, bottom), paint);
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, String.format(Locale.getDefault(), "%.1f", e.getY()), px(e.getX()), Math.min(top, bottom));
                }
            }
        }
    }
}
