/*
 * Serves as the abstract base for reader screens, wiring the subclass's layout and title into an
 * activity and managing an embedded audio player view plus glossary and content popups. Audio by
 * URL flows from playAudio through launchAudioPlayback to startAudioPlayBack on the UI thread.
 * That method releases ReaderManager's current player, builds a VegaAudioPlayerView, opens the
 * track, adds the view to the subclass container on phones and registers it with ReaderManager.
 * The audioPlayerView field is the shared state read by saving, releasing, page checks and back
 * handling. onCreate must run before anything that reads defaultMarginPx or
 * bottomNavigationBarHeight, since both are filled there.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.BookHistory
import com.dratetia.ada.glossary.model.GlossaryItem
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryType
import glossary.card.GlossaryPopup
import analytics2.InteractionType
import data.maintenance.ReaderManager
import toc.VegaAudioPlayerView
import app.annotation2.CiteBookUtils
import app.annotation2.ContentLauncher

abstract class BaseReaderActivity : AppCompatActivity() {

    /**
     * Read once in onCreate and set as the action bar title.
     */
    protected abstract fun getToolbarTitle(): String
    /**
     * @return the layout resource to use as the content view
     */
    @LayoutRes
    protected abstract fun getLayoutResId(): Int
    /**
     * @return the container view where the audio player view should be placed
     */
    protected abstract fun getAudioContainer(): FrameLayout?
    var bookHistory = BookHistory()
        private set


    /**
     * Set by show() and startAudioPlayBack, and cleared by releaseAudioPlayer and the index-based
     * playAudio; null means no local player view is tracked here.
     */
    var audioPlayerView: VegaAudioPlayerView? = null
        private set
    var currentPageId: String? = null
    var slidingPanelState = -1
    var seekTimeMs: Long = -1
    var chapterIndex = -1
    /**
     * false for a short time after the local audio player is shown.
     */
    var isAudioReady = true
    /**
     * contentPopup and glossaryPopup are kept apart so onPause can pause only the content popup
     * while onDestroy dismisses both.
     */
    private var contentPopup: GlossaryPopup? = null
    private var glossaryPopup: GlossaryPopup? = null
    /**
     * Written to the saved state under SHOW_GLOSSARY_POPUP; reset to false by the popup's dismiss
     * listener.
     */
    private var glossaryPopupShown = false
    /**
     * Holds the item of the open content popup until a touch outside dismisses it.
     */
    private var pendingPopupContent: GlossaryItem? = null
    var pageTitle: String? = null

    /**
     * audioUrl and audioBookTitle are set only by the URL-based playAudio; until then
     * trackAudioAction sends nothing.
     */
    private var audioUrl: String? = null
    private var audioBookTitle: String? = null

    /**
     * Filled in onCreate with 90dp in pixels.
     */
    private var defaultMarginPx = 0
    var bottomNavigationBarHeight = 0
        private set
    private var playbackEnabled = true
    private var shortAnimTimeResId = android.R.integer.config_shortAnimTime


    private var audioPlayerMinimizedHeightResId = R.dimen.audio_player_minimized_height

    /**
     * Cleared by dismissAudioPlayer whether or not a player was actually stopped.
     */
    var isAudioActive = false


    /**
     * Starts from position 0 with -1 for the panel and playing states. If called on the UI thread,
     * runOnUiThread runs the block at once, so exceptions from startAudioPlayBack reach the catch
     * and the player is dismissed.
     */
    fun launchAudioPlayback(source: String, pageTitle: String, pageID: String, sectionToc: Map<String, String>?) {
        try {
            runOnUiThread { startAudioPlayBack(pageTitle, source, 0, -1, -1, pageID, sectionToc) }
        } catch (e: Exception) {
            dismissAudioPlayer()
            e.printStackTrace()
        }

        // Runs even if starting failed; it logs only when audioUrl is non-empty.
        trackAudioAction(InteractionType.OPEN.label)
    }

    /**
     * Marks audio not ready for 3000 ms. The Handler posts to the looper of the calling thread, so
     * that thread needs one.
     */
    fun hideAudioUntilReady() {
        isAudioReady = false
        Handler().postDelayed({ isAudioReady = true }, 3000)
    }


    /**
     * Player keys are written only while the local player is playing or paused, but the glossary
     * flag is always written, so a restored bundle can lack the audio keys.
     */
    fun saveAudioState(outState: Bundle?) {
        val audioPlayerView = audioPlayerView
        if (audioPlayerView != null) {
            if (audioPlayerView.localAudioPlayerState == VegaAudioPlayerView.PLAYING_STATE || audioPlayerView.localAudioPlayerState == VegaAudioPlayerView.PAUSED_STATE) {
                //save local audio state
                outState?.putInt("IS_PLAYING", audioPlayerView.localAudioPlayerState)
                outState?.putString("CHAPTER_NAME", audioPlayerView.localPlayBackTitle)
                outState?.putString("AUDIO_URL_PATH", audioPlayerView.localPlayBackURL)
                outState?.putLong("SEEK_TIME", audioPlayerView.localPlayBackPosition)
                outState?.putInt("SLIDING_PANEL_STATE", audioPlayerView.localPlayBackState)
            }
        }

        //save glossary popup state
        outState?.putBoolean("SHOW_GLOSSARY_POPUP", glossaryPopupShown)
    }


    /**
     * Clears the container and asks ReaderManager to build a player for its audio view items. The
     * returned view is added to the container but not stored in audioPlayerView, so releasing,
     * saving and back handling treat it as absent.
     */
    fun playAudio(mPageIndex: Int = -1, trackSelectionHandler: VegaAudioPlayerView.TrackSelectionHandler? = null) {
        trackAudioAction(InteractionType.OPEN.label)
        audioPlayerView = null
        val audioContainer = getAudioContainer()
        audioContainer?.removeAllViews()
        val readerManager = ReaderManager.getOrCreateInstance()
        val tempAudioPlayer = readerManager.showAudioPlayer(this, mPageIndex, readerManager.getAudioViewItems(), trackSelectionHandler)

        if (tempAudioPlayer != null) {
            val audioContainer1 = getAudioContainer()
            audioContainer1?.addView(tempAudioPlayer)
        }
    }

    /**
     * audioUrl and audioBookTitle are stored before launching so the tracking call inside
     * launchAudioPlayback can see them. If checkMediaAvailable returns false, nothing is tracked
     * or played.
     */
    fun playAudio(url: String, bookId: String, bookTitle: String, pageID: String, sectionToc: Map<String, String>? = null) {
        if (ContentLauncher.checkMediaAvailable(this, url)) {
            ReaderManager.trackEvent(ReaderManager.EventName.MEDIA_EVENT, AnalyticsEvents.buildParams(book_id = bookId, book_title = bookTitle, url = url, type = "Audio"))
            audioUrl = url
            audioBookTitle = bookTitle
            launchAudioPlayback(url, bookTitle, pageID, sectionToc)
        }
    }

    /**
     * Needs a non-empty chapter name, a non-empty URL and a position other than -1. For example,
     * ("Ch 1", "", 500, ...) does nothing. The section TOC is not restored and is passed as null.
     */
    fun restoreAudioPlayback(currentChapterName: String, savedAudioUrlPath: String, currentPosition: Long, slidingPanelState: Int, currentIsPlaying: Int, currentPageID: String) {
        //if chapter is not empty then start the playback
        if (currentChapterName.isNotEmpty() && savedAudioUrlPath.isNotEmpty() && currentPosition != -1L) {
            startAudioPlayBack(currentChapterName, savedAudioUrlPath, currentPosition, slidingPanelState, currentIsPlaying, currentPageID, null)
        }
    }

    /**
     * Reattaches ReaderManager's existing local playback to a new view, if there is one. On
     * tablets the view is not added to the container but is still registered with ReaderManager.
     */
    fun show(pageID: String) {
        hideAudioUntilReady()
        this.runOnUiThread {
            val readerManager = ReaderManager.getOrCreateInstance()
            val isRemotePlayBack = readerManager.isRemotePlayback
            val localAudioPlayer = readerManager.getLocalPlayBack()
            if (localAudioPlayer != null) {
                audioPlayerView = VegaAudioPlayerView(this).apply { updateEmbeddedAudio(true) }
                audioPlayerView?.attachLocalPlayback(localAudioPlayer, isRemotePlayBack, pageID)
                if (!resources.getBoolean(R.bool.is_tablet)) {
                    val audioContainer = getAudioContainer()
                    audioContainer?.addView(audioPlayerView)
                }
                val readerManager1 = ReaderManager.getOrCreateInstance()
                readerManager1.setAudioPlayerView(audioPlayerView!!)
            }
        }
    }

    /**
     * A null item shows nothing. Each call builds a new popup that replaces the stored reference,
     * so onDestroy can reach only the latest one.
     */
    fun showGlossaryItemPopup(item: GlossaryItem?) {
        if (item != null) {
            val glossaryPopup = GlossaryPopup(this, true)
            this.glossaryPopup = glossaryPopup
            glossaryPopup.setThemeMode(DataManager.currentTheme)
            glossaryPopup.show(this, item, null, null, Gravity.CENTER, true)
            glossaryPopup.popupWindow?.let { dimPopupBackground(it) }
            glossaryPopupShown = true
            glossaryPopup.popupWindow?.setOnDismissListener { glossaryPopupShown = false }
        }
    }

    /**
     * Both title and body must be non-empty. The item gets a random id string, its header is
     * popupId, and isAudioActive is true only when popupId is non-empty.
     */
    fun showContentPopup(title: String?, body: String?, popupId: String?) {
        if (title.isNullOrEmpty() || body.isNullOrEmpty()) return
        val content = GlossaryItem(
                GlossaryContent(title, null, null),
                GlossaryContent(body, null, null),
                Math.random().toString(),
                popupId,
                header = popupId,
                isAudioActive = !popupId.isNullOrEmpty(),
                type = GlossaryType.JSON
        )
        showPopupContent(content)
    }

    /**
     * The touch interceptor is installed after show, so it applies to the window already created.
     */
    fun showPopupContent(content: GlossaryItem?) {
        if (content != null) {
            contentPopup = GlossaryPopup(this, true)
            contentPopup?.show(this, content, null, null, Gravity.CENTER, true)
            contentPopup?.popupWindow?.let { dimPopupBackground(it) }
            pendingPopupContent = content
            // A touch outside the popup dismisses it and clears pendingPopupContent. Touches inside
            // are passed on to the popup's own views.
            contentPopup?.popupWindow?.setTouchInterceptor(View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE || (event.action == MotionEvent.ACTION_DOWN &&
                                (event.x < 0 || event.y < 0 || event.x >= v.width || event.y >= v.height))) {
                    // Consumes the outside touch so it does not reach the views under the popup.
                    contentPopup?.popupWindow?.dismiss()
                    pendingPopupContent = null
                    true
                } else {
                    false
                }
            })
        }
    }

    /**
     * The content's root view is the popup window's own view. Once the popup is shown, it carries
     * WindowManager.LayoutParams, so setting FLAG_DIM_BEHIND with a dim amount of 0.3 and updating
     * the layout darkens the screen behind it.
     */
    private fun dimPopupBackground(popupWindow: PopupWindow) {
        var container = popupWindow.contentView.rootView
        val context = popupWindow.contentView.context
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val p = container.layoutParams as WindowManager.LayoutParams
        p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        p.dimAmount = 0.3f
        wm.updateViewLayout(container, p)
    }

    /**
     * This does not remove views from the audio container; onBackPressed does that separately.
     */
    fun dismissAudioPlayer() {
        releaseAudioPlayer()
        isAudioActive = false
    }

    /**
     * Phones stay in portrait unless DataManager.enableReaderLandscapeSupport is set; tablets
     * always follow the user's orientation.
     */
    fun enableLandscapeSupportForMobile(hasGlossaryText: Int? = null) {
        if (!resources.getBoolean(R.bool.is_tablet)) {
            if (!DataManager.enableReaderLandscapeSupport)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }

    /**
     * Returns true only when the tracked player belongs to another page and was playing or paused,
     * and so was stopped and cleared.
     */
    fun closeAudioIfNotPage(currentPageID: String): Boolean {
        val audioPlayerView = audioPlayerView
        if (audioPlayerView != null && audioPlayerView.contentPageId != currentPageID) {
            return releaseAudioPlayer()
        }
        return false
    }

    /**
     * An idle player is neither stopped nor cleared, and then the method returns false.
     */
    private fun releaseAudioPlayer(): Boolean {
        val audioPlayerView = audioPlayerView
        if (audioPlayerView != null) {
            if (audioPlayerView.localAudioPlayerState == VegaAudioPlayerView.PLAYING_STATE || audioPlayerView.localAudioPlayerState == VegaAudioPlayerView.PAUSED_STATE) {
                this.audioPlayerView?.stopLocalPlayer()
                this.audioPlayerView = null
                return true
            }
        }
        return false
    }

    /**
     * When the remote player sheet is expanded, the first back press only collapses it. Otherwise
     * the player is released, its container cleared and the activity goes back. With no tracked
     * view, ReaderManager decides, and true means this activity should go back.
     */
    override fun onBackPressed() {
        if (audioPlayerView != null) {
            val awp = audioPlayerView!!
            if (awp.remoteAudioPlayerSheetState == BottomSheetBehavior.STATE_EXPANDED) {
                awp.remoteAudioPlayerSheetState = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                dismissAudioPlayer()
                val audioContainer = getAudioContainer()
                audioContainer?.removeAllViews()
                super.onBackPressed()
            }
        } else {
            if (ReaderManager.getOrCreateInstance().onBackPressed()) {
                val audioContainer = getAudioContainer()
                audioContainer?.removeAllViews()
                super.onBackPressed()
            }
        }
    }

    /**
     * The content view must be set before the toolbar lookup, and the resources-based sizes are
     * computed after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        setSupportActionBar(findViewById<Toolbar>(R.id.vega_reader_toolbar))
        defaultMarginPx = calculateDefaultMarginPx()
        bottomNavigationBarHeight = resources.getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_home)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = getToolbarTitle()
        }
        // Applied to the decor view so the whole window shares the layout direction chosen by
        // CiteBookUtils.
        CiteBookUtils.applyLayoutDirection(window.decorView)
    }

    override fun onPause() {
        contentPopup?.pausePlayback()
        super.onPause()
    }

    /**
     * Both popups are dismissed before the activity's window goes away, so their windows are not
     * left attached.
     */
    override fun onDestroy() {
        contentPopup?.popupWindow?.dismiss()
        glossaryPopup?.popupWindow?.dismiss()
        super.onDestroy()
    }


    /**
     * ReaderManager's player is released first, so any earlier player stops before the new view
     * opens the track.
     */
    private fun startAudioPlayBack(title: String, url: String, seekTimeMs: Long, slidingPanelState: Int, currentPlayingState: Int, pageId: String, sectionToc: Map<String, String>?) {
        val instance = ReaderManager.getOrCreateInstance()
        instance.releaseAudioPlayer()
        val audioContainer = getAudioContainer()
        audioContainer?.removeAllViews()
        audioPlayerView = VegaAudioPlayerView(this).apply { updateEmbeddedAudio(true) }
        audioPlayerView?.openTrack(title, url, seekTimeMs, slidingPanelState, currentPlayingState, pageId, sectionToc)

        // openTrack starts playback, so a saved paused state is put back by pausing right after.
        if (currentPlayingState == VegaAudioPlayerView.PAUSED_STATE)
            audioPlayerView?.pauseLocalPlayback()

        if (!resources.getBoolean(R.bool.is_tablet)) {
            val audioContainer1 = getAudioContainer()
            audioContainer1?.addView(audioPlayerView)
        }
        val readerManager = ReaderManager.getOrCreateInstance()
        readerManager.setAudioPlayerView(audioPlayerView!!)
        AnalyticsEvents.trackAudioBookEvent(AnalyticsEvents.AudioEventAction.PLAY, null, null, null, true, true, null, null)
    }


    /**
     * For example, at a display density of 2.0, 90dp gives 180 px; toInt truncates any fraction.
     */
    private fun calculateDefaultMarginPx(): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, resources.displayMetrics).toInt()

    private fun trackAudioAction(label: String) {
        if (!TextUtils.isEmpty(audioUrl)) {
            AnalyticsTracker.trackContentAction(label, AnalyticsTracker.InteractiveActionType.ActionOnContentAudio, audioUrl!!, audioBookTitle ?: "")
        }
    }


    /**
     * Types 13 and 14 read the item from a local glossary file. Type 12 looks it up by URN and
     * falls back to a footnote item. Any other type, including null, yields null, and the caller
     * then shows nothing.
     */
    private fun findGlossaryItem(glossaryType: Int?, glossaryJsonUrl: String, glossaryId: String): GlossaryItem? {
        val util = CiteBookUtils
        return when (glossaryType) {
            13, 14 -> {
                util.readGlossaryItemFromFile(
                        util.getGlossaryFilePath(glossaryJsonUrl, applicationContext),
                        glossaryId
                )
            }

            12 -> {
                util.getGlossaryItemForUrn(
                        util.getGlossaryJsonPath(glossaryJsonUrl),
                        glossaryId
                ) ?: util.getFootnoteItem(glossaryId)
            }

            else -> null
        }
    }

    /**
     * The bookId is passed as the glossaryJsonUrl argument, from which the file or JSON path is
     * derived.
     */
    fun showGlossaryForTerm(glossaryType: Int?, bookId: String, termKey: String) {
        showGlossaryItemPopup(findGlossaryItem(glossaryType, bookId, termKey))
    }

    companion object

}
