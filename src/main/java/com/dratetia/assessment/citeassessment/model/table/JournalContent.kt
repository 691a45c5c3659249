package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Author
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import kotlinx.parcelize.Parcelize

/**
 * @description JournalContent is a model object contains the properties of a journal post
 */
@Parcelize
data class JournalContent(
        var placeholderText: String? = null,
        var maxCharacters: Int = 0,
        var minCharacters: Int = 0,
        var numLines: Int = 0,
        var schema: String? = null,
        var postId: String? = null,
        var title: String? = null,
        var prompt: AssessmentQuestionsPartsChoices? = null,
        var author: Author? = null,
        var comments: List<Comment>? = null,
        var message: String? = null,
        var createdAt: String? = null,
        var hideCommentPrompt: Boolean
) : CiteContent(), Parcelable
