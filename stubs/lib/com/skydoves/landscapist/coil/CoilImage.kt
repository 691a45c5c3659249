// Stand-in for Landscapist's CoilImage (com.github.skydoves:landscapist-coil 1.x). The registry serves only
// landscapist-coil 2.x, which needs Coil 2, and the build has Coil 1.4 (see the README): this composable
// hands the loading to Coil 1.4's image painter and shows the given loading, failure or placeholder content
// over it while the image is not there.
package com.skydoves.landscapist.coil

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import coil.compose.ImagePainter
import coil.compose.rememberImagePainter

@Composable
fun CoilImage(
    imageModel: Any?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    placeHolder: ImageBitmap? = null,
    error: ImageBitmap? = null,
    loading: @Composable (BoxScope.() -> Unit)? = null,
    failure: @Composable (BoxScope.() -> Unit)? = null,
) {
    val painter = rememberImagePainter(data = imageModel)
    Box(modifier) {
        // The painter is always laid out and drawn: Coil starts the request once it knows the size.
        Image(painter, contentDescription, Modifier.matchParentSize(), contentScale = contentScale)
        when (painter.state) {
            is ImagePainter.State.Success -> Unit
            is ImagePainter.State.Error -> when {
                failure != null -> failure()
                error != null -> Image(error, contentDescription, Modifier.matchParentSize(), contentScale = contentScale)
            }
            else -> when {
                loading != null -> loading()
                placeHolder != null -> Image(placeHolder, contentDescription, Modifier.matchParentSize(), contentScale = contentScale)
            }
        }
    }
}
