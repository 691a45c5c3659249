/*
 * Builds one GroupElement as a vertical stack of three parts: rows for its top children, a
 * tappable action text and rows for its bottom children, the last part shown only while the group
 * is expanded. The setters and configure only store values. bind reads them while it creates a row
 * per child through ParagraphElements.createViewForType, hands the settings to each row and keeps
 * every row in a list. The resource, highlight, unbind, case and spacing methods then call the
 * matching callback on each kept row.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.assessment2.PlanType
import app.content.Element2
import app.content.GroupElement
import app.content.PageElementRef
import app.content.TextElement2
import app.markup.parse.ParagraphElements
import app.puf.link.BookDataSource
import app.puf.link.IndexListener
import app.puf.link.ItemSelectionListener
import app.puf.link.ReaderActions
import app.puf.link.SelectableTextListener
import app.puf.link.ViewActionListener
import app.reader.DesignVariant
import app.selection.HighlightListener
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.HighlightConfig

/**
 * A show/hide widget: its question, the action text to tap, and its answer, hidden until the action
 * is tapped (the group's expanded state keeps it open across rebinds). Each part is shown by the
 * rows a page shows elements with (ParagraphElements.createViewForType), whose highlight and
 * resource calls this view hands on.
 */
class ShowHideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val questionContainer = LinearLayout(context).apply { orientation = VERTICAL }
    private val actionText = TextView(context)
    private val answerContainer = LinearLayout(context).apply { orientation = VERTICAL }
    /**
     * Rows of both containers, question rows first; every fan-out method below walks this list.
     */
    private val rows = ArrayList<BaseHolder>()

    private var group: GroupElement? = null
    private var scaleValue = 1f
    private var audioPlaying = false
    private var allCaps = false
    private var lineSpacing = 0f
    private var themeMode = 0
    private var highlightConfig: HighlightConfig? = null
    private var interactiveTapListener: ReaderActions? = null
    private var textSelectionListener: HighlightListener? = null
    private var customHighlightListener: SelectableTextListener? = null
    private var parseListener: BookDataSource? = null
    private var interactiveAnnotable = false
    private var stateChangeListener: ItemSelectionListener? = null
    private var appDesignType = DesignVariant.DESIGN_1
    private var showHideHighlightListener: ViewActionListener? = null
    private var stateListener: IndexListener? = null
    private var planType: PlanType? = null
    private var lookupKey: String? = null

    init {
        orientation = VERTICAL
        addView(questionContainer)
        addView(actionText)
        addView(answerContainer)
    }

    fun getQuestionContainer(): LinearLayout = questionContainer

    fun getAnswerContainer(): LinearLayout = answerContainer

    /**
     * These setters only store the value; rows receive it at the next bind, through addRow.
     */
    fun setScaleValue(scale: Float) { scaleValue = scale }
    fun setAudioPlaying(playing: Boolean) { audioPlaying = playing }
    fun setAllCapsValue(caps: Boolean) { allCaps = caps }
    fun setHighlightConfig(config: HighlightConfig?) { highlightConfig = config }
    fun setThemeMode(mode: Int) { themeMode = mode }
    fun setInteractiveTapListener(listener: ReaderActions?) { interactiveTapListener = listener }
    fun setTextSelectionListerner(listener: HighlightListener?) { textSelectionListener = listener }
    fun setCustomHighlightListener(listener: SelectableTextListener?) { customHighlightListener = listener }
    fun setParseListener(listener: BookDataSource?) { parseListener = listener }
    fun setInteractiveAnnotabale(annotable: Boolean) { interactiveAnnotable = annotable }
    fun setStateChangeListener(listener: ItemSelectionListener?) { stateChangeListener = listener }
    fun setAppDesignType(design: DesignVariant) { appDesignType = design }
    fun setShowHideHighlightListener(listener: ViewActionListener?) { showHideHighlightListener = listener }

    /**
     * Call before bind: the three values are passed to createViewForType for every row built
     * there.
     */
    fun configure(stateListener: IndexListener?, planType: PlanType?, lookupKey: String?) {
        this.stateListener = stateListener
        this.planType = planType
        this.lookupKey = lookupKey
    }

    fun bind(holder: BaseHolder, element: GroupElement) {
        group = element
        // The list and both containers are emptied first so a rebind does not keep rows or views
        // of the previous group.
        rows.clear()
        questionContainer.removeAllViews()
        answerContainer.removeAllViews()
        element.topChildren.forEach { addRow(questionContainer, it) }
        element.bottomChildren.forEach { addRow(answerContainer, it) }
        // An action that is missing or not a TextElement2 gives empty text, and the blank check
        // below then hides the action view.
        val action = element.secondElement as? TextElement2
        actionText.text = action?.text ?: ""
        actionText.visibility = if (action?.text.isNullOrBlank()) GONE else VISIBLE
        // Visibility comes from the group's own isExpanded flag, so a rebind shows the state the
        // last tap left.
        answerContainer.visibility = if (element.isExpanded) VISIBLE else GONE
        // Each tap flips the flag on the element itself and sets visibility from it, then reports
        // the holder's adapterPosition to stateListener and the holder to
        // showHideHighlightListener.
        actionText.setOnClickListener {
            element.isExpanded = !element.isExpanded
            answerContainer.visibility = if (element.isExpanded) VISIBLE else GONE
            stateListener?.onIndexChanged(holder.adapterPosition)
            showHideHighlightListener?.onViewAction(holder)
        }
    }

    /**
     * A null row from createViewForType means no row for that type code; the child is skipped and
     * gets none of the later calls.
     */
    private fun addRow(container: LinearLayout, element: Element2) {
        val row = ParagraphElements.createViewForType(
            element.typeCode, container, interactiveAnnotable, textSelectionListener, stateListener,
            planType, lookupKey, customHighlightListener, showHideHighlightListener
        ) ?: return
        row.setTtsConfig(parseListener)
        row.setStyleConfig(interactiveTapListener)
        row.setPageData(stateChangeListener)
        row.setDesign(appDesignType)
        // The row is bound with the values stored at this moment; audioPlaying goes in the
        // position bindElement calls highlightMode.
        row.bindElement(element, interactiveAnnotable, scaleValue, audioPlaying, allCaps, lineSpacing, highlightConfig)
        rows.add(row)
    }

    fun bindResource(holder: BaseHolder, ref: PageElementRef) {
        // Every row gets the same reference and decides for itself what to do with it.
        rows.forEach { it.onResourceBound(ref) }
    }

    fun handleMissingResource(holder: BaseHolder, idRef: String) {
        rows.forEach { it.onResourceNotFound(idRef) }
    }

    fun updateHighlight(highlight: CITHighlight) {
        rows.forEach { it.onHighlightUpdated(highlight) }
    }

    fun removeHighlight(highlight: CITHighlight) {
        rows.forEach { it.onHighlightRemoved(highlight) }
    }

    fun unbind() {
        rows.forEach { it.onContentUnbound() }
    }

    /**
     * Forwards to each row's onViewRecycled, which in GuidedExampleViewHolder applies all caps.
     */
    fun refreshCharacterCase() {
        rows.forEach { it.onViewRecycled() }
    }

    /**
     * The new value is stored for rows bound later. Each existing row only gets
     * onHighlightsUpdated, which in the two holders in this package reapplies the spacing stored
     * at that row's own last bind.
     */
    fun setLineSpacing(spacing: Float) {
        lineSpacing = spacing
        rows.forEach { it.onHighlightsUpdated() }
    }
}
