/*
 * On/off switches for each action a content-selection menu can offer; every action starts
 * disabled.
 */
package com.melvivik.vegareader.model

class ContentSelectorMenu {
    var isHighlightEnabled: Boolean = false
    var isNewNoteEnabled: Boolean = false
    var isNewFlashCardEnabled: Boolean = false
    var isStartAudiobookEnabled: Boolean = false
    var isSearchSelectionEnabled: Boolean = false
    var isPostAQuestionEnabled: Boolean = false
    var isTextCopyEnabled: Boolean = false
}
