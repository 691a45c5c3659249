/*
 * Renders one block element as a vertical layout with up to two headers, a caption, a source line
 * and a thumbnail, and manages text selection and stored highlights across those child views.
 * bind() stores the holder and element, fills or hides each text view, loads the thumbnail through
 * Glide and registers this view as the click, long-click, touch and cursor listener of every text
 * view. onTouch records coordinates that onClick and onLongClick later use to find the tapped
 * character. A long press starts a five-character cursor; when it reaches the end of a view,
 * onCursorStateChanged uses findNextVisibleView and showHighlightForView to carry it into the next
 * visible view, and reports to the custom listener or the HighlightListener. Stored highlights are
 * painted by applyHighlight through applyHighlightToGroup and applyHighlightToText, and cleared by
 * removeHighlight; the methods share selectedTextView, defaultSelectionColor, highlightApplied and
 * the touch coordinates.
 */
package com.dratetia.altair.sdk.view

import app.puf.link.SelectableTextListener
import app.puf.link.BookDataSource
import app.content.CiteTextElement
import app.content.ContentBase
import app.content.PageElementRef
import app.content.Element2
import app.content.TextElement2
import highlightbars.VerticalBarRenderer
import app.highlight.ViewHierarchyInfo
import app.reader.DesignVariant
import app.selection.HighlightListener
import app.cite.reader.AppState
import app.markup.parse.CiteConstants
import app.ui.binding.UcaElementItemBinding
import cursor.CursorStateListener
import android.annotation.SuppressLint
import android.content.Context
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
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

/**
 * Uca element layout.
 */
class UcaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle),
    View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, CursorStateListener {

    /**
     * Element set by bind(); read by the thumbnail loader, the highlight code and the cursor
     * callbacks, and returned by getElement, which throws while it is still null.
     */
    private var element: CiteTextElement? = null
    /**
     * Starts as CiteConstants.lightBlue and is overwritten by onLongClick, highlightSelection and
     * findResourceView; clearHighlights compares each child's default selection color against it
     * to decide which cursors to reactivate.
     */
    private var defaultSelectionColor: Int
    private val binding: UcaElementItemBinding
    /**
     * Set on every bind(); nearly every use goes through a safe call, so with no holder those
     * steps are skipped and the theme mode falls back to 1.
     */
    private var ucaHolder: BaseHolder? = null
    /**
     * View-local coordinates of the last touch, stored by onTouch and used by onClick and
     * onLongClick to find the character offset under the finger.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen coordinates of the last touch, passed to the listener so popups can be placed on
     * screen.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * Set through setScaleValue; applyScale acts only while it is above -1.
     */
    private var scaleValue = 0f
    private var scaleApplied = false
    /**
     * Gates onLongClick and highlightSelection; while false both return immediately.
     */
    private var longPressEnabled = false
    /**
     * Shared by the recursive passes of applyHighlightsToChildren: the first visible view opens
     * the popup and sets it, and later views only send updates. onLongClick resets it to false
     * after a pass.
     */
    private var highlightApplied = false
    private var highlightConfig: HighlightConfig? = null
    /**
     * Last view that received a selection; hasActiveSelection reads its cursor state and
     * applyHighlight clears it.
     */
    private var selectedTextView: SelectableTextView? = null
    private var textSelectionListener: HighlightListener? = null
    /**
     * When set, the end of a selection is reported through onTextBound instead of
     * HighlightListener.hasHighlight.
     */
    private var customViewHighlightListener: SelectableTextListener? = null
    /**
     * Theme used by applyHighlightToText and bindTextView; the other paths read the holder's mode
     * instead.
     */
    private var themeMode = 0
    private var designType = DesignVariant.DESIGN_1

    private var parseListener: BookDataSource? = null

    /**
     * Set to true to enable long press to end selection
     *
     * @param enabled Long press enabled
     */
    fun setLongPressEnabled(enabled: Boolean) {
        // Checked first by onLongClick and highlightSelection.
        longPressEnabled = enabled
    }

    init {

        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated layout becomes this LinearLayout's children; every
        // method reads views through this binding, so it must exist before any call.
        binding = UcaElementItemBinding.inflate(layoutInflater, this, true)
        defaultSelectionColor = CiteConstants.lightBlue
    }

    /**
     * Create HighlightInfo data based on view offset
     */
    private fun createHighlightInfo(x: Int, y: Int, textView: SelectableTextView): HighlightInfo? {

        // A negative offset means no character lies under the point, and the method then returns
        // null without touching the cursor.
        var startIndex = textView.getOffsetForPaddedCoordinates(x, y)

        val highlightInfo = HighlightInfo()
        if (startIndex > -1) {
            // Offset
            var endIndex = startIndex + 5
            val txtLength = textView.text.length
            // The cursor spans five characters from the touch offset and is clamped to the text
            // length. Example: text length 20 and start 17 give end 22, clamped to 20. Empty text
            // yields 0..0, and no cursor selection is set.
            if (txtLength == 0) {
                startIndex = 0
                endIndex = startIndex
            } else if (endIndex >= txtLength) {
                // End clamped to the text length before the cursor is set.
                endIndex = txtLength
                textView.setCursorSelection(startIndex, endIndex)
            } else {
                textView.setCursorSelection(startIndex, endIndex)

            }
            // Both offsets are stored as computed, so for empty text the info holds 0..0.
            highlightInfo.endOffsetValue = endIndex
            highlightInfo.startOffsetValue = startIndex
            // The stored text runs from the start of the view to endIndex, not from startIndex:
            // with start 3 and end 8 it holds the first eight characters.
            val highlightText = textView.text.toString().substring(0, endIndex)
            highlightInfo.highlightText = highlightText
            return highlightInfo

        }
        return null
    }

    /**
     * Set currently selected text view
     *
     * @param textView Selected text view
     */
    private fun setSelectedTextView(textView: SelectableTextView) {
        // The field is updated before the custom listener is told, so the listener sees the new
        // view as current.
        selectedTextView = textView
        val listener = customViewHighlightListener
        listener?.onTextSelected(textView)
    }

    /**
     * Clears the highlight tag of the image view when it belongs to the given highlight.
     *
     * @param imageView  Image view
     * @param highlight  Highlight data
     * @return True if highlight data was removed.
     */
    private fun clearMatchingImageTag(imageView: ImageView?, highlight: CITHighlight?): Boolean {
        // The tag is the highlight id string that applyHighlightToGroup stores on the thumbnail; a
        // missing or non-String tag becomes null through the safe cast.
        val highlightTagObj = imageView?.getTag(R.string.highlight_tag)
        // Kotlin's nullable String equals treats two nulls as equal, so an untagged image matches
        // a highlight whose id is null; the comparison is case-sensitive.
        if ((highlightTagObj as? String).equals(highlight?.getId(), ignoreCase = false)) {
            imageView?.setTag(R.string.highlight_tag, null)
            return true
        }
        return false

    }

    /**
     * Finds the next visible selectable view after the passed in view. Children of the header layout are
     * searched one level deep and the thumbnail container resolves to the thumbnail.
     */
    private fun findNextVisibleView(view: View?): View? {

        // The search covers only children of the root container; without it there is no next view.
        val parent = binding.ucaView ?: return null
        val count = parent.childCount
        // indexOfChild gives -1 for null or for a view that is not a direct child, such as a
        // header text view inside the header layout, so the scan then starts at the first child;
        // highlightSelection relies on this by passing null.
        val index = parent.indexOfChild(view)
        // The last child has nothing after it; with no children the check is -1 < -1 and fails.
        if (index < count - 1) {
            val childCount = parent.childCount
            for (i in index + 1 until childCount) {
                val child = parent.getChildAt(i)
                if (child.visibility == View.VISIBLE) {
                    // The header layout is matched by id and searched one level down; if it holds
                    // no later visible text view, the outer loop goes on to the following
                    // children.
                    if (binding.linearHeader?.id ==  child.id ) {
                        binding.linearHeader?.let { layout ->
                            val headerIndex = layout.indexOfChild(view)
                            val headerCount = layout.childCount
                            for (h in headerIndex + 1 until headerCount) {
                                val headerChild = layout.getChildAt(h)
                                if (headerChild.visibility == View.VISIBLE && headerChild is SelectableTextView) {
                                    return headerChild
                                }
                            }

                        }

                    } else if (binding.thumbnailContainer?.id == child.id) {
                        // The container maps to the thumbnail image, so callers must check for
                        // ImageView as well as SelectableTextView.
                        return binding.thumbnail
                    } else if (child is SelectableTextView) {
                         // Other visible children are returned only if they are selectable text
                         // views; anything else is skipped.
                         return child
                    }

                }
            }
        }
        return null
    }

    /**
     * Show highlight for a view.
     *
     * @param selectedTextView Selectable text view
     * @param previousTextView Selectable text view to create data from
     */
    private fun showHighlightForView(selectedTextView: SelectableTextView,
            previousTextView: SelectableTextView?
    ) {

        // The new view takes the current selection color and the holder's theme mode, or 1 without
        // a holder, before its cursor is placed.
        selectedTextView.defaultSelectionColor = defaultSelectionColor
        selectedTextView.setThemeMode(ucaHolder?.mode ?: 1)
        // Point 0,0 resolves to the offset at the top-left of the view, so the five-character
        // cursor starts at the beginning of the text, clamped for short text.
        var info = createHighlightInfo(0, 0, selectedTextView)

        // The view becomes the current selection before the previous view's range is read and
        // before the listener is updated.
        setSelectedTextView(selectedTextView)
        if (previousTextView != null) {
            info?.let { itX ->
                val previousData = previousTextView.text.toString().substring(
                        minOf(previousTextView.cursorSelection.getStart(), previousTextView.cursorSelection.getEnd()),
                        maxOf(previousTextView.cursorSelection.getStart(), previousTextView.cursorSelection.getEnd()))
                itX.previousHighlightText = previousData
            }
            info?.let { itX ->
                itX.previousEndOffsetValue = maxOf(previousTextView.cursorSelection.getStart(), previousTextView.cursorSelection.getEnd())
            }

        }
        // The element tag set by bind() is passed on even when missing, in which case both calls
        // receive null.
        val element = selectedTextView.getTag(R.string.tag_element) as? ContentBase
        ViewUtils.applyTextSelection(element, selectedTextView)
        textSelectionListener?.updateHighlight(element, info)
    }

    /**
     * Applies a specific highlight to a text view based on the data found in the highlight obj
     *
     * @param highlight               Highlight data
     * @param highlightedResourceIds: The ids of the resources that are highlighted
     * @param textView                The text view that needs to be highlighted
     * @param ref                     Resource id of the text view
     * @return True if the highlight ends in this text view
     */
    private fun applyHighlightToText(
            highlight: CITHighlight,
            highlightedResourceIds: List<String>,
            textView: SelectableTextView, ref:String): Boolean {

        // Each stored highlight carries its own color, resolved for the current design and theme.
        textView.defaultSelectionColor = ViewUtils.getHighlightColor(highlight, designType, themeMode)
        textView.setThemeMode(themeMode)
        // The cursor is switched off so the painted range is shown as a stored highlight, not an
        // editable selection.
        textView.isCursorActive = false

        // Set to true only in the branches where ref equals the last id, so the return value tells
        // whether the highlight ends in this view.
        var matchStartId = false
        // The list must not be empty; the first and last ids mark where the highlight starts and
        // ends.
        val startId = highlightedResourceIds[0]
        val endId = highlightedResourceIds[highlightedResourceIds.size - 1]

        // Example with ids a, b, c and offsets 4 to 10: view a paints from 4 to its text end, b is
        // painted whole, c is painted from 0 to 10; with the single id a the range is 4 to 10,
        // length 6. Each branch clears the same range it then paints.
        if (ref.equals(startId, ignoreCase = true) && ref.equals(endId, ignoreCase = true)) {
            textView.removeSelection(highlight.getStartOffsetValue(),
                    highlight.getEndOffsetValue())
            // Only the single-view and end branches pass the note flag; start and middle segments
            // always pass false.
            textView.addSelectionWithDefaultColorAndLength(highlight.getStartOffsetValue(),
                    highlight.getEndOffsetValue() - highlight.getStartOffsetValue(),
                    highlight.isNoteAdded, false)
            matchStartId = true

        } else if (ref.equals(startId, ignoreCase = true)) {
            textView.removeSelection(highlight.getStartOffsetValue(), textView.text.length)
            textView.addSelectionWithDefaultColorAndLength(highlight.getStartOffsetValue(),
                    textView.text.length - highlight.getStartOffsetValue(),
                    false, false)
        } else if (ref.equals(endId, ignoreCase = true)) {
            textView.removeSelection(0, highlight.getEndOffsetValue())
            textView.addSelectionWithDefaultColorAndLength(0, highlight.getEndOffsetValue(),
                    highlight.isNoteAdded, false)
            matchStartId = true

        } else {
            textView.removeSelection(0, textView.text.length)
            textView.addSelectionWithDefaultColorAndLength(0, textView.text.length,
                    false, false)
        }
        // The tag is replaced with the result of updateHighlightDetails; getHighlightIdAt later
        // reads this tag as a list of HighlightDetail.
        textView.setTag(R.string.highlight_tag, BaseHolder.updateHighlightDetails(textView, highlight, designType, themeMode))
        return matchStartId
    }

    /**
     * Recursively add highlight to child views if the child view has element tag.
     *
     * @param viewGroup ViewGroup
     * @param highlight Highlight data
     */
    private fun applyHighlightToGroup(viewGroup: ViewGroup?, highlight: CITHighlight) {
        // Nested groups are searched recursively; each leaf view is compared with every selected
        // resource id, and null ids are skipped.
        if (viewGroup != null) {
            val childCount = viewGroup.childCount
            for (x in 0 until childCount) {
                if (viewGroup.getChildAt(x) is ViewGroup) {
                    applyHighlightToGroup(viewGroup.getChildAt(x) as ViewGroup, highlight)
                } else {
                    for (id in highlight.getSelectedResourceIds()) {
                        if (id != null) {
                            // The thumbnail matches when the bound element's own id is among the
                            // highlight's ids; a null element id never matches.
                            if (viewGroup.getChildAt(x) is ImageView &&
                                    (binding.thumbnail != null) &&
                                    (viewGroup.getChildAt(x).id == binding.thumbnail!!.id) &&
                                    element?.elementId != null &&
                                    element?.elementId == id) {
                                // setPadding takes pixels; the 12 pixel padding exposes the
                                // holder's background as a colored frame around the image.
                                binding.frameImageHolder?.setPadding(12, 12, 12, 12)
                                binding.frameImageHolder?.setBackgroundColor(ViewUtils.getHighlightColor(highlight, designType, themeMode))
                                // The highlight id stored here is read by removeHighlight through
                                // clearMatchingImageTag and by onLongClick on the image.
                                binding.thumbnail?.setTag(R.string.highlight_tag, highlight.getId())
                                if (VerticalBarRenderer.enabled){
                                    if (highlight.isNoteAdded ){
                                        // The pair's second value is passed before its first in
                                        // the ViewHierarchyInfo constructor.
                                        val counts: Pair<Int, Int> = ViewUtils.countVisibleChildren(binding.ucaView, binding.frameImageHolder)
                                        val superContainer = ucaHolder?.getSuperContainer()
                                        // Without a super container the holder receives null
                                        // hierarchy info.
                                        val viewHierarchyInfo: ViewHierarchyInfo? = if (superContainer != null) ViewHierarchyInfo(superContainer, binding.frameImageHolder, viewGroup.getChildAt(x) as ImageView, counts.second, counts.first, binding.rootContainer) else null
                                        ucaHolder?.showNoteIndicator(highlight, viewHierarchyInfo, id)
                                    }
                                }
                            } else if (viewGroup.getChildAt(x) is SelectableTextView &&
                                    (viewGroup.getChildAt(x) as SelectableTextView).getTag(R.string.tag_element) is ContentBase) {
                                // A text view matches when its element's resource id equals the
                                // selected id exactly, while applyHighlightToText compares ids
                                // ignoring case.
                                val tagElement = (viewGroup.getChildAt(x) as SelectableTextView).getTag(R.string.tag_element) as ContentBase
                                val ref = tagElement.resourceid
                                if (ref != null && ref == id) {
                                    // The whole id list is passed so applyHighlightToText can tell
                                    // whether this view is the start, a middle or the end of the
                                    // highlight; its return value is not used.
                                    val highlightedResourceIds = highlight.getSelectedResourceIds()
                                    applyHighlightToText(
                                            highlight, highlightedResourceIds,
                                            viewGroup.getChildAt(x) as SelectableTextView, ref)
                                    if (VerticalBarRenderer.enabled && highlight.isNoteAdded ){
                                        val superContainer = ucaHolder?.getSuperContainer()
                                        // Only the highlighted text view is given here, unlike the
                                        // thumbnail case which passes counts and containers.
                                        val viewHierarchyInfo: ViewHierarchyInfo? = if (superContainer != null) ViewHierarchyInfo(superContainer, highlightedView = viewGroup.getChildAt(x) as SelectableTextView) else null
                                        ucaHolder?.showTextNoteIndicator(highlight, viewHierarchyInfo, ref)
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
     * Loads the element's image URL into the thumbnail; with no URL it asks the holder's style
     * config for one, stores it on the element and calls itself again, and because the URL is then
     * non-empty the second call takes the Glide branch.
     */
    private fun loadThumbnail() {

        if (!TextUtils.isEmpty(element?.imageUrl)) {
            val requestBuilder = Glide.with(context)
                    .load(element?.imageUrl)
                    .placeholder(R.drawable.img_placeholder_thumbnail)
            binding.thumbnail?.let { thumbnail ->
                requestBuilder
                        .listener(object : RequestListener<Drawable> {
                            // Returning false lets Glide place the drawable into the target as
                            // usual; the listener then asks for the selection to be redrawn over
                            // the loaded image.
                            override fun onResourceReady(resource: Drawable, model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                            ): Boolean {
                                textSelectionListener?.showSelection(ucaHolder)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>,
                                    isFirstResource: Boolean
                            ): Boolean {
                                // Returning false leaves failure handling to Glide, so the
                                // placeholder set on the request remains.
                                return false
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(thumbnail)
            }

            // The thumbnail is made visible as soon as the request is started, not after the load
            // finishes.
            binding.thumbnail?.visibility = View.VISIBLE
            // The tag records the URL that was requested for this view.
            binding.thumbnail?.setTag(R.string.img_src, element?.imageUrl)
        } else {
            var url: String? = null
            // The style config is asked for a URL only when the holder has one.
            if (ucaHolder?.styleConfig != null) {
                url = ucaHolder?.styleConfig!!.getNoteText(element)
            }

            if (url == null || url.isBlank()) {
                // A null or blank URL shows the placeholder drawable and leaves the element's
                // image URL unchanged.
                binding.thumbnail?.let { ViewUtils.showPlaceholder(context, it, R.drawable.img_placeholder_thumbnail) }
            } else {
                element?.imageUrl = url
                loadThumbnail()
                binding.thumbnail?.setTag(R.string.img_src, url)

            }
        }
    }

    /**
     * Set design type, default color, listeners and highlight config for a text view.
     */
    private fun setDefaultColorAndListener(textView: SelectableTextView?) {
        // Every text view must go through this so touches, clicks, long presses and cursor changes
        // reach this view; the holder's theme mode defaults to 1 and the element type to 0.
        textView?.defaultSelectionColor = ViewUtils.highlightColorForDesign(designType)
        textView?.setThemeMode(ucaHolder?.mode ?: 1)
        textView?.setOnLongClickListener(this)
        textView?.setOnClickListener(this)
        textView?.setOnTouchListener(this)
        textView?.setOnCursorStateChangedListener(this)
        textView?.setAppDesignType(designType)
        textView?.setHighlightConfig(highlightConfig)
        textView?.setElemetType(ucaHolder?.elementType ?: 0)

    }
    /**
     * notes clicked listeners
     *
     * @param element Element
     * @param view    view
     */
    private fun onNoteClicked(holder: BaseHolder?, element: CiteTextElement, view: View) {
        // Set in bind() as the thumbnail's click handler; asks the holder's style config to remove
        // this element's note and does nothing without a holder or config.
        holder?.styleConfig?.removeNote(element)

    }
    /**
     * notes clicked listeners
     *
     * @param element Element
     * @param view    view
     */
    private fun onNoteIconClicked(holder: BaseHolder?, element: CiteTextElement, view: View) {
        // Click handler for the overlay icon; makes the same style config call as the thumbnail
        // handler.
        holder?.styleConfig?.removeNote(element)
    }

    /**
     * Recursively apply highlight to all visible text views and the thumbnail.
     *
     * @param viewGroup ViewGroup
     */
    private fun applyHighlightsToChildren(viewGroup: ViewGroup) {
        // selectionMade is local to each recursive call, while highlightApplied is shared, so
        // across the whole tree only the first visible eligible view opens the popup.
        val childCount = viewGroup.childCount
        var selectionMade = false
        for (x in 0 until childCount) {
            val child = viewGroup.getChildAt(x)
            if (child is ViewGroup) {
                applyHighlightsToChildren(child)
            } else if (child.visibility == View.VISIBLE) {
                // The thumbnail is shown as selected through the separate highlight view colored
                // with the current selection color.
                if (child is ImageView &&
                        (binding.thumbnail != null) && (child.id == binding.thumbnail!!.id)) {
                    binding.viewHighlightImage?.setBackgroundColor(defaultSelectionColor)
                    binding.viewHighlightImage?.visibility = View.VISIBLE
                    // Once a popup is open, the image only sends an empty HighlightInfo update and
                    // skips the text-view check below.
                    if (highlightApplied) {
                        textSelectionListener?.updateHighlight(element, HighlightInfo())
                        continue
                    }
                    // The popup for the image carries the range 0 to 0, empty text and no
                    // character sequence.
                    textSelectionListener?.showPopup(element,0,0
                            , rawTouchX, rawTouchY, "", false, null)
                    highlightApplied = true
                    selectionMade = true
                }
                if (child is SelectableTextView) {
                    child.defaultSelectionColor = ViewUtils.highlightColorForDesign(designType)
                    child.setThemeMode(ucaHolder?.mode ?: 1)

                    // All-caps is switched off around the call and restored afterwards, so the
                    // selection is added while the view shows its unconverted text.
                    if (child.isAllCaps) {
                        child.isAllCaps = false
                        // The whole text is selected, from 0 to its length.
                        child.addSelectionWithDefaultColorAndLength(0, child.text.toString().length, false, false)
                        child.isAllCaps = true
                    } else {
                        child.addSelectionWithDefaultColorAndLength(0, child.text.toString().length, false, false)
                    }

                    // The tile stays null unless the element tag holds a ContentBase.
                    var tile: ContentBase? = null
                    if (child.getTag(R.string.tag_element) is ContentBase) {
                        tile = child.getTag(R.string.tag_element) as? ContentBase
                    }

                    // After the first popup, each further view reports a full-range update; a
                    // 14-character header gives offsets 0 to 14 and its full text.
                    if (highlightApplied) {


                        val highlightInfo = HighlightInfo()
                        highlightInfo.startOffsetValue = 0
                        highlightInfo.endOffsetValue = child.text.toString().length
                        highlightInfo.highlightText = child.text.toString()
                        ViewUtils.applyTextSelection(tile,  child)
                        textSelectionListener?.updateHighlight(tile,highlightInfo)
                    } else {
                        // The typeface style of the view is stored on the element before the popup
                        // opens.
                        tile?.setPosition(ViewUtils.getTypefaceStyle(child))
                        // This first visible text view opens the popup for its whole text at the
                        // last raw touch point.
                        textSelectionListener?.showPopup(tile,
                                0, child.text.toString().length
                                , rawTouchX, rawTouchY, child.text.toString(), false, child.text)
                        highlightApplied = true
                        selectionMade = true
                    }
                }
            }
        }
        // The listener's selection is cleared only by the call that opened the popup.
        if (selectionMade) {
            textSelectionListener?.clearSelection()
        }
    }

    /**
     * Handles applying the highlight to any GUI element in this view.
     *
     * @param highlight Highlight to apply
     */
    fun applyHighlight(highlight: CITHighlight?) {
        // A null highlight changes no view but still clears the current selection below.
        if (highlight != null) {
            if (VerticalBarRenderer.enabled){
                // Every note indicator in the holder's container is removed before repainting, so
                // indicators are rebuilt from the highlight being applied.
                if (ucaHolder?.getNoteIndicatorContainer() != null) {
                    val indicator = ucaHolder?.getNoteIndicatorContainer()
                    indicator?.removeAllViews()
                }
            }
            applyHighlightToGroup(binding.ucaView, highlight)
        }
        // The current selection is dropped whether or not a highlight was applied.
        selectedTextView = null
    }

    /**
     * Check if there is an active selection.
     * @return True if there is an active selection.
     */
    fun hasActiveSelection() = selectedTextView?.isCursorActive ?: false

    /**
     * Remove highlight selection.
     *
     * @param highlight Highlight
     */
    fun removeHighlight(highlight: CITHighlight) {
        // Only direct children of the root container are visited, so text views inside the header
        // layout are not reached by this loop.
        val linearLayout = binding.ucaView ?: return
        val childCount = linearLayout.childCount
        for (i in 0 until childCount) {

            if (linearLayout.getChildAt(i) != null && linearLayout.getChildAt(i) is SelectableTextView) {
                val textView = linearLayout.getChildAt(i) as SelectableTextView
                var detail: HighlightDetail? = null
                // The holder supplies the stored offsets for this highlight; with no holder or no
                // stored detail nothing is removed, but the default color and theme are still
                // reset.
                if (ucaHolder !=null){
                    detail = ucaHolder!!.removeHighlightDetail(textView,highlight)
                }
                if (detail != null) {
                    textView.removeSelection(detail.startCharacterOffset, detail.endCharacterOffset)
                }
                textView.defaultSelectionColor = ViewUtils.highlightColorForDesign(designType)
                textView.setThemeMode(ucaHolder?.mode ?: 1)
            }
        }

        // The thumbnail frame loses its padding and background only when its tag holds this
        // highlight's id.
        if (clearMatchingImageTag(binding.thumbnail, highlight)) {
            binding.frameImageHolder?.setPadding(0, 0, 0, 0)
            binding.frameImageHolder?.background = null
        }
    }

    /**
     * When the cursor reaches the end of the text view, the selection continues in the next visible view
     * (text view or thumbnail). Without a next view the selection is reported as finished.
     *
     * @param textView   Selectable text view
     * @param startPoint Start point
     * @param endPoint   End point
     */
    override fun onCursorStateChanged(textView: SelectableTextView, startPoint: Int, endPoint: Int, x: Int, y: Int) {
        // Any cursor movement makes this view current and notifies the custom listener; the rest
        // runs only when the cursor reaches the end of the text.
        setSelectedTextView(textView)
        if (textView.isCursorAtEnd) {
            val nextView = findNextVisibleView(textView)
            if (nextView != null) {
                 // The cursor on the finished view is switched off before the selection moves on.
                 textView.isCursorActive = false
                if (nextView is SelectableTextView) {
                    // The next text view receives a fresh five-character cursor and the finished
                    // view's range as previous text.
                    showHighlightForView(nextView, textView)
                } else if (nextView is ImageView) {
                    if (binding.thumbnail != null && nextView.id == binding.thumbnail!!.id) {
                        binding.viewHighlightImage?.visibility = View.VISIBLE
                        binding.viewHighlightImage?.setBackgroundColor(defaultSelectionColor)
                        val allData = textView.text.toString()
                        val info = HighlightInfo()
                        val start = textView.cursorSelection.getStart()
                        val end = textView.cursorSelection.getEnd()
                        // Offset
                        val startIndex = if (start < end) start else end
                        val endIndex = if (end > start) end else start
                        // The start offset is the raw cursor start, while the previous text uses
                        // the ordered range; the end offset is the full text length.
                        info.startOffsetValue = textView.cursorSelection.getStart()
                        val previousData = allData.substring(startIndex, endIndex)
                        info.previousHighlightText = previousData
                        info.endOffsetValue = allData.length
                        info.previousEndOffsetValue = textView.cursorSelection.getEnd()
                        textSelectionListener?.updateHighlight(element, info)
                        // The search resumes after the thumbnail container so the thumbnail is not
                        // found again; only a following text view continues the selection.
                        val nextVisibleView = findNextVisibleView(binding.thumbnailContainer)
                        if (nextVisibleView != null) {
                            if (nextVisibleView is SelectableTextView) {
                                showHighlightForView(nextVisibleView, null)
                            }
                        } else {
                            if (customViewHighlightListener != null) {
                                // With no view after the thumbnail, the selection is reported as
                                // finished.
                                customViewHighlightListener?.onTextBound(this, selectedTextView)
                            } else {
                                val viewHolder = ucaHolder
                                viewHolder?.let{
                                    val position = it.adapterPosition
                                    val textListener = textSelectionListener
                                    // Ending at the thumbnail reports offset 0 and empty text for
                                    // the adapter position.
                                    textListener?.hasHighlight(position, 0, "")
                                }
                            }
                        }
                    }
                }

            } else {
                textView.isCursorActive = false
                // With no next view, the finished range is reported. Example: cursor start 12 and
                // end 5 give startIndex 5, endIndex 12 and the text from 5 to 12.
                val start = textView.cursorSelection.getStart()
                val end = textView.cursorSelection.getEnd()
                // Offset
                val startIndex = if (start < end) start else end
                val endIndex = if (end > start) end else start
                if (customViewHighlightListener != null) {
                    customViewHighlightListener?.onTextBound(this, selectedTextView)
                } else {
                    val viewHolder = ucaHolder
                    viewHolder?.let {
                        val position = it.adapterPosition
                        val textListener = textSelectionListener
                        textListener?.hasHighlight(position, endIndex,
                                textView.text.toString().substring(startIndex, endIndex))
                    }
                }
            }
        }
    }

    /**
     * Get stored highlight id based on offset
     *
     * @param textView SelectableTextView
     * @param start    int
     * @param end      int
     * @return Highlight id or null
     */
    protected fun getHighlightIdAt(textView: SelectableTextView, start: Int,
            end: Int): String? {
        // Returns the id of the last stored detail whose start and end both equal the given range
        // exactly; a partial overlap gives null.
        var id: String? = null
        // The tag is expected to be the detail list stored by applyHighlightToText; without a tag
        // the result is null.
        val childHighlights: List<HighlightDetail>? = if (textView.getTag(R.string.highlight_tag) != null) textView.getTag(R.string.highlight_tag) as List<HighlightDetail> else null
        if (childHighlights != null) {
            for (detail in childHighlights) {
                if (detail.startCharacterOffset == start && detail.endCharacterOffset == end) {
                    id = detail.highlightId
                }
            }
        }
        return id
    }

    /**
     * Handles when a text selection has been made by the user.
     *
     * @param textView    The textview that has text selected.
     * @param startPoint  Start point.
     * @param endPoint    End point.
     * @param showPopup   show popup
     */
    override fun onTextSelectionChanged(textView: SelectableTextView, startPoint: Int, endPoint: Int, showPopup: Boolean) {
        // Offset
        val start = textView.cursorSelection.getStart()
        // The ordered range is passed with the id of any stored highlight on exactly that range,
        // or null.
        val end = textView.cursorSelection.getEnd()
        val startIndex = if (start < end) start else end
        val endIndex = if (end > start) end else start
        textSelectionListener?.showSelectionMenu(getHighlightIdAt(textView,
                startIndex, endIndex), startIndex, endIndex, startPoint, endPoint,
                false, textView.text.toString().substring(startIndex, endIndex), showPopup)
    }

    /**
     * Hides the image highlight and re-enables the cursor on text views that use the default selection color.
     */
    fun clearHighlights() {
        // The image highlight is hidden first, even when the root container is missing.
        binding.viewHighlightImage?.visibility = View.GONE
        val linearLayout = binding.ucaView ?: return
        val childCount = linearLayout.childCount
        for (i in 0 until childCount) {
            if (linearLayout.getChildAt(i) != null && linearLayout.getChildAt(i) is SelectableTextView) {
                // Only views whose default selection color equals the current one get their cursor
                // back; views painted with a stored highlight color stay inactive.
                if ((linearLayout.getChildAt(i) as SelectableTextView).getDefaultSelectionColor() == defaultSelectionColor) {
                    (linearLayout.getChildAt(i) as SelectableTextView).isCursorActive = true
                    // A matching text view needs no header check, so the loop moves on.
                    continue
                }
            }
            // Header text views are reached one level down, with the same color rule.
            if (linearLayout.getChildAt(i) != null && linearLayout.getChildAt(i).id == R.id.linearHeader) {
                val headerLayout = linearLayout.getChildAt(i) as LinearLayout
                for (u in 0 until headerLayout.childCount) {
                    if (headerLayout.getChildAt(u) != null && headerLayout.getChildAt(u) is SelectableTextView) {
                        if ((headerLayout.getChildAt(u) as SelectableTextView).getDefaultSelectionColor() == defaultSelectionColor) {
                            (headerLayout.getChildAt(u) as SelectableTextView).isCursorActive = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the text style to the header, caption and source views
     *
     * @param styleName Style name selected
     */
    fun applyTextStyle(styleName: String?) {
        // A null style name or a missing holder leaves all four views unchanged.
        if (styleName != null) {
            ucaHolder?.let{ helper ->
                helper.applyTextColor(binding.header2, styleName)
                helper.applyTextColor(binding.caption, styleName)
                helper.applyTextColor(binding.header1, styleName)
                helper.applyTextColor(binding.source, styleName)
            }
        }
    }

    override fun onClick(view: View) {
        // Taps are ignored while AppState.isActive is false.
        if (!AppState.isActive) {
            return
        }
        if (view is SelectableTextView) {
            val textView = view
            // Sets the platform selection highlight color of the tapped view to 0.
            textView.highlightColor = 0

            // check if tap is on selectable area
            val startIndex = textView.getOffsetForCoordinates(touchX, touchY)
            // The offset comes from the coordinates saved by onTouch, which runs before the click
            // is delivered.
            val cursorSelection = textView.getSelectionAt(startIndex)

            if (cursorSelection.offsetInSelection(startIndex)) {
                val tmpStartIndex = cursorSelection.getStart()
                val tmpEndIndex = cursorSelection.getEnd()
                // Offset
                val start = if (tmpStartIndex < tmpEndIndex) tmpStartIndex else tmpEndIndex
                // Start and end are ordered, since the selection can run backwards.
                val end = if (tmpEndIndex > tmpStartIndex) tmpEndIndex else tmpStartIndex
                val textColor = textView.getSelectionColor(start, end)
                // The boolean tells the listener whether the tapped range uses a color other than
                // the design's default selection color.
                if (textColor != ViewUtils.highlightColorForDesign(designType)) {
                    textSelectionListener?.showSearchResult(getHighlightIdAt(textView,
                            start, end), rawTouchX, rawTouchY, true, textView.text.toString().substring(start, end))
                } else {
                    textSelectionListener?.showSearchResult(getHighlightIdAt(textView,
                            start, end), rawTouchX, rawTouchY, false, textView.text.toString().substring(start, end))
                }
                // With vertical bars enabled, the comment for the tapped highlight is also
                // requested for the holder's adapter position.
                if (VerticalBarRenderer.enabled) {
                    val highlightId = getHighlightIdAt(textView, start, end)
                    ucaHolder?.let { itX -> textSelectionListener?.showComment(itX.adapterPosition, highlightId) }
                }
            } else {
                // A tap outside any selection hides the highlights.
                textSelectionListener?.setHighlightsVisible(false)
            }
        }
    }

    override fun onLongClick(view: View?): Boolean {
        // With long press disabled the event is not consumed and normal handling continues.
        if (!longPressEnabled) {
            return false
        }
        // Highlights are made visible before any branch runs.
        textSelectionListener?.setHighlightsVisible(true)
        if (view is SelectableTextView) {
            // check if tap is on selectable area
            val startIndex = view.getOffsetForCoordinates(touchX, touchY)
            val cursorSelection = view.getSelectionAt(startIndex)
            val isOffset = cursorSelection.offsetInSelection(startIndex)
            val element = view.getTag(R.string.tag_element) as? ContentBase
            // A long press inside an existing selection, while the holder is visible, opens the
            // note for the stored highlight there, unless it is an instructor note, and consumes
            // the event even when no detail is found.
            if (isOffset && ucaHolder?.isVisible() == true) {
                    val tmpStartIndex = cursorSelection.getStart()
                    val tmpEndIndex = cursorSelection.getEnd()
                    // Offset
                    val start = if (tmpStartIndex < tmpEndIndex) tmpStartIndex else tmpEndIndex
                    val end = if (tmpEndIndex > tmpStartIndex) tmpEndIndex else tmpStartIndex
                    val highlightDetail = ucaHolder?.getHighlightDetailAt(view, start, end)
                    if (highlightDetail != null) {
                        if (!highlightDetail.isInstructorNote) {
                            textSelectionListener?.addNote(ucaHolder?.currentElement, highlightDetail.highlightId)
                        }
                    }
                    return true

            }
            if (element != null && longPressEnabled) {
                // The selection color is reset to the design default before a new selection
                // starts.
                defaultSelectionColor = ViewUtils.highlightColorForDesign(designType)
                view.defaultSelectionColor = defaultSelectionColor
                view.setThemeMode(ucaHolder?.mode ?: 1)
                // The returned info is not used; the call sets a five-character cursor at the
                // touch point, which is read back below. Example: offset 3 in a 20-character text
                // gives 3 to 8.
                createHighlightInfo(touchX, touchY, view)
                val tmpStartIndex = view.cursorSelection.getStart()
                val tmpEndIndex = view.cursorSelection.getEnd()
                // Offset
                val startPoint = if (tmpStartIndex < tmpEndIndex) tmpStartIndex else tmpEndIndex
                val endPoint = if (tmpEndIndex > tmpStartIndex) tmpEndIndex else tmpStartIndex
                element.setPosition(ViewUtils.getTypefaceStyle(view))
                // The popup receives the selected substring, the full text and the raw touch
                // point.
                textSelectionListener?.showPopup(element, startPoint,endPoint
                        , rawTouchX, rawTouchY, view.text.toString().substring(startPoint, endPoint), true,view.text)
                // The view becomes current after the popup has been requested.
                setSelectedTextView(view)
            }
        } else if (view is ImageView) {
            // A thumbnail tagged with a highlight id opens that highlight while the app is active;
            // otherwise the whole block is selected.
            if (view.getTag(R.string.highlight_tag) is String && AppState.isActive) {
                val highlightID = view.getTag(R.string.highlight_tag) as String
                textSelectionListener?.showSearchResult(highlightID, rawTouchX, rawTouchY, true, "")
            } else {
                defaultSelectionColor = ViewUtils.highlightColorForDesign(designType)
                applyHighlightsToChildren(this)
                // Reset after the pass so the next long press on the image opens a popup again.
                highlightApplied = false
            }

        }

        // Returning true consumes the long press, so no click follows it.
        return true
    }

    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        // Coordinates are stored for the click handlers; returning false lets the view go on
        // handling the touch, so clicks and long presses still fire.
        touchX = motionEvent.x.toInt()
        touchY = motionEvent.y.toInt()
        rawTouchX = motionEvent.rawX.toInt()
        rawTouchY = motionEvent.rawY.toInt()
        return false
    }

    /**
     * Passes the resource link to the holder together with this element's ids and the page number view.
     *
     * @param resourceLink Resource link
     */
    fun showHighlightPopup(resourceLink: PageElementRef?) {
        // Nothing happens when the link or the holder is null.
        resourceLink?.let{ it ->
            ucaHolder?.let{ helper ->
                helper.setResourceTextIfMatch(element?.resourceId, element?.pageNumber, it, binding.tvPageNumber)
            }
        }
     }

    /**
     * Bind data to UI.
     *
     * @param holder       Content view holder
     * @param blockElement Element to bind
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bind(holder: BaseHolder?, blockElement : CiteTextElement?) {

        // The holder is stored first because bindTextView and loadThumbnail read it.
        ucaHolder = holder
        scaleValue = scaleValue
        scaleApplied = scaleApplied
        // A null element leaves the views and listeners from the previous bind unchanged.
        if (blockElement != null) {
            element = blockElement
            // The resource id tag on this layout identifies the bound element.
            setTag(R.string.resource_id, blockElement.resourceId)
            val headers = blockElement.headers
            if ((headers?.size ?: 0) > 0) {
                val header1 = blockElement.headers!![0] as? TextElement2
                val headerText: String? = header1?.text
                // Header 1 needs non-blank text after trimming; otherwise it is set GONE so
                // findNextVisibleView and applyHighlightsToChildren skip it.
                if (header1 != null && headerText != null && !TextUtils.isEmpty(headerText.trim())) {
                    binding.header1.setTag(R.string.tag_element, header1)
                    bindTextView(header1, holder, binding.header1, false)
                } else {
                    binding.header1.visibility = View.GONE
                }
            } else {
                binding.header1.visibility = View.GONE
            }
            if ((blockElement.headers?.size ?: 0) > 1) {
                val header2 = blockElement.headers!![1] as? TextElement2
                if (header2 != null && !header2.text.isNullOrBlank()) {
                    // Header 2 is given its item and style config before its text is bound.
                    binding.header2.setItem(header2, holder?.styleConfig)
                    binding.header2.setTag(R.string.tag_element, header2)
                    bindTextView(header2, holder, binding.header2, false)
                } else {
                    binding.header2.visibility = View.GONE
                }
            } else {
                binding.header2.visibility = View.GONE
            }

            // Records on the header layout whether the element is a single H4.
            binding.linearHeader?.setTag(R.string.is_single_h4_tag, blockElement.isSingleH4)
            if (blockElement.captionElement != null) {
                val captionElem = blockElement.captionElement as? TextElement2
                if (!captionElem?.text.isNullOrBlank()) {
                    // The caption is bound with isCaption true, so its links keep their color.
                    binding.caption.setItem(blockElement.captionElement, holder?.styleConfig)
                    val captionText = blockElement.captionElement as? TextElement2
                    captionText?.let{
                        binding.caption.setTag(R.string.tag_element, captionText)
                        bindTextView(captionText, holder, binding.caption, true)
                    }

                } else {
                    binding.caption.visibility = View.GONE
                }
            } else {
                binding.caption.visibility = View.GONE
            }
            if (blockElement.source != null ) {
                val captionElem = blockElement.source as? TextElement2
                if (!captionElem?.text.isNullOrBlank()) {
                    val sourceText = blockElement.source as? TextElement2
                    sourceText?.let{ captionText ->
                        binding.source.setTag(R.string.tag_element, blockElement.source)
                        bindTextView(captionText, holder, binding.source, false)
                    }

                } else {
                    binding.source.visibility = View.GONE
                }
            } else {
                binding.source.visibility = View.GONE
            }

            // The thumbnail is tagged with the whole block element.
            binding.thumbnail?.setTag(R.string.tag_element, blockElement)
            loadThumbnail()
            // A view keeps only one click listener, so the lambdas set further down replace these,
            // and taps on the thumbnail and overlay go to the note handlers.
            binding.thumbnail?.setOnClickListener(this)
            binding.ivInteractiveOverlay?.setOnClickListener(this)
            holder?.let{ itX ->
                itX.applyContentDescription(blockElement.headers
                        , context.getString(R.string.cite_accessibility_uca), binding.thumbnail, binding.ivInteractiveOverlay)
            }

            // While the app is inactive, the image frame has no padding.
            if (!AppState.isActive) {
                binding.frameImageHolder?.setPadding(0,0,0,0)
            }

            // handle page number
            binding.tvPageNumber.visibility = View.GONE
            // Block style is applied to the parent after the parts are filled.
            holder?.applyBlockStyle(binding.ucaParent,blockElement)

            binding.thumbnail?.setOnClickListener { view: View ->
                this.onNoteClicked(holder, blockElement, view)
            }
            binding.ivInteractiveOverlay?.setOnClickListener { view: View ->
                this.onNoteIconClicked(holder, blockElement, view)
            }
                // Listeners and selection colors are set after the text, on every text view
                // whether visible or not; the thumbnail gets only long-press and touch handling
                // here.
                setDefaultColorAndListener(binding.header1)
                setDefaultColorAndListener(binding.header2)
                setDefaultColorAndListener(binding.caption)
                setDefaultColorAndListener(binding.source)
                binding.thumbnail?.setOnLongClickListener(this)
                binding.thumbnail?.setOnTouchListener(this)

        }
    }

    /**
     * Set all capital characters on all child text view.
     *
     * @param isAllCaps True if all caps
     */
    fun setCharacterCase(isAllCaps: Boolean) {
        // Only the four text views are changed; the page number view is left as it is.
        ViewUtils.setAllCapsRecursive(binding.header1, isAllCaps)
        ViewUtils.setAllCapsRecursive(binding.header2, isAllCaps)
        ViewUtils.setAllCapsRecursive(binding.caption, isAllCaps)
        ViewUtils.setAllCapsRecursive(binding.source, isAllCaps)
    }

    /**
     * Applies line spacing to the text view
     *
     * @param lineSpacing Line spacing to be used.
     */
    fun setLineSpacing(lineSpacing: Float) {
        ViewUtils.applyLineSpacing(context, binding.header1, lineSpacing)
        ViewUtils.applyLineSpacing(context, binding.header2, lineSpacing)
        ViewUtils.applyLineSpacing(context, binding.caption, lineSpacing)
        ViewUtils.applyLineSpacing(context, binding.source, lineSpacing)
    }

    /**
     * Applies scale to the text view
     */
    fun applyScale() {
        // The page number view is scaled with the four text views.
        if (scaleValue > -1) {
            ViewUtils.applyTextScale(binding.header1, scaleValue,
                    scaleApplied)
            ViewUtils.applyTextScale(binding.header2, scaleValue,
                    scaleApplied)
            ViewUtils.applyTextScale(binding.caption, scaleValue, scaleApplied)
            ViewUtils.applyTextScale(binding.source, scaleValue, scaleApplied)
            ViewUtils.applyTextScale(binding.tvPageNumber, scaleValue, scaleApplied)
        }
    }

    /**
     * Bind data to text view.
     *
     * @param textElement Text element
     * @param holder     Content item holder
     * @param textView    Text view
     * @param isCaption   true if text view is bound to caption
     */
    fun bindTextView(textElement: TextElement2, holder: BaseHolder?, textView: MathMlTextView,
            isCaption: Boolean
    ) {
        // A null text leaves the view's visibility unchanged; an empty text hides the view.
        if (textElement.text != null) {
            // The parent resource id comes from the bound element, so bind() must set the element
            // before calling this.
            textElement.setParentResourceId(element?.resourceid)
            val processedText = textElement.text
            if (processedText != null && processedText.length > 0) {
                // Footnotes are converted first, with the parse listener, then the HTML is built
                // into a spannable with the holder's style config and this view's theme mode.
                val text = ViewUtils.convertFootnotesFor(textElement.text,
                        parseListener)

                val content = ViewUtils.buildSpannableFromHtml(context, text,
                        null, ucaHolder?.styleConfig, themeMode, holder?.getDesign())
                // Links are shown without color unless the view is the caption
                if (!isCaption) {
                    textView.setLinkTextColor(0)
                }
                // LinkMovementMethod makes link spans in the text respond to taps.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.setText(content, TextView.BufferType.SPANNABLE)
                // The element's resource id is stored on the view for the highlight code.
                textView.setResourceId(textElement.resourceid)
                textView.visibility = View.VISIBLE
                holder?.setListMarkerText(null, textView, textElement, "TextViewHolder")
            } else {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Continue the selection with the given color in the next visible view.
     * @param selectedTextView Text view the selection comes from, may be null
     * @param highlightColor Selection color
     */
    fun highlightSelection(selectedTextView: SelectableTextView?, highlightColor: Int) {
        // Does nothing unless long press is enabled.
        if (!longPressEnabled) {
            return
        }
        // The color is stored so showHighlightForView and the image highlight use it.
        defaultSelectionColor = highlightColor
        // Passing null starts the search at the first child, so the selection continues in the
        // first visible selectable view of this block.
        val nextVisibleView = findNextVisibleView(null)
        if (nextVisibleView != null) {
            if (nextVisibleView is SelectableTextView) {
                showHighlightForView(nextVisibleView, selectedTextView)
            } else if (nextVisibleView is ImageView) {
                binding.viewHighlightImage?.setBackgroundColor(highlightColor)
                binding.viewHighlightImage?.visibility = View.VISIBLE
                val info = HighlightInfo()
                val cursorSelection = selectedTextView?.cursorSelection
                // The previous text is the ordered cursor range of the source view, or null when
                // no source view is given.
                val subSequenceData =  if (selectedTextView != null && cursorSelection != null)
                    (selectedTextView.text.toString().substring(
                        minOf(cursorSelection.getStart(), cursorSelection.getEnd()),
                        maxOf(cursorSelection.getStart(), cursorSelection.getEnd())
                    )) else null
                info.previousHighlightText = subSequenceData
                textSelectionListener?.updateHighlight(element, info)
                // The search resumes after the image holder; only a following text view continues
                // the selection.
                val nextVisibleView2 = findNextVisibleView(binding.frameImageHolder)
                if (nextVisibleView2 != null) {
                    if (nextVisibleView2 is SelectableTextView) {
                        showHighlightForView(nextVisibleView2, null)
                    }
                } else {
                    // Without a view after the image, the selection is reported as finished, with
                    // offset 0 and empty text when no custom listener is set.
                    if (customViewHighlightListener != null) {
                         customViewHighlightListener?.onTextBound(this, this.selectedTextView)
                    } else {
                        val viewHolder = ucaHolder
                        viewHolder?.let{
                            val adapterPosition = it.adapterPosition
                            val textListener = textSelectionListener
                            textListener?.hasHighlight( adapterPosition, 0, "")
                        }

                    }
                }
            }
        }
    }

    /**
     * Finds the view that holds the highlight and applies the highlight to it.
     * @param lastResourceId the last resource Id of the highlight
     * @param color the color of the highlight
     * @param startIndex the start index of the highlight
     * @param endIndex the end index of the highlight
     * @return the view that has the highlight
     */
    fun findResourceView(lastResourceId: String, color: Int, startIndex: Int, endIndex: Int): View? {
        // The color is stored before the holder paints, and the holder's result becomes the
        // current selection only when it is a SelectableTextView; without a holder the result is
        // null.
        defaultSelectionColor = color
        val  ref = ucaHolder?.applyHighlightToView(binding.ucaView, lastResourceId, color, startIndex, endIndex)
        if (ref != null && ref is SelectableTextView) selectedTextView = ref
        return ref
    }

    /**
     * Get the bound element.
     *
     * @return Element
     */
    fun getElement(): Element2{
        // Throws when called before bind() has received a non-null element.
        return element!!
     }

    fun setAppDesignType(designType: DesignVariant) {
        // Read by the selection color lookups and passed to each text view in bind().
        this.designType = designType
    }

    fun setCustomViewHighlightListener(customViewHighlightListener: SelectableTextListener) {
        // Once set, finished selections are reported through onTextBound instead of hasHighlight.
        this.customViewHighlightListener = customViewHighlightListener
    }

    /**
     * Set highlight config.
     *
     * @param highlightConfig HighlightConfig
     */
    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        // Passed to each text view in bind(), so it must be set before bind() to take effect.
        this.highlightConfig = highlightConfig
    }

    /**
     * Sets the listener
     *
     * @param parseListener Listener for parsing
     */
    fun setParseListener(parseListener: BookDataSource?) {
        // Used by bindTextView when converting footnotes.
        this.parseListener = parseListener
    }

    fun setScaleValue(scaleValue: Float) {
        // applyScale ignores values of -1 and below.
        this.scaleValue = scaleValue
    }

    /**
     * Sets the text selection listener.
     *
     * @param textSelectionListener HighlightListener
     */
    fun setTextSelectionListener(textSelectionListener: HighlightListener) {
        // Receives the popups, selection menus and highlight updates from every handler.
        this.textSelectionListener = textSelectionListener
    }

    fun setThemeMode(mode: Int) {
        // Used by applyHighlightToText and bindTextView; other paths use the holder's mode.
        themeMode = mode
    }

}
