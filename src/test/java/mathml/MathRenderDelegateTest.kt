package mathml

import android.os.Bundle
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.SimpleMediaItem
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Content (text, HTML and MathML formulas) shown in the common math text views.
 */
@RunWith(RobolectricTestRunner::class)
class MathRenderDelegateTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun formula(alt: String) = Content.from(SimpleMediaItem().apply { this.alt = alt })

    @Test
    fun rendersTextAndFormulasAndKeepsThemAcrossRestore() {
        val view = MathMlTextView(context)
        val paragraph = Content().apply {
            type = Content.TYPE_PARAGRAPH
            content = listOf(Content.from("<b>Area</b> = "), formula("pi r squared"))
        }
        view.setContent(listOf(paragraph))
        // HTML is rendered, and the formula holds one placeholder until its image loads.
        assertEquals("Area = \uFFFC", view.text.toString())
        assertEquals("<b>Area</b> = pi r squared", view.contentDescription.toString())

        val state = view.delegate.saveState()!!
        val restored = MathMlTextView(context)
        restored.delegate.restoreState(Bundle(state))
        assertEquals("Area = \uFFFC", restored.text.toString())

        // A single Content is shown like a one-item list; nothing set means no state to keep.
        restored.setContent(Content.from("plain"))
        assertEquals("plain", restored.text.toString())
        assertNull(MathMlTextView(context).delegate.saveState())
    }
}
