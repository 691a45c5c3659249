/*
 * Callback contract for an assessment: submit, cancel, clear, retry and dismiss events, plus
 * updates to its choice list.
 */
package choice.callbacks

import state.ChoiceListener
import com.dratetia.assessment.models.ChoiceItem
import app.dragdrop.DragCallbacks
import player.PlaybackListener

interface AssessmentListener {

    fun onSubmit()
    fun onCancel()
    /**
     * Delivers loaded choices with drag and playback listeners; the choice listener may be null.
     */
    fun onChoicesLoaded(
        choices: ArrayList<ChoiceItem>,
        dragCallbacks: DragCallbacks,
        playbackListener: PlaybackListener,
        choiceItemListener: ChoiceListener?
    )
    fun onClear()
    fun onRetry()
    fun onDismiss()
    fun onItemsUpdated(items:ArrayList<ChoiceItem>)
}
