/*
 * Turns an autocomplete search response into display models for each result section and gathers
 * them into a PagedSearchResult. Each section extension looks up the first entry in searchResults
 * whose key matches that section, maps its products to a SearchItemModel subtype, and fills
 * missing fields with empty strings, 0 or -1. Query matches in titles and texts are wrapped in
 * <em></em> tags, mostly through appendEM. getTotalCountPerType reads the reported count of each
 * group. The first toPagedResult calls every section mapper in turn, while the second builds a
 * result holding a single caller-supplied section.
 */
package com.dratetia.ada.search2.model

import android.content.Context
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.ui.SearchResultSection
import java.io.IOException
import java.io.StringReader
import java.util.LinkedHashMap
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Keys that select a group in searchResults; matching is exact and case-sensitive, so "Note" will
 * not find a group keyed "note". PAGE also serves as a source type value inside content().
 */
private const val CHAPTER = "chapter"
private const val PAGE_NUMBER = "pagenumber"
private const val PAGE = "page"
private const val GLOSSARY = "glossary"
private const val VIDEO = "video"
private const val FIGURE = "figure"
private const val INTERACTIVE = "interactive"
private const val NOTE = "Note"
private const val CARD = "card"
private const val DECK = "deck"
/**
 * Compared against a product's source type, not a group key; it marks highlight items inside the
 * content and note groups.
 */
private const val HIGHLIGHT = "ContentHighlight"
private const val ANNOTATION = "annotation"
/**
 * Used for products with no page or sort number. The content, interactive and pages fallbacks also
 * come to -1 through this constant or a literal.
 */
const val INVALID_PAGE_NUMBER = -1

/**
 * Wraps the first case-insensitive match of the query in the content with <em></em>.
 * @param content String to search in; returned unchanged if the query is not found.
 * @param query String to search for in the content.
 * @return string with <em></em> and a trailing space if the content ends with the query.
 */
private fun appendEM(content: String, query: String): String {
    // The search ignores case, so the tagged text keeps the casing of the content. For example,
    // "Cell biology" with query "cell" becomes "<em>Cell</em> biology".
    val index = content.indexOf(query, 0, true)

    return if (index != -1) {
        //split before, query and rest
        val before = content.substring(0, index)
        val boldVerb = content.substring(index, index + query.length)
        val after = content.substring(index + query.length, content.length)
        //add em tag and if the content ends with the query add white space at that end
        val endWithSpace = if (content.endsWith(query.trim(), true)) " " else ""
        before + "<em>" + boldVerb + "</em>" + after + endWithSpace
    } else content
}

/**
 * Both title and content come from the same chapter title with the query tagged. sortNo is
 * converted with toInt, and INVALID_PAGE_NUMBER is used when it is missing. Returns null when the
 * response has no results or no chapter group.
 */
fun AutoCompleteResponse.chapters(query: String): Sequence<SearchItemModel.Chapter>? =
    searchResults?.firstOrNull { it.key == CHAPTER }?.productsList?.asSequence()?.map {
        SearchItemModel.Chapter(
            id = it.id ?: "",
            score = it.score ?: 0f,
            uuid = it.uuid ?: "",
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo ?: "",
            chapterUrn = it.source?.chapterUrn ?: "",
            pageUrl = it.source?.pageUrl ?: "",
            title = appendEM(it.source?.chapterTitle ?: "", query),
            chapterNumber = it.source?.sortNo?.toInt() ?: INVALID_PAGE_NUMBER,
            content = appendEM(it.source?.chapterTitle ?: "", query)
        )
    }

/**
 * Reads the "pagenumber" group. When matchingOnly is true, every product passes the filter. When
 * it is false, only products whose pageNo contains the query (ignoring case) are kept.
 */
fun AutoCompleteResponse.pages(
    context: Context, query: String, matchingOnly: Boolean = true
): Sequence<SearchItemModel.Page>? = searchResults?.firstOrNull { it.key == PAGE_NUMBER }
    ?.productsList?.asSequence()?.filter {
        matchingOnly || (it.source?.pageNo ?: "").contains(query, true)
    }?.map {

        val pageNumber = it.source?.pageNumber ?: INVALID_PAGE_NUMBER
        val pageTitle = it.source?.pageTitle ?: ""
        // Unlike appendEM, replace here is case-sensitive and tags every occurrence of the query,
        // not just the first.
        val pageTitleWithEM = pageTitle.replace(query, "<em>$query</em>")
        // When pageNo is missing, the numeric pageNumber is turned into text through the string
        // template.
        val pageNo = it.source?.pageNo ?: "${it.source?.pageNumber}"

        // An exact match of the page number uses the localized resource format. Any other case
        // builds "Page <no> : " by hand. For example, pageNo "12" with query "2" gives "Page
        // 1<em>2</em> : " followed by the title.
        val pageLabel = if (pageNo.isNotEmpty() && pageNo == query) {
            context.getString(R.string.search_result_pageNumber, pageNo, pageTitleWithEM)
        } else {
            val pageNumberWithEm = "Page $pageNo : "
            pageNumberWithEm.replace(query, "<em>$query</em>") + pageTitleWithEM
        }

        SearchItemModel.Page(
            id = it.id ?: "",
            score = it.score ?: 0f,
            uuid = it.uuid ?: "",
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo ?: "",
            pageUrl = it.source?.pageUrl ?: "",
            title = pageTitleWithEM,
            pageNumber = pageNumber,
            formattedTitle = pageLabel
        )
    }

/**
 * Reads the "page" group, which can hold both page text and highlights.
 */
fun AutoCompleteResponse.content(query: String): Sequence<SearchItemModel.Content>? =
    searchResults?.firstOrNull { it.key == PAGE }?.productsList?.asSequence()?.map {
        // A highlight takes its title from the "chapterTitle" contextual entry, falling back to
        // the source title, and neither gets tags. Every other type tags the page title.
        val title = if (it.source?.type == HIGHLIGHT) {
            it.source?.noteContextualInfo?.firstOrNull { it.contextProperty == "chapterTitle" }?.contextValue
                ?: it.source?.title
        } else
            it.source?.pageTitle?.let { title -> appendEM(title, query) }
        // The matched content list is filled only for items of type "page". Note and highlight
        // text come from the matched fields first, which carry no extra tagging here, and then
        // from the source.
        SearchItemModel.Content(
            id = it.id ?: "",
            score = it.score ?: 0f,
            uuid = it.uuid ?: "",
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo ?: "",
            pageUrl = it.source?.pageUrl ?: "",
            title = title ?: "",
            pageNumber = it.source?.pageNumber ?: -1,
            content =
            if (it.source?.type == PAGE) it.matchedFieldArray?.content ?: emptyList() else emptyList(),
            type =  it.source?.type ?: "",
            note = it.matchedFields?.noteText ?: it.source?.noteText ?: "",
            highlight = it.matchedFields?.selectedText ?: it.source?.selectedText ?: "",
            color =it.source?.color ?: "",
            pageNo = it.source?.pageNo ?: "",
            maximumCount = it.maximumCount ?: 0
            )
    }

/**
 * Tags the term and the definition separately and joins them with a middle dot. For example,
 * "Mitosis" with "cell division" gives "<em>Mitosis</em> · cell division" for the query "mitosis".
 */
fun AutoCompleteResponse.glossary(query: String): Sequence<SearchItemModel.Glossary>? =
    searchResults?.firstOrNull { it.key == GLOSSARY }?.productsList?.asSequence()?.map {
        val term = it.source?.term ?: ""
        val definition = it.source?.definition ?: ""
        SearchItemModel.Glossary(
            id = it.id ?: "",
            score = it.score ?: 0f,
            itemId = it.source?.itemId ?: "",
            glossaryUrn = it.source?.glossaryUrn ?: it.source?.pageNo ?: "",
            glossaryUrl = it.source?.glossaryUrl ?: "",
            uuid = it.uuid ?: "",
            term = term,
            definition = definition,
            content = appendEM(term, query) + " \u00b7 " + appendEM(definition, query)
        )
    }

/**
 * Both videos and figures use mediaTitle, which joins the label and the title. srcPath is the
 * playable source, and path is used as the thumbnail.
 */
fun AutoCompleteResponse.videos(query: String): Sequence<SearchItemModel.Video>? {
    return searchResults?.firstOrNull { it.key == VIDEO }?.productsList?.asSequence()?.map {
        SearchItemModel.Video(
            id = it.id ?: "",
            score = it.score ?: 0f,
            uuid = it.uuid ?: "",
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo ?: "",
            pageUrl = it.source?.pageUrl ?: "",
            title = appendEM(it.mediaTitle(), query),
            src = it.source?.srcPath ?: "",
            thumbnailSrc = it.source?.path ?: ""
        )
    }
}

fun AutoCompleteResponse.figures(query: String): Sequence<SearchItemModel.Figure>? =
    searchResults?.firstOrNull { it.key == FIGURE }?.productsList?.asSequence()?.map {
        SearchItemModel.Figure(
            id = it.id ?: "",
            score = it.score ?: 0f,
            uuid = it.uuid ?: "",
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo ?: "",
            pageUrl = it.source?.pageUrl ?: "",
            title = appendEM(it.mediaTitle(), query),
            src = it.source?.path ?: ""
        )
    }

/**
 * The title falls back to the label only when the title is empty. Every embed attribute is taken
 * from source.data, and each missing value becomes an empty string.
 */
fun AutoCompleteResponse.interactive(query: String): Sequence<SearchItemModel.Interactive>? =
    searchResults?.firstOrNull { it.key == INTERACTIVE }?.productsList?.asSequence()?.map {
        SearchItemModel.Interactive(
            id = it.id ?: "",
            score = it.score ?: 0f,
            uuid = it.uuid ?: "",
            title = appendEM(it.interactiveMediaTitle(), query),
            label = it.source?.label ?: "",
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo ?: "",
            src = it.source?.path ?: "",

            figureType = it.source?.data?.type ?: "",
            uri = it.source?.data?.uri ?: "",
            contentUrn = it.source?.data?.contenturn ?: "",
            versionUrn = it.source?.data?.versionurn ?: "",
            provider = it.source?.data?.provider ?: "",
            vendor = it.source?.data?.vendor ?: "",
            width = it.source?.data?.width ?: "",
            height = it.source?.data?.height ?: "",
            contentUri = it.source?.data?.contentUri ?: "",
            mobileReady = it.source?.data?.mobileReady ?: "",
            href = it.source?.data?.href ?: "",
            pageNumber = it.source?.pageNumber ?: -1,
        )
    }

fun AutoCompleteResponse.notes(query: String): Sequence<SearchItemModel.Note>? =
    searchResults?.firstOrNull { it.key == NOTE }?.productsList?.asSequence()?.map {

        // Matched note text wins over the source text, but it is used only for highlight items.
        // Other types read source.noteText directly.
        val noteTag = it.matchedFields?.noteText?: it.source?.noteText
        // The title comes from the "chapterTitle" contextual entry, then the source title, and
        // finally the literal "Untitled".
        val chapterTitle =
            it.source?.noteContextualInfo?.firstOrNull { it.contextProperty == "chapterTitle" }?.contextValue
                ?: it.source?.title ?: "Untitled"

        SearchItemModel.Note(
            id = it.id ?: "",
            score = it.score ?: 0f,
            uuid = it.uuid ?: "",
            annotationId = it.source?.annotationId ?: "",
            annotationType = it.source?.annotationType ?: "",
            title = appendEM(chapterTitle, query),
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo ?: "",
            note = if (it.source?.type.equals(HIGHLIGHT)) {
                appendEM(noteTag?:"", query)
            } else
                appendEM(it.source?.noteText ?: "", query),
            highlight = it.matchedFields?.selectedText ?: appendEM(
                it.source?.selectedText ?: "", query
            ),
            color = it.source?.color ?: ""
        )
    }

/**
 * Decks come first and cards follow, each tagged with its group key in type. A missing group adds
 * an empty list, so with this code the result is never null, although it may be empty.
 */
fun AutoCompleteResponse.flashcard(query: String): Sequence<SearchItemModel.Flashcard>? {
    val deckList = (searchResults?.firstOrNull { it.key == DECK }?.productsList)?.map {
        SearchItemModel.Flashcard(
            id = it.id ?: "",
            score = it.score ?: 0f,
            deckId = it.source?.deckId ?: "",
            uuid = it.uuid ?: "",
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo ?: "",
            deckTitle = appendEM(it.source?.deckTitle ?: "", query),
            type = DECK
        )
    }?.toMutableList() ?: mutableListOf()

    // A card's deck title comes from cardsDeckTitle rather than deckTitle, and its front and back
    // are tagged separately.
    val cardList =
        (searchResults?.firstOrNull { it.key == CARD }?.productsList)?.map {
            SearchItemModel.Flashcard(
                id = it.id ?: "",
                score = it.score ?: 0f,
                uuid = it.uuid ?: "",
                pageUrn = it.source?.pageUrn ?: it.source?.pageNo ?: "",
                deckTitle = appendEM(it.source?.cardsDeckTitle ?: "", query),
                cardFront = appendEM(it.source?.questionText ?: "", query),
                cardBack = appendEM(it.source?.answerText ?: "", query),
                deckId = it.source?.deckId ?: "",
                cardId = it.source?.cardId ?: "",
                type = CARD
            )
        }?.toMutableList() ?: mutableListOf()

    deckList.addAll(cardList)
    return deckList.asSequence()
}

/**
 * A LinkedHashMap keeps insertion order, so the sections always iterate in the order they are put
 * here. The flashcard entry is the sum of the deck and card counts, and any missing group counts
 * as 0.
 */
fun AutoCompleteResponse.getTotalCountPerType(): Map<SearchResultSection, Int> {
    val resultMap = LinkedHashMap<SearchResultSection, Int>()
    resultMap[SearchResultSection.Chapter] = countOf(CHAPTER)
    resultMap[SearchResultSection.Page] = countOf(PAGE_NUMBER)
    resultMap[SearchResultSection.Content] = countOf(PAGE)
    resultMap[SearchResultSection.Glossary] = countOf(GLOSSARY)
    resultMap[SearchResultSection.Video] = countOf(VIDEO)
    resultMap[SearchResultSection.Figure] = countOf(FIGURE)
    resultMap[SearchResultSection.Interactive] = countOf(INTERACTIVE)
    resultMap[SearchResultSection.Note] = countOf(NOTE)
    resultMap[SearchResultSection.FlashCard] = countOfFlashcard()
    return resultMap
}

/**
 * Builds the title of a video or figure from its label and title.
 * @param isNote whether the matched fields take precedence over the source fields.
 */
private fun AutoCompleteResponse.Product.mediaTitle(isNote: Boolean = false): String {
    // The isNote flag makes matched label and title win over the source values. Nothing shown
    // passes true, so the source values are used. For example, label "Figure 2.1" and title
    // "Cells" give "Figure 2.1 Cells". Without a label, trim reduces this to "Cells".
    val label = (if (isNote) matchedFields?.label ?: source?.label else source?.label) ?: ""
    val title = if (isNote) matchedFields?.title ?: source?.title else source?.title
    return "$label ${title ?: ""}".trim()
}

/**
 * Picks the title of an interactive item, falling back to its label when the title is empty.
 * @param isNote whether the matched fields take precedence over the source fields.
 */
private fun AutoCompleteResponse.Product.interactiveMediaTitle(isNote: Boolean = false): String {
    val label = (if (isNote) matchedFields?.label ?: source?.label else source?.label) ?: ""
    val title = (if (isNote) matchedFields?.title ?: source?.title else source?.title) ?: ""
    return title.ifEmpty { label }
}

/**
 * Only the first group with the key is read. Both a missing group and a null count give 0.
 */
fun AutoCompleteResponse.countOf(key: String): Int =
    searchResults?.firstOrNull { it.key == key }?.count ?: 0

fun AutoCompleteResponse.countOfFlashcard(): Int {
    // Decks and cards are reported as separate groups, and this adds their counts so the flashcard
    // section shows one total.
    val deckCount = searchResults?.firstOrNull { it.key == DECK }?.count ?: 0
    val cardCount = searchResults?.firstOrNull { it.key == CARD }?.count ?: 0
    return deckCount + cardCount
}

@Throws(IOException::class, XmlPullParserException::class)
private fun getTags(matchedFieldText: String): List<String> {
    val tags = ArrayList<String>()
    val matchedFieldTextWithOutDots = matchedFieldText.replace("...", "")
    val factory = XmlPullParserFactory.newInstance()
    factory.isNamespaceAware = true
    val parser = factory.newPullParser()
    parser.setInput(StringReader(matchedFieldTextWithOutDots))
    var eventType = parser.eventType
    while (eventType != XmlPullParser.END_DOCUMENT) {
        when (eventType) {
            XmlPullParser.TEXT -> {
                tags.add("<em>" + parser.text + "</em>")
            }
        }
        eventType = parser.next()
    }
    return tags
}

internal fun AutoCompleteResponse.toPagedResult(
    context: Context, query: String = "", currentPage: Int = 0
): PagedSearchResult {
    // Totals per type are filled in even when the query is blank. The section lists are filled
    // only for a non-blank query.
    val pagedSearchResult = PagedSearchResult(
        context = context,
        query = query,
        count = count,
        requestId = requestId,
        countPerType = getTotalCountPerType()
    )
    pagedSearchResult.pageIndex = currentPage
    if (!query.isBlank()) {

        // Each sequence is turned into a list right away. A section whose mapper returns null,
        // because it has no group or no products, is left out of result instead of being set to an
        // empty list.
        chapters(query)?.toList()
            ?.let { pagedSearchResult.result[SearchResultSection.Chapter] = it.toMutableList<SearchItemModel>() }

        pages(context, query, true)?.toList()
            ?.let { pagedSearchResult.result[SearchResultSection.Page] = it.toMutableList<SearchItemModel>() }

        content(query)?.toList()
            ?.let { pagedSearchResult.result[SearchResultSection.Content] = it.toMutableList<SearchItemModel>() }

        glossary(query)?.toList()
            ?.let { pagedSearchResult.result[SearchResultSection.Glossary] = it.toMutableList<SearchItemModel>() }

        videos(query)?.toList()
            ?.let { pagedSearchResult.result[SearchResultSection.Video] = it.toMutableList<SearchItemModel>() }

        figures(query)?.toList()
            ?.let { pagedSearchResult.result[SearchResultSection.Figure] = it.toMutableList<SearchItemModel>() }

        interactive(query)?.toList()
            ?.let { pagedSearchResult.result[SearchResultSection.Interactive] = it.toMutableList<SearchItemModel>() }

        notes(query)?.toList()
            ?.let { pagedSearchResult.result[SearchResultSection.Note] = it.toMutableList<SearchItemModel>() }

        flashcard(query)?.toList()
            ?.let { pagedSearchResult.result[SearchResultSection.FlashCard] = it.toMutableList<SearchItemModel>() }

    }
    return pagedSearchResult
}


/**
 * Used for results that have already been filtered. The total count and the counts per type are
 * taken from the caller rather than recomputed from a response.
 */
internal fun toPagedResult(
    context: Context,
    query: String = "",
    count: Int,
    requestId: String,
    countPerType: Map<SearchResultSection, Int>,
    type: SearchResultSection,
    filterList: List<SearchItemModel>,
): PagedSearchResult {
    val pagedSearchResult = PagedSearchResult(
        context = context,
        query = query,
        //update total count to count passed by user
        count = count,
        requestId = requestId,
        countPerType = countPerType
    )

    pagedSearchResult.pageIndex = pagedSearchResult.pageIndex

    // Only the given section is set, so every other section stays absent from result.
    pagedSearchResult.result[type] = filterList.toMutableList()
    return pagedSearchResult
}
