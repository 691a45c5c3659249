package com.melvivik.vegareader.view

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.sdk.mojo.social.main.MojoSdkInitializer
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ReaderConfiguration
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import java.io.File
import app.annotation2.MojoSdkBootstrap
import app.annotation2.CiteBookUtils
import app.annotation2.BookReaderUtils
import app.annotation2.RepositoryProvider
import toc.VegaAudioPlayerView
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import app.reader2.ReaderViewModel
import wv.StringUtils
import data.maintenance.ReaderManager
import analytics3.ReadAloudController
import kg.ResourceTooltip
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler {

    private lateinit var viewModel: ReaderViewModel
    private lateinit var coachMarkPrefs: SharedPreferences
    private var hasSavedState: Boolean = false
    private var currentPageIndex: Int = 0
    private var optionsMenu: Menu? = null
    private var annotationsProvider: ReaderViewModel.BookmarkData? = null
    private var dialog: AlertDialog? = null
    private var resourceTooltip: ResourceTooltip? = null
    private var isGotoControlHidden = false
    private var coachMarkSequenceIndex = 0
    private var coachMarkShow = false
    private var coachMarkAlreadyShown = false
    private var coachMarkNextClicked = false
    private var coachMarkShown2 = false
    private var expandCollapseMode: Boolean = false
    private var deferredAction: Runnable? = null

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
            setAudioBookMenu(null)
            setShowAudioSettingsView(false)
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
        if (DataManager.isSettingsEnabled() == false || DataManager.getCurrentTheme() == 2 ||
            viewModel.isSidebarOpen()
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
                if (viewModel.isCustomViewReady() && DataManager.getCurrentTheme() == 3) {
                    DataManager.apply {
                        setCurrentTheme(1)
                    }
                    viewModel.setCustomViewReady(false)
                    nightModeChanged = true
                }
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                if (DataManager.getCurrentTheme() == 1) {
                    DataManager.setCurrentTheme(3)
                    viewModel.setCustomViewReady(true)
                    nightModeChanged = true
                }
            }
        }

        // Forward a night mode change to the book controller and the reader configuration
        if (viewModel.isBookControllerSet && viewModel.hasBook() && nightModeChanged) {
            val newTheme = DataManager.getCurrentTheme()
            viewModel.setCurrentTheme(newTheme)
            viewModel.getBookController().setThemeMode(newTheme)
            applyTheme(newTheme)
            val configuration = viewModel.getReaderConfiguration()
            configuration.setBookTheme(newTheme)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        coachMarkPrefs = getSharedPreferences("COACH_MARK_MENU", MODE_PRIVATE)
        val configuration = intent.getParcelableExtra<ReaderConfiguration>("configuration")

        // These flags must be stored before the social SDK check below reads isSocialEnabled. A
        // missing configuration leaves both false.
        DataManager.apply {
            setSocialEnabled(configuration?.isSocialEnabled() ?: false)
            setEnableSyleVikSettings(configuration?.isSyleVikEnabled() ?: false)
        }

        // Initialize the social SDK when social features are enabled
        if (!MojoSdkInitializer.isInitialized() && DataManager.isSocialEnabled()) {
            MojoSdkBootstrap().initialize(this)
        }

        // The view model is created before the configuration check because later lines in onCreate
        // and the lifecycle callbacks read it even when the configuration is missing.
        val application = application as Application
        viewModel = ViewModelProvider(
            this,
            RepositoryProvider.provideViewModelFactory(application)
        ).get(ReaderViewModel::class.java)

        DataManager.setOrientationChanged(isOrientationChanged())

        // finish() does not end onCreate. The let block below is skipped for a null configuration,
        // but receiver registration and coach-mark setup still run.
        if (configuration == null) {
            showError("Book configuration Missing/Invalid")
            finish()
        }

        if (savedInstanceState != null) {
            hasSavedState = true
        }

        configuration?.let { config ->
            viewModel.setReaderConfiguration(config)

            applyConfiguration(config)

            dialog = AlertDialog.Builder(context).create()
            window.decorView.let { CiteBookUtils.setupDecorView(it) }

            ReaderManager.getOrCreateInstance().setBookDataListener(this)

            // Book data arrives in a callback, so savedInstanceState is captured here and passed
            // on to openBook.
            ReaderManager.fetchBookData(config.getBookId(), config.getCourseId(), object : ReaderManager.BookDataCallback {
                override fun onBookData(book: BookData?) {

                    // A null or invalid book only shows an error; the activity is not finished
                    // here.
                    if (book != null && ReaderViewModel.isValidBook(book)) {

                        val startTime = System.currentTimeMillis()
                        val bookToc = book.getBookToc()

                        if (bookToc != null) {
                            val sortOrderMap = BookReaderUtils.buildTocSortOrderMap(bookToc)

                            // An empty map never overwrites the stored sort order.
                            if (!sortOrderMap.isEmpty()) {
                                DataManager.setTocSortOrderMap(sortOrderMap)
                            }
                        }

                        updateOrientation(bookType = book.getBookType())

                        // The path is plain concatenation of filesDir, the SDK content folder and
                        // the book id, with the separator added only before the id.
                        val bookPathFile =
                            java.io.File(filesDir.path + EpubExtractorService.getSDKBookContentFolder(
                                this@VegaReaderActivity) + File.separator + book.getBookId()
                            )

                        if (!bookPathFile.exists()) {
                            bookPathFile.mkdirs()
                        }

                        DataManager.apply {
                            setBookDirPath(book.getFilePath())
                            setEnableGotoPage(config.getEnableGotoPage())
                            setContentSelectorMenu(book.getContentSelectorMenu())
                            // An audio book menu that is already set wins over the book's own
                            // menu.
                            if (DataManager.getAudioBookMenu() == null)
                                setAudioBookMenu(book.getAudioBookMenu())
                        }

                        viewModel.setPrintPageChildren(book.getPrintPageInfo())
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
                        openBook(config, savedInstanceState, book)
                    } else {
                        showError("Book configuration Missing/Invalid")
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

            registerReceiver(audioControlReceiver, filter)
        }
        //Handle CoachMark Key
        CiteBookUtils.isCoachMarkEnabled().let { DataManager.apply { setCoachMarkEnabled(it) } }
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
        DataManager.setShowSocialPostCoachMark(false)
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
            if (externalLinkPageIdentifier.isNotEmpty() && !StringUtils.isBlank(externalLinkPageIdentifier) && findPageForLink(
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
                viewModel.getBookController().getCurrentPageIndex()
            val shouldStopNarration = viewModel.shouldStopNarration(currentSpineIndex)
            updateNarrationState(shouldStopNarration)
        }
    }

    interface Callback2 {
        fun onFinished()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        // Menu input is ignored while the progress bar is showing
        if (isShowing(progressBar)) {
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
                    if (DataManager.isResourceViewEnabled()) {
                        // Dismissing an open tooltip through the menu is recorded as a user cancel
                        // in the reader configuration.
                        val tooltip = resourceTooltip
                        if (tooltip != null) {
                            tooltip.dismiss()
                            val config =
                                viewModel.getReaderConfiguration()
                            config
                                .setResourceTooltipUserCanceled(true)
                        }

                        ReaderManager.openResources(
                            DataManager.getProductId(),
                            viewModel.getBookController().getCurrentPageIndex(),
                            collectResourceLinks(),
                            viewModel.getBook().title
                        )
                    }
                }
                R.id.action_search_menu -> {
                    getAudioPlayerView()?.dismiss()
                }
                R.id.action_media_overlay -> {
                    toggleMediaOverlay()
                }
                R.id.action_html_view -> {
                    // This item requires the book to be a CiteBook, and the current page index
                    // must be within its page list.
                    val page: CITBookPage =
                        (viewModel.getBook() as CiteBook)
                            .getCiteBookList()[viewModel.getBookController().getCurrentPageIndex()]
                    CiteBookUtils.openHtmlView(
                        this,
                        page.path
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
                        if (it.bookmark == null) {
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
            if (viewModel.getBook() is PDF) {
                viewModel.getBookController().dismissCustomHighlightView()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        if (viewModel.isBookControllerSet && viewModel.hasBook()) {
            ReadAloudController.setActive(false)
            viewModel.getBookController().onPause()
            pausePlayback()

            // The audio player view survives rotation and is dismissed only when the activity is
            // actually leaving.
            if (!isChangingConfigurations) {
                getAudioPlayerView()?.dismiss()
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
            viewModel.setSavedPageIndex(index)
        }

        // Coach-mark progress is restored so the sequence continues where it stopped before
        // recreation.
        coachMarkSequenceIndex = savedInstanceState.getInt("KEY_COACH_MARK_SEQUENCE_INDEX", 0)
        coachMarkShow = savedInstanceState.getBoolean("KEY_COACH_MARK_SHOW", false)
        coachMarkAlreadyShown = savedInstanceState.getBoolean("KEY_COACH_MARK_ALREADY_SHOWN", false)
        coachMarkNextClicked = savedInstanceState.getBoolean("KEY_COACH_MARK_NEXT_CLICKED", false)
    }

    companion object {
        val tag: String = VegaReaderActivity::class.java.simpleName
    }

}
