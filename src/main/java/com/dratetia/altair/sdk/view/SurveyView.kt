/*
 * Displays one survey-style content block as a card of up to four selectable text views (two
 * headers, a caption and a source) around a thumbnail image, and turns the user's touches on it
 * into highlight and note actions. bindSurveyElement fills the views from a CompareElement, tags
 * each text view with its content element and makes this view its click, long-click, touch and
 * cursor listener. onTouch records the last touch position, which onClick and onLongClick then
 * read to find the tapped character offset and to place popups. A selection that reaches the end
 * of one text view is carried on to the next visible text view or the thumbnail through
 * onCursorStateChanged. Stored highlights are drawn back with applyHighlight and removed with
 * refreshHighlights. The design type, highlight config and listeners are plain fields, so they
 * must be set before binding for the text views to pick them up.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.puf.link.SelectableTextListener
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
import com.dratetia.altair.sdk.util.ViewUtils
import app.markup.parse.CiteConstants
import app.content.CompareElement
import app.content.ContentBase
import app.content.PageElementRef
import app.content.TextElement2
import cursor.CursorStateListener
import app.ui.binding.SurveyItemBinding
import app.reader.DesignVariant
import app.highlight.ViewHierarchyInfo
import highlightbars.VerticalBarRenderer
import app.selection.HighlightListener
import app.cite.reader.AppState

/**
 * Acts as the one listener for every selectable text view and the thumbnail, so the handlers below
 * tell views apart by type and by the id of binding.thumbnail. JvmOverloads generates the three
 * constructors that layout inflation needs.
 */
class SurveyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
    CursorStateListener {
    /**
     * Picks the default selection color through ViewUtils.highlightColorForDesign and is copied to
     * each text view at bind time; it stays DESIGN_1 until setAppDesignType is called.
     */
    private var designType: DesignVariant = DesignVariant.DESIGN_1
    /**
     * Handed to each text view in setDefaultColorAndListener; it is null until setHighlightConfig
     * is called, and a later call does not reach views that are already bound.
     */
    private var highlightConfig: HighlightConfig? = null

    /**
     * Inflates the item layout straight into this LinearLayout with attach set to true, so the
     * bound views are children of this view from construction on.
     */
    private val binding: SurveyItemBinding =
        SurveyItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Receives popups, highlight updates, selection menus and note requests. Every call to it is
     * null-safe, so without it the gestures still move selections but report nothing.
     */
    private var textSelectionListener: HighlightListener? = null
    /**
     * The block bound last; it is null until bindSurveyElement gets a non-null item, and
     * getElement relies on it being set.
     */
    private var element: CompareElement? = null
    /**
     * Text scale for applyScale; it is 0 until setScaleValue is called, and any value of -1 or
     * less makes applyScale do nothing.
     */
    private var scaleValue: Float = 0f
    private var scaleFlag: Boolean = false
    /**
     * The holder passed to bindSurveyElement; it supplies the style config, theme mode, adapter
     * position and the highlight-detail helpers used throughout.
     */
    private var presenter: BaseHolder? = null
    /**
     * Color of the selection being made now. Long presses, selectWithColor and findResourceView
     * overwrite it, and clearSelections compares it against each view's default color to find
     * views that carry the live selection.
     */
    private var selectionColor: Int = CiteConstants.lightBlue
    /**
     * When set, boundary events go to its onTextBound instead of to hasHighlight on the text
     * selection listener, and each newly selected text view is reported to its onTextSelected.
     */
    private var customHighlightListener: SelectableTextListener? = null
    /**
     * Text view holding the current cursor selection; hasSelection reads its cursor state and
     * applyHighlight resets it to null.
     */
    private var selectedTextView: SelectableTextView? = null
    /**
     * Shared across the recursive highlightAllVisible calls, so only the first visible element
     * opens the popup and later ones only update it; onLongClick resets it to false after the
     * walk.
     */
    private var highlightApplied: Boolean = false
    /**
     * Gates long presses and selectWithColor; it stays false until setHighlightEnabled(true) is
     * called.
     */
    private var highlightEnabled: Boolean = false
    /**
     * View-local position of the last touch from onTouch, used to look up the character offset
     * under the finger.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen position of the last touch, used to place popups and search results.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0

    /**
     * Theme mode used to color stored highlights in applyHighlightRange and the image frame; live
     * selections read presenter.getMode() instead and fall back to 1.
     */
    private var themeMode = 0

    /**
     * Fills the card from item and wires all listeners. A null item leaves the views and listeners
     * as they were but still stores holder. Each text part is shown only when its element is a
     * TextElement2 with non-blank text. Every shown text view gets its element as the tag_element
     * tag, which the highlight and click code later reads back to learn which content the view
     * shows. For example, an item whose only child has the text "  " hides both headers, because
     * trimming leaves that text empty.
     */
    fun bindSurveyElement(
        holder: BaseHolder?,
        item: CompareElement?
    ) {
        presenter = holder
        item?.let { item ->
            element = item
            setTag(R.string.resource_id, item.resourceid)

            // A null or empty children list hides the first header.
            val childCount = item.children?.size ?: 0
            if (childCount > 0) {
                val child = item.children[0]
                if (child is TextElement2) {
                    val hasText = child.text != null && !TextUtils.isEmpty(child.text.trim().toString())
                    if (hasText) {
                        binding.header1.visibility = VISIBLE
                        // The child's label is set to the parent block's resource id before the
                        // child is handed to setHtmlText.
                        child.label = item.resourceid
                        holder?.setHtmlText(binding.header1, child)
                        binding.header1.setTag(R.string.tag_element, child)
                    } else {
                        binding.header1.visibility = GONE
                    }
                } else {
                    binding.header1.visibility = GONE
                }
            } else {
                binding.header1.visibility = GONE
            }

            if ((item.children?.size ?: 0) > 1) {
                // A second child that is not a TextElement2 hides the second header, the same as a
                // missing one.
                val child = item.children[1] as? TextElement2
                if (child != null) {
                    if (!child.text.isNullOrBlank()) {
                        binding.header2.visibility = VISIBLE
                        // Unlike the first header, the second one also receives setItem with the
                        // holder's style config before its HTML text.
                        binding.header2.setItem(child, holder?.styleConfig)
                        child.label = item.resourceid
                        holder?.setHtmlText(binding.header2, child)
                        binding.header2.setTag(R.string.tag_element, child)
                    } else {
                        binding.header2.visibility = GONE
                    }
                } else {
                    binding.header2.visibility = GONE
                }
            } else {
                binding.header2.visibility = GONE
            }

            // binding.linearHeader is nullable, so this tag is set only when the layout has a
            // header container.
            binding.linearHeader?.setTag(R.string.is_single_h4_tag, item.isFloating)

            // The thumbnail's element tag is the whole block, while each text view is tagged with
            // its own child element.
            binding.thumbnail.setTag(R.string.tag_element, item)
            // Reads element, which is assigned above, so this call must stay after that
            // assignment.
            loadThumbnail()

            // Caption
            if (item.leftElement != null) {
                // The caption comes from leftElement. A leftElement that is not a TextElement2
                // counts as blank text and hides the caption.
                val child = item.leftElement as? TextElement2
                if (!child?.text.isNullOrBlank()) {
                    binding.caption.setItem(item.leftElement, holder?.styleConfig)
                    item.leftElement?.label = item.resourceid
                    holder?.setHtmlText(binding.caption, item.leftElement as? TextElement2)
                    binding.caption.setTag(R.string.tag_element, item.leftElement)
                } else {
                    binding.caption.visibility = GONE
                }
            } else {
                binding.caption.visibility = GONE
            }

            // Source
            if (item.rightElement != null) {
                // The source comes from rightElement under the same blank-text rule, and it also
                // receives the element's own resource id.
                val child = item.rightElement as? TextElement2
                if (!child?.text.isNullOrBlank()) {
                    binding.source.visibility = VISIBLE
                    item.rightElement?.label = item.resourceid
                    holder?.setHtmlText(binding.source, item.rightElement as? TextElement2)
                    binding.source.setTag(R.string.tag_element, item.rightElement)
                    binding.source.setResourceId(item.rightElement?.resourceid)
                } else {
                    binding.source.visibility = GONE
                }
            } else {
                binding.source.visibility = GONE
            }
            binding.thumbnail.setOnClickListener(this)
            binding.interactiveOverlay.setOnClickListener(this)

            // Passes the children, the survey accessibility string and both image views to the
            // holder's applyContentDescription.
            holder?.applyContentDescription(
                item.children,
                context.getString(R.string.cite_accessibility_survey),
                binding.thumbnail,
                binding.interactiveOverlay
            )
            // While AppState is not active, the image frame loses its padding.
            if (!AppState.isActive) {
                binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
            }

            // page number
            binding.pageNumber.visibility = GONE

            holder?.applyBlockStyle(binding.rootContainer, item)
            // A view keeps only its last click listener, so these lambdas are what taps on the
            // thumbnail and the overlay run. Both of them remove the block's note through the
            // style config.
            binding.thumbnail.setOnClickListener { v: View? ->
                onTitleImageClick(
                    holder,
                    item,
                    v
                )
            }
            binding.interactiveOverlay.setOnClickListener { v: View? ->
                onSecondaryImageClick(
                    holder,
                    item,
                    v
                )
            }
            // Wiring happens on each bind and copies designType and highlightConfig as they are at
            // that moment. setAppDesignType and setHighlightConfig must therefore be called before
            // bindSurveyElement to take effect on the text views.
            setDefaultColorAndListener(binding.header1)
            setDefaultColorAndListener(binding.header2)
            setDefaultColorAndListener(binding.caption)
            setDefaultColorAndListener(binding.source)
            // The thumbnail gets long-click and touch listeners, so a long press on it can select
            // the whole card or open its stored highlight.
            binding.thumbnail.setOnLongClickListener(this)
            binding.thumbnail.setOnTouchListener(this)
        }
    }

    /**
     * Loads the block's leftText as the thumbnail image through Glide. If leftText is empty, it
     * asks the style config for a note text, stores that text into leftText and tries once more.
     * If there is no note text either, it shows the placeholder drawable.
     */
    private fun loadThumbnail() {
        if (!TextUtils.isEmpty(element?.leftText)) {
            Glide.with(context)
                .load(element?.leftText)
                .placeholder(R.drawable.img_placeholder_thumbnail)
                .listener(object : RequestListener<Drawable> {
                    // Returning false from either callback lets Glide update the target itself,
                    // the same as it would without a listener.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Once the image is ready, the listener is asked to show its selection for
                        // this holder and the overlay is tinted.
                        textSelectionListener?.showSelection(presenter)
                        ViewUtils.tintImageView(
                            binding.interactiveOverlay
                        )
                        return false
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.thumbnail)
            // These two lines run as soon as the request is queued, before the image arrives.
            binding.thumbnail.visibility = VISIBLE
            binding.thumbnail.setTag(R.string.img_src, element?.leftText)
        } else {
            var notesURI: String? = null
            // With no image URL, the style config's note text for the element is used instead.
            if (presenter?.styleConfig != null) {
                notesURI = presenter?.styleConfig?.getNoteText(element)
            }
            if (notesURI != null && !notesURI.isBlank()) {
                // Storing the note text into leftText makes the recursive call take the Glide
                // branch, so the recursion goes only one level deep.
                element?.leftText = notesURI
                loadThumbnail()
                binding.thumbnail.setTag(R.string.img_src, notesURI)
            } else {
                ViewUtils.showPlaceholder(context, binding.thumbnail, R.drawable.img_placeholder_thumbnail)
            }
        }
    }

    /**
     * Brings one text view up to this card's current design, theme, highlight config and element
     * type, and makes this view its click, long-click, touch and cursor listener. A null view is
     * skipped. Without a presenter, the theme mode falls back to 1 and the element type to 0.
     */
    private fun setDefaultColorAndListener(view: SelectableTextView?) {
        if (view != null) {
            view.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
            view.setThemeMode(presenter?.getMode() ?: 1)
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            view.setOnTouchListener(this)
            view.setOnCursorStateChangedListener(this)
            view.setAppDesignType(designType)
            view.setHighlightConfig(highlightConfig)
            view.setElemetType(presenter?.getElementType() ?: 0)
        }
    }

    // click listeners
    @Suppress("UNUSED_PARAMETER")
    private fun onTitleImageClick(
        holder: BaseHolder?,
        item: CompareElement?,
        v: View?
    ) {
        // Both image taps remove the block's note through the style config; the view argument is
        // not read.
        holder?.styleConfig?.removeNote(item)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSecondaryImageClick(
        holder: BaseHolder?,
        item: CompareElement?,
        v: View?
    ) {
        holder?.styleConfig?.removeNote(item)
    }

    /**
     * Selects every visible leaf view under viewGroup and recurses into nested groups. The first
     * element reached opens a popup through showPopup and sets highlightApplied; every later one
     * only sends updateHighlight, so one gesture produces one popup with the rest added to it. For
     * example, if the thumbnail is reached before two headers, the thumbnail opens the popup and
     * the headers extend it with their full text ranges.
     */
    private fun highlightAllVisible(viewGroup: ViewGroup) {
        // Local to each recursion level; it only tells this level whether to call clearSelection
        // at the end.
        var isHighlighted = false
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)

            if (child is ViewGroup) {
                highlightAllVisible(child)
            } else if (child.visibility == VISIBLE) {
                // Only the card's own thumbnail is treated as selectable. For it, the highlight
                // overlay is shown in selectionColor and the popup gets offsets 0 to 0 with empty
                // text.
                if (child is ImageView) {
                    val thumbnail = binding.thumbnail
                    if (thumbnail != null) {
                        if (child.id == thumbnail.id) {
                            binding.highlightImage?.setBackgroundColor(selectionColor)
                            binding.highlightImage?.visibility = VISIBLE
                            if (highlightApplied) {
                                textSelectionListener?.updateHighlight(element, HighlightInfo())
                                continue
                            }
                            textSelectionListener?.showPopup(
                                element, 0, 0, rawTouchX, rawTouchY,
                                "", false, null
                            )
                            highlightApplied = true
                            isHighlighted = true
                            continue
                        }
                    }
                }
                if (child is SelectableTextView) {
                    val textView = child
                    textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
                    textView.setThemeMode(presenter?.getMode() ?: 1)

                    // All-caps is switched off while the full-length selection is added, then
                    // switched back on.
                    if (textView.isAllCaps) {
                        textView.isAllCaps = false
                        textView.addSelectionWithDefaultColorAndLength(
                            0,
                            textView.text.toString().length, false, false
                        )
                        textView.isAllCaps = true
                    } else {
                        textView.addSelectionWithDefaultColorAndLength(
                            0,
                            textView.text.toString().length, false, false
                        )
                    }
                    // The content element comes from the tag set at bind time; a view without that
                    // tag passes null on.
                    val tagElement = child.getTag(R.string.tag_element)
                    val element = tagElement as? ContentBase
                    // Follow-up views send their whole text as the range, for example 0 to 12 for
                    // a 12-character caption, and skip the popup.
                    if (highlightApplied) {
                        val info = HighlightInfo()
                        info.startOffsetValue = 0
                        info.endOffsetValue = textView.text.toString().length
                        info.highlightText = textView.text.toString()
                        ViewUtils.applyTextSelection(element, textView)
                        textSelectionListener?.updateHighlight(element, info)
                        continue
                    }
                    // The element's position is set from the view's typeface style before the
                    // popup opens.
                    element?.position = ViewUtils.getTypefaceStyle(textView)
                    textSelectionListener?.showPopup(
                        element, 0, textView.text.toString().length,
                        rawTouchX, rawTouchY, textView.text.toString(), false, textView.text
                    )
                    highlightApplied = true
                    isHighlighted = true
                }
            }
        }
        // clearSelection runs only at a level that actually opened the popup.
        if (isHighlighted) {
            textSelectionListener?.clearSelection()
        }
    }

    /**
     * Draws a stored highlight onto the card. When vertical bars are on, the holder's note
     * indicator container is emptied first, so the indicators are rebuilt by this call. The
     * selected text view is cleared even when highlight is null.
     */
    fun applyHighlight(highlight: CITHighlight?) {
        highlight?.let {
            if (VerticalBarRenderer.enabled) {
                if (presenter?.getNoteIndicatorContainer() != null) {
                    presenter?.getNoteIndicatorContainer()?.removeAllViews()
                }
            }
            applyHighlightToGroup(binding.surveyView, it)
        }
        selectedTextView = null
    }

    /**
     * Walks group depth-first and tests each leaf against every id in selectedResourceIds. The
     * thumbnail matches when the block's className equals the id. It then gets a padded, colored
     * frame and the highlight id as its highlight_tag, plus a note indicator when bars are on and
     * a note is added. A text view matches when its tagged element's resourceid equals the id
     * exactly, and it then receives its slice of the highlight through applyHighlightRange.
     */
    private fun applyHighlightToGroup(group: ViewGroup?, highlight: CITHighlight) {
        if (group == null) return
        for (i in 0 until group.childCount) {
            if (group.getChildAt(i) is ViewGroup) {
                applyHighlightToGroup(group.getChildAt(i) as ViewGroup, highlight)
            } else {

                for (s in highlight.selectedResourceIds) {
                    // Null ids in the list are skipped.
                    if (s == null) continue

                    if (group.getChildAt(i) is ImageView) {
                        val thumbnail = binding.thumbnail
                        if (thumbnail != null) {
                            if (group.getChildAt(i).id == thumbnail.id) {
                                if (element?.className != null && element?.className == s) {
                                    binding.frameImageViewHolder?.setPadding(12, 12, 12, 12)
                                    binding.frameImageViewHolder?.setBackgroundColor(
                                        ViewUtils.getHighlightColor(
                                            highlight,
                                            designType,
                                            themeMode
                                        )
                                    )
                                    // refreshHighlights compares against this tag, and a long
                                    // press on the thumbnail opens it as a search result.
                                    binding.thumbnail.setTag(R.string.highlight_tag, highlight.id)
                                    if (VerticalBarRenderer.enabled) {
                                        if (highlight.isNoteAdded) {
                                            // The visible-children pair feeds the indicator: first
                                            // is passed as the total and second as the child
                                            // count.
                                            val visibleChild = ViewUtils.countVisibleChildren(
                                                binding.surveyView, binding.frameImageViewHolder
                                            )
                                            val totalChild = visibleChild.first
                                            val childCount = visibleChild.second
                                            val viewHierarchyInfo = presenter?.superContainer?.let {
                                                ViewHierarchyInfo(
                                                    it,
                                                    binding.frameImageViewHolder,
                                                    group.getChildAt(i) as ImageView,
                                                    childCount, totalChild,
                                                    binding.rootContainer
                                                )
                                            }
                                            presenter?.showNoteIndicator(
                                                highlight,
                                                viewHierarchyInfo,
                                                s
                                            )
                                        }
                                    }
                                    // Once the thumbnail is framed, the loop moves on to the next
                                    // id.
                                    continue
                                }
                            }
                        }
                    }

                    if (group.getChildAt(i) is SelectableTextView) {
                        val textView = group.getChildAt(i) as SelectableTextView
                        val element = textView.getTag(R.string.tag_element) as? ContentBase
                        if (element != null) {
                            element.resourceid?.let { resourceid ->
                                if (resourceid == s) {
                                    applyHighlightRange(highlight, highlight.selectedResourceIds, textView, resourceid)
                                    if (VerticalBarRenderer.enabled) {
                                        if (highlight.isNoteAdded) {
                                            // Text indicators get only the super container and the
                                            // text view, with no frame, counts or root container.
                                            val viewHierarchyInfo = presenter?.superContainer?.let {
                                                ViewHierarchyInfo(
                                                    it,
                                                    null,
                                                    textView, 0, 0, null
                                                )
                                            }
                                            presenter?.showTextNoteIndicator(highlight, viewHierarchyInfo, resourceid)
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

    /**
     * Applies the part of a multi-view highlight that falls in one text view, chosen by where
     * match sits in the ordered id list. First and last gives startOffset to endOffset; first only
     * gives startOffset to the end of the text; last only gives 0 to endOffset; neither gives the
     * whole text. For ids [a, b, c] on 40-character views with offsets 5 and 12, a gets 5 to 40, b
     * gets 0 to 40 and c gets 0 to 12, while a list of only [a] gives 5 to 12. Returns true for
     * the single-view and last-view cases.
     */
    private fun applyHighlightRange(
        highlight: CITHighlight,
        selectedResourceIds: List<String>,
        textView: SelectableTextView,
        match: String
    ): Boolean {
        textView.setDefaultSelectionColor(
            ViewUtils.getHighlightColor(
                highlight,
                designType,
                themeMode
            )
        )
        textView.setThemeMode(themeMode)
        var isFullSelection = false
        // With the cursor turned off, hasSelection reports false if this view is the selected one.
        textView.isCursorActive = false
        // The caller passes the list it is iterating over, so the list has at least one entry
        // here. The comparisons below ignore case.
        val firstItem = selectedResourceIds[0]
        val lastItem = selectedResourceIds[selectedResourceIds.size - 1]
        if (match.equals(firstItem, true) && match.equals(
                lastItem,
                true
            )
        ) {
            // Each case first removes any selection over the range it is about to add.
            textView.removeSelection(highlight.startOffsetValue, highlight.endOffsetValue)
            // The note flag is passed only in the single-view and last-view cases, which are the
            // views whose range ends at endOffset.
            textView.addSelectionWithDefaultColorAndLength(
                highlight.startOffsetValue,
                highlight.endOffsetValue - highlight.startOffsetValue, highlight.isNoteAdded, false
            )
            isFullSelection = true
        } else if (match.equals(
                firstItem, true
            ) && !match.equals(lastItem, true)
        ) {
            textView.removeSelection(highlight.startOffsetValue, textView.text.length)
            textView.addSelectionWithDefaultColorAndLength(
                highlight.startOffsetValue,
                textView.text.length - highlight.startOffsetValue, false, false
            )
        } else if (!match.equals(
                firstItem, true
            ) && match.equals(lastItem, true)
        ) {
            textView.removeSelection(0, highlight.endOffsetValue)
            textView.addSelectionWithDefaultColorAndLength(
                0,
                highlight.endOffsetValue, highlight.isNoteAdded, false
            )
            isFullSelection = true
        } else if (!match.equals(
                firstItem, true
            ) && !match.equals(lastItem, true)
        ) {
            textView.removeSelection(0, textView.text.length)
            textView.addSelectionWithDefaultColorAndLength(0, textView.text.length, false, false)
        }
        // Stores what BaseHolder.updateHighlightDetails returns. getHighlightId later reads this
        // tag back as a list of HighlightDetail to map a range to its highlight id.
        textView.setTag(
            R.string.highlight_tag,
            BaseHolder.updateHighlightDetails(textView, highlight, designType, themeMode)
        )
        return isFullSelection
    }

    /**
     * Places a short cursor selection at the touched offset: five characters, clamped to the text.
     * For example, with a text length of 10 and a touch at offset 7, end becomes 10. An empty text
     * gives 0..0 and sets no cursor selection. A negative offset, meaning no character under the
     * point, returns null and selects nothing.
     */
    private fun createHighlight(x: Int, y: Int, textView: SelectableTextView): HighlightInfo? {
        var start = textView.getOffsetForPaddedCoordinates(x, y)
        val info = HighlightInfo()
        if (start > -1) {
            val textLength = textView.text.length
            var end = start + 5
            if (textLength == 0) {
                end = 0
                start = 0
            } else if (end >= textLength) {
                end = textLength
                textView.setCursorSelection(start, end)
            } else {
                textView.setCursorSelection(start, end)
            }
            info.endOffsetValue = end
            info.startOffsetValue = start
            val copiedText = textView.text.toString().substring(0, end)
            info.highlightText = copiedText
            return info
        } else {
            return null
        }
    }

    /**
     * Runs when a text view's cursor selection changes; if the cursor is not at the end of the
     * view, only the selected view is updated. At the end, the selection is carried on to the next
     * visible element. A text view gets a fresh selection from its start, while the thumbnail is
     * shown as selected and the walk continues past its container. When nothing follows, the
     * boundary is reported either to the custom listener or to hasHighlight with the holder's
     * adapter position.
     */
    override fun onCursorStateChanged(
        textView: SelectableTextView,
        start: Int,
        end: Int,
        x: Int,
        y: Int
    ) {
        setSelectedTextView(textView)
        if (textView.isCursorAtEnd) {
            // A header text view is not a direct child of the outer container, so indexOfChild
            // returns -1, the search starts from the first child, and the header's next text view
            // is found inside linearHeader.
            val view = findNextVisibleSibling(textView)
            if (view != null) {
                textView.isCursorActive = false
                if (view is SelectableTextView) {
                    applyHighlightToView(view, textView)
                } else if (view is ImageView) {
                    val thumbnail = binding.thumbnail
                    if (thumbnail != null) {
                        if (view.id == thumbnail.id) {
                            binding.highlightImage?.visibility = VISIBLE
                            binding.highlightImage?.setBackgroundColor(selectionColor)
                            val copiedText = textView.text.toString()
                            val highlightInfo = HighlightInfo()
                            val selectionStart = textView.cursorSelection.start
                            val selectionEnd = textView.cursorSelection.end
                            highlightInfo.startOffsetValue = textView.cursorSelection.start
                            // The cursor can run backwards, so start and end are put in order; a
                            // selection from 8 back to 3 gives 3 to 8.
                            val start = if (selectionStart < selectionEnd) selectionStart else selectionEnd
                            val end = if (selectionEnd > selectionStart) selectionEnd else selectionStart
                            highlightInfo.previousHighlightText = copiedText.substring(start, end)
                            // endOffsetValue is set to the full length of the previous text, while
                            // previousEndOffsetValue keeps where its selection ended.
                            highlightInfo.endOffsetValue = copiedText.length
                            highlightInfo.previousEndOffsetValue = end
                            textSelectionListener?.updateHighlight(element, highlightInfo)
                            // After the image, the search resumes from its container, so the next
                            // text below the thumbnail continues the selection.
                            val nextSelectable = findNextVisibleSibling(binding.thumbnailContainer)
                            if (nextSelectable != null) {
                                if (nextSelectable is SelectableTextView) {
                                    applyHighlightToView(nextSelectable, null)
                                }
                            } else {
                                if (customHighlightListener != null) {
                                    customHighlightListener?.onTextBound(
                                        this@SurveyView,
                                        selectedTextView
                                    )
                                } else {
                                    presenter?.let { holder ->
                                        val position = holder.adapterPosition
                                        // Here the boundary is passed with offset 0 and empty
                                        // text, since the selection ended on the image rather than
                                        // in text.
                                        textSelectionListener?.hasHighlight(position, 0, "")
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // With no next element, the selection ends in this view and hasHighlight gets the
                // ordered end offset and the selected text. For example, 3 to 8 of "Survey
                // results" gives end 8 and the text "vey r".
                textView.isCursorActive = false
                val cursorSelection = textView.cursorSelection
                val selectionStart = cursorSelection.start
                val selectionEnd = cursorSelection.end
                val start = if (selectionStart < selectionEnd) selectionStart else selectionEnd
                val end = if (selectionEnd > selectionStart) selectionEnd else selectionStart
                if (customHighlightListener != null) {
                    customHighlightListener?.onTextBound(this@SurveyView, selectedTextView)
                } else {
                    presenter?.let { holder ->
                        val position = holder.adapterPosition
                        if (textSelectionListener != null) {
                            val copiedText = textView.text.toString().substring(start, end)
                            textSelectionListener?.hasHighlight(position, end, copiedText)
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a selection in textView at the offset the view reports for its top-left corner, using
     * selectionColor and the holder's theme mode, and makes it the selected view. When
     * previousTextView is given, its ordered selection text and end become previousHighlightText
     * and previousEndOffsetValue of the new info, so the info carries both parts. The result goes
     * to updateHighlight together with the view's tagged element; a null info from createHighlight
     * is passed on as null.
     */
    private fun applyHighlightToView(
        textView: SelectableTextView,
        previousTextView: SelectableTextView?
    ) {
        textView.setDefaultSelectionColor(selectionColor)
        textView.setThemeMode(presenter?.getMode() ?: 1)
        val newHighlight = createHighlight(0, 0, textView)
        setSelectedTextView(textView)
        if (previousTextView != null) {
            newHighlight?.let {
                val text = previousTextView.text.toString()
                it.previousHighlightText = text.substring(
                    minOf(previousTextView.cursorSelection.start, previousTextView.cursorSelection.end),
                    maxOf(previousTextView.cursorSelection.start, previousTextView.cursorSelection.end)
                )
            }
            newHighlight?.previousEndOffsetValue =
                maxOf(previousTextView.cursorSelection.start, previousTextView.cursorSelection.end)
        }
        val element = textView.getTag(
            R.string.tag_element
        ) as? ContentBase

        ViewUtils.applyTextSelection(element, textView)
        textSelectionListener?.updateHighlight(element, newHighlight)
    }

    /**
     * Records the view that owns the current selection and reports it to the custom listener when
     * one is set.
     */
    private fun setSelectedTextView(textView: SelectableTextView) {
        selectedTextView = textView
        if (customHighlightListener != null && customHighlightListener != null) {
            customHighlightListener?.onTextSelected(textView)
        }
    }

    /**
     * Clears the image's highlight_tag when it holds this highlight's id, and returns whether it
     * did. A tag that is not a String never matches a non-null id.
     */
    private fun clearImageHighlightTag(imageView: ImageView?, highlight: CITHighlight?): Boolean {
        var found = false
        val tag = imageView?.getTag(R.string.highlight_tag)
        if ((tag as? String).equals(highlight?.id)) {
            imageView?.setTag(R.string.highlight_tag, null)
            found = true
        }
        return found
    }

    /**
     * Finds the id of a stored highlight whose range equals start to end exactly, using the
     * HighlightDetail list kept in the view's highlight_tag. With details 0 to 5 and 5 to 12, a
     * query for 5 to 12 returns the second id and a query for 5 to 10 returns null. If several
     * details share the range, the last one in the list wins, because the loop does not stop at a
     * match.
     */
    protected fun getHighlightId(textView: SelectableTextView, start: Int, end: Int): String? {

        val tag = textView.getTag(R.string.highlight_tag)
        var highlightDetailsList: List<HighlightDetail>? = null
        if (tag != null) {
            highlightDetailsList = textView.getTag(R.string.highlight_tag) as List<HighlightDetail>
        }

        var selectedID: String? = null
        highlightDetailsList?.let { list ->
            for (detail in list) {
                if (detail.startCharacterOffset == start && detail.endCharacterOffset == end) {
                    selectedID = detail.getHighlightId()
                }
            }
        }
        return selectedID
    }

    /**
     * Orders the cursor range and sends it to the selection menu with the id of the stored
     * highlight covering exactly that range, or null if there is none. Nothing is sent without a
     * text selection listener.
     */
    override fun onTextSelectionChanged(
        textView: SelectableTextView, caratX: Int, caratY: Int,
        isDismissed: Boolean
    ) {
        val cursorSelection = textView.cursorSelection
        val selectionStart = cursorSelection.start
        val selectionEnd = cursorSelection.end
        val start = if (selectionStart < selectionEnd) selectionStart else selectionEnd
        val end = if (selectionEnd > selectionStart) selectionEnd else selectionStart
        if (textSelectionListener != null) {
            val id = getHighlightId(textView, start, end)
            val selectedText = textView.text.toString().substring(start, end)
            textSelectionListener?.showSelectionMenu(
                id, start, end, caratX,
                caratY, false, selectedText, isDismissed
            )
        }
    }

    /**
     * Hides the image overlay and turns the cursor back on for each direct text child, and each
     * text view inside the header layout, whose default selection color equals the current
     * selectionColor. Views nested deeper than that are not visited.
     */
    fun clearSelections() {
        binding.highlightImage?.visibility = GONE
        binding.surveyView?.let { container ->
            for (i in 0 until container.childCount) {
                if (container.getChildAt(i) != null && container.getChildAt(i) is SelectableTextView) {
                    if ((container.getChildAt(i) as SelectableTextView).defaultSelectionColor == selectionColor) {
                        (container.getChildAt(i) as SelectableTextView).isCursorActive = true
                        continue
                    }
                }
                if (container.getChildAt(i) != null &&
                    container.getChildAt(i).id ==
                    R.id.linearHeader
                ) {
                    val headerLayout = container.getChildAt(i) as LinearLayout
                    for (j in 0 until headerLayout.childCount) {
                        if (headerLayout.getChildAt(j) != null &&
                            headerLayout.getChildAt(j) is SelectableTextView
                        ) {
                            if ((headerLayout.getChildAt(j) as SelectableTextView).defaultSelectionColor == selectionColor) {
                                (headerLayout.getChildAt(j) as SelectableTextView).isCursorActive = true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks occurrences of resource in all four text views through the holder; a null resource or
     * a missing holder does nothing.
     */
    fun applyResourceText(resource: String?) {
        if (resource != null) {
            presenter?.let { holder ->
                holder.highlightSearchMatches(binding.header2, resource)
                holder.highlightSearchMatches(binding.caption, resource)
                holder.highlightSearchMatches(binding.header1, resource)
                holder.highlightSearchMatches(binding.source, resource)
            }
        }
    }

    // Passes the page data on to the holder, which fills the page number view
    fun bindPageNumber(pageInfo: PageElementRef?) {
        if (pageInfo != null) {
            presenter?.let { holder ->
                holder.setResourceTextIfMatch(element?.resourceid, null, pageInfo, binding.pageNumber)
            }
        }
    }

    // Listener callbacks
    override fun onClick(v: View) {
        // Taps do nothing while AppState is inactive.
        if (!AppState.isActive) return
        if (v is SelectableTextView) {
            val textView = v
            // Sets the platform selection highlight color to transparent for this view.
            textView.setHighlightColor(0)
            //handle taps on existing selected areas
            val offset = textView.getOffsetForCoordinates(touchX, touchY)
            val selectedSubstring = textView.getSelectionAt(offset)
            if (selectedSubstring.offsetInSelection(offset)) {
                val start = selectedSubstring.start
                val end = selectedSubstring.end
                val tappedStart = if (start < end) start else end
                val tappedEnd = if (end > start) end else start
                val textSelectionListener = textSelectionListener
                // The flag passed to showSearchResult is true when the tapped span's color differs
                // from the design's default color, and false when it matches.
                if (textView.getSelectionColor(tappedStart, tappedEnd)
                    != ViewUtils.highlightColorForDesign(designType)
                ) {
                    if (textSelectionListener != null) {
                        val id = getHighlightId(textView, tappedStart, tappedEnd)
                        val selectedText = textView.text.toString().substring(tappedStart, tappedEnd)
                        textSelectionListener.showSearchResult(
                            id,
                            rawTouchX,
                            rawTouchY,
                            true,
                            selectedText
                        )
                    }
                } else {
                    if (textSelectionListener != null) {
                        val id = getHighlightId(textView, tappedStart, tappedEnd)
                        val selectedText = textView.text.toString().substring(tappedStart, tappedEnd)
                        textSelectionListener.showSearchResult(
                            id,
                            rawTouchX,
                            rawTouchY,
                            false,
                            selectedText
                        )
                    }
                }
                // With vertical bars on, the tapped highlight's comment is also shown for this
                // adapter position.
                if (VerticalBarRenderer.enabled) {
                    val id = getHighlightId(textView, tappedStart, tappedEnd)
                    presenter?.let { holder ->
                        val position = holder.adapterPosition
                        textSelectionListener?.showComment(position, id)
                    }
                }
            } else {
                // A tap outside any selection hides the highlights.
                textSelectionListener?.setHighlightsVisible(false)
            }
        }
    }

    /**
     * Returning false while highlighting is off lets the platform handle the press normally. Every
     * other path returns true, which also stops a click from following the long press. On a text
     * view, a press inside an existing span opens a note for that highlight, and a press elsewhere
     * starts a new five-character selection at the finger. On the thumbnail, a stored highlight is
     * opened as a search result; otherwise the whole card is selected.
     */
    override fun onLongClick(v: View?): Boolean {
        if (!highlightEnabled) return false
        textSelectionListener?.setHighlightsVisible(true)
        if (v is SelectableTextView) {
            val textView = v
            val offset = textView.getOffsetForCoordinates(touchX, touchY)
            val selectedSubstring = textView.getSelectionAt(offset)
            val inSelection = selectedSubstring.offsetInSelection(offset)
            val tagElement = textView.getTag(R.string.tag_element)
            val element = tagElement as? ContentBase
            // note on an existing highlight
            if (inSelection && presenter?.isVisible() == true) {
                val start = selectedSubstring.start
                val end = selectedSubstring.end
                val tappedStart = if (start < end) start else end
                val tappedEnd = if (end > start) end else start

                val highlightDetail = presenter?.getHighlightDetailAt(
                    textView,
                    tappedStart,
                    tappedEnd
                )
                if (highlightDetail != null) {
                    if (!highlightDetail.isInstructorNote) {
                        val textSelectionListener = textSelectionListener
                        textSelectionListener?.addNote(
                            presenter?.currentElement,
                            highlightDetail.getHighlightId()
                        )
                        return true
                    }
                }
                return true
            } else if (element != null && highlightEnabled) {
                selectionColor = ViewUtils.highlightColorForDesign(designType)
                textView.setDefaultSelectionColor(selectionColor)
                textView.setThemeMode(presenter?.getMode() ?: 1)
                //text highlighting
                createHighlight(touchX, touchY, textView)
                val start = textView.cursorSelection.start
                val end = textView.cursorSelection.end
                val tappedStart = if (start < end) start else end
                val tappedEnd = if (end > start) end else start

                element.position = ViewUtils.getTypefaceStyle(textView)
                textSelectionListener?.let { listener ->
                    val selectedText = textView.text.toString().substring(tappedStart, tappedEnd)
                    listener.showPopup(
                        element, tappedStart, tappedEnd, rawTouchX, rawTouchY,
                        selectedText, true, textView.text
                    )
                }
                setSelectedTextView(textView)
            }
        } else if (v is ImageView) {
            val tag = v.getTag(R.string.highlight_tag)
            // The thumbnail's highlight_tag holds a highlight id only after applyHighlightToGroup
            // has framed it.
            if (tag is String && AppState.isActive) {
                val id = v.getTag(R.string.highlight_tag) as String
                textSelectionListener?.showSearchResult(id, rawTouchX, rawTouchY, true, "")
            } else {
                selectionColor = ViewUtils.highlightColorForDesign(designType)
                // Resetting highlightApplied after the walk lets the next whole-card selection
                // open a new popup.
                highlightAllVisible(this)
                highlightApplied = false
            }
        }
        return true
    }

    /**
     * Stores the finger's view and screen coordinates for the click and long-click handlers.
     * Returning false leaves the event to the view's normal handling, so clicks and long clicks
     * still fire.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        touchX = motionEvent.x.toInt()
        touchY = motionEvent.y.toInt()
        rawTouchX = motionEvent.rawX.toInt()
        rawTouchY = motionEvent.rawY.toInt()

        return false
    }

    /**
     * Returns the next visible selectable element after current in the survey container, in layout
     * order. Inside the header container it returns the next visible text view after current; the
     * thumbnail container maps to binding.thumbnail; other text views are returned as they are.
     * When current is null or not a direct child, indexOfChild gives -1 and the search starts at
     * the first child, so a null argument begins at the top. When current is the last child, the
     * result is null.
     */
    private fun findNextVisibleSibling(current: View?): View? {
        binding.surveyView?.let { container ->
            val index = container.indexOfChild(current)
            if (index < container.childCount - 1) {
                for (i in index + 1 until container.childCount) {
                    val sibling = container.getChildAt(i)
                    if (sibling.visibility == VISIBLE) {
                        val header = binding.linearHeader

                        // When the header has no visible text after current, the outer loop moves
                        // on to the next sibling.
                        if (header != null && sibling.id == header.id) {
                            binding.linearHeader?.let { headerLayout ->
                                for (j in headerLayout.indexOfChild(current) + 1 until headerLayout.childCount) {
                                    val childView = headerLayout.getChildAt(j)
                                    if (childView.visibility == VISIBLE && childView is SelectableTextView) {
                                        return childView
                                    }
                                }
                            }
                        } else {
                            val thumbnailContainer = binding.thumbnailContainer
                            if (thumbnailContainer != null && sibling.id == thumbnailContainer.id) {
                                return binding.thumbnail
                            } else if (sibling is SelectableTextView) {
                                return sibling
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Lets the holder apply color to the view for lastResourceId and returns that view. A text
     * view result becomes the selected view, and color becomes selectionColor for later
     * continuation.
     */
    fun findResourceView(
        lastResourceId: String,
        color: Int,
        page: Int,
        themeMode: Int
    ): View? {
        selectionColor = color
        var foundView: View? = null
        foundView = presenter?.applyHighlightToView(
            binding.surveyView, lastResourceId, color, page,
            themeMode
        )

        if (foundView is SelectableTextView) {
            selectedTextView = foundView
        }
        return foundView
    }

    /**
     * The page number is left out of case changes, although applyScale does include it.
     */
    fun setCharacterCase(isUpperCase: Boolean) {
        ViewUtils.setAllCapsRecursive(binding.header1, isUpperCase)
        ViewUtils.setAllCapsRecursive(binding.header2, isUpperCase)
        ViewUtils.setAllCapsRecursive(binding.caption, isUpperCase)
        ViewUtils.setAllCapsRecursive(binding.source, isUpperCase)
    }

    fun setLineSpacing(multiplier: Float) {
        ViewUtils.applyLineSpacing(context, binding.header1, multiplier)
        ViewUtils.applyLineSpacing(context, binding.header2, multiplier)
        ViewUtils.applyLineSpacing(context, binding.caption, multiplier)
        ViewUtils.applyLineSpacing(context, binding.source, multiplier)
    }

    // Setters
    fun setCustomViewHighlightListener(customViewHighlightListener: SelectableTextListener) {
        this.customHighlightListener = customViewHighlightListener
    }


    fun setTextSelectionListener(textSelectionListerner: HighlightListener) {
        this.textSelectionListener = textSelectionListerner
    }

    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }

    fun setHighlightEnabled(highlightEnabled: Boolean) {
        this.highlightEnabled = highlightEnabled
    }

    /**
     * Scales all four text views and the page number; the default value of 0 still passes the
     * check.
     */
    fun applyScale() {
        if (scaleValue > -1) {
            ViewUtils.applyTextScale(binding.header1, scaleValue, scaleFlag)
            ViewUtils.applyTextScale(binding.header2, scaleValue, scaleFlag)
            ViewUtils.applyTextScale(binding.caption, scaleValue, scaleFlag)
            ViewUtils.applyTextScale(binding.source, scaleValue, scaleFlag)
            ViewUtils.applyTextScale(binding.pageNumber, scaleValue, scaleFlag)
        }
    }

    /**
     * The new mode applies to stored highlights from the next applyHighlight on.
     */
    fun setThemeMode(mode: Int) {
        themeMode = mode
    }


    // Continues a selection from the given text view into the next visible element
    fun selectWithColor(textView: SelectableTextView?, color: Int) {
        if (!highlightEnabled) return

        selectionColor = color
        // Passing null makes the search start from the card's first child, so the selection
        // resumes at the first visible header text or at the thumbnail.
        val view = findNextVisibleSibling(null)
        if (view != null) {
            if (view is SelectableTextView) {
                applyHighlightToView(view, textView)
            } else if (view is ImageView) {
                // For the image, the given view's ordered selection text is sent as
                // previousHighlightText; with no text view, it is null.
                binding.highlightImage?.setBackgroundColor(color)
                binding.highlightImage?.visibility = VISIBLE
                val info = HighlightInfo()
                val cursorSelection = textView?.cursorSelection
                val copiedText: String?
                copiedText = if (textView != null && cursorSelection != null) {
                    textView.text.toString().substring(
                        minOf(cursorSelection.start, cursorSelection.end),
                        maxOf(cursorSelection.start, cursorSelection.end)
                    )
                } else {
                    null
                }
                info.previousHighlightText = copiedText
                textSelectionListener?.updateHighlight(element, info)
                // The search then resumes after the image frame to carry the selection into the
                // text that follows.
                val textViewForward = findNextVisibleSibling(binding.frameImageViewHolder)
                if (textViewForward != null) {
                    if (textViewForward is SelectableTextView) {
                        applyHighlightToView(textViewForward, null)
                    }
                } else {
                    val customListener = customHighlightListener
                    if (customListener != null) {
                        customListener.onTextBound(this@SurveyView, selectedTextView)
                    } else {
                        presenter?.let { holder ->
                            val position = holder.adapterPosition
                            textSelectionListener?.hasHighlight(position, 0, "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Throws NullPointerException if no non-null item has been bound yet.
     */
    fun getElement(): CompareElement = element!!

    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    /**
     * Removes one highlight. Each direct text child, and each text view in the header layout,
     * drops the matching detail and its span and returns to the default color. The image frame
     * is cleared only when its tag holds this
     * highlight's id.
     */
    fun refreshHighlights(highlight: CITHighlight) {
        binding.surveyView?.let { container ->
            for (i in 0 until container.childCount) {
                if (container.getChildAt(i) != null && container.getChildAt(i) is SelectableTextView) {
                    val textView = container.getChildAt(i) as SelectableTextView

                    // The detail returned by removeHighlightDetail gives the offsets of the span
                    // to remove; when it returns null, no span is removed.
                    val details: HighlightDetail? = presenter?.removeHighlightDetail(
                        textView,
                        highlight
                    )
                    if (details != null) {
                        textView.removeSelection(
                            details.startCharacterOffset,
                            details.endCharacterOffset
                        )
                    }
                    // The default color and theme are reset even when this view held no part of
                    // the highlight.
                    textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
                    textView.setThemeMode(presenter?.getMode() ?: 1)
                }
                if (container.getChildAt(i) != null && container.getChildAt(i).id == R.id.linearHeader) {
                    val headerLayout = container.getChildAt(i) as LinearLayout
                    for (j in 0 until headerLayout.childCount) {
                        val headerView = headerLayout.getChildAt(j) as? SelectableTextView ?: continue
                        val headerDetails: HighlightDetail? = presenter?.removeHighlightDetail(
                            headerView,
                            highlight
                        )
                        if (headerDetails != null) {
                            headerView.removeSelection(
                                headerDetails.startCharacterOffset,
                                headerDetails.endCharacterOffset
                            )
                        }
                        headerView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
                        headerView.setThemeMode(presenter?.getMode() ?: 1)
                    }
                }
            }

            // The frame padding and background set by applyHighlightToGroup are cleared only for
            // the matching highlight.
            val isHighlightRemoved = clearImageHighlightTag(binding.thumbnail, highlight)
            if (isHighlightRemoved) {
                binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
                binding.frameImageViewHolder?.background = null
            }
        }
    }

    /**
     * True only while the selected text view's cursor is active. Because applyHighlight clears
     * selectedTextView, this returns false after it.
     */
    fun hasSelection(): Boolean {
        selectedTextView?.let { return it.isCursorActive }
        return false
    }
}
