/*
 * Base view for an x-y chart from the MPAndroidChart library, wrapping a chart plus title and
 * axis-label text views that subclasses supply. init styles the chart and both axes, so subclasses
 * must have their views ready before calling it. Callers set a title, axis labels, optional value
 * formatters, then values; setValues records the data and y range, fixes or resets the left axis
 * bounds and shows or hides the chart. The values and y range are kept so the instance-state
 * methods can rebuild the chart after the view is recreated.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.media3.Logger2;
import app.util2.TextFormatterKt;

import java.util.Locale;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

@SuppressWarnings("unused")
public abstract class AbstractXYGraphView<T extends BarLineChartBase> extends FrameLayout {
    protected String xLabel, yLabel;
    protected ValueFormatter xFormatter, yFormatter;

    /**
     * Last data passed to setValues; these three fields are what onSaveInstanceState stores, while
     * labels and formatters are not saved and must be set again by the owner.
     */
    protected float yMin, yMax;
    protected float[] values;

    public AbstractXYGraphView(@NonNull Context context) { super(context); }

    /**
     * Falls back to one decimal place in the default locale when no xFormatter is set, so 3.14
     * prints as 3.1 in an English locale; a null or empty result becomes an empty string so the
     * axis never receives null.
     */
    private IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String v = xFormatter == null ? String.format(Locale.getDefault(), "%.1f", value) : xFormatter.format(value);
            return TextUtils.isEmpty(v) ? "" : v;
        }
    };

    /**
     * Same fallback as the x formatter, using yFormatter.
     */
    private IAxisValueFormatter yAxisFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String v = yFormatter == null ? String.format(Locale.getDefault(), "%.1f", value) : yFormatter.format(value);
            return TextUtils.isEmpty(v) ? "" : v;
        }
    };

    protected abstract TextView getTitleTextView();
    protected abstract TextView getXAxisLabelTextView();
    protected abstract TextView getYAxisLabelTextView();


    public abstract T getChart();

    protected void setupXAxis(){
        XAxis xAxis = getChart().getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // Asks for about six labels without forcing the count, letting the library choose a nearby
        // number of round steps.
        xAxis.setLabelCount(6, false);
        xAxis.setTextSize(14f);
        xAxis.setTextColor(0xFF74797B);
        xAxis.setValueFormatter(xAxisFormatter);
    }

    protected void setupYAxis(){
        T chart = getChart();
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawAxisLine(false);
        // Forces exactly five labels spread evenly between the axis bounds, so bounds 0 and 100
        // give labels at 0, 25, 50, 75 and 100.
        yAxis.setLabelCount(5, true);
        yAxis.setTextSize(14f);
        yAxis.setTextColor(0xFF74797B);
        yAxis.setValueFormatter(yAxisFormatter);

        YAxis secondYAxis = chart.getAxisRight();
        // Only the left axis shows values; the right one is hidden.
        secondYAxis.setEnabled(false);
    }

    protected void setupChart(){
        T chart = getChart();
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(16f);
        chart.setExtraLeftOffset(10f);
        chart.setExtraRightOffset(0f);
        chart.setExtraTopOffset(0f);
        // turn off the description
        chart.setDescription(null);
        // set the text to display when there is no data
        chart.setNoDataText("");
    }

    /**
     * The chart must exist before this runs, since every setup step calls getChart; the context is
     * not used here.
     */
    protected void init(Context context){
        setupChart();
        setupXAxis();
        setupYAxis();
    }

    public AbstractXYGraphView setTitle(String title){
        setLabelText(getTitleTextView(), title);
        return this;
    }

    /**
     * Stores the labels and shows them through setLabelText, which skips null views.
     */
    public AbstractXYGraphView setAxisLabels(String x, String y){
        this.xLabel = x;
        this.yLabel = y;
        setLabelText(getXAxisLabelTextView(), this.xLabel);
        setLabelText(getYAxisLabelTextView(), this.yLabel);
        return this;
    }

    /**
     * The formatters are read each time an axis draws its labels, so a change shows on the next
     * redraw, and null restores the one-decimal default.
     */
    public AbstractXYGraphView setValueFormatters(ValueFormatter x, ValueFormatter y){
        this.xFormatter = x;
        this.yFormatter = y;
        return this;
    }

    /**
     * With values present, yMin below yMax pins the left axis to that range; otherwise the axis
     * returns to automatic bounds, so yMin 5 and yMax 5 means auto. Null or empty values clear
     * existing entries and hide the chart as INVISIBLE, which keeps its layout space. In both
     * cases the chart is told its data changed and redrawn at the end.
     */
    public AbstractXYGraphView setValues(float[] values, float yMin, float yMax, boolean animate){
        this.values = values;
        this.yMin = yMin;
        this.yMax = yMax;
        T chart = getChart();
        if(this.values != null && this.values.length > 0){
            float first = this.values[0];
            for(int i = 1; i < this.values.length; i++){
                float v = this.values[i];
            }

            // apply the given y range, or let the axis reset to its automatic range
            AxisBase yAxis = chart.getAxisLeft();
            if(yAxis != null){
                if(yMin < yMax){
                    yAxis.setAxisMinimum(yMin);
                    yAxis.setAxisMaximum(yMax);
                }else{
                    yAxis.resetAxisMinimum();
                    yAxis.resetAxisMaximum();
                }
            }

            chart.setVisibility(View.VISIBLE);
        }else{
		    Logger2.logError("AbstractXYGraph", "No values to set!");
            ChartData data = chart.getData();
		    if(data != null){ data.clearValues(); }
            chart.setVisibility(View.INVISIBLE);
        }

        // update the chart now
        chart.notifyDataSetChanged();
        chart.invalidate();
        return this;
    }

    private void setLabelText(TextView tv, String label){
        if(tv != null){
            TextFormatterKt.setHtmlTextVisible(tv, label);
        }
    }

    /**
     * Derives the y range from the data's extremes, so {3, 1, 4} gives min 1 and max 4; if all
     * values are equal, min equals max and setValues falls back to automatic bounds. Null or empty
     * input changes nothing.
     */
    public AbstractXYGraphView setValuesAutoRange(float[] values, boolean animate){
        if(values != null && values.length > 0){
            float min = values[0], max = values[0];
            for(int i = 1; i < values.length; i++){
                if(values[i] < min) { min = values[i]; }
                if(values[i] > max) { max = values[i]; }
            }
            return setValues(values, min, max, animate);
        }
        return this;
    }


    /**
     * Expects the Bundle built by onSaveInstanceState. Missing float keys read as 0, which
     * setValues treats as an equal range and auto-scales, and a missing array hides the chart; any
     * other state type hands the parent an empty state.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable parentState = bundle.getParcelable("AbstractXYGraph.parentState");
            super.onRestoreInstanceState(parentState != null ? parentState : BaseSavedState.EMPTY_STATE);
            this.setValues(bundle.getFloatArray("AbstractXYGraph.value"), bundle.getFloat("AbstractXYGraph.yAxisMin"), bundle.getFloat("AbstractXYGraph.yAxisMax"), false);
        }else{
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
	    }
    }

    /**
     * Wraps the parent state in a Bundle along with the current values and y range, under fixed
     * keys that onRestoreInstanceState reads back.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("AbstractXYGraph.parentState", super.onSaveInstanceState());
        state.putFloatArray("AbstractXYGraph.value", this.values);
        state.putFloat("AbstractXYGraph.yAxisMin", this.yMin);
        state.putFloat("AbstractXYGraph.yAxisMax", this.yMax);
        return state;
    }
}
