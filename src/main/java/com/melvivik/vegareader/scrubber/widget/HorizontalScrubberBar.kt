/*
 * Draws a horizontal page scrubber and turns touches on it into page selections, which it reports
 * through a ScrubberSeekListener. A page position exists in three forms: a page index, a fraction
 * from 0 to 1 worked out from the range that setRangeValues stores, and a pixel x placed between
 * two side insets of insetPx. Each onDraw draws the track, the read portion, the bookmark markers,
 * the thumb and the history marker, and it rebuilds tapCoverages as it goes. onTouchEvent reads
 * tapCoverages on ACTION_UP to snap the result onto a bookmark or history page. An inner
 * ExploreByTouchHelper gives accessibility services virtual views for the thumb, history marker
 * and bookmarks, using the same hit tests. setIcons must run before the first draw, because
 * drawThumb and drawHistory dereference those bitmaps with !!.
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
import android.view.View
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
import kotlin.math.roundToLong

class HorizontalScrubberBar(
    context: Context, attrs: AttributeSet?
): ScrubberView(context, attrs) {
    /**
     * normalizedMax is the thumb position as a fraction of the usable track. normalizedMin is only
     * read in this class, so it stays 0.0 and acts as the lower clamp for normalizedMax.
     */
    private var normalizedMin = 0.0
    private var normalizedMax = 1.0
    /**
     * The page range as whole numbers. Only setRangeValues changes it, always with a minimum of 0.
     */
    private var absoluteMinValue = 0
    var absoluteMaxValue = 0
    /**
     * Double copies of the page range, refreshed by syncRange. Every conversion between index and
     * fraction reads these copies, not the Int fields.
     */
    var absoluteMinValuePrim = 0.0
    var absoluteMaxValuePrim = 0.0
    /**
     * Used only by AccessibilityHelper for spoken labels. Drawing and hit testing use pageData.
     */
    var pageList: List<HistoryEntry> = ArrayList()
        private set
    /**
     * Entries that drive drawing. An entry whose expanded flag is set gets a bookmark marker and
     * highlighted icons.
     */
    private var pageData: List<HistoryEntry> = ArrayList()
    private var seekListener: ScrubberSeekListener? = null
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var marker: Bitmap? = null
    private var markerHighlighted: Bitmap? = null
    private var stripePattern: Bitmap? = null
    private var thumbPressedIcon: Bitmap? = null
    private var thumbIcon: Bitmap? = null
    private var historyIcon: Bitmap? = null
    private var scrollingHistoryIcon: Bitmap? = null
    private var historyHighlight: Bitmap? = null
    private var thumbHighlight: Bitmap? = null
    val pageReadPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Total extra tap width around a bookmark marker, added half on each side. setMarkerBitmaps
     * replaces it with twice the marker height.
     */
    private var bookmarkTapWidth = 20f
    private var historyTapWidth = 20f
    /**
     * Half the height of the thumb bitmap. It is the hit radius for isNear and isNearHistory, and
     * it feeds insetPx.
     */
    private var halfThumbHeight = 0f
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Replaced on ACTION_DOWN and ACTION_POINTER_DOWN. updateMaxFromEvent looks up the pointer by
     * this id.
     */
    private var activePointerId = 255
    /**
     * Page index of the history marker. setPagesAt and setMarkerState set it. ACTION_DOWN
     * overwrites it with the thumb's page unless the touch hit the history marker itself.
     */
    private var historyPage = 0
    /**
     * Set by setPagesAt so that the next onDraw moves the thumb to historyPage after the new range
     * is in place. setTotalPages clears it so that an explicit position wins.
     */
    private var pendingSync = false
    private var scrubbing = false
    /**
     * Whatever ACTION_DOWN hit, where MAX means the thumb. It is null between gestures, and
     * ACTION_MOVE ignores movement while it is null.
     */
    private var activeTarget: ScrubberTarget? = null
    /**
     * Cleared by every drawBookmarks call. The accessibility helper searches it for the selected
     * bookmark's bounds.
     */
    var bookmarkRect: ArrayList<BookmarkRect> = ArrayList()
    /**
     * Set by getVirtualViewAt to the page of the tap area under the hover point, and -1 when there
     * is none.
     */
    var bookmarkSelectedPageIndex = -1
    var chapterHeadRect: ArrayList<BookmarkRect> = ArrayList()
    /**
     * Bounds and pages that rectFor and onPopulateNodeForVirtualView read for the virtual views.
     */
    var bookAcc: BookmarkRect? = null
    var chapAcc: BookmarkRect? = null
    var thumbAcc: Rect? = null
    var historyAcc: Rect? = null
    /**
     * When true, the draw methods do not paint bitmaps. They pass each icon's x to onLabelChanged
     * instead.
     */
    private var touchEnabled = false
    var pageLabelList: ArrayList<String>? = null
    private val extraItems = ArrayList<Any>()
    private val pageReadMarkers = ArrayList<Int>()
    private var currentPage = -1
    private var historyVisible = false
    private var scrolling = false
    private var readMode = false
    /**
     * Horizontal tap intervals, rebuilt every frame: bookmarks first, then history. On ACTION_UP
     * the last interval that contains the finger wins.
     */
    private val tapCoverages = ArrayList<UserTapCoverage>()
    private var thumbHalfWidth = 0F
    /**
     * Equals edgePadding plus halfThumbHeight. Fraction 0 maps to x = insetPx and fraction 1 maps
     * to width - insetPx, so the thumb centre keeps this margin from each edge.
     */
    private var insetPx: Float = 0F
    private var edgePadding = 0F
    /**
     * The history tap interval recorded by the last frame drawn while the view was not pressed. It
     * is reused while pressed.
     */
    private var historyTap: UserTapCoverage? = null
    private var lastTouchX = 0F
    private val accessibilityHelper = AccessibilityHelper()
    /**
     * Virtual view ids. getVirtualViewAt returns the matching literals 1, 2 and 3.
     */
    private val thumbId = 1
    private val historyId = 2
    private val bookmarkId = 3
    private val chapterId = 4

    init {
        setup(context)
    }

    companion object

    /**
     * A pixel interval with exclusive ends, mapped to the page that a tap inside it selects.
     */
    data class UserTapCoverage(
        val pageIndex: Int,
        val startX: Float,
        val stopX: Float,
        var tapIcon: TapIcon = TapIcon.BOOKMARK
    )

    /**
     * MAX is the thumb and HISTORY the history marker. Touches that hit neither are represented by
     * null.
     */
    private enum class ScrubberTarget { MAX, HISTORY }

    enum class TapIcon {
        BOOKMARK, HISTORY
    }

    class BookmarkRect {
        var rect: Rect? = null
        var pageIndex = 0
    }

    /**
     * Exposes parts of the bar as virtual views. Its hit testing uses targetAt and tapCoverages,
     * so it reflects the most recent onDraw.
     */
    inner class AccessibilityHelper: ExploreByTouchHelper(this@HorizontalScrubberBar) {
        private var defaultRect = Rect(0, 0, 0, 0)

        /**
         * Uses the entry's own label and falls back to the listener's formatted label. An
         * out-of-range page gives an empty string. A missing label with no listener gives null.
         */
        private fun pageLabel(page: Int): String? {
            return if (page in 0 until pageList.size) {
                pageList[page].label ?: seekListener?.formatPageLabel(page)
            } else ""
        }

        /**
         * A bookmark's bounds come from bookmarkRect, matched by the selected page. Unknown ids
         * and missing bookmarks get an empty rect.
         */
        private fun rectFor(virtualId: Int): Rect? {
            return when(virtualId) {
                thumbId -> thumbAcc
                historyId -> historyAcc
                bookmarkId -> {
                    var tmp = bookmarkRect.firstOrNull { it.pageIndex == bookmarkSelectedPageIndex }
                    if (tmp != null) tmp.rect else defaultRect
                }
                chapterId -> if (chapAcc != null) chapAcc?.rect else defaultRect
                else -> defaultRect
            }
        }
        /**
         * Gives each virtual id its content description. The chapter description comes from
         * HistoryStore for chapAcc's page. A bounds rect is always set, falling back to an empty
         * one, because ExploreByTouchHelper rejects nodes without parent bounds.
         */
        override fun onPopulateNodeForVirtualView(virtualId: Int, node: AccessibilityNodeInfoCompat) {
            if(virtualId == thumbId) node.setContentDescription("${getCurrentPageLabel()}")
            else if(virtualId == historyId) node.setContentDescription("Last Page Visited${getLastVisitedItem()}")
            else if(virtualId == bookmarkId) node.setContentDescription("Bookmark ${pageLabel(bookmarkSelectedPageIndex)}")
            else if(virtualId == chapterId) {
                if(chapAcc != null) {
                    node.setContentDescription(HistoryStore.findLabel(chapAcc?.pageIndex!!))
                }
            }
            node.setLiveRegion(1)
            val r = rectFor(virtualId)
            if(r != null) {
                node.setBoundsInParent(r)
            } else {
                node.setBoundsInParent(Rect(0,0,0,0))
            }
            node.addAction(16)
        }

        /**
         * Adds ids 1 and 2, because until excludes its upper bound.
         */
        override fun getVisibleVirtualViews(out: MutableList<Int>?) {
            for(x in 1 until 3) {
                out!!.add(x)
            }
        }

        override fun onPerformActionForVirtualView(virtualId: Int, action: Int, args: Bundle?): Boolean = false

        /**
         * Hit-tests the thumb and history marker first with targetAt. If neither is near, it scans
         * tapCoverages and returns 3 for the first interval containing x, remembering that
         * interval's page for the description. History intervals are in tapCoverages too, so they
         * can also produce 3. The method clears bookmarkSelectedPageIndex first so that a stale
         * page is never described, and returns -1 when nothing matches.
         */
        override fun getVirtualViewAt(x: Float, y: Float): Int {
            var ret = -1
            bookmarkSelectedPageIndex = -1
            var target = targetAt(x)
            var hit = when(target) {
                ScrubberTarget.MAX -> 1
                ScrubberTarget.HISTORY -> 2
                else -> -1
            }
            if(hit == -1) {
                for(coverage in tapCoverages) {
                    if(x > coverage.startX && x < coverage.stopX) {
                        ret = 3
                        bookmarkSelectedPageIndex = coverage.pageIndex
                        invalidateVirtualView(ret)
                        return ret
                    }
                }
            } else {
                when(hit)  {
                    1 -> {
                        ret = 1
                        invalidateVirtualView(ret)
                    }
                    2 -> {
                        ret = 2
                        invalidateVirtualView(ret)
                    }
                }
            }
            return ret
        }

        private fun currentPageIndex() = valueToPage(normalizedMax)

        /**
         * Rounds index-space to hundredths, then truncates. With a range of 0..9 and norm 0.5, 4.5
         * becomes 450, then 4.5, then 4. With norm 0.999 the result is 8.991, then 899, then 8.99,
         * then 8.
         */
        private fun valueToPage(norm: Double): Int {
            val a = absoluteMinValuePrim
            val b = absoluteMaxValuePrim
            var d = Math.round((a + norm * (b - a)) * 100)
            return (d / 100.0).toInt()
        }

        /**
         * The label comes from pageList, or from the listener when the entry's label is empty and
         * the history index is not negative.
         */
        private fun getLastVisitedItem(): String? {
            var histLabel = if(historyPageIndex() in pageList.indices) {
                pageList[historyPageIndex()].label
            } else null
            if (historyPageIndex() >= 0 && TextUtils.isEmpty(histLabel)) {
                histLabel = seekListener?.formatPageLabel(historyPageIndex())
            }
            return histLabel
        }

        private fun historyPageIndex() = historyPage

        private fun getCurrentPageLabel() = pageLabel(currentPageIndex())
    }

    /**
     * Stroke widths are given in dp and converted through the display metrics. The highlight width
     * is in raw pixels. edgePadding is 2 dp, and setIcons and drawThumb add half the thumb height
     * to it to get insetPx.
     */
    private fun setup(context: Context) {
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper)
        ViewCompat.postInvalidateOnAnimation(this)
        edgePadding = DimensionUtils.dpToPx(context, 2).toFloat()
        isFocusable = true
        isFocusableInTouchMode = true
        paint.alpha = 0
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#9BA1AD")
        paint.isAntiAlias = true
        paint.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1.84F, resources.displayMetrics
        )
        pageReadPaint.alpha = 0
        pageReadPaint.style = Paint.Style.STROKE
        pageReadPaint.color = Color.parseColor("#4F5561")
        pageReadPaint.isAntiAlias = true
        pageReadPaint.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2.54F, resources.displayMetrics
        )
        highlightPaint.alpha = 0
        highlightPaint.isAntiAlias = true
        highlightPaint.color = Color.parseColor("#FFFFFF")
        highlightPaint.style = Paint.Style.STROKE
        highlightPaint.strokeWidth = 10.5f
    }

    /**
     * Gives the helper the first chance at hover events so that touch exploration lands on virtual
     * views.
     */
    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        if(accessibilityHelper.dispatchHoverEvent(event!!))
            return true
        return super.dispatchHoverEvent(event)
    }

    /**
     * The range becomes 0..size-1. With one page the span is 0, so indexToNormalized returns 0.0
     * and everything sits at the left inset. The thumb is moved lazily in onDraw through
     * pendingSync.
     */
    override fun setPagesAt(currentValue: Int, pages: List<HistoryEntry>) {
        pendingSync = true
        pageData = pages
        historyPage = currentValue
        setRangeValues(pages.size - 1)
    }

    override fun setMarkerState(page: Int, trackingMode: Boolean) {
        historyPage = page
        readMode = trackingMode
        invalidate()
    }

    /**
     * With a marker 16 px high, the tap width becomes 32 px, so a bookmark's tap area extends 16
     * px beyond each side of the marker.
     */
    override fun setMarkerBitmaps(marker: Bitmap, markerHighlighted: Bitmap) {
        this.marker = marker
        this.markerHighlighted = markerHighlighted
        if (marker.height > 0) {
            bookmarkTapWidth = marker.height.toFloat() * 2
        }
    }

    override fun setHighlightBitmaps(bitmap: Bitmap?, thumbHighlighted: Bitmap?) {
        historyHighlight = bitmap
        thumbHighlight = thumbHighlighted
    }

    /**
     * Thumb sizes and insetPx are taken from the pressed icon here. drawThumb later recomputes
     * them from whichever bitmap it actually draws.
     */
    override fun setIcons(
        historyIcon: Bitmap,
        scrollingHistoryIcon: Bitmap,
        newLocationIcon: Bitmap,
        newLocationIconPressed: Bitmap
    ) {
        this.thumbPressedIcon = newLocationIconPressed
        this.thumbIcon = newLocationIcon
        this.historyIcon = historyIcon
        this.scrollingHistoryIcon = scrollingHistoryIcon
        this.thumbHalfWidth = newLocationIconPressed.width * 0.5F
        this.halfThumbHeight = this.thumbPressedIcon!!.height * 0.5f
        insetPx = edgePadding + halfThumbHeight
        historyIcon.let {
            if (it.height > 0) {
                // The history tap area is twice the icon height.
                historyTapWidth = it.height.toFloat() * 2
            }
        }
    }

    /**
     * Order matters: drawBookmarks rebuilds tapCoverages before drawHistory appends to it, and the
     * pendingSync step must come before the thumb position is read. The read line is hidden while
     * scrubbing.
     */
    @Synchronized override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val max = normalizedToX(normalizedMax)
        val yPos = height / 2f
        canvas.drawLine(0F, yPos, width.toFloat(), yPos, paint)
        if(!scrubbing) {
            canvas.drawLine(0F, yPos, max, yPos, pageReadPaint)
        }
        drawBookmarks(canvas)

        if (getSelectedMinValue() == absoluteMinValue && getSelectedMaxValue() != absoluteMaxValue) {
        }

        var isHistoryPressed = false
        if(pendingSync) {
            normalizedMax = indexToNormalized(historyPage)
            pendingSync = false
        }
        // The thumb shows thumbHighlight when the entry under it is expanded. Otherwise it shows
        // thumbIcon, except while the thumb is the active target, when it shows thumbPressedIcon.
        var histSel = indexAt(normalizedMax)
        var thumbPressed = if (histSel >= 0 && histSel < pageData.size) pageData[histSel].expanded else false
        var thumbHighlighted = ScrubberTarget.MAX != activeTarget
        var thumbX = normalizedToX(normalizedMax)
        drawThumb(thumbX, thumbHighlighted, canvas, thumbPressed)
        // The history marker is highlighted when its entry is expanded.
        var curHistSel = historyPage
        if(curHistSel in pageData.indices) {
            isHistoryPressed = pageData[curHistSel].expanded
        }
        drawHistory(canvas, isHistoryPressed)

        seekListener?.onScrubbingChanged(false)
    }

    /**
     * EXACTLY and AT_MOST sizes are used as given. UNSPECIFIED falls back to 126 by 200 px.
     */
    @Synchronized override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSize = if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            View.MeasureSpec.getSize(heightMeasureSpec)
        } else 200
        val widthSize = if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            View.MeasureSpec.getSize(widthMeasureSpec)
        } else 126
        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * For every expanded entry, a marker is centred on the page's x, and a tap interval widened by
     * bookmarkTapWidth is added. The marker is not painted for currentPage, but its tap interval
     * is still added. For example, x 100, marker width 10 and tap width 32 give a marker from 95
     * to 105 and a tap interval from 79 to 121. marker must be set whenever any entry is expanded.
     */
    private fun drawBookmarks(canvas: Canvas) {
        tapCoverages.clear()
        bookmarkRect.clear()
        for( i in 0 until pageData.size) {
            if(pageData[i].expanded) {
                val x = indexToX(i)
                val halfWidth: Float
                halfWidth = marker!!.width/2.0f
                val startX = x - halfWidth
                val stopX = marker!!.width + startX
                if(i != currentPage) {
                    if(!touchEnabled) {
                        canvas.drawBitmap(
                            marker!!, startX,
                            height / 2f - marker!!.height / 2f, paint
                        )
                    }
                    else {
                        seekListener?.onLabelChanged(
                            normalizedToX(indexToNormalized(i)),
                            "Bookmarks"
                        )
                    }
                }

                addTapRect(
                    UserTapCoverage(
                        i, startX - (bookmarkTapWidth / 2),
                        (bookmarkTapWidth / 2) + stopX
                    )
                )
            }
        }
    }


    /**
     * The bitmap is chosen in this order: pressed, then selected, then thumbPressedIcon. Half
     * sizes and insetPx are refreshed from that bitmap, so later conversions and touch hit tests
     * use its size. With touch enabled, the reported x is shifted by halfThumbHeight.
     */
    private fun drawThumb(
        normalizedXVal: Float,
        thumbSelected: Boolean,
        canvas: Canvas,
        thumbPressed: Boolean
    ) {
        var thumbVal = if (thumbPressed) thumbHighlight!!
        else if (thumbSelected) thumbIcon!!
        else thumbPressedIcon!!
        thumbHalfWidth = thumbVal.width.toFloat() * 0.5f
        halfThumbHeight = thumbVal.height.toFloat() * 0.5f
        insetPx = edgePadding + halfThumbHeight
        //Draw Icon
        if(!touchEnabled) {
            canvas.drawBitmap(thumbVal, normalizedXVal - thumbHalfWidth, (height / 2f - thumbVal.height / 2f), paint)
        } else {
            seekListener?.onLabelChanged(
                normalizedXVal - halfThumbHeight,
                "Thumb"
            )
        }
    }

    /**
     * Does nothing when the thumb and the history marker are on the same page. The icon is the
     * scrolling one while scrubbing, the highlight when the entry is expanded, and the plain one
     * otherwise.
     */
    private fun drawHistory(
        canvas: Canvas,
        scrubberChanged: Boolean
    ) {
        var i = indexAt(normalizedMax)
        if( i != historyPage) {
            val x = indexToX(historyPage)
            var historyVal = if (scrubbing) scrollingHistoryIcon!!
            else if (scrubberChanged) historyHighlight!!
            else historyIcon!!
            val y = height / 2f - historyVal.height / 2f
            val xVal = x - (historyVal.width / 2f)

            // Ensure we are on a valid id for the history.
            if (historyPage >= 0) {
                if(!touchEnabled) {
                    canvas.drawBitmap(
                        historyVal, xVal,
                        y, paint
                    )
                }
                else {
                    seekListener?.onLabelChanged(
                        xVal,
                        "History"
                    )
                }
            }
            // Centred on xVal, the icon's left edge. A tap width of 40 with xVal 200 covers 180 to
            // 220. The interval is added even when historyPage is negative.
            val historyTapCoverage = UserTapCoverage(
                historyPage, xVal - (historyTapWidth / 2),
                xVal + (historyTapWidth / 2),
                TapIcon.HISTORY
            )
            // While pressed, the interval recorded on the last unpressed frame is reused, so the
            // history tap area stays fixed for the whole gesture.
            if (isPressed) {
                historyTap?.also {
                    addTapRect(
                        UserTapCoverage(
                            it.pageIndex, it.startX, it.stopX,
                            TapIcon.HISTORY
                        )
                    )
                }
            } else {
                addTapRect(historyTapCoverage)
                historyTap = historyTapCoverage
            }
        }
    }

    /**
     * DOWN picks a target. A miss jumps the thumb to the tapped page, and the history marker
     * defers to super. UP settles the page and reports it. MOVE drags the thumb. The pointer
     * actions switch which finger drives the thumb.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        var pointerIndex: Int
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // If the button is pressed, start tracking its value.
                activePointerId = event.getPointerId(event.pointerCount -1)
                pointerIndex = event.findPointerIndex(activePointerId)
                lastTouchX = event.getX(pointerIndex)
                activeTarget = targetAt(lastTouchX)
                // Unless the history marker was hit, historyPage records the thumb's page at the
                // start of the touch. This marks where the scrub began.
                if (activeTarget != ScrubberTarget.HISTORY) historyPage = indexAt(normalizedMax)
                // A miss moves the thumb straight to the tapped page, then continues into the
                // shared block below, which starts scrubbing again.
                if(activeTarget == null) {
                    activeTarget = ScrubberTarget.MAX
                    setTotalPages(indexAt(xToNormalized(lastTouchX)))
                    beginScrub()
                    updateMaxFromEvent(event)
                    requestParentNoIntercept()
                } else if (activeTarget == ScrubberTarget.HISTORY) {
                    seekListener?.onPageReached(historyPage)
                    return super.onTouchEvent(event)
                }
                isPressed = true
                invalidate()
                beginScrub()
                updateMaxFromEvent(event)
                requestParentNoIntercept()
                seekListener?.onHistoryVisibilityChanged(true)
            }
            MotionEvent.ACTION_UP -> {
                // Without an active scrub, which happens after a history DOWN, the
                // begin-update-end steps still move the thumb to the lift point.
                if(scrubbing) {
                    updateMaxFromEvent(event)
                    endScrub()
                    // If we touched the button, reset its value, notify listeners.
                    isPressed = false
                    seekListener?.onScrubbingChanged(true)
                    accessibilityHelper.invalidateVirtualView(1)
                    accessibilityHelper.sendEventForVirtualView(1, 1)
                }
                else {
                    beginScrub()
                    updateMaxFromEvent(event)
                    endScrub()
                }
                activeTarget = null
                invalidate()
                // The default result is the thumb's page. Any tap interval containing the lift x
                // overrides it, and the last match wins, so history beats bookmarks.
                seekListener?.let {
                    var result = getNewPageNumber()
                    val x = event.x
                    tapCoverages.forEach { coverage ->
                        if (x > coverage.startX && x < coverage.stopX) {
                            result = coverage.pageIndex
                        }
                    }

                    it.onRangeChanged(historyPage, result)
                    it.onSeekStarted()
                }
                seekListener?.onHistoryVisibilityChanged(false)
            }
            MotionEvent.ACTION_MOVE -> {
                if (activeTarget != null) {
                    // The first move after DOWN without a scrub starts one. Later moves report the
                    // page live.
                    if(scrubbing) {
                        updateMaxFromEvent(event)
                        seekListener?.let {
                            readMode = true
                            it.onPageSelected(getNewPageNumber())
                            // The value is unclamped, unlike xToNormalized. A value outside 0..1
                            // means the finger has left the usable track, which is reported as
                            // onSeekStarted instead of onSeekChanged.
                            val norm = (event.getX(event.findPointerIndex(activePointerId)) - insetPx).toDouble() / (width - 2 * insetPx)
                            if(norm < 0.0 || norm > 1.0) {
                                it.onSeekStarted()
                            } else {
                                val y = event.rawY
                                val x = event.rawX
                                it.onSeekChanged(getNewPageNumber(),event.x,event.y, x, y)
                            }
                        }
                    } else {
                        isPressed = true
                        invalidate()
                        beginScrub()
                        updateMaxFromEvent(event)
                        requestParentNoIntercept()
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if(scrubbing) {
                    endScrub()
                    // If we touched the button, reset its value, notify listeners.
                    isPressed = false
                }
                activeTarget = null
                seekListener?.onHistoryVisibilityChanged(false)
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                updatePointer(event)
                invalidate()
            }
            // The newest pointer takes over as the active pointer.
            MotionEvent.ACTION_POINTER_DOWN -> {
                pointerIndex = event.pointerCount - 1
                lastTouchX = event.getX(pointerIndex)
                activePointerId = event.getPointerId(pointerIndex)
                invalidate()
            }
            else -> {}
        }
        return true
    }

    /**
     * Keeps a scrolling parent from taking over the drag once the scrub has started.
     */
    private fun requestParentNoIntercept() {
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
    }

    private fun addTapRect(rect: UserTapCoverage) {
        tapCoverages.add(rect)
    }

    /**
     * With a range of 0..9, index 3 gives 0.333. A zero span returns 0.0 instead of dividing by
     * zero.
     */
    private fun indexToNormalized(index: Int): Double {
        val max = absoluteMaxValuePrim
        val min = absoluteMinValuePrim
        return if (0.0 == max - min) 0.0 else (index - min) / (max - min)
    }

    private fun indexToX(index: Int): Float {
        return normalizedToX(indexToNormalized(index))
    }

    /**
     * Same rounding as valueToPage. Rounding to hundredths before truncating stops a value such as
     * 2.9999 from becoming 2, because it rounds to 3.00 first.
     */
    private fun indexAt(normalized: Double): Int {
        val min = absoluteMinValuePrim
        val max = absoluteMaxValuePrim
        var d = ((min + normalized * (max - min)) * 100).roundToLong()
        return (d / 100.0).toInt()
    }

    /**
     * Must follow any change to the Int range, because every conversion reads only the double
     * copies.
     */
    private fun syncRange() {
        absoluteMinValuePrim = absoluteMinValue.toDouble()
        absoluteMaxValuePrim = absoluteMaxValue.toDouble()
    }

    private fun getNewPageNumber(): Int {
        var r = indexAt(normalizedMax)
        return r
    }

    /**
     * Uses the active pointer's x, so after a pointer switch the remaining finger drives the
     * thumb.
     */
    private fun updateMaxFromEvent(ev: MotionEvent) {
        val pointerIndex = ev.findPointerIndex(activePointerId)
        val relativeX = ev.getX(pointerIndex)
        val x = xToNormalized(relativeX)
        setNormalizedMaxValue(x)
    }

    /**
     * Converts a pixel x-coordinate to a value between 0.0 and 1.0, where
     * 0 is at the slider's starting position and 1 is at the slider's ending
     * position. If the view is not wider than both insets together,
     * 0 is always returned.
     */
    private fun xToNormalized(x: Float): Double {
        val width = width
        return if (width <= 2 * insetPx) {
            0.0
        } else {
            // With width 500 and insetPx 20, the usable width is 460, and x 250 gives 230 / 460 =
            // 0.5.
            val usableWidth = width - 2 * insetPx
            val normalized = (x - insetPx).toDouble() / usableWidth
            min(1.0, max(0.0, normalized))
        }
    }

    private fun getSelectedMinValue() = indexAt(normalizedMin)

    private fun getSelectedMaxValue() = indexAt(normalizedMax)

    /**
     * The inverse of xToNormalized, without clamping. With width 500 and insetPx 20, the fraction
     * 0.5 gives 20 + 230 = 250.
     */
    private fun normalizedToX(normalized: Double): Float {
        return (insetPx + normalized * (width - 2 * insetPx)).toFloat()
    }

    /**
     * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1.
     * The View will get invalidated when calling this method.
     * @param value The new normalized max value to set.
     */
    private fun setNormalizedMaxValue(value: Double) {
        normalizedMax = max(0.0, min(1.0, max(value, normalizedMin)))
        invalidate()
    }

    private fun setRangeValues(value: Int) {
        absoluteMinValue = 0
        absoluteMaxValue = value
        syncRange()
    }

    /**
     * True within halfThumbHeight pixels of the value's x. A half height of 12 gives a 24 px
     * window.
     */
    private fun isNear(touchX: Float, normalized: Double): Boolean {
        val x = normalizedToX(normalized)
        return abs(touchX - x) <= halfThumbHeight
    }

    private fun beginScrub() {
        scrubbing = true
    }

    private fun endScrub() {
        scrubbing = false
    }

    /**
     * Reads the lifted pointer's index from the action bits. If that was the active pointer,
     * pointer 1 takes over when index 0 lifted, and pointer 0 otherwise.
     */
    private fun updatePointer(ev: MotionEvent) {
        val pointerIndex = ev.action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId == activePointerId) {
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            lastTouchX = ev.getX(newPointerIndex)
            activePointerId = ev.getPointerId(newPointerIndex)
        }
    }

    /**
     * normalizedMin stays 0, so minTouched means the touch is near the left inset. When both ends
     * are near, a touch in the right half of the view hits nothing. History wins only when the
     * thumb is not also near.
     */
    private fun targetAt(touchX: Float): ScrubberTarget? {
        val minTouched = isNear(touchX, normalizedMin)
        val maxTouched = isNear(touchX, normalizedMax)
        val historyTouched = isNearHistory(touchX)
        return when {
            minTouched && maxTouched -> {
                // When both the min and the max value are under the touch,
                // the max value is picked only while touchX / width is at most 0.5.
                if (touchX / width > 0.5F) null
                else ScrubberTarget.MAX
            }
            historyTouched && !maxTouched -> ScrubberTarget.HISTORY
            maxTouched -> ScrubberTarget.MAX
            else -> null
        }
    }

    /**
     * The touch is first snapped to its page, and that page's x is compared with the history
     * page's x. With a range of 0..9 and usable width 450, pages are 50 px apart, so with a half
     * height of 12 only a touch that snaps to the history page counts.
     */
    private fun isNearHistory(touchX: Float): Boolean {
        val normalized = xToNormalized(touchX)
        val page = indexAt(normalized)
        val touchedPageX = normalizedToX(indexToNormalized(page))
        val historyX = normalizedToX(indexToNormalized(historyPage))
        return abs(historyX - touchedPageX) <= halfThumbHeight
    }

    override fun setHistoryVisible(historyVisible: Boolean) {
        this.historyVisible = historyVisible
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

    override fun setReadMode(trackingMode: Boolean) {
        readMode = trackingMode
        invalidate()
    }

    override fun setScrolling(scrolling: Boolean) {
        this.scrolling = scrolling
    }

    override fun setPaintColor(color: Int) {
        paint.color = color
    }

    override fun setPaintReadColor(color: Int) {
        pageReadPaint.color = color
    }

    /**
     * Sets highlightPaint's color from the argument and redraws.
     */
    override fun setCurrentPage(color: Int) {
        highlightPaint.color = color
        invalidate()
    }

    override fun getHistoryLocation(): Int {
        return historyPage
    }

    /**
     * Moves the thumb to index value and records it as currentPage, whose bookmark marker is then
     * not painted. It also cancels any pendingSync.
     */
    override fun setTotalPages(value: Int) {
        currentPage = value
        pendingSync = false
        normalizedMax = indexToNormalized(value)
        invalidate()
    }

    override fun setLabels(labels: ArrayList<String>?) {
        pageLabelList = labels
    }

    /**
     * The listener immediately receives historyPage as both ends.
     */
    override fun setOnScrubberSeekBarChangeListener(listener: ScrubberSeekListener) {
        seekListener = listener
        listener.onRangeChanged(historyPage, historyPage)
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach this view.
     */
    override fun setPageReadMarkers(pageReadMarkers: List<Int>) {
        this.pageReadMarkers.clear()
        this.pageReadMarkers.addAll(pageReadMarkers)
        invalidate()
    }

    override fun setPageList(pageList: List<HistoryEntry>) {
        this.pageList = pageList
    }

    /**
     * Replaces the drawn entries without touching the page range, unlike setPagesAt.
     */
    override fun setPageData(pages: List<HistoryEntry>) {
        this.pageData = pages
    }

    override fun setStripePattern(stripePatternBitmap: Bitmap) {
        this.stripePattern = stripePatternBitmap
    }
}
