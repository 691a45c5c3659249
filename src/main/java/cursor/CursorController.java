package cursor;

import android.view.ViewTreeObserver;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;

import app.selection.TextCursorView;

/**
 * The two selection handles of a selectable text view. setSelection marks a range in the view's
 * default selection colour and shows a handle at each end; dragging a handle moves that end of the
 * range, and letting it go reports the selection to the view's cursor listener.
 */
public class CursorController implements ViewTreeObserver.OnTouchModeChangeListener {
    private final SelectableTextView textView;
    private final TextCursorView startCursor;
    private final TextCursorView endCursor;
    private final int[] position = new int[2];
    private CursorStateListener listener;
    private boolean cursorActive;
    private int start = -1;
    private int end = -1;

    public CursorController(SelectableTextView textView) {
        this.textView = textView;
        startCursor = new TextCursorView(this, textView, false);
        endCursor = new TextCursorView(this, textView, true);
    }

    /**
     * Replaces the range this controller marked before (if any) with start..end and shows both
     * handles at its ends. The range must run forward.
     */
    public void setSelection(int start, int end) {
        assert start <= end : "selection " + start + ".." + end;
        mark(start, end);
        cursorActive = true;
        textView.computeStartCursorPosition(start, textView.getScrollX(), textView.getScrollY(), position);
        show(startCursor, position);
        textView.computeEndCursorPosition(end, textView.getScrollX(), textView.getScrollY(), position);
        show(endCursor, position);
    }

    private void mark(int start, int end) {
        if (this.start >= 0) {
            textView.removeSelection(this.start, this.end);
        }
        this.start = start;
        this.end = end;
        textView.addSelectionWithDefaultColorAndLength(start, end - start, false, false);
    }

    private static void show(TextCursorView cursor, int[] pos) {
        if (pos[0] < 0) {
            return;
        }
        if (cursor.isShowing()) {
            cursor.hide();
        }
        cursor.showAt(pos[0], pos[1]);
    }

    /**
     * A handle was dragged to x, y (window coordinates). The end it stands for follows the touch,
     * never crossing the other end, and the handle is moved onto the new offset.
     */
    public void onCursorMoved(TextCursorView cursor, int x, int y, int lastX, int lastY) {
        int offset = textView.getTouchOffset(x, y, cursor.isEndHandle() ? end : start);
        if (offset < 0) {
            return;
        }
        if (cursor.isEndHandle()) {
            if (offset > start && offset != end) {
                mark(start, offset);
            }
            textView.computeEndCursorPosition(end, textView.getScrollXInternal(), textView.getScrollYInternal(), position);
        } else {
            if (offset < end && offset != start) {
                mark(offset, end);
            }
            textView.computeStartCursorPosition(start, textView.getScrollXInternal(), textView.getScrollYInternal(), position);
        }
        cursor.moveTo(position[0], position[1], true);
        if (listener != null) {
            listener.onCursorStateChanged(textView, position[0], position[1], x, y);
        }
    }

    /** A handle was let go: the listener gets the final selection. */
    public void onCursorReleased(SelectableTextView view, int rawX, int rawY, boolean isEndHandle) {
        if (listener != null) {
            listener.onTextSelectionChanged(view, rawX, rawY, !isEndHandle);
        }
    }

    /** A drag was cancelled: the selection stays as the last move left it. */
    public void onCursorDragCancelled() {
    }

    public void setStartCursorTouchable(boolean touchable) {
        startCursor.setTouchable(touchable);
    }

    public void setOnCursorStateChangedListener(CursorStateListener listener) {
        this.listener = listener;
        startCursor.setOnCursorStateChangedListener(listener);
        endCursor.setOnCursorStateChangedListener(listener);
    }

    /** Turning the cursor off hides both handles. */
    public void setCursorActive(boolean cursorActive) {
        this.cursorActive = cursorActive;
        if (!cursorActive) {
            startCursor.hide();
            endCursor.hide();
        }
    }

    public boolean isCursorActive() {
        return cursorActive;
    }

    public boolean isCursorVisible() {
        return startCursor.isShowing() || endCursor.isShowing();
    }

    /** Leaving touch mode (keyboard or trackball) hides the handles. */
    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        if (!isInTouchMode) {
            setCursorActive(false);
        }
    }
}
