/*
 * Shows a GlossaryCardView in a PopupWindow and acts as the card's GlossaryLinkListener, turning
 * audio toggles into LocalPlayback calls and close clicks into window dismissal. setThemeMode only
 * records the mode. Show passes that mode to the card, applies fonts, binds the item, and then
 * builds and places a new window on each call. When playback completes or the card detaches, the
 * player stops and the card's audio icon is reset.
 */
package glossary.card

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.dratetia.ada.common.audio.Track
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.model.GlossaryLinkData
import app.glossary2.GlossaryLinkListener
import app.playback3.LocalPlayback
import app.playback3.NoOpPlaybackCallback
import widget.ToolTipUtils

/**
 * Glossary Popup Window Class.
 */
class GlossaryPopup(private val context: Context, private var showBackground: Boolean) :
    GlossaryLinkListener {
    private val cardView = GlossaryCardView(context)
    private var audioPlayer: LocalPlayback? = LocalPlayback(context)
    private var track: Track? = null
    private var themeMode = 0
    /**
     * Receives the anchor data the card resolves when a glossary link in the definition is tapped.
     */
    private var linkListener: ((GlossaryLinkData) -> Unit)? = null
    var popupWindow: PopupWindow? = null
        private set

    /**
     * Stopping and resetting here clears the card's active flag, so the icon returns to idle and
     * the next tap plays again.
     */
    private val playbackListener = object : NoOpPlaybackCallback() {
        override fun onPlaybackCompleted() {
            audioPlayer?.stop()
            cardView.resetAudio()
        }
    }

    init {
        // Any dismissal detaches the card, so its audio stops there, whatever dismiss listener a
        // caller sets on the window.
        cardView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {}
            override fun onViewDetachedFromWindow(view: View) {
                audioPlayer?.stop()
                cardView.resetAudio()
            }
        })
    }

    override fun onLinkSelected(id: String, audioUrl: String, play: Boolean) {
        if (play) {
            // The track is built on every play from the id and audioUrl passed.
            track =
                Track.create(id, 0, "", id, "", Uri.parse(audioUrl))
            audioPlayer?.playTrack(track!!, true, 0)
        } else {
            // A false flag means the user toggled the audio off.
            audioPlayer?.stop()
        }
    }

    fun show(
        context: Context,
        glossary: GlossaryItem,
        backgroundColor: Int? = null,
        padding: Int? = null,
        gravity: Int = Gravity.BOTTOM,
        showClose: Boolean = true,
        html: Boolean = true
    ) {
        audioPlayer?.setCallback(playbackListener)
        // Each call wraps the same cardView in a new window; showBackground is passed as the
        // focusable flag.
        popupWindow = PopupWindow(
            cardView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            showBackground
        )

        // A supplied color wins over the default resource, and because bind runs after
        // setThemeMode it also replaces the theme background unless it is zero.
        val cardBgColor = backgroundColor ?: ContextCompat.getColor(context, R.color.glossary_card_bg)
        cardView.setThemeMode(themeMode)
        cardView.applyFonts()
        cardView.bind(
            glossary,
            cardBgColor,
            this,
            showClose,
            html
        )

        // Defaults to 10 dp; at density 2.75, for example, 10 dp gives 27.5, which truncates to 27
        // px.
        val paddingPx = (padding ?: 10).dpToPx()

        cardView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
        popupWindow?.isTouchable = true
        popupWindow?.isOutsideTouchable = true
        if (showBackground) {
            popupWindow?.setBackgroundDrawable(ColorDrawable())
        }
        popupWindow?.animationStyle = R.style.popup_window_animation
        popupWindow?.isOutsideTouchable = true
        popupWindow?.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The card itself serves as the anchor when no window view is found for the context.
        popupWindow?.showAtLocation(ToolTipUtils.windowView(context) ?: cardView, gravity, 0, 0)
    }

    override fun onDismiss() {
        // Only a window that exists and is showing is dismissed.
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow?.dismiss()
        }
    }

    /**
     * Uses the system display density; fractional results are truncated toward zero.
     */
    private fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

    override fun onLinkDataLoaded(data: GlossaryLinkData) {
        linkListener?.let { it(data) }
    }

    /**
     * Pauses the card's audio when it is playing (the reader calls this when it pauses).
     */
    fun pausePlayback() {
        // Pausing leaves the card's active flag set, so the next tap on the icon sends a stop.
        audioPlayer?.let { if (it.isPlaying) it.pause() }
    }

    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }
}
