/*
 * Renders one timeline entry (up to two header texts, a thumbnail image, a caption and a credit)
 * and turns touches on these parts into highlight, note and selection requests. bind must run
 * first. It stores the element and the adapter holder (the lateinit elementViewHolder that most
 * methods read), fills the text views, loads the thumbnail and registers this view as the click,
 * long-click, touch and cursor listener of each part. onTouch records the last touch position, and
 * onClick and onLongClick map that position to text offsets before calling the HighlightListener.
 * A selection that reaches the end of one text view is carried by onCursorStateChanged and
 * findNextSelectableView into the next visible text view or the image. refreshHighlight paints
 * stored highlights back and updateHighlights removes them, while highlightColor, selectedView and
 * wholeTextHighlighted hold the state these paths share.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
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

import app.markup.parse.CiteConstants
import app.content.ContentBase
import app.content.PageElementRef
import app.content.TextElement2
import app.content.TimelineElement
import cursor.CursorStateListener
import app.ui.binding.TimelineRowBinding
import app.reader.DesignVariant
import app.highlight.ViewHierarchyInfo
import highlightbars.VerticalBarRenderer
import app.puf.link.BookDataSource
import app.puf.link.ReaderActions
import app.puf.link.SelectableTextListener
import app.selection.HighlightListener
import app.cite.reader.AppState

import kotlin.math.min

/**
 * A LinearLayout that acts as its own click, long-click, touch and cursor-state listener, so every
 * handler below works on views that bind has wired to this instance.
 */
class TimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
    CursorStateListener {
    
    /**
     * Inflated with attachToParent set to true, so the row layout becomes a child of this
     * LinearLayout and every binding view is reachable through it.
     */
    private val binding: TimelineRowBinding = TimelineRowBinding.inflate(LayoutInflater.from(context), this, true)



    /**
     * Passed to ViewUtils.buildSpannableFromHtml and ViewUtils.getHighlightColor, and set only
     * through setThemeMode.
     */
    private var themeMode = 0
    /**
     * The element last passed to bind. bindTextView copies its resourceid into child text
     * elements, and loadThumbnail reads and may write its thumbnailUrl.
     */
    private var element: TimelineElement? = null
    private var textSelectionListener: HighlightListener? = null
    /**
     * Coordinates relative to the touched view, recorded by onTouch and turned into character
     * offsets by onClick and onLongClick.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen coordinates from the same touch, passed to the listener so it can place menus and
     * popups.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * The color for a new selection or whole-element highlight. applyHighlightColor,
     * createChildView and the long-click paths replace it, and clearSelections compares against
     * it.
     */
    private var highlightColor = CiteConstants.lightBlue
    /**
     * When false, onLongClick returns false at once and applyHighlightColor does nothing, so no
     * selection can start.
     */
    private var selectionEnabled = false
    /**
     * When set, it takes over the end-of-selection callback (onTextBound) from
     * textSelectionListener.hasHighlight.
     */
    private var customViewHighlightListener: SelectableTextListener? = null
    /**
     * Marks that resetChildHighlights has already shown the popup for the first part. Later parts
     * then get updateHighlight calls instead of another popup.
     */
    private var wholeTextHighlighted = false
    /**
     * The text view that currently holds the cursor selection. selectView and createChildView set
     * it, and refreshHighlight clears it.
     */
    private var selectedView: SelectableTextView? = null
    private var highlightConfig: HighlightConfig? = null

    // View Holder from adapter contains Layout position, etc
    private lateinit var elementViewHolder: BaseHolder

    /**
     * Null until setScaleValue is called, and applyScale does nothing while it is null.
     */
    private var scaleValue: Float? = null
    private var boldEnabled = false
    private var parseListener: BookDataSource? = null
    private var allCaps = false
    private var interactiveTapListener: ReaderActions? = null
    private var appDesignType = DesignVariant.DESIGN_1



    /**
     * Called when a text view's selection cursor moves. The selection carries on only when the
     * cursor sits at the end of the view; otherwise the method just records the view as selected.
     */
    override fun onCursorStateChanged(
        selectableTextView: SelectableTextView,
        left: Int,
        top: Int,
        rawLeft: Int,
        rawTop: Int
    ) {
        selectView(selectableTextView)
        // At the end of this view, the highlight is handed to the next visible part, or closed off
        // when no part follows.
        if (selectableTextView.isCursorAtEnd) {
            val nextView = findNextSelectableView(selectableTextView)
            if (nextView != null) {
                // Turn cursor off
                selectableTextView.setCursorActive(false)
                // A following text view is seeded with its own selection, and this view's selected
                // text becomes the previous text of that new highlight.
                if (nextView is SelectableTextView) {
                    applyHighlight(nextView, selectableTextView)
                } else if (nextView is ImageView) {
                    // Apply to background image
                    if (nextView.id == binding.timelineImage?.id) {
                        // The image cannot hold a text range, so it is shown as highlighted by
                        // revealing the overlay view in highlightColor.
                        binding.highlightImage?.visibility = VISIBLE
                        binding.highlightImage?.setBackgroundColor(highlightColor)
                        // The selection can be stored in reverse, so the smaller end is taken as
                        // the start. A cursor from 8 back to 3 yields substring(3, 8).
                        val text = selectableTextView.text.toString()
                        val highlightInfo = HighlightInfo()
                        val selectionStart = selectableTextView.cursorSelection.start
                        val selectionEnd = selectableTextView.cursorSelection.end
                        highlightInfo.setStartOffsetValue(selectableTextView.cursorSelection.start)
                        highlightInfo.setPreviousHighlightText(
                            text.substring(
                                min(selectionStart, selectionEnd),
                                if (selectionEnd > selectionStart) selectionEnd else selectionStart
                            )
                        )
                        // The end offset is the full text length, because the highlight runs from
                        // the cursor start to the end of this view and on into the image.
                        highlightInfo.setEndOffsetValue(text.length)
                        highlightInfo.previousEndOffsetValue = selectableTextView.cursorSelection.end
                        textSelectionListener?.updateHighlight(element, highlightInfo)
                        // The search restarts after the image container, so the text views that
                        // follow the image can continue the highlight.
                        val nextImageView =
                            findNextSelectableView(binding.rootLayout)
                        if (nextImageView != null) {
                            if (nextImageView is SelectableTextView) {
                                applyHighlight(nextImageView, null)
                            }
                        } else {
                            // When nothing follows the image, the highlight ends there. The custom
                            // listener receives the selected view, or else the adapter listener is
                            // told the row position with end 0 and empty text.
                            if (customViewHighlightListener != null) {
                                customViewHighlightListener?.onTextBound(this, selectedView)
                            } else {
                                val adapterPosition = elementViewHolder.adapterPosition
                                textSelectionListener?.hasHighlight(
                                    adapterPosition,
                                    0,
                                    ""
                                )
                            }
                        }
                    }
                }
            } else {
                // No part follows, so the cursor is switched off and the highlight ends inside
                // this view.
                selectableTextView.setCursorActive(false)
                val selectionStart = selectableTextView.cursorSelection.start
                val selectionEnd = selectableTextView.cursorSelection.end
                // Normalised so that substring never receives start > end. A selection stored as
                // (12, 5) becomes 5..12.
                val start = min(selectionStart, selectionEnd)
                val end = if (selectionEnd > selectionStart) selectionEnd else selectionStart
                if (customViewHighlightListener != null) {
                    customViewHighlightListener?.onTextBound(this, selectedView)
                } else {
                    val adapterPosition = elementViewHolder.adapterPosition
                    textSelectionListener?.let { listener ->
                        val selectedText = selectableTextView.text.toString().substring(start, end)
                        // Reports the row position, the end offset and the selected text, so the
                        // adapter can finish the highlight on this row.
                        listener.hasHighlight(adapterPosition, end, selectedText)
                    }
                }
            }
        }
    }

    /**
     * Find the next visible SelectableTextView after the given view
     */
    private fun findNextSelectableView(currentView: View?): View? {
        // Returns the part after currentView among the direct children of timelineView. A null or
        // unknown view gives index -1, so the scan starts from the first child.
        val parentView = binding.timelineView ?: return null
        var currentViewIndex = parentView.indexOfChild(currentView)
        // When currentView is the last child, there is nothing after it and the method returns
        // null.
        if (currentViewIndex < parentView.childCount - 1) {
            var i = currentViewIndex + 1
            val count = parentView.childCount
            while (i < count) {
                val nextView = parentView.getChildAt(i)
                if (nextView.visibility == VISIBLE) {
                    // Check for linear header containing first text views
                    if (nextView.id == binding.linearHeader?.id) {
                        val linearHeader = binding.linearHeader
                        if (linearHeader != null) {
                            currentViewIndex = linearHeader.indexOfChild(currentView)
                            var j = currentViewIndex + 1
                            val headerCount = linearHeader.childCount
                            while (j < headerCount) {
                                val headerView = linearHeader.getChildAt(j)
                                if (headerView.visibility == VISIBLE) {
                                    if (headerView is SelectableTextView) {
                                        return headerView
                                    }
                                }
                                j++
                            }
                        }
                    } else if (nextView.id == binding.rootLayout?.id) {
                        // Check for image element
                        return binding.timelineImage
                    } else if (nextView is SelectableTextView) {
                        return nextView
                    }
                }
                i++
            }
        }
        return null
    }

    /**
     * Records the view as selected and tells the custom listener about it, so both sides agree on
     * which view owns the cursor.
     */
    private fun selectView(view: SelectableTextView) {
        selectedView = view
        customViewHighlightListener?.onTextSelected(view)
    }

    /**
     * Removes the image's highlight tag only when it holds this highlight's id. The Kotlin
     * nullable equals treats two nulls as equal, so an untagged image also matches a highlight
     * whose id is null. Returns whether the tag was cleared.
     */
    private fun clearImageHighlight(imageView: ImageView?, citHighlight: CITHighlight?): Boolean {
        val tag = imageView?.getTag(R.string.highlight_tag) as? String
        if (tag.equals(citHighlight?.id, ignoreCase = false)) {
            imageView?.setTag(R.string.highlight_tag, null)
            return true
        }
        return false
    }

    /**
     * Carries a highlight into nextView. It seeds a selection at coordinates (0, 0) through
     * buildHighlightInfo, makes nextView the selected view, and attaches lastView's selected text
     * and end offset as the previous part before sending the update.
     */
    private fun applyHighlight(nextView: SelectableTextView, lastView: SelectableTextView?) {
        nextView.setDefaultSelectionColor(highlightColor)
        nextView.setThemeMode(elementViewHolder.mode)
        val info = buildHighlightInfo(0, 0, nextView)
        selectView(nextView)
        // lastView is null when the highlight starts fresh in nextView, for example after the
        // image. The previous-part fields then stay unset.
        lastView?.let { lastView ->
            info?.previousHighlightText = lastView.text.toString()
                .substring(
                    min(lastView.cursorSelection.start, lastView.cursorSelection.end),
                    maxOf(lastView.cursorSelection.start, lastView.cursorSelection.end)
                )
        }
        lastView?.takeIf { it != null && info != null }?.let {
            info?.previousEndOffsetValue = maxOf(it.cursorSelection.start, it.cursorSelection.end)
        }

        // ViewUtils.applyTextSelection and updateHighlight both take the content element stored in
        // the view's tag_element tag, which bind and bind setup place on every text part.
        ViewUtils.applyTextSelection(nextView.getTag(R.string.tag_element) as? ContentBase, nextView)
        textSelectionListener?.updateHighlight(nextView.getTag(R.string.tag_element) as? ContentBase, info)
    }

    private fun buildHighlightInfo(
        touchX: Int,
        touchY: Int,
        selectableTextView: SelectableTextView
    ): HighlightInfo? {
        // A start index of -1 means no character lies under the coordinates, and the method then
        // returns null. Otherwise the seed covers five characters from the start, capped at the
        // text length. With start 4 and length 20 the cursor covers 4..9. With start 0 and length 3
        // the end is capped at 3.
        var startIndex = selectableTextView.getOffsetForPaddedCoordinates(touchX, touchY)
        // The text sent as the highlight text runs from index 0 to endIndex, not from startIndex.
        // With start 4 and end 9, it is the first nine characters.
        var endIndex: Int
        val highlightInfo = HighlightInfo()
        if (startIndex > -1) {
            endIndex = startIndex + 5
            val totalLength: Int = selectableTextView.text.length
            // With empty text both offsets become 0, no cursor selection is set, and the info
            // still returns with an empty text.
            if (totalLength == 0) {
                startIndex = 0
                endIndex = 0
            } else if (endIndex >= totalLength) {
                endIndex = totalLength
                selectableTextView.setCursorSelection(startIndex, endIndex)
            } else {
                selectableTextView.setCursorSelection(startIndex, endIndex)
            }
            highlightInfo.setEndOffsetValue(endIndex)
            highlightInfo.setStartOffsetValue(startIndex)
            val text = selectableTextView.text.toString().substring(0, endIndex)
            highlightInfo.setHighlightText(text)
            return highlightInfo
        }
        return null
    }

    /**
     * Fills one text part from a text element. A null text leaves the view untouched and an empty
     * text hides it. Otherwise, footnote markup is converted, an HTML spannable is built for the
     * theme and design, and the view is shown.
     */
    fun bindTextView(
        textElement: TextElement2,
        holder: BaseHolder?,
        textView: MathMlTextView,
        allowLinks: Boolean
    ) {
        val elementText = textElement.text
        if (elementText != null) {
            // The child element takes the timeline element's resourceid, so highlights stored for
            // this part are matched by that id in applyHighlightToChildren.
            textElement.resourceid = element?.resourceid
            if (textElement.text.isNotEmpty()) {
                val parsedText =
                    ViewUtils.convertFootnotesFor(elementText, parseListener)
                val formattedText: SpannableStringBuilder =
                    ViewUtils.buildSpannableFromHtml(
                        context, parsedText,
                        null, interactiveTapListener,
                        themeMode,
                        holder?.design
                    )
                // Headers pass false and the caption and credit pass true. With false, links are
                // drawn in a transparent color while still being set on the text.
                if (!allowLinks) {
                    textView.setLinkTextColor(Color.TRANSPARENT)
                }
                // The platform selection tint is made transparent because selections here are
                // drawn by SelectableTextView.
                textView.highlightColor = Color.TRANSPARENT // selection
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.setText(formattedText, TextView.BufferType.SPANNABLE)
                textView.setResourceId(textElement.resourceid)
                textView.visibility = VISIBLE
                holder?.setListMarkerText(null, textView, textElement, "TextViewHolder")
            } else {
                textView.visibility = GONE
            }
        }
    }

    /**
     * Starts a highlight in the first selectable part of this row, using color, and carries on
     * from lastView. It is used when a highlight spans into this row from outside.
     */
    fun applyHighlightColor(lastView: SelectableTextView?, color: Int) {
        if (!selectionEnabled) {
            return
        }
        highlightColor = color
        // Fetch first selectable view
        val nextView = findNextSelectableView(null) ?: return
        if (nextView is SelectableTextView) {
            applyHighlight(nextView, lastView)
        } else if (nextView is ImageView) {
            binding.highlightImage?.setBackgroundColor(color)
            binding.highlightImage?.visibility = VISIBLE
            val info = HighlightInfo()
            // lastView is nullable, so the previous text is sent only when both the view and its
            // selection exist.
            val selection = lastView?.cursorSelection
            info.setPreviousHighlightText(
                if (lastView != null && selection != null) {
                    lastView.text.toString().substring(min(selection.start, selection.end), maxOf(selection.start, selection.end))
                } else {
                    null
                }
            )
            textSelectionListener?.updateHighlight(element, info)
            // Continues after the image container, as onCursorStateChanged does, so text views
            // after the image get the highlight too.
            val nextTextView = findNextSelectableView(binding.frameImageViewHolder)
            if (nextTextView != null) {
                if (nextTextView is SelectableTextView) {
                    applyHighlight(nextTextView, null)
                }
            } else {
                if (customViewHighlightListener != null) {
                    customViewHighlightListener?.onTextBound(this, selectedView)
                } else {
                    val adapterPosition = elementViewHolder.adapterPosition
                    textSelectionListener?.hasHighlight(
                        adapterPosition,
                        0,
                        ""
                    )
                }
            }
        }
    }

    /**
     * Asks the adapter holder to build a highlighted child inside timelineView for the given
     * resource id, author and scale type. It remembers the result as the selected view when it is
     * a SelectableTextView.
     */
    fun createChildView(
        lastResourceId: String,
        color: Int,
        authorId: Int,
        scaleType: Int
    ): View? {
        highlightColor = color
        val view: View? = elementViewHolder.applyHighlightToView(
            binding.timelineView,
            lastResourceId,
            color,
            authorId,
            scaleType
        )
        if (view is SelectableTextView) {
            selectedView = view
        }
        return view
    }

    /**
     * Paints a stored highlight onto this row. With vertical bars on, the old note indicators are
     * removed first, so those for this highlight are drawn once. selectedView is reset even when
     * citHighlight is null.
     */
    fun refreshHighlight(citHighlight: CITHighlight?) {
        if (citHighlight != null) {
            if (VerticalBarRenderer.enabled) {
                if (elementViewHolder.noteIndicatorContainer != null) {
                    elementViewHolder.noteIndicatorContainer?.removeAllViews()
                }
            }
            applyHighlightToChildren(binding.timelineView, citHighlight)
        }
        selectedView = null
    }

    /**
     * Walks the view tree depth first. For each leaf view it tries each selected resource id: the
     * image matches when the element's className equals the id, and a text view matches when its
     * tag element's resourceid equals the id.
     */
    private fun applyHighlightToChildren(celLayout: ViewGroup?, citHighlight: CITHighlight) {
        if (celLayout != null) {
            var i = 0
            val childCount = celLayout.childCount
            while (i < childCount) {
                if (celLayout.getChildAt(i) is ViewGroup) {
                    applyHighlightToChildren(celLayout.getChildAt(i) as ViewGroup, citHighlight)
                } else {
                    val resourceIdList = citHighlight.selectedResourceIds
                    for (value in resourceIdList) {
                        if (value != null) {
                            if (celLayout.getChildAt(i) is ImageView && celLayout.getChildAt(i).id == binding.timelineImage?.id && element?.className != null && (element?.className == value)
                            ) {
                                applyHighlightToView(citHighlight, i, celLayout, value)
                            } else if (celLayout.getChildAt(i) is SelectableTextView) {
                                val cellAt =
                                    celLayout.getChildAt(i) as SelectableTextView
                                val tagElement = cellAt.getTag(R.string.tag_element) as? ContentBase

                                val id = tagElement?.resourceid
                                if (id != null && id == value) {
                                    val resourceIds = citHighlight.selectedResourceIds
                                    // Because value comes from iterating selectedResourceIds, the
                                    // list handed on is never empty, so the first and last index
                                    // lookups in applyHighlightRange succeed.
                                    applyHighlightRange(citHighlight, resourceIds, cellAt, id)
                                    // A text note indicator is shown only with vertical bars on
                                    // and a note attached. Without a super container the hierarchy
                                    // info stays null.
                                    if (VerticalBarRenderer.enabled && citHighlight.isNoteAdded) {
                                        val itemcontainer =
                                            elementViewHolder.superContainer
                                        var viewHierarchy: ViewHierarchyInfo? = null
                                        if (itemcontainer != null) {
                                            viewHierarchy = ViewHierarchyInfo(itemcontainer, null, cellAt, 0, 0, null)
                                        }
                                        elementViewHolder.showTextNoteIndicator(citHighlight, viewHierarchy, id)
                                    }
                                }
                            }
                        }
                    }
                }
                i++
            }
        }
    }

    /**
     * Draws the part of citHighlight that falls inside one text view, chosen by where the view's
     * id sits in the highlight's resource list. Returns whether this view carries the note
     * indicator, which only the single-part and last-part cases claim.
     */
    private fun applyHighlightRange(
        citHighlight: CITHighlight,
        resourceIds: List<String>,
        child: SelectableTextView,
        value: String
    ): Boolean {
        val highlightColor =
            ViewUtils.getHighlightColor(citHighlight, appDesignType, themeMode)
        child.setDefaultSelectionColor(highlightColor)
        child.setThemeMode(themeMode)
        child.setCursorActive(false)
        val resourceIdStart = resourceIds[0]
        val resourceIdEnd = resourceIds[resourceIds.size - 1]

        var noteIndicatorApplied = false
        // The ids are compared ignoring case. When the highlight starts and ends in this view, the
        // range is startOffset to endOffset: offsets 4 and 10 give a selection of length 6
        // starting at 4.
        if (value.equals(resourceIdStart, ignoreCase = true)
            && value.equals(resourceIdEnd, ignoreCase = true)
        ) {
            child.removeSelection(citHighlight.startOffsetValue, citHighlight.endOffsetValue)
            child.addSelectionWithDefaultColorAndLength(
                citHighlight.startOffsetValue,
                citHighlight.endOffsetValue - citHighlight.startOffsetValue,
                citHighlight.isNoteAdded, false
            )
            noteIndicatorApplied = true
        } else if (value.equals(resourceIdStart, ignoreCase = true)) {
            // When the highlight only starts here, it runs to the end of the text. With length 20
            // and startOffset 4, the selection is 4..20, length 16.
            child.removeSelection(citHighlight.startOffsetValue, child.text.length)
            child.addSelectionWithDefaultColorAndLength(
                citHighlight.startOffsetValue,
                child.text.length - citHighlight.startOffsetValue,
                false, false
            )
        } else if (value.equals(resourceIdEnd, ignoreCase = true)) {
            // When the highlight only ends here, it runs from 0 to endOffset. With endOffset 7,
            // that is the first seven characters.
            child.removeSelection(0, citHighlight.endOffsetValue)
            child.addSelectionWithDefaultColorAndLength(
                0,
                citHighlight.endOffsetValue,
                citHighlight.isNoteAdded,
                false
            )
            noteIndicatorApplied = true
        } else {
            // Middle elements
            child.removeSelection(0, child.text.length)
            child.addSelectionWithDefaultColorAndLength(0, child.text.length, false, false)
        }
        // The highlight_tag holds the view's highlight details, which findHighlightId later reads
        // back as a list of HighlightDetail.
        child.setTag(
            R.string.highlight_tag,
            BaseHolder.updateHighlightDetails(
                child,
                citHighlight,
                appDesignType,
                themeMode
            )
        )
        return noteIndicatorApplied
    }


    /**
     * Marks the image as highlighted by padding its frame 12 pixels on each side and filling the
     * frame with the highlight color. The image is tagged with the highlight id, which onLongClick
     * and clearImageHighlight read back.
     */
    private fun applyHighlightToView(
        citHighlight: CITHighlight,
        i: Int,
        celLayout: ViewGroup,
        value: String
    ) {
        binding.frameImageViewHolder?.setPadding(12, 12, 12, 12)
        binding.frameImageViewHolder?.setBackgroundColor(
            ViewUtils.getHighlightColor(citHighlight, appDesignType, themeMode)
        )
        binding.timelineImage?.setTag(R.string.highlight_tag, citHighlight.id)
        if (VerticalBarRenderer.enabled && citHighlight.isNoteAdded) {
            // The pair's second and first values are passed in that order as the two int arguments
            // of ViewHierarchyInfo.
            val posGM = ViewUtils.countVisibleChildren(
                binding.timelineView,
                binding.frameImageViewHolder
            )

            val itemcontainer = elementViewHolder.superContainer
            var viewHierarchy: ViewHierarchyInfo? = null
            if (itemcontainer != null) {
                viewHierarchy = ViewHierarchyInfo(
                    itemcontainer, binding.frameImageViewHolder,
                    celLayout.getChildAt(i) as ImageView, posGM.second, posGM.first,
                    binding.rootContainer
                )
            }
            elementViewHolder.showNoteIndicator(citHighlight, viewHierarchy, value)
        }
    }


    /**
     * False when no view has been selected yet.
     */
    fun hasSelection(): Boolean {
        return selectedView?.isCursorActive ?: false
    }

    /**
     * Reports a changed selection to the listener with normalised offsets. It passes the id of a
     * stored highlight whose range matches exactly, or null, so the menu can tell an existing
     * highlight from a new selection.
     */
    override fun onTextSelectionChanged(
        selectableTextView: SelectableTextView,
        left: Int,
        top: Int, isLeft: Boolean
    ) {
        val selectionStart = selectableTextView.cursorSelection.start
        val selectionEnd = selectableTextView.cursorSelection.end
        val startIndex = if (selectionStart < selectionEnd) selectionStart else selectionEnd
        val endIndex = if (selectionEnd > selectionStart) selectionEnd else selectionStart
        textSelectionListener?.let { listener ->

            val highlightId = findHighlightId(
                selectableTextView,
                startIndex,
                endIndex
            )
            listener.showSelectionMenu(
                highlightId,
                startIndex,
                endIndex,
                left,
                top,
                false,
                selectableTextView.text.toString()
                    .substring(startIndex, endIndex),
                isLeft
            )
        }
    }

    /**
     * Returns the id of a stored highlight on the view whose start and end offsets both equal the
     * given ones. If several match, the last one in the tag list wins, and the result is null when
     * the tag is absent.
     */
    protected fun findHighlightId(
        selectableTextView: SelectableTextView,
        adaptedStartIndex: Int,
        adaptedEndIndex: Int
    ): String? {
        var highlightId: String? = null
        val detailList =
            if (selectableTextView.getTag(R.string.highlight_tag) != null) selectableTextView.getTag(
                R.string.highlight_tag
            ) as List<HighlightDetail> else null
        if (detailList != null) {
            for (highlightDetail in detailList) {
                if (highlightDetail.startCharacterOffset == adaptedStartIndex && highlightDetail.endCharacterOffset == adaptedEndIndex) {
                    highlightId = highlightDetail.highlightId
                }
            }
        }
        return highlightId
    }

    /**
     * Hides the image highlight overlay and reactivates the cursor on the text views (direct
     * children and those in linearHeader) whose default selection color equals the current
     * highlightColor.
     */
    fun clearSelections() {
        binding.highlightImage?.visibility = GONE
        // Clear child highlights
        val layout = binding.timelineView ?: return
        for (i in 0 until layout.childCount) {
            if (layout.getChildAt(i) != null && layout.getChildAt(i) is SelectableTextView) {
                val cellAt =
                    layout.getChildAt(i) as SelectableTextView
                if (cellAt.getDefaultSelectionColor() == highlightColor) {
                    cellAt.setCursorActive(true)
                    // A direct text child that matched needs no header check, so the loop moves
                    // on.
                    continue
                }
            }
            if (layout.getChildAt(i) != null && layout.getChildAt(i).id == R.id.linearHeader) {
                val linearLayoutHeader = layout.getChildAt(i) as LinearLayout
                for (j in 0 until linearLayoutHeader.childCount) {
                    if (linearLayoutHeader.getChildAt(j) != null && linearLayoutHeader.getChildAt(j) is SelectableTextView) {
                        val cellAt =
                            linearLayoutHeader.getChildAt(j) as SelectableTextView
                        if (cellAt.getDefaultSelectionColor() == highlightColor) {
                            cellAt.setCursorActive(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks search matches for highlightText in the four text parts through the holder.
     */
    fun setHighlightText(holder: BaseHolder, highlightText: String) {
        holder.highlightSearchMatches(binding.header2, highlightText)
        holder.highlightSearchMatches(binding.caption, highlightText)
        holder.highlightSearchMatches(binding.credit, highlightText)
        holder.highlightSearchMatches(binding.header1, highlightText)
    }

    /**
     * On a tap inside an existing selection, it shows that highlight's result at the raw touch
     * point. On a tap elsewhere, it asks the listener to hide highlights. Nothing happens unless
     * AppState.isActive.
     */
    override fun onClick(v: View) {
        if (!AppState.isActive) {
            return
        }
        if (v is SelectableTextView) {
            val textview = v
            textview.highlightColor = Color.TRANSPARENT // selection
            // Uses the coordinates onTouch stored for this same gesture, which come before the
            // click.
            val clickTextOffset = textview.getOffsetForCoordinates(touchX, touchY)
            val selection = textview.getSelectionAt(clickTextOffset)
            if (selection.offsetInSelection(clickTextOffset)) {
                val selectionStart = selection.start
                val selectionEnd = selection.end
                val startIndex = min(selectionStart, selectionEnd)
                val endIndex = if (selectionEnd > selectionStart) selectionEnd else selectionStart
                val selectionColor = textview.getSelectionColor(startIndex, endIndex)
                // The boolean passed on is true when the tapped range is drawn in a color other
                // than the design's default highlight color, and false when it uses that color.
                if (selectionColor != ViewUtils.highlightColorForDesign(appDesignType)) {
                    textSelectionListener?.showSearchResult(
                        findHighlightId(textview, startIndex, endIndex),
                        rawTouchX, rawTouchY, true,
                        textview.text.toString().substring(startIndex, endIndex)
                    )
                } else {
                    textSelectionListener?.showSearchResult(
                        findHighlightId(textview, startIndex, endIndex),
                        rawTouchX, rawTouchY, false,
                        textview.text.toString().substring(startIndex, endIndex)
                    )
                }
                // With vertical bars on, the comment for the same highlight id is also requested
                // for this adapter row.
                if (VerticalBarRenderer.enabled) {
                    val highlightId = findHighlightId(textview, startIndex, endIndex)
                    val adapterPosition = elementViewHolder.adapterPosition
                    textSelectionListener?.showComment(
                        adapterPosition,
                        highlightId
                    )
                }
            } else {
                textSelectionListener?.setHighlightsVisible(false)
            }
        }
    }

    /**
     * Returns true whenever selection is enabled, which consumes the long press so no click
     * follows. When selection is disabled it returns false and leaves the event to normal
     * handling.
     */
    override fun onLongClick(v: View?): Boolean {
        if (!selectionEnabled) {
            return false
        }
        textSelectionListener?.setHighlightsVisible(true)

        if (v is SelectableTextView) {
            val textView = v
            val clickTextOffset = textView.getOffsetForCoordinates(touchX, touchY)
            val selection = textView.getSelectionAt(clickTextOffset)
            val contentBase = textView.getTag(R.string.tag_element) as? ContentBase
            // A long press inside an existing highlight on a visible row opens a note for it,
            // unless the highlight is an instructor note.
            if (selection.offsetInSelection(clickTextOffset) && elementViewHolder.isVisible) {
                val selectionStart = selection.start
                val selectionEnd = selection.end
                val startIndex = min(selectionStart, selectionEnd)
                val endIndex = if (selectionEnd > selectionStart) selectionEnd else selectionStart
                val highlightDetail = elementViewHolder.getHighlightDetailAt(
                    textView,
                    startIndex,
                    endIndex
                )
                if (highlightDetail != null && !highlightDetail.isInstructorNote && textSelectionListener != null) {
                    textSelectionListener?.addNote(
                        elementViewHolder.currentElement,
                        highlightDetail.highlightId
                    )
                }
            } else if (contentBase != null && selectionEnabled) {
                // Prepare for highlight selection
                highlightColor = ViewUtils.highlightColorForDesign(appDesignType)
                textView.setDefaultSelectionColor(highlightColor)
                textView.setThemeMode(elementViewHolder.mode)
                // Its return value is not needed here, since the seeded range is read back from
                // the view's cursorSelection.
                buildHighlightInfo(touchX, touchY, textView)
                val selectionInfo = textView.cursorSelection
                val selectionStart = selectionInfo.start
                val selectionEnd = selectionInfo.end
                val startIndex = min(selectionStart, selectionEnd)
                val endIndex = if (selectionEnd > selectionStart) selectionEnd else selectionStart
                contentBase.position = ViewUtils.getTypefaceStyle(textView)
                textSelectionListener?.showPopup(
                    contentBase,
                    startIndex, endIndex,
                    rawTouchX, rawTouchY,
                    textView.text.toString()
                        .substring(startIndex, endIndex),
                    true, textView.text
                )
                selectView(textView)
            }
        } else if (v is ImageView) {
            // A String tag on the image is a highlight id set by applyHighlightToView, so the
            // stored highlight is shown instead of starting a new one.
            if (v.getTag(R.string.highlight_tag) is String && AppState.isActive) {
                val highlightId = v.getTag(R.string.highlight_tag) as String
                textSelectionListener?.showSearchResult(
                    highlightId,
                    rawTouchX, rawTouchY, true, ""
                )
            } else {
                // An untagged image highlights the whole row. Clearing wholeTextHighlighted
                // afterwards lets the next long press show the popup again.
                highlightColor = ViewUtils.highlightColorForDesign(appDesignType)
                resetChildHighlights(this)
                wholeTextHighlighted = false
            }
        }
        return true
    }

    /**
     * Highlights every visible leaf part in the tree in full. The first part found shows the popup
     * and sets wholeTextHighlighted, and every later part sends updateHighlight instead. Example:
     * image first, then caption; the image opens the popup and the caption is sent as a full-range
     * update.
     */
    private fun resetChildHighlights(layout: ViewGroup) {
        var result = false
        val childCount: Int = layout.childCount
        for (i in 0 until childCount) {
            if (layout.getChildAt(i) is ViewGroup) {
                resetChildHighlights(layout.getChildAt(i) as ViewGroup)
            } else {
                if (layout.getChildAt(i).visibility == VISIBLE) {
                    if (layout.getChildAt(i) is ImageView) {
                        if (layout.getChildAt(i).id == binding.timelineImage?.id) {
                            binding.highlightImage?.setBackgroundColor(highlightColor)
                            binding.highlightImage?.visibility = VISIBLE
                            if (wholeTextHighlighted) {
                                textSelectionListener?.updateHighlight(
                                    element,
                                    HighlightInfo()
                                )
                            } else {
                                textSelectionListener?.showPopup(
                                    element, 0,
                                    0, rawTouchX, rawTouchY, "", false, null
                                )
                                result = true
                                wholeTextHighlighted = true
                            }
                            // The image has no text, so the text handling below is skipped for it.
                            continue
                        }
                    }
                    if (layout.getChildAt(i) is SelectableTextView) {
                        val v = layout
                            .getChildAt(i) as SelectableTextView
                        v.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(appDesignType))
                        v.setThemeMode(elementViewHolder.mode)
                        // All-caps is switched off only for the addSelection call and back on
                        // after it, so the view's caps setting ends unchanged.
                        if (v.isAllCaps) {
                            v.isAllCaps = false
                            v.addSelectionWithDefaultColorAndLength(
                                0, v.text.toString()
                                    .length, false, false
                            )
                            v.isAllCaps = true
                        } else {
                            v.addSelectionWithDefaultColorAndLength(
                                0, v.text.toString()
                                    .length,
                                false, false
                            )
                        }
                        val contentBase =
                            layout.getChildAt(i).getTag(R.string.tag_element) as? ContentBase
                        if (wholeTextHighlighted) {
                            val highlightInfo = HighlightInfo()
                            highlightInfo.setStartOffsetValue(0)
                            highlightInfo.setEndOffsetValue(
                                v.text.toString()
                                    .length
                            )
                            highlightInfo
                                .setHighlightText(v.text.toString())
                            ViewUtils.applyTextSelection(contentBase, v)
                            textSelectionListener?.updateHighlight(contentBase, highlightInfo)
                            continue
                        }
                        if (contentBase != null) {
                            contentBase.position = ViewUtils.getTypefaceStyle(v)
                        }
                        textSelectionListener?.showPopup(
                            contentBase,
                            0,
                            v.text.toString().length, rawTouchX, rawTouchY,
                            v.text.toString(),
                            false,
                            v.text
                        )
                        result = true
                        wholeTextHighlighted = true
                    }
                }
            }
        }
        // When this call showed a popup, the listener's current selection is cleared.
        if (result) {
            textSelectionListener?.clearSelection()
        }
    }

    /**
     * Records the touch position and returns false, so the event still reaches the click and
     * long-click handlers that read these values.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    /**
     * Applies the same line spacing to the four text parts.
     */
    fun setLineSpacing(amount: Float) {
        ViewUtils.applyLineSpacing(context, binding.header1, amount)
        ViewUtils.applyLineSpacing(context, binding.header2, amount)
        ViewUtils.applyLineSpacing(context, binding.caption, amount)
        ViewUtils.applyLineSpacing(context, binding.credit, amount)
    }

    /**
     * Binds one element to this view. It must run before any method that reads elementViewHolder,
     * because that lateinit field throws until it is set here.
     */
    fun bind(holder: BaseHolder, el: TimelineElement?) {
        element = el
        elementViewHolder = holder
        setTag(R.string.resource_id, el?.resourceId)
        // elements[0] feeds header1 and elements[1] feeds header2. A missing, non-text or blank
        // entry hides its header.
        val elements = el?.elements

        // Headers in linear layout
        if (elements != null && !elements.isEmpty()) {
            if (elements[0] is TextElement2) {
                val firstHeaderText = (elements[0] as TextElement2).text
                if (firstHeaderText == null || firstHeaderText.isBlank()) {
                    binding.header1.visibility = GONE
                } else {
                    val firstText = elements[0] as TextElement2
                    binding.header1?.setTag(R.string.tag_element, firstText)
                    bindTextView(firstText, holder, binding.header1, false)
                }
            } else {
                binding.header1.visibility = GONE
            }
            if (elements.size > 1 && elements[1] is TextElement2) {
                val secondHeaderText = (elements[1] as TextElement2).text
                if (secondHeaderText == null || secondHeaderText.isBlank()) {
                    binding.header2.visibility = GONE
                } else {
                    val secondText = elements[1] as TextElement2
                    binding.header2?.setTag(R.string.tag_element, secondText)
                    bindTextView(secondText, holder, binding.header2, false)
                }
            } else {
                binding.header2.visibility = GONE
            }

            // el is non-null here, since elements came from it.
            binding.linearHeader.setTag(
                R.string.is_single_h4_tag,
                el!!.isSingleH4
            )
        } else {
            binding.header1.visibility = GONE
            binding.header2.visibility = GONE
        }

        // The image is tagged with the timeline element itself, so the content-element lookups
        // treat the image as the whole entry.
        binding.timelineImage?.setTag(R.string.tag_element, el)
        loadThumbnail()

        holder.applyBlockStyle(binding.rootContainer, el)
        holder.applyContentDescription(
            elements,
            context.getString(R.string.cite_accessibility_timeline),
            binding.timelineImage, binding.interactiveOverlay
        )

        binding.timelineImage.setOnClickListener(this)
        binding.interactiveOverlay.setOnClickListener(this)

        (el?.caption as? TextElement2)?.let { textElement ->
            if (textElement.text.isNullOrBlank()) {
                binding.caption.visibility = GONE
            } else {
                binding.caption?.setTag(R.string.tag_element, textElement)
                bindTextView(textElement, holder, binding.caption, true)
            }
        } ?: run { binding.caption.visibility = GONE }


        // With the reader inactive the image frame has no padding, which matches the cleared state
        // in updateHighlights.
        if (!AppState.isActive) {
            binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
        }

        (el?.credit as? TextElement2)?.let { textElement ->
            if (textElement.text.isNullOrBlank()) {
                binding.credit.visibility = GONE
            } else {
                binding.credit?.setTag(R.string.tag_element, textElement)
                binding.credit.setResourceId(textElement.resourceid)
                bindTextView(textElement, holder, binding.credit, true)
            }
        } ?: run { binding.credit.visibility = GONE }
        // These lambdas replace the click listeners set on the same two views above, so a tap on
        // either one ends in interactiveTapListener.removeNote.
        binding.timelineImage?.setOnClickListener { dispatchThumbnailTap(this, el, it) }
        binding.interactiveOverlay?.setOnClickListener { dispatchCreditTap(this, el, it) }

        binding.pageNumber.visibility = GONE
        // Enable highlight/selection
        setDefaultColorAndListener(binding.header1)
        setDefaultColorAndListener(binding.header2)
        setDefaultColorAndListener(binding.caption)
        setDefaultColorAndListener(binding.credit)

        // The image gets long-click and touch handling so it can start or show a whole-row
        // highlight.
        binding.timelineImage.setOnLongClickListener(this)
        binding.timelineImage.setOnTouchListener(this)
    }

    /**
     * Forwards the tapped element to ReaderActions.removeNote. The listener is optional, so the
     * tap is ignored while it is unset.
     */
    private fun dispatchCreditTap(timeline: TimelineView, creditData: TimelineElement?, v: View) {
        interactiveTapListener?.removeNote(
            creditData
        )
    }

    private fun dispatchThumbnailTap(
        timeline: TimelineView,
        timelineElement: TimelineElement?,
        v: View
    ) {
        interactiveTapListener?.removeNote(
            timelineElement
        )
    }

    /**
     * Wires one text part into the selection system. It sets the design's default highlight color,
     * the holder's theme mode and element type, and registers this view for long-click, click,
     * touch and cursor-state events.
     */
    private fun setDefaultColorAndListener(selectableTextView: SelectableTextView?) {
        if (selectableTextView != null) {
            selectableTextView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(appDesignType))
            selectableTextView.setThemeMode(elementViewHolder.mode)
            selectableTextView.setOnLongClickListener(this)
            selectableTextView.setOnClickListener(this)
            selectableTextView.setOnTouchListener(this)
            selectableTextView.setOnCursorStateChangedListener(this)
            selectableTextView.setAppDesignType(appDesignType)
            selectableTextView.setHighlightConfig(highlightConfig)
            selectableTextView.setElemetType(elementViewHolder.elementType)
        }
    }

    /**
     * Applies scaleValue and boldEnabled to the text parts and the page number. Nothing happens
     * until setScaleValue has been called with a value above -1.
     */
    fun applyScale() {
        scaleValue?.let { value ->
            if (value > -1) {
                ViewUtils.applyTextScale(binding.header1, value, boldEnabled)
                ViewUtils.applyTextScale(binding.header2, value, boldEnabled)
                ViewUtils.applyTextScale(binding.caption, value, boldEnabled)
                ViewUtils.applyTextScale(binding.credit, value, boldEnabled)
                ViewUtils.applyTextScale(binding.pageNumber, value, boldEnabled)
            }
        }
    }

    /**
     * Applies the stored allCaps flag, so setAllCapsValue must come first.
     */
    fun applyAllCaps() {
        ViewUtils.setAllCapsRecursive(binding.header1, allCaps)
        ViewUtils.setAllCapsRecursive(binding.header2, allCaps)
        ViewUtils.setAllCapsRecursive(binding.caption, allCaps)
        ViewUtils.setAllCapsRecursive(binding.credit, allCaps)
        ViewUtils.setAllCapsRecursive(binding.pageNumber, allCaps)
    }

    fun setSelectionEnabled(enabled: Boolean) {
        selectionEnabled = enabled
    }

    fun setBoldEnabled(enabled: Boolean) {
        boldEnabled = enabled
    }

    fun setAllCapsValue(enabled: Boolean) {
        allCaps = enabled
    }

    fun setAppDesignType(designType: DesignVariant) {
        appDesignType = designType
    }

    fun setCustomViewHighlightListener(customViewHighlightListener: SelectableTextListener) {
        this.customViewHighlightListener = customViewHighlightListener
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    fun setInteractiveTapListener(interactiveTap: ReaderActions) {
        interactiveTapListener = interactiveTap
    }

    fun setParseListener(listener: BookDataSource?) {
        parseListener = listener
    }

    fun setScaleValue(value: Float) {
        scaleValue = value
    }

    fun setTextSelectionListerner(textSelectionListerner: HighlightListener) {
        this.textSelectionListener = textSelectionListerner
    }

    fun setThemeMode(mode: Int) {
        themeMode = mode
    }

    /**
     * Lets the holder fill the page-number view when the page reference matches this element's
     * resource id and class names.
     */
    fun bindCitPageNumber(holder: BaseHolder?, citPageNumber: PageElementRef) {
        holder?.setResourceTextIfMatch(element?.resourceId, element?.classNames, citPageNumber, binding.pageNumber)
    }

    /**
     * Removes a highlight from this row. For each direct text child of timelineView, the holder
     * drops the matching detail and its range is unselected. The image frame is cleared only when
     * the image is tagged with this highlight's id.
     */
    fun updateHighlights(citHighlight: CITHighlight) {
        val layout = binding.timelineView ?: return
        for (i in 0 until layout.childCount) {
            if (layout.getChildAt(i) != null && layout.getChildAt(
                    i
                ) is SelectableTextView
            ) {
                val cellAt =
                    layout.getChildAt(i) as SelectableTextView
                val detail = elementViewHolder.removeHighlightDetail(
                    cellAt, citHighlight
                )
                if (detail != null) {
                    cellAt.removeSelection(
                        detail.startCharacterOffset,
                        detail.endCharacterOffset
                    )
                }
                // The default color is restored even on views that held no detail for this
                // highlight.
                cellAt.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(appDesignType))
                cellAt.setThemeMode(elementViewHolder.mode)
            }
        }
        if (clearImageHighlight(binding.timelineImage, citHighlight)) {
            binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
            binding.frameImageViewHolder?.background = null
        }
    }

    // Thumbnail method
    private fun loadThumbnail() {
        // Loads the thumbnail with Glide when the element has a URL. Otherwise it takes note text
        // from the holder's style config as the URL, or shows the placeholder.
        if (!TextUtils.isEmpty(element?.thumbnailUrl)) {
            val requestBuilder = Glide.with(context)
                .load(element?.thumbnailUrl)
                .placeholder(R.drawable.img_placeholder_thumbnail)
            binding.timelineImage?.let { imageView ->
                requestBuilder.listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on with its usual failure handling for the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Once the image is ready, the listener gets the holder, and the overlay
                        // is tinted.
                        textSelectionListener?.showSelection(
                            elementViewHolder
                        )
                        ViewUtils.tintImageView(binding.interactiveOverlay)

                        // Returning false lets Glide place the drawable into the ImageView as
                        // usual.
                        return false
                    }
                }).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imageView)
            }
            binding.timelineImage?.visibility = VISIBLE
            binding.timelineImage?.setTag(R.string.img_src, element?.thumbnailUrl)
        } else {
            val thumbnail: String? =
                elementViewHolder.styleConfig?.getNoteText(element)
            if (thumbnail != null && !thumbnail.isBlank()) {
                // The style text is stored as thumbnailUrl before the recursive call. Because it
                // is non-blank, that call takes the loading branch, so the recursion goes one
                // level deep.
                element?.thumbnailUrl = thumbnail
                loadThumbnail()
                binding.timelineImage?.setTag(R.string.img_src, thumbnail)
            } else {
                binding.timelineImage?.let { ViewUtils.showPlaceholder(context, it, R.drawable.img_placeholder_thumbnail) }
            }
        }
    }

}
