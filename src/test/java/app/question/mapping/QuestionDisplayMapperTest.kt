/*
 * Checks that QuestionDisplayMapper.toDisplayItems turns a decoded question response into display
 * cards: a title card, then one card for each body step. The shared response is decoded with
 * PufCiteContentDeserializer registered for PufCiteContent. Its two steps hold only text, so each
 * step becomes a text card. The tests cover the full mapping, filtering by a part id, and a step
 * whose text is split across several inline runs.
 */
package app.question.mapping

import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContentDeserializer
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How a question of the assessment service becomes the cards of the question screen. */
@RunWith(RobolectricTestRunner::class)
class QuestionDisplayMapperTest {

    private val gson = GsonBuilder()
        .registerTypeAdapter(PufCiteContent::class.java, PufCiteContentDeserializer())
        .create()

    /**
     * maxScore is 2.7, so the title card's expected points of 2 test truncation rather than
     * rounding. playMode practice is expected to reach the step cards and is checked on the last
     * card.
     */
    private val question = gson.fromJson(
        """{"attemptId":"a1","itemAttemptId":"ia1","state":{"status":"in_progress","pointsEarned":1},
            "settings":{"maxScore":2.7,"playMode":"practice"},
            "assessmentItem":{"title":{"inlineContents":[{"type":"text","text":"Waves"}]},
              "body":{"steps":[
                {"id":"p1","interface":{"contentList":[{"inlineContents":[{"type":"text","text":"A wave carries energy."}]}]}},
                {"id":"p2","interface":{"contentList":[{"inlineContents":[{"type":"text","text":"Light is a wave."}]}]}}]}}}""",
        PufAssessmentQuestionsResponse::class.java
    )

    @Test
    fun titleCardThenOneCardPerStep() {
        val cards = QuestionDisplayMapper.toDisplayItems(question).displayItems

        assertEquals(3, cards.size)
        // the title card (type 0) carries the points: maxScore truncated, points earned from the state
        assertEquals(0, cards[0].assessmentDataList[0].assessmentType)
        // The title card's statement is the title text with ": " appended.
        assertEquals("Waves: ", cards[0].assessmentDataList[0].statement.toString())
        assertEquals(2, cards[0].points)
        // pointsEarned is a float taken from the state's pointsEarned of 1.
        assertEquals(1f, cards[0].pointsEarned)
        // a step without an interaction is a text card (type 6), without points
        assertEquals(6, cards[1].assessmentDataList[0].assessmentType)
        assertEquals("A wave carries energy.", cards[1].assessmentDataList[0].statement.toString())
        assertEquals(-1, cards[1].points)
        // cards[2] is the card for step p2.
        assertEquals("practice", cards[2].playMode)
    }

    @Test
    fun partIdKeepsOnlyItsSteps() {
        // Passing the part id p2 drops step p1 but keeps the title card, so two cards remain.
        val items = QuestionDisplayMapper.toDisplayItems(question, false, false, "p2")

        assertEquals(2, items.displayItems.size)
        assertEquals("Light is a wave.", items.displayItems[1].assessmentDataList[0].statement.toString())
        assertEquals("in_progress", items.tdxState)
    }

    @Test
    fun aStepOfSeveralTextRunsIsOneTextCard() {
        // This response has no attemptId, state or settings; the mapping must still produce cards
        // from the title and the one step.
        val step = gson.fromJson(
            """{"assessmentItem":{"title":{"inlineContents":[{"type":"text","text":"Light"}]},
                "body":{"steps":[{"id":"p1","interface":{"contentList":[{"inlineContents":[
                  {"type":"text","text":"Light is "},{"type":"text","text":"a wave."}]}]}}]}}}""",
            PufAssessmentQuestionsResponse::class.java
        )

        val cards = QuestionDisplayMapper.toDisplayItems(step).displayItems

        // the title card, then one text card holding both runs
        assertEquals(2, cards.size)
        // The runs "Light is " and "a wave." are joined without any added separator into a single
        // statement.
        assertEquals("Light is a wave.", cards[1].assessmentDataList[0].statement.toString())
    }
}
