/*
 * Binds the show-all row shown for a result section. The visible text is always the same string
 * resource. Only the accessibility description varies, with the section's title appended to that
 * text. create inflates the row and, when an outline provider is given, clips the row's drawing to
 * that outline.
 */
package app.search.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole
import com.dratetia.ada.search2.ui.SearchResultSection

class ViewAllViewHolder(private var view: View) : HighlightViewHolder(view) {
    private val moreText: AppCompatTextView = view.findViewById(R.id.moreTxt)

    /**
     * Repeats the section-to-title mapping in SectionHeaderViewHolder, so the two lists need the
     * same changes when sections are added or renamed.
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
     * The text is reset on every call, but a null model leaves contentDescription as it was
     * before, so a recycled row keeps its previous section's description.
     */
    fun bind(viewAll: SearchItemModel.ViewAll?, query: String?) {
        moreText.text = view.resources.getString(R.string.search_result_section_showall)
        viewAll?.let {
            moreText.contentDescription = moreText.text.toString() + getSectionTitle(viewAll.type)
        }
        // The button role is reapplied on every bind; it always targets moreText.
        moreText.setA11yButtonRole()
    }

    companion object FACTORY {
        fun create(
                parent: ViewGroup, bestMatch: Boolean, provider: ViewOutlineProvider?
        ): ViewAllViewHolder {
            val layoutId = if (bestMatch) R.layout.view_all_item else R.layout.view_all_item
            val v = LayoutInflater.from(parent.context)
                    .inflate(layoutId, parent, false)
            // clipToOutline makes the row draw only inside the shape the provider reports.
            if (provider != null) {
                v.outlineProvider = provider
                v.clipToOutline = true
            }
            return ViewAllViewHolder(v)
        }
    }
}
