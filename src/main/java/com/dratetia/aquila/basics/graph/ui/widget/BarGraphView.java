/*
 * Bar-chart version of the x-y graph view: it inflates its own layout, finds the chart and label
 * views, then runs the base setup. setValues turns each value into a bar at its array index, and
 * either creates the bar data set on first use or replaces the entries of the existing one, before
 * the base class applies the y range and redraws.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.dratetia.aquila.basics.R;

import java.util.ArrayList;

public class BarGraphView extends AbstractXYGraphView<BarChart>{
    private BarChart chart;
    private TextView titleView, xAxisLabelView, yAxisLabelView;

    public BarGraphView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Views must be found before super.init, because the base setup calls getChart and would throw
     * on a null chart.
     */
    @Override
    protected void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_graph_bar, this, true);
        chart = findViewById(R.id.bar_chart_internal);
        titleView = findViewById(R.id.graph_title);
        xAxisLabelView = findViewById(R.id.label_x_axis);
        yAxisLabelView = findViewById(R.id.label_y_axis);
        super.init(context);
    }

    /**
     * Each value becomes a bar whose x is its index, so {2, 5} gives bars at x 0 and 1. Animation
     * runs only when the data set is first created. Empty input leaves the data untouched here,
     * and the base call then clears and hides it.
     */
    @Override
    public AbstractXYGraphView setValues(float[] values, float yMin, float yMax, boolean animate) {
        ArrayList<BarEntry> barValues = new ArrayList<>();
        if(values != null && values.length > 0){
            for(int i = 0; i < values.length; i++){
                barValues.add(new BarEntry(i, values[i]));
            }

            // create a data object with the data sets
            BarData data = (BarData) chart.getData();
            BarDataSet set = data != null && data.getDataSetCount() > 0 ? (BarDataSet) data.getDataSetByIndex(0) : null;
            if(set == null) {
                set = new BarDataSet(barValues, "");
                set.setDrawValues(false);
                set.setColor(0xFF22B6B4);
                data = new BarData(set);
                data.setDrawValues(false);
                chart.setData(data);
                if(animate){
                    chart.animateY(400);
                }
            }else{
                set.setValues(barValues);
            }
            data.notifyDataChanged();
        }
        return super.setValues(values, yMin, yMax, animate);
    }

    @Override
    public BarChart getChart() {
        return chart;
    }

    @Override
    protected TextView getTitleTextView() { return titleView; }

    @Override
    protected TextView getXAxisLabelTextView() { return xAxisLabelView; }

    @Override
    protected TextView getYAxisLabelTextView() { return yAxisLabelView; }
}
