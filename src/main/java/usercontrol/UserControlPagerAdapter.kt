package usercontrol

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.media2.GalleryItemView
import com.dratetia.aquila.media.uca.data.Gallery
import com.dratetia.aquila.media.uca.data.UserControlAnimationData

/**
 * Pager adapter showing the gallery items of the user control data
 */
internal class UserControlPagerAdapter(
        private val userControlData: UserControlAnimationData?,
        private val userControlImageLoadListener: ImageLoadListener,
        private val callback: GalleryItemView.PlaybackCallback?,
        private var autoPlay: Boolean,
        private var startScale: Float,
        private var endScale: Float,
        private var alpha: Float
) : PagerAdapter() {
    /**
     * Both stay 0 until setDimensions is called. Only pages instantiated after that call get the
     * new size.
     */
    private var width = 0
    private var height = 0

    fun setDimensions(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /**
     * Pages that already exist keep the scale they were built with. Only later instantiateItem
     * calls use the new value.
     */
    fun setStartScale(startScale: Float) {
        this.startScale = startScale
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val galleryView = GalleryItemView(container.context)
        // position stays below getCount(), which is the gallery size, so this lookup stays in
        // range. It is null only when the data or its gallery is null.
        val gallery: Gallery? = userControlData?.gallery?.get(position)
        galleryView.loadGallery(gallery, autoPlay, startScale, endScale, alpha, width, height)
        galleryView.setCallback(callback)
        galleryView.tag = position
        // Reports the page as loaded as soon as its view is built, without waiting for the image
        // itself.
        userControlImageLoadListener.onImageLoaded(position, true)
        container.addView(galleryView)
        galleryView.tag = position
        return galleryView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount() = userControlData?.gallery?.size ?: 0

    /**
     * The page key is the view itself, and View uses identity equality, so only that exact
     * instance matches.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    /**
     * Interface to get informed about the load of an image
     */
    interface ImageLoadListener {
        /**
         * Informs the listener about the load of the image at the position
         * @param position the position of the image
         * @param status true if the image was loaded
         */
        fun onImageLoaded(position: Int, status: Boolean)
    }

    companion object {

    }
}
