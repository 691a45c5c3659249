/*
 * Callback reporting a playback error with its media id, player, code and optional cause.
 */
package data.maintenance

interface ErrorCallback {
    fun onError(mediaId: String, player: MediaPlayerController, errorCode: Int, e: Throwable?)
}
