/*
 * Keeps the settings screen's state (speed, two toggles, theme and optional UI configuration) in
 * fields and redraws from them in refresh, which every setter calls. Taps on the speed buttons and
 * toggles first update that state and then report the new value through a single listener slot.
 * The close icon reports all three values at once. Setters called from code change the display but
 * fire no listener, so the host can restore saved values without getting its own callbacks back.
 */
package com.melvivik.audiobook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.playback2.PlaybackSpeed
import app.playback2.StepDirection
import audiobook.PlaylistUtils
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioSettingsUIConfiguration
import com.melvivik.audiobook.ui.theme.AudiobookTheme

/**
 * The player's settings screen: playback speed one step down or up, "pause at end of page" and
 * read-along toggles with their "new" badges, and a close icon that hands the chosen values back
 * to the playlist view.
 */
class DLEMojoAudioSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The starting values (normal speed, pause-at-end off, read-along on) are what refresh draws
     * during init, until the host calls the setters.
     */
    private var currentPlaybackSpeed = PlaybackSpeed.NORMAL
    private var pauseAtEndOfPageToggle = false
    private var readAlongToggle = true
    private var theme = AudiobookTheme.LIGHT
    /**
     * Null, or a field of -1 in it, means the theme's colour is used instead.
     */
    private var uiConfiguration: DLEAudioSettingsUIConfiguration? = null
    private var tablet = false

    /**
     * The arguments arrive as (pause-at-end, read-along, speed), in that order.
     */
    private var onDone: ((Boolean, Boolean, PlaybackSpeed) -> Unit)? = null
    private var onPauseAtEndChanged: ((Boolean) -> Unit)? = null
    private var onReadAlongChanged: ((Boolean) -> Unit)? = null
    private var onSpeedChanged: ((StepDirection, PlaybackSpeed) -> Unit)? = null

    private val header: TextView
    private val speedText: TextView
    private val reduceSpeedButton: ImageView
    private val increaseSpeedButton: ImageView
    private val pauseAtEndToggleView: ImageView
    private val readAlongToggleView: ImageView

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this FrameLayout;
     * every findViewById below depends on that and must come after it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.dle_view_mojo_audio_settings, this, true)
        header = findViewById(R.id.audioSettingsHeader)
        speedText = findViewById(R.id.playback_speed)
        reduceSpeedButton = findViewById(R.id.reduceSpeedButton)
        increaseSpeedButton = findViewById(R.id.increaseSpeedButton)
        pauseAtEndToggleView = findViewById(R.id.toggle_pause_at_end)
        readAlongToggleView = findViewById(R.id.toggle_read_along)

        // The new speed is one step from the current one, as given by PlaylistUtils; the step
        // direction is passed on with it.
        reduceSpeedButton.setOnClickListener {
            changeSpeed(StepDirection.DECREASE, PlaylistUtils.previousPlaybackSpeed(currentPlaybackSpeed))
        }
        increaseSpeedButton.setOnClickListener {
            changeSpeed(StepDirection.INCREASE, PlaylistUtils.nextPlaybackSpeed(currentPlaybackSpeed))
        }
        // The state is flipped before the listener runs, so the listener receives the new value,
        // not the old one.
        pauseAtEndToggleView.setOnClickListener {
            setPauseAtEndOfPageToggle(!pauseAtEndOfPageToggle)
            onPauseAtEndChanged?.invoke(pauseAtEndOfPageToggle)
        }
        readAlongToggleView.setOnClickListener {
            setReadAlongToggle(!readAlongToggle)
            onReadAlongChanged?.invoke(readAlongToggle)
        }
        // Reads the fields when tapped, so it reports whatever the taps and setters last left
        // there.
        findViewById<View>(R.id.closeIcon).setOnClickListener {
            onDone?.invoke(pauseAtEndOfPageToggle, readAlongToggle, currentPlaybackSpeed)
        }
        // Without this call the views would show the layout's own content instead of the default
        // state.
        refresh()
    }

    /**
     * The setter redraws first, so the speed text is already updated when the listener runs.
     */
    private fun changeSpeed(direction: StepDirection, speed: PlaybackSpeed) {
        setCurrentPlaybackSpeed(speed)
        onSpeedChanged?.invoke(direction, speed)
    }

    /**
     * Redraws everything from the fields. It is cheap enough to call after any single change,
     * which is why each setter simply calls it.
     */
    private fun refresh() {
        speedText.text = currentPlaybackSpeed.tag
        // A theme icon of -1 falls back to the bundled light and sepia toggle drawables.
        val toggleOn = if (theme.toggleOnIcon != -1) theme.toggleOnIcon else R.drawable.ic_audiobook_toggle_on_light_and_sephia_theme
        val toggleOff = if (theme.toggleOffIcon != -1) theme.toggleOffIcon else R.drawable.ic_audiobook_toggle_off_light_and_sephia_theme
        pauseAtEndToggleView.setImageResource(if (pauseAtEndOfPageToggle) toggleOn else toggleOff)
        readAlongToggleView.setImageResource(if (readAlongToggle) toggleOn else toggleOff)
        val config = uiConfiguration
        // Both the configuration's value and the theme's value are colour resource ids, resolved
        // by ContextCompat.getColor; a configuration that is null or holds -1 leaves the theme's
        // colour in place.
        val background = config?.backgroundColor?.takeUnless { it == -1 } ?: theme.settingsScreenBackgroundColor
        setBackgroundColor(ContextCompat.getColor(context, background))
        // The same header colour is used for the speed value as well.
        val textColor = ContextCompat.getColor(context, config?.headerTextColor?.takeUnless { it == -1 } ?: theme.textColor)
        header.setTextColor(textColor)
        speedText.setTextColor(textColor)
    }

    fun getCurrentPlaybackSpeed(): PlaybackSpeed = currentPlaybackSpeed

    /**
     * Unlike a button tap, this calls no listener.
     */
    fun setCurrentPlaybackSpeed(speed: PlaybackSpeed) {
        currentPlaybackSpeed = speed
        refresh()
    }

    fun getPauseAtEndOfPageToggle(): Boolean = pauseAtEndOfPageToggle

    fun setPauseAtEndOfPageToggle(isToggle: Boolean) {
        pauseAtEndOfPageToggle = isToggle
        refresh()
    }

    fun getReadAlongToggle(): Boolean = readAlongToggle

    fun setReadAlongToggle(isToggle: Boolean) {
        readAlongToggle = isToggle
        refresh()
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnDoneListener(listener: (Boolean, Boolean, PlaybackSpeed) -> Unit) {
        onDone = listener
    }

    fun setOnPauseAtEndChangedListener(listener: (Boolean) -> Unit) {
        onPauseAtEndChanged = listener
    }

    fun setOnReadAlongChangedListener(listener: (Boolean) -> Unit) {
        onReadAlongChanged = listener
    }

    fun setOnSpeedChangedListener(listener: (StepDirection, PlaybackSpeed) -> Unit) {
        onSpeedChanged = listener
    }

    fun setTheme(theme: AudiobookTheme) {
        this.theme = theme
        refresh()
    }

    fun setUiConfiguration(configuration: DLEAudioSettingsUIConfiguration?) {
        uiConfiguration = configuration
        refresh()
    }

    fun setTablet(tablet: Boolean) {
        this.tablet = tablet
    }

    /**
     * Each badge is looked up by id on every call, and hiding it uses GONE, so it gives up its
     * space.
     */
    fun setShowPlaybackSpeedNewBadge(isShow: Boolean) = showBadge(R.id.playbackSpeedNewBadge, isShow)

    fun setShowPauseAtEndNewBadge(isShow: Boolean) = showBadge(R.id.pauseAtEndPageNewBadge, isShow)

    fun setShowReadAlongNewBadge(isShow: Boolean) = showBadge(R.id.syleVikNewBadge, isShow)

    private fun showBadge(id: Int, isShow: Boolean) {
        findViewById<View>(id).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Disabled buttons ignore taps. The speed text is only dimmed to half opacity because it is
     * never clickable.
     */
    fun setPlaybackSpeedEnable(enabled: Boolean) {
        reduceSpeedButton.isEnabled = enabled
        increaseSpeedButton.isEnabled = enabled
        speedText.alpha = if (enabled) 1f else 0.5f
    }

    fun setPauseAtEndEnabled(enabled: Boolean) {
        pauseAtEndToggleView.isEnabled = enabled
        pauseAtEndToggleView.alpha = if (enabled) 1f else 0.5f
    }

    fun setReadAlongEnabled(enabled: Boolean) {
        readAlongToggleView.isEnabled = enabled
        readAlongToggleView.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * Moves focus to the header and sends a focus event, so accessibility services start reading
     * the screen from its title.
     */
    fun requestFocusAccessibility() {
        header.requestFocus()
        header.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
