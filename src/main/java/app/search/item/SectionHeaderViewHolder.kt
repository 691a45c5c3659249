/*
 * Renders a search result section header with a localized title, a hit count and a show-all link
 * that reports its section through onItemClick. bind stores the section in the show-all view's
 * tag, and onClick reads it back from there, so the callback receives a section only after a bind
 * with a non-null type. Views are looked up once, at construction. count and showAll are assigned
 * in the init block, which Kotlin runs in declaration order after the earlier property
 * initializers.
 */
package app.search.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yRole
import com.dratetia.ada.search2.ui.SearchResultSection

class SectionHeaderViewHolder(v: View, private val onItemClick: ((SearchResultSection) -> Unit)?) :
        RecyclerView.ViewHolder(v), View.OnClickListener {
    private val title: AppCompatTextView = v.findViewById<AppCompatTextView>(R.id.label).apply {
        setA11yRole(itemView.context.resources.getString(R.string.ally_search_heading))
    }
    private val count: AppCompatTextView
    private val showAll: AppCompatTextView

    /**
     * The when is an expression over SearchResultSection, so it must cover every value; a new
     * section value needs a branch here before this compiles.
     */
    private fun getSectionTitle(section: SearchResultSection) = when (section) {
        SearchResultSection.Page -> itemView.context.resources.getString(R.string.search_result_section_pages)
        SearchResultSection.Chapter -> itemView.context.resources.getString(R.string.search_result_section_chapters)
        SearchResultSection.Note -> itemView.context.resources.getString(R.string.search_result_section_notes_highlights)
        SearchResultSection.Video -> itemView.context.resources.getString(R.string.search_result_section_videos)
        SearchResultSection.Interactive -> itemView.context.resources.getString(R.string.search_result_section_interactive)
        SearchResultSection.Figure -> itemView.context.resources.getString(R.string.search_result_section_images)
        SearchResultSection.Glossary -> itemView.context.resources.getString(R.string.search_result_section_keyterms)
        SearchResultSection.Content -> itemView.context.resources.getString(R.string.search_result_section_content)
        SearchResultSection.FlashCard -> itemView.context.resources.getString(R.string.search_result_section_my_flash_card)
        SearchResultSection.All -> itemView.context.resources.getString(R.string.search_result_section_all_results)
    }


    /**
     * When header or its type is null, bind returns early, and a recycled view keeps the title,
     * count and tag from its previous binding.
     */
    fun bind(header: SearchItemModel.SectionHeader?, query: String?) {
        if (header == null) return
        val sectionType = header.type ?: return
        title.text = getSectionTitle(sectionType)
        showAll.tag = sectionType

        // formatCount shapes the number that is shown, but the plural form is chosen from the raw
        // count. For a count of 250, the plural is picked for 250 and the text shows "100+"; a
        // count of exactly 100 prints "100".
        count.text = "${itemView.resources.getQuantityString(R.plurals.search_filter_header_count_result, header.count, formatCount(header.count))}"

        // Screen readers get a separate plural resource with the same quantity and formatted
        // number, so the spoken wording can differ from the visible text.
        count.contentDescription = "${itemView.resources.getQuantityString(R.plurals.ally_search_filter_header_count_result, header.count, formatCount(header.count))}"
    }

    override fun onClick(v: View) {
        (v.tag as? SearchResultSection)?.let { section ->
            onItemClick?.invoke(section)
        }
    }

    companion object FACTORY {
        fun create(
                parent: ViewGroup,
                onItemClick: ((SearchResultSection) -> Unit)?
        ): SectionHeaderViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_search_item_section_header, parent, false)
            return SectionHeaderViewHolder(v, onItemClick)
        }
    }

    init {
        count = v.findViewById(R.id.count)
        showAll = v.findViewById(R.id.showAll)
        // Only showAll is registered, so taps on the title or count never reach onClick.
        showAll.setOnClickListener(this)
    }

    // Counts above 100 are shown as "100+"
    private fun formatCount(i: Int) = if (i > 100) "100+" else i.toString()
}
