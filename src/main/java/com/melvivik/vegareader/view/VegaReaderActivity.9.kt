package com.melvivik.vegareader.view

import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import callbacks.AssessmentItemsListener
import toc.AudioFragmentListener
import toc.VegaAudioPlayerView
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.FooterConfig
import com.melvivik.vegareader.model.PrintPageChildren
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import kotlin.jvm.internal.Ref
import data.maintenance.ReaderManager
import app.reader2.ReaderViewModel

class VegaReaderActivity : BaseReaderActivity(), AssessmentItemsListener, AudioFragmentListener, VegaAudioPlayerView.TrackSelectionHandler {

    private lateinit var vegaReaderViewModel: ReaderViewModel

    private var lastPageIndex = -1

    private var anchorIndex = -1

    /**
     * Applies a footer config to the page arrows, footer titles and audio state. A null config
     * skips all of that, but the navigation state is still refreshed at the end.
     */
    private fun updateFooter(activity: VegaReaderActivity, config: FooterConfig?) {
            if (config != null) {
                val iconVisibility = activity.vegaReaderViewModel.iconVisibility

                // With nav lock on (and not in continuous scroll), only the view model flags
                // change and the arrow buttons are not shown or hidden here.
                if (iconVisibility?.isNavLockEnabled == true && !DataManager.isContinueScrollPage()) {
                    activity.vegaReaderViewModel.iconVisibility?.enableLeftNav = config.showPrevious
                    activity.vegaReaderViewModel.iconVisibility?.enableRightNav = config.showNext
                } else {
                    // Continuous scroll always hides both arrow buttons, whatever the config says.
                    if (config.showPrevious && !DataManager.isContinueScrollPage()) {
                        activity.findViewById<ImageView>(R.id.readerViewPreviousPageButton)?.let {
                            activity.showView(it)
                        }
                    } else {
                        activity.findViewById<ImageView>(R.id.readerViewPreviousPageButton)?.let {
                            activity.goneView(it)
                        }
                    }
                    if (config.showNext && !DataManager.isContinueScrollPage()) {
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
                    if (DataManager.getBookType() == 11) {
                        activity.findViewById<TextView>(R.id.previousPageTitle).text = activity.getString(
                            R.string.label_footer_previous)
                    } else {
                        activity.findViewById<TextView>(R.id.previousPageTitle).text =
                            config.previousPageTitle
                    }
                } else if (DataManager.getBookType() == 11 && config.showPrevious) {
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
                } else if (DataManager.getBookType() == 11 && config.showPrevious) {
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
                    if (!activity.resources.getBoolean(R.bool.is_tablet) && DataManager.getBookType() == 11) {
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
                            ReaderManager.progressReporter.getRemoteAudioPlayerState() != -1
                        activity.closeAudioIfNotPage(activity.vegaReaderViewModel.bookController.currentPageID)
                        // The audio tool panel is closed only when it is showing and nothing is
                        // playing.
                        if (activity.isTabletLayout() && !isAudioPlaying) {
                            val toolLayoutViewContainer = activity.findViewById<RelativeLayout>(R.id.toolLayoutViewContainer)
                            if (toolLayoutViewContainer != null && toolLayoutViewContainer.visibility == View.VISIBLE) {
                                if (activity.findViewById<ToolLayoutView>(R.id.toolLayoutView)?.getToolOption() == ToolLayoutView.ToolMode.AUDIO) {
                                    activity.hideToolLayout()
                                }
                            }
                        }
                        if (activity.isTabletLayout() && !isAudioPlaying) {
                            if (activity.findViewById<ToolLayoutView>(R.id.toolLayoutView)?.getToolOption() == ToolLayoutView.ToolMode.AUDIO) {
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
        val color = getThemeColor(DataManager.getCurrentTheme())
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

    interface Callback2 {
        fun onFinished()
    }


    companion object {
        val TAG: String = VegaReaderActivity::class.java.simpleName
    }
}
