package assessment.ui4

import android.content.Context
import android.view.MotionEvent
import android.widget.RadioButton

/**
 * Track touch event which is inside the radio button.
 * To ignore any touch happening outside the clickable text/padding
 *
 */
class RadioButtonTouchTracker(context: Context) : RadioButton(context) {

    companion object {
        /**
         * Shared by every instance. It holds the result for the most recent touch on any of these
         * radio buttons.
         */
        private var _touchInside = false
        fun isTouchInside(): Boolean {
            return _touchInside
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Recomputed on every touch event, including moves and release, before the default click
        // handling runs.
        _touchInside = !isTouchInLeftPadding(event) && !isTouchInRightPadding(event)
        return super.onTouchEvent(event)
    }

    private fun isTouchInLeftPadding(event: MotionEvent): Boolean {
        return event.x <= totalPaddingLeft
    }

    private fun isTouchInRightPadding(event: MotionEvent): Boolean {
        return event.x >= width - totalPaddingRight
    }
}
