/*
 * Declares callbacks for flagging, tapping, labeling and removing pages, and for reset, layout
 * changes and finish.
 */
package scrubber

interface ScrubberCallback {

    fun setPageFlagged(pageIndex: Int, isFlagged: Boolean)

    fun onPageTapped(page: Int)

    fun getPageLabel(page: Int):String

    fun onPageRemoved(page: Int)

    fun onReset()

    fun onLayoutChanged(page: Int, x: Float, y: Float, dx: Float, dy: Float)

    fun onFinished()



}
