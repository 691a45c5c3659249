package app.highlight2

import com.melvivik.android.gutenberg.model.SyleVikInfo

/**
 * Receives the read-along (SyleVik) data of a page once the host has fetched it.
 */
fun interface SyleVikDataHandler {
    fun onPageSyleVikData(pageId: String, syleVikInfo: SyleVikInfo)
}
