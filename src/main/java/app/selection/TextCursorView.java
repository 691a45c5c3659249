/*
 * Draws one draggable selection handle in its own popup window, which floats over a selectable
 * text view. showAt places the handle relative to the text view, and moveTo repositions it. While
 * the handle is dragged, finger positions are turned into hotspot positions, kept inside the text
 * view's visible area, and reported to the cursor controller. Releases and cancels are reported to
 * the controller as well. isEndHandle tells the controller which end of the selection this handle
 * is.
 */
package app.selection;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;

import cursor.CursorController;
import cursor.CursorStateListener;

public class TextCursorView extends View {
    private SelectableTextView anchorView;
    private Drawable cursorDrawable;
    private CursorController listener;
    private boolean isEndHandle;

    private final PopupWindow popup;


    private int lastX;
    private int lastY;

    /**
     * Extra pixels added to the popup size and the measured size. Nothing is drawn in them,
     * because the drawable sits at the top left.
     */
    private int padding = 20;

    private int drawableHeight;
    private int drawableWidth;

    /**
     * The hotspot is the top centre of the drawable, and it is the point that lands on the given
     * x, y. With a drawable 40 px wide, hotspotX is 20.
     */
    private int hotspotX;
    private int hotspotY;

    private int offsetX;
    private int offsetY;

    private boolean dragging;
    private CursorStateListener stateListener;

    private final int[] windowLocation = new int[2];
    private boolean touchable = true;


    public TextCursorView(CursorController listener, SelectableTextView anchorView, boolean isEndHandle) {
        super(anchorView.getContext());
        this.anchorView = anchorView;
        this.listener = listener;
        this.isEndHandle = isEndHandle;
        cursorDrawable = getResources().getDrawable(R.drawable.cursor);

        popup = new PopupWindow(this);
        popup.setClippingEnabled(false);
        drawableHeight = cursorDrawable.getIntrinsicHeight();
        drawableWidth = cursorDrawable.getIntrinsicWidth();

        popup.setWidth(drawableWidth + padding);
        popup.setHeight(drawableHeight + padding);

        hotspotX = drawableWidth / 2;
        hotspotY = 0;
        invalidate();
    }

    public void hide() {
        this.dragging = false;
        popup.dismiss();
    }

    /**
     * Here x and y are used directly as window positions, minus the hotspot; showAt, by contrast,
     * adds the anchor's offset. The -1 sizes keep the popup's current width and height. Nothing
     * moves unless the popup is showing and isLessScrolled is true.
     */
    public void moveTo(final int x, final int y, boolean isLessScrolled) {
        if (isShowing()) {
            if(isLessScrolled) {
                int xx = x - hotspotX;
                int yy = y - hotspotY;
                popup.update(xx, yy, -1, -1);
            }
        }
    }

    public void showAt(int x, int y) {
        // The anchor's window position is added so that x and y can be given relative to the text
        // view. With the anchor at (10, 200) and hotspotX 20, showAt(100, 50) puts the popup at
        // (90, 250). The same array is reused on every call.
        int[] location = windowLocation;
        anchorView.getLocationInWindow(location);
        location[0] = location[0] + x - hotspotX;
        location[1] = location[1] + y - hotspotY;
        popup.showAtLocation(anchorView, 0, location[0], location[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        cursorDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        cursorDrawable.draw(canvas);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the offset from the touch point to the hotspot, so a raw finger position
                // plus this offset gives the hotspot's screen position. A touch at x 5 with
                // hotspotX 20 gives an offset of 15.
                offsetX = hotspotX - (int) event.getX();
                offsetY = hotspotY - (int) event.getY();

                lastX = rawX + offsetX;
                lastY = rawY + offsetY;

                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int x = rawX + offsetX;
                int y = rawY + offsetY;


                // Keep the dragged cursor inside the visible area of the text view
                Rect mTextContainerRect = new Rect();
                anchorView.getGlobalVisibleRect(mTextContainerRect);

                // A point past an edge is pulled one pixel inside the visible rectangle, not onto
                // the edge itself.
                if (x > mTextContainerRect.right) {
                    x = mTextContainerRect.right - 1;
                }
                if (y > mTextContainerRect.bottom) {
                    y = mTextContainerRect.bottom - 1;
                }
                if (x < mTextContainerRect.left) {
                    x = mTextContainerRect.left + 1;
                }
                if (y < mTextContainerRect.top) {
                    y = mTextContainerRect.top + 1;
                }


                // The controller receives both the new and the previous hotspot positions, so
                // lastX and lastY are updated only after this call.
                if (listener != null) {
                    listener.onCursorMoved(this, x, y, lastX, lastY);
                }
                lastX = x;
                lastY = y;

                break;
            case MotionEvent.ACTION_UP:
                // A release reports the raw finger position, not the hotspot-adjusted one.
                if (listener != null) {
                    listener.onCursorReleased(anchorView, rawX, rawY,isEndHandle);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) listener.onCursorDragCancelled();
                break;
        }

        // Consuming each event while touchable keeps the rest of the gesture coming to this view.
        return true;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public boolean isEndHandle() {
        return isEndHandle;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = drawableWidth + padding;
        int height = drawableHeight + padding;
        setMeasuredDimension(width, height);
    }

    public void setOnCursorStateChangedListener(CursorStateListener on_cursor_state_changed_listener) {
        this.stateListener = on_cursor_state_changed_listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

}
