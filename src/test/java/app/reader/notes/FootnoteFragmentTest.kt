package app.reader.notes

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * J32 footnotes: the footnotes page (FootnoteFragment, as ReaderViewModel.createPageFragment makes it for a page
 * of type "footnotes") shows the footnotes stored in the page's file.
 */
@RunWith(RobolectricTestRunner::class)
class FootnoteFragmentTest {

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aPagesFootnotesAreShown() {
        val page = File(RuntimeEnvironment.getApplication().filesDir, "footnotes/page-9.json").apply {
            parentFile!!.mkdirs()
            writeText("""{"items":[{"footnoteid":"fn1","footnotecontent":[{"elementdata":{"text":"Measured in a vacuum."}}]},
                {"footnoteid":"fn2","footnotecontent":[{"elementdata":{"text":"See the practice page."}}]}]}""")
        }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, FootnoteFragment.newInstance(page.path)).commitNow()
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        shadowOf(Looper.getMainLooper()).idle()
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val shown = texts(root)
        assertTrue(shown.toString(), shown.any { it.contains("Measured in a vacuum.") })
        assertTrue(shown.toString(), shown.any { it.contains("See the practice page.") })
    }
}
