/*
 * Builds MatchingChoiceContent from JSON in two passes. First it applies a Gson that knows how to
 * parse CiteContent. Then it examines the "caption" key itself, because that key can be either an
 * array of content blocks or a plain string. Any error in the second pass is logged and the
 * first-pass result is returned.
 */
package com.dratetia.assessment.models

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer

import java.lang.reflect.Type

import app.assessment2.AddLogger

class MatchingChoiceContentDeserializer: JsonDeserializer<MatchingChoiceContent>  {

    private val TAG = MatchingChoiceContentDeserializer::class.java.simpleName

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): MatchingChoiceContent {
        // A fresh Gson is built on every call with only the CiteContent adapter. Its fromJson
        // therefore maps MatchingChoiceContent by reflection and does not call back into this
        // deserializer.
        val gson = GsonBuilder()
            .registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            .create()

        var matchingCC = gson.fromJson<MatchingChoiceContent>(json, MatchingChoiceContent::class.java)

        try {
            val jsonObject = json?.asJsonObject
            if (jsonObject != null) {
                // "caption" is either a list of content blocks or a plain string
                val captionElement = jsonObject.get("caption")
                if (captionElement!=null) {
                    if (captionElement.isJsonArray) {
                        val type = object : TypeToken<ArrayList<CiteContent>>() {}.type
                        // Uses the caller's context, so adapters registered on the outer Gson
                        // decide how each caption block is parsed.
                        matchingCC.captionList = context.deserialize(captionElement, type)
                    } else if (captionElement.isJsonPrimitive && captionElement.asJsonPrimitive.isString) {
                        // A string caption fills txtCaption and leaves captionList as the first
                        // pass set it. Other primitives, such as numbers, are ignored.
                        matchingCC.txtCaption = captionElement.asString
                    }
                }
            }
        } catch (e: Exception) {
            // The exception is only logged, so the partly filled object from the first pass is
            // still returned.
            AddLogger.error(TAG, e.toString())
        }
        return matchingCC
    }
}
