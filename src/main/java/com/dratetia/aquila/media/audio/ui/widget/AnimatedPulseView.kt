/*
 * Shows a pulse icon that either runs a frame animation or sits still as a static 24dp frame, in a
 * purple or a default variant. Callers drive it through setPulsing, which records the new state
 * and hands off to updateDrawable. The pulsing flag and the cached AnimationDrawable are the state
 * the two share.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.dratetia.aquila.media.R

class AnimatedPulseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var pulsing = false
    /**
     * Loaded on the first pulsing update and then reused, so the color chosen at that moment stays
     * with the animation on later starts.
     */
    private var animation: AnimationDrawable? = null
    var amazonPollyEnabled = false

    /**
     * Synchronized on the view so two callers can't both see a null animation and load it twice. A
     * drawable that isn't an AnimationDrawable leaves the field null, and the previous image stays
     * in place while pulsing.
     */
    @Synchronized
    private fun updateDrawable(purple: Boolean) {
        if (pulsing) {
            if (animation == null)
                animation = ContextCompat.getDrawable(
                    context,
                    if (purple) purplePulseIcon else pulseIcon
                ) as? AnimationDrawable
            animation?.let {
                setImageDrawable(it)
                animation!!.start()
            }
        } else {
            animation?.stop()
            setImageResource(if (purple) purplePulseIcon24dp else pulseIcon24dp)
        }
    }

    fun setPulsing(isPulsing: Boolean, purple: Boolean) {
        // A state change starts or stops the animation. An unchanged state leaves a running pulse
        // and only sets the static 24dp icon on a still view.
        if (isPulsing != pulsing) {
            pulsing = isPulsing
            updateDrawable(purple)
        } else if (!pulsing) {
            setImageResource(if (purple) purplePulseIcon24dp else pulseIcon24dp)
        }
    }

    init {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        // pulsing is still false here, so this only sets the static icon, and the flag is false at
        // construction, so it is the default color.
        updateDrawable(amazonPollyEnabled)
    }

    companion object {
        private val pulseIcon = R.drawable.ic_animated_pulse
        private val pulseIcon24dp = R.drawable.ic_animated_pulse_1_24dp
        private val purplePulseIcon = R.drawable.ic_animated_pulse_purple
        private val purplePulseIcon24dp = R.drawable.ic_animated_pulse_purple_1_24dp
    }

}
