package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.models.Control
import kotlinx.parcelize.Parcelize

/**
 * @description MatchingContent is a model object contains the control and prompt of a matching item
 */
@Parcelize
data class MatchingContent(
        val control: Control? = null,
        var prompt: AssessmentQuestionsPartsChoices? = null
):CiteContent(), Parcelable
