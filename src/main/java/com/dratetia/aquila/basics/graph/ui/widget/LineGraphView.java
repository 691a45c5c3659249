/*
 * Displays a float array as a single-line chart inside an inflated layout, and supplies the base
 * graph view with its chart and its title and axis label views. init inflates the layout and looks
 * up the views before handing off to the parent's init. setValues turns each array element into a
 * point whose x is its index. It reuses the chart's first data set when one exists, or builds and
 * styles a new one, then passes the same arguments on to the parent.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.dratetia.aquila.basics.R;

import java.util.ArrayList;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineGraphView extends AbstractXYGraphView<LineChart> {
    private LineChart chart;

    private TextView titleView;
    private TextView xAxisLabelView;
    private TextView yAxisLabelView;

    public LineGraphView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_graph_line, this, true);
        chart = this.<LineChart>findViewById(R.id.line_chart_internal);

        titleView = this.<TextView>findViewById(R.id.graph_title);
        xAxisLabelView = this.<TextView>findViewById(R.id.label_x_axis);
        yAxisLabelView = this.<TextView>findViewById(R.id.label_y_axis);

        // Called last, after all four fields are assigned, so any use of the getters during the
        // parent's init sees the inflated views rather than null.
        super.init(context);
    }

    @Override
    public AbstractXYGraphView setValues(float[] values, float xMax, float yMax, boolean immediate) {
        ArrayList<Entry> entries = new ArrayList<>();

        // A null or empty array leaves the chart's data untouched, but the call still reaches the
        // parent below.
        if (values != null && values.length > 0) {
            // Example: {2, 5, 3} becomes points (0,2), (1,5), (2,3); xMax and yMax play no part in
            // building the points here.
            for (int i = 0; i < values.length; i++)  {
                Entry entry = new Entry(i, values[i]);
                entries.add(entry);
            }

            LineDataSet set = null;

            ChartData data = chart.getData();
            if ((data != null && data.getDataSetCount() > 0)) {
                set = (LineDataSet)data.getDataSetByIndex(0);
            }

            // The first call with data builds a styled set, installs it and animates only when
            // immediate is true. Later calls replace the points of the existing set in place, so
            // its styling persists.
            if (set == null) {
                set = new LineDataSet(entries, "");
                set.setDrawValues(false);
                set.setColor(0xFF22B6B4);
                set.setLineWidth(3f);
                set.setDrawCircles(false);
                set.setMode(LineDataSet.Mode.LINEAR);

                data = new LineData(set);
                data.setDrawValues(false);
                chart.setData((LineData)data);
                if (immediate) {
                    chart.animateX(400);
                }
            } else {
                set.setValues(entries);
            }

            // Tells the chart data its content changed so it recomputes from the new points in
            // either branch.
            data.notifyDataChanged();
        }

        return super.setValues(values, xMax, yMax, immediate);
    }

    @Override
    public LineChart getChart() {
        return chart;
    }

    @Override
    protected TextView getTitleTextView() {
        return titleView;
    }

    @Override
    protected TextView getXAxisLabelTextView() {
        return xAxisLabelView;
    }

    @Override
    protected TextView getYAxisLabelTextView() {
        return yAxisLabelView;
    }
}
