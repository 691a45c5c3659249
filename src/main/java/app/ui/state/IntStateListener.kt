/*
 * Adds size, page and count change callbacks to BaseStateListener.
 */
package app.ui.state

interface IntStateListener : BaseStateListener {
    fun onSizeChanged(size: Int)
    fun onPageSelected(newPagePosition: Int)
    fun onCountChanged(count: Int)
}
