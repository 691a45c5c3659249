/*
 * Hosts a page scrubber. setup inflates a vertical or horizontal layout into this view, binds the
 * slider and three ImageView markers (thumb, bookmark, history), and feeds history entries to the
 * slider. The slider's listener forwards seek and page events to scrubberListener. It also reports
 * marker labels with pixel positions, which this view records in markerLabelsByPosition and uses
 * to place the matching ImageView over the slider. When scrubbing state changes, the recorded
 * markers become a coach-mark sequence in position order, shown as a dialog; skipping opens a
 * themed tips dialog that can resume the sequence. A shared-preferences flag and several booleans
 * decide whether coach marks may appear again, and setup must run before the other public methods.
 */
package app.scrubber

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import app.coachmark.ArrowOrientation
import app.coachmark.CoachMark
import app.coachmark.CoachMarkAction
import app.coachmark.CoachMarkInfo
import app.coachmark.OverlayShape2 as OverlayShape
import coachmark.ui.CoachMark as CoachMarkDialog
import app.history.HistoryEntry
import app.history.HistoryStore

import com.melvivik.vegareader.scrubber.R

import scrubber.ScrubberCallback
import scrubber.ScrubberSeekListener
import scrubber.ScrubberView as ScrubberSlider

/**
 * Scrubber with a page slider and thumb, bookmark and history markers, which also shows coach marks for them.
 */
class ScrubberView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set by bindViews from the inflated layout. It stays null until setup runs, so any call made
     * through it before then does nothing.
     */
    var rootLayout: ConstraintLayout? = null
    /**
     * The inner slider that draws pages, history and markers. It is null before setup, and every
     * forwarding method below then does nothing.
     */
    var slider: ScrubberSlider? = null

    /**
     * Picks the inflated layout and the thumb and overlap drawables. It also decides whether
     * markers are offset along the top margin (VERTICAL) or the left margin (HORIZONTAL).
     */
    enum class Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Holds the inflated result. Because setup inflates with attachToRoot true, LayoutInflater
     * returns this view itself, so the lookups in bindViews search the inflated children. The
     * lateinit views below throw if touched before setup.
     */
    private lateinit var scrubberView: View
    private lateinit var thumbView: ImageView
    private lateinit var bookmarkView: ImageView
    private lateinit var historyView: ImageView
    private lateinit var scrubberLayout: RelativeLayout
    /**
     * Step at which the coach-mark dialog opens. It is reset to 0 when a history marker takes
     * over, advanced by dialog actions other than skip and got-it, and kept across instance-state
     * saves.
     */
    private var coachMarkIndex = 0
    private var coachMarkStarted = false
    /**
     * Set true each time a coach-mark dialog opens and never cleared in this class. Once it is
     * true, onScrubbingChanged only continues for the history case.
     */
    private var bookmarkCoachEnabled = false
    /**
     * Becomes true only when a rendering change switches the markers to the history coach mark.
     * After that, got-it or OK also marks the history coach as shown.
     */
    private var historyCoachEnabled = false
    /**
     * Pixel position for the history marker, taken as a reported label position plus 8. For
     * example, a thumb reported at 120.6 gives 128.6, and the history marker is then placed at
     * 128.
     */
    private var thumbOffset: Float = 0f
    /**
     * Set on got-it or OK. Together with bookmarkCoachEnabled it blocks further non-history coach
     * marks, and it is saved with instance state.
     */
    private var bookmarkThumbCoachShown = false
    private var historyCoachShown = false
    /**
     * True while coach marks may show even after the preference flag has been written. It is set
     * by showCoachMarks and updateCoachMarkVisibility.
     */
    private var showingCoachMarks = false
    /**
     * Copied from setup's enableCoachMarks. When false, onScrubbingChanged and
     * updateCoachMarkVisibility do nothing.
     */
    private var coachMarksEnabled: Boolean = true
    private val scratchList: MutableList<*> = arrayListOf<Any>()
    /**
     * Private preferences file holding COACH_MARK_SCRUBBER_VISIBILITY, written true whenever a
     * coach-mark dialog opens. Unlike the fields above, it outlasts this view, so later scrubbers
     * only reach coach marks while showingCoachMarks is true.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("COACH_MARK_SCRUBBER", Context.MODE_PRIVATE)

    /**
     * Theme number set by applyTheme and read by the coach-mark and tips dialogs. The initial 1
     * matches neither ColorTheme value, so the default styling applies until applyTheme says
     * otherwise.
     */
    private var colorTheme: Int = 1
    private var markerLabels: List<String>? = null
    /**
     * Maps a marker's whole-pixel position to its label, with at most one entry per label; the
     * keys order the coach-mark steps. Two labels at the same whole pixel share one key, so the
     * later one replaces the earlier.
     */
    private var markerLabelsByPosition: MutableMap<Int, String> = HashMap()

    /**
     * Bundle keys for the coach-mark state written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    val KEY_BOOKMARK_THUMB_COACH_MARK_ALREADY_SHOWN = "KEY_BOOKMARK_THUMB_COACH_MARK_ALREADY_SHOWN"
    val KEY_HISTORY_COACH_MARK_ALREADY_SHOWN = "KEY_HISTORY_COACH_MARK_ALREADY_SHOWN"
    val KEY_COACH_MARK_SEQUENCE_INDEX = "KEY_COACH_MARK_SEQUENCE_INDEX"

    /**
     * Theme numbers matched by applyTheme and applyColorTheme. Any other number, such as 1,
     * selects the default branch.
     */
    enum class ColorTheme(val value: Int) {
        SEPIA(2),
        NIGHT(3)
    }

    /**
     * History source given to setup. Its entries are passed to the slider once, during setup.
     */
    var data: HistoryStore? = null

    /**
     * Receives the slider events forwarded from bindViews. While it is null, those events are
     * dropped.
     */
    var scrubberListener: ScrubberCallback? = null

    /**
     * Looks up the slider and marker views, gives the slider its icon bitmaps for the given
     * orientation, and installs the listener that drives marker placement and coach marks. The
     * listener captures this orientation parameter, so markers keep the orientation chosen at
     * setup.
     */
    private fun bindViews(orientation: Orientation) {
        // Bind layout components
        slider = scrubberView.findViewById(R.id.scrubberSlider)
        rootLayout = scrubberView.findViewById(R.id.root_layout_scrubber)
        thumbView = scrubberView.findViewById(R.id.scrubber_thumb)
        bookmarkView = scrubberView.findViewById(R.id.scrubber_bookmark)
        historyView = scrubberView.findViewById(R.id.scrubber_history)
        scrubberLayout = scrubberView.findViewById(R.id.relativeLayout)

        // Set drawable resources
        val historyIcon = AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_default)?.toBitmap()
        val historyPressIcon = AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_scroll_state_white)?.toBitmap()
        val defaultIcon = AppCompatResources.getDrawable(context, when (orientation) {
            Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_default
            Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_default
        })?.toBitmap()
        val pressIcon = AppCompatResources.getDrawable(context, when (orientation) {
            Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_default
            Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_default
        })?.toBitmap()

        // Each bitmap is asserted non-null, so a drawable that fails to load throws here. The
        // pressed thumb uses the same drawable as the default one in both orientations.
        slider?.setIcons(historyIcon!!, historyPressIcon!!, defaultIcon!!, pressIcon!!)
        // The same bookmark drawable serves as both the normal and the pressed marker.
        setInlineUpThumpIcons(R.drawable.ic_scrubber_v2_bookmark)

        val highlightIcon = AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_over_bookmark)!!.toBitmap()
        val overlapPageIcon = AppCompatResources.getDrawable(context, when (orientation) {
            Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_over_bookmark
            Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_over_bookmark
        })!!.toBitmap()
        // Bitmaps the slider uses where a history icon or thumb overlaps a bookmark.
        slider?.setHighlightBitmaps(highlightIcon, overlapPageIcon)

        // Listen to scrubber events and position the thumb, bookmark and history markers.
        slider?.setOnScrubberSeekBarChangeListener(object : ScrubberSeekListener {
            // Each new drag tells the listener to reset.
            override fun onSeekStarted() {
                scrubberListener?.onReset()
            }

            // Passes the slider's size and both ends, each as a pixel x and a position value,
            // straight through to the listener.
            override fun onSeekChanged(sizePx: Int, leftX: Float, leftP: Float, rightX: Float, rightP: Float) {
                scrubberListener?.onLayoutChanged(sizePx, leftX, leftP, rightX, rightP)
            }

            override fun onPageSelected(pageNumber: Int?) {
                // The slider must pass a non-null page here; a null page throws
                // NullPointerException.
                scrubberListener?.onPageTapped(pageNumber!!)
            }

            override fun onPageReached(pageNumber: Int?) {
                // A null page is treated as 0, both for the slider's total and for the listener.
                slider?.setTotalPages(pageNumber ?: 0)
                scrubberListener?.onPageRemoved(pageNumber ?: 0)
            }

            override fun onRangeChanged(startPage: Int?, stopPage: Int?) {
                // Only the end of the range is flagged. startPage is ignored, and a null stopPage
                // becomes 0.
                scrubberListener?.setPageFlagged(stopPage ?: 0, true)
            }

            override fun onHistoryVisibilityChanged(visible: Boolean) {
            }

            override fun formatPageLabel(page: Int): String {
                // With no listener set, no label text is produced.
                return scrubberListener?.getPageLabel(page) ?: ""
            }

            // Records each marker once and moves its ImageView to the reported position. Thumb is
            // removed first so it is always re-placed as the slider moves. Bookmarks and History
            // are ignored once recorded, until a History entry or a rendering switch clears the
            // map.
            override fun onLabelChanged(position: Float, label: String) {
                if(label.equals("Thumb")){
                    // values.remove drops only the first entry whose value is Thumb, and that is
                    // the only one, since each label is stored once.
                    markerLabelsByPosition.values.remove(label)
                }
                if(!markerLabelsByPosition.containsValue(label)){
                    // Truncates toward zero, so a position of 120.6 becomes a margin of 120
                    // pixels.
                    val positionInt = position.toInt()
                    markerLabelsByPosition[positionInt] = label
                    when (label) {
                        "Thumb" -> {
                            thumbView.visibility = View.VISIBLE
                            (thumbView.layoutParams as MarginLayoutParams).apply {
                                if (orientation == Orientation.VERTICAL) {
                                    setMargins(0, positionInt, 0, 0)
                                } else {
                                    // Horizontal thumbs are shifted 10 pixels left, so a position
                                    // of 120 gives a left margin of 110. Vertical thumbs get no
                                    // shift.
                                    setMargins(positionInt - 10, 0, 0, 0)
                                }
                                // Reassigning layoutParams is what makes the changed margin take
                                // effect.
                                thumbView.layoutParams = this
                            }
                            // Store the remaining values so they can be used for coach marks
                            if(!markerLabelsByPosition.containsValue("History")){
                                thumbOffset = position + 8f
                            }
                        }
                        "Bookmarks" -> {
                            bookmarkView.visibility = View.VISIBLE
                            (bookmarkView.layoutParams as MarginLayoutParams).apply {
                                if (orientation == Orientation.VERTICAL) {
                                    setMargins(0, positionInt, 0, 0)
                                } else {
                                    setMargins(positionInt, 0, 0, 0)
                                }
                                bookmarkView.layoutParams = this
                            }
                        }
                        "History" -> {
                            // History replaces the other markers. The thumb and bookmark views are
                            // hidden, the map keeps only this entry, and the coach-mark sequence
                            // restarts at step 0.
                            thumbOffset = position + 8f
                            thumbView.visibility = View.GONE
                            bookmarkView.visibility = View.GONE
                            markerLabelsByPosition.clear()
                            markerLabelsByPosition[positionInt] = label
                            coachMarkIndex = 0
                            historyView.visibility = View.VISIBLE
                            (historyView.layoutParams as MarginLayoutParams).apply {
                                if (orientation == Orientation.VERTICAL) {
                                    setMargins(0, positionInt, 0, 0)
                                } else {
                                    // Unlike the thumb, the history marker gets no 10-pixel shift
                                    // here.
                                    setMargins(positionInt, 0, 0, 0)
                                }
                                historyView.layoutParams = this
                            }
                        }
                        else -> {

                        }
                    }
                }
            }

            // Runs only when coach marks are enabled and either the preference flag is unset or
            // coach marks are currently showing. Once a coach-mark dialog has opened, or bookmarks
            // were confirmed, it continues only for a rendering change while the history coach is
            // neither enabled nor shown. That path swaps the markers for the history marker before
            // showing coach marks.
            override fun onScrubbingChanged(isRendering: Boolean) {
                if (coachMarksEnabled && (!prefs.getBoolean("COACH_MARK_SCRUBBER_VISIBILITY", false) ||
                            showingCoachMarks)){
                    // Example: after the first dialog, bookmarkCoachEnabled is true. A call with
                    // isRendering true and both history flags false passes this test, and any
                    // later call returns.
                    if ((bookmarkCoachEnabled || bookmarkThumbCoachShown) && !(isRendering && (!historyCoachEnabled && !historyCoachShown))){
                        return
                    }
                    if (isRendering) {
                        thumbView.visibility = View.GONE
                        bookmarkView.visibility = View.GONE
                        markerLabelsByPosition.clear()
                        // Map keys are whole pixels, so a thumbOffset of 128.6 is stored at 128.
                        markerLabelsByPosition[thumbOffset.toInt()] = "History"
                        coachMarkIndex = 0
                        historyView.visibility = View.VISIBLE
                        (historyView.layoutParams as MarginLayoutParams).apply {
                            if(orientation == Orientation.VERTICAL){
                                setMargins(0, thumbOffset.toInt(), 0, 0)
                            }
                            else{
                                // Horizontal placement uses the same 10-pixel left shift as the
                                // thumb.
                                setMargins(thumbOffset.toInt() - 10, 0, 0, 0)
                            }
                            historyView.layoutParams = this
                        }
                        // Marks the history coach as started, which makes the check above return
                        // on later calls.
                        historyCoachEnabled = true
                    }
                    // Also reached with isRendering false, provided no dialog has opened yet. In
                    // that case the recorded thumb and bookmark markers are shown.
                    showCoachMarks()
                }
            }
        })
    }

    /**
     * Sets the light stripe bitmap. applyTheme later replaces it with its theme's own pattern.
     */
    private fun applyStripePattern() {
        slider?.setStripePattern(
            AppCompatResources.getDrawable(context, R.drawable.ic_striped_line_white)!!.toBitmap()
        )
    }

    /**
     * Builds the coach-mark steps from markerLabelsByPosition in ascending position order, adding
     * Thumb and Bookmarks only when their views are visible. A visible History marker discards any
     * steps collected before it. With no steps at all, the slider's markers are cleared instead of
     * opening a dialog.
     */
    private fun showCoachMarks() {
        showingCoachMarks = true
        val coachMarkList = mutableListOf<CoachMarkInfo>()
        // Sorting the pairs by key and rebuilding the map keeps that order. With Bookmarks at 40
        // and Thumb at 200, for example, the bookmark step comes first.
        markerLabelsByPosition.toList().sortedWith(EntryKeyComparator<Int>()).toMap().forEach{
            when{
                (it.value == "Thumb") -> {
                    if( thumbView.visibility == View.VISIBLE) {
                        coachMarkList.add(
                            CoachMarkInfo(
                                context.getString(R.string.scrubber_thumb_title),
                                context.getString(R.string.scrubber_thumb_des),
                                thumbView,
                                OverlayShape.CIRCLE
                            )
                        )
                    }
                }
                (it.value == "Bookmarks") -> {
                    if(bookmarkView.visibility == View.VISIBLE){
                        coachMarkList.add(
                            CoachMarkInfo(
                                context.getString(R.string.scrubber_bookmark_title),
                                context.getString(R.string.scrubber_bookmark_des),
                                bookmarkView,
                                OverlayShape.CIRCLE
                            )
                        )
                    }
                }
                (it.value == "History") -> {
                    if(historyView.visibility == View.VISIBLE){
                        // Steps collected before History are dropped; labels at higher positions
                        // are still added after it.
                        coachMarkList.clear()
                        coachMarkList.add(
                            CoachMarkInfo(
                                context.getString(R.string.scrubber_history_title),
                                context.getString(R.string.scrubber_history_des),
                                historyView,
                                OverlayShape.CIRCLE
                            )
                        )
                    }
                }
            }
        }

        if (coachMarkList.size > 0) {
            // Uses the current colorTheme and starts at coachMarkIndex, which may be non-zero
            // after earlier steps or a restored state.
            val coachMark = CoachMark(coachMarkList, ArrowOrientation.DEFAULT, theme = colorTheme)
            showCoachMarkDialog(coachMark, coachMarkIndex)
        } else {
            slider?.clearMarkers()
        }
    }

    /**
     * Opens the coach-mark dialog at the given step and persists the visibility flag before it
     * appears, so later scrubbers see it. Skip hands over to the tips dialog with the current
     * step. Got-it marks the coach marks shown, disables slider touch, hides the three marker
     * views and clears the slider's markers. Any other action advances coachMarkIndex.
     */
    private fun showCoachMarkDialog(coachMark: CoachMark, index: Int) {
        bookmarkCoachEnabled = true
        coachMarkStarted = true
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putBoolean("COACH_MARK_SCRUBBER_VISIBILITY", true)
        editor.apply()
        // The block configures the dialog's steps, its starting step and the callback for each
        // action.
        CoachMarkDialog.run { context.showInContext {
            steps = coachMark
            initialStep = index
            onAction = { position, action ->
                when (action) {
                    CoachMarkAction.COACH_MARK_SKIPPED -> {
                        // position is the step being skipped, so tapping the tip's show link
                        // resumes there.
                        createTipsDialog(this@showInContext.context, coachMark, position)
                    }
                    CoachMarkAction.COACH_MARK_GOT_IT -> {
                        // bookmarkCoachEnabled was set true at the start of this method, so got-it
                        // always marks the bookmark and thumb coach as shown.
                        if (bookmarkCoachEnabled){
                            bookmarkThumbCoachShown = true
                        }
                        if (historyCoachEnabled){
                            historyCoachShown = true
                        }
                        // Touch stays off until updateCoachMarkVisibility enables it again.
                        slider?.setTouchEnabled(false)
                        bookmarkView.visibility = View.GONE
                        historyView.visibility = View.GONE
                        thumbView.visibility = View.GONE
                        slider?.clearMarkers()
                    }
                    else -> {
                        // Any other action moves on to the next coach mark
                        coachMarkIndex++
                    }
                }
            }
        } }
    }

    /**
     * Shows a dialog with no title that cannot be cancelled by back or by an outside touch, styled
     * by colorTheme. Its show link reopens the coach marks at the skipped step. OK ends coach
     * marks like got-it does, except that the marker views stay visible and the slider's markers
     * are not cleared.
     */
    private fun createTipsDialog(context: Context, coachMark: CoachMark, index: Int) {
        val info = Dialog(context)
        info.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(R.layout.layout_coachmark_tips)
        }

        val showTips = info.findViewById(R.id.showTips) as TextView
        val titleTips = info.findViewById(R.id.titleTips) as TextView
        val desTips = info.findViewById(R.id.desDips) as TextView
        val okButton =  info.findViewById(R.id.buttonOk) as Button
        val rootTip =  info.findViewById(R.id.rootCoachmarkTip) as RelativeLayout


        applyColorTheme(context, showTips, titleTips, desTips, okButton, rootTip)
        showTips.setOnClickListener { onTipClicked(info, this@ScrubberView, coachMark, index, it) }
        okButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                onOkClicked(this@ScrubberView, info, v)
            }
        })

        info.show()
    }

    /**
     * Colors the tips dialog for colorTheme. Sepia and night get their own colors, and every other
     * value gets the default set. The night OK button reuses the default text color on its dark
     * background.
     */
    private fun applyColorTheme(
        context: Context,
        showTips: TextView,
        titleTips: TextView,
        desTips: TextView,
        okButton: Button,
        rootTip: RelativeLayout,
    ) {
        when (colorTheme) {
            ColorTheme.SEPIA.value -> {
                rootTip.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_background_color_sepia_theme))
                titleTips.setTextColor(ContextCompat.getColor(context, R.color.tip_title_color_sepia_theme))
                desTips.setTextColor(ContextCompat.getColor(context, R.color.tip_description_color_sepia_theme))
                showTips.setTextColor(ContextCompat.getColor(context, R.color.show_tips_color_sepia_theme))
                okButton.apply {
                    setTextColor(ContextCompat.getColor(context, R.color.tip_ok_color_sepia_theme))
                    background = ContextCompat.getDrawable(context, R.drawable.btn_ok_background_sepia_theme)
                }
            }

            ColorTheme.NIGHT.value -> {
                rootTip.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_background_color_dark_theme))
                titleTips.setTextColor(ContextCompat.getColor(context, R.color.tip_title_color_dark_theme))
                desTips.setTextColor(ContextCompat.getColor(context, R.color.tip_description_color_dark_theme))
                showTips.setTextColor(ContextCompat.getColor(context, R.color.show_tips_color_dark_theme))
                okButton.apply {
                    setTextColor(ContextCompat.getColor(context, R.color.tip_ok_color_default_theme))
                    background = ContextCompat.getDrawable(context, R.drawable.btn_ok_background_dark_theme)
                }
            }

            else -> {
                rootTip.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_background_color_default_theme))
                titleTips.setTextColor(ContextCompat.getColor(context, R.color.tip_title_color_default_theme))
                desTips.setTextColor(ContextCompat.getColor(context, R.color.tip_description_color_default_theme))
                showTips.setTextColor(ContextCompat.getColor(context, R.color.show_tips_color_default_theme))
                okButton.apply {
                    setTextColor(ContextCompat.getColor(context, R.color.tip_ok_color_default_theme))
                    background = ContextCompat.getDrawable(context, R.drawable.btn_ok_background_default_theme)
                }
            }
        }
    }

    /**
     * Closes the tips dialog before reopening the coach marks, so only one of the two is showing.
     * The reopen again persists the flag and sets bookmarkCoachEnabled.
     */
    private fun onTipClicked(info: Dialog, scrubber: ScrubberView, coachMark: CoachMark, index: Int, it: View?) {
        info.dismiss()
        scrubber.showCoachMarkDialog(coachMark, index)
    }

    /**
     * Same confirmation as got-it: flags the enabled coach marks as shown and disables slider
     * touch, then closes the tips dialog.
     */
    private fun onOkClicked(scrubber: ScrubberView, info: Dialog, it: View?) {
        if (scrubber.bookmarkCoachEnabled){
            scrubber.bookmarkThumbCoachShown = true
        }
        if (scrubber.historyCoachEnabled){
            scrubber.historyCoachShown = true
        }
        scrubber.slider?.setTouchEnabled(false)
        info.dismiss()
    }

    /**
     * The same resource fills both the normal and the pressed marker bitmap. A resource that fails
     * to load throws at the non-null assertions.
     */
    private fun setInlineUpThumpIcons(@DrawableRes upThumbIcon: Int) {

        val markerIcon = AppCompatResources.getDrawable(context, upThumbIcon)?.toBitmap()
        val markerPressIcon = AppCompatResources.getDrawable(context, upThumbIcon)?.toBitmap()
        slider?.setMarkerBitmaps(markerIcon!!, markerPressIcon!!)
    }

    /**
     * Restyles the scrubber for a theme number: background, marker and thumb bitmaps, stripe
     * pattern and line colors, then clears the slider's markers. It must run after setup, because
     * the NIGHT branch writes to the lateinit marker views, and with no slider the other calls do
     * nothing. The number is also kept for later coach-mark and tips dialogs.
     */
    fun applyTheme(orientation: Orientation, theme: Int) {
        colorTheme = theme

        // Each branch assigns all six bitmaps, so the shared slider calls after the when can use
        // them.
        val _historyIcon: Bitmap?
        val _historyPressIcon: Bitmap?
        val _defaultIcon: Bitmap?
        val _pressIcon: Bitmap?
        val _highlightIcon: Bitmap
        val _overlapPageIcon: Bitmap?

        // Apply theme
        when (theme) {
            ColorTheme.SEPIA.value -> {

                val rootLayoutColor = ContextCompat.getColor(context, R.color.color_sepia_theme)
                rootLayout?.setBackgroundColor(rootLayoutColor)

                // Drawables
                setInlineUpThumpIcons(R.drawable.ic_scrubber_v2_bookmark)

                _historyIcon = AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_default)?.toBitmap()
                _historyPressIcon = AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_scroll_state_sepia)?.toBitmap()
                _defaultIcon = AppCompatResources.getDrawable(context, when (orientation) {
                    Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_default
                    Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_default
                })?.toBitmap()
                _pressIcon = AppCompatResources.getDrawable(context, when (orientation) {
                    Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_default
                    Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_default
                })?.toBitmap()

                _highlightIcon = AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_over_bookmark)!!.toBitmap()
                _overlapPageIcon = AppCompatResources.getDrawable(context, when (orientation) {
                    Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_over_bookmark
                    Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_over_bookmark
                })?.toBitmap()

                slider?.setCurrentPage(rootLayoutColor)

                val stripePattern = AppCompatResources.getDrawable(context, R.drawable.ic_striped_line_sepia)?.toBitmap()
                slider?.setStripePattern(stripePattern!!)

                // Set custom colors
                slider?.apply {
                    setPaintColor(Color.parseColor("#9BA1AD"))
                    setPaintReadColor(Color.parseColor("#4F5561"))
                }
            }

            ColorTheme.NIGHT.value -> {
                val rootLayoutColor = ContextCompat.getColor(context, R.color.color_dark_theme)
                rootLayout?.setBackgroundColor(rootLayoutColor)

                // Drawables
                setInlineUpThumpIcons(R.drawable.ic_scrubber_v2_bookmark_black)

                _historyIcon =  AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_default_black)?.toBitmap()
                _historyPressIcon = AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_scroll_state_black)?.toBitmap()
                _defaultIcon = AppCompatResources.getDrawable(context, when (orientation) {
                    Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_default_black
                    Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_default_black
                })?.toBitmap()
                _pressIcon = AppCompatResources.getDrawable(context, when (orientation) {
                    Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_default_black
                    Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_default_black
                })?.toBitmap()

                _highlightIcon = AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_over_bookmark_black)!!.toBitmap()

                _overlapPageIcon = AppCompatResources.getDrawable(context, when (orientation) {
                    Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_over_bookmark_black
                    Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_over_bookmark_black
                })?.toBitmap()

                slider?.setCurrentPage(rootLayoutColor)

                val stripePattern = AppCompatResources.getDrawable(context, R.drawable.ic_striped_line_dark)?.toBitmap()
                slider?.setStripePattern(stripePattern!!)

                // Set custom colors
                slider?.apply {
                    setPaintColor(Color.parseColor("#E8EEFA"))
                    setPaintReadColor(Color.parseColor("#E8EEFA"))
                }

                // Only the night theme swaps the overlay ImageViews to dark drawables. The other
                // branches do not touch these views, so they keep whatever image they last had.
                thumbView.setImageDrawable(AppCompatResources.getDrawable(context, when (orientation) {
                    Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_default_black
                    Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_default_black
                }))
                bookmarkView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_bookmark_black))
                historyView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_default_black))
            }

            else -> {
                // The default theme leaves the layout transparent but still passes the white color
                // to the slider.
                val rootLayoutColor = ContextCompat.getColor(context, R.color.color_white_theme)

                rootLayout?.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))

                // Drawables
                setInlineUpThumpIcons(R.drawable.ic_scrubber_v2_bookmark)

                _historyIcon =  AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_default)?.toBitmap()
                _historyPressIcon = AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_scroll_state_white)?.toBitmap()
                _defaultIcon = AppCompatResources.getDrawable(context, when (orientation) {
                    Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_default
                    Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_default
                })?.toBitmap()
                _pressIcon = AppCompatResources.getDrawable(context, when (orientation) {
                    Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_default
                    Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_default
                })?.toBitmap()

                _highlightIcon = AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_over_bookmark)!!.toBitmap()

                _overlapPageIcon = AppCompatResources.getDrawable(context, when (orientation) {
                    Orientation.VERTICAL -> R.drawable.ic_scrubber_v2_thumb_over_bookmark
                    Orientation.HORIZONTAL -> R.drawable.ic_scrubber_v2_thumb_land_over_bookmark
                })?.toBitmap()

                slider?.setCurrentPage(rootLayoutColor)

                val stripePattern = AppCompatResources.getDrawable(context, R.drawable.ic_striped_line_white)?.toBitmap()
                slider?.setStripePattern(stripePattern!!)

                // Set custom colors
                slider?.apply {
                    setPaintColor(Color.parseColor("#9BA1AD"))
                    setPaintReadColor(Color.parseColor("#4F5561"))
                }
            }
        }

        // A branch whose drawables fail to load throws at these assertions. _overlapPageIcon is
        // passed as it is, possibly null.
        slider?.setIcons(_historyIcon!!, _historyPressIcon!!, _defaultIcon!!, _pressIcon!!)
        slider?.setHighlightBitmaps(_highlightIcon, _overlapPageIcon)
        slider?.clearMarkers()
    }

    /**
     * Records whether coach marks are currently showing, which gates onScrubbingChanged. It
     * re-enables slider touch when the preference flag is unset, or when showing starts before any
     * coach-mark dialog has opened. It does nothing when coach marks are disabled.
     */
    fun updateCoachMarkVisibility(isShowing: Boolean) {
        if (coachMarksEnabled) {
            if ((!prefs.getBoolean("COACH_MARK_SCRUBBER_VISIBILITY", false) ||
                        (isShowing && !bookmarkCoachEnabled))){
                slider?.setTouchEnabled(true)
            }
            showingCoachMarks = isShowing
        }
    }

    /**
     * Setup the scrubber and styles according to [Orientation]. Also set the page location and history data.
     */
    fun setup(orientation: Orientation,
              pageLocation: Int,
              scrubberData: HistoryStore,
              enableCoachMarks: Boolean  = true) {
        // Inflating with attachToRoot true adds the layout as children of this view and returns
        // this view, which becomes scrubberView.
        val inflater = LayoutInflater.from(context)
        scrubberView = when (orientation) {
            Orientation.VERTICAL -> inflater.inflate(R.layout.vertical_vegareader_scrubber, this, true)
            Orientation.HORIZONTAL -> inflater.inflate(R.layout.horizontal_vegareader_scrubber, this, true)
        }

        // Binding must come before the remaining steps, since the stripe pattern and the history
        // setup both go through slider.
        bindViews(orientation)
        data = scrubberData
        coachMarksEnabled = enableCoachMarks
        applyStripePattern()

        // If getEntries returns null, the history setup is skipped and the slider keeps its
        // defaults.
        data?.let {
            val historyList = it.getEntries()
            historyList?.let { it1 ->
                slider?.setHistoryVisible(true)
                slider?.setScrolling(false)
                // The same entry list is handed to both calls, the first together with
                // pageLocation.
                slider?.setPagesAt(pageLocation, historyList)
                slider?.setPageList(it1)
            }
        }
    }

    /**
     * Keeps the labels and forwards them to the slider; a null list is forwarded as is.
     */
    fun setMarkerLabels(labels: ArrayList<String>?){
        markerLabels = labels
        slider?.setLabels(labels)
    }

    /**
     * Stores the parent state under superState, plus the two shown flags and the sequence index.
     * The enabled flags and showingCoachMarks are not saved, so they start false in a recreated
     * view. As with any Android view, this state is only saved when the view has an id.
     */
    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable("superState", super.onSaveInstanceState())
            putBoolean(KEY_BOOKMARK_THUMB_COACH_MARK_ALREADY_SHOWN, bookmarkThumbCoachShown)
            putBoolean(KEY_HISTORY_COACH_MARK_ALREADY_SHOWN, historyCoachShown)
            putInt(KEY_COACH_MARK_SEQUENCE_INDEX, coachMarkIndex)
        }
    }

    /**
     * Reads back what onSaveInstanceState wrote, defaulting to false and 0. Any state that is not
     * a Bundle leaves the fields unchanged and gives the parent null.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // Read the saved state
        var viewState: Parcelable? = null
        if (state is Bundle) {
            viewState = state.getParcelable("superState")
            bookmarkThumbCoachShown = state.getBoolean(KEY_BOOKMARK_THUMB_COACH_MARK_ALREADY_SHOWN, false)
            historyCoachShown = state.getBoolean(KEY_HISTORY_COACH_MARK_ALREADY_SHOWN, false)
            coachMarkIndex = state.getInt(KEY_COACH_MARK_SEQUENCE_INDEX, 0)
        }
        // Allow super class to properly restore state
        super.onRestoreInstanceState(viewState)
    }

    fun resetSlider() {
        slider?.resetScrubber()
    }

    /**
     * Tells the listener the scrubber has finished; nothing happens when no listener is set.
     */
    fun notifyScrubberDismissed() {
        scrubberListener?.onFinished()
    }

    /**
     * Orders map entries by key for showCoachMarks. It casts both arguments to Pair, so it only
     * works on lists produced by Map.toList; anything else throws ClassCastException.
     */
    class EntryKeyComparator<T> : Comparator<Any?> {
        override fun compare(
            a: Any?,
            b: Any?,
        ): Int = (a as Pair<Int, String>).first compareTo (b as Pair<Int, String>).first
    }

    /**
     * Forwards to the slider's read-mode setting; it has no effect before setup.
     */
    fun setSliderEnabled(enabled: Boolean) {
        slider?.setReadMode(enabled)
    }

    /**
     * Forwards position to the slider's setTotalPages, the same call onPageReached makes.
     */
    fun setSliderPosition(position: Int) {
        slider?.setTotalPages(position)
    }

    /**
     * Forwards the marker's read state for this position to the slider; it has no effect before
     * setup.
     */
    fun setSliderMarker(position: Int, isRead: Boolean) {
        slider?.setMarkerState(position, isRead)
    }

    fun setPageReadMarkers(markers: List<Int>) {
        slider?.setPageReadMarkers(markers)
    }

    fun setPages(pages: List<HistoryEntry>) {
        slider?.setPageData(pages)
    }

    fun getHistoryLocation(): Int {
        // Returns -1 when setup has not yet created the slider.
        return slider?.getHistoryLocation() ?: -1
    }
}
