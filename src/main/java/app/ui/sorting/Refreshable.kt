/*
 * Declares a single refresh callback taking no arguments and returning nothing.
 */
package app.ui.sorting

interface Refreshable {
    fun refresh()
}
