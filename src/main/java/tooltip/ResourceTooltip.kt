package tooltip

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.melvivik.vegareader.R

/**
 * The hint shown under the reader's resources menu item. Tapping it dismisses it and tells the listener that the
 * user cancelled it (the reader then stops showing it).
 */
class ResourceTooltip private constructor(private val anchor: View, private val popup: PopupWindow) {

    interface Listener {
        fun onResourceTooltipCanceled()
    }

    fun show() {
        if (!popup.isShowing && anchor.windowToken != null) popup.showAsDropDown(anchor)
    }

    fun dismiss() {
        popup.dismiss()
    }

    class Builder(private val anchor: View) {
        private var cancelable = true
        private var backgroundColor = 0
        private var listener: Listener? = null

        /** Not cancelable: a touch outside leaves the tooltip open. */
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

        fun setViewModel(listener: Listener) = apply { this.listener = listener }

        fun build(): ResourceTooltip {
            val text = TextView(anchor.context).apply {
                setText(R.string.resource_tooltip_text)
                setTextColor(0xFFFFFFFF.toInt())
                setPadding(24, 16, 24, 16)
            }
            val popup = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popup.setBackgroundDrawable(ColorDrawable(backgroundColor))
            popup.isOutsideTouchable = cancelable
            val tooltip = ResourceTooltip(anchor, popup)
            text.setOnClickListener {
                tooltip.dismiss()
                listener?.onResourceTooltipCanceled()
            }
            return tooltip
        }
    }
}
