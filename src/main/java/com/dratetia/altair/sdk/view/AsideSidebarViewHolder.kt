/*
 * Binds an aside sidebar element into one of two layouts inside a reused holder view: a styled
 * border strip for the two border-bottom classes, or a styled block for every other class. The
 * Factory inflates the layout, and bindElement records the element and sets visibility, styling
 * and margins. onResourceBound later uses that recorded element to decide whether the page-number
 * view goes to setResourceTextIfMatch. Each bind hides the page number and clears both icon
 * containers, while views a given path does not touch keep the state left by the previous bind.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.content.Element2
import app.content.FeatureElement
import app.content.PageElementRef
import app.markup.parse.CiteLogger
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import java.util.Locale

class AsideSidebarViewHolder private constructor(view: View) : BaseHolder(view) {

    private val context: Context = view.context
    private val rootView = view.findViewById<LinearLayout>(R.id.root_view)
    private val linearView = view.findViewById<LinearLayout>(R.id.linear_view)
    private val pageNumberView = view.findViewById<MathMlTextView>(R.id.tv_page_number)
    private val showHideParent = view.findViewById<LinearLayout>(R.id.showhide_parent)
    private val borderView = view.findViewById<View>(R.id.border_view)

    private val flashcardIconContainer = view.findViewById<RelativeLayout>(R.id.frameFlashcardIconContainer)
    private val socialPostIconContainer = view.findViewById<RelativeLayout>(R.id.relSocialPostIconContainer)

    /**
     * Sets the bottom margin to the cite_sidebar_top_bottom_margin dimension in pixels; the cast
     * throws ClassCastException if the view carries plain LayoutParams.
     */
    private fun applyBottomMargin(view: View) {
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        val bottomMargin = context.resources.getDimensionPixelSize(R.dimen.cite_sidebar_top_bottom_margin)
        layoutParams.bottomMargin = bottomMargin
    }

    /**
     * Zeroes the bottom margin so a reused view does not keep a margin from an earlier element.
     */
    private fun resetBottomMargin(view: View) {
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = 0
    }

    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup): AsideSidebarViewHolder {
            // Inflating with itemContainer as root attaches the layout to it and returns the
            // container, so the holder's view is the container and the findViewById lookups search
            // within it.
            val itemContainer = BaseHolder.createFrameContainer(parent)
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.aside_bar_layout, itemContainer)
            return AsideSidebarViewHolder(itemView)
        }
    }

    /**
     * Element of the latest bind; onResourceBound reads it again and getCurrentElement exposes it.
     */
    private var currentElement: Element2? = null

    override fun getCurrentElement(): Element2? = currentElement

    override fun getContentType(): Int = 0

    override fun bindElement(divChildElement: Element2,
                             isActive: Boolean, density: Float, isPressed: Boolean,
                             mRetainedTextChanged: Boolean, textSize: Float,
                             highlightConfig: HighlightConfig) {
        this.currentElement = divChildElement

        // Hidden on every bind; only onResourceBound, for an expanded element, passes this view on
        // to setResourceTextIfMatch.
        pageNumberView?.visibility = View.GONE
        try {
            // An element with an empty tag name, or one that is not a FeatureElement, skips this
            // block, so rootView, linearView and borderView keep whatever the previous bind left.
            if (!TextUtils.isEmpty(divChildElement.tagName)) {
                val element = divChildElement as? FeatureElement
                if (element != null) {
                    rootView?.visibility = View.VISIBLE
                    // Starts from a zero margin so the border-bottom branch adds one only when the
                    // element is enabled.
                    showHideParent?.let { resetBottomMargin(it) }
                    // Class names match case-insensitively; a null className2 matches neither name
                    // and falls to the block branch.
                    if ("asideSidebar04BorderBottom".equals(divChildElement.className2, true) ||
                            "asideActivityBorderBottom".equals(divChildElement.className2, true)) {
                        linearView?.visibility = View.GONE
                        borderView?.apply {
                            visibility = View.VISIBLE
                            // Builds the style key from the upper-cased tag and the class, e.g.
                            // tag "aside" with class "asideActivityBorderBottom" gives
                            // "ASIDE.asideActivityBorderBottom"; Locale.ROOT keeps the
                            // upper-casing independent of the device language.
                            val name = element.tagName.uppercase(Locale.ROOT) + "." + divChildElement.className2
                            applyBackgroundStyle(this, name)

                            // An enabled border element gets the sidebar margin under
                            // showHideParent; a disabled one has it cleared.
                            if (divChildElement.isEnabled) {
                                showHideParent?.let(::applyBottomMargin)
                            } else {
                                showHideParent?.let(::resetBottomMargin)
                            }
                        }

                    } else {
                        // Every other class passes the element to applyBlockStyle for the block
                        // view, clears that view's bottom margin and hides the border strip.
                        linearView?.apply {
                            applyBlockStyle(this, divChildElement as Element2?)
                            visibility = View.VISIBLE
                        }
                        linearView?.let { resetBottomMargin(it) }
                        borderView?.visibility = View.GONE
                    }
                }
            }
            if (currentElement?.captionText != null) {
                applyElementStyleOrReset(showHideParent, currentElement)
            }
        } catch (e: ClassCastException) {
            // Catches a ClassCastException thrown anywhere in the try, including the margin casts,
            // logs it and lets the bind go on.
            CiteLogger.errorWithCause("AsideElementSideBarViewHolder", "Exception", e)
        }

        // Runs even after a caught exception, so icons from a previous element never stay on a
        // reused holder.
        flashcardIconContainer?.removeAllViews()
        socialPostIconContainer?.removeAllViews()
    }

    /**
     * These highlight callbacks, along with hasPendingHighlight, createHighlightView and
     * createHighlightInfoAt, do nothing or return false or null, so this holder never shows
     * highlights.
     */
    override fun onHighlightAdded(highlight: CITHighlight) {
        // not supported
    }

    override fun onHighlightUpdated(flashcard: CITHighlight) {
        // not supported
    }

    override fun onHighlightRemoved(highlight: CITHighlight) {
        // not supported
    }

    override fun hasPendingHighlight(): Boolean {
        return false
    }

    override fun createHighlightView(highlightId: String?,
                                     viewId: Int, topMargin: Int, xCoordinate: Int): View? {

        return null
    }

    override fun onHighlightsUpdated() {}
    override fun onContentUnbound() {}
    override fun onBindStarted() {}
    override fun onResourceNotFound(highlightText: String) {}
    /**
     * Uses the element saved by bindElement; a collapsed or null element keeps the page number
     * hidden.
     */
    override fun onResourceBound(citPageNumber: PageElementRef) {
        if (currentElement?.isExpanded == true) {
            setResourceTextIfMatch(currentElement?.caption, currentElement?.classNames, citPageNumber, pageNumberView)
        } else {
            pageNumberView?.visibility = View.GONE
        }
    }
    override fun onHighlightSelected(socialPost: CITHighlight) {
        // not supported
    }
    override fun onViewRecycled() {}
    override fun createHighlightInfoAt(position: Int): HighlightInfo? = null
}
