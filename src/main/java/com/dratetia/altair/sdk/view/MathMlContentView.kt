/*
 * Renders one flashcard-style pair element and runs text and image selection and highlighting over
 * its views. The element's first two children fill a header with up to two text lines, its left
 * and right elements fill a caption and a credit, and its right label is loaded as an image with
 * Glide. bind fills the views and registers this view as the click, long-click, touch and cursor
 * listener of each text view, so onTouch stores the touch point that onClick and onLongClick then
 * read. When the cursor reaches the end of a text, findNextSelectableView and
 * applySelectionHighlight carry the selection into the next visible view, passing through the
 * image when it lies in between. Saved highlights arrive through applyHighlights and
 * removeHighlight, which walk the inflated layout and either mark text ranges or frame the image.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import app.content.ContentBase
import app.content.Element2
import app.content.PageElementRef
import app.content.PairElement
import app.content.TextElement2

import app.markup.parse.CiteConstants
import cursor.CursorStateListener
import app.reader.DesignVariant
import highlightbars.VerticalBarRenderer
import app.puf.link.SelectableTextListener
import app.highlight.ViewHierarchyInfo
import app.selection.HighlightListener
import app.cite.reader.AppState

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

/**
 * Click, long-click, touch and cursor callbacks of the child views all land here. The click
 * handlers take the touch position from fields written by onTouch, not from their arguments.
 */
class MathMlContentView : LinearLayout,View.OnClickListener, View.OnLongClickListener,
    View.OnTouchListener,
    CursorStateListener {

    /**
     * Receives popups, menus and highlight updates. Every call on it is null-safe or guarded, so
     * events are dropped without error until setTextSelectionListerner is called.
     */
    private var textSelectionListener: HighlightListener? = null
    /**
     * Assigned only in the constructor, from a non-null argument, which is what the !!
     * dereferences further down rely on. It supplies the theme mode, adapter position, note
     * indicators and text binding.
     */
    private var elementViewHolder: BaseHolder? = null
    /**
     * applyHighlightToGroup pads this frame by 12 on every side and colors its background so that
     * a highlighted image appears framed. removeHighlight, and bind while the app is inactive, set
     * the padding back to 0.
     */
    private var imageHolder: FrameLayout? = null
    /**
     * Assigned in initViews. When findNextSelectableView reaches this layout, it returns the
     * flashcard image instead of the layout.
     */
    private lateinit var rootLayout: RelativeLayout
    private var headerLayout: LinearLayout? = null
    private var flashcardRootLayout: LinearLayout? = null
    private var backgroundLayout: LinearLayout? = null
    /**
     * Shown over the image in selectionColor while the image is part of a live selection.
     * clearSelectionHighlights hides it again.
     */
    private var highlightOverlayView: View? = null
    /**
     * Coordinates local to the touched view, used to find character offsets. The raw pair that
     * follows holds screen coordinates, which are passed along to position popups. onTouch writes
     * all four.
     */
    private var touchX = 0
    private var touchY = 0
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * Set only by bind. Any code that reads it first throws UninitializedPropertyAccessException,
     * including highlightVisibleChildren, the image branch of applyHighlightToGroup,
     * bindPageNumber, element and loadFlashcardImage.
     */
    private lateinit var flashElement: PairElement
    private var titleView: MathMlTextView? = null
    private var subtitleView: MathMlTextView? = null
    private var captionView: MathMlTextView? = null
    private var creditView: MathMlTextView? = null
    private var pageNumberView: MathMlTextView? = null
    private var flashcardImage: ImageView? = null
    private var interactiveOverlay: ImageView? = null
    /**
     * Stored by bind and read by applyTextScale, which does nothing while this value is -1 or
     * lower.
     */
    private var lineSpacing = 0f
    private var textScaleEnabled = false
    private var selectionEnabled = false
    /**
     * Color of the live selection. onLongClick resets it to the design default, while
     * applyHighlightColor and getOrCreateResourceView overwrite it. clearSelectionHighlights
     * compares each view's default selection color against it to find the views that carry the
     * live selection.
     */
    private var selectionColor = CiteConstants.lightBlue
    private var allCapsValue = false
    private var customHighlightListener: SelectableTextListener? = null
    private var activeSelectionView: SelectableTextView? = null
    /**
     * Shared across all recursion levels of highlightVisibleChildren, so only the first visible
     * selectable item in the whole tree opens the popup. onLongClick resets it to false after each
     * pass.
     */
    private var highlightApplied = false
    private var highlightConfig: HighlightConfig? = null
    private var designType = DesignVariant.DESIGN_1
    /**
     * Used for saved highlights in applyHighlightToView. Live selections use
     * elementViewHolder.mode instead, falling back to 1.
     */
    private var themeMode = 0

    /**
     * Inflates the layout at once, so the view fields exist before bind is called.
     */
    constructor(context: Context, elementViewHolder: BaseHolder) : super(context) {
        this.elementViewHolder = elementViewHolder
        initViews()
    }

    /**
     * Selects everything visible under viewGroup, depth first and in child order. The first
     * visible flashcard image or SelectableTextView opens the popup, and every later one extends
     * that highlight through updateHighlight. For example, with title, image and caption visible,
     * the title opens a popup for 0 to its length, the image sends an empty HighlightInfo, and the
     * caption sends an update spanning its whole text.
     */
    private fun highlightVisibleChildren(viewGroup: ViewGroup) {
        // Local to each recursion level, so clearSelection runs in the level whose direct child
        // opened the popup. Children that only extend an existing highlight leave through continue
        // and never set it.
        var isMathMlFocus = false
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                highlightVisibleChildren(child)
            } else if (child.visibility == VISIBLE) {
                // The image is recognized by comparing ids with flashcardImage, not by its type
                // alone. Other plain ImageViews fall to the final else and are skipped.
                if (child is ImageView && child.id == flashcardImage?.id) {
                    highlightOverlayView?.setBackgroundColor(selectionColor)
                    highlightOverlayView?.visibility = VISIBLE
                    // Once a popup is open, the image only adds itself, with an empty
                    // HighlightInfo, to the existing highlight.
                    if (highlightApplied) {
                        textSelectionListener?.updateHighlight(flashElement, HighlightInfo())
                        continue
                    }
                    // The image has no characters, so its popup carries zero offsets, empty text
                    // and no spanned text.
                    textSelectionListener?.showPopup(
                        flashElement, 0, 0, rawTouchX, rawTouchY, "", false,
                        null
                    )
                    highlightApplied = true
                } else if (child is SelectableTextView) {
                    val textView = child
                    textView.setDefaultSelectionColor(
                        ViewUtils.highlightColorForDesign(
                            designType
                        )
                    )
                    textView.setThemeMode(elementViewHolder?.mode ?: 1)
                    // All caps is switched off while the whole-text selection is added and
                    // switched back on afterwards. Both branches select from 0 over the full
                    // length of text.
                    if (textView.isAllCaps) {
                        textView.isAllCaps = false
                        textView.addSelectionWithDefaultColorAndLength(
                            0,
                            textView.text.toString().length,
                            false,
                            false
                        )
                        textView.isAllCaps = true
                    } else {
                        textView.addSelectionWithDefaultColorAndLength(
                            0,
                            textView.text.toString().length,
                            false,
                            false
                        )
                    }
                    // Stays null when the view has no Element2 tag. It is still passed to the
                    // listener in that case.
                    var element: Element2? = null
                    if (child.getTag(R.string.tag_element) is Element2) {
                        element = child.getTag(R.string.tag_element) as? Element2
                    }
                    // A later text view extends the open highlight. Its info spans 0 to the text
                    // length and carries the full text, and applyTextSelection runs before the
                    // listener is updated.
                    if (highlightApplied) {
                        val highlightInfo = HighlightInfo()
                        highlightInfo.startOffsetValue = 0
                        highlightInfo.endOffsetValue = textView.text.toString().length
                        highlightInfo.highlightText = textView.text.toString()
                        ViewUtils.applyTextSelection(element, textView)
                        textSelectionListener?.updateHighlight(element, highlightInfo)
                        continue
                    }
                    if (element != null) {
                        element.position = ViewUtils.getTypefaceStyle(textView)
                    }
                    textSelectionListener?.showPopup(
                        element,
                        0,
                        textView.text.toString().length,
                        rawTouchX,
                        rawTouchY,
                        textView.text.toString(),
                        false,
                        textView.text
                    )
                    highlightApplied = true
                } else {
                    continue
                }
                isMathMlFocus = true
            }
        }
        // Called at most once per recursion level, after all of that level's children are handled.
        if (isMathMlFocus) {
            textSelectionListener?.clearSelection()
        }
    }

    /**
     * Places the cursor selection at the character under (x, y) and up to five characters beyond
     * it. For example, with a length of 20, a touch on offset 7 selects 7 to 12, and a touch on
     * offset 18 is clamped to 18 to 20. Returns null when no character lies under the point.
     */
    private fun createHighlightInfo(x: Int, y: Int, textView: SelectableTextView): HighlightInfo? {
        val offsetForPaddedCoordinates = textView.getOffsetForPaddedCoordinates(x, y)
        val highlightInfo = HighlightInfo()
        if (offsetForPaddedCoordinates > -1) {
            // selects a few characters after the touched offset
            val endOffset = offsetForPaddedCoordinates + 5
            val start: Int
            val end: Int
            val length = textView.text.length
            // Empty text yields a zero-length info, and the cursor selection is not set.
            if (length == 0) {
                start = 0
                end = 0
            } else if (endOffset >= length) {
                start = offsetForPaddedCoordinates
                end = length
                textView.setCursorSelection(start, end)
            } else {
                start = offsetForPaddedCoordinates
                end = endOffset
                textView.setCursorSelection(start, end)
            }
            highlightInfo.endOffsetValue = end
            highlightInfo.startOffsetValue = start
            // highlightText runs from index 0 to end, not from start. For "abcdefghij" touched at
            // offset 3, the range is 3 to 8 and highlightText is "abcdefgh".
            val highlightText = textView.text.toString().substring(0, end)
            highlightInfo.highlightText = highlightText
            return highlightInfo
        }
        return null
    }

    /**
     * Every path that moves the live selection to a text view goes through here, so the custom
     * listener hears of each change.
     */
    private fun setActiveSelectionView(view: SelectableTextView) {
        activeSelectionView = view
        customHighlightListener?.onTextSelected(view)
    }

    /**
     * Clears the image's highlight tag and returns true when the tag equals the highlight id,
     * compared case-sensitively. Kotlin's String?.equals treats two nulls as equal, so an untagged
     * image also matches when citHighlight or its id is null.
     */
    private fun clearImageHighlight(imageView: ImageView?, citHighlight: CITHighlight?): Boolean {
        val highlightTag = imageView?.getTag(R.string.highlight_tag) as? String
        if (highlightTag.equals(citHighlight?.id, ignoreCase = false)) {
            imageView?.setTag(R.string.highlight_tag, null)
            return true
        }
        return false
    }

    /**
     * Returns the first visible selectable view after lastSelectedView, or null when none is left.
     * indexOfChild returns -1 for null or for a view that is not a direct child, so the scan then
     * starts at the first child.
     */
    private fun findNextSelectableView(lastSelectedView: View?): View? {
        if (flashcardRootLayout != null) {
            val index = flashcardRootLayout!!.indexOfChild(lastSelectedView)
            // When lastSelectedView is the last child, nothing follows and the method returns
            // null.
            if (index < flashcardRootLayout!!.childCount - 1) {
                for (i in index + 1 until flashcardRootLayout!!.childCount) {
                    val view = flashcardRootLayout!!.getChildAt(i)
                    if (view.visibility == VISIBLE) {
                        // For the header, its own children are scanned after lastSelectedView, or
                        // from its first child when lastSelectedView is not in it. If none of them
                        // is a visible SelectableTextView, the outer loop moves on to the next
                        // child.
                        if (headerLayout != null && view.id == headerLayout!!.id) {
                            if (headerLayout != null) {
                                for (j in headerLayout!!.indexOfChild(lastSelectedView) + 1 until headerLayout!!.childCount) {
                                    val viewHeader = headerLayout!!.getChildAt(j)
                                    if (viewHeader.visibility == VISIBLE && viewHeader is SelectableTextView) {
                                        return viewHeader
                                    }
                                }
                            }
                        } else if (view.id == rootLayout.id) {
                            return flashcardImage
                        } else if (view is SelectableTextView) {
                            return view
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Carries a multi-view selection into currentView. It colors the view, selects from the offset
     * found at (0, 0), makes the view active, attaches the previous view's selected text and end
     * offset, and then sends the update.
     */
    private fun applySelectionHighlight(
        currentView: SelectableTextView,
        lastSelectedView: SelectableTextView?
    ) {
        currentView.setDefaultSelectionColor(selectionColor)
        currentView.setThemeMode(elementViewHolder?.mode ?: 1)
        // This can be null when no offset is found at (0, 0). The previous-selection fields are
        // then skipped, and updateHighlight receives null.
        val highlightInfo = createHighlightInfo(0, 0, currentView)
        setActiveSelectionView(currentView)
        if (lastSelectedView != null && highlightInfo != null) {
            // The cursor's start may lie after its end after a backward drag, so min and max order
            // the range before substring is taken.
            val highlightText = lastSelectedView.text.toString()
                .substring(
                    minOf(lastSelectedView.cursorSelection.start, lastSelectedView.cursorSelection.end),
                    maxOf(lastSelectedView.cursorSelection.start, lastSelectedView.cursorSelection.end)
                )
            highlightInfo.setPreviousHighlightText(highlightText)
        }
        if (lastSelectedView != null) {
            val previousSelection = lastSelectedView.cursorSelection
            if (previousSelection != null && highlightInfo != null) {
                highlightInfo.previousEndOffsetValue = maxOf(previousSelection.start, previousSelection.end)
            }
        }
        // The element returned by applyTextSelection, not the raw tag, is what the listener
        // receives.
        val element = ViewUtils.applyTextSelection(
            currentView.getTag(R.string.tag_element) as? Element2,
            currentView
        )
        textSelectionListener?.updateHighlight(element, highlightInfo)
    }

    /**
     * Marks the part of currentView that a saved highlight covers, based on where this view's
     * resource id sits in selectedResourceIds (compared ignoring case). If it is both first and
     * last, the exact start to end range is marked. If it is only first, the range runs from start
     * to the end of the text; if only last, from 0 to end; otherwise the whole text is marked.
     * Returns true for the view where the highlight ends.
     */
    private fun applyHighlightToView(
        citHighlight: CITHighlight,
        selectedResourceIds: List<String>,
        currentView: SelectableTextView,
        selectedCaption: String
    ): Boolean {
        var firstHighlight = false
        currentView.setDefaultSelectionColor(
            ViewUtils.getHighlightColor(
                citHighlight,
                designType,
                themeMode
            )
        )
        currentView.setThemeMode(themeMode)
        // The cursor is turned off so the saved highlight is not shown as an editable selection.
        currentView.setCursorActive(false)

        // First and last resource ids covered by the highlight
        val firstResourceId = selectedResourceIds[0]
        // Both lookups throw IndexOutOfBoundsException when the list is empty. With a single id,
        // first and last are the same, so a matching view takes the first branch.
        val lastResourceId = selectedResourceIds[selectedResourceIds.size - 1]
        if (selectedCaption.equals(firstResourceId, ignoreCase = true) && selectedCaption.equals(
                lastResourceId,
                ignoreCase = true
            )
        ) {
            // Check if the selectedCaption is the first and last element in the selectedResourceIds
            currentView.removeSelection(citHighlight.startOffsetValue, citHighlight.endOffsetValue)
            // Length is end minus start. A highlight from 4 to 10 adds 6 characters starting at 4.
            // The note flag is passed only in branches where the highlight ends in this view.
            currentView.addSelectionWithDefaultColorAndLength(
                citHighlight.startOffsetValue,
                citHighlight.endOffsetValue - citHighlight.startOffsetValue,
                citHighlight.isNoteAdded,
                false
            )
            firstHighlight = true
        } else if (selectedCaption.equals(firstResourceId, ignoreCase = true) || selectedCaption.equals(
                lastResourceId,
                ignoreCase = true
            )
        ) {
            // Check if the selectedCaption is the first or last element in the selectedResourceIds
            if (selectedCaption.equals(firstResourceId, ignoreCase = true)) {
                // The highlight starts in this view and continues into later views. With a text
                // length of 30 and a start of 12, 18 characters are marked, without the note flag.
                currentView.removeSelection(citHighlight.startOffsetValue, currentView.text.length)
                currentView.addSelectionWithDefaultColorAndLength(
                    citHighlight.startOffsetValue,
                    currentView.text.length - citHighlight.startOffsetValue,
                    false,
                    false
                )
            } else {
                // The highlight ends here, so it covers 0 to endOffsetValue and carries the note
                // flag.
                currentView.removeSelection(0, citHighlight.endOffsetValue)
                currentView.addSelectionWithDefaultColorAndLength(
                    0,
                    citHighlight.endOffsetValue,
                    citHighlight.isNoteAdded,
                    false
                )
                firstHighlight = true
            }
        } else {
            // A view between the first and last ids is covered entirely. Each branch clears its
            // range before adding it, so the same range is not added twice.
            currentView.removeSelection(0, currentView.text.length)
            currentView.addSelectionWithDefaultColorAndLength(0, currentView.text.length, false, false)
        }

        // getHighlightIdAt later reads this tag back as a list of HighlightDetail.
        val highlightDetails = BaseHolder.updateHighlightDetails(
            currentView,
            citHighlight,
            designType,
            themeMode
        )
        currentView.setTag(R.string.highlight_tag, highlightDetails)
        return firstHighlight
    }

    /**
     * Walks the tree depth first and applies one saved highlight. The flashcard image gets a
     * colored frame when flashElement's className matches one of the highlight's ids. A
     * SelectableTextView is marked when its element's resourceid matches one. Note indicators are
     * added only when vertical bars are enabled and the highlight has a note.
     */
    private fun applyHighlightToGroup(viewGroup: ViewGroup?, highlight: CITHighlight) {
        if (viewGroup != null) {
            for (i in 0 until viewGroup.childCount) {
                if (viewGroup.getChildAt(i) is ViewGroup) {
                    applyHighlightToGroup(viewGroup.getChildAt(i) as ViewGroup, highlight)
                } else {
                    for (selectedResourceId in highlight.selectedResourceIds) {
                        selectedResourceId?.let {
                            if (viewGroup.getChildAt(i) is ImageView && viewGroup.getChildAt(i).id == flashcardImage?.id) {
                                // The image is matched on className, whereas text views are
                                // matched on resourceid.
                                if (flashElement.className != null && flashElement.className == selectedResourceId) {
                                    imageHolder?.setPadding(12, 12, 12, 12)
                                    imageHolder?.setBackgroundColor(
                                        ViewUtils.getHighlightColor(
                                            highlight,
                                            designType,
                                            themeMode
                                        )
                                    )
                                    // onLongClick and clearImageHighlight both read this tag as
                                    // the highlight id.
                                    flashcardImage?.setTag(R.string.highlight_tag, highlight.id)
                                    if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded) {
                                        val visibleComponents = ViewUtils.countVisibleChildren(
                                            flashcardRootLayout,
                                            imageHolder
                                        )
                                        val totalChild = visibleComponents.first
                                        val childCount = visibleComponents.second
                                        var hierarchyInfo: ViewHierarchyInfo? = null
                                        // Without a superContainer, hierarchyInfo stays null, and
                                        // showNoteIndicator is still called with it.
                                        if (elementViewHolder != null) {
                                            val superContainer = elementViewHolder!!.superContainer
                                            if (superContainer != null) {
                                                hierarchyInfo = ViewHierarchyInfo(
                                                    superContainer,
                                                    imageHolder,
                                                    viewGroup.getChildAt(i) as ImageView,
                                                    childCount,
                                                    totalChild,
                                                    backgroundLayout
                                                )
                                            }
                                        }
                                        elementViewHolder?.showNoteIndicator(
                                            highlight,
                                            hierarchyInfo,
                                            selectedResourceId
                                        )
                                    }
                                }
                            } else if (viewGroup.getChildAt(i) is SelectableTextView) {
                                val currentView = viewGroup.getChildAt(i) as SelectableTextView
                                val element = currentView.getTag(R.string.tag_element) as? Element2
                                element?.let {
                                    val selectedCaption = it.resourceid
                                    // Each selected id is checked separately, so this runs once
                                    // for each id equal to the view's resourceid.
                                    if (selectedCaption != null && selectedCaption == selectedResourceId) {
                                        applyHighlightToView(
                                            highlight, highlight.selectedResourceIds,
                                            currentView, selectedCaption
                                        )
                                        if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded) {
                                            var hierarchyInfo: ViewHierarchyInfo? = null
                                            if (elementViewHolder != null) {
                                                val superContainer = elementViewHolder!!.superContainer
                                                if (superContainer != null) {
                                                    hierarchyInfo = ViewHierarchyInfo(superContainer, highlightedView = currentView)
                                                }
                                            }
                                            elementViewHolder?.showTextNoteIndicator(
                                                highlight,
                                                hierarchyInfo,
                                                selectedCaption
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the flashcard layout and binds every field. It must run before any other method,
     * which the constructor ensures.
     */
    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below resolve them.
        inflater.inflate(R.layout.page_row_flashcard, this, true)
        titleView = findViewById(R.id.header1)
        // LinkMovementMethod makes link spans in these texts respond to taps.
        titleView?.movementMethod = LinkMovementMethod.getInstance()
        subtitleView = findViewById(R.id.header2)
        subtitleView?.movementMethod = LinkMovementMethod.getInstance()
        captionView = findViewById(R.id.caption)
        captionView?.movementMethod = LinkMovementMethod.getInstance()
        creditView = findViewById(R.id.credit)
        creditView?.movementMethod = LinkMovementMethod.getInstance()
        flashcardImage = findViewById(R.id.flashcard_image)
        interactiveOverlay = findViewById(R.id.iv_interactive_overlay)
        rootLayout = findViewById(R.id.root_image)
        highlightOverlayView = findViewById(R.id.viewHighlightImage)
        imageHolder = findViewById(R.id.frameImageViewHolder)
        flashcardRootLayout = findViewById(R.id.flashcardRootLayout)
        backgroundLayout = findViewById(R.id.backgroundLayout)
        ViewUtils.attachFocusListener(context, rootLayout, R.drawable.flashcard_focus)
        pageNumberView = findViewById(R.id.tv_page_number)
        headerLayout = findViewById(R.id.linearHeader)
    }

    /**
     * Does nothing for a null view. Otherwise it gives the view the design's default selection
     * color and this class's four listeners. designType, highlightConfig and the element type are
     * read when this is called, so later changes to them do not reach views already bound.
     */
    private fun setDefaultColorAndListener(textView: SelectableTextView?) {
        textView?.let {
            it.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
            it.setThemeMode(elementViewHolder?.mode ?: 1)
            it.setOnLongClickListener(this)
            it.setOnClickListener(this)
            it.setOnTouchListener(this)
            it.setOnCursorStateChangedListener(this)
            it.setAppDesignType(designType)
            it.setHighlightConfig(highlightConfig)
            it.setElemetType(elementViewHolder?.elementType ?: 0)
        }
    }

    /**
     * Reapplies the stored allCapsValue to all five text views, including the page number.
     */
    fun clearSearchHighlightsAndAllCaps() {
        ViewUtils.setAllCapsRecursive(titleView, allCapsValue)
        ViewUtils.setAllCapsRecursive(subtitleView, allCapsValue)
        ViewUtils.setAllCapsRecursive(captionView, allCapsValue)
        ViewUtils.setAllCapsRecursive(creditView, allCapsValue)
        ViewUtils.setAllCapsRecursive(pageNumberView, allCapsValue)
    }

    /**
     * Starts a selection from the first selectable view in the given color. If that view is the
     * image, it highlights the image and moves on to the next text view. When nothing follows the
     * image, the listeners are told the selection has reached its end. Does nothing while
     * selection is disabled.
     */
    fun applyHighlightColor(lastSelectedView: SelectableTextView?, color: Int) {
        if (!selectionEnabled) return
        selectionColor = color
        // A null argument makes indexOfChild return -1, so the search starts at the first child.
        var resultNextView = findNextSelectableView(null)
        if (resultNextView != null) {
            if (resultNextView is SelectableTextView) {
                applySelectionHighlight(resultNextView, lastSelectedView)
            } else if (resultNextView is ImageView) {
                highlightOverlayView?.setBackgroundColor(color)
                highlightOverlayView?.visibility = VISIBLE
                val highlightInfo = HighlightInfo()
                // The previous view's selected range is ordered with min and max before substring,
                // since the cursor may have been dragged backward.
                val previousLabelText: String? = if (lastSelectedView != null &&
                    lastSelectedView.cursorSelection != null) {
                    lastSelectedView.text.toString().substring(
                        minOf(lastSelectedView.cursorSelection.start, lastSelectedView.cursorSelection.end),
                        maxOf(lastSelectedView.cursorSelection.start, lastSelectedView.cursorSelection.end)
                    )
                } else {
                    null
                }
                highlightInfo.setPreviousHighlightText(previousLabelText)
                if (lastSelectedView != null && lastSelectedView.cursorSelection != null) {
                    highlightInfo.previousEndOffsetValue =
                        maxOf(lastSelectedView.cursorSelection.start, lastSelectedView.cursorSelection.end)
                }
                textSelectionListener?.updateHighlight(flashElement, highlightInfo)
                // Resumes the search after the image holder.
                resultNextView = findNextSelectableView(imageHolder)
                if (resultNextView != null) {
                    if (resultNextView is SelectableTextView) {
                        applySelectionHighlight(resultNextView, null)
                    }
                } else if (customHighlightListener != null) {
                    customHighlightListener?.onTextBound(this, activeSelectionView)
                } else {
                    elementViewHolder?.let {
                        val adapterPosition = it.adapterPosition
                        textSelectionListener?.hasHighlight(adapterPosition, 0, "")
                    }
                }
            }
        }
    }

    /**
     * Lets the holder find or mark the view for lastResourceId in the given range. A returned text
     * view becomes the active selection view.
     */
    fun getOrCreateResourceView(lastResourceId: String, color: Int, startOffset: Int, endOffset: Int): View? {
        selectionColor = color
        val view = elementViewHolder?.applyHighlightToView(
                flashcardRootLayout, lastResourceId,
                color, startOffset, endOffset
        )
        if (view is SelectableTextView) {
            activeSelectionView = view
        }
        return view
    }

    /**
     * Applies one saved highlight across the layout. When vertical bars are enabled, each call
     * with a non-null highlight first empties the note indicator container, then adds this
     * highlight's indicators.
     */
    fun applyHighlights(highlight: CITHighlight?) {
        highlight?.let {
            if (VerticalBarRenderer.isEnabled()) {
                if (elementViewHolder?.noteIndicatorContainer != null) {
                    elementViewHolder?.noteIndicatorContainer?.removeAllViews()
                }
            }
            applyHighlightToGroup(flashcardRootLayout, it)
        }
        // The active selection is cleared even when highlight is null.
        activeSelectionView = null
    }

    fun isActiveSelectionSelected(): Boolean {
        // Returns false when there is no active view.
        return activeSelectionView?.isCursorActive() ?: false
    }

    /**
     * Called as the cursor selection changes in a text view. Only when the cursor reaches the end
     * of the text does the selection move on: to the next text view, through the image, or to a
     * final report when nothing selectable follows.
     */
    override fun onCursorStateChanged(
        view: SelectableTextView, y: Int, x: Int,
        startOffset: Int, endOffset: Int
    ) {
        setActiveSelectionView(view)
        if (view.isCursorAtEnd()) {
            val nextSelectableView = findNextSelectableView(view)
            if (nextSelectableView != null) {
                // The current view's cursor is switched off before the selection continues
                // elsewhere.
                view.setCursorActive(false)
                if (nextSelectableView is SelectableTextView) {
                    applySelectionHighlight(nextSelectableView, view)
                } else if (nextSelectableView is ImageView) {
                    if (nextSelectableView.id == flashcardImage?.id) {
                        highlightOverlayView?.visibility = VISIBLE
                        highlightOverlayView?.setBackgroundColor(selectionColor)
                        val text = view.text.toString()
                        val highlightInfo = HighlightInfo()
                        // Only the previous text uses the ordered range. startOffsetValue and
                        // previousEndOffsetValue take start and end as the cursor reports them.
                        val currentStartOffset = view.cursorSelection.start
                        val currentEndOffset = view.cursorSelection.end
                        highlightInfo.startOffsetValue = view.cursorSelection.start
                        val previousHighlightText = text.substring(
                            if (currentStartOffset < currentEndOffset) currentStartOffset else currentEndOffset,
                            if (currentEndOffset > currentStartOffset) currentEndOffset else currentStartOffset
                        )
                        highlightInfo.setPreviousHighlightText(previousHighlightText)
                        highlightInfo.endOffsetValue = text.length
                        highlightInfo.previousEndOffsetValue = view.cursorSelection.end
                        textSelectionListener?.updateHighlight(flashElement, highlightInfo)
                        // Resumes after rootLayout, the layout that stands for the image in
                        // findNextSelectableView.
                        val resultNextView = findNextSelectableView(rootLayout)
                        if (resultNextView != null) {
                            if (resultNextView is SelectableTextView) {
                                applySelectionHighlight(resultNextView, null)
                            }
                        } else if (customHighlightListener != null) {
                            customHighlightListener?.onTextBound(this, activeSelectionView)
                        } else {
                            elementViewHolder?.let {
                                val adapterPosition = it.adapterPosition
                                textSelectionListener?.hasHighlight(adapterPosition, 0, "")
                            }
                        }
                    }
                }
            } else {
                // Nothing selectable follows, so the selection ends here. With a cursor at start
                // 15 and end 6, the range is ordered to 6 to 15, and hasHighlight receives 15 and
                // the text between those offsets.
                view.setCursorActive(false)
                val currentStartOffset = view.cursorSelection.start
                val currentEndOffset = view.cursorSelection.end
                val newStartOffset = if (currentStartOffset < currentEndOffset) currentStartOffset else currentEndOffset
                val newEndOffset = if (currentEndOffset > currentStartOffset) currentEndOffset else currentStartOffset
                if (customHighlightListener != null) {
                    customHighlightListener?.onTextBound(this, activeSelectionView)
                } else {
                    elementViewHolder?.let {
                        val adapterPosition = it.adapterPosition
                        if (textSelectionListener != null) {
                            val text = view.text.toString()
                            textSelectionListener!!.hasHighlight(
                                adapterPosition, newEndOffset, text.substring(
                                    newStartOffset, newEndOffset
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes one saved highlight from the direct SelectableTextView children of the root layout
     * and from the image. Each of those text views gets the design default color and theme back,
     * even when the holder finds no detail for it.
     */
    fun removeHighlight(citHighlight: CITHighlight) {
        if (flashcardRootLayout != null) {
            for (i in 0 until flashcardRootLayout!!.childCount) {
                var highlightDetail: HighlightDetail? = null
                if (flashcardRootLayout!!.getChildAt(i) != null && flashcardRootLayout!!.getChildAt(
                        i
                    ) is SelectableTextView
                ) {
                    val textView = flashcardRootLayout!!.getChildAt(i) as SelectableTextView
                    if (elementViewHolder != null) {
                        highlightDetail =
                            elementViewHolder?.removeHighlightDetail(textView, citHighlight)
                    }
                    // Only the character range recorded in the holder's detail is cleared.
                    if (highlightDetail != null) {
                        textView.removeSelection(
                            highlightDetail.startCharacterOffset, highlightDetail
                                .endCharacterOffset
                        )
                    }
                    textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
                    textView.setThemeMode(elementViewHolder?.mode ?: 1)
                }
            }
            // Undoes the 12 px frame that applyHighlightToGroup adds to a matching image.
            if (clearImageHighlight(flashcardImage, citHighlight)) {
                imageHolder?.setPadding(0, 0, 0, 0)
                imageHolder?.background = null
            }
        }
    }

    /**
     * Orders the selected range and opens the selection menu with its text and the id of a saved
     * highlight covering exactly that range, if one exists.
     */
    override fun onTextSelectionChanged(
        textView: SelectableTextView, x: Int, y: Int,
        isContentSelectable: Boolean
    ) {
        val selectionStartOffset = textView.cursorSelection.start
        val selectionEndOffset = textView.cursorSelection.end
        val newStartOffset = if (selectionStartOffset < selectionEndOffset) selectionStartOffset else selectionEndOffset
        val newEndOffset = if (selectionEndOffset > selectionStartOffset) selectionEndOffset else selectionStartOffset
        if (textSelectionListener != null) {
            val highlightId = getHighlightIdAt(textView, newStartOffset, newEndOffset)
            val text = textView.text.toString()
            textSelectionListener!!.showSelectionMenu(
                highlightId, newStartOffset, newEndOffset, x, y,
                false, text.substring(newStartOffset, newEndOffset), isContentSelectable
            )
        }
    }

    /**
     * Looks up the id of a saved highlight whose offsets equal the range exactly. A detail
     * spanning 4 to 12 matches a selection from 4 to 12 but not one from 5 to 12. The tag is cast
     * to a list without a check. When several details match, the last one wins, and null is
     * returned when there is no tag or no match.
     */
    protected fun getHighlightIdAt(textView: SelectableTextView, startOffset: Int, endOffset: Int): String? {
        var highlightId: String? = null
        var highlightDetailList: List<HighlightDetail>? = null
        if (textView.getTag(R.string.highlight_tag) != null) {
            highlightDetailList = textView.getTag(R.string.highlight_tag) as List<HighlightDetail>
        }
        if (highlightDetailList != null) {
            for (highlightDetail in highlightDetailList) {
                if (highlightDetail.startCharacterOffset == startOffset && highlightDetail.endCharacterOffset == endOffset) {
                    highlightId = highlightDetail.highlightId
                }
            }
        }
        return highlightId
    }

    /**
     * Hides the image overlay and turns the cursor back on for every text view whose default
     * selection color equals selectionColor. It checks both the direct children and the header's
     * children.
     */
    fun clearSelectionHighlights() {
        highlightOverlayView?.visibility = GONE
        if (flashcardRootLayout != null) {
            for (i in 0 until flashcardRootLayout!!.childCount) {
                if (flashcardRootLayout!!.getChildAt(i) != null && flashcardRootLayout!!.getChildAt(
                        i
                    ) is SelectableTextView &&
                    (flashcardRootLayout!!.getChildAt(i) as SelectableTextView).defaultSelectionColor
                    == selectionColor
                ) {
                    (flashcardRootLayout!!.getChildAt(i) as SelectableTextView).setCursorActive(true)
                } else if (flashcardRootLayout!!.getChildAt(i) != null &&
                    flashcardRootLayout!!.getChildAt(i).id == R.id.linearHeader
                ) {
                    // The header is recognized by its layout id and scanned one level deep.
                    val headerLayout = flashcardRootLayout!!.getChildAt(i) as LinearLayout
                    for (j in 0 until headerLayout.childCount) {
                        if (headerLayout.getChildAt(j) != null && headerLayout.getChildAt(
                                j
                            ) is SelectableTextView
                        ) {
                            val textView = headerLayout.getChildAt(j) as SelectableTextView
                            if (textView.defaultSelectionColor
                                == selectionColor
                            ) {
                                (headerLayout.getChildAt(j) as SelectableTextView).setCursorActive(true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignored unless AppState.isActive. A tap inside an existing selection opens the search-result
     * popup for that range, and with vertical bars enabled it also opens the comment for it. A tap
     * elsewhere hides highlights.
     */
    override fun onClick(view: View) {
        if (!AppState.isActive) return
        if (view is SelectableTextView) {
            val textView = view
            // Sets the view's highlight color to fully transparent ARGB.
            textView.highlightColor = 0x00000000
            // touchX and touchY were stored by onTouch, which runs before the click is dispatched.
            val offsetForCoordinates = textView.getOffsetForCoordinates(touchX, touchY)
            val selectionAt = textView.getSelectionAt(offsetForCoordinates)
            val inSelection = selectionAt.offsetInSelection(offsetForCoordinates)
            // Returns without action when isSpanAt reports a span at the tapped offset.
            if (textView.isSpanAt(textView.text, offsetForCoordinates)) {
                return
            }
            if (inSelection) {
                val selectionStartOffset = selectionAt.start
                val selectionEndOffset = selectionAt.end
                val newSelectedStartOffset =
                    if (selectionStartOffset < selectionEndOffset) selectionStartOffset else selectionEndOffset
                val newSelectedEndOffset =
                    if (selectionEndOffset > selectionStartOffset) selectionEndOffset else selectionStartOffset
                // The flag passed on is true when the range's color differs from the design's
                // default highlight color, and false when it matches.
                if (textView.getSelectionColor(
                        newSelectedStartOffset,
                        newSelectedEndOffset
                    ) != ViewUtils.highlightColorForDesign(designType)
                ) {
                    if (textSelectionListener != null) {
                        val highlightId =
                            getHighlightIdAt(textView, newSelectedStartOffset, newSelectedEndOffset)
                        val text = textView.text.toString()
                        textSelectionListener!!.showSearchResult(
                            highlightId,
                            rawTouchX,
                            rawTouchY,
                            true,
                            text.substring(newSelectedStartOffset, newSelectedEndOffset)
                        )
                    }
                } else {
                    if (textSelectionListener != null) {
                        val highlightId =
                            getHighlightIdAt(textView, newSelectedStartOffset, newSelectedEndOffset)
                        val text = textView.text.toString()
                        textSelectionListener!!.showSearchResult(
                            highlightId,
                            rawTouchX,
                            rawTouchY,
                            false,
                            text.substring(newSelectedStartOffset, newSelectedEndOffset)
                        )
                    }
                }
                if (VerticalBarRenderer.isEnabled()) {
                    val highlightId =
                        getHighlightIdAt(textView, newSelectedStartOffset, newSelectedEndOffset)
                    elementViewHolder?.let {
                        val adapterPosition = it.adapterPosition
                        textSelectionListener?.showComment(adapterPosition, highlightId)
                    }
                }
            } else {
                textSelectionListener?.setHighlightsVisible(false)
            }
        }
    }

    /**
     * Returns false, leaving the event unconsumed, while selection is disabled or when the press
     * lands on a span. A press inside a selection on a visible holder adds a note to the highlight
     * found there. A press elsewhere on a text view with an element starts a new selection. A
     * press on the image either shows its saved highlight or selects every visible item.
     */
    override fun onLongClick(view: View?): Boolean {
        if (!selectionEnabled) return false
        textSelectionListener?.setHighlightsVisible(true)
        if (view is SelectableTextView) {
            val textView = view
            val offsetForCoordinates = textView.getOffsetForCoordinates(touchX, touchY)
            val selectionAt = textView.getSelectionAt(offsetForCoordinates)
            val inSelection = selectionAt.offsetInSelection(offsetForCoordinates)
            if (textView.isSpanAt(textView.text, offsetForCoordinates)) {
                return false
            }
            val element = textView.getTag(R.string.tag_element) as? Element2
            if (inSelection && elementViewHolder?.isVisible() == true) {
                val selectionStartOffset = selectionAt.start
                val selectionEndOffset = selectionAt.end
                val newStartOffset =
                    if (selectionStartOffset < selectionEndOffset) selectionStartOffset else selectionEndOffset
                val newEndOffset =
                    if (selectionEndOffset > selectionStartOffset) selectionEndOffset else selectionStartOffset
                val highlightDetail: HighlightDetail? =
                    elementViewHolder?.getHighlightDetailAt(textView, newStartOffset, newEndOffset)
                // Instructor notes get no added note. The press is still consumed.
                if (highlightDetail != null && !highlightDetail.isInstructorNote) {
                    textSelectionListener?.addNote(
                        elementViewHolder?.currentElement,
                        highlightDetail.highlightId
                    )
                }
                return true
            } else if (element != null && selectionEnabled) {
                // A new selection always starts in the design's default color, whatever color the
                // previous one used.
                selectionColor = ViewUtils.highlightColorForDesign(designType)
                textView.setDefaultSelectionColor(selectionColor)
                textView.setThemeMode(elementViewHolder?.mode ?: 1)
                // The return value is ignored. The call matters because it places the cursor
                // selection that the next lines read.
                createHighlightInfo(touchX, touchY, textView)
                val newStartOffset = textView.cursorSelection.start
                val endOffset = textView.cursorSelection.end
                // startOffsetValue holds the larger of the two offsets, so the popup receives the
                // ordered start and end.
                val startOffset = if (newStartOffset < endOffset) newStartOffset else endOffset
                val startOffsetValue = if (endOffset > newStartOffset) endOffset else newStartOffset
                element.position = ViewUtils.getTypefaceStyle(textView)
                if (textSelectionListener != null) {
                    val text = textView.text.toString()
                    textSelectionListener!!.showPopup(
                        element,
                        startOffset,
                        startOffsetValue,
                        rawTouchX,
                        rawTouchY,
                        text.substring(
                            startOffset,
                            startOffsetValue
                        ),
                    true, textView.text
                    )
                }
                setActiveSelectionView(textView)
            }
        } else if (view is ImageView) {
            val imageView = view
            // An image tagged with a saved highlight id shows that highlight while the app is
            // active.
            if(imageView.getTag(R.string.highlight_tag) is String && AppState.isActive){
                val highlightTag = imageView.getTag(R.string.highlight_tag) as String
                textSelectionListener?.showSearchResult(highlightTag, rawTouchX, rawTouchY, true, "")
            } else {
                // Otherwise every visible view under this layout is selected. highlightApplied is
                // then reset, so the next pass opens the popup again.
                selectionColor = ViewUtils.highlightColorForDesign(designType)
                highlightVisibleChildren(this)
                highlightApplied = false
            }
        }
        // Every other case is consumed, including a text view with no element tag.
        return true
    }

    /**
     * Android calls a touch listener before the view handles the event itself. Returning false
     * lets the click and long-click handling still take place, with the coordinates stored here
     * already in place.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    /**
     * Marks search matches in the four content views; the page number is not searched.
     */
    fun applyHighlightText(highlightText: String) {
        elementViewHolder!!.highlightSearchMatches(titleView, highlightText)
        elementViewHolder!!.highlightSearchMatches(subtitleView, highlightText)
        elementViewHolder!!.highlightSearchMatches(captionView, highlightText)
        elementViewHolder!!.highlightSearchMatches(creditView, highlightText)
    }

    /**
     * Applies spacing to the four content views at once. The lineSpacing field that applyTextScale
     * uses is set only by bind.
     */
    fun setLineSpacing(lineSpaceExtraValue: Float) {
        ViewUtils.applyLineSpacing(context, titleView, lineSpaceExtraValue)
        ViewUtils.applyLineSpacing(context, subtitleView, lineSpaceExtraValue)
        ViewUtils.applyLineSpacing(context, captionView, lineSpaceExtraValue)
        ViewUtils.applyLineSpacing(context, creditView, lineSpaceExtraValue)
    }

    /**
     * Uses flashElement, so bind must have run first.
     */
    fun bindPageNumber(citPageNumber: PageElementRef) {
        elementViewHolder!!.setResourceTextIfMatch(flashElement.resourceid,
                flashElement.classNames, citPageNumber, pageNumberView)
    }

    /**
     * Fills the views from element, which must be a PairElement. The as cast throws
     * ClassCastException for any other type. Text children are tagged with their element and
     * resource id, the image is loaded, and listeners are attached last.
     */
    fun bind(element: ContentBase, selectionEnabled: Boolean, lineSpaceExtraValue: Float, textScaleEnabled: Boolean) {
        this.lineSpacing = lineSpaceExtraValue
        this.selectionEnabled = selectionEnabled
        this.textScaleEnabled = textScaleEnabled
        flashElement = element as PairElement
        setTag(R.string.resource_id, flashElement.resourceid)
        // The first child becomes the title only if it is a TextElement2 with non-blank text;
        // otherwise the title is hidden.
        if (flashElement.children != null && flashElement.children.size > 0) {
            val h4Child = flashElement.children[0] as? TextElement2
            val text = h4Child?.text
            if (h4Child != null && !text.isNullOrBlank()) {
                titleView?.visibility = VISIBLE
                h4Child.setParentResourceId(flashElement.resourceid)
                elementViewHolder!!.bindTextContent(context, h4Child, titleView)
                titleView?.setTag(R.string.tag_element, h4Child)
                titleView?.setResourceId(h4Child.resourceid)
            } else {
                titleView?.visibility = GONE
            }
            // The subtitle is examined only when a second child exists.
            if (flashElement.children.size > 1) {
                val subtitleChild = flashElement.children[1] as? TextElement2
                val subtitleText = subtitleChild?.text
                if (subtitleChild != null && !subtitleText.isNullOrBlank()) {
                    subtitleView?.visibility = VISIBLE
                    subtitleChild.setParentResourceId(flashElement.resourceid)
                    elementViewHolder!!.bindTextContent(context, subtitleChild, subtitleView)
                    subtitleView?.setTag(R.string.tag_element, subtitleChild)
                    subtitleView?.setResourceId(subtitleChild.resourceid)
                } else {
                    subtitleView?.visibility = GONE
                }
            }
            headerLayout?.setTag(R.string.is_single_h4_tag, flashElement.isFloating)
        } else {
            titleView?.visibility = GONE
            subtitleView?.visibility = GONE
        }
        // The image's element tag is set before loading, so the image is already tagged while the
        // load is in progress.
        flashcardImage?.setTag(R.string.tag_element, flashElement)
        loadFlashcardImage()
        elementViewHolder?.applyBlockStyle(flashcardRootLayout, element)
        // Taps on the image, its overlay or the root layout all call removeNote on the holder's
        // styleConfig for this element.
        flashcardImage?.setOnClickListener {
            elementViewHolder!!.styleConfig?.removeNote(flashElement)
        }
        interactiveOverlay?.setOnClickListener {
            elementViewHolder!!.styleConfig?.removeNote(flashElement)
        }
        rootLayout.setOnClickListener {
            elementViewHolder!!.styleConfig?.removeNote(flashElement)
        }
        val leftLabel = flashElement
            .getLeftElement()
        // The caption comes from the left element and the credit from the right one, each only
        // when it is a TextElement2 with non-blank text.
        if (leftLabel is TextElement2 && !leftLabel.text.isNullOrBlank()) {
            val leftTextElement = flashElement.getLeftElement()
                as? TextElement2
            elementViewHolder!!.bindTextContent(context, leftTextElement, captionView)
            captionView?.setTag(R.string.tag_element, leftTextElement)
            captionView?.setResourceId(leftTextElement?.resourceid)
            leftTextElement?.setParentResourceId(flashElement.resourceid)
        } else {
            captionView?.visibility = GONE
        }
        val rightLabel = flashElement
            .getRightElement()
        if (rightLabel is TextElement2 && !rightLabel.text.isNullOrBlank()) {
            val rightTextElement = flashElement.getRightElement()
                    as? TextElement2
            elementViewHolder!!.bindTextContent(context, rightTextElement, creditView)
            creditView?.setTag(R.string.tag_element, rightTextElement)
            creditView?.setResourceId(rightTextElement?.resourceid)
            rightTextElement?.setParentResourceId(flashElement.resourceid)
        } else {
            creditView?.visibility = GONE
        }
        elementViewHolder?.applyContentDescription(flashElement.children,
                context?.getString(R.string.cite_accessibility_flashcard) ?: "", rootLayout, interactiveOverlay)
        // While the app is inactive, the image holder has no padding, so no highlight frame shows.
        if (!AppState.isActive) {
            imageHolder?.setPadding(0, 0, 0, 0)
        }
        // The page number starts hidden. bindPageNumber fills it separately.
        pageNumberView?.visibility = GONE
        setDefaultColorAndListener(titleView)
        setDefaultColorAndListener(subtitleView)
        setDefaultColorAndListener(captionView)
        setDefaultColorAndListener(creditView)
        // The image receives only long-press and touch from this class; its taps go to the
        // listener set above.
        flashcardImage?.setOnLongClickListener(this)
        flashcardImage?.setOnTouchListener(this)
    }

    /**
     * Loads the image from the right label with a placeholder and caches every variant on disk.
     * When the label is empty, the holder's note text is used as the source: it is stored as the
     * right label and the load is retried. If there is no source at all, a placeholder is shown.
     */
    private fun loadFlashcardImage() {
        if (!TextUtils.isEmpty(flashElement.getRightLabel())) {
            val requestBuilder = Glide.with(context).load(flashElement.getRightLabel())
                .placeholder(R.drawable.img_placeholder_thumbnail)
            flashcardImage?.let { imageView ->
                requestBuilder.listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?,
                                        dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // Returning false lets Glide still set the drawable on the image. Before
                        // that, the listener is told to show the selection, and the overlay is
                        // tinted.
                        textSelectionListener?.showSelection(elementViewHolder)
                        interactiveOverlay = ViewUtils.tintImageView(interactiveOverlay)
                        return false
                    }

                    // Returning false leaves Glide's default failure handling on the target in
                    // place.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return false
                    }
                }).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageView)
            }
            flashcardImage?.visibility = VISIBLE
            flashcardImage?.setTag(R.string.img_src, flashElement.getRightLabel())
        } else {
            val imgSrc: String? = elementViewHolder?.styleConfig?.getNoteText(flashElement)
            if (!imgSrc.isNullOrBlank()) {
                flashElement.setRightLabel(imgSrc)
                // The retry runs the first branch when getRightLabel returns the value just
                // stored.
                loadFlashcardImage()
                flashcardImage?.setTag(R.string.img_src, imgSrc)
            } else {
                flashcardImage?.let { ViewUtils.showPlaceholder(context, it, R.drawable.img_placeholder_thumbnail) }
            }
        }
    }

    /**
     * Rescales all five text views, including the page number, unless lineSpacing is -1 or lower.
     */
    fun applyTextScale() {
        if (lineSpacing > -1f) {
            ViewUtils.applyTextScale(titleView, lineSpacing, textScaleEnabled)
            ViewUtils.applyTextScale(subtitleView, lineSpacing, textScaleEnabled)
            ViewUtils.applyTextScale(captionView, lineSpacing, textScaleEnabled)
            ViewUtils.applyTextScale(creditView, lineSpacing, textScaleEnabled)
            ViewUtils.applyTextScale(pageNumberView, lineSpacing, textScaleEnabled)
        }
    }

    /**
     * Throws before bind, because flashElement is still uninitialized.
     */
    val element: ContentBase
        get() = flashElement

    fun setCustomViewHighlightListener(customHighlightListener: SelectableTextListener) {
        this.customHighlightListener = customHighlightListener
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    fun setAllCapsValue(allCapsValue: Boolean) {
        this.allCapsValue = allCapsValue
    }

    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

    fun setThemeMode(mode: Int) {
        themeMode = mode
    }

    /**
     * Until this is called, every listener callback in this class is skipped.
     */
    fun setTextSelectionListerner(textSelectionListerner: HighlightListener) {
        textSelectionListener = textSelectionListerner
    }
}
