/*
 * A single callback that asks an implementer to reload its content.
 */
package toc

interface RefreshCallback {
    fun onRefresh()
}
