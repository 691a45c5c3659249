/*
 * Groups ProductsList hits under one key, alongside an integer count.
 */
package com.melvivik.vegareader.model.search

data class SearchResults(
    val key: String?,
    val count: Int,
    val productsList: List<ProductsList>?
)
