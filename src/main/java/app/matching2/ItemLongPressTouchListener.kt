/*
 * Passes every touch event the RecyclerView offers for interception to a GestureDetector. On a
 * long press, the inner listener finds the item view under the touch point and gives that view and
 * its adapter position to the listener. It never claims a touch, so scrolling and clicks keep
 * working.
 */
package app.matching2

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports long presses on the items of a [RecyclerView] to an [OnItemLongPressListener].
 */
class ItemLongPressTouchListener(
    context: Context,
    recycleView: RecyclerView,
    listener: OnItemLongPressListener?
) : RecyclerView.OnItemTouchListener {
    private val listener: OnItemLongPressListener?
    private val gestureDetector: GestureDetector

    init {
        this.listener = listener
        gestureDetector = GestureDetector(context, GestureListener(recycleView))
    }

    /**
     * Returning false leaves the gesture with the RecyclerView. The detector only observes it.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    private inner class GestureListener(private val recyclerView: RecyclerView) :
        GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            // Presses outside any child, or with no listener, are ignored. The position may be
            // RecyclerView.NO_POSITION.
            if (child != null && listener != null) {
                listener.onItemLongPress(child, recyclerView.getChildAdapterPosition(child))
            }
        }
    }
}
