/*
 * Declares what a host supplies for interactive content: a view, a thumbnail string or a page
 * Fragment, plus the attaching and detaching of fragments.
 */
package app.highlight2

import androidx.fragment.app.Fragment

import app.content.Element2

import com.melvivik.android.vegareader.model.InteractiveElement
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage

/**
 * Interactive Content Host - Use for managing Interactive Resource Lifecycle
 *
 */
interface InteractiveContentHost {
    /**
     * The result is typed Any?, so callers must check or cast it before use.
     */
    fun createInteractiveView(element: InteractiveElement): Any?
    fun getInteractiveThumbnail(element: Element2): String?
    fun createPageFragment(page: CITBookPage): Fragment?
    fun attachFragment(fragment: Fragment)
    fun detachFragment(fragment: Fragment)
}
