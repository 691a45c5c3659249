/*
 * Shows a link popover near the selection start of a text view. showFor waits 100 ms and then
 * fills the popover with the URL. It places the popover using the view's text layout, which gives
 * the line and horizontal position of the selection start. The view's screen location and fixed
 * offsets turn that position into screen coordinates. The window shown is an inner PopupWindow
 * built in init, not this object itself. It does not take focus and dismisses itself on a touch
 * outside it.
 */
package notebook.ui2

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.dratetia.ada.notebook.ui.widget.NoteEditText

class PopupMenuWindow(context: Context) : PopupWindow() {

    private val contentView: LinkPopupView
    private lateinit var popupWindow: PopupWindow

    fun showFor(view: View, url: String) {
        // Handler() binds to the calling thread's looper, so showFor must be called from a thread
        // that has one.
        Handler().postDelayed({
                                  showPopupAtSelection(url, view)
                              }, 100)
    }

    private fun showPopupAtSelection(url: String, view: View) {
        contentView.setValue(url)

        // A view that is no kind of TextView falls back to offset 0.
        val selectedStart = (view as? NoteEditText)?.selectionStart
                ?: (view as? EditText)?.selectionStart
                ?: (view as? TextView)?.selectionStart
                ?: 0
        // layout is null for non-text views or before layout, and then every position derived from
        // it below falls back to 0.
        val layout = (view as? NoteEditText)?.layout
                ?: (view as? EditText)?.layout
                ?: (view as? TextView)?.layout
        val selectedLine = layout?.getLineForOffset(selectedStart) ?: 0
        val selectedLineBaseline = layout?.getLineBaseline(selectedLine) ?: 0
        val selectedAscent = layout?.getLineAscent(selectedLine) ?: 0
        val arr = IntArray(2)
        view.getLocationOnScreen(arr)
        val offsetXDisplay = 24
        val offsetYDisplay = 24
        val point = Point()
        // Example: cursor at 120 px within the line, view at screen x 50, gives 120 + 50 + 24 =
        // 194.
        point.x = selectedStart.let { layout?.getPrimaryHorizontal(it)?.toInt() ?: 0 } + arr[0] + offsetXDisplay
        // Baseline plus the negative ascent is the line's top; e.g. baseline 40, ascent -30, view
        // at screen y 300 gives 40 - 30 + 300 + 24 + 48 = 382.
        point.y = selectedLineBaseline + selectedAscent + arr[1] + offsetYDisplay + 48
        // With NO_GRAVITY, x and y are measured from the screen's top-left.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, point.x, point.y)
    }

    init {
        contentView = LinkPopupView(context)
        popupWindow = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false
        ).apply {
            // A transparent background leaves only the popover layout visible while still giving
            // the window a background.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isTouchable = true
            isOutsideTouchable = true
            // Returning false lets the window process every touch as usual, and an outside touch
            // also dismisses it here.
            setTouchInterceptor { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss()
                }
                return@setTouchInterceptor false
            }
        }
    }

    companion object
}
