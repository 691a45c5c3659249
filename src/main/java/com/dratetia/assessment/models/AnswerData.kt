/*
 * Holds one answer's state as plain mutable fields with no logic of its own: an id and type
 * string, a show-answer button flag, a skip flag, raw data, and a separate nullable slot for each
 * answer shape (text inputs, vocab sentences, matching inputs, graph inputs, account table inputs,
 * card positions, and code input, run and compile requests).
 */
package com.dratetia.assessment.models

import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeInputRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeRunRequestItem
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData

import vocab.AnswerBuilder

class AnswerData {
    var isShowAnswerButtonEnabled: Boolean = false

    var id: String? = null
    var type: String? = null
    /**
     * Every answer slot starts null, so a reader has to null-check the slot that fits the answer's
     * type.
     */
    var answerList: List<CheckAnswerRequest.Inputs>? = null
    var vocabAnswerList: MutableList<AnswerBuilder.SentenceAnswer>? = null
    var matchingAnswerList: MutableList<MatchingContentItem.MatchingInputs>? = null
    var graphAnswerList: List<GraphCheckAnswerRequest.Inputs>? = null
    var accountTableAnswerList: List<AccountTableCheckAnswerRequest.Inputs>? = null
    var cardPositionData: CardPositionData? = null
    var codeInputRequestItem: CodeInputRequestItem? = null
    var codeRunRequestItem: CodeRunRequestItem? = null
    var codeCompileRequestItem: CodeCompileRequestItem? = null

    /**
     * Starts false, and nothing in this class sets or resets it.
     */
    var isSkipPartButtonClicked = false

    var rawData: Data? = null
}
