/*
 * Maps a graph object's integer range onto a SeekBar with a fixed number of discrete positions.
 * setValue reads the min, max, current value and count of positions from the object, derives the
 * step between positions, and sets up the labels and the bar. While the user drags, only the
 * position is recorded. When the touch ends, the position is converted back to minValue + progress
 * * step, shown, and reported with the object's id to the data listener.
 */
package assessment.ui4;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.InteractiveGraphObject;

import app.ui.sorting.DataChangeListener;

public class InteractiveSliderWidget extends RelativeLayout implements
        SeekBar.OnSeekBarChangeListener {

    private TextView titleView, progressLabel, minLabel, maxLabel;
    private SeekBar seekBar;
    private DataChangeListener dataListener;
    private InteractiveGraphObject graphObject;
    /**
     * Both are set only by setValue and stay 0 until then.
     */
    private int minValue, step;
    /**
     * The last position the bar reported; it is read when the touch is released.
     */
    private int progress;

    public InteractiveSliderWidget(Context context) {
        this(context, null);
    }

    private void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.widget_interactive_slider, this);
        titleView = (TextView) findViewById(R.id.slider_title);
        progressLabel = (TextView) findViewById(R.id.slider_progress_position);
        minLabel = (TextView) findViewById(R.id.slider_minimum_value);
        maxLabel = (TextView) findViewById(R.id.slider_maximum_value);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public InteractiveSliderWidget(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InteractiveSliderWidget(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor this returns before inflating, which leaves every child view null.
        if (this.isInEditMode()) {
            return;
        }
        initViews();
    }

    public void setValue(InteractiveGraphObject object) {
        this.graphObject = object;
        String label = object.getLabel();
        // A null or empty label shows as an empty string, and any other label is trimmed.
        titleView.setText(TextUtils.isEmpty(label) ? "" : label.trim());
        this.minValue = object.getMin();
        int maxValue = object.getMax();

        int discreteValues = object.getDiscreteValues();
        int gapRange = 1;
        // For a positive min below a positive max, both branches give max - min. For example, min
        // -10 and max 10 take the else branch and give 20.
        if (minValue > 0) {
            gapRange = Math.abs(maxValue) - Math.abs(minValue);
        } else {
            gapRange = maxValue - minValue;
        }
        // The step is the range divided by the number of gaps, then rounded. For min 0, max 100
        // and 5 values, that is 100 / 4 = 25. For max 10 and 4 values, it is 3.33, which rounds to
        // 3.
        int gap = Math.round(((float) gapRange) / ((float) (discreteValues - 1)));
        step = gap;
        minLabel.setText(String.valueOf(minValue));
        maxLabel.setText(String.valueOf(maxValue));
        // Integer division drops the remainder: value 60 with min 0 and step 25 gives position 2.
        int progressValue = (object.getValue() - minValue) / step;
        // discreteValues values span discreteValues - 1 steps. The max is set first, so the
        // progress is clamped to the new max only.
        seekBar.setMax(--discreteValues);
        seekBar.setProgress(progressValue);
        String value = String.valueOf(object.getValue());
        // The label shows the object's raw value, so it can read 60 while the bar sits at the
        // position for 50.
        progressLabel.setText(value);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only the position is stored here; the label and the listener update when the touch ends.
        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // For example, position 3 with min 0 and step 25 gives 75. With a rounded step the top can
        // fall short of max: step 3 at position 3 gives 9, not 10.
        int value = (minValue + (progress * step));
        String valueString = String.valueOf(value);
        progressLabel.setText(valueString);
        if (dataListener != null) {
            dataListener
                    .onDataChanged(graphObject.getId(), valueString);
        }
    }

    public void setOnDataChangeListener(DataChangeListener dataListener) {
        this.dataListener = dataListener;
    }

}
