/*
 * Holds the fields of an autocomplete search request, and five secondary constructors each fill a
 * different subset of them. Fields a constructor skips keep their defaults: null, 0, or "pageUrn"
 * for boostingKey. The class has no primary constructor, so it has no no-argument constructor and
 * every instance comes from one of the five.
 */
package com.melvivik.vegareader.model

class AutocompleteReqBody {

    var type: String? = null
    var queryString: String? = null
    var indexId: String? =null
    var requestId: String?= null
    var key: String?= null
    var uuid: String?= null
    var filter: Array<String>? = null
    var startIndex: Int = 0
    var searchType: String? = null
    var groupSize: Int = 0
    /**
     * This is a fixed key name; only the first constructor sets the matching boostingValue, taken
     * from its pageUrn argument.
     */
    var boostingKey: String = "pageUrn"
    var scoreFlag: String? = null
    var boostingValue: String? = null



    constructor(
        queryString: String,
        filter: Array<String>,
        startIndex: Int,
        groupSize: Int,
        scoreFlag: String,
        searchType: String,
        pageUrn: String) {
        this.queryString = queryString
        this.filter = filter
        this.searchType = searchType
        this.groupSize= groupSize
        this.startIndex = startIndex
        this.scoreFlag = scoreFlag
        this.boostingValue = pageUrn
    }

    /**
     * startIndex stays 0 and boostingValue stays null here, unlike the first constructor.
     */
    constructor(
            queryString: String,
            filter: Array<String>,
            scoreFlag: String,
            groupSize: Int,
            searchType: String) {
        this.queryString = queryString
        this.filter = filter
        this.searchType = searchType
        this.scoreFlag = scoreFlag
        this.groupSize= groupSize
    }
    constructor(
            queryString: String,
            filter: Array<String>,
            startIndex: Int) {
        this.queryString = queryString
        this.filter = filter
        this.startIndex = startIndex
    }
    /**
     * These id-based forms leave filter, searchType, scoreFlag and boostingValue null, and
     * startIndex and groupSize at 0.
     */
    constructor(
            queryString: String,
            indexId: String,
            requestId: String) {
        this.queryString = queryString
        this.indexId = indexId
        this.requestId = requestId
    }
    constructor(
            queryString: String,
            indexId: String,
            requestId: String,
            key : String,
            uuid: String) {
        this.queryString = queryString
        this.indexId = indexId
        this.requestId = requestId
        this.key = key
        this.uuid = uuid
    }
}
