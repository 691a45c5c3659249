/*
 * Reports a failed flashcard edit to the item callback with a fixed message and the failure's
 * code.
 */
package com.dratetia.study.model.viewmodels

import com.dratetia.study.model.prep.StudyPrepFlashCard
import app.callbacks.ItemCallbacks
import network.ApiResult

// Only called with an error response
internal suspend fun StudyPrepViewModel.editFlashcardFailure(
    cardCallback: ItemCallbacks,
    response: ApiResult<StudyPrepFlashCard>,
) {
    // A non-Failure response makes the cast throw.
    cardCallback.onItemUpdated(
        "Failed",
        "Action failed. Please try again later",
        (response as ApiResult.Failure).code
    )
}
