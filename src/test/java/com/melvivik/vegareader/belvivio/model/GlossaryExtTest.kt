/*
 * Checks two Glossary extension conversions on one fixed four-item glossary under Robolectric.
 * toTermDefSet picks items by id and language. toGlossaryTermDefSet keeps the order of the ids and
 * maps text styles and MathML.
 */
package com.melvivik.vegareader.belvivio.model

import com.dratetia.aquila.common.HtmlTag
import com.melvivik.vegareader.model.Content
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.Item
import com.melvivik.vegareader.model.MathMl
import com.melvivik.vegareader.model.TextSemantic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The reader's glossary handed to the study tools as key-term decks: Glossary.toTermDefSet (the deck that
 * study/glossary/GlossaryLoader builds) and Glossary.toGlossaryTermDefSet (the term/definition set with styles).
 */
@RunWith(RobolectricTestRunner::class)
class GlossaryExtTest {

    /**
     * Item "a" has a full term with two styles, and a definition with two MathMl entries, one of
     * them with no position. Items "b" and "c" carry only a word, and "c" is French. Item "d" has
     * no language at all.
     */
    private val glossary = Glossary(
        "idx", "glossary", listOf(
            Item("a", "s-a", Content("urn:t", "Atom", listOf(TextSemantic(0, 2, "emphasis"), TextSemantic(2, 4, "SUBSCRIPT"))),
                definition = Content("urn:d", "Smallest unit", mathml = listOf(MathMl(3, "<math/>"), MathMl(null, "<dropped/>"))),
                lang = "en"),
            Item("b", "s-b", word = "Bond", lang = "en"),
            Item("c", "s-c", word = "Cellule", lang = "fr"),
            Item("d", "s-d", word = "Dipole")
        )
    )

    @Test
    fun deckFollowsIdsOrderAndSkipsMissingOrOtherLanguageItems() {
        // Trace of the ids: "b" is kept, "x" matches no item, "a" is kept twice, "c" is dropped as
        // fr against "EN", and "d" is dropped for having no language. That leaves b, a, a, and it
        // shows that "EN" matches "en" whatever the case.
        val deck = glossary.toTermDefSet("Chapter 1", "arr-1", listOf("b", "x", "a", "a", "c", "d"), "EN")!!

        assertEquals(listOf("b", "a", "a"), deck.items.map { it.id })
        val bond = deck.items[0]
        assertEquals("Bond", bond.term.text)
        // An item with only a word gets that word as its term text, with a null urn and a null
        // definition text.
        assertNull(bond.term.urn)
        assertNull(bond.definition.text)
        val atom = deck.items[1]
        assertEquals("Atom", atom.term.text)
        assertEquals("urn:t", atom.term.urn)
        assertEquals("Smallest unit", atom.definition.text)
        // The deck title comes from the second argument, "arr-1", not from "Chapter 1".
        assertEquals("arr-1", deck.title)
        // Without a language every item with a matching id counts.
        assertEquals(listOf("c", "d"), glossary.toTermDefSet(ids = listOf("c", "d"))!!.items.map { it.id })
    }

    @Test
    fun glossarySetMapsStylesAndKeepsOnlyPlacedMathMl() {
        val set = glossary.toGlossaryTermDefSet("Chapter 1", "arr-1", listOf("d", "a"))!!

        assertEquals(listOf("d", "a"), set.items.map { it.itemid })
        assertEquals("Dipole", set.items[0].term.text)
        // Unlike toTermDefSet, a missing definition comes out here as an empty string, not null.
        assertEquals("", set.items[0].definition.text)
        val atom = set.items[1]
        // "emphasis" maps to ITALIC and "SUBSCRIPT" maps to SUB_SCRIPT, in their original order.
        assertEquals(listOf(HtmlTag.ITALIC, HtmlTag.SUB_SCRIPT), atom.term.textsemantics!!.map { it.type })
        // The MathMl with a null position is dropped, and only the one placed at 3 is kept.
        assertEquals(listOf(3), atom.definition.mathml!!.map { it.charAt })
        // Here the set id takes the first argument, while toTermDefSet took the second as its
        // title.
        assertEquals("Chapter 1", set.id)
    }
}
