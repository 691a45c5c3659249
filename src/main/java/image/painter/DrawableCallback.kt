/*
 * Forwards a drawable's callbacks to a DrawablePainter and the main-thread Handler, so animated
 * drawables redraw and run their steps.
 */
package image.painter

import android.graphics.drawable.Drawable

internal class DrawableCallback(private val painter: DrawablePainter) : Drawable.Callback {
    override fun invalidateDrawable(d: Drawable) {
        // Bumping this state makes the painter's onDraw run again.
        painter.invalidations += 1
    }

    override fun scheduleDrawable(d: Drawable, what: Runnable, `when`: Long) {
        PainterUtils.mainHandler().postAtTime(what, `when`)
    }

    override fun unscheduleDrawable(d: Drawable, what: Runnable) {
        PainterUtils.mainHandler().removeCallbacks(what)
    }
}
