/*
 * Callback reporting that the choice under an id has changed.
 */
package choice.callbacks

import com.dratetia.assessment.models.ChoiceItem

interface ChoiceItemCallback {
    fun onChoiceChanged(id: String, choice: ChoiceItem)
}
