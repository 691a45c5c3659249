/*
 * Header row for one notebook section, built by inflating its layout into itself and keeping its
 * label, icon and divider. bindHeader fills all three for one section. Three fixed English titles
 * are swapped for string resources, and any other title is shown as given. The expanded flag
 * chooses the icon image and its spoken description. The root flag chooses the label's text size
 * and whether the divider shows.
 */
package notebook.ui2

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import app.ui3.HeadingAccessibilityDelegate
import com.dratetia.ada.notebook.R

class NotebookHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr) {

    var labelTextView: AppCompatTextView
    var icon: AppCompatImageView
    var divider: View

    init {
        LayoutInflater
                .from(context)
                .inflate(R.layout.view_mojo_notebook_item_header, this, true)

        labelTextView = findViewById(R.id.chapterHeaderText)
        icon = findViewById(R.id.image_collapse_expand)
        divider = findViewById(R.id.divider)
    }

    /**
     * Every call sets text, icon, description, text size and divider visibility, so a reused view
     * keeps nothing from its previous binding.
     */
    fun bindHeader(ChapterTitle: String, expanded: Boolean, isRoot: Boolean = false) {
        labelTextView.text = when (ChapterTitle) {
            "New Notes" -> labelTextView.resources.getString(R.string.mojo_notebook_header_new_notes)
            "Other Notes" -> labelTextView.resources.getString(R.string.mojo_notebook_filter_other_notes)
            "Old Notes" -> labelTextView.resources.getString(R.string.mojo_notebook_header_legacy_notes)
            else -> ChapterTitle
        }
        // A new heading accessibility delegate is attached to the label on every bind.
        ViewCompat.setAccessibilityDelegate(labelTextView, HeadingAccessibilityDelegate(labelTextView))


        // Each description names the opposite state: an expanded header gets the collapse string
        // and a collapsed one gets the expand string.
        if(expanded) {
            icon.setImageResource(R.drawable.ic_note_chapter_expand_8dp)
            icon.contentDescription = resources.getString(R.string.ally_notebook_filter_collapse)
        }
        else {
            icon.setImageResource(R.drawable.ic_note_chapter_collapse_8dp)
            icon.contentDescription = resources.getString(R.string.ally_notebook_filter_expand)
        }

        if (isRoot) {
            // getDimension returns pixels, hence COMPLEX_UNIT_PX; a scaled unit here would scale
            // the size a second time.
            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.mojo_notebook_notes_root_header_text_size))
            divider.visibility = View.VISIBLE
        } else {
            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.mojo_notebook_notes_chapter_text_size))
            divider.visibility = View.GONE
        }
    }
}
