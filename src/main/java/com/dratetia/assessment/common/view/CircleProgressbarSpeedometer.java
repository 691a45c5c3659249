/*
 * Draws a circular gauge on a canvas. The gauge has a background track arc, a gradient progress
 * arc or a pointer segment, and optional divider ticks. The constructor reads XML attributes into
 * fields and derives the degrees-per-unit scale and the divider geometry. It then builds the
 * Paint. setValue turns a value into a pointer angle through that scale, and onDraw redraws every
 * part from the fields. The scale and divider geometry are only recomputed by setEndValue,
 * setDividerSize and setDividerStep, so those must be called after the angles and values they
 * depend on.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;

/**
 * Custom view that shows customizable circular progress gauge.
 */
public class CircleProgressbarSpeedometer extends View {

    private Paint paint;
    private RectF arcRect;
    private int startAngle;
    private int sweepAngle;
    private int startValue;
    private int endValue;
    private float strokeWidth;
    private int strokeColor;
    private String strokeCap;
    private int value;
    /**
     * Angle in degrees where the progress ends or the pointer sits, derived from value in
     * setValue.
     */
    private int pointAngle;
    private int pointSize;
    private int pointStartColor;
    private int pointEndColor;
    private int dividerColor;
    private boolean dividerDrawFirst;
    private boolean dividerDrawLast;
    /**
     * Angular length in degrees of each divider tick.
     */
    private int dividerLength;
    private int dividerCount;
    /**
     * Degrees between consecutive divider ticks.
     */
    private int dividerAngle;
    /**
     * Degrees per value unit, used by setValue to map a value onto the sweep.
     */
    private double valueScale;


    public CircleProgressbarSpeedometer(Context c, AttributeSet attrs) {
        super(c, attrs);

        // Each attribute falls back to a default: stroke width 10, a full 360-degree sweep from
        // angle 0, and values 0 to 100.
        TypedArray typedArray = c.obtainStyledAttributes(attrs, R.styleable.CustomGauge, 0, 0);
        setStrokeWidth(typedArray.getDimension(R.styleable.CustomGauge_gaugeStrokeWidth, 10));
        setStrokeColor(typedArray.getColor(R.styleable.CustomGauge_gaugeStrokeColor, ContextCompat.getColor(c, android.R.color.darker_gray)));
        // paint is still null here, so the cap is only stored and is applied later in initPaint.
        setStrokeCap(typedArray.getString(R.styleable.CustomGauge_gaugeStrokeCap));
        setStartAngle(typedArray.getInt(R.styleable.CustomGauge_gaugeStartAngle, 0));
        setSweepAngle(typedArray.getInt(R.styleable.CustomGauge_gaugeSweepAngle, 360));
        setStartValue(typedArray.getInt(R.styleable.CustomGauge_gaugeStartValue, 0));
        // startValue and sweepAngle are already set, so the scale computed inside setEndValue uses
        // them.
        setEndValue(typedArray.getInt(R.styleable.CustomGauge_gaugeEndValue, 100));
        setPointSize(typedArray.getInt(R.styleable.CustomGauge_gaugePointSize, 0));
        setPointStartColor(typedArray.getColor(R.styleable.CustomGauge_gaugePointStartColor, ContextCompat.getColor(c, android.R.color.white)));
        setPointEndColor(typedArray.getColor(R.styleable.CustomGauge_gaugePointEndColor, ContextCompat.getColor(c, android.R.color.white)));
        int dividerSize = typedArray.getInt(R.styleable.CustomGauge_gaugeDividerSize, 0);
        setDividerColor(typedArray.getColor(R.styleable.CustomGauge_gaugeDividerColor, ContextCompat.getColor(c, android.R.color.white)));
        int dividerStep = typedArray.getInt(R.styleable.CustomGauge_gaugeDividerStep, 0);
        setDividerDrawFirst(typedArray.getBoolean(R.styleable.CustomGauge_gaugeDividerDrawFirst, true));
        setDividerDrawLast(typedArray.getBoolean(R.styleable.CustomGauge_gaugeDividerDrawLast, true));

        // Recomputed with every input final, for example a 360 sweep over 0..100 gives 3.6 degrees
        // per unit.
        valueScale = (double) Math.abs(sweepAngle) / (endValue - startValue);

        if (dividerSize > 0) {
            // Integer arithmetic, for example a 360 sweep, range 100 and size 1 give 360 / (100 /
            // 1) = 3 degrees per tick.
            dividerLength = sweepAngle / (Math.abs(endValue - startValue) / dividerSize);
            if (dividerStep > 0) {
                // The step is counted out of a fixed 100, so step 10 gives 10 intervals, and over
                // a 360 sweep each is 36 degrees.
                dividerCount = 100 / dividerStep;
                dividerAngle = sweepAngle / dividerCount;
            }
        }

        // The styled attributes are read in full before the TypedArray is recycled.
        typedArray.recycle();
        initPaint();
    }

    /**
     * Initialize Paint object with user preferences
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        // A null or empty cap means BUTT, and any text other than BUTT or ROUND leaves the Paint's
        // default cap.
        if (!TextUtils.isEmpty(strokeCap)) {
            if (strokeCap.equals("BUTT")) {
                paint.setStrokeCap(Paint.Cap.BUTT);
            } else if (strokeCap.equals("ROUND")) {
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
        } else {
            paint.setStrokeCap(Paint.Cap.BUTT);
        }

        // STROKE style makes every drawArc draw an outline along the circle rather than a filled
        // wedge.
        paint.setStyle(Paint.Style.STROKE);
        arcRect = new RectF();
        // The gauge starts empty, with the pointer at the start angle until setValue is called.
        value = startValue;
        pointAngle = startAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Despite the name, this holds the whole stroke width, used as the margin so the stroke
        // fits inside the view.
        float arcHalf = getStrokeWidth();
        int propWH = (getWidth() < getHeight()) ? getWidth() : getHeight();
        // Fits the circle in the smaller side. For example, a 200x300 view with stroke 10 gives
        // (200 - 20) / 2 = 90.
        float radius = (propWH - 2 * arcHalf);
        boolean bigger = radius < radius;
        boolean same = radius == radius;
        radius = radius / 2;

        // Centres the square on the view: the 200x300 example gives left 10, top 60, right 190 and
        // bottom 240.
        float arcLeft = (getWidth() - 2 * arcHalf) / 2 - radius + arcHalf;
        float arcTop = (getHeight() - 2 * arcHalf) / 2 - radius + arcHalf;
        float arcRight = (getWidth() - 2 * arcHalf) / 2 - radius + arcHalf + radius * 2;
        float arcBottom = (getHeight() - 2 * arcHalf) / 2 - radius + arcHalf + radius * 2;
        arcRect.set(arcLeft, arcTop, arcRight, arcBottom);

        paint.setColor(strokeColor);
        // The track is always drawn with a round cap and no shader, whatever cap was configured.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShader(null);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

        paint.setColor(pointStartColor);
        // The shader overrides the solid colour, running from pointEndColor at the bottom-right
        // corner to pointStartColor at the top-left.
        paint.setShader(new LinearGradient(getWidth(), getHeight(), 0, 0, pointEndColor, pointStartColor, Shader.TileMode.CLAMP));

        if (pointSize > 0) {
            // A pointer segment pointSize degrees wide is centred on pointAngle. If centring would
            // reach back past the start angle, it begins at pointAngle instead.
            if (pointAngle > startAngle + (pointSize / 2)) {
                canvas.drawArc(arcRect, pointAngle - (pointSize / 2), pointSize, false, paint);
            } else {
                canvas.drawArc(arcRect, pointAngle, pointSize, false, paint);
            }
        } else {
            // Without a pointer, the progress arc sweeps from the start angle to pointAngle, and
            // its sweep is zero at startValue.
            if (value == startValue) {
                canvas.drawArc(arcRect, startAngle, 0, false, paint);
            } else {
                canvas.drawArc(arcRect, startAngle, pointAngle - startAngle, false, paint);
            }
        }

        if (dividerLength > 0) {
            paint.setColor(dividerColor);
            paint.setShader(null);
            // With 10 intervals and both ends drawn, ticks are drawn at indices 0 to 10, that is
            // 11 ticks 36 degrees apart on a 360 sweep.
            int start = dividerDrawFirst ? 0 : 1;
            int end = dividerDrawLast ? dividerCount + 1 : dividerCount;

            for (int counter = start; counter < end; counter++) {
                canvas.drawArc(arcRect, startAngle + dividerAngle * counter, dividerLength, false, paint);
            }
        }
    }

    public int getEndValue() {
        return endValue;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public String getStrokeCap() {
        return strokeCap;
    }

    public int getStartValue() {
        return startValue;
    }

    public int getValue() {
        return value;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getPointSize() {
        return pointSize;
    }

    public int getPointStartColor() {
        return pointStartColor;
    }

    public int getPointEndColor() {
        return pointEndColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setDividerDrawFirst(boolean dividerDrawFirst) {
        this.dividerDrawFirst = dividerDrawFirst;
    }

    public void setDividerDrawLast(boolean dividerDrawLast) {
        this.dividerDrawLast = dividerDrawLast;
    }

    /**
     * Uses the current sweep and value range and does not redraw. Values of zero or below leave
     * the tick length unchanged.
     */
    public void setDividerSize(int value) {
        if (value > 0) {
            dividerLength = sweepAngle / (Math.abs(endValue - startValue) / value);
        }
    }

    public void setDividerStep(int value) {
        if (value > 0) {
            // Same fixed-100 rule as in the constructor. It also needs the sweep angle to be set
            // first.
            dividerCount = 100 / value;
            dividerAngle = sweepAngle / dividerCount;
        }
    }

    /**
     * Set the end point color gradient for the gauge.
     */
    public void setPointEndColor(int color) {
        this.pointEndColor = color;
    }

    /**
     * Set the point size.
     */
    public void setPointSize(int size) {
        this.pointSize = size;
    }

    /**
     * Set the starting point  color gradient for the gauge.
     */
    public void setPointStartColor(int color) {
        this.pointStartColor = color;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Set a new end value to the gauge.
     */
    public void setEndValue(int endValue) {
        this.endValue = endValue;
        // The only setter that refreshes the scale, so call it after setStartValue and
        // setSweepAngle.
        valueScale = (double) Math.abs(sweepAngle) / (endValue - startValue);
        invalidate();
    }

    /**
     * Set a new starting value to the gauge.
     */
    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }

    /**
     * Set a new color for the stroke that will paint the gauge.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Set the stroke cap for the gauge.
     */
    public void setStrokeCap(String strokeCap) {
        this.strokeCap = strokeCap;

        // Applies the cap at once when the Paint already exists, as after construction.
        if (paint != null) {
            if (this.strokeCap.equals("BUTT")) {
                paint.setStrokeCap(Paint.Cap.BUTT);
            } else if (this.strokeCap.equals("ROUND")) {
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
        }
    }

    /**
     * Set the new gauge stroke width.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Set the sweep angle of the gauge.
     */
    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    /**
     * Set a new value for the gauge pointer.
     */
    public void setValue(int value) {
        this.value = value;
        // Truncated to int. For example, start angle 135, a 270 sweep over 0..100 and value 50
        // give 135 + 50 × 2.7 = 270. Values are not clamped to the range.
        pointAngle = (int) (startAngle + (value - startValue) * valueScale);
        invalidate();
    }
}
