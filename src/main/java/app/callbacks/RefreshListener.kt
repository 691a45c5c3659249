/*
 * Declares one no-argument callback, onRefresh, with no return value.
 */
package app.callbacks

interface RefreshListener {
    fun onRefresh()
}
