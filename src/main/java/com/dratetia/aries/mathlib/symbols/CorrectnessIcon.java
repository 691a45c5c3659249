/*
 * Inline node that shows a correct or incorrect mark as a bitmap and writes the matching command
 * from toString. The constructor loads the image once: on tablets it renders a drawable to a
 * bitmap, and otherwise it decodes a small bitmap resource. computeBounds sizes the box from the
 * scaled width of the label letter and stores that width in markWidth. draw then shrinks the
 * bitmap to fit that width.
 */
package com.dratetia.aries.mathlib.symbols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dratetia.aries.R;

import app.mathview.layout.AtomNode;
import app.mathview.layout.TextFieldHelper;

public class CorrectnessIcon extends AtomNode {


    /**
     * Used only to measure the box width; it is never drawn.
     */
    private final String label;
    private final boolean correct;
    private Bitmap icon;

    /**
     * Box width from the last computeBounds. It stays 0 until then, which keeps draw from
     * shrinking the icon.
     */
    private int markWidth = 0;

    public CorrectnessIcon(TextFieldHelper context, boolean correct) {
        super(context);
        this.label = "R";

        if (context.getContext().getResources().
                getBoolean(R.bool.isTablet)) {
            this.icon = drawableToBitmap(context.getContext(),correct ? R.drawable.ic_tablet_correct : R.drawable.ic_tablet_incorrect);
        }else {
            this.icon = BitmapFactory.decodeResource(context.getContext().getResources(),
                    correct ? R.drawable.ic_correct_small : R.drawable.ic_incorrect_small);
        }

        this.correct = correct;
    }

    /**
     * Only when width exceeds max = w - (int)(w * 0.2), shrinks the larger dimension to max and
     * the other in proportion. Example: a 100x50 bitmap with w = 60 gives max 48; the width drops
     * by 52 and the height by 26, giving 48x24.
     */
    private Bitmap shrinkBitmap(Bitmap bitmap, int w) {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float max = w - (int) (w * 0.2f);
            if (width > max) {
                float scaleRatio;
                float scaleDownRatio;
                boolean isLandscape = width > height;
                if (isLandscape) {
                    scaleDownRatio = width - max;
                    scaleRatio = scaleDownRatio / (width / height);
                } else {
                    scaleRatio = height - max;
                    scaleDownRatio = scaleRatio / (height / width);
                }

                float newWidth = width - scaleDownRatio;
                float newHeight = height - scaleRatio;
                float scaleWidth = newWidth / width;
                float scaleHeight = newHeight / height;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    public static void insert(TextFieldHelper context, boolean correct) {
        CorrectnessIcon correctnessIcon = new CorrectnessIcon(context, correct);
        context.controller.insertNode(correctnessIcon);
    }

    /**
     * Renders the drawable onto a new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Context context, int resourceId) {
        Bitmap result = null;
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        if (drawable != null) {
            result = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
        }

        Canvas canvas = new Canvas(result);
        if (drawable != null) {
            drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
            drawable.draw(canvas);
        }

        return result;
    }

    /**
     * The text size is scaled only for this call and then reset, because the editor's paint is
     * shared. The shrunk bitmap replaces the field, so later draws skip the resize until markWidth
     * falls below the new width. The image sits 0.05 scaled units in, with its bottom 0.07 units
     * below y, matching the padding computeBounds adds.
     */
    @Override
    public void draw(Canvas canvas, float x, float y) {
        super.draw(canvas, x, y);


        context.editor.getTextPaint().setTextSize(context.editor.getTextSize() * getTotalScale());

        if (markWidth != 0 && icon.getWidth() > markWidth){
            this.icon = shrinkBitmap(icon,markWidth);
        }

        if (icon != null) {
            canvas.drawBitmap(icon, x + getScaledSize(0.05f), y - icon.getHeight() + (int)getScaledSize(0.07f), new Paint());
        }
        context.editor.getTextPaint().setTextSize(context.editor.getTextSize());
    }

    /**
     * The box runs from the scaled font ascent to the descent plus 0.07 scaled units. Its width is
     * the label's width plus 0.05 units, kept as markWidth for draw.
     */
    @Override
    protected void computeBounds() {
        super.computeBounds();
        float textScale = getTotalScale();
        context.editor.getTextPaint().setTextSize(context.editor.getTextSize() * textScale);

        Rect iconBounds = new Rect();

        iconBounds.left = 0;
        iconBounds.right = (int) context.editor.getTextPaint().measureText(label) + (int) getScaledSize(0.05f);
        iconBounds.top = (int) (context.fontMetrics.ascent * textScale);
        iconBounds.bottom =  (int) (context.fontMetrics.descent * textScale) + (int) getScaledSize(0.07f);
        markWidth = iconBounds.right;

        RuleSymbol iconBox = new RuleSymbol(context, iconBounds);
        childOffsets.put(iconBox, new Point(0, 0));

        context.editor.getTextPaint().setTextSize(context.editor.getTextSize());
    }

    @Override
    public String toString() {
        return correct ? "\\correcticon" : "\\incorrecticon";
    }
}
