/*
 * Shows a VolumeSeekBarView inside an inner PopupWindow at a given position, after applying a
 * player or playlist theme. Both show methods set the theme, then showAt re-reads the current
 * volume and posts the actual show 100 ms later on a Handler. dismissPopup cancels that pending
 * show before closing, and the seek bar's Escape key reaches it through onPopupDismiss. Every
 * close of the inner window runs the dismiss callback.
 */
package app.talnovan

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.audio.player.PlayerTheme
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme

class VolumePopup(context: Context, width: Int) : PopupWindow(), VolumeSeekBarView.PopupDismissListener {
    private var dismissCallback: (() -> Unit)? = null
    private val volumeView: VolumeSeekBarView = VolumeSeekBarView(context)
    private var popupWindow: PopupWindow
    /**
     * Holds the last scheduled show so dismissPopup can remove it; pendingShow is cleared once the
     * show runs.
     */
    private var showHandler: Handler? = null
    private var pendingShow: Runnable? = null
    init {
        volumeView.setPopupWindowDismissListener(this)
        // A width of zero or less makes the popup fill its parent
        popupWindow = PopupWindow(volumeView,
            if (width <= 0) ViewGroup.LayoutParams.MATCH_PARENT else width,
            ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        // Returning false lets the touch continue to be handled; only ACTION_OUTSIDE closes the
        // popup.
        popupWindow.setTouchInterceptor(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                popupWindow.dismiss()
            }
            false
        })
        popupWindow.setOnDismissListener {
            dismissCallback?.invoke()
        }
    }

    override fun onPopupDismiss() {
        dismissPopup()
    }

    fun dismissPopup() {
        // Dismissing within the 100 ms delay removes the queued show, so the popup does not appear
        // afterwards.
        pendingShow?.let { showHandler?.removeCallbacks(it) }
        pendingShow = null
        popupWindow.dismiss()
    }

    // Sets the callback run when the popup is dismissed
    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    fun setContainerWidth2(width: Int) {
        volumeView.setContainerWidth(width)
    }

    fun updateMargins() {
        volumeView.applyHorizontalMargins()
    }

    fun showWithPlaylistTheme(
        view: View,
        playlistTheme: NewAudioPlaylistTheme,
        x: Int,
        y: Int,
        centerInScreen: Boolean = false,
    ) {
        volumeView.setPlaylistTheme(playlistTheme)
        showAt(view, x, y,centerInScreen)
    }

    fun showWithTheme(
        view: View,
        theme: PlayerTheme,
        x: Int,
        y: Int,
        centerInScreen: Boolean = false,
    ) {
        volumeView.setTheme(theme)
        showAt(view, x, y, centerInScreen)
    }

    private fun showAt(view: View, x: Int, y: Int, centerInScreen: Boolean) {
        volumeView.refreshVolume()
        // The no-argument Handler uses the calling thread's Looper, so showAt must run on a thread
        // that has one, such as the main thread.
        val handler = Handler()
        val show = Runnable {
            pendingShow = null
            // The anchor may have left its window during the delay; in that case nothing is shown.
            if (!view.isAttachedToWindow) return@Runnable
            volumeView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            popupWindow.showAtLocation(view, (if (centerInScreen) Gravity.CENTER else Gravity.LEFT) or Gravity.TOP, x, y)
        }
        showHandler = handler
        pendingShow = show
        handler.postDelayed(show, 100)
    }
}
