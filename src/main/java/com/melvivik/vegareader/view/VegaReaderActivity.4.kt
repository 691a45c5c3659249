package com.melvivik.vegareader.view

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.FileProvider
import coachmark.CoachMark
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.dratetia.study.model.enums.StudyExpandMode
import app.annotation2.CiteBookUtils
import ui.Theme
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView
import app.reader2.ReaderViewModel
import java.io.File

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener,
        VegaAudioPlayerView.TrackSelectionHandler {

    // region Companion & Constants

    companion object {
        val TAG: String = VegaReaderActivity::class.java.simpleName
        const val EXTRA_RETURN_BOOL = "LISTENER_FAILED_IN_VR"
    }

    // endregion

    // region ViewModels

    private lateinit var vegaReaderViewModel: ReaderViewModel
    // endregion

    private lateinit var sharedPrefCoachMarkMenu: SharedPreferences

    // region UI State Tracking
    private var autoHideTimer: CountDownTimer? = null
    private var pendingCount: Int = 0
    private var chapterFlagIndex = 0
    // endregion

    // region Media Overlay Highlight State
    private var mediaOverlayView: View? = null
    // endregion

    private var coachMarkSequenceIndex = 0
    private var coachMarkAlreadyShown = false
    private var coachMarkNextClicked = false
    private var currentPageIndex = 0

    /**
     * Calculates the media overlay offset adjusted for the page spread mode and
     * updates [currentPageIndex] to the page that holds the clip.
     */
    private fun adjustOffsetForSpread(
        pageIndex: Int,
        offset: Int,
        bookController: BookController,
        book: Epub
    ): Int {
        var adjustedOffset = offset

        // Current page being viewed
        var temPageIndex = pageIndex

        // Cast CustomData
        val bookCustomData = book.customData as? BookCustomData

        // Verso first logic
        val startVerso = 0
        // Missing custom data or a missing versoStart reads as -1, so only a versoStart of exactly
        // 0 enables the spread adjustment. Otherwise the offset is returned unchanged.
        val isVersoFirst = (bookCustomData?.versoStart ?: -1) == startVerso

        if (isVersoFirst) {
            // For Verso in double spread mode
            if (vegaReaderViewModel.readerSettings.isDoublePageSupportEnabled()) {
                // Verify if it's orientation change
                if (vegaReaderViewModel.pageSpread != getOrientation()) {
                    when (resources.configuration.orientation) {
                        Configuration.ORIENTATION_LANDSCAPE -> {
                            if (isVersoFirst) {
                                // On an odd page the clips of the current page are added to the offset
                                if (vegaReaderViewModel.isDoublePageSpread && (pageIndex + 1) % 2 != 0) {
                                    val secondPage = bookController.getPage(pageIndex)
                                    adjustedOffset += secondPage?.mediaOverlayList?.size ?: 0
                                }
                            }
                        }
                        Configuration.ORIENTATION_PORTRAIT -> {
                            // Left page of the spread in portrait, assuming two-page pairs. With
                            // index 4 or 5 the left page is 3; index 0 gives -1 and index 1 gives
                            // -1 too, both clamped to 0 below.
                            val leftPageIndex = if (temPageIndex % 2 == 0) temPageIndex - 1 else temPageIndex - 2
                            val validLeftIndex = if (leftPageIndex < 0) 0 else leftPageIndex

                            val leftPage = bookController.getPage(validLeftIndex)
                            val leftClipsSize = leftPage?.mediaOverlayList?.size ?: 0

                            // If the clipId is with left page
                            if (adjustedOffset < leftClipsSize && temPageIndex % 2 != 0) temPageIndex--
                            // If the clipId is with right page
                            else if (adjustedOffset >= leftClipsSize) {
                                val rightPageIndex: Int
                                // The clip belongs to the right-hand page, so the left page's
                                // clips are taken off the offset. With index 4, the clips of page
                                // 3 are subtracted and the page index becomes 5. With index 5,
                                // page 3 is used (clamped to 0 for index 1).
                                if (temPageIndex % 2 == 0) {
                                    rightPageIndex = temPageIndex - 1
                                    // Increase position by 1
                                    temPageIndex++
                                } else {
                                    rightPageIndex = (temPageIndex - 2).coerceAtLeast(0)
                                }
                                val rightPage = bookController.getPage(rightPageIndex)
                                adjustedOffset -= rightPage?.mediaOverlayList?.size ?: 0
                            }
                        }
                    }
                }
            }
        }

        // Update currentPageIndex
        currentPageIndex = temPageIndex
        return adjustedOffset
    }

    private fun onMediaOverlayReset(reset: Boolean?) {
        resetMediaOverlay()
        updateFooterControls()
    }

    // region Audio Tool

    private fun showAudioToolLayout(
        styleCSSPath: String,
        outputCSSPath: String,
        cssPath: String,
        bodyCSSPath: String,
        styleMap: Map<String, String?>
    ) {
        playAudioUrl(styleCSSPath, outputCSSPath, cssPath, bodyCSSPath, styleMap)
        // Update feature bar to show audio is active
        updateFeatureBarMargin(4)

        // Phones stop here, after playback has started and the margin has been updated.
        if (!isTablet()) return

        val audioPlayerView = findViewById<FeatureBar>(R.id.featureBar)
        audioPlayerView?.hideScrubber()
        audioPlayerView?.expandPanel(true)
        val  toolLayoutViewContainer = findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)
        toolLayoutViewContainer?.visibility = View.VISIBLE
        val  toolLayoutView = findViewById<ToolLayoutView>(R.id.toolLayoutView)
        toolLayoutView?.show(ToolLayoutView.ToolOption.AUDIO, null, expanded = true)

        setToolState()
        goToPage(-1)
        hideAudioUntilReady()
        // Refresh highlight markers
        vegaReaderViewModel.bookController.refreshHighlightMarkers()
    }

    // endregion

    private fun onMediaOverlayEvent(event: ReaderViewModel.MediaOverlayEvent?) {
        if (event != null) {
            // Events outside the playing state are dropped, so no highlight appears while paused
            // or stopped.
            if (vegaReaderViewModel.mediaOverlayState == vegaReaderViewModel.playingState) {
                highlightMediaOverlayClip(event.href, event.par)
            }
        }
    }

    // region Coach Mark

    private var coachMarkShown2 = false

    /**
     * Shows the menu coach marks when none have been stored yet or when they are requested again.
     */
    private fun showCoachMarkIfNeeded() {
        // A null stored value means the menu coach marks were never saved.
        val coachMarkNotSaved = sharedPrefCoachMarkMenu.getString("DATA_COACH_MARK_MENU", null) == null

        if (coachMarkNotSaved || (DataManager.showCoachMark && !coachMarkShown2)) {
            if (!DataManager.isSideBarCollapsed && !coachMarkAlreadyShown) {
                val featureBar = findViewById<FeatureBar>(R.id.featureBar)
                val items = CiteBookUtils.buildCoachMarks(this, featureBar)
                if (items.isNotEmpty()) {
                    // Set before showing, so later calls skip unless nothing is saved yet.
                    coachMarkShown2 = true
                    // The index advances by one only when there are several items and next was
                    // clicked. Otherwise the same step is shown again.
                    coachMarkSequenceIndex = if (items.size == 1 || !coachMarkNextClicked) coachMarkSequenceIndex
                    else coachMarkSequenceIndex + 1
                    val coachMark = CoachMark(items, theme = DataManager.currentTheme)
                    showCoachMark(coachMark, coachMarkSequenceIndex)
                }
            }
        }
    }

    // endregion

    private fun onUnreadCountChanged(count: Int?) {
        if (count != null) {
            // A count of zero clears the unread flag before the badges are redrawn.
            vegaReaderViewModel.setHasUnreadNotifications(count > 0)
            findViewById<FeatureBar>(R.id.featureBar).refreshBadges()
        }
    }

    // region Theme & Font Callbacks

    private fun themeFromIndex(index: Int): Theme = when (index) {
        // Indices 0, 1 and any out-of-range value map to LIGHT.
        2 -> Theme.SEPIA
        3 -> Theme.DARK
        else -> Theme.LIGHT
    }

    // endregion

    /**
     * Updates the current page reference and triggers the social coach mark
     * if needed. On tablets the feature bar visibility is not checked.
     */
    internal fun updateCurrentPage(page: Page?) {
        val featureBar = findViewById<FeatureBar>(R.id.featureBar)
        val isSidebarVisible = featureBar?.visibility == View.VISIBLE
        // && binds tighter than ||. This returns when the bar is visible on a phone, or whenever
        // the social coach mark is not wanted, on any device.
        if (isSidebarVisible && !isTablet() || !shouldShowSocialCoachMark()) return
        if (vegaReaderViewModel.isBookControllerSet) {
            // A null page falls back to the controller's current page.
            val targetPage = page ?: vegaReaderViewModel.bookController.getPage(vegaReaderViewModel.bookController.currentPageIndex)
            vegaReaderViewModel.showSocialCoachMark(targetPage)
        }
    }

    private fun finishWithListenerFailure() {
        val returnIntent = Intent().apply {
            putExtra(EXTRA_RETURN_BOOL, true)
        }
        // RESULT_OK is used even for this failure, so callers must read EXTRA_RETURN_BOOL to tell
        // it apart.
        setResult(RESULT_OK, returnIntent)
        finish()
    }


    interface Callback2 {
        fun onFinished()

    }


    /**
     * Builds an intent for opening a URL, handling both file:// and external URLs.
     * Adds FLAG_GRANT_READ_URI_PERMISSION for file:// URLs.
     *
     * @param url The URL to open
     * @param fileMimeType The MIME type to use if this is a file:// URL
     * @return Intent configured with the URL and appropriate permissions
     */
    private fun buildOpenIntent(url: String?, fileMimeType: String?): Intent {
        // A null url returns an empty Intent with no action.
        var intent = Intent()

        if (url != null) {
            if (url.startsWith("file://")) {

                intent = Intent(Intent.ACTION_VIEW)
                // Assigning flags replaces any flags already set rather than adding to them.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val finalURL = url.replace("file:///", "")
                val file = File(finalURL)
                try {
                    // The FileProvider authority is the package name. If the call throws, the
                    // intent keeps its action and flag but has no data or type.
                    val uri = FileProvider.getUriForFile(this, packageName, file)
                    intent.setDataAndType(uri, fileMimeType)
                } catch (e: Exception) {

                }
            } else {

                intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            }
        }

        return intent
    }

    private fun onMediaOverlayReady(ready: Boolean?) {
        if (ready != null) {
            // Only a non-null value matters. Its true/false content is not inspected.
            if (DataManager.isMOEnabled && vegaReaderViewModel.hasMediaOverlay()) {
                if (isTablet()) {
                    mediaOverlayView?.visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.linearMediaOverlay)?.visibility = View.VISIBLE
                showMediaOverlayControls()
            }
        }
    }

    /**
     * Handles StudyExpandMode changes (EXPAND/COLLAPSE).
     * Called when flashcard panel expands or collapses.
     */
    private fun handleStudyExpand(mode: StudyExpandMode) {
        if(isTablet()) {
            val  toolLayoutView = findViewById<ToolLayoutView>(R.id.toolLayoutView)
            // Expanding adjusts the layout only when full-screen mode is off.
            // retainFontScaleForBook runs on tablets for every mode.
            if (mode == StudyExpandMode.EXPAND && toolLayoutView != null && !toolLayoutView.isFullScreenModeEnabled()) {
                adjustToolLayout()
            } else if (mode == StudyExpandMode.COLLAPSE) {
                hideToolLayout()
            }

            retainFontScaleForBook()
        }
    }

    /**
     * Returns the new badge background for the current theme.
     */
    private fun getNewBadgeBackground(): Int {
        val currentTheme = DataManager.currentTheme
        // Themes 1 and 3 use new_badge_bg. Every other value, including unknown ones, uses the
        // purple background.
        return if (currentTheme != 1 && currentTheme != 3) R.drawable.new_badge_purple_bg else R.drawable.new_badge_bg
    }

    private fun onPageLoaded(page: Page?) {
        if (page != null) {
            // Clip indexes are reset only when there is no pending offset and no overlay is
            // active, so a resumed position is not lost.
            if (vegaReaderViewModel.clipOffset == 0 && !isMediaOverlayActive()) {
                vegaReaderViewModel.setClipStartIndex(0)
                vegaReaderViewModel.setClipIndex(0)
            }
            if (vegaReaderViewModel.mediaOverlayState == vegaReaderViewModel.playingState) {
                refreshMediaOverlayPage()
            }
            val state = vegaReaderViewModel.mediaOverlayState
            // Playback resumes in every state except stopped and idle, including right after the
            // refresh above.
            if (state != vegaReaderViewModel.stoppedState && state != vegaReaderViewModel.idleState) {
                playMediaOverlay()
            }
        }
    }

    /**
     * Shows the social tools.
     */
    private fun showSocialTool() {
        if (isTablet()) {
            showToolLayoutPanel(ToolLayoutView.ToolOption.SOCIAL, null)
        } else {
            showToolLayout(ToolLayoutView.ToolOption.SOCIAL)
        }
        val history  = vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)

        if (history != null) {
            applyBookHistory(history)
        }
    }


    private fun startAutoHideTimer() {
        // The counter wraps from 100 back to 0, so it never overflows.
        chapterFlagIndex =if(chapterFlagIndex== 100) 0 else  chapterFlagIndex+1
        // Cancelling the previous timer leaves at most one pending auto-hide.
        autoHideTimer?.cancel()
        pendingCount=chapterFlagIndex

        // Fires once after 6 seconds. The 1-second ticks do nothing.
        autoHideTimer = object : CountDownTimer(6000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                // Only the most recently started timer hides the bars
                if(pendingCount==chapterFlagIndex) {
                    // On tablets a hidden tool container closes the bars immediately. If it is
                    // visible, or missing, the feature bar check below decides.
                    if(isTablet()){
                    val toolLayoutViewContainer = findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)
                    if(toolLayoutViewContainer != null && toolLayoutViewContainer.visibility != View.VISIBLE) {
                        closeBarsAndFooter(this@VegaReaderActivity)
                        return
                    }
                    }
                    // When the feature bar is hidden, close the toolbar and footer
                    val featureBar = this@VegaReaderActivity.findViewById<FeatureBar>(R.id.featureBar)
                    if(featureBar.visibility != View.VISIBLE) {
                        closeBarsAndFooter(this@VegaReaderActivity)
                    }
                }
            }
        }.start()
    }

    private fun closeBarsAndFooter(activity: VegaReaderActivity) {
        // Check if top toolbar (bottom sheet) is visible
        val bottomSheet = activity.findViewById<View>(R.id.vega_reader_toolbar)
        // The footer is only closed together with a visible toolbar. A visible footer alone stays
        // open.
        if (bottomSheet.visibility == View.VISIBLE) {
            activity.handleSheetClick(bottomSheet)

            // Check if footer is visible
            val footerLayout = activity.findViewById<RelativeLayout>(R.id.footer_layout)
            if (footerLayout?.visibility == View.VISIBLE) {
                activity.handleNoteClick(footerLayout)
            }
        }
    }

    private fun getPageLabels(): ArrayList<String> {
        return if (vegaReaderViewModel.isBookControllerSet) {
            // A null label list yields an empty list, the same as when no controller is set.
            vegaReaderViewModel.bookController.pageLabelList ?: arrayListOf()
        } else {
            arrayListOf()
        }
    }

    private fun onClipIndexChanged(index: Int?) {
        if (index != null) {
            // The start index is set before the clip index, then playback restarts from that clip.
            vegaReaderViewModel.setClipStartIndex(index)
            vegaReaderViewModel.setClipIndex(index)
            playMediaOverlay()
        }
    }
}
