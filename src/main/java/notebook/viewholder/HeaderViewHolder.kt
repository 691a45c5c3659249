/*
 * Shows the root header row of a course or book, drawn by NotebookHeaderView with isRoot set, and
 * toggles its expanded state on click. bind stores the id, title and selection and draws the
 * header; each click flips the stored selection, redraws it and passes the new state to the
 * callback. bind must run before any click, since the lateinit fields throw if unset.
 */
package notebook.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import notebook.ui2.NotebookHeaderView

class HeaderViewHolder(
    v: View,
    onItemClick: ((
        headerItemView: View, courseOrBookApid: String, sectionTitle: String, isSelected: Boolean
    ) -> Unit)?
) :
    RecyclerView.ViewHolder(v),
    CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private val onItemClick: ((
        headerItemView: View, courseOrBookApid: String, sectionTitle: String, isSelected: Boolean
    ) -> Unit)? = onItemClick
    private lateinit var courseOrBookId: String
    private lateinit var headerTitle: String
    private var checked: Boolean = true

    fun bind(
        courseOrBookApid: String?,
        sectionTitle: String?,
        isSelected: Boolean
    ) {
        // Throws NullPointerException for a null title, while a null id becomes the text "null".
        this.headerTitle = sectionTitle!!
        this.courseOrBookId = courseOrBookApid.toString()
        this.checked = isSelected

        with(this.itemView as NotebookHeaderView) {
            // isRoot is passed on every draw, both here and after a click.
            bindHeader(ChapterTitle = sectionTitle, expanded = isSelected, isRoot = true)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClick: ((
                headerItemView: View?, courseOrBookApid: String?, sectionTitle: String?,
                isSelected: Boolean
            ) -> Unit)?
        ): HeaderViewHolder {
            // The callback from create has nullable parameters, which is still accepted for the
            // non-null constructor type through parameter contravariance.
            return HeaderViewHolder(
                NotebookHeaderView(parent.context), onItemClick
            )
        }
    }

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(header: View?) {
        // Example: bound as collapsed (false), one click redraws it expanded and passes true.
        checked = !checked
        with(this.itemView as NotebookHeaderView) {
            bindHeader(
                ChapterTitle = this@HeaderViewHolder.headerTitle,
                expanded = this@HeaderViewHolder.checked,
                isRoot = true
            )
        }
        onItemClick?.invoke(this.itemView, courseOrBookId, headerTitle, checked)
    }

    override fun onCheckedChanged(checkbox: CompoundButton?, isChecked: Boolean) {

    }

}
