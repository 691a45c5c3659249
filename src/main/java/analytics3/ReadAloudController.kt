package analytics3

/** Whether the reader is reading aloud (media overlay / narration); the reader clears it as it pauses. */
object ReadAloudController {
    var isActive = false
        private set

    fun setActive(active: Boolean) {
        isActive = active
    }
}
