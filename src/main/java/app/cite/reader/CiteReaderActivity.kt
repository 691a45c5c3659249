package app.cite.reader

import androidx.appcompat.app.AppCompatActivity
import listener2.LocalPlayback

/**
 * Base of a screen that shows CITE pages: the format a page's content comes in, and the one audio
 * row player that may play at a time (an audio row hands its new player here; the one before it
 * stops, and the current one pauses when the screen does).
 */
open class CiteReaderActivity : AppCompatActivity() {

    enum class ContentFormat { JSON, XHTML }

    private var contextualPlayer: LocalPlayback? = null

    fun setContextualPlayer(player: LocalPlayback) {
        if (contextualPlayer !== player) {
            contextualPlayer?.stop()
        }
        contextualPlayer = player
    }

    override fun onPause() {
        super.onPause()
        contextualPlayer?.pause()
    }
}
