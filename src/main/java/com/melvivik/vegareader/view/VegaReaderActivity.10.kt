package com.melvivik.vegareader.view

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.vegareader.model.NavigationData
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.db.entities.Annotations
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView
import app.annotation2.AppConfig
import app.annotation2.CiteBookUtils
import app.reader2.ReaderViewModel

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener,
    VegaAudioPlayerView.AudioPlayerInterface {

    private lateinit var vegaReaderViewModel: ReaderViewModel
    private var bookmarkView: View? = null
    private var glossaryQuery: String = ""

    interface ActionListener {
        fun onAction()
    }

    private fun handleIntent(intent: Intent?) {
        if (vegaReaderViewModel.isBookSet()) {
            val isFindInCGView = intent?.getBooleanExtra("flashcard_nav_from_study_deck", false) ?: false
            when (vegaReaderViewModel.book) {
                is Epub -> {
                    val pageId = intent?.extras?.getString("page_number")
                    if (pageId != null) {
                        val isFromTOC = intent.extras?.getBoolean("is_from_toc", false)
                        if (isFromTOC == true && android.util.Patterns.WEB_URL.matcher(pageId).matches()) {
                            openWebLink(pageId, "text/html")
                        } else {
                            var pageNumber = if (isFromTOC == null) {
                                // A digit "page_number" is 1-based and is turned into a 0-based
                                // index here, so "5" becomes 4.
                                Integer.parseInt(pageId) - 1
                            } else if (isFromTOC) {
                                val previousPageNumber = Integer.parseInt(pageId)
                                previousPageNumber
                            } else {
                                // A value that is not all digits is a page id, and it is resolved
                                // against the book's pages.
                                if (!TextUtils.isDigitsOnly(pageId)) {
                                    CiteBookUtils.indexOfPageId(pageId, vegaReaderViewModel.book.pages)
                                } else {
                                    Integer.parseInt(pageId) - 1
                                }
                            }
                            // In a double-page spread with the second sidebar open, the target
                            // index is moved one page forward.
                            if (vegaReaderViewModel.isDoublePageSpread()) {
                                if (vegaReaderViewModel.isSidebarOpen2) {
                                    pageNumber += 1
                                }
                            }

                            val page = vegaReaderViewModel.bookController.getPage(pageNumber)

                            // A location from "nav_data" takes precedence, and the start of the
                            // page is the fallback.
                            val pageLocation = intent.getParcelableExtra<NavigationData>("nav_data")?.let { NavigationData.getPageLocation(it) }

                            intent.getStringExtra(AppConfig.glossaryIdKey)?.let {
                                glossaryQuery = it
                            }

                            vegaReaderViewModel.navigateToPageLocation(pageNumber, pageLocation ?: PageLocation(page))
                        }
                    }
                }
                is PDF -> {
                    // Integer.parseInt throws NumberFormatException on a non-numeric value.
                    // TextUtils.isDigitsOnly("") is true, so an empty value also reaches parseInt.
                    // When it throws, the stack trace is printed and no navigation happens.
                    try {
                        val pageNumber = intent?.extras?.getString("page_number")
                        if (pageNumber != null) {
                            // For collection books a digit value is used without the 1-based
                            // adjustment, and a label is resolved through findPageTocIndex.
                            var pageIndex = if (vegaReaderViewModel.bookData.isCollectionType()) {
                                // If the page number is a digit (not a page label), parse it as int, otherwise use findPageTocIndex.
                                if (TextUtils.isDigitsOnly(pageNumber)) {
                                    Integer.parseInt(pageNumber)
                                } else {
                                    vegaReaderViewModel.findPageTocIndex(pageNumber)
                                }
                            } else {
                                val isFromTOC = intent?.extras?.getBoolean("is_from_toc", false)
                                if (isFromTOC == true) {
                                    // When the book TOC is loaded, the value is read as a page
                                    // label. Otherwise it is read as a raw index.
                                    if (DataManager.bookToc != null) {
                                        CiteBookUtils.findPageLabelIndex(pageNumber, vegaReaderViewModel.bookController.pageLabelList)
                                    } else {
                                        Integer.parseInt(pageNumber)
                                    }
                                } else {
                                    // Outside the TOC, the number is 1-based.
                                    Integer.parseInt(pageNumber) - 1
                                }
                            }

                            if (vegaReaderViewModel.book is Epub) {
                                if (vegaReaderViewModel.isDoublePageSpread()) {
                                    if (vegaReaderViewModel.isSidebarOpen2) {
                                        pageIndex += 1
                                    }
                                }
                            }

                            val page = vegaReaderViewModel.bookController.getPage(pageIndex)

                            val pageLocation = intent.getParcelableExtra<NavigationData>("nav_data")
                                ?.let { NavigationData.getPageLocation(it) }

                            intent.getStringExtra(AppConfig.glossaryIdKey)?.let {
                                glossaryQuery = it
                            }

                            // The scrubber is set from the current index, before navigation, so it
                            // still shows the page being left.
                            findViewById<FeatureBar>(R.id.featureBar).setScrubberPosition(vegaReaderViewModel.bookController.currentPageIndex, true)

                            // Positive means the target is before the current page, so a move
                            // back. For example, current 10 and target 4 gives 1, and target 15
                            // gives -1.
                            val scrollDirection = if (vegaReaderViewModel.bookController.currentPageIndex != pageIndex) {
                                if (vegaReaderViewModel.bookController.currentPageIndex > pageIndex) 1 else -1
                            } else {
                                0
                            }

                            vegaReaderViewModel.scrollDirection.set(scrollDirection)

                            vegaReaderViewModel.navigateToPageLocation(pageIndex, pageLocation ?: PageLocation(page))
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                is CiteBook -> {
                    // "page_number" takes precedence, and "PageUrn" is used only when it is
                    // absent.
                    var pageId = intent?.extras?.getString("page_number") ?: intent?.extras?.getString("PageUrn")
                    val annotationId = intent?.extras?.getString("Highlight_Id")
                    val flashcardId = intent?.extras?.getString("Flashcard_Id")
                    var annotation: Annotations? = null
                    // The flashcard annotation is looked up only for study-deck navigation with a
                    // non-empty id.
                    if (isFindInCGView && !flashcardId.isNullOrEmpty()) {
                        annotation = vegaReaderViewModel.getAnnotationById(flashcardId)
                    }
                    var pageNumber = -1
                    if (pageId != null) {
                        val pages: List<CITBookPage>? = CiteBookUtils.getCitePages(vegaReaderViewModel.book.id)
                        if (pageId.isNotEmpty() && pages != null) {
                            // The value can match either the urn or the id, ignoring case, and the
                            // first match wins. If nothing matches, pageNumber stays -1 and no
                            // navigation happens.
                            for (page in pages.indices) {
                                if (pageId.equals(pages[page].urn, ignoreCase = true)
                                    || pageId.equals(pages[page].id, ignoreCase = true)) {
                                    pageNumber = page
                                    break
                                }
                            }
                        }
                        if (pageNumber >= 0) {
                            val pageObj = Page()
                            pageObj.pageNumber = pageNumber
                            pageObj.flashcardInfo = annotation?.let { Annotations.toHighlight(it) }
                            // Navigation starts at the top of the page.
                            val location = PageLocation(pageObj, com.melvivik.android.gutenberg.model.ScrollLocation(0.0f))
                            location.selectedHighlightId = annotationId  // Set the highlight ID
                            intent?.getStringExtra(AppConfig.glossaryIdKey)?.let {
                                glossaryQuery = it
                                vegaReaderViewModel.lastSearchQuery = glossaryQuery
                                vegaReaderViewModel.noteState?.showGlossaryItem(glossaryQuery)
                            }
                            vegaReaderViewModel.navigateToPageLocation(pageNumber, location)
                        }
                    }
                }
                is PXE -> {
                    val pageNumber = intent?.extras?.getString("page_number")
                    val pageId = intent?.extras?.getString("page_id")
                    val page = Page()
                    // TextUtils.isEmpty covers both null and "", so the page id is set only when
                    // it has content.
                    if (!TextUtils.isEmpty(pageId)) {
                        page.id = pageId
                    }
                    if (pageNumber != null) {
                        // The fragment is dropped before lookup, so "ch1.xhtml#s2" becomes
                        // "ch1.xhtml". A value with no '#' is kept whole.
                        page.uri = pageNumber.split("#")[0]
                    }

                    val pageIndex = vegaReaderViewModel.bookController.getPageIndex(page)
                    val selectedPage = vegaReaderViewModel.bookController.getPage(pageIndex)
                    vegaReaderViewModel.selectedPage = selectedPage
                    if (isFindInCGView) {
                        intent?.extras?.getString("xpath_value")?.let {
                            selectedPage.navXPathValue = it
                        }
                    }

                    val pageLocation = intent?.getParcelableExtra<NavigationData>("nav_data")?.let {
                        NavigationData.getPageLocation(it)
                    }

                    vegaReaderViewModel.navigateToPageLocation(pageIndex, pageLocation ?: PageLocation(selectedPage))

                    // The glossary scroll is requested after navigation has been issued.
                    intent?.getStringExtra(AppConfig.glossaryIdKey)?.let {
                        glossaryQuery = it
                        vegaReaderViewModel.bookController.scrollToGlossaryItem(glossaryQuery)
                    }

                    // Vega book scroll position
                    vegaReaderViewModel.bookController.setScrollY(intent?.extras?.getString("SCROLLY"))
                }
            }
        }
    }

    private fun applyTheme(readingPrefTheme: Int) {
        // 2 is the sepia theme, 3 the black theme
        val reflowContentBackgroundColor = ContextCompat.getColor(
            this,
            when (readingPrefTheme) {
                2 -> {
                    // The sepia colour depends on DataManager.bookType.
                    if (DataManager.bookType == 12) {
                        R.color.cite_reading_preferences_sepia_color
                    } else {
                        R.color.color_sepia_theme
                    }
                }
                3 -> R.color.black
                else -> R.color.cite_reading_preferences_white_color
            }
        )

        // The black theme paints the parent with a literal black, while the other themes use the
        // resolved colour.
        if (readingPrefTheme == 3) {
            findViewById<CoordinatorLayout>(R.id.vegaParentLayout).setBackgroundColor(
                Color.parseColor("#000000")
            )
        } else {
            findViewById<CoordinatorLayout>(R.id.vegaParentLayout).setBackgroundColor(
                reflowContentBackgroundColor
            )
        }

        findViewById<View>(R.id.bottom_navigation).setBackgroundColor(reflowContentBackgroundColor)

        // The listener is attached again on every theme change. Nothing is attached while
        // bookmarkView is null.
        bookmarkView?.setOnClickListener {
            onBookmarkClicked(this, it)
        }

        // The extra reader theming runs on tablets only.
        if (isTablet()) {
            applyReaderTheme(readingPrefTheme)
        }
    }

    companion object {
        val TAG: String = VegaReaderActivity::class.java.simpleName

        /**
         * A null loading state is ignored. The visibility change is posted to the UI thread
         * because this can be called from other threads.
         */
        private fun onLoadingChanged(activity: VegaReaderActivity, isLoading: Boolean?) {
            if (isLoading != null) {
                activity.runOnUiThread {
                    updateVisibility(activity, isLoading)
                }
            }
        }

        /**
         * The progress bar's parent is cast to View. progressBarColor must be a string that
         * Color.parseColor accepts, or parseColor throws IllegalArgumentException.
         */
        private fun applyProgressColor(activity: VegaReaderActivity, showProgressBar: Boolean, progressBarColor: String) {
            activity.findViewById<ProgressBar>(R.id.progressBar).parent.let {
                if (showProgressBar) {
                    (it as View).setBackgroundColor(Color.parseColor(progressBarColor))
                } else {
                    (it as View).setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent))
                }
            }
            // INVISIBLE rather than GONE, so the hidden bar still keeps its layout space.
            activity.findViewById<ProgressBar>(R.id.progressBar).visibility = if (showProgressBar) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }
}
