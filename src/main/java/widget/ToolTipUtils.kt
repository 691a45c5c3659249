package widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Shows a ToolTipView in a popup under the row that asked for it: as wide as the row, starting at
 * the row's screen x, just under the info icon (top); touching outside closes it.
 */
object ToolTipUtils {

    @JvmStatic
    fun show(toolTipView: ToolTipView, rowWidth: Int, anchorLeft: Int, rowScreenX: Int, top: Int): PopupWindow {
        val width = if (rowWidth > 0) rowWidth else ViewGroup.LayoutParams.WRAP_CONTENT
        val popup = PopupWindow(toolTipView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.isOutsideTouchable = true
        toolTipView.setOnClickListener { popup.dismiss() }
        // The row start is the left edge unless the row has no width yet; then the icon's left is.
        val left = if (rowWidth > 0) rowScreenX else anchorLeft
        popup.showAtLocation(windowView(toolTipView.context) ?: toolTipView, Gravity.NO_GRAVITY, left, top)
        return popup
    }

    // The popup needs a view of the activity's window for its token; the tooltip itself is not
    // attached yet. Also used by the other popups shown from their own, unattached view.
    fun windowView(context: Context): View? = when (context) {
        is Activity -> context.window?.decorView
        is ContextWrapper -> windowView(context.baseContext)
        else -> null
    }
}
