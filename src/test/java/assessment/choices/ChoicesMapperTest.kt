/*
 * Checks how ChoicesMapper turns a LabelInfo into choices data. The prompt and selected index are
 * copied, and each option becomes one item. Every item's type is eqlabel when isDisplayAsFormulas
 * is set and text otherwise. With no LabelData, only the question id is copied.
 */
package assessment.choices

import com.dratetia.assessment.common.widget.model.LabelData
import com.dratetia.assessment.common.widget.model.LabelInfo
import com.dratetia.assessment.common.widget.model.LabelOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ChoicesMapperTest {
    /**
     * Builds an option that holds only a label.
     */
    private fun option(text: String) = LabelOptions().apply { label = text }

    @Test
    fun optionsBecomeItemsOfOneType() {
        val info = LabelInfo().apply {
            id = "q1"
            data = LabelData().apply {
                prompt = "Pick one"
                selectedIndex = 1
                options = arrayOf(option("x^2"), option("2x"))
                isDisplayAsFormulas = true
            }
        }
        val data = ChoicesMapper.getInstance().toChoicesData(info)
        assertEquals("Pick one", data.choiceTitle)
        assertEquals(1, data.choiceSelectIndex)
        assertEquals(listOf("x^2", "2x"), data.choiceItemData!!.map { it.choiceLabel })
        assertEquals(listOf("eqlabel", "eqlabel"), data.choiceItemData!!.map { it.choiceType })

        // The same info is mapped again after the flag flips, so the flag alone decides each
        // item's type.
        info.data!!.isDisplayAsFormulas = false
        assertEquals("text", ChoicesMapper.getInstance().toChoicesData(info).choiceItemData!![0].choiceType)
    }

    @Test
    fun withoutLabelDataOnlyTheIdIsSet() {
        // Null title and item list show that nothing beyond the id is filled in.
        val data = ChoicesMapper.getInstance().toChoicesData(LabelInfo().apply { id = "q2" })
        assertEquals("q2", data.questionId)
        assertNull(data.choiceTitle)
        assertNull(data.choiceItemData)
    }
}
