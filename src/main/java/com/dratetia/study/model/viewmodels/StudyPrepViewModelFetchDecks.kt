/*
 * Loads the user's study decks by calling the same deck endpoint once per deck type: user,
 * purchased and, when showAiCreatedDecks is set, AI. Every successful result is appended to the
 * shared allDeckList holder. Before the calls, a list of product ids without repeats is built from
 * the user info. A failed request is logged and adds nothing, so the other types still count. The
 * combined list is posted to result once, after the last request.
 */
package com.dratetia.study.model.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.dratetia.study.api.StudyPrepInterface
import com.dratetia.study.model.prep.StudyPrepDeck
import kotlin.jvm.internal.Ref
import network.ApiResult

internal suspend fun StudyPrepViewModel.fetchDecksFromServices(
    service: StudyPrepInterface,
    api: Ref.ObjectRef<String>,
    allDeckList: Ref.ObjectRef<ArrayList<StudyPrepDeck>>,
    result: MutableLiveData<ArrayList<StudyPrepDeck>?>
) {
    // Ids are added without repeats. bookId is skipped when it equals productId, and
    // bookOrProductId is added only when it matches neither. For example, productId "p", bookId
    // "p" and bookOrProductId "b" give [p, b].
    val productIdList = ArrayList<String>()
    userInfo?.productId?.let {
        if (it.isNotEmpty()) {
            productIdList.add(it)
        }
    }
    userInfo?.bookId?.let {
        if (it.isNotEmpty() && !it.equals(userInfo?.productId)) {
            productIdList.add(it)
        }
    }
    if (!userInfo?.bookOrProductId.equals(userInfo?.bookId) &&
        !userInfo?.bookOrProductId.equals(userInfo?.productId)
    ) {
        productIdList.add(userInfo?.bookOrProductId!!)
    }

    // Appends a response's decks to allDeckList.element. A Success with null data adds nothing,
    // and a Failure only logs its data.
    fun mergeResponse(response: ApiResult<ArrayList<StudyPrepDeck>>) {
        when (response) {
            is ApiResult.Success -> {
                val deckList = response.data ?: ArrayList()
                allDeckList.element.addAll(deckList)
            }

            is ApiResult.Failure -> {
                allDeckList.element.addAll(ArrayList())
                val errorMsg = response.data
                Log.e("Response", "$errorMsg")
            }

            else -> Unit
        }
    }

    val fetchedUserDeckResponse = service.fetchDecksByUserWithDefaults(
        url = baseUrl + api.element,
        tenantID = tenantId,
        tenantKey = tenantKey,
        productId = userInfo?.productId,
        bookID = userInfo?.bookId,
        productIds = productIdList,
        deckType = "USER"
    )
    mergeResponse(fetchedUserDeckResponse)

    val fetchedPurchasedDeckResponse = service.fetchDecksByUserWithDefaults(
        url = baseUrl + api.element,
        tenantID = tenantId,
        tenantKey = tenantKey,
        productId = userInfo?.productId,
        bookID = userInfo?.bookId,
        productIds = productIdList,
        deckType = "PURCHASED"
    )
    mergeResponse(fetchedPurchasedDeckResponse)

    // When AI decks are disabled, the user and purchased decks are posted and the AI request is
    // never made.
    if (!showAiCreatedDecks) {
        result.postValue(allDeckList.element)
        return
    }

    val fetchedAIDeckResponse = service.fetchDecksByUserWithDefaults(
        url = baseUrl + api.element,
        tenantID = tenantId,
        tenantKey = tenantKey,
        productId = userInfo?.productId,
        bookID = userInfo?.bookId,
        productIds = productIdList,
        deckType = "AI"
    )
    mergeResponse(fetchedAIDeckResponse)
    result.postValue(allDeckList.element)
}
