/*
 * Shows a single text label in a popup above an anchor view, with its background color taken from
 * a PlayerTheme. showWithTheme applies the color and posts the placement 100 ms later on a
 * Handler. hide removes that pending post and dismisses, so calling it within the delay stops the
 * show. setTitle changes the text at any time.
 */
package app.talnovan

import android.content.Context
import android.os.Handler
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import app.audio.player.PlayerTheme
import app.media.binding.ContextualPopupBinding

class TextPopup(private val context: Context) : PopupWindow() {

    private val binding: ContextualPopupBinding =
        ContextualPopupBinding.inflate(LayoutInflater.from(context))

    /**
     * The window is created once from the inflated root and reused for every show.
     */
    private val popupWindow: PopupWindow = PopupWindow(
        binding.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        false
    ).apply { isOutsideTouchable = true }

    private val handler = Handler()

    private fun showAbove(anchor: View?) {
        popupWindow.contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        // Screen coordinates of the anchor's top-left corner, used as the base for both offsets.
        val anchorLocation = IntArray(2)
        anchor?.getLocationOnScreen(anchorLocation)
        val size = Size(
            popupWindow.contentView.measuredWidth,
            popupWindow.contentView.measuredHeight
        )
        // Centers the popup horizontally over the anchor and lifts it by its own height plus half
        // the anchor height. Example: an anchor at (100, 600) that is 80 wide and 40 high, with
        // content 200x50, gives x = 100 - 60 = 40 and y = 600 - 50 - 20 = 530.
        popupWindow.showAtLocation(
            anchor,
            Gravity.TOP or Gravity.START,
            anchorLocation[0] - ((size.width - anchor!!.width) / 2),
            anchorLocation[1] - size.height - (anchor.height / 2),
        )
    }

    /**
     * Shows the popup centered above the anchor view after a short delay
     */
    fun showWithTheme(anchorView: View?, theme: PlayerTheme) {
        binding.popupText.setBackgroundColor(
            ContextCompat.getColor(
                context,
                theme.newContextualFocusablePopupTextBackground
            )
        )
        // Only the placement waits. Text set through setTitle within the 100 ms is still measured
        // and shown.
        handler.postDelayed({ showAbove(anchorView) }, 100)
    }

    fun hide() {
        handler.removeCallbacksAndMessages(null)
        popupWindow.dismiss()
    }

    fun setTitle(title: String) {
        binding.popupText.text = title
    }
}
