/*
 * Converts local annotation rows into the server's sync shape, turns server JSON back into
 * objects, and checks whether a list reaches the 100-item threshold. Each row goes through
 * toRequestPayload, which picks the bookmark or the highlight builder by annotationType and wraps
 * the result in a payload with one note. Both builders read DataManager settings at call time:
 * clientApp, serverEndPoint (which fixes the contextual-info shape) and, for highlights,
 * useColorCode. The object holds no state, and each call creates its own Gson and JsonParser
 * instances.
 */
package app.annotation2

import android.text.TextUtils
import app.config.SyncConfigurator
import app.text2.ColorHelper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.sync.model.AnnotationRequestPayload
import com.melvivik.vegareader.sync.model.ServerAnnotation
import java.util.Locale

object AnnotationMapper {

    /**
     * Builds the bookmark form. It has no highlight, color or offlineId, only identity, timing,
     * page and chapter data. Its contextual-info and productModel steps match the highlight
     * builder.
     */
    private fun toBookmarkAnnotation(localAnnotation: Annotations): ServerAnnotation {
        val serverBookmarkAnnotation =
            ServerAnnotation()
        serverBookmarkAnnotation.bookId = localAnnotation.productId
        // courseId, clientApp and noteId are assigned only when non-empty, so an empty string is
        // never sent for them.
        if (!TextUtils.isEmpty(localAnnotation.courseId)) {
            serverBookmarkAnnotation.courseId = localAnnotation.courseId
        }
        serverBookmarkAnnotation.chapterId = localAnnotation.chapterid
        serverBookmarkAnnotation.creationTime = localAnnotation.dateCreated.toString()

        serverBookmarkAnnotation.shared = localAnnotation.sharable
        serverBookmarkAnnotation.updatedTime = localAnnotation.dateModified.toString()
        if (!TextUtils.isEmpty(DataManager.clientApp)) {
            serverBookmarkAnnotation.clientApp = DataManager.clientApp
        }
        serverBookmarkAnnotation.annotationType = localAnnotation.annotationType

        // The local highlightId travels to the server as noteId.
        if (!TextUtils.isEmpty(localAnnotation.highlightId)) {
            serverBookmarkAnnotation.noteId = localAnnotation.highlightId
        }
        serverBookmarkAnnotation.pageId = localAnnotation.pageId
        serverBookmarkAnnotation.pageNo = localAnnotation.pageNumber
        // Data carries the bookType and, when present, the chapter name as its title.
        val data = ServerAnnotation.Data()
        data.bookType = localAnnotation.bookType
        if (!localAnnotation.chapterName.isNullOrEmpty()) {
            data.title = localAnnotation.chapterName
        }
        serverBookmarkAnnotation.data = data
        // The endpoint type fixes the JSON shape of contextualInfo. PI gets one object. OTHERS
        // gets an array of key/value pairs in the fixed order chapterTitle, title, chapterId. Any
        // other endpoint gets nothing.
        when (DataManager.serverEndPoint) {
            SyncConfigurator.ApiType.PI -> {
                val contextualInfo = ServerAnnotation.ContextualInfo()
                if (!localAnnotation.mainChapterName.isNullOrEmpty()) {
                    contextualInfo.chapterTitle = localAnnotation.mainChapterName
                }
                if (!localAnnotation.chapterName.isNullOrEmpty()) {
                    contextualInfo.title = localAnnotation.chapterName
                }
                if (!localAnnotation.chapterid.isNullOrEmpty()) {
                    contextualInfo.chapterId = localAnnotation.chapterid
                }
                // Serializing with Gson and reparsing turns the typed object into a JsonElement
                // tree. PI always assigns it, even when all three chapter fields are empty and
                // none of them was set.
                serverBookmarkAnnotation.contextualInfo =
                    JsonParser().parse(Gson().toJson(contextualInfo))
            }
            SyncConfigurator.ApiType.OTHERS -> {
                val list = arrayListOf<ServerAnnotation.ContextualInfoMap>()
                if (!localAnnotation.mainChapterName.isNullOrEmpty()) {
                    val map = ServerAnnotation.ContextualInfoMap()
                    map.key = "chapterTitle"
                    map.value = localAnnotation.mainChapterName
                    list.add(map)
                }
                if (!localAnnotation.chapterName.isNullOrEmpty()) {
                    val map = ServerAnnotation.ContextualInfoMap()
                    map.key = "title"
                    map.value = localAnnotation.chapterName
                    list.add(map)
                }
                if (!localAnnotation.chapterid.isNullOrEmpty()) {
                    val map = ServerAnnotation.ContextualInfoMap()
                    map.key = "chapterId"
                    map.value = localAnnotation.chapterid
                    list.add(map)
                }
                // Unlike PI, OTHERS leaves contextualInfo unassigned when no entry was added. For
                // example, mainChapterName "Unit 1", an empty chapterName and chapterid "c7" give
                // [{chapterTitle, Unit 1}, {chapterId, c7}].
                if (list.isNotEmpty()) {
                    serverBookmarkAnnotation.contextualInfo =
                        JsonParser().parse(Gson().toJson(list)).asJsonArray
                }
            }
            else -> {}
        }

        // The match is exact and case-sensitive. Any other bookType, including null or "pdf",
        // leaves productModel null.
        serverBookmarkAnnotation.productModel = when (localAnnotation.bookType) {
            "PDF" -> "ETEXT_PDF"
            "PXE" -> "ETEXT_PXE"
            "CITE" -> "ETEXT_CITE"
            "EPUB3" -> "ETEXT_EPUB3"
            else -> null
        }
        return serverBookmarkAnnotation
    }

    /**
     * Builds the form used for both highlights and CustomNotes. It carries the selected text, the
     * note text, the color and the ranges, and any stored media content replaces the generated
     * content.
     */
    private fun toHighlightAnnotation(localAnnotation: Annotations): ServerAnnotation {
        val serverAnnotation = ServerAnnotation()

        serverAnnotation.bookId = localAnnotation.productId
        if (!TextUtils.isEmpty(localAnnotation.courseId)) {
            serverAnnotation.courseId = localAnnotation.courseId
        }
        serverAnnotation.creationTime = localAnnotation.dateCreated.toString()
        serverAnnotation.updatedTime = localAnnotation.dateModified.toString()
        if (!TextUtils.isEmpty(DataManager.clientApp)) {
            serverAnnotation.clientApp = DataManager.clientApp
        }
        serverAnnotation.annotationType = localAnnotation.annotationType
        if (!TextUtils.isEmpty(localAnnotation.highlightId)) {
            serverAnnotation.noteId = localAnnotation.highlightId
        }
        serverAnnotation.offlineId = localAnnotation.offlineId
        serverAnnotation.shared = localAnnotation.sharable
        // The Highlight is created here, so the safe calls below always reach it. The safe calls
        // are needed only because the property is nullable.
        serverAnnotation.highlight = ServerAnnotation.Highlight()
        serverAnnotation.highlight?.hasMathml = localAnnotation.isMathMlContent
        serverAnnotation.highlight?.selectedText = localAnnotation.highlightText
        if (!TextUtils.isEmpty(localAnnotation.noteText)) {
            serverAnnotation.highlight?.noteText = localAnnotation.noteText
        }

        // For any bookType other than CITE, PXE or EPUB3 (PDF or null, for example), the stored
        // serialized highlight becomes the title of a single Range. The block at the
        // CITE/PXE/EPUB3 check handles the other three, so ranges is set by at most one of the
        // two.
        if (localAnnotation.bookType != "CITE" && localAnnotation.bookType != "PXE" && localAnnotation.bookType != "EPUB3") {
            if (!TextUtils.isEmpty(localAnnotation.serializedHighlight)) {
                val range = ServerAnnotation.Range()
                range.title = localAnnotation.serializedHighlight
                serverAnnotation.highlight?.ranges = JsonParser().parse(
                    Gson().toJson(listOf(range))
                ).asJsonArray
            }
        }

        // Builds a single content entry of type "text" whose nested Content holds the selected
        // text. The media step further down may replace it.
        if (!TextUtils.isEmpty(localAnnotation.highlightText)) {
            val content = ServerAnnotation.Content()
            content.type = "text"
            val c = ServerAnnotation.Content()
            c.text = localAnnotation.highlightText
            content.content = c
            serverAnnotation.highlight?.content = mutableListOf(content)
        }

        // This comparison is case-sensitive, unlike the routing in toRequestPayload. A type such
        // as "customnote" therefore takes the else branch and sends a color and a page. A real
        // CustomNote is sent with "Nocolor" and with no page.
        if (localAnnotation.annotationType == "CustomNote") {
            serverAnnotation.color = "Nocolor"
            serverAnnotation.pageId = null
            serverAnnotation.pageNo = null
        } else {
            // With useColorCode on and a color name present, the name is sent through
            // ColorHelper.toHex. Otherwise the raw name is sent, and it may be null.
            serverAnnotation.color = if (DataManager.useColorCode
                && localAnnotation.colorName != null
            ) {
                ColorHelper.toHex(localAnnotation.colorName!!)
            } else {
                localAnnotation.colorName
            }
            serverAnnotation.pageId = localAnnotation.pageId
            serverAnnotation.pageNo = localAnnotation.pageNumber
        }

        val data = ServerAnnotation.Data()
        if (!localAnnotation.chapterName.isNullOrEmpty()) {
            data.title = localAnnotation.chapterName
        }
        if (localAnnotation.bookType != "CITE" && localAnnotation.bookType != "PXE" && localAnnotation.bookType != "EPUB3") {
            if (!TextUtils.isEmpty(localAnnotation.serializedHighlight)) {
                // Gson serializes a String as a JSON string literal, so data.ranges becomes a JSON
                // string primitive and not a parsed structure. For example, the value abc is
                // written as "abc" and reparsed as the primitive abc.
                data.ranges = JsonParser().parse(Gson().toJson(localAnnotation.serializedHighlight))
            }
        }
        data.bookType = localAnnotation.bookType
        serverAnnotation.data = data

        // Reflowable types send precise selection data as one Range: the offsets as strings, the
        // start and end XPaths, and the MathML counters. This replaces the title-only range used
        // for other types.
        if (localAnnotation.bookType == "CITE" || localAnnotation.bookType == "PXE" || localAnnotation.bookType == "EPUB3") {
            val map = ServerAnnotation.Range()
            map.selectedResourceIds = localAnnotation.selectedResourceIds
            map.startOffset = localAnnotation.startOffsetValue.toString()
            map.endOffset = localAnnotation.endOffsetValue.toString()
            map.start = localAnnotation.startOffsetXpath
            map.end = localAnnotation.endOffsetXpath
            map.mathmlLength = localAnnotation.mathMlRange
            map.mathmlCount = localAnnotation.mathMlCount
            map.isFromWeb = localAnnotation.isFromWeb
            map.mathmlStartCount = localAnnotation.startMathMlCount
            map.mathmlStartLength = localAnnotation.mathMlStartLength
            map.isV2MathmlAnnotation = localAnnotation.isV2MathmlAnnotation
            val list = arrayListOf<ServerAnnotation.Range>()
            list.add(map)
            serverAnnotation.highlight?.ranges =
                JsonParser().parse(Gson().toJson(list))
        }

        when (DataManager.serverEndPoint) {
            SyncConfigurator.ApiType.PI -> {
                val contextualInfo = ServerAnnotation.ContextualInfo()
                if (!localAnnotation.mainChapterName.isNullOrEmpty()) {
                    contextualInfo.chapterTitle = localAnnotation.mainChapterName
                }
                if (!localAnnotation.chapterName.isNullOrEmpty()) {
                    contextualInfo.title = localAnnotation.chapterName
                }
                if (!localAnnotation.chapterid.isNullOrEmpty()) {
                    contextualInfo.chapterId = localAnnotation.chapterid
                }
                serverAnnotation.contextualInfo =
                    JsonParser().parse(Gson().toJson(contextualInfo))
            }
            SyncConfigurator.ApiType.OTHERS -> {
                val list = arrayListOf<ServerAnnotation.ContextualInfoMap>()
                if (!localAnnotation.mainChapterName.isNullOrEmpty()) {
                    val map = ServerAnnotation.ContextualInfoMap()
                    map.key = "chapterTitle"
                    map.value = localAnnotation.mainChapterName
                    list.add(map)
                }
                if (!localAnnotation.chapterName.isNullOrEmpty()) {
                    val map = ServerAnnotation.ContextualInfoMap()
                    map.key = "title"
                    map.value = localAnnotation.chapterName
                    list.add(map)
                }
                if (!localAnnotation.chapterid.isNullOrEmpty()) {
                    val map = ServerAnnotation.ContextualInfoMap()
                    map.key = "chapterId"
                    map.value = localAnnotation.chapterid
                    list.add(map)
                }
                if (list.isNotEmpty()) {
                    serverAnnotation.contextualInfo =
                        JsonParser().parse(Gson().toJson(list)).asJsonArray
                }
            }
            else -> {}
        }
        // When media holds JSON for a content list, it replaces the text content built earlier. If
        // parsing throws, the exception is printed and the earlier content stays.
        val media = localAnnotation.media
        if (!media.isNullOrEmpty()) {
            try {
                serverAnnotation.highlight?.content = Gson().fromJson(
                    media,
                    ContentListTypeToken().type
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        serverAnnotation.productModel = when (localAnnotation.bookType) {
            "PDF" -> "ETEXT_PDF"
            "PXE" -> "ETEXT_PXE"
            "CITE" -> "ETEXT_CITE"
            "EPUB3" -> "ETEXT_EPUB3"
            else -> null
        }
        return serverAnnotation
    }

    /**
     * A bookmark needs isBookmark to be exactly true (null or false fail) and the type "bookmark"
     * in any case. "highlight" and "CustomNote" also match in any case. Any other type, such as
     * "flashcard", returns null rather than an empty payload.
     */
    fun toRequestPayload(localAnnotation: Annotations): AnnotationRequestPayload? {
        val payload = AnnotationRequestPayload()
        val an: ServerAnnotation? =
            if (localAnnotation.isBookmark == true && localAnnotation.annotationType.equals(
                    "bookmark", true
                )
            ) {
                toBookmarkAnnotation(localAnnotation)
            } else if (localAnnotation.annotationType.equals(
                    "highlight", true
                ) || localAnnotation.annotationType.equals("CustomNote", true)
            ) {
                toHighlightAnnotation(localAnnotation)
            } else {
                null
            }

        if (an != null) {
            // A non-null result always yields a payload that holds exactly this one note.
            payload.notes += an
            return payload
        }
        return null
    }

    /**
     * Subclassing TypeToken keeps the generic List<Content> type at runtime, so Gson can build
     * Content elements despite erasure.
     */
    private class ContentListTypeToken : TypeToken<List<ServerAnnotation.Content>>()

    /**
     * Returns an empty list for null or non-array input. Non-object elements are skipped. An
     * element that fails to map is printed and dropped, so the result can be shorter than the
     * input, though its order is kept.
     */
    fun parseServerAnnotations(jsonElements: JsonElement?): ArrayList<ServerAnnotation> {
        val annotations: ArrayList<ServerAnnotation> = ArrayList()
        if (jsonElements != null && jsonElements.isJsonArray) {
            val array = jsonElements.asJsonArray
            if (array != null) {
                for (jsonElement in array) {
                    if (jsonElement.isJsonObject) {
                        try {
                            val data: ServerAnnotation =
                                Gson().fromJson(jsonElement, ServerAnnotation::class.java)
                            annotations.add(data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        return annotations
    }

    /**
     * Always returns a one-element list, even though the return type allows null. The linked map
     * keeps keys in insertion order.
     */
    fun toRangeMap(localAnnotation: Highlight): List<Map<String, Any?>>? {
        val map = linkedMapOf<String, Any?>()
        // selectedResourceIds is left out when null, while the other keys are always present.
        if (localAnnotation.selectedResourceIds != null) {
            map["selectedResourceIds"] = localAnnotation.selectedResourceIds
        }
        map["startOffset"] = localAnnotation.startOffsetValue
        map["endOffset"] = localAnnotation.endOffsetValue
        // Null XPaths become empty strings. The numeric and flag values are passed through as they
        // are and may be null.
        map["start"] = localAnnotation.startOffsetXpath ?: ""
        map["end"] = localAnnotation.endOffsetXpath ?: ""
        map["mathmlLength"] = localAnnotation.mathMlRange
        map["mathmlCount"] = localAnnotation.mathMlCount
        map["isFromWeb"] = localAnnotation.isFromWeb
        map["mathmlStartCount"] = localAnnotation.startMathMlCount
        map["mathmlStartLength"] = localAnnotation.mathMlStartLength
        map["isV2MathmlAnnotation"] = localAnnotation.isV2MathmlAnnotation
        val list = listOf(map)
        return list
    }

    /**
     * Counts types equal to "flashcard" exactly, case included. The result is true from 100
     * matches up, so 99 flashcards give false.
     */
    fun hasEnoughFlashcards(annotations: List<Annotations>): Boolean {
        val list = annotations.filter {
            it.annotationType == "flashcard"
        }
        if (list.size >= 100)
            return true
        return false
    }

    /**
     * Rebuilds a Highlight from the event's ranges by wrapping them in a ServerAnnotation and
     * converting it through the local database schema. Empty ranges, or any exception on the way,
     * return a default Highlight.
     */
    internal fun toHighlight(event: MojoSdkEvent.NavigateToSource): Highlight {
        var localAnn = Highlight()
        if (event.ranges.isNotEmpty()) {
            try {
                val data = JsonParser().parse(Gson().toJson(event.ranges))
                val serverAnnotation = ServerAnnotation()
                serverAnnotation.highlight = ServerAnnotation.Highlight()
                serverAnnotation.highlight?.ranges = data
                localAnn = Annotations.toHighlight(
                    Annotations.convertToLocalDbSchema(
                        serverAnnotation
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return localAnn
    }

    /**
     * An annotation counts if its type is "highlight" in any case or if it has non-empty note
     * text. Each annotation counts once even when both hold. Lowercasing with Locale.ROOT keeps
     * the comparison independent of the device locale. For example, 60 highlights plus 40
     * bookmarks with notes make 100, which gives true.
     */
    fun hasEnoughHighlightsOrNotes(annotations: List<Annotations>): Boolean {
        val list = annotations.filter {
            (it.annotationType?.lowercase(Locale.ROOT)) == "highlight" || !it.noteText.isNullOrEmpty()
        }
        if (list.size >= 100)
            return true
        return false
    }

    /**
     * Uses the same filter and the same threshold as hasEnoughHighlightsOrNotes, so both return
     * the same answer for the same list.
     */
    fun hasEnoughNotesOrHighlights(annotations: List<Annotations>): Boolean {
        val list = annotations.filter {
            (it.annotationType?.lowercase(Locale.ROOT)) == "highlight" || !it.noteText.isNullOrEmpty()
        }
        if (list.size >= 100)
            return true
        return false
    }
}
