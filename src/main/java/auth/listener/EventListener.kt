/*
 * Callbacks through which a listener receives progress, state results, messages, warnings, volume
 * changes, and completion, cancellation, retry or failure notices.
 */
package auth.listener

import player.model.PlayerState

interface EventListener {

    fun onProgress(progress: Double)

    fun onResult(result: PlayerState)

    fun onMessage(message: String)

    fun onWarning(warning: String)

    fun onComplete()

    fun onCancel(reason: String)

    fun onRetry(reason: String)

    fun onVolumeChange(volume: Double)

    fun onFailure(message: String)

}
