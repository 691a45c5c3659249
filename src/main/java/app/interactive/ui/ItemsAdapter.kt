/*
 * Feeds a RecyclerView with an assessment's display items, choosing one card type per item from
 * its assessment data. While question parts remain, it adds one extra trailing placeholder row.
 * updateItems replaces the list, works out whether continue is enabled and how many parts remain
 * from the last item, and then redraws every row. The setters only store flags and listeners that
 * onCreateViewHolder copies into new holders, so they must be called before holders are created to
 * take effect. Inner holders forward input events to the card views they wrap.
 */
package app.interactive.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.LifecycleListener
import assessment.cards.BaseItemHolder
import assessment.cards.NextButtonsHolder
import assessment.cards.ProblemStatementHolder
import choice.callbacks.AssessmentListener
import app.coachmark.support.CoachMarkText
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.common.view.AssessmentCallbacks
import com.dratetia.assessment.common.view.CiteEmbeddedMatchingActivity
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.LearningAid
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import app.assessment2.PlanType
import app.assessment2.ThemeSettings
import assessment.ui3.MediaCarouselView
import assessment.ui3.SubmissionCardView
import app.submissions.SubmissionsListener
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper
import app.question.mapping.AssessmentContentRenderer.getAssessmentStyle
import app.question.mapping.AssessmentContentRenderer.unwrapAppCompatActivity
import assessment.ui4.AssessmentItemView
import assessment.ui4.InteractiveGraphCard
import assessment.ui4.MediaView2

class ItemsAdapter : RecyclerView.Adapter<BaseItemHolder> {

    private var context: Context? = null
    /**
     * This is only assigned by the SubmissionsListener constructor. View types 10 and 12 read it,
     * so they need an adapter built that way, or the lateinit access throws.
     */
    private lateinit var mediaItemListener: SubmissionsListener
    private var itemsListener: AssessmentCallbacks? = null
    private var items: List<SingleDisplayItem>? = null
    /**
     * Copied from the last item in updateItems. When it is positive, getItemCount adds one row
     * after the list.
     */
    private var questionPartsRemaining = 0
    /**
     * choiceView, inputView and cardView keep only the view most recently created of each kind.
     * release and updateCardPosition act on that one view alone.
     */
    private var choiceView: MediaView2? = null
    private var inputView: MediaCarouselView? = null
    private var cardView: AssessmentItemView? = null
    /**
     * This is true only when the last item's button commands contain "continue", ignoring case.
     * PlaceholderHolder reads it on every bind.
     */
    private var continueEnabled = false
    private var fromQuestionHelp = false
    private var choiceUpdateListener: AssessmentListener? = null
    private var seeResult = false
    private var quizType: String? = null
    private var assessmentType: String? = null
    private var platformType: PlanType? = null
    private var embeddedQuiz = false
    private var displayItems: DisplayItems? = null
    private var displayText: String? = null
    private var rapidFeedbackListener: LifecycleListener? = null
    private var tryAgainVisible = false
    private var showQuestionHelp = false
    private var questionHelpItems: List<LearningAid>? = null
    private var citeAssessment: CiteAssessment? = null
    private var accessibilityTheme = false

    constructor(context: Context, onAssessmentItemsListener: AssessmentCallbacks) {
        this.context = context
        this.itemsListener = onAssessmentItemsListener
    }

    constructor(context: Context, mediaItemListener: SubmissionsListener) {
        this.context = context
        this.mediaItemListener = mediaItemListener
    }

    /**
     * Scans every assessment data entry of a multi-part item and keeps the type of the last entry
     * whose type is in the listed set. If none match, it returns 22, which onCreateViewHolder
     * renders as a QuestionHolder. Example: types [1, 4, 20] give 20, and types [1, 3] give 22.
     */
    private fun resolveAssessmentType(item: SingleDisplayItem): Int {
        var itemType = 22
        item.assessmentDataList?.let {
            for (assessmentData: AssessmentData in it) {
                when (assessmentData.assessmentType) {
                    4, 5, 8, 20, 10, 11, 12, 13 -> itemType =
                        assessmentData.assessmentType
                }
            }
        }
        return itemType
    }

    /**
     * Returns null for any position past the list, including the extra placeholder row.
     */
    fun getItem(position: Int): SingleDisplayItem? =
        if (items != null && position < items!!.size) items!![position]
        else null

    override fun onBindViewHolder(holder: BaseItemHolder, position: Int) {
        // items is non-null here, because getItemCount reports zero rows until updateItems has set
        // it.
        val currentList = items!!
        // A position equal to the list size is the extra placeholder row added by getItemCount.
        if (position < currentList.size) {
            holder.setPosition(position)
            holder.setItemId(quizType)
            itemsListener?.let { holder.setSpanListener(it) }
            // The holder gets the whole item but only its first assessment data entry, even for
            // multi-part items.
            holder.bind(currentList[position], currentList[position].assessmentDataList[0])
        } else if (currentList.isNotEmpty()) {
            // The trailing row is bound with the last item so PlaceholderHolder can read its
            // remaining-parts count. It gets an empty AssessmentData because no entry belongs to
            // that row.
            holder.bind(currentList[currentList.size - 1], AssessmentData())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder {
        val modifiedContext: Context
        // viewType is the assessment type returned by getItemViewType. The placeholder row's -1,
        // like any unlisted value, falls through to the else branch.
        return when (viewType) {
            // For the problem statement card, the help, cite and learning-aid settings are applied
            // only in an embedded quiz.
            0 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_prob_statement_card, parent, false)
                val probHolder = ProblemStatementHolder(view)
                probHolder.setHideHelpTitle(
                    fromQuestionHelp
                )
                probHolder.setPracticeMode(isEmbeddedQuiz())
                if (isEmbeddedQuiz()) {
                    probHolder.setHelpEnabled(isShowQuestionHelp())
                    probHolder.setCiteAssessment(citeAssessment)
                    probHolder.setLearningAids(questionHelpItems)
                }
                quizType?.let { probHolder.resetState(it) }
                platformType?.let { probHolder.setLearningProgram(it)  }
                displayText?.let { probHolder.setAssessmentStatus(it)}
                displayItems?.tdxState?.let { probHolder.setAttemptStatus(it) }
                return probHolder
            }

            // Every type in this list is rendered by the same AssessmentItemView. Only the theme
            // choice below differs by host.
            1, 2, 3, 5, 6, 7, 20, 21, 22, 23, 24, 25, 26, 28 -> {
                if (isEmbeddedQuiz()) {
                    // an embedded quiz hosted by the matching activity keeps the current theme,
                    // any other host uses the pending one
                    val unwrapped: Any? = context?.let { unwrapAppCompatActivity(it) }
                    if (unwrapped is CiteEmbeddedMatchingActivity) {
                        modifiedContext = ThemeContextWrapper(
                            context, getAssessmentStyle(
                                ThemeSettings.currentTheme
                            )
                        )
                    } else {
                        modifiedContext = ThemeContextWrapper(
                            context, getAssessmentStyle(
                                ThemeSettings.pendingTheme
                            )
                        )
                    }
                } else {
                    modifiedContext = ThemeContextWrapper(
                        context, getAssessmentStyle(
                            ThemeSettings.currentTheme
                        )
                    )
                }
                // Each new question card replaces the stored reference, so updateCardPosition
                // reaches only the newest one.
                cardView = AssessmentItemView(modifiedContext)
                quizType?.let { cardView!!.setQuizType(it) }
                assessmentType?.let { cardView!!.setAssessmentType(it) }
                platformType?.let { cardView!!.setPlatformType(it) }
                itemsListener?.let { cardView!!.setOnItemListener(it) }
                choiceUpdateListener?.let { cardView!!.setChoiceBottomSheetUpdateListener(it) }
                rapidFeedbackListener?.let { cardView!!.setRapidViewFeedbackButtonClickListener(it) }
                // Flags and listeners are copied when the holder is created. Changing them later
                // through the setters does not update cards that already exist.
                cardView!!.setSeeResult(seeResult)
                cardView!!.setEmbeddedQuiz(embeddedQuiz)
                cardView!!.setAccessibilityThemeChange(accessibilityTheme)
                displayItems?.let { item->
                    item.tdxState?.let {state-> cardView!!.citeQuestionStatus = state }
                }
                QuestionHolder(cardView!!)
            }

            4 -> {
                // Kept so that release can free the most recent MediaView2.
                choiceView = MediaView2(context)
                choiceView!!.setOnItemListener(itemsListener)
                WidgetHolder(choiceView!!)
            }

            8 -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.view_try_similar_retry_button, parent, false)
                val feedbackHolder = NextButtonsHolder(view)
                // The see-similar state reflects tryAgainVisible when the holder is created.
                feedbackHolder.setSeeSimilarEnabled(isTryAgainVisible())
                feedbackHolder
            }

            10 -> {
                // Needs a non-null context and the mediaItemListener from the SubmissionsListener
                // constructor.
                val mediaView = SubmissionCardView(context!!)
                mediaView.setOnItemListener(mediaItemListener)
                MediaHolder(mediaView)
            }

            // Type 11 inflates the same problem statement layout as type 0 but skips all of its
            // configuration.
            11 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_prob_statement_card, parent, false)
                ProblemStatementHolder(view)
            }

            12 -> {
                // Kept so that release can stop playback on the most recent MediaCarouselView.
                inputView = MediaCarouselView(context)
                inputView!!.setOnItemListener(mediaItemListener)
                WidgetHolder(inputView!!)
            }

            13 -> {
                val dataView = InteractiveGraphCard(context)
                dataView.setOnItemListener(itemsListener)
                DataHolder(dataView)
            }

            else -> {
                // The fallback for the placeholder row and for any unknown type.
                val view = LayoutInflater.from(context).inflate(R.layout.view_place_holder, parent, false)
                PlaceholderHolder(view)
            }
        }
    }

    fun updateItems(displayItems: DisplayItems) {
        this.displayItems = displayItems
        items = displayItems.displayItems
        // check if continue button should be visible
        continueEnabled = false
        questionPartsRemaining = 0
        if (items != null && !items!!.isEmpty()) {
            val item = items!![items!!.size - 1]

            val commands: Array<String>? = item.buttonCommands

            if (commands != null && commands.isNotEmpty()) {
                for (command in commands) {
                    if ("continue".equals(command, ignoreCase = true)) {
                        continueEnabled = true
                        break
                    }
                }
            }
            // Only the last item decides how many parts remain, and therefore whether the extra
            // row exists.
            this@ItemsAdapter.questionPartsRemaining = item.getQuestionPartsRemaining()
        }
        fromQuestionHelp = displayItems.isFromQuestionHelp
        // Every row is rebound, so an existing placeholder picks up the new continueEnabled value.
        notifyDataSetChanged()
    }

    /**
     * Affects only the most recently created MediaView2 and MediaCarouselView. Each call is
     * skipped when its view was never created.
     */
    fun release() {
        choiceView?.release()
        inputView?.stopMediaPlayback()
    }

    override fun getItemCount(): Int {
       // Example: 3 items with 2 parts remaining give 4 rows, and with 0 remaining they give 3.
       items?.let { return  it.size + if (hasPartsRemaining()) 1 else 0 }
       return 0
    }

    override fun getItemViewType(position: Int): Int {
        val displayList: List<SingleDisplayItem>? = items
        if (items != null && position < displayList!!.size) {
            val item = displayList[position]
            // Requires every item to have at least one assessment data entry. Items with several
            // entries are resolved by resolveAssessmentType, and a single entry uses its own type
            // directly.
            return if (item.assessmentDataList.size > 1) {
                resolveAssessmentType(item)
            } else {
                item.assessmentDataList[0].assessmentType
            }
        }
        // -1 marks the extra trailing row, which onCreateViewHolder turns into a placeholder.
        return -1
    }

    fun isTryAgainVisible(): Boolean {
        return tryAgainVisible
    }

    fun isShowQuestionHelp(): Boolean {
        return showQuestionHelp
    }

    private fun hasPartsRemaining(): Boolean {
        return questionPartsRemaining > 0
    }

    fun isEmbeddedQuiz(): Boolean {
        return embeddedQuiz
    }

    fun getItems(): List<SingleDisplayItem>? {
        return items
    }

    fun setAccessibilityTheme(accessibilityTheme: Boolean) {
        this.accessibilityTheme = accessibilityTheme
    }

    fun setDisplayText(displayText: String?) {
        this.displayText = displayText
    }

    fun setAssessmentType(assessmentType: String) {
        this.assessmentType = assessmentType
    }

    fun setChoiceUpdateListener(listener: AssessmentListener) {
        this.choiceUpdateListener = listener
    }

    fun setCiteAssessment(citeAssessment: CiteAssessment) {
        this.citeAssessment = citeAssessment
    }

    fun setShowQuestionHelp(b: Boolean) {
        showQuestionHelp = b
    }

    fun setEmbeddedQuiz(embeddedQuiz: Boolean) {
        this.embeddedQuiz = embeddedQuiz
    }

    fun setTryAgainVisible(b: Boolean) { tryAgainVisible = b}

    fun setQuestionHelpItems(questionHelpItems: List<LearningAid>) {
        this.questionHelpItems = questionHelpItems
    }

    fun setPlatformType(platformType: PlanType?) {
        this.platformType = platformType
    }

    fun setQuizType(quizType: String) {
        this.quizType = quizType
    }

    fun setRapidFeedbackListener(listener: LifecycleListener) {
        this.rapidFeedbackListener = listener
    }

    fun setSeeResult(seeResult: Boolean) {
        this.seeResult = seeResult
    }

    /**
     * Forwards only to the newest AssessmentItemView and does nothing before one exists.
     */
    fun updateCardPosition(position: Int) {
        cardView?.refreshChildAt(position)
    }

    fun getDisplayItems(): DisplayItems? {
        return displayItems
    }

    /**
     * The trailing row that shows how many question parts remain, with an optional continue
     * button.
     */
    private inner class PlaceholderHolder(view: View) : BaseItemHolder(view), View.OnClickListener {

        private val titleView: TextView = view.findViewById(R.id.place_holder_title)
        private var questionPartsRemaining = 0
        private var continueButton: Button? = null
        /**
         * Holds the button's visibility from the inflated layout, so disabling continue restores
         * that value rather than forcing GONE.
         */
        private var hiddenVisibility = View.GONE

        init {
            // continueEnabled is read on every bind, so a reused holder follows the current state.
            continueButton = view.findViewById(R.id.continue_btn)
            hiddenVisibility = continueButton!!.visibility
            continueButton!!.setOnClickListener(this)
        }

        override fun bind(item: SingleDisplayItem?, assessmentData: AssessmentData) {
            continueButton!!.visibility = if (continueEnabled) View.VISIBLE else hiddenVisibility
            if (item != null) {
                // The count selects the plural form and fills the number. For example, 1 gives the
                // singular string for one part remaining.
                questionPartsRemaining = item.questionPartsRemaining
                titleView.text = context!!.resources.getQuantityString(
                    R.plurals.part_remaining,
                    questionPartsRemaining,
                    questionPartsRemaining
                )
            }
        }

        override fun onClick(v: View) {
            if (v.id == R.id.continue_btn) {
                // Reports completion only through AssessmentCallbacks. On an adapter built with
                // the SubmissionsListener constructor, the tap has no effect.
                itemsListener?.onFinished()
            }
        }
    }

    /**
     * Wraps an AssessmentItemView and passes each equation, choice, text and span event straight
     * to the matching card method.
     */
    inner class QuestionHolder(view: View) : BaseItemHolder(view) {

        private val cardView: AssessmentItemView = view as AssessmentItemView
        private var currentItem: SingleDisplayItem? = null

        override fun bind(item: SingleDisplayItem?, assessmentData: AssessmentData) {
            currentItem = item
            if (currentItem != null) {
                // The card is given its position before its data, each time the holder is bound.
                cardView.setCardPosition(position)
                cardView.setData(currentItem!!)
            }
        }

        override fun onBitmapReady(
            bitmap: Bitmap?,
            eqlabel: String,
            latex: String,
            clickableSpanEvent: CoachMarkText
        ) {
            cardView.setEquationResponse(bitmap, eqlabel, latex, clickableSpanEvent)
        }

        override fun attachClickableSpan(clickableSpanEventDetails: CoachMarkText) {
            cardView.setSpanSelection(clickableSpanEventDetails)
        }

        override fun applyInteractionData(
            dataMapper: HashMap<String, InteractionData>,
            cardPositionData: CardPositionData
        ) {
            cardView.replaceTableCard(dataMapper, cardPositionData)
        }

        override fun clearAnswer() {
            cardView.requestAccessibilityFocus()
        }

        override fun submitChoice(
            response: String,
            choice: TdxChoice?,
            fromSource: Int,
            clickableSpanEvent: CoachMarkText
        ) {
            cardView.setChoiceResponse(response, choice, fromSource, clickableSpanEvent)
        }

        override fun submitTextEntry(textEntry: String, clickableSpanEvent: CoachMarkText) {
            cardView.setTextResponse(textEntry, clickableSpanEvent)
        }

        override fun updateCardData(userInputData: String, cardPositionData: CardPositionData) {
            cardView.refreshGraphCard(cardPositionData)
        }

        override fun handleClickableSpanEvent(clickableSpanEvent: CoachMarkText) {
            cardView.updateClickableSpanData(clickableSpanEvent)
        }
    }

    inner class WidgetHolder(val view: View) : BaseItemHolder(view) {

        /**
         * Chooses behaviour by the concrete view type. Any other view is left unchanged.
         */
        override fun bind(displayItem: SingleDisplayItem, assessmentData: AssessmentData) {
            if (view is MediaView2) {
                // MediaView2 also needs the adapter's embeddedQuiz flag as it stands at bind time.
                view.showItem(displayItem, embeddedQuiz)
            } else if (view is MediaCarouselView) {
                view.setData(displayItem)
            }
        }
    }

    /**
     * Declared as a nested class, not an inner one, because it uses no adapter state.
     */
    private class DataHolder(view: View) : BaseItemHolder(view) {

        private val dataView: InteractiveGraphCard = view as InteractiveGraphCard

        override fun bind(displayItem: SingleDisplayItem, assessmentData: AssessmentData) {
            dataView.setData(displayItem)
        }
    }

    private inner class MediaHolder(view: View) : BaseItemHolder(view) {
        private val mediaView: SubmissionCardView = view as SubmissionCardView
        override fun bind(displayItem: SingleDisplayItem, assessmentData: AssessmentData) {
            // The item is delivered to the submission card through onResult.
            mediaView.onResult(displayItem)
        }
    }
}
