/*
 * Tests the EPUB chapter parser on files in a temporary folder. parseFilePage returns the
 * chapter's HTML with audio and video replaced by elements that call the page view, leaving audio
 * of class ast-audio untouched. extractFileText cuts the text into search chunks. The constructor
 * accepts only local file paths.
 */
package com.melvivik.android.gutenberg.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * EPUB pages: a chapter file is rewritten so that its media call back into the page view,
 * and its text is cut into search chunks.
 */
@RunWith(RobolectricTestRunner::class)
class BookPageParserTest {

    /**
     * A new folder for each test, so every chapter can use the same file name.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Wraps the given body in a minimal page and returns the file's absolute path, the form the
     * parser takes.
     */
    private fun chapter(body: String) = folder.newFile("ch01.xhtml").apply {
        writeText("<html><head></head><body>$body</body></html>")
    }.absolutePath

    @Test
    fun mediaBecomeElementsThatCallThePageView() {
        val page = chapter("<p>Intro</p><audio><source src=\"a/sound.mp3\"/></audio><video poster=\"p.png\"><source src=\"clip.mp4\"/></video>")

        val html = BookPageParser(page, null).parseFilePage()

        assertTrue(html, html.contains("BookPageView.onAudioClicked("))
        assertTrue(html, html.contains("sound.mp3"))
        assertTrue(html, html.contains("BookPageView.onVideoClicked("))
        assertFalse(html, html.contains("<audio"))
    }

    @Test
    fun anAudioMarkedAstAudioIsLeftAsItIs() {
        // The ast-audio class keeps this audio element unchanged, with no page-view call added.
        val page = chapter("<audio class=\"ast-audio\" src=\"s.mp3\"></audio>")

        val html = BookPageParser(page, null).parseFilePage()

        assertTrue(html, html.contains("<audio"))
        assertFalse(html, html.contains("onAudioClicked"))
    }

    @Test
    fun textIsCutIntoChunksOfAboutTwoHundredCharacters() {
        val sentence = "The quick brown fox jumps over the lazy dog. "
        val page = chapter("<p id=\"a\">" + sentence.repeat(6) + "</p><p>tail</p>")

        // The paragraph is 6 × 45 = 270 characters, more than 200, so it fills the first chunk;
        // "tail" forms a second chunk, whose selector is empty because its paragraph has no id.
        val chunks = BookPageParser(page, null).extractFileText { }

        assertEquals(2, chunks.size)
        assertTrue(chunks[0].content.length > 200)
        assertEquals("", chunks[1].selector)
        assertTrue(chunks[1].content.trim().endsWith("tail"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun webPagesAreRefused() {
        // Rejected in the constructor with IllegalArgumentException.
        BookPageParser("https://example.invalid/ch01.xhtml", null)
    }
}
