package com.melvivik.vegareader.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.ContentObserver
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.belvivio.model.StudyGuideBook
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import app.annotation2.CiteBookUtils
import app.annotation2.ContentLauncher
import component.ReaderComponent
import app.contentselector.ContentSelectorPopup
import app.contentselector.CustomMenuPopup
import app.glossary3.GlossaryDownloader
import markup.ContentType
import app.reader2.ReaderViewModel
import analytics2.InteractionType
import analytics3.AnalyticsEvents
import analytics3.AnalyticsEvents.AudioEventAction
import data.maintenance.ReaderManager
import tooltip.ResourceTooltip
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView
import toc.fileMissing
import util.StringUtils

class VegaReaderActivity : BaseReaderActivity(),
    ReaderCallbacks, AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler {

    companion object {
        /**
         * This can be read from anywhere, but only this class can reassign it.
         */
        var TAG: String = VegaReaderActivity::class.java.simpleName
            private set

        private val PAGE_SCROLL_THRESHOLD = 50
    }

    interface Callback {
        fun onComplete()
    }

    private var isInitialized = false

    private var doublePageEnabled = false
    private var hasSavedState = false

    private var coachMarkPending = false

    private var isNavigating = false
    private var pendingMode: Int? = null

    private var settingsObserver: ContentObserver? = null

    private var presenter: VegaAudioPlayerView? = null

    private var isBookLoaded = false
    private var isPageLoaded = false
    private var isAudioLayoutVisible = false
    private var isReceiverRegistered = false

    private var preferences: SharedPreferences? = null

    private var pendingCount = 0
    private var optionsMenu: Menu? = null

    private var currentPageIndex = 0
    private var lastPageIndex = 0
    private var autoHideTimer: CountDownTimer? = null

    private var annotationsProvider: ReaderViewModel.BookmarkData? = null
    private var alertDialog: AlertDialog? = null

    private lateinit var vegaReaderViewModel: ReaderViewModel

    private var courseManager: ContentSelectorPopup? = null
    private var bookmarkHelper: CustomMenuPopup? = null

    private var isCiteBook: Boolean = false

    private lateinit var sharedPreferences: SharedPreferences
    private var resourceTooltip: ResourceTooltip? = null
    private var isSearchActive = false
    private var isTocVisible = false
    private var studyGuideBook: StudyGuideBook? = null
    private var isFullScreen = false
    private var messageDialog: AlertDialog? = null
    private var retryCount = 0
    private var isAudioPlaying = false
    private var isAudioPaused = false
    private var isAudioCompleted = false
    private var isAudioRestored = false
    private var pendingRunnable: Runnable? = null
    private var isPageChanging = false
    private var isOrientationChanged = false
    private var isBackPressed = false
    private var readerComponent: ReaderComponent? = null

    private var mediaOverlayView: View? = null
    private var bookmarkView: View? = null
    private var titleTextView: TextView? = null

    private val handler = Handler()
    private var selectedPageIndex = -1
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pageIndexes: MutableList<Int> = ArrayList()
    private var glossaryQuery = ""
    private var startPageIndex = -1
    private var endPageIndex = -1
    private val delayHandler = Handler()
    private var lastChapterIndex = -1
    private var lastScrollPosition = -1

    private val audioReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The player view is fetched from ReaderManager the first time a broadcast needs it.
            if (presenter == null)
                presenter = ReaderManager.getInstance().audioPlayerView

            when (intent?.action) {
                "com.melvivik.audiobook.audio.NEXT" -> {
                    presenter?.clearAudioPlayer()
                }
                "com.melvivik.audiobook.audio.NOTIFICATION_CONTROL" -> {
                    val command = intent?.getStringExtra("com.melvivik.audiobook.audio.extra.ACTION")
                    // Missing extras default to position 0 and not completed.
                    val currentPosition = intent?.getLongExtra("com.melvivik.audiobook.audio.extra.current.POSITION", 0L) ?: 0L
                    val completionStatus = intent?.getBooleanExtra("com.melvivik.audiobook.audio.extra.completion.STATUS", false) ?: false
                    val locationInApp = intent?.getStringExtra("com.melvivik.audiobook.audio.extra.location_in_APP")
                    when (command) {
                        "com.melvivik.audiobook.audio.PLAY" -> {
                            AnalyticsEvents.trackAudioEvent(
                                AudioEventAction.PLAY,
                                playerPosition = currentPosition,
                                isOnline = true,
                                isDownloaded = false,
                                locationInApp = locationInApp
                            )
                        }
                        "com.melvivik.audiobook.audio.PAUSE" -> {
                            AnalyticsEvents.trackAudioEvent(
                                AudioEventAction.PAUSE,
                                playerPosition = currentPosition,
                                isOnline = true,
                                isDownloaded = false,
                                completionStatus = if (completionStatus) "Media_completed" else "Media_not_completed",
                                locationInApp = "Playlist"
                            )
                        }
                        "com.melvivik.audiobook.audio.PREVIOUS" -> {
                            AnalyticsEvents.trackAudioEvent(
                                AudioEventAction.SELECT_PREVIOUS_TRACK,
                                isOnline = true,
                                isDownloaded = false,
                                completionStatus = InteractionType.MOVE_PREVIOUS.label,
                                locationInApp = locationInApp
                            )
                        }
                        "com.melvivik.audiobook.audio.NEXT" -> {
                            AnalyticsEvents.trackAudioEvent(
                                AudioEventAction.SELECT_NEXT_TRACK,
                                isOnline = true,
                                isDownloaded = false,
                                completionStatus = InteractionType.MOVE_NEXT.label,
                                locationInApp = locationInApp
                            )
                        }
                        else -> {
                            // Any command not matched above, including a missing one, is tracked
                            // as a PLAY.
                            AnalyticsEvents.trackAudioEvent(
                                AudioEventAction.PLAY,
                                playerPosition = currentPosition,
                                isOnline = true,
                                isDownloaded = false,
                                locationInApp = locationInApp
                            )
                        }
                    }
                }
                "com.melvivik.audiobook.audio.PREVIOUS" -> presenter?.releaseAudioPlayer()
                "dle.audio.ERROR_EVENT_ACTION" -> {
                    // The error message, URL and player state are passed on exactly as received,
                    // and any of them may be null.
                    AnalyticsEvents.trackAudiobookError(
                        intent?.getStringExtra("dle.audio.ERROR_EVENT_MESSAGE"),
                        intent?.getStringExtra("dle.audio.ERROR_EVENT_URL"),
                        intent?.getStringExtra("dle.audio.ERROR_EVENT_PLAYER_STATE"),
                        DataManager.courseId
                    )
                }
            }
        }
    }

    private fun loadBelviVio(context: Context, bookTypeCode: Int, isbn: String, listener: GlossaryDownloader.DownloadListener?) {
        when (bookTypeCode) {
            // Only these codes load study tools. Any other code, including -1, does nothing.
            11, 12, 13, 14 -> {
                // Codes 13 and 14 take the glossary path that needs a context. Codes 11 and 12
                // take the JSON path.
                val glossaryFileName = if (bookTypeCode != 13 && bookTypeCode != 14) {
                    CiteBookUtils.getGlossaryJsonPath(DataManager.productId)
                } else {
                    CiteBookUtils.getGlossaryFilePath(DataManager.productId, context)
                }
                // Download the glossary only when it is not stored locally yet
                if (fileMissing(glossaryFileName) && CiteBookUtils.isNetworkConnected(this)) {
                    GlossaryDownloader.downloadGlossary(isbn, DataManager.bookType, glossaryFileName, listener)
                }

                // Interactives and the study guide load whether or not a glossary download was
                // started above.
                if (DataManager.isBelviVioEnabled) {
                    CiteBookUtils.downloadInteractivesIfNeeded(context, isbn, DataManager.productId, DataManager.bookType, null)
                    studyGuideBook = CiteBookUtils.createStudyGuideBook(context)
                }
            }
            else -> {
            }
        }
    }

    private fun onAudioPlayerCloseClick(view: View) {
        closeAudioPlayer()
        updateToolbarVisibility()
    }

    private fun restoreLastReadPosition() {
        val history = vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)
        // A saved chapter index wins only when it parses as an integer. Otherwise the controller's
        // page is used when the book is loaded and restorable, and page 0 is used when it is not.
        if (history != null && !TextUtils.isEmpty(history.chapterIndex)) {
            val chapterIndex = history.chapterIndex
            if ((if (chapterIndex != null) StringUtils.toIntOrNull(chapterIndex) else null) != null) {
                openPage(Integer.parseInt(history.chapterIndex!!))
                // Returning here stops a second openPage call from overriding the restored page.
                return
            }
        }
        val pageIndex = if (vegaReaderViewModel.isBookLoaded && vegaReaderViewModel.isPageRestorable) {
            vegaReaderViewModel.bookController.currentPageIndex
        } else {
            0
        }
        openPage(pageIndex)
    }

    /**
     * Shifts the page index so that it points to the right page of a two-page spread.
     */
    private fun getSpreadPageIndex(pageIndex: Int, isSpread: Boolean, isDoublePage: Boolean, isBackward: Boolean): Int {
        // Worked cases. With double page and spread, moving forward from 4 returns 5, while moving
        // forward from 5 returns 7, because the step is applied twice. Moving backward from 5
        // returns 4. Without double page, a spread with double-page support enabled moves back
        // one, so 5 returns 4. A non-spread double page, moving forward from an even index,
        // returns the next index, so 4 returns 5. Every other case returns the index unchanged.
        var index = pageIndex
        // Parity is taken from the incoming index, before any shift below changes it.
        val isEven = index % 2 == 0
        if (isDoublePage && isSpread) {
            if (isBackward) {
                index--
            } else {
                index++
            }
            if (isBackward || isEven) {
                return index
            }
        } else {
            if (isSpread && vegaReaderViewModel.readerSettings.isDoublePageSupportEnabled) {
                index--
                return index
            }
            if (!isDoublePage || !isEven || isBackward) {
                return index
            }
        }
        index++
        return index
    }

    private fun onFontScaleChanged(fontScale: Int?) {
        // A null scale leaves the stored font scale unchanged.
        if (fontScale != null) {
            DataManager.fontScale = fontScale
        }
    }

    /**
     * A null or empty label is never a cover. Otherwise a case-insensitive contains match against
     * any translated cover label makes it one.
     */
    private fun isCoverLabel(pageLabel: String?): Boolean = if (TextUtils.isEmpty(pageLabel)) false else (resources.getStringArray(com.melvivik.android.gutenberg.R.array.cover_label_translations)
        .any { arrayVal -> StringUtils.contains(arrayVal, pageLabel, true) })

    private fun updateAudioHistory(audioUrn: String?, offset: Long?, duration: Long?, lyricsUrn: String?) {
        // A null or empty audioUrn leaves both DataManager and the saved history untouched.
        if (!TextUtils.isEmpty(audioUrn)) {

            DataManager.audioUrn = audioUrn
            DataManager.audioTitle = lyricsUrn
            DataManager.audioOffset = offset
            DataManager.audioOffset = offset
            DataManager.audioDuration = duration

            val history = vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)
            history?.let {
                it.audioUrn = DataManager.audioUrn
                it.audioTitle = DataManager.audioTitle
                // Null offset and duration are stored in the history as 0.
                it.audioOffset = DataManager.audioOffset ?: 0L
                it.audioDuration = DataManager.audioDuration ?: 0L
                it.lastActivity = "audio"
            }
            DataManager.lastActivity = "audio"
            history?.let {
                // The timestamp is set before saving so that the saved record carries it.
                it.audioUpdatedTime = System.currentTimeMillis()
                saveHistory(it, "audio")
            }
        }
    }

    private fun getPageBackgroundColor(color: Int): String {
        // 3 selects the dark theme, 2 selects sepia, and any other value falls back to white.
        val mColor: Int = when (color) {
            3 -> ContextCompat.getColor(this, R.color.color_dark_theme)
            2 -> ContextCompat.getColor(this, R.color.cite_reading_preferences_sepia_color)
            else -> ContextCompat.getColor(this, R.color.white)
        }
        return String.format(
            "#%06X",
            0xFFFFFF and mColor
        )
    }

    private fun onInteractiveElementClick(interactiveElement: InteractiveElement?) {
        // A null element or a null urn produces no action.
        interactiveElement?.let { element ->
            element.urn?.let { urn ->
                if (element.type != ContentType.GLOSSARY_FOOTNOTE &&
                    (getBookTypeCode() == 13 || getBookTypeCode() == 14))
                    element.urn = vegaReaderViewModel.decryptPagePath(urn)

                when (element.type) {
                    ContentType.VIDEO -> {
                        ContentLauncher.openVideo(
                            this,
                            element.urn,
                            "",
                            if (getBookTypeCode() == 11)
                                element.highlightText
                            else
                                vegaReaderViewModel.currentPageTitle,
                            element.requestHeader,
                            element.transcriptList
                        )
                    }
                    ContentType.AUDIO -> {
                        showAudioToolLayout(
                            element.urn,
                            vegaReaderViewModel.book.id,
                            if (getBookTypeCode() == 10 && !TextUtils.isEmpty(element.highlightText)) element.highlightText else vegaReaderViewModel.currentPageTitle, vegaReaderViewModel.bookController.currentPageID, element.requestHeader
                        )
                    }
                    ContentType.LINK -> {
                        handleInteractiveElement(element)
                    }
                    ContentType.GLOSSARY -> {
                        // The urn here is non-null but may be empty. In that case a local popup is
                        // built from the highlighted text instead of looking up the term.
                        if (!TextUtils.isEmpty(element.urn)) {
                            DataManager.glossaryItemUrn = element.urn
                            showGlossaryForTerm(getBookTypeCode(), vegaReaderViewModel.book.id, element.urn)
                        } else {
                            showGlossaryItemPopup(
                                GlossaryItem(
                                    null,
                                    GlossaryContent(
                                        element.highlightText
                                    ),
                                    element.highlightText,
                                    element.urn
                                )
                            )
                        }
                    }
                    ContentType.IMAGE -> {
                        ContentLauncher.openImage(this, element.urn, element.highlightText, element.requestHeader, element.imageCaption)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun updateReadHistory(pageIndex: Int, yPosition: String?, updateLastActivity: Boolean, isFetchHistory: Boolean) {
        val history = vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)
        history?.lastReadID = CiteBookUtils.getLastReadId(
            pageIndex,
            vegaReaderViewModel.bookController.pageLabelList,
            vegaReaderViewModel.isDoublePageMode,
            vegaReaderViewModel.pageIdList
        )
        history?.chapterName = getChapterName(pageIndex)
        history?.chapterUrl = getChapterUrl()
        // Stored as a string, which restoreLastReadPosition parses back into an integer.
        history?.chapterIndex = pageIndex.toString()
        // A null yPosition keeps the previously stored value.
        history?.let { it.yPosition = yPosition ?: it.yPosition }
        if (updateLastActivity) {
            // This is set even when no history record exists. In that case nothing is saved.
            DataManager.lastActivity = "read"
            history?.lastActivity = "read"
        }
        history?.readUpdatedTime = System.currentTimeMillis()
        history?.let { saveHistory(it, "read", isFetchHistory) }
    }

    private fun getBookTypeCode(): Int? {
        // 10 is Epub, 11 is PDF, 12 is CiteBook, 13 is PXE and -1 is any other book type. The rest
        // of the activity compares against these numbers, so they must stay in step with those
        // checks.
        return with(vegaReaderViewModel.book) {
            when (this) {
                is Epub -> {
                    10
                }

                is PDF -> {
                    11
                }

                is CiteBook -> {
                    12
                }

                is PXE -> {
                    13
                }

                else -> -1
            }
        }
    }
}
