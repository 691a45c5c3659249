package audio

/**
 * isIntermediate in onMergeFinished is true for the merge after a pause and false for the final
 * merge.
 */
interface RecorderListener {
    /**
     * Called when the recording has started.
     */
    fun onRecordingStarted()

    /**
     * Called when the recording has been resumed.
     */
    fun onRecordingResumed()

    /**
     * Called when the recording has been paused.
     */
    fun onRecordingPaused()

    /**
     * Called when the merging of recordings are complete.
     */
    fun onMergeFinished(success: Boolean, isIntermediate: Boolean)
}
