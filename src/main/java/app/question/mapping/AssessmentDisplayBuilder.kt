package app.question.mapping

import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionItem
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionState
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.table.McqContent
import com.dratetia.assessment.citeassessment.model.table.SDGraphContent
import com.dratetia.assessment.citeassessment.model.table.XYCursorContent
import com.dratetia.assessment.models.Choice
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.google.gson.Gson
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.ImageContent
import com.dratetia.assessment.citeassessment.model.table.MathMLContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.TextBlockContent
import com.dratetia.assessment.citeassessment.model.table.TextContent
import com.dratetia.assessment.citeassessment.model.table.AccountTableContent
import com.dratetia.assessment.citeassessment.model.table.TableContent
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TextData

/**
 * Builds the display data of CITE assessments from their content (the CITE counterpart of
 * QuestionDisplayMapper, which reads PUF content).
 */
object AssessmentDisplayBuilder {

    /**
     * The content as a flat list of text data, in source order: text (its text, else its value),
     * math (its source), images (source, caption and size); paragraphs and text blocks are entered
     * at any depth. Other content types, and text that is empty, add nothing.
     */
    @JvmStatic
    fun buildTextData(contents: List<CiteContent>): List<TextData> {
        val textDataList = ArrayList<TextData>()
        collectTextData(contents, textDataList)
        return textDataList
    }

    /**
     * The text of the content appended to the given builder (a new one when null): texts, math
     * sources and image captions in source order, paragraphs and text blocks entered at any depth.
     */
    @JvmStatic
    fun parseQuestionContent(
        contents: List<CiteContent>,
        builder: SpannableStringBuilder?
    ): SpannableStringBuilder {
        val text = builder ?: SpannableStringBuilder()
        for (textData in buildTextData(contents)) {
            val data = if ("image" == textData.type) textData.caption else textData.data
            if (!data.isNullOrEmpty()) text.append(data)
        }
        return text
    }

    /** The text of a statement or caption (see parseQuestionContent). */
    @JvmStatic
    fun buildStatementText(contents: List<CiteContent>): SpannableStringBuilder =
        parseQuestionContent(contents, null)

    /** The text of the content, or the given default text when the content has none. */
    @JvmStatic
    fun buildContentTextOrDefault(contents: List<CiteContent>, defaultText: CharSequence?): CharSequence {
        val text = parseQuestionContent(contents, null)
        return if (text.isEmpty() && defaultText != null) defaultText else text
    }

    /**
     * The text of the content appended to the given builder, or the default text when the content
     * has none.
     */
    @JvmStatic
    fun buildContentText(
        contents: List<CiteContent>,
        builder: SpannableStringBuilder?,
        defaultText: CharSequence?
    ): CharSequence {
        val start = builder?.length ?: 0
        val text = parseQuestionContent(contents, builder)
        return if (text.length == start && defaultText != null) text.append(defaultText) else text
    }

    /**
     * The display items of a CITE (pre-PUF) question response, built as QuestionDisplayMapper
     * builds those of a PUF response: the title, then each part's items in source order (a null
     * or empty partId keeps every part, otherwise the parts whose id starts with it). A null
     * response gives empty display items.
     */
    @JvmStatic
    @JvmOverloads
    fun buildDisplayItems(
        response: AssessmentQuestionsResponse?,
        isQuestionLearningAidsOpen: Boolean = false,
        isReview: Boolean = false,
        partId: String? = null
    ): DisplayItems {
        val displayItems = DisplayItems()
        if (response != null) displayItems.questionHelpItems = response.learningAids
        return populateDisplayItems(response, displayItems, isQuestionLearningAidsOpen, isReview, partId)
    }

    /**
     * Fills the caller's display items from the response (see buildDisplayItems), leaving its
     * question help items as they are. A null response leaves them unchanged.
     */
    @JvmStatic
    fun populateDisplayItems(
        response: AssessmentQuestionsResponse?,
        displayItems: DisplayItems,
        isQuestionLearningAidsOpen: Boolean,
        isReview: Boolean,
        partId: String?
    ): DisplayItems {
        if (response == null) return displayItems
        val displayItemList = ArrayList<SingleDisplayItem>()
        val state = response.state
        val assessmentItem = response.assessmentItem
        if (assessmentItem != null) {
            buildTitleItem(assessmentItem, response.settings, state)?.let { displayItemList.add(it) }
            var parts = assessmentItem.body?.parts
            if (parts != null) {
                if (!TextUtils.isEmpty(partId)) {
                    parts = parts.filter { it.id?.startsWith(partId.orEmpty()) == true }
                }
                for (part in parts) {
                    addPartItems(part.content, part.id, if (isReview) null else assessmentItem.state, displayItemList)
                }
            }
            displayItems.canMoveNext = QuestionDisplayMapper.hasCompletedPart(state)
        }
        QuestionDisplayMapper.applyItemSettings(displayItemList, response.settings)
        displayItems.displayItems = displayItemList
        if (isQuestionLearningAidsOpen) {
            QuestionDisplayMapper.applyPartState(displayItems, state)
        }
        displayItems.setQuestionHelp(isQuestionLearningAidsOpen)
        displayItems.tdxState = state?.status
        return displayItems
    }

    /** The text of the content, as the statement of a sample answer or a card. */
    @JvmStatic
    fun toSpannable(contents: List<CiteContent>): SpannableStringBuilder = parseQuestionContent(contents, null)

    /**
     * The title item: the display title's text (else the plain title), then ": " and the
     * instructions' text when there are any, with the response's points. No text, no item.
     */
    private fun buildTitleItem(item: AssessmentQuestionItem, settings: Settings?, state: State?): SingleDisplayItem? {
        val titleBuilder = SpannableStringBuilder()
        val displayTitle = item.displayTitle
        if (displayTitle != null) {
            for (title in displayTitle) title.content?.let { parseQuestionContent(it, titleBuilder) }
        } else if (!item.title.isNullOrEmpty()) {
            titleBuilder.append(item.title)
        }
        val instructions = item.instructions?.content?.let { parseQuestionContent(it, null) }
        if (!instructions.isNullOrEmpty()) {
            if (titleBuilder.isNotEmpty()) titleBuilder.append(": ")
            titleBuilder.append(instructions)
        }
        if (titleBuilder.isEmpty()) return null
        val titleData = AssessmentData()
        titleData.assessmentType = 0
        titleData.statement = titleBuilder
        val singleDisplayItem = SingleDisplayItem()
        singleDisplayItem.assessmentDataList.add(titleData)
        singleDisplayItem.grading = settings?.grading
        if (state != null) {
            singleDisplayItem.pointsEarned = if (state.pointsEarned >= 0f) state.pointsEarned else -1f
        }
        if (settings != null) {
            singleDisplayItem.points = if (settings.maxScore >= 0f) settings.maxScore.toInt() else -1
            singleDisplayItem.pointsAvailable = singleDisplayItem.points
        }
        return singleDisplayItem
    }

    /**
     * The items of one part: its plain content (text, paragraphs, images, math) as one statement,
     * followed in the same item by its question (multiple choice, graph); tables become items of
     * their own. A part whose question has no view here shows its statement only.
     */
    private fun addPartItems(
        contents: List<CiteContent>?,
        partId: String?,
        questionState: AssessmentQuestionState?,
        displayItemList: ArrayList<SingleDisplayItem>
    ) {
        contents ?: return
        val item = SingleDisplayItem()
        val statementContents = ArrayList<CiteContent>()
        for (content in contents) {
            when (content.type) {
                "multipleChoiceInteraction" -> item.assessmentDataList.add(
                    buildMcqData(content as McqContent, questionState, partId)
                )
                "sdGrapherInteraction", "xycursor" -> item.assessmentDataList.add(buildGraphData(content))
                "table", "accountingTableInteraction" -> buildTableDisplayData(content, partId, null)?.forEach { table ->
                    table.tableData.assessmentType = 7
                    displayItemList.add(SingleDisplayItem().apply { assessmentDataList.add(table.tableData) })
                }
                else -> statementContents.add(content)
            }
        }
        val statement = parseQuestionContent(statementContents, null)
        if (statement.isNotEmpty()) {
            val statementData = AssessmentData()
            statementData.assessmentType = 6
            statementData.statement = statement
            statementData.problemStatementComponents = ArrayList(buildTextData(statementContents))
            item.assessmentDataList.add(0, statementData)
        }
        if (item.assessmentDataList.isNotEmpty()) displayItemList.add(item)
    }

    /**
     * The choices of a multiple-choice content, each with the text of its content ("A. ", "B. " ...
     * before it for alpha labels). Choices named in the saved input of the question are selected.
     */
    private fun buildMcqData(content: McqContent, questionState: AssessmentQuestionState?, partId: String?): McqData {
        val questionId = content.id ?: partId
        val mcqData = McqData()
        mcqData.id = questionId
        mcqData.assessmentType = 1
        mcqData.maxChoices = content.maxChoices?.toIntOrNull() ?: 0
        val savedValue = questionState?.inputs
            ?.firstOrNull { it.id != null && it.id.equals(questionId, ignoreCase = true) }?.value
        val choices = ArrayList<Choice>()
        content.choices?.forEachIndexed { index, partsChoice: AssessmentQuestionsPartsChoices ->
            val choice = Choice()
            choice.id = if (!partsChoice.id.isNullOrEmpty()) partsChoice.id else "choice_$index"
            choice.setCiteQuestion(true)
            choice.choiceType = 6
            val text = SpannableStringBuilder()
            if (content.labelType?.startsWith("alpha") == true) text.append("${(65 + index).toChar()}. ")
            partsChoice.content?.let { parseQuestionContent(it, text) }
            choice.setVal(text)
            val selected = savedValue != null && savedValue.contains(choice.id)
            choice.setSelected(selected)
            choice.setCorrect(selected)
            choices.add(choice)
        }
        mcqData.choices = choices
        if (questionId != null) {
            mcqData.quizFeedBackMapper = hashMapOf(questionId to FeedBack())
        }
        return mcqData
    }

    /** The graph of an sd-graph (type 5) or xy-cursor (type 20) content, its settings as JSON. */
    private fun buildGraphData(content: CiteContent): GraphData {
        val graphData = GraphData()
        graphData.id = content.id
        graphData.type = content.type
        graphData.assessmentType = if ("xycursor" == content.type) 20 else 5
        graphData.sdGraphJson = Gson().toJson(content)
        graphData.graphId = when (content) {
            is XYCursorContent -> content.graphId
            is SDGraphContent -> content.graphID
            else -> null
        }
        return graphData
    }

    private fun collectTextData(contents: List<CiteContent>?, textDataList: MutableList<TextData>) {
        contents ?: return
        for (content in contents) {
            when (content) {
                is TextContent -> {
                    val text = if (!content.text.isNullOrEmpty()) content.text else content.value
                    if (!text.isNullOrEmpty()) textDataList.add(textData(content, text))
                }
                is MathMLContent -> {
                    if (!content.text.isNullOrEmpty()) textDataList.add(textData(content, content.text))
                }
                is ImageContent -> {
                    if (!content.src.isNullOrEmpty()) {
                        textDataList.add(textData(content, content.src).apply {
                            caption = content.txtCaption
                            width = content.width?.toIntOrNull() ?: 0
                            height = content.height?.toIntOrNull() ?: 0
                        })
                    }
                }
                is ParagraphContent -> collectTextData(content.content, textDataList)
                is TextBlockContent -> collectTextData(content.inlineContents, textDataList)
            }
        }
    }

    /** A table of CITE content as table data, with whether it stays on the line of the text before it. */
    class TableDisplayItem(val tableData: TableData, val keepOnSameLine: Boolean)

    /**
     * The table data of a CITE "table" or "accountingTableInteraction" content: its cells in row
     * order, each with the text of its content and its spans; account tables are marked as such.
     * The table is static (it holds no inputs). Other content gives null.
     */
    @JvmStatic
    fun buildTableDisplayData(content: CiteContent, partId: String?, tableId: String?): List<TableDisplayItem>? {
        val tableData = TableData()
        tableData.setStatic(true)
        tableData.setMapIds(ArrayList())
        tableData.setPartId(partId)
        tableData.id = tableId ?: content.id
        val cells = ArrayList<CellData>()
        val keepOnSameLine = when (content) {
            is TableContent -> {
                val rows = content.rows ?: return null
                for (row in rows) {
                    for (cell in row.cells) {
                        cells.add(CellData().apply {
                            type = "text"
                            data = cell.content?.let { buildStatementText(it).toString() } ?: ""
                            layoutSpan = cell.colSpan?.takeIf { it > 0 } ?: 1
                            rowSpan = cell.rowSpan?.takeIf { it > 0 } ?: 1
                        })
                    }
                }
                tableData.setRowCount(if (content.rowCount > 0) content.rowCount else rows.size)
                tableData.setColumnCount(if (content.colCount > 0) content.colCount else rows.maxOfOrNull { it.cells.size } ?: 0)
                content.keepOnSameLine
            }
            is AccountTableContent -> {
                val rows = content.rows ?: return null
                for (row in rows) {
                    for (cell in row) {
                        cells.add(CellData().apply {
                            type = "text"
                            data = cell.text ?: ""
                            isBold = cell.bold
                            isItalic = cell.italic
                            cell.align?.let { alignment = it }
                            layoutSpan = cell.colSpan?.takeIf { it > 0 } ?: 1
                            rowSpan = cell.rowSpan?.takeIf { it > 0 } ?: 1
                        })
                    }
                }
                tableData.setAccountingTable(true)
                tableData.setRowCount(rows.size)
                tableData.setColumnCount(content.columns?.size ?: rows.maxOfOrNull { it.size } ?: 0)
                content.keepOnSameLine
            }
            else -> return null
        }
        tableData.setCellDataList(cells)
        tableData.setKeepOnSameLine(keepOnSameLine)
        return listOf(TableDisplayItem(tableData, keepOnSameLine))
    }

    private fun textData(content: CiteContent, data: String): TextData = TextData().apply {
        type = content.type
        id = content.id
        this.data = data
    }
}
