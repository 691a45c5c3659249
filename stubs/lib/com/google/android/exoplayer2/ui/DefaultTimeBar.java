// Stand-in for ExoPlayer 2.x's DefaultTimeBar (see SimpleExoPlayer): a seek bar that draws the played and
// buffered parts of the duration with a scrubber at the position, and reports a drag along it to its
// scrub listeners (start, move, stop; a touch that leaves the bar's height cancels).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.CopyOnWriteArraySet;

public class DefaultTimeBar extends View implements TimeBar {
    private final CopyOnWriteArraySet<OnScrubListener> listeners = new CopyOnWriteArraySet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float scrubberRadius;
    private long duration;
    private long position;
    private long bufferedPosition;
    private long scrubPosition;
    private boolean scrubbing;

    /**
     * Custom attributes in attrs are not read, so the sizes are fixed at a 4 dp bar and a 6 dp
     * scrubber radius, and the colours are fixed in onDraw; ExoPlayer reads the bar height,
     * colours and scrubber sizes from the view's attributes.
     */
    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 4 * density;
        scrubberRadius = 6 * density;
    }

    @Override
    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        invalidate();
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        if (scrubbing && duration <= 0) stopScrubbing(true);
        invalidate();
    }

    private float left() {
        return getPaddingLeft() + scrubberRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - scrubberRadius;
    }

    private float xOf(long time) {
        return duration <= 0 ? left() : left() + (right() - left()) * Math.max(0, Math.min(time, duration)) / duration;
    }

    private long timeAt(float x) {
        float fraction = (Math.max(left(), Math.min(x, right())) - left()) / Math.max(1f, right() - left());
        return (long) (fraction * duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(left(), cy - barHeight / 2, right(), cy + barHeight / 2, paint);
        if (duration <= 0) return;
        paint.setColor(0xCCFFFFFF);
        canvas.drawRect(left(), cy - barHeight / 2, xOf(bufferedPosition), cy + barHeight / 2, paint);
        float playedX = xOf(scrubbing ? scrubPosition : position);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left(), cy - barHeight / 2, playedX, cy + barHeight / 2, paint);
        canvas.drawCircle(playedX, cy, scrubberRadius, paint);
    }

    /**
     * Only touch scrubs here. ExoPlayer's time bar also seeks with d-pad left and right keys,
     * which this stub leaves to View's default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrubbing = true;
                scrubPosition = timeAt(event.getX());
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                for (OnScrubListener l : listeners) l.onScrubStart(this, scrubPosition);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrubbing) return false;
                scrubPosition = timeAt(event.getX());
                for (OnScrubListener l : listeners) l.onScrubMove(this, scrubPosition);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!scrubbing) return false;
                boolean outside = event.getY() < 0 || event.getY() > getHeight();
                stopScrubbing(event.getActionMasked() == MotionEvent.ACTION_CANCEL || outside);
                return true;
            default:
                return false;
        }
    }

    private void stopScrubbing(boolean canceled) {
        scrubbing = false;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
        for (OnScrubListener l : listeners) l.onScrubStop(this, scrubPosition, canceled);
        invalidate();
    }
}
