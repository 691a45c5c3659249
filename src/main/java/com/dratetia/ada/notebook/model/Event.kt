package com.dratetia.ada.notebook.model

import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType

/**
 * The sealed class `Event` represents different types of events that can be
 * triggered in the system.
 * it's using to manage events, and it also allows the handling of different types of events
 * in a structured way using when statements or other control flow constructs
 */

sealed class Event {
    data class FetchNotes(
        val filters: List<FilterItem>? = null,
        val refreshFilter: Boolean = false,
    ) : Event()

    /**
     * filterType has no default, so it is the one field every caller must pass.
     */
    data class FetchFiltersType(
        val filters: List<FilterItem>? = null,
          val filterType: FilterType,
                val refreshFilter: Boolean = false,

    ) : Event()

    data class AddNote(
        val note: Note
    ) : Event()

    data class UpdateNotes(
        val courseOrBookId: String? = null,
        val notes: List<Note>
    ) : Event()

    /**
     * Every field has a default, so DeleteNotes() with no arguments compiles; callers must set the
     * fields that pick which notes are removed.
     */
    data class DeleteNotes(
        val courseOrBookId: String? = null,
        val noteIds : List<String>? = null,
        val chapters: List<String>? = null,
        val color: List<String>? = null,
        val excludeNoteIds: List<String>? = null,
        val isPermanent: Boolean = false,
    ) : Event()

    /**
     * Unlike the root header events, courseOrBookId is required here.
     */
    data class ExpandHeader(
         val courseOrBookId: String,
            val chapterTitle: String? = null,
                   val chapterId: String? = null

    ) : Event()

    data class CollapseHeader(
        val courseOrBookId: String,
        val chapterTitle: String? = null,
        val chapterId: String? = null
    ) : Event()

    /**
     * A single shared instance with no payload, so every InitialFetch is the same object and
     * compares equal.
     */
    object InitialFetch : Event()

    data class ExpandRootHeader(
        val courseOrBookId: String? = null,
        val rootHeaderTitle: String? = null,
    ) : Event()

    data class CollapseRootHeader(
        val courseOrBookId: String? = null,
        val rootHeaderTitle: String? = null,
    ) : Event()

    object RemoveOldNoteCard: Event()
}
