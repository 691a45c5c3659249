/*
 * Renders a poem model as a vertical stack of line views inside an inflated container and routes
 * touch, selection and highlight events from those lines to listeners. setPoetryData stores the
 * holder used as callback, then adds an optional first element, one view per text line (numbered
 * lines wrapped in a horizontal row with a number cell) and an optional last element. onTouch
 * records coordinates that onClick and onLongClick turn into character offsets. Those offsets
 * drive popups, notes and search results through the HighlightListener, and cursor callbacks let a
 * selection move on to the next line. Stored highlights are painted on each line by matching the
 * line's tagged element resource id against the highlight's resource id list.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import app.content.ContentBase
import app.content.Element2
import app.content.PageElementRef
import app.content.TextElement2
import app.content.TripleElement
import cursor.CursorStateListener
import app.ui.binding.PoetryBinding
import app.reader.DesignVariant
import app.highlight.ViewHierarchyInfo
import highlightbars.VerticalBarRenderer
import app.puf.link.BookDataSource
import app.puf.link.ReaderActions
import app.puf.link.ViewActionListener
import app.markup.parse.CiteConstants
import app.markup.parse.ReadAlongSpotlight
import app.selection.HighlightListener
import app.cite.reader.AppState

/**
 * Besides laying out the poem, this view acts as the click, long-click, touch and cursor-state
 * listener for the line views it builds, because setDefaultColorAndListener registers it on each
 * of them.
 */
class PoetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnLongClickListener, View.OnClickListener,
        View.OnTouchListener,
        CursorStateListener {

    /**
     * Scale factor used by applyTextScale, which does nothing when the value is -1 or lower; the
     * default 0 still counts as a value to apply.
     */
    private var scaleValue = 0f
    private var allCapsValue = false
    private var scaleEnabled = false;

    /**
     * Inflated and attached to this view (third argument true) during construction, so
     * poetryContainer and txtPageNumber exist before any setter or bind call runs.
     */
    private val binding = PoetryBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Delegates to the callback to highlight startOffset..endOffset of the line with the given
     * resource id. The returned view becomes selectedView when it is selectable. The result is
     * null when no holder has been set.
     */
    fun findResourceView(
        lastResourceId: String,
        selectionColor: Int,
        startOffset: Int,
        endOffset: Int
    ): View? {
        // Stored before the delegate call so enableSelectedViews and later line hand-overs use the
        // same colour.
        this.selectionColor = selectionColor
        val view = callback?.applyHighlightToView(
            binding.poetryContainer, lastResourceId, selectionColor,
            startOffset,
            endOffset
        )
        if (view is SelectableTextView) {
            selectedView = view
        }
        return view
    }

    /**
     * Visits only direct children of the container; a numbered row is a LinearLayout, so its line
     * text is fetched from inside it before the highlight is cleared.
     */
    fun applyHighlight(highlight: CITHighlight) {
        for (i in 0 until binding.poetryContainer.childCount) {
            val view = binding.poetryContainer.getChildAt(i)
            if (view is SelectableTextView) {
                applyHighlight(highlight, view)
            } else if (view is LinearLayout) {
                val textView = findTextViewInLayout(view)
                if (textView != null) {
                    applyHighlight(highlight, textView)
                }
            }
        }
    }

    /**
     * Removes from the line the range the callback reports for this highlight, then restores the
     * design's default selection colour. Theme mode falls back to 1 when no holder is set.
     */
    private fun applyHighlight(cITHighlight: CITHighlight, selectableTextView: SelectableTextView) {
        val detail =
            callback?.removeHighlightDetail(selectableTextView, cITHighlight)
        detail?.let {
            selectableTextView.removeSelection(
                it.startCharacterOffset,
                detail.endCharacterOffset
            )
        }
        selectableTextView.setDefaultSelectionColor(
            ViewUtils.highlightColorForDesign(
                designType
            )
        )
        selectableTextView.setThemeMode(callback?.mode ?: 1)
    }


    /**
     * Acts only once the cursor has reached the end of a line. If a following line exists, the
     * selection carries on there. Otherwise the selection ends in this line and is reported to the
     * listener.
     */
    override fun onCursorStateChanged(
        textView: SelectableTextView,
        startX: Int,
        startY: Int,
        endX: Int,
        endY: Int
    ) {
        if (textView.isCursorAtEnd) {
            // the selection continues into the following line
            val nextTextView = findSiblingTextView(textView)
            if (nextTextView != null) {
                // The old line's cursor is switched off so only the new selectedView keeps an
                // active cursor; enableSelectedViews can turn it back on later because the colour
                // still matches selectionColor.
                textView.setCursorActive(false)
                selectedView = nextTextView
                nextTextView.setDefaultSelectionColor(selectionColor)
                nextTextView.setThemeMode(callback?.mode ?: 1)
                // A fresh highlight info anchored at 0,0 is created for the next line, and the
                // text already selected in the previous line is attached to it.
                val highlightInfo = callback?.createHighlightInfo(0, 0, nextTextView)!!
                // Cursor start and end come in drag order, so min and max put them in ascending
                // order. For example, start 12 and end 5 give the substring 5..12 and a previous
                // end offset of 12.
                val prevText = textView.getText().toString().substring(
                    minOf(textView.getCursorSelection().start, textView.getCursorSelection().end),
                    maxOf(textView.getCursorSelection().start, textView.getCursorSelection().end)
                )
                highlightInfo.setPreviousHighlightText(prevText)
                highlightInfo.previousEndOffsetValue =
                    maxOf(textView.getCursorSelection().start, textView.getCursorSelection().end)

                // Every line this view builds is tagged with its element under tag_element, which
                // this cast depends on.
                val element = nextTextView.getTag(R.string.tag_element) as Element2
                ViewUtils.applyTextSelection(element, nextTextView)

                textSelectionListener?.updateHighlight(element, highlightInfo)
            } else {
                textView.setCursorActive(false)
                // Offsets are put in ascending order the same way before the adapter position, end
                // offset and selected text are reported.
                val startOffset = minOf(
                    textView.cursorSelection.start,
                    textView.cursorSelection.end
                )
                val endOffset = maxOf(
                    textView.cursorSelection.start,
                    textView.cursorSelection.end
                )
                callback?.let {
                    val adapterPosition = it.adapterPosition
                    textSelectionListener?.hasHighlight(
                        adapterPosition,
                        endOffset,
                        textView.getText().toString().substring(startOffset, endOffset)
                    )
                }

            }
        }
    }

    // numbered lines sit inside a row layout, so the row is looked up in the container
    private fun findSiblingTextView(selectableTextView: SelectableTextView): SelectableTextView? {
        // A plain line is itself a container child. A numbered line sits inside its row, so the
        // row is the view whose index is looked up.
        return if (selectableTextView.getParent() == binding.poetryContainer) {
            findNextTextView(selectableTextView)
        } else {
            findNextTextView(selectableTextView.parent as View)
        }
    }

    /**
     * Returns the selectable line in the container child right after the given one, unwrapping a
     * numbered row. It returns null when the given view is the last child.
     */
    private fun findNextTextView(view: View): SelectableTextView? {

        var nextTextView: SelectableTextView? = null
        val index: Int = binding.poetryContainer.indexOfChild(view)
        if (index < binding.poetryContainer.childCount - 1) {
            val nextView: View = binding.poetryContainer.getChildAt(
                binding.poetryContainer.indexOfChild(view) + 1
            )
            if (nextView is LinearLayout) {
                nextTextView = findTextViewInLayout(nextView)
            } else if (nextView is SelectableTextView) {
                nextTextView = nextView
            }
        }
        return nextTextView
    }

    /**
     * Returns the first selectable child. In a numbered row this is the line text, because it is
     * added before the number cell.
     */
    private fun findTextViewInLayout(linearLayout: LinearLayout): SelectableTextView? {
        for (child in linearLayout.children) {
            if (child is SelectableTextView) {
                return child
            }
        }
        return null
    }

    /**
     * Turns the cursor back on for lines whose default selection colour equals selectionColor,
     * which is the colour onLongClick, onCursorStateChanged and setSelectionColor give to lines
     * taking part in the current selection.
     */
    fun enableSelectedViews() {
        if (binding.poetryContainer != null) {
            for (i in 0 until binding.poetryContainer.childCount) {
                val view = binding.poetryContainer.getChildAt(i)
                if (view is SelectableTextView) {
                    if (view.getDefaultSelectionColor() == selectionColor) {
                        view.setCursorActive(true)
                    }
                } else if (view is LinearLayout) {
                    val textView = findTextViewInLayout(view)
                    if (textView != null && textView.getDefaultSelectionColor() == selectionColor) {
                        textView.setCursorActive(true)
                    }
                }
            }
        }
    }

    /**
     * Puts the cursor offsets in ascending order and asks the listener to show the selection menu.
     * The menu gets the highlight id under the range (null without a holder), the touch
     * coordinates and the selected substring.
     */
    override fun onTextSelectionChanged(
        textView: SelectableTextView,
        x: Int,
        y: Int,
        isForward: Boolean
    ) {
        val startOffset = minOf(
            textView.getCursorSelection().start,
            textView.getCursorSelection().end
        )
        val endOffset = maxOf(
            textView.getCursorSelection().start,
            textView.getCursorSelection().end
        )
        textSelectionListener?.showSelectionMenu(
            callback?.getHighlightIdAt(
                textView,
                startOffset,
                endOffset
            ),
            startOffset,
            endOffset,
            x,
            y,
            false,
            textView.getText().toString().substring(startOffset, endOffset),
            isForward
        )
    }

    /**
     * Receives tap actions from spans built in bindTextView.
     */
    private var interactiveTapListener: ReaderActions? = null
    /**
     * Line that currently holds the active selection; hasSelection reads its cursor state and
     * applyHighlight2 clears it.
     */
    private var selectedView: SelectableTextView? = null
    private var parseListener: BookDataSource? = null
    private var textSelectionListener: HighlightListener? = null
    /**
     * View-local coordinates from the last touch, converted into a character offset by onClick and
     * onLongClick.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen coordinates from the last touch, passed to the listener to place popups and search
     * results.
     */
    private var rawX = 0
    private var rawY = 0
    /**
     * Theme value passed to span building in bindTextView; selection theming instead reads the
     * holder's mode.
     */
    private var themeMode: Int = 0
    private var customHighlightListener: ViewActionListener? = null
    private var designType: DesignVariant = DesignVariant.DESIGN_1
    private var highlightConfig: HighlightConfig? = null

    private var poemModel: TripleElement? = null

    /**
     * Colour that marks lines belonging to the current selection; it is replaced by
     * findResourceView, setSelectionColor and onLongClick.
     */
    private var selectionColor = CiteConstants.lightBlue

    /**
     * Holder assigned only by setPoetryData; many methods read it and skip their callback work
     * while it is null.
     */
    private var callback: BaseHolder? = null

    companion object

    /**
     * Builds an unnumbered line for the model's first or last element and adds it directly to the
     * container, so lookups treat it like a plain line. The cast requires the element to be a
     * TextElement2.
     */
    private fun setTitleAndCreditText(element: ContentBase) {
        val tv = MathMlTextView(context)
        tv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val textElement = element as TextElement2
        tv.setTag(R.string.tag_element, textElement)
        tv.setText(element)
        bindTextView(textElement, callback, tv)
        tv.setAppDesignType(designType)
        tv.setHighlightConfig(highlightConfig)
        callback?.setListMarkerText(null, tv, textElement, "TextViewHolder")
        setDefaultColorAndListener(tv)
        binding.poetryContainer?.addView(tv)
    }

    /**
     * For each container child and each non-null resource id in the highlight, paints the
     * highlight on the line whose element matches. The work is children times ids. Afterwards
     * selectedView is cleared, so hasSelection reports false.
     */
    fun applyHighlight2(highlight: CITHighlight) {
        for (i in 0 until binding.poetryContainer.childCount) {
            for (selectedResource in highlight.selectedResourceIds) {
                if (selectedResource != null) {
                    val view = binding.poetryContainer.getChildAt(i)
                    if (view is SelectableTextView) {
                        applyResourceHighlight(highlight, view, selectedResource)
                    } else if (view is LinearLayout) {
                        val textView = findTextViewInLayout(view)
                        if (textView != null) {
                            applyResourceHighlight(highlight, textView, selectedResource)
                        }
                    }
                }
            }
        }
        selectedView = null
    }

    private fun applyResourceHighlight(
        cITHighlight: CITHighlight,
        selectableTextView: SelectableTextView,
        selectedResourceId: String
    ) {
        // Views without an Element2 tag give null and are skipped.
        val element = selectableTextView.getTag(R.string.tag_element) as? Element2
        if (element != null) {
            val resourceId = element.resourceid
            if (resourceId != null && resourceId == selectedResourceId) {
                val selectedResourceIds = cITHighlight.selectedResourceIds
                applySelectedRange(cITHighlight, selectedResourceIds, selectableTextView, resourceId)

                // A note indicator is shown only when vertical bars are enabled and the highlight
                // carries a note. hierarchyInfo stays null when the holder has no superContainer.
                if (VerticalBarRenderer.isEnabled() && cITHighlight.isNoteAdded) {
                    var hierarchyInfo: ViewHierarchyInfo? = null
                    callback?.superContainer?.let { superContainer ->
                        hierarchyInfo = ViewHierarchyInfo(superContainer, highlightedView = selectableTextView)
                    }
                    callback?.showNoteIndicator(cITHighlight, hierarchyInfo, resourceId)
                }
            }
        }
    }

    /**
     * Paints the part of the highlight that falls in this line, chosen by where resourceId sits in
     * selectedResourceIds, compared without regard to case. Returns true when this line holds the
     * highlight's end. The list must be non-empty because its first and last entries are read.
     */
    private fun applySelectedRange(
        cITHighlight: CITHighlight,
        selectedResourceIds: List<String>,
        selectableTextView: SelectableTextView,
        resourceId: String
    ): Boolean {
        selectableTextView.setDefaultSelectionColor(
            ViewUtils.getHighlightColor(
                cITHighlight,
                designType,
                callback?.mode ?: 1
            )
        )
        selectableTextView.setThemeMode(callback?.mode ?: 1)
        var includesEnd = false
        selectableTextView.setCursorActive(false)
        val firstResourceId = selectedResourceIds[0]
        val lastResourceId = selectedResourceIds[selectedResourceIds.size - 1]
        val isFirst = resourceId.equals(firstResourceId, ignoreCase = true)
        val isLast = resourceId.equals(lastResourceId, ignoreCase = true)
        if (isFirst && isLast) {
            // the highlight lies within this line
            selectableTextView.removeSelection(cITHighlight.startOffsetValue, cITHighlight.endOffsetValue)
            // addSelectionWithDefaultColorAndLength takes a start and a length. For example, offsets 4..10 give start 4 and
            // length 6.
            selectableTextView.addSelectionWithDefaultColorAndLength(
                cITHighlight.startOffsetValue,
                cITHighlight.endOffsetValue - cITHighlight.startOffsetValue,
                cITHighlight.isNoteAdded, false
            )
            // Only the single-line and last-line cases pass the note flag, so a note marker is
            // drawn where the highlight ends.
            includesEnd = true
        } else if (isFirst) {
            // the highlight starts here and runs to the end of the line
            selectableTextView.removeSelection(cITHighlight.startOffsetValue, selectableTextView.text.length)
            // Length runs to the end of the text. For example, a 30-character line with start
            // offset 8 gives start 8 and length 22.
            selectableTextView.addSelectionWithDefaultColorAndLength(
                cITHighlight.startOffsetValue,
                selectableTextView.text.length - cITHighlight.startOffsetValue,
                false, false
            )
        } else if (isLast) {
            // the highlight ends in this line
            selectableTextView.removeSelection(0, cITHighlight.endOffsetValue)
            // From 0 up to the end offset, so an end offset of 12 gives length 12.
            selectableTextView.addSelectionWithDefaultColorAndLength(0, cITHighlight.endOffsetValue, cITHighlight.isNoteAdded, false)
            includesEnd = true
        } else {
            // the whole line lies inside the highlight
            selectableTextView.removeSelection(0, selectableTextView.text.length)
            selectableTextView.addSelectionWithDefaultColorAndLength(0, selectableTextView.text.length, false, false)
        }
        // Stores the computed highlight details on the line under highlight_tag, next to the
        // element tag.
        selectableTextView.setTag(
            R.string.highlight_tag,
            BaseHolder.updateHighlightDetails(
                selectableTextView,
                cITHighlight,
                designType,
                callback?.mode ?: 1
            )
        )
        return includesEnd
    }

    /**
     * Prepares a line view: design default selection colour, theme mode, this view as its listener
     * for every kind of event, and element type 0 without a holder. setHighlightColor(0) makes the
     * TextView's own selection highlight transparent.
     */
    private fun setDefaultColorAndListener(view: SelectableTextView) {
        view.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
        view.setThemeMode(callback?.mode ?: 1)
        view.setThemeMode(callback?.mode ?: 1)
        view.setOnLongClickListener(this)
        view.setOnClickListener(this)
        view.setOnTouchListener(this)
        view.setOnCursorStateChangedListener(this)
        view.setHighlightColor(0)
        view.setElemetType(callback?.elementType ?: 0)
    }

    /**
     * Builds a wrap-content line for a line with index 0; it is added straight to the container
     * without a number cell.
     */
    private fun createTextLine(item: TextElement2, holder: BaseHolder?): View {
        val itemDescription = MathMlTextView(context)

        itemDescription.setAppDesignType(designType)
        itemDescription.setHighlightConfig(highlightConfig)

        itemDescription.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT

            )
        )
        itemDescription.setTag(R.string.tag_element, item)
        bindTextView(item, holder, itemDescription)
        callback?.setListMarkerText(null, itemDescription, item, "TextViewHolder");

        setDefaultColorAndListener(itemDescription)
        return itemDescription
    }

    /**
     * Null lists on the element are replaced by empty ones so the size checks and ViewUtils calls
     * below get lists. The HTML is then wrapped for math, inline images, answer lines and
     * footnotes, in that order, before it is turned into a spannable.
     */
    fun bindTextView(
        text: TextElement2,
        holder: BaseHolder?,
        textView: MathMlTextView
    ) {
        if (text.choices == null) {
            text.choices = ArrayList()
        }
        if (text.items == null) {
            text.items = ArrayList()
        }
        if (text.answerIds == null) {
            text.answerIds = ArrayList()
        }
        var htmlText = ViewUtils.wrapMathInline(text.text, text.items)
        htmlText = ViewUtils.wrapInlineImages(htmlText, text.choices)
        htmlText = ViewUtils.wrapAnswerLines(htmlText, text.answerIds)
        htmlText = ViewUtils.convertFootnotesFor(htmlText, parseListener)
        val sp = ViewUtils.buildSpannableFromHtml(context,
            htmlText,
            null, interactiveTapListener, themeMode, holder?.design)
        textView.setLinkTextColor(0)

        // LinkMovementMethod makes the link spans in the spannable respond to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(sp, TextView.BufferType.SPANNABLE)
        // Captured after the spannable is set but before the MathML, image and answer spans are
        // applied; read-along mapping below uses this text.
        val convertedText = textView.text.toString()

        ViewUtils.applyMathMl(context,
            holder,
            text.text,
            text.optionsById,
            textView,
            text.items,
            themeMode,
            interactiveTapListener,
            true, holder?.contentConfig)
        ViewUtils.applyInlineImages(context,
            holder,
            text.text,
            text.choicesById,
            textView,
            text.choices,
            themeMode,
            interactiveTapListener,
            true, holder?.contentConfig
        )
        ViewUtils.applyAnswerLineSpans(
            context,
            callback,
            text.text,
            text.answerIds,
            themeMode,
            textView
        )


        // Read-along offsets are mapped only when the line has math items, contains the marker
        // character, or has choices, and its layout carries text.
        val rc = text.layout
        if ((text.items.size > 0 || textView.getText().toString().contains("◳")
                    || text.choices.size > 0) && rc != null && rc.text != null
        ) {
            ReadAlongSpotlight.applyMathSpans(rc, convertedText, text.items)
            ReadAlongSpotlight.applySentenceMapping(convertedText, rc.text, text)
            textView.setOffset(text.getPrimaryRef())
            textView.setReadAlongWordOffset(text.getAttributes())
            textView.setSentenceMathmlOffset(text.getSecondaryRef())
        }
    }

    /**
     * Starts a selection on the first line with the given colour. The selection info anchors at
     * 0,0, the element's selection is applied, and the listener is told to update. It needs a
     * first child whose line is tagged with an element.
     */
    public fun setSelectionColor(selectionColor: Int) {
        this.selectionColor = selectionColor
        var firstView = binding.poetryContainer.getChildAt(0)
        var textView: SelectableTextView? = null;
        if (firstView is LinearLayout) {
            textView = findTextViewInLayout(firstView)
        } else {
            textView = firstView as SelectableTextView;
        }
        if(textView!=null) textView.setDefaultSelectionColor(selectionColor)
        if(textView!=null) textView.setThemeMode(callback?.mode ?: 1)
        selectedView = textView
        val highlightInfo = callback?.createHighlightInfo(
            0, 0, textView
        )
        val element = textView?.getTag(R.string.tag_element) as Element2
        ViewUtils.applyTextSelection(element, textView)
        textSelectionListener?.updateHighlight(element, highlightInfo)
    }

    /**
     * Builds a horizontal row with weightSum 5. The text takes weight 4.2 and the number 0.8, both
     * with width 0 so the weights split the row. For example, a 500 px row gives 420 px of text
     * and 80 px for the number.
     */
    private fun createNumberedLine(item: TextElement2, holder: BaseHolder?): View {
        val lbParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT, 4.2f
        )
        val lblParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f)

        val rowParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val cellContainer = LinearLayout(context)
        cellContainer.orientation = LinearLayout.HORIZONTAL
        cellContainer.layoutParams = rowParams
        cellContainer.weightSum = 5F

        val itemDescription = MathMlTextView(context)

        itemDescription.setAppDesignType(designType)
        itemDescription.setHighlightConfig(highlightConfig)
        itemDescription.layoutParams = lbParams
        itemDescription.setTag(R.string.tag_element, item)

        bindTextView(item, holder, itemDescription)
        callback?.setListMarkerText(null, itemDescription, item, "TextViewHolder")

        setDefaultColorAndListener(itemDescription)

        // The number cell is styled by the holder through a synthetic element of class
        // PoetryLineNumber whose text is the line's index; the text is then set directly.
        var numberItem = TextElement2()
        numberItem.className2 = "PoetryLineNumber"
        numberItem.tagName = "SPAN"
        numberItem.text = item.index.toString()

        val lineNumber = MathMlTextView(context)
        lineNumber.layoutParams = lblParams
        holder?.setHtmlText(lineNumber, numberItem)
        lineNumber.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

        lineNumber.text = numberItem.text
        cellContainer.addView(itemDescription)

        // keep the line number aligned with the bottom of the line text
        val params = itemDescription.layoutParams as? ViewGroup.MarginLayoutParams
        // lblParams is already attached to lineNumber, so changing it before addView takes effect;
        // when no margin params are present the margin is 0.
        lblParams.bottomMargin = params?.bottomMargin ?: 0

        cellContainer.addView(lineNumber)

        return cellContainer
    }

    /**
     * Works only while AppState.isActive. The last touch point becomes a character offset, and a
     * tap on a span returns early. A tap inside an existing selection reports a search result; the
     * selected flag is true when the range's colour differs from the design default. A tap
     * anywhere else hides highlights.
     */
    override fun onClick(view: View?) {
        if (AppState.isActive) {
            if (view is SelectableTextView) {
                val charOff = view.getOffsetForCoordinates(touchX, touchY)
                val selection = view.getSelectionAt(charOff)
                val isInSelection = selection.offsetInSelection(charOff)
                if (view.isSpanAt(view.text, charOff)) {
                    return
                }

                if (isInSelection) {
                    val selectedStart =
                        minOf(selection.start, selection.end)
                    val selectedEnd =
                        maxOf(selection.start, selection.end)
                    val isSelected = view.getSelectionColor(
                        selectedStart,
                        selectedEnd
                    ) != ViewUtils.highlightColorForDesign(designType)
                    textSelectionListener?.showSearchResult(
                        callback?.getHighlightIdAt(
                            view, selectedStart, selectedEnd
                        ), rawX, rawY, isSelected,
                        view.getText().toString().substring(selectedStart, selectedEnd)
                    )

                    // With vertical bars enabled, the highlight's comment is also shown for this
                    // adapter position.
                    if (VerticalBarRenderer.isEnabled()) {
                        val highlightId = callback?.getHighlightIdAt(view, selectedStart, selectedEnd)
                        callback?.let {
                            val adapterPosition = it.adapterPosition
                            textSelectionListener?.showComment(adapterPosition, highlightId)
                        }
                    }
                } else {
                    textSelectionListener?.setHighlightsVisible(false)
                }
            }
        }
    }

    /**
     * Notifies the custom listener and shows highlights first. A long press on a span returns
     * false, so it is not consumed here. Inside an existing highlight, when the holder is visible,
     * it opens the note flow. Anywhere else it starts a new selection at the touch point with the
     * design colour and shows the popup.
     */
    override fun onLongClick(pView: View?): Boolean {
        callback?.let { customHighlightListener?.onViewAction(it) }
        textSelectionListener?.setHighlightsVisible(true)

        if (pView is SelectableTextView) {
            val charOff = pView.getOffsetForCoordinates(touchX, touchY)

            val selection = pView.getSelectionAt(charOff)
            val isInSelection = selection.offsetInSelection(charOff)

            val element = pView.getTag(R.string.tag_element) as Element2

            if (pView.isSpanAt(pView.text, charOff)) {
                return false
            }
            if (isInSelection && callback?.isVisible == true) {
                val selectedStart =
                    minOf(selection.start, selection.end)
                val selectedEnd =
                    maxOf(selection.start, selection.end)
                val detail = callback?.getHighlightDetailAt(pView, selectedStart, selectedEnd)
                textSelectionListener?.addNote(
                    callback?.currentElement,
                    detail?.highlightId
                )
                return true
            }

            // Resetting selectionColor to the design colour means lines later carried on by
            // onCursorStateChanged match this selection.
            selectionColor = ViewUtils.highlightColorForDesign(designType)
            pView.setDefaultSelectionColor(selectionColor)
            pView.setThemeMode(callback?.mode ?: 1)
            callback?.createHighlightInfo(touchX, touchY, pView)

            val start = pView.getCursorSelection().start
            val end = pView.getCursorSelection().end
            val startOffset = minOf(start, end)
            val endOffset = maxOf(start, end)

            element.setPosition(ViewUtils.getTypefaceStyle(pView))
            textSelectionListener?.showPopup(
                element, startOffset, endOffset, rawX, rawY,
                pView.getText().toString().substring(startOffset, endOffset), true, pView.text
            )
            selectedView = pView
        }
        return true
    }

    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }

    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

    /**
     * True only when a selected line exists and its cursor is active.
     */
    fun hasSelection(): Boolean {
        return if (selectedView != null) {
            selectedView?.isCursorActive() ?: false
        } else false
    }

    /**
     * Applies the stored scale to plain lines, numbered rows and the page number label; calling
     * setScaleValue alone changes nothing on screen.
     */
    fun applyTextScale() {
        if (scaleValue > -1f) {
            for (view in binding.poetryContainer.children) {
                if (view is SelectableTextView || view is LinearLayout) {
                    ViewUtils.applyTextScale(view, scaleValue, scaleEnabled);
                }
            }
            ViewUtils.applyTextScale(binding.txtPageNumber, scaleValue, scaleEnabled)
        }
    }

    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }

    fun setScaleEnabled(scaleEnabled: Boolean) {
        this.scaleEnabled = scaleEnabled
    }

    fun setAllCapsValue(allCapsEnabled: Boolean) {
        this.allCapsValue = allCapsEnabled
    }

    /**
     * Applies the stored all-caps flag recursively to lines, rows and the page number label; it
     * must follow setAllCapsValue to take effect.
     */
    fun applyAllCaps() {
        for (view in binding.poetryContainer.children) {
            if (view is SelectableTextView
                || view is LinearLayout
            ) {
                ViewUtils.setAllCapsRecursive(view, allCapsValue)
            }
        }
        ViewUtils.setAllCapsRecursive(binding.txtPageNumber, allCapsValue)
    }

    /**
     * Must run before most other methods because it sets the holder. It clears old lines, then
     * adds the first element, each line with non-null text, and the last element. The page number
     * label is hidden.
     */
    fun setPoetryData(holder: BaseHolder?, poemModel: TripleElement?) {
        this.callback = holder
        this.poemModel = poemModel

        if (binding.poetryContainer != null && binding.poetryContainer.childCount > 0) {
            binding.poetryContainer.removeAllViews()
        }

        poemModel?.let { model ->

            //add title
            model.first?.let {

                setTitleAndCreditText(it)

            }

            model.items3?.let { lines ->

                if (lines.size > 0) {

                    for (i in 0 until lines.size) {
                        // Each entry must be a TextElement2. Index 0 gives a plain line; any other
                        // index gives a numbered row showing that index. Every line gets the
                        // model's label.
                        val item = lines[i] as TextElement2
                        if (item.text != null) {
                            item.label = model.label
                            binding.poetryContainer.addView(
                                if (item.index != 0) createNumberedLine(
                                    item, holder
                                ) else createTextLine(item, holder)
                            )
                        }
                    }
                }

            }
            model.last?.let {
                setTitleAndCreditText(it)

            }
        }
        binding.txtPageNumber.visibility = View.GONE
    }

    /**
     * Records local and screen coordinates for onClick and onLongClick. Returning false leaves the
     * event to the view, so click and long-click still fire.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawX = event.rawX.toInt()
        rawY = event.rawY.toInt()
        return false
    }

    /**
     * Until this is set, selection, popup, note and search events are not reported.
     */
    fun setTextSelectionListerner(textSelectionListener: HighlightListener) {
        this.textSelectionListener = textSelectionListener
    }

    fun setInteractiveTapListener(interactiveTap: ReaderActions) {
        this.interactiveTapListener = interactiveTap
    }

    fun setParseListener(parseListener: BookDataSource?) {
        this.parseListener = parseListener
    }

    fun setCustomHighlightListener(showHideCustomHighlightListener: ViewActionListener) {
        this.customHighlightListener = showHideCustomHighlightListener
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    fun setLineSpacing(lineSpacing: Float) {
        // Spacing is applied to the whole container, which covers rows as well as plain lines.
        ViewUtils.applyLineSpacing(context, binding.poetryContainer, lineSpacing)
    }

    /**
     * finds highlight match and highlights it
     * @param highlightText text to highlight
     */
    fun highlightMatches(highlightText: String) {
        // Lines added directly to the container are searched, and numbered rows are
        // LinearLayouts whose line text is searched.
        binding.poetryContainer.children.forEach { view ->
            if (view is SelectableTextView)
                // Nothing is searched when no holder has been set.
                callback?.highlightSearchMatches(view, highlightText)
            else if (view is LinearLayout)
                findTextViewInLayout(view)?.let { callback?.highlightSearchMatches(it, highlightText) }
        }
    }

    /**
     * Detects the PageNumbers if found
     * @param citPageNumber
     */
    fun reportPageNumber(citPageNumber: PageElementRef) {

        // Passes the poem's resource id and class names with the page reference; the holder
        // decides whether to write the page number label.
        callback?.setResourceTextIfMatch(
            poemModel?.resourceid, poemModel?.classNames, citPageNumber,
            binding.txtPageNumber
        )
    }
}
