/*
 * Builds and reads search filter selections. It turns per-section hit counts and chapter lists
 * into SearchFilterItem lists, and turns a selected list back into query strings. Section items
 * carry a type and chapter items carry a non-empty chapterId, and most functions tell the two
 * apart this way. getFilterType is the one map from a section to its query token, so
 * getFilterSelectedList and getFilterCategory agree on tokens. getFilterCategory and
 * getOrderedList walk the sections in the same fixed order.
 */
package com.dratetia.ada.search2.model

import android.content.Context
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.ui.SearchResultSection

/**
 * Counts chapter items, meaning entries whose chapterId is non-empty.
 */
fun List<SearchFilterItem>.getChapterCount(): Int = this.filter { it.chapterId.isNotEmpty() }.size

/**
 * Lists the query token of each selected section, then adds a single "Chapters" entry however many
 * chapters are chosen; e.g. [Video, Glossary, chapter A, chapter B] gives ["video", "glossary",
 * "Chapters"].
 */
fun List<SearchFilterItem>.getFilterSelectedList():List<String>{
    val isContainChapter = this.any { searchFilterItem -> searchFilterItem.chapterId.isNotEmpty() }
    val filteredList: MutableList<String> = mutableListOf()
    // Items with a chapterId are skipped here even if they have a type, so chapters show up only
    // as the single entry added below.
    this.filter { searchFilterItem -> searchFilterItem.type != null && searchFilterItem.chapterId.isEmpty() }.forEach {
        filteredList.add(getFilterType(it.type!!))
    }

    if (isContainChapter) {
        filteredList.add("Chapters")
    }

    return filteredList
}

/**
 * Maps each section to a fixed index, e.g. Chapter is 1 and Page is 2. This when is an expression
 * with no else, so adding a section to the enum will not compile until it gets an index here.
 */
fun SearchResultSection.getCategoryIndex(): Int  {

    return when(this) {
        SearchResultSection.All -> 0
        SearchResultSection.Page -> 2
        SearchResultSection.Chapter -> 1
        SearchResultSection.Content -> 3
        SearchResultSection.Glossary -> 4
        SearchResultSection.Figure -> 6
        SearchResultSection.Video -> 5
        SearchResultSection.Note -> 8
        SearchResultSection.FlashCard -> 9
        SearchResultSection.Interactive -> 7
    }
}

/**
 * Joins the tokens of every selected section with "|" in the fixed order below, not in the list's
 * order; e.g. items of types Glossary and Chapter give "chapter|glossary". If no section is
 * selected it falls back to the All token, which limitToGlossaryAndPage narrows to
 * "glossary|page".
 */
fun List<SearchFilterItem>.getFilterCategory(limitToGlossaryAndPage:Boolean = false): String {
    var category: String? = null
    setOf(
            SearchResultSection.Chapter,
            SearchResultSection.Page,
            SearchResultSection.Content,
            SearchResultSection.Glossary,
            SearchResultSection.Video,
            SearchResultSection.Figure,
            SearchResultSection.Interactive,
            SearchResultSection.Note,
            SearchResultSection.FlashCard)
            .forEach { sectionType ->
                if (this.any { it.type == sectionType }) {
                    // The first match starts the string and each later match is appended after a
                    // "|".
                    category = if (category.isNullOrEmpty()) {
                        getFilterType(sectionType)
                    } else {
                        "$category|${getFilterType(sectionType)}"
                    }
                }
            }

    // No section selected: search all types
    if (category.isNullOrEmpty()) {
        category = getFilterType(SearchResultSection.All, limitToGlossaryAndPage)
    }

    // The cast holds because the fallback above assigns a literal whenever nothing was found.
    return category as String
}

/**
 * Returns the query token for each section. FlashCard expands to two tokens and All to the full
 * set, so a result may already contain "|". The flag only changes the All case.
 */
private fun getFilterType(type: SearchResultSection, limitToGlossaryAndPage: Boolean = false): String {
    return when(type){
        SearchResultSection.All -> if (limitToGlossaryAndPage) "glossary|page" else "glossary|page|pagenumber|chapter|figure|video|interactive|Note|deck|card"
        SearchResultSection.Page -> "pagenumber"
        SearchResultSection.Chapter -> "chapter"
        SearchResultSection.Content -> "page"
        SearchResultSection.Glossary -> "glossary"
        SearchResultSection.Figure -> "figure"
        SearchResultSection.Video -> "video"
        SearchResultSection.Note -> "Note"
        SearchResultSection.FlashCard -> "deck|card"
        SearchResultSection.Interactive -> "interactive"
    }
}

/**
 * Joins with "|" the chapterId of each entry in chapterFilterList whose id also appears in this
 * list, keeping chapterFilterList's order, and returns null when none matches. E.g. chapters [A,
 * B, C] with B and A selected give "A|B".
 */
fun List<SearchFilterItem>.getChapterUrn(chapterFilterList: List<SearchFilterItem>): String? {

    var chapterUrn: String? = null

    chapterFilterList.forEach {

        if (this.any { x -> x.chapterId == it.chapterId }) {
            chapterUrn = if (chapterUrn.isNullOrEmpty()) {
                it.chapterId
            } else {
                "$chapterUrn|${it.chapterId}"
            }
        }
    }

    return chapterUrn
}

/**
 * Builds the display order: selected chapters first, in chapterFilterList's order, then one item
 * per selected section in the fixed section order.
 */
fun List<SearchFilterItem>.getOrderedList(chapterFilterList: List<SearchFilterItem>): List<SearchFilterItem> {

    val searchFilterItemList = arrayListOf<SearchFilterItem>()

    chapterFilterList.filter{ x -> (this.any { y -> y.chapterId == x.chapterId }) }.forEach { searchFilterItemList.add(it) }

    setOf(SearchResultSection.Chapter, SearchResultSection.Page, SearchResultSection.Content, SearchResultSection.Glossary, SearchResultSection.Video, SearchResultSection.Figure, SearchResultSection.Interactive, SearchResultSection.Note, SearchResultSection.FlashCard)
            .filter{ sectionType -> this.any { it.type == sectionType } }
            .forEach {  this.firstOrNull {sresult->sresult.type==it}!!.apply { searchFilterItemList.add(this) }  }

    return searchFilterItemList


}

/**
 * Makes one labelled filter item per map entry; a null map gives an empty list.
 */
fun <K, V> Map<K, V>?.toFilterList(context: Context): List<SearchFilterItem> = arrayListOf<SearchFilterItem>().also { searchFilterItemList ->
    this?.forEach { sectionType ->
        val searchFilterItem = SearchFilterItem()
        // Each key's toString must be an enum constant name, since valueOf throws
        // IllegalArgumentException otherwise.
        searchFilterItem.label = when(SearchResultSection.valueOf(sectionType.key.toString())){
            SearchResultSection.All -> context.resources.getString(R.string.search_result_section_all_results)
            SearchResultSection.Page -> context.resources.getString(R.string.search_result_section_pages)
            SearchResultSection.Chapter -> context.resources.getString(R.string.search_result_section_chapters)
            SearchResultSection.Content -> context.resources.getString(R.string.search_result_section_content)
            SearchResultSection.Glossary ->  context.resources.getString(R.string.search_result_section_keyterms)
            SearchResultSection.Figure ->  context.resources.getString(R.string.search_result_section_images)
            SearchResultSection.Video ->  context.resources.getString(R.string.search_result_section_videos)
            SearchResultSection.Note ->  context.resources.getString(R.string.search_result_section_notes)
            SearchResultSection.FlashCard -> context.resources.getString(R.string.search_result_section_flash_card)
            SearchResultSection.Interactive -> context.resources.getString(R.string.search_result_section_interactive)
        }
        // Each value's toString must be an integer, or toInt throws NumberFormatException.
        searchFilterItem.count = sectionType.value.toString().toInt()
        searchFilterItem.type = SearchResultSection.valueOf(sectionType.key.toString())

        // Sections with a zero count are dropped, so they are offered as no filter.
        if (searchFilterItem.count!=0) {
            searchFilterItemList.add(searchFilterItem)
        }

    }
}

/**
 * Wraps each chapter as a filter item with viewType 3, its title as label and its id as chapterId,
 * using "" when the id is null. A null receiver or null items gives an empty list.
 */
fun SearchChapters?.toSearchFilterItemList(): List<SearchFilterItem> = arrayListOf<SearchFilterItem>().also { searchFilterItemList ->
    this?.items?.forEachIndexed { _, searchChapterItem ->
        val searchFilterItem = SearchFilterItem()
        searchFilterItem.chapterId = searchChapterItem.id ?: ""
        searchFilterItem.viewType = 3
        searchFilterItem.label = searchChapterItem.title
        searchFilterItemList.add(searchFilterItem)
    }
}

/**
 * Same mapping as above, for a plain list of chapter items.
 */
fun List<SearchChapterItem>.toSearchFilterItemList(): List<SearchFilterItem> = arrayListOf<SearchFilterItem>().also { searchFilterItemList -> 
    this.forEach { searchChapterItem ->
        val searchFilterItem = SearchFilterItem()
        searchFilterItem.chapterId = searchChapterItem.id ?: ""
        searchFilterItem.viewType = 3
        searchFilterItem.label = searchChapterItem.title
        searchFilterItemList.add(searchFilterItem)
    }
}
