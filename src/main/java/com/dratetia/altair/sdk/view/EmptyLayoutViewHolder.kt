/*
 * Placeholder holder built on view binding. The factory inflates the summary-placeholder layout
 * without attaching it to the parent. Each bind only empties the flashcard and social-post icon
 * containers and ignores the element and every display setting. All other callbacks do nothing,
 * and queries return null, false or a fixed content type, so the slot never reports an element or
 * a pending highlight.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.Element2
import app.content.PageElementRef
import app.ui.binding.CiteSummaryPlaceholderBinding
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.HighlightConfig

internal class EmptyLayoutViewHolder protected constructor(
    private val binding: CiteSummaryPlaceholderBinding
) : BaseHolder(binding.root) {

    override fun getContentType(): Int = 0

    // ── Binding ───────────────────────────────────────────────────────────────
    override fun bindElement(
        element: Element2?, overlayEnabled: Boolean, scaleValue: Float,
        showHighlights: Boolean, allCaps: Boolean, lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        // Clearing on every bind drops any icons left in either container from an earlier use of
        // this recycled view. The element may be null because it is never read.
        binding.frameFlashcardIconContainer.removeAllViews()
        binding.relSocialPostIconContainer.removeAllViews()

    }


    override fun getCurrentElement(): Element2? = null
    override fun onContentUnbound()     { /* no-op */ }
    override fun onViewRecycled()       { /* no-op */ }
    override fun onBindStarted()        { /* no-op */ }
    override fun onResourceBound(citPageNumber: PageElementRef)            { /* no-op */ }
    override fun onResourceNotFound(highlightText: String)           { /* no-op */ }
    override fun hasPendingHighlight(): Boolean   = false

    // ── Highlights ────────────────────────────────────────────────────────────
    override fun onHighlightAdded(highlight: CITHighlight?)    { /* no-op */ }
    override fun onHighlightRemoved(highlight: CITHighlight)     { /* no-op */ }
    override fun onHighlightSelected(highlight: CITHighlight?)  { /* no-op */ }
    override fun onHighlightUpdated(highlight: CITHighlight)     { /* no-op */ }
    override fun onHighlightsUpdated()                           { /* no-op */ }

    override fun createHighlightInfoAt(index: Int): HighlightInfo? = null

    override fun createHighlightView(
        lastResourceId: String?, start: Int, end: Int, consolidatedIndex: Int
    ): View? = null

    // ── Companion ─────────────────────────────────────────────────────────────
    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup): BaseHolder {
            // With attachToParent false, the parent only supplies layout params and the list
            // attaches the root itself. A RecyclerView item view must not already have a parent
            // when its holder is created.
            val b = CiteSummaryPlaceholderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return EmptyLayoutViewHolder(b)
        }
    }
}
