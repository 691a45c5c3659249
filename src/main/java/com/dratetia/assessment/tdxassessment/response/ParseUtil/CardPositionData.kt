package com.dratetia.assessment.tdxassessment.response.ParseUtil

/**
 * Where a question card sits: the card's position in the list and the view's position inside it.
 */
data class CardPositionData(var cardPosition: Int = 0, var viewPosition: Int = 0)
