package com.melvivik.vegareader.view

import android.content.Context
import android.content.SharedPreferences
import android.database.ContentObserver
import android.graphics.Point
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.annotation2.BookReaderUtils
import app.annotation2.CiteBookUtils
import app.config.SyncConfigurator
import app.contentselector.ContentSelectorPopup
import app.contentselector.CustomMenuPopup
import app.glossary3.GlossaryDownloader
import app.glossary3.LastLocationSync
import app.reader2.ReaderViewModel
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.belvivio.model.StudyGuideBook
import data.maintenance.ReaderManager
import `as`.ContentSelectorScreenInfoList
import `as`.HighlightColor
import theme.ThemeMode
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler {

    companion object {
        fun getTag(): String = TAG
    }

    interface Callback {
        fun onFinished()
    }

    private var currentPageIndex = 0
    private var lastPageNumber = -1
    private lateinit var vegaReaderViewModel: ReaderViewModel
    private var courseManager: ContentSelectorPopup? = null
    private var bookmarkHelper: CustomMenuPopup? = null
    private var isFirstOpen = false
    private var isRestoring = false
    private var studyGuideBook: StudyGuideBook? = null
    private var scheduleReadingDeepLinked = false
    private var savedScrollPosition = -1
    private var selectedBarIndex = -1
    private var dialog: AlertDialog? = null
    private var pendingRunnable: Runnable? = null
    private val handler = Handler()
    private var bookmarkView: View? = null
    private var mediaOverlayView: View? = null
    private var gotoTextView: TextView? = null
    private var lastPageIndex = -1
    private var anchorIndex = -1
    private var isInitialized = false
    private var doublePageEnabled = false
    private var hasSavedState = false
    private var pendingMode: Int? = null
    private var contentObserver: ContentObserver? = null
    private var audioPlayerView: VegaAudioPlayerView? = null
    private var hasHighlights = false
    private var preferences: SharedPreferences? = null
    private var countDownTimer: CountDownTimer? = null

    /**
     * Copies book metadata into DataManager, merges the server's last location into local history,
     * restores saved UI state, then sets up and loads the book. Restored fields must be set before
     * setupReader and loadBook run.
     */
    private fun applyBookSettings(
        config: ReaderConfiguration,
        savedInstanceState: Bundle?,
        data: BookData
    ) {
        val chromebookSystemFeature = "org.chromium.arc.device_management"

        DataManager.bookTitle = data.bookTitle
        DataManager.bookthumbnailURL = data.thumbnailUrl
        DataManager.bookAuthor = data.authorName
        DataManager.indexId = data.indexId
        DataManager.userId = data.userId
        DataManager.productId = data.bookId
        DataManager.courseId = data.courseId
        DataManager.bookType = data.bookType
        DataManager.bookToc = data.bookToc
        DataManager.collectionType = data.isCollectionType
        DataManager.audioPlayerEnable = config.isAudioBookEnabled
        // An empty language code falls back to "en".
        DataManager.langCodePdf =
            if (data.langCodePdf.length > 0) data.langCodePdf else "en"
        DataManager.isSocialAvailable = data.isSocialAvailable
        DataManager.launchSocialPost = data.launchSocialPost

        val bookTypeVal = DataManager.bookType
        if (bookTypeVal == 11) {
            val tvNextPageTitle = findViewById<TextView>(R.id.nextPageTitle)
            tvNextPageTitle.setBackgroundResource(R.drawable.vr_rounded_textview)
        }
        // Book types 13 and 14 are the PDF types (see showContentSelector). For every other type
        // the toolbar is pinned above the bottom navigation.
        if (bookTypeVal != 13 && bookTypeVal != 14) {
            val layoutToolBar = findViewById<View>(R.id.layoutToolBar)
            val params = layoutToolBar.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_navigation)
            layoutToolBar.layoutParams = params
        }

        val indexId = data.indexId
        val location = data.userLastLocation
        // The server location is applied only when hasSavedState is false. Otherwise the restored
        // bundle state below decides the position.
        if (location != null && !hasSavedState) {
            var bookHistory = BookHistory()
            LastLocationSync.fillHistory(location, bookHistory)
            val existing = vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)
            // Only the location, audio and deck fields are copied onto the stored row, so its
            // other settings (such as font scale and fit to page) are kept. lastActivity comes
            // straight from the server location.
            if (existing != null) {
                existing.lastAccessTime = bookHistory.lastAccessTime
                existing.userLastLocationId = bookHistory.userLastLocationId
                existing.chapterUrl = bookHistory.chapterUrl
                existing.chapterName = bookHistory.chapterName
                existing.readUpdatedTime = bookHistory.readUpdatedTime
                existing.audioOffset = bookHistory.audioOffset
                existing.audioUrn = bookHistory.audioUrn
                existing.audioTitle = bookHistory.audioTitle
                existing.audioUpdatedTime = bookHistory.audioUpdatedTime
                existing.deckId = bookHistory.deckId
                existing.deckTitle = bookHistory.deckTitle
                existing.studyUpdatedTime = bookHistory.studyUpdatedTime
                existing.lastActivity = location.lastActivity
                existing.yPosition = bookHistory.yPosition
                bookHistory = existing
            } else {
                // A new row gets its ids and the current time. For type 11 books it also gets
                // fixed display defaults.
                bookHistory.productId = DataManager.productId
                bookHistory.courseId = DataManager.courseId
                bookHistory.userID = SyncConfigurator.resolveUserId(DataManager.entitlementSource)
                bookHistory.lastAccessTime = System.currentTimeMillis()
                if (DataManager.bookType == 11) {
                    bookHistory.fontScale = 0
                    DataManager.fontScale = 0
                    // Fit to page is turned off on Chromebooks
                    bookHistory.isFitToPage =
                        !packageManager.hasSystemFeature(chromebookSystemFeature)
                    DataManager.fitToPage = bookHistory.isFitToPage
                }
                // The sidebar is reset to expanded only for a book with no stored history.
                DataManager.sideBarCollapsed = false
            }
            DataManager.deckId = bookHistory.deckId
            DataManager.deckTitle = bookHistory.deckTitle
            DataManager.audioUrn = bookHistory.audioUrn
            DataManager.audioTitle = bookHistory.audioTitle
            DataManager.audioOffset = bookHistory.audioOffset
            DataManager.launchUserLastLocationActivity = true
            vegaReaderViewModel.saveBookHistoryLocation(this, bookHistory, false)
        } else {
            DataManager.launchUserLastLocationActivity = false
        }

        // The index is downloaded only when indexId is non-empty.
        if (!indexId.isNullOrEmpty()) {
            val syncedBookType = DataManager.bookType
            downloadBookIndex(
                this,
                syncedBookType,
                indexId,
                object : GlossaryDownloader.DownloadListener {
                    override fun onDownloadComplete() {
                        // The book type is read again when the download completes, because the
                        // book may have changed by then. The reload runs only for type 12 once a
                        // controller exists.
                        val bookType = currentBookType()
                        if (bookType != null && bookType == 12 && vegaReaderViewModel.isBookControllerSet()) {
                            vegaReaderViewModel.bookController
                                .reloadGlossaryPage()
                        }
                    }
                })
        }

        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 for a missing key, so this check passes for any bundle and a
            // missing index restores page 0.
            val restoredPageIndex = savedInstanceState.getInt("LAST_READ_PAGE_INDEX")
            if (restoredPageIndex >= 0) {
                currentPageIndex = restoredPageIndex
                isFirstOpen = true
            }
            lastPageNumber = savedInstanceState.getInt("LAST_MO_LOCATION", -1)
            isRestoring = savedInstanceState.getBoolean("PDF_SETTINGS_STATE")
            setChapterName(savedInstanceState.getString("CHAPTER_NAME"))
            setCurrentPageId(savedInstanceState.getString("AUDIO_URL_PATH"))
            setSeekTimeMs(savedInstanceState.getLong("SEEK_TIME"))
            setChapterIndex(savedInstanceState.getInt("SLIDING_PANEL_STATE", -1))
            setSlidingPanelState(savedInstanceState.getInt("IS_PLAYING", -1))
            // Audio counts as ready only when no sliding-panel state was saved, i.e. the -1
            // default.
            setAudioReady(getSlidingPanelState() == -1)
            savedScrollPosition = savedInstanceState.getInt("SCROLL_POSITION")
            selectedBarIndex = savedInstanceState.getInt("SCRUBBER_HISTORY_LOCATION")
            lastPageIndex = savedInstanceState.getInt("FULLSCREEN_TOOL_OPTION", -1)
            anchorIndex = savedInstanceState.getInt("TOC_LAST_SCROLL_POSITION", -1)
            pendingMode = savedInstanceState.getInt("AUDIO_PLAYER_SLIDE_STATE", -1)
            isInitialized = savedInstanceState.getBoolean("IS_SCRUBBER_VISIBLE", false)
            doublePageEnabled = savedInstanceState.getBoolean("FULLSCREEN_ENABLED")
            val isGlossaryVisible = savedInstanceState.getBoolean("SHOW_GLOSSARY_POPUP", false)
            // The glossary popup is reopened only if DataManager still holds the term urn.
            if (isGlossaryVisible) {
                val glossaryItemUrn = DataManager.glossaryItemUrn
                if (glossaryItemUrn != null) {
                    val bookType = currentBookType()
                    val bookId = vegaReaderViewModel.book.id
                    showGlossaryForTerm(bookType, bookId, glossaryItemUrn)
                }
            }
        }
        setupReader(savedInstanceState)
        if (DataManager.isSocialEnabled) {
            val featureBar = findViewById<FeatureBar>(R.id.featureBar)
            featureBar.setSocialIconVisibility(DataManager.isSocialAvailable)
        }
        // The dashboard tab is reset only on a fresh start, not on recreation.
        if (savedInstanceState == null) {
            DataManager.dashboardLessTabItemSelectedPosition = 0
        }
        observeViewModel()
        loadBook(config, data)
        // A restored non -1 panel state triggers onBookLoaded straight after loadBook.
        if (getSlidingPanelState() != -1) {
            onBookLoaded()
        }
    }

    /**
     * Builds and shows the selection popup for a highlight, or for a plain selection when
     * highlight is null. Any popup already open is dismissed first.
     */
    private fun showContentSelector(activity: VegaReaderActivity, highlight: Highlight?, enableSyleVik: Boolean, selectedText: String) {
        activity.courseManager?.dismissPopup()
        activity.bookmarkHelper?.dismiss()
        // The return comes after the dismissals, so a dismiss request still closes open popups.
        if (highlight?.dismissContentSelectorPopup == true) return

        var highlightColor = CiteBookUtils.parseThemeColor(highlight?.color)
        // A missing or unparsable color falls back to yellow.
        if (highlightColor == null) highlightColor = HighlightColor.YELLOW

        val highlighted = highlight?.color != null
        // takeIf yields null unless the book type is 12, so this is true only for type 12.
        val isMediaOverlay = highlight?.bookType?.takeIf { it == 12 } != null
        // Type 12 books report notes through isNoteAdded. Other types count a note only when its
        // text is non-empty.
        val noteCreated = if (isMediaOverlay) {
            highlight?.isNoteAdded ?: false
        } else {
            !highlight?.note.isNullOrEmpty()
        }
        // A note is shown as created only when the selection is also highlighted, i.e. has a
        // color.
        val hasNote = highlighted && noteCreated

        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val screenHeight = size.y

        val bookType = activity.currentBookType()
        val isPdf = bookType != null && (bookType == 14 || bookType == 13)
        // With no position, or a negative one on non-PDF books, the popup is placed at y = 100.
        var posY = 100
        if (isPdf) {
            posY = highlight?.positionY ?: 100
        } else if (highlight?.positionY != null && highlight.positionY >= 0) {
            val extraTopPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                if (activity.isTablet()) 75f else 50f,
                activity.resources.displayMetrics
            ).toInt()
            val safeBottomPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                if (highlighted) 239f else 200f,
                activity.resources.displayMetrics
            ).toInt()
            posY = highlight.positionY
            val bt = activity.currentBookType()
            if (bt != null && bt == 12) {
                // Type 12 positions get an extra 82dp offset before placement.
                posY += TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    82f,
                    activity.resources.displayMetrics
                ).toInt()
            }
            // Show the popup below the selection when it fits, otherwise above it
            posY = if (screenHeight - posY > safeBottomPadding) {
                // Example with screenHeight 1000 and safeBottomPadding 200: posY 700 leaves 300
                // below, so the popup goes to 700 + extraTopPadding.
                posY + extraTopPadding
            } else if (posY > safeBottomPadding) {
                // posY 900 leaves only 100 below, so the popup moves up to 900 - 200 = 700.
                posY - safeBottomPadding
            } else {
                // Neither above nor below has room, so the selection's own y is used.
                posY
            }
        }

        val isTextOnly = BookReaderUtils.isTextOnlyHighlight(highlight)
        activity.hasHighlights = highlight?.isNoteAdded ?: false

        // A val fixes the final position for the builder block.
        val yPosVal = posY

        activity.courseManager = ContentSelectorPopup.create(activity) {
            isFocusable = true
            isSocialPostNewBadgeEnabled = DataManager.isSocialNewBadgeEnabled
            isNewCopyBadgeEnabled = DataManager.isNewCopyBadgeEnabled
            isNewStartAudiobookBadgeEnabled = DataManager.isNewStartAudioHereBadgeEnabled
            positionX = highlight?.positionX ?: 100
            positionY = yPosVal
            this.isHighlighted = highlighted
            this.highlightColor = highlightColor
            this.isNoteCreated = hasNote
            isHighlightEnabled = DataManager.contentSelectorMenu?.isHighlightEnabled == true
            isNoteEnabled = DataManager.contentSelectorMenu?.isNewNoteEnabled == true
            isSearchEnabled = DataManager.contentSelectorMenu?.isSearchSelectionEnabled == true
            isFlashcardEnabled = DataManager.contentSelectorMenu?.isNewFlashCardEnabled == true
            isSocialPostEnabled =
                DataManager.contentSelectorMenu?.isPostAQuestionEnabled == true
            isStartAudiobookEnabled =
                DataManager.contentSelectorMenu?.isStartAudiobookEnabled == true
            isShowHideOptionsMenuEnabled = true
            isCopyEnabled = DataManager.contentSelectorMenu?.isTextCopyEnabled == true
            // Copy stays visible but greyed out unless the selection is text only.
            isCopyGreyedOut = !isTextOnly
            startAudioHereGreyOut =
                ReaderManager.getReaderManager().remoteAudioPlayerState == 6
            val pageId = activity.vegaReaderViewModel.bookController.currentPageID
            val bookPageId = activity.vegaReaderViewModel.toPageIdForBookType(pageId)
            // The limit flags apply only to new selections. An existing highlight is never marked
            // as over a limit.
            isHighlightLimitReached =
                !this.isHighlighted && activity.vegaReaderViewModel.hasAnnotation(bookPageId, "highlight")
            isNoteLimitReached =
                !this.isHighlighted && activity.vegaReaderViewModel.hasAnnotation(bookPageId, "note")
            isFlashcardLimitReached =
                !this.isHighlighted && activity.vegaReaderViewModel.hasAnnotation(bookPageId, "flashcard")
            isShowHighlight = DataManager.isHighlightEnabled
            isShowNote = DataManager.isHighlightNoteEnabled
            isShowSearch = DataManager.isSearchEnabled
            isShowFlashCard = DataManager.isBelviVioEnabled
            isShowSocialPost = DataManager.isSocialAvailable
            isShowAudioOption = DataManager.enableSyleVikSettings && enableSyleVik
            isShowHideOption = true
            isShowCopyOption = DataManager.showCopyEnabled
            isTablet = activity.hasSelection
            val theme = DataManager.currentTheme
            // Unknown theme values fall back to light mode.
            themeMode = when (theme) {
                1 -> ThemeMode.LIGHT_MODE
                2 -> ThemeMode.SEPHIA_MODE
                3 -> ThemeMode.DARK_MODE
                else -> ThemeMode.LIGHT_MODE
            }

            contentStyle = ContentSelectorScreenInfoList(
                activity.studyList,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1
            )
            onSocialPostClicked = EditFlashCardAction(activity)
            onNoteClicked = SaveHighlightAction(activity, highlight)
            onShareClicked = ClearSelectionAction(activity, highlight)
            onDeleteClicked = FinishHighlightAction(activity, highlight)
            onHighlightColorChanged = HighlightColorHandler(activity)
            onStartAudiobookClicked = RefreshMarkersAction(activity)
            onModeChanged = NotebookLaunchHandler(activity, highlight)
            onSearchClicked = SearchHighlightAction(activity, highlight, selectedText)
            onDictionaryClicked = DeleteNoteLauncher(this, activity)
            onHighlightClicked = HighlightToggleAction(activity, enableSyleVik)
        }
    }
}
