/*
 * Recycler view holder that shows a poetry element through a custom poetry view and forwards the
 * BaseHolder callbacks to it. bindElement stores the element and line spacing, pushes scale, caps,
 * theme, listener and highlight settings into the view, and then hands it the element as poetry
 * data. The highlight added and selected callbacks draw icons into two containers that are cleared
 * on every bind. getViewsById keeps a lazily built map of tagged views. A later bind marks that
 * map stale, so the next call rebuilds it.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.ViewUtils
import app.content.Element2 as Element
import app.content.PageElementRef
import app.content.TripleElement as PoetryElement
import app.ui.binding.CitePoetryBinding
import app.puf.link.ViewActionListener
import app.selection.HighlightListener

class PoetryViewHolder private constructor(private val binding: CitePoetryBinding, private val textSelectionListener: HighlightListener, private val customHighlightListener: ViewActionListener? = null)
    : BaseHolder(binding.root) {
    /**
     * Stays null until getViewsById first runs, and bindElement only flags a refresh once the map
     * exists.
     */
    private var viewsById: HashMap<String, View>? = null
    private var needsRefresh: Boolean = false
    companion object PoetryViewHolderFactory {
        @JvmStatic
        fun create(parent: ViewGroup, textSelectionListener: HighlightListener): BaseHolder {
            val binding = CitePoetryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PoetryViewHolder(binding, textSelectionListener)
        }

        /**
         * Unlike create, this adds the inflated root to parent itself and also passes a custom
         * highlight listener.
         */
        fun createViewHolderWithListener(parent: ViewGroup, textSelectionListener: HighlightListener, customHighlightListener: ViewActionListener?): BaseHolder {
            val binding = CitePoetryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            parent.addView(binding.root)
            return PoetryViewHolder(binding, textSelectionListener, customHighlightListener)

        }
    }

    private var currentElement: Element? = null
    private var lineSpacing: Float = 0f

    override fun getCurrentElement(): Element? {
        return currentElement
    }

    /**
     * Only sets the selection colour on the poetry view. It always returns null, so callers never
     * get a HighlightInfo from this holder.
     */
    override fun createHighlightInfoAt(index: Int): HighlightInfo? {
        with(binding.poetryView) {
            this.setSelectionColor(index)
        }
        return null
    }
    override fun createHighlightView(lastResourceId: String, highlightId: Int, index: Int, length: Int): View? {
        with(binding.poetryView) {
            return this.findResourceView(lastResourceId, highlightId, index, length)
        }
    }
    override fun onHighlightUpdated(highlight: CITHighlight?) {
        if (highlight != null) {
            with(binding.poetryView) {
                this.applyHighlight2(highlight)
            }
        }
    }
    override fun onBindStarted() {
        with(binding.poetryView) {
            this.enableSelectedViews()
        }
    }
    override fun bindElement(element: Element?, isHighlighted: Boolean, scale: Float,
                             allowScaling: Boolean, allCaps: Boolean, lineSpacing: Float,
                             highlightConfig: HighlightConfig) {
        currentElement = element
        this.lineSpacing = lineSpacing
        with(binding.poetryView) {
            this@PoetryViewHolder.applyElementStyleOrReset(this, element)
            setScaleValue(scale)
            setAllCapsValue(allCaps)
            setScaleEnabled(allowScaling)
            setTextSelectionListerner(textSelectionListener)
            setAppDesignType(this@PoetryViewHolder.design)
            setThemeMode(this@PoetryViewHolder.mode)
            setInteractiveTapListener(this@PoetryViewHolder.styleConfig)
            setParseListener(this@PoetryViewHolder.ttsConfig)
            setHighlightConfig(highlightConfig)
            this@PoetryViewHolder.customHighlightListener?.let {
                setCustomHighlightListener(it)
            }
            // The cast throws if element is null or not a poetry element, so this holder must only
            // be bound with poetry elements.
            setPoetryData(this@PoetryViewHolder, element as PoetryElement)
            // Clearing both icon containers stops a recycled holder from showing flashcard or
            // social post icons drawn for its previous element.
            this@PoetryViewHolder.binding.frameFlashcardIconContainer.removeAllViews()
            this@PoetryViewHolder.binding.relSocialPostIconContainer.removeAllViews()
            if (viewsById != null)
                needsRefresh = true
        }
    }
    override fun hasPendingHighlight(): Boolean {
        with (binding.poetryView) {
            return this.hasSelection()
        }
    }
    override fun onResourceBound(ref: PageElementRef?) {
        ref?.let {
            with(binding.poetryView) {
                this.reportPageNumber(ref)
            }
        }
    }
    /**
     * Flashcard icons go into frameFlashcardIconContainer, while onHighlightSelected puts social
     * post icons into relSocialPostIconContainer. A null highlight does nothing in either method.
     */
    override fun onHighlightAdded(highlight: CITHighlight?) {
        highlight?.let {
            applyFlashcardHighlight(binding.root.context,
                binding.poetryView, binding.root,
                binding.frameFlashcardIconContainer, it, textSelectionListener)
        }
    }

    override fun onHighlightSelected(highlight: CITHighlight?) {
        highlight?.let {
            applySocialPostHighlight(binding.root.context,
                binding.poetryView, binding.root,
                binding.relSocialPostIconContainer, it, textSelectionListener)
        }
    }

    override fun onHighlightRemoved(highlight: CITHighlight?) {
        highlight?.let {
            with(binding.poetryView) {
                applyHighlight(highlight)
            }
        }
    }
    override fun getContentType(): Int {
        return ViewUtils.highlightColorForDesign(design)
    }
    override fun onContentUnbound() {
        with(binding.poetryView) {
            applyTextScale()
        }
    }

    override fun onViewRecycled() {
            with(binding.poetryView) {
                applyAllCaps()
            }
    }

    /**
     * On the first call this creates an empty map and collects the tag views. After a rebind,
     * needsRefresh clears the map and recollects once. If collection found no views, the map stays
     * empty and every later call collects again.
     */
    fun getViewsById(): Map<String, View> {
        if (viewsById == null)
            viewsById = HashMap<String, View>()
        val map = viewsById!!
        when {
            needsRefresh -> {
                map.clear()
                collectTagViews(binding.poetryView, map)
                needsRefresh = false
            }
            // nothing collected yet
            map.isEmpty() -> collectTagViews(binding.poetryView, map)
        }

        return map
    }

    /**
     * Reapplies the spacing saved by the last bindElement, or 0f if the holder has never been
     * bound.
     */
    override fun onHighlightsUpdated() {
        with(binding.poetryView) {
            setLineSpacing(this@PoetryViewHolder.lineSpacing)
        }
    }

    override fun onResourceNotFound(resourceId: String?) {
        resourceId?.let {
            binding.poetryView.highlightMatches(it)
        }
    }
}
