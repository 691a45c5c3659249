/*
 * Declares a two-callback contract, onResume2 and onPause2, taking no arguments.
 */
package app.ui.callbacks

interface LifecycleListener {
    fun onResume2()
    fun onPause2()
}
