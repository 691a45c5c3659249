/*
 * Converts search responses into AutoCompleteResponse objects for autocomplete.
 * buildAutoCompleteResponse walks a SearchV3Response's hits, turns each into a Product through
 * toAutoCompleteProduct, and wraps them all in one "page" Result. toAutoCompleteResponse is a thin
 * entry point over it. A second path, toAutoCompleteProducts, converts ProductsList entries and
 * chooses which Source fields to fill from a lowercased section name in toAutoCompleteSource.
 * Pages outside the known sections get a title built from the repository label list and the PDF
 * table of contents held by DataManager.
 */
package app.annotation3

import app.annotation2.CiteBookUtils
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.search.MatchedFields
import com.melvivik.vegareader.model.search.ProductsList
import com.melvivik.vegareader.model.search.SearchV3Response
import com.melvivik.vegareader.model.search.Source
import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.ui.SearchResultSection
import java.util.UUID

/**
 * Builds one product from a search hit: its position becomes uuid, while id is a fresh random
 * UUID, so id differs on every call even for identical input.
 */
fun toAutoCompleteProduct(
    source: SearchV3Response.Source,
    index: Int,
    matchedFields: SearchV3Response.MatchedFields
): AutoCompleteResponse.Product {
    // The hit's position in searchResults, so the third hit gets "2".
    val generatedId = index.toString()
    val pageUrnString = source.pageUrn.toString()
    val pageTitle = source.pageTitle
    // chapterTitle and pageTitle both take the page title.
    val mySourceObj = AutoCompleteResponse.Source(
        chapterTitle = pageTitle,
        pageTitle = pageTitle,
        content = source.content,
        pageUrn = pageUrnString,
        type = source.type
    )
    // Holds only the matched content and title, and is stored both as matchedFields and, wrapped
    // in lists, as matchedFieldArray.
    val myHighlightObj = AutoCompleteResponse.Source(
        content = matchedFields.content,
        pageTitle = matchedFields.pageTitle
    )

    // Null highlight values become empty strings, so each list always holds exactly one element.
    val highlightList = AutoCompleteResponse.SourceArray(
        content = listOf(myHighlightObj.content ?: ""),
        pageTitle = listOf(myHighlightObj.pageTitle ?: ""),

        )
    return AutoCompleteResponse.Product(
        source = mySourceObj,
        id = newUuid(),
        matchedFieldArray = highlightList,
        uuid = generatedId,
        matchedFields = myHighlightObj
    )
}

/**
 * A null response gives a default AutoCompleteResponse.
 */
fun buildAutoCompleteResponse(searchResponse: SearchV3Response?): AutoCompleteResponse {
    if (searchResponse == null) return AutoCompleteResponse()
    val resultList = ArrayList<AutoCompleteResponse.Result>()
    val productList = ArrayList<AutoCompleteResponse.Product>()
    // The same count goes into the Result and into the top-level response.
    val totalCountInt =  searchResponse.count
    searchResponse.searchResults?.forEachIndexed { index, searchResultItem ->
        val data = searchResultItem.source
        val addField = searchResultItem.matchedFields
        productList.add(
            toAutoCompleteProduct(data, index, addField)
        )
    }
    // A null or empty searchResults list returns the default response instead of a Result with no
    // products.
    if (productList.isEmpty()) return AutoCompleteResponse()
    resultList.add(AutoCompleteResponse.Result(productList, totalCountInt, "page"))
    return AutoCompleteResponse(null, resultList, null, totalCountInt)
}

// Position of the given label in the repository's label list, or 0 when it is not listed.
private fun String.indexOfPageTitle() : Int {
    // Comparison ignores case and the first match wins, so a listed label and an unlisted one both
    // give 0 when the match is at position 0.
    val titleList = SearchRepository.getInstance().getLabelList()
    titleList.forEachIndexed { index, s ->
        if (s.equals(this, true)) {
            return index
        }
    }
    return 0
}

fun toAutoCompleteResponse(searchResponse: com.melvivik.vegareader.model.search.SearchV3Response): AutoCompleteResponse =
    buildAutoCompleteResponse(searchResponse)

fun newUuid(): String = UUID.randomUUID().toString()

/**
 * Chooses the fields by exact comparison with lowercased SearchResultSection names, so "glossary"
 * picks the Glossary branch and "Glossary" falls through to else.
 */
private fun toAutoCompleteSource(source: Source, glossaryType: String, change: MatchedFields?) =
    when(glossaryType) {
        SearchResultSection.Chapter.name.lowercase() -> {
            AutoCompleteResponse.Source(
                sortNo = source.sortNo?.toFloat(),
                pageNo = source.pageNo,
                chapterTitle = source.chapterTitle,
                itemId = source.itemId,
                chapterUrn = source.chapterUrn.toString()
            )
        }

        // For content hits, the highlighted content becomes the title, and it is null when
        // matchedFields is null.
        SearchResultSection.Content.name.lowercase() -> {
            AutoCompleteResponse.Source(
                title = change?.content,
                pageNo = source.pageNo.toString(),
                itemId = source.itemId
            )
        }

        // Prefers the highlighted content and otherwise builds a label, so pageNo "12" gives
        // "<em>Page : </em>12".
        SearchResultSection.Page.name.lowercase() -> {
            AutoCompleteResponse.Source(
                pageTitle = change?.content
                    ?: "<em>Page : </em>${source.pageNo}",
                pageNo = source.pageNo,
                itemId = source.itemId,
            )
        }

        SearchResultSection.Glossary.name.lowercase() -> {
            AutoCompleteResponse.Source(
                term = source.term,
                definition = source.definition,
                itemId = source.itemId,
                chapterUrn = source.chapterUrn.toString(),
                pageNo = source.pageNo,
            )
        }

        SearchResultSection.Note.name.lowercase() -> {
            AutoCompleteResponse.Source(
                selectedText = source.selectedText,
                noteText = source.noteText,
                color = source.color,
                annotationType = source.annotationType,
                title = source.title,
                chapterTitle = source.chapterTitle,
                noteContextualInfo = source.noteContextualInfo,
                content = source.content,
                pageNo = source.pageNo,
                pageNumber = source.pageNumber,
                type = source.type,
            )
        }

        else -> {
            // The page label's position in the label list, or null when pageNo is null; it is
            // passed to getTocTitle as a page number.
            val inInt = source.pageNo?.indexOfPageTitle()
            // For example, pageNo "iv" at label position 3 gives "Page : <em>iv</em>" followed by
            // the chapter title for page 3.
            AutoCompleteResponse.Source(
                pageNo = source.pageNo,
                pageTitle = "Page : <em>${source.pageNo}</em>${inInt?.toString().getTocTitle()}",
                content = "Page : <em>${source.pageNo}</em>",
            )
        }
    }


/**
 * A null receiver counts as page 0, and text that isn't an integer makes toInt throw
 * NumberFormatException; the result is empty when no table of contents is loaded or no title is
 * found.
 */
fun String?.getTocTitle(): String {
    val toc = DataManager.pdfToc
    val title : String? = toc?.let {
            CiteBookUtils.getChapterTitleForPage(this?.toInt() ?: 0,it)
        }
    return title ?: ""
}



/**
 * source and matchedFields are built separately from the same inputs. A null source leaves both null,
 * and matchedFieldArray is always empty.
 */
private fun convertProducts(list : List<ProductsList>, source : String) : List<AutoCompleteResponse.Product>{
    // Produces one product per entry, in input order.
    return list.map { searchData ->
        AutoCompleteResponse.Product(
            uuid = searchData.uuid,
            id = searchData.id,
            productId = searchData.id,
            source = searchData.source?.let { toAutoCompleteSource(it, source, searchData.matchedFields) },
            score = searchData.score?.toFloat(),
            matchedFields = searchData.source?.let { toAutoCompleteSource(it, source, searchData.matchedFields) },
            matchedFieldArray =  AutoCompleteResponse.SourceArray(),

            )
    }
}

/**
 * glossaryType must be a lowercased section name for a specific branch to match.
 */
fun List<ProductsList>.toAutoCompleteProducts(glossaryType: String) : List<AutoCompleteResponse.Product> {
    return convertProducts(this, glossaryType)
}
