/*
 * Turns an autocomplete search response into a PagedSearchResult grouped by ResultType. Each
 * content type is a group in searchResults found by a fixed key string. getTotalCountPerType reads
 * every group's count through countOf. The per-type mappers, such as quiz() or videos(), find
 * their group by key and map its products to the matching ResourceItemModel subtype with identical
 * defaults. toPagedResult builds the result with the counts first and, only for a non-blank query,
 * fills result from the eight mappers; the title helpers join label and title, and getTags wraps
 * XML text runs in em tags.
 */
package com.dratetia.resource.model

import android.content.Context
import com.dratetia.resource.ui.ResultType
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Keys compared with each search result group's key. countOf and the mappers locate groups only
 * through them, so they must equal the response's key strings exactly.
 */
private const val QUIZ = "quiz"
private const val INTERACTIVE = "interactive"
private const val PICTURE = "picture"
private const val VIDEO = "video"
private const val DOCUMENT = "document"
private const val WEBLINK = "weblink"
private const val PAGE = "internal-link"
private const val AUDIO = "audio"
const val INVALID_PAGE_NUMBER = -1

/**
 * Counts are computed for all eight types before any items, so every caller gets per-type totals.
 * pageIndex is set before the early return, so both paths keep startIndex.
 */
fun AutoCompleteResponse.toPagedResult(context: Context, query: String = "", startIndex: Int = 0): PagedSearchResult {
    val countPerType = this.getTotalCountPerType()

    return PagedSearchResult(context,
        query, this.count, this.requestId, countPerType
    ).apply {
        pageIndex = startIndex

        // Inside apply, this is the new PagedSearchResult. A blank or whitespace-only query
        // therefore returns it with counts and pageIndex but no item lists.
        if (query.isBlank()) return@toPagedResult this

        // A type gets an entry only when its group exists with a non-null products list. An empty
        // list still yields an empty entry, while a missing group leaves the key absent.
        // toMutableList drains the lazy sequence, so the product mapping actually runs here.
        audio()?.toMutableList<ResourceItemModel>()?.let {
            result[ResultType.Audio] = it
        }

        document()?.toMutableList<ResourceItemModel>()?.let {
            result[ResultType.Document] = it
        }

        quiz()?.toMutableList<ResourceItemModel>()?.let {
            result[ResultType.Quiz] = it
        }

        picture()?.toMutableList<ResourceItemModel>()?.let {
            result[ResultType.Image] = it
        }

        videos()?.toMutableList<ResourceItemModel>()?.let {
            result[ResultType.Video] = it
        }

        webLink()?.toMutableList<ResourceItemModel>()?.let {
            result[ResultType.WebLink] = it
        }

        interactive()?.toMutableList<ResourceItemModel>()?.let {
            result[ResultType.Interactive] = it
        }

        page()?.toMutableList<ResourceItemModel>()?.let {
            result[ResultType.Page] = it
        }
    }
}

/**
 * Each of the eight types is put, with 0 for any group the response lacks, so the map always has a
 * count for every type listed here.
 */
fun AutoCompleteResponse.getTotalCountPerType(): Map<ResultType, Int> {
    return mutableMapOf<ResultType, Int>().apply {
        put(ResultType.Quiz, countOf(QUIZ))
        put(ResultType.Page, countOf(PAGE))
        put(ResultType.Audio, countOf(AUDIO))
        put(ResultType.Image, countOf(PICTURE))
        put(ResultType.Video, countOf(VIDEO))
        put(ResultType.WebLink, countOf(WEBLINK))
        put(ResultType.Interactive, countOf(INTERACTIVE))
        put(ResultType.Document, countOf(DOCUMENT))
    }
}


/**
 * If keys repeat, the first matching group wins. A null searchResults, no matching group or a null
 * count all give 0. For example, a response holding only a quiz group with count 4 yields 4 for
 * quiz and 0 for audio.
 */
fun AutoCompleteResponse.countOf(key: String): Int {
    return this.searchResults?.find { it.key == key }?.count ?: 0
}

/**
 * Returns null when the page group is missing or its products list is null, which toPagedResult
 * uses to skip the type. The sequence is lazy, so products are mapped only when iterated. Null
 * fields become empty strings, 0f or false, and the numeric source fields take fixed literal
 * defaults when source or the field is null. Every mapper below repeats this argument order, so a
 * change to the model constructors must be made in all eight.
 */
fun AutoCompleteResponse.page(): Sequence<ResourceItemModel.Page>? {
    return searchResults?.find {
        it.key == PAGE
    }?.productsList?.asSequence()?.map {
        ResourceItemModel.Page(
            it.id.orEmpty(),
            it.score ?: 0f,
            it.source?.downloadable ?: false,
            it.source?.downloadState ?: 1,
            it.source?.uiState ?: 0,
            it.source?.extractionState ?: -11,
            it.source?.downloadProgress ?: -1,
            it.source?.remoteUrl.orEmpty(),
            it.source?.localUrl.orEmpty(),
            it.source?.contentType.orEmpty(),
            true,
            it.uuid.orEmpty(),
            it.source?.pageUrn.orEmpty(),
            it.source?.pageUrl.orEmpty(),
            it.mediaTitle(),
            it.source?.srcPath.orEmpty(),
            it.source?.path.orEmpty()
        )
    }
}

/**
 * Same lookup, laziness and field defaults as page(), applied to the quiz group.
 */
fun AutoCompleteResponse.quiz(): Sequence<ResourceItemModel.Quiz>? {
    return searchResults?.find {
        it.key == QUIZ
    }?.productsList?.asSequence()?.map {
        ResourceItemModel.Quiz(
            it.id.orEmpty(),
            it.score ?: 0f,
            it.source?.downloadable ?: false,
            it.source?.downloadState ?: 1,
            it.source?.uiState ?: 0,
            it.source?.extractionState ?: -11,
            it.source?.downloadProgress ?: -1,
            it.source?.remoteUrl.orEmpty(),
            it.source?.localUrl.orEmpty(),
            it.source?.contentType.orEmpty(),
            true,
            it.uuid.orEmpty(),
            it.source?.pageUrn.orEmpty(),
            it.source?.pageUrl.orEmpty(),
            it.mediaTitle(),
            it.source?.srcPath.orEmpty(),
            it.source?.path.orEmpty()
        )
    }
}

/**
 * Titles here also come from mediaTitle, not interactiveMediaTitle, so they are label and title
 * joined rather than title with label fallback.
 */
fun AutoCompleteResponse.interactive(): Sequence<ResourceItemModel.Interactive>? {
    return searchResults?.find {
        it.key == INTERACTIVE
    }?.productsList?.asSequence()?.map {
        ResourceItemModel.Interactive(
            it.id.orEmpty(),
            it.score ?: 0f,
            it.source?.downloadable ?: false,
            it.source?.downloadState ?: 1,
            it.source?.uiState ?: 0,
            it.source?.extractionState ?: -11,
            it.source?.downloadProgress ?: -1,
            it.source?.remoteUrl.orEmpty(),
            it.source?.localUrl.orEmpty(),
            it.source?.contentType.orEmpty(),
            true,
            it.uuid.orEmpty(),
            it.source?.pageUrn.orEmpty(),
            it.source?.pageUrl.orEmpty(),
            it.mediaTitle(),
            it.source?.srcPath.orEmpty(),
            it.source?.path.orEmpty()
        )
    }
}

fun AutoCompleteResponse.audio(): Sequence<ResourceItemModel.Audio>? {
    return searchResults?.find {
        it.key == AUDIO
    }?.productsList?.asSequence()?.map {
        ResourceItemModel.Audio(
            it.id.orEmpty(),
            it.score ?: 0f,
            it.source?.downloadable ?: false,
            it.source?.downloadState ?: 1,
            it.source?.uiState ?: 0,
            it.source?.extractionState ?: -11,
            it.source?.downloadProgress ?: -1,
            it.source?.remoteUrl.orEmpty(),
            it.source?.localUrl.orEmpty(),
            it.source?.contentType.orEmpty(),
            true,
            it.uuid.orEmpty(),
            it.source?.pageUrn.orEmpty(),
            it.source?.pageUrl.orEmpty(),
            it.mediaTitle(),
            it.source?.srcPath.orEmpty(),
            it.source?.path.orEmpty()
        )
    }
}

fun AutoCompleteResponse.picture(): Sequence<ResourceItemModel.Picture>? {
    return searchResults?.find {
        it.key == PICTURE
    }?.productsList?.asSequence()?.map {
        ResourceItemModel.Picture(
            it.id.orEmpty(),
            it.score ?: 0f,
            it.source?.downloadable ?: false,
            it.source?.downloadState ?: 1,
            it.source?.uiState ?: 0,
            it.source?.extractionState ?: -11,
            it.source?.downloadProgress ?: -1,
            it.source?.remoteUrl.orEmpty(),
            it.source?.localUrl.orEmpty(),
            it.source?.contentType.orEmpty(),
            true,
            it.uuid.orEmpty(),
            it.source?.pageUrn.orEmpty(),
            it.source?.pageUrl.orEmpty(),
            it.mediaTitle(),
            it.source?.srcPath.orEmpty(),
            it.source?.path.orEmpty()
        )
    }
}

fun AutoCompleteResponse.videos(): Sequence<ResourceItemModel.Video>? {
    return searchResults?.find {
        it.key == VIDEO
    }?.productsList?.asSequence()?.map {
        ResourceItemModel.Video(
            it.id.orEmpty(),
            it.score ?: 0f,
            it.source?.downloadable ?: false,
            it.source?.downloadState ?: 1,
            it.source?.uiState ?: 0,
            it.source?.extractionState ?: -11,
            it.source?.downloadProgress ?: -1,
            it.source?.remoteUrl.orEmpty(),
            it.source?.localUrl.orEmpty(),
            it.source?.contentType.orEmpty(),
            true,
            it.uuid.orEmpty(),
            it.source?.pageUrn.orEmpty(),
            it.source?.pageUrl.orEmpty(),
            it.mediaTitle(),
            it.source?.srcPath.orEmpty(),
            it.source?.path.orEmpty()
        )
    }
}

fun AutoCompleteResponse.document(): Sequence<ResourceItemModel.Document>? {
    return searchResults?.find {
        it.key == DOCUMENT
    }?.productsList?.asSequence()?.map {
        ResourceItemModel.Document(
            it.id.orEmpty(),
            it.score ?: 0f,
            it.source?.downloadable ?: false,
            it.source?.downloadState ?: 1,
            it.source?.uiState ?: 0,
            it.source?.extractionState ?: -11,
            it.source?.downloadProgress ?: -1,
            it.source?.remoteUrl.orEmpty(),
            it.source?.localUrl.orEmpty(),
            it.source?.contentType.orEmpty(),
            true,
            it.uuid.orEmpty(),
            it.source?.pageUrn.orEmpty(),
            it.source?.pageUrl.orEmpty(),
            it.mediaTitle(),
            it.source?.srcPath.orEmpty(),
            it.source?.path.orEmpty()
        )
    }
}

fun AutoCompleteResponse.webLink(): Sequence<ResourceItemModel.WebLink>? {
    return searchResults?.find {
        it.key == WEBLINK
    }?.productsList?.asSequence()?.map {
        ResourceItemModel.WebLink(
            it.id.orEmpty(),
            it.score ?: 0f,
            it.source?.downloadable ?: false,
            it.source?.downloadState ?: 1,
            it.source?.uiState ?: 0,
            it.source?.extractionState ?: -11,
            it.source?.downloadProgress ?: -1,
            it.source?.remoteUrl.orEmpty(),
            it.source?.localUrl.orEmpty(),
            it.source?.contentType.orEmpty(),
            true,
            it.uuid.orEmpty(),
            it.source?.pageUrn.orEmpty(),
            it.source?.pageUrl.orEmpty(),
            it.mediaTitle(),
            it.source?.srcPath.orEmpty(),
            it.source?.path.orEmpty()
        )
    }
}

/**
 * Joins label and title with a space and trims the ends. Label "Ch 3" and title "Fractions" give
 * "Ch 3 Fractions"; an empty label with title "Fractions" gives "Fractions", and both empty give
 * "". With includeRating, matchedFields values are preferred and source values fill in where they
 * are null.
 */
private fun AutoCompleteResponse.Product.mediaTitle(includeRating: Boolean = false): String =
    "${if (includeRating) matchedFields?.label ?: source?.label.orEmpty() else source?.label.orEmpty()} ${if (includeRating) matchedFields?.title ?: source?.title.orEmpty() else source?.title.orEmpty()}".trim()

// Uses the title, falling back to the label when the title is empty.
private fun AutoCompleteResponse.Product.interactiveMediaTitle(
    includeRating: Boolean = false
): String {
    // With includeRating, a non-null matched label wins; if matchedFields or its label is null the
    // source label is used, and a null source gives an empty string.
    val shortTitle =
        if (includeRating) matchedFields?.label ?: source?.label.orEmpty() else source?.label.orEmpty()
    val longTitle =
        if (includeRating) matchedFields?.title ?: source?.title.orEmpty() else source?.title.orEmpty()
    // Only emptiness triggers the fallback, so a title made of spaces is kept. Title "" with label
    // "Unit 2" gives "Unit 2".
    return longTitle.ifEmpty { shortTitle }
}

/**
 * Parses the receiver as XML and returns the text content, with each text run wrapped in em tags.
 * Every parser event is also printed to standard output.
 */
private fun String.getTags(): List<String> {
    val tagHighLight = ArrayList<String>()

    val factory = XmlPullParserFactory.newInstance()
    // With namespace awareness on, xpp.name reports the local part of a prefixed tag name.
    factory.isNamespaceAware = true
    val xpp: XmlPullParser = factory.newPullParser()
    xpp.setInput(StringReader(this))

    // Events are pulled one at a time until END_DOCUMENT. Malformed markup makes next() throw
    // XmlPullParserException, which is not caught here and reaches the caller.
    var eventType = xpp.eventType
    while (eventType != XmlPullParser.END_DOCUMENT) {
        if (eventType == XmlPullParser.START_DOCUMENT) {
            println("Start document")
        } else if (eventType == XmlPullParser.START_TAG) {
            println("Start tag " + xpp.name)
        } else if (eventType == XmlPullParser.END_TAG) {
            println("End tag " + xpp.name)
        } else if (eventType == XmlPullParser.TEXT) {
            println("Text " + xpp.text)
            // Only text is kept and tag names are dropped. Each run is a separate entry, so
            // "<r>cat<i>dog</i></r>" yields ["<em>cat</em>", "<em>dog</em>"].
            tagHighLight.add("<em>${xpp.text}</em>")
        }
        eventType = xpp.next()
    }

    return tagHighLight
}
