/*
 * Shows one TermDef as a vertical stack of its term, its definition and a star checkbox. setValue
 * fills all three from the item. A star tap writes the checked state back into the bound item,
 * then reports it to the listener under a fixed event source. Taps while no item is bound change
 * nothing and notify no one.
 */
package app.dordalia.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.aquila.common.data.TermDef

/**
 * A term and its definition in a list, with a star that saves the term. Star taps go to the
 * listener, which may be null.
 */
class TermDefView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface TermDefViewListener {
        fun onStarToggled(eventSource: String, termDef: TermDef, isFavorite: Boolean)
    }

    private val termView = TextView(context)
    private val definitionView = TextView(context)
    private val starView = CheckBox(context)
    private var listener: TermDefViewListener? = null
    var value: TermDef? = null
        private set

    init {
        orientation = VERTICAL
        addView(termView)
        addView(definitionView)
        addView(starView)
        starView.setOnClickListener {
            val item = value ?: return@setOnClickListener
            // The item is updated before the listener runs, so the listener already sees the new
            // state in it.
            item.isStarred = starView.isChecked
            listener?.onStarToggled(EVENT_SOURCE, item, starView.isChecked)
        }
    }

    fun setValue(termDef: TermDef?) {
        value = termDef
        termView.text = termDef?.term?.toString()
        definitionView.text = termDef?.definition?.toString()
        // With no item bound, the star shows unchecked.
        starView.isChecked = termDef?.isStarred ?: false
    }

    fun setListener(listener: TermDefViewListener?) {
        this.listener = listener
    }

    companion object {
        const val EVENT_SOURCE = "StudyGuide_TermList"
    }
}
