/*
 * Fills a list slot that has no content. The factory inflates the empty-content layout into a
 * frame container, and the holder then ignores binding, lifecycle and resource callbacks,
 * returning null, false or 0 whenever a value is asked for. Only two highlight callbacks touch the
 * view, and each one empties one icon container so that no flashcard or social-post icon stays in
 * this slot.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.content.Element2
import app.content.PageElementRef
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.HighlightConfig

/**
 * Holder for the empty-content layout; it binds nothing and only clears
 * the icon containers when asked to show a highlight.
 */
internal class EmptyContentViewHolder protected constructor(view: View) :
    BaseHolder(view) {

    /**
     * Fixed content type, not derived from the design as in the holders that show content.
     */
    override fun getContentType(): Int = 0

    // ── Binding ────────────────────────────────────────────────────────────────
    override fun bindElement(
        element: Element2, overlayEnabled: Boolean, scaleValue: Float,
        showHighlights: Boolean, allCaps: Boolean, lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) { /* no-op */ }


    override fun getCurrentElement(): Element2? = null
    override fun onContentUnbound()     { /* no-op */ }
    override fun onViewRecycled()       { /* no-op */ }
    override fun onBindStarted()        { /* no-op */ }
    override fun onResourceBound(citPageNumber: PageElementRef)            { /* no-op */ }
    override fun onResourceNotFound(highlightText: String)           { /* no-op */ }
    override fun hasPendingHighlight(): Boolean   = false

    // ── Highlights ─────────────────────────────────────────────────────────────
    override fun onHighlightAdded(highlight: CITHighlight?)    {
        // The highlight, which may be null, is ignored. The layout must contain a RelativeLayout
        // with this id, because the lookup result is used without a null check.
        itemView.findViewById<RelativeLayout>(R.id.frameFlashcardIconContainer).removeAllViews()
    }
    override fun onHighlightRemoved(highlight: CITHighlight)     { /* no-op */ }
    override fun onHighlightSelected(highlight: CITHighlight?)  {
        itemView.findViewById<RelativeLayout>(R.id.relSocialPostIconContainer).removeAllViews()

    }
    override fun onHighlightUpdated(highlight: CITHighlight)     { /* no-op */ }
    override fun onHighlightsUpdated()                           { /* no-op */ }

    override fun createHighlightInfoAt(index: Int): HighlightInfo? = null

    override fun createHighlightView(
        lastResourceId: String?, start: Int, end: Int, consolidatedIndex: Int
    ): View? = null

    // ── Companion ──────────────────────────────────────────────────────────────
    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup): BaseHolder {
            val container = createFrameContainer(parent)
            // With a non-null root and no attach flag, inflate attaches the layout to the
            // container and returns the container. The holder's itemView is therefore the frame
            // container, not the layout's own root.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cite_empty_content, container)
            return EmptyContentViewHolder(view)
        }
    }
}
