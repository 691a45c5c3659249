/*
 * Shows one note search result as a row with the chapter title, an optional highlighted passage
 * with a colored background and tint strip, and the note text. The companion create inflates the
 * carousel or list layout and can clip the row to an outline; bind then refills the cached views
 * from a Note each time the holder is reused.
 */
package app.search.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel.Note
import com.dratetia.ada.search2.ui.SearchUiUtils

class NoteViewHolder(v: View) : HighlightViewHolder(v) {
    private val chapterTitleView: AppCompatTextView = v.findViewById(R.id.chapterTitle)
    private val highlightView: AppCompatTextView = v.findViewById(R.id.highlightTxt)
    private val highlightLayout: LinearLayout = v.findViewById(R.id.highlightLayout)
    private val noteView: AppCompatTextView = v.findViewById(R.id.noteTxt)
    private val tintView: View = v.findViewById(R.id.tintView)
    private var note: Note? = null

    companion object {
        /**
         * isCarousel only picks the layout; with a null outlineProvider the row keeps whatever
         * outline and clipping its layout already has.
         */
        fun create(parent: ViewGroup, isCarousel: Boolean = false, outlineProvider: ViewOutlineProvider? = null): NoteViewHolder {
            val layoutRes = if (isCarousel) R.layout.view_search_note_item_carousel else R.layout.view_search_note_item
            return NoteViewHolder(
                LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            ).apply {
                outlineProvider?.let {
                    itemView.outlineProvider = it
                    // Setting the provider alone does not clip; clipToOutline makes drawing follow
                    // the outline shape.
                    itemView.clipToOutline = true
                }
            }
        }
    }

    fun bind(note: Note?) {
        this.note = note

        chapterTitleView.text = note?.title.toSpanned()

        highlightView.setText(note?.highlight.toSpanned(), TextView.BufferType.SPANNABLE)

        // Show/hide the highlight layout:
        highlightLayout.visibility = if(note?.highlight.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Customize the color and background:
        if (highlightView.isVisible) {
            val context = itemView.context

            // Only "Green", "Yellow" and "Pink" match, case-sensitively; any other value, null
            // included, leaves both backgrounds as they already were.
            when (note?.color) {
                "Green" -> {
                    highlightView.setBackgroundResource(R.drawable.search_note_bg_green)
                    tintView.setBackgroundColor(with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchHighlightStripGreen) })
                }
                "Yellow" -> {
                    tintView.setBackgroundColor(with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchHighlightStripYellow) })
                    highlightView.setBackgroundResource(R.drawable.search_note_bg_yellow)
                }
                "Pink" -> {
                    highlightView.setBackgroundResource(R.drawable.search_note_bg_pink)
                    tintView.setBackgroundColor(with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchHighlightStripPink) })
                }
            }
        }

        // A non-null note gets a trailing space, so "Read later" becomes "Read later "; a null
        // note stays null.
        noteView.text = note?.note?.let { "$it " }.toSpanned()
        // Visibility follows the raw note, so an empty note hides the view even though its text
        // was set to a single space.
        noteView.visibility = if (note?.note.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
