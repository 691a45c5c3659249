/*
 * Reports a successful flashcard edit to the item callback.
 */
package com.dratetia.study.model.viewmodels

import app.callbacks.ItemCallbacks

internal suspend fun StudyPrepViewModel.editFlashcardSuccess(
    cardCallback: ItemCallbacks
) {
    cardCallback.onItemSelected2(
        "Success"
    )
}
