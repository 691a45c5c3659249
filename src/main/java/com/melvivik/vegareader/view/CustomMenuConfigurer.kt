/*
 * Builds the customize-menu popup. Which items appear comes from DataManager feature flags, while
 * each item's starting on/off state is read from the shared content-selector menu, the same menu
 * that CustomMenuApplier writes back to. The builder also gets a theme mapped from the current
 * theme code, a CustomMenuApplier that applies the result, and ItemToggleHandler to log single
 * toggles.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.auth.DataManager
import app.contentselector.CustomMenuPopup
import theme.ThemeMode

internal class CustomMenuConfigurer(
    private val readAlongAllowed: Boolean,
    private val activity: VegaReaderActivity,
) : Function1<CustomMenuPopup.Builder, Unit> {
    override fun invoke(builder: CustomMenuPopup.Builder) {
        builder.focusable = true

        builder.showHighlight = DataManager.isHighlightEnabled
        builder.showNote = DataManager.isHighlightNoteEnabled
        builder.showSearch = DataManager.isSearchEnabled
        builder.showFlashCard = DataManager.isStudyToolsEnabled
        builder.showSocialPost = DataManager.isSocialAvailable
        builder.showCopyOption = DataManager.showCopyEnabled
        // The read-along item needs both the read-along setting and readAlongAllowed.
        builder.showAudioOption = DataManager.enableReadAlongSettings && readAlongAllowed
        // When no shared menu exists, every toggle starts off.
        builder.highlightEnabled = DataManager.contentSelectorMenu?.isHighlightEnabled ?: false
        builder.noteEnabled = DataManager.contentSelectorMenu?.isNewNoteEnabled ?: false
        builder.searchEnabled = DataManager.contentSelectorMenu?.isSearchSelectionEnabled ?: false
        builder.socialPostEnabled = DataManager.contentSelectorMenu?.isPostAQuestionEnabled ?: false
        builder.flashcardEnabled = DataManager.contentSelectorMenu?.isNewFlashCardEnabled ?: false
        builder.copyEnabled = DataManager.contentSelectorMenu?.isTextCopyEnabled ?: false
        builder.startAudiobookEnabled = DataManager.contentSelectorMenu?.isStartAudiobookEnabled ?: false
        // Codes 1, 2 and 3 map to LIGHT_MODE, SEPHIA_MODE and DARK_MODE, and any other code, such
        // as 0, falls back to LIGHT_MODE.
        builder.theme = when (DataManager.currentTheme) {
                1 -> ThemeMode.LIGHT_MODE
                2 -> ThemeMode.SEPHIA_MODE
                3 -> ThemeMode.DARK_MODE

                else -> ThemeMode.LIGHT_MODE
            }
        // readAlongAllowed is passed on as audioAvailable, so the audiobook toggle is saved only
        // when this same flag allowed the audio option to be shown.
        builder.menuCallback = CustomMenuApplier(
                activity = activity,
                audioAvailable = readAlongAllowed,
            )
        builder.itemClickListener = ItemToggleHandler
    }
}
