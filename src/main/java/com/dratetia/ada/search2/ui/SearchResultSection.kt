/*
 * Lists the search result sections, each with a string id and a string resource for its label;
 * labelRes falls back to -1 when not given. viewType maps each section to the ViewType2 constant
 * of the same name, and All, which has no such constant, maps to ViewType2.Undefined.
 */
package com.dratetia.ada.search2.ui

import androidx.annotation.StringRes
import com.dratetia.ada.search2.R

enum class SearchResultSection(val id: String, @StringRes val labelRes: Int = -1) {
    All("all", R.string.search_result_section_all_results),
    Page("page", R.string.search_result_section_pages),
    Chapter("chapter", R.string.search_result_section_chapters),
    Content("content", R.string.search_result_section_content),
    Glossary("glossary", R.string.search_result_section_keyterms),
    Figure("figure", R.string.search_result_section_images),
    Video("video", R.string.search_result_section_videos),
    Note("note", R.string.search_result_section_notes_highlights),
    FlashCard("flashcard", R.string.search_result_section_flash_card),
    Interactive("interactive", R.string.search_result_section_interactive);

    /**
     * Computed on each access; any section without its own branch, All included, yields Undefined.
     */
    val viewType: ViewType2
        get() = when(this) {
            Page -> ViewType2.Page
            Chapter -> ViewType2.Chapter
            Content -> ViewType2.Content
            Glossary -> ViewType2.Glossary
            Figure -> ViewType2.Figure
            Video -> ViewType2.Video
            Note -> ViewType2.Note
            FlashCard -> ViewType2.FlashCard
            Interactive -> ViewType2.Interactive
            else -> ViewType2.Undefined
        }
}
