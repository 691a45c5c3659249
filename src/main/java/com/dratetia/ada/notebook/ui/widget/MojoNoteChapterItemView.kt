/*
 * A row that shows a chapter's title, with a blue tick when the chapter is selected, and reports
 * clicks to an OnChapterClickListener. Assigning chapterItem fills the title, tick image and
 * accessibility text. A tap anywhere on the item goes to the listener.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.ui3.ActionButtonAccessibilityDelegate
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem

class MojoNoteChapterItemView @kotlin.jvm.JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleText: AppCompatTextView
    private val checkableView: AppCompatImageView
    private val rootView: ConstraintLayout

    /**
     * A non-null item is bound only when it is not equal to the current one. Null is stored
     * without clearing the views, which keep showing the last item.
     */
    var chapterItem: ChapterItem? = null
        set(newValue) {
            newValue?.run {
                if (field != newValue) {
                    bindChapterItem(this)
                }
            }
            field = newValue
        }

    private val clickListener : OnClickListener = OnClickListener {
        onItemClicked(it)
    }

    init {
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.view_mojo_notebook_chapter_item, this, true)
        titleText = rootView.findViewById(R.id.chapter_title)
        checkableView = rootView.findViewById(R.id.chapter_checkable_view)
        this.rootView = rootView.findViewById(R.id.root)
        // inflate with attachToRoot true returns this view itself, so the click listener covers
        // the whole item and not just the inner root.
        rootView.setOnClickListener(clickListener)
    }

    private fun bindChapterItem(item: ChapterItem) {
        val chapterName: String
        // Only the exact title "No chapter" is replaced by the localized string; any other title
        // is shown as it is.
        if (item.title == "No chapter") {
            chapterName = resources.getString(R.string.create_note_title_no_chapter)
        } else {
            chapterName = item.title
        }
        titleText.text = chapterName
        val id : Int
        if (item.isSelected) {
            id = R.drawable.ic_mojo_notebook_tick_blue_24dp
        } else {
            // Resource id 0 clears the image, so unselected rows show no tick.
            id = 0
        }
        checkableView.setImageResource(id)
        val accessibleText =
            if (item.isSelected) resources.getString(R.string.notebook_filter_applied)
            else getResources().getString(R.string.notebook_filter_not_applied);
        // The description combines the chapter name with an applied or not-applied phrase, and the
        // delegate then presents the row as an action button.
        rootView.setContentDescription(resources.getString(R.string.ally_notebook_selection_state, chapterName, accessibleText))
        ViewCompat.setAccessibilityDelegate(rootView, ActionButtonAccessibilityDelegate(rootView))
    }

    private fun onItemClicked(view: View) {
        // Always reports true, whatever the item's isSelected value is.
        listener?.onChapterClicked(view, true)
    }

    /**
     * While null, clicks are ignored.
     */
    var listener : OnChapterClickListener? = null

    interface OnChapterClickListener {
        /**
         * @param view The clicked chapter item
         */
        fun onChapterClicked(view : View, selected : Boolean)
    }
}
