package com.dratetia.ada.notebook.model

import com.dratetia.study.model.FilterItem
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Model of chapters read from json.
 */
@Parcelize
data class AllChapters(
        val id: String? = null,
        val title: String? = null,

        @SerializedName("children")
        val items: List<FilterItem>? = emptyList()

) : android.os.Parcelable
