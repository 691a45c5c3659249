/*
 * Shows one VideoElement inside an inflated row layout: a Glide-loaded thumbnail, a play overlay,
 * the duration, up to two headers, a caption and a credit, each text hidden when empty. The
 * setters only store values that bindVideoElement and the apply methods read later, so they belong
 * before the bind. A tap on the root or the thumbnail goes through openVideo to
 * ReaderActions.removeNote and then to the show/hide listener. The highlight methods take the four
 * texts in a fixed order, match them to a highlight by resource id and spread its offsets across
 * them. The cursor-selection methods mark a new range and colour it.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.content.Element2
import app.content.PageElementRef
import app.content.TextElement2
import app.content.VideoElement
import app.puf.link.BookDataSource
import app.puf.link.ReaderActions
import app.puf.link.SelectableTextListener
import app.puf.link.ViewActionListener
import app.reader.DesignVariant
import app.selection.HighlightListener
import app.ui.binding.VideoRowBinding
import com.bumptech.glide.Glide
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

/**
 * A video row: thumbnail with play overlay, duration, caption and credit. A tap on the thumbnail
 * hands the element to the page (ReaderActions.removeNote, the tap every media row reports), which
 * opens the player. The caption and credit are selectable texts that take highlights like the
 * other content views.
 */
class VideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the row layout becomes this view's child.
     */
    private val binding: VideoRowBinding = VideoRowBinding.inflate(LayoutInflater.from(context), this, true)
    private var element: VideoElement? = null
    /**
     * Kept from the last bind so openVideo can report the holder along with the element.
     */
    private var holder: BaseHolder? = null
    private var scaleValue = 1f
    private var selectionEnabled = false
    private var allCaps = false
    private var boldEnabled = false
    private var highlightEnabled = false
    private var archive = false
    private var toggle = false
    private var tapEnabled = true
    private var themeMode = 0
    private var lineSpacing = 0f
    private var highlightColor = 0
    private var parseListener: BookDataSource? = null
    private var interactiveTapListener: ReaderActions? = null
    private var textSelectionListener: HighlightListener? = null
    private var highlightConfig: HighlightConfig? = null
    private var appDesignType = DesignVariant.DESIGN_1
    private var customViewHighlightListener: SelectableTextListener? = null
    private var showHideListener: ViewActionListener? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Built anew on each access in a fixed order: header1, header2, caption, credit. The order
     * decides which text counts as first and last in a highlight and which one
     * addTextViewForResource tries first.
     */
    private val textViews: List<MathMlTextView>
        get() = listOf(binding.header1, binding.header2, binding.caption, binding.credit)

    fun setScaleValue(scale: Float) { scaleValue = scale }
    fun setSelectionEnabled(enabled: Boolean) { selectionEnabled = enabled }
    fun setAllCapsValue(caps: Boolean) { allCaps = caps }
    fun setBoldEnabled(bold: Boolean) { boldEnabled = bold }
    fun setParseListener(listener: BookDataSource?) { parseListener = listener }
    fun setInteractiveTapListener(listener: ReaderActions?) { interactiveTapListener = listener }
    fun setThemeMode(mode: Int) { themeMode = mode }
    fun setTextSelectionListerner(listener: HighlightListener?) { textSelectionListener = listener }
    fun setHighlightEnabled(enabled: Boolean) { highlightEnabled = enabled }
    fun setHighlightConfig(config: HighlightConfig?) { highlightConfig = config }
    fun setAppDesignType(design: DesignVariant) { appDesignType = design }
    fun setCustomViewHighlightListener(listener: SelectableTextListener?) { customViewHighlightListener = listener }
    fun setShowHideCustomHighlightlistener(listener: ViewActionListener?) { showHideListener = listener }
    fun setArchive(isArchive: Boolean) { archive = isArchive }
    fun setToggle(isToggle: Boolean) { toggle = isToggle }
    fun setTapEnabled(enabled: Boolean) { tapEnabled = enabled }

    /**
     * The form ViewUtils uses for a video inside another block (aside, slideshow).
     */
    fun bind(holder: BaseHolder, element: VideoElement) {
        bindVideoElement(holder, element)
    }

    fun bindVideoElement(holder: BaseHolder, element: VideoElement) {
        this.holder = holder
        this.element = element
        // When captionElement is not a TextElement2, captionNodes is used instead.
        bindText(binding.caption, element.captionElement as? TextElement2 ?: element.captionNodes)
        bindText(binding.credit, element.creditElement as? TextElement2)
        // Only the first two TextElement2 children become headers; further ones are not shown, and
        // null children hide both.
        val headers = element.children?.filterIsInstance<TextElement2>().orEmpty()
        bindText(binding.header1, headers.getOrNull(0))
        bindText(binding.header2, headers.getOrNull(1))
        // The duration is taken as milliseconds and shown in whole seconds: 125000 gives 125,
        // which formatElapsedTime renders as 02:05. Zero or negative hides the label.
        if (element.duration > 0) {
            binding.duration.text = DateUtils.formatElapsedTime(element.duration / 1000)
            binding.duration.visibility = VISIBLE
        } else {
            binding.duration.visibility = GONE
        }
        binding.videoProgress.visibility = GONE
        binding.videoOverlayIcon.visibility = if (archive) GONE else VISIBLE
        val thumbnail = element.thumbnailUrl
        // With no URL the Glide request for this view is cleared, so a thumbnail still loading for
        // the previous element of a recycled row cannot land here, and the image is emptied.
        if (!thumbnail.isNullOrEmpty()) {
            Glide.with(context).load(thumbnail).into(binding.figVideoThumbnail)
        } else {
            Glide.with(context).clear(binding.figVideoThumbnail)
            binding.figVideoThumbnail.setImageDrawable(null)
        }
        binding.videoRootLayout.setOnClickListener { openVideo() }
        binding.figVideoThumbnail.setOnClickListener { openVideo() }
        // Every one of the four texts is reported to the listener, including hidden ones.
        customViewHighlightListener?.let { listener -> textViews.forEach { listener.onTextBound(this, it) } }
        applyScaleValue()
        applyAllCapsValue()
    }

    private fun openVideo() {
        val video = element ?: return
        if (tapEnabled) {
            interactiveTapListener?.removeNote(video)
            holder?.let { showHideListener?.onViewAction(it) }
        }
    }

    private fun bindText(textView: MathMlTextView, text: TextElement2?) {
        // A null element or blank text hides the view, and the later highlight lookups skip hidden
        // views.
        if (text?.text.isNullOrBlank()) {
            textView.visibility = GONE
            return
        }
        // The !! cannot fail: a null element has already returned above.
        val parsed = ViewUtils.convertFootnotesFor(text!!.text, parseListener)
        textView.setText(
            ViewUtils.buildSpannableFromHtml(context, parsed, null, interactiveTapListener, themeMode, appDesignType),
            TextView.BufferType.SPANNABLE
        )
        // The platform selection highlight is made transparent; highlights here are drawn through
        // addSelection.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setResourceId(text.resourceid)
        textView.setTag(com.dratetia.altair.sdk.R.string.tag_element, text)
        textView.setAppDesignType(appDesignType)
        textView.setHighlightConfig(highlightConfig)
        textView.setThemeMode(themeMode)
        textView.visibility = VISIBLE
    }

    fun applyScaleValue() {
        // A scale of -1 or below leaves the texts unscaled; the default 1f is applied.
        if (scaleValue > -1) textViews.forEach { ViewUtils.applyTextScale(it, scaleValue, boldEnabled) }
    }

    fun applyAllCapsValue() {
        textViews.forEach { it.setAllCaps(allCaps) }
    }

    fun setLineSpacing(spacing: Float) {
        lineSpacing = spacing
        // The spacing is a multiplier with no extra spacing, so 1.5 gives 1.5 times the normal
        // line height; zero or less leaves the texts as they are.
        if (spacing > 0) {
            textViews.forEach { it.setLineSpacing(0f, spacing) }
        }
    }

    private fun viewsOf(highlight: CITHighlight): List<MathMlTextView> {
        val ids = highlight.selectedResourceIds ?: return emptyList()
        // Only visible texts whose resource id is listed in the highlight count, in textViews
        // order; no listed ids gives an empty list.
        return textViews.filter { it.visibility == VISIBLE && it.resourceId != null && ids.contains(it.resourceId) }
    }

    /**
     * Draws the highlight over the part of each text it covers (the whole text between the first
     * and the last resource id, its offsets in the first and last).
     */
    fun applyHighlight(highlight: CITHighlight?) {
        if (highlight == null || !highlightEnabled) return
        val views = viewsOf(highlight)
        views.forEachIndexed { index, view ->
            val start = if (index == 0) highlight.startOffsetValue else 0
            val end = if (index == views.size - 1) highlight.endOffsetValue else view.text.length
            // An empty or reversed range, or an end past the text, is skipped rather than drawn.
            if (end > start && end <= view.text.length) {
                view.addSelectionWithDefaultColorAndLength(start, end - start, highlight.isNoteAdded, highlight.isMathmlContent)
            }
        }
    }

    fun removeHighlight(highlight: CITHighlight?) {
        if (highlight == null) return
        val views = viewsOf(highlight)
        views.forEachIndexed { index, view ->
            val start = if (index == 0) highlight.startOffsetValue else 0
            // The end is clamped to the text length and the start to the end, so an end of 20 in a
            // 15-character text stops at 15, and a start of 8 in a 5-character text gives 5 to 5.
            val end = minOf(if (index == views.size - 1) highlight.endOffsetValue else view.text.length, view.text.length)
            view.removeSelection(minOf(start, end), end)
        }
    }

    /**
     * Colours the current cursor selection of the texts (the view that holds it, or every text
     * with a selection when view is null).
     */
    fun setHighlightColor(view: SelectableTextView?, color: Int) {
        highlightColor = color
        // A given view is the only target; null means all four texts.
        val targets = if (view != null) listOf(view) else textViews
        targets.forEach { target ->
            val selection = target.cursorSelection ?: return@forEach
            if (selection.end > selection.start) {
                target.addSelection(color, selection.start, selection.end - selection.start, element?.typeCode ?: 0, false, false)
                target.setCursorActive(false)
            }
        }
    }

    /**
     * Selects the range of the first text whose content starts the highlighted text, and returns
     * that text view (or null).
     */
    fun addTextViewForResource(highlightedText: String?, start: Int, end: Int, highlightId: Int): View? {
        // Takes the first visible text, in textViews order, that is at least end characters long
        // and contains highlightedText; a null highlightedText matches any such text.
        val view = textViews.firstOrNull { it.visibility == VISIBLE && end <= it.text.length && (highlightedText == null || it.text.toString().contains(highlightedText)) }
            ?: return null
        view.setCursorSelection(start, end)
        view.setCursorActive(true)
        return view
    }

    fun resetHighlightVisibility() {
        textViews.forEach { it.setCursorActive(false) }
    }

    fun hasActiveSelection(): Boolean = textViews.any { it.isCursorActive }

    fun applyHighlightText(holder: BaseHolder, text: String) {
        holder.highlightSearchMatches(binding.caption, text)
        holder.highlightSearchMatches(binding.credit, text)
        holder.highlightSearchMatches(binding.header1, text)
        holder.highlightSearchMatches(binding.header2, text)
    }

    /**
     * Shows the page number of the row when the reference names this video.
     */
    fun reportCitPage(holder: BaseHolder, ref: PageElementRef) {
        val video: Element2 = element ?: return
        // The reference's contentUrn is compared with the element's caption; a null contentUrn
        // never matches.
        if (ref.contentUrn != null && ref.contentUrn == video.caption) {
            holder.setResourceTextIfMatch(ref.contentUrn, null, ref, binding.pageNumber)
        }
    }
}
