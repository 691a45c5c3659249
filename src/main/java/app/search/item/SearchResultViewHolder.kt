/*
 * Shows one search result of any model kind in a shared row: an optional header, main text with an
 * optional highlight color, a capped "more results" line and a page number. bind first derives
 * header, content and highlight color from the model type, then applies them to the views and sets
 * line limits and help texts only for Content. Because holders are reused, bind resets the
 * highlight color and line limits on every call, and builds the spoken description last from the
 * texts just set.
 */
package app.search.item

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.dratetia.ada.common.ui.widget.HighlightTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchItemModel.Chapter
import com.dratetia.ada.search2.model.SearchItemModel.Content
import com.dratetia.ada.search2.model.SearchItemModel.Glossary
import com.dratetia.ada.search2.model.SearchItemModel.Note

class SearchResultViewHolder(v: View): HighlightViewHolder(v) {
    private val rootContainer = itemView.findViewById<LinearLayout>(R.id.root_container)
    private val contentTypeText = itemView.findViewById<AppCompatTextView>(R.id.contentTypeText)
    private val headerText = itemView.findViewById<AppCompatTextView>(R.id.headerText)
    private val contentText = itemView.findViewById<HighlightTextView>(R.id.contentText)
    private val pageText = itemView.findViewById<AppCompatTextView>(R.id.pageText)
    private val moreResultsText = itemView.findViewById<AppCompatTextView>(R.id.moreResultsText)
    private val pageNoText = itemView.findViewById<AppCompatTextView>(R.id.pageNoText)

    private val maxSpacing by lazy {
        itemView.context.resources.getDimensionPixelSize(R.dimen.search_suggestions_item_spacing)
    }
    private var query: String = ""
    /**
     * -1 means no highlight color; bind resets it first so a color from an earlier highlight row
     * does not carry into the next one.
     */
    private var highlightColor: Int = -1

    companion object {
        fun create(parent: ViewGroup): SearchResultViewHolder {
            return SearchResultViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_search_item, parent, false)
            )
        }
    }

    @SuppressLint("SetTextI18n")
    fun bind(query: String, model: SearchItemModel?, position: Int) {
        this.query = query
        this.highlightColor = -1

        var header: CharSequence? = null
        var content: CharSequence? = null
        var pageUrn: String? = null

        when (model) {
            is Content -> {
                header = model.title.toSpanned()
                // Highlight-type content shows the highlighted passage tinted with its note color
                // instead of the content list.
                if (model.type.isNotEmpty() && model.type == "ContentHighlight") {
                    val noteColor = model.getNoteColor(model.color)
                    highlightColor = noteColor
                    content = model.highlight.toSpanned()
                } else {
                    if (model.content.isNotEmpty()) {
                        // Each element is followed by two spaces, so ["a", "b"] becomes "a  b  ";
                        // an empty list gives empty content, which hides the text view.
                        val sb = SpannableStringBuilder()
                        for (element in model.content) {
                            sb.append(element.toSpanned())
                            sb.append("  ")
                        }
                        content = sb
                    } else {
                        content = ""
                    }
                }
                pageUrn = model.pageNumber.toString()
            }
            is Note -> {
                header = model.title
                content = model.note.toSpannedNote()
            }
            is Chapter -> {
                header = model.content.toSpanned()
                pageUrn = model.pageUrn
            }
            is Glossary -> {
                header = null
                content = model.content.toSpanned()
            }
            else -> {}
        }

        // The type label is hidden for every model; for null or an unmatched model, header and
        // content stay null, which hides both views below.
        contentTypeText.apply {
            visibility = View.GONE
        }

        // Header Text.
        headerText.apply {
            text = header
            visibility = if (header.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        // Actual Search Result Content Text.
        contentText?.apply {
            setText(content)
            visibility = if (content.isNullOrBlank()) View.GONE else View.VISIBLE
            // The -1 sentinel maps to transparent, so results without a note color show plain
            // text.
            textHighlightColor = when (highlightColor) {
                -1 -> Color.TRANSPARENT
                else -> highlightColor
            }
        }

        // Help text.
        if (model is Content) {
            // Content rows are limited to two lines; other kinds get Int.MAX_VALUE below, which
            // lifts the limit when a holder moves from a Content row to another kind.
            contentText.maxLines = 2
            headerText.maxLines = 2
            moreResultsText.isVisible = model.content.isNotEmpty() && model.maximumCount > 1
            if (model.content.isNotEmpty() && model.maximumCount > 1) {
                // The extra count is maximumCount - 1, capped at 20 with a separate string:
                // maximumCount 5 shows 4, while 30 gives 29, which is over 20, so 20 is shown.
                moreResultsText.text = if (model.maximumCount - 1 <= 20) {
                    context.getString(
                        R.string.a11y_search_affiliate_message_2,
                        model.maximumCount - 1,
                        context.getString(R.string.search_result_item_more_result)
                    )
                } else {
                    context.getString(
                        R.string.a11y_search_affiliate_message_3,
                        20,
                        context.getString(R.string.search_result_item_more_result)
                    )
                }
            } else {
                moreResultsText.text = ""
            }
            val pageNo = model.pageNo
            // pageNo is joined with the localized page label; a null or empty value hides the view
            // and clears its text.
            if (!pageNo.isNullOrEmpty()) {
                pageNoText.isVisible = true
                pageNoText.text = itemView.context.resources.getString(
                    R.string.a11y_affiliate_message,
                    itemView.context.resources.getString(R.string.search_filter_item_page),
                    model.pageNo
                )
            } else {
                pageNoText.isVisible = false
                pageNoText.text = ""
            }
        } else {
            contentText.maxLines = Int.MAX_VALUE
            headerText.maxLines = Int.MAX_VALUE
            // Only visibility is reset here; the old texts stay but are hidden.
            moreResultsText.isVisible = false
            pageNoText.isVisible = false
        }

        // Accessibility Spoken Content Description
        rootContainer.contentDescription = "${headerText.text}${contentText.text}"
    }
}
