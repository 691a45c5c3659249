/*
 * Holds one highlight or annotation as the reader app keeps it, and converts it to and from the
 * annotation SDK's CITHighlight and Content types. toHighlight builds a Highlight from an SDK
 * object and turns each SDK content entry into a nested Content through Content.toContents.
 * toCiteHighlight and toCiteHighlights go the other way, using Content.toCiteContents for each
 * entry. Under those entry points, private helpers walk the content tree recursively, with
 * Thumbnail and FallbackImage as its leaves. No state is shared: every call builds new objects
 * from its argument, and scrollPercentage is worked out from serializedHighlight each time it is
 * read.
 */
package com.melvivik.android.vegareader.model

import app.content.ContentBase
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.CITInteractiveTexts

/**
 * A mutable model with no constructor arguments. Fields default to null, false, zero or empty and
 * are filled in one by one, either by toHighlight or by the caller before toCiteHighlight reads
 * them.
 */
class Highlight {
    var pageUrn: String? = null
    var deleted = false
    var dismissContentSelectorPopup = false
    var sourceId: String? = null
    var color: String? = null
    var interactiveTexts: CITInteractiveTexts? = null
    var id: String? = null
    var note: String? = null
    var sourceType: String? = null
    var created: Long = 0
    var modified: Long = 0
    var user: String? = null
    var serializedHighlight: String? = null
    var courseId: String? = null
    var bookType: Int? = null
    var highlightEngine: String? = null
    var startOffsetXpath: String? = null
    var endOffsetXpath: String? = null
    var startOffsetValue = 0
    var endOffsetValue = 0
    var positionX = 0
    var positionY = 0
    var isNoteAdded = false
    var noteTags: String? = null
    var element: List<ContentBase>? = null
    var highlightText: String? = null
    var synced = false
    var pageId: String? = null
    var pageTitle: String? = null
    var paragraphId: String? = null
    var pageIndex = 0
    var shared = false
    var mainPageTitle: String? = null
    /**
     * Starts at -1. toHighlight overwrites it with the SDK index, and toCiteHighlight passes it on
     * unchanged.
     */
    var index = -1
    var isReadAlongDataAvailable = false
    /**
     * Content entries attached to the highlight. toHighlight always sets a new list here, even
     * when the SDK object has no contents. toCiteHighlight copies the list across only when it is
     * non-null and non-empty.
     */
    var contents: MutableList<Content>? = null
    var isFromWeb = false
    /**
     * This mathml field and the four below it are copied one to one in both directions. The SDK
     * names some of them differently: isV2MathmlAnnotation maps to the SDK's new-annotation flag.
     */
    var mathMlCount = 0
    var mathMlRange = 0
    var mathMlStartLength = 0
    var startMathMlCount = 0
    var isMathMlContent = false
    var isV2MathmlAnnotation = false
    var isBookMark = false
    var selectedResourceIds: List<String>? = null
    var annotationType: String = ""
    var highlightId: String = ""

    // The scroll percentage is stored after the '@' in the serialized highlight
    val scrollPercentage: Float
        get() {
            // Stays 0 when serializedHighlight is null, has no '@', or fails to parse.
            var percentage = 0f

            try {
                if (serializedHighlight != null) {
                    val index = serializedHighlight!!.indexOf("@")
                    if (index > -1) {
                        val percentageStr = serializedHighlight!!.substring(index + 1)
                        // toFloat throws on text that is not a number, such as "abc@x" or a second
                        // '@' after the first one. The empty catch then leaves the result at 0.
                        percentage = percentageStr.toFloat()
                    }
                }
            } catch (e: Exception) {
            }

            return percentage
        }


    /**
     * Mirrors a node of the SDK Content tree on the app side. The same class is used for top-level
     * entries, nested content, display titles and content-list items. Each kind fills only some of
     * the fields.
     */
    class Content internal constructor() {
        var type: String? = null
        var text: String? = null
        var width: Int? = null
        var height: Int? = null
        var alt: String? = null
        var title: String? = null
        var src: String? = null
        /**
         * A single nested child. Both toContent and toCiteContent follow this link recursively, so
         * a chain of nested content is copied to its full depth.
         */
        var content: Content? = null
        var resourceId: String? = null
        var thumbnail: Thumbnail? = null
        var fallbackImage: FallbackImage? = null
        /**
         * Built by toContent as a list holding one converted title. toCiteContent loops over every
         * entry and passes each one to setDisplayTitle.
         */
        var displayTitle: ArrayList<Content>? = null
        var contents: List<Content>? = null
        /**
         * Converted item by item with toContentList and toCiteContentList, which copy only type,
         * text and fallback image.
         */
        var contentList: ArrayList<Content>? = null

        /**
         * Unlike FallbackImage, width and height are kept as strings. toThumbnail formats the
         * SDK's numbers as strings, and toCiteThumbnail parses them back to integers.
         */
        class Thumbnail internal constructor() {
            var type: String? = null
            var src: String? = null
            var alt: String? = null
            var width: String? = null
            var height: String? = null
        }

        class FallbackImage internal constructor() {
            var type: String? = null
            var src: String? = null
            var alt: String? = null
            var width: Int? = null
            var height: Int? = null
        }

        companion object {

            /**
             * Public entry point used by toHighlight for each top-level SDK content. It copies the
             * type and resource id and converts the nested content. For mathml entries it then
             * rebuilds the nested node.
             */
            fun toContents(citeContent: com.dratetia.altair.sdk.annotations.modal.Content): Content {

                val content = Content()

                if (citeContent.getType() != null) {
                    content.type = citeContent.getType()
                }
                content.resourceId = citeContent.getResourceId()
                if (citeContent.getContent() != null) {
                    content.content = Content.toContent(citeContent.getContent())
                }


                // For mathml, the nested Content converted above is replaced with a fresh, empty
                // one. The entry's own text and fallback image go into that node, but only when a
                // fallback image is present. Without one, the nested node stays empty.
                // toCiteContents reads these values back from the same nested node.
                if (citeContent.getType() == "mathml") {
                    content.content = Content()
                    if (citeContent.getFallbackImage() != null) {
                        content.content?.text = citeContent.getText()
                        content.content?.fallbackImage = toFallbackImage(citeContent.getFallbackImage())
                    }
                }

                return content
            }

            /**
             * Recursive conversion of a full SDK node. Each field is copied only when it is
             * non-null, or for width and height only when positive. Fields left out stay null on
             * the app side.
             */
            private fun toContent(citeContent: com.dratetia.altair.sdk.annotations.modal.Content): Content {

                val content = Content()
                if (citeContent.getType() != null) {
                    content.type = citeContent.getType()
                }
                if (citeContent.getText() != null) {
                    content.text = citeContent.getText()
                }
                // A width or height of 0 or less is left as null here. toCiteContent later writes
                // null back as 0, so a width of 0 returns as 0 and a width of -5 also returns as
                // 0.
                if (citeContent.getWidth() > 0) {
                    content.width = citeContent.getWidth()
                }
                if (citeContent.getHeight() > 0) {
                    content.height = citeContent.getHeight()
                }

                content.alt = citeContent.getAlt()
                content.title = citeContent.getTitle()
                content.src = citeContent.getSrc()

                // The nested child goes through the same method, so the whole nested chain is
                // converted.
                if (citeContent.getContent() != null) {
                    content.content = Content.toContent(citeContent.getContent())
                }
                if (citeContent.getThumbnail() != null) {
                    content.thumbnail = Content.toThumbnail(citeContent.getThumbnail())
                }
                if (citeContent.getFallbackImage() != null) {
                    content.fallbackImage = Content.toFallbackImage(citeContent.getFallbackImage())
                }
                // The SDK holds a single display title. It is wrapped in a one-element list
                // through toDisplayTitle, which keeps only the type and the nested content.
                if (citeContent.getDisplayTitle() != null) {
                    content.displayTitle = ArrayList()
                    content.displayTitle?.add(Content.toDisplayTitle(citeContent.getDisplayTitle()))
                }

                if (citeContent.getContentList() != null) {
                    content.contentList = ArrayList()
                    // Each SDK list item becomes a Content carrying only fallback image, type and
                    // text. Other fields of the item are dropped.
                    for (tempContent in citeContent.getContentList()) {
                        content.contentList?.add(Content.toContentList(tempContent))
                    }
                }

                return content

            }

            /**
             * Copies src, alt and type only when they are non-null. Width and height are copied
             * directly as the SDK returns them.
             */
            private fun toFallbackImage(citeFallbackImage: com.dratetia.altair.sdk.annotations.modal.Content): Content.FallbackImage {

                val fallbackImage = FallbackImage()
                if (citeFallbackImage.getSrc() != null) {
                    fallbackImage.src = citeFallbackImage.getSrc()
                }
                if (citeFallbackImage.getAlt() != null) {
                    fallbackImage.alt = citeFallbackImage.getAlt()
                }
                fallbackImage.width = citeFallbackImage.getWidth()
                fallbackImage.height = citeFallbackImage.getHeight()
                if (citeFallbackImage.getType() != null) {
                    fallbackImage.type = citeFallbackImage.getType()
                }

                return fallbackImage
            }

            /**
             * Formats the SDK's width and height with toString, so 120 is stored as "120".
             * toCiteThumbnail parses the string back.
             */
            private fun toThumbnail(citeThumbnail: com.dratetia.altair.sdk.annotations.modal.Content): Content.Thumbnail {
                val thumbnail = Thumbnail()

                if (citeThumbnail.getSrc() != null) {
                    thumbnail.src = citeThumbnail.getSrc()
                }
                if (citeThumbnail.getAlt() != null) {
                    thumbnail.alt = citeThumbnail.getAlt()
                }
                thumbnail.width = citeThumbnail.getWidth().toString()
                thumbnail.height = citeThumbnail.getHeight().toString()
                if (citeThumbnail.getType() != null) {
                    thumbnail.type = citeThumbnail.getType()
                }
                return thumbnail
            }

            /**
             * A display title keeps only its type and nested content. Its own text, src and size
             * are not copied.
             */
            private fun toDisplayTitle(citeDisplayTitle: com.dratetia.altair.sdk.annotations.modal.Content): Content {
                val displayTitle = Content()

                if (citeDisplayTitle.getType() != null) {
                    displayTitle.type = citeDisplayTitle.getType()
                }
                if (citeDisplayTitle.getContent() != null) {
                    displayTitle.content = Content.toContent(citeDisplayTitle.getContent())
                }

                return displayTitle
            }

            /**
             * Accepts a null argument. Each safe call then fails its check, and a blank Content is
             * returned.
             */
            private fun toContentList(citeContentList: com.dratetia.altair.sdk.annotations.modal.Content?): Content {
                val contentList = Content()

                if (citeContentList?.getFallbackImage() != null) {
                    contentList.fallbackImage = Content.toFallbackImage(citeContentList.getFallbackImage())
                }
                if (citeContentList?.getType() != null) {
                    contentList.type = citeContentList.getType()
                }
                if (citeContentList?.getText() != null) {
                    contentList.text = citeContentList.getText()
                }

                return contentList
            }

            /**
             * Null width or height becomes 0. Src and alt are passed as they are, even when null,
             * while the type is set only when non-null.
             */
            private fun toCiteFallbackImage(fallbackImage: Content.FallbackImage): com.dratetia.altair.sdk.annotations.modal.Content {
                val citeFallbackImage = com.dratetia.altair.sdk.annotations.modal.Content()

                if (fallbackImage.type != null) {
                    citeFallbackImage.setType(fallbackImage.type)
                }
                citeFallbackImage.setSrc(fallbackImage.src)
                citeFallbackImage.setAlt(fallbackImage.alt)
                citeFallbackImage.setWidth(fallbackImage.width ?: 0)
                citeFallbackImage.setHeight(fallbackImage.height ?: 0)

                return citeFallbackImage
            }


            /**
             * Reverse of toContents for one top-level entry. A mathml entry sends the nested
             * node's text and fallback image. Any other entry sends its nested content through
             * toCiteContent.
             */
            fun toCiteContents(vrContent: Content): com.dratetia.altair.sdk.annotations.modal.Content {
                val content = com.dratetia.altair.sdk.annotations.modal.Content()

                if (vrContent.type != null) {
                    content.setType(vrContent.type)
                }

                // Set even when null, unlike the type above it, which is set only when non-null.
                content.setResourceId(vrContent.resourceId)

                // A mathml entry sends the nested text and fallback image; when the nested Content
                // or its fallback image is null, the empty fallback image set first is kept.
                if (vrContent.type == "mathml") {
                    content.setText(vrContent.content?.text)
                    content.setFallbackImage(com.dratetia.altair.sdk.annotations.modal.Content())
                    vrContent.content?.fallbackImage?.let { content.setFallbackImage(toCiteFallbackImage(it)) }
                } else {
                    if (vrContent.content != null) {
                        content.setContent(toCiteContent(vrContent.content as Content))
                    }
                }
                return content
            }

            /**
             * Recursive reverse of toContent. Type and text are set only when non-null, while alt,
             * title and src are always set. Nested content, thumbnail, display titles and content
             * list are converted when present.
             */
            private fun toCiteContent(content: Content): com.dratetia.altair.sdk.annotations.modal.Content {
                val citeContent = com.dratetia.altair.sdk.annotations.modal.Content()


                if (content.type != null) {
                    citeContent.setType(content.type)
                }
                if (content.text != null) {
                    citeContent.setText(content.text)
                }
                // Null width or height is written as 0. This matches toContent, which leaves
                // values of 0 or less as null.
                citeContent.setWidth(
                        if (content.width != null) content.width!! else 0)
                citeContent.setHeight(
                        if (content.height != null) content.height!! else 0)
                citeContent.setAlt(content.alt)
                citeContent.setTitle(content.title)
                citeContent.setSrc(content.src)

                if (content.content != null) {
                    citeContent.setContent(toCiteContent(content.content as Content))
                }
                if (content.thumbnail != null) {
                    citeContent.setThumbnail(toCiteThumbnail(content.thumbnail as Content.Thumbnail))
                }
                // Every display title entry is converted and passed to setDisplayTitle in order.
                // toContent only ever builds a one-element list here.
                if (content.displayTitle != null) {
                    for (aContentList in content.displayTitle!!) {
                        citeContent.setDisplayTitle(toCiteContent(aContentList))
                    }
                }
                // A new empty SDK list is set first, and each converted item is then appended to
                // the list returned by getContentList.
                if (content.contentList != null) {
                    citeContent.setContentList(ArrayList<com.dratetia.altair.sdk.annotations.modal.Content>())
                    for (aContentList in content.contentList!!) {
                        if(citeContent.getContentList() != null)
                            citeContent.getContentList()?.add(toCiteContentList(aContentList))
                    }
                }

                return citeContent
            }

            /**
             * Parses the string width and height back to integers. A null string gives 0. Text
             * that does not parse, such as "auto", throws inside the try, and the catch sets 0
             * instead.
             */
            private fun toCiteThumbnail(thumbnail: Content.Thumbnail): com.dratetia.altair.sdk.annotations.modal.Content {
                val citeThumbnail = com.dratetia.altair.sdk.annotations.modal.Content()

                if (thumbnail.type != null) {
                    citeThumbnail.setType(thumbnail.type)
                }
                citeThumbnail.setSrc(thumbnail.src)
                citeThumbnail.setAlt(thumbnail.alt)
                try {
                    citeThumbnail.setWidth(
                            if (thumbnail.width != null)
                                Integer.valueOf(Integer.parseInt(thumbnail.width))
                            else
                                0
                    )
                } catch (e: Exception) {
                    citeThumbnail.setWidth(0)
                }

                try {
                    citeThumbnail.setHeight(
                            if (thumbnail.height != null)
                                Integer.valueOf(Integer.parseInt(thumbnail.height))
                            else
                                0
                    )
                } catch (e: Exception) {
                    citeThumbnail.setHeight(0)
                }

                return citeThumbnail
            }

            /**
             * Copies fallback image, type and text for one content-list item. For text items it
             * also nests a full conversion of the same item.
             */
            private fun toCiteContentList(content: Content): com.dratetia.altair.sdk.annotations.modal.Content {

                val citeContentList = com.dratetia.altair.sdk.annotations.modal.Content()

                if (content.fallbackImage != null) {
                    citeContentList.setFallbackImage(toCiteFallbackImage(content.fallbackImage as Content.FallbackImage))
                }
                if (content.type != null) {
                    citeContentList.setType(content.type)
                }
                if (content.text != null) {
                    citeContentList.setText(content.text)
                }
                // equals on a nullable String is the Kotlin extension, so a null type gives false
                // rather than throwing. A "text" item ends up carrying its text both at the top
                // level and inside its nested content.
                if (content.type.equals("text")) {
                    citeContentList.setContent(toCiteContent(content))
                }
                return citeContentList
            }
        }
    }



    companion object {

        /**
         * Builds a new SDK highlight from the app fields. Position, offsets, text, element and
         * color are copied directly. Contents are converted one by one, and a few flags are
         * derived rather than copied.
         */
        @JvmStatic
        fun toCiteHighlight(highlight: Highlight): CITHighlight {

            val citeHighlight = CITHighlight()

            citeHighlight.setIndex(highlight.index)
            citeHighlight.setPageUrn(highlight.pageUrn)
            citeHighlight.setPageId(highlight.pageId)
            citeHighlight.setId(highlight.id)
            citeHighlight.setPositionX(highlight.positionX)
            citeHighlight.setPositionY(highlight.positionY)
            citeHighlight.setSelectedResourceIds(highlight.selectedResourceIds)
            citeHighlight.setStartOffsetXpath(highlight.startOffsetXpath)
            citeHighlight.setEndOffsetXpath(highlight.endOffsetXpath)
            citeHighlight.setStartOffsetValue(highlight.startOffsetValue)
            citeHighlight.setEndOffsetValue(highlight.endOffsetValue)
            citeHighlight.setHighlightText(highlight.highlightText)
            citeHighlight.setElement(highlight.element)
            citeHighlight.setColor(highlight.color)

            // When the list is null or empty, setContents is never called here.
            if (highlight.contents != null && !highlight.contents!!.isEmpty()) {
                citeHighlight.setContents(ArrayList<com.dratetia.altair.sdk.annotations.modal.Content>())
                for (content in highlight.contents!!) {
                    citeHighlight.getContents().add(Content.toCiteContents(content))
                }
            }

            // The SDK's note flag comes from whether note has text, not from isNoteAdded. A null
            // or "" note gives false.
            citeHighlight.setNoteAdded(highlight.note != null && !highlight.note!!.isEmpty())
            // Enabled is the inverse of shared, so a shared highlight is sent as disabled.
            citeHighlight.setEnabled(!highlight.shared)
            citeHighlight.setFromWeb(highlight.isFromWeb)
            citeHighlight.setMathmlCount(highlight.mathMlCount)
            citeHighlight.setMathmlRange(highlight.mathMlRange)
            citeHighlight.setMathmlStartLength(highlight.mathMlStartLength)
            citeHighlight.setStartMathMlCount(highlight.startMathMlCount)
            citeHighlight.setMathmlContent(highlight.isMathMlContent)
            citeHighlight.setNewAnnotation(highlight.isV2MathmlAnnotation)
            return citeHighlight
        }

        /**
         * Converts each highlight in order, so the output has the same size and order as the
         * input. An empty input gives an empty list.
         */
        @JvmStatic
        fun toCiteHighlights(highlights: List<Highlight>): List<CITHighlight> {
            val citeHighlights = ArrayList<CITHighlight>()
            var citeHighlight: CITHighlight
            for (highlight in highlights) {
                citeHighlight = Highlight.toCiteHighlight(highlight)
                // Overrides the color that toCiteHighlight just copied, but only when it is null,
                // in which case it becomes "green". A non-null color is written again unchanged.
                citeHighlight.setColor(if (highlight.color == null) "green" else highlight.color)
                citeHighlights.add(citeHighlight)
            }
            return citeHighlights
        }

        /**
         * Builds an app Highlight from an SDK highlight. toCiteHighlight mirrors most of its
         * assignments, but bookType, serializedHighlight and interactiveTexts are filled only in
         * this direction.
         */
        @JvmStatic
        fun toHighlight(citeHighlight: CITHighlight): Highlight {

            val highlight = Highlight()

            highlight.id = citeHighlight.getId()
            // Always the fixed value 12, whatever the SDK object holds.
            highlight.bookType = 12
            highlight.index = citeHighlight.getIndex()
            highlight.pageUrn = citeHighlight.getPageUrn()
            highlight.pageId = citeHighlight.getPageId()
            highlight.positionX = citeHighlight.getPositionX()
            highlight.positionY = citeHighlight.getPositionY()
            highlight.selectedResourceIds = citeHighlight.getSelectedResourceIds()
            highlight.startOffsetXpath = citeHighlight.getStartOffsetXpath()
            highlight.endOffsetXpath = citeHighlight.getEndOffsetXpath()
            highlight.startOffsetValue = citeHighlight.getStartOffsetValue()
            highlight.endOffsetValue = citeHighlight.getEndOffsetValue()
            highlight.highlightText = citeHighlight.getHighlightText()
            highlight.element = citeHighlight.getElement()
            highlight.color = citeHighlight.getColor()
            // The SDK id is reused as the serialized form. scrollPercentage therefore parses
            // whatever follows the first '@' in that id.
            highlight.serializedHighlight = citeHighlight.getId()
            // Always a new list, so contents is never null after this method. It stays empty when
            // the SDK object has no contents.
            highlight.contents = ArrayList()
            highlight.interactiveTexts = citeHighlight.getInteractiveTexts()
            if (citeHighlight.getContents() != null
                    && !citeHighlight.getContents()!!.isEmpty()) {
                for (content in citeHighlight.getContents()!!) {
                    highlight.contents!!.add(Content.toContents(content))
                }
            }
            highlight.isFromWeb = citeHighlight.isFromWeb()
            highlight.isNoteAdded = citeHighlight.isNoteAdded()
            highlight.mathMlCount = citeHighlight.getMathmlCount()
            highlight.mathMlRange = citeHighlight.getMathmlRange()
            highlight.mathMlStartLength = citeHighlight.getMathmlStartLength()
            highlight.startMathMlCount = citeHighlight.getStartMathMlCount()
            // These two flags are read as properties, while the fields before them use getter
            // calls. Both map back to setMathmlContent and setNewAnnotation in toCiteHighlight.
            highlight.isMathMlContent = citeHighlight.isMathmlContent
            highlight.isV2MathmlAnnotation = citeHighlight.isNewAnnotation

            return highlight
        }
    }
}
