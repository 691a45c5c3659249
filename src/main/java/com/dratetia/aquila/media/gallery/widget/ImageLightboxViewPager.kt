/*
 * ViewPager for lightbox pages. It can return the page view at the current item, found through the
 * position tag set by ImageLightboxPagerAdapter. Touch interception from the base class is wrapped
 * so that an IllegalArgumentException is logged and the event is not intercepted.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.media3.Logger2

class ImageLightboxViewPager constructor(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var currentLightboxView: ImageLightboxView? = null

    // The page view is looked up by its tag, which holds the page position
    fun getCurrentView(): ImageLightboxView? {
        val position = currentItem
        return findViewWithTag<View>(position) as? ImageLightboxView
    }

    fun setCurrentView(view: ImageLightboxView?) {
        currentLightboxView = view
    }

    val TAG: String = "ImageLightboxViewPager"

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        try{
            return super.onInterceptTouchEvent(event)
        } catch(e: IllegalArgumentException){
            Logger2.logErrorWithCause(TAG, "Exception", e)
        }
        // Returning false after the exception leaves the gesture to the child views.
        return false
    }
}
