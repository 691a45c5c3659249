package app.listeners

import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData

/**
 * An interface with callbacks to handle events of an embedded assessment.
 */
interface AssessmentDataListener {

    /**
     * Called when the current assessment has been submitted.
     */
    fun onAssessmentSubmitted()

    /**
     * Marks that an assessment has successfully loaded.
     *
     * @param data The loaded data.
     */
    fun onAssessmentLoaded(data: EmbeddedAssessmentData)

    /**
     * Called when the assessment should reset.
     */
    fun onAssessmentReset()
}
