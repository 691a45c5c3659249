/*
 * Shows a GlossaryItem in a PopupWindow built around one GlossaryView, and plays the item's audio
 * through a LocalPlayback owned by this object. show binds the view, hooks playerListener to the
 * player and places the window. The view calls back through GlossaryListener for playAudio and
 * close, and playerListener sends playback state back to the view's audio icon. The player is
 * created once with this object. It is stopped and cleared on an outside touch, on dismissal, on
 * close or when the view leaves its window, and after that every playback call here does nothing
 * because each use goes through player?.
 */
package glossary2

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.melvivik.vegareader.glossary.R
import com.dratetia.ada.common.audio.Track

import model.GlossaryItem

import listeners.GlossaryListener

import app.playback3.LocalPlayback
import app.playback3.NoOpPlaybackCallback
import widget.ToolTipUtils

class GlossaryPopup(
        private val context: Context,
        private val focusable: Boolean
) : GlossaryListener {

    /**
     * Replaced with a new window on every show call; other classes can read it, but only this
     * class sets it.
     */
    var popupWindow: PopupWindow? = null
        private set
    /**
     * One view is reused across show calls, so each bind overwrites the previous item's content.
     */
    private val glossaryView: GlossaryView = GlossaryView(context)
    /**
     * Nullable so the release paths can drop it; nothing in this class creates it again.
     */
    private var player: LocalPlayback? = LocalPlayback(context)
    /**
     * Built on the first play request and then kept, so later calls with a different id or
     * audioUrl still play this first track.
     */
    private var audioTrack: Track? = null
    private val playerListener = object : NoOpPlaybackCallback() {
        // Stops the player, then clears both the icon and the item's isAudioPlaying flag so the
        // next tap starts from a clean state.
        override fun onPlaybackCompleted() {
            player?.stop()
            glossaryView.resetAudio()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            super.onPlaybackStateChanged(state)

            // Other states, such as paused, leave the icon as it is.
            when (state?.state) {
                // Audio playing or about to play
                PlaybackStateCompat.STATE_PLAYING,
                PlaybackStateCompat.STATE_CONNECTING,
                PlaybackStateCompat.STATE_BUFFERING -> glossaryView.setAudioActive(true)
                // Audio stopped or failed
                PlaybackStateCompat.STATE_STOPPED,
                PlaybackStateCompat.STATE_ERROR -> glossaryView.setAudioActive(false)
            }
        }
    }

    init {
        // Releases the player when the view is detached, which also covers removals that bypass
        // the dismiss and close paths.
        glossaryView.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {}
                    override fun onViewDetachedFromWindow(view: View) {
                        player?.let {
                            if (it.isPlaying) it.stop()
                        }
                        player = null
                    }
                }
        )
    }

    private fun dismissPopup() {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }

    /**
     * Receives ACTION_OUTSIDE because show sets isOutsideTouchable. Returning false lets every
     * event continue to normal dispatch.
     */
    private fun onTouchInterceptor(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            player?.let {
                if (it.isPlaying) it.stop()
            }
            player = null
            dismissPopup()
        }
        return false
    }

    private fun onPopupDismissed() {
        player?.let {
            if (it.isPlaying) it.stop()
        }
        player = null
    }

    /**
     * Toggles playback. With play true it stops a playing track or starts audioTrack; with play
     * false it always stops.
     */
    override fun playAudio(id: String, audioUrl: String, play: Boolean) {
        if (play) {
            if (audioTrack == null) {
                audioTrack = Track.create(id, 0, "", id, "", Uri.parse(audioUrl))
            }
            if (player?.isPlaying == true) {
                player?.stop()
            } else {
                player?.playTrack(this.audioTrack!!, true, 0)
            }
        } else {
            player?.stop()
        }
    }

    fun pausePlayback() {
        player?.let {
            if (it.isPlaying) it.pause()
        }
    }

    fun show(
            context: Context,
            glossary: GlossaryItem,
            @ColorInt color: Int? = null,
            padding: Int? = null,
            gravity: Int = Gravity.BOTTOM,
            showCloseButton: Boolean = false,
            useHtml: Boolean = true
    ) {
        player?.setCallback(playerListener)
        // The glossary view is the content and the window wraps its size; focusable comes from the
        // constructor.
        popupWindow = PopupWindow(glossaryView, WRAP_CONTENT, WRAP_CONTENT, focusable)
        val backgroundColor = color ?: ContextCompat.getColor(context, R.color.glossary_card_bg)
        glossaryView.bind(glossary, backgroundColor, this, showCloseButton, useHtml)

        // Example: with no padding given and a density of 2.75, 10 * 2.75 = 27.5, which is
        // truncated to 27 px on every side. The density comes from the system display, not from
        // the given context.
        val p = dpToPx(padding ?: 10)

        glossaryView.setPadding(p, p, p, p)
        popupWindow?.let {
            it.isTouchable = true
            it.isOutsideTouchable = true
            it.setTouchInterceptor { view, event -> onTouchInterceptor(view, event) }
            it.animationStyle = R.style.popup_window_animation
            it.isOutsideTouchable = true
            it.update(0, 0, WRAP_CONTENT, WRAP_CONTENT)
            it.setOnDismissListener { onPopupDismissed() }
            // Uses the glossary view itself as the parent when ToolTipUtils returns no window
            // view; gravity places the popup with no offset.
            it.showAtLocation(ToolTipUtils.windowView(context) ?: glossaryView, gravity, 0, 0)
        }
    }

    /**
     * Reached from GlossaryView's close button. It releases the player before dismissing, and the
     * dismissal also runs onPopupDismissed.
     */
    override fun close() {
        player?.let {
            if (it.isPlaying) it.stop()
        }
        player = null
        popupWindow?.dismiss()
    }

    private fun dpToPx(dp: Int): Int =
            (dp * Resources.getSystem().displayMetrics.density).toInt()
}
