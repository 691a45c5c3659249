/*
 * Renders one guided-example row (two headers, a thumbnail, a caption, a credit and a page number)
 * from a HeaderedElement, and turns taps and long presses on it into text and image highlights.
 * bind must run first: it stores the element and holder, fills each text view through
 * bindTextView, starts the thumbnail load and registers this view as click, long-click, touch and
 * cursor listener on every part. onTouch records coordinates that onClick and onLongClick read
 * later, so each touch must arrive before its click. A selection that reaches the end of one view
 * is carried forward through findNextVisibleView and applyHighlight, and each step is reported to
 * the HighlightListener. Stored highlights are drawn by clearHighlights and removed by
 * refreshHighlights.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.Pair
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
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

import app.content.ContentBase
import app.content.HeaderedElement
import app.content.PageElementRef
import app.content.TextElement2
import cursor.CursorStateListener
import app.ui.binding.GuidedExampleRowBinding
import app.reader.DesignVariant
import app.highlight.ViewHierarchyInfo
import highlightbars.VerticalBarRenderer
import app.puf.link.BookDataSource
import app.puf.link.ReaderActions
import app.puf.link.SelectableTextListener
import app.markup.parse.CiteConstants
import app.cite.reader.AppState
import app.selection.HighlightListener

import kotlin.math.max
import kotlin.math.min

/**
 * A LinearLayout that acts as its own click, long-click, touch and cursor listener, so every event
 * from its child views comes back to the handlers below.
 */
class PriroFenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, CursorStateListener {

    /**
     * Inflated with attachToRoot true, so the layout's children become children of this view as
     * soon as it is constructed.
     */
    private val binding: GuidedExampleRowBinding =
        GuidedExampleRowBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Null until bind runs; loadThumbnail, the long-press handlers and the highlight methods all
     * read it.
     */
    private var element: HeaderedElement? = null
    /**
     * Stored by bind. Every use goes through a safe call, so with no holder the mode falls back to
     * 1 and adapter-position callbacks are skipped.
     */
    private var viewHolder: BaseHolder? = null

    /**
     * View-relative coordinates of the latest touch, written by onTouch. The click handlers map
     * them to a character offset.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen coordinates of the same touch, passed to the listener to place popups and search
     * results.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * Starts at CiteConstants.lightBlue. Long press, continueSelection and findViewByResourceId
     * overwrite it, and hideHighlightViews compares each text view's color against it.
     */
    private var defaultSelectionColor = CiteConstants.lightBlue
    /**
     * Shared across the recursion in updateChildHighlights: the first highlightable child opens
     * the popup and sets it, and later children only update that highlight. onLongClick resets it
     * after the walk.
     */
    private var highlightApplied = false

    /**
     * Checked on every long press and in continueSelection, so a change through
     * setSelectionEnabled applies at once.
     */
    private var selectionEnabled = false

    private var allCapsValue = false

    /**
     * Null until setScaleValue is called. applyScale skips both null and values of -1 or less.
     */
    private var scaleValue: Float? = null

    private var lineSpacingEnabled = false

    private var parseListener: BookDataSource? = null
    private var textSelectionListener: HighlightListener? = null
    private var secondaryTextSelectionListener: HighlightListener? = null
    private var interactiveTapListener: ReaderActions? = null
    private var customViewHighlightListener: SelectableTextListener? = null

    /**
     * Passed to span building in bindTextView and to the highlight-color lookups. Other places
     * take the mode from the holder instead.
     */
    private var themeMode = 0
    private var appDesignType: DesignVariant = DesignVariant.DESIGN_1
    private var highlightConfig: HighlightConfig? = null
    /**
     * The text view that last received a selection. hasSelectedText reads it, and clearHighlights
     * resets it to null.
     */
    private var selectedView: SelectableTextView? = null

    /**
     * Applies the spacing at once to five views and does not store it, so views re-bound later
     * keep whatever spacing they already have.
     */
    fun setLineSpacing(value: Float) {
        ViewUtils.applyLineSpacing(context, binding.header1, value)
        ViewUtils.applyLineSpacing(context, binding.header2, value)
        ViewUtils.applyLineSpacing(context, binding.caption, value)
        ViewUtils.applyLineSpacing(context, binding.credit, value)
        ViewUtils.applyLineSpacing(context, binding.pageNumber, value)
    }

    /**
     * Stores the element and holder before anything else, because loadThumbnail, bindTextView and
     * setDefaultColorAndListener read those fields. The row's tag carries the element's resource
     * id, or null when there is no element.
     */
    fun bind(holder: BaseHolder?, item: HeaderedElement?) {
        element = item
        viewHolder = holder
        setTag(R.string.resource_id, item?.resourceid)

        // The first entry feeds header1 and the second feeds header2. The whole list also goes to
        // applyContentDescription further down.
        val elements = item?.items6

        // H1 & H2
        if (elements != null && elements.isNotEmpty()) {
            // A header is shown only when its entry is a TextElement2 with non-blank text.
            // bindTextView then makes it visible; in every other case it is hidden.
            if (elements[0] is TextElement2) {
                // If text is blank, hide the view
                val text = (elements[0] as TextElement2).text
                if (text == null || text.isBlank()) {
                    binding.header1.visibility = View.GONE
                } else {
                    val h1 = elements[0] as TextElement2
                    bindTextView(h1, holder, binding.header1, false)
                }

            } else {
                binding.header1.visibility = View.GONE
            }

            // The size check keeps a one-entry list from being read at index 1, so that list hides
            // header2.
            if (elements.size > 1 && elements[1] is TextElement2) {
                // If text is blank, hide the view
                val text = (elements[1] as TextElement2).text
                if (text == null || text.isBlank()) {
                    binding.header2.visibility = View.GONE
                } else {
                    val h2 = elements[1] as TextElement2
                    bindTextView(h2, holder, binding.header2, false)
                }
            } else {
                binding.header2.visibility = View.GONE
            }

            // Mark whether the header layout holds a single h4 header
            binding.linearHeader?.setTag(R.string.is_single_h4_tag, item?.isSingleH4)
        } else {
            // A null element or an empty list hides both headers.
            binding.header1.visibility = View.GONE
            binding.header2.visibility = View.GONE
        }

        // Tag the image with its element
        binding.guidedExampleImage?.setTag(R.string.tag_element, item)
        // Thumbnail
        loadThumbnail()

        // Caption
        val caption = item?.header
        // The caption and credit are bound with isColorLink true, so their links keep the link
        // color, while the headers' links are made transparent.
        if (caption is TextElement2) {
            // If text is blank, hide the view
            val text = caption.text
            if (text == null || text.isBlank()) {
                binding.caption.visibility = View.GONE
            } else {
                bindTextView(caption, holder, binding.caption, true)
            }
        } else {
            binding.caption.visibility = View.GONE
        }

        // Credit
        val credit = item?.footer
        if (credit is TextElement2) {
            // If text is blank, hide the view
            val text = credit.text
            if (text == null || text.isBlank()) {
                binding.credit.visibility = View.GONE
            } else {
                bindTextView(credit, holder, binding.credit, true)
            }
        } else {
            binding.credit.visibility = View.GONE
        }

        // Accessibility content description
        if (holder != null) {
            holder.applyContentDescription(
                elements,
                context.getString(R.string.cite_accessibility_guided_example),
                binding.guidedExampleImage,
                binding.interactiveOverlay
            )
        }


        // Hidden on every bind. bindCitPageNumber hands this view to the holder afterwards.
        binding.pageNumber.visibility = View.GONE

        // Handle interactive tap listener for image
        binding.guidedExampleImage.setOnClickListener {
            interactiveTapListener?.removeNote(item)
        }

        binding.interactiveOverlay.setOnClickListener {
            interactiveTapListener?.removeNote(item)
        }

        // Outside the active app state the image frame loses any padding, including the 12-pixel
        // border that applyHighlightToChildren adds.
        if (!AppState.isActive) {
            binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
        }

        // Set default highlight color and listeners
        setDefaultColorAndListener(binding.header1)
        setDefaultColorAndListener(binding.header2)
        setDefaultColorAndListener(binding.caption)
        setDefaultColorAndListener(binding.credit)
        // The image takes long press and touch from this view, but its click goes to the
        // removeNote listener set above rather than to onClick.
        binding.guidedExampleImage.setOnLongClickListener(this)
        binding.guidedExampleImage.setOnTouchListener(this)
    }



    /**
     * Uses the element's subtitle as the image source. When it is empty, note text from the
     * holder's styleConfig takes its place. For example, an empty subtitle with note text "a.png"
     * stores "a.png" as the subtitle and calls this method again. That call takes the first
     * branch, because non-blank text is never empty, so the recursion is never more than one level
     * deep.
     */
    private fun loadThumbnail() {
        if (!TextUtils.isEmpty(element?.subtitle)) {

            //Display thumbnail image
            val request = Glide.with(context)
                .load(element?.subtitle)
                .placeholder(R.drawable.img_placeholder_thumbnail)
            // The request is built first but only started when the image view exists.
            // DiskCacheStrategy.ALL keeps both the source data and the decoded resource on disk.
            binding.guidedExampleImage?.let { imageView ->
                request
                    .addListener(object : RequestListener<Drawable> {
                        // Runs on each successful load. It asks the listener to show the holder's
                        // selection and tints the overlay. Returning false lets Glide put the
                        // drawable into the image view itself.
                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Notify the listener once the thumbnail is loaded
                            textSelectionListener?.showSelection(viewHolder)
                            ViewUtils.tintImageView(binding.interactiveOverlay)
                            return false
                        }

                        // Returning false leaves failure handling to Glide, and the placeholder
                        // set on the request stays in place.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView)
            }

            // Shown and tagged with the source right away, before the asynchronous load finishes.
            binding.guidedExampleImage?.visibility = VISIBLE
            binding.guidedExampleImage?.setTag(R.string.img_src, element?.subtitle)
        } else {
            var imageDescription: String? = null
            imageDescription = viewHolder?.styleConfig?.getNoteText(element)
            if (imageDescription == null || imageDescription.isBlank()) {
                // With neither a subtitle nor note text, only the placeholder drawable is shown.
                binding.guidedExampleImage?.let { ViewUtils.showPlaceholder(context, it, R.drawable.img_placeholder_thumbnail) }
            } else {
                element?.subtitle = imageDescription
                loadThumbnail()
                // Sets the same source tag the recursive call has already set.
                binding.guidedExampleImage?.setTag(R.string.img_src, imageDescription)
            }
        }
    }

    /**
     * Binds one text element into a MathMlTextView. It returns without touching visibility when
     * the text is null, so callers must hide the view in that case themselves. The element's label
     * is set to the row's resource id, and the view is tagged with the element. The long-press,
     * whole-row and stored-highlight code later reads that tag to map a view back to its element.
     */
    fun bindTextView(
        text: TextElement2,
        holder: BaseHolder?,
        title: MathMlTextView,
        isColorLink: Boolean
    ) {
        val content = text.text ?: return
        text.label = element?.resourceid
        title.setTag(R.string.tag_element, text)

        val body: CharSequence = text.text
        // An empty string hides the view. Blank but non-empty text would still be shown, which is
        // why the callers check isBlank first.
        if (body.isNotEmpty()) {
            // Footnote markers are converted through parseListener before the HTML is turned into
            // spans with the current theme mode and the holder's design.
            val updatedBody = ViewUtils.convertFootnotesFor(content, parseListener)
            val spanBody = ViewUtils.buildSpannableFromHtml(
                context,
                updatedBody,
                null,
                interactiveTapListener,
                themeMode,
                holder?.getDesign()
            )
            if (!isColorLink) {
                title.setLinkTextColor(Color.TRANSPARENT)
            }
            // A transparent highlight color stops the view from painting the link-press highlight.
            // onClick sets the same value again before handling a tap.
            title.setHighlightColor(Color.TRANSPARENT)
            title.movementMethod = LinkMovementMethod.getInstance()
            // SPANNABLE keeps the stored text as a Spannable, so spans can be added to it after
            // binding.
            title.setText(spanBody, TextView.BufferType.SPANNABLE)
            title.setResourceId(text.resourceid)
            title.visibility = View.VISIBLE
            holder?.setListMarkerText(null, title, text, "TextViewHolder")
        } else {
            title.visibility = View.GONE
        }
    }

    /**
     * A null view is ignored. For a real view, the design's selection color, the holder's mode (1
     * without a holder), the design type and the highlight config are pushed into it. This view is
     * then registered for every event the view raises.
     */
    private fun setDefaultColorAndListener(view: SelectableTextView?) {
        view?.let {
            it.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(appDesignType))
            it.setThemeMode(viewHolder?.getMode() ?: 1)
            it.setOnLongClickListener(this)
            it.setOnClickListener(this)
            it.setOnTouchListener(this)
            it.setOnCursorStateChangedListener(this)
            it.setAppDesignType(appDesignType)
            it.setHighlightConfig(highlightConfig)
        }
    }


    /**
     * For example, a stored 1.2 is applied to all five text views, while null or -1 leaves them
     * unchanged. The line-spacing flag goes along with it.
     */
    fun applyScale() {
        scaleValue?.takeIf { it > -1 }?.let { scaleValue ->
            ViewUtils.applyTextScale(binding.header1, scaleValue, lineSpacingEnabled)
            ViewUtils.applyTextScale(binding.header2, scaleValue, lineSpacingEnabled)
            ViewUtils.applyTextScale(binding.caption, scaleValue, lineSpacingEnabled)
            ViewUtils.applyTextScale(binding.credit, scaleValue, lineSpacingEnabled)
            ViewUtils.applyTextScale(binding.pageNumber, scaleValue, lineSpacingEnabled)
        }
    }

    /**
     * Applies whatever setAllCapsValue stored last. Setting the value alone does not change any
     * view.
     */
    fun applyAllCaps() {
        ViewUtils.setAllCapsRecursive(binding.header1, allCapsValue)
        ViewUtils.setAllCapsRecursive(binding.header2, allCapsValue)
        ViewUtils.setAllCapsRecursive(binding.caption, allCapsValue)
        ViewUtils.setAllCapsRecursive(binding.credit, allCapsValue)
        ViewUtils.setAllCapsRecursive(binding.pageNumber, allCapsValue)
    }

    /**
     * Handles a tap on a text view. It does nothing outside the active app state. It relies on
     * onTouch having recorded touchX and touchY first, and returns early when isSpanAt reports a
     * span at the tapped offset, leaving the tap to the link movement method.
     */
    override fun onClick(v: View) {
        if (!AppState.isActive) {
            return
        }

        if (v is SelectableTextView) {
            v.setHighlightColor(Color.TRANSPARENT)

            val offset = v.getOffsetForCoordinates(touchX, touchY)
            val cursorSelection: SelectionInfo = v.getSelectionAt(offset)

            val hasContains = cursorSelection.offsetInSelection(offset)

            if (v.isSpanAt(v.text, offset)) {
                return
            }
            // Start and end may come in either order, so both are sorted before slicing. For
            // example, a selection with start 9 and end 4 reports the text from 4 to 9.
            if (hasContains) {
                val min = min(cursorSelection.start, cursorSelection.end)
                val max = max(cursorSelection.start, cursorSelection.end)
                val selectionColor = v.getSelectionColor(min, max)
                // The fourth argument is true when the selection's color differs from the design's
                // default selection color, and false when they match.
                if (selectionColor != ViewUtils.highlightColorForDesign(appDesignType)) {
                    textSelectionListener?.showSearchResult(
                        findHighlightId(v, min, max),
                        rawTouchX,
                        rawTouchY,
                        true,
                        v.text.toString().substring(min, max)
                    )
                } else {
                    textSelectionListener?.showSearchResult(
                        findHighlightId(v, min, max),
                        rawTouchX,
                        rawTouchY,
                        false,
                        v.text.toString()
                            .substring(min, max)
                    )
                }

                // When vertical bars are on, the highlight's comment is also requested for the
                // holder's adapter position. This needs a holder.
                if (VerticalBarRenderer.enabled) {
                    val highlightIdForNote = findHighlightId(v, min, max)
                    viewHolder?.let { holder ->
                        val adapterPosition = holder.adapterPosition
                        textSelectionListener?.showComment(adapterPosition, highlightIdForNote)
                    }
                }
            } else {
                // Tap outside of a selection: hide the highlights
                textSelectionListener?.setHighlightsVisible(false)
            }
        }

    }

    /**
     * Returns false while selection is disabled so the long press is not consumed. Otherwise
     * highlights are made visible and the press is routed by view type. Every path below returns
     * true, except a span under the touch.
     */
    override fun onLongClick(v: View?): Boolean {
        if (!selectionEnabled) {
            return false
        }
        textSelectionListener?.setHighlightsVisible(true)
        if (v is SelectableTextView) {
            val offset = v.getOffsetForCoordinates(touchX, touchY)
            val cursorSelection: SelectionInfo = v.getSelectionAt(offset)
            val hasContains = cursorSelection.offsetInSelection(offset)

            if (v.isSpanAt(v.text, offset)) {
                return false
            }
            val elementTag = v.getTag(R.string.tag_element)
            val element = elementTag as? ContentBase
            // A press inside an existing selection on a visible holder opens the note for the
            // stored highlight with exactly those offsets, unless it is an instructor note. The
            // press is consumed either way.
            if (hasContains) {
                if (viewHolder?.isVisible() == true) {
                    val min = min(cursorSelection.start, cursorSelection.end)
                    val max = max(cursorSelection.start, cursorSelection.end)
                    val lastDetail: HighlightDetail? =
                        viewHolder?.getHighlightDetailAt(v, min, max)
                    if (lastDetail != null && !lastDetail.isInstructorNote) {
                        textSelectionListener?.addNote(
                            viewHolder?.getCurrentElement(), lastDetail.highlightId
                        )
                    }
                    return true
                }
            }
            // Starts a new selection only when the view is tagged with a ContentBase element.
            // createHighlightInfo is called only for its effect on the view's cursor selection,
            // and its return value is dropped.
            if (element != null && selectionEnabled) {
                defaultSelectionColor = ViewUtils.highlightColorForDesign(appDesignType)
                v.setDefaultSelectionColor(defaultSelectionColor)
                v.setThemeMode(viewHolder?.getMode() ?: 1)
                createHighlightInfo(touchX, touchY, v)
                // For example, a press on offset 3 in a 12-character text leaves the cursor
                // selection at 3..8, and the popup receives those five characters.
                val start = v.cursorSelection.start
                val end = v.cursorSelection.end
                val min = min(start, end)
                val max = max(start, end)

                // Store the text's typeface style on the element
                element.setPosition(ViewUtils.getTypefaceStyle(v))

                textSelectionListener?.showPopup(
                    element, min, max, rawTouchX, rawTouchY,
                    v.text.toString().substring(min, max), true, v.text
                )
                setSelectedView(v)
            }

        } else if (v is ImageView) {
            // Image: open the highlight it carries, or select the whole view
            val associatedHighlight = v.getTag(R.string.highlight_tag)
            // The image carries a String tag only after applyHighlightToChildren has drawn a
            // highlight on it. Pressing it then opens that highlight by id, with empty text.
            if (associatedHighlight is String && AppState.isActive) {
                textSelectionListener?.showSearchResult(
                    v.getTag(R.string.highlight_tag) as String,
                    rawTouchX,
                    rawTouchY, true, ""
                )
            } else {
                // Apply selection to all views
                defaultSelectionColor = ViewUtils.highlightColorForDesign(appDesignType)
                // Selects the whole row. The flag is reset afterwards so the next whole-row
                // selection opens a popup again.
                updateChildHighlights(this)
                highlightApplied = false
            }
        }
        // Any other view type also consumes the press without further action.
        return true
    }

    /**
     * Walks the tree depth first. Each nested group gets its own popupShown flag through the
     * recursive call, while highlightApplied is the shared field.
     */
    private fun updateChildHighlights(group: ViewGroup) {
        /** Applies a highlight to each of the visible child elements (used when selecting the entire content
         * node to create a highlight) **/
        var popupShown = false
        val childCount = group.childCount
        for (i in 0 until childCount) {
            val c = group.getChildAt(i)
            if (c is ViewGroup) {
                updateChildHighlights(c)
            } else if (c.visibility == VISIBLE) {
                // The image is matched by id. It gets the colored overlay instead of a text
                // selection.
                if (c is ImageView && binding.guidedExampleImage?.id == c.id) {
                    binding.viewHighlightImage?.setBackgroundColor(defaultSelectionColor)
                    binding.viewHighlightImage?.visibility = VISIBLE
                    if (highlightApplied) {
                        textSelectionListener?.updateHighlight(
                            element, HighlightInfo()
                        )
                        continue
                    }
                    textSelectionListener?.showPopup(
                        element, 0, 0, rawTouchX, rawTouchY, "",
                        false, null
                    )
                    highlightApplied = true
                } else if (c is SelectableTextView) {
                    val textView = c
                    textView.setDefaultSelectionColor(
                        ViewUtils.highlightColorForDesign(appDesignType)
                    )
                    textView.setThemeMode(viewHolder?.getMode() ?: 1)
                    // All caps is turned off while the selection covering the full text is added
                    // and turned back on afterwards.
                    if (textView.isAllCaps) {
                        textView.setAllCaps(false)
                        textView.addSelectionWithDefaultColorAndLength(
                            0,
                            textView.text.toString().length,
                            false,
                            false
                        )
                        textView.setAllCaps(true)
                    } else {
                        textView.addSelectionWithDefaultColorAndLength(
                            0,
                            textView.text.toString().length,
                            false,
                            false
                        )
                    }
                    // Stays null unless the view is tagged with a ContentBase. The safe calls
                    // below then pass or skip the null.
                    var element: ContentBase? = null
                    if (c.getTag(R.string.tag_element) is ContentBase) {
                        val elementTag = c.getTag(R.string.tag_element)
                        element = elementTag as? ContentBase
                    }
                    // Later children only extend the open highlight. For example, a visible
                    // caption "Step one" is added as 0..8 with its full text.
                    if (highlightApplied) {
                        val highlightInfo = HighlightInfo()
                        highlightInfo.startOffsetValue = 0
                        highlightInfo.endOffsetValue = textView.text.toString().length
                        highlightInfo.setHighlightText(
                            textView.text.toString()
                        )

                        ViewUtils.applyTextSelection(element, textView)
                        textSelectionListener?.updateHighlight(
                            element, highlightInfo
                        )
                        continue
                    }
                    element?.setPosition(ViewUtils.getTypefaceStyle(textView))
                    textSelectionListener?.showPopup(
                        element, 0, textView.text.toString().length, rawTouchX, rawTouchY,
                        textView.text.toString(), false, textView.text
                    )
                    highlightApplied = true
                } else {
                    // Other leaf views are skipped before popupShown is set, so they never trigger
                    // clearSelection.
                    continue
                }
                // Only the child that opened the popup reaches this line, because the update
                // branches continue earlier.
                popupShown = true
            }
        }
        // A popup was opened for this group, close out the current selection
        if (popupShown) {
            // Runs once in the group where the popup was opened, after all of that group's
            // children are handled.
            textSelectionListener?.clearSelection()
        }
    }

    /**
     * Places a short cursor selection at the touch point and returns it as a HighlightInfo. The
     * point is mapped through the view's padding. A result of -1 means no character is there, and
     * the method then returns null. The end is five characters past the start, held to the length.
     * For example, offset 3 in a 12-character text gives 3..8, and offset 10 gives 10..12. Empty
     * text gives 0..0 and sets no cursor selection. The stored highlight text is taken from offset
     * 0 up to the end.
     */
    private fun createHighlightInfo(
        cursorOffsetX: Int,
        cursorOffsetY: Int,
        textView: SelectableTextView
    ): HighlightInfo? {
        var offsetForCoordinates =
            textView.getOffsetForPaddedCoordinates(cursorOffsetX, cursorOffsetY)
        if (offsetForCoordinates > -1) {
            var ending = offsetForCoordinates + 5
            val length = textView.text.length
            if (length == 0) {
                offsetForCoordinates = 0
                ending = 0
            } else if (ending >= length) {
                ending = length
                textView.setCursorSelection(offsetForCoordinates, ending)
            } else {
                textView.setCursorSelection(offsetForCoordinates, ending)
            }
            val highlightInfo = HighlightInfo()
            highlightInfo.endOffsetValue = ending
            highlightInfo.startOffsetValue = offsetForCoordinates
            highlightInfo.setHighlightText(
                textView.text.toString().substring(0, ending)
            )
            return highlightInfo
        }
        return null
    }

    /**
     * Also informs the custom listener, when one is set, each time a view becomes selected.
     */
    private fun setSelectedView(selectedView: SelectableTextView) {
        this.selectedView = selectedView
        //Local listener such as in table
        customViewHighlightListener?.onTextSelected(selectedView)
    }

    /**
     * Records both coordinate pairs for the handlers that follow. Returning false does not consume
     * the touch, so click and long-press detection and the text view's own touch handling still
     * run.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    /**
     * Starts a selection in the view that follows a finished one. It uses the padded origin as the
     * touch point: if that maps to offset 0 in a 7-character text, the selection becomes 0..5. The
     * earlier view's selected text and larger offset are attached, so the listener receives both
     * parts.
     */
    private fun applyHighlight(selectedView: SelectableTextView, previousSelectedView: SelectableTextView?) {
        selectedView.setDefaultSelectionColor(defaultSelectionColor)
        selectedView.setThemeMode(viewHolder?.getMode() ?: 1)

        val highlightInfo: HighlightInfo? = createHighlightInfo(0, 0, selectedView)

        // Marks the view as selected before the previous view's data is read, which comes from the
        // parameter and not from the field.
        setSelectedView(selectedView)

        // Handle previously selected view
        if (previousSelectedView != null) {
            highlightInfo?.previousHighlightText = previousSelectedView.text.toString().substring(
                min(previousSelectedView.cursorSelection.start, previousSelectedView.cursorSelection.end),
                max(previousSelectedView.cursorSelection.start, previousSelectedView.cursorSelection.end)
            )
            highlightInfo?.previousEndOffsetValue =
                max(previousSelectedView.cursorSelection.start, previousSelectedView.cursorSelection.end)
        }

        val elementTag = selectedView.getTag(R.string.tag_element)
        // The tagged element and the view go through applyTextSelection, and its result is the
        // element reported to the listener.
        val highlightElement =
            ViewUtils.applyTextSelection(elementTag as? ContentBase, selectedView)

        // Set popup menu view
        textSelectionListener?.updateHighlight(highlightElement, highlightInfo)
    }

    /**
     * Searches the direct children of guidedExampleView that come after the given view and returns
     * the first visible candidate, or null. A null view, or one that is not a direct child, gives
     * index -1, so the search starts at the first child.
     */
    private fun findNextVisibleView(view: View?): View? {
        val parentGroup = binding.guidedExampleView
        if (parentGroup != null) {
            val indexForSelectedView = parentGroup.indexOfChild(view)
            // When the view is already the last child, the search is skipped and null is returned.
            if (indexForSelectedView < parentGroup.childCount - 1) {
                for (i in indexForSelectedView + 1 until parentGroup.childCount) {
                    val childView = parentGroup.getChildAt(i)
                    if (childView.visibility == VISIBLE) {
                        // Check if the view is the headerLayout
                        if (childView.id == binding.linearHeader?.id) {
                            // Iterate through children of linearHeader
                            val linearHeader = binding.linearHeader
                            if (linearHeader != null) {
                                // Inside the header layout the search starts after the given view.
                                // For header1 that yields header2 if it is visible. For header2,
                                // or when nothing there is visible, the outer loop moves on to the
                                // next child.
                                for (k in linearHeader.indexOfChild(view) + 1 until linearHeader.childCount) {
                                    val linearChild = linearHeader.getChildAt(k)
                                    if (linearChild.visibility == VISIBLE && linearChild is SelectableTextView) {
                                        return linearChild
                                    }
                                }
                            }
                        } else if (childView.id == binding.rootLayout?.id) {
                            // The image container: return the image
                            return binding.guidedExampleImage
                        } else if (childView is SelectableTextView) {
                            return childView
                        }
                    }
                }
            }
        }
        return null
    }

    // Continues a selection coming from another view, starting at the first visible child
    fun continueSelection(previousView: SelectableTextView?, selectionColor: Int) {
        // Does nothing while selection is disabled. Otherwise it stores the incoming color for
        // later highlights and searches from the first visible child.
        if (!selectionEnabled) {
            return
        }
        defaultSelectionColor = selectionColor
        val firstView = findNextVisibleView(null)
        if (firstView != null) {
            if (firstView is SelectableTextView) {
                applyHighlight(firstView, previousView)
            } else if (firstView is ImageView) {
                binding.viewHighlightImage?.setBackgroundColor(selectionColor)
                binding.viewHighlightImage?.visibility = VISIBLE
                val highlightInfo = HighlightInfo()
                highlightInfo.previousHighlightText = previousView?.cursorSelection?.let { cursorSelection ->
                    previousView.text.toString().substring(min(cursorSelection.start, cursorSelection.end), max(cursorSelection.start, cursorSelection.end))
                }
                textSelectionListener?.updateHighlight(element, highlightInfo)

                val nextView = findNextVisibleView(binding.frameImageViewHolder)
                if (nextView != null) {
                    if (nextView is SelectableTextView) {
                        applyHighlight(nextView, null)
                    }
                } else {
                    //Local listener such as in table
                    if (customViewHighlightListener != null) {
                        customViewHighlightListener?.onTextBound(this, selectedView)
                    } else {
                        viewHolder?.let { holder ->
                            val adapterPosition = holder.adapterPosition
                            textSelectionListener?.hasHighlight(adapterPosition, 0, "")
                        }
                    }
                }
            }
        }
    }


    /**
     * With a null highlight only selectedView is reset. Otherwise any note indicators are removed
     * and the given highlight is applied to every matching child.
     */
    fun clearHighlights(highlight: CITHighlight?) {
        if (highlight != null) {
            if (VerticalBarRenderer.enabled) {
                if (viewHolder?.noteIndicatorContainer != null) {
                    viewHolder?.noteIndicatorContainer?.removeAllViews()
                }
            }
            applyHighlightToChildren(binding.guidedExampleView, highlight)
        }
        selectedView = null
    }

    /**
     * Recurses through nested groups. Each leaf view is checked against every non-null id in the
     * highlight's selectedResourceIds list.
     */
    private fun applyHighlightToChildren(parentView: ViewGroup?, highlight: CITHighlight) {
        if (parentView != null) {
            for (i in 0 until parentView.childCount) {
                val childView: View = parentView.getChildAt(i)
                if (childView is ViewGroup) {
                    applyHighlightToChildren(childView, highlight)
                } else {
                    highlight.selectedResourceIds.forEach { ids ->
                        ids?.let {
                            var indicatorLocation: ViewHierarchyInfo? = null
                            // The image matches when the element's className equals the id. It
                            // then gets a 12-pixel colored frame and the highlight id as its tag,
                            // which onLongClick and clearHighlightTag read.
                            if (childView is ImageView
                                && childView.id == binding.guidedExampleImage?.id && element?.className != null && element?.className == ids
                                ) {

                                // Add a border to represent image selection
                                binding.frameImageViewHolder?.setPadding(12,12,12,12)
                                binding.frameImageViewHolder?.setBackgroundColor(ViewUtils.getHighlightColor(highlight, appDesignType, themeMode))
                                binding.guidedExampleImage?.setTag(R.string.highlight_tag, highlight.id)

                                //Add indicator here as well
                                if (VerticalBarRenderer.enabled && highlight.isNoteAdded) {
                                    // The visible-children counts place the note indicator. If the
                                    // holder or its superContainer is missing, the location stays
                                    // null and is still passed on.
                                    val visibleChildrenCount: Pair<Int, Int> =
                                        ViewUtils.countVisibleChildren(binding.guidedExampleView, binding.frameImageViewHolder)
                                    val totalChild: Int = visibleChildrenCount.first
                                    val childCount: Int = visibleChildrenCount.second
                                    viewHolder?.superContainer?.let { superContainer ->
                                        indicatorLocation = ViewHierarchyInfo(
                                            superContainer,
                                            binding.frameImageViewHolder,
                                            childView,
                                            childCount,
                                            totalChild,
                                            binding.root
                                        )
                                    }
                                    viewHolder?.showNoteIndicator(highlight, indicatorLocation, ids)
                                }
                            } else if (childView is SelectableTextView) {
                                val textView = childView
                                val bindElement: ContentBase? =
                                    textView.getTag(R.string.tag_element) as? ContentBase
                                val key = bindElement?.resourceid
                                // A text view matches through the resource id of its tagged
                                // element. The whole id list is passed on, so the view can tell
                                // where it falls within the highlight.
                                if (key != null && key == ids) {
                                    applyResourceHighlight(highlight, highlight.selectedResourceIds, textView, key)

                                    if (VerticalBarRenderer.enabled && highlight.isNoteAdded) {
                                        viewHolder?.superContainer?.let { superContainer ->
                                            indicatorLocation = ViewHierarchyInfo(superContainer, highlightedView = textView)
                                        }
                                        viewHolder?.showTextNoteIndicator(highlight, indicatorLocation, key)
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }


    // Highlights the part of the text view covered by the highlight, depending on whether
    // the resource is the first, the last, both or neither of the selected resources
    private fun applyResourceHighlight(
        highlight: CITHighlight, highlightIds: List<String>,
        textView: SelectableTextView, resourceId: String?
    ): Boolean {
        // The id list is never empty here, because the only caller runs inside a loop over it. So
        // the first and last ids always exist, and for a one-id list they are the same id.
        var hasAsterisk = false
        textView.setDefaultSelectionColor(ViewUtils.getHighlightColor(highlight, appDesignType, themeMode))
        textView.setThemeMode(themeMode)
        textView.setCursorActive(false)

        val firstHighlightId = highlightIds[0]
        val lastHighlightId = highlightIds[highlightIds.size - 1]

        // For example, with ids [A, B, C], offsets 4..10 and 20-character texts, A gets 4..20, B
        // gets all 20 characters and C gets 0..10. With ids [A] only, A gets 4..10, a length of 6.
        // Each range is removed before it is added, so applying a highlight again does not stack
        // it.
        if (resourceId.equals(firstHighlightId, ignoreCase = true) && resourceId.equals(lastHighlightId, ignoreCase = true)) {
            textView.removeSelection(highlight.startOffsetValue, highlight.endOffsetValue)
            textView.addSelectionWithDefaultColorAndLength(
                highlight.startOffsetValue,
                highlight.endOffsetValue - highlight.startOffsetValue,
                highlight.isNoteAdded, false
            )
            // True only when the highlight ends in this view, which is also the only case where
            // isNoteAdded is passed on.
            hasAsterisk = true
        } else if (resourceId.equals(firstHighlightId, ignoreCase = true)) {
            textView.removeSelection(highlight.startOffsetValue, textView.text.length)
            textView.addSelectionWithDefaultColorAndLength(
                highlight.startOffsetValue, textView.text.length
                        - highlight.startOffsetValue, false, false
            )
        } else if (resourceId.equals(lastHighlightId, ignoreCase = true)) {
            textView.removeSelection(0, highlight.endOffsetValue)
            textView.addSelectionWithDefaultColorAndLength(0, highlight.endOffsetValue, highlight.isNoteAdded, false)
            hasAsterisk = true
        } else {
            textView.removeSelection(0, textView.text.length)
            textView.addSelectionWithDefaultColorAndLength(0, textView.text.length, false, false)
        }

        // The details from updateHighlightDetails are stored under the highlight tag, where
        // findHighlightId reads them back.
        textView.setTag(
            R.string.highlight_tag,
            BaseHolder.updateHighlightDetails(textView, highlight, appDesignType, themeMode)
        )
        return hasAsterisk
    }

    /**
     * For each direct text child, the holder removes the highlight's detail, and the detail's
     * offsets are cleared from the view. The view's color is then reset to the design default, and
     * the image frame loses its border if it was showing this highlight.
     */
    fun refreshHighlights(highlight: CITHighlight) {
        val parentGroup = binding.guidedExampleView
        if (parentGroup != null) {
            val childCount = parentGroup.childCount
            for (i in 0 until childCount) {
                if (parentGroup.getChildAt(i) != null &&
                    parentGroup.getChildAt(i) is SelectableTextView
                ) {
                    val textView = parentGroup.getChildAt(i) as SelectableTextView
                    val highlightDetail: HighlightDetail? =
                        viewHolder?.removeHighlightDetail(textView, highlight)
                    if (highlightDetail != null) {
                        textView.removeSelection(
                            highlightDetail.startCharacterOffset, highlightDetail.endCharacterOffset
                        )
                    }
                    textView.setDefaultSelectionColor(
                        ViewUtils.highlightColorForDesign(appDesignType)
                    )
                    textView.setThemeMode(viewHolder?.getMode() ?: 1)
                }
            }
            if (clearHighlightTag(binding.guidedExampleImage, highlight)) {
                binding.frameImageViewHolder?.setPadding(0,0,0,0)
                binding.frameImageViewHolder?.background = null
            }
        }
    }


    fun hasSelectedText(): Boolean {
        // False when no view has been selected.
        return selectedView?.isCursorActive ?: false
    }

    fun findViewByResourceId(
        lastResourceId: String, selectionColor: Int,
        cursorOffsetValue: Int, endOffsetValue: Int
    ): View? {
        // The color is stored even when there is no holder, in which case null is returned. Only a
        // returned text view becomes the selected view.
        defaultSelectionColor = selectionColor
        val view: View? = viewHolder?.applyHighlightToView(
            binding.guidedExampleView,
            lastResourceId, selectionColor, cursorOffsetValue, endOffsetValue
        )
        if (view is SelectableTextView) {
            selectedView = view
        }
        return view
    }

    private fun clearHighlightTag(imageView: ImageView?, highlight: CITHighlight?): Boolean {
        val idTags: Any? = imageView?.getTag(R.string.highlight_tag)
        // Any non-String tag counts as null. When both the tag and the highlight id are null,
        // Kotlin's nullable equals treats them as equal and true is returned.
        if ((idTags as? String).equals(highlight?.id)) {
            imageView?.setTag(R.string.highlight_tag, null)
            return true
        }
        return false
    }

    /**
     * Returns the id of the last stored detail whose offsets exactly equal the given range. For
     * example, details (0,5,"a") and (0,5,"b") give "b" for 0..5, while (0,6) never matches 0..5.
     * It returns null when the view has no details or none match.
     */
    protected fun findHighlightId(textView: SelectableTextView, minOffset: Int, maxOffset: Int): String? {
        val details: List<HighlightDetail>? =
            textView.getTag(R.string.highlight_tag) as List<HighlightDetail>?
        var lastDetail: String? = null
        if (details != null) {
            for (highlightDetail in details) {
                if (highlightDetail.startCharacterOffset == minOffset &&
                    highlightDetail.endCharacterOffset == maxOffset
                ) {
                    lastDetail = highlightDetail.highlightId
                }
            }
        }
        return lastDetail

    }

    /**
     * Every cursor change selects this view, but nothing else happens until the cursor reaches the
     * end of the view's text. The selection then either moves into the next visible view or ends
     * here.
     */
    override fun onCursorStateChanged(
        textView: SelectableTextView, cursorOffset: Int,
        lineHeight: Int, parentX: Int, parentY: Int
    ) {
        setSelectedView(textView)
        if (textView.isCursorAtEnd) {
            // Continue the selection in the next visible view
            val nextView: View? = findNextVisibleView(textView)
            if (nextView != null) {
                textView.setCursorActive(false)
                if (nextView is SelectableTextView) {
                    applyHighlight(nextView, textView)
                } else if (nextView is ImageView && nextView.id == binding.guidedExampleImage?.id) {
                    binding.viewHighlightImage?.visibility = VISIBLE
                    binding.viewHighlightImage?.setBackgroundColor(defaultSelectionColor)

                    // Keep the previous view's selection for the popup
                    val fullText: String = textView.text.toString()
                    val highlightInfo =
                        HighlightInfo()
                    val cursorStart = textView.cursorSelection.start
                    val cursorEnd = textView.cursorSelection.end
                    highlightInfo.startOffsetValue = textView.cursorSelection.start
                    highlightInfo.previousHighlightText =
                        fullText.substring(
                            min(cursorStart, cursorEnd),
                            max(cursorStart, cursorEnd)
                        )
                    highlightInfo.endOffsetValue = fullText.length
                    highlightInfo.previousEndOffsetValue = textView.cursorSelection.end

                    // Set popup menu view
                    textSelectionListener?.updateHighlight(element, highlightInfo)

                    val derivedView = findNextVisibleView(binding.rootLayout)
                    // Don't go beyond the PriroFenView, stop here
                    if (derivedView != null) {
                        if (derivedView is SelectableTextView) {
                            applyHighlight(derivedView, null)
                        }
                    } else {
                        //Local listener such as in table
                        if (customViewHighlightListener != null) {
                            customViewHighlightListener?.onTextBound(this, selectedView)
                        } else {
                            viewHolder?.let { holder ->
                                val pageNumber = holder.adapterPosition
                                textSelectionListener?.hasHighlight(pageNumber, 0, "")
                            }
                        }
                    }
                }
            } else {
                // With no later view, the cursor is turned off and the end is reported. For
                // example, a selection 6..11 in "Hello world" gives hasHighlight(position, 11,
                // "world") when no custom listener is set.
                textView.setCursorActive(false)
                val min = min(textView.cursorSelection.start, textView.cursorSelection.end)
                val max = max(textView.cursorSelection.start, textView.cursorSelection.end)
                //Local listener such as in table
                if (customViewHighlightListener != null) {
                    customViewHighlightListener?.onTextBound(this, selectedView)
                } else {
                    viewHolder?.let { holder ->
                        val pageNumber = holder.adapterPosition
                        textSelectionListener?.hasHighlight(
                            pageNumber, max,
                            textView.text.toString().substring(min, max)
                        )
                    }
                }
            }
        }
    }

    /**
     * Forwards the sorted selection offsets, the id of any stored highlight with exactly those
     * offsets and the selected text, together with the cursor offset, line height and active flag.
     */
    override fun onTextSelectionChanged(
        textView: SelectableTextView, cursorOffset: Int,
        lineHeight: Int, isActive: Boolean
    ) {
        val minOffset = min(textView.cursorSelection.start, textView.cursorSelection.end)
        val maxOffset = max(textView.cursorSelection.start, textView.cursorSelection.end)
        //We know we should have a single selection, so get offsets relative to full selection
        textSelectionListener?.showSelectionMenu(
            findHighlightId(textView, minOffset, maxOffset),
            minOffset, maxOffset,
            cursorOffset, lineHeight,
            false, textView.text.toString().substring(minOffset, maxOffset), isActive
        )
    }

    /**
     * Hides the image overlay and turns the cursor back on for text views, both direct children
     * and children of the header layout, whose selection color still equals the stored
     * defaultSelectionColor.
     */
    fun hideHighlightViews() {
        // Hide the image highlight
        binding.viewHighlightImage?.visibility = GONE
        // Reactivate the cursor on text views that still use the current selection color
        val parentGroup = binding.guidedExampleView
        if (parentGroup != null) {
            for (i in 0 until parentGroup.childCount) {
                if (parentGroup.getChildAt(i) != null
                    && parentGroup.getChildAt(i) is SelectableTextView && (parentGroup.getChildAt(i) as SelectableTextView).defaultSelectionColor == defaultSelectionColor
                ) {
                    (parentGroup.getChildAt(i) as SelectableTextView).isCursorActive = true
                } else if (parentGroup.getChildAt(i) != null && parentGroup.getChildAt(i).id == R.id.linearHeader) {
                    // The child with the linearHeader id is cast to LinearLayout, so that layout
                    // must stay a LinearLayout.
                    val viewGroup = parentGroup.getChildAt(i) as LinearLayout
                    for (j in 0 until viewGroup.childCount) {
                        if (viewGroup.getChildAt(j) != null
                            && viewGroup.getChildAt(j) is SelectableTextView
                            && (viewGroup.getChildAt(j) as SelectableTextView).defaultSelectionColor == defaultSelectionColor
                        ) {
                            (viewGroup.getChildAt(j) as SelectableTextView).isCursorActive = true
                        }
                    }
                }
            }
        }
    }

   /**
    * Marks the same four text views as setHighlightText, in a different order.
    */
   fun bindHighlightText(holder: BaseHolder, highlightText: String) {
        //Look for text matches
        holder.highlightSearchMatches(binding.header2, highlightText)
        holder.highlightSearchMatches(binding.caption, highlightText)
        holder.highlightSearchMatches(binding.credit, highlightText)
        holder.highlightSearchMatches(binding.header1, highlightText)
    }

    /**
     * Read on each long press and continueSelection call, so it applies without a rebind.
     */
    fun setSelectionEnabled(selectionEnabled: Boolean) {
        this.selectionEnabled = selectionEnabled
    }

    fun setLineSpacingEnabled(lineSpacingEnabled: Boolean) {
        this.lineSpacingEnabled = lineSpacingEnabled
    }

    /**
     * Has no visible effect until applyAllCaps is called.
     */
    fun setAllCapsValue(allCapsValue: Boolean) {
        this.allCapsValue = allCapsValue
    }

    /**
     * setDefaultColorAndListener reads it during bind, and the highlight-color lookups read it on
     * each call.
     */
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

    fun setParseListener(parseListener: BookDataSource?) {
        this.parseListener = parseListener
    }

    /**
     * Has no visible effect until applyScale is called.
     */
    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }

    /**
     * Stores the listener that receives every popup, search result and highlight update from this
     * view.
     */
    fun setTextSelectionListener(textSelectionListerner: HighlightListener) {
        textSelectionListener = textSelectionListerner
    }

    /**
     * Stores the given listener in the secondary field, not in textSelectionListener.
     */
    fun setTextSelectionListerner(textSelectionListener: HighlightListener) {
        secondaryTextSelectionListener = textSelectionListener
    }

    /**
     * Affects the spans built at the next bind and the colors chosen for stored highlights.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }

    /**
     * Marks the search text in the row's headers, caption and credit.
     */
    fun setHighlightText(holder: BaseHolder, highlightText: String) {
        holder.highlightSearchMatches(binding.header1, highlightText)
        holder.highlightSearchMatches(binding.header2, highlightText)
        holder.highlightSearchMatches(binding.caption, highlightText)
        holder.highlightSearchMatches(binding.credit, highlightText)
    }

    /**
     * Passes the element's resource id and class names to the holder along with the page reference
     * and the page-number view. It needs a prior bind to have set the element and does nothing
     * without a holder.
     */
    fun bindCitPageNumber(holder: BaseHolder?, citPageNumber: PageElementRef) {
        holder?.setResourceTextIfMatch(
            element?.resourceid,
            element?.classNames,
            citPageNumber,
            binding.pageNumber
        )
    }
}
