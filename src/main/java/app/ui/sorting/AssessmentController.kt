/*
 * Contract to read (possibly null), store and reset an AssessmentData, and to build AnswerData
 * from one.
 */
package app.ui.sorting

import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.assessment.AssessmentData

interface AssessmentController {
    fun getAssessment(): AssessmentData?
    fun setAssessment(assessmentData: AssessmentData)
    fun reset()
    fun createAnswer(assessmentData: AssessmentData): AnswerData
}
