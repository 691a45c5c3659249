/*
 * Runs the MutableList<NoteItemViewModel> extensions addNotes, updateNotes and deleteInternal, and
 * Note.canAddedToNoteList, as plain JVM tests. Each test builds the list through calls in a fixed
 * order and compares it after rows() flattens it: a header shows its chapter title and a note
 * shows "id:text". The expected sequences pin where chapter headers are inserted and removed
 * around their notes, and how a filter list decides whether a note joins the list.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The notebook's list of chapter headers and notes as notes are created, edited and
 * deleted, and as the chapter and colour filters select them.
 */
class NotebookListTest {

    /**
     * sortOrder comes from the chapter id minus its first character, so "c2" gives 2 and "c1"
     * gives 1. A chapter id that is not one character followed by digits makes toInt throw.
     */
    private fun note(id: String, chapter: String, text: String, color: String? = "Yellow") =
        Note(id = id, timestamp = 1L, chapterId = chapter, chapterTitle = "Chapter $chapter",
            note = text, color = color, highlightContent = listOf(Content(text = "quote", type = "text")),
            sortOrder = chapter.drop(1).toInt())

    /**
     * Header rows carry a chapterTitle, and the expected lists show that note rows fall through
     * the elvis to "id:text".
     */
    private fun MutableList<NoteItemViewModel>.rows() =
        map { it.chapterTitle ?: "${it.note?.id}:${it.note?.note}" }

    @Test
    fun notesAreCreatedUnderTheirChapterEditedAndDeleted() {
        val list = mutableListOf<NoteItemViewModel>()
        // Chapters are kept in their book order (sortOrder).
        list.addNotes(note = note("n3", "c2", "third"), isSortByChapterInASC = true, selectedFilterList = null)
        // c1 has sortOrder 1 and c2 has 2, so in ascending order Chapter c1 goes above Chapter c2
        // even though it was added later.
        list.addNotes(note = note("n1", "c1", "first"), isSortByChapterInASC = true, selectedFilterList = null)
        // The newer note n2 is placed above n1 inside Chapter c1.
        list.addNotes(note = note("n2", "c1", "second"), isSortByChapterInASC = true, selectedFilterList = null)
        assertEquals(listOf("Chapter c1", "n2:second", "n1:first", "Chapter c2", "n3:third"), list.rows())

        // An edited note comes back first in its chapter.
        list.updateNotes(listOf(note("n1", "c1", "edited")), courseId = null, selectedFilterList = null)
        // The edited n1 moves to the top of its chapter with its new text, and no duplicate row
        // remains.
        assertEquals(listOf("Chapter c1", "n1:edited", "n2:second", "Chapter c2", "n3:third"), list.rows())

        // Deleting the last note of a chapter removes its header too.
        list.deleteInternal(listOf("n3"))
        // n3 was the only note of c2, so its row and the Chapter c2 header are both removed.
        assertEquals(listOf("Chapter c1", "n1:edited", "n2:second"), list.rows())
    }

    @Test
    fun aNoteInALaterChapterIsAddedAsTheNotebookAddsIt() {
        val list = mutableListOf<NoteItemViewModel>()
        // The sort flag is left at its default; a note in c2 then adds its header and row after
        // the c1 section.
        list.addNotes(note = note("n1", "c1", "first"), selectedFilterList = null)
        list.addNotes(note = note("n2", "c2", "second"), selectedFilterList = null)
        assertEquals(listOf("Chapter c1", "n1:first", "Chapter c2", "n2:second"), list.rows())
    }

    @Test
    fun aNoteWithoutChapterIsEditedAmongOthersWithoutChapter() {
        // These notes have no chapterId and an empty chapterTitle, and they are grouped under an
        // "Other Notes" header.
        fun untitled(id: String, text: String) = Note(id = id, timestamp = 1L, chapterTitle = "", note = text, color = "Yellow")
        val list = mutableListOf<NoteItemViewModel>()
        list.addNotes(note = untitled("u1", "first"), selectedFilterList = null)
        list.addNotes(note = untitled("u2", "second"), selectedFilterList = null)
        // Newest first under the header, as with chapters.
        assertEquals(listOf("Other Notes", "u2:second", "u1:first"), list.rows())

        list.updateNotes(listOf(untitled("u1", "edited")), courseId = null, selectedFilterList = null)
        assertEquals(listOf("Other Notes", "u1:edited", "u2:second"), list.rows())
    }

    @Test
    fun filtersByChapterAndColour() {
        // The chapter filter matches on its id "c1", and the colour filter matches its title
        // "Pink" against the note's color.
        val chapter = FilterItem(id = "c1", title = "Chapter c1", count = 1, type = FilterType.CHAPTERS)
        val pink = FilterItem(title = "Pink", count = 1, type = FilterType.COLORS)
        assertTrue(note("n1", "c1", "x").canAddedToNoteList(listOf(chapter)))
        assertFalse(note("n1", "c2", "x").canAddedToNoteList(listOf(chapter)))
        // With both filters, a Yellow note in c1 is rejected, so filters of different types must
        // all match.
        assertFalse(note("n1", "c1", "x").canAddedToNoteList(listOf(chapter, pink)))
        assertTrue(note("n1", "c1", "x", color = "Pink").canAddedToNoteList(listOf(chapter, pink)))
        // A filter titled "All" with no type lets a note of any chapter through.
        assertTrue(note("n1", "c9", "x").canAddedToNoteList(listOf(FilterItem(title = "All", count = 0))))

        // A new note the filters reject leaves the list as it is.
        val list = mutableListOf<NoteItemViewModel>()
        // assertSame shows that the same list instance comes back when the note is rejected.
        assertSame(list, list.addNotes(note = note("n2", "c2", "x"), selectedFilterList = listOf(chapter)))
        assertTrue(list.isEmpty())
    }
}
