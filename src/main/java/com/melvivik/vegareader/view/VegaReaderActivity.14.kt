package com.melvivik.vegareader.view

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import app.annotation2.AudioPlayer
import toc.AudioFragmentListener
import toc.AudioPlayerView
import toc.ReaderCallbacks
import app.reader2.ReaderViewModel

class VegaReaderActivity : BaseReaderActivity(),
        ReaderCallbacks,
        AudioFragmentListener,
        AudioPlayerView.TrackSelectionHandler {

    companion object {
        val TAG: String = VegaReaderActivity::class.java.getSimpleName()
        const val GOTO_PAGE_REQUEST_CODE = 104
    }

    interface Callback2 {
        fun onFinished()
    }

    private var deferredAction: Runnable? = null

    private var historyFlagShown = false

    private var lastPageNumber: Int = -1

    private val handler: Handler = Handler()

    private var anchorIndex = -1

    lateinit private var vegaReaderViewModel: ReaderViewModel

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
        var isUserMovedWhilePlay = vegaReaderViewModel.getReadingPosition()
        // When the reading position equals the page width, playback and highlighting stop.
        // Otherwise the page count resets and clip playback continues.
        if (isUserMovedWhilePlay == vegaReaderViewModel.getPageWidth()) {
            vegaReaderViewModel.setHighlightIndex(vegaReaderViewModel.getPageHeight())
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
        if (vegaReaderViewModel.getPrintPageChildren() != null) {
            isGotoPrintPage = true
        }
        val currentPage = findViewById<TextView>(R.id.nextPageTitle).text.toString().trim()
        val labels = getPageLabels()
        val theme = DataManager.getCurrentTheme()
        val intent = GotoPageActivity.newIntent(this@VegaReaderActivity, currentPage, labels, theme, isGotoPrintPage)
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
}
