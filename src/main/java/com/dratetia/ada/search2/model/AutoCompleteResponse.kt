/*
 * Describes the autocomplete reply as nested types that Gson fills: suggested words, result
 * groups, and flags for network and offline errors. Each Result group holds a key, a count and its
 * Products. Each Product points to a Source record, and also to its matched fields in both
 * single-value and list form. Every constructor parameter has a default, so every type can also be
 * created with no arguments.
 */
package com.dratetia.ada.search2.model

import com.google.gson.annotations.SerializedName

/**
 * count is stored as given and is not derived from searchResults; both error flags stay false
 * unless they are set.
 */
data class AutoCompleteResponse(
    val wordHits: List<String>? = null,
    val searchResults: List<Result>? = null,
    val requestId: String? = null,
    val count: Int = 0,
    val networkerror: Boolean = false,
    val offlineError: Boolean = false
) {
    /**
     * A plain class rather than a data class, so equality is by reference; count is not tied to
     * the size of productsList.
     */
    class Result(
        val productsList: List<Product>? = null,
        val count: Int = 0,
        val key: String? = null
    )

    /**
     * score and maximumCount default to 0 but stay nullable, so an explicit null in the JSON
     * yields null.
     */
    class Product(
        val id: String? = null,
        val uuid: String? = null,
        val score: Float? = 0f,
        val productId: String? = null,
        val matchedFields: Source? = null,
        val matchedFieldArray: SourceArray? = null,
        val source: Source? = null,
        val maximumCount: Int? = 0
    )

    /**
     * sortNo defaults to -1 rather than 0. Gson reads dataText from a key literally named
     * data.text, not from the text field nested inside data.
     */
    class Source(
        val sortNo: Float? = -1f,
        val itemId: String? = null,
        val title: String? = null,
        val label: String? = null,
        val content: String? = null,
        val chapterTitle: String? = null,
        val term: String? = null,
        val definition: String? = null,
        val pageNo: String? = null,
        val pageNumber: Int? = null,
        val pageTitle: String? = null,
        val pageUrl: String? = null,
        val pageUrn: String? = null,
        val chapterUrn: String? = null,
        val glossaryUrn: String? = null,
        val glossaryUrl: String? = null,
        val path: String? = null,
        val srcPath: String? = null,
        val color: String? = null,
        val selectedText: String? = null,
        val noteText: String? = null,
        val cardsDeckTitle: String? = null,
        val answerText: String? = null,
        val questionText: String? = null,
        val annotationId: String? = null,
        val annotationType: String? = null,
        val noteContextualInfo: List<ContextualInfo>? = null,
        val data: Data? = null,
        @SerializedName("data.text") val dataText: String? = null,
        val type: String? = null,
        val deckId: String? = null,
        val cardId: String? = null,
        val deckTitle: String? = null
    )

    class SourceArray(
        val pageTitle: List<String>? = null,
        val content: List<String>? = null
    )

    /**
     * The hyphenated JSON keys need SerializedName because Kotlin property names cannot contain
     * hyphens.
     */
    class Data(
        val text: String? = null,
        val type: String? = null,
        val versionurn: String? = null,
        val provider: String? = null,
        val vendor: String? = null,
        val width: String? = null,
        val height: String? = null,
        @SerializedName("content-uri")  val contentUri: String? = null,
        @SerializedName("mobile-ready")  val mobileReady: String? = null,
        val contenturn: String? = null,
        val uri: String? = null,
        val href: String? = null
    )

    class ContextualInfo(
        val contextProperty: String? = null,
        val contextValue: String? = null
    )
}
