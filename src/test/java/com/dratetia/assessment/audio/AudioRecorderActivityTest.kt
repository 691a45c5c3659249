/*
 * Writes placeholder .mp3 files into a music folder named by user id and assessment id, then
 * starts AudioRecorderActivity with those same ids in its intent. It checks the recording list's
 * size and the record button's state. Three files disable recording and show the warning, while
 * one file leaves recording enabled.
 */
package com.dratetia.assessment.audio

import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.models.MediaShareAssessment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The media share audio recorder lists the recordings already kept for the user's assessment, and allows at
 * most three: with three kept the record button is locked and the warning shows.
 */
@RunWith(RobolectricTestRunner::class)
class AudioRecorderActivityTest {

    private fun open(names: List<String>): AudioRecorderActivity {
        val context = RuntimeEnvironment.getApplication()
        // The path u-1001/ms-1 matches the USER_ID_DATA and assessmentId extras below, and the
        // counts asserted later depend on the activity reading this folder.
        val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "u-1001/ms-1").apply { mkdirs() }
        // Each name becomes a 4-byte file, and one name is "Lecture", so every .mp3 is expected to
        // count whatever it is named.
        names.forEach { File(dir, "$it.mp3").writeBytes(ByteArray(4)) }
        val intent = Intent(context, AudioRecorderActivity::class.java)
            .putExtra("ASSESSMENT_DATA", MediaShareAssessment().apply { assessmentId = "ms-1"; courseId = "course-1" })
            .putExtra("USER_ID_DATA", "u-1001")
        return Robolectric.buildActivity(AudioRecorderActivity::class.java, intent).setup().get()
    }

    @Test
    fun threeKeptRecordingsLockTheRecordButton() {
        // Three files reach the limit of three recordings.
        val activity = open(listOf("New Recording", "New Recording 3", "Lecture"))
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertFalse(activity.findViewById<View>(R.id.recordButton).isEnabled)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.warning_text).visibility)
    }

    @Test
    fun fewerRecordingsLeaveRecordingOpen() {
        // One file is below the limit, so the button stays enabled.
        val activity = open(listOf("New Recording"))
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertTrue(activity.findViewById<View>(R.id.recordButton).isEnabled)
    }
}
