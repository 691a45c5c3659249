/*
 * Records whether the latest touch on any instance landed between the checkbox's left and right
 * total padding, then runs normal checkbox touch handling.
 */
package assessment.ui4

import android.content.Context
import android.view.MotionEvent
import android.widget.CheckBox

class CheckBoxTouchTracker(context: Context) : CheckBox(context) {

    companion object {
        /**
         * This is shared by every instance, so a touch on any checkbox overwrites it.
         */
        private var _touchInside = false
        fun isTouchInside(): Boolean {
            return _touchInside
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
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
