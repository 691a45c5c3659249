package state

/**
 * Told by the choice bottom sheet about its choices: whether any choice is still active, a choice
 * tapped, a choice's playback finished.
 */
interface ChoiceListener {
    fun onStateChanged(hasActiveComponents: Boolean) {}

    fun onChoiceClicked(index: Int) {}

    fun onPlaybackFinished() {}
}
