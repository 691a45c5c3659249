/*
 * Holds a survey and converts it into the library's Survey type. Conversion first sets each
 * content item's ref from its urn, then copies the thumbnail into a SimpleMediaItem. A separate
 * method filters the content down to question items.
 */
package com.melvivik.vegareader.model

import com.dratetia.aquila.basics.survey.data.SurveyContent
import com.dratetia.aquila.common.data.SimpleMediaItem

data class Survey(
        val content: List<SurveyContent>,
        val id: String,
        val thumbnail: Thumbnail,
        val title: String,
        val type: String) {


    data class Thumbnail(
            val alt: String,
            val height: Int,
            val id: String,
            val src: String,
            val type: String,
            val width: Int
    )

    data class Content(
            val content: List<Content>,
            val label: String,
            val type: String,
            val text: String,
            val urn: String
    )


    /*
     * Pointing each item's ref to its urn
     */
    private fun getSurveyContent(content: List<SurveyContent>): List<SurveyContent> {
        /**
         * Mutates the same SurveyContent objects held in content and returns that same list. After
         * conversion, this survey's own items also carry the ref.
         */
        for (item in content) {
            item.ref = item.urn
        }
        return content
    }
    fun convertSurvey() : com.dratetia.aquila.basics.survey.data.Survey
    {
        // Arguments are positional, so they must follow the library constructor's parameter order;
        // the null and false slots are not filled from this survey.
        return com.dratetia.aquila.basics.survey.data.Survey(
                id,
                title,
                type,
                null,
                null,
                false,
                null,
                null,
               getSurveyContent(content),
                SimpleMediaItem().apply {
                    // Inside apply, id and type resolve to the SimpleMediaItem's own properties,
                    // so thumbnail is named explicitly to read the source values.
                    alt = thumbnail.alt
                    height = thumbnail.height
                    id = thumbnail.id
                    src = thumbnail.src
                    type = thumbnail.type
                    width = thumbnail.width

                }
        )
    }
    fun questions() :List<SurveyContent>{
        val mutable = mutableListOf<SurveyContent>()
        content.forEach{
            // The match ignores case, so "SurveyQuestion" also counts; source order is kept, and
            // the result is empty when nothing matches.
            if(it.type.equals("surveyQuestion", ignoreCase = true)){
                mutable.add(it)
            }
        }
        return mutable
    }

}
