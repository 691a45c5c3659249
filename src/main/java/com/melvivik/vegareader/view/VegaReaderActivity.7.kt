package com.melvivik.vegareader.view

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.transition.Slide
import androidx.transition.TransitionManager
import viewutils.hide
import app.content.IconPosition
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.util.Constants
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.belvivio.view.StudyFragment
import java.util.Locale
import app.media.MediaTypeResolver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.annotation2.ContentLauncher
import app.annotation2.ReaderUtils
import toc.ReaderActionListener
import toc.ReaderViewFragment
import toc.ReaderViewListener
import app.reader2.ReaderViewModel
import analytics3.ReaderAnalytics
import app.contentselector.CustomMenuPopup

class VegaReaderActivity : BaseActivity(),
    ReaderViewListener,
    ReaderActionListener,
    ReaderViewFragment.Listener {
    private var isReaderReady: Boolean = false
    private var showCoachMark: Boolean = false
    private var pendingCoachMark: Boolean = false
    private var retryCount: Int = 0
    private var lastReadPageIndex: Int = 0
    private lateinit var vegaReaderViewModel: ReaderViewModel
    private var customizeMenuPopup: CustomMenuPopup? = null
    private var isCiteBook: Boolean = false
    private var scheduleReadingDeepLinked: Boolean = false
    private var overlayView: View? = null
    private var selectedIndex: Int = -1

    companion object {
        fun getTag(): String = TAG
    }

    interface LastLocationCallback {
        fun onLocationNotFound()
    }

    private fun handleHotspot(url: String, element: HotspotElement) {
        // Media types other than these four are ignored.
        when (MediaTypeResolver.getMediaType(url)) {
            "url" -> ContentLauncher.openUrl(this, element)
            "audio" -> openAudio(
                url,
                vegaReaderViewModel.book.id,
                vegaReaderViewModel.getBookTitle(),
                vegaReaderViewModel.bookController.currentPageID,
                element.requestHeader
            )
            "image" -> ContentLauncher.openImage(this, url, element.pageTitle, element.requestHeader)
            "video" -> {
                // Format 11 books use the hotspot's page title instead of the book title
                val title = if (getBookFormat() == 11) element.pageTitle else vegaReaderViewModel.getBookTitle()
                ContentLauncher.openVideo(this, url, "", title, element.requestHeader)
            }
        }
    }

    private fun applyReaderConfiguration(configuration: ReaderConfiguration) {
        val manager = DataManager
        manager.isScheduledReadingEnabled = configuration.isScheduledReadingEnabled
        manager.isHighlightEnabled = configuration.isHighlightEnabled
        manager.isHighlightNoteEnabled = configuration.isHighlightNoteEnabled
        manager.isHotspotEnabled = configuration.isHotspotEnabled
        // The visible state of hotspots and highlights starts out equal to whether they are
        // enabled.
        manager.showHotspot = configuration.isHotspotEnabled
        manager.showHighlight = configuration.isHighlightEnabled
        manager.isBookmarkEnabled = configuration.isBookmarkEnabled
        manager.isMOEnabled = configuration.isMOEnabled
        manager.isSettingsEnabled = configuration.isSettingsEnabled
        manager.isLegacyAnnotation = configuration.isLegacyAnnotation
        manager.isSearchEnabled = configuration.isSearchEnabled
        manager.isResourceViewEnabled = configuration.isResourceViewEnabled
        manager.isBelviVioEnabled = configuration.isBelviVioEnabled
        manager.searchAppId = configuration.searchAppId ?: ""
        manager.offlineSearchEnabled = configuration.offlineSearchEnabled
        manager.isPageDecryptionRequired = configuration.isPageDecryptionRequired
        manager.enableSearchFilter = configuration.enableSearchFilter
        manager.showAiCreatedDecks = configuration.showAiCreatedDecks
        // Only themes 1 to 3 are accepted; any other value falls back to 1 and turns book themes
        // off.
        val currentTheme = when (configuration.bookTheme) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> {
                vegaReaderViewModel.setBookThemeEnabled(false)
                1
            }
        }
        manager.currentTheme = currentTheme
        // An empty business model code is stored as null, so null is the single "absent" value.
        manager.businessModelCode =
            if (configuration.businessModelCode.isNullOrEmpty()) null else configuration.businessModelCode
        val fontScale = configuration.fontScale
        // The font scale must be within 0..10; anything else falls back to 5, so 12 or -1 both
        // become 5.
        manager.fontScale = if (fontScale in 0..10) configuration.fontScale else 5
        manager.assessmentApiKey = configuration.assessmentApiKey
        // The deep-link flag is taken only when scheduled reading is enabled; otherwise it keeps
        // its earlier value, false at first.
        if (manager.isScheduledReadingEnabled) {
            scheduleReadingDeepLinked = configuration.isScheduleReadingDeepLinked
        }
        manager.syncUserLocationInterval = configuration.syncUserLocationIntervalInMinitues
        // RTL follows the device's default locale, not the configuration.
        manager.isRTLEnabled =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        // A negative last-read index is treated as the first page.
        lastReadPageIndex = if (configuration.lastReadPageIndex >= 0) configuration.lastReadPageIndex else 0
        manager.enableTOCCoachMark = configuration.enableTOCCoachMark
        manager.enableSearchCoachMark = configuration.enableSearchCoachMark
        manager.enablePDFSettingsCoachMark = configuration.enablePDFSettingsCoachMark
        manager.enableFontSettingsCoachMark = configuration.enableFontSettingsCoachMark
        manager.enableAudioPlayListCoachMark = configuration.enableAudioPlayListCoachMark
        manager.enableScheduledReadingCoachMark = configuration.enableScheduledReadingCoachMark
        manager.enableNotebookCoachMark = configuration.enableNotebookCoachMark
        manager.enableBelviVioCoachMark = configuration.enableBelviVioCoachMark
        manager.isCiteHtmlViewEnabled = configuration.isCiteHtmlViewEnabled
        manager.isStudyGuideShuffleEnabled = configuration.isStudyGuideShuffleEnabled
        manager.isTooltipEnabled = configuration.isTooltipEnabled
        manager.isFontOptionEnabled = configuration.isFontOptionEnabled
        manager.enableDoublePageSupport = configuration.isDoublePageSupportEnabled
        manager.isFontCharacterCaseEnabled = configuration.isFontCharacterCaseEnabled
        manager.isLineSpaceEnabled = configuration.isLineSpaceEnabled
        // Font scaling and themes are always enabled, whatever the configuration says.
        manager.isFontScaleEnabled = true
        manager.isThemeEnabled = true
        manager.showCoachMark = configuration.showCoachMark
        manager.isIllustrationEnabled = configuration.isIllustrationEnabled
        manager.isSocialNewBadgeEnabled = configuration.isSocialNewBadgeEnabled
        manager.isNewCopyBadgeEnabled = configuration.isNewCopyBadgeEnabled
        manager.isNewStartAudioHereBadgeEnabled = configuration.isNewStartAudioHereBadgeEnabled
        // The coach mark starts both shown and pending from the same configuration value.
        showCoachMark = configuration.showCoachMark
        pendingCoachMark = configuration.showCoachMark
        manager.enableScrubberCoachMark = configuration.enableScrubberCoachMark
        manager.enableReaderLandscapeSupport = configuration.enableReaderLandscapeSupport
        // Tablets always get interactive landscape support.
        manager.enableInteractiveLandscapeSupport = configuration.enableInteractiveLandscapeSupport || isTablet()
        manager.enablePageProgression = configuration.enablePageProgression
        manager.legacyBookId = configuration.legacyBookId ?: ""
        manager.enableSocialCoachMark = configuration.enableSocialCoachMark
        // A global app is always treated as beta too. Neither flag being false resets isBeta, so
        // an earlier true value stays.
        if (configuration.isGlobalApp) {
            manager.isBeta = true
            manager.isGlobalApp = true
        } else if (configuration.isBeta) {
            manager.isBeta = true
        }
        manager.communityGuidelinesUrl = configuration.communityGuidelinesUrl
        // This writes a shared static, so the copy limit changes for every user of Constants, not
        // just this activity.
        Constants.MAX_CHAR_LENGTH = configuration.copyCharLimit
        manager.showCopyEnabled = configuration.showCopyEnabled
        manager.actualBookId = configuration.actualBookId
        manager.actualProductId = configuration.actualProductId
        manager.enableUserLastLocation = configuration.enableUserLastLocation
        manager.enableStudyViewInContent = configuration.enableStudyViewInContent
        manager.enableChapterFilter = configuration.enableChapterFilter
        manager.userRole = configuration.userRole ?: ""
        manager.enableResourceCoachMark = configuration.enableResourceCoachMark
        manager.entitlementSource = configuration.entitlementSource
    }

    private fun showCustomizeMenu(refresh: Boolean) {
        customizeMenuPopup = CustomMenuPopup.show(this) { refreshContentSelector(refresh) }
        ReaderAnalytics.logEvent(
            ReaderAnalytics.EventName.OPEN_CONTENT_SELECTOR_CUSTOMIZE_MENU,
            ReaderAnalytics.EventAction.OPEN
        )
    }

    /**
     * Offline, nothing happens and the callback is never called. Online, the work runs on a
     * background coroutine, so onLocationNotFound runs off the UI thread, while the restore is
     * posted to the UI thread.
     */
    private fun getUserLastLocation(callback: LastLocationCallback) {
        if (ReaderUtils.isOnline(this)) {
            GlobalScope.launch {
                val manager = DataManager
                var history = fetchBookHistory(manager.productId, manager.courseId)
                if (history != null) {
                    // Merge the fetched location into the locally stored history when one exists
                    val localHistory = vegaReaderViewModel.getBookHistory(manager.productId, manager.courseId)
                    // Only the location fields are copied onto the local record, so the other
                    // locally kept fields survive the merge.
                    if (localHistory != null) {
                        localHistory.lastAccessTime = history.lastAccessTime
                        localHistory.userLastLocationId = history.userLastLocationId
                        localHistory.chapterUrl = history.chapterUrl
                        localHistory.chapterName = history.chapterName
                        localHistory.audioOffset = history.audioOffset
                        localHistory.audioUrn = history.audioUrn
                        localHistory.audioTitle = history.audioTitle
                        localHistory.deckId = history.deckId
                        localHistory.deckTitle = history.deckTitle
                        localHistory.lastActivity = history.lastActivity
                        localHistory.yPosition = history.yPosition
                        history = localHistory
                    }
                    // DataManager is filled from the merged record, not the raw fetched one.
                    manager.deckId = history.deckId
                    manager.deckTitle = history.deckTitle
                    manager.audioUrn = history.audioUrn
                    manager.audioTitle = history.audioTitle
                    manager.audioOffset = history.audioOffset
                    manager.lastActivity = history.lastActivity
                    vegaReaderViewModel.updateBookHistory(history)
                    runOnUiThread { restoreLastLocation(true) }
                } else {
                    callback.onLocationNotFound()
                }
            }
        }
    }

    /**
     * Assumes the parsed list holds at least one rect; only the first is used, and an empty list
     * throws.
     */
    private fun onElementRectReceived(result: ReaderUtils.ElementRectResult) {
        val json = result.json
        val containerHeight = result.containerHeight
        val rects = ReaderUtils.parseElementRects(json)
        if (isHighlightOverlayAllowed()) {
            val rectWidth = rects[0].width
            // Width and height grow by 8 dp and left and top shrink by 4 dp, so the overlay clears
            // the element by 4 dp on each side: a rect at left 10 and width 20 becomes left 6 and
            // width 28, before conversion to px. A missing value gives 0, and fractions are
            // truncated.
            val width = ReaderUtils.dpToPx(if (rectWidth != null) rectWidth.toFloat().toInt() + 8 else 0)
            val rectHeight = rects[0].height
            val height = ReaderUtils.dpToPx(if (rectHeight != null) rectHeight.toFloat().toInt() + 8 else 0)
            val rectLeft = rects[0].left
            val left = ReaderUtils.dpToPx(if (rectLeft != null) rectLeft.toFloat().toInt() - 4 else 0)
            val rectTop = rects[0].top
            val top = ReaderUtils.dpToPx(if (rectTop != null) rectTop.toFloat().toInt() - 4 else 0)
            // The overlay is skipped when the padded top is 0 or less or falls at or beyond the
            // container height.
            if (top in 1 until containerHeight) {
                showHighlightOverlay(width, height, left, top)
            }
        }
    }

    private fun openStudyGuide(info: StudyFragment.FlashcardInfo?, refresh: Boolean) {
        // On tablets the guide opens in the tool layout and the feature bar is synced to it. On
        // phones the study tools are reset and hidden before the fragment opens.
        if (isTablet()) {
            val option = ToolLayoutView.ToolOption.STUDY_GUIDE
            showToolLayout(option, null, info, refresh = refresh)
            findViewById<FeatureBar?>(R.id.featureBar)?.selectTool(option)
        } else {
            vegaReaderViewModel.resetBelviVio()
            vegaReaderViewModel.setBelviVioVisible(false)
            openToolFragment(ToolLayoutView.ToolOption.STUDY_GUIDE, info)
        }
    }

    private fun slideInView(view: View) {
        val slide = Slide()
        slide.slideEdge = Gravity.TOP
        slide.duration = 600L
        slide.addTarget(view)
        // The transition must begin before the visibility change so that the change is animated.
        // The parent must be a ViewGroup, or the cast throws.
        TransitionManager.beginDelayedTransition(view.parent as ViewGroup, slide)
        view.visibility = View.VISIBLE
    }

    /**
     * The overlay is square, using the icon size. x is reduced by the buffer container's width, or
     * by 0 when there is no such view.
     */
    private fun onIconPositionChanged(position: IconPosition?) {
        if (position != null && isHighlightOverlayAllowed()) {
            val bufferContainer = findViewById<FrameLayout?>(R.id.readerViewBufferContainer)
            showHighlightOverlay(
                position.size.toInt(),
                position.size.toInt(),
                position.x.toInt() - (bufferContainer?.width ?: 0),
                position.y.toInt()
            )
        }
    }

    private fun showGoToPageError() {
        val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
        builder.create()
        builder.setTitle(title)
        builder.setMessage(resources.getString(R.string.vr_goto_error_msg))
        builder.setPositiveButton(getText(R.string.dialog_ok)) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    private fun showHighlightsIfHidden() {
        val manager = DataManager
        if (!manager.showHighlight) {
            vegaReaderViewModel.bookController.showHighlight(true)
            manager.showHighlight = true
        }
        // If the font settings panel is open on a tablet, its config is refreshed, falling back to
        // the stored preference config.
        if (isTablet()) {
            val toolLayoutView = findViewById<ToolLayoutView?>(R.id.toolLayoutView)
            if (ToolLayoutView.ToolOption.FONT_SETTINGS == toolLayoutView?.getCurrentOption()) {
                toolLayoutView?.updatePreferenceConfig(
                    toolLayoutView.getPreferenceConfig(false) ?: manager.preferenceConfig
                )
            }
        }
    }

    private fun onGoToPageResult(resultCode: Int, intent: Intent?) {
        if (resultCode == RESULT_OK && intent != null) {
            goToPage(
                intent.getStringExtra("gotoPageLabel"),
                intent.getStringExtra("gotoPageIndex"),
                intent.getIntExtra("gotoPageIndex", -1)
            )
        }
    }

    private fun onBookStateChanged(state: ReaderViewModel.BookState) {
        // isCiteBook must be updated before the state is handled so the handler sees the current
        // book type.
        isCiteBook = vegaReaderViewModel.book is CiteBook
        handleBookState(state)
    }

    private fun showReaderAndDeliverResult(intent: Intent?, requestCode: Int) {
        // The reader view is made visible before the result is delivered, and the overlay is
        // hidden only afterwards.
        findViewById<RelativeLayout>(R.id.readerView).visibility = View.VISIBLE
        onActivityResult(requestCode, RESULT_OK, intent)
        overlayView?.hide()
    }
}
