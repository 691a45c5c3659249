/*
 * Seek events from a scrubber, registered through ScrubberView.setOnScrubberSeekBarChangeListener.
 * The page, range and label parameters are nullable, so implementations must handle null.
 */
package scrubber

interface ScrubberSeekListener {

    fun onSeekStarted()

    fun onSeekChanged(page: Int, x: Float, y: Float, dx: Float, dy: Float)

    fun onLabelChanged(position: Float, label: String)

    fun onScrubbingChanged(isScrubbing: Boolean)

    fun onPageSelected(page: Int?)

    fun onRangeChanged(start: Int?, end: Int?)

    fun formatPageLabel(i: Int): String?

    fun onHistoryVisibilityChanged(visible: Boolean)

    fun onPageReached(page: Int?)

}
