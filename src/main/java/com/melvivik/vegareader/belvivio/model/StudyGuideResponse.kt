package com.melvivik.vegareader.belvivio.model

import sc.c_2

/**
 * Every property except GlossaryRef.chapterIndex is nullable and starts null, so readers must
 * null-check.
 */
class StudyGuideResponse {
    @c_2("glossaryRef")
    var glossaryRef: List<GlossaryRef>? = null

    @c_2("indexId")
    var indexId: String? = null

    @c_2("contentModel")
    var contentModel: String? = null

    class GlossaryRef {
        @c_2("chapterTitle")
        var chapterTitle: String? = null

        @c_2("keys")
        var keys: List<String>? = null

        /**
         * Non-nullable; starts at 0 rather than null.
         */
        @c_2("chapterIndex")
        var chapterIndex: Int = 0

        @c_2("chapterImage")
        var chapterImage: String? = null

        @c_2("lastReviewedDate")
        var lastReviewedDate: String? = null
    }
}
