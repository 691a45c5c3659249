/*
 * Draws an inline image centred on the text line's middle, with an optional underline, a
 * background fill and a corner badge, and reserves extra width after it for padding. getSize and
 * draw both read the bounds of the same cached drawable, so the space measured for the line
 * matches what is painted. One constructor builds a plain span, the other a padded feedback span.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import java.lang.ref.WeakReference;

class BorderedImageSpan extends ImageSpan {

    private Paint borderPaint;
    private int borderColor = Color.WHITE;
    private WeakReference<Drawable> cachedDrawable;
    private Paint backgroundPaint = null;
    private RectF backgroundRect = new RectF();
    private Bitmap badgeBitmap;
    private int startPadding;
    private int endPadding;
    private int borderMargin;
    private boolean hasBorder;

    /**
     * Plain variant with no background or badge; the 10, 25 and 25 dp gaps are reserved only when
     * applyPadding is set, otherwise the span is exactly the image's right bound wide.
     */
    BorderedImageSpan(Context context, Drawable drawable, int verticalAlignment, boolean hasBorder, boolean applyPadding) {
        super(drawable, verticalAlignment);
        this.hasBorder = hasBorder;
        if (hasBorder) {
            initBorderPaint(context);
        }

        if (applyPadding) {
            startPadding = dpToPx(context, 10);
            endPadding = dpToPx(context, 25);
            borderMargin = dpToPx(context, 25);
        }
    }

    /**
     * Feedback variant: always padded, always fills a background, and draws badgeBitmap at the top
     * right.
     */
    BorderedImageSpan(
            Context context,
            Drawable drawable,
            Bitmap badgeBitmap,
            int verticalAlignment,
            int borderColor,
            int backgroundColor, boolean hasBorder) {
        super(drawable, verticalAlignment);
        // borderColor must be set before initBorderPaint runs, since that is where it is read.
        this.badgeBitmap = badgeBitmap;
        this.hasBorder = hasBorder;
        this.borderColor = borderColor;
        if (hasBorder) {
            initBorderPaint(context);
        }

        startPadding = dpToPx(context, 10);
        endPadding = dpToPx(context, 25);
        borderMargin = dpToPx(context, 25);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        backgroundPaint = new Paint(1);
        backgroundPaint.setColor(backgroundColor);
    }

    private int dpToPx(Context context, int dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }

    /**
     * Holds the drawable weakly and fetches it again from getDrawable() once it has been
     * collected.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;
        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }

        return d;
    }

    private void initBorderPaint(Context context) {
        int strokeWidth = dpToPx(context, 1);
        borderPaint = new Paint(1);
        borderPaint.setStrokeWidth(strokeWidth);
        // A borderColor of -1 falls back to black; the plain constructor leaves the white default.
        borderPaint.setColor(borderColor == -1 ? Color.BLACK : borderColor);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Baseline plus descent minus half the font height is the text's middle, and subtracting
        // half the image height gives its top. With y 100, ascent -40, descent 10 and a 30 px
        // image: 100 + 10 - 25 - 15 = 70.
        int transY = y + fontMetricsInt.descent - (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        int widthWithPadding = drawable.getBounds().right + endPadding + borderMargin;
        if (hasBorder) {
            canvas.translate(x, (float) transY);
            // The underline sits 5 px below the image and runs across the image plus the end
            // padding and margin.
            canvas.drawLine(drawable.getBounds().left, drawable.getBounds().bottom + 5,
                    (drawable.getBounds().right + endPadding + borderMargin), drawable.getBounds().bottom + 5, borderPaint);
        } else {
            canvas.translate(x, (float) transY);
        }

        if (backgroundPaint != null) {
            backgroundRect.left = drawable.getBounds().left;
            // The background reaches 20 px above the image and 5 px below it, so it covers the
            // underline.
            backgroundRect.top = drawable.getBounds().top - 20;
            backgroundRect.right = drawable.getBounds().right + endPadding + borderMargin;
            backgroundRect.bottom = drawable.getBounds().bottom + 5;

            canvas.drawRect(backgroundRect, backgroundPaint);
        }

        drawable.draw(canvas);
        if (badgeBitmap != null) {
            // The badge's right edge meets the padded right end, 30 px above the image's top.
            canvas.drawBitmap(badgeBitmap, (float) (widthWithPadding - badgeBitmap.getWidth()),
                    (float) (drawable.getBounds().top - 30), paint);
        }

        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();
        // When line metrics are requested, ascent and descent are reset around the font's middle,
        // so a tall image enlarges the line evenly above and below.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int centerY = fmPaint.ascent + fontHeight / 2;
            fm.ascent = centerY - rect.height() / 2;
            fm.descent = centerY + rect.height() / 2;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // At density 2 a 60 px image with 10, 25 and 25 dp gaps takes 20 + 60 + 50 + 50 = 180 px.
        return startPadding + rect.right + endPadding + borderMargin;
    }
}
