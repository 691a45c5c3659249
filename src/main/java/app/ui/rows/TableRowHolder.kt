/*
 * Shows a table element as a header, a caption and a grid of cells in a RecyclerView. bindElement
 * fills the header from the first leading item and the caption from the owner. It hands the
 * trailing items to a new HighlightListAdapter laid out in depth columns. It keeps the highlight
 * flag and scale from that bind, so onViewRecycled and onHighlightsUpdated can reapply caps, line
 * spacing and highlight alpha later. The factories inflate the table layout into a frame container
 * from BaseHolder.
 */
package app.ui.rows

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.content.Element2
import app.content.PageElementRef
import app.content.TextElement2
import app.content2.ContentGroup
import app.selection.HighlightListener

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.altair.sdk.view.BaseHolder

/**
 * The constructor is private; instances come from TableRowFactory, which supplies the inflated
 * container.
 */
class TableRowHolder private constructor(
    view: View,
    private val textSelectionListener: HighlightListener,
    private val selectable: Boolean
) : BaseHolder(view) {

    private var adapter: HighlightListAdapter? = null
    private var tableRecyclerView: RecyclerView? = null
    private var captionView: TextView? = null
    private var headerView: TextView? = null
    private var context: Context? = view.context
    /**
     * Holds the same listener as textSelectionListener; each new adapter receives this one.
     */
    private var selectionListenerCopy: HighlightListener = textSelectionListener
    /**
     * Last highlighted flag from bindElement; onViewRecycled reads it.
     */
    private var visible = false
    /**
     * Last scale from bindElement, reused by onHighlightsUpdated; it is 0 before any bind.
     */
    private var scale = 0f
    /**
     * Kept so that the next bind can remove the decorations this one added before adding new ones.
     */
    private var columnDivider: RecyclerView.ItemDecoration? = null
    private var rowDivider: RecyclerView.ItemDecoration? = null

    init {
        tableRecyclerView = view.findViewById(R.id.table_recyclerview)
        captionView = view.findViewById(R.id.caption)
        headerView = view.findViewById(R.id.header1)
    }

    /**
     * element must be non-null or the !! throws; any other type code leaves the views as they
     * were.
     */
    override fun bindElement(
        element: Element2?,
        compactMode: Boolean,
        verticalInsets: Float,
        horizontalInsets: Boolean,
        highlighted: Boolean,
        scale: Float,
        highlightConfig: HighlightConfig
    ) {

        // 1045 is the table element type
        if (element!!.typeCode == 1045) {
            val tableElement = element as ContentGroup
            visible = highlighted
            this.scale = scale
            // Only the first leading item is used and it must be a TextElement2; an empty list
            // throws on leading[0].
            tableElement.leadingItems?.let { leading ->
                (leading[0] as TextElement2).let {
                    headerView!!.text = it.text
                    setHtmlText(headerView, it)
                }
            }
            tableElement.owner?.let {
                captionView!!.text = it.text
                setHtmlText(captionView, it)
            }


            // A new adapter is built on every bind, so nothing from the previous element's cells
            // carries over.
            adapter = HighlightListAdapter(
                context,
                selectionListenerCopy,
                tableElement.trailingItems,
                selectable
            ).apply {
                setHighlighted(highlighted)
            }
            adapter?.setHighlightAlpha(scale)
            adapter?.setHighlightConfig(highlightConfig)

            // depth is the span count and so sets the number of columns: a depth of 3 lays the
            // trailing items out three per row.
            val layoutManager = GridLayoutManager(context, tableElement.depth)
            tableRecyclerView!!.layoutManager = layoutManager
            tableRecyclerView!!.adapter = adapter
            // Removing the previous dividers first keeps a rebind from stacking a second set of
            // lines.
            columnDivider?.let { tableRecyclerView!!.removeItemDecoration(it) }
            rowDivider?.let { tableRecyclerView!!.removeItemDecoration(it) }
            // A HORIZONTAL decoration draws between items across a row, so it takes the vertical
            // divider drawable. The VERTICAL one below draws between rows with the horizontal
            // drawable.
            var dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
            val verticalDivider = context?.let { ContextCompat.getDrawable(it, R.drawable.vertical_divider) }
            // If the drawable lookup gives null, the !! throws.
            dividerItemDecoration.setDrawable(verticalDivider!!)
            tableRecyclerView!!.addItemDecoration(dividerItemDecoration)
            columnDivider = dividerItemDecoration

            dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val horizontalDivider = context?.let { ContextCompat.getDrawable(it, R.drawable.horizontal_divider) }
            dividerItemDecoration.setDrawable(horizontalDivider!!)
            tableRecyclerView!!.addItemDecoration(dividerItemDecoration)
            rowDivider = dividerItemDecoration
        }
    }

    /**
     * Reapplies all-caps and the adapter's highlighted flag from the last bind, then redraws every
     * cell.
     */
    override fun onViewRecycled() {
        ViewUtils.setAllCapsRecursive(headerView, visible)
        ViewUtils.setAllCapsRecursive(captionView, visible)
        adapter?.setHighlighted(visible)
        adapter?.notifyDataSetChanged()

    }

    override fun onHighlightsUpdated() {
        ViewUtils.applyLineSpacing(context, headerView, scale)
        ViewUtils.applyLineSpacing(this.context, this.captionView, scale)
        adapter?.setHighlightAlpha(scale)
        adapter?.notifyDataSetChanged()
    }

    /**
     * The single-highlight callbacks, highlight view creation and element lookup do nothing here;
     * this holder reacts only to onHighlightsUpdated and onViewRecycled.
     */
    override fun onHighlightUpdated(highlight: CITHighlight) {

    }

    override fun onHighlightSelected(highlight: CITHighlight?) {


    }

    override fun onHighlightRemoved(highlight: CITHighlight) {

    }

    override fun onHighlightAdded(highlight: CITHighlight?) {

    }

    override fun createHighlightView(htmlString: String?, sx: Int, sy: Int, color: Int): View? {

        return null
    }

    override fun createHighlightInfoAt(position: Int): HighlightInfo? {
        return null
    }

    override fun onResourceBound(resourceRef: PageElementRef?) {

    }

    override fun onResourceNotFound(highlightText: String) {

    }

    /**
     * Returns null even after a bind.
     */
    override fun getCurrentElement(): Element2? {
        return null
    }

    override fun onBindStarted() {

    }

    override fun onContentUnbound() {

    }

    override fun hasPendingHighlight(): Boolean {
        return false
    }

    override fun getContentType(): Int {
        return 0
    }

    companion object TableRowFactory {

        fun create(
            parent: ViewGroup,
            textSelectionListener: HighlightListener,
            selectable: Boolean
        ): TableRowHolder {
            // inflate with a non-null root attaches the layout to that container and returns the
            // container, so v is the frame container itself.
            val rw = BaseHolder.createFrameContainer(parent)
            val v = LayoutInflater.from(parent.context).inflate(R.layout.table_view_layout, rw)
            return TableRowHolder(v, textSelectionListener, selectable)
        }

        fun createAndAttach(
            parent: ViewGroup,
            textSelectionListener: HighlightListener,
            selectable: Boolean
        ): TableRowHolder {
            val rw = BaseHolder.createFrameContainer(parent)
            val v = LayoutInflater.from(parent.context).inflate(R.layout.table_view_layout, rw)
            // Unlike create, this also adds the container to parent right away.
            parent.addView(v)
            return TableRowHolder(v, textSelectionListener, selectable)
        }

    }

}
