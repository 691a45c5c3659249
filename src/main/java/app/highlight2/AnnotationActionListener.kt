/*
 * Declares callbacks for annotation deletion and update, and for a page being opened, scrolled or
 * closed.
 */
package app.highlight2

import app.content.SocialPostLocationData

import com.melvivik.android.vegareader.model.Highlight

/**
 * Annotation Actions
 */
interface AnnotationActionListener {
    fun onAnnotationDeleted(highlight: Highlight)
    fun onPageOpened(url: String)
    fun onPageScrolled(url: String?, scrollY: Int)
    fun onPageClosed(url: String)
    fun onAnnotationUpdated(data: SocialPostLocationData)
}
