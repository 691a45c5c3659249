/*
 * Enumerates two note action kinds with no attached data.
 */
package com.dratetia.study.model

enum class NoteActionType {
    DEFAULT,
    INVALIDATE,
}
