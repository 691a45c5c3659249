package com.dratetia.resource.repository

import com.dratetia.resource.model.AutoCompleteResponse

import io.reactivex.Single

/**
 * Each call returns its result wrapped in Single, not as a plain value.
 */
interface ResourceSearchDataProvider {
    fun autoComplete(query: String, type: Int, limit: Int): Single<AutoCompleteResponse>
    fun clearHistory(): Single<Boolean>
    fun history(limit: Int): Single<List<String>>
}
