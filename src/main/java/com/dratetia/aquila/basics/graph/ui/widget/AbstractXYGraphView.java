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
import app.util2.TextFormatter;

import java.util.Locale;

import k8.h_2;
import k8.i_2;

@SuppressWarnings("unused")
public abstract class AbstractXYGraphView<T extends com.github.mikephil.charting.charts.a_2> extends FrameLayout {
    protected String xLabel, yLabel;
    protected ValueFormatter xFormatter, yFormatter;

    protected float yMin, yMax;
    protected float[] values;

    public AbstractXYGraphView(@NonNull Context context) { super(context); }

    /**
     * Without an xFormatter, values show one decimal, e.g. 2.36 becomes "2.4". A null or empty
     * result becomes "".
     */
    private m8.d_2 xAxisFormatter = new m8.d_2() {
        @Override
        public String a(float value, k8.a_2 axis) {
            String v = xFormatter == null ? String.format(Locale.getDefault(), "%.1f", value) : xFormatter.format(value);
            return TextUtils.isEmpty(v) ? "" : v;
        }
    };

    /**
     * Same default and empty handling as the x axis, using yFormatter.
     */
    private m8.d_2 yAxisFormatter = new m8.d_2() {
        @Override
        public String a(float value, k8.a_2 axis) {
            String v = yFormatter == null ? String.format(Locale.getDefault(), "%.1f", value) : yFormatter.format(value);
            return TextUtils.isEmpty(v) ? "" : v;
        }
    };

    protected abstract TextView getTitleTextView();
    protected abstract TextView getXAxisLabelTextView();
    protected abstract TextView getYAxisLabelTextView();


    public abstract T getChart();

    protected void setupXAxis(){
        h_2 xAxis = getChart().getXAxis();
        xAxis.R(h_2.a_2.BOTTOM);
        xAxis.I(false);
        xAxis.H(false);
        xAxis.K(6, false);
        xAxis.i(14f);
        xAxis.h(0xFF74797B);
        xAxis.N(xAxisFormatter);
    }

    protected void setupYAxis(){
        T chart = getChart();
        i_2 yAxis = chart.getAxisLeft();
        yAxis.d0(i_2.b_2.OUTSIDE_CHART);
        yAxis.H(false);
        yAxis.K(5, true);
        yAxis.i(14f);
        yAxis.h(0xFF74797B);
        yAxis.N(yAxisFormatter);

        i_2 secondYAxis = chart.getAxisRight();
        secondYAxis.g(false);
    }

    protected void setupChart(){
        T chart = getChart();
        chart.getLegend().g(false);
        chart.getDescription().g(false);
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
     * Subclasses must have their chart ready before calling this, since every setup step calls
     * getChart().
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

    public AbstractXYGraphView setAxisLabels(String x, String y){
        this.xLabel = x;
        this.yLabel = y;
        setLabelText(getXAxisLabelTextView(), this.xLabel);
        setLabelText(getYAxisLabelTextView(), this.yLabel);
        return this;
    }

    public AbstractXYGraphView setValueFormatters(ValueFormatter x, ValueFormatter y){
        this.xFormatter = x;
        this.yFormatter = y;
        return this;
    }

    /**
     * Stores values and range even when they are empty, so onSaveInstanceState saves whatever was
     * last passed. Null or empty values hide the chart but keep its layout space.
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
            k8.a_2 yAxis = chart.getAxisLeft();
            if(yAxis != null){
                // Equal or inverted bounds fall to the else branch. For example,
                // setValuesAutoRange on {5, 5} passes min and max of 5.
                if(yMin < yMax){
                    yAxis.G(yMin);
                    yAxis.F(yMax);
                }else{
                    yAxis.E();
                    yAxis.D();
                }
            }

            chart.setVisibility(View.VISIBLE);
        }else{
		    Logger2.logError("AbstractXYGraph", "No values to set!");
            l8.g_2 data = chart.getData();
		    if(data != null){ data.e(); }
            chart.setVisibility(View.INVISIBLE);
        }

        // update the chart now
        chart.u();
        chart.invalidate();
        return this;
    }

    private void setLabelText(TextView tv, String label){
        if(tv != null){
            TextFormatter.setHtmlTextVisible(tv, label);
        }
    }

    /**
     * Null or empty input returns without touching the chart, unlike setValues, which hides it.
     * For {3, -1, 7} the range is -1 to 7.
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
     * Only the parent state goes to super, because View rejects a state that is not an
     * AbsSavedState. EMPTY_STATE is passed when none was saved or the state is not this Bundle.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable parentState = bundle.getParcelable("AbstractXYGraph.parentState");
            super.onRestoreInstanceState(parentState != null ? parentState : BaseSavedState.EMPTY_STATE);
            // Values are reapplied without animation through the subclass's setValues, which
            // rebuilds its chart data.
            this.setValues(bundle.getFloatArray("AbstractXYGraph.value"), bundle.getFloat("AbstractXYGraph.yAxisMin"), bundle.getFloat("AbstractXYGraph.yAxisMax"), false);
        }else{
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
	    }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // These keys must match the ones read in onRestoreInstanceState.
        Bundle state = new Bundle();
        state.putParcelable("AbstractXYGraph.parentState", super.onSaveInstanceState());
        state.putFloatArray("AbstractXYGraph.value", this.values);
        state.putFloat("AbstractXYGraph.yAxisMin", this.yMin);
        state.putFloat("AbstractXYGraph.yAxisMax", this.yMax);
        return state;
    }
}
