/*
 * A WebView that turns vertical overscroll events into three listener callbacks and hides the menu
 * of text-selection action modes. onOverScrolled saves the clamped scroll position as yMax and
 * compares later positions with yMax minus the bottom bar height. setScrollChangeListener supplies
 * that height along with the listener. startedOverScrollingY lets the bottom-reached callback fire
 * once; onScrollChanged clears it on an upward scroll so it can fire again. startActionMode swaps
 * in a callback with no menu actions, and the typed overload swaps it only for floating modes.
 */
package com.melvivik.android.gutenberg.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

public class ReaderWebView extends WebView {

    /**
     * Last scrollY reported with clampedY set, which is the scroll limit; a clamp at the top sets
     * it back to 0.
     */
    private int yMax;
    private int bottombarHeight;
    /**
     * Set when onScrollToBottom fires, so repeated clamped events at the bottom don't fire it
     * again.
     */
    private boolean startedOverScrollingY;

    public interface ReaderWebviewScrollListener {
        void onScrollToBottom();

        void onFixedHeight();

        void onScrollUp();
    }

    ReaderWebviewScrollListener readerWebviewScrollListener;

    public ReaderWebView(Context context) {
        super(context);
    }

    public ReaderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReaderWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ReaderWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

        if (clampedY) {
            yMax = scrollY;
        }

        if (readerWebviewScrollListener != null) {
            // Branches are checked in order. For example, with yMax 2000 and bottombarHeight 150,
            // scrollY 1900 (above 1850) gives onFixedHeight, and 1800 goes to the content-height
            // check. Exactly 1850 matches neither branch.
            if (scrollY > 0 && clampedY && !startedOverScrollingY) {
                // reached bottom
                startedOverScrollingY = true;
                readerWebviewScrollListener.onScrollToBottom();
            } else if (scrollY < (yMax - bottombarHeight)) {
                // inside screen
                int screenHeight = getHeight(); //height of screen
                // getContentHeight is in CSS pixels, so it is scaled by display density to compare
                // it with the view height in device pixels.
                int webViewHeight = (int) Math.floor(getContentHeight() * getResources().getDisplayMetrics().density); // height of webview containing content
                // Example: content 1000 at density 2 gives 2000; with a view height of 1800, 2000
                // - 1800 - 10 = 190 > 10, so onScrollUp fires. The content must exceed the view by
                // more than 20 pixels.
                if(webViewHeight - screenHeight - 10 > 10) { // 10 is a padding
                    // html content greater than screen height is available
                    readerWebviewScrollListener.onScrollUp();
                }
            } else if (scrollY > 0 && scrollY > (yMax - bottombarHeight)) {
                // fixed height
                readerWebviewScrollListener.onFixedHeight();
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical offset; a smaller t means an upward scroll, which re-arms the
        // bottom callback.
        if (t < oldt) {
            startedOverScrollingY = false;
        }
    }

    /**
     * bottombarHeight shrinks the zone near yMax that onOverScrolled treats as the fixed-height
     * area; pass 0 to compare against yMax directly.
     */
    public void setScrollChangeListener(ReaderWebviewScrollListener readerWebviewScrollListener, int bottombarHeight) {
        this.readerWebviewScrollListener = readerWebviewScrollListener;
        this.bottombarHeight = bottombarHeight;
    }

    public ReaderWebviewScrollListener getOnBottomReachedListener() {
        return readerWebviewScrollListener;
    }

    // replaces the callback so that no contextual menu items are shown
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // The caller's callback is ignored. onCreateActionMode returns true so the mode still
        // starts but adds no items, and ending the mode clears focus from this view.
        ActionMode.Callback callbackNew = new ActionMode.Callback() {

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                ReaderWebView.this.clearFocus();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        };
        return super.startActionMode(callbackNew);
    }


    // replaces the callback of the floating action mode so that no menu items are shown
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Only floating toolbars get the empty callback; every other type keeps the caller's
        // callback.
        if (type == ActionMode.TYPE_FLOATING) {
            ActionMode.Callback2 callback2 = new ActionMode.Callback2() {
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    ReaderWebView.this.clearFocus();
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }


            };
            return super.startActionMode(callback2, type);
        } else {
            return super.startActionMode(callback, type);
        }
    }
}
