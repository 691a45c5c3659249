/*
 * Turns JSON objects into concrete CiteContent subclasses chosen by their "type" string, and turns
 * them back into JSON. deserialize picks the target class, lets the Gson context fill it, and then
 * patches fields the plain mapping does not cover: image captions, raw JSON for chart types,
 * accounting lists and paragraph alignment. Any exception is logged and not rethrown. The returned
 * value is whatever had been assigned when the exception happened, which is null if the failure
 * came before or during the class choice. serialize delegates to the context and, for
 * JsonElementContent, adds the raw data string back.
 */
package com.dratetia.assessment.citeassessment.model.table

import app.assessment2.AddLogger
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Custom GSON adapter for de-serialization of polymorphic class objects, derived from CiteContent.abstract class
 */
class CiteContentDeserializer : JsonDeserializer<CiteContent?>,
    JsonSerializer<CiteContent?> {
    private val TAG = CiteContentDeserializer::class.java!!.simpleName

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CiteContent? {
        // Declared outside the try so that an object already built survives an exception thrown
        // during the later patching steps.
        var content: CiteContent? = null
        try {
            // A null element returns null directly. A non-object element makes getAsJsonObject
            // throw, which the catch below logs.
            val jsonObject: JsonObject = json?.getAsJsonObject() ?: return null

            // A missing "type" key gives a null element, so asString throws and null is returned.
            // Several type strings share one class, for example "mathML" and "mathExpression" both
            // map to MathMLContent.
            content = when (jsonObject["type"].asString) {
                "text" -> {
                    context?.deserialize<TextContent>(jsonObject, TextContent::class.java)
                }

                "image" -> {
                    context?.deserialize<ImageContent>(jsonObject, ImageContent::class.java)
                }

                "sharedWritingInteraction", "journalInteraction", "discussionpost" -> {
                    context?.deserialize<JournalContent>(jsonObject, JournalContent::class.java)
                }

                "multipleChoiceInteraction" -> {
                    context?.deserialize<McqContent>(jsonObject, McqContent::class.java)
                }

                "textEntryInteraction", "inlineChoiceInteraction" -> {
                    context?.deserialize<FIBContent>(jsonObject, FIBContent::class.java)
                }

                "paragraph" -> {
                    context?.deserialize<ParagraphContent>(
                        jsonObject,
                        ParagraphContent::class.java
                    )
                }

                "table" -> {
                    context?.deserialize<TableContent>(jsonObject, TableContent::class.java)
                }

                "tab" -> {
                    context?.deserialize<TabContent>(jsonObject, TabContent::class.java)
                }

                "accountingTableInteraction" -> {
                    context?.deserialize<AccountTableContent>(
                        jsonObject,
                        AccountTableContent::class.java
                    )
                }

                "xycursor" -> {
                    context?.deserialize<XYCursorContent>(jsonObject, XYCursorContent::class.java)
                }

                "sorting" -> {
                    context?.deserialize<SortingContent>(jsonObject, SortingContent::class.java)
                }

                "eqLabel" -> {
                    context?.deserialize<EqLabelContent>(jsonObject, EqLabelContent::class.java)
                }

                "matching" -> {
                    context?.deserialize<MatchingContent>(jsonObject, MatchingContent::class.java)
                }

                "preformattedText" -> {
                    context?.deserialize<PreFormattedTextContent>(
                        jsonObject,
                        PreFormattedTextContent::class.java
                    )
                }

                "sdGrapherInteraction" -> {
                    context?.deserialize<SDGraphContent>(jsonObject, SDGraphContent::class.java)
                }

                "barchart", "xygraph", "piechart" -> {
                    context?.deserialize<JsonElementContent>(
                        jsonObject,
                        JsonElementContent::class.java
                    )
                }

                "video" -> {
                    context?.deserialize<VideoContent>(jsonObject, VideoContent::class.java)
                }

                "mathExpression", "mathML" -> {
                    context?.deserialize<MathMLContent>(jsonObject, MathMLContent::class.java)
                }

                "audio" -> {
                    context?.deserialize<AudioContent>(jsonObject, AudioContent::class.java)
                }

                "textBlock" -> {
                    context?.deserialize<TextBlockContent>(jsonObject, TextBlockContent::class.java)
                }

                "figure" -> {
                    context?.deserialize<FigureContent>(jsonObject, FigureContent::class.java)
                }

                "discussionsPagination" -> {
                    context?.deserialize<PaginationContent>(
                        jsonObject,
                        PaginationContent::class.java
                    )
                }

                "contentLink" -> {
                    context?.deserialize<ContentLink>(jsonObject, ContentLink::class.java)
                }

                else -> {
                    // Any unrecognised type string falls back to UnSupportContent instead of
                    // failing.
                    context?.deserialize<UnSupportContent?>(
                        jsonObject,
                        UnSupportContent::class.java
                    )
                }
            }

            if (content is ImageContent) {
                if (jsonObject["caption"] != null) {
                    if (jsonObject["caption"].isJsonArray) {
                        // The TypeToken keeps the generic element type, so each caption element is
                        // deserialized as CiteContent by whatever adapter the context holds for
                        // that type.
                        val listType = object : TypeToken<ArrayList<CiteContent?>?>() {}.type
                        // An array caption becomes captionList and a string caption becomes
                        // txtCaption. Numeric or boolean primitives and object captions leave both
                        // unset.
                        content.captionList =
                            context?.deserialize<List<CiteContent>>(jsonObject["caption"], listType)
                    } else if (jsonObject["caption"].isJsonPrimitive) {
                        val jsonPrimitive = jsonObject["caption"].asJsonPrimitive
                        if (jsonPrimitive.isString) {
                            content.txtCaption = jsonObject["caption"].asString
                        }
                    }
                }
            } else if (content is JsonElementContent) {
                // Keeps a data value the context already mapped. Otherwise it stores the whole
                // source object as a JSON string, so chart types keep their full raw payload.
                if (content.data == null) content.data = jsonObject.toString()
            } else if (content is AccountTableContent) {
                // Requires "lists" to be a JSON object. If it is absent or of another kind, the
                // call throws, and the content is returned without listItems.
                content.listItems = jsonObject["lists"].asJsonObject.toString()
            } else if (content is ParagraphContent) {
                // Only overwrites align when the key exists, so a paragraph without it keeps
                // whatever the context set.
                if (jsonObject.has("align")) content.align = jsonObject["align"].asString
            }
        } catch (ex: Exception) {
            // Errors are logged with the exception text only, and the caller receives the possibly
            // null or partly patched result.
            AddLogger.error(TAG, ex.toString())
        }
        return content
    }

    /**
     * A null src or a null context yields null. Exceptions are logged and also yield whatever
     * jsonObj held.
     */
    override fun serialize(
        src: CiteContent?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        var jsonObj: JsonElement? = null
        if (src != null) {
            try {
                if (context != null) jsonObj = context.serialize(src)
                if (src is JsonElementContent && jsonObj != null) {
                    // Writes data as a string property, replacing any "data" value the context
                    // produced. Raw JSON text therefore appears as a quoted string, not as a
                    // nested object.
                    jsonObj.getAsJsonObject().addProperty("data", src.data);
                }
            } catch (ex: Exception) {
                AddLogger.error(TAG, ex.toString())
            }
        }
        return jsonObj
    }
}
