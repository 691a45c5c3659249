/*
 * Draws an Android Drawable as a Compose Painter. Invalidations from the drawable bump a state
 * that onDraw reads, which triggers a redraw. The remember lifecycle attaches the callback and
 * starts any animation, and forgetting or abandoning the painter undoes both. Alpha, color filter
 * and layout direction are pushed into the drawable itself.
 */
package image.painter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/**
 * A [Painter] which draws an Android [Drawable].
 */
class DrawablePainter(
    drawable: Drawable
) : Painter(), RememberObserver {
    val drawable: Drawable = drawable

    // Invalidate will be called from a Drawable.Callback on the main thread. When invalidate
    // is called we increment this State to cause onDraw to be re-run.
    internal var invalidations by mutableStateOf(0)

    /**
     * Created on first use and kept for the painter's whole life, so restart always attaches the
     * same callback instance.
     */
    private val callback: Drawable.Callback by lazy {
        DrawableCallback(this)
    }

    /**
     * A negative intrinsic size means the drawable has none, so its bounds are left alone; onDraw
     * sets the bounds to the draw size anyway.
     */
    init {
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun onRemembered() = restart()

    override fun onAbandoned() = stop()

    override fun onForgotten() = stop()

    /**
     * Attaching the callback before starting lets the animation's first invalidations and
     * scheduled steps reach the painter.
     */
    private fun restart() {
        drawable.callback = callback
        drawable.setVisible(true, true)
        (drawable as? Animatable)?.start()
    }

    /**
     * Runs restart's steps in reverse, detaching the callback last.
     */
    private fun stop() {
        (drawable as? Animatable)?.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }

    override val intrinsicSize: Size
        get() = when {
            drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0 -> {
                Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            }
            else -> Size.Unspecified
        }

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            // Reading this ensures that we invalidate when invalidate is called on the Drawable
            invalidations
            // Bounds follow the current draw size; for example, 99.6 by 40.2 becomes bounds of 0,
            // 0, 100, 40.
            drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
            // save and restore in try/finally keep any canvas changes the drawable makes from
            // leaking into later drawing, even if draw throws.
            try {
                canvas.save()
                drawable.draw(canvas.nativeCanvas)
            } finally {
                canvas.restore()
            }
        }
    }

    override fun applyAlpha(alpha: Float): Boolean {
        // Maps 0..1 to 0..255, so 0.5 gives 128; returning true tells Compose that the painter
        // applied the alpha itself.
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        // setLayoutDirection exists only from API 23; below that, false is returned, so Compose
        // knows the direction was not applied.
        if (Build.VERSION.SDK_INT >= 23) {
            return drawable.setLayoutDirection(
                when (layoutDirection) {
                    LayoutDirection.Ltr -> android.util.LayoutDirection.LTR
                    LayoutDirection.Rtl -> android.util.LayoutDirection.RTL
                }
            )
        }
        return false
    }
}
