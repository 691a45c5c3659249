package com.melvivik.vegareader.view

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import analytics.ReaderAnalytics
import audio.AudioRecording
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.ExternalLink
import com.melvivik.vegareader.belvivio.model.StudyGuideBook
import app.annotation2.AppConfig
import gate.AccessGate
import history.BookHistoryStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import paywall.PaywallType
import app.contentselector.ContentSelectorPopup
import app.contentselector.CustomMenuPopup
import reader.HomeListener
import toc.TrackSelectionHandler
import reader.VegaMOViewModel
import selection.ContentSelectorResult
import app.reader2.ReaderViewModel

/**
 * Main reading screen: owns the [ReaderViewModel] and coordinates navigation, study tools and paywall.
 */
class VegaReaderActivity : BaseReaderActivity(),
    HomeListener, TrackSelectionHandler, VegaMOViewModel.Callback2 {

    companion object
    {
        val TAG: String = VegaReaderActivity::class.java.name

        private const val SCREEN_EXPAND_COLLAPSE_MODE = "SCREEN_EXPAND_COLLAPSE_MODE"
        private const val FULLSCREEN_ENABLED = "FULLSCREEN_ENABLED"
        private const val AUDIO_PLAYER_SLIDE_STATE = "AUDIO_PLAYER_SLIDE_STATE"
        private const val FULLSCREEN_TOOL_OPTION = "FULLSCREEN_TOOL_OPTION"
        private const val LAST_MO_LOCATION = "LAST_MO_LOCATION"
        private const val LAST_READ_PAGE_INDEX = "LAST_READ_PAGE_INDEX"
        private const val SCROLL_POSITION = "SCROLL_POSITION"
        private const val KEY_COACH_MARK_SEQUENCE_INDEX = "KEY_COACH_MARK_SEQUENCE_INDEX"
        private const val KEY_COACH_MARK_SHOW = "KEY_COACH_MARK_SHOW"
        private const val KEY_COACH_MARK_ALREADY_SHOWN = "KEY_COACH_MARK_ALREADY_SHOWN"
        private const val KEY_COACH_MARK_NEXT_CLICKED = "KEY_COACH_MARK_NEXT_CLICKED"
        private const val IS_SCRUBBER_VISIBLE = "IS_SCRUBBER_VISIBLE"


    }


    private lateinit var vegaReaderViewModel: ReaderViewModel

    private var contentSelectorPopup: ContentSelectorPopup? = null
    private var customMenuPopup: CustomMenuPopup? = null
    private var vegaMOViewModel: VegaMOViewModel? = null
    private var isReaderInitialized = false
    private var pendingCount = 0
    private var isScrollPending = false

    private var coachMarkSequenceIndex = 0
    private var coachMarkShow = false
    private var coachMarkAlreadyShown = false
    private var coachMarkNextClicked = false
    private var coachMarkShown2 = false

    private var gotoTextView: TextView? = null

    /**
     * Bound to the main looper, so posted work runs on the UI thread even when posted from
     * elsewhere.
     */
    private val handler2 = Handler(Looper.getMainLooper())

    private var lastPageIndex:Int = -1
    private var anchorIndex:Int = -1

    interface Callback2 {
        fun onFinished()
    }

    override fun onResume() {
        super.onResume()
        // The resume work runs only when a book is present and ready, so the controller is never
        // resumed before a book exists.
        if (vegaReaderViewModel.hasBook && vegaReaderViewModel.isBookReady) {
            // Keep UI flags & saved state in sync with the controller as the screen resumes.
            vegaReaderViewModel.saveReadingState(vegaReaderViewModel.bookController)
            ReaderAnalytics.sendScreenTracking = true
            ReaderAnalytics.trackScreenView("Reading Screen")
            vegaReaderViewModel.bookController.onResume()
            vegaReaderViewModel.updateBookmarkState()
            vegaReaderViewModel.updateBookmarkStates()
            // The flag is used once. Resetting it to null means later resumes keep the current
            // highlight visibility.
            AppConfig.getFlag()?.let {
                vegaReaderViewModel.highlightsVisibleLive.set(it)
                AppConfig.setFlag(null)
            }
            refreshReaderUi()
            updateFeatureBarState()
        }
    }





    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Without a book nothing reader-specific is saved, so a restore finds none of the keys
        // below and has to fall back to defaults.
        if (!vegaReaderViewModel.hasBook) return

        saveReaderState(outState)
        outState.putBoolean(SCREEN_EXPAND_COLLAPSE_MODE, expandCollapseMode)
        val toolOption = findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.getToolOption()
        // On tablets the tool option is saved, and on phones the audio slide state. A tablet whose
        // tool option is null saves neither.
        if (isTablet() && toolOption != null) {
            val isFullScreenModeEnabled = findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.isFullScreenModeEnabled() ?: false
            // The key is written only when full screen is on, so a missing key has to be read as
            // false.
            if (isFullScreenModeEnabled) {
                outState.putBoolean(FULLSCREEN_ENABLED, isFullScreenModeEnabled)
            }
            outState.putInt(FULLSCREEN_TOOL_OPTION, toolOption.value) //use enum.value to get the enum value, not the String value
        }
        else if (!isTablet()) {
            outState.putInt(AUDIO_PLAYER_SLIDE_STATE, AudioRecording.getInstance().slideState)
        }
        // Same pattern: the key exists only while the scrubber is showing.
        if (findViewById<FeatureBar?>(R.id.featureBar)?.isScrubberVisible == true) {
            outState.putBoolean(IS_SCRUBBER_VISIBLE, true)
        }
        outState.putInt(LAST_MO_LOCATION, vegaReaderViewModel.lastMOLocation)
        outState.putInt(LAST_READ_PAGE_INDEX, vegaReaderViewModel.bookController.currentPageIndex)

        // Converted to Int because the bundle entry is written with putInt.
        val scrollPosition = vegaReaderViewModel.bookController.scrollPosition.toInt()
        outState.putInt(SCROLL_POSITION, scrollPosition)

        // This runs after the page index, MO location and scroll position have already been read
        // into outState.
        vegaReaderViewModel.clearLiveData()

        outState.putInt(KEY_COACH_MARK_SEQUENCE_INDEX, coachMarkSequenceIndex)
        outState.putBoolean(KEY_COACH_MARK_SHOW, coachMarkShow)
        outState.putBoolean(KEY_COACH_MARK_ALREADY_SHOWN, coachMarkAlreadyShown)
        outState.putBoolean(KEY_COACH_MARK_NEXT_CLICKED, coachMarkNextClicked)
        // The tool layout writes its own entries into the same bundle, so its keys must not clash
        // with the ones above.
        findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.saveState(outState)
    }

    override fun clearSelection() {
        val featureBar = findViewById<FeatureBar?>(R.id.featureBar)
        featureBar?.pages = vegaReaderViewModel.pageStateProvider.buildPageStates()
        featureBar?.resetScrubber()
    }

    private var expandCollapseMode: Boolean = false

    override fun showContentSelectorDialog(highlight: Highlight?, selectedText: String, editable: Boolean ) : ContentSelectorResult?
    {
        // The selector is posted to the main handler and shown later. This method always returns
        // null, so callers never get a result from it directly.
        if (isFinishing) return null

        handler2.post {
            displayContentSelector(this@VegaReaderActivity, highlight, editable, selectedText)
        }
        return null
    }

    override fun showMessage(position: String) {
        // The current page index is passed to finishAudioPlaying as the last MO location.
        val lastMOLocation = vegaReaderViewModel.bookController.currentPageIndex

        val knownDataManager = DataManager
        vegaReaderViewModel.setScrollUrn(knownDataManager.productId, knownDataManager.courseId)

        // An empty position keeps audio playing. The scroll URN is still set before this check.
        if (!TextUtils.isEmpty(position))
        {
            finishAudioPlaying(lastMOLocation, position ,false, false)
        }
    }

    override fun seekToPage(i: Int) {

    goToPageIndex(i)

    val featureBar: FeatureBar = findViewById(R.id.featureBar)
    featureBar.showPanel()
    }
    override fun goToPage(pageNumber: Int) {
        // A value of 6 returns before the pending flag is set, so neither the panel nor setHasBook
        // is touched.
        if(pageNumber == 6) return


        setPendingFlag()
        // Only page 1 passes true as the first showPanel argument. Every other page relies on that
        // parameter's default.
        if (pageNumber == 1) {
            val featureBar = findViewById<FeatureBar>(R.id.featureBar)
            val toolLayoutView = findViewById<ToolLayoutView?>(R.id.toolLayoutView)
            featureBar.showPanel(true, toolLayoutView?.getToolOption())
        }
        else
        {
            val featureBar: FeatureBar = findViewById(R.id.featureBar)
            val toolLayoutView = findViewById<ToolLayoutView?>(R.id.toolLayoutView)
            featureBar.showPanel(toolOption = toolLayoutView?.getToolOption())
        }

        vegaReaderViewModel.setHasBook(pageNumber)


    }

    private fun onCurrentPageChanged(currentPage: Int?) {
        updateCurrentPage(currentPage)
    }

    private fun View.isViewVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    private fun isTablet() :Boolean {
        return resources.getBoolean(R.bool.is_tablet)
    }

    private fun View.isViewDisplayed(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * A null link does nothing.
     */
    private fun onExternalLinkReceived(link: ExternalLink?) {
        if (link != null) {
            openExternalLink(link.url, link.mimeType)
        }
    }

    private fun onRefreshRequested(value: Boolean?) {
        reloadContent()
    }

    private fun observeProductCount() {
        vegaReaderViewModel.loadProductCount(this, DataManager.productId).observe(this) { onProductCountLoaded(it) }
    }

    private fun currentOrientation(): Int {
        return resources.configuration.orientation
    }

    /**
     * A null count is ignored, so the bookmarks refresh only when a count arrives.
     */
    private fun onBookmarkCountChanged(count: Int?) {
        count?.let { refreshBookmarks() }
    }

    private fun View.show() {
        visibility = View.VISIBLE
    }

    /**
     * openFromHistory is switched onto Dispatchers.Main. fromUser defaults to false for history
     * restored without user action.
     */
    private fun restoreFromHistory(history: BookHistory, fromUser: Boolean = false) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                openFromHistory(history, null, fromUser)
            }
        }
    }

    private fun onPageObserved(page: Page?) {
        showPage(page)
    }

    private fun getBookHistory(productId: String?, courseId: String?): BookHistory? {
        return BookHistoryStore.find(this, productId, courseId)
    }

    private fun View.makeInvisible() {
        visibility = View.INVISIBLE
    }

    private fun onRetryClicked(dialog: DialogInterface, which: Int) {
        retryLoading()
    }

    private fun onFlagObserved(value: Boolean?) {
        value?.let { }
    }

    private fun onIntentReady(intent: Intent) {
        handleIntent(intent)
    }

    private fun resetScrollPending() {
        isScrollPending = false
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun scrollBookTo(position: Int, offset: Int, smooth: Boolean) {
        vegaReaderViewModel.bookController.scrollToPosition(position, offset, smooth)
    }

    /**
     * The paywall opens only when AccessGate allows it. The position defaults to 0.
     */
    private fun showPaywallWhenAllowed(paywallType: PaywallType, position: Int = 0) {
        AccessGate.runIfAllowed(this) { showPaywall(this, paywallType, position) }
    }

    /**
     * Dismissing the error dialog closes the reader, so the screen never stays open after a load
     * error.
     */
    private fun onErrorDialogDismissed(dialog: DialogInterface) {
        finish()
    }

    /**
     * Same gate and paywall call as showPaywallWhenAllowed.
     */
    private fun showUpgradeWhenAllowed(paywallType: PaywallType, position: Int = 0) {
        AccessGate.runIfAllowed(this) { showPaywall(this, paywallType, position) }
    }

    /**
     * Cancelling the dialog also closes the reader, just like dismissing it.
     */
    private fun onErrorDialogCancelled(dialog: DialogInterface) {
        finish()
    }

    /**
     * Both conditions are needed: double-page support enabled in the reader configuration and a
     * landscape orientation. A tablet held in portrait shows single pages.
     */
    private fun isDoublePageMode(): Boolean {
        return vegaReaderViewModel.readerConfiguration.isDoublePageSupportEnabled &&
            currentOrientation() == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun hideHistoryFlag() {
        findViewById<LinearLayout>(R.id.historyFlag).visibility = View.GONE
    }

    private fun onBookmarksChanged(ignored: Void?) {
        clearSelection()
    }

    private fun onHighlightsLoaded(list: List<*>?) {
        vegaReaderViewModel.refreshHighlights()
    }

    private var autoHideTimer : CountDownTimer? = null

    private fun cancelAutoHideTimer() {
        autoHideTimer?.cancel()
    }

    private fun View.hide() {
        visibility = View.GONE
    }

    private fun onBookmarkEnabledChanged(enabled: Boolean) {
        findViewById<FeatureBar?>(R.id.featureBar)?.setBookmarkEnabled(enabled)
    }

    private var studyGuideBook: StudyGuideBook? = null
}
