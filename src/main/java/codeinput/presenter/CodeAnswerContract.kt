/*
 * Defines the calls a code-answer presenter takes and the callbacks its view gets back.
 * fetchAnswer and submitAnswer are keyed by attempt, activity and question, with planType choosing
 * the backend.
 */
package codeinput.presenter

import com.google.gson.JsonElement
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.models.AnswerData
import app.assessment2.PlanType

interface CodeAnswerContract {
    /**
     * Receives loading state, plain failures, parsed server errors, compile results and shown
     * answers.
     */
    interface ResultView {
        fun setLoading(loading:Boolean)

        fun onRequestFailed()

        fun onError(errorResponse: ServerErrorResponse?)

        fun showCompileResult(result: JsonElement?)

        fun showAnswer(shownAnswer: ShowAnswer?)
    }

    fun fetchAnswer(attemptId: String,activityId: String,questionId: String?,planType: PlanType?)

    fun submitAnswer(attemptId: String,activityId: String,questionId: String?,planType: PlanType?,data: AnswerData?)

}
