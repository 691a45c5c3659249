/*
 * Shows coach marks in bare Robolectric activities through the showInActivity and showInContext
 * extensions, each given a block that sets the steps and, optionally, an action callback. The
 * first test places two target views, lets the main looper run long enough for the first tip to
 * appear, presses next twice, and checks the title, the reported step and action pairs, and that
 * the next button is gone. The second shows a tip from a view whose context is a
 * ContextThemeWrapper and checks the tip still appears in the activity's window.
 */
package coachmark.ui

import android.app.Activity
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.coachmark.CoachMarkAction
import app.coachmark.CoachMarkInfo
import coachmark.ui.CoachMark.Companion.showInActivity
import coachmark.ui.CoachMark.Companion.showInContext
import com.dratetia.coachmark.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Coach marks: the reader's tips are shown one after another over their targets; "next" steps through them,
 * reporting each step, and the last one is "got it".
 */
@RunWith(RobolectricTestRunner::class)
class CoachMarkTest {

    @Test
    fun tipsAreSteppedThroughAndReported() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val toc = View(activity); val search = View(activity)
        // Both targets are 100 by 100 and are attached before any tip is shown.
        activity.setContentView(FrameLayout(activity).apply { addView(toc, 100, 100); addView(search, 100, 100) })
        val actions = mutableListOf<Pair<Int, CoachMarkAction>>()
        activity.showInActivity {
            // steps takes app.coachmark.CoachMark, a different type from the
            // coachmark.ui.CoachMark whose companion provides the extensions.
            steps = app.coachmark.CoachMark(listOf(CoachMarkInfo("Contents", "Open the contents", toc),
                CoachMarkInfo("Search", "Search the book", search)))
            onAction = { step, action -> actions.add(step to action) }
        }
        // Three seconds of looper time let delayed work for the first tip run before its title is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val root = activity.window.decorView
        assertEquals("Contents", root.findViewById<TextView>(R.id.textViewShowCaseTitle).text.toString())

        root.findViewById<View>(R.id.btnNext).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Search", root.findViewById<TextView>(R.id.textViewShowCaseTitle).text.toString())
        root.findViewById<View>(R.id.btnNext).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Steps count from zero: next on step 0 reports NEXT, and on the last step, 1, it reports
        // GOT_IT.
        assertEquals(listOf(0 to CoachMarkAction.COACH_MARK_NEXT, 1 to CoachMarkAction.COACH_MARK_GOT_IT), actions)
        // After the last step the next button is no longer in the window's tree.
        assertEquals(null, root.findViewById<View>(R.id.btnNext))
    }

    @Test
    fun aTipShownFromAViewsThemedContextCoversItsActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val themed = ContextThemeWrapper(activity, android.R.style.Theme_Material_Light)
        val toc = View(themed)
        activity.setContentView(FrameLayout(themed).apply { addView(toc, 100, 100) })
        // toc.context is the themed wrapper, not the activity, yet the tip must reach the
        // activity's window.
        toc.context.showInContext { steps = app.coachmark.CoachMark(listOf(CoachMarkInfo("Contents", "Open the contents", toc))) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("Contents", activity.window.decorView.findViewById<TextView>(R.id.textViewShowCaseTitle).text.toString())
    }
}
