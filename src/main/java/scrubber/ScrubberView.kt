/*
 * Open AppCompatImageView subclass whose methods are all hooks with empty bodies.
 * getHistoryLocation is the one exception and returns -1. A plain ScrubberView therefore draws
 * nothing extra and keeps no state, and any behavior comes only from a subclass overriding these
 * methods.
 */
package scrubber

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.history.HistoryEntry

open class ScrubberView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    open fun setScrolling(scrolling: Boolean) {}
    open fun setHistoryVisible(historyVisible: Boolean) {}
    /**
     * Returns -1 unless a subclass overrides it, because the base class stores no history.
     */
    open fun getHistoryLocation() = -1

    open fun setTouchEnabled(touchEnabled: Boolean) {}

    open fun setPagesAt(page: Int, pages: List<HistoryEntry>) {}
    open fun resetScrubber() {}
    open fun clearMarkers() {}
    open fun setMarkerState(page: Int, state: Boolean) {}
    open fun setMarkerBitmaps(marker: Bitmap, markerHighlighted: Bitmap) {}
    /**
     * Unlike the marker bitmaps above, both highlight bitmaps may be null.
     */
    open fun setHighlightBitmaps(highlight: Bitmap?, highlightPressed: Bitmap?) {}
    open fun setIcons(historyIcon: Bitmap, scrollingHistoryIcon: Bitmap, newLocationIcon: Bitmap, newLocationIconPressed: Bitmap) {}
    open fun setReadMode(readMode: Boolean) {}
    open fun setCurrentPage(currentPage: Int) {}
    open fun setTotalPages(totalPages: Int) {}
    open fun setLabels(labels: ArrayList<String>?) {}

    /**
     * The base class discards the listener, so no seek events fire unless a subclass stores and
     * calls it.
     */
    open fun setOnScrubberSeekBarChangeListener(listener: ScrubberSeekListener) {}

    open fun setPaintColor(paintColor: Int) {}
    open fun setPaintReadColor(color: Int) {}

    open fun setStripePattern(stripePatternBitmap: Bitmap) {}

    open fun setPageList(pageList: List<HistoryEntry>) {}

    open fun setPageReadMarkers(pageReadMarkers: List<Int>) {}
    open fun setPageData(pages: List<HistoryEntry>) {}
}
