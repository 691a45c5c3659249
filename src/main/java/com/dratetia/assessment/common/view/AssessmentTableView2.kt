package com.dratetia.assessment.common.view

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import com.dratetia.assessment.R
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex
import app.ui.sorting.AssessmentCardItemUpdate
import app.ui.sorting.AssessmentController
import app.assessment2.MathBitmaps
import app.assessment2.PlanType
import app.assessment2.SpanTextBuilder
import assessment.ui4.AssessmentItemView
import java.util.Calendar

class AssessmentTableView2 constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AssessmentController, AssessmentItemView.AssessmentItemHost {

    /**
     *
     * The table view that shows the table data
     */
    lateinit var baseTableView: TableContract

    /**
     *
     *Listener for the assessment item events
     */
    private lateinit var onAssessmentItemsListener: AssessmentCallbacks

    /**
     *
     *Card item update callback passed in when the item is bound
     */
    private lateinit var cardItemUpdate: AssessmentCardItemUpdate

    /**
     *
     * Returns the assessment data [AssessmentData] of type [TableData]
     */
    private lateinit var tableData: TableData

    /**
     *
     * Returns the question item [SingleDisplayItem]
     */
    private lateinit var tableQuestion: SingleDisplayItem

    /**
     *
     * Returns the card position [CardPositionData]
     */
    private lateinit var cardPositionData: CardPositionData

    /**
     *
     *  Last touch time
     */
    private var lastTouchTime: Long = 0L

    /**
     *
     *  Map to store input data for  [InteractionData]
     */
    private lateinit var dataMapper: HashMap<String, InteractionData>

    init {
        View.inflate(context, R.layout.card_table, this)
    }

    private fun newNullList(size: Int): List<Any?> {
        return ArrayList<Any?>(size).apply { for (i in 0 until size) add(null) }
    }

    private fun newNullTable(size: Int): List<List<Any?>?> {
        return ArrayList<List<Any?>?>(size).apply { for (i in 0 until size) add(null) }
    }

    /**
     *
     * Check if the touch was inside the bounds of the given view
     *
     * @param event MotionEvent
     * @param view base view
     * @return Boolean
     */
    private fun isTouchInView(event: MotionEvent, view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val viewX = location[0]
        val viewY = location[1]

        // Strict comparisons leave the exact edge pixels outside. rawX and rawY are screen
        // coordinates, matching getLocationOnScreen.
        val touchWasWithinXRegion = event.rawX > viewX && event.rawX < viewX + view.width
        val touchWasWithinYRegion = event.rawY > viewY && event.rawY < viewY + view.height

        return touchWasWithinXRegion && touchWasWithinYRegion
    }

    /**
     *
     * Returns the answer of accounting table based on the input data added to map
     *
     * @return AnswerData
     */
    private fun getAnswerListForAccountTable(): AnswerData {
        val answerData = AnswerData()
        val inputList = mutableListOf<AccountTableCheckAnswerRequest.Inputs>()

        val idGrpMap = hashMapOf<String, AccountTableCheckAnswerRequest.AnswerInput>()

        dataMapper.keys.forEach { i ->
            val mapperId = Integer.valueOf(i)
            val inputData = dataMapper[i] //get the same data which was added
            // Each key in dataMapper is a decimal index into tableData.tableIndexList, so a
            // non-numeric key throws NumberFormatException and an entry that is not a TableIndex
            // throws ClassCastException.
            val index = tableData.tableIndexList[mapperId] as TableIndex  //maps to the same index as the one created

            //using the table id as the key, group by table
            val answerInput = idGrpMap[index.tableId]

            // Entries are grouped by tableId. The first entry seen for a table fixes that group's
            // rowCount and columnCount, and later entries only append.
            if (null == answerInput) { // 1st time other tables are added
                idGrpMap[index.tableId] = AccountTableCheckAnswerRequest.AnswerInput().apply {
                    this.id = index.tableId
                    this.rowCount = index.rowCount
                    this.columnCount = index.columnCount
                    this.answerList = mutableListOf<InteractionData?>().apply {
                        add(inputData)
                    }
                    this.tableIndexList = mutableListOf<TableIndex>().apply {
                        add(index)
                    }
                }
            } else { //add the remaining data items to the answer input and key it to its table index
                // tableIndexList and answerList always grow together, so position n in one matches
                // position n in the other.
                answerInput.apply{
                    this.tableIndexList.add(index)
                    this.answerList.add(inputData)
                }
            }
        }

        idGrpMap.keys.forEach { i ->
            // run through each answer input list per table id
            idGrpMap[i]?.let { ai ->
                //initialize an empty table
                val listTable = newNullTable(ai.rowCount)

                for (x in 0 until ai.rowCount) {
                    (listTable as ArrayList<List<Any?>?>)[x] = newNullList(ai.columnCount)
                }

                val inputs = AccountTableCheckAnswerRequest.Inputs()
                var grpCount = 0
                ai.answerList.forEach { data ->
                    val indx = ai.tableIndexList[grpCount++] //thru table index list, get the associated answer item as added above
                    val type = data.type

                    val map: HashMap<String, Any?>? = hashMapOf()

                    when {
                        "inputlist".equals(type, ignoreCase = true) -> {
                            map?.put("responseItem", data.selectedChoicePosition)
                        }
                        "inputfield".equals(type, ignoreCase = true) -> {
                            map?.put("userResponse", data.userEnteredEqLabel.toString())
                        }
                        "textinput".equals(type, ignoreCase = true) -> {
                            map?.put("userResponse_textInput", data.userEnteredEqLabel.toString())
                        }
                    }
                    (listTable[indx.rowIndex] as ArrayList<Any?>)[indx.columnIndex] = if (map?.isEmpty() == true) null else map
                }

                // Every group's Inputs gets the group's own tableId.
                inputs.id = ai.id
                inputs.inputData = listTable
                inputList.add(inputs)
            }
        }

        answerData.accountTableAnswerList = inputList
        // Building the answer also reports the page to the listener, so each call has this side
        // effect.
        onAssessmentItemsListener.onPageSelected(cardPositionData.cardPosition)

        return answerData
    }

    /**
     *
     * Returns the answer of rich table based on the input data added to map
     *
     * @return AnswerData
     */
    private fun getAnswerListForRichTable(): AnswerData {
        val answerData = AnswerData()
        val inputList = mutableListOf<CheckAnswerRequest.Inputs>()

        // inputs ends up holding the last entry created. It stays null only when every mapped
        // value was null.
        var inputs: CheckAnswerRequest.Inputs? = null
        dataMapper.keys.forEach { i ->
            //get the same data which was added
            val inputData = dataMapper[i]
            if (null != inputData) {
                inputs = CheckAnswerRequest.Inputs()
                val id = i
                val inData = CheckAnswerRequest.InputData()
                inputs?.id = id

                val type = inputData.type
                if ("textentryinteraction".equals(type, ignoreCase = true)) {
                    // Empty text leaves userResponse unset rather than sending an empty string.
                    if (!TextUtils.isEmpty(inputData.userEnteredEqLabel)) {
                        inData.userResponse = inputData.userEnteredEqLabel
                    }
                }

                val choice = inputData.choice
                if ("inlinechoiceinteraction".equals(type, ignoreCase = true)) {
                    // selectedIndex is sent only when a choice object exists, even though the
                    // position is read from the same entry.
                    if (null != choice) {
                        inData.selectedIndex = inputData.selectedChoicePosition
                    }
                }

                inputs?.inputData = inData
                inputs?.type = type

                inputList.add(inputs!!)
            }
        }

        // With no non-null entries, the returned AnswerData has no answer list or card position,
        // and progress is not reported.
        inputs?.let {
            answerData.cardPositionData = cardPositionData
            answerData.answerList = inputList
            onAssessmentItemsListener.setProgress(cardPositionData.cardPosition)
        }

        return answerData
    }

    /**
     * Render the base data view
     *
     * @param view baseView
     */
    fun showView(view: View) {
        removeAllViewsInLayout()
        addView(view)
    }

    /**
     * Set the input data
     *
     * @param interactionData map
     */
    @Throws(ArrayIndexOutOfBoundsException::class)
    fun setInteractionData(interactionData: HashMap<String, InteractionData>?) {
        // A null or empty argument keeps the current dataMapper, so bindAssessmentItem or
        // setAssessment must have set it before this runs. Otherwise the lateinit read throws. A
        // non-empty map is copied, so later changes to the caller's map are not seen.
        if (!interactionData.isNullOrEmpty()) {
            dataMapper = HashMap(interactionData)
        }
        baseTableView.setInteractions(dataMapper)
    }

    /**
     *
     * Binds the question and its table data to this view
     *
     * @param displayItem question item
     * @param assessmentData table data
     * @param assessmentCardItemUpdate card item update callback
     */
    override fun bindAssessmentItem(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: AssessmentCardItemUpdate
    ) {
        // This also removes the layout inflated in init, so the bound table becomes the only
        // child.
        removeAllViewsInLayout()
        tableQuestion = displayItem
        // Challenging questions are marked answered at bind time, which also stops the tap in
        // onInterceptTouchEvent from opening the single-item view.
        if (tableQuestion.isChallengingQuestion) {
            displayItem.isAnswered = true
            assessmentData.isAnswered = true
        }

        if (assessmentData is TableData) {
            tableData = assessmentData
            val outputView: TableContract
            val view: ScrollView
            // Both table classes must be ScrollViews that implement TableContract, because the
            // same object is used as both.
            if (tableData.isAccountingTable) {
                outputView = AssessmentTableView(context)
                view = outputView as AssessmentTableView
            } else {
                outputView = TableView(context)
                view = outputView as TableView
            }

            baseTableView = outputView
            addView(view)

            // The copy keeps edits made in the table from writing into tableData.dataMapper.
            dataMapper = if (null != tableData.dataMapper) {
                HashMap(tableData.dataMapper)
            } else {
                HashMap()
            }
            baseTableView.loadTable(tableData, dataMapper)
        }
        cardItemUpdate = assessmentCardItemUpdate
    }

    /**
     * Creates the answer from the entered table data
     *
     * @param assessmentData assessmentData
     * @return AnswerData
     */
    override fun createAnswer(assessmentData: AssessmentData): AnswerData {
        // tableData is lateinit, so this needs a prior bind with TableData.
        return if (tableData.isAccountingTable) {
            getAnswerListForAccountTable()
        } else {
            getAnswerListForRichTable()
        }
    }

    override fun setPlatformType(planType: PlanType?) {

    }

    /**
     * Updates the table with the given assessment data
     *
     * @param assessmentData the model assessmentData
     */
    override fun setAssessment(assessmentData: AssessmentData) {
        if (assessmentData is TableData) {
            // Unlike bind, this keeps the model's own map when that map is empty.
            // setInteractionData copies it only when it has entries.
            dataMapper = assessmentData.dataMapper
            onAssessmentItemsListener.showTable(assessmentData, cardPositionData)
            setInteractionData(dataMapper)
        }
    }

    /**
     * Sets the card position
     *
     * @param cardPositionData [CardPositionData]
     */
    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    /**
     * Returns the card position
     */
    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    /**
     * Set the assessment listener
     *
     * @param onAssessmentItemsListener assessmentListener
     */
    override fun setOnItemListener(onAssessmentItemsListener: AssessmentCallbacks) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun reset() {

    }

    override fun getAssessment(): AssessmentData {
        return tableData
    }

    /**
     * A press that ends within 2000 ms of ACTION_DOWN, inside this view, on an unanswered table
     * that is not showing the next entry, is taken over to open the single-item view. In every
     * other case the touch goes on to the children.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchTime = Calendar.getInstance().timeInMillis
            }
            MotionEvent.ACTION_UP -> {
                if (Calendar.getInstance().timeInMillis - lastTouchTime < 2000) {
                    if (isTouchInView(motionEvent, this) && !tableData.isAnswered && !tableData.isShowNextEntry) {
                        onAssessmentItemsListener.showSingleItemWithAnswers(
                            tableQuestion,
                            cardPositionData.cardPosition,
                            cardPositionData.viewPosition,
                            dataMapper
                        )
                        // Returning true here sends ACTION_CANCEL to the child that had the touch,
                        // so the tap does not also reach the table cell.
                        return true //intercept the touch
                    }
                }
            }
        }
        return false
    }

    companion object {
        @JvmStatic
        fun createSpannable(
            context: Context,
            expr: String?,
            width: Int,
            format: Int
        ): SpannableStringBuilder {
            return buildSpannable(context, expr, width, format)
        }

        @JvmStatic
        fun createSpannableWithFlag(
            context: Context,
            expr: String?,
            width: Int,
            format: Int,
            adjustWidth: Boolean
        ): SpannableStringBuilder {
            return buildSpannable(context, expr, width, format, adjustWidth)
        }

        /**
         * Builds styled text from the split expression pieces and their character styles
         */
        fun buildSpannable(
            context: Context,
            expr: String?,
            width: Int,
            format: Int,
            adjustWidth: Boolean = false,
            preserveSpaceInMathPlainText: Boolean = false,
            overrideFontSize: Boolean = false
        ): SpannableStringBuilder {
            val expressionPosition = ArrayList<Bitmap>()

            val exprMap = MathBitmaps.splitLatexIntoBitmaps(
                context,
                expr,
                format,
                expressionPosition,
                preserveSpaceInMathPlainText,
                preserveFontSize = true,
                overrideAlignRight = adjustWidth,
                maxWidth = if (overrideFontSize) width else width - 70
            )

            val finalMap =
                MathBitmaps.createBitmapItems(
                    context,
                    expressionPosition
                )

            val builder = SpanTextBuilder()
            // The loop runs over finalMap, so exprMap needs at least as many entries. Each
            // finalMap item must be a CharacterStyle or the cast throws.
            finalMap.indices.forEach { i ->
                builder.appendText(
                    exprMap[i],
                    finalMap[i] as CharacterStyle
                )
            }

            return builder.build()
        }
    }
}
