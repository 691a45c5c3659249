package com.melvivik.vegareader.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.vegareader.R
import com.melvivik.vegareader.bar.FeatureBar
import kg.ResourceTooltip
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView
import app.reader2.ReaderViewModel
import data.maintenance.ReaderManager

/**
 * Reader host activity.
 */
class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener, VegaAudioPlayerView.TrackSelectionHandler {

    companion object {
        private const val REQUEST_CODE_AUDIO = 334

        fun getTag() = TAG

        private val TAG = VegaReaderActivity::class.java.simpleName
    }

    private var isInitialized: Boolean = false
    private var pageController: VegaAudioPlayerView? = null
    private lateinit var vegaReaderViewModel: ReaderViewModel
    private var annotationsProvider: ReaderViewModel.BookmarkData? = null
    private val bookDetailHandler = Handler(Looper.getMainLooper())
    private var expandCollapseMode: Boolean = false
    private var stateFlag: Boolean = false
    private var resourceTooltip: ResourceTooltip? = null
    private var deferredAction: Runnable? = null
    private var chapterFlagIndex: Int = 0

    interface Callback2 {
        fun onFinished()
    }

    override fun onPlaybackComplete() {
        vegaReaderViewModel.clearSyleVikSelection2()
    }

    override fun reportPlayback(playbackId: String, position: Long?, duration: Long?, event: String) {
        sendPlaybackReport(playbackId, position, duration, event)
    }

    fun showMessage2(message: String) {
        // Posting to the main-looper handler lets background threads call this; the dialog appears
        // after the current main-thread message finishes.
        bookDetailHandler.post {
            showErrorDialog(message)
        }
    }

    fun openBook3(book: Book) {
        // Book details are applied on the main thread, after the current main-thread message
        // finishes, whatever thread calls this.
        bookDetailHandler.post {
            applyBookDetails(book)
        }
    }

    override fun getContext(): Context = this

    override fun getLastCustomNonConfigurationInstance(): Any? =
        super.getLastCustomNonConfigurationInstance()

    fun hasSavedItems(): Boolean {
        // A null list counts as no saved items.
        return vegaReaderViewModel.getMoPars()?.isNotEmpty() == true
    }

    fun resetFeatureBar() {
        findViewById<FeatureBar>(R.id.featureBar).focusHome()
    }

    override fun dismissMenus() {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise.
        runOnUiThread {
            hideChapterFlag()
        }
    }

    override fun onPlayFinished() {
        handlePlayFinished()
    }

    override fun getToolbarTitle(): String = ""

    override fun getAudioContainer(): FrameLayout? = findViewById(R.id.sheet_content)

    override fun onPlayStarted() {
        handlePlayStarted()
    }

    override fun launchIntent(intent: Intent) {
        // The result returns through onActivityResult tagged with REQUEST_CODE_AUDIO.
        startActivityForResult(intent, REQUEST_CODE_AUDIO)
    }

    override fun getLayoutResId(): Int = R.layout.activity_vega_reader

    override fun isHighlightEnabled2(): Boolean {
        // Only landscape enables highlighting; portrait and undefined orientations return false.
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun disableKeepScreenOn() {
        ReaderManager.getInstance().setSyleVikEnabled(false)
    }

    private fun runSearch(keyword: String, intent: Intent?) {
        vegaReaderViewModel.highlightSearchKeywords(keyword, intent)
    }

    private fun dismissToolLayout() {
        resourceTooltip?.dismiss()
    }

    private fun onUnusedStateChanged(enabled: Boolean) {}

    private fun searchDelayed(keyword: String, intent: Intent? = null) {
        // Handler() with no looper binds to the calling thread's looper, so the search runs on
        // that thread after 1000 ms; calling this from a thread without a looper throws.
        Handler().postDelayed({
            runSearch(keyword, intent)
        }, 1000L)
    }

    private fun onUnusedBooleanEvent(boolean: Boolean?) {}

    private fun refreshViewModelState() {
        vegaReaderViewModel.setPageOffset(getOrientation())
    }

    private fun disableAutoHide() {
        ReaderManager.getInstance().setSyleVikEnabled(false)
    }

    private fun hideChapterFlag() {
        findViewById<RelativeLayout>(R.id.chapterFlag).visibility = View.GONE
    }

    private fun onFeatureBarChanged(
        isGoneView: Boolean
    ) {
        // When the layout has no featureBar view, the null result makes this do nothing.
        findViewById<FeatureBar>(R.id.featureBar)?.animateStudyIcon(isGoneView)
    }
}
