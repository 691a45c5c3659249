package image.painter

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale

/**
 * Draws an [ImageBitmap] through a [Painter].
 */
public object ImagePainter {

    /**
     * Draws [painter], by default a [BitmapPainter] of [bitmap].
     *
     * @param bitmap image to draw
     * @param modifier [Modifier] used to adjust the layout algorithm or draw decoration content
     * @param painter [Painter] instance to draw
     * @param alignment Optional alignment parameter used to place the [Painter] in the given
     * bounds defined by the width and height. Defaults to [Alignment.Center].
     * @param contentScale Optional scale parameter used to determine the aspect ratio scaling to
     * be used if the bounds are a different size from the intrinsic size of the [Painter].
     * @param contentDescription text used by accessibility services to describe what this image
     * represents. This should always be provided unless this image is used for decorations purpose,
     * and does not represent a meaningful action that a user can take.
     * This text should be localized, such as by using [androidx.compose.ui.res.stringResource] or
     * similar
     * @param alpha Optional opacity to be applied to the [Painter] when it is rendered onscreen
     * @param colorFilter Optional [ColorFilter] to apply for the [Painter] when it is rendered
     * onscreen
     * @param defaults extra options; not used when drawing
     */
    @Composable
    public fun paint(
        bitmap: ImageBitmap,
        modifier: Modifier = Modifier,
        painter: Painter = BitmapPainter(bitmap),
        alignment: Alignment = Alignment.Center,
        contentScale: ContentScale = ContentScale.Fit,
        contentDescription: String,
        alpha: Float = DefaultAlpha,
        colorFilter: ColorFilter? = null,
        defaults: Defaults? = null
    ) {
        // Forwards every argument unchanged. When a painter is passed, that painter is drawn
        // instead of bitmap, which only feeds the default BitmapPainter. defaults is handed along
        // but never affects drawing.
        ImagePainterImpl.paint(
            bitmap = bitmap,
            modifier = modifier,
            painter = painter,
            alignment = alignment,
            contentScale = contentScale,
            contentDescription = contentDescription,
            alpha = alpha,
            colorFilter = colorFilter,
            defaults = defaults
        )
    }
}
