/*
 * Builds one ImageLightboxView per ViewPager page from a fixed item list. instantiateItem binds
 * the item with the theme and interactive flag, attaches the callback, applies the current overlay
 * and caption flags and adds the view to the container. The view itself serves as the page key.
 * The two visibility flags are read only when a page is created, so changing them affects later
 * pages only.
 */
package com.dratetia.aquila.media.gallery.widget

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.media.gallery.data.ImageItem

open class ImageLightboxPagerAdapter(
        private val items: List<ImageItem>,
        private val callback: ImageLightboxView.Callback2?,
        private val theme: UserPreferenceTheme,
        private val interactive: Boolean
) : PagerAdapter() {

    var captionVisible  = false
    var overlayVisible  = true

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val view = ImageLightboxView(context)
        view.bind(items[position], theme, interactive)
        view.setCallback(callback)
        view.setOverlayVisibility(overlayVisible)
        view.setCaptionState(captionVisible)
        // ImageLightboxViewPager.getCurrentView finds the current page by this position tag.
        view.tag=position;
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val title = items[position].title()
        return title
    }

}
