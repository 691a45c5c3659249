/*
 * Renders one slideshow block of a page and drives text highlighting across its parts: up to two
 * header texts, an image or a video thumbnail, a caption and a credit line. bindSlideShow fills
 * the inflated binding from a BoxElement. It also registers this view as the click, long-click,
 * touch and cursor-state listener on the text views and thumbnails. onTouch stores the last
 * coordinates, which onClick and onLongClick then read. A highlight that reaches the end of one
 * text view is carried to the next visible child through onCursorStateChanged, findNextVisibleView
 * and startHighlightSelection, with the media thumbnail treated as one whole unit. Saved
 * highlights are painted by applyHighlight and removed by updateHighlights.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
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
import app.markup.parse.CiteConstants as HighlightColors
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
import app.content.BoxElement
import app.content.ContentBase
import app.content.Element2
import app.content.PageElementRef
import app.content.TextElement2
import cursor.CursorStateListener
import app.reader.DesignVariant
import app.puf.link.SelectableTextListener
import app.highlight.ViewHierarchyInfo
import app.cite.reader.AppState
import highlightbars.VerticalBarRenderer
import app.selection.HighlightListener
import app.ui.binding.PageRowSlideshowBinding

class SlideShowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener,
    View.OnTouchListener, CursorStateListener {

    // Touch tracking
    private var touchX = 0
    /**
     * touchX and touchY are view-local coordinates from the last onTouch event. onClick and
     * onLongClick turn them into a character offset inside the touched text view.
     */
    private var touchY = 0
    /**
     * The raw values are screen coordinates from the same event. They are passed unchanged to the
     * listener's showPopup and showSearchResult calls.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0

    // UI flags
    private var longClickEnabled = false
    /**
     * Becomes true once highlightVisibleViews has reported its first selected part with showPopup,
     * so later parts in the same pass use updateHighlight instead. onLongClick sets it back to
     * false after the pass.
     */
    private var hasHighlight = false
    /**
     * Stored by bindSlideShow and passed as the flag to applyAlignment.
     */
    private var isCentered = false
    /**
     * Stored by bindSlideShow and used by applyLineSpacing together with lineSpacing.
     */
    private var isBold = false
    /**
     * A value of -1.0f means no spacing has been bound, and applyLineSpacing only acts when the
     * value is above it.
     */
    private var lineSpacing = -1.0f

    // Config
    private var themeMode = 0
    /**
     * Picks the default selection color through ViewUtils.highlightColorForDesign and the
     * saved-highlight color through ViewUtils.getHighlightColor.
     */
    private var appDesignType: DesignVariant = DesignVariant.DESIGN_1
    /**
     * Holds the color for the next selection. onLongClick, applyHighlightColor and
     * findHighlightTarget replace it. resetSelectionState compares each text view's default
     * selection color against it to decide which cursors to reactivate.
     */
    private var highlightColor = HighlightColors.lightBlue

    // View & data references
    private val binding: PageRowSlideshowBinding = PageRowSlideshowBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    /**
     * The text view that holds the active cursor selection. isSelectionActive reads it, and
     * onTextBound receives it. applyHighlight clears it.
     */
    private var selectedView: SelectableTextView? = null
    /**
     * Set only when bindSlideShow receives a non-null element. Until then getElement throws, and
     * the media checks in highlightVisibleViews and applyHighlightToGroup never match.
     */
    private var element: BoxElement? = null
    /**
     * Supplies the theme mode, the style and TTS configs, the accessibility helpers, the note
     * indicators and the adapter position. Every use is null-safe except getElement's sibling
     * field.
     */
    private var adapter: BaseHolder? = null

    // Listeners
    private var textSelectionListener: HighlightListener? = null
    /**
     * When this listener is set, boundary events go to its onTextBound instead of the
     * HighlightListener's hasHighlight. setSelectedView also reports every selection change to it.
     */
    private var customHighlightListener: SelectableTextListener? = null
    /**
     * Read by setDefaultColorAndListener during bindSlideShow, so it reaches the text views only
     * if it is set before binding.
     */
    private var highlightConfig: HighlightConfig? = null

    /**
     * Highlights all visible leaf views recursively and reports the selection to the listener.
     */
    private fun highlightVisibleViews(viewGroup: ViewGroup) {
        // This flag is true only when this call's own loop issued showPopup. Each recursive call
        // has its own copy, so clearSelection fires at the nesting level that opened the popup.
        var shouldClearSelection = false

        // Children are walked depth-first, and a nested group is finished before its next sibling.
        // The showPopup and updateHighlight calls therefore follow layout order.
        for (i in 0..<viewGroup.getChildCount()) {
            val child = viewGroup.getChildAt(i)

            when {
                // Groups are recursed into whatever their own visibility is; only leaf views are
                // checked for VISIBLE.
                child is ViewGroup -> highlightVisibleViews(child)

                child.visibility == VISIBLE -> {
                    // The comparison is case-sensitive, so slideshowType must equal the constant
                    // exactly. A null element or a null type gives false.
                    val isSlideShow = (child is ImageView) &&
                            binding.thumbnail != null &&
                            child.id == binding.thumbnail!!.id &&
                            element?.slideshowType.equals(IMAGE_SLIDESHOW)

                    // This check is skipped once the image case matched, and it needs the bound
                    // type to be exactly VIDEO_SLIDESHOW.
                    val isVideoThumb = !isSlideShow && binding.videoThumbnail != null &&
                            child.id == binding.videoThumbnail!!.id &&
                            element?.slideshowType.equals(VIDEO_SLIDESHOW)

                    // The media thumbnail is highlighted as a whole: its overlay takes
                    // highlightColor, and the listener gets the block element with offsets 0..0
                    // and empty text.
                    if (isSlideShow || isVideoThumb) {
                        setHighlightBackground(highlightColor)
                        if (hasHighlight) {
                            // A popup is already open from an earlier part of this pass, so this
                            // part extends it with an empty HighlightInfo.
                            textSelectionListener?.updateHighlight(element, HighlightInfo())
                        } else {
                            textSelectionListener?.showPopup(
                                element,
                                0,
                                0,
                                rawTouchX,
                                rawTouchY,
                                "",
                                false,
                                null
                            )
                            // Later parts in this pass, and any sibling recursion, now go through
                            // updateHighlight.
                            hasHighlight = true
                            shouldClearSelection = true
                        }
                    } else if (child is SelectableTextView) {
                        // Each visible text view is selected in full, from 0 to its text length,
                        // in the design's default color and with the adapter's theme mode (1 when
                        // there is no adapter).
                        child.defaultSelectionColor = ViewUtils.highlightColorForDesign(appDesignType)
                        child.setThemeMode(adapter?.mode ?: 1)

                        // All-caps is switched off only for the duration of the selection call and
                        // then restored. Both branches add the same full-length selection.
                        if (child.isAllCaps()) {
                            child.setAllCaps(false)
                            child.addSelectionWithDefaultColorAndLength(
                                0,
                                child.getText().toString().length,
                                false,
                                false
                            )
                            child.setAllCaps(true)
                        } else {
                            child.addSelectionWithDefaultColorAndLength(
                                0,
                                child.getText().toString().length,
                                false,
                                false
                            )
                        }

                        // This local shadows the class field. It is the text view's own tagged
                        // element, set by bindSlideShow or bindTextElement, and it is null when
                        // the tag is missing or has another type.
                        val element = (child.getTag(R.string.tag_element) as? ContentBase)

                        // The info covers the whole text. For "Photo credit" the offsets are 0..12
                        // and the highlight text is the full string.
                        if (hasHighlight) {
                            val info = HighlightInfo().apply {
                                setStartOffsetValue(0)
                                setEndOffsetValue(child.getText().toString().length)
                                setHighlightText(child.getText().toString())
                            }

                            ViewUtils.applyTextSelection(element, child)
                            textSelectionListener?.updateHighlight(element, info)
                        } else {
                            // The element records the view's typeface style before the popup
                            // opens, so the first popup carries it.
                            element?.setPosition(ViewUtils.getTypefaceStyle(child))
                            textSelectionListener?.showPopup(
                                element,
                                0,
                                child.getText().toString().length,
                                rawTouchX,
                                rawTouchY,
                                child.getText().toString(),
                                false,
                                child.getText()
                            )

                            // The first text part opened the popup, so later parts only update it.
                            hasHighlight = true
                            shouldClearSelection = true
                        }
                    }
                }
            }
        }
        // This runs after the loop, once this level has finished reporting all its parts.
        if (shouldClearSelection) textSelectionListener?.clearSelection()
    }

    /**
     * Binds a text element to the given view, hiding the view when there is no element or its text is blank.
     */
    private fun bindTextElement(holder: BaseHolder?, element: Element2?, textView: MathMlTextView?) {
        // The child element takes the owning BoxElement's resource id before binding, so the tag
        // set below carries the block's id.
        if (element != null) {
            element.setResourceid(this.element?.getResourceid())
            // Elements that are not TextElement2 pass null text through the conversion and
            // formatting. Such a view keeps its previous visibility, because the visibility branch
            // below only runs for TextElement2.
            val orignalText = ViewUtils.convertFootnotesFor(
                (if (element is TextElement2) element.getText() else null),
                holder?.ttsConfig
            )
            var formatted = ViewUtils.buildSpannableFromHtml(
                context,
                orignalText,
                null,
                holder?.styleConfig,
                holder?.mode ?: 0,
                holder?.design
            )
            if (textView != null) {
                // Links keep working through LinkMovementMethod but are drawn transparent, so they
                // look like plain text.
                textView.setLinkTextColor(Color.TRANSPARENT)
                textView.setMovementMethod(LinkMovementMethod.getInstance())
                textView.setText(formatted, TextView.BufferType.SPANNABLE)

                if (element is TextElement2) {
                    textView.setResourceId(element.getResourceid())
                    // Null text counts as not blank, so the view is shown with empty content
                    // rather than hidden.
                    val isBlank = element.getText()?.let { it.isBlank() } ?: false
                    if (isBlank) {
                        textView.setVisibility(GONE)
                    } else {
                        textView.setVisibility(VISIBLE)
                        // List-marker text is applied only to shown views, under the holder-type
                        // label "TextViewHolder".
                        holder?.setListMarkerText(null, textView, element, "TextViewHolder")
                    }
                }
            }
            // highlightVisibleViews, startHighlightSelection and applyHighlightToGroup read this
            // tag back to map the text view to its element.
            textView?.setTag(R.string.tag_element, element)
        } else {
            // A null element hides the view; its text and tag stay as they were.
            textView?.setVisibility(GONE)
        }
    }

    /**
     * Updates the content description for accessibility purposes for image and video slides.
     *
     * @param children  [Element2] List of child elements for the slide view.
     * @param iconText  The slideshow type of the element.
     */
    private fun updateContentDescription(children: MutableList<Element2?>?, iconText: String) {
        // Starts with the gallery label for the slideshow type, matched without regard to case.
        // Any other type leaves the label empty.
        val contentDescription = StringBuilder()
        if (IMAGE_SLIDESHOW.equals(iconText, true)) {
            contentDescription.append(getContext().getString(R.string.cite_accessibility_image_gallery))
        } else if (VIDEO_SLIDESHOW.equals(iconText, true)) {
            contentDescription.append(getContext().getString(R.string.cite_accessibility_video_gallery))
        }

        // Appends the text of at most the first two children, the same ones bindSlideShow shows as
        // the two headers, each after a space. Blank or non-text children are skipped. Example: an
        // image slideshow whose children are "Coral reefs" and a blank text gives the
        // image-gallery label plus " Coral reefs".
        if (children != null && !children.isEmpty()) {
            if (children[0] is TextElement2) {
                if (!(children[0] as TextElement2).getText().isNullOrBlank()) {
                    contentDescription.append(" " + (children[0] as TextElement2).getText())
                }
            }
            if (children.size > 1 && children[1] is TextElement2) {
                if (!(children[1] as TextElement2).getText().isNullOrBlank()) {
                    contentDescription.append(" " + (children[1] as TextElement2).getText())
                }
            }
        }

        // The same description goes to all four media views, whichever container is currently
        // visible.
        val description = contentDescription.toString()
        adapter?.setAccessibilityDescription(binding.thumbnail, description)
        adapter?.setAccessibilityDescription(binding.interactiveOverlay, description)
        adapter?.setAccessibilityDescription(binding.videoThumbnail, description)
        adapter?.setAccessibilityDescription(binding.interactiveOverlayVideo, description)
    }

    /**
     * Colors the overlay of whichever thumbnail container is visible, checking the image one
     * first. When neither is visible, nothing changes.
     */
    private fun setHighlightBackground(color: Int) {
        if (binding.thumbnailContainer.visibility == VISIBLE) {
            binding.highlightImageThumbnail.visibility = VISIBLE
            binding.highlightImageThumbnail.setBackgroundColor(color)
        } else if (binding.videoThumbnailContainer.visibility == VISIBLE) {
            binding.highlightVideoThumbnail.visibility = VISIBLE
            binding.highlightVideoThumbnail.setBackgroundColor(color)
        }
    }

    /**
     * Selects a short range starting at the given touch position inside the given SelectableTextView
     * and returns its highlight info, or null when no offset is found at that position.
     */
    private fun selectWordAt(x: Int, y: Int, view: SelectableTextView): HighlightInfo? {
        // The result is -1 when no character lies under the point, and any other value becomes the
        // selection start. startHighlightSelection passes 0,0 to start at the view's top-left
        // offset.
        val offsetForPosition = view.getOffsetForPaddedCoordinates(x, y)
        if (offsetForPosition > -1) {
            val info: HighlightInfo = HighlightInfo()
            var startOffset = offsetForPosition
            // Initial selection spans five characters, clamped to the text length
            var endOffset = offsetForPosition + 5
            val lastIndex = view.getText().length

            // Empty text gives a 0..0 range and sets no cursor selection.
            if (lastIndex == 0) {
                startOffset = 0
                endOffset = 0
            } else if (endOffset >= lastIndex) {
                endOffset = lastIndex
                view.setCursorSelection(startOffset, endOffset)
            } else {
                view.setCursorSelection(startOffset, endOffset)
            }

            info.setEndOffsetValue(endOffset)
            info.setStartOffsetValue(startOffset)
            val selectedText = view.getText().toString().substring(0, endOffset)
            info.setHighlightText(selectedText)
            return info
        }
        return null
    }

    /**
     * Every selection change made here passes through this method so the custom listener hears of
     * it. A null view is passed on too.
     */
    private fun setSelectedView(view: SelectableTextView?) {
        selectedView = view
        customHighlightListener?.let { listener ->
            listener.onTextSelected(view)
        }
    }

    /**
     * Clears the image's highlight tag if it matches the given highlight's ID.
     */
    private fun clearImageHighlightIfMatches(imageView: ImageView?, highlight: CITHighlight?): Boolean {
        // applyHighlightToGroup tags the thumbnail with the highlight id string; a tag of any
        // other type becomes null. If both the tag and the id are null, they count as a match.
        val matches =
            (imageView?.getTag(R.string.highlight_tag) as? String).equals(highlight?.getId())
        if (matches) {
            imageView?.setTag(R.string.highlight_tag, null)
        }
        return matches
    }

    /**
     * Scans binding.slideShowView's children that come after currentView. A null currentView, or
     * one that is not a direct child, gives index -1, so the scan starts at child 0. Example: if
     * the children were [linearHeader, thumbnailContainer, caption] and currentView is header1
     * inside linearHeader, the scan starts at linearHeader and returns header2 when it is visible.
     * Otherwise it moves on to the thumbnail.
     */
    private fun findNextVisibleView(currentView: View?): View? {
        val container = binding.slideShowView
        if (container != null) {
            val currentIndex: Int = container.indexOfChild(currentView)
            // The scan only runs when at least one child follows currentView; with the last child
            // or an empty container the result is null.
            if (currentIndex < (container.getChildCount() - 1)) {
                for (i in (currentIndex + 1)..<container.getChildCount()) {
                    val child = container.getChildAt(i)
                    if (child.visibility == VISIBLE) {
                        // Inside the header row the search begins after currentView, or at its
                        // first child when currentView is not in the row. If no visible text view
                        // is found there, the outer loop goes on to later children.
                        if (binding.linearHeader != null && child.id == binding.linearHeader!!.id) {
                            val root = binding.linearHeader
                            if (root != null) {
                                for (j in (root.indexOfChild(currentView) + 1)..<root.getChildCount()) {
                                    val sub = root.getChildAt(j)
                                    if (sub.visibility == VISIBLE && sub is SelectableTextView) {
                                        return sub
                                    }
                                }
                            }
                        } else if (binding.thumbnailContainer != null && child.id == binding.thumbnailContainer.id) {
                            // A visible media container yields its image view, not the container,
                            // so callers test for ImageView.
                            return binding.thumbnail
                        } else if (binding.videoThumbnailContainer != null && child.id == binding.videoThumbnailContainer.id) {
                            return binding.videoThumbnail
                        } else if (child is SelectableTextView) {
                            return child
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Continues a cross-view highlight into view. The view is colored with highlightColor, a
     * selection is opened at its first offset, and it is reported with lastView's selected text as
     * the previous text. view must be non-null, because the !! below throws otherwise.
     */
    private fun startHighlightSelection(view: SelectableTextView?, lastView: SelectableTextView?) {
        view?.setDefaultSelectionColor(highlightColor)
        view?.setThemeMode(adapter?.mode ?: 1)

        val info = selectWordAt(0, 0, view!!)
        setSelectedView(view)

        // Both previous values are set only when selectWordAt returned info. lastView's range is
        // put in ascending order because a backward drag leaves start after end.
        lastView?.let { last ->
            info?.let {
                val previousText = last.getText().toString().substring(
                    minOf(last.getCursorSelection().getStart(), last.getCursorSelection().getEnd()),
                    maxOf(last.getCursorSelection().getStart(), last.getCursorSelection().getEnd())
                )
                it.setPreviousHighlightText(previousText)
            }
            info?.previousEndOffsetValue = maxOf(last.getCursorSelection().getStart(), last.getCursorSelection().getEnd())
        }

        // The tagged element, or null, is what the listener receives along with the info.
        val element = view.getTag(R.string.tag_element) as? ContentBase
        ViewUtils.applyTextSelection(element, view)
        textSelectionListener?.updateHighlight(element, info)
    }

    /**
     * resourceIds lists the ids a saved highlight spans. A view matching the first id holds the
     * start offset, and one matching the last id holds the end offset; which of the two it matches
     * picks the painted range. The list must not be empty or the indexing throws. The result is
     * true when this view holds the highlight's end. Ids are compared without regard to case.
     */
    private fun applyHighlightToTextView(
        highlight: CITHighlight,
        resourceIds: MutableList<String?>,
        view: SelectableTextView,
        resourceId: String?
    ): Boolean {
        val color = ViewUtils.getHighlightColor(highlight, appDesignType, themeMode)
        view.setDefaultSelectionColor(color)
        view.setThemeMode(themeMode)
        view.setCursorActive(false)
        var bothEndsMatch = false

        when {
            // The highlight begins and ends in this view. Example: start 4 and end 10 paint 6
            // characters from offset 4, with the note flag carried over.
            resourceId.equals(resourceIds[0], true) &&
            resourceId.equals(resourceIds[resourceIds.size - 1], true) -> {
                view.removeSelection(highlight.getStartOffsetValue(), highlight.getEndOffsetValue())
                view.addSelectionWithDefaultColorAndLength(
                    highlight.getStartOffsetValue(),
                    highlight.getEndOffsetValue() - highlight.getStartOffsetValue(),
                    highlight.isNoteAdded(),
                    false
                )
                bothEndsMatch = true
            }

            // The highlight begins here and continues, so it paints from start to the end of the
            // text, always without the note flag.
            resourceId.equals(resourceIds[0], true) &&
            !resourceId.equals(resourceIds[resourceIds.size - 1], true) -> {
                view.removeSelection(highlight.getStartOffsetValue(), view.getText().length)
                view.addSelectionWithDefaultColorAndLength(
                    highlight.getStartOffsetValue(),
                    view.getText().length - highlight.getStartOffsetValue(),
                    false,
                    false
                )
            }

            // The highlight ends here, so it paints from 0 to the end offset and carries the note
            // flag.
            !resourceId.equals(resourceIds[0], true) &&
            resourceId.equals(resourceIds[resourceIds.size - 1], true) -> {
                view.removeSelection(0, highlight.getEndOffsetValue())
                view.addSelectionWithDefaultColorAndLength(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), false)
                bothEndsMatch = true
            }

            else -> {
                view.removeSelection(0, view.getText().length)
                view.addSelectionWithDefaultColorAndLength(0, view.getText().length, false, false)
            }
        }

        // The tag is replaced by the detail list from BaseHolder.updateHighlightDetails, which
        // getHighlightId later reads back as a List<HighlightDetail>.
        view.setTag(
            R.string.highlight_tag,
            BaseHolder.updateHighlightDetails(view, highlight, appDesignType, themeMode)
        )
        return bothEndsMatch
    }

    /**
     * Recurses through every nested group. Each leaf is checked against every selected resource
     * id. Media thumbnails match on the bound element's className, and text views match on their
     * tagged element's resource id.
     */
    private fun applyHighlightToGroup(parent: ViewGroup?, highlight: CITHighlight) {
        if (parent != null) {
            for (j in 0..<parent.getChildCount()) {
                if (parent.getChildAt(j) is ViewGroup) {
                    applyHighlightToGroup(parent.getChildAt(j) as ViewGroup, highlight)
                } else {
                    for (resourceId in highlight.getSelectedResourceIds()) {
                        if (resourceId != null) {
                            // The image thumbnail qualifies only while its container is visible,
                            // so a video block never paints the image frame.
                            val isThumbnailTarget =
                                (parent.getChildAt(j) is ImageView) && binding.thumbnailContainer.visibility ==
                                VISIBLE && binding.thumbnail != null && parent.getChildAt(j).id == binding.thumbnail!!.id

                            if (isThumbnailTarget && element?.className == resourceId) {
                                // Padding of 12 on each side lets the frame's background color
                                // show as a border around the image. updateHighlights sets the
                                // padding back to 0 and clears the background.
                                binding.frameImageViewHolder?.setPadding(12, 12, 12, 12)
                                binding.frameImageViewHolder?.setBackgroundColor(
                                    ViewUtils.getHighlightColor(highlight, appDesignType, themeMode)
                                )
                                // The id tag is what onLongClick and updateHighlights read back to
                                // find this highlight on the image.
                                binding.thumbnail?.setTag(R.string.highlight_tag, highlight.getId())

                                // A note indicator is requested only when vertical bars are
                                // enabled and the highlight has a note. The first value of the
                                // count pair is passed as the previous count and the second as the
                                // next count.
                                if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded()) {
                                    val counts = ViewUtils.countVisibleChildren(
                                        binding.slideShowView,
                                        binding.frameImageViewHolder
                                    )
                                    val previousCount = counts.first
                                    val nextCount = counts.second
                                    val superContainer = adapter?.getSuperContainer()

                                    // Without a super container, the indicator is requested with
                                    // null hierarchy info.
                                    val hInfo = if (superContainer != null) {
                                        ViewHierarchyInfo(
                                            superContainer,
                                            binding.frameImageViewHolder,
                                            parent.getChildAt(j) as ImageView,
                                            nextCount,
                                            previousCount,
                                            binding.rootContainer
                                        )
                                    } else {
                                        null
                                    }

                                    adapter?.showNoteIndicator(highlight, hInfo, resourceId)
                                }
                                // Moves to the next resource id, so the text-view check below is
                                // skipped for this match.
                                continue
                            }

                            // This mirrors the image case, using the video container and its
                            // highlight frame.
                            val isVideoTarget =
                                (parent.getChildAt(j) is ImageView) && binding.videoThumbnailContainer.visibility ==
                               VISIBLE && binding.videoThumbnail != null && parent.getChildAt(j).id ==
                              binding.videoThumbnail!!.id

                            if (isVideoTarget && element?.className == resourceId) {
                                binding.frameImageViewHolderHighlight?.setPadding(12, 12, 12, 12)
                                binding.frameImageViewHolderHighlight?.setBackgroundColor(
                                    ViewUtils.getHighlightColor(highlight, appDesignType, themeMode)
                                )
                                binding.videoThumbnail?.setTag(R.string.highlight_tag, highlight.getId())

                                if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded()) {
                                    val counts = ViewUtils.countVisibleChildren(
                                        binding.slideShowView,
                                        binding.frameImageViewHolderHighlight
                                    )
                                    val previousCount = counts.first
                                    val nextCount = counts.second
                                    val superContainer = adapter?.getSuperContainer()

                                    val hInfo = if (superContainer != null) {
                                        ViewHierarchyInfo(
                                            superContainer,
                                            binding.frameImageViewHolderHighlight,
                                            parent.getChildAt(j) as ImageView,
                                            nextCount,
                                            previousCount,
                                            binding.rootContainer
                                        )
                                    } else {
                                        null
                                    }

                                    adapter?.showNoteIndicator(highlight, hInfo, resourceId)
                                }
                                continue
                            }

                            // A text leaf is painted only when its tagged element's resource id
                            // equals this id exactly; the range is then chosen inside
                            // applyHighlightToTextView.
                            if (parent.getChildAt(j) is SelectableTextView) {
                                val textView = parent.getChildAt(j) as SelectableTextView
                                val element = textView.getTag(R.string.tag_element)

                                (element as? ContentBase)?.getResourceid()?.let { elementResourceId ->
                                    if (elementResourceId == resourceId) {
                                        val resourceIds = highlight.getSelectedResourceIds()
                                        applyHighlightToTextView(highlight, resourceIds, textView, elementResourceId)
                                        if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded()) {
                                            val superContainer = adapter?.getSuperContainer()
                                            // Text note indicators carry no frame and zero counts,
                                            // only the text view itself.
                                            val hInfo = if (superContainer != null) {
                                                ViewHierarchyInfo(
                                                    superContainer,
                                                    null,
                                                    textView,
                                                    0, 0, null
                                                )
                                            } else {
                                                null
                                            }
                                            adapter?.showTextNoteIndicator(highlight, hInfo, elementResourceId)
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
     * Null views are skipped. This view becomes the text view's click, long-click, touch and
     * cursor-state listener, which is how onTouch coordinates reach onClick and onLongClick.
     */
    private fun setDefaultColorAndListener(view: SelectableTextView?) {
        view?.let {
            it.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(appDesignType))
            it.setThemeMode(adapter?.mode ?: 1)
            it.setOnLongClickListener(this)
            it.setOnClickListener(this)
            it.setOnTouchListener(this)
            it.setOnCursorStateChangedListener(this)
            it.setElemetType(adapter?.elementType ?: 0)
            it.setAppDesignType(appDesignType)
            it.setHighlightConfig(highlightConfig)
        }
    }

    /**
     * Loads getCaptionText3 into thumbnail through Glide with full disk caching and a placeholder.
     * Both callbacks return false, so Glide still sets the image or the error state itself. On
     * success the listener is asked to show its selection and the overlay icon is tinted.
     */
    private fun loadThumbnail(element: BoxElement?, thumbnail: ImageView, interactiveOverlay: ImageView) {
        if (!TextUtils.isEmpty(element?.getCaptionText3())) {
            Glide.with(getContext())
                .load(element?.getCaptionText3())
                .placeholder(R.drawable.img_placeholder_thumbnail)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        textSelectionListener?.showSelection(adapter)
                        ViewUtils.tintImageView(interactiveOverlay)
                        return false
                    }
                }).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(thumbnail)
            // The thumbnail is made visible right away, before the load completes, and the
            // placeholder shows meanwhile.
            thumbnail.setVisibility(VISIBLE)
        } else {
            // When there is no caption text, the style config's note text for the element is
            // stored through setCaptionText4. The load is then tried again, and the thumbnail is
            // tagged with that text.
            val altText = adapter?.styleConfig?.getNoteText(element)
            if (altText != null && !altText.isBlank()) {
                element?.setCaptionText4(altText)
                loadThumbnail(element, thumbnail, interactiveOverlay)
                thumbnail.setTag(R.string.img_src, altText)
            } else {
                // With no alternate text either, only the placeholder is shown.
                ViewUtils.showPlaceholder(context, thumbnail, R.drawable.img_placeholder_thumbnail)
            }
        }
    }

    /**
     * Does nothing while lineSpacing still holds its -1.0f default. bindSlideShow stores the value
     * but does not call this method, so callers invoke it after binding.
     */
    fun applyLineSpacing() {
        if (lineSpacing > -1.0f) {
            ViewUtils.applyTextScale(binding.header1, lineSpacing, isBold)
            ViewUtils.applyTextScale(binding.header2, lineSpacing, isBold)
            ViewUtils.applyTextScale(binding.caption, lineSpacing, isBold)
            ViewUtils.applyTextScale(binding.pageNumber, lineSpacing, isBold)
            ViewUtils.applyTextScale(binding.creditSource, lineSpacing, isBold)
        }
    }

    /**
     * Passes the isCentered flag bound in bindSlideShow to each of the five text views, so it
     * takes effect only when called after binding.
     */
    fun applyAlignment() {
        ViewUtils.setAllCapsRecursive(binding.header1, isCentered)
        ViewUtils.setAllCapsRecursive(binding.header2, isCentered)
        ViewUtils.setAllCapsRecursive(binding.caption, isCentered)
        ViewUtils.setAllCapsRecursive(binding.pageNumber, isCentered)
        ViewUtils.setAllCapsRecursive(binding.creditSource, isCentered)
    }

    /**
     * Ignored unless long-press selection is enabled. The search starts with currentView null, so
     * the first visible candidate in the container is taken. A text view starts a new selection
     * that carries newView's selected text as the previous text.
     */
    fun applyHighlightColor(newView: SelectableTextView?, color: Int) {
        if (!longClickEnabled) return

        this.highlightColor = color
        val nextView = findNextVisibleView(currentView = null)

        // Any other result, including null, leaves everything unchanged apart from the stored
        // color.
        when (nextView) {
            is SelectableTextView -> {
                startHighlightSelection(nextView, newView)
            }

            is ImageView -> {
                setHighlightBackground(color)
                val info = HighlightInfo()
                val selection = newView?.getCursorSelection()
                // Ascending bounds keep substring valid for a backward selection. Without a view
                // or a selection, the previous text is null.
                info.setPreviousHighlightText(
                    if (newView != null && selection != null) {
                        newView.getText().toString().substring(minOf(selection.start, selection.end), maxOf(selection.start, selection.end))
                    } else {
                        null
                    }
                )
                textSelectionListener?.updateHighlight(element, info)

                // Looks for the next view after the visible media's frame holder. Only a text view
                // result opens a selection; an image result is ignored.
                val thumbnailContainer = findNextVisibleView(
                    currentView = if (binding.thumbnailContainer.visibility ==
                        VISIBLE) binding.frameImageViewHolder else binding.frameImageViewHolderHighlight
                )

                if (thumbnailContainer != null) {
                    if (thumbnailContainer is SelectableTextView) {
                        startHighlightSelection(thumbnailContainer, lastView = null)
                    }
                } else {
                    // Nothing follows the media, so the highlight ends here. The custom listener
                    // gets onTextBound; otherwise hasHighlight gets the adapter position, offset 0
                    // and empty text.
                    if (customHighlightListener != null) {
                        customHighlightListener?.onTextBound(this, selectedView)
                    } else {
                        adapter?.let { ad ->
                            val position = ad.adapterPosition
                            textSelectionListener?.hasHighlight(position, 0, "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the color even when there is no adapter; in that case the result is null. Only a text
     * view result becomes selectedView.
     */
    fun findHighlightTarget(lastResourceId: String, highlightColor: Int, startOffset: Int, endOffset: Int): View? {
        this.highlightColor = highlightColor

        val view = adapter?.applyHighlightToView(
            binding.slideShowView,
            lastResourceId,
            highlightColor,
            startOffset,
            endOffset
        )

        (view as? SelectableTextView)?.let { stv ->
            selectedView = stv
        }

        return view
    }

    /**
     * When vertical bars are on, existing note indicators are removed before repainting, because
     * applyHighlightToGroup adds them again. selectedView is cleared even for a null highlight.
     */
    fun applyHighlight(highlight: CITHighlight?) {
        if (highlight != null) {
            if (VerticalBarRenderer.isEnabled() && adapter?.getNoteIndicatorContainer() != null) {
                adapter?.getNoteIndicatorContainer()?.removeAllViews()
            }

            applyHighlightToGroup(binding.slideShowView, highlight)
        }

        selectedView = null
    }

    /**
     * False when no text view is selected.
     */
    val isSelectionActive: Boolean get() = selectedView?.isCursorActive() ?: false

    /**
     * Always records view as selected, but acts further only once the cursor has reached the end
     * of view's text. The highlight then moves on to the next visible part, or it is closed when
     * none follows.
     */
    override fun onCursorStateChanged(
        view: SelectableTextView,
        x: Int,
        y: Int,
        leftHandle: Int,
        rightHandle: Int
    ) {
        setSelectedView(view)

        if (view.isCursorAtEnd()) {
            val nextView = findNextVisibleView(view)

            if (nextView != null) {
                // The old view's cursor is deactivated before the selection moves to the next
                // view.
                view.setCursorActive(false)

                when (nextView) {
                    is SelectableTextView -> {
                        startHighlightSelection(nextView, view)
                    }
                    is ImageView -> {
                        // Any other image view among the candidates is ignored.
                        val isImageOverlay = binding.thumbnail != null &&
                                nextView.id == binding.thumbnail!!.id
                        val isVideoOverlay = binding.videoThumbnail != null &&
                                nextView.id == binding.videoThumbnail!!.id

                        if (isImageOverlay || isVideoOverlay) {
                            setHighlightBackground(highlightColor)
                            val text = view.getText().toString()
                            val info = HighlightInfo()

                            val selectionStart = view.getCursorSelection().getStart()
                            val selectionEnd   = view.getCursorSelection().getEnd()
                            info.setStartOffsetValue(selectionStart)

                            // Always pass ascending args to substring()
                            info.setPreviousHighlightText(
                                text.substring(
                                    if (selectionStart < selectionEnd) selectionStart else selectionEnd,
                                    if (selectionEnd > selectionStart) selectionEnd else selectionStart
                                )
                            )
                            // The end offset is the full text length, while previousEndOffsetValue
                            // keeps the raw cursor end. Example: with a 20-character text and
                            // cursor 5..12, the start is 5, the previous text is characters 5 to
                            // 12, the end is 20 and the previous end is 12.
                            info.setEndOffsetValue(text.length)
                            info.previousEndOffsetValue = view.getCursorSelection().getEnd()
                            textSelectionListener?.updateHighlight(element, info)

                            // Try to continue highlighting in the view after the media element
                            val next = findNextVisibleView(
                                if (binding.thumbnailContainer.visibility == VISIBLE)
                                    binding.thumbnailContainer else binding.videoThumbnailContainer
                            )

                            // Only a text view after the media continues the highlight. An image
                            // result stops it without reporting a boundary.
                            if (next != null) {
                                if (next is SelectableTextView) {
                                    startHighlightSelection(next, null)
                                }
                            } else {
                                // The adapter fallback runs when the left side yields null, as it
                                // does when no custom listener is set.
                                customHighlightListener?.onTextBound(this, selectedView)
                                    ?: adapter?.let { ad ->
                                        textSelectionListener?.hasHighlight(ad.getAdapterPosition(), 0, "")
                                    }
                            }
                        }
                    }
                }
            } else {
                // --- No next view: close out this highlight ---
                view.setCursorActive(false)
                // The cursor ends are put in order because a selection dragged backwards has its
                // start after its end.
                val start = view.getCursorSelection().getStart()
                val end   = view.getCursorSelection().getEnd()
                val min = if (start < end) start else end
                val max = if (end > start) end else start

                customHighlightListener?.onTextBound(this, selectedView)
                    ?: adapter?.let { ad ->
                        textSelectionListener?.let { listener ->
                            val selectedText = view.getText().toString().substring(min, max)
                            // Example: cursor 9..3 gives min 3 and max 9, so hasHighlight receives
                            // offset 9 and the text in range 3..9.
                            listener.hasHighlight(ad.getAdapterPosition(), max, selectedText)
                        }
                    }
            }
        }
    }

    /**
     * Looks up a saved highlight whose range equals the selection exactly (null when there is
     * none) and asks the listener for the selection menu at x,y with that range and text.
     */
    override fun onTextSelectionChanged(view: SelectableTextView, x: Int, y: Int, showCount: Boolean) {
        val start = view.getCursorSelection().getStart()
        val end   = view.getCursorSelection().getEnd()
        val min = if (start < end) start else end
        val max = if (end > start) end else start

        textSelectionListener?.let { listener ->
            listener.showSelectionMenu(
                getHighlightId(view, min, max),
                min, max,
                x, y,
                false,
                view.getText().toString().substring(min, max),
                showCount
            )
        }
    }

    /**
     * Only direct SelectableTextView children of slideShowView are visited. Each has this
     * highlight's range cleared when the adapter returns a detail for it, and its default color
     * and theme are reset either way. The matching media frame then loses its border.
     */
    fun updateHighlights(highlight: CITHighlight) {
        val layout: ViewGroup? = binding.slideShowView
        if (layout != null) {
            for (i in 0..<layout.getChildCount()) {
                var detail: HighlightDetail? = null

                if (layout.getChildAt(i) != null && layout.getChildAt(i) is SelectableTextView) {
                    val child = layout.getChildAt(i) as SelectableTextView

                    if (adapter != null) {
                        // A null detail leaves the text's selections untouched.
                        detail = adapter?.removeHighlightDetail(child, highlight)
                    }

                    if (detail != null) {
                        child.removeSelection(
                            detail.getStartCharacterOffset(),
                            detail.getEndCharacterOffset()
                        )
                    }

                    child.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(appDesignType))
                    child.setThemeMode(adapter?.mode ?: 1)
                }
            }

            // The video frame is checked only when the image container is not visible.
            if (binding.thumbnailContainer.visibility == VISIBLE) {
                if (clearImageHighlightIfMatches(binding.thumbnail, highlight)) {
                    binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
                    binding.frameImageViewHolder?.setBackground(null)
                }
            } else if (clearImageHighlightIfMatches(binding.videoThumbnail, highlight)) {
                binding.frameImageViewHolderHighlight?.setPadding(0, 0, 0, 0)
                binding.frameImageViewHolderHighlight?.setBackground(null)
            }
        }
    }

    /**
     * The tag must be null or a List<HighlightDetail>, as set by applyHighlightToTextView, because
     * the cast is unchecked. The result is the id whose offsets equal the range exactly; when
     * several match, the last one wins, and null is returned when none match.
     */
    protected fun getHighlightId(
        view: SelectableTextView,
        startOffset: Int,
        endOffset: Int
    ): String? {
        var output: String? = null
        val list = view.getTag(R.string.highlight_tag) as List<HighlightDetail>?

        if (list != null) {
            for (detail in list) {
                if (detail.getStartCharacterOffset() == startOffset &&
                    detail.getEndCharacterOffset() == endOffset
                ) {
                    output = detail.getHighlightId()
                }
            }
        }
        return output
    }

    /**
     * Hides both media overlays. It then reactivates the cursor on each text view whose default
     * color equals highlightColor, both directly in the container and one level inside the header
     * row.
     */
    fun resetSelectionState() {
        binding.highlightImageThumbnail?.setVisibility(GONE)
        binding.highlightVideoThumbnail?.setVisibility(GONE)

        val layout: ViewGroup? = binding.slideShowView
        if (layout != null) {
            for (i in 0..<layout.getChildCount()) {
                if (layout.getChildAt(i) != null &&
                    layout.getChildAt(i) is SelectableTextView &&
                    (layout.getChildAt(i) as SelectableTextView).getDefaultSelectionColor() ==
                    highlightColor
                ) {
                    (layout.getChildAt(i) as SelectableTextView).setCursorActive(true)
                } else if (layout.getChildAt(i) != null &&
                    layout.getChildAt(i).id == R.id.linearHeader
                ) {
                    val root = layout.getChildAt(i) as LinearLayout
                    for (k in 0..<root.getChildCount()) {
                        if (root.getChildAt(k) != null &&
                            root.getChildAt(k) is SelectableTextView &&
                            (root.getChildAt(k) as SelectableTextView).getDefaultSelectionColor() ==
                            highlightColor
                        ) {
                            (root.getChildAt(k) as SelectableTextView).setCursorActive(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignored while AppState.isActive is false. The offset comes from the coordinates onTouch
     * stored for this same gesture.
     */
    override fun onClick(view: View) {
        if (!AppState.isActive) return

        if (view is SelectableTextView) {
            view.setHighlightColor(Color.TRANSPARENT)

            val offset = view.getOffsetForCoordinates(touchX, touchY)
            val selection = view.getSelectionAt(offset)

            // A tap inside a painted selection reports that range. The flag is true when the
            // range's color differs from the design's default selection color, and false when it
            // matches.
            if (selection.offsetInSelection(offset)) {
                val start = selection.getStart()
                val end = selection.getEnd()
                val min = if (start < end) start else end
                val max = if (end > start) end else start

                if (view.getSelectionColor(min, max) !=
                        ViewUtils.highlightColorForDesign(appDesignType)
                ) {
                    textSelectionListener?.let { listener ->
                        val highlightId = getHighlightId(view, min, max)
                        listener.showSearchResult(
                            highlightId, rawTouchX, rawTouchY, true,
                            view.getText().toString().substring(min, max)
                        )
                    }
                } else {
                    textSelectionListener?.let { listener ->
                        val highlightId = getHighlightId(view, min, max)
                        listener.showSearchResult(
                            highlightId, rawTouchX, rawTouchY, false,
                            view.getText().toString().substring(min, max)
                        )
                    }
                }

                // With vertical bars on, the comment for the same highlight id is also shown.
                if (VerticalBarRenderer.isEnabled()) {
                    val highlightId = getHighlightId(view, min, max)
                    adapter?.let { adapterRef ->
                        textSelectionListener?.showComment(adapterRef.getAdapterPosition(), highlightId)
                    }
                }
            } else {
                // A tap outside any selection hides the highlights.
                textSelectionListener?.setHighlightsVisible(false)
            }
        }
    }

    /**
     * Returns false when long-press is disabled, so the press is not consumed. Every other path
     * returns true.
     */
    override fun onLongClick(target: View?): Boolean {
        if (!longClickEnabled) return false

        textSelectionListener?.setHighlightsVisible(true)

        when (target) {
            is SelectableTextView -> {
                val offset = target.getOffsetForCoordinates(touchX, touchY)
                val selection = target.getSelectionAt(offset)
                val isOnNotesHighlight = selection.offsetInSelection(offset)
                val element = target.getTag(R.string.tag_element) as? ContentBase

                // A press inside an existing selection, while the adapter is visible, adds a note
                // for that highlight unless it is an instructor note. The press is consumed either
                // way.
                if (isOnNotesHighlight && adapter?.isVisible == true) {
                    val start = selection.getStart()
                    val end = selection.getEnd()
                    val min = if (start < end) start else end
                    val max = if (end > start) end else start

                    val detail = adapter?.getHighlightDetailAt(target, min, max)
                    if (detail != null && !detail.isInstructorNote()) {
                        textSelectionListener?.addNote(adapter?.getCurrentElement(), detail.getHighlightId())
                    }
                    return true
                }

                if (element != null && longClickEnabled) {
                    // A new selection always starts in the design's default color, replacing any
                    // color chosen earlier.
                    highlightColor = ViewUtils.highlightColorForDesign(appDesignType)
                    target.setDefaultSelectionColor(highlightColor)
                    target.setThemeMode(adapter?.mode ?: 1)

                    // The cursor range set by selectWordAt is read back here rather than its
                    // returned info.
                    selectWordAt(touchX, touchY, target)
                    val start = target.getCursorSelection().getStart()
                    val end = target.getCursorSelection().getEnd()
                    val min = if (start < end) start else end
                    val max = if (end > start) end else start

                    element.setPosition(ViewUtils.getTypefaceStyle(target))
                    textSelectionListener?.let { listener ->
                        listener.showPopup(
                            element,
                            min,
                            max,
                            rawTouchX,
                            rawTouchY,
                            target.getText().toString().substring(min, max),
                            true,
                            target.getText()
                        )
                    }

                    // Only after the popup is shown does the view become selectedView and get
                    // reported to the custom listener.
                    setSelectedView(target)
                }
            }
            is ImageView -> {
                // An image tagged with a highlight id reports that highlight while the app state
                // is active. Otherwise the whole block is selected, and hasHighlight is reset so
                // the next pass opens a fresh popup.
                if (target.getTag(R.string.highlight_tag) is String && AppState.isActive) {
                    val highlightId = target.getTag(R.string.highlight_tag) as String
                    textSelectionListener?.showSearchResult(highlightId, rawTouchX, rawTouchY, true, "")
                } else {
                    highlightColor = ViewUtils.highlightColorForDesign(appDesignType)
                    highlightVisibleViews(this)
                    hasHighlight = false
                }
            }
        }
        return true
    }

    /**
     * Records the coordinates on every event and returns false, so click and long-click detection
     * still run.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        touchX = event.getX().toInt()
        touchY = event.getY().toInt()
        rawTouchX = event.getRawX().toInt()
        rawTouchY = event.getRawY().toInt()
        return false
    }

    /**
     * Search matches are marked only on the two headers and the caption, and only when both the id
     * and the adapter exist.
     */
    fun setResourceId(resourceId: String?) {
        if (resourceId != null && adapter != null) {
            adapter?.highlightSearchMatches(binding.header1, resourceId)
            adapter?.highlightSearchMatches(binding.header2, resourceId)
            adapter?.highlightSearchMatches(binding.caption, resourceId)
        }
    }

    /**
     * Applies the spacing at once to three views; it does not change the lineSpacing field that
     * applyLineSpacing reads.
     */
    fun setLineSpacing(spacing: Float) {
        ViewUtils.applyLineSpacing(context, binding.header1, spacing)
        ViewUtils.applyLineSpacing(context, binding.header2, spacing)
        ViewUtils.applyLineSpacing(context, binding.caption, spacing)
    }

    /**
     * Does nothing without reference data or an adapter. The adapter decides whether to fill
     * pageNumber for this block's id and class names.
     */
    fun setCallback(referenceData: PageElementRef?) {
        if (referenceData != null) {
            if (adapter != null) {
                adapter!!.setResourceTextIfMatch(
                    element?.getResourceid(),
                    element?.classNames,
                    referenceData,
                    binding.pageNumber
                )
            }
        }
    }

    /**
     * Must run before the other public methods that rely on element or adapter. With a null
     * element, only the adapter is stored and every view keeps its previous state.
     */
    fun bindSlideShow(
        adapter: BaseHolder?,
        element: BoxElement?,
        lineSpacing: Float,
        isBold: Boolean,
        isCentered: Boolean
    ) {
        this.adapter = adapter
        if (element != null) {
            this.element = element
            this.setTag(R.string.resource_id, element.getResourceid())
            this.lineSpacing = lineSpacing
            this.isCentered = isCentered
            this.isBold = isBold

            // First header
            if (element.children?.size ?: 0 > 0) {
                val header = element.children!![0] as? TextElement2
                val hasTextToDisplay = header?.text?.let {
                    !TextUtils.isEmpty(it.trim())
                } ?: false

                if (hasTextToDisplay) {
                    binding.header1.visibility = VISIBLE
                    val orignalText = ViewUtils.convertFootnotesFor(header?.getText(), adapter?.ttsConfig)
                    val formatted = ViewUtils.buildSpannableFromHtml(
                        context,
                        orignalText,
                        null,
                        adapter?.styleConfig,
                        adapter?.mode ?: 0,
                        adapter?.design
                    )

                    binding.header1.setLinkTextColor(Color.TRANSPARENT)
                    binding.header1.setMovementMethod(LinkMovementMethod.getInstance())
                    // The view takes the header's own resource id before the header element is
                    // given the block's id, so the view and its tagged element hold different ids.
                    binding.header1.setResourceId(header?.getResourceid())
                    binding.header1.setText(formatted, TextView.BufferType.SPANNABLE)
                    header?.setResourceid(element.getResourceid())
                    adapter?.setListMarkerText(null, binding.header1, header, "TextViewHolder")
                    binding.header1?.setTag(R.string.tag_element, header)
                } else {
                    binding.header1.visibility = GONE
                }
            } else {
                binding.header1.visibility = GONE
            }

            // Second header
            if ((element.children?.size ?: 0) > 1) {
                // The second child fills header2 under the same rules; any other child type hides
                // it.
                val h4 = element.children!![1] as? TextElement2
                if (h4 != null) {
                    if (!h4.text.isNullOrBlank()) {
                        val orignalText = ViewUtils.convertFootnotesFor(h4.getText(), adapter?.ttsConfig)
                        val formatted = ViewUtils.buildSpannableFromHtml(
                            context,
                            orignalText,
                            null,
                            adapter?.styleConfig,
                            adapter?.mode ?: 0,
                            adapter?.design
                        )

                        binding.header2.setLinkTextColor(Color.TRANSPARENT)
                        binding.header2.setMovementMethod(LinkMovementMethod.getInstance())
                        binding.header2.setText(formatted, TextView.BufferType.SPANNABLE)
                        binding.header2.visibility = VISIBLE
                        binding.header2.setResourceId(h4.getResourceid())
                        h4.setResourceid(element.getResourceid())
                        adapter?.setListMarkerText(null, binding.header2, h4, "TextViewHolder")
                        binding.header2?.setTag(R.string.tag_element, h4)
                    } else {
                        binding.header2.visibility = GONE
                    }
                } else {
                    binding.header2.visibility = GONE
                }
            } else {
                binding.header2.visibility = GONE
            }

            // The header row is tagged with the element's isSingleH4 value.
            binding.linearHeader?.setTag(R.string.is_single_h4_tag, element.isSingleH4())

            // Type matching ignores case here. The image and video checks are independent, so a
            // type matching neither hides both containers.
            if (IMAGE_SLIDESHOW.equals(element.slideshowType, true)) {
                binding.thumbnail?.setTag(R.string.tag_element, element)
                loadThumbnail(element, binding.thumbnail, binding.interactiveOverlay)
                binding.thumbnailContainer.visibility = VISIBLE
            } else {
                binding.thumbnailContainer.visibility = GONE
            }

            if (VIDEO_SLIDESHOW.equals(element.slideshowType, true)) {
                binding.videoThumbnail?.setTag(R.string.tag_element, element)
                loadThumbnail(element, binding.videoThumbnail, binding.interactiveOverlayVideo)
                binding.videoThumbnailContainer.visibility = VISIBLE
            } else {
                binding.videoThumbnailContainer.visibility = GONE
            }

            updateContentDescription(element.getChildren(), element.slideshowType)
            // While the app state is inactive, the frame borders are removed.
            if (!AppState.isActive) {
                binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
                binding.frameImageViewHolderHighlight?.setPadding(0, 0, 0, 0)
            }

            // All six click handlers do the same thing: they remove the element's note through the
            // style config.
            binding.thumbnail?.setOnClickListener(
                View.OnClickListener { onImageClick(adapter, element, it) })
            binding.videoThumbnail?.setOnClickListener(
                View.OnClickListener { onVideoClick(adapter, element, it) })
            binding.videoThumbnailContainer?.setOnClickListener(
                View.OnClickListener { onVideoOverlayClick(adapter, element, it) })
            binding.thumbnailContainer?.setOnClickListener(
                View.OnClickListener { onImageHolderClick(adapter, element, it) })
            binding.interactiveOverlay?.setOnClickListener(
                View.OnClickListener { onImageOverlayClick(adapter, element, it) })
            binding.interactiveOverlayVideo?.setOnClickListener(
                View.OnClickListener { onImageTagClick(adapter, element, it) })

            // The left element fills the caption and the right element fills the credit line.
            bindTextElement(adapter, element.getLeftElement(), binding.caption)
            bindTextElement(adapter, element.getRightElement(), binding.creditSource)
            // The page number is always hidden here; setCallback may fill it later.
            binding.pageNumber.setVisibility(GONE)
            adapter?.applyBlockStyle(binding.rootContainer, element)

            // Listeners go to the four text views only. The thumbnails get long-click and touch
            // below, and their click handlers were set above.
            setDefaultColorAndListener(binding.header1)
            setDefaultColorAndListener(binding.header2)
            setDefaultColorAndListener(binding.caption)
            setDefaultColorAndListener(binding.creditSource)

            binding.thumbnail.setOnLongClickListener(this)
            binding.thumbnail.setOnTouchListener(this)
            binding.videoThumbnail.setOnLongClickListener(this)
            binding.videoThumbnail.setOnTouchListener(this)
        }
    }

    /**
     * The !! throws if bindSlideShow has never received a non-null element.
     */
    fun getElement(): Element2 {
        return element!!
    }

    /**
     * Read during bindSlideShow and in later selection and painting calls, so set it before
     * binding for the text views to pick it up.
     */
    fun setAppDesignType(designType: DesignVariant) {
        this.appDesignType = designType
    }

    fun setCustomViewHighlightListener(customViewHighlightListener: SelectableTextListener) {
        this.customHighlightListener = customViewHighlightListener
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    /**
     * Receives popups, selection updates, search results and boundary events; every call to it is
     * null-safe.
     */
    fun setTextSelectionListener(textSelectionListerner: HighlightListener) {
        this.textSelectionListener = textSelectionListerner
    }

    /**
     * Used only when painting saved highlights, not for new selections, which take the adapter's
     * mode.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }

    /**
     * Gates onLongClick and applyHighlightColor; the default is false.
     */
    fun setLongClickEnabled(value: Boolean) {
        this.longClickEnabled = value
    }

    /**
     * The two constants are compared against the element's slideshowType. The handlers ignore the
     * clicked view.
     */
    companion object {
        private const val IMAGE_SLIDESHOW = "IMAGE_SLIDESHOW"
        private const val VIDEO_SLIDESHOW = "VIDEO_SLIDESHOW"

        private fun onImageClick(holder: BaseHolder?, element: BoxElement, view: View?) {
            holder?.styleConfig?.removeNote(element)
        }

        private fun onVideoClick(holder: BaseHolder?, element: BoxElement, view: View?) {
            holder?.styleConfig?.removeNote(element)
        }

        private fun onVideoOverlayClick(holder: BaseHolder?, element: BoxElement, view: View?) {
            holder?.styleConfig?.removeNote(element)
        }

        private fun onImageHolderClick(holder: BaseHolder?, element: BoxElement, view: View?) {
            holder?.styleConfig?.removeNote(element)
        }

        private fun onImageOverlayClick(holder: BaseHolder?, element: BoxElement, view: View?) {
            holder?.styleConfig?.removeNote(element)
        }

        private fun onImageTagClick(holder: BaseHolder?, element: BoxElement, view: View?) {
            holder?.styleConfig?.removeNote(element)
        }
    }
}
