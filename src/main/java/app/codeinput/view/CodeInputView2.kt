/*
 * Shows one code-input or code-compile question inside a card and keeps the user's edits in the
 * bound CodeInputData. bindAssessmentItem stores the display item and data, registers this view as
 * the editor and compile listener on the MediaView, and copies the editor's isSimple and inputType
 * into the data. It then calls refreshState, which picks the text the editor shows and whether it
 * is editable, then renders the question. Edits come back through onUpdate into
 * userResponseHashMap, and createAnswer turns that map into a compile or input request. Compile
 * results and completion arrive through onEvent and onDone, which need setOnItemListener to have
 * been called first.
 */
package app.codeinput.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import app.assessment2.PlanType
import app.assessment2.ThemeSettings
import app.question.mapping.AssessmentContentRenderer
import app.question.mapping.AssessmentFeedbackMapper
import app.ui.sorting.AssessmentCardItemUpdate
import app.ui.sorting.AssessmentController
import assessment.ui4.AssessmentItemView
import callbacks2.CodeCompileSubmissionListener
import callbacks2.ScoreCallback
import com.google.gson.JsonElement
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeInputRequestItem
import com.dratetia.assessment.common.view.AssessmentCallbacks
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.writing.view.MediaView
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class CodeInputView2 : FrameLayout,
    AssessmentController,
    AssessmentItemView.AssessmentItemHost,
    ScoreCallback,
    CodeCompileSubmissionListener {

    /**
     * Assigned once in the constructor from the inflated layout. All editor data is pushed to the
     * screen through this view's renderDataList.
     */
    private val mediaView: MediaView
    /**
     * Set by bindAssessmentItem. onDone may replace it with the last CodeInputData found in the
     * display item's list, so later onUpdate and createAnswer calls use that one.
     */
    private lateinit var codeInputData: CodeInputData
    private lateinit var displayItem: SingleDisplayItem
    private var assessmentCardItemUpdate: AssessmentCardItemUpdate? = null
    private lateinit var cardPositionData: CardPositionData
    private lateinit var onAssessmentItemsListener: AssessmentCallbacks
    /**
     * Copied into the matching editor data only when applyEditorState runs. Set it before
     * bindAssessmentItem, or call reset afterwards, for it to take effect.
     */
    private var platformType: PlanType? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) :
            super(
                context, attrs, defStyleAttr, defStyleRes
            ) {
        // Inflating through a wrapper styled for the current assessment theme makes the layout's
        // themed attributes resolve to that theme rather than the host's.
        val themedContext = ThemeContextWrapper(
            context, AssessmentContentRenderer.getAssessmentStyle(
                ThemeSettings.instance.currentTheme
            )
        )
        val view = inflate(themedContext, R.layout.root_code_view, this)
        mediaView = view.findViewById(R.id.assessment_media_view)
    }

    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    /**
     * Picks the editor content and editability from the display state, then renders. Answered
     * items are always locked. An item that is attempted but not answered stays editable unless it
     * belongs to a previous attempt. A fresh item is editable and shows any saved response.
     */
    private fun refreshState() {

        val userResponse: List<String>?

        if (displayItem.isAnswered) {

            // A simple item answered wrong shows the correct answer while the feedback switch is
            // checked, and the user's own lines otherwise.
            userResponse = if (codeInputData.isSimple && !codeInputData.isAnsweredCorrect) {

                if (codeInputData.isFeedbackSwitchChecked) {

                    codeInputData.correctAnswerHashMap?.get(codeInputData.id)

                } else {

                    codeInputData.userResponseHashMap?.get(codeInputData.id)

                }

            } else {

                // This branch covers every other answered case and shows the correct answer. The
                // exception is an item answered correctly whose correct answer is missing or
                // empty: it falls back to the user's lines, so the editor is not left blank.
                codeInputData.correctAnswerHashMap?.get(codeInputData.id).let {

                    if (
                        codeInputData.isAnsweredCorrect
                        && (it == null || it.isEmpty())
                    ) {

                        codeInputData.userResponseHashMap?.get(codeInputData.id)

                    } else {

                        it

                    }

                }

            }

            applyEditorState(false, userResponse)

        } else if (displayItem.isAttempted) {

            val isEditable = !displayItem.isPreviousAttemptQuestion
            val userResponse = codeInputData.userResponseHashMap?.get(codeInputData.id)
            applyEditorState(isEditable, userResponse)

        } else {

            val userResponse = codeInputData.userResponseHashMap?.get(codeInputData.id)
            applyEditorState(true, userResponse)
            if (codeInputData.inputType
                    .equals("codeCompile")
                && userResponse.orEmpty().all { it.isBlank() }
            ) {
                applyEditorState(true, null)
            }

        }
        // Runs after the editor data has been updated so the render reflects the new state.
        mediaView.renderDataList(codeInputData.questionData, false)
    }

    /**
     * Finds each entry typed codeInputEditor (case-insensitive) whose editorId equals this item's
     * id, and copies its isSimple and inputType onto the data. It must run before refreshState,
     * which branches on both values.
     */
    private fun applyEditorSettings() {

        codeInputData.questionData?.let { dataList ->

            for (i in dataList.indices) {

                val viewData = dataList[i]

                viewData.type?.let { type ->

                    if (
                        "codeInputEditor".equals(
                            type,
                            true
                        )
                    ) {

                        val codeData = viewData.codeInputEditorViewData

                        if (codeInputData.id.equals(codeData.editorId)) {

                            codeInputData.isSimple = codeData.isSimple
                            codeInputData.inputType = codeData.inputType


                        }

                    }

                }

            }

        }

    }

    private fun applyEditorState(isEditable: Boolean, userResponse: List<String>?) {
        codeInputData.questionData?.let { dataList ->
            for (i in dataList.indices) {
                val viewData = dataList[i]
                viewData.type?.let { type ->
                    if ("codeInputEditor".equals(type, true)) {
                        val codeData: CodeInputEditorViewData = viewData.codeInputEditorViewData
                        if (codeInputData.id.equals(codeData.editorId)) {
                            platformType?.let {
                                codeData.platformType = it
                            }
                            codeData.isEditable = isEditable
                            if (userResponse == null) {
                                if (codeInputData.inputType.equals(
                                        "codeCompile"
                                    )
                                ) {
                                    codeData.userInput = codeData.initialCode
                                } else {
                                    codeData.userInput = userResponse
                                }
                            } else {
                                codeData.userInput = userResponse
                            }
                            codeData.isAnsweredCorrect = codeInputData.isAnsweredCorrect
                            codeData.showCorrectAnswer = codeInputData.isFeedbackSwitchChecked
                        }
                    }
                }
            }
        }
    }

    /**
     * A null result is ignored. Otherwise the mapper applies the compile response to the display
     * item before the listener is told to refresh.
     */
    override fun onEvent(type: String, res: JsonElement?, url: String?) {
        res?.let {
            AssessmentFeedbackMapper.applyCodeCompileResponse(
                displayItem,
                it, type, url
            )
            onAssessmentItemsListener.onHintRequested()
        }
    }

    override fun onDone() {

        displayItem.assessmentDataList?.let { dataList ->

            if (dataList.isNotEmpty() && dataList.size > 0) {

                for (i in dataList.indices) {

                    if (dataList[i] is CodeInputData) {

                        // The loop keeps overwriting, so the last CodeInputData in the list
                        // becomes the bound data.
                        codeInputData = dataList[i] as CodeInputData

                    }

                }

                codeInputData.let { input ->

                    val id = input.id
                    val feedBack = FeedBack()
                    val feedBackMap: MutableMap<String, FeedBack>? =
                        input.quizFeedBackHashMap

                    // Nothing is stored when the id is null or the item has no feedback map.
                    id?.let {
                        feedBackMap?.set(it, feedBack)

                        feedBack.questionType = "codeCompile"

                        feedBack.compilerFeedback = SpannableStringBuilder()

                        feedBack.codeCompileRunStatus = "hide"

                        feedBackMap?.set(it, feedBack)
                    }

                }

            }

        }

        onAssessmentItemsListener.onHintRequested()

    }

    /**
     * Called by the editor on every change. The response map is created on first use so edits can
     * be recorded. The entered flag follows whether the text is empty.
     */
    override fun onUpdate(
        editorId: String, s: String, answer: String
    ) {
        if (codeInputData.userResponseHashMap == null) {
            codeInputData.userResponseHashMap = HashMap()
        }

        if (TextUtils.isEmpty(s))
            codeInputData.isCodeInputEntered = false
        else
            codeInputData.isCodeInputEntered = true

        // Once the item is answered, the stored lines no longer change, although the change flag
        // and the card update below still run.
        if (!displayItem.isAnswered) {

            codeInputData.userResponseHashMap?.let { userResponseHashMap ->

                s?.let {

                    // Lines are stored split on newline; for example "a\nb" becomes ["a", "b"].
                    userResponseHashMap[editorId] = it.split("\n")

                }

            }

        }

        try {
            // Compares the list's string form, for example "[a, b]", with answer. Any difference
            // marks the attempt as changed; a match leaves the flag as it was.
            if (s?.split("\n").toString() != answer) {
                displayItem.isAttemptChanged = true
            }
        } catch (e: Exception) {
            displayItem.isAttemptChanged = false
        }

        // Lets the card react to the edit, for example to refresh its submit state.
        assessmentCardItemUpdate?.onUpdate()
    }

    /**
     * The order matters: the data must be stored and the callbacks registered before
     * applyEditorSettings, which in turn must set isSimple and inputType before refreshState reads
     * them.
     */
    override fun bindAssessmentItem(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: AssessmentCardItemUpdate
    ) {
        this.displayItem = displayItem
        this.codeInputData = assessmentData as CodeInputData
        this.assessmentCardItemUpdate = assessmentCardItemUpdate

        mediaView.setCodeInputEditorCallback(this)
        mediaView.setCodeCompileSubmissionListener(this)

        applyEditorSettings();



        refreshState()
    }

    override fun createAnswer(assessmentData: AssessmentData): AnswerData {
        val answerData = AnswerData()

        if (assessmentData is CodeInputData) {
            val inputType = assessmentData.inputType

            if (inputType.equals("codeCompile")) {
                val codeCompileRequestItem = CodeCompileRequestItem()
                val inputUserResponse = codeInputData.userResponseHashMap

                inputUserResponse?.let {
                    for ((key, value) in it) {
                        // Each map entry overwrites the same single item, so it ends up holding
                        // the entry iterated last.
                        codeCompileRequestItem.id = key
                        codeCompileRequestItem.type = "codeCompile"
                        codeCompileRequestItem.code = value
                    }
                }

                answerData.codeCompileRequestItem = codeCompileRequestItem

            } else {
                val codeInputRequestItem = CodeInputRequestItem()
                val codeInputs: ArrayList<CodeInputRequestItem.CodeInputContentItem> =
                    ArrayList()

                val inputUserResponse = codeInputData.userResponseHashMap

                inputUserResponse?.let {
                    // Each editor id in the map becomes one content item carrying its lines.
                    for ((key, value) in it) {
                        val codeInputContentItem = CodeInputRequestItem.CodeInputContentItem()
                        codeInputContentItem.id = key
                        codeInputContentItem.type = "codeInput"
                        codeInputContentItem.userResponse = value
                        codeInputs.add(codeInputContentItem)
                    }
                }

                codeInputRequestItem.codeInputContentItems = codeInputs
                answerData.codeInputRequestItem = codeInputRequestItem
            }

        }

        return answerData
    }

    override fun onLoad() {
        assessmentCardItemUpdate?.onLoad()
    }

    override fun getAssessment(): AssessmentData {
        return AssessmentData()
    }

    override fun setAssessment(assessmentData: AssessmentData) {

    }

    /**
     * Rebuilds the editor state from the stored data and renders again.
     */
    override fun reset() {
        refreshState()
    }

    override fun setOnItemListener(onAssessmentItemsListener: AssessmentCallbacks) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun setPlatformType(platformType: PlanType?) {
        this.platformType = platformType
    }


}
