/*
 * Draws a vertical page scrubber and turns touches on it into page choices reported to a
 * ScrubberSeekListener. The scrubber has a full-height track line, a progress line from the top
 * down to a draggable thumb, markers for pages whose entry is expanded, and a marker for a
 * remembered history page. Positions move through three scales: a page index, a normalized value
 * from 0 to 1, and a y pixel inside a track inset by half the thumb height at each end. Each
 * onDraw rebuilds the tap zones and accessibility rectangles that onTouchEvent and the nested
 * ExploreByTouchHelper then read, so hit testing uses the layout of the last frame. Icon and
 * marker bitmaps must be supplied through the setters before the first draw, since drawing
 * dereferences them unchecked.
 */
package com.melvivik.vegareader.scrubber.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import app.history.HistoryEntry
import app.history.HistoryStore
import scrubber.ScrubberSeekListener
import scrubber.ScrubberView
import app.util.DimensionUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The thumb's position is normalizedMax. The history marker sits at currentHistoryPage, which
 * ACTION_DOWN resets to the thumb's page unless the history marker itself was touched, so it
 * records where a gesture began.
 */
class VerticalScrubberBar(context: Context, attributeSet: AttributeSet?) : ScrubberView(context, attributeSet) {

    private val accessHelper: ScrubberAccessHelper = ScrubberAccessHelper()
    private var activePointerId: Int = 255
    /**
     * Target chosen on ACTION_DOWN and cleared on UP or CANCEL; drawThumb shows the plain thumb
     * bitmap whenever it is not MAX.
     */
    private var activeRegion: ScrubberTarget? = null
    /**
     * Vertical tap zones in view pixels, cleared and refilled by drawBookmarks and drawHistory on
     * every draw; ACTION_UP and getVirtualViewAt scan them in insertion order.
     */
    private val coverages: ArrayList<UserTapCoverage> = java.util.ArrayList()
    private var currentHistoryPage: Int = 0
    /**
     * Page last passed to setTotalPages; drawBookmarks leaves that page's marker undrawn. It
     * starts at -1, which matches no page.
     */
    private var currentPage: Int = -1
    private var dragging: Boolean = false
    private var edgePadding: Float = 0.0f
    /**
     * History marker bounds from the last drawHistory that did not return early, used for
     * accessibility virtual view 2.
     */
    var historyAcc: Rect? = null
    private var historyBitmap: Bitmap? = null
    private var historyVisible: Boolean = false
    /**
     * Height of the history tap zone, replaced by twice the history icon's height in setIcons.
     */
    private var historyHeight: Float = 20.0f
    /**
     * Pixels kept free at the top and bottom of the track: edgePadding plus half the thumb height,
     * recomputed from whichever thumb bitmap was set or drawn last.
     */
    private var trackInset: Float = 0.0f
    private var lastHistoryCoverage: UserTapCoverage? = null
    /**
     * Height of the extra bookmark tap margin, replaced by twice the marker height in
     * setMarkerBitmaps.
     */
    private var markerHeight: Float = 20.0f
    private var markerHighlightBitmap: Bitmap? = null
    private var normalizedMin: Double = 0.0
    /**
     * normalizedMax is the thumb position on the 0..1 scale, kept between normalizedMin and 1 by
     * setNormalizedMaxValue.
     */
    private var normalizedMax: Double = 1.0
    private val pendingMarkers: ArrayList<Any> = java.util.ArrayList()
    private val pageReadMarkers: ArrayList<Int> = java.util.ArrayList()
    /**
     * Entries whose expanded flag marks a bookmark; index i is page i. pageList below feeds only
     * accessibility labels.
     */
    private var pageData: List<HistoryEntry> = mutableListOf()
    /**
     * Set by setPagesAt so the next onDraw snaps the thumb to the history page, then cleared;
     * setTotalPages clears it so an explicit position wins.
     */
    private var pagesChanged: Boolean = false
    private var readMode: Boolean = false
    private var scrolling: Boolean = false
    private var absoluteMinValue: Int = 0
    /**
     * The conversions read the Prim doubles, which are refreshed only by syncRangeValues (called
     * from setRangeValues), not by assigning absoluteMaxValue directly.
     */
    var absoluteMaxValue: Int = 0
    var absoluteMinValuePrim: Double = 0.0
    var absoluteMaxValuePrim: Double = 0.0
    /**
     * When true, the draw methods skip drawing bitmaps and report each element's y to
     * onLabelChanged instead.
     */
    private var touchEnabled: Boolean = false
    private var touchY: Float = 0.0f

    private val basePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Page of the tap zone last hit by getVirtualViewAt, -1 when none; rectFor and the bookmark
     * node description read it.
     */
    var bookmarkSelectedPageIndex: Int = -1
    var bookmarkRect: ArrayList<PageRect> = java.util.ArrayList()
    var chapterHeadRect: ArrayList<PageRect> = java.util.ArrayList()
    var pageList: List<HistoryEntry> = mutableListOf()
        private set

    var pageLabelList: ArrayList<String>? = null

    private var seekListener: ScrubberSeekListener? = null

    class PageRect(
        var index: Int = 0,
        var rect: Rect? = null
    )

    var bookAcc: PageRect? = null

    var chapAcc: PageRect? = null

    /**
     * Thumb bounds from the last drawThumb, used for accessibility virtual view 1.
     */
    var thumbAcc: Rect? = null
    private var thumbBitmap: Bitmap? = null
    private var highlightBitmap: Bitmap? = null
    private var scrollingHistoryBitmap: Bitmap? = null
    private var thumbPressedBitmap: Bitmap? = null
    private var highlightPressedBitmap: Bitmap? = null
    private var stripeBitmap: Bitmap? = null
    private var markerBitmap: Bitmap? = null
    private var thumbHalfHeight: Float = 0.0f
    private var thumbHalfWidth: Float = 0.0f

    /**
     * Registers the touch-exploration helper and makes the view focusable. The paints stroke the
     * full track (base) and the part above the thumb (progress), with widths given in dp and
     * converted to pixels.
     */
    init {
        ViewCompat.setAccessibilityDelegate(this, accessHelper)
        ViewCompat.postInvalidateOnAnimation(this)
        // Zero dp gives zero pixels, so trackInset starts out equal to half the thumb height.
        this.edgePadding = DimensionUtils.dpToPx(context, 0).toFloat()
        isFocusable = true
        isFocusableInTouchMode = true
        with(basePaint){
            alpha = 0
            style = Paint.Style.STROKE
            color = Color.parseColor("#9BA1AD")
            isAntiAlias = true
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.84f, resources.displayMetrics)
        }

        with(progressPaint){
            alpha = 0
            style = Paint.Style.STROKE
            color = Color.parseColor("#4F5561")
            isAntiAlias = true
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.54f, resources.displayMetrics)
        }

        with(highlightPaint){
            alpha = 0
            isAntiAlias = true
            color = Color.parseColor("#FFFFFF")
            style = Paint.Style.STROKE
            strokeWidth = 10.5f
        }
    }

    /**
     * Virtual view ids for the accessibility helper; ExploreByTouchHelper reserves -1 for the host
     * view, so these ids start at 1.
     */
    companion object {
        private const val CHAPTER_INDEX: Int = 4
        private const val BOOKMARK_INDEX: Int = 3
        private const val HISTORY_INDEX: Int = 2
        private const val THUMB_INDEX: Int = 1
    }

    private enum class ScrubberTarget {
        MAX,
        HISTORY
    }

    /**
     * Keeps scrolling parents from taking over the gesture once the scrubber has claimed it.
     */
    private fun requestParentNoIntercept() {
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    /**
     * Clears both the tap zones and the bookmark rects, so it must run before drawHistory each
     * frame or the history zone would be lost. For each expanded entry it centers the marker on
     * that page's y and adds a zone reaching half of markerHeight past each end. A 10 px marker at
     * y 100 spans 95..105, markerHeight is 20, so the zone is 85..115.
     */
    private fun drawBookmarks(canvas: Canvas) {
        coverages.clear()
        bookmarkRect.clear()

        val pageCount: Int = pageData.size

        for (i: Int in 0 until pageCount) {
            if (pageData[i].expanded) {

                val centerY: Float = pageToY(i)
                val startY: Float = centerY - (markerBitmap!!.height / 2.0f)
                val stopY: Float = startY + markerBitmap!!.height

                if (i != currentPage) {
                    if (!touchEnabled) {
                        canvas.drawBitmap(
                            markerBitmap!!,
                            width / 2.0f - (markerBitmap!!.width / 2.0f),
                            startY,
                            basePaint
                        )
                    } else {
                        // In touchEnabled mode the marker's center y is reported instead of drawn.
                        seekListener?.onLabelChanged(
                            normalizedToY(pageToNormalized(i)),
                            "Bookmarks"
                        )
                    }
                }

                addCoverage(UserTapCoverage(i, startY - markerHeight / 2.0f, stopY + markerHeight / 2.0f))

                // Bounds in view pixels, truncated to ints, for the accessibility bookmark node.
                val pageRect = Rect()
                pageRect.left = (width / 2.0f - (markerBitmap!!.width / 2.0f)).toInt()
                pageRect.right = (width / 2.0f + (markerBitmap!!.width / 2.0f)).toInt()
                pageRect.top = startY.toInt()
                pageRect.bottom = stopY.toInt()

                bookmarkRect.add(

                    PageRect(
                        index = i,
                        rect = pageRect
                    )
                )
            }
        }
    }

    /**
     * Draws nothing and leaves the tap zone and historyAcc unchanged when the thumb already sits
     * on the history page. Otherwise it picks the scrolling icon while dragging, the highlight
     * bitmap when the history page is bookmarked, or the plain history icon; all three must be set
     * beforehand.
     */
    private fun drawHistory(canvas: Canvas, expanded: Boolean) {
        if (toPage(normalizedMax) == currentHistoryPage) {
            return
        }

        val historyCenterY: Float = pageToY(currentHistoryPage)

        val selectedBitmap: Bitmap = if (dragging) {
            scrollingHistoryBitmap!!
        } else {
            if (expanded) {
                highlightBitmap!!
            } else {
                historyBitmap!!
            }
        }
        val left: Float = (width / 2.0f) - (selectedBitmap.width / 2.0f)
        val top: Float = historyCenterY - (selectedBitmap.height / 2.0f)

        // A negative history page still gets a tap zone and bounds, but is neither drawn nor
        // reported.
        if (currentHistoryPage >= 0) {
            if (!touchEnabled) {
                canvas.drawBitmap(
                    selectedBitmap,
                    left,
                    top,
                    basePaint
                )
            } else {
                seekListener?.onLabelChanged(
                    top,
                    "History"
                )
            }
        }

        // The zone is centered on the icon's top edge and is historyHeight tall. With a 12 px
        // icon, historyHeight is 24, so a top of 300 gives 288..312.
        val coverage: UserTapCoverage = UserTapCoverage(
            currentHistoryPage,
            top - (historyHeight / 2.0f),
            top + (historyHeight / 2.0f),
            TapIcon.HISTORY
        )

        // While pressed, the zone saved on the last unpressed frame is reused, so the history hit
        // zone stays put during a drag. lastHistoryCoverage is updated only when not pressed, and
        // while it is null no history zone is added.
        if (isPressed) {
            lastHistoryCoverage?.let { previous: UserTapCoverage ->
                addCoverage(
                    UserTapCoverage(
                        previous.pageIndex,
                        previous.startY,
                        previous.stopY,
                        TapIcon.HISTORY
                    )
                )
            }
        } else {
            addCoverage(coverage)
            lastHistoryCoverage = coverage
        }

        historyAcc = Rect()
        historyAcc?.left = left.toInt()
        historyAcc?.top = top.toInt()
        historyAcc?.right = (width / 2.0f + (selectedBitmap.width / 2.0f)).toInt()
        historyAcc?.bottom = (historyCenterY + (selectedBitmap.height / 2.0f)).toInt()
    }

    /**
     * Uses highlightPressedBitmap when the thumb's page is bookmarked. Otherwise it uses
     * thumbBitmap unless the MAX region is active, in which case thumbPressedBitmap. The chosen
     * bitmap resets thumbHalfWidth, thumbHalfHeight and trackInset, which every y/normalized
     * conversion uses. Bitmaps of different heights therefore shift the track mapping from the
     * next conversion on.
     */
    private fun drawThumb(yPosition: Float, hideNormal: Boolean, canvas: Canvas, expanded: Boolean) {
        val bitmapForThumb: Bitmap = (if (expanded) {
            highlightPressedBitmap
        } else {
            if (hideNormal) {
                thumbBitmap
            } else {
                thumbPressedBitmap
            }
        })!!

        thumbHalfWidth = 0.5f * bitmapForThumb.width
        thumbHalfHeight = 0.5f * bitmapForThumb.height
        trackInset = edgePadding + thumbHalfHeight

        val left: Float = (width / 2.0f)-(bitmapForThumb.width / 2.0f)

        // Rebuilt on every call so accessibility bounds follow the thumb.
        thumbAcc = Rect()
        thumbAcc?.left = left.toInt()
        thumbAcc?.right = (width / 2.0f + (bitmapForThumb.width / 2.0f)).toInt()
        thumbAcc?.top = (yPosition - thumbHalfHeight).toInt()
        thumbAcc?.bottom = (yPosition + thumbHalfHeight).toInt()

        if (!touchEnabled) {
            canvas.drawBitmap(
                bitmapForThumb,
                left,
                yPosition - thumbHalfHeight,
                basePaint
            )
        } else {
            seekListener?.onLabelChanged(
                yPosition - thumbHalfHeight,
                "Thumb"
            )
        }
    }

    /**
     * Hit test in y only, with a tolerance of thumbHalfWidth pixels. When both the min and max
     * positions are within reach, a touch in the lower half of the view returns null and one in
     * the upper half returns MAX. The history marker wins only when the thumb is out of reach.
     * Null means no target was hit.
     */
    private fun pickRegion(touchY: Float): ScrubberTarget? {
        val minNearby: Boolean = isNearNormalized(touchY, normalizedMin)
        val maxNearby: Boolean = isNearNormalized(touchY, normalizedMax)

        return when {
            minNearby && maxNearby -> if ((touchY / height.toFloat()) > 0.5f) null else ScrubberTarget.MAX
            isOverHistory(touchY) && !maxNearby -> ScrubberTarget.HISTORY
            maxNearby -> ScrubberTarget.MAX
            else -> null
        }
    }

    /**
     * Compares page positions rather than raw y. The touched y is first snapped to its page, and
     * the test passes when that page's y lies within thumbHalfWidth of the history page's y.
     */
    private fun isOverHistory(yPosition: Float): Boolean {
        val page: Int = toPage(yToNormalized(yPosition))
        return abs(pageToY(currentHistoryPage) - pageToY(page)) <= thumbHalfWidth
    }

    // Converts a normalized position into a page index, rounded to two decimals first.
    private fun toPage(normalized: Double): Int {
        // With range 0..10, 0.3999 gives 3.999, which rounds to 4.00 and yields page 4, while
        // 0.349 gives 3.49 and truncates to page 3.
        return (((absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim)) * 100).roundToInt() / 100.0).toInt()
    }

    /**
     * The action's bits 8 to 15 hold the index of the pointer going up, as in MotionEvent's
     * pointer index mask. If that was the tracked pointer, tracking passes to the other of the
     * first two pointers: index 1 when index 0 lifted, else index 0.
     */
    private fun onPointerUp(motionEvent: MotionEvent) {
        val actionIndex: Int = (motionEvent.action and 65280) shr 8

        if (motionEvent.getPointerId(actionIndex) == activePointerId) {
            val newPointerIndex = if (actionIndex == 0) 1 else 0
            touchY = motionEvent.getY(newPointerIndex)
            activePointerId = motionEvent.getPointerId(newPointerIndex)
        }
    }

    /**
     * Removes the inset at both ends, scales to the usable height and clamps to 0..1; a view no
     * taller than the two insets maps every y to 0. With height 1000 and trackInset 20, y 500
     * gives 480/960 = 0.5 and y 5 clamps to 0.
     */
    private fun yToNormalized(yPosition: Float): Double {
        val height: Float = height.toFloat()
        if (height <= 2 * trackInset) {
            return 0.0
        }
        return min(1.0, max(0.0, ((yPosition - trackInset).toDouble()) / (height - 2 * trackInset)))
    }

    private fun syncRangeValues() {
        absoluteMinValuePrim = absoluteMinValue.toDouble()
        absoluteMaxValuePrim = absoluteMaxValue.toDouble()
    }

    /**
     * Follows the tracked pointer by id, not the event's first pointer.
     */
    private fun updateMaxFromEvent(motionEvent: MotionEvent) {
        setNormalizedMaxValue(
            yToNormalized(motionEvent.getY(motionEvent.findPointerIndex(activePointerId)))
        )
    }

    /**
     * Clamps so the thumb never goes above normalizedMin or outside 0..1, then redraws.
     */
    private fun setNormalizedMaxValue(value: Double) {
        normalizedMax = min(
            1.0,
            max(max(value, normalizedMin), 0.0)
        )
        invalidate()
    }

    /**
     * Pages run from 0 to i. setPagesAt passes size - 1, so a single page gives a zero-width
     * range, which pageToNormalized maps to 0.
     */
    private fun setRangeValues(i: Int) {
        absoluteMinValue = 0
        absoluteMaxValue = i
        syncRangeValues()
    }

    /**
     * Gives the accessibility helper first chance at hover events so touch exploration can report
     * virtual views.
     */
    override fun dispatchHoverEvent(motionEvent: MotionEvent): Boolean {
        if (accessHelper.dispatchHoverEvent(motionEvent)) {
            return true
        }
        return super.dispatchHoverEvent(motionEvent)
    }

    override fun getHistoryLocation(): Int {
        return currentHistoryPage
    }

    /**
     * Moves the history marker and stores readMode without moving the thumb.
     */
    override fun setMarkerState(index: Int, expanded: Boolean) {
        currentHistoryPage = index
        readMode = expanded
        invalidate()
    }

    /**
     * Replaces the entries, moves the history marker to i and resets the range; the thumb follows
     * to i on the next draw through pagesChanged.
     */
    override fun setPagesAt(i: Int, pages: List<HistoryEntry>) {
        pagesChanged = true
        pageData = pages
        currentHistoryPage = i
        setRangeValues(pages.size - 1)
    }

    /**
     * The bookmark margin becomes twice the marker's height; a zero-height marker keeps the
     * previous value.
     */
    override fun setMarkerBitmaps(marker: Bitmap, markerHighlighted: Bitmap) {
        markerBitmap = marker
        markerHighlightBitmap = markerHighlighted
        if (marker.height > 0) markerHeight = (marker.height * 2).toFloat()
    }

    override fun setHighlightBitmaps(highlight: Bitmap?, highlightPressed: Bitmap?) {
        highlightBitmap = highlight
        highlightPressedBitmap = highlightPressed
    }

    override fun setIcons(
        historyIcon: Bitmap,
        scrollingHistoryIcon: Bitmap,
        newLocationIcon: Bitmap,
        newLocationIconPressed: Bitmap
    ) {
        thumbPressedBitmap = newLocationIconPressed
        thumbBitmap = newLocationIcon
        historyBitmap = historyIcon
        scrollingHistoryBitmap = scrollingHistoryIcon
        // Thumb metrics come from the pressed icon here so conversions work before the first draw;
        // drawThumb later replaces them with the bitmap it draws.
        thumbHalfWidth = 0.5f * thumbPressedBitmap!!.width
        thumbHalfHeight = 0.5f * thumbPressedBitmap!!.height
        trackInset = edgePadding + thumbHalfHeight
        if (historyIcon.height > 0) historyHeight = (historyIcon.height * 2).toFloat()
    }

    /**
     * Order matters. The track and progress lines use normalizedMax before any pending page change
     * is applied. drawBookmarks clears and refills the tap zones before drawHistory appends to
     * them. The thumb is drawn before the history marker, so the marker lies on top. The progress
     * line is left out while dragging, and every frame ends by reporting
     * onScrubbingChanged(false).
     */
    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val c = canvas

        val maxY: Float = normalizedToY(normalizedMax)

        c.drawLine(width / 2.0f, 0f, width / 2.0f, height.toFloat(), basePaint)

        if (!dragging) {
            c.drawLine(width / 2.0f, 0f, width / 2.0f, maxY, progressPaint)
        }

        drawBookmarks(c)

        if (getSelectedMinValue() == absoluteMinValue && getSelectedMaxValue() == absoluteMaxValue) {
            // nothing extra is drawn when the whole range is selected
        }

        // Applies a pending setPagesAt once by placing the thumb on the history page.
        if (pagesChanged) {
            normalizedMax = pageToNormalized(currentHistoryPage)
            pagesChanged = false
        }

        // The thumb's page must index pageData for its bookmark flag to be read; out-of-range
        // pages count as not bookmarked.
        val expand: Boolean = if (toPage(normalizedMax) in pageData.indices) {
            pageData[toPage(normalizedMax)].expanded
        } else {
            false
        }

        drawThumb(
            yPosition = normalizedToY(normalizedMax),
            hideNormal = activeRegion != ScrubberTarget.MAX,
            expanded = expand,
            canvas = c
        )

        val expandLowerTarget: Boolean = if (currentHistoryPage in pageData.indices) {
            pageData[currentHistoryPage].expanded
        } else {
            false
        }

        drawHistory(c, expandLowerTarget)
        seekListener?.onScrubbingChanged(false)

    }

    /**
     * Uses the spec size for EXACTLY and AT_MOST alike. Fixed pixel defaults of 126 wide and 200
     * tall apply only when a dimension is UNSPECIFIED.
     */
    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var resolvedHeight = 200
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            resolvedHeight = MeasureSpec.getSize(heightMeasureSpec)
        }

        var resolvedWidth = 126
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            resolvedWidth = MeasureSpec.getSize(widthMeasureSpec)
        }
        setMeasuredDimension(resolvedWidth, resolvedHeight)
    }

    private fun press() {
        dragging = true
    }

    private fun release() {
        dragging = false
    }

    /**
     * A disabled view refuses the gesture. Every other event is consumed by returning true, except
     * an ACTION_DOWN on the history marker, which returns the superclass result.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }

        when (motionEvent.action and 255) {
            MotionEvent.ACTION_DOWN -> {
                // The pointer at the last index becomes the tracked one; its id, not its index, is
                // kept so later events can find it.
                activePointerId = motionEvent.getPointerId(motionEvent.pointerCount - 1)

                touchY = motionEvent.getY(motionEvent.findPointerIndex(activePointerId))

                //determine the region
                val region: ScrubberTarget? = pickRegion(touchY)
                activeRegion = region
                // Unless the history marker was hit, the history page moves to the thumb's current
                // page, so it records where this gesture started.
                if (region != ScrubberTarget.HISTORY) currentHistoryPage = toPage(normalizedMax)

                // A touch off every target jumps the thumb to the touched page through
                // setTotalPages and starts a drag as MAX.
                if (region == null) {
                    activeRegion = ScrubberTarget.MAX
                    setTotalPages(toPage(yToNormalized(touchY)))
                    press()
                    updateMaxFromEvent(motionEvent)
                    requestParentNoIntercept()
                } else if (region == ScrubberTarget.HISTORY) {
                    seekListener?.onPageReached(currentHistoryPage)
                    return super.onTouchEvent(motionEvent)
                }

                isPressed = true
                invalidate()

                press()
                updateMaxFromEvent(motionEvent)
                requestParentNoIntercept()
                seekListener?.onHistoryVisibilityChanged(true)
            }
            // Runs for every move after ACTION_DOWN set a region; the first move starts a drag if
            // none is running.
            MotionEvent.ACTION_MOVE -> if (activeRegion != null) {
                if (!dragging) {
                    isPressed = true
                    invalidate()
                    press()
                    updateMaxFromEvent(motionEvent)
                    requestParentNoIntercept()
                } else {
                    updateMaxFromEvent(motionEvent)

                    seekListener?.apply {
                        readMode = true

                        onPageSelected(getNewPageNumber())

                        // Progress is recomputed from the raw y without clamping, so dragging past
                        // either inset end calls onSeekStarted instead of onSeekChanged.
                        val progress = (motionEvent.getY(motionEvent.findPointerIndex(activePointerId)) - trackInset).toDouble() / (height - 2 * trackInset)

                        if (progress < 0.0 || progress > 1.0) {
                            onSeekStarted()
                        } else {
                            onSeekChanged(
                                getNewPageNumber(),
                                motionEvent.x,
                                motionEvent.y,
                                motionEvent.rawX,
                                motionEvent.rawY
                            )
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // Ending a drag announces a click on the thumb's virtual view (id 1) so
                // accessibility services hear the new position. A touch that never dragged still
                // moves the thumb to the lift point.
                if (dragging) {
                    updateMaxFromEvent(motionEvent)
                    release()
                    isPressed = false
                    seekListener?.onScrubbingChanged(true)
                    accessHelper.invalidateVirtualView(1)
                    accessHelper.sendEventForVirtualView(
                        1, AccessibilityEvent.TYPE_VIEW_CLICKED
                    )
                } else {
                    press()
                    updateMaxFromEvent(motionEvent)
                    release()
                }

                activeRegion = null

                invalidate()

                // The reported page is the thumb's page unless the lift point falls strictly
                // inside a tap zone from the last draw. Zones are checked in order and the last
                // match wins, so the history zone, added after the bookmarks, beats an overlapping
                // bookmark.
                seekListener?.apply {
                    var newPageNumber = getNewPageNumber()
                    val yPoint = motionEvent.y
                    for (newRect in coverages) {
                        if(yPoint > newRect.startY && yPoint < newRect.stopY){
                            newPageNumber = newRect.pageIndex
                        }
                    }
                    onRangeChanged(currentHistoryPage, newPageNumber)
                    onSeekStarted()
                }

                seekListener?.onHistoryVisibilityChanged(false)
            }
            // Cancel drops the drag without moving the thumb or reporting a range.
            MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    release()
                    isPressed = false
                }
                activeRegion = null
                seekListener?.onHistoryVisibilityChanged(false)
                invalidate()
            }
            // The pointer at the last index takes over tracking.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val pointerIndex: Int = motionEvent.pointerCount - 1
                touchY = motionEvent.getY(pointerIndex)
                activePointerId = motionEvent.getPointerId(pointerIndex)
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onPointerUp(motionEvent)
                invalidate()
            }
        }
        return true
    }

    override fun setPageReadMarkers(list: List<Int>) {
        pageReadMarkers.clear()
        pageReadMarkers.addAll(list)
        invalidate()
    }

    override fun setReadMode(expand: Boolean) {
        readMode = expand
        invalidate()
    }

    override fun setCurrentPage(i: Int) {
        highlightPaint.color = i
        invalidate()
    }

    /**
     * Moves the thumb to page i and records it as currentPage, whose bookmark marker is then left
     * undrawn. Clearing pagesChanged keeps a pending setPagesAt from overriding this position.
     */
    override fun setTotalPages(i: Int) {
        currentPage = i
        pagesChanged = false
        normalizedMax = pageToNormalized(i)
        invalidate()
    }

    /**
     * Reports the current range to the new listener at once, with both ends at the history page.
     */
    override fun setOnScrubberSeekBarChangeListener(listener: ScrubberSeekListener) {
        this.seekListener = listener
        listener.onRangeChanged(currentHistoryPage, currentHistoryPage)
    }

    private fun addCoverage(coverage: UserTapCoverage) {
        coverages.add(coverage)
    }

    private fun pageToY(page: Int): Float {
        return normalizedToY(pageToNormalized(page))
    }

    /**
     * Uses the thumb's half width as the pixel tolerance.
     */
    private fun isNearNormalized(yPosition: Float, normalized: Double): Boolean {
        return abs(yPosition - normalizedToY(normalized)) <= thumbHalfWidth
    }

    /**
     * Inverse of yToNormalized without clamping; with height 1000 and trackInset 20, 0.25 maps to
     * 20 + 0.25 * 960 = 260.
     */
    private fun normalizedToY(normalized: Double): Float {
        return (trackInset + normalized * (height - 2 * trackInset)).toFloat()
    }

    /**
     * Returns 0 for a zero-width range instead of dividing by zero; with range 0..10, page 4 gives
     * 0.4.
     */
    private fun pageToNormalized(page: Int): Double {
        if (0.0 == absoluteMaxValuePrim - absoluteMinValuePrim) {
            return 0.0
        }
        return (page - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim)
    }

    private fun getNewPageNumber(): Int {
        return toPage(normalizedMax)
    }

    private fun getSelectedMaxValue(): Int {
        return toPage(normalizedMax)
    }

    private fun getSelectedMinValue(): Int {
        return toPage(normalizedMin)
    }

    enum class TapIcon {
        BOOKMARK,
        HISTORY
    }

    /**
     * A zone from startY to stopY in view pixels that resolves to pageIndex; hit tests exclude
     * both ends. tapIcon tags history zones, but the hit tests do not read it.
     */
    data class UserTapCoverage(
        val pageIndex: Int,
        val startY: Float,
        val stopY: Float,
        var tapIcon: TapIcon = TapIcon.BOOKMARK)

    override fun setStripePattern(stripePatternBitmap: Bitmap) {
        stripeBitmap = stripePatternBitmap
    }

    override fun setPageList(pageList: List<HistoryEntry>) {
        this.pageList = pageList
    }

    /**
     * Changes bookmarks without touching the range or the history page, unlike setPagesAt.
     */
    override fun setPageData(pages: List<HistoryEntry>) {
        pageData = pages
    }

    /**
     * Exposes the thumb, history marker, bookmarks and chapter as virtual accessibility views,
     * using the rectangles the last draw stored. Only ids 1 and 2 are listed as visible; id 3 is
     * reached through hit testing.
     */
    inner class ScrubberAccessHelper :
        ExploreByTouchHelper(this@VerticalScrubberBar) {
        private val emptyRect: Rect = Rect(0, 0, 0, 0)

        private fun currentPageIndex(): Int {
            return roundedPage(normalizedMax)
        }

        private fun lastPageIndex(): Int {
            return currentHistoryPage
        }

        /**
         * Out-of-range indexes give an empty string. In range, an entry without a label falls back
         * to the listener's formatting, which is null when no listener is set.
         */
        private fun pageLabelAt(i: Int): String? {
            if (i >= 0 && i < pageList.size) {
                return pageList[i].label ?: seekListener?.formatPageLabel(i)
            }
            return ""
        }

        private fun currentPageLabel(): String? {
            return pageLabelAt(currentPageIndex())
        }

        /**
         * An out-of-range index gives null, but any non-negative index whose label is null or
         * empty asks the listener, even one past the end of pageList.
         */
        private fun lastPageLabel(): String? {
            var label: String? = if (lastPageIndex() >= 0 && lastPageIndex() < pageList.size) {
                pageList[lastPageIndex()].label
            } else {
                null
            }
            if (lastPageIndex() >= 0 && TextUtils.isEmpty(label)) {
                label = seekListener?.formatPageLabel(lastPageIndex())
            }
            return label
        }

        /**
         * Same two-decimal rounding as the outer toPage.
         */
        private fun roundedPage(value: Double): Int {
            return (Math.round((absoluteMinValuePrim + value * (absoluteMaxValuePrim - absoluteMinValuePrim)) * 100) / 100.0).toInt()
        }

        /**
         * Id 3 resolves to the rect of the bookmark chosen by the last getVirtualViewAt, and id 4
         * to chapAcc's rect. Unknown ids and unmatched bookmarks give an empty rect, while the
         * thumb, the history marker and a chapter without a rect may give null.
         */
        private fun rectFor(virtualViewId: Int): Rect? {

            var rect: Rect? = null

            if (virtualViewId == THUMB_INDEX) {
                rect = thumbAcc
            } else if (virtualViewId == HISTORY_INDEX) {
                rect = historyAcc
            } else if (virtualViewId == BOOKMARK_INDEX) {
                for (b: PageRect in bookmarkRect) {
                    if (b.index == bookmarkSelectedPageIndex) {
                        rect = b.rect
                        return rect
                    }
                }
                rect = emptyRect
            } else if (virtualViewId == CHAPTER_INDEX) {
                rect = if (chapAcc != null) {
                    chapAcc?.rect
                } else {
                    emptyRect
                }
            } else {
                rect = emptyRect
            }
            return rect
        }

        override fun getVisibleVirtualViews(list: MutableList<Int>) {
            for (i in 1 until 3) list.add(i)
        }

        /**
         * Tries the thumb, then the history marker, then the tap zones. Any zone, including the
         * history zone, is reported as a bookmark, with its page stored in
         * bookmarkSelectedPageIndex. A miss returns -1, the helper's host id, so it falls back to
         * the view itself.
         */
        override fun getVirtualViewAt(x: Float, y: Float): Int {
            bookmarkSelectedPageIndex = -1
            val region = pickRegion(y)
            if(region == ScrubberTarget.MAX){
                invalidateVirtualView(HISTORY_INDEX - 1)
                return HISTORY_INDEX - 1
            }
            if(region == ScrubberTarget.HISTORY){
                invalidateVirtualView(HISTORY_INDEX)
                return HISTORY_INDEX
            }
            for (newRect in coverages) {
                if(y > newRect.startY && y < newRect.stopY){
                    bookmarkSelectedPageIndex = newRect.pageIndex
                    invalidateVirtualView(BOOKMARK_INDEX)
                    return BOOKMARK_INDEX
                }
            }
            return -1
        }

        /**
         * Live region 1 is polite, so changed descriptions are announced without interrupting, and
         * action 16 is the click action. A null rect from rectFor still gets an empty bounds rect,
         * since ExploreByTouchHelper requires bounds on every node.
         */
        override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
            if (virtualViewId == THUMB_INDEX) {
                node.setContentDescription(currentPageLabel().toString())
            } else if (virtualViewId == HISTORY_INDEX) {
                node.setContentDescription("Last Page Visited" + lastPageLabel())
            } else if (virtualViewId == BOOKMARK_INDEX) {
                node.setContentDescription("Bookmark " + pageLabelAt(bookmarkSelectedPageIndex))
            } else if (virtualViewId == CHAPTER_INDEX && chapAcc != null) {
                node.setContentDescription(
                    HistoryStore.findLabel((chapAcc?.index!!))
                )
            }
            node.setLiveRegion(1)
            val rect = rectFor(virtualViewId)
            if (rect != null) {
                node.setBoundsInParent(rect)
            } else {
                node.setBoundsInParent(Rect(0, 0, 0, 0))
            }
            node.addAction(16)
        }

        /**
         * Returns false for every action, so no action on a virtual view is performed through
         * accessibility.
         */
        override fun onPerformActionForVirtualView(
            virtualViewId: Int,
            action: Int,
            arguments: Bundle?
        ): Boolean {
            return false
        }
    }

    override fun setScrolling(visible: Boolean) {
        scrolling = visible
    }

    override fun setHistoryVisible(visible: Boolean) {
        historyVisible = visible
    }

    override fun setTouchEnabled(touchEnabled: Boolean) {
        this.touchEnabled = touchEnabled
    }

    override fun resetScrubber() {
        invalidate()
    }

    override fun clearMarkers() {
        invalidate()
    }

    override fun setLabels(labels: java.util.ArrayList<String>?) {
        pageLabelList = labels
    }

    /**
     * Color of the full-height track line.
     */
    override fun setPaintColor(foregroundColor: Int) {
        basePaint.color = foregroundColor
    }

    /**
     * Color of the progress line drawn from the top to the thumb.
     */
    override fun setPaintReadColor(foregroundColor: Int) {
        progressPaint.color = foregroundColor
    }
}
