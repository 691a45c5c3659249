/*
 * Shows a labeled element as a table through binding.htmlTableView and relays list and highlight
 * events to it. bindElement styles the view, pushes the design, highlight settings and selection
 * listener, binds the table, then applies scale and caps and empties both icon containers. Later
 * callbacks delegate to the same view, and the highlight callbacks draw icons using the context
 * passed in at construction. The factory can build the holder with its root either left unattached
 * or added to the parent.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.Element2
import app.content.LabeledElement
import app.content.PageElementRef
import app.selection.HighlightListener
import app.ui.binding.HtmlTableBinding
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.ViewUtils

internal class HtmlTableViewHolder protected constructor(
    private val binding: HtmlTableBinding,
    private val textSelectionListerner: HighlightListener,
    private val context: Context
) : BaseHolder(binding.root) {

    // ── State ──────────────────────────────────────────────────────────────────
    private var element: LabeledElement? = null
    /**
     * Saved at bind so that onHighlightsUpdated can reapply it.
     */
    private var lineSpacing = 0f
    private var viewCache: HashMap<String, View>? = null
    /**
     * Marks the map stale after a rebind; getViewMap rebuilds the map and resets the flag.
     */
    private var cacheDirty = false

    // ── Binding ────────────────────────────────────────────────────────────────
    override fun bindElement(
        element: Element2, overlayEnabled: Boolean, scaleValue: Float,
        showHighlights: Boolean, allCaps: Boolean, lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        // The element must be a LabeledElement, or the cast throws ClassCastException.
        this.element = element as LabeledElement
        this.lineSpacing = lineSpacing

        applyElementStyleOrReset(binding.htmlTableView, element)
        binding.htmlTableView.setAppDesignType(design)
        binding.htmlTableView.setHighlightConfig(highlightConfig)
        binding.htmlTableView.setTextSelectionListener(textSelectionListerner)
        // The flag is inverted: overlayEnabled true leaves highlights on, and false disables them.
        binding.htmlTableView.disableHighlights(!overlayEnabled)
        binding.htmlTableView.setThemeMode(mode)
        // Scale and caps are set after the table is bound, whereas the guided-example holder sets
        // them before binding.
        binding.htmlTableView.bindTable(this, this.element, textSelectionListerner, showHighlights)
        binding.htmlTableView.setScaleValue(scaleValue)
        binding.htmlTableView.setAllCapsValue(allCaps)

        // The safe calls skip a container when its binding field is null.
        binding.frameFlashcardIconContainer?.removeAllViews()
        binding.relSocialPostIconContainer?.removeAllViews()

        if (viewCache != null) cacheDirty = true
    }

    /** Lazily fills the view map; it is rebuilt after the holder has been rebound. */
    fun getViewMap(): Map<String, View>? {
        if (viewCache == null) viewCache = HashMap()
        if (cacheDirty) {
            viewCache?.clear()
            collectTagViews(binding.htmlTableView, viewCache)
            cacheDirty = false
        } else if (viewCache?.isEmpty() == true) {
            collectTagViews(binding.htmlTableView, viewCache)
        }
        return viewCache
    }

    override fun getCurrentElement(): Element2? = element
    override fun onContentUnbound()  { binding.htmlTableView.applyScaleValue() }
    override fun onViewRecycled()    { binding.htmlTableView.applyAllCaps() }
    override fun onBindStarted()     { binding.htmlTableView.clearSelections() }
    override fun onResourceBound(citPageNumber: PageElementRef)            { binding.htmlTableView.updatePageNumber(citPageNumber) }
    override fun onResourceNotFound(highlightText: String)           { binding.htmlTableView.setHolderHighlightText(this, highlightText) }
    override fun hasPendingHighlight(): Boolean   = binding.htmlTableView.isCursorActive

    override fun getContentType(): Int =
        ViewUtils.highlightColorForDesign(design)

    // ── Highlights ─────────────────────────────────────────────────────────────
    override fun onHighlightAdded(highlight: CITHighlight?) {
        highlight?.let {
            // A null highlight is ignored. itemView is binding.root, so the cast requires the
            // table layout's root to be a ViewGroup.
            applyFlashcardHighlight(
                context, binding.htmlTableView, itemView as ViewGroup,
                binding.frameFlashcardIconContainer, it, textSelectionListerner
            )
        }
    }

    override fun onHighlightRemoved(highlight: CITHighlight)  { binding.htmlTableView.updateHighlightDetails(highlight) }

    override fun onHighlightSelected(highlight: CITHighlight?) {
        highlight?.let {
            applySocialPostHighlight(
                context, binding.htmlTableView, itemView as ViewGroup,
                binding.relSocialPostIconContainer, it, textSelectionListerner
            )
        }
    }

    override fun onHighlightUpdated(highlight: CITHighlight?) { binding.htmlTableView.applyHighlight(highlight) }
    override fun onHighlightsUpdated()                       { binding.htmlTableView.setLineSpacing(lineSpacing) }

    override fun createHighlightInfoAt(index: Int): HighlightInfo? {
        // Passes null and the index to the view, and always returns null.
        binding.htmlTableView.setHighlightColorAndApply(null, index)
        return null
    }

    override fun createHighlightView(
        lastResourceId: String, start: Int, end: Int, idx: Int
    ): View? = binding.htmlTableView.findViewForResource(lastResourceId, start, end, idx)

    // ── Companion ──────────────────────────────────────────────────────────────
    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup, textSelectionListerner: HighlightListener): BaseHolder {
            // The root is inflated against the parent for its layout params but left unattached,
            // as RecyclerView requires for item views.
            val b = HtmlTableBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return HtmlTableViewHolder(b, textSelectionListerner, parent.context)
        }
        // Adds the root to the parent at once, for placing the table directly in a container. A
        // holder built this way cannot serve as a RecyclerView item, whose view must have no
        // parent. Without @JvmStatic, Java code reaches this method through the Factory object.
        fun createAndAttach(parent: ViewGroup, textSelectionListerner: HighlightListener): BaseHolder {
            val b = HtmlTableBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            parent.addView(b.root)
            return HtmlTableViewHolder(b, textSelectionListerner, parent.context)
        }
    }
}
