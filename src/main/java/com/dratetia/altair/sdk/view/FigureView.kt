/*
 * Renders one figure element from the content model as a stack of views inflated from a layout
 * binding. The stack can hold header texts, a figure image or button widget, MathML, a caption, a
 * credit line, an accounting table and a code snippet. bind() is the entry point. It reads the
 * design type, highlight config, parse listener and selection flag, so the setters for those must
 * run before it, and it ends by making this class the click, touch, long-click and cursor listener
 * of every selectable text view. Coordinates stored by onTouch feed onClick and onLongClick, which
 * turn taps and long presses into selection popups or highlight lookups sent to the
 * HighlightListener. Cursor callbacks carry a drag selection into the next visible selectable
 * view, the figure image included, while applyHighlights and applyHighlightDetails draw and remove
 * saved highlights through tags stored on each view.
 */
package com.dratetia.altair.sdk.view

import app.listeners.AccountTableListener
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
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
import com.dratetia.aquila.common.ui.text.CodeHighlighter as SyntaxHighlighter
import com.dratetia.aquila.common.ui.text.Theme as SyntaxTheme
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import cursor.CursorStateListener
import app.ui.binding.FigureRowBinding
import app.reader.DesignVariant
import highlightbars.VerticalBarRenderer
import app.ui2.stripHtml
import app.puf.link.BookDataSource
import app.puf.link.SelectableTextListener
import app.puf.link.ViewActionListener
import app.content.Element2 as CITElement
import app.content.ContainerElement2
import app.content.PageElementRef
import app.content.TextElement2 as Text
import app.content.TitleElement
import app.highlight.ViewHierarchyInfo
import app.cite.reader.AppState
import app.selection.HighlightListener
import app.markup.parse.CiteConstants
import app.markup.parse.CiteLogger
import app.markup.parse.ReadAlongSpotlight
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Displays a figure element with its image, titles, captions, MathML and code snippet, and handles
 * text selection and highlights on its child views.
 */
class FigureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnLongClickListener, View.OnTouchListener, View.OnClickListener, CursorStateListener, AccountTableListener {
    /**
     * Inflates the row layout with this view as parent and attaches it at once, so every binding
     * child exists from construction on and sits inside this LinearLayout.
     */
    private val binding: FigureRowBinding = FigureRowBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Handed to the MathML and code text views in renderMathText, showCodeSnippet and
     * showHighlightedCode; it stays null until setHighlightConfig runs, so views bound earlier
     * receive null.
     */
    private var highlightConfig: HighlightConfig? = null

    /**
     * Source of accounting table data and long image descriptions in bind, and passed to the
     * footnote conversion in renderMathText; while it is null those lookups yield null and the
     * dependent steps are skipped.
     */
    private var parseListener: BookDataSource? = null
    /**
     * Gates applyHighlights, handleSelectionColorChange and onLongClick. bind forces it to false
     * for class names containing noSelect but otherwise keeps the value set through
     * setSelectionEnabled.
     */
    private var selectionEnabled = false
    /**
     * Theme code copied from the presenter's mode in bind. The color helpers use the resources
     * named for dark when it is 3 and those named for sepia when it is 2; every other value falls
     * to the default resources.
     */
    private var themeMode = 0
    /**
     * Touch position relative to the touched view, stored by onTouch and read by onClick and
     * onLongClick to find the character offset under the finger.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Touch position on the screen, stored by onTouch and forwarded to the listener so popups and
     * search results open where the user pressed.
     */
    private var rawX = 0
    private var rawY = 0
    /**
     * Tells applyHighlightsAllChildren whether a popup was already shown in the current pass: the
     * first visible target shows the popup and every later one only updates the highlight.
     * onLongClick resets it to false after each whole-figure pass.
     */
    private var highlightActive = false
    /**
     * Consumed by applyAllCaps and set through setAllCapsValue; changing it has no effect until
     * applyAllCaps runs again.
     */
    private var allCapsValue = false

    /**
     * The element given to the last bind; it is null before that, and updateAccessibilityText,
     * createImageLayoutParams and updateFocusability check for null before using it.
     */
    private var figureElement: ContainerElement2? = null
    /**
     * Holder that supplies styling, accessibility text, highlight lookups and the adapter
     * position. Calls go through null checks, so with a null presenter those steps are skipped
     * rather than failing.
     */
    private var presenter: BaseHolder? = null
    /**
     * Text scale factor. applyTextScale uses it only when it is above -1, and the initial 0
     * already passes that check.
     */
    private var scaleValue = 0f
    /**
     * Chooses how loadFigureImage loads the image: false loads fit-center at the view's own size,
     * true caps the decoded size at half the real screen width and height. It is also passed to
     * the text scaling helper.
     */
    private var autoSizeEnabled = false
    /**
     * Receives selection popups, highlight updates, search results and comment requests. It is set
     * with setTextSelectionListerner, and each call on it is null-safe.
     */
    private var textSelectionListener: HighlightListener? = null
    /**
     * When set, this listener is told about every newly selected text view. It also takes over the
     * end-of-figure callback: onTextBound goes to it instead of hasHighlight going to the
     * selection listener.
     */
    private var customViewHighlightListener: SelectableTextListener? = null
    /**
     * Computed in bind and false only for a figure whose caption footer text is "false" and whose
     * class name passes a fixed check. It blocks image taps and switches bind to the boxed layout
     * with the info message.
     */
    private var clickEnabled = true
    /**
     * Notified with the presenter at the start of every long click, before selectionEnabled is
     * checked, so it hears long presses even on figures where selection is off.
     */
    private var showHideCustomListener: ViewActionListener? = null
    /**
     * Color of the selection in progress. handleTextSelection gives it to each newly reached text
     * view, and enableSelectableChildren compares against it to find the views belonging to the
     * current selection.
     */
    private var selectionColor: Int = CiteConstants.lightBlue
    /**
     * Design variant used to pick the highlight and background colors. It is also passed to the
     * MathML and code text views, so it must be set before bind.
     */
    private var appDesignType = DesignVariant.DESIGN_1

    /**
     * Text view holding the current cursor selection. hasSelectedText reads its cursor state,
     * findViewByResourceId and updateSelectedView replace it, and applyHighlights clears it.
     */
    private var selectedView: SelectableTextView? = null



    /**
     * Draws one saved highlight on one text view. The range is chosen by where this view's id sits
     * among the highlight's resource ids. If the view is both first and last, the range is start
     * to end offset; if only last, 0 to end; if only first, start to the text end; if neither, the
     * whole text. Example: for ids [a, b, c], view b is covered in full. It returns true only when
     * the highlight ends in this view.
     */
    private fun applyHighlight(
        highlight: CITHighlight,
        resourceIds: List<String>,
        selectableTextView: SelectableTextView,
        elementResourceId: String
    ): Boolean {
        var needsSelectableSpan = false
        // The view's selection color is switched to this highlight's color for the current design
        // and theme, so the span added below is drawn in that color.
        selectableTextView.defaultSelectionColor = ViewUtils.getHighlightColor(highlight, appDesignType, themeMode)
        selectableTextView.setThemeMode(themeMode)
        // Disable custom text selection.
        selectableTextView.setCursorActive(false)

        // The first and last resource ids mark the views where the highlight begins and ends. An
        // empty list would throw on this index, so callers must pass at least one id.
        val highlightStart = resourceIds[0]
        val highlightEnd = resourceIds[resourceIds.size - 1]
        if (elementResourceId.equals(highlightStart, ignoreCase = true) && elementResourceId.equals(
                highlightEnd,
                ignoreCase = true
            )
        ) {
            // Any span already in the range is cleared before the new one is added. This way
            // re-applying the same highlight leaves one span.
            selectableTextView.removeSelection(highlight.startOffsetValue, highlight.endOffsetValue)
            // A length is passed rather than an end offset: offsets 10 and 25 give a 15-character
            // span starting at 10. The note flag is forwarded only in this case and the next.
            selectableTextView.addSelectionWithDefaultColorAndLength(
                highlight.startOffsetValue,
                highlight.endOffsetValue - highlight.startOffsetValue, highlight.isNoteAdded, false
            )

            needsSelectableSpan = true
        } else if (!elementResourceId.equals(highlightStart, ignoreCase = true) && elementResourceId.equals(
                highlightEnd,
                ignoreCase = true
            )
        ) {
            // The highlight began in an earlier view and ends here, so it runs from the first
            // character up to the end offset; an end offset of 25 gives a 25-character span.
            selectableTextView.removeSelection(0, highlight.endOffsetValue)
            selectableTextView.addSelectionWithDefaultColorAndLength(
                0,
                highlight.endOffsetValue, highlight.isNoteAdded, false
            )
            needsSelectableSpan = true
        } else if (elementResourceId.equals(highlightStart, ignoreCase = true) || elementResourceId.equals(
                highlightEnd,
                ignoreCase = true
            )
        ) {
            // After the two checks above, this branch is reached only when this view is the first
            // of several. The span runs from the start offset to the end of the text: start 40 in
            // 100 characters gives length 60.
            selectableTextView.removeSelection(highlight.startOffsetValue, selectableTextView.text.length)
            selectableTextView.addSelectionWithDefaultColorAndLength(
                highlight.startOffsetValue,
                selectableTextView.text.length - highlight.startOffsetValue, false, false
            )
        } else {
            // A view strictly between the first and last ids is covered in full, for example the
            // middle view of a three-view highlight.
            selectableTextView.removeSelection(0, selectableTextView.text.length)
            selectableTextView.addSelectionWithDefaultColorAndLength(
                0,
                selectableTextView.text.length, false, false
            )
        }

        // The presenter returns the highlight details for this view. They are stored under the
        // highlight tag, which findHighlightId later scans to map a tapped range back to a
        // highlight id.
        val highlightDetails = BaseHolder.updateHighlightDetails(selectableTextView, highlight, appDesignType, themeMode)
        selectableTextView.setTag(
            R.string.highlight_tag,
            highlightDetails
        )

        // True exactly when the highlight ends in this view, with the note flag forwarded; false
        // when it continues past this view.
        return needsSelectableSpan
    }

    /**
     * Walks the view tree depth-first and tests every non-null resource id of the highlight
     * against each leaf. The main figure image matches the figure element id and gets a colored
     * frame. A SelectableTextView matches the caption of the element in its tag_element and is
     * passed to applyHighlight. With vertical note bars enabled and a note on the highlight, the
     * presenter also gets a note indicator for the matched view.
     */
    private fun applyHighlightToChildren(parent: ViewGroup, highlight: CITHighlight) {
        for (i in 0 until parent.childCount) {
            // Nested groups such as the header row and the code and MathML frames are searched
            // recursively, so their text views are reached too.
            if (parent.getChildAt(i) is ViewGroup) {
                applyHighlightToChildren(parent.getChildAt(i) as ViewGroup, highlight)
            } else {

                for (highlightId in highlight.selectedResourceIds) {
                    // A null id in the list cannot match any view and is skipped.
                    if (highlightId == null) {
                        continue
                    }

                    val isImageView = parent.getChildAt(i) is ImageView
                    var viewHierarchyInfo: ViewHierarchyInfo? = null

                    // Only the main figure image takes this path; other image views fall through
                    // to the text-view check, which they fail.
                    if (isImageView && parent.getChildAt(i).id == binding.imgFigure.id) {
                        if (figureElement?.elementId != null) {
                            if (figureElement?.elementId == highlightId) {
                                // The 12-pixel padding uncovers a border of the holder. Its
                                // background becomes the highlight color after a 300 ms delay, and
                                // applyHighlightDetails resets both.
                                binding.frameImageViewHolder.setPadding(12, 12, 12, 12)
                                binding.frameImageViewHolder.postDelayed({ binding.frameImageViewHolder.setBackgroundColor(ViewUtils.getHighlightColor(highlight, appDesignType, themeMode)) }, 300)
                                // Storing the highlight id on the image lets clearImageHighlight
                                // and onLongClick recognise it as highlighted later.
                                binding.imgFigure.setTag(
                                    R.string.highlight_tag,
                                    highlight.id
                                )

                                if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded) {
                                    // The indicator is placed by the holder's index among the
                                    // visible children of the parent layout. For example, with
                                    // five visible children and the holder third, the result is
                                    // count 5, index 2.
                                    val (visibleCount, visibleIndex) = getVisibleChildIndex(
                                        binding.parentLayout,
                                        binding.frameImageViewHolder
                                    )
                                    // Without a super container the hierarchy info stays null, and
                                    // the presenter is still called with that null.
                                    presenter?.getSuperContainer()?.let { superContainer ->
                                        viewHierarchyInfo = ViewHierarchyInfo(
                                            superContainer,
                                            binding.frameImageViewHolder,
                                            parent.getChildAt(i) as ImageView,
                                            visibleIndex,
                                            visibleCount,
                                            binding.root
                                        )
                                    }
                                    presenter?.showNoteIndicator(highlight, viewHierarchyInfo, highlightId)
                                }
                                // The image is done for this id, so the text-view check below is
                                // skipped.
                                continue
                            }
                        }
                    }

                    if (parent.getChildAt(i) is SelectableTextView) {

                        val selectableTextView = parent.getChildAt(i) as SelectableTextView
                        // bind sets this tag on each text view it fills. A view without one cannot
                        // match any resource id and is left alone.
                        val tagElement = selectableTextView.getTag(R.string.tag_element) as? CITElement

                        if (tagElement != null) {
                            // The element's caption acts as its resource id here. It is the same
                            // value bind passes to setResourceId on the view.
                            tagElement.caption?.let { resourceid ->
                                if (resourceid == highlightId) {
                                    // The matched id is passed as this view's id, so
                                    // applyHighlight compares it with the first and last ids of
                                    // the highlight.
                                    applyHighlight(
                                        highlight,
                                        highlight.selectedResourceIds,
                                        selectableTextView,
                                        resourceid
                                    )

                                    // The same indicator logic as for the image, except the text
                                    // view is given with no frame and the text indicator call is
                                    // used.
                                    if (VerticalBarRenderer.isEnabled() && highlight.isNoteAdded) {
                                        val (visibleCount, visibleIndex) = getVisibleChildIndex(
                                            binding.parentLayout,
                                            parent.getChildAt(i)
                                        )
                                        presenter?.getSuperContainer()?.let { superContainer ->
                                            viewHierarchyInfo = ViewHierarchyInfo(
                                                superContainer,
                                                null,
                                                selectableTextView,
                                                visibleIndex,
                                                visibleCount,
                                                binding.root
                                            )
                                        }
                                        presenter?.showTextNoteIndicator(highlight, viewHierarchyInfo, resourceid)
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
     * Loads the figure image into the given ImageView using Glide, or shows a placeholder when there is
     * no image URL.
     *
     * @param context
     * @param imgUrl
     * @param image
     */
    private fun loadFigureImage(
        context: Context,
        imgUrl: String?,
        image: ImageView,
        figureElement: ContainerElement2
    ) {
        // With no image URL, a few class names, the hotspot widgets among them, still show the
        // holder with a placeholder thumbnail. Any other figure hides the holder.
        if (imgUrl.isNullOrBlank()) {
            if ("".equals(figureElement.className, ignoreCase = true) ||
                "figureWidgetHotspot".equals(figureElement.className, ignoreCase = true) ||
                "divWidgetHotspot".equals(figureElement.className, ignoreCase = true) ||
                "".equals(figureElement.className, ignoreCase = true)
            ) {
                binding.frameImageViewHolder.visibility = View.VISIBLE
                // The element is flagged through setHighlighted in each path that shows a
                // placeholder or loads an image, but not when the holder is hidden.
                figureElement.setHighlighted(true)
                image.setImageResource(R.drawable.img_placeholder_thumbnail)
            } else {
                binding.frameImageViewHolder.visibility = View.GONE
            }
        } else {
            binding.frameImageViewHolder.visibility = View.VISIBLE
            // With a URL, the placeholder view is shown for every class name outside the set
            // checked above.
            if (!"".equals(figureElement.className, ignoreCase = true) &&
                !"figureWidgetHotspot".equals(figureElement.className, ignoreCase = true) &&
                !"divWidgetHotspot".equals(figureElement.className, ignoreCase = true) &&
                !"".equals(figureElement.className, ignoreCase = true)
            ) {
                binding.placeholder.visibility = View.VISIBLE
            }

            // autoSizeEnabled chooses between a fit-center load sized by the view and a load
            // capped at half the real screen size.
            if (!autoSizeEnabled) {
                figureElement.setHighlighted(true)
                val requestBuilder: RequestBuilder<Drawable> = Glide.with(context).load(imgUrl)
                    .placeholder(R.drawable.img_placeholder_thumbnail)
                    .fitCenter()
                // Both listener methods return false, so Glide still sets the loaded or error
                // drawable on the target itself. The placeholder thumbnail covers the load and
                // error cases, and DiskCacheStrategy.ALL lets a repeated URL load from the disk
                // cache.
                requestBuilder
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean = false
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.img_placeholder_thumbnail)
                    .into(image)
            } else {
                // Limit the image to half of the screen size.
                val display = (image.context as AppCompatActivity).windowManager.defaultDisplay
                // The cast above requires the image view's context to be an AppCompatActivity.
                val outMetrics = DisplayMetrics()
                // getRealMetrics reports the full physical display. A 1080 by 2400 screen
                // therefore gives an override of 540 by 1200 pixels below.
                display.getRealMetrics(outMetrics)
                figureElement.setHighlighted(true)

                // Same listener, cache and placeholder settings as the other branch, but without
                // fitCenter and with a fixed override size.
                Glide.with(context).load(imgUrl)
                    ?.listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean = false
                    })
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                    ?.placeholder(R.drawable.img_placeholder_thumbnail)
                    ?.error(R.drawable.img_placeholder_thumbnail)
                    ?.override(outMetrics.widthPixels / 2, outMetrics.heightPixels / 2)
                    ?.into(image)
            }
        }

        // A blank extra text falls back to the generic figure image string. setupImageView then
        // calls updateAccessibilityText, which passes its own text to the presenter.
        if (!TextUtils.isEmpty(figureElement.extraText)) {
            image.contentDescription = figureElement.extraText
        } else {
            image.contentDescription = context.resources.getString(R.string.a11y_figure_image)
        }
    }

    /**
     * Render the given [Text] in the provided [MathMlTextView] using MathML/inline-image
     * handling. Returns true if MathML or inline images were applied.
     */
    private fun renderMathText(context: Context, element: Text, textView: MathMlTextView): Boolean {
        // Both flags stay false when the element has no text, and the method then returns false.
        var hasMathML = false
        var hasInlineImages = false
        // Design type and highlight config are passed to the view before setHtmlText runs, so the
        // view already has them when the text is set.
        textView.setAppDesignType(appDesignType)
        textView.setHighlightConfig(highlightConfig)

        // A null text leaves the view as it was, including its visibility.
        if (element.text != null) {
            // Ensure collections are initialized
            if (element.items == null) {
                element.items = ArrayList()
            }

            if(element.choices == null) {
                element.choices = ArrayList()
            }

            if(element.answerIds == null) {
                element.answerIds = ArrayList()
            }

            // The text is rewritten in place, innermost call first: inline math is wrapped using
            // items, then inline images using choices, then answer lines using answerIds, and then
            // footnotes are converted. The element's text field holds the rewritten result
            // afterwards.
            element.text = ViewUtils.convertFootnotesFor(ViewUtils.wrapAnswerLines(ViewUtils.
            wrapInlineImages(ViewUtils.wrapMathInline(element.text, element.items), element.choices),
                element.answerIds), parseListener)

            // The presenter sets the HTML text on the view. The MathML, inline-image and
            // answer-line passes below work on the element text as rewritten above.
            presenter?.setHtmlText(textView, element)

            // The rendered plain text is captured before the span passes run. It becomes the base
            // for the read-along offset mapping further down.
            val offsetText = textView.getText().toString()

            // Each pass reports whether it found its kind of content. Only the MathML and
            // inline-image results count toward the return value; answer-line spans do not.
            hasMathML = ViewUtils.applyMathMl(context, presenter, element.text, element.optionsById, textView,
                element.items, themeMode, presenter?.styleConfig, true, presenter?.contentConfig)
            hasInlineImages = ViewUtils.applyInlineImages(context, presenter, element.text, element.choicesById, textView, element.choices,
                themeMode, presenter?.styleConfig, true, presenter?.contentConfig)

            ViewUtils.applyAnswerLineSpans(context, presenter, element.text, element.answerIds, themeMode, textView)

            // The view is made visible whenever the element has text, even when the presenter
            // leaves it empty.
            textView.visibility = View.VISIBLE
            // Read-along mapping needs the element's layout text. It maps the captured offset text
            // onto it and hands the primary, attribute and secondary offsets to the view.
            if ((element.items.size > 0 || textView.getText().toString().contains("") || element.choices.size > 0)
                && element.layout?.text != null
            ) {
                ReadAlongSpotlight.applyMathSpans(element.layout, offsetText, element.items)
                ReadAlongSpotlight.applySentenceMapping(
                    offsetText,
                    element.layout.text,
                    element
                )
                textView.setOffset(element.primaryRef)
                textView.setReadAlongWordOffset(element.attributes)
                textView.setSentenceMathmlOffset(element.secondaryRef)
            }
        }

        // For example, text with MathML but no inline images returns true. bind uses a false
        // result for the MathML frame to fall back to setItem.
        return hasMathML || hasInlineImages
    }

    /**
     * Prepares the holder and image view for a figure that has an image. It sizes the image from
     * the real screen width, loads it, wires touch, click and long-click handlers, and shows the
     * interactive badge for hotspot and table widget class names.
     */
    private fun setupImageView(figureElement: ContainerElement2) {
        val b = binding
        // The button widget is hidden because this path shows an image instead.
        b.txtButtonWidget.visibility = View.GONE
        // White background and zero padding undo any highlight frame drawn on the holder by
        // applyHighlightToChildren.
        b.frameImageViewHolder.setBackgroundColor(Color.WHITE)
        b.frameImageViewHolder.setPadding(0, 0, 0, 0)
        b.frameImageViewHolder.visibility = View.VISIBLE

        val context = binding.imgFigure.context
        // This cast requires the image view's context to be an AppCompatActivity; the real display
        // width is the available width for sizing.
        val display = (context as AppCompatActivity).windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getRealMetrics(outMetrics)
        val width = outMetrics.widthPixels

        val childParams: FrameLayout.LayoutParams
        // Collapsed figures wrap both dimensions. Otherwise createImageLayoutParams chooses full
        // width, a wrapped width or a narrower pixel width from the element's data.
        if (figureElement.isCollapsed) {
            childParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        } else {
            childParams = createImageLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width)
        }

        // Wrap the image inside the frame layout.
        val wrapperParams = LinearLayout.LayoutParams(childParams.width, childParams.height)
        // The holder takes the same width and height as the image, so the frame fits the image and
        // is centered in the parent layout.
        wrapperParams.gravity = Gravity.CENTER
        binding.frameImageViewHolder.layoutParams = wrapperParams

        // Adjust the image size by the calculated parameters.
        childParams.gravity = Gravity.CENTER
        binding.imgFigure.layoutParams = childParams
        // adjustViewBounds lets the image view resize to keep the drawable's aspect ratio within
        // the size set above.
        binding.imgFigure.adjustViewBounds = true

        // The element's bottomText is the image URL, and a blank value leads to the placeholder
        // logic in loadFigureImage.
        loadFigureImage(this.context, figureElement.bottomText, binding.imgFigure, figureElement)

        // onTouch records coordinates and returns false, so the click and long-click handlers
        // below still run.
        binding.imgFigure.setOnTouchListener(this)
        binding.imgFigure.setOnClickListener {
            // Image taps are ignored when clickEnabled is false or the class name contains
            // noSelect. Otherwise the bound figure element is handed to the style config's
            // removeNote.
            if (clickEnabled && !figureElement.className.contains("noSelect")) {
                presenter?.styleConfig?.removeNote(this.figureElement)
            }
        }
        // Runs after loadFigureImage, so the presenter receives the composed label after the
        // content description set there.
        updateAccessibilityText()
        // Both branches install the long-click listener; they differ only in whether the
        // interactive badge is shown and clickable.
        if ("figureWidgetHotspot".equals(figureElement.className, ignoreCase = true) ||
            "divWidgetHotspot".equals(figureElement.className, ignoreCase = true) ||
            "figureWidgetTableSL".equals(figureElement.className, ignoreCase = true) ||
            "divWidgetTableSL".equals(figureElement.className, ignoreCase = true) ||
            "".equals(figureElement.className, ignoreCase = true) ||
            "".equals(figureElement.className, ignoreCase = true)
        ) {
            binding.imgInteractive.visibility = View.VISIBLE
            binding.imgInteractive.setOnClickListener { presenter?.styleConfig?.removeNote(this.figureElement) }
            binding.imgFigure.setOnLongClickListener(this)
        } else {
            binding.imgInteractive.visibility = View.GONE
            binding.imgFigure.setOnLongClickListener(this)
        }
    }

    /**
     * Update accessibility text for the figure.
     */
    private fun updateAccessibilityText() {
        // Returns early before bind has stored an element.
        val figureElement = this.figureElement ?: return
        val stringBuilder = StringBuilder()
        // The prefix string is picked by class name: one pair of names, the hotspot widgets, or a
        // generic figure label for all others.
        if ("".equals(figureElement.className, ignoreCase = true) ||
            "".equals(figureElement.className, ignoreCase = true)
        ) {
            stringBuilder.append(context.getString(R.string.cite_accessibility_3pi))
        } else if ("figureWidgetHotspot".equals(figureElement.className, ignoreCase = true) ||
            "divWidgetHotspot".equals(figureElement.className, ignoreCase = true)
        ) {
            stringBuilder.append(context.getString(R.string.cite_accessibility_hotspot))
        } else {
            stringBuilder.append(context.getString(R.string.cite_accessibility_figure))
        }
        // The figure name comes from the second child when it is non-blank text, otherwise from
        // the first child. For example, children ["Figure 2", "Sales by region"] yield the figure
        // label, the "of" string and "Sales by region". Without a usable child, only the prefix is
        // used.
        if (figureElement.children != null && !figureElement.children.isEmpty()) {
            if (figureElement.children.size > 1 && figureElement.children[1] is Text) {
                if (!(figureElement.children[1] as Text).text.isNullOrBlank()) {
                    stringBuilder.append(" " + context.getString(R.string.cite_accessibility_string_of) + " ")
                    stringBuilder.append(" " + (figureElement.children[1] as Text).text)
                } else if (figureElement.children[0] is Text) {
                    if (!(figureElement.children[0] as Text).text.isNullOrBlank()) {
                        stringBuilder.append(" " + context.getString(R.string.cite_accessibility_string_of) + " ")
                        stringBuilder.append(" " + (figureElement.children[0] as Text).text)
                    }
                }
            } else if (figureElement.children[0] is Text) {
                if (!(figureElement.children[0] as Text).text.isNullOrBlank()) {
                    stringBuilder.append(" " + context.getString(R.string.cite_accessibility_string_of) + " ")
                    stringBuilder.append(" " + (figureElement.children[0] as Text).text)
                }
            }
        }
        // HTML tags are stripped, and the same text goes to the image, the placeholder and the
        // interactive badge.
        val strippedText = stringBuilder.toString().stripHtml()
        presenter?.setAccessibilityDescription(binding.imgFigure, strippedText)
        presenter?.setAccessibilityDescription(binding.placeholder, strippedText)
        presenter?.setAccessibilityDescription(binding.imgInteractive, strippedText)
    }

    /**
     * If this SelectableTextView is not part of a widget, set the OnLongClickListener.
     */
    private fun setLongClickIfNeeded(textView: SelectableTextView, className: String?) {
        // A null class name also leaves the listener unset, so such views never start a selection
        // by long press.
        if (null != className && !ViewUtils.isWidgetTag(className)) {
            textView.setOnLongClickListener(this)
        }
    }

    /**
     * Applies margins to the layout params of the internal TextViews.
     *
     * @param horizontalMargin to applied to the left and right sides.
     * @param verticalMargin to the top and bottom of each TextView.
     */
    private fun applyMargins(horizontalMargin: Int, verticalMargin: Int) {
        // The caption uses full width while the credit line and first header wrap their content.
        // All three share the same four margins.
        val textViewParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val textViewParamsMatch = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textViewParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
        textViewParamsMatch.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
        binding.txtCaption.layoutParams = textViewParamsMatch
        binding.txtCreditSource.layoutParams = textViewParams
        binding.txtHeader1.layoutParams = textViewParams
        val header2LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The second header gets full width and the same side and bottom margins but no top
        // margin.
        header2LayoutParams.setMargins(horizontalMargin, 0, horizontalMargin, verticalMargin)
        binding.txtHeader2.layoutParams = header2LayoutParams
    }

    /**
     * Shows the overlay view in the given color. Its height is copied from the image in a posted
     * runnable, which runs after the current message instead of at call time.
     */
    private fun showOverlay(color: Int) {
        binding.viewHighlightImage.visibility = View.VISIBLE
        binding.imgFigure.postDelayed({ binding.viewHighlightImage.layoutParams.height = binding.imgFigure.height }, 0)
        binding.viewHighlightImage.setBackgroundColor(color)
    }

    /**
     * Find the text at the given x and y position, select it and set the start and end offset index.
     *
     * @param x x coordinate of the touch event that is used to find the nearby word.
     * @param y y coordinate of the touch event that is used to find the nearby word.
     * @return instance of [HighlightInfo], or null when no offset was found.
     */
    private fun findHighlightAt(x: Int, y: Int, selectableTextView: SelectableTextView): HighlightInfo? {
        // A result of -1 means no character lies at the point, and the method then returns null
        // without touching the selection.
        val offset = selectableTextView.getOffsetForPaddedCoordinates(x, y)
        val highlightInfo = HighlightInfo()
        if (offset > -1) {
            // The first selection is five characters long, clipped at the text end: offset 98 in
            // 100 characters gives 98 to 100.
            var endOffsetIndex = offset + 5
            if (endOffsetIndex >= selectableTextView.text.length)
                endOffsetIndex = selectableTextView.text.length
            selectableTextView.setCursorSelection(offset, endOffsetIndex)
            highlightInfo.endOffsetValue = endOffsetIndex
            highlightInfo.startOffsetValue = offset
            val text = selectableTextView.text.toString().substring(0, endOffsetIndex)
            highlightInfo.highlightText = text
            return highlightInfo
        }
        return null
    }

    /**
     * Update the theme colors of warning text and icon.
     */
    private fun updateThemeColors() {
        val b = binding
        // Theme 3 draws the warning icon and text in white; every other theme uses the info text
        // color.
        if (this.themeMode == 3) {
            b.errorImage.setColorFilter(
                ContextCompat.getColor(context, R.color.white_true)
            )
            b.txtInfo.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white_true
                )
            )
        } else {
            b.errorImage.setColorFilter(
                ContextCompat.getColor(context, R.color.cite_info_text_color)
            )
            b.txtInfo.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.cite_info_text_color
                )
            )
        }
    }

    /**
     * Updates the currently selected view and notifies the custom text selection listener (if present).
     *
     * @param selectableTextView The newly selected text view.
     */
    private fun updateSelectedView(selectableTextView: SelectableTextView?) {
        // Every cursor change, handover and long-press selection passes through here, so the
        // custom listener sees each newly selected view.
        selectedView = selectableTextView
        if (customViewHighlightListener != null) {
            customViewHighlightListener?.onTextSelected(selectableTextView)
        }
    }

    /**
     * Sets the text and background color of the provided TextView based on the current theme.
     *
     * @param textView The TextView to colorize in the correct theme and contrast.
     */
    private fun setCodeColors(themeMode: Int, textView: TextView) {
        // Theme 3 uses the dark text and background pair, theme 2 the normal text color on the
        // sepia background, and any other theme the default pair. Colors are resolved through the
        // code snippet view's context, whichever view is passed.
        when (themeMode) {
            3 -> {
                textView.setTextColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_text_color_dark
                    )
                )
                textView.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_background_color_dark
                    )
                )
            }

            2 -> {
                textView.setTextColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_text_color
                    )
                )
                textView.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_background_color_sepia
                    )
                )
            }

            else -> {
                textView.setTextColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_text_color
                    )
                )
                textView.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_background_color
                    )
                )
            }
        }
    }

    /**
     * Sets the text and background color of the Code Snippet TextView based on the current theme.
     */
    private fun setCodeSnippetColors() {
        // Same mapping as setCodeColors, but for the syntax-highlighted code view and the stored
        // theme mode.
        when (this.themeMode) {
            3 -> {
                binding.codeSnippetView.setTextColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_text_color_dark
                    )
                )
                binding.codeSnippetView.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_background_color_dark
                    )
                )
            }

            2 -> {
                binding.codeSnippetView.setTextColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_text_color
                    )
                )
                binding.codeSnippetView.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_background_color_sepia
                    )
                )
            }

            else -> {
                binding.codeSnippetView.setTextColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_text_color
                    )
                )
                binding.codeSnippetView.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.codeSnippetView.context,
                        R.color.cite_code_snippet_background_color
                    )
                )
            }
        }
    }

    /**
     * Remove the highlight from the ImageView only if present.
     *
     * @param image     the ImageView to remove image-highlight.
     * @param highlight the highlight of the image to delete.
     * @return true if the highlight was removed, false if no highlight was present.
     */
    private fun clearImageHighlight(image: ImageView, highlight: CITHighlight?): Boolean {
        var removed = false
        // The safe cast turns a missing or non-string tag into null. Kotlin's equals on a nullable
        // String is true when both sides are null, so a null highlight matches an untagged image
        // and the method returns true.
        if ((image.getTag(R.string.highlight_tag) as? String).equals(highlight?.id)) {
            image.setTag(R.string.highlight_tag, null)
            removed = true
        }
        return removed
    }

    /**
     * Makes the child views of a "noSelect" figure unfocusable and hides them from accessibility.
     */
    private fun updateFocusability() {
        val className = figureElement?.className
        // Only noSelect figures are changed. Their texts, image and parent layout lose focus and
        // are hidden from accessibility services, so TalkBack skips them.
        if (className != null && className.contains("noSelect")) {
            binding.txtHeader2.isFocusable = false
            binding.txtHeader1.isFocusable = false
            binding.txtCaption.isFocusable = false
            binding.txtCreditSource.isFocusable = false
            binding.imgFigure.isFocusable = false
            binding.parentLayout.isFocusable = false

            binding.parentLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            binding.txtCaption.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            binding.txtCreditSource.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            binding.imgFigure.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            binding.txtHeader1.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            binding.txtHeader2.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    /**
     * Sets the text selection color to the default color for the current app design, sets the current
     * theme mode and sets the click, touch and cursor state listeners.
     *
     * @param selectableTextView The SelectableTextView to apply the color and theme to.
     */
    private fun setDefaultColorAndListener(selectableTextView: SelectableTextView) {
        // Applied to the text views at the end of bind. It routes clicks, touches and cursor
        // changes back to this class, plus long presses for non-widget figures.
        selectableTextView.defaultSelectionColor = ViewUtils.highlightColorForDesign(appDesignType)
        selectableTextView.setThemeMode(themeMode)
        setLongClickIfNeeded(selectableTextView, figureElement?.className)
        selectableTextView.setOnClickListener(this)
        selectableTextView.setOnTouchListener(this)

        // The element type defaults to 0 when no presenter is bound.
        var elementType = 0
        if (presenter != null) {
            elementType = presenter!!.getElementType()
        }

        selectableTextView.setElemetType(elementType)

        // With this listener set, cursor moves reach onCursorStateChanged and selection changes
        // reach onTextSelectionChanged.
        selectableTextView.setOnCursorStateChangedListener(this)
    }

    /**
     * Sets the long description text. This will be read by TalkBack as the image description.
     *
     * @param longDesc The description String to be used as an image description.
     */
    private fun setLongDescAccessibility(longDesc: String) {
        // Only the image view gets the long description, unlike updateAccessibilityText, which
        // also labels the placeholder and the badge.
        val strippedText = longDesc.stripHtml()
        presenter?.setAccessibilityDescription(binding.imgFigure, strippedText)
    }

    /**
     * Counts the visible direct children of the ViewGroup and returns the visible index of the given child.
     *
     * @param parentGroup ViewGroup containing the target.
     * @param targetChild The specific child to be found.
     * @return Pair with the count of all visible children and the visible index of the target child.
     */

    private fun getVisibleChildIndex(parentGroup: ViewGroup, targetChild: View?): Pair<Int, Int> {
        // Only VISIBLE children count. For children [GONE, VISIBLE, INVISIBLE, VISIBLE target],
        // the result is count 2 and index 1; a target that is absent or not visible yields index
        // -1.
        var visibleCount = 0
        var targetIndex = -1
        val length = parentGroup.childCount
        for (i in 0 until length) {
            if (parentGroup.getChildAt(i).visibility == View.VISIBLE) {
                if (targetChild != null && parentGroup.getChildAt(i) == targetChild) {
                    targetIndex = visibleCount
                }
                visibleCount++
            }
        }
        return Pair(visibleCount, targetIndex)
    }

    /**
     * create image layout parameters.
     *
     * @param height
     * @param availableWidth
     * @return
     */
    private fun createImageLayoutParams(height: Int, availableWidth: Int): FrameLayout.LayoutParams {
        // Defaults to full width. Only figures whose sideText is in the list below can be
        // narrowed, and only when the caption element has both a data width and a title text.
        var width: Int
        var childParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)

        if (figureElement != null) {
            val sideText = figureElement?.sideText
            if (sideText != null) {
                if ("figureImageFullscreen".equals(sideText, ignoreCase = true) ||
                    "figureImageFullscreenMathImage".equals(sideText, ignoreCase = true) ||
                    "figureImageFullscreenTableImage".equals(sideText, ignoreCase = true) ||
                    "imageFullscreen".equals(sideText, ignoreCase = true) ||
                    "".equals(sideText, ignoreCase = true) ||
                    "".equals(sideText, ignoreCase = true) ||
                    "".equals(sideText, ignoreCase = true) ||
                    "figureImageFullscreenTableImage".equals(sideText, ignoreCase = true) ||
                    "figureImageWiderThanTextMathImage".equals(sideText, ignoreCase = true)
                ) {
                    // Without data width or title, a listed sideText makes the image wrap its
                    // content instead of filling the width.
                    if (figureElement?.captionElement != null &&
                        !figureElement?.captionElement?.dataWidth.isNullOrBlank() &&
                        !figureElement?.captionElement?.titleText.isNullOrBlank()
                    ) {
                        try {
                            val imageWidth =
                                Integer.parseInt(
                                    figureElement?.captionElement?.dataWidth ?: ""
                                )
                            // dataWidth is read as dp and converted to pixels with dpToPx.
                            width = ViewUtils.dpToPx(imageWidth)
                            // Some sideText values replace that width with a share of the
                            // available width. For 1080 available pixels, those shares are 540,
                            // 810 or 270.
                            if ("".equals(sideText, ignoreCase = true)) {
                                width = (availableWidth * 0.5).roundToInt()
                            } else if ("".equals(sideText, ignoreCase = true)) {
                                width = (availableWidth * 0.75).roundToInt()
                            } else if ("".equals(sideText, ignoreCase = true)) {
                                width = (availableWidth * 0.25).roundToInt()
                            }
                            // A width equal to or above the available width keeps the full-width
                            // params.
                            if (width < availableWidth) {
                                childParams = FrameLayout.LayoutParams(width, height)
                            }

                        } catch (e: NumberFormatException) {
                            // A non-numeric dataWidth is logged, and the full-width params stay.
                            CiteLogger.errorWithCause("FigureView", "Exception", e)
                        }
                    } else {
                        childParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height)
                    }
                }
            }
        }

        return childParams
    }

    /**
     * Finds the next selectable element on the page by iterating over children of the root layout and
     * descending into structure (code snippets, image holders, mathml) as needed. Returns null if no
     * further selectable View exists after the provided view.
     * @param currentView The view after which to search for the next selectable text view. if null the search starts with first children.
     *
     * @return The next selectable View (ImageView or SelectableTextView), or null if none found.
     */
    private fun findNextSelectable(currentView: View?): View? {
        // The MathML text view is searched from the position of its frame.
        val viewIdx = if (currentView != null && currentView.id == binding.txtMathml.id) {
            // txtMathml sits inside frameMathml, so the search resumes after the frame's position
            // in the parent layout.
            binding.parentLayout.indexOfChild(binding.frameMathml)
        } else {
            // A null view or one that is not a direct child gives -1, so the loop starts at the
            // first child of the parent layout.
            binding.parentLayout.indexOfChild(currentView)
        }

        // When the start view is the last child, nothing follows it and null is returned.
        if (viewIdx < binding.parentLayout.childCount - 1) {
            val childCount = binding.parentLayout.childCount

            // Iterate through the rest of the children looking for SelectableTextViews.
            for (i in viewIdx + 1 until childCount) {
                val nextChild = binding.parentLayout.getChildAt(i)

                // Ignore views that are not visible.
                if (nextChild.visibility != View.VISIBLE) {
                    continue
                }

                // The header row is searched after currentView. When currentView is not in the
                // row, indexOfChild gives -1 and the search starts at its first child. If no
                // header child qualifies, the outer loop moves on to the next child.
                if (nextChild.id == binding.linearHeader.id && binding.codeSnippetView != currentView) {
                    val codeChildCount = binding.linearHeader.childCount
                    for (codeIdx in binding.linearHeader.indexOfChild(currentView) + 1 until codeChildCount) {
                        val codeChild = binding.linearHeader.getChildAt(codeIdx)
                        if (codeChild.visibility == View.VISIBLE && codeChild is SelectableTextView) {
                            return codeChild
                        }
                    }
                } else if (nextChild.id == binding.frameCodeSnippetAssessment.id) {
                    // The code snippet parent is searched the same way when the assessment frame
                    // is reached.
                    val codeChildCount = binding.codeSnippetParent.childCount
                    for (codeIdx in binding.codeSnippetParent.indexOfChild(currentView) + 1 until codeChildCount) {
                        val codeChild = binding.codeSnippetParent.getChildAt(codeIdx)
                        if (codeChild.visibility == View.VISIBLE && codeChild is SelectableTextView) {
                            return codeChild
                        }
                    }
                }
                // The image holder returns the image view.
                else if (nextChild.id == binding.frameImageViewHolder.id) {
                    // The holder's visibility decides; the figure image inside it is returned, for
                    // example when a selection drags past the last header.
                    return binding.imgFigure
                }
                // The MathML frame returns its text view.
                else if (nextChild.id == binding.frameMathml.id) {
                    // A visible MathML frame yields its text view, which is where this method
                    // resumes later.
                    return binding.txtMathml
                } else if (nextChild is SelectableTextView) {
                    // Any other visible direct child that is a SelectableTextView is returned as
                    // is. Other view types are skipped.
                    return nextChild
                }
            }
        }
        return null
    }

    /**
     * Get the background color resource for the given theme and the current app design type.
     *
     * @param theme
     * @return
     */

    private fun getBackgroundColorRes(theme: Int): Int {
        // DESIGN_1 uses the reading-preference colors and every other design the alternate set.
        // Theme 3 picks the resources named for black or night, theme 2 those named for sepia, and
        // anything else those named for white.
        return when (theme) {
            3 -> {
                if (this.appDesignType == DesignVariant.DESIGN_1) {
                    R.color.cite_reading_preferences_black_color
                } else {
                    R.color.cite_mojo_night_background
                }
            }

            2 -> {
                if (this.appDesignType == DesignVariant.DESIGN_1) {
                    R.color.cite_reading_preferences_sepia_color
                } else {
                    R.color.cite_mojo_sepia_background
                }
            }

            else -> {
                if (this.appDesignType == DesignVariant.DESIGN_1) {
                    R.color.cite_reading_preferences_white_color
                } else {
                    R.color.cite_mojo_white_background
                }
            }
        }
    }

    /**
     * Continues a text selection into the given text view, keeping track of the text selected in the previous view.
     */
    private fun handleTextSelection(selectableTextView: SelectableTextView, previousView: SelectableTextView?) {
        // The new view takes the selection color in use, so the continued selection matches the
        // one started earlier.
        selectableTextView.defaultSelectionColor = selectionColor
        selectableTextView.setThemeMode(themeMode)
        // Coordinates 0, 0 place the new selection at the character nearest the view's top-left
        // corner, five characters long.
        val highlightInfo = findHighlightAt(0, 0, selectableTextView)
        updateSelectedView(selectableTextView)

        if (previousView != null) {
            // The text selected in the previous view and its end offset go with the info, so the
            // listener can join both parts into one highlight.
            val previousHighlightText = previousView.text.toString().substring(
                previousView.getCursorSelection().start,
                previousView.getCursorSelection().end
            )
            highlightInfo!!.previousHighlightText = previousHighlightText
            highlightInfo.previousEndOffsetValue = previousView.getCursorSelection().end
        }

        // A view without a tag_element passes null to applyTextSelection.
        var ce: CITElement? = null
        if (selectableTextView.getTag(R.string.tag_element) != null) ce =
            selectableTextView.getTag(
                R.string.tag_element
            ) as CITElement
        val highlightContent = ViewUtils.applyTextSelection(ce, selectableTextView)
        // The listener receives the selection content together with the offsets and previous-view
        // data.
        textSelectionListener?.updateHighlight(highlightContent, highlightInfo)
    }

    fun setHighlightText(highlightText: String) {
        // Search matches are marked in both code views, whether or not each is visible, and in the
        // headers, caption and credit line.
        presenter?.highlightSearchMatches(binding.txtHeader1, highlightText)
        presenter?.highlightSearchMatches(binding.txtHeader2, highlightText)
        presenter?.highlightSearchMatches(binding.txtCaption, highlightText)
        presenter?.highlightSearchMatches(binding.txtCreditSource, highlightText)
        presenter?.highlightSearchMatches(binding.codeSnippetView, highlightText)
        presenter?.highlightSearchMatches(binding.codeNoHighlightView, highlightText)
    }

    fun setPageNumber(citPageNumber: PageElementRef) {
        // The figure's caption and class names are passed, so the presenter decides whether the
        // page reference belongs to this figure before filling the page number view.
        if (presenter != null) {
            presenter!!.setResourceTextIfMatch(
                figureElement?.caption,
                figureElement?.classNames, citPageNumber, binding.txtPageNumber
            )
        }
    }

    /**
     * Handles partial and total selection colors change event raised from UI.
     *
     * @param selectedView
     * @param selectionColor
     */
    fun handleSelectionColorChange(selectedView: SelectableTextView?, selectionColor: Int) {
        // The color is stored even while selection is disabled, so enableSelectableChildren and
        // later handovers use it.
        this.selectionColor = selectionColor

        if (!selectionEnabled) {
            return
        }

        // A null start view makes the search begin at the first child of the parent layout.
        val nextView = findNextSelectable(null)

        if (nextView != null) {
            // If the first selectable view is text, the selection continues there with the given
            // view as its predecessor.
            if (nextView is SelectableTextView) {
                handleTextSelection(nextView, selectedView)
            } else if (nextView is ImageView) {
                // If the image comes first, it gets an overlay in the new color and the figure
                // element is reported with the previous view's selected text.
                showOverlay(selectionColor)
                val highlightInfo = HighlightInfo()

                val firstSelection = selectedView?.getCursorSelection()
                var startHighlight: String? = null
                if (selectedView != null && firstSelection != null) {
                    // The previous text runs from the selection start to its end, so start must
                    // not be greater than end here.
                    startHighlight = selectedView.text.toString().substring(firstSelection.getStart(), firstSelection.getEnd())
                }
                highlightInfo.previousHighlightText = startHighlight

                textSelectionListener?.updateHighlight(figureElement, highlightInfo)

                // Handle the transition to an image.
                val lastSelectable = findNextSelectable(binding.frameImageViewHolder)
                // With nothing selectable after the image, the selection ends in this figure. The
                // custom listener gets onTextBound, or else the selection listener gets
                // hasHighlight with the adapter position, 0 and an empty text.
                if (lastSelectable == null) {
                    if (customViewHighlightListener != null) {
                        customViewHighlightListener?.onTextBound(this, this.selectedView)
                    } else {
                        presenter?.let {
                            val adapterPosition = it.adapterPosition
                            textSelectionListener?.hasHighlight(adapterPosition, 0, "")
                        }
                    }
                } else if (lastSelectable is SelectableTextView) {
                    // A text view after the image continues the selection with no previous view.
                    handleTextSelection(lastSelectable, null)
                }
            }
        }
    }

    /**
     * Lets the presenter apply the highlight to the view within the parent layout that matches the
     * provided resource id.
     *
     * @param lastResourceId The resource id to match against child views.
     * @param color The selection color to apply.
     * @param startOffset The start value passed to the presenter.
     * @param endOffset The end value passed to the presenter.
     * @return The View that was located and updated, or null if none found.
     */
    fun findViewByResourceId(lastResourceId: String, color: Int, startOffset: Int, endOffset: Int): View? {
        // The color is stored before the lookup, so later handovers and enableSelectableChildren
        // use the same color.
        selectionColor = color
        // The presenter searches the parent layout and applies the color and offsets. Only text
        // views become the selected view here.
        val view = presenter?.applyHighlightToView(binding.parentLayout, lastResourceId, color, startOffset, endOffset)
        if(view is SelectableTextView){
            selectedView = view
        }
        return view
    }

    /**
     * Apply the highlight to each child view.
     * @param highlight highlight to be applied.
     */
    fun applyHighlights(highlight: CITHighlight?) {
        // With selection disabled it returns before clearing selectedView.
        if (!selectionEnabled) {
            return
        }

        if (highlight != null) {
            val dividers = VerticalBarRenderer.isEnabled()

            // With note bars on, the indicator container is emptied first, so indicators from
            // earlier passes do not remain next to new ones.
            if (dividers && presenter?.getNoteIndicatorContainer() != null) {
                presenter?.getNoteIndicatorContainer()?.removeAllViews()
            }

            applyHighlightToChildren(binding.parentLayout, highlight)
        }

        // Runs for a null highlight too, ending any selection the view held.
        selectedView = null
    }

    /**
     * Callback used to update the value changed in the Account Table.
     *
     * @param accountTable value changed.
     */
    override fun onAccountTableChanged(accountTable: AccountTable) {
        // The change is forwarded with the figure's href as the table key, the same href used to
        // load the table in bind.
        if (presenter?.contentListener != null && presenter != null) {
            val contentListener = presenter?.contentListener
            contentListener?.onAccountTableUpdated(accountTable, figureElement?.href)
        }
    }

    /**
     * Determines if the user has selected any text within the view.
     *
     * @return True if there is currently an active text selection, false otherwise.
     */
    fun hasSelectedText(): Boolean {
        // False when no view was selected since the last applyHighlights.
        return if (selectedView != null) {
            selectedView!!.isCursorActive
        } else false
    }

    /**
     * Cursor movement event of the selectableTextView. When the cursor reaches the end of the view,
     * the selection continues into the next selectable view.
     *
     * @param v TextView
     * @param x
     * @param y
     */
    override fun onCursorStateChanged(v: SelectableTextView, x: Int, y: Int, viewId:Int, pageId:Int) {
        // Every cursor move records v as the selected view. Only a cursor at the end of v leads to
        // further work.
        updateSelectedView(v)
        val nextView: Any?

        if (v.isCursorAtEnd) {
            // The search starts after v in the parent layout, or after the MathML frame when v is
            // the MathML view.
            nextView = findNextSelectable(v)
            if (nextView != null) {
                // v's cursor is turned off before the selection is handed to the next view.
                v.setCursorActive(false)
                if (nextView is SelectableTextView) {
                    handleTextSelection(nextView, v)
                } else if (nextView is ImageView) {

                    // Image highlighting only occurs if the next view is the main image.
                    if (nextView.id == binding.imgFigure.id) {
                        // The image is shown as selected with the current selection color.
                        showOverlay(selectionColor)
                        val selectedText = v.text.toString()
                        val highlightInfo = HighlightInfo()
                        highlightInfo.startOffsetValue = v.getCursorSelection().start
                        val startOffset = v.getCursorSelection().start
                        val endOffset = v.getCursorSelection().end
                        // Offsets are normalized, so a backward selection from 30 to 12 becomes 12
                        // to 30.
                        val start =
                        if(startOffset<endOffset) startOffset else endOffset
                        val end =if(endOffset>startOffset) endOffset else startOffset
                        val highlightText = selectedText.substring(start, end)
                        highlightInfo.previousHighlightText = highlightText
                        // endOffsetValue is the full length of v's text, and the cursor end is
                        // sent separately as previousEndOffsetValue.
                        highlightInfo.endOffsetValue = selectedText.length
                        highlightInfo.previousEndOffsetValue = v.getCursorSelection().end
                        textSelectionListener?.updateHighlight(figureElement, highlightInfo)

                        // The search continues after the image holder, so text below the image can
                        // keep the selection going.
                        val nextView1 = findNextSelectable(binding.frameImageViewHolder)

                        // With nothing after the image, the selection ends here. The callback goes
                        // to the custom listener if set, otherwise hasHighlight gets the adapter
                        // position, 0 and v's selected text.
                        if (nextView1 == null) {
                            if (customViewHighlightListener != null) {
                                customViewHighlightListener?.onTextBound(
                                    this,
                                    selectedView
                                )
                            } else {
                                presenter?.let {
                                    val adapterPosition = it.adapterPosition
                                    textSelectionListener?.hasHighlight(
                                        adapterPosition,
                                        0,
                                        v.text.toString().substring(start, end)
                                    )
                                }
                            }
                        } else if (nextView1 is SelectableTextView) {
                            handleTextSelection(nextView1, null)
                        }
                    }
                }
            } else {
                // No selectable view follows v, so the selection ends in v. The listener receives
                // the normalized end offset and the selected text.
                v.setCursorActive(false)

                val startOffset = v.getCursorSelection().start
                val endOffset = v.getCursorSelection().end
                val start = if(startOffset<endOffset) startOffset else endOffset
                val end =  if(endOffset>startOffset) endOffset else startOffset
                if (customViewHighlightListener != null) {
                    customViewHighlightListener?.onTextBound(this, selectedView)
                } else {
                    presenter?.let {
                        val adapterPosition = it.adapterPosition
                        textSelectionListener?.hasHighlight(
                            adapterPosition,
                            end,
                            v.text.toString().substring(start, end)
                        )
                    }
                }
            }

        }

    }



    /**
     * Callback invoked when the text selection cursor state changes.
     *
     * @param textView The SelectableTextView.
     * @param x The horizontal location of the event.
     * @param y The vertical location of the event.
     */
    override fun onTextSelectionChanged(textView: SelectableTextView, x: Int, y: Int, isSubSequentNoteAction:Boolean) {
        // Offsets are normalized, so a backward drag reports the same range as a forward one.
        val startOffset = textView.getCursorSelection().start
        val endOffset = textView.getCursorSelection().end
        val start =  if(startOffset<endOffset) startOffset else endOffset
        val end = if(endOffset>startOffset) endOffset else startOffset
        if (textSelectionListener != null) {
            // An id is found only when the range equals a stored highlight detail exactly;
            // otherwise null is sent and the menu handles a new selection.
            val highlightID = findHighlightId(textView, start, end)
            val text = textView.text.toString().substring(start, end)
            textSelectionListener?.showSelectionMenu(highlightID, start, end, x, y, false, text, isSubSequentNoteAction)
        }
    }

    /**
     * Binds the figure element to this view.
     *
     * @param presenter contentViewHolder
     */
    fun bind(presenter: BaseHolder?, figureElement: ContainerElement2) {
        if (context != null) {
            this.figureElement = figureElement
            // The figure caption serves as resource id for the figure and its views, and each
            // child element is labelled with it below.
            figureElement.setLabel(figureElement.caption)
            this.setTag(R.string.resource_id, figureElement.caption)
            this.presenter = presenter
            selectionEnabled = selectionEnabled
            // Without a presenter the theme falls back to 0, which takes the default branches of
            // the color helpers.
            this.themeMode = presenter?.mode ?: 0

            // Theme 3 puts a white background behind the image; every other theme uses
            // transparent.
            if (this.themeMode == 3) {
                binding.imgFigure.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.imgFigure.context,
                        android.R.color.white
                    )
                )
            } else {
                binding.imgFigure.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.imgFigure.context,
                        android.R.color.transparent
                    )
                )
            }

            // A noSelect class name turns selection off for this figure, whatever
            // setSelectionEnabled set.
            if (figureElement.className.contains("noSelect")) {
                selectionEnabled = false
            }
            // clickEnabled becomes false only when the caption footer is "false" and the class
            // name passes the check. It then selects the boxed info layout further down.
            clickEnabled =
                !(figureElement.captionElement != null && figureElement.captionElement.footerText != null &&
                        figureElement.captionElement.footerText.equals("false", ignoreCase = true) &&
                        ("".equals(figureElement.className, ignoreCase = true) ||
                                "".equals(figureElement.className, ignoreCase = true)))

            binding.placeholder.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    getBackgroundColorRes(AppState.timeout)
                )
            )

            // Children 0 and 1 fill the two headers. A missing, non-text or blank child hides the
            // matching header.
            if (figureElement.children != null && !figureElement.children.isEmpty()) {
                if (figureElement.children[0] is Text) {
                    if (!(figureElement.children[0] as Text).text.isNullOrBlank()) {
                        (figureElement.children[0] as Text).setLabel(figureElement.caption)
                        // The tag_element set here lets applyHighlightToChildren,
                        // handleTextSelection and onLongClick reach the element from the view;
                        // onLongClick casts it without a null check.
                        binding.txtHeader1.setTag(
                            R.string.tag_element,
                            figureElement.children[0]
                        )
                        binding.txtHeader1.setResourceId((figureElement.children[0] as Text).caption)
                        // LinkMovementMethod makes links in the rendered HTML respond to taps.
                        // onClick and onLongClick leave link spans alone.
                        binding.txtHeader1.movementMethod = LinkMovementMethod.getInstance()

                        renderMathText(
                            context,
                            figureElement.children[0] as Text,
                            binding.txtHeader1
                        )
                    } else {
                        binding.txtHeader1.visibility = View.GONE
                    }
                } else {
                    binding.txtHeader1.visibility = View.GONE
                }

                if ((figureElement.children.size > 1) && (figureElement.children[1] is Text)) {
                    if (!(figureElement.children[1] as Text).text.isNullOrBlank()) {
                        (figureElement.children[1] as Text).setLabel(figureElement.caption)
                        binding.txtHeader2.setResourceId((figureElement.children[1] as Text).caption)
                        binding.txtHeader2.setTag(
                            R.string.tag_element,
                            figureElement.children[1]
                        )
                        binding.txtHeader2.movementMethod = LinkMovementMethod.getInstance()
                        renderMathText(
                            context,
                            figureElement.children[1] as Text,
                            binding.txtHeader2
                        )
                    } else {
                        binding.txtHeader2.visibility = View.GONE
                    }
                } else {
                    binding.txtHeader2.visibility = View.GONE
                }
                // The row is tagged with the figure's floating flag, for code that reads the row
                // later.
                binding.linearHeader.setTag(
                    R.string.is_single_h4_tag,
                    figureElement.isFloating
                )

            } else {
                binding.txtHeader1.visibility = View.GONE
                binding.txtHeader2.visibility = View.GONE
            }

            // rightElement fills the content view. Its text is set directly first and then
            // replaced through the presenter's HTML rendering.
            if (figureElement.rightElement is Text) {
                if (!(figureElement.rightElement as Text).text.isNullOrBlank()) {
                    binding.txtContent.visibility = View.VISIBLE
                    binding.txtContent.setTag(
                        R.string.tag_element,
                        figureElement.rightElement
                    )
                    binding.txtContent.text =
                        (figureElement.rightElement as Text).text
                    this.presenter?.setHtmlText(binding.txtContent, figureElement.rightElement as Text)
                } else {
                    binding.txtContent.visibility = View.GONE
                }
            } else {
                binding.txtContent.visibility = View.GONE
            }

            // For the two accounting table class names, the table and its frame are shown in place
            // of the image holder. The table loads only when the parse listener returns data for
            // the href, and this view receives its change callbacks.
            if ("figureWidgetAccountingTable".equals(figureElement.className, ignoreCase = true) ||
                "figureAccountingTable".equals(figureElement.className, ignoreCase = true)
            ) {
                binding.accountingTable.visibility = View.VISIBLE
                binding.frameCodeSnippetAssessment.visibility = View.VISIBLE
                binding.accountingTable.setTag(R.string.tag_element, figureElement)
                binding.frameImageViewHolder.visibility = View.GONE
                val accountTable: AccountTable? = parseListener?.getAccountTable(figureElement.href)
                binding.accountingTable.setDataListener(this)
                if (accountTable != null) {
                    binding.accountingTable.loadByUrn(
                        figureElement.href,
                        accountTable
                    )
                }
            } else {
                binding.accountingTable.visibility = View.GONE
                binding.frameCodeSnippetAssessment.visibility = View.GONE
            }

            // Runs after the table check, so a figure without code hides the shared assessment
            // frame even when it holds an accounting table.
            if (figureElement.brandText.isNullOrBlank()) {
                binding.codeLayout.visibility = View.GONE
                binding.frameCodeSnippetAssessment.visibility = View.GONE
            } else {
                binding.codeLayout.visibility = View.VISIBLE
                binding.codeLayout.setTag(R.string.tag_element, figureElement)
                binding.frameCodeSnippetAssessment.visibility = View.VISIBLE
                // Promoted figures get syntax highlighting, with headerText as the first line
                // number and footerText as the language; others show plain HTML.
                if (figureElement.isPromoted) {
                    showHighlightedCode(
                        figureElement.brandText,
                        figureElement.headerText,
                        figureElement.footerText
                    )
                } else {
                    showCodeSnippet(figureElement.brandText)
                }
            }

            // The image keeps the element, its source URL and href in tags, whichever branch below
            // runs.
            binding.imgFigure.setTag(R.string.tag_element, figureElement)
            binding.imgFigure.setTag(R.string.img_src, figureElement.bottomText)
            binding.imgFigure.setTag(
                R.string.href_link,
                figureElement.href
            )

            // Widget class names show a button instead of the image. The button uses the side
            // element when it is non-blank text, otherwise a generated element with the
            // visit-website label.
            if (ViewUtils.isWidgetTag(figureElement.className)) {
                figureElement.setHighlighted(true)

                binding.txtButtonWidget.visibility = View.VISIBLE
                binding.frameButtonWidget.visibility = View.VISIBLE
                binding.frameImageViewHolder.visibility = View.GONE
                var buttonWidget: Text
                if (figureElement.sideElement != null && !(figureElement.sideElement as? Text)?.text.isNullOrBlank()) {
                    buttonWidget = figureElement.sideElement as Text
                } else {
                    // The generated element takes its class name from the side element when there
                    // is one, otherwise from the figure, so the click handler sees a widget class.
                    buttonWidget = Text()
                    buttonWidget.setTagName("")
                    buttonWidget.setClassName(
                        if (figureElement.sideElement == null) figureElement.className else figureElement.sideElement.className
                    )
                    buttonWidget.text = context.getString(R.string.cite_visit_website)
                }
                buttonWidget.setSource(figureElement.getSource())
                binding.txtButtonWidget.setTag(R.string.tag_element, buttonWidget)
                binding.txtButtonWidget.setTag(
                    R.string.href_link,
                    figureElement.href
                )
                this.presenter?.setHtmlText(binding.txtButtonWidget, buttonWidget)
                // PDF and graph buttons, and the two popup button classes, are passed on as a
                // TitleElement holding the href and the side element text. Any other button class
                // passes the figure element itself.
                binding.txtButtonWidget.setOnClickListener {
                    val widgetClassName = buttonWidget.className
                    if (this.presenter?.styleConfig != null) {
                        if ("buttonWidgetPDF".equals(widgetClassName, ignoreCase = true) ||
                            "buttonWidgetGraph".equals(widgetClassName, ignoreCase = true)
                        ) {
                            val element = TitleElement()
                            element.setIconText(figureElement.href)
                            element.setSubtitleText((figureElement.sideElement as Text).text)
                            // The label "pdf" and title "EXTERNAL_LINK" mark this element for the
                            // style config's removeNote call.
                            element.setLabelText("pdf")
                            element.setTitleText("EXTERNAL_LINK")
                            element.setClassName(widgetClassName)
                            this.presenter?.styleConfig?.removeNote(element)
                        } else if ("buttonWidgetPUSL".equals(widgetClassName, ignoreCase = true) ||
                            "buttonWidgetPU".equals(widgetClassName, ignoreCase = true)
                        ) {
                            val element = TitleElement()
                            element.setIconText(figureElement.href)
                            element.setSubtitleText((figureElement.sideElement as Text).text)
                            // The popup label is the same for both popup classes; only
                            // buttonWidgetPU gets the "POP_UP" title.
                            element.setLabelText("popup")
                            element.setTitleText(
                                if (!"buttonWidgetPUSL".equals(widgetClassName, ignoreCase = true)) "POP_UP" else ""
                            )
                            element.setClassName(widgetClassName)
                            this.presenter?.styleConfig?.removeNote(element)
                        } else {
                            this.presenter?.styleConfig?.removeNote(figureElement)
                        }
                    }
                }

            } else if (!figureElement.bottomText.isNullOrBlank()) {
                // A non-blank image URL leads to the normal image setup.
                setupImageView(figureElement)
            } else {
                // With neither a widget nor a URL, the button is hidden and only the placeholder
                // class names keep the holder.
                binding.txtButtonWidget.visibility = View.GONE
                binding.frameButtonWidget.visibility = View.GONE
                if ("".equals(figureElement.className, ignoreCase = true) ||
                    "figureWidgetHotspot".equals(figureElement.className, ignoreCase = true) ||
                    "divWidgetHotspot".equals(figureElement.className, ignoreCase = true) ||
                    "".equals(figureElement.className, ignoreCase = true)
                ) {
                    binding.frameImageViewHolder.visibility = View.VISIBLE

                    // The style config may supply a note text for the figure. When it is
                    // non-blank, it becomes the image source.
                    val note = this.presenter?.styleConfig?.getNoteText(figureElement)

                    if (note.isNullOrBlank()) {
                        // Without a note, a placeholder is shown and image and badge taps go to
                        // the style config; image taps still depend on clickEnabled.
                        binding.imgFigure.setImageResource(R.drawable.img_placeholder_thumbnail)
                        figureElement.setHighlighted(true)

                        updateAccessibilityText()

                        binding.imgFigure.setOnClickListener {
                            if (clickEnabled) {
                                this.presenter?.styleConfig?.removeNote(this.figureElement)
                            }
                        }

                        binding.imgInteractive.visibility = View.VISIBLE
                        binding.imgInteractive.setOnClickListener { this.presenter?.styleConfig?.removeNote(this.figureElement) }

                    } else {
                        // The note text is written into bottomText, so setupImageView and
                        // loadFigureImage treat it as the image URL.
                        figureElement.setBottomText(note)
                        setupImageView(figureElement)
                        binding.imgFigure.setTag(R.string.tag_element, figureElement)
                        binding.imgFigure.setTag(
                            R.string.img_src,
                            note
                        )
                    }
                } else {
                    binding.frameImageViewHolder.visibility = View.GONE
                }
            }

            // Warning colors are set before the layout branch below decides whether the info box
            // shows.
            updateThemeColors()

            // Clickable figures hide the info box, get vertical margins only and block styling on
            // the parent layout, and drop any root background. They also take the full width.
            if (clickEnabled) {
                binding.infoLayout.visibility = View.GONE
                applyMargins(
                    0, context.resources.getDimension(R.dimen.cite_3pi_top_bottom_margin).toInt()
                )
                this.presenter?.applyBlockStyle(binding.parentLayout, figureElement)

                binding.root.background = null
                binding.root.layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            } else {
                // Otherwise the info box is shown with text styling, block styling goes on the
                // root, and the root gets a rounded rectangle background with side margins.
                binding.infoLayout.visibility = View.VISIBLE
                binding.imgInteractive.visibility = View.GONE
                this.presenter?.applyTextStyle(
                    context,
                    binding.txtInfo,
                    0,
                    null,
                    figureElement
                )
                this.presenter?.applyBlockStyle(binding.root, figureElement)

                applyHighlightBackgroundStyle(figureElement)

                val historyTrackFigureBg = ContextCompat.getDrawable(context, R.drawable.altair_3pi_round_rectangle_bg)
                // The rectangle is tinted only for the two sidebar media types or a show/hide
                // subheading: white in theme 3, black in every other theme.
                if ((figureElement.mediaType != null && figureElement.mediaType == "asideSidebar05")
                    || (figureElement.mediaType != null && figureElement.mediaType == "asideSidebarFeature")
                    || (figureElement.subheadingText != null && figureElement.subheadingText.contains("divWidgetShowHide"))
                ) {
                    if (this.themeMode == 3) {
                        historyTrackFigureBg?.setTint(Color.WHITE)
                    } else {
                        historyTrackFigureBg?.setTint(Color.BLACK)
                    }
                }

                binding.root.background = historyTrackFigureBg
                binding.imgInteractive.visibility = View.GONE

                applyMargins(
                    context.resources.getDimension(R.dimen.cite_3pi_left_right_margin).toInt(),
                    context.resources.getDimension(R.dimen.cite_3pi_top_bottom_margin).toInt()
                )
            }

            // A non-blank text body element goes to the MathML view. When renderMathText finds
            // neither MathML nor inline images, setItem renders the element instead.
            if (figureElement.bodyElement is Text && !(figureElement.bodyElement as Text).text.isNullOrBlank()) {
                (figureElement.bodyElement as Text).setLabel(figureElement.caption)
                binding.txtMathml.setTag(R.string.tag_element, figureElement.bodyElement)
                binding.txtMathml.setResourceId((figureElement.bodyElement as Text).caption)
                binding.txtMathml.movementMethod = LinkMovementMethod.getInstance()
                binding.frameMathml.visibility = View.VISIBLE

                if (!renderMathText(
                        context,
                        figureElement.bodyElement as Text,
                        binding.txtMathml
                    )
                ) {
                    binding.txtMathml.setItem(
                        figureElement.bodyElement as Text,
                        this.presenter?.styleConfig
                    )
                }
            } else {
                binding.txtMathml.visibility = View.GONE
                binding.frameMathml.visibility = View.GONE
            }

            // leftElement fills the caption view and leadElement the credit line below. A blank or
            // non-text element hides the view.
            if (figureElement.leftElement is Text) {
                if (!(figureElement.leftElement as Text).text.isNullOrBlank()) {
                    (figureElement.leftElement as Text).setLabel(figureElement.caption)
                    binding.txtCaption.setTag(
                        R.string.tag_element,
                        figureElement.leftElement as Text
                    )
                    binding.txtCaption.setResourceId((figureElement.leftElement as Text).caption)
                    binding.txtCaption.movementMethod = LinkMovementMethod.getInstance()
                    renderMathText(
                        context,
                        figureElement.leftElement as Text,
                        binding.txtCaption
                    )
                } else {
                    binding.txtCaption.visibility = View.GONE
                }
            } else {
                binding.txtCaption.visibility = View.GONE
            }

            if (figureElement.leadElement is Text) {
                if (!(figureElement.leadElement as Text).text.isNullOrBlank()) {
                    (figureElement.leadElement as Text).setLabel(figureElement.caption)
                    binding.txtCreditSource.setTag(
                        R.string.tag_element,
                        figureElement.leadElement as Text
                    )
                    binding.txtCreditSource.setResourceId((figureElement.leadElement as Text).caption)
                    binding.txtCreditSource.movementMethod = LinkMovementMethod.getInstance()

                    renderMathText(
                        context,
                        figureElement.leadElement as Text,
                        binding.txtCreditSource
                    )
                } else {
                    binding.txtCreditSource.visibility = View.GONE
                }
            } else {
                binding.txtCreditSource.visibility = View.GONE
            }

            // Long description order: detailText is used directly; otherwise subheaderText, then
            // mediaText, is looked up through the parse listener. A null result keeps the earlier
            // description.
            if (figureElement.detailText != null) {
                setLongDescAccessibility(figureElement.detailText)
            } else if (figureElement.subheaderText != null || figureElement.mediaText != null) {
                var longDesc: String? = null
                if (figureElement.subheaderText != null) {
                    longDesc = parseListener?.getLongDescription(figureElement.subheaderText)
                } else if (figureElement.mediaText != null) {
                    longDesc = parseListener?.getLongDescription(figureElement.mediaText)
                }
                if (longDesc != null) {
                    setLongDescAccessibility(longDesc)
                }
            }

            // The page number starts hidden on each bind.
            binding.txtPageNumber.visibility = View.GONE

            // Set default text selection colors and listeners for the child SelectableTextViews
            setDefaultColorAndListener(binding.txtHeader1)
            // All eight text views get the default color and listeners, hidden ones included, so a
            // view shown later already reacts to touches.
            setDefaultColorAndListener(binding.txtHeader2)
            setDefaultColorAndListener(binding.txtMathml)
            setDefaultColorAndListener(binding.txtContent)
            setDefaultColorAndListener(binding.txtCaption)
            setDefaultColorAndListener(binding.txtCreditSource)
            setDefaultColorAndListener(binding.codeSnippetView)
            setDefaultColorAndListener(binding.codeNoHighlightView)
            // Runs last, after every view has been shown or hidden, so noSelect figures lose focus
            // and accessibility on all of them.
            updateFocusability()
        }
    }

    /**
     * Removes the top and bottom margins of the parent layout when the element has a media type.
     *
     * @param element containing the media type.
     */
    private fun applyHighlightBackgroundStyle(element: ContainerElement2) {
        // Any non-empty media type zeroes the parent layout's top and bottom margins; other
        // margins stay.
        if (!TextUtils.isEmpty(element.mediaType)) {
            val params = binding.parentLayout.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = 0
            params.bottomMargin = 0
        }
    }

    /**
     * Shows the code snippet as HTML text without syntax highlighting.
     *
     * @param codeVal The HTML formatted code as provided in the Figure element.
     */
    private fun showCodeSnippet(codeVal: String) {
        // The plain view replaces the highlighted one, so only one code view is visible at a time.
        binding.codeSnippetView.visibility = View.GONE
        binding.codeNoHighlightView.visibility = View.VISIBLE
        binding.codeNoHighlightView.setAppDesignType(appDesignType)
        binding.codeNoHighlightView.setHighlightConfig(highlightConfig)

        // The main element must be a Text; the cast throws otherwise. Its caption becomes the
        // view's resource id for highlight matching.
        val element = figureElement?.mainElement as Text
        val textViewCodeNoHighlight = binding.codeNoHighlightView
        textViewCodeNoHighlight.setTag(R.string.tag_element, element)
        textViewCodeNoHighlight.setResourceId(element.caption)
        textViewCodeNoHighlight.movementMethod = LinkMovementMethod.getInstance()
        binding.codeNoHighlightView.text = Html.fromHtml(codeVal)

        // The default background set here is replaced by setCodeColors with the theme-specific
        // pair.
        binding.codeNoHighlightView.setBackgroundColor(
            ContextCompat.getColor(
                binding.codeSnippetView.context,
                R.color.cite_code_snippet_background_color
            )
        )

        setCodeColors(this.themeMode, binding.codeNoHighlightView)
    }

    /**
     * Shows the code snippet with syntax highlighting after removing the code tags.
     *
     * @param codeVal         The HTML formatted code as provided in the Figure element.
     * @param dataStartNumber The first line number; line numbers are hidden when blank.
     * @param language        The programming language of the code snippet, "javascript" when null.
     */
    private fun showHighlightedCode(codeVal: String, dataStartNumber: String?, language: String?) {
        var code = codeVal
        code = code.replace("", "")
        // The opening tag followed by a newline is removed before the bare tag, so the code does
        // not start with an empty line.
        code = code.replace("<code >\n", "")
        code = code.replace("", "")
        code = code.replace("<code >", "")
        code = code.replace("", "")
        code = code.replace("<code>", "")
        code = code.replace("</code>", "")
        code = code.replace("", "")
        // Blank lines get a single space, so "a\n\nb" becomes "a\n \nb".
        code = code.replace("\n\n", "\n \n")

        // A missing language falls back to javascript, and it is lowercased before reaching the
        // highlighter.
        val languageVal = language ?: "javascript"

        binding.codeNoHighlightView.visibility = View.GONE
        binding.codeSnippetView.visibility = View.VISIBLE
        binding.codeSnippetView.setAppDesignType(appDesignType)
        binding.codeSnippetView.setHighlightConfig(highlightConfig)

        val element = figureElement?.mainElement as Text
        val textViewCodeSnippet = binding.codeSnippetView
        textViewCodeSnippet.setTag(R.string.tag_element, element)
        textViewCodeSnippet.setResourceId(element.caption)
        textViewCodeSnippet.movementMethod = LinkMovementMethod.getInstance()

        // A blank header text hides line numbers.
        if (dataStartNumber.isNullOrBlank()) {
            binding.codeSnippetView.showLineNumbers = false
        } else {
            binding.codeSnippetView.showLineNumbers = true
            // Otherwise the value must parse as an integer; Integer.valueOf throws
            // NumberFormatException for other text.
            binding.codeSnippetView.startLineNumber = Integer.valueOf(dataStartNumber)
        }

        // The highlighter takes the cleaned code, the language and the dark theme in theme 3 or
        // the light theme otherwise, and returns the styled text shown in the view.
        val aquillaCss = SyntaxHighlighter().highlight(
            code,
            languageVal.lowercase(Locale.getDefault()),
            if (this.themeMode == 3) SyntaxTheme.DarkTheme else SyntaxTheme.LightTheme
        )

        binding.codeSnippetView.text = aquillaCss

        // Colors are applied after the text is set, using the stored theme mode.
        setCodeSnippetColors()
    }

    /**
     * Applies the all caps setting to the text views.
     */
    fun applyAllCaps() {
        // Covers the headers, caption, credit line, button, page number and info text; code,
        // MathML and content views keep their case.
        val b = binding
        ViewUtils.setAllCapsRecursive(b.txtHeader1, allCapsValue)
        ViewUtils.setAllCapsRecursive(b.txtHeader2, allCapsValue)
        ViewUtils.setAllCapsRecursive(b.txtCaption, allCapsValue)
        ViewUtils.setAllCapsRecursive(b.txtCreditSource, allCapsValue)
        ViewUtils.setAllCapsRecursive(b.txtButtonWidget, allCapsValue)
        ViewUtils.setAllCapsRecursive(b.txtPageNumber, allCapsValue)
        ViewUtils.setAllCapsRecursive(b.txtInfo, allCapsValue)
    }

    /**
     * Applies the text scale to the text views.
     */
    fun applyTextScale() {
        // Covers the same views as applyAllCaps except the info text, each with the auto-size
        // flag.
        if (scaleValue > -1f) {
            val b = binding
            ViewUtils.applyTextScale(b.txtHeader1, scaleValue, autoSizeEnabled)
            ViewUtils.applyTextScale(b.txtHeader2, scaleValue, autoSizeEnabled)
            ViewUtils.applyTextScale(b.txtCaption, scaleValue, autoSizeEnabled)
            ViewUtils.applyTextScale(b.txtCreditSource, scaleValue, autoSizeEnabled)
            ViewUtils.applyTextScale(b.txtButtonWidget, scaleValue, autoSizeEnabled)
            ViewUtils.applyTextScale(b.txtPageNumber, scaleValue, autoSizeEnabled)
        }
    }

    /**
     * Goes through the children of the parent layout, the header, the code snippet and the MathML frame
     * and enables the cursor on the text views that have the current selection color.
     */
    fun enableSelectableChildren() {
        // Hides the image overlay, then turns the cursor back on for text views whose selection
        // color equals the current one.
        binding.viewHighlightImage.visibility = View.GONE
        val parent = binding.parentLayout
        if (parent != null) {
            val childCount = parent.childCount

            for (i in 0 until childCount) {

                // A direct text child that matches is reactivated, and the loop moves on to the
                // next child.
                if (binding.parentLayout.getChildAt(i) != null && binding.parentLayout.getChildAt(i) is SelectableTextView) {
                    if ((binding.parentLayout.getChildAt(i) as SelectableTextView).defaultSelectionColor == selectionColor) {
                        (binding.parentLayout.getChildAt(i) as SelectableTextView).setCursorActive(true)
                        continue
                    }
                }
                // Header row children are checked one level down with the same color test.
                if ((binding.parentLayout.getChildAt(i) != null) && (binding.parentLayout.getChildAt(i).id == R.id.linearHeader)) {
                    val layout = binding.parentLayout.getChildAt(i) as LinearLayout
                    val hChildCount = layout.childCount
                    for (hi in 0 until hChildCount) {
                        if (layout.getChildAt(hi) != null && layout.getChildAt(hi) is SelectableTextView) {
                            if ((layout.getChildAt(hi) as SelectableTextView).defaultSelectionColor == selectionColor) {
                                (layout.getChildAt(hi) as SelectableTextView).setCursorActive(true)
                            }
                        }
                    }
                } else if (binding.parentLayout.getChildAt(i) != null && binding.parentLayout.getChildAt(i)
                        .id == R.id.frameCodeSnippetAssessment
                ) {
                    // Code children are checked only while the code layout is visible.
                    if (binding.codeLayout.visibility == View.VISIBLE) {
                        val codeViewLayout = binding.codeSnippetParent
                        val codeViewLayoutChildCount = codeViewLayout.childCount
                        for (codeIdx in 0 until codeViewLayoutChildCount) {
                            if (codeViewLayout.getChildAt(codeIdx) != null &&
                                codeViewLayout.getChildAt(codeIdx) is SelectableTextView
                            ) {
                                if ((codeViewLayout.getChildAt(codeIdx) as SelectableTextView).defaultSelectionColor
                                    == selectionColor
                                ) {
                                    (codeViewLayout.getChildAt(
                                        codeIdx
                                    ) as SelectableTextView).setCursorActive(true)
                                }
                            }
                        }
                    }
                } else if ((binding.frameMathml.getChildAt(i) != null) && (binding.frameMathml.getChildAt(
                        i
                    )
                        .id == R.id.txtMathml) &&
                    binding.frameMathml.visibility == View.VISIBLE && binding.txtMathml.visibility == View.VISIBLE
                ) {
                    val selectableTextView = binding.frameMathml.getChildAt(i) as SelectableTextView
                    selectableTextView.setCursorActive(true)
                }
            }
        }
    }



    /**
     * Taps do nothing unless AppState.isActive is true.
     */
    override fun onClick(view: View?) {
        if (AppState.isActive) {
            if (view is SelectableTextView) {
                // TextView's selection highlight color is set to 0 before the tap is handled.
                view.setHighlightColor(0)
                // The offset comes from the touch position stored by onTouch, which runs before
                // the click.
                val offset = view.getOffsetForCoordinates(touchX, touchY)
                val selection = view.getSelectionAt(offset)
                // if the selection is to add a link
                if (view.isSpanAt(view.text, offset)) {
                    return
                }

                // A tap inside an existing selection looks up its highlight id and sends a search
                // result. The flag is true when the span color differs from the design's default
                // highlight color, false otherwise.
                if (selection.offsetInSelection(offset)) {
                    val startOffset = selection.start
                    val endOffset = selection.end
                    val start =  if(startOffset<endOffset) startOffset else endOffset
                    val end = if(endOffset>startOffset) endOffset else startOffset
                    if (view.getSelectionColor(start, end) != ViewUtils.highlightColorForDesign(
                            appDesignType
                        )
                    ) {
                        if (textSelectionListener != null) {
                            val highlightID = findHighlightId(view, start, end)
                            val text = view.text.toString().substring(startOffset, endOffset)
                            textSelectionListener?.showSearchResult(highlightID, rawX, rawY, true, text)
                        }
                    } else {
                        if (textSelectionListener != null) {
                            val highlightID = findHighlightId(view, start, end)
                            val text = view.text.toString().substring(startOffset, endOffset)
                            textSelectionListener?.showSearchResult(highlightID, rawX, rawY, false, text)
                        }
                    }

                    // With note bars on, the same tap also asks for the comment of that highlight
                    // at the presenter's adapter position.
                    if (VerticalBarRenderer.isEnabled()) {
                        val highlightID = findHighlightId(view, start, end)
                        presenter?.let {
                            val adapterPosition = it.adapterPosition
                            textSelectionListener?.showComment(adapterPosition, highlightID)
                        }
                    }
                } else {
                    // A tap outside every selection hides the highlights.
                    textSelectionListener?.setHighlightsVisible(false)
                }
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        // The show/hide listener hears every long click first, even when selection is off.
        if (presenter != null && showHideCustomListener != null) {
            showHideCustomListener!!.onViewAction(presenter!!)
        }

        if (!selectionEnabled) {
            return false
        }

        // Highlights are made visible before the long press is handled.
        textSelectionListener?.setHighlightsVisible(true)

        if (v is SelectableTextView) {
            // A do-while(false) block lets break@longClick leave the text branch early, and the
            // method still returns true.
            longClick@ do {
                val offset = v.getOffsetForCoordinates(touchX, touchY)
                val selection = v.getSelectionAt(offset)
                val offsetInSelection = selection.offsetInSelection(offset)

                // A long press on a link span returns false, leaving it unhandled.
                if (v.isSpanAt(v.text, offset)) {
                    return false
                }
                // The view must carry a tag_element; the cast throws otherwise.
                val element = v.getTag(R.string.tag_element) as CITElement
                // Inside an existing selection of a visible presenter, a detail that is not an
                // instructor note opens note adding; either way the press ends there. A hidden
                // presenter falls through to a new selection.
                if (offsetInSelection) {
                    if (presenter != null && presenter!!.isVisible()) {
                        val selStart = selection.start
                        val selEnd = selection.end
                        val startOffset =
                            if (selStart < selEnd) selStart else selEnd
                        val endOffset =
                            if (selEnd > selStart) selEnd else selStart
                        val detail = presenter?.getHighlightDetailAt(v, startOffset, endOffset)
                        if (detail != null && !detail.isInstructorNote && textSelectionListener != null) {
                            textSelectionListener?.addNote(presenter?.currentElement, detail.highlightId)
                            break@longClick
                        }
                        break@longClick
                    }
                }
                // A new selection starts in the design's default color, five characters long at
                // the touch point.
                if (selectionEnabled) {
                    val color = ViewUtils.highlightColorForDesign(appDesignType)
                    selectionColor = color
                    v.defaultSelectionColor = selectionColor
                    v.setThemeMode(themeMode)

                    findHighlightAt(
                        touchX,
                        touchY, v
                    )
                    val startOffset = v.getCursorSelection().start
                    val endOffset = v.getCursorSelection().end
                    val start =
                        if (startOffset < endOffset) startOffset else endOffset
                    val end =
                        if (endOffset > startOffset) endOffset else startOffset
                    // The view's typeface style is stored on the element through setRowSpan before
                    // the popup opens.
                    element.setRowSpan(ViewUtils.getTypefaceStyle(v))

                    if (textSelectionListener != null) {
                        val text = v.text.toString().substring(startOffset, endOffset)
                        textSelectionListener?.showPopup(element, start, end, rawX, rawY, text, true, v.getText())
                    }

                    // The view becomes the selected view only after the popup request.
                    updateSelectedView(v)
                }
            } while (false)
        } else if (v is ImageView) {
            // A highlighted image, while the app is active, opens the search result for its
            // highlight id.
            if (v.getTag(R.string.highlight_tag) is String && AppState.isActive) {
                val highlightId = v.getTag(R.string.highlight_tag) as String
                if (textSelectionListener != null) {
                    textSelectionListener?.showSearchResult(highlightId, rawX, rawY, true, "")
                }
            } else {
                // Otherwise the whole figure is selected in the default color, and highlightActive
                // is reset for the next pass.
                val color = ViewUtils.highlightColorForDesign(appDesignType)
                selectionColor = color
                applyHighlightsAllChildren(this)
                highlightActive = false
            }
        }
        return true

    }

    /**
     * Selects the whole content of all visible text views and the figure image below the given parent.
     */
    private fun applyHighlightsAllChildren(parent: ViewGroup) {
        // handled is local to each call, so showSelection runs once for each group in the walk
        // that has a visible leaf.
        var handled = false
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is ViewGroup) {
                applyHighlightsAllChildren(child)
            } else if (child.visibility == View.VISIBLE) {
                // The image gets the overlay. The first target of a pass opens the popup for the
                // figure, and later ones only update the highlight.
                if (child is ImageView && child.id == binding.imgFigure.id) {
                    showOverlay(selectionColor)
                    if (highlightActive) {
                        textSelectionListener?.updateHighlight(figureElement, HighlightInfo())
                        continue
                    }
                    textSelectionListener?.showPopup(figureElement, 0, 0, rawX, rawY, "", false, null)
                    highlightActive = true
                } else {
                    if (child !is SelectableTextView) {
                        continue
                    }
                    // Each visible text view gets the design's default color and a span over its
                    // whole text.
                    child.defaultSelectionColor = ViewUtils.highlightColorForDesign(appDesignType)
                    child.setThemeMode(themeMode)
                    // All-caps is turned off while the span is added and restored right after.
                    if (child.isAllCaps) {
                        child.isAllCaps = false
                        child.addSelectionWithDefaultColorAndLength(0, child.text.toString().length, false, false)
                        child.isAllCaps = true
                    } else {
                        child.addSelectionWithDefaultColorAndLength(0, child.text.toString().length, false, false)
                    }
                    var element: CITElement? = null
                    if (child.getTag(R.string.tag_element) is CITElement) {
                        element = child.getTag(R.string.tag_element) as CITElement
                    }
                    // After the first target, each text view only updates the highlight with its
                    // full range and text.
                    if (highlightActive) {
                        val highlightInfo = HighlightInfo()
                        highlightInfo.startOffsetValue = 0
                        highlightInfo.endOffsetValue = child.text.toString().length
                        highlightInfo.highlightText = child.text.toString()
                        ViewUtils.applyTextSelection(element, child)
                        textSelectionListener?.updateHighlight(element, highlightInfo)
                        continue
                    }
                    // The first text target of a pass opens the popup with its full text and sets
                    // highlightActive.
                    element?.setRowSpan(ViewUtils.getTypefaceStyle(child))
                    textSelectionListener?.showPopup(
                        element, 0, child.text.toString().length, rawX, rawY,
                        child.text.toString(), false, child.text
                    )
                    highlightActive = true
                }
                handled = true
            }
        }
        if (handled) {
            textSelectionListener?.showSelection(presenter)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Only positions are stored; returning false lets click and long-click handling continue.
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawX = event.rawX.toInt()
        rawY = event.rawY.toInt()
        return false
    }

    /**
     * Removes the given highlight from the child text views and from the figure image.
     *
     * @param highlight the highlight object which may apply to some view in this.
     */
    fun applyHighlightDetails(highlight: CITHighlight) {

        // Only direct children of the parent layout are visited, so text views inside the header
        // row or the MathML and code frames keep their spans.
        for (i in 0 until binding.parentLayout.childCount) {
            if (binding.parentLayout.getChildAt(i) != null && binding.parentLayout.getChildAt(i) is SelectableTextView) {
                val t = binding.parentLayout.getChildAt(i) as SelectableTextView

                // The presenter removes this highlight's detail from the view and returns it, or
                // null when the view never held it.
                val detail = presenter?.removeHighlightDetail(t, highlight)

                if (detail != null) {
                    t.removeSelection(detail.startCharacterOffset, detail.endCharacterOffset)
                }

                // Each visited view goes back to the default design color, whether or not it held
                // the highlight.
                t.defaultSelectionColor = ViewUtils.highlightColorForDesign(appDesignType)
                t.setThemeMode(themeMode)

            }
        }
        // The image frame is reset only when the image's tag matched the highlight id.
        if (clearImageHighlight(binding.imgFigure, highlight)) {
            binding.frameImageViewHolder.setPadding(0, 0, 0, 0)
            binding.frameImageViewHolder.background = null
        }
    }

    /**
     * Apply the line spacing for each child views
     *
     * @param spacingValue
     */
    fun setLineSpacing(spacingValue: Float) {
        // Covers the headers, caption, credit line and info text; code, MathML and button views
        // keep their spacing.
        val b = binding
        ViewUtils.applyLineSpacing(context, b.txtHeader1, spacingValue)
        ViewUtils.applyLineSpacing(context, b.txtHeader2, spacingValue)
        ViewUtils.applyLineSpacing(context, b.txtCaption, spacingValue)
        ViewUtils.applyLineSpacing(context, b.txtCreditSource, spacingValue)
        ViewUtils.applyLineSpacing(context, b.txtCreditSource, spacingValue)
        ViewUtils.applyLineSpacing(context, b.txtInfo, spacingValue)
    }

    /**
     * find and returns the selected highlight text's id using the start and end offset.
     *
     * @return highlightId;
     */
    protected fun findHighlightId(textView: SelectableTextView, startIndex: Int, endIndex: Int): String? {
        // The list comes from the highlight tag set by applyHighlight. The tag is cast to a list
        // of details without a type check.
        var highlightID: String? = null
        val list = if (textView.getTag(R.string.highlight_tag) != null) {
            textView.getTag(R.string.highlight_tag) as List<HighlightDetail>
        } else {
            null
        }
        if (list != null) {
            for (detail in list) {
                // Matching needs equal offsets: a detail from 10 to 25 matches only start 10 and
                // end 25, so 11 to 25 gives null. When several details match, the last one wins.
                if (detail.startCharacterOffset == startIndex && detail.endCharacterOffset == endIndex) {
                    highlightID = detail.getHighlightId()
                }
            }
        }
        return highlightID
    }

    fun setSelectionEnabled(enabled: Boolean) {
        // bind only lowers this flag for noSelect figures, so calling it after bind also overrides
        // that check.
        selectionEnabled = enabled
    }

    fun setAllCapsValue(allCaps: Boolean) {
        // Takes effect the next time applyAllCaps runs.
        allCapsValue = allCaps
    }

    fun setAppDesignType(designType: DesignVariant) {
        // Must be set before bind, because bind and the selection handlers read it.
        appDesignType = designType
    }

    fun setCustomViewHighlightListener(listener: SelectableTextListener?) {
        // Null restores the end-of-figure callback through the selection listener.
        customViewHighlightListener = listener
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        // Must be set before bind to reach the text views.
        this.highlightConfig = highlightConfig
    }

    fun setParseListener(listener: BookDataSource?) {
        // Must be set before bind; the accounting table, long descriptions and footnotes depend on
        // it.
        parseListener = listener
    }

    fun setScaleValue(scale: Float) {
        // Takes effect the next time applyTextScale runs.
        scaleValue = scale
    }

    fun setShowHideCustomListener(listener: ViewActionListener?) {
        // Called with the presenter on each long click.
        showHideCustomListener = listener
    }

    fun setTextSelectionListerner(listener: HighlightListener?) {
        // Null silences popups, highlight updates and search results.
        textSelectionListener = listener
    }

    companion object

}
