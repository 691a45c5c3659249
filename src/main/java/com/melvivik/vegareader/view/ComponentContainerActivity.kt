/*
 * Hosts one reader tool, picked by the "Tool_Option" launch extra, inside a ToolLayoutView and
 * turns most of that view's navigation requests into finishing this screen, usually handing the
 * request intent back to the caller as an OK result, with a slide-down exit. onCreate reads the
 * extras, gets the view model, wires the callbacks and then shows the tool, either fresh or from
 * saved state. onSaveInstanceState stores the tool's state, and onRestoreInstanceState wires the
 * callbacks again. deckUpdated is set when the study tool closes and is reported as IS_DECK_UPDATE
 * on back or refresh. When social is enabled, SDK events can show a one-time coach mark over
 * unboxed views or close the screen.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import app.annotation2.CiteBookUtils
import app.annotation2.HyperlinkMapper
import app.annotation2.RepositoryProvider
import app.coachmark.CoachMark
import app.coachmark.CoachMarkAction
import app.coachmark.CoachMarkInfo
import app.coachmark.DescriptionHyperlinkType
import app.coachmark.OverlayShape2
import coachmark.ui.CoachMark.Companion.showInActivity
import app.reader2.ComponentContainerViewModel
import app.text2.LinkType
import com.melvivik.sdk.mojo.social.main.MojoSdkProvider
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingData
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.belvivio.model.StudyGuideBook
import com.melvivik.vegareader.belvivio.view.StudyFragment
import com.dratetia.resource.ui2.ResourceCallback
import com.dratetia.study.model.enums.StudyExpandMode
import kotlinx.coroutines.launch
import toc.AudioFragmentListener
import toc.BookmarkCallbacks
import toc.IntentLauncher
import toc.RecentNavigator
import toc.StudyNavigationView
import toc.TocListener

class ComponentContainerActivity : BaseReaderActivity() {

    /**
     * Guards this activity instance only, so a second ShowUnboxing emission on the same screen
     * shows nothing; a recreated activity starts again at false.
     */
    private var socialPostCoachMarkShown = false

    private fun showSocialPostCoachMark(unboxes: List<UnboxingData>) {
        // Passes when the persisted flag has not yet been written, or when
        // DataManager.showCoachMark forces it regardless of that flag.
        if (!sharedPrefCoachMarkMenu.getBoolean("SOCIAL_POST_COACH_MARK", false) || DataManager.showCoachMark) {
            // Three separate guards: the view model flag, which showCoachMark sets when the user
            // skips or taps got-it; this instance's flag; and the shared DataManager flag, which
            // stops other screens once one has shown it.
            if (!viewModel.userLocationSent && !socialPostCoachMarkShown && !DataManager.showSocialPostCoachMark) {
                // Builds one step per unbox in list order, each framed by a circle over the unbox
                // view, with its hyperlinks converted for the coach mark.
                val coachMarks = ArrayList<CoachMarkInfo>()
                for (unbox in unboxes) {
                    coachMarks.add(
                        CoachMarkInfo(
                            unbox.title,
                            unbox.description,
                            unbox.view,
                            OverlayShape2.CIRCLE,
                            HyperlinkMapper.convertHyperlinks(unbox.hyperlinkInfoList)
                        )
                    )
                }

                // With no unboxes, nothing is shown and no flag is set, so a later event can still
                // show the coach mark.
                if (coachMarks.isNotEmpty()) {
                    showCoachMark(CoachMark(coachMarks, theme = DataManager.currentTheme), 0)
                    DataManager.showSocialPostCoachMark = true
                    socialPostCoachMarkShown = true
                    // Once this is written, the outer check fails on later launches unless
                    // DataManager.showCoachMark is set.
                    sharedPrefCoachMarkMenu.edit()
                        .putBoolean("SOCIAL_POST_COACH_MARK", true).apply()
                }
            }
        }
    }

    /** Like the reader, a phone keeps portrait unless landscape is enabled for the reader. */
    private fun initViews() {
        enableLandscapeSupportForMobile()
    }

    /**
     * Runs from onCreate and again from onRestoreInstanceState, and each call passes new callback
     * objects. Most callbacks end the screen, so the tool view's requests come back to the caller
     * instead of being handled here.
     */
    private fun setupToolView() {
        val toolView = findViewById<ToolLayoutView>(R.id.toolView)

        toolView.setCallbacks(
            supportFragmentManager,
            object : ToolLayoutView.DataCallback {
                override fun getStudyGuideBook(): StudyGuideBook? {
                    // Returns null while study tools are off; otherwise the book is built from
                    // this activity.
                    return if (DataManager.isStudyToolsEnabled) {
                        CiteBookUtils.createStudyGuideBook(this@ComponentContainerActivity)
                    } else {
                        null
                    }
                }

                override fun isSearchAllowed(): Boolean {
                    // Search is offered only when the launch intent carried
                    // IS_LAUNCHED_FROM_CONTENT_SELECTOR set to true.
                    return launchedFromContentSelector
                }

                override fun getSearchIntent(): Intent {
                    // Returns this activity's own launch intent, not a new one.
                    return intent
                }
            },
            object : RecentNavigator {
                // Finishes without calling setResult here, so the caller gets whatever result was
                // set before, which by Android default is RESULT_CANCELED.
                override fun onRefresh() {
                    finish()
                    animateOut()
                }

                // The request code is ignored: the intent is not started but returned to the
                // caller as the result.
                override fun startActivityForResult(intent: Intent, requestCode: Int) {
                    finishWithResult(intent)
                }

                override fun openPage(searchQuery: String) {
                    // ComponentContainerActivity doesn't use this callback
                }
            },
            object : TocListener {
                override fun onRefresh() {
                    finish()
                    animateOut()
                }

                override fun launchIntent(intent: Intent, requestCode: Int) {
                    finishWithResult(intent)
                }

                override fun openPage() {
                    // ComponentContainerActivity doesn't use this callback
                }

                override fun toggleExpand() {
                    // ComponentContainerActivity doesn't use this callback
                }
            },
            object : IntentLauncher {
                override fun onRefresh() {
                    finish()
                    animateOut()
                }

                override fun launchIntent(intent: Intent, requestCode: Int) {
                    finishWithResult(intent)
                }
            },
            object : BookmarkCallbacks {
                override fun onRefresh() {
                    finish()
                    animateOut()
                }

                // Handles the intent in the same way as finishWithResult, written out inline.
                override fun startActivity(preferenceConfig: Intent) {
                    setResult(Activity.RESULT_OK, preferenceConfig)
                    finish()
                    animateOut()
                }

                override fun setSelectedId(selectedId: Int?) {
                    // Marks the theme as chosen by the user only for a non-null id that differs
                    // from DataManager.currentTheme; null or the same id changes nothing.
                    if (selectedId != null && DataManager.currentTheme != selectedId) {
                        viewModel.setThemeUserSelected(true)
                    }
                }

                override fun setPageNumber(pageNumber: Int) {
                    // ComponentContainerActivity doesn't use this callback
                }

                override fun setLoading(isLoading: Boolean) {
                    // ComponentContainerActivity doesn't use this callback
                }

                override fun setSelectedCount(selectedCount: Int) {
                    // ComponentContainerActivity doesn't use this callback
                }

                override fun setEditMode(editMode: Boolean) {
                    // ComponentContainerActivity doesn't use this callback
                }

                override fun setEmptyStateVisible(emptyStateVisible: Boolean) {
                    // ComponentContainerActivity doesn't use this callback
                }

                override fun setMenuVisible(menuVisible: Boolean) {
                    // ComponentContainerActivity doesn't use this callback
                }

                override fun setSelectAllEnabled(selectAllEnabled: Boolean) {
                    // ComponentContainerActivity doesn't use this callback
                }

                override fun setTheme(theme: Int) {
                    // ComponentContainerActivity doesn't use this callback
                }

                override fun setBookType(bookType: Int) {
                    // ComponentContainerActivity doesn't use this callback
                }
            },
            object : StudyNavigationView {

                override fun onRefresh() {
                    // The flag is true only if closeStudy ran earlier and saveHistory returned
                    // true; otherwise it finishes without setting a result.
                    if (deckUpdated) {
                        val intent = Intent()
                        intent.putExtra("IS_DECK_UPDATE", true)
                        setResult(Activity.RESULT_OK, intent)
                    }
                    finish()
                    animateOut()
                }

                override fun closeStudy() {
                    // Stores whether saving history changed the deck, for onRefresh and
                    // onBackPressed to report.
                    deckUpdated = viewModel.saveHistory()
                }

                // ComponentContainerActivity doesn't use expand mode
                override var expandMode: StudyExpandMode
                    get() = StudyExpandMode.COLLAPSE
                    set(mode) {}

                override fun applyExpandMode(mode: StudyExpandMode) {
                    // ComponentContainerActivity doesn't use expand mode
                }

                // As with the other listeners, the request code is dropped and the intent becomes
                // this screen's result.
                override fun startActivityForResult(intent: Intent, requestCode: Int) {
                    finishWithResult(intent)
                }
            },
            NoOpListener(),
            resourceCallback = object : ResourceCallback {
                override fun onClose() {
                    finish()
                    animateOut()
                }

                override fun onAudioTapped(intent: Intent) {
                    // ComponentContainerActivity doesn't handle audio taps
                }

                override fun onExpandStateChanged(expanded: Boolean) {
                    // ComponentContainerActivity doesn't handle expand state
                }

                override fun onInternalLinkTapped(intent: Intent) {
                    // ComponentContainerActivity doesn't handle internal link clicks via callback
                }

            }
        )
    }

    /**
     * Audio listener that ignores every call. It fills the audio slot of setCallbacks, since this
     * screen has no audio container (getAudioContainer returns null).
     */
    private class NoOpListener : AudioFragmentListener {
        override fun onRefresh() {
        }

        override fun seekToPage(pageNo: Int) {
        }

        override fun goToPage(pageNo: Int) {
        }

        override fun setPlaying(playing: Boolean) {
        }

        override fun onPlaybackComplete() {
        }

        override fun onPlayStarted() {
        }

        override fun onPlayFinished() {
        }

        override fun reportPlayback(title: String?, pageId: Long?, okey: Long?, contentEndpoint: String?) {
        }

        override fun onStop() {
        }

        override fun refreshReadAlong() {
        }

        override fun onTabletViewCollapsed(collapsed: Boolean) {
        }

        override fun onAudioPlayerClosed() {
        }

        override fun updateAudioProgress(audioUrn: String?, position: Long?, duration: Long?, title: String?) {
        }

        override fun onReady() {
        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onProgress(progress: Int) {
        }

        override fun onPlaybackCompleted() {
        }

        override fun onPlaybackError(t: Throwable) {
        }
    }

    private fun finishWithResult(intent: Intent) {
        // setResult must come before finish for the caller to receive this intent.
        setResult(Activity.RESULT_OK, intent)
        finish()
        animateOut()
    }

    companion object {
        /**
         * Fills the given intent in place and returns that same object. The book id, course id,
         * user id and index id are read from DataManager at call time, and the receiver must read
         * the exact, mixed-case keys used here.
         */
        fun buildSearchIntent(
            searchIntent: Intent,
            bookTitle: String,
            bookType: Int?,
            searchQuery: String,
            pageLabelList: ArrayList<String>
        ): Intent {
            searchIntent.putExtra("BOOK_ID", DataManager.productId)
            searchIntent.putExtra("BOOK_TITLE", bookTitle)
            searchIntent.putExtra("BOOK_TYPE", bookType)
            searchIntent.putExtra("Query", searchQuery)
            searchIntent.putExtra("context_id", DataManager.courseId)
            searchIntent.putExtra("user_id", DataManager.userId)
            searchIntent.putExtra("index_id", DataManager.indexId)
            searchIntent.putStringArrayListExtra("page_label_list", pageLabelList)
            return searchIntent
        }
    }

    /**
     * Set in onCreate from the launch extra; onConfigurationChanged and onPause read it, so it
     * must be set before either runs.
     */
    lateinit var toolOption: ToolLayoutView.ToolOption

    /**
     * Filled only for STUDY_GUIDE; for other tools it stays null when passed to showTool.
     */
    private var flashCardInfo: StudyFragment.FlashcardInfo? = null
    private var isInitFromSearch = false
    private var deckUpdated: Boolean = false
    /**
     * Set once back is pressed, so the onPause that follows skips saving the font history
     * preferences.
     */
    private var backPressed = false

    private lateinit var viewModel: ComponentContainerViewModel
    private lateinit var sharedPrefCoachMarkMenu: SharedPreferences

    private var launchedFromContentSelector = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only these request codes are passed on to the tool view; any other result stops
            // after super.
            2, 3, 5, 6 -> {
                val toolView = findViewById<ToolLayoutView>(R.id.toolView)
                toolView.forwardActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        // super finishes the activity, which hands on the result set so far, so it is set first.
        if (deckUpdated) {
            val intent = Intent()
            intent.putExtra("IS_DECK_UPDATE", true)
            this.setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
        // Called after super has finished the activity, so the slide-down exit replaces the
        // default transition.
        animateOut()
        // Set after super returns; onPause of the closing activity reads it and skips the
        // font-history save.
        backPressed = true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Only the font settings tool is shown again after a configuration change; other tools are
        // left as they are.
        super.onConfigurationChanged(newConfig)
        // Re-show the font settings tool after a configuration change
        if (toolOption == ToolLayoutView.ToolOption.FONT_SETTINGS) {
            val toolView = findViewById<ToolLayoutView>(R.id.toolView)
            // showSidePanel lets the font tool rebuild for the new configuration instead
            // of starting over.
            toolView.showTool(toolOption, null, showSidePanel = true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Per-app private preferences that hold the SOCIAL_POST_COACH_MARK flag across launches.
        sharedPrefCoachMarkMenu = getSharedPreferences("COACH_MARK_MENU", Context.MODE_PRIVATE)

        // Must be set before setupToolView, because the callbacks built there and showCoachMark
        // call this view model.
        viewModel = ViewModelProviders.of(this, RepositoryProvider.provideStateRepository(application))
            .get(ComponentContainerViewModel::class.java)
        initViews()
        launchedFromContentSelector = intent.getBooleanExtra("IS_LAUNCHED_FROM_CONTENT_SELECTOR", false)

        // The extra is required: when it is missing, the cast to a non-null type throws.
        toolOption = intent.getSerializableExtra("Tool_Option") as ToolLayoutView.ToolOption
        val socialInfo = intent.getParcelableExtra<SocialInfo>("SOCIAL_INFO")
        if (savedInstanceState != null) {
            // -1 means no position was saved. The scroll position is handed to the tool view
            // before showTool so that the restored tool can use it.
            val tocScrollPosition = savedInstanceState.getInt("TOC_LAST_VISIBLE_POSITION", -1)
            if (-1 != tocScrollPosition) {
                val toolView = findViewById<ToolLayoutView>(R.id.toolView)
                toolView.setTocScrollPosition(toolOption, tocScrollPosition)
                // The cached list is cleared only when a saved position was found.
                DataManager.lastLoadedExpandableItemList = null  // Drop cached list
            }
        }

        setupToolView()

        // The flashcard info and the search flag are read only for the study guide; for other
        // tools they stay null and false.
        if (toolOption == ToolLayoutView.ToolOption.STUDY_GUIDE) {
            flashCardInfo = intent.getParcelableExtra("flash_card_info")
            isInitFromSearch = intent.getBooleanExtra("isInitFromSearch", false)
        }

        // A fresh launch shows the tool with no state; after recreation the saved bundle is passed
        // so the tool can restore itself.
        if (savedInstanceState == null) {
            val toolView = findViewById<ToolLayoutView>(R.id.toolView)
            toolView.showTool(toolOption, null, flashcardInfo = flashCardInfo, socialInfo = socialInfo, showRegionette = isInitFromSearch)
        } else {
            val toolView = findViewById<ToolLayoutView>(R.id.toolView)
            toolView.showTool(toolOption, savedInstanceState, flashcardInfo = flashCardInfo, socialInfo = socialInfo, showRegionette = isInitFromSearch)
        }

        // Checked once here, so turning social on or off later has no effect on this instance.
        if (DataManager.isSocialEnabled) {
            observeSocialPostEvents()
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_component_container
    /**
     * An empty title, so no toolbar text is shown on this screen.
     */
    override fun getToolbarTitle(): String = ""
    override fun getAudioContainer(): FrameLayout? = null

    override fun onPause() {
        super.onPause()
        // Font settings write history preferences on pause unless the screen is being left by
        // back.
        if (!backPressed) {
            if (toolOption === ToolLayoutView.ToolOption.FONT_SETTINGS) {
                viewModel.updateHistoryPreferences()
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // super restores the view state first, then the callbacks are wired again for the tool
        // view.
        super.onRestoreInstanceState(savedInstanceState)
        setupToolView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val toolView = findViewById<ToolLayoutView>(R.id.toolView)
        // Stores the tool view's state in the bundle that onCreate and showTool later receive.
        toolView.saveToolState(outState)
    }

    private fun showCoachMark(coachMark: CoachMark, index: Int) {
        // Shows the steps starting at the given index, 0 for the social post coach mark.
        showInActivity {
            steps = coachMark
            initialStep = index
            onAction = { step, action ->
                when (action) {
                    // Skipping or tapping got-it sets userLocationSent, which then fails the inner
                    // check in showSocialPostCoachMark.
                    CoachMarkAction.COACH_MARK_SKIPPED, CoachMarkAction.COACH_MARK_GOT_IT -> viewModel.userLocationSent = true
                    else -> {}
                }
            }
            onEvent = { hyperlinkType ->
                when (hyperlinkType) {
                    DescriptionHyperlinkType.COMMUNITY_GUIDELINES -> {
                        // Opens the community guidelines URL from DataManager with the current
                        // product id and book type; the other text arguments are empty.
                        VegaReaderWebActivity.launch(
                            context,
                            "",
                            DataManager.productId,
                            "",
                            DataManager.communityGuidelinesUrl,
                            DataManager.bookType,
                            "",
                            LinkType.COMMUNITY_GUIDELINES_URL.name
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    private fun observeSocialPostEvents() {
        // Collection is tied to lifecycleScope and stops when the activity is destroyed; it starts
        // only when social is enabled.
        lifecycleScope.launch {
            MojoSdkProvider.mojoSdkEventFlow.collect { mojoSdkEvent ->
                when (mojoSdkEvent) {
                    is MojoSdkEvent.ShowUnboxing -> {
                        showSocialPostCoachMark(mojoSdkEvent.unboxes)
                    }

                    is MojoSdkEvent.NavigateToSource,
                    is MojoSdkEvent.Close -> {
                        // Both events finish without setting a result and without animateOut, so
                        // the default exit transition is used.
                        finish()
                    }

                    else -> {}
                }
            }
        }
    }

    private fun animateOut() {
        // The incoming screen stays in place while this one slides down off the bottom.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }
}
