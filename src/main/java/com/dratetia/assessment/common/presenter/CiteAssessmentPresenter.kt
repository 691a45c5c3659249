/*
 * Declares a presenter that loads an assessment summary and its details, plus an onDestroy hook.
 * Its Callback is how a view receives either result or a server error.
 */
package com.dratetia.assessment.common.presenter

import app.assessment2.PlanType
import com.google.gson.JsonElement
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse

interface CiteAssessmentPresenter {
    fun fetchAssessmentSummary(urn: String, planType: PlanType?, ltik: String?)
    fun fetchAssessmentDetails(attemptId: String, activityId: String, planType: PlanType?, isReAttempt: Boolean)
    fun onDestroy()
    interface Callback {
        fun onSummaryLoaded(response: AssessmentSummaryResponse?)
        fun onDetailsLoaded(response: JsonElement?)
        fun onServerError(response: ServerErrorResponse?)
    }
}
