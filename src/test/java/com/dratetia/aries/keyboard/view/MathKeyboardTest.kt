/*
 * Hosts a MathEditorKeyboard in an AppCompatActivity and drives it through key taps, a long press,
 * direct onKey calls and a magnifier update. Setup stores the text handed to onCompletion in the
 * completed field, which the first test compares with the editor's LaTeX. After each tap the main
 * looper is idled so fragment and view updates land before the next key or assertion. Keyboard
 * pages are looked up by type among the activity's attached fragments.
 */
package com.dratetia.aries.keyboard.view

import android.graphics.Bitmap
import android.inputmethodservice.Keyboard
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.render.Side
import com.dratetia.aries.R
import com.dratetia.aries.common.widget.MathEditorKeyboard
import input.KeyboardActionHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** The math keyboard under a formula editor, as assessments host it. */
@RunWith(RobolectricTestRunner::class)
class MathKeyboardTest {

    private lateinit var activity: AppCompatActivity
    private lateinit var editor: MathEditorKeyboard
    /**
     * Set by the completion listener when Done is pressed; null until then.
     */
    private var completed: String? = null

    @Before
    fun setUp() {
        // The Material theme is applied before create() and before the editor is built, so the
        // editor's views are inflated under it.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        activity = controller.get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        controller.create()
        editor = MathEditorKeyboard(activity, null)
        editor.setOnCompletionListener(object : MathEditorKeyboard.OnCompletionListener {
            override fun onDismiss() {}
            override fun onInput(text: String, rawLatex: String, orientation: Side) {}
            override fun onCompletion(text: String, rawLatex: String, bitmap: Bitmap?) { completed = text }
            override fun onTabSelected(position: Int) {}
        })
        activity.setContentView(editor)
        // Starting, resuming and showing the activity, then idling, lets the keyboard fragments
        // attach so page() can find them.
        controller.start().resume().visible()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the first attached fragment of type T; first() throws NoSuchElementException if no
     * such page is attached.
     */
    private inline fun <reified T : BaseKeyboardFragment> page(): T =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().first()

    private fun tap(id: Int) {
        page<BasicKeyboardFragment>().requireView().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun basicPageKeysBuildTheFormulaThatDoneHandsOn() {
        tap(R.id.keyDigit7)
        tap(R.id.keyPlus)
        tap(R.id.keyDigit2)
        val latex = editor.mathView.latex
        // Spaces are stripped so the check covers only the symbols typed.
        assertEquals("7+2", latex.replace(" ", ""))
        editor.findViewById<View>(R.id.done_btn).performClick()
        // Done hands on the same string the math view holds as its LaTeX.
        assertEquals(latex, completed)
    }

    @Test
    fun longPressOpensTheVariantsAndAVariantSendsItsCode() {
        val basic = page<BasicKeyboardFragment>()
        val codes = mutableListOf<Int>()
        // The test's own callback records each key code the basic page sends.
        basic.setCallback(object : KeyboardActionHandler {
            override fun onKeyCode(code: Int) { codes += code }
            override fun onDelete() {}
        })
        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(basic.requireView().findViewById<View>(R.id.keyLesser).performLongClick())
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val variants = popup.contentView.findViewById<LinearLayout>(R.id.rootParent)
        assertEquals(2, variants.childCount)
        // Picks the second of the two variants; the popup is expected to close afterwards.
        variants.getChildAt(1).performClick()
        assertEquals(listOf(8804), codes)   // ≤
        assertFalse(popup.isShowing)
    }

    @Test
    fun shiftOnTheAbcPageCapitalisesOneLetter() {
        val abc = page<KeyboardFragment>()
        // Shift applies to the next letter only: 'a' becomes "A" and 'b' stays lower case, giving
        // "Ab".
        abc.onKey(Keyboard.KEYCODE_SHIFT, null)
        abc.onKey('a'.code, null)
        abc.onKey('b'.code, null)
        assertEquals("Ab", editor.mathView.latex.replace(" ", ""))
    }

    @Test
    fun theMagnifierNearTheScrollersRightEdgeIsPushedLeft() {
        // A key is typed first so the editor has content before the magnifier moves.
        tap(R.id.keyDigit7)
        val width = editor.findViewById<View>(R.id.comb_math_view_scroller).measuredWidth
        // x lies 100 px inside the scroller's right edge.
        val x = width - 100f
        editor.updateMagnifier(true, x, x, 30f)
        idle()
        val params = editor.findViewById<View>(R.id.magnifier_view).layoutParams as RelativeLayout.LayoutParams
        // The expected margin is -(x + 115 - width); with width 1000, x is 900 and the margin is
        // -(900 + 115 - 1000) = -15, a shift to the left.
        assertEquals(-(x.toInt() + 115 - width), params.leftMargin)
    }
}
