/*
 * Disposal is tied to the view's current request ID, so dispose clears the view's request only
 * while this request is still current, leaving a newer one untouched.
 */
package app.request

import app.ui.targets.ViewTarget
import java.util.UUID

/** An [Disposable] based on [RequestManager] */
internal class RequestDisposable(private val requestId: UUID, private val target: ViewTarget<*>) : Disposable {
    override fun dispose() {
        // Nothing to do.
        if (isDisposed) return
        RequestManager[target.view].clear()
    }

    val isDisposed: Boolean
        get() = RequestManager[target.view].currentRequestId != requestId
}
