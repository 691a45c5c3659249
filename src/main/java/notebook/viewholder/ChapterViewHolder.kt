/*
 * Shows a chapter row, drawn by NotebookHeaderView, and toggles its expanded state on click. bind
 * stores the ids, title and selection and draws the header; each click flips the stored selection,
 * redraws the header and reports the new state to the callback. bind must run before any click,
 * because the lateinit fields throw if read unset.
 */
package notebook.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import notebook.ui2.NotebookHeaderView

class ChapterViewHolder(
    v: View,
    onItemClick: ((
        headerItemView: View, courseOrBookApid: String, sectionApid: String, sectionTitle: String,
        isSelected: Boolean
    ) -> Unit)?
) :
    RecyclerView.ViewHolder(v),
    CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private val onItemClick: ((
        headerItemView: View, courseOrBookApid: String, sectionApid: String, sectionTitle: String,
        isSelected: Boolean
    ) -> Unit)? = onItemClick
    private lateinit var courseOrBookId: String
    private lateinit var chapterId: String
    private lateinit var chapterTitle: String
    private var checked: Boolean = true

    fun bind(
        courseOrBookApid: String?,
        sectionApid: String?,
        sectionTitle: String?,
        isSelected: Boolean
    ) {
        // toString() on a null String? gives the text "null" rather than throwing.
        this.courseOrBookId = courseOrBookApid.toString()
        // Throws NullPointerException when the title is null, unlike the two ids.
        this.chapterTitle = sectionTitle!!
        this.chapterId = sectionApid.toString()
        this.checked = isSelected

        // The cast holds for holders built by create, which passes a NotebookHeaderView.
        with(this.itemView as NotebookHeaderView) {
            bindHeader(ChapterTitle = sectionTitle, expanded = isSelected)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClick: ((
                headerItemView: View?, courseOrBookApid: String?, sectionApid: String?,
                sectionTitle: String?, isSelected: Boolean
            ) -> Unit)?
        ): ChapterViewHolder {
            // A callback taking nullable parameters is accepted where non-null ones are expected,
            // since function types are contravariant in their parameters.
            return ChapterViewHolder(
                NotebookHeaderView(parent.context), onItemClick
            )
        }
    }

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(header: View?) {
        // Example: bound with isSelected = true, one click redraws the header collapsed and passes
        // false to the callback.
        checked = !checked
        with(this.itemView as NotebookHeaderView) {
            bindHeader(
                ChapterTitle = this@ChapterViewHolder.chapterTitle,
                expanded = this@ChapterViewHolder.checked
            )
        }
        onItemClick?.invoke(this.itemView, courseOrBookId, chapterId, chapterTitle, checked)
    }

    override fun onCheckedChanged(checkbox: CompoundButton?, isChecked: Boolean) {

    }

}
