/*
 * Draws a bitmap or drawable as an inline image inside text, centered vertically on the text line.
 * getSize reports the image width and stretches the line metrics to the image height, and draw
 * paints the image at the matching offset. draw then optionally adds a border around the full line
 * height, an underline when selected, and a video play icon. Bounds are fixed at the drawable's
 * intrinsic size when the span is built and are never rescaled.
 */
package app.assessment2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;

import java.lang.ref.WeakReference;

public class InlineImageSpan extends DynamicDrawableSpan {
    private Drawable mDrawable;
    private Context mContext;
    /**
     * Color resource for the underline, and for the border when not selected; an invalid id falls
     * back to table_divider at draw time.
     */
    private int colorRes;
    private boolean selected = false;
    private boolean highlight = false;
    private boolean showVideoIcon = false;
    private boolean usePlaceholder = false;

    /**
     * Weak cache for the drawable; mDrawable holds it strongly, so loadDrawable always recovers it
     * through getDrawable.
     */
    private WeakReference<Drawable> mDrawableRef;

    /**
     * Bitmap-only form: selected, highlight and colorRes keep their defaults, so only the plain
     * image is drawn.
     */
    public InlineImageSpan(Context context, Bitmap b) {
        initWithBitmap(context, b);
    }

    public InlineImageSpan(Context context, Bitmap b, int verticalAlignment
            , boolean selected
            , int colorRes
            , boolean highlight) {
        init(context, b, verticalAlignment, selected, colorRes, highlight);
    }

    InlineImageSpan(Context context, Drawable d, int verticalAlignment
            , boolean selected
            , int colorRes
            , boolean highlight) {
        initWithDrawable(context, d, verticalAlignment, selected, colorRes, highlight);
    }

    InlineImageSpan(Context context, Drawable d, int verticalAlignment
            , boolean selected
            , int colorRes
            , boolean highlight
            , boolean showVideoIcon) {
        this.showVideoIcon = showVideoIcon;
        initWithDrawable(context, d, verticalAlignment, selected, colorRes, highlight);
    }

    InlineImageSpan(Context context, int verticalAlignment
            , boolean selected
            , int colorRes
            , boolean highlight
            , boolean showVideoIcon
            , boolean usePlaceholder) {
        this.showVideoIcon = showVideoIcon;
        // Both flags must be assigned before initWithDrawable, because that method reads
        // usePlaceholder to choose between the placeholder resource and the passed drawable.
        // With no drawable of its own, the span passes the placeholder either way.
        this.usePlaceholder = usePlaceholder;
        initWithDrawable(context, ContextCompat.getDrawable(context, R.drawable.placeholder), verticalAlignment, selected, colorRes, highlight);
    }

    /**
     * Renders a drawable resource into an ARGB_8888 bitmap at its intrinsic size; returns null
     * when the resource gives no drawable.
     */
    public static Bitmap createBitmap(Context context, int drawable) {
        Drawable mDrawable = ContextCompat.getDrawable(context, drawable);
        Bitmap b = null;
        if (mDrawable != null) {
            b = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            mDrawable.draw(canvas);
        }
        return b;
    }

    private Drawable loadDrawable() {
        Drawable d = null;
        if (mDrawableRef != null) {
            d = mDrawableRef.get();
        }
        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }
        return d;
    }

    private void setContext(Context context) {
        mContext = context;
    }

    private void setParams(Context context
            , boolean selected
            , int colorRes
            , boolean highlight) {
        setContext(context);
        this.selected = selected;
        this.colorRes = colorRes;
        this.highlight = highlight;
    }

    private void initWithBitmap(Context context, Bitmap b) {
        setContext(context);
        mDrawable = new BitmapDrawable(context.getResources(), b);
        updateBounds();
    }

    private void init(Context context, Bitmap b, int verticalAlignment
            , boolean selected, int colorRes, boolean highlight) {
        setParams(context, selected, colorRes, highlight);
        mDrawable = new BitmapDrawable(context.getResources(), b);
        updateBounds();
    }

    private void initWithDrawable(Context context, Drawable d, int verticalAlignment
            , boolean selected
            , int colorRes
            , boolean highlight) {
        setParams(context, selected, colorRes, highlight);
        if (usePlaceholder) {
            mDrawable = ContextCompat.getDrawable(mContext, R.drawable.placeholder);
        } else {
            mDrawable = d;
        }
        updateBounds();
    }

    /**
     * Intrinsic sizes of -1, used by drawables without a fixed size, are clamped to 0 so the
     * bounds stay valid.
     */
    private void updateBounds() {
        int drawableWidth = mDrawable.getIntrinsicWidth();
        int drawableHeight = mDrawable.getIntrinsicHeight();
        mDrawable.setBounds(0, 0, Math.max(drawableWidth, 0), Math.max(drawableHeight, 0));
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

    /**
     * Centers the image vertically on the text line and sizes the line metrics to the image height.
     */
    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable b = loadDrawable();
        Rect rect = b.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Example: ascent -40 and descent 10 give a text height of 50 and a center of -15, so
            // a 30 px image gets top -30 and bottom 0. The line is therefore at least as tall as
            // the image.
            int textHeight = pfm.descent - pfm.ascent;
            int imageHeight = rect.bottom - rect.top;
            int centerY = pfm.ascent + textHeight / 2;
            int halfHeight = imageHeight / 2;
            int fmPtop = centerY - halfHeight;
            int fmPbottom = centerY + halfHeight;
            fm.top = fmPtop;
            fm.ascent = fmPtop;
            fm.descent = fmPbottom;
            fm.bottom = fmPbottom;
        }
        // Bounds start at 0, so right is the width the span advances.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = loadDrawable();
        canvas.save();
        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
        int textHeight = pfm.descent - pfm.ascent;
        int imageHeight = b.getBounds().bottom - b.getBounds().top;
        // Same centering as getSize, in canvas coordinates: baseline 100, descent 10, text height
        // 50 and image height 30 give 70, so the image spans 70 to 100 around the text center at
        // 85.
        int transY = y + pfm.descent - textHeight / 2 - imageHeight / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

        // The border covers the whole line from top to bottom, not just the image.
        if (highlight) {
            Rect rect = b.getBounds();
            paint.setStyle(Paint.Style.STROKE);
            try {
                // A selected span uses table_divider for the border, leaving colorRes for the
                // underline; a failed lookup of colorRes also falls back to table_divider.
                paint.setColor(ContextCompat.getColor(mContext, selected ? R.color.table_divider : colorRes));
            } catch (Exception e) {
                paint.setColor(ContextCompat.getColor(mContext, R.color.table_divider));
            }
            paint.setStrokeWidth(6.0f);
            canvas.drawRect(x, top, x + rect.right, bottom, paint);
        }

        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            // The underline is thicker when the border is also drawn.
            paint.setStrokeWidth(highlight ? 8.0f : 4.0f);
            try {
                paint.setColor(ContextCompat.getColor(mContext, colorRes));
            } catch (Exception e) {
                paint.setColor(ContextCompat.getColor(mContext, R.color.table_divider));
            }
            Rect rect = b.getBounds();
            // The underline sits on the image's bottom edge.
            float lineY = transY + (b.getBounds().bottom - b.getBounds().top);

            canvas.drawLine(x, lineY, x + rect.right, lineY, paint);
        }

        // Placeholder spans always show the play icon.
        if (showVideoIcon || usePlaceholder) {
            Rect rect = b.getBounds();

            Bitmap bitmap = createBitmap(mContext, R.drawable.ic_mcq_video_play);
            if (bitmap != null) {
                // The icon's left edge is placed at the image's horizontal center, and the icon is
                // centered vertically on the image.
                canvas.drawBitmap(bitmap,
                        x + rect.centerX(),
                        transY + rect.centerY() - bitmap.getHeight() / 2f,
                        new Paint());
            }
        }
    }
}
