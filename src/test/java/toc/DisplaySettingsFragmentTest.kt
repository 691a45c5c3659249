package toc

import analytics3.AnalyticsEvents.AnalyticsCategory
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import app.reader2.ReaderViewModel
import app.dratetia.com.readingpreferenceview.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.view.ComponentContainerActivity
import com.melvivik.vegareader.view.ToolLayoutView
import com.melvivik.vegareader.view.VegaReaderActivity
import data.maintenance.ReaderManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testing.OpenedTitle
import testing.Screens
import testing.ServedAppTest
import java.lang.reflect.Proxy
import com.melvivik.android.readerplus.R as AR

/**
 * Display settings: the reader's tool host opens the display settings panel on the stored
 * settings; a change made there is stored, handed to the reader and reported with the whole display
 * configuration; the choices made on a title never left before are kept when it opens again.
 */
@RunWith(RobolectricTestRunner::class)
class DisplaySettingsFragmentTest : ServedAppTest() {

    private val calls = mutableListOf<String>()
    private val reader = object : BookmarkCallbacks {
        override fun onRefresh() {}
        override fun setPageNumber(orientation: Int) {}
        override fun setLoading(loading: Boolean) {}
        override fun setSelectedCount(selectedCount: Int) { calls += "lineSpacing $selectedCount" }
        override fun setEditMode(isEditMode: Boolean) {}
        override fun setEmptyStateVisible(visibility: Boolean) {}
        override fun setMenuVisible(visibility: Boolean) {}
        override fun setSelectAllEnabled(enabled: Boolean) {}
        override fun setTheme(theme: Int) {}
        override fun startActivity(intent: Intent) {}
        override fun setBookType(bookType: Int) {}
        override fun setSelectedId(selectedId: Int?) {}
    }

    /** The panels this test does not open get callbacks that are never called. */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    @Test
    fun panelOpensOnStoredSettingsAndChangeIsStoredHandedOnAndReported() {
        val events = ArrayList<HashMap<String, String>>()
        ReaderManager.getInstance().setAnalyticsListener(object : ReaderManager.AnalyticsListener {
            override fun onEvent(category: AnalyticsCategory, map: HashMap<String, String>) {
                if (category == AnalyticsCategory.DISPLAY_PREFERENCES) events.add(map)
            }
        })
        // A reflowable book whose line spacing may be changed, read in the white theme by swiping.
        DataManager.bookType = 12
        DataManager.isLineSpaceEnabled = true
        DataManager.fontLineSpace = 0
        DataManager.isContinueScrollPage = false
        DataManager.currentTheme = 1
        val activity = Screens.activity()
        val tools = ToolLayoutView(activity)
        activity.setContentView(tools)
        tools.setCallbacks(activity.supportFragmentManager, unused(), unused(), unused(), unused(), reader, unused(),
            unused(), resourceCallback = unused())

        tools.showTool(ToolLayoutView.ToolOption.FONT_SETTINGS, null)
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(ToolLayoutView.ToolOption.FONT_SETTINGS, tools.getToolOption())
        assertEquals("Active", activity.findViewById<View>(R.id.ada_linespace_btn_default).tag)

        activity.findViewById<View>(R.id.ada_linespace_btn_3).performClick()

        assertEquals(2, DataManager.preferenceConfig.pageTurnSpeed)
        assertEquals(listOf("lineSpacing 2"), calls)
        val report = events.single { it["action_type"] == "Change Line Spacing" }
        // The report is a snapshot of the whole configuration: spacing 2 is "Wider".
        assertEquals("Wider", report["span"])
        assertEquals("Swipe", report["page_turn"])
        assertEquals("WHITE", report["color_mode"])
    }

    /** The display settings panel as the reader's feature bar opens it on a phone (its own screen), set up. */
    private fun openPanel(reader: VegaReaderActivity): Pair<Intent, ActivityController<ComponentContainerActivity>> {
        reader.findViewById<FeatureBar>(AR.id.featureBar).findCachedView(AR.id.sidePanelFontSettings)!!.performClick()
        val intent = shadowOf(reader).nextStartedActivityForResult.intent
        return intent to Robolectric.buildActivity(ComponentContainerActivity::class.java, intent).setup()
    }

    @Test
    fun choicesOnATitleWithoutHistoryAreKeptWhenItOpensAgain() {
        // a title opened for the first time: no stored history (no saved location) yet
        val reader = OpenedTitle.open(app, server, OpenedTitle.epub)
        val (intent, panel) = openPanel(reader)
        panel.get().findViewById<View>(AR.id.colorModeSepia).performClick()
        panel.get().findViewById<SeekBar>(AR.id.fontSize).progress = 7
        panel.get().findViewById<View>(AR.id.close).performClick()
        panel.pause().stop().destroy()
        shadowOf(reader).receiveResult(intent, shadowOf(panel.get()).resultCode, shadowOf(panel.get()).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        reader.findViewById<View>(AR.id.home_button).performClick()

        // the title opened again from the shelf: its panel opens on the theme and size chosen (the pages take the
        // theme as they finish loading, which the host's page views never report)
        val again = openPanel(OpenedTitle.open(app, server, OpenedTitle.epub)).second.get()
        assertEquals(again.getString(R.string.accessibility_sepia_selected), again.findViewById<View>(R.id.buttonSepiaTheme).contentDescription)
        assertEquals(7, again.findViewById<SeekBar>(AR.id.fontSize).progress)
    }

    @Test
    fun aPdfZoomStepZoomsItsPagesByATenth() {
        val reader = OpenedTitle.open(app, server, emptyList(), "sample-pdf")
        val (intent, panel) = openPanel(reader)
        panel.get().findViewById<SeekBar>(AR.id.fontSize).progress = 5
        panel.get().findViewById<View>(AR.id.close).performClick()
        panel.pause().stop().destroy()
        shadowOf(reader).receiveResult(intent, shadowOf(panel.get()).resultCode, shadowOf(panel.get()).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        // "Zoom In By 50 Percent": the pages' zoom (the controller reports it as zoom / 11 * 10) is 1.5
        val fontSize = ViewModelProvider(reader)[ReaderViewModel::class.java].bookController.fontSize
        assertEquals(1.5f, fontSize * 11 / 10, 0.01f)
        DataManager.isLegacyAnnotation = false // the PDF sets it, and later tests in this JVM read it
    }
}
