/*
 * Edits one variable's value with a seek bar whose progress runs from 0 to 1000 and maps linearly
 * onto the variable's constraint range. The mapped value is shown in a text view. Progress changes
 * only update that text and the accessibility description; the value is passed to onValueSet when
 * a drag ends. setConstraintValue maps a value back to progress for updates from outside.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.graph.data.Constraint;

public class SliderInputView extends VariableView implements SeekBar.OnSeekBarChangeListener {
    private TextView titleView;
    private TextView valueView;
    private SeekBar slider;

    /**
     * Holds whether the last progress change came from the user; onStopTrackingTouch commits only
     * when it is true.
     */
    private boolean userTracking = true;

    public SliderInputView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_graph_input_slider, this, true);

        titleView = (TextView)findViewById(R.id.title);
        valueView = (TextView)findViewById(R.id.value);
        slider = (SeekBar)findViewById(R.id.seek);

        slider.setOnSeekBarChangeListener(this);
        slider.setMax(1000);
    }

    @Override
    protected TextView getTitleTextView() {
        return titleView;
    }

    /**
     * Example: min 10, max 20, progress 250 gives 10 + 0.25 × 10 = 12.5. With no constraints the
     * raw progress is returned.
     */
    private float progressToValue(int progress) {
        Constraint c = variable != null ? variable.constraints : null;
        float value = progress;
        if (c != null) {
            float range = c.max - c.min;
            value = c.min + (progress / 1000f) * range;
        }
        return value;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        userTracking = fromUser;
        valueView.setText(formatValue(progressToValue(progress)));

        // The description, the title followed by the current value, is refreshed only while the
        // bar has accessibility focus.
        if (seekBar.isAccessibilityFocused()) {
            String text = titleView.getText() + formatValue(progressToValue(progress));
            seekBar.setContentDescription(text);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (userTracking) {
            onValueSet(progressToValue(seekBar.getProgress()));
        }
    }

    @Override
    public void setConstraintValue(float value) {
        Constraint c = variable != null ? variable.constraints : null;
        if (c != null) {
            float range = c.max - c.min;
            // Inverse of progressToValue, truncated to an int: min 10, max 20 and value 12.5 give
            // progress 250. Without constraints the slider is left unchanged.
            int progress = (int)(1000f * ((value - c.min) / range));
            slider.setProgress(progress);
            String text = titleView.getText() + formatValue(progressToValue(progress));
            slider.setContentDescription(text);
        }
    }
}
