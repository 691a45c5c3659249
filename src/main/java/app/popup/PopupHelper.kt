package app.popup

import widget.ToolTipUtils
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Shows this layout as a focusable popup at window coordinates x, y, and returns it so the caller
 * can dismiss it.
 */
fun ConstraintLayout.showPopup(
    x: Int,
    y: Int,
): PopupWindow {
    val popUpWindow = PopupWindow(this, WRAP_CONTENT, WRAP_CONTENT, true)
    popUpWindow.width = WRAP_CONTENT
    popUpWindow.height = WRAP_CONTENT
    popUpWindow.isTouchable = true
    popUpWindow.isOutsideTouchable = true
    popUpWindow.isFocusable = true
    // A background drawable lets outside touches reach the popup; transparent keeps it invisible.
    popUpWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    popUpWindow.setTouchInterceptor { view, event ->
        onPopupTouch(popUpWindow, view, event)
    }
    // This layout is the popup's own view and not yet attached, so the anchor is the window of the
    // Activity its (possibly wrapped) context belongs to.
    popUpWindow.showAtLocation(ToolTipUtils.windowView(context) ?: this, Gravity.NO_GRAVITY, x, y)
    return popUpWindow
}

// Any touch dismisses the popup; an outside touch is also forwarded as a click.
private fun onPopupTouch(
    popUpWindow: PopupWindow,
    view: View,
    event: MotionEvent
): Boolean {
    if (event.action == MotionEvent.ACTION_OUTSIDE) {
        view.performClick()
    }
    if (popUpWindow.isShowing) {
        popUpWindow.dismiss()
    }
    // False leaves the event unconsumed, so the popup still handles it.
    return false
}
