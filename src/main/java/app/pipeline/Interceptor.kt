package app.pipeline

import app.request.ImageRequest
import app.request.ImageResult
import coil.size.Size

/**
 * A set of image pipeline 'transformations'.
 */
interface Interceptor {
	/** Returns the [ImageResult] for the [request]. */
	suspend fun intercept(chain: Chain): ImageResult

	/**
	 * Gives an interceptor the request and the target size it resolves against.
	 */
	interface Chain {
		val request: ImageRequest
		val size: Size
	}
}
