package com.dratetia.study.model.enums

/** What the custom flashcard action asks for: a new card or an edit of the shown one. */
enum class CustomFlashcardActionMode {
    CREATE,
    EDIT
}
