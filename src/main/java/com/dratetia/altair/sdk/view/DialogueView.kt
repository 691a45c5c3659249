/*
 * Renders a block of dialogue as a vertical stack of rows. Each row is a horizontal LinearLayout
 * whose first child is a selectable text view, and on every fifth counted content line a line
 * number follows it. bindDialogue builds the rows from CountedEntries and makes this view each
 * text view's touch, click, long-click and cursor listener. Gestures flow through onTouch, which
 * records coordinates, into onClick or onLongClick, and cursor drags go to onCursorStateChanged;
 * these handlers turn positions into ranges for the HighlightListener and the bound BaseHolder.
 * Stored highlights come back through applyHighlights and applyHighlightDetails, which paint or
 * clear ranges row by row by matching each row's resource id.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import app.puf.link.BookDataSource
import app.puf.link.ReaderActions
import app.puf.link.ViewActionListener

import app.content.ContentBase
import app.content.CountedEntries
import app.content.PageElementRef
import app.content.TextElement2

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

import app.ui.binding.PageRowDialogueBinding

import app.cite.reader.AppState

import app.markup.parse.CiteConstants

import app.selection.HighlightListener

import app.highlight.ViewHierarchyInfo

import app.reader.DesignVariant

import cursor.CursorStateListener

import highlightbars.VerticalBarRenderer

/**
 * Implements the listener interfaces itself, so one instance serves the text views of all rows it
 * builds; the element behind each row is kept in that row's text view tag rather than in fields
 * here.
 */
class DialogueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
    ) : LinearLayout(context, attrs, defStyle), View.OnLongClickListener,
    View.OnClickListener,
    View.OnTouchListener,
    CursorStateListener {

    /**
     * Inflated with attachToParent true, so the layout's root becomes a child of this
     * LinearLayout; rootContainer inside it is where bindDialogue adds rows.
     */
    private val binding: PageRowDialogueBinding =
        PageRowDialogueBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * Refers to the same container as binding.rootContainer; methods use either reference, and
     * both reach the rows built by bindDialogue.
     */
    private var dialogueContainer: LinearLayout? = binding.rootContainer

    /**
     * Must be assigned by the caller before highlightRow or createRowView run, or Kotlin throws
     * UninitializedPropertyAccessException on access.
     */
    lateinit var dialogueRowContainer: LinearLayout


    /**
     * The holder passed to bindDialogue; every use goes through a null-safe call, so before
     * binding the holder-specific steps are skipped and theme mode falls back to 1.
     */
    private var holder: BaseHolder? = null

    /**
     * Text view that last received a selection or cursor handoff; isSelectionActive reads it and
     * applyHighlights clears it.
     */
    private var selectedTextView: SelectableTextView? = null


    /**
     * Color a text view must carry for restoreSelections to reactivate its cursor; replaced by
     * onLongClick, highlightRow and createRowView, and copied onto the next row during a cursor
     * handoff.
     */
    private var defaultSelectionColor = CiteConstants.lightBlue

    /**
     * Touch position relative to the touched text view, stored by onTouch and turned into a
     * character offset by onClick and onLongClick.
     */
    private var touchX = 0
    private var touchY = 0

    /**
     * Screen coordinates of the same touch, passed to the listener along with popups and search
     * results.
     */
    private var touchRawX = 0
    private var touchRawY = 0

    private var customHighlightListener: ViewActionListener? = null
    private var highlightConfig: HighlightConfig? = null
    /**
     * Used when building spannables from HTML; separate from holder.mode, which each text view
     * receives as its themeMode and which defaults to 1.
     */
    private var themeMode = 0
    private var dialogueData: CountedEntries? = null

    private var textSelectionListener: HighlightListener? = null
    private var allCapsValue: Boolean = false
    private var appDesignType: DesignVariant = DesignVariant.DESIGN_1
    private var highlightsEnabled: Boolean = false
    private var cursorEnabled: Boolean = false
    private var interactiveTapListener: ReaderActions? = null
    private var parseListener: BookDataSource? = null
    /**
     * Null until setScaleValue is called; applyScale does nothing while it is null or at -1 or
     * below.
     */
    private var scaleValue: Float? = null

    /**
     * Relies on the row shape bindDialogue builds: the text view's parent is a row LinearLayout,
     * and the following row's child 0 is its text view. Returns null for the last row; e.g. with 3
     * rows, a text view in row index 2 has no successor.
     */
    private fun findNextTextView(
        currentTextView: SelectableTextView,
        container: ViewGroup
    ): SelectableTextView? {
        val v = currentTextView.parent as LinearLayout
        if (container.indexOfChild(v) < container.childCount - 1) {
            val nextLinearLayout =
                container.getChildAt(container.indexOfChild(v) + 1) as LinearLayout
            val nextTextView: SelectableTextView = nextLinearLayout.getChildAt(0) as SelectableTextView
            return nextTextView
        }
        return null
    }

    /**
     * Runs as the cursor moves and acts only once the cursor reaches the end of the text. It then
     * either carries the selection onto the next row or, in the last row, ends it and reports the
     * final range.
     */
    override fun onCursorStateChanged(
        textView: SelectableTextView,
        startX: Int,
        startY: Int,
        endX: Int,
        endY: Int
    ) {
        if (!textView.isCursorAtEnd) return

        // Get next interactive row
        val nextTextView = findNextTextView(textView, binding.rootContainer)
        // Handoff case: the cursor stops here and the next row becomes the selected view, with the
        // same default color and the holder's theme mode.
        if (nextTextView != null) {
            textView.setCursorActive(false)
            selectedTextView = nextTextView
            nextTextView.defaultSelectionColor = defaultSelectionColor
            nextTextView.themeMode = holder?.mode ?: 1

            // Highlight info for the next row starts at 0,0, since the selection continues from
            // that row's first character.
            val nextHighlightInfo = holder?.createHighlightInfo(
                0, 0,
                nextTextView
            )
            // The part already selected in this row is recorded on the new info, using min and max
            // because the cursor can run backwards; e.g. start 12 and end 4 record substring(4,
            // 12).
            var highlightedText = textView.text.toString()
            highlightedText = highlightedText.substring(
                minOf(textView.cursorSelection.start, textView.cursorSelection.end),
                maxOf(textView.cursorSelection.start, textView.cursorSelection.end)
            )
            // Set the text before the current text selection
            nextHighlightInfo!!.previousHighlightText = highlightedText
            nextHighlightInfo.previousEndOffsetValue = textView.cursorSelection.end

            // The element tag set in bindDialogue is read back here, and applyTextSelection builds
            // the next row's highlight from it.
            val element = nextTextView.getTag(R.string.tag_element) as ContentBase
            val highlight = ViewUtils.applyTextSelection(element, nextTextView)
            textSelectionListener?.updateHighlight(highlight, nextHighlightInfo)
        } else {
            // Last-row case: the range is swapped into order and reported with the row's adapter
            // position. Nothing is reported when the holder or its position is null.
            textView.setCursorActive(false)
            var startPosition = textView.cursorSelection.start
            var endPosition = textView.cursorSelection.end

            if (startPosition > endPosition) {
                val temp = startPosition
                startPosition = endPosition
                endPosition = temp
            }
            holder?.adapterPosition?.let { viewPosition ->
                textSelectionListener?.hasHighlight(
                    viewPosition,
                    endPosition,
                    textView.text.toString().substring(startPosition, endPosition)
                )
            }
        }
    }

    /**
     * Walks every row of the container and lets the given holder mark matches of query in each
     * MathMlTextView it finds; does nothing if the container is null.
     */
    fun applyHighlightTextToAll(
        findTextHolder: BaseHolder,
        query: String
    ) {
        dialogueContainer?.let { container ->
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                applyTextRecursive(child, findTextHolder, query)
            }
        }
    }

    /**
     * Called when a selection range changes. It orders the range and asks the listener to show the
     * selection menu, passing the highlight id the holder finds for that range (null without a
     * holder) and the selected substring.
     */
    override fun onTextSelectionChanged(
        textView: SelectableTextView,
        startRawX: Int,
        startRawY: Int,
        isSticker: Boolean
    ) {
        var selectionStart = textView.cursorSelection.start
        var selectionEnd = textView.cursorSelection.end

        if (selectionStart > selectionEnd) {
            val t = selectionStart; selectionStart = selectionEnd; selectionEnd = t
        }

        textSelectionListener?.showSelectionMenu(
            holder?.getHighlightIdAt(textView, selectionStart, selectionEnd),
            selectionStart,
            selectionEnd,
            startRawX,
            startRawY,
            false,
            textView.text.toString().substring(selectionStart, selectionEnd),
            isSticker
        )
    }

    /**
     * Clears the container and rebuilds one row per entry; with null data the container is left
     * empty. Holder and data are stored before the early return, so a call with null still
     * replaces the previous holder.
     */
    fun bindDialogue(pageRow: BaseHolder?, data: CountedEntries?) {
        holder = pageRow
        dialogueData = data
        dialogueContainer?.removeAllViews()
        if (data == null) return


        var lineNumberStart = (data.getCount() ?: 0) * 5
        var lineCount = 0

        // These three LayoutParams objects are shared by every row built in this call.
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // With the row weightSum of 5, the text takes 4.2/5 (84%) of the width whether or not a
        // line number follows, and the number takes 0.8/5 (16%).
        val textParams = LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT,
            4.2f
        )
        val lineNumberParams = LayoutParams(
            0,
            LayoutParams.MATCH_PARENT,
            0.8f
        )
        // data list loop
        data.entries?.forEach { text ->
            val textView = MathMlTextView(context)
            // The link movement method lets links inside the spans receive taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.layoutParams = textParams

            // Footnote conversion and spannable building read parseListener,
            // interactiveTapListener and themeMode, so those setters must run before binding.
            var convertedText = ViewUtils.convertFootnotesFor(text.text, parseListener)
            val ctx = context
            val formatted = ViewUtils.buildSpannableFromHtml(
                ctx,
                convertedText,
                null,
                interactiveTapListener,
                themeMode, pageRow?.design
            )
            // The entry is stored on the view under tag_element; the click, cursor and highlight
            // code read it back as ContentBase.
            textView.setTag(R.string.tag_element, text)

            textView.setResourceId(text.resourceid)

            // bindLineText below replaces this text with one rebuilt with inline images and answer
            // lines, so the text finally shown is bindLineText's.
            textView.setText(formatted, TextView.BufferType.SPANNABLE)
            textView.appDesignType = appDesignType
            textView.highlightConfig = highlightConfig

            bindLineText(
                text,
                holder,
                textView
            )
            pageRow?.setListMarkerText(
                null,
                textView,
                text,
                "TextViewHolder"
            )

            // Each row is a horizontal LinearLayout with the text view added first;
            // findNextTextView and highlightRow depend on child 0 being the text view.
            val lineLayout = LinearLayout(context)
            lineLayout.orientation = HORIZONTAL
            lineLayout.layoutParams = layoutParams
            lineLayout.weightSum = 5.0f

            lineLayout.addView(textView)

            // Only entries whose className2 is lineContent, compared ignoring case, advance the
            // counter, so other entries never trigger a number.
            if ("lineContent".equals(text.className2, true))
                lineCount++


            // Add a line number after every fifth content line
            if (lineNumberStart > 0 && lineCount == 5) {
                val lineNumberTextView = MathMlTextView(context)
                lineNumberTextView.layoutParams = lineNumberParams

                // A bare TextElement2 with class name DialogueLineNumber lets the holder's
                // setListMarkerText style the number view under that class.
                var lineRef = TextElement2()
                lineRef.setClassName2("DialogueLineNumber")
                pageRow?.setListMarkerText(
                    null,
                    lineNumberTextView,
                    lineRef,
                    "TextViewHolder"
                )
                lineNumberTextView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

                // The bottom padding comes from an integer resource and is used directly as
                // pixels.
                val paddingDimen = resources
                    .getInteger(R.integer.cite_dialogue_number_padding_bottom)
                lineNumberTextView.setPadding(0, 0, 0, paddingDimen)

                // Shows the current number, which then grows by lineCount, always 5 at this point.
                lineNumberTextView.text = lineNumberStart.toString()
                lineLayout.addView(lineNumberTextView)

                // Reset counter after hit
                lineNumberStart += lineCount
                lineCount = 0
            }
            // Sets the design's default selection color and makes this view the text view's
            // listener for touch, click, long-click and cursor changes.
            setDefaultColorAndListener(textView)
            dialogueContainer?.addView(lineLayout)
        }
    }

    /**
     * Applies the stored scale to the whole container only when one was set above -1; e.g. 1.2 is
     * applied, while -1 or null is skipped. cursorEnabled is passed along.
     */
    fun applyScale() {
        if (scaleValue != null && scaleValue!!.toFloat() > -1f) {
            ViewUtils.applyTextScale(
                dialogueContainer,
                scaleValue!!.toFloat(),
                cursorEnabled
            )
        }
    }

    /**
     * Builds a row's text in stages: inline image markup from choices, answer-line markup from
     * answerIds, footnote conversion, then HTML to spannable. Null choices or answerIds are first
     * replaced on the element itself with empty lists, so the wrappers and the later span passes
     * receive lists.
     */
    fun bindLineText(
        citTextElement: TextElement2,
        pageRow: BaseHolder?,
        textView: MathMlTextView
    ) {
        if (citTextElement.choices == null) citTextElement.setChoices(ArrayList())
        if (citTextElement.answerIds == null) citTextElement.setAnswerIds(ArrayList())
        var lineContent =
            ViewUtils.wrapInlineImages(citTextElement.text, citTextElement.choices)
        lineContent = ViewUtils.wrapAnswerLines(lineContent, citTextElement.answerIds)

        lineContent = ViewUtils.convertFootnotesFor(lineContent, parseListener)
        val textResult = ViewUtils.buildSpannableFromHtml(
            context,
            lineContent, null, interactiveTapListener, themeMode,
            pageRow?.design
        )


        // Links and the tap highlight are drawn transparent, so tappable spans don't show the
        // default link styling.
        textView.setLinkTextColor(Color.TRANSPARENT)
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(textResult, TextView.BufferType.SPANNABLE)

        // Image and answer-line spans are applied after setText, so they act on the text now in
        // the view.
        ViewUtils.applyInlineImages(
            context, pageRow, citTextElement.text,
            citTextElement.choicesById, textView, citTextElement.choices,
            themeMode, interactiveTapListener, true,
            pageRow?.contentConfig
        )
        ViewUtils.applyAnswerLineSpans(
            context, pageRow, citTextElement.text,
            citTextElement.answerIds, themeMode, textView
        )
    }

    fun bindPageNumber(pageRow: BaseHolder?, citPageNumber: PageElementRef) {
    }


    /**
     * Reacts only while AppState.isActive. The last touch point is mapped to a character offset;
     * taps on a sticker span are ignored, taps inside an existing selection report it, and taps
     * elsewhere hide highlights.
     */
    override fun onClick(v: View?) {
        if (!AppState.isActive) return

        if (v is SelectableTextView) {
            val textView: SelectableTextView = v

            // touchX and touchY were stored by onTouch, which runs before the click for the same
            // gesture.
            val overlapOffset = textView.getOffsetForCoordinates(touchX, touchY)
            val currentSelection = textView.getSelectionAt(overlapOffset)
            val isInsideSelection = currentSelection.offsetInSelection(overlapOffset)

            val sticker = textView!!.isSpanAt(textView.text, overlapOffset)
            if (sticker) return

            if (isInsideSelection) {
                var overlapStart = currentSelection.start
                var overlapEnd = currentSelection.end
                if (overlapStart > overlapEnd) {
                    val temp = overlapStart
                    overlapStart = overlapEnd
                    overlapEnd = temp
                }

                val overlapColor = textView!!.getSelectionColor(overlapStart, overlapEnd)
                // The flag passed on is true when the tapped selection's color differs from the
                // design's default highlight color and false when it matches; the two calls are
                // otherwise identical.
                if (overlapColor != ViewUtils.highlightColorForDesign(appDesignType!!)) {
                    textSelectionListener?.showSearchResult(
                        holder?.getHighlightIdAt(textView, overlapStart, overlapEnd),
                        touchRawX,
                        touchRawY,
                        true,
                        textView.text.toString().substring(overlapStart, overlapEnd)
                    )
                } else {
                    textSelectionListener?.showSearchResult(
                        holder?.getHighlightIdAt(textView, overlapStart, overlapEnd),
                        touchRawX,
                        touchRawY,
                        false,
                        textView.text.toString().substring(overlapStart, overlapEnd)
                    )
                }
                // With vertical bars enabled, the tap also opens the comment for this highlight at
                // the row's adapter position.
                if (VerticalBarRenderer.enabled) {
                    val id = holder?.getHighlightIdAt(textView, overlapStart, overlapEnd)
                    holder?.adapterPosition?.let { position ->
                        textSelectionListener?.showComment(position, id)
                    }

                }
            } else {
                // A tap outside every selection hides highlights.
                textSelectionListener?.setHighlightsVisible(false)
            }
        }
    }



    /**
     * Shows highlights, then either opens a note for an existing highlight or starts a new
     * selection at the touch point. Returning true consumes the long press; the sticker case
     * returns false, which lets Android still deliver the click to onClick.
     */
    override fun onLongClick(v: View?): Boolean {
        textSelectionListener?.setHighlightsVisible(true)

        if (v is SelectableTextView) {
            val textView: SelectableTextView = v

            val overlapOffset = textView.getOffsetForCoordinates(touchX, touchY)
            val currentSelection = textView.getSelectionAt(overlapOffset)
            val isInsideSelection = currentSelection.offsetInSelection(overlapOffset)
            val sticker = textView!!.isSpanAt(textView.text, overlapOffset)
            if (sticker) return false
            // If already inside a selection, report that highlight to the listener
            val citTextElement = v.getTag(R.string.tag_element) as ContentBase
            if (isInsideSelection) {
                var overlapStart = currentSelection.start
                var overlapEnd = currentSelection.end
                if (overlapStart > overlapEnd) {
                    val temp = overlapStart
                    overlapStart = overlapEnd
                    overlapEnd = temp
                }
                // Only a visible holder turns a long press inside a highlight into a note;
                // otherwise the code falls through and starts a new selection over it.
                if (holder?.isVisible == true) {
                    val detail  = holder?.getHighlightDetailAt(textView, overlapStart, overlapEnd)
                    textSelectionListener?.addNote(holder?.getCurrentElement(),detail?.highlightId)
                    return true
                }
            }

            // The design's highlight color also becomes this view's defaultSelectionColor, which
            // restoreSelections compares against later.
            defaultSelectionColor = ViewUtils.highlightColorForDesign(appDesignType)
            textView.defaultSelectionColor = defaultSelectionColor
            textView.themeMode = holder?.mode ?: 1 // Pass the theme mode

            // Highlight info is created from the touch point before cursorSelection is read below.
            holder?.createHighlightInfo(
                touchX,
                touchY,
                textView
            )

            val temp = textView.cursorSelection

            var startPosition = temp.start
            var endPosition = temp.end

            if (startPosition > endPosition) {
                val t = startPosition
                startPosition = endPosition
                endPosition = t
            }

            // The element's position field is set to the view's typeface style before the element
            // goes to the popup.
            citTextElement.position =
                ViewUtils.getTypefaceStyle(textView)

            // Otherwise, start a new selection
            textSelectionListener?.showPopup(
                citTextElement,
                startPosition,
                endPosition,
                touchRawX,
                touchRawY,
                textView.text.toString().substring(startPosition, endPosition),
                true,
                textView.text
            )
            // Remembered so isSelectionActive can report whether its cursor is still active.
            selectedTextView = textView

            // The custom listener hears about the long press only when a holder is bound.
            holder?.let { currentHolder ->
                // Notify the custom highlight listener
                customHighlightListener?.onViewAction(currentHolder)
            }
        }
        return true
    }


    /**
     * Registered on every row's text view. It records local and screen coordinates on every touch
     * event, including moves and releases, so the click handlers use the latest position.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()

        touchRawX = event.rawX.toInt()
        touchRawY = event.rawY.toInt()

        return false // always return false to let other events (click, long-click) fire
    }

    /**
     * Selects the first child of dialogueRowContainer with the given color, starts its highlight
     * info at 0,0, and passes the selection built from its tag_element to updateHighlight. That
     * child must be a SelectableTextView carrying the tag, or the casts throw.
     */
    fun highlightRow(color: Int) {
        this.defaultSelectionColor = color
        val textView = dialogueRowContainer.getChildAt(0) as SelectableTextView

        textView.defaultSelectionColor = this.defaultSelectionColor
        textView.themeMode = holder?.mode ?: 1


        this.selectedTextView = textView
        val highlightInfo = holder?.createHighlightInfo(
            0, 0,
            textView
        )

        val element = textView.getTag(R.string.tag_element) as ContentBase
        val highlight = ViewUtils.applyTextSelection(element, textView)
        textSelectionListener?.updateHighlight(highlight, highlightInfo)
    }

    /**
     * Delegates to the holder to apply the range to dialogueRowContainer. Returns null without a
     * holder, and records the result as the selected view only when it is a SelectableTextView.
     */
    fun createRowView(
        spine: String,
        color: Int,
        offsetStart: Int,
        offsetEnd: Int
    ): View? {
        this.defaultSelectionColor = color

        val containerView = holder?.applyHighlightToView(
            dialogueRowContainer,
            spine,
            color,
            offsetStart,
            offsetEnd
        )

        if (containerView is SelectableTextView) {
            this.selectedTextView = containerView
        }

        return containerView
    }

    /**
     * Paints one stored highlight. Each text view in each row is compared with each of the
     * highlight's resource ids, and each match is painted by applyHighlight. Null ids, and views
     * whose element or resourceid is null, are skipped; selectedTextView is cleared at the end.
     */
    fun applyHighlights(highlightItem: CITHighlight) {
        for (i in 0 until dialogueContainer!!.childCount) {
            val child = dialogueContainer!!.getChildAt(i)
            if (child is LinearLayout) {
                val lineLayout = child
                for (j in 0 until lineLayout.childCount) {
                    for (currentSpine in highlightItem.selectedResourceIds) {
                        if (currentSpine != null) {
                            if (lineLayout.getChildAt(j) is SelectableTextView) {
                                val textView: SelectableTextView = lineLayout.getChildAt(j) as SelectableTextView
                                val citElement  = textView.getTag(R.string.tag_element)
                                val element = citElement as? ContentBase
                                element?.also {const->
                                    const.resourceid?.also { spine ->
                                        if (spine == currentSpine){
                                            applyHighlight(highlightItem,highlightItem.selectedResourceIds,textView,spine)
                                            // A note indicator is shown only when vertical bars
                                            // are on and the highlight has a note; it is anchored
                                            // to the holder's superContainer when one exists.
                                            if (VerticalBarRenderer.enabled && highlightItem.isNoteAdded) {
                                                //add comment bar
                                                val verticalBarParent = holder?.superContainer?.let {
                                                    ViewHierarchyInfo(
                                                        it,
                                                        highlightedView = textView
                                                    )
                                                }
                                                holder?.showTextNoteIndicator(highlightItem,verticalBarParent,spine)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        selectedTextView = null
    }

    /**
     * Chooses the range from where this resource sits in selectedResourceIds, compared ignoring
     * case: first and last gives startOffsetValue to endOffsetValue, first only gives
     * startOffsetValue to the end of the text, last only gives 0 to endOffsetValue, and any other
     * gives the whole text. Each range is removed before it is added, so repaints don't stack.
     * Returns true for the first-and-last and last-only cases.
     */
    private fun applyHighlight(
        highlightItem: CITHighlight,
        selectedResourceIds: List<String>,
        textView: SelectableTextView,
        spine: String
    ): Boolean {
        // The color depends on the highlight, the design and the holder mode, and it becomes the
        // default color that the additions below use.
        val color = ViewUtils.getHighlightColor(highlightItem, appDesignType, holder?.mode ?: 1)

        textView.defaultSelectionColor = color
        textView.themeMode = holder?.mode ?: 1 // Pass the theme mode

        textView.setCursorActive(false)
        var selectedMatch = false
        // Needs a non-empty list; indexes 0 and size-1 give the first and last resources.
        val highlightStartCaptionSpine = selectedResourceIds[0]
        val highlightEndCaptionSpine = selectedResourceIds[selectedResourceIds.size - 1]

        if (spine.equals(highlightStartCaptionSpine, true) &&
            spine.equals(highlightEndCaptionSpine, true)
        ) {
            // case when page selection = highlightItem selection
            textView.removeSelection(
                highlightItem.startOffsetValue,
                highlightItem.endOffsetValue
            )

            // The length is end minus start; e.g. offsets 5 and 20 paint 15 characters from 5.
            // Only this case and the last-only case pass isNoteAdded.
            textView.addSelectionWithDefaultColorAndLength(
                highlightItem.startOffsetValue,
                highlightItem.endOffsetValue - highlightItem.startOffsetValue,
                highlightItem.isNoteAdded,
                false
            )
            selectedMatch = true
        } else if (spine.equals(highlightStartCaptionSpine, true) ||
            !spine.equals(highlightEndCaptionSpine, true)
        ) {
            // case when page selection contains highlightItem start selection
            if (spine.equals(highlightStartCaptionSpine, true) ||
                spine.equals(highlightEndCaptionSpine, true)
            ) {
                // In this branch the resource can only equal the first id, since first-and-last
                // was handled above and last-only goes to the final else; e.g. start 7 in a
                // 30-character text paints 23 characters.
                textView.removeSelection(highlightItem.startOffsetValue, textView.text.length)
                textView.addSelectionWithDefaultColorAndLength(
                    highlightItem.startOffsetValue,
                    textView.text.length - highlightItem.startOffsetValue,
                    false,
                    false
                )
            } else {
                // A resource in the middle of the list is painted in full.
                textView.removeSelection(0, textView.text.length)
                textView.addSelectionWithDefaultColorAndLength(0, textView.text.length, false, false)
            }
        } else {
            // case when page selection contains highlightItem end selection
            textView.removeSelection(0, highlightItem.endOffsetValue)
            textView.addSelectionWithDefaultColorAndLength(
                0,
                highlightItem.endOffsetValue,
                highlightItem.isNoteAdded,
                false
            )
            selectedMatch = true
        }
        // The details returned by updateHighlightDetails are stored on the view under
        // highlight_tag.
        textView.setTag(
            R.string.highlight_tag,
            BaseHolder.updateHighlightDetails(
                textView,
                highlightItem,
                appDesignType,
                holder?.mode ?: 1
            )
        )
        return selectedMatch
    }

    /**
     * True only while the last selected text view still has an active cursor.
     */
    val isSelectionActive: Boolean
        get() = selectedTextView != null && selectedTextView!!.isCursorActive

    /**
     * Called for each row's text view in bindDialogue, so appDesignType must be set before binding
     * to get the right color. Without a holder, elementType is 0.
     */
    private fun setDefaultColorAndListener(view: SelectableTextView) {
        val color = ViewUtils.highlightColorForDesign(appDesignType!!)
        view.defaultSelectionColor = color
        view.themeMode = holder?.mode ?: 1 // Pass the theme mode

        view.themeMode = holder?.mode ?: 1 // Pass the theme mode

        view.setOnLongClickListener(this)
        view.setOnClickListener(this)
        view.setOnTouchListener(this)
        view.setOnCursorStateChangedListener(this)
        view.setElemetType(holder?.elementType ?: 0)
    }

    /**
     * Uses the flag from setAllCapsValue, so that setter must be called first.
     */
    fun applyAllCaps() {
        ViewUtils.setAllCapsRecursive(dialogueContainer, allCapsValue)
    }


    // Explicitly set the line spacing.

    fun setLineSpacing(lineSpacing: Float) {
        ViewUtils.applyLineSpacing(
            context,
            dialogueContainer,
            lineSpacing
        )
    }

    /**
     * Clears one highlight. For each row's text view the holder removes its stored detail for this
     * highlight, and the returned character range is unselected. Every text view's default color
     * is then reset to the design color, whether or not it held the highlight; children that are
     * not LinearLayouts are skipped.
     */
    fun applyHighlightDetails(highlight: CITHighlight) {
        for (i in 0 until dialogueContainer!!.childCount) {
            val lineLayout = dialogueContainer?.getChildAt(i) as? LinearLayout ?: continue
            for (j in 0 until lineLayout.childCount) {
            if (lineLayout.getChildAt(j) is SelectableTextView) {
                val textView = lineLayout.getChildAt(j) as SelectableTextView
                val citHighlightDetail = holder?.removeHighlightDetail(textView, highlight)
                if (citHighlightDetail != null) {
                    textView.removeSelection(
                        citHighlightDetail.startCharacterOffset,
                        citHighlightDetail.endCharacterOffset
                    )
                }
                val cursorActivationColor =
                    ViewUtils.highlightColorForDesign(appDesignType)
                textView.defaultSelectionColor = cursorActivationColor
                textView.themeMode = holder?.mode ?: 1 // Pass the theme mode
            }
            }
        }
    }

    /**
     * Turns the cursor back on in each text view whose default color still equals this view's
     * defaultSelectionColor, that is, the views last given that color by a selection or highlight.
     */
    fun restoreSelections() {
        for (i in 0 until binding.rootContainer.childCount) {
            val view = binding.rootContainer.getChildAt(i)
            if (view is LinearLayout) {
                val lineLayout = view
                for (j in 0 until lineLayout.childCount) {
                    if (lineLayout.getChildAt(j) != null && lineLayout.getChildAt(j) is SelectableTextView) {
                        val textView: SelectableTextView = lineLayout.getChildAt(j) as SelectableTextView
                        if (textView.defaultSelectionColor == defaultSelectionColor) {
                            (lineLayout.getChildAt(j) as SelectableTextView).setCursorActive(
                                true
                            ) // Add cursor to item
                        }
                    }
                }
            }
        }
    }


    /**
     * Depth-first walk: a MathMlTextView is handled and not descended into, other ViewGroups are
     * searched, and all other views are ignored.
     */
    private fun applyTextRecursive(view: View, holder: BaseHolder, filterText: String) {
        if (view is MathMlTextView) {
            holder.highlightSearchMatches(view,filterText)
        } else if (view is ViewGroup) {
            val group = view
            for (i in 0 until group.childCount) {
                applyTextRecursive(group.getChildAt(i), holder, filterText)
            }
        }
    }

    fun setHighlightsEnabled(enabled: Boolean) {
        highlightsEnabled = enabled
    }

    /**
     * Read only by applyScale.
     */
    fun setCursorEnabled(enabled: Boolean) {
        cursorEnabled = enabled
    }

    fun setAllCapsValue(value: Boolean) {
        allCapsValue = value
    }

    /**
     * Copied onto each text view in bindDialogue and used for default highlight colors, so set it
     * before binding.
     */
    fun setAppDesignType(designType: DesignVariant) {
        appDesignType = designType
    }

    fun setCustomHighlightListener(showHideCustomHighlightListener: ViewActionListener) {
        customHighlightListener = showHideCustomHighlightListener
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    fun setInteractiveTapListener(interactiveTap: ReaderActions) {
        interactiveTapListener = interactiveTap
    }

    /**
     * Nullable; a null value is passed on to footnote conversion.
     */
    fun setParseListener(listener: BookDataSource?) {
        parseListener = listener
    }

    fun setScaleValue(value: Float) {
        scaleValue = value
    }

    /**
     * Receives the selection, popup, note and highlight calls; until it is set, those calls are
     * skipped.
     */
    fun setTextSelectionListerner(textSelectionListener: HighlightListener) {
        this.textSelectionListener = textSelectionListener
    }

    /**
     * Read when bindDialogue builds spannables, so a later change affects only the next bind.
     */
    fun setThemeMode(mode: Int) {
        themeMode = mode
    }

    companion object
}
