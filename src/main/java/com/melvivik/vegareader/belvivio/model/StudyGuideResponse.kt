/*
 * Gson maps study guide JSON onto an index id, content model and glossary references carrying
 * chapter title, keys, index, image and review date.
 */
package com.melvivik.vegareader.belvivio.model

import com.google.gson.annotations.SerializedName

class StudyGuideResponse {
    @SerializedName("glossaryRef")
    var glossaryRef: List<GlossaryRef>? = null

    @SerializedName("indexId")
    var indexId: String? = null

    @SerializedName("contentModel")
    var contentModel: String? = null

    class GlossaryRef {
        @SerializedName("chapterTitle")
        var chapterTitle: String? = null

        @SerializedName("keys")
        var keys: List<String>? = null

        /**
         * Keeps 0 when the JSON lacks chapterIndex, since the field is a non-null Int.
         */
        @SerializedName("chapterIndex")
        var chapterIndex: Int = 0

        @SerializedName("chapterImage")
        var chapterImage: String? = null

        @SerializedName("lastReviewedDate")
        var lastReviewedDate: String? = null
    }
}
