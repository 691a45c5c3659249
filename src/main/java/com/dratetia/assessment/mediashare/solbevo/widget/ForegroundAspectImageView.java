/*
 * Draws an extra drawable over an aspect-ratio image, read from the android:foreground layout
 * attribute or given through setForeground. The overlay is kept in step with the view: it is drawn
 * after the content, sized to the measured size, handed the view's drawable state and touch
 * hotspot, and registered as a callback so its invalidations are accepted.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dratetia.assessment.R;
import com.subinkrishna.aspect.AspectRatioImageView;

public class ForegroundAspectImageView extends AspectRatioImageView {

    private Drawable foreground;

    public ForegroundAspectImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initForeground(context, attributeSet, 0);
    }

    /**
     * defStyle is not used. Any exception while reading attributes is swallowed, and the
     * TypedArray is recycled whether reading failed or not.
     */
    private void initForeground(Context context, AttributeSet attributeSet, int defStyle) {
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attributeSet, R.styleable.TdxForegroundView);
            Drawable foreground = a.getDrawable(R.styleable.ForegroundView_android_foreground);
            if (foreground != null) {
                setForeground(foreground);
            }
        } catch (Exception e) {
            // Unreadable attributes leave the view without a foreground
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (foreground != null) {
            foreground.draw(canvas);
        }
    }

    /**
     * Drawable.setHotspot exists only from API 21, hence the target annotation.
     */
    @TargetApi(21)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foreground != null) {
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    /**
     * Bounds are set again after each measure because setForeground can run before the first
     * measure, while the measured size is still 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (foreground != null) {
            foreground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * Without this the view would ignore invalidate and scheduling requests that come from the
     * foreground drawable.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == foreground;
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (foreground != drawable) {
            // The old drawable is detached and its scheduled frames are cancelled so it no longer
            // drives this view.
            if (foreground != null) {
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }

            foreground = drawable;
            if (drawable != null) {
                drawable.setCallback(this);
                foreground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                if (foreground.isStateful()) {
                    foreground.setState(getDrawableState());
                }
            }
            invalidate();
        }
    }
}
