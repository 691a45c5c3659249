/*
 * Renders one assessment block of a book page inside a list row: a title, an optional subtitle, a
 * figure image or a launch button, a caption and, for some assessment kinds, an embedded
 * assessment view. Callers set the theme, design variant and highlight settings, then call
 * bindElement. It reads the element's figure child and that figure's caption element, picks a
 * display label from the data type, and then either loads the embedded view or shows the launcher
 * with that label. The embedded view reports back through the AssessmentDataListener callbacks,
 * which cache responses on the bound element keyed by assessment id and notify the holder's
 * listeners. The bound element and the figure are lateinit state, so updatePageNumber, getElement
 * and the callbacks need a completed bindElement first.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import app.dalvolor.StringHolder
import assessment.ui4.EmbeddedAssessmentView2
import app.puf.link.IndexListener
import app.listeners.AssessmentDataListener
import app.content.AssessmentElement
import app.content.Element2 as Element
import app.content.ContainerElement2 as Figure
import app.content.PageElementRef
import app.content.TextElement2 as Text
import app.markup.parse.CiteLogger
import app.markup.parse.ContentType2 as ContentType
import app.assessment2.PlanType
import app.reader.DesignVariant
import app.selection.HighlightListener

/**
 * A row view that rebinds to successive assessment elements. The embedded wrapper and the child
 * views are created once in init and reused on every bind.
 */
class CiteAssessmentView(context: Context,
                         bookId: String,
                         elementViewHolder: BaseHolder,
                         adapterListener: IndexListener?,
                         private val impressionListener: HighlightListener?,
                         var platformType: PlanType?) : LinearLayout(context), AssessmentDataListener {

    private val viewHolder: BaseHolder = elementViewHolder
    /**
     * The !! makes construction throw if a null listener is passed, so callers must supply one
     * even though the field type is nullable.
     */
    private val adapterListener: IndexListener? = adapterListener!!
    private lateinit var assessmentDivElement: AssessmentElement
    private lateinit var figureElement: Figure
    private var highlightConfig: HighlightConfig? = null
    /**
     * designType and highlightConfig are only read during bindElement, so setAppDesignType and
     * setHighlightConfig must be called before binding to affect the subtitle and caption.
     */
    private var designType: DesignVariant = DesignVariant.DESIGN_1
    /**
     * The default of -1 matches none of the theme ids handled in updateAccentColor, so accentColor
     * keeps its previous value until setTheme supplies 1, 2 or 3.
     */
    private var themeId: Int? = -1
    private var parentLayout: LinearLayout? = null
    private var titleView: TextView? = null
    private var subtitleView: MathMlTextView? = null
    private var captionView: MathMlTextView? = null
    private var figureView: ImageView? = null
    private var launcherButton: TextView? = null
    private var pageNumberView: MathMlTextView? = null
    private var embeddedHolder: FrameLayout? = null
    /**
     * Both colours start at -1 and are passed as they are to the embedded assessment when no theme
     * has set them.
     */
    private var backgroundColor = -1
    private var accentColor = -1
    private var bookId: String

    /**
     * Set only in init and in onAssessmentSubmitted, so the submit notification fires at most once
     * per view instance, across all of its bindings.
     */
    private var impressionLogged: Boolean = false
    private lateinit var citeEmbeddedWrapperView: EmbeddedAssessmentView2
    private val logTag = "CiteAssessmentView"

    init {
        this.impressionLogged = false
        this.bookId = bookId
        initViews()
    }

    private fun initViews() {
        // The wrapper is created before inflation and kept detached until attachEmbeddedWrapper
        // places it in embeddedHolder. Its data callbacks come back to this view.
        citeEmbeddedWrapperView = EmbeddedAssessmentView2(getContext())
        citeEmbeddedWrapperView.setEmbeddedAssessmentDataListener(this)
        // Inflating with attachToRoot true adds the layout under this LinearLayout, which is why
        // the findViewById calls below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.assessment_row_item, this, true)
        parentLayout = this.findViewById(R.id.linParentLayoutAssessment)
        pageNumberView = this.findViewById(R.id.tv_page_number)
        titleView = this.findViewById(R.id.header1)
        subtitleView = this.findViewById(R.id.header2)
        figureView = this.findViewById(R.id.assessment_figure_view)
        launcherButton = this.findViewById(R.id.btn_assessment_launcher)
        embeddedHolder = this.findViewById(R.id.embeddedHolderView)
        captionView = this.findViewById(R.id.caption)

    }

    /**
     * Elements of any other type code leave the view untouched, including the tag and visibilities
     * from the previous bind. For an assessment element, the casts below expect the figure to be a
     * container whose first and second children are text elements; anything else throws
     * ClassCastException.
     */
    fun bindElement(element: Element, pageNumber: Int) {
        // only assessment blocks (type 1037) are bound here
        if (element.typeCode != 1037) {
            return
        }
        // Runs first so that accentColor reflects the current theme before loadEmbeddedAssessment
        // passes it on below.
        updateAccentColor()
        assessmentDivElement = element as AssessmentElement
        // The view itself is always tagged, even with an empty caption. The parent layout is
        // tagged only when the caption is non-empty.
        setTag(R.string.resource_id, assessmentDivElement.caption)
        figureElement = assessmentDivElement.figure as Figure
        if (!TextUtils.isEmpty(assessmentDivElement.caption)) {
            parentLayout?.setTag(R.string.resource_id, assessmentDivElement.caption)
        }

        viewHolder.applyBlockStyle(parentLayout, assessmentDivElement)
        var assessmentType: String? = null

        if (figureElement.children == null || figureElement.children.size <= 0) {
            titleView?.visibility = GONE
            subtitleView?.visibility = GONE
        } else {
            // first text child is the title, the optional second one the subtitle
            val textElement1 = figureElement.children[0] as Text
            if (!textElement1.text.isNullOrBlank()) {
                titleView?.visibility = VISIBLE
                viewHolder.setHtmlText(titleView, textElement1)
            } else {
                titleView?.visibility = GONE
            }
            if (figureElement.children.size > 1) {
                val textElement2 = figureElement.children[1] as Text
                subtitleView?.setItem(textElement2, viewHolder.styleConfig)
                subtitleView?.appDesignType = designType
                subtitleView?.setHighlightConfig(highlightConfig)
                subtitleView?.visibility = VISIBLE
            } else {
                subtitleView?.visibility = GONE
            }
        }
        // A non-null bottomText is treated as the image path. This hides the launcher for now, but
        // the assessment-type branches below may make it visible again. For example, an image
        // together with dataItemType "SharedWriting" ends with both the image and the launcher
        // showing.
        if (figureElement.bottomText != null) {
            figureView?.setVisibility(View.VISIBLE)
            launcherButton?.setVisibility(View.GONE)
            if (figureElement.extraText.isNullOrBlank()) {
                figureView?.contentDescription =
                    getContext().resources.getString(R.string.a11y_figure_image)
            } else {
                figureView?.contentDescription = figureElement.extraText
            }
            val imageView = figureView
            if (imageView != null) {
                val context = getContext()
                loadFigureImage(context, imageView, figureElement)
            }
            // Tapping the image and tapping the launcher both hand the element to
            // styleConfig.removeNote. The launcher path first copies group and note from the
            // caption element.
            figureView?.setOnClickListener {
                val manager = viewHolder.styleConfig
                if (manager != null) {
                    manager.removeNote(assessmentDivElement)
                }
            }
        } else {
            figureView?.setVisibility(View.GONE)
            launcherButton?.setVisibility(View.VISIBLE)
        }
        // dataItemType takes priority over dataType. When both are null, no label, context or
        // embedded wrapper is set, and the launcher keeps the visibility and text it already had.
        if (figureElement.captionElement.dataItemType != null) {
            val context = getContext()
            assessmentType = getDataTypeLabel(context, figureElement.captionElement.dataItemType)
            setAssessmentType(assessmentDivElement, figureElement.captionElement.dataItemType)
            attachEmbeddedWrapper()
            // These four strings are exactly the labels that getDataTypeLabel returns for MCQ,
            // assessmentItem, journal and tdxAssessmentItem. Only these types embed, and every
            // other label goes on the launcher button.
            if (assessmentType.equals("Write Journal", ignoreCase = true) || assessmentType.equals(
                    "Assessment Item",
                    ignoreCase = true
                ) || assessmentType.equals("Answer Multiple Choice Question", ignoreCase = true) || assessmentType.equals(
                    "Tdx Assessment Item",
                    ignoreCase = true
                )
            ) {
                embeddedHolder?.setVisibility(View.VISIBLE)
                launcherButton?.setVisibility(View.GONE)
                loadEmbeddedAssessment(assessmentType, pageNumber)
            } else {
                launcherButton?.setVisibility(View.VISIBLE)
                launcherButton?.setText(assessmentType)
                embeddedHolder?.setVisibility(View.GONE)
            }
        } else if (figureElement.captionElement.dataType != null) {
            val context = getContext()
            assessmentType = getDataTypeLabel(context, figureElement.captionElement.dataType)
            setAssessmentType(assessmentDivElement, figureElement.captionElement.dataType)
            attachEmbeddedWrapper()
            // This check ignores case, but the label lookup does not. A dataType of
            // "AssessmentItem" passes here, gets the quiz label, and so falls to the launcher
            // branch.
            if ("tdxAssessmentItem".equals(
                    figureElement.captionElement.dataType,
                    ignoreCase = true
                ) || "assessmentItem".equals(figureElement.captionElement.dataType, ignoreCase = true)
            ) {
                if (assessmentType.equals("Write Journal", ignoreCase = true) || assessmentType.equals(
                        "Assessment Item",
                        ignoreCase = true
                    ) || assessmentType.equals("Answer Multiple Choice Question", ignoreCase = true) || assessmentType.equals(
                        "Tdx Assessment Item",
                        ignoreCase = true
                    )
                ) {
                    embeddedHolder?.setVisibility(View.VISIBLE)
                    launcherButton?.setVisibility(View.GONE)
                    loadEmbeddedAssessment(assessmentType, pageNumber)
                } else {
                    launcherButton?.setVisibility(View.VISIBLE)
                    launcherButton?.setText(assessmentType)
                    embeddedHolder?.setVisibility(View.GONE)
                }
            } else {
                // Any other dataType gets the generic quiz text. Launcher visibility is not
                // changed here, so it stays as the image block set it: hidden when bottomText is
                // non-null.
                assessmentType = getContext().getString(R.string.quiz)
                launcherButton?.setText(assessmentType)
                embeddedHolder?.setVisibility(View.GONE)
            }
        }
        launcherButton?.setOnClickListener {
            val manager = viewHolder.styleConfig
            if (manager != null) {
                assessmentDivElement.setGroup(figureElement.captionElement.group)
                assessmentDivElement.setNote(figureElement.captionElement.note)
                manager.removeNote(assessmentDivElement)
            }
        }
        // The caption view is refreshed on every bind, with the design type and highlight config
        // as they are at this moment.
        val leftBlock = figureElement.leftElement
        captionView?.setItem(leftBlock, viewHolder.styleConfig)
        captionView?.appDesignType = designType
        captionView?.setHighlightConfig(highlightConfig)
        // The page number stays hidden until updatePageNumber asks the holder to show it for a
        // matching reference.
        pageNumberView?.visibility = GONE
    }

    /**
     * Second stage of the image load. The first attempt reads only from Picasso's cache. If it
     * fails, the image is requested again without the offline policy, and either success marks the
     * figure as highlighted.
     */
    private class PicassoRetryCallback internal constructor(
        private val figure: Figure?,
        private val context: Context?,
        private val imageView: ImageView?,
        private val owner: CiteAssessmentView?
    ) :
        Callback {
        override fun onSuccess() {
            figure!!.isHighlighted = true
        }

        override fun onError() {
            Picasso.with(context).load(figure!!.bottomText).placeholder(R.drawable.book_placeholder)
                .into(imageView, PicassoLoadCallback(figure, owner))
        }

        private class PicassoLoadCallback internal constructor(
            private val figure: Figure?,
            private val owner: CiteAssessmentView?
        ) :
            Callback {
            override fun onSuccess() {
                figure!!.isHighlighted = true
            }

            override fun onError() {
                // Needs a non-null owner only to read its log tag; the failure is only logged and
                // the placeholder stays in place.
                CiteLogger.debug(owner!!.logTag, "Picasso: Could not fetch image")
            }
        }
    }

    /**
     * Used only for gif figures loaded through Glide. Both methods return false, so Glide still
     * applies its normal handling to the target after the listener runs.
     */
    private class FigureGlideListener internal constructor(private val figure: Figure?) :
        RequestListener<GifDrawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable,
            model: Any,
            target: Target<GifDrawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            figure!!.isHighlighted = true
            return false
        }
    }

    /**
     * Unknown or null types fall back to the localized quiz string. The match is case-sensitive,
     * so "mcq" also gets the quiz label. The returned label is later compared with the literal
     * strings in bindElement and loadEmbeddedAssessment.
     */
    private fun getDataTypeLabel(context: Context, dataItemType: String?): String {
        var actionText = context.getString(R.string.quiz)
        if (dataItemType != null) {
            when (dataItemType) {
                "MCQ" -> actionText = "Answer Multiple Choice Question"
                "assessmentItem" -> actionText = "Assessment Item"
                "SharedWriting" -> actionText = context.getString(R.string.shared_writing)
                "journal" -> actionText = "Write Journal"
                "tdxAssessmentItem" -> actionText = "Tdx Assessment Item"
                else ->
                    actionText = context.getString(R.string.quiz)
            }
        }
        return actionText
    }

    private fun attachEmbeddedWrapper() {
        // Removing first detaches the shared wrapper from this holder before it is re-added.
        // Android throws when a view that already has a parent is added again.
        embeddedHolder?.removeAllViews()
        embeddedHolder?.addView(citeEmbeddedWrapperView)
    }

    /**
     * The comparisons here ignore case, and types with no match leave the element's context
     * unchanged. The types "assessment" and "tdxAssessment" get a context here, even though their
     * display label falls back to quiz.
     */
    private fun setAssessmentType(assessmentElement: AssessmentElement?, type: String) {
        if (assessmentElement != null) {
            if ("MCQ".equals(type, ignoreCase = true)) {
                assessmentElement.setContext(ContentType.MCQ_ASSESSMENTITEM)
            } else if ("SharedWriting".equals(type, ignoreCase = true)) {
                assessmentElement.setContext(ContentType.SHAREDWRITING_ASSESSMENT)
            } else if ("assessment".equals(type, ignoreCase = true)) {
                assessmentElement.setContext(ContentType.MCQ_ASSESSMENT)
            } else if ("tdxAssessment".equals(type, ignoreCase = true)) {
                assessmentElement.setContext(ContentType.TDX_ASSESSMENT)
            } else if ("journal".equals(type, ignoreCase = true)) {
                assessmentElement.setContext(ContentType.JOURNAL_ASSESSMENT)
            } else if ("tdxAssessmentItem".equals(type, ignoreCase = true)) {
                assessmentElement.setContext(ContentType.TDX_ASSESSMENTITEM)
            } else if ("assessmentItem".equals(type, ignoreCase = true)) {
                assessmentElement.setContext(ContentType.ASSESSMENT_ITEM)
            }
        }
    }

    /**
     * Copies group and note from the caption element onto the assessment element, because the
     * lookup key and the load call below read them from there. Labels outside the four embeddable
     * ones do nothing after that copy.
     */
    private fun loadEmbeddedAssessment(dataItemType: String?, pageNumber: Int) {
        assessmentDivElement.setGroup(figureElement.captionElement.group)
        assessmentDivElement.setNote(figureElement.captionElement.note)
        val assessmentDataMap = assessmentDivElement.assessments
        // The group string keys the element's cache of loaded assessment data. A miss gives null
        // and leads to a fresh object below.
        var assessmentData: EmbeddedAssessmentData? = assessmentDataMap[assessmentDivElement.group]
        when (dataItemType) {
            "Write Journal", "Assessment Item", "Answer Multiple Choice Question", "Tdx Assessment Item" -> {
                // The stored user input comes from the holder's ttsConfig entry for this group.
                // With no entry it becomes the empty string, never null.
                var userInput = (viewHolder.ttsConfig
                    .getChapterIndex(assessmentDivElement.group))?.value ?: ""
                if (assessmentData == null) {
                    // A newly created object is not put into the element's map here; only
                    // onAssessmentLoaded stores entries there.
                    assessmentData = EmbeddedAssessmentData(
                        null,
                        null,
                        userInput,
                        assessmentDivElement.group,
                        null,
                        backgroundColor
                    )
                }
                // Overwritten on cached data too, so each bind reflects the latest stored input
                // and the current background colour.
                assessmentData.userInput = userInput
                assessmentData.assessmentBackgroundColor = backgroundColor
                // Without a platform type, PlanType.GLP is used. The account label is null when
                // the holder has no content listener.
                citeEmbeddedWrapperView.load(
                    assessmentDivElement.note,
                    assessmentDivElement.group,
                    assessmentData,
                    bookId,
                    platformType ?: PlanType.GLP,
                    viewHolder.contentListener?.getAccountLabel(assessmentDivElement.note),
                    pageNumber,
                    accentColor
                )
            }
        }
    }

    public override fun onAssessmentLoaded(assessmentDataResponse: EmbeddedAssessmentData) {
        // reading the property fails early when no element has been bound yet
        assessmentDivElement
        if (assessmentDataResponse != null && viewHolder.contentListener != null) {
            // The response is cached under its assessment id unless the element is still loading
            // and nothing has been cached yet. For example, a first response that arrives while
            // isLoading is true is not stored, but the flag is still cleared below.
            if (!assessmentDivElement.isLoading || !assessmentDivElement.assessments.isEmpty()) {
                assessmentDivElement.assessments.put(
                    assessmentDataResponse.assessmentId,
                    assessmentDataResponse
                )
                // A non-null user input is forwarded as a StringHolder, with the input as its
                // value and the assessment id as its label. Null input skips this report.
                val label: String? = assessmentDataResponse.userInput
                if (label != null) {
                    val holder = StringHolder()
                    holder.setValue(label)
                    holder.setLabel(assessmentDataResponse.assessmentId)
                    viewHolder.contentListener?.onAccountTableRequested(holder)
                }
            }
            // Cleared whenever a content listener exists, whether or not the response was stored.
            assessmentDivElement.isLoading = false
        }
    }

    override fun onAssessmentReset() {
        if (adapterListener != null) {
            // Reports this row's current adapter position so the list can refresh it.
            adapterListener.onIndexChanged(viewHolder.adapterPosition)
        }
    }

    override fun onAssessmentSubmitted() {
        if (!impressionLogged) {
            impressionLogged = true
            if (impressionListener != null) {
                impressionListener.showSelection(viewHolder)
            }
        }
    }

    /**
     * All three text views are passed to the holder even when hidden; matching and span handling
     * happen in highlightSearchMatches.
     */
    fun applyHighlight(highlightText: String) {
        viewHolder.highlightSearchMatches(titleView, highlightText)
        viewHolder.highlightSearchMatches(subtitleView, highlightText)
        viewHolder.highlightSearchMatches(captionView, highlightText)
    }

    /**
     * Uses the figure's caption and class names, so it throws if no element has been bound yet.
     * Whether the page number view appears is decided by setResourceTextIfMatch.
     */
    fun updatePageNumber(citPageNumber: PageElementRef) {
        val caption: String? = figureElement.caption
        viewHolder.setResourceTextIfMatch(
            caption,
            figureElement.classNames,
            citPageNumber,
            pageNumberView
        )
    }

    /**
     * Returns the figure child rather than the bound assessment element. It throws before the
     * first successful bind.
     */
    fun getElement(): Element {
        return figureElement
    }

    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    /**
     * An empty or blank path hides the image. Paths ending in ".gif" (case-sensitive) load as
     * animated GIFs through Glide with full disk caching. All other paths, including ".GIF", go
     * through the two-stage Picasso load.
     */
    private fun loadFigureImage(context: Context, imageView: ImageView, figureElement: Figure) {
        val imagePath: String? = figureElement.bottomText
        if (imagePath == null || imagePath.isBlank()) {
            imageView.visibility = View.GONE
            return
        }
        imageView.visibility = View.VISIBLE
        val glideListener: RequestListener<GifDrawable> = FigureGlideListener(figureElement)
        if (imagePath.endsWith(".gif")) {
            val gifRequestBuilder: RequestBuilder<GifDrawable> =
                Glide.with(context).asGif().load(figureElement.bottomText)
            gifRequestBuilder.listener(glideListener).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.book_placeholder)
                .into(imageView)
        } else {
            // try the cache first, the callback retries over the network
            Picasso.with(context).load(figureElement.bottomText).placeholder(R.drawable.book_placeholder)
                .networkPolicy(NetworkPolicy.OFFLINE).into(
                    imageView,
                    PicassoRetryCallback(figureElement, context, imageView, this)
                )
        }
    }

    /**
     * When themeId is not 1, 2 or 3, the early returns leave accentColor unchanged, initially -1.
     * With DESIGN_2, themes 1 and 2 both give the sepia glossary colour and theme 3 the night
     * glossary colour. Every other variant uses the same teal colours as DESIGN_1.
     */
    private fun updateAccentColor() {
        val designType = this.designType
        // theme ids 1 and 2 use the light accent, 3 the dark one
        if (designType == DesignVariant.DESIGN_1) {
            accentColor = if (themeId == 1 || themeId == 2) {
                ContextCompat.getColor(getContext(), R.color.cite_global_light_teal)
            } else if (themeId == 3) {
                ContextCompat.getColor(getContext(), R.color.cite_global_dark_teal)
            } else {
                return
            }
        } else {
            accentColor = if (themeId == 1) {
                if (designType == DesignVariant.DESIGN_2) {
                    ContextCompat.getColor(
                        getContext(),
                        R.color.cite_mojo_sepia_glossary
                    )
                } else {
                    ContextCompat.getColor(getContext(), R.color.cite_global_light_teal)
                }
            } else if (themeId == 2) {
                if (designType == DesignVariant.DESIGN_2) {
                    ContextCompat.getColor(getContext(), R.color.cite_mojo_sepia_glossary)
                } else {
                    ContextCompat.getColor(getContext(), R.color.cite_global_light_teal)
                }
            } else if (themeId == 3) {
                if (designType == DesignVariant.DESIGN_2) {
                    ContextCompat.getColor(
                        getContext(),
                        R.color.cite_mojo_night_glossary
                    )
                } else {
                    ContextCompat.getColor(getContext(), R.color.cite_global_dark_teal)
                }
            } else {
                return
            }
        }
    }

    /**
     * The !! makes a null argument throw. The stored id only affects the accent colour when
     * bindElement next runs updateAccentColor.
     */
    fun setTheme(themeId: Int?) {
        backgroundColor = themeId!!
        this.themeId = themeId
    }
}
