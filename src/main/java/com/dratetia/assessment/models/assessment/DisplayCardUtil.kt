/*
 * Turns a list of TextData items into one vertical card layout, keeping the items in their
 * original order. Inline kinds (text, mathml, paragraph, popup, image, eqlabel, figure) and
 * unknown kinds are buffered, then merged into one QuizSpanTextView. Block kinds (table, account
 * table, xygraph, timeline) first flush that buffer and then add their own view, so text written
 * before a block shows above it. createTextView empties the shared buffer, and that is what makes
 * each flush happen once. The other public builders inflate separate full-screen graph and
 * choice-graph views.
 */
package com.dratetia.assessment.models.assessment

import android.annotation.SuppressLint
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentTableView
import com.dratetia.assessment.common.view.GraphView
import com.dratetia.assessment.common.view.TableContract
import com.dratetia.assessment.common.view.TableView
import com.dratetia.assessment.common.widget.QuizSpanTextView
import com.dratetia.assessment.common.widget.TimeLineView
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.tdxassessment.response.TextData
import app.question.mapping.AssessmentContentRenderer
import assessment.ui4.GraphChoiceAdapter
import java.util.Locale

object DisplayCardUtil {

    /**
     * Every type constant is compared with the item type lowercased using Locale.ROOT, so the
     * constants must stay lowercase; for example "MathML" only matches because it becomes
     * "mathml".
     */
    const val DISPLAY_TYPE_ACCOUNT_TABLE = "accounttable"
    private const val DISPLAY_TYPE_TEXT: String = "text"
    private const val DISPLAY_TYPE_MATH_ML: String = "mathml"
    private const val DISPLAY_TYPE_PARAGRAPH: String = "paragraph"
    private const val DISPLAY_TYPE_IMAGE: String = "image"
    private const val DISPLAY_TYPE_FIGURE: String = "figure"
    private const val DISPLAY_TYPE_EQLABEL: String = "eqlabel"
    private const val DISPLAY_TYPE_TABLE: String = "table"
    private const val DISPLAY_TYPE_XY_GRAPH: String = "xygraph"
    private const val DISPLAY_TYPE_POP_UP: String = "popup"
    private const val DISPLAY_TYPE_TIMELINE: String = "timeline"

    @JvmStatic
    fun buildDisplayView(context: Context, textDataList: List<TextData>): LinearLayout {
        val container = LinearLayout(context)
        // The themed context is used here only to resolve the card background colour, while the
        // child views get the plain context.
        val themedRenderContext = AssessmentContentRenderer.wrapWithReaderTheme(context)
        container.orientation = LinearLayout.VERTICAL
        container.setBackgroundColor(
            AssessmentContentRenderer.resolveThemeColor(
                themedRenderContext,
                R.attr.assessmentSummaryViewCardBackgroundColor
            )
        )

        // Holds the run of consecutive inline items that has not been rendered yet; createTextView
        // empties it each time it builds a view.
        val quizTextList = ArrayList<TextData>()
        for (textData in textDataList) {
            val type = textData.type.lowercase(Locale.ROOT)
            // when(true) tests each boolean branch in turn and takes the first that holds.
            when (true) {
                (type == DISPLAY_TYPE_TEXT || type == DISPLAY_TYPE_MATH_ML ||
                        type == DISPLAY_TYPE_PARAGRAPH || type == DISPLAY_TYPE_POP_UP ||
                        type == DISPLAY_TYPE_IMAGE || type == DISPLAY_TYPE_EQLABEL ||
                        type == DISPLAY_TYPE_FIGURE) -> {
                    quizTextList.add(textData)
                }

                (type == DISPLAY_TYPE_TABLE || type == DISPLAY_TYPE_ACCOUNT_TABLE) -> {
                    // Flush the pending inline text first so it appears above the table.
                    val quizTextFragView: QuizSpanTextView? = createTextView(context, quizTextList)
                    if (quizTextFragView != null) {
                        container.addView(quizTextFragView)
                    }
                    container.addView(createTableView(context, textData.getTableData()))
                }

                (type == DISPLAY_TYPE_XY_GRAPH) -> {
                    val quizTextFragView: QuizSpanTextView? = createTextView(context, quizTextList)
                    if (quizTextFragView != null) {
                        container.addView(quizTextFragView)
                    }
                    // A graph view is added only when the item carries data; with no data, just
                    // the flushed text is added.
                    if (textData.getData() != null) {
                        textData.getData()?.let { createGraphView(context, it) }
                            ?.let { container.addView(it) }
                    }
                }

                (type == DISPLAY_TYPE_TIMELINE) -> {
                    val quizTextFragView: QuizSpanTextView? = createTextView(context, quizTextList)
                    if (quizTextFragView != null) {
                        container.addView(quizTextFragView)
                    }
                    container.addView(
                        createTimeLineView(
                            context,
                            textData.getTimelineData() as Array<Array<String>>
                        )
                    )
                }

                else -> {
                    // Unknown types overwrite the caller's TextData in place with the
                    // not_supported message and are then shown as ordinary inline text, so an item
                    // of type "video" renders as that notice.
                    textData.data = context.getString(R.string.not_supported)
                    quizTextList.add(textData)
                }
            }
        }

        // Final flush: this renders the inline items after the last block, or all of them if there
        // was no block; with an empty input list the card has no children.
        val quizTextFragView: QuizSpanTextView? = createTextView(context, quizTextList)
        if (quizTextFragView != null) {
            container.addView(quizTextFragView)
        }

        return container
    }

    @JvmStatic
    @SuppressLint("InflateParams")
    fun createFullScreenGraphView(context: Context, content: String?) : View {
        // Inflated with a null root, so the root's layout_ attributes from XML are not applied and
        // the caller decides how to attach it.
        val layout = LayoutInflater.from(context).inflate(R.layout.view_graph_loader_modal, null)
        val graphWebView = layout.findViewById<GraphView>(R.id.graph_web_view)
        val progressBar = layout.findViewById<ProgressBar>(R.id.graph_load_progressbar)
        val mediaItem = MediaItem()
        // A null content leaves the MediaItem source at its default.
        content?.let {
            mediaItem.source = content
        }
        // Differs from createGraphView only in the layout resource, the null check on content and
        // this flag, which is true here and false there.
        graphWebView.loadMedia(mediaItem, true)
        // The spinner stays visible until the loaded callback hides it and reveals the graph.
        progressBar.visibility = View.VISIBLE
        graphWebView.setOnGraphLoadedListener {
            graphWebView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }
        graphWebView.isClickable = false
        layout.isClickable = false
        return layout
    }

    @JvmStatic
    @SuppressLint("InflateParams")
    private fun createGraphView(context: Context, content: String?) : View {
        val layout = LayoutInflater.from(context).inflate(R.layout.view_graph_loader, null)
        val graphWebView = layout.findViewById<GraphView>(R.id.graph_web_view)
        val progressBar = layout.findViewById<ProgressBar>(R.id.graph_load_progressbar)
        val mediaItem = MediaItem()
        mediaItem.source = content
        graphWebView.loadMedia(mediaItem, false)
        progressBar.visibility = View.VISIBLE
        graphWebView.setOnGraphLoadedListener {
            graphWebView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }
        graphWebView.isClickable = false
        layout.isClickable = false
        return layout
    }

    @JvmStatic
    @SuppressLint("InflateParams")
    fun createMCQChoiceFullScreenGraphView(context: Context, graphData: ArrayList<String>) : View {
        val layout = LayoutInflater.from(context).inflate(R.layout.view_mcq_choice_full_view_graph, null)

        val recyclerView = layout.findViewById<RecyclerView>(R.id.choiceRecyclerView)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val graphChoicesAdapter = GraphChoiceAdapter(context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = graphChoicesAdapter
        // The adapter is filled in full-graph mode and not in SD-graph mode, showing the graphs
        // side by side in a horizontal list.
        graphChoicesAdapter.setGraphData(graphData, isFullGraph = true, isSDGraph = false)

        layout.isClickable = false
        return layout
    }

    @JvmStatic
    fun createTableView(context: Context, tData: TableData?) : View?{
        var tableView : View? = null
        if (tData != null) {
            if (tData.isAccountingTable) {
                tableView = AssessmentTableView(context)
            } else {
                tableView = TableView(context)
            }
            // A negative outer width means no width is set. The computed maximum width W becomes
            // the table width, and a width mapper of three entries becomes [W, W, W].
            if (tData.getTableOuterWidth() < 0) {
                tData.tableWidth = AssessmentContentRenderer.computeMaxTableWidth(tData, tData.getTableWidth())
                // every column gets the computed table width
                for (index in tData.getWidthMapper().indices) {
                    tData.getWidthMapper()[index] = tData.getTableWidth()
                }
            }

            (tableView as TableContract).loadTable(tData, null)
            (tableView as TableContract).setHighlighted(true)
            tableView.isClickable = false
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The card_padding top margin separates the table from the view above it, and the
            // table is centred horizontally because its width wraps its content.
            layoutParams.topMargin =
                context.resources.getDimension(R.dimen.card_padding).toInt()
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            tableView.layoutParams = layoutParams
        }
        return tableView
    }

    @JvmStatic
    private fun createTextView(context: Context, quizTextList: MutableList<TextData>): QuizSpanTextView? {
        var tv: QuizSpanTextView? = null
        // Returns null for an empty buffer so callers can skip adding anything; this happens when
        // two blocks are adjacent.
        if (quizTextList.isNotEmpty()) {
            val themedRenderContext = AssessmentContentRenderer.wrapWithReaderTheme(context)
            // Built on the themed context so the theme colour attributes used below resolve.
            tv = QuizSpanTextView(themedRenderContext)
            tv.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.default_font_size)
            )
            // A copy is passed because the buffer is cleared at the end of this method.
            tv.renderQuizText(
                ArrayList(quizTextList),
                AssessmentContentRenderer.getPrimaryTextColor()
            )
            // LinkMovementMethod lets clickable spans in the rendered text react to taps.
            tv.movementMethod = LinkMovementMethod.getInstance()
            tv.setTextColor(
                AssessmentContentRenderer.resolveThemeColor(
                    themedRenderContext,
                    R.attr.assessmentViewProblemStmtTextColor
                )
            )
            val padding = context.resources.getDimension(R.dimen.card_padding).toInt()
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Horizontal margins are twice the padding and the bottom margin is zero; with a 16px
            // padding the margins are 32, 16, 32, 0.
            params.setMargins(2 * padding, padding, 2 * padding, 0)
            tv.layoutParams = params
            // Clearing the buffer is what flushes it, so buildDisplayView never renders the same
            // items twice.
            quizTextList.clear()
        }
        return tv
    }

    @SuppressLint("InflateParams")
    private fun createTimeLineView(context: Context, timelineData: Array<Array<String>>) : View {
        // Inflated without attaching to a parent, so the layout params are set explicitly below
        // instead.
        val timelineView = LayoutInflater.from(context).inflate(R.layout.time_line, null, false)
        val timeLine = timelineView.findViewById<TimeLineView>(R.id.time_line)
        timeLine.setData(timelineData)
        timeLine.isClickable = false
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin =
            context.resources.getDimension(R.dimen.card_padding).toInt()
        timelineView.layoutParams = layoutParams
        return timelineView
    }

}
