package com.melvivik.vegareader.view

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.database.ContentObserver
import android.content.SharedPreferences
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.transition.Slide
import androidx.transition.TransitionManager
import app.annotation2.AudioPlayer
import app.annotation2.CiteBookUtils
import app.config.SyncConfigurator
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import app.reader2.ReaderViewModel
import analytics3.AnalyticsEvents
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.belvivio.model.StudyGuideBook
import com.melvivik.vegareader.belvivio.view.StudyFragment
import data.maintenance.ReaderManager
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler {

    private lateinit var vegaReaderViewModel: ReaderViewModel

    private lateinit var sharedPrefCoachMarkMenu: SharedPreferences

    private var savedScrollPosition: Int = -1
    private var anchorIndex: Int = -1

    private var studyGuideBook: StudyGuideBook? = null

    private var isBookLoaded = false
    private var isActivityPaused = false
    private var pendingState = 0

    private var coachMarkPending = false
    private var coachMarkShow = false
    private var coachMarkShown = false

    // region : Interface

    interface Callback2 {

        fun onFinished()

    }

    // endregion

    private fun stopAudioPlayback() {
        AudioPlayer.getInstance(applicationContext).stop()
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

        ReaderManager.getOrCreateInstance().syleVikEnabled = true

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
            findViewById<FeatureBar>(R.id.featureBar)?.setSelectedTool()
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




    private var settingsObserver: ContentObserver? = null

    /**
     * This can be called repeatedly: a null observer is skipped and the field is always cleared. A
     * non-null observer must be a SettingsContentObserver or the cast throws.
     */
    private fun unregisterSettingsObserver() {
        //clear the content observer
        if (settingsObserver != null) {
            contentResolver.unregisterContentObserver(
                settingsObserver as VegaAudioPlayerView.SettingsContentObserver)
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

    private fun onSyleVikSelected(selectionModel: SyleVikSelectionModel?) {

        // A null selection does nothing.
        if (selectionModel == null) { return }

        val isMediaOverlay = ReaderManager.getOrCreateInstance().audioPlayerView != null &&
                ReaderManager.getOrCreateInstance().remoteAudioPlayerState != -1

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
                else if (findViewById<ToolLayoutView>(R.id.toolLayoutView)?.toolOption ==
                    ToolLayoutView.ToolOption.AUDIO) {

                    ReaderManager.getOrCreateInstance().setAudioPagePosition(selectionModel.pageId,
                            selectionModel.audioOffset)
                    return

                }

            }

            else -> {

                ReaderManager.getOrCreateInstance().readerReady = true
                ReaderManager.getOrCreateInstance().hotspotsEnabled = true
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
        DataManager.sideBarCollapsed = false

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
            findViewById<FeatureBar>(R.id.featureBar).setSelectedTool(
                tool = findViewById<ToolLayoutView>(R.id.toolLayoutView)?.toolOption)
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
            vegaReaderViewModel.applyFontSize(config.lineSpacing)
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
        if (DataManager.isDoublePage != config.doublePage) {
            // Remember the right-hand page of the current spread before the layout changes
            val priorRightSpine: Int = if (DataManager.isDoublePage
                    && DataManager.bookType == 11) {
                val indices = vegaReaderViewModel.bookController.getCurrentPageIndices()
                if (indices != null && indices.size == 2) indices[1] else -1
            } else {
                -1
            }

            vegaReaderViewModel.bookController.changePageLayout(config.doublePage)
            DataManager.isDoublePage = config.doublePage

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
        DataManager.sideBarCollapsed = true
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
            setOnClickListener { onPreviousPageClick(it) }
        }
        findViewById<LinearLayout>(R.id.layoutNext).apply {
            setOnClickListener { onNextPageClick(it) }
        }
    }

    internal fun openToolLayout(
        toolOption: ToolLayoutView.ToolOption?,
        searchInput: Bundle?,
        flashcardInfo: StudyFragment.FlashcardInfo?,
        summaryId: String?,
        swapFragment: Boolean
    ) {
        ReaderManager.getOrCreateInstance().syleVikEnabled = true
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
                SyncConfigurator.SyncHelper.requestOneTimeSync(applicationContext)
                null
            }

            else -> null
        }

        when {

            findViewById<ToolLayoutView>(R.id.toolLayoutView)?.isFullScreenModeEnabled == true -> {
                updateToolVisibility(true)

            }

        }
        findViewById<ConstraintLayout>(R.id.rootToolView)?.also {
            it.setBackgroundColor(ContextCompat.getColor(context,
                CiteBookUtils.getThemeColorRes(DataManager.currentTheme)))
        }
            findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)?.visibility = View.VISIBLE
            findViewById<ToolLayoutView>(R.id.toolLayoutView)?.openTool(
                toolOption,
                searchInput,
                false,
                ReaderManager.getOrCreateInstance().localAudioPlayerState != -1,
                flashcardInfo,
                socialInfo,
                swapFragment = swapFragment,
            )


        if (findViewById<ToolLayoutView>(R.id.toolLayoutView)?.toolOption == toolOption &&
            toolOption == ToolLayoutView.ToolOption.SEARCH && !syncLayoutMode()) {
            findViewById<ToolLayoutView>(R.id.toolLayoutView)?.sendSelectedText(vegaReaderViewModel.contentId)
        }

        findViewById<ToolLayoutView>(R.id.toolLayoutView)?.refreshToc()

        // The first flag is true only for the audio tool while the TOC is visible.
        updateLayout(toolOption == ToolLayoutView.ToolOption.AUDIO && vegaReaderViewModel.isTocVisible, true)
        goToPage(-1)

        ReaderManager.getOrCreateInstance().setReaderCallbacks(this)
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

    // region : Companion Object

    companion object {

        val TAG: String = VegaReaderActivity::class.java.simpleName

    }

    // endregion
}
