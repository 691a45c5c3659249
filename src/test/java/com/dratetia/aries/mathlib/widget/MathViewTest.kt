package com.dratetia.aries.mathlib.widget

import app.render.Side
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The math keyboard's input rules: key codes typed into the math view (characters as themselves,
 * templates as negative codes), read back as LaTeX and as the engine's markup.
 */
@RunWith(RobolectricTestRunner::class)
class MathViewTest {
    private var view = MathView(RuntimeEnvironment.getApplication())

    private fun type(vararg keys: Any): MathView {
        for (key in keys) when (key) {
            is Char -> view.seekTo(key.code)
            is Int -> view.seekTo(key)
            is Side -> view.cursor.moveCursor(key)
        }
        return view
    }

    @Test
    fun templatesTakeTheFollowingKeys() {
        // -17 superscript: the exponent goes into the script.
        assertEquals("{2}^{3}", type('2', -17, '3').rawLatex)
        view = MathView(RuntimeEnvironment.getApplication())
        // -1 fraction: numerator first, the right arrow moves to the denominator.
        assertEquals("\\frac{1}{2}", type(-1, '1', Side.RIGHT, '2').rawLatex)
        assertEquals("@DIV{1;2}", view.latex)
        view = MathView(RuntimeEnvironment.getApplication())
        // -2 mixed number: the number typed before it becomes the whole part.
        assertEquals("{3}\\frac{1}{2}", type('3', -2, '1', Side.RIGHT, '2').rawLatex)
        view = MathView(RuntimeEnvironment.getApplication())
        // -100 and below are functions, written with their argument in parentheses.
        assertEquals("\\sin(x)", type(-100, 'x').rawLatex)
        assertEquals("sin(x)", view.latex)
        view = MathView(RuntimeEnvironment.getApplication())
        // -7 double prime: both primes reach the LaTeX and the markup.
        assertEquals("{f}^{\\prime\\prime}", type('f', -7).rawLatex)
        assertEquals("@PRIME2{f}", view.latex)
    }

    @Test
    fun editingRules() {
        type('1', '+', '2')
        view.cursor.backspace()
        assertEquals("1+", view.rawLatex)
        // Pending text (a placeholder) in an empty view is cleared by the first key.
        view = MathView(RuntimeEnvironment.getApplication())
        view.setLatex("answer here", true)
        assertEquals("x", type('x').rawLatex)
        // LaTeX set on the view replaces its content.
        view.setLatex("\\sqrt{9}", false)
        assertEquals("@RT{9}", view.latex)
    }

    @Test
    fun arrowKeyMovesOnePlaceBesideARowEndingInAClosingBracket() {
        // "x" and -41 (a closing bracket), then "1+" at the row's start: the row is 1, +, the closer.
        type('x', -41, Side.LEFT, Side.LEFT, Side.LEFT, '1', '+')
        view.setListener(Side.LEFT)
        assertEquals(1, view.cursor.index)
    }
}
