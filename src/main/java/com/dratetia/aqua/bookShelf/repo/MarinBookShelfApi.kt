/*
 * Fetches bookshelf lists, either from a URL the caller supplies or from a fixed path.
 */
package com.dratetia.aqua.bookShelf.repo

import app.network.Resource
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import retrofit2.http.GET
import retrofit2.http.Url

interface MarinBookShelfApi {

    @GET
    suspend fun fetchBooks(
        @Url url: String
    ): Resource<List<BookShelfModel>>

    /**
     * The leading slash makes this path resolve from the base URL's host root, dropping any path
     * in the base URL.
     */
    @GET(value = "/marin/api/1.0/rplus/bookshelf")
    suspend fun fetchBooksFromStackB(): Resource<List<BookShelfModel>>
}
