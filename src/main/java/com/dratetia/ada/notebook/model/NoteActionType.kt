package com.dratetia.ada.notebook.model

enum class NoteActionType {
    DEFAULT,
    INVALIDATE,
}
