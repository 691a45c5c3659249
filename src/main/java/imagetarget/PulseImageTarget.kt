package imagetarget

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide target for the reader's audio pulse icons: shows the loaded drawable and starts it when it
 * animates (the pulse is an animation-list drawable).
 */
class PulseImageTarget(view: ImageView) : DrawableImageViewTarget(view) {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        if (resource is Animatable) {
            resource.start()
        }
    }
}
