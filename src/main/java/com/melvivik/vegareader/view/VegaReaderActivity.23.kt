package com.melvivik.vegareader.view

import analytics3.AnalyticsEvents
import android.content.Intent
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import app.annotation2.AppConfig
import app.annotation2.CiteBookUtils
import cite.toInteractiveElement
import app.text2.ColorHelper
import com.google.android.material.snackbar.Snackbar
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.android.vegareader.model.Children
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.utils.MojoSnackBar
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.study.StudyCreateFlashcardActivity
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import app.contentselector.ContentSelectorPopup
import app.contentselector.CustomMenuPopup
import java.util.concurrent.TimeUnit
import data.maintenance.ReaderManager
import app.reader2.ReaderViewModel
import app.config.SyncConfigurator
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener, VegaAudioPlayerView.TrackSelectionHandler {
    companion object {
        var TAG: String = VegaReaderActivity::class.java.simpleName
            private set

        /**
         * Results with this code carry a page URN and scroll offsets. They are handled by the
         * scroll-position branch.
         */
        private val SCROLL_POSITION_REQUEST_CODE = 107
    }

    interface Callback {
        fun onFinished()
    }

    private var isReturningFromToc = false

    private var disableInteractions = false

    private var settingsObserver: ContentObserver? = null

    private var anchorIndex = -1

    private var lastPageIndex = -1

    private var currentPageIndex = 0

    private lateinit var vegaReaderViewModel: ReaderViewModel

    private var tocManager: ContentSelectorPopup? = null

    private var bookmarkHelper: CustomMenuPopup? = null

    override fun onRefresh() {
        updateBarState(false)
        val featureBar: FeatureBar = findViewById(R.id.featureBar)
        val toolLayoutView: ToolLayoutView? = findViewById(R.id.toolLayoutView)
        // Passes the current tool option, or null when no tool layout is present.
        featureBar.showPanel(toolOption = toolLayoutView?.toolOption)
        resetFeatureBar()
    }

    override fun getGlossaryItems(page: Page): ArrayList<GlossaryItem> {
        return CiteBookUtils.loadGlossaryItems(applicationContext,
                DataManager.productId,
                getBasketType())
    }

    override fun setPlaying(isPlayerActive: Boolean) {
        // Any player state other than -1 hides the audio view until it is ready.
        if (ReaderManager.getInstance().localAudioPlayerState != -1) {
            hideAudioUntilReady()
        }
        // Content stays locked for as long as the player is active.
        vegaReaderViewModel.setContentLocked(isPlayerActive)
        updateLayoutState(isPlayerActive)
    }

    override fun saveStudyHighlight(highlightText: String, studyUserInfo: StudyUserInfo, studyHighlightLocation: StudyHighlightLocation) {
        // The result returns with code 106, which onActivityResult routes to the default branch.
        // The listener is set right after the activity starts, and each call replaces the previous
        // one.
        startActivityForResult(StudyCreateFlashcardActivity.createIntent(this, studyUserInfo, highlightText, vegaReaderViewModel.getPageIdAt(vegaReaderViewModel.book, vegaReaderViewModel.bookController.getCurrentPageIndex()), "", studyHighlightLocation, themeFromIndex(DataManager.currentTheme)), 106)
        StudyCreateFlashcardActivity.setFlashcardListener(object : StudyCreateFlashcardActivity.FlashcardListener {
            override fun onResultBundle(extras: Bundle) {
                AnalyticsEvents.trackHighlightEvent(extras, vegaReaderViewModel.selectedHighlight)
            }

            override fun onFlashCardReady(studyPrepFlashCard: StudyPrepFlashCard) {
                SyncConfigurator.requestOneTimeSync(applicationContext)
                // Without a selection, a ready flashcard only triggers the sync. Otherwise an open
                // study guide is refreshed now, and any other tool defers the deck refresh until
                // study opens.
                if (hasSelection()) {
                    vegaReaderViewModel.highlightsVisibleLive.value = true
                    val toolLayoutView: ToolLayoutView? = findViewById(R.id.toolLayoutView)
                    if (toolLayoutView?.toolOption == ToolLayoutView.ToolOption.STUDY_GUIDE) {
                        val layoutView: ToolLayoutView? = findViewById(R.id.toolLayoutView)
                        layoutView?.refreshStudyFragment()
                    } else {
                        val layoutView: ToolLayoutView? = findViewById(R.id.toolLayoutView)
                        layoutView?.setPendingDeckRefreshInStudy(true)
                    }
                }
            }

            override fun onPrepFinished() {}

            override fun getStyleRes(): Int {
                return CiteBookUtils.getStudyThemeRes()
            }

            override fun onQuestionReady(studyPrepQuestion: StudyPrepQuestion) {
                SyncConfigurator.requestOneTimeSync(applicationContext)
            }

            override fun onCancelled() {}

            override fun isMojoEnabled(): Boolean {
                return DataManager.isIllustrationEnabled
            }

            override val authToken: HashMap<String, String>
                get() {
                    val result = SyncConfigurator.getHeaderMap()
                    // A null header map becomes an empty map, so this never returns null.
                    return result ?: HashMap()
                }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every request code before dispatch, so each return re-tracks the reading screen
        // and flags the view model as returning from another activity.
        AnalyticsEvents.trackScreen("Reading Screen")
        vegaReaderViewModel.setReturnedFromActivity(true)
        when (requestCode) {
            125, 132 -> vegaReaderViewModel.processResult(data)
            300 -> if (resultCode == RESULT_OK) {
                data?.let {
                    val pageNumber = it.getStringExtra("ResPageNo") ?: ""
                    if (pageNumber.isNotEmpty()) {
                        val index = indexOfPageLabel(pageNumber)
                        // A page label found in the book is replaced by its 1-based position, e.g.
                        // a label at index 11 becomes "12"; an unknown label is passed on
                        // unchanged.
                        it.putExtra("page_number", if (index >= 0) (index + 1).toString() else pageNumber)
                        handleIntent(it)
                    }
                    // Posted 300 ms later even when no page number came back, so it runs after
                    // handleIntent. It is skipped if the feature bar view is absent.
                    findViewById<FeatureBar>(R.id.featureBar)?.postDelayed({ handleNewIntent(it) }, 300L)
                }
            }
            10002 -> {
                if (resultCode == RESULT_OK) {
                    data?.getParcelableExtra<PreferenceConfig>(AppConfig.preferenceConfigKey)?.let {
                        applyPreferences(it)
                    }
                } else {
                    applyPreferences(DataManager.preferenceConfig)
                }
                refreshPreferences()
            }
            334 -> if (data != null) {
                val note = data.getParcelableExtra<Note>("CreateNoteActivity.KEY_RESULT")
                val message: String
                // Action 3 means delete. The delete message is shown even when no note came back.
                if (data.getIntExtra("CreateNoteActivity.KEY_ACTION", -1) == 3) {
                    note?.let { vegaReaderViewModel.deleteNote(it) }
                    message = getString(com.dratetia.ada.notebook.R.string.mojo_notebook_toast_message_delete)
                } else {
                    note?.let { savedNote ->
                        if (savedNote.id == "create_note_id") {
                            vegaReaderViewModel.pendingHighlight?.let { highlight ->
                                val color = savedNote.color?.toLowerCase() ?: "yellow"
                                highlight.note = savedNote.note
                                // colours the highlighter doesn't support fall back to yellow
                                highlight.color = if (ColorHelper.supportedColors.contains(color)) color else "yellow"
                                vegaReaderViewModel.onHighlightTaken(highlight)
                                vegaReaderViewModel.refreshAnnotations()
                            }
                        } else {
                            vegaReaderViewModel.updateNote(savedNote)
                            vegaReaderViewModel.refreshAnnotations()
                        }
                    }
                    message = getString(com.dratetia.ada.notebook.R.string.mojo_notebook_notes_saved)
                }
                // Phones get a 3000 ms snackbar. Tablets instead get noteSavedLive, which is true
                // only for the saved message, so a delete posts false.
                if (findViewById<MojoSnackBar>(R.id.snackbarVegaReader) != null) {
                    if (!isTablet()) {
                        val parentLayout: CoordinatorLayout = findViewById(R.id.vegaParentLayout)
                        val snackbar: Snackbar = MojoSnackBar.make(parentLayout, message, null,
                                TimeUnit.SECONDS.toMillis(3L).toInt())
                        snackbar.show()
                        MojoSnackBar.setDismissAction { snackbar.dismiss() }
                    } else {
                        vegaReaderViewModel.noteSavedLive.value = message.equals(
                                getString(com.dratetia.ada.notebook.R.string.mojo_notebook_notes_saved), ignoreCase = true)
                    }
                }
                refreshFontSettings()
            } else {
                when (getBasketType()) {
                    13 -> vegaReaderViewModel.refreshAnnotations()
                    12 -> vegaReaderViewModel.refreshPageAnnotations()
                    else -> vegaReaderViewModel.refreshAllAnnotations()
                }
            }
            335 -> if (resultCode == RESULT_OK) {
                vegaReaderViewModel.onNoteDeleted()
                val message = getString(com.dratetia.ada.notebook.R.string.mojo_notebook_toast_message_delete)
                if (findViewById<MojoSnackBar>(R.id.snackbarVegaReader) != null) {
                    if (!isTablet()) {
                        val parentLayout: CoordinatorLayout = findViewById(R.id.vegaParentLayout)
                        val snackbar: Snackbar = MojoSnackBar.make(parentLayout, message, null,
                                TimeUnit.SECONDS.toMillis(3L).toInt())
                        snackbar.show()
                        MojoSnackBar.setDismissAction { snackbar.dismiss() }
                    }
                }
            }
            10001 -> if (resultCode == RESULT_OK) {
                if (data != null && data.getBooleanExtra("FROM_SCHEDULED_READING", false)) {
                    data.getStringExtra("PageUrn")?.let { pageUrn ->
                        when (getBasketType()) {
                            12 -> data.putExtra("page_number", CiteBookUtils.getPageNumber(pageUrn))
                            13, 14 -> data.putExtra("page_number", pageUrn)
                            11 -> data.putExtra("page_number", pageUrn)
                            10 -> data.putExtra("page_number", pageUrn)
                        }
                        handleIntent(data)
                    }
                } else if (data != null && data.getBooleanExtra("has_custom_basket_item", false)) {
                    data.getParcelableExtra<Children>("custom_basket_item")?.let {
                        vegaReaderViewModel.openInteractiveElement(it.toInteractiveElement())
                    }
                } else if (data != null && data.getBooleanExtra("IS_DECK_UPDATE", false)) {
                    markStudyActivity()
                } else {
                    // This is the only branch that marks a return from the table of contents. data
                    // may be null here.
                    isReturningFromToc = true
                    handleIntent(data)
                }
            } else {
                // A cancelled or failed result only refreshes annotations when a refresh is
                // already pending.
                if (vegaReaderViewModel.hasPendingRefresh()) {
                    vegaReaderViewModel.refreshAnnotations()
                }
            }
            103 -> handleActivityResult(resultCode, data)
            104 -> {
                // Interactions stay disabled while the go-to-page result is applied.
                // clearTransitionFlag runs 300 ms later.
                disableInteractions = true
                onGotoPageResult(resultCode, data)
                Handler().postDelayed({ clearTransitionFlag() }, 300L)
            }
            SCROLL_POSITION_REQUEST_CODE -> if (data != null) {
                data.getStringExtra("PAGE_URN")?.let { pageUrn ->
                    var pageIndex = -1
                    val pages = CiteBookUtils.getBookPages(vegaReaderViewModel.book.id)
                    if (pageUrn.isNotEmpty() && pages != null) {
                        // Matches on URN or id, ignoring case. The first match wins. pageIndex
                        // stays -1 when the URN is empty, the pages are null or nothing matches.
                        for (index in 0 until pages.size) {
                            if (pageUrn.equals(pages[index].urn, ignoreCase = true)
                                    || pageUrn.equals(pages[index].id, ignoreCase = true)) {
                                pageIndex = index
                                break
                            }
                        }
                    }
                    val scrollY = data.getIntExtra("SCROLLY", 0)
                    val elementPosition = data.getIntExtra("SCROLL_ELEMENT_POSITION", 0)
                    val isSamePage = pageIndex == vegaReaderViewModel.bookController.getCurrentPageIndex()
                    // Navigates only to a found page that differs from the current one. It lands
                    // at the top, and the saved offset is applied by the posted scroll.
                    if (!isSamePage && pageIndex >= 0) {
                        val page = Page()
                        page.pageNumber = pageIndex
                        val location = PageLocation(page, ScrollLocation(0.0f))
                        vegaReaderViewModel.goToPage(pageIndex, location)
                    }
                    // Posted so the scroll runs after this result handling returns. It still runs
                    // when the page was not found, with isSamePage false.
                    Handler().post { scrollToPage(elementPosition, scrollY, isSamePage) }
                }
            }
            105 -> {
                val pageUrn = data?.getStringExtra("PageUrn")
                if (data != null) {
                    data.putExtra("page_number", CiteBookUtils.getPageNumber(pageUrn!!))
                }
                // handleIntent is called even when no data came back.
                handleIntent(data)
            }
            // These codes belong to the tool layout. They are dropped if that view is absent.
            2, 3, 6, 5 -> {
                val toolLayoutView: ToolLayoutView? = findViewById(R.id.toolLayoutView)
                toolLayoutView?.handleActivityResult(requestCode, resultCode, data)
            }
            336 -> if (data != null && data.getBooleanExtra("SOCIAL_POST_CREATED", false)) {
                vegaReaderViewModel.refreshSocialPosts()
            }
            else -> if (vegaReaderViewModel.hasPendingRefresh()) {
                vegaReaderViewModel.refreshAnnotations()
            }
        }
    }
}
