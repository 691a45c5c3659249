/*
 * Checks eq-label notation two ways. LatexConverter turns a whole label into LaTeX text by
 * appending the formula to its output. EqLabelParser splits a label into tokens, where an @ block
 * becomes a BlockSymbol holding its symbol type and the semicolon-separated inputs inside the
 * braces. A block name with a foreign character makes parse throw.
 */
package blocks

import com.dratetia.aries.mathlib.eqlabel.exception.UnsupportedEqLabelFormatException
import fenvimex.LatexConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EqLabelParserTest {

    /**
     * A new converter per call keeps one case's output from carrying into the next.
     */
    private fun latex(eqLabel: String) =
        LatexConverter.newInstance().apply { appendFormula(eqLabel) }.output.toString()

    @Test
    fun eqLabelsBecomeLatex() {
        assertEquals("\\frac{1}{2}", latex("@DIV{1;2}"))
        assertEquals("x+1", latex("x+1"))
        // An integral with limits takes the next token as its operand.
        assertEquals("\\int_{0}^{1}{x}", latex("@INTEGRAL{0;1}x"))
        assertTrue(latex("&pi;r").contains("\\pi"))
    }

    @Test
    fun blocksCarryTheirSymbolAndInputs() {
        val tokens = EqLabelParser.getInstance().parse("@DIV{1;2}")
        val block = tokens.filterIsInstance<BlockSymbol>().single()
        assertEquals(LatexConverter.ComplexSymbolType.FRACTION, block.getSymbol())
        // The braces' contents 1;2 split at the semicolon into two inputs.
        assertEquals(listOf("1", "2"), block.inputs)
    }

    @Test(expected = UnsupportedEqLabelFormatException::class)
    fun aForeignCharacterInABlockIsRefused() {
        EqLabelParser.getInstance().parse("@D+V{1;2}")
    }
}
