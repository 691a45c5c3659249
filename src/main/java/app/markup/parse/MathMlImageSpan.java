/*
 * Draws a rendered math image inline in text, centred on the line, and paints a coloured band
 * behind it when it is spotlighted or selected. The owner sets state through setState,
 * setHighlighted and setHighlightColor before a redraw, and draw then picks one of three looks
 * from those flags. getSize reshapes the line's font metrics to the image height so that layout
 * and drawing agree on the centre. The MathMlTextView supplies the line height for the background
 * band.
 */
package app.markup.parse;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import app.cite.reader.AppState;
import app.reader.DesignVariant;

import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

public class MathMlImageSpan extends ImageSpan {
    private boolean active;
    private int displayMode;
    private boolean forceTint;
    /**
     * Starts from ReadAlongSpotlight.fetchSpotlightColor() at construction and is used only by the
     * highlighted branch of draw.
     */
    private int highlightColor;
    private boolean highlighted;
    private boolean inactive;
    private MathMlTextView mathView;
    private int normalColor;
    private boolean selected;
    private int selectedColor;
    private DesignVariant styleMode;
    private int tintColor;
    private int drawableWidth;

    public MathMlImageSpan(Drawable drawable, MathMlTextView mathMlTextView, int color, int displayMode, DesignVariant styleMode, boolean forceTint, boolean inactive) {
        super(drawable);
        // Captured once from the intrinsic width, whereas getSize reports bounds.right, so the two
        // differ if the bounds are set to another width.
        this.drawableWidth = drawable.getIntrinsicWidth();
        this.highlightColor = ReadAlongSpotlight.fetchSpotlightColor();
        this.mathView = mathMlTextView;
        this.tintColor = color;
        this.displayMode = displayMode;
        this.styleMode = styleMode;
        this.forceTint = forceTint;
        this.inactive = inactive;
    }

    /**
     * A colour equal to ViewUtils.highlightColorForDesign(styleMode) is stored as selectedColor and any other as
     * normalColor. The other field keeps its earlier value, which is 0 until first set.
     */
    public void setState(int color, boolean selected, boolean active) {
        this.selected = selected;
        this.active = active;
        if (color != ViewUtils.highlightColorForDesign(this.styleMode)) {
            this.normalColor = color;
        } else {
            this.selectedColor = color;
        }

    }

    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = this.getDrawable();
        Rect drawableBounds = drawable.getBounds();
        canvas.save();
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int descent = fontMetrics.descent;
        // vertically centre the drawable on the text line
        int offsetY = y + descent - (descent - fontMetrics.ascent) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        // With baseline y 100, ascent -40, descent 10 and a 30 px tall image, the offset is 100 +
        // 10 - 25 - 15 = 70. The image then spans 70 to 100, and its centre, 85, matches the text
        // centre y + (ascent + descent) / 2.
        canvas.translate(x, offsetY);
        // Spotlight takes precedence over selection. The image is forced to solid white (-1) for
        // display mode 3 under DESIGN_2 or DESIGN_3 and to solid black otherwise, and a band in
        // highlightColor is drawn behind it.
        if (this.highlighted) {
            paint.setAlpha(200);
            PorterDuffColorFilter porterDuffColorFilter = this.displayMode == 3 && (this.styleMode == DesignVariant.DESIGN_2 || this.styleMode == DesignVariant.DESIGN_3) ? new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN) : new PorterDuffColorFilter(-16777216, PorterDuff.Mode.SRC_IN);
            drawable.setColorFilter(porterDuffColorFilter);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.highlightColor);
            int rowHeight = this.mathView.getLineHeight() + 4;
            // Coordinates are now relative to the image, so rectTop is the line top measured from
            // the image top. When it is positive the band starts there and is line height plus 4
            // tall; otherwise it runs from the line top to the line bottom. For example, top 60
            // with offsetY 70 gives -10, so the band spans -10 to bottom - 70.
            int rectTop = top - offsetY;
            if (rectTop > 0) {
                canvas.drawRect(0.0f, rectTop, drawableBounds.right, rowHeight + rectTop, paint);
            } else {
                canvas.drawRect(0.0f, rectTop, drawableBounds.right, bottom - offsetY, paint);
            }
        } else if (this.inactive || !this.selected || !ViewUtils.isDarkColor(this.normalColor) && !AppState.isActive()) {
            // This branch only tints the image: always when forceTint is set, and for an inactive
            // span only when a non-zero tintColor was given.
            if (this.forceTint || this.inactive && this.tintColor != 0) {
                drawable.setColorFilter(new PorterDuffColorFilter(this.tintColor, PorterDuff.Mode.SRC_IN));
            }
        } else {
            // Selected look: it uses the same white-or-black tint rule as the spotlight, but only
            // when forceTint is set. The band colour comes from setState, selectedColor when
            // active and normalColor otherwise.
            paint.setAlpha(128);
            if (this.forceTint) {
                PorterDuffColorFilter porterDuffColorFilter;
                if (this.displayMode == 3 && (this.styleMode == DesignVariant.DESIGN_2 || this.styleMode == DesignVariant.DESIGN_3)) {
                    porterDuffColorFilter = new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN);
                } else {
                    porterDuffColorFilter = new PorterDuffColorFilter(-16777216, PorterDuff.Mode.SRC_IN);
                }
                drawable.setColorFilter(porterDuffColorFilter);
            }
            paint.setStyle(Paint.Style.FILL);
            if (this.active) {
                paint.setColor(this.selectedColor);
            } else {
                paint.setColor(this.normalColor);
            }
            // Unlike the spotlight band, this band is exactly the view's line height, with no
            // extra 4 px.
            int lineHeight = this.mathView.getLineHeight();
            int rectTop = top - offsetY;
            if (rectTop > 0) {
                canvas.drawRect(0.0f, rectTop, drawableBounds.right, rectTop + lineHeight, paint);
            } else {
                canvas.drawRect(0.0f, rectTop, drawableBounds.right, bottom - offsetY, paint);
            }
        }
        // The image is drawn after the band so it sits on top, and restore undoes the translate
        // for the next span.
        drawable.draw(canvas);
        canvas.restore();
    }

    public int getDrawableWidth() {
        return this.drawableWidth;
    }

    public int getSize(Paint paint, CharSequence charSequence, int start, int end, FontMetricsInt fontMetricsInt) {
        Rect bounds = this.getDrawable().getBounds();
        // A null metrics object means the caller wants only the width, so the line height is left
        // alone.
        if (fontMetricsInt != null) {
            FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int descent = fontMetrics.descent;
            int ascent = fontMetrics.ascent;
            int height = bounds.bottom - bounds.top;
            // Replaces the line's ascent and descent with the image height centred on the text
            // centre. With ascent -40, descent 10 and a 30 px image, the centre is -15 and the
            // metrics become -30 to 0, which can make the line shorter than the text alone.
            int center = ascent + (descent - ascent) / 2;
            int halfHeight = height / 2;
            int top = center - halfHeight;
            fontMetricsInt.top = top;
            fontMetricsInt.ascent = top;
            int bottom = center + halfHeight;
            fontMetricsInt.descent = bottom;
            fontMetricsInt.bottom = bottom;
        }
        // The width is the right edge of the bounds, which equals the image width only when the
        // bounds start at x 0.
        return bounds.right;
    }

    public boolean isInactive() {
        return this.inactive;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }
}
