package app.ui.sorting

/**
 * How a question view tells its card that its answer changed (every form below means that), or
 * that its content has loaded.
 */
interface AssessmentCardItemUpdate {
    fun onItemUpdated()

    fun notifyItemUpdated() = onItemUpdated()

    fun notifyUpdate() = onItemUpdated()
    fun notifyChanged() = onItemUpdated()

    fun onCardItemUpdated() = onItemUpdated()

    fun onUpdate() = onItemUpdated()

    fun onLoad() {}
}
