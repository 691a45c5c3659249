/*
 * Base fragment for lightbox pages. Once the activity is created, it keeps the host activity as
 * its page-change listener if the activity implements OnPageChangeListener, and null otherwise.
 * onBackPressed returns false, so it never consumes back.
 */
package com.dratetia.aquila.media.gallery.widget

import android.os.Bundle
import androidx.fragment.app.Fragment

open class BaseLightboxFragment: Fragment() {
    protected var listener: OnPageChangeListener? = null
        private set

    companion object {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener = activity as? OnPageChangeListener
    }

    fun onBackPressed(): Boolean {
        return false
    }

    interface OnPageChangeListener {
        fun onPageChanged(position: Int)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
