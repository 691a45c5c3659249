/*
 * Gson request body for an autocomplete query; enableScore is left out of the JSON and only
 * decides scoreFlag.
 */
package com.dratetia.resource.model

import com.google.gson.annotations.SerializedName

class AutoCompleteRequest(
    @SerializedName("queryString")
    val query: String,

    @SerializedName("filter")
    val filter: Array<String>,

    @SerializedName("searchType")
    val type: String,

    @SerializedName("startIndex")
    val startIndex: Int = 0,

    @SerializedName("groupSize")
    val groupSize: Int,

    @Transient
    val enableScore: Boolean = true
) {
    /**
     * Computed at construction, so scoreFlag is "yes" by default and sent empty when enableScore
     * is false.
     */
    @SerializedName("scoreFlag")
    val returnScore: String = if (enableScore) "yes" else ""
}
