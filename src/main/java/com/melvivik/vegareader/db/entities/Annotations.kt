/*
 * Converts annotation records between three shapes: the reader's Highlight model, the server's
 * ServerAnnotation sync payload, and this flat Annotations row whose fields are all nullable. Two
 * converters turn a Highlight into a row. One handles bookmarks and copies few fields; the other
 * handles highlights and notes, with offsets, MathML counts and media JSON. A third builds a row
 * from a server annotation, pulling chapter names, ranges and offsets out of loosely typed Gson
 * elements. toHighlight turns a row back into a Highlight and replaces nulls with defaults. Book
 * types are numeric codes on Highlight and names here, with the same five pairs in both
 * directions.
 */
package com.melvivik.vegareader.db.entities

import android.text.TextUtils
import app.text2.ColorHelper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.sync.model.ServerAnnotation
import java.util.Locale

/**
 * Every field defaults to null, so Annotations() gives an empty row that the converters below fill
 * field by field. pageNumber and chapterIndex hold numbers as text, and offlineId holds the
 * Highlight creation time as text.
 */
class Annotations(
    var id: Int? = null,

    var color: String? = null,

    var colorName: String? = null,

    var noteText: String? = null,

    var productId: String? = null,

    var highlightId: String? = null,

    var offlineId: String? = null,

    var highlightText: String? = null,

    var pageId: String? = null,

    var tag: String? = null,

    var pageNumber: String? = null,

    var status: String? = null,

    var dateCreated: Long? = null,

    var dateModified: Long? = null,

    var sharable: Boolean? = null,

    var chapterid: String? = null,

    var chapterIndex: String? = null,

    var chapterName: String? = null,

    var mainChapterName: String? = null,

    var synced: Boolean? = null,

    var bookType: String? = null,

    var startOffsetXpath: String? = null,

    var endOffsetXpath: String? = null,

    var startOffsetValue: Int? = null,

    var endOffsetValue: Int? = null,

    var isBookmark: Boolean? = null,

    var annotationType: String? = null,

    var selectedResourceIds: List<String>? = null,

    var serializedHighlight: String? = null,

    var courseId: String? = null,

    var media: String? = null,

    var isFromWeb: Boolean? = null,

    var mathMlCount: Int? = null,

    var mathMlRange: Int? = null,

    var mathMlStartLength: Int? = null,

    var startMathMlCount: Int? = null,

    var isMathMlContent: Boolean? = null,

    var businessModelCode: String? = null,

    var isV2MathmlAnnotation: Boolean? = null,

    var sortOrder: String? = null,
    var deckId: String? = null,
    var noteTags: String? = null,
    var entitlementSource: String? = null
) {

    // Turns a list of strings into JSON array text and back, using a new Gson instance on each
    // call.
    class Converters {
        fun fromString(stringListString: String?): List<String> {
            // The text "null", which fromArrayList writes for a null list, reads back as an empty
            // list rather than null.
            return if (stringListString.equals("null")) {
                ArrayList()
            } else {
                val gson = Gson()
                // Parses JSON array text, so ["a","b"] gives the list a, b.
                val array = gson.fromJson(stringListString, Array<String>::class.java) as Array<String>
                array.toList()
            }
        }

        /**
         * Gson writes a null list as the text "null", and fromString reads that back as an empty
         * list.
         */
        fun fromArrayList(stringList: List<String>?): String? {
            val gson = Gson()
            return gson.toJson(stringList)
        }
    }

    companion object {

        /**
         * Only page, product, status, times, titles, ids and course are set. Color, note,
         * highlight text and offsets stay null for bookmarks.
         */
        fun convertBookmarkToLocalDbSchema(highlight: Highlight): Annotations {
            val annotation = Annotations()

            annotation.pageId = highlight.pageId
            annotation.pageNumber = highlight.pageIndex.toString()
            annotation.productId = highlight.sourceId

            // The boolean deleted flag becomes the text status "Deleted" or "Active". toHighlight
            // does not read status back.
            if (highlight.deleted) {
                annotation.status = "Deleted"

            } else {
                annotation.status = "Active"
            }

            annotation.dateCreated = highlight.created
            annotation.dateModified = highlight.modified
            annotation.synced = highlight.synced

            // Numeric code to name, the reverse of the table in toHighlight. An unknown code gives
            // "", which toHighlight maps to 0.
            annotation.bookType = when(highlight.bookType) {
                11 -> "PDF"
                10 -> "EPUB"
                12 -> "CITE"
                13 -> "PXE"
                14 -> "EPUB3"
                else -> ""
            }

            annotation.mainChapterName = highlight.mainPageTitle
            annotation.chapterName = highlight.pageTitle
            annotation.isBookmark = highlight.isBookMark
            annotation.annotationType = highlight.annotationType
            annotation.highlightId = highlight.highlightId
            // The creation timestamp doubles as the offline id, so created 1700000000000 gives
            // offlineId "1700000000000".
            annotation.offlineId = highlight.created.toString()

            // A null or empty course id on the Highlight leaves courseId null.
            if (!TextUtils.isEmpty(highlight.courseId)) {
                annotation.courseId = highlight.courseId
            }

            return annotation

        }

        /**
         * Builds the full row for highlights and notes. It sets every field the bookmark converter
         * sets, plus color, note, text, chapter index, range offsets, resource ids, media, sharing
         * and MathML counts.
         */
        fun convertAnnotationToLocalDbSchema(highlight: Highlight): Annotations {
            val annotation = Annotations()
            annotation.colorName = highlight.color
            annotation.noteText = highlight.note
            annotation.highlightText = highlight.highlightText
            annotation.pageId = highlight.pageId
            annotation.pageNumber = highlight.pageIndex.toString()
            annotation.productId = highlight.sourceId

            if (highlight.deleted) {
                annotation.status = "Deleted"

            } else {
                annotation.status = "Active"
            }

            annotation.dateCreated = highlight.created
            annotation.dateModified = highlight.modified
            // A negative index is stored as null, so -1 gives null and 3 gives "3".
            annotation.chapterIndex = when {
                highlight.index >= 0 -> highlight.index.toString()
                else -> null
            }
            annotation.synced = highlight.synced

            annotation.bookType = when(highlight.bookType) {
                11 -> "PDF"
                10 -> "EPUB"
                12 -> "CITE"
                13 -> "PXE"
                14 -> "EPUB3"
                else -> ""
            }

            annotation.serializedHighlight = highlight.serializedHighlight
            annotation.selectedResourceIds = highlight.selectedResourceIds
            annotation.startOffsetXpath = highlight.startOffsetXpath
            annotation.endOffsetXpath = highlight.endOffsetXpath
            annotation.startOffsetValue = highlight.startOffsetValue
            annotation.endOffsetValue = highlight.endOffsetValue
            annotation.mainChapterName = highlight.mainPageTitle
            annotation.chapterName = highlight.pageTitle
            annotation.isBookmark = highlight.isBookMark
            annotation.annotationType = highlight.annotationType
            annotation.highlightId = highlight.highlightId
            annotation.offlineId = highlight.created.toString()

            if (!TextUtils.isEmpty(highlight.courseId)) {
                annotation.courseId = highlight.courseId
            }

            // Contents are stored as JSON text. toHighlight parses them back with
            // HighlightContentsTypeToken, and null contents leave media null.
            annotation.media = highlight.contents?.let { Gson().toJson(highlight.contents) }

            annotation.sharable = highlight.shared
            annotation.isFromWeb = highlight.isFromWeb

            annotation.mathMlCount = highlight.mathMlCount
            annotation.mathMlRange = highlight.mathMlRange
            annotation.mathMlStartLength = highlight.mathMlStartLength
            annotation.startMathMlCount = highlight.startMathMlCount
            annotation.isMathMlContent = highlight.isMathMlContent
            annotation.isV2MathmlAnnotation = highlight.isV2MathmlAnnotation

            return annotation
        }

        /**
         * Builds an unsynced row from a server annotation. Text fields are tried from several
         * payload places in a fixed fallback order, and bad numbers become 0 instead of failing
         * the conversion.
         */
        fun convertToLocalDbSchema(serverAnnotation: ServerAnnotation): Annotations {

            val annotation = Annotations()

            // A CustomNote always gets colorName "No highlight" and pageNumber "90000", whatever
            // color and page the server sent. Other types get their color through
            // ColorHelper.normalizeColor.
            if (serverAnnotation.annotationType == "CustomNote") {
                annotation.colorName = "No highlight"
                annotation.pageNumber = "90000"
            } else {
                annotation.colorName = serverAnnotation.color?.let { ColorHelper.normalizeColor(it) }
                annotation.pageNumber = serverAnnotation.pageNo
            }
            annotation.deckId = serverAnnotation.deckId
            annotation.bookType = serverAnnotation.data?.bookType
            annotation.productId = serverAnnotation.bookId
            // A course id of "-1" is treated like a missing one and leaves courseId null.
            if (!TextUtils.isEmpty(serverAnnotation.courseId) && serverAnnotation.courseId != "-1") {
                annotation.courseId = serverAnnotation.courseId
            }

            annotation.noteText = serverAnnotation.highlight?.noteText
            annotation.highlightText = serverAnnotation.highlight?.selectedText

            // When selectedText is empty, the loop scans the content entries whose type is "text",
            // ignoring case. It does not stop early, so the last entry with non-null text wins.
            if (TextUtils.isEmpty(annotation.highlightText) && serverAnnotation.highlight?.content != null) {
                for (content in serverAnnotation.highlight?.content!!) {
                    if (content.type.equals("text", ignoreCase = true)) {
                        if (content.content?.text != null) {
                            annotation.highlightText = content.content?.text
                        }
                    }
                }
            }

            annotation.highlightId = serverAnnotation.noteId
            annotation.pageId = serverAnnotation.pageId
            annotation.status = serverAnnotation.status
            annotation.sharable = serverAnnotation.shared
            annotation.offlineId = serverAnnotation.offlineId
            annotation.isMathMlContent = serverAnnotation.highlight?.hasMathml

            // Matches the type without regard to case, so "Bookmark" and "BOOKMARK" both set
            // isBookmark to true.
            annotation.isBookmark = "bookmark".equals(serverAnnotation.annotationType, ignoreCase = true)

            annotation.annotationType = serverAnnotation.annotationType
            try {
                // A missing creation time gives 0, and text that toLong cannot parse is caught and
                // also gives 0.
                annotation.dateCreated = if (serverAnnotation.creationTime != null) serverAnnotation.creationTime?.toLong() else 0L
            } catch (nfe: NumberFormatException) {
                nfe.printStackTrace()
                annotation.dateCreated = 0L
            }

            try {
                annotation.dateModified = if (serverAnnotation.updatedTime != null) serverAnnotation.updatedTime?.toLong() else 0L
            } catch (nfe: NumberFormatException) {
                nfe.printStackTrace()
                annotation.dateModified = 0L
            }

            // chapterName starts from data.title, and the contextual info below may replace it.
            // chapterIndex is always null on rows built from the server.
            annotation.chapterName = serverAnnotation.data?.title
            annotation.chapterIndex = null

            // Contextual info arrives either as one JSON object or as an array of key/value
            // entries, and each shape is read differently.
            val cxtObject = serverAnnotation.contextualInfo

            if (cxtObject != null) {
                if (cxtObject is JsonObject) {
                    val cxtInfo = Gson().fromJson(cxtObject.asJsonObject, ServerAnnotation.ContextualInfo::class.java)

                    if (cxtInfo != null) {
                        annotation.mainChapterName = cxtInfo.chapterTitle
                        annotation.chapterid = cxtInfo.chapterId

                        // In the object form, a non-empty title replaces data.title. pageTitle
                        // only fills chapterName when it is still empty.
                        if (!TextUtils.isEmpty(cxtInfo.title)) {
                            annotation.chapterName = cxtInfo.title
                        }

                        if (TextUtils.isEmpty(annotation.chapterName) && !TextUtils.isEmpty(cxtInfo.pageTitle)) {
                            annotation.chapterName = cxtInfo.pageTitle
                        }
                    }
                } else if (cxtObject is JsonArray) {
                    val cxtJsonArray = cxtObject.asJsonArray
                    if (cxtJsonArray != null) {
                        // In the array form, each chapterTitle or chapterId entry overwrites the
                        // last, so the final one wins. title and pageTitle only fill an empty
                        // chapterName, so a non-empty data.title is kept.
                        for (je in cxtJsonArray) {
                            val ctInfoMap = Gson().fromJson(je.asJsonObject, ServerAnnotation.ContextualInfoMap::class.java)

                            if (ctInfoMap != null) {

                                when (ctInfoMap.key) {
                                    "chapterTitle" -> annotation.mainChapterName = ctInfoMap.value
                                    "title" -> {
                                        if (TextUtils.isEmpty(annotation.chapterName)) {
                                            annotation.chapterName = ctInfoMap.value
                                        }
                                    }
                                    "pageTitle" -> {
                                        if (TextUtils.isEmpty(annotation.chapterName)) {
                                            annotation.chapterName = ctInfoMap.value
                                        }
                                    }
                                    "chapterId" -> annotation.chapterid = ctInfoMap.value
                                }
                            }
                        }
                    }

                }
            }
            // Tags are stored as JSON text, and null tags leave noteTags null.
            annotation.noteTags = serverAnnotation.tags?.let { Gson().toJson(serverAnnotation.tags) }


            // The top-level chapterId and chapterTitle are used only when contextual info left the
            // field empty. An empty value there becomes null.
            if (TextUtils.isEmpty(annotation.chapterid)) {
                annotation.chapterid = if (!TextUtils.isEmpty(serverAnnotation.chapterId)) serverAnnotation.chapterId else null
            }

            if (TextUtils.isEmpty(annotation.chapterName)) {
                annotation.chapterName = if (!TextUtils.isEmpty(serverAnnotation.chapterTitle)) serverAnnotation.chapterTitle else null
            }

            // Set to false whatever the server payload holds.
            annotation.synced = false

            // Only a JsonObject or JsonPrimitive value is read here. Anything else leaves this null.
            annotation.serializedHighlight = (serverAnnotation.data?.ranges)?.let { it ->
                if (it is JsonObject || it is JsonPrimitive) {
                    if (it is JsonPrimitive) it.asString else it.toString()
                } else {
                    null
                }
            }

            // Only the first element of a ranges array is used. A primitive element becomes a
            // Range carrying only a title, while other elements are deserialized with Gson, and a
            // failure there gives null. A plain object is deserialized directly.
            serverAnnotation.highlight?.ranges?.let {
                var range: ServerAnnotation.Range?

                if (it is JsonArray) {

                    // An empty array gives a null range, so none of the range fields below are
                    // set.
                    val firstRange = if (it.asJsonArray.size() > 0) it.asJsonArray.get(0) else null

                    if (firstRange == null) {
                        range = null
                    } else if (firstRange.isJsonPrimitive()) {
                        range = ServerAnnotation.Range()
                        range.title = firstRange.asString
                    } else if (firstRange.isJsonObject()) {
                        try {
                            range = if ((it.asJsonArray).size() > 0) {
                                Gson().fromJson((it.asJsonArray.get(0)), ServerAnnotation.Range::class.java)

                            } else {
                                null
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            range = null
                        }
                    } else {
                        try {
                            range = if ((it.asJsonArray).size() > 0) {
                                Gson().fromJson((it.asJsonArray.get(0)), ServerAnnotation.Range::class.java)

                            } else {
                                null
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            range = null
                        }
                    }
                } else if (it is JsonObject) {
                    range = Gson().fromJson(it.asJsonObject, ServerAnnotation.Range::class.java)
                } else {
                    range = null
                }

                // When a range exists, serializedHighlight is overwritten with the first selected
                // resource id, or "" if there is none. For ids r1, r2 that gives "r1". The empty
                // case is filled later from the title or the hash.
                range?.let { rg ->

                    annotation.serializedHighlight = if ((rg.selectedResourceIds?.size
                                    ?: 0) > 0) {
                        rg.selectedResourceIds?.get(0)
                    } else {
                        ""
                    }

                    annotation.selectedResourceIds = rg.selectedResourceIds
                    annotation.startOffsetXpath = rg.start
                    annotation.endOffsetXpath = rg.end
                    annotation.mathMlCount = rg.mathmlCount
                    annotation.mathMlRange = rg.mathmlLength
                    annotation.isFromWeb = rg.isFromWeb
                    annotation.startMathMlCount = rg.mathmlStartCount
                    annotation.mathMlStartLength = rg.mathmlStartLength
                    annotation.isV2MathmlAnnotation = rg.isV2MathmlAnnotation

                    // A null or blank start offset gives 0, "12" gives 12, and text that fails to
                    // parse is caught and gives 0.
                    try {
                        annotation.startOffsetValue = rg.startOffset?.let { str ->
                            if (!str.isBlank() && str.isNotEmpty()) {
                                Integer.parseInt(str)
                            } else {
                                0
                            }
                        } ?: 0
                    } catch (nfe: NumberFormatException) {
                        nfe.printStackTrace()
                        annotation.startOffsetValue = 0
                    }



                    try {
                        // A null end offset gives 0. Blank or non-numeric text throws during toInt
                        // and is caught as 0.
                        annotation.endOffsetValue = rg.endOffset?.toInt() ?: 0
                    } catch (nfe: NumberFormatException) {
                        nfe.printStackTrace()
                        annotation.endOffsetValue = 0
                    }

                    // The range title fills serializedHighlight only when resource ids gave
                    // nothing, as happens for a primitive range element.
                    if ((annotation.serializedHighlight == null || annotation.serializedHighlight!!.isEmpty()) && !(rg.title == null || rg.title!!.isEmpty())) {
                        annotation.serializedHighlight = rg.title
                    }



                }
            }

            val contents = serverAnnotation.highlight?.content
            // The server content list is stored as JSON text in media, in the same shape
            // toHighlight reads back.
            annotation.media = contents?.let { Gson().toJson(contents) }
            // productModel only replaces a non-empty bookType. For example, "EPUB" with ETEXT_PDF
            // becomes "PDF", while an empty or null bookType stays as it is.
            if (!TextUtils.isEmpty(annotation.bookType)) {
                annotation.bookType = when (serverAnnotation.productModel) {
                    "ETEXT_PDF" -> "PDF"
                    "ETEXT_CITE" -> "CITE"
                    "ETEXT_PXE" -> "PXE"
                    else -> annotation.bookType
                }

            }
            // The last fallback. The order runs from data.ranges to the first resource id, then
            // the range title, then data.highlightHash.
            if (annotation.serializedHighlight == null || annotation.serializedHighlight!!.isEmpty()) {
                annotation.serializedHighlight = serverAnnotation.data?.highlightHash
            }

            return annotation
        }

        /**
         * Rebuilds a Highlight from a row, turning nulls into defaults: 0, false, "" or -1.
         * Status, courseId, chapterid, mainChapterName and the bookmark flag are not copied back.
         */
        fun toHighlight(annotation: Annotations): Highlight {

            val hiddenHighlight = Highlight()
            // Lowercased whatever the device's locale, as AnnotationRepository stores colors.
            hiddenHighlight.color = annotation.colorName?.lowercase(Locale.ROOT)
            hiddenHighlight.note = annotation.noteText
            hiddenHighlight.highlightText = annotation.highlightText
            hiddenHighlight.pageId = annotation.pageId
            // A null, empty or non-numeric page number gives -1. "12" gives 12, and a custom
            // note's "90000" gives 90000.
            hiddenHighlight.pageIndex = try {
                if (!TextUtils.isEmpty(annotation.pageNumber) && annotation.pageNumber?.length!! > 0) {
                    annotation.pageNumber?.toInt() ?: -1
                } else {
                    -1
                }
            } catch (nfe: NumberFormatException) {
                nfe.printStackTrace()
                -1
            }

            // Name back to code, the reverse of the converters above. Null, "" or an unknown name
            // gives 0.
            hiddenHighlight.bookType = when (annotation.bookType) {

                "PDF" -> 11
                "EPUB" -> 10
                "CITE" -> 12
                "PXE" -> 13
                "EPUB3" -> 14
                else -> 0
            }
            hiddenHighlight.annotationType = annotation.annotationType ?: ""
            hiddenHighlight.created = annotation.dateCreated ?: 0
            hiddenHighlight.modified = annotation.dateModified ?: 0
            hiddenHighlight.synced = annotation.synced ?: false
            hiddenHighlight.highlightId = annotation.highlightId ?: ""
            hiddenHighlight.serializedHighlight = annotation.serializedHighlight
            // The list is copied into a new mutable list, so changes made to the Highlight's list
            // do not reach this row.
            hiddenHighlight.selectedResourceIds = annotation.selectedResourceIds?.let { annotation.selectedResourceIds!!.toMutableList() }
            hiddenHighlight.startOffsetXpath = annotation.startOffsetXpath
            hiddenHighlight.endOffsetXpath = annotation.endOffsetXpath
            hiddenHighlight.startOffsetValue = annotation.startOffsetValue ?: 0
            hiddenHighlight.endOffsetValue = annotation.endOffsetValue ?: 0
            hiddenHighlight.pageTitle = annotation.chapterName
            // Kotlin's toString on a null Int gives the text "null", which is what a row without
            // an id produces here.
            hiddenHighlight.id = annotation.id.toString()
            hiddenHighlight.shared = annotation.sharable ?: false
            val contentsString = annotation.media

            // Media JSON is parsed into a list of Highlight.Content through the type token. Null,
            // empty or blank media gives null contents.
            hiddenHighlight.contents = if (!contentsString.isNullOrEmpty() && contentsString.isNotEmpty() && !contentsString.isBlank()) {
                val token = HighlightContentsTypeToken()
                Gson().fromJson(contentsString, token.type)
            } else {
                null
            }

            // Missing flags and MathML counts become false and 0, matching what a Highlight
            // without MathML data would hold.
            hiddenHighlight.isFromWeb = annotation.isFromWeb ?: false
            hiddenHighlight.mathMlCount = annotation.mathMlCount ?: 0
            hiddenHighlight.mathMlRange = annotation.mathMlRange ?: 0
            hiddenHighlight.mathMlStartLength = annotation.mathMlStartLength ?: 0
            hiddenHighlight.startMathMlCount = annotation.startMathMlCount ?: 0
            hiddenHighlight.isMathMlContent = annotation.isMathMlContent ?: false
            hiddenHighlight.isV2MathmlAnnotation = annotation.isV2MathmlAnnotation ?: false
            return hiddenHighlight
        }
    }
}
