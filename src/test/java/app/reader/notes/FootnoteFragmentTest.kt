package app.reader.notes

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Screens
import java.io.File

/**
 * J32 footnotes: the footnotes page (FootnoteFragment, as ReaderViewModel.createPageFragment makes it for a page
 * of type "footnotes") shows the footnotes stored in the page's file.
 */
@RunWith(RobolectricTestRunner::class)
class FootnoteFragmentTest {

    @Test
    fun aPagesFootnotesAreShown() {
        val page = File(RuntimeEnvironment.getApplication().filesDir, "footnotes/page-9.json").apply {
            parentFile!!.mkdirs()
            writeText("""{"items":[{"footnoteid":"fn1","footnotecontent":[{"elementdata":{"text":"Measured in a vacuum."}}]},
                {"footnoteid":"fn2","footnotecontent":[{"elementdata":{"text":"See the practice page."}}]}]}""")
        }

        val shown = Screens.texts(Screens.laidOut(Screens.show(FootnoteFragment.newInstance(page.path))))
        assertTrue(shown.toString(), shown.any { it.contains("Measured in a vacuum.") })
        assertTrue(shown.toString(), shown.any { it.contains("See the practice page.") })
    }
}
