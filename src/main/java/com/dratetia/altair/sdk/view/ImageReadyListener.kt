package com.dratetia.altair.sdk.view

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import config.FeatureFlags
import app.content.ContainerElement2 as ContainerElement
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource

/**
 * Marks the element as highlighted when the image request finishes; on success it also
 * hides the loading indicator and, when enabled, shows the pending selection on the [FigureView]
 */
class ImageReadyListener(private val element: ContainerElement, private val view: FigureView): RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        element.isHighlighted = true
        view.binding.loadingIndicator.visibility = View.GONE
        // The pending selection is shown only while the selection feature flag is on.
        if (FeatureFlags.isSelectionEnabled()) {
            // if there's a selection range to perform, do it now
            view.textSelectionListener?.showSelection(view.presenter)
        }
        // Returning false lets Glide still hand the drawable to the target.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // On failure only the flag is set, and the loading indicator is not touched.
        element.isHighlighted = true
        return false
    }

}
