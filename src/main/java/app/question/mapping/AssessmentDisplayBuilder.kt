package app.question.mapping

import android.text.SpannableStringBuilder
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
