/*
 * Applies the choices made in the customize-menu popup. The seven flags go first to the activity's
 * course manager, then into DataManager's shared content-selector menu, which ReaderManager is
 * asked to show for the current book. Afterwards the reader listener is cleared and a
 * close-customize-menu analytics event is logged.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.auth.DataManager
import analytics3.AnalyticsEvents
import data.maintenance.ReaderManager

internal class CustomMenuApplier(
    private val activity: VegaReaderActivity,
    private val audioAvailable: Boolean,
) : Function7<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Unit> {
    override fun invoke(
        highlight: Boolean,
        note: Boolean,
        flashCard: Boolean,
        search: Boolean,
        postQuestion: Boolean,
        audioBook: Boolean,
        copy: Boolean,
    ) {
        // The safe call skips this step when there is no course manager, and the arguments are
        // positional, so their order must match setItemsEnabled.
        VegaReaderActivity.getCourseManager(activity)?.setItemsEnabled(
            highlight,
            note,
            flashCard,
            search,
            postQuestion,
            audioBook,
            copy,
        )

        // With no shared menu nothing is stored or shown, but the listener reset and analytics
        // below still run.
        DataManager.contentSelectorMenu?.let { menu ->
            menu.isHighlightEnabled = highlight
            menu.isNewNoteEnabled = note
            menu.isSearchSelectionEnabled = search
            menu.isPostAQuestionEnabled = postQuestion
            menu.isNewFlashCardEnabled = flashCard
            menu.isTextCopyEnabled = copy
            // The audiobook flag is written only when audio was available at construction;
            // otherwise the menu keeps its earlier value.
            if (audioAvailable) {
                menu.isStartAudiobookEnabled = audioBook
            }
            ReaderManager.getOrCreateInstance().showContentSelectorMenu(
                VegaReaderActivity.getViewModel(activity).bookData.bookId,
                menu,
            )
        }
        VegaReaderActivity.setReaderListener(activity, null)
        AnalyticsEvents.trackContentSelectorAction(
            AnalyticsEvents.ContentSelectorAction.CLOSE_CUSTOMIZE_MENU,
            AnalyticsEvents.ToggleState.CLOSE,
        )
    }
}
