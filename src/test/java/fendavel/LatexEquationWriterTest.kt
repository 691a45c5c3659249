package fendavel

import com.dratetia.aries.mathlib.latex.exception.InvalidLatexFormatException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * LaTeX read by the LaTeX parser and written out in the math engine's own markup.
 */
@RunWith(RobolectricTestRunner::class)
class LatexEquationWriterTest {
    private val writer = LatexEquationWriter()

    private fun write(latex: String): String {
        writer.appendEquation(latex)
        return writer.flush()
    }

    @Test
    fun writesCommandsScriptsAndEntities() {
        assertEquals("@DIV{1;2}", write("\\frac{1}{2}"))
        assertEquals("x@SUP{2}", write("x^{2}"))
        assertEquals("x@SUB{1}", write("x_{1}"))
        assertEquals("@RT{x}", write("\\sqrt{x}"))
        // A symbol with limits writes its last input after the group.
        assertEquals("@INTEGRAL{0;1}x", write("\\int_{0}{1}{x}"))
        assertEquals("sin(x)", write("\\sin(x)"))
        assertEquals("α+1", write("\\alpha+1"))
        assertEquals("2×3", write("2\\times3"))
        // An advanced symbol is written as its character.
        assertEquals("¬", write("\\neg"))
        // Markup characters are escaped: '<' as an entity, ';' (the argument separator) with a
        // backslash.
        assertEquals("a&lt;b", write("a<b"))
        assertEquals("x\\;y", write("x;y"))
        // flush empties the buffer.
        assertEquals("", writer.flush())
    }

    @Test
    fun rejectsMalformedInput() {
        // An unknown command, and a fraction that lacks its denominator.
        assertThrows(InvalidLatexFormatException::class.java) { write("\\foo{1}") }
        assertThrows(InvalidLatexFormatException::class.java) { write("\\frac{1}") }
    }
}
