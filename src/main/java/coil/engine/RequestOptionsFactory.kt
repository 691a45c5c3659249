/*
 * Turns an ImageRequest and a resolved Size into decoding Options, and builds the ErrorResult for
 * a failed request. The requested bitmap config survives only if it passes the transformation
 * check, the hardware check and the sizeResolver's size check; otherwise ARGB_8888 is used. The
 * request's memory cache policy is kept only for network fetches, and RGB_565 is allowed only
 * under narrower conditions than the request asks for.
 */
package coil.engine

import android.graphics.Bitmap
import android.os.Build
import androidx.core.view.ViewCompat
import app.decode.Options
import app.request.CachePolicy
import app.request.ErrorResult
import app.request.ImageRequest
import app.ui.targets.ViewTarget
import app.util.Logger
import app.util.allowInexactSize
import app.util.isHardware
import coil.request.NullRequestDataException
import coil.size.Size

internal class RequestOptionsFactory(
    private val logger: Logger?,
) {

    /**
     * Consulted on every createOptions call through isSizeAllowed, which also receives the logger.
     */
    private val sizeResolver = BitmapSizePolicy.create()

    fun createOptions(request: ImageRequest, size: Size, isNetworkGet: Boolean): Options {
        // Example: a HARDWARE request with no transformations, allowHardware set and a
        // hardware-accelerated attached view keeps HARDWARE if the size is allowed; add one
        // transformation and HARDWARE is not in SUPPORTED_CONFIGS, so ARGB_8888 is used.
        val config = if (isSupportedConfig(request) && isRequestAllowed(request, size)) {
            request.config
        } else {
            Bitmap.Config.ARGB_8888
        }
        // Any non-network fetch gets DISABLED, whatever the request asked for.
        val addedMemoryCachePolicy = if (isNetworkGet) request.memoryCachePolicy else CachePolicy.DISABLED
        // Checked against the final config, so an ALPHA_8 request that fell back to ARGB_8888 can
        // still allow RGB_565.
        val allowRgb565 = request.allowRgb565 &&
            request.transformations.isEmpty() &&
            config != Bitmap.Config.ALPHA_8

        return Options(
            context = request.context,
            config = config,
            colorSpace = request.colorSpace,
            scale = request.scale,
            allowInexactSize = request.allowInexactSize,
            allowRgb565 = allowRgb565,
            diskCachePolicy = request.diskCachePolicy,
            networkCachePolicy = request.networkCachePolicy,
            parameters = request.parameters,
            headers = request.headers,
            tags = request.tags,
            memoryCachePolicy = addedMemoryCachePolicy
        )
    }

    fun errorResult(request: ImageRequest, throwable: Throwable): ErrorResult {
        return ErrorResult(
            drawable = if (throwable is NullRequestDataException) {
                request.fallback
            } else {
                request.error
            },
            request = request,
            throwable = throwable
        )
    }

    private fun isRequestAllowed(request: ImageRequest, size: Size): Boolean {
        // The size check runs only when the config check passes, due to short-circuit evaluation.
        return isConfigAllowed(request, request.config) &&
            sizeResolver.isSizeAllowed(size, logger)
    }

    private fun isSupportedConfig(request: ImageRequest): Boolean {
        // With no transformations any config passes; with transformations only the listed configs
        // pass.
        return request.transformations.isEmpty() || request.config in SUPPORTED_CONFIGS
    }

    /**
     * Non-hardware configs always pass; a hardware config needs allowHardware and is refused only
     * for a view target that is attached to a window without hardware acceleration, so detached
     * views and non-view targets pass.
     */
    fun isConfigAllowed(request: ImageRequest, requestedConfig: Bitmap.Config): Boolean {
        if (!requestedConfig.isHardware) return true
        if (!request.allowHardware) return false

        // The `Bitmap.Config` cannot be `HARDWARE` if the view is in software rendering.
        val target = request.target
        if (target is ViewTarget) {
            val view = target.view
            if (ViewCompat.isAttachedToWindow(view) && !view.isHardwareAccelerated) return false
        }

        return true
    }

    companion object {
        /**
         * RGBA_F16 is listed only from API 26 (O) upward.
         */
        private val SUPPORTED_CONFIGS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            arrayOf(Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16)
        } else {
            arrayOf(Bitmap.Config.ARGB_8888)
        }
    }
}
