package com.melvivik.vegareader.view

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.audiobook.ui.widget.DLEMojoVerticalSeekBarPopover
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.indexer.SearchIndexService
import com.dratetia.study.model.enums.StudyExpandMode
import java.io.File
import data.maintenance.ReaderManager
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView
import app.reader2.ReaderViewModel

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler {
    private var isInitialized = false
    private var doublePageEnabled = false
    private var hasSavedState = false
    private lateinit var vegaReaderViewModel: ReaderViewModel
    private var sharedPreferences: SharedPreferences? = null
    private var bookmarkView: View? = null
    private var mediaOverlayView: View? = null
    private var gotoTextView: TextView? = null
    private var anchorIndex = -1

    companion object {
        val tag: String
            get() = "VegaReaderActivity"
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
            // offline-search flag are on. The listener ignores all progress and failure callbacks.
            if (DataManager.isSearchEnabled()) {
                if (vegaReaderViewModel.readerConfiguration.offlineSearchEnabled) {
                    SearchIndexService.start(
                        bookInfo,
                        applicationContext,
                        object : SearchIndexService.SearchIndexListener {
                            override fun onBookIndexingRequired(isRequired: Boolean) {
                            }
                            override fun onBookIndexingStarted() {}
                            override fun onBookIndexingComplete() {}
                            override fun onBookIndexingProgress(i: Int) {}
                            override fun onBookIndexingFailed(str: String?) {}
                        }
                    )
                }
            }
            if (vegaReaderViewModel.isBookControllerSet) {
                // The view model and the book controller both get the same stored font scale.
                vegaReaderViewModel.setFontScale(DataManager.getFontScale())
                vegaReaderViewModel.bookController.retainFontScale(DataManager.getFontScale())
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
                if (DataManager.isSearchEnabled()) {
                    if (vegaReaderViewModel.readerConfiguration.offlineSearchEnabled) {
                        SearchIndexService.start(
                            bookInfo2,
                            applicationContext,
                            object : SearchIndexService.SearchIndexListener {
                                override fun onBookIndexingRequired(isRequired: Boolean) {
                                }
                                override fun onBookIndexingStarted() {}
                                override fun onBookIndexingComplete() {}
                                override fun onBookIndexingProgress(i: Int) {}
                                override fun onBookIndexingFailed(str: String?) {}
                            }
                        )
                    }
                }
            }
        }

        if (DataManager.isScrubberViewEnabled()) {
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
            if (!DataManager.isContinueScrollPage()) View.VISIBLE else View.GONE
        // The last reading location is restored only on a fresh start, not when saved state
        // exists.
        if (!this.hasSavedState) {
            if (DataManager.getLaunchUserLastLocationActivity()) {
                // When launching to the last location, a pending social post takes precedence and
                // the location is not restored.
                if (DataManager.getLaunchSocialPost()) {
                    showSocialTool()
                } else {
                    this@VegaReaderActivity.restoreLastLocation()
                }
            } else {
                if (DataManager.getLaunchSocialPost()) {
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

    private fun updateNavigation() {
        val readingPosition = this.vegaReaderViewModel.getReadingPosition()
        // The play/pause icon is used when the reading position equals the page width. Otherwise
        // the play icon is shown only for books with media overlays while overlays are enabled.
        if (readingPosition == this.vegaReaderViewModel.pageWidth) {
            updatePlayPauseIcon()
        } else if (DataManager.isMOEnabled()) {
            if (vegaReaderViewModel.hasMediaOverlays) {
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
            if(!this.vegaReaderViewModel.isGotoPageEnabled)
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
            DataManager.isBelviVioEnabled()
        )
        findViewById<FeatureBar>(R.id.featureBar).setResourceIconVisibility(
            DataManager.isResourceViewEnabled()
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
                ReaderManager.instance.setSeekBarPopover(seekBarPopover)
            }
        }

        if(!vegaReaderViewModel.isGotoPageEnabled)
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
            ?.setOnClickListener(View.OnClickListener { view: View -> this.onNextPageClicked(view) })
        findViewById<ImageView>(R.id.readerViewPreviousPageButton)
            ?.setOnClickListener(View.OnClickListener { view: View ->
                this.onPreviousPageClicked(
                    view
                )
            })
        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.y(false)
            actionBar.w(false)
            actionBar.H("")
        }

        val button: FloatingActionButton? = findViewById<FloatingActionButton>(R.id.home_button)
        if (button != null) {
            button.setOnClickListener(View.OnClickListener { view: View -> this.onCloseClicked(view) })
        }

        // The saved page index is reset before any book history is applied.
        vegaReaderViewModel.savedPageIndex = 0


        val bookHistory = vegaReaderViewModel.getBookHistory(
            DataManager.getProductId(),
            DataManager.getCourseId()
        )
        if (bookHistory != null) {
            DataManager.setCurrentTheme(bookHistory.currentTheme)
            applyThemeColors(bookHistory.currentTheme)
            DataManager.setFontScale(bookHistory.fontScale)
            // A saved preference cannot turn on a feature that is currently disabled. The same
            // holds for hotspots and continuous scroll below.
            DataManager.setShowHighlight(
                DataManager.isHighlightEnabled() && bookHistory.showHighlight
            )
            DataManager.setShowHotspot(
                DataManager.isHotspotEnabled() && bookHistory.showHotspot
            )
            DataManager.setContinueScrollPage(
                DataManager.getEnablePageProgression() && bookHistory.isContinueScroll
            )
            DataManager.setFitToPage(bookHistory.fitToPage)
            DataManager.setDoublePage(bookHistory.isDoublePage)
            DataManager.setSideBarCollapsed(bookHistory.isSideBarCollapsed == true)
            // This runs after the restored font scale is written, so for book type 11 a saved
            // scale of 5 always ends up as 0.
            if (DataManager.getBookType() == 11
                && bookHistory.fontScale == 5
            ) {
                DataManager.setFontScale(0)
            }
            DataManager.setDeckId(bookHistory.deckId)
            DataManager.setDeckTitle(bookHistory.deckTitle)
            DataManager.setLastActivity(bookHistory.lastActivity)

            DataManager.setFontOptions(bookHistory.fontOptions)
            DataManager.setFontCharacterCase(bookHistory.fontCharacterCase)
            DataManager.setFontLineSpace(bookHistory.fontLineSpace)
        } else {
            // Without history, type 11 books start at font scale 0, with fit-to-page off only on
            // devices reporting the ARC device-management feature.
            if (DataManager.getBookType() == 11) {
                DataManager.setFontScale(0)
                DataManager.setFitToPage(
                    !packageManager.hasSystemFeature("org.chromium.arc.device_management")
                )
            }
            DataManager.setSideBarCollapsed(false)
        }
        setupToolAndFeatureBars(bundle)
        // Two-page mode follows isThemeUserSelected and is false when there is no history.
        vegaReaderViewModel.setTwoPage(bookHistory?.isThemeUserSelected ?: false)
        if (DataManager.getBookType() == 11
            || bookHistory?.isThemeUserSelected == true
        ) {
            vegaReaderViewModel.isSidebarOpen = true
        }
        this@VegaReaderActivity.vegaReaderViewModel.isPaginated = true
        // The night-mode switch to theme 3 happens only with settings enabled, a current theme
        // other than 2 or 3, the sidebar closed and the system in night mode. Because
        // isSidebarOpen is set just above, type 11 books and user-selected themes never get this
        // switch.
        if (DataManager.isSettingsEnabled()
            && DataManager.getCurrentTheme() != 3
            && DataManager.getCurrentTheme() != 2
        ) {
            if (!vegaReaderViewModel.isSidebarOpen && (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                this@VegaReaderActivity.vegaReaderViewModel.isCustomViewReady = true
                vegaReaderViewModel.readerConfiguration
                    .setBookTheme(3)
                DataManager.setCurrentTheme(3)
            }
        }
        // This must follow the night-mode check so that it applies theme 3 when that check changed
        // it.
        applyTheme(DataManager.getCurrentTheme())
        this@VegaReaderActivity.vegaReaderViewModel.setCustomViewHandler(this)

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

    /**
     * Signals that loadUserLastLocation has finished, so history can be restored afterwards.
     */
    interface Callback2 {
        fun onFinished()
    }

}
