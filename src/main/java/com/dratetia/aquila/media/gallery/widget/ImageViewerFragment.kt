/*
 * Shows a list of images as swipeable pages in a ViewPager, opening at a given page and styled by
 * a theme and a white-background flag. newInstance packs these values into the arguments, and
 * onCreate reads them back. onViewCreated builds the adapter, restores the caption and overlay
 * flags after recreation, shows or hides the action bar to match, and reports page changes to the
 * listener. setCaptionCollapsed and setOverlayVisible keep the adapter and the page views already
 * built in step. They use pager, so they work only after onViewCreated. setCaptionCallback must
 * run before onViewCreated, because the adapter takes the callback only when it is built.
 */
package com.dratetia.aquila.media.gallery.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.allViews
import androidx.viewpager.widget.ViewPager
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem

class ImageViewerFragment : BaseLightboxFragment() {

    companion object Factory {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters
         *
         * @return A new instance of fragment ImageViewerFragment.
         */
        fun newInstance(items: List<ImageItem>, lastQuestion: Int, theme: UserPreferenceTheme, addWhiteBackground: Boolean) =
            com.dratetia.aquila.media.gallery.widget.ImageViewerFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("ImageViewerFragment.imageItems", ArrayList(items))
                    putParcelable("ImageViewerFragment.THEME", theme)
                    putBoolean("ImageViewerFragment.ADD_WHITE_BACKGROUND", addWhiteBackground)
                    // The start page is stored under the "isLastQuestion" key, and onCreate reads
                    // that key back into startPosition, so the two key strings must stay
                    // identical.
                    putInt("ImageViewerFragment.isLastQuestion", lastQuestion)
                }
            }
    }

    /**
     * Filled from the arguments in onCreate; when it is null, no adapter is built and the pager
     * stays empty.
     */
    private var items: List<ImageItem>? = null
    private var startPosition = 0
    /**
     * captionCollapsed and overlayVisible start as false and true, and only saved state or the two
     * setters change them.
     */
    private var captionCollapsed = false
    private var overlayVisible = true
    private var captionCallback: ImageLightboxView.Callback2? = null
    private var theme: UserPreferenceTheme? = null
    private var addWhiteBackground: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            items = it.getParcelableArrayList("ImageViewerFragment.imageItems")
            startPosition = it.getInt("ImageViewerFragment.isLastQuestion")
            theme = it.getParcelable("ImageViewerFragment.THEME")
            addWhiteBackground = it.getBoolean("ImageViewerFragment.ADD_WHITE_BACKGROUND")
        }
    }

    /**
     * Only the two UI flags are saved here; the items, start page and theme come back from the
     * arguments when the fragment is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("ImageViewerFragment.isCaptionCollapsed", captionCollapsed)
        outState.putBoolean("ImageViewerFragment.isShowOverlay", overlayVisible)
        super.onSaveInstanceState(outState)
    }

    private var adapter: ImageLightboxPagerAdapter? = null

    protected lateinit var pager :ImageLightboxViewPager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pager = view.findViewById(R.id.pager)
        // When items are present, theme must also have been supplied, because theme!! throws
        // otherwise.
        adapter = if (items != null) ImageLightboxPagerAdapter(items!!, captionCallback, theme!!, addWhiteBackground) else null

        if(savedInstanceState != null) {
            captionCollapsed = savedInstanceState.getBoolean("ImageViewerFragment.isCaptionCollapsed")
            overlayVisible = savedInstanceState.getBoolean("ImageViewerFragment.isShowOverlay")
        }

        // The host activity must be an AppCompatActivity, or this cast throws.
        if (overlayVisible) (activity as AppCompatActivity).supportActionBar?.show() else (activity as AppCompatActivity).supportActionBar?.hide()

        adapter?.captionVisible = captionCollapsed
        adapter?.overlayVisible = overlayVisible

        // The adapter gets its flags before it is attached, so the first pages are created with
        // the restored state.
        pager.adapter = adapter
        pager.currentItem = startPosition

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                listener?.onPageChanged(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // The listener is added after currentItem is set, so onPageSelected does not fire for the
        // starting page; this posted call reports that page once the pending view work has run.
        pager.post({ notifyCurrentPage(this) })
    }

    fun setCaptionCollapsed(isCollapsed:Boolean){
        captionCollapsed = isCollapsed

        adapter?.captionVisible = isCollapsed

        //hiding captions in non-visible full screen images
        pager.allViews.forEach { view ->
            (view as? ImageLightboxView)?.let {
                // Relies on each ImageLightboxView's tag holding its page position as an Int; a
                // view with any other tag makes this cast throw.
                if((it.tag as Int) != pager.currentItem){
                    it.setCaptionState(isCollapsed)
                }
            }
        }
    }

    fun setOverlayVisible(isVisible:Boolean){
        overlayVisible = isVisible

        adapter?.overlayVisible = isVisible

        pager.allViews.forEach { view ->
            (view as? ImageLightboxView)?.let {
                if((it.tag as Int) != pager.currentItem){
                    it.setOverlayVisibility(isVisible)
                }
            }
        }
    }

    private fun notifyCurrentPage(lightboxFragment: ImageViewerFragment) {
        // Reads the pager of the fragment passed in, which onViewCreated always passes as this.
        if (listener != null) listener!!.onPageChanged(lightboxFragment.pager.currentItem)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image_viewer, container, false)
    }

    fun setCaptionCallback(callBack: ImageLightboxView.Callback2) {
        this.captionCallback = callBack
    }
}
