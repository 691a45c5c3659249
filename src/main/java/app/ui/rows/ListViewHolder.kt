/*
 * Renders a TextElement as a list of bullets or numbers that may be nested, inside a vertical
 * LinearLayout. bindElement clears previously bound children, adds the element's notes, and then
 * builds a tree of layouts. buildListLayout walks tableEntries, while buildBlockLayout walks an
 * entry's nestedElements and recurses into buildListLayout for nested lists. buildTextLayout turns
 * an entry's sections into one SelectableTextView with a marker. The field listIndex is the
 * running item number shared by these builders; nested lists save and restore it, and bindElement
 * resets it to 1 after building.
 */
package app.ui.rows

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import app.content.Element2
import app.content.PageElementRef
import app.content2.TextElement
import app.selection.HighlightListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.puf.PufViewUtils
import com.dratetia.altair.sdk.view.BaseHolder

class ListViewHolder private constructor(
    view: View,
    private val textSelectionListener: HighlightListener) :
    BaseHolder(view) {

    /**
     * The inflated container must be a LinearLayout, or construction throws.
     */
    private val container = view as LinearLayout
    private val context = container.context
    // Children present before any bind; later children are the bound content.
    private val baseChildCount = container.childCount
    // Running number for ordered list items
    private var listIndex = 1

    override fun onResourceBound(g: PageElementRef?) {}
    override fun onResourceNotFound(s: String?) {}

    override fun bindElement(elementRef: Element2?, isSelected: Boolean,
                             scale: Float, isEditable: Boolean, toc: Boolean,
                             from: Float, highlightConfig: HighlightConfig
    ) {
        // Only TextElement is accepted; null or another type makes the cast throw.
        val element = elementRef as TextElement
        // Removes only earlier bound content, never the layout's own children.
        if (container.childCount > baseChildCount) {
            container.removeViews(baseChildCount, container.childCount - baseChildCount)
        }

        // Notes are added before the list, so they appear above it.
        element.notes?.let {
            it.forEach { note ->
                val pufViewUtils = PufViewUtils
                pufViewUtils.addTextView(container, note)
            }
        }

        // The top-level list starts with a left margin of 0.
        buildListLayout(element, 0)?.let {
            container.addView(it)
        }

        // Resetting after the build makes the next bind number from 1 again; the first bind relies
        // on the initial value.
        listIndex=1
    }

    /**
     * Returns null when the element has no tableEntries. Each entry's nested block is added before
     * its own text line, so nested content appears above the entry.
     */
    private fun buildListLayout(element: TextElement, iMargin: Int): LinearLayout? {
        element.tableEntries?.let { it ->
            val layout = LinearLayout(context)
            layout.layoutParams = LinearLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT)
                .apply {
                    leftMargin = iMargin
                }
            layout.orientation = LinearLayout.VERTICAL

            for (entry in it) {

                // An entry's own title, when set, decides the marker style for its nested
                // textBlocks; the entry's own line always uses the list's title.
                val text = entry.title ?: element.title

                buildBlockLayout(entry, iMargin, text)?.let {
                    layout.addView(it)
                }

                buildTextLayout(entry, iMargin, element.title, listIndex)?.let {
                    layout.addView(it)
                    // The counter advances only when a text layout was built, so entries without
                    // sections use up no number.
                    listIndex++
                }
            }
            return layout
        }
        return null
    }


    private fun buildBlockLayout(element: TextElement, iMargin: Int, elementTitle: String?): LinearLayout? {
        // Returns null without nestedElements; entries that are neither textBlock nor list are
        // skipped.
        element.nestedElements?.let { nested ->
            val layout = LinearLayout(context)
            layout.layoutParams = LinearLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT)
                .apply {
                    leftMargin = iMargin
                }
            layout.orientation = LinearLayout.VERTICAL

            for (entry in nested) {
                if (entry.type.equals("textBlock")) {
                    // Nested textBlocks share the surrounding list's counter, so they keep its
                    // numbering.
                    buildTextLayout(entry, iMargin, elementTitle, listIndex)?.let {
                        layout.addView(it)
                        listIndex++
                    }
                } else if (entry.type.equals("list")) {
                    val outerIndex = listIndex
                    listIndex = 1
                    // Each nesting level adds 30 px of left margin, so levels sit at 0, 30, 60 and
                    // so on.
                    buildListLayout(entry, iMargin+30)?.let {
                        layout.addView(it)
                    }
                    // A nested list counts from 1; the outer count resumes where it was.
                    listIndex = outerIndex
                }
            }
            return layout
        }
        return null
    }

    private fun buildTextLayout(element: TextElement, iMargin: Int, elementTitle: String?, idx: Int): LinearLayout? {

        // Returns null without sections; all sections are joined into one paragraph view.
        element.sections?.let { sections ->
            val layout = LinearLayout(context)
            layout.layoutParams = LinearLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT)
                .apply {
                    leftMargin = iMargin
                }
            layout.orientation = LinearLayout.VERTICAL
            val ssb = SpannableStringBuilder()
            val paragraphView = SelectableTextView(context)
            // LinkMovementMethod lets clickable spans in the built text respond to taps.
            paragraphView.movementMethod = LinkMovementMethod.getInstance()

            for (section in sections) {
                val span = PufViewUtils.buildInlineSpan(section, styleConfig)
                span?.let { s ->
                    val spans = s.getSpans(0, s.length, ForegroundColorSpan::class.java)
                    if (spans != null) {
                        ssb.append(s)
                    } else {
                        ssb.append(s.toString())
                    }
                }
            }
            // With a null title no marker is added and the text appears bare.
            elementTitle?.let { text ->
                if (text == "unordered") {
                    ssb.append(" ")
                    // The bullet span covers the first character, which is enough for BulletSpan2
                    // to draw on the paragraph's first line. Its 76 px margin applies to the whole
                    // paragraph.
                    ssb.setSpan(BulletSpan2(30, BulletSpan2.STANDARD_COLOR, radius = 8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    // For example, idx 3 prefixes "3. ". The margin span gives 0 to the first line
                    // and 66 to wrapped lines, so they are indented under the numbered first line.
                    ssb.insert(0, "$idx. ")
                    ssb.setSpan(android.text.style.LeadingMarginSpan.Standard(
                        0, 66), 0, ssb.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            paragraphView.text = ssb
            layout.addView(paragraphView)
            return layout
        }
        return null
    }

// Highlight (no-op)
    override fun getCurrentElement(): Element2? = null
    override fun getContentType(): Int = 0
    override fun onHighlightAdded(h: CITHighlight?) {}
    override fun onHighlightUpdated(h: CITHighlight?) {}
    override fun onHighlightRemoved(h: CITHighlight?) {}
    override fun onHighlightSelected(h: CITHighlight?) {}
    override fun onBindStarted() {}
    override fun onContentUnbound() {}
    override fun hasPendingHighlight(): Boolean = false
    override fun onViewRecycled() {}
    override fun onHighlightsUpdated() {}
    override fun createHighlightInfoAt(x: Int): HighlightInfo? = null
    override fun createHighlightView(t: String?, x: Int, y: Int, key: Int): View? = null

    companion object {
        fun create(parent: ViewGroup, textSelectionListener: HighlightListener): ListViewHolder {
            val containerParent = BaseHolder.createFrameContainer(parent)
            // Uses cite_header_title, the same layout as HeaderViewHolder; there is no attaching
            // variant here.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cite_header_title, containerParent)
            return ListViewHolder(view, textSelectionListener)
        }
    }
}
