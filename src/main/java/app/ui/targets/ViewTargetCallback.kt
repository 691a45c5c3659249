/*
 * Adds a notification for when the target's view is ready.
 */
package app.ui.targets

import android.view.View

interface ViewTargetCallback<T : View> : ViewTarget<T> {
    fun onViewReady()
}
