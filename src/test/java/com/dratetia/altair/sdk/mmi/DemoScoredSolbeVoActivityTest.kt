package com.dratetia.altair.sdk.mmi

import android.os.Looper
import com.dratetia.altair.mmi.sdk.R
import mcq.VideoMcqFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The scored video quiz screen loads its quiz into the video-quiz fragment. */
@RunWith(RobolectricTestRunner::class)
class DemoScoredSolbeVoActivityTest {

    @Test
    fun theDemoQuizIsShownInTheVideoQuizFragment() {
        val activity = Robolectric.buildActivity(DemoScoredSolbeVoActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // a video that is not on YouTube gets the plain video-quiz fragment
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(fragment is VideoMcqFragment)
    }
}
