/*
 * Checks that AssessmentDisplayBuilder.buildDisplayItems turns a decoded assessment response into
 * display cards: a title card first, then one card for each body part. Both tests share one
 * response, decoded when the test instance is created, with CiteContentDeserializer registered for
 * CiteContent. One test maps every part; the other passes a part id so that only that part is
 * kept.
 */
package app.question.mapping

import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer
import com.dratetia.assessment.models.assessment.McqData
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How a CITE (pre-PUF) question of the assessment service becomes the cards of the question screen. */
@RunWith(RobolectricTestRunner::class)
class AssessmentDisplayBuilderTest {

    /**
     * The adapter is registered on the only Gson instance used here, so every CiteContent in the
     * response is decoded by CiteContentDeserializer.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
        .create()

    /**
     * The saved input sets q1 to c2, which the first test expects to select the second choice.
     * maxScore 2 is expected as the title card's points.
     */
    private val question = gson.fromJson(
        """{"attemptId":"a1","state":{"status":"in_progress","pointsEarned":1},"settings":{"maxScore":2},
            "assessmentItem":{"title":"Colours",
              "state":{"inputs":[{"id":"q1","value":"c2"}]},
              "body":{"parts":[
                {"id":"p1","content":[{"type":"text","text":"Which is warm?"},
                  {"type":"multipleChoiceInteraction","id":"q1","labelType":"alpha","choices":[
                    {"id":"c1","content":[{"type":"text","text":"Blue"}]},
                    {"id":"c2","content":[{"type":"text","text":"Red"}]}]}]},
                {"id":"p2","content":[{"type":"text","text":"Red is warm."}]}]}}}""",
        AssessmentQuestionsResponse::class.java
    )

    @Test
    fun titleCardThenOneCardPerPartWithItsQuestion() {
        val cards = AssessmentDisplayBuilder.buildDisplayItems(question).displayItems

        // Three cards: the title card, then one card each for parts p1 and p2.
        assertEquals(3, cards.size)
        assertEquals(0, cards[0].assessmentDataList[0].assessmentType)
        assertEquals("Colours", cards[0].assessmentDataList[0].statement.toString())
        assertEquals(2, cards[0].points)
        // the part's text is the statement (type 6), its multiple choice follows in the same card
        val part = cards[1].assessmentDataList
        assertEquals("Which is warm?", part[0].statement.toString())
        val mcq = part[1] as McqData
        assertEquals(1, mcq.assessmentType)
        // With labelType alpha, the choices are expected to be prefixed A. and B. in their listed
        // order.
        assertEquals(listOf("A. Blue", "B. Red"), mcq.choices!!.map { it.getVal().toString() })
        // the saved input selects its choice
        assertFalse(mcq.choices!![0].isSelected)
        assertTrue(mcq.choices!![1].isSelected)
        // The part card's points are -1, while the title card carries maxScore.
        assertEquals(-1, cards[1].points)
    }

    @Test
    fun partIdKeepsOnlyItsParts() {
        // With part id p2, part p1 is dropped, which leaves the title card and the card for p2.
        val items = AssessmentDisplayBuilder.buildDisplayItems(question, false, false, "p2")

        assertEquals(2, items.displayItems.size)
        assertEquals("Red is warm.", items.displayItems[1].assessmentDataList[0].statement.toString())
        // tdxState is expected to be the status from the response's state.
        assertEquals("in_progress", items.tdxState)
    }
}
