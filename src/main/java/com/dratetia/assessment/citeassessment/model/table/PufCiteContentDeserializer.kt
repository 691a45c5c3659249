/*
 * Gson deserializer that turns a JSON content object into the PufCiteContent subclass named by its
 * "type" string. The field mapping is handed back to the Gson context along with that concrete
 * class. Unknown types become PufUnSupportContent. Image items get a second pass that fills their
 * caption either as a list of nested content items or as plain text. Any exception is logged and
 * swallowed, so callers get null, or an item without its caption, rather than a thrown error.
 */
package com.dratetia.assessment.citeassessment.model.table

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import timber.log.Timber

class PufCiteContentDeserializer : JsonDeserializer<PufCiteContent?> {
    private val TAG = PufCiteContentDeserializer::class.java.simpleName

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PufCiteContent? {
        // This stays null unless deserialization succeeds, so null JSON, a non-object element or
        // an early exception all return null.
        var contentItem: PufCiteContent? = null
        try {
            val jsonObject = json?.asJsonObject
            if (jsonObject != null) {
                // A missing "type" key gives null here, the call throws, and control goes to the
                // catch block. Matching below is exact and case-sensitive, so "Text" falls through
                // to PufUnSupportContent.
                val contentType = jsonObject.asJsonObject["type"].asString
                val type: Type = if (contentType == "sorting") {
                    PufSortingContent::class.java
                } else if (contentType == "mathExpression") {
                    PufMathMLContent::class.java
                } else if (contentType == "inlineGroup") {
                    PufInlineGroupContent::class.java
                } else if (contentType == "sharedWritingInteraction" || contentType == "journalInteraction" || contentType == "discussionpost") {
                    PufJournalContent::class.java
                } else if (contentType == "figure") {
                    PufFigureContent::class.java
                } else if (contentType == "codeInput" || contentType == "codeCompile") {
                    PufCodeInputContent::class.java
                } else if (contentType == "textBlock") {
                    PufTextBlockContent::class.java
                } else if (contentType == "vocabulary") {
                    PufVocabContent::class.java
                } else if (contentType == "inlineChoiceInteraction" || contentType == "textEntryInteraction" || contentType == "simpleTextEntryInput" || contentType == "inlineChoiceInput") {
                    PufFIBContent::class.java
                } else if (contentType == "multipleChoiceInteraction" || contentType == "multipleChoiceInput") {
                    PufMcqContent::class.java
                } else if (contentType == "list") {
                    PufListContent::class.java
                } else if (contentType == "text") {
                    PufTextContent::class.java
                } else if (contentType == "audio") {
                    PufAudioContent::class.java
                } else if (contentType == "blank") {
                    PufBlankContent::class.java
                } else if (contentType == "image") {
                    PufImageContent::class.java
                } else if (contentType == "video") {
                    PufVideoContent::class.java
                } else if (contentType == "matching") {
                    PufMatchingContent::class.java
                } else if (contentType == "preformattedText") {
                    PufPreFormattedTextContent::class.java
                } else {
                    PufUnSupportContent::class.java
                }
                // The concrete subclass is passed rather than PufCiteContent so Gson builds that
                // class. A null context leaves contentItem null.
                contentItem = context?.deserialize(jsonObject, type)

                // An image caption is either a list of content items or a plain string
                if (contentItem is PufImageContent) {
                    if (jsonObject["caption"] != null) {
                        if (jsonObject["caption"].isJsonArray) {
                            // Each array element is deserialized as PufCiteContent, so it goes
                            // through whatever adapter is registered for that type.
                            contentItem.captionList = context?.deserialize(
                                jsonObject["caption"],
                                object : TypeToken<ArrayList<PufCiteContent>>() {}.type
                            )
                        } else if (jsonObject["caption"].isJsonPrimitive) {
                            val captionPrimitive = jsonObject["caption"].asJsonPrimitive
                            if (captionPrimitive.isString) {
                                // Only string primitives set txtCaption. A numeric or boolean
                                // caption is ignored, and an explicit JSON null caption matches
                                // neither branch.
                                contentItem.txtCaption = jsonObject["caption"].asString
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // If the failure happens during caption handling, contentItem is already set and is
            // still returned, just without its caption.
            Timber.tag(TAG).e(ex.toString())
        }
        return contentItem
    }
}
