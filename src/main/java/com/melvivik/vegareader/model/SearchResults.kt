/*
 * Pairs a query string, empty by default, with its matching search rows.
 */
package com.melvivik.vegareader.model

import com.melvivik.vegareader.db.entities.SearchData

class SearchResults (
    var query : String ="",
    var searchResult : List<SearchData>
)
