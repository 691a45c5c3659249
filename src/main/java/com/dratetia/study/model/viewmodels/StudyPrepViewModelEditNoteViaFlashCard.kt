/*
 * Saves an edited note by wrapping one term/definition pair into a single-question flash card and
 * sending it to the multiple-questions edit endpoint. The term becomes the question text, and the
 * definition becomes the only answer, marked correct. On success, the first returned question is
 * posted to the caller's live data, and the card callback is notified on the main thread. On
 * failure, the callback receives the failure result. Exceptions thrown during the request are
 * printed and otherwise swallowed, so the callback is not notified in that case.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import app.callbacks.ItemCallbacks
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiResult

internal suspend fun StudyPrepViewModel.editNoteViaFlashCardSave(
    termDef: TermDef,
    deckId: String,
    editNoteflashcard: MutableLiveData<StudyPrepQuestion>,
    cardCallback: ItemCallbacks?
) {
    val ans: ArrayList<StudyPrepAnswer> = arrayListOf()
    val correctAnswer =
        StudyPrepAnswer(true, 1L, value = termDef.definition.toString())
    ans.add(correctAnswer)
    // For a practice deck whose term type is "HTML", the term's raw text is used; in every other
    // case, the term's toString form is used.
    val pruneNote = if (currentDeck?.deckType == DeckType.PRACTICE && termDef.term.type == "HTML") {
        termDef.term.text
    } else {
        termDef.term.toString()
    }
    val question = StudyPrepQuestion(
        answers = ans,
        question = pruneNote,
        source = "Auto",
        deckId = deckId,
        id = termDef.id,
        creatorId = userId
    )
    val deckData: ArrayList<StudyPrepQuestion> = arrayListOf()
    deckData.add(question)
    val flashCard = StudyPrepFlashCard(deckId, deckData)

    val updatedAt = System.currentTimeMillis()
    // updatedAt is the current time in milliseconds, and it replaces the {time} placeholder in the
    // query string.
    val urlEdit = "api/v2/questions/multiple?updatedAt={time}".replace("{time}", updatedAt.toString())
    try {
        val endURL = baseUrl + urlEdit
        val res = studyInterface.editFlashCard(
            url = endURL,
            tenantId = tenantId,
            tenantKey = tenantKey,
            contentType = "application/json",
            flashCardRequest = flashCard
        )
        when (res) {
            is ApiResult.Success -> {
                val flashCard = res.data as StudyPrepFlashCard?
                val editNoteQuestion: StudyPrepQuestion? = flashCard?.questions?.get(0)
                // postValue can be called from any thread, whereas the callbacks below are
                // explicitly switched to Dispatchers.Main.
                editNoteflashcard.postValue(editNoteQuestion)
                withContext(Dispatchers.Main) {
                    notifyCardSaved(cardCallback)
                }
            }
            is ApiResult.Failure -> {
                withContext(Dispatchers.Main) {
                    notifyCardFailed(cardCallback, res)
                }
            }
            else -> Unit
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
