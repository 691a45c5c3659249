/*
 * Wraps a ContextualOptionsView in an inner PopupWindow and re-exposes its callbacks, so callers
 * register listeners on this object and the view's clicks are relayed through lambdas bound at
 * construction. A show call first styles the view and may load speed options. Then showDelayed
 * sets the layout mode and posts the real placement 100 ms later on a Handler, and hide cancels
 * that post and dismisses. Placement measures the content at its natural size and either puts it
 * above the anchor or at the given offsets with top gravity. A dismissal from any path reaches
 * onDismiss through the window's dismiss listener.
 */
package app.talnovan

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.audio.player.PlayerTheme
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption

class SpeedOptionsPopup(context: Context) : PopupWindow() {
    private val contextualView = ContextualOptionsView(context)
    private lateinit var popupWindow: PopupWindow
    /**
     * A no-argument Handler is bound to the constructing thread's Looper, so delayed shows run on
     * that thread.
     */
    private val showHandler = Handler()

    // Callbacks
    private var onSpeedSelected: ((PlaybackSpeedOption) -> Unit)? = null
    private var onBackClick: (() -> Unit)? = null
    private var onHeaderClick: (() -> Unit)? = null
    private var onTranscriptClick: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    init {
        // These lambdas read this object's fields at click time, so listeners set or replaced
        // after construction still take effect.
        contextualView.setOnSpeedSelected { onSpeedSelected?.invoke(it) }
        contextualView.setOnBackClick { onBackClick?.invoke() }
        contextualView.setOnHeaderClick { onHeaderClick?.invoke() }
        contextualView.setOnTranscriptClick { onTranscriptClick?.invoke() }

        popupWindow = PopupWindow(
            contextualView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            // A background drawable is set so outside touches reach the window, and the
            // transparent color leaves the view's own container background showing.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isTouchable = true
            isOutsideTouchable = true
            isFocusable = true
            // A touch outside the content dismisses the window. Returning false leaves every event
            // to normal dispatch.
            setTouchInterceptor { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss()
                }
                false
            }
            setOnDismissListener { dispatchDismiss() }
        }
    }

    private fun showDelayed(
        anchorView: View,
        isTablet: Boolean,
        xOffset: Int,
        yOffset: Int,
        showUpward: Boolean,
        isCentered: Boolean
    ) {
        contextualView.setContextualMode(isTablet)
        contextualView.requestFocus()
        showHandler.postDelayed(
            {
                // If the anchor has left its window during the 100 ms wait, nothing is shown.
                if (anchorView.isAttachedToWindow) {
                    positionAndShow(showUpward, anchorView, xOffset, yOffset, isCentered)
                }
            },
            100
        )
    }

    private fun positionAndShow(
        showUpward: Boolean,
        anchorView: View,
        xOffset: Int,
        yOffset: Int,
        isCentered: Boolean
    ) {
        // UNSPECIFIED specs yield the content's natural size, which the upward branch needs before
        // the window exists.
        contextualView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Puts the popup's right edge at xOffset plus the anchor width, and its bottom half an
        // anchor height above yOffset. Example: content 200x120, anchor 80x40, xOffset 300 and
        // yOffset 500 give x = 300 - (200 - 80) = 180 and y = 500 - 120 - 20 = 360.
        if (showUpward) {
            val contentWidth = popupWindow.contentView.measuredWidth
            val contentHeight = popupWindow.contentView.measuredHeight
            val size = Size(contentWidth, contentHeight)
            popupWindow.showAtLocation(
                anchorView,
                Gravity.TOP or Gravity.START,
                xOffset - (size.width - anchorView.width),
                yOffset - size.height - (anchorView.height / 2)
            )
        } else {
            // Offsets are applied relative to the chosen gravity, so with CENTER, xOffset shifts
            // the popup from the horizontal center rather than from the left edge.
            val horizontalGravity = if (isCentered) Gravity.CENTER else Gravity.LEFT
            popupWindow.showAtLocation(
                anchorView,
                horizontalGravity or Gravity.TOP,
                xOffset,
                yOffset
            )
        }
    }

    fun showForPlaylist(
        view: View,
        isTablet: Boolean,
        playlistTheme: NewAudioPlaylistTheme,
        speedOptions: ArrayList<PlaybackSpeedOption>? = null,
        xOffset: Int,
        yOffset: Int,
        showUpward: Boolean = false
    ) {
        contextualView.setPlaylistTheme(playlistTheme)
        // The theme reaches the adapter before its data, so the first bind already uses it. With
        // null options, the list keeps whatever it held before.
        speedOptions?.let {
            contextualView.setAdapterPlaylistTheme(playlistTheme)
            contextualView.setAdapter(it)
        }
        // Playlist popups are never centered, and their direction follows showUpward.
        showDelayed(view, isTablet, xOffset, yOffset, showUpward, false)
    }

    fun showForTheme(
        view: View,
        isTablet: Boolean,
        theme: PlayerTheme,
        speedOptions: ArrayList<PlaybackSpeedOption>? = null,
        xOffset: Int,
        yOffset: Int,
        showTranscriptVisible: Boolean = false,
        isCentered: Boolean = false
    ) {
        contextualView.setTheme(theme)
        // Showing the title only goes one way: a false flag does not restore the earlier
        // transcript text.
        if (showTranscriptVisible) {
            contextualView.showTranscriptTitle()
        }
        speedOptions?.let {
            contextualView.setAdapterTheme(theme)
            contextualView.setAdapter(it)
        }
        // The transcript flag also places the popup above the anchor
        showDelayed(view, isTablet, xOffset, yOffset, showTranscriptVisible, isCentered)
    }

    private fun dispatchDismiss() {
        onDismiss?.invoke()
    }

    /**
     * Pending posts are removed before dismissing, so a show queued within the last 100 ms cannot
     * reopen the window after hide.
     */
    fun hide() {
        showHandler.removeCallbacksAndMessages(null)
        popupWindow.dismiss()
    }

    fun setOnBackClick(listener: (() -> Unit)?) {
        onBackClick = listener
    }

    fun setOnHeaderClick(listener: (() -> Unit)?) {
        onHeaderClick = listener
    }

    fun setOnSpeedSelected(listener: ((PlaybackSpeedOption) -> Unit)?) {
        onSpeedSelected = listener
    }

    fun setOnDismiss(listener: (() -> Unit)?) {
        this.onDismiss = listener
    }

    fun setOnTranscriptClick(listener: (() -> Unit)?) {
        onTranscriptClick = listener
    }

    /**
     * Refreshes the options through the adapter without changing list or divider visibility.
     */
    fun setSpeedOptions(speedOptionList: ArrayList<PlaybackSpeedOption>) {
        contextualView.updateOptions(speedOptionList)
    }

    fun setTranscriptVisible(isVisible: Boolean) {
        contextualView.setTranscriptVisible(isVisible)
    }
}
