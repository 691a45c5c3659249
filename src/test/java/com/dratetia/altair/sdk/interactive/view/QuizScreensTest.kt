/*
 * Starts each quiz screen from its createIntent under Robolectric, with a bare Activity as the
 * launching context, and plays most of them through a wrong answer and a right one. Data is built
 * in the test, posted on EventTracker.instance before the screen starts (guided example, HTML
 * table), or fetched by id from a StubServer after AppContext is initialized with its base URL.
 * Time is moved by hand on the main looper. Where a screen keeps scheduling frames,
 * ShadowChoreographer is paused so that frames come one interval at a time instead of looping at
 * once.
 */
package com.dratetia.altair.sdk.interactive.view

import android.app.Activity
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import app.content.LabeledElement
import app.inject.EventTracker
import com.dratetia.altair.sdk.interactive.view.imageidentifier.ImageIdentifierActivityImpl
import com.dratetia.altair.sdk.interactive.view.matchinggame.MatchingGameActivity
import com.dratetia.altair.sdk.interactive.view.mcq.McqActivityImpl
import com.dratetia.altair.sdk.interactive.view.prirofen.PriroFenActivityImpl
import com.dratetia.altair.sdk.interactive.view.telrera.TelreRaActivityImpl
import com.dratetia.altair.sdk.interactive.view.textinput.TextInputActivity
import com.dratetia.altair.sdk.view.HtmlTableActivity
import com.dratetia.aquila.belvivio.match.widget.MatchCardView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.basics.prirofen.data.GuidedExample
import com.dratetia.aquila.basics.prirofen.widget.PriroFenView
import com.dratetia.aquila.quiz.R
import com.google.gson.Gson
import di.AppContext
import mcq.VideoMcqFragment
import com.dratetia.aquila.quiz.imageid.data.ImageIdContent
import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet
import com.dratetia.aquila.quiz.imageid.data.Body as ImageIdBody
import com.dratetia.aquila.quiz.imageid.data.Choice as ImageIdChoice
import com.dratetia.aquila.quiz.imageid.data.Validation as ImageIdValidation
import com.dratetia.aquila.quiz.mcq.data.Body
import com.dratetia.aquila.quiz.mcq.data.Choice
import com.dratetia.aquila.quiz.mcq.data.Content
import com.dratetia.aquila.quiz.mcq.data.McqDataSet
import com.dratetia.aquila.quiz.mcq.data.Part
import com.dratetia.aquila.quiz.mcq.data.Validation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StubServer
import testing.Screens
import testing.SignedInReader
import java.time.Duration
import com.dratetia.altair.sdk.R as SdkR
import com.dratetia.aquila.basics.R as BasicsR
import com.dratetia.aquila.common.data.Content as Text

/** The quizzes embedded in content start from their createIntent, and a multiple-choice set is answered on its screen. */
@RunWith(RobolectricTestRunner::class)
class QuizScreensTest {
    /**
     * A plain started activity, used only as the Context for createIntent and for the package
     * manager lookup.
     */
    private val reader: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Builds one single-answer question part whose choices get ids "<id>-0", "<id>-1" and so on,
     * with only the first marked correct. For example, question("q1", ..., "Mars", "Venus",
     * "Earth") makes "q1-0", Mars, the right choice.
     */
    private fun question(id: String, prompt: String, vararg choices: String) = Part().apply {
        content = listOf(Content().apply {
            this.id = id
            type = "multipleChoiceInteraction"
            maxChoices = 1
            this.prompt = Text.from(listOf(Text.from(prompt)))
            this.choices = ArrayList(choices.mapIndexed { i, text -> Choice().apply { this.id = "$id-$i"; content = listOf(Text.from(text)) } })
            validation = Validation().apply { correctChoices = listOf("$id-0") }
        })
    }

    @Test
    fun everyQuizScreenIsDeclared() {
        // An intent resolves through the package manager only if its activity is declared in the
        // manifest; the class name serves as the failure message.
        listOf(
            McqActivityImpl.createIntent(reader, "mcq-1", "Quiz", "b1", "Book", "p1", "Page", McqDataSet()),
            ImageIdentifierActivityImpl.createIntent(reader, "id-1", "b1", "Book", "p1", "Page", null),
            PriroFenActivityImpl.createIntent(reader),
            TextInputActivity.createIntent(reader, "ti-1", "Terms", null),
            MatchingGameActivity.createIntent(reader, "mg-1", null),
            HtmlTableActivity.createIntent(reader),
        ).forEach { assertNotNull(it.component!!.className, reader.packageManager.resolveActivity(it, 0)) }
    }

    @Test
    fun aWrongChoiceOffersARetryAndARightOneMovesToTheNextQuestion() {
        // Two questions, so the header should read "Question 1 of 2" and later "Question 2 of 2".
        val set = McqDataSet().apply {
            id = "mcq-1"; title = "Planets"
            body = Body().apply { parts = listOf(question("q1", "Which planet is red?", "Mars", "Venus", "Earth"), question("q2", "Which planet is largest?", "Jupiter", "Mercury", "Mars")) }
        }
        val quiz = Robolectric.buildActivity(McqActivityImpl::class.java,
            McqActivityImpl.createIntent(reader, "mcq-1", "Planets", "b1", "Book", "p1", "Page", set)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A lambda, so the texts on screen are read anew at each check as the quiz advances.
        val texts = { Screens.texts(quiz.window.decorView) }
        assertEquals(true, "Question 1 of 2" in texts())

        val choices = quiz.findViewById<RadioGroup>(R.id.choice_container)
        val submit = quiz.findViewById<TextView>(R.id.action_submit)
        (choices.getChildAt(1) as CompoundButton).isChecked = true
        submit.performClick()
        // After a wrong submit, the same button is expected to offer the try-again text.
        assertEquals(quiz.getString(R.string.mcq_try_again), submit.text.toString())

        // This click takes the retry; checking the first button and submitting then answers
        // correctly, and the next button leads on.
        submit.performClick()
        (choices.getChildAt(0) as CompoundButton).isChecked = true
        submit.performClick()
        quiz.findViewById<TextView>(R.id.action_next).performClick()
        // Runs the posted work that draws the next question before its header is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, "Question 2 of 2" in texts())
    }

    @Test
    fun aVideoQuizOpenedByItsIdIsFetchedAndShown() {
        val server = StubServer.start(0)
        try {
            // Points the app at the stub server so the quiz id is fetched from it.
            AppContext.getInstance().initialize(RuntimeEnvironment.getApplication(), server.baseUrl(), null)
            val quiz = Robolectric.buildActivity(TelreRaActivityImpl::class.java,
                TelreRaActivityImpl.createIntent(reader, "video-quiz-1", null)).setup().get()
            val shown = { quiz.supportFragmentManager.findFragmentById(R.id.container) }
            // The fetch completes asynchronously, so the test polls until the container holds a
            // fragment.
            SignedInReader.waitFor { shown() != null }
            assertEquals(VideoMcqFragment::class.java, shown()?.javaClass)
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop()
        }
    }

    /**
     * Three term/definition pairs shared by the matching game and text input tests; they fill the
     * six cards below, one term card and one definition card each.
     */
    private fun planets() = TermDefSet("set-1", "Planets", "", null, arrayListOf(
        TermDef("mars", Text.from("Mars"), Text.from("The red planet")),
        TermDef("jupiter", Text.from("Jupiter"), Text.from("The largest planet")),
        TermDef("venus", Text.from("Venus"), Text.from("The hottest planet"))))

    @Test
    fun theMatchingGameTakesAWrongPairAndARightOne() {
        val game = Robolectric.buildActivity(MatchingGameActivity::class.java,
            MatchingGameActivity.createIntent(reader, "mg-1", planets())).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        val cards = listOf(BasicsR.id.card_one, BasicsR.id.card_two, BasicsR.id.card_three, BasicsR.id.card_four, BasicsR.id.card_five, BasicsR.id.card_six)
            .map { game.findViewById<MatchCardView>(it) }
        // Finds the card for a term on a given side; "TERM" and "DEFINITION" are the two card
        // types used here.
        fun card(term: String, type: String) = cards.first { it.data?.term == term && it.data?.cardType == type }
        assertEquals(game.getString(SdkR.string.rapid_practice_match), game.supportActionBar!!.title.toString())

        // The Mars term with the Venus definition is a mismatch, so after 2 s the Mars term card
        // must still be visible.
        card("Mars", "TERM").performClick()
        card("Venus", "DEFINITION").performClick()
        looper.idleFor(Duration.ofMillis(2000))
        assertEquals(true, card("Mars", "TERM").data!!.isVisible)

        // Definition first, then term: a matching pair in this order must also be accepted, and
        // the card is hidden after 2 s.
        card("Jupiter", "DEFINITION").performClick()
        card("Jupiter", "TERM").performClick()
        looper.idleFor(Duration.ofMillis(2000))
        assertEquals(false, card("Jupiter", "TERM").data!!.isVisible)

        // Matching the two remaining pairs finishes the game, so the action bar title is expected
        // to switch to the summary text.
        listOf("Mars", "Venus").forEach {
            card(it, "TERM").performClick()
            card(it, "DEFINITION").performClick()
            looper.idleFor(Duration.ofMillis(2000))
        }
        assertEquals(game.getString(SdkR.string.summary_text), game.supportActionBar!!.title.toString())
    }

    @Test
    fun aMatchingGameThatCannotBeFetchedStopsLoadingAndSaysSo() {
        // "mg-missing" is an id the stub server is expected not to serve.
        val server = StubServer.start(0)
        try {
            AppContext.getInstance().initialize(RuntimeEnvironment.getApplication(), server.baseUrl(), null)
            val game = Robolectric.buildActivity(MatchingGameActivity::class.java,
                MatchingGameActivity.createIntent(reader, "mg-missing", null)).setup().get()
            val status = game.findViewById<TextView>(SdkR.id.status)
            // Waits until the status text shows; progress must then be hidden and the status must
            // carry the fetch-failure text, both checked in one list.
            SignedInReader.waitFor { status.isShown }
            assertEquals(listOf(false, game.getString(SdkR.string.error_unable_to_fetch_contents)),
                listOf(game.findViewById<android.view.View>(SdkR.id.progress).isShown, status.text.toString()))
        } finally {
            server.stop()
        }
    }

    @Test
    fun theTextInputTakesAWrongTermAndARightOne() {
        // TextInputView re-sets the soft input mode (a window relayout) on each layout until a keyboard takes room,
        // which none does here: frames come each frame interval, as on a device, not at once.
        ShadowChoreographer.setPaused(true)
        val quiz = Robolectric.buildActivity(TextInputActivity::class.java,
            TextInputActivity.createIntent(reader, "ti-1", "Planets", planets())).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Lets 100 ms of frames pass, types the answer, submits it with the Done editor action and
        // gives 500 ms for the feedback to appear.
        fun answer(typed: String) {
            looper.idleFor(Duration.ofMillis(100))
            quiz.findViewById<EditText>(R.id.answer).apply { setText(typed); onEditorAction(EditorInfo.IME_ACTION_DONE) }
            looper.idleFor(Duration.ofMillis(500))
        }

        // "Venus" is expected wrong for the first card; "jupiter", in lower case, is then expected
        // right for the second card, so letter case must not matter.
        answer("Venus")
        assertEquals(quiz.getString(R.string.text_input_unsuccessful), quiz.findViewById<TextView>(R.id.feedback_title).text.toString())
        quiz.findViewById<TextView>(R.id.action_next).performClick()
        // The action bar counts cards as position / total.
        assertEquals("2 / 3", quiz.supportActionBar!!.title.toString())
        answer("jupiter")
        assertEquals(quiz.getString(R.string.text_input_successful), quiz.findViewById<TextView>(R.id.feedback_title).text.toString())
    }

    @Test
    fun aTermAnsweredWrongBeforeItsSkipShowsKeepsTheSkipHidden() {
        ShadowChoreographer.setPaused(true)
        val quiz = Robolectric.buildActivity(TextInputActivity::class.java,
            TextInputActivity.createIntent(reader, "ti-1", "Planets", planets())).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(100))
        // A wrong answer is given within the first 100 ms, before any skip could appear.
        quiz.findViewById<EditText>(R.id.answer).apply { setText("Venus"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        // past the 5 s after which an unanswered card offers its skip
        looper.idleFor(Duration.ofMillis(8000))
        // An answered card, even one answered wrongly, must keep its skip invisible once the delay
        // has passed.
        assertEquals(android.view.View.INVISIBLE, quiz.findViewById<TextView>(R.id.skip).visibility)
    }

    @Test
    fun theImageIdentifierTakesAWrongChoiceAndARightOne() {
        // The choices carry only ids; "mars" is the single correct one.
        val question = ImageIdContent().apply {
            id = "q1"; type = "multipleChoiceInteraction"
            prompt = Text.from(listOf(Text.from("Which is Mars?")))
            choices = ArrayList(listOf("mars", "venus", "jupiter").map { ImageIdChoice().apply { id = it } })
            validation = ImageIdValidation().apply { correctChoices = listOf("mars") }
        }
        val set = ImageIdDataSet().apply {
            id = "id-1"; title = "Planets"
            // Unlike the MCQ set, the question sits one level deeper, inside a part of type
            // "question".
            body = ImageIdBody().apply { parts = listOf(ImageIdContent().apply { type = "question"; content = listOf(question) }) }
        }
        val quiz = Robolectric.buildActivity(ImageIdentifierActivityImpl::class.java,
            ImageIdentifierActivityImpl.createIntent(reader, "id-1", "b1", "Book", "p1", "Page", set)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val choices = quiz.findViewById<RadioGroup>(R.id.choice_container)
        val action = quiz.findViewById<TextView>(R.id.action)
        // Re-checks whether the incorrect-feedback text is on screen each time it is called.
        val feedback = { quiz.getString(R.string.image_id_feedback_incorrect) in Screens.texts(quiz.window.decorView) }

        // Picks the second choice, venus, which is wrong.
        choices.getChildAt(1).performClick()
        action.performClick()
        assertEquals(true, feedback())

        // The first click leaves the wrong attempt; then mars is picked and submitted, so the
        // incorrect text must be gone and the correct text shown.
        action.performClick()
        choices.getChildAt(0).performClick()
        action.performClick()
        assertEquals(false, feedback())
        assertEquals(true, quiz.getString(R.string.image_id_feedback_correct) in Screens.texts(quiz.window.decorView))
    }

    /**
     * Produces the JSON for one step with a single left-aligned text substep. The text is placed
     * into the string raw, so it must not contain quotes or backslashes.
     */
    private fun step(text: String) = """{"substepGroups":[{"showSeparator":false,"substeps":[{"alignment":"left","keep":true,
        "contentList":[{"type":"substep","inlineContents":[{"type":"text","text":"$text","alignment":"left"}]}]}]}]}"""

    @Test
    fun theGuidedExampleShowsThePostedExampleStepByStep() {
        // The intro animation restarts itself when it ends: frames come each frame interval, not at once.
        ShadowChoreographer.setPaused(true)
        // createIntent takes no example, so the example is posted on EventTracker before the
        // screen is built.
        EventTracker.instance.post(Gson().fromJson("""{"id":"ge-1","label":"Example","displayMarker":"1",
            "titles":[{"titleType":"title","type":"title","inlineContents":[{"type":"text","text":"Adding fractions"}]}],
            "intro":[{"type":"intro","inlineContents":[{"type":"text","text":"Add 1/2 and 1/4"}]}],
            "steps":[${step("Write 1/2 as 2/4")},${step("2/4 + 1/4 = 3/4")}]}""", GuidedExample::class.java))
        val example = Robolectric.buildActivity(PriroFenActivityImpl::class.java, PriroFenActivityImpl.createIntent(reader)).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(500))
        val texts = { Screens.texts(example.window.decorView) }
        // At first the title shows, but the second step's text does not.
        assertEquals(listOf(true, false), listOf("Adding fractions" in texts(), "2/4 + 1/4 = 3/4" in texts()))
        // Index 1 is the second step; after this click and 500 ms, its text is expected on screen.
        example.findViewById<PriroFenView>(BasicsR.id.guided_example_view).onStepClick(1)
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(true, "2/4 + 1/4 = 3/4" in texts())
    }

    @Test
    fun theHtmlTableShowsTheTableHandedToIt() {
        // As with the guided example, the table HTML (in label2) is posted before the screen
        // starts, since createIntent carries no table.
        EventTracker.instance.post(LabeledElement().apply { label2 = "<table><tr><td>Mars</td></tr></table>"; className = "multiColumn" })
        val table = Robolectric.buildActivity(HtmlTableActivity::class.java, HtmlTableActivity.createIntent(reader)).setup().get()
        // Reads the HTML the WebView was given from the shadow's last loadDataWithBaseURL call.
        val shown = shadowOf(table.findViewById<WebView>(SdkR.id.webView)).lastLoadDataWithBaseURL.data
        assertEquals(true, "<td>Mars</td>" in shown)
    }
}
