package app.question.mapping

import com.dratetia.assessment.citeassessment.model.CiteAssessment

/**
 * The assessment kept in memory while an embedded assessment is on screen; the embedded view
 * drops it when it is taken off the window.
 */
object AssessmentCache {
    var cachedAssessment: CiteAssessment? = null
}
