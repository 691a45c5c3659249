package com.melvivik.vegareader.view

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import analytics3.AnalyticsEvents
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView
import app.annotation2.BookReaderUtils
import app.reader2.ReaderViewModel

class VegaReaderActivity :
    BaseReaderActivity(),
    ReaderCallbacks,
    AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler
{
    private var lastPageNumber: Int = -1
    private lateinit var vegaReaderViewModel: ReaderViewModel
    private val handler2 = Handler(Looper.getMainLooper())
    private var lastPageIndex: Int = -1
    private var anchorIndex: Int = -1

    internal interface Callback2 {
        fun onFinished()
    }

    /**
     * Adds a blank page to the front of the epub when verso start is enabled and the book data
     * has no verso start; resets the view model flag again when verso start is disabled.
     *
     * @param isVersoStartEnabled whether the verso start feature is enabled
     */
    private fun updateVersoStart(isVersoStartEnabled: Boolean, data: BookCustomData?, epub: Epub) {
        // Verso-start work runs only when book data exists and the feature is on. The disabled
        // path below only resets the flag while the sidebar is open.
        if (data != null && isVersoStartEnabled) {
            if (!vegaReaderViewModel.isSidebarOpen2) {
                // A blank page goes in front only when the book data has no verso start (0).
                // Otherwise the method still returns without changing anything.
                if (data.versoStart == 0) {
                    // Add a blank page to the front of the list
                    val page = Page()
                    // The inserted page has an empty uri, so later uri lookups cannot match it.
                    // Every existing page moves up by one index.
                    page.uri = ""
                    epub.addPage(0, page)
                    vegaReaderViewModel.setFirstPageSingle(true)
                    DataManager.setVersoStartSupports(true)
                }
                // This return keeps the reset branch below from running while verso start is
                // enabled.
                return
            }
        }
        // The flag is cleared only when the feature is off and the sidebar is open. With the
        // sidebar closed it stays as it was.
        if (!isVersoStartEnabled && vegaReaderViewModel.isSidebarOpen2) {
            vegaReaderViewModel.setFirstPageSingle(false)
        }
    }

    private fun goToPage(
        nextPageTitle: String?,
        pageNumber: String?,
        segmentIndex: Int
    ) {
        // If the nextPageTitle is not null, set the next page title text; otherwise, set it to an
        // empty string
        val nextPageTexView = findViewById<TextView>(R.id.nextPageTitle)
        nextPageTexView.setText(nextPageTitle ?: "")

        var isPageNumberValid = false
        var showError = false
        var showNearestPageDialog = false
        var probablePageNumber: String? = null
        var targetIndex = 0

        // Each book type resolves the typed page number against printPageChildren in its own way.
        // If there are no print page children, control falls through to the segmentIndex branch.
        if (DataManager.bookType == 12 && !vegaReaderViewModel.printPageChildren.isNullOrEmpty()) {

            if (!pageNumber.isNullOrEmpty()) {

                // The result triple holds the matched child, whether it is only the nearest match,
                // and whether to jump to the last page instead.
                val result = BookReaderUtils.searchPageChildren(
                    pageNumber,
                    vegaReaderViewModel.printPageChildren!!
                )

                val pageChildren = result.first
                val nearestChild = result.second
                val loadLastPage = result.third

                //  show goto nearest dialog if the page number is not in map
                showNearestPageDialog = nearestChild
                // The comparison is case-sensitive. A nearest-match result therefore counts as
                // invalid, and no page number is sent to analytics.
                isPageNumberValid = pageNumber.equals(
                    pageChildren?.pageNo,
                    ignoreCase = false
                )
                if (!isPageNumberValid) {
                    // If nearest child is found, remove actual page number from analytics event
                    probablePageNumber = null
                } else {
                    probablePageNumber = pageNumber
                }

                val cITBookPageList: List<CITBookPage> =
                    (vegaReaderViewModel.book as CiteBook).citeBookList

                var page: CITBookPage? = null
                // Lookup is by page id first, then by exact uri. If loadLastPage is set, the last
                // page is used without any lookup.
                if (!loadLastPage) {
                    page = cITBookPageList.stream()
                        .filter { o ->
                            o.id != null &&
                                    o.id == pageChildren?.pageId
                        }
                        .findFirst().orElse(null)
                    if (page == null) {
                        page = cITBookPageList.stream()
                            .filter { o ->
                                o.uri != null &&
                                        o.uri == pageChildren?.pageUri
                            }
                            .findFirst().orElse(null)
                    }
                } else {
                    page = cITBookPageList.lastOrNull()
                }
                if (page == null) {
                    showError = true
                } else {
                    // Posting defers navigation to a later main-loop pass, after this method has
                    // finished updating the views.
                    handler2.post(
                        Runnable {
                            restorePageNavigation(
                                this@VegaReaderActivity, cITBookPageList,
                                loadLastPage, page, pageChildren
                            )
                        }
                    )
                }
            } else {
                isPageNumberValid = false
                showError = true
                probablePageNumber = null
            }
        } else if ((DataManager.bookType == 13
                    || DataManager.bookType == 14)
            && !vegaReaderViewModel.printPageChildren.isNullOrEmpty()
        ) {
            // if we have a page number to navigate to
            if (!pageNumber.isNullOrEmpty()) {
                val epubPageList = vegaReaderViewModel.bookController.pages
                val result = BookReaderUtils.searchPageChildren(
                    pageNumber,
                    vegaReaderViewModel.printPageChildren!!
                )

                val pageChildren = result.first
                val nearestChild = result.second
                val loadLastPage = result.third

                //  show goto nearest dialog if the page number is not in map
                showNearestPageDialog = nearestChild
                isPageNumberValid = pageNumber.equals(
                    pageChildren?.pageNo, ignoreCase = false
                )

                if (!isPageNumberValid) {
                    // If nearest child is found, remove actual page number from analytics event
                    probablePageNumber = null
                } else {
                    probablePageNumber = pageNumber
                }

                var epubPage: Page? = null
                if (!loadLastPage) {
                    // Lookup is by id first. The fallback matches the first page whose uri ends
                    // with pageUri, so a shorter relative uri can still match.
                    epubPage = epubPageList.stream()
                        .filter { o: Page -> o.id == pageChildren?.pageId }
                        .findFirst().orElse(null)
                    if (epubPage == null && !TextUtils.isEmpty(pageChildren?.pageUri)) {
                        epubPage = epubPageList.stream()
                            .filter { o: Page ->
                                o.uri.endsWith(pageChildren?.pageUri!!)
                            }
                            .findFirst().orElse(null)
                    }
                } else {
                    epubPage = epubPageList.lastOrNull()
                }
                if (epubPage == null) {
                    showError = true
                } else {
                    // targetIndex is set only in this branch. It feeds the direction calculation
                    // below.
                    targetIndex = epubPage.pageNumber
                    // The print page urn is copied onto the page before navigating.
                    epubPage.pageNumberUrn = pageChildren?.pageNumberUrn
                    vegaReaderViewModel.navigateToPageLocation(targetIndex, PageLocation(epubPage))
                }
            } else {
                isPageNumberValid = false
                showError = true
                probablePageNumber = null
            }
        } else if (DataManager.bookType == 11
            && !vegaReaderViewModel.printPageChildren.isNullOrEmpty()
        ) {
            if (!pageNumber.isNullOrEmpty()) {
                val toc: BookToc? = DataManager.bookToc
                val chapters = toc?.slates
                val result = BookReaderUtils.searchPageChildren(
                    pageNumber,
                    vegaReaderViewModel.printPageChildren!!
                )

                val pageChildren = result.first
                val nearestChild = result.second
                val loadLastPage = result.third

                //  show goto nearest dialog if the page number is not in map
                showNearestPageDialog = nearestChild
                isPageNumberValid = pageNumber.equals(
                    pageChildren?.pageNo, ignoreCase = false
                )
                if (!isPageNumberValid) {
                    // If nearest child is found, remove actual page number from analytics event
                    probablePageNumber = null
                } else {
                    probablePageNumber = pageNumber
                }
                var chapterIndex = -1

                if (!loadLastPage) {
                    // Chapters from the TOC slates are matched by id. Without slates, the page
                    // label list is searched case-insensitively, unlike the case-sensitive
                    // validity check above.
                    if (!chapters.isNullOrEmpty()) {
                        for (i in chapters.indices) {
                            val chapter = chapters[i]
                            if (chapter.id == pageChildren?.pageId) {
                                chapterIndex = i
                                break
                            }
                        }
                    } else {
                        val pageLabelList = vegaReaderViewModel.pageLabelList
                        if (!pageLabelList.isNullOrEmpty()) {
                            for (i in pageLabelList.indices) {
                                if (pageLabelList[i].equals(
                                        pageChildren?.pageNo,
                                        ignoreCase = true
                                    )
                                ) {
                                    chapterIndex = i
                                    break
                                }
                            }
                        }
                    }
                } else {
                    if (!chapters.isNullOrEmpty()) {
                        chapterIndex = chapters.lastIndex
                    } else {
                        val pageLabelList = vegaReaderViewModel.pageLabelList
                        if (!pageLabelList.isNullOrEmpty()) {
                            chapterIndex = pageLabelList.lastIndex
                        }
                    }
                }
                // The index of the chapter or label is used directly as the page index in
                // bookController. -1 means neither list gave a match.
                if (chapterIndex != -1) {
                    val epubPage = vegaReaderViewModel.bookController.getPage(chapterIndex)
                    vegaReaderViewModel.navigateToPageLocation(chapterIndex, PageLocation(epubPage))
                } else {
                    showError = true
                }
            } else {
                isPageNumberValid = false
                showError = true
                probablePageNumber = null
            }
        } else if (segmentIndex != -1) {
            val epubPage: Page? = vegaReaderViewModel.bookController.getPage(segmentIndex)
            probablePageNumber = segmentIndex.toString()
            vegaReaderViewModel.navigateToPageLocation(segmentIndex, PageLocation(epubPage))
            isPageNumberValid = true
        } else {
            // With no usable input, no navigation or error occurs, but the scrubber and direction
            // are still updated below.
            isPageNumberValid = false
            probablePageNumber = null
        }

        // Show goto error
        if (showError) {
            showGotoError()
        } else {
            // Update the Feature Bar scrubber position
            val fb = findViewById<FeatureBar>(R.id.featureBar)
            // The second argument tells the scrubber whether the history flag is showing.
            fb.setScrubberPosition(
                vegaReaderViewModel.bookController.currentPageIndex,
                (findViewById<LinearLayout>(R.id.historyFlag).getVisibility()
                        == View.VISIBLE)
            )

            // Track analytics
            if (isPageNumberValid && !probablePageNumber.isNullOrEmpty()) {
                AnalyticsEvents.trackNavigationEvent(
                    AnalyticsEvents.PreviousNextAction.ENTER_PAGE_NUMBER,
                    probablePageNumber,
                    AnalyticsEvents.NavigationEventName.NAVIGATION
                )
            }

            val currentIndex = vegaReaderViewModel.bookController.currentPageIndex
            // 0 means the target is the current page, 1 means the current page is after the
            // target, and -1 means it is before. For example, current 10 and target 4 give 1.
            val direction = when{
                currentIndex == targetIndex -> 0
                currentIndex > targetIndex -> 1
                else -> -1
            }
            vegaReaderViewModel.pageDirectionFlag.set(direction)

            // The nearest-page notice appears only after a navigation that did not fail.
            if (showNearestPageDialog) {
                showGotoNearestPageDialog()
            }
        }
    }

    private fun showGotoNearestPageDialog() {
        val builder = AlertDialog.Builder(
            this,
            R.style.Theme_AppCompat_Light_Dialog
        )

        // Initialize and create the dialog object from the builder
        builder.create()

        // The dialog uses the activity title. The OK button routes to onDialogDismiss.
        builder.setTitle(title)
        builder.setMessage(this.getResources().getString(R.string.vr_goto_nearest_page_msg))

        builder.setPositiveButton(getText(R.string.dialog_ok),
            DialogInterface.OnClickListener { di: DialogInterface?, i1: Int ->
                this.onDialogDismiss(
                    di,
                    i1
                )
            })

        builder.show()
    }

    private fun updateLayout(isSidebarOpen: Boolean, delayToolbarRemoval: Boolean) {
        resizeToolLayouts(isSidebarOpen)

        // Widths are summed in dp and converted to pixels below. The feature bar adds 60 dp, a
        // visible scrubber another 60 dp, and a visible tool layout 100 dp with the sidebar open
        // or 350 dp with it closed. For example, all visible with the sidebar closed gives 60 + 60
        // + 350 = 470 dp, which is 940 px at density 2.0.
        val baseWidth = (if (isViewVisible(
                findViewById<FeatureBar>(R.id.featureBar)
            )
        ) 60 else 0).toFloat()

        var additionalWidth = 0f
        additionalWidth += baseWidth

        val scrubber = findViewById<FeatureBar?>(R.id.featureBar)
        val scrubberContainer =
            scrubber?.findCachedView(R.id.scrubberContainer) as RelativeLayout?
        if (scrubberContainer != null &&
            isViewVisible(scrubberContainer)
        ) {
            // scrubber width
            additionalWidth += 60f
        }

        val toolLayoutContainer =
            findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)
        if (toolLayoutContainer != null &&
            isViewVisible(toolLayoutContainer)
        ) {
            if (isSidebarOpen) {
                additionalWidth += 100f
            } else {
                additionalWidth += 350f
            }
        }
        // The computed width becomes the buffer container width. Its height always matches the
        // parent.
        val parentLayoutParams = RelativeLayout.LayoutParams(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                additionalWidth.toFloat(),
                getResources().getDisplayMetrics()
            ).toInt(),
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        val frameLayoutCompat = findViewById<FrameLayout?>(R.id.readerViewBufferContainer)
        if (frameLayoutCompat != null) {
            frameLayoutCompat.setLayoutParams(parentLayoutParams)
        }

        // reset the font scale to correct value
        val bookType = DataManager.bookType
        // Only book type 11 re-applies line spacing and font scale after the resize, keeping the
        // current page index. The isBookControllerSet check keeps bookController from being
        // touched before it is set.
        if (bookType == 11
            && vegaReaderViewModel.isBookControllerSet
        ) {
            vegaReaderViewModel.setLineSpacing(DataManager.fontScale)
            vegaReaderViewModel.bookController.retainFontScale(
                DataManager.fontScale,
                vegaReaderViewModel.bookController.currentPageIndex
            )
        }

        // Highlight markers are redrawn only when toolbar removal is delayed.
        if (delayToolbarRemoval) {
            vegaReaderViewModel.refreshHighlightMarkers2()
        }

        val isFlowablePrint = DataManager.bookType == 13
        // Refresh the page breaks in the current page for flowable-print books
        if (this.isTablet && isFlowablePrint) {
            if (vegaReaderViewModel.printPageChildren != null && vegaReaderViewModel.isBookControllerSet) {
                vegaReaderViewModel.bookController.refreshPageBreaksInCurrentPage()
            }
        }

        // Book types 13 and 14 reload the current page so it picks up the new width.
        if (isFlowablePrint || (DataManager.bookType
                    == 14)
        ) {
            if (vegaReaderViewModel.isBookControllerSet) {
                vegaReaderViewModel.bookController.reloadCurrentPage()
            }
        }
    }

    companion object {
        val tag: String = VegaReaderActivity::class.java.simpleName
    }
}
