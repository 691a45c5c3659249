/*
 * Shows a question whose text holds interactive spans for choices, equations and text entries,
 * rendered into one TextView. The text is built by QuestionTextBuilder from the bound FibFrData's
 * components and feedback map. Per-interaction answered flags are kept in that data's
 * answeredQuestionsMap. The answer callbacks update that map, save through AssessmentCallbacks,
 * re-render and notify the AssessmentCardItemUpdate. createAnswer turns the feedback map into
 * request inputs, and getAssessment records correctness. setCardPosition and setOnItemListener
 * must be called before binding or answering, because the card position is lateinit and the
 * listener is dereferenced with !!.
 */
package assessment.cards

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.assessment2.PlanType
import app.assessment2.QuestionTextBuilder
import app.assessment2.SpanTextBuilder
import app.coachmark.support.CoachMarkText
import app.question.mapping.AssessmentContentRenderer
import app.ui.sorting.AssessmentCardItemUpdate
import app.ui.sorting.AssessmentController
import assessment.ui4.AssessmentItemView
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentCallbacks
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TdxChoice

class FibFrCardView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), AssessmentItemView.AssessmentItemHost, AssessmentController {

    companion object {
    }

    /**
     * Set by setCardPosition. renderText tags contentView with it, so it must be set before bind
     * or reset.
     */
    private lateinit var cardPositionData: CardPositionData
    private val contentView: TextView
    /**
     * bindAssessmentItem replaces this with the bound object itself, so flags and statement
     * written here land in the caller's data.
     */
    private var fibData = FibFrData()
    private lateinit var displayItem: SingleDisplayItem
    /**
     * Assigned only when fibData has components; otherwise the last build is reused.
     */
    private lateinit var tdxSpanBuilder: SpanTextBuilder

    /**
     * The span id and text come from the most recent non-null click event.
     */
    private var currentSpanText: String? = null
    private var embedded = false
    private var currentSpanId: String? = null
    private var updateListener : AssessmentCardItemUpdate? = null

    init {

        // Inflates card_fib_fr into this layout with the reader-themed context and keeps its
        // fib_content TextView.
        contentView = View.inflate(AssessmentContentRenderer.wrapWithReaderTheme(context), R.layout.card_fib_fr, this)
                .findViewById(R.id.fib_content)
    }

    private fun buildSpanText() {
        if (!fibData.fibFrComponents.isEmpty()) {

            val questionTextBuilder = QuestionTextBuilder.getInstance()
            // Review mode follows the embedded flag, and answer mode follows the feedback switch.
            questionTextBuilder.isReviewMode = embedded
            questionTextBuilder.setAnswerMode(fibData.isFeedbackSwitchChecked)

            // Passing the feedback map lets each span reflect its recorded answer or feedback.
            tdxSpanBuilder = questionTextBuilder.buildCellsWithContext(context, fibData.fibFrComponents, AssessmentContentRenderer.getPrimaryTextColor(), fibData.quizFeedBackHashMap, false, null)

        }
    }

    private fun renderText() {
        buildSpanText()
        fibData.statement = tdxSpanBuilder

        val rendered = tdxSpanBuilder.build()
        AssessmentContentRenderer.applyStickerColorFilter(rendered, context)
        contentView.setText(rendered, TextView.BufferType.SPANNABLE)
        // LinkMovementMethod lets the clickable spans receive taps, and the transparent highlight
        // hides the tap highlight.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        contentView.highlightColor = Color.TRANSPARENT
        contentView.tag = cardPositionData

        // Questions from a previous attempt are read-only, so clicks and links are disabled.
        if (displayItem.isPreviousAttemptQuestion) {
            contentView.isClickable = false
            contentView.setLinksClickable(false)
        }

    }

    private fun captureClickEvent(clickableSpanEvent: CoachMarkText?) {
        // A null event leaves the previous id and text in place, so later calls act on the last
        // span.
        if (clickableSpanEvent != null) {
            currentSpanId = clickableSpanEvent.title
            currentSpanText = clickableSpanEvent.subtitle
        }
    }

    /**
     * For each non-empty id, the answered flag is true when the feedback has userIndex other than
     * -1 or isAnswered set; otherwise it is true only for a non-empty userResponse. An id with no
     * entry is judged from a fresh FeedBack(). A null or empty map marks every id false. For
     * example, with ids [a, b] and only a having userIndex 2, a becomes true.
     */
    private fun syncAnsweredState(quizFeedBackHashMap: HashMap<String, FeedBack>?, interactiveIds: List<String?>?) {
        if (interactiveIds != null && interactiveIds.isNotEmpty()) {
            for (id in interactiveIds) {
                if (!TextUtils.isEmpty(id)) {

                    val feedBack = quizFeedBackHashMap?.get(id) ?: FeedBack()

                    if (quizFeedBackHashMap != null && quizFeedBackHashMap.size > 0) {
                        if (feedBack.userIndex != -1 || feedBack.isAnswered) {
                            fibData.answeredQuestionsMap[id!!] = true
                        } else {
                            fibData.answeredQuestionsMap[id!!] = !TextUtils.isEmpty(feedBack.userResponse) || feedBack.isAnswered
                        }
                    } else {
                        fibData.answeredQuestionsMap[id!!] = false
                    }
                }
            }
        }
    }

    /**
     * The span counts as answered when the choice is non-null and has a non-empty type. listener
     * and updateListener must both be set, because the !! calls throw otherwise.
     */
    fun onChoiceSelected(choice: TdxChoice?, index: Int, clickableSpanEvent: CoachMarkText) {
        captureClickEvent(clickableSpanEvent)
        currentSpanId?.let {
            fibData.answeredQuestionsMap[it] = choice != null && !TextUtils.isEmpty(choice.type)
        }

        // A choice is saved as a draft with empty text, keyed by the current span id.
        listener!!.saveDraft(index, "", currentSpanId, fibData.answeredQuestionsMap, cardPositionData)

        buildSpanText()

        fibData.statement = tdxSpanBuilder
        val rendered = tdxSpanBuilder.build()
        AssessmentContentRenderer.applyStickerColorFilter(rendered, context)
        contentView.text = rendered

        updateListener!!.notifyChanged()
    }

    /**
     * The span counts as answered only when both the label and the latex are non-empty. The label
     * is saved as the answer text and the latex as the extra value.
     */
    fun onEquationAnswered(eqLabel: String, latex: String, clickableSpanEvent: CoachMarkText) {
        captureClickEvent(clickableSpanEvent)
        currentSpanId?.let {
            if (TextUtils.isEmpty(latex) || TextUtils.isEmpty(eqLabel)) {
                resources.getString(R.string.tdx_question_type_answer)
                fibData.answeredQuestionsMap[currentSpanId!!] = false
            } else {
                fibData.answeredQuestionsMap[currentSpanId!!] = true
            }

            listener!!.saveAnswer(-1, eqLabel, currentSpanId, fibData.answeredQuestionsMap, cardPositionData, latex)

            buildSpanText()

            fibData.statement = tdxSpanBuilder
        }

        // This runs outside the let, so with no span id the previous builder is rendered again,
        // without a rebuild or a save.
        val rendered = tdxSpanBuilder.build()
        AssessmentContentRenderer.applyStickerColorFilter(rendered, context)
        contentView.text = rendered

        updateListener!!.notifyChanged()
    }

    /**
     * Same flow as onEquationAnswered, except the entry is passed both as the answer text and as
     * the extra value.
     */
    fun onTextAnswered(textEntry: String, clickableSpanEvent: CoachMarkText) {

        captureClickEvent(clickableSpanEvent)
        currentSpanId?.let {
            if (TextUtils.isEmpty(textEntry)) {
                resources.getString(R.string.tdx_question_type_answer)
                fibData.answeredQuestionsMap[currentSpanId!!] = false
            } else {
                fibData.answeredQuestionsMap[currentSpanId!!] = true
            }

            listener!!.saveAnswer(-1, textEntry, currentSpanId, fibData.answeredQuestionsMap, cardPositionData, textEntry)

            buildSpanText()

            fibData.statement = tdxSpanBuilder
        }

        val rendered = tdxSpanBuilder.build()
        AssessmentContentRenderer.applyStickerColorFilter(rendered, context)
        contentView.text = rendered

        updateListener!!.notifyChanged()
    }

    /**
     * The order matters: listener and display item first, then the new data, then rendering, and
     * finally the answered flags are synced from the feedback map.
     */
    override fun bindAssessmentItem(displayItem: SingleDisplayItem, assessmentData: AssessmentData, assessmentCardItemUpdate: AssessmentCardItemUpdate) {
        updateListener = assessmentCardItemUpdate
        this.displayItem = displayItem
        this.fibData = assessmentData as FibFrData
        renderText()

        syncAnsweredState(fibData.quizFeedBackHashMap, fibData.interactiveIds)
    }

    /**
     * Each non-null feedback entry adds one input keyed by its interaction id. An inline choice
     * with an index other than -1 sets selectedIndex, and a text entry with a non-empty response
     * sets userResponse. Other entries are added with empty input data and no type. processedItems
     * is 3 for a choice and 2 for a text entry, and -1 if neither matched. When both kinds occur,
     * the HashMap's key order decides which value is reported to onSizeChanged.
     */
    override fun createAnswer(assessmentData: AssessmentData): AnswerData {
        val list = arrayListOf<CheckAnswerRequest.Inputs>()
        // Building an answer always marks the display item as attempted.
        displayItem.isAttempted = true
        var processedItems = -1

        val map = fibData.quizFeedBackHashMap

        val ans = AnswerData()
        if (map != null) {
            for (key in map.keys) {
                val interaction = map[key]
                if (interaction != null) {
                    val inputs = CheckAnswerRequest.Inputs()
                    val inputData = CheckAnswerRequest.InputData()
                    inputs.id = key
                    val index = interaction.userIndex
                    val response = interaction.userResponse
                    if ("inlineChoiceInteraction" == interaction.questionType && -1 != index) {
                        inputData.selectedIndex = index
                        inputs.type = "inlineChoiceInteraction"
                        processedItems = 3
                    }
                    if ("textEntryInteraction" == interaction.questionType && !TextUtils.isEmpty(response)) {
                        inputData.userResponse = response
                        inputs.type = "textEntryInteraction"
                        processedItems = 2
                    }
                    inputs.inputData = inputData
                    list.add(inputs)
                }
            }
        }
        ans.answerList = list
        if (listener != null) {
            listener!!.onSizeChanged(cardPositionData.cardPosition, processedItems)
        }
        return ans
    }

    /**
     * Ids are walked in order. Each graded entry, one with a correctAnswer, sets
     * isAnsweredCorrect, and the walk stops at the first incorrect one. For example, with ids [a,
     * b, c], where a is correct and b is wrong, the result is false and c is not visited. With no
     * graded entries the flag is left unchanged. Ungraded ids not yet in answeredQuestionsMap get
     * false.
     */
    override fun getAssessment(): AssessmentData {
        val quizFeedBackHashMap = fibData.quizFeedBackHashMap

        val interactiveIds = fibData.interactiveIds
        if (interactiveIds != null && interactiveIds.isNotEmpty()) {
            for (id in interactiveIds) {
                if (!TextUtils.isEmpty(id) && quizFeedBackHashMap != null) {
                    val interaction: FeedBack? = quizFeedBackHashMap[id]
                    if (interaction != null) {
                        if (!TextUtils.isEmpty(interaction.correctAnswer)) {
                            val correct: Boolean = interaction.isCorrect
                            fibData.isAnsweredCorrect = correct
                            if (!correct) {
                                break
                            }
                        } else if (!fibData.answeredQuestionsMap.containsKey(id)) {
                            fibData.answeredQuestionsMap[id] = false
                        }
                    }
                } else {
                    // An empty id or a missing feedback map marks the id false.
                    fibData.answeredQuestionsMap[id] = false
                }
            }
        }

        return fibData
    }

    /**
     * Only the click event is taken from the given data; fibData itself is kept.
     */
    override fun setAssessment(assessmentData: AssessmentData) {
        fibData.clickableSpanEvent = assessmentData.clickableSpanEvent
    }

    /**
     * Re-renders from the current fibData and leaves the answered flags as they are.
     */
    override fun reset() {
        renderText()
    }


    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    override fun setCardPosition(cardPosition: CardPositionData) {
        this.cardPositionData = cardPosition
    }

    override fun setPlatformType(platformType: PlanType?) { }

    /**
     * Read as the review mode on the next span build.
     */
    fun setEmbeddedQuiz(embedded: Boolean) {
        this.embedded = embedded
    }




    /**
     * Set by setOnItemListener. The answer callbacks dereference it with !!.
     */
    private var listener: AssessmentCallbacks? = null

    override fun setOnItemListener(onAssessmentItemsListener: AssessmentCallbacks) {
        listener = onAssessmentItemsListener
    }

}
