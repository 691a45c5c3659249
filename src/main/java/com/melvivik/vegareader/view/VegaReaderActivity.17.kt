package com.melvivik.vegareader.view

import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import app.history.HistoryStore
import app.reader2.ReaderViewModel
import toc.AudioFragmentListener
import toc.FlagPositionData
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView

class VegaReaderActivity : BaseReaderActivity(),
    ReaderCallbacks, AudioFragmentListener, VegaAudioPlayerView.TrackSelectionHandler {

    private lateinit var vegaReaderViewModel: ReaderViewModel

    private var expandCollapseMode = false

    private var featureBarController: HistoryStore? = null

    private var mediaOverlayView: View? = null

    private var requestCodes: MutableList<Int> = ArrayList()

    interface ActionCallback {
        fun onAction()
    }

    companion object {
        fun getTag(): String = VegaReaderActivity::class.java.simpleName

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
                    if (activity.isTablet) {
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
                    if (activity.isTablet) {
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
                if (activity.isTablet) {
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
            val entry = activity.featureBarController?.copyEntries()?.get(flagPositionData.pageNumber)
            // Falls back to the page label when the entry has no label of its own.
            var entryLabel: CharSequence? = entry?.label
            if (entryLabel.isNullOrEmpty()) {
                entryLabel = activity.getPageLabel(flagPositionData.pageNumber)
            }

            // An expanded entry shows the bookmark container instead of the chapter text. The
            // background set here replaces the one chosen above.
            if (entry?.isExpanded == true) {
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
                            if (!activity.isTablet) {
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
                            if (!activity.isTablet) {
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
        when (vegaReaderViewModel.currentTheme) {
            1 -> {
                findViewById<LinearLayout>(R.id.linearMediaOverlay)?.setBackgroundResource(0)
                findViewById<LinearLayout>(R.id.linearMediaOverlay)?.setPadding(0, 0, 0, 0)
                // Tablets skip tinting mediaOverlayView and change only the container.
                if (!isTablet) {
                    mediaOverlayView?.background?.setTint(
                            ContextCompat.getColor(this, R.color.color_default_theme)
                    )
                }
            }
            2 -> {
                findViewById<LinearLayout>(R.id.linearMediaOverlay)?.setBackgroundResource(0)
                findViewById<LinearLayout>(R.id.linearMediaOverlay)?.setPadding(0, 0, 0, 0)
                if (!isTablet) {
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
                if (!isTablet) {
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
        if (isTablet) {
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
}
