package assessment.ui4

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * Use this on a view to make it respond to swipe gestures.
 */
abstract class SwipeGestureListener : GestureDetector.OnGestureListener {

    // Minimum distance and velocity a fling needs to be recognized as a swipe
    private val limitSpeed = 250f

    /**
     * A gesture starting with a [MotionEvent.ACTION_DOWN] has been detected.
     */
    override fun onDown(e: MotionEvent): Boolean {
        // If the caller returns the detector's result for ACTION_DOWN, false here can stop the
        // rest of the gesture from arriving, and then no fling is ever seen.
        return false
    }

    /**
     * User has performed a swipe-up gesture.
     * @return true if the swipe-up gesture is consumed, otherwise false
     */
    abstract fun onSwipeUp(): Boolean

    /**
     * User has performed a swipe-down gesture.
     * @return true if the swipe-down gesture is consumed, otherwise false
     */
    abstract fun onSwipeDown(): Boolean

    /**
     * User has performed a swipe-left gesture.
     * @return true if the swipe-left gesture is consumed, otherwise false
     */
    open fun onSwipeLeft(): Boolean = false

    /**
     * User has performed a swipe-right gesture.
     * @return true if the swipe-right gesture is consumed, otherwise false
     */
    open fun onSwipeRight(): Boolean = false

    /**
     * @see GestureDetector.OnGestureListener.onShowPress
     */
    override fun onShowPress(e: MotionEvent) {
    }

    /**
     * @see GestureDetector.OnGestureListener.onSingleTapUp
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * @see GestureDetector.OnGestureListener.onScroll
     */
    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return false
    }

    /**
     * @see GestureDetector.OnGestureListener.onLongPress
     */
    override fun onLongPress(e: MotionEvent) {
    }

    /**
     * @see GestureDetector.OnGestureListener.onFling
     */
    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return handleFling(e1, e2, velocityX, velocityY)
    }

    /**
     * A null start or end event gives false instead of a callback.
     */
    private fun handleFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        var result = false
        if (e1 != null && e2 != null) {
            // Start minus end, so a positive distanceY means the finger moved up, since screen Y
            // grows downward.
            val distanceX = e1.x - e2.x
            val distanceY = e1.y - e2.y
            // limitSpeed is both the minimum distance in px and the minimum velocity in px/s.
            // Vertical checks come first, so a diagonal fling past both thresholds counts as up or
            // down.
            if (distanceY > limitSpeed && abs(velocityY) > limitSpeed) {
                result = onSwipeUp()
            } else if (-distanceY > limitSpeed && abs(velocityY) > limitSpeed) {
                result = onSwipeDown()
            } else if (distanceX > limitSpeed && abs(velocityX) > limitSpeed) {
                result = onSwipeLeft()
            } else if (-distanceX > limitSpeed && abs(velocityX) > limitSpeed) {
                result = onSwipeRight()
            }
        }
        // False when no direction passes both thresholds, or when the matched callback does not
        // consume the swipe.
        return result
    }
}
