/*
 * Lays out the volume popup's content and binds its seek bar to the music stream volume from
 * AudioManager. The bar starts at the current volume with the stream's maximum, and every progress
 * change is written straight back to the stream. VolumePopup calls refreshVolume before each show,
 * applies one of two themes and sizing, and registers itself as the listener that the Escape key
 * notifies.
 */
package app.talnovan

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.media.AudioManager
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import app.audio.player.PlayerTheme
import app.media.binding.ContextualVolumePopupBinding
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme

class VolumeSeekBarView constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val binding: ContextualVolumePopupBinding
    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    interface PopupDismissListener {
        fun onPopupDismiss()
    }

    private var popupDismissListener: PopupDismissListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        binding = ContextualVolumePopupBinding.inflate(inflater, this, true)
        val seekBar = binding.progressBar
        // Progress is set before the listener is attached, so this initial value is not written
        // back to the stream.
        seekBar.progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        seekBar.max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Flags 0 change the volume without showing the system volume UI; fromUser is
                // ignored, so programmatic progress changes are written too.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // Returning false leaves every key, Escape included, to the seek bar's normal handling.
        seekBar.setOnKeyListener(OnKeyListener { v: View?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                popupDismissListener?.onPopupDismiss()
            }
            false
        })
    }

    /**
     * Margins are assigned on the card's existing params only when they are MarginLayoutParams;
     * otherwise nothing changes.
     */
    fun applyHorizontalMargins() {
        val horizontalMargin =
            resources.getDimensionPixelOffset(R.dimen.audio_volume_popup_margin_horizontal)
        (binding.volumeCard.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin =
            horizontalMargin
        (binding.volumeCard.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin =
            horizontalMargin
    }

    fun setContainerWidth(width: Int) {
        val layoutParams = binding.volumeCard.layoutParams
        // The card takes 90% of the given width, truncated: 1080 gives 972.
        layoutParams.width = (width * 0.9).toInt()
        binding.volumeCard.layoutParams = layoutParams
    }

    /**
     * Unlike setTheme, this leaves the seekbarBg tint unchanged.
     */
    fun setPlaylistTheme(playlistTheme: NewAudioPlaylistTheme) {
        binding.volumeContainer.setBackgroundColor(
            ContextCompat.getColor(context, playlistTheme.popupBackgroundColor)
        )
        binding.progressBar.progressBackgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.volumeProgressBackgroundColor))
    }

    fun setTheme(theme: PlayerTheme) {
        binding.volumeContainer.setBackgroundColor(
            ContextCompat.getColor(context, theme.newContextualPopupBackground)
        )
        binding.progressBar.progressBackgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, theme.newContextualSeekBarProgressColor))


        // SRC_ATOP paints the color over only the drawable's opaque pixels, keeping its shape.
        binding.seekbarBg.background.setColorFilter(
            ContextCompat.getColor(context, theme.newContextualSeekBarProgressColor),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    fun refreshVolume() {
        // Because the listener ignores fromUser, this also writes the current volume back to the
        // stream, unchanged.
        binding.progressBar.progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    fun setPopupWindowDismissListener(popupWindowDismissListener: PopupDismissListener) {
        this.popupDismissListener = popupWindowDismissListener
    }

}
