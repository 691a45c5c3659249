package com.melvivik.vegareader.sync

import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import annotation.sync.AnnotationSyncManager
import app.annotation2.RepositoryProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.StudyToolData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Screens
import testing.ServedAppTest
import testing.SignedInReader
import testing.SignedInReader.waitFor

/**
 * Background annotation sync and background study-tool sync, against the stand-in server,
 * set up as the splash screen does (AnnotationSyncManager.syncAnnotations) for a signed-in reader.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundSyncTest : ServedAppTest() {
    @Before
    fun signIn() {
        Screens.online(app)
        SignedInReader.signIn(app, server)
    }

    /**
     * Sends JSON through the signed-in reader's session and parses the reply as one object.
     */
    private fun post(path: String, json: String): JsonObject =
        JsonParser.parseString(SignedInReader.call(app, server, path, json)).asJsonObject

    /** Room refuses the main thread, as the services' own worker threads would not be. */
    private fun <T> offMain(block: () -> T): T {
        // runCatching captures either the value or the exception. After join, getOrThrow rethrows
        // a failure on the test thread.
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    private fun handle(service: Any, method: String, intent: Intent) = offMain {
        // Reflection lets a handler such as onHandleIntent be called, whatever its visibility, off
        // the main thread.
        service.javaClass.getDeclaredMethod(method, Intent::class.java).apply { isAccessible = true }.invoke(service, intent)
    }

    @Test
    fun annotationSyncStoresTheReadersServerNotesAndReschedules() {
        // Creates a note on the server first and reads its id from successResults.
        val noteId = post("annotations", """{"notes":[{"annotationType":"highlight","offlineId":"off-1","bookId":"book-1"}]}""")
            .getAsJsonArray("successResults")[0].asJsonObject["id"].asString

        val repo = RepositoryProvider.provideStateStore(app)
        // The database is a singleton shared by the tests of one run: an earlier sync may have left its time.
        val before = offMain { repo.getBookSyncInfo("User_Sync") }?.lastSyncTime ?: 0L
        AnnotationSyncManager.syncAnnotations(app)
        // This is the intent that syncAnnotations started. It is passed both to the built service
        // and to its handler.
        val intent = shadowOf(app).nextStartedService
        handle(Robolectric.buildIntentService(AnnotationSyncService::class.java, intent).create().get(), "onHandleIntent", intent)

        // The server note is stored locally under its server id as highlightId, tied to book-1 and
        // marked synced.
        val local = offMain { repo.getAnnotationByHighlightId(noteId) }!!
        assertEquals("book-1", local.productId)
        assertEquals(true, local.synced)
        // The sync time may be written after the handler returns, so the test waits for it to pass
        // the value read beforehand.
        waitFor { (offMain { repo.getBookSyncInfo("User_Sync") }?.lastSyncTime ?: 0L) > before }
        assertEquals(true, offMain { repo.getBookSyncInfo("User_Sync") }!!.lastSyncTime > before)
        // An alarm stands ready for the next run.
        assertNotNull(shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
    }

    @Test
    fun annotationSyncWhileOfflineStillSetsItsNextRun() {
        AnnotationSyncManager.syncAnnotations(app)
        // The intent is taken while the reader is online, and the network is switched off before
        // the handler runs.
        val intent = shadowOf(app).nextStartedService
        Screens.online(app, false)
        handle(Robolectric.buildIntentService(AnnotationSyncService::class.java, intent).create().get(), "onHandleIntent", intent)

        // Even offline, an alarm that targets AnnotationSyncService is scheduled.
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .any { shadowOf(it.operation).savedIntent.component?.className == AnnotationSyncService::class.java.name })
    }

    @Test
    fun annotationSyncSendsTheLocalHighlightsAndBringsDownTheServersNotes() {
        // Two server notes for book-2: a highlight with its selected text, and a CustomNote that
        // has only note text.
        post("annotations", """{"notes":[
            {"annotationType":"highlight","offlineId":"s-1","bookId":"book-2","pageId":"p1","highlight":{"selectedText":"Waves carry energy."}},
            {"annotationType":"CustomNote","offlineId":"s-2","bookId":"book-2","highlight":{"noteText":"Ask about tides."}}]}""")
        val repo = RepositoryProvider.provideStateStore(app)
        // Two local unsynced highlights for book-2, the second with a note. i gives them distinct
        // created and modified times, 1000 and 1001.
        listOf("Light is a wave." to null, "Sound needs a medium." to "Not in space.").forEachIndexed { i, (text, note) ->
            val highlight = Highlight().apply {
                sourceId = "book-2"; pageId = "p2"; color = "yellow"; highlightText = text; this.note = note
                annotationType = "highlight"; created = 1000L + i; modified = 1000L + i; bookType = 14
            }
            offMain { repo.insertAnnotationOrBookmark(Annotations.convertAnnotationToLocalDbSchema(highlight), false) }
        }

        AnnotationSyncManager.syncAnnotations(app)
        val intent = shadowOf(app).nextStartedService
        handle(Robolectric.buildIntentService(AnnotationSyncService::class.java, intent).create().get(), "onHandleIntent", intent)

        // the local highlights reach the server with their texts, and come back with the server's ids
        waitFor { offMain { repo.getProductAnnotations("book-2") }.count { it.synced == true && !it.highlightId.isNullOrEmpty() } == 4 }
        // The server's full list since time 0 must contain both local texts and the note.
        val stored = SignedInReader.call(app, server, "annotations?lastSyncTime=0")
        assertTrue(stored, listOf("Light is a wave.", "Sound needs a medium.", "Not in space.").all { stored.contains(it) })
        val local = offMain { repo.getProductAnnotations("book-2") }
        // The CustomNote has no highlight text, which is where the null in the set comes from.
        assertEquals(setOf("Waves carry energy.", "Light is a wave.", "Sound needs a medium.", null),
            local.map { it.highlightText }.toSet())
        assertEquals(4, local.count { it.synced == true && !it.highlightId.isNullOrEmpty() })
    }

    @Test
    fun studyToolSyncSendsTheStoredActivitiesAndRetries() {
        // The sync set-up is started before the activity row is stored. It schedules the alarm of
        // the study sync.
        AnnotationSyncManager.syncAnnotations(app)
        val repo = RepositoryProvider.provideStateStore(app)
        offMain {
            repo.saveStudyTool(StudyToolData(productId = "book-1", indexId = "deck-1", chapterIndex = "0",
                plaRecommendation = """{"deck":"deck-1","session":{"sessionId":"s-1","sessionSize":1}}""",
                plaActivityRequest = """{"a1":{"activityId":"a1","cardId":"card-1","cardType":"FLASHCARD","sessionId":"s-1",
                    "startTime":"t0","endTime":"t1","events":[{"eventType":"ANSWER","eventTime":"t1","score":1}]}}"""))
        }

        // the sign-in's sync set-up schedules the study sync: its alarm, when it goes off, enqueues the job
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component?.className == StudyGuideSyncAlarmReceiver::class.java.name }
        // Fires the alarm's PendingIntent. Idling the looper lets the receiver run, and the
        // receiver enqueues job 1001.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(app.getSystemService(JobScheduler::class.java).getPendingJob(1001))
        val intent = Intent(app, StudyGuideSyncAlarmReceiver::class.java)
        // Runs the job's work directly with an intent for the receiver.
        handle(Robolectric.buildService(StudyGuideSyncService::class.java).create().get(), "onHandleWork", intent)

        // allStudyTools lists the rows still to send: the sent row is marked synced and leaves it.
        waitFor { offMain { repo.allStudyTools!!.isEmpty() } }
        assertEquals(0, offMain { repo.allStudyTools!!.size })
        // The server's recommendation for deck-1 now reports 100.0 mastery after the one answer
        // scored 1.
        assertEquals(100.0, post("v1/flashcards/mmi/recommendation", """{"deck":"deck-1"}""")["mastery"].asDouble, 0.0)
        // Another alarm is left scheduled for the next study sync.
        assertNotNull(shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
    }
}

