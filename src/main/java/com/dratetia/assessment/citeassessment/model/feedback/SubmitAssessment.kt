/*
 * Holds a score status string that starts as "Submit".
 */
package com.dratetia.assessment.citeassessment.model.feedback

class SubmitAssessment{
    var assessmentScoreStatus: String = "Submit"

}
