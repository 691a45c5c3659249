package image.painter

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import kotlin.LazyThreadSafetyMode

object PainterUtils {
    /** Lazily create a [Handler] for the main thread. */
    private val mainHandlerLazy = lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

    /**
     * The Handler is created on the first call; the lazy takes no lock.
     */
    internal fun mainHandler() = mainHandlerLazy.value


    /**
     * Remembers the [Painter] provided through the [Drawable] parameter. Only a single [Painter]
     * will be created across recompositions, for different instances of [Drawable] this will be
     * recomputed.
     */
    @Composable
    fun rememberPainter(
        drawable: Drawable?,
    ): Painter = remember(drawable) {
        // A null drawable gives a painter that draws nothing. Bitmap and color drawables use
        // Compose painters, and all others are mutated first so alpha, filter and bounds changes
        // stay off shared drawable state.
        when (drawable) {
            null -> EmptyPainter
            is BitmapDrawable -> BitmapPainter(drawable.bitmap.asImageBitmap())
            is ColorDrawable -> ColorPainter(Color(drawable.color))
            else -> DrawablePainter(drawable.mutate())
        }
    }
}
