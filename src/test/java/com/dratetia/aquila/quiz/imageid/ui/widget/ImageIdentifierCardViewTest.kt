/*
 * Checks the pick, check and retry cycle of ImageIdentifierCardView. The question is parsed from
 * JSON with Gson, and the choice container gets one view per choice. Every listener call is
 * recorded as text, so the order of picks and checks can be compared. The action button is pressed
 * three times: to submit a wrong pick, to retry, and to submit the right one.
 */
package com.dratetia.aquila.quiz.imageid.ui.widget

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.imageid.data.ImageIdContent
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An image identifier question: a picked picture is checked against the right one on Submit. */
@RunWith(RobolectricTestRunner::class)
class ImageIdentifierCardViewTest {

    /**
     * Three choices, of which only "b" is correct.
     */
    private val json = """{"id":"q1","type":"multipleChoiceInteraction",
        "choices":[{"id":"a","content":[{"alt":"cat"}]},{"id":"b","content":[{"alt":"dog"}]},{"id":"c","content":[{"alt":"cow"}]}],
        "validation":{"correctChoices":["b"]}}"""

    @Test
    fun aPickedPictureIsSubmittedAndChecked() {
        // The activity is only created, not started, and the card is never attached to it; clicks
        // still reach the listeners.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val card = ImageIdentifierCardView(activity, null)
        val events = mutableListOf<String>()
        card.setSubmissionListener(object : ImageIdentifierCardView.SubmissionListener {
            override fun onNextClicked(id: String) { events += "next $id" }
            override fun onChoiceSelected(questionId: String, interactionId: String, isSelected: Boolean) { events += "pick $interactionId $isSelected" }
            override fun onAnswerChecked(questionId: String, interactionId: String, isCorrect: Boolean) { events += "check $interactionId $isCorrect" }
        })
        card.setContent(Gson().fromJson(json, ImageIdContent::class.java), R.string.next)
        val choices = card.findViewById<LinearLayout>(R.id.choice_container)
        assertEquals(3, choices.childCount)

        // Picking the first choice reports "a" as selected, and submitting then checks it as
        // wrong.
        choices.getChildAt(0).performClick()
        card.findViewById<View>(R.id.action).performClick()
        assertEquals(listOf("pick a true", "check a false"), events)

        // a wrong answer offers a retry; the right picture is then accepted
        card.findViewById<View>(R.id.action).performClick()
        // After the retry press, picking the second choice and submitting reports "b" as correct.
        // Only the last event is compared, because the pick is logged too.
        choices.getChildAt(1).performClick()
        card.findViewById<View>(R.id.action).performClick()
        assertEquals("check b true", events.last())
    }
}
