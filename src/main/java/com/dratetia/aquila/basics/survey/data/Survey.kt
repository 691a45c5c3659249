/*
 * Parcelable survey model holding all items in one flat content list, from which parts are picked
 * by case-insensitive type: "card" items give the introduction and "surveyQuestion" items give the
 * questions. Question methods index that filtered list, while get and size use the raw list.
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcelable
import android.text.TextUtils
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.SimpleMediaItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class Survey(val id: String,
             val title: String,
             val type: String,
             val displayTitle: List<Content>? = null,
             val authoredFeedback: List<Content>? = null,
             val usesLikertScores: Boolean = false,
             val answerType: String?,
             val likertSummaryFeedback: List<LikertSummaryFeedback>? = null,
             val content: List<SurveyContent> = arrayListOf(),
             val thumbnail: SimpleMediaItem? = null): Parcelable {

    @Parcelize
    data class LikertSummaryFeedback(val scoreRange: List<Content>, val label: List<Content>): Parcelable

    /**
     * Zero both when content is empty and when no item is a question, since filter then gives
     * null.
     */
    fun questionCount(): Int = questions()?.size ?: 0

    fun getQuestionId(index: Int): String? = questions()?.let {
        val content = if(index < it.size) it[index] else null
        // An index past the end falls back to the index as text: with 3 questions, index 5 gives
        // "5". With no questions at all the result is null.
        content?.id ?: index.toString()
    }

    fun getQuestionRef(index: Int): String? = questions()?.let {
        val content = if(index < it.size) it[index] else null
        content?.ref
    }

    fun introduction(): Introduction? {
        val list = filter("card")
        // Only the first card is used; any later cards are ignored.
        return if(list != null && list.isNotEmpty()) Introduction.from(list[0]) else null
    }

    fun questions(): List<SurveyContent>? = filter("surveyQuestion")

    fun question(index:Int): Question? {
        val list = filter("surveyQuestion")
        return if(list != null && list.isNotEmpty()) Question.from(list[index],index.toString()) else null
    }

    operator fun get(index : Int): Content? {
        // Indexes the raw list, cards included, so index 0 here may not be question 0.
        return if(size() > index) content[index] else null
    }

    fun size(): Int {
        return content.size
    }

    // Items whose type matches (ignoring case), or null when there are none
    private fun filter(type: String): List<SurveyContent>? {
        return  if(size() > 0 && !TextUtils.isEmpty(type)) {
            with(ArrayList<SurveyContent>()) {
                content.filter { type.equals(it.type, true) }
                        .forEach { add(it) }
                if (isEmpty()) null else this
            }
        } else null
    }
}
