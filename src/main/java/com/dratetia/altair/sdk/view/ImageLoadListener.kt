/*
 * Glide request listener for a FigureView's image that marks the container element highlighted
 * whether the load succeeds or fails.
 */
package com.dratetia.altair.sdk.view

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.dratetia.altair.sdk.util.ViewUtils
import app.content.ContainerElement2 as ContainerElement
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource

class ImageLoadListener(private val element: ContainerElement, private val view: FigureView): RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        element.isHighlighted = true
        view.binding.loadingIndicator.visibility = View.GONE
        // size the image like its container once the container has been laid out
        view.binding.container.postDelayed({
            view.binding.figureImage.layoutParams.width = view.binding.container.width
            view.binding.figureImage.layoutParams.height = view.binding.container.height
            view.binding.figureImage.requestLayout()
        }, 0)
        ViewUtils.tintImageView(view.binding.tintedIcon)
        view.textSelectionListener?.showSelection(view.presenter)
        // Returning false lets Glide still deliver the drawable to its target.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        element.isHighlighted = true
        // Returning false leaves Glide's usual failure handling in place.
        return false
    }

}
