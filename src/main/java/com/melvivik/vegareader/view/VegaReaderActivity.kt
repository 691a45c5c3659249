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
import app.contentselector.ContentSelectorPopup.Companion.create
import app.contentselector.CustomMenuPopup
import app.contentselector.CustomMenuPopup.Companion.create as createCustomMenu
import app.glossary3.GlossaryDownloader
import app.markup.parse.ContentType2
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
import android.os.Build
import android.view.ViewGroup
import com.melvivik.android.vegareader.model.CustomBasketType
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.vegareader.bar.FeatureBar
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.util.TypedValue
import android.widget.ImageView
import app.annotation2.BookReaderUtils
import com.bumptech.glide.Glide
import com.melvivik.vegareader.model.PrintPageChildren
import imagetarget.PulseImageTarget
import `as`.ContentSelectorItemInfo
import `as`.ItemType
import android.content.res.Configuration
import android.net.Uri
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.FileProvider
import app.coachmark.CoachMark
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.view.BookController
import com.dratetia.study.model.enums.StudyExpandMode
import ui.Theme
import java.io.File
import android.app.Dialog
import android.graphics.Color
import android.util.Patterns
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.Toast
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingData
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.belvivio.view.StudyFragment
import app.annotation2.AnnotationMapper
import app.annotation2.ContentHelpers
import app.annotation2.HyperlinkMapper
import app.config.SyncConfigurator
import app.coachmark.CoachMarkInfo
import app.coachmark.OverlayShape2
import coachmark.ui.CoachMark.Companion.showInActivity
import app.text2.AnnotationLinkHelper2
import app.text2.LinkType
import android.graphics.Point
import android.os.Bundle
import android.view.WindowManager
import app.glossary3.LastLocationSync
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ReaderConfiguration
import `as`.ContentSelectorScreenInfoList
import `as`.HighlightColor
import theme.ThemeMode
import android.view.Gravity
import android.widget.FrameLayout
import androidx.transition.Slide
import androidx.transition.TransitionManager
import viewutils.hide
import app.content.IconPosition
import com.melvivik.android.gutenberg.util.Constants
import com.melvivik.android.vegareader.model.HotspotElement
import java.util.Locale
import app.media.MediaTypeResolver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.annotation2.ReaderUtils
import audiobook.DeviceUtils
import analytics3.ReaderAnalytics
import android.content.DialogInterface
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.vegareader.model.BookToc
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import android.widget.ProgressBar
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.vegareader.model.FooterConfig
import kotlin.jvm.internal.Ref
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.melvivik.android.vegareader.model.NavigationData
import app.annotation2.AppConfig
import android.app.Activity
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.view.PageLayout
import analytics3.AnalyticsTracker
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.scrubber.ScrubberView
import app.text2.HotspotType
import app.annotation2.AudioPlayer
import analytics3.MediaEventTracker
import app.annotation2.isGlossaryOrFootnotes
import app.glossary3.InteractiveDownloader
import app.history.HistoryStore
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.melvivik.android.gutenberg.view.ReadingLayout
import com.melvivik.android.gutenberg.view.VerticalNavigationController
import android.webkit.URLUtil
import androidx.constraintlayout.widget.ConstraintLayout
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import com.melvivik.vegareader.model.ReadAlongSelectionModel
import com.melvivik.android.gutenberg.epub.model.MoPar
import toc.FlagPositionData
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.audiobook.ui.widget.DLEMojoVerticalSeekBarPopover
import com.melvivik.vegareader.indexer.SearchIndexService
import com.melvivik.vegareader.extractor.epub.EpubManager
import com.melvivik.vegareader.extractor.pxe.PXEManager
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import java.io.IOException
import android.provider.Settings
import androidx.lifecycle.Observer
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.model.SettingsType
import com.dratetia.resource.ui2.ResourceCallback
import tool.layout.ToolLayoutController
import toc.BookmarkCallbacks
import toc.IntentLauncher
import toc.RecentNavigator
import toc.StudyNavigationView
import toc.TocListener
import android.widget.ImageButton
import util.AnnotationLookup
import app.annotation2.toInteractiveElement
import app.text2.ColorHelper
import com.google.android.material.snackbar.Snackbar
import com.melvivik.android.vegareader.model.Children
import com.melvivik.vegareader.utils.MojoSnackBar
import com.dratetia.ada.notebook.model.Note
import com.dratetia.study.StudyCreateFlashcardActivity
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import java.util.concurrent.TimeUnit
import android.app.Application
import android.content.IntentFilter
import android.view.KeyEvent
import android.view.MenuItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvivik.sdk.mojo.social.main.MojoSdkInitializer
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import app.annotation2.MojoSdkBootstrap
import app.annotation2.RepositoryProvider
import analytics3.ReadAloudController
import androidx.lifecycle.ViewModelProvider
import audio.AudioRecording
import com.melvivik.vegareader.model.ExternalLink
import gate.AccessGate
import history.BookHistoryStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import paywall.PaywallType
import reader.VegaMOViewModel
import contentselector.view.ContentSelectorView
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.model.AudioBookMenu
import com.melvivik.vegareader.model.ContentSelectorMenu
import com.melvivik.vegareader.model.UserLastLocation

/**
 * Reader screen that applies the sepia, dark or default colours to its toolbar, footer and
 * floating buttons. It also keeps the stored page spread in step with the orientation.
 */
class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener, VegaAudioPlayerView.TrackSelectionHandler,
    ReaderManager.BookDataListener {
    // region Companion & Constants

    companion object {
        val TAG: String = VegaReaderActivity::class.java.simpleName

        private val PAGE_SCROLL_THRESHOLD = 50

        val tag: String = VegaReaderActivity::class.java.simpleName

        /** The host's BookDataListener, kept across reader screens (see init). */
        private var hostBookDataListener: ReaderManager.BookDataListener? = null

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
                    val pageLabelList = activity.getPageLabels()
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
                if (activity.getAudioContainer() != null) {
                    activity.getAudioContainer()!!.removeAllViews()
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

        const val EXTRA_RETURN_BOOL = "LISTENER_FAILED_IN_VR"

        /**
         * A null loading state is ignored. The visibility change is posted to the UI thread
         * because this can be called from other threads.
         */
        private fun onLoadingChanged(activity: VegaReaderActivity, isLoading: Boolean?) {
            if (isLoading != null) {
                activity.runOnUiThread {
                    activity.updateVisibility(activity, isLoading)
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

        private fun scrollToSavedPosition(activity: VegaReaderActivity, isScrollable: Boolean) {
            activity.bookHistory?.let {
                // The stored value is parsed as a float and truncated, so "12.7" scrolls to 12; a
                // null or blank value scrolls to 0.
                val scrollY = it.yPosition?.let { yPos ->
                    if (!yPos.isBlank()) {
                        yPos.toFloat().toInt()
                    } else 0
                } ?: 0
                // The horizontal offset is always reset to 0.
                activity.vegaReaderViewModel.bookController.scrollToPosition(0, scrollY, true)
            }
        }

        private fun refreshHighlightsOnParse(activity: VegaReaderActivity, isPageParseCompleted: Boolean) {
            // Markers refresh only after page parsing ends on a tablet with a local annotation id
            // set and audio ready.
            if (isPageParseCompleted && activity.isTablet() && ReaderManager.session.localAnnotationId != -1 && activity.isAudioReady) {
                activity.updateHighlightState()
                activity.vegaReaderViewModel.bookController.refreshHighlightMarkers()
            }
        }

        private fun applyBookDetails(book: Book, activity: VegaReaderActivity) {
            if (TextUtils.isEmpty(book.title) || book.title.isBlank()) {
                book.title = activity.getString(R.string.label_no_title)
            }
            val bookData = activity.vegaReaderViewModel.bookData
            book.title = bookData.bookTitle
            book.password = bookData.bookPassword
            book.thumbnailUrl = bookData.thumbnailUrl
            book.author = bookData.authorName

            // The theme is applied after the book is opened (a book that could not be opened has closed the reader).
            activity.openBook2(book)
            if (activity.vegaReaderViewModel.isBookControllerSet) activity.applyCurrentTheme()
        }

        private fun handleHotspotClick(activity: VegaReaderActivity, hotspotElement: HotspotElement?) {
            if (hotspotElement == null) return

            // A hotspot without a link value is ignored, whatever its type.
            val url = hotspotElement.hotspotLinkValue ?: return
            val type = hotspotElement.hotspotType

            if (type == HotspotType.IMAGE_HOTSPOT.value) {
                ContentLauncher.openImage(activity, url, hotspotElement.pageTitle, hotspotElement.requestHeader)
            } else if (type == HotspotType.GLOSSARY_TERM_HOTSPOT.value) {
                // Book type 11 shows the glossary key and value in a popup; other types look the
                // term up by its link.
                if (DataManager.bookType == 11){
                    activity.showContentPopup(title = hotspotElement.glossaryKey, body = hotspotElement.glossaryValue, popupId = hotspotElement.audioURL)
                }else{
                    hotspotElement.hotspotLinkValue?.let { glossaryLink ->
                        activity.showGlossaryForTerm(activity.currentBookType(), activity.vegaReaderViewModel.book.id, glossaryLink)
                    }
                }
            } else if (type == HotspotType.MP3_HOTSPOT.value || type == HotspotType.FACELESS_AUDIO_HOTSPOT.value) {
                activity.showAudioToolLayout(
                    url,
                    activity.vegaReaderViewModel.book.id,
                    activity.vegaReaderViewModel.currentPageTitle,
                    activity.vegaReaderViewModel.bookController.currentPageID,
                    hotspotElement.requestHeader)
            } else if (type == HotspotType.URL_HOTSPOT.value || type == HotspotType.VLA_HOTSPOT.value) {
                activity.openHotspotElement(url, hotspotElement)
            } else if (type == HotspotType.EMAIL_HOTSPOT.value) {
                ContentLauncher.sendEmail(activity, url)
            } else if (type == HotspotType.H264_HOTSPOT.value) {
                val tabletHeader = when (activity.currentBookType()) {
                    // For book type 11 the video header comes from the hotspot's page title
                    // instead of the current page title.
                    11 -> hotspotElement.pageTitle
                    else -> activity.vegaReaderViewModel.currentPageTitle
                }
                ContentLauncher.openVideo(activity, url, "", tabletHeader, hotspotElement.requestHeader)
            }
            else if (type == HotspotType.CHROME_LESS_URL_HOTSPOT.value
                ||type == HotspotType.LTI_LINK_HOTSPOT.value) {
                ContentLauncher.openHotspotLink(context = activity, hotspotElement)
            } else {
                activity.openHotspotElement(url, hotspotElement)
            }
        }

        private fun showResourceTooltipOnClick(activity: VegaReaderActivity) {
            // Nothing happens when the resource menu item view is not found.
            val targetView = activity.findViewById<View>(R.id.action_resource_menu) ?: return

            // The first call only builds and stores the tooltip; later calls reuse it and call
            // show().
            if (activity.resourceTooltip == null) {
                val builder = ResourceTooltip.Builder(targetView)
                activity.resourceTooltip = builder
                    .setCancelable(false)
                    .setBackgroundColor(Color.parseColor("#444444"))
                    .setViewModel(activity.vegaReaderViewModel)
                    .build()
            } else {
                activity.resourceTooltip?.show()
            }
        }

        const val GOTO_PAGE_REQUEST_CODE = 104

        private fun onPreviousPageClick(activity: VegaReaderActivity, v: View) {

            // Page turns are ignored while the progress bar is shown.
            if (!activity.isViewShown(activity.findViewById<ProgressBar>(R.id.progressBar))) {
                // The button's content description is passed as the action name. If the view is
                // absent, Kotlin's null toString yields "null".
                val navigationButtonActionName: String =
                    activity.findViewById<ImageView>(R.id.readerViewPreviousPageButton)?.contentDescription.toString()
                activity.vegaReaderViewModel.goToPreviousPage(navigationButtonActionName)
            }
        }

        private fun onNextPageClick2(activity: VegaReaderActivity, v: View) {
            activity.startAutoHideTimer()
            // The auto-hide timer restarts before the progress check, so the toolbar stays up even
            // when the tap is ignored.
            if (!activity.isViewShown(activity.findViewById<ProgressBar>(R.id.progressBar))) {
                val navigationButtonActionName: String =
                    activity.findViewById<ImageView>(R.id.readerViewNextPageButton)?.contentDescription.toString()
                activity.vegaReaderViewModel.goToNextPage(navigationButtonActionName)
            }
        }

        private fun updateChapterFlag(
            activity: VegaReaderActivity,
            isBottom: Boolean,
            flagPositionData: FlagPositionData,
            offsetX: Float,
            offSetHeightPosition: Int
        ) {
            val chapterFlagScrubberLayout: RelativeLayout = activity.findViewById(R.id.chapterFlag)

            // Theme 3 uses the dark marker drawables and dark-theme text colour. Every other theme
            // value uses the light set.
            if (DataManager.currentTheme == 3) {
                activity.findViewById<TextView>(R.id.chapterFlagText)
                    .setTextColor(ContextCompat.getColor(activity, R.color.color_text_dark_theme))
                chapterFlagScrubberLayout.setBackgroundResource(
                    if (activity.isTablet()) {
                        R.drawable.ic_scrubber_chapter_flag_left_marker_dark
                    } else {
                        if (isBottom) {
                            R.drawable.ic_scrubber_chapter_flag_bottom_marker_dark
                        } else {
                            R.drawable.ic_scrubber_chapter_flag_right_marker_dark
                        }
                    }
                )
            } else {
                activity.findViewById<TextView>(R.id.chapterFlagText)
                    .setTextColor(ContextCompat.getColor(activity, R.color.color_text_white_theme))
                chapterFlagScrubberLayout.setBackgroundResource(
                    if (activity.isTablet()) {
                        R.drawable.ic_scrubber_chapter_flag_left_marker
                    } else {
                        if (isBottom) {
                            R.drawable.ic_scrubber_chapter_flag_bottom_marker
                        } else {
                            R.drawable.ic_scrubber_chapter_flag_right_marker
                        }
                    }
                )
            }

            // The flag is made visible before it is positioned and labelled.
            activity.findViewById<RelativeLayout>(R.id.chapterFlag).visibility = View.VISIBLE

            // The cast must match the flag's parent layout: a CoordinatorLayout on tablets and a
            // RelativeLayout on phones. A mismatch throws ClassCastException.
            val flagContainerParams: ViewGroup.MarginLayoutParams =
                if (activity.isTablet()) {
                    activity.findViewById<RelativeLayout>(R.id.chapterFlag).layoutParams as CoordinatorLayout.LayoutParams
                }
                else {
                    activity.findViewById<RelativeLayout>(R.id.chapterFlag).layoutParams as RelativeLayout.LayoutParams
                }

            if (isBottom) {
                val widthChapterFlagScrubberLayout =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        82f,
                        activity.resources.displayMetrics
                    ).toInt()
                val heightChapterFlagScrubberLayout =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        77f,
                        activity.resources.displayMetrics
                    ).toInt()
                val heightTriangleChapterFlagScrubberLayout = (
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            101f,
                            activity.resources.displayMetrics
                        )).toInt()
                // The bottom flag is placed horizontally. At density 2 with xRawValue 500 and
                // offsetX 10, the left margin is 500 - 202 - 10 = 288px.
                flagContainerParams.setMargins(
                    flagPositionData.xRawValue.toInt() - heightTriangleChapterFlagScrubberLayout - offsetX.toInt(),
                    0,
                    0,
                    0
                )
            } else {
                // The side flag is placed vertically. Its top margin is yRawValue minus both
                // offSetHeightPosition and offsetX.
                flagContainerParams.setMargins(
                    0,
                    flagPositionData.yRawValue.toInt() - offSetHeightPosition - offsetX.toInt(),
                    0,
                    0
                )
            }
            // Reassigning layoutParams triggers a relayout, so the new margins take effect.
            activity.findViewById<RelativeLayout>(R.id.chapterFlag).layoutParams =
                flagContainerParams

            // The entry is null when featureBarController is null, and then the flag takes the
            // chapter path below.
            val entry = activity.featureBarController?.getEntries()?.get(flagPositionData.pageNumber)
            // Falls back to the page label when the entry has no label of its own.
            var entryLabel: CharSequence? = entry?.label
            if (entryLabel.isNullOrEmpty()) {
                entryLabel = activity.getPageLabel(flagPositionData.pageNumber)
            }

            // An expanded entry shows the bookmark container instead of the chapter text. The
            // background set here replaces the one chosen above.
            if (entry?.expanded == true) {
                if (DataManager.currentTheme == 3) {
                    activity.findViewById<ImageView>(R.id.bookmarkFlagIcon)
                        ?.setImageResource(R.drawable.ic_scrubber_bookmark_flag_black)
                    activity.findViewById<TextView>(R.id.bookmarkFlagText)
                        ?.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_text_theme_black
                            )
                        )
                    activity.findViewById<RelativeLayout>(R.id.chapterFlag)
                        .setBackgroundResource(
                            if (!activity.isTablet()) {
                                if (isBottom) {
                                    R.drawable.ic_scrubber_chapter_bookmarked_flag_top_marker_dark
                                } else{
                                    R.drawable.ic_scrubber_chapter_bookmarked_flag_right_marker_black
                                }

                            } else {
                                R.drawable.ic_scrubber_chapter_bookmarked_flag_left_marker_black
                            }
                        )
                } else {
                    activity.findViewById<ImageView>(R.id.bookmarkFlagIcon)
                        ?.setImageResource(R.drawable.ic_scrubber_bookmark_flag)
                    activity.findViewById<TextView>(R.id.bookmarkFlagText)
                        ?.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_text_theme_white
                            )
                        )
                    activity.findViewById<RelativeLayout>(R.id.chapterFlag)
                        .setBackgroundResource(
                            if (!activity.isTablet()) {
                                if (isBottom) {
                                    R.drawable.ic_scrubber_chapter_bookmarked_flag_top_marker
                                } else {
                                    R.drawable.ic_scrubber_chapter_bookmarked_flag_right_marker
                                }
                            } else {
                                R.drawable.ic_scrubber_chapter_bookmarked_flag_left_marker
                            }
                        )
                }

                activity.findViewById<RelativeLayout>(R.id.bookmarkFlagContainer)
                    ?.let { activity.showView(it) }
                activity.findViewById<TextView>(R.id.chapterFlagText)
                    ?.let { activity.goneView(it) }
                // With neither an entry label nor a page label, the one-based page number is
                // shown, so pageNumber 0 shows "1".
                if (entryLabel.isNullOrEmpty()) {
                    activity.findViewById<TextView>(R.id.bookmarkFlagText)?.text = (flagPositionData.pageNumber + 1).toString()

                } else {
                    activity.findViewById<TextView>(R.id.bookmarkFlagText)?.text = entryLabel
                }
            } else {
                activity.findViewById<RelativeLayout>(R.id.bookmarkFlagContainer)
                    ?.let { activity.goneView(it) }
                activity.findViewById<TextView>(R.id.chapterFlagText)
                    ?.let { activity.showView(it) }
                if (entryLabel.isNullOrEmpty()) {
                    activity.findViewById<TextView>(R.id.chapterFlagText).text = (flagPositionData.pageNumber + 1).toString()
                } else {
                    activity.findViewById<TextView>(R.id.chapterFlagText).text = entryLabel
                }
            }
            // Invalidating forces a redraw with the new background, icon and text.
            activity.findViewById<RelativeLayout>(R.id.chapterFlag).invalidate()
        }


        /**
         * Results with this code carry a page URN and scroll offsets. They are handled by the
         * scroll-position branch.
         */
        private val SCROLL_POSITION_REQUEST_CODE = 107

        private const val SCREEN_EXPAND_COLLAPSE_MODE = "SCREEN_EXPAND_COLLAPSE_MODE"

        private const val FULLSCREEN_ENABLED = "FULLSCREEN_ENABLED"

        private const val AUDIO_PLAYER_SLIDE_STATE = "AUDIO_PLAYER_SLIDE_STATE"

        private const val FULLSCREEN_TOOL_OPTION = "FULLSCREEN_TOOL_OPTION"

        private const val LAST_MO_LOCATION = "LAST_MO_LOCATION"

        private const val LAST_READ_PAGE_INDEX = "LAST_READ_PAGE_INDEX"

        private const val SCROLL_POSITION = "SCROLL_POSITION"

        private const val KEY_COACH_MARK_SEQUENCE_INDEX = "KEY_COACH_MARK_SEQUENCE_INDEX"

        private const val KEY_COACH_MARK_SHOW = "KEY_COACH_MARK_SHOW"

        private const val KEY_COACH_MARK_ALREADY_SHOWN = "KEY_COACH_MARK_ALREADY_SHOWN"

        private const val KEY_COACH_MARK_NEXT_CLICKED = "KEY_COACH_MARK_NEXT_CLICKED"

        private const val IS_SCRUBBER_VISIBLE = "IS_SCRUBBER_VISIBLE"

        private const val REQUEST_CODE_AUDIO = 334

        fun getViewModel(activity: VegaReaderActivity): ReaderViewModel = activity.vegaReaderViewModel

        private fun hasSelection(activity: VegaReaderActivity): Boolean = activity.hasSelection()

        private fun forwardGetCount(activity: VegaReaderActivity): Int? = activity.forwardGetCount()

        private fun forwardHandleIntent(activity: VegaReaderActivity, intent: Intent, requestCode: Int) {
            activity.startActivityForResult(intent, requestCode)
        }

        /** The tool panel fills the screen while expanded. */
        private fun forwardSetFullscreen(activity: VegaReaderActivity, expand: Boolean) {
            activity.findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.applyFullScreen(expand)
        }

        /** The study panel's expand mode is the tool panel's full-screen mode. */
        private fun forwardSetExpandMode(activity: VegaReaderActivity, mode: StudyExpandMode) {
            forwardSetFullscreen(activity, mode == StudyExpandMode.EXPAND)
        }

        private fun isDualPageEnabled(activity: VegaReaderActivity): Boolean =
            activity.findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.isFullScreenModeEnabled() == true

        private fun forwardRefreshLayout(activity: VegaReaderActivity) {
            activity.findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.refreshStudyFragment()
        }

        private fun forwardGetStudyGuideBook(activity: VegaReaderActivity): StudyGuideBook? = activity.studyGuideBook

        fun getCourseManager(activity: VegaReaderActivity): ContentSelectorPopup? = activity.courseManager

        fun setReaderListener(activity: VegaReaderActivity, listener: ReaderManager.ReaderListener?) {
            ReaderManager.getOrCreateInstance().setReaderListener(listener)
        }

        /** The scrubber history location restored from saved state; -1 when none was saved. */
        fun getSelectionIndex(activity: VegaReaderActivity): Int = activity.selectedBarIndex

        /** Whether the saved state restored a visible scrubber. */
        fun isInitializedState(activity: VegaReaderActivity): Boolean = activity.isInitialized
}

    interface Callback {
        fun onComplete()

        fun onFinished()
}

    private var isInitialized: Boolean = false

    private var doublePageEnabled = false

    private var hasSavedState = false

    internal var coachMarkPending = false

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

    /**
     * lastPageIndex of -1 means there is no tool to restore on tablets.
     */
    private var lastPageIndex = -1

    // region UI State Tracking
    private var autoHideTimer: CountDownTimer? = null

    private var annotationsProvider: ReaderViewModel.BookmarkData? = null

    private var alertDialog: AlertDialog? = null

    /**
     * Must be assigned before applyTheme, applyThemeToButtons or setThemeIfChanged runs. Reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var vegaReaderViewModel: ReaderViewModel

    private var courseManager: ContentSelectorPopup? = null

    private var bookmarkHelper: CustomMenuPopup? = null

    private var isCiteBook: Boolean = false

    private var sharedPreferences: SharedPreferences? = null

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

    // ── Media overlay view cached for icon updates ────────────────────────────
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
                presenter = ReaderManager.getInstance().getAudioPlayerView()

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

    private fun loadStudyTools(context: Context, bookTypeCode: Int, isbn: String, listener: GlossaryDownloader.DownloadListener?) {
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
                if (glossaryFileName.fileMissing() && CiteBookUtils.isNetworkConnected(this)) {
                    GlossaryDownloader.downloadGlossary(isbn, DataManager.bookType, glossaryFileName,
                        listener ?: object : GlossaryDownloader.DownloadListener { override fun onDownloadComplete() {} })
                }

                // Interactives and the study guide load whether or not a glossary download was
                // started above.
                if (DataManager.isStudyToolsEnabled) {
                    GlossaryDownloader.downloadStudyGuide(isbn, DataManager.bookType, CiteBookUtils.getStudyGuidePath(DataManager.productId, context),
                        CiteBookUtils.getStudyGuideMediaPath(DataManager.productId, context), null)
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
            if ((if (chapterIndex != null) chapterIndex.toIntOrNull() else null) != null) {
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
            if (isSpread && vegaReaderViewModel.readerConfiguration.isDoublePageSupportEnabled) {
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
        .any { arrayVal -> arrayVal.contains(pageLabel.orEmpty(), ignoreCase = true) })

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
                saveHistory(it, "audio", false)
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
                if (element.type != ContentType2.GLOSSARY_FOOTNOTE &&
                    (getBookTypeCode() == 13 || getBookTypeCode() == 14))
                    element.urn = vegaReaderViewModel.decryptPagePath(urn)

                when (element.type) {
                    ContentType2.VIDEO -> {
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
                    ContentType2.AUDIO -> {
                        showAudioToolLayout(
                            element.urn,
                            vegaReaderViewModel.book.id,
                            if (getBookTypeCode() == 10 && !TextUtils.isEmpty(element.highlightText)) element.highlightText else vegaReaderViewModel.currentPageTitle, vegaReaderViewModel.bookController.currentPageID, element.requestHeader
                        )
                    }
                    ContentType2.EXTERNALLINKS -> {
                        handleInteractiveElement(element)
                    }
                    ContentType2.POP_UP, ContentType2.GLOSSARY_FOOTNOTE -> {
                        // The urn here is non-null but may be empty (a page script's note, displayMoreInfoPopup). In
                        // that case a local popup is built from the highlighted text instead of looking up the term.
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
                    ContentType2.IMAGE -> {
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
        history?.chapterName = BookReaderUtils.getChapterNameForPage(vegaReaderViewModel.book, DataManager.bookToc, pageIndex)
        history?.chapterUrl = vegaReaderViewModel.bookController.currentPageID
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

    private var pageController: VegaAudioPlayerView? = null

    // endregion

    internal var coachMarkSequenceIndex = 0

    private var coachMarkShown = false

    /**
     * Bound to the main looper, so posted work runs on the UI thread even when posted from
     * elsewhere.
     */
    private val handler2 = Handler(Looper.getMainLooper())

    /**
     * Signals that loadUserLastLocation has finished, so history can be restored afterwards.
     */
    interface Callback2 {
        fun onFinished()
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
                        vegaReaderViewModel.customViewHandler.isHighlightEnabled2()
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
                    vegaReaderViewModel.customViewHandler.isHighlightEnabled2()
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
            saveHistory(database, "study", false)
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
        if (!isAudioReady) {
            return
        }

        registerSettingsObserver()
        dismissAudioPlayer()

        // Below API 26, only the observer registration and dismissal above take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Remote player states other than 0, 2 and 3 show the panel and pass openType on.
            // Those three states rebuild the inline player instead.
            if (ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState()
                != 0 && ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState()
                != 3 && ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState()
                != 2
            ) {
                showAudioPanel(0, this)
                ReaderManager.getOrCreateInstance().setRemoteSheetState(openType)

            } else {
                // On tablets this branch creates no player view.
                if (!isTablet()) {
                    if (getAudioContainer() != null) {
                        getAudioContainer()!!.removeAllViews()
                    }

                    val audioPlayerView = ReaderManager.getOrCreateInstance().showAudioPlayer(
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
                        getAudioContainer()?.addView(audioPlayerView)
                        pageController = audioPlayerView
                    }

                    if (sendAnalyticsEvent) {
                        ReaderManager.getOrCreateInstance().setRemoteSheetState(openType)
                    } else {
                        ReaderManager.getOrCreateInstance().setRemoteSheetState(ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState())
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
                val audioPlayer = ReaderManager.getOrCreateInstance().getAudioPlayerView()
                if (audioPlayer != null) {
                    val controls = audioPlayer.audioPlayer
                    // The player is expanded only when the sheet state is 4.
                    controls?.setMinimized(ReaderManager.getOrCreateInstance().getRemoteSheetState() != 4)
                }
                if (ReaderManager.getOrCreateInstance().getRemoteSheetState() == 4) {
                    val audioPlayer = ReaderManager.getOrCreateInstance().getAudioPlayerView()
                    audioPlayer?.refreshPlayerTheme()
                }
            }
        }
    }

    /**
     * Stays null until assigned. The theme code skips the text colour while it is null.
     */
    private var gotoTextView: TextView? = null

    interface Callbacks2 {
        fun onFinished()
}

    /**
     * The label is built from concatenated strings rather than string resources.
     */
    @SuppressLint("SetTextI18n")
    private fun updatePageLabel() {
        // Each book type has its own labelling rule. All of them need a set controller and a
        // loaded book.
        if (vegaReaderViewModel.isBookControllerSet && vegaReaderViewModel.hasBook() && DataManager.bookType==10) {
            val pageIndex = vegaReaderViewModel.bookController.currentPageIndex
            if(vegaReaderViewModel.bookController.pageLabelList.size>pageIndex){

                val pageLabel = vegaReaderViewModel.bookController.pageLabelList[pageIndex]
                gotoTextView?.text = pageLabel
            } else {
               // With no label for this index, the 1-based number is shown, e.g. index 4 shows
               // "5".
               gotoTextView?.text = (pageIndex+1).toString()
            }

        }
        else if(vegaReaderViewModel.isBookControllerSet && vegaReaderViewModel.hasBook() && DataManager.bookType==11){
            val pageIndex = vegaReaderViewModel.bookController.currentPageIndex
            val firstPageNo = pageIndex+1
            val totalPageCount = vegaReaderViewModel.bookController.pageCount
            val bookToc = DataManager.bookToc
            val slates = bookToc?.slates
            val mjbPageLabels = vegaReaderViewModel.printPageChildren
            val pageLabelList = vegaReaderViewModel.bookController.pageLabelList
            // Print page children and slates together allow labels by slate id. Otherwise the
            // controller's own label list is used.
            if (mjbPageLabels != null && !slates.isNullOrEmpty()) {
                //Dual page spread
                gotoTextView?.let {
                    when (DataManager.isDoublePage) {
                        true -> {
                            StringBuilder().run {
                                var firstPageNumber: String? = null
                                var secondPageNumber: String? = null
                                // The slate at the current page index supplies the id that is
                                // looked up among the print page children.
                                BookReaderUtils.findPageChildrenById(slates[pageIndex].id!!, mjbPageLabels)?.let {
                                    it.pageNo?.let {
                                        append(it)
                                        firstPageNumber = it
                                    }

                                }

                                // The second page is shown only if it exists, so the last page of
                                // an odd count shows one label.
                                if(pageIndex + 1 < totalPageCount) {
                                        BookReaderUtils.findPageChildrenById(
                                            slates[pageIndex + 1].id!!,
                                            mjbPageLabels
                                        )?.let {
                                            it.pageNo?.let {
                                                // The separator is added only after a first label,
                                                // giving "12 | 13", or just "13" when the first page
                                                // has no label.
                                                if (firstPageNumber != null) {
                                                    append(" | ")
                                                }
                                                append(it)
                                                secondPageNumber = it
                                            }
                                        }


                                }
                                // If neither page has a label, the label is "-" rather than empty.
                                if(firstPageNumber == null && secondPageNumber == null){
                                    append("-")
                                }
                                it.text=toString()
                            }
                        }
                        false -> {
                            it.text = BookReaderUtils.findPageChildrenById(slates[pageIndex].id!!, mjbPageLabels)?.pageNo ?: "-"
                        }
                    }
                }
            } else {
                when (DataManager.isDoublePage) {
                    true -> {
                        // Without print page children the labels are joined with "-", e.g. "iv-v".
                        // An empty label list falls back to 1-based numbers, e.g. index 4 gives "5
                        // | 6".
                        gotoTextView?.text = if (pageLabelList.isNotEmpty()) {
                            StringBuilder().run {
                                append(pageLabelList[pageIndex])
                                if(pageIndex + 1 < totalPageCount) {
                                        append("-")
                                        append(pageLabelList[pageIndex + 1])
                                }
                                toString()
                            }
                        } else {
                            "$firstPageNo | ${firstPageNo+1}"
                        }

                    }
                    false -> {
                        val currentPageIndex = vegaReaderViewModel.bookController.currentPageIndex
                        val currentPageLabel = if (vegaReaderViewModel.bookController.pageLabelList.size > currentPageIndex) vegaReaderViewModel.bookController.pageLabelList[currentPageIndex] else (currentPageIndex + 1).toString()
                        gotoTextView?.text = currentPageLabel
                    }
                }
            }
        }
        else if(vegaReaderViewModel.isBookControllerSet && vegaReaderViewModel.hasBook() && DataManager.bookType==12){
            // Type 12 tries the current page id first.
            val mjbPageChildrenList = BookReaderUtils.findPageChildrenById(vegaReaderViewModel.bookController.currentPageID, vegaReaderViewModel.printPageChildren)
            val citeBookList = (vegaReaderViewModel.book as CiteBook).citeBookList
            var index = -1
            var pageNo = mjbPageChildrenList
            // Fallback order when the id has no match: the page's uri first, then the position of
            // the first cite book with the current id.
            if (pageNo == null) {
                run {
                    citeBookList.forEachIndexed { itemIndex, citeBook ->
                        if (citeBook.id == vegaReaderViewModel.bookController.currentPageID) {
                            index = itemIndex
                            // This leaves the run block at the first match, so index holds the
                            // first matching position, or -1 if none match.
                            return@run
                        }
                    }
                }
                pageNo = BookReaderUtils.findPageChildrenByUri(vegaReaderViewModel.bookController.getPage(vegaReaderViewModel.bookController.currentPageIndex).uri, vegaReaderViewModel.printPageChildren)
                if (pageNo == null && index != -1) {
                    pageNo = BookReaderUtils.findPrintPageChildrenByUri(index, citeBookList, vegaReaderViewModel.printPageChildren)
                }
            }
            // "-" marks a page with no print page number.
            val text = pageNo?.pageNo ?: "-"
            gotoTextView?.text = text
        }
        else if(vegaReaderViewModel.isBookControllerSet && vegaReaderViewModel.hasBook() && (DataManager.bookType == 13 || DataManager.bookType == 14)) {
            val book = vegaReaderViewModel.book
            val pages = book.pages
            var pageNo: PrintPageChildren? = null
            if (pages.isNotEmpty()) {
                val currentPageId = vegaReaderViewModel.bookController.pageID
                // Lookup needs non-empty print page children and a non-empty page id; otherwise
                // the label falls to "-".
                if (vegaReaderViewModel.printPageChildren != null && vegaReaderViewModel.printPageChildren!!.isNotEmpty() && !(TextUtils.isEmpty(currentPageId))) {
                    val printPageChildrenOfCurrentPage =
                        BookReaderUtils.findPageChildrenById(currentPageId, vegaReaderViewModel.printPageChildren)
                    // A direct hit ends the method here, so the final "-" assignment is skipped.
                    // Only type 14 writes the label itself; type 13 relies on updatePrintPageLabel
                    // alone.
                    if (printPageChildrenOfCurrentPage != null) {
                        if(DataManager.bookType == 14){
                            gotoTextView?.text = printPageChildrenOfCurrentPage.pageNo ?: "-"
                        }
                        vegaReaderViewModel.bookController.updatePrintPageLabel()
                        return
                    }
                    var index = -1
                    run {
                        pages.forEachIndexed { itemIndex, vegaPage ->
                            if (vegaPage.id == currentPageId) {
                                index = itemIndex
                                return@run
                            }
                        }
                    }
                    // Look the page up by the id taken from its uri
                    pageNo = vegaReaderViewModel.bookController.getPage(vegaReaderViewModel.bookController.currentPageIndex).uri
                        ?.let { BookReaderUtils.getPageIdFromUri(it) }
                        ?.let {
                            BookReaderUtils.findPageChildrenByUri(it, vegaReaderViewModel.printPageChildren)
                        }
                    // Position lookup is used only when the uri gives no match and the current
                    // page id was found in pages.
                    if (pageNo == null && index != -1) {
                        pageNo = BookReaderUtils.findPrintPageChildrenByPage(index, pages, vegaReaderViewModel.printPageChildren)
                    }
                }
            }
            gotoTextView?.text = pageNo?.pageNo ?: "-"
        }
    }

    private fun buildMenuItems(): List<ContentSelectorItemInfo> {
        // The six lists are parallel and the loop reads indices 0 to 5, so all of them must keep
        // six entries in the same order. Each badge entry directly follows the item it marks.
        val itemTitles = arrayListOf("Post a question", "New!", null, null, null, null)
        val itemTypeList = arrayListOf(
            ItemType.POST,
            ItemType.NEWPOSTBADGE,
            ItemType.COPY,
            ItemType.NEW_COPY_BADGE,
            ItemType.START_AUDIO_BOOK,
            ItemType.NEW_START_AUDIO_BOOK_BADGE
        )
        // Only the COPY entry takes the theme background colour as its tint.
        val iconTintColor = arrayListOf(-1, -1, getThemeBackgroundColor(), -1, -1, -1)
        val itemTextColor = arrayListOf(-1, -1, -1, -1, -1, -1)
        val icon = arrayListOf(-1, getNewBadgeDrawable(), -1, getNewBadgeDrawable(), -1, getNewBadgeDrawable())
        val typeface = Typeface.DEFAULT
        val states = ArrayList<ContentSelectorItemInfo>()
        for (i in 0 until 6) {
            states.add(
                ContentSelectorItemInfo(
                    itemTitles[i],
                    iconTintColor[i],
                    itemTypeList[i],
                    itemTextColor[i],
                    icon[i],
                    typeface
                )
            )
        }
        return states
    }

    private fun startAudioPulse(audioPulseView: ImageView) {

        if (audioPulseView.context != null) {
            // Glide rejects loads started for a destroyed activity, so nothing is loaded then.
            if (audioPulseView.context is VegaReaderActivity && (audioPulseView.context as VegaReaderActivity).isDestroyed) {
                return
            }

            // Theme 3 uses the dark pulse drawables
            val iconId: Int = if(DataManager.currentTheme == 3){
                R.drawable.audio_pulse_animation_dark
            } else {
                R.drawable.audio_pulse_animation_light
            }

            val placeholderId: Int = if(DataManager.currentTheme == 3){
                R.drawable.audio_pulse_placeholder_dark
            } else {
                R.drawable.audio_pulse_placeholder_light
            }

            // 28dp converted to pixels, e.g. 56px at density 2.0.
            val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, audioPulseView.resources.displayMetrics)

            Glide.with(audioPulseView.context)
                .load(iconId)
                .override(iconSize.toInt(), iconSize.toInt())
                .placeholder(placeholderId)
                .dontAnimate()
                .into(PulseImageTarget(audioPulseView))

            // Whatever drawable the view holds at this point is started if it can animate.
            val pulseDrawable = audioPulseView.drawable
            if (pulseDrawable is Animatable) {
                (pulseDrawable as Animatable).start()
            }
        }

    }

    // endregion

    private lateinit var sharedPrefCoachMarkMenu: SharedPreferences

    private var chapterFlagIndex: Int = 0

    internal var coachMarkAlreadyShown = false

    internal var coachMarkNextClicked = false

    /**
     * Calculates the media overlay offset adjusted for the page spread mode and
     * updates [currentPageIndex] to the page that holds the clip.
     */
    private fun adjustOffsetForSpread(
        pageIndex: Int,
        offset: Int,
        bookController: BookController,
        book: Epub
    ): Int {
        var adjustedOffset = offset

        // Current page being viewed
        var temPageIndex = pageIndex

        // Cast CustomData
        val bookCustomData = book.customData as? BookCustomData

        // Verso first logic
        val startVerso = 0
        // Missing custom data or a missing versoStart reads as -1, so only a versoStart of exactly
        // 0 enables the spread adjustment. Otherwise the offset is returned unchanged.
        val isVersoFirst = (bookCustomData?.versoStart ?: -1) == startVerso

        if (isVersoFirst) {
            // For Verso in double spread mode
            if (vegaReaderViewModel.readerConfiguration.isDoublePageSupportEnabled) {
                // Verify if it's orientation change
                if (vegaReaderViewModel.pageSpread != getOrientation()) {
                    when (resources.configuration.orientation) {
                        Configuration.ORIENTATION_LANDSCAPE -> {
                            if (isVersoFirst) {
                                // On an odd page the clips of the current page are added to the offset
                                if (vegaReaderViewModel.isDoublePageSpread() && (pageIndex + 1) % 2 != 0) {
                                    val secondPage = bookController.getPage(pageIndex)
                                    adjustedOffset += secondPage?.mediaOverlayList?.size ?: 0
                                }
                            }
                        }
                        Configuration.ORIENTATION_PORTRAIT -> {
                            // Left page of the spread in portrait, assuming two-page pairs. With
                            // index 4 or 5 the left page is 3; index 0 gives -1 and index 1 gives
                            // -1 too, both clamped to 0 below.
                            val leftPageIndex = if (temPageIndex % 2 == 0) temPageIndex - 1 else temPageIndex - 2
                            val validLeftIndex = if (leftPageIndex < 0) 0 else leftPageIndex

                            val leftPage = bookController.getPage(validLeftIndex)
                            val leftClipsSize = leftPage?.mediaOverlayList?.size ?: 0

                            // If the clipId is with left page
                            if (adjustedOffset < leftClipsSize && temPageIndex % 2 != 0) temPageIndex--
                            // If the clipId is with right page
                            else if (adjustedOffset >= leftClipsSize) {
                                val rightPageIndex: Int
                                // The clip belongs to the right-hand page, so the left page's
                                // clips are taken off the offset. With index 4, the clips of page
                                // 3 are subtracted and the page index becomes 5. With index 5,
                                // page 3 is used (clamped to 0 for index 1).
                                if (temPageIndex % 2 == 0) {
                                    rightPageIndex = temPageIndex - 1
                                    // Increase position by 1
                                    temPageIndex++
                                } else {
                                    rightPageIndex = (temPageIndex - 2).coerceAtLeast(0)
                                }
                                val rightPage = bookController.getPage(rightPageIndex)
                                adjustedOffset -= rightPage?.mediaOverlayList?.size ?: 0
                            }
                        }
                    }
                }
            }
        }

        // Update currentPageIndex
        currentPageIndex = temPageIndex
        return adjustedOffset
    }

    private fun onMediaOverlayReset(reset: Boolean?) {
        resetMediaOverlay()
        updateFooterControls()
    }

    // region Audio Tool

    private fun showAudioToolLayout(
        styleCSSPath: String,
        outputCSSPath: String,
        cssPath: String,
        bodyCSSPath: String,
        styleMap: Map<String, String>?
    ) {
        playAudioUrl(styleCSSPath, outputCSSPath, cssPath, bodyCSSPath, styleMap)
        // Update feature bar to show audio is active
        updateFeatureBarMargin(4)

        // Phones stop here, after playback has started and the margin has been updated.
        if (!isTablet()) return

        val audioPlayerView = findViewById<FeatureBar>(R.id.featureBar)
        audioPlayerView?.hideScrubber()
        audioPlayerView?.expandPanel(true)
        val  toolLayoutViewContainer = findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)
        toolLayoutViewContainer?.visibility = View.VISIBLE
        val  toolLayoutView = findViewById<ToolLayoutView>(R.id.toolLayoutView)
        toolLayoutView?.showTool(ToolLayoutView.ToolOption.AUDIO, null, showSidePanel = true)

        setToolState()
        goToPage(-1)
        hideAudioUntilReady()
        // Refresh highlight markers
        vegaReaderViewModel.bookController.refreshHighlightMarkers()
    }

    // endregion

    private fun onMediaOverlayEvent(event: ReaderViewModel.MediaOverlayEvent?) {
        if (event != null) {
            // Events outside the playing state are dropped, so no highlight appears while paused
            // or stopped.
            if (vegaReaderViewModel.mediaOverlayState == vegaReaderViewModel.playingState) {
                highlightMediaOverlayClip(event.href, event.par)
            }
        }
    }

    // region Coach Mark

    private var coachMarkShown2 = false

    /**
     * Shows the menu coach marks when none have been stored yet or when they are requested again.
     */
    private fun showCoachMarkIfNeeded() {
        // A null stored value means the menu coach marks were never saved.
        val coachMarkNotSaved = sharedPrefCoachMarkMenu.getString("DATA_COACH_MARK_MENU", null) == null

        if (coachMarkNotSaved || (DataManager.showCoachMark && !coachMarkShown2)) {
            if (!DataManager.isSideBarCollapsed && !coachMarkAlreadyShown) {
                val featureBar = findViewById<FeatureBar>(R.id.featureBar)
                val items = CiteBookUtils.buildCoachMarks(this, featureBar)
                if (items.isNotEmpty()) {
                    // Set before showing, so later calls skip unless nothing is saved yet.
                    coachMarkShown2 = true
                    // The index advances by one only when there are several items and next was
                    // clicked. Otherwise the same step is shown again.
                    coachMarkSequenceIndex = if (items.size == 1 || !coachMarkNextClicked) coachMarkSequenceIndex
                    else coachMarkSequenceIndex + 1
                    val coachMark = CoachMark(items, theme = DataManager.currentTheme)
                    showCoachMark(coachMark, coachMarkSequenceIndex)
                }
            }
        }
    }

    // endregion

    private fun onUnreadCountChanged(count: Int?) {
        if (count != null) {
            // A count of zero clears the unread flag before the badges are redrawn.
            vegaReaderViewModel.hasUnreadNotifications = count > 0
            findViewById<FeatureBar>(R.id.featureBar).refreshBadges()
        }
    }

    // region Theme & Font Callbacks

    private fun themeFromIndex(index: Int): Theme = when (index) {
        // Indices 0, 1 and any out-of-range value map to LIGHT.
        2 -> Theme.SEPIA
        3 -> Theme.DARK
        else -> Theme.LIGHT
    }

    // endregion

    /**
     * Updates the current page reference and triggers the social coach mark
     * if needed. On tablets the feature bar visibility is not checked.
     */
    internal fun updateCurrentPage(page: Page?) {
        val featureBar = findViewById<FeatureBar>(R.id.featureBar)
        val isSidebarVisible = featureBar?.visibility == View.VISIBLE
        // && binds tighter than ||. This returns when the bar is visible on a phone, or whenever
        // the social coach mark is not wanted, on any device.
        if (isSidebarVisible && !isTablet() || !shouldShowSocialCoachMark()) return
        if (vegaReaderViewModel.isBookControllerSet) {
            // A null page falls back to the controller's current page.
            val targetPage = page ?: vegaReaderViewModel.bookController.getPage(vegaReaderViewModel.bookController.currentPageIndex)
            vegaReaderViewModel.showSocialCoachMark(targetPage)
        }
    }

    private fun finishWithListenerFailure() {
        val returnIntent = Intent().apply {
            putExtra(EXTRA_RETURN_BOOL, true)
        }
        // RESULT_OK is used even for this failure, so callers must read EXTRA_RETURN_BOOL to tell
        // it apart.
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Builds an intent for opening a URL, handling both file:// and external URLs.
     * Adds FLAG_GRANT_READ_URI_PERMISSION for file:// URLs.
     *
     * @param url The URL to open
     * @param fileMimeType The MIME type to use if this is a file:// URL
     * @return Intent configured with the URL and appropriate permissions
     */
    private fun buildOpenIntent(url: String?, fileMimeType: String?): Intent {
        // A null url returns an empty Intent with no action.
        var intent = Intent()

        if (url != null) {
            if (url.startsWith("file://")) {

                intent = Intent(Intent.ACTION_VIEW)
                // Assigning flags replaces any flags already set rather than adding to them.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val finalURL = url.replace("file:///", "")
                val file = File(finalURL)
                try {
                    // The FileProvider authority is the package name. If the call throws, the
                    // intent keeps its action and flag but has no data or type.
                    val uri = FileProvider.getUriForFile(this, packageName, file)
                    intent.setDataAndType(uri, fileMimeType)
                } catch (e: Exception) {

                }
            } else {

                intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            }
        }

        return intent
    }

    private fun onMediaOverlayReady(ready: Boolean?) {
        if (ready != null) {
            // Only a non-null value matters. Its true/false content is not inspected.
            if (DataManager.isMOEnabled && vegaReaderViewModel.hasMediaOverlays()) {
                if (isTablet()) {
                    mediaOverlayView?.visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.linearMediaOverlay)?.visibility = View.VISIBLE
                showMediaOverlayControls()
            }
        }
    }

    /**
     * Handles StudyExpandMode changes (EXPAND/COLLAPSE).
     * Called when flashcard panel expands or collapses.
     */
    private fun handleStudyExpand(mode: StudyExpandMode) {
        if(isTablet()) {
            val  toolLayoutView = findViewById<ToolLayoutView>(R.id.toolLayoutView)
            // Expanding adjusts the layout only when full-screen mode is off.
            // retainFontScaleForBook runs on tablets for every mode.
            if (mode == StudyExpandMode.EXPAND && toolLayoutView != null && !toolLayoutView.isFullScreenModeEnabled()) {
                adjustToolLayout()
            } else if (mode == StudyExpandMode.COLLAPSE) {
                hideToolLayout()
            }

            retainFontScaleForBook()
        }
    }

    /**
     * Returns the new badge background for the current theme.
     */
    private fun getNewBadgeBackground(): Int {
        val currentTheme = DataManager.currentTheme
        // Themes 1 and 3 use new_badge_bg. Every other value, including unknown ones, uses the
        // purple background.
        return if (currentTheme != 1 && currentTheme != 3) R.drawable.new_badge_purple_bg else R.drawable.new_badge_bg
    }

    private fun onPageLoaded(page: Page?) {
        if (page != null) {
            // Clip indexes are reset only when there is no pending offset and no overlay is
            // active, so a resumed position is not lost.
            if (vegaReaderViewModel.clipOffset == 0 && !isMediaOverlayActive()) {
                vegaReaderViewModel.setClipStartIndex(0)
                vegaReaderViewModel.setClipIndex(0)
            }
            if (vegaReaderViewModel.mediaOverlayState == vegaReaderViewModel.playingState) {
                refreshMediaOverlayPage()
            }
            val state = vegaReaderViewModel.mediaOverlayState
            // Playback resumes in every state except stopped and idle, including right after the
            // refresh above.
            if (state != vegaReaderViewModel.stoppedState && state != vegaReaderViewModel.idleState) {
                playMediaOverlay()
            }
        }
    }

    /**
     * Shows the social tools.
     */
    private fun showSocialTool() {
        if (isTablet()) {
            showToolLayoutPanel(ToolLayoutView.ToolOption.SOCIAL, null)
        } else {
            showToolLayout(ToolLayoutView.ToolOption.SOCIAL)
        }
        val history  = vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)

        if (history != null) {
            applyBookHistory(history)
        }
    }

    private fun startAutoHideTimer() {
        // The counter wraps from 100 back to 0, so it never overflows.
        chapterFlagIndex =if(chapterFlagIndex== 100) 0 else  chapterFlagIndex+1
        // Cancelling the previous timer leaves at most one pending auto-hide.
        autoHideTimer?.cancel()
        pendingCount=chapterFlagIndex

        // Fires once after 6 seconds. The 1-second ticks do nothing.
        autoHideTimer = object : CountDownTimer(6000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                // Only the most recently started timer hides the bars
                if(pendingCount==chapterFlagIndex) {
                    // On tablets a hidden tool container closes the bars immediately. If it is
                    // visible, or missing, the feature bar check below decides.
                    if(isTablet()){
                    val toolLayoutViewContainer = findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)
                    if(toolLayoutViewContainer != null && toolLayoutViewContainer.visibility != View.VISIBLE) {
                        closeBarsAndFooter(this@VegaReaderActivity)
                        return
                    }
                    }
                    // When the feature bar is hidden, close the toolbar and footer
                    val featureBar = this@VegaReaderActivity.findViewById<FeatureBar>(R.id.featureBar)
                    if(featureBar.visibility != View.VISIBLE) {
                        closeBarsAndFooter(this@VegaReaderActivity)
                    }
                }
            }
        }.start()
    }

    private fun closeBarsAndFooter(activity: VegaReaderActivity) {
        // Check if top toolbar (bottom sheet) is visible
        val bottomSheet = activity.findViewById<View>(R.id.vega_reader_toolbar)
        // The footer is only closed together with a visible toolbar. A visible footer alone stays
        // open.
        if (bottomSheet.visibility == View.VISIBLE) {
            activity.handleSheetClick(bottomSheet)

            // Check if footer is visible
            val footerLayout = activity.findViewById<RelativeLayout>(R.id.footer_layout)
            if (footerLayout?.visibility == View.VISIBLE) {
                activity.handleNoteClick(footerLayout)
            }
        }
    }

    private fun getPageLabels(): ArrayList<String> {
        return if (vegaReaderViewModel.isBookControllerSet) {
            // A null label list yields an empty list, the same as when no controller is set.
            vegaReaderViewModel.bookController.pageLabelList ?: arrayListOf()
        } else {
            arrayListOf()
        }
    }

    private fun onClipIndexChanged(index: Int?) {
        if (index != null) {
            // The start index is set before the clip index, then playback restarts from that clip.
            vegaReaderViewModel.setClipStartIndex(index)
            vegaReaderViewModel.setClipIndex(index)
            playMediaOverlay()
        }
    }

    private var isSocialCoachMarkShown = false

    private var isStarted = false

    internal var coachMarkShow = false

    fun launchTool(
        toolOption: ToolLayoutView.ToolOption,
        flashCardInfo: StudyFragment.FlashcardInfo?,
        socialUrl: String?
    ) {
        // Search and font settings get their own request codes (103 and 10002); every other tool
        // shares 10001, except resource, which uses 300 below.
        val requestCode = if (toolOption == ToolLayoutView.ToolOption.SEARCH) 103 else 10001
        val intent = Intent(this, ComponentContainerActivity::class.java)
        intent.putExtra("Tool_Option", toolOption)
        // The zoom state is passed to the tool and then cleared, so only the next launch sees it
        // as coming from the content selector.
        intent.putExtra("IS_LAUNCHED_FROM_CONTENT_SELECTOR", vegaReaderViewModel.isZoomed)
        vegaReaderViewModel.isZoomed = false
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        if (toolOption == ToolLayoutView.ToolOption.SEARCH) {
            ComponentContainerActivity.buildSearchIntent(
                intent,
                vegaReaderViewModel.book.title,
                getBookTypeCode(),
                vegaReaderViewModel.contentId ?: "",
                getPageLabels()
            )
        }
        if (toolOption == ToolLayoutView.ToolOption.STUDY_GUIDE) {
            intent.putExtra("flash_card_info", flashCardInfo)
            intent.putExtra("isInitFromSearch", true)
        }
        val code = if (toolOption == ToolLayoutView.ToolOption.FONT_SETTINGS) 10002 else requestCode
        if (toolOption == ToolLayoutView.ToolOption.SOCIAL) {
            val pageId = vegaReaderViewModel.bookController.getPageID()
            intent.putExtra(
                "SOCIAL_INFO",
                SocialInfo(
                    pageId,
                    getPageLabel(vegaReaderViewModel.bookController.getCurrentPageIndex()),
                    socialUrl
                )
            )
        }
        // Resource returns early with request code 300 and never uses the code picked above.
        if (toolOption == ToolLayoutView.ToolOption.RESOURCE) {
            intent.putStringArrayListExtra("page_label_list", getPageLabels())
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivityForResult(intent, 300)
            overridePendingTransition(R.anim.slide_in_up, R.anim.activity_stay)
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivityForResult(intent, code)
        overridePendingTransition(R.anim.slide_in_up, R.anim.activity_stay)
    }

    /**
     * The page ID always comes from the current page, whatever index is passed; a missing ID or
     * label list is passed on as empty.
     */
    private fun getPageLabel(pageIndex: Int): String? {
        return CiteBookUtils.resolvePageLabel(
            vegaReaderViewModel.book,
            vegaReaderViewModel.bookController.getCurrentPageID() ?: "",
            pageIndex,
            vegaReaderViewModel.bookController.getPageLabelList() ?: ArrayList(),
            false
        )
    }

    private fun onAnnotationChanged(annotation: Annotations?) {
        if (annotation != null) {
            val note = vegaReaderViewModel.annotationToNote(annotation)
            vegaReaderViewModel.openNoteEditor(
                note,
                !TextUtils.isEmpty(annotation.productId) &&
                    annotation.productId.equals(DataManager.legacyBookId, ignoreCase = false)
            )
        }
    }

    private fun showCoachMark(coachMark: CoachMark, index: Int) {
        // Pending, shown and next-clicked state is reset before the overlay opens, so earlier
        // coach mark state does not carry over.
        coachMarkPending = false
        coachMarkShow = true
        coachMarkNextClicked = false
        showInActivity(CoachMarkDialogSetup(coachMark, index, this))
    }

    private fun indexOfPageLabel(label: String): Int {
        // Returns the first label that matches, ignoring case; empty labels are skipped, and -1
        // means no match.
        for ((index, value) in getPageLabels().withIndex()) {
            if (!TextUtils.isEmpty(value) && value.equals(label, ignoreCase = true)) {
                return index
            }
        }
        return -1
    }

    private fun shareHighlight(highlight: Highlight) {
        val resourceType = getBookTypeCode()
        // Format 12 targets the first selected resource ID; other formats target the paragraph ID.
        // An empty target means no post is started.
        var targetId = if (resourceType == 12) {
            val ids = highlight.selectedResourceIds
            if (ids == null) {
                ""
            } else {
                ids.firstOrNull() ?: ""
            }
        } else {
            highlight.paragraphId ?: ""
        }
        if (targetId.length > 0) {
            val sectionID = getSectionId(highlight.pageIndex) ?: ""
            val productId = DataManager.productId
            // Throws if the book TOC has not been loaded.
            val bookToc = DataManager.bookToc!!
            val pageId = highlight.pageId
            val tocPathIds = CiteBookUtils.findTocPathIds(sectionID, bookToc, pageId ?: "")
            val chain = AnnotationLink(targetId)
            var annotationLink = AnnotationLinkHelper2.buildLinkChain(tocPathIds, productId, chain)
            // If no link chain can be built, an empty link is posted instead.
            if (annotationLink == null) {
                annotationLink = AnnotationLink()
            }
            val postSelectionData = PostSelectionData(
                annotationLink,
                highlight.highlightText ?: "",
                AnnotationMapper.toRangeMap(highlight) ?: emptyList()
            )
            startActivityForResult(
                CreateSocialPostActivity.createIntent(this, postSelectionData, productId, sectionID),
                336
            )
        }
    }

    private fun handleInteractiveElement(element: InteractiveElement) {
        // Plain links go to URL handling. internalURL, table and community-guidelines types,
        // matched ignoring case, go in-app. A null content type always counts as a plain link, so
        // the branches below always see a non-null type.
        if (!(element.contentType != null &&
                element.contentType.equals("internalURL", ignoreCase = true)) &&
            !(element.contentType != null &&
                element.contentType.equals(LinkType.TABLE.type, ignoreCase = true)) &&
            !(element.contentType != null &&
                element.contentType.equals(
                    LinkType.COMMUNITY_GUIDELINES_URL.name,
                    ignoreCase = true
                ))
        ) {
            if (Patterns.WEB_URL.matcher(element.urn).matches()) {
                if (CiteBookUtils.isNetworkConnected(this)) {
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(element.urn)
                    )
                    // An empty MIME type is passed when the extension is unknown.
                    openUrl(element.urn, mimeType ?: "")
                } else {
                    Toast.makeText(this, R.string.hotspot_offline_msg, Toast.LENGTH_LONG).show()
                }
            } else if (element.urn.startsWith("file://")) {
                ContentLauncher.openFile(this, element.urn)
            } else {
                Toast.makeText(this, R.string.msg_invalid_url, Toast.LENGTH_SHORT).show()
            }
        } else if (SyncConfigurator.isEnabled()) {
            handleInternalLink(element)
        } else {
            val title = vegaReaderViewModel.book.title
            val bookId = vegaReaderViewModel.book.id
            val text = element.highlightText
            val urn = element.urn
            val bookType = vegaReaderViewModel.bookData.bookType
            // Community guidelines links open with an empty page title.
            val currentPageTitle = if (
                element.contentType != null &&
                element.contentType.equals(
                    LinkType.COMMUNITY_GUIDELINES_URL.name,
                    ignoreCase = true
                )
            ) {
                ""
            } else {
                vegaReaderViewModel.currentPageTitle
            }
            VegaReaderWebActivity.Companion.launch(
                this,
                title,
                bookId,
                text,
                urn,
                bookType,
                currentPageTitle,
                element.contentType!!
            )
        }
    }

    private fun showCoachMarkDialog(context: Context, coachMark: CoachMark, index: Int) {
        val dialog = Dialog(context)
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        dialog.requestWindowFeature(1)
        // The dialog cannot be cancelled, so only its two buttons close it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_coachmark_tips)
        val showTips = dialog.findViewById<TextView>(R.id.showTips)
        val titleTips = dialog.findViewById<TextView>(R.id.titleTips)
        val desTips = dialog.findViewById<TextView>(R.id.desDips)
        val okButton = dialog.findViewById<Button>(R.id.buttonOk)
        val root = dialog.findViewById<RelativeLayout>(R.id.rootCoachmarkTip)
        CiteBookUtils.applyCoachMarkTheme(
            context,
            showTips,
            titleTips,
            desTips,
            okButton,
            root
        )
        // Show tips opens the overlay at the given index.
        showTips.setOnClickListener {
            dialog.dismiss()
            showCoachMark(coachMark, index)
        }
        // OK marks the coach mark as already shown and moves on to the page coach mark.
        okButton.setOnClickListener {
            coachMarkShow = false
            coachMarkAlreadyShown = true
            dialog.dismiss()
            showCoachMarkPage()
        }
        dialog.show()
    }

    private fun resolvePageIndex(key: String): Int {
        // An all-digit key is a page index and must lie in [0, page count); with 4 pages "5" gives
        // -1. A digit-only page label is therefore never looked up by label.
        return if (TextUtils.isDigitsOnly(key)) {
            if (vegaReaderViewModel.bookController.getPageCount() > key.toInt() && key.toInt() >= 0) {
                key.toInt()
            } else {
                -1
            }
        } else {
            indexOfPageLabel(key)
        }
    }

    private fun onSocialStateChanged(isOpen: Boolean?) {
        if (hasSidePanel()) {
            updateSocialPanel(false, true)
        }
    }

    private fun getStatusBarHeight(): Int {
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform has no such dimension.
        return if (identifier > 0) resources.getDimensionPixelSize(identifier) else 0
    }

    private fun onSocialUrlChanged(url: String?) {
        // With a side panel, a non-empty URL opens social in the panel with the icon shown as
        // selected, and an empty or null URL resets the panel. Without one, a separate activity is
        // always launched, even for a null URL.
        if (hasSidePanel()) {
            if (url != null && url.length > 0) {
                findViewById<FeatureBar>(R.id.featureBar)?.hideScrubber()
                findViewById<FeatureBar>(R.id.featureBar)
                    ?.findCachedView(R.id.sidePanelSocial)
                    ?.let {
                        (it as ImageView).setImageResource(
                            R.drawable.ic_side_panel_social_selected
                        )
                    }
                (findViewById<FeatureBar>(R.id.featureBar)
                    .findCachedView(R.id.sidePanelSocial) as ImageView?)
                    ?.let { ContentHelpers.applySidePanelBackground(it) }
                openTool(ToolLayoutView.ToolOption.SOCIAL, null, null, url)
            } else {
                updateSocialPanel(false, true)
            }
        } else {
            launchTool(ToolLayoutView.ToolOption.SOCIAL, null, url)
        }
    }

    private fun getThemeBackgroundColor(): Int {
        // Theme 1 and any unknown theme share the same background.
        return when (DataManager.currentTheme) {
            1 -> Color.parseColor("#1C222E")
            2 -> Color.parseColor("#05112A")
            3 -> Color.parseColor("#FEFEFE")
            else -> Color.parseColor("#1C222E")
        }
    }

    private fun showSocialUnboxingCoachMark(unboxingDataList: List<UnboxingData>) {
        // Tablets only. The coach mark is shown once, as tracked by the preference flag, unless
        // DataManager.showCoachMark forces it again.
        if (CiteBookUtils.isTablet(this)) {
            if (!sharedPrefCoachMarkMenu.getBoolean("SOCIAL_POST_COACH_MARK", false) ||
                DataManager.showCoachMark
            ) {
                if (!vegaReaderViewModel.isSocialPostPresent && !isSocialCoachMarkShown) {
                    val infoList = ArrayList<CoachMarkInfo>()
                    for (data in unboxingDataList) {
                        infoList.add(
                            CoachMarkInfo(
                                data.title,
                                data.description,
                                data.view,
                                OverlayShape2.CIRCLE,
                                HyperlinkMapper.convertHyperlinks(data.hyperlinkInfoList)
                            )
                        )
                    }
                    if (!infoList.isEmpty()) {
                        showCoachMark(CoachMark(infoList, theme = DataManager.currentTheme), 0)
                    }
                    // It is marked as shown even when the list was empty, so it is not retried.
                    isSocialCoachMarkShown = true
                    sharedPrefCoachMarkMenu.edit().putBoolean("SOCIAL_POST_COACH_MARK", true).apply()
                }
            }
        }
    }

    /**
     * -1 means no saved page number, which skips the Epub spread adjustment.
     */
    private var lastPageNumber: Int = -1

    private var isFirstOpen = false

    private var isRestoring = false

    private var scheduleReadingDeepLinked = false

    /**
     * A negative value means there is no scroll position to restore.
     */
    private var savedScrollPosition: Int = -1

    private var selectedBarIndex = -1

    private var dialog: AlertDialog? = null

    private var anchorIndex = -1

    private var contentObserver: ContentObserver? = null


    private var hasHighlights = false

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
        DataManager.isCollectionType = data.isCollectionType
        DataManager.isAudioPlayerEnable = config.isAudioBookEnabled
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
                bookHistory.userID = SyncConfigurator.getValue(DataManager.entitlementSource)
                bookHistory.lastAccessTime = System.currentTimeMillis()
                if (DataManager.bookType == 11) {
                    bookHistory.fontScale = 0
                    DataManager.fontScale = 0
                    // Fit to page is turned off on Chromebooks
                    bookHistory.fitToPage =
                        !packageManager.hasSystemFeature(chromebookSystemFeature)
                    DataManager.isFitToPage = bookHistory.fitToPage
                }
                // The sidebar is reset to expanded only for a book with no stored history.
                DataManager.isSideBarCollapsed = false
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
                        // controller exists, on the UI thread, where the controller opens its view.
                        runOnUiThread {
                            val bookType = currentBookType()
                            if (bookType != null && bookType == 12 && vegaReaderViewModel.isBookControllerSet) {
                                vegaReaderViewModel.bookController
                                    .reloadGlossaryPage()
                            }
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
            pageTitle = savedInstanceState.getString("CHAPTER_NAME")
            currentPageId = savedInstanceState.getString("AUDIO_URL_PATH")
            seekTimeMs = savedInstanceState.getLong("SEEK_TIME")
            chapterIndex = savedInstanceState.getInt("SLIDING_PANEL_STATE", -1)
            slidingPanelState = savedInstanceState.getInt("IS_PLAYING", -1)
            // Audio counts as ready only when no sliding-panel state was saved, i.e. the -1
            // default.
            isAudioReady = slidingPanelState == -1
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
        // The title's audio playlist (audioPlaylist -> updateAudioPlaylist hands it to ReaderManager for the audio
        // panel); the audio tool opens by itself when the reader was last used for listening.
        val audioHistory = vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)
        loadAudioPlaylist(audioHistory, this, audioHistory?.lastActivity == "audio")
        // A restored non -1 panel state triggers onBookLoaded straight after loadBook.
        if (slidingPanelState != -1) {
            onBookLoaded()
        }
    }

    /**
     * Builds and shows the selection popup for a highlight, or for a plain selection when
     * highlight is null. Any popup already open is dismissed first.
     */
    private fun showContentSelector(activity: VegaReaderActivity, highlight: Highlight?, enableReadAlong: Boolean, selectedText: String) {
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

        activity.courseManager = activity.create {
            focusable = true
            socialPostNewBadgeEnabled = DataManager.isSocialNewBadgeEnabled
            newCopyBadgeEnabled = DataManager.isNewCopyBadgeEnabled
            newStartAudiobookBadgeEnabled = DataManager.isNewStartAudioHereBadgeEnabled
            positionX = highlight?.positionX ?: 100
            positionY = yPosVal
            this.highlighted = highlighted
            this.highlightColor = highlightColor
            this.noteCreated = hasNote
            highlightEnabled = DataManager.contentSelectorMenu?.isHighlightEnabled == true
            noteEnabled = DataManager.contentSelectorMenu?.isNewNoteEnabled == true
            searchEnabled = DataManager.contentSelectorMenu?.isSearchSelectionEnabled == true
            flashcardEnabled = DataManager.contentSelectorMenu?.isNewFlashCardEnabled == true
            socialPostEnabled =
                DataManager.contentSelectorMenu?.isPostAQuestionEnabled == true
            startAudiobookEnabled =
                DataManager.contentSelectorMenu?.isStartAudiobookEnabled == true
            showHideOptionsMenuEnabled = true
            copyEnabled = DataManager.contentSelectorMenu?.isTextCopyEnabled == true
            // Copy stays visible but greyed out unless the selection is text only.
            copyGreyedOut = !isTextOnly
            startAudioHereGreyOut =
                ReaderManager.getInstance().getRemoteAudioPlayerState() == 6
            val pageId = activity.vegaReaderViewModel.bookController.currentPageID
            val bookPageId = activity.vegaReaderViewModel.toPageIdForBookType(pageId)
            // The limit flags apply only to new selections. An existing highlight is never marked
            // as over a limit.
            highlightLimitReached =
                !this.highlighted && activity.vegaReaderViewModel.hasAnnotation(bookPageId, "highlight")
            noteLimitReached =
                !this.highlighted && activity.vegaReaderViewModel.hasAnnotation(bookPageId, "note")
            flashcardLimitReached =
                !this.highlighted && activity.vegaReaderViewModel.hasAnnotation(bookPageId, "flashcard")
            showHighlight = DataManager.isHighlightEnabled
            showNote = DataManager.isHighlightNoteEnabled
            showSearch = DataManager.isSearchEnabled
            showFlashCard = DataManager.isStudyToolsEnabled
            showSocialPost = DataManager.isSocialAvailable
            showAudioOption = DataManager.enableReadAlongSettings && enableReadAlong
            showHideOption = true
            showCopyOption = DataManager.showCopyEnabled
            tablet = activity.hasSelection()
            val theme = DataManager.currentTheme
            // Unknown theme values fall back to light mode.
            this.theme = when (theme) {
                1 -> ThemeMode.LIGHT_MODE
                2 -> ThemeMode.SEPHIA_MODE
                3 -> ThemeMode.DARK_MODE
                else -> ThemeMode.LIGHT_MODE
            }

            contentStyle = ContentSelectorScreenInfoList(
                activity.buildMenuItems(),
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
            onHighlightClicked = HighlightToggleAction(activity, enableReadAlong)
        }
    }

    private var isReaderReady: Boolean = false

    private var showCoachMark: Boolean = false

    private var pendingCoachMark: Boolean = false

    private var lastReadPageIndex: Int = 0

    private var customizeMenuPopup: CustomMenuPopup? = null

    private var overlayView: View? = null

    private var selectedIndex: Int = -1

    interface LastLocationCallback {
        fun onLocationNotFound()
}

    private fun handleHotspot(url: String, element: HotspotElement) {
        // Media types other than these four are ignored.
        when (MediaTypeResolver.getMediaType(url)) {
            "url" -> ContentLauncher.openHotspotLink(this, element)
            "audio" -> showAudioToolLayout(
                url,
                vegaReaderViewModel.book.id,
                vegaReaderViewModel.book.title,
                vegaReaderViewModel.bookController.currentPageID,
                element.requestHeader
            )
            "image" -> ContentLauncher.openImage(this, url, element.pageTitle, element.requestHeader)
            "video" -> {
                // Format 11 books use the hotspot's page title instead of the book title
                val title = if (getBasketType() == 11) element.pageTitle else vegaReaderViewModel.book.title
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
        manager.isStudyToolsEnabled = configuration.isStudyToolsEnabled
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
                vegaReaderViewModel.isBookThemeEnabled = false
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
        manager.enableStudyToolsCoachMark = configuration.enableStudyToolsCoachMark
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
        customizeMenuPopup = createCustomMenu(CustomMenuConfigurer(refresh, this))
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
        if (DeviceUtils.isOnline(this)) {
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
                    vegaReaderViewModel.saveHistory(history)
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
            val width = DeviceUtils.dpToPx(if (rectWidth != null) rectWidth.toFloat().toInt() + 8 else 0)
            val rectHeight = rects[0].height
            val height = DeviceUtils.dpToPx(if (rectHeight != null) rectHeight.toFloat().toInt() + 8 else 0)
            val rectLeft = rects[0].left
            val left = DeviceUtils.dpToPx(if (rectLeft != null) rectLeft.toFloat().toInt() - 4 else 0)
            val rectTop = rects[0].top
            val top = DeviceUtils.dpToPx(if (rectTop != null) rectTop.toFloat().toInt() - 4 else 0)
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
            vegaReaderViewModel.resetStudyTools()
            vegaReaderViewModel.isStudyToolsVisible = false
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
            if (ToolLayoutView.ToolOption.FONT_SETTINGS == toolLayoutView?.getToolOption()) {
                toolLayoutView?.applyPreferences(
                    toolLayoutView.buildPreferenceConfig(false) ?: manager.preferenceConfig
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
            if (!vegaReaderViewModel.isSidebarOpen) {
                // A blank page goes in front only when the book data has no verso start (0).
                // Otherwise the method still returns without changing anything.
                if (data.versoStart == 0) {
                    // Add a blank page to the front of the list
                    val page = Page()
                    // The inserted page has an empty uri, so later uri lookups cannot match it.
                    // Every existing page moves up by one index.
                    page.uri = ""
                    epub.addPage(0, page)
                    vegaReaderViewModel.firstPageSingle = true
                    DataManager.isVersoStartSupports = true
                }
                // This return keeps the reset branch below from running while verso start is
                // enabled.
                return
            }
        }
        // The flag is cleared only when the feature is off and the sidebar is open. With the
        // sidebar closed it stays as it was.
        if (!isVersoStartEnabled && vegaReaderViewModel.isSidebarOpen) {
            vegaReaderViewModel.firstPageSingle = false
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
                                o.sourceUrl != null &&
                                        o.sourceUrl == pageChildren?.pageUri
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
                                this@VegaReaderActivity, cITBookPageList.toMutableList(),
                                Ref.BooleanRef().apply { element = loadLastPage },
                                Ref.ObjectRef<CITBookPage?>().apply { element = page }, pageChildren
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
                        val pageLabelList = getPageLabels()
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
                        val pageLabelList = getPageLabels()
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
                DataManager.fontScale / 10f,
                vegaReaderViewModel.bookController.currentPageIndex
            )
        }

        // Highlight markers are redrawn only when toolbar removal is delayed.
        if (delayToolbarRemoval) {
            vegaReaderViewModel.refreshHighlightMarkers2()
        }

        val isFlowablePrint = DataManager.bookType == 13
        // Refresh the page breaks in the current page for flowable-print books
        if (this.isTablet() && isFlowablePrint) {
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

    /**
     * Applies a footer config to the page arrows, footer titles and audio state. A null config
     * skips all of that, but the navigation state is still refreshed at the end.
     */
    private fun updateFooter(activity: VegaReaderActivity, config: FooterConfig?) {
            if (config != null) {
                val iconVisibility = activity.vegaReaderViewModel.iconVisibility

                // With nav lock on (and not in continuous scroll), only the view model flags
                // change and the arrow buttons are not shown or hidden here.
                if (iconVisibility?.isNavLockEnabled == true && !DataManager.isContinueScrollPage) {
                    activity.vegaReaderViewModel.iconVisibility?.enableLeftNav = config.showPrevious
                    activity.vegaReaderViewModel.iconVisibility?.enableRightNav = config.showNext
                } else {
                    // Continuous scroll always hides both arrow buttons, whatever the config says.
                    if (config.showPrevious && !DataManager.isContinueScrollPage) {
                        activity.findViewById<ImageView>(R.id.readerViewPreviousPageButton)?.let {
                            activity.showView(it)
                        }
                    } else {
                        activity.findViewById<ImageView>(R.id.readerViewPreviousPageButton)?.let {
                            activity.goneView(it)
                        }
                    }
                    if (config.showNext && !DataManager.isContinueScrollPage) {
                        activity.findViewById<ImageView>(R.id.readerViewNextPageButton)?.let {
                            activity.showView(it)
                        }
                    } else {
                        activity.findViewById<ImageView>(R.id.readerViewNextPageButton)?.let {
                            activity.goneView(it)
                        }
                    }
                }
                activity.animateViewVisibility(activity.findViewById<TextView>(R.id.previousPageButton), config.showPrevious)
                activity.animateViewVisibility(activity.findViewById<TextView>(R.id.nextPageButton), config.showNext)

                if (config.previousPageTitle.isNotEmpty() && config.showPrevious) {
                    activity.findViewById<TextView>(R.id.previousPageTitle).visibility = View.VISIBLE
                    // Book type 11 shows a fixed "previous" label instead of the page title.
                    if (DataManager.bookType == 11) {
                        activity.findViewById<TextView>(R.id.previousPageTitle).text = activity.getString(
                            R.string.label_footer_previous)
                    } else {
                        activity.findViewById<TextView>(R.id.previousPageTitle).text =
                            config.previousPageTitle
                    }
                } else if (DataManager.bookType == 11 && config.showPrevious) {
                    activity.findViewById<TextView>(R.id.previousPageTitle).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.previousPageTitle).text = activity.getString(
                        R.string.label_footer_previous)
                } else {
                    activity.findViewById<TextView>(R.id.previousPageTitle).visibility = View.INVISIBLE
                }
                if (config.nextPageTitle.isNotEmpty() && config.showNext) {
                    activity.findViewById<TextView>(R.id.nextPageTitle).text =
                        config.nextPageTitle
                    activity.findViewById<TextView>(R.id.nextPageTitle).visibility = View.VISIBLE
                } else if (DataManager.bookType == 11 && config.showPrevious) {
                    // In this branch the label text is set either way, but it is only visible when
                    // a next page exists.
                    activity.findViewById<TextView>(R.id.nextPageTitle).visibility =
                        if (config.showNext) View.VISIBLE else View.INVISIBLE
                    activity.findViewById<TextView>(R.id.nextPageTitle).text = activity.getString(R.string.next)
                } else {
                    activity.findViewById<TextView>(R.id.nextPageTitle).visibility = View.INVISIBLE
                }
                if (activity.vegaReaderViewModel.isBookControllerSet && activity.vegaReaderViewModel.hasBook()) {
                    // On phone layouts for book type 11, the next title is replaced with the
                    // current page label and restyled as a centred, tappable button.
                    if (!activity.resources.getBoolean(R.bool.is_tablet) && DataManager.bookType == 11) {
                        val currentPageIndex: Int = activity.vegaReaderViewModel.bookController.currentPageIndex
                        // Falls back to the 1-based page number when the label list is too short,
                        // e.g. index 4 shows "5".
                        if (activity.vegaReaderViewModel.bookController.getPageLabelList().size > currentPageIndex) {
                            activity.findViewById<TextView>(R.id.nextPageTitle).text =
                                activity.vegaReaderViewModel.bookController.getPageLabelList()
                                    .get(currentPageIndex) as CharSequence?

                        } else {
                            activity.findViewById<TextView>(R.id.nextPageTitle).text =
                                (currentPageIndex + 1).toString()

                        }
                        activity.findViewById<TextView>(R.id.nextPageTitle).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.nextPageTitle).gravity =
                            Gravity.CENTER
                        activity.findViewById<RelativeLayout>(R.id.next_btn_RelativeLayout)?.gravity =
                            Gravity.CENTER
                        activity.findViewById<TextView>(R.id.nextPageTitle).minEms = 6
                        activity.findViewById<TextView>(R.id.nextPageTitle).layoutParams.width =
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        activity.findViewById<TextView>(R.id.nextPageTitle).textSize = 18f
                        // Resolves the theme's selectable background so both footer buttons get
                        // the standard touch feedback.
                        val outValue = TypedValue()
                        activity.getContext().theme.resolveAttribute(
                            android.R.attr.selectableItemBackground,
                            outValue,
                            true
                        )
                        activity.findViewById<TextView>(R.id.nextPageButton)
                            .setBackgroundResource(outValue.resourceId)
                        activity.findViewById<TextView>(R.id.previousPageButton)
                            .setBackgroundResource(outValue.resourceId)
                        // Only the button takes taps, so a click is not also handled by its parent
                        // layout.
                        activity.findViewById<LinearLayout>(R.id.layoutNext).isClickable = false
                        activity.findViewById<TextView>(R.id.nextPageButton).isClickable = true
                        activity.findViewById<TextView>(R.id.nextPageButton)
                            .setOnClickListener { v: View ->
                                activity.onNextPageClick(activity, v)
                            }
                    }
                    // On phones, audio for another page always closes. On tablets this only
                    // happens once audio is ready.
                    if (!activity.isTabletLayout()) {
                        activity.closeAudioIfNotPage(
                            activity.vegaReaderViewModel.bookController.currentPageID
                        )
                    } else if (activity.isAudioReady) {
                        // Any state other than -1 counts as playing, and this is read before the
                        // audio is closed.
                        val isAudioPlaying =
                            ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState() != -1
                        activity.closeAudioIfNotPage(activity.vegaReaderViewModel.bookController.currentPageID)
                        // The audio tool panel is closed only when it is showing and nothing is
                        // playing.
                        if (activity.isTabletLayout() && !isAudioPlaying) {
                            val toolLayoutViewContainer = activity.findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)
                            if (toolLayoutViewContainer != null && toolLayoutViewContainer.visibility == View.VISIBLE) {
                                if (activity.findViewById<ToolLayoutView>(R.id.toolLayoutView)?.getToolOption() == ToolLayoutView.ToolOption.AUDIO) {
                                    activity.hideToolLayout()
                                }
                            }
                        }
                        if (activity.isTabletLayout() && !isAudioPlaying) {
                            if (activity.findViewById<ToolLayoutView>(R.id.toolLayoutView)?.getToolOption() == ToolLayoutView.ToolOption.AUDIO) {
                                if (activity.vegaReaderViewModel.iconVisibility?.isToolLayoutVisible == true) {
                                    activity.vegaReaderViewModel.iconVisibility?.isToolLayoutVisible = false
                                }
                            }
                        }
                    }
                    activity.updatePageLabel()
                }
                // Runs after the page label update so the refreshed state and audio page selection
                // see the new page.
                if (activity.vegaReaderViewModel.isBookControllerSet && activity.vegaReaderViewModel.hasBook()) {
                    activity.refreshReaderState()
                    activity.vegaReaderViewModel.selectAudioBookPage()
                }
        }
        // Called even when the config is null.
        activity.updateNavigationState()
    }

    private fun restorePageNavigation(
        activity: VegaReaderActivity,
        pages: MutableList<*>,
        loadLastPage: Ref.BooleanRef,
        pageRef: Ref.ObjectRef<CITBookPage?>,
        printPageChildren: PrintPageChildren?
    ) {
        val restoredPageIndex = if (activity.vegaReaderViewModel.book is CiteBook) {
            // Only a single matching page is taken; no match or several matches give -1
            val singlePage = pages.singleOrNull {
                (it as CITBookPage).id == pageRef.element!!.id
            } as CITBookPage?
            singlePage?.pageNumber ?: -1
        } else -1

        // Without a restorable page, navigation falls back to the print-page ids. The page number
        // is added only when a match was found.
        if (!loadLastPage.element || restoredPageIndex < 0) {
            activity.vegaReaderViewModel.bookController.navigateToPage(
                Page().apply {
                    pageNumberUrn = printPageChildren?.pageNumberUrn
                    uri = printPageChildren?.pageId
                    pageNo = printPageChildren?.pageNo
                    if (-1 != restoredPageIndex) {
                        pageNumber = restoredPageIndex
                    }
                }
            )
        } else {
            // Opens the restored page scrolled to the top.
            activity.vegaReaderViewModel.navigateToPageLocation(
                restoredPageIndex,
                PageLocation(
                    Page().apply {
                        pageNumber = restoredPageIndex
                    },
                    ScrollLocation(0f)
                )
            )
        }
    }

    /**
     * The navigation start is signalled even while loading, but the page only advances when the
     * progress bar is hidden.
     */
    private fun onNextPageClick(activity: VegaReaderActivity, view: View?) {
        activity.onNavigationStarted()
        if (!activity.isViewVisible(activity.findViewById<ProgressBar>(R.id.progressBar))) {
            activity.vegaReaderViewModel.goToNextPage(activity.findViewById<ImageView>(R.id.readerViewNextPageButton)?.contentDescription
                .toString())
        }
    }

    /**
     * Scheduling toolLayout UI update.
     * @param isAudioFragment - execute without delay if this is true
     */
    private fun scheduleToolLayoutUpdate(isAudioFragment: Boolean) {
        val color = getThemeColor(DataManager.currentTheme)
        // The delay is in milliseconds. The audio fragment applies at once, otherwise the wait is
        // 3 s or 1 s.
        val delay = if (isAudioFragment) {
            0
        } else if (isLongDelayRequired()) {
            3000
        } else {
            1000
        }
        (findViewById<ProgressBar>(R.id.progressBar).parent as? View)?.let {
            // The color is read when the update is scheduled, not when it runs. The Handler posts
            // to the calling thread's looper.
            Handler().postDelayed({ applyToolLayoutTheme(isAudioFragment, color) }, delay.toLong())
        }
    }

    /**
     *  Resize Tool Layout depending on the View on screen
     */
    private fun resizeToolLayouts(landscape: Boolean) {
        // Widths are in dp and converted to pixels, e.g. 350 dp at density 2.0 gives 700 px.
        val width = if (landscape) 100f else 350f
        var params = RelativeLayout.LayoutParams(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, resources.displayMetrics).toInt(),
                RelativeLayout.LayoutParams.MATCH_PARENT
        )
        params.marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, resources.displayMetrics).toInt()
        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.layoutParams = params
        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.requestLayout()

        // The container is 60 dp wider than the tool view in both orientations (160 vs 100, 410 vs
        // 350), which matches the view's 60 dp start margin.
        val width2 = if (landscape) 160f else 410f
        params = RelativeLayout.LayoutParams(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width2, resources.displayMetrics).toInt(),
                RelativeLayout.LayoutParams.MATCH_PARENT
        )
        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.layoutParams = params
        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.requestLayout()
    }

    interface ActionListener {
        fun onAction()
}

    private fun handleIntent(intent: Intent?) {
        if (vegaReaderViewModel.isBookSet) {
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
                                if (vegaReaderViewModel.isSidebarOpen) {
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
                            var pageIndex = if (vegaReaderViewModel.bookData.isCollectionType) {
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
                                    if (vegaReaderViewModel.isSidebarOpen) {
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
                                if (pageId.equals(pages[page].sourceUrl, ignoreCase = true)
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
                    vegaReaderViewModel.setSelectedPage(selectedPage)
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

    private var activeDialog: AlertDialog? = null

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
                    val pageChildren = vegaReaderViewModel.printPageChildren
                    if (pageChildren != null) {
                        isPrintPage = true
                    }
                }

                // The order sets priority: a flashcard result wins over a print page, which wins
                // over text search. Without a book set, the result is dropped after the query is
                // stored.
                if (vegaReaderViewModel.isBookSet) {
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
                        searchDelayed(vegaReaderViewModel.contentId ?: "", data)
                        return
                    } else {
                        searchDelayed("")
                        handleIntent(data)
                        searchDelayed(vegaReaderViewModel.contentId ?: "", data)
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
        if (AppConfig.serverEndpoint ==
            SyncConfigurator.Environment.STG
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
                .setOnCancelListener { di -> activity.finish() }
                .setOnDismissListener { di -> activity.finish() }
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
            // The toast shows at the top of the screen.
            toast.setGravity(Gravity.TOP, 0, 0)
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
            toast.setGravity(Gravity.TOP, 0, 0)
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
            DataManager.productId,
            activity.getLayoutMode() ?: -1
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
            CiteBookUtils.getToolbarTitleColor(DataManager.currentTheme)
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
            if (!activity.vegaReaderViewModel.isGotoPageEnabled() &&
                !activity.isTablet()
            ) {
                // In layout mode 12 with highlights enabled, the footer shows the go-to control
                // and bookmark icon but hides the go-to text.
                if (!activity.vegaReaderViewModel.isGotoPageEnabled() &&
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
            this.vegaReaderViewModel.firstPageSingle = isSingle
        }
    }

   private fun restoreLastHistory(restoreAudio: Boolean) {
        vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId).let { history ->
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
                                pageLocation.page.xPathId = if (DataManager.enableUserLastLocation) history.yPosition else null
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
                            DataManager.deckId = history.deckId
                            DataManager.deckTitle = history.deckTitle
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
                                vegaReaderViewModel.readAlongPending = false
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
                if (activity.vegaReaderViewModel.isGotoPageEnabled() ||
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

    private var previousPageIndex = -1

    private fun updateBookmarkIcon(bookmarkData: ReaderViewModel.BookmarkData?) {
        // This is a no-op while bookmarks are disabled or the view is not bound, and
        // annotationsProvider then keeps its previous value.
        if (!DataManager.isBookmarkEnabled || bookmarkView == null) return

        val annotations = bookmarkData?.annotation

        // bookmarkView must match the branch: an ImageView on tablets, in goto-page mode or with
        // highlights, otherwise a FloatingActionButton, or the cast throws.
        val target: ImageView = when {
            isTablet() -> bookmarkView as ImageView
            vegaReaderViewModel.isGotoPageEnabled() -> {
                findViewById<FloatingActionButton>(R.id.vrFabBookmark)?.hide()
                findViewById<RelativeLayout>(R.id.footer_goto_control)?.show()
                bookmarkView as ImageView
            }
            isHighlightEnabled() -> {
                findViewById<ImageView>(R.id.vrImgBookmark)?.show()
                findViewById<FloatingActionButton>(R.id.vrFabBookmark)?.hide()
                findViewById<TextView>(R.id.gotoTextView)?.hide()
                bookmarkView as ImageView
            }
            else -> {
                findViewById<FloatingActionButton>(R.id.vrFabBookmark)?.show()
                findViewById<RelativeLayout>(R.id.footer_goto_control)?.hide()
                bookmarkView as FloatingActionButton
            }
        }

        // A non-null annotation shows the filled icon; on phones theme 2 picks the sepia drawable
        // and 3 the dark one.
        if (annotations != null) {
            val iconRes = if (isTablet()) {
                R.drawable.ic_readerview_bookmark
            } else {
                when (DataManager.currentTheme) {
                    2 -> R.drawable.ic_bookmark_icon_sepia
                    3 -> R.drawable.ic_bookmark_icon_dark
                    else -> R.drawable.ic_bookmark_icon
                }
            }
            target.setImageResource(iconRes)
        } else {
            val iconRes = if (isTablet()) {
                if (DataManager.currentTheme == 3)
                    R.drawable.ic_readerview_unbookmark_dark_theme
                else R.drawable.ic_readerview_unbookmark
            } else {
                if (DataManager.currentTheme == 3) R.drawable.ic_unbookmark_icon_white
                else if (isHighlightEnabled()) R.drawable.ic_unbookmark_icon_default
                else R.drawable.ic_unbookmark_icon_default
            }
            target.setImageResource(iconRes)
        }

        // The data is stored only after the icon reflects it.
        this.annotationsProvider = bookmarkData
    }

    private fun showSocialCoachMark(width: Int, height: Int, leftMargin: Int, topMargin: Int) {
        val dummyView = findViewById<ImageView>(R.id.dummyViewSocialCoachMark)
        dummyView?.apply {
            visibility = View.VISIBLE
            // Set layout params dynamically
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.width = width
                this.height = height
                this.leftMargin = leftMargin
                this.topMargin = topMargin
            }
            // This makes the new size and margins take effect so the coach mark circles the
            // intended area.
            requestLayout()

            val coachMarkInfo = arrayListOf(
                CoachMarkInfo(
                    getString(R.string.social_para_title),
                    getString(R.string.social_para_des),
                    dummyView,
                    overlayShape = OverlayShape2.CIRCLE
                )
            )
            val coachMark = CoachMark(coachMarkInfoList = coachMarkInfo, theme = DataManager.currentTheme)
            showCoachMark(coachMark, 0)
        }
        // The flag is persisted and the controller's paragraph coach mark turned off even when the
        // dummy view is not found.
        coachMarkShown = true  // remember that show is done
        sharedPrefCoachMarkMenu.edit().putBoolean("SOCIAL_COACH_MARK", coachMarkShown).apply()
        vegaReaderViewModel.bookController.enableSocialPostParaCoachMark(false)
    }

    private fun updateFeatureBar() {
        // Tablets always get a vertical bar; phones get a horizontal one only with highlights
        // enabled.
        val isDirection = if (isTablet()) ScrubberView.Orientation.VERTICAL
        else if (isHighlightEnabled()) ScrubberView.Orientation.HORIZONTAL
        else ScrubberView.Orientation.VERTICAL
        val featureBarView = findViewById<FeatureBar>(R.id.featureBar)
        featureBarView.applyTheme(
            orientation = isDirection,
            newTheme = DataManager.currentTheme,
            tool = findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.getToolOption()
        )
    }

    private fun finishWithResult() {
        // Without a book controller there is no page index, so no result is set at all.
        if (!vegaReaderViewModel.isBookControllerSet) {
            return
        }
        val intent = Intent()
        var lastReadPageIndex = vegaReaderViewModel.bookController.currentPageIndex
        // This saves the unadjusted index, so the saved position can be one page ahead of the
        // "last_read_page_index" extra.
        saveLastReadPosition(lastReadPageIndex, forceSave = false)

        vegaReaderViewModel.let {
            if (it.book !is Epub) return@let
            if (!it.isSidebarOpen) return@let
            if (!it.isDoublePageSpread()) return@let
            // Only an Epub shown as a double-page spread with the sidebar open reports one page
            // earlier, clamped at 0, so index 5 becomes 4 and 0 stays 0.
            lastReadPageIndex--
            if (lastReadPageIndex < 0) lastReadPageIndex = 0
        }

        intent.putExtra("last_read_page_index", lastReadPageIndex)
        intent.putExtra("resourcetooltip_canceled",
            vegaReaderViewModel.readerConfiguration.isResourceTooltipUserCanceled)

        // The theme extra is sent only while the toolbar is visible.
        if (vegaReaderViewModel.isToolbarVisible) {
            intent.putExtra("BOOK_THEME", vegaReaderViewModel.readerConfiguration.bookTheme)
        }

        // The last location is saved only when a history exists for the product and course and
        // converts to a user location.
        vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)
            ?.let { history ->
                LastLocationSync.toUserLastLocation(history)?.let {
                    ReaderManager.saveLastLocation(it)
                }
            }

        saveReadingState()

        intent.putExtra("FONT_SCALE", DataManager.fontScale)
        // This only sets the result; finishing the activity is left to the caller.
        setResult(Activity.RESULT_OK, intent)


        ReaderManager.trackEvent(
            ReaderManager.EventName.BOOK_EXIT_EVENT,
            AnalyticsEvents.buildParams(DataManager.productId, vegaReaderViewModel.book.title)
        )

    }

    // Posts the resource tooltip unless the user dismissed it or tooltips are disabled.
    private fun showResourceTooltip() {
        val resourceTooltipRunnable = Runnable { showResourceTooltipOnClick(this) }
        val resourceTooltipUserCanceled = vegaReaderViewModel.readerConfiguration.isResourceTooltipUserCanceled
        val resourceTooltipEnabled = DataManager.isTooltipEnabled
        if (!resourceTooltipUserCanceled && resourceTooltipEnabled) {
            // Posting defers the tooltip to a later pass of the handler's looper instead of
            // running it inside the current call.
            handler.post(resourceTooltipRunnable)
        }
    }

    private fun applyThemeColors(bookTheme: Int?) {
        // A null theme leaves the menu and all colors untouched.
        bookTheme ?: return
        invalidateOptionsMenu()
        val resId = CiteBookUtils.getThemeColorRes(bookTheme)
        val ContextgetColor = ContextCompat.getColor(getContext(), resId)
        val selectedColorRes = when (bookTheme) {
            2 -> R.color.color_sepia_border
            3 -> R.color.color_night_border
            else -> R.color.color_default_border
        }
        findViewById<View>(R.id.audio_nav_separato).setBackgroundColor(
            ContextCompat.getColor(
                this, selectedColorRes
            )
        )

        findViewById<View>(R.id.bottom_navigation).setBackgroundColor(ContextgetColor)
        findViewById<RelativeLayout>(R.id.readerView)?.setBackgroundColor(ContextgetColor)
        applyToolbarTextColor()

        applyThemeToButtons()
        updateFeatureBar()
        applyTheme()
    }

    /**
     * Colours the goto text, footer, toolbar and goto control for the current theme. Views absent
     * from the layout, and gotoTextView while it is null, are skipped by the safe calls.
     */
    private fun applyTheme() {
        // The status bar takes its theme from the view model, while the branch below is picked
        // from the theme stored in DataManager. The two values are read separately.
        CiteBookUtils
            .applyStatusBarTheme(vegaReaderViewModel.getCurrentTheme(), this)

        // 2 is the sepia theme, 3 the dark theme, anything else the default theme
        when (DataManager.currentTheme) {
            2 -> {
                gotoTextView?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_sepia_textview
                    )
                )
                // Apply theme to footer_layout sepia
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_sepia_theme)

                // Apply theme to top navbar sepia
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_sepia_theme)

                // A tablet with goto-page disabled gets no goto-control background. Phones, and
                // tablets with goto-page enabled, get the themed border drawable.
                if (isTablet()) {
                    if (!vegaReaderViewModel.isGotoPageEnabled()) {
                        // Remove the goto control's page border
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.background = null
                    } else {
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_sepia
                        )
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_sepia
                    )
                }
            }

            3 -> {
                gotoTextView?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_dark_textview
                    )
                )

                // Apply theme to footer_layout dark
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_dark_theme)

                // Apply theme to top navbar dark
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_dark_theme)

                // Apply theme to footer_goto_control dark
                findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_black
                )
                if (isTablet()) {
                    // This runs after the dark drawable is set just above. On a tablet with
                    // goto-page disabled, it clears that drawable again.
                    if (!vegaReaderViewModel.isGotoPageEnabled()) {
                        // Remove the goto control's page border
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.background = null

                    } else {
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_black
                        )
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_black
                    )
                }
            }

            else -> {
                gotoTextView?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_default_textview
                    )
                )

                // Apply theme to footer_layout white
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_default_theme)

                // Apply theme to top navbar white
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_default_theme)
                if (isTablet()) {
                    if (!vegaReaderViewModel.isGotoPageEnabled()) {
                        // Remove the goto control's page border
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.background = null
                    } else {
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_white
                        )
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_white
                    )
                }
            }
        }
    }

    /**
     * Slides the view in from the bottom edge. The transition is scoped to the parent and targets
     * only this view. It is begun before the visibility change, so that change is what it covers.
     */
    private fun animateShow(view: View) {
        val transition = Slide()
        transition.setSlideEdge(Gravity.BOTTOM)
        transition.setDuration(600)
        transition.addTarget(view)
        // The view must already have a ViewGroup parent. The unchecked cast throws if the parent
        // is null or of another type.
        val parent = view.parent as ViewGroup
        TransitionManager.beginDelayedTransition(parent, transition)
        view.visibility = View.VISIBLE
    }

    /**
     * Besides the footer and toolbar that applyTheme also colours, this sets the floating buttons,
     * navbar arrows and bottom page controls. The branch uses the view model's theme value.
     */
    private fun applyThemeToButtons() {
        CiteBookUtils
            .applyStatusBarTheme(vegaReaderViewModel.getCurrentTheme(), this)
        // 2 is the sepia theme, 3 the dark theme, anything else the default theme
        when (vegaReaderViewModel.getCurrentTheme()) {
            2 -> {
                // Sepia and default clear the container background and padding, so the button sits
                // without the ring the dark theme adds.
                findViewById<LinearLayout>(R.id.linearBookmark)?.setBackgroundResource(0)
                findViewById<LinearLayout>(R.id.linearBookmark)?.setPadding(0, 0, 0, 0)
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(
                        this,
                        R.color.color_sepia_theme
                    )
                )
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(
                        this,
                        R.color.color_sepia_theme
                    )
                )

                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setBackgroundResource(0)
                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setPadding(0, 0, 0, 0)
                findViewById<FloatingActionButton?>(R.id.home_button)?.setImageResource(R.drawable.ic_home_24)
                findViewById<FloatingActionButton?>(R.id.home_button)?.background?.setTint(
                    ContextCompat.getColor(
                        this,
                        R.color.color_sepia_theme
                    )
                )

                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setBackgroundResource(0)
                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setPadding(0, 0, 0, 0)
                // Sepia reuses the default-theme icons for the side panel, the home button and the
                // bottom page controls. Only the navbar arrows have sepia drawables.
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.setImageResource(R.drawable.ic_show_all_menu_default_theme)

                // Apply theme to footer_layout sepia
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_sepia_theme)

                // Apply theme to top navbar sepia
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_sepia_theme)
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.background?.setTint(
                    ContextCompat.getColor(this, R.color.color_sepia_theme)
                )

                // Navbar button's
                findViewById<TextView>(R.id.previousPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_prev_arrow_item_sepia, 0, 0, 0
                )
                // Unlike the other lookups, the previousPageButton and nextPageButton calls have
                // no safe call in any branch. The layout must contain both views, or this throws.
                findViewById<TextView>(R.id.nextPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_next_arrow_item_sepia, 0
                )

                //BottomNextPageControl
                findViewById<ImageView?>(R.id.readerViewNextPageButton)?.setImageResource(R.drawable.ic_reader_view_next_page_white_theme)
                findViewById<ImageView?>(R.id.readerViewPreviousPageButton)?.setImageResource(
                    R.drawable.ic_reader_view_previous_page_white_theme
                )
            }

            3 -> {
                // Apply theme to footer_layout dark
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_dark_theme)

                // Apply theme to top navbar dark
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_dark_theme)
                // The dark theme wraps each button container in fab_bg_default_theme with 2 px
                // padding on every side. That leaves the container background showing as a ring
                // around the button.
                findViewById<LinearLayout?>(R.id.linearBookmark)?.setBackgroundResource(R.drawable.fab_bg_default_theme)
                findViewById<LinearLayout>(R.id.linearBookmark)?.setPadding(2, 2, 2, 2)
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(this, R.color.color_dark_theme)
                )
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(
                        this, R.color.color_dark_theme
                    )
                )

                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setBackgroundResource(R.drawable.fab_bg_default_theme)
                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setPadding(2, 2, 2, 2)
                findViewById<FloatingActionButton?>(R.id.home_button)?.setImageResource(R.drawable.ic_home_24_dark)
                findViewById<FloatingActionButton?>(R.id.home_button)?.background?.setTint(
                    ContextCompat.getColor(
                        this, R.color.color_dark_theme
                    )
                )

                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setBackgroundResource(R.drawable.fab_bg_default_theme)
                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setPadding(2, 2, 2, 2)
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.setImageResource(R.drawable.ic_show_all_menu_dark_theme)
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.background?.setTint(
                    ContextCompat.getColor(this, R.color.color_dark_theme)
                )

                // Navbar button's
                findViewById<TextView>(R.id.previousPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_prev_arrow_item_white, 0, 0, 0
                )
                findViewById<TextView>(R.id.nextPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_next_arrow_item_white, 0
                )
                //BottomNextPageControl
                findViewById<ImageView?>(R.id.readerViewNextPageButton)?.setImageResource(
                    R.drawable.ic_reader_view_next_page_black_theme
                )
                findViewById<ImageView?>(R.id.readerViewPreviousPageButton)?.setImageResource(
                    R.drawable.ic_reader_view_previous_page_black_theme
                )
            }

            else -> {
                // Apply theme to footer_layout white
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_default_theme)

                // Apply theme to top navbar white
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_default_theme)

                findViewById<LinearLayout?>(R.id.linearBookmark)?.setBackgroundResource(0)
                findViewById<LinearLayout?>(R.id.linearBookmark)?.setPadding(0, 0, 0, 0)
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(
                        this, R.color.color_default_theme
                    )
                )
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(this, R.color.color_default_theme)
                )

                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setBackgroundResource(0)
                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setPadding(0, 0, 0, 0)
                findViewById<FloatingActionButton?>(R.id.home_button)?.setImageResource(R.drawable.ic_home_24)
                findViewById<FloatingActionButton?>(R.id.home_button)?.background?.setTint(
                    ContextCompat.getColor(
                        this, R.color.color_default_theme
                    )
                )

                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setBackgroundResource(0)
                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setPadding(0, 0, 0, 0)
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.setImageResource(R.drawable.ic_show_all_menu_default_theme)
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.background?.setTint(
                    ContextCompat.getColor(this, R.color.color_default_theme)
                )

                // Navbar button's
                findViewById<TextView>(R.id.previousPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_prev_arrow_item, 0, 0, 0
                )
                findViewById<TextView>(R.id.nextPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_next_arrow_item, 0
                )

                //BottomNextPageControl
                findViewById<ImageView?>(R.id.readerViewNextPageButton)?.setImageResource(R.drawable.ic_reader_view_next_page_white_theme)
                findViewById<ImageView?>(R.id.readerViewPreviousPageButton)?.setImageResource(
                    R.drawable.ic_reader_view_previous_page_white_theme
                )
            }
        }
        // This runs for every theme value once its branch has finished, including unrecognised
        // values that fall to the default branch.
        updateNavigation()
    }

    /**
     * Despite its name, this checks the page spread, not the theme. When the stored spread differs
     * from getOrientation(), it stores the orientation and returns true. A second call with no
     * rotation in between returns false.
     */
    private fun setThemeIfChanged(): Boolean {
        var isThemeChanged = false
        val previousSpreadMode = vegaReaderViewModel.pageSpread

        if (previousSpreadMode != getOrientation()) {
            vegaReaderViewModel.pageSpread = getOrientation()
            isThemeChanged = true
        }
        
        return isThemeChanged
    }

    private var deferredAction: Runnable? = null

    private var historyFlagShown = false

    private fun updateHistoryFlag(activity: VegaReaderActivity, integer: Int?) {

        val pageLabelList = activity.vegaReaderViewModel.bookController.getPageLabelList()

        // With no page labels, the flag's text and placement stay as they are, but the click
        // listener and the deferred reschedule below still run.
        if (pageLabelList != null && pageLabelList.isNotEmpty()) {
            val pageNumber: Int = activity.findViewById<FeatureBar>(R.id.featureBar).getHistoryLocation()
            // The history location is used as an index into the label list, so it must lie within
            // its bounds.
            activity.findViewById<TextView>(R.id.flagText).setText("Page ${pageLabelList[pageNumber]}")
            // 0 hides the flag; 1 pins it to the right edge, -1 to the left edge
            if (integer != null && integer == 0) {
                activity.findViewById<LinearLayout>(R.id.historyFlag).setVisibility(View.GONE)
            } else if (integer != null && integer == 1) {
                activity.historyFlagShown = true
                val historyView: View = activity.findViewById<LinearLayout>(R.id.historyFlag)
                val params = historyView.layoutParams as RelativeLayout.LayoutParams
                // Clear the opposite alignment first so both parent-edge rules are never active at
                // once.
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
                activity.findViewById<TextView>(R.id.flagText).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_history_flag_timer, 0)
                activity.findViewById<TextView>(R.id.flagText).setCompoundDrawablePadding(8)
                // Rule changes take effect only once the params are set back on the view.
                historyView.setLayoutParams(params)
                activity.findViewById<LinearLayout>(R.id.historyFlag).setBackgroundResource(R.drawable.ic_history_flag_left_one)
                activity.findViewById<FeatureBar>(R.id.featureBar).setScrubberOption(true)
            } else if (integer != null && integer == -1) {
                activity.historyFlagShown = true
                val historyView: View = activity.findViewById<LinearLayout>(R.id.historyFlag)
                val params = historyView.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1)
                activity.findViewById<TextView>(R.id.flagText).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_history_flag_timer, 0, 0, 0)
                activity.findViewById<TextView>(R.id.flagText).setCompoundDrawablePadding(8)
                historyView.setLayoutParams(params)
                activity.findViewById<LinearLayout>(R.id.historyFlag).setBackgroundResource(R.drawable.ic_history_flag_right_one)
                activity.findViewById<FeatureBar>(R.id.featureBar).setScrubberOption(true)
            }
        }

        // Each call replaces the previous listener, so the click handler always reads the latest
        // history location.
        activity.findViewById<LinearLayout>(R.id.historyFlag).setOnClickListener(View.OnClickListener {
            val currentPage = Page()
            currentPage.pageNumber = activity.findViewById<FeatureBar>(R.id.featureBar).getHistoryLocation()
            val pageLocation = PageLocation(currentPage, ScrollLocation(0F))
            // Direction sign: 0 when already on the history page, 1 when the current page is past
            // it, -1 when before it. For example, current page 12 and history 5 gives 1.
            val isForward = when {
                activity.vegaReaderViewModel.bookController.getCurrentPageIndex() == activity.findViewById<FeatureBar>(R.id.featureBar).getHistoryLocation() -> 0
                activity.vegaReaderViewModel.bookController.getCurrentPageIndex() > activity.findViewById<FeatureBar>(R.id.featureBar).getHistoryLocation() -> 1
                else -> -1
            }
            activity.vegaReaderViewModel.isHeadingsWebViewForward.set(isForward)
            // The scrubber is moved to the current page before navigating. The flag flag is true
            // only while the history flag is visible.
            activity.findViewById<FeatureBar>(R.id.featureBar).setScrubberPosition(activity.vegaReaderViewModel.bookController.getCurrentPageIndex(), activity.findViewById<LinearLayout>(R.id.historyFlag).getVisibility() == View.VISIBLE)
            activity.vegaReaderViewModel.navigateToPageLocation(activity.findViewById<FeatureBar>(R.id.featureBar).getHistoryLocation(), pageLocation)
            activity.findViewById<FeatureBar>(R.id.featureBar).setScrubberOption(true)
        })

        // Removing before posting keeps a single pending copy and restarts its 30-second delay on
        // every update. Nothing is scheduled when no action is set.
        val deferredAction = activity.deferredAction
        if (deferredAction != null) {
            activity.handler.removeCallbacks(deferredAction)
            activity.handler.postDelayed(deferredAction, 30000)
        }
    }

    private fun refreshAfterPageChange() {
        var isUserMovedWhilePlay = vegaReaderViewModel.readingPosition
        // When the reading position equals the page width, playback and highlighting stop.
        // Otherwise the page count resets and clip playback continues.
        if (isUserMovedWhilePlay == vegaReaderViewModel.pageWidth) {
            vegaReaderViewModel.highlightIndex = vegaReaderViewModel.getPageHeight()
            AudioPlayer.get(applicationContext).stopPlayback()
            vegaReaderViewModel.bookController.removeHighlightMediaOverlay()
            updateNavigation()
        } else {
            vegaReaderViewModel.resetPageCount()
            startClipPlayback()
        }
    }

    private fun openGotoPage() {
        var isGotoPrintPage = false
        // Any non-null print page children, even an empty list, select print-page mode.
        if (vegaReaderViewModel.printPageChildren != null) {
            isGotoPrintPage = true
        }
        val currentPage = findViewById<TextView>(R.id.nextPageTitle).text.toString().trim()
        val labels = getPageLabels()
        val theme = DataManager.currentTheme
        val intent = GotoPageActivity.createIntent(this@VegaReaderActivity, currentPage, labels, theme, isGotoPrintPage)
        // The result returns under GOTO_PAGE_REQUEST_CODE (104).
        startActivityForResult(intent, GOTO_PAGE_REQUEST_CODE)
    }

    private fun applyReaderTheme(integer: Int?) {
        // 2 selects sepia and 3 dark. Null or any other value falls back to white. A missing
        // container is skipped.
        if (integer != null && integer == 2) {
            val readerViewBufferContainer: FrameLayout? = findViewById<FrameLayout>(R.id.readerViewBufferContainer)
            readerViewBufferContainer?.setBackgroundColor(ContextCompat.getColor(this@VegaReaderActivity, R.color.color_sepia_theme))
        } else if (integer != null && integer == 3) {
            val readerViewBufferContainer: FrameLayout? = findViewById<FrameLayout>(R.id.readerViewBufferContainer)
            readerViewBufferContainer?.setBackgroundColor(ContextCompat.getColor(this@VegaReaderActivity, R.color.color_dark_theme))
        } else {
            val readerViewBufferContainer: FrameLayout? = findViewById<FrameLayout>(R.id.readerViewBufferContainer)
            readerViewBufferContainer?.setBackgroundColor(ContextCompat.getColor(this@VegaReaderActivity, R.color.vr_reading_preferences_white_color))
        }
    }

    private fun handleAudioIntent(intent: Intent) {
        // Missing extras become empty strings. Audio is marked active even when no URL is given,
        // but the tool layout opens only for a non-empty URL.
        val audioUrl = intent.extras?.getString("AudioUrl") ?:""
        val audioLabel = intent.extras?.getString("AudioLabel") ?: ""
        setAudioActive(true)
        if (audioUrl.length > 0) {
            showAudioToolLayout(audioUrl, vegaReaderViewModel.book.id, audioLabel, vegaReaderViewModel.bookController.getCurrentPageID(), null)
        }
    }

    private var expandCollapseMode: Boolean = false

    private lateinit var viewModel: ReaderViewModel

    private var featureBarController: HistoryStore? = null

    private val handler3 = Handler()

    // Loads a book into the reader: creates the book controller, sets up the view and analytics
    // for each book type, restores the reading position and wires up the feature bar.
    private fun loadBook(book: Book) {
        // Any exception here, including a null controller hit by a `!!`, is printed and reported
        // only if it has a message. It is not rethrown, and later steps do not run.
        try {
            viewModel.book = book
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
                if (getBasketType() == 12) {
                    it.setReaderViewListener(viewModel)
                }
            }
            viewModel.setupPageInterceptor(controller)
            val layout = viewModel.bookData.layout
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
                                DataManager.hasDoublePageSupports = true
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
                            DataManager.isVersoStartSupports = false
                        }
                        controller?.setReadingLayout(ReadingLayout.HORIZONTAL)
                        DataManager.apply {
                            isSettingsEnabled = false
                            isScrubberViewEnabled = false
                            isFontOptionEnabled = false
                            isLineSpaceEnabled = false
                            isFontCharacterCaseEnabled = false
                            isFontScaleEnabled = false
                            isThemeEnabled = false
                            findViewById<FeatureBar?>(R.id.featureBar)?.setSettingIconVisibility(
                                isSettingsEnabled
                            )
                        }
                    } else {
                        DataManager.isScrubberViewEnabled = false
                        DataManager.isSettingsEnabled = (
                            if (getBasketType() == 10) viewModel.readerConfiguration.isSettingsEnabled else false
                        )
                        // A layout value of 1 selects horizontal paging. Any other value reads
                        // vertically and needs a vertical navigation controller.
                        controller.setReadingLayout(if (layout == 1) ReadingLayout.HORIZONTAL else ReadingLayout.VERTICAL)
                        controller.setPageLayout(if (layout == 1) PageLayout.SINGLE_PAGE_HORIZONTAL else PageLayout.SINGLE_PAGE_VERTICAL)
                        if (layout != 1) {
                            controller.setNavigationController(VerticalNavigationController(controller))
                        }
                        DataManager.hasDoublePageSupports = false
                        DataManager.isVersoStartSupports = false
                    }

                    ReaderManager.trackEvent(
                        ReaderManager.EventName.EPUB_OPEN_EVENT, AnalyticsEvents.buildParams(
                            book.id,
                            viewModel.book.title,
                            viewModel.pageLayoutMode,
                            if (layout == 1) "fixed" else "flowable",
                            currentPageIndex.toString(),
                            orientation = viewModel.orientationName
                        )
                    )
                }

                is PXE -> {
                    DataManager.isScrubberViewEnabled = false
                    DataManager.isSettingsEnabled = (
                        if (getBasketType() == 13 || getBasketType() == 14) viewModel.readerConfiguration.isSettingsEnabled else false
                    )

                    controller?.setReadingLayout(ReadingLayout.VERTICAL)
                    controller?.setPageLayout(PageLayout.SINGLE_PAGE_VERTICAL)
                    controller?.setPageProgression(DataManager.isContinueScrollPage)
                    controller?.setNavigationController(VerticalNavigationController(controller))

                    ReaderManager.trackEvent(
                        ReaderManager.EventName.PXE_OPEN_EVENT, AnalyticsEvents.buildParams(
                            book.id,
                            viewModel.book.title,
                            viewModel.pageLayoutMode,
                            if (layout == 1) "fixed" else "flowable",
                            currentPageIndex.toString(),
                            orientation = viewModel.orientationName
                        )
                    )
                }

                is PDF -> {
                    DataManager.isScrubberViewEnabled = true
                    controller?.setPageLayout(if (DataManager.isDoublePage) PageLayout.DOUBLE_PAGE_FIXED else PageLayout.SINGLE_PAGE_FIXED)
                    DataManager.isFitToPage
                    controller?.setReadingLayout(if (layout == 1) ReadingLayout.HORIZONTAL else ReadingLayout.VERTICAL)

                    // The PDF table of contents is read from the controller only while DataManager
                    // holds none, and is then cached there.
                    if (DataManager.bookToc == null) {
                        viewModel.loadTableOfContents(book, controller!!.getTOC())
                        DataManager.pdfToc = controller.getTOC()
                    }
                    controller?.setPageProgression(DataManager.isContinueScrollPage)

                    ReaderManager.trackEvent(
                        ReaderManager.EventName.PDF_OPEN_EVENT, AnalyticsEvents.buildParams(
                            book.id,
                            viewModel.book.title,
                            viewModel.pageLayoutMode,
                            if (layout == 1) "fixed" else "flowable",
                            currentPageIndex.toString(),
                            orientation = viewModel.orientationName
                        )
                    )
                }

                is CiteBook -> {
                    DataManager.isScrubberViewEnabled = false
                    controller?.setPageLayout(PageLayout.SINGLE_PAGE_FIXED)
                    controller?.setReadingLayout(if (layout == 1) ReadingLayout.HORIZONTAL else ReadingLayout.VERTICAL)
                    DataManager.serverPath = book.serverPath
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
                viewModel.savedPageIndex = (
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
                            !viewModel.customViewHandler.isHighlightEnabled2()
                        )
                        else if (viewModel.isSidebarOpen) if (viewModel.isDoublePageSpread()) currentPageIndex + 1 else currentPageIndex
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
                        (if (viewModel.isSidebarOpen) index != 0 else index % 2 == 0)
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
            val chapterUrl = history?.chapterUrl
            // A stored chapter URL replaces the index computed above. The page and location are
            // then rebuilt per book type from that index.
            if (history != null && chapterUrl != null) {
                index = CiteBookUtils.getPageIndexForId(
                    chapterUrl, viewModel.book, viewModel.isDoublePageSpread()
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
            if (getBasketType() == 12 && (index >= 0 && index < (book as CiteBook).getCiteBookList()
                    .size) && (((book as CiteBook).getCiteBookList()[index] as CITBookPage).type
                    .equals("cite-assessment", true) || (book as CiteBook).getCiteBookList()[index].type
                    .equals("tdx-assessment", true) || (book as CiteBook).getCiteBookList()[index].type
                    .equals("learningtemplate", true) || (book as CiteBook).getCiteBookList()[index].type
                    .equals("footnotes", true) || (book as CiteBook).getCiteBookList()[index].type
                    .equals("glossary", true) || (book as CiteBook).getCiteBookList()[index].type
                    .equals("puf-assessment", true) || (book as CiteBook).getCiteBookList()[index].type
                    .equals("fpo-assessment", true) || (book as CiteBook).getCiteBookList()[index].pageTitle.orEmpty().isGlossaryOrFootnotes()
                )
            ) {
                openFlag = true
            }
            controller.setAlternateTheme(CiteBookUtils.getThemeName())
            // The controller must be stored before openBook (a PXE page load reports its page
            // indices at once), navigateToPage and every later use of viewModel.bookController.
            viewModel.bookController = controller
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
                if (viewModel.readerConfiguration.isHighlightEnabled) {
                    controller.setHighlightEnabled(true)
                    controller.setHighlightHandler(viewModel)
                }

                controller.setSocialPostHandler(viewModel)
                controller.setCiteActionHandler(MediaEventTracker())
                controller.setPrintPageHandler(viewModel)
                controller.setPageHandler(viewModel)
                controller.setHighlightCrossRefLinkEnabled(viewModel.readerConfiguration.isHighlightCrossRefEnabled)
                controller.setHighlightHintEnabled(viewModel.readerConfiguration.isHighlightHintEnabled)
                controller.setQuickViewHandler(viewModel)
                controller.setAssessmentHandler(viewModel)
                controller.setInteractiveHandler(viewModel)
            }
            // A book opened without a location is moved to its page only after the controller is
            // stored on the view model.
            if (webView != null && openFlag) {
                controller.navigateToPage(pageLocation)
            }
            updatePdfPageControls(book)
            if (getBasketType() != 12) {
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
                    getPageLabels()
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
                scrollToSavedPosition()
            }

            if (book is PXE) {
                viewModel.setPageTitle(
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

    private var isActivityPaused = false

    private var pendingState = 0

    // endregion

    private fun stopAudioPlayback() {
        AudioPlayer.get(applicationContext).stopPlayback()
        // bookController is touched only once the view model reports it as set.
        if (vegaReaderViewModel.isBookControllerSet) {
            vegaReaderViewModel.bookController.removeHighlightMediaOverlay()
        }
    }

    /**
     * The coach mark shows when social features and the coach mark are enabled, and it has either
     * never been stored as seen or DataManager forces it. It is never shown during a restore, or
     * while one is showing or already shown.
     */
    private fun shouldShowSocialCoachMark(): Boolean {
        return DataManager.isSocialEnabled
            && DataManager.enableSocialCoachMark
            && (!sharedPrefCoachMarkMenu.getBoolean("SOCIAL_COACH_MARK", false)
                    || DataManager.showCoachMark)
            && !vegaReaderViewModel.isRestoring
            && !coachMarkShow
            && !coachMarkShown
    }

    private fun syncLayoutMode(): Boolean {

        // Returns true and records the new orientation when it differs from pageOffset, and
        // returns false otherwise.
        return if (vegaReaderViewModel.pageOffset != getOrientation()) {
            vegaReaderViewModel.pageOffset = getOrientation()
            true
        }
        else {
            false
        }

    }

    private fun applyPreferenceConfig(value: Int?) {
        // Builds a config from the stored DataManager values and pushes it to the tool layout, if
        // present.
        val config = PreferenceConfig().apply {
            dyslexiaFont = DataManager.showHighlight
            justifyText = DataManager.showHotspot
            lineSpacing = DataManager.fontScale
            animation = DataManager.isFitToPage
        }
        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.applyPreferences(config)
    }

    private fun closeToolLayout(selectedBoolean: Boolean, iconSelection: Boolean) {

        ReaderManager.getOrCreateInstance().setReadAlongEnabled(true)

        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.also {
            // The keep-screen-on flag is cleared one second after closing, on the tool view's
            // handler.
            it.postDelayed({
                disableKeepScreenOn()
            }, 1000L)
        }

        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.let { goneView(it) }
        startAutoHideTimer()

        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.clearToolOption()

        // The feature bar icons are reset only when the caller asks for it.
        if (selectedBoolean) {

            findViewById<FeatureBar>(R.id.featureBar)?.resetIcons()
            findViewById<FeatureBar>(R.id.featureBar)?.selectTool()
        }

        updateLayout(false, iconSelection)
        vegaReaderViewModel.clearParagraphSelection()
        // The social highlight is removed only when a controller is set and a book is loaded.
        if (vegaReaderViewModel.isBookControllerSet && vegaReaderViewModel.hasBook()) {
            vegaReaderViewModel.bookController.removeSocialHighlight()
        }
    }

    private fun scrollToSavedPosition() {
        vegaReaderViewModel.bookController.scrollToPosition(0, savedScrollPosition, true)
    }

    private fun animateViewVisibility(view: View, shouldShow: Boolean) {

        if (shouldShow) {
            showView(view)
        }
        else {
            hideView(view)
        }

    }

    private fun openWebLink(url: String, label: String) {
        // The local player stops even when the URL is rejected and nothing opens.
        audioPlayerView?.stopLocalPlayer()
        if (URLUtil.isValidUrl(url)) {
            startActivity(buildOpenIntent(url, label))
        }
    }

    /**
     * This can be called repeatedly: a null observer is skipped and the field is always cleared. A
     * non-null observer must be a SettingsContentObserver or the cast throws.
     */
    private fun unregisterSettingsObserver() {
        //clear the content observer
        if (settingsObserver != null) {
            contentResolver.unregisterContentObserver(
                settingsObserver as VegaAudioPlayerView.VolumeObserver)
        }
        settingsObserver = null
    }

    private fun slideOutViewBottom(rootView: View) {
        val transition = Slide().apply {
            slideEdge = Gravity.BOTTOM
            duration = 600
            addTarget(rootView)
        }

        // The delayed transition must start before the visibility change so that the change
        // animates. rootView must have a ViewGroup parent.
        TransitionManager.beginDelayedTransition(rootView.parent as ViewGroup, transition)
        rootView.visibility = View.GONE
    }

    private fun onReadAlongSelected(selectionModel: ReadAlongSelectionModel?) {

        // A null selection does nothing.
        if (selectionModel == null) { return }

        val isMediaOverlay = ReaderManager.getOrCreateInstance().getAudioPlayerView() != null &&
                ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState() != -1

        when {

            // With a media overlay active, a phone or a tablet with the audio tool open only moves
            // the audio position. A tablet showing another tool falls through to the full audio
            // setup below.
            isMediaOverlay -> {

                if (!isTablet()) {

                    ReaderManager.getOrCreateInstance().setAudioPagePosition(selectionModel.pageId,
                            selectionModel.audioOffset)
                    return

                }
                else if (findViewById<ToolLayoutView>(R.id.toolLayoutView)?.getToolOption() ==
                    ToolLayoutView.ToolOption.AUDIO) {

                    ReaderManager.getOrCreateInstance().setAudioPagePosition(selectionModel.pageId,
                            selectionModel.audioOffset)
                    return

                }

            }

            else -> {

                ReaderManager.getOrCreateInstance().setReaderReady(true)
                ReaderManager.getOrCreateInstance().setHotspotsEnabled(true)
            }

        }

        ReaderManager.getOrCreateInstance().setAudioPagePosition(selectionModel.pageId,
            selectionModel.audioOffset)

        // The audio state key is the page id with "::0" appended, for example "p12" becomes
        // "p12::0".
        ReaderManager.getOrCreateInstance().setAudioState("${selectionModel.pageId}::0",
            selectionModel.audioOffset, selectionModel.audioDuration)

        findViewById<FeatureBar>(R.id.featureBar)?.selectAudio()
    }

    private fun expandSidePanel() {
        findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.visibility = View.GONE
        DataManager.isSideBarCollapsed = false

        findViewById<FeatureBar>(R.id.featureBar).showPanel(true)

        AnalyticsEvents.trackDrawerEvent(
            AnalyticsEvents.DrawerEventAction.EXPAND_DRAWER,
            findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.contentDescription.toString()
        )
        // A coach mark deferred until the panel opened is shown now.
        if (coachMarkPending) showCoachMarkIfNeeded()
    }

    /**
     * Each setting goes to the book controller only when it differs from the stored DataManager
     * value, and is then stored. Re-applying the same config is therefore a no-op.
     */
    private fun applyPreferences(config: PreferenceConfig) {

        if (DataManager.currentTheme != config.fontSize) {
            vegaReaderViewModel.onThemeChanged(config.fontSize)
            DataManager.currentTheme = config.fontSize
            // After a theme change, the feature bar re-selects the open tool and refreshes its
            // resource icon so they match the new theme.
            findViewById<ToolLayoutView>(R.id.toolLayoutView)?.getToolOption()?.let {
                findViewById<FeatureBar>(R.id.featureBar).restoreTool(it) }
            findViewById<FeatureBar>(R.id.featureBar).updateResourceIcon()
        }
        if (DataManager.showHighlight != config.dyslexiaFont) {
            vegaReaderViewModel.bookController.showHighlight(config.dyslexiaFont)
            DataManager.showHighlight = config.dyslexiaFont
        }
        if (DataManager.showHotspot != config.justifyText) {
            vegaReaderViewModel.bookController.showHotspot(config.justifyText)
            DataManager.showHotspot = config.justifyText
        }
        if (DataManager.isFitToPage != config.animation) {
            vegaReaderViewModel.bookController.openBook(config.animation)
            DataManager.isFitToPage = config.animation
        }
        if (DataManager.fontScale != config.lineSpacing) {
            vegaReaderViewModel.setFontSize(config.lineSpacing)   // the size step, applied as the book type takes it
            DataManager.fontScale = config.lineSpacing
        }
        if (DataManager.fontCharacterCase != config.paragraphSpacing) {
            vegaReaderViewModel.bookController.setFontCharCase(config.paragraphSpacing)
            DataManager.fontCharacterCase = config.paragraphSpacing
        }
        if (DataManager.fontLineSpace != config.pageTurnSpeed) {
            vegaReaderViewModel.bookController.setFontLineSpace(config.pageTurnSpeed)
            DataManager.fontLineSpace = config.pageTurnSpeed
        }
        if (DataManager.fontOptions != config.pageMargin) {
            vegaReaderViewModel.bookController.setFontOptions(config.pageMargin)
            // Changing font options re-applies the footer glossary theme for the current page
            // index.
            vegaReaderViewModel.bookController.setThemeForFooterGlossary(
                DataManager.currentTheme,
                vegaReaderViewModel.bookController.getCurrentPageIndex()
            )
            DataManager.fontOptions = config.pageMargin
        }
        // Book type 11 only: in double-page mode the right-hand page index of the current spread
        // is captured before the layout changes, so the reader can be moved back to it afterwards.
        // -1 means no move, and that includes a spread that does not report exactly two indices.
        if (DataManager.isDoublePage != config.hyphenation) {
            // Remember the right-hand page of the current spread before the layout changes
            val priorRightSpine: Int = if (DataManager.isDoublePage
                    && DataManager.bookType == 11) {
                val indices = vegaReaderViewModel.bookController.getCurrentPageIndices()
                if (indices != null && indices.size == 2) indices[1] else -1
            } else {
                -1
            }

            vegaReaderViewModel.bookController.changePageLayout(config.hyphenation)
            DataManager.isDoublePage = config.hyphenation

            if (priorRightSpine != -1) {
                val page = vegaReaderViewModel.bookController.getPage(priorRightSpine)
                vegaReaderViewModel.navigateToPageLocation(priorRightSpine, PageLocation(page))
            }
        }
        if (DataManager.isContinueScrollPage != config.keepAwake) {
            // The change call and the set call both receive the new progression.
            vegaReaderViewModel.bookController.changePageProgression(config.keepAwake)
            vegaReaderViewModel.bookController.setPageProgression(config.keepAwake)
            DataManager.isContinueScrollPage = config.keepAwake
        }
    }

    private fun collapseSidePanel() {

        findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.visibility = View.VISIBLE
        DataManager.isSideBarCollapsed = true
        findViewById<FeatureBar>(R.id.featureBar)?.hidePanel()

        // Collapsing also hides any open tool container.
        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.visibility = View.GONE
    }

    private fun slideOutViewTop(rootView: View) {
        val transition = Slide().apply {
            slideEdge = Gravity.TOP
            duration = 600
            addTarget(rootView)
        }

        // The delayed transition must start before the visibility change so that the change
        // animates. rootView must have a ViewGroup parent.
        TransitionManager.beginDelayedTransition(rootView.parent as ViewGroup, transition)
        rootView.visibility = View.GONE
    }

    private fun setupPageNavigation() {
        startAutoHideTimer()
        findViewById<LinearLayout>(R.id.layoutPrevious).apply {
            setOnClickListener { onPreviousPageClick(this@VegaReaderActivity, it) }
        }
        findViewById<LinearLayout>(R.id.layoutNext).apply {
            setOnClickListener { onNextPageClick(this@VegaReaderActivity, it) }
        }
    }

    internal fun openToolLayout(
        toolOption: ToolLayoutView.ToolOption?,
        searchInput: Bundle?,
        flashcardInfo: StudyFragment.FlashcardInfo?,
        summaryId: String?,
        swapFragment: Boolean
    ) {
        ReaderManager.getOrCreateInstance().setReadAlongEnabled(true)
        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.also {
            // Auto-hide is disabled one second after opening, on the tool view's handler.
            it.postDelayed({ disableAutoHide() }, 1000L)
        }

        // Only the social tool receives page context. Opening the study guide requests a one-time
        // sync instead.
        val socialInfo = when (toolOption) {
            ToolLayoutView.ToolOption.SOCIAL -> {
                SocialInfo(
                    vegaReaderViewModel.bookController.getPageID(),
                    getPageLabel(vegaReaderViewModel.bookController.getCurrentPageIndex()),
                    summaryId
                )
            }

            ToolLayoutView.ToolOption.STUDY_GUIDE -> {
                SyncConfigurator.requestOneTimeSync(applicationContext)
                null
            }

            else -> null
        }

        when {

            findViewById<ToolLayoutView>(R.id.toolLayoutView)?.isFullScreenModeEnabled() == true -> {
                updateToolVisibility(true)

            }

        }
        findViewById<ConstraintLayout>(R.id.rootToolView)?.also {
            it.setBackgroundColor(ContextCompat.getColor(this,
                CiteBookUtils.getThemeColorRes(DataManager.currentTheme)))
        }
            findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.visibility = View.VISIBLE
            findViewById<ToolLayoutView>(R.id.toolLayoutView)?.showTool(
                toolOption ?: return,
                searchInput,
                swapFragment,
                ReaderManager.getOrCreateInstance().getLocalAudioPlayerState() != -1,
                flashcardInfo,
                socialInfo,
            )


        if (findViewById<ToolLayoutView>(R.id.toolLayoutView)?.getToolOption() == toolOption &&
            toolOption == ToolLayoutView.ToolOption.SEARCH && !syncLayoutMode()) {
            findViewById<ToolLayoutView>(R.id.toolLayoutView)?.sendSelectedText(vegaReaderViewModel.contentId ?: "")
        }

        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.refreshToc()

        // The first flag is true only for the audio tool while the TOC is visible.
        updateLayout(toolOption == ToolLayoutView.ToolOption.AUDIO && vegaReaderViewModel.isTocVisible, true)
        goToPage(-1)

        ReaderManager.getOrCreateInstance().setProgressReporter(this)
        retainFontScaleForBook()
    }

    private fun updateFeatureBarMargin(pageProgression: Int) {
        // This applies to phones only. Progression 4 gets a 150 px bottom margin and every other
        // value gets 0. The cast assumes the feature bar sits in a RelativeLayout and throws
        // otherwise.
        if (!isTablet()) {
            val bottomMargin =
            if (pageProgression == 4) {
                150
            }
            else {
                0
            }

            val params = findViewById<FeatureBar>(R.id.featureBar).layoutParams as RelativeLayout.LayoutParams
            params.bottomMargin = bottomMargin
            findViewById<FeatureBar>(R.id.featureBar).layoutParams = params
            findViewById<FeatureBar>(R.id.featureBar).requestLayout()
        }
    }

    // endregion

    private var requestCodes: MutableList<Int> = ArrayList()

    interface ActionCallback {
        fun onAction()
}

    /**
     * Setup area of ToolBar layout.
     */
    private fun setupToolLayout() {
        // Sizes are converted from dp so the toolbar keeps the same physical width at any density.
        // The 60dp left margin keeps the toolbar clear of the area beside it.
        val requestNexToTocLabelwidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, resources.displayMetrics).toInt()

        val widthToolContainer =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 405f, resources.displayMetrics).toInt()
        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.layoutParams =
            RelativeLayout.LayoutParams(widthToolContainer, RelativeLayout.LayoutParams.MATCH_PARENT)

        val widthToToolbar =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350f, resources.displayMetrics).toInt()
        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.let {
            val toolLayoutParams = RelativeLayout.LayoutParams(widthToToolbar, RelativeLayout.LayoutParams.MATCH_PARENT)
            toolLayoutParams.setMargins(requestNexToTocLabelwidth, 0, 0, 0)
            it.layoutParams = toolLayoutParams
        }
        // setupToolLayout and hideToolLayout apply the same sizes. Only hideToolLayout also clears
        // expandCollapseMode.
        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.applyFullScreen(false)
    }

    /**
     * Highlights the given media overlay element of an Epub book.
     */
    private fun highlightMediaOverlay(elementId: String, par: MoPar) {
        // Non-Epub books get no media overlay highlight.
        if (vegaReaderViewModel.book is Epub) {
            // The previous highlight is removed first, so only one element stays highlighted.
            vegaReaderViewModel.bookController.removeHighlightMediaOverlay()
            val controller: BookController = vegaReaderViewModel.bookController
            controller.highlightMediaOverlay(elementId, (vegaReaderViewModel.book as Epub).moActiveClass, par)
        }
    }

    /**
     * Resets the tool layout size and leaves the expanded mode.
     */
    private fun hideToolLayout() {
        val requestNexToTocLabelwidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, resources.displayMetrics).toInt()

        val widthToolContainer =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 405f, resources.displayMetrics).toInt()
        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.layoutParams =
            RelativeLayout.LayoutParams(widthToolContainer, RelativeLayout.LayoutParams.MATCH_PARENT)

        val widthToToolbar =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350f, resources.displayMetrics).toInt()
        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.let {
            val toolLayoutParams = RelativeLayout.LayoutParams(widthToToolbar, RelativeLayout.LayoutParams.MATCH_PARENT)
            toolLayoutParams.setMargins(requestNexToTocLabelwidth, 0, 0, 0)
            it.layoutParams = toolLayoutParams
        }

        // This returns the activity to collapsed mode after the sizes are reset.
        expandCollapseMode = false
    }

    /**
     * Apply theme for MediaOverlay
     */
    private fun applyThemeToOverlay() {
        // Themes 1 and 2 clear the overlay background and padding. Theme 3 adds a framed
        // background. Any other value leaves the overlay as it was.
        when (DataManager.currentTheme) {
            1 -> {
                findViewById<LinearLayout>(R.id.linearMediaOverlay)?.setBackgroundResource(0)
                findViewById<LinearLayout>(R.id.linearMediaOverlay)?.setPadding(0, 0, 0, 0)
                // Tablets skip tinting mediaOverlayView and change only the container.
                if (!isTablet()) {
                    mediaOverlayView?.background?.setTint(
                            ContextCompat.getColor(this, R.color.color_default_theme)
                    )
                }
            }
            2 -> {
                findViewById<LinearLayout>(R.id.linearMediaOverlay)?.setBackgroundResource(0)
                findViewById<LinearLayout>(R.id.linearMediaOverlay)?.setPadding(0, 0, 0, 0)
                if (!isTablet()) {
                    mediaOverlayView?.background?.setTint(
                        ContextCompat.getColor(this, R.color.color_sepia_theme)
                    )
                }
            }
            3 -> {
                findViewById<LinearLayout>(R.id.linearMediaOverlay)
                        ?.setBackgroundResource(R.drawable.fab_bg_default_theme)
                // setPadding takes raw pixels, so this 2px frame does not scale with density.
                findViewById<LinearLayout>(R.id.linearMediaOverlay)?.setPadding(2, 2, 2, 2)
                if (!isTablet()) {
                    mediaOverlayView?.background?.setTint(ContextCompat.getColor(this, R.color.color_dark_theme))
                }
            }
        }
    }

    /**
     * Returns the display height minus the top and bottom margins.
     */
    private fun computeFlagOffset(isBottom: Boolean): Float {
        // Tablet margin is 136dp for a bottom flag or 106dp otherwise, plus 23dp. Phones ignore
        // isBottom and use 41dp plus the status bar plus 64dp. At density 3 with a 2340px screen
        // and a 72px status bar, that is 2340 - 195 - 192 = 1953px.
        val margin: Float
        val layoutMargin: Float
        if (isTablet()) {
            margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (if (isBottom) 60f else 30f) + 76f,
                resources.displayMetrics
            )
            layoutMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, resources.displayMetrics)
        } else {
            margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 41f, resources.displayMetrics) + getStatusBarHeight()
            layoutMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, resources.displayMetrics)
        }
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        // getSize reports the app's usable display size, which may exclude system bars.
        display.getSize(size)
        return size.y - margin - layoutMargin
    }

    /**
     * Fills the list of request codes.
     */
    private fun initRequestCodes() {
        // Codes are appended in this order. Calling this again adds duplicates.
        requestCodes.add(1005)
        requestCodes.add(1004)
    }

    private fun openBook2(book: Book) {
        loadBook(book)
        // Everything below uses the book and its controller, so the activity closes if loadBook
        // did not set both.
        if (!vegaReaderViewModel.isBookControllerSet || !vegaReaderViewModel.isBookSet) {
            finish()
            return
        }
        // PDF files are opened from book.filename; the Epub branch below uses the view model's
        // bookData.filePath instead.
        if (book is PDF) {
            val file = File(book.filename)
            if (!file.exists()) {
                Toast.makeText(this, "File not found", Toast.LENGTH_LONG).show()
                this@VegaReaderActivity.finish()
            }
            val bookInfo = BookInfo()
            bookInfo.bookId = book.id
            bookInfo.bookFile = file
            bookInfo.bookTitle = book.id
            // Indexing starts only when both the global search flag and the reader's
            // offline-search flag are on. The listener ignores the service's low-disk report.
            if (DataManager.isSearchEnabled) {
                if (vegaReaderViewModel.readerConfiguration.offlineSearchEnabled) {
                    SearchIndexService.start(
                        bookInfo,
                        applicationContext,
                        SearchIndexEmptyListener()
                    )
                }
            }
            if (vegaReaderViewModel.isBookControllerSet) {
                // The view model and the book controller both get the same stored font scale.
                vegaReaderViewModel.fontScale = DataManager.fontScale
                vegaReaderViewModel.bookController.retainFontScale(DataManager.fontScale / 10f)
            }
        } else if (book is Epub) {
            val bookData = vegaReaderViewModel.bookData
            val filePath = bookData.filePath
            val file2 = File(filePath)
            // A missing Epub file only skips indexing. The reader stays open.
            if (file2.exists()) {
                val bookInfo2 = BookInfo()
                val bookId = vegaReaderViewModel.bookData.bookId
                bookInfo2.bookId = bookId
                bookInfo2.bookFile = file2
                bookInfo2.bookTitle = bookId
                if (DataManager.isSearchEnabled) {
                    if (vegaReaderViewModel.readerConfiguration.offlineSearchEnabled) {
                        SearchIndexService.start(
                            bookInfo2,
                            applicationContext,
                            SearchIndexEmptyListenerTwo()
                        )
                    }
                }
            }
        }

        if (DataManager.isScrubberViewEnabled) {
            findViewById<LinearLayout>(R.id.footer_navigation).visibility = View.GONE
            // On tablets the bottom navigation is resized to bottomNavigationBarHeight before
            // being hidden, so it has that height whenever it is shown again.
            if (this.resources.getBoolean(R.bool.is_tablet)) {
                val layoutParams: Any? =
                    findViewById<View>(R.id.bottom_navigation).getLayoutParams()
                val layoutParams2 = layoutParams as ViewGroup.LayoutParams
                layoutParams2.height = this.bottomNavigationBarHeight
                findViewById<View>(R.id.bottom_navigation).setLayoutParams(layoutParams2)
                findViewById<View>(R.id.bottom_navigation).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.footer_navigation).visibility = View.VISIBLE
        }
        // This overrides the footer visibility set by the scrubber branch above, so the footer's
        // final state depends only on the continuous-scroll setting.
        findViewById<LinearLayout>(R.id.footer_navigation).visibility =
            if (!DataManager.isContinueScrollPage) View.VISIBLE else View.GONE
        // The last reading location is restored only on a fresh start, not when saved state
        // exists.
        if (!this.hasSavedState) {
            if (DataManager.launchUserLastLocationActivity) {
                // When launching to the last location, a pending social post takes precedence and
                // the location is not restored.
                if (DataManager.launchSocialPost) {
                    showSocialTool()
                } else {
                    this@VegaReaderActivity.restoreLastLocation(true)
                }
            } else {
                if (DataManager.launchSocialPost) {
                    showSocialTool()
                }

                // History is restored only after the user's last location has finished loading.
                this@VegaReaderActivity.loadUserLastLocation(object :
                    VegaReaderActivity.Callback2 {
                    override fun onFinished() {
                        restoreBookHistory(null)
                    }
                })
            }
        }
    }

    // region rva1: members the first commit calls in lines 1-6400 and the listeners it implements

    init {
        // onCreate puts this screen in the host's place as ReaderManager's BookDataListener; the
        // host's own listener (the one set before a reader opened) is kept for the book data and
        // the reading locations, which only the host holds.
        ReaderManager.getOrCreateInstance().getBookDataListener()
            ?.takeIf { it !is VegaReaderActivity }
            ?.let { hostBookDataListener = it }
    }

    /** The book data comes from the host that opened the reader; none when no host listener was set. */
    override fun fetchBookData(bookId: String, courseId: String, callback: ReaderManager.BookDataCallback) {
        hostBookDataListener?.fetchBookData(bookId, courseId, callback) ?: callback.onNoBookData()
    }

    /** Reading locations are stored by the host. */
    override fun persistLastLocation(location: UserLastLocation) {
        hostBookDataListener?.persistLastLocation(location)
    }

    /** The host's content selector menu for a book: the open book's selector uses it from now on. */
    override fun showSelectorMenu(menuType: String, listener: ContentSelectorMenu) {
        if (menuType == DataManager.productId) DataManager.contentSelectorMenu = listener
    }

    /** The host's audio book menu for a book: the open book's player uses it from now on. */
    override fun showBookMenu(menuType: String, listener: AudioBookMenu) {
        if (menuType == DataManager.productId) DataManager.audioBookMenu = listener
    }

    /** The print page number of the page being scrolled to ("-" when it has none) in the go-to field. */
    override fun onPageNumberChanged(pageLabel: String) {
        gotoTextView?.text = pageLabel
    }

    /** A track picked in the audio playlist (or the next one under read-along) turns to its page. */
    override fun onAudioTrackSelected(pageUri: String) {
        if (!vegaReaderViewModel.isBookControllerSet) return
        val pages = vegaReaderViewModel.bookController.pages ?: return
        val index = pages.indexOfFirst { it.uri == pageUri || it.id == pageUri }
        if (index >= 0 && index != vegaReaderViewModel.bookController.currentPageIndex) {
            vegaReaderViewModel.bookController.navigateToPage(PageLocation(pages[index]))
        }
    }

    /**
     * Plays one audio file (a hotspot's or an element's) as a single track in the reader's audio
     * player, under the title given and tied to its page; the request headers go with the file.
     */
    private fun playAudioUrl(url: String, bookId: String, title: String, pageId: String, headers: Map<String, String>?) {
        val manager = ReaderManager.getOrCreateInstance()
        if (manager.getAudioPlayerView() == null) {
            manager.showAudioPlayer(this, trackSelectionHandler = this)
        }
        val audioView = manager.getAudioPlayerView() ?: return
        audioView.setBookID(bookId)
        // Phones show the player in the audio sheet; tablets in the tool panel opened after this.
        if (!isTablet() && audioView.parent == null) getAudioContainer()?.addView(audioView)
        audioView.openTrack(title, url, 0L, manager.getRemoteSheetState(), manager.getLocalAudioPlayerState(), pageId, headers)
    }

    /** Title of the TOC chapter that holds the page at pageIndex; null without a TOC or a book. */
    private fun getSectionId(pageIndex: Int): String? {
        val toc = DataManager.bookToc ?: return null
        if (!vegaReaderViewModel.isBookControllerSet || pageIndex < 0
            || pageIndex >= vegaReaderViewModel.bookController.pageCount) return null
        val page = vegaReaderViewModel.bookController.getPage(pageIndex) ?: return null
        return CiteBookUtils.findParentTitleForUrn(page.id ?: page.uri ?: return null, toc)
    }

    /**
     * An in-book link (internalURL, table or community guidelines) while the host's sync is set up:
     * a link that names a page of this book opens that page, as an "InternalLink" intent does.
     */
    private fun handleInternalLink(element: InteractiveElement) {
        val pageIndex = findPageForLink(element.urn)
        if (pageIndex == -1) {
            Toast.makeText(this, R.string.msg_invalid_url, Toast.LENGTH_SHORT).show()
            return
        }
        handleIntent(Intent().putExtra("page_number", (pageIndex + 1).toString()))
    }

    /** The nearest-page notice only informs (the reader is already there), so OK just closes it. */
    private fun onDialogDismiss(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    /**
     * The first page to open in an Epub: in a two-page spread the first page of the spread that
     * holds index (a book that starts on a right-hand page shows page 0 alone, so its spreads begin
     * at odd indexes); a single-page layout or portrait opens index itself.
     */
    private fun computeStartIndex(index: Int, isRHS: Boolean, isDoublePageSpread: Boolean, isPortrait: Boolean): Int {
        if (!isDoublePageSpread || isPortrait || index <= 0) return index
        return if (isRHS) index - (index + 1) % 2 else index - index % 2
    }

    /**
     * The screen for a book state: the progress bar while the book loads, the reader view once it
     * has loaded, the book-not-available notice when it failed.
     */
    private fun handleBookState(state: ReaderViewModel.BookState) {
        findViewById<ProgressBar>(R.id.progressBar)?.visibility =
            if (state == ReaderViewModel.BookState.LOADING) View.VISIBLE else View.GONE
        when (state) {
            ReaderViewModel.BookState.LOADED -> findViewById<RelativeLayout>(R.id.readerView)?.visibility = View.VISIBLE
            ReaderViewModel.BookState.FAILED -> onBookDataUnavailable()
            ReaderViewModel.BookState.LOADING -> {}
        }
    }

    /** A finished annotation sync (its BookSyncInfo rows written) redraws the open page's annotations. */
    private fun onListChanged(activity: VegaReaderActivity, syncInfos: List<BookSyncInfo>) {
        if (syncInfos.isEmpty() || !activity.vegaReaderViewModel.isBookControllerSet) return
        activity.vegaReaderViewModel.refreshPageAnnotations()
    }

    // endregion

    private fun updateNavigation() {
        val readingPosition = this.vegaReaderViewModel.readingPosition
        // The play/pause icon is used when the reading position equals the page width. Otherwise
        // the play icon is shown only for books with media overlays while overlays are enabled.
        if (readingPosition == this.vegaReaderViewModel.pageWidth) {
            updatePlayPauseIcon()
        } else if (DataManager.isMOEnabled) {
            if (vegaReaderViewModel.hasMediaOverlays()) {
                updatePlayIcon()
            }
        }
    }

    // Parses an H:MM:SS(.fff) timestamp into seconds; malformed numbers yield 0
    private fun parseTimestamp(timestamp: String): Float {
        try {
            if (timestamp.length > 0) {
                // "1:02:03.5" gives 3600 + 120 + 3.5 = 3723.5. Parts after the third are ignored.
                // Only NumberFormatException is caught, so a string with fewer than two colons
                // throws to the caller instead of returning 0.
                val parts = timestamp.split(":")
                val hours: Float = (parts[0].toInt() * 3600).toFloat()
                val minutes: Float = (parts[1].toInt() * 60).toFloat()
                val seconds: Float = parts[2].toFloat()
                return hours + minutes + seconds
            }
        } catch (nfe: NumberFormatException) {
        }
        return 0.0f
    }

    private fun setupReader(bundle: Bundle?) {
        setupPageNavigation()
        initRequestCodes()

        // Tablets always use the image bookmark. Phones use the floating button only when
        // go-to-page and highlighting are both disabled.
        if (isTablet()) {
            bookmarkView = findViewById<ImageView>(R.id.vrImgBookmark)
            findViewById<ImageView>(R.id.readerViewBookmark)?.setVisibility(View.GONE)
        } else  {
            if(!this.vegaReaderViewModel.isGotoPageEnabled())
            {
                bookmarkView = if (!isHighlightEnabled2()) {
                    findViewById<FloatingActionButton>(R.id.vrFabBookmark)
                } else {
                    findViewById<ImageView>(R.id.vrImgBookmark)
                }
            } else {
                bookmarkView = findViewById<ImageView>(R.id.vrImgBookmark)
            }
        }
        mediaOverlayView =
            if (isTablet()) findViewById<ImageView>(
                R.id.tabMediaOverlay
            ) else findViewById<FloatingActionButton>(
                R.id.mobMediaOverlay
            )

        findViewById<FeatureBar>(R.id.featureBar).setStudyIconVisibility(
            DataManager.isStudyToolsEnabled
        )
        findViewById<FeatureBar>(R.id.featureBar).setResourceIconVisibility(
            DataManager.isResourceViewEnabled
        )

        gotoTextView =
            if (isTablet()) findViewById(R.id.gotoTextView) else findViewById(R.id.gotoTextView)

        if (isTablet()) {
            val seekBarPopover =
                findViewById<DLEMojoVerticalSeekBarPopover>(R.id.audio_playlist_seekbar_popover)

            // findViewById returns null when the layout lacks the popover; ReaderManager is then
            // left unchanged.
            if (seekBarPopover != null) {
                // Pass that instance to the ReaderManager.
                ReaderManager.getOrCreateInstance().setSeekBarPopover(seekBarPopover)
            }
        }

        if(!vegaReaderViewModel.isGotoPageEnabled())
        {
            gotoTextView?.visibility = View.GONE
            if(isTablet())
            {
                findViewById<RelativeLayout>(R.id.footer_goto_control)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.footer_goto_control)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.gotoTextView).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.footer_goto_control)?.background = null
            } else {
                if (!isHighlightEnabled2()) {
                    var isHighlightEnabled2:Boolean =  isHighlightEnabled2()
                    // In this branch isHighlightEnabled2() is false, so both footers are hidden
                    // and the bookmark button and its row are shown.
                    findViewById<RelativeLayout>(R.id.footer_goto_control)?.visibility = if(isHighlightEnabled2) View.VISIBLE else View.GONE
                    findViewById<RelativeLayout>(R.id.footer_layout)?.visibility = if(isHighlightEnabled2) View.VISIBLE else View.GONE
                    findViewById<FloatingActionButton>(R.id.vrFabBookmark)?.visibility = if(!isHighlightEnabled2) View.VISIBLE else View.GONE
                    findViewById<LinearLayout>(R.id.linearBookmark)?.visibility = if(!isHighlightEnabled2) View.VISIBLE else View.GONE
                } else {
                    // Here the value is true, so the bookmark button and its row are shown and the
                    // footers are left as they are.
                    var isHighlightEnabled2: Boolean = isHighlightEnabled2();
                    val visibility = if(isHighlightEnabled2) View.VISIBLE else View.GONE
                    findViewById<FloatingActionButton>(R.id.vrFabBookmark)?.visibility = visibility
                    findViewById<LinearLayout>(R.id.linearBookmark)?.visibility = visibility
                }

            }

        } else {
            gotoTextView?.visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.readerViewNextPageButton)
            ?.setOnClickListener(View.OnClickListener { view: View -> this.onNextPageClicked(this, view) })
        findViewById<ImageView>(R.id.readerViewPreviousPageButton)
            ?.setOnClickListener(View.OnClickListener { view: View ->
                this.onPreviousPageClicked(
                    this, view
                )
            })
        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.title = ""
        }

        val button: FloatingActionButton? = findViewById<FloatingActionButton>(R.id.home_button)
        if (button != null) {
            button.setOnClickListener(View.OnClickListener { view: View -> this.onCloseClicked(view) })
        }

        // The saved page index is reset before any book history is applied.
        vegaReaderViewModel.savedPageIndex = 0


        val bookHistory = vegaReaderViewModel.getBookHistory(
            DataManager.productId,
            DataManager.courseId
        )
        if (bookHistory != null) {
            DataManager.currentTheme = bookHistory.currentTheme
            applyThemeColors(bookHistory.currentTheme)
            DataManager.fontScale = bookHistory.fontScale
            // A saved preference cannot turn on a feature that is currently disabled. The same
            // holds for hotspots and continuous scroll below.
            DataManager.showHighlight = (
                DataManager.isHighlightEnabled && bookHistory.showHighlight
            )
            DataManager.showHotspot = (
                DataManager.isHotspotEnabled && bookHistory.showHotspot
            )
            DataManager.isContinueScrollPage = (
                DataManager.enablePageProgression && bookHistory.isContinueScroll
            )
            DataManager.isFitToPage = bookHistory.fitToPage
            DataManager.isDoublePage = bookHistory.isDoublePage
            DataManager.isSideBarCollapsed = bookHistory.isSideBarCollapsed == true
            // This runs after the restored font scale is written, so for book type 11 a saved
            // scale of 5 always ends up as 0.
            if (DataManager.bookType == 11
                && bookHistory.fontScale == 5
            ) {
                DataManager.fontScale = 0
            }
            DataManager.deckId = bookHistory.deckId
            DataManager.deckTitle = bookHistory.deckTitle
            DataManager.lastActivity = bookHistory.lastActivity

            DataManager.fontOptions = bookHistory.fontOptions
            DataManager.fontCharacterCase = bookHistory.fontCharacterCase
            DataManager.fontLineSpace = bookHistory.fontLineSpace
        } else {
            // Without history, type 11 books start at font scale 0, with fit-to-page off only on
            // devices reporting the ARC device-management feature.
            if (DataManager.bookType == 11) {
                DataManager.fontScale = 0
                DataManager.isFitToPage = (
                    !packageManager.hasSystemFeature("org.chromium.arc.device_management")
                )
            }
            DataManager.isSideBarCollapsed = false
        }
        setupToolAndFeatureBars(bundle)
        // Two-page mode follows isThemeUserSelected and is false when there is no history.
        vegaReaderViewModel.setTwoPage(bookHistory?.isThemeUserSelected ?: false)
        if (DataManager.bookType == 11
            || bookHistory?.isThemeUserSelected == true
        ) {
            vegaReaderViewModel.isSidebarOpen = true
        }
        this@VegaReaderActivity.vegaReaderViewModel.setPaginated(true)
        // The night-mode switch to theme 3 happens only with settings enabled, a current theme
        // other than 2 or 3, the sidebar closed and the system in night mode. Because
        // isSidebarOpen is set just above, type 11 books and user-selected themes never get this
        // switch.
        if (DataManager.isSettingsEnabled
            && DataManager.currentTheme != 3
            && DataManager.currentTheme != 2
        ) {
            if (!vegaReaderViewModel.isSidebarOpen && (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                this@VegaReaderActivity.vegaReaderViewModel.isCustomViewReady = true
                vegaReaderViewModel.readerConfiguration
                    .bookTheme = 3
                DataManager.currentTheme = 3
            }
        }
        // This must follow the night-mode check so that it applies theme 3 when that check changed
        // it.
        applyTheme(DataManager.currentTheme)
        this@VegaReaderActivity.vegaReaderViewModel.customViewHandler = this

        // The preferences are opened once and kept for later calls.
        if (sharedPreferences == null) {
            sharedPreferences = this@VegaReaderActivity.getSharedPreferences(
                "sdk_preferences",
                Context.MODE_PRIVATE
            )
        }

        // A null bundle, as on a fresh start, gives COLLAPSE.
        handleStudyExpand(
            if ((bundle?.getBoolean("SCREEN_EXPAND_COLLAPSE_MODE") == true)) StudyExpandMode.EXPAND
            else StudyExpandMode.COLLAPSE
        )

        startAutoHideTimer()
    }

    private var currentIndex: Int = 0

    /**
     * Synchronized so overlapping calls cannot each start a clip and replace each other's timer
     * halfway through.
     */
    @Synchronized
    private fun startClipPlayback(): Boolean {
        vegaReaderViewModel.bookController.dismissCustomHighlightView()

        // Returns false without touching the player when the book has no media overlay data, so
        // callers can tell that nothing started.
        if (!vegaReaderViewModel.isEpubWithMoPars) {
            return false
        }

        vegaReaderViewModel.highlightIndex = vegaReaderViewModel.pageWidth
        // All three values come from the entry at savedPageIndex. If the source, clip begin or
        // clip end is empty, no audio plays and the result is false.
        val audioURL =
            vegaReaderViewModel.moPars.get(vegaReaderViewModel.savedPageIndex).getAudio().getSrc()
        val clipBeginTime =
            vegaReaderViewModel.moPars.get(vegaReaderViewModel.savedPageIndex).getAudio().getClipBegin()
        val clipEndTime = vegaReaderViewModel.moPars.get(vegaReaderViewModel.savedPageIndex).getAudio().getClipEnd()


        // Once this passes, the result is true even when timestamp parsing throws IOException and
        // playback never starts.
        if (audioURL.isNotEmpty() && clipBeginTime.isNotEmpty() && clipEndTime.isNotEmpty()) {
            try {
                val startSeconds = parseTimestamp(clipBeginTime)
                val endSeconds = parseTimestamp(clipEndTime)

                // Playback always uses startMillis / endMillis constraints
                val startMillis = startSeconds * 1000
                // For a clip from 2 s to 5 s, playback starts at 2000 ms and the timer below runs
                // for 3000 ms.
                val endMillis = endSeconds * 1000


                // Set the listener before play so the first player callbacks already reach the
                // view model.
                AudioPlayer.get(applicationContext).setListener(vegaReaderViewModel)
                AudioPlayer.get(applicationContext).play(audioURL, "", startMillis.toInt())

                // Cancel any earlier clip timer first, so only one onFinish can advance
                // savedPageIndex.
                if (vegaReaderViewModel.countDownTimer != null) {
                    vegaReaderViewModel.countDownTimer!!.cancel()
                    vegaReaderViewModel.countDownTimer = null
                }

                // The clip end is enforced by this timer, not by the player. The 1000 ms tick
                // interval has no effect because onTick is empty.
                vegaReaderViewModel.countDownTimer = object : CountDownTimer(
                    (endMillis - startMillis).toInt().toLong(), 1000
                ) {
                    override fun onTick(millisUntilFinished: Long) {}

                    override fun onFinish() {
                        // The page only advances when readingPosition still equals pageWidth when
                        // the clip ends. Otherwise the index stays unchanged.
                        if (vegaReaderViewModel.readingPosition == vegaReaderViewModel.pageWidth) {
                            vegaReaderViewModel.savedPageIndex = vegaReaderViewModel.savedPageIndex + 1
                            vegaReaderViewModel.readAlongPosition = vegaReaderViewModel.savedPageIndex
                            if (!forwardIsAttached(this@VegaReaderActivity)) {
                                // onFinish may run off the UI thread, so stopping playback and
                                // removing the highlight are posted to it.
                                this@VegaReaderActivity.runOnUiThread {
                                    AudioPlayer.get(applicationContext).stopPlayback()
                                    vegaReaderViewModel.bookController.removeHighlightMediaOverlay()

                                }
                            }
                        }
                    }

                }
                vegaReaderViewModel.countDownTimer!!.start()

                updateNavigation()

            } catch (e: IOException) {
                e.printStackTrace()
            }
            return true
        }
        return false
    }

    // ── Play / Pause icon ─────────────────────────────────────────────────────

    private fun updatePlayPauseIcon() {
        // Only an ImageView or FloatingActionButton overlay gets an icon. For anything else, or no
        // cached view, only the overlay theme is reapplied.
        val icon: android.widget.ImageView? = when (val view = mediaOverlayView) {
            is android.widget.ImageView -> view
            is com.google.android.material.floatingactionbutton.FloatingActionButton -> view
            else -> null
        }

        // Themes 1 to 3 each have a pause drawable. Any other value leaves the icon as it was.
        when (DataManager.currentTheme) {
            1 -> icon?.setImageResource(R.drawable.ic_mo_pause_icon_default)
            2 -> icon?.setImageResource(R.drawable.ic_mo_pause_icon_sepia)
            3 -> icon?.setImageResource(R.drawable.ic_mo_pause_icon_dark)
        }
        applyThemeToOverlay()
    }

    private fun loadBook(configuration: ReaderConfiguration, b: BookData) {
        // Apply theme before the book loads.
        if (b.bookType == 10) {
            applyThemeColors(DataManager.currentTheme)
            // Change progressBar background to match theme
            val progressBg = findViewById<ProgressBar>(R.id.progressBar).parent as View
            progressBg.setBackgroundColor(
                Color.parseColor(themeColorHex(DataManager.currentTheme))
            )

        }
        // bookData is stored before the type switch, so it is set even when nothing opens.
        vegaReaderViewModel.bookData = b
        // Types: 10 extracted book, 11 PDF, 12 cite book built from the TOC, 13 and 14 PXE. Other
        // values open nothing.
        when (b.bookType) {
            10 -> {
                val f = File(b.filePath)
                // A missing file opens nothing and shows no message.
                if (f.exists()) {
                    val info = BookInfo()
                    info.bookId = b.bookId
                    info.bookFile = f
                    info.password = b.bookPassword
                    EpubManager.createBook(
                        this@VegaReaderActivity, info, false,
                        object : EpubManager.EpubManagerCallback {
                            override fun onEpubCreated(epub: Epub?) {
                                // A null result from extraction opens nothing.
                                if (epub != null) {
                                    // An empty or blank extracted title falls back to the stored
                                    // book title, and the id is always overwritten with bookId.
                                    b.let { bookData ->
                                        if (epub.title.isEmpty() || epub.title.isBlank()
                                        ) epub.title =
                                            bookData.bookTitle
                                        epub.id = bookData.bookId
                                    }
                                    openBook3(epub)
                                }
                            }

                            override fun onEpubError(message: String) {
                                showMessage2("Unable to extract epub file")
                            }

                            override fun onOutOfSpaceErrorExtract() {
                                showMessage2("No more storage space to save epub file")
                            }
                        })
                }
            }

            11 -> {
                val pdf = PDF()
                pdf.id = b.bookId
                pdf.filename = b.filePath
                pdf.title = b.bookTitle
                openBook3(pdf)
            }

            12 -> {
                val toc = b.bookToc
                // Without a TOC, no cite book is built or opened.
                if (toc != null) {
                    val citeBook = CiteBook()
                    citeBook.setServerPath(b.citeBookManifestPath)
                    citeBook.id = b.bookId
                    // each page is read from its file in the title's downloaded folder (the page views load local files)
                    citeBook.citeBookList = CiteBookUtils.buildCitePages(b.bookId, toc)
                        .onEach { it.sourceUrl = File(b.filePath, it.sourceUrl).path }
                    citeBook.title = toc.title

                    val citBook = CITBook()
                    citBook.setIndexId(b.indexId)
                    citBook.setId(b.bookId)
                    citBook.setTitle(toc.title)
                    citeBook.setCitBook(citBook)

                    if (toc.title != null && toc.title!!.isEmpty())
                        toc.title = b.bookTitle
                    openBook3(citeBook)
                }
            }

            13, 14 -> {
                val f = File(b.filePath)
                val toc = b.bookToc
                if (f.exists()) {
                    val info = BookInfo()
                    info.bookId = b.bookId
                    info.bookFile = f
                    PXEManager.createBook(
                        this@VegaReaderActivity, info, toc, false,
                        object : PXEManager.PXEManagerCallback {
                            override fun onPXECreated(pxe: PXE?) {
                                if (pxe != null) {
                                    b.let { bookData ->
                                        if (pxe.title.isEmpty() || pxe.title.isBlank()
                                        ) pxe.title =
                                            bookData.bookTitle
                                        pxe.id = bookData.bookId

                                        val rs = bookData.bookToc
                                        if (rs != null) {
                                            // The expandable TOC is stored before openBook3 so it
                                            // is available when the book opens.
                                            DataManager.citeExpandableItemToc =
                                                CiteBookUtils.buildExpandableItems(rs, bookData.bookType)
                                        }
                                    }
                                    openBook3(pxe)
                                }
                            }

                            override fun onOutOfSpaceErrorExtract() {
                                showMessage2("No more storage space to save epub file")
                            }

                            override fun onPXEError(message: String) {
                                showMessage2("Unable to extract epub file")
                            }
                        })
                }
            }
        }
    }

    private var audioOverlayView: View? = null

    private var readerSettingObserver: ContentObserver? = null

    private var audioHighlightMode: Int = -1

    private var resumeAfterTab: Boolean = false

    private var isOverlayInitialized: Boolean = false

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

        vegaReaderViewModel.highlights2.observe(this, Observer { o -> onHighlightSelected(o) })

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

        vegaReaderViewModel.chapterIndex.observe(this, Observer { `object` -> onPageIndexChanged(`object`) })

        vegaReaderViewModel.annotationsLiveData.observe(this, Observer { `object` -> onAnnotationChanged(`object`) })

        vegaReaderViewModel.highlightLive.observe(this, Observer { `object` -> shareHighlight(`object`) })

        vegaReaderViewModel.progressVisible.observe(this, Observer { `object` -> onSocialStateChanged(`object`) })

        vegaReaderViewModel.titleText.observe(this, Observer { s -> onSocialUrlChanged(s) })

        vegaReaderViewModel.unboxingItemsLive.observe(this, Observer { o -> showSocialUnboxingCoachMark(o) })

        vegaReaderViewModel.currentPage.observe(this, Observer { `object` -> onPageLoaded(`object`) })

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

        vegaReaderViewModel.selectedPageLive.observe(this, Observer { `object` -> applyPreferenceConfig(`object`) })

        vegaReaderViewModel.isInteractiveEnabled.observe(this, Observer { `object` -> onBookmarkChanged(this@VegaReaderActivity, `object`) })

        vegaReaderViewModel.highlightsVisibleLive.observe(this, Observer { `object` -> onFeatureBarChanged(`object`) })

        vegaReaderViewModel.readAlongSelection.observe(this, Observer { o -> onReadAlongSelected(o) })

        // Default settings are applied only after every observer above is registered.
        applyDefaultSettings()
    }

    private fun onNextPageClicked(activity: VegaReaderActivity, view: View?) {
        // Every page-button press restarts the auto-hide timer before paging.
        activity.startAutoHideTimer()
        val nextButton = activity.findViewById<ImageView>(R.id.readerViewNextPageButton)
        // If the button or its content description is null, toString() passes the literal text
        // "null".
        activity.vegaReaderViewModel.goToNextPage(nextButton?.contentDescription.toString())
    }

    private fun applyCurrentTheme() {
        // The view model receives the new theme before the refresh and before the view-side
        // theming that follows.
        vegaReaderViewModel.setCurrentTheme(DataManager.currentTheme)
        vegaReaderViewModel.refreshReaderTheme()
        applyTheme()
        applyThemeToButtons()
        // findViewById returns a platform type here, so a missing featureBar fails in updateFeatureBar.
        val featureBar = findViewById<FeatureBar>(R.id.featureBar)
        val toolLayoutView = findViewById<ToolLayoutView>(R.id.toolLayoutView)
        updateFeatureBar()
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
        when (DataManager.currentTheme) {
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
        val pageIndex = CiteBookUtils.getPageIndexForId(
            pageId,
            vegaReaderViewModel.book,
            vegaReaderViewModel.pageIndexingMode
        )
        return when (vegaReaderViewModel.book) {
            is PXE -> PageLocation(vegaReaderViewModel.bookController.getPage(pageIndex), ScrollLocation(0.0f))
            is CiteBook -> {
                val page = Page()
                page.pageNumber = pageIndex
                PageLocation(page, ScrollLocation(0.0f))
            }
            is PDF -> PageLocation(vegaReaderViewModel.bookController.getPage(pageIndex), ScrollLocation(0.0f))
            is Epub -> PageLocation(vegaReaderViewModel.bookController.getPage(pageIndex), ScrollLocation(0.0f))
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
                    activity.vegaReaderViewModel.bookController.dismissCustomHighlightView()
                    activity.vegaReaderViewModel.bookController.showHighlight(setting.state)
                }
                SettingsType.FIT_TO_PAGE -> activity.vegaReaderViewModel.bookController.openBook(setting.state)
                SettingsType.HOTSPOT -> activity.vegaReaderViewModel.bookController.showHotspot(setting.state)
                else -> {
                }
            }
        }
    }

    private fun onPreviousPageClicked(activity: VegaReaderActivity, view: View?) {
        activity.startAutoHideTimer()
        val previousButton = activity.findViewById<ImageView>(R.id.readerViewPreviousPageButton)
        // If the button or its content description is null, the literal text "null" is passed.
        activity.vegaReaderViewModel.goToPreviousPage(previousButton?.contentDescription.toString())
    }

    private fun registerSettingsObserver() {
        // Registers at most once per activity instance, because the field stays set after the
        // first call. Repeated calls therefore do not stack observers.
        if (settingsObserver == null) {
            // Handler() binds to the calling thread's looper, so observer callbacks run on that
            // thread.
            settingsObserver = VegaAudioPlayerView.VolumeObserver(this, Handler())
            val contentResolver = applicationContext.contentResolver
            val uri = Settings.System.CONTENT_URI
            // Passing true also delivers changes to any descendant URI under Settings.System, not
            // only the root URI.
            contentResolver.registerContentObserver(
                uri,
                true,
                settingsObserver as VegaAudioPlayerView.VolumeObserver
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
        data.yRawValue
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
            data.yRawValue.toInt() - statusBarHeight - flagOffset.toInt(),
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
                if (toolLayoutView != null && toolLayoutView.getToolOption() != null) {
                    setupToolLayout()
                } else {
                    adjustToolLayoutVisible()
                }
            }
            retainFontScaleForBook()
        }
    }

    private var isFragOpen: Boolean = false

    /**
     * This wires the tool layout panels, feature bar callbacks, scrubber orientation and buttons.
     * It then restores side panel and tool state for tablet or phone.
     */
    private fun setupToolAndFeatureBars(savedInstanceState: Bundle?) {
        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.setCallbacks(
            supportFragmentManager,
            object : ToolLayoutView.DataCallback {
                override fun isSearchAllowed(): Boolean {
                    // This is a one-shot flag. It returns the current zoomed state and clears it,
                    // so a second call returns false until isZoomed is set again.
                    val searchAllowed = vegaReaderViewModel.isZoomed
                    vegaReaderViewModel.isZoomed = false
                    return searchAllowed
                }

                override fun getSearchIntent(): Intent {
                    val searchIntent = Intent()
                    searchIntent.putExtra("BOOK_ID", DataManager.productId)
                    searchIntent.putExtra("BOOK_TITLE", vegaReaderViewModel.book.title)
                    searchIntent.putExtra("BOOK_TYPE", forwardGetCount(this@VegaReaderActivity))
                    // A query is prefilled from the content id only when there is a selection.
                    // Otherwise an empty string is sent, so the search opens blank.
                    if (hasSelection(this@VegaReaderActivity)) {
                        searchIntent.putExtra("Query", vegaReaderViewModel.contentId)
                    } else {
                        searchIntent.putExtra("Query", "")
                    }
                    searchIntent.putExtra("context_id", vegaReaderViewModel.bookData.courseId)
                    searchIntent.putExtra("user_id", vegaReaderViewModel.bookData.userId)
                    searchIntent.putExtra("index_id", vegaReaderViewModel.bookData.indexId)
                    searchIntent.putStringArrayListExtra("page_label_list", getPageLabels())
                    return searchIntent
                }

                override fun getStudyGuideBook(): StudyGuideBook? {
                    return forwardGetStudyGuideBook(this@VegaReaderActivity)
                }
            },
            object : RecentNavigator {
                override fun onRefresh() {
                    collapse(closePanel = true)
                    // Closing search clears the stored query and passes empty strings so keyword
                    // highlights on the current page are removed.
                    vegaReaderViewModel.contentId = ""
                    vegaReaderViewModel.bookController.highlightKeywordsOnCurrentPage("", "", null)
                    resetFeatureBar()
                }

                override fun openPage(searchQuery: String) {
                    vegaReaderViewModel.contentId = searchQuery
                    // Every query is stored, but only an empty query clears the highlights here.
                    if (searchQuery.isEmpty()) {
                        vegaReaderViewModel.bookController.highlightKeywordsOnCurrentPage(
                            searchQuery, "", null
                        )
                    }
                }

                override fun startActivityForResult(intent: Intent, requestCode: Int) {
                    forwardHandleIntent(this@VegaReaderActivity, intent, requestCode)
                }
            },
            object : TocListener {
                override fun onRefresh() {
                    collapse(closePanel = true)
                    resetFeatureBar()
                }

                override fun openPage() {
                    // Bookmark state is refreshed only once a book exists and has been set.
                    if (vegaReaderViewModel.hasBook()) {
                        if (vegaReaderViewModel.isBookSet) {
                            vegaReaderViewModel.updateBookmarkState()
                        }
                    }
                }

                override fun launchIntent(intent: Intent, requestCode: Int) {
                    forwardHandleIntent(this@VegaReaderActivity, intent, requestCode)
                }

                override fun toggleExpand() {
                    refreshToc()
                }
            },
            object : IntentLauncher {
                override fun onRefresh() {
                    collapse(closePanel = true)
                    resetFeatureBar()
                }

                override fun launchIntent(intent: Intent, requestCode: Int) {
                    forwardHandleIntent(this@VegaReaderActivity, intent, requestCode)
                }

            },
            object : BookmarkCallbacks {
                override fun onRefresh() {
                    forwardSetFullscreen(this@VegaReaderActivity, false)
                    collapse(closePanel = true)
                    resetFeatureBar()
                }

                override fun setLoading(loading: Boolean) {
                    // Each preference setter below follows the same rule. The controller is called
                    // only when the value differs from the one in DataManager, and the new value
                    // is stored after the controller has applied it. A repeated value is therefore
                    // a no-op.
                    if (DataManager.isContinueScrollPage != loading) {
                        vegaReaderViewModel.bookController.changePageProgression(loading)
                        DataManager.isContinueScrollPage = loading
                    }
                }

                // Only a real change of layout is applied. When leaving double-page mode for
                // bookType 11, the second index of the visible pair is captured before
                // changePageLayout runs. After the change the reader navigates back to it, so a
                // spread of pages 4 and 5 reopens on page 5. If the controller returns anything
                // but exactly two indices, currInd stays -1 and no navigation happens.
                override fun setMenuVisible(menuVisible: Boolean) {
                    if (DataManager.isDoublePage != menuVisible) {
                        var currInd = -1
                        if (DataManager.isDoublePage && DataManager.bookType == 11) {
                            val indexes: IntArray? =
                                vegaReaderViewModel.bookController.getCurrentPageIndices()
                            if (indexes != null) {
                                if (indexes.size == 2) {
                                    currInd = indexes[1]
                                }
                            }
                        }
                        vegaReaderViewModel.bookController.changePageLayout(menuVisible)
                        DataManager.isDoublePage = menuVisible
                        if (currInd != -1) {
                            vegaReaderViewModel.navigateToPageLocation(
                                currInd,
                                PageLocation(vegaReaderViewModel.bookController.getPage(currInd))
                            )
                        }
                    }
                }

                override fun setTheme(selectedTheme: Int) {
                    if (DataManager.fontOptions != selectedTheme) {
                        vegaReaderViewModel.bookController.setFontOptions(selectedTheme)
                        DataManager.fontOptions = selectedTheme
                    }
                }

                override fun setEmptyStateVisible(fitToPage: Boolean) {
                    if (DataManager.isFitToPage != fitToPage) {
                        vegaReaderViewModel.bookController.openBook(fitToPage)
                        DataManager.isFitToPage = fitToPage
                    }
                }

                override fun setPageNumber(scriptType: Int) {
                    if (DataManager.fontCharacterCase != scriptType) {
                        vegaReaderViewModel.bookController.setFontCharCase(scriptType)
                        DataManager.fontCharacterCase = scriptType
                    }
                }

                override fun setSelectAllEnabled(isSelectedIdNeeded: Boolean) {
                    if (DataManager.showHighlight != isSelectedIdNeeded) {
                        vegaReaderViewModel.bookController.showHighlight(isSelectedIdNeeded)
                        DataManager.showHighlight = isSelectedIdNeeded
                    }
                }

                override fun setEditMode(lastIndex: Boolean) {
                    if (DataManager.showHotspot != lastIndex) {
                        vegaReaderViewModel.bookController.showHotspot(lastIndex)
                        DataManager.showHotspot = lastIndex
                    }
                }

                override fun setSelectedCount(lineSpace: Int) {
                    if (DataManager.fontLineSpace != lineSpace) {
                        vegaReaderViewModel.bookController.setFontLineSpace(lineSpace)
                        DataManager.fontLineSpace = lineSpace
                    }
                }

                override fun setBookType(font: Int) {
                    // Only this setter calls into the view model instead of the controller, and
                    // this method itself does not write DataManager.fontScale. The size step is
                    // applied as the book type takes it.
                    if (DataManager.fontScale != font) {
                        vegaReaderViewModel.setFontSize(font)
                    }
                }

                override fun setSelectedId(selectedTheme: Int?) {
                    // A null theme is ignored. A change re-checks bookmark state and resume
                    // checks, hides the feature bar, then reapplies the audio update and theme to
                    // it.
                    if (selectedTheme != null) {
                        if (DataManager.currentTheme != selectedTheme) {
                            vegaReaderViewModel.onThemeChanged(selectedTheme)
                            vegaReaderViewModel.updateBookmarkState()
                            forwardResumeChecks(this@VegaReaderActivity)
                            forwardHideFeatureBar(this@VegaReaderActivity)
                            val bar = this@VegaReaderActivity.findViewById<FeatureBar>(R.id.featureBar)
                            val vtp =
                                this@VegaReaderActivity.findViewById<ToolLayoutView>(R.id.toolLayoutView)
                            bar.postAudioUpdate(tool = vtp?.getToolOption())
                            updateFeatureBar()

                            // The selected theme is forwarded only while a selection exists.
                            if (hasSelection(this@VegaReaderActivity)) {
                                forwardUpdateValue(this@VegaReaderActivity, selectedTheme)
                            }
                        }
                    }
                }

                override fun startActivity(preferenceConfig: Intent) {

                }

            },
            object : StudyNavigationView {
                override fun onRefresh() {
                    forwardSetFullscreen(this@VegaReaderActivity, false)
                    collapse(closePanel = true)
                    resetFeatureBar()
                }

                // The expand mode reported here follows dual-page state, not the last mode that was
                // set.
                override var expandMode: StudyExpandMode
                    get() = if (isDualPageEnabled(this@VegaReaderActivity)) StudyExpandMode.EXPAND else StudyExpandMode.COLLAPSE
                    set(mode) {
                        forwardSetExpandMode(this@VegaReaderActivity, mode)
                    }

                override fun applyExpandMode(mode: StudyExpandMode) {
                    forwardSetExpandMode(this@VegaReaderActivity, mode)
                }

                override fun startActivityForResult(intent: Intent, requestCode: Int) {
                    forwardHandleIntent(this@VegaReaderActivity, intent, requestCode)
                }

                override fun closeStudy() {
                    forwardRefreshLayout(this@VegaReaderActivity)
                }
            },
            this, this,
            findViewById(R.id.featureBar),
            object : com.dratetia.resource.ui2.ResourceCallback {
                override fun onAudioTapped(intent: Intent) {
                    // Audio taps and internal link taps are replayed through onActivityResult with
                    // request code 300 and RESULT_OK. They are then handled the same way as a
                    // result returned from another activity.
                    onActivityResult(300, Activity.RESULT_OK, intent)
                }

                override fun onInternalLinkTapped(intent: Intent) {
                    onActivityResult(300, Activity.RESULT_OK, intent)
                }

                // Unlike the other panels, closing the resource panel does not pass closePanel or
                // reset the feature bar.
                override fun onClose() {
                    forwardSetFullscreen(this@VegaReaderActivity, false)
                    collapse()
                }

                override fun onExpandStateChanged(expand: Boolean) {
                    forwardSetFullscreen(this@VegaReaderActivity, expand)
                }
            }
        )
        findViewById<FeatureBar>(R.id.featureBar).setSidePanelCallback(object :
            ToolLayoutController {
            override fun measureOffset(leftVisible: Boolean): Float {
                return forwardGetScale(this@VegaReaderActivity, leftVisible)
            }

            // Hiding clears the audio menu state before dismissing the sheet and finishing the
            // activity.
            override fun hide() {
                DataManager.audioBookMenu = null
                DataManager.showAudioSettingsView = false
                onSheetDismissed(this@VegaReaderActivity)
                finish()

            }

            override fun show() {
                // With a selection, the panel is collapsed. Otherwise a visible feature bar is
                // collapsed, the collapsed state is stored, and the reopen button is shown. The
                // last page and toggle update run in both cases.
                if (hasSelection(this@VegaReaderActivity)) {
                    collapse(closePanel = true)
                } else {
                    val drawerExpanded = findViewById<FeatureBar>(R.id.featureBar).visibility == View.VISIBLE
                    if (drawerExpanded) {
                        val featureBar = findViewById<FeatureBar>(R.id.featureBar)
                        featureBar.collapse()
                        DataManager.isSideBarCollapsed = true
                        val resumeBtn: FloatingActionButton? =
                            findViewById<FloatingActionButton?>(R.id.openSidePanelButton)
                        resumeBtn?.visibility = View.VISIBLE
                        forwardOnSidePanelHidden(this@VegaReaderActivity)
                        // The drawer-hide event is tracked only once a book is set.
                        if (vegaReaderViewModel.isBookSet)
                            AnalyticsEvents.trackDrawerEvent(
                                AnalyticsEvents.DrawerEventAction.HIDE_DRAWER,
                                AnalyticsEvents.DrawerEventAction.HIDE_DRAWER.itemName
                            )
                    }
                }
                showLastPage()
                forwardOnFeatureBarToggled(this@VegaReaderActivity)
            }

            override fun setState(isDisabled: Boolean, state: Boolean) {
                // This collapses only while a selection exists.
                if (hasSelection(this@VegaReaderActivity)) {
                    collapse(state)
                }
            }

            override fun setTool(toolOption: ToolLayoutView.ToolOption?) {
                if (toolOption == ToolLayoutView.ToolOption.STUDY_GUIDE) {
                    // Opening the study guide always requests a one-time sync. The layout is
                    // refreshed only when deckId is null or empty.
                    SyncConfigurator.requestOneTimeSync(applicationContext)
                    if (TextUtils.isEmpty(DataManager.deckId))
                        forwardRefreshLayout(this@VegaReaderActivity)
                }

                // With no selection, AUDIO opens the panel in state 4 when the coach mark is due
                // and state 3 otherwise. It skips the tool selection path below.
                if (!hasSelection(this@VegaReaderActivity) && (toolOption == ToolLayoutView.ToolOption.AUDIO)) {
                    if (DataManager.showCoachMark) {
                        forwardSetPanelState(
                            this@VegaReaderActivity,
                            4,
                            true
                        )
                    } else {
                        forwardSetPanelState(
                            this@VegaReaderActivity,
                            3,
                            true
                        )
                    }
                } else {
                    // For every other tool, pending read-along is cancelled first, and without a
                    // selection the stored content id is cleared before the tool is selected.
                    vegaReaderViewModel.onToolOpened()
                    vegaReaderViewModel.readAlongPending = false
                    if (!hasSelection(this@VegaReaderActivity)) {
                        vegaReaderViewModel.contentId = ""
                    }
                    selectTool(toolOption)
                }
            }

            override fun setMode(toolOption: ToolLayoutView.ToolOption?) {
                // This acts when the tool changes, and always for AUDIO, so the audio panel can be
                // reopened while it is already the current tool.
                if ((toolOption != findViewById<ToolLayoutView>(R.id.toolLayoutView)?.getToolOption()) || (toolOption == ToolLayoutView.ToolOption.AUDIO)) {
                    // Switching away from SOCIAL drops any paragraph selection made there.
                    if (toolOption != ToolLayoutView.ToolOption.SOCIAL
                        && findViewById<ToolLayoutView>(R.id.toolLayoutView)?.getToolOption() == ToolLayoutView.ToolOption.SOCIAL
                    ) {
                        vegaReaderViewModel.clearParagraphSelection()
                    }
                    when (toolOption) {
                        ToolLayoutView.ToolOption.SEARCH -> {
                            vegaReaderViewModel.contentId = vegaReaderViewModel.contentId
                        }
                        ToolLayoutView.ToolOption.AUDIO -> {
                            // In read-along mode the panel opens only when a playlist exists and
                            // its chapterCount is not 0. A missing or empty playlist resets state
                            // instead.
                            if (isReadAlongMode()) {
                                if (ReaderManager.getOrCreateInstance().getPlaylistData() != null) {
                                    val readAlongPlaylist = ReaderManager.getOrCreateInstance().getPlaylistData()
                                    if (readAlongPlaylist?.chapterCount != 0) {
                                        openAudioPanel(animate = true)
                                    } else {
                                        forwardResetState(this@VegaReaderActivity)
                                    }
                                } else {
                                    forwardResetState(this@VegaReaderActivity)
                                }
                            } else {
                                openAudioPanel(animate = true)
                            }
                        }
                        else -> {
                        }
                    }
                    showTool(
                        toolOption,
                        savedInstanceState
                    )
                }
            }

            override fun getTool(): ToolLayoutView.ToolOption? {
                return this@VegaReaderActivity.findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.getToolOption()
            }

            override fun isEnabled(): Boolean {
                // Tools count as enabled only when both the book and its controller are set.
                return if (vegaReaderViewModel.isBookSet) vegaReaderViewModel.isBookControllerSet else false
            }

            override fun isShowing(): Boolean {
                return vegaReaderViewModel.isSearchActive()
            }
        })

        // Tablets always use a vertical scrubber. Phones use a horizontal one in landscape and a
        // vertical one in portrait.
        val orientation = if (isTablet()) {
            ScrubberView.Orientation.VERTICAL
        } else if (isLandscape()) {
            ScrubberView.Orientation.HORIZONTAL
        } else {
            ScrubberView.Orientation.VERTICAL
        }

        findViewById<FeatureBar>(R.id.featureBar).applyTheme(
            orientation,
            DataManager.currentTheme,
            findViewById<ToolLayoutView>(R.id.toolLayoutView)?.getToolOption()
        )

        findViewById<FeatureBar>(R.id.featureBar).setPageReadMarkers(vegaReaderViewModel.getHighlightedPageIndexes())

        findViewById<FloatingActionButton>(R.id.home_button)?.setOnClickListener { v ->
            onBackClicked(
                this@VegaReaderActivity,
                v
            )
        }

        mediaOverlayView?.setOnClickListener { v ->
            onToolbarClicked(
                this@VegaReaderActivity,
                v
            )
        }
        findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.setOnClickListener { v ->
            onMenuClicked(
                this@VegaReaderActivity,
                v
            )
        }
        gotoTextView?.setOnClickListener { v ->
            onGotoTextClicked(
                this@VegaReaderActivity,
                v
            )
        }
        // A collapsed side bar is restored together with its auto-hide timer. Otherwise the reopen
        // button is hidden and the panel is expanded only if it is not already visible.
        if (DataManager.isSideBarCollapsed) {
            collapseSidePanel()
            startAutoHideTimer()
        } else {
            findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.visibility = View.GONE
            if (findViewById<FeatureBar>(R.id.featureBar).visibility != View.VISIBLE)
                expandSidePanel()
        }
        if (isTablet()) {
            // On tablets, a saved tool is restored only while getCurrentMode() is -1. After
            // restoring, lastPageIndex and the cached expandable list are cleared, so a later call
            // does not restore it again.
            val tool = ToolLayoutView.ToolOption.fromValue(lastPageIndex)
            if (tool != null) {
                if (getCurrentMode() == -1) {
                    // anchorIndex of -1 means no saved TOC scroll position.
                    if (-1 != anchorIndex) {
                        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.setTocScrollPosition(
                            tool,
                            anchorIndex
                        )
                    }
                    tool?.let { findViewById<FeatureBar>(R.id.featureBar)?.restoreTool(it) }
                    if (coachMarkPending) {
                        showFirstAudioCoachMark()
                    }
                    lastPageIndex = -1
                    DataManager.lastLoadedExpandableItemList = null
                }
            } else if (isInitialized) {
                findViewById<FeatureBar>(R.id.featureBar)?.resetIcons()
                isInitialized = false
            }
            findViewById<FeatureBar>(R.id.featureBar)?.postAudioUpdate(tool = tool)
            updateFeatureBar()
            updateControlVisibility()
        } else {
            // On phones, pending modes 3, 4, 5 and 6 all open the audio panel without animation
            // and then clear pendingMode, so it opens only once. A null or any other value leaves
            // pendingMode untouched.
            when (pendingMode) {
                6 -> {
                    openAudioPanel(animate = false)
                    pendingMode = null
                }
                3 -> {
                    openAudioPanel(animate = false)
                    pendingMode = null
                }
                4 -> {
                    openAudioPanel(animate = false)
                    pendingMode = null
                }
                5 -> {
                    openAudioPanel(animate = false)
                    pendingMode = null
                }
            }

            if (isInitialized) {
                findViewById<FeatureBar>(R.id.featureBar)?.resetIcons()
                isInitialized = false
            }
            // On phones the collapsed flag is reset after layout, so the next setup starts
            // expanded.
            DataManager.isSideBarCollapsed = false
        }
    }

    // When set, the feature bar's scrubber option is enabled on page changes instead of hiding the history flag.
    private var featureBarEnabled: Boolean = false

    /**
     * Hides the scrubber, tool layout, toolbar, feature bar and page number label,
     * then updates the audio tool layout.
     */
    private fun updateControlVisibility() {
        // The toolbar, feature bar and label are hidden only when iconVisibility is non-null. The
        // audio tool update below always runs.
        vegaReaderViewModel.iconVisibility?.let { iconVisibility ->
            if (iconVisibility.isScrubberContainerVisible) {
                findViewById<RelativeLayout>(R.id.scrubberContainer)?.let { goneView(it) }
            }
            if (iconVisibility.isToolLayoutVisible) {
                findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.let { goneView(it) }
            }
            // Reader toolbar
            slideOutViewTop(findViewById(R.id.vega_reader_toolbar))
            goneView(findViewById(R.id.featureBar))
            // Hide the page number label
            gotoTextView?.let { goneView(it) }
        }
        val toolLayoutView = findViewById<ToolLayoutView>(R.id.toolLayoutView)
        // The audio tool layout is enabled only when the tool option is AUDIO and the audio player
        // is active.
        updateAudioToolLayout(toolLayoutView?.getToolOption() == ToolLayoutView.ToolOption.AUDIO && ReaderManager.getOrCreateInstance().isAudioPlayerActive)
    }

    /**
     * Updates the side panel button based on the current audio player state and app theme.
     * Modifies FAB icon and background according to the app theme.
     */
    private fun updateSidePanelButtonTheme() {
        val readerManager = ReaderManager.getOrCreateInstance()
        // check remote player
        if ((readerManager.getRemoteSheetState() == 4 || readerManager.getRemoteSheetState() == 5) && (readerManager.getRemoteAudioPlayerState() == 3 || readerManager.getLocalAudioPlayerState() == 3)) {
            // audio playing state - start pulse
            findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.run {
                startAudioPulse(this)
            }
        } else {
            // no audio playing - style based on app theme
            when (DataManager.currentTheme) {
                // Theme 3 uses the dark-theme icon and tint.
                3 -> {
                    findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.run {
                        setImageResource(R.drawable.ic_show_all_menu_dark_theme)
                    }
                    findViewById<ImageButton>(R.id.openSidePanelButton)?.run {
                        background?.setTint(
                            ContextCompat.getColor(
                                this@VegaReaderActivity,
                                R.color.color_dark_theme
                            )
                        )
                    }
                }

                2 -> {
                    // Sepia
                    findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.run {
                        setImageResource(R.drawable.ic_show_all_menu_default_theme)
                    }
                    findViewById<ImageButton>(R.id.openSidePanelButton)?.run {
                        background?.setTint(
                            ContextCompat.getColor(
                                this@VegaReaderActivity,
                                R.color.color_sepia_theme
                            )
                        )
                    }
                }

                else -> {
                    findViewById<FloatingActionButton>(R.id.openSidePanelButton)?.run {
                        setImageResource(R.drawable.ic_show_all_menu_default_theme)
                    }
                    findViewById<ImageButton>(R.id.openSidePanelButton)?.run {
                        background?.setTint(
                            ContextCompat.getColor(
                                this@VegaReaderActivity,
                                R.color.color_default_theme
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Handles page index changes in the reader: updates the feature bar, the search page
     * and the read page markers, and navigates when the stored chapter differs.
     */
    private fun onPageIndexChanged(value: Int) {
        if (featureBarEnabled) {
            findViewById<FeatureBar>(R.id.featureBar).setScrubberOption(true)
        } else {
            findViewById<LinearLayout>(R.id.historyFlag).visibility = View.GONE
        }
        // Reset so the history flag can be shown again after this page change.
        historyFlagShown = false
        // For book type 11 the numeric page index is stored as the search URN instead of the page
        // ID. A null page ID becomes an empty string.
        if (getCurrentBookType() != 11) {
            DataManager.searchPageUrn = vegaReaderViewModel.bookController.getPageID() ?: ""
        } else {
            DataManager.searchPageUrn = vegaReaderViewModel.bookController.currentPageIndex.toString()
        }
        findViewById<FeatureBar>(R.id.featureBar).setScrubberIndex(value)
        // In a double-page spread every index on the spread is marked read, falling back to the
        // reported value when the spread indices are null or empty. For example, spread [4, 5]
        // with read list [1, 2] gives [1, 2, 4, 5].
        if (vegaReaderViewModel.isDoublePageSpread()) {
            val multiIndices = vegaReaderViewModel.bookController.currentPageIndices
            if (multiIndices != null && multiIndices.isNotEmpty()) {
                for (index in multiIndices) {
                    // The contains check keeps the read-page list free of duplicates.
                    if (!vegaReaderViewModel.highlightedPageIndexes.contains(index)) {
                        vegaReaderViewModel.highlightedPageIndexes.add(index)
                    }
                }
            } else if (!vegaReaderViewModel.highlightedPageIndexes.contains(value)) {
                vegaReaderViewModel.highlightedPageIndexes.add(value)
            }
        } else if (!vegaReaderViewModel.highlightedPageIndexes.contains(value)) {
            vegaReaderViewModel.highlightedPageIndexes.add(value)
        }
        findViewById<FeatureBar>(R.id.featureBar).setPageReadMarkers(vegaReaderViewModel.highlightedPageIndexes)
        val bookHistory =
            vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)
        // When no history is stored, the safe call yields null, which never equals the page
        // string, so navigation still happens. The comparison is textual because saveBookHistory
        // stores chapterIndex as a string.
        if (!bookHistory?.chapterIndex.equals(value.toString())) {
            navigateToPage(value, "")
        }
    }

    /**
    * Shows the audio tool for the current page and refreshes the highlight markers.
    */
    private fun onBookLoaded() {
        val pageID = vegaReaderViewModel.bookController.currentPageID
        
        showAudioForPage(pageID)
        
        // The audio player is dismissed before the panel expands.
        findViewById<FeatureBar>(R.id.featureBar)?.run {
            dismissAudioPlayer()
            expandPanel(true)
        }

        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.run {
            visibility = View.VISIBLE
        }
        // showSidePanel displays the audio tool even if it is already the current tool.
        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.let {
            it.showTool(
                ToolLayoutView.ToolOption.AUDIO,
                savedInstanceState = null,
                showSidePanel = true
            )
        }
        ReaderManager.getOrCreateInstance().let {
            updateAudioToolLayout(it.isAudioPlayerActive)
            goToPage(it.getLocalAudioPlayerState())
        }
        vegaReaderViewModel.bookController.refreshHighlightMarkers()
    }

    private fun adjustToolLayout() {
        // 60dp converted to pixels for the tool's left margin, for example 120 at density 2.0.
        // toInt truncates any fraction.
        val transformedWidthToolInDP: Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, resources.displayMetrics)
                .toInt()

        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.run {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        }

        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.run {
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.setMargins(transformedWidthToolInDP, 0, 0, 0)
            }.also {
                layoutParams = it
            }
        }

        // Records that the tool layout now has the margined, expand/collapse arrangement.
        expandCollapseMode = true
    }

    /**
     * Updates UI elements when a highlight is selected.
     *
     */
    private fun onHighlightSelected(highlight: Highlight?) {
        highlight?.let {
            vegaReaderViewModel.selectedHighlight = it
        }
        if (highlight != null) {
            showContentSelectorDialog(highlight, highlight.highlightText ?: "", true)
        }
    }

    /**
     * Retains the current font scale for eBooks displayed on tablets.
     * This ensures that the font size remains consistent when viewing books.
     */
    private fun retainFontScaleForBook() {
        if (DataManager.bookType == 11 && isTablet()) {
            if (vegaReaderViewModel.isBusy) {
                // The page index is read before the font scale changes and passed along with the
                // new scale.
                val pageX = vegaReaderViewModel.bookController.currentPageIndex
                // Update the local font scale value with the value from DataManager
                vegaReaderViewModel.fontScale = DataManager.fontScale

                vegaReaderViewModel.bookController.retainFontScale(DataManager.fontScale / 10f, pageX)
            }
        }
    }

    /**
     * Adjusts the tool layout when it becomes visible.
     * This modifies the layout parameters to give the tool layout a fixed left margin and switches it to full screen.
     */
    private fun adjustToolLayoutVisible() {
        val transformedWidthToolInDP =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, resources.displayMetrics)
                .toInt()

        findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.apply {
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.setMargins(transformedWidthToolInDP, 0, 0, 0)
            }.also {
                layoutParams = it
            }
        }?.applyFullScreen(true)
    }

    private fun saveBookHistory(chapterIndex: Int): BookHistory {
        // An existing record for this product and course is reused, so fields not set here keep
        // their stored values.
        var bookHistory: BookHistory? = vegaReaderViewModel.getBookHistory(DataManager.productId, DataManager.courseId)
        if (bookHistory == null) {
            bookHistory = BookHistory()
        }
        bookHistory.productId = DataManager.productId
        val pageLabels = vegaReaderViewModel.bookController.pageLabelList
        val isDoublePageSpread = vegaReaderViewModel.isDoublePageSpread()
        // The anchor is the view model's current page index, not the chapterIndex argument.
        val anchorIndex = vegaReaderViewModel.currentPageIndex.value ?: -1
        bookHistory.lastReadID = AnnotationLookup.getLastReadId(
            chapterIndex,
            pageLabels,
            isDoublePageSpread,
            anchorIndex
        )
        bookHistory.userID = SyncConfigurator.getValue(
            DataManager.entitlementSource
        )
        bookHistory.chapterName = getPageTitle(chapterIndex)
        bookHistory.chapterUrl = getCurrentPageId2()
        // Stored as text, which onPageIndexChanged compares against the page index string.
        bookHistory.chapterIndex = chapterIndex.toString()
        bookHistory.bookType = getCurrentBookType().toString()
        // An empty course ID is stored as null.
        bookHistory.courseId = if (!TextUtils.isEmpty(DataManager.courseId)) DataManager.courseId else null
        // Wall-clock time in epoch milliseconds.
        bookHistory.lastAccessTime = System.currentTimeMillis()
        if (vegaReaderViewModel.isToolbarVisible) {
            bookHistory.currentTheme  = DataManager.currentTheme
        }
        bookHistory.fontScale = DataManager.fontScale
        // Book-level stored values
        bookHistory.showHighlight = DataManager.showHighlight
        bookHistory.isDoublePage = DataManager.isDoublePage
        bookHistory.showHotspot = DataManager.showHotspot
        bookHistory.fitToPage = DataManager.isFitToPage
        bookHistory.isThemeUserSelected = vegaReaderViewModel.isToolbarVisible
        bookHistory.isSideBarCollapsed = DataManager.isSideBarCollapsed
        bookHistory.fontOptions = DataManager.fontOptions
        bookHistory.fontCharacterCase = DataManager.fontCharacterCase
        bookHistory.fontLineSpace = DataManager.fontLineSpace
        bookHistory.currentTheme = DataManager.currentTheme
        bookHistory.isContinueScroll = DataManager.isContinueScrollPage
        vegaReaderViewModel.saveBookHistoryLocation(this, bookHistory, false)
        return bookHistory
    }

    fun openPageUrn(pageURN: String) {
        val intent = Intent().apply {
            putExtra("page_number", pageURN)
            val bookType = DataManager.bookType
            // Only these two book types mark the intent as coming from the table of contents.
            if (bookType == 11 || bookType == 14) {
                putExtra("is_from_toc", true)
            }
        }
        handleIntent(intent)
    }

    override fun showNote(printPageNumber: String) {
        // The label text changes only while it is visible; a hidden label keeps its old text.
        if (gotoTextView?.visibility == View.VISIBLE) {
            gotoTextView?.text = printPageNumber
        }
    }

    override fun setHighlightListener(flagPositionData: FlagPositionData?) {
        flagPositionData ?: return
        val entries = featureBarController?.getEntries()
        // Proceeds only when entries exist and pageNumber lies in [0, size). A null or empty entry
        // list skips the flag update entirely.
        if (!entries.isNullOrEmpty() && flagPositionData.pageNumber >= 0 && flagPositionData.pageNumber < ((featureBarController?.getEntries()?.size) ?: 0)) {
            val shouldShowFabBadge = isHighlightEnabled() && !isTablet()
            val sbHeightPx = getStatusBarHeight()
            // 24dp in pixels, for example 72f at density 3.0.
            val fabSizePx = 24 * resources.displayMetrics.density
            // Values are computed on the calling thread. runOnUiThread runs the update at once
            // when already on the main thread, and posts it otherwise.
            this@VegaReaderActivity.runOnUiThread {
                updateChapterFlag(this@VegaReaderActivity, shouldShowFabBadge, flagPositionData, fabSizePx, sbHeightPx)
            }
        }
    }

    private var isReturningFromToc = false

    private var disableInteractions = false

    private var tocManager: ContentSelectorPopup? = null

    override fun onRefresh() {
        updateBarState(false)
        val featureBar: FeatureBar = findViewById(R.id.featureBar)
        val toolLayoutView: ToolLayoutView? = findViewById(R.id.toolLayoutView)
        // Passes the current tool option, or null when no tool layout is present.
        featureBar.showPanel()
        resetFeatureBar()
    }

    override fun getGlossaryItems(page: Page): ArrayList<GlossaryItem> {
        return CiteBookUtils.loadGlossaryItems(applicationContext,
                DataManager.productId,
                getBasketType())
    }

    override fun setPlaying(isPlayerActive: Boolean) {
        // Any player state other than -1 hides the audio view until it is ready.
        if (ReaderManager.getInstance().getLocalAudioPlayerState() != -1) {
            hideAudioUntilReady()
        }
        // Content stays locked for as long as the player is active.
        vegaReaderViewModel.contentLocked = isPlayerActive
        updateLayoutState(isPlayerActive)
    }

    override fun saveStudyHighlight(highlightText: String, studyUserInfo: StudyUserInfo?, studyHighlightLocation: StudyHighlightLocation?) {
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
                    if (toolLayoutView?.getToolOption() == ToolLayoutView.ToolOption.STUDY_GUIDE) {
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
                    val result = SyncConfigurator.getHeaders()
                    // A null header map becomes an empty map, so this never returns null.
                    return HashMap(result.orEmpty().mapNotNull { (key, value) -> value?.let { key to it } }.toMap())
                }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every request code before dispatch, so each return re-tracks the reading screen
        // and flags the view model as returning from another activity.
        AnalyticsEvents.trackScreen("Reading Screen")
        vegaReaderViewModel.isReturnedFromActivity = true
        when (requestCode) {
            125, 132 -> vegaReaderViewModel.updateAssessmentView(data)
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
                    data?.getParcelableExtra<PreferenceConfig>(AppConfig.keyResultsTag)?.let {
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
                    note?.let { vegaReaderViewModel.deleteBookmark(it) }
                    message = getString(com.dratetia.ada.notebook.R.string.mojo_notebook_toast_message_delete)
                } else {
                    note?.let { savedNote ->
                        if (savedNote.id == "create_note_id") {
                            vegaReaderViewModel.pendingHighlight?.let { highlight ->
                                val color = savedNote.color?.lowercase() ?: "yellow"
                                highlight.note = savedNote.note
                                // colours the highlighter doesn't support fall back to yellow
                                highlight.color = if (ColorHelper.supportedColors.contains(color)) color else "yellow"
                                vegaReaderViewModel.onHighlightTaken(highlight)
                                vegaReaderViewModel.refreshAnnotations()
                            }
                        } else {
                            vegaReaderViewModel.updateAnnotationFromNote(savedNote)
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
                        val snackbar: Snackbar = MojoSnackBar.createSnackbar(parentLayout, message, null,
                                TimeUnit.SECONDS.toMillis(3L).toInt())
                        snackbar.show()
                        MojoSnackBar.setActionCallback { snackbar.dismiss() }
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
                        val snackbar: Snackbar = MojoSnackBar.createSnackbar(parentLayout, message, null,
                                TimeUnit.SECONDS.toMillis(3L).toInt())
                        snackbar.show()
                        MojoSnackBar.setActionCallback { snackbar.dismiss() }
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
                        vegaReaderViewModel.processInteractiveElement(it.toInteractiveElement())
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
                    val pages = CiteBookUtils.getCitePages(vegaReaderViewModel.book.id)
                    if (pageUrn.isNotEmpty() && pages != null) {
                        // Matches on URN or id, ignoring case. The first match wins. pageIndex
                        // stays -1 when the URN is empty, the pages are null or nothing matches.
                        for (index in 0 until pages.size) {
                            if (pageUrn.equals(pages[index].sourceUrl, ignoreCase = true)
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
                        vegaReaderViewModel.navigateToPageLocation(pageIndex, location)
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
                toolLayoutView?.forwardActivityResult(requestCode, resultCode, data)
            }
            336 -> if (data != null && data.getBooleanExtra("SOCIAL_POST_CREATED", false)) {
                vegaReaderViewModel.refreshSocialPosts()
            }
            else -> if (vegaReaderViewModel.hasPendingRefresh()) {
                vegaReaderViewModel.refreshAnnotations()
            }
        }
    }

    private lateinit var coachMarkPrefs: SharedPreferences

    private var isGotoControlHidden = false

    /**
     * Back is consumed by the first open layer it finds, closing only that layer. On tablets:
     * expand/collapse mode, then full-screen mode, then the visible tool container. On phones: an
     * expanded or half-expanded remote sheet. Only when none is open does the activity finish.
     */
    override fun onBackPressed() {
        if (isTablet()) {
            if (expandCollapseMode) {
                hideToolLayout()
                return
            }

            findViewById<ToolLayoutView>(R.id.toolLayoutView)?.apply {
                if (this.isFullScreenModeEnabled()) {
                    this@VegaReaderActivity.updateToolVisibility(true)
                    return
                }
            }

            findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.apply {
                if (this.visibility == View.VISIBLE) {
                    this@VegaReaderActivity.collapseToolLayout()
                    return
                }
            }
        } else {
            val sheetState = ReaderManager.getOrCreateInstance().getRemoteSheetState()
            if (sheetState == BottomSheetBehavior.STATE_EXPANDED
                || sheetState == BottomSheetBehavior.STATE_HALF_EXPANDED
            ) {
                ReaderManager.getOrCreateInstance()
                    .setRemoteSheetState(BottomSheetBehavior.STATE_COLLAPSED)
                return
            }
        }

        // The audio book menu is cleared so the next book's menu is picked up, since onCreate only
        // sets it while it is null.
        DataManager.apply {
            audioBookMenu = null
            showAudioSettingsView = false
        }

        finishWithResult()
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Theme changes need both a book controller and a loaded book. Until then only the
        // superclass handles the change.
        if (viewModel.isBookControllerSet == false) {
            return
        }

        if (viewModel.hasBook() == false) {
            return
        }

        updateToolbarFonts()

        // Night mode is not followed when settings are disabled, theme 2 is active or the sidebar is open
        if (DataManager.isSettingsEnabled == false || DataManager.currentTheme == 2 ||
            viewModel.isSidebarOpen
        ) {
            return
        }

        // Switch between themes 1 and 3 when the system night mode changes
        var nightModeChanged = false
        // Only the night bits of uiMode are compared. UI_MODE_NIGHT_UNDEFINED matches neither
        // branch, so nothing changes.
        when (newConfig.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_NO -> {
                // Leaving night mode only restores theme 1 when the custom-view flag is set, which
                // the night branch below sets together with theme 3.
                if (viewModel.isCustomViewReady && DataManager.currentTheme == 3) {
                    DataManager.apply {
                        currentTheme = 1
                    }
                    viewModel.isCustomViewReady = false
                    nightModeChanged = true
                }
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                if (DataManager.currentTheme == 1) {
                    DataManager.currentTheme = 3
                    viewModel.isCustomViewReady = true
                    nightModeChanged = true
                }
            }
        }

        // Forward a night mode change to the book controller and the reader configuration
        if (viewModel.isBookControllerSet && viewModel.hasBook() && nightModeChanged) {
            val newTheme = DataManager.currentTheme
            viewModel.setCurrentTheme(newTheme)
            viewModel.bookController.setThemeMode(newTheme)
            applyTheme(newTheme)
            val configuration = viewModel.readerConfiguration
            configuration.bookTheme = newTheme
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPrefCoachMarkMenu = getSharedPreferences("COACH_MARK_MENU", MODE_PRIVATE)
        val configuration = intent.getParcelableExtra<ReaderConfiguration>("configuration")

        // These flags must be stored before the social SDK check below reads isSocialEnabled. A
        // missing configuration leaves both false.
        DataManager.apply {
            isSocialEnabled = configuration?.isSocialEnabled ?: false
            enableReadAlongSettings = configuration?.isReadAlongEnabled ?: false
        }

        // Initialize the social SDK when social features are enabled
        if (!MojoSdkInitializer.isInitialized && DataManager.isSocialEnabled) {
            MojoSdkBootstrap().initialize(this)
        }

        // The view model is created before the configuration check because later lines in onCreate
        // and the lifecycle callbacks read it even when the configuration is missing.
        val application = application as Application
        viewModel = ViewModelProvider(
            this,
            RepositoryProvider.provideStateRepository(application)
        ).get(ReaderViewModel::class.java)
        // The rest of the screen reads the same view model as vegaReaderViewModel.
        vegaReaderViewModel = viewModel

        DataManager.isOrientationChanged = setThemeIfChanged()

        // finish() does not end onCreate. The let block below is skipped for a null configuration,
        // but receiver registration and coach-mark setup still run.
        if (configuration == null) {
            showErrorDialog(this, "Book configuration Missing/Invalid")
            finish()
        }

        if (savedInstanceState != null) {
            hasSavedState = true
        }

        configuration?.let { config ->
            viewModel.readerConfiguration = config

            applyConfiguration(config)

            dialog = AlertDialog.Builder(this).create()
            window.decorView.let { CiteBookUtils.setupDecorView(it) }

            ReaderManager.getOrCreateInstance().setBookDataListener(this)
            // The audio's read-along positions (ReaderManager.syncReadAlong) reach the open book through the view model.
            ReaderManager.getOrCreateInstance().setReadAlongListener(viewModel)

            // Book data arrives in a callback, so savedInstanceState is captured here and passed
            // on to openBook.
            ReaderManager.loadBookData(config.bookId, config.courseId, object : ReaderManager.BookDataCallback {
                override fun onBookData(book: BookData) {

                    // A null or invalid book only shows an error; the activity is not finished
                    // here.
                    if (book != null && ReaderViewModel.isBookAvailable(book)) {

                        val startTime = System.currentTimeMillis()
                        val bookToc = book.bookToc

                        if (bookToc != null) {
                            val sortOrderMap = BookReaderUtils.buildBookTocPageMap(bookToc)

                            // An empty map never overwrites the stored sort order.
                            if (!sortOrderMap.isEmpty()) {
                                DataManager.tocSortOrderMap = sortOrderMap
                            }
                        }

                        enableLandscapeSupportForMobile(book.bookType)

                        // The path is plain concatenation of filesDir, the SDK content folder and
                        // the book id, with the separator added only before the id.
                        val bookPathFile =
                            java.io.File(filesDir.path + EpubExtractorService.getSDKBookContentFolder(
                                this@VegaReaderActivity) + File.separator + book.bookId
                            )

                        if (!bookPathFile.exists()) {
                            bookPathFile.mkdirs()
                        }

                        DataManager.apply {
                            bookDirPath = book.filePath
                            enableGotoPage = config.enableGotoPage
                            contentSelectorMenu = book.contentSelectorMenu
                            // An audio book menu that is already set wins over the book's own
                            // menu.
                            if (DataManager.audioBookMenu == null)
                                audioBookMenu = book.audioBookMenu
                        }

                        viewModel.printPageChildren = book.printPageInfo
                        // The go-to text control is always shown when go-to is enabled; the footer
                        // control is skipped while isGotoControlHidden is set.
                        if (viewModel.isGotoPageEnabled()) {
                            gotoPageTextView?.let {
                                showGotoControl(
                                    it
                                )
                            }

                            if (!isGotoControlHidden) {
                                findViewById<RelativeLayout>(R.id.footer_goto_control)?.let {
                                    showGotoControl(
                                        it
                                    )
                                }
                            }
                        }

                        CiteBookUtils.setupPageButtons(
                            findViewById(R.id.nextPageButton),
                            findViewById(R.id.previousPageButton)
                        )

                        // openBook runs last, after the book paths, menus and print-page data
                        // above are in place.
                        applyBookSettings(config, savedInstanceState, book)
                    } else {
                        showErrorDialog(this@VegaReaderActivity, "Book configuration Missing/Invalid")
                    }
                }

                override fun onNoBookData() {
                    onBookDataUnavailable()
                }

            })
        }


        // Audio control broadcasts are only received on phones. onDestroy unregisters under the
        // same isTablet check.
        if (!isTablet()) {
            val filter = IntentFilter().apply {
                addAction("com.melvivik.audiobook.audio.NEXT")
                addAction("com.melvivik.audiobook.audio.PREVIOUS")
                addAction("dle.audio.ERROR_EVENT_ACTION")
                addAction("com.melvivik.audiobook.audio.NOTIFICATION_CONTROL")
            }

            ContextCompat.registerReceiver(this, audioControlReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        //Handle CoachMark Key
        CiteBookUtils.isCoachMarkEnabled().let { DataManager.apply { isCoachMarkEnabled = it } }
        coachMarkShown2 = false

        deferredAction = Runnable { showPendingCoachMark() }
        CiteBookUtils.applyStatusBarTheme(viewModel.getCurrentTheme(), this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_vega_reader, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The audio player is kept across configuration changes and released only when the
        // activity is really going away.
        if (!isChangingConfigurations) {
            ReaderManager.getOrCreateInstance().releaseAudioPlayer()
        }

        // Clears the listener set in onCreate so the shared ReaderManager keeps no reference to
        // this destroyed activity.
        ReaderManager.getOrCreateInstance().setBookDataListener(null)
        releaseResources()

        if (!isTablet()) {
            try {
                // IllegalArgumentException is swallowed because unregistering a receiver that is
                // not registered throws it.
                audioControlReceiver?.let { unregisterReceiver(it) }
            } catch (e: IllegalArgumentException) {
                // Do nothing.
            }
        }
        DataManager.showSocialPostCoachMark = false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // D-pad down moves focus to the content frame and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            findViewById<FrameLayout>(R.id.frameHolder).requestFocus()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            val externalLinkPageIdentifier = it.getExtras()?.getString("InternalLink") ?: ""
            // An InternalLink extra is only followed when it is non-blank and findPageForLink
            // finds it (not -1). Otherwise the intent is handled normally.
            if (externalLinkPageIdentifier.isNotEmpty() && externalLinkPageIdentifier.isNotBlank() && findPageForLink(
                    externalLinkPageIdentifier
                ) != -1
            ) {
                val pageNumber = getPageIndexForLink(externalLinkPageIdentifier)
                // page_number is passed as a 1-based string: page index 4 becomes "5".
                intent.putExtra("page_number", "" + (pageNumber + 1))
                openPageFromIntent(it)
            } else {
                handleIntent(it)
            }
            // Narration is re-checked for whatever page is current after the intent has been
            // handled.
            val currentSpineIndex =
                viewModel.bookController.getCurrentPageIndex()
            val shouldStopNarration = viewModel.shouldStopNarration(currentSpineIndex)
            updateNarrationState(shouldStopNarration)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        // Menu input is ignored while the progress bar is showing
        if (isViewShown(progressBar)) {
            return super.onOptionsItemSelected(item)
        }

        // Menu items only act once a book controller and a book exist; otherwise they fall through
        // to the superclass.
        if (viewModel.isBookControllerSet && viewModel.hasBook()) {
            var hideToolBar = true
            when (item.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                }
                R.id.action_resource_menu -> {
                    if (DataManager.isResourceViewEnabled) {
                        // Dismissing an open tooltip through the menu is recorded as a user cancel
                        // in the reader configuration.
                        val tooltip = resourceTooltip
                        if (tooltip != null) {
                            tooltip.dismiss()
                            val config =
                                viewModel.readerConfiguration
                            config
                                .isResourceTooltipUserCanceled = true
                        }

                        ReaderManager.openResources(
                            DataManager.productId,
                            viewModel.bookController.getCurrentPageIndex(),
                            getPageLabels(),
                            viewModel.book.title
                        )
                    }
                }
                R.id.action_search_menu -> {
                    dismissAudioPlayer()
                }
                R.id.action_media_overlay -> {
                    toggleMediaOverlay()
                }
                R.id.action_html_view -> {
                    // This item requires the book to be a CiteBook, and the current page index
                    // must be within its page list.
                    val page: CITBookPage =
                        (viewModel.book as CiteBook)
                            .getCiteBookList()[viewModel.bookController.getCurrentPageIndex()]
                    CiteBookUtils.openHtmlView(
                        this,
                        page.sourceUrl
                    )
                }
                // Theme and PDF settings keep the toolbar visible, since they open from it.
                R.id.action_theme, R.id.action_pdf_settings -> {
                    hideToolBar = false
                }
                R.id.action_bookmarks -> {
                    hideToolBar = false

                    // A null bookmark means the current page is unmarked, so the item toggles it.
                    // Nothing happens until annotationsProvider is set.
                    this@VegaReaderActivity.annotationsProvider?.let {
                        if (it.annotation == null) {
                            viewModel.addBookmark()
                        } else {
                            viewModel.removeBookmark()
                        }

                        viewModel.refreshBookmarks()
                    }
                }
            }

            //Re-hide the bar if it's visible
            if (hideToolBar) {
                hideActionBar()
            }

            // For PDFs, dismiss the custom highlight view after any menu selection
            if (viewModel.book is PDF) {
                viewModel.bookController.dismissCustomHighlightView()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        if (viewModel.isBookControllerSet && viewModel.hasBook()) {
            ReadAloudController.setActive(false)
            viewModel.bookController.onPause()
            pausePlayback()

            // The audio player view survives rotation and is dismissed only when the activity is
            // actually leaving.
            if (!isChangingConfigurations) {
                dismissAudioPlayer()
            }

            updateToolbarFonts()

            //Notify the VM we've been paused.
            viewModel.onActivityPaused()
        }
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        currentPageIndex =
            savedInstanceState.getInt("LAST_READ_PAGE_INDEX", 0)

        val index = savedInstanceState.getInt("LAST_MO_LOCATION", 0)
        // A missing key gives 0 and negative indexes are ignored. The lateinit guard covers
        // restores that happen before onCreate set the view model.
        if (::viewModel.isInitialized && index >= 0) {
            viewModel.savedPageIndex = index
        }

        // Coach-mark progress is restored so the sequence continues where it stopped before
        // recreation.
        coachMarkSequenceIndex = savedInstanceState.getInt("KEY_COACH_MARK_SEQUENCE_INDEX", 0)
        coachMarkShow = savedInstanceState.getBoolean("KEY_COACH_MARK_SHOW", false)
        coachMarkAlreadyShown = savedInstanceState.getBoolean("KEY_COACH_MARK_ALREADY_SHOWN", false)
        coachMarkNextClicked = savedInstanceState.getBoolean("KEY_COACH_MARK_NEXT_CLICKED", false)
    }

    private var contentSelectorPopup: ContentSelectorPopup? = null

    private var customMenuPopup: CustomMenuPopup? = null

    private var vegaMOViewModel: VegaMOViewModel? = null

    private var isReaderInitialized = false

    private var isScrollPending = false

    override fun onResume() {
        super.onResume()
        // The resume work runs only when a book is present and ready, so the controller is never
        // resumed before a book exists.
        if (vegaReaderViewModel.hasBook && vegaReaderViewModel.isBookReady) {
            // Keep UI flags & saved state in sync with the controller as the screen resumes.
            vegaReaderViewModel.saveReadingState(vegaReaderViewModel.bookController)
            ReaderAnalytics.sendScreenTracking = true
            ReaderAnalytics.trackScreenView("Reading Screen")
            vegaReaderViewModel.bookController.onResume()
            vegaReaderViewModel.updateBookmarkState()
            vegaReaderViewModel.updateBookmarkStates()
            // The flag is used once. Resetting it to null means later resumes keep the current
            // highlight visibility.
            AppConfig.flag?.let {
                vegaReaderViewModel.highlightsVisibleLive.value = it
                AppConfig.flag = null
            }
            refreshReaderUi()
            updateFeatureBarState()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Without a book nothing reader-specific is saved, so a restore finds none of the keys
        // below and has to fall back to defaults.
        if (!vegaReaderViewModel.hasBook) return

        saveReaderState(outState)
        outState.putBoolean(SCREEN_EXPAND_COLLAPSE_MODE, expandCollapseMode)
        val toolOption = findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.getToolOption()
        // On tablets the tool option is saved, and on phones the audio slide state. A tablet whose
        // tool option is null saves neither.
        if (isTablet() && toolOption != null) {
            val isFullScreenModeEnabled = findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.isFullScreenModeEnabled() ?: false
            // The key is written only when full screen is on, so a missing key has to be read as
            // false.
            if (isFullScreenModeEnabled) {
                outState.putBoolean(FULLSCREEN_ENABLED, isFullScreenModeEnabled)
            }
            outState.putInt(FULLSCREEN_TOOL_OPTION, toolOption.value) //use enum.value to get the enum value, not the String value
        }
        else if (!isTablet()) {
            outState.putInt(AUDIO_PLAYER_SLIDE_STATE, AudioRecording.getInstance().slideState)
        }
        // Same pattern: the key exists only while the scrubber is showing.
        if (findViewById<FeatureBar?>(R.id.featureBar)?.isScrubberVisible() == true) {
            outState.putBoolean(IS_SCRUBBER_VISIBLE, true)
        }
        outState.putInt(LAST_MO_LOCATION, vegaReaderViewModel.lastMOLocation)
        outState.putInt(LAST_READ_PAGE_INDEX, vegaReaderViewModel.bookController.currentPageIndex)

        // Converted to Int because the bundle entry is written with putInt.
        val scrollPosition = vegaReaderViewModel.bookController.scrollPosition.toInt()
        outState.putInt(SCROLL_POSITION, scrollPosition)

        // This runs after the page index, MO location and scroll position have already been read
        // into outState.
        vegaReaderViewModel.clearLiveData()

        outState.putInt(KEY_COACH_MARK_SEQUENCE_INDEX, coachMarkSequenceIndex)
        outState.putBoolean(KEY_COACH_MARK_SHOW, coachMarkShow)
        outState.putBoolean(KEY_COACH_MARK_ALREADY_SHOWN, coachMarkAlreadyShown)
        outState.putBoolean(KEY_COACH_MARK_NEXT_CLICKED, coachMarkNextClicked)
        // The tool layout writes its own entries into the same bundle, so its keys must not clash
        // with the ones above.
        findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.saveToolState(outState)
    }

    override fun clearSelection() {
        val featureBar = findViewById<FeatureBar?>(R.id.featureBar)
        featureBar?.setPages(vegaReaderViewModel.buildPageStates().getEntries())
        featureBar?.resetScrubber()
    }

    override fun showContentSelectorDialog(highlight: Highlight?, selectedText: String, editable: Boolean ) : ContentSelectorView?
    {
        // The selector is posted to the main handler and shown later. This method always returns
        // null, so callers never get a result from it directly.
        if (isFinishing) return null

        handler2.post {
            displayContentSelector(this@VegaReaderActivity, highlight, editable, selectedText)
        }
        return null
    }

    override fun showMessage(position: String) {
        // The current page index and the scroll position go to the read history.
        val lastMOLocation = vegaReaderViewModel.bookController.currentPageIndex

        val knownDataManager = DataManager
        vegaReaderViewModel.setScrollUrn(knownDataManager.productId, knownDataManager.courseId)

        // An empty position records nothing. The scroll URN is still set before this check.
        if (!TextUtils.isEmpty(position))
        {
            updateReadHistory(lastMOLocation, position ,false, false)
        }
    }

    override fun seekToPage(i: Int) {

    goToPageIndex(i)

    val featureBar: FeatureBar = findViewById(R.id.featureBar)
    featureBar.showPanel()
    }

    override fun goToPage(pageNumber: Int) {
        // A value of 6 returns before the pending flag is set, so neither the panel nor setHasBook
        // is touched.
        if(pageNumber == 6) return


        setPendingFlag()
        // Only page 1 passes true as the first showPanel argument. Every other page relies on that
        // parameter's default.
        if (pageNumber == 1) {
            val featureBar = findViewById<FeatureBar>(R.id.featureBar)
            val toolLayoutView = findViewById<ToolLayoutView?>(R.id.toolLayoutView)
            featureBar.showPanel(true)
        }
        else
        {
            val featureBar: FeatureBar = findViewById(R.id.featureBar)
            val toolLayoutView = findViewById<ToolLayoutView?>(R.id.toolLayoutView)
            featureBar.showPanel()
        }

        vegaReaderViewModel.setHasBook(pageNumber)


    }

    private fun onCurrentPageChanged(currentPage: Int?) {
        // The value is no page (the view model posts its theme mode here): the controller's current page is used.
        updateCurrentPage(null)
    }

    private fun View.isViewVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    private fun isTablet() :Boolean {
        return resources.getBoolean(R.bool.is_tablet)
    }

    private fun View.isViewDisplayed(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * A null link does nothing.
     */
    private fun onExternalLinkReceived(link: ExternalLink?) {
        if (link != null) {
            openExternalLink(link.url, link.mimeType)
        }
    }

    private fun onRefreshRequested(value: Boolean?) {
        reloadContent()
    }

    private fun observeProductCount() {
        vegaReaderViewModel.getDownloadingResourcesCount(this, DataManager.productId).observe(this) { onProductCountLoaded(it) }
    }

    private fun currentOrientation(): Int {
        return resources.configuration.orientation
    }

    /**
     * A null count is ignored, so the bookmarks refresh only when a count arrives.
     */
    private fun onBookmarkCountChanged(count: Int?) {
        count?.let { refreshBookmarks() }
    }

    private fun View.show() {
        visibility = View.VISIBLE
    }

    /**
     * openFromHistory is switched onto Dispatchers.Main. fromUser defaults to false for history
     * restored without user action.
     */
    private fun restoreFromHistory(history: BookHistory, fromUser: Boolean = false) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                openFromHistory(history, null, fromUser)
            }
        }
    }

    private fun onPageObserved(page: Page?) {
        showPage(page)
    }

    private fun getBookHistory(productId: String?, courseId: String?): BookHistory? {
        return BookHistoryStore.find(this, productId, courseId)
    }

    private fun View.makeInvisible() {
        visibility = View.INVISIBLE
    }

    private fun onRetryClicked(dialog: DialogInterface, which: Int) {
        retryLoading()
    }

    private fun onFlagObserved(value: Boolean?) {
        value?.let { }
    }

    private fun onIntentReady(intent: Intent) {
        handleIntent(intent)
    }

    private fun resetScrollPending() {
        isScrollPending = false
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun scrollBookTo(position: Int, offset: Int, smooth: Boolean) {
        vegaReaderViewModel.bookController.scrollToPosition(position, offset, smooth)
    }

    /**
     * The paywall opens only when AccessGate allows it. The position defaults to 0.
     */
    private fun showPaywallWhenAllowed(paywallType: PaywallType, position: Int = 0) {
        AccessGate.runIfAllowed(this) { showPaywall(this, paywallType, position) }
    }

    /**
     * Dismissing the error dialog closes the reader, so the screen never stays open after a load
     * error.
     */
    private fun onErrorDialogDismissed(dialog: DialogInterface) {
        finish()
    }

    /**
     * Same gate and paywall call as showPaywallWhenAllowed.
     */
    private fun showUpgradeWhenAllowed(paywallType: PaywallType, position: Int = 0) {
        AccessGate.runIfAllowed(this) { showPaywall(this, paywallType, position) }
    }

    /**
     * Cancelling the dialog also closes the reader, just like dismissing it.
     */
    private fun onErrorDialogCancelled(dialog: DialogInterface) {
        finish()
    }

    /**
     * Both conditions are needed: double-page support enabled in the reader configuration and a
     * landscape orientation. A tablet held in portrait shows single pages.
     */
    private fun isDoublePageMode(): Boolean {
        return vegaReaderViewModel.readerConfiguration.isDoublePageSupportEnabled &&
            currentOrientation() == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun hideHistoryFlag() {
        findViewById<LinearLayout>(R.id.historyFlag).visibility = View.GONE
    }

    private fun onBookmarksChanged(ignored: Void?) {
        clearSelection()
    }

    private fun onHighlightsLoaded(list: List<*>?) {
        vegaReaderViewModel.refreshHighlights()
    }

    private fun cancelAutoHideTimer() {
        autoHideTimer?.cancel()
    }

    private fun View.hide() {
        visibility = View.GONE
    }

    private fun onBookmarkEnabledChanged(enabled: Boolean) {
        findViewById<FeatureBar?>(R.id.featureBar)?.setBookmarkEnabled(enabled)
    }

    private val bookDetailHandler = Handler(Looper.getMainLooper())

    private var stateFlag: Boolean = false

    override fun onPlaybackComplete() {
        vegaReaderViewModel.clearReadAlongSelection2()
    }

    override fun reportPlayback(playbackId: String?, position: Long?, duration: Long?, event: String?) {
        sendPlaybackReport(playbackId, position, duration, event)
    }

    fun showMessage2(message: String) {
        // Posting to the main-looper handler lets background threads call this; the dialog appears
        // after the current main-thread message finishes.
        bookDetailHandler.post {
            showErrorDialog(this, message)
        }
    }

    fun openBook3(book: Book) {
        // Book details are applied on the main thread, after the current main-thread message
        // finishes, whatever thread calls this.
        bookDetailHandler.post {
            applyBookDetails(book, this)
        }
    }

    override fun getContext(): Context = this

    override fun getLastCustomNonConfigurationInstance(): Any? =
        super.getLastCustomNonConfigurationInstance()

    fun hasSavedItems(): Boolean {
        // A null list counts as no saved items.
        return vegaReaderViewModel.moPars?.isNotEmpty() == true
    }

    fun resetFeatureBar() {
        findViewById<FeatureBar>(R.id.featureBar).focusHome()
    }

    override fun dismissMenus() {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise.
        runOnUiThread {
            hideChapterFlag()
        }
    }

    override fun onPlayFinished() {
        handlePlayFinished()
    }

    override fun getToolbarTitle(): String = ""

    override fun getAudioContainer(): FrameLayout? = findViewById(R.id.sheet_content)

    override fun onPlayStarted() {
        handlePlayStarted()
    }

    override fun launchIntent(intent: Intent) {
        // The result returns through onActivityResult tagged with REQUEST_CODE_AUDIO.
        startActivityForResult(intent, REQUEST_CODE_AUDIO)
    }

    override fun getLayoutResId(): Int = R.layout.activity_vega_reader

    override fun isHighlightEnabled2(): Boolean {
        // Only landscape enables highlighting; portrait and undefined orientations return false.
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun disableKeepScreenOn() {
        ReaderManager.getInstance().setReadAlongEnabled(false)
    }

    private fun runSearch(keyword: String, intent: Intent?) {
        vegaReaderViewModel.highlightSearchKeywords(keyword, intent)
    }

    private fun dismissToolLayout() {
        resourceTooltip?.dismiss()
    }

    private fun onUnusedStateChanged(enabled: Boolean) {}

    private fun searchDelayed(keyword: String, intent: Intent? = null) {
        // Handler() with no looper binds to the calling thread's looper, so the search runs on
        // that thread after 1000 ms; calling this from a thread without a looper throws.
        Handler().postDelayed({
            runSearch(keyword, intent)
        }, 1000L)
    }

    private fun onUnusedBooleanEvent(boolean: Boolean?) {}

    private fun refreshViewModelState() {
        vegaReaderViewModel.pageOffset = getOrientation()
    }

    private fun disableAutoHide() {
        ReaderManager.getInstance().setReadAlongEnabled(false)
    }

    private fun hideChapterFlag() {
        findViewById<RelativeLayout>(R.id.chapterFlag).visibility = View.GONE
    }

    private fun onFeatureBarChanged(
        isGoneView: Boolean
    ) {
        // When the layout has no featureBar view, the null result makes this do nothing.
        findViewById<FeatureBar>(R.id.featureBar)?.animateStudyIcon(isGoneView)
    }

    fun getViewModel(): ReaderViewModel = vegaReaderViewModel

    /**
     * Tablets show the tools in the side panel beside the page; phones open them over it.
     */
    fun hasSelection(): Boolean = isTablet()

    fun isTabletLayout(): Boolean = isTablet()

    /** The open book's type code (see getBookTypeCode). */
    fun getBookType(): Int? = getBookTypeCode()

    /** The open book's type code; null while no book is set (the glossary download may end before it is). */
    fun currentBookType(): Int? = if (vegaReaderViewModel.isBookInitialized()) getBookTypeCode() else null

    fun getCurrentBookType(): Int? = getBookTypeCode()

    fun forwardGetCount(): Int? = getBookTypeCode()

    fun getLayoutMode(): Int? = getBookTypeCode()

    private fun getOrientation(): Int = currentOrientation()

    fun showView(view: View) {
        view.show()
    }

    fun goneView(view: View) {
        view.hide()
    }

    private fun hideView(view: View) {
        view.makeInvisible()
    }

    fun isViewShown(view: View?): Boolean = view?.isViewVisible() == true

    @JvmName("isNullableViewVisible")
    private fun isViewVisible(view: View?): Boolean = view?.isViewVisible() == true

    fun getHandler(): Handler = handler

    fun isHasHighlights(): Boolean = hasHighlights

    fun setHasHighlights(hasHighlights: Boolean) {
        this.hasHighlights = hasHighlights
    }

    fun getCourseManager(): ContentSelectorPopup? = courseManager

    /** The content selector popup closes before the search tool opens over the page. */
    fun prepareSearch() {
        courseManager?.dismissPopup()
    }

    /** Tablets open the tool in the side panel. */
    fun showToolOnActivity(toolOption: ToolLayoutView.ToolOption, flashcardInfo: StudyFragment.FlashcardInfo?) {
        openToolLayout(toolOption, null, flashcardInfo, null, false)
    }

    /** Phones open the tool in its own screen. */
    fun openToolOnActivity(mode: ToolLayoutView.ToolOption, flashcardInfo: StudyFragment.FlashcardInfo? = null) {
        launchTool(mode, flashcardInfo, null)
    }

    /** The highlight markers are drawn again, e.g. in a new highlight colour. */
    fun forwardRefreshAll() {
        vegaReaderViewModel.bookController.refreshHighlightMarkers()
    }

    fun forwardRefreshAllDefault() {
        forwardRefreshAll()
    }

    /** Read-along waits to start from the selection. */
    fun forwardSetFlag(enabled: Boolean) {
        vegaReaderViewModel.readAlongPending = enabled
    }

    fun forwardShowDialog(context: Context, coachMark: CoachMark, index: Int) {
        showCoachMarkDialog(context, coachMark, index)
    }

    /** Closes the tool panel; closePanel also resets the feature bar's tool icons. */
    private fun collapse(closePanel: Boolean = false) {
        closeToolLayout(closePanel, false)
    }

    /** The type code of the book being opened (10 Epub, 11 PDF, 12 CiteBook, 13/14 PXE), as DataManager holds it. */
    private fun getBasketType(): Int = DataManager.bookType

    /** Opens the audio playlist panel expanded; an animated (user) open is also reported. */
    private fun openAudioPanel(animate: Boolean) {
        openAudioPlaylist(BottomSheetBehavior.STATE_EXPANDED, animate)
    }

    /** The phone's highlight (landscape) layout, as isHighlightEnabled2 tells setupReader: the bookmark icon and a horizontal scrubber. */
    private fun isHighlightEnabled(): Boolean = isHighlightEnabled2()

    private fun isLandscape(): Boolean = currentOrientation() == Configuration.ORIENTATION_LANDSCAPE

    /** Opens the book at the page with this index. */
    private fun openPage(pageIndex: Int) {
        vegaReaderViewModel.navigateToPageLocation(pageIndex, PageLocation(vegaReaderViewModel.bookController.getPage(pageIndex)))
    }

    /** On a phone a tool opens on its own screen. */
    private fun selectTool(toolOption: ToolLayoutView.ToolOption?) {
        toolOption?.let { launchTool(it, null, null) }
    }

    /** On a tablet a tool opens in the side panel beside the page. */
    private fun showTool(toolOption: ToolLayoutView.ToolOption?, savedInstanceState: Bundle?) {
        toolOption?.let { openToolLayout(it, savedInstanceState, null, null, false) }
    }

    /** Tablet: the tool opens in the side panel; refresh swaps in a new panel. */
    private fun showToolLayout(
        toolOption: ToolLayoutView.ToolOption,
        searchInput: Bundle? = null,
        flashcardInfo: StudyFragment.FlashcardInfo? = null,
        refresh: Boolean = false
    ) {
        openToolLayout(toolOption, searchInput, flashcardInfo, null, refresh)
    }

    private fun showToolLayoutPanel(toolOption: ToolLayoutView.ToolOption, searchInput: Bundle?) {
        openToolLayout(toolOption, searchInput, null, null, false)
    }

    /** Tablet: the tool opens in the side panel; summaryId is the social post to show. */
    private fun openTool(
        toolOption: ToolLayoutView.ToolOption,
        searchInput: Bundle?,
        flashcardInfo: StudyFragment.FlashcardInfo?,
        summaryId: String?
    ) {
        openToolLayout(toolOption, searchInput, flashcardInfo, summaryId, false)
    }

    /** Phone: the tool opens on its own screen. */
    private fun openToolFragment(toolOption: ToolLayoutView.ToolOption, flashcardInfo: StudyFragment.FlashcardInfo?) {
        launchTool(toolOption, flashcardInfo, null)
    }

    private fun openStudyTool(toolOption: ToolLayoutView.ToolOption) {
        launchTool(toolOption, null, null)
    }

    /** The badge shown on the content selector's new items. */
    private fun getNewBadgeDrawable(): Int = R.drawable.ic_content_selector_new_badge

    /** The home button leaves the reader the way Back does. */
    private fun onCloseClicked(view: View) {
        onBackPressed()
    }

    /** The location of the page with this id; null when the book has no such page. */
    private fun findPageLocation(pageId: String): PageLocation? {
        // a PDF's location is stored as its page's number (getCurrentPageId2), one past the page's index
        if (vegaReaderViewModel.book is PDF && !DataManager.isCollectionType) return pageId.toIntOrNull()
            ?.takeIf { it in 1..vegaReaderViewModel.bookController.pageCount }?.let { PageLocation(vegaReaderViewModel.bookController.getPage(it - 1)) }
        val page = Page()
        page.id = pageId
        // an EPUB's pages match by their file, not their ids (Page.equals), as buildNavigationTitle finds one
        if (vegaReaderViewModel.book is Epub) page.uri = pageId
        val index = vegaReaderViewModel.bookController.getPageIndex(page)
        return if (index < 0) null else PageLocation(vegaReaderViewModel.bookController.getPage(index))
    }

    /** The audio player reached its place again: read-along restarts from it. */
    override fun refreshReadAlong() {
        vegaReaderViewModel.startReadAlong()
    }

    override fun onTabletViewCollapsed(collapsed: Boolean) {
        if (collapsed) startAutoHideTimer()
    }

    override fun onAudioPlayerClosed() {
        dismissAudioPlayer()
    }

    /** Remote audio progress is kept in the book's history as its audio place. */
    override fun updateAudioProgress(audioUrn: String?, position: Long?, duration: Long?, title: String?) {
        updateAudioHistory(audioUrn, position, duration, title)
    }

    override fun onReady() {
        onLoadingChanged(this, false)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        onLoadingChanged(this, isLoading)
    }

    override fun onProgress(progress: Int) {}

    override fun onPlaybackCompleted() {
        onPlaybackComplete()
    }

    override fun onPlaybackError(t: Throwable) {
        dismissAudioPlayer()
    }

    /** Public, as AudioFragmentListener declares it; the activity's own stop. */
    public override fun onStop() {
        super.onStop()
    }

    /** The home button leaves the reader. */
    private fun onBackClicked(activity: VegaReaderActivity, v: View) {
        activity.onBackPressed()
    }

    /** The reopen button expands the collapsed side panel. */
    private fun onMenuClicked(activity: VegaReaderActivity, v: View) {
        activity.expandSidePanel()
    }

    /** The page number text opens the go-to-page screen. */
    private fun onGotoTextClicked(activity: VegaReaderActivity, v: View) {
        activity.openGotoPage()
    }

    /** Opens the link in the app the device has for it; an empty MIME type leaves the type to the link. */
    private fun openUrl(url: String, mimeType: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        if (mimeType.isEmpty()) intent.data = Uri.parse(url) else intent.setDataAndType(Uri.parse(url), mimeType)
        startActivity(intent)
    }

    private fun openExternalLink(url: String, mimeType: String) {
        openUrl(url, mimeType)
    }

    /** Read-along can play when the book has media overlays. */
    private fun isPlayEnabled(): Boolean = vegaReaderViewModel.hasMediaOverlays()

    /** The layout has a tool panel to set up. */
    private fun isToolLayoutEnabled(): Boolean = findViewById<ToolLayoutView?>(R.id.toolLayoutView) != null

    /** Read-along mode is on. */
    private fun isReadAlongMode(): Boolean = ReaderManager.getOrCreateInstance().isReadAlongEnabled

    /** The value of the tool open in the tool panel; -1 when none is. */
    private fun getCurrentMode(): Int = findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.getToolOption()?.value ?: -1

    /** A coach mark waits for the page to be shown. */
    private fun setPendingFlag() {
        coachMarkPending = true
    }

    // endregion

    // region helpers the merged pieces call and none of them holds

    /** Audio broadcasts from the notification: errors stop playback, the other controls refresh the play icon. */
    private var audioControlReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "dle.audio.ERROR_EVENT_ACTION") stopAudioPlayback() else updatePlayPauseIcon()
        }
    }

    /** The go-to text in the toolbar, when the layout has one. */
    private val gotoPageTextView: TextView?
        get() = findViewById(R.id.gotoTextView)

    private fun closeAudioPlayer() {
        ReaderManager.getOrCreateInstance().closeAudioPlayer(this)
    }

    private fun updateToolbarVisibility() {
        updateControlVisibility()
    }

    private fun resetMediaOverlay() {
        vegaReaderViewModel.setClipStartIndex(0)
        vegaReaderViewModel.setClipIndex(0)
        stopAudioPlayback()
    }

    private fun updateFooterControls() {
        updatePlayButtonIcon()
    }

    private fun isMediaOverlayActive(): Boolean =
        vegaReaderViewModel.mediaOverlayState == vegaReaderViewModel.playingState

    private fun highlightMediaOverlayClip(href: String, par: MoPar) {
        highlightMediaOverlay(href, par)
    }

    private fun playMediaOverlay() {
        if (startClipPlayback()) updatePlayPauseIcon()
    }

    /** Pauses a playing media overlay, else starts it. */
    private fun toggleMediaOverlay() {
        if (isMediaOverlayActive()) pausePlayback() else playMediaOverlay()
    }

    private fun pausePlayback() {
        stopAudioPlayback()
        updatePlayPauseIcon()
    }

    private fun refreshMediaOverlayPage() {
        vegaReaderViewModel.setClipIndex(0)
        playMediaOverlay()
    }

    private fun showMediaOverlayControls() {
        findViewById<View?>(R.id.linearMediaOverlay)?.visibility = View.VISIBLE
        updatePlayPauseIcon()
    }

    private fun updatePlayIcon() {
        updatePlayPauseIcon()
    }

    private fun handlePlayStarted() {
        updatePlayPauseIcon()
    }

    private fun handlePlayFinished() {
        updatePlayPauseIcon()
        updateControlVisibility()
    }

    private fun showGotoError() {
        showGoToPageError()
    }

    private fun restoreLastLocation(restoreAudio: Boolean) {
        restoreLastHistory(restoreAudio)
    }

    private fun restoreBookHistory(history: BookHistory?) {
        (history ?: getBookHistory(DataManager.productId, DataManager.courseId))?.let { restoreFromHistory(it) }
    }

    private fun applyBookHistory(history: BookHistory) {
        restoreFromHistory(history)
    }

    /** Stores the history off the UI thread; an audio history keeps its audio position as a book history. */
    private fun saveHistoryAsync(history: BookHistory, isAudio: Boolean = false) {
        GlobalScope.launch(Dispatchers.IO) { saveHistory(history, history.lastActivity, !isAudio) }
    }

    private fun openFromHistory(history: BookHistory, sectionName: String?, fromUser: Boolean) {
        if (fromUser) saveHistory(history, sectionName, true)
        restoreLastHistory(history.lastActivity == "audio")
    }

    private fun showPage(page: Page?) {
        page?.let { vegaReaderViewModel.bookController.navigateToPage(it) }
    }

    private fun goToPageIndex(index: Int) {
        openPage(index)
    }

    private fun scrollToPage(position: Int, scrollY: Int, isSamePage: Boolean) {
        // A different page scrolls without animation, the same page smoothly.
        scrollBookTo(position, scrollY, isSamePage)
    }

    private fun reloadContent() {
        recreate()
    }

    private fun retryLoading() {
        recreate()
    }

    private fun onBookDataUnavailable() {
        showErrorDialog(this, getString(R.string.msg_book_not_available))
    }

    private fun releaseResources() {
        unregisterSettingsObserver()
        stopAudioPlayback()
    }

    private fun hideActionBar() {
        supportActionBar?.hide()
    }

    private fun clearTransitionFlag() {
        disableInteractions = false
    }

    private fun showGotoControl(view: View) {
        view.visibility = View.VISIBLE
    }

    private fun refreshPreferences() {
        applyPreferences(DataManager.preferenceConfig)
    }

    private fun refreshReaderUi() {
        applyCurrentTheme()
        updateControlVisibility()
    }

    private fun updateFeatureBarState() {
        updateFeatureBar()
    }

    private fun updateBarState(visible: Boolean) {
        findViewById<FeatureBar?>(R.id.featureBar)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateToolVisibility(fullScreen: Boolean) {
        findViewById<View?>(R.id.toolLayoutViewContainer)?.visibility = if (fullScreen) View.GONE else View.VISIBLE
    }

    /** The base screen's audio flag (its property setter has this JVM name, so this one is renamed there). */
    @JvmName("markAudioActive")
    private fun setAudioActive(active: Boolean) {
        isAudioActive = active
    }

    private fun updateLayoutState(isPlayerActive: Boolean) {
        updateLayout(isPlayerActive, false)
    }

    private fun updateNarrationState(shouldStop: Boolean) {
        if (shouldStop) stopAudioPlayback()
    }

    private fun refreshToc() {
        tocManager?.dismissPopup()
    }

    private fun showAudioForPage(pageId: String) {
        show(pageId)
    }

    private fun sendPlaybackReport(playbackId: String?, position: Long?, duration: Long?, event: String?) {
        ReaderManager.getOrCreateInstance().setAudioState(playbackId, position, duration)
    }

    private fun findPageForLink(link: String): Int = getPageIndexForLink(link)

    private fun getPageIndexForLink(link: String): Int = indexOfPageLabel(link)

    private fun openPageFromIntent(intent: Intent) {
        handleIntent(intent)
    }

    private fun handleNewIntent(intent: Intent) {
        handleIntent(intent)
    }

    private fun onGotoPageResult(resultCode: Int, data: Intent?) {
        onGoToPageResult(resultCode, data)
    }

    private fun onProductCountLoaded(count: Int?) {
        count?.let { refreshBookmarks() }
    }

    private fun refreshBookmarks() {
        vegaReaderViewModel.updateBookmarkState()
    }


    /** The paywall of this reader: says that the content needs a purchase; the store stand-in answers unpaid. */
    private fun showPaywall(activity: Activity, paywallType: PaywallType, position: Int) {
        AlertDialog.Builder(activity)
            .setMessage(if (paywallType == PaywallType.UPGRADE) R.string.paywall_upgrade_message else R.string.paywall_content_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun themeColorHex(theme: Int): String = when (theme) {
        2 -> "#05112A"
        3 -> "#FEFEFE"
        else -> "#1C222E"
    }

    private fun getThemeColor(theme: Int): Int = Color.parseColor(themeColorHex(theme))

    private fun applyToolLayoutTheme(isAudioFragment: Boolean, color: Int) {
        (findViewById<ProgressBar?>(R.id.progressBar)?.parent as? View)?.setBackgroundColor(color)
        if (!isAudioFragment) findViewById<View?>(R.id.toolLayoutViewContainer)?.setBackgroundColor(color)
    }

    /** A book still loading gets the long wait before the tool layout is themed. */
    private fun isLongDelayRequired(): Boolean = !vegaReaderViewModel.isBookReady

    private fun showCoachMarkPage() {
        showCoachMarkIfNeeded()
    }

    private fun showFirstAudioCoachMark() {
        coachMarkPending = false
        showCoachMarkIfNeeded()
    }

    private fun showPendingCoachMark() {
        if (coachMarkPending) showFirstAudioCoachMark()
    }

    private fun isHighlightOverlayAllowed(): Boolean = shouldShowSocialCoachMark()

    private fun showHighlightOverlay(width: Int, height: Int, left: Int, top: Int) {
        showSocialCoachMark(width, height, left, top)
    }

    private fun hasSidePanel(): Boolean = isTablet()

    private fun updateSocialPanel(selected: Boolean, iconSelection: Boolean) {
        closeToolLayout(selected, iconSelection)
    }

    private fun onToolbarClicked(activity: VegaReaderActivity, view: View) {
        activity.toggleMediaOverlay()
    }

    /** The downloading flag needs no reaction on this screen. */
    private fun ignoreBoolean(value: Boolean?) = Unit

    private fun updateToolbarFonts() {
        updateToolbarTitle()
        applyToolbarTextColor()
    }

    private fun refreshFontSettings() {
        retainFontScaleForBook()
    }

    private fun saveLastReadPosition(pageIndex: Int, forceSave: Boolean) {
        vegaReaderViewModel.savedPageIndex = pageIndex
        // The page left is stored (every call: the only one, on leaving, passes false) and sent on as opening a
        // title sends the stored one, so the title opens there on the user's other devices.
        saveHistoryAsync(saveBookHistory(pageIndex))
    }

    private fun saveReadingState() {
        vegaReaderViewModel.saveReadingState(vegaReaderViewModel.bookController)
    }

    private fun saveReaderState(outState: Bundle) {
        findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.saveToolState(outState)
    }

    private fun setToolState() {
        findViewById<FeatureBar?>(R.id.featureBar)?.restoreTool(ToolLayoutView.ToolOption.AUDIO)
    }

    private fun showAudioPanel(state: Int, activity: VegaReaderActivity) {
        ReaderManager.getOrCreateInstance().setRemoteSheetState(state)
        activity.openAudioPanel(true)
    }

    private fun navigateToPage(pageIndex: Int, label: String) {
        openPage(pageIndex)
    }

    private fun showLastPage() {
        updatePageLabel()
    }

    private fun forwardGetScale(activity: VegaReaderActivity, leftVisible: Boolean): Float =
        if (leftVisible) activity.findViewById<FeatureBar?>(R.id.featureBar)?.width?.toFloat() ?: 0f else 0f

    private fun onSheetDismissed(activity: VegaReaderActivity) {
        activity.closeAudioPlayer()
    }

    private fun forwardOnSidePanelHidden(activity: VegaReaderActivity) {
        activity.updateLayout(false, false)
    }

    private fun forwardOnFeatureBarToggled(activity: VegaReaderActivity) {
        activity.adjustToolLayoutVisible()
    }

    private fun forwardSetPanelState(activity: VegaReaderActivity, state: Int, animate: Boolean) {
        ReaderManager.getOrCreateInstance().setRemoteSheetState(state)
        activity.openAudioPanel(animate)
    }

    /** No chapters to play: the audio tool closes. */
    private fun forwardResetState(activity: VegaReaderActivity) {
        activity.closeToolLayout(false, false)
    }

    private fun forwardResumeChecks(activity: VegaReaderActivity) {
        activity.applyCurrentTheme()
    }

    private fun forwardHideFeatureBar(activity: VegaReaderActivity) {
        activity.findViewById<FeatureBar?>(R.id.featureBar)?.hideScrubber()
    }

    private fun forwardUpdateValue(activity: VegaReaderActivity, theme: Int) {
        activity.applyTheme(theme)
    }

    private fun forwardIsAttached(activity: VegaReaderActivity): Boolean = activity.window.decorView.isAttachedToWindow

    private fun displayContentSelector(activity: VegaReaderActivity, highlight: Highlight?, editable: Boolean, selectedText: String) {
        activity.showContentSelector(activity, highlight, editable, selectedText)
    }

    private fun applyConfiguration(config: ReaderConfiguration) {
        applyReaderConfiguration(config)
    }

    // The view model's observers hand their values on to the handlers above.

    private fun onReadyEvent(activity: VegaReaderActivity, signal: Void?) {
        activity.finish()
    }

    private fun onVoidSignal(activity: VegaReaderActivity, signal: Void?) {
        activity.onBookmarksChanged(signal)
    }

    private fun onPageIndexChanged2(activity: VegaReaderActivity, index: Int?) {
        index?.let { activity.onPageIndexChanged(it) }
    }

    private fun onLastPageChanged(activity: VegaReaderActivity, page: Int?) {
        activity.onCurrentPageChanged(page)
    }

    private fun onFontSizeChanged(fontScale: Int?) {
        onFontScaleChanged(fontScale)
    }

    private fun onInteractiveElementChanged(activity: VegaReaderActivity, element: InteractiveElement?) {
        activity.onInteractiveElementClick(element)
    }

    private fun onExternalLinkChanged(activity: VegaReaderActivity, link: ExternalLink?) {
        activity.onExternalLinkReceived(link)
    }

    private fun onBooleanChanged(activity: VegaReaderActivity, value: Boolean?) {
        activity.onFlagObserved(value)
    }

    private fun onMediaOverlayChanged(activity: VegaReaderActivity, ready: Boolean?) {
        activity.onMediaOverlayReady(ready)
    }

    private fun onPageChanged(activity: VegaReaderActivity, page: Page?) {
        activity.onPageObserved(page)
    }

    private fun onViewModelUpdate(activity: VegaReaderActivity, bookmark: ReaderViewModel.BookmarkData?) {
        activity.updateBookmarkIcon(bookmark)
    }

    private fun onBookmarkChanged(activity: VegaReaderActivity, enabled: Boolean?) {
        enabled?.let { activity.onBookmarkEnabledChanged(it) }
    }

    private fun downloadBookIndex(context: Context, bookType: Int, indexId: String, listener: GlossaryDownloader.DownloadListener?) {
        loadStudyTools(context, bookType, indexId, listener)
    }

    /** The user's last location as the server keeps it (runs off the UI thread). */
    private fun fetchBookHistory(productId: String, courseId: String?): BookHistory? =
        LastLocationSync.fetchHistory(this, productId, courseId)

    private fun isFirstPageLabel(label: String?): Boolean = isCoverLabel(label)

    private fun applyDefaultSettings() {
        // The theme and preferences act on the open book; before it opens applyBookDetails applies the theme.
        if (!vegaReaderViewModel.hasBook()) return
        applyCurrentTheme()
        applyPreferences(DataManager.preferenceConfig)
    }

    private fun showSearchPage(pageNumber: String) {
        runSearch(pageNumber, null)
    }

    private fun updateAudioToolLayout(audioActive: Boolean) {
        if (audioActive) findViewById<View?>(R.id.toolLayoutViewContainer)?.visibility = View.VISIBLE
    }

    private fun animateViewIn(view: View) {
        slideInView(view)
    }

    private fun handleSheetClick(sheet: View) {
        slideOutViewBottom(sheet)
    }

    private fun handleNoteClick(footer: View) {
        slideOutViewBottom(footer)
    }

    private fun onNavigationStarted() {
        startAutoHideTimer()
    }

    private fun openHotspotElement(url: String, element: HotspotElement) {
        handleHotspot(url, element)
    }

    private fun refreshReaderState() {
        refreshViewModelState()
    }

    private fun updateHighlightState() {
        vegaReaderViewModel.refreshHighlights()
    }

    private fun updateNavigationState() {
        updateNavigation()
    }

    private fun collapseToolLayout() {
        collapse(closePanel = true)
    }

    /** Offline, or when the server keeps no location, the callback restores the local history. */
    private fun loadUserLastLocation(callback: Callback2) {
        if (!DeviceUtils.isOnline(this)) {
            callback.onFinished()
            return
        }
        getUserLastLocation(object : LastLocationCallback {
            override fun onLocationNotFound() {
                runOnUiThread { callback.onFinished() }
            }
        })
    }

    // endregion

    // region Observer handlers of observeViewModel

    /** A display setting the view model changed (highlights shown after the first PDF highlight) is applied to the page. */
    private fun onSettingsChanged(activity: VegaReaderActivity, setting: PdfSetting?) {
        handleSetting(activity, setting)
    }

    /** The font scale a pinch zoom left (the view model posts it after the zoom) is kept. */
    private fun onIntegerChanged(activity: VegaReaderActivity, fontScale: Int?) {
        activity.onFontScaleChanged(fontScale)
    }

    /** The audio player is turned off or the network is gone: the player view closes. */
    private fun applyLastLocationMargins(activity: VegaReaderActivity, hide: Boolean?) {
        if (hide == true) activity.dismissAudioPlayer()
    }

    /** The media overlay par being read: its element on the page is highlighted. */
    private fun onSelectionReady(activity: VegaReaderActivity, tag: ReaderViewModel.MoParTag?) {
        tag ?: return
        activity.highlightMediaOverlay(tag.tagId, tag.moPar)
    }

    /**
     * Where the page's social post paragraph stands: the coach mark circles it, its x less the
     * buffer container's width, as for the social icon.
     */
    private fun applyBufferMargins(activity: VegaReaderActivity, location: app.content.SocialPostLocationData?) {
        if (location == null || !activity.isHighlightOverlayAllowed()) return
        val bufferWidth = activity.findViewById<FrameLayout?>(R.id.readerViewBufferContainer)?.width ?: 0
        activity.showHighlightOverlay(location.width.toInt(), location.height.toInt(), location.x.toInt() - bufferWidth, location.y.toInt())
    }

    // endregion
}

internal fun setCoachMarkAlreadyShown(activity: VegaReaderActivity, shown: Boolean) {
    activity.coachMarkAlreadyShown = shown
}

internal fun setCoachMarkShow(activity: VegaReaderActivity, show: Boolean) {
    activity.coachMarkShow = show
}

internal fun setPendingFlag(activity: VegaReaderActivity, pending: Boolean) {
    activity.coachMarkPending = pending
}

internal fun setCoachMarkSequenceIndex(activity: VegaReaderActivity, index: Int) {
    activity.coachMarkSequenceIndex = index
}

internal fun setCoachMarkNextClicked(activity: VegaReaderActivity, clicked: Boolean) {
    activity.coachMarkNextClicked = clicked
}
