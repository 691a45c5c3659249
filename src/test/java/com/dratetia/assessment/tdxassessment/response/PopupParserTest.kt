/*
 * Builds CITE content trees by hand and checks three helpers. The popup parser turns a content
 * link into popup items. The card checks tell whether every assessment is answered and which is
 * the last of a type. The builder turns content into display text or a default.
 */
package com.dratetia.assessment.tdxassessment.response

import android.text.SpannableStringBuilder
import app.question.mapping.AssessmentDisplayBuilder
import assessment.ui4.AssessmentItemView
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.citeassessment.model.table.ImageContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.TextBlockContent
import com.dratetia.assessment.citeassessment.model.table.TextContent
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The popups of CITE questions and the answered state of a question card. */
@RunWith(RobolectricTestRunner::class)
class PopupParserTest {

    /**
     * Sets the content's type string and returns the same object with its own class, so nested
     * lists can be written inline.
     */
    private fun <T : CiteContent> typed(type: String, content: T): T = content.apply { this.type = type }

    @Test
    fun citePopupKeepsLinkAndFlattensItsContent() {
        // The second text is empty but has a value, the image has a non-numeric height, and the
        // last text is empty with no value.
        val popupContent = listOf(
            typed("paragraph", ParagraphContent(arrayListOf(
                typed("text", TextContent(text = "Profit is ")),
                typed("text", TextContent(text = "", value = "revenue less cost"))
            ))),
            typed("image", ImageContent(width = "40", height = "x", src = "chart.png", txtCaption = "Chart")),
            typed("text", TextContent(text = ""))
        )
        val link = ContentLink(
            link = ContentLink.LinkData("icon", "info", listOf(typed("text", TextContent(text = "Definition")))),
            popup = ContentLink.PopupData("sheet", popupContent, null),
            title = ContentLink.TitleData(listOf(typed("text", TextContent(text = "Profit"))))
        )

        val items = PopupParser.extractCitePopupItems(link)

        assertEquals(1, items.size)
        val item = items[0]
        assertEquals("Profit", item.title)
        assertEquals("Definition", item.linkText)
        assertEquals("icon", item.linkType)
        assertEquals("info", item.iconType)
        // The empty text falls back to its value, the image contributes its src, and the trailing
        // empty text gives no entry.
        assertEquals(listOf("Profit is ", "revenue less cost", "chart.png"), item.textDataList.map { it.data })
        assertEquals(40, item.textDataList[2].width)
        // Height "x" is not a number and comes out as 0, while width "40" becomes 40.
        assertEquals(0, item.textDataList[2].height)
        assertEquals("Chart", item.textDataList[2].caption)
        // A link with no popup data gives no items.
        assertTrue(PopupParser.extractCitePopupItems(ContentLink(link = link.link)).isEmpty())
    }

    @Test
    fun cardIsAnsweredOnlyWhenEveryAssessmentIs() {
        val mcq = AssessmentData().apply { assessmentType = 1; isAnswered = true }
        val lastMcq = AssessmentData().apply { assessmentType = 1; isAnswered = true }
        val table = AssessmentData().apply { assessmentType = 5 }

        // An empty list is not answered, and one unanswered entry, here the type-5 one, is enough
        // to make the card unanswered.
        assertFalse(AssessmentItemView.isAllAnswered(emptyList()))
        assertFalse(AssessmentItemView.isAllAnswered(listOf(mcq, table)))
        assertTrue(AssessmentItemView.isAllAnswered(listOf(mcq, lastMcq)))
        // Type 1 occurs twice and the later object is returned, checked by identity; a type with
        // no entry gives null.
        assertSame(lastMcq, AssessmentItemView.findLastAssessment(listOf(mcq, table, lastMcq), 1))
        assertNull(AssessmentItemView.findLastAssessment(listOf(mcq), 7))
    }

    @Test
    fun contentTextFallsBackToTheDefaultOnlyWhenEmpty() {
        val content = listOf(typed("textBlock", TextBlockContent(
            inlineContents = listOf(typed("text", TextContent(text = "x = ")), typed("text", TextContent(text = "2")))
        )))
        assertEquals("x = 2", AssessmentDisplayBuilder.buildContentTextOrDefault(content, "none").toString())
        // A single text with no content makes the result empty, so the default is used.
        assertEquals("none", AssessmentDisplayBuilder.buildContentTextOrDefault(listOf(typed("text", TextContent())), "none").toString())
        // Content is appended after the text already in the builder.
        assertEquals("Q: x = 2", AssessmentDisplayBuilder.buildContentText(content, SpannableStringBuilder("Q: "), "none").toString())
    }
}
