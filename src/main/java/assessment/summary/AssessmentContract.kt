package assessment.summary

import com.dratetia.assessment.citeassessment.model.CiteAssessment

/**
 *
 * Provides an interface to pass data between the AssessmentView and Presenter classes
 */
interface AssessmentContract {

    /**
     * Displays data for the assessment
     */
    interface AssessmentView {
        /**
         * Display the assessment data on Ui
         * @param assessment
         */
        fun showAssessment(assessment: CiteAssessment)

        /**
         * Display an error message
         * @param message
         */
        fun showError(message: String)

        /**
         * show the loading UI
         */
        fun showLoading()

        /**
         * Hides the loading UI that showLoading displayed.
         */
        fun hideLoading()
    }

    /**
     * Loads the summary of an assessment.
     */
    fun loadSummary(assessmentId: String, policyURL: String)
}
