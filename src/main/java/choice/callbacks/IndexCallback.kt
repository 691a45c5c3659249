/*
 * Callback that reports an integer index when one is selected.
 */
package choice.callbacks

interface IndexCallback {

    fun onIndexSelected(index: Int)
}
