/*
 * Keeps the flat row lists of a notes screen in step with adds, edits, deletes and expand or
 * collapse taps, and builds the list to display from them. Rows are NoteItemViewModel values whose
 * first argument marks their kind as used here: 0 for a chapter header with chapterTitle, 1 for a
 * note, 2 for a "New Notes" or "Old Notes" root header, and 3 for a card that addOldNoteCard puts
 * at index 0. The receiver list and legacyPagedNotes act as master lists that also keep collapsed
 * rows. The functions change those lists in place, mostly by writing back copies with a new
 * isExpanded. Each returns a fresh view holding chapter headers and expanded notes, often wrapped
 * in root headers, so callers must keep the master lists and pass them back rather than the
 * returned view; the V2 and root-header functions run addNotes, deleteInternal or updateNotes on a
 * master list first and then wrap the result in headers.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType

/**
 * Inserts one note row into the receiver in place, adding a header row when the note's group is
 * new. It then returns either the visible rows or, for a legacy call, a list rebuilt with root
 * headers. A note that fails canAddedToNoteList leaves the list untouched, and the receiver itself
 * is returned.
 */
fun MutableList<NoteItemViewModel>.addNotes(
    courseOrBookId: String? = null,
    note: Note,
    isSortByChapterInASC: Boolean = false,
    selectedFilterList: List<FilterItem>?,
    oldCourseOrBookId: String? = null,
    legacyPagedNotes: List<NoteItemViewModel>? = null,
    isOldNoteExpanded: Boolean = false,
    isNoteV2: Boolean = false,
    isLegacyApiCall: Boolean = false,
    isSearchedApplied: Boolean = false
): List<NoteItemViewModel> {
    // A note counts as tagged to a chapter only when both chapterId and chapterTitle are
    // non-empty.
    val isChapterTagApplied =
        !note.chapterId.isNullOrEmpty() && note.chapterTitle.isNotEmpty()
    // Only tagged notes with an editable title are grouped under their own chapter. Every other
    // note, including a tagged note with a fixed title, falls into the group headed "Other Notes".
    val isNoteAddedInFullTag = note.titleEditable && isChapterTagApplied
    // A partial tag is a tagged note with no highlighted content.
    val isPartialTagApplied =
        isChapterTagApplied && note.highlightContent.isNullOrEmpty()
    var hasFullTag = false

    // Filtered-out notes return before any lookup, so the receiver stays unchanged.
    if (!note.canAddedToNoteList(selectedFilterList)) {
        return this
    }

    // Finds where the note goes inside an existing group. A partial note in a chapter that already
    // holds highlighted notes goes after the last highlighted one. Any other chapter note goes in
    // front of the first note of its chapter, and an "Other Notes" note goes in front of the first
    // note with an editable title and an empty chapterTitle. A value of -1 means the group has no
    // notes yet.
    var indexOfLastOrFirstChapterTag = -1
    if (isNoteAddedInFullTag) {
        if (isPartialTagApplied) {
            if (any {
                    it.note?.chapterId.equals(note.chapterId) &&
                            !it.note?.highlightContent.isNullOrEmpty()
                }) {
                indexOfLastOrFirstChapterTag = indexOfLast {
                    it.note?.chapterId.equals(note.chapterId) &&
                            !it.note?.highlightContent.isNullOrEmpty()
                }
                hasFullTag = true
            } else {
                indexOfLastOrFirstChapterTag = indexOfFirst {
                    it.note?.chapterId.equals(note.chapterId)
                }
            }
        } else {
            indexOfLastOrFirstChapterTag = indexOfFirst {
                it.note?.chapterId.equals(note.chapterId)
            }
        }
    } else {
        indexOfLastOrFirstChapterTag = indexOfFirst {
            it.note?.titleEditable == true &&
                    it.note.chapterTitle.isEmpty()
        }
    }
    val noteHeaderTitle = if (isNoteAddedInFullTag) {
        note.chapterTitle
    } else {
        "Other Notes"
    }
    if (indexOfLastOrFirstChapterTag != -1) { // add the note at respective chapter position
        // The row just above the group's first matched note is read as the group header, and its
        // expand state is copied to the new note; this needs the matched row not to sit at index
        // 0.
        val isChapterExpanded   = this[indexOfLastOrFirstChapterTag - 1].isExpanded
        // Example: with rows [header, N1 highlighted, N2 highlighted, N3 not highlighted], a
        // partial note finds N2 at index 2 and is added at 3, between the highlighted notes and
        // N3. In the other cases the new row takes the matched index and pushes the group's first
        // note down.
        val indexToBeAddAt =
            if (isPartialTagApplied && hasFullTag)
                indexOfLastOrFirstChapterTag + 1 else indexOfLastOrFirstChapterTag

        add(
            indexToBeAddAt,
            NoteItemViewModel(
                1,
                note,
                isExpanded = isChapterExpanded,
                courseId = courseOrBookId
            )
        )
    } else if (isNoteAddedInFullTag) { // add at the end or after the sortOrder is matched
        // The chapter has no group yet. On an empty list the header and the note are both
        // appended; they start collapsed with isNoteV2 and expanded otherwise.
        if (isEmpty()) {
            add(
                NoteItemViewModel(
                    0,
                    chapterTitle = noteHeaderTitle,
                    isExpanded = !isNoteV2,
                    courseId = courseOrBookId
                )
            )
            add(
                NoteItemViewModel(
                    1,
                    note,
                    isExpanded = !isNoteV2,
                    courseId = courseOrBookId
                )
            )
        } else if (isSortByChapterInASC) { // Add in the sequence of sort order
            // All the notes with sortOrder greater than the note to be added
            val listOfNoteWithSortNumberGreaterThanNote = filter {
                it.note != null && it.note.sortOrder > note.sortOrder
            }
            if (listOfNoteWithSortNumberGreaterThanNote.isNotEmpty()) {
                // The new group goes in front of the first note with a higher sortOrder, whose own
                // header is taken to sit just above it. Example: rows [H(A), A sort 1, H(B), B
                // sort 5] and a note with sort 3 give a startIndex of 3. The header goes in at 2
                // and pushes H(B) down, and the note goes in at 3, giving [H(A), A, H(new), new,
                // H(B), B].
                val startIndex = indexOf(listOfNoteWithSortNumberGreaterThanNote[0])
                add(
                    startIndex - 1,
                    NoteItemViewModel(
                        0,
                        chapterTitle = noteHeaderTitle,
                        isExpanded = !isNoteV2,
                        courseId = courseOrBookId
                    )
                )
                add(
                    startIndex,
                    NoteItemViewModel(
                        1,
                        note,
                        isExpanded = !isNoteV2,
                        courseId = courseOrBookId
                    )
                )
            } else {
                // No note sorts later, so the new group is appended at the end.
                add(
                    NoteItemViewModel(
                        0,
                        chapterTitle = noteHeaderTitle,
                        isExpanded = !isNoteV2,
                        courseId = courseOrBookId
                    )
                )
                add(
                    NoteItemViewModel(
                        1,
                        note,
                        isExpanded = !isNoteV2,
                        courseId = courseOrBookId
                    )
                )
            }
        } else {
            // All the notes with sortOrder greater than the note to be added
            val listOfNoteWithSortNumberGreaterThanNote = filter {
                // Placement here is the same as in the ascending branch, so isSortByChapterInASC
                // does not change where a new chapter group lands.
                it.note != null && it.note.sortOrder > note.sortOrder
            }
            if (listOfNoteWithSortNumberGreaterThanNote.isNotEmpty()) {
                val startIndex = indexOf(listOfNoteWithSortNumberGreaterThanNote[0])
                add(
                    startIndex - 1,
                    NoteItemViewModel(
                        0,
                        chapterTitle = noteHeaderTitle,
                        isExpanded = !isNoteV2,
                        courseId = courseOrBookId
                    )
                )
                add(
                    startIndex,
                    NoteItemViewModel(
                        1,
                        note,
                        isExpanded = !isNoteV2,
                        courseId = courseOrBookId
                    )
                )
            } else {
                add(
                    NoteItemViewModel(
                        0,
                        chapterTitle = noteHeaderTitle,
                        isExpanded = !isNoteV2,
                        courseId = courseOrBookId
                    )
                )
                add(
                    NoteItemViewModel(
                        1,
                        note,
                        isExpanded = !isNoteV2,
                        courseId = courseOrBookId
                    )
                )
            }
        }
    } else if (isSortByChapterInASC || size >= 0) {
        // Reached for an "Other Notes" note when no such group exists yet. Because size is never
        // negative, this condition always holds, and the header and note are appended with the
        // constructor's default expand state.
        add(
            NoteItemViewModel(
                0,
                chapterTitle = noteHeaderTitle
            )
        )
        add(
            NoteItemViewModel(
                1,
                note,
                courseId = courseOrBookId
            )
        )
    }

    // Without a legacy call, the result is the visible view: header rows plus expanded notes only.
    if (!isLegacyApiCall) {
        return filter {
            it.chapterTitle != null || (it.note != null && it.isExpanded)
        }
    }

    val listOfViewModel = mutableListOf<NoteItemViewModel>()
    // With isNoteV2, the receiver's rows are left out of the result. "New Notes" is added
    // collapsed, and only the visible legacy rows follow the two root headers; the new row stays
    // in the receiver for a later expand.
    if (isLegacyApiCall && isNoteV2) {
        // Adding New Notes and Old Notes headers
        listOfViewModel.add(
            NoteItemViewModel(
                2,
                courseId = courseOrBookId,
                rootHeaderTitle = "New Notes",
                isExpanded = false
            )
        )
        listOfViewModel.add(
            NoteItemViewModel(
                2,
                courseId = oldCourseOrBookId,
                isExpanded = true,
                rootHeaderTitle = "Old Notes"
            )
        )
        // Adding Previously Loaded Notes
        listOfViewModel.addAll(
            legacyPagedNotes?.filter {
                it.chapterTitle != null ||
                        (it.note != null && it.isExpanded)
            } ?: listOf()
        )
        // addOldNoteCard adds the type 3 card at the front only when a search is applied and the
        // list is not empty.
        listOfViewModel.addOldNoteCard(isSearchedApplied)
    } else {
        //Adding New Notes Header
        listOfViewModel.add(
            NoteItemViewModel(
                2,
                courseId = courseOrBookId,
                isExpanded = true,
                rootHeaderTitle = "New Notes"
            )
        )
        //Adding all visible notes of this list
        listOfViewModel.addAll(
            filter {
                it.chapterTitle != null || (it.note != null && it.isExpanded)
            }
        )
        // In this branch the visible new rows sit under an expanded "New Notes" header. A
        // collapsed "Old Notes" header is appended only when chapters sort ascending and no filter
        // is selected.
        if (isSortByChapterInASC && selectedFilterList.isNullOrEmpty()) {
            //Adding Old Notes Header only if there are no filters applied
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = oldCourseOrBookId,
                    isExpanded = false,
                    rootHeaderTitle = "Old Notes"
                )
            )
        }
        listOfViewModel.addOldNoteCard(isSearchedApplied)
    }
    return listOfViewModel
}

/**
 * Passes when no filter is selected or an ALL filter is present. Otherwise each filter kind that
 * appears must match: chapter filters compare their id with chapterId, and colour filters compare
 * their title with filterColor. A kind that is absent adds no restriction. Example: filters
 * [CHAPTERS id "c1", COLORS title "red"] reject a note in chapter "c1" that has a different
 * filterColor.
 */
fun Note.canAddedToNoteList(selectedFilterList: List<FilterItem>?): Boolean {
    val isContainAll =
        selectedFilterList.isNullOrEmpty() || selectedFilterList.any { it.type == FilterType.ALL }
    val isContainChapter =
        if (selectedFilterList != null && selectedFilterList.any { it.type == FilterType.CHAPTERS }) {
            selectedFilterList.filter { it.type == FilterType.CHAPTERS }
                .map { it.id }.any { it == chapterId }
        } else {
            true
        }
    val isContainColor =
        if (selectedFilterList != null && selectedFilterList.any { it.type == FilterType.COLORS }) {
            selectedFilterList.filter { it.type == FilterType.COLORS }
                .map { it.title }.any { it == filterColor }
        } else {
            true
        }

    // An ALL filter wins over any other filters selected with it.
    return isContainAll || (isContainChapter && isContainColor)
}

/**
 * Hides one chapter's notes. It marks that chapter's header and notes collapsed in the receiver
 * and returns a rebuilt view without those notes. An empty chapterTitle returns the receiver
 * itself, unchanged and without root headers.
 */
fun MutableList<NoteItemViewModel>.collapseNotes(
    chapterTitle: String,
    isOldNote: Boolean,
    isLegacyApiCall: Boolean,
    newCourseId: String?,
    oldCourseId: String?,
    legacyPagedNotes: List<NoteItemViewModel>,
    newPagedNotes: List<NoteItemViewModel>,
    isNoteV2: Boolean,
    isSearchedApplied: Boolean
): List<NoteItemViewModel> {
    if (chapterTitle.isEmpty()) {
        return this
    }
    val listOfViewModel = mutableListOf<NoteItemViewModel>()
    // Root headers come first. Under old notes, "Old Notes" is always shown expanded, with a
    // collapsed "New Notes" above it only when both pages hold rows. Under new notes, an expanded
    // "New Notes" is shown only when both pages hold rows.
    if (isOldNote) {
        if (newPagedNotes.isNotEmpty() && legacyPagedNotes.isNotEmpty()) {
            //Adding New Notes Header
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = newCourseId,
                    isExpanded = false,
                    rootHeaderTitle = "New Notes"
                )
            )
        }
        //Adding Old Notes Header
        listOfViewModel.add(
            NoteItemViewModel(
                2,
                courseId = oldCourseId,
                isExpanded = true,
                rootHeaderTitle = "Old Notes"
            )
        )
    } else {
        if (newPagedNotes.isNotEmpty() && legacyPagedNotes.isNotEmpty()) {
            //Adding New Notes Header
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = newCourseId,
                    isExpanded = true,
                    rootHeaderTitle = "New Notes"
                )
            )
        }
    }
    // Notes in the "Other Notes" group are recognised by an empty chapterTitle, so this flag lets
    // them match that header.
    val isOtherNotesTagOpen = chapterTitle.equals("Other Notes")
    // Root headers and the card (types 2 and 3) are skipped because this function writes its own.
    // Header titles match ignoring case, while note chapter titles match case-sensitively. Writing
    // a copy back by index keeps the collapsed state in the receiver for later calls.
    this.forEachIndexed { index, note ->
        if (note.type != 2 && note.type != 3) {
            if (note.chapterTitle != null && note.chapterTitle.equals(chapterTitle, true)) {
                // chapter tag matched
                this[index] = this[index].copy(isExpanded = false)
                listOfViewModel.add(this[index])
            } else if (note.note != null && (note.note.chapterTitle
                    .equals(chapterTitle) || (isOtherNotesTagOpen && note.note.chapterTitle.isEmpty()))
            ) {
                // Collapse the note and leave it out of the list
                this[index] = this[index].copy(isExpanded = false)
                return@forEachIndexed
            } else if (note.chapterTitle != null) {
                // Other chapters which needs to be added in the list
                listOfViewModel.add(note)
            } else if (note.isExpanded) {
                // NOTE: which are expanded needs to be added in the list.
                listOfViewModel.add(note)
            }
        }
    }
    // "Old Notes" is appended collapsed after the new rows only for a legacy V2 call that has old
    // rows loaded.
    if (isLegacyApiCall && !isOldNote) {
        // Adding Old Notes header when legacy notes are available
        if (legacyPagedNotes.isNotEmpty() && isNoteV2) {
            //Adding Old Notes Header
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = oldCourseId,
                    isExpanded = false,
                    rootHeaderTitle = "Old Notes"
                )
            )
        }
    }
    // addOldNoteCard changes and returns this same list.
    return listOfViewModel.addOldNoteCard(isSearchedApplied)
}

/**
 * Removes each id's note row from the receiver, sets the group header's title again, and drops the
 * header once its group is empty. It returns the visible rows. An id with no row is skipped, and
 * so is a repeated id whose row is already gone.
 */
fun MutableList<NoteItemViewModel>.deleteInternal(notes: List<String>): List<NoteItemViewModel> {
    for (noteId in notes) {
        val noteToDelete = firstOrNull { it.note?.id == noteId }
        if (noteToDelete != null) {
            // Notes without a chapter are listed under "Other Notes"
            val isOtherNote =
                noteToDelete.note?.titleEditable == true && noteToDelete.note.chapterId.isNullOrEmpty()
            // The row is removed before the lookups below, so they see only the notes left in the
            // group.
            remove(noteToDelete)
            var chapterIndex: Int
            val headerTitle: String
            if (isOtherNote) {
                chapterIndex = indexOfFirst {
                    it.note?.titleEditable == true && it.note.chapterId.isNullOrEmpty()
                }
                filter {
                    it.note?.titleEditable == true && it.note.chapterId.isNullOrEmpty()
                }.size
                headerTitle = "Other Notes"
            } else {
                chapterIndex = indexOfFirst {
                    it.note?.chapterTitle == noteToDelete.note?.chapterTitle
                }
                headerTitle = noteToDelete.note?.chapterTitle ?: ""
                filter {
                    it.note?.chapterTitle == noteToDelete.note?.chapterTitle
                }.size
            }
            // The row above the group's first remaining note is treated as the header, and its
            // chapterTitle is set to headerTitle.
            if (chapterIndex != -1) {
                chapterIndex--
                this[chapterIndex] = this[chapterIndex].copy(chapterTitle = headerTitle)
            }
            val chapterTitle = if (isOtherNote) {
                "Other Notes"
            } else {
                noteToDelete.note?.chapterTitle
            }
            // Remaining notes of a chapter are found ignoring case, while the header lookup above
            // compared titles exactly.
            val remainingNotes = if (isOtherNote) {
                filter {
                    it.note?.titleEditable == true && it.note.chapterId.isNullOrEmpty()
                }
            } else {
                filter {
                    it.note?.chapterTitle.equals(chapterTitle, true)
                }
            }
            // Example: with rows [H(Ch1), N1, H(Ch2), N2], deleting N1 leaves no Ch1 note.
            // chapterIndex is then -1 and nothing is renamed; H(Ch1) is removed, leaving [H(Ch2),
            // N2].
            if (remainingNotes.isEmpty()) {
                // No notes left under the chapter, so its header goes too
                val chapterHeader = firstOrNull {
                    if (isOtherNote) {
                        // "Other Notes" headers match by prefix after trimming, and chapter
                        // headers match by the whole trimmed title; both ignore case. toConvert
                        // turns a missing title into an empty string first.
                        it.chapterTitle.toConvert().trim().startsWith("Other Notes", true)
                    } else {
                        it.chapterTitle.toConvert().trim().equals(chapterTitle, true)
                    }
                }
                if (chapterHeader != null) {
                    remove(chapterHeader)
                }
            }
        }
    }
    // Only headers and expanded notes are returned; collapsed notes stay in the receiver.
    return filter {
        it.chapterTitle != null ||
                (it.note != null && it.isExpanded)
    }
}

/**
 * Deletes notes from the legacy list when isOldNote is set, otherwise from the receiver, and
 * rebuilds the view with root headers. If the list the notes came from has no visible rows left,
 * the other list is expanded and shown instead.
 */
fun MutableList<NoteItemViewModel>.deleteInternalV2(
    courseOrBookId: String?,
    noteIds: List<String>,
    selectedFilterList: List<FilterItem>?,
    isLegacyApiCall: Boolean,
    oldCourseOrBookId: String?,
    legacyPagedNotes: MutableList<NoteItemViewModel>,
    isOldNoteExpanded: Boolean,
    isOldNote: Boolean,
    isSearchedApplied: Boolean = false
): List<NoteItemViewModel> {
    var listOfViewModel: MutableList<NoteItemViewModel> = mutableListOf()
    if (isOldNote) {
        // deleteInternal changes legacyPagedNotes in place. An empty result means no header or
        // expanded note is left, so the legacy list is cleared. Every receiver row with a
        // chapterTitle or a note is then set expanded and returned, without root headers or card.
        if (legacyPagedNotes.deleteInternal(noteIds).isEmpty()) {
            legacyPagedNotes.clear()
            forEachIndexed { index, item ->
                if (item.chapterTitle != null) {
                    this[index] = this[index].copy(isExpanded = true)
                    listOfViewModel.add(this[index])
                } else if (item.note != null) {
                    this[index] = this[index].copy(isExpanded = true)
                    listOfViewModel.add(this[index])
                }
            }
        } else if (isNotEmpty()) {
            // Old rows remain and new rows exist, so "New Notes" is shown collapsed and "Old
            // Notes" expanded, followed by the visible legacy rows.
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = courseOrBookId,
                    isExpanded = false,
                    rootHeaderTitle = "New Notes"
                )
            )
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = oldCourseOrBookId,
                    isExpanded = true,
                    rootHeaderTitle = "Old Notes"
                )
            )
            listOfViewModel.addAll(
                legacyPagedNotes.filter {
                    it.chapterTitle != null || (it.note != null && it.isExpanded)
                }
            )
            listOfViewModel = listOfViewModel.addOldNoteCard(isSearchedApplied)
        } else {
            // There are no new rows, so only "Old Notes" heads the legacy rows.
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = oldCourseOrBookId,
                    isExpanded = true,
                    rootHeaderTitle = "Old Notes"
                )
            )
            listOfViewModel.addAll(
                legacyPagedNotes.filter {
                    it.chapterTitle != null || (it.note != null && it.isExpanded)
                }
            )
            listOfViewModel = listOfViewModel.addOldNoteCard(isSearchedApplied)
        }
        return listOfViewModel
    }
    // For new notes, deleteInternal changes the receiver in place. When nothing visible remains
    // and no filter is selected, the receiver is cleared and the legacy rows are shown fully
    // expanded under "Old Notes". With a filter selected, an empty list is returned, since
    // addOldNoteCard leaves empty lists alone.
    return if (deleteInternal(noteIds).isEmpty()) {
        if (selectedFilterList.isNullOrEmpty()) {
            clear()
            if (legacyPagedNotes.isNotEmpty()) {
                listOfViewModel.add(
                    NoteItemViewModel(
                        2,
                        courseId = oldCourseOrBookId,
                        isExpanded = true,
                        rootHeaderTitle = "Old Notes"
                    )
                )
            }
            legacyPagedNotes.forEachIndexed { index, item ->
                if (item.chapterTitle != null) {
                    legacyPagedNotes[index] = legacyPagedNotes[index].copy(isExpanded = true)
                    listOfViewModel.add(legacyPagedNotes[index])
                } else if (item.note != null) {
                    legacyPagedNotes[index] = legacyPagedNotes[index].copy(isExpanded = true)
                    listOfViewModel.add(legacyPagedNotes[index])
                }
            }
        }
        listOfViewModel.addOldNoteCard(isSearchedApplied)
    } else {
        // Otherwise the visible new rows go under an expanded "New Notes" header. A collapsed "Old
        // Notes" header is added at the end for legacy calls without filters.
        val visibleNotes = filter {
            it.chapterTitle != null || (it.note != null && it.isExpanded)
        }
        if (visibleNotes.isNotEmpty()) {
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = courseOrBookId,
                    isExpanded = true,
                    rootHeaderTitle = "New Notes"
                )
            )
        }
        listOfViewModel.addAll(visibleNotes)
        if (isLegacyApiCall && selectedFilterList.isNullOrEmpty()) {
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = oldCourseOrBookId,
                    isExpanded = false,
                    rootHeaderTitle = "Old Notes"
                )
            )
        }
        listOfViewModel.addOldNoteCard(isSearchedApplied)
    }
}

/**
 * Returns the receiver's visible rows, headed by an expanded "New Notes" header when isOldNote is
 * true (the default), plus the card when a search is applied. The receiver itself is not changed.
 */
fun List<NoteItemViewModel>.getFilteredList(
    courseOrBookId: String,
    isOldNote: Boolean = true,
    isSearchedApplied: Boolean
): List<NoteItemViewModel> {
    val listOfViewModel = mutableListOf<NoteItemViewModel>()
    val oldNoteList = filter {
        it.chapterTitle != null ||
                (it.note != null && it.isExpanded)
    }
    if (isOldNote) {
        //Adding New Notes Header
        listOfViewModel.add(
            NoteItemViewModel(
                2,
                courseId = courseOrBookId,
                isExpanded = true,
                rootHeaderTitle = "New Notes"
            )
        )
    }
    listOfViewModel.addAll(oldNoteList)

    return listOfViewModel.addOldNoteCard(isSearchedApplied)
}

/**
 * Picks the ids to delete and hands them to deleteInternal. Explicit ids win. Otherwise, with a
 * first-page list, every editable note whose id is not on that list is deleted; with neither,
 * every editable note is deleted.
 */
fun MutableList<NoteItemViewModel>.deleteNotesInternal(
    listOfNotesToBeDeleted: List<String>? = null,
    listOfSelectedChapterToBeDeleted: List<String>? = null,
    listOfSelectedNotesToBeDeleted: List<String>? = null,
    listOfFirstPage: List<String>? = null
): List<NoteItemViewModel> {
    return when {
        !listOfNotesToBeDeleted.isNullOrEmpty() -> {
            deleteInternal(listOfNotesToBeDeleted)
        }

        // Example: rows holding editable notes a, b and c with listOfFirstPage ["a"] delete b and
        // c. Non-editable notes always stay.
        !listOfFirstPage.isNullOrEmpty() -> {
            val deleteList = mutableListOf<String>()
            forEach { item ->
                if (item.note != null) {
                    val isFirstPageNote = listOfFirstPage.any { it == item.note.id }
                    if (!isFirstPageNote && item.note.editable) {
                        deleteList.add(item.note.id)
                    }
                }
            }
            deleteInternal(deleteList)
        }

        else -> {
            val deleteList = mutableListOf<String>()
            forEach {
                if (it.note != null && it.note.editable) {
                    deleteList.add(it.note.id)
                }
            }
            deleteInternal(deleteList)
        }
    }
}

/**
 * Applies edited notes to the receiver in place and returns the visible rows. Each edit does one
 * of four things: it replaces the row where it stands, deletes it when it no longer passes the
 * filters, re-adds it through addNotes, or moves it within its old chapter. Notes whose id has no
 * row are skipped.
 */
fun MutableList<NoteItemViewModel>.updateNotes(
    notes: List<Note>,
    courseId: String?,
    isSortByChapterInASC: Boolean = false,
    selectedFilterList: List<FilterItem>?,
    isNoteV2: Boolean = false
): List<NoteItemViewModel> {
    notes.forEach { note ->
        val noteToUpdate = this.firstOrNull {
            it.note?.id.equals(note.id)
        } ?: return@forEach
        // Rows match on the note's chapterTitle; header rows have no note, so they never count.
        val listOfNotesBasedOnSelectedNoteChapterName = this.filter {
            it.note?.chapterTitle.equals(noteToUpdate.note?.chapterTitle)
        }
        // True when the edited note shares its chapter with at least one other note.
        val isSelectedChapterNoteHasMoreThanOne = listOfNotesBasedOnSelectedNoteChapterName.size > 1

        // isChapterTable means the chapterId changed. isColorTable means the color changed, or the
        // new color is "Nocolor" even if it did not change.
        val isChapterTable = noteToUpdate.note?.chapterId != note.chapterId
        val isColorTable = (note.color == "Nocolor" || noteToUpdate.note?.color != note.color)
        val isPartialTagApplied =
            !note.chapterId.isNullOrEmpty() && note.chapterTitle.isNotEmpty() && note.highlightContent.isNullOrEmpty()
        var hasFullTag = false

        //But the note still need to be resides at same position within same chapter.
        //For that we need to find the index of respective chapter first
        val canAddedToNoteList = note.canAddedToNoteList(selectedFilterList)
        // For the only note in its chapter, with at most one of chapter and color changed, the row
        // is replaced at its own index when it passes the filters and deleted otherwise.
        if (!isSelectedChapterNoteHasMoreThanOne && (!isChapterTable || !isColorTable)) {
            if (canAddedToNoteList) {
                val chapterIndex = indexOfFirst {
                    it.note?.chapterTitle.equals(noteToUpdate.note?.chapterTitle)
                }
                // Because the note is alone in its chapter, this lookup finds its own row, so the
                // replacement keeps that row's position and expand state.
                val isChapterExpanded = this[chapterIndex].isExpanded
                this[chapterIndex] = NoteItemViewModel(
                    1,
                    note,
                    isExpanded = isChapterExpanded,
                    courseId = courseId
                )
            } else {
                deleteInternal(listOf(note.id))
            }
        } else if (isChapterTable && isColorTable) {
            // Both chapter and color changed, so the row is deleted (with its header if the group
            // empties) and the note is placed again by addNotes. Only addNotes' in-place changes
            // to the receiver matter, as its return value is not used.
            deleteInternal(listOf(note.id))
            addNotes(
                courseId,
                note,
                isSortByChapterInASC,
                selectedFilterList,
                isSearchedApplied = isNoteV2
            )
        } else if (canAddedToNoteList) {
            // Reached when the chapter holds other notes and at most one of chapter and color
            // changed. The row is taken out and put back at a position worked out among the old
            // chapter's notes, starting from its old index.
            var index = indexOf(noteToUpdate)
            this.remove(noteToUpdate)
            // Without highlighted content, a partial-tag note goes after the chapter's last
            // highlighted note; otherwise it goes before the chapter's first note. Partial-tag
            // status comes from the edited note, while siblings are found by the old note's
            // chapterTitle.
            if (note.highlightContent.isNullOrEmpty()) {
                var indexOfLastOrFirstChapterTag = -1
                if (isPartialTagApplied) {
                    if (any {
                            it.note?.chapterTitle.equals(noteToUpdate.note?.chapterTitle)
                                    && !it.note?.highlightContent.isNullOrEmpty()
                        }) {
                        indexOfLastOrFirstChapterTag = indexOfLast {
                            it.note?.chapterTitle.equals(noteToUpdate.note?.chapterTitle)
                                    && !it.note?.highlightContent.isNullOrEmpty()
                        }
                        hasFullTag = true
                    } else {
                        indexOfLastOrFirstChapterTag = indexOfFirst {
                            it.note?.chapterTitle.equals(noteToUpdate.note?.chapterTitle)
                        }
                    }
                } else {
                    indexOfLastOrFirstChapterTag = indexOfFirst {
                        it.note?.chapterTitle.equals(noteToUpdate.note?.chapterTitle)
                    }
                }

                if (indexOfLastOrFirstChapterTag != -1) {
                    index = indexOfLastOrFirstChapterTag
                } else {
                    // No note of the chapter is left, so indexOfLast is also -1 and the note goes
                    // to index 0.
                    index = indexOfLast {
                        it.note?.chapterTitle.equals(noteToUpdate.note?.chapterTitle)
                    } + 1
                }
            } else {
                // With highlighted content, a titled note moves in front of the first highlighted
                // sibling that shares its old title, or stays at its old index when there is none.
                // An untitled note moves in front of the first untitled highlighted sibling, if
                // one exists.
                val hasNoteTitleToAdd = !noteToUpdate.note?.title.isNullOrEmpty()
                if (hasNoteTitleToAdd) {
                    if (any {
                            it.note?.chapterTitle.equals(noteToUpdate.note?.chapterTitle)
                                    && it.note?.title.equals(noteToUpdate.note?.title)
                                    && !it.note?.highlightContent.isNullOrEmpty()
                        }) {
                        index = indexOfFirst {
                            it.note?.chapterTitle.equals(noteToUpdate.note?.chapterTitle)
                                    && it.note?.title.equals(noteToUpdate.note?.title)
                                    && !it.note?.highlightContent.isNullOrEmpty()
                        }
                    }
                } else {
                    val indexOfLastOrFirstChapterTag = indexOfFirst {
                        it.note?.chapterTitle.equals(noteToUpdate.note?.chapterTitle)
                                && it.note?.title.isNullOrEmpty()
                                && !it.note?.highlightContent.isNullOrEmpty()
                    }
                    if (indexOfLastOrFirstChapterTag != -1) {
                        index = indexOfLastOrFirstChapterTag
                    }
                }
            }
            // Notes without a chapter title take the expand state from the row above the first
            // untitled note. Others take it from the header row whose title matches, or false if
            // there is none.
            val isChapterExpanded = if (note.chapterTitle.isNullOrEmpty()) {
                this[indexOfFirst {
                    it.note != null && it.note.chapterTitle.isEmpty()
                } - 1].isExpanded
            } else {
                this.firstOrNull {
                    it.chapterTitle.equals(noteToUpdate.note?.chapterTitle)
                }?.isExpanded == true
            }
            // Example: if the partial-tag case found the last highlighted sibling at index 5, the
            // note goes in at 6.
            val indexToBeAddAtUpdate =
                if (isPartialTagApplied && hasFullTag)
                    index + 1 else index
            add(
                indexToBeAddAtUpdate,
                NoteItemViewModel(
                    1,
                    note,
                    isExpanded = isChapterExpanded,
                    courseId = courseId
                )
            )
        } else {
            // The note no longer passes the filters, so its row is deleted.
            deleteInternal(listOf(note.id))
        }
    }

    // Only headers and expanded notes are returned.
    return filter {
        it.chapterTitle != null ||
                (it.note != null && it.isExpanded)
    }
}

/**
 * Drops the type 3 card when it is the first row; any other list is returned as it is.
 */
fun MutableList<NoteItemViewModel>.removeOldNoteCard(): MutableList<NoteItemViewModel> {
    if (size > 0 && this[0].type == 3) {
        removeAt(0)
    }
    return this
}

/**
 * Inserts the card at the front only when a search is applied, the list has rows and the first row
 * is not already a card, so repeated calls add a single card. Returns the same list.
 */
fun MutableList<NoteItemViewModel>.addOldNoteCard(isSearchedApplied: Boolean): MutableList<NoteItemViewModel> {
    if (isSearchedApplied && size > 0 && this[0].type != 3) {
        add(0, NoteItemViewModel(3))
    }
    return this
}

/**
 * Applies the edits to the old list when isSearchedApplied is true and to the receiver otherwise,
 * then wraps the visible result in root headers. isOldNoteExpanded and isLegacyApiCall are passed
 * positionally as updateNotes' isSortByChapterInASC argument.
 */
fun MutableList<NoteItemViewModel>.updateNotesV2(
    newCourseId: String?,
    notes: List<Note>,
    selectedFilterList: List<FilterItem>?,
    isLegacyApiCall: Boolean,
    oldCourseId: String?,
    legacyPagedNotes: MutableList<NoteItemViewModel>,
    isOldNoteExpanded: Boolean,
    isSearchedApplied: Boolean,
    hasOldNotes: Boolean,
    isSearchMode: Boolean = false
): List<NoteItemViewModel> {
    val listOfViewModel = mutableListOf<NoteItemViewModel>()
    if (isSearchedApplied) {
        val oldNotesList = legacyPagedNotes.updateNotes(
            notes, oldCourseId, isOldNoteExpanded, selectedFilterList
        )
        if (this.isNotEmpty()) {
            //Adding New Notes Header
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = newCourseId,
                    isExpanded = false,
                    rootHeaderTitle = "New Notes"
                )
            )
        }
        //Adding Old Notes Header
        listOfViewModel.add(
            NoteItemViewModel(
                2,
                courseId = oldCourseId,
                isExpanded = true,
                rootHeaderTitle = "Old Notes"
            )
        )
        listOfViewModel.addAll(oldNotesList)
        // The card here follows isSearchMode, not isSearchedApplied.
        listOfViewModel.addOldNoteCard(isSearchMode)
    } else {
        val newNotesList = updateNotes(
            notes, newCourseId, isLegacyApiCall, selectedFilterList
        )
        if (newNotesList.isNotEmpty()) {
            //Adding New Notes Header
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = newCourseId,
                    isExpanded = true,
                    rootHeaderTitle = "New Notes"
                )
            )
        }
        //Adding all visible notes falling under New Notes
        listOfViewModel.addAll(newNotesList)
        // "Old Notes" is added collapsed only when old notes exist, isOldNoteExpanded is true and
        // no filter is selected.
        if (hasOldNotes && isOldNoteExpanded && selectedFilterList.isNullOrEmpty()) {
            //Adding Old Notes Header only if there are no filters applied
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = oldCourseId,
                    isExpanded = false,
                    rootHeaderTitle = "Old Notes"
                )
            )
        }
        listOfViewModel.addOldNoteCard(isSearchMode)
    }
    return listOfViewModel
}

/**
 * Mirrors collapseNotes. It marks the chapter's header and notes expanded in the receiver and
 * includes those notes in the rebuilt view, along with other headers and notes that were already
 * expanded. An empty chapterTitle returns the receiver unchanged.
 */
fun MutableList<NoteItemViewModel>.expandNotes(
    chapterTitle: String,
    isOldNote: Boolean,
    isLegacyApiCall: Boolean,
    newCourseId: String?,
    oldCourseId: String?,
    legacyPagedNotes: List<NoteItemViewModel>,
    newPagedNotes: List<NoteItemViewModel>,
    isNoteV2: Boolean,
    isSearchedApplied: Boolean
): List<NoteItemViewModel> {
    if (chapterTitle.isEmpty()) {
        return this
    }
    val listOfViewModel = mutableListOf<NoteItemViewModel>()
    if (isOldNote) {
        if (newPagedNotes.isNotEmpty() && legacyPagedNotes.isNotEmpty()) {
            //Adding New Notes Header
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = newCourseId,
                    isExpanded = false,
                    rootHeaderTitle = "New Notes"
                )
            )
        }
        //Adding Old Notes Header
        listOfViewModel.add(
            NoteItemViewModel(
                2,
                courseId = oldCourseId,
                isExpanded = true,
                rootHeaderTitle = "Old Notes"
            )
        )
    } else {
        if (newPagedNotes.isNotEmpty() && legacyPagedNotes.isNotEmpty()) {
            //Adding New Notes Header
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = newCourseId,
                    isExpanded = true,
                    rootHeaderTitle = "New Notes"
                )
            )
        }
    }
    val isOtherNotesTagOpen = chapterTitle.equals("Other Notes")

    // Types 2 and 3 are skipped, and titles compare as in collapseNotes: headers ignoring case,
    // note chapter titles exactly.
    this.forEachIndexed { index, note ->
        if (note.type != 2 && note.type != 3) {
            if (note.chapterTitle != null && note.chapterTitle.equals(chapterTitle, true)) {
                // chapter tag matched
                this[index] = this[index].copy(isExpanded = true)
                listOfViewModel.add(this[index])
            } else if (note.note != null && (note.note.chapterTitle
                    .equals(chapterTitle) || (isOtherNotesTagOpen && note.note.chapterTitle.isEmpty()))
            ) {
                // Add the note to be added under respective chapter title
                this[index] = this[index].copy(isExpanded = true)
                listOfViewModel.add(this[index])
            } else if (note.chapterTitle != null) {
                // Other chapters which needs to be added in the list
                listOfViewModel.add(note)
            } else if (note.isExpanded) {
                // NOTE: which are expanded needs to be added in the list.
                listOfViewModel.add(note)
            }
        }
    }

    if (isLegacyApiCall && !isOldNote) {
        // Adding Old Notes header when legacy notes are available
        if (legacyPagedNotes.isNotEmpty() && isNoteV2) {
            //Adding Old Notes Header
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = oldCourseId,
                    isExpanded = false,
                    rootHeaderTitle = "Old Notes"
                )
            )
        }
    }
    return listOfViewModel.addOldNoteCard(isSearchedApplied)
}

/**
 * Expands a root section. Every row with a chapterTitle or a note in the chosen master list is set
 * expanded in place and returned under its root header; the other section appears only as a
 * collapsed header.
 */
fun MutableList<NoteItemViewModel>.expandRootHeader(
    courseOrBookId: String,
    legacyCourseOrBookId: String,
    legacyPagedNotes: MutableList<NoteItemViewModel>,
    isOldNote: Boolean = false,
    isLegacyApiCall: Boolean,
    isOldNoteExpanded: Boolean,
    isNoteV2: Boolean,
    isSearchedApplied: Boolean
): List<NoteItemViewModel> {
    val listOfViewModel = mutableListOf<NoteItemViewModel>()
    if (isOldNote) {
        if (this.isNotEmpty()) {
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = courseOrBookId,
                    isExpanded = false,
                    rootHeaderTitle = "New Notes"
                )
            )
        }
        // "Old Notes" is shown only when the legacy list has rows.
        if (legacyPagedNotes.isNotEmpty()) {
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = legacyCourseOrBookId,
                    isExpanded = true,
                    rootHeaderTitle = "Old Notes"
                )
            )
        }
        legacyPagedNotes.forEachIndexed { index, note ->
            if (note.chapterTitle != null) {
                // chapter tag matched
                legacyPagedNotes[index] = legacyPagedNotes[index].copy(isExpanded = true)
                listOfViewModel.add(legacyPagedNotes[index])
            } else if (note.note != null) {
                // Add the note to be added under respective chapter title
                legacyPagedNotes[index] = legacyPagedNotes[index].copy(isExpanded = true)
                listOfViewModel.add(legacyPagedNotes[index])
            }
        }
    } else {
        if (this.isNotEmpty()) {
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = courseOrBookId,
                    isExpanded = true,
                    rootHeaderTitle = "New Notes"
                )
            )
        }
        this.forEachIndexed { index, note ->
            if (note.chapterTitle != null) {
                // chapter tag matched
                this[index] = this[index].copy(isExpanded = true)
                listOfViewModel.add(this[index])
            } else if (note.note != null) {
                // Add the note to be added under respective chapter title
                this[index] = this[index].copy(isExpanded = true)
                listOfViewModel.add(this[index])
            }
        }
        // Under new notes, "Old Notes" follows collapsed only for a legacy V2 call with old rows
        // loaded.
        if (isLegacyApiCall && legacyPagedNotes.isNotEmpty() && isNoteV2) {
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = legacyCourseOrBookId,
                    isExpanded = false,
                    rootHeaderTitle = "Old Notes"
                )
            )
        }
    }
    return listOfViewModel.addOldNoteCard(isSearchedApplied)
}

/**
 * Collapses a root section. Only collapsed root headers are returned, and the rows' own expand
 * states in the master lists stay as they are. The card follows isNoteV2 rather than
 * isSearchedApplied.
 */
fun MutableList<NoteItemViewModel>.collapseRootHeader(
    courseOrBookId: String,
    legacyCourseOrBookId: String,
    legacyPagedNotes: List<NoteItemViewModel>,
    isOldNote: Boolean = false,
    isLegacyApiCall: Boolean,
    isOldNoteExpanded: Boolean,
    isSearchedApplied: Boolean,
    isNoteV2: Boolean
): List<NoteItemViewModel> {
    val listOfViewModel = mutableListOf<NoteItemViewModel>()
    if (isOldNote) {
        if (this.isNotEmpty()) {
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = courseOrBookId,
                    isExpanded = false,
                    rootHeaderTitle = "New Notes"
                )
            )
        }
        // Under old notes, "Old Notes" is shown when old rows exist and either this is a legacy
        // call or there are no new rows.
        if (legacyPagedNotes.isNotEmpty() && (isLegacyApiCall || this.isEmpty())) {
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = legacyCourseOrBookId,
                    isExpanded = false,
                    rootHeaderTitle = "Old Notes"
                )
            )
        }
    } else {
        if (this.isNotEmpty()) {
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = courseOrBookId,
                    isExpanded = false,
                    rootHeaderTitle = "New Notes"
                )
            )
        }
        // Under new notes, "Old Notes" is shown only during a search with old rows loaded.
        if (isSearchedApplied && legacyPagedNotes.isNotEmpty()) {
            listOfViewModel.add(
                NoteItemViewModel(
                    2,
                    courseId = legacyCourseOrBookId,
                    isExpanded = false,
                    rootHeaderTitle = "Old Notes"
                )
            )
        }
    }
    return listOfViewModel.addOldNoteCard(isNoteV2)
}

/**
 * Works only when notes holds exactly one entry: it returns the index of the row just above that
 * note's row. It returns -1 when the note is not found or when notes holds zero or several
 * entries. Example: a note at index 4 gives 3, while a note at index 0 also gives -1.
 */
fun List<NoteItemViewModel>.getIndex(notes: List<Note>): Int {
    if (notes.size <= 1 && notes.isNotEmpty()) {
        val index = indexOfFirst { item ->
            item.note?.id == notes[0].id
        }
        return if (index != -1) {
            index - 1
        } else index
    }
    return -1
}

/**
 * Returns the stored Note whose id matches; first throws NoSuchElementException when no row has
 * that id.
 */
fun List<NoteItemViewModel>.getNote(note: Note): Note {
    return first {
        it.note?.id == note.id
    }.note!!
}

/**
 * A null string becomes an empty string, and any other string passes through unchanged.
 */
fun String?.toConvert(): String = this ?: ""
