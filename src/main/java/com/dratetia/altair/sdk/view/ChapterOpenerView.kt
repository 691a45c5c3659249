/*
 * Shows a chapter opener as up to three text views (number, title, subtitle) and routes touches on
 * the title into highlight, note and selection actions. bind stores the holder and content, styles
 * each shown view by the holder's mode and the stored design type, fills the views, and registers
 * this instance as the title's touch, click, long-click and cursor listener. onTouch records
 * coordinates first, and onClick and onLongClick then turn them into a character offset to decide
 * between an existing highlight and a new selection. Results go to the HighlightListener given to
 * setTextSelectionListerner; until it is set, every listener call is skipped. setAppDesignType has
 * to come before bind, because bind reads the design type for colours and selection colour.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import app.content.LinkElement
import app.cite.reader.AppState
import app.highlight.ViewHierarchyInfo
import app.markup.parse.StrikeCodeTagHandler
import app.reader.DesignVariant
import app.selection.HighlightListener
import app.ui.binding.ChapterOpenerBinding

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.ViewUtils

import highlightbars.VerticalBarRenderer
import cursor.CursorStateListener

/**
 * Implements the touch, click, long-click and cursor interfaces itself, so bind can register this
 * one instance on the title view.
 */
class ChapterOpenerView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CursorStateListener,
    View.OnLongClickListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Gives the XML inflater the (Context, AttributeSet) constructor it looks up by reflection,
     * since Kotlin default arguments alone do not create that JVM signature.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflating with attachToParent true adds the layout's views as children of this LinearLayout
     * during construction.
     */
    private val binding =
        ChapterOpenerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Written by bind; bind also passes the same config straight to the title view.
     */
    private var highlightConfig: HighlightConfig? = null

    /**
     * Gates the new-selection path of onLongClick; stays false until setSelectionEnabled(true) is
     * called.
     */
    private var selectionEnabled = false
    /**
     * View-local press coordinates written by onTouch; onClick and onLongClick map them to a
     * character offset in the title.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen coordinates of the same press, forwarded to the listener so it can place menus and
     * popups.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * The bound element; its caption is tagged onto the title and compared with a highlight's
     * resource ids in restoreHighlight.
     */
    private var chapterContent: LinkElement? = null
    /**
     * Chooses between paired colour and drawable resources through ViewUtils.selectByDesign.
     */
    private var designType = DesignVariant.DESIGN_1
    /**
     * Supplies the mode, the adapter position and the highlight bookkeeping; it is null before
     * bind, so every use is null-safe.
     */
    private var holder: BaseHolder? = null
    /**
     * Holds the noHTML flag from bind and is forwarded to each applyTextScale call.
     */
    private var fontFlag = false

    private var textSelectionListener: HighlightListener? = null

    /**
     * Styles one of the three views, picked by identity, for mode t; any other view is ignored.
     * The steps run in a fixed order: style, then font family, then record the resulting size as
     * the default, then line spacing from the same style, then colour.
     */
    private fun applyTextStyle(t: Int, txtView: SelectableTextView) {
        if (txtView == binding.chapterNumber) {
            TextViewCompat.setTextAppearance(binding.chapterNumber, R.style.ChapterOpenerNumber)
            ViewUtils.applyFontFamily(context, binding.chapterNumber)
            // Records the size that the style set as the baseline for later scaling, so this step
            // must follow setTextAppearance.
            binding.chapterNumber.setDefaultFontSize(binding.chapterNumber.textSize)
            applyLineSpacing(binding.chapterNumber, R.style.ChapterOpenerNumber)
            // Mode 2 uses the sepia resources and mode 3 the night resources, each pair chosen by
            // design type; any other mode falls to black.
            when (t) {
                2 -> {
                    binding.chapterNumber.setTextColor(
                        ContextCompat.getColor(
                            context, ViewUtils.selectByDesign(
                                designType,
                                R.color.cite_rp_sepia_font_color,
                                R.color.cite_mojo_sepia_text
                            )
                        )
                    )
                    // Only the number gets a bordered background; the title and subtitle branches
                    // change the text colour alone.
                    binding.chapterNumber.setBackgroundResource(
                        ViewUtils.selectByDesign(
                            designType, R.drawable.altair_chapter_sepia_title_border,
                            R.drawable.altair_chapter_title_border
                        )
                    )
                }

                3 -> {
                    binding.chapterNumber.setTextColor(
                        ContextCompat.getColor(
                            context, ViewUtils.selectByDesign(
                                designType,
                                R.color.cite_rp_night_title_color, R.color.cite_mojo_night_text
                            )
                        )
                    )
                    // The night border drawable is the same for both designs.
                    binding.chapterNumber.setBackgroundResource(R.drawable.altair_chapter_night_title_border)
                }

                else -> {
                    binding.chapterNumber.setTextColor(ContextCompat.getColor(context, android.R.color.black))
                    binding.chapterNumber.setBackgroundResource(R.drawable.altair_chapter_title_border)
                }
            }
        } else if (txtView == binding.chapterTitle) {
            TextViewCompat.setTextAppearance(binding.chapterTitle, R.style.ChapterOpenerTitle)
            ViewUtils.applyFontFamily(context, binding.chapterTitle)
            binding.chapterTitle.setDefaultFontSize(binding.chapterTitle.textSize)
            applyLineSpacing(binding.chapterTitle, R.style.ChapterOpenerTitle)
            when (t) {
                2 -> {
                    binding.chapterTitle.setTextColor(
                        ContextCompat.getColor(
                            context, ViewUtils.selectByDesign(
                                designType,
                                R.color.cite_rp_sepia_header_font_color,
                                R.color.cite_mojo_sepia_text
                            )
                        )
                    )
                }

                3 -> {
                    binding.chapterTitle.setTextColor(
                        ContextCompat.getColor(
                            context, ViewUtils.selectByDesign(
                                designType,
                                R.color.cite_rp_night_header_font_color, R.color.cite_mojo_night_text
                            )
                        )
                    )
                }

                else -> {
                    binding.chapterTitle.setTextColor(ContextCompat.getColor(context, android.R.color.black))
                }
            }
        } else if (txtView == binding.chapterSubTitle) {
            TextViewCompat.setTextAppearance(binding.chapterSubTitle, R.style.ChapterOpenerSubTitle)
            ViewUtils.applyFontFamily(context, binding.chapterSubTitle)
            binding.chapterSubTitle.setDefaultFontSize(binding.chapterSubTitle.textSize)
            applyLineSpacing(binding.chapterSubTitle, R.style.ChapterOpenerSubTitle)
            when (t) {
                2 -> {
                    binding.chapterSubTitle.setTextColor(
                        ContextCompat.getColor(
                            context, ViewUtils.selectByDesign(
                                designType,
                                R.color.cite_rp_sepia_font_color, R.color.cite_mojo_sepia_text
                            )
                        )
                    )
                }

                3 -> {
                    binding.chapterSubTitle.setTextColor(
                        ContextCompat.getColor(
                            context, ViewUtils.selectByDesign(
                                designType,
                                R.color.cite_rp_night_title_color, R.color.cite_mojo_night_text
                            )
                        )
                    )
                }

                else -> {
                    // The default subtitle colour comes from its own resource rather than black.
                    binding.chapterSubTitle.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.cite_chapter_subtitle
                        )
                    )
                }
            }
        }
    }

    /**
     * Makes the number focusable in touch mode before requesting focus, since requestFocus is
     * refused on views that are not focusable.
     */
    private fun requestTitleFocus(chapterOpener: ChapterOpenerView) {
        chapterOpener.binding.chapterNumber.isFocusableInTouchMode = true
        chapterOpener.binding.chapterNumber.requestFocus()
    }

    /**
     * Has the holder drop its stored detail for this highlight and, only when a detail comes back,
     * clears the title's selection spans over that detail's offsets.
     */
    fun selectHighlight(highlight: CITHighlight) {
        val detail = holder?.removeHighlightDetail(binding.chapterTitle, highlight)
        detail?.let {
            binding.chapterTitle.removeSelection(it.getStartCharacterOffset(), it.getEndCharacterOffset())
        }
    }

    /**
     * Ignores its parameters and reads the title's own cursor selection; it acts only when the
     * cursor sits at the end.
     */
    override fun onCursorStateChanged(
        v: SelectableTextView, x: Int, y: Int, height: Int,
        offset: Int
    ) {
        val start: Int = binding.chapterTitle.getCursorSelection().getStart()
        val end: Int = binding.chapterTitle.getCursorSelection().getEnd()
        // Takes the larger end, so start 9 and end 4 give 9, and the substring below runs from 4
        // to 9.
        val cursorOffset = if (end > start) end else start
        if (binding.chapterTitle.isCursorAtEnd) {
            val hasHighlight =
                holder?.adapterPosition?.let { textSelectionListener?.hasHighlight(
                    it, cursorOffset, binding.chapterTitle.getText().toString()
                        .substring(minOf(start, end), cursorOffset)
                ) }
            // When the listener reports an existing highlight over that text, the cursor is
            // switched off.
            if (hasHighlight!!) {
                binding.chapterTitle.setCursorActive(false)
            }
        }
    }

    /**
     * Stores the state later callbacks depend on, then fills and styles the views and wires the
     * title's listeners. bind only ever makes views visible; it never hides one.
     */
    fun bind(
        holder: BaseHolder,
        mChapterContent: LinkElement?,
        highlights: String?,
        noHTML: Boolean,
        highlightConfig: HighlightConfig
    ) {
        fontFlag = noHTML
        this.holder = holder
        chapterContent = mChapterContent
        this.highlightConfig = highlightConfig
        // The mode is read once here and used to style every view in this pass.
        val textMode = holder.mode
        mChapterContent?.run {
            // The number is shown only for a non-empty linkUrl.
            if (this.linkUrl != null && linkUrl.length > 0) {
                binding.chapterNumber.visibility = View.VISIBLE
                applyTextStyle(textMode, binding.chapterNumber)
                binding.chapterNumber.text = linkUrl
                // Posted so the focus request runs on a later main-thread pass, after the current
                // bind work has finished.
                binding.chapterNumber.post { requestTitleFocus(this@ChapterOpenerView) }
            }
            // The title is shown only for a non-empty linkLabel, which is parsed as HTML.
            if (this.linkLabel != null && linkLabel.isNotEmpty()) {
                binding.chapterTitle.visibility = View.VISIBLE
                applyTextStyle(textMode, binding.chapterTitle)
                // Transparent link colour plus LinkMovementMethod keeps links in the HTML
                // clickable; taps on a link span are skipped by onClick and onLongClick.
                binding.chapterTitle.setLinkTextColor(Color.TRANSPARENT)
                binding.chapterTitle.movementMethod = LinkMovementMethod.getInstance()
                // The caption stored here is the resource id that highlights are matched against.
                binding.chapterTitle.setTag(R.string.resource_id, this.caption)
                // From API N onward fromHtml takes a mode flag; older releases use the
                // three-argument overload. Both pass the same tag handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    binding.chapterTitle.setText(
                        Html.fromHtml(
                            linkLabel, Html.FROM_HTML_MODE_LEGACY, null,
                            StrikeCodeTagHandler()
                        )
                    )
                } else {
                    binding.chapterTitle.setText(
                        Html.fromHtml(
                            linkLabel, null, StrikeCodeTagHandler()
                        )
                    )
                }
            }else {
                // When there is no title, the number is the last line, so its bottom margin is
                // cleared.
                if (binding.chapterNumber.visibility == View.VISIBLE) {
                    val params =
                        binding.chapterNumber.layoutParams as LayoutParams
                    params.bottomMargin = 0
                }
            }
        }
            // Clears the bottom margin of the lowest visible view, checking the title before the
            // number.
            if (binding.chapterTitle.visibility == View.VISIBLE) {
                val params =
                    binding.chapterTitle.layoutParams as LayoutParams
                params.bottomMargin = 0
            } else if (binding.chapterNumber.visibility == View.VISIBLE) {
                val params =
                    binding.chapterNumber.layoutParams as LayoutParams
                params.bottomMargin = 0
            }
            binding.chapterTitle.setDefaultSelectionColor(
                ViewUtils.highlightColorForDesign(designType)
            )
            // The holder was just set, so the fallback mode 1 only applies to the later calls that
            // use the same pattern.
            binding.chapterTitle.setThemeMode(this.holder?.getMode() ?: 1)
            binding.chapterTitle.setOnLongClickListener(this)
            binding.chapterTitle.setOnTouchListener(this)
            binding.chapterTitle.setOnClickListener(this)
            binding.chapterTitle.setOnCursorStateChangedListener(this)
            binding.chapterTitle.setAppDesignType(designType)
            highlightConfig.let { binding.chapterTitle.setHighlightConfig(it) }
        }

        /**
         * Puts the offsets in order before reporting them, so start 12 and end 5 become 5 and 12
         * and the substring is valid.
         */
        override fun onTextSelectionChanged(
            textView: SelectableTextView,
            x: Int,
            y: Int,
            isSelected: Boolean
        ) {
            var startOffset = textView.getCursorSelection().getStart()
            var endOffset = textView.getCursorSelection().getEnd()
            if (startOffset > endOffset) {
                startOffset = endOffset
                endOffset = textView.getCursorSelection().getStart()
            }
            // Sends the highlight id found at the range, if any, together with the selected text
            // and the isSelected flag.
            textSelectionListener?.showSelectionMenu(
                holder?.getHighlightIdAt(textView, startOffset, endOffset),
                startOffset,
                endOffset,
                x,
                y,
                false,
                textView.getText().toString().substring(startOffset, endOffset),
                isSelected)
        }

        /**
         * Applies the same factor to all three views, passing the noHTML flag along.
         */
        fun setFontScale(f2: Float) {
            ViewUtils.applyTextScale(binding.chapterNumber, f2, fontFlag)
            ViewUtils.applyTextScale(binding.chapterTitle, f2, fontFlag)
            ViewUtils.applyTextScale(binding.chapterSubTitle, f2, fontFlag)

        }

        /**
         * Reads lineSpacingExtra from the given style, using -1 when the style has none, and keeps
         * the multiplier at 1. The TypedArray must be recycled after the read.
         */
        fun applyLineSpacing(txtView: TextView, styleId: Int) {
            val attrs =
                context.obtainStyledAttributes(styleId, intArrayOf(android.R.attr.lineSpacingExtra))
            txtView.setLineSpacing(attrs.getDimension(0, -1f), 1f)
            attrs.recycle()
        }

        /**
         * Trims characters up to and including space from both ends, like String.trim. For "
         * Intro \n", st stops at 2 and en backs off to 6, which gives "Intro".
         */
        fun createHighlightInfo(newColor: Int): HighlightInfo? {
            val text: String = binding.chapterTitle.getText().toString()
            val len = text.length
            var st = 0
            var en = len - 1
            var chk = false
            // Skip leading and trailing whitespace
            while (st <= en) {
                val index = if (!chk) st else en
                val match = text[index] <= ' '
                if (!chk) {
                    if (match) {
                        st++
                    } else {
                        chk = true
                    }
                } else {
                    if (match) {
                        en--
                    } else {
                        break
                    }
                }
            }
            val hiText = text.subSequence(st, en + 1).toString()

            // Empty or all-whitespace text, such as "  " where st passes en, reports offset 0 with
            // empty text to the listener and creates nothing.
            if (hiText.isEmpty()) {
                holder?.adapterPosition?.let { textSelectionListener?.hasHighlight(it, 0, "") }
                return null
            }
            // Colour and mode must be set before the holder builds the info so that it picks up
            // the new colour.
            binding.chapterTitle.setDefaultSelectionColor(newColor)
            binding.chapterTitle.setThemeMode(holder?.getMode() ?: 1)
            val colorInfo: HighlightInfo? = holder?.createHighlightInfo(0, 0, binding.chapterTitle)
            // Copies the title's selection onto the bound content before the listener is told of
            // the update.
            ViewUtils.applyTextSelection(chapterContent, binding.chapterTitle)
            textSelectionListener?.updateHighlight(chapterContent, colorInfo)
            return colorInfo
        }

        /**
         * Clears any spans in the range before re-adding it as the cursor selection in the new
         * colour, so overlapping colours do not stack. Returns the title so the caller can use it.
         */
        fun selectRange(lastResourceId: String, color: Int, startOffset: Int, endOffset: Int): View {
            binding.chapterTitle.removeSelection(startOffset, endOffset)
            binding.chapterTitle.setDefaultSelectionColor(color)
            binding.chapterTitle.setThemeMode(holder?.getMode() ?: 1)
            binding.chapterTitle.setCursorSelection(startOffset, endOffset)

            return binding.chapterTitle
        }

        /**
         * Runs only while AppState.isActive. It uses the coordinates that onTouch stored, because
         * the touch listener fires before the click.
         */
        override fun onClick(v: View?) {
            if (!AppState.isActive) return
            val offset: Int = binding.chapterTitle.getOffsetForCoordinates(touchX, touchY)
            val selection: SelectionInfo = binding.chapterTitle.getSelectionAt(offset)
            val isSel: Boolean = selection.offsetInSelection(offset)
            // A tap on a span (a link) is left to the movement method.
            if (binding.chapterTitle.isSpanAt(binding.chapterTitle.getText(), offset)) {
                return
            }
            if (isSel) {
                val startOffset: Int = selection.getStart()
                val endOffset: Int = selection.getEnd()
                // farBound is the smaller offset and nearBound the larger, whichever order the
                // selection reports them in.
                val farBound = if (startOffset < endOffset) startOffset else endOffset
                val nearBound = if (endOffset > startOffset) endOffset else startOffset
                val color: Int = binding.chapterTitle.getSelectionColor(farBound, nearBound)
                // The flag passed is false when the range still has the design's default selection
                // colour and true for any other colour.
                if (color == ViewUtils.highlightColorForDesign(designType)) {
                    textSelectionListener?.showSearchResult(
                        holder?.getHighlightIdAt(
                            binding.chapterTitle,
                            farBound,
                            nearBound
                        ),
                        rawTouchX,
                        rawTouchY,
                        false,
                        binding.chapterTitle.getText().toString().substring(farBound, nearBound)
                    )
                } else {
                    textSelectionListener?.showSearchResult(
                        holder?.getHighlightIdAt(
                            binding.chapterTitle,
                            farBound,
                            nearBound
                        ),
                        rawTouchX,
                        rawTouchY,
                        true,
                        binding.chapterTitle.getText().toString().substring(farBound, nearBound)
                    )
                }
                // With vertical bars on, the listener is also asked to show the comment for this
                // row and highlight id.
                if (VerticalBarRenderer.enabled) {
                    var highlightId: String? = null
                    if ( holder != null) {
                        highlightId = holder?.getHighlightIdAt(
                            binding.chapterTitle, farBound, nearBound
                        )
                    }
                    holder?.let {
                        textSelectionListener?.showComment(
                            it.adapterPosition, highlightId
                        )
                    }
                }
            }else{
                // A tap outside any selection hides the highlights.
                textSelectionListener?.setHighlightsVisible(false)
            }
        }

        /**
         * Shows highlights first, then handles either a press on an existing selection or the
         * start of a new one.
         */
        override fun onLongClick(v: View?): Boolean {
            val offset: Int = binding.chapterTitle.getOffsetForCoordinates(touchX, touchY)

            textSelectionListener?.setHighlightsVisible(true)
            val selection: SelectionInfo = binding.chapterTitle.getSelectionAt(offset)
            val isSel: Boolean = selection.offsetInSelection(offset)
            if (binding.chapterTitle.isSpanAt(binding.chapterTitle.getText(), offset)) {
                // Returning false on a link span leaves the long press unconsumed.
                return false
            }
            if (isSel) {
                // A long press on an existing highlight in a visible holder adds a note to it,
                // unless the note is an instructor note. The press is consumed even when no detail
                // is found.
                if (holder != null && holder?.isVisible == true) {
                    val startOffset: Int = selection.getStart()
                    val endOffset: Int = selection.getEnd()
                    val farBound = if (startOffset < endOffset) startOffset else endOffset
                    val nearBound = if (endOffset > startOffset) endOffset else startOffset
                    val detail: HighlightDetail? =
                        holder?.getHighlightDetailAt(binding.chapterTitle, farBound, nearBound)
                    if (detail != null) if (!detail.isInstructorNote()) {
                        textSelectionListener?.addNote(
                            chapterContent, detail.getHighlightId()
                        )
                    }
                    return true
                }
            }
            // A new selection needs both bound content and selectionEnabled; otherwise the press
            // is still consumed without effect.
            if (chapterContent != null && selectionEnabled) {
                binding.chapterTitle.setDefaultSelectionColor(
                    ViewUtils.highlightColorForDesign(designType)
                )
                binding.chapterTitle.setThemeMode(holder?.getMode() ?: 1)
                // The holder builds the selection from the press coordinates; the code then reads
                // it back from the cursor and puts its ends in order.
                holder?.createHighlightInfo(touchX, touchY, binding.chapterTitle)
                val startOffset: Int = binding.chapterTitle.getCursorSelection().getStart()
                val endOffset: Int = binding.chapterTitle.getCursorSelection().getEnd()
                val farBound2 = if (startOffset < endOffset) startOffset else endOffset
                val nearBound2 = if (endOffset > startOffset) endOffset else startOffset
                chapterContent?.setPosition(ViewUtils.getTypefaceStyle(binding.chapterTitle))
                textSelectionListener?.showPopup(
                    chapterContent, farBound2, nearBound2, rawTouchX, rawTouchY,
                    binding.chapterTitle.getText().toString().substring(farBound2, nearBound2),
                    true, binding.chapterTitle.getText()
                )
            }
            return true
        }

        /**
         * Only records coordinates. Returning false lets the text view's own touch handling and
         * the click and long-click callbacks still run.
         */
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            touchX = event.x.toInt()
            touchY = event.y.toInt()
            rawTouchX = event.rawX.toInt()
            rawTouchY = event.rawY.toInt()
            return false
        }

        /**
         * Repaints a stored highlight on the title. The first and last resource ids, compared with
         * the caption ignoring case, decide which part of the title is covered.
         * selectedResourceIds must hold at least one id.
         */
        fun restoreHighlight(highlight: CITHighlight, chapterOpenerRootLayout: ViewGroup) {
            if (VerticalBarRenderer.enabled) {
                if (highlight.isNoteAdded) {
                    holder?.showTextNoteIndicator(
                        highlight,
                        ViewHierarchyInfo(
                            chapterOpenerRootLayout,
                            this,
                            binding.chapterTitle
                        ),
                        chapterContent?.caption
                    )
                }
            }
            binding.chapterTitle.setDefaultSelectionColor(
                ViewUtils.getHighlightColor(
                    highlight,
                    designType, holder?.getMode() ?: 1
                )
            )
            binding.chapterTitle.setThemeMode(holder?.getMode() ?: 1)
            // The cursor is switched off, so a restored highlight does not start as an active
            // selection.
            binding.chapterTitle.setCursorActive(false)
            val startId = highlight.selectedResourceIds[0]
            val endId = highlight.getSelectedResourceIds()[highlight.getSelectedResourceIds().size -1]
            // The highlight may start or end outside this chapter opener
            if (chapterContent?.caption.equals(startId, true) &&
                chapterContent?.caption.equals(
                    endId, true)) {
                // Both ends are here, so the exact range is used: start 5 and end 20 give length
                // 15.
                binding.chapterTitle.removeSelection(
                    highlight.startOffsetValue,
                    highlight.getEndOffsetValue()
                )
                binding.chapterTitle.addSelectionWithDefaultColorAndLength(
                    highlight.startOffsetValue,
                    highlight.endOffsetValue - highlight.getStartOffsetValue(),
                    highlight.isNoteAdded, false
                )
            } else if (chapterContent?.caption.equals(startId, true) &&
                !chapterContent?.caption.equals(
                    endId, true)) {
                // The highlight continues past this view, so it runs to the end of the text; with
                // 40 characters and start 12 the length is 28. No note marker is drawn here.
                binding.chapterTitle.removeSelection(
                    highlight.startOffsetValue,
                    binding.chapterTitle.getText().length
                )
                binding.chapterTitle.addSelectionWithDefaultColorAndLength(
                    highlight.startOffsetValue,
                    binding.chapterTitle.getText().length - highlight.getStartOffsetValue(),
                    false,
                    false
                )
            } else if (!chapterContent?.caption.equals(startId, true) &&
                chapterContent?.caption.equals(
                    endId, true)) {
                // The highlight began earlier, so it covers offset 0 up to its end offset and
                // keeps the note marker.
                binding.chapterTitle.removeSelection(0, highlight.getEndOffsetValue())
                binding.chapterTitle.addSelectionWithDefaultColorAndLength(
                    0, highlight.getEndOffsetValue(), highlight.isNoteAdded, false
                )
            } else if (!chapterContent?.caption.equals(startId, true) &&
                !chapterContent?.caption.equals(
                    endId, true)) {
                // The highlight passes through this view, so the whole title is covered. With no
                // bound content the caption is null and matches no non-null id, so this case
                // applies.
                binding.chapterTitle.removeSelection(0, binding.chapterTitle.getText().length)
                binding.chapterTitle.addSelectionWithDefaultColorAndLength(
                    0,
                    binding.chapterTitle.getText().length, false, false
                )
            }
            // Keeps the holder's updated highlight details on the title under highlight_tag.
            binding.chapterTitle.setTag(
                R.string.highlight_tag,
                BaseHolder.updateHighlightDetails(binding.chapterTitle, highlight, designType, holder?.mode ?: 1)
            )
        }

        /**
         * Applies the caps setting to all three views.
         */
        fun setCharacterCase(allCaps: Boolean) {
            ViewUtils.setAllCapsRecursive(binding.chapterNumber, allCaps)
            ViewUtils.setAllCapsRecursive(binding.chapterTitle, allCaps)
            ViewUtils.setAllCapsRecursive(binding.chapterSubTitle, allCaps)
        }

        /**
         * Overrides the style spacing that bind set, on all three views.
         */
        fun setLineSpacing(spacing: Float) {
            ViewUtils.applyLineSpacing(context, binding.chapterNumber, spacing)
            ViewUtils.applyLineSpacing(context, binding.chapterTitle, spacing)
            ViewUtils.applyLineSpacing(context, binding.chapterSubTitle, spacing)
        }

        fun setSelectionEnabled(selectionEnabled: Boolean) {
            this.selectionEnabled = selectionEnabled
        }

        /**
         * Turns on the title's cursor, which hasSelection then reports.
         */
        fun setSelectionActive() {
            binding.chapterTitle.setCursorActive(true)
        }

        fun getChapterOpenerFrame(): FrameLayout {
            return binding.rootFrame
        }

        /**
         * Search matches are marked on the title only.
         */
        fun addHighlightText(highlightText: String) {
            holder?.highlightSearchMatches(binding.chapterTitle, highlightText)
        }

        fun hasSelection(): Boolean {
            return binding.chapterTitle.isCursorActive
        }

        /**
         * Only stores the value; colours change at the next bind or styling pass.
         */
        fun setAppDesignType(designType: DesignVariant) {
            this.designType = designType
        }

        fun setTextSelectionListerner(textSelectionListerner: HighlightListener) {
            this.textSelectionListener = textSelectionListerner
        }
    }
