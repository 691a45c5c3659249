/*
 * Declares one no-argument callback, onComplete, that implementers supply.
 */
package app.callbacks

interface CompletionListener {
    fun onComplete()
}
