package com.dratetia.resource.repository

import com.dratetia.resource.model.AutoCompleteResponse

import eu.t_2

/**
 * Each call returns its result wrapped in t_2, not as a plain value.
 */
interface ResourceSearchDataProvider {
    fun autoComplete(query: String, type: Int, limit: Int): t_2<AutoCompleteResponse>
    fun clearHistory(): t_2<Boolean>
    fun history(limit: Int): t_2<List<String>>
}
