package com.dratetia.assessment.citeassessment.service

/** Builds the URLs of an assessment's policy (attempts, time limits) on the ACS and LAS back ends. */
interface AssessmentPolicyService {
    fun getAcsAssessmentPolicyUrl(courseId: String, assessmentId: String, userId: String): String

    fun getAssessmentPolicyUrl(
        courseId: String,
        learningAppSourceId: String,
        assessmentId: String,
        userId: String
    ): String
}
