/*
 * A single Gson instance with both custom deserializers parses JSON snippets. The tests check
 * which ContentItem field receives userResponse and which PufCiteContent subclass each inline
 * content becomes. Two tests also write a model to an Android Parcel, rewind it and read it back
 * through CREATOR, checking that nested contents and parts survive.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionTitle
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.PufMathMLContent
import com.dratetia.assessment.citeassessment.model.table.PufTextContent
import com.dratetia.assessment.citeassessment.model.table.PufUnSupportContent
import android.os.Parcel
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The answer-shape rules of ContentItemDeserializer and the type rules of PufCiteContentDeserializer. */
@RunWith(RobolectricTestRunner::class)
class ContentItemDeserializerTest {

    /**
     * Both adapters sit on one instance, so PufCiteContent elements nested in other models, such
     * as a question title, also go through PufCiteContentDeserializer.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(ContentItem::class.java, ContentItem.ContentItemDeserializer())
        .registerTypeAdapter(PufCiteContent::class.java, PufCiteContentDeserializer())
        .create()

    private fun item(json: String) = gson.fromJson(json, ContentItem::class.java)

    @Test
    fun userResponseShapeDecidesTheAnswerField() {
        // The same userResponse key lands in a different typed field by item type and element
        // shape; objects with sentenceId fill vocabUserResponse, with termIndexes kept in their
        // given order.
        val vocab = item("""{"type":"vocabulary","userResponse":[{"sentenceId":"s1","termIndexes":[2,0]}]}""")
        assertEquals("s1", vocab.vocabUserResponse!![0].sentenceId)
        assertEquals(listOf(2, 0), vocab.vocabUserResponse!![0].termIndexes)

        // A matching response fills matchingUserResponse and leaves vocabUserResponse null.
        val matching = item("""{"type":"matching","userResponse":[{"binIdRef":"b1","choiceIndexes":[1]}]}""")
        assertEquals("b1", matching.matchingUserResponse!![0].binIdRef)
        assertNull(matching.vocabUserResponse)

        // A plain string array goes to codeInputUserResponse.
        val code = item("""{"type":"codeInput","userResponse":["line 1","line 2"]}""")
        assertEquals(listOf("line 1", "line 2"), code.codeInputUserResponse)

        // A scalar string goes to txtUserResponse, and correctAnswer is read into
        // tableCorrectAnswer.
        val text = item("""{"type":"textEntryInteraction","userResponse":"42","correctAnswer":"41"}""")
        assertEquals("42", text.txtUserResponse)
        assertEquals("41", text.tableCorrectAnswer)
    }

    @Test
    fun pufContentTypePicksTheClassAndUnknownTypesAreUnsupported() {
        // Four inline contents: text, mathExpression, an unknown type and one with no type field.
        val title = gson.fromJson(
            """{"inlineContents":[{"type":"text","text":"Solve"},{"type":"mathExpression"},{"type":"hologram"},{"text":"no type"}]}""",
            PufAssessmentQuestionTitle::class.java
        )
        // The list keeps all four positions, so the untyped entry still occupies index 3.
        val contents = title.inlineContents!!
        assertTrue(contents[0] is PufTextContent)
        assertEquals("Solve", (contents[0] as PufTextContent).text)
        assertTrue(contents[1] is PufMathMLContent)
        assertTrue(contents[2] is PufUnSupportContent)
        // a content without a type is logged and left out as null
        assertNull(contents[3])
    }

    @Test
    fun pufTextContentKeepsItsInlineContentsThroughAParcel() {
        val inner = PufMathMLContent()
        val text = PufTextContent("a", "b", listOf("bold"), arrayListOf(inner))
        val parcel = Parcel.obtain()
        text.writeToParcel(parcel, 0)
        // Rewinding to position 0 is needed before reading; otherwise reading starts where writing
        // ended.
        parcel.setDataPosition(0)
        val back = PufTextContent.CREATOR.createFromParcel(parcel)
        // The parcel is recycled only after the object has been read back.
        parcel.recycle()
        assertEquals("a", back.text)
        assertEquals(listOf("bold"), back.inlineMarkup)
        // The inner element keeps its PufMathMLContent subclass after the round trip.
        assertTrue(back.inlineContents!![0] is PufMathMLContent)
    }

    @Test
    fun anAssessmentItemKeepsItsBodyThroughAParcel() {
        // Parts parsed from the JSON body are expected back in the same order after the round
        // trip.
        val assessmentItem = gson.fromJson("""{"type":"assessment","body":{"parts":[{"id":"p1"},{"id":"p2"}]}}""", AssessmentItem::class.java)
        val parcel = Parcel.obtain()
        assessmentItem.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = AssessmentItem.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(listOf("p1", "p2"), back.body?.parts?.map { it.id })
    }
}
