/*
 * Gson models for an autocomplete reply: word hits plus search results grouped under keys, each
 * holding products whose Source carries the record fields.
 */
package com.dratetia.resource.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter in these classes has a default, so Kotlin emits a no-arg constructor and keys
 * missing from the JSON keep these values rather than JVM zeros.
 */
data class AutoCompleteResponse(
    val wordHits: List<String>? = null,
    val searchResults: List<Result>? = null,
    val requestId: String? = null,
    val count: Int = 0
) {
    /**
     * One group of hits sharing a key, with its own count alongside the list.
     */
    class Result(
        val productsList: List<Product>? = null,
        val count: Int = 0,
        val key: String? = null
    )

    /**
     * matchedFields and source both use Source, so the same field names describe the matched parts
     * and the full record.
     */
    class Product(
        val id: String? = null,
        val uuid: String? = null,
        val score: Float? = 0f,
        val productId: String? = null,
        val matchedFields: Source? = null,
        val source: Source? = null
    )

    /**
     * Gson reads "noteTags.tagName" and "data.text" as literal key names, not paths, so tagsName
     * and dataText fill only when the JSON has keys spelled exactly that way.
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
        val remoteUrl: String = "",
        val localUrl: String = "",
        val contentType: String = "",
        val downloadState: Int = 1,
        val uiState: Int = 0,
        val extractionState: Int = -11,
        val downloadable: Boolean = false,
        val downloadProgress: Int = -1,
        val path: String? = null,
        val srcPath: String? = null,
        val color: String? = null,
        val selectedText: String? = null,
        val noteText: String? = null,
        val annotationId: String? = null,
        val annotationType: String? = null,
        @SerializedName(value = "noteTags.tagName")
        val tagsName: String? = null,
        val noteTags: List<Tag>? = null,
        val noteContextualInfo: List<ContextualInfo>? = null,
        val data: Data? = null,
        @SerializedName(value = "data.text")
        val dataText: String? = null,
        val type: String? = null
    )

    /**
     * Hyphenated JSON keys content-uri and mobile-ready map onto camelCase fields; every value
     * stays a string, width and height included.
     */
    class Data(
        val text: String? = null,
        val type: String? = null,
        val versionurn: String? = null,
        val provider: String? = null,
        val vendor: String? = null,
        val width: String? = null,
        val height: String? = null,
        @SerializedName(value = "content-uri")
        val contentUri: String? = null,
        @SerializedName(value = "mobile-ready")
        val mobileReady: String? = null,
        val contenturn: String? = null,
        val uri: String? = null
    )

    class Tag(
        val tagName: String? = null
    )

    class ContextualInfo(
        val contextProperty: String? = null,
        val contextValue: String? = null
    )
}
