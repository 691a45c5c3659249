/*
 * Lists search result categories, each with a string id and a label resource, and maps each one to
 * the ViewType used to show it. getAsResult in ViewTypeKt maps back, so for every constant except
 * All the round trip returns the same constant. All comes back as Unknown.
 */
package com.dratetia.resource.ui

import androidx.annotation.StringRes
import com.dratetia.resource.R

/**
 * id is the category key, for example "internal-link" for Page.
 */
enum class ResultType(val id: String, @StringRes val labelRes: Int = -1) {
    All("all", R.string.res_search_result_section_all_results),
    Page("internal-link", R.string.res_search_result_section_internal_link),
    Quiz("quiz", R.string.res_search_result_section_quiz),
    Image("picture", R.string.res_search_result_section_pictures),
    Video("video", R.string.res_search_result_section_videos),
    Audio("audio", R.string.res_search_result_section_audio),
    WebLink("weblink", R.string.res_search_result_section_weblink),
    Interactive("interactive", R.string.res_search_result_section_activities),
    Document("document", R.string.res_search_result_section_document),
    SPARKLAB("sparklab", R.string.res_search_result_section_sparklab),
    Unknown("unknown", R.string.res_search_result_section_unknown);

    /**
     * Computed on each access. All and Unknown fall to ViewType.Unknown, and SPARKLAB maps to
     * ViewType.Spark.
     */
    val viewType: ViewType
        get() = when (this) {
            ResultType.Page -> ViewType.Page
            ResultType.Document -> ViewType.Document
            ResultType.Quiz -> ViewType.Quiz
            ResultType.Image -> ViewType.Image
            ResultType.Video -> ViewType.Video
            ResultType.WebLink -> ViewType.WebLink
            ResultType.Interactive -> ViewType.Interactive
            ResultType.Audio -> ViewType.Audio
            ResultType.SPARKLAB -> ViewType.Spark
            else -> ViewType.Unknown
        }
}
