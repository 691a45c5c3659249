package com.melvivik.vegareader.view

import analytics3.MediaEventTracker
import android.os.Handler
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.annotation2.AnalyticsEvents
import app.annotation2.CiteBookUtils
import app.annotation2.isGlossaryOrFootnotes
import app.glossary3.InteractiveDownloader
import app.history.HistoryStore
import app.reader2.ReaderViewModel
import app.rx.Schedulers
import app.rx.android.AndroidSchedulers
import app.scrubber.ScrubberView
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.PageLayout
import com.melvivik.android.gutenberg.view.ReadingLayout
import com.melvivik.android.gutenberg.view.VerticalNavigationController
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import data.maintenance.ReaderManager
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks,
    AudioFragmentListener, VegaAudioPlayerView.TrackSelectionHandler {

    companion object {
        fun getTag(): String = TAG
    }

    interface Callback2 {
        fun onFinished()
    }

    private var isInitialized: Boolean = false
    private var doublePageEnabled: Boolean = false
    private var isNavigating: Boolean = false
    private var expandCollapseMode: Boolean = false
    private var currentPageIndex: Int = 0
    private var annotationsProvider: ReaderViewModel.BookmarkData? = null
    private lateinit var viewModel: ReaderViewModel
    private var isFirstOpen: Boolean = false
    private var isRestoring: Boolean = false
    private var coachMarkShow: Boolean = false
    private var featureBarController: HistoryStore? = null
    /**
     * -1 means no saved page number, which skips the Epub spread adjustment.
     */
    private var lastPageNumber: Int = -1
    /**
     * A negative value means there is no scroll position to restore.
     */
    private var savedScrollPosition: Int = -1
    /**
     * -1 means no bar is selected.
     */
    private var selectedBarIndex: Int = -1
    private val handler3 = Handler()
    private var lastPageIndex = -1
    private var anchorIndex = -1

    // Loads a book into the reader: creates the book controller, sets up the view and analytics
    // for each book type, restores the reading position and wires up the feature bar.
    private fun loadBook(book: Book) {
        // Any exception here, including a null controller hit by a `!!`, is printed and reported
        // only if it has a message. It is not rethrown, and later steps do not run.
        try {
            viewModel.setBook(book)
            hideView(findViewById<ProgressBar>(R.id.progressBar))
            val controller = BookController.create(book, this)
            controller?.also {
                it.setBookmarkEnabled(false)
                it.setNavigationController(null)
                it.setPageActionListener(viewModel)
                it.setPageSectionHandler(viewModel)
                it.setPageLoadingStateListener(viewModel)
                it.enableMultiColorHighlight(true)
                it.setFontOptions(DataManager.fontOptions)
                it.setFontCharCase(DataManager.fontCharacterCase)
                it.setFontLineSpace(DataManager.fontLineSpace)
                it.setPageDecryptionRequired(DataManager.isPageDecryptionRequired)
                it.setPageProgression(DataManager.isContinueScrollPage)
                it.enableLandscapeForMMI(DataManager.enableInteractiveLandscapeSupport)
                it.enableSocialPostParaCoachMark(shouldShowSocialCoachMark())
                // Type 12 gets its reader view listener before opening. All other types get it
                // after the controller is stored on the view model.
                if (basketType == 12) {
                    it.setReaderViewListener(viewModel)
                }
            }
            viewModel.setupPageInterceptor(controller)
            val layout = viewModel.getBookData().getLayout()
            when (book) {
                is Epub -> {
                    viewModel.loadTableOfContents(book, controller!!.getTOC())
                    // Custom data marks a fixed-layout Epub. Settings, scrubber, font, line space,
                    // case, scale and theme controls are all turned off for it.
                    if (book.customData != null) {
                        val epubData = book.customData
                        if (epubData is BookCustomData) {
                            updateVersoStart(viewModel.isDoublePageSpread(), epubData, book)
                            // Spread pages are sized from the book's own width and height, and
                            // double-page support is recorded only in this branch.
                            val pageLayout = if (isDoublePageMode()) {
                                DataManager.setHasDoublePageSupports(true)
                                PageLayout.DOUBLE_PAGE_FIXED.setDimensions(
                                    epubData.width, epubData.height
                                )
                            } else {
                                PageLayout.SINGLE_PAGE_FIXED.setDimensions(
                                    epubData.width, epubData.height
                                )
                            }
                            controller.setPageLayout(pageLayout)
                        } else {
                            controller.setPageLayout(PageLayout.SINGLE_PAGE_FIXED)
                            DataManager.setVersoStartSupports(false)
                        }
                        controller?.setReadingLayout(ReadingLayout.HORIZONTAL)
                        DataManager.apply {
                            setSettingsEnabled(false)
                            setScrubberViewEnabled(false)
                            setFontOptionEnabled(false)
                            setLineSpaceEnabled(false)
                            setFontCharacterCaseEnabled(false)
                            setFontScaleEnabled(false)
                            setThemeEnabled(false)
                            findViewById<FeatureBar?>(R.id.featureBar)?.setSettingIconVisibility(
                                isSettingsEnabled
                            )
                        }
                    } else {
                        DataManager.setScrubberViewEnabled(false)
                        DataManager.setSettingsEnabled(
                            if (basketType == 10) viewModel.getReaderConfiguration().isSettingsEnabled else false
                        )
                        // A layout value of 1 selects horizontal paging. Any other value reads
                        // vertically and needs a vertical navigation controller.
                        controller.setReadingLayout(if (layout == 1) ReadingLayout.HORIZONTAL else ReadingLayout.VERTICAL)
                        controller.setPageLayout(if (layout == 1) PageLayout.SINGLE_PAGE_HORIZONTAL else PageLayout.SINGLE_PAGE_VERTICAL)
                        if (layout != 1) {
                            controller.setNavigationController(VerticalNavigationController(controller))
                        }
                        DataManager.setHasDoublePageSupports(false)
                        DataManager.setVersoStartSupports(false)
                    }

                    ReaderManager.trackEvent(
                        ReaderManager.EventName2.EPUB_OPEN_EVENT, AnalyticsEvents.buildParams(
                            book.id,
                            viewModel.getBook().title,
                            viewModel.getPageLayoutMode(),
                            if (layout == 1) "fixed" else "flowable",
                            currentPageIndex.toString(),
                            orientation = viewModel.getOrientationName()
                        )
                    )
                }

                is PXE -> {
                    DataManager.setScrubberViewEnabled(false)
                    DataManager.setSettingsEnabled(
                        if (basketType == 13 || basketType == 14) viewModel.getReaderConfiguration().isSettingsEnabled else false
                    )

                    controller?.setReadingLayout(ReadingLayout.VERTICAL)
                    controller?.setPageLayout(PageLayout.SINGLE_PAGE_VERTICAL)
                    controller?.setPageProgression(DataManager.isContinueScrollPage)
                    controller?.setNavigationController(VerticalNavigationController(controller))

                    ReaderManager.trackEvent(
                        ReaderManager.EventName2.PXE_OPEN_EVENT, AnalyticsEvents.buildParams(
                            book.id,
                            viewModel.getBook().title,
                            viewModel.getPageLayoutMode(),
                            if (layout == 1) "fixed" else "flowable",
                            currentPageIndex.toString(),
                            orientation = viewModel.getOrientationName()
                        )
                    )
                }

                is PDF -> {
                    DataManager.setScrubberViewEnabled(true)
                    controller?.setPageLayout(if (DataManager.isDoublePage) PageLayout.DOUBLE_PAGE_FIXED else PageLayout.SINGLE_PAGE_FIXED)
                    DataManager.isFitToPage
                    controller?.setReadingLayout(if (layout == 1) ReadingLayout.HORIZONTAL else ReadingLayout.VERTICAL)

                    // The PDF table of contents is read from the controller only while DataManager
                    // holds none, and is then cached there.
                    if (DataManager.bookToc == null) {
                        viewModel.loadTableOfContents(book, controller!!.getTOC())
                        DataManager.setPdfToc(controller.getTOC())
                    }
                    controller?.setPageProgression(DataManager.isContinueScrollPage)

                    ReaderManager.trackEvent(
                        ReaderManager.EventName2.PDF_OPEN_EVENT, AnalyticsEvents.buildParams(
                            book.id,
                            viewModel.getBook().title,
                            viewModel.getPageLayoutMode(),
                            if (layout == 1) "fixed" else "flowable",
                            currentPageIndex.toString(),
                            orientation = viewModel.getOrientationName()
                        )
                    )
                }

                is CiteBook -> {
                    DataManager.setScrubberViewEnabled(false)
                    controller?.setPageLayout(PageLayout.SINGLE_PAGE_FIXED)
                    controller?.setReadingLayout(if (layout == 1) ReadingLayout.HORIZONTAL else ReadingLayout.VERTICAL)
                    DataManager.setServerPath(book.serverPath)
                    // The interactive downloader is attached only for server paths that start with
                    // "http", which also matches "https".
                    if (DataManager.serverPath.isNotEmpty() && DataManager.serverPath.startsWith("http")) {
                        viewModel.setPageStateHolder(InteractiveDownloader(this, book.serverPath))
                    }
                    controller?.setPageProgression(DataManager.isContinueScrollPage)
                }
            }
            invalidateOptionsMenu()

            // A saved Epub page number is adjusted for the spread layout before it is stored as
            // the saved page index.
            if (book is Epub && lastPageNumber != -1) {
                viewModel.setSavedPageIndex(
                    adjustOffsetForSpread(
                        currentPageIndex,
                        lastPageNumber,
                        controller!!,
                        book
                    )
                )
            }
            var index = currentPageIndex
            when (book) {
                is Epub -> {
                    val customData = book.customData
                    // A book is treated as right-hand start only when versoStart is exactly 0.
                    // Missing custom data counts as not RHS.
                    val isRHS = customData is BookCustomData && customData.versoStart == 0
                    // On first open the start index comes from the verso side and spread mode.
                    // Otherwise, an open sidebar in double spread moves one page ahead.
                    @Suppress("deprecation") index =
                        if (isFirstOpen) computeStartIndex(
                            index,
                            isRHS,
                            viewModel.isDoublePageSpread(),
                            !viewModel.getCustomViewHandler().isHighlightEnabled2()
                        )
                        else if (viewModel.isSidebarOpen2()) if (viewModel.isDoublePageSpread()) currentPageIndex + 1 else currentPageIndex
                        else currentPageIndex
                    // The reset happens after index is taken, so index can still be -1 here. The
                    // clamp below brings it to 0.
                    if (currentPageIndex == -1) {
                        currentPageIndex = 0 }
                }

                is PXE -> {
                }

                is PDF -> {
                    // On the first PDF open in single-page mode, index moves forward by one when
                    // the sidebar is open and index is nonzero, or when it is closed and index is
                    // even. For example, 4 becomes 5.
                    if (isFirstOpen && !viewModel.isDoublePageSpread() &&
                        (if (viewModel.isSidebarOpen2()) index != 0 else index % 2 == 0)
                    ) {
                        index += 1 }
                }
            }

            // Only negative indexes are raised to 0 for every type. The upper clamp applies only
            // to Epub. For example, 10 pages and index 12 gives 9.
            if (index < 0) {
                index = 0
            } else if (index >= book.pages.size && book is Epub) {
                index = book.pages.size - 1
            }
            var openFlag = false
            var page = controller!!.getPage(index)
            var pageLocation =
                PageLocation(page, ScrollLocation(0f))

            val history = viewModel.getBookHistory(
                DataManager.productId, DataManager.courseId
            )
            val chapterUrl = history?.getChapterUrl()
            // A stored chapter URL replaces the index computed above. The page and location are
            // then rebuilt per book type from that index.
            if (history != null && chapterUrl != null) {
                index = CiteBookUtils.getPageIndexForId(
                    chapterUrl, viewModel.getBook(), viewModel.isDoublePageSpread()
                )
                when (book) {
                    is PXE -> {
                        page = controller.getPage(index)
                        // The stored position is passed on as an xPathId only when last-location
                        // restore is enabled. Otherwise the page opens at its top.
                        page.xPathId =
                            if (DataManager.enableUserLastLocation) history.yPosition else null
                        pageLocation =
                            PageLocation(page, ScrollLocation(0f))
                    }

                    is CiteBook -> {
                        // A CITE location is a bare Page that carries only its number and optional
                        // xPathId, not a page taken from the controller.
                        page = Page()
                        page.pageNumber = index
                        page.xPathId =
                            if (DataManager.enableUserLastLocation) history.yPosition else null
                        pageLocation =
                            PageLocation(page, ScrollLocation(0f))
                    }
                    is PDF -> {
                        page = controller.getPage(index)
                        pageLocation =
                            PageLocation(page, ScrollLocation(0f))
                    }

                    is Epub -> {
                        val yPos = history.yPosition
                        // Only a digits-only yPosition becomes a scroll offset. "120" gives 120f,
                        // while "12.5", "-3", an empty string or null all give 0f.
                        val scrollValue =
                            if (yPos != null && yPos.isNotEmpty() && TextUtils.isDigitsOnly(yPos)) {
                                yPos.toFloat()
                            } else 0f
                        page = controller.getPage(index)
                        pageLocation =
                            PageLocation(page, ScrollLocation(scrollValue))
                    }
                }
            }
            // Assessment, glossary and similar CITE pages open without a start location
            // and are navigated to once the controller is set.
            if (basketType == 12 && (index >= 0 && index < (book as CiteBook).getCiteBookList()
                    .size) && (((book as CiteBook).getCiteBookList()[index] as CITBookPage).pageType
                    .equals("cite-assessment", true) || (book as CiteBook).getCiteBookList()[index].pageType
                    .equals("tdx-assessment", true) || (book as CiteBook).getCiteBookList()[index].pageType
                    .equals("learningtemplate", true) || (book as CiteBook).getCiteBookList()[index].pageType
                    .equals("footnotes", true) || (book as CiteBook).getCiteBookList()[index].pageType
                    .equals("glossary", true) || (book as CiteBook).getCiteBookList()[index].pageType
                    .equals("puf-assessment", true) || (book as CiteBook).getCiteBookList()[index].pageType
                    .equals("fpo-assessment", true) || isGlossaryOrFootnotes((book as CiteBook).getCiteBookList()[index].title)
                )
            ) {
                openFlag = true
            }
            controller.setAlternateTheme(CiteBookUtils.getThemeName())
            // A null location opens the book at its default page. Those pages are reached through
            // navigateToPage further down.
            val webView = controller.openBook(
                if (openFlag) null else pageLocation,
                DataManager.isFitToPage
            )
            if (webView != null) {
                // -1 is MATCH_PARENT, so the reader fills the holder in both dimensions.
                webView.layoutParams =
                    FrameLayout.LayoutParams(-1, -1)
                // Clearing the holder first keeps a single reader view in it when a book is loaded
                // again.
                findViewById<FrameLayout>(R.id.frameHolder).removeAllViews()
                findViewById<FrameLayout>(R.id.frameHolder).addView(webView)
                controller.showHighlight(DataManager.showHighlight)
                controller.showHotspot(DataManager.showHotspot)
                // Non-Epub books reapply single or double fixed layout from DataManager after
                // opening. Epub keeps the layout chosen above.
                if (book !is Epub) {
                    controller.setPageLayout(
                        if (DataManager.isDoublePage) PageLayout.DOUBLE_PAGE_FIXED
                        else PageLayout.SINGLE_PAGE_FIXED
                    )
                }
                controller.setHotspotHandler(viewModel)
                controller.setCiteParseHandler(viewModel)

                // The highlight handler is registered only when the configuration enables
                // highlighting.
                if (viewModel.getReaderConfiguration().isHighlightEnabled) {
                    controller.setHighlightEnabled(true)
                    controller.setHighlightHandler(viewModel)
                }

                controller.setSocialPostHandler(viewModel)
                controller.setCiteActionHandler(MediaEventTracker())
                controller.setPrintPageHandler(viewModel)
                controller.setPageHandler(viewModel)
                controller.setHighlightCrossRefLinkEnabled(viewModel.getReaderConfiguration().isHighlightCrossRefEnabled)
                controller.setHighlightHintEnabled(viewModel.getReaderConfiguration().isHighlightHintEnabled)
                controller.setQuickViewHandler(viewModel)
                controller.setAssessmentHandler(viewModel)
                controller.setInteractiveHandler(viewModel)
            }
            // The controller must be stored before navigateToPage and before every later use of
            // viewModel.bookController.
            viewModel.setBookController(controller)
            // A book opened without a location is moved to its page only after the controller is
            // stored on the view model.
            if (webView != null && openFlag) {
                controller.navigateToPage(pageLocation)
            }
            updatePdfPageControls(book)
            if (basketType != 12) {
                viewModel.bookController.setReaderViewListener(viewModel)
            }
            viewModel.updateBookmarkState()

            // Sync info is fetched on the io scheduler and delivered on the main thread. The
            // subscription is not kept.
            viewModel.getBookSyncInfoByProduct(DataManager.productId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { pageSnapshotCursor1 -> onListChanged(this, pageSnapshotCursor1) }
            var pageIndex = index
            val pageCount: Int
            // In double-page spread, indexes 0 and 1 both start the scrubber at 0. This applies
            // only to Epub and PDF, and other book types keep index.
            if (viewModel.isDoublePageSpread() && (if (book is Epub) pageIndex <= 1 else book is PDF && pageIndex <= 1)) {
                pageIndex = 0
            }
            pageCount = if (book is Epub) {
                if (isHighlightEnabled2()) {
                    // With highlight mode on, the last spread's extra pages are not counted. For
                    // example, 100 pages with a layout of 2 pages per spread gives a count of 99.
                    controller.getPageCount() - (controller.getPageLayout().getPageCount() - 1)
                } else {
                    controller.getPageCount()
                }
            } else {
                controller.getPageCount()
            }

            // Page progress is pushed here only when the scrubber is off, and never for PDF.
            if (!DataManager.isScrubberViewEnabled && book !is PDF) {
                viewModel.updatePageProgress(pageIndex, pageCount, true)
            }

            if (viewModel.isBookControllerSet) {
                featureBarController = viewModel.buildPageStates()
                // Tablets always use a vertical scrubber. Phones use a horizontal one only in
                // highlight mode.
                val orientation = if (isTablet()) ScrubberView.Orientation.VERTICAL
                else (if (isHighlightEnabled2()) ScrubberView.Orientation.HORIZONTAL
                else ScrubberView.Orientation.VERTICAL)
                findViewById<FeatureBar>(R.id.featureBar).initScrubber(
                    orientation, pageIndex,
                    featureBarController!!
                )
                // A selected bar resets the scrubber position to -1 before the current page index
                // is applied.
                if (selectedBarIndex != -1) findViewById<FeatureBar>(R.id.featureBar)
                    .setScrubberPosition(-1,  false)
                findViewById<FeatureBar>(R.id.featureBar).setScrubberIndex(
                    viewModel.bookController.getCurrentPageIndex()
                )
                findViewById<FeatureBar>(R.id.featureBar).setScrubberLabels(
                    viewModel.getPageLabelList()
                )
                findViewById<FeatureBar>(R.id.featureBar).setScrubberListener(viewModel)
            }
            if (DataManager.isResourceViewEnabled) {
                this.onUnusedStateChanged(
                    viewModel.isPageBookmarked(
                        viewModel.bookController.currentPageIndex
                    )
                )
            }
            // The scroll is posted rather than run inline, so it happens after loadBook returns
            // and the book view has been added.
            if (savedScrollPosition >= 0) Handler().post {
                scrollToSavedPosition(
                    this@VegaReaderActivity
                )
            }

            if (book is PXE) {
                viewModel.updatePageTitle(
                    viewModel.bookController.getPage(
                        viewModel.bookController.getCurrentPageIndex()
                    )
                )
            }

            // The cursor follows the controller's current page, which may differ from the computed
            // index.
            viewModel.setPageCursor(viewModel.bookController.currentPageIndex)
        } catch (e: Exception) {
            e.printStackTrace()
            e.message?.let { ReaderManager.reportError(it) }
        }
    }
}
