/*
 * A Painter that draws nothing and has an unspecified size, so it takes whatever size its layout
 * gives it.
 */
package image.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

internal object EmptyPainter : Painter() {
    override fun DrawScope.onDraw() = Unit

    override val intrinsicSize: Size get() = Size.Unspecified
}
