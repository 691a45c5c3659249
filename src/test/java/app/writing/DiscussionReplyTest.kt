/*
 * Runs the shared-writing screens against a StubServer that AssessmentSession wires in: the
 * conversation screen, the embedded question button, and a journal started by the assessment host,
 * plus a parcel round trip and prompt rendering. Each screen test builds activities with
 * Robolectric, types into the entry, checks whether submit is enabled, follows the started intent
 * into the next activity and hands its result back by hand through the shadow. waitFor polls until
 * an asynchronous load has produced the view or text asked for. A server is started for each test
 * instance and stopped after each test.
 */
package app.writing

import android.content.Intent
import android.view.View
import android.os.Looper
import android.os.Parcel
import android.widget.EditText
import android.widget.TextView
import android.app.Activity
import app.assessment2.PlanType
import app.assessment2.ReaderTheme
import app.di.AssessmentSession
import assessment.ui4.EmbeddedAssessmentView
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.R
import com.dratetia.assessment.citesharedwritingassessment.model.CiteSharedWritingAssessment
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteJournalActivity
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteWriterActivity
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import com.dratetia.assessment.revelassessment.model.quiz.Activity.Data
import com.dratetia.assessment.writing.view.ConversationActivity
import com.dratetia.assessment.writing.view.MediaView
import com.dratetia.assessment.writing.view.WriterActivity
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
import stubs.server.StubServer
import testing.Screens
import testing.Screens.texts
import testing.Screens.views
import testing.SignedInReader.waitFor

/**
 * Shared writing: the conversation screen opened by its manifest entry shows the writer for
 * an activity not yet started; an entry too short is refused, a long enough one is submitted. The
 * screen opened again lists the entry; a reply written on the writer screen (an empty one refused)
 * shows under it. The embedded shared-writing question opens with its prompt, refuses too short an entry, and
 * once a long enough one is submitted shows its conversation with the entry, where a reply shows under it.
 * A journal opened from the assessment host shows its title; an empty entry can't be sent, a written one is
 * submitted and shows when the journal is opened again.
 */
@RunWith(RobolectricTestRunner::class)
class DiscussionReplyTest {
    /**
     * Port 0 lets the system pick a free port; JUnit builds a new instance for each test method,
     * so each test gets its own server.
     */
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun anEntryAndAReplyShowInTheConversation() {
        // Must run before any screen is built, so the assessment client talks to this server.
        AssessmentSession(server).initialize()
        val app = RuntimeEnvironment.getApplication()
        Screens.online(app)
        val asset = AssignmentAsset(courseId = "course-1", assessmentId = "wr-waves", activityId = "act-1", title = "Waves discussion")
        // Each call builds a new ConversationActivity from the same intent, so the second one
        // shows what the first submitted.
        fun open() = Robolectric.buildActivity(ConversationActivity::class.java, Intent(app, ConversationActivity::class.java)
            .putExtra("ASSIGNMENT", asset).putExtra("BOOK_STATUS", "published")).setup().visible().get()

        val writer = open()
        // The entry field exists only once the activity has loaded the activity from the server;
        // waitFor returns it as soon as findViewById finds it.
        val entry = waitFor("the writer") { writer.findViewById<EditText>(R.id.userResponse) }
        val submit = writer.findViewById<View>(R.id.submit)
        // "Big" must leave submit disabled, while the longer sentence below is accepted.
        entry.setText("Big")
        assertFalse(submit.isEnabled)
        entry.setText("A ripple in a pond")
        submit.performClick()
        // Submitting finishes the screen, so waiting for isFinishing waits for the submission.
        waitFor { writer.isFinishing }

        val conversation = open()
        val root = conversation.window.decorView
        // The reply control counts only once shown, since the layout can hold it while hidden.
        val reply = waitFor("the entry") { views(root).firstOrNull { it.id == R.id.writeComment && it.isShown } }
        assertTrue(texts(root).toString(), texts(root).any { "A ripple in a pond" in it })
        reply.performClick()
        // The reply control starts the writer for a result; the intent is taken from the shadow to
        // build that writer.
        val toWriter = shadowOf(conversation).nextStartedActivityForResult
        val replying = Robolectric.buildActivity(WriterActivity::class.java, toWriter.intent).setup().visible().get()
        // Looked up afresh on each call; with no reply text yet the send action stays disabled.
        val send = { waitFor("the send action") { replying.findViewById<TextView>(R.id.commentPost) } }
        assertFalse(send().isEnabled)
        replying.findViewById<EditText>(R.id.userComment).setText("Mine was a wave at sea")
        // The enabled state follows the text change, so it is polled rather than asserted at once.
        waitFor { send().isEnabled }
        send().performClick()
        waitFor { replying.isFinishing }
        // Hands the writer's result code and intent back to the conversation, which then shows the
        // reply.
        shadowOf(conversation).receiveResult(toWriter.intent, shadowOf(replying).resultCode, shadowOf(replying).resultIntent)
        waitFor { texts(root).any { "Mine was a wave at sea" in it } }
        assertTrue(texts(root).toString(), texts(root).any { "Mine was a wave at sea" in it })
    }

    @Test
    fun anEntryWrittenInTheEmbeddedQuestionShowsInItsConversation() {
        AssessmentSession(server).initialize()
        Screens.online(RuntimeEnvironment.getApplication())
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = EmbeddedAssessmentView(page)
        // Bound with activity id, title, plan type, assessment id and course id; clicking its
        // button starts the CITE assessment activity, read from the shadow below.
        button.bind("act-1", null, null, "Shared writing question", PlanType.GLP, null, "wr-waves", "course-1")
        page.setContentView(button)
        views(button).first { it.id == R.id.embeddedSharedWritingButton }.performClick()
        val opened = shadowOf(page).nextStartedActivity
        val question = Robolectric.buildActivity(CiteAssessmentActivity::class.java, opened).setup().visible().get()
        val root = question.window.decorView
        val entry = waitFor("the writer") { question.findViewById<EditText>(R.id.userResponse) }
        // The prompt comes from the server's assessment, loaded after the view exists.
        waitFor { texts(root).any { "Describe a wave you have seen." in it } }
        assertTrue(texts(root).toString(), texts(root).any { "Describe a wave you have seen." in it })
        val submit = question.findViewById<View>(R.id.submit)
        entry.setText("Big")
        assertFalse(submit.isEnabled)
        entry.setText("A ripple in a pond")
        submit.performClick()
        // Unlike the conversation screen, this activity switches to its conversation after
        // submitting, so no reopening is needed.
        val reply = waitFor("the entry") { views(root).firstOrNull { it.id == R.id.writeComment && it.isShown } }
        assertTrue(texts(root).toString(), texts(root).any { "A ripple in a pond" in it })
        reply.performClick()
        val toWriter = shadowOf(question).nextStartedActivityForResult
        // The embedded flow must start the CITE writer, not WriterActivity.
        assertEquals(CiteWriterActivity::class.java.name, toWriter.intent.component!!.className)
        val replying = Robolectric.buildActivity(CiteWriterActivity::class.java, toWriter.intent).setup().visible().get()
        replying.findViewById<EditText>(R.id.userComment).setText("Mine was a wave at sea")
        // Waits in one step for the send view to exist and to be enabled.
        val send = waitFor("the send action") { replying.findViewById<TextView>(R.id.commentPost)?.takeIf { it.isEnabled } }
        send.performClick()
        waitFor { replying.isFinishing }
        shadowOf(question).receiveResult(toWriter.intent, shadowOf(replying).resultCode, shadowOf(replying).resultIntent)
        waitFor { texts(root).any { "Mine was a wave at sea" in it } }
        assertTrue(texts(root).toString(), texts(root).any { "Mine was a wave at sea" in it })
    }

    @Test
    fun aJournalOpenedFromTheHostKeepsItsEntry() {
        AssessmentSession(server).initialize()
        val app = RuntimeEnvironment.getApplication()
        Screens.online(app)
        // A journal-mode assessment built directly; its asset's ids are what the server is asked
        // for.
        val journal = CiteSharedWritingAssessment().apply {
            writerType = WritingMode.JOURNAL
            assignmentAsset = AssignmentAsset(courseId = "course-1", assignmentId = "jr-waves", assessmentId = "jr-1",
                activityId = "jr-1", platformType = PlanType.GLP, questionType = "journal")
        }
        // The host starts the journal itself for a result; that intent is reused to open the
        // journal both times.
        val host = Robolectric.buildActivity(CiteAssessmentActivity::class.java, CiteAssessmentActivity.createIntent(app,
            CiteAssessmentActivity.createArguments(journal, "course-1", ReaderTheme.LIGHT))).setup().get()
        val opened = shadowOf(host).nextStartedActivityForResult.intent
        fun open() = Robolectric.buildActivity(CiteJournalActivity::class.java, opened).setup().visible().get()

        val writing = open()
        // The toolbar shows the title before the load that binds the journal's name into the
        // writer.
        assertEquals("Journal", writing.findViewById<TextView>(R.id.assessment_toolbar_title).text.toString())
        // the writer that the journal shows, once its own load has bound the journal's name (the toolbar shows it first)
        val writer = waitFor("the journal's name") { writing.supportFragmentManager.findFragmentById(R.id.container)?.view
            ?.takeIf { "Waves journal" in it.findViewById<TextView>(R.id.title).text } }
        // Runs what is still queued on the main looper after the name is bound, before typing.
        shadowOf(Looper.getMainLooper()).idle()
        val entry = writer.findViewById<EditText>(R.id.userResponse)
        val submit = writer.findViewById<View>(R.id.submit)
        // Unlike the shared-writing entry, a journal accepts a four-letter entry; only an empty
        // one disables submit.
        entry.setText("Calm")
        assertTrue(submit.isEnabled)
        entry.setText("")
        assertFalse(submit.isEnabled)
        entry.setText("The tide came in fast")
        submit.performClick()
        waitFor { writing.isFinishing }
        // RESULT_OK is the code the host receives from the journal.
        assertEquals(Activity.RESULT_OK, shadowOf(writing).resultCode)

        val again = open()
        // Reopening loads the saved entry from the server, so the wait holds until the field is
        // non-empty.
        waitFor("the entry") { again.findViewById<EditText>(R.id.userResponse)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        assertEquals("The tide came in fast", again.findViewById<EditText>(R.id.userResponse).text.toString())
    }

    @Test
    fun aWritingItemKeepsItsTextsThroughTheSavedState() {
        // what the conversation screen saves and restores (outState's CITE_WRITING_DISPLAY_ITEM)
        val item = CiteWritingDisplayItem().apply {
            // Every field gets a non-default value, so a field dropped by writeToParcel or
            // createFromParcel shows up as a mismatch.
            questionContentType = "puf"; content = "Describe a wave"; footer = "Due Friday"; completed = true
        }
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // After writing, the position is at the end; rewinding to 0 makes createFromParcel read
        // from the start.
        parcel.setDataPosition(0)
        val copy = CiteWritingDisplayItem.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(listOf("puf", "Describe a wave", "Due Friday", true),
            listOf(copy.questionContentType, copy.content, copy.footer, copy.completed))
    }

    @Test
    fun aPromptInBoldItalicShowsItsTextOnce() {
        val prompt = MediaView(Robolectric.buildActivity(Activity::class.java).setup().get(), null)
        // The item carries two markups; the single expected text checks that it is rendered once,
        // not once per markup.
        prompt.renderDataList(listOf(Data().apply { type = "string"; value = "Describe a wave"; inlineMarkUp = listOf("strong", "emphasis") }), false)
        assertEquals(listOf("Describe a wave"), texts(prompt))
    }
}
