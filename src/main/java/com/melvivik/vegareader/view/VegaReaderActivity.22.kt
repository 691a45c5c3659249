package com.melvivik.vegareader.view

import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.db.entities.BookHistory
import data.maintenance.ReaderManager
import app.config.SyncConfigurator
import app.history.HistoryStore
import toc.AudioFragmentListener
import toc.FlagPositionData
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView
import util.AnnotationLookup
import app.reader2.ReaderViewModel

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler {

    private var historyFlagShown = false
    private var currentPageIndex: Int = 0

    // When set, the feature bar's scrubber option is enabled on page changes instead of hiding the history flag.
    private var featureBarEnabled: Boolean = false
    private lateinit var vegaReaderViewModel: ReaderViewModel
    private var activeDialog: AlertDialog? = null
    private var featureBarController: HistoryStore? = null
    private var doublePageEnabled = false
    private var gotoTextView: TextView? = null
    private var anchorIndex: Int = -1
    private var expandCollapseMode = false

    interface Callback2 {
        fun onFinished()
    }

    /**
     * Hides the scrubber, tool layout, toolbar, feature bar and page number label,
     * then updates the audio tool layout.
     */
    private fun updateControlVisibility() {
        // The toolbar, feature bar and label are hidden only when iconVisibility is non-null. The
        // audio tool update below always runs.
        vegaReaderViewModel.iconVisibility?.let { iconVisibility ->
            if (iconVisibility.isScrubberContainerVisible()) {
                findViewById<RelativeLayout>(R.id.scrubberContainer)?.let { gone(it) }
            }
            if (iconVisibility.isToolLayoutVisible()) {
                findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.let { gone(it) }
            }
            // Reader toolbar
            slideOutViewTop(findViewById(R.id.vega_reader_toolbar))
            gone(findViewById(R.id.featureBar))
            // Hide the page number label
            gotoTextView?.let { gone(it) }
        }
        val toolLayoutView = findViewById<ToolLayoutView>(R.id.toolLayoutView)
        // The audio tool layout is enabled only when the tool option is AUDIO and the audio player
        // is active.
        updateAudioToolLayout(toolLayoutView?.getToolOption() == ToolLayoutView.ToolMode.AUDIO && ReaderManager.getOrCreateInstance().isAudioPlayerActive)
    }

    /**
     * Updates the side panel button based on the current audio player state and app theme.
     * Modifies FAB icon and background according to the app theme.
     */
    private fun updateSidePanelButtonTheme() {
        val readerManager = ReaderManager.getOrCreateInstance()
        // check remote player
        if ((readerManager.remoteSheetState == 4 || readerManager.remoteSheetState == 5) && (readerManager.remoteAudioPlayerState == 3 || readerManager.localAudioPlayerState == 3)) {
            // audio playing state - start pulse
            findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.run {
                startAudioPulse(this)
            }
        } else {
            // no audio playing - style based on app theme
            when (vegaReaderViewModel.currentTheme) {
                // Theme 3 uses the dark-theme icon and tint.
                3 -> {
                    findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.run {
                        setImageResource(R.drawable.ic_show_all_menu_dark_theme)
                    }
                    findViewById<ImageButton>(R.id.openSidePanelButton)?.run {
                        background?.setTint(
                            ContextCompat.getColor(
                                this@VegaReaderActivity,
                                R.color.color_dark_theme
                            )
                        )
                    }
                }

                2 -> {
                    // Sepia
                    findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.run {
                        setImageResource(R.drawable.ic_show_all_menu_default_theme)
                    }
                    findViewById<ImageButton>(R.id.openSidePanelButton)?.run {
                        background?.setTint(
                            ContextCompat.getColor(
                                this@VegaReaderActivity,
                                R.color.color_sepia_theme
                            )
                        )
                    }
                }

                else -> {
                    findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.run {
                        setImageResource(R.drawable.ic_show_all_menu_default_theme)
                    }
                    findViewById<ImageButton>(R.id.openSidePanelButton)?.run {
                        background?.setTint(
                            ContextCompat.getColor(
                                this@VegaReaderActivity,
                                R.color.color_default_theme
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Handles page index changes in the reader: updates the feature bar, the search page
     * and the read page markers, and navigates when the stored chapter differs.
     */
    private fun onPageIndexChanged(value: Int) {
        if (featureBarEnabled) {
            findViewById<FeatureBar>(R.id.featureBar).setScrubberOption(true)
        } else {
            findViewById<LinearLayout>(R.id.historyFlag).visibility = View.GONE
        }
        // Reset so the history flag can be shown again after this page change.
        historyFlagShown = false
        // For book type 11 the numeric page index is stored as the search URN instead of the page
        // ID. A null page ID becomes an empty string.
        if (getCurrentBookType() != 11) {
            DataManager.searchPageUrn = vegaReaderViewModel.bookController.getPageID() ?: ""
        } else {
            DataManager.searchPageUrn = vegaReaderViewModel.bookController.currentPageIndex.toString()
        }
        findViewById<FeatureBar>(R.id.featureBar).setScrubberIndex(value)
        // In a double-page spread every index on the spread is marked read, falling back to the
        // reported value when the spread indices are null or empty. For example, spread [4, 5]
        // with read list [1, 2] gives [1, 2, 4, 5].
        if (vegaReaderViewModel.isDoublePageSpread) {
            val multiIndices = vegaReaderViewModel.bookController.currentPageIndices
            if (multiIndices != null && multiIndices.isNotEmpty()) {
                for (index in multiIndices) {
                    // The contains check keeps the read-page list free of duplicates.
                    if (!vegaReaderViewModel.highlightedPageIndexes.contains(index)) {
                        vegaReaderViewModel.highlightedPageIndexes.add(index)
                    }
                }
            } else if (!vegaReaderViewModel.highlightedPageIndexes.contains(value)) {
                vegaReaderViewModel.highlightedPageIndexes.add(value)
            }
        } else if (!vegaReaderViewModel.highlightedPageIndexes.contains(value)) {
            vegaReaderViewModel.highlightedPageIndexes.add(value)
        }
        findViewById<FeatureBar>(R.id.featureBar).setPageReadMarkers(vegaReaderViewModel.highlightedPageIndexes)
        val bookHistory =
            vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)
        // When no history is stored, the safe call yields null, which never equals the page
        // string, so navigation still happens. The comparison is textual because saveBookHistory
        // stores chapterIndex as a string.
        if (!bookHistory?.chapterIndex.equals(value.toString())) {
            navigateToPage(value, "")
        }
    }

    /**
    * Shows the audio tool for the current page and refreshes the highlight markers.
    */
    private fun onBookLoaded() {
        val pageID = vegaReaderViewModel.bookController.currentPageID
        
        showAudioForPage(pageID)
        
        // The audio player is dismissed before the panel expands.
        findViewById<FeatureBar>(R.id.featureBar)?.run {
            dismissAudioPlayer()
            expandPanel(true)
        }

        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.run {
            visibility = View.VISIBLE
        }
        // forceShow displays the audio tool even if it would not otherwise be shown.
        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.let {
            it.showTool(
                ToolLayoutView.ToolMode.AUDIO,
                audioViewListener = null,
                forceShow = true
            )
        }
        ReaderManager.getOrCreateInstance().let {
            updateAudioToolLayout(it.isAudioPlayerActive)
            goToPage(it.localAudioPlayerState)
        }
        vegaReaderViewModel.bookController.refreshHighlightMarkers()
    }

    private fun adjustToolLayout() {
        // 60dp converted to pixels for the tool's left margin, for example 120 at density 2.0.
        // toInt truncates any fraction.
        val transformedWidthToolInDP: Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, resources.displayMetrics)
                .toInt()

        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.run {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        }

        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.run {
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.setMargins(transformedWidthToolInDP, 0, 0, 0)
            }.also {
                layoutParams = it
            }
        }

        // Records that the tool layout now has the margined, expand/collapse arrangement.
        expandCollapseMode = true
    }

   

    /**
     * Updates UI elements when a highlight is selected.
     *
     */
    private fun onHighlightSelected(highlight: Highlight?) {
        highlight?.let {
            vegaReaderViewModel.setSelectedHighlight(it)
        }
        if (highlight != null) {
            showContentSelectorDialog(highlight, highlight.highlightText ?: "", true)
        }
    }

    /**
     * Retains the current font scale for eBooks displayed on tablets.
     * This ensures that the font size remains consistent when viewing books.
     */
    private fun retainFontScaleForBook() {
        if (DataManager.bookType == 11 && isTablet) {
            if (vegaReaderViewModel.isBusy) {
                // The page index is read before the font scale changes and passed along with the
                // new scale.
                val pageX = vegaReaderViewModel.bookController.currentPageIndex
                // Update the local font scale value with the value from DataManager
                vegaReaderViewModel.fontScale = DataManager.fontScale

                vegaReaderViewModel.bookController.retainFontScale(DataManager.fontScale, pageX)
            }
        }
    }

    /**
     * Adjusts the tool layout when it becomes visible.
     * This modifies the layout parameters to give the tool layout a fixed left margin and switches it to full screen.
     */
    private fun adjustToolLayoutVisible() {
        val transformedWidthToolInDP =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, resources.displayMetrics)
                .toInt()

        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.apply {
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.setMargins(transformedWidthToolInDP, 0, 0, 0)
            }.also {
                layoutParams = it
            }
        }?.applyFullScreen(true)
    }

    private fun saveBookHistory(chapterIndex: Int) {
        // An existing record for this product and course is reused, so fields not set here keep
        // their stored values.
        var bookHistory: BookHistory? = vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)
        if (bookHistory == null) {
            bookHistory = BookHistory()
        }
        bookHistory.productId = DataManager.productId
        val pageLabels = vegaReaderViewModel.bookController.pageLabelList
        val isDoublePageSpread = vegaReaderViewModel.isDoublePageSpread
        // The anchor is the view model's current page index, not the chapterIndex argument.
        val anchorIndex = vegaReaderViewModel.currentPageIndex
        bookHistory.lastReadID = AnnotationLookup.getLastReadId(
            chapterIndex,
            pageLabels,
            isDoublePageSpread,
            anchorIndex
        )
        bookHistory.userID = SyncConfigurator.getUserId(
            DataManager.entitlementSource
        )
        bookHistory.chapterName = getPageTitle(chapterIndex)
        bookHistory.chapterUrl = getCurrentPageId2()
        // Stored as text, which onPageIndexChanged compares against the page index string.
        bookHistory.chapterIndex = chapterIndex.toString()
        bookHistory.bookType = getCurrentBookType().toString()
        // An empty course ID is stored as null.
        bookHistory.courseId = if (!TextUtils.isEmpty(DataManager.courseId)) DataManager.courseId else null
        // Wall-clock time in epoch milliseconds.
        bookHistory.lastAccessTime = System.currentTimeMillis()
        if (vegaReaderViewModel.isToolbarVisible) {
            bookHistory.currentTheme  = DataManager.currentTheme
        }
        bookHistory.fontScale = DataManager.fontScale
        // Book-level stored values
        bookHistory.showHighlight = DataManager.showHighlight
        bookHistory.doublePage = DataManager.isDoublePage
        bookHistory.showHotspot = DataManager.showHotspot
        bookHistory.fitToPage = DataManager.isFitToPage
        bookHistory.themeUserSelected = vegaReaderViewModel.isToolbarVisible
        bookHistory.sideBarCollapsed = DataManager.isSideBarCollapsed
        bookHistory.fontOptions = DataManager.fontOptions
        bookHistory.fontCharacterCase = DataManager.fontCharacterCase
        bookHistory.fontLineSpace = DataManager.fontLineSpace
        bookHistory.currentTheme = DataManager.currentTheme
        bookHistory.continueScroll = DataManager.isContinueScrollPage
        vegaReaderViewModel.saveBookHistoryLocation(this, bookHistory, false)
    }

    override fun openPageUrn(pageURN: String) {
        val intent = Intent().apply {
            putExtra("page_number", pageURN)
            val bookType = DataManager.bookType
            // Only these two book types mark the intent as coming from the table of contents.
            if (bookType == 11 || bookType == 14) {
                putExtra("is_from_toc", true)
            }
        }
        handleIntent(intent)
    }

    override fun showNote(printPageNumber: String) {
        // The label text changes only while it is visible; a hidden label keeps its old text.
        if (gotoTextView?.visibility == View.VISIBLE) {
            gotoTextView?.text = printPageNumber
        }
    }

    override fun setHighlightListener(flagPositionData: FlagPositionData) {
        val entries = featureBarController?.copyEntries()
        // Proceeds only when entries exist and pageNumber lies in [0, size). A null or empty entry
        // list skips the flag update entirely.
        if (!entries.isNullOrEmpty() && flagPositionData.pageNumber >= 0 && flagPositionData.pageNumber < ((featureBarController?.copyEntries()?.size) ?: 0)) {
            val shouldShowFabBadge = isHighlightEnabled && !isTablet
            val sbHeightPx = statusBarHeight
            // 24dp in pixels, for example 72f at density 3.0.
            val fabSizePx = 24 * resources.displayMetrics.density
            // Values are computed on the calling thread. runOnUiThread runs the update at once
            // when already on the main thread, and posts it otherwise.
            this@VegaReaderActivity.runOnUiThread {
                updateChapterFlag(this@VegaReaderActivity, shouldShowFabBadge, flagPositionData, fabSizePx, sbHeightPx)
            }
        }
    }

    companion object {
        /**
         * The trailing space separates the class name from any text appended after it.
         */
        val tag = VegaReaderActivity::class.java.name + " "
    }
}
