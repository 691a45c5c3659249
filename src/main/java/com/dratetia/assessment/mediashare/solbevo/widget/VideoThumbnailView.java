/*
 * Draws layers above the image of an aspect image view: an optional translucent shade over the
 * whole view, a centered overlay drawable, and a duration badge in the bottom-end corner.
 * onMeasure sizes the rectangles and places the overlay and badge, and onDraw paints them in that
 * order after the image. setDuration and setOverlay change the layers and request layout so the
 * bounds are recomputed. The state, jump and verify overrides keep the overlay following the
 * view's drawable state and let it invalidate this view.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import badge.BadgeDrawable;
import com.dratetia.assessment.R;
import app.assessment.TimeFormatter;

public class VideoThumbnailView extends ForegroundAspectImageView {

    private static int defaultPlayIcon = R.drawable.ic_video_play_filled_white_48dp;
    /**
     * Translucent black used for the full-view shade while showAlphaLayer is on.
     */
    private static int shadowColor = 0x33000000;
    private static boolean defaultShowAlphaLayer = true;

    private Drawable overlay = null;
    private BadgeDrawable durationOverlay = null;
    private String durationText = null;
    private int padding = 0;
    private boolean showAlphaLayer = defaultShowAlphaLayer;

    private Rect containerRect = new Rect();
    private RectF viewRect = new RectF();
    private Paint paint;
    //region Constructors
    public VideoThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initForeground(context, attrs, 0);
    }
    //endregion //Constructors

    @SuppressLint("CustomViewStyleable")
    private void initForeground(Context context, AttributeSet attrs, int defStyleAttr){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThumbnailView, defStyleAttr, 0);
        overlay = typedArray.getDrawable(R.styleable.ThumbnailView_overlaySrc);
        // Without an overlay attribute, a transparent drawable is used.
        if(overlay == null){
            overlay = ContextCompat.getDrawable(context, android.R.color.transparent);
        }
        if(overlay != null){
            overlay.setCallback(this);
        }

        showAlphaLayer = typedArray.getBoolean(R.styleable.ThumbnailView_showAlphaLayer, defaultShowAlphaLayer);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(shadowColor);
        paint.setStyle(Paint.Style.FILL);

        // Badge inset of 10 dp converted to pixels, for example 20 px at density 2.0.
        padding = (int)(context.getResources().getDisplayMetrics().density * 10);

        typedArray.recycle();

        // Center-crop fills the view with the image, cropping edges that do not fit.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    //region SupportedActions
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if(overlay != null && overlay.isStateful()){
            overlay.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if(overlay != null){
            overlay.jumpToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the layers until onMeasure has given the rect a positive size.
        if(viewRect.right <= 0 || viewRect.bottom <= 0) return;
        if(showAlphaLayer){
            canvas.drawRect(viewRect, paint);
        }

        if(overlay != null){
            overlay.draw(canvas);
        }

        // The badge is drawn only while there is text, so empty text hides an older badge without
        // deleting it.
        if(durationOverlay != null && !TextUtils.isEmpty(durationText)){
            durationOverlay.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        viewRect.left = 0;
        viewRect.top = 0;
        viewRect.bottom = h;
        viewRect.right = w;

        containerRect.left = 0;
        containerRect.top = 0;
        containerRect.bottom = h;
        containerRect.right = w;

        if(overlay != null) {
            int ow = overlay.getIntrinsicWidth();
            int oh = overlay.getIntrinsicHeight();
            // Centers the overlay at its intrinsic size: a 96 by 96 icon in a 400 by 300 view gets
            // offsets 152 and 102, so its bounds are 152, 102, 248, 198.
            int xOffset = (w - ow) / 2;
            int yOffset = (h - oh) / 2;
            overlay.setBounds(xOffset, yOffset, ow + xOffset, oh + yOffset);
        }

        if(!TextUtils.isEmpty(durationText) && durationOverlay != null){
            Rect bounds = durationOverlay.getBounds();
            int iw = durationOverlay.getIntrinsicWidth();
            int ih = durationOverlay.getIntrinsicHeight();
            // Places the badge at its intrinsic size in the bottom-end corner, inset by padding on
            // both axes, and writes the result into its bounds rect.
            Gravity.apply(Gravity.BOTTOM|Gravity.END, iw, ih, containerRect, padding, padding, bounds);
            durationOverlay.setBounds(bounds);
        }
    }
    //endregion SupportedActions

    /**
     * Set the expected duration and calculated badge text.
     * @param durationMillis pass in duration in milliseconds.
     */
    public void setDuration(long durationMillis){
        String formatted = TimeFormatter.format(getContext(), durationMillis, "");
        // Unchanged text returns early, with no new badge and no relayout.
        if(TextUtils.equals(formatted, durationText)) return;
        durationText = formatted;
        if(!TextUtils.isEmpty(durationText)){
            durationOverlay = new BadgeDrawable(getContext(), durationText);
        }
        // Layout is requested because the badge bounds are computed only in onMeasure.
        requestLayout();
        invalidate();
    }

    public void setOverlay(Drawable drawable){
        if(overlay != drawable){
            // The old overlay is unhooked and its scheduled frames removed, so it no longer
            // invalidates this view.
            if(overlay != null){
                overlay.setCallback(null);
                unscheduleDrawable(overlay);
            }
            overlay = drawable;
            if(overlay != null) {
                overlay.setCallback(this);
                if(overlay.isStateful()){
                    overlay.setState(getDrawableState());
                }
            }
            requestLayout();
            invalidate();
        }

    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the overlay here lets it invalidate this view and schedule its animation
        // frames.
        return super.verifyDrawable(who) || who == overlay;
    }
}
