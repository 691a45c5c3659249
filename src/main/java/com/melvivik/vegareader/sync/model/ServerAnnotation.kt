/*
 * Models one annotation as mutable, nullable fields, with nested types for tags, data, highlight
 * content, thumbnails, fallback images and ranges. Several fields stay as raw Gson JsonElement
 * trees (contextualInfo, data.ranges, highlight.ranges), so callers must read their shape
 * themselves. The class is open, so subclasses can add fields.
 */
package com.melvivik.vegareader.sync.model

import com.google.gson.JsonElement

open class ServerAnnotation {
    var clientApp: String? = null
    var color: String? = null
    var courseId: String? = null
    var creationTime: String? = null
    var data: Data? = null
    var annotationType: String? = null
    var noteId: String? = null
    var chapterId: String? = null
    var chapterTitle: String? = null
    /**
     * This is a raw JsonElement rather than a ContextualInfo, so nothing here fixes its shape.
     */
    var contextualInfo: JsonElement? = null
    var offlineId: String? = null
    var pageId: String? = null
    var pageNo: String? = null
    /**
     * This is a nullable Boolean, so an absent value differs from false, unlike Tags.shared, which
     * defaults to false.
     */
    var shared: Boolean? = null
    var serverUpdatedTime: String? = null
    var status: String? = null
    var highlight: Highlight? = null
    var bookId: String? = null
    var updatedTime: String? = null
    var deckId: String? = null
    var tags: List<Tags>? = null
    var productModel: String? = null

    class Tags {
        var tagId: String? = null
        var tagName: String? = null
        /**
         * This is a non-null Int defaulting to 0, so a missing value cannot be told apart from
         * zero.
         */
        var insetSeq = 0
        var userId: String? = null
        var shared = false
    }

    class Data {
        var highlightHash: String? = null
        var title: String? = null
        var bookType: String? = null
        var ranges: JsonElement? = null
    }

    class Highlight {
        var selectedText: String? = null
        var ranges: JsonElement? = null
        var content: List<Content>? = null
        var noteText: String? = null
        var hasMathml: Boolean? = null
    }

    class ContextualInfo {
        var chapterId: String? = null
        var chapterTitle: String? = null
        var pageTitle: String? = null
        var title: String? = null
    }

    class ContextualInfoMap {
        var key: String? = null
        var value: String? = null
    }

    class Content {
        var text: String? = null
        var type: String? = null
        var title: String? = null
        /**
         * Content refers to itself, so it can nest to any depth, and code that walks it must stop
         * at null.
         */
        var content: Content? = null
        var thumbnail: Thumbnail? = null

        //resource
        var alt: String? = null
        /**
         * These are Int here, whereas Thumbnail keeps height and width as strings.
         */
        var height: Int? = null
        var width: Int? = null
        var src: String? = null

        //Mathml
        var fallbackImage: FallbackImage? = null
        var contentList: List<ContentList>? = null

        //display title
        var displayTitle: List<DisplayTitle>? = null
    }

    class Thumbnail {
        var alt: String? = null
        var height: String? = null
        var width: String? = null
        var src: String? = null
        var type: String? = null
    }

    class FallbackImage {
        var alt: String? = null
        var height: Int? = null
        var width: Int? = null
        var src: String? = null
        var type: String? = null
    }

    /**
     * Unlike the other nested classes, schema, text and type must be given at construction; only
     * fallbackImage may be null.
     */
    class ContentList constructor(var fallbackImage: FallbackImage?, var schema: String, var text: String, var type: String)

    /**
     * Content defaults to null, so a DisplayTitle can be built from its type alone.
     */
    class DisplayTitle constructor(var type: String, var content: Content? = null)

    /**
     * This is the typed form of a range, while the ranges fields above stay JsonElement; nothing
     * in this file converts between them.
     */
    class Range {
        var start: String? = null
        var startOffset: String? = null
        var end: String? = null
        var endOffset: String? = null
        var title: String? = null
        var isFromWeb: Boolean? = null
        var selectedResourceIds: List<String>? = null
        var isV2MathmlAnnotation: Boolean? = null
        /**
         * The mathml counts and lengths are nullable, so each may be missing independently of
         * isV2MathmlAnnotation.
         */
        var mathmlStartCount: Int? = null
        var mathmlCount: Int? = null
        var mathmlStartLength: Int? = null
        var mathmlLength: Int? = null
    }

    /**
     * The four key strings match ContextualInfo's property names; PAGE_TITLE maps to title and
     * LEGACY_TITLE to pageTitle.
     */
    companion object {
        const val CHAPTER_TITLE = "chapterTitle"
        const val CHAPTER_ID = "chapterId"
        const val PAGE_TITLE = "title"
        const val LEGACY_TITLE = "pageTitle"
    }
}
