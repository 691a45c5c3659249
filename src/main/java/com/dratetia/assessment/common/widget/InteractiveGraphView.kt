package com.dratetia.assessment.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ui.sorting.GraphCompletionListener

/**
 * Stand-in for the graphing tool of sd-graph and xy-cursor questions (the tool itself is an outside
 * graphing engine that is not rebuilt here). It keeps the graph a question hands it and the objects
 * drawn on it, reports the graph loaded once it holds one, and hands the drawn objects to its
 * completion listener when asked for the input.
 */
class InteractiveGraphView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Told whether the graph loaded (true) or could not be loaded (false). */
    fun interface OnGraphLoadedListener {
        fun onLoadStateChanged(loaded: Boolean)
    }

    private var graphLoadedListener: OnGraphLoadedListener? = null
    private var completionListener: GraphCompletionListener? = null
    private var graphJson: String? = null
    private var inputData: String? = null

    /** The assessment type of the graph shown (5 sd-graph, 20 xy-cursor), or -1 before one is loaded. */
    var graphType: Int = -1
        private set

    /** Whether the graph takes drawing. */
    var isInteractive: Boolean = true
        private set

    fun setOnGraphLoadedListener(listener: OnGraphLoadedListener?) {
        graphLoadedListener = listener
    }

    fun setOnGraphCompletionListener(listener: GraphCompletionListener?) {
        completionListener = listener
    }

    /** Shows the graph of the given JSON for drawing; an empty or unreadable graph fails to load. */
    fun loadGraph(json: String?, assessmentType: Int) {
        load(json, assessmentType, true)
    }

    /** Shows the graph of the given JSON to look at (the editor screen's copy). */
    fun loadNonInteractiveGraph(json: String?, assessmentType: Int) {
        load(json, assessmentType, false)
    }

    private fun load(json: String?, assessmentType: Int, interactive: Boolean) {
        val loaded = !json.isNullOrBlank() && runCatching { com.google.gson.JsonParser.parseString(json) }.isSuccess
        graphJson = if (loaded) json else null
        graphType = assessmentType
        isInteractive = interactive
        post { graphLoadedListener?.onLoadStateChanged(loaded) }
    }

    /** The objects drawn on the graph (JSON), as saved by an earlier attempt. */
    fun setInputData(data: String?) {
        inputData = data
    }

    /** Hands the objects drawn on the graph to the completion listener. */
    fun requestInputData() {
        completionListener?.finishWithResult(inputData ?: "")
    }
}
