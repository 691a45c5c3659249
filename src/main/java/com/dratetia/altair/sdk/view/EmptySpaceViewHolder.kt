/*
 * Renders a blank gap in a list that can take a set height, blocks accessibility actions and turns
 * a tap into a request to hide highlights. The factory inflates the empty-space layout into a
 * frame container and passes on the height and the optional listener. bindElement then applies all
 * three behaviours to that container each time the slot is bound. Element, lifecycle and resource
 * callbacks do nothing, and two highlight callbacks only empty the icon containers.
 */
package com.dratetia.altair.sdk.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.content.Element2
import app.content.PageElementRef
import app.selection.HighlightListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.HighlightConfig

internal class EmptySpaceViewHolder protected constructor(
    view: View,
    private val spaceHeight: Int,
    private val textSelectionListener: HighlightListener?
) : BaseHolder(view) {

    // ── State ──────────────────────────────────────────────────────────────────
    private val view: View? = view

    override fun getContentType(): Int = 0

    // Accessibility delegate that consumes every accessibility action
    private class NoOpAccessibilityDelegate : View.AccessibilityDelegate() {
        override fun performAccessibilityAction(
            host: View, action: Int, args: Bundle?
        ): Boolean {
            return true
        }
    }

    // ── Binding ────────────────────────────────────────────────────────────────
    override fun bindElement(
        element: Element2?, overlayEnabled: Boolean, scaleValue: Float,
        showHighlights: Boolean, allCaps: Boolean, lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        applyAccessibilityDelegate(view)
        // A height of 0 keeps whatever height the layout params already hold. Any other value, for
        // example 48, becomes the params height in pixels. Reassigning the params, even the same
        // object, makes the view request a new layout so that the new height takes effect.
        if (spaceHeight != 0) {
            val layoutParams = view?.layoutParams

            if (layoutParams != null) {
                layoutParams.height = spaceHeight
            }

            view?.layoutParams = layoutParams
        }
        // The listener is replaced on every bind. With a null listener the tap does nothing.
        view?.setOnClickListener { textSelectionListener?.setHighlightsVisible(false) }

    }


    private fun applyAccessibilityDelegate(view: View?) {
        // Sets a new delegate instance on each bind, replacing any delegate the view already had.
        view?.accessibilityDelegate = NoOpAccessibilityDelegate()
    }

    override fun getCurrentElement(): Element2? = null
    override fun onContentUnbound()     { /* no-op */ }
    override fun onViewRecycled()       { /* no-op */ }
    override fun onBindStarted()        { /* no-op */ }
    override fun onResourceBound(citPageNumber: PageElementRef)            { /* no-op */ }
    override fun onResourceNotFound(highlightText: String)           { /* no-op */ }
    override fun hasPendingHighlight(): Boolean   = false

    // ── Highlights ─────────────────────────────────────────────────────────────
    override fun onHighlightAdded(highlight: CITHighlight?)    {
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
        fun create(parent: ViewGroup, spaceHeight: Int, textSelectionListener: HighlightListener?): BaseHolder {
            val container = createFrameContainer(parent)
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cite_empty_space, container)
            return EmptySpaceViewHolder(view, spaceHeight, textSelectionListener)
        }
    }
}
