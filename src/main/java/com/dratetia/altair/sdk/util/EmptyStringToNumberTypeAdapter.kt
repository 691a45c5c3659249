/*
 * Gson adapter for Number fields that tolerates empty strings. JSON null reads as null and ""
 * reads as 0; anything else, whether a JSON string or a number, is read as text and parsed as an
 * Int. Writing emits null or the number unchanged.
 */
package com.dratetia.altair.sdk.util

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class EmptyStringToNumberTypeAdapter :
    TypeAdapter<Number?>() { //Reads an empty string as 0
    @Throws(IOException::class)
    override fun read(jsonReader: JsonReader): Number? {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            return null
        }
        return try {
            val nextString: String = jsonReader.nextString()
            // Only Int parses, so "4.5" or a value beyond the Int range throws
            // NumberFormatException, which is rethrown as JsonSyntaxException.
            if ("" == nextString) 0 else nextString.toInt()
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }

    @Throws(IOException::class)
    override fun write(jsonWriter: JsonWriter, number: Number?) {
        if (number == null) {
            jsonWriter.nullValue()
            return
        }
        jsonWriter.value(number as Number)
    }
}
