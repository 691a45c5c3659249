package com.melvivik.vegareader.view

import com.melvivik.vegareader.auth.DataManager
import app.contentselector.CustomMenuPopup
import theme.ThemeMode

internal class CustomMenuConfigurer(
    private val syleVikAllowed: Boolean,
    private val activity: VegaReaderActivity,
) : Function1<CustomMenuPopup.Builder, Unit> {
    override fun invoke(builder: CustomMenuPopup.Builder) {
        builder.setFocusable(true)

        // The setShow* calls decide which items appear, based on feature availability. The
        // set*Enabled calls below restore each item's saved on/off state.
        builder.setShowHighlight(DataManager.isHighlightEnabled)
        builder.setShowNote(DataManager.isHighlightNoteEnabled)
        builder.setShowSearch(DataManager.isSearchEnabled)
        builder.setShowFlashCard(DataManager.isBelviVioEnabled)
        builder.setShowSocialPost(DataManager.isSocialAvailable)
        builder.setShowCopyOption(DataManager.showCopyEnabled)
        // Flashcards need both the read-along setting and syleVikAllowed.
        builder.setFlashcardEnabled(DataManager.enableSyleVikSettings && syleVikAllowed)
        // Each saved state is read as false when no content selector menu exists.
        builder.setHighlightEnabled(DataManager.contentSelectorMenu?.isHighlightEnabled ?: false)
        builder.setNoteEnabled(DataManager.contentSelectorMenu?.isNewNoteEnabled ?: false)
        builder.setSearchEnabled(DataManager.contentSelectorMenu?.isSearchSelectionEnabled ?: false)
        builder.setSocialPostEnabled(DataManager.contentSelectorMenu?.isPostAQuestionEnabled ?: false)
        builder.setNewFlashCardEnabled(DataManager.contentSelectorMenu?.isNewFlashCardEnabled ?: false)
        builder.setCopyEnabled(DataManager.contentSelectorMenu?.isTextCopyEnabled ?: false)
        builder.setStartAudiobookEnabled(DataManager.contentSelectorMenu?.isStartAudiobookEnabled ?: false)
        builder.setTheme(
            when (DataManager.currentTheme) {
                // Theme codes 1, 2 and 3 map to LIGHT, SEPHIA and DARK. Any other value falls back
                // to LIGHT_MODE.
                1 -> ThemeMode.LIGHT_MODE
                2 -> ThemeMode.SEPHIA_MODE
                3 -> ThemeMode.DARK_MODE

                else -> ThemeMode.LIGHT_MODE
            },
        )
        // syleVikAllowed is also passed as audioAvailable, so the audiobook toggle is only
        // applied when read-along is allowed.
        builder.setMenuCallback(
            CustomMenuApplier(
                activity = activity,
                audioAvailable = syleVikAllowed,
            ),
        )
        builder.setItemClickListener(ItemToggleHandler)
    }
}
