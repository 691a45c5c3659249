package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.belvivio.model.StudyGuideBook
import com.dratetia.resource.ui2.ResourceCallback
import com.dratetia.study.model.enums.StudyExpandMode
import analytics3.AnalyticsEvents
import audio.DLEAudioPlaylistManager
import tool.layout.ToolLayoutController
import app.scrubber.ScrubberView
import app.config.SyncConfigurator
import toc.AssessmentItemsListener
import toc.AudioFragmentListener
import toc.BookmarkCallbacks
import toc.IntentLauncher
import toc.RecentNavigator
import toc.StudyNavigationView
import toc.TocListener
import toc.VegaAudioPlayerView
import app.reader2.ReaderViewModel

class VegaReaderActivity : BaseReaderActivity(), AssessmentItemsListener, AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler {
    private var mediaOverlayView: View? = null
    private var isNavigating = false
    private var anchorIndex = -1
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private val handler: Handler = Handler()
    private var isInitialized: Boolean = false
    private var isStarted: Boolean = false
    /**
     * lastPageIndex of -1 means there is no tool to restore on tablets.
     */
    private var lastPageIndex = -1
    private var coachMarkShow = false
    private var activeDialog: androidx.appcompat.app.c_2? = null
    private var isFragOpen: Boolean = false
    private var pendingMode: Int? = null
    private var gotoTextView: TextView? = null
    private var coachMarkPending: Boolean = false
    private lateinit var vegaReaderViewModel: ReaderViewModel

    companion object {
        val TAG: String = VegaReaderActivity::class.java.simpleName
    }

    interface ActionListener {
        fun onAction()
    }

    /**
     * This wires the tool layout panels, feature bar callbacks, scrubber orientation and buttons.
     * It then restores side panel and tool state for tablet or phone.
     */
    private fun setupToolAndFeatureBars(savedInstanceState: Bundle?) {
        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.setCallbacks(
            supportFragmentManager,
            object : ToolLayoutView.DataCallback {
                override fun isSearchAllowed(): Boolean {
                    // This is a one-shot flag. It returns the current zoomed state and clears it,
                    // so a second call returns false until setZoomed(true) is called again.
                    val searchAllowed = vegaReaderViewModel.isZoomed()
                    vegaReaderViewModel.setZoomed(false)
                    return searchAllowed
                }

                override fun getSearchIntent(): Intent {
                    val searchIntent = Intent()
                    searchIntent.putExtra("BOOK_ID", DataManager.productId)
                    searchIntent.putExtra("BOOK_TITLE", vegaReaderViewModel.getBook().title)
                    searchIntent.putExtra("BOOK_TYPE", forwardGetCount(this@VegaReaderActivity))
                    // A query is prefilled from the content id only when there is a selection.
                    // Otherwise an empty string is sent, so the search opens blank.
                    if (hasSelection(this@VegaReaderActivity)) {
                        searchIntent.putExtra("Query", vegaReaderViewModel.getContentId())
                    } else {
                        searchIntent.putExtra("Query", "")
                    }
                    searchIntent.putExtra("context_id", vegaReaderViewModel.getBookData().courseId)
                    searchIntent.putExtra("user_id", vegaReaderViewModel.getBookData().userId)
                    searchIntent.putExtra("index_id", vegaReaderViewModel.getBookData().indexId)
                    searchIntent.putStringArrayListExtra("page_label_list", getNoteTexts())
                    return searchIntent
                }

                override fun getStudyGuideBook(): StudyGuideBook? {
                    return forwardGetStudyGuideBook(this@VegaReaderActivity)
                }
            },
            object : RecentNavigator {
                override fun onClose() {
                    collapse(closePanel = true)
                    // Closing search clears the stored query and passes empty strings so keyword
                    // highlights on the current page are removed.
                    vegaReaderViewModel.setContentId("")
                    vegaReaderViewModel.getBookController().highlightKeywordsOnCurrentPage("", "", null)
                    resetFeatureBar()
                }

                override fun onSearchQueryChanged(searchQuery: String) {
                    vegaReaderViewModel.setContentId(searchQuery)
                    // Every query is stored, but only an empty query clears the highlights here.
                    if (searchQuery.isEmpty()) {
                        vegaReaderViewModel.getBookController().highlightKeywordsOnCurrentPage(
                            searchQuery, "", null
                        )
                    }
                }

                override fun startActivityForResult(intent: Intent, requestCode: Int) {
                    forwardHandleIntent(this@VegaReaderActivity, intent, requestCode)
                }
            },
            object : TocListener {
                override fun onClose() {
                    collapse(closePanel = true)
                    resetFeatureBar()
                }

                override fun openPage() {
                    // Bookmark state is refreshed only once a book exists and has been set.
                    if (vegaReaderViewModel.hasBook()) {
                        if (vegaReaderViewModel.isBookSet()) {
                            vegaReaderViewModel.updateBookmarkState()
                        }
                    }
                }

                override fun startActivityForResult(intent: Intent, requestCode: Int) {
                    forwardHandleIntent(this@VegaReaderActivity, intent, requestCode)
                }

                override fun toggleExpand() {
                    refreshToc()
                }
            },
            object : IntentLauncher {
                override fun onClose() {
                    collapse(closePanel = true)
                    resetFeatureBar()
                }

                override fun startActivityForResult(intent: Intent, requestCode: Int) {
                    forwardHandleIntent(this@VegaReaderActivity, intent, requestCode)
                }

            },
            object : BookmarkCallbacks {
                override fun onClose() {
                    forwardSetFullscreen(this@VegaReaderActivity, false)
                    collapse(closePanel = true)
                    resetFeatureBar()
                }

                override fun setLoading(loading: Boolean) {
                    // Each preference setter below follows the same rule. The controller is called
                    // only when the value differs from the one in DataManager, and the new value
                    // is stored after the controller has applied it. A repeated value is therefore
                    // a no-op.
                    if (DataManager.isContinueScrollPage != loading) {
                        vegaReaderViewModel.getBookController().changePageProgression(loading)
                        DataManager.isContinueScrollPage = loading
                    }
                }

                // Only a real change of layout is applied. When leaving double-page mode for
                // bookType 11, the second index of the visible pair is captured before
                // changePageLayout runs. After the change the reader navigates back to it, so a
                // spread of pages 4 and 5 reopens on page 5. If the controller returns anything
                // but exactly two indices, currInd stays -1 and no navigation happens.
                override fun setMenuVisible(menuVisible: Boolean) {
                    if (DataManager.isDoublePage != menuVisible) {
                        var currInd = -1
                        if (DataManager.isDoublePage && DataManager.bookType == 11) {
                            val indexes: IntArray? =
                                vegaReaderViewModel.getBookController().getCurrentPageIndices()
                            if (indexes != null) {
                                if (indexes.size == 2) {
                                    currInd = indexes[1]
                                }
                            }
                        }
                        vegaReaderViewModel.getBookController().changePageLayout(menuVisible)
                        DataManager.isDoublePage = menuVisible
                        if (currInd != -1) {
                            vegaReaderViewModel.navigateToPageLocation(
                                currInd,
                                PageLocation(vegaReaderViewModel.getBookController().getPage(currInd))
                            )
                        }
                    }
                }

                override fun setTheme(selectedTheme: Int) {
                    if (DataManager.fontOptions != selectedTheme) {
                        vegaReaderViewModel.getBookController().setFontOptions(selectedTheme)
                        DataManager.fontOptions = selectedTheme
                    }
                }

                override fun setEmptyStateVisible(fitToPage: Boolean) {
                    if (DataManager.isFitToPage != fitToPage) {
                        vegaReaderViewModel.getBookController().openBook(fitToPage)
                        DataManager.isFitToPage = fitToPage
                    }
                }

                override fun setPageNumber(scriptType: Int) {
                    if (DataManager.fontCharacterCase != scriptType) {
                        vegaReaderViewModel.getBookController().setFontCharCase(scriptType)
                        DataManager.fontCharacterCase = scriptType
                    }
                }

                override fun setSelectedId(isSelectedIdNeeded: Boolean) {
                    if (DataManager.showHighlight != isSelectedIdNeeded) {
                        vegaReaderViewModel.getBookController().showHighlight(isSelectedIdNeeded)
                        DataManager.showHighlight = isSelectedIdNeeded
                    }
                }

                override fun setEditMode(lastIndex: Boolean) {
                    if (DataManager.showHotspot != lastIndex) {
                        vegaReaderViewModel.getBookController().showHotspot(lastIndex)
                        DataManager.showHotspot = lastIndex
                    }
                }

                override fun setSelectedCount(lineSpace: Int) {
                    if (DataManager.fontLineSpace != lineSpace) {
                        vegaReaderViewModel.getBookController().setFontLineSpace(lineSpace)
                        DataManager.fontLineSpace = lineSpace
                    }
                }

                override fun setBookType(font: Int) {
                    // Only this setter calls into the view model instead of the controller, and
                    // this method itself does not write DataManager.fontScale.
                    if (DataManager.fontScale != font) {
                        vegaReaderViewModel.applyFontSize(font)
                    }
                }

                override fun setSelectedTheme(selectedTheme: Int?) {
                    // A null theme is ignored. A change re-checks bookmark state and resume
                    // checks, hides the feature bar, then reapplies the audio update and theme to
                    // it.
                    if (selectedTheme != null) {
                        if (DataManager.currentTheme != selectedTheme) {
                            vegaReaderViewModel.onThemeChanged(selectedTheme)
                            vegaReaderViewModel.updateBookmarkState()
                            forwardResumeChecks(this@VegaReaderActivity)
                            forwardHideFeatureBar(this@VegaReaderActivity)
                            val bar = this@VegaReaderActivity.findViewById<FeatureBar>(R.id.featureBar)
                            val vtp =
                                this@VegaReaderActivity.findViewById<ToolLayoutView>(R.id.toolLayoutView)
                            bar.postAudioUpdate(toolOption = vtp?.toolOption)
                            this@VegaReaderActivity.findViewById<FeatureBar>(R.id.featureBar).applyTheme()

                            // The selected theme is forwarded only while a selection exists.
                            if (hasSelection(this@VegaReaderActivity)) {
                                forwardUpdateValue(this@VegaReaderActivity, selectedTheme)
                            }
                        }
                    }
                }

                override fun onPreferenceConfig(preferenceConfig: Intent) {

                }

            },
            object : StudyNavigationView {
                override fun onClose() {
                    forwardSetFullscreen(this@VegaReaderActivity, false)
                    collapse(closePanel = true)
                    resetFeatureBar()
                }

                override fun setExpandMode(mode: StudyExpandMode) {
                    forwardSetExpandMode(this@VegaReaderActivity, mode)
                }

                override fun getExpandMode(): StudyExpandMode {
                    // The expand mode reported here follows dual-page state, not the last mode
                    // that was set.
                    return if (isDualPageEnabled(this@VegaReaderActivity)) StudyExpandMode.EXPAND else StudyExpandMode.COLLAPSE
                }

                override fun applyExpandMode(mode: StudyExpandMode) {
                    forwardSetExpandMode(this@VegaReaderActivity, mode)
                }

                override fun startActivityForResult(intent: Intent, requestCode: Int) {
                    forwardHandleIntent(this@VegaReaderActivity, intent, requestCode)
                }

                override fun closeStudy() {
                    forwardRefreshLayout(this@VegaReaderActivity)
                }
            },
            this, this,
            findViewById(R.id.featureBar),
            object : com.dratetia.resource.ui2.ResourceCallback {
                override fun onAudioTapped(intent: Intent) {
                    // Audio taps and internal link taps are replayed through onActivityResult with
                    // request code 300 and RESULT_OK. They are then handled the same way as a
                    // result returned from another activity.
                    onActivityResult(300, Activity.RESULT_OK, intent)
                }

                override fun onInternalLinkTapped(intent: Intent) {
                    onActivityResult(300, Activity.RESULT_OK, intent)
                }

                // Unlike the other panels, closing the resource panel does not pass closePanel or
                // reset the feature bar.
                override fun onClose() {
                    forwardSetFullscreen(this@VegaReaderActivity, false)
                    collapse()
                }

                override fun onExpandStateChanged(expand: Boolean) {
                    forwardSetFullscreen(this@VegaReaderActivity, expand)
                }
            }
        )
        findViewById<FeatureBar>(R.id.featureBar).setSidePanelCallback(object :
            ToolLayoutController {
            override fun measureOffset(leftVisible: Boolean): Float {
                return forwardGetScale(this@VegaReaderActivity, leftVisible)
            }

            // Hiding clears the audio menu state before dismissing the sheet and finishing the
            // activity.
            override fun hide() {
                DataManager.audioBookMenu = null
                DataManager.showAudioSettingsView = false
                onSheetDismissed(this@VegaReaderActivity)
                finish()

            }

            override fun show() {
                // With a selection, the panel is collapsed. Otherwise a visible feature bar is
                // collapsed, the collapsed state is stored, and the reopen button is shown. The
                // last page and toggle update run in both cases.
                if (hasSelection(this@VegaReaderActivity)) {
                    collapse(closePanel = true)
                } else {
                    val drawerExpanded = findViewById<FeatureBar>(R.id.featureBar).visibility == View.VISIBLE
                    if (drawerExpanded) {
                        val featureBar = findViewById<FeatureBar>(R.id.featureBar)
                        featureBar.collapse()
                        DataManager.isSideBarCollapsed = true
                        val resumeBtn: FloatingActionButton? =
                            findViewById<FloatingActionButton?>(R.id.openSidePanelButton)
                        resumeBtn?.visibility = View.VISIBLE
                        forwardOnSidePanelHidden(this@VegaReaderActivity)
                        // The drawer-hide event is tracked only once a book is set.
                        if (vegaReaderViewModel.isBookSet())
                            AnalyticsEvents.trackDrawerEvent(
                                AnalyticsEvents.DrawerEventAction.HIDE_DRAWER,
                                AnalyticsEvents.DrawerEventAction.HIDE_DRAWER.itemName
                            )
                    }
                }
                showLastPage()
                forwardOnFeatureBarToggled(this@VegaReaderActivity)
            }

            override fun setState(isDisabled: Boolean, state: Boolean) {
                // This collapses only while a selection exists.
                if (hasSelection(this@VegaReaderActivity)) {
                    collapse(state)
                }
            }

            override fun highlightTool(toolOption: ToolLayoutView.ToolOption) {
                if (toolOption == ToolLayoutView.ToolOption.STUDY_GUIDE) {
                    // Opening the study guide always requests a one-time sync. The layout is
                    // refreshed only when deckId is null or empty.
                    SyncConfigurator.requestOneTimeSync(applicationContext)
                    if (TextUtils.isEmpty(DataManager.deckId))
                        forwardRefreshLayout(this@VegaReaderActivity)
                }

                // With no selection, AUDIO opens the panel in state 4 when the coach mark is due
                // and state 3 otherwise. It skips the tool selection path below.
                if (!hasSelection(this@VegaReaderActivity) && (toolOption == ToolLayoutView.ToolOption.AUDIO)) {
                    if (DataManager.showCoachMark) {
                        forwardSetPanelState(
                            this@VegaReaderActivity,
                            4,
                            true
                        )
                    } else {
                        forwardSetPanelState(
                            this@VegaReaderActivity,
                            3,
                            true
                        )
                    }
                } else {
                    // For every other tool, pending read-along is cancelled first, and without a
                    // selection the stored content id is cleared before the tool is selected.
                    vegaReaderViewModel.onToolOpened()
                    vegaReaderViewModel.setSyleVikPending(false)
                    if (!hasSelection(this@VegaReaderActivity)) {
                        vegaReaderViewModel.setContentId("")
                    }
                    selectTool(toolOption)
                }
            }

            override fun setMode(toolOption: ToolLayoutView.ToolOption) {
                // This acts when the tool changes, and always for AUDIO, so the audio panel can be
                // reopened while it is already the current tool.
                if ((toolOption != findViewById<ToolLayoutView>(R.id.toolLayoutView)?.toolOption) || (toolOption == ToolLayoutView.ToolOption.AUDIO)) {
                    // Switching away from SOCIAL drops any paragraph selection made there.
                    if (toolOption != ToolLayoutView.ToolOption.SOCIAL
                        && findViewById<ToolLayoutView>(R.id.toolLayoutView)?.toolOption == ToolLayoutView.ToolOption.SOCIAL
                    ) {
                        vegaReaderViewModel.clearParagraphSelection()
                    }
                    when (toolOption) {
                        ToolLayoutView.ToolOption.SEARCH -> {
                            vegaReaderViewModel.setContentId(vegaReaderViewModel.getContentId())
                        }
                        ToolLayoutView.ToolOption.AUDIO -> {
                            // In read-along mode the panel opens only when a playlist exists and
                            // its chapterCount is not 0. A missing or empty playlist resets state
                            // instead.
                            if (isSyleVikMode()) {
                                if (DLEAudioPlaylistManager.getOrCreateInstance().playlistData != null) {
                                    val syleVikPlaylist = DLEAudioPlaylistManager.getOrCreateInstance().playlistData
                                    if (syleVikPlaylist?.chapterCount != 0) {
                                        openAudioPanel(animate = true)
                                    } else {
                                        forwardResetState(this@VegaReaderActivity)
                                    }
                                } else {
                                    forwardResetState(this@VegaReaderActivity)
                                }
                            } else {
                                openAudioPanel(animate = true)
                            }
                        }
                        else -> {
                        }
                    }
                    showTool(
                        toolOption,
                        savedInstanceState
                    )
                }
            }

            override fun getTool(): ToolLayoutView.ToolOption? {
                return this@VegaReaderActivity.findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.toolOption
            }

            override fun isEnabled(): Boolean {
                // Tools count as enabled only when both the book and its controller are set.
                return if (vegaReaderViewModel.isBookSet()) vegaReaderViewModel.isBookControllerSet() else false
            }

            override fun isSearchOpen(): Boolean {
                return vegaReaderViewModel.isSearchActive()
            }
        })

        // Tablets always use a vertical scrubber. Phones use a horizontal one in landscape and a
        // vertical one in portrait.
        val orientation = if (isTablet()) {
            ScrubberView.Orientation.VERTICAL
        } else if (isLandscape()) {
            ScrubberView.Orientation.HORIZONTAL
        } else {
            ScrubberView.Orientation.VERTICAL
        }

        findViewById<FeatureBar>(R.id.featureBar).setup(
            orientation,
            DataManager.currentTheme,
            findViewById<ToolLayoutView>(R.id.toolLayoutView)?.toolOption
        )

        findViewById<FeatureBar>(R.id.featureBar).setPageReadMarkers(vegaReaderViewModel.getHighlightedPageIndexes())

        findViewById<FloatingActionButton>(R.id.home_button)?.setOnClickListener { v ->
            onBackClicked(
                this@VegaReaderActivity,
                v
            )
        }

        mediaOverlayView?.setOnClickListener { v ->
            onToolbarClicked(
                this@VegaReaderActivity,
                v
            )
        }
        findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.setOnClickListener { v ->
            onMenuClicked(
                this@VegaReaderActivity,
                v
            )
        }
        gotoTextView?.setOnClickListener { v ->
            onGotoTextClicked(
                this@VegaReaderActivity,
                v
            )
        }
        // A collapsed side bar is restored together with its auto-hide timer. Otherwise the reopen
        // button is hidden and the panel is expanded only if it is not already visible.
        if (DataManager.isSideBarCollapsed) {
            collapseSidePanel()
            restartAutoHideTimer()
        } else {
            findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.visibility = View.GONE
            if (findViewById<FeatureBar>(R.id.featureBar).visibility != View.VISIBLE)
                expandSidePanel()
        }
        if (isTablet()) {
            // On tablets, a saved tool is restored only while getCurrentMode() is -1. After
            // restoring, lastPageIndex and the cached expandable list are cleared, so a later call
            // does not restore it again.
            val tool = ToolLayoutView.ToolOption.fromId(lastPageIndex)
            if (tool != null) {
                if (getCurrentMode() == -1) {
                    // anchorIndex of -1 means no saved TOC scroll position.
                    if (-1 != anchorIndex) {
                        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.setTocScrollPosition(
                            tool,
                            anchorIndex
                        )
                    }
                    findViewById<FeatureBar>(R.id.featureBar)?.setToolHighlight(tool)
                    if (coachMarkPending) {
                        showFirstAudioCoachMark()
                    }
                    lastPageIndex = -1
                    DataManager.lastLoadedExpandableItemList = null
                }
            } else if (isInitialized) {
                findViewById<FeatureBar>(R.id.featureBar)?.setToolHighlight(clearSelection = true)
                isInitialized = false
            }
            findViewById<FeatureBar>(R.id.featureBar)?.postAudioUpdate(toolOption = tool)
            findViewById<FeatureBar>(R.id.featureBar).applyTheme()
            updateControlVisibility()
        } else {
            // On phones, pending modes 3, 4, 5 and 6 all open the audio panel without animation
            // and then clear pendingMode, so it opens only once. A null or any other value leaves
            // pendingMode untouched.
            when (pendingMode) {
                6 -> {
                    openAudioPanel(animate = false)
                    pendingMode = null
                }
                3 -> {
                    openAudioPanel(animate = false)
                    pendingMode = null
                }
                4 -> {
                    openAudioPanel(animate = false)
                    pendingMode = null
                }
                5 -> {
                    openAudioPanel(animate = false)
                    pendingMode = null
                }
            }

            if (isInitialized) {
                findViewById<FeatureBar>(R.id.featureBar)?.setToolHighlight(clearSelection = true)
                isInitialized = false
            }
            // On phones the collapsed flag is reset after layout, so the next setup starts
            // expanded.
            DataManager.isSideBarCollapsed = false
        }
    }
}
