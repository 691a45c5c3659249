/*
 * Holds an assessment summary's content list, which may be null.
 */
package com.dratetia.assessment.citeassessment.model

data class AssessmentSummary(val content: ArrayList<Content>?)
