/*
 * Turns a flashcard's questions into a TermDefSet, one TermDef per question in list order, with
 * the question as term and the first correct answer as definition. The no-argument transform names
 * the set after the first question's deckId and returns TermDefSet.EMPTY when there are none;
 * transform(deckId) uses the given id even for an empty list.
 */
package com.dratetia.study.model.prep

import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.TransformableTermDefSet
import java.util.ArrayList

data class StudyPrepFlashCard(
    val deckId: String,
    val questions: List<StudyPrepQuestion>
) : TransformableTermDefSet {
    override fun transform(): TermDefSet {
        if (questions.isNotEmpty()) {
            // The set id comes from the first question only; later questions keep their place even
            // if their deckId differs.
            return TermDefSet(
                id = questions[0].deckId,
                items = ArrayList(questions.map {
                    TermDef(
                        id = it.id ?: "",
                        term = Content().also { content ->
                            content.text = it.question
                            // Any case of "text" maps to lowercase, so the default "TEXT" gives
                            // "text", while a value like "IMAGE" is kept unchanged.
                            content.type = if(it.questionMedia.equals("text", true)) "text" else it.questionMedia }
                       ,
                        definition = Content().also { content ->
                            // Every question must have a correct answer; first() throws otherwise
                            val correctAnswer = it.answers.first { ans -> ans.correct }
                            // Only the first correct answer is used; any further correct answers
                            // are left out of the card.
                            content.text = correctAnswer.value
                            content.type = if(correctAnswer.type.equals("text", true)) "text" else correctAnswer.type
                                },
                        isStarred = it.favourite,
                        cardType = it.type
                    )
                })
            )
        } else {
            return TermDefSet.EMPTY
        }
    }

    fun transform(deckId: String): TermDefSet {
        if (questions.isNotEmpty()) {
            return TermDefSet(
                id = deckId,
                items = ArrayList(questions.map {
                    TermDef(
                        id = it.id ?: "",
                        term = Content().also { content ->
                            content.text = it.question
                            content.type = if(it.questionMedia.equals("text", true)) "text" else it.questionMedia }
                       ,
                        definition = Content().also { content ->
                            // Every question must have a correct answer; first() throws otherwise
                            val correctAnswer = it.answers.first { ans -> ans.correct }
                            content.text = correctAnswer.value
                            content.type = if(correctAnswer.type.equals("text", true)) "text" else correctAnswer.type
                                },
                        isStarred = it.favourite,
                        cardType = it.type
                    )
                })
            )
        } else {
            // With no questions the set still carries the caller's id; its other fields take
            // TermDefSet's defaults.
            return TermDefSet(
                id = deckId,
                )
        }
    }
}
