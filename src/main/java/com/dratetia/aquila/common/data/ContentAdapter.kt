/*
 * Lets a JSON value that is either a bare string or an array of Content objects be read into a
 * List<Content>. Calling write throws.
 */
package com.dratetia.aquila.common.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ContentAdapter(val gson: Gson) : TypeAdapter<List<Content>>() {

    override fun write(jsonWriter: JsonWriter?, value: List<Content>) {
        throw RuntimeException("Not implemented")
    }

    override fun read(jsonReader: JsonReader): List<Content>? {
        return when (jsonReader.peek()) {
            // A string such as "hi" becomes a one-item list whose Content has text "hi" and type
            // "text".
            JsonToken.STRING -> {
                val term = jsonReader.nextString()
                val singletonList = Content()
                singletonList.text = term
                singletonList.type = "text"
                ArrayList(listOf(singletonList))
            }

            JsonToken.BEGIN_ARRAY -> {
                val listType = object : TypeToken<List<Content>>() {}.type
                // Arrays are handed back to the same Gson instance, parsed as List<Content>.
                gson.fromJson<List<Content>>(jsonReader, listType)
            }

            else -> null
        }
    }
}
