package assessment.ui4

import android.view.View
import android.view.ViewGroup

/**
 * The inline panel of choices for a blank; one is open at a time, and resetting the choice
 * selector closes it.
 */
class ChoicePanel private constructor() {
    private var panelView: View? = null

    fun dismiss() {
        panelView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        panelView = null
    }

    companion object {
        private val instance = ChoicePanel()

        fun getInstance(): ChoicePanel = instance
    }
}
