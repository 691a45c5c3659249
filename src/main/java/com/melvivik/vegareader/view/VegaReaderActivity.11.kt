package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.view.PageLayout
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.belvivio.view.StudyFragment
import app.annotation2.AppConfig
import app.annotation2.CiteBookUtils
import app.config.SyncConfigurator
import app.reader2.ReaderViewModel
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks,
        AudioFragmentListener, VegaAudioPlayerView.TrackSelectionHandler {

    companion object {
        val tag: String = VegaReaderActivity::class.java.simpleName
    }

    interface Callback2 {
        fun onFinished()
    }

    private lateinit var vegaReaderViewModel: ReaderViewModel
    private var dialog: AlertDialog? = null
    private var bookmarkView: View? = null
    private var coachMarkNextClicked = false
    private var lastPageIndex = -1
    private var glossaryQuery = ""
    private var annotationsProvider: ReaderViewModel.BookmarkData? = null
    private var activeDialog: AlertDialog? = null
    private var anchorIndex = -1

    private fun handleActivityResult(requestCode: Int, data: Intent?) {
        when (requestCode) {
            Activity.RESULT_OK -> {
                val query = data?.getStringExtra("Query")
                // A missing "Query" extra throws here, and so does a null data intent on the next
                // line, so this branch expects both.
                vegaReaderViewModel.setSearchQuery(query!!)

                val isPage = data!!.getBooleanExtra("is_page", false)
                val pageNum = data.getIntExtra("search_page_number", -1)
                var isPrintPage: Boolean = false
                // A print-page result needs is_page set, a page number other than -1, and
                // print-page children on the view model; otherwise it falls through to the
                // text-search paths.
                if (isPage && pageNum != -1) {
                    val pageChildren = vegaReaderViewModel.getPrintPageChildren()
                    if (pageChildren != null) {
                        isPrintPage = true
                    }
                }

                // The order sets priority: a flashcard result wins over a print page, which wins
                // over text search. Without a book set, the result is dropped after the query is
                // stored.
                if (vegaReaderViewModel.isBookSet()) {
                    val flashCardInfo = data.getParcelableExtra<StudyFragment.FlashcardInfo?>("flash_card_info")
                    if (flashCardInfo != null) {
                        openStudyGuide(flashCardInfo, data.getBooleanExtra("isInitFromSearch", false))
                        return
                    } else if (isPrintPage) {
                        showSearchPage(pageNumber = pageNum.toString())
                        return
                    } else if (vegaReaderViewModel.book is PXE) {
                        // The empty search runs first to clear the previous results before the
                        // intent is handled and the new search runs against the current content
                        // id.
                        searchDelayed("")
                        handleIntent(data)
                        searchDelayed(vegaReaderViewModel.contentId, data)
                        return
                    } else {
                        searchDelayed("")
                        handleIntent(data)
                        searchDelayed(vegaReaderViewModel.contentId, data)
                        return
                    }
                } else return
            }
            // Result code 221 only clears the search; every other code is ignored.
            221 -> {
                searchDelayed("")
                return
            }
            else -> return
        }
    }


    private fun updateVisibility(
        activity: VegaReaderActivity,
        visibility: Boolean
    ) {
        val book = activity.vegaReaderViewModel.book
        // Epub books only refresh the tool layout in single-page vertical layout, PXE books always
        // do, and other book types never do.
        if (book is Epub) {
            if (activity.vegaReaderViewModel.bookController.getPageLayout() ==
                PageLayout.SINGLE_PAGE_VERTICAL
            ) {
                activity.scheduleToolLayoutUpdate(visibility)
            }
        } else if (book is PXE) {
            activity.scheduleToolLayoutUpdate(visibility)
        }
    }


       private fun showErrorDialog(activity: VegaReaderActivity, message: String) {
        val progressBar: ProgressBar = activity.findViewById(R.id.progressBar)
        activity.goneView(progressBar)
        // The error dialog appears only against the STG endpoint; elsewhere the progress bar is
        // hidden and nothing else happens.
        if (AppConfig.getServerEndpoint() ==
            SyncConfigurator.Environment2.STG
        ) {
            // Any earlier dialog is dismissed first so at most one is held in activeDialog.
            activity.activeDialog?.let { dlg ->
                if (dlg.isShowing) {
                    dlg.dismiss()
                }
                activity.activeDialog = null
            }
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
            builder.setCancelable(true)
            val dlg = builder.setPositiveButton("OK") { di, which ->
                di.dismiss()
                // Confirming the error closes the reader.
                activity.finish()
            }
                .l { di -> activity.finish() }
                .k { di -> activity.finish() }
                .create()
            activity.activeDialog = dlg
            dlg?.show()
        }
    }


private fun onBookmarkClicked(
    activity: VegaReaderActivity,
    v: View?
) {
    activity.startAutoHideTimer()
    // Nothing is toggled while no bookmark data is loaded, though the auto-hide timer has already
    // restarted.
    activity.annotationsProvider?.let { data: ReaderViewModel.BookmarkData ->
        val annot = data.annotation
        // A null annotation means the current position has no bookmark, so a click adds one;
        // otherwise it removes the existing one.
        if (annot == null) {
            val toast: Toast =
                Toast.makeText(
                    activity, activity.getString(R.string.vega_reader_bookmark_added),
                    Toast.LENGTH_SHORT
                )
            // 48 is Gravity.TOP, so the toast shows at the top of the screen.
            toast.setGravity(48, 0, 0)
            toast.show()
            activity.vegaReaderViewModel.addBookmark()
            AnalyticsEvents.trackTocBookmarkEvent(
                AnalyticsEvents.BookmarkEventAction.ADD_BOOKMARK,
                activity.bookmarkView?.contentDescription.toString())
        } else {
            val toast: Toast =
                Toast.makeText(
                    activity, activity.getString(R.string.vega_reader_bookmark_removed),
                    Toast.LENGTH_SHORT
                )
            toast.setGravity(48, 0, 0)
            toast.show()
            activity.vegaReaderViewModel.removeBookmark()
            AnalyticsEvents.trackTocBookmarkEvent(
                AnalyticsEvents.BookmarkEventAction.REMOVE_INDIVIDUAL_BOOKMARK,
                activity.bookmarkView?.contentDescription.toString())
        }
        // Runs after either add or remove so the icon matches the new state.
        activity.vegaReaderViewModel.updateBookmarkStates()
    }
}


private  fun saveHistory(history: BookHistory, sectionName: String?, isBook: Boolean) {
    if (sectionName == "study") {
        // Study fields are cleared only when leaving study with no deck; a history with a deck id
        // is saved unchanged.
        if (TextUtils.isEmpty(history.deckId)) {
            history.deckId = null
            history.deckTitle = null
            history.studyUpdatedTime = -1
            // Audio wins only if it was ever recorded and is strictly newer than reading. For
            // example, audio 500 and read 300 gives "audio", while equal times or audio -1 give
            // "read".
            history.lastActivity = if (history.audioUpdatedTime != -1L &&
                (history.audioUpdatedTime > history.readUpdatedTime &&
                        history.audioUpdatedTime != history.readUpdatedTime)
            ) "audio" else "read"
        }
    }
    vegaReaderViewModel.saveBookHistoryLocation(this, history, isBook)
}


private fun onGlossaryChanged(activity: VegaReaderActivity, value: Boolean?) {
    // A null value leaves both tracking and scrolling untouched.
    if (value != null) {
        val isVisible = value

        // Check if there are any glossary items
        val glossaryItems = CiteBookUtils.loadGlossaryItems(
            activity.applicationContext,
            DataManager.getProductId(),
            activity.getLayoutMode()
        )

        // Track screen view only if glossary items are visible and glossary list is not empty
        if (isVisible && glossaryItems != null && !glossaryItems.isEmpty()) {
            AnalyticsTracker.trackScreenView("", "Glossary", "Glossary view")
            AnalyticsEvents.trackScreenView( "Glossary")
        }

        // Scroll to the glossary item if the query is not empty
        if (activity.glossaryQuery.isNotEmpty()) {
            val pageMode = activity.getLayoutMode()
            // layout modes 13 and 14 show the glossary
            if (pageMode == 13 || pageMode == 14) {
                activity.vegaReaderViewModel.bookController.scrollToGlossaryItem(activity.glossaryQuery)
                return
            }
        }
    }
}


   private fun applyToolbarTextColor() {
        // All three toolbar titles take the same theme-dependent color so they stay consistent
        // after a theme change.
        val textColor: Int = ContextCompat.getColor(
            getContext(),
            CiteBookUtils.getToolbarTitleColor(DataManager.getCurrentTheme())
        )
        (findViewById<TextView>(R.id.tool_bar_text)).setTextColor(textColor)
       (findViewById<TextView>(R.id.nextPageTitle)).setTextColor(textColor)
       (findViewById<TextView>(R.id.previousPageTitle)).setTextColor(textColor)
    }

  private fun onToolbarStateChanged(
        activity: VegaReaderActivity,
        visible: Boolean?
    ) {
        // On phones only, a page width that differs from the reading position keeps the font scale
        // and closes the side panel if the feature bar is open.
        if (!activity.isTablet()) {
            val param: Int =
                activity.vegaReaderViewModel.pageWidth
            if (param != activity.vegaReaderViewModel.readingPosition) {
                activity.retainFontScaleForBook()
                val featureBar =
                    activity.findViewById<FeatureBar>(R.id.featureBar)
                val isVisible: Boolean =
                    featureBar.visibility == View.VISIBLE
                if (isVisible) {
                    activity.collapseSidePanel()
                }
            }
        }
        val toolbarRoot =
            activity.findViewById<View>(R.id.vega_reader_toolbar)
        // This acts as a toggle. A visible toolbar is hidden together with the footer, and the
        // auto-hide timer is not restarted on that path.
        if (toolbarRoot.visibility == View.VISIBLE) {
            activity.slideOutViewTop(toolbarRoot)
            val footer =
                activity.findViewById<View?>(R.id.footer_layout) as RelativeLayout?
            if (footer != null) {
                activity.slideOutViewBottom(footer)
            }
            return
        }
        activity.animateViewIn(toolbarRoot)
        val pageMode = activity.getLayoutMode()
        if (pageMode == 12 ||
            pageMode == 13
        ) {
            if (!activity.vegaReaderViewModel.isGotoPageEnabled &&
                !activity.isTablet()
            ) {
                // In layout mode 12 with highlights enabled, the footer shows the go-to control
                // and bookmark icon but hides the go-to text.
                if (!activity.vegaReaderViewModel.isGotoPageEnabled &&
                    activity.isHighlightEnabled2() &&
                    activity.getLayoutMode() == 12
                ) {
                    val footerLayout =
                        activity.findViewById<RelativeLayout?>(R.id.footer_layout)
                    if (footerLayout != null) {
                        activity.showView(footerLayout)
                    }
                    val gotoControl = activity.findViewById<View?>(R.id.footer_goto_control) as RelativeLayout?
                    if (gotoControl != null) {
                        activity.showView(gotoControl)
                    }
                    val gotoText = activity.findViewById<TextView?>(R.id.gotoTextView)
                    if (gotoText != null) {
                        activity.goneView(gotoText)
                    }
                    val bookmarkIcon = activity.findViewById<View?>(R.id.vrImgBookmark) as ImageView?
                    if (bookmarkIcon != null) {
                        activity.showView(bookmarkIcon)
                    }
                } else {
                    val visibility = activity.findViewById<View?>(R.id.footer_layout) as RelativeLayout?
                    if (visibility != null) {
                        activity.animateShow(visibility)
                    }
                }
            } else {
                val animView = activity.findViewById<View?>(R.id.footer_layout) as RelativeLayout?
                if (animView != null) {
                    activity.animateShow(animView)
                }
            }
        } else {
            val animView =
                activity.findViewById<View?>(R.id.footer_layout) as RelativeLayout?
            if (animView != null) {
                activity.animateShow(animView)
            }
        }
            // Reached only when the toolbar was just shown, so it hides again after the timer.
            activity.startAutoHideTimer()
    }

   private fun updatePdfPageControls(book: Book) {
        if (book is PDF) {
            val labels: ArrayList<String> = getPageLabels()
            val labelCount: Int = labels.size
            var isSingle: Boolean
            // The first page is shown alone only when labels exist, the first label qualifies, and
            // the layout has more than one page. For example, a one-page layout keeps it false.
            if (labelCount > 0) {
                val firstLabel = getPageLabels()[0]
                if (isFirstPageLabel(firstLabel)) {
                    val layout =
                        vegaReaderViewModel.bookController.getPageLayout()
                    val layoutCount: Int = layout.pageCount
                    isSingle = layoutCount > 1
                } else {
                    isSingle = false
                }
            } else {
                isSingle = false
            }
            // Non-PDF books never change this setting.
            this.vegaReaderViewModel.setFirstPageSingle(isSingle)
        }
    }

   private fun restoreLastHistory(restoreAudio: Boolean) {
        vegaReaderViewModel.getBookHistory(DataManager.getProductId(), DataManager.getCourseId()).let { history ->
            if (history != null) {
                // Audio histories are not saved here; they are saved later with the second
                // argument true.
                if (history.lastActivity != "audio") {
                    saveHistoryAsync(history)
                }
                history.chapterUrl?.let { chapterUrl ->
                    if (!TextUtils.isEmpty(chapterUrl)) {


                        // Navigation is skipped when the stored chapter is already the current
                        // page, which avoids reloading it.
                        if (vegaReaderViewModel.bookController.getCurrentPageID() != chapterUrl) {
                            findPageLocation(chapterUrl)?.let { pageLocation ->
                                pageLocation.page.xPathId = if (DataManager.getEnableUserLastLocation()) history.yPosition else null
                                vegaReaderViewModel.bookController.navigateToPage(pageLocation)
                            }
                        }
                    }
                }

                // Handle last activity
                    when (history.lastActivity) {
                        "audio" -> saveHistoryAsync(history, true)
                        "study" -> {
                            // The deck is restored into DataManager before the sync and before the
                            // study guide opens, so both see it.
                            DataManager.setDeckId(history.deckId)
                            DataManager.setDeckTitle(history.deckTitle)
                            SyncConfigurator.requestOneTimeSync(applicationContext)
                            if (isTablet()) {
                                showToolLayout(
                                    ToolLayoutView.ToolOption.STUDY_GUIDE,
                                    null
                                )
                            } else {
                                // On phones, reading history is recorded and read-along is cleared
                                // before the study tool takes over the screen.
                                vegaReaderViewModel.recordReadingHistory()
                                vegaReaderViewModel.setSyleVikPending(false)
                                openStudyTool(ToolLayoutView.ToolOption.STUDY_GUIDE)
                            }
                        }
                    }
                }
            }
        }


    private  fun onFooterVisibilityChanged(
        activity: VegaReaderActivity,
        visible: Boolean
    ) {
        if (!activity.isTablet()) {
            activity.collapseSidePanel()
        }
        // True hides the toolbar and footer; false brings them back.
        if (visible) {
            val toolbarView =
                activity.findViewById<View>(R.id.vega_reader_toolbar)
            activity.slideOutViewTop(toolbarView)
            val footerLayout =
                activity.findViewById<View?>(R.id.footer_layout) as RelativeLayout?
            if (footerLayout != null) {
                activity.slideOutViewBottom(footerLayout)
            }
        } else {
            val toolbarView =
                activity.findViewById<View>(R.id.vega_reader_toolbar)
            activity.animateViewIn(toolbarView)
            val pageMode = activity.getLayoutMode()
            var fadeView: View?
            if (pageMode == 12 ||
                pageMode == 13
            ) {
                // In layout modes 12 and 13 the footer returns only when go-to-page is enabled or
                // on a tablet.
                if (activity.vegaReaderViewModel.isGotoPageEnabled ||
                    activity.isTablet()) {
                    fadeView = activity.findViewById<View?>(R.id.footer_layout) as RelativeLayout?
                    if (fadeView != null) {
                        activity.animateShow(fadeView)
                    }
                }
            } else {
                fadeView = activity.findViewById<View?>(R.id.footer_layout) as RelativeLayout?
                if (fadeView != null) {
                    activity.animateShow(fadeView)
                }
            }
            activity.startAutoHideTimer()
        }
    }

   }
