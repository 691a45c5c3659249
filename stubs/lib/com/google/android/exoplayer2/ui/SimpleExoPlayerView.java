// Stand-in for ExoPlayer 2.x's SimpleExoPlayerView (see SimpleExoPlayer): the player decodes no video, so
// this view shows only its subtitle view; it holds the player and control dispatcher that it is given and
// tells its visibility listener when its (invisible) controls are shown or hidden, hiding them again after
// the show timeout.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.SimpleExoPlayer;

public final class SimpleExoPlayerView extends FrameLayout {
    private final SubtitleView subtitleView;
    private final Runnable hideAction = this::hideController;
    private SimpleExoPlayer player;
    private ControlDispatcher controlDispatcher = new DefaultControlDispatcher();
    private PlaybackControlView.VisibilityListener visibilityListener;
    private boolean useController = true;
    private boolean controllerVisible;
    private int controllerShowTimeoutMs = 5000;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This only stores the player. ExoPlayer's view also attaches the player to a video surface
     * and to the subtitle view and registers listeners, and none of that happens here.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * The dispatcher is kept, but nothing here calls it, since the view has no control buttons.
     */
    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher != null ? controlDispatcher : new DefaultControlDispatcher();
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) hideController();
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
        if (controllerVisible) showController();
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void showController() {
        if (!useController) return;
        removeCallbacks(hideAction);
        if (controllerShowTimeoutMs > 0) postDelayed(hideAction, controllerShowTimeoutMs);
        if (!controllerVisible) {
            controllerVisible = true;
            if (visibilityListener != null) visibilityListener.onVisibilityChange(View.VISIBLE);
        }
    }

    public void hideController() {
        removeCallbacks(hideAction);
        if (controllerVisible) {
            controllerVisible = false;
            if (visibilityListener != null) visibilityListener.onVisibilityChange(View.GONE);
        }
    }
}
