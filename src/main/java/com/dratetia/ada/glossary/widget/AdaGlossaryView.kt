/*
 * Hosts an inflated glossary screen inside a FrameLayout and lets callers restyle its title text
 * and background colors through setters. A LocalPlayback player is created each time the view
 * attaches to a window and is wired to one callback object. On detach, the player is stopped and
 * dropped. The callback records the latest playback state. On completion, it clears the audio flag
 * of the item at currentIndex and asks the adapter to reset its active speak marker. setThemeMode
 * turns a mode number into a color set and applies it through applyThemeColors.
 */
package com.dratetia.ada.glossary.widget

import app.glossary.GlossaryAdapter
import android.content.Context
import android.graphics.Typeface
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryItem
import app.glossary.ui.GlossaryScreenBinding
import app.playback3.LocalPlayback
import app.playback3.NoOpPlaybackCallback
import glossary.FontScaler

class AdaGlossaryView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null,
                      defStyleAttr: Int = 0) : FrameLayout(mContext, attrs) {

    /**
     * Inflating with attachToParent set to true adds the layout as this view's child during
     * construction, so binding views exist before any setter runs.
     */
    private val binding: GlossaryScreenBinding =
        GlossaryScreenBinding.inflate(LayoutInflater.from(context), this, true)
    private var player: LocalPlayback? = null  // guaranteed non-null between onAttachedToWindow and onDetachedFromWindow calls
    /**
     * Last integer state reported by the player callback; it stays 0 until the first change
     * arrives.
     */
    private var playbackState: Int = 0
    /**
     * Position in items whose audio flag the completion callback clears.
     */
    private var currentIndex: Int = 0
    private var anchor: GlossaryAdapter? = null
    private var themeMode = 0

    /**
     * Resolves each color resource id against the view's context, then paints the container
     * background, list background and title text.
     */
    private fun applyThemeColors(containerColor: Int, listColor: Int, titleColor: Int, extraColor: Int) {
        binding.glossaryContainer.setBackgroundColor(
            ContextCompat.getColor(context, containerColor)
        )
        binding.glossaryList.setBackgroundColor(
            ContextCompat.getColor(context, listColor)
        )
        binding.glossaryTitle.setTextColor(
            ContextCompat.getColor(context, titleColor)
        )
    }


    /**
     * Builds a fresh player on every attach and registers the callback before the superclass hook
     * runs.
     */
    override fun onAttachedToWindow() {
        // playbackCallback is declared lower in the class, but its initializer runs during
        // construction, so it is set before any attach.
        player = LocalPlayback(context).apply {
            setCallback(playbackCallback)
        }
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // Stops playback before releasing the reference; the next attach creates a new player
        // rather than reusing this one.
        player?.stop()
        player = null
        super.onDetachedFromWindow()
    }

    private val items = ArrayList<GlossaryItem>()

    private val limit = 100

    fun getFirstVisibleItemUrn(): String? {
        return null
    }

    /**
     * Resets the title to bold sans-serif first, then lets FontScaler apply its typeface over
     * that.
     */
    fun setFont(font: Int) {
        binding.glossaryTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        FontScaler.applyTypeface(context, binding.glossaryTitle)
    }


    /**
     * Restoring the heading dimension in pixels first means every call starts from the same base
     * size before FontScaler applies the scale.
     */
    fun setScaleValue(scale: Float) {
        binding.glossaryTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.ada_glossary_heading_text_size)
        )
        FontScaler.applyTextScale(binding.glossaryTitle, scale)
    }

    fun setLineSpacing(spacing: Float) {
    }

    fun setCharacterCase(allCaps: Boolean) {
        binding.glossaryTitle.setAllCaps(allCaps)
    }

    /**
     * Modes 2 through 9 each have their own set; any other value, such as 0 or 1, falls back to
     * white with the default title color. Within every set, the container, list and extra colors
     * use one resource. For example, mode 3 uses the black preferences color for all three and a
     * black title color.
     */
    fun setThemeMode(mode: Int) {
        themeMode = mode
        when (mode) {
            2 -> applyThemeColors(
                R.color.ada_glossary_reading_preferences_sepia_color,
                R.color.ada_glossary_reading_preferences_sepia_color,
                R.color.ada_glossary_title_sepia,
                R.color.ada_glossary_reading_preferences_sepia_color,
            )

            3 -> applyThemeColors(
                R.color.ada_glossary_reading_preferences_black_color,
                R.color.ada_glossary_reading_preferences_black_color,
                R.color.ada_glossary_title_black,
                R.color.ada_glossary_reading_preferences_black_color,
            )


            4 -> applyThemeColors(
                R.color.ada_glossary_mojo_sepia_bg_color,
                R.color.ada_glossary_mojo_sepia_bg_color,
                R.color.ada_glossary_mojo_white_header_color,
                R.color.ada_glossary_mojo_sepia_bg_color,
            )

            5 -> applyThemeColors(
                R.color.ada_glossary_mojo_night_bg_color,
                R.color.ada_glossary_mojo_night_bg_color,
                R.color.ada_glossary_mojo_night_title,
                R.color.ada_glossary_mojo_night_bg_color,
            )

            6 -> applyThemeColors(
                R.color.ada_mojo_white_background,
                R.color.ada_mojo_white_background,
                R.color.ada_glossary_mojo_white_header_color,
                R.color.ada_mojo_white_background,
            )

            7 -> applyThemeColors(
                R.color.ada_mojo_white_background,
                R.color.ada_mojo_white_background,
                R.color.ada_glossary_global_app_white_header_color,
                R.color.ada_mojo_white_background,
            )

            8 -> applyThemeColors(
                R.color.ada_glossary_mojo_sepia_bg_color,
                R.color.ada_glossary_mojo_sepia_bg_color,
                R.color.ada_glossary_global_app_white_header_color,
                R.color.ada_glossary_mojo_sepia_bg_color,
            )

            9 -> applyThemeColors(
                R.color.ada_glossary_mojo_night_bg_color,
                R.color.ada_glossary_mojo_night_bg_color,
                R.color.ada_glossary_global_app_black_header_color,
                R.color.ada_glossary_mojo_night_bg_color,
            )

            else -> applyThemeColors(
                R.color.white,
                R.color.white,
                R.color.glossaryTitleColor,
                R.color.white
            )

        }
    }

    /**
     * A single instance serves every player this view creates and writes straight into the view's
     * fields.
     */
    private val playbackCallback = object : NoOpPlaybackCallback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            // Keeps only the integer state code from the PlaybackStateCompat.
            playbackState = state.state
        }

        override fun onPlaybackCompleted() {
            // player is null once the view has been detached
            player?.stop()
            // currentIndex must be a valid index of items here; otherwise ArrayList throws
            // IndexOutOfBoundsException.
            items[currentIndex].isAudioActive = false
            // Runs only when an adapter is set.
            anchor?.notifyActiveSpeakReset()
        }
    }

    companion object
}
