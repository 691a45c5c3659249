package com.melvivik.vegareader.view

import com.melvivik.vegareader.auth.DataManager

/**
 * Edit flash card action.
 * Edits the flash card of the selected highlight or creates one, depending on book type.
 */
internal class EditFlashCardAction(
    private val activity: VegaReaderActivity
) : Function0<Unit> {
    fun editFlashCard() {
        val bookType = DataManager.bookType
        // Book types other than 11, 13 and 14 always create a new flash card. Those three edit the
        // selected highlight when one exists.
        if (bookType != 11 && bookType != 13 && bookType != 14) {
            activity.getViewModel().createFlashcardFromHighlight()
        } else {
            if (activity.getViewModel().getSelectedHighlight2() != null) {
                // The selected highlight is read twice, and the !! relies on it still being
                // non-null on the second read.
                activity.getViewModel().onEditFlashCard(activity.getViewModel().getSelectedHighlight2()!!)
            } else {
                activity.getViewModel().createFlashcardFromHighlight()
            }
        }
    }
    override fun invoke(): Unit = editFlashCard()
}
