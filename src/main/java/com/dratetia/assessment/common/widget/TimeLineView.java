package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratetia.assessment.R;

import app.question.mapping.AssessmentContentRenderer;

import app.assessment2.MathBitmaps;

/**
 * Custom view that draws a timeline of labels on a canvas.
 */
public class TimeLineView extends View {

    /**
     * Labels to be drawn on the timeline, one array per row
     */
    private String[][] labels;

    /**
     * Paint for the horizontal line
     */
    private Paint horizontalLinePaint;

    /**
     * Paint for the vertical line
     */
    private Paint verticalLinePaint;

    /**
     * text base parameters
     */
    private Paint textPaint;

    /**
     * Contains the total display width used when the view is scrollable
     */
    private int totalWidth;

    /**
     * Is scrollable, by default set to FALSE
     */
    boolean scrollable;
    /**
     * Horizontal pixel distance between consecutive labels. It also sets the scrollable width: a
     * gap of 250 with 5 labels in the longest row gives 1250.
     */
    private int discreteLineGap;

    /**
     * There is no single-argument constructor, so this view is only created with an AttributeSet,
     * as from XML.
     */
    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(AttributeSet attrs) {
        // Paints for lines and text
        verticalLinePaint = new Paint();
        horizontalLinePaint = new Paint();
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);

        // Retrieve attribute set
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TimeLineView);
        // Stroke widths are read with getInt, so the attribute values are plain pixel counts, not
        // dimensions.
        verticalLinePaint.setStrokeWidth(a.getInt(R.styleable.TimeLineView_verticalLineSize, 3));
        horizontalLinePaint.setStrokeWidth(a.getInt(R.styleable.TimeLineView_horizontalLineSize, 10));

        textPaint.setColor(a.getColor(R.styleable.TimeLineView_textColor, Color.BLACK));
        // The default 14 is in pixels, not sp.
        textPaint.setTextSize(a.getDimensionPixelSize(R.styleable.TimeLineView_textSize, 14));
        // Space between elements in canvas
        discreteLineGap = a.getInt(R.styleable.TimeLineView_discreteLineGap, 250);

        scrollable = a.getBoolean(R.styleable.TimeLineView_scrollable, false);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        //If the info received is empty return
        if (labels == null) {
            // labels stays null until setData is called, so nothing is drawn before that.
            return;
        }
        //First Text in the X Line
        final int startXAxis = 50;
        //Distance of the line ends from the vertical center of the view
        final int startYAxis = 20;
        //Padding to keep the first row of labels above the line
        final int startXAxisLabelPadding = 30;

        int rows = labels.length;
        int lastRow = -1;

        for (int r = 0; r < rows; r++) {

            // nextLineX always stays one gap ahead of the current label. With gap 250 the labels
            // sit at x = 50, 300, 550 and so on.
            int nextLineX = discreteLineGap + startXAxis;

            // View.onMeasure already called at this point, so we now have getHeight value
            int centerY = getHeight() / 2;
            int startY = centerY - startYAxis;
            int endY = centerY + startYAxis;
            // Line def
            int lastLineX = startXAxis;
            int startX = startXAxis;
            int endX = startXAxis;

            String text;
            // Draw labels
            for (int i = 0; labels[r] != null && i < labels[r].length; i++) {
                text = labels[r][i];
                if (text != null) {
                    // Row 0 is drawn above the line at centerY - 50. Every later row r is drawn
                    // below it at centerY + 20 + r*70, so row 1 sits at centerY + 90 and row 2 at
                    // centerY + 160.
                    if (r < 1) {
                        if (isImageLabel(labels[r][i])) {
                            Bitmap textBitmap = MathBitmaps.renderLatexSized(getContext(),
                                    labels[r][i], -1, AssessmentContentRenderer.getPrimaryTextColor());
                            if (textBitmap != null) {
                                // Rendered labels are shrunk to 2/3 with integer division, so
                                // 90x60 becomes 60x40.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(textBitmap, textBitmap.getWidth()*2/3, textBitmap.getHeight()*2/3, true);
                                // This roughly centers the label on x, assuming about 10 px per
                                // character. The integer halving makes a 7-character label shift
                                // 30 px left.
                                canvas.drawBitmap(scaledBitmap, startX - ((labels[r][i].length()/2) * 10f), startY - startXAxisLabelPadding, textPaint);
                            }
                        } else {
                            canvas.drawText(labels[r][i], startX - ((labels[r][i].length()/2) * 10f), startY - startXAxisLabelPadding, textPaint);
                        }
                    } else {
                        if (isImageLabel(labels[r][i])) {
                            Bitmap textBitmap = MathBitmaps.renderLatexSized(getContext(),
                                    labels[r][i], -1, AssessmentContentRenderer.getPrimaryTextColor());

                            if (textBitmap != null) {
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(textBitmap, textBitmap.getWidth() * 2 / 3, textBitmap.getHeight() * 2 / 3, true);
                                canvas.drawBitmap(scaledBitmap, endX - ((labels[r][i].length() / 2) * 10f), endY + (r * 70f), textPaint);
                            }
                        } else {
                            canvas.drawText(labels[r][i], endX - ((labels[r][i].length() / 2) * 10f), endY + (r * 70f), textPaint);
                        }
                    }
                    // lastRow keeps, across all rows, the highest index that already got a
                    // horizontal segment. Later rows therefore skip ticks and segments already
                    // drawn. No tick is drawn at index 0.
                    if (i > 0 && lastRow < i) {
                        canvas.drawLine(startX, startY, endX, endY, verticalLinePaint);
                        // Check if the line drawn above was the last one, in that case do not
                        // draw the horizontal line to ensure that we end the time line properly.
                        if (i < labels[r].length - 1) {
                            // The segment runs from this label's x to the next label's x. With gap
                            // 250, i = 1 spans 300 to 550.
                            canvas.drawLine(lastLineX, centerY, nextLineX, centerY, horizontalLinePaint);
                            lastRow = i;
                        }
                    }
                    // Positions advance only for non-null labels, so a null entry takes no slot
                    // and the labels after it move one gap left.
                    lastLineX = nextLineX;
                    nextLineX += discreteLineGap;
                    startX += discreteLineGap;
                    endX += discreteLineGap;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is taken straight from the spec. The width is totalWidth only when scrollable
        // and setData found labels.
        final int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int desiredWidth = scrollable && (totalWidth > 0) ?
                totalWidth : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed, so they pass on to the parent.
        return false;
    }

    /**
     * Will set the data to be displayed and calculate the width for the current
     * view with the given information.
     *
     * @param data the data for the current time line.
     */
    public void setData(String[][] data) {
        labels = data;
        int numberOfRows = 0;
        // totalWidth is only computed when scrollable. Otherwise it is 0 and onMeasure falls back
        // to the spec width. Null rows are skipped when finding the longest row.
        if (scrollable && data != null && data.length > 0) {
            for (int r = 0; r < data.length; r++) {
                if (data[r] != null) {
                    if (numberOfRows < data[r].length) {
                        numberOfRows = data[r].length;
                    }
                }
            }
        }
        //Increase width according to the number of labels
        totalWidth = discreteLineGap * numberOfRows;
        requestLayout();
        invalidate();
    }

    /**
     * Both other constructors end here, so the attributes are always read.
     */
    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Returns false if the label has only a-z A-Z 0-9 . and spaces, in which case it is drawn
     * as plain text; otherwise it is drawn as a rendered bitmap.
     */
    private boolean isImageLabel(String label) {
        return !label.matches("^[a-zA-Z0-9. ]*$");
    }
}
