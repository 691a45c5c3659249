/*
 * Adjusts raw JSON objects before Gson maps them to image items, video items and timeline events.
 * It also exposes the key names and the non-breaking-space text that these adjustments use. Each
 * nested deserializer reads the incoming element as an object and removes or rewrites fields whose
 * shape the target class is not given. It then passes the edited object to a new Gson instance,
 * which does the actual mapping. The edits are made on the element passed in, so the caller's JSON
 * tree changes as well.
 */
package com.melvivik.vegareader.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.dratetia.aquila.basics.timeline.data.Event
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import java.lang.reflect.Type

object DeserializerUtil {
    private const val DATE_KEY = "date"
    private const val CAPTION_KEY = "caption"
    private const val THUMBNAIL_KEY = "thumbnail"
    private const val TITLE_KEY = "title"
    private const val NBSP_TEXT = "\u00A0"

    @JvmStatic
    fun getCaptionKey(): String {
        return CAPTION_KEY
    }

    @JvmStatic
    fun getDateKey(): String {
        return DATE_KEY
    }

    @JvmStatic
    fun getThumbnailKey(): String {
        return THUMBNAIL_KEY
    }

    @JvmStatic
    fun getTitleKey(): String {
        return TITLE_KEY
    }

    fun getNbspText(): String {
        return NBSP_TEXT
    }

    class ImageItemCaptionDeserializer : JsonDeserializer<ImageItem> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): ImageItem {
            // asJsonObject throws IllegalStateException when the element is an array or a
            // primitive, so only JSON objects get past this line.
            val dataObj = json.asJsonObject

            // Only an array caption is kept; any other form is dropped before parsing.
            if (dataObj.has(CAPTION_KEY) && dataObj[CAPTION_KEY] !is JsonArray) {
                // Example: {"caption":"text","url":"u"} is parsed as {"url":"u"}, so Gson leaves
                // caption unset, while {"caption":["a"]} passes through unchanged.
                dataObj.remove(CAPTION_KEY)
            }

            // A fresh Gson carries no custom adapters, so the edited object is mapped by plain
            // reflection and this deserializer is not entered again for the same object.
            val gson = Gson()
            return gson.fromJson(dataObj, ImageItem::class.java)
        }
    }

    class TimelineEventDateDeserializer : JsonDeserializer<Event> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Event {
            val dataObj = json.asJsonObject

            // A date given as an array is dropped before parsing.
            if (dataObj.has(DATE_KEY) && dataObj[DATE_KEY] is JsonArray) {
                // Example: {"date":["x"],"title":"t"} is parsed as {"title":"t"}, while a date
                // given as a string or an object is left for Gson to map.
                dataObj.remove(DATE_KEY)
            }

            val gson = Gson()
            return gson.fromJson(dataObj, Event::class.java)
        }
    }

    class VideoItemCaptionDeserializer : JsonDeserializer<VideoItem> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): VideoItem {
            val dataObj = json.asJsonObject

            // Only an array caption is kept; any other form is dropped before parsing.
            if (dataObj.has(CAPTION_KEY) && dataObj[CAPTION_KEY] !is JsonArray) {
                dataObj.remove(CAPTION_KEY)
            }

            // The thumbnail gets a non-breaking space as its title.
            if (dataObj.has(THUMBNAIL_KEY)) {
                // The cast throws ClassCastException when thumbnail is not an object, for example
                // a plain string; addProperty overwrites any title the thumbnail already has.
                val thumbnail = dataObj[THUMBNAIL_KEY]
                (thumbnail as JsonObject).addProperty(TITLE_KEY, NBSP_TEXT)
            }

            val gson = Gson()
            return gson.fromJson(dataObj, VideoItem::class.java)
        }
    }

}
