package com.melvivik.vegareader.view

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import analytics3.AnalyticsEvents
import app.annotation2.CiteBookUtils
import app.annotation2.ContentLauncher
import app.reader2.ReaderViewModel
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.vegareader.model.CustomBasketType
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import data.maintenance.ReaderManager
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler {
    private lateinit var vegaReaderViewModel: ReaderViewModel

    private var pageController: VegaAudioPlayerView? = null
    private var coachMarkSequenceIndex: Int = 0
    private var coachMarkShown: Boolean = false
    private val handler2: Handler = Handler(Looper.getMainLooper())
    private var glossaryQuery: String = ""
    interface Callback2 {
        fun onFinished()
    }

    companion object {
        val tag = Companion::class.java.simpleName
        private fun handleElementClick(
            activity: VegaReaderActivity,
            element: InteractiveElement?
        ) {
            // A null element, or one without a urn, is ignored.
            if (element == null) return

            val urn = element.urn ?: return
            when (element.customBasketType) {
                CustomBasketType.REPLICA_PAGE -> {
                    val bookType = activity.getBookType()
                    // For book type 11, the element's highlight text is used as the page number.
                    // Other types use the current page title.
                    val pageNumber = if (bookType == 11) {
                        element.highlightText
                    } else {
                        activity.vegaReaderViewModel.currentPageTitle
                    }

                    ContentLauncher.openContentSection(
                        activity, urn, "", pageNumber, element.requestHeader
                    )
                }
                CustomBasketType.AUDIO -> {
                    // Redirect to Audio Player
                    val isMediaAvailable = ContentLauncher.checkMediaAvailable(activity, urn)
                    // If the media is unavailable, nothing opens.
                    if (isMediaAvailable) {
                        activity.startActivity(
                            VegaReaderAudioPlayerActivity.createIntent(
                                activity, urn, element.highlightText
                            )
                        )
                    }
                }
                CustomBasketType.VIDEO -> {
                    activity.handleInteractiveElement(element)
                }
                CustomBasketType.MEDIA -> {
                    ContentLauncher.openExternalContent(
                        activity, urn, element.highlightText, element.requestHeader
                    )
                }
                CustomBasketType.BOOK -> {
                    val intent = Intent()
                    val pageLabelList = activity.vegaReaderViewModel.pageLabelList
                    val pageNumber: Int? = if (pageLabelList != null) {
                        // A urn at list index 4 gives page 5. A urn missing from the list makes
                        // indexOf return -1, so the page becomes 0.
                        pageLabelList.indexOf(urn) + 1
                    } else {
                        null
                    }
                    intent.putExtra("page_number", pageNumber.toString())
                    activity.handleIntent(intent)
                }
                else -> {}
            }
        }
        private fun updateAudioPlaylist(
            activity: VegaReaderActivity, data: DLEAudioPlaylistData?
        ) {
            val currentAudioPlaylistData =
                ReaderManager.getOrCreateInstance().getPlaylistData()

            // When the same playlist is already held, only the reference is reset. Any other case,
            // including no current playlist, releases the player and clears its views so stale
            // playback is not kept.
            if (currentAudioPlaylistData != null && currentAudioPlaylistData == data) {
                ReaderManager.getOrCreateInstance().setPlaylistData(data)
            } else {
                ReaderManager.getOrCreateInstance().setPlaylistData(data)
                ReaderManager.getOrCreateInstance().releaseAudioPlayer()
                if (activity.audioContainer != null) {
                    activity.audioContainer!!.removeAllViews()
                }
            }

            ReaderManager.getOrCreateInstance()
                .setBookCoverUrl(DataManager.bookthumbnailURL)
            val fb = activity.findViewById<FeatureBar>(R.id.featureBar)
            // The icon is shown only for a non-null playlist with at least one chapter.
            fb.setAudioBookIconVisibility(data != null && data.chapterCount > 0)

            // This runs on every playlist update, including a null one.
            activity.showCoachMarkIfNeeded()
        }
    }

    private fun getPageTitle(pageIndex: Int): String? {
        val book = vegaReaderViewModel.book
        return when (book) {
            is CiteBook -> {
                vegaReaderViewModel.bookController.getPage(pageIndex).title
            }
            is PDF -> {
                if (DataManager.isCollectionType) {
                    // Past the end of the label list, the current page ID is used instead.
                    if (vegaReaderViewModel.bookController.pageLabelList.size > pageIndex) {
                        vegaReaderViewModel.bookController.pageLabelList[pageIndex]
                    } else {
                        vegaReaderViewModel.bookController.currentPageID
                    }
                } else {
                    CiteBookUtils.resolvePageLabel(
                        vegaReaderViewModel.book,
                        vegaReaderViewModel.bookController.currentPageID ?: "",
                        vegaReaderViewModel.bookController.currentPageIndex,
                        vegaReaderViewModel.bookController.pageLabelList ?: ArrayList(),
                        vegaReaderViewModel.customViewHandler.isHighlightEnabled
                    )
                }
            }
            else -> {
                // Null page IDs and label lists become "" and an empty list before resolving.
                CiteBookUtils.resolvePageLabel(
                    vegaReaderViewModel.book,
                    vegaReaderViewModel.bookController.currentPageID ?: "",
                    pageIndex,
                    vegaReaderViewModel.bookController.pageLabelList ?: ArrayList(),
                    vegaReaderViewModel.customViewHandler.isHighlightEnabled
                )
            }
        }
    }

    /**
     * Records study as the last activity, together with the current deck,
     * and saves it to the book history.
     */
    private fun markStudyActivity() {
        // The history may be null. DataManager.lastActivity is still set in that case, but nothing
        // is saved.
        val database = vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)
        database?.deckId = DataManager.deckId
        database?.deckTitle = DataManager.deckTitle
        DataManager.lastActivity = "study"
        database?.lastActivity = "study"
        database?.studyUpdatedTime = System.currentTimeMillis()
        if (database != null) {
            saveBookHistory(database, "study")
        }
    }

    private fun getCurrentPageId2(): String? {
        val bookType: Int? = getBookType()
        // "0" is returned for a null or unrecognised book type.
        var currentPageId: String? = "0"
        if (bookType?.let { it } == 11) {
            // This is a 1-based number, so index 0 gives "1". Collections replace it with the ID
            // looked up by the zero-based index.
            currentPageId = (vegaReaderViewModel.bookController.currentPageIndex + 1).toString()
            if (DataManager.isCollectionType) {
                currentPageId = CiteBookUtils.getPageIdByNumber(
                    vegaReaderViewModel.bookController.currentPageIndex.toString()
                )
            }
        } else if (bookType?.let { it } == 10) {
            currentPageId = vegaReaderViewModel.bookController.currentPageID
        } else if (bookType?.let { it } == 12) {
            currentPageId = CiteBookUtils.getPageIdAt(
                vegaReaderViewModel.bookController.currentPageIndex
            )
        } else if (bookType == 13 || bookType?.let { it } == 14) {
            currentPageId = vegaReaderViewModel.bookController.getPage(
                vegaReaderViewModel.bookController.currentPageIndex
            ).id
        }
        return currentPageId
    }

    private fun openAudioPlaylist(
        openType: Int, sendAnalyticsEvent: Boolean
    ) {
        // When audio is not ready, the observer is not registered and the player is not dismissed.
        if (!isAudioReady()) {
            return
        }

        registerSettingsObserver()
        dismissAudioPlayer()

        // Below API 26, only the observer registration and dismissal above take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Remote player states other than 0, 2 and 3 show the panel and pass openType on.
            // Those three states rebuild the inline player instead.
            if (ReaderManager.getOrCreateInstance().remoteAudioPlayerState
                != 0 && ReaderManager.getOrCreateInstance().remoteAudioPlayerState
                != 3 && ReaderManager.getOrCreateInstance().remoteAudioPlayerState
                != 2
            ) {
                showAudioPanel(0, this)
                ReaderManager.getOrCreateInstance().setRemoteSheetState(openType)

            } else {
                // On tablets this branch creates no player view.
                if (!isTablet()) {
                    if (audioContainer != null) {
                        audioContainer!!.removeAllViews()
                    }

                    val audioPlayerView = ReaderManager.getOrCreateInstance().createAudioPlayerView(
                        this,
                        0,
                        null,
                        this,
                        false
                    )
                    if (audioPlayerView != null) {
                        // A view can have only one parent, and addView throws if the view is still
                        // attached elsewhere. It is detached first.
                        if (audioPlayerView.parent is ViewGroup) {
                            (audioPlayerView.parent as ViewGroup).removeView(audioPlayerView)
                        }
                        audioContainer?.addView(audioPlayerView)
                        pageController = audioPlayerView
                    }

                    if (sendAnalyticsEvent) {
                        ReaderManager.getOrCreateInstance().setRemoteSheetState(openType)
                    } else {
                        ReaderManager.getOrCreateInstance().setRemoteSheetState(ReaderManager.getOrCreateInstance().remoteAudioPlayerState)
                    }
                }
            }

            // Log the analytics event for opening the playlist.
            if (sendAnalyticsEvent) {
                AnalyticsEvents.trackAudioBookEvent(
                    AnalyticsEvents.AudioEventAction.OPEN_PLAYLIST, null, null, null, true, false, null, null
                )
            }

            // Sync the audio player with the current sheet state.
            if (!isTablet()) {
                val audioPlayer = ReaderManager.getOrCreateInstance().audioPlayerView
                if (audioPlayer != null) {
                    val controls = audioPlayer.audioPlayer
                    // The player is expanded only when the sheet state is 4.
                    controls?.updateExpandedState(ReaderManager.getOrCreateInstance().remoteSheetState == 4)
                }
                if (ReaderManager.getOrCreateInstance().remoteSheetState == 4) {
                    val audioPlayer = ReaderManager.getOrCreateInstance().audioPlayerView
                    audioPlayer?.refreshPlayerTheme()
                }
            }
        }
    }
}
