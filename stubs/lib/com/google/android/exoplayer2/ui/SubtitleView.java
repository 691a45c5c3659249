// Stand-in for ExoPlayer 2.x's SubtitleView (see SimpleExoPlayer): no media is read, so it never has cues to
// show; it keeps the text size that it is given.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public final class SubtitleView extends View {
    private float textSizePx;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedTextSize(int unit, float size) {
        textSizePx = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
    }
}
