package app.annotation2

import data.maintenance.ReaderManager.EventInfo
import java.util.HashMap

object AnalyticsEvents {
    /** To make sure param is not added if there are no values.  */
    fun HashMap<String, String>.putIfNotEmpty(key: String, value: String?) {
        // Both null and "" are skipped, so a caller can pass an optional value without checking it
        // first. Blank values such as " " are still added.
        if (value != null && value.isNotEmpty()) {
            put(key, value)
        }
    }

    /**
     * Every argument defaults to "", which putIfNotEmpty drops, so the event carries only the
     * params a caller names. Example: buildParams(book_id = "42", page_number = "7") yields a
     * two-entry map.
     */
    fun buildParams(
        book_id: String = "",
        book_title: String = "",
        reading_mode: String = "",
        book_mode: String = "",
        entry_page_index: String = "",
        page_index: String = "",
        page_number: String = "",
        number_of_highlights: String = "",
        note_count: String = "",
        screen_orientation: String = "",
        note_text_length: String = "",
        highlighted_text_length: String = "",
        highlight: String = "",
        comment: String = "",
        selected_bookmark: String = "",
        selected_bookmark_snippet: String = "",
        search_term: String = "",
        search_keyword: String = "",
        total_search_result: String = "",
        action: String = "",
        url: String = "",
        type: String = "",
        selected_search_result: String = "",
        highlight_search_result: String = "",
        bookmark_search_result: String = "",
        book_content_search_result: String = "",
        note_source:String="",
        link:String="",
        zoom_scale:String="",
        zoom_state:String="",
        enabled:String="",
        page_layout:String="",
        page_id: String = ""
    ): EventInfo {


        // The keys sent are the string literals below, not the parameter names, so renaming a
        // parameter does not change the key. HashMap keeps no order, so reordering these calls has
        // no effect.
        return EventInfo(HashMap<String, String>().apply {

            putIfNotEmpty("book_id", book_id)
            putIfNotEmpty("book_title", book_title)
            putIfNotEmpty("reading_mode", reading_mode)
            putIfNotEmpty("book_mode", book_mode)
            putIfNotEmpty("entry_page_index", entry_page_index)
            putIfNotEmpty("page_index", page_index)
            putIfNotEmpty("page_number", page_number)
            putIfNotEmpty("number_of_highlights", number_of_highlights)
            putIfNotEmpty("note_count", note_count)
            putIfNotEmpty("screen_orientation", screen_orientation)
            putIfNotEmpty("note_text_length", note_text_length)
            putIfNotEmpty("highlighted_text_length", highlighted_text_length)
            putIfNotEmpty("highlight", highlight)
            putIfNotEmpty("comment", comment)
            putIfNotEmpty("selected_bookmark_snippet", selected_bookmark_snippet)
            putIfNotEmpty("selected_bookmark", selected_bookmark)
            putIfNotEmpty("search_term", search_term)
            putIfNotEmpty("search_keyword", search_keyword)
            putIfNotEmpty("total_search_result", total_search_result)
            putIfNotEmpty("action", action)
            putIfNotEmpty("url", url)
            putIfNotEmpty("type", type)
            putIfNotEmpty("selected_search_result", selected_search_result)
            putIfNotEmpty("highlight_search_result", highlight_search_result)
            putIfNotEmpty("bookmark_search_result", bookmark_search_result)
            putIfNotEmpty("book_content_search_result", book_content_search_result)
            putIfNotEmpty("note_source", note_source)
            putIfNotEmpty("link", link)
            putIfNotEmpty("zoom_scale", zoom_scale)
            putIfNotEmpty("zoom_state", zoom_state)
            putIfNotEmpty("enabled", enabled)
            putIfNotEmpty("page_layout", page_layout)

        })
    }


}
