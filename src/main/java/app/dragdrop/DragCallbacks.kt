package app.dragdrop

import android.view.View

/**
 * A generic interface for tracking drag and drop handling on any score-able
 * activity.
 */
interface DragCallbacks {

    // region Various drop/drag callbacks.

    /**
     * Notifies receivers that the drag operation has ended.
     */
    fun onDropped()

    /**
     * Notifies receivers that a drag operation has started.
     */
    fun onDragStarted()

    /**
     * Notifies receivers that a bin item was dropped onto the target whose tag matches it.
     */
    fun onReturnedToBin()

    /**
     * Notifies receivers that a drag has moved and is at the provided location.
     *
     * @param x The x position of the point.
     * @param y The y position of the point.
     * @param view The [View] the drag is over.
     */
    fun onDragLocation(x: Int?, y: Int?, view: View?)

    /**
     * Notifies receivers that a drag has moved and is at the provided location
     */
    fun onDragMoved(x: Int?, y: Int?)

    /**
     * Notifies any receivers that a drag operation has entered the
     * drop target with the given [tag].
     *
     * @param tag The tag of the target associated with the drag operation.
     */
    fun onDragEntered(tag: String)

    /**
     * Notifies any receivers of the [tag] of the target an item was dropped onto.
     *
     * @param tag The tag of the target associated with the drag operation.
     */
    fun onTagDragged(tag: String)

    // endregion

    // region Matching View Callbacks.

    /**
     * Notifies any receivers that an item from the answer bin has been moved
     * into the given drop target containing the [tag] view in a Matching View.
     *
     * @param item The text of the dragged item.
     * @param tag The tag of the target associated with the drag operation.
     */
    fun onMatchDropped(item: String, tag: String)

    /**
     * Notifies the receiver when an answer has been moved into the answers bin.
     *
     * @param item The text of the dragged item.
     */
    fun onBinDropped(item: String)

    // endregion

    // region Sorting View Callbacks.

    /**
     * Notifies any receivers that an item from the answer bin has been moved
     * into the given drop target containing the [tag] view in a Sorting activity.
     *
     * @param item The answer part of the dragged item.
     * @param tag The tag of the target associated with the drag operation.
     * @param index The index part of the dragged item.
     */
    fun onSortDropped(item: String, tag: String, index: Int)

    // endregion

    // region Vocabulary/Labeling View Callbacks.

    /**
     * Notifies receivers that a vocabulary item has been dropped onto a sentence.
     *
     * @param item The text of the dragged item.
     * @param label The label of the dragged clip.
     */
    fun onVocabDropped(item: String, label: String)

    /**
     * Notifies receivers that a non-bin item has been dropped onto the bottom sheet.
     *
     * @param answer The label of the dragged clip.
     */
    fun onLabelDropped(answer: String)

    /**
     * Notifies receivers that an item carrying the given [index] has been dropped.
     */
    fun onIndexDropped(index: Int)

    // endregion
}
