/*
 * Receives a drawable when a load starts, when it fails and when the resource is ready.
 */
package app.ui.targets

import android.graphics.drawable.Drawable

interface DrawableTarget {
    fun onLoadStarted(placeholder: Drawable?)
    fun onLoadFailed(errorDrawable: Drawable?)
    fun onResourceReady(resource: Drawable?)
}
