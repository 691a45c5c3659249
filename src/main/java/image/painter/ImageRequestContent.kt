package image.painter

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.Flow
import s.f_2

/**
 * Loads an image through [request] and draws its states with [content].
 */
public object ImageRequestContent {

    /**
     * Forwards all arguments unchanged to ImageRequestContentImpl.load.
     */
    @Composable
    public fun <T> load(
        key: T,
        request: suspend () -> Flow<ImageState>,
        modifier: Modifier,
        content: @Composable f_2.(ImageState) -> Unit
    ) {
        ImageRequestContentImpl.load(key, request, modifier, content)
    }
}
