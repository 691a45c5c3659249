package com.melvivik.vegareader.view

import android.annotation.SuppressLint
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.android.gutenberg.model.SettingsType
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import app.annotation2.CiteBookUtils
import toc.AudioFragmentListener
import toc.FlagPositionData
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView
import app.reader2.ReaderViewModel

/**
 * Reader screen that also receives reader, audio-fragment and track-selection callbacks.
 */
class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler {

    private lateinit var vegaReaderViewModel: ReaderViewModel
    private var audioOverlayView: View? = null
    private var readerSettingObserver: ContentObserver? = null
    private var pendingRunnable: Runnable? = null
    private var chapterFlagIndex: Int = 0
    private var audioHighlightMode: Int = -1
    private var resumeAfterTab: Boolean = false
    private var isOverlayInitialized: Boolean = false

    interface Callback {
        fun onFinished()
    }

    /**
     * Every observer is bound to this activity's lifecycle, so callbacks only arrive while it is
     * active and stop after destroy.
     */
    @SuppressLint("CheckResult")
    private fun observeViewModel() {
        vegaReaderViewModel.pdfSettingLive.observe(
            this,
            { o -> handleSetting(this, o) }
        )
        vegaReaderViewModel.readerStateLive.observe(
            this,
            { o -> positionChapterFlag(this, o) }
        )
        vegaReaderViewModel.closeSignal.observe(this, Observer { `object` -> onReadyEvent(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.pageCountLive.observe(this, Observer { `object` -> onPageIndexChanged2(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.highlights2.observe(this, Observer { o -> onHighlightSelected(this@VegaReaderActivity, o) })

        vegaReaderViewModel.chromeVisibleLive.observe(this, Observer { `object` -> onUnusedBooleanEvent(`object`) })

        vegaReaderViewModel.pageNumber.observe(this, Observer { `object` -> onLastPageChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.fontSize2.observe(this, Observer { `object` -> onFontSizeChanged(`object`) })

        vegaReaderViewModel.interactiveElement.observe(this, Observer { o -> onInteractiveElementChanged(this@VegaReaderActivity, o) })

        vegaReaderViewModel.interactiveElementLive.observe(this, Observer { o -> handleElementClick(this@VegaReaderActivity, o) })

        vegaReaderViewModel.audioPlaylist.observe(this, Observer { o -> updateAudioPlaylist(this@VegaReaderActivity, o) })

        vegaReaderViewModel.externalLinkLiveData.observe(this, Observer { `object` -> onExternalLinkChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.noteVisibleLive.observe(this, Observer { `object` -> onBooleanChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.noteVisibility.observe(this, Observer { o -> onSettingsChanged(this@VegaReaderActivity, o) })

        vegaReaderViewModel.moParTags.observe(this, Observer { c -> onSelectionReady(this@VegaReaderActivity, c) })

        vegaReaderViewModel.sectionIndex.observe(this, Observer { `object` -> onIntegerChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.pageLoadFailed.observe(this, Observer { `object` -> onMediaOverlayChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.pageLive.observe(this, Observer { `object` -> onPageChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.chapterIndex.observe(this, Observer { `object` -> onPageIndexChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.annotationsLiveData.observe(this, Observer { `object` -> onAnnotationChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.highlightLive.observe(this, Observer { `object` -> shareHighlight(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.progressVisible.observe(this, Observer { `object` -> onSocialStateChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.titleText.observe(this, Observer { s -> onSocialUrlChanged(this@VegaReaderActivity, s) })

        vegaReaderViewModel.unboxingItemsLive.observe(this, Observer { o -> showSocialUnboxingCoachMark(this@VegaReaderActivity, o) })

        vegaReaderViewModel.currentPage.observe(this, Observer { `object` -> onPageLoaded(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.searchState.observe(this, Observer { `object` -> applyLastLocationMargins(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.socialPostLocation.observe(this, Observer { `object` -> applyBufferMargins(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.bookmarkLiveData.observe(this, Observer { `object` -> onViewModelUpdate(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.downloadingLive.observe(this, Observer { o -> ignoreBoolean(o) })

        vegaReaderViewModel.footerConfig.observe(this, Observer { `object` -> updateFooter(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.fullscreenLive.observe(this, Observer { `object` -> onLoadingChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.isPageTitleVisible.observe(this, Observer { `object` -> onGlossaryChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.pageClickEvent.observe(this, Observer { `object` -> onToolbarStateChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.loadingState.observe(this, Observer { `object` -> onFooterVisibilityChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.pagingEnabledLive.observe(this, Observer { `object` -> scrollToSavedPosition(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.citePageLoaded.observe(this, Observer { `object` -> refreshHighlightsOnParse(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.hotspot.observe(this, Observer { o -> handleHotspotClick(this@VegaReaderActivity, o) })

        vegaReaderViewModel.closeEventLive.observe(this, Observer { `object` -> onVoidSignal(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.historyFlagLive.observe(this, Observer { `object` -> updateHistoryFlag(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.selectedPageLive.observe(this, Observer { `object` -> applyPreferenceConfig(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.isInteractiveEnabled.observe(this, Observer { `object` -> onBookmarkChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.highlightsVisibleLive.observe(this, Observer { `object` -> onFeatureBarChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.syleVikSelection.observe(this, Observer { o -> onSyleVikSelected(this@VegaReaderActivity, o) })

        // Default settings are applied only after every observer above is registered.
        applyDefaultSettings()
    }

    private fun onNextPageClicked(activity: VegaReaderActivity, view: View?) {
        // Every page-button press restarts the auto-hide timer before paging.
        activity.startAutoHideTimer()
        val nextButton = activity.findViewById<ImageView>(R.id.readerViewNextPageButton)
        // If the button or its content description is null, toString() passes the literal text
        // "null".
        activity.vegaReaderViewModel.onNextPageButtonClicked(nextButton?.contentDescription.toString())
    }

    private fun applyCurrentTheme() {
        // The view model receives the new theme before the refresh and before the view-side
        // theming that follows.
        vegaReaderViewModel.updateTheme(DataManager.currentTheme)
        vegaReaderViewModel.refreshReaderTheme()
        applyTheme()
        applyThemeToButtons()
        // findViewById returns a platform type here, so a missing featureBar fails at updateState.
        val featureBar = findViewById<FeatureBar>(R.id.featureBar)
        val toolLayoutView = findViewById<ToolLayoutView>(R.id.toolLayoutView)
        featureBar.updateState(selectedTool = toolLayoutView?.currentTool())
        if (isToolLayoutEnabled()) {
            applyReaderTheme(DataManager.currentTheme)
        }
    }

    private fun updatePlayButtonIcon() {
        val playView = audioOverlayView
        // Any other view type yields null, which leaves the icon unchanged.
        val view: ImageView? = when (playView) {
            is ImageView -> playView
            is FloatingActionButton -> playView
            else -> null
        }
        // Theme codes 1, 2 and 3 pick the default, sepia and dark icon sets. Any other code leaves
        // the icon as it was, but the overlay theme is still applied.
        when (vegaReaderViewModel.currentTheme) {
            1 -> view?.setImageResource(
                if (isPlayEnabled()) R.drawable.ic_mo_play_icon_default else R.drawable.ic_mo_play_icon_default_disable
            )
            2 -> view?.setImageResource(
                if (isPlayEnabled()) R.drawable.ic_mo_play_icon_sepia else R.drawable.ic_mo_play_icon_sepia_disable
            )
            3 -> view?.setImageResource(
                if (isPlayEnabled()) R.drawable.ic_mo_play_icon_dark else R.drawable.ic_mo_play_icon_dark_disable
            )
        }
        applyThemeToOverlay()
    }

    /**
     * Every result starts at scroll offset 0. Book types other than the four listed return null.
     */
    private fun getPageLocation(pageId: String): PageLocation? {
        val pageIndex = CiteBookUtils.getPageIndex(
            pageId,
            vegaReaderViewModel.book,
            vegaReaderViewModel.pageIndexingMode
        )
        return when (vegaReaderViewModel.book) {
            is PXE -> PageLocation(vegaReaderViewModel.reader.getPage(pageIndex), ScrollLocation(0.0f))
            is CiteBook -> {
                val page = Page()
                page.pageNumber = pageIndex
                PageLocation(page, ScrollLocation(0.0f))
            }
            is PDF -> PageLocation(vegaReaderViewModel.reader.getPage(pageIndex), ScrollLocation(0.0f))
            is Epub -> PageLocation(vegaReaderViewModel.reader.getPage(pageIndex), ScrollLocation(0.0f))
            else -> null
        }
    }

    /**
     * Null settings and any type other than the three below are ignored.
     */
    private fun handleSetting(activity: VegaReaderActivity, setting: PdfSetting?) {
        if (setting != null) {
            when (setting.settings) {
                SettingsType.HIGHLIGHT -> {
                    // The custom highlight view is dismissed before highlight visibility is
                    // toggled.
                    activity.vegaReaderViewModel.reader.dismissCustomHighlightView()
                    activity.vegaReaderViewModel.reader.showHighlight(setting.state)
                }
                SettingsType.FIT_TO_PAGE -> activity.vegaReaderViewModel.reader.openBook(setting.state)
                SettingsType.HOTSPOT -> activity.vegaReaderViewModel.reader.showHotspot(setting.state)
                else -> {
                }
            }
        }
    }

    private fun onPreviousPageClicked(activity: VegaReaderActivity, view: View?) {
        activity.startAutoHideTimer()
        val previousButton = activity.findViewById<ImageView>(R.id.readerViewPreviousPageButton)
        // If the button or its content description is null, the literal text "null" is passed.
        activity.vegaReaderViewModel.onPreviousPageButtonClicked(previousButton?.contentDescription.toString())
    }

    private fun registerSettingsObserver() {
        // Registers at most once per activity instance, because the field stays set after the
        // first call. Repeated calls therefore do not stack observers.
        if (readerSettingObserver == null) {
            // Handler() binds to the calling thread's looper, so observer callbacks run on that
            // thread.
            readerSettingObserver = VegaAudioPlayerView.SettingsContentObserver(this, Handler())
            val contentResolver = applicationContext.contentResolver
            val uri = Settings.System.CONTENT_URI
            // Passing true also delivers changes to any descendant URI under Settings.System, not
            // only the root URI.
            contentResolver.registerContentObserver(
                uri,
                true,
                readerSettingObserver as VegaAudioPlayerView.SettingsContentObserver
            )
        }
    }

    private fun updateToolbarTitle() {
        // Only tablets update the title, and only once the reader is ready and titles are enabled.
        // Otherwise the current title text stays.
        if (resources.getBoolean(R.bool.is_tablet)) {
            if (vegaReaderViewModel.isReaderReady && vegaReaderViewModel.isToolbarTitleEnabled) {
                findViewById<TextView>(R.id.tool_bar_text)?.text = vegaReaderViewModel.toolbarTitle
            }
        }
    }

    private fun positionChapterFlag(activity: VegaReaderActivity, data: FlagPositionData) {
        data.top
        // Integer division, so 420 dpi gives 2 rather than 2.625.
        val densityScale = activity.resources.displayMetrics.densityDpi / 160
        val statusBarHeight = activity.getStatusBarHeight()
        // Converts 24 dp to pixels; at density 2.625 this is 63.0, truncated to 63 below.
        val flagOffset = 24 * activity.resources.displayMetrics.density
        activity.findViewById<RelativeLayout>(R.id.chapterFlag).visibility = View.VISIBLE
        // The cast throws ClassCastException unless chapterFlag sits directly in a RelativeLayout.
        // Example for the top margin: top 300, status bar 63, offset 63 gives 174 px; toInt()
        // truncates toward zero.
        val layoutParams = activity.findViewById<RelativeLayout>(R.id.chapterFlag).layoutParams
        (layoutParams as RelativeLayout.LayoutParams).setMargins(
            0,
            data.top.toInt() - statusBarHeight - flagOffset.toInt(),
            0,
            0
        )
    }

    /**
     * force rebuilds the tool layout unconditionally. Without force, it rebuilds only when the
     * layout is open; otherwise only its visibility is adjusted. Font scale is retained in both
     * cases, and nothing happens when the tool layout is disabled.
     */
    private fun updateToolLayout(force: Boolean) {
        if (isToolLayoutEnabled()) {
            if (force) {
                setupToolLayout()
            } else {
                val toolLayoutView = findViewById<ToolLayoutView>(R.id.toolLayoutView)
                if (toolLayoutView != null && toolLayoutView.isOpen()) {
                    setupToolLayout()
                } else {
                    adjustToolLayoutVisible()
                }
            }
            retainFontScaleForBook()
        }
    }

    companion object {
        /**
         * Inside a companion object, javaClass refers to the companion's own class, so the tag
         * ends in "$Companion".
         */
        val TAG = javaClass.name
    }
}
