/*
 * Renders one list element as a graph row (header rows, an optional button row or thumbnail image,
 * a caption and a source line) and runs text and image highlighting across those views.
 * bindElement builds the child views from the element's children. It routes each selectable text
 * view's click, long-click, touch and cursor callbacks back to this view, and onClick and
 * onLongClick read the coordinates that onTouch saved just before them. When a selection reaches
 * the end of one view, findNextSelectable hands it to the next visible target, which is either
 * another text view or the thumbnail. When no target is left, the end of the selection is reported
 * through the custom listener or through the HighlightListener with the holder's adapter position.
 * Stored highlights are painted by matching each view's element caption against a highlight's
 * resource ids, and removed again by removeHighlight.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import app.content.Element2
import app.content.ListElement
import app.content.NoteElement
import app.content.PageElementRef
import app.content.SidebarElement
import app.content.TextElement2
import app.content.ContentBase
import app.cite.reader.AppState
import app.highlight.ViewHierarchyInfo
import app.markup.parse.CiteConstants
import app.puf.link.SelectableTextListener
import app.reader.DesignVariant
import app.selection.HighlightListener
import app.ui.binding.GraphRowItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import highlightbars.VerticalBarRenderer
import cursor.CursorStateListener
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class GraphView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnClickListener, View.OnLongClickListener,
    View.OnTouchListener, CursorStateListener {
    /**
     * Touch position relative to the touched view. onTouch records it and the click handlers turn
     * it into a character offset.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen-absolute touch position, passed to the listener so popups and menus can be placed
     * near the finger.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * Gates new selections from long presses and applyHighlightColor.
     */
    private var highlightEnabled = false
    /**
     * Bound notifications go here first. The HighlightListener fallback runs when this call yields
     * null, which includes the case where the listener was never set.
     */
    private var customViewHighlightListener: SelectableTextListener? = null
    /**
     * Used by the whole-graph selection pass. While false, the first visible target opens a popup;
     * once true, every later target adds its highlight directly.
     */
    private var highlightStarted: Boolean = false
    /**
     * Text view that currently holds the selection cursor. hasActiveSelection reads it and
     * applyHighlight clears it.
     */
    private var activeTextView: SelectableTextView? = null
    private var highlightConfig: HighlightConfig? = null
    /**
     * When true, bindTextElement skips FIGCAPTION children and leaves the caption view untouched.
     */
    private var suppressCaptions = false
    private var themeMode = 0
    /**
     * Text scale for header rows at bind time, and for caption, source and page number in
     * applyScaleToViews, which skips values of -1 or below.
     */
    private var scaleValue = 0.0f
    private var scaleEnabled = false
    /**
     * The bound list element. Its caption is this row's resource id, its class name is matched by
     * thumbnail highlights, and its list title holds the thumbnail image source.
     */
    private var element: ListElement? = null
    /**
     * Holder passed to bindElement. Styling, highlight bookkeeping and the adapter position all
     * come from it, and those steps do nothing while it is null.
     */
    private var viewHolder: BaseHolder? = null
    private var selectionListener: HighlightListener? = null
    private var designType = DesignVariant.DESIGN_1
    /**
     * Inflated and attached to this layout during construction, so every bound child view exists
     * before any bind call.
     */
    private val binding: GraphRowItemBinding =
        GraphRowItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Color of the selection in progress. It is replaced by applyHighlightColor, addHighlightView
     * and long presses, and resetSelectionStates compares against it to find views still showing
     * it.
     */
    private var selectionColor = CiteConstants.lightBlue
    private var currentResourceId = ""


    /**
     * Fills the caption or source view from one child element. FIGCAPTION fills the caption and P
     * fills the source; any tag other than P hides the source, and only a FIGCAPTION child changes
     * the caption.
     */
    private fun bindTextElement(element: Element2, holder: BaseHolder?) {
        // Each child takes the list element's caption as its label, which ties it to this row's
        // resource id.
        element.setLabel(this.element?.getCaption())

        // Caption (FIGCAPTION)
        if (!suppressCaptions && "FIGCAPTION".equals(element.getTagName(), ignoreCase = true)) {
            // A non-text element becomes null here and falls into the branch that hides the view.
            val textElement: TextElement2? = element as? TextElement2

            if (textElement?.getText()?.isNotBlank() == true) {
                binding.caption.visibility = VISIBLE
                holder?.setHtmlText(binding.caption, textElement)
                // The tag lets selection and highlight code read the element back from the view,
                // for example ViewUtils.applyTextSelection and the caption match in
                // applyHighlightToGroup.
                binding.caption?.setTag(R.string.tag_element, textElement)
            } else {
                binding.caption.visibility = GONE
            }
        }

        // Source (P)
        if ("P".equals(element.getTagName(), ignoreCase = true)) {
            val textElement: TextElement2? = element as? TextElement2

            if (textElement?.getText()?.isNotBlank() == true) {
                binding.source.visibility = VISIBLE
                // The source view receives the child's caption as its resource id before its text
                // is set.
                binding.source.setResourceId(element.getCaption())
                holder?.setHtmlText(binding.source, textElement)
                binding.source?.setTag(R.string.tag_element, textElement)
            } else {
                binding.source.visibility = GONE
            }
        } else {
            binding.source.visibility = GONE
        }
    }

    /**
     * Starts a selection of up to five characters at the character under (x, y) and returns the
     * range, or returns null when the coordinates map to offset -1. For example, offset 10 in a
     * 12-character text gives end 15, which is clamped to 12, so 10..12 is selected. With empty
     * text both offsets become 0 and no cursor selection is set.
     */
    private fun createHighlightInfo(x: Int, y: Int, view: SelectableTextView): HighlightInfo? {
        var start: Int = view.getOffsetForPaddedCoordinates(x, y)
        val highlightInfo = HighlightInfo()
        if (start > -1) {
            var end = start + 5
            val textLength = view.text.length

            if (textLength == 0) {
                start = 0
                end = 0
            } else if (end >= textLength) {
                end = textLength
                view.setCursorSelection(start, end)
            } else {
                view.setCursorSelection(start, end)
            }

            highlightInfo.setEndOffsetValue(end)
            highlightInfo.setStartOffsetValue(start)
            val highlightedText = view.text.toString().substring(0, end)
            highlightInfo.setHighlightText(highlightedText)

            return highlightInfo
        }
        return null
    }

    /**
     * Marks the view as the active one and tells the custom listener that text in it was selected.
     */
    private fun setActiveTextView(view: SelectableTextView) {
        activeTextView = view
        customViewHighlightListener?.onTextSelected(view)
    }

    /**
     * Clears the image's highlight tag only when it holds this highlight's id. The returned flag
     * tells removeHighlight whether to strip the frame's padding and background.
     */
    private fun clearImageHighlight(view: ImageView?, highlight: CITHighlight?): Boolean {
        val tag = view?.getTag(R.string.highlight_tag) as? String
        if (tag.equals(highlight?.id)) {
            view?.setTag(R.string.highlight_tag, null)
            return true
        }
        return false
    }

    /**
     * Finds the next visible selection target after view, in parentLayout's child order. Inside
     * the header container it returns the first row after view's row whose leading child is a
     * visible SelectableTextView, or a SelectableTextView held directly. The thumbnail container
     * yields thumbnailImage, and a direct SelectableTextView child yields itself. A null view
     * gives index -1, so the scan starts at the first child. Returns null when nothing qualifies.
     */
    private fun findNextSelectable(view: View?): View? {
        val parent = binding.parentLayout ?: return null
        val currentIndex = parent.indexOfChild(view)

        // When view is the last child, nothing can follow it.
        if (currentIndex < parent.childCount - 1) {
            for (i in currentIndex + 1 until parent.childCount) {
                val child: View = parent.getChildAt(i)

                if (child.visibility == View.VISIBLE) {
                    // Check if child is the header container
                    if (binding.headerContainer?.id == child.id) {
                        val headerContainer = binding.headerContainer ?: return null
                        // Header rows are inflated wrappers, so view's parent is what the
                        // container holds. The +1 skips the current row. When view is not inside
                        // the header, indexOfChild gives -1 and the scan starts at row 0.
                        val headerIndex = headerContainer.indexOfChild((view?.parent as View?) ?: view) + 1

                        for (j in headerIndex until headerContainer.childCount) {
                            val subChild: View = headerContainer.getChildAt(j)

                            if (subChild.visibility == View.VISIBLE && subChild is LinearLayout) {
                                val subLayout = subChild as LinearLayout
                                if (subLayout.childCount > 0) {
                                    val innerChild = subLayout.getChildAt(0)
                                    if (innerChild.visibility == View.VISIBLE && innerChild is SelectableTextView) {
                                        return innerChild
                                    }
                                }
                            } else if (subChild.visibility == View.VISIBLE && subChild is SelectableTextView) {
                                return subChild
                            }
                        }
                    } else if (binding.thumbnailContainer?.id == child.id) {
                        // Handle thumbnail container
                        return binding.thumbnailImage
                    } else if (child is SelectableTextView) {
                        return child
                    }
                }
            }
        }

        return null
    }

    /**
     * Continues a selection into view. It applies the current color and theme and starts the
     * selection at offset 0, which selects the first five characters through createHighlightInfo.
     * If a previous view is given, its selected text and end offset are recorded as the previous
     * part of the highlight. The result is then reported with the element that applyTextSelection
     * returns for view.
     */
    private fun handleTextSelection(view: SelectableTextView, view1: SelectableTextView?) {
        view.setDefaultSelectionColor(selectionColor)
        view.setThemeMode(viewHolder?.mode ?: 1)
        val detail = createHighlightInfo(0, 0, view)
        setActiveTextView(view)
        view1?.let {
            detail?.setPreviousHighlightText(
                it.text.toString().substring(
                    it.cursorSelection.start,
                    it.cursorSelection.end
                )
            )
            detail?.previousEndOffsetValue = it.cursorSelection.end
        }
        val element =
            ViewUtils.applyTextSelection(view.getTag(R.string.tag_element) as? ContentBase, view)
        selectionListener?.updateHighlight(element, detail)
    }

    /**
     * Paints the part of a stored highlight that lies in view. The first entry of list is the view
     * where the highlight starts and the last entry is where it ends. Example with ids [a, b, c]
     * and offsets 4..9: view a gets 4..text end, view b gets its whole text, and view c gets 0..9.
     * Returns true when the highlight ends in this view. list must not be empty. Each branch
     * clears the range it is about to paint before adding the new selection.
     */
    private fun applyHighlightToView(
        highlight: CITHighlight,
        list: List<String>, view: SelectableTextView,
        resourceId: String?
    ): Boolean {
        // Set basic selection color and theme mode
        view.setDefaultSelectionColor(ViewUtils.getHighlightColor(highlight, designType, themeMode))
        view.setThemeMode(themeMode)
        view.setCursorActive(false)

        // Determine the start and end IDs of the highlight range
        val startId = list[0]
        val endId = list[list.size - 1]

        // True when the highlight ends in this view
        var reversedHighlight = false

        if (resourceId.equals(startId, ignoreCase = true) && resourceId.equals(
                endId,
                ignoreCase = true
            )
        ) {

            // Start and end IDs are the same, the whole highlight lies in this view
            view.removeSelection(highlight.getStartOffsetValue(), highlight.getEndOffsetValue())
            // The length argument is end minus start, so 4..9 gives length 5. Only the branches
            // where the highlight ends here pass the note flag.
            view.addSelectionWithDefaultColorAndLength(
                highlight.getStartOffsetValue(),
                highlight.getEndOffsetValue() - highlight.getStartOffsetValue(),
                highlight.isNoteAdded, false
            )
            reversedHighlight = true

        } else if (!resourceId.equals(startId, ignoreCase = true) && resourceId.equals(
                endId,
                ignoreCase = true
            )
        ) {

            // Only end ID matches, meaning the highlight starts in an earlier view
            view.removeSelection(0, highlight.getEndOffsetValue())
            view.addSelectionWithDefaultColorAndLength(
                0, highlight.getEndOffsetValue(),
                highlight.isNoteAdded, false
            )
            reversedHighlight = true

        } else if (resourceId.equals(startId, ignoreCase = true) || resourceId.equals(
                endId,
                ignoreCase = true
            )
        ) {

            // Only start ID matches, the highlight extends to the end of the text
            view.removeSelection(
                highlight.getStartOffsetValue(),
                view.text.length
            )
            view.addSelectionWithDefaultColorAndLength(
                highlight.getStartOffsetValue(),
                view.text.length - highlight.getStartOffsetValue(), false, false
            )
        } else {
            // Neither start nor end ID match, full range from 0 to text length
            view.removeSelection(0, view.text.length)
            view.addSelectionWithDefaultColorAndLength(0, view.text.length, false, false)
        }

        // Store the highlight details on the view and return whether the highlight ends here
        view.setTag(
            R.string.highlight_tag,
            BaseHolder.updateHighlightDetails(view, highlight, designType, themeMode)
        )
        return reversedHighlight
    }

    /**
     * Walks group recursively. For each leaf view and each non-null id in the highlight's resource
     * ids, it paints the thumbnail when the bound element's class name equals the id. It paints a
     * SelectableTextView when the caption of its tagged element equals the id. Nested groups are
     * recursed into and are never matched themselves.
     */
    private fun applyHighlightToGroup(group: ViewGroup?, highlight: CITHighlight) {
        if (group == null) return

        for (i in 0 until group.childCount) {
            if (group.getChildAt(i) is ViewGroup) {
                applyHighlightToGroup(group.getChildAt(i) as ViewGroup, highlight)
            } else {
                for (resourceId in highlight.selectedResourceIds) {
                    resourceId?.let {
                        // Apply highlight to ImageView if it matches the thumbnailImage
                        if (group.getChildAt(i) is ImageView &&
                            binding.thumbnailImage?.id == group.getChildAt(i)?.id &&
                            element?.getClassName() != null &&
                            element?.getClassName() == it
                        ) {

                            // The 12-pixel padding lets the highlight-colored frame show around
                            // the image as a border. removeHighlight sets it back to 0.
                            binding.frameImageViewHolder?.setPadding(12, 12, 12, 12)

                            binding.frameImageViewHolder?.setBackgroundColor(
                                ViewUtils.getHighlightColor(
                                    highlight, designType,
                                    themeMode
                                )
                            )

                            // The id string on the image lets onLongClick open this highlight and
                            // clearImageHighlight find it later.
                            binding.thumbnailImage?.setTag(
                                R.string.highlight_tag,
                                highlight.id
                            )

                            // Display note indicator if enabled

                            if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded) {
                                // Built only when the holder has a superContainer; otherwise null
                                // is passed to the indicator.
                                val horizontalBarInfo = viewHolder?.superContainer?.let { container ->
                                    ViewHierarchyInfo(
                                        this@GraphView,
                                        binding.parentLayout,
                                        group.getChildAt(i) as ImageView
                                    )
                                }
                                viewHolder?.showNoteIndicator(
                                    highlight, horizontalBarInfo,
                                    resourceId
                                )
                            }
                        } // Apply highlight to SelectableTextView if it matches the resource ID
                        else if (group.getChildAt(i) is SelectableTextView) {

                            val selectableTextView = group.getChildAt(i) as SelectableTextView

                            val elem = selectableTextView.getTag(R.string.tag_element)

                            val tagElement: ContentBase? = (elem as? ContentBase)

                            tagElement?.let { tag ->
                                val classname = tag.getCaption()
                                if (classname != null && classname == resourceId) {
                                    val selectedResourceIds = highlight.selectedResourceIds
                                    // The full id list is passed so applyHighlightToView can tell
                                    // whether this view is the start, a middle part or the end of
                                    // the highlight.
                                    applyHighlightToView(
                                        highlight, selectedResourceIds,
                                        selectableTextView, classname
                                    )

                                    // Display text note indicator if enabled
                                    if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded) {
                                        val horizontalBarInfo =
                                            viewHolder?.superContainer?.let { container ->
                                                ViewHierarchyInfo(
                                                    container, highlightedView = selectableTextView
                                                )
                                            }
                                        viewHolder?.showTextNoteIndicator(
                                            highlight,
                                            horizontalBarInfo,
                                            classname
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Delegates painting to the holder over the whole parent layout and keeps color as the
     * selection color. A returned SelectableTextView becomes active without notifying the custom
     * listener. Returns null when no holder is bound.
     */
    fun addHighlightView(lastResourceId: String, color: Int, startOffset: Int, endOffset: Int): View? {
        selectionColor = color
        return viewHolder?.applyHighlightToView(binding.parentLayout, lastResourceId, color, startOffset, endOffset).let { view ->
            if (view is SelectableTextView) {
                activeTextView = view
            }
            view
        }
    }

    /**
     * With vertical bars enabled, the existing note indicators are removed before painting.
     * activeTextView is cleared even when highlight is null, so hasActiveSelection then returns
     * false.
     */
    fun applyHighlight(highlight: CITHighlight?) {
        highlight?.let {
            if (VerticalBarRenderer.isEnabled() && viewHolder?.getNoteIndicatorContainer() != null) {
                viewHolder?.getNoteIndicatorContainer()?.removeAllViews()
            }
            applyHighlightToGroup(binding.parentLayout, it)
        }
        activeTextView = null
    }

    /**
     * Returns false when no text view is active.
     */
    fun hasActiveSelection(): Boolean {
        return activeTextView?.isCursorActive() ?: false
    }

    /**
     * Scans only the direct SelectableTextView children of parentLayout. For each one, the holder
     * hands back the detail of this highlight on that view and that character range is unpainted.
     * Every scanned view then returns to the design default color and the holder's theme mode, or
     * mode 1 without a holder, whether or not it held the highlight. Finally the thumbnail frame
     * is cleared if the image carries this highlight's id.
     */
    fun removeHighlight(highlight: CITHighlight) {
        val parentLayout = binding.parentLayout ?: return

        for (i in 0 until parentLayout.childCount) {
            if (parentLayout.getChildAt(i) != null && parentLayout.getChildAt(i) is SelectableTextView) {
                val textView = parentLayout.getChildAt(i) as SelectableTextView
                val detail = viewHolder?.removeHighlightDetail(textView, highlight)
                if (detail != null) {
                    textView.removeSelection(detail.startCharacterOffset, detail.endCharacterOffset)
                }
                textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
                textView.setThemeMode(viewHolder?.mode ?: 1)
            }
        }

        if (clearImageHighlight(binding.thumbnailImage, highlight)) {
            binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
            binding.frameImageViewHolder?.background = null
        }
    }

    /**
     * Prepares a text view for selection. It sets the design default color and the theme mode, or
     * mode 1 without a holder. It routes long-click, click, touch and cursor-state callbacks to
     * this view and copies designType and highlightConfig as they are at call time. Android runs
     * the touch listener before click processing, which keeps touchX and touchY current for the
     * click handlers.
     */
    private fun setDefaultColorAndListener(view: SelectableTextView?) {
        view?.apply {
            setDefaultSelectionColor(ViewUtils.highlightColorForDesign(this@GraphView.designType))
            setThemeMode(viewHolder?.mode ?: 1)
            setOnLongClickListener(this@GraphView)
            setOnClickListener(this@GraphView)
            setOnTouchListener(this@GraphView)
            setOnCursorStateChangedListener(this@GraphView)
            setAppDesignType(this@GraphView.designType)
            setHighlightConfig(this@GraphView.highlightConfig)
        }
    }

    /**
     * Runs when the selection cursor changes in v, which then becomes active. When the cursor
     * reaches the end of v, the selection moves on to the next text view or to the thumbnail. With
     * no next target the selection ends in v, and the bound is reported with the end index and the
     * selected text. sorted() puts the bounds in order, so a selection dragged backwards from 20
     * to 8 still yields the range 8..20.
     */
    override fun onCursorStateChanged(v: SelectableTextView, x: Int, y: Int, xMax: Int, yMax: Int) {
        setActiveTextView(v)
        if (v.isCursorAtEnd()) {
            val nextTextView = findNextSelectable(v)

            nextTextView?.let {
                v.setCursorActive(false)
                if (it is SelectableTextView) {
                    handleTextSelection(it, v)
                } else if (it is ImageView && it.id == binding.thumbnailImage?.id) {
                    handleImageSelection(v, it)
                }
            } ?: run {
                v.setCursorActive(false)
                val selectionInfo = v.cursorSelection
                val (startIndex, endIndex) = listOf(selectionInfo.start, selectionInfo.end).sorted()

                customViewHighlightListener?.onTextBound(this, activeTextView)
                    ?: viewHolder?.getAdapterPosition()?.let { position ->
                        selectionListener?.hasHighlight(
                            position,
                            endIndex,
                            v.text.toString().substring(startIndex, endIndex)
                        )
                    }
            }
        }
    }

    /**
     * Carries a selection from textView into the thumbnail. The highlight background behind the
     * image is shown in selectionColor. The report includes textView's ordered selected text, its
     * start offset and its full text length as the end. The selection then continues to the first
     * text view after the thumbnail container. If nothing follows, the bound is reported with end
     * 0 and empty text. A non-text next target stops the chain.
     */
    private fun handleImageSelection(textView: SelectableTextView, imageView: ImageView) {
        binding.highlightImage?.visibility = View.VISIBLE
        binding.highlightImage?.setBackgroundColor(selectionColor)

        val text = textView.text.toString()
        val detail = HighlightInfo().apply {
            startOffsetValue = textView.cursorSelection.start
            previousHighlightText = text.substring(
                min(textView.cursorSelection.start, textView.cursorSelection.end),
                max(textView.cursorSelection.end, textView.cursorSelection.start)
            )
            endOffsetValue = text.length
            previousEndOffsetValue = textView.cursorSelection.end
        }

        selectionListener?.updateHighlight(element, detail)

        val nextTextView = findNextSelectable(binding.thumbnailContainer)

        nextTextView?.let {
            if (it is SelectableTextView) {
                handleTextSelection(it, null)
            }
        } ?: run {
            customViewHighlightListener?.onTextBound(this, activeTextView)
                ?: viewHolder?.getAdapterPosition()?.let { position ->
                    selectionListener?.hasHighlight(position, 0, "")
                }
        }
    }

    /**
     * Orders the selection bounds, then asks the listener to show the selection menu at (xMax,
     * yMax). The menu receives the selected text and the id of a stored highlight with exactly
     * these bounds, or null. Nothing happens without a selection listener.
     */
    override fun onTextSelectionChanged(
        textView: SelectableTextView,
        xMax: Int,
        yMax: Int,
        b: Boolean
    ) {
        val startIndex: Int
        val endIndex: Int
        // Order the selection bounds so that start comes before end
        if (textView.cursorSelection.start < textView.cursorSelection.end) {
            startIndex = textView.cursorSelection.start
            endIndex = textView.cursorSelection.end
        } else {
            startIndex = textView.cursorSelection.end
            endIndex = textView.cursorSelection.start
        }
        if (selectionListener != null) {
            val highlightId = getHighlightId(textView, startIndex, endIndex)
            val text = textView.text.toString().substring(startIndex, endIndex)
            selectionListener?.showSelectionMenu(
                highlightId,
                startIndex,
                endIndex,
                xMax,
                yMax,
                false,
                text,
                b
            )
        }
    }

    /**
     * Returns the id of the stored highlight that covers exactly the given range, if any.
     */
    protected fun getHighlightId(textView: SelectableTextView, start: Int, end: Int): String? {
        var highlightId: String? = null

        // A view with no highlight_tag has no stored highlights. Otherwise the tag holds the list
        // stored by applyHighlightToView.
        val detailList = if (textView.getTag(R.string.highlight_tag) != null) {
            textView.getTag(R.string.highlight_tag) as List<HighlightDetail>
        } else {
            null
        }

        // Only an exact match counts. A range of 3..10 inside a highlight of 0..10 returns null,
        // and when several details match, the last one wins.
        detailList?.forEach { detail ->
            if (detail.startCharacterOffset == start && detail.endCharacterOffset == end) {
                highlightId = detail.highlightId
            }
        }

        return highlightId
    }

    /**
     * Hides the background behind the image. Then it turns the cursor back on for every text view
     * whose default color still equals selectionColor, either as a direct child or as the leading
     * view of a header row. Views repainted in a stored highlight's color stay inactive.
     */
    fun resetSelectionStates() {
        binding.highlightImage?.visibility = View.GONE

        val parentLayout = binding.parentLayout ?: return

        for (i in 0 until parentLayout.childCount) {
            val child = parentLayout.getChildAt(i)

            if (child != null && child is SelectableTextView &&
                child.defaultSelectionColor == selectionColor
            ) {
                (parentLayout.getChildAt(i) as SelectableTextView).setCursorActive(true)
            }

            // Header rows are wrappers whose first child is the text view, the same layout that
            // findNextSelectable expects.
            if (child != null && child.id == R.id.headerContainer) {
                val headerContainer = parentLayout.getChildAt(i) as LinearLayout
                for (j in 0 until headerContainer.childCount) {
                    val headerChild = headerContainer.getChildAt(j)

                    if (headerChild != null && headerChild is LinearLayout) {
                        val headerInnerContainer = headerChild as LinearLayout
                        if (headerInnerContainer.childCount > 0) {
                            val innerChild = headerInnerContainer[0]
                            if (innerChild != null && innerChild is SelectableTextView &&
                                innerChild.defaultSelectionColor == selectionColor
                            ) {
                                innerChild.setCursorActive(true)
                            }
                        }
                    } else if (headerChild != null && headerChild is SelectableTextView &&
                        headerChild.defaultSelectionColor == selectionColor
                    ) {
                        (headerContainer.getChildAt(j) as SelectableTextView).setCursorActive(true)
                    }
                }
            }
        }
    }

    /**
     * Ignored unless the app state is active. The tap offset comes from the coordinates onTouch
     * recorded. A tap on a span leaves the tap to the span. A tap inside a selection shows the
     * matching highlight with a flag that is true when that range uses a color other than the
     * design default. With vertical bars, the tap also opens the comment. A tap outside any
     * selection hides highlights.
     */
    override fun onClick(v: View) {
        if (!AppState.isActive) return

        if (v is SelectableTextView) {
            v.highlightColor = Color.TRANSPARENT

            val index = v.getOffsetForCoordinates(touchX, touchY)
            val info = v.getSelectionAt(index)
            val inside = info.offsetInSelection(index)

            if (v.isSpanAt(v.text, index)) return

            if (inside) {
                // The sorted bounds are used for the color and id lookups.
                val (startIndex, endIndex) = listOf(info.start, info.end).sorted()

                if (v.getSelectionColor(startIndex, endIndex) != ViewUtils.highlightColorForDesign(designType)) {
                    selectionListener?.showSearchResult(
                        getHighlightId(v, startIndex, endIndex),
                        rawTouchX,
                        rawTouchY,
                        true,
                        v.text.toString().substring(info.start, info.end)
                    )
                } else {
                    selectionListener?.showSearchResult(
                        getHighlightId(v, startIndex, endIndex),
                        rawTouchX,
                        rawTouchY,
                        false,
                        v.text.toString().substring(info.start, info.end)
                    )
                }

                if (VerticalBarRenderer.isEnabled()) {
                    viewHolder?.adapterPosition?.let { position ->
                        val highlightId = getHighlightId(v, startIndex, endIndex)
                        selectionListener?.showComment(position, highlightId)
                    }
                }
            } else {
                selectionListener?.setHighlightsVisible(false)
            }
        }
    }

    /**
     * Returns false, leaving the event unconsumed, when highlighting is off or a span lies under
     * the finger. In a text view, a press inside a selection opens the note for that highlight
     * unless it is an instructor note. A press elsewhere starts a new selection at the finger and
     * opens the popup. On the image, an id tag with an active app opens that highlight. Without
     * one, the whole graph is selected.
     */
    override fun onLongClick(view: View?): Boolean {
        if (!highlightEnabled) return false

        selectionListener?.setHighlightsVisible(true)

        when (view) {
            is SelectableTextView -> {
                val textView = view
                val index = textView.getOffsetForCoordinates(touchX, touchY)
                val info = textView.getSelectionAt(index)
                val inside = info.offsetInSelection(index)

                if (textView.isSpanAt(textView.text, index)) return false

                // Without a ContentBase tag, a press outside a selection starts nothing.
                val tagElement = textView.getTag(R.string.tag_element) as? ContentBase

                if (inside && viewHolder?.isVisible == true) {
                    val startIndex = min(info.start, info.end)
                    val endIndex = max(info.start, info.end)

                    viewHolder?.getHighlightDetailAt(textView, startIndex, endIndex)
                        ?.let { highlightDetail ->
                            if (!highlightDetail.isInstructorNote) {
                                selectionListener?.addNote(
                                    viewHolder?.currentElement,
                                    highlightDetail.highlightId
                                )
                            }
                        }
                } else {
                    tagElement?.takeIf { highlightEnabled }?.let { element ->
                        selectionColor = ViewUtils.highlightColorForDesign(designType)
                        textView.setDefaultSelectionColor(selectionColor)
                        textView.setThemeMode(viewHolder?.mode ?: 1)

                        // Called for its side effect on the cursor selection, which is read back
                        // just below. If the touch maps to no offset, the earlier cursor selection
                        // stays in place.
                        createHighlightInfo(touchX, touchY, textView)
                        val startIndex = min(
                            textView.cursorSelection.start,
                            textView.cursorSelection.end
                        )
                        val endIndex = max(
                            textView.cursorSelection.end,
                            textView.cursorSelection.start
                        )
                        element.setPosition(ViewUtils.getTypefaceStyle(textView))

                        selectionListener?.showPopup(
                            element, startIndex, endIndex,
                            rawTouchX, rawTouchY,
                            textView.text.toString().substring(
                                textView.cursorSelection.start,
                                textView.cursorSelection.end
                            ),
                            true, textView.text
                        )
                        setActiveTextView(textView)
                    }
                }
            }

            is ImageView -> {
                val imageView = view
                // A String under highlight_tag marks an image painted by applyHighlightToGroup.
                val isContentPermitted = imageView.getTag(R.string.highlight_tag) is String &&
                        AppState.isActive
                if (isContentPermitted) {
                    val highlightId = imageView.getTag(R.string.highlight_tag) as String
                    selectionListener?.showSearchResult(highlightId, rawTouchX, rawTouchY, true, "")
                } else {
                    selectionColor = ViewUtils.highlightColorForDesign(designType)
                    collectTextHighlights(this)
                    // Reset after the pass, so the next whole-graph long press opens a popup
                    // again.
                    highlightStarted = false
                }
            }
        }
        // Any other view type still consumes the long press.
        return true
    }

    /**
     * Only records the positions. Returning false lets the event continue to the view's normal
     * handling, which fires the click and long-click callbacks.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()

        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    /**
     * A null query does nothing. Matches are marked only in the caption and source, not in header
     * rows.
     */
    fun applyTextValue(s: String?) {
        if (s == null) return
        viewHolder?.highlightSearchMatches(binding.caption, s)
        viewHolder?.highlightSearchMatches(binding.source, s)
    }

    /**
     * Applies to the header rows, caption and source; the page number is left unchanged.
     */
    fun setCharacterCase(b: Boolean) {
        ViewUtils.setAllCapsRecursive(binding.headerContainer, b)
        ViewUtils.setAllCapsRecursive(binding.caption, b)
        ViewUtils.setAllCapsRecursive(binding.source, b)
    }

    fun setLineSpacing(f: Float) {
        ViewUtils.applyLineSpacing(context, binding.headerContainer, f)
        ViewUtils.applyLineSpacing(context, binding.caption, f)
        ViewUtils.applyLineSpacing(context, binding.source, f)
    }

    /**
     * Needs a page element and a bound holder. It uses the element stored by bindElement, so it
     * belongs after binding, which also sets pageNumber to GONE.
     */
    fun bindGraphData(pageElement: PageElementRef?) {
        if (pageElement == null || viewHolder == null) return
        viewHolder?.setResourceTextIfMatch(
            element?.getCaption(), element?.getClassNames(),
            pageElement, binding.pageNumber
        )
    }

    /**
     * Rebuilds the row for graphElement. The holder is stored even when the element is null, and
     * then nothing else changes. Each child with a tag becomes a header row, a button row or the
     * thumbnail. Every tagged child also passes through bindTextElement for the caption and
     * source. Header and button texts are appended to the accessibility description set on the
     * image views. Listeners are attached to caption, source and thumbnail last.
     */
    fun bindElement(holder: BaseHolder?, graphElement: ListElement?) {
        viewHolder = holder

        graphElement?.let { listElement ->
            val layoutInflater = LayoutInflater.from(context)
            element = listElement

            setTag(R.string.resource_id, listElement.getCaption())
            holder?.applyBlockStyle(binding.parentLayout, listElement)

            if ((binding.headerContainer?.childCount ?: 0) > 0) {
                // Clears old header rows so that rebinding does not add to the rows from an
                // earlier bind.
                binding.headerContainer.removeAllViews()
            }

            // The description starts with the localized graph label. Texts are appended after it
            // with no separator.
            val sb = StringBuilder()
            sb.append(context.getString(R.string.cite_accessibility_graph))

            listElement.getChildren()?.let { elements ->
                for (element in elements) {
                    if (!TextUtils.isEmpty(element?.getTagName())) {
                        when {
                            // Matches any two-character tag starting with H, such as H4 or HR;
                            // HEADER does not match.
                            element.getTagName()
                                .startsWith("H") && element.getTagName().length == 2 -> {
                                val convertView = layoutInflater.inflate(
                                    R.layout.header_text_view, null
                                )

                                // The style key is the list element's uppercased tag, a dot and
                                // its class name, for example DIV.x for tag div and class x.
                                holder?.applyBackgroundStyle(
                                    convertView, listElement.getTagName()
                                        .uppercase(Locale.ROOT) + "." + listElement.getClassName2()
                                );

                                val textView =
                                    convertView.findViewById<View>(R.id.header_text_row) as MathMlTextView
                                textView.setItem(element, holder?.styleConfig)
                                textView.setTag(R.string.tag_element, element)

                                element.setLabel(element.getCaption())
                                // Add the text to the accessibility description
                                val contentElement = element as TextElement2

                                if (!contentElement.getText()
                                        .isNullOrBlank()
                                ) sb.append(contentElement.getText())

                                holder?.applyBlockStyle(textView, element)
                                setDefaultColorAndListener(textView)

                                if (binding.headerContainer.childCount == 0) {
                                    // Only the first header row added in this bind gets this
                                    // marker.
                                    textView.setTag(R.string.is_first_h4_tag, true)
                                }

                                binding.headerContainer.addView(convertView)
                                ViewUtils.applyTextScale(textView, scaleValue, scaleEnabled)

                            }

                            ("DIV".equals(element.getTagName(), true)) -> {

                                val convertView = layoutInflater.inflate(
                                    R.layout.header_text_view, null
                                )
                                val textView = convertView.findViewById<TextView>(R.id.header_text_row)
                                val noteElement = element as? NoteElement

                                element.setLabel(element.getCaption())

                                holder?.applyBackgroundStyle(
                                    convertView,
                                    noteElement?.getTagName()?.uppercase(Locale.ROOT) + "." +
                                            noteElement?.getClassName2()
                                                ?.replace("pearson-component graph", "pearson_component_graph")
                                )

                                // parsing inside div

                                if ((noteElement?.getChildren()?.size ?: 0) > 0) {
                                    // Only the first child of each SidebarElement child becomes
                                    // button text. Every one of them writes into the same single
                                    // row, so the last one wins, and the row is added once after
                                    // the loop.
                                    for (p in noteElement?.getChildren() ?: emptyList()) {
                                        val elements = (p as? SidebarElement)?.getChildren()?.get(0)
                                        elements?.let { n ->
                                            // Class name used to style the graph button
                                            n.setClassName2("buttonWidgetGraph")
                                            textView.maxLines = 1
                                            textView.ellipsize = TextUtils.TruncateAt.END

                                            holder?.setHtmlText(textView, n as TextElement2)
                                            textView.setTag(R.string.tag_element, n)
                                            // Add the text to the accessibility description
                                            val textElement = n as TextElement2
                                            if (!textElement.getText()
                                                    .isNullOrBlank()
                                            ) sb.append(textElement.getText())

                                            // Clicking the row stores the button text as the note
                                            // text and asks the style config to remove the note.
                                            // Each iteration replaces the previous listener.
                                            convertView.setOnClickListener { view ->
                                                noteElement?.setNoteText(textElement.getText())
                                                holder?.styleConfig?.removeNote(noteElement)
                                            }
                                        }
                                    }
                                    binding.headerContainer.addView(convertView)
                                } else {
                                    // A DIV without children turns into the thumbnail path.
                                    binding.thumbnailImage?.setTag(
                                        R.string.tag_element,
                                        listElement
                                    )
                                    loadImageElement(noteElement)

                                    binding.thumbnailImage.setOnClickListener { view ->
                                        noteElement?.setNoteText("")
                                        holder?.styleConfig?.removeNote(noteElement)
                                    }

                                    binding.interactiveOverlayImage.setOnClickListener { view ->
                                        noteElement?.setNoteText("")
                                        holder?.styleConfig?.removeNote(noteElement)
                                    }
                                }
                            }
                        }
                        // Runs for every tagged child, including header and DIV children, so only
                        // its own tag checks decide caption and source.
                        bindTextElement(element, holder)
                    }
                }
            }

            setContentDescription(sb)
            binding.pageNumber.visibility = View.GONE

            if (!AppState.isActive) {
                // Without an active app, the frame shows no highlight border.
                binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
            }

            setDefaultColorAndListener(binding.caption)
            setDefaultColorAndListener(binding.source)
            // The thumbnail gets long-click and touch handling here; its short click is set only
            // in the DIV branch.
            binding.thumbnailImage.setOnLongClickListener(this)
            binding.thumbnailImage.setOnTouchListener(this)
        }
    }

    private fun setContentDescription(sb: StringBuilder) {
        val addToAccessibilityDescription = sb.toString()

        // The same description goes on the thumbnail and on the overlay image.
        viewHolder?.setAccessibilityDescription(binding.thumbnailImage, addToAccessibilityDescription)
        viewHolder?.setAccessibilityDescription(
            binding.interactiveOverlayImage,
            addToAccessibilityDescription
        )
    }

    fun applyScaleToViews() {
        // The default scale of 0 passes this check.
        if (scaleValue > -1) {
            ViewUtils.applyTextScale(binding.caption, scaleValue, scaleEnabled)
            ViewUtils.applyTextScale(binding.source, scaleValue, scaleEnabled)
            ViewUtils.applyTextScale(binding.pageNumber, scaleValue, scaleEnabled)
        }
    }

    /**
     * The image source is cached in the element's list title. When the title is empty, the source
     * comes from the note text in the holder's style config. A blank source shows the placeholder.
     * Otherwise the source is stored as the title and this method runs again, now taking the
     * loading branch. Finally the thumbnail width is set to the screen width minus 50dp.
     */
    private fun loadImageElement(noteElement: NoteElement?) {
        var thumbnailSource: String? = null

        if (TextUtils.isEmpty(element?.getListTitle())) {
            thumbnailSource = viewHolder?.styleConfig?.getNoteText(noteElement)

            if (thumbnailSource.isNullOrBlank()) {
                binding.thumbnailImage?.setImageResource(R.drawable.img_placeholder_thumbnail)
            } else {
                element?.setListTitle(thumbnailSource)
                loadImageElement(noteElement)
                // The source tag is set after the nested call has started the load.
                binding.thumbnailImage?.setTag(R.string.img_src, thumbnailSource)
            }

        } else {
            // Loads the image with the placeholder and a full disk cache.
            val requestBuilder = Glide.with(context)
                .load(element?.getListTitle())
                .placeholder(R.drawable.img_placeholder_thumbnail)

            binding.thumbnailImage?.let { imageView ->
                requestBuilder
                    .listener(object : RequestListener<Drawable?> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide carry on with its normal failure handling
                            // on the target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable?>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {

                            // After the image is ready, the listener is told to show the selection
                            // for this holder and the overlay image appears.
                            selectionListener?.showSelection(viewHolder)
                            ViewUtils.showView(binding.interactiveOverlayImage)
                            return false
                        }
                    }).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(imageView)
            }

            binding.thumbnailImage?.visibility = View.VISIBLE
            binding.thumbnailImage?.setTag(R.string.img_src, element?.getListTitle())
        }

        // For example, a 1080-pixel screen at density 3 gives 1080 − 150 = 930 pixels.
        val displaymetrics = context.resources.displayMetrics
        val width: Int = displaymetrics.widthPixels
        val layoutParams: ViewGroup.MarginLayoutParams =
            binding.thumbnailImage.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = (width - ViewUtils.dpToPx(50))
    }

    /**
     * This will select all text on the graph including label and text elements
     */
    private fun collectTextHighlights(viewGroup: ViewGroup) {
        // Local to each recursion level. It records whether this level opened the popup, in which
        // case it clears the selection at the end.
        var userIntentToSelect = false

        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)

            if (view is ViewGroup) {
                collectTextHighlights(view)
            } else {
                if (view.visibility == View.VISIBLE) {
                    // Handle the case where the view is an ImageView
                    if (view is ImageView && binding.thumbnailImage?.id == view.id) {
                        // Display selection color behind graph image
                        binding.highlightImage?.setBackgroundColor(selectionColor)
                        binding.highlightImage?.visibility = VISIBLE
                        // The first visible target in traversal order opens the popup, and every
                        // later one adds its highlight. For example, with a header, the image and
                        // a caption, the header opens the popup and the other two add highlights.
                        if (highlightStarted) {
                            // Add highlight
                            selectionListener?.updateHighlight(element, HighlightInfo())
                        } else {
                            // Display popup
                            selectionListener?.showPopup(
                                element,
                                0,
                                0,
                                rawTouchX,
                                rawTouchY, "", false, null
                            )
                            highlightStarted = true
                            userIntentToSelect = true
                        }
                    } else if (view is SelectableTextView) {

                        view.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
                        view.setThemeMode(viewHolder?.mode ?: 1)

                        // All caps is switched off while the full-length selection is added, then
                        // switched back on.
                        if (view.isAllCaps) {
                            view.isAllCaps = false
                            view.addSelectionWithDefaultColorAndLength(
                                0,
                                view.text.toString().length, false, false
                            )
                            view.isAllCaps = true
                        } else {
                            view.addSelectionWithDefaultColorAndLength(
                                0,
                                view.text.toString().length, false, false
                            )

                        }
                        // Store current element
                        val element = if (view.getTag(R.string.tag_element) is ContentBase) {
                            view.getTag(R.string.tag_element) as? ContentBase
                        } else {
                            null
                        }

                        // Add highlight
                        if (highlightStarted) {
                            val info = HighlightInfo()
                            info.startOffsetValue = 0

                            val fixedMaxIndex: Int = view.text.toString().length
                            info.endOffsetValue = fixedMaxIndex
                            info.highlightText = view.text.toString()

                            ViewUtils.applyTextSelection(element, view)

                            selectionListener?.updateHighlight(element, info)
                        } else {
                            element?.setPosition(ViewUtils.getTypefaceStyle(view))
                            // Display popup
                            selectionListener?.showPopup(
                                element,
                                0,
                                view.text.toString().length,
                                rawTouchX,
                                rawTouchY, view.text.toString(), false, view.text
                            )
                            highlightStarted = true
                            userIntentToSelect = true
                        }
                    }
                }
            }
        }

        if (userIntentToSelect) selectionListener?.clearSelection()
    }

    /**
     * Does nothing when highlighting is off. It takes color as the selection color and continues
     * view's selection into the first selection target of the row. For the image, it shows the
     * colored background and reports view's selected text as the previous part of the highlight.
     * It then continues after the image frame, and when nothing follows it reports the bound with
     * end 0 and empty text.
     */
    fun applyHighlightColor(view: SelectableTextView?, color: Int) {
        if (!highlightEnabled) return

        selectionColor = color

        val nextTextView = findNextSelectable(null)

        nextTextView?.let {
            when (it) {
                is SelectableTextView -> {
                    handleTextSelection(it, view)
                }

                is ImageView -> {
                    // Display highlight behind image
                    binding.highlightImage?.setBackgroundColor(color)
                    binding.highlightImage?.visibility = VISIBLE
                    val detail = HighlightInfo()

                    // Store the text selected in the previous view
                    var previousHighlightText: String? = null
                    val selection = view?.cursorSelection
                    // The previous text stays null when there is no view or no selection.
                    if (view != null && selection != null) {
                        val startIndex = selection.start
                        val endIndex = selection.end
                        previousHighlightText = view.text.toString().substring(startIndex, endIndex)
                    }
                    detail.previousHighlightText = previousHighlightText

                    selectionListener?.updateHighlight(element, detail)

                    val nextTextView = findNextSelectable(binding.frameImageViewHolder)

                    nextTextView?.let { next ->
                        if (next is SelectableTextView) {
                            handleTextSelection(next, null)
                        }
                    } ?: run {
                        // Notify container about current position
                        customViewHighlightListener?.onTextBound(this, activeTextView)
                            ?: run {
                                // Notify container about current position
                                viewHolder?.let { holder ->
                                    val adapterPosition = holder.adapterPosition
                                    selectionListener?.hasHighlight(adapterPosition, 0, "")
                                }
                            }
                    }
                }
            }
        }
    }
    fun getDefaultSelectionColor() = 0
    /**
     * Throws when no element has been bound, so call it only after bindElement has received a
     * non-null element.
     */
    fun getElement(): Element2 = element!!

    fun setHighlightEnabled(highlightEnabled: Boolean) {
        this.highlightEnabled = highlightEnabled
    }

    /**
     * Read when text views are prepared and when highlights are painted, so set it before
     * bindElement.
     */
    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

    fun setCustomViewHighlightListener(customViewHighlightListener: SelectableTextListener) {
        this.customViewHighlightListener = customViewHighlightListener
    }

    /**
     * Copied into text views when they are prepared, so later changes do not reach views that are
     * already bound.
     */
    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }



    /**
     * Receives the selection, popup, note and highlight events; while it is null, those events are
     * dropped.
     */
    fun setTextSelectionListener(textSelectionListerner: HighlightListener) {
        this.selectionListener = textSelectionListerner
    }

    /**
     * Used for colors of stored highlights. New selections take the holder's mode instead.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }
}
