package com.dratetia.study.model.viewmodels

import com.dratetia.study.api.StudyPrepInterface
import com.dratetia.study.model.prep.StudyPrepDeck
import network.ApiResult

/**
 * A user's decks of one type, with their progress; ids that are not known are sent empty.
 */
internal suspend fun StudyPrepInterface.fetchDecksByUserWithDefaults(
    url: String,
    tenantID: String,
    tenantKey: String,
    productId: String?,
    bookID: String?,
    productIds: List<String>,
    deckType: String
): ApiResult<ArrayList<StudyPrepDeck>> = fetchDecksByUser(
    url, tenantID, tenantKey,
    productId = productId ?: "", bookId = bookID ?: "", bookOrProductIds = productIds, deckType = deckType
)
