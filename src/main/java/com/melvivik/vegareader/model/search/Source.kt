/*
 * Holds one search result record that Gson fills from JSON, with every field nullable so any one
 * record may carry only a subset of them.
 */
package com.melvivik.vegareader.model.search

import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.google.gson.annotations.SerializedName

/**
 * Fields cover page, chapter, glossary-term and annotation results, so callers must null-check
 * each field they read. Gson matches the key "data.text" as one literal name, not as the text
 * field nested inside data.
 */
data class Source(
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
    val annotationId: String? = null,
    val annotationType: String? = null,
    val noteContextualInfo: MutableList<AutoCompleteResponse.ContextualInfo>? = null,

    val data: AutoCompleteResponse.Data? = null,
    @SerializedName("data.text")
    val dataText: String? = null,
    val type: String? = null

)
