/*
 * Renders a full-width image for the URL held in the image view model's state. ImageViewScreen
 * collects the model's state flow and hands each value to the stateless ImageViewContent.
 * ImageViewContent builds a Coil request for that URL and draws it with the ambient image loader.
 */
package com.melvivik.sdk.mojo.social.main.features.imageview.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.melvivik.sdk.mojo.social.main.features.imageview.internal.ImageViewModel
import com.melvivik.sdk.mojo.social.main.features.imageview.internal.ImageViewState

@Composable
internal fun ImageViewScreen(
    viewModel: ImageViewModel
) {
    // remember keeps the same flow instance across recompositions, so collectAsState keeps one
    // collection instead of restarting it.
    val viewState = remember { viewModel.state }.collectAsState()
    ImageViewContent(viewState.value)
}

@Composable
fun ImageViewContent(viewState: ImageViewState) {
    val imageUrl = viewState.imageUrl

    val imageLoader = LocalImageLoader.current
    val painter = rememberImagePainter(
        ImageRequest.Builder(LocalContext.current)
            .data(imageUrl)
            .build(),
        imageLoader
    )
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.fillMaxWidth()
    )
}
