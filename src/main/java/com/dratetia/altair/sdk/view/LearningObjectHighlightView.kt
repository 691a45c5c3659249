/*
 * Shows one learning-objective block as an optional header text plus a list of text rows in a
 * RecyclerView and, when present, a nested layout of containers whose second child may be a
 * MathMlTextView, and it drives text highlighting across those views. bindElement fills the views
 * and builds the row adapter. highlightMatchingResources and applyHighlight paint or clear a
 * stored highlight, while the touch, click, long-click and cursor callbacks turn gestures into
 * calls on the HighlightListener. Touch coordinates recorded in onTouch are read later by onClick
 * and onLongClick. The view that last took part in a selection is kept in headerText and reported
 * to the SelectableTextListener.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

import app.markup.parse.CiteConstants
import cursor.CursorStateListener
import app.ui.binding.LearningObjectiveElementBinding
import app.reader.DesignVariant
import app.content.ContentBase
import app.content.Element2
import app.content.LearningObjective as LearningObject
import app.highlight.ViewHierarchyInfo
import highlightbars.VerticalBarRenderer
import app.puf.link.SelectableTextListener
import app.cite.reader.AppState
import app.selection.HighlightListener

/**
 * Registers itself in bindElement as the click, long-click, touch and cursor-state listener of the
 * header text, and passes itself to the row adapter and to the nested-item binder.
 */
class LearningObjectHighlightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    View.OnClickListener,
    View.OnLongClickListener,
    View.OnTouchListener,
    CursorStateListener {

    /**
     * Set by bindElement and null when the bound content is not a LearningObject, in which case
     * the element-driven branches below find nothing to act on.
     */
    private var element: LearningObject? = null
    /**
     * Rebuilt on each bindElement call; rows receive highlights and search text through it.
     */
    private var adapter: SelectableTextAdapter? = null

    /**
     * Copied into the adapter when bindElement runs, so a later setTextSelectionListner call
     * reaches this view's own callbacks but not the adapter built earlier.
     */
    private var selectionListener: HighlightListener? = null
    /**
     * Passed to the header text and the adapter in bindElement; setHighlightConfig alone changes
     * only this field.
     */
    private var highlightConfig: HighlightConfig? = null
    private var customHighlightListener: SelectableTextListener? = null

    /**
     * View-local touch position from the last onTouch, used by onClick and onLongClick to find the
     * character offset under the finger.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen-absolute touch position from the last onTouch, passed on to the listener's
     * search-result and popup calls.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0

    // The text view that currently holds the selection
    private var headerText: SelectableTextView? = null

    /**
     * Stored by bindElement; the adapter is handed its own copies of the scale, the notes flag and
     * the expand flag at bind time.
     */
    private var textScale = 1.0f
    private var expandable = false
    private var highlightEnabled = false
    private var readOnly = false
    /**
     * Color for a new selection; refreshSelectionColors reactivates the cursor only on views whose
     * default selection color equals it, and bindElement and onLongClick reset it to the design's
     * default.
     */
    private var selectionColor = CiteConstants.lightBlue

    /**
     * DESIGN_1 until bindElement takes the holder's design or setAppDesignType is called; the
     * design picks the default highlight color that several methods compare against.
     */
    private var designType: DesignVariant = DesignVariant.DESIGN_1

    /**
     * Read-only alias of _viewHolder; when it is null, most theme-mode calls fall back to mode 1.
     */
    private val viewHolder: BaseHolder? get() = _viewHolder

    private var _viewHolder: BaseHolder? = null

    /**
     * Inflated and attached to this layout once at construction, so the header, recycler, nested
     * container and page-number views exist before bindElement runs.
     */
    private val binding: LearningObjectiveElementBinding =
        LearningObjectiveElementBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * Finds the MathMlTextView that a selection should continue into. For the header it is the
     * second child of the first nested container; for any other view it is the second child of the
     * container after the one holding the view. For example, a view in container 2 of 4 yields the
     * second child of container 3. Returns null when that container is missing or its second child
     * is not a MathMlTextView.
     */
    private fun findMathMlView(selectableView: SelectableTextView): MathMlTextView? {
        if (selectableView.id == R.id.headerText) {
            val headerLayout =
                binding.learningObjectiveNestedview.getChildAt(0) as LinearLayout
            if (headerLayout.childCount > 1 && headerLayout.getChildAt(1) is MathMlTextView) {
                return headerLayout.getChildAt(1) as MathMlTextView
            }
        } else {
            val index = binding.learningObjectiveNestedview.indexOfChild(selectableView.parent as LinearLayout)
            if (index != -1 && binding.learningObjectiveNestedview.childCount > index + 1) {
                val current = binding.learningObjectiveNestedview.getChildAt(index + 1) as LinearLayout
                if (current.childCount > 1 && current.getChildAt(1) is MathMlTextView) {
                    return current.getChildAt(1) as MathMlTextView
                }
            }
        }
        return null
    }

    /**
     * Paints the part of one highlight that falls in a single view, chosen by where resourceId
     * sits in the ordered resourceIds, which must not be empty and are compared ignoring case.
     * With ids [a, b, c], offsets 5 to 12 and a 40-character text: a gets offset 5 with length 35,
     * b gets 0 with length 40, and c gets 0 with length 12. A lone [a] gets 5 with length 7.
     * Returns true only for the view that holds the highlight's end, meaning the single or the
     * last id.
     */
    private fun applySelectionHighlight(
        highlight: CITHighlight,
        resourceIds: List<String>,
        selectableView: SelectableTextView,
        resourceId: String
    ): Boolean {
        var isNotEmpty = false
        // Color and theme mode use mode 1 when no holder is bound, and the cursor is switched off
        // before the ranges are repainted.
        selectableView.setDefaultSelectionColor(
            ViewUtils.getHighlightColor(highlight, designType, _viewHolder?.mode ?: 1)
        )
        selectableView.setThemeMode(_viewHolder?.mode ?: 1)
        selectableView.setCursorActive(false)

        // The highlight may start and/or end in this view; otherwise it covers the whole text
        val first = resourceIds[0]
        val last = resourceIds[resourceIds.size - 1]
        // Matching both first and last means the highlight lies wholly inside this view, so its
        // offsets apply directly and the note flag is passed through.
        if (resourceId.equals(first, ignoreCase = true) && resourceId.equals(last, ignoreCase = true)) {
            selectableView.removeSelection(highlight.getStartOffsetValue(), highlight.getEndOffsetValue())
            selectableView.addSelectionWithDefaultColorAndLength(
                highlight.getStartOffsetValue(),
                highlight.getEndOffsetValue() - highlight.getStartOffsetValue(),
                highlight.isNoteAdded,
                false
            )
            isNotEmpty = true
        } else if (resourceId.equals(first, ignoreCase = true) ||
            !resourceId.equals(last, ignoreCase = true)
        ) {
            // Only the first id or a middle one reaches here, because a last id that is not also
            // first fails the outer test. This inner test therefore holds only for the first id,
            // which runs from the start offset to the end of the text.
            if (resourceId.equals(first, ignoreCase = true) ||
                resourceId.equals(last, ignoreCase = true)
            ) {
                selectableView.removeSelection(highlight.getStartOffsetValue(), selectableView.getText().length)
                selectableView.addSelectionWithDefaultColorAndLength(
                    highlight.getStartOffsetValue(),
                    selectableView.getText().length - highlight.getStartOffsetValue(),
                    false,
                    false
                )
            } else {
                // A middle id, so the highlight crosses this whole view.
                selectableView.removeSelection(0, selectableView.getText().length)
                selectableView.addSelectionWithDefaultColorAndLength(0, selectableView.getText().length, false, false)
            }
        } else {
            // A last id that is not also first is covered from offset 0 up to the end offset, and
            // this view carries the note flag.
            selectableView.removeSelection(0, highlight.getEndOffsetValue())
            selectableView.addSelectionWithDefaultColorAndLength(0, highlight.getEndOffsetValue(), highlight.isNoteAdded, false)
            isNotEmpty = true
        }

        // Keeps the detail built by BaseHolder.updateHighlightDetails as a tag on the view, after
        // the ranges above are set.
        selectableView.setTag(
            R.string.highlight_tag,
            BaseHolder.updateHighlightDetails(
                selectableView,
                highlight,
                designType,
                _viewHolder?.mode ?: 1
            )
        )
        return isNotEmpty
    }

    /**
     * True only when the view's cursor selection is empty at offset 0, with both start and end
     * equal to 0; a null view gives false because null never equals 0.
     */
    private fun isCursorAtStart(selectableTextView: SelectableTextView?): Boolean {
        val isStart = selectableTextView?.getCursorSelection()?.start == 0
        return isStart && selectableTextView?.getCursorSelection()?.end == 0
    }

    /**
     * Records the view now taking part in a selection and tells the custom listener, including a
     * null view when highlightMatchingResources clears it.
     */
    private fun setActiveView(headerText: SelectableTextView?) {
        this.headerText = headerText
        customHighlightListener?.onTextSelected(headerText)
    }

    /**
     * Removes the given highlight from the views instead of painting it. Each view asks the holder
     * to drop the matching detail and clears that range, then gets back the design's default color
     * and theme mode. The header is handled first, then the rows, and nested math views only when
     * there are no rows.
     */
    fun applyHighlight(highlight: CITHighlight) {
        if (element?.headerElement != null) {
            val detail = _viewHolder?.removeHighlightDetail(binding.headerText, highlight)
            // With no holder, or no stored detail, the range passed is -1 to -1.
            binding.headerText.removeSelection(
                detail?.getStartCharacterOffset() ?: -1,
                detail?.getEndCharacterOffset() ?: -1
            )
            binding.headerText.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
            binding.headerText.setThemeMode(_viewHolder?.mode ?: 1)
        }

        if ((element?.textElements?.size ?: 0) > 0) {
            for (j in element?.textElements?.indices ?: emptyList()) {
                // findViewHolderForAdapterPosition returns null for rows that are not currently
                // laid out, so only laid-out rows are cleared here.
                val pageTextRowHolder =
                    binding.learningObjectiveRecycler.findViewHolderForAdapterPosition(j) as? TextViewHolder ?: continue
                val selectableView = pageTextRowHolder.getTextView()
                val detail = if (_viewHolder != null) {
                    _viewHolder?.removeHighlightDetail(selectableView, highlight)
                } else null

                if (detail != null && selectableView != null) {
                    selectableView.removeSelection(
                        detail.getStartCharacterOffset(),
                        detail.getEndCharacterOffset()
                    )
                }
                selectableView?.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
                selectableView?.setThemeMode(_viewHolder?.mode ?: 1)
            }
        } else if (element?.nestedElement != null) {
            var mathMlTextView: MathMlTextView? = null
            val childCount = binding.learningObjectiveNestedview.childCount

            for (i in 0 until childCount) {
                // A container that is not a LinearLayout becomes null and supplies no math view;
                // mathMlTextView keeps the last one found between passes.
                val childLayout = binding.learningObjectiveNestedview.getChildAt(i) as? LinearLayout
                if ((childLayout?.childCount ?: 0) > 1 && childLayout?.getChildAt(1) is MathMlTextView) {
                    mathMlTextView = childLayout.getChildAt(1) as MathMlTextView
                }

                val detail = if (_viewHolder != null && mathMlTextView != null) {
                    _viewHolder?.removeHighlightDetail(mathMlTextView, highlight)
                } else null

                if (detail != null && mathMlTextView != null) {
                    mathMlTextView.removeSelection(
                        detail.getStartCharacterOffset(),
                        detail.getEndCharacterOffset()
                    )
                }
                mathMlTextView?.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
                mathMlTextView?.setThemeMode(_viewHolder?.mode ?: 1)
            }
        }
    }

    /**
     * Turns the cursor back on for each bound view whose default selection color still equals
     * selectionColor. The header is checked first, then the laid-out rows, or the nested math
     * views when there are no rows.
     */
    fun refreshSelectionColors() {
        var textView: TextViewHolder?
        if (element?.headerElement != null) {
            if (binding.headerText.getDefaultSelectionColor() == selectionColor) {
                binding.headerText.setCursorActive(true)
            }
        }
        if ((element?.textElements?.size ?: 0) > 0) {
            val indices = element?.textElements?.indices ?: emptyList()
            for (j in indices) {
                val recyclerView = binding.learningObjectiveRecycler
                textView = recyclerView.findViewHolderForAdapterPosition(j) as? TextViewHolder
                if (textView?.getTextView()?.getDefaultSelectionColor() == selectionColor && textView != null) {
                    textView.getTextView()?.setCursorActive(true)
                }
            }
        } else if (element?.nestedElement != null) {
            val childCount = binding.learningObjectiveNestedview.childCount
            for (k in 0 until childCount) {
                val child = binding.learningObjectiveNestedview.getChildAt(k)
                if (child is LinearLayout && child.childCount > 1) {
                    val mathMlTextView = child.getChildAt(1) as? MathMlTextView
                    if (mathMlTextView?.getDefaultSelectionColor() == selectionColor) {
                        mathMlTextView?.setCursorActive(true)
                    }
                }
            }
        }
    }

    /**
     * Passes search text to the holder for the header and to the adapter for the rows; nested
     * views are not handled in this method.
     */
    fun updateHighlightText(highlightText: String) {
        _viewHolder?.highlightSearchMatches(binding.headerText, highlightText)
        adapter?.setSearchText(highlightText)
    }

    /**
     * Returns the design's default highlight color if any checked view still uses it, else 0. The
     * header is checked first, then the laid-out rows, then the nested math views, and the return
     * inside each loop leaves the method early. For example, with rows 0 and 1 laid out and only
     * row 1 at the default color, that color is returned; with no match the result is 0.
     */
    fun getDefaultSelectionColor(): Int {
        val defaultSelectionColor = if (element?.headerElement != null && binding.headerText.getDefaultSelectionColor() == ViewUtils.highlightColorForDesign(designType)) {
            binding.headerText.getDefaultSelectionColor()
        } else if ((element?.textElements?.size ?: 0) > 0) {
            for (j in element?.textElements?.indices ?: emptyList()) {
                val recyclerView = binding.learningObjectiveRecycler
                val pageTextRowHolder = recyclerView.findViewHolderForAdapterPosition(j) as? TextViewHolder
                val textView = pageTextRowHolder?.getTextView()
                if (textView != null && textView.getDefaultSelectionColor() == ViewUtils.highlightColorForDesign(designType)) {
                    return textView.getDefaultSelectionColor()
                }
            }
            0
        } else if (element?.nestedElement != null) {
            var mathMlTextView: MathMlTextView? = null
            val childCount = binding.learningObjectiveNestedview.childCount
            for (i in 0 until childCount) {
                val child = binding.learningObjectiveNestedview.getChildAt(i) as? LinearLayout
                if ((child?.childCount ?: 0) > 1 && child?.getChildAt(1) is MathMlTextView) {
                    mathMlTextView = child.getChildAt(1) as MathMlTextView
                }

                if (mathMlTextView != null && mathMlTextView.getDefaultSelectionColor() == ViewUtils.highlightColorForDesign(designType)) {
                    return mathMlTextView.getDefaultSelectionColor()
                }
            }
            0
        } else {
            0
        }
        return defaultSelectionColor
    }

    /**
     * Runs when a selectable view's cursor changes; p1 to p4 are not read. When the selection
     * reaches the end of this view, it continues into the next row, or into the following nested
     * math view. It stops instead when the listener reports an existing highlight for the last
     * row.
     */
    override fun onCursorStateChanged(selectableTextView: SelectableTextView, p1: Int, p2: Int, p3: Int, p4: Int) {
        val selectionStart = selectableTextView.getCursorSelection().start
        val selectionEnd = selectableTextView.getCursorSelection().end
        // Offsets are normalized so that a backwards drag still gives start <= end.
        val startOffset = if (selectionStart < selectionEnd) selectionStart else selectionEnd
        val endOffset = if (selectionEnd > selectionStart) selectionEnd else selectionStart

        // setActiveView stores this same view in headerText, so the text read below is this view's
        // own text.
        setActiveView(selectableTextView)

        if (selectableTextView.isCursorAtEnd) {
            // With neither rows nor nested content there is nothing to continue into.
            if ((element?.textElements?.size ?: 0) <= 0 && element?.nestedElement == null) return

            val text = headerText?.text.toString()
            // An end offset past the text gives an empty selected string.
            val selectedText = if (endOffset <= text.length) text.substring(startOffset, endOffset) else ""
            selectableTextView.setCursorActive(false)

            // Rows carry their index in the sub_view_position tag. A view without the tag gets -1,
            // so the target row below becomes row 0.
            val position = if (selectableTextView.getTag(R.string.sub_view_position) != null) {
                selectableTextView.getTag(R.string.sub_view_position).toString().toInt()
            } else -1

            // For the last row, the listener decides whether the range hits an existing highlight,
            // and if so the method stops. For example, position 2 is last with 3 rows, while with
            // 5 rows it continues into row 3.
            val isLastSubViewPosition = isLastSubViewPosition(position)
            if (isLastSubViewPosition && selectionListener?.hasHighlight(_viewHolder?.adapterPosition ?: 0, endOffset,
                    selectableTextView.getText().toString().substring(startOffset, endOffset)) == true
            ) return

            // Carry the selection on into the next text element
            if ((element?.textElements?.size ?: 0) > position + 1) {
                // The next row must be laid out, otherwise nothing carries over.
                val pageTextRowHolder = binding.learningObjectiveRecycler.findViewHolderForAdapterPosition(position + 1) as? TextViewHolder ?: return
                // The new highlight keeps this view's color and records the text and end offset
                // already selected in this view.
                val newHighlight = pageTextRowHolder.createDefaultHighlight(selectableTextView.getDefaultSelectionColor())
                val previousText = selectableTextView.getText().toString()
                newHighlight.setPreviousHighlightText(previousText.substring(startOffset, endOffset))
                newHighlight.previousEndOffsetValue = endOffset
                val nextElement = element?.textElements?.get(position + 1)
                pageTextRowHolder.getTextView()?.let { ViewUtils.applyTextSelection(nextElement, it) }
                selectionListener?.updateHighlight(nextElement, newHighlight)
                setActiveView(pageTextRowHolder.getTextView())
            } else if (element?.nestedElement != null) {
                // With no further row, nested content continues through findMathMlView, and the
                // holder starts the selection there in the same color.
                val mathMlTextView = findMathMlView(selectableTextView)
                if (mathMlTextView != null) {
                    _viewHolder?.beginHighlightSelection(selectableTextView, mathMlTextView, element?.nestedElement, selectionListener, selectableTextView.getDefaultSelectionColor())
                    setActiveView(mathMlTextView)
                } else if (selectionListener?.hasHighlight(_viewHolder?.adapterPosition ?: 0, selectableTextView.getCursorSelection().end,
                        selectedText) == true
                ) {
                    selectableTextView.setCursorActive(false)
                }
            }
        }
    }

    /**
     * True for a tagged position at or past the last row; -1, meaning untagged, is never last. For
     * example, with 3 rows position 2 is last and position 1 is not.
     */
    private fun isLastSubViewPosition(position: Int): Boolean {
        return position != -1 && ((element?.textElements?.size ?: 0) <= position + 1)
    }

    /**
     * Binds new content and resets the child views. The holder supplies the design, theme mode,
     * styling and TTS config. Without a holder, designType and selectionColor keep their previous
     * values and the color index falls back to 0.
     */
    fun bindElement(
        content: Element2,
        highlightEnabled: Boolean,
        textScale: Float,
        expandable: Boolean,
        viewHolder: BaseHolder?,
        readOnly: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        _viewHolder = viewHolder
        if (viewHolder != null) {
            val appDesignType = viewHolder.design
            designType = appDesignType
            selectionColor = ViewUtils.highlightColorForDesign(appDesignType)
        }

        this.textScale = textScale
        this.readOnly = readOnly
        this.expandable = expandable
        this.highlightEnabled = highlightEnabled
        this.highlightConfig = highlightConfig
        // Content of any other type leaves element null, so the header stays hidden and the
        // adapter gets a null list.
        element = content as? LearningObject

        viewHolder?.applyBlockStyle(binding.learningObjectiveParent, element)
        // Rows from a previous bind are removed before the new adapter is attached.
        if (binding.learningObjectiveRecycler.childCount > 0) {
            binding.learningObjectiveRecycler.removeAllViews()
        }
        // Hidden first, so that a header from a previous bind does not remain when this element
        // has none.
        binding.headerText.visibility = View.GONE

        val headerElement = element?.headerElement
        if (headerElement != null) {
            binding.headerText.visibility = View.VISIBLE
            // Plain text is set first; then, when a holder exists, setHtmlText is applied to the
            // same view.
            binding.headerText.setText(headerElement.text)
            if (viewHolder != null) {
                viewHolder.setHtmlText(binding.headerText, headerElement)
            }
            // The resource id is kept both as a tag and through setResourceId, and the click,
            // long-click, touch and cursor callbacks all come back to this class.
            binding.headerText.setTag(R.string.resource_id, headerElement.resourceid)
            binding.headerText.setOnClickListener(this)
            binding.headerText.setOnLongClickListener(this)
            binding.headerText.setOnTouchListener(this)
            binding.headerText.setOnCursorStateChangedListener(this)
            binding.headerText.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
            binding.headerText.setAppDesignType(designType)
            binding.headerText.setHighlightConfig(highlightConfig)
            binding.headerText.setThemeMode(viewHolder?.mode ?: 1)
            binding.headerText.setLinkTextColor(Color.TRANSPARENT)
            // LinkMovementMethod lets link spans in the header respond to taps.
            binding.headerText.movementMethod = LinkMovementMethod.getInstance()
            binding.headerText.setResourceId(headerElement.resourceid)
        }

        // A new adapter is built on each bind and receives selectionListener as it is held at this
        // moment.
        adapter = SelectableTextAdapter(
            viewHolder,
            element?.textElements,
            selectionListener,
            highlightEnabled,
            expandable,
            viewHolder?.styleConfig,
            viewHolder?.ttsConfig,
            this,
            highlightConfig
        )

        val layoutManager = LinearLayoutManager(context)
        binding.learningObjectiveRecycler.layoutManager = layoutManager
        binding.learningObjectiveRecycler.itemAnimator = DefaultItemAnimator()

        adapter?.setTextScale(textScale)
        // readOnly feeds the adapter's notes setting.
        adapter?.setShowNotes(readOnly)
        adapter?.setLineSpacing(lineSpacing)
        // The color index is the holder's mode, or 0 without a holder.
        adapter?.setColorIndex(if (viewHolder != null) viewHolder.mode else 0)

        binding.learningObjectiveRecycler.adapter = adapter
        binding.tvPageNumber.visibility = View.GONE

        val nestedElement = element?.nestedElement
        if (nestedElement != null) {
            // Nested containers from a previous bind are cleared before bindListItems rebuilds
            // them, with this class passed in.
            if (binding.learningObjectiveNestedview.childCount > 0) {
                binding.learningObjectiveNestedview.removeAllViews()
            }
            ViewUtils().bindListItems(
                viewHolder,
                nestedElement,
                LayoutInflater.from(context),
                binding.learningObjectiveNestedview,
                "divLearningObjectives",
                viewHolder?.ttsConfig,
                if (viewHolder != null) viewHolder.mode else 0,
                viewHolder?.styleConfig,
                this@LearningObjectHighlightView
            )
        }
    }

    /**
     * Asks the listener to show the selection menu for the current cursor range, together with the
     * id of any highlight at that range; a null view gives the range 0 to 0.
     */
    override fun onTextSelectionChanged(selectableTextView: SelectableTextView?, rawX: Int, rawY: Int, isSingleTap: Boolean) {
        val start = selectableTextView?.getCursorSelection()?.start ?: 0
        val end = selectableTextView?.getCursorSelection()?.end ?: 0
        val startOffset = if (start < end) start else end
        val endOffset = if (end > start) end else start

        selectionListener?.showSelectionMenu(
            viewHolder?.getHighlightIdAt(selectableTextView, startOffset, endOffset),
            startOffset,
            endOffset,
            rawX,
            rawY,
            false,
            selectableTextView?.getText().toString().substring(startOffset, endOffset),
            isSingleTap
        )
    }

    /**
     * Starts a new selection in the given color at the first selectable place: the header if
     * present, else row 0, else each nested math view whose cursor sits at 0 to 0. Each chosen
     * view gets a holder highlight info at 0,0 and is marked through ViewUtils.applyTextSelection,
     * and the listener then receives updateHighlight for its element. Row 0 must be laid out,
     * since it is cast without a null check.
     */
    fun updateSelectionColor(color: Int) {
        selectionColor = color
        if (element?.headerElement != null) {
            binding.headerText.setDefaultSelectionColor(color)
            binding.headerText.setThemeMode(viewHolder?.mode ?: 1)
            val headerInfo = viewHolder?.createHighlightInfo(0, 0, binding.headerText)
            val headerElement = element?.headerElement
            ViewUtils.applyTextSelection(headerElement, binding.headerText)
            selectionListener?.updateHighlight(headerElement, headerInfo)
            setActiveView(binding.headerText)
        } else if ((element?.textElements?.size ?: 0) > 0) {
            val rowHolder = binding.learningObjectiveRecycler.findViewHolderForAdapterPosition(0) as TextViewHolder
            val textView = rowHolder.getTextView()
            if (textView != null) {
                textView.setDefaultSelectionColor(color)
                textView.setThemeMode(viewHolder?.mode ?: 1)
                val rowInfo = viewHolder?.createHighlightInfo(0, 0, textView)
                val firstElement = element?.textElements?.get(0)
                ViewUtils.applyTextSelection(firstElement, textView)
                selectionListener?.updateHighlight(firstElement, rowInfo)
                setActiveView(textView)
            }
        } else if (element?.nestedElement != null) {
            val nestedViews = binding.learningObjectiveNestedview.childCount
            var views = 0
            // Both branches advance views, so each container is visited once; when several math
            // views qualify, the last one becomes active.
            while (views < nestedViews) {
                val chilContainer = binding.learningObjectiveNestedview.getChildAt(views) as? LinearLayout
                if (chilContainer != null && chilContainer.childCount > 1 && chilContainer.getChildAt(1) is MathMlTextView)
                {
                    if (isCursorAtStart(chilContainer.getChildAt(1) as? MathMlTextView)) {
                        val mathMlTextView = chilContainer.getChildAt(1) as? MathMlTextView
                        if (mathMlTextView != null) {
                            mathMlTextView.setDefaultSelectionColor(color)
                            mathMlTextView.setThemeMode(viewHolder?.mode ?: 1)
                            val nestedInfo = viewHolder?.createHighlightInfo(0, 0, mathMlTextView)
                            val nestedChild = viewHolder?.findElementForView(mathMlTextView, element?.nestedElement)
                            ViewUtils.applyTextSelection(nestedChild, mathMlTextView)
                            selectionListener?.updateHighlight(nestedChild, nestedInfo)
                            setActiveView(mathMlTextView)
                        }
                    }
                    views++
                } else
                {
                    views++
                }
            }
        }
    }

    /**
     * Paints a stored highlight on each view whose resource id is among the highlight's selected
     * ids, compared ignoring case. The header is matched by its element's id, while rows and
     * nested containers are matched by their resource_id tag. Rows are searched only when the id
     * is not the header's, and nested containers only when there are no rows. A null highlight
     * returns at once.
     */
    fun highlightMatchingResources(highlight: CITHighlight?) {
        if (highlight == null) return

        highlight.getSelectedResourceIds().forEach { resourceId ->
            if (element?.headerElement?.resourceid?.equals(resourceId, ignoreCase = true) == true) {
                val resourceIds = highlight.getSelectedResourceIds()
                val overlaySelectableTextView = binding.headerText
                val headerResourceId = element?.headerElement?.resourceid ?: ""

                applySelectionHighlight(highlight, resourceIds, overlaySelectableTextView, headerResourceId)

                // Show the note indicator next to the highlighted text
                if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded) {
                    val overlayHierarchy = viewHolder?.superContainer?.let { superContainer ->
                        ViewHierarchyInfo(superContainer, highlightedView = overlaySelectableTextView)
                    }
                    viewHolder?.showTextNoteIndicator(highlight, overlayHierarchy, element?.headerElement?.resourceid ?: "")
                }

            } else if ((element?.textElements?.size ?: 0) > 0) {
                // The adapter gets the highlight as well; this happens once for each selected id
                // that is not the header's.
                adapter!!.addHighlight(highlight)
                for (j1 in element?.textElements?.indices ?: emptyList()) {
                    // Only laid-out rows are matched, and the first match ends the search for this
                    // id.
                    val pageTextRowHolder = binding.learningObjectiveRecycler.findViewHolderForAdapterPosition(j1) as? TextViewHolder
                    val selectableTextView = pageTextRowHolder?.getTextView()
                    if (resourceId.equals(selectableTextView?.getTag(R.string.resource_id)?.toString(), ignoreCase = true)) {
                        val resourceIds = highlight.getSelectedResourceIds()
                        applySelectionHighlight(highlight, resourceIds, selectableTextView!!, element?.textElements?.get(j1)?.resourceid ?: "")
                        if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded) {
                            val overlayHierarchy = viewHolder?.superContainer?.let { superContainer ->
                                ViewHierarchyInfo(superContainer, highlightedView = selectableTextView)
                            }
                            viewHolder?.showTextNoteIndicator(highlight, overlayHierarchy, element?.textElements?.get(j1)?.resourceid ?: "")
                        }
                        break
                    }
                }
            } else if (element?.nestedElement != null) {
                val nestedViews = binding.learningObjectiveNestedview.childCount
                for (j in 0 until nestedViews) {
                    val chilContainer = binding.learningObjectiveNestedview.getChildAt(j) as? LinearLayout
                    val resourceIdTag = chilContainer?.getTag(R.string.resource_id)?.toString()

                    // A container matches when its tag equals the id and its second child is a
                    // MathMlTextView.
                    if (resourceIdTag != null && resourceIdTag.equals(resourceId, ignoreCase = true)
                        && ((chilContainer?.childCount ?: 0) > 1) && (chilContainer?.getChildAt(1) is MathMlTextView)
                    ) {
                        val mathMlTextView = chilContainer.getChildAt(1) as MathMlTextView
                        val resourceIds = highlight.getSelectedResourceIds()

                        applySelectionHighlight(highlight, resourceIds, mathMlTextView, resourceIdTag)
                        if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded) {
                            val overlayHierarchy = viewHolder?.superContainer?.let { superContainer ->
                                ViewHierarchyInfo(superContainer, highlightedView = mathMlTextView)
                            }
                            viewHolder?.showTextNoteIndicator(highlight, overlayHierarchy, resourceIdTag)
                        }
                        break
                    }
                }
            }
        }
        // Clears the active view and tells the custom listener with null.
        setActiveView(null)
    }

    /**
     * Handles a tap only while AppState.isActive. The tap offset comes from touchX and touchY,
     * saved by onTouch earlier in the same gesture. A loref tag hides highlights and closes the
     * book through the style config; a tap inside a selection shows the search result for it; any
     * other tap hides highlights.
     */
    override fun onClick(view: View?) {
        if (AppState.isActive) {
            val selectableTextView = view as SelectableTextView
            // Setting the TextView highlight color to 0 makes its own selection highlight
            // transparent.
            selectableTextView.highlightColor = 0

            val offsetForCoordinates = selectableTextView.getOffsetForCoordinates(touchX, touchY)
            val selection = selectableTextView.getSelectionAt(offsetForCoordinates)
            val offsetInSelection = selection.offsetInSelection(offsetForCoordinates)
            val tag = selectableTextView.getTag(R.string.loref)
            val str: String? = if (tag != null) tag.toString() else null

            if (str != null) {
                selectionListener?.setHighlightsVisible(false)
                _viewHolder?.styleConfig?.closeBook(str)
            } else if (offsetInSelection) {
                // Start and end are normalized because a selection may run backwards.
                val start = if (selection.start < selection.end) selection.start else selection.end
                val end = if (selection.end > selection.start) selection.end else selection.start

                // A color other than the design's default marks an existing highlight
                if (selectableTextView.getSelectionColor(start, end) != ViewUtils.highlightColorForDesign(designType)) {
                    selectionListener?.showSearchResult(
                        viewHolder?.getHighlightIdAt(selectableTextView, start, end),
                        rawTouchX,
                        rawTouchY,
                        true,
                        selectableTextView.getText().toString().substring(start, end)
                    )
                } else {
                    selectionListener?.showSearchResult(
                        viewHolder?.getHighlightIdAt(selectableTextView, start, end),
                        rawTouchX,
                        rawTouchY,
                        false,
                        selectableTextView.getText().toString().substring(start, end)
                    )
                }

                // With vertical bars enabled, the comment for this highlight is also shown, keyed
                // by the holder's adapter position; without a holder it is not shown.
                if (VerticalBarRenderer.isEnabled()) {
                    val highlightId = viewHolder?.getHighlightIdAt(selectableTextView, start, end)
                    val currentHolder = viewHolder
                    if (currentHolder != null) {
                        val adapterPosition = currentHolder.adapterPosition
                        selectionListener?.showComment(adapterPosition, highlightId)
                    }
                }
            } else {
                selectionListener?.setHighlightsVisible(false)
            }
        }
    }

    /**
     * Always consumes the long press. A press inside an existing selection while the holder is
     * visible adds a note to that highlight, unless it is an instructor note. Otherwise, when
     * highlighting is enabled and an element is found, it starts a new selection in the design's
     * default color and opens the popup.
     */
    override fun onLongClick(view: View): Boolean {
        selectionListener?.setHighlightsVisible(true)
        val selectableTextView = view as SelectableTextView

        val offsetForCoordinates = selectableTextView.getOffsetForCoordinates(touchX, touchY)
        val selection = selectableTextView.getSelectionAt(offsetForCoordinates)
        val offsetInSelection = selection.offsetInSelection(offsetForCoordinates)

        var contentBase: ContentBase? = null

        if (view.id == R.id.headerText) {
            contentBase = element?.headerElement
        } else if ((element?.textElements?.size ?: 0) > 0) {
            // Rows are found through their sub_view_position tag, with row 0 when the tag is
            // missing.
            val position = if (selectableTextView.getTag(R.string.sub_view_position) != null) {
                selectableTextView.getTag(R.string.sub_view_position).toString().toInt()
            } else 0
            contentBase = element?.textElements?.get(position)
        } else if (element?.nestedElement != null) {
            contentBase = viewHolder?.findElementForView(selectableTextView, element?.nestedElement)
        }

        // A null or hidden holder skips this branch and falls through to starting a new selection.
        if (offsetInSelection && viewHolder?.isVisible == true) {
            val start = if (selection.start < selection.end) selection.start else selection.end
            val end = if (selection.end > selection.start) selection.end else selection.start
            val highlightDetailAt = viewHolder?.getHighlightDetailAt(selectableTextView, start, end)

            if (highlightDetailAt != null && !highlightDetailAt.isInstructorNote()) {
                selectionListener?.addNote(element, highlightDetailAt.getHighlightId())
            }
            return true
        }

        if (contentBase != null && highlightEnabled) {
            // selectionColor is reset to the design default, so a color picked earlier through
            // updateSelectionColor does not carry into this selection.
            selectionColor = ViewUtils.highlightColorForDesign(designType)
            selectableTextView.setDefaultSelectionColor(selectionColor)
            selectableTextView.setThemeMode(_viewHolder?.mode ?: 1)
            // Called with the touch position before the cursor selection is read; its return value
            // is not kept.
            _viewHolder?.createHighlightInfo(touchX, touchY, selectableTextView)
            val select = selectableTextView.getCursorSelection()
            val i4 = select.start
            val i5 = selectableTextView.getCursorSelection().end
            val j = if (i4 < i5) i4 else i5
            // The element's position field receives the view's typeface style before the popup is
            // given the element.
            contentBase.position = ViewUtils.getTypefaceStyle(selectableTextView)
            // The popup receives the normalized range, the text inside it and the view's full
            // text.
            selectionListener?.showPopup(contentBase, j, if (i5 > i4) i5 else i4, rawTouchX, rawTouchY, selectableTextView.getText().toString().substring(j, if (i5 > i4) i5 else i4), true, selectableTextView.getText())
            setActiveView(selectableTextView)
        }

        return true
    }

    /**
     * Records the local and raw coordinates for the click handlers and returns false, so the event
     * is not consumed and click, long-click and text handling still run.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    /**
     * Changes only the design; selectionColor and the header's color keep their values until the
     * next bind or color update.
     */
    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

    fun setCustomViewHighlightListener(customViewHighlightListener: SelectableTextListener) {
        customHighlightListener = customViewHighlightListener
    }

    /**
     * Only stores the config; the header and the adapter keep the one given at bind time until
     * bindElement runs again.
     */
    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    /**
     * Set this before bindElement so that the adapter built there receives the same listener.
     */
    fun setTextSelectionListner(textSelectionListener: HighlightListener) {
        selectionListener = textSelectionListener
    }
}
