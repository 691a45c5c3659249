package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import app.annotation2.AnalyticsEvents
import app.annotation2.CiteBookUtils
import app.annotation2.ContentLauncher
import coachmark.CoachMark
import app.coachmark.CoachMarkInfo
import coachmark.OverlayShape
import app.glossary3.LastLocationSync
import app.reader2.ReaderViewModel
import app.scrubber.ScrubberView
import app.text2.HotspotType
import data.maintenance.ReaderManager
import tooltip.ResourceTooltip
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler {

    private lateinit var sharedPrefCoachMarkMenu: SharedPreferences
    private var coachMarkShown = false

    private var isInitialized: Boolean = false

    private var bookmarkView: View? = null

    private var resourceTooltip: ResourceTooltip? = null

    private val handler = Handler()

    private var annotationsProvider: ReaderViewModel.BookmarkData? = null

    private lateinit var vegaReaderViewModel: ReaderViewModel

    private var selectedPageIndex = -1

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
                findViewById<RelativeLayout>(R.id.footer_goto_control)?.showView()
                bookmarkView as ImageView
            }
            isHighlightEnabled() -> {
                findViewById<ImageView>(R.id.vrImgBookmark)?.showView()
                findViewById<FloatingActionButton>(R.id.vrFabBookmark)?.hide()
                findViewById<TextView>(R.id.gotoTextView)?.goneView()
                bookmarkView as ImageView
            }
            else -> {
                findViewById<FloatingActionButton>(R.id.vrFabBookmark)?.show()
                findViewById<RelativeLayout>(R.id.footer_goto_control)?.goneView()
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
                    shape = OverlayShape.CIRCLE
                )
            )
            val coachMark = CoachMark(coachMarkInfoList = coachMarkInfo, theme = DataManager.currentTheme)
            showCoachMark(coachMark)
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
            direction = isDirection,
            theme = DataManager.currentTheme,
            option = findViewById<ToolLayoutView?>(R.id.toolLayoutView)?.toolOption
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
            if (!it.isSidebarOpen2) return@let
            if (!it.isDoublePageSpread) return@let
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
            ReaderManager.EventName2.BOOK_EXIT_EVENT,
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

    interface Callback2 {
        fun onFinished()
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

    companion object {
        val TAG = VegaReaderActivity::class.java.simpleName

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

            // The theme is applied after the book is opened.
            activity.openBook2(book)
            activity.applyCurrentTheme()
        }

        private fun handleHotspotClick(activity: VegaReaderActivity, hotspotElement: HotspotElement?) {
            if (hotspotElement == null) return

            // A hotspot without a link value is ignored, whatever its type.
            val url = hotspotElement.getHotspotLinkValue() ?: return
            val type = hotspotElement.getHotspotType()

            if (type == HotspotType.IMAGE_HOTSPOT.value) {
                ContentLauncher.openImage(activity, url, hotspotElement.getPageTitle(), hotspotElement.requestHeader)
            } else if (type == HotspotType.GLOSSARY_TERM_HOTSPOT.value) {
                // Book type 11 shows the glossary key and value in a popup; other types look the
                // term up by its link.
                if (DataManager.bookType == 11){
                    activity.showContentPopup(title = hotspotElement.getGlossaryKey(), description = hotspotElement.getGlossaryValue(), audioURL = hotspotElement.audioURL)
                }else{
                    hotspotElement.getHotspotLinkValue()?.let { glossaryLink ->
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
    }

}
