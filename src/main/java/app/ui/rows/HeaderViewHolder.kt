/*
 * Renders header-style text elements into a LinearLayout inflated from cite_header_title. Each
 * bind first removes every child added after construction, keeping the children the layout had
 * when inflated. It then hands the element to PufViewUtils according to its type. create only
 * inflates into a frame container. createWithListener also adds the view to parent and passes a
 * ViewActionListener, which the constructor accepts but does not store. All highlight and
 * lifecycle callbacks are empty or return null, 0 or false.
 */
package app.ui.rows

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.content.Element2
import app.content.PageElementRef
import app.content2.TextElement
import app.puf.link.ViewActionListener
import app.selection.HighlightListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.puf.PufViewUtils
import com.dratetia.altair.sdk.view.BaseHolder

/**
 * ViewHolder for header elements in the reader page.
 *
 * Hands "header" and "titleGroup" elements to PufViewUtils; other types are ignored.
 */
class HeaderViewHolder private constructor(
    view: View,
    private val textSelectionListener: HighlightListener,
    viewActionListener: ViewActionListener? = null) :
    BaseHolder(view) {

    /**
     * inflate returns the root it attached to, so the object from createFrameContainer must be a
     * LinearLayout or construction throws.
     */
    private val container = view as LinearLayout
    private val context = container.context
    /**
     * Taken once at construction, so the children that came with the layout survive every rebind.
     */
    private val baseChildCount = container.childCount

    override fun onResourceBound(g: PageElementRef?) {}
    override fun onResourceNotFound(s: String?) {}

    override fun bindElement(elementRef: Element2?, isSelected: Boolean,
                             scale: Float, isEditable: Boolean, toc: Boolean,
                             from: Float, highlightConfig: HighlightConfig) {
        // Only TextElement is accepted; null or another Element2 makes the cast throw.
        val element = elementRef as TextElement
        // For example, 1 base child and 4 current children removes 3 starting at index 1; on a
        // first bind the count is 0 and nothing is removed.
        container.removeViews(baseChildCount, container.childCount - baseChildCount)
        // Any other type leaves the container without header views.
        when (element.type) {
            "header" -> {
                val pufViewUtils = PufViewUtils
                // Adds the header's text view after the kept base children.
                pufViewUtils.addTextView(container, element)
            }
            "titleGroup" -> {
                val pufViewUtils = PufViewUtils
                // A titleGroup gets PufViewUtils' section views in place of a single text view.
                pufViewUtils.addSectionViews(container, element)
            }
        }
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

        fun create(parent: ViewGroup, textSelectionListener: HighlightListener): HeaderViewHolder {
            val containerParent = BaseHolder.createFrameContainer(parent)
            // Inflates the same cite_header_title layout that ListViewHolder uses.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cite_header_title, containerParent)
            return HeaderViewHolder(view, textSelectionListener)
        }

        fun createWithListener(parent: ViewGroup, textSelectionListener: HighlightListener, viewListener: ViewActionListener?): HeaderViewHolder {
            val containerParent = BaseHolder.createFrameContainer(parent)
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cite_header_title, containerParent)
            // Attaches the inflated container to parent, which create leaves to its caller.
            parent.addView(view)
            return HeaderViewHolder(view, textSelectionListener, viewListener)
        }
    }
}
