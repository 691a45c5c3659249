/*
 * Binds a worked-example, tactic-box or sidebar aside element, choosing a border strip height from
 * the element's class name and styling the list and border views with keys built from its tag and
 * class. The Factory inflates the layout, and bindElement records the element, then lays out and
 * styles the views. onResourceBound later reads the recorded element to decide about the page
 * number. Highlights are not supported, so every highlight callback is empty or returns false or
 * null. Each bind first hides the border and page number and finally clears both icon containers,
 * so a reused holder does not carry them over.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.content.Element2
import app.content.PageElementRef
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import java.util.Locale

class AsideWorkedViewHolder private constructor(view: View) : BaseHolder(view) {

    private val context: Context = view.context
    private val borderView = view.findViewById<View>(R.id.border_view)
    private val linearView = view.findViewById<LinearLayout>(R.id.linear_view)
    private val rootView = view.findViewById<LinearLayout>(R.id.root_view)
    private val pageNumberView = view.findViewById<MathMlTextView>(R.id.tv_page_number)
    private val showHideParent = view.findViewById<LinearLayout>(R.id.showhide_parent)

    private val flashcardIconContainer = view.findViewById<RelativeLayout>(R.id.frameFlashcardIconContainer)
    private val socialPostIconContainer = view.findViewById<RelativeLayout>(R.id.relSocialPostIconContainer)

    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup): AsideWorkedViewHolder {
            // Inflating into itemContainer attaches the layout and returns the container, which
            // becomes the holder's view that the lookups above search.
            val itemContainer = BaseHolder.createFrameContainer(parent)
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.aside_worked_layout, itemContainer)
            return AsideWorkedViewHolder(itemView)
        }
    }

    /**
     * Element of the latest bind, read by onResourceBound; bindElement shadows it with a local of
     * the same name.
     */
    private var currentElement: Element2? = null

    override fun getCurrentElement(): Element2? = currentElement

    override fun getContentType(): Int = 0

    override fun bindElement(divChildElement: Element2?,
                             isActive: Boolean, density: Float, isPressed: Boolean,
                             mRetainedTextChanged: Boolean, textSize: Float,
                             highlightConfig: HighlightConfig) {
        // Stores the element, which may be null, and keeps a local copy that the rest of the bind
        // reads.
        val currentElement = divChildElement.also { this.currentElement = it }
        // Hidden up front; only the two class groups below show it again, so any other class ends
        // the bind with no visible border.
        borderView?.visibility = View.GONE

        pageNumberView?.visibility = View.GONE

        val className2 = currentElement?.className2

        // Top-border classes, matched case-insensitively, get the worked_top_border_view_height
        // dimension; a null className2 matches no group.
        if ("asideWorkedExample1BorderTop".equals(className2, true) ||
                "asideWorkedExample2BorderTop".equals(className2, true) ||
                "asideTacticBoxBorderTop".equals(className2, true) ||
                "asideSidebar01BorderTop".equals(className2, true) ||
                "asideSidebar02BorderTop".equals(className2, true) ||
                "asideSidebar03BorderTop".equals(className2, true)) {

            borderView?.visibility = View.VISIBLE

            // Reassigning layoutParams makes the height change take effect on the next layout
            // pass.
            borderView?.run {
                val layoutParams = borderView.layoutParams as ViewGroup.LayoutParams
                layoutParams.height = this@AsideWorkedViewHolder.context.resources.getDimensionPixelSize(R.dimen.worked_top_border_view_height)
                borderView.layoutParams = layoutParams
            }

        } else if ("divWorkedExample1TransBGborderTop".equals(className2, true) ||
                "divWorkedExample2TransBGborderTop".equals(className2, true) ||
                "divTacticBoxTransBGborderTop".equals(className2, true) ||
                "asideWorkedExample1BorderBottom".equals(className2, true) ||
                "asideWorkedExample2BorderBottom".equals(className2, true) ||
                "asideSidebar01BorderBottom".equals(className2, true) ||
                "asideSidebar02BorderBottom".equals(className2, true) ||
                "asideSidebar03BorderBottom".equals(className2, true) ||
                "asideTacticBoxBorderBottom".equals(className2, true)) {

            // Transparent-background top classes and all bottom-border classes get
            // worked_border_view_height; for unlisted classes the height stays as an earlier bind
            // set it, unseen while the border is gone.
            borderView?.visibility = View.VISIBLE

            borderView?.run {
                val layoutParams = borderView.layoutParams as ViewGroup.LayoutParams
                layoutParams.height = this@AsideWorkedViewHolder.context.resources.getDimensionPixelSize(R.dimen.worked_border_view_height)
                borderView.layoutParams = layoutParams
            }
        }

        // The list key puts "Parent." before the background key, e.g. tag "aside" with class
        // "asideTacticBoxBorderTop" gives "Parent.ASIDE.asideTacticBoxBorderTop"; for a null
        // element both parts print as "null".
        applyListStyle(currentElement,
                linearView,
                "Parent." + currentElement?.tagName?.uppercase(Locale.ROOT) + "." + currentElement?.className2)

        // Called for every class, even when the border stayed hidden; the same example gives the
        // key "ASIDE.asideTacticBoxBorderTop".
        borderView?.let {
            applyBackgroundStyle(it, currentElement?.tagName?.uppercase(Locale.ROOT) + "." + currentElement?.className2)
        }

        // Only elements with caption text go through applyElementStyleOrReset.
        if (currentElement?.captionText != null) {
            applyElementStyleOrReset(showHideParent, currentElement)
        }

        // Clears any icons that a previous bind left in the containers.
        flashcardIconContainer?.removeAllViews()
        socialPostIconContainer?.removeAllViews()
    }

    /**
     * Highlight add, update, remove and select are ignored, and hasPendingHighlight always reports
     * false.
     */
    override fun onHighlightAdded(highlight: CITHighlight?) {
        // not supported
    }

    override fun onHighlightUpdated(flashcard: CITHighlight?) {
        // not supported
    }

    override fun onHighlightRemoved(highlight: CITHighlight?) {
        // not supported
    }

    override fun hasPendingHighlight() = false

    override fun createHighlightView(highlightId: String?,
                                     viewId: Int, topMargin: Int, xCoordinate: Int): View? {
        return null
    }

    override fun onHighlightSelected(socialPost: CITHighlight?) {
        // not supported
    }

    override fun onHighlightsUpdated() {}

    override fun onViewRecycled() {}

    override fun onBindStarted() {}

    override fun createHighlightInfoAt(position: Int): HighlightInfo? = null

    override fun onContentUnbound() {}

    override fun onResourceNotFound(highlightText: String?) {}

    /**
     * Only an expanded current element passes the page-number view to setResourceTextIfMatch;
     * otherwise, including a null element, the view is hidden.
     */
    override fun onResourceBound(elementRef: PageElementRef?) {
        if (currentElement?.isExpanded == true) {
            setResourceTextIfMatch(currentElement?.caption, currentElement?.classNames, elementRef, pageNumberView)
        } else {
            pageNumberView?.visibility = View.GONE
        }
    }
}
