/*
 * Adapts an Android Drawable so Compose can paint it, forwarding alpha, color filter and layout
 * direction to the drawable. Each invalidation from the drawable bumps a snapshot-state counter
 * that onDraw reads, so the drawable's invalidations trigger a Compose redraw. Frames the drawable
 * schedules run on the shared main-thread handler. onRemembered attaches the callback, makes the
 * drawable visible and starts Animatable drawables; onForgotten and onAbandoned undo these steps
 * in reverse order.
 */
package app.drawable2

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/**
 * A [Drawable] to [Painter] wrapper.
 *
 * A [Drawable.Callback] is registered on [onRemembered] and unregistered on [onForgotten] to
 * ensure animated drawables only animate when they are present in the composition.
 *
 * @param drawable The drawable to be wrapped.
 */
internal class DrawableWrapper(
    private val drawable: Drawable,
) : Painter(), RememberObserver {

    init {
        // Bounds start at the intrinsic size so the drawable has bounds before the first draw,
        // which replaces them with the draw size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }

    /**
     * Its value is never used; only the change matters, because onDraw reads it and so is redrawn
     * after each increment.
     */
    private var invalidateCount by mutableStateOf(0)

    /**
     * Lazy, so a single callback instance is reused across every remember and forget cycle.
     */
    private val callback by lazy {
        object : Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) {
                invalidateCount++
            }

            override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
                HandlerHolder.mainHandler.postAtTime(what, `when`)
            }

            override fun unscheduleDrawable(who: Drawable, what: Runnable) {
                HandlerHolder.mainHandler.removeCallbacks(what)
            }
        }
    }

    override val intrinsicSize: Size
        get() = if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            Size(
                drawable.intrinsicWidth.toFloat(),
                drawable.intrinsicHeight.toFloat()
            )
        } else {
            Size.Unspecified
        }

    override fun onRemembered() {
        drawable.callback = callback
        // Passing restart as true asks the drawable to restart any animation from its start when
        // it becomes visible.
        drawable.setVisible(true, true)
        if (drawable is Animatable) drawable.start()
    }

    override fun onForgotten() {
        // Stopping and hiding come before the callback is cleared, reversing the order of
        // onRemembered.
        if (drawable is Animatable) drawable.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        // Drawable.setLayoutDirection exists only from API 23; its return value tells the Painter
        // whether the change needs a redraw.
        if (Build.VERSION.SDK_INT >= 23) {
            val direction = when (layoutDirection) {
                LayoutDirection.Ltr -> View.LAYOUT_DIRECTION_LTR
                LayoutDirection.Rtl -> View.LAYOUT_DIRECTION_RTL
            }
            return drawable.setLayoutDirection(direction)
        }
        return false
    }

    override fun DrawScope.onDraw() {
        val canvas = drawContext.canvas
        // Reading the state makes this draw pass observe drawable invalidations.
        invalidateCount

        drawable.apply {
            // Bounds follow the current draw size, rounded: 99.6 by 50.4 gives 100 by 50.
            setBounds(
                0,
                0,
                size.width.roundToInt(),
                size.height.roundToInt()
            )
            try {
                // Restoring in finally keeps the canvas state intact even if the drawable's draw
                // throws.
                canvas.save()
                draw(canvas.nativeCanvas)
            } finally {
                canvas.restore()
            }
        }
    }

    override fun onAbandoned() {
        // An abandoned observer was never remembered, so the same teardown runs.
        onForgotten()
    }

    override fun applyAlpha(alpha: Float): Boolean {
        // Maps Compose alpha 0..1 onto 0..255: 0.5 gives 127.5, which rounds to 128; out-of-range
        // input is clamped.
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        // A null filter clears the drawable's color filter.
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

}
