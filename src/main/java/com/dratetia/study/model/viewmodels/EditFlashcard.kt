/*
 * Edits one flashcard on the server and, if that succeeds, writes the question the server returns
 * back into the view model's cached deck. It finds the cached question whose id matches the term.
 * It then builds a request body with one question, whose answers and kind depend on the deck type
 * and card kind, and sends it through the model's study interface. On success, the returned
 * question replaces the cached entry at the same index, the model's data is replaced, both
 * LiveData objects are posted, and success is reported on the main thread. Failures and exceptions
 * report failure on the main thread instead.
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

/**
 * Edits the data on a flashcard
 * @param termDef The term and definition of the flashcard
 * @param favorited If the flashcard is favorited
 * @param newNoteFlashcard The LiveData of the flashcard
 * @param cardCallback The callback to be called when the flashcard is updated
 * @return Unit
 * */
private suspend fun editFlashcard(termDef: TermDef, model: StudyPrepViewModel, favorited: Boolean, newNoteFlashcard: MutableLiveData<StudyPrepFlashCard>, cardCallback: ItemCallbacks) {
    // The id links the edited term to a cached question; if no cached question has this id, the !!
    // lookup below throws before any request is sent.
    val termDefId = termDef.id

    // Get the old flashcard
    val oldFlashcard =
        model.studyPrepFlashcardData?.questions?.firstOrNull { it.id == termDefId }!!

    // Create a new copy of the flashcard
    val newFlashcard = oldFlashcard.copy(favourite = favorited)

    // Fetch the index of the old flashcard in the deck
    val index = model.studyPrepFlashcardData?.questions?.indexOf(oldFlashcard)!!

    // Copy the flashcards of the deck into a mutable list
    val listOfFlashcardsWithoutCards =
        model.studyPrepFlashcardData?.questions?.toMutableList()

    // Replace the old flashcard with the new one
    listOfFlashcardsWithoutCards?.set(index, newFlashcard)

    // For multiple-choice cards in AI decks, the existing options are kept, and only the first
    // option marked correct gets the new definition, with type TEXT.
    val answers = if (model.currentDeck?.deckType == DeckType.AI && newFlashcard.kind == "MULTIPLE_CHOICE") {
        val mutableOptions = newFlashcard.answers.toMutableList()
        val option = mutableOptions.firstOrNull { it.correct }
        val optionIndex = mutableOptions.indexOf(option)
        mutableOptions.set(optionIndex, mutableOptions[optionIndex].copy(type = "TEXT", value = termDef.definition.toString()))
        mutableOptions
    } else {
        // Every other case replaces all options with a single correct answer with id 1 that holds
        // the definition text.
        mutableListOf(
            StudyPrepAnswer(
                correct = true,
                id = 1,
                value = termDef.definition.toString()
            )
        )
    }
    // HTML terms in practice decks send the term's text field; every other term sends its string
    // form.
    val prompt = if (model.currentDeck?.deckType == DeckType.PRACTICE && termDef.term.type == "HTML") {
        termDef.term.text
    } else termDef.term.toString()

    // Copying keeps every field of the cached AI multiple-choice question that is not overridden,
    // such as its id; other cases build a new question from the term's id and the favourite flag.
    val question = if (model.currentDeck?.deckType == DeckType.AI && oldFlashcard.kind == "MULTIPLE_CHOICE") {
        newFlashcard.copy(
            deckId = model.currentDeckId!!,
            answers = answers,
            creatorId = model.userId,
            question = prompt,
            kind = termDef.cardType!!
        )
    } else {
        StudyPrepQuestion(
            deckId = model.currentDeckId!!,
            answers = answers,
            creatorId = model.userId,
            question = prompt,
            kind = termDef.cardType!!,
            id = termDef.id,
            favourite = favorited
        )
    }

    val questions = arrayListOf<StudyPrepQuestion>()
    questions.add(question)
    // The endpoint takes a list of questions, so the one edited question is wrapped in a list with
    // a single element.
    val body = StudyPrepFlashCard(
        deckId = model.currentDeckId!!,
        questions = questions
    )

    // The current epoch time in milliseconds replaces {time} in the updatedAt query value.
    val url = "api/v2/questions/multiple?updatedAt={time}".replace("{time}", System.currentTimeMillis().toString())

    try {
        when (val editFlashcardResponse = model.studyInterface.editFlashCard(
            model.baseUrl + url,
            model.tenantId,
            model.tenantKey,
            "application/json",
            body
        )) {
            is ApiResult.Success -> {
                val editedFlashcard = editFlashcardResponse.data
                // Only the first returned question is read, matching the single question that was
                // sent.
                val flashcard = editedFlashcard?.questions?.get(0)

                // The cached entry is looked up again after the request, so the index reflects the
                // cache as it stands when the response arrives.
                val oldFlashcard = model.studyPrepFlashcardData?.questions?.firstOrNull { it.id == termDefId }!!

                val index = model.studyPrepFlashcardData?.questions?.indexOf(oldFlashcard)!!

                val listOfFlashcardsWithoutCards = model.studyPrepFlashcardData?.questions?.toMutableList()

                listOfFlashcardsWithoutCards?.set(index, flashcard!!)

                model.studyPrepFlashcardData = model.studyPrepFlashcardData?.copy(
                    deckId = model.currentDeckId!!,
                    questions = listOfFlashcardsWithoutCards?.toList()!!
                )

                // postValue allows these updates from a background coroutine; this LiveData
                // receives the transformed deck, while newNoteFlashcard receives the untransformed
                // one.
                model.termDefSetLiveData.postValue(
                    model.studyPrepFlashcardData?.copy(
                        deckId = model.currentDeckId!!,
                        questions = listOfFlashcardsWithoutCards?.toList()!!
                    )?.transform()
                )

                newNoteFlashcard.postValue(model.studyPrepFlashcardData!!)

                withContext(Dispatchers.Main) {
                    cardCallback.onItemSelected2("Success")
                }
            }
            is ApiResult.Failure -> {
                withContext(Dispatchers.Main) {
                    // The code carried by the failure result is passed on; the exception path
                    // below passes 0 instead.
                    cardCallback.onItemUpdated("Failed", "Action failed. Please try again later", editFlashcardResponse.code)
                }
            }
        }
    }
    catch(e: Exception) {
        // On an exception the stack trace is printed and the failure callback is called.
        e.printStackTrace()
        // Only errors thrown inside the try end here, such as a null first returned question
        // hitting !!; the lookups before the request are not covered.
        withContext(Dispatchers.Main) {
            cardCallback.onItemUpdated("Failed", "Action failed. Please try again later", 0)
        }
    }
}
