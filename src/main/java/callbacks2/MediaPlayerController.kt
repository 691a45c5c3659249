package callbacks2

/**
 * Told by the code editor which line the cursor is on, so that the line numbers beside it can
 * highlight that line.
 */
interface MediaPlayerController {
    fun setLineOffset(lineOffset: Int)
}
