/*
 * Extends AssessmentData with graph state: choice arrays keyed by string, graph JSON and
 * drawn-object strings, a selection flag, user input, an id and an untyped input list.
 */
package com.dratetia.assessment.models.assessment

import com.dratetia.assessment.tdxassessment.response.TdxChoice

class GraphData : AssessmentData(){

    var choicesDataHashMap: HashMap<String, Array<TdxChoice>>? = null
    var sdGraphJson: String? = null
    var sdGraphDrawnObjects: String? = null
    var isChoiceSelected = false
    var userInputData: String? = null
    var graphId: String? = null
    var listGraphInputData: ArrayList<Any> = arrayListOf()
    var interactionGraphData: String? = null

}
