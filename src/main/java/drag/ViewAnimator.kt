/*
 * Installs a touch listener that drags a view by changing its translation. The drag can be locked
 * to one axis, kept inside the parent, and snapped to the nearer parent edge on release. A touch
 * becomes a drag only after it moves past the system touch slop.
 */
package drag

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * Lets the reader drag a floating view (the minimised audio player) along its parent. A touch that
 * moves less than the touch slop stays a click.
 */
object ViewAnimator {

    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun makeDraggable(view: View, mode: DragMode, direction: Direction2, keepInParent: Boolean, animate: Boolean) {
        val slop = ViewConfiguration.get(view.context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var startX = 0f
        var startY = 0f
        var dragging = false
        // The drag state lives in this call's closure, so each view keeps its own state. Calling
        // again on the same view replaces the listener.
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX; downY = event.rawY
                    startX = v.translationX; startY = v.translationY
                    dragging = false
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = if (direction == Direction2.VERTICAL) 0f else event.rawX - downX
                    val dy = if (direction == Direction2.HORIZONTAL) 0f else event.rawY - downY
                    // Uses |dx|+|dy| after the axis lock. With a slop of 8, dx 5 and dy 4 give 9
                    // and start a drag, but under VERTICAL the same move counts only 4.
                    if (!dragging && Math.abs(dx) + Math.abs(dy) > slop) dragging = true
                    if (dragging) {
                        var x = startX + dx
                        var y = startY + dy
                        val parent = v.parent as? View
                        if (keepInParent && parent != null) {
                            // Keeps the view's edges inside the parent. With left 100, right 200
                            // and a parent 500 wide, x stays between -100 and 300.
                            x = x.coerceIn(-v.left.toFloat(), (parent.width - v.right).toFloat())
                            y = y.coerceIn(-v.top.toFloat(), (parent.height - v.bottom).toFloat())
                        }
                        v.translationX = x
                        v.translationY = y
                    }
                    dragging
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging && mode == DragMode.SNAP_TO_EDGE) {
                        val parent = v.parent as? View
                        if (parent != null && direction == Direction2.VERTICAL) {
                            // Compares the view's centre with the parent's. Top 300, translationY
                            // -100 and height 100 give 250, which is under 400 for an 800-high
                            // parent, so the view snaps to the top with translationY -300.
                            // HORIZONTAL and BOTH snap sideways instead.
                            val toTop = v.top + v.translationY + v.height / 2 < parent.height / 2
                            val y = if (toTop) -v.top.toFloat() else (parent.height - v.bottom).toFloat()
                            if (animate) v.animate().translationY(y).start() else v.translationY = y
                        } else if (parent != null) {
                            val toStart = v.left + v.translationX + v.width / 2 < parent.width / 2
                            val x = if (toStart) -v.left.toFloat() else (parent.width - v.right).toFloat()
                            if (animate) v.animate().translationX(x).start() else v.translationX = x
                        }
                    }
                    // Returns true after a drag so the release is not also taken as a click.
                    val consumed = dragging
                    dragging = false
                    consumed
                }
                else -> false
            }
        }
    }
}
