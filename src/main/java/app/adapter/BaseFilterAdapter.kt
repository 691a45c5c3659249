package app.adapter

/**
 * Base of the glossary list adapter: remembers which row is speaking its audio, and forgets it when
 * playback completes.
 */
open class BaseFilterAdapter<T> {
    var activeSpeakPosition: Int = -1

    fun notifyActiveSpeakReset() {
        activeSpeakPosition = -1
    }
}
