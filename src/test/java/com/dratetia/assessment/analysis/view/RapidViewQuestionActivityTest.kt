package com.dratetia.assessment.analysis.view

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.assessment2.ReaderTheme
import app.di.AssessmentSession
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.view.PreviousAttemptsActivity
import com.dratetia.assessment.tdxassessment.view.LearningAidActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import testing.Screens
import testing.Screens.texts
import testing.Screens.views
import testing.SignedInReader.waitFor

/**
 * A CITE assessment opened by its manifest entry takes an attempt at the ACS stand-in and
 * shows the first question with its choices; each choice picked is submitted as a try (a wrong one,
 * then the right one), and Next saves and goes on to the second question.
 */
@RunWith(RobolectricTestRunner::class)
class RapidViewQuestionActivityTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    private val session = AssessmentSession(server)

    /** The screen opened by its manifest entry, once its first question shows. */
    private fun open(assessmentId: String = "asm-waves", first: String = "Energy"): RapidViewQuestionActivity {
        session.initialize()
        val app = RuntimeEnvironment.getApplication()
        Screens.online(app)
        val intent = Intent(app, RapidViewQuestionActivity::class.java)
            .putExtra("assessmentId", assessmentId).putExtra("policyURL", "policy").putExtra("theme_mode", ReaderTheme.LIGHT)
        val activity = Robolectric.buildActivity(RapidViewQuestionActivity::class.java, intent).setup().visible().get()
        waitFor { texts(activity.window.decorView).any { first in it } }
        return activity
    }

    /** While the assessment loads, its spinner is on the screen. */
    @Test
    fun theSpinnerShowsWhileLoading() {
        session.initialize()
        val app = RuntimeEnvironment.getApplication()
        Screens.online(app)
        val intent = Intent(app, RapidViewQuestionActivity::class.java)
            .putExtra("assessmentId", "asm-waves").putExtra("policyURL", "policy").putExtra("theme_mode", ReaderTheme.LIGHT)
        val activity = Robolectric.buildActivity(RapidViewQuestionActivity::class.java, intent).create().get()
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertTrue((0 until root.childCount).any { root.getChildAt(it) is ProgressBar })
    }

    private fun tries(item: String = "item-1"): JSONArray {
        val attempt = call(session, "POST", "api/assessment/asm-waves").getString("attemptId")
        return JSONArray(raw(session, "GET", "api/attempt/$attempt/item/$item/parts/p1/tries"))
    }

    @Test
    fun aQuestionIsTriedAndTheAttemptGoesOn() {
        val activity = open()
        val root = activity.window.decorView
        assertTrue(texts(root).toString(), texts(root).any { "What does a wave carry?" in it })

        tap(root, "Matter")
        waitFor { tries().length() == 1 }
        tap(root, "Energy")
        waitFor { tries().length() == 2 }
        assertEquals(listOf("incorrect", "correct"), (0 until 2).map { tries().getJSONObject(it).getString("correctness") })

        activity.findViewById<View>(R.id.nextBtn).performClick()
        waitFor { texts(root).any { "Light's speed" in it } }
        assertTrue(texts(root).toString(), texts(root).any { "Light's speed" in it })
    }

    /**
     * The blank of question 2 is typed from the math keyboard: Done puts each answer to the stand-in as a try (a
     * wrong one, then the right one) and the blank shows what was typed; the question's cards are not repeated.
     */
    @Test
    fun aTypedAnswerIsTried() {
        val activity = open()
        val root = activity.window.decorView
        activity.findViewById<View>(R.id.nextBtn).performClick()
        waitFor { texts(root).any { "Light's speed" in it } }
        val cards = activity.findViewById<RecyclerView>(R.id.citeAssessmentRecyclerView)
        val shown = cards.adapter!!.itemCount

        type(activity, "150000")
        waitFor { tries("item-2").length() == 1 }
        type(activity, "300000", erase = 6)
        waitFor { tries("item-2").length() == 2 && !activity.findViewById<View>(R.id.fullScreenProgressBar).isShown }
        assertEquals(listOf("incorrect", "correct"), (0 until 2).map { tries("item-2").getJSONObject(it).getString("correctness") })
        assertTrue(texts(root).toString(), texts(root).any { "300000" in it })
        assertEquals(texts(root).toString(), shown, cards.adapter!!.itemCount)
    }

    /** Taps the question's blank, deletes [erase] characters of its answer, types [digits] on the math keyboard and taps Done. */
    private fun type(activity: RapidViewQuestionActivity, digits: String, erase: Int = 0) {
        val blank = views(activity.window.decorView).filterIsInstance<TextView>().first { it.text is Spanned && (it.text as Spanned).getSpans(0, it.text.length, ClickableSpan::class.java).isNotEmpty() }
        (blank.text as Spanned).getSpans(0, blank.text.length, ClickableSpan::class.java).first().onClick(blank)
        shadowOf(Looper.getMainLooper()).idle()
        val keys = com.dratetia.aries.R.id::class.java
        for (id in List(erase) { com.dratetia.aries.R.id.keyCodeDelete } + digits.map { keys.getField("keyDigit$it").getInt(null) }) {
            views(activity.window.decorView).first { it.id == id && it.isShown }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        views(activity.window.decorView).first { it.id == com.dratetia.aries.R.id.done_btn && it.isShown }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A picked choice is only a try: the screen stays, with no close dialog. The toolbar's close leaves at once with
     * the assessment's id (a rapid view's attempt has no status that asks first).
     */
    @Test
    fun aChoiceStaysAndCloseLeaves() {
        val activity = open()
        tap(activity.window.decorView, "Matter")
        waitFor { tries().length() == 1 }
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertFalse(activity.isFinishing)

        val toolbar = activity.findViewById<View>(R.id.assessment_toolbar_layout)
        views(toolbar).filterIsInstance<ImageButton>().first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertTrue(activity.isFinishing)
        assertEquals("asm-waves", shadowOf(activity).resultIntent.getStringExtra("assessmentId"))
    }

    /** A tried question's card shows its attempt history, which opens the part's previous attempts with the try picked. */
    @Test
    fun aTriedQuestionOpensItsPreviousAttempts() {
        val activity = open()
        tap(activity.window.decorView, "Matter")
        waitFor { activity.findViewById<View>(R.id.attempt_history).isShown }
        activity.findViewById<View>(R.id.attempt_history).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PreviousAttemptsActivity::class.java.name, started.intent.component!!.className)

        val attempts = Robolectric.buildActivity(PreviousAttemptsActivity::class.java, started.intent).setup().visible().get()
        val root = attempts.window.decorView
        waitFor { texts(root).any { "Matter" in it } }
        assertTrue(texts(root).toString(), texts(root).any { "What does a wave carry?" in it })
        assertEquals(listOf("B. Matter"), views(root).filterIsInstance<CompoundButton>().filter { it.isChecked }.map { it.text.toString() })
    }

    /** The toolbar's help lists the item's learning aid; picking it opens the aid on the question, with its hint. */
    @Test
    fun aLearningAidOpensFromHelp() {
        val activity = open()
        activity.findViewById<View>(R.id.help_me_solve_this).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idle()
        views(sheet.window!!.decorView).filterIsInstance<TextView>().last { "Help me solve this" in it.text.toString() }.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LearningAidActivity::class.java.name, started.intent.component!!.className)

        val aid = Robolectric.buildActivity(LearningAidActivity::class.java, started.intent).setup().visible().get()
        waitFor { texts(aid.window.decorView).any { "Hint" in it } }
        assertTrue(texts(aid.window.decorView).toString(), texts(aid.window.decorView).any { "Hint: the answer begins with \"E\"" in it })
    }

    /**
     * A summative quiz: a choice is picked on each of its two questions; Next on the last one asks to submit. Cancel
     * keeps the attempt open; Submit saves the last answer and submits the attempt at the stand-in.
     */
    @Test
    fun aQuizIsAnsweredAndSubmitted() {
        val activity = open("asm-quiz", "Sound")
        val root = activity.window.decorView
        tap(root, "Sound")
        waitFor { call(session, "POST", "api/assessment/asm-quiz").getInt("pointsEarned") == 1 }  // the choice is checked as it is made
        activity.findViewById<View>(R.id.nextBtn).performClick()
        waitFor { texts(root).any { "Lightning" in it } }
        tap(root, "Lightning")
        waitFor { call(session, "POST", "api/assessment/asm-quiz").getInt("pointsEarned") == 2 }

        activity.findViewById<View>(R.id.nextBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("in_progress", call(session, "GET", "content/scapi/asm-quiz").getString("status"))

        activity.findViewById<View>(R.id.nextBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { call(session, "GET", "content/scapi/asm-quiz").getString("status") == "submitted" }
        val attempt = call(session, "POST", "api/assessment/asm-quiz")
        assertEquals("submitted", attempt.getString("assessmentStatus"))
        assertEquals(2, attempt.getInt("pointsEarned"))
        val saved = call(session, "GET", "api/attempt/${attempt.getString("attemptId")}/item/item-5").getJSONObject("state").getJSONArray("savedResponse")
        assertEquals("Lightning", saved.getJSONObject(0).getJSONArray("userSelection").getString(0))
    }

    /** A quiz question left unanswered is saved at submit with no answer, not with the one given to the question before it. */
    @Test
    fun anUnansweredQuestionIsSavedWithoutTheAnswerBeforeIt() {
        val activity = open("asm-quiz", "Sound")
        val root = activity.window.decorView
        tap(root, "Sound")
        activity.findViewById<View>(R.id.nextBtn).performClick()
        waitFor { texts(root).any { "Lightning" in it } }

        activity.findViewById<View>(R.id.nextBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { call(session, "GET", "content/scapi/asm-quiz").getString("status") == "submitted" }
        val attempt = call(session, "POST", "api/assessment/asm-quiz").getString("attemptId")
        val saved = call(session, "GET", "api/attempt/$attempt/item/item-5").getJSONObject("state").getJSONArray("savedResponse")
        assertEquals(saved.toString(), 0, saved.getJSONObject(0).getJSONArray("userSelection").length())
    }

    /** A part picked while the other part's answer is pending is tried with it: the try carries both parts' answers. */
    @Test
    fun aPartIsTriedWithTheOtherPartsAnswer() {
        val activity = open("asm-parts", "Crest")
        val root = activity.window.decorView
        val attempt = call(session, "POST", "api/assessment/asm-parts").getString("attemptId")
        fun triesOf(part: String) = JSONArray(raw(session, "GET", "api/attempt/$attempt/item/item-6/parts/$part/tries")).length()
        tap(root, "Crest")
        waitFor { triesOf("p1") == 1 && !activity.findViewById<View>(R.id.fullScreenProgressBar).isShown }
        val cards = activity.findViewById<RecyclerView>(R.id.citeAssessmentRecyclerView)
        cards.scrollToPosition(cards.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        tap(root, "Hertz")
        waitFor { triesOf("p2") == 2 }
        val saved = call(session, "GET", "api/attempt/$attempt/item/item-6").getJSONObject("state").getJSONArray("savedResponse")
        assertEquals(saved.toString(), mapOf("p1" to "Crest", "p2" to "Hertz"),
            (0 until saved.length()).map { saved.getJSONObject(it) }.associate { it.getString("id") to it.getJSONArray("userSelection").getString(0) })
    }

    private fun tap(root: View, text: String) {
        var view: View = views(root).filterIsInstance<TextView>().first { text in it.text.toString() }
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    private fun raw(session: AssessmentSession, method: String, path: String): String {
        val request = Request.Builder().url(server.baseUrl() + path).header("Authorization", "Bearer " + session.token)
            .method(method, if (method == "POST") "{}".toRequestBody() else null).build()
        OkHttpClient().newCall(request).execute().use { return it.body!!.string() }
    }

    private fun call(session: AssessmentSession, method: String, path: String) = JSONObject(raw(session, method, path))
}
