/*
 * Shows a headered element through a PriroFenView and relays list and highlight events to it. The
 * factory inflates the guided-example layout into a frame container. bindElement then pushes
 * display settings and the selection listener into the view, binds the element, styles it and
 * empties both icon containers. Later callbacks delegate to the same view, while onHighlightAdded
 * and onHighlightSelected draw flashcard or social-post icons into the containers found at
 * construction. The stored lineSpacing and the tag-view map hold state between a bind and later
 * calls.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.content.Element2
import app.content.HeaderedElement
import app.content.PageElementRef
import app.selection.HighlightListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.ViewUtils

/**
 * Holder for a HeaderedElement shown in a PriroFenView. It is built only through
 * Factory.create, which inflates the layout into a frame container.
 */
internal class GuidedExampleViewHolder private constructor(
    view: View,
    textSelectionListener: HighlightListener
) : BaseHolder(view) {

    // ── State ─────────────────────────────────────────────────────────────────

    private val textSelectionListener: HighlightListener = textSelectionListener

    /**
     * Taken from the item view once at construction and passed to the highlight helpers.
     */
    private var context: Context = view.context

    private val selectionListener: HighlightListener = textSelectionListener

    private val guidedExampleView: PriroFenView =
        view.findViewById(R.id.guided_example_view)

    private var flashcardIconContainer: RelativeLayout? =
        view.findViewById(R.id.frameFlashcardIconContainer)

    private var socialPostIconContainer: RelativeLayout? =
        view.findViewById(R.id.relSocialPostIconContainer)

    /**
     * Set by bindElement and returned by getCurrentElement; it is null until the first bind.
     */
    private var guidedElement: HeaderedElement? = null
    /**
     * Saved at bind so that onHighlightsUpdated can reapply it later.
     */
    private var lineSpacing: Float = 0f
    private var viewCache: HashMap<String, View>? = null
    /**
     * Set by a rebind only when a map already exists; getViewMap clears it after rebuilding.
     */
    private var cacheDirty = false

    // ── View binding ──────────────────────────────────────────────────────────

    override fun bindElement(
        element: Element2,
        overlayEnabled: Boolean,
        scaleValue: Float,
        showHighlights: Boolean,
        allCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        // The element must be a HeaderedElement, or the cast throws ClassCastException.
        guidedElement = element as HeaderedElement
        this.lineSpacing = lineSpacing

        guidedExampleView.setScaleValue(scaleValue)
        guidedExampleView.setAllCapsValue(allCaps)
        guidedExampleView.setSelectionEnabled(overlayEnabled)
        guidedExampleView.setHighlightConfig(highlightConfig)
        guidedExampleView.setTextSelectionListener(selectionListener)
        guidedExampleView.setLineSpacingEnabled(showHighlights)
        guidedExampleView.setParseListener(ttsConfig)
        guidedExampleView.setInteractiveTapListener(styleConfig)
        guidedExampleView.setThemeMode(mode)
        guidedExampleView.setTextSelectionListerner(textSelectionListener)
        guidedExampleView.setAppDesignType(design)
        guidedExampleView.bind(this, guidedElement)

        // The !! cannot fail here, because guidedElement was assigned from a non-null cast at the
        // start of this method.
        applyBlockStyle(guidedExampleView, guidedElement!!)

        flashcardIconContainer?.removeAllViews()
        socialPostIconContainer?.removeAllViews()

        // A first bind leaves the flag false, because getViewMap fills an empty map anyway.
        if (viewCache != null) cacheDirty = true
    }

    /** Lazily fills the view map; it is rebuilt after the holder has been rebound. */
    fun getViewMap(): Map<String, View>? {
        // On the first call this creates an empty map, and since the flag is false and the size is
        // 0, it scans the view. Later calls return the same map until a rebind sets the flag,
        // which forces a clear and a rescan. If the scan finds nothing, the map stays empty and
        // every call scans again.
        if (viewCache == null) viewCache = HashMap()
        if (cacheDirty) {
            viewCache?.clear()
            collectTagViews(guidedExampleView, viewCache)
            cacheDirty = false
        } else if (viewCache!!.size == 0) {
            collectTagViews(guidedExampleView, viewCache)
        }
        return viewCache
    }

    // ── Highlight callbacks ───────────────────────────────────────────────────

    override fun onHighlightAdded(highlight: CITHighlight?) {
        highlight?.let {
            // A null highlight is ignored. The cast holds because itemView is the frame container
            // that the factory inflates into.
            applyFlashcardHighlight(
                context, guidedExampleView, itemView as ViewGroup,
                flashcardIconContainer, it, selectionListener
            )
        }
    }

    override fun onHighlightSelected(highlight: CITHighlight?) {
        highlight?.let {
            applySocialPostHighlight(
                context, guidedExampleView, itemView as ViewGroup,
                socialPostIconContainer, it, selectionListener
            )
        }
    }

    override fun onHighlightUpdated(highlight: CITHighlight?) {
        guidedExampleView.clearHighlights(highlight)
    }

    // ── BaseHolder lifecycle ───────────────────────────────────────────

    override fun getCurrentElement(): Element2? = guidedElement

    override fun onContentUnbound() { guidedExampleView.applyScale() }
    override fun onViewRecycled()   { guidedExampleView.applyAllCaps() }

    override fun onHighlightsUpdated() {
        guidedExampleView.setLineSpacing(lineSpacing)
    }

    override fun onBindStarted()          { guidedExampleView.hideHighlightViews() }
    override fun onResourceBound(citPageNumber: PageElementRef)  { guidedExampleView.bindCitPageNumber(this, citPageNumber) }
    override fun onResourceNotFound(highlightText: String) { guidedExampleView.setHighlightText(this, highlightText) }
    override fun hasPendingHighlight(): Boolean = guidedExampleView.hasSelectedText()

    /**
     * Derived from the current design, unlike the empty holders, which return a fixed 0.
     */
    override fun getContentType(): Int =
        ViewUtils.highlightColorForDesign(design)

    override fun onHighlightRemoved(highlight: CITHighlight) { guidedExampleView.refreshHighlights(highlight) }

    override fun createHighlightInfoAt(index: Int): HighlightInfo? {
        // Only forwards the index to the view; the result is always null.
        guidedExampleView.continueSelection(null, index)
        return null
    }

    override fun createHighlightView(
        lastResourceId: String, start: Int, end: Int, idx: Int
    ): View? = guidedExampleView.findViewByResourceId(lastResourceId, start, end, idx)

    // ── Companion ─────────────────────────────────────────────────────────────

    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup, textSelectionListener: HighlightListener): GuidedExampleViewHolder {
            val container = createFrameContainer(parent)
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cite_view_guided_example, container)
            return GuidedExampleViewHolder(view, textSelectionListener)
        }
    }
}
