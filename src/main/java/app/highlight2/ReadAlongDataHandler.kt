package app.highlight2

import com.melvivik.android.gutenberg.model.ReadAlongInfo

/**
 * Receives the read-along data of a page once the host has fetched it.
 */
fun interface ReadAlongDataHandler {
    fun onPageReadAlongData(pageId: String, readAlongInfo: ReadAlongInfo)
}
