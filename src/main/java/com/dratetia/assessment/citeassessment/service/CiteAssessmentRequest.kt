/*
 * Request body whose only field is an optional policy URL.
 */
package com.dratetia.assessment.citeassessment.service

data class CiteAssessmentRequest(private val policyUrl: String?)
