package cursor;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;

/**
 * Told by a text view's selection cursors while the reader drags them: the views and holders
 * that show selectable text carry the selection on to their next text and open the selection
 * menu when a cursor is let go.
 */
public interface CursorStateListener {

    /** A cursor of the view moved; x and y are its position in the view, rawX and rawY on screen. */
    void onCursorStateChanged(SelectableTextView view, int x, int y, int rawX, int rawY);

    /** A cursor was let go at x, y; isLeft tells whether it was the start (left) cursor. */
    void onTextSelectionChanged(SelectableTextView view, int x, int y, boolean isLeft);
}
