package ui

/**
 * What the CITE reader view tells its host besides [reader.ReaderView]: a page scroll that
 * stopped, and a toolbar colour to reset.
 */
interface ReaderCallbacks {
    fun onScrollStopped(finished: Boolean)
    fun resetToolbarColor()
}
